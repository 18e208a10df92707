/*
 * Widget action that sets the main window's cursor to match the resize handle under the mouse.
 * Move and exit events are filtered by event ID. The first handling of an ID resolves the handle
 * at the mouse point, then either shows a resize cursor on the main frame's glass pane or hides
 * the glass pane when no handle is hit. Entering a widget restores the normal cursor, and an exit
 * also reports the widget to the hover provider.
 */
package org.dorvavik.core.gui.sceneDesigner;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;

import javax.swing.JFrame;

import org.netbeans.api.visual.action.HoverProvider;
import org.netbeans.api.visual.action.ResizeProvider;
import org.netbeans.api.visual.action.WidgetAction;
import org.netbeans.api.visual.widget.Widget;
import org.openide.windows.WindowManager;

public class HoverAction extends WidgetAction.Adapter {
    
    /**
     * Last event ID handled; it starts at Integer.MIN_VALUE widened to long, so the first event is
     * handled unless its ID equals that value.
     */
    private long eventID = Integer.MIN_VALUE;
    private final HoverProvider provider;

    public HoverAction(HoverProvider provider) {
        this.provider = provider;
    }

    @Override
    public State mouseEntered(Widget widget, WidgetMouseEvent event) {
        setNormalCursor();
        // REJECTED leaves the enter event to the widget's other actions.
        return State.REJECTED;
    }

    @Override
    public State mouseMoved(Widget widget, WidgetMouseEvent event) {
        long id = event.getEventID();
        // A repeated event ID resets the normal cursor instead of resolving again.
        if (id != eventID) {
            eventID = id;
            
            resolveControlPoint(widget, event.getPoint());
        } else {
            setNormalCursor();
        }
        return State.CONSUMED;
    }

    @Override
    public State mouseExited(Widget widget, WidgetMouseEvent event) {
        long id = event.getEventID();
        if (id != eventID) {
            eventID = id;
            provider.widgetHovered(widget);
            resolveControlPoint(widget, event.getPoint());            
        }
        return State.CONSUMED;
    }
    
    /**
     * Resolves the resize control point at the given point with the resolver held by
     * SingularWidget, then maps it to an AWT resize cursor; when no control point is found the
     * value 0 falls through to the normal cursor.
     */
    public void resolveControlPoint(Widget widget, Point point) {
        // Cursor determination
        ResizeProvider.ControlPoint controlPoint = SingularWidget.RESIZE_CONTROL_POINT_RESOLVER_DEFAULT.resolveControlPoint(widget, point);
            
        // case null lets a missing control point select 0 instead of throwing; the switch
        // expression must cover every ControlPoint constant.
        int cursor = switch (controlPoint) {
            case null -> 0;
            case BOTTOM_RIGHT -> Cursor.SE_RESIZE_CURSOR;
            case BOTTOM_LEFT -> Cursor.SW_RESIZE_CURSOR;
            case BOTTOM_CENTER -> Cursor.S_RESIZE_CURSOR;
            case TOP_RIGHT -> Cursor.NE_RESIZE_CURSOR;
            case TOP_LEFT -> Cursor.NW_RESIZE_CURSOR;
            case TOP_CENTER -> Cursor.N_RESIZE_CURSOR;
            case CENTER_RIGHT -> Cursor.E_RESIZE_CURSOR;
            case CENTER_LEFT -> Cursor.W_RESIZE_CURSOR;
        };

        // Overwrite?
        if (cursor > 0) {
            setMyCursor(Cursor.getPredefinedCursor(cursor));
        } else {
            setNormalCursor();
        }
    }
    
    private void setMyCursor(Cursor cursor){
        // Requires the main window to be a JFrame; the cast fails otherwise.
        JFrame mainFrame = (JFrame) WindowManager.getDefault().getMainWindow();
        Component glassPane = mainFrame.getGlassPane();

        glassPane= mainFrame.getGlassPane();
        // The cursor is set on the glass pane, which is made visible so that its cursor applies
        // over the whole frame.
        glassPane.setVisible(true);
        glassPane.setCursor(cursor);
    }    

    private void setNormalCursor(){
        JFrame mainFrame = (JFrame) WindowManager.getDefault().getMainWindow();
        Component glassPane;

        glassPane= mainFrame.getGlassPane();
        // Hiding the glass pane lets the cursors of the components beneath it apply again.
        glassPane.setVisible(false);
    }    
}
