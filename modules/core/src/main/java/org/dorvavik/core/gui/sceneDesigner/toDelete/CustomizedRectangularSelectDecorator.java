/*
 * Supplies the rubber-band rectangle shown during rectangular selection: a new LayerWidget on the
 * stored scene, bordered with WidgetBorderFactory's selection-pane border, created afresh on each
 * call.
 */
package org.dorvavik.core.gui.sceneDesigner.toDelete;

import org.netbeans.api.visual.action.RectangularSelectDecorator;
import org.netbeans.api.visual.model.ObjectScene;
import org.netbeans.api.visual.widget.LayerWidget;
import org.dorvavik.core.gui.sceneDesigner.WidgetBorderFactory;

class CustomizedRectangularSelectDecorator implements RectangularSelectDecorator {
    private final ObjectScene scene;
 
    CustomizedRectangularSelectDecorator(ObjectScene scene) {
        this.scene = scene;
    }
    
    @Override
    public LayerWidget createSelectionWidget() {
        LayerWidget widget=new LayerWidget(scene);
        widget.setBorder(WidgetBorderFactory.getSelectionPaneBorder());
        return widget;
    }
    
}
