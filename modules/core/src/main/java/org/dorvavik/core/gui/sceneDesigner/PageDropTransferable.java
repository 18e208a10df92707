/*
 * Wraps a variable drop so that code reading VARIABLE_FLAVOR gets the variable's lookup merged
 * with the drop point. Flavor queries go to the original drag's transferable, yet only
 * VARIABLE_FLAVOR returns data; any other flavor gives null.
 */
package org.dorvavik.core.gui.sceneDesigner;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;

import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.dorvavik.core.project.nodes.flavors.FlavorConstants;

class PageDropTransferable implements Transferable {
    final DropTargetDropEvent dropEvent;
    final Lookup varLookup;
    /**
     * Scene point that the drop adapter has already made relative to the panel's display bounds.
     */
    final Point dropLocation;

    PageDropTransferable(final PageDropTargetAdapter adapter, final DropTargetDropEvent event, final Lookup lookup, final Point point) {
        dropEvent = event;
        varLookup = lookup;
        dropLocation = point;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return dropEvent.getTransferable().getTransferDataFlavors();
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return dropEvent.getTransferable().
                isDataFlavorSupported(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException, IOException {
        if (flavor.equals(FlavorConstants.VARIABLE_FLAVOR)) {
            // A new ProxyLookup is built on each call, combining the variable lookup with a fixed
            // lookup that holds only the Point, so a lookup for Point finds the drop location
            // alongside the variable's contents.
            Lookup lookup = new ProxyLookup(new Lookup[]{varLookup, Lookups.fixed(new Object[]{dropLocation})});
            return lookup;
        }
        return null;
    }
}
