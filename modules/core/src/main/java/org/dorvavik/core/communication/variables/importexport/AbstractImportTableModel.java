package org.dorvavik.core.communication.variables.importexport;

import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import org.dorvavik.core.communication.AbstractCommunicationObject;
import org.dorvavik.core.communication.dataImport.IImporExportFileHandler.Mode;
import org.dorvavik.core.communication.dataImport.wizard.data.AbstractWizardObject;
import org.dorvavik.core.communication.dataImport.wizard.interfaces.ITableSelectionListener;

/**
 * Table model based on the AbstractTableModel to handles the table data in the Import Table Window
 */
public abstract class AbstractImportTableModel <T extends AbstractWizardObject<? extends AbstractCommunicationObject>> extends AbstractTableModel {
	
	// The "Import" String which is used as column Header
	public static final String IMPORT = "Import";
	/**
	 * Used in place of IMPORT as the second header when the mode is not Import.
	 */
	public static final String EXPORT = "Export";
	// The "CAN Messages" String which is used as column Header
	public static final String COLUMN_CAN_MESSAGES = "CAN Messages";
	// The "Import" String which is used as column Header
	public String COLUMN_IMPORT = IMPORT;
	// The "Info" String which is used as column Header
	public static final String COLUMN_INFO = "Info";
	// The "Existing ECU Mapping" String which is used as column Header
	public static final String COLUMN_EXISTING_ECU_MAPPING = "Existing ECU Mapping";
	// The "Is this device" String which is used as column Header
	public static final String COLUMN_IS_THIS_DEVICE = "Is this device";
	// Optional columns added by the user, shared by all import table models of the program run
	private static final ArrayList<String> OPTIONAL_COLUMN_LIST = new ArrayList<>();

	/** These Lists hold the different header descriptions, depending on what gets imported. */
	protected ArrayList<String> columnNamesVariableDBC;
	protected ArrayList<String> columnNamesVariable;
	protected ArrayList<String> columnNamesVariableMappingDBC;
	protected ArrayList<String> columnNamesMappingDBC;
	protected ArrayList<String> columnNamesECUDBC;
    /** A List, which contains all visible Columns of the table */
    private final ArrayList<String> columnsList;
	/** List of all variables */
	protected ArrayList<T> wizardObjectList;
	/** Holds listeners checking, when the usesr selects or deselects the import column*/
	protected VetoableChangeListener vetoableChangeListener;
	protected AbstractWizardObject.IImportListener importChangeListener;
	/** A list of selection Listeners which get checked for when user change from selected to deselected */
    protected ArrayList<ITableSelectionListener> selectionListener;

	// The type of table, which is the source of the import table model
	protected VariableImportTyp type;
	// How many conflicts exists for selected rows
    protected int countConflicts;
    // Save which rows are selected currently
	protected int[] selectedRowsInTable;

	// Tells, if the table should show columns for import or export
    protected Mode mode;
    /** Owner name to owner ID */
    protected HashMap<String, Integer> ownerNameToIDMap;
    /** Owner ID to owner name */
    protected HashMap<Integer, String> ownerIDToNameMap;

    /**
     * Starts with no rows and in Import mode.
     */
    public AbstractImportTableModel(VariableImportTyp type) {
        this(new ArrayList<T>(), type, Mode.Import);
    }

	/**
	 * Constructor
	 */
	public AbstractImportTableModel(ArrayList<T> listOfDataElements, VariableImportTyp type, Mode mode) {
		// Rows are copied, so later changes to the caller's list do not reach the table.
		wizardObjectList = new ArrayList<>(listOfDataElements);
		vetoableChangeListener = null;
		importChangeListener = null;
		selectionListener = new ArrayList<>();
		// Must exist before iniTableHeadertLists, which appends the static headers to it.
		columnsList = new ArrayList<>();
		ownerNameToIDMap = new HashMap<>();
        ownerIDToNameMap = new HashMap<>();
        countConflicts = 0;
        this.mode = mode;
        // mode and type must be set before iniTableHeadertLists, which reads both. A null type
        // throws NullPointerException in its switch.
        this.type = type;
        // Prepare the lists, which hold the names of the header of the import table
        iniTableHeadertLists();
		// Add the columns which were added by the user earlier in the program run
        if (OPTIONAL_COLUMN_LIST.size() > 0) {
        	// User-added columns come after the static ones. The list is static, so a column added
        	// in one model also appears in every model constructed later.
        	columnsList.addAll(OPTIONAL_COLUMN_LIST);
        }
	}

