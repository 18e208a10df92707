/*
 * Shows and edits, per language, which virtual keyboard the project uses for string input and
 * which for numeric input. The table model reads and writes keyboard IDs directly in the two maps
 * taken from the VKBProperties passed in; rows come from the string map's language keys. The two
 * keyboard columns get a combo-box editor and a combo-box renderer. Both are rebuilt on every call
 * from the project's keyboard pool and filtered by each keyboard's "ObjectDataType".
 * fireTableChanged makes the table re-read columns and rows after outside changes.
 */
package org.dorvavik.core.project.projekt.projektProperties.GUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.openide.util.NbBundle;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.projektProperties.Data.VKBProperties;
import org.dorvavik.core.project.projektdata.DmVirtualKeyboard;

/**
 * Provides a table to display virtual keyboards data for project properties.
 */
public class VKBTable extends JTable {

	/**
	 * Column indices shared by the table and its model; they must match the order of the model's
	 * columnNames array.
	 */
	private static final int LANGUAGE_COLUMN = 0;
	private static final int STRING_VKB_NAME_COLUMN = 1;
	private static final int INTEGER_VKB_NAME_COLUMN = 2;
	private final DmProjekt dmProjekt;
	private final VKBTableModel vkbTableModel;
	private final VKBProperties vkbProperties;

	public VKBTable(DmProjekt dmProjekt, VKBProperties vkbProperties) {
		this.dmProjekt = dmProjekt;
		this.vkbProperties = vkbProperties;

		// The model keeps the two maps it is handed, so setValueAt writes the chosen IDs into the
		// maps of the VKBProperties object this table was built with.
		vkbTableModel = new VKBTableModel(vkbProperties.getStringVKBMap(), vkbProperties.getNumericVKBMap());


		this.setRowHeight(25);
		this.setModel(vkbTableModel);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// The language column is read-only; both keyboard columns, and any other index, count as
		// editable.
		return (column != LANGUAGE_COLUMN);
	}

