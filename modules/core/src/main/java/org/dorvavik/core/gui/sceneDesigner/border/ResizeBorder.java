/*
 * Draws the dashed outline of a widget and then filled square resize handles over it. The insets
 * are the handle size, so the handles sit inside the border area.
 */
package org.dorvavik.core.gui.sceneDesigner.border;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import org.dorvavik.core.gui.sceneDesigner.GeomUtil;

/**
 * Boosted borders of JPr components with function of scaling them
 *
 */
public final class ResizeBorder extends BaseBorder {
    /**
     * Side length of each handle square, also used as the inset on every side.
     */
    public static final int CONTROL_POINT_RESOLVER_SIZE = 6;

    public ResizeBorder(int thickness, Color color) {
        super(thickness, color, CONTROL_POINT_RESOLVER_SIZE);

        setBorderStroke(new BasicStroke(thickness, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 5, new float[]{6, 3}, 0));
    }

    @Override
    public void paint(Graphics2D g, Rectangle bounds) {
        // This sets the border color on g, and the handle fills below reuse that color.
        super.paint(g, bounds);

        g.setStroke(new BasicStroke());

        // Each of the four corner handles sits flush inside its corner, shifted by offset; for
        // bounds (10, 20, 100, 50) and a zero offset, the top-right handle starts at x 104, y 20.
        g.fillRect((bounds.x + offset.x), (bounds.y + offset.y), CONTROL_POINT_RESOLVER_SIZE, CONTROL_POINT_RESOLVER_SIZE);
        g.fillRect((bounds.x + bounds.width + offset.x - CONTROL_POINT_RESOLVER_SIZE), (bounds.y + offset.y), CONTROL_POINT_RESOLVER_SIZE, CONTROL_POINT_RESOLVER_SIZE);
        g.fillRect((bounds.x + offset.x), (bounds.y + bounds.height + offset.y - CONTROL_POINT_RESOLVER_SIZE), CONTROL_POINT_RESOLVER_SIZE, CONTROL_POINT_RESOLVER_SIZE);
        g.fillRect((bounds.x + bounds.width + offset.x - CONTROL_POINT_RESOLVER_SIZE), (bounds.y + bounds.height + offset.y - CONTROL_POINT_RESOLVER_SIZE), CONTROL_POINT_RESOLVER_SIZE, CONTROL_POINT_RESOLVER_SIZE);

        Point center = GeomUtil.center(bounds);
        // Middle handles appear only on sides at least 30 long, so a 100 by 50 widget gets eight
        // handles and a 20 by 20 one only the corners. Half the size is 3 by integer division.
        if (bounds.width >= 30) {
            g.fillRect((center.x - CONTROL_POINT_RESOLVER_SIZE / 2 + offset.x), (bounds.y + offset.y), CONTROL_POINT_RESOLVER_SIZE, CONTROL_POINT_RESOLVER_SIZE);
            g.fillRect((center.x - CONTROL_POINT_RESOLVER_SIZE / 2 + offset.x), (bounds.y + bounds.height - CONTROL_POINT_RESOLVER_SIZE + offset.y), CONTROL_POINT_RESOLVER_SIZE, CONTROL_POINT_RESOLVER_SIZE);
        }
        if (bounds.height >= 30) {
            g.fillRect((bounds.x + offset.x), (center.y - CONTROL_POINT_RESOLVER_SIZE / 2 + offset.y), CONTROL_POINT_RESOLVER_SIZE, CONTROL_POINT_RESOLVER_SIZE);
            g.fillRect(bounds.x + bounds.width - CONTROL_POINT_RESOLVER_SIZE + offset.x, (center.y - CONTROL_POINT_RESOLVER_SIZE / 2 + offset.y), CONTROL_POINT_RESOLVER_SIZE, CONTROL_POINT_RESOLVER_SIZE);
        }
    }
}
