/*
 * Table model over an ECUInfo that shows its name parameters as a fixed grid of ten rows and four
 * columns: parameter name, bit length, name value and mask value. Reads go straight to the
 * ECUInfo. A write to the value or mask column parses the entry, stores it in the ECUInfo and
 * pushes the recomputed name or mask bytes into the owning J1939ECUNameDlg's text fields. Column
 * headers are localized through the module bundle, with the English labels as keys.
 */
package org.dorvavik.protocol.j1939;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

import org.openide.util.NbBundle;

/**
 * Class Name Table Model.
 */
public class J1939ECUNameTableModel extends AbstractTableModel implements TableModelListener
{
	public static int PARAM_NAME_COL = 0;
	public static int LENGTH_NAME_COL = 1;
	public static int VALUE_NAME_COL = 2;
	public static int MASK_NAME_COL = 3;
	private final String[] arrColoumnName = {"PARAMETER", "LENGTH", "VALUE", "MASK"};
	private final ECUInfo dmECUInfo;
	/**
	 * These hold the same indices as VALUE_NAME_COL and MASK_NAME_COL; setValueAt and tableChanged
	 * dispatch on them.
	 */
	private final int NAME_COL = 2;
	private final int MASK_COL = 3;
	private final int typeID;
	private int ID;
	private int parentID;
	private int grandParentID;
	private final ResourceBundle bundle;
	private boolean enableTable;
	private final J1939ECUNameDlg uIConfECUNAMEDlg;

	/**
	 * Constructor
	 *
	 * @param dmECUInfo        - ECUInfo
	 * @param typeID           - int
	 * @param eventTableState  - boolean
	 * @param uIConfECUNAMEDlg - J1939ECUNameDlg
	 */
	public J1939ECUNameTableModel(final ECUInfo dmECUInfo, final int typeID, final boolean eventTableState,
			final J1939ECUNameDlg uIConfECUNAMEDlg)
	{
		this.dmECUInfo = dmECUInfo;
		this.typeID = typeID;
		bundle = NbBundle.getBundle("org/dorvavik/protocol/j1939/Bundle");
		this.uIConfECUNAMEDlg = uIConfECUNAMEDlg;

		// Update the ECUInfo Object for Value and mask
		setValueAt(this.dmECUInfo.getNameParam(0), 0, 2);
		setValueAt(this.dmECUInfo.getMaskParam(0), 0, 3);
	}

	@Override
	public int getColumnCount()
	{
		final int columnCount = arrColoumnName.length;
		return columnCount;
	}

	@Override
	public String getColumnName(final int colIndex)
	{
		final String columnName = arrColoumnName[colIndex];
		return (bundle.getString(columnName));
	}

	@Override
	public int getRowCount()
	{
		final int rowCount = 10;
		return rowCount;
	}

	@Override
	public Object getValueAt(final int row, final int col)
	{
		// Columns 0 and 1 come from the ECU's parameter table; any column above 2, including 3, is
		// read as the mask.
		if ((col <= 1) && (col >= 0))
		{
			return dmECUInfo.getParamTableData(row, col);
		}
		else if (col == 2)
		{
			return dmECUInfo.getNameParam(row);
		}
		else
		{
			return dmECUInfo.getMaskParam(row);
		}
	}

	@Override
	public boolean isCellEditable(final int row, final int col)
	{
		if ((col == PARAM_NAME_COL) || (col == LENGTH_NAME_COL))
		{
			return false;
		}
		// Row 5's value is the reserved field and cannot be edited, but its mask still can.
		if ((row == 5) && (col == VALUE_NAME_COL))
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	@Override
	public void setValueAt(final Object value, final int row, final int col)
	{
		if (col == NAME_COL)
		{
			if (null != value)
			{
				// The entry is parsed as a base-10 integer, and upper-casing leaves decimal digits
				// unchanged; non-decimal text throws NumberFormatException before anything is
				// stored. The new bytes go to both the name fields and the ADDR name fields.
				dmECUInfo.setNameParam(row, Integer.parseInt(value.toString().toUpperCase()));
				uIConfECUNAMEDlg.updateNameByteTextFields(dmECUInfo.getNameBytes());
				uIConfECUNAMEDlg.updateADDRNameByteTextFields(dmECUInfo.getNameBytes());
			}
			else
			{
				// A null entry leaves the ECU unchanged and shows an error dialog over the focused
				// window.
				final Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
				JOptionPane.showMessageDialog(win, "Please enter a value in the Value (Hex) field", "J1939 Ecu Name",
						JOptionPane.ERROR_MESSAGE);
			}
		}
		else if (col == MASK_COL)
		{
			if (null != value)
			{
				dmECUInfo.setMaskParam(row, Integer.parseInt(value.toString().toUpperCase()));
				uIConfECUNAMEDlg.updateMaskByteTextFields(dmECUInfo.getMaskBytes());
				uIConfECUNAMEDlg.updateADDRMaskByteTextFields(dmECUInfo.getMaskBytes());
			}
			else
			{
				final Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
				JOptionPane.showMessageDialog(win, "Please enter a value in the Mask (Hex) field", "J1939 Ecu Name",
						JOptionPane.ERROR_MESSAGE);
			}
		}
		// Fires for every column, including after a rejected null, so the view repaints the cell
		// from the value stored in the ECU.
		fireTableCellUpdated(row, col);
	}

	@Override
	public void tableChanged(TableModelEvent e)
	{
		// Refreshes only the main name or mask byte fields, not the ADDR ones; other columns and
		// whole-table events (column -1) are ignored.
		int column = e.getColumn();

		if (column == NAME_COL)
		{
			uIConfECUNAMEDlg.updateNameByteTextFields(dmECUInfo.getNameBytes());
		}
		else if (column == MASK_COL)
		{
			uIConfECUNAMEDlg.updateMaskByteTextFields(dmECUInfo.getMaskBytes());
		}
	}

	/**
	 * set the Event Table Status
	 *
	 * @param eventTableState - boolean
	 */
	void setEventTableState(boolean eventTableState)
	{
		enableTable = eventTableState;
	}
}
