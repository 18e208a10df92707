/*
 * Carries one or more image library entries (each a symbol file with a size) and a drop point as a
 * drag-and-drop payload. It offers only FlavorConstants.FILES_FLAVOR, and getTransferData hands
 * back this object itself, so a drop handler casts the result and reads the entries and the drop
 * location from it. The drop location can be replaced after construction.
 */
package org.dorvavik.core.gui.graphicLibrary.dnd;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;

import org.dorvavik.core.project.nodes.flavors.FlavorConstants;

public class ImageLibraryTransferableData implements Transferable {

    private Point dropLocation;
    private ArrayList<ImageLibraryTransferableDataObject> imageLibraryTransferableDataObjects;

    /**
     * Wraps the single entry in a new one-element list.
     */
    public ImageLibraryTransferableData(ImageLibraryTransferableDataObject imageLibraryTransferableDataObject, Point dropLocation) {
        this.dropLocation = dropLocation;
        this.imageLibraryTransferableDataObjects = new ArrayList<ImageLibraryTransferableDataObject>();
        this.imageLibraryTransferableDataObjects.add(imageLibraryTransferableDataObject);
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in this payload.
     */
    public ImageLibraryTransferableData(ArrayList<ImageLibraryTransferableDataObject> imageLibraryTransferableDataObjects, Point dropLocation) {
        this.imageLibraryTransferableDataObjects = imageLibraryTransferableDataObjects;
        this.dropLocation = dropLocation;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{FlavorConstants.FILES_FLAVOR};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Compares by reference: a flavor that is equal but is a different instance is rejected.
        return flavor == FlavorConstants.FILES_FLAVOR;
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        Object transferData = null;
        if (this.isDataFlavorSupported(flavor)) {
            // Other flavors get null here rather than an exception.
            transferData = this;
        }
        return transferData;
    }

    public ArrayList<ImageLibraryTransferableDataObject> getImageLibraryTransferableDataObjects() {
        return imageLibraryTransferableDataObjects;
    }

    public Point getDropLocation() {
        return dropLocation;
    }

    public void setDropLocation(Point dropLocation) {
        this.dropLocation = dropLocation;
    }
}
