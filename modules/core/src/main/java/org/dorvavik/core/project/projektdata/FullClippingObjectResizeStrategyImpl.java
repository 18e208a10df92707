/*
 * Computes resize bounds that keep a child fully inside its parent. The parent's size gives the
 * limits, with the origin at 0,0. The y position is locked to its original value, and the height
 * may come from the child's "Temp Size" property. A negative width or height restores the original
 * value and returns at once. Otherwise x and y are pushed past the parent's border width, and
 * width and height are cut so the right and bottom edges do not pass the parent's edges.
 */
package org.dorvavik.core.project.projektdata;

import java.awt.Dimension;
import java.awt.Rectangle;

import org.netbeans.api.visual.action.ResizeProvider;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.interfaces.ObjectResizeStrategy;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;

/**
 * This class implements an ObjectResizeStategy for full-clipping objects.
 */
public class FullClippingObjectResizeStrategyImpl implements ObjectResizeStrategy {

    /**
     * The parent supplies the size limits and "Border Width"; the child supplies the optional
     * "Temp Size".
     */
    private final ContainerObject parent;
    private final ContainerObject child;

    public FullClippingObjectResizeStrategyImpl(ContainerObject parent, ContainerObject child) {
        this.parent = parent;
        this.child = child;
    }

    @Override
    public Rectangle boundsSuggested(Rectangle originalBounds, Rectangle suggestedBounds, ResizeProvider.ControlPoint controlPoint, StrategyBounds boundValue) {
        Dimension parentSize = parent.getSize();
        Rectangle parentBounds = new Rectangle(0, 0, parentSize.width, parentSize.height);
        Rectangle copySuggestedBounds = new Rectangle(suggestedBounds);

        DmPropertyBase tempSize = child.getDmProperty("Temp Size");
        if (tempSize != null && tempSize.getValue() != null) {
            // A stored temp size overrides only the suggested height; the suggested width is kept.
            copySuggestedBounds.height = ((Dimension) tempSize.getValue()).height;
        }
        // Y - position should not be changed
        copySuggestedBounds.y = originalBounds.y;

        // initialize actual values
        int actX = copySuggestedBounds.x;
        // Equal to the original y, because the line above reset it.
        int actY = copySuggestedBounds.y;
        int actHeight = copySuggestedBounds.height;
        int actWidth = copySuggestedBounds.width;

        // Only the bad dimension is restored. The method returns before any border or edge
        // clipping, so x is left as suggested.
        if (actWidth < 0) {
            copySuggestedBounds.width = originalBounds.width;
            return copySuggestedBounds;
        }
        if (actHeight < 0) {
            copySuggestedBounds.height = originalBounds.height;
            return copySuggestedBounds;
        }

        Integer bWidth;
        if (parent instanceof SoftkeyReference) {
            // A SoftkeyReference parent has its border width read through its DmProperty, other
            // parents through getPropertyValue. A missing value counts as a border of 0.
            bWidth = (Integer) parent.getDmProperty("Border Width").getPropertyValue();
        } else {
            bWidth = (Integer) parent.getPropertyValue("Border Width");
        }
        int parentBorderWidth = 0;

        if (bWidth != null) {
            parentBorderWidth = bWidth;
        }

        Rectangle boundsToReturn = new Rectangle(copySuggestedBounds);

        // Pushes the left edge out of the border and shrinks the width by the same amount. For
        // example, with a border of 2 and x = -3, dX is 5: x becomes 2 and a width of 50 becomes
        // 45.
        if (actX < parentBorderWidth) {
            int dX = parentBorderWidth - actX;
            boundsToReturn = new Rectangle(
                    copySuggestedBounds.x + dX,
                    boundsToReturn.y,
                    copySuggestedBounds.width - dX,
                    boundsToReturn.height);
        }

        // Moves y below the border without changing the height. Since y equals the original y,
        // this applies only when the original position was already inside the border.
        if (actY < parentBorderWidth) {
            int dY = parentBorderWidth - actY;
            boundsToReturn = new Rectangle(
                    boundsToReturn.x,
                    copySuggestedBounds.y + dY,
                    boundsToReturn.width,
                    boundsToReturn.height);
        }

        // The width is recomputed from the unshifted actX. For example, with a parent 100 wide, x
        // = 80 and width 40 give a width of 20.
        if (actX + actWidth > parentBounds.width) // check the X clipping
        // Check the width. Do not allow any clipping in X.
        {
            // cannot get wider than X
            int suggestedWidth = parentBounds.width - actX;
            boundsToReturn = new Rectangle(
                    boundsToReturn.x,
                    boundsToReturn.y,
                    suggestedWidth,
                    boundsToReturn.height);
        }

        // Like the width rule: with a parent 60 high, y = 50 and height 30 give a height of 10.
        if (actY + actHeight > parentBounds.height) // check the Y clipping
        // Check the height. Do not allow any clipping in Y.
        {
            // cannot get taller that Y
            int suggestedHeight = parentBounds.height - actY;
            boundsToReturn = new Rectangle(
                    boundsToReturn.x,
                    boundsToReturn.y,
                    boundsToReturn.width,
                    suggestedHeight);
        }

        return boundsToReturn;
    }
}
