package org.dorvavik.core.project.nodes.actions;

import java.awt.datatransfer.Transferable;
import java.io.IOException;

import org.openide.util.datatransfer.PasteType;
import org.dorvavik.core.gui.animations.DmAnimation;
import org.dorvavik.core.gui.animations.DmTrigger;

/**
 * Paste type that reorders an animation within its trigger.
 */
public class AnimationOrderPastType extends PasteType {

    private final DmTrigger trigger;
    private final int newIndex;
    private final DmAnimation currentAnimation;

    /**
     * Creates the instance of the ayimation order type
     * @param trigger trigger on which this animation is added
     * @param newIndex index on which the animation is added
     * @param movedAnimation animation which is moved
     */
    public AnimationOrderPastType(DmTrigger trigger, int newIndex, DmAnimation movedAnimation) {
        this.trigger = trigger;
        this.newIndex = newIndex;
        this.currentAnimation = movedAnimation;
    }

    /**
     * Update the animation on the appropriate trigger
     * @return
     * @throws IOException 
     */
    @Override
    public Transferable paste() throws IOException {
        // Returning null leaves the clipboard contents unchanged after the paste.
        trigger.moveAnimation(currentAnimation, newIndex);
        return null;
    }
}
