package org.dorvavik.core.gui.sceneDesigner;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Set;

import org.netbeans.api.visual.action.ResizeControlPointResolver;
import org.netbeans.api.visual.action.ResizeProvider;
import org.netbeans.api.visual.action.WidgetAction;
import org.netbeans.api.visual.model.ObjectScene;
import org.netbeans.api.visual.widget.Widget;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Node;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.imageDatabase.handler.api.IImageListHandler;
import org.dorvavik.core.object.complexObject.multimediaplayer.MultimediaPlayerObject;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.undoredo.ResizeEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;

/**
 * Class for handling actions while dragging a selected object. Which prerequisites were needed for resizing an 
 * object and which steps to take to realize the resize operation. 
 */
public final class ResizeAction extends AbstractStrategyAction {
    /**
     * MAGIC_OFFSET_2 is the one in use: resizeParent adds its magnitude (12 px) to both preferred
     * dimensions.
     */
    private static final int MAGIC_OFFSET_1 = -6; //in pixel. Just needed when resizing a widget. Magic offset to set a more accurate resize size.
    private static final int MAGIC_OFFSET_2 = -12; //in pixel. Just needed when resizing a widget. Magic offset to set a more accurate resize size.
       
    private final ResizeControlPointResolver resolver;
    private final ResizeProvider provider;
    
    /**
     * Dragging the top edge down by dy shrinks the height. Example: height 40, miny 10, dy 35
     * gives 5, so dy is clamped to 30, y moves by 30 and height becomes 10.
     */
    private static void resizeToTopCustomized(WidgetData data, int miny, Rectangle rectangle, int dy) {
        if(rectangle.height-dy < miny) {
            data.setDy(rectangle.height - miny);
        } 
        // A child widget keeps its original rectangle unless the minimum height was hit.
        if(!data.isChild() || rectangle.height-dy < miny) {
            rectangle.y += data.getDy();
            rectangle.height -= data.getDy();
        }
        data.setSuggestedBounds(rectangle);
    }

    /**
     * Example: height 30, miny 10, dy -25 gives 5, so dy is clamped to -20 and height becomes 10.
     */
    private static void resizeToBottomCustomized(WidgetData data, int miny, Rectangle rectangle, int dy) {
        if(rectangle.height+dy < miny) {
            data.setDy(miny - rectangle.height);
        } 
            
        if(!data.isChild() || rectangle.height+dy < miny) {
            rectangle.height += data.getDy();
        } 
        data.setSuggestedBounds(rectangle);
    }

    /**
     * Dragging the left edge right by dx shrinks the width. Example: width 40, minx 10, dx 35
     * gives dx 30, x moves by 30 and width becomes 10.
     */
    private static void resizeToLeftCustomized(WidgetData data, int minx, Rectangle rectangle, int dx) {
        if(rectangle.width-dx < minx) {
            data.setDx(rectangle.width - minx);
        } 
            
        // A child widget keeps its original rectangle unless the minimum width was hit.
        if(!data.isChild() || rectangle.width-dx < minx) {
            rectangle.x += data.getDx();
            rectangle.width -= data.getDx();
        } 
        data.setSuggestedBounds(rectangle);
    }

    private static void resizeToRightCustomized(WidgetData data, int minx, Rectangle rectangle, int dx) {
        // Example for a non-child: width 30, minx 10, dx -25 gives 5, so dx is clamped to -20 and
        // width becomes 10.
        if(rectangle.width+dx < minx) {
            data.setDx(minx - rectangle.width);
            if(data.isChild()) {
                rectangle.width += data.getDx();
            } 
        } 
            
        if(!data.isChild()) {
            rectangle.width += data.getDx();
        } 
        data.setSuggestedBounds(rectangle);
    }

    private Widget resizingWidget = null;
    
