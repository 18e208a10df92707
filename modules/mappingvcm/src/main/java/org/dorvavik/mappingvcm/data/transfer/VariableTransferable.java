package org.dorvavik.mappingvcm.data.transfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import org.dorvavik.core.communication.variables.Variable;

/**
 * "Drag & Drop capable class definition for diverse pane interaction"
 * <BR /><BR />
 * Used for handling the data transfer between different awt / swing instances in context of the preferable "Drag & Drop" action on the user side.
 * <BR />The supported transfer object is named "Variable" within this programm - so here all sort of related data the user interface can or should deal
 * with is shown.
 */
public class VariableTransferable implements Transferable {

	/**
	 * Defines the related data format for the transferable object.
	 */
	public final static DataFlavor VARIABLE_DATA_FLAVOR = new DataFlavor(Variable.class, "data/settings/Variable");

	/**
	 * Holds the Variable itself, so a drag within the application hands the same object to the
	 * drop target.
	 */
	private final Variable variable;

	public VariableTransferable(Variable variable) {
		this.variable = variable;
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		// Returns the variable whatever flavor is asked; VCMTableTransferHandler only requests
		// VARIABLE_DATA_FLAVOR after canImport checked it.
		return variable;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		// The only flavor offered, so only targets that accept Variable objects can take the drop.
		return new DataFlavor[]{VARIABLE_DATA_FLAVOR};
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.equals(VARIABLE_DATA_FLAVOR);
	}
}
