/*
 * Narrows a mapping object's variable mappings to the one currently selected and shows it as row
 * 0, while reads, writes and edit checks go to that mapping's real index in the mapping object.
 * setSelectedVarMapping stores the mapping and finds its index by ID, and setVariableMapping swaps
 * the mapping object and drops the selection. Each edit is passed to the superclass and then
 * reported to one VCMUpdateListener, with a flag saying whether the variable's color should go
 * back to default.
 */
package org.dorvavik.mappingvcm.data.propertyview;

import org.dorvavik.core.communication.handler.api.IProtocolHandler;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.mappingobjects.AbstractVariableMapping;
import org.dorvavik.core.communication.mappingobjects.MappingTableModel;
import org.dorvavik.mappingvcm.VCMUpdateListener;
import org.dorvavik.mappingvcm.data.VCMSelectionListener;
import org.dorvavik.mappingvcm.utilities.VCMColorCalculator;

public class VCMPropertyTableModel extends MappingTableModel implements VCMSelectionListener {

	/**
	 * The index is -1 when nothing is selected or when the selected ID is not found in the mapping
	 * object; then reads return null and no cell is editable.
	 */
	private AbstractVariableMapping selectedVarMapping = null;
	private int rowIndexOfSelctedVarMapping = -1;

	private VCMUpdateListener updateListener;

	@Override
	public int getRowCount() {
		// One row whenever a mapping is selected, even if its index is -1.
		if (selectedVarMapping != null)
			return 1;
		return 0;
	}

	/**
	 * column name to VCMColumnName
	 */
	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		// The header text is turned back into a VCMColumnName so the steps below can react to the
		// column whatever its position.
		String columnName = getColumnName(columnIndex);
		VCMColumnName vcmColumnName = getVCMColumnName(columnName);

