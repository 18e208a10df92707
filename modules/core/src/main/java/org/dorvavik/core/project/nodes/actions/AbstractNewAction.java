package org.dorvavik.core.project.nodes.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.nodes.Node;
import org.dorvavik.core.project.projektdata.DmAbstractPage;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Base for "New ..." actions. Subclasses create the object and name its parent node, while this
 * class runs the progress handle, reports the outcome and opens the result.
 */
public abstract class AbstractNewAction extends AbstractAction {

    protected String typeName;

    public AbstractNewAction(final String actionName) {
        typeName = actionName;
        init();
    }

    private void init() {
        // The label is "New " plus the type name, e.g. "New Alarm".
        String name = "New " + typeName;
        putValue(NAME, name);
    }

    /**
     * A null result is reported as "not created" and skips the opening step. The progress handle
     * finishes before the tree is expanded and the node opened.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Create a Progress handle
        ProgressHandle handle = ProgressHandleFactory.createHandle("Creating " + typeName + "...", (Action) null);
        handle.start();

        DmAbstractPage newPageObject = createNewObject(e); // Create a new object (e.g. Page, Alarm)

        // Display output message
        if (newPageObject != null) {
            CommonUtils.displayOutputMessage(typeName + " is created successfully.");
        } else {
            CommonUtils.displayOutputMessage(typeName + " not created.");
        }

        // Finish progress handle
        handle.finish();

        // Display an empty page after being created
        if (newPageObject != null && openAfterCreate() && newPageObject.getPageNode() != null) {
            // Opening needs a page node. The parent folder is expanded first, then the new node,
            // and the page node's preferred action opens it with the same event.
            Node parentNodeToExpand = getParentNode();
            UIUtils.expandTreeNode(parentNodeToExpand, false); // Expand its Parent folder
            UIUtils.expandTreeNode(newPageObject.getPageNode(), true); // Expand the created object node (e.g. PageNode,
            // AlarmNode)
            newPageObject.getPageNode().getPreferredAction().actionPerformed(e); // 'Open' the created object Node
        }
    }

    /**
     * Create the new object (e.g. Page, Alarm)
     */
    protected abstract DmAbstractPage createNewObject(ActionEvent e);

    /**
     * Get the parent node of the created object
     */
    protected abstract Node getParentNode();

    /**
     * Opens the newly created Page/Alarm after creating. Overridden by the subclasses to enable/disable
     */
    protected boolean openAfterCreate() {
        // Opening after creation is the default. A subclass returns false to leave the new object
        // closed.
        return true;
    }
}
