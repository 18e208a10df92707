/*
 * Turns a rubber-band rectangle into a suggested selection of scene objects. performSelection
 * normalizes the rectangle, collects every object whose widget overlaps it, and hands those
 * widgets to widgetsToSelect. widgetsToSelect lifts each hit to its ancestor at the shallowest hit
 * depth and, while that leaves one widget, descends to its hit children one level deeper. The
 * surviving widgets are mapped back to their nodes and suggested to the scene as a replacing
 * selection.
 */
package org.dorvavik.core.gui.sceneDesigner.toDelete;

import java.awt.Rectangle;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.netbeans.api.visual.action.RectangularSelectProvider;
import org.netbeans.api.visual.model.ObjectScene;
import org.netbeans.api.visual.widget.LayerWidget;
import org.netbeans.api.visual.widget.Widget;
import org.openide.nodes.AbstractNode;
import org.dorvavik.core.gui.sceneDesigner.SingularWidget;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Rectangular selection provider for the SceneDesigner, selecting widgets
 * by their nesting depth.
 */
public class CustomizedRectangularSelectProvider implements RectangularSelectProvider {

    private final ObjectScene scene;

    public CustomizedRectangularSelectProvider(ObjectScene scene) {
        this.scene = scene;
    }

    @Override
    public void performSelection(Rectangle sceneSelection) {
        scene.revalidate();
        scene.repaint();
        // Normalize the rectangle for selections dragged in any direction
        int w = sceneSelection.width;
        int h = sceneSelection.height;
        // Example: a selection at (100,50) with width -40 and height 30 gives rect (-40,0,40,30),
        // which becomes (60,50,40,30) after translation.
        Rectangle rect = new Rectangle(w >= 0 ? 0 : w, h >= 0 ? 0 : h, w >= 0 ? w : -w, h >= 0 ? h : -h);
        rect.translate(sceneSelection.x, sceneSelection.y);
        scene.validate();
        scene.repaint();
        Set<AbstractNode> nodesUnderPane = new HashSet<>();
        Set<Widget> widgetsUnderPane = new HashSet<>();        
        
        //Get All the nodes on the Scene
        Set<AbstractNode> nodesWithScene = (Set<AbstractNode>) scene.getObjects();
        // Assumes every scene object is an AbstractNode; any other object makes this loop throw
        // ClassCastException.
        for (AbstractNode node : nodesWithScene) {
            Widget widget = scene.findWidget(node);
            // Objects without a widget cannot be hit and are skipped.
            if (widget == null) {
                continue;
            }
            Rectangle widgetRect = widget.getBounds();
            // Any overlap counts; a widget need not lie fully inside the rectangle.
            if (rect.intersects(widgetRect)) {
                nodesUnderPane.add(node);
                widgetsUnderPane.add(widget);
            }
        }
        scene.validate();
        scene.repaint();

        try {
            if (widgetsUnderPane != null) {
                Iterator<Widget> widgetIterator = widgetsUnderPane.iterator();
                while (widgetIterator.hasNext()) {
                    SingularWidget widget = (SingularWidget) widgetIterator.next();
                }
            }
        } catch (Exception ex) {
            SystemUtils.printStackTrace(ex, true);
        }

        Set<Widget> widgetsToSelect = new HashSet<>();
        Set<AbstractNode> nodesToSelect = new HashSet<>();
        // widgets from widgetsUnderPane is filtered,
        widgetsToSelect = widgetsToSelect(widgetsUnderPane);

        // widgetsToSelect is null when nothing was hit; the checks below then leave nodesToSelect
        // empty.
        try {
            if (nodesWithScene != null) {
                // Maps widgets back to nodes by looking up every scene object's widget again.
                for (AbstractNode tempNode : nodesWithScene) {
                    Widget widget = scene.findWidget(tempNode);
                    if (widgetsToSelect != null) {
                        if (widgetsToSelect.contains(widget)) {
                            nodesToSelect.add(tempNode);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            SystemUtils.printStackTrace(ex, true);
        }

        try {
            if (widgetsToSelect != null) {
                Iterator<Widget> itt = widgetsToSelect.iterator();
                while (itt.hasNext()) {
                    SingularWidget widget = (SingularWidget) itt.next();
                }
            }
        } catch (Exception ex) {
            SystemUtils.printStackTrace(ex, true);
        }
        try {
            if (nodesToSelect != null) {
                for (AbstractNode node : nodesToSelect) {
                }
            }
        } catch (Exception ex) {
            SystemUtils.printStackTrace(ex, true);
        }

        scene.validate();
        scene.repaint();
        // false asks the scene to replace the current selection rather than invert it.
        scene.userSelectionSuggested(nodesToSelect, false);
    }

    //Returns parent Widget at the specified depth passed as second argument
    private Widget findParent(Widget widget, int depth) {
        // Walks up through getParent until a widget at the requested depth is found; reaching null
        // or a LayerWidget first yields null.
        if (widget == null) {
            return null;
        }
        if (widget instanceof LayerWidget) {
            return null;
        }
        // Any widget that is not a LayerWidget must be a SingularWidget here.
        if (((SingularWidget) widget).getCurrentDepth() == depth) {
            return widget;
        }
        return findParent(((SingularWidget) widget).getParent(), depth);
    }


    /**
     * Example: hits A at depth 1 and its children B and C at depth 2 give min 1 and {A};
     * findImmediateChildren(A) returns {B, C}, two widgets, so the loop ends with {B, C}. If only
     * B were hit under A, the next round finds no hit child of B, gets {B} back unchanged and
     * stops.
     */
    private Set<Widget> widgetsToSelect(Set<Widget> widgets) {
        Set<Widget> toSelect = new HashSet<>();
        // A single hit is returned as is, with no depth lifting.
        if (widgets.size() == 1) {
            Iterator<Widget> iterator = widgets.iterator();
            toSelect.add(iterator.next());
            return toSelect;
        }
        if (!widgets.isEmpty()) {
            boolean flag = true;
            int min = getMinDepth(widgets);
            for (Widget wid : widgets) {
                if (wid instanceof LayerWidget) {
                    continue;
                }
                // Lifts each hit to its ancestor at the shallowest depth, so nested hits collapse
                // onto one widget.
                toSelect.add(findParent(wid, min));
                
            }
            if (!toSelect.isEmpty()) {
                Iterator<Widget> it = toSelect.iterator();
                while (it.hasNext()) {
                    SingularWidget widget = (SingularWidget) it.next();
                }
            }

            // while a single ancestor covers the selection, descend to its children within the selection
            while (toSelect.size() == 1) {
                if (!flag) {
                    continue;
                }
                Set<Widget> newtoSelect = findImmediateChildren(toSelect.iterator().next(), widgets, min);
                // The next round looks one level deeper.
                min += 1;
                // The loop ends when no deeper hit child exists, because findImmediateChildren
                // then returns the widget itself, or when two or more widgets remain.
                if (newtoSelect.equals(toSelect)) {
                    flag = false;
                    break;
                }
                toSelect = newtoSelect;
            }


            return toSelect;
        }
        // Empty input yields null, which performSelection checks for.
        return null;

    }


    // determines minimum depth out of the depths of select Widgets.
    private int getMinDepth(Set<Widget> widgets) {
        // The set must be non-empty, since next() is called before the emptiness check;
        // widgetsToSelect calls this only with two or more widgets. The -1 start is replaced by
        // the first non-layer depth seen.
        Iterator<Widget> iterator = widgets.iterator();
        Widget singularWidget = iterator.next();
        int min = -1;
        if (!widgets.isEmpty()) {
            if (singularWidget instanceof SingularWidget) {
                min = ((SingularWidget) singularWidget).getCurrentDepth();
            }
            while (iterator.hasNext()) {
                Widget singularWidget1 = iterator.next();
                if (singularWidget1 instanceof LayerWidget) {
                    continue;
                }
                int depth = ((SingularWidget) singularWidget1).getCurrentDepth();
                if (min == -1 || depth < min) {
                    min = depth;
                }
            }
        }
        return min;
    }

    /**
     * Returns the widgets of listOfWidgets that are direct children of widget at depth min + 1; if
     * there are none, or widget has no children, returns a set holding only widget, which tells
     * the caller to stop descending.
     */
    private Set<Widget> findImmediateChildren(Widget widget, Set<Widget> listOfWidgets, int min) {
        Set<Widget> childrenInListOfWidgets = new HashSet<>();
        List<Widget> immediateChildren = ((SingularWidget) widget).getWidgetChildren();
        System.out.print("Children are : ");
        for (Widget widget1 : immediateChildren) {
        }
        if (!immediateChildren.isEmpty()) {
            Set<Widget> filteredChildren = new HashSet<>();
            for (Widget immediateChildren1 : immediateChildren) {
                if (immediateChildren1 instanceof LayerWidget) {
                    continue;
                }
                // Children at any other depth are ignored even if they were hit.
                if (((SingularWidget) immediateChildren1).getCurrentDepth() != min + 1) {
                    continue;
                }
                filteredChildren.add(immediateChildren1);
            }
            for (Widget filteredChild : filteredChildren) {
                // Keeps the instance from listOfWidgets that equals each filtered child.
                for (Widget listedWidget : listOfWidgets) {
                    if (filteredChild.equals(listedWidget)) {
                        childrenInListOfWidgets.add(listedWidget);
                    }
                }
            }
            if (childrenInListOfWidgets.isEmpty()) {
                childrenInListOfWidgets.add(widget);
            }
            Iterator<Widget> it = filteredChildren.iterator();
            while (it.hasNext()) {
                SingularWidget widget1 = (SingularWidget) it.next();
            }

            return childrenInListOfWidgets;
        }
        Set<Widget> tempSet = new HashSet<>();
        tempSet.add(widget);
        return tempSet;
    }
    
}
