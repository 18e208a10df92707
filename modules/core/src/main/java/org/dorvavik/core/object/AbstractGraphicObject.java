/*
 * Swing label base that keeps a reference to its model object and uses that object's parent
 * project to decide whether painting may go ahead.
 */
package org.dorvavik.core.object;

import java.awt.event.KeyListener;

import javax.swing.JLabel;

import org.dorvavik.core.project.projektdata.AbstractSingularObject;

public abstract class AbstractGraphicObject extends JLabel {

    protected final AbstractSingularObject abstractSingularObject;

    public AbstractGraphicObject(AbstractSingularObject abstractSingularObject) {
        this.abstractSingularObject = abstractSingularObject;
    }

    /**
     * False when the model object or its parent project is null; a project named "Dummy_Project"
     * yields true, and any other project defers to isProjectReady.
     */
    protected boolean isReadyForPaint() {

        boolean readyForPaint = false;

        if (abstractSingularObject != null) {
            if (abstractSingularObject.getParentProject() != null) {
                if (abstractSingularObject.getParentProject().getName().equals("Dummy_Project")) {
                    readyForPaint = true;
                } else {
                    readyForPaint = abstractSingularObject.getParentProject().isProjectReady();
                }
            }
        }

        return readyForPaint;
    }

    /**
     * Ignores its argument and removes every registered key listener, iterating over the array
     * returned by getKeyListeners.
     */
    @Override
    public synchronized void removeKeyListener(KeyListener l) {

        for (KeyListener kl : getKeyListeners()) {
            super.removeKeyListener(kl);
        }

    }

}
