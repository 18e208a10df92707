/*
 * Hosts the editing window for one page: a scrollable PageScene view with a toolbar for zoom,
 * alignment, z-order, resize mode, rulers, snap-to-object and snap-to-grid, plus optional left and
 * top RulerWidgets and a satellite view shown in the shared SatelliteTopComponent. The constructor
 * has to build the Swing controls first, then the scene and its view, then the lookup listener
 * before attaching it, then the drop target, because each step reads fields the one before it set.
 * Selection flows both ways: the global Node lookup drives the scene selection and the enabled
 * state of the alignment and level buttons, while drops push the target node back to the project
 * tree and the explorer manager. A drop is resolved to the widget under the pointer, checked by
 * flavor, and handed to that widget's node as paste types. Closing the window calls
 * freePageTopComponentMemory, which nulls the scene, page and explorer manager; the name getters
 * then return empty strings and getProject returns null.
 */
package org.dorvavik.core.gui.sceneDesigner;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.undo.UndoableEdit;

import org.netbeans.api.visual.widget.Scene;
import org.netbeans.api.visual.widget.Widget;
import org.openide.awt.UndoRedo;
import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;
import org.openide.nodes.NodeEvent;
import org.openide.nodes.NodeListener;
import org.openide.nodes.NodeMemberEvent;
import org.openide.nodes.NodeReorderEvent;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.gui.graphicLibrary.dnd.ImageLibraryTransferableData;
import org.dorvavik.core.gui.graphicLibrary.dnd.SymbolLibraryTransferableData;
import org.dorvavik.core.object.complexObject.multimediaplayer.MultimediaPlayerObject;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.core.project.nodes.CommonNode;
import org.dorvavik.core.project.nodes.flavors.FlavorConstants;
import org.dorvavik.core.project.nodes.flavors.NewObjectTransferable;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmAbstractPage;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.Types;
import org.dorvavik.utilities.os.OSUtils;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * PageTopComponent represents designer window for whole page Contains
 * PageScene,containing all related widgets, along with page object
 *
 */
public abstract class PageTopComponent extends TopComponent implements NodeListener, Scene.SceneListener, AdjustmentListener, UndoRedo.Provider {

    /**
     * Window ID returned by preferredID(), read once from the package Bundle under the key
     * PageTopComponent; a missing key makes getString throw MissingResourceException during class
     * initialization.
     */
    private static final String PREFERRED_ID = ResourceBundle.getBundle(
            "org/dorvavik/core/gui/sceneDesigner/Bundle").getString("PageTopComponent");
    // zoom factor restored by fit to image
    private static final double ZOOM_MULTIPLIER_NORMAL = 1.0d;
    // default size for ruler sub-windows (relative to page scene)
    private static final int RULER_X_OFFSET = 40;
    /**
     * Height reserved for the top ruler; while rulers are shown the scroll pane sits at
     * (RULER_X_OFFSET, RULER_Y_OFFSET) and is shrunk by both offsets, so an 800x600 window gives a
     * 760x540 scroll pane.
     */
    private static final int RULER_Y_OFFSET = 60;
    /**
     * Scene holding the page's widgets; freePageTopComponentMemory sets it to null, which is why
     * the lookup listener copies it to a local and checks it before use.
     */
    protected PageScene pageScene;
    /**
     * Overview view of pageScene placed into the shared SatelliteTopComponent; getView() returns
     * this one, not the main scene view.
     */
    public JComponent satelliteView;
    //explorer manager instance for project tree manipulation and access
    private ExplorerManager explorerManager = new ExplorerManager();
    //lookup listener instance for project tree selections
    private LookupListener lookupListener;
    //lookup result the listener is attached to
    private Lookup.Result<Node> selectedNodesResult;
    //hold opened page context
    private DmAbstractPage dmPage;
    //logger instance
    public static final Logger LOGGER = Logger.getLogger("org.dorvavik.core.gui.sceneDesigner");
    //resources bundle
    static final ResourceBundle bundle = NbBundle.getBundle("org/dorvavik/core/gui/sceneDesigner/Bundle");
    /**
     * Current resize mode, true when children resize with their parent; it changes only inside the
     * EDT tasks queued by setResizeParentOnly and setResizeChildWithParent, so a read right after
     * calling them can still see the old value.
     */
    private boolean childResizeOn = false;
    /**
     * The page's data mask; its location and size feed the rulers and dataMaskOffset, and it
     * receives the resize flag for its child objects.
     */
    private ContainerObject datamaskObj;
    /**
     * Mirrors toggleRulersBtn and is false until that button is selected, so during construction
     * the scroll pane is always placed without ruler space and the rulers are not added.
     */
    private boolean rulersEnabled;
    /**
     * Left and top rulers are created once in the constructor but are added to this component only
     * while rulers are enabled.
     */
    private RulerWidget rulerLeft;
    private RulerWidget rulerTop;
    /**
     * Read through snapToGridEnabled(); it also decides whether the grid width field and its two
     * labels are enabled.
     */
    private boolean snapToGrid = false;
    /**
     * Mirrors toggleSnapToObjectBt and is read through isSwimlane(); the constructor sets it true
     * and selects the button to match.
     */
    private boolean swimlane;
    // grid default width in pixels
    private int gridWidth = 10;
    /**
     * Public field; within this class it is only cleared in freePageTopComponentMemory, while the
     * undo and redo menu actions go through UndoRedoManager.getDefault().
     */
    public UndoRedoManager manager;
    /**
     * Data mask bounds in unzoomed page coordinates: it starts as the mask's location and size,
     * and updateRulers afterwards refreshes only x and y.
     */
    public Rectangle dataMaskOffset;
    /**
     * The four resize icons are swapped by setResizeParentOnly and setResizeChildWithParent so the
     * active mode shows its normal icon and the other mode its disabled one.
     */
    final ImageIcon parenticon = ImageUtilities.loadImageIcon("org/dorvavik/core/gui/sceneDesigner/resources/Resize_Parent.png", false);
    final ImageIcon childDisabledicon = ImageUtilities.loadImageIcon("org/dorvavik/core/gui/sceneDesigner/resources/Resize_Child_Disabled.PNG", false);
    final ImageIcon parentDisabledicon = ImageUtilities.loadImageIcon("org/dorvavik/core/gui/sceneDesigner/resources/Resize_Parent_Disabled.PNG", false);
    final ImageIcon childicon = ImageUtilities.loadImageIcon("org/dorvavik/core/gui/sceneDesigner/resources/Resize_Child.png", false);
    /**
     * Panel template supplied through setOpt and visible to subclasses.
     */
    protected DmOpusPanelTemplate opt;

