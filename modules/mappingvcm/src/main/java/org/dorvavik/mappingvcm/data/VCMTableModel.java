/*
 * Keeps the table state for one mapping object shown as a bit grid, and tracks which variable
 * mappings are selected and which are not. setMappingObject is the entry point: it keeps or clears
 * the selection, derives the mapping type, reloads the mapping list and ID map, creates protocol
 * rules from the protocol type, assigns colors and rebuilds the grid rows. Selection calls then
 * replace selectedVarMappings, and the unselected list is rebuilt from the original list. Edits go
 * back into the mapping object, with its length taken from the protocol rules. Several methods use
 * mappingObject or protocolRules without a null check, so a mapping object with a known protocol
 * must be set first.
 */
package org.dorvavik.mappingvcm.data;

import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

import org.dorvavik.core.communication.handler.api.IProtocolHandler;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.mappingobjects.AbstractVariableMapping;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.mappingvcm.support.gui.VCMCellLabel;
import org.dorvavik.mappingvcm.utilities.HelpList;
import org.dorvavik.mappingvcm.utilities.VCMColorCalculator;

public class VCMTableModel extends AbstractMappingTableModel
{
	/**
	 * One row-header column plus eight bit columns; createColumnHeader labels columns 1 to 8 as
	 * "Bit 8" down to "Bit 1".
	 */
	public static final int COLUMNS_LENGTH = 9;
	/**
	 * Used only for delimiter-based J1939 mappings, giving an empty header column and a "Variable
	 * Name" column.
	 */
	public static final int COLUMNS_DELIMITER = 2;

	private static final long serialVersionUID = 1L;

	private final VCMTableUpdater tableUpdater;

	/**
	 * A single shared instance fills every bit cell of every row, so any state stored on it shows
	 * in all of those cells.
	 */
	private static final VCMCellLabel labelCell = new VCMCellLabel(0, false);
	/**
	 * A single shared instance fills column 0 of every row.
	 */
	private static final VCMCellLabel labelRowHeaderCell = new VCMCellLabel(0, true);

	/**
	 * Set by updateCellData to COLUMNS_LENGTH or COLUMNS_DELIMITER before the rows are rebuilt.
	 */
	private int currentColumnsLength;

	private boolean mappingLengthLineDragged = false;

	/**
	 * Current AbstractMappingObject.
	 */
	private AbstractMappingObject mappingObject;

	/**
	 * Protocol specific rules.
	 */
	private ProtocolRules protocolRules;
	/**
	 * Current list of selected variables.
	 */
	private ArrayList<AbstractVariableMapping> selectedVarMappings = new ArrayList<AbstractVariableMapping>();

	/**
	 * Current list of all mapped variables, excluding selected one.
	 */
	private ArrayList<AbstractVariableMapping> varMappingsWithoutSelected;
	
	/**
	 * List returned by mappingObject.getAllvariableMapping(); it feeds the unselected list, the ID
	 * map, range selection and gap queries.
	 */
	private ArrayList<AbstractVariableMapping> originalVarMappings;
	/**
	 * Rebuilt from originalVarMappings by fillOriginalHashMap; if two mappings share an ID, the
	 * later one in the list wins.
	 */
	private HashMap<Integer, AbstractVariableMapping> IdToVarMappingMap;

	/**
	 * LSB of the mapping that anchors a selection; range selection spans from here, and
	 * updateSelectedVariableMapping reselects at this bit.
	 */
	private int startBitOfMultiselection = 0;

	private AbstractMappingObject.MappingType mappingType;

	/**
	 * Backing store for getValueAt; every element is one of the two shared label instances.
	 */
	private Object[][] rowsArray;

	/**
	 * tableUpdater may be null, since resetColors and deleteSelectedVariables check it before use;
	 * no rows exist until setMappingObject runs.
	 */
	public VCMTableModel(VCMTableUpdater tableUpdater)
	{
		this.tableUpdater = tableUpdater;
		this.mappingType = AbstractMappingObject.MappingType.No_Mapping;

	}

