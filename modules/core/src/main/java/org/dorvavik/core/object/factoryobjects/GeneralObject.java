/*
 * A base graphic object for scene widgets. It keeps a transparency flag and a location offset,
 * sizes itself against the scene zoom and sends mouse clicks to a handler. Subclasses override
 * paint to draw themselves.
 */
package org.dorvavik.core.object.factoryobjects;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import org.dorvavik.core.gui.sceneDesigner.PageScene;
import org.dorvavik.core.object.AbstractGraphicObject;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;

public class GeneralObject extends AbstractGraphicObject {

    public boolean transparency;

    protected Point widgetLocationOffset;

    public GeneralObject(AbstractSingularObject abstractSingularObject) {
        super(abstractSingularObject);
        transparency = true;
        widgetLocationOffset = new Point(0, 0);
        // Each click on the component is passed to softkeyClicked.
        MouseListener mouseListener = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                softkeyClicked(evt);
            }
        };
        addMouseListener(mouseListener);
    }

    public Dimension getSceneAdaptedSize(Dimension size) {
        // Scales by the current scene zoom and truncates toward zero; for example, 300x200 at zoom
        // 1.5 gives 450x300.
        return new Dimension((int) (size.width * PageScene.CURRENT_ZOOM_FACTOR),
                (int) (size.height * PageScene.CURRENT_ZOOM_FACTOR));
    }

    /**
     * Sets the widget location offset, copying the coordinates of the given point.
     */
    public void setWidgetLocationOffset(Point offset) {
        // The coordinates are copied rather than the caller's Point kept, so later changes to that
        // Point do not move the offset.
        if (null == widgetLocationOffset) {
            widgetLocationOffset = new Point(offset);
        } else {
            widgetLocationOffset.x = offset.x;
            widgetLocationOffset.y = offset.y;
        }
    }

    private void softkeyClicked(MouseEvent evt) {
    }

    public void setTransparency(boolean transparency) {
        this.transparency = transparency;
        // Repaints on every call, even when the value does not change.
        repaint();
    }

    public boolean getTransparency() {
        return transparency;
    }

    @Override
    public void paint(Graphics g) {
    }

}
