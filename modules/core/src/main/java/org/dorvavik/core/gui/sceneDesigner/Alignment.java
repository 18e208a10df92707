/*
 * Lines up selected scene widgets on a common left, right, top or bottom edge or a common center.
 * align groups the selection by parent widget and, for each parent, aligns that parent's movable
 * selected children. The reference line is the parent's inner edge or center when the parent
 * itself is selected, and otherwise the matching edge or center of the first such child. alignAll
 * computes that line and moves each widget onto it; the left, bottom and center cases pass the
 * proposed point through the object's move strategy, while the right and top cases set the
 * location directly.
 */
package org.dorvavik.core.gui.sceneDesigner;

import java.awt.Point;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Arranges the alignment of the elements
 *
 */
public class Alignment {

    /**
     * Direction
     */
    public enum Direction {
        ALIGN_LEFT,
        ALIGN_RIGHT,
        ALIGN_TOP,
        ALIGN_BOTTOM,
        /**
         * Horizontal center lines up widget centers on a common x, vertical center on a common y.
         */
        ALIGN_HORIZONTAL_CENTER,
        ALIGN_VERTICAL_CENTER,
    }


    /**
     * Alignment in the direction of the widgets
     *
     * @param direction        Direction
     * @param listOfSelected Selected widgets
     */
    public void align(Direction direction, Set<SingularWidget> listOfSelected) {
        // The LinkedHashSet keeps each parent once and in selection order, so a parent shared by
        // many selected widgets is processed once.
        Set<SingularWidget> listOfParents = new LinkedHashSet<>();
        listOfParents.addAll(listOfSelected.stream().map(widget -> (SingularWidget) widget.getParent()).collect(Collectors.toList()));

        for (var p : listOfParents) {
            boolean alignWithReferenceToParent = false;
            Set<SingularWidget> childrenToAlign = new LinkedHashSet<>();
            for (var c : listOfSelected) {
                // Only movable children of p are collected; the others stay where they are.
                if (p.isParentOf(c) && c.isMovable()) {
                    childrenToAlign.add(c);
                }
                // If the parent is itself part of the selection, it serves as the reference
                // instead of the first child.
                if (p == c) {
                    alignWithReferenceToParent = true;
                }
            }

            // A lone child with an unselected parent is skipped, since aligning it with itself
            // would change nothing.
            if (childrenToAlign.size() > 1 || alignWithReferenceToParent) {
                alignAll(direction, childrenToAlign, p, alignWithReferenceToParent);
            }
        }

    }