	public AbstractMappingObject.MappingType getMappingType()
	{
		return mappingType;
	}

	/**
	 * Column 0 carries the red "TP enabled" marker only for a non-delimiter J1939 mapping whose
	 * getLength(true) exceeds 8; the two-column layout never shows it. With 9 columns, column i
	 * reads "Bit (9 - i)", so column 1 is "Bit 8".
	 */
	private void createColumnHeader(int columns)
	{
		String tpMessage = "";
		if ((protocolRules != null) && (mappingObject != null) && (!mappingObject.isDelimiterBasedMapping()))
		{
			if (protocolRules instanceof J1939ProtocolRules)
			{
				int maxByteLength = protocolRules.getLength(true);
				if (maxByteLength > 8)
				{
					tpMessage = "<html><font color=\"#ff0000 \" > TP enabled </font></html>";
				}
				
			}
		}
		String[] coloumnData = new String[columns];
		if (columns == 2)
		{
			coloumnData[0] = "";
			coloumnData[1] = "Variable Name";
		}
		else
		{
			coloumnData[0] = tpMessage;
			for (int i = 1; i < columns; i++)
			{
				coloumnData[i] = "Bit " + (columns - i);
			}
		}
		this.setColumnIdentifiers(coloumnData);

	}

	/**
	 * Builds the column headers first, then empties the table and fills rowsArray with a
	 * row-header label in column 0 and the bit-cell label in every other column.
	 */
	private void createRows(int rows, int columns)
	{
		this.createColumnHeader(columns);
		int rowCount = this.getRowCount();
		// Removes the front row as many times as there were rows before the loop.
		while (rowCount > 0)
		{
			this.removeRow(0);
			rowCount--;
		}
		this.setRowCount(0);
		int index = 0;
		rowsArray = new Object[rows][columns];
		boolean isRowHeaderCell = false;

		for (int row = 0; row < rows; row++)
		{
			for (int column = columns - 1; column >= 0; column--)
			{
				if (column == 0)
				{
					isRowHeaderCell = true;
				}
				else
				{
					isRowHeaderCell = false;
					index++;
				}

				if (isRowHeaderCell)
				{
					rowsArray[row][column] = labelRowHeaderCell;
				}
				else
				{
					rowsArray[row][column] = labelCell;
				}
			}
	
		}


		// Each rowsArray row is added to the model, but getValueAt reads rowsArray directly.
		for (Object[] r:rowsArray)
		{
			this.addRow(r);
		}
	}

	/**
	 * Picks the grid size from the protocol: J1939 gets 1785 rows (2 columns if delimiter-based,
	 * else 9), freestyle and CANopen get 8 rows of 9 columns, and no mapping object or an unknown
	 * protocol gets 100 rows.
	 */
	private void updateCellData()
	{
		int rows = 100;
		this.currentColumnsLength = COLUMNS_LENGTH;
		if (this.mappingObject == null)
		{
			// With no mapping object the protocol rules are dropped, so createColumnHeader shows
			// no marker.
			this.protocolRules = null;
		}
		else
		{
			IProtocolHandler.ProtocolType protocolRule = this.mappingObject.getProtocolType();
			switch(protocolRule)
			{
				case PROTOCOL_J1939:
					if(this.mappingObject.isDelimiterBasedMapping())
					{
						currentColumnsLength = COLUMNS_DELIMITER;
					}
					rows = 1785;
					break;
				case PROTOCOL_FREESTYLE:
					rows = 8;
					break;
				case PROTOCOL_CANOPEN:
					rows = 8;
					break;
				default:
					System.err.println("VCMTableModel::updateCellData() => ERROR: Unknown ProtocolType (" + protocolRule + ")");
					rows = 100;
					this.protocolRules = null;
					break;
			}
		}
		this.createRows(rows, this.currentColumnsLength);

	}

