/*
 * Moves every selected widget of a PageScene together while one is dragged, optionally snapping to
 * alignment guides and keeping referenced objects inside their container. movementStarted records
 * each selected widget's preferred location in originals and each reference's model location in
 * referenceOriginals. getOriginalLocation and locationSuggested set the base point originalLoc,
 * and setNewLocation shifts all recorded widgets by the delta from that base, clamped by
 * refactorPoint. movementFinished hides the guides, compares reference locations with their start
 * values and clears both maps, so the maps hold data only between start and finish.
 */
package org.dorvavik.core.gui.sceneDesigner;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import org.netbeans.api.visual.action.AlignWithMoveDecorator;
import org.netbeans.api.visual.action.AlignWithWidgetCollector;
import org.netbeans.api.visual.action.MoveProvider;
import org.netbeans.api.visual.action.MoveStrategy;
import org.netbeans.api.visual.widget.LayerWidget;
import org.netbeans.api.visual.widget.Widget;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.project.nodes.AbstractBaseNode;
import org.dorvavik.core.project.nodes.CommonNode;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmDatamask;
import org.dorvavik.core.project.projektdata.Reference;
import org.dorvavik.core.project.undoredo.MoveEdit;
import org.dorvavik.utilities.Types;

public class AlignWithMoveStrategyProvider extends AlignWithSupportExtended implements MoveStrategy, MoveProvider {

    private final boolean outerBounds; // align using the outer bounds instead of the client area
    /**
     * Selected widget to its preferred location at drag start; each delta in setNewLocation is
     * added to these start points, not to current positions, so repeated calls during one drag do
     * not accumulate.
     */
    final private HashMap<Widget, Point> originals;
    /**
     * Reference to its model location at drag start, compared with the final location in
     * setUndoRedo.
     */
    final private HashMap<Reference, Point> referenceOriginals;    
    /**
     * Base point of the drag; the difference between it and the location passed to setNewLocation
     * is the shift applied to all widgets.
     */
    private Point originalLoc;
    private final PageTopComponent top;
    private final PageScene scene;

    /**
     * top is taken from the scene once, so the swimlane and grid checks use the top component the
     * scene had at construction.
     */
    public AlignWithMoveStrategyProvider(AlignWithWidgetCollector collector, LayerWidget interractionLayer, AlignWithMoveDecorator decorator, boolean outerBounds, PageScene scene) {
        super(collector, interractionLayer, decorator);
        this.originals = new HashMap<>();
        this.referenceOriginals = new HashMap<>();
        this.outerBounds = outerBounds;             
        
        this.scene = scene;
        this.top = scene.getTopComponent();
       
    }

    /**
     * Lets a caller set the drag base directly; getOriginalLocation and locationSuggested
     * overwrite it.
     */
    public void setOriginalLoc(Point originalLoc) {
        this.originalLoc = originalLoc;
    }
    
    @Override
    public Point locationSuggested(Widget widget, Point originalLocation, Point suggestedLocation) {
        // Kept as the base for the delta computed in setNewLocation.
        this.originalLoc = originalLocation;
        // Guide snapping happens only in swimlane mode with the grid off and no key held;
        // otherwise the proposed point is returned unchanged.
        if (top.isSwimlane() && !top.snapToGridEnabled() && !AbstractStrategyAction.KEY_PRESSED) {
            Point widgetLoc = widget.getLocation();
            // Rectangle the guides compare against: outer bounds or client area, moved into scene
            // coordinates and shifted by the proposed move.
            Rectangle rect = outerBounds ? widget.getBounds() : widget.getClientArea();
            rect = widget.convertLocalToScene(rect);
            rect.translate(suggestedLocation.x - widgetLoc.x, suggestedLocation.y - widgetLoc.y);
            Insets insets = widget.getBorder().getInsets();
            // With the client area, border insets are added here and removed from the result, so
            // the returned point is again the widget's own origin; this modifies the caller's
            // suggestedLocation object.
            if (!outerBounds) {
               suggestedLocation.x += insets.left;
               suggestedLocation.y += insets.top;
            }
            Point newLocation = super.locationSuggested(widget, rect, widget.getParentWidget().convertLocalToScene(suggestedLocation), true, true, true, true);
            if (!outerBounds) {
                newLocation.x -= insets.left;
                newLocation.y -= insets.top;
            }
            // The superclass works in scene coordinates, so the snapped point is converted back
            // into the parent's local space.
            return widget.getParentWidget().convertSceneToLocal(newLocation);
        }
        return suggestedLocation;
    }

