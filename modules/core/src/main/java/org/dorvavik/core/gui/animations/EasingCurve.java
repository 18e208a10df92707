/*
 * Immutable description of one easing curve. Ordering and toString both use the integer value: a
 * curve with value 3 named X sorts by 3 and shows as "3 - X".
 */
package org.dorvavik.core.gui.animations;

import java.awt.Image;

/**
 * One easing curve an animation can use: its numeric value (the index stored in the animation's
 * "Easing Curve" property), name, description and preview image. Curves sort by value.
 */
public class EasingCurve implements Comparable<EasingCurve> {

    private final int value;
    private final String name;
    private final String description;
    private final Image image;

    public EasingCurve(int value, String name, String description, Image image) {
        this.value = value;
        this.name = name;
        this.description = description;
        this.image = image;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * @return the preview image, or null if none could be read
     */
    public Image getImage() {
        return image;
    }

    /**
     * Integer.compare cannot overflow the way subtracting two values can. Curves with equal values
     * compare as equal even if their names differ, so a sorted set keeps only one of them.
     */
    @Override
    public int compareTo(EasingCurve other) {
        return Integer.compare(value, other.value);
    }

    @Override
    public String toString() {
        return value + " - " + name;
    }
}
