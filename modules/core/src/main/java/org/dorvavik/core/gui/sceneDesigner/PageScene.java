package org.dorvavik.core.gui.sceneDesigner;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;

import org.netbeans.api.visual.action.ActionFactory;
import org.netbeans.api.visual.border.BorderFactory;
import org.netbeans.api.visual.model.ObjectScene;
import org.netbeans.api.visual.widget.LayerWidget;
import org.netbeans.api.visual.widget.Scene;
import org.netbeans.api.visual.widget.Widget;
import org.openide.explorer.ExplorerManager;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.project.nodes.AbstractBaseNode;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmAbstractPage;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * The <code>PageScene</code> is the scene where individual objects are added
 * in a top-down tree hierarchy.
 *
 */
public class PageScene extends ObjectScene {

    public static final double ZOOM_MULTIPLIER = 1.05;      // The multiplier for the mouse centered zoom action
    /**
     * Static, so it is shared by every PageScene, and whichever scene repainted last sets it.
     */
    public static double CURRENT_ZOOM_FACTOR = 1.00;        // The current zoom factor

    private LayerWidget mainLayer;
    private ExplorerManager explorerManager;                // This page's explorer manager, used to set
                                                            // the selected nodes
    private int depth;                                      // The current depth of parsing

    private JPopupMenu popUpMenu;
    private SingularWidget pageWidget;                      // The initial widget within the scene
    private PageTopComponent topComponent;
    private DmAbstractPage dmPage;
    private LayerWidget inter;                              // A transparent layer

    public PageScene(DmAbstractPage page, final ExplorerManager explorerManager, PageTopComponent topComponent) {
        super();

        this.explorerManager = explorerManager;             // The page's explorer manager passed to this object
                                                            // when created
        this.topComponent = topComponent;
        dmPage = page;

        mainLayer = new LayerWidget(this);
        depth = 1;
        addChild(mainLayer);

        pageWidget = new SingularWidget(this, page.getTreeNode(), explorerManager);

        inter = new LayerWidget(this);
        // The transparent layer is a child of the page widget, which is why the child collectors
        // skip LayerWidget entries.
        pageWidget.addChild(inter);

        Rectangle rect = pageWidget.getObject().getBounds();
        mainLayer.setPreferredSize(new Dimension(rect.width, rect.height));
        mainLayer.addChild(0, pageWidget);

        pageWidget.setPreferredBounds(pageWidget.getObject().getBounds());

        // Mapping the page's tree node to the page widget lets findWidget and findObject resolve
        // the page node like any other object.
        addObject(page.getTreeNode(), new Widget[] {pageWidget});

        getActions().addAction(ActionFactory.createCycleObjectSceneFocusAction());
        getActions().addAction(ActionFactory.createWheelPanAction());
        getActions().addAction(ActionFactory.createMouseCenteredZoomAction(ZOOM_MULTIPLIER));

        // Add a Scene listener so that whenever the scene is repainted, we keep
        // track of whether it has been zoomed in/out, and by how much
        addSceneListener(new Scene.SceneListener() {
            @Override
            public void sceneValidating() {
            } // Ignore not used
            @Override
            public void sceneValidated() {
            } // Ignore not used
            @Override
            public void sceneRepaint() {
                // Every repaint refreshes the value, including repaints caused by the
                // mouse-centered zoom action.
                CURRENT_ZOOM_FACTOR = getZoomFactor();
            }

        });

        validate();
        repaint();

    }

    public LayerWidget getInterLayer() {
        return inter;
    }

    public AbstractBaseNode<? extends ObjectPropertyInterface> getPageNode() {
        AbstractBaseNode<? extends ObjectPropertyInterface> pageNode = null;
        if (dmPage != null) {
            pageNode = dmPage.getTreeNode();
        }

        return pageNode;
    }

    public PageTopComponent getTopComponent() {
        return topComponent;
    }

    /**
     * Retrieves the PageScene's explorer manager
     *
     * @return the explorerManager
     */
    public ExplorerManager getSceneExplorerManager() {
        return explorerManager;
    }

    /**
     * Gets the set of all currently selected nodes in this page. The nodes
     * selected in the page's explorer manager are used; if there are none,
     * the objects selected in the scene are returned.
     *
     * @return a Set of all currently selected nodes
     */
    @SuppressWarnings("unchecked")
    public Set<Node> getSelectedNodes() {
        // A non-empty explorer selection takes precedence. The scene's own selected objects are
        // used only when the explorer selection is empty.
        Node[] selectedNodesArr = explorerManager.getSelectedNodes();
        if (selectedNodesArr.length != 0) {
            return new LinkedHashSet<>(Arrays.asList(selectedNodesArr));
        }
        else {
            // The unchecked cast assumes every object registered in this scene is a Node.
            return (Set<Node>) getSelectedObjects();
        }
    }