    /**
     * Records the whole selection, not just the dragged widget, so all selected widgets move
     * together; guides appear only in swimlane mode with the grid off.
     */
    @Override
    public void movementStarted(Widget widget) {
        for (Widget w : scene.getSelectedWidgets()) {
            if(w != null) {
                if (w instanceof SingularWidget) {
                    SingularWidget sw = (SingularWidget) w;
                    if (sw.getObject() instanceof Reference) {
                        Reference r = (Reference) sw.getObject();
                        // The model location is kept next to the widget location so the finish
                        // step can tell which references actually moved.
                        referenceOriginals.put(r, r.getLocation());
                    }
                }
                originals.put(w, w.getPreferredLocation());
            }
        }    
        if (top.isSwimlane() && !top.snapToGridEnabled()) {
            show();
        }
    }

    @Override
    public void movementFinished(Widget widget) {
        if (top.isSwimlane() && !top.snapToGridEnabled()) {
            hide();
        }

        // Must run before the maps are cleared, since it reads both start-location maps.
        setUndoRedo();

        originals.clear();
        referenceOriginals.clear();    
    }

    /**
     * Also resets originalLoc to this widget's preferred location, so the delta in setNewLocation
     * is measured from the dragged widget.
     */
    @Override
    public Point getOriginalLocation(Widget widget) {
        originalLoc = widget.getPreferredLocation();
        return originalLoc;
    }

    /**
     * Example: base (100,50) and location (110,45) give a shift of (10,-5), so a widget recorded
     * at (20,30) goes to (30,25) before clamping.
     */
    @Override
    public void setNewLocation(Widget widget, Point location) {
        int dx = location.x - originalLoc.x;
        int dy = location.y - originalLoc.y;
        // All or nothing: if any recorded widget is not movable or its object has one of the
        // listed type IDs, no widget moves.
        boolean flagMovable = true;                
        for (Map.Entry<Widget, Point> entry : originals.entrySet()) {
            SingularWidget singularWidget = (SingularWidget) entry.getKey();
            if(!singularWidget.isMovable() || singularWidget.getObject().getTypeID() == 5 
                    || singularWidget.getObject().getTypeID() == 4 || singularWidget.getObject().getTypeID() == 276
                    || singularWidget.getObject().getTypeID() == 300 || singularWidget.getObject().getTypeID() == 279) {
                flagMovable = false;
            }
        }
        if(flagMovable) {
            for (Map.Entry<Widget, Point> entry : originals.entrySet()) {
                SingularWidget singularWidget = (SingularWidget) entry.getKey();
                Point point = entry.getValue();
                Point newLoc = new Point(point.x + dx, point.y + dy);
                // Clamped per widget, so widgets pressed against different edges can end up with
                // different shifts.
                newLoc = refactorPoint(newLoc, entry.getKey());
                // Both the widget and its model object get the clamped point, keeping view and
                // data in step.
                entry.getKey().setPreferredLocation(newLoc);
                if (entry.getKey() instanceof SingularWidget) {
                    singularWidget.setObjectLocation(newLoc);
                }
            }
        }
    }
    
    public PageScene getScene(){
        return scene;
    }
    
