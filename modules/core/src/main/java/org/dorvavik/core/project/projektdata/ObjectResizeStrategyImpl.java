/*
 * Turns a resize request for a child object into bounds that respect its parent and its own
 * contained objects. boundsSuggested measures the size the child's component takes at the
 * suggested size and trims the right and bottom edges to the parent's area. It then grows the
 * result again wherever the child's contained objects would otherwise be cut off.
 */
package org.dorvavik.core.project.projektdata;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.Vector;

import org.netbeans.api.visual.action.ResizeProvider;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.interfaces.ObjectResizeStrategy;
import org.dorvavik.utilities.CommonUtils;

public class ObjectResizeStrategyImpl implements ObjectResizeStrategy {

    private final ContainerObject parent;
    private final ContainerObject child;

    /**
     * Creates a new instance of ObjectResizeStrategyImpl
     */
    public ObjectResizeStrategyImpl(ContainerObject parent, ContainerObject child) {
        this.parent = parent;
        this.child = child;
    }

    @Override
    public Rectangle boundsSuggested(Rectangle originalBounds, Rectangle suggestedBounds, ResizeProvider.ControlPoint controlPoint, ObjectResizeStrategy.StrategyBounds boundValue) {

        Dimension parentSize = parent.getSize();
        // For type 10 inside type 1000, the trim below uses the child's current size as the limit
        // instead of the parent's size.
        if ((child.getTypeID() == 10) && (parent.getTypeID() == 1000)) {
            parentSize = child.getSize();
        }
        Rectangle parentBounds = new Rectangle(0, 0, parentSize.width, parentSize.height);
        Rectangle copySuggestedBounds = new Rectangle(suggestedBounds);

        /*-------This code is to calculate the required size of the object and then set it to the child
         then the true size is calculated and then the child is set back to its original size.--------*/
        Dimension oldSize = child.getComponent().getSize();
        // The component is resized only to read back its size and is then restored, so the
        // component is left at its old size after this call.
        child.getComponent().setSize(copySuggestedBounds.getSize());
        Dimension resultingSize = child.getComponent().getSize();
        child.getComponent().setSize(oldSize);
        int actX = copySuggestedBounds.x;
        int actY = copySuggestedBounds.y;
        int actHeight = resultingSize.height;
        int actWidth = resultingSize.width;
        copySuggestedBounds.setSize(resultingSize);

        // A negative size restores the original dimension and returns at once, skipping both the
        // parent trim and the check of contained objects.
        if (actWidth < 0) {
            copySuggestedBounds.width = originalBounds.width;
            return copySuggestedBounds;
        } else if (actHeight < 0) {
            copySuggestedBounds.height = originalBounds.height;
            return copySuggestedBounds;
        } else if ((actX + actWidth) > (parentBounds.width)) {
            // Example: parent 200 wide, x=150, width 80 gives width 50.
            int suggestedWidth = (parentBounds.width) - actX;
            copySuggestedBounds = new Rectangle(copySuggestedBounds.x, copySuggestedBounds.y, suggestedWidth, copySuggestedBounds.height);
        }
        if ((actY + actHeight) > (parentBounds.height)) {
            int suggestedHeight = (parentBounds.height) - actY;
            copySuggestedBounds = new Rectangle(copySuggestedBounds.x, copySuggestedBounds.y, copySuggestedBounds.width, suggestedHeight);

        }
        Rectangle rect = new Rectangle(copySuggestedBounds);
        Vector<Rectangle> arrayBounds = new Vector<>();
        Collection<ContainerObject> childObjects = child.getAllObjects();
        if (childObjects.size() > 0) {
            for (ContainerObject containerObject : childObjects) {
                arrayBounds.add(containerObject.getBounds());
            }
            Rectangle enclosingBounds = CommonUtils.getEnclosingBounds(arrayBounds);
            Point originalLoc = originalBounds.getLocation();
            Point suggestedLoc = copySuggestedBounds.getLocation();
            // Contained objects keep their place on screen, so moving the frame's top-left corner
            // shifts them inside it by the opposite amount. Example: the frame moves 10 to the
            // left, and objects spanning x 20 to 80 now end at 90, so a new width of 70 is raised
            // to 90. Because this runs after the parent trim, the contained objects win over the
            // parent limit.
            Point frameLocDiff = new Point((originalLoc.x - suggestedLoc.x), (originalLoc.y - suggestedLoc.y));
            Point newEnclosingLoc = new Point(enclosingBounds.getLocation().x + frameLocDiff.x, enclosingBounds.getLocation().y + frameLocDiff.y);
            if ((newEnclosingLoc.x + enclosingBounds.width) > copySuggestedBounds.width) {
                rect.width = (newEnclosingLoc.x + enclosingBounds.width);
            }
            if ((newEnclosingLoc.y + enclosingBounds.height) > copySuggestedBounds.height) {
                rect.height = (newEnclosingLoc.y + enclosingBounds.height);
            }
        }
        return rect;
    }
}
