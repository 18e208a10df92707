/*
 * Carries a set of existing tree nodes and the point where they were dropped through AWT data
 * transfer. It offers exactly one flavor, the existing-object flavor from FlavorConstants, and a
 * receiver that asks for it gets both values back in one array.
 */
package org.dorvavik.core.datastore.dataManager.interfaces;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Set;

import org.dorvavik.core.project.nodes.BaseNode;
import org.dorvavik.core.project.nodes.flavors.FlavorConstants;

public class ExistingObjectTransferable implements Transferable {

    private final Set<BaseNode<?>> objects;
    private final Point dropLocation;

    public ExistingObjectTransferable(final Set<BaseNode<?>> map, final Point dropLocation) {
        this.objects = map;
        this.dropLocation = dropLocation;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{FlavorConstants.EXISTING_OBJECT_FLAVOR};
    }

    @Override
    public boolean isDataFlavorSupported(final DataFlavor flavor) {
        return flavor.equals(FlavorConstants.EXISTING_OBJECT_FLAVOR);
    }

    @Override
    public Object[] getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        Object result;
        if (flavor.equals(FlavorConstants.EXISTING_OBJECT_FLAVOR)) {
            // Element 0 is the node set and element 1 the drop location, both the same references
            // the constructor received, so receivers must unpack them in this order.
            result = new Object[]{this.objects, this.dropLocation};
        } else {
            throw new UnsupportedFlavorException(flavor);
        }

        return (Object[])result;
    }

    /**
     * Gives the drop point without going through getTransferData.
     */
    public Point getDropLocation() {
        return this.dropLocation;
    }
}
