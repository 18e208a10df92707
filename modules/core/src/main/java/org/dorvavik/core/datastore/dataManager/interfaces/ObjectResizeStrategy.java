package org.dorvavik.core.datastore.dataManager.interfaces;

import java.awt.Rectangle;

import org.netbeans.api.visual.action.ResizeProvider;

/**
 * Resize strategy is used in a object resize action in order to suggest a new
 * location from the ones proposed.
 *
 */
public interface ObjectResizeStrategy {

    /**
     * Tells the strategy which bounds constrain the resize: the parent's, the children's, both, or
     * none.
     */
    public enum StrategyBounds {
        BoundByParent,
        BoundByNone,
        BoundByBoth,
        BoundByChildren;
    }

    /**
     * Suggests new bounds on the base of original bounds and proposed bounds.
     * When returning null then no resize action will be performed.
     *
     * @param originalBounds the original bounds
     * @param suggestedBounds the proposed bounds
     * @param controlPoint
     * @param strategyBounds
     * @return the suggested bounds; can be null
     */
    public Rectangle boundsSuggested(Rectangle originalBounds, Rectangle suggestedBounds, ResizeProvider.ControlPoint controlPoint,
            StrategyBounds strategyBounds);

}