    private ResizeProvider.ControlPoint controlPoint;
    private Point dragSceneLocation = null;
    /**
     * Holds every selected widget and, recursively, its children, keyed by widget, so adding a
     * widget twice only overwrites its bounds.
     */
    private final HashMap<SingularWidget,Rectangle> widgetsToResize; // To check if an object is already contained
    /**
     * Same index as oldBoundsArray. Slots stay null for skipped widgets, and trailing slots stay
     * null because the array is sized to the whole selection.
     */
    private WidgetData[] otherResizableObjects; //Array of all other objects which should be resized also
    private Rectangle[] oldBoundsArray; //Array of the old bounds of all objects which should be resized also
    private boolean ifChildResize;
    private final ResizeStrategy strategy;

    /**
     * Constructor of resize action.
     * @param strategy Strategy how to resize a widget
     * @param resolver Resolves resize control point
     * @param provider The provider which resizing is performed
     */
    public ResizeAction (ResizeStrategy strategy, ResizeControlPointResolver resolver, ResizeProvider provider) {
        this.resolver = resolver;
        this.provider = provider;
        this.strategy = strategy;
        this.widgetsToResize = new HashMap<>();
        ifChildResize = false;
    }

    /**
     * Handles a mouse pressed event at a certain widget. If the object under the cursor is able to perform a resize. 
     * When it should be resized, and which objects have to be resized together.
     * 
     * @param  widget      Widget which should react to the mouse press event.
     * @param  event       Mouse pressed event.
     * 
     * @return  State of the resize widget.
     */
    @Override
    public State mousePressed(Widget widget, WidgetMouseEvent event) {
       
        PageScene pageScene = (PageScene) widget.getScene();
        // Set true here and false in mouseReleased.
        MOUSE_PRESSED_ON_WIDGET = true;
        
        //Set mergemode to force merge. If a resize of an object should only be one undo action if it is not used several times. 
        UndoRedoManager.getDefault().setMergeMode(UndoRedoManager.MergeMode.Force_Merge);
        
        //Sets resize child property. Properties of an object for resizing including their children or not
        ifChildResize = pageScene.getTopComponent().getResizeChildFlag();
        if ((((SingularWidget) widget).getObject().getTypeID()) == 10 && ((((SingularWidget) widget).getObject().getDmProperty("Resize Child").getValue()).toString()).equals("Resize children")) {
            ifChildResize = true;
        }
        if ((((SingularWidget) widget).getObject().getTypeID()) == 4 || (((SingularWidget) widget).getObject().getTypeID()) == 6) {
            ifChildResize = true;
        }
        
        
        // While a resize is running, any press keeps this action locked.
        if (isLocked()) {
            return State.createLocked(widget, this);
        }
        
        // Only a single left click on a resizable widget can start a resize.
        if (event.getButton() == MouseEvent.BUTTON1 && event.getClickCount() == 1 && ((SingularWidget) widget).isResizable()) { // if a left button was pressed once
            //Contains all selected and resizable objects in a scene
            Set<SingularWidget> listOfSelectedWidgets = pageScene.getSelectedWidgets();
            otherResizableObjects = new WidgetData[listOfSelectedWidgets.size()];
            oldBoundsArray = new Rectangle[listOfSelectedWidgets.size()];
            //fills array of all other resizable objects with their WidgetData
            int j = 0;
            for (SingularWidget singularWidget : listOfSelectedWidgets) {
                // Types 1, 2, 400 and 301 and non-resizable widgets get no slot; j advances only
                // for accepted ones.
                if (singularWidget.getObject().getTypeID() != 1 && singularWidget.getObject().getTypeID() != 2 && singularWidget.getObject().getTypeID() != 400 && singularWidget.getObject().getTypeID() != 301 && singularWidget.isResizable()) {
                    fillListWithChildren(singularWidget);
                    otherResizableObjects[j] = new WidgetData(singularWidget); //Set array with widgetsToResize
                    // Copied so that changing x and y below leaves the original bounds untouched.
                    Rectangle oldBounds = new Rectangle(otherResizableObjects[j].getOriginalBounds());
                    // When a preferred location is set, it replaces the old position, converted
                    // from page-scene to local coordinates.
                    if (singularWidget.getPreferredLocation() != null) {
                        Point loc = pageScene.convertPageSceneToLocal(singularWidget, singularWidget.getPreferredLocation());
                        oldBounds.x = loc.x;
                        oldBounds.y = loc.y;
                    } 
                    oldBoundsArray[j] = oldBounds;
                    j++;
                } 
            }
            
            // A null control point means the press missed every resize handle, so it is rejected.
            controlPoint = resolver.resolveControlPoint(widget, event.getPoint());
            if (controlPoint != null) {
                resizingWidget = widget;
                // Stored in scene coordinates; resize measures every drag step from this point,
                // not from the previous step.
                dragSceneLocation = widget.convertLocalToScene(event.getPoint());
                
                // Every resizable selected widget is told the resize started, including types that
                // got no slot above.
                listOfSelectedWidgets.forEach((widgetData) -> {
                    if (widgetData.isResizable()) {
                        provider.resizingStarted(widgetData);
                    } 
                });
                    
                return State.createLocked(widget, this);
            } else {
                return State.REJECTED;
            } 
        } else {
            return State.REJECTED;
        } 
    }
    
