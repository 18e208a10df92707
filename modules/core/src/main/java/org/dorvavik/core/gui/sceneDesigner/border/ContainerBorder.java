/*
 * Dashed container outline whose insets equal its thickness; the stroke draws dashes 6 units long
 * with gaps of 3, square caps and mitered corners.
 */
package org.dorvavik.core.gui.sceneDesigner.border;

import java.awt.BasicStroke;
import java.awt.Color;

/**
 * Borders for containers
 *
 */
public class ContainerBorder extends BaseBorder {
    public ContainerBorder(int thickness, Color borderColor) {
        super(thickness, borderColor, thickness);

        setBorderStroke(new BasicStroke(thickness, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 5, new float[]{6, 3}, 0));
    }
}
