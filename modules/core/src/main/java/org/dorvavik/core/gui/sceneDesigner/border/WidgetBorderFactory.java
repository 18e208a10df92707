/*
 * Hands out border instances for widget states. Most getters return one shared object created when
 * the class loads, so changing its offset or stroke affects every widget that uses it.
 */
package org.dorvavik.core.gui.sceneDesigner.border;

import java.awt.Color;

import org.netbeans.api.visual.border.Border;
import org.netbeans.api.visual.border.BorderFactory;

/**
 * Widget borders builder
 *
 */
public class WidgetBorderFactory {
    private static final BaseBorder SIMPLE_BORDER = new SimpleBorder(1, Color.BLACK);
    private static final BaseBorder HOVER_BORDER = new SimpleBorder(2, Color.ORANGE);
    private static final BaseBorder RESIZABLE_BORDER = new ResizeBorder(2, Color.ORANGE);
    private static final BaseBorder NOT_RESIZABLE_BORDER = new SimpleBorder(1, Color.ORANGE);
    /**
     * Black with alpha 75 of 255, so the dashed container outline is partly transparent.
     */
    private static final BaseBorder CONTAINER_BORDER = new ContainerBorder(1, new Color(0, 0, 0, 75));

    public static Color DEFAULT_INVISIBLE_COLOR = new Color(255, 255, 255, 100);


    private WidgetBorderFactory() {
    }

    public static BaseBorder getHoverBorder() {
        return HOVER_BORDER;
    }

    public static BaseBorder getSimpleBorder() {
        return SIMPLE_BORDER;
    }

    public static BaseBorder getResizeBorder() {
        return RESIZABLE_BORDER;
    }

    public static BaseBorder getNotResizableBorder() {
        return NOT_RESIZABLE_BORDER;
    }

    public static BaseBorder getContainerBorder() {
        return CONTAINER_BORDER;
    }

    /**
     * Builds a new one-unit dashed border on each call in the given color, so changes to it reach
     * only that caller's copy.
     */
    public static BaseBorder getInVisibleBorder(Color color) {
        return new ContainerBorder(1, color);
    }

    public static Border getNoBorder() {
        return BorderFactory.createEmptyBorder();
    }
}
