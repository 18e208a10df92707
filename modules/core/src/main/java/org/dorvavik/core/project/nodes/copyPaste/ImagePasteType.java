/*
 * Pastes a clipboard image onto the node's base object by storing it as that object's Background
 * Image property.
 */
package org.dorvavik.core.project.nodes.copyPaste;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import org.openide.util.datatransfer.PasteType;
import org.dorvavik.core.project.nodes.BaseNode;

public class ImagePasteType extends PasteType {
    
    private final Transferable transferable;
    private final int index;
    private final BaseNode<?> baseNode;

    public ImagePasteType(BaseNode<?> baseNode, Transferable transferable, int index) {
        this.baseNode = baseNode;
        this.transferable = transferable;
        this.index = index;
    }

    @Override
    public Transferable paste() throws IOException {
        try {
            // A transferable without the image flavor throws UnsupportedFlavorException, which
            // ends the paste with null and leaves the property untouched; an IOException from the
            // read propagates to the caller.
            Object dataTransferred = transferable.getTransferData(DataFlavor.imageFlavor);
            baseNode.getBaseObject().setPropertyValue("Background Image", dataTransferred);
            return transferable; 
            
        } catch (UnsupportedFlavorException e) {
            return null;
        }
    }
}
