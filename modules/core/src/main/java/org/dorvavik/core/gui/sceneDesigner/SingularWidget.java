package org.dorvavik.core.gui.sceneDesigner;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.netbeans.api.visual.action.AcceptProvider;
import org.netbeans.api.visual.action.ActionFactory;
import org.netbeans.api.visual.action.ConnectorState;
import org.netbeans.api.visual.action.HoverProvider;
import org.netbeans.api.visual.action.PopupMenuProvider;
import org.netbeans.api.visual.action.ResizeControlPointResolver;
import org.netbeans.api.visual.action.ResizeProvider;
import org.netbeans.api.visual.action.SelectProvider;
import org.netbeans.api.visual.action.TextFieldInplaceEditor;
import org.netbeans.api.visual.action.WidgetAction;
import org.netbeans.api.visual.border.Border;
import org.netbeans.api.visual.border.BorderFactory;
import org.netbeans.api.visual.model.ObjectScene;
import org.netbeans.api.visual.model.ObjectState;
import org.netbeans.api.visual.widget.LayerWidget;
import org.netbeans.api.visual.widget.Widget;
import org.openide.awt.StatusDisplayer;
import org.openide.explorer.ExplorerManager;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.NodeEvent;
import org.openide.nodes.NodeListener;
import org.openide.nodes.NodeMemberEvent;
import org.openide.nodes.NodeReorderEvent;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.openide.util.datatransfer.PasteType;
import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.gui.sceneDesigner.interfaces.NoAutoFocusOnChildren;
import org.dorvavik.core.object.AppBaseDDO;
import org.dorvavik.core.object.basicObject.button.ButtonObject;
import org.dorvavik.core.object.complexObject.multimediaplayer.MultimediaPlayerObject;
import org.dorvavik.core.object.factoryobjects.GeneralObject;
import org.dorvavik.core.project.nodes.AbstractBaseNode;
import org.dorvavik.core.project.nodes.BaseNode;
import org.dorvavik.core.project.nodes.flavors.FlavorConstants;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * The SingularWidget represents a visual element in the designer. It draws a visual representation of the designer
 * element and is also responsible for other handler provider objects such as MoveProvider and ResizeProvider
 *
 */
public class SingularWidget extends Widget {

    /**
     * Logger used only by DragDropAcceptProvider to record I/O failures while reading drag data or
     * pasting.
     */
    private static final Logger LOGGER = Logger.getLogger("org.dorvavik.core.gui.sceneDesigner");
    /**
     * Finds the resize control point (corner or edge) of a widget under a point.
     */
    public static final ResizeControlPointResolver RESIZE_CONTROL_POINT_RESOLVER_DEFAULT = ActionFactory.createDefaultResizeControlPointResolver();
    /**
     * Static, so one flag is shared by every SingularWidget; while it is true, paintWidget takes
     * the clip size from the object's bounds instead of trimming against the parent, and the
     * shadowed-button branch uses its resize offsets.
     */
    private static boolean isBeingResized = false;

    /**
     * Writes the shared flag read by paintWidget; until it is set back to false, every widget
     * paints with the resize sizing.
     */
    public static void setResizing(boolean resizing) {
        isBeingResized = resizing;
    }

    /**
     * Node this widget represents; parent and child widgets are located by looking up this node's
     * parent and children in the scene.
     */
    protected AbstractBaseNode<? extends ObjectPropertyInterface> treeNode;
    /**
     * Designer object taken from the node's lookup in the constructor; its location is relative to
     * the parent object, and its getComponent() is what paintWidget draws.
     */
    protected ContainerObject object;
    protected PageScene scene;
    protected ExplorerManager sceneExplorerManager;
    /**
     * Size of the visible part computed in the last paintWidget call; child widgets read it
     * through getClipRegion to trim themselves.
     */
    private Dimension clipRegion;
    /**
     * Offset of the painted region inside the widget from the last paint; paintWidget first copies
     * the parent's value and then replaces it with the offset derived from a negative object
     * location.
     */
    private Point clipPosition;
    /**
     * Final but mutated: holds the myPos offset last handed to an AppBaseDDO or GeneralObject
     * component; read by children of type ID 10 or 3 under a type 6 or 401 grandparent, and by
     * notifyStateChanged to shift borders.
     */
    private final Point ddoPaintOffset;
    /**
     * Move action built in the constructor; notifyStateChanged calls removeFocussedWidget on it
     * when the widget returns to the plain state.
     */
    private MoveAction moveAction;
    /**
     * Child widgets kept for list items; propertyChange removes entries whose object is no longer
     * among the parent's child objects.
     */
    private ArrayList<SingularWidget> listChildren;
    private ResizeStrategy resizeStrategy;
    private AlignWithMoveStrategyProvider moveStrategy;
    /**
     * One listener registered on the node for both node structure events and property changes.
     */
    private ObjectNodeListener objectNodeListener;

    /**
     * Constructs new designer element widget.
     *
     * @param scene Page scene on which this singular widget exists.
     * @param objectNode Node belonging to this singular widget.
     * @param explorerManager Object that is responsible for managing selections in this widget.
     */
    public SingularWidget(PageScene scene, AbstractBaseNode<? extends ObjectPropertyInterface> objectNode, ExplorerManager explorerManager) {
        super(scene);
        // The scene field must be set before getParent is used further down, because getParent
        // looks the parent widget up through this.scene and treeNode.
        this.scene = scene;
        this.sceneExplorerManager = explorerManager;
        this.treeNode = objectNode;
        // If the node lookup holds no ContainerObject, object is null and the next calls throw a
        // NullPointerException, so every node passed in must carry one.
        this.object = (ContainerObject) treeNode.getLookup().lookup(ContainerObject.class);
        setOpaque(false);
        setToolTipText(object.getToolTipText());
        listChildren = new ArrayList<>();
        // The widget and the Swing component both start at the object's size, so paintWidget draws
        // the component at the size the designer object reports.
        setPreferredSize(object.getSize());
        object.getComponent().setSize(object.getSize());
        setCheckClipping(false);
        // Resets the JVM-wide system property "Resize Child" to "false" on every construction;
        // propertyChange sets it to "true" only around a proportional child resize.
        System.setProperty("Resize Child", "false");
        // Visual Library offers an event to a widget's actions in the order they were added and
        // stops at the first that consumes it, so a press on a resize control point is claimed by
        // the resize action before the move action sees it.
        getActions().addAction(scene.createWidgetHoverAction());
        if (object.isSelectable()) {
            // Selection goes through the scene's ExplorerManager, so a selected widget's node also
            // becomes the explorer selection.
            getActions().addAction(new SelectAction(new WidgetSelectProvider(), sceneExplorerManager));
            object.getComponent().setFocusable(true);
        }
        // Only resizable objects get a ResizeStrategy; the factor-based resizeChild leaves
        // children without one unchanged.
        if (object.isResizable()) {
            PageScene currentScene = (PageScene) getScene();
            resizeStrategy = new ResizeStrategy(currentScene);
            getActions().addAction(new ResizeAction(resizeStrategy, ActionFactory.createDefaultResizeControlPointResolver(), new WidgetResizeProvider()));
        }

        // A second hover action, with WidgetHoverProvider, resets the cursor when the pointer
        // enters the widget.
        WidgetAction hov = new HoverAction(new WidgetHoverProvider());
        getActions().addAction(hov);
        PageScene currentScene = (PageScene) getScene();
        // getParent is this class's node-based lookup, so the parent widget is found as long as
        // the parent node already has a widget, even before this widget is in the scene.
        SingularWidget parentWidget = (SingularWidget) getParent();
        LayerWidget layer = null;
        if (parentWidget != null) {
            // Asking the parent for its interaction layer adds a new LayerWidget under the parent;
            // for parents of type ID 6, 401, 10, 261 or 3 the scene's shared layer replaces it as
            // the move strategy's layer.
            layer = parentWidget.getInteractionLayer(currentScene);
            int parentTypeID = parentWidget.getObject().getTypeID();
            if (parentTypeID == 6 ||
                    parentTypeID == 401 ||
                    parentTypeID == 10 || 
                     parentTypeID == 261 ||
                    parentTypeID == 3) 
            {
                layer = currentScene.getInterLayer();
            }
        } else {
            // Widgets whose parent node has no widget align and move in the scene's shared
            // interaction layer.
            layer = (currentScene).getInterLayer();
        }

        // The same AlignWithMoveStrategyProvider is passed as both the strategy and the provider
        // of the move action.
        moveStrategy = new AlignWithMoveStrategyProvider(new DorvavikLayerAlignWithWidgetCollector(currentScene, false), layer, ActionFactory.createDefaultAlignWithMoveDecorator(), false, currentScene);
        moveAction = new MoveAction(moveStrategy, moveStrategy);
        getActions().addAction(moveAction);
        // The popup menu comes next, and in-place editing is added last and only for objects that
        // support it.
        getActions().addAction(ActionFactory.createPopupMenuAction(new WidgetContextMenuProvider()));
        if (object.isInplaceEditingSupported()) {
            getActions().addAction(ActionFactory.createInplaceEditorAction(new WidgetInplaceEditor()));
        }
        objectNodeListener = new ObjectNodeListener();
        // ObjectNodeListener reacts to added, reordered and destroyed child nodes and to property
        // changes of this node.
        treeNode.addNodeListener(objectNodeListener);
        treeNode.addPropertyChangeListener(objectNodeListener);
        setVisible(object.isVisible());
        scene.validate();
        // The clip fields start empty and are filled on the first paint; a child painted before
        // its parent has ever painted reads a 0 by 0 clip region.
        clipRegion = new Dimension();
        clipPosition = new Point(0, 0);
        ddoPaintOffset = new Point(0, 0);
        object.getComponent().setFocusable(true);

        PageScene pageScene = (PageScene) getScene();
        PageTopComponent top = pageScene.getTopComponent();
        // The object's Swing component is added to the top component's scroll pane, giving it a
        // Swing parent, while its pixels are drawn through paintWidget.
        top.getScrollPane().add(object.getComponent());
    }

    /**
     * returns the resize strategy used by this singular widget
     *
     * @return ResizeStrategy
     */
    public ResizeStrategy getResizeStrategy() {
        return resizeStrategy;
    }

    /**
     * Returns the children list widgets associated with this widget
     *
     * @return list of children of this widget
     */
    public ArrayList<SingularWidget> getListChildren() {
        // Returns the live list, not a copy, so callers that remove entries change this widget's
        // list.
        return listChildren;
    }

