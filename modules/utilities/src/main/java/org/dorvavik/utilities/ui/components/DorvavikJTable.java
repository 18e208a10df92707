/*
 * A JTable whose constructors each pass their arguments to JTable and then call init, which makes
 * the table stop cell editing when it loses focus. Subclasses can feed mouse events to
 * selectRowButtonIndependent so that a right click also selects the row under the pointer.
 */
package org.dorvavik.utilities.ui.components;

import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class DorvavikJTable extends JTable{
	
	public DorvavikJTable(){
		super();
		init();
	}

    public DorvavikJTable(TableModel dm) {
    	super(dm);
		init();
    }

    public DorvavikJTable(TableModel dm, TableColumnModel cm) {
    	super(dm,cm);
		init();
    }

    public DorvavikJTable(TableModel dm, TableColumnModel cm,
            ListSelectionModel sm) {
    	super(dm,cm,sm);
		init();
    }

    public DorvavikJTable(int numRows, int numColumns) {
    	super(numRows,numColumns);
		init();
    }

    public DorvavikJTable(Vector<? extends Vector> rowData, Vector<?> columnNames) {
    	super(rowData,columnNames);
		init();
    }

    public DorvavikJTable(Object[][] rowData, Object[] columnNames) {
    	super(rowData,columnNames);
		init();
    }
	
	/**
	 * Only BUTTON3 events act; other buttons leave the selection to JTable's normal handling.
	 */
	protected void selectRowButtonIndependent(MouseEvent e){
		int r = this.rowAtPoint(e.getPoint());
		if (e.getButton() == MouseEvent.BUTTON3) {
			// rowAtPoint returns -1 below the last row, so a click on empty table space clears the
			// selection instead of selecting a row.
			if (r >= 0 && r < this.getRowCount()) {
				this.setRowSelectionInterval(r, r);
			} else {
				this.clearSelection();
			}
		}
	}
	
	private void init(){
		// JTable reads this client property; with TRUE, an open cell editor is stopped when focus
		// leaves the table.
		this.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	}
}
