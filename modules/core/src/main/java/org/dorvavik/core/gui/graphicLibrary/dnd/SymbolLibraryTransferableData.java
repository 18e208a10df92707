/*
 * Carries a single library symbol as a drag-and-drop payload: its file, four blend colours, a size
 * and a drop point. As with the image payload, it offers only FlavorConstants.FILES_FLAVOR, and
 * getTransferData returns this object, so the drop side casts it and reads the getters. All values
 * except the drop location are final and come from the constructor. The drop location can be
 * replaced later through setDropLocation.
 */
package org.dorvavik.core.gui.graphicLibrary.dnd;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;

import org.dorvavik.core.project.nodes.flavors.FlavorConstants;

public class SymbolLibraryTransferableData implements Transferable {

    private final File symbol;
    private final Color symbolBlendColor1st;
    private final Color symbolBlendColor2nd;
    private final Color symbolBlendColor3rd;
    private final Color symbolBlendColor4th;
    private final Dimension size;
    /**
     * Not final, so the drop location can be set after the payload is built.
     */
    private Point dropLocation;

    /**
     * The four colours are stored in argument order, first to fourth, and each has its own getter.
     * Nothing here checks them for null.
     */
    public SymbolLibraryTransferableData(File symbol,
                                         Color symbolBlendColor1st, Color symbolBlendColor2nd, Color symbolBlendColor3rd, Color symbolBlendColor4th,
                                         Dimension size, Point dropLocation) {
        this.symbol = symbol;
        this.symbolBlendColor1st = symbolBlendColor1st;
        this.symbolBlendColor2nd = symbolBlendColor2nd;
        this.symbolBlendColor3rd = symbolBlendColor3rd;
        this.symbolBlendColor4th = symbolBlendColor4th;
        this.size = size;
        this.dropLocation = dropLocation;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{FlavorConstants.FILES_FLAVOR};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Reference comparison, so only the FILES_FLAVOR constant instance itself is accepted.
        return flavor == FlavorConstants.FILES_FLAVOR;
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        Object transferData = null;
        if (this.isDataFlavorSupported(flavor)) {
            // The payload returns itself; for any other flavor the result stays null and no
            // exception is thrown.
            transferData = this;
        }
        return transferData;
    }

    public File getSymbol() {
        return symbol;
    }

    public Color getSymbolBlendColor1st() {
        return symbolBlendColor1st;
    }

    public Color getSymbolBlendColor2nd() {
        return symbolBlendColor2nd;
    }

    public Color getSymbolBlendColor3rd() {
        return symbolBlendColor3rd;
    }

    public Color getSymbolBlendColor4th() {
        return symbolBlendColor4th;
    }

    public Dimension getSize() {
        return size;
    }

    public Point getDropLocation() {
        return dropLocation;
    }

    public void setDropLocation(Point dropLocation) {
        this.dropLocation = dropLocation;
    }

}