	@Override
	public TableCellEditor getCellEditor(int row, int column) {

		// Columns other than the two keyboard columns keep the default JTable editor.
		if (column != STRING_VKB_NAME_COLUMN && column != INTEGER_VKB_NAME_COLUMN) {
			return super.getCellEditor(row, column);
		}

		// list all virtual keyboards of the column's data type inside the list box
		List<DmVirtualKeyboard> dmVirtualKeyboards = dmProjekt.getVKBPool().getAllObjects();
		ComboBoxEditor listEditor = new ComboBoxEditor();

		ArrayList<DmInputOption> dmVKBOptions = new ArrayList<DmInputOption>();
		boolean optionAdded = false;
		// Filters the whole pool each time an editor is requested. For example, with keyboards A
		// (String), B (Integer) and C (String), column 1 offers A and C and column 2 offers B. If
		// the pool holds only Integer keyboards, column 1 matches nothing and gets the single
		// "None" entry instead.
		for (int i = 0; i < dmVirtualKeyboards.size(); i++) {
			DmVirtualKeyboard dmVKB = dmVirtualKeyboards.get(i);
			String dataType = ((String) dmVKB.getPropertyValue("ObjectDataType"));
			// Every pooled keyboard needs a non-null "ObjectDataType"; types other than "String"
			// and "Integer" are left out.
			if (dataType.equals("String") && column == STRING_VKB_NAME_COLUMN  ||
				dataType.equals("Integer") && column == INTEGER_VKB_NAME_COLUMN) {
				DmInputOption inputOptions = new DmInputOption(dmVKB.toString(), dmVKB);
				dmVKBOptions.add(inputOptions);
				optionAdded = true;
			}
		}
		// if no vkb is available in the pool add at least the item None
		if (!optionAdded) {
			DmInputOption noneInputOption = new DmInputOption("None", null);
			dmVKBOptions.add(noneInputOption);
		}

		// assign the list box items
		listEditor.setListItems(dmVKBOptions.toArray());


		return listEditor;
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {

		if (column != STRING_VKB_NAME_COLUMN && column != INTEGER_VKB_NAME_COLUMN) {
			return super.getCellRenderer(row, column);
		}

		// list all virtual keyboards of the column's data type inside the list box
		List<DmVirtualKeyboard> dmVirtualKeyboards = dmProjekt.getVKBPool().getAllObjects();
		// Same pool filtering and "None" fallback as getCellEditor, so a cell is shown with the
		// same items that its editor offers.
		ComboBoxRenderer listrenderer = new ComboBoxRenderer();

		ArrayList<DmInputOption> dmVKBOptions = new ArrayList<DmInputOption>();
		boolean optionAdded = false;
		for (int i = 0; i < dmVirtualKeyboards.size(); i++) {
			DmVirtualKeyboard dmVKB = dmVirtualKeyboards.get(i);
			String dataType = ((String) dmVKB.getPropertyValue("ObjectDataType"));
			if (dataType.equals("String") && column == STRING_VKB_NAME_COLUMN  ||
				dataType.equals("Integer") && column == INTEGER_VKB_NAME_COLUMN) {
				DmInputOption inputOptions = new DmInputOption(dmVKB.toString(), dmVKB);
				dmVKBOptions.add(inputOptions);
				optionAdded = true;
			}
		}
		// if no vkb is available in the pool add at least the item None
		if (!optionAdded) {
			DmInputOption noneInputOption = new DmInputOption("None", null);
			dmVKBOptions.add(noneInputOption);
		}

		// assign the list box items
		listrenderer.setListItems(dmVKBOptions.toArray(new DmInputOption[dmVKBOptions.size()]));


		return listrenderer;
	}

	void fireTableChanged() {
		// A structure change makes the JTable drop its cached columns and rows and query the model
		// again.
		vkbTableModel.fireTableStructureChanged();
	}

	class VKBTableModel extends AbstractTableModel {

		private final ResourceBundle bundle = NbBundle.getBundle("org/dorvavik/core/project/projekt/Bundle");

		/**
		 * Field initializers run in source order, so bundle must stay declared above this array,
		 * or getString would be called on a null bundle.
		 */
		private final String[] columnNames = {
			bundle.getString("Language"),
			bundle.getString("VirtualKeyboard"),
			bundle.getString("NumericVirtualKeyboard")
		};

		private final HashMap<String, Integer> stringVKBMap;
		private final HashMap<String, Integer> numericVKBMap;

		VKBTableModel(HashMap<String, Integer> stringVKBMap, HashMap<String, Integer> numericVKBMap) {
			this.stringVKBMap = stringVKBMap;
			this.numericVKBMap = numericVKBMap;
		}

		@Override
		public int getRowCount() {
			// Only the string map sets the row count; the numeric column is looked up by the same
			// row index in the numeric map's key list.
			return (stringVKBMap.size());
		}

		@Override
		public int getColumnCount() {
			return (columnNames.length);
		}

		@Override
		public String getColumnName(int column) {
			return (columnNames[column]);
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {

			// Key lists are rebuilt on every call, so a row index means a position in the maps'
			// current iteration order. setValueAt only puts keys that already exist, which leaves
			// that order, and so each language's row, unchanged.
			ArrayList<String> stringValueList = new ArrayList<String>(stringVKBMap.keySet());
			ArrayList<String> numericValueList = new ArrayList<String>(numericVKBMap.keySet());

			// return language
			if (columnIndex == LANGUAGE_COLUMN) {
				return stringValueList.get(rowIndex);
			}

			// return string virtual keyboard
			if (columnIndex == STRING_VKB_NAME_COLUMN) {
				String langCode = stringValueList.get(rowIndex);
				int vkbID = stringVKBMap.get(langCode);
				DmVirtualKeyboard vkb = dmProjekt.getVirtualKeyboard(vkbID);
				return vkb;
			}

			// return numeric virtualkeyboard
			if (columnIndex == INTEGER_VKB_NAME_COLUMN) {
				String langCode = numericValueList.get(rowIndex);
				int vkbID = numericVKBMap.get(langCode);
				DmVirtualKeyboard vkb = dmProjekt.getVirtualKeyboard(vkbID);
				return vkb;
			}

			// invalid column index
			return null;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

			ArrayList<String> stringValueList = new ArrayList<String>(stringVKBMap.keySet());
			ArrayList<String> numericValueList = new ArrayList<String>(numericVKBMap.keySet());

			// update string virtual keyboard map
			int ID = -1; // No vkb
			if (columnIndex == STRING_VKB_NAME_COLUMN) {
				String langCode = stringValueList.get(rowIndex);
				if (aValue != null) {
					// Any non-null value must be a ContainerObject; only its ID is stored, not the
					// object.
					ID = ((ContainerObject) aValue).getID();
				}
				stringVKBMap.put(langCode, ID);
			}
			// update numeric virtualkeyboard
			else if (columnIndex == INTEGER_VKB_NAME_COLUMN) {
				String langCode = numericValueList.get(rowIndex);
				if (aValue != null) {
					ID = ((ContainerObject) aValue).getID();
				}
				numericVKBMap.put(langCode, ID);
			}
		}
	}
}
