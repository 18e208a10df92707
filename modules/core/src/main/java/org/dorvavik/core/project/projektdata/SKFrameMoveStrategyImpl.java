package org.dorvavik.core.project.projektdata;

import java.awt.Dimension;
import java.awt.Point;

import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.project.projekt.DmProjekt;

/**
 * Implementation of ObjectMoveStrategy for soft key frames. The allowed area depends on the
 * <code>getSKFrameNumber()</code>
 * of the soft key frame.
 */
public class SKFrameMoveStrategyImpl extends ObjectMoveStrategyImpl {

    /**
     * Constructor for SKFrameMoveStrategyImpl instance
     *
     * @param parent , reference object to which the child may belong
     * @param child  instance of the child
     */
    public SKFrameMoveStrategyImpl(ContainerObject parent, ContainerObject child) {
        super(parent, child);
        // A copy, so the halving below leaves the parent's own size untouched.
        parentSize = new Dimension(parentObject.getSize());
        DmProjekt dmProjekt = parent.getParentProject();
        // When the datamask demarcation is shown, its size replaces the parent size.
        if (dmProjekt.getDmOpusPanelTemplate().ifShowDatamaskDemarcation()) {
            parentSize = new Dimension(dmProjekt.getDatamaskDemarcationSize());
        }

        // The child must be a Reference to a DmSoftkeyFrame; anything else throws
        // ClassCastException.
        DmSoftkeyFrame dmSoftkeyFrame = (DmSoftkeyFrame) ((Reference) child).getReferredObject();
        // A vertical frame gets half the width, any other half the height. Example: 800x480
        // becomes 400x480 when vertical, 800x240 otherwise.
        if (dmSoftkeyFrame.getOrientation() == DmSoftkeyFrame.SKframeOrientation.VERTICAL) {
            parentSize.width /= 2;
        } else {
            parentSize.height /= 2;
        }
    }

    /**
     * Method to compute the minimum and maximum X,Y positions where element could be dragged to without putting it
     * outside the surface of the parent container.
     *
     * @param originalLocation  Point of origin
     * @param suggestedLocation Point of suggestion
     * @return Point of actual location, if suggested location is out of range new location will set related to its
     * corner which refers to SoftkeyFrameNumber
     */
    @Override
    public Point locationSuggested(Point originalLocation, Point suggestedLocation) {
        Point actualSuggestedLoc = suggestedLocation;

        int parActualX = 0;
        int parActualY = 0;

        Dimension objectSize = child.getSize();
        DmSoftkeyFrame dmSoftkeyFrame = (DmSoftkeyFrame) ((Reference) child).getReferredObject();
        int xLoc = 0;
        int yLoc = 0;

        // Frame 1 may not start left of half the width, and frame 4 not above half the height;
        // other frames start from 0. Example: width 400 means frame 1 needs x of at least 200.
        if (dmSoftkeyFrame.getSKFrameNumber() == 1) {
            xLoc = parentSize.width / 2;
        } else if (dmSoftkeyFrame.getSKFrameNumber() == 4) {
            yLoc = parentSize.height / 2;
        }

        // Accepted only past that minimum and with the frame fully inside parentSize. A frame
        // larger than parentSize is never accepted.
        if ((xLoc <= actualSuggestedLoc.x) && (yLoc <= actualSuggestedLoc.y)
                && ((parentSize.width) >= (objectSize.width))
                && ((parentSize.height) >= (objectSize.height))
                && ((parentSize.width) >= (actualSuggestedLoc.x + objectSize.width))
                && ((parentSize.height) >= (actualSuggestedLoc.y + objectSize.height))) {
            return suggestedLocation;
        } else {
            // Out of range, frames 2 and 3 are aligned to the origin, frame 1 to (width, 0), and
            // every other number, 4 included, to (0, height). A copy is passed, so
            // suggestedLocation itself is not altered.
            if ((dmSoftkeyFrame.getSKFrameNumber() == 2) || (dmSoftkeyFrame.getSKFrameNumber() == 3)) {
                return setToParentBoundary(new Point(suggestedLocation), parActualX, parActualY);
            } else if (dmSoftkeyFrame.getSKFrameNumber() == 1) {
                return setToParentBoundary(new Point(suggestedLocation), parentSize.width, parActualY);
            } else {
                return setToParentBoundary(new Point(suggestedLocation), parActualX, parentSize.height);
            }
        }
    }
}
