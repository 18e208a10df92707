/*
 * Presents one mapping object's variable mappings as Swing table rows, with a column layout chosen
 * from whether the mapping is length-based or delimiter-based and from its protocol. Reads and
 * edits are sent by protocol type to per-protocol helpers; J1939 reuses the freestyle helpers for
 * length-based mappings. Each edit goes through the mapping object, and on success the model
 * notifies listeners for the changed cells and for column 0 of every later row, because an edit to
 * one row can move the rows after it. Most cell methods dereference mappingObject without a null
 * check, so a mapping object must be set before the table is shown.
 */
package org.dorvavik.core.communication.mappingobjects;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import org.openide.util.NbBundle;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.handler.api.IProtocolHandler;
import org.dorvavik.core.communication.variables.Variable;

public class MappingTableModel extends AbstractTableModel implements VarMappingTableInterface
{
	/**
	 * Supplies the localized header texts used by the constructor.
	 */
	protected static final ResourceBundle BUNDLE = NbBundle
			.getBundle("org/dorvavik/core/communication/mappingobjects/Bundle");

	/**
	 * One header array per layout, with lengths 13 (integer), 14 (J1939), 5 (CANopen) and 3
	 * (delimiter); getColumnName identifies the layout by these lengths, so adding or removing a
	 * header changes which layout is picked.
	 */
	private static String IntegerColumnNames[];
	private static String Integer1939ColumnNames[];
	private static String CANopenColumnNames[];
	private static String DelimiterColumnNames[];

	/**
	 * Source of all rows; null means an empty table with the default 13-column header set.
	 */
	protected AbstractMappingObject mappingObject = null;
	/**
	 * Set to true by setMappingObject whenever the column structure is rebuilt; this class only
	 * sets it and exposes it through the accessors.
	 */
	private boolean calcColumns = true;

	/**
	 * Fills the static header arrays, so every construction rewrites them with the same bundle
	 * texts; the trailing empty header is the unnamed status column (index 12 for integer, 13 for
	 * J1939, 4 for CANopen).
	 */
	public MappingTableModel()
	{
		// fill array for NON Delimiter J1939 mappings
		Integer1939ColumnNames = new String[]{
				BUNDLE.getString("Byte_Bit_Position"),
				BUNDLE.getString("Length"), BUNDLE.getString("IsConstant"),
				BUNDLE.getString("ConstantValue"),
				BUNDLE.getString("Group"), BUNDLE.getString("Variable"),
				BUNDLE.getString("Mask"), BUNDLE.getString("Offset1"),
				BUNDLE.getString("ShiftXBits"), BUNDLE.getString("Scale"),
				BUNDLE.getString("Offset2"), BUNDLE.getString("Signed"),
				"Forward Don't Care", "" };

		// fill array for NON Delimiter mappings
		IntegerColumnNames = new String[]{
				BUNDLE.getString("Byte_Bit_Position"),
				BUNDLE.getString("Length"), BUNDLE.getString("IsConstant"),
				BUNDLE.getString("ConstantValue"),
				BUNDLE.getString("Group"), BUNDLE.getString("Variable"),
				BUNDLE.getString("Mask"), BUNDLE.getString("Offset1"),
				BUNDLE.getString("ShiftXBits"), BUNDLE.getString("Scale"),
				BUNDLE.getString("Offset2"), BUNDLE.getString("Signed"), "" };

		// fill array for DELIMITER based mappings
		DelimiterColumnNames = new String[]{
				BUNDLE.getString("Delimiter_Count"),
				BUNDLE.getString("Group"), BUNDLE.getString("Variable") };

		// fill array for CANopen
		CANopenColumnNames = new String[]{
				BUNDLE.getString("Byte_Bit_Position"),
				BUNDLE.getString("Length"), BUNDLE.getString("Group"),
				BUNDLE.getString("Variable"), "" };

	}

	public boolean isCalcColumns()
	{
		return calcColumns;
	}

	/**
	 * Defines if columns will be recalculated next time
	 * 
	 * @param calcColumns
	 */
	public void setCalcColumns(boolean calcColumns)
	{
		this.calcColumns = calcColumns;
	}

