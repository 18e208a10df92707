/*
 * Border that paints a filled pane in the given colour, framed by a black outline and a magenta
 * outline one pixel further out, all shifted by the inherited offset. Its insets equal the
 * thickness on every side.
 */
package org.dorvavik.core.gui.sceneDesigner;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import org.netbeans.api.visual.border.Border;

public class SelectionPaneBorder extends BaseBorder implements Border {

    private final Insets insets;
    private final Color borderColor;

    public SelectionPaneBorder (int thickness, Color borderColor) {
        this.borderColor = borderColor;
        insets = new Insets (thickness, thickness, thickness, thickness);
    }

    public Insets getInsets () {
        return insets;
    }

    public void paint (Graphics2D g, Rectangle bounds) {
        g.setColor (borderColor);
        // The fill is painted first so both outlines sit on top of it.
        g.fillRect ( bounds.x + offset.x, bounds.y + offset.y, bounds.width, bounds.height);
        g.setColor(Color.BLACK);
        g.drawRect(bounds.x + offset.x, bounds.y + offset.y, bounds.width, bounds.height);
        g.setColor(Color.MAGENTA);
        g.drawRect(bounds.x - 1 + offset.x, bounds.y - 1 + offset.y, bounds.width + 2, bounds.height + 2);
    }

    public boolean isOpaque () {
        return true;
    }

}
