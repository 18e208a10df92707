/*
 * Swing table that shows and edits the name fields of a J1939 ECU in parameter, length, value and
 * mask columns. Renderers and editors are chosen per cell: hex editors for value and mask, a
 * shared searchable combo for the manufacturer code in row 1, and hex editors with state false for
 * the reserved row 5, row 9 and, for terminal ECUs, the masks. A key listener takes over Enter and
 * Tab so editing walks through the value and mask cells and handles row 5 specially. setDmECUInfo
 * must be called before editing, because every editor takes its upper limit from that ECU.
 */
package org.dorvavik.protocol.j1939;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.dorvavik.core.project.editor.HexEditor;
import org.dorvavik.core.project.editor.SearchableComboEditor;

public class J1939ECUNameTable extends JTable implements TableModelListener
{
	/**
	 * Column indices match the column order of J1939ECUNameTableModel: parameter, length, value,
	 * mask.
	 */
	public static int PARAM_NAME_COL = 0;
	public static int LENGTH_NAME_COL = 1;
	public static int VALUE_NAME_COL = 2;
	public static int MASK_NAME_COL = 3;
	/**
	 * setDmECUInfo applies the same 209 value, as a literal, to the parameter column.
	 */
	public static int PARAM_NAME_COL_WIDTH = 209;
	public static int LENGTH_NAME_COL_WIDTH = 75;
	public static int MASK_NAME_COL_WIDTH = 75;
	// Row Selection
	private static boolean isCell5Edited = false;
	/**
	 * Static, so all tables share it; each constructor call overwrites it, and the key listener,
	 * renderer and editor of every table read the latest value.
	 */
	private static boolean isTerminalECU;

	/**
	 * Created lazily from the dialog's manufacturer code list by getCellRenderer or getCellEditor,
	 * then reused as both the renderer and the editor for row 1's value cell.
	 */
	private SearchableComboEditor searchComboEdtr;
	public ECUInfo dmECUInfo;
	private J1939ECUNameDlg dialog;

