/*
 * Moves scene widgets either by mouse drag or by arrow keys. A left-button press records the
 * widget and its start points and locks the action, each drag computes a new position through
 * move, and the release clears that state and ends the movement with the provider. Key events
 * reach this same object because it registers as key listener on the pressed widget's component; a
 * key press shifts the first selected widget by a step chosen from the modifier keys. Both paths
 * share movingWidget, originalSceneLocation and dragSceneLocation, and they set shared flags such
 * as MOUSE_PRESSED_ON_WIDGET and the undo merge mode.
 */
package org.dorvavik.core.gui.sceneDesigner;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;

import org.netbeans.api.visual.action.MoveProvider;
import org.netbeans.api.visual.action.MoveStrategy;
import org.netbeans.api.visual.action.WidgetAction;
import org.netbeans.api.visual.widget.Widget;
import org.dorvavik.core.project.projektdata.Reference;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;

/**
 * Provide a logic associated with moving of a widget. Also moves the
 * selected widgets with the arrow keys of the widget's JComponent.
 */
public class MoveAction extends AbstractStrategyAction implements KeyListener {

    /**
     * Step sizes in pixels for arrow-key moves; keyPressed picks one from the modifier keys held
     * down.
     */
    private static final int MOVING_STEPWIDTH_1 = 1;
    private static final int MOVING_STEPWIDTH_5 = 5;
    private static final int MOVING_STEPWIDTH_10 = 10;
    private static final int MOVING_STEPWIDTH_50 = 50;
    private static final int MOVING_STEPWIDTH_100 = 100;
    private final MoveStrategy strategy;
    private final MoveProvider provider;
    /**
     * Non-null while a move is in progress; isLocked reads it, and move acts only on this exact
     * widget.
     */
    private Widget movingWidget = null;
    /**
     * Scene point where the drag started and the widget's location before it; move offsets the
     * original location by how far the pointer has travelled from the drag start.
     */
    private Point dragSceneLocation = null;
    private Point originalSceneLocation = null;
    /**
     * Set on press and cleared by the first successful move, so on release it tells whether the
     * widget was dragged at all.
     */
    private Point initialMouseLocation = null;
    private WidgetData[] otherMovableObjects;
    private Set<SingularWidget> widgetsToMove;

    /**
     * Creates a move action with a provided move strategy and a move provider.
     * @param strategy the move strategy
     * @param provider the move provider
     */
    public MoveAction(MoveStrategy strategy, MoveProvider provider) {
        this.strategy = strategy;
        this.provider = provider;
        this.widgetsToMove = new HashSet<SingularWidget>();
    }

    /**
     * Returns true if a move operation is currently in progress.
     * @return true if a move operation is in progress
     */
    protected boolean isLocked() {
        return movingWidget != null;
    }

    /**
     * Called on a mouse press.
     * @param widget the widget
     * @param event the event
     * @return the resulting state of the action
     */
    @Override
    public State mousePressed(Widget widget, WidgetMouseEvent event) {
        // Force_Merge stays in effect from the press until mouseReleased restores Automatic_Merge.
        UndoRedoManager.getDefault().setMergeMode(UndoRedoManager.MergeMode.Force_Merge);
        MOUSE_PRESSED_ON_WIDGET = true;
        IS_MOVE_ACTION = true;

        SingularWidget widgetData = (SingularWidget) widget;

        JComponent c = widgetData.getObject().getComponent();

        c.addNotify();
        c.setFocusable(true);

        // Removing the listener before adding it stops repeated presses from registering it twice;
        // focus is then requested so arrow keys reach keyPressed.
        c.removeKeyListener(this);
        c.addKeyListener(this);

        c.requestFocusInWindow();

        // A press while a move is locked, or on a widget whose parent has type ID 5, returns a
        // locked state without recording new start points.
        if (!isLocked() && widgetData.getObject().getParent().getTypeID() != 5) {
            // Only a single unshifted left click starts a move; a widget that is not movable still
            // gets its start points recorded, but the press is rejected.
            if (event.getButton() == MouseEvent.BUTTON1
                    && event.getClickCount() == 1 && !event.isShiftDown()) {
                movingWidget = widget;
                initialMouseLocation = event.getPoint();
                originalSceneLocation = provider.getOriginalLocation(widget);
                if (originalSceneLocation == null) {
                    originalSceneLocation = new Point();
                }
                dragSceneLocation = widget.convertLocalToScene(event.getPoint());
                if (widgetData.isMovable()) {
                    provider.movementStarted(widget);
                    return State.createLocked(widget, this);
                }

            }
            return State.REJECTED;
        } else {
            return State.createLocked(widget, this);
        }
    }

