/*
 * Holds one symbol file and its size, set once in the constructor, as a single entry of an
 * ImageLibraryTransferableData payload.
 */
package org.dorvavik.core.gui.graphicLibrary.dnd;

import java.awt.Dimension;
import java.io.File;

public class ImageLibraryTransferableDataObject {

    private final File symbol;
    private final Dimension size;

    public ImageLibraryTransferableDataObject(File symbol, Dimension size) {
        this.symbol = symbol;
        this.size = size;
    }

    public File getSymbol() {
        return symbol;
    }

    public Dimension getSize() {
        return size;
    }
}