    /**
     * Adds the given SingularWidget and, recursively, all of its children into the map where their old bounds are kept.
     * @param wid The SingularWidget which has to be added to the map of objects to be resized too.
     */
    private void fillListWithChildren(SingularWidget wid) {
        // Stores the object's bounds. Child nodes that have no widget in the scene are skipped
        // together with their descendants.
        widgetsToResize.put(wid, wid.getObject().getBounds());
        //set recursive the children of widget
        AbstractNode listNode = wid.getObjectNode();
        Node[] childNodes = listNode.getChildren().getNodes();
        for (Node childNode : childNodes) {
            SingularWidget widg = (SingularWidget) ((ObjectScene) wid.getScene()).findWidget(childNode);
            if (widg != null) {
                fillListWithChildren(widg);
            } 
        }
    }

    /**
     * Handles a mouse released event at a certain widget. If a widget was being resized, its new size is applied to its
     * object, the images are updated and the resize is finished for all resized widgets.
     * 
     * @param  widget      Widget which should react to the mouse released event.
     * @param  event       Mouse released event.
     * 
     * @return  State of the resize widget.
     */
    @Override
    public State mouseReleased(Widget widget, WidgetMouseEvent event) {
        
        // Reset before the rejection check, so every release restores automatic merging.
        MOUSE_PRESSED_ON_WIDGET = false;
        //Set mergemode automatic. Now to merge undo and redo actions automatically. 
        UndoRedoManager.getDefault().setMergeMode(UndoRedoManager.MergeMode.Automatic_Merge);
        
        // Only the widget that started the resize may finish it.
        if ((resizingWidget == null) || (!resizingWidget.equals(widget))) {
            return State.REJECTED;
        } else {
            SingularWidget singWid = (SingularWidget) widget;
            DmProjekt dmProject = null;
            if (singWid.getObject().getParentProject() instanceof DmProjekt) {
                dmProject = (DmProjekt) singWid.getObject().getParentProject();
            } 
            
            boolean state = true;
            Dimension widgetSize = singWid.getWidgetSize();

            // For type 261, each dimension is raised to the MultimediaPlayerObject minimum when
            // the preferred size is below it.
            if(singWid.getObject().getTypeID() == 261) {
                if(singWid.getPreferredSize().width < MultimediaPlayerObject.DEFAULT_MIN_SIZE.width) {
                    widgetSize.width = MultimediaPlayerObject.DEFAULT_MIN_SIZE.width;
                }
                if(singWid.getPreferredSize().height < MultimediaPlayerObject.DEFAULT_MIN_SIZE.height) {
                    widgetSize.height = MultimediaPlayerObject.DEFAULT_MIN_SIZE.height;
                }
            }
            singWid.getObject().setSize(widgetSize);

            IImageListHandler imageListHandler = dmProject.getImageList(); //Loads image list handler of parent project to be able to change all necessary images.
            imageListHandler.updateImages(singWid.getObject()); //Update image
            // Children are updated and revalidated after the parent's size changes.
            for(ContainerObject childWid: singWid.getObject().getChildObjects()) { //All children have to be redrawn.
                imageListHandler.updateImages(childWid);
                childWid.getComponent().revalidate();
            }      
            
            // Clearing this ends the lock, so isLocked returns false.
            resizingWidget = null;
            widget.getScene().validate();

            
                // The map counts children too. A single entry means one widget with no children,
                // so only this action's strategy is reset; otherwise each widget's own strategy is
                // reset.
                if (widgetsToResize.size() == 1) {
                    strategy.finishedResize((SingularWidget) widget);
                } else {
                    for (WidgetData widData : otherResizableObjects) {
                        if (widData != null) {
                            widData.getResizeStrategy().finishedResize(widData.getWidget());
                        }
                    } 
                }
            
            // Cleared so the next press collects a fresh set.
            widgetsToResize.clear();
            // event consumed
            SingularWidget.setResizing(false);
            // state is never changed, so a handled release is always CONSUMED.
            return state ? State.CONSUMED : State.REJECTED;
        }
    }

