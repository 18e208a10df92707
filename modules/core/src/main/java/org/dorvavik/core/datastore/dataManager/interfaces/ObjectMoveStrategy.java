package org.dorvavik.core.datastore.dataManager.interfaces;

import java.awt.Point;

/**
 * Move strategy is used in a object move action in order to suggest a new
 * location from the ones proposed.
 *
 *
 */
public interface ObjectMoveStrategy {

    /**
     * Suggests a new location on the base of an origin location and a proposed
     * location. When returning null then no move action will be performed.
     *
     * @param originalLocation the original location
     * @param proposedLocation the proposed location
     * @return the suggested location; can be null
     */
    public Point locationSuggested(Point originalLocation, Point proposedLocation);

}