	/**
	 * Returns the shared label cell at that position; an index outside rowsArray throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		return rowsArray[rowIndex][columnIndex];
	}

	/**
	 * Every column reports VCMCellLabel, matching the objects getValueAt returns.
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		return VCMCellLabel.class;
	}

	/**
	 * @return the mappingObject
	 */
	public AbstractMappingObject getMappingObject()
	{
		return this.mappingObject;
	}

	/**
	 * A null object resets every list, the map and the mapping type, and updateCellData then
	 * clears the protocol rules. For a non-null object the selection survives only if the new
	 * object equals the current one. The color sequence restarts only when the object differs both
	 * by equals and by ID. The result is always true, and the rows are rebuilt in both branches.
	 */
	public boolean setMappingObject(AbstractMappingObject mappingObject, boolean calcColorsNew)
	{
		boolean returnValue = true;

		if (mappingObject == null)
		{
			this.mappingObject = null;
			mappingType = AbstractMappingObject.MappingType.No_Mapping;
			this.selectedVarMappings = new ArrayList<AbstractVariableMapping>();
			originalVarMappings = new ArrayList<AbstractVariableMapping>();
			IdToVarMappingMap = new HashMap<Integer, AbstractVariableMapping>();
			varMappingsWithoutSelected = new ArrayList<AbstractVariableMapping>();
		}
		else
		{
			boolean resteColorIndex = true;
			if (Objects.equals(mappingObject, this.mappingObject))
			{
				resteColorIndex = false;
				varMappingsWithoutSelected = new ArrayList<AbstractVariableMapping>(mappingObject.getVarMappingList());
				// Looks each selected mapping up by ID in the new object so the selection refers
				// to its instances. Example: if IDs 3 and 7 were selected and only 7 remains, the
				// selection becomes just mapping 7.
				Iterator<AbstractVariableMapping> varMappingIt = this.selectedVarMappings.iterator();
				ArrayList<AbstractVariableMapping> newSelectedVariableMappings = new ArrayList<AbstractVariableMapping>();
				while (varMappingIt.hasNext())
				{
					AbstractVariableMapping currentVarMapping = varMappingIt.next();
					AbstractVariableMapping newSelectedVarMapping = mappingObject.getVarMappingByID(currentVarMapping.getID());
					if (newSelectedVarMapping != null)
					{
						newSelectedVariableMappings.add(newSelectedVarMapping);
						varMappingsWithoutSelected.remove(newSelectedVarMapping);
					}
				}
				this.selectedVarMappings = newSelectedVariableMappings;
			}
			else
			{
				this.selectedVarMappings = new ArrayList<AbstractVariableMapping>();
			}

			// A different object instance with the same ID also keeps the current color sequence.
			if ((this.mappingObject != null) && (this.mappingObject.getID() == mappingObject.getID()))
			{
				resteColorIndex = false;
			}
			this.mappingObject = mappingObject;
			// The delimiter check comes first, so a delimiter-based mapping is never classed by
			// endianness.
			if(mappingObject.isDelimiterBasedMapping())
			{
				mappingType = AbstractMappingObject.MappingType.Delimiter;
			}
			else
			{
				if(mappingObject.isLittleEndian())
				{
					mappingType = AbstractMappingObject.MappingType.Little_Endian;
				}
				else
				{
					mappingType = AbstractMappingObject.MappingType.Big_Endian;
				}
			}
			// The original list must be loaded before the ID map and the unselected list are built
			// from it.
			this.originalVarMappings = this.mappingObject.getAllvariableMapping();
			fillOriginalHashMap();

			setVarMappingListWithoutSelected();

			// The rules must exist before updateCellData, because createColumnHeader reads them to
			// decide on the TP marker.
			setProtocolRules();

			setColorForMappingObject(resteColorIndex);
		}
		this.updateCellData();
		return returnValue;
	}

	/**
	 * @return the protocolRules
	 */
	public ProtocolRules getProtocolRules()
	{
		return this.protocolRules;
	}

