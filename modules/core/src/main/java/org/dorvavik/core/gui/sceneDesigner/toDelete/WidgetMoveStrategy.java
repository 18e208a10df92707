/*
 * Lets a scene widget's drag position be decided by the move strategy of the object it shows. It
 * reaches that object by casting the widget to SingularWidget, so the visual library's
 * MoveStrategy callback passes straight through to it.
 */
package org.dorvavik.core.gui.sceneDesigner.toDelete;

import java.awt.Point;

import org.netbeans.api.visual.action.MoveStrategy;
import org.netbeans.api.visual.widget.Widget;
import org.dorvavik.core.gui.sceneDesigner.SingularWidget;

public class WidgetMoveStrategy implements MoveStrategy {

    /**
     * Returns the same result as locationSuggested. The old and new parent widgets are accepted
     * but not used.
     */
    public Point myLocationSuggested(Widget widget, Point originalLocation,
                                     Point suggestedLocation, Widget oldParent, Widget newParent) {
        return ((SingularWidget) widget).getObject().getMoveStrategy()
                .locationSuggested(originalLocation, suggestedLocation);
    }

    /**
     * Any widget handed to this strategy must be a SingularWidget, or the cast throws a
     * ClassCastException.
     */
    @Override
    public Point locationSuggested(Widget widget, Point originalLocation,
                                   Point suggestedLocation) {
        ((SingularWidget) widget).getObject().getParent().getLocation();
        // Delegate to the move strategy of the underlying object
        return ((SingularWidget) widget).getObject().getMoveStrategy()
                .locationSuggested(originalLocation, suggestedLocation);
    }
}
