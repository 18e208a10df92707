package org.dorvavik.core.project.nodes.actions;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JOptionPane;

import org.dorvavik.core.javascript.handler.impl.JavaScriptHandlerImpl;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.workflow.WorkflowEdit;
import org.dorvavik.core.project.workflow.WorkflowHandler;
import org.dorvavik.core.project.workflow.gui.AbstractWorkflowAction;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Deletes a JavaScript folder from disk and refreshes the file list of the named handler.
 */
public class DeleteFolderAction extends AbstractWorkflowAction {

    private final String path;
    private final String jsHandlerName;

    /**
     * Creates the action which deletes a JavaScript folder
     * @param jsHandlerName Name of the JavaScript handler of the folder
     * @param path Path to the folder
     */
    public DeleteFolderAction(String jsHandlerName, String path) {
        super("Delete Folder...", WorkflowEdit.DorvavikComponent.TC_Project);
        this.path = path;
        this.jsHandlerName = jsHandlerName;
    }

    /**
     * Asks for confirmation, deletes the folder and refreshes the JS files
     * of the handler, then records a workflow edit
     * @param evt 
     */
    @Override
    public void myAction(ActionEvent evt) {
        int dialogResult = JOptionPane.showConfirmDialog(UIUtils.getRCPMainWindow(),
                "Do you really want to delete this folder with all JS files?",
                "Delete Folder",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);


        // On "No", or when the dialog is closed, nothing is deleted.
        if (dialogResult == JOptionPane.YES_OPTION) {
            boolean deleteOK = false;
            CommonUtils.deleteDirectory(new File(path));
            deleteOK = true;

            DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
            // The handler is looked up by name in the active project. The refresh is skipped when
            // there is no active project or no handler with that name.
            if (dmProjekt != null) {
                JavaScriptHandlerImpl jsHandler = dmProjekt.getJSHandler(jsHandlerName);
                if (jsHandler != null) {
                    jsHandler.updatedJSFiles();
                }
            }
        }
        // The workflow edit is recorded on every call, even when the user declined the deletion.
        WorkflowHandler.getDefault().createWorkflowEdit(WorkflowEdit.WorkflowAction.Action_Performed, WorkflowEdit.DorvavikComponent.TC_Project, "Delete folder: " + path);
    }
}
