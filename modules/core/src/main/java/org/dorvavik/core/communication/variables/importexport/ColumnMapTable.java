/*
 * Table that maps each property in a fixed list of variable property names to one of the labels
 * "Column A" to "Column Z". The constructor builds both lists, pairs them row by row into
 * ListOfVariableProperties entries and then installs the inner model, which reads and writes those
 * entries directly. Only the second column is editable, through a combo box listing the column
 * labels, and callers read the resulting mapping from getPropertiesList.
 */
package org.dorvavik.core.communication.variables.importexport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.openide.util.NbBundle;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.project.editor.ComboBoxEditor;

public class ColumnMapTable extends JTable {
	// Holds the list of Column names ("Column A" to "Column Z")
	private List<String> listOfColumns = null;
	// Holds the List of Variable property names
	private final List<String> listOfVariableProperties = new ArrayList<>();
	// Holds the list of variable properties
	private final List<ListOfVariableProperties> listOfProperties = new ArrayList<>();
	// Holds the key to retrieve the text from the "Bundle.properties" file
	private final ResourceBundle bundle = 
    		NbBundle.getBundle("org/dorvavik/core/communication/variables/importexport/Bundle");
	// Flag for the default column setting
	private final boolean isDefaultColumnSetting = false;

	/**
	 * Constructor
	 */
	public ColumnMapTable(boolean isDefaultColumnSetting) {
		// Both name lists must be filled before the pairing loop, since it indexes listOfColumns
		// with the property counter.
		addVariablePropertiesName();
		addColumnsName(isDefaultColumnSetting);

		// Set the row height of the import table. So that combobox would fit in the row height
		setRowHeight(25);

		// Default pairing is by position: "Name" gets "Column A", "Index" gets "Column B", on to
		// "ECU Variable SubIndex" with "Column Q". The 17 properties fit within the 26 labels;
		// more than 26 properties would make get(counter) throw.
		for (int counter = 0; counter < listOfVariableProperties.size(); counter++) {
			ListOfVariableProperties varProperty = new ListOfVariableProperties();
			varProperty.setVariablePropertyName(listOfVariableProperties.get(counter));
			varProperty.setColumnName(listOfColumns.get(counter));

			listOfProperties.add(varProperty);
		}

		// Set last, because the model's row count comes from listOfProperties, which is already
		// filled when the table first reads it.
		setModel(new ColumnMapTableModel());
	}

	/**
	 * Add variable properties name
	 */
	private void addVariablePropertiesName() {
		// The order here fixes the row order in the table and the default column each property is
		// paired with.
		listOfVariableProperties.add("Name");
		listOfVariableProperties.add("Index");
		listOfVariableProperties.add("SubIndex");
		listOfVariableProperties.add("Owner");
		listOfVariableProperties.add("Group Name");
		listOfVariableProperties.add("Description");
		listOfVariableProperties.add("Data Type");
		listOfVariableProperties.add("Maximum Length(in bits)");
		listOfVariableProperties.add("Access Type");
		listOfVariableProperties.add("Minimum Value");
		listOfVariableProperties.add("Maximum Value");
		listOfVariableProperties.add("Default Value");
		listOfVariableProperties.add("Initialize Value As Invalid");
		listOfVariableProperties.add("Remanent");
		listOfVariableProperties.add("Force Writing");
		listOfVariableProperties.add("ECU Variable Index");
		listOfVariableProperties.add("ECU Variable SubIndex");
		
	}
	
	/**
	 * Add columns name
	 */
	private void addColumnsName(boolean isDefaultColumnSetting) {
		listOfColumns = new ArrayList<>();

	    if (listOfColumns != null) {
	        // Produces 26 labels, for example 'A' gives "Column A"; the contains check skips a
	        // label already in the list.
	        for (char alphabet = 'A'; alphabet <= 'Z'; alphabet++) {
	            String colName = "Column " +Character.toString(alphabet);
	            if (!listOfColumns.contains(colName)) {
	                listOfColumns.add(colName.trim());
	            }
	        }
	    }
	}