	/**
	 * sets the Mapping Object for the table
	 */
	@Override
	public void setMappingObject(AbstractMappingObject newMappingObject)
	{
		// The previous mapping is kept so the checks below can decide between a structure reload
		// and a data-only reload.
		AbstractMappingObject oldMapping = mappingObject;

		mappingObject = newMappingObject;

		// if old and new mapping are filled with data
		if (oldMapping != null && mappingObject != null)
		{
			// if one is length based and the other is not -> complete reload
			if (oldMapping.isLengthBasedMapping() != mappingObject.isLengthBasedMapping())
			{
				// Switching between length-based and delimiter-based changes the column count (for
				// example 13 to 3), so listeners must rebuild columns, not just rows.
				calcColumns = true;
				fireTableStructureChanged();
			}
			// if new and old mapping are equal or use different protocols -> complete reload
			else if (mappingObject.equals(oldMapping)
					|| oldMapping.getProtocolType() != mappingObject.getProtocolType())
			{
				// A protocol change can also change the layout, for example CANopen's 5 columns to
				// freestyle's 13, so the structure is rebuilt here as well.
				calcColumns = true;
				fireTableStructureChanged();
			} else
			// other cases
			{
				// Same layout kind and protocol but another object: the columns stay valid and
				// only the cell data reloads.
				fireTableDataChanged();
			}
		} 
		// if one of the mapping objects is NULL -> complete reload
		else
		{
			// Going to or from null also rebuilds the structure, since getColumnCount falls back
			// to the 13-column integer layout when there is no mapping.
			calcColumns = true;
			fireTableStructureChanged();
		}
	}

	/**
	 * returns the mapping Object of the table
	 * 
	 * @return
	 */
	public AbstractMappingObject getMappingObject()
	{
		return mappingObject;
	}

	/* ---------VarMappingTableInterface---------- */

	@Override
	public int getRowCount()
	{
		// Zero rows when no mapping object is set, which keeps an emptied model safe to paint.
		int rowCount = 0;
		if (mappingObject != null)
		{
			rowCount = mappingObject.variableMappingCount();
		}
		return rowCount;
	}

	@Override
	public int getColumnCount()
	{
		// The integer layout is the default; it applies when mappingObject is null and to
		// length-based mappings whose protocol name is neither "CANopen" nor "J1939".
		int columnCount = IntegerColumnNames.length;
		if (mappingObject != null)
		{
			if (mappingObject.isLengthBasedMapping())
			{
				// The layout is chosen by comparing the protocol name string here, while the other
				// methods switch on the protocol type.
				if (mappingObject.getProtocol().getProtocolName().equals("CANopen"))
				{
					columnCount = CANopenColumnNames.length;
				} else if (mappingObject.getProtocol().getProtocolName().equals("J1939"))
				{
					columnCount = Integer1939ColumnNames.length;
				}
			} else
				columnCount = DelimiterColumnNames.length;
		}
		return columnCount;
	}

	@Override
	public String getColumnName(int columnIndex)
	{
		// The layout is inferred from the column count, so, for example, a length-based J1939
		// mapping gives 14 and index 12 reads "Forward Don't Care"; columnIndex must stay below
		// getColumnCount or the array lookup throws.
		String colName;
		// the column count identifies the kind of table
		switch (getColumnCount())
		{
			case 5:
				colName = CANopenColumnNames[columnIndex];
				break;

			case 13:
				colName = IntegerColumnNames[columnIndex];
				break;

			case 3:
				colName = DelimiterColumnNames[columnIndex];
				break;

			case 14:
				colName = Integer1939ColumnNames[columnIndex];
				break;

			default:
				colName = IntegerColumnNames[columnIndex];
				break;
		}
		return colName;
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex)
	{
		// Rows without a mapping are ignored, so the per-protocol setters below can assume the row
		// exists.
		AbstractVariableMapping selectedVarMapping = mappingObject.getVarMapping(rowIndex);
		if (selectedVarMapping == null)
			return;

		// Edits for protocol types not listed here are dropped silently.
		switch (mappingObject.getProtocolType())
		{
			case PROTOCOL_CANOPEN:
				setValueAtCANopen(value, rowIndex, columnIndex);
				break;

			case PROTOCOL_FREESTYLE:
				setValueAtCANFreestyle(value, rowIndex, columnIndex);
				break;

			case PROTOCOL_J1939:
				setValueAtCANJ1939(value, rowIndex, columnIndex);
				break;

			default:
				break;
		}
	}

