/*
 * Drags a group of scene widgets together and, on release, either nests them under the widget they
 * were dropped on or puts them back. A left single-click press locks the action onto the pressed
 * widget. It snapshots the scene's selected widgets, minus any that descend from another selected
 * one, and records each one's original location. While locked, every drag applies the same
 * scene-space delta to all of them through the strategy and provider. A release at the untouched
 * press point ends as a plain click; otherwise moveOnReleaseNew picks a container, reparents nodes
 * and sets final locations, after which the shared state is cleared and the lock released.
 */
package org.dorvavik.core.gui.sceneDesigner.toDelete;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.netbeans.api.visual.action.MoveProvider;
import org.netbeans.api.visual.action.MoveStrategy;
import org.netbeans.api.visual.action.WidgetAction;
import org.netbeans.api.visual.widget.Widget;
import org.openide.nodes.Node;
import org.dorvavik.core.gui.sceneDesigner.PageScene;
import org.dorvavik.core.gui.sceneDesigner.SingularWidget;

/**
 * Move action that moves all selected widgets together and, on release, places
 * them into the container widget they were dropped on.
 */
public final class CustomizedMoveAction extends WidgetAction.LockedAdapter {
    
    public static final Logger LOGGER = Logger.getLogger("org.dorvavik.core.gui.sceneDesigner");
    private final MoveStrategy strategy;
    private final MoveProvider provider;
    /**
     * Non-null exactly while a move is in progress; isLocked reads it, and move and
     * moveOnReleaseNew ignore events from any other widget.
     */
    private Widget movingWidget = null;
    /**
     * Press point in scene coordinates; every drag and release delta is measured from it.
     */
    private Point dragSceneLocation = null;
    private Point originalSceneLocation = null;
    /**
     * Press point in local coordinates, cleared by the first drag, so mouseReleased treats a
     * release here as a click only when no drag happened in between.
     */
    private Point initialMouseLocation = null;
    private Set<SingularWidget> listOfSelectedWidgets;
    /**
     * One entry per widget in widgetsToMove, rebuilt on every press.
     */
    private WidgetData[] otherMovableObjects;
    /**
     * Filled on press and cleared only when a release succeeds.
     */
    private final Set<SingularWidget> widgetsToMove;

    public CustomizedMoveAction(MoveStrategy strategy, MoveProvider provider) {
        this.strategy = strategy;
        this.provider = provider;
        listOfSelectedWidgets = new HashSet<>();
        widgetsToMove = new HashSet<>();
    }

    @Override
    public State mousePressed(Widget widget, WidgetMouseEvent event) {
        // A press while a move is running keeps the lock without resetting any recorded state.
        if (isLocked()) {
            return State.createLocked(widget, this);
        }
        // Double clicks and other buttons are rejected so other actions in the chain can handle
        // them.
        if (event.getButton() == MouseEvent.BUTTON1 && event.getClickCount() == 1) {
            this.movingWidget = widget;
            this.initialMouseLocation = event.getPoint();
            this.originalSceneLocation = provider.getOriginalLocation(widget);
            // The provider may return null, in which case (0,0) is used instead.
            if (this.originalSceneLocation == null) {
                this.originalSceneLocation = new Point();
            }
            dragSceneLocation = widget.convertLocalToScene(event.getPoint());
            listOfSelectedWidgets = ((PageScene) widget.getScene()).getSelectedWidgets();

            Set<SingularWidget> listOfChildren = new HashSet<>();
            for (SingularWidget containerWidget : listOfSelectedWidgets) {
                // Gathers every descendant of every selected widget, as reported by the scene.
                listOfChildren.addAll(((PageScene) widget.getScene()).getAllChildren(containerWidget));
            }

            // selected widgets that are children of other selected widgets move with their parent
            widgetsToMove.addAll(listOfSelectedWidgets);
            // Example: with A and its child B both selected, B appears among A's descendants and
            // is removed, leaving only A to get a WidgetData.
            for (SingularWidget containerWidget : listOfSelectedWidgets) {
                for (SingularWidget childWidget : listOfChildren) {
                    if (containerWidget.equals(childWidget)) {
                        widgetsToMove.remove(containerWidget);
                        break;
                    }
                }
            }

            int j = 0;
            // Sized after filtering, so each remaining widget gets exactly one slot, filled in set
            // iteration order.
            otherMovableObjects = new WidgetData[widgetsToMove.size()];
            for (SingularWidget widgetToMove : widgetsToMove) {
                otherMovableObjects[j] = new WidgetData(widgetToMove);
                Point originalLocation = provider.getOriginalLocation(otherMovableObjects[j].getWidget());
                if (originalLocation == null) {
                    originalLocation = new Point();
                }
                otherMovableObjects[j].setOriginalLocation(originalLocation);
                // movementStarted is sent for every moved widget, while movementFinished on
                // release goes only to the widget that received the release.
                provider.movementStarted(otherMovableObjects[j].getWidget());
                j++;
            }
            // Returning a locked state routes the following drag and release events to this
            // action.
            return State.createLocked(widget, this);
        }
        return State.REJECTED;
    }