    /**
     * Called on a mouse release.
     * @param widget the widget
     * @param event the event
     * @return the resulting state of the action
     */
    public State mouseReleased(Widget widget, WidgetMouseEvent event) {
        UndoRedoManager.getDefault().setMergeMode(UndoRedoManager.MergeMode.Automatic_Merge);
        SingularWidget widgetData = (SingularWidget) widget;
        MOUSE_PRESSED_ON_WIDGET = false;
        MOUSE_DRAGGED_ON_WIDGET = false;
        boolean state = false;

        if (!event.isShiftDown()) {
            // If this is still set, no drag moved the widget and the release is accepted as it is;
            // otherwise the release point gets one final move, and if that move fails the state is
            // kept and the release is rejected.
            if (initialMouseLocation != null) {
                state = true;
            } else {
                state = move(widget, event.getPoint(), true);
            }
            if (state) {
                movingWidget = null;
                dragSceneLocation = null;
                originalSceneLocation = null;
                initialMouseLocation = null;
                if (widgetData.isMovable()) {
                    provider.movementFinished(widget);
                }


            }

        }
        IS_MOVE_ACTION = false;

        return state ? State.CONSUMED : State.REJECTED;
    }

    /**
     * Called when a mouse is dragged.
     * @param widget the widget
     * @param event the event
     * @return the resulting state of the action
     */
    public State mouseDragged(Widget widget, WidgetMouseEvent event) {
        MOUSE_DRAGGED_ON_WIDGET = true;
        return move(widget, event.getPoint(), true) ? State.createLocked(widget, this) : State.REJECTED;
    }

    private boolean move(Widget widget, Point newLocation, boolean mouseMoveAction) {
        boolean moveWidget = false;
        Point origLocation = null;

        if (widget instanceof SingularWidget) {
            SingularWidget singularWidget = (SingularWidget) widget;

            // All four conditions must hold (widget movable, it is the one being moved, both start
            // points known); otherwise nothing moves and false is returned.
            if (singularWidget.isMovable() && (movingWidget == widget) && (originalSceneLocation != null) && (dragSceneLocation != null)) {
                initialMouseLocation = null;

                Reference r = null;
                if (singularWidget.getObject() instanceof Reference) {
                    r = (Reference) singularWidget.getObject();
                    origLocation = r.getLocation();
                }

                newLocation = widget.convertLocalToScene(newLocation);
                // Original location plus pointer travel: original (100,40), drag start (120,50)
                // and pointer now at (135,48) give (115,38), which the strategy may then adjust.
                Point location = new Point(originalSceneLocation.x + newLocation.x - dragSceneLocation.x, originalSceneLocation.y + newLocation.y - dragSceneLocation.y);
                Point newLoc = strategy.locationSuggested(widget, originalSceneLocation, location);

                PageScene pageScene = (PageScene) movingWidget.getScene();
                PageTopComponent top = pageScene.getTopComponent();

                // Snapping applies only to mouse moves; arrow-key moves pass false and keep exact
                // step sizes.
                if (top.snapToGridEnabled() && mouseMoveAction) {
                    newLoc = calculateSnapToGridCoordinates(newLoc, top);
                }

                provider.setNewLocation(widget, newLoc);
                moveWidget = true;
            }
        }

        return moveWidget;
    }

