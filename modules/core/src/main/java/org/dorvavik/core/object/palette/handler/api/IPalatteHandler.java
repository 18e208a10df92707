package org.dorvavik.core.object.palette.handler.api;

import org.netbeans.spi.palette.PaletteController;

/**
 * This interface represents the Palette Handler API.
 */
public interface IPalatteHandler {
    /**
     * This returns the Palette Controller.
     * @return the Palette
     */
    public PaletteController getPaletteController();

    /**
     * This method refreshes the Palette Objects.
     *
     * @param typeIDs the TypeIDs, which must be supported by the
     *      Palette.
     */
    public void refreshPaletteController(int[] typeIDs);

}