	/**
	 * Creates a fresh rules object for J1939, freestyle or CANopen and loads it with the mapping
	 * object's length. Returns false and leaves the rules null when there is no mapping object or
	 * the protocol is unknown.
	 */
	private boolean setProtocolRules()
	{
		boolean returnValue = true;
		IProtocolHandler.ProtocolType protocolRule = IProtocolHandler.ProtocolType.PROTOCOL_UNKNOWN;
		if (this.mappingObject == null)
		{
			System.err.println("VCMTableModel::setProtocolRules() => ERROR: mappingObject is NULLPointer");
			returnValue = false;
		}
		else
		{
			protocolRule = this.mappingObject.getProtocolType();

			switch(protocolRule)
			{
			case PROTOCOL_J1939:
				this.protocolRules = new J1939ProtocolRules();
				break;
			case PROTOCOL_FREESTYLE:
				this.protocolRules = new CANFreestyleProtocolRules();
				break;
			case PROTOCOL_CANOPEN:
				this.protocolRules = new CANopenProtocolRules();
				break;
			default:
				System.err.println("VCMTableModel::setProtocolRules() => ERROR: Unknown ProtocolType (" + protocolRule + ")");
				this.protocolRules = null;
				returnValue = false;
				break;
			}
		}

		// Guards setLength, because the rules are null whenever returnValue is false.
		if (returnValue)
		{
			this.protocolRules.setLength(this.mappingObject.getMappingLength());
		}
		return returnValue;
	}

	/**
	 * Returns the ProtocolType of the MappingObject
	 * @return protocol the ProtocolType
	 */
	public IProtocolHandler.ProtocolType getProtocolType()
	{
		IProtocolHandler.ProtocolType protocol = IProtocolHandler.ProtocolType.PROTOCOL_UNKNOWN;
		if (this.mappingObject != null)
		{
			protocol = this.mappingObject.getProtocolType();
		}
		return protocol;
	}

	/**
	 * Returns the live selection list, so changes made by the caller alter the selection;
	 * getCopyOfSelectedVariableMapping returns a separate list.
	 */
	public ArrayList<AbstractVariableMapping> getSelectedVariableMapping()
	{
		return this.selectedVarMappings;
	}

	/**
	 * Returns false only without a mapping object. A plain click on an empty cell clears the
	 * selection. A plain click on a mapping makes it the anchor and the only selection, unless it
	 * is already selected, in which case the selection is kept. With multiSelect and an empty
	 * selection, the clicked mapping starts the selection. Otherwise the selection becomes every
	 * mapping whose LSB lies between the anchor and the clicked bit.
	 */
	public boolean setSelectedVariableMapping(int row, int column, boolean multiSelect)
	{
		if (this.mappingObject == null)
		{
			return false;
		}
		AbstractVariableMapping selectedvarMapping = this.mappingObject.getVarMapping(row, column);
		if ((selectedvarMapping == null) && (!multiSelect))
		{
			this.selectedVarMappings.clear();
			this.setVarMappingListWithoutSelected();
			return true; // TODO Multiselect have to empty if there is a gap
		}
		if (!multiSelect)
		{
			this.startBitOfMultiselection = selectedvarMapping.getLsb();
			boolean isSelected = this.isAlreadySelected(selectedvarMapping);
			if (!isSelected)
			{
				this.selectedVarMappings.clear();
				this.selectedVarMappings.add(selectedvarMapping);
			}

		}
		else
		{
			this.isAlreadySelected(selectedvarMapping);
			boolean lastMapping = false;
			if (this.selectedVarMappings.isEmpty())
			{
				if(selectedvarMapping != null)
				{
					this.startBitOfMultiselection = selectedvarMapping.getLsb();
					this.selectedVarMappings.add(selectedvarMapping);
				}
			}
			else
			{
				// try to select all Variable mappings between the selected ones
				int minBit = this.startBitOfMultiselection;
				// The range end is the clicked mapping's LSB, or the cell's bit position when the
				// cell is empty. Example: anchor 1 and a clicked mapping with LSB 17 selects every
				// mapping with LSB 1 to 17; clicking at the anchor bit itself yields an empty
				// selection.
				int maxBit = 0;
				if (selectedvarMapping == null)
				{
					maxBit = AbstractMappingObject.getBitPos(row, column, this.mappingObject.getMappingType());
				}
				else
				{
					maxBit = selectedvarMapping.getLsb();
				}
				this.selectedVarMappings = this.getMappingsBetween(minBit, maxBit);
			}

		}
		this.setVarMappingListWithoutSelected();
		return true;
	}

