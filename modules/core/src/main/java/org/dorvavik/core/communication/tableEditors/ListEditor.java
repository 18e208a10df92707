/*
 * Edits a table cell by choosing from a drop-down list and converts the chosen entry to the cell's
 * type. setListItems fills the list, and getTableCellEditorComponent preselects the entry that
 * matches the cell value. Any action event from the combo ends editing, and the table then reads
 * getCellEditorValue. Listeners registered through the CellEditor methods are kept in an
 * EventListenerList and are told when editing stops or is cancelled.
 */
package org.dorvavik.core.communication.tableEditors;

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

/** Editor for extended JComboBox drop down list */
public class ListEditor extends JComboBox implements TableCellEditor
{
    /**
     * Chooses the conversion in getCellEditorValue; it is compared case-sensitively with String,
     * Integer, Hex and Float.
     */
    private final String typeName;
    /**
     * Copy of the list contents, used to find the entry that matches a cell value.
     */
    private Object[] arrListItems;
    protected EventListenerList listenerList = new EventListenerList();
    protected ChangeEvent changeEvent = new ChangeEvent(this);
    private final boolean editable = false;

    public ListEditor(String typeName)
    {
        super();
        this.setBorder(null);
        // Choosing an entry commits it at once, so the user needs no extra key press;
        // stopCellEditing never rejects a choice.
        this.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                stopCellEditing();
            }
        });
        this.typeName = typeName;
    }


    @Override
    public Object getCellEditorValue()
    {
        int intValue = 0;
        float floatValue = 0;
        final String TYPE_NAME_STRING = "String";
        final String TYPE_NAME_HEX = "Hex";
        final String TYPE_NAME_INTEGER = "Integer";
        final String TYPE_NAME_FLOAT = "Float";
        // For String, Integer, Hex and Float the selected item must be a DmInputOption, otherwise
        // the cast throws; for the numeric types its value must also be a Number.
        if (typeName.equals(TYPE_NAME_STRING))
        {
            return ((DmInputOption) getSelectedItem()).getValue();

        }
        else if (typeName.equals(TYPE_NAME_INTEGER) || typeName.equals(TYPE_NAME_HEX))
        {
            DmInputOption dmInputOption = ((DmInputOption) getSelectedItem());
            Object obj = ((DmInputOption) getSelectedItem()).getValue();

            // Narrows any Number; for example, an option value of 300L gives the Integer 300.
            intValue = ((Number) obj).intValue();
            return intValue;
        }
        else if (typeName.equals(TYPE_NAME_FLOAT))
        {
            Object obj = ((DmInputOption) getSelectedItem()).getValue();

            // For example, a Double 2.5 becomes the Float 2.5.
            floatValue = ((Number) obj).floatValue();
            return floatValue;

        }
        else
        {
            return getSelectedItem();
        }
    }


    @Override
    public Component getTableCellEditorComponent(
        JTable table,
        Object value,
        boolean isSelected,
        int row,
        int column)
    {
        if (arrListItems != null && arrListItems.length > 0)
        {
            // Only the first item is checked; the casts below then assume that every item is a
            // DmInputOption.
            if (arrListItems[0] instanceof DmInputOption)
            {
                for (Object arrListItem : arrListItems)
                {
                    // Selects the first option whose value equals the cell value, or, for a null
                    // cell, the first option with a null value; if nothing matches, the previous
                    // selection stays.
                    if (value != null)
                    {
                        Object outputValue = ((DmInputOption) arrListItem).getValue();
                        if (outputValue != null && outputValue.equals(value))
                        {
                            setSelectedItem(arrListItem);
                            break;
                        }
                    }
                    else
                    {
                        if (((DmInputOption) arrListItem).getValue() == null)
                        {
                            setSelectedItem(arrListItem);
                            break;
                        }
                    }
                }
            }
            else
            {
                setSelectedItem(value);
            }

        }
        // If no list has been set, or the list is empty, the combo is returned as it is.
        return this;
    }


    public void setListItems(Object[] arrlistItems)
    {
        // Old entries are cleared before adding, so repeated calls replace the list instead of
        // appending to it; the array must not be null.
        this.removeAllItems();
        arrListItems = arrlistItems;
        for (Object arrlistItem : arrlistItems)
        {
            this.addItem(arrlistItem);
        }
    }


    @Override
    public void addCellEditorListener(CellEditorListener listener)
    {
        listenerList.add(CellEditorListener.class, listener);
    }


    @Override
    public void removeCellEditorListener(CellEditorListener listener)
    {
        listenerList.remove(CellEditorListener.class, listener);
    }


    protected void fireEditingStopped()
    {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Notify those that are interested in this event
        for (int i = 0; i < listeners.length; i++)
        {
            // The array holds pairs of listener class and listener, so a class match at i means
            // the listener is at i + 1.
            if (listeners[i] == CellEditorListener.class)
            {
                CellEditorListener listener = (CellEditorListener) listeners[i + 1];
                listener.editingStopped(changeEvent);
            }
        }
    }


    protected void fireEditingCanceled()
    {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Notify those that are interested in this event
        for (int i = 0; i < listeners.length; i++)
        {
            if (listeners[i] == CellEditorListener.class)
            {
                CellEditorListener listener = (CellEditorListener) listeners[i + 1];
                listener.editingCanceled(changeEvent);
            }
        }
    }


    @Override
    public void cancelCellEditing()
    {
        fireEditingCanceled();
    }


    @Override
    public boolean stopCellEditing()
    {
        fireEditingStopped();
        return true;
    }


    @Override
    public boolean isCellEditable(EventObject event)
    {
        return true;
    }


    @Override
    public boolean shouldSelectCell(EventObject event){
        return true;
    }
}
