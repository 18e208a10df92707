/*
 * Static geometry helpers; the private constructor keeps the class from being instantiated.
 */
package org.dorvavik.core.gui.sceneDesigner;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Geometry helpers for the scene designer borders.
 */
public final class GeomUtil {

    private GeomUtil() {
    }

    /**
     * Returns the center point of the given rectangle. Example: (10,20,100,50) gives (60,45).
     *
     * @param rectangle the rectangle
     * @return the center point
     */
    public static Point center(Rectangle rectangle) {
        // Integer division truncates, so odd sizes round down: x=0 with width 5 gives a centre x
        // of 2.
        return new Point(rectangle.x + rectangle.width / 2, rectangle.y + rectangle.height / 2);
    }
}