	/**
	 * Matches by the mappings' equals and returns false when the selection list is null.
	 */
	private boolean isAlreadySelected(AbstractVariableMapping varMapping)
	{
		boolean isSelected = false;
		if (this.selectedVarMappings != null)
		{
			if(this.selectedVarMappings.contains(varMapping))
			{
				isSelected = true;
			}
		}
		return isSelected;
	}

	public boolean isMappingSelected(AbstractVariableMapping tmpVarMap)
	{
		return false;
	}

	/**
	 * Rebuilding after the clear puts every original mapping back into the unselected list.
	 */
	public void clearSelectedVariableMappings()
	{
		this.selectedVarMappings.clear();
		this.setVarMappingListWithoutSelected();
	}

	/**
	 * Shallow copy: a new list holding the same mapping objects, empty if nothing is selected.
	 */
	public ArrayList<AbstractVariableMapping> getCopyOfSelectedVariableMapping()
	{
		ArrayList<AbstractVariableMapping> selectedVarMappingList = new ArrayList<AbstractVariableMapping>();
		if (this.selectedVarMappings != null)
		{
			for (AbstractVariableMapping selectedMapping : this.selectedVarMappings)
			{
				selectedVarMappingList.add(selectedMapping);
			}
		}
		return selectedVarMappingList;
	}

	/**
	 * Rebuilds the list of all mappings that are not selected.
	 */
	private void setVarMappingListWithoutSelected()
	{
		if (this.varMappingsWithoutSelected == null)
		{
			this.varMappingsWithoutSelected = new ArrayList<AbstractVariableMapping>();
		}
		this.varMappingsWithoutSelected.clear();

		if (this.originalVarMappings != null)
		{
			for (AbstractVariableMapping originalVarMapping : this.originalVarMappings)
			{
				this.varMappingsWithoutSelected.add(originalVarMapping);
			}
			if (this.selectedVarMappings != null)
			{
				this.varMappingsWithoutSelected.removeAll(this.selectedVarMappings);
			}
		}
	}

	/**
	 * Shallow copy, so callers cannot change the internal list.
	 */
	public ArrayList<AbstractVariableMapping> getVarMappingListWithoutSelected()
	{
		ArrayList<AbstractVariableMapping> copiedMappingsWithoutSelected = new ArrayList<AbstractVariableMapping>();
		if (this.varMappingsWithoutSelected != null)
		{
			for (AbstractVariableMapping varMapping : this.varMappingsWithoutSelected)
			{
				copiedMappingsWithoutSelected.add(varMapping);
			}
		}
		return copiedMappingsWithoutSelected;
	}

	public ArrayList<AbstractVariableMapping> getCopyOfOriginalVariableMappings()
	{
		ArrayList<AbstractVariableMapping> copyOriginalVarMappingList = new ArrayList<AbstractVariableMapping>();
		if (this.originalVarMappings != null)
		{
			for (AbstractVariableMapping originalMapping : this.originalVarMappings)
			{
				copyOriginalVarMappingList.add(originalMapping);
			}
		}
		return copyOriginalVarMappingList;
	}

	/**
	 * Expects originalVarMappings to be non-null, and clears any previous entries before
	 * refilling.
	 */
	private void fillOriginalHashMap()
	{
		if (this.IdToVarMappingMap == null)
		{
			this.IdToVarMappingMap = new HashMap<Integer, AbstractVariableMapping>();
		}
		else
		{
			this.IdToVarMappingMap.clear();
		}
		for (AbstractVariableMapping originalVarMap : this.originalVarMappings)
		{
			this.IdToVarMappingMap.put(originalVarMap.getID(), originalVarMap);
		}
	}

