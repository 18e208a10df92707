/*
 * Carries one animation name as a drag-and-drop payload under a single custom flavor. A drop
 * target gets the whole object back from getTransferData and reads the name through
 * getAnimationName.
 */
package org.dorvavik.core.gui.animations.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import org.dorvavik.core.project.nodes.flavors.FlavorConstants;

/**
 * Datastructure for the transferable mechanism.
 */
public class AnimationTransferableData implements Transferable {

    private final String animationName;

    /**
     * Creates a new TransferableData with the given parameters.
     * 
     * @param animationName
     *            animation name
     */
    public AnimationTransferableData(String animationName) {
        this.animationName = animationName;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { FlavorConstants.ANIMATION_FLAVOR };
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Compares by identity, so only the FlavorConstants.ANIMATION_FLAVOR instance itself is
        // accepted, not a distinct but equal DataFlavor.
        return flavor == FlavorConstants.ANIMATION_FLAVOR;
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException,
            IOException {
        Object transferData = null;
        if (isDataFlavorSupported(flavor)) {
            // The payload is this object, not the bare name; any other flavor yields null.
            transferData = this;
        }
        return transferData;
    }
    
    public String getAnimationName() {
        return animationName;
    }
}