    /**
     * Handles a mouse dragged event at a certain widget. If an object was selected and a drag operation should be performed, the method starts a resize operation.
     * 
     * @param  widget      Widget which should react to the mouseDragged event.
     * @param  event       Mouse dragged event.
     * 
     * @return  Locked state if the widget was resized, otherwise rejected.
     */
    @Override
    public State mouseDragged(Widget widget, WidgetMouseEvent event) {
        MOUSE_DRAGGED_ON_WIDGET = true;
        
        // Stays locked on the pressed widget; any other widget is rejected by resize.
        return resize(widget, event) ? State.createLocked(widget, this) : State.REJECTED;
    }

    @Override
    protected boolean isLocked() {
        // Locked from a press on a resize handle until that widget is released.
        return resizingWidget != null;
    }
    
    public void setResizeFlag(boolean newResizeFlag) {
        ifChildResize = newResizeFlag;
    }
    
    public boolean getResizeFlag() {
        return ifChildResize;
    }
    
    /**
     * Performs the resize operation.
     * 
     * @param  widget      Widget which should be resized.
     * @param  event       Mouse dragged event.
     * 
     * @return           If the resize operation was successfull or not. False till a object was selected (not moved)
     */
    public boolean resize(Widget widget, WidgetMouseEvent event) {
        Point newLocation = event.getPoint();
        
        // Identity check: only the widget locked in mousePressed is resized.
        if ((resizingWidget != widget) || (widget instanceof SingularWidget && !((SingularWidget) widget).isResizable())) {
            return false;
        } else {
            // Stays set until mouseReleased clears it.
            SingularWidget.setResizing(true);
            newLocation = widget.convertLocalToScene(newLocation);

            // Total offset since the press. Example: press at (100,100), now at (130,90), gives dx
            // 30 and dy -10.
            int dx = newLocation.x - dragSceneLocation.x;
            int dy = newLocation.y - dragSceneLocation.y;

            //UndoRedo Step
            ResizeEdit resizeEdit = null;

            // oldBoundsArray uses the same indices; null slots are skipped.
            for (int i=0; i<otherResizableObjects.length; i++) {
                WidgetData widgetData = otherResizableObjects[i];
                Rectangle oldBounds = oldBoundsArray[i];
                if (widgetData != null) {
                    Rectangle newBounds = calcResizeParent(widgetData, event, oldBounds, dx, dy);

                    // The first object creates the edit and registers it. Later objects join the
                    // same edit, so one drag step of all selected widgets is one undo step.
                    if(resizeEdit == null) {
                        resizeEdit = new ResizeEdit(widgetData.getWidget().getObject());
                        UndoRedoManager.getDefault().addEdit(resizeEdit);
                    } else {
                        resizeEdit.add(widgetData.getWidget().getObject());
                    }

                    resizeParent(widgetData, newBounds);

                    
                    // Type 6 resizes its children, passing the map of old bounds collected at the
                    // press.
                    if (widgetData.getWidget().getObject().getTypeID() == 6) {
                        widgetData.getWidget().resizeChild(widget, widgetData.getWidget().getObject().getSize().width, widgetData.getWidget().getObject().getSize().height, true, widgetsToResize);
                    } else if (widgetData.getWidget().getObject().getTypeID() == 10) { 
                        (widgetData.getWidget().getObject().getAllChildObjects()).forEach((childObject) -> {
                            childObject.setLocation(new Point(childObject.getLocation().x, childObject.getLocation().y));
                        });
                    }//Update Children Positions.
                    
                    
                }
            }

            widget.getScene().validate();
            return true;
        } 
    }
    
