package org.dorvavik.core.object.factoryobjects;

import java.awt.Graphics2D;

import org.netbeans.api.visual.border.Border;
import org.netbeans.api.visual.border.BorderFactory;
import org.dorvavik.core.gui.sceneDesigner.border.WidgetBorderFactory;
import org.dorvavik.core.object.AbstractSceneObject;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;

/**
 * SceneObject which will be created, after Factory cannot create the original SceneObject.
 */
public class DefaultSceneObject extends AbstractSceneObject {

    /**
     * Constructor
     *
     * @param abstractSingularObject
     */
    public DefaultSceneObject(AbstractSingularObject abstractSingularObject) {
        super(abstractSingularObject);
    }

    @Override
    public void paintObject(Graphics2D g) {
        // DefaultSceneObject is not a standard object - there is no need to paint
        // a scene representation of it.
    }

    @Override
    protected Border getSceneDefaultBorder() {
        // No border in the normal state, so this substitute object is only outlined while it is
        // selected.
        Border border = BorderFactory.createEmptyBorder();
        return border;
    }

    @Override
    protected Border getSceneSelectionBorder() {
        Border border = super.getSceneSelectionBorder();
        // A non-resizable object replaces the inherited selection border with one that shows it
        // cannot be resized.
        if (!object.isResizable()) {
            border = WidgetBorderFactory.getNotResizableBorder();
        }
        return border;
    }

}
