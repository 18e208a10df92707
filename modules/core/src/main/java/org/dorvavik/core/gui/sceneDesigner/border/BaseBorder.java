/*
 * Paints a border as a rectangle outline in one fixed color with a replaceable stroke, and reports
 * the same inset on all four sides to the NetBeans Visual Library. Subclasses pick the inset size
 * and often swap the stroke in their constructors. The offset point is held here, but only
 * subclasses read it when painting.
 */
package org.dorvavik.core.gui.sceneDesigner.border;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import org.netbeans.api.visual.border.Border;

/**
 * Basic class for creating borders of JPr components
 *
 */
public abstract class BaseBorder implements Border {
    /**
     * A shift that subclasses apply to what they paint; setOffset copies the coordinates into this
     * one Point rather than keeping the caller's object.
     */
    protected Point offset;
    private final Color color;
    private final int thickness;
    private final Insets insets;
    private BasicStroke borderStroke;

    public BaseBorder(int thickness, Color color, int insetSize) {
        this.color = color;
        this.thickness = thickness;
        insets = new Insets(insetSize, insetSize, insetSize, insetSize);
        offset = new Point(0, 0);
        // The default is a solid stroke as wide as thickness, which subclasses may replace after
        // construction.
        borderStroke = new BasicStroke(thickness);
    }

    public BasicStroke getBorderStroke() {
        return borderStroke;
    }

    public void setBorderStroke(BasicStroke borderStroke) {
        this.borderStroke = borderStroke;
    }

    public void setOffset(Point p) {
        offset.x = p.x;
        offset.y = p.y;
    }

    public Color getColor() {
        return color;
    }

    public int getThickness() {
        return thickness;
    }

    @Override
    public Insets getInsets() {
        return insets;
    }

    @Override
    public boolean isOpaque() {
        return true;
    }

    @Override
    public void paint(Graphics2D g, Rectangle bounds) {
        g.setColor(getColor());
        g.setStroke(borderStroke);
        g.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
    }
}
