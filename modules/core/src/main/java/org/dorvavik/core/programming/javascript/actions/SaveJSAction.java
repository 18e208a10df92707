package org.dorvavik.core.programming.javascript.actions;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JOptionPane;

import org.openide.actions.SaveAction;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * This class provides a customized SaveAction for fileobjects with a text
 * (javascript) extension.
 * <p>
 * Before saving, the availability of the corresponding FileObject on the file
 * system is checked; if it is not available, a warning is shown instead.
 */
public final class SaveJSAction extends SaveAction {

    private static SaveJSAction INSTANCE;

    private static final String UNSAVEABLE_TITLE = "Saving JavaScript file failed";
    private static final String UNSAVEABLE_MESSAGE_1 = "The opened JavaScript file: \"";
    private static final String UNSAVEABLE_MESSAGE_2 = "\" could not be saved.\n\nPossible reasons:\n"
            + "- The file was manually renamed on the file system.\n"
            + "- The project is located on a network / cloud drive and the file was temporary unavailable.\n\n"
            + "Workarround:\nCopy the file content into the clipboard, close the current file and reopen it from the projects tree "
            + "to paste the content again. Now it should be possible to save again.\n\n"
            + "Hint:\nDo not open projects which are located on a network / cloud drive.";

    /**
     * The lazy creation is not synchronized, so the first call must not happen on several threads
     * at once.
     */
    public static SaveJSAction getDefault() {
        if (INSTANCE == null) {
            INSTANCE = new SaveJSAction();
        }
        return INSTANCE;
    }

    private SaveJSAction() {
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        this.save(this.getActivatedNodes());
    }

    /**
     * Use this method in order to save the associated fileobject.
     * The save will not be performed if there is a possibility to face
     * problems on the file system.
     * 
     * Method checks if the FileObject can be converted to an existing File
     * and is still valid. If this is the case, the save will be performed.
     * 
     * @param activatedNodes associated with the javascript editor
     */
    public void save(Node[] activatedNodes) {
        boolean saved = false;
        // When the action is disabled for these nodes, nothing is saved and no warning is shown.
        if (this.enable(activatedNodes)) {
            FileObject fileObject = this.getFileObject(activatedNodes);
            if (fileObject != null) {
                File javaScriptFile = FileUtil.toFile(fileObject);
                // All three checks must pass before saving. toFile gives null for files outside
                // the local disk, exists fails for a file renamed or removed on disk, and isValid
                // fails for a FileObject that the file system has dropped.
                if (javaScriptFile != null && javaScriptFile.exists() && fileObject.isValid()) {
                    super.performAction(activatedNodes);
                    saved = true;
                }
            }
            // The warning also appears when no FileObject was found; in that case the path in the
            // message is empty.
            if (!saved) {
                JOptionPane.showMessageDialog(
                        UIUtils.getRCPMainWindow(),
                        UNSAVEABLE_MESSAGE_1 + (fileObject != null ? fileObject.getPath() : "") + UNSAVEABLE_MESSAGE_2,
                        UNSAVEABLE_TITLE,
                        JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    @Override
    protected boolean enable(Node[] activatedNodes) {
        return super.enable(activatedNodes);
    }

    /**
     * This methods returns the FileObject associated with the passed array of nodes.
     * Only the first element of the array is used.
     * @param activatedNodes
     * @return null in any failure case, otherwise the FileObject
     */
    private FileObject getFileObject(Node[] activatedNodes) {
        FileObject fileObject = null;
        // Only the first node is examined, and any further nodes are ignored. A null or empty
        // array yields null.
        if (activatedNodes != null && activatedNodes.length > 0) {
            Node n = activatedNodes[0];
            Lookup dataLookup = n.getLookup();
            if (dataLookup != null) {
                DataObject dataObject = dataLookup.lookup(DataObject.class);
                if (dataObject != null) {
                    fileObject = dataObject.getPrimaryFile();
                }
            }
        }
        return fileObject;
    }
}
