package org.dorvavik.core.object;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyListener;

import javax.swing.JLabel;

import org.dorvavik.core.gui.sceneDesigner.PageScene;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;

/**
 * An Abstract class for objects, that are used in the scene
 */
abstract public class AbstractBaseSceneObject extends JLabel {

    /**
     * Public, so it can be written directly, but a direct write skips the repaint that
     * setTransparency does.
     */
    public boolean transparency; // true if the object is drawn with transparency

    protected final AbstractSingularObject abstractSingularObject;

    protected Point widgetLocationOffset;

    /**
     * Creates a new instance of AbstractSceneObject
     *
     * @param abstractSingularObject The data container object.
     */
    public AbstractBaseSceneObject(final AbstractSingularObject abstractSingularObject) {

        // Kept for isReadyForPaint. If it is null, the object never reports itself ready to paint.
        this.abstractSingularObject = abstractSingularObject;
        this.transparency = true;
        // Starts at the origin. Later offsets are copied into this same Point rather than
        // replacing it.
        widgetLocationOffset = new Point(0, 0);
    }

    /**
     * This method removes ALL key-listener for this SceneObject, regardless of
     * the given listener.
     */
    @Override
    synchronized public void removeKeyListener(KeyListener l) {

        // The argument is ignored. Looping over the returned array means removals don't disturb
        // the iteration.
        KeyListener[] keyListeners = getKeyListeners();
        for (KeyListener kl : keyListeners) {
            super.removeKeyListener(kl);
        }
    }

    /**
     * Scales the requested size according to the current page zoom factor. A new Dimension object is created.
     * @param sourceDimension the size to scale
     * @return The shrinked/extended Dimension
     */
    public Dimension getSceneAdaptedSize(Dimension sourceDimension) {
        // The int cast truncates: 100x50 at zoom 1.5 gives 150x75, and at 0.333 gives 33x16. The
        // zoom is read on every call.
        return new Dimension((int) (sourceDimension.width * PageScene.CURRENT_ZOOM_FACTOR), (int) (sourceDimension.height * PageScene.CURRENT_ZOOM_FACTOR));
    }

    /**
     * @param widgetLocationOffset the widgetLocationOffset to set
     */
    public void setWidgetLocationOffset(Point widgetLocationOffset) {
        // Only the coordinates are copied, so the caller's Point is not kept and can be reused.
        this.widgetLocationOffset.x = widgetLocationOffset.x;
        this.widgetLocationOffset.y = widgetLocationOffset.y;
    }

    /**
     * @return the transparency boolean (true: object is drawn with transparency)
     */
    public boolean getTransparency() {
        return this.transparency;
    }

    /**
     * Set border mode for the widget.
     *
     * @param newTransparency true: start draw in border mode, false: start drawing in "standard" mode.
     */
    public void setTransparency(final boolean newTransparency) {
        // Repaints only when the value really changes.
        if (this.transparency != newTransparency) {
            this.transparency = newTransparency;
            repaint();
        }
    }

    /**
     * Check if all internal members for paint() operation are initialized
     *
     * @return true: all members are mandatory set, false: not all members are
     * mandatory set
     */
    protected boolean isReadyForPaint() {
        boolean ret = false;

        if (null != this.abstractSingularObject) {
            if (null != this.abstractSingularObject.getParentProject()) {
                // A project named "Dummy_Project" counts as ready without asking isProjectReady().
                // A null object or null project gives false.
                if (this.abstractSingularObject.getParentProject().getName().equals("Dummy_Project")) {
                    ret = true;
                } else {
                    ret = this.abstractSingularObject.getParentProject().isProjectReady();
                }
            }
        }

        return ret;
    }
}
