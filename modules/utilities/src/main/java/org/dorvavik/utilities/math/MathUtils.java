/*
 * Static math helper converting degree angles to radians; it cannot be instantiated.
 */
package org.dorvavik.utilities.math;

/**
 * Mathematics utility functions
 */
public class MathUtils {

    /**
     * Constructor
     */
    private MathUtils() {
    }

    /**
     * Multiplies by pi, then divides by 180, so 90 degrees gives pi/2, about 1.5708.
     */
    public static double convertToRadians(final double degree) {
        return Math.PI * degree / 180;
    }
}
