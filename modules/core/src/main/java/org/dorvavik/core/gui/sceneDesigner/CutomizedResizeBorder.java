/*
 * Paints a selection frame for a widget: an optional dashed rectangle just inside the bounds, plus
 * filled squares at the four corners and, on long enough sides, at the edge midpoints. Every shape
 * is shifted by the inherited offset, and the insets reserve one thickness on each side for the
 * squares.
 */
package org.dorvavik.core.gui.sceneDesigner;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

import org.netbeans.api.visual.border.Border;

/**
 * This class draws the resize border of the selected widget. Painted color can
 * be changed.
 */
public final class CutomizedResizeBorder extends BaseBorder implements Border {

    /**
     * One-pixel dashed stroke with 6 units drawn and 3 skipped, starting at the beginning of the
     * pattern.
     */
    private static final BasicStroke STROKE = new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 5.0f, new float[]{6.0f, 3.0f}, 0.0f);
    private final int thickness;
    private final Color color;
    private final boolean outer;

    /**
     * Creates a dash painted border
     * @param thickness thickness of a painted border
     * @param color color of the painted border
     * @param outer if true the dashed border line is drawn
     */
    
    public CutomizedResizeBorder(int thickness, Color color, boolean outer) {
        this.thickness = thickness;
        this.color = color;
        this.outer = outer;
    }

    public Insets getInsets() {
        // The same thickness on all four sides, matching the size of the handle squares drawn
        // along the edges.
        return new Insets(thickness, thickness, thickness, thickness);
    }

    public boolean isOuter() {
        return outer;
    }

    public void paint(Graphics2D gr, Rectangle bounds) {
        gr.setColor(color);
        // The caller's stroke is saved and restored after the frame, so only the frame is dashed
        // and later painting with this Graphics2D keeps its stroke.
        Stroke stroke = gr.getStroke();
        gr.setStroke(STROKE);
        // The frame sits just inside the band of handle squares, and the half-pixel shift centers
        // the one-pixel line on pixel cells: bounds (0,0,100,60) with thickness 4 give a frame
        // from (4.5,4.5) to (95.5,55.5).
        Rectangle2D rect = new Rectangle2D.Double(bounds.x + thickness + 0.5 + offset.x, bounds.y + thickness + 0.5 + offset.y, bounds.width - 2 * thickness - 1.0, bounds.height - 2 * thickness - 1.0);
        if (outer) {
            gr.draw(rect);
        }
        gr.setStroke(stroke);

        gr.fillRect(bounds.x + offset.x, bounds.y + offset.y, thickness, thickness);
        gr.fillRect(bounds.x + bounds.width - thickness + offset.x, bounds.y + offset.y, thickness, thickness);
        gr.fillRect(bounds.x + offset.x, bounds.y + bounds.height - thickness + offset.y, thickness, thickness);
        gr.fillRect(bounds.x + bounds.width - thickness + offset.x, bounds.y + bounds.height - thickness + offset.y, thickness, thickness);
        Point center = GeomUtil.center(bounds);
        // Midpoint squares need a side of at least five thicknesses: with thickness 4, a width of
        // 19 gets corner squares only, while a width of 20 also gets top and bottom midpoint
        // squares, each shifted by half a thickness to center it on the midpoint.
        if (bounds.width >= thickness * 5) {
            gr.fillRect(center.x - thickness / 2 + offset.x, bounds.y + offset.y, thickness, thickness);
            gr.fillRect(center.x - thickness / 2 + offset.x, bounds.y + bounds.height - thickness + offset.y, thickness, thickness);
        }
        if (bounds.height >= thickness * 5) {
            gr.fillRect(bounds.x + offset.x, center.y - thickness / 2 + offset.y, thickness, thickness);
            gr.fillRect(bounds.x + bounds.width - thickness + offset.x, center.y - thickness / 2 + offset.y, thickness, thickness);
        }
    }

    public boolean isOpaque() {
        return outer;
    }
}
