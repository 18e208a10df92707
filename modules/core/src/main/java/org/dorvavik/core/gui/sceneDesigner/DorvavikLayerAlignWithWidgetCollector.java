package org.dorvavik.core.gui.sceneDesigner;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import org.netbeans.api.visual.action.AlignWithWidgetCollector;
import org.netbeans.api.visual.widget.Widget;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.gui.sceneDesigner.interfaces.NoAlignWithSwimlanes;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.projektdata.Reference;

/**
 * Collects the regions of the widgets in the page scene that a moving widget
 * can be aligned with, leaving out objects that do not align with swimlanes
 * and references to children of type 261.
 * 
 *
 */
public class DorvavikLayerAlignWithWidgetCollector implements AlignWithWidgetCollector {

    private final PageScene collectionLayer;                    // The PageScene layer the collector is operating with
    private final boolean outerBounds;

    /**
     * Creates the collector
     * 
     * @param collectionLayer the scene whose children are to be considered.
     * @param outerBounds if true then the widget border is considered, if false then
     * the widget client area is considered.
     */
    public DorvavikLayerAlignWithWidgetCollector(PageScene collectionLayer, boolean outerBounds) {
        this.collectionLayer = collectionLayer;
        this.outerBounds = outerBounds;
    }

    /**
     * Gets all children inside the layer and creates a list of their regions,
     * excluding the moving widget.
     * 
     * @param movingWidget the widget being moved.
     * @return a list of rectangles that might be used to align the widgets.
     */
    @Override
    public List<Rectangle> getRegions(Widget movingWidget) {
        List<Widget> children = new ArrayList<>();
        // Only direct scene children that are SingularWidgets are considered.
        collectionLayer.getChildren().stream().filter((widget)
                        -> (widget instanceof SingularWidget)).forEachOrdered((widget) -> {
                                
                                // Only adds the widget if it is not a swimlane
                                SingularWidget singWidget = (SingularWidget) widget;
                                ContainerObject currentObject = singWidget.getObject();
                                if (currentObject instanceof Reference){
                                    Reference currentObjectReference = (Reference) currentObject;
                                    // A reference is resolved to the object it refers to, so the
                                    // swimlane check applies to the target rather than the
                                    // reference.
                                    currentObject = currentObjectReference.getReferredObject();
                                    
                                }
                                if (!(currentObject instanceof NoAlignWithSwimlanes)) {
                                    boolean skipWidget = false;
                                    
                                    // Checks if the widget is a reference
                                    if (singWidget.getObject() instanceof Reference) {
                                        Reference reference = (Reference) singWidget.getObject();
                                        if (reference.getObject() instanceof AbstractSingularObject) {
                                            AbstractSingularObject abstractObject = (AbstractSingularObject) reference.getObject();
                                            if (abstractObject.isChildOf(261)) {
                                                skipWidget = true;
                                            }
                                        }
                                    }
                                    
                                    if (!skipWidget) {
                                        children.add(widget);
                                    }
                                }
                            });
        ArrayList<Rectangle> regions = new ArrayList<>(children.size());
        // The moving widget is dropped only after filtering, so it never aligns with itself.
        // Regions are in scene coordinates so that all widgets compare on one basis.
        children.stream().filter((widget) -> (widget != movingWidget)).forEachOrdered((widget) -> {
            // outerBounds chooses between the full bounds, including the border, and the client
            // area only.
            regions.add(widget.convertLocalToScene(outerBounds ? widget.getBounds() : widget.getClientArea()));
        });
        return regions;
    }
}