    /**
     * Frees the objects associated with this widget
     */
    public void freeMemory() {
        // After this call getLookup, getParent, toString and other methods that dereference
        // treeNode, object or scene throw NullPointerException, while paintWidget and
        // getWidgetLocation check for null and paint nothing or return null.
        treeNode = null;
        object = null;
        scene = null;
        sceneExplorerManager = null;
        sceneExplorerManager = null;
        moveAction = null;
        listChildren = null;
        resizeStrategy = null;
        moveStrategy = null;
        clipPosition = null;
        clipRegion = null;
    }

    /**
     * Gets Object Node's lookup
     *
     * @return lookup object
     */
    @Override
    public Lookup getLookup() {
        // Exposes the node's lookup, so the ContainerObject found in the constructor is also
        // reachable from the widget; throws after freeMemory.
        return treeNode.getLookup();
    }

    /**
     * Recursively constructs widget hierarchy by looking up node hierarchy. Each constructed widget is also added to
     * the PageScene.
     *
     * @param containerNode Node for which children nodes are retrieved and is responsible for widget creation and
     * adding to the scene.
     * @param containerWidget Widget which corresponds to containerObject.
     */
    public void createWidgetsforChildren(AbstractNode containerNode, SingularWidget containerWidget) {
        // Each child widget is added straight to the scene, not under containerWidget, and
        // registered with addObject so findWidget can map the node back to it; recursion then
        // builds the child's own subtree.
        Node[] childNodes = containerNode.getChildren().getNodes();
        for (Node childNode : childNodes) {
            PageScene pageScene = scene;
            if (childNode instanceof BaseNode) {
                SingularWidget widget = new SingularWidget(pageScene, (BaseNode) childNode, sceneExplorerManager);
                // The object's location is parent-relative, so it is converted to page-scene
                // coordinates and passed to setWidgetLocation, which converts it back for the
                // object and keeps the page-scene value as preferred location.
                Point location = pageScene.convertLocalToPageScene(widget, widget.getObject().getLocation());
                widget.setWidgetLocation(location);
                pageScene.addChild(widget);
                scene.addObject(childNode, widget);
                // Child nodes that are not BaseNode are skipped together with their whole subtree.
                if (childNode.getChildren() != null) {
                    createWidgetsforChildren((AbstractNode) childNode, widget);
                }
            }
        }
    }

    /**
     * Paints the widget. Drawing is performed here. Calculates the clip region based on the parent widgets to realize
     * the correct clip region.
     */
    @Override
    protected void paintWidget() {


        // The object's component is drawn after super.paintWidget, so it lies over whatever the
        // base class paints.
        super.paintWidget();
        Graphics2D g = getGraphics();
        // Fields are copied to locals and checked, so a widget whose references were cleared by
        // freeMemory paints nothing.
        PageScene tmpScene = scene;
        ContainerObject tmpObject = object;
        AbstractBaseNode<? extends ObjectPropertyInterface> tmpObjectNode = getObjectNode();


        if (tmpScene != null && tmpObject != null && tmpObjectNode != null) {
            JComponent tmpComponent = tmpObject.getComponent();
            if (tmpComponent != null) {
                org.openide.nodes.Node parentNode = tmpObjectNode.getParentNode();
                // The parent is found through the node tree; without a parent widget, or one with
                // no location, the else branch at the end paints the whole component.
                SingularWidget parentWidget = (SingularWidget) tmpScene.findWidget(parentNode);
                if (parentWidget != null && parentWidget.getWidgetLocation() != null) {

                    // myPos is this widget's page-scene location converted back into parent-local
                    // coordinates.
                    Point myPos = tmpScene.convertPageSceneToLocal(this, getWidgetLocation());

                    int width = getWidgetSize().width;
                    int height = getWidgetSize().height;

                        // The size is trimmed so it does not reach past the parent's clip region,
                        // except under a parent of type ID 24, where the full size is kept.
                        // Example: parent clip 100 by 80, myPos (70, 20), size 50 by 30 gives
                        // width 100 - 70 = 30 and height 30.
                        Dimension psize = parentWidget.getClipRegion();
                        int pwidth = psize.width;
                        int pheight = psize.height;

                        if (parentWidget.getObject().getTypeID() != 24) {
                            if (myPos.x + width > pwidth) {
                                width = pwidth - myPos.x;
                            }
                            if (myPos.y + height > pheight) {
                                height = pheight - myPos.y;
                            }
                        } else {
                            width = getWidgetSize().width;
                            height = getWidgetSize().height;
                        }

                    // These values are overwritten at the end of this branch; in between, the
                    // copied parent clip position feeds the adjustments that follow.
                    clipRegion.width = width;
                    clipRegion.height = height;
                    clipPosition.x = parentWidget.getClipPosition().x;
                    clipPosition.y = parentWidget.getClipPosition().y;

                    // The parent's clip position is added and each result capped at the widget
                    // size; continuing the example with a parent clip position of (0, 0), width
                    // stays 30 and height 30.
                    width += clipPosition.x;
                    if (width > getWidgetSize().width) {
                        width = getWidgetSize().width;
                    }

                    height += clipPosition.y;
                    if (height > getWidgetSize().height) {
                        height = getWidgetSize().height;
                    }


                    // Copy of the object's parent-relative location: positive coordinates leave no
                    // offset, negative ones become a positive offset of the same size that shrinks
                    // the drawn region. Example: location (-10, 5) gives x 10 and y 0, so width
                    // drops by 10.
                    Point convLoc = new Point(tmpObject.getLocation());

                    int x = convLoc.x;
                    int y = convLoc.y;


                    if (x > 0) {
                        x = 0;
                    } else {
                        x *= -1;
                    }

                    if (y > 0) {
                        y = 0;
                    } else {
                        y *= -1;
                    }

                    height -= y;
                    width -= x;

                    // Each side is capped again against the parent widget's bounds, which exceed
                    // its object size once its preferred size was enlarged by 12; the capped value
                    // uses the object size. Example: parent bounds height 92, object height 80,
                    // object y 20, height 80: 20 + 80 > 92, so height becomes 80 - 20 = 60.
                    if (convLoc.y + height > parentWidget.getBounds().height) {
                        height = parentWidget.getWidgetSize().height - convLoc.y;
                    }

                    if (convLoc.x + width > parentWidget.getBounds().width) {
                        width = parentWidget.getWidgetSize().width - convLoc.x;
                    }     
                    
                     // During a resize the shared flag replaces all trimming with the object's own
                     // bounds.
                     if (isBeingResized) {
                        Rectangle myrect = tmpObject.getBounds();
                        width = myrect.width;
                        height = myrect.height;
                    }

                    // A negative height from the trimming is clamped to 0 here, before the branch
                    // below may recompute it.
                    if (height < 0) {
                        height = 0;
                    }

                        //check to see if object is ddo if so then set the location in pageScene convert to local and
                        // once done convert back to ddo
                        Component comp = tmpObject.getComponent();
                        // Only components that are an AppBaseDDO or a GeneralObject get a widget
                        // location offset; failed casts leave both variables null and skip the
                        // block.
                        AppBaseDDO ddo = null;
                         GeneralObject gobj = null;

                        try {
                            ddo = (AppBaseDDO) comp;
                        } catch (ClassCastException e) {
                            ddo = null;
                             try {
                            gobj = (GeneralObject) comp;
                        } catch (ClassCastException ce) {
                            gobj = null;
                        }
                        }

                        if (ddo != null || gobj != null) {
                            int parentTypeID = parentWidget.getObject().getTypeID();
                            // Under a parent of type ID 6 or 401 the parent's component is cast to
                            // ButtonObject; when it draws a shadow, the child is shifted inward by
                            // the border thickness plus 4. Example: thickness 2, myPos (0, 0),
                            // button 100 by 40, not resizing: myPos becomes (6, 6), width 94,
                            // height 34.
                            if (parentTypeID == 6 ||
                                     parentTypeID == 401) {

                                ButtonObject button = (ButtonObject) parentWidget.getObject().getComponent();
                                if (button.getDrawShadow()) {
                                    Dimension bsize = button.getSize();

                                    // While resizing, the size is the object bounds plus the same
                                    // inset, trimmed to the parent clip, and x and y become the
                                    // difference between the parent's preferred location and its
                                    // object-derived location.
                                    if (isBeingResized) {
                                        //resizing parent widget
                                        myPos.x += button.getBorderThickness() + 4;
                                        myPos.y += button.getBorderThickness() + 4;
                                        width = tmpObject.getBounds().width + button.getBorderThickness() + 4;
                                        height = tmpObject.getBounds().height + button.getBorderThickness() + 4;
                                        if (myPos.x + width > pwidth) {
                                            width = pwidth - myPos.x;
                                        }

                                        if (myPos.y + height > pheight) {
                                            height = pheight - myPos.y;
                                        }
                                        x = parentWidget.getPreferredLocation().x - parentWidget.getWidgetLocation().x;
                                        y = parentWidget.getPreferredLocation().y - parentWidget.getWidgetLocation().y;
                                    } else {
                                        myPos.x += button.getBorderThickness() + 4;
                                        myPos.y += button.getBorderThickness() + 4;
                                        width = bsize.width - (button.getBorderThickness() + 4);
                                        height = bsize.height - (button.getBorderThickness() + 4);
                                    }
                                }
                            } else {
                                 // Under a parent of type ID 10 or 3 whose own parent widget has
                                 // type ID 6 or 401, the parent's ddoPaintOffset is added to the
                                 // paint origin, carrying the grandparent's inward shift down to
                                 // this child.
                                 if (parentTypeID == 10 ||
                                         parentTypeID == 3) {

                                    Node MyParentsParentNode = parentWidget.getObjectNode().getParentNode();

                                    SingularWidget parentsParentWidget = (SingularWidget) tmpScene.findWidget(MyParentsParentNode);
                                    if (parentsParentWidget != null && (parentsParentWidget.getObject().getTypeID() == 6 || parentsParentWidget.getObject().getTypeID() == 401)) {
                                        x += parentWidget.ddoPaintOffset.x;
                                        y += parentWidget.ddoPaintOffset.y;
                                    }
                                    // Positive components of myPos are cleared here and in the
                                    // branch below, so only a negative offset is passed to the
                                    // component.
                                    if (myPos.x > 0) {
                                        myPos.x = 0;
                                    }
                                    if (myPos.y > 0) {
                                        myPos.y = 0;
                                    }
                                } else {
                                    if (myPos.x > 0) {
                                        myPos.x = 0;
                                    }
                                    if (myPos.y > 0) {
                                        myPos.y = 0;
                                    }
                                }
                            }
                            // The offset is handed to the component and kept in ddoPaintOffset,
                            // where children and the hover and selection borders read it.
                            if (null != ddo) {
                                ddo.setWidgetLocationOffset(myPos);
                            } else if (gobj != null) {
                                gobj.setWidgetLocationOffset(myPos);
                            }
                            ddoPaintOffset.x = myPos.x;
                            ddoPaintOffset.y = myPos.y;

                        }


                    // A negative height left by the branch above is made positive here.
                    if (height < 0) {
                        height *= -1;
                    }

                    // One pixel is added on each axis; a computed width or height of 0 therefore
                    // becomes 1 and the return below skips painting. In the first example the clip
                    // becomes 31 by 31.
                    width++;
                    height++;

                    // The final values are stored for this widget's children to read during their
                    // own paint.
                    clipRegion.width = width;
                    clipRegion.height = height;

                    clipPosition.x = x;
                    clipPosition.y = y;

                    if (height == 1 || width == 1) {
                        return;
                    }


                    // g.create moves the origin to (x, y) and clips to width by height, so the
                    // component paints with its top-left at that offset and only inside the
                    // computed region; the copy is disposed right after.
                    Graphics newG = g.create(x, y, width, height);

                    tmpComponent.paint(newG);
                    newG.dispose();
                } else {
                    // Without a parent widget the current clip of the graphics becomes this
                    // widget's clip region and position, giving its children the values they trim
                    // against, and the component is painted with the widget graphics as they are.
                    clipRegion.width = g.getClip().getBounds().width;
                    clipRegion.height = g.getClip().getBounds().height;

                    clipPosition.x = g.getClip().getBounds().x;
                    clipPosition.y = g.getClip().getBounds().y;

                    tmpComponent.paint(g);
                }
            }
        }


    }

