package org.dorvavik.core.gui.sceneDesigner;

import org.netbeans.api.visual.action.WidgetAction;

/**
 * Flags shared by all strategy actions. Being static, they are shared by every scene and instance,
 * and a flag stays set until some code resets it.
 */
public abstract class AbstractStrategyAction extends WidgetAction.LockedAdapter {

    /**
     * Information if the left mouse button was pressed while the pointer was on the scene
     */
    public static boolean MOUSE_PRESSED_ON_WIDGET = false;

    /**
     * Information if the mouse was dragged after the left mouse button was pressed while the pointer was on the scene
     */
    public static boolean MOUSE_DRAGGED_ON_WIDGET = false;

    /**
     * Information if the redo or undo Action was performed
     */
    public static boolean IS_UNDO_REDO = false;

    /**
     * Information if a theme is placed
     */
    public static boolean IS_THEME = false;


    /**
     * Information if the delete Action will be undone
     */
    public static boolean IS_UNDO_DELETE = false;


    /**
     * Information if the widget will be moved
     */
    public static boolean IS_MOVE_ACTION = false;

    /**
     * Information if the widget is a Container Object
     */
    public static boolean IS_CONTAINER_OBJECT = false;

    /**
     * Information if a key is pressed
     */
    public static boolean KEY_PRESSED = false;
}