    private void resizeParent(WidgetData widgetData, Rectangle newBounds) {
        SingularWidget resizeWidget = widgetData.getWidget();
        PageScene pageScene = (PageScene) resizeWidget.getScene();
        // The widget is positioned in page-scene coordinates. The object gets the local location,
        // and only in child-resize mode.
        Point newLoc = pageScene.convertLocalToPageScene(resizeWidget, newBounds.getLocation());

        resizeWidget.setPreferredLocation(new Point(newLoc.x, newLoc.y));
        if(ifChildResize) { 
            resizeWidget.getObject().setLocation(newBounds.getLocation());
        }

        resizeWidget.setWidgetSize(new Dimension(newBounds.width, newBounds.height));
        resizeWidget.setWidgetLocation(newLoc);
        // Example: bounds 100x50 give a preferred size of 112x62.
        resizeWidget.setPreferredSize(new Dimension(newBounds.width + (-1 * MAGIC_OFFSET_2), newBounds.height + (-1 * MAGIC_OFFSET_2)));
        resizeWidget.revalidate();
    }

    private Rectangle calcResizeParent(WidgetData wdata, WidgetMouseEvent event, Rectangle oldBounds, int dx, int dy) {

        WidgetData widgetData = wdata;
        // Stored in the data because the resizeTo* helpers may clamp them to keep the minimum
        // size.
        widgetData.setDx(dx);
        widgetData.setDy(dy);

        SingularWidget singularWidget;
        singularWidget = (SingularWidget) widgetData.getWidget();

        if (singularWidget.getObject().getTypeID() == 261) {
            widgetData.setMiny(MultimediaPlayerObject.DEFAULT_MIN_SIZE.height);
            widgetData.setMinx(MultimediaPlayerObject.DEFAULT_MIN_SIZE.width);
        } else {
            // The minimum size is the widget's insets, except for type 261, which uses the
            // MultimediaPlayerObject minimum.
            widgetData.setMiny(widgetData.getInsets().top + widgetData.getInsets().bottom); //Sets the minimum Size;
            widgetData.setMinx(widgetData.getInsets().left + widgetData.getInsets().right); //Sets the minimum Size;
        }
        // Each step starts again from the original bounds, so the total dx and dy are not applied
        // twice.
        widgetData.setSuggestedBounds(new Rectangle(widgetData.getOriginalBounds()));

        // Corner handles apply the horizontal and then the vertical helper to the same rectangle.
        switch (controlPoint) {
            case BOTTOM_CENTER:
                resizeToBottomCustomized(widgetData, widgetData.getMiny(), widgetData.getSuggestedBounds(), widgetData.getDy());
                break;
            case BOTTOM_LEFT:
                resizeToLeftCustomized(widgetData, widgetData.getMinx(), widgetData.getSuggestedBounds(), widgetData.getDx());
                resizeToBottomCustomized(widgetData, widgetData.getMiny(), widgetData.getSuggestedBounds(), widgetData.getDy());
                break;
            case BOTTOM_RIGHT:
                resizeToRightCustomized(widgetData, widgetData.getMinx(), widgetData.getSuggestedBounds(), widgetData.getDx());
                resizeToBottomCustomized(widgetData, widgetData.getMiny(), widgetData.getSuggestedBounds(), widgetData.getDy());
                break;
            case CENTER_LEFT:
                resizeToLeftCustomized(widgetData, widgetData.getMinx(), widgetData.getSuggestedBounds(), widgetData.getDx());
                break;
            case CENTER_RIGHT:
                resizeToRightCustomized(widgetData, widgetData.getMinx(), widgetData.getSuggestedBounds(), widgetData.getDx());
                break;
            case TOP_CENTER:
                resizeToTopCustomized(widgetData, widgetData.getMiny(), widgetData.getSuggestedBounds(), widgetData.getDy());
                break;
            case TOP_LEFT:
                resizeToLeftCustomized(widgetData, widgetData.getMinx(), widgetData.getSuggestedBounds(), widgetData.getDx());
                resizeToTopCustomized(widgetData, widgetData.getMiny(), widgetData.getSuggestedBounds(), widgetData.getDy());
                break;
            case TOP_RIGHT:
                resizeToRightCustomized(widgetData, widgetData.getMinx(), widgetData.getSuggestedBounds(), widgetData.getDx());
                resizeToTopCustomized(widgetData, widgetData.getMiny(), widgetData.getSuggestedBounds(), widgetData.getDy());
                break;
        }
        
        SingularWidget resizeWidget = widgetData.getWidget();
        PageScene pageScene = (PageScene) resizeWidget.getScene();
        // The strategy receives both the suggested and the original location in local coordinates.
        Point loc = pageScene.convertPageSceneToLocal(resizeWidget, widgetData.getSuggestedBounds().getLocation());
        Point origLoc = pageScene.convertPageSceneToLocal(resizeWidget,(widgetData.getOriginalBounds()).getLocation());
        widgetData.getSuggestedBounds().setLocation(loc);
        Rectangle newBounds = widgetData.getResizeStrategy().boundsSuggested((widgetData.getWidget()), new Rectangle(origLoc, widgetData.getOriginalBounds().getSize()), widgetData.getSuggestedBounds(), controlPoint);
       
        // Shift keeps the proportions of oldBounds at corner handles only; the larger scale factor
        // wins. Example: old 100x50, new 150x60 gives fw 1.5 and fh 1.2, so height becomes 75.
        if (event.isShiftDown()) {
            double fw = 0.0;
            double fh = 0.0;
            // A zero old width or height leaves its factor at 0, so the other factor is used.
            if (oldBounds.width > 0) {
                fw = (double) newBounds.width / (double) oldBounds.width;
            } 
            if (oldBounds.height > 0) {
                fh = (double) newBounds.height / (double) oldBounds.height;
            } 
            switch (controlPoint) {
                case BOTTOM_LEFT:
                    if (fw > fh) {
                        newBounds.height = (int) ((double) oldBounds.height * fw);
                    } else {
                        newBounds.width = (int) ((double) oldBounds.width * fh);
                        // Moves x so the right edge stays put. Example: x 10, width 100 to 120
                        // gives x -10.
                        newBounds.x = oldBounds.x - (newBounds.width - oldBounds.width);
                    } 
                    break;
                case BOTTOM_RIGHT:
                    if (fw > fh) {
                        newBounds.height = (int) ((double) oldBounds.height * fw);
                    } else {
                        newBounds.width = (int) ((double) oldBounds.width * fh);
                    }  
                    break;
                case TOP_LEFT:
                    if (fw > fh) {
                        newBounds.height = (int) ((double) oldBounds.height * fw);
                        // Moves y so the bottom edge stays put.
                        newBounds.y = oldBounds.y - (newBounds.height - oldBounds.height);
                    } else {
                        newBounds.width = (int) ((double) oldBounds.width * fh);
                        newBounds.x = oldBounds.x - (newBounds.width - oldBounds.width);
                    }  
                    break;
                case TOP_RIGHT:
                    if (fw > fh) {
                        newBounds.height = (int) ((double) oldBounds.height * fw);
                        newBounds.y = oldBounds.y - (newBounds.height - oldBounds.height);
                    } else {
                        newBounds.width = (int) ((double) oldBounds.width * fh);
                    }
                    break;
            }
        }
       
        return newBounds;
    }
    
    @Override
    public State mouseClicked(Widget widget, WidgetMouseEvent event) {
        return super.mouseClicked(widget, event);
    }
}
