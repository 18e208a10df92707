package org.dorvavik.core.gui.sceneDesigner;

import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyVetoException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.netbeans.api.visual.action.SelectProvider;
import org.netbeans.api.visual.model.ObjectScene;
import org.netbeans.api.visual.widget.Widget;
import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Select provider that puts the node of each selected widget into the
 * set of selected nodes and passes that set to the project tree and to the
 * explorer manager.
 *
 *
 */
public class RectangularSelectProvider implements org.netbeans.api.visual.action.RectangularSelectProvider, SelectProvider {

    private final ObjectScene scene;
    private final ExplorerManager explorerManager;
    /**
     * This set is replaced on each select call, or has the node toggled when the selection is
     * inverted.
     */
    private final Set<Node> newListOfSelectedNodes;

    public RectangularSelectProvider(ObjectScene scene, ExplorerManager explorerManager) {
        this.explorerManager = explorerManager;
        this.scene = scene;
        newListOfSelectedNodes = new LinkedHashSet<>();
    }

    @Override
    public void performSelection(Rectangle sceneSelection) {
    }

    /**
     * If the widget is a SingularWidget with a parent, the location of its
     * object relative to the parent is returned, otherwise the widget's location.
     * @param widget The widget to convert.
     * @return The location relative to the parent or the widget's location.
     */
    private Point convertSceneToParentLocation(Widget widget) {
        if (widget instanceof SingularWidget) {
            SingularWidget wid = (SingularWidget) widget;
            // For a SingularWidget with a parent, the stored bounds of its object are used instead
            // of the widget's own location.
            if (wid.getParent() != null) {
                return wid.getObject().getBounds().getLocation();
            }
        }
        return widget.getLocation();
    }

    @Override
    public boolean isAimingAllowed(Widget widget, Point localLocation, boolean invertSelection) {
        // With aiming disabled, select is invoked directly on press.
        return false;
    }

    @Override
    public boolean isSelectionAllowed(Widget widget, Point localLocation, boolean invertSelection) {
        return true;
    }

    @Override
    public void select(Widget widget, Point localLocation, boolean invertSelection) {
        Node selectedNode = (Node) scene.findObject(widget);
        // With invertSelection the node is toggled in the current selection; otherwise the
        // selection is replaced by this node.
        if (invertSelection) {
            if (!newListOfSelectedNodes.remove(selectedNode)) {
                newListOfSelectedNodes.add(selectedNode);
            }
        } else {
            newListOfSelectedNodes.clear();
            newListOfSelectedNodes.add(selectedNode);
        }
        UIUtils.selectInProjectTree(newListOfSelectedNodes);
        try {
            // A veto is only logged, and the project tree has already been updated by this point.
            explorerManager.setSelectedNodes(newListOfSelectedNodes.toArray(new Node[newListOfSelectedNodes.size()]));
        }
        catch (PropertyVetoException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }
}