    /**
     * Page top component constructor which creates window for passed page
     *
     * @param dmPage data model page
     */
    public PageTopComponent(DmAbstractPage dmPage) {
        // The Swing controls must exist first, because the following lines set tooltips, selection
        // and enabled states on them.
        initComponents();
        setFocusable(true);
        this.dmPage = dmPage;
        // Registers this window as a NodeListener on the page's tree node, so childrenAdded and
        // propertyChange below keep the rulers in step with the page.
        this.dmPage.getTreeNode().addNodeListener(this);
        //create new page scene
        pageScene = new PageScene(dmPage, getExplorerManager(), this);
        // Registers for scene repaint and validation callbacks; the implementations in this class
        // do nothing with them.
        pageScene.addSceneListener(this);
        // Uses the look and feel's panel background for the area of the scene outside the page.
        pageScene.setBackground(UIManager.getDefaults().getColor("Panel.background"));
        // retrieve data mask Object and set corresponding attributes
        datamaskObj = dmPage.getDmDataMask();
        resizeParentOnlyBtn.setToolTipText(bundle.getString("Resize Selected Object Only"));
        resizeChildWithParentBtn.setToolTipText(bundle.getString("Resize Selected Object Along With Children"));
        // This view becomes the scroll pane's viewport content below; the drop target, the ruler
        // repaint listener and the drag preview all act on this component.
        JComponent view = pageScene.createView();
        view.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseExited(MouseEvent e) {
                // Leaving the view resets the cursor and hides the main window's glass pane. The
                // cast throws ClassCastException if the main window is not a JFrame.
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                // here's how to get the glassPane  
                JFrame mainFrame = (JFrame) WindowManager.getDefault().getMainWindow();
                Component glassPane = mainFrame.getGlassPane();
                glassPane.setVisible(false);
            }
        });
        view.setFocusable(true);
        dsgrScrollPane.setViewportView(view);
        // The scroll pane starts 20 px larger than the main layer's preferred size in each
        // direction, e.g. a 600x400 layer gives 620x420; formComponentResized later replaces this
        // size.
        Dimension r = pageScene.getMainLayer().getPreferredSize();
        r.width += 20;
        r.height += 20;
        dsgrScrollPane.setSize(r);
        // rulersEnabled is still false at this point, so only the else branch runs during
        // construction; y = 31 leaves room for the 30 px high toolbar placed in initComponents.
        if (rulersEnabled) {
            dsgrScrollPane.setLocation(RULER_X_OFFSET, RULER_Y_OFFSET);
        } else {
            dsgrScrollPane.setLocation(0, 31);
        }
        // synchronization between rulers and scene is done using
        // following listeners ...
        // initialize left and top ruler widgets  
        rulerLeft = new RulerWidget(true);
        rulerLeft.setLocation(0, 0);
        // getHeight() and getWidth() may still be 0 before the window is laid out; updateRulers
        // sets both ruler sizes again once rulers are on.
        rulerLeft.setSize(RULER_X_OFFSET, this.getHeight());
        rulerLeft.setVisible(true);
        rulerTop = new RulerWidget(false);
        rulerTop.setLocation(0, 0);
        rulerTop.setSize(getWidth(), RULER_Y_OFFSET);
        rulerTop.setVisible(true);
        // Repaints both rulers on every pointer move or drag over the view while rulers are shown,
        // so they redraw continuously as the pointer moves.
        dsgrScrollPane.getViewport().getView().addMouseMotionListener(new MouseMotionListener() {

            @Override
            public void mouseDragged(MouseEvent e) {
                if (rulersEnabled) {
                    rulerLeft.repaint();
                    rulerTop.repaint();
                }
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                if (rulersEnabled) {
                    rulerLeft.repaint();
                    rulerTop.repaint();
                }
            }
        });
        // Snapshot of the data mask bounds taken before any ruler is shown; datamaskObj must be
        // non-null here or construction fails with NullPointerException.
        dataMaskOffset = new Rectangle(datamaskObj.getLocation(), datamaskObj.getSize());
        // Initial tool state: grid snapping off with its width field and labels disabled, snap to
        // object on with its button selected.
        snapToGrid = false;
        swimlane = true;
        toggleSnapToObjectBt.setSelected(swimlane);
        gridSizeTextField.setText(String.valueOf(gridWidth));
        gridSizeTextField.setEnabled(snapToGrid);
        gridWidthTextLabel.setEnabled(snapToGrid);
        pxLabel.setEnabled(snapToGrid);
        dsgrScrollPane.setEnabled(false);
        // The satellite view is created once per page window and put into the shared
        // SatelliteTopComponent; componentShowing, componentHidden and componentActivated swap it
        // in and out as windows change.
        satelliteView = pageScene.createSatelliteView();
        SatelliteTopComponent.findInstance().setLayout(new BorderLayout());
        SatelliteTopComponent.findInstance().add(satelliteView, BorderLayout.CENTER); // NOI18N
        //creation of empty page doesn't call there this method
        pageScene.createWidgetsForChildren(dmPage.getTreeNode(), dmPage.getTreeNode().getChildrenNodes());
        // This second lookup result is used only for the initial selection below; the listener is
        // attached to a separate result inside addLookupListener.
        Lookup.Result<Node> selectedNodes = Utilities.actionsGlobalContext().lookupResult(Node.class);
        // createLookupListener must run first, because addLookupListener registers the
        // lookupListener field, which is null until then.
        createLookupListener();
        addLookupListener();
        //fix for correct selection in designer for nested objects lookup collection contains objects from parent tc, so filtering is needed
        Collection<? extends Node> allNodes = selectedNodes.allInstances();
        LinkedHashSet<Node> nodesOnScene = new LinkedHashSet<>();
        // A globally selected node with no widget here is replaced by the project-tree node
        // holding the same ContainerObject; when no such node exists it becomes null and is
        // skipped, and the LinkedHashSet drops duplicates while keeping selection order.
        for (Node node : allNodes) {
            Widget widget = pageScene.findWidget(node);
            if (widget == null) {
                node = getProjectNode(node);
            }
            if (node != null) {
                nodesOnScene.add(node);
            }
        }
        pageScene.setSelectedNodes(nodesOnScene);
        // Mirrors the initial selection into this window's explorer manager; a veto is only
        // logged, and the scene selection set just before stays in place.
        try {
            getExplorerManager().setSelectedNodes(nodesOnScene.toArray(new Node[nodesOnScene.size()]));
        } catch (PropertyVetoException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
        //page scene drop target
        addDropTargetListener();
        // Starts in parent-only resize mode; the toggle's selected state is applied later on the
        // EDT.
        setResizeChildWithParentBtnSelected(false);
        // These two listeners perform the resize mode switching for the toggle buttons; the form's
        // own handlers for the same buttons are empty.
        resizeParentOnlyBtn.addActionListener(
                new java.awt.event.ActionListener() {

                    @Override
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        setResizeParentOnly();
                    }
                });
        resizeChildWithParentBtn.addActionListener(
                new java.awt.event.ActionListener() {

                    @Override
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        setResizeChildWithParent();
                    }
                });
        // An empty set disables all six alignment buttons until the lookup listener sees a
        // selection of two or more CommonNodes.
        checkEnableAlignment(new LinkedHashSet<Node>());
        validate();
    }

    /**
     * Queues the change on the EDT, so it may run after the caller returns; only the toggle's
     * selected state changes, not childResizeOn or the icons.
     */
    public void setResizeChildWithParentBtnSelected(final boolean selected) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                resizeChildWithParentBtn.setSelected(selected);
            }
        });
    }

    /**
     * Alignment needs at least two selected nodes that are all CommonNode instances: a single
     * node, an empty set, or one non-CommonNode among several disables every alignment button.
     */
    private void checkEnableAlignment(LinkedHashSet<Node> nodesOnScene) {
        boolean moreThanOneWidgetSelected = nodesOnScene.size() > 1;
        boolean enableAlignment = false;

        if (moreThanOneWidgetSelected) {
            enableAlignment = true;
            for (Node currentNode : nodesOnScene) {
                if (!(currentNode instanceof CommonNode)) {
                    enableAlignment = false;
                    break;
                }
            }
        }
        setAlignmentButtonsEnable(enableAlignment);
    }

    /**
     * Switches to parent-only resize on the EDT: swaps the icons, sets both toggle states, clears
     * childResizeOn and, when a data mask exists, passes false to its child objects.
     */
    public void setResizeParentOnly() {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                resizeChildWithParentBtn.setIcon(childDisabledicon);
                resizeParentOnlyBtn.setIcon(parenticon);
                resizeChildWithParentBtn.setSelected(false);
                resizeParentOnlyBtn.setSelected(true);
                childResizeOn = false;
                if (datamaskObj != null) {
                    datamaskObj.setResizeFlagInChildObjects(childResizeOn);
                }
            }
        });
    }

    /**
     * Mirror of setResizeParentOnly: enables child resizing on the EDT, swaps icons and toggle
     * states the other way, and passes true through datamaskObj.setResizeFlagInChildObjects.
     */
    public void setResizeChildWithParent() {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                resizeParentOnlyBtn.setIcon(parentDisabledicon);
                resizeChildWithParentBtn.setIcon(childicon);
                resizeChildWithParentBtn.setSelected(true);
                resizeParentOnlyBtn.setSelected(false);
                childResizeOn = true;
                datamaskObj.setResizeFlagInChildObjects(childResizeOn);
            }
        });
    }

    /**
     * Both level buttons are set together on the EDT; the lookup listener passes the same value
     * for both.
     */
    private void setLevelUpDownButtonEnabled(final boolean levelUp, final boolean levelDown) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                levelUpBtn.setEnabled(levelUp);
                levelDownBtn.setEnabled(levelDown);
            }
        });
    }

    public void setOpt(DmOpusPanelTemplate opt) {
        this.opt = opt;
    }

    /**
     * Installs a DropTarget on the scene view. Drag events draw a preview of a dragged new object,
     * and a drop runs four steps in order: convert the point to scene coordinates, pick the target
     * widget, validate and wrap the data by flavor, and paste through the widget node's paste
     * types.
     */
    private void addDropTargetListener() {
        new DropTarget(pageScene.getView(), new DropTargetListener() {

            @Override
            public void dragEnter(DropTargetDragEvent dtde) {
                drawWidgetPreviewImage(dtde);
            }

            @Override
            public void dragOver(DropTargetDragEvent dtde) {
                drawWidgetPreviewImage(dtde);
            }

            // Action changes and leaving the view are not handled here.
            @Override
            public void dropActionChanged(DropTargetDragEvent dtde) {
            }

            @Override
            public void dragExit(DropTargetEvent dte) {
            }

            @Override
            public void drop(DropTargetDropEvent dtde) {
                // The drop point arrives in view pixels and is converted to scene coordinates,
                // which take the zoom factor into account; every check below uses the scene point.
                Point dropLocation = dtde.getLocation();
                Point dropLocationOnScene = pageScene.convertViewToScene(dropLocation);
                // A null from any step ends the drop without pasting; only handleFlavors reports
                // problems to the user with a dialog.
                if (dropLocationOnScene != null) {
                    SingularWidget dropWidgetOnScene = findDropWidgetOnScene(dtde, dropLocationOnScene);
                    if (dropWidgetOnScene != null) {
                        Transferable transferable = handleFlavors(dtde, dropLocationOnScene, dropWidgetOnScene);
                        if (transferable != null) {
                            showPasteTypes(dropLocationOnScene, dropWidgetOnScene, transferable);
                            // Validates the scene after pasting so new widgets are laid out before
                            // the next paint.
                            pageScene.validate();
                        }
                    }
                }
            }

            // Only data with NEW_OBJECT_FLAVOR supplies a preview image; any other flavor leaves
            // dragImage null and nothing is drawn. An unsupported flavor is ignored and an
            // IOException is logged.
            private void drawWidgetPreviewImage(DropTargetDragEvent dtde) {
                //get drag image for preview
                Image dragImage = null;
                try {
                    //check if data transferable contains NEW_OBJECT_FLAVOR
                    if (dtde.isDataFlavorSupported(FlavorConstants.NEW_OBJECT_FLAVOR)) {
                        //get transfer data
                        NewObjectTransferable obj = (NewObjectTransferable) dtde.getTransferable().getTransferData(FlavorConstants.NEW_OBJECT_FLAVOR);
                        dragImage = obj.image;
                    }
                } catch (UnsupportedFlavorException e) {

                } catch (IOException ex) {
                    SystemUtils.printStackTrace(ex, true);
                }
                // The image is drawn straight onto the view's Graphics at the pointer, outside
                // normal painting, so it stays only until the view repaints. On Windows the
                // visible area is repainted synchronously first to erase the previous frame's
                // image; on Linux the repaint is only queued; other systems get no clearing.
                if (dragImage != null) {
                    JComponent view = pageScene.getView();
                    Graphics2D g2 = (Graphics2D) view.getGraphics();

                    //visibleRect is used to fix image trailing after it when dragged across Designer View
                    Rectangle visRect = view.getVisibleRect();
                    if (OSUtils.isWindows()) {
                        view.paintImmediately(visRect.x, visRect.y, visRect.width, visRect.height);
                    } else if (OSUtils.isLinux()) {
                        view.repaint(visRect.x, visRect.y, visRect.width, visRect.height);
                    }

                    // The pointer location is in view pixels and the image is only translated, so
                    // the preview is not scaled by the zoom factor.
                    g2.drawImage(dragImage, AffineTransform.getTranslateInstance(dtde.getLocation().getX(), dtde.getLocation().getY()), null);
                }
            }

            /**
             * Find widget on scene to drop to
             *
             * @param dtde
             * @param dropLocationOnScene
             * @return dropWidgetOnScene
             */
            private SingularWidget findDropWidgetOnScene(DropTargetDropEvent dtde, Point dropLocationOnScene) {
                // Picks the drop target among all scene widgets after sorting them by depth,
                // trying them from the array's end. A candidate must be visible and contain the
                // point; for a new object it must also accept the template's type ID. With widgets
                // A, B, C in sorted order and the point inside B and C, C is chosen if it accepts
                // the type, otherwise B.
                SingularWidget dropWidgetOnScene = null;
                Object draggedObject = null;
                if (dtde.isDataFlavorSupported(FlavorConstants.NEW_OBJECT_FLAVOR)) {
                    try {
                        draggedObject = dtde.getTransferable().getTransferData(FlavorConstants.NEW_OBJECT_FLAVOR);
                    } catch (UnsupportedFlavorException | IOException ex) {
                        SystemUtils.printStackTrace(ex, true);
                    }
                }
                // Copied to an array so sortByDepth can order it in place before the search.
                Set<SingularWidget> tmpWidgetsOnScene = pageScene.getAllChildren();
                SingularWidget[] widgetsOnScene = new SingularWidget[tmpWidgetsOnScene.size()];
                widgetsOnScene = tmpWidgetsOnScene.toArray(widgetsOnScene);
                pageScene.sortByDepth(widgetsOnScene);
                boolean dropWidgetFound = false;
                // If no candidate passes, the loop still ends with dropWidgetOnScene holding the
                // array's first element, so null comes back only when the scene has no widgets;
                // handleFlavors then repeats the bounds test on the returned widget.
                for (int i = widgetsOnScene.length - 1; i >= 0 && !dropWidgetFound; i--) {
                    dropWidgetOnScene = widgetsOnScene[i];
                    if (dropWidgetOnScene.getWidgetBounds().contains(dropLocationOnScene) && dropWidgetOnScene.isVisible()) {
                        if (dropWidgetOnScene.getWidgetBounds().contains(dropLocationOnScene)) {
                            if (draggedObject != null) {
                                NewObjectTransferable newObjectTransferable = (NewObjectTransferable) draggedObject;
                                if (dropWidgetOnScene.getObject().isObjectSupported(newObjectTransferable.newObjectTemplate.getTypeID())) {
                                    dropWidgetFound = true;
                                }
                            } else {
                                dropWidgetFound = true;
                            }
                        }
                    }
                }
                return dropWidgetOnScene;
            }

            /**
             * Check flavor type to handle dragged object and return
             * transferable data
             *
             * @param dtde
             * @param dropLocationOnScene
             * @param dropWidgetOnScene
             * @return transferable
             */
            private Transferable handleFlavors(final DropTargetDropEvent dtde, final Point dropLocationOnScene, final SingularWidget dropWidgetOnScene) {
                // Checks flavors in a fixed order, new object, variable, files, animation, and
                // handles only the first one the data supports. Returns the Transferable to paste,
                // or null when the data is rejected, supports none of these flavors, or reading it
                // fails.
                Object transferData = null;
                Transferable transferable = null;
                try {
                    if (dtde.getTransferable().isDataFlavorSupported(FlavorConstants.NEW_OBJECT_FLAVOR)) {
                        transferData = dtde.getTransferable().getTransferData(FlavorConstants.NEW_OBJECT_FLAVOR);

                        //check if object is supported
                        boolean isObjectSupported = false;
                        boolean isObjectMinBoundsComplied = true;
                        // Support is granted only when the target contains the point and accepts
                        // the template's type ID; anything else ends in the OBJ_NOT_SUPPORTED
                        // dialog below.
                        if (dropWidgetOnScene.getWidgetBounds().contains(dropLocationOnScene)) {
                            if (transferData != null) {
                                NewObjectTransferable not = (NewObjectTransferable) transferData;
                                if (dropWidgetOnScene.getObject().isObjectSupported(not.newObjectTemplate.getTypeID())) {
                                    //check if there is enough space for multimedia player to be put
                                    if (not.newObjectTemplate.getTypeID() == 261) {
                                        // Room is measured inside the target, in its local
                                        // coordinates. Example: parent width 300 and drop x 250
                                        // leave 50 px; if DEFAULT_SIZE.width exceeds that, the
                                        // drop fails when DEFAULT_MIN_SIZE.width is above 50.
                                        // Height is checked the same way, and only when the width
                                        // check passed.
                                        int parentWidth = dropWidgetOnScene.getWidgetSize().width;
                                        int parentHeight = dropWidgetOnScene.getWidgetSize().height;
                                        int multimediaPlayerWidth = MultimediaPlayerObject.DEFAULT_SIZE.width;//multimedia player width after drop to scene
                                        int multimediaPlayerHeight = MultimediaPlayerObject.DEFAULT_SIZE.height;//multimedia player height after drop to scene
                                        Point location = pageScene.convertPageSceneToLocalParent(dropWidgetOnScene, dropLocationOnScene);
                                        int multimediaPlayerLocationX = location.x;//multimedia player X location on scene
                                        int multimediaPlayerLocationY = location.y;//multimedia player Y location on scene
                                        if (multimediaPlayerLocationX + multimediaPlayerWidth > parentWidth) {
                                            int newMaxWidth = parentWidth - multimediaPlayerLocationX;
                                            if (newMaxWidth < MultimediaPlayerObject.DEFAULT_MIN_SIZE.width) {
                                                isObjectMinBoundsComplied = false;
                                            }
                                        }
                                        if (isObjectMinBoundsComplied) {
                                            if (multimediaPlayerLocationY + multimediaPlayerHeight > parentHeight) {
                                                int newMaxHeight = parentHeight - multimediaPlayerLocationY;
                                                if (newMaxHeight < MultimediaPlayerObject.DEFAULT_MIN_SIZE.height) {
                                                    isObjectMinBoundsComplied = false;
                                                }
                                            }
                                        }
                                    }
                                    // Set even when the size check failed; the size result is
                                    // reported separately below.
                                    isObjectSupported = true;
                                }
                            }
                        }
                        // The unsupported case is checked before the space case, and the size
                        // check runs only for supported objects, so an unsupported object always
                        // shows OBJ_NOT_SUPPORTED.
                        if (transferData != null) {
                            if (!isObjectSupported) {
                                JOptionPane.showMessageDialog(null, bundle.getString("OBJ_NOT_SUPPORTED"), bundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
                                pageScene.repaint();
                                return null;
                            }
                            if (isObjectMinBoundsComplied) {
                                // The template object is given the drop point in the target's
                                // local coordinates, and the original Transferable is returned so
                                // the paste types read that location from it.
                                Point location = pageScene.convertPageSceneToLocalParent(dropWidgetOnScene, dropLocationOnScene);
                                NewObjectTransferable objTemplate = (NewObjectTransferable) transferData;
                                objTemplate.dropLocation = location;
                                transferable = dtde.getTransferable();
                            } else {
                                JOptionPane.showMessageDialog(null, bundle.getString("MMP_INSUFFICIENT_SPACE"), bundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
                                pageScene.repaint();
                                return null;
                            }
                        }
                    } else if (dtde.getTransferable().isDataFlavorSupported(FlavorConstants.VARIABLE_FLAVOR)) {
                        //currently no validation when dropping variables, so always paste
                        transferData = dtde.getTransferable().getTransferData(FlavorConstants.VARIABLE_FLAVOR);
                        // The variable data is a Lookup; the wrapper below returns it merged with
                        // the drop point, which here stays in scene coordinates, unlike the
                        // local-parent point used for the other flavors.
                        final Lookup varLookup = (Lookup) transferData;
                        // The wrapper forwards flavor queries to the original data but answers
                        // only VARIABLE_FLAVOR; every other flavor yields null instead of
                        // throwing.
                        transferable = new Transferable() {

                            @Override
                            public DataFlavor[] getTransferDataFlavors() {
                                return dtde.getTransferable().getTransferDataFlavors();
                            }

                            @Override
                            public boolean isDataFlavorSupported(DataFlavor flavor) {
                                return dtde.getTransferable().isDataFlavorSupported(flavor);
                            }

                            @Override
                            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
                                if (flavor.equals(FlavorConstants.VARIABLE_FLAVOR)) {
                                    // A new ProxyLookup is built on each call, so paste code can
                                    // look up both the variable items and a Point.
                                    Lookup lookup = new ProxyLookup(new org.openide.util.Lookup[]{varLookup, Lookups.fixed(dropLocationOnScene)});
                                    return lookup;
                                }
                                return null;
                            }
                        };
                    } else if (dtde.getTransferable().isDataFlavorSupported(FlavorConstants.FILES_FLAVOR)) {
                        // Library symbols and images get their drop location set in the target's
                        // local coordinates; other file data passes through unchanged.
                        transferData = dtde.getTransferable().getTransferData(FlavorConstants.FILES_FLAVOR);
                        if (transferData instanceof SymbolLibraryTransferableData) {
                            SymbolLibraryTransferableData symbolTransferData = (SymbolLibraryTransferableData) transferData;
                            symbolTransferData.setDropLocation(pageScene.convertPageSceneToLocalParent(dropWidgetOnScene, dropLocationOnScene));
                        } else if (transferData instanceof ImageLibraryTransferableData) {
                            ImageLibraryTransferableData imageTransferData = (ImageLibraryTransferableData) transferData;
                            imageTransferData.setDropLocation(pageScene.convertPageSceneToLocalParent(dropWidgetOnScene, dropLocationOnScene));
                        }
                        final Object finalTransferData = transferData;
                        // Returns the data already read above, including any drop location set on
                        // it, for FILES_FLAVOR; other flavors give null.
                        transferable = new Transferable() {

                            @Override
                            public DataFlavor[] getTransferDataFlavors() {
                                return dtde.getTransferable().getTransferDataFlavors();
                            }

                            @Override
                            public boolean isDataFlavorSupported(DataFlavor flavor) {
                                return dtde.getTransferable().isDataFlavorSupported(flavor);
                            }

                            @Override
                            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
                                if (flavor.equals(FlavorConstants.FILES_FLAVOR)) {
                                    return finalTransferData;
                                }
                                return null;
                            }
                        };
                    } else if (dtde.getTransferable().isDataFlavorSupported(FlavorConstants.ANIMATION_FLAVOR)) {
                        // An effect from the Animations window goes to the object's paste types.
                        transferable = dtde.getTransferable();
                    }
                } catch (InvalidDnDOperationException | IOException ex) {
                    // Read or drag-and-drop failures are logged and shown as a generic format
                    // error, and transferable keeps whatever it held before the failure; an
                    // UnsupportedFlavorException is swallowed without a message.
                    SystemUtils.printStackTrace(ex, false);
                    CommonUtils.displayErrorMessage("Drag'n'Drop: Unsupported file format!", true);
                } catch (UnsupportedFlavorException e) {
                }
                // Null when the data has none of the four handled flavors, and drop() then pastes
                // nothing.
                return transferable;
            }

            /**
             * Show paste types if more than one paste type is available for
             * transferable
             *
             * @param dropLocationOnScene
             * @param dropWidgetOnScene
             * @param transferable
             */
            private void showPasteTypes(Point dropLocationOnScene, SingularWidget dropWidgetOnScene, Transferable transferable) {
                // Asks the target widget's node which paste types apply. One type pastes at once;
                // several open a popup at the drop point where the user picks one through
                // PasteMenuItem; none pastes nothing. In every case the target node is then
                // selected in the project tree and in this window's explorer manager.
                PasteType[] pt = dropWidgetOnScene.getObjectNode().getPasteTypes(transferable);
                try {
                    if (pt.length == 1) {
                        pt[0].paste();
                    } else if (pt.length > 1) {
                        JPopupMenu popupMenu = new JPopupMenu();
                        for (PasteType pt1 : pt) {
                            PasteMenuItem myMenuItem = new PasteMenuItem(pt1);
                            popupMenu.add(myMenuItem);
                        }
                        // The popup is placed relative to this top component at the scene
                        // coordinates of the drop.
                        popupMenu.show(PageTopComponent.this, dropLocationOnScene.x, dropLocationOnScene.y);
                    }
                    //select widget node in tree view
                    UIUtils.selectInProjectTree(Collections.singleton(dropWidgetOnScene.getObjectNode()));
                    try {
                        getExplorerManager().setSelectedNodes(new Node[]{dropWidgetOnScene.getObjectNode()});
                        // The window is activated only when the explorer selection was accepted.
                        requestActive();
                    } catch (PropertyVetoException ex) {
                        SystemUtils.printStackTrace(ex, true);
                    }
                } catch (IOException ex) {
                    SystemUtils.printStackTrace(ex, true);
                }
            }
        });
    }

    /**
     * Retrieve parent scroll pane instance associated with this window
     *
     * @return
     */
    public JScrollPane getScrollPane() {
        return dsgrScrollPane;
    }

    /**
     * Return flag for child resize on
     *
     * @return
     */
    public boolean getResizeChildFlag() {
        return childResizeOn;
    }

    /**
     * Check if snap to grid is enabled for current designer window and return
     * flag
     *
     * @return snap to grid enabled
     */
    public boolean snapToGridEnabled() {
        return snapToGrid;
    }

    /**
     * Maps a node from another view to the node under this page's tree node that holds the same
     * ContainerObject, walking the whole page subtree on every call. Returns null when the node
     * has no ContainerObject or that object is not under this page.
     */
    private Node getProjectNode(Node node) {
        Map<ContainerObject, Node> nodesContainerObjectMap = returnAllNodesWithContainerObject(dmPage.getTreeNode());
        ContainerObject containerObject = node.getLookup().lookup(ContainerObject.class);
        Node equivalentNodeinProjectTree = null;
        if (containerObject != null) {
            equivalentNodeinProjectTree = nodesContainerObjectMap.get(containerObject);
        }
        return equivalentNodeinProjectTree;
    }

    /**
     * Builds a fresh map on each call; keys are matched with the ContainerObject's equals and
     * hashCode.
     */
    public Map<ContainerObject, Node> returnAllNodesWithContainerObject(Node node) {
        Map<ContainerObject, Node> nodesMap = new HashMap<>();
        addAllNodes(node, nodesMap);
        return nodesMap;
    }

    /**
     * Depth-first walk, parent before children. Nodes without a ContainerObject are stored under
     * the null key, and when two nodes hold the same object the one visited later wins. A null
     * node adds nothing.
     */
    private void addAllNodes(Node node, Map<ContainerObject, Node> nodesContainerObjectMap) {
        if (node != null) {
            ContainerObject containerObject = node.getLookup().lookup(ContainerObject.class);
            nodesContainerObjectMap.put(containerObject, node);
            Node[] childNodes = node.getChildren().getNodes();
            if (childNodes != null) {
                for (Node child : childNodes) {
                    addAllNodes(child, nodesContainerObjectMap);
                }
            }
        }
    }

    /**
     * Get grid width used for snap to grid
     *
     * @return grid width
     */
    public int getGridWidth() {
        return gridWidth;
    }

    /**
     * Release the scene, listeners and page objects held by this window.
     */
    public void freePageTopComponentMemory() {
        //free all allocated objects of current page
        if (pageScene != null) {
            // Copies the children into an array first, so changes to the set while widgets are
            // freed do not affect the loop.
            SingularWidget[] allSingWidgetsOnPage = pageScene.getAllChildren().toArray(new SingularWidget[0]);
            for (SingularWidget singularWidget : allSingWidgetsOnPage) {
                singularWidget.freeMemory();
                singularWidget = null;
            }
            pageScene.freeMemory();
            pageScene = null;
        }
        // setActivatedNodes runs later on the EDT, after this method has already cleared the
        // fields below.
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                setActivatedNodes(null);
            }
        });
        // Relies on addLookupListener having run in the constructor; afterwards the listener no
        // longer fires for this window.
        removeLookupListener();
        snapToGrid = false;
        swimlane = true;
        rulersEnabled = false;
        rulerLeft = null;
        rulerTop = null;
        satelliteView = null;
        datamaskObj = null;
        manager = null;
        // From here on getExplorerManager returns null.
        explorerManager = null;
        if (dmPage != null) {
            // Each child object's component is deleted and the page's reference to this window is
            // cleared through setTc(null) before dmPage itself is dropped.
            for (ContainerObject child : dmPage.getAllChildObjects()) {
                child.deleteComponent();
            }
            dmPage.setTc(null);
            dmPage = null;
        }
    }

    /**
     * Check if swimlane is enabled and return flag
     *
     * @return swimlane enabled or not
     */
    public boolean isSwimlane() {
        return swimlane;
    }

    /**
     * Return view for current scene
     *
     * @return current scene view
     */
    public JComponent getView() {
        // Returns the satellite view, not the main scene view created in the constructor; null
        // after freeing.
        return satelliteView;
    }

    /**
     * Return page scene for current window
     *
     * @return page scene
     */
    public PageScene getPageScene() {
        return pageScene;
    }

    /**
     * Null once the window has been freed or when the page has no parent project.
     */
    public DmProjekt getProject() {
        DmProjekt project = null;
        if (dmPage != null) {
            project = this.dmPage.getParentProject();
        }
        return project;
    }

    /**
     * Return display name for current designer window
     *
     * @return
     */
    @Override
    public String getDisplayName() {
        // Empty string after freePageTopComponentMemory cleared dmPage, otherwise the page's
        // display name.
        String displayName = "";
        if (dmPage != null) {
            displayName = dmPage.getDisplayName();
        }
        return displayName;
    }

    /**
     * Queued on the EDT, so calls from the constructor or the lookup listener take effect after
     * the current event.
     */
    private void setAlignmentButtonsEnable(final boolean state) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                leftAlignBtn.setEnabled(state);
                rightAlignBtn.setEnabled(state);
                topAlignBtn.setEnabled(state);
                bottomAlignBtn.setEnabled(state);
                horizontalCenterBtn.setEnabled(state);
                verticalCenterBtn.setEnabled(state);
            }
        });
    }

    @Override
    protected void componentShowing() {
        super.componentShowing();
        // The satellite window is shared by all page windows, so it is emptied and refilled with
        // this page's view each time this window is shown.
        SatelliteTopComponent.findInstance().removeAll();
        if (satelliteView != null) {
            SatelliteTopComponent.findInstance().add(satelliteView);
        }
        // The page node is selected in the project tree only when the project reports ready and
        // the preference SceneLinkPagesWithTree is true, which is its default.
        if (dmPage != null && dmPage.getParentProject() != null && dmPage.getParentProject().isProjectReady()) {
            if (dmPage.getTreeNode() != null) {
                Set<Node> newListOfSelectedNodes = new LinkedHashSet<>();
                newListOfSelectedNodes.add(dmPage.getTreeNode());
                //sync. page selections with project tree view is made optional
                if (DorvavikPreferences.getBoolean("SceneLinkPagesWithTree", true)) {
                    UIUtils.selectInProjectTree(newListOfSelectedNodes);
                }
            }
        }
    }

    @Override
    protected void componentHidden() {
        super.componentHidden();
        // Hiding leaves the shared satellite window empty until another page window is shown or
        // activated.
        SatelliteTopComponent.findInstance().removeAll();
    }

    @Override
    protected void componentActivated() {
        super.componentActivated();
        // Activation adds the view without removeAll; AWT removes a component from its current
        // parent before adding it, so repeated activation does not duplicate it.
        SatelliteTopComponent.findInstance().add(satelliteView);
    }

    /**
     * Builds the toolbar and the scroll pane with fixed bounds and wires each control to one
     * handler method below. The scroll pane bounds set here are replaced by the constructor and by
     * formComponentResized.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // <editor-fold defaultstate="collapsed" desc="Generated Code">
        jToolBar1 = new javax.swing.JToolBar();
        zoomInBtn = new javax.swing.JButton();
        zoomOutBtn = new javax.swing.JButton();
        fitToImageBtn = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JToolBar.Separator();
        leftAlignBtn = new javax.swing.JButton();
        rightAlignBtn = new javax.swing.JButton();
        horizontalCenterBtn = new javax.swing.JButton();
        topAlignBtn = new javax.swing.JButton();
        bottomAlignBtn = new javax.swing.JButton();
        verticalCenterBtn = new javax.swing.JButton();
        jSeparator2 = new javax.swing.JToolBar.Separator();
        levelDownBtn = new javax.swing.JButton();
        levelUpBtn = new javax.swing.JButton();
        resizeParentOnlyBtn = new javax.swing.JToggleButton();
        resizeChildWithParentBtn = new javax.swing.JToggleButton();
        jSeparator3 = new javax.swing.JToolBar.Separator();
        toggleRulersBtn = new javax.swing.JToggleButton();
        jSeparator4 = new javax.swing.JToolBar.Separator();
        toggleSnapToObjectBt = new javax.swing.JToggleButton();
        toggleSnapToGridBtn = new javax.swing.JToggleButton();
        gridWidthTextLabel = new javax.swing.JLabel();
        gridSizeTextField = new javax.swing.JTextField();
        pxLabel = new javax.swing.JLabel();
        jSeparator5 = new javax.swing.JToolBar.Separator();
        dsgrScrollPane = new javax.swing.JScrollPane();

        setFocusCycleRoot(true);
        setFocusable(true);
        // Window resizes drive formComponentResized, which resizes the scroll pane and the rulers.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }
        });

        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);
        jToolBar1.setName("PageTopComponent_jToolBar1"); // NOI18N

        zoomInBtn.setIcon(ImageUtilities.loadImageIcon("org/dorvavik/core/gui/sceneDesigner/resources/zoom_in.png", false));
        org.openide.awt.Mnemonics.setLocalizedText(zoomInBtn, org.openide.util.NbBundle.getMessage(PageTopComponent.class, "PageTopComponent.zoomInBtn.text")); // NOI18N
        zoomInBtn.setToolTipText(org.openide.util.NbBundle.getMessage(PageTopComponent.class, "PageTopComponent.zoomInBtn.toolTipText")); // NOI18N
        zoomInBtn.setFocusable(false);
        zoomInBtn.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        zoomInBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        zoomInBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                zoomInBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(zoomInBtn);

        zoomOutBtn.setIcon(ImageUtilities.loadImageIcon("org/dorvavik/core/gui/sceneDesigner/resources/zoom_out.png", false));
        org.openide.awt.Mnemonics.setLocalizedText(zoomOutBtn, org.openide.util.NbBundle.getMessage(PageTopComponent.class, "PageTopComponent.zoomOutBtn.text")); // NOI18N
        zoomOutBtn.setToolTipText(org.openide.util.NbBundle.getMessage(PageTopComponent.class, "PageTopComponent.zoomOutBtn.toolTipText")); // NOI18N
        zoomOutBtn.setFocusable(false);
        zoomOutBtn.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        zoomOutBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        zoomOutBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                zoomOutBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(zoomOutBtn);

        fitToImageBtn.setIcon(ImageUtilities.loadImageIcon("org/dorvavik/core/gui/sceneDesigner/resources/zoom_fit.png", false));
        org.openide.awt.Mnemonics.setLocalizedText(fitToImageBtn, org.openide.util.NbBundle.getMessage(PageTopComponent.class, "PageTopComponent.fitToImageBtn.text")); // NOI18N
        fitToImageBtn.setToolTipText(org.openide.util.NbBundle.getMessage(PageTopComponent.class, "PageTopComponent.fitToImageBtn.toolTipText")); // NOI18N
        fitToImageBtn.setFocusable(false);
        fitToImageBtn.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        fitToImageBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        fitToImageBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fitToImageBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(fitToImageBtn);

        jSeparator1.setName("PageTopComponent_jSeparator1"); // NOI18N
        jToolBar1.add(jSeparator1);

        leftAlignBtn.setIcon(ImageUtilities.loadImageIcon("org/dorvavik/core/gui/sceneDesigner/resources/left_align.png", false));
        org.openide.awt.Mnemonics.setLocalizedText(leftAlignBtn, org.openide.util.NbBundle.getMessage(PageTopComponent.class, "PageTopComponent.leftAlignBtn.text")); // NOI18N
        leftAlignBtn.setToolTipText(org.openide.util.NbBundle.getMessage(PageTopComponent.class, "PageTopComponent.leftAlignBtn.toolTipText")); // NOI18N
        leftAlignBtn.setFocusable(false);
        leftAlignBtn.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        leftAlignBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        leftAlignBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                leftAlignBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(leftAlignBtn);

        rightAlignBtn.setIcon(ImageUtilities.loadImageIcon("org/dorvavik/core/gui/sceneDesigner/resources/right_align.png", false));
        org.openide.awt.Mnemonics.setLocalizedText(rightAlignBtn, org.openide.util.NbBundle.getMessage(PageTopComponent.class, "PageTopComponent.rightAlignBtn.text")); // NOI18N
        rightAlignBtn.setToolTipText(org.openide.util.NbBundle.getMessage(PageTopComponent.class, "PageTopComponent.rightAlignBtn.toolTipText")); // NOI18N
        rightAlignBtn.setFocusable(false);
        rightAlignBtn.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        rightAlignBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        rightAlignBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rightAlignBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(rightAlignBtn);

        horizontalCenterBtn.setIcon(ImageUtilities.loadImageIcon("org/dorvavik/core/gui/sceneDesigner/resources/center_align.png", false));
        org.openide.awt.Mnemonics.setLocalizedText(horizontalCenterBtn, org.openide.util.NbBundle.getMessage(PageTopComponent.class, "PageTopComponent.horizontalCenterBtn.text")); // NOI18N
        horizontalCenterBtn.setToolTipText(org.openide.util.NbBundle.getMessage(PageTopComponent.class, "PageTopComponent.horizontalCenterBtn.toolTipText")); // NOI18N
        horizontalCenterBtn.setFocusable(false);
        horizontalCenterBtn.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        horizontalCenterBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        horizontalCenterBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                horizontalCenterBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(horizontalCenterBtn);

        topAlignBtn.setIcon(ImageUtilities.loadImageIcon("org/dorvavik/core/gui/sceneDesigner/resources/top_align.png", false));
        org.openide.awt.Mnemonics.setLocalizedText(topAlignBtn, org.openide.util.NbBundle.getMessage(PageTopComponent.class, "PageTopComponent.topAlignBtn.text")); // NOI18N
        topAlignBtn.setToolTipText(org.openide.util.NbBundle.getMessage(PageTopComponent.class, "PageTopComponent.topAlignBtn.toolTipText")); // NOI18N
        topAlignBtn.setFocusable(false);
        topAlignBtn.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        topAlignBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        topAlignBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                topAlignBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(topAlignBtn);

        bottomAlignBtn.setIcon(ImageUtilities.loadImageIcon("org/dorvavik/core/gui/sceneDesigner/resources/bottom_align.png", false));
        org.openide.awt.Mnemonics.setLocalizedText(bottomAlignBtn, org.openide.util.NbBundle.getMessage(PageTopComponent.class, "PageTopComponent.bottomAlignBtn.text")); // NOI18N
        bottomAlignBtn.setToolTipText(org.openide.util.NbBundle.getMessage(PageTopComponent.class, "PageTopComponent.bottomAlignBtn.toolTipText")); // NOI18N
        bottomAlignBtn.setFocusable(false);
        bottomAlignBtn.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        bottomAlignBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        bottomAlignBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bottomAlignBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(bottomAlignBtn);

        verticalCenterBtn.setIcon(ImageUtilities.loadImageIcon("org/dorvavik/core/gui/sceneDesigner/resources/middle_align.png", false));
        org.openide.awt.Mnemonics.setLocalizedText(verticalCenterBtn, org.openide.util.NbBundle.getMessage(PageTopComponent.class, "PageTopComponent.verticalCenterBtn.text")); // NOI18N
        verticalCenterBtn.setToolTipText(org.openide.util.NbBundle.getMessage(PageTopComponent.class, "PageTopComponent.verticalCenterBtn.toolTipText")); // NOI18N
        verticalCenterBtn.setFocusable(false);
        verticalCenterBtn.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        verticalCenterBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        verticalCenterBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                verticalCenterBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(verticalCenterBtn);

        jSeparator2.setName("PageTopComponent_jSeparator2"); // NOI18N
        jToolBar1.add(jSeparator2);

        levelDownBtn.setIcon(ImageUtilities.loadImageIcon("org/dorvavik/core/gui/sceneDesigner/resources/level_down.png", false));
        org.openide.awt.Mnemonics.setLocalizedText(levelDownBtn, org.openide.util.NbBundle.getMessage(PageTopComponent.class, "PageTopComponent.levelDownBtn.text")); // NOI18N
        levelDownBtn.setToolTipText(org.openide.util.NbBundle.getMessage(PageTopComponent.class, "PageTopComponent.levelDownBtn.toolTipText")); // NOI18N
        levelDownBtn.setFocusable(false);
        levelDownBtn.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        levelDownBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        levelDownBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                levelDownBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(levelDownBtn);

        levelUpBtn.setIcon(ImageUtilities.loadImageIcon("org/dorvavik/core/gui/sceneDesigner/resources/level_up.png", false));
        org.openide.awt.Mnemonics.setLocalizedText(levelUpBtn, org.openide.util.NbBundle.getMessage(PageTopComponent.class, "PageTopComponent.levelUpBtn.text")); // NOI18N
        levelUpBtn.setToolTipText(org.openide.util.NbBundle.getMessage(PageTopComponent.class, "PageTopComponent.levelUpBtn.toolTipText")); // NOI18N
        levelUpBtn.setFocusable(false);
        levelUpBtn.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        levelUpBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        levelUpBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                levelUpBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(levelUpBtn);

        // resizeParentOnlyBtn starts selected, matching childResizeOn being false.
        resizeParentOnlyBtn.setIcon(ImageUtilities.loadImageIcon("org/dorvavik/core/gui/sceneDesigner/resources/Resize_Parent.png", false));
        resizeParentOnlyBtn.setSelected(true);
        org.openide.awt.Mnemonics.setLocalizedText(resizeParentOnlyBtn, org.openide.util.NbBundle.getMessage(PageTopComponent.class, "PageTopComponent.PageTopComponent_resizeParentOnlyBtn.text")); // NOI18N
        resizeParentOnlyBtn.setFocusable(false);
        resizeParentOnlyBtn.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        resizeParentOnlyBtn.setName("PageTopComponent_resizeParentOnlyBtn"); // NOI18N
        resizeParentOnlyBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        resizeParentOnlyBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resizeParentOnlyBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(resizeParentOnlyBtn);

        resizeChildWithParentBtn.setIcon(ImageUtilities.loadImageIcon("org/dorvavik/core/gui/sceneDesigner/resources/Resize_Child.png", false));
        org.openide.awt.Mnemonics.setLocalizedText(resizeChildWithParentBtn, org.openide.util.NbBundle.getMessage(PageTopComponent.class, "PageTopComponent.resizeChildWithParentBtn.text")); // NOI18N
        resizeChildWithParentBtn.setFocusable(false);
        resizeChildWithParentBtn.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        resizeChildWithParentBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        resizeChildWithParentBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resizeChildWithParentBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(resizeChildWithParentBtn);

        jSeparator3.setName("PageTopComponent_jSeparator2"); // NOI18N
        jToolBar1.add(jSeparator3);

        toggleRulersBtn.setIcon(ImageUtilities.loadImageIcon("org/dorvavik/core/gui/sceneDesigner/resources/Toggle_Rulers.png", false));
        org.openide.awt.Mnemonics.setLocalizedText(toggleRulersBtn, org.openide.util.NbBundle.getMessage(PageTopComponent.class, "PageTopComponent.toggleRulersBtn.text")); // NOI18N
        toggleRulersBtn.setToolTipText(org.openide.util.NbBundle.getMessage(PageTopComponent.class, "PageTopComponent.toggleRulersBtn.toolTipText")); // NOI18N
        toggleRulersBtn.setFocusable(false);
        toggleRulersBtn.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toggleRulersBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toggleRulersBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toggleRulersBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(toggleRulersBtn);

        jSeparator4.setName("PageTopComponent_jSeparator2"); // NOI18N
        jToolBar1.add(jSeparator4);

        toggleSnapToObjectBt.setIcon(ImageUtilities.loadImageIcon("org/dorvavik/core/gui/sceneDesigner/resources/object_guidelines.png", false));
        org.openide.awt.Mnemonics.setLocalizedText(toggleSnapToObjectBt, org.openide.util.NbBundle.getMessage(PageTopComponent.class, "PageTopComponent.toggleSnapToObjectBt.text")); // NOI18N
        toggleSnapToObjectBt.setToolTipText(org.openide.util.NbBundle.getMessage(PageTopComponent.class, "PageTopComponent.toggleSnapToObjectBt.toolTipText")); // NOI18N
        toggleSnapToObjectBt.setFocusable(false);
        toggleSnapToObjectBt.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toggleSnapToObjectBt.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toggleSnapToObjectBt.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toggleSnapToObjectBtActionPerformed(evt);
            }
        });
        jToolBar1.add(toggleSnapToObjectBt);

        toggleSnapToGridBtn.setIcon(ImageUtilities.loadImageIcon("org/dorvavik/core/gui/sceneDesigner/resources/Toggle_SnaptoGrid.png", false));
        org.openide.awt.Mnemonics.setLocalizedText(toggleSnapToGridBtn, org.openide.util.NbBundle.getMessage(PageTopComponent.class, "PageTopComponent.toggleSnapToGridBtn.text")); // NOI18N
        toggleSnapToGridBtn.setToolTipText(org.openide.util.NbBundle.getMessage(PageTopComponent.class, "PageTopComponent.toggleSnapToGridBtn.toolTipText")); // NOI18N
        toggleSnapToGridBtn.setFocusable(false);
        toggleSnapToGridBtn.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toggleSnapToGridBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toggleSnapToGridBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toggleSnapToGridBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(toggleSnapToGridBtn);

        org.openide.awt.Mnemonics.setLocalizedText(gridWidthTextLabel, org.openide.util.NbBundle.getMessage(PageTopComponent.class, "PageTopComponent.gridWidthTextLabel.text")); // NOI18N
        jToolBar1.add(gridWidthTextLabel);

        gridSizeTextField.setText(org.openide.util.NbBundle.getMessage(PageTopComponent.class, "PageTopComponent.gridSizeTextField.text")); // NOI18N
        gridSizeTextField.setMaximumSize(new java.awt.Dimension(80, 19));
        gridSizeTextField.setMinimumSize(new java.awt.Dimension(50, 19));
        gridSizeTextField.setPreferredSize(new java.awt.Dimension(50, 19));
        // The grid width is committed both when Enter is pressed and when the field loses focus;
        // both paths go through updateGridWidth.
        gridSizeTextField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                gridSizeTextFieldFocusLost(evt);
            }
        });
        gridSizeTextField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                gridSizeTextFieldActionPerformed(evt);
            }
        });
        jToolBar1.add(gridSizeTextField);

        org.openide.awt.Mnemonics.setLocalizedText(pxLabel, org.openide.util.NbBundle.getMessage(PageTopComponent.class, "PageTopComponent.pxLabel.text")); // NOI18N
        jToolBar1.add(pxLabel);

        jSeparator5.setName("PageTopComponent_jSeparator2"); // NOI18N
        jToolBar1.add(jSeparator5);

        add(jToolBar1);
        // The toolbar is 30 px high; the constructor's y = 31 scroll pane offset leaves room for
        // it.
        jToolBar1.setBounds(0, 0, 980, 30);

        dsgrScrollPane.setDoubleBuffered(true);
        dsgrScrollPane.setFocusable(false);
        dsgrScrollPane.setName("PageTopComponent_dsgrScrollPane"); // NOI18N
        dsgrScrollPane.setRequestFocusEnabled(false);
        dsgrScrollPane.setVerifyInputWhenFocusTarget(false);
        add(dsgrScrollPane);
        dsgrScrollPane.setBounds(50, 70, 500, 560);

        getAccessibleContext().setAccessibleParent(this);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * These repaint overrides only forward to the superclass, so painting behaves as in
     * TopComponent.
     */
    @Override
    public void repaint() {
        super.repaint();
    }

    @Override
    public void repaint(long tm, int x, int y, int width, int height) {
        super.repaint(tm, x, y, width, height);
    }

    @Override
    public void repaint(Rectangle r) {
        super.repaint(r);
    }

    /**
     * Does nothing while the scene or data mask is gone or rulers are off. Otherwise it resizes
     * both rulers to the window, passes them the zoom and mask size, and computes where the mask's
     * top-left corner appears in window pixels.
     */
    private void updateRulers() {
        if (pageScene != null && datamaskObj != null) {
            if (rulersEnabled) {
                Dimension d = datamaskObj.getSize();
                rulerLeft.setZoomFactor(pageScene.getZoomFactor());
                rulerLeft.setSize(RULER_X_OFFSET, this.getHeight());
                rulerLeft.setDataMaskSize(d.width, d.height);

                rulerTop.setZoomFactor(pageScene.getZoomFactor());
                rulerTop.setSize(getWidth(), RULER_Y_OFFSET);
                rulerTop.setDataMaskSize(datamaskObj.getSize().width, datamaskObj.getSize().height);

                // compute data mask position
                Point p = dsgrScrollPane.getLocation();
                Point o = datamaskObj.getLocation();
                // Example: scroll pane at (40, 60), mask at (100, 50), zoom 2.0, scrolled 30 px
                // horizontally and 20 px vertically: (100, 50) scales to (200, 100), adds to (240,
                // 160), and minus scrolling gives (210, 140).
                o.x = (int) (o.x * pageScene.getZoomFactor());
                o.y = (int) (o.y * pageScene.getZoomFactor());
                p.x += o.x;
                p.y += o.y;
                // Subtracting the scroll bar values moves the mask position on the rulers as the
                // view scrolls.
                p.y -= dsgrScrollPane.getVerticalScrollBar().getValue();
                p.x -= dsgrScrollPane.getHorizontalScrollBar().getValue();
                // dataMaskOffset keeps the unzoomed location; its width and height are left as set
                // in the constructor.
                dataMaskOffset.x = datamaskObj.getLocation().x;
                dataMaskOffset.y = datamaskObj.getLocation().y;
                rulerLeft.setDataMaskPosition(p);
                rulerTop.setDataMaskPosition(p);

                if (rulersEnabled) {
                    rulerLeft.repaint();
                    rulerTop.repaint();
                }
            }
        }
    }

    /**
     * Parses the field with Integer.decode, which also accepts hex and leading-zero octal: "0x10"
     * gives 16 and "010" gives 8. Text that does not parse, or a negative value, keeps the
     * previous width; 0 is accepted. The field is then rewritten with the decimal value in use.
     */
    private void updateGridWidth() {
        int value = 0;
        try {
            value = Integer.decode(gridSizeTextField.getText());
        } catch (NumberFormatException e) {
            value = -1;
        }
        if (value < 0) {
            value = gridWidth;
        }
        gridWidth = value;
        gridSizeTextField.setText(Integer.toString(gridWidth));
        gridSizeTextField.setEditable(false);
        gridSizeTextField.setEditable(true);
    }

    private void zoomInBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_zoomInBtnActionPerformed
        // Each click multiplies the zoom by 1.05, so two clicks from 1.0 give 1.1025. updateRulers
        // runs last, after validate has updated the view for the new zoom.
        pageScene.setZoomFactor(pageScene.getZoomFactor() * 1.05);
        pageScene.getView().repaint();
        pageScene.validate();
        updateRulers();
    }//GEN-LAST:event_zoomInBtnActionPerformed

    private void zoomOutBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_zoomOutBtnActionPerformed
        // Divides by the same 1.05, so zooming in and then out returns to the previous factor
        // apart from floating point rounding.
        pageScene.setZoomFactor(pageScene.getZoomFactor() / 1.05);

        pageScene.getView().repaint();

        pageScene.validate();
        updateRulers();
    }//GEN-LAST:event_zoomOutBtnActionPerformed

    private void fitToImageBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_fitToImageBtnActionPerformed
        // Resets the zoom to 1.0; the rulers keep their old zoom until the next scroll, resize or
        // node event calls updateRulers.
        pageScene.setZoomFactor(ZOOM_MULTIPLIER_NORMAL);
        pageScene.getView().repaint();

        pageScene.validate();
    }//GEN-LAST:event_fitToImageBtnActionPerformed

    private void leftAlignBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_leftAlignBtnActionPerformed
        // The null check only guards the alignment call; the view is repainted either way. The
        // other alignment handlers follow the same pattern with their own direction.
        if (pageScene.getSelectedWidgets() != null) {
            new Alignment().align(Alignment.Direction.ALIGN_LEFT, pageScene.getSelectedWidgets());
        }
        pageScene.getView().repaint();
    }//GEN-LAST:event_leftAlignBtnActionPerformed

    private void rightAlignBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rightAlignBtnActionPerformed
        if (pageScene.getSelectedWidgets() != null) {
            new Alignment().align(Alignment.Direction.ALIGN_RIGHT, pageScene.getSelectedWidgets());
        }
        pageScene.getView().repaint();
    }//GEN-LAST:event_rightAlignBtnActionPerformed

    private void horizontalCenterBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_horizontalCenterBtnActionPerformed
        if (pageScene.getSelectedWidgets() != null) {
            new Alignment().align(Alignment.Direction.ALIGN_HORIZONTAL_CENTER, pageScene.getSelectedWidgets());
        }
        pageScene.getView().repaint();
    }//GEN-LAST:event_horizontalCenterBtnActionPerformed

    private void topAlignBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_topAlignBtnActionPerformed
        if (pageScene.getSelectedWidgets() != null) {
            new Alignment().align(Alignment.Direction.ALIGN_TOP, pageScene.getSelectedWidgets());
        }
        pageScene.getView().repaint();
    }//GEN-LAST:event_topAlignBtnActionPerformed

    private void bottomAlignBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bottomAlignBtnActionPerformed
        if (pageScene.getSelectedWidgets() != null) {
            new Alignment().align(Alignment.Direction.ALIGN_BOTTOM, pageScene.getSelectedWidgets());
        }
        pageScene.getView().repaint();
    }//GEN-LAST:event_bottomAlignBtnActionPerformed

    private void verticalCenterBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_verticalCenterBtnActionPerformed
        if (pageScene.getSelectedWidgets() != null) {
            new Alignment().align(Alignment.Direction.ALIGN_VERTICAL_CENTER, pageScene.getSelectedWidgets());
        }
        pageScene.getView().repaint();
    }//GEN-LAST:event_verticalCenterBtnActionPerformed

    private void levelDownBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_levelDownBtnActionPerformed
        // Lowers each selected widget's z-order by one but never below 0; a widget already at 0 is
        // left unchanged and null entries are skipped.
        Set<SingularWidget> selectedWidgets = pageScene.getSelectedWidgets();

        for (SingularWidget singularWidget : selectedWidgets) {
            if (singularWidget != null) {
                int oldzorder = singularWidget.getObject().getZOrder();

                if (oldzorder > 0) {
                    singularWidget.getObject().setZOrder(oldzorder - 1);
                }
            }
        }
    }//GEN-LAST:event_levelDownBtnActionPerformed

    private void levelUpBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_levelUpBtnActionPerformed
        // Raises each selected widget's z-order by one, with no upper bound.
        Set<SingularWidget> selectedWidgets = pageScene.getSelectedWidgets();

        for (SingularWidget singularWidget : selectedWidgets) {
            if (singularWidget != null) {
                int oldzorder = singularWidget.getObject().getZOrder();
                singularWidget.getObject().setZOrder(oldzorder + 1);
            }
        }
    }//GEN-LAST:event_levelUpBtnActionPerformed

    private void formComponentResized(ComponentEvent evt) {//GEN-FIRST:event_formComponentResized

        // The window's own bounds size the scroll pane: with rulers an 800x600 window gives
        // 760x540; without rulers the width is 800 and the height 600 minus the toolbar height
        // minus 10, i.e. 560 for a 30 px toolbar.
        Rectangle visibleRect = evt.getComponent().getBounds();
        Dimension newDimension = new Dimension(visibleRect.width, visibleRect.height);
        if (rulersEnabled) {
            dsgrScrollPane.setSize(newDimension.width - RULER_X_OFFSET, newDimension.height - RULER_Y_OFFSET);
        } else {
            dsgrScrollPane.setSize(newDimension.width, newDimension.height - jToolBar1.getHeight() - 10);
        }

        // update rulers
        updateRulers();
        dsgrScrollPane.validate();
        super.validate();
        this.validate();
    }//GEN-LAST:event_formComponentResized

    /**
     * Showing rulers adds both ruler components, moves the scroll pane to (40, 60), shrinks it,
     * and listens to both scroll bars so scrolling updates the rulers; hiding reverses each step
     * and restores the no-ruler layout.
     */
    private void toggleRulersBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_toggleRulersBtnActionPerformed
        rulersEnabled = toggleRulersBtn.isSelected();
        Rectangle visibleRect = this.getBounds();
        Dimension newDimension = new Dimension(visibleRect.width, visibleRect.height);
        if (rulersEnabled) {
            add(rulerLeft);
            add(rulerTop);

            dsgrScrollPane.setLocation(RULER_X_OFFSET, RULER_Y_OFFSET);
            dsgrScrollPane.setSize(newDimension.width - RULER_X_OFFSET, newDimension.height - RULER_Y_OFFSET);

            // The same listener object is added once per show and removed once per hide, so the
            // pairs must stay balanced.
            dsgrScrollPane.getHorizontalScrollBar().addAdjustmentListener(this);
            dsgrScrollPane.getVerticalScrollBar().addAdjustmentListener(this);
        } else {
            remove(rulerLeft);
            remove(rulerTop);
            dsgrScrollPane.setLocation(0, 31);
            dsgrScrollPane.setSize(newDimension.width, newDimension.height - jToolBar1.getHeight() - 10);

            dsgrScrollPane.getHorizontalScrollBar().removeAdjustmentListener(this);
            dsgrScrollPane.getVerticalScrollBar().removeAdjustmentListener(this);
        }
        dsgrScrollPane.validate();
        super.validate();
        this.validate();
    }//GEN-LAST:event_toggleRulersBtnActionPerformed

    /**
     * Resize mode changes are made by the listeners the constructor adds to these buttons.
     */
    private void resizeChildWithParentBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_resizeChildWithParentBtnActionPerformed
    }//GEN-LAST:event_resizeChildWithParentBtnActionPerformed

    private void resizeParentOnlyBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_resizeParentOnlyBtnActionPerformed
    }//GEN-LAST:event_resizeParentOnlyBtnActionPerformed

    private void toggleSnapToObjectBtActionPerformed(ActionEvent evt) {//GEN-FIRST:event_toggleSnapToObjectBtActionPerformed
        swimlane = toggleSnapToObjectBt.isSelected();
    }//GEN-LAST:event_toggleSnapToObjectBtActionPerformed

    private void gridSizeTextFieldActionPerformed(ActionEvent evt) {//GEN-FIRST:event_gridSizeTextFieldActionPerformed
        updateGridWidth();
    }//GEN-LAST:event_gridSizeTextFieldActionPerformed

    private void toggleSnapToGridBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_toggleSnapToGridBtnActionPerformed
        // Only the enabled state of the grid controls follows the toggle; the width keeps its last
        // committed value.
        snapToGrid = toggleSnapToGridBtn.isSelected();
        gridSizeTextField.setEnabled(snapToGrid);
        gridWidthTextLabel.setEnabled(snapToGrid);
        pxLabel.setEnabled(snapToGrid);
    }//GEN-LAST:event_toggleSnapToGridBtnActionPerformed

    private void gridSizeTextFieldFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_gridSizeTextFieldFocusLost
        updateGridWidth();
    }//GEN-LAST:event_gridSizeTextFieldFocusLost
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton bottomAlignBtn;
    private javax.swing.JScrollPane dsgrScrollPane;
    private javax.swing.JButton fitToImageBtn;
    private javax.swing.JTextField gridSizeTextField;
    private javax.swing.JLabel gridWidthTextLabel;
    private javax.swing.JButton horizontalCenterBtn;
    private javax.swing.JToolBar.Separator jSeparator1;
    private javax.swing.JToolBar.Separator jSeparator2;
    private javax.swing.JToolBar.Separator jSeparator3;
    private javax.swing.JToolBar.Separator jSeparator4;
    private javax.swing.JToolBar.Separator jSeparator5;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JButton leftAlignBtn;
    private javax.swing.JButton levelDownBtn;
    private javax.swing.JButton levelUpBtn;
    private javax.swing.JLabel pxLabel;
    private javax.swing.JToggleButton resizeChildWithParentBtn;
    private javax.swing.JToggleButton resizeParentOnlyBtn;
    private javax.swing.JButton rightAlignBtn;
    private javax.swing.JToggleButton toggleRulersBtn;
    private javax.swing.JToggleButton toggleSnapToGridBtn;
    private javax.swing.JToggleButton toggleSnapToObjectBt;
    private javax.swing.JButton topAlignBtn;
    private javax.swing.JButton verticalCenterBtn;
    private javax.swing.JButton zoomInBtn;
    private javax.swing.JButton zoomOutBtn;
    // End of variables declaration//GEN-END:variables

    @Override
    public int getPersistenceType() {
        // Page windows are never stored with the window system layout, so they are not reopened on
        // restart.
        return TopComponent.PERSISTENCE_NEVER;
    }

    @Override
    public void componentClosed() {
        //free memory used by page whose corresponding window is being closed
        freePageTopComponentMemory();
    }

    @Override
    public Object writeReplace() {
        // Serialization yields an empty ResolvableHelper that holds no page state.
        return new ResolvableHelper();
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }

    /**
     * Get explorer manager associated with viewed page
     *
     * @return the explorerManager
     */
    public ExplorerManager getExplorerManager() {
        return explorerManager;
    }

    @Override
    public void childrenAdded(NodeMemberEvent ev) {
        // Adding children under the page node recomputes the ruler geometry; removals, reorders
        // and destruction do nothing here.
        updateRulers();
    }

    @Override
    public void childrenRemoved(NodeMemberEvent ev) {
    }

    @Override
    public void childrenReordered(NodeReorderEvent ev) {
    }

    @Override
    public void nodeDestroyed(NodeEvent ev) {
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Any property change on the page node refreshes the rulers, which read the data mask's
        // current size and location.
        updateRulers();
    }

    @Override
    public void sceneRepaint() {
    }

    @Override
    public void sceneValidating() {
    }

    @Override
    public void sceneValidated() {
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent e) {
        // Registered on both scroll bars only while rulers are shown, so scrolling keeps the mask
        // position on the rulers current.
        updateRulers();
    }

    /**
     * Fill the popup with the pending undo or redo edits and show it below
     * the given button
     *
     * @param list undo edits
     * @param editToAdd redo edits
     * @param popUp popup menu to fill
     * @param button button the popup belongs to
     * @param undoRedo "undo" or "redo"
     */
    public void undoRedoAction(Vector<UndoableEdit> list, Vector<UndoableEdit> editToAdd, JPopupMenu popUp, JButton button, String undoRedo) {
        // Fills the popup newest edit first. For "redo" the two vectors swap roles, so items come
        // from editToAdd and chosen edits move into list. Example: with undo edits e1, e2, e3 the
        // menu reads e3, e2, e1, and picking the second item undoes e3 and then e2. Any other
        // undoRedo value gives items with empty labels.
        popUp.removeAll();
        Vector<UndoableEdit> source = list;
        Vector<UndoableEdit> target = editToAdd;
        if (undoRedo.equals("redo")) {
            source = editToAdd;
            target = list;
        }
        for (int i = 0; i < source.size(); i++) {

            // The index counts from the end, so i = 0 is the most recently added edit; null
            // entries get no menu item.
            UndoableEdit edit = source.get(source.size() - (i + 1));
            if (edit != null) {
                String name = "";

                switch (undoRedo) {
                    case "undo":
                        name = edit.getUndoPresentationName();
                        break;
                    case "redo":
                        name = edit.getRedoPresentationName();
                        break;
                    default:
                    //IGNORE
                }
                JMenuItem menuItem = new JMenuItem(name);
                // Each item gets its own hover listener and action; the action receives both
                // vectors so it can move edits between them.
                MouseListener mouseListener = new MouseListener(popUp);
                menuItem.addMouseListener(mouseListener);
                UndoRedoMenuItemAction undoItemAction = new UndoRedoMenuItemAction(name, popUp, source, target, undoRedo);
                menuItem.addActionListener(undoItemAction);
                popUp.add(menuItem);
            }
        }
        // The popup opens just below the button, using the button's bounds in its parent's
        // coordinates.
        Rectangle undoButtonBounds = button.getBounds();
        int x = (int) undoButtonBounds.getX();
        int y = (int) (undoButtonBounds.getY() + undoButtonBounds.getHeight());
        popUp.show(button.getParent(), x, y);
    }

    /**
     * Menu entry for one PasteType, labelled with its name; choosing it pastes, and an IOException
     * is only logged.
     */
    class PasteMenuItem extends javax.swing.JMenuItem implements java.awt.event.ActionListener {

        PasteType pastType;

        PasteMenuItem(PasteType pt) {
            super(pt.getName());
            pastType = pt;
            addActionListener(this);
        }

        @Override
        public void actionPerformed(java.awt.event.ActionEvent ev) {
            try {
                pastType.paste();
            } catch (IOException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
        }
    }

    private void addLookupListener() {
        // Keeps the result in a field because removeLookupListener must detach from the same
        // instance.
        selectedNodesResult = Utilities.actionsGlobalContext().lookupResult(Node.class);
        selectedNodesResult.addLookupListener(lookupListener);
    }

    private void removeLookupListener() {
        selectedNodesResult.removeLookupListener(lookupListener);
    }

    private void createLookupListener() {
        // Reacts to any change in the global Node selection but reads the project tree's explorer
        // manager selection, not the event's result. Only nodes with a widget on this scene count.
        // With at least one, it updates the scene selection, the alignment buttons and the level
        // buttons; with none, it only disables the level buttons. Nothing happens once the scene
        // is freed or when no project tree manager exists.
        lookupListener = new LookupListener() {
            @Override
            public void resultChanged(LookupEvent ev) {
                // Copied to a local so the null check and the uses below see the same reference
                // even if the window is freed meanwhile.
                PageScene pageSceneTmp = pageScene;
                if (pageSceneTmp != null) {
                    LinkedHashSet<Node> nodesOnScene = new LinkedHashSet<>();
                    ExplorerManager em = UIUtils.getProjectTreeExplorerManager();
                    if (em != null) {
                        for (Node node : em.getSelectedNodes()) {
                            Widget widget = pageSceneTmp.findWidget(node);
                            if (widget != null) {
                                nodesOnScene.add(node);
                            }
                        }
                        if (nodesOnScene.size() > 0) {
                            pageSceneTmp.setSelectedNodes(nodesOnScene);
                            checkEnableAlignment(nodesOnScene);
                            Node[] nodes = nodesOnScene.toArray(new Node[nodesOnScene.size()]);
                            // The level buttons stay enabled unless some selected node is a page,
                            // holds an object of type ID 4, or sits under a parent whose object
                            // has type ID 10; the first such node stops the loop. Nodes without a
                            // parent are not checked.
                            boolean inputListChildrenNotSelected = true;
                            for (Node node : nodes) {
                                if (node != null && node.getParentNode() != null) {
                                    ContainerObject parentObject = node.getParentNode().getLookup().lookup(ContainerObject.class);
                                    ContainerObject selectedNode = node.getLookup().lookup(ContainerObject.class);
                                    if (selectedNode != null && (selectedNode.getTypeID() == 4 || Types.isPage(selectedNode.getTypeID()))) {
                                        inputListChildrenNotSelected = false;
                                        break;
                                    }
                                    if (parentObject != null && parentObject.getTypeID() == 10) {
                                        inputListChildrenNotSelected = false;
                                        break;
                                    }
                                }
                            }
                            setLevelUpDownButtonEnabled(inputListChildrenNotSelected, inputListChildrenNotSelected);
                        } else {
                            setLevelUpDownButtonEnabled(false, false);
                        }
                    }
                }
            }
        };
    }

    /**
     * Empty serializable placeholder returned by writeReplace; it carries nothing but its version
     * ID.
     */
    final static class ResolvableHelper implements Serializable {

        private static final long serialVersionUID = 1L;
    }

    /**
     * Overrides Component.getName to return the page's display name, or an empty string once the
     * window is freed.
     */
    public String getName() {
        String name = "";
        if (dmPage != null) {
            name = dmPage.getDisplayName();
        }
        return name;
    }

    /**
     * Listener for undo redo list view
     */
    private class MouseListener implements java.awt.event.MouseListener {

        /**
         * Popup whose items are tinted; item order matches the order undoRedoAction added them,
         * newest edit first.
         */
        private final JPopupMenu popUp;

        MouseListener(JPopupMenu popUp) {
            this.popUp = popUp;
        }

        public void focusLost(FocusEvent e) {
            JMenuItem selectedItem = (JMenuItem) e.getSource();
            int indexSelectedUndo = popUp.getComponentIndex(selectedItem);
            for (int i = 0; i < indexSelectedUndo; i++) {
                popUp.getComponent(i).setBackground(Color.white);
            }
        }

        public void focusGained(FocusEvent e) {
            JMenuItem selectedItem = (JMenuItem) e.getSource();
            int indexSelectedUndo = popUp.getComponentIndex(selectedItem);
            for (int i = 0; i < indexSelectedUndo; i++) {
                popUp.getComponent(i).setBackground(Color.YELLOW);
            }
        }

        @Override
        public void mouseClicked(MouseEvent e) {
        }

        @Override
        public void mousePressed(MouseEvent e) {
        }

        @Override
        public void mouseReleased(MouseEvent e) {
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            // Tints every item above the hovered one pale yellow, marking the other edits that a
            // click would also apply. Hovering the third item (index 2) tints items 0 and 1; the
            // hovered item keeps the menu's own highlight.
            JMenuItem selectedItem = (JMenuItem) e.getSource();
            int indexSelectedUndo = popUp.getComponentIndex(selectedItem);
            for (int i = 0; i < indexSelectedUndo; i++) {
                Color bgColor = new Color(255, 251, 193);
                popUp.getComponent(i).setBackground(bgColor);
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            // Resets the same items to white when the pointer leaves.
            JMenuItem selectedItem = (JMenuItem) e.getSource();
            int indexSelectedUndo = popUp.getComponentIndex(selectedItem);
            for (int i = 0; i < indexSelectedUndo; i++) {
                popUp.getComponent(i).setBackground(Color.white);
            }
        }

    }

    /**
     * Undoes or redoes all edits up to the selected menu item
     */
    private class UndoRedoMenuItemAction implements ActionListener {

        private final String menuItem;
        private final JPopupMenu popupMenu;
        /**
         * Source and target vectors for the chosen direction; the popup's other items share the
         * same two vectors.
         */
        Vector<UndoableEdit> undoRedoList;
        Vector<UndoableEdit> editToAdd;
        private final String undoRedo;

        UndoRedoMenuItemAction(String menuItem, JPopupMenu popupMenu, Vector<UndoableEdit> undoRedoList, Vector<UndoableEdit> editToAdd, String undoRedo) {
            this.menuItem = menuItem;
            this.popupMenu = popupMenu;
            this.undoRedoList = undoRedoList;
            this.undoRedo = undoRedo;
            this.editToAdd = editToAdd;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Applies one more step than the item's index: the item at index 2 moves three edits
            // from the end of undoRedoList to editToAdd and calls undo or redo three times. The
            // loop stops early after an edit whose undo presentation name contains "delete", also
            // when redoing.
            JMenuItem selectedItem = (JMenuItem) e.getSource();
            int indexSelectedUndo = popupMenu.getComponentIndex(selectedItem);
            // IS_UNDO_REDO is set for the whole batch and cleared after it, so code reading this
            // static flag sees true only while the loop runs.
            AbstractStrategyAction.IS_UNDO_REDO = true;
            for (int i = 0; i <= indexSelectedUndo; i++) {
                UndoableEdit lastElement = undoRedoList.lastElement();
                // Each step moves the newest remaining edit from source to target and then asks
                // the default UndoRedoManager to undo or redo once.
                undoRedoList.remove(lastElement);
                editToAdd.add(lastElement);
                switch (undoRedo) {
                    case "undo":
                        UndoRedoManager.getDefault().undo();
                        break;
                    case "redo":
                        UndoRedoManager.getDefault().redo();
                        break;
                    default:
                    //IGNORE
                }
                if (lastElement.getUndoPresentationName().contains("delete")) {
                    break;
                }

            }
            AbstractStrategyAction.IS_UNDO_REDO = false;
        }
    }
}