	/**
	 * Builds every header set but copies only the one matching type into columnsList. The
	 * Import/Export header is fixed here, at construction.
	 */
	private void iniTableHeadertLists() {
        columnNamesVariableDBC = new ArrayList<>();
        columnNamesVariableDBC.add(COLUMN_INFO);
        if (mode == Mode.Import) {
            columnNamesVariableDBC.add(COLUMN_IMPORT);
        } else {
            columnNamesVariableDBC.add(EXPORT);
        }
        columnNamesVariableDBC.add("Group Name");
        columnNamesVariableDBC.add("Name");
        columnNamesVariableDBC.add("Maximum Length(in bits)");
        columnNamesVariableDBC.add("Index");
        columnNamesVariableDBC.add("SubIndex");
        columnNamesVariableDBC.add("Owner");
        columnNamesVariableDBC.add(COLUMN_CAN_MESSAGES);

		 columnNamesVariable = new ArrayList<>();
		 columnNamesVariable.add(COLUMN_INFO);
        if (mode == Mode.Import) {
            columnNamesVariable.add(COLUMN_IMPORT);
        } else {
            columnNamesVariable.add(EXPORT);
        }
		columnNamesVariable.add("Group Name");
		columnNamesVariable.add("Name");
		columnNamesVariable.add("Maximum Length(in bits)");
		columnNamesVariable.add("Index");
		columnNamesVariable.add("SubIndex");
		columnNamesVariable.add("Owner");

		columnNamesVariableMappingDBC = new ArrayList<>();
		columnNamesVariableMappingDBC.add(COLUMN_INFO);
        if (mode == Mode.Import) {
            columnNamesVariableMappingDBC.add(COLUMN_IMPORT);
        } else {
            columnNamesVariableMappingDBC.add(EXPORT);
        }
		columnNamesVariableMappingDBC.add("StartByte");
		columnNamesVariableMappingDBC.add("StartBit");
		columnNamesVariableMappingDBC.add("Name");
		columnNamesVariableMappingDBC.add("Maximum Length(in bits)");
		columnNamesVariableMappingDBC.add("Index");
		columnNamesVariableMappingDBC.add("SubIndex");
		columnNamesVariableMappingDBC.add("Owner");
		columnNamesVariableMappingDBC.add(COLUMN_CAN_MESSAGES);

		columnNamesMappingDBC = new ArrayList<>();
		columnNamesMappingDBC.add(COLUMN_INFO);
        if (mode == Mode.Import) {
            columnNamesMappingDBC.add(COLUMN_IMPORT);
        } else {
            columnNamesMappingDBC.add(EXPORT);
        }
		columnNamesMappingDBC.add("Name");
		columnNamesMappingDBC.add("Type");
		columnNamesMappingDBC.add("Maximum Length(in bytes)");
		columnNamesMappingDBC.add("Owner");

		// The ECU header set has no Info column, so column positions differ from the other sets.
		columnNamesECUDBC = new ArrayList<>();
        if (mode == Mode.Import) {
            columnNamesECUDBC.add(COLUMN_IMPORT);
        } else {
            columnNamesECUDBC.add(EXPORT);
        }
		columnNamesECUDBC.add("Name");
		columnNamesECUDBC.add(COLUMN_EXISTING_ECU_MAPPING);

		switch (type) {
    		case Variable_Mapping_Import_DBC:
    			// Add All static columns, which can get imported from the DBC file. Optional column can be added by user
    			columnsList.addAll(columnNamesVariableMappingDBC);
    			break;
            case Mapping_Import_DBC:
                // Add All static columns, which can get imported from the DBC file. Optional column can be added by user
                columnsList.addAll(columnNamesMappingDBC);
                break;
            case ECU_Import_DBC:
                // Add All static columns, which can get imported from the DBC file. Optional column can be added by user
                columnsList.addAll(columnNamesECUDBC);
                break;
			case Variable_Import:
					// Add All static columns, which should get displayed. Optional column can be added by user
					columnsList.addAll(columnNamesVariable);
					break;
			// Also covers Variable_Import_DBC, which has no case of its own.
			default:
					// Add All static columns, which should get displayed. Optional column can be added by user
					columnsList.addAll(columnNamesVariableDBC);
					break;
		}
	}

    /**
     * Only stores the mode. Headers already built keep the Import/Export column chosen at
     * construction.
     */
    public void setMode(Mode mode) {
                this.mode = mode;
            }

	/**
	 * Returns the whole variable list of the import table
	 * @return list of all wizard objects of this import table model
	 */
	public ArrayList<T> getAllObjects() {
		// Returns the internal list. Changes made through it fire no table events and do not
		// update the conflict count.
		return wizardObjectList;
	}
	
	public VariableImportTyp getType() {
		return type;
	}
	
	public VetoableChangeListener getVetoableChangeListener() {
		return vetoableChangeListener;
	}

	/**
	 * Does nothing until a vetoable listener has been assigned. Otherwise it registers that
	 * listener on the communication object of every current row.
	 */
	protected void addVetoableChangeListener() {
		if (vetoableChangeListener != null) {
			for (AbstractWizardObject<? extends AbstractCommunicationObject> wizardObj : wizardObjectList) {
				wizardObj.getCommunicationObject().addVetoableChangeListener(vetoableChangeListener);
			}
		}
	}
	