	/**
	 * CANopen columns are 0 position, 1 length, 2 group, 3 variable and 4 the validity flag; only
	 * 2 and 3 are editable, matching isCellEditable.
	 */
	private void setValueAtCANopen(Object value, int rowIndex, int columnIndex)
	{
		AbstractVariableMapping selectedVariable = mappingObject
				.getVarMapping(rowIndex);

		switch (columnIndex)
		{
			// Choosing a new group selects the first variable of that group from the handler's
			// protocol-specific list; an empty list leaves the row unchanged.
			case 2: // group
				String newGroupName = (String) value;
				// only set new group if it is not the old
				if (newGroupName != null
						&& !value.equals(selectedVariable.getGroupName()))
				{
					ArrayList<String> varList;
					varList = mappingObject.getCommManager().getVariableHandler()
							.getAllVariablesProtocolSpecificForGroup(mappingObject,
									newGroupName);
					// if a group was found
					if (!varList.isEmpty())
					{
						Variable newVariable;
						newVariable = mappingObject.getCommManager().getVariableHandler()
								.getVariableByName(varList.get(0));
						// replaceVariable reports false when the new variable would exceed the
						// maximum message length; the user is then told in a dialog parented to
						// the focused window, and the row keeps its old variable.
						boolean replaceOK = mappingObject.replaceVariable(newVariable,
								rowIndex);
						if (!replaceOK)
						{
							Window win = KeyboardFocusManager
									.getCurrentKeyboardFocusManager()
									.getFocusedWindow();
							JOptionPane.showMessageDialog(
									win,
									"Selection of this variable("
											+ newVariable.getVariableName()
											+ ") will exceed max message length!.");
						} else
						{
							// After a successful replacement the row's length and variable cells
							// are repainted, and column 0 of every later row too, since their
							// start positions may have moved.
							fireTableCellUpdated(rowIndex, 1);
							fireTableCellUpdated(rowIndex, 3);
							fireUpdateCells(rowIndex + 1, getRowCount() - 1,
									new int[]{ 0 });
						}
					}
				}
				break;

			// Unlike the group case, the variable is looked up by the exact name chosen and
			// nothing is replaced when the name is unchanged.
			case 3: // variable
				String newVariableName = (String) value;
				if (newVariableName != null
						&& !newVariableName.equals(selectedVariable.getVariableName()))
				{
					Variable newVariable;
					newVariable = mappingObject.getCommManager().getVariableHandler()
							.getVariableByName(newVariableName);
					boolean replaceOK = mappingObject.replaceVariable(newVariable, rowIndex);
					if (!replaceOK)
					{
						Window win = KeyboardFocusManager
								.getCurrentKeyboardFocusManager().getFocusedWindow();
						JOptionPane.showMessageDialog(win, "Selection of this variable("
								+ newVariable.getVariableName()
								+ ") will exceed max message length!.");
					} else
					{
						fireTableCellUpdated(rowIndex, 1);
						fireUpdateCells(rowIndex + 1, getRowCount() - 1,
								new int[]{ 0 });
					}
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Length-based J1939 mappings use the freestyle columns; delimiter-based ones use three
	 * columns: 0 delimiter count, 1 group, 2 variable.
	 */
	private void setValueAtCANJ1939(Object value, int rowIndex, int columnIndex)
	{
		if (mappingObject.isLengthBasedMapping())
		{
			setValueAtCANFreestyle(value, rowIndex, columnIndex);
		} 
		else
		{
			switch (columnIndex)
			{
				case 0: // delimiter position
					// On success, column 0 of every later row is repainted, as their displayed
					// delimiter positions may shift.
					boolean setOK = mappingObject.setDelimiterCount(rowIndex,
							(Integer) value);
					if (setOK)
					{
						fireUpdateCells(rowIndex + 1, getRowCount() - 1,
								new int[]{ 0 });
					}
					break;

				case 1: // group
					String newGroupName = (String) value;
					// only set new group if it is not the old
					if (!getValueAtJ1939(rowIndex, columnIndex).toString()
							.equals(value))
					{
						ArrayList<String> varList;
						varList = mappingObject
								.getCommManager()
								.getVariableHandler()
								.getAllVariablesProtocolSpecificForGroup(mappingObject,
										newGroupName);
						// if a group was found
						if (!varList.isEmpty())
						{
							Variable newVariable;
							newVariable = mappingObject.getCommManager()
									.getVariableHandler()
									.getVariableByName(varList.get(0));
							boolean replaceOK = mappingObject.replaceVariable(
									newVariable, rowIndex);
							if (!replaceOK)
							{
								Window win = KeyboardFocusManager
										.getCurrentKeyboardFocusManager()
										.getFocusedWindow();
								JOptionPane.showMessageDialog(win, "Selection of this variable("
										+ newVariable.getVariableName()
										+ ") will exceed max message length!.");
							} else
							{
								// A new group brings a new first variable, so the variable cell in
								// column 2 is repainted.
								fireTableCellUpdated(rowIndex, 2);
							}
						}
					}
					break;

				// The variable is replaced even when the chosen name equals the current one.
				case 2: // variable
					String newVariableName = (String) value;
					Variable newVariable;

					newVariable = mappingObject.getCommManager().getVariableHandler()
							.getVariableByName(newVariableName);
					boolean replaceOK = mappingObject.replaceVariable(newVariable,
							rowIndex);
					if (!replaceOK)
					{
						Window win = KeyboardFocusManager
								.getCurrentKeyboardFocusManager().getFocusedWindow();
						JOptionPane.showMessageDialog(win, "Selection of this variable("
								+ newVariable.getVariableName()
								+ ") will exceed max message length!.");
					}

					break;

				default:
					break;
			}
		}
	}

	/**
	 * Freestyle and length-based J1939 columns: 0 position, 1 length, 2 constant flag, 3 constant
	 * value, 4 group, 5 variable, 6 mask, 7 offset 1, 8 shift, 9 scale, 10 offset 2, 11 signed, 12
	 * forward don't care or full-mapped flag, 13 validity flag.
	 */
	private void setValueAtCANFreestyle(Object value, int rowIndex, int columnIndex)
	{
		AbstractVariableMapping currentVariableMapping = mappingObject
				.getVarMapping(rowIndex);

		// Values are cast to the exact wrapper the getters return: Integer for position, length
		// and shift, Long for the constant and mask, Float for the offsets and scale, Boolean for
		// the flags; any other type throws ClassCastException.
		switch (columnIndex)
		{
			case 0: // position
				int newStartPos = (Integer) value;
				// For big-endian mappings the entered value is moved down by length minus 1 before
				// it is stored; for example, length 8 entered at 15 stores start 8, while
				// little-endian values pass through unchanged.
				if (!mappingObject.isLittleEndian())
				{
					newStartPos -= currentVariableMapping.getLength() - 1;
				}

				// A rejected position leaves the stored start as it was and fires nothing.
				if (mappingObject.updateVariableMappingStartPosition(rowIndex,
						newStartPos))
				{
					fireUpdateCells(rowIndex + 1, getRowCount() - 1,
							new int[]{ 0 });
				}
				break;

			case 1: // length

				if (mappingObject.updateVariableMappingLength(rowIndex,
						(Integer) value))
				{
					// A successful length change repaints the row's mask and status column plus
					// the position column of all later rows.
					fireTableCellUpdated(rowIndex, 6);
					fireTableCellUpdated(rowIndex, 13);
					fireUpdateCells(rowIndex + 1, getRowCount() - 1,
							new int[]{ 0 });
				}

				break;

			case 2: // is constant
				// The constant flag changes which cells isCellEditable allows (constant value
				// versus group, variable and scaling), so the row's dependent columns 1 and 3 to
				// 10 are repainted.
				mappingObject.setIsConstant(rowIndex, (Boolean) value);
				fireUpdateCells(rowIndex, rowIndex, new int[]{ 1, 3, 4, 5, 6, 7, 8, 9, 10 });

				break;

			case 3: // constant value
				currentVariableMapping.setConstantValue((Long) value);
				break;

			case 4: // group
				// There is no check against the current group here; picking the same group again
				// still replaces the variable with that group's first variable.
				String newGroupName = (String) value;
				ArrayList<String> varList = mappingObject.getCommManager()
						.getVariableHandler()
						.getAllVariablesProtocolSpecificForGroup(mappingObject,
								newGroupName);
				// if a group was found, the first variable will be selected
				if (!varList.isEmpty())
				{
					Variable newVariable;
					newVariable = mappingObject.getCommManager().getVariableHandler()
							.getVariableByName(varList.get(0));
					boolean replaceOK = mappingObject.replaceVariable(newVariable,
							rowIndex);

					if (!replaceOK)
					{
						Window win = KeyboardFocusManager
								.getCurrentKeyboardFocusManager().getFocusedWindow();
						JOptionPane.showMessageDialog(win, "Selection of this variable("
								+ newVariable.getVariableName()
								+ ") will exceed max message length!.");
					} else
					{
						// On success the row's length, variable, mask and status cells are
						// repainted, then the positions of later rows.
						fireUpdateCells(rowIndex, rowIndex, new int[]{ 1, 5, 6, 13 });
						fireUpdateCells(rowIndex + 1, getRowCount() - 1,
								new int[]{ 0 });
					}
				}
				break;

			case 5: // variable
				String newVariableName = (String) value;

				Variable newVariable = mappingObject.getCommManager().getVariableHandler()
						.getVariableByName(newVariableName);
				boolean replaceOK = mappingObject.replaceVariable(newVariable, rowIndex);

				if (!replaceOK)
				{
					Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager()
							.getFocusedWindow();
					JOptionPane.showMessageDialog(
							win,
							"Selection of this variable("
									+ newVariable.getVariableName()
									+ ") will exceed max message length!.");
				} else
				{
					// Same repaint as a group change, except column 4 is refreshed because the
					// variable's group may differ.
					fireUpdateCells(rowIndex, rowIndex, new int[]{ 1, 4, 6, 13 });
					fireUpdateCells(rowIndex + 1, getRowCount() - 1,
							new int[]{ 0 });
				}
				break;

			case 6: // mask
				currentVariableMapping.setMask((Long) value);
				break;

			case 7: // offset 1
				currentVariableMapping.setOffset1((Float) value);
				break;

			case 8: // shift x bits
				currentVariableMapping.setShiftXBits((Integer) value);
				break;

			case 9: // scale
				currentVariableMapping.setScale((Float) value);
				break;

			case 10: // offset 2
				currentVariableMapping.setOffset2((Float) value);
				break;

			case 11: // signed
				currentVariableMapping.setSigned((Boolean) value);
				break;
				
			case 12: // forward don't care
				// The flag is stored only for J1939; in the 13-column freestyle layout column 12
				// shows the derived full-mapped state, and edits to it are dropped.
				if (mappingObject.getProtocolType() == IProtocolHandler.ProtocolType.PROTOCOL_J1939)
				{
					currentVariableMapping.setForwardDontCare((Boolean) value);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * fire method which fires updates to a range of rows.
	 * 
	 * @param startRow
	 * @param endRow
	 * @param columns
	 */
	protected void fireUpdateCells(int startRow, int endRow, int[] columns)
	{
		// check for array bounds
		for (int i = startRow; i <= endRow && i < getRowCount(); i++)
		{
			// The outer loop stops at getRowCount, so callers may pass rowIndex + 1 from the last
			// row; with 4 rows and rowIndex 3 the range is 4 to 3 and nothing fires.
			for (int col : columns)
			{
				this.fireTableCellUpdated(i, col);
			}
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// Cells default to read-only, which also covers protocol types not handled below.
		boolean isEditable = false;
		// Fetched for every protocol but only read in the length-based freestyle and J1939 branch.
		AbstractVariableMapping variableMapping = mappingObject.getVarMapping(rowIndex);

		switch (mappingObject.getProtocolType())
		{
			// Only the group and variable columns take CANopen edits; position, length and the
			// status column are derived.
			case PROTOCOL_CANOPEN:
				switch (columnIndex)
				{
					case 0: // position
						isEditable = false;
						break;
					case 1: // length
						isEditable = false;
						break;
					case 2: // group
						isEditable = true;
						break;
					case 3: // variable
						isEditable = true;
						break;
					case 4: // mapping complete
						isEditable = false;
						break;

					default:
						isEditable = false;
						break;
				}
				break;

			case PROTOCOL_FREESTYLE:
			case PROTOCOL_J1939:
				// Delimiter-based mappings have only three columns, and all of them accept edits.
				if (mappingObject.isDelimiterBasedMapping())
				{
					// all cells can be edited for Delimiter mappings
					isEditable = true;
				} else
				{
					// Integer variables expose the scaling columns; the constant flag switches
					// between editing the constant value and editing the variable-related cells,
					// while position, length, the flag and the mask stay editable either way.
					boolean isIntegerVar = variableMapping.isInteger();
					if (isIntegerVar)
					{
						switch (columnIndex)
						{
							case 0: // position
								isEditable = true;
								break;
							case 1: // length
								isEditable = true;
								break;
							case 2: // is constant
								isEditable = true;
								break;
							case 3: // constant value
								isEditable = variableMapping.getIsConstant();
								break;
							case 4: // group
								isEditable = !variableMapping.getIsConstant();
								break;
							case 5: // variable
								isEditable = !variableMapping.getIsConstant();
								break;
							case 6: // mask
								isEditable = true;
								break;
							case 7: // offset 1
								isEditable = !variableMapping.getIsConstant();
								break;
							case 8: // shift x bits
								isEditable = !variableMapping.getIsConstant();
								break;
							case 9: // scale
								isEditable = !variableMapping.getIsConstant();
								break;
							case 10: // offset 2
								isEditable = !variableMapping.getIsConstant();
								break;
							case 11: // signed
								isEditable = !variableMapping.getIsConstant();
								break;
							case 12: // forward don't care
								// Only J1939 shows a real forward don't care flag here; for
								// freestyle this index holds the computed full-mapped state, which
								// stays read-only.
								if (mappingObject.getProtocolType() == IProtocolHandler.ProtocolType.PROTOCOL_J1939)
								{
									isEditable = true;
								}
								break;
								
							default:
								isEditable = false;
								break;
						}
					} 
					else
					{
						// Non-integer variables allow only position, length, constant flag, group
						// and variable; the scaling and constant columns stay locked.
						switch (columnIndex)
						{
							case 0: // position
								isEditable = true;
								break;
							case 1: // length
								isEditable = true;
								break;
							case 2: // is constant
								isEditable = true;
								break;
							case 3: // constant value
								isEditable = false;
								break;
							case 4: // group
								isEditable = true;
								break;
							case 5: // variable
								isEditable = true;
								break;
							case 6: // mask
								isEditable = false;
								break;
							case 7: // offset 1
								isEditable = false;
								break;
							case 8: // shift x bits
								isEditable = false;
								break;
							case 9: // scale
								isEditable = false;
								break;
							case 10: // offset 2
								isEditable = false;
								break;
							case 11: // signed
								isEditable = false;
								break;

							default:
								isEditable = false;
								break;
						}
					}
				}

				break;

			default:
				break;
		}

		return isEditable;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// Protocol types not handled below yield null for every cell.
		Object returnValue = null;
		switch (mappingObject.getProtocol().getProtocolType())
		{
			case PROTOCOL_CANOPEN:
				returnValue = getValueAtCANopen(rowIndex, columnIndex);
				break;

			case PROTOCOL_FREESTYLE:
				returnValue = getValueAtCANFreestyle(rowIndex, columnIndex);
				break;

			case PROTOCOL_J1939:
				returnValue = getValueAtJ1939(rowIndex, columnIndex);
				break;

			default:
				break;
		}
		return returnValue;
	}

	private Object getValueAtJ1939(int rowIndex, int columnIndex)
	{
		Object returnValue = null;
		AbstractVariableMapping currentVariableMapping = mappingObject
				.getVarMapping(rowIndex);

		// Length-based J1939 rows share the freestyle columns; only delimiter-based rows use the
		// three-column view below.
		if (mappingObject.isLengthBasedMapping())
		{
			returnValue = getValueAtCANFreestyle(rowIndex, columnIndex);
		} 
		else
		{
			switch (columnIndex)
			{
				case 0: // delimiter position
					returnValue = currentVariableMapping.getDelimiterPosition();
					break;

				case 1: // group
					returnValue = currentVariableMapping.getGroupName();
					break;

				case 2: // variable
					returnValue = currentVariableMapping.getVariableName();
					break;

				default:
					break;
			}
		}
		return returnValue;
	}

	private Object getValueAtCANFreestyle(int rowIndex, int columnIndex)
	{
		Object returnValue = null;
		AbstractVariableMapping currentVariableMapping = mappingObject
				.getVarMapping(rowIndex);

		switch (columnIndex)
		{
			case 0: // position
				// Shows the least significant bit position, which is the value the position setter
				// adjusts for big-endian mappings.
				returnValue = currentVariableMapping.getLsb();
				break;

			case 1: // length
				returnValue = currentVariableMapping.getLength();
				break;

			case 2: // is constant
				returnValue = currentVariableMapping.getIsConstant();
				break;

			case 3: // constant value
				returnValue = currentVariableMapping.getConstantvalue();
				break;

			case 4: // group
				returnValue = currentVariableMapping.getGroupName();
				break;

			case 5: // variable
				returnValue = currentVariableMapping.getVariableName();
				break;

			case 6: // mask
				returnValue = currentVariableMapping.getMask();
				break;

			case 7: // offset 1
				returnValue = currentVariableMapping.getOffset1();
				break;

			case 8: // shift x bits
				returnValue = currentVariableMapping.getShiftXBits();
				break;

			case 9: // scale
				returnValue = currentVariableMapping.getScale();
				break;

			case 10: // offset 2
				returnValue = currentVariableMapping.getOffset2();
				break;

			case 11: // signed
				returnValue = currentVariableMapping.getSigned();
				break;

			case 12: // forward don't care
				// Index 12 serves two layouts: for J1939 it is the stored forward don't care flag,
				// otherwise it is overwritten with the negated full-mapped state shown in the
				// unnamed 13th column.
				returnValue = currentVariableMapping.getForwardDontCare();
				// if not J1939
				if (currentVariableMapping.getMappingObject().getProtocolType() != IProtocolHandler.ProtocolType.PROTOCOL_J1939)
				{
					returnValue = !currentVariableMapping.isVariableFullMapped();
				}
				break;
			
			case 13: // mapping not valid
				// True when the validity check reports any info type other than None, which the
				// status column displays as a flag.
				returnValue = currentVariableMapping.isVariableMappingValid() != BaseObject.InfoType.None;
				break;

			default:
				break;
		}
		return returnValue;
	}

	private Object getValueAtCANopen(int rowIndex, int columnIndex)
	{
		Object returnValue = null;
		AbstractVariableMapping currentVariableMapping = mappingObject
				.getVarMapping(rowIndex);

		// A missing row mapping yields null for every column instead of failing.
		if (currentVariableMapping != null)
		{
			switch (columnIndex)
			{
				case 0: // position
					returnValue = currentVariableMapping.getStartBitPos();
					break;

				case 1: // length
					returnValue = currentVariableMapping.getLength();
					break;

				case 2: // group
					Variable var = currentVariableMapping.getVariable();
					// Group and variable stay null while no variable is assigned to the mapping.
					if (var != null)
						returnValue = currentVariableMapping.getVariable().getGroupName();
					break;

				case 3: // variable
					var = currentVariableMapping.getVariable();
					if (var != null)
						returnValue = currentVariableMapping.getVariableName();
					break;

				case 4: // mapping not valid
					returnValue = currentVariableMapping.isVariableMappingValid() != BaseObject.InfoType.None;
					break;

				default:
					break;
			}
		}
		return returnValue;
	}

	@Override
	public boolean addVariableMapping(int row, AbstractVariableMapping abstracMap)
	{
		// Inserts the caller's mapping at the given row and reloads all rows only when the mapping
		// object accepted it.
		boolean addOK = mappingObject.addVariableMapping(abstracMap, row);

		if (addOK)
		{
			fireTableDataChanged();
		}
		return addOK;
	}

	/**
	 * Adds an new varaibleMapping to the MappingObject via UI
	 * 
	 * @param row
	 * @return true if mapping could be added
	 */
	public boolean add(int row)
	{
		boolean addOK = false;
		// The variable to add is chosen by the mapping object; note this overload takes the row
		// first and the variable second.
		Variable newVar = mappingObject.findNextVariable();

		addOK = mappingObject.addVariableMapping(row, newVar);

		if (addOK)
		{
			fireTableDataChanged();
		}

		return addOK;
	}

	public void removeAllElements()
	{
		// Only row data is refreshed, so the column layout stays as it was until the next
		// setMappingObject, while getRowCount drops to zero.
		mappingObject = null;
		fireTableDataChanged();
	}

	@Override
	public AbstractVariableMapping getSelectedVariableMapping(int index)
	{
		// No null check: a mapping object must be set.
		return mappingObject.getVarMapping(index);
	}

	@Override
	public AbstractVariableMapping removeVariableMapping(int index)
	{
		AbstractVariableMapping removedVarMapping = null;

		if (mappingObject != null)
		{
			// A null result means nothing was removed, and no event is fired.
			removedVarMapping = mappingObject.removeVariableMapping(index);

			if (removedVarMapping != null)
			{
				// The deleted-row event is followed by a full data reload, since later rows'
				// positions may have changed.
				fireTableRowsDeleted(index, index);
				fireTableDataChanged();
			}
		}

		return removedVarMapping;
	}

	/**
	 * moves the selected variable in the shown list
	 * 
	 * @param selectedVariableMappingIndex
	 * @param moveMappingDirection
	 */
	boolean moveVariableMapping(int selectedVariableMappingIndex,
			AbstractMappingObject.MoveMappingDirection moveMappingDirection)
	{
		boolean moveOK = false;
		// A move is tried only inside bounds: up needs an index above 0, down needs an index below
		// the last row.
		if (moveMappingDirection == AbstractMappingObject.MoveMappingDirection.MOVE_UP)
		{
			if (selectedVariableMappingIndex > 0)
				moveOK = mappingObject.moveMapping(selectedVariableMappingIndex,
						AbstractMappingObject.MoveMappingDirection.MOVE_UP);
		}
		else
		{
			if (selectedVariableMappingIndex < mappingObject
					.variableMappingCount() - 1)
				moveOK = mappingObject.moveMapping(selectedVariableMappingIndex,
						AbstractMappingObject.MoveMappingDirection.MOVE_DOWN);
		}

		if (moveOK)
		{
			int startRow = selectedVariableMappingIndex;
			// The two swapped rows are repainted; for example, moving row 3 up repaints rows 2 to
			// 3.
			int endRow = moveMappingDirection == AbstractMappingObject.MoveMappingDirection.MOVE_UP
					? startRow - 1
					: startRow + 1;
			fireTableRowsUpdated(Math.min(startRow, endRow), Math.max(startRow, endRow));
		} else
		{
			// On failure only the position cell of the selected row is repainted.
			fireTableCellUpdated(selectedVariableMappingIndex, 0);
		}

		return moveOK;
	}

}
