/*
 * Border that draws a two-pixel outline in one colour around the bounds, shifted by the inherited
 * offset, with equal insets of the given thickness on every side.
 */
package org.dorvavik.core.gui.sceneDesigner;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import org.netbeans.api.visual.border.Border;

public class SimpleBorder extends BaseBorder implements Border {

    private final Insets insets;
    private final Color borderColor;
    private final int thickness;

    public SimpleBorder (int thickness, Color borderColor) {
        this.borderColor = borderColor;
        insets = new Insets (thickness, thickness, thickness, thickness);
        this.thickness = thickness;
    }

    public Insets getInsets () {
        return insets;
    }

    public void paint (Graphics2D g, Rectangle bounds) {
        g.setColor (borderColor);
        g.setStroke(new BasicStroke(2));
        // Width and height grow by twice the thickness; for example, thickness 2 on 100 by 50
        // bounds draws a 104 by 54 rectangle.
        g.drawRect ( bounds.x + offset.x, bounds.y + offset.y, bounds.width + 2 * thickness, bounds.height + 2 * thickness);
        // Restores the default one-pixel stroke so later drawing on the same Graphics2D is
        // unaffected.
        g.setStroke(new BasicStroke());
    }

    public boolean isOpaque () {
        return true;
    }

}