    public void setSelectedNodes(Set<Node> nodesToSelect) {
        // The project tree is updated first, then the explorer manager, then the scene. A veto
        // from the explorer manager is only logged, and the scene selection is still applied.
        UIUtils.selectInProjectTree(nodesToSelect);
        try {
            if (explorerManager != null && nodesToSelect != null) {
                explorerManager.setSelectedNodes(nodesToSelect.toArray(new Node[nodesToSelect.size()]));
            }
        }
        catch (PropertyVetoException ex) {
            Exceptions.printStackTrace(ex);
        }
        setSelectedObjects(nodesToSelect);
    }

    /**
     * Gets a copy of the selected widgets
     */
    public Set<SingularWidget> getSelectedWidgets() {
        // Selected nodes that have no widget in this scene are left out. Selection order is kept.
        Set<Node> nodesSelected = getSelectedNodes();
        Set<SingularWidget> selectedWidgets = new LinkedHashSet<>();

        if (nodesSelected != null) {
            for (Node selectedNode : nodesSelected) {
                SingularWidget selectedWidget = (SingularWidget) findWidget(selectedNode);
                if (selectedWidget != null) {
                    selectedWidgets.add(selectedWidget);
                }
            }
        }

        return selectedWidgets;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public Set<SingularWidget> getAllChildren(Widget widget) {

        Set<SingularWidget> listOfChildren = new HashSet<>();
        Set<SingularWidget> listOfChildren2 = new HashSet<>();
        List<Widget> children = null;

        if (widget != null) {
            // The cast requires a SingularWidget. With a null widget the result is an empty set.
            children = ((SingularWidget) widget).getWidgetChildren();
        }

        if (children != null && !children.isEmpty()) {
            for (Widget children1 : children) {
                if (children1 instanceof LayerWidget) {
                    continue;
                }
                listOfChildren.add((SingularWidget) children1);
                // The walk is recursive, so the set holds every descendant, not just the direct
                // children.
                listOfChildren2.addAll(getAllChildren(children1));

                if (!listOfChildren2.isEmpty()) {
                    listOfChildren.addAll(listOfChildren2);
                }
            }
        }

        for (SingularWidget widget1 : listOfChildren) {
        }

        validate();

        return listOfChildren;
    }

    /**
     * Validates the scene on the event dispatch thread and returns once that is done.
     */
    public void validateSync() {
        if (EventQueue.isDispatchThread()) {
            validate();
        } else {
            try {
                EventQueue.invokeAndWait(this::validate);
            } catch (InterruptedException | InvocationTargetException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    public Set<SingularWidget> getAllChildren() {
        // The set is copied before iterating. The result includes the page widget itself, because
        // the page node is registered as an object.
        Set<?> nodes = new HashSet<>(getObjects());
        Set<SingularWidget> children = new HashSet<>();

        if (!nodes.isEmpty()) {
            Iterator<?> it = nodes.iterator();
            while (it.hasNext()) {
                Object object = it.next();
                Widget widget = findWidget(object);

                if (widget instanceof LayerWidget) {
                    continue;
                }
                else if (widget == null) {
                    continue;
                }
                children.add((SingularWidget) widget);
            }
        }

        return children;
    }

    public void freeMemory() {
        if (pageWidget != null) {
            pageWidget.freeMemory();
            pageWidget = null;
        }

        // Detaching widgets from the scene and top component is deferred to the event thread.
        // Because the runnable still reads topComponent and mainLayer, those fields are cleared
        // inside it, not here.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                PageScene.this.removeChildren();
                PageScene.this.removeFromParent();
                if (topComponent != null) {
                    topComponent.removeAll();
                    topComponent = null;
                }
                if (mainLayer != null) {
                    mainLayer.removeChildren();
                    mainLayer = null;
                }
            }
        });

        // These are cleared immediately. Selection methods such as getSelectedNodes must not be
        // called after freeMemory.
        explorerManager = null;
        dmPage = null;
        inter = null;

        if (getView() != null) {
            // The synthetic exit event hides any visible tooltip before the view stops being
            // tracked.
            ToolTipManager.sharedInstance().mouseExited(new MouseEvent(getView(), 0, 0, 0, 0, 0, 0, false));
            ToolTipManager.sharedInstance().unregisterComponent(getView());
        }
    }

    /**
     * Creates the widgets for the page's children through the page widget,
     * if there are any child objects
     *
     * @param page the page node
     * @param childObjects the child objects of the page
     */
    public void createWidgetsForChildren(AbstractNode page, ArrayList<AbstractBaseNode<? extends ObjectPropertyInterface>> childObjects) {
        if (childObjects != null && !childObjects.isEmpty()) {
            // childObjects only gates the call. The page widget builds the widgets from the page
            // node itself.
            pageWidget.createWidgetsforChildren(page, pageWidget);
            validate();
        }
    }

    /**
     * Clears the borders of all child widgets of the node's widget
     */
    public void deSelectAllWidgets(AbstractNode node) {
        // Only the descendants of the node's widget lose their border. The widget itself and the
        // actual selection are left unchanged.
        SingularWidget widgetToSelect = (SingularWidget) findWidget(node);

        Set<SingularWidget> toDeselect = new HashSet<>();
        toDeselect = getAllChildren(widgetToSelect);

        if (!toDeselect.isEmpty()) {
            Iterator<SingularWidget> iterator = toDeselect.iterator();
            while (iterator.hasNext()) {
                iterator.next().setBorder(BorderFactory.createEmptyBorder());
            }
        }
    }

    /**
     * Clears the borders of the widgets of all selected nodes
     */
    public void deSelectAllWidgets() {
        Set<Node> currentlySelectedNodes = new HashSet<>();
        Set<SingularWidget> currentlySelectedWidgets = new HashSet<>();

        // Only borders are cleared. The selection in the explorer manager and the scene stays as
        // it is.
        currentlySelectedNodes = getSelectedNodes();
        Iterator<Node> iterator = currentlySelectedNodes.iterator();
        while (iterator.hasNext()) {
            SingularWidget selectedWidget = (SingularWidget) findWidget(iterator.next());
            if (selectedWidget != null) {
                currentlySelectedWidgets.add(selectedWidget);
            }
        }

        Iterator<SingularWidget> iterator1 = currentlySelectedWidgets.iterator();
        while (iterator1.hasNext()) {
            iterator1.next().setBorder(BorderFactory.createEmptyBorder());
        }
    }
    
    /**
     * Sorts an array of widgets by ZOrder
     * @param list 
     */
    public void sortByZOrder(SingularWidget[] list) {
        int i, j, zOrder;
        SingularWidget value;
        // Insertion sort in ascending z-order. Because the comparison is strict, widgets with
        // equal z-order keep their relative order.
        for (i = 1; i < list.length; i++) {
            zOrder = list[i].getObject().getZOrder();
            value = list[i];
            for (j = i; j > 0 && zOrder < list[j - 1].getObject().getZOrder(); j--) {
                list[j] = list[j - 1];
            }
            list[j] = value;
        }
    }

    /**
     * Sorts an array of Widgets by depth. Uses insertion sort
     *
     * @param list An Array of SingularWidgets
     */
    public void sortByDepth(SingularWidget[] list) {
        int i, j, widgetDepth;
        SingularWidget value;
        for (i = 1; i < list.length; i++) {
            widgetDepth = list[i].getCurrentDepth();
            value = list[i];
            // Strict comparison keeps equal depths in their original order.
            for (j = i; j > 0 && widgetDepth < list[j - 1].getCurrentDepth(); j--) {
                list[j] = list[j - 1];
            }
            list[j] = value;
        }

        for (SingularWidget widget : list) {
        }
    }

    /**
     * Returns the maximum depth of the widgets in the array
     *
     * @param list Array of widgets
     * @return the maximum depth found in the array
     */
    public int getMaxDepth(SingularWidget[] list) {
        // An empty array, or one with no positive depth, returns 0.
        int max = 0;
        int i, dpth;
        for (i = 0; i < list.length; i++) {
            dpth = list[i].getCurrentDepth();
            if (dpth > max) {
                max = dpth;
            }
        }
        return max;
    }

    public LayerWidget getMainLayer() {
        return mainLayer;
    }

    /**
     * Returns the x,y coordinates of the widget relative to the scene (as a top-down hierarchy,
     * each htree node's location is dependent on all its parents locations)
     *
     * @param widget
     * @return
     */
    public final Point convertLocalToPageScene(SingularWidget widget, Point localLocation) {
        Point sceneLocation = new Point(localLocation);
        SingularWidget parentWidget = widget;
        Node parentNode = parentWidget.getObjectNode().getParentNode();
        if (parentNode != null) {
            ContainerObject containerObject = parentNode.getLookup().lookup(ContainerObject.class);
            boolean abort = false;
            while (containerObject != null && !abort) {
                // The page object and its parent are the origin, so offsets are summed only for
                // containers below the page. For example, local (10,5) inside a container at
                // (100,40), which sits inside one at (20,20) directly under the page, gives
                // (130,65).
                if (containerObject != pageWidget.getObject() && containerObject != pageWidget.getObject().getParent()) {
                    // widget is not the first-level page widget child, so next parse parents
                    // in order to calculate relative placement of x,y
                    Point location = containerObject.getLocation();
                    if (location != null) {
                        sceneLocation.x += location.x;
                        sceneLocation.y += location.y;
                    }
                    containerObject = containerObject.getParent();
                    // Reaching the project ends the walk after this container's offset has been
                    // added, so the project's own location is never added.
                    if (containerObject instanceof DmProjekt) {
                        parentWidget = null;
                        abort = true;
                    }
                    else {
                        parentWidget = (SingularWidget) findWidget(parentNode);
                    }
                    if (parentWidget != null) {
                        parentNode = parentWidget.getObjectNode().getParentNode();

                        if (parentNode != null && parentNode.getLookup() != null) {
                            containerObject = parentNode.getLookup().lookup(ContainerObject.class);
                            // Ending the walk at containers with these type IDs means their own
                            // location and that of their ancestors is never added.
                            if (containerObject.getTypeID() == 1
                                    || containerObject.getTypeID() == 301
                                    || containerObject.getTypeID() == 2
                                    || containerObject.getTypeID() == 400) {
                                containerObject = null;
                            }
                        }
                        else {
                            containerObject = null;
                        }
                    }

                }
                else {
                    // is first-level page widget, so no need to add x,y
                    containerObject = null;
                }
            }
        }

        return sceneLocation;
    }

    /**
     * Converts the x,y coordinates (in page scene as a top-down hierarchy)
     * back to local coordinates in order to properly place the widget relative
     * to its parents
     *
     * @param widget
     * @return converted Point
     */
    public final Point convertPageSceneToLocal(SingularWidget widget, Point sceneLocation) {
        Point localLocation = new Point(sceneLocation);
        SingularWidget parentWidget = widget;
        Node parentNode = parentWidget.getObjectNode().getParentNode();
        ContainerObject object = null;
        if (parentNode != null) {
            object = parentNode.getLookup().lookup(ContainerObject.class);
        }
        // This is the inverse of convertLocalToPageScene. It subtracts each ancestor's location up
        // to the page object: scene (130,65) under ancestors at (100,40) and (20,20) gives (10,5).
        // Unlike the forward walk, it does not stop early at particular type IDs or at the page's
        // parent.
        while (object != null && object != pageWidget.getObject()) {
            Point location = object.getLocation();
            localLocation.x -= location.x;
            localLocation.y -= location.y;
            parentWidget = (SingularWidget) findWidget(parentNode);
            if (parentWidget != null) {
                parentNode = parentWidget.getObjectNode().getParentNode();
                if (parentNode != null) {
                    object = parentNode.getLookup().lookup(ContainerObject.class);
                }
                else {
                    object = null;
                }
            }
            else {
                object = null;
            }
        }
        return localLocation;
    }
    
    /**
     * Converts the x,y coordinates in the page scene
     * into coordinates local to parentWidget
     * @param parentWidget
     * @param sceneLocation
     * @return converted Point local to parentWidget
     */
    public final Point convertPageSceneToLocalParent(SingularWidget parentWidget, Point sceneLocation) {
        Point localLocation = new Point(sceneLocation);
        SingularWidget widget = parentWidget;
        Node parentNode = widget.getObjectNode();
        ContainerObject object = parentNode.getLookup().lookup(ContainerObject.class);
        // The walk starts at parentWidget's own object, not its parent, so the result is relative
        // to parentWidget's interior. The page object's location is never subtracted.
        while (object != null && object != pageWidget.getObject()) {
            Point location = object.getLocation();
            localLocation.x -= location.x;
            localLocation.y -= location.y;
            widget = (SingularWidget) findWidget(parentNode);
            parentNode = widget.getObjectNode().getParentNode();
            object = parentNode.getLookup().lookup(ContainerObject.class);
        }
        return localLocation;
    }

    public SingularWidget getPageWidget() {
        return pageWidget;
    }
}
