/*
 * Limits the resizing of a soft-key frame to its half of the parent and to a single axis. Vertical
 * frames may change only x and width, within half the parent's width; other frames change only y
 * and height, within half its height. Frame 1 measures its x, and frame 4 its y, from the middle
 * of the parent; the rest measure from the origin. The child must be a DmSoftkeyFrame, as it is
 * cast without a check.
 */
package org.dorvavik.core.project.projektdata;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import org.netbeans.api.visual.action.ResizeProvider;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.interfaces.ObjectResizeStrategy;

public class OrientationBasedResizeStrategyImpl implements ObjectResizeStrategy {

    private final ContainerObject parent;
    private final ContainerObject child;

    /**
     * Creates a new instance of OrientationBasedResizeStrategyImpl
     */
    public OrientationBasedResizeStrategyImpl(ContainerObject parent, ContainerObject child) {
        this.parent = parent;
        this.child = child;
    }

    @Override
    public Rectangle boundsSuggested(Rectangle originalBounds, Rectangle suggestedBounds, ResizeProvider.ControlPoint controlPoint, ObjectResizeStrategy.StrategyBounds boundValue) {

        // A copy, so halving it below does not change the Dimension the parent returned.
        Dimension parentSize = new Dimension(parent.getSize());
        Rectangle parentMaxBounds = new Rectangle(new Point(0, 0), parentSize);

        //Set the height and width to the half of the parent's. By default they are full page
        DmSoftkeyFrame dmSoftkeyFrame = (DmSoftkeyFrame) child;
        if (dmSoftkeyFrame.getOrientation() == DmSoftkeyFrame.SKframeOrientation.VERTICAL) {
            // The compound assignment halves parentSize as well, so later uses of parentSize see
            // the half size. Example: for a vertical frame, a parent of 240x320 gives 120x320.
            parentMaxBounds.width = parentSize.width /= 2;
        } else {
            parentMaxBounds.height = parentSize.height /= 2;
        }
        // we set the maximum bounds for each individual SKframe here. If
        // we do not do this, a SK Frame can go outside the Display's bounds!
        if (dmSoftkeyFrame.getSKFrameNumber() == 1) {
            // Only the width and height of parentMaxBounds are read below, so the x and y set here
            // do not affect the result.
            parentMaxBounds = new Rectangle(parentSize.width, 0, parentSize.width, parentSize.height);
        } else {
            parentMaxBounds = new Rectangle(0, parentSize.height, parentSize.width, parentSize.height);
        }

        Rectangle copySuggestedBounds = new Rectangle(suggestedBounds);
        if (dmSoftkeyFrame.getOrientation() == DmSoftkeyFrame.SKframeOrientation.VERTICAL) {
            //WEST
            int actX = 0;
            if (dmSoftkeyFrame.getSKFrameNumber() == 1) {
                actX = copySuggestedBounds.x - parentSize.width;
            } else {
                actX = copySuggestedBounds.x;
            }
            int actWidth = copySuggestedBounds.getSize().width;
            // y and height are reset to the original values, so a vertical frame only changes
            // horizontally.
            copySuggestedBounds.y = originalBounds.y;
            copySuggestedBounds.height = originalBounds.height;

            int parentBorderWidth = 0;
            // actX is not updated after this shift, so the right-edge test below uses the
            // unshifted position. Example: a parent 240 wide gives a half of 120. Frame 1
            // suggested at x=100 with width 50 has actX=-20 and becomes x=120, width 30; since
            // -20+50=30 is within 120, that is the result.
            if (actX < parentBorderWidth) {
                int dX = parentBorderWidth - actX;
                copySuggestedBounds = new Rectangle(copySuggestedBounds.x + dX, originalBounds.y, copySuggestedBounds.width - dX, originalBounds.height);
            }
            if ((actX + actWidth) > (parentMaxBounds.width)) {
                int suggestedWidth = (parentMaxBounds.width) - actX;
                copySuggestedBounds = new Rectangle(copySuggestedBounds.x, originalBounds.y, suggestedWidth, originalBounds.height);
            }

        } else //NORTH
        {
            int actY = 0;
            // Frame 4 counts y from the middle of the parent, as frame 1 does with x on the
            // vertical side; x and width stay at their original values.
            if (dmSoftkeyFrame.getSKFrameNumber() == 4) {
                actY = copySuggestedBounds.y - parentSize.height;
            } else {
                actY = copySuggestedBounds.y;
            }

            int actHeight = copySuggestedBounds.getSize().height;
            copySuggestedBounds.x = originalBounds.x;
            copySuggestedBounds.width = originalBounds.width;

            int parentBorderWidth = 0;
            if (actY < parentBorderWidth) {
                int dY = (parentBorderWidth) - actY;
                copySuggestedBounds = new Rectangle(copySuggestedBounds.x, copySuggestedBounds.y + dY, copySuggestedBounds.width, copySuggestedBounds.height - dY);
            }

            // Example: half height 160, actY=140 and height 40 give a height of 20.
            if ((actY + actHeight) > (parentMaxBounds.height)) {
                int suggestedHeight = (parentMaxBounds.height) - actY;
                copySuggestedBounds = new Rectangle(copySuggestedBounds.x, copySuggestedBounds.y, copySuggestedBounds.width, suggestedHeight);
            }
        }
        return copySuggestedBounds;
    }
}
