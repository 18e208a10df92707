/*
 * Provides a combo-box cell editor for a JTable. It lists options and returns the chosen option's
 * value converted to the type named at construction. setListItems fills the combo, and
 * getTableCellEditorComponent preselects the option that matches the cell. Any combo action calls
 * stopCellEditing, which notifies the registered CellEditorListeners so the table reads
 * getCellEditorValue right away. The editor keeps its own listener list rather than inheriting
 * one.
 */
package org.dorvavik.core.project.projekt.projektProperties.GUI;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;

public class ListEditor extends JComboBox<Object> implements TableCellEditor {

	private final String typeName;
	
    /**
     * Listeners are stored as class/listener pairs, and both fire methods rely on that layout.
     */
    protected EventListenerList listenerList = new EventListenerList();
    /**
     * One event, sourced at this editor, is reused for every notification.
     */
    protected ChangeEvent changeEvent = new ChangeEvent(this);
    
    private Object[] arrListItems;

    private final boolean editable = false;
    
    /**
     * typeName must be non-null, because getCellEditorValue calls equals on it.
     */
    public ListEditor(String typeName) {
        super();
        this.setBorder(null);
        
        // Choosing an option ends the edit at once, so no separate commit key is needed.
        this.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                stopCellEditing();
            }
        });
		this.typeName = typeName;
    }
    /**
     * typeName is matched case-sensitively. For String, Integer, Hex and Float the selected item
     * must be a non-null DmInputOption, and for the last three its value must be a Number. An
     * option valued 2.9 yields 2 for Integer or Hex and 2.9f for Float. Any other type name
     * returns the selected item unconverted.
     */
    public Object getCellEditorValue() {
	     String TYPE_NAME_STRING = "String";
	     String TYPE_NAME_HEX = "Hex";
	     String TYPE_NAME_INTEGER = "Integer";
	     String TYPE_NAME_FLOAT = "Float";
	     
        if (typeName.equals(TYPE_NAME_STRING)) {
        	return ((DmInputOption)getSelectedItem()).getValue();
        }
        else if (typeName.equals(TYPE_NAME_INTEGER) || typeName.equals(TYPE_NAME_HEX)) {
        	DmInputOption selectedItem = (DmInputOption)getSelectedItem();
        	int val = 0;
        	val = ((Number) selectedItem.getValue()).intValue();
        	return val;
        }
        else if (typeName.equals(TYPE_NAME_FLOAT)) {

        	float ret = 0;

        	Object obj = ((DmInputOption)getSelectedItem()).getValue();
        	Number newValueNumber = (Number) obj;
        	
        	ret = newValueNumber.floatValue();

        	return ret;
        }
        else {
            return getSelectedItem();
        }
    }
    /**
     * Selection is by value. When the first element is a DmInputOption, the first option whose
     * value equals the cell value is chosen, and a null cell picks the option valued null. With no
     * match, the previous selection stays.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
	    if (arrListItems != null ) {
		    
		    if (arrListItems.length > 0) {
			    	
		    	if (arrListItems[0] instanceof DmInputOption) {
		    		
				    for (Object item : arrListItems)
				    {
				    	if (value != null) {
					    	Object objVal = ((DmInputOption)item).getValue();
				    		if (objVal != null && objVal.equals(value)) {
					    		setSelectedItem(item);
					    		break;
					    	}
				    	} 
				    	else {
					    	if (((DmInputOption)item).getValue() == null) {
					    		setSelectedItem(item);
					    		break;
					    	}
				    	}
				    	
				    }
		    	}
		    	else {
		    		// A list of plain items is matched against the cell value directly.
		    		setSelectedItem(value);
		    	}
		    }
	    }
        return this;
    }
    /**
     * The array is kept as given for later matching. A null array throws in the loop after the
     * combo has been cleared.
     */
    public void setListItems( Object [] arrlistItems) {
     removeAllItems();
     
     arrListItems = arrlistItems;

     for (Object obj : arrlistItems) {
    	 addItem(obj);
     }
    }
    
    
	@Override
	public void addCellEditorListener(CellEditorListener l) {
        listenerList.add(CellEditorListener.class, l);
    }
    public void removeCellEditorListener(CellEditorListener l) {
        listenerList.remove(CellEditorListener.class, l);
    }
    protected void fireEditingStopped() {
        Object[] listeners = listenerList.getListenerList();
        // The array alternates listener class and listener, so each listener sits one slot after
        // its class entry.
        for (int i = 0; i < listeners.length; i++) {
            if (listeners[i] == CellEditorListener.class) {
                ((CellEditorListener)listeners[i+1]).editingStopped(changeEvent);
            }
        }
    }
    protected void fireEditingCanceled() {
        Object[] listeners = listenerList.getListenerList();
        for (int i = 0; i < listeners.length; i++) {
            if (listeners[i] == CellEditorListener.class) {
                ((CellEditorListener)listeners[i+1]).editingCanceled(changeEvent);
            }
        }
    }
    public void cancelCellEditing() {
        fireEditingCanceled();
    }
    /**
     * Never rejects a value: it always notifies and returns true.
     */
    public boolean stopCellEditing() {
            fireEditingStopped(); 
            return true; 
    }
    /**
     * Any event, including a single click, may start editing.
     */
    public boolean isCellEditable(EventObject anEvent) {
        return true;
    }
    public boolean shouldSelectCell(EventObject anEvent) {
        return true;
    }


}