	/**
	 * Returns null when no map exists or the ID is not present.
	 */
	public AbstractVariableMapping getOriginalMapping(int id)
	{
		AbstractVariableMapping varMapForID = null;
		if (this.IdToVarMappingMap != null)
		{
			varMapForID = this.IdToVarMappingMap.get(id);
		}
		return varMapForID;
	}

	/**
	 * Optionally restarts the color sequence, then colors each mapping of the object; mappings
	 * whose color already passes VCMColorCalculator.isColorCorrect keep it.
	 */
	private void setColorForMappingObject(boolean resetColorIndex)
	{
		if (resetColorIndex)
		{
			VCMColorCalculator.getInstance().resetColorIndex();
		}
		if (this.mappingObject != null)
		{
			for (AbstractVariableMapping varMap : mappingObject.getAllvariableMapping())
			{
				// get Color.
				setColorForMapping(varMap, false);
			}
		}

	}

	/**
	 * A new color is drawn when the current one fails the check or resetColor is set. Mappings in
	 * the "Dummy Variables" group (case ignored) get a constant-style color like real constants.
	 */
	public void setColorForMapping(AbstractVariableMapping varMapping, boolean resetColor)
	{
		if (!VCMColorCalculator.isColorCorrect(varMapping) || resetColor)
		{
			boolean isConstant = varMapping.getIsConstant();
			if(!isConstant)
			{
				if(varMapping.getGroupName().equalsIgnoreCase("Dummy Variables"))
				{
					isConstant = true;
				}
			}
			Color color = VCMColorCalculator.getInstance().getColor(isConstant);
			varMapping.setBackgroundColor(color);
		}
	}

	public void setColorForMapping(ArrayList<AbstractVariableMapping> varMappings, boolean reseColor)
	{
		for (AbstractVariableMapping varMapping : varMappings)
		{
			this.setColorForMapping(varMapping, reseColor);
		}
	}

	/**
	 * Requires both a mapping object and protocol rules when updateProperties is true.
	 */
	public void updateOriginalMappingObject(boolean updateProperties)
	{
		//If updateProperties is true, the MappingObject will take the length property of the current ProtocolRules,
		//which are calculated when some single actions are done
		if (updateProperties)
		{
			this.mappingObject.setMappingLength(this.protocolRules.getLength(true));
		}
	}

	/**
	 * Mappings are removed by ID in the mapping object, and the selection is emptied.
	 */
	public void removeVariableMappings(ArrayList<AbstractVariableMapping> variableMappingsToRemove)
	{
		this.mappingObject.removeVarMappingsByID(variableMappingsToRemove);
		this.selectedVarMappings = new ArrayList<AbstractVariableMapping>();
		this.setVarMappingListWithoutSelected();
	}

	/**
	 * is used if you edit mappings
	 * sets the current ProtocolRules to the mappingObject.
	 * @param updateSelectedVarMappings
	 * @param updateNormalVarMappngs
	 */
	public void updateOriginalMappingObject(ArrayList<AbstractVariableMapping> updateSelectedVarMappings, ArrayList<AbstractVariableMapping> updateNormalVarMappngs)
	{
		ArrayList<AbstractVariableMapping> mappingsToAdd = new ArrayList<AbstractVariableMapping>();
		if ((updateSelectedVarMappings != null) && (updateNormalVarMappngs != null))
		{
			mappingsToAdd.addAll(updateNormalVarMappngs);
			mappingsToAdd.addAll(updateSelectedVarMappings);
			this.mappingObject.replaceVariableMappings(mappingsToAdd);
			this.selectedVarMappings = updateSelectedVarMappings;
		}
		else if (updateSelectedVarMappings != null)
		{
			this.mappingObject.replaceVariableMappings(updateSelectedVarMappings);
			this.selectedVarMappings = updateSelectedVarMappings;
		}
		this.mappingObject.setMappingLength(this.protocolRules.getLength(true));

		this.originalVarMappings = this.mappingObject.getAllvariableMapping();
		this.fillOriginalHashMap();
	}

