/*
 * Offers a paste action that adds pasted or dropped files to a project's original images. The
 * constructors collect the files and discard any whose name is not recognised as an image. paste()
 * then asks the user once and, if they confirm, passes the absolute path of each file that still
 * exists to the project's image list handler.
 */
package org.dorvavik.core.project.nodes.copyPaste;

import java.awt.datatransfer.Transferable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.openide.util.datatransfer.PasteType;
import org.dorvavik.core.datastore.imageDatabase.handler.api.IImageListHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;
import org.dorvavik.utilities.image.ImageUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * PasteType-Klasse zum Hinzufügen von neuen Bildern
 */
public class AddOriginalImagesPasteType extends PasteType {

    private ArrayList<File> imageFiles;
    private DmProjekt dmProjekt;

    public AddOriginalImagesPasteType(File imageFile, DmProjekt dmProjekt) {
        // Delegating first creates the empty list before anything is added. A null argument leaves
        // it empty, so paste does nothing.
        this(dmProjekt);
        if (imageFile != null) {
            this.imageFiles.add(imageFile);
        }
        init();
    }

    public AddOriginalImagesPasteType(ArrayList<File> imageFileList, DmProjekt dmProjekt) {
        this(dmProjekt);
        if (imageFileList != null) {
            this.imageFiles.addAll(imageFileList);
        }
        init();
    }

    /**
     * When used alone, this constructor runs no filtering, and its list stays empty.
     */
    public AddOriginalImagesPasteType(DmProjekt dmProjekt) {
        this.dmProjekt = dmProjekt;
        this.imageFiles = new ArrayList<>();
    }

    @Override
    public Transferable paste() throws IOException {
        if (dmProjekt != null && imageFiles != null && !imageFiles.isEmpty()) {
            int result = WorkflowOptionPane.showConfirmDialog(UIUtils.getRCPMainWindow(),
                    "<html>Do you want to add <b>" + imageFiles.size() + "</b> images to original images folder?",
                    "Import Images", 2);
            // Only a result of zero counts as confirmation; any other result adds no images.
            if (result == 0) {
                for (File currentImageFile : imageFiles) {
                    // Files deleted after construction are skipped without any message.
                    if (currentImageFile.exists()) {
                        IImageListHandler imageHandler = dmProjekt.getImageList();
                        imageHandler.addOriginalImage(currentImageFile.getAbsolutePath());
                    }
                }
            }
        }
        // Returns null whether or not any images were added.
        return null;
    }

    private void init() {
        removeInvalidImageFiles();
    }

    private void removeInvalidImageFiles() {
        Iterator<File> it = imageFiles.iterator();
        while (it.hasNext()) {
            Object object = it.next();
            if (object instanceof File) {
                File f = (File) object;
                // Only the file name is checked; the file's content is never inspected.
                if (!ImageUtils.isImageFile(f.getName())) {
                    it.remove();
                }
            }
        }
    }
}