    @Override
    public State mouseReleased(Widget widget, WidgetMouseEvent event) {
        boolean state;
        // Example: a press and a release both at (5,5) with no drag between them count as a click
        // and move nothing.
        if ((initialMouseLocation != null) && (initialMouseLocation.equals(event.getPoint()))) {
            state = true;
        } else {
            // Returns false only when released over a widget other than the pressed one; then
            // nothing is reset and the lock stays.
            state = moveOnReleaseNew(widget, event.getPoint());
        }
        if (state) {
            // Clearing movingWidget is what releases the lock reported by isLocked.
            this.movingWidget = null;
            this.dragSceneLocation = null;
            this.originalSceneLocation = null;
            this.initialMouseLocation = null;
            widgetsToMove.clear();
            provider.movementFinished(widget);
        }
        return state ? State.CONSUMED : State.REJECTED;
    }

    @Override
    public State mouseDragged(Widget widget, WidgetMouseEvent event) {
        // Only drags of the pressed widget keep the lock; others are rejected.
        return move(widget, event.getPoint()) ? State.createLocked(widget, this) : State.REJECTED;
    }

    @Override
    protected boolean isLocked() {
        return this.movingWidget != null;
    }

    /**
     * Applies the drag delta to every snapshot. Example: press at scene (100,50), drag to
     * (130,45): dx=30 and dy=-5, so a widget that started at (10,20) is suggested (40,15),
     * converted to that widget's local coordinates by the PageScene, passed through the strategy
     * and then set by the provider.
     */
    private boolean move(Widget widget, Point newLocation) {
        if (movingWidget != widget) {
            return false;
        }
        // Marks that a drag happened, so the next release is not taken as a click.
        this.initialMouseLocation = null;
        newLocation = widget.convertLocalToScene(newLocation);
        for (WidgetData widgetData : otherMovableObjects) {
            widgetData.setDx(newLocation.x - dragSceneLocation.x);
            widgetData.setDy(newLocation.y - dragSceneLocation.y);
            widgetData.setSuggestedLocation(new Point(
                    widgetData.getOriginalLocation().x + widgetData.getDx(),
                    widgetData.getOriginalLocation().y + widgetData.getDy()
            ));
            Widget moveWidget=widgetData.getWidget();
            PageScene pageScene = (PageScene) moveWidget.getScene();
            Point loc= strategy.locationSuggested(moveWidget, widgetData.getOriginalLocation(), pageScene.convertPageSceneToLocal((SingularWidget)moveWidget, widgetData.getSuggestedLocation()));
            provider.setNewLocation(moveWidget, loc);
        }
        return true;
    }  
  