	public void sortVariableMappings()
	{
		this.mappingObject.sortVaribleMappings();
	}

	/**
	 * Returns null when the mapping object places nothing; otherwise the new mapping is colored,
	 * and listeners are notified in both cases.
	 */
	public AbstractVariableMapping addVariableMapping(Variable variable, int startPosition)
	{
		AbstractVariableMapping newVarMapping = this.mappingObject.addVariableMappingAtPostion(startPosition, variable);
		if (newVarMapping != null)
		{
			this.setColorForMapping(newVarMapping, false);
		}
		else
		{
			newVarMapping = null;
		}
		this.fireTableDataChanged();

		return newVarMapping;
	}

	/**
	 * Inclusive range on LSB only, so a mapping starting outside the range is excluded even if its
	 * bits overlap it. Arguments may come in either order: (17, 1) is searched as 1 to 17.
	 * Negative bounds, equal bounds or no mappings give an empty list. The result keeps the order
	 * of originalVarMappings.
	 */
	public ArrayList<AbstractVariableMapping> getMappingsBetween(int minBit, int maxBit)
	{
		ArrayList<AbstractVariableMapping> mappingsInRange = new ArrayList<AbstractVariableMapping>();
		if ((minBit < 0) || (maxBit < 0))
		{
			return mappingsInRange;
		}
		if ((originalVarMappings == null) || originalVarMappings.isEmpty())
		{
			return mappingsInRange;
		}
		int tmpMinBit = minBit;
		int tmpMaxBit = maxBit;
		if (minBit > maxBit)
		{
			// args are reversed order
			tmpMinBit = maxBit;
			tmpMaxBit = minBit;
		}
		else if (minBit == maxBit)
		{
			System.err.println("AbstractMappingObject::getMappingsBetween() => ERROR: MIN and MAX bit are equal");
			return mappingsInRange;
		}

		Iterator<AbstractVariableMapping> varMappingIt = originalVarMappings.iterator();
		while (varMappingIt.hasNext())
		{
			AbstractVariableMapping varMapping = varMappingIt.next();
			if ((varMapping.getLsb() >= tmpMinBit) && (varMapping.getLsb() <= tmpMaxBit))
			{
				mappingsInRange.add(varMapping);
			}
		}
		return mappingsInRange;
	}

	/**
	 * Reports true when no mapping object is set.
	 */
	public boolean isFullMapped()
	{
		boolean isFullMapped = true;
		if (this.mappingObject != null)
		{
			isFullMapped = this.mappingObject.isFullMapped();
		}
		return isFullMapped;
	}

	/**
	 * Bit positions start at 1, matching isDropPositionInValidRange, which rejects 0.
	 */
	public boolean isVariableMappingAtFirstBit(AbstractVariableMapping varMapping)
	{
		boolean isFirstBit = false;
		if (varMapping.getLsb() == 1)
		{
			isFirstBit = true;
		}
		return isFirstBit;
	}

	/**
	 * Compares the MSB with protocolRules.getLength(false), so the rules must be set.
	 */
	public boolean isLastVariableMapping(AbstractVariableMapping varMapping)
	{
		boolean isLastBit = false;
		if (varMapping.getMsb() == this.protocolRules.getLength(false))
		{
			isLastBit = true;
		}
		return isLastBit;
	}

	/**
	 * Returns -1 without a mapping object; otherwise it checks against the original mappings.
	 */
	public int gapSize(int startBit)
	{
		int gapSize = -1;
		if (this.mappingObject != null)
		{
			gapSize = this.gapSize(startBit, this.originalVarMappings);
		}
		return gapSize;
	}

