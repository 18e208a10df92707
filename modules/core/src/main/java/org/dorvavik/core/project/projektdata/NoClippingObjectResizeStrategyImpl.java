package org.dorvavik.core.project.projektdata;

import java.awt.Dimension;
import java.awt.Rectangle;

import org.netbeans.api.visual.action.ResizeProvider;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.interfaces.ObjectResizeStrategy;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.object.basicObject.gauge.GaugeObject;
import org.dorvavik.core.object.basicObject.meter.MeterObject;

/**
 * This class implements an ObjectResizeStategy for no-clipping objects.
 */
public class NoClippingObjectResizeStrategyImpl implements ObjectResizeStrategy {

    private final ContainerObject parent;
    private final ContainerObject child;

    public NoClippingObjectResizeStrategyImpl(ContainerObject parent, ContainerObject child) {
        this.parent = parent;
        this.child = child;
    }

    /**
     * The size comes from what the child accepts: the Temp Size property when present, otherwise a
     * trial setSize on the component. Location and edge adjustment apply only to the listed type
     * IDs; other types get the size-adjusted copy unchanged.
     */
    @Override
    public Rectangle boundsSuggested(Rectangle originalBounds, Rectangle suggestedBounds, ResizeProvider.ControlPoint controlPoint, StrategyBounds boundValue) {
        Dimension parentSize = parent.getSize();
        Rectangle parentBounds = new Rectangle(0, 0, parentSize.width, parentSize.height);
        Rectangle copySuggestedBounds = new Rectangle(suggestedBounds);

        Dimension resultingSize = null;

        DmPropertyBase tempSize = child.getDmProperty("Temp Size");
        if (tempSize != null) {
            Dimension dim;
            dim = (Dimension) tempSize.getValue();
            // The first resize seeds Temp Size with the original size. dim stays null in this
            // call, so neither dimension is pinned.
            if (dim == null) {
                tempSize.setValue(originalBounds.getSize());
            }
            if (dim != null) {
                // Side handles pin the other dimension to the temp size, while corner handles
                // change both.
                if (controlPoint == ResizeProvider.ControlPoint.CENTER_RIGHT
                        || controlPoint == ResizeProvider.ControlPoint.CENTER_LEFT) {
                    // the dimension not being resized keeps the value of the temp size
                    copySuggestedBounds.height = dim.height;
                }else if (controlPoint==ResizeProvider.ControlPoint.BOTTOM_CENTER
                        || controlPoint == ResizeProvider.ControlPoint.TOP_CENTER){
                        copySuggestedBounds.width = dim.width;
                }
            }

            // Writing the size and reading it back lets the property apply its own limits to the
            // result.
            tempSize.setPropertyValue(copySuggestedBounds.getSize());
            // get the final size (calculated by the set value)
            copySuggestedBounds.setSize((Dimension) tempSize.getValue());
            
            // Set the resulting size to the temp_size value
            resultingSize = (Dimension) tempSize.getValue();
        } else {
            // ask the object, which size will result from this setSize operation.
            // Save the old size first.
            Dimension oldSize = child.getComponent().getSize();
            // Set the new size temporarily
            child.getComponent().setSize(copySuggestedBounds.getSize());
            // Get the resulting size (i.e. what the component thinks is correct :-)).
            resultingSize = child.getComponent().getSize();
            // Reset the size to original value
            child.getComponent().setSize(oldSize);
        }
        
        // round objects: keep width equal to height
        if ((this.child.getComponent() instanceof MeterObject) || (this.child.getComponent() instanceof GaugeObject)) {
            // Meters and gauges become squares of the smaller side, overriding the earlier result.
            // Example: 80x50 gives 50x50.
            copySuggestedBounds.setSize(new Dimension(
                    Math.min(copySuggestedBounds.width, copySuggestedBounds.height),
                    Math.min(copySuggestedBounds.width, copySuggestedBounds.height)));
            resultingSize = copySuggestedBounds.getSize();
        }

        // initialize actual values
        int actX = copySuggestedBounds.x;
        int actY = copySuggestedBounds.y;
        int actHeight = resultingSize.height;
        int actWidth = resultingSize.width;

        // update the copy to the resulting size
        copySuggestedBounds.setSize(resultingSize);


        // Returns early with the original width; the height check and placement are skipped.
        if (actWidth < 0) {
            copySuggestedBounds.width = originalBounds.width;
            return copySuggestedBounds;
        }
        if (actHeight < 0) {
            copySuggestedBounds.height = originalBounds.height;
            return copySuggestedBounds;
        }

        // The border width is fixed at 0, so the checks below only push a negative x or y back to
        // 0.
        int parentBorderWidth = 0;

        Rectangle rect = new Rectangle(copySuggestedBounds);
        if (child.getTypeID() == 256
                || child.getTypeID() == 3
                || child.getTypeID() == 6
                || child.getTypeID() == 10
                || child.getTypeID() == 5
                || child.getTypeID() == 261) {
            // control the location according to border size
            if (actX < parentBorderWidth) {
                int dX = parentBorderWidth - actX;
                // With Temp Size the box shifts and keeps its size; without it, the width shrinks
                // so the right edge stays put.
                if (tempSize != null) {
                    rect = new Rectangle(
                            copySuggestedBounds.x + dX,
                            rect.y,
                            rect.width,
                            rect.height);
                } else {
                    rect = new Rectangle(
                            copySuggestedBounds.x + dX,
                            rect.y,
                            copySuggestedBounds.width - dX,
                            rect.height);
                }
            }
            if (actY < parentBorderWidth) {
                int dY = parentBorderWidth - actY;
                // With Temp Size both sides shrink by dY. Example: y -5, 40x40 gives y 0, 35x35.
                if (tempSize != null) {
                    rect = new Rectangle(
                            rect.x,
                            copySuggestedBounds.y + dY,
                            copySuggestedBounds.width - dY,
                            copySuggestedBounds.height - dY);
                } else {
                    rect = new Rectangle(
                            rect.x,
                            copySuggestedBounds.y + dY,
                            rect.width,
                            copySuggestedBounds.height - dY);
                }
            }

            if (actX + actWidth > parentBounds.width) // check the X clipping
            // Check the width. Do not allow any clipping in X.
            {
                // cannot get wider than X
                int suggestedWidth = parentBounds.width - actX;
                // With Temp Size the clipped width is used for both sides; without it, width is
                // not clipped. Example: parent width 100, x 70 gives 30x30.
                if (tempSize != null) {
                    rect = new Rectangle(
                            rect.x,
                            rect.y,
                            suggestedWidth,
                            suggestedWidth);
                }
            }

            // handle clipping in Y
            if (actY + actHeight > parentBounds.height) // check the Y clipping
            // Check the height. Do not allow any clipping in Y.
            {
                // cannot get taller that Y
                int suggestedHeight = parentBounds.height - actY;
                if (tempSize != null) {
                    rect = new Rectangle(
                            rect.x,
                            rect.y,
                            rect.width,
                            suggestedHeight);
                } else {
                    // Without Temp Size only the height is cut, and the width is left as it is.
                    rect.height = suggestedHeight;
                }
            }
        }
        return rect;
    }
}