	protected void addImportChangeListener() {
	    if (importChangeListener != null) {
            for (AbstractWizardObject<? extends AbstractCommunicationObject> wizardObj : wizardObjectList) {
                wizardObj.setImportListener(importChangeListener);
            }
        }
	}
	
	/**
     * Sets the given list as the datamodel for the table
	 * @param listOfObjects the datamodel for this table
	 */
	public void setObjectList(List<T> listOfObjects) {
	    // The list is cleared before copying. Passing the list from getAllObjects() therefore
	    // leaves the table empty.
	    wizardObjectList.clear();
	    wizardObjectList.addAll(listOfObjects);
		addVetoableChangeListener();
		addImportChangeListener();
		// Goes through the override below, so the conflict count is recalculated for the new rows.
		fireTableDataChanged();
	}
	
	/**
	 * Get the row object of the given row index
	 * @param rowIndex Index of the row
	 * @return The row object of the given row index
	 */
	public T getObject(int rowIndex) {
	    // rowIndex is a model index. Values outside 0..getRowCount()-1 throw
	    // IndexOutOfBoundsException.
	    return wizardObjectList.get(rowIndex);
	}
	
    /**
     * Find the data row, for the given variable name.
     * @param variableName The variable name in the row
     * @return The data row or null if variable could not be found
     */
	public T getObject(String variableName) {
	    T resultObj = null;
	    
	    // Go thru all import variables and find var with right name
	    for (T currentObj : wizardObjectList) {
	        // Returns the first row whose name equals the argument exactly. A null argument
	        // returns null, because no name equals null.
	        if (currentObj.getName().equals(variableName)) {
	            resultObj = currentObj;
	            break;
	        }
	    }
	    
	    return resultObj;
	}
	
	/**
	 * Get the row (index) of the given object
	 * @param object Object for which the row is needed 
	 * @return The (index) row of the given object (-1 if the object is not part of the model data) 
	 */
	public int getRowOfVariable(T object) {
	    int rowIndex = -1;
	    int counter = 0;
	    
	    for (T currentObj : wizardObjectList) {
	        // Compares by identity, so an equal but different object yields -1.
	        if (currentObj == object) {
	            rowIndex = counter;
	            break;
	        }
	        counter++;
	    }
	    
	    return rowIndex;
	}
	
	/**
	 * Gets selected Objects
	 * @return selected objects
	 */
	public ArrayList<T> getAllSelectedObjects() {
		ArrayList<T> resultList = new ArrayList<>();
		
		for (T wizardObject : wizardObjectList) {
			if (wizardObject.isSelected()) {
				resultList.add(wizardObject);
			}
		}
		
		return resultList;
	}

    /**
     * This method returns true if all variables are selected. Variables which can not be imported or exported are ignored
     *
     * @param rowArray Array with row indexes
     * @return boolean
     */
    public boolean isAllSelected(int[] rowArray) {
        // An empty array returns true. Indices are model rows.
        boolean isAllRowsSelected = true;
        T wizardObject;
        for (int rowIndex = 0; rowIndex < rowArray.length; rowIndex++) {
            wizardObject = wizardObjectList.get(rowArray[rowIndex]);
            isAllRowsSelected = wizardObject.isSelected();
			if (!isAllRowsSelected) {
				// An unselected row that cannot be imported or exported is ignored. For example,
				// rows {0,1,2} where only row 1 is unselected and not importable give true. An
				// unselected importable row stops the loop with false.
				if (!wizardObject.canImportExport()) {
					isAllRowsSelected = true;
				} else {
					break;
				}
			}
        }

        return isAllRowsSelected;
    }

	public HashMap<String, Integer> getOwnerIDMap() {
		return ownerNameToIDMap;
	}

	public void setOwnerIDMap(HashMap<String, Integer> ownerIDMap) {
		if (ownerIDMap == null) {
			ownerIDToNameMap.clear();
			ownerIDToNameMap.clear();
		}else{
			// The given map is kept by reference, not copied.
			ownerNameToIDMap = ownerIDMap;
		}

		if (ownerIDMap != null) {
			ownerIDToNameMap.clear();
			// Rebuilds the reverse lookup. If two names share an ID, the name iterated last wins.
			for(Map.Entry<String, Integer> ownerEntry : ownerIDMap.entrySet()) {
				ownerIDToNameMap.put(ownerEntry.getValue(), ownerEntry.getKey());
			}
		}
	}