    /**
     * Aligns all selected Widgets in one type
     *
     * @param direction        alignment in the direction of the widget
     * @param widgetsToAlign Set of widgets
     */
    private void alignAll(Direction direction, Set<SingularWidget> widgetsToAlign, SingularWidget parent, boolean alignWithReferenceToParent) {
        // Only x or only y of this point is used, depending on the direction.
        Point refLocation = new Point();
        switch (direction) {
            case ALIGN_LEFT:
                if (alignWithReferenceToParent) {
                    // Parent's left edge inside its border: x 100 with border 2 gives 102.
                    refLocation.x = parent.getWidgetLocation().x + parent.getObject().getBorderWidth();
                } else {
                    // The first child in iteration order sets the line.
                    refLocation.x = widgetsToAlign.iterator().next().getWidgetLocation().x;
                }               

                for (SingularWidget widget : widgetsToAlign) {
                    Point originalLocation = widget.getObject().getLocation();
                    Point suggestedWidgetLocation = new Point(refLocation.x, widget.getLocation().y);
                    // The page-scene point is turned into the object's local coordinates so the
                    // object's move strategy can adjust it, then turned back before the widget is
                    // placed.
                    Point suggestedLocation = ((PageScene) widget.getScene()).convertPageSceneToLocal(widget, suggestedWidgetLocation);
                    suggestedLocation = widget.getObject().getMoveStrategy().locationSuggested(originalLocation, suggestedLocation);
                    suggestedWidgetLocation = ((PageScene) widget.getScene()).convertLocalToPageScene(widget, suggestedLocation);
                    widget.setWidgetLocation(suggestedWidgetLocation);               
                }
                break;

            case ALIGN_RIGHT:
                if (alignWithReferenceToParent) {
                    refLocation.x = parent.getWidgetLocation().x + parent.getObject().getBorderWidth();
                    // Inner right edge: x 100, border 2 and width 300 give 102 + 300 − 4 = 398, so
                    // a 50-wide object is placed at x 348.
                    refLocation.x = refLocation.x + parent.getWidgetSize().width - 2 * parent.getObject().getBorderWidth();
                } else {
                    SingularWidget firstWidget = widgetsToAlign.iterator().next();
                    refLocation.x = firstWidget.getWidgetLocation().x;
                    refLocation.x += firstWidget.getWidgetSize().width;
                }              

                for (SingularWidget widget : widgetsToAlign) {
                    // The object's model width is subtracted so its right edge lands on the line.
                    int objWidth = (int) widget.getObject().getBounds().getWidth();
                    Point suggestedWidgetLocation = new Point(refLocation.x - objWidth, widget.getWidgetLocation().y);
                    widget.setWidgetLocation(suggestedWidgetLocation);                
                }
                break;

            case ALIGN_TOP:
                if (alignWithReferenceToParent) {
                    refLocation.y = parent.getWidgetLocation().y + parent.getObject().getBorderWidth();
                } else {
                    refLocation.y = widgetsToAlign.iterator().next().getWidgetLocation().y;
                }

                for (SingularWidget widget : widgetsToAlign) {
                    // Top alignment sets the location directly, without the move strategy.
                    widget.setWidgetLocation(new Point(widget.getLocation().x, refLocation.y));
                }
                break;

            case ALIGN_BOTTOM:
                if (alignWithReferenceToParent) {
                    refLocation.y = parent.getWidgetLocation().y + parent.getObject().getBorderWidth();
                    // Inner bottom edge: y 40, border 2 and height 200 give 42 + 200 − 4 = 238.
                    refLocation.y = refLocation.y + parent.getWidgetSize().height- 2 * parent.getObject().getBorderWidth();
                } else {                
                    SingularWidget firstWidget = widgetsToAlign.iterator().next();
                    refLocation.y = firstWidget.getWidgetLocation().y;
                    refLocation.y += firstWidget.getWidgetSize().height; //bottom of the first widget
                }               

                for (SingularWidget widget : widgetsToAlign) {
                    // Subtracting the object's height puts its bottom on the line: a line at 70
                    // and a height of 20 give y 50.
                    int objHeight = (int) widget.getObject().getBounds().getHeight();
                    Point originalLocation = widget.getObject().getLocation();               
                    Point suggestedWidgetLocation = new Point(widget.getLocation().x, refLocation.y - objHeight);
                    Point suggestedLocation = ((PageScene) widget.getScene()).convertPageSceneToLocal(widget, suggestedWidgetLocation);                
                    suggestedLocation = widget.getObject().getMoveStrategy().locationSuggested(originalLocation, suggestedLocation);
                    suggestedWidgetLocation = ((PageScene) widget.getScene()).convertLocalToPageScene(widget, suggestedLocation); 
                    widget.setWidgetLocation(suggestedWidgetLocation);                
                }
                break;

            case ALIGN_HORIZONTAL_CENTER:
                if (alignWithReferenceToParent) {
                    // The center uses the parent's full widget width, border not counted: x 100
                    // and width 300 give 250.
                    refLocation.x = parent.getWidgetLocation().x + (parent.getWidgetSize().width / 2);
                } else {
                    SingularWidget firstWidget = widgetsToAlign.iterator().next();
                    refLocation.x = firstWidget.getWidgetLocation().x;
                    refLocation.x += (firstWidget.getWidgetSize().width / 2);
                }                

                for (SingularWidget widget : widgetsToAlign) {
                    Point originalLocation = widget.getObject().getLocation();
                    // Integer halving: a 51-wide widget on a line at 250 is placed at x 225.
                    Point suggestedWidgetLocation = new Point(refLocation.x - (widget.getWidgetSize().width / 2), widget.getWidgetLocation().y);
                    Point suggestedLocation = ((PageScene) widget.getScene()).convertPageSceneToLocal(widget, suggestedWidgetLocation);              
                    suggestedLocation = widget.getObject().getMoveStrategy().locationSuggested(originalLocation, suggestedLocation);
                    suggestedWidgetLocation = ((PageScene) widget.getScene()).convertLocalToPageScene(widget, suggestedLocation);  
                    widget.setWidgetLocation(suggestedWidgetLocation);                
                }
                break;

            case ALIGN_VERTICAL_CENTER:
                if(alignWithReferenceToParent) {
                    // Same as the horizontal center, on y with the parent's full height.
                    refLocation.y = parent.getWidgetLocation().y + (parent.getWidgetSize().height / 2);
                } else {
                    SingularWidget firstWidget = widgetsToAlign.iterator().next();
                    refLocation.y = firstWidget.getWidgetLocation().y;
                    refLocation.y += (firstWidget.getWidgetSize().height / 2);
                }                

                for (SingularWidget widget : widgetsToAlign) {
                    Point originalLocation = widget.getObject().getLocation();
                    Point suggestedWidgetLocation = new Point(widget.getWidgetLocation().x, refLocation.y - (widget.getWidgetSize().height / 2));
                    Point suggestedLocation = ((PageScene) widget.getScene()).convertPageSceneToLocal(widget, suggestedWidgetLocation);   
                    suggestedLocation = widget.getObject().getMoveStrategy().locationSuggested(originalLocation, suggestedLocation);
                    suggestedWidgetLocation = ((PageScene) widget.getScene()).convertLocalToPageScene(widget, suggestedLocation);
                    widget.setWidgetLocation(suggestedWidgetLocation);
                }
                break;
            default:
                break;
        }
    }

}
