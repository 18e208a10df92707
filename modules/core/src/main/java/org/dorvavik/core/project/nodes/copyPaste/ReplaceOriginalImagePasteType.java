/*
 * Runs only when paste is invoked. It checks that the project, the image and the file are present
 * and that the file exists. It then asks the user to confirm, and on OK asks the project's image
 * list handler to replace the original image by the file's absolute path. Nothing is changed on
 * the clipboard.
 */
package org.dorvavik.core.project.nodes.copyPaste;

import java.awt.datatransfer.Transferable;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

import org.openide.util.datatransfer.PasteType;
import org.dorvavik.core.datastore.imageDatabase.handler.api.IImageListHandler;
import org.dorvavik.core.datastore.imageDatabase.items.DorvavikOrgImageItem;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * PasteType that replaces an original image of the project by a dropped image file, after the
 * user has confirmed it.
 */
public class ReplaceOriginalImagePasteType extends PasteType {

    /**
     * The dropped file that becomes the new content of the original image.
     */
    private final File imageFile;
    private final DorvavikOrgImageItem originalImage;
    private final DmProjekt dmProjekt;

    public ReplaceOriginalImagePasteType(File imageFile, DorvavikOrgImageItem originalImage, DmProjekt dmProjekt) {
        this.imageFile = imageFile;
        this.originalImage = originalImage;
        this.dmProjekt = dmProjekt;
    }

    @Override
    public Transferable paste() throws IOException {
        // Nothing happens without a project, an image to replace or a file that still exists.
        if (dmProjekt != null && originalImage != null && imageFile != null && imageFile.exists()) {
            // The message is HTML, so the old image name and the new file name are shown in bold.
            int result = WorkflowOptionPane.showConfirmDialog(UIUtils.getRCPMainWindow(),
                    "<html>Do you want to replace <b>" + originalImage.getStrOriginalImage() + "</b> by <b>"
                    + imageFile.getName() + "</b>?",
                    "Replace Image", JOptionPane.OK_CANCEL_OPTION);
            // Cancel, or closing the confirmation, leaves the image untouched.
            if (result == JOptionPane.OK_OPTION) {
                IImageListHandler imageHandler = dmProjekt.getImageList();
                // The image to replace is identified by its original image string, and the project
                // is passed along with the new path.
                imageHandler.updateOriginalImage(originalImage.getStrOriginalImage(), imageFile.getAbsolutePath(), dmProjekt);
            }
        }
        // Returns null in every case, so no Transferable is handed back after the paste.
        return null;
    }
}
