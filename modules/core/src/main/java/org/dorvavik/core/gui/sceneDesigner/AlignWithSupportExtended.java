/*
 * Snaps a widget's proposed location onto the edges or centres of other regions and draws guide
 * lines that show the match. show() attaches four guide connection widgets to the interaction
 * layer. locationSuggested() compares the widget's edges and centre with each region from the
 * collector and moves the location to the closest match under GRAVITY units. hide() detaches the
 * guides again. The guides are state shared by these methods: locationSuggested() draws them only
 * after show() has created them, and with a null layer it still snaps but draws nothing.
 */
package org.dorvavik.core.gui.sceneDesigner;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import org.netbeans.api.visual.action.AlignWithMoveDecorator;
import org.netbeans.api.visual.action.AlignWithWidgetCollector;
import org.netbeans.api.visual.widget.ConnectionWidget;
import org.netbeans.api.visual.widget.LayerWidget;
import org.netbeans.api.visual.widget.Widget;

public class AlignWithSupportExtended {

    /**
     * Snap threshold in scene units; the comparison is strict, so an edge 9 units away snaps and
     * one 10 away does not.
     */
    private static final int GRAVITY = 10;

    /**
     * Queried again on every locationSuggested() call for the regions to align against; only
     * show() uses the decorator, to create the guide widgets.
     */
    private final AlignWithWidgetCollector collector;
    private final LayerWidget interractionLayer;
    private final AlignWithMoveDecorator decorator;

    /**
     * Guide 1 is the vertical line at the snapped x and guide 2 the horizontal line at the snapped
     * y; guides 3 and 4 are second vertical and horizontal lines for another region sharing the
     * snapped edge. All stay null until show() runs with a non-null layer.
     */
    private ConnectionWidget lineWidget1;
    private ConnectionWidget lineWidget2;
    private ConnectionWidget lineWidget3;
    private ConnectionWidget lineWidget4;

    public AlignWithSupportExtended(AlignWithWidgetCollector collector, LayerWidget interractionLayer, AlignWithMoveDecorator decorator) {
        this.collector = collector;
        this.interractionLayer = interractionLayer;
        this.decorator = decorator;
    }

    public void show() {
        if (interractionLayer != null) {
            // Each guide is created once and then reused; a guide that still has a parent is
            // removed first, so that the addChild calls below attach each guide exactly once.
            if (lineWidget1 == null) {
                lineWidget1 = decorator.createLineWidget(interractionLayer.getScene());
            } else if (lineWidget1.getParentWidget() != null) {
                interractionLayer.removeChild(lineWidget1);
            }
            if (lineWidget2== null) {
                lineWidget2= decorator.createLineWidget(interractionLayer.getScene());
            } else if (lineWidget2.getParentWidget() != null) {
                interractionLayer.removeChild(lineWidget2);
            }
            if (lineWidget3== null) {
                lineWidget3= decorator.createLineWidget(interractionLayer.getScene());
            } else if (lineWidget3.getParentWidget() != null) {
                interractionLayer.removeChild(lineWidget3);
            }
            if (lineWidget4== null) {
                lineWidget4= decorator.createLineWidget(interractionLayer.getScene());
            } else if (lineWidget4.getParentWidget() != null) {
                interractionLayer.removeChild(lineWidget4);
            }
            interractionLayer.addChild(lineWidget1);
            interractionLayer.addChild(lineWidget2);
            interractionLayer.addChild(lineWidget3);
            interractionLayer.addChild(lineWidget4);
            // Clears points left from a previous move, so each guide starts with no line drawn.
            lineWidget1.setControlPoints(Collections.<Point>emptySet(), true);
            lineWidget2.setControlPoints(Collections.<Point>emptySet(), true);
            lineWidget3.setControlPoints(Collections.<Point>emptySet(), true);
            lineWidget4.setControlPoints(Collections.<Point>emptySet(), true);
        }
    }

