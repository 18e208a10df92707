package org.dorvavik.core.project.types;

import java.awt.Dimension;

/**
 * Wrapper class for size type handling of base class attributes.
 * <p>
 * The default size (width and height) is set to -1.
 */
public class SizeType extends Dimension {

    /**
     * Constructor
     */
    public SizeType() {
        // -1 for width and height marks a size that has not been set.
        super(-1,-1);
    }

    /**
     * Constructor
     */
    public SizeType(int width, int height) {
        super(width, height);
    }

    /**
     * Constructor
     */
    public SizeType(Dimension other) {
        super(other);
    }

    /**
     * Add the size of other to this size object.
     *
     * @param other other size to add
     * @return
     */
    public SizeType add(SizeType other) {
        // Changes this object and also returns a new copy of the sum. Example: (10,5) plus (2,3)
        // makes this (12,8) and returns a separate (12,8).
        this.width += other.width;
        this.height += other.height;
        return new SizeType(this.width, this.height);
    }

    public SizeType subtract(SizeType other) {
        // Leaves this object unchanged. Example: (10,5) minus (2,3) returns (8,2).
        SizeType sz = new SizeType();
        sz.width = this.width - other.width;
        sz.height = this.height - other.height;

        return sz;
    }

    public SizeType getSizeCopy() {
        SizeType sizeCopy = new SizeType(this.width, this.height);
        return sizeCopy;
    }

    @Override
    public String toString() {
        return width + " X " + height;
    }

}
