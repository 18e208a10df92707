/*
 * Wraps one Variable for in-app drag and drop, offering the single flavor defined in
 * FlavorConstants and handing the variable out inside a fixed Lookup instead of as the bare
 * object.
 */
package org.dorvavik.core.communication.variableview;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.project.nodes.flavors.FlavorConstants;

/**
 * Class to handle internal Drag and Drop for variable data
 */
public class VariableTransferableData implements Transferable {

    public Variable variable;

    public VariableTransferableData(Variable variable) {
        this.variable = variable;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{FlavorConstants.VARIABLE_FLAVOR};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Compared by reference, so only the exact VARIABLE_FLAVOR instance matches, not an equal
        // flavor built elsewhere.
        return (flavor == FlavorConstants.VARIABLE_FLAVOR);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // A new Lookup is built on every call; an unsupported flavor yields null instead of an
        // UnsupportedFlavorException.
        Lookup lookup = Lookups.fixed(variable);
        if (isDataFlavorSupported(flavor)) {
            return lookup;
        } else {
            return null;
        }
    }
}