    /**
     * Clamps point in place into a rectangle derived from the widget's object and returns the same
     * Point instance. Only references fill that rectangle; for other objects it stays the empty
     * rectangle at the origin.
     */
    public Point refactorPoint(Point point, Widget widget) {
        SingularWidget moveWidget = null;
        if (widget instanceof SingularWidget) {
            moveWidget = (SingularWidget) widget;
        }
        if (moveWidget != null) {
            DmProjekt project = moveWidget.getObject().getParentProject();
            Rectangle newDatamaskOffset = new Rectangle();
            // Starts from the template's data mask area, copied into a new Rectangle so the
            // setBounds calls below leave the template's rectangle alone.
            Rectangle datamaskBounds = new Rectangle(project.getDmOpusPanelTemplate().getDmSubComponentInfo().getBounds());
            int objectWidth = ((SingularWidget) widget).getObject().getSize().width;
            int objectHeight = ((SingularWidget) widget).getObject().getSize().height;
            Reference object = null;
            if (moveWidget.getObject() instanceof Reference) {
                object = (Reference) moveWidget.getObject();
            }
            if (object != null) {
                // For page type IDs 1 and 400 in an ISOBUS app with that view supported, the area
                // becomes the view's size aligned to the mask's right edge: a mask of
                // (0,0,800,480) and a view 480 wide give x 320.
                switch (object.getParentPage().getTypeID()) {
                    case 1:
                    case 400:
                        if (project.isISOBusApp() && project.getDmOpusPanelTemplate().isIsobusViewSupported()) {
                            Rectangle isobusview = project.getDmOpusPanelTemplate().getDmSubComponentInfo().getIsobusViewInfo().getDataMaskBounds();
                            datamaskBounds.setBounds(datamaskBounds.width - isobusview.width + datamaskBounds.x, datamaskBounds.y, isobusview.width, isobusview.height);
                        }
                        break;
                    // Type ID 301 centers the mini view in the mask: a mask of (0,0,800,480) and a
                    // mini view of 200x100 give the area (300,190,200,100).
                    case 301:
                        Rectangle miniview = project.getDmOpusPanelTemplate().getDmSubComponentInfo().getIsobusViewInfo().getMiniViewBounds();
                        datamaskBounds.setBounds((datamaskBounds.width - miniview.width) / 2 + datamaskBounds.x, (datamaskBounds.height - miniview.height) / 2 + datamaskBounds.y, miniview.width, miniview.height);
                        break;
                    default:
                        break;
                }
                // A reference directly in a data mask is clamped to that mask's bounds, and the
                // mask area computed above is not used.
                if (object.getParent() instanceof DmDatamask) {
                    newDatamaskOffset.setBounds(object.getParent().getBounds());

                } else {
                    // Otherwise the parent's absolute offset is the sum of the x and y of each
                    // enclosing node's object, starting at the parent, until the next node up has
                    // type ID 24 or is a page, or there is none.
                    Rectangle tempBounds = new Rectangle();
                    AbstractBaseNode<? extends ObjectPropertyInterface> parentNode = object.getTreeNode();
                    if (parentNode != null) {
                        parentNode = parentNode.getParentBaseNode();
                    }
                    ContainerObject parentObject = null;
                    boolean stop = true;
                    do {
                        stop = true;
                        if (parentNode != null) {
                            if (parentNode instanceof CommonNode) {
                                CommonNode commonNode = (CommonNode) parentNode;
                                parentObject = commonNode.getReference();
                            }
                            else {
                                // Nodes that are not CommonNode are cast to ContainerObject, so
                                // each ancestor passed on the way up must wrap a container.
                                parentObject = (ContainerObject) parentNode.getBaseObject();
                            }
                            tempBounds.x += parentObject.getBounds().x;
                            tempBounds.y += parentObject.getBounds().y;
                            parentNode = parentNode.getParentBaseNode();
                            if(parentNode != null) {
                                stop = parentNode.getBaseObject().getTypeID() == 24 || Types.isPage(parentNode.getBaseObject().getTypeID());
                            }
                        }
                    } while (!stop);

                    // The summed offset is relative to the mask area, so that area's origin is
                    // added; the size is the direct parent's size.
                    tempBounds.x += datamaskBounds.x;
                    tempBounds.y += datamaskBounds.y;
                    tempBounds.width = object.getParent().getBounds().width;
                    tempBounds.height = object.getParent().getBounds().height;
                    // Outside-movable references may extend past the parent by one object size on
                    // each side, so the area grows by that margin all round.
                    if (object.isOutsideMovable()) {
                        tempBounds.x -= objectWidth;
                        tempBounds.y -= objectHeight;
                        tempBounds.width += 2 * object.getBounds().width;
                        tempBounds.height += 2 * object.getBounds().height;
                    }
                    newDatamaskOffset.setBounds(tempBounds);
                }

            }
            // Lower limits are applied before upper ones, so if the object is larger than the area
            // the upper limit wins. Example: area (10,10,200,100), object 50x20 and point (190,-5)
            // become (160,10).
            if (point.x < newDatamaskOffset.x) {
                point.x = newDatamaskOffset.x;
            }
            if (point.y < newDatamaskOffset.y) {
                point.y = newDatamaskOffset.y;
            }
            if (point.x > newDatamaskOffset.x + newDatamaskOffset.width - objectWidth) {
                point.x = (newDatamaskOffset.x + newDatamaskOffset.width - objectWidth);
            }
            if (point.y > newDatamaskOffset.y + newDatamaskOffset.height - objectHeight) {
                point.y = (newDatamaskOffset.y + newDatamaskOffset.height - objectHeight);
            }

        }
        return point;
    }

    /**
     * Collects the location changes of the moved references into a move edit
     */
    private void setUndoRedo() {       
        // Runs only when MOUSE_DRAGGED_ON_WIDGET is false; each reference whose location differs
        // from its start value adds its start and end points, the first creating the MoveEdit and
        // later ones extending it.
        MoveEdit moveEdit = null;
        for (Map.Entry<Widget, Point> entry : originals.entrySet()) {
            if (!AbstractStrategyAction.MOUSE_DRAGGED_ON_WIDGET && entry.getKey() instanceof SingularWidget) {                            
                SingularWidget sw = (SingularWidget) entry.getKey();
                if (sw.getObject() instanceof Reference) {
                    Reference r = (Reference) ((SingularWidget) entry.getKey()).object;
                    // Each reference met here had its widget in the selection at movementStarted,
                    // which stored its start location, so this lookup finds a value.
                    if (!referenceOriginals.get(r).equals(r.getLocation())) {
                        if(moveEdit == null) {
                            moveEdit = new MoveEdit(r, referenceOriginals.get(r), r.getLocation());                            
                        } else {
                            moveEdit.add(r, referenceOriginals.get(r), r.getLocation());                            
                        }
                    }
                }
            }
        }
    }

  
}