    /**
     * gets the clip region that is used in painting
     *
     * @return Clip Region
     */
    public Dimension getClipRegion() {
        // Returns the live Dimension, rewritten on every paint, not a copy.
        return clipRegion;
    }

    /**
     * Gets the clip position used in painting
     *
     * @return Clip Position
     */
    public Point getClipPosition() {
        return clipPosition;
    }

    /**
     * Gets the ContainerObject of this singular widget
     *
     * @return ContainerObject
     */
    public ContainerObject getObject() {
        return object;
    }

    /**
     * Gets the node of the concerned object.
     *
     * @return Node of the concerned object.
     */
    public AbstractBaseNode<? extends ObjectPropertyInterface> getObjectNode() {
        return this.treeNode;
    }

    /**
     * Sets the location of Object. Object's location setter requires that the location is set relative to its parent.
     * So localizedLocation is calculated for object before the setter invoked.
     *
     * @param point Location that to be set.
     */
    public void setWidgetLocation(Point point) {
        // point is in page-scene coordinates; the object receives the parent-relative equivalent,
        // and the widget keeps the page-scene value as its preferred location.
        PageScene pageScene = scene;
        Point objectPoint = pageScene.convertPageSceneToLocal(this, point);
        object.setLocation(objectPoint);
        setPreferredLocation(point);

    }

    /**
     * Similar to setWidgetLocation(point). this method just sets the object location and not its widget
     * setPreferredLocation
     *
     * @param point Location that to be set. ;
     */
    public void setObjectLocation(Point point) {
        // Leaves the preferred location unchanged, so the widget keeps its old place until
        // something sets it.
        PageScene pageScene = scene;
        Point objectPoint = pageScene.convertPageSceneToLocal(this, point);
        object.setLocation(objectPoint);
    }

    /**
     * Returns ROOT level coordinate system location of contained ObjectLocation.
     *
     * @return ROOT level coordinate system location of contained ObjectLocation.
     */
    public Point getWidgetLocation() {
        // Returns null when the object or scene is missing, as after freeMemory, which paintWidget
        // checks for. The object location is copied into a new Point before conversion, so the
        // object's own Point is not changed here.
        Point widgetLocation = null;
        if (object != null && scene != null) {
            widgetLocation = new Point(object.getLocation());
            if (widgetLocation != null) {
                widgetLocation = scene.convertLocalToPageScene(this, widgetLocation);
            }
        }
        return widgetLocation;
    }

    /**
     * set Preferred size of widget as well as width and height of encapsulated object. Multimedia players are kept at
     * least at their minimum size.
     *
     * @param dimension the new size
     *
     */
    public void setWidgetSize(Dimension dimension) {

        // For type ID 261 each axis below MultimediaPlayerObject.DEFAULT_MIN_SIZE is raised to the
        // minimum independently, and the caller's Dimension is changed in place; the object and
        // the widget then both take the result.
        if (getObject().getTypeID() == 261) {
                if (dimension.width < MultimediaPlayerObject.DEFAULT_MIN_SIZE.width) {
                    dimension.setSize(MultimediaPlayerObject.DEFAULT_MIN_SIZE.width, dimension.height);

                }
                if (dimension.height < MultimediaPlayerObject.DEFAULT_MIN_SIZE.height) {
                    dimension.setSize(dimension.width, MultimediaPlayerObject.DEFAULT_MIN_SIZE.height);

                }
            }
        getObject().setSize(dimension);
        setPreferredSize(dimension);


    }

    /**
     * Get the Widget Size.
     *
     * @return Returns the actual size of Element
     */
    public Dimension getWidgetSize() {
        // Falls back to an empty 0 by 0 Dimension when there is no object or it reports no size,
        // so callers never receive null.
        Dimension widgetSize = new Dimension();//dummy value

        if (object != null && object.getSize() != null) {
            widgetSize = object.getSize();
        }
        return widgetSize;
    }

    /**
     * Returns the Element location and Size as a Rectangle
     *
     * @return A Rectangle with the location and size of the element
     */
    public Rectangle getWidgetBounds() {
        // The location is in page-scene coordinates, while the size is the object's own size
        // without any border enlargement of the preferred size.
        Point objectLoc = this.getWidgetLocation();
        Dimension objectSize = this.getWidgetSize();

        return new Rectangle(objectLoc, objectSize);
    }

    /**
     * This sets the Widget Bounds and the ObjectBounds
     *
     * @param bounds
     */
    public void setWidgetBounds(Rectangle bounds) {
        // bounds are in page-scene coordinates; the object receives them converted into its parent
        // widget's local space, or unchanged when the node has no parent widget, and the widget
        // keeps the page-scene bounds as preferred bounds.
        Widget parentWid = scene.findWidget(this.getObjectNode().getParentNode());
        if (parentWid != null) {
            Rectangle objectBounds = parentWid.convertSceneToLocal(bounds);
            this.object.setBounds(objectBounds);
        } else {
            this.object.setBounds(bounds);
        }
        this.setPreferredBounds(bounds);
    }

    /**
     * Gets the depth of concerned widget in the hierarchy of widgets.
     *
     * @return Depth of the concerned widget.
     */
    public int getCurrentDepth() {
        // Depth is the index among the scene's direct children, which decides paint order; a
        // widget that is not a direct child of the scene gives -1.
        List<Widget> widgets = scene.getChildren();
        return widgets.indexOf(this);
    }

    /**
     * Gets the previous sibling widget of concerned widget.
     *
     * @return Previous sibling widget of concerned widget.
     */
    public SingularWidget getPreviousSiblingWidget() {
        // Scans the parent node's children for this node by identity and returns the widget of the
        // node just before it, or null when this node is first, has no parent, or the previous
        // node has no widget.
        SingularWidget prevSibling = null;
        if (treeNode != null) {

            org.openide.nodes.Node parentNode = treeNode.getParentNode();
            if (treeNode.getParentNode() != null) {
                if (parentNode.getChildren() != null && parentNode.getChildren().getNodes() != null) {

                    org.openide.nodes.Node[] childNodes = parentNode.getChildren().getNodes();
                    int i = 0;
                    for (i = 0; i < childNodes.length; i++) {
                        Node childNode = childNodes[i];
                        if (childNode == treeNode) {
                            if (i > 0) {
                                Node prevSiblingNode = childNodes[i - 1];
                                prevSibling = (SingularWidget) scene.findWidget(prevSiblingNode);
                                return prevSibling;
                            }
                        }
                    }
                }
            }
        }

        return prevSibling;
    }

    /**
     * Retrieves maximum depth in the hierarchy. It recursively calculates the depth of children to get the max depth.
     *
     * @return Depth of hierarchy.
     */
    public int getMaximumDepthInHeirarchy() {
        // Leaves report their own depth. A widget with children reports its deepest descendant,
        // or its own depth when none of its children has a widget (e.g. only the Animations node).
        int maxDepth = getCurrentDepth();
        org.openide.nodes.Node[] childNodes = treeNode.getChildren().getNodes();
        if (childNodes.length == 0) {
            maxDepth = getCurrentDepth();
        } else {
            for (Node childNode : childNodes) {
                SingularWidget childWidget = (SingularWidget) scene.findWidget(childNode);
                if (childWidget != null) {
                    // Recursion follows the node tree, so the result is the largest scene index
                    // among this widget and all descendants that have widgets. Example: own index
                    // 3, one child at 4 whose child is at 5, and another child at 6 gives 6.
                    int childDepth = childWidget.getMaximumDepthInHeirarchy();
                    if (maxDepth < childDepth) {
                        maxDepth = childDepth;
                    }
                }
            }
        }
        return maxDepth;
    }

    /**
     * Calculates the correct depth for the concerned widget. Calculation is made through traversing the hierarchy to
     * find the correct depth.
     *
     * @return Correct depth.
     */
    public int calculateCorrectDepth() {
        // A widget goes right after the whole subtree of its previous sibling, or right after its
        // parent when it is the first child. Example: parent at index 4 and no previous sibling
        // gives 5; a previous sibling whose subtree reaches index 9 gives 10. Any exception, such
        // as a missing parent widget, leaves the base at 0 and yields 1.
        SingularWidget parent = (SingularWidget) getParent();
        SingularWidget prevSiblingWidget = getPreviousSiblingWidget();
        int baseDepth = 0;
        try {
            if (prevSiblingWidget == null) {
                baseDepth = parent.getCurrentDepth();
            } else {
                baseDepth = prevSiblingWidget.getMaximumDepthInHeirarchy();
            }
        } catch (Exception e) {
        }
        return baseDepth + 1;
    }

