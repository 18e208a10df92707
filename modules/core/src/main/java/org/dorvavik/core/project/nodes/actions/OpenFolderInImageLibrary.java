/*
 * Workflow action that, when run, opens the image library window and adds the folder given at
 * construction to it.
 */
package org.dorvavik.core.project.nodes.actions;

import java.awt.event.ActionEvent;

import org.dorvavik.core.gui.graphicLibrary.ImageLibraryTopComponent;
import org.dorvavik.core.project.workflow.WorkflowEdit;
import org.dorvavik.core.project.workflow.gui.AbstractWorkflowAction;
import org.dorvavik.utilities.ui.UIUtils;

public class OpenFolderInImageLibrary
        extends AbstractWorkflowAction {

    /**
     * Default label used by the one-argument constructor.
     */
    private static final String ACTION_NAME = "Open Images in Image-Library... ";

    private String folderName;

    public OpenFolderInImageLibrary(String folderName) {
        this(folderName, ACTION_NAME);
    }

    public OpenFolderInImageLibrary(String folderName, String actionName) {
        // Binds the action to the project component of the workflow.
        super(actionName, WorkflowEdit.DorvavikComponent.TC_Project);
        this.folderName = folderName;
    }

    public String getFolderName() {
        return folderName;
    }

    @Override
    public void myAction(ActionEvent e) {
        // Opens the library window first, then fetches its default instance to receive the folder.
        UIUtils.openImageLibraryTopComponent();
        ImageLibraryTopComponent libraryTC = ImageLibraryTopComponent.getDefault();

        // Passes the stored folder name unchanged, with no null or empty check here.
        libraryTC.addImageFolder(folderName, false);
    }

}