    /**
     * Detaches whichever guides exist; the widgets themselves are kept for the next show().
     */
    public void hide() {
        if (interractionLayer != null) {
            if (lineWidget1 != null) {
                interractionLayer.removeChild(lineWidget1);
            }
            if (lineWidget2 != null) {
                interractionLayer.removeChild(lineWidget2);
            }
            if (lineWidget3 != null) {
                interractionLayer.removeChild(lineWidget3);
            }
            if (lineWidget4 != null) {
                interractionLayer.removeChild(lineWidget4);
            }
        }
    }

    /**
     * Returns suggestedLocation with x and/or y replaced by a snapped value. horizontal enables
     * snapping of x and drives guides 1 and 3; vertical does the same for y with guides 2 and 4.
     * bothSides adds matching of the widget's right edge in x and enables the search for a second
     * guide on both axes. All distances are measured from sceneWidgetBounds.
     */
    protected Point locationSuggested(Widget widget, Rectangle sceneWidgetBounds, Point suggestedLocation, boolean horizontal, boolean vertical,
            boolean bothSides, boolean snapHack) {
        // A copy, so the caller's point is not changed; an axis that is disabled or finds no match
        // keeps its suggested value.
        Point point = new Point(suggestedLocation);
        Collection<Rectangle> regions = collector.getRegions(widget);

        int inset = 0;

        if (horizontal) {
            boolean snap = false;
            // xs is the new left edge for the widget and x is where the guide line is drawn; they
            // differ when the widget's right edge or centre is the one that matched.
            int xs = 0;
            int x = 0;
            int dx = 0;
            int y1 = 0;
            int y2 = 0;
            int x2 = 0;
            int yo1 = 0;
            int yo2 = 0;
            // Left, right and centre of the widget; the integer division rounds the half width
            // down.
            int b1 = sceneWidgetBounds.x;
            int b2 = sceneWidgetBounds.x + sceneWidgetBounds.width;
            int b3 = sceneWidgetBounds.x + sceneWidgetBounds.width / 2;
            for (Rectangle rectangle : regions) {
                int a1 = rectangle.x;
                int a2 = rectangle.x + rectangle.width;
                int a3 = rectangle.x + rectangle.width / 2;
                boolean snapNow = false;
                // The first edge pair to come within GRAVITY starts a snap; after that a pair wins
                // only if it is strictly closer than the best distance so far over all regions, so
                // ties keep the earlier match. Example: bounds x=103 width 50 against a region
                // x=100 width 80 give left-to-left 3, so xs=100; the other pairs give 53, 77, 27
                // and 12, none below 3.
                int d = Math.abs(a1 - b1);
                if (snap && d < dx || !snap && d < GRAVITY) {
                    snapNow = true;
                    snap = true;
                    xs = a1;
                    x = a1;
                    dx = d;
                    xs = xs + inset; // correct line according to inset
                }
                // Widget right edge against region left edge, tested only with bothSides; the
                // widget is placed so that its right edge lands on a1.
                if (bothSides) {
                    d = Math.abs(a1 - b2);
                    if (snap && d < dx || !snap && d < GRAVITY) {
                        snapNow = true;
                        snap = true;
                        x = a1;
                        xs = a1 - sceneWidgetBounds.width;
                        dx = d;
                    }
                }
                d = Math.abs(a2 - b1);
                if (snap && d < dx || !snap && d < GRAVITY) {
                    snapNow = true;
                    snap = true;
                    xs = a2;
                    x = a2;
                    dx = d;
                    xs = xs + inset; // correct line according to inset
                }
                if (bothSides) {
                    d = Math.abs(a2 - b2);
                    if (snap && d < dx || !snap && d < GRAVITY) {
                        snapNow = true;
                        snap = true;
                        x = a2;
                        xs = a2 - sceneWidgetBounds.width;
                        dx = d;
                        xs = xs - inset; // correct line according to inset
                    }
                }
                d = Math.abs(a3 - b3);
                if (snap && d < dx || !snap && d < GRAVITY) {
                    snapNow = true;
                    snap = true;
                    // Centre match places the left edge half a widget width before the region
                    // centre, e.g. a3=140 with a half width of 25 gives xs=115.
                    xs = a3 - (b3 - b1);
                    x = a3;
                    dx = d;
                }
                // Only a rectangle that improved the best match records its vertical span, so y1
                // and y2 belong to the region the guide is drawn for.
                if (snapNow) {
                    y1 = rectangle.y;
                    y2 = rectangle.y + rectangle.height;
                }
            }
            // Finds the first region with a left or right edge exactly at the widget's snapped
            // left edge (xs) or right edge (xs plus width), but not at the guide's own x, and
            // draws a second guide there; the labelled break stops at that first hit.
            horizontalOther: if (bothSides) {
                for (Rectangle rectangle : regions) {
                    int a1 = rectangle.x;
                    int a2 = rectangle.x + rectangle.width;
                    boolean snapOther = false;
                    if (x != a1 && xs == a1) {
                        x2 = a1;
                        snapOther = true;
                    } else if (x != a2 && xs == a2) {
                        x2 = a2;
                        snapOther = true;
                    } else if (x != a1 && xs == a1 - sceneWidgetBounds.width) {
                        x2 = a1;
                        snapOther = true;
                    } else if (x != a2 && xs == a2 - sceneWidgetBounds.width) {
                        x2 = a2;
                        snapOther = true;
                    }
                    if (snapOther) {
                        yo1 = rectangle.y;
                        yo2 = rectangle.y + rectangle.height;
                        break horizontalOther;
                    }
                }
            }
            if (snap) {
                point.x = xs;
                if (snapHack) {
                    point.x -= inset; // correct location for reposition hack
                }
            }
            if (interractionLayer != null) {
                if (lineWidget1 != null) {
                    // Vertical guide at x, running from the smaller of the two top y values to the
                    // larger of the two bottom y values so that it spans both the widget and the
                    // region; an empty list clears it when nothing snapped.
                    lineWidget1.setControlPoints(snap ? Arrays.asList(new Point(x, Math.min(sceneWidgetBounds.y, y1)),
                            new Point(x, Math.max(sceneWidgetBounds.y + sceneWidgetBounds.height, y2))) : Collections.<Point>emptyList(), true);
                }
                if (lineWidget3 != null) {
                    // The second guide is drawn only when a coinciding edge was found at an x
                    // above zero and a snap happened; otherwise its points are cleared.
                    if (x2 > 0) {
                        if (snap) {
                            lineWidget3.setControlPoints(Arrays.asList(new Point(x2, Math.min(sceneWidgetBounds.y, yo1)), new Point(x2,
                                    Math.max(sceneWidgetBounds.y + sceneWidgetBounds.height, yo2))), true);
                        } else {
                            lineWidget3.setControlPoints(Collections.<Point>emptyList(), true);
                        }
                    } else {
                        lineWidget3.setControlPoints(Collections.<Point>emptySet(), true);
                    }
                }
            }
        }
        // Same search for y using tops, bottoms and centres, except that the widget's bottom edge
        // is compared with the region's top and bottom even when bothSides is not set.
        if (vertical) {
            boolean snap = false;
            int ys = 0;
            int y = 0;
            int dy = 0;
            int x1 = 0;
            int x2 = 0;
            int y2 = 0;
            int xo1 = 0;
            int xo2 = 0;
            int b1 = sceneWidgetBounds.y;
            int b2 = sceneWidgetBounds.y + sceneWidgetBounds.height;
            int b3 = sceneWidgetBounds.y + sceneWidgetBounds.height / 2;
            for (Rectangle rectangle : regions) {
                int a1 = rectangle.y;
                int a2 = a1 + rectangle.height;
                int a3 = a1 + rectangle.height / 2;
                boolean snapNow = false;
                int d = Math.abs(a1 - b1);
                if (snap && d < dy || !snap && d < GRAVITY) {
                    snapNow = true;
                    snap = true;
                    ys = a1;
                    y = a1;
                    dy = d;
                    ys = ys + inset; // correct line according to inset
                }
                // Widget bottom against region top places the widget so its bottom lands on a1,
                // e.g. a1=200 and height 40 give ys=160.
                d = Math.abs(a1 - b2);
                if (snap && d < dy || !snap && d < GRAVITY) {
                    snapNow = true;
                    snap = true;
                    ys = a1 - sceneWidgetBounds.height;
                    y = a1;
                    dy = d;
                }
                d = Math.abs(a2 - b1);
                if (snap && d < dy || !snap && d < GRAVITY) {
                    snapNow = true;
                    snap = true;
                    ys = a2;
                    y = a2;
                    dy = d;
                    ys = ys + inset; // correct line according to inset
                }
                d = Math.abs(a2 - b2);
                if (snap && d < dy || !snap && d < GRAVITY) {
                    snapNow = true;
                    snap = true;
                    ys = a2 - sceneWidgetBounds.height;
                    y = a2;
                    dy = d;
                    ys = ys - inset; // correct line according to inset
                }
                d = Math.abs(a3 - b3);
                if (snap && d < dy || !snap && d < GRAVITY) {
                    snapNow = true;
                    snap = true;
                    ys = a3 - (b3 - b1);
                    y = a3;
                    dy = d;
                }
                if (snapNow) {
                    x1 = rectangle.x;
                    x2 = rectangle.x + rectangle.width;
                }
            }
            // Second horizontal guide search, mirroring the x-axis search with tops and bottoms.
            verticalOther: if (bothSides) {
                for (Rectangle rectangle : regions) {
                    int a1 = rectangle.y;
                    int a2 = a1 + rectangle.height;
                    boolean snapOther = false;
                    if (y != a1 && ys == a1) {
                        y2 = a1;
                        snapOther = true;
                    } else if (y != a2 && ys == a2) {
                        y2 = a2;
                        snapOther = true;
                    } else if (y != a1 && ys == a1 - sceneWidgetBounds.height) {
                        y2 = a1;
                        snapOther = true;
                    } else if (y != a2 && ys == a2 - sceneWidgetBounds.height) {
                        y2 = a2;
                        snapOther = true;
                    }
                    if (snapOther) {
                        xo1 = rectangle.x;
                        xo2 = rectangle.x + rectangle.width;
                        break verticalOther;
                    }
                }
            }
            if (snap) {
                point.y = ys;
                if (snapHack) {
                    point.y -= inset; // correct location for reposition hack
                }
            }
            if (interractionLayer != null) {
                if (lineWidget2 != null) {
                    // Horizontal guide at y, spanning both the widget and the matched region.
                    lineWidget2.setControlPoints(snap ? Arrays.asList(new Point(Math.min(sceneWidgetBounds.x, x1), y),
                            new Point(Math.max(sceneWidgetBounds.x + sceneWidgetBounds.width, x2), y)) : Collections.<Point>emptyList(), true);
                }
                if (lineWidget4 != null) {
                    // As with guide 3, guide 4 needs a coinciding edge at a y above zero and a
                    // snap.
                    if (y2 > 0) {
                        if (snap) {
                            lineWidget4.setControlPoints(Arrays.asList(new Point(Math.min(sceneWidgetBounds.x, xo1), y2), new Point(
                                    Math.max(sceneWidgetBounds.x + sceneWidgetBounds.width, xo2), y2)), true);
                        } else {
                            lineWidget4.setControlPoints(Collections.<Point>emptyList(), true);
                        }
                    } else {
                        lineWidget4.setControlPoints(Collections.<Point>emptySet(), true);
                    }
                }
            }
        }
        return point;
    }

}
