/*
 * Draws a table cell as a combo box that holds one option: the configured option whose value
 * equals the cell value, or a placeholder built from the raw value. setListItems must be called
 * before rendering; until then the combo is returned unchanged. A 2-pixel border in the table's
 * selection or background colour shows whether the cell is selected. setState enables or disables
 * the whole combo.
 */
package org.dorvavik.core.communication.tableEditors;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;

// ----------------------------------------------------------
public class ComboBoxRenderer extends JComboBox<Object> implements TableCellRenderer,
    StateInterface
{
    /**
     * Options searched on each render; while null, no matching is done and the combo keeps its
     * previous contents.
     */
    DmInputOption[] arrInputOptions;
    // ~ Instance/static variables .............................................
    private boolean selected; // whether this cell is selected or not


    // ~ Methods ...............................................................

    /*
     * (non-Javadoc)
     * @see
     * javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing
     * .JTable, java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(
        JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column)
    {
        boolean foundEntry = false;
        if (arrInputOptions != null)
        {
            // The combo holds only this cell's option.
            removeAllItems();
            // The first match wins; for example, with option values 1, 2 and 3 and cell value 2,
            // the combo ends up holding only the option for 2.
            for (DmInputOption arrInputOption : arrInputOptions)
            {
                if (value != null && value != "None")
                {
                    Object outputValue = arrInputOption.getValue();
                    if (outputValue != null && outputValue.equals(value))
                    {
                        addItem(arrInputOption);
                        setSelectedItem(arrInputOption);
                        foundEntry = true;
                        break;
                    }
                }
            }
            // no matching option: show the raw value with an empty label
            if (!foundEntry)
            {
                // Also reached for a null cell value, which never matches, so the combo gets an
                // option with an empty label and a null value.
                DmInputOption op = new DmInputOption("", value);
                addItem(op);
                setSelectedItem(op);
            }
            // Both borders have the same width, so the cell content stays in place when the
            // selection changes.
            if (isSelected)
            {
                setBorder(BorderFactory.createLineBorder(UIManager.getColor(
                    "Table.selectionBackground"), 2));
            }
            else
            {
                setBorder(BorderFactory.createLineBorder(UIManager.getColor(
                    "Table.background"), 2));
            }
            selected = isSelected;
            return this;
        }
        else
        {
            return this;
        }
    }


    public void setListItems(DmInputOption[] arrInputOptions)
    {
        this.arrInputOptions = arrInputOptions;
    }


    /*
     * (non-Javadoc)
     * @see org.dorvavik.core.communication.tableEditors.StateInterface#setState(boolean)
     */
    @Override
    public void setState(boolean state)
    {
        if (state)
            this.setEnabled(true);
        else
            this.setEnabled(false);

    }
}