	@Override
	public TableCellRenderer getCellRenderer(int rowIndex, int colIndex) {
		DefaultTableCellRenderer defaultCellRenderer = new DefaultTableCellRenderer();
		ComboBoxEditor columnListComBoxRenderer = new ComboBoxEditor();
		DmInputOption inOption;
		// Matched by header text rather than index, so the combo box stays on the column list
		// column even if the user reorders columns. A new renderer and option list are built on
		// every call.
		if (bundle.getString("Column_list").equals(getColumnName(colIndex))) {
			Vector<DmInputOption> macroValues = new Vector<>();
			for (int index = 0; index < listOfColumns.size(); index++) {
				inOption = new DmInputOption(listOfColumns.get(index), listOfColumns.get(index));
				macroValues.add(inOption);
			}
			columnListComBoxRenderer.setInputOptions(macroValues);
			return columnListComBoxRenderer;
		}
		return defaultCellRenderer;
	}

	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		ComboBoxEditor columnListCmbEditor = new ComboBoxEditor();
		DmInputOption inOption;
		if (bundle.getString("Column_list").equals(getColumnName(column))) {
			// Sorts the shared list in place, the same list getColumnList returns; the 26
			// single-letter labels are already in order, so this only changes labels added out of
			// order, such as "Column B", "Column A" becoming A, B.
			Collections.sort(listOfColumns);
			Vector<DmInputOption> macroValues = new Vector<>();
			for (int index = 0; index < listOfColumns.size(); index++) {
				inOption = new DmInputOption(listOfColumns.get(index), listOfColumns.get(index));
				macroValues.add(inOption);
			}
			columnListCmbEditor.setInputOptions(macroValues);
			return columnListCmbEditor;
		}

		// Every other column falls back to JTable's class-based editor; isCellEditable keeps the
		// property column from being edited anyway.
		TableCellEditor defaulteditor = super.getCellEditor(row, column);

		return defaulteditor;
	}

	/**
	 * The Table Model for the column mapping table
	 */
	private class ColumnMapTableModel extends AbstractTableModel {
		/** The columns names of the table */
		String[] columnsName = {bundle.getString("Variable_properties"), bundle.getString("Column_list")};

		@Override
		public int getRowCount() {
			return listOfProperties.size();

		}

		@Override
		public int getColumnCount() {
			return columnsName.length;
		}

		@Override
		public Object getValueAt(int rowIndex, int colIndex) {
			Object returnValue = null;
			// Columns are told apart by comparing with the bundle texts, so the two bundle entries
			// must differ or the second branch is never reached.
			if (getColumnName(colIndex).equals(bundle.getString("Variable_properties"))) {
				returnValue = listOfProperties.get(rowIndex).getVariablePropertyName();
			} else if (getColumnName(colIndex).equals(bundle.getString("Column_list"))) {
				returnValue = listOfProperties.get(rowIndex).getColumnName();
			}
			return returnValue;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int colIndex) {
			if (bundle.getString("Variable_properties").equals(getColumnName(colIndex))) {
				listOfProperties.get(rowIndex).setVariablePropertyName((String) aValue);
			} else if (bundle.getString("Column_list").equals(getColumnName(colIndex))) {
				// Writes into the shared ListOfVariableProperties entry, so the chosen label is
				// visible at once through getPropertiesList.
				listOfProperties.get(rowIndex).setColumnName((String) aValue);
			}
			fireTableCellUpdated(rowIndex, colIndex);
		}

		@Override
		public String getColumnName(int col) {
			return columnsName[col];
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// With only two columns, this lets through just index 1, the column list; property
			// names in column 0 stay read-only.
			if (rowIndex >= 0 && columnIndex > 0) {
				return true;
			}
			return false;
		}
	}

	/**
	 * returns the import variable properties list
	 * 
	 * @return list of variable properties
	 */
	public List<ListOfVariableProperties> getPropertiesList() {
		// Returns the live list, not a copy, so the current mapping can be read after editing;
		// changes made through it are not announced to the model's listeners.
		return listOfProperties;
	}

	public List<String> getColumnList() {
		return listOfColumns;
	}

	/**
	 * This class defines the variable properties
	 */
	public static class ListOfVariableProperties {
		private String variablePropertyName;
		private String columnName;

		/**
		 * Gets the variable property name
		 * 
		 * @return variable property name
		 */
		public String getVariablePropertyName() {
			return variablePropertyName;
		}

		/**
		 * Gets the column name
		 * 
		 * @return column name
		 */
		public String getColumnName() {
			return columnName;
		}

		/**
		 * Sets the variable property name
		 * 
		 * @param variablePropertyValue
		 *            variable property name
		 */
		public void setVariablePropertyName(String variablePropertyValue) {
			variablePropertyName = variablePropertyValue;
		}

		/**
		 * Sets the column name
		 * 
		 * @param columnName
		 *            name of the column
		 */
		public void setColumnName(String columnName) {
			this.columnName = columnName;
		}
	}
}
