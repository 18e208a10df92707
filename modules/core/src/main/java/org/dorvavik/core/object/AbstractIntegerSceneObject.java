/*
 * Holds an integer range for a scene object: absolute limits, a current min and max, and a preview
 * value, each read and written through a plain getter and setter pair. Setters store the value as
 * given, with no check that min stays below max or that the preview lies inside either range.
 */
package org.dorvavik.core.object;

import org.dorvavik.core.project.projektdata.AbstractSingularObject;

public abstract class AbstractIntegerSceneObject extends AbstractSceneObject
{

    protected int absoluteMin;
    protected int absoluteMax;
    protected int minValue;
    /**
     * maxValue is set here at its declaration while the other four are set in the constructor, but
     * all five start at Integer.MIN_VALUE until a setter is called.
     */
    protected int maxValue = Integer.MIN_VALUE;
    protected int previewValue;

    public AbstractIntegerSceneObject(AbstractSingularObject abstractSingularObject)
    {
        super(abstractSingularObject);
        minValue = Integer.MIN_VALUE;
        previewValue = Integer.MIN_VALUE;
        absoluteMax = Integer.MIN_VALUE;
        absoluteMin = Integer.MIN_VALUE;
    }

    public int getMinValue()
    {
        return minValue;
    }

    public void setMinValue(int newMinValue)
    {
        this.minValue = newMinValue;
    }

    public void setAbsoluteMax(int newAbsoluteMax)
    {
        this.absoluteMax = newAbsoluteMax;
    }

    public int getAbsoluteMax()
    {
        return absoluteMax;
    }

    public void setAbsoluteMin(int newAbsoluteMin)
    {
        this.absoluteMin = newAbsoluteMin;
        if (!(0 == size.width || 0 == size.height)) {

        }
    }

    public int getAbsoluteMin()
    {
        return absoluteMin;
    }

    public int getMaxValue()
    {
        return maxValue;
    }

    public void setMaxValue(int newMaxValue)
    {
        this.maxValue = newMaxValue;

    }

    public int getPreviewValue()
    {
        return previewValue;
    }

    public void setPreviewValue(int newPreviewValue)
    {
        this.previewValue = newPreviewValue;

    }

}
