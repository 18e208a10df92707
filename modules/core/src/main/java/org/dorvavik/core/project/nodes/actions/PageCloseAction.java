/*
 * Closes the editor windows of the selected page nodes in the active project. getDefault hands out
 * a single lazily created action; when triggered, myAction copies the current selection, keeps the
 * nodes whose base object is a DmAbstractPage with a non-null PageTopComponent, and passes each
 * such window to UIUtils for closing.
 */
package org.dorvavik.core.project.nodes.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.gui.sceneDesigner.PageTopComponent;
import org.dorvavik.core.project.nodes.AbstractBaseNode;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projektdata.DmAbstractPage;
import org.dorvavik.core.project.workflow.WorkflowEdit;
import org.dorvavik.core.project.workflow.gui.AbstractWorkflowAction;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Shared action that closes the open page window of every selected node.
 */
public class PageCloseAction
        extends AbstractWorkflowAction {

    /**
     * Created on the first getDefault call and returned by every later call.
     */
    private static PageCloseAction INSTANCE;

    public static PageCloseAction getDefault() {
        if (INSTANCE == null) {
            INSTANCE = new PageCloseAction();
        }
        return INSTANCE;
    }

    private PageCloseAction() {
        super("Close", WorkflowEdit.DorvavikComponent.TC_Project);
    }

    @Override
    public void myAction(ActionEvent e) {
        // The loop runs over this new list, a copy, rather than over the collection returned by
        // getSelectedNodes.
        ArrayList<AbstractBaseNode<ContainerObject>> nodeList = new ArrayList<>(ActiveProjectHandler.getDefault().getSelectedNodes());

        for (AbstractBaseNode currentNode : nodeList) {
            PageTopComponent tc = null;

            // Nodes whose base object is not a page, and pages with no open TopComponent, are
            // skipped.
            if (currentNode.getBaseObject() instanceof DmAbstractPage) {
                DmAbstractPage dmAbstractPage = (DmAbstractPage)currentNode.getBaseObject();
                tc = dmAbstractPage.getTc();
                if (tc != null) {
                    UIUtils.closeTopComponent(tc);

                }
            }
        }
    }

}
