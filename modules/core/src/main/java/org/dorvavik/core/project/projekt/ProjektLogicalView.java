package org.dorvavik.core.project.projekt;

import org.netbeans.spi.project.ui.LogicalViewProvider;
import org.openide.nodes.Node;
import org.dorvavik.core.project.nodes.ProjektNode;
import org.dorvavik.utilities.netbeans.NetbeansUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * A Logical View of the project's contents as represented in the Projects Tab
 * in the GUI.
 */
public class ProjektLogicalView implements LogicalViewProvider {

    private ProjektNode projektNode;

    public ProjektLogicalView(DmProjekt dmProjekt) {
        setDmProjekt(dmProjekt);
        UIUtils.initDefaultExplorerManager();
    }

    public void setDmProjekt(DmProjekt dmProjekt) {
        // The node is rebuilt only when the project's hash code differs from the current node's
        // project. Setting the same project again keeps the existing node.
        if (projektNode == null || dmProjekt.hashCode() != projektNode.getDmProjekt().hashCode()) {
            projektNode = new ProjektNode(dmProjekt);
        }
    }

    @Override
    public Node createLogicalView() {
        return projektNode;
    }

    public void reInit() {
        // createLogicalView returns null from here until setDmProjekt is called again.
        projektNode = null;
        NetbeansUtils.resetProjectCache();
    }

    @Override
    public Node findPath(Node root, Object target) {
        // Not implemented, always returns the root node.
        return root;
    }

}
