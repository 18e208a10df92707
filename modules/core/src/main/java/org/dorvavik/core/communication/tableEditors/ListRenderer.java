/*
 * Draws a table cell as a combo box that holds only the option matching the cell value, chosen
 * from the options set by setListItems. If no option matches, the combo is left empty. Colours
 * come from the table, so selected cells are not highlighted. setState enables or disables the
 * whole combo.
 */
package org.dorvavik.core.communication.tableEditors;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;

// ----------------------------------------------------------
public class ListRenderer extends JComboBox implements TableCellRenderer, StateInterface
{
    /**
     * Null until setListItems is called; while it is null, rendering returns the combo unchanged.
     */
    DmInputOption[] arrInputOptions;

    // ~ Constructors ..........................................................

    // ----------------------------------------------------------
    /**
     * Create a new ListRenderer object.
     * */
    public ListRenderer()
    {
        super();
        setBorder(null);
    }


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
        if (arrInputOptions != null)
        {

            setSelectedItem(null);
            // The combo holds only this cell's option.
            removeAllItems();
            // For example, with option values null, 4 and 8, a cell value of 8 leaves only the
            // option for 8, and a cell value of "None" leaves only the option whose value is null.
            for (DmInputOption arrInputOption : arrInputOptions)
            {
                // a "None" value is handled like a null value
                if (value != null && !"None".equals(value))
                {

                    Object outputValue = arrInputOption.getValue();
                    if (outputValue != null && outputValue.equals(value))
                    {
                        addItem(arrInputOption);
                        setSelectedItem(arrInputOption);
                        break;
                    }

                }
                else if (arrInputOption.getValue() == null)
                {
                    addItem(arrInputOption);
                    setSelectedItem(arrInputOption);
                    break;
                }
            }
            // isSelected and hasFocus are ignored; the combo always takes the table's normal
            // colours.
            setBackground(table.getBackground());
            setForeground(table.getForeground());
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
