/*
 * Builds a JavaScript array literal from the IDs of the currently selected nodes and puts it on
 * the system clipboard. One shared instance is handed out by getDefault, and myAction calls
 * createJavaScriptIDArray before writing the text to the clipboard. The searchAction flag, kept on
 * that shared instance, picks whether the nodes come from the search window's selection or the
 * active project's selection.
 */
package org.dorvavik.core.project.nodes.actions;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.Action;

import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.gui.findUsage.SearchTopComponent;
import org.dorvavik.core.project.nodes.AbstractBaseNode;
import org.dorvavik.core.project.nodes.BaseNode;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.workflow.WorkflowEdit;
import org.dorvavik.core.project.workflow.gui.AbstractWorkflowAction;

public final class CreateJavaScriptIDArrayAction extends AbstractWorkflowAction {

    /**
     * Created on the first getDefault call and then shared by every caller, so searchAction set by
     * one caller carries over to later calls.
     */
    private static CreateJavaScriptIDArrayAction INSTANCE;
    private static final String ACTION_NAME = "Create JavaScript ID Array";
    /**
     * When true, createJavaScriptIDArray takes its nodes from the search window; otherwise it
     * takes them from the active project.
     */
    private boolean searchAction;

    /**
     * Method used to return the object instance
     *
     * @return CreateJavaScriptIDArrayAction instance
     */
    public static CreateJavaScriptIDArrayAction getDefault() {
        if (INSTANCE == null) {
            INSTANCE = new CreateJavaScriptIDArrayAction();
        }

        return INSTANCE;
    }

    /**
     * Creates an instance of the CreateJavaScriptIDArrayAction, which gathers
     * selected objects and composes array which holds them for javascript-user
     * functionality
     */
    private CreateJavaScriptIDArrayAction() {
        super(ACTION_NAME, WorkflowEdit.DorvavikComponent.TC_Project);
        init();
    }

    /**
     * Copies the JavaScript ID array of the selected objects to the system clipboard
     *
     * @param evt
     */
    @Override
    public void myAction(ActionEvent evt) {
        String javaScriptIDArray = createJavaScriptIDArray();

        StringSelection stringSelection = new StringSelection(javaScriptIDArray);
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // A null owner means no callback is made when another program later replaces the clipboard
        // contents.
        clipboard.setContents(stringSelection, null);
    }

    public boolean isSearchAction() {
        return searchAction;
    }

    public void setSearchAction(boolean searchAction) {
        this.searchAction = searchAction;
    }

    /**
     * Creates a Java Script ID Array with selected Nodes
     *
     * @return Java Script ID Array
     */
    public String createJavaScriptIDArray() {
        StringBuilder sb = new StringBuilder();
        BaseNode currentSelectedNode = null;
        // The project's selection is always read and copied first; it is simply replaced when
        // searchAction is set.
        ArrayList<AbstractBaseNode<ContainerObject>> nodeList = new ArrayList<>(ActiveProjectHandler.getDefault().getSelectedNodes());
        if (searchAction) {
            nodeList = SearchTopComponent.getDefault().getSelectedNodes();
        }
        // An empty selection returns an empty string, not an empty array literal.
        if (!nodeList.isEmpty()) {
            sb.append("var myArray = [");
            for (int i = 0; i < nodeList.size(); i++) {
                // Nodes that are not BaseNode, or whose base object is null, add nothing to the
                // array.
                if (nodeList.get(i) instanceof BaseNode) {
                    currentSelectedNode = (BaseNode) nodeList.get(i);
                    ObjectPropertyInterface currentSelectedReference = null;
                    if (currentSelectedNode instanceof AbstractBaseNode) {
                        currentSelectedReference = currentSelectedNode.getBaseObject();
                    }
                    if (currentSelectedReference != null) {
                        // A comma follows an ID only when it is not at the last index, so IDs 5
                        // and 9 give "var myArray = [5,9];".
                        if (i + 1 < nodeList.size()) {
                            sb.append(currentSelectedReference.getID()).append(",");
                        } else {
                            sb.append(currentSelectedReference.getID());
                        }
                    }
                }
            }
            sb.append("];");
        }
        return sb.toString();
    }

    /**
     * Initializes the action instance
     */
    private void init() {
        //Present action name
        putValue(Action.NAME, CreateJavaScriptIDArrayAction.ACTION_NAME);

        // Starts in project-selection mode.
        searchAction = false;
    }
}