    /**
     * Finds the deepest widget under the release point and moves the selected
     * widgets into it if it fully contains them; otherwise restores their original locations.
     */
    private boolean moveOnReleaseNew(Widget movingWidget, Point newLocation) {
        if (this.movingWidget != movingWidget) {
            return false;
        }
        this.initialMouseLocation = null;

        newLocation = movingWidget.convertLocalToScene(newLocation); // New location where selected widget has been moved
        List<Widget> allWidgetsOnScene = movingWidget.getScene().getChildren();
        // Every direct child of the scene must be a SingularWidget, or toArray throws
        // ArrayStoreException; nested widgets are not examined here.
        SingularWidget[] widgetsOnScene = new SingularWidget[allWidgetsOnScene.size()]; //array sorted by depth
        widgetsOnScene = allWidgetsOnScene.toArray(widgetsOnScene);
        ((PageScene) movingWidget.getScene()).sortByDepth(widgetsOnScene); //Now Widgets are sorted in array widgetsOnScene by depth
        Widget containerWidget = null;
        // Scans from the end of the sorted array and stops at the first widget containing the
        // point that is not the pressed widget. If none qualifies, there is no container.
        for (int i = widgetsOnScene.length - 1; i >= 0; i--) {
            if (!(widgetsOnScene[i].getWidgetBounds().contains(newLocation))) {
                continue; //Check if mouse has been released on the current container widget
            }
            if (!widgetsOnScene[i].equals(movingWidget)) {
                //Break since container has been found.
                containerWidget = widgetsOnScene[i];
                break;
            }
        }

        // All moved widgets share one delta: the release point minus the press point, in scene
        // coordinates.
        for (WidgetData widgetData : otherMovableObjects) {
            //Calculate delta for all the selected Object's
            widgetData.setDx(newLocation.x - dragSceneLocation.x);
            widgetData.setDy(newLocation.y - dragSceneLocation.y);
            //Check if the container contains each of the selected widgets
            if (containerWidget != null && ((SingularWidget) containerWidget).getWidgetBounds().contains(((SingularWidget) widgetData.getWidget()).getWidgetBounds())) {
                // Reached only when the container fully holds the widget's current bounds; partial
                // overlap, or no container at all, takes the else branch and restores the original
                // location.
                Point location = new Point(
                        widgetData.getOriginalLocation().x + widgetData.getDx(),
                        widgetData.getOriginalLocation().y + widgetData.getDy());
                Point locToSet = strategy.locationSuggested(widgetData.getWidget(), widgetData.getOriginalLocation(), location);
                // attach the moved widget's node under the container's node
                Node movedNode = ((SingularWidget) widgetData.getWidget()).getObjectNode();
                // Detaching from the old parent first keeps the node under a single parent; a node
                // with no parent is only added.
                Node oldParentNode = movedNode.getParentNode();
                if (oldParentNode != null) {
                    oldParentNode.getChildren().remove(new Node[]{movedNode});
                }
                ((SingularWidget) containerWidget).getObjectNode().getChildren().add(new Node[]{movedNode});
                provider.setNewLocation(widgetData.getWidget(), locToSet);
            } else {
                //Set to original Location
                provider.setNewLocation(widgetData.getWidget(), widgetData.getOriginalLocation());
            }
        }
        // Reports success whenever the pressed widget matches, whether or not a container was
        // found.
        return true;
    }

    /**
     * Per-widget snapshot for one move: the widget, its location at press time, and the latest
     * suggested location and delta, which every drag and the release overwrite.
     */
    private class WidgetData {

        private SingularWidget widget;
        private Point originalLocation;
        private Point suggestedLocation;
        private int dy;
        private int dx;

        WidgetData(SingularWidget widget) {
            this.widget = widget;
        }

        public Widget getWidget() {
            return this.widget;
        }

        public void setWidget(SingularWidget widget) {
            this.widget = widget;
        }

        public Point getOriginalLocation() {
            return originalLocation;
        }

        public void setOriginalLocation(Point originalLocation) {
            this.originalLocation = originalLocation;
        }

        public Point getSuggestedLocation() {
            return this.suggestedLocation;
        }

        public void setSuggestedLocation(Point suggestedLocation) {
            this.suggestedLocation = suggestedLocation;
        }

        public int getDx() {
            return dx;
        }

        public void setDx(int dx) {
            this.dx = dx;
        }

        public int getDy() {
            return dy;
        }

        public void setDy(int dy) {
            this.dy = dy;
        }
    }
}
