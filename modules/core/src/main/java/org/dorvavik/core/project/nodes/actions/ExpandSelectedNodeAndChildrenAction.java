package org.dorvavik.core.project.nodes.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.netbeans.api.project.Project;
import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Action which expands the currently selected nodes and their children.
 */
public final class ExpandSelectedNodeAndChildrenAction extends AbstractAction {

    private final Project context;

    public ExpandSelectedNodeAndChildrenAction(final Project context) {
        this.context = context;
        putValue(NAME, "Expand Selected Nodes And Children");
    }

    @Override
    public void actionPerformed(final ActionEvent ev) {
        // Does nothing when there is no project tree explorer manager. With an empty selection the
        // loop does not run.
        ExplorerManager em = UIUtils.getProjectTreeExplorerManager();
        if (em != null) {
            Node[] n = em.getSelectedNodes();
            // Loop through all the selected nodes from the Project Tree
            for (Node currentNode : n) {
                // Uses the true flag, as AbstractNewAction does for the new node, unlike the false
                // it passes for the parent folder.
                UIUtils.expandTreeNode(currentNode, true);
            }
        }
    }
}
