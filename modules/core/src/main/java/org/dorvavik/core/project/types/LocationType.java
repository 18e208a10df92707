package org.dorvavik.core.project.types;

import java.awt.Point;

/**
 * Wrapper class for location type handling of base class attributes.
 */
public class LocationType extends Point {

    /**
     * Constructor
     */
    public LocationType() {
    }

    /**
     * Constructor
     */
    public LocationType(int xPosition, int yPosition) {
        super(xPosition, yPosition);
    }

    /**
     * Constructor
     */
    public LocationType(Point point) {
        // Copies x and y. Later changes to point do not move this location.
        super(point);
    }
    
}
