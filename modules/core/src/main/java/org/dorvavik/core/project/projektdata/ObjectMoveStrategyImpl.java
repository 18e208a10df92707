/*
 * Keeps a child object's position within its parent while it is dragged, and offers helpers that
 * pull a point back inside the parent's area. locationSuggested reads both sizes and stores the
 * parent size in the parentSize field. When the child fits at a non-negative location, it returns
 * the suggested point unchanged. Otherwise it either clamps through setToParentBoundary for
 * certain type IDs, or limits how far the child may leave the parent. setToParentBoundary reads
 * the stored parentSize, so it relies on locationSuggested having run first; getAdjustedLocation
 * ignores the fields and clamps with the sizes passed in.
 */
package org.dorvavik.core.project.projektdata;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;

import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.interfaces.ObjectMoveStrategy;

/**
 * default move strategy. Checks that the dmobject is inside its parent
 *
 */
public class ObjectMoveStrategyImpl implements ObjectMoveStrategy {

    public ContainerObject parentObject;
    public ContainerObject child;
    /**
     * Filled on each call to locationSuggested and read by setToParentBoundary; it is null until
     * locationSuggested has run once.
     */
    public Dimension parentSize;

    public ObjectMoveStrategyImpl(ContainerObject parent, ContainerObject child) {
        this.parentObject = parent;
        this.child = child;
    }

    @Override
    public Point locationSuggested(Point originalLocation, Point suggestedLocation) {
        Point actualSuggestedLoc = suggestedLocation;

        int parActualX = 0;
        int parActualY = 0;

        parentSize = parentObject.getSize();
        Dimension objectSize = child.getSize();
        Point resultingLocation = suggestedLocation;
        // Check if Object is larger than its parent
        if ((0 <= actualSuggestedLoc.x && 0 <= actualSuggestedLoc.y
                && parentSize.width >= objectSize.width && parentSize.height >= objectSize.height)
                &&/*check if it is outside the right border*/ (parentSize.width >= (actualSuggestedLoc.x + objectSize.width)
                && parentSize.height >= (actualSuggestedLoc.y + objectSize.height))) {
            // Bounds not exceeded
            if (child.getTypeID() == 256) {
                // For type 256 each contained object other than the child itself is tested. The
                // child's four corners at the suggested location are compared with that object's
                // bounds using strict inequalities, so corners lying exactly on a shared edge do
                // not count as inside.
                Collection<?> containedObjects = parentObject.getAllObjects();
                Object[] arrContainedObjects = containedObjects.toArray();
                for (Object arrContainedObject : arrContainedObjects) {
                    ContainerObject object = (ContainerObject) arrContainedObject;
                    if (object.getID() != child.getID()) {
                        Rectangle objectBounds = object.getBounds();
                        Rectangle newBounds = new Rectangle(actualSuggestedLoc.x, actualSuggestedLoc.y, child.getBounds().width, child.getBounds().height);

                        // locX and locY hold the other object's left/right and top/bottom edges;
                        // parActualX and parActualY are zero, so these are simply that object's
                        // own bounds coordinates.
                        int[] locX = new int[2];
                        int[] locY = new int[2];
                        //Set the X corrdinates for an object with absolute values
                        locX[0] = objectBounds.x + parActualX;
                        locY[0] = objectBounds.y + parActualY;

                        locX[1] = locX[0] + objectBounds.width;
                        locY[1] = locY[0] + objectBounds.height;
                        // this is the boundary of the step to be tested
                        int topLeftX = actualSuggestedLoc.x;
                        int topLeftY = actualSuggestedLoc.y;
                        int topRightX = actualSuggestedLoc.x + child.getBounds().width;
                        int topRightY = actualSuggestedLoc.y;
                        int bottomLeftX = actualSuggestedLoc.x;
                        int bottomLeftY = actualSuggestedLoc.y + child.getBounds().height;
                        int bottomRightX = actualSuggestedLoc.x + child.getBounds().width;
                        int bottomRightY = actualSuggestedLoc.y + child.getBounds().height;
                        // Overlap
                        if ((topLeftX > locX[0] && topLeftX < locX[1] && topLeftY > locY[0] && topLeftY < locY[1])
                                || (topRightX > locX[0] && topRightX < locX[1] && topRightY > locY[0] && topRightY < locY[1])
                                || (bottomLeftX > locX[0] && bottomLeftX < locX[1] && bottomLeftY > locY[0] && bottomLeftY < locY[1])
                                || (bottomRightX > locX[0] && bottomRightX < locX[1] && bottomRightY > locY[0] && bottomRightY < locY[1])
                                || (bottomRightY > locY[0] && bottomRightY < locY[1])) {
                            // Overlap
                        }
                    }
                }
            }
        } else // check if it is outside the left or up boundary
        {
            // these object types are clamped to the parent's boundary
            if ((child.getTypeID() == 256) || (child.getTypeID() == 3)
                    || (child.getTypeID() == 6) || (child.getTypeID() == 10)
                    || (child.getTypeID() == 5) || (child.getTypeID() == 261)) {
                // A copy is passed because setToParentBoundary changes the point it receives, so
                // the caller's suggestedLocation stays untouched. With zero offsets the result is
                // the plain clamped position.
                return setToParentBoundary(new Point(suggestedLocation), 0, 0);
            } else {
                // Other types may leave the parent partly or fully, but only up to its far edge on
                // the right and bottom, and only until they are just out of view on the left and
                // top. Example: parent 200 wide, child 50 wide: x=250 becomes 200, x=-80 becomes
                // -50, and x=-30 stays -30.
                int x, y;
                x = suggestedLocation.x;
                y = suggestedLocation.y;
                if (suggestedLocation.x > parentSize.width) {
                    x = parentSize.width;

                } else if (suggestedLocation.x + objectSize.width < 0) {
                    x = -objectSize.width;
                }

                if (suggestedLocation.y > parentSize.height) {
                    y = parentSize.height;
                } else if (suggestedLocation.y + objectSize.height < 0) {
                    y = -objectSize.height;
                }
                resultingLocation = new Point(x, y);
            }

        }

        // When the child fits, this is the same Point object the caller passed in.
        return resultingLocation;
    }

