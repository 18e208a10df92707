/*
 * Shows the one variable mapping chosen in a VCMPropertyTableModel, whose model reports a single
 * row. Editors and renderers are looked up by that mapping's row in the full mapping object rather
 * than by the view row. A new mapping object reaches the model only once a communication handler
 * was given.
 */
package org.dorvavik.mappingvcm.data.propertyview;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.mappingobjects.VariableTable;

public final class VCMPropertyTable extends VariableTable {

	final private ICommunicationHandler commManager;

	public VCMPropertyTable(ICommunicationHandler comm) {
		super(new VCMPropertyTableModel());
		this.commManager = comm;
	}

	@Override
	public VCMPropertyTableModel getModel() {
		return (VCMPropertyTableModel) super.getModel();
	};

	public void refreshTable() {
		if (getModel() != null) {
			getModel().refresh();
		}
	}

	@Override
	public void setMappingObject(AbstractMappingObject mappingObject) {
		super.setMappingObject(mappingObject);
		if (commManager != null) {
			if (mappingObject != null) {
				getModel().setVariableMapping(mappingObject);
			}
		}
	}

	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		// Any view row is swapped for the selected mapping's real index, so the superclass picks
		// the editor set up for that row.
		return super.getCellEditor(getModel().getRowIndexOfSelctedVarMapping(), column);
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		return super.getCellRenderer(getModel().getRowIndexOfSelctedVarMapping(), column);
	}
}
