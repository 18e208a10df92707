package org.dorvavik.core.gui.sceneDesigner;

import java.awt.Point;

/**
 * <b>Description:</b><br>
 * Base class for borders with an offset
 *
 */
public class BaseBorder {

    /**
     * Never null: created in the constructor, and setOffset only changes its fields.
     */
    protected Point offset;


    public BaseBorder() {
        this.offset = new Point(0, 0);
    }

    /**
     * Set offset
     *
     * @param p point
     */
    public void setOffset(Point p) {
        // Copies the fields, so later changes to the caller's point do not affect the offset.
        offset.x = p.x;
        offset.y = p.y;
    }
}