	/**
	 * Needs a non-null dialog, because the manufacturer combo later reads its code list from it;
	 * isTerminalECU picks one of two keyboard navigation schemes and which cells get state-false
	 * hex editors.
	 */
	public J1939ECUNameTable(final J1939ECUNameDlg dialog, boolean isTerminalECU)
	{
		this.dialog = dialog;
		setRowHeight(30);
		getTableHeader().setReorderingAllowed(false);
		// The header's preferred height is pinned to 30 to match the 30-pixel rows.
		setTableHeader(new JTableHeader(getColumnModel())
		{
			@Override
			public Dimension getPreferredSize()
			{
				Dimension d = super.getPreferredSize();
				d.height = 30;
				return d;
			}
		});

		J1939ECUNameTable.isTerminalECU = isTerminalECU;

		addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent evt)
			{
				int column = getSelectedColumn();
				int row = getSelectedRow();
				int rows = getRowCount();

				// Only Enter and Tab are handled here; other keys keep JTable's default handling.
				if (evt.getKeyCode() == KeyEvent.VK_ENTER || evt.getKeyCode() == KeyEvent.VK_TAB)
				{
					// Terminal layout: both keys move down the value column, and a mask cell goes
					// on to the next row's value cell.
					if (J1939ECUNameTable.isTerminalECU)
					{
						// With ten rows, a key pressed on row 8 sets row to -1, so the move to the
						// next value cell below wraps to row 0.
						if (row == (rows - 2))
						{
							row = -1;
						}
						// Row 4 jumps straight to row 6, which skips the reserved row 5.
						if (row == 4)
						{
							changeSelection(row + 2, VALUE_NAME_COL, false, false);
							editCellAt(row + 2, VALUE_NAME_COL);
						}
						if (column == PARAM_NAME_COL)
						{
							changeSelection(row, VALUE_NAME_COL, false, false);
							editCellAt(row, VALUE_NAME_COL);
						}
						else if (column == LENGTH_NAME_COL)
						{
							changeSelection(row, VALUE_NAME_COL, false, false);
							editCellAt(row, VALUE_NAME_COL);
						}
						else if (column == MASK_NAME_COL && (row != 4))
						{
							changeSelection(row + 1, VALUE_NAME_COL, false, false);
							editCellAt(row + 1, VALUE_NAME_COL);
						}
						else if (column == VALUE_NAME_COL)
						{
							if (row == 4)
							{
								changeSelection(row + 2, VALUE_NAME_COL, false, false);
								editCellAt(row + 2, VALUE_NAME_COL);
							}
							else
							{
								changeSelection(row + 1, VALUE_NAME_COL, false, false);
								editCellAt(row + 1, VALUE_NAME_COL);
								// Leaving row 0 lands on the manufacturer combo in row 1, so its
								// text field takes focus with all its text selected for immediate
								// typing.
								if (row == 0 && searchComboEdtr != null)
								{
									searchComboEdtr.getTextFieldComponent().requestFocus();
									searchComboEdtr.getTextFieldComponent().selectAll();
								}
							}
						}
					}
					else
					{
						// Non-terminal layout: row 5 has no editable value, so it is handled as if
						// its mask cell were selected.
						if (row == 5)
						{
							column = MASK_NAME_COL; // reaching the reserved bits
						}
						if (column == PARAM_NAME_COL)
						{
							changeSelection(row, VALUE_NAME_COL, false, false);
							editCellAt(row, VALUE_NAME_COL);
						}
						else if (column == LENGTH_NAME_COL)
						{
							changeSelection(row, VALUE_NAME_COL, false, false);
							editCellAt(row, VALUE_NAME_COL);
						}
						else if (column == VALUE_NAME_COL)
						{
							// Enter moves from a value cell to the same row's mask; Tab re-edits
							// the value cell.
							if (evt.getKeyCode() == KeyEvent.VK_ENTER)
							{
								changeSelection(row, MASK_NAME_COL, false, false);
								editCellAt(row, MASK_NAME_COL);
							}
							else
							{
								changeSelection(row, VALUE_NAME_COL, false, false);
								editCellAt(row, VALUE_NAME_COL);
							}
						}
						else if (column == MASK_NAME_COL)
						{
							if (evt.getKeyCode() == KeyEvent.VK_ENTER)
							{
								// Enter on the last row's mask wraps around: row -1 makes the next
								// value cell the one in row 0.
								if (row == (rows - 1))
								{
									row = -1;
								}
								// Row 5's mask is entered twice. The first Enter after arriving
								// re-edits it and sets isCell5Edited; the second Enter moves on to
								// row 6's value.
								if (row == 5 && !isCell5Edited)
								{
									changeSelection(row, MASK_NAME_COL, false, false);
									editCellAt(row, MASK_NAME_COL);
									isCell5Edited = true;
								}
								else
								{
									changeSelection(row + 1, VALUE_NAME_COL, false, false);
									editCellAt(row + 1, VALUE_NAME_COL);
								}
							}
							else
							{
								changeSelection(row, MASK_NAME_COL, false, false);
								editCellAt(row, MASK_NAME_COL);
							}
						}

						// Clears the row-5 flag when the handled row is still the last one, so the
						// next pass through row 5 edits its mask twice again.
						if (row >= rows - 1)
						{
							row = 0;
							isCell5Edited = false;
						}
					}

					// Consuming the event stops JTable's own Enter and Tab actions from moving the
					// selection a second time.
					evt.consume();
				}
			}
		});
	}

	/**
	 * Sets the ECUInfo object for the Table
	 *
	 * @param eCUInfo - ECUInfo object
	 */
	public void setDmECUInfo(ECUInfo eCUInfo)
	{
		TableColumn col = getColumnModel().getColumn(PARAM_NAME_COL);
		int width = 209;

		col.setPreferredWidth(width);
		// This must be set before any cell editor is requested, because getCellEditor reads the
		// per-row maximum values from it.
		this.dmECUInfo = eCUInfo;
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column)
	{
		// Row 5's value, row 9's value and, for terminal ECUs, every mask cell get a hex editor
		// with state false; a new one is built on each call.
		if (((row == 5) && (column == VALUE_NAME_COL)) || isTerminalECU && (column == MASK_NAME_COL) || ((column == VALUE_NAME_COL) && (row == 9)))
		{
			HexEditor hexEditor = new HexEditor();
			hexEditor.setState(false);
			return hexEditor;
		}
		else if ((column == VALUE_NAME_COL) && (row == 1))
		{
			// Built only once and shared with getCellEditor, so the renderer and the editor of row
			// 1 are the same component.
			if (searchComboEdtr == null)
			{
				searchComboEdtr = new SearchableComboEditor(this,
						dialog.getManufacturerCode().getListOfManufacturerCodes());
			}
			return searchComboEdtr;
		}else if ((column == VALUE_NAME_COL) || (column == MASK_NAME_COL))
		{
			HexEditor hexEditor = new HexEditor();
			hexEditor.setState(true);
			return hexEditor;
		}
		else
		{
			//TODO set these colors through file
			if (UIManager.getLookAndFeel().getName().equals("Darcula"))
			{
				super.setBackground(Color.DARK_GRAY);
			}
			else
			{
				super.setBackground(Color.lightGray);
			}
			// Parameter and length cells use JTable's default renderer, after the table background
			// is set to dark gray under the Darcula look and feel and to light gray otherwise.
			return super.getCellRenderer(row, column);
		}
	}

	@Override
	public TableCellEditor getCellEditor(int row, int column)
	{
		// Every editor is limited to the range from 0 to the ECU's maximum for this row, so
		// dmECUInfo must already be set or this throws NullPointerException.
		HexEditor hexEditor = new HexEditor();
		hexEditor.setMinimumValue(0L);
		hexEditor.setMaximumValue(dmECUInfo.getMaxValueOfParam(row));
		// && binds tighter than ||, so the terminal check applies only to row 0's value; row 9's
		// value and terminal masks get state false in either layout.
		if ((column == MASK_NAME_COL && isTerminalECU) || (column == VALUE_NAME_COL && (row == 9))
				|| (column == VALUE_NAME_COL && row == 0) && isTerminalECU)
		{
			hexEditor.setState(false);
			return hexEditor;
		}
		else if ((column == VALUE_NAME_COL) && (row == 1))
		{
			if (searchComboEdtr == null)
			{
				searchComboEdtr = new SearchableComboEditor(this,
						dialog.getManufacturerCode().getListOfManufacturerCodes());
			}
			// Each time editing starts, the shared combo gets new limits and the current
			// manufacturer code as its previous value.
			searchComboEdtr.setMinimumValue(0L);
			searchComboEdtr.setMaximumValue(dmECUInfo.getMaxValueOfParam(row));
			searchComboEdtr.setPreviousValue("" + dmECUInfo.getNameParam(row));
			
			return searchComboEdtr;
		}
		else if ((column == VALUE_NAME_COL) || (column == MASK_NAME_COL) && !isTerminalECU)
		{
			hexEditor.setState(true);
			return hexEditor;
		}
		else
		{
			// Parameter and length cells fall back to JTable's default editor; the model marks
			// them as not editable.
			return super.getCellEditor(row, column);
		}
	}
}
