/*
 * Gives the palette handler an action set that is empty everywhere: each getter returns a new
 * zero-length array, so the palette shows no import, palette, category or item actions of its own.
 */
package org.dorvavik.core.object.palette;

import javax.swing.Action;

import org.netbeans.spi.palette.PaletteActions;
import org.openide.util.Lookup;

/**
 * This represents the Palette Actions, which are needed for the Palette Handler.
 * The objects are only dragged from the palette onto the pages, so the palette offers no import,
 * custom or preferred actions of its own.
 */
public class ProjektPaletteActions extends PaletteActions {

    @Override
    public Action[] getImportActions() {
        return new Action[0];
    }

    @Override
    public Action[] getCustomPaletteActions() {
        return new Action[0];
    }

    @Override
    public Action[] getCustomCategoryActions(Lookup category) {
        return new Action[0];
    }

    @Override
    public Action[] getCustomItemActions(Lookup item) {
        return new Action[0];
    }

    @Override
    public Action getPreferredAction(Lookup item) {
        // Null means no preferred action, so invoking an item runs nothing.
        return null;
    }
}