    /**
     * Runs an EventQueue.invokeLater. Z order of the children widgets of this widget are adjusted.
     */
    public void changeZOrder() {
        // Runs later on the AWT event thread, so the widgets move after the current node event has
        // been delivered.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {

                SingularWidget thisWidget = SingularWidget.this;
                PageScene pageScene = SingularWidget.this.scene;
                if (pageScene != null) {

                    AbstractNode thisObjectNode = thisWidget.getObjectNode();
                    if (thisObjectNode != null) {
                        Children children = thisObjectNode.getChildren();
                        if (children != null) {
                            Node[] childNodes = children.getNodes();
                            for (Node node : childNodes) {
                                SingularWidget childWidget = (SingularWidget) pageScene.findWidget(node);
                                if (childWidget != null) {
                                    // The depth is computed while the child is still in the scene,
                                    // then the child is removed and reinserted; after removal the
                                    // list is shorter, so the index is clamped to its size, which
                                    // appends. Example: 5 remaining children and a computed depth
                                    // of 6 gives 5.
                                    int newDepth = childWidget.calculateCorrectDepth();
                                    childWidget.removeFromParent();
                                    childWidget.revalidate();
                                    childWidget.getScene().validate();
                                    int size = pageScene.getChildren().size();
                                    if (newDepth > size) {
                                        newDepth = size;
                                    }
                                    pageScene.addChild(newDepth, childWidget);
                                    // Each child reorders its own children in a further deferred
                                    // run, so a subtree moves one level at a time.
                                    childWidget.changeZOrder();
                                }
                            }
                            //Rearrange children according to new Z order

                            pageScene.validate();
                            pageScene.repaint();
                        }
                    }
                }
            }
        });

    }

    /**
     * Runs an EventQueue.invokeLater. Widgets of the scene whose nodes no longer have a parent node are removed from
     * the scene.
     */
    private void cleanUpSceneObjects() {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {

                // Only widgets whose node has lost its parent node are handled; widgets without a
                // node or with a parented node are left alone. Such a widget with a parent widget
                // is removed from the scene; one without is added to the scene and then removed
                // from it.
                SingularWidget currentWidget = null;
                if (scene != null) {
                    for(SingularWidget currentWidget1 : scene.getAllChildren()) {
                        currentWidget = currentWidget1;
                        if (currentWidget.getObjectNode() != null) {
                            if (currentWidget.getObjectNode().getParentNode() != null) {
                            } else if (currentWidget.getParentWidget() != null) {
                                scene.removeChild(currentWidget);
                            } else {
                                scene.addChild(currentWidget);
                                scene.removeChild(currentWidget);
                            }
                        }
                    }                    
                }
            }
        });
    }

    /**
     * Called when State of the SingularWidget is changed (Hovering, focusing, selecting)
     *
     * @param previousState Previous state of the Widget such as last widget state.
     * @param newState New state of the Widget such as hover, normal, etc.
     */
    @Override
    public void notifyStateChanged(ObjectState previousState, ObjectState newState) {

        //clean up unnecessary widgets
        cleanUpSceneObjects();

        // The cleanup above is only queued and runs after this method returns; the fields are
        // copied into locals for the rest of this call and for the deferred validation at its end.
        PageScene tmpScene = scene;
        ContainerObject tmpObject = object;
        if (tmpObject != null) {
            // isInButton is set when the parent widget's object has type ID 6 or 401 and its
            // component, cast to ButtonObject, draws a shadow; borders are then shifted by
            // ddoPaintOffset, the inset last computed in paintWidget.
            boolean isInButton = false;
            Point noOffset = new Point(0, 0);

            if (null != treeNode) {
                if (tmpScene != null) {
                    Node parentNode = getObjectNode().getParentNode();
                    SingularWidget parentWidget = (SingularWidget) tmpScene.findWidget(parentNode);
                    if (null != parentWidget) {
                        if (parentWidget.getObject() != null) {
                            if (parentWidget.getObject().getTypeID() == 6 ||
                                    parentWidget.getObject().getTypeID() == 401) {
                                ButtonObject button = (ButtonObject) parentWidget.getObject().getComponent();
                                if (button.getDrawShadow()) {
                                    isInButton = true;
                                }
                            }
                        }
                    }
                }
            }

            // Hover borders depend on the SceneHighlightComponents preference, default true, and
            // are never applied to objects of type ID 1, 301, 2 or 400.
            if (DorvavikPreferences.getBoolean("SceneHighlightComponents", true)) {
                int objectTypeID = tmpObject.getTypeID();

                if ((objectTypeID != 1) && (objectTypeID != 301) && (objectTypeID != 2) && (objectTypeID != 400)) {
                    if (newState != null) {
                        if (newState.isHovered()) {
                            setPreferredSize(tmpObject.getSize());
                            BaseBorder b = (BaseBorder) WidgetBorderFactory.getHoverBorder();
                            if (isInButton) {
                                b.setOffset(ddoPaintOffset);
                            } else {
                                b.setOffset(noOffset);
                            }
                            setBorder((Border) b);
                        }
                    }
                }
            }

            // Hover, focus and selection are checked in that order and each sets its own border,
            // so a later matching state replaces the earlier one: a selected widget shows the
            // selection border even while hovered.
            if (newState.isFocused()) {
                setPreferredSize(tmpObject.getSize());
                BaseBorder b = (BaseBorder) WidgetBorderFactory.getHoverBorder();
                if (isInButton) {
                    b.setOffset(ddoPaintOffset);
                } else {
                    b.setOffset(noOffset);
                }
                setBorder((Border) b);
            }

            // The status bar shows the page-scene location minus the top component's
            // dataMaskOffset. Example: widget at (150, 90) with offset (50, 40) reports X:100, Y:
            // 50.
            if (newState.isSelected()) {
                PageScene pageScene = (PageScene) getScene();
                PageTopComponent top = pageScene.getTopComponent();
                Point widgetLocation = this.getWidgetLocation();
                if (widgetLocation != null) {
                    widgetLocation.x -= top.dataMaskOffset.x;
                    widgetLocation.y -= top.dataMaskOffset.y;
                    StatusDisplayer.getDefault().setStatusText("Absolute position of selected object: X:" + widgetLocation.x + ", Y: " + widgetLocation.y);
                }

                if (tmpObject.isResizable()) {
                        // Resizable objects get a preferred size 12 larger on each axis than the
                        // object: 100 by 50 becomes 112 by 62. The border color comes from the
                        // object's selection strategy.
                        Dimension adjustedDimention = new Dimension(tmpObject.getSize().width + 12, tmpObject.getSize().height + 12);
                        setPreferredSize(adjustedDimention);
                        Color c = tmpObject.getSelectionStrategy().getSelectionBorderColor();
                        BaseBorder b = (BaseBorder) WidgetBorderFactory.getSelectBorder(c);
                        if (isInButton) {
                            b.setOffset(ddoPaintOffset);
                        } else {
                            b.setOffset(noOffset);
                        }
                        setBorder((Border) b);
                    
                } else if (tmpObject.isSelectable()) {
                    if(tmpObject != null){
                        setPreferredSize(tmpObject.getSize());
                    }
                    // Selectable but not resizable objects keep their own size and get the
                    // non-resizable border, except type IDs 1, 301 and 2, whose border is not
                    // changed here.
                    if (tmpObject.getTypeID() != 1 && tmpObject.getTypeID() != 301 && tmpObject.getTypeID() != 2) {

                        BaseBorder b = (BaseBorder) WidgetBorderFactory.getSelectedNonResizableBorder();
                        if (isInButton) {
                            b.setOffset(ddoPaintOffset);
                        } else {
                            b.setOffset(noOffset);
                        }
                        setBorder((Border) b);
                    }
                } else {
                    // Objects that are neither resizable nor selectable get the simple border when
                    // selected.
                    if(tmpObject != null){
                        setPreferredSize(tmpObject.getSize());
                    }
                    
                    BaseBorder b = (BaseBorder) WidgetBorderFactory.getSimpleBorder();
                    if (isInButton) {
                        b.setOffset(ddoPaintOffset);
                    } else {
                        b.setOffset(noOffset);
                    }
                    setBorder((Border) b);
                }
            }

            // Only the plain state restores the exact object size and an empty border, and tells
            // the move action to drop this widget as focused.
            if (!newState.isHovered() && !newState.isFocused() && !newState.isSelected()) {
                setPreferredSize(tmpObject.getSize());
                setBorder(BorderFactory.createEmptyBorder());
                if (null != moveAction) {
                    moveAction.removeFocussedWidget();
                }
            }

            // Validation is queued to run after the border and size changes made in this call.
            EventQueue.invokeLater(() -> {
                if (tmpScene != null) {
                    tmpScene.validate();
                }
            });
        }
    }

    /**
     * Unlike getParentWidget, which returns the widget this one was added to, this returns the
     * widget the scene maps to this node's parent node, or null when that node has no widget.
     */
    public Widget getParent() {
        org.openide.nodes.Node parent = treeNode.getParentNode();
        return scene.findWidget(parent);
    }

    /**
     * Returns the children widgets of this SingularWidget
     *
     * @return List of Children Widgets
     */
    public List<Widget> getWidgetChildren() {
        // The list has one entry per child node, in node order, and holds null for child nodes
        // without a widget.
        List<Widget> childWidgets = new ArrayList<>();
        Node[] objs = treeNode.getChildren().getNodes();
        if (objs.length > 0) {
            for (Node node : objs) {
                childWidgets.add(scene.findWidget(node));
            }
        }
        return childWidgets;
    }

    /**
     * If the passed in widget contains this widget as its parent
     *
     * @param widget The widget to check whether the singular widget is a member of
     * @return If there is a match or not
     */
    public boolean isParentOf(SingularWidget widget) {
        // Compares against the node-based getParent, so the relation follows the node tree.
        return (this == widget.getParent());
    }

    @Override
    public String toString() {
        return treeNode.getDisplayName();
    }

    /**
     * Whether the Object associated with this widget is movable
     *
     * @return true if it is movable else false
     */
    boolean isMovable() {
        return object.isMovable();
    }

    /**
     * Whether the Object associated with this widget is resizable
     *
     * @return true if it is resizable else false
     */
    boolean isResizable() {
        return object.isResizable();
    }

    /**
     * Recursively sets the location of children widgets of a concerned Widget.
     *
     * @param widget Widget whose children the location are to be set.
     * @param point Location the children widgets to be set.
     */
    public void setWidgetChildrenNewLocation(Widget widget, Point point) {
        // The given widget takes point as preferred location; each descendant is placed again from
        // its object's parent-relative location converted to page-scene coordinates, so moving a
        // parent carries all descendants along. The scene is repainted once per widget visited.
        widget.setPreferredLocation(point);

        org.openide.nodes.Node[] childObjs = ((SingularWidget) widget).getObjectNode().getChildren().getNodes();
        for (Node node : childObjs) {
            SingularWidget wid = (SingularWidget) (((ObjectScene)widget.getScene()).findWidget(node));
            PageScene pageScene = scene;
            if (wid != null) {
                wid.setWidgetChildrenNewLocation(wid, pageScene.convertLocalToPageScene(wid, wid.getObject().getLocation()));
            }
        }
        scene.repaint();
    }

    /**
     * Looks up the widgets of the child objects of a concerned node. Where the node has no child objects, or a child
     * object has no widget, a new widget is created for the node.
     *
     * @param node Node whose children widgets are looked up.
     * @return The last widget looked up or created.
     */
    public SingularWidget removeInvalidChildWidgets(AbstractNode node) {
        // Child objects are looked up in the scene by object rather than by node. Both creation
        // paths build a widget for node itself, not for a child, and this method neither adds the
        // new widgets to the scene nor registers them with addObject. With several missing
        // children each creation replaces the previous one and only the last is returned.
        SingularWidget childWidget = null;
        ContainerObject object = (ContainerObject) node.getLookup().lookup(ContainerObject.class);
        ContainerObject[] arrChilObjects = null;
        if (object.getAllObjects() != null) {
            arrChilObjects = object.getAllObjects().toArray(new ContainerObject[0]);
        }

        if (arrChilObjects == null || arrChilObjects.length == 0) {
            childWidget = new SingularWidget(scene, (BaseNode) node, sceneExplorerManager);
        }

        if (arrChilObjects != null) {
            for (ContainerObject childObject : arrChilObjects) {
                childWidget = (SingularWidget) scene.findWidget(childObject);
                if (childWidget == null) {
                    childWidget = new SingularWidget(scene, (BaseNode) node, sceneExplorerManager);
                }
            }
        }
        return childWidget;
    }

    /**
     * Sets the x position and location of the children widgets of the parameter widg object.
     *
     * @param objNode Node that is associated with the widget that we're going to arrange the children in.
     * @param widg the concerned widget that must be valid.
     */
    private void setLocationOfChildInListRecursively(org.openide.nodes.Node objNode, SingularWidget widg) {

        // Only x changes; each child keeps its y. The border offset applies only when the Draw
        // Border property exists and is true, and it passes through scene.convertLocalToScene.
        // Example: parent at x 40, drawn border 2 and a conversion that leaves (2, 2) as is put
        // every child at x 42; the recursion then aligns grandchildren to each child's new x.
        org.openide.nodes.Node[] childNodes = objNode.getChildren().getNodes();

        int listXLoc = widg.getPreferredLocation().x;
        int borderWidth = 0;
        ContainerObject contObject = widg.getObject();
        if (contObject.getDmProperty("Border Width") != null) {
            borderWidth = (int) contObject.getDmProperty("Border Width").getValue();
        }
        boolean drawBorder = false;
        if (contObject.getDmProperty("Draw Border") != null) {
            drawBorder = (boolean) widg.getObject().getDmProperty("Draw Border").getValue();
        }

        if (!drawBorder) {
            borderWidth = 0;
        }

        for (Node childNode : childNodes) {
            SingularWidget childWidget = (SingularWidget) scene.findWidget(childNode);
            if (childWidget != null) {
                Point childLocation = childWidget.getPreferredLocation();
                Point locationDueToBorderWidth = scene.convertLocalToScene(new Point(borderWidth, borderWidth));
                childLocation.x = listXLoc + locationDueToBorderWidth.x;
                childWidget.setPreferredLocation(childLocation);
                setLocationOfChildInListRecursively(childNode, childWidget);
            }
        }
    }

    /**
     * Recursively goes through the hierarchy and finds the children nodes to perform appropriate resizing actions on.
     * Location and size of each child are multiplied by the resize factors, and the new bounds are passed through the
     * resize strategy of the child widget.
     *
     * @param changeInWidth Multiplying factor that is used to adjust widths of the children widgets.
     * @param changeInHeight Multiplying factor that is used to adjust heights of the children widgets.
     * @param widget Widget which is concerned with this operation.
     * @param flag If True, the old child bounds are taken from widgetsToResize instead of the child objects.
     * @param widgetsToResize HashMap of child widgets against their old bounds. Only used if the flag is set.
     */
    public void resizeChild(float changeInWidth, float changeInHeight, Widget widget, boolean flag, HashMap<SingularWidget, Rectangle> widgetsToResize) {

        org.openide.nodes.AbstractNode listNode = ((SingularWidget) widget).getObjectNode();
        org.openide.nodes.Node[] childNodes = listNode.getChildren().getNodes();
        for (Node childNode : childNodes) {
            // Children are found by node in the scene; nodes without a widget are skipped along
            // with their subtrees.
            SingularWidget childwidg = (SingularWidget) (SingularWidget) (((ObjectScene)widget.getScene()).findWidget(childNode));
            if (childwidg != null) {
                PageScene pageScene = (PageScene) childwidg.getScene();
                childwidg.getPreferredBounds();
                Rectangle currentBounds = childwidg.getObject().getBounds();
                Rectangle oldChildWidBounds = new Rectangle();
                // With flag set, the old bounds come from widgetsToResize, which must hold an
                // entry for every child widget reached, at every depth; otherwise the child's
                // current object bounds serve as old bounds.
                if (flag) {
                    oldChildWidBounds = widgetsToResize.get(childwidg);
                } else {
                    oldChildWidBounds = childwidg.getObject().getBounds();
                }
                Point oldChildWidLocation = oldChildWidBounds.getLocation();
                // Size and location are both scaled and rounded. Example: width grows from 200 to
                // 300, so changeInWidth is 1.5 and a child at x 20 with width 40 becomes x 30,
                // width 60, while a height factor of 1 leaves y and height alone.
                int newChildWidth = Math.round((changeInWidth) * (oldChildWidBounds.width));

                int newChildHeight = Math.round((changeInHeight) * (oldChildWidBounds.height));

                // This test uses the object of the widget the method is called on, not the widget
                // argument. For type ID 10 the width is capped at that object's width less twice
                // its border width when Draw Border is true, and the height at Item Height less
                // the same amount: width 120, drawn border 2, Item Height 30 allow at most 116 by
                // 26.
                if (getObject().getTypeID()==10){
                    int border=0;
                    int itemHeight=(Integer)getObject().getDmProperty("Item Height").getValue();
                    if((Boolean)getObject().getDmProperty("Draw Border").getValue())
                            border=2*getObject().getBorderWidth();
                    newChildWidth = Math.min(newChildWidth, getObject().getSize().width - border);
                    newChildHeight = Math.min(newChildHeight, itemHeight-border);

                }
                // A scaled height of 0 or less falls back to the old height; width has no such
                // fallback.
                if (newChildHeight <= 0) {
                    newChildHeight = oldChildWidBounds.height;
                }
                int newChildXLoc = Math.round((changeInWidth) * (oldChildWidLocation.x));

                int newChildYLoc = Math.round((changeInHeight) * (oldChildWidLocation.y));
                Rectangle newChildBounds = null;

                // Type IDs 17 and 262 are forced square with the smaller side: 60 by 40 becomes 40
                // by 40.
                if (childwidg.getObject().getTypeID() == 17 || childwidg.getObject().getTypeID() == 262) {
                    newChildBounds = new Rectangle(newChildXLoc, newChildYLoc, Math.min(newChildWidth, newChildHeight), Math.min(newChildWidth, newChildHeight));
                } else {
                    newChildBounds = new Rectangle(newChildXLoc, newChildYLoc, newChildWidth, newChildHeight);
                }
                // The proposed bounds pass through the child's ResizeStrategy as if dragged by the
                // top-right control point; when the child has no strategy or it returns null, the
                // child and its subtree are left unchanged.
                ResizeStrategy resizeStratgy = childwidg.getResizeStrategy();
                if (resizeStratgy != null) {
                    Rectangle newBoundsByStrtaegy = childwidg.getResizeStrategy().boundsSuggested(childwidg, currentBounds, newChildBounds, ResizeProvider.ControlPoint.TOP_RIGHT);
                    if (newBoundsByStrtaegy != null) {
                        // The suggested location is parent-relative: the object takes it directly
                        // and the widget gets it converted to page-scene coordinates; recursion
                        // then scales the grandchildren with the same factors.
                        childwidg.getObject().setLocation(newBoundsByStrtaegy.getLocation());
                        Point newChildLocAfterStrategy = pageScene.convertLocalToPageScene(childwidg, newBoundsByStrtaegy.getLocation());
                        childwidg.setPreferredLocation(newChildLocAfterStrategy);
                        childwidg.setWidgetSize(newBoundsByStrtaegy.getSize());
                        childwidg.setPreferredSize(newBoundsByStrtaegy.getSize());
                        childwidg.revalidate();
                        resizeChild(changeInWidth, changeInHeight, childwidg, flag, widgetsToResize);
                    }
                }

            }
        }
    }

    /**
     * Recursively goes through the hierarchy and finds the children nodes to perform appropriate resizing actions on.
     * x and y stay the same, while width and height are set to the given size, reduced by the border width if the
     * parent draws a shadow.
     *
     * @param widget Widget which is concerned with this operation.
     * @param width New width of the children.
     * @param height New height of the children.
     * @param flag If True, the old child bounds are taken from widgetsToResize instead of the child objects.
     * @param widgetsToResize HashMap of child widgets against their old bounds. Only used if the flag is set.
     */
    public void resizeChild(Widget widget, int width, int height, boolean flag, HashMap<SingularWidget, Rectangle> widgetsToResize) {

        SingularWidget parent = (SingularWidget) widget;
        org.openide.nodes.AbstractNode listNode = parent.getObjectNode();
        org.openide.nodes.Node[] childNodes = listNode.getChildren().getNodes();

        int newChildWidth = 0;

        int newChildHeight = 0;
        int newChildXLoc = 0;
        int newChildYLoc = 0;


        for (Node childNode : childNodes) {

            SingularWidget childwidg = (SingularWidget) (SingularWidget) (((ObjectScene)widget.getScene()).findWidget(childNode));
            if (childwidg != null) {

                PageScene pageScene = (PageScene) childwidg.getScene();

                Rectangle oldChildWidBounds = new Rectangle();
                if (flag) {
                    oldChildWidBounds = widgetsToResize.get(childwidg);
                } else {
                    oldChildWidBounds = childwidg.getObject().getBounds();
                }




                // Border width and shadow come from the parent's properties, missing ones counting
                // as 0 and false. With a shadow each child's size is reduced by four border widths
                // on each axis: parent 200 by 100 with border 3 gives 188 by 88.
                DmPropertyBase borderWidthProperty = parent.getObject().getDmProperty("Border Width");
                DmPropertyBase drawShadowProperty = parent.getObject().getDmProperty("Draw Shadow");
                int borderWidth = 0;
                boolean drawShadow = false;
                if (borderWidthProperty != null) {
                    borderWidth = (Integer) borderWidthProperty.getValue();
                }
                if (drawShadowProperty != null) {
                    drawShadow = (Boolean) drawShadowProperty.getValue();
                }

                if (drawShadow) {
                    newChildWidth = width - 4 * borderWidth;
                    newChildHeight = height - 4 * borderWidth;

                } else {
                    newChildWidth = width;
                    newChildHeight = height;
                }
                // The child's location is kept and only the size changes; a non-positive height
                // falls back to the old one.
                newChildXLoc = oldChildWidBounds.x;
                newChildYLoc = oldChildWidBounds.y;

                if (newChildHeight <= 0) {
                    newChildHeight = oldChildWidBounds.height;
                }
                Rectangle newChildBounds = null;
                if (childwidg.getObject().getTypeID() == 17 || childwidg.getObject().getTypeID() == 262) {
                    newChildBounds = new Rectangle(newChildXLoc, newChildYLoc, Math.min(newChildWidth, newChildHeight), Math.min(newChildWidth, newChildHeight));
                } else {
                    newChildBounds = new Rectangle(newChildXLoc, newChildYLoc, newChildWidth, newChildHeight);
                }
                // No ResizeStrategy is consulted here, unlike the factor-based overload. Each
                // child then passes its own new object size down, so grandchildren are sized from
                // the child and its own border and shadow properties.
                childwidg.getObject().setLocation(newChildBounds.getLocation());
                Point newChildLocAfterStrategy = pageScene.convertLocalToPageScene(childwidg, newChildBounds.getLocation());
                childwidg.setPreferredLocation(newChildLocAfterStrategy);
                childwidg.setWidgetSize(newChildBounds.getSize());
                childwidg.setPreferredSize(newChildBounds.getSize());
                childwidg.revalidate();
                resizeChild(childwidg, childwidg.getObject().getSize().width, childwidg.getObject().getSize().height, flag, widgetsToResize);

            }
        }
    }

    /**
     * Creates a new interaction layer as a child of this widget.
     *
     * @param scene the scene of the layer
     * @return the interaction layer
     */
    private LayerWidget getInteractionLayer(PageScene scene) {
        // The instanceof test holds whenever object is non-null, so each such call adds a new
        // LayerWidget as a child of this widget; the scene's shared layer is returned only when
        // object is null.
        if (getObject() instanceof ContainerObject) {
            LayerWidget interactionLayer = new LayerWidget(scene);
            addChild(interactionLayer);
            return interactionLayer;
        }
        return scene.getInterLayer();
    }

    /**
     * Gets a MoveStrategyProvider, where the behaviour of moving a widget is explained
     *
     * @return the move strategy of this widget
     */
    public AlignWithMoveStrategyProvider getMoveStrategy() {
        return moveStrategy;
    }

    private class WidgetInplaceEditor implements TextFieldInplaceEditor {

        public boolean isEnabled(Widget widget) {
            // Enabled state and text come from this widget's object's in-place editor; the widget
            // argument is not consulted.
            return object.getInplaceEditor().isEnabled();
        }

        public String getText(Widget widget) {
            return object.getInplaceEditor().getText();
        }

        public void setText(Widget widget, String text) {
            object.getInplaceEditor().setText(text);
            // The scene is validated after the text is set, so layout runs again for the changed
            // object.
            scene.validate();
        }
    }

    private class WidgetHoverProvider implements HoverProvider {

        public void widgetHovered(Widget widget) {
            // Hovering sets the default arrow cursor on the widget.
            widget.setCursor(new java.awt.Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    private class WidgetResizeProvider implements ResizeProvider {

        public WidgetResizeProvider() {
        }

        @Override
        public void resizingStarted(Widget widget) {
        }

        @Override
        public void resizingFinished(Widget widget) {
            // After a resize the scene is validated, the widget painted, and both the Swing view
            // and the scene repainted.
            scene.validate();
            widget.paint();
            widget.getScene().getView().repaint();
            widget.getScene().repaint();
            if (scene instanceof PageScene) {
                PageTopComponent top = scene.getTopComponent();
                UndoRedoManager undoRedo = (UndoRedoManager) top.getUndoRedo();
            }
        }
    }

    private class WidgetSelectProvider implements SelectProvider {

        public boolean isAimingAllowed(Widget widget, Point point, boolean invertSelection) {
            // Aiming is refused whatever invertSelection is.
            if (invertSelection) {
                return false;
            } else {
                return false;
            }        
        }

        public boolean isSelectionAllowed(Widget widget, Point point, boolean invertSelection) {
            // Any widget using this provider accepts selection.
            return true;
        }

        @Override
        public void select(Widget widget, Point point, boolean invertSelection) {
            // The widget is mapped back to its node through the scene; when none is found the new
            // selection stays empty, which clears the explorer selection below.
            org.openide.nodes.Node selectedNode = (Node) scene.findObject(widget);

            Set<Node> newListOfSelectedNodes = new LinkedHashSet<>();
            if (selectedNode != null) {
                //check to see if node is a child of a multi selectable node
                Node parentNode = selectedNode;
                if (parentNode != null) {
                    Node topmostListNode = null;
                    // The walk goes all the way to the root and overwrites topmostListNode at each
                    // match, so the highest ancestor of type ID 10, 6, 5 or 401 wins. Example: a
                    // node under a type 6 node that itself lies under a type 10 node selects the
                    // type 10 node.
                    while (parentNode.getParentNode() != null) {
                        parentNode = parentNode.getParentNode();
                        ContainerObject obj = (ContainerObject) parentNode.getLookup().lookup(ContainerObject.class);
                        if (obj != null) {
                            int typeID = obj.getTypeID();
                            switch (typeID) {
                                case 10:
                                case 6:
                                case 5:
                                case 401:
                                    topmostListNode = parentNode;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    if (topmostListNode != null) {
                        selectedNode = topmostListNode;
                    }

                }

                Set<Node> alreadySelectedNodes = scene.getSelectedNodes(); 
                // A plain click on a node that is part of a multi-selection returns early, leaving
                // the selection, the scene and the explorer untouched; otherwise the node alone
                // becomes the selection.
                if (!invertSelection) {
                    if (alreadySelectedNodes.size() > 1) {
                        if (alreadySelectedNodes.contains(selectedNode)) {
                            return;
                        }
                    }
                    newListOfSelectedNodes.add(selectedNode);
                } else {
                    // With invertSelection an unselected node joins the current selection only
                    // when the object's selection strategy accepts it alongside the selected
                    // objects, otherwise it replaces them; an already selected node is removed
                    // from the set.
                    Set<ContainerObject> alreadySelectedObjects = new LinkedHashSet<>();
                    for (Node nextNode : alreadySelectedNodes) {
                        alreadySelectedObjects.add((ContainerObject) nextNode.getLookup().lookup(ContainerObject.class));
                    }
                    if (!alreadySelectedNodes.contains(selectedNode)) {
                        boolean canSelectAll = ((SingularWidget) widget).getObject().getSelectionStrategy().suggestSelection(alreadySelectedObjects);
                        if (canSelectAll) {
                            newListOfSelectedNodes.addAll(alreadySelectedNodes);
                            newListOfSelectedNodes.add(selectedNode);
                        } else {
                            newListOfSelectedNodes.add(selectedNode);
                        }
                    } else {
                        newListOfSelectedNodes.addAll(alreadySelectedNodes);
                        newListOfSelectedNodes.remove(selectedNode);
                    }
                }
            }
            scene.validate();
            scene.repaint();
                // The project tree and the scene's ExplorerManager receive the same set, tree
                // first; a veto from the explorer is printed and the tree keeps the new selection.
                UIUtils.selectInProjectTree(newListOfSelectedNodes);
            try {
                sceneExplorerManager.setSelectedNodes(newListOfSelectedNodes.toArray(new Node[newListOfSelectedNodes.size()]));
                } catch (PropertyVetoException ex) {
                SystemUtils.printStackTrace(ex, true);
                }
        }
    }

    private class WidgetContextMenuProvider implements PopupMenuProvider {

        public JPopupMenu getPopupMenu(Widget widget, Point point) {
            // The menu is built from this widget's node actions in context mode, not from the
            // widget argument, with the top component as the component for
            // Utilities.actionsToPopup.
            Action[] actions = treeNode.getActions(true);
            return Utilities.actionsToPopup(actions, ((PageScene) (scene)).getTopComponent());
        }
    }

    private class MouseActions extends WidgetAction.Adapter {

        MouseListener mouseListeners[] = null;
        Component component = null;

        /**
         * Stores the AWT mouse listeners and the component that forwarded events name as their
         * source.
         */
        MouseActions(MouseListener[] mouseListeners, Component component) {
            this.mouseListeners = mouseListeners;
            this.component = component;
        }

        public @Override
        State mouseClicked(Widget widget, WidgetMouseEvent event) {
            for (MouseListener mouseListener : mouseListeners) {
                // Each listener receives a new MouseEvent built from the widget event, with the
                // widget event point as coordinates; returning CONSUMED keeps later actions in the
                // chain from seeing the event. Pressed and released are forwarded the same way
                // below.
                MouseEvent mouseEvent = new MouseEvent(component, (int) event.getEventID(), event.getWhen(), event.getModifiers(), event.getPoint().x, event.getPoint().y, event.getClickCount(), false);
                mouseListener.mouseClicked(mouseEvent);
            }
            widget.repaint();
            return State.CONSUMED;
        }

        public @Override
        State mousePressed(Widget widget, WidgetMouseEvent event) {
            for (MouseListener mouseListener : mouseListeners) {
                MouseEvent mouseEvent = new MouseEvent(component, (int) event.getEventID(), event.getWhen(), event.getModifiers(), event.getPoint().x, event.getPoint().y, event.getClickCount(), false);
                mouseListener.mousePressed(mouseEvent);
            }
            widget.repaint();
            return State.CONSUMED;
        }

        public @Override
        State mouseReleased(Widget widget, WidgetMouseEvent event) {
            for (MouseListener mouseListener : mouseListeners) {
                MouseEvent mouseEvent = new MouseEvent(component, (int) event.getEventID(), event.getWhen(), event.getModifiers(), event.getPoint().x, event.getPoint().y, event.getClickCount(), false);
                mouseListener.mouseReleased(mouseEvent);
            }
            widget.repaint();
            return State.CONSUMED;
        }
    }

    private class KeyActions implements KeyListener {

        @Override
        public void keyTyped(KeyEvent e) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public void keyPressed(KeyEvent e) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public void keyReleased(KeyEvent e) {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }

    private class ObjectNodeListener implements NodeListener {

        public void childrenAdded(NodeMemberEvent event) {
            try {
                if (event.isAddEvent()) {
                    final org.openide.nodes.Node[] nodeList = event.getDelta();

                    // Added nodes are processed later on the event thread, with the delta array
                    // captured as a final local for that run.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public synchronized void run() {
                            try {
                                if (nodeList != null) {
                                    for (Node listedNode : nodeList) {
                                        // Widgets are built for every added node and its subtree
                                        // before any selection change.
                                        addChildrenHierarchy(listedNode);
                                    }
                                    Set<Node> addedNodes = new LinkedHashSet<>();
                                    for (Node node : nodeList) {
                                        addedNodes.add(node);
                                    }

                                    // Whether the added nodes get selected depends only on the
                                    // first node's parent: its object is fetched with getObject
                                    // and its own ID, and unless that is a NoAutoFocusOnChildren,
                                    // the added nodes are selected in the project tree, the
                                    // ExplorerManager and the scene.
                                    if (nodeList[0] != null) {
                                        if (nodeList[0].getParentNode() != null) {
                                            ContainerObject parentContainerObject = (ContainerObject) nodeList[0].getParentNode().getLookup().lookup(ContainerObject.class);
                                            if (!(parentContainerObject.getObject(parentContainerObject.getID()) instanceof NoAutoFocusOnChildren))
                                            {
                                                UIUtils.selectInProjectTree(addedNodes);
                                            try {
                                                    if (sceneExplorerManager != null) {
                                                    sceneExplorerManager.setSelectedNodes(nodeList);
                                                }
                                            } catch (PropertyVetoException ex) {
                                                SystemUtils.printStackTrace(ex, true);
                                            }
                                            if (scene!=null){
                                            (scene).setSelectedObjects(addedNodes);
                                        }
                                            }
                                    }
                                }
                                }
                            } catch (PropertyVetoException ex) {
                                // A veto raised while building widgets ends this run with a
                                // printed stack trace, and a ConcurrentModificationException only
                                // writes a line to standard output.
                                SystemUtils.printStackTrace(ex, true);
                            } catch (ConcurrentModificationException ex) {
                                System.out.println("catch progress dialog");
                            }
                        }
                    });
                }
            } catch (Exception e) {
            }
        }

        /**
         * Only object nodes (BaseNode, as in createWidgetsforChildren) without a widget are handled.
         * An existing widget also stops the recursion for its subtree.
         */
        private void addChildrenHierarchy(Node node) throws PropertyVetoException {
            PageScene tmpScene = scene;
            if (node instanceof BaseNode && tmpScene != null) {
                Widget widget = tmpScene.findWidget(node);
                if (widget == null) {
                    SingularWidget wid = new SingularWidget(tmpScene, (BaseNode)node, sceneExplorerManager);

                    if (wid != null) {

                        wid.setCheckClipping(false);

                        // The depth is computed before the widget is in the scene, through the
                        // node-based parent and sibling lookups; placing it after its previous
                        // sibling's subtree keeps children after their parents in paint order.
                        int newDepth = wid.calculateCorrectDepth();
                        tmpScene.addChild(newDepth, wid);
                        Set<SingularWidget> focWidget = tmpScene.getSelectedWidgets();
                        for (SingularWidget singularWidget : focWidget) {
                            ObjectState.createNormal();
                        }

                        // Registering with addObject lets findWidget return this widget for the
                        // node from now on, so later passes skip the node instead of building a
                        // second widget.
                        tmpScene.addObject(node, wid);

                        //set Preferred location
                        Point loc = tmpScene.convertLocalToPageScene(wid, wid.getObject().getLocation());
                        // The preferred location is the object's parent-relative location
                        // converted into page-scene coordinates.
                        wid.setPreferredLocation(loc);
                        wid.revalidate();

                        //set state to normal
                        ObjectState st = ObjectState.createNormal();
                        // The new widget starts in the normal, unselected state.
                        ObjectState newst = st.deriveSelected(false);
                        wid.setState(newst);
                        tmpScene.validate();
                        // This arranges the children of the widget owning the listener, which can
                        // already build widgets for nodes further down; the findWidget check skips
                        // those when the recursion reaches them.
                        reArrangeChildWidgets();

                        // The preferred size is set 12 larger on each axis after the arrangement;
                        // when the parent widget has type ID 10, its children are arranged as
                        // well.
                        Dimension adjustedDimention = new Dimension(wid.getObject().getSize().width + 12, wid.getObject().getSize().height + 12);
                        wid.setPreferredSize(adjustedDimention);

                        Node parentNode = node.getParentNode();
                        SingularWidget rearrangeForParentWidget = null;
                        if (parentNode != null) {
                            rearrangeForParentWidget = (SingularWidget) tmpScene.findWidget(parentNode);
                            if (rearrangeForParentWidget != null && rearrangeForParentWidget.getObject().getTypeID() == 10) {
                                reArrangeChildWidgets(rearrangeForParentWidget);
                            }
                        }
                        tmpScene.validate();
                        tmpScene.repaint();
                        Children children = node.getChildren();
                        // Child nodes are handled after this widget exists, so their depth and
                        // location are computed against it.
                        if (children.getNodesCount() > 0) {
                            org.openide.nodes.Node[] childrenNodes = children.getNodes();
                            for (Node childrenNode : childrenNodes) {
                                addChildrenHierarchy(childrenNode);
                            }
                        }
                    }

                }
            }
        }

        public void childrenRemoved(NodeMemberEvent event) {
        }

        public void destroyNodesWidgets(Node[] nodesWidgetsToRemove) {
            // Descendants are handled first, depth first, so the deepest widgets are unmapped
            // before their parents.
            for (Node currentNodeToRemove : nodesWidgetsToRemove) {
                Node[] childNodes = currentNodeToRemove.getChildren().getNodes();
                if (childNodes != null) {
                    if (childNodes.length > 0) {
                        destroyNodesWidgets(childNodes);
                    }
                }
                PageScene sceneTmp = scene;
                if (sceneTmp != null) {
                    Widget widget = sceneTmp.findWidget(currentNodeToRemove);
                    Node newNodeToSelect = null;
                    Set<Node> nodeSet = new HashSet<>();
                    if (widget != null) {

                        if (currentNodeToRemove instanceof AbstractBaseNode) {
                            AbstractBaseNode baseNode = (AbstractBaseNode) currentNodeToRemove;
                            // The node to select next is the previous sibling, else the next
                            // sibling, else the parent base node; it is gathered only for
                            // AbstractBaseNode nodes.
                            newNodeToSelect = baseNode.getPreviousSibling();
                            if (newNodeToSelect == null) {
                                newNodeToSelect = baseNode.getNextSibling();
                                if (newNodeToSelect == null) {
                                    newNodeToSelect = baseNode.getParentBaseNode();
                                }
                            }
                            if (newNodeToSelect != null) {
                                nodeSet.add(newNodeToSelect);
                            }
                        }
                        // The mapping is removed at once, while the widget itself is removed later
                        // on the event thread and only if it is still a direct child of the scene.
                        // Each removed node queues its own run, so the selection set by the last
                        // queued run, the one for the top node, is what remains.
                        sceneTmp.removeObject(currentNodeToRemove);
                        EventQueue.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                if (sceneTmp != null) {
                                    if (widget.getParentWidget() == sceneTmp) {
                                        sceneTmp.removeChild(widget);
                                    }
                                    sceneTmp.setSelectedNodes(nodeSet);
                                    sceneTmp.validate();
                                    sceneTmp.repaint();
                                }
                            }
                        });
                    }
                }
            }
        }

        public void childrenReordered(NodeReorderEvent ev) {
            // Any reorder of this node's children recomputes their depths through changeZOrder.
            changeZOrder();
        }

        public void nodeDestroyed(NodeEvent event) {
            Node nodeDestroyed = event.getNode();
            // The destroyed node's widget and the widgets of its whole subtree are removed.
            destroyNodesWidgets(new Node[]{nodeDestroyed});
        }

        public void setObjectVisibility(SingularWidget wid, boolean visible) {
            // Visibility is applied to the widget and, through the node tree, to every descendant
            // that has a widget.
            wid.setVisible(visible);
            AbstractNode listNode = wid.getObjectNode();
            org.openide.nodes.Node[] childNodes = listNode.getChildren().getNodes();
            for (Node childNode : childNodes) {
                SingularWidget widg = (SingularWidget) scene.findWidget(childNode);
                if (widg != null) {
                    setObjectVisibility(widg, visible);
                }
            }
        }

        /**
         * Rearranges the child widgets.
         *
         */
        public void reArrangeChildWidgets() {
            SingularWidget thisWidget = SingularWidget.this;
            // Arranges the children of the widget that owns this listener.
            reArrangeChildWidgets(thisWidget);
        }

        /**
         * Rearranges the child widgets.
         *
         * @param widget the widget that we're going to arrange the children in.
         *
         */
        public void reArrangeChildWidgets(Widget widget) {

            SingularWidget thisWidget = (SingularWidget) widget;
            PageScene pageScene = SingularWidget.this.scene;
            ContainerObject thisObject = thisWidget.getObject();
            AbstractNode thisObjectNode = thisWidget.getObjectNode();
            Node[] childNodes = thisObjectNode.getChildren().getNodes();
            for (Node node : childNodes) {
                ContainerObject childObject = (ContainerObject) (node.getLookup().lookup(ContainerObject.class));
                if (childObject == null) {
                    continue; // the Animations node under an object has no object of its own
                }

                // A child is handled only when its bounds lie fully inside the rectangle from (0,
                // 0) to the parent object's size. Example: parent 100 by 50 and child bounds (90,
                // 10, 20, 10) reach x 110, so that child's widget is neither created nor moved.
                int listObjInnerWidth = thisObject.getSize().width;
                int listObjInnerHeight = thisObject.getSize().height;

                Rectangle thisObjectInnerBounds = new Rectangle(0, 0, listObjInnerWidth, listObjInnerHeight);

                Rectangle childObjectBounds = childObject.getBounds();

                if (thisObjectInnerBounds.contains(childObjectBounds)) {
                    SingularWidget childWidget = (SingularWidget) pageScene.findWidget(node);

                    // Missing widgets are created, inserted at their computed depth and registered
                    // with the scene here, so this method builds widgets as well as moving them.
                    if (childWidget == null) {
                        childWidget = new SingularWidget(pageScene, (BaseNode) node, sceneExplorerManager);
                        childWidget.setCheckClipping(false);
                        SingularWidget parent = (SingularWidget) getParent();
                        int newDepth = childWidget.calculateCorrectDepth();
                        pageScene.addChild(newDepth, childWidget);

                        pageScene.addObject(node, childWidget);

                        pageScene.validate();

                    }

                    // Contained children are placed from their object's parent-relative location
                    // and sized exactly to the object, without the 12-pixel margin, then their own
                    // children are arranged the same way.
                    Point widgetLocation = pageScene.convertLocalToPageScene(childWidget, childObject.getLocation());
                    childWidget.setPreferredLocation(widgetLocation);

                    Dimension widgetSize = new Dimension(childWidget.getObject().getSize().width, childWidget.getObject().getSize().height);
                    childWidget.setPreferredSize(widgetSize);

                    childWidget.revalidate();

                    reArrangeChildWidgets(childWidget);
                }
            }
            // One validation is queued per call, after every child at this level is placed.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    scene.validate();
                }
            });
        }

        /**
         * Configures how SingularWidget must react to changes in various properties.
         *
         * @param evt is the PropertyChangeEvent that describes property that has been changed for particular child node.
         *
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt) {

            if (scene != null) {

                // The source is cast to AbstractNode and mapped to its widget; events for nodes
                // without a widget are ignored.
                AbstractNode objNode = (AbstractNode) evt.getSource();
                final SingularWidget widg = (SingularWidget) scene.findWidget(objNode);

                if (widg == null) {
                    return;
                }
                final PropertyChangeEvent evt1 = evt;

                // Runs only when the item count shrinks, compared as integers parsed from the
                // string forms of the old and new values: 5 to 3 qualifies, 3 to 5 does not.
                if (evt.getPropertyName().equals("Number Of List Items") &&
                        Integer.parseInt(evt.getOldValue().toString()) > Integer.parseInt(evt.getNewValue().toString())) {

                    if (widg.getListChildren() == null) {
                    }

                    // A CopyOnWriteArrayList copy is iterated so entries can leave the live list
                    // during the loop; each list child whose object is no longer among the
                    // widget's child objects is removed from the list and from its parent widget.
                    CopyOnWriteArrayList<SingularWidget> listToCheck = new CopyOnWriteArrayList<>(widg.getListChildren());

                    for (SingularWidget currWidg : listToCheck) {
                        boolean objectToDelete = true;
                        for (ContainerObject object : widg.getObject().getAllChildObjects()) {
                            if (currWidg.getObject().equals(object)) {
                                objectToDelete = false;
                                break;
                            }

                        }

                        if (objectToDelete == true) {
                            widg.getListChildren().remove(currWidg);
                            currWidg.removeFromParent();

                        }
                    }
                }
                /* change children location when the location changes */
                if (evt.getPropertyName().equalsIgnoreCase("X Location") || evt.getPropertyName().equalsIgnoreCase("Y Location")) {
                    // Property names are matched ignoring case; the widget's new page-scene
                    // location is pushed down to all descendants through
                    // setWidgetChildrenNewLocation.
                    Point newLoc = widg.getObject().getLocation();
                    PageScene pageScene = SingularWidget.this.scene;
                    newLoc = pageScene.convertLocalToPageScene(widg, newLoc);
                    widg.setWidgetChildrenNewLocation(widg, newLoc);

                    EventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            scene.validate();
                        }
                    });
                }

                if (evt.getPropertyName().equalsIgnoreCase("Width") || evt.getPropertyName().equalsIgnoreCase("Height")) {

                        // Proportional child resizing follows the top component's flag, forced on
                        // for type IDs 4 and 5 and off for 261.
                        boolean resizeFlag = ((PageScene) widg.getScene()).getTopComponent().getResizeChildFlag();
                    if (widg.getObject().getTypeID() == 4 ||
                             widg.getObject().getTypeID() == 5) {
                        resizeFlag = true;
                    }
                    if (widg.getObject().getTypeID() == 261){
                        resizeFlag=false;
                    }

                    // Type IDs 6 and 401 give their children the full new size through the
                    // size-based resizeChild instead of the proportional path.
                    if (widg.getObject().getTypeID() == 6 ||
                            widg.getObject().getTypeID() == 401) {

                        resizeChild(widg, widg.getObject().getSize().width, widg.getObject().getSize().height, false, null);
                        resizeFlag = true;

                        } else {

                            if (resizeFlag) {

                            // The numerator is cast to float, so 300 over 200 gives 1.5 rather
                            // than 1; only the changed axis gets the factor, the other stays 1.
                            // The "Resize Child" system property is true only while the call below
                            // runs.
                            System.setProperty("Resize Child", "true");
                            float value = (((float) ((Integer) evt.getNewValue())) / ((Integer) evt.getOldValue()));
                            float changeInWidth = 1.0f;
                            float changeInHeight = 1.0f;

                            if (evt.getPropertyName().equalsIgnoreCase("Width")) {
                                changeInWidth = value;
                            }
                            if (evt.getPropertyName().equalsIgnoreCase("Height")) {
                                changeInHeight = value;
                            }

                            // This call runs on the widget owning the listener, whose object is
                            // the one checked for type ID 10 inside resizeChild, while widg
                            // supplies the children.
                            resizeChild(changeInWidth, changeInHeight, widg, false, null);
                            System.setProperty("Resize Child", "false");
                        }
                    }
                        // The Swing component takes the new object size; the widget's preferred
                        // size is 12 larger on each axis unless its parent widget has type ID 10,
                        // in which case it is exact, and it is not changed when there is no parent
                        // widget.
                        Dimension size = widg.getObject().getSize();

                        ((JComponent)widg.getObject().getComponent()).setSize(size);

                        Dimension adjustedDimention = new Dimension(size.width + 12, size.height + 12);
                        SingularWidget parentSingularWidget = (SingularWidget) widg.getParent();
                        if (parentSingularWidget != null) {
                            if (((SingularWidget) widg.getParent()).getObject().getTypeID() != 10) {
                                widg.setPreferredSize(adjustedDimention);
                            } else {
                                widg.setPreferredSize(new Dimension(size.width, size.height));
                            }
                        }

                    // Under a type ID 10 object the children are realigned horizontally after
                    // every width or height change.
                    if (10 == (widg.getObject().getTypeID())) {
                        setLocationOfChildInListRecursively(objNode, widg);
                    }
                }

                // These property names, matched ignoring case, trigger reArrangeChildWidgets in
                // the deferred run below.
                final boolean reArrangeChildWidgets = evt.getPropertyName().equalsIgnoreCase("List Items") || evt.getPropertyName().equalsIgnoreCase("Preview Value") ||
                        evt.getPropertyName().equalsIgnoreCase("List Item Mode") || evt.getPropertyName().equalsIgnoreCase("Items Visible (Editing Mode)") ||
                        evt.getPropertyName().equalsIgnoreCase("Items Visible (Normal Mode)") || evt.getPropertyName().equalsIgnoreCase("Item Height");
                // Rearrangement and the visibility change apply to the widget owning the listener
                // and its descendants, and widg is revalidated last; Is Visible expects a Boolean
                // new value.
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        if (reArrangeChildWidgets) {
                            reArrangeChildWidgets();
                        }
                        if (evt1.getPropertyName().equalsIgnoreCase("Is Visible")) {
                            setObjectVisibility(SingularWidget.this, (Boolean) evt1.getNewValue());
                        }

                        if (widg != null) {
                            widg.revalidate();
                        }
                    }

                }
                );
            }
        }
    }

    class DragDropAcceptProvider implements AcceptProvider {

        /**
         * PasteType found by the last isAcceptable call; accept pastes it, so it relies on an
         * accepting isAcceptable having run for the same drag.
         */
        private PasteType pt = null;

        public ConnectorState isAcceptable(Widget widget, Point point, Transferable transferable) {
            // The node offers a PasteType for copy or move at index 0; none means the drop is
            // rejected.
            pt = ((SingularWidget) widget).getObjectNode().getDropType(transferable, DnDConstants.ACTION_COPY_OR_MOVE, 0);
            if (pt != null) {
                Object obj = null;
                Image dragImage = null;
                try {
                    // A drag image is looked up only in data of NEW_OBJECT_FLAVOR, read as a
                    // Lookup; other flavors leave it null and the drop is still accepted.
                    obj = transferable.getTransferData(FlavorConstants.NEW_OBJECT_FLAVOR);
                    if (obj != null) {
                        Lookup lookup = (Lookup) obj;
                        dragImage = (Image) lookup.lookup(Image.class);
                    }
                }catch(UnsupportedFlavorException e){
                } catch (IOException ex) {
                    LOGGER.logp(Level.SEVERE, this.getClass().getName(), "DragDropAcceptProvider.isAcceptable", "IO Exception", ex);
                    SystemUtils.printStackTrace(ex, true);
                }

                if (dragImage != null) {
                    JComponent view = scene.getView();
                    Graphics2D g2 = (Graphics2D) view.getGraphics();
                    Rectangle visRect = view.getVisibleRect();
                    // The visible part of the view is repainted at once, covering an image drawn
                    // for an earlier position, then the drag image is drawn on the view's graphics
                    // translated to the point.
                    view.paintImmediately(visRect.x, visRect.y, visRect.width, visRect.height);
                    g2.drawImage(dragImage,
                            AffineTransform.getTranslateInstance(point.getLocation().getX(), point.getLocation().getY()),
                            null);
                }
                return ConnectorState.ACCEPT;
            }
            return ConnectorState.REJECT;
        }

        public void accept(Widget widget, Point point, Transferable transferable) {
            try {
                // Pasting performs the drop and the scene is validated afterwards; an I/O failure
                // is only logged.
                pt.paste();
                scene.validate();
            } catch (IOException ex) {
                LOGGER.logp(Level.SEVERE, this.getClass().getName(), "DragDropAcceptProvider.accept", "IO Exception", ex);
            }
        }
    }
}