    /**
     * Rounds each coordinate to the nearest grid line measured from dataMaskOffset, with ties
     * going down: with grid 10 and offset x 3, x 27 becomes 23 and x 29 becomes 33. Coordinates
     * already on the grid are returned unchanged. Values below the offset give negative
     * remainders, which take the lower branch and truncate toward the offset. The grid width must
     * be nonzero, since % and / by zero throw.
     */
    private Point calculateSnapToGridCoordinates(Point originalCoordinates, PageTopComponent top) {
        Point toReturn = new Point();
        toReturn.x = originalCoordinates.x;
        toReturn.y = originalCoordinates.y;

        int gw = top.getGridWidth();
        int x = originalCoordinates.x - top.dataMaskOffset.x;
        int y = originalCoordinates.y - top.dataMaskOffset.y;

        int restX = x % gw;
        int restY = y % gw;

        if (restX != 0) {
            if (restX > gw / 2) {
                x /= gw;
                x++;
                x *= gw;
            } else if (restX <= gw / 2) {
                x /= gw;
                x *= gw;
            }

            toReturn.x = x + top.dataMaskOffset.x;
        }

        if (restY != 0) {
            if (restY > gw / 2) {
                y /= gw;
                y++;
                y *= gw;
            } else if (restY <= gw / 2) {
                y /= gw;
                y *= gw;
            }

            toReturn.y = y + top.dataMaskOffset.y;
        }


        return toReturn;
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
        KEY_PRESSED = true;
        // Only the four arrow keys move anything; any other key just sets and resets KEY_PRESSED.
        int k = e.getKeyCode();
        if (k == KeyEvent.VK_LEFT
                || k == KeyEvent.VK_RIGHT
                || k == KeyEvent.VK_UP
                || k == KeyEvent.VK_DOWN) {

            widgetsToMove = ((AlignWithMoveStrategyProvider) strategy).getScene().getSelectedWidgets();
            if (widgetsToMove == null || widgetsToMove.isEmpty()) {
                return;
            }
            // The first widget the selection set yields is the one moved, and its own location
            // converted to the scene becomes the drag start.
            movingWidget = widgetsToMove.iterator().next();
            originalSceneLocation = provider.getOriginalLocation(movingWidget);
            if (originalSceneLocation == null) {
                originalSceneLocation = new Point();
            }
            dragSceneLocation = movingWidget.convertLocalToScene(movingWidget.getLocation());

            Point p = new Point();
            int amount = MOVING_STEPWIDTH_1;
            // Combined modifiers are tested before single ones: Shift+Ctrl gives 100, Shift+Alt or
            // AltGr 50, Ctrl 10, Alt or AltGr 5, otherwise 1.
            if (((e.getModifiersEx() & KeyEvent.SHIFT_DOWN_MASK) == KeyEvent.SHIFT_DOWN_MASK) && ((e.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK) == KeyEvent.CTRL_DOWN_MASK)) {
                amount = MOVING_STEPWIDTH_100;
            } else if (((e.getModifiersEx() & KeyEvent.SHIFT_DOWN_MASK) == KeyEvent.SHIFT_DOWN_MASK) && (((e.getModifiersEx() & KeyEvent.ALT_DOWN_MASK) == KeyEvent.ALT_DOWN_MASK) || ((e.getModifiersEx() & KeyEvent.ALT_GRAPH_DOWN_MASK) == KeyEvent.ALT_GRAPH_DOWN_MASK))) {
                amount = MOVING_STEPWIDTH_50;
            } else if ((e.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK) == KeyEvent.CTRL_DOWN_MASK) {
                amount = MOVING_STEPWIDTH_10;
            } else if (((e.getModifiersEx() & KeyEvent.ALT_DOWN_MASK) == KeyEvent.ALT_DOWN_MASK) || ((e.getModifiersEx() & KeyEvent.ALT_GRAPH_DOWN_MASK) == KeyEvent.ALT_GRAPH_DOWN_MASK)) {
                amount = MOVING_STEPWIDTH_5;
            }

            // The target is the widget's own location plus the step, in the same coordinates
            // dragSceneLocation was converted from, so in move the scene difference is just the
            // step: with original location (20,30) and Ctrl+Right the suggested location is
            // (30,30).
            p.x = movingWidget.getLocation().x;
            p.y = movingWidget.getLocation().y;

            switch (k) {
                case KeyEvent.VK_LEFT:
                    p.x -= amount;
                    break;
                case KeyEvent.VK_RIGHT:
                    p.x += amount;
                    break;
                case KeyEvent.VK_UP:
                    p.y -= amount;
                    break;
                case KeyEvent.VK_DOWN:
                    p.y += amount;
                    break;
            }
            // Each selected widget's current location, or (0,0) where it is null, is captured in
            // otherMovableObjects before the move is applied.
            int moveableObjectIndex = 0;
            initialMouseLocation = movingWidget.getLocation();
            this.provider.movementStarted(movingWidget);
            otherMovableObjects = new WidgetData[widgetsToMove.size()];
            for (SingularWidget singularWidget : widgetsToMove) {
                otherMovableObjects[moveableObjectIndex] = new WidgetData(singularWidget);
                Point originalLocation = otherMovableObjects[moveableObjectIndex].getWidget().getLocation();
                if (originalLocation == null) {
                    originalLocation = new Point();
                }
                otherMovableObjects[moveableObjectIndex].setOriginalLocation(originalLocation);
                moveableObjectIndex++;
            }
            // Passing false skips grid snapping; afterwards the start points are cleared and
            // movementFinished is called, but movingWidget stays set until keyReleased.
            move(movingWidget, p, false);
            dragSceneLocation = null;
            originalSceneLocation = null;
            initialMouseLocation = null;
            widgetsToMove.clear();
            this.provider.movementFinished(movingWidget);
        }

        KEY_PRESSED = false;
    }

    public void keyReleased(KeyEvent e) {
        // Releasing any key clears movingWidget, which unlocks isLocked for the next mouse press.
        removeFocussedWidget();
    }

    public void removeFocussedWidget() {
        movingWidget = null;
    }
}