		if (rowIndexOfSelctedVarMapping >= 0) {
			super.setValueAt(value, rowIndexOfSelctedVarMapping, columnIndex);

			if (vcmColumnName.equals(VCMColumnName.VCM_VARIABLE)) {
				// After a variable change the selection is re-read from the mapping object, so the
				// reference points at what is now stored at that index.
				this.selectedVarMapping = getMappingObject().getVarMapping(rowIndexOfSelctedVarMapping);
			} else if (vcmColumnName.equals(VCMColumnName.VCM_IS_CONST)) {
				// value must be a non-null Boolean here, or the cast and unboxing fail.
				boolean isConst = (Boolean) value;
				// update color of variable
				selectedVarMapping.setBackgroundColor(VCMColorCalculator.getInstance().getColor(isConst));
			}
		}
		// The listener is told even when there is no selection and nothing was written.
		fireVCMTableUpdate(vcmColumnName);
	}

	protected void fireUpdateCells(final int startRow, final int endRw, final int[] columns) {
		for (int col : columns) {
			fireTableCellUpdated(0, col);
		}
	}

	/**
	 * Only one row there.
	 */
	@Override
	public void fireTableCellUpdated(int row, int column) {
		// Row is forced to 0: callers may pass a mapping-object index such as 5, but the view only
		// has row 0.
		super.fireTableCellUpdated(0, column);
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		boolean returnValue = false;
		// Every view row reads and edits through the selected mapping's real index.
		if (rowIndexOfSelctedVarMapping >= 0)
			returnValue = super.isCellEditable(rowIndexOfSelctedVarMapping, columnIndex);

		return returnValue;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Object returnObject = null;
		if (rowIndexOfSelctedVarMapping >= 0)
			returnObject = super.getValueAt(rowIndexOfSelctedVarMapping, columnIndex);

		return returnObject;
	}

	public AbstractVariableMapping getSelectedVarMapping() {
		return this.selectedVarMapping;
	}

	void refresh() {
		// Reached through VCMPropertyTable.refreshTable to redraw all cells.
		this.fireTableDataChanged();
	}

	public void setSelectedVarMapping(AbstractVariableMapping selectedMap, VCMSelectionState selectionState) {

		// A null argument clears the selection. The same ID with equalsVCM true only swaps the
		// reference and recomputes the index. The same ID with differing parameters, a different
		// ID, or no earlier selection stores the new mapping, looks up its index by ID and, if
		// found, fires data-change events through addVariableMapping.
		if (selectedMap != null) {
			if (this.selectedVarMapping != null) {
				if (selectedMap.getID() == this.selectedVarMapping.getID()) {
					if (selectedMap.equalsVCM(this.selectedVarMapping)) {
						fireTableCellUpdated(0, 0);
						this.selectedVarMapping = selectedMap;
						this.rowIndexOfSelctedVarMapping = getIndexOfSelectedVarMapping();

					} else {

						// VariableMapping ID are equals but not normal variable mapping parameter are equals.
						// remove the last selected variable which is no longer selected.
						removeSelectedVariable();
						// than select new variable which is actually selected
						this.selectedVarMapping = selectedMap;
						this.rowIndexOfSelctedVarMapping = getIndexOfSelectedVarMapping();

						if (this.rowIndexOfSelctedVarMapping >= 0) {
							this.addVariableMapping(0, selectedMap);
						}

					}
				} else {
					// remove the last selected variable which is no longer selected.
					removeSelectedVariable();
					// select and then add the new selected variable
					this.selectedVarMapping = selectedMap;
					this.rowIndexOfSelctedVarMapping = getIndexOfSelectedVarMapping();

					if (this.rowIndexOfSelctedVarMapping >= 0) {
						this.addVariableMapping(0, selectedMap);
					}
				}

			} else {
				this.selectedVarMapping = selectedMap;
				this.rowIndexOfSelctedVarMapping = getIndexOfSelectedVarMapping();

				if (this.rowIndexOfSelctedVarMapping >= 0) {
					this.addVariableMapping(0, selectedMap);
				}
			}

		} else {
			removeSelectedVariable();
			fireTableDataChanged();

		}
	}

	private void removeSelectedVariable() {
		// Both fields are cleared together, and only when a mapping is selected.
		if (this.selectedVarMapping != null) {
			this.selectedVarMapping = null;
			this.rowIndexOfSelctedVarMapping = -1;
		}
	}

	public boolean addVariableMapping(int row, AbstractVariableMapping abstracMap) {
		// Only fires update events, cell (row, row) and then a full data change; the mapping
		// argument is not stored and the result is always true.
		fireTableCellUpdated(row, row);
		fireTableDataChanged();
		return true;
	}

	/**
	 * Linear search comparing IDs, first match wins: with IDs 7, 12, 3 and a selected ID of 12 the
	 * result is 1. No mapping object, no selection or no match gives -1.
	 */
	private int getIndexOfSelectedVarMapping() {
		int rowIndexSelectedVar = -1;
		if (getMappingObject() == null || selectedVarMapping == null)
			return rowIndexSelectedVar;

		AbstractVariableMapping varMapping = null;
		for (int index = 0; index < getMappingObject().variableMappingCount(); index++) {
			varMapping = getMappingObject().getVarMapping(index);
			if (varMapping.getID() == selectedVarMapping.getID()) {
				rowIndexSelectedVar = index;
				break;
			}
		}
		return rowIndexSelectedVar;
	}

	public int getRowIndexOfSelctedVarMapping() {
		return this.rowIndexOfSelctedVarMapping;

	}

	public void setVariableMapping(AbstractMappingObject variableMapping) {
		// variableMapping must be non-null, since equals is called on it. An equal mapping object
		// leaves the selection alone; a different one drops it and fires a structure change so the
		// table rebuilds its columns.
		if (!variableMapping.equals(getMappingObject())) {
			super.setMappingObject(variableMapping);
			this.selectedVarMapping = null;
			this.rowIndexOfSelctedVarMapping = -1;
			fireTableStructureChanged();
		}
	}

	public void addUpdateListener(VCMUpdateListener updateListener) {
		// Only one listener is held; a later call replaces the earlier one.
		this.updateListener = updateListener;
	}

	private void fireVCMTableUpdate(VCMColumnName columnName) {
		// resetColor is true for a variable or group change whose selected mapping belongs to a
		// CANopen mapping object, and for a constant-flag change; any other column reports false.
		boolean resetColor = false;
		if (updateListener != null) {
			if (columnName.equals(VCMColumnName.VCM_VARIABLE) || columnName.equals(VCMColumnName.VCM_VARIABLE_GROUP)) {
				if (selectedVarMapping != null) { // update can only occur if a variable mapping is selected.
					AbstractMappingObject mo = selectedVarMapping.getMappingObject();
					if (mo != null) {
						if (mo.getProtocolType() == IProtocolHandler.ProtocolType.PROTOCOL_CANOPEN) {
							resetColor = true; // signal that color of highly configured variable was changed and should be set to default color.
						}
					}
				}
			} else {
				if (columnName.equals(VCMColumnName.VCM_IS_CONST)) {
					resetColor = true; // signal that color of highly configured variable was changed and should be set to default color.
				}
			}
			updateListener.updateVCMTable(columnName, resetColor);
		}
	}

	private VCMColumnName getVCMColumnName(String columnName) {
		// The header is compared case-insensitively with BUNDLE's strings in a fixed order; the
		// first match wins and an unmatched header yields VCM_COLUMN_UNDEFINED.
		VCMColumnName vcmColumnName = VCMColumnName.VCM_COLUMN_UNDEFINED;

		if (columnName.equalsIgnoreCase(BUNDLE.getString("Byte_Bit_Position"))) {
			vcmColumnName = VCMColumnName.VCM_BYTE_BIT_POS;
		} else if (columnName.equalsIgnoreCase(BUNDLE.getString("Length"))) {
			vcmColumnName = VCMColumnName.VCM_LENGTH;
		} else if (columnName.equalsIgnoreCase(BUNDLE.getString("IsConstant"))) {
			vcmColumnName = VCMColumnName.VCM_IS_CONST;
		} else if (columnName.equalsIgnoreCase(BUNDLE.getString("ConstantValue"))) {
			vcmColumnName = VCMColumnName.VCM_CONST_VALUE;
		} else if (columnName.equalsIgnoreCase(BUNDLE.getString("Group"))) {
			vcmColumnName = VCMColumnName.VCM_VARIABLE_GROUP;
		} else if (columnName.equalsIgnoreCase(BUNDLE.getString("Variable"))) {
			vcmColumnName = VCMColumnName.VCM_VARIABLE;
		} else if (columnName.equalsIgnoreCase(BUNDLE.getString("Mask"))) {
			vcmColumnName = VCMColumnName.VCM_MASK;
		} else if (columnName.equalsIgnoreCase(BUNDLE.getString("Offset1"))) {
			vcmColumnName = VCMColumnName.VCM_OFFSET_1;
		} else if (columnName.equalsIgnoreCase(BUNDLE.getString("ShiftXBits"))) {
			vcmColumnName = VCMColumnName.VCM_SHIFT_BITS;
		} else if (columnName.equalsIgnoreCase(BUNDLE.getString("Scale"))) {
			vcmColumnName = VCMColumnName.VCM_SCALE;
		} else if (columnName.equalsIgnoreCase(BUNDLE.getString("Offset2"))) {
			vcmColumnName = VCMColumnName.VCM_OFFSET_2;
		} else if (columnName.equalsIgnoreCase(BUNDLE.getString("Delimiter_Count"))) {
			vcmColumnName = VCMColumnName.VCM_DELIMTER_POS;
		} else if (columnName.equalsIgnoreCase(BUNDLE.getString("Signed"))) {
			vcmColumnName = VCMColumnName.VCM_IS_SIGNED;
		}

		return vcmColumnName;
	}

	public enum VCMColumnName {
		VCM_COLUMN_UNDEFINED, VCM_BYTE_BIT_POS, VCM_LENGTH, VCM_CONST_VALUE, VCM_IS_CONST, VCM_VARIABLE, VCM_VARIABLE_GROUP, VCM_OFFSET_1, VCM_OFFSET_2, VCM_SCALE, VCM_MASK, VCM_DELIMTER_POS, VCM_SHIFT_BITS, VCM_IS_SIGNED, VCM_ATTENTION, VCM_MAPPING_LEGNTH;
	}

}
