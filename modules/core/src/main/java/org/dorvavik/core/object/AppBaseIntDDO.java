/*
 * Adds five integer settings to the drawn object: a value range, an absolute range and a preview
 * value. All five start at Integer.MIN_VALUE, and each setter stores any value without range
 * checks, then repaints depending on the object's dimension.
 */
package org.dorvavik.core.object;

import org.dorvavik.core.project.projektdata.AbstractSingularObject;

public class AppBaseIntDDO extends AppBaseDDO {

    protected int absoluteMin;
    protected int absoluteMax;

    protected int minValue;
    protected int maxValue;
    protected int previewValue;

    //
    // constructor
    //
    public AppBaseIntDDO(AbstractSingularObject abstractSingularObject) {
        super(abstractSingularObject);
        minValue = Integer.MIN_VALUE;
        maxValue = Integer.MIN_VALUE;
        previewValue = Integer.MIN_VALUE;
        absoluteMax = Integer.MIN_VALUE;
        absoluteMin = Integer.MIN_VALUE;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int newMinValue) {
        minValue = newMinValue;
        // Repaints when either side of dimension is nonzero, e.g. 0x20 repaints; dimension must
        // already be set.
        if (0 != dimension.width || 0 != dimension.height) {
            this.repaint();
        }
    }

    public void setAbsoluteMax(int newAbsoluteMax) {
        absoluteMax = newAbsoluteMax;
        // Repaints only when both sides are nonzero, so a 0x20 object stores the new value without
        // repainting, unlike setMinValue.
        if (0 != dimension.width && 0 != dimension.height) {
            this.repaint();
        }
    }

    public void setAbsoluteMin(int newAbsoluteMin) {
        absoluteMin = newAbsoluteMin;
        if (0 != dimension.width && 0 != dimension.height) {
            this.repaint();
        }
    }

    public int getAbsoluteMax() {
        return absoluteMax;
    }

    public int getAbsoluteMin() {
        return absoluteMin;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int newMaxValue) {
        maxValue = newMaxValue;
        if (0 != dimension.width || 0 != dimension.height) {
            this.repaint();
        }
    }

    public int getPreviewValue() {
        return previewValue;
    }

    public void setPreviewValue(int newPreviewValue) {
        previewValue = newPreviewValue;
        if (0 != dimension.width || 0 != dimension.height) {
            this.repaint();
        }
    }

}
