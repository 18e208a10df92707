/*
 * Holds per-widget state for moving or resizing a SingularWidget. At construction it records the
 * widget's current bounds, its border insets and its resize and move strategies, and callers fill
 * in the remaining fields through setters. The strategies are fixed at construction, so setWidget
 * swaps the widget without refreshing them, the recorded bounds or the insets.
 */
package org.dorvavik.core.gui.sceneDesigner;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

public class WidgetData {

    private SingularWidget widget;
    private Insets insets;
    private Rectangle originalBounds;
    private Rectangle suggestedBounds;
    private Point originalLocation;
    private Point suggestedLocation;
    private int dy;
    private int dx;
    private int miny;
    private int minx;
    /**
     * Flags set by callers; both are false until set.
     */
    private boolean isParentSelected;
    private boolean isChild;

    
    private final ResizeStrategy resizeStrategy;
    private final AlignWithMoveStrategyProvider moveStrategy;

    /**
     * The widget's border must not be null, since its insets are read here. The suggested bounds
     * and both locations stay null, and the offsets and minimums stay 0, until callers set them.
     */
    WidgetData(SingularWidget widget) {
        this.widget = widget;
        originalBounds = widget.getWidgetBounds();
        insets = widget.getBorder().getInsets();
        resizeStrategy = widget.getResizeStrategy();
        moveStrategy = widget.getMoveStrategy();
    }

    public ResizeStrategy getResizeStrategy() {
        return resizeStrategy;
    }

    public SingularWidget getWidget() {
        return widget;
    }

    public void setWidget(SingularWidget widget) {
        this.widget = widget;
    }

    public Insets getInsets() {
        return insets;
    }

    public void setInsets(Insets insets) {
        this.insets = insets;
    }

    public Rectangle getOriginalBounds() {
        return originalBounds;
    }

    public void setOriginalBounds(Rectangle originalBounds) {
        this.originalBounds = originalBounds;
    }

    public Rectangle getSuggestedBounds() {
        return suggestedBounds;
    }

    public void setSuggestedBounds(Rectangle suggestedBounds) {
        this.suggestedBounds = suggestedBounds;
    }

    public Point getOriginalLocation() {
        return originalLocation;
    }

    public void setOriginalLocation(Point originalLocation) {
        this.originalLocation = originalLocation;
    }

    public Point getSuggestedLocation() {
        return suggestedLocation;
    }

    public void setSuggestedLocation(Point suggestedLocation) {
        this.suggestedLocation = suggestedLocation;
    }

    public int getDx() {
        return dx;
    }

    public void setDx(int dx) {
        this.dx = dx;
    }
    
    public int getDy() {
        return dy;
    }

    public void setDy(int dy) {
        this.dy = dy;
    }

    public int getMiny() {
        return miny;
    }

    public void setMiny(int miny) {
        this.miny = miny;
    }

    public int getMinx() {
        return minx;
    }

    public void setMinx(int minx) {
        this.minx = minx;
    }

    public boolean isChild() {
        return isChild;
    }

    public void setIsChild(boolean isChild) {
        this.isChild = isChild;
    }

    public boolean getIsParentSelected() {
        return isParentSelected;
    }

    public void setIsParentSelected(boolean isParentSelected) {
        this.isParentSelected = isParentSelected;
    }

    public AlignWithMoveStrategyProvider getMoveStrategy() {
        return moveStrategy;
    }
    
    
}