	/**
	 * Returns -1 for a null or empty list, and 0 when a mapping covers startBit. Otherwise it
	 * returns the distance to the next mapping's LSB or to the rules length. Example: startBit 5
	 * with the next mapping at LSB 9 gives 4; with no later mapping and a length of 64 it gives
	 * 59.
	 */
	public int gapSize(int startBit, ArrayList<AbstractVariableMapping> varList)
	{
		int gapSize = -1;
		boolean isGap = true;
		if ((varList != null) && !varList.isEmpty())
		{
			Iterator<AbstractVariableMapping> varIt = varList.iterator();
			while (varIt.hasNext())
			{
				AbstractVariableMapping varMapping = varIt.next();
				if (varMapping.containsBitNumber(startBit))
				{
					isGap = false;
					gapSize = 0;
					break;
				}
			}
			if (isGap)
			{
				AbstractVariableMapping firstVarMapAfterBit = HelpList.getFirstVariableMappingAfterBit(startBit, varList);
				if (firstVarMapAfterBit != null)
				{
					gapSize = firstVarMapAfterBit.getLsb() - startBit;
				}
				else
				{
					gapSize = this.protocolRules.getLength(false) - startBit;
				}

			}
		}
		return gapSize;
	}

	/**
	 * Valid positions run from 1 to getLength(false) inclusive; without rules every position is
	 * invalid.
	 */
	public boolean isDropPositionInValidRange(int dropPosition)
	{
		boolean isValid = false;
		if (protocolRules != null)
		{
			if ((dropPosition > 0) && (dropPosition <= protocolRules.getLength(false)))
			{
				isValid = true;
			}
		}
		return isValid;
	}

	/**
	 * Restarts the color sequence and forces a new color on every original mapping, then asks the
	 * updater to refresh the table if one is set.
	 */
	public void resetColors()
	{
		VCMColorCalculator.getInstance().resetColorIndex();
		this.setColorForMapping(this.originalVarMappings, true);
		if (this.tableUpdater != null)
		{
			this.tableUpdater.updateTableFromVCMModel();
		}
	}

	/**
	 * Delegates removal to the updater; nothing happens when none is set.
	 */
	public void deleteSelectedVariables()
	{
		if (this.tableUpdater != null)
		{
			this.tableUpdater.removeSelectedVariables();
		}
	}

	/**
	 * Returns -1 when no protocol rules are set.
	 */
	public int getMappingLength()
	{
		int mappingLength = -1;
		if (this.protocolRules != null)
		{
			mappingLength = this.protocolRules.getLength(false);
		}
		return mappingLength;
	}

	public void setMappingLengthLineDragged(boolean isDragged)
	{
		this.mappingLengthLineDragged = isDragged;
	}

	public boolean isMappingLengthLineDragged()
	{
		return this.mappingLengthLineDragged;
	}

	/**
	 * Moves the mapping length limit to the given position (eight bits per step).
	 * Fails if the current mappings do not fit into the new length.
	 */
	public boolean setMappingLengthLinePosition(int newPos)
	{
		boolean newLengthOK = false;
		int newLimitBytePos = newPos*8;
		newLengthOK = false;
		int currentMappingLength = this.mappingObject.getCurrentVariableMappingLength(false);
		if (currentMappingLength == 0)
		{
			newLengthOK = true;
		}
		else if (currentMappingLength <= newLimitBytePos)
		{
			newLengthOK = true;
		}
		if (newLengthOK)
		{
			protocolRules.setLength(newLimitBytePos);
			this.createColumnHeader(getColumnCount());
			this.updateOriginalMappingObject(true);
		}
		return newLengthOK;
	}

	/**
	 * Passes the point's x and y in that order to the mapping object and returns null without one.
	 */
	public AbstractVariableMapping getVariableMappingByPVCMoint(Point newLocation)
	{
		AbstractVariableMapping varMapping = null;
		if (this.mappingObject != null)
		{
			varMapping = this.mappingObject.getSelectedVarMapping(newLocation.x, newLocation.y);
		}
		return varMapping;
	}

	/**
	 * Selects the mapping at the start bit of the last selection.
	 */
	public void updateSelectedVariableMapping()
	{
		this.selectedVarMappings.clear();
		this.selectedVarMappings.add(this.mappingObject.getVariableMappingAtPosition(startBitOfMultiselection));
	}
}