	public String getOwnerName(int id) {
		// An unknown ID yields an empty string, never null.
		String name = "";
		if (ownerIDToNameMap != null && !ownerIDToNameMap.isEmpty()) {
			if (ownerIDToNameMap.containsKey(id)) {
				name = ownerIDToNameMap.get(id);
			}
		}

		return name;
	}

    /**
     * Add a selection listener, which gets called each time, the selection gets changed
     * Pay attention, that the listener gets removed again, once you no longer need it!
     * @param listener the listener to add
     * @return true if listener gets added
     */
    public boolean addSelectionListener(ITableSelectionListener listener) {
        // The list allows duplicates, so a listener added twice is held twice. Each remove call
        // drops one occurrence.
        return selectionListener.add(listener);
    }

	/**
	 * Remove a selection listener, which gets called each time, the selection gets changed
	 * Pay attention, that the listener gets removed again, once you no longer need it!
	 * @param listener the listener to remove
	 * @return true if listener gets removed
	 */
	public boolean removeSelectionListener(ITableSelectionListener listener) {
		return selectionListener.remove(listener);
	}

	@Override
	public int getRowCount() {
		return wizardObjectList.size();
	}

	@Override
	public int getColumnCount() {
		return columnsList.size();
	}

	@Override
	public String getColumnName(int columnIndex) {
		return columnsList.get(columnIndex);
	}

    @Override
    public void fireTableDataChanged() {
        // The count is refreshed before listeners are notified, so they read the current value
        // from getCountConflicts.
        updateConflictCount();
        fireTableChanged(new TableModelEvent(this));
    }

    /**
     * Counts, how many conflicts exists within the wizard objects, which are selected
     */
    public void updateConflictCount() {
        // Only selected rows count. For example, selected rows with 2 and 3 conflicts plus an
        // unselected row with 5 give 5.
        countConflicts = 0;
        for (T wizardObject : wizardObjectList) {
            if (wizardObject.isSelected()) {
                countConflicts = countConflicts + wizardObject.getConflictsCount();
            }
        }
    }

    /**
     * If any rows of the actual table data are selected, this method returns, how many conflicts where found,
     * while checking the selected data
     * 
     * @return number of conflicts of the selected rows
     */
    public int getCountConflicts() {
    	// Reflects the last updateConflictCount. Selection changes made without firing a data
    	// change leave it stale.
    	return countConflicts;
    }

    /**
     * Adds an Column to the table model
     * @param columnName
     * Name of the column to be shown in the table header
     */
    public void addColumn(String columnName) {
    	// A name already present is not added again. The structure event is fired either way, and
    	// the name is recorded for models created later.
    	if (!columnsList.contains(columnName)) {
    		columnsList.add(columnName);
    	}

		fireTableStructureChanged();

    	if (!OPTIONAL_COLUMN_LIST.contains(columnName)) {
    		OPTIONAL_COLUMN_LIST.add(columnName);
    	}
    }

    /**
     * Removes an Column from the table model
     * @param columnName
     * Name of the column to be removed from the header
     */
    public void removeColumn(String columnName) {
    	// Removes the column from this model and from the shared list. Other models that already
    	// exist keep the column.
    	columnsList.remove(columnName);
		fireTableStructureChanged();
		OPTIONAL_COLUMN_LIST.remove(columnName);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
    	// Chosen by header name. The row sorter and default renderers use this class, so
    	// getValueAt must return Integer or Long values in these columns.
    	Class<?> classToReturn = Object.class;
    	
    	switch (getColumnName(columnIndex)) {
    		case "Maximum Length(in bits)":
			case "Index":	
			case "SubIndex":
					classToReturn = Integer.class;
	    			break;
	    	case "Minimum Value":
			case "Maximum Value":
				case "Default Value":
					classToReturn = Long.class;
					break;
    	}
    	
    	return classToReturn;
    }

	protected abstract void fireSelectionChanged(final ArrayList<T> rows, final boolean select);

	/**
	 * The type of table, which is the source of the import table model
	 */
	public enum VariableImportTyp {
		/**
		 * The order of constants does not matter here, because header selection switches on the
		 * name.
		 */
		Variable_Import,
		Variable_Import_DBC,
		Variable_Mapping_Import_DBC,
        Mapping_Import_DBC,
        ECU_Import_DBC;
	}

	/**
	 * Save which rows are selected currently
	 * @param selectedRowsInTable
	 */
	public void setSelectedRows(int[] selectedRowsInTable) {
	    // The array is stored as given, not copied.
	    this.selectedRowsInTable = selectedRowsInTable;
	}

	protected int getColumnIndex(String columnName) {
        // Returns the position of the first header with that name, or -1 when no header matches.
        int index = -1;
        boolean foundName = false;

        for (String currentColumnName : columnsList) {
            index++;
            if (currentColumnName.equals(columnName)) {
                foundName = true;
                break;
            }
        }

        if (foundName == false) {
            index = -1;
        }

        return index;
    }
}
