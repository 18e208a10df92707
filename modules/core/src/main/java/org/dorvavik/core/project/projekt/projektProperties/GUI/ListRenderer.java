/*
 * Draws a table cell as a combo box that shows only the option whose value matches the cell, in
 * table or selection colours. Options come from setListItems. Until it is called, the combo is
 * returned without refreshing its item or colours.
 */
package org.dorvavik.core.project.projekt.projektProperties.GUI;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;

public class ListRenderer extends JComboBox<Object> implements TableCellRenderer, StateInterface{

	DmInputOption arrInputOptions[];
	
	public ListRenderer() {
		super();
		this.setBorder(null);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		
	    if (arrInputOptions != null ) {
		    // The combo holds only this cell's option, so a cell without a match shows nothing.
		    removeAllItems();
			    
		    for (DmInputOption item : arrInputOptions)
		    {
			    // The text None is treated like a null cell and shows the option whose value is
			    // null.
			    if (value != null && !"None".equals(value)) {
				    Object objVal = item.getValue();
			    	if (objVal != null && objVal.equals(value)) {
			    		
				    	addItem(item);
			    		
			    		setSelectedItem(item);
			    		break;
			    	}
			    } 
			    else {
			    	if (item.getValue() == null) {
				    	addItem(item);
			    		setSelectedItem(item);
			    		break;
			    	}
			    }
		    }
		    
			// A selected cell without focus takes the selection colours, while a focused one keeps
			// the table's normal colours.
			if (isSelected && !hasFocus) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
				return this;
			}


			setBackground(table.getBackground());
			setForeground(table.getForeground());
    	}
        return this;
	}
	
    public void setListItems( DmInputOption [] arrinputOptions) {
        arrInputOptions = arrinputOptions;
    }
    
	
	/**
	 * Enables or disables the combo to match state.
	 */
	public void setState(boolean state) {
		if (state) {
			this.setEnabled(true);
		}
		else {
			this.setEnabled(false);
		}
	}



}