    /**
     * Moves the location into the bounds of the parent, taking the given offsets into account.
     *
     * @param suggestedLocation
     * @param widthoffset
     * @param heightoffset
     * @return
     */
    public Point setToParentBoundary(final Point suggestedLocation, int widthoffset, int heightoffset) {
        // The point is changed in place and also returned. The offsets are subtracted first, then
        // the steps test corners and edges in order and the first match wins; each pinned
        // coordinate gets its offset added, and each free one gets it restored. Example with zero
        // offsets, parent 200x100, child 50x30, point (-10, 80): steps 1 to 6 fail because the
        // bottom edge at 110 passes 100, and step 7 matches, giving (0, 70).
        final int parActualX = 0;
        final int parActualY = 0;

        suggestedLocation.x -= widthoffset;
        suggestedLocation.y -= heightoffset;

        Point actualSuggestedLoc = suggestedLocation;
        Dimension objectSize = child.getSize();

        // step 1
        if ((suggestedLocation.x <= parActualX) && (suggestedLocation.y <= parActualY)) {
            suggestedLocation.x = parActualX + widthoffset;
            suggestedLocation.y = parActualY + heightoffset;
            return suggestedLocation;
        } // step 2
        else if ((suggestedLocation.x <= parActualX) && (suggestedLocation.y >= parActualY)
                && (parentSize.height >= actualSuggestedLoc.y + objectSize.height)) {
            suggestedLocation.x = parActualX + widthoffset;
            suggestedLocation.y += heightoffset;
            return suggestedLocation;
        } // step 3
        else if ((suggestedLocation.y <= parActualY) && (suggestedLocation.x >= parActualX)
                && (parentSize.width >= actualSuggestedLoc.x + objectSize.width)) {
            suggestedLocation.y = parActualY + heightoffset;
            suggestedLocation.x += widthoffset;
            return suggestedLocation;
        } // step 4
        else if ((suggestedLocation.y <= parActualY) && (suggestedLocation.x + objectSize.width >= parentSize.width)) {
            // Steps 4 to 6 pin x to the parent width minus the child width, which puts the child's
            // right edge on the parent's right border.
            suggestedLocation.y = parActualY + heightoffset;
            suggestedLocation.x = parentSize.width - objectSize.width + widthoffset;
            return suggestedLocation;
        } // step 5
        else if ((suggestedLocation.y >= parActualY) && (suggestedLocation.y + objectSize.height <= parentSize.height)
                && (suggestedLocation.x + objectSize.width >= parentSize.width)) {
            suggestedLocation.x = parentSize.width - objectSize.width + widthoffset;
            suggestedLocation.y += heightoffset;
            return suggestedLocation;
        } // step 6
        else if ((suggestedLocation.y + objectSize.height >= parentSize.height)
                && (suggestedLocation.x + objectSize.width >= parentSize.width)) {
            suggestedLocation.x = parentSize.width - objectSize.width + widthoffset;
            suggestedLocation.y = parentSize.height - objectSize.height + heightoffset;
            return suggestedLocation;
        } // step 7
        else if ((suggestedLocation.y + objectSize.height >= parentSize.height)
                && (suggestedLocation.x <= parActualX)) {
            suggestedLocation.x = parActualX + widthoffset;
            suggestedLocation.y = parentSize.height - objectSize.height + heightoffset;
            return suggestedLocation;
        } // step 8
        else if ((suggestedLocation.y + objectSize.height > parentSize.height)
                && (parentSize.width > suggestedLocation.x + objectSize.width)) {
            suggestedLocation.y = parentSize.height - objectSize.height + heightoffset;
            suggestedLocation.x += widthoffset;
            return suggestedLocation;
        } else {
            // No border is crossed, so the offsets subtracted at the start are added back and the
            // point ends where it began.
            suggestedLocation.x += widthoffset;
            suggestedLocation.y += heightoffset;
            return suggestedLocation;
        }
    }

    /**
     * Changes and returns the given point. After clamping to the far edges, a second pass clamps
     * to zero again, so a child larger than the parent ends at 0. Example: parent width 100, child
     * width 120, x=10: 10+120>100 gives x=-20, which the last check turns into 0.
     */
    public Point getAdjustedLocation(Point suggestedLocation, final Dimension parentSize, final Dimension objectSize) {
        Point adjustedLocation = suggestedLocation;
        if (adjustedLocation.x < 0) {
            adjustedLocation.x = 0;
        }

        if (adjustedLocation.y < 0) {
            adjustedLocation.y = 0;
        }

        if (adjustedLocation.x + objectSize.getWidth() > parentSize.getWidth()) {
            adjustedLocation.x = (int) (parentSize.getWidth() - objectSize.getWidth());
        }

        if (adjustedLocation.y + objectSize.getHeight() > parentSize.getHeight()) {
            adjustedLocation.y = (int) (parentSize.getHeight() - objectSize.getHeight());
        }

        if (adjustedLocation.x < 0) {
            adjustedLocation.x = 0;
        }

        if (adjustedLocation.y < 0) {
            adjustedLocation.y = 0;
        }

        return adjustedLocation;
    }
}
