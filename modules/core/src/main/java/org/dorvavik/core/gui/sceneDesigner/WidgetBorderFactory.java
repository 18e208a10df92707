/*
 * Supplies the borders used for widget states in the scene designer. The hover, plain, selection
 * pane and selected-but-not-resizable borders are shared static instances, so every caller gets
 * the same object. Each select border is built fresh on request.
 */
package org.dorvavik.core.gui.sceneDesigner;

import java.awt.Color;

import org.netbeans.api.visual.border.Border;

public class WidgetBorderFactory {

    private static final Border hoverBorder = new SimpleBorder(2, Color.orange);
    private static final Border simpleBorder = new SimpleBorder(1, Color.BLACK);
    private static final Border selectionPaneBorder = new SelectionPaneBorder(1, new Color(255, 0, 0, 20));
    private static final Border selectedNonResizableBorder = new SimpleBorder(1, Color.green);
    private static Border resizeBorder;
    public static final int SELECTION_BORDER_THICKNESS = 6;


    public static Border getHoverBorder() {
        return hoverBorder;
    }

    public static Border getSimpleBorder() {
        return simpleBorder;
    }

    /**
     * Returns a new resize border on each call, with thickness 6; a null colour falls back to
     * black.
     */
    public static Border getSelectBorder(Color color) {
        if (color == null)
            return new CutomizedResizeBorder(SELECTION_BORDER_THICKNESS, Color.BLACK, true);
        else
            return new CutomizedResizeBorder(SELECTION_BORDER_THICKNESS, color, true);
    }
    
    public static Border getSelectionPaneBorder() {
        return selectionPaneBorder;
    }

    public static Border getSelectedNonResizableBorder() {
        return selectedNonResizableBorder;
    }

    /**
     * Private, so the class is used only through its static methods.
     */
    private WidgetBorderFactory() {

    }

}
