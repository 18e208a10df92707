/*
 * Renders any cell value as plain text in a label centred in an inner panel, and the table paints
 * that panel rather than this renderer object. The same panel and label are reused for every cell,
 * and only the text changes on each call.
 */
package org.dorvavik.core.communication.tableEditors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

// ----------------------------------------------------------
public class DisabledRenderer extends JPanel implements TableCellRenderer, StateInterface
{

    /**
     * This is the component handed to the table; its BorderLayout lets the label fill the whole
     * cell.
     */
    private final JPanel disabledPanel = new JPanel();
    private final JLabel disabledLabel;

    // ~ Constructors ..........................................................

    // ----------------------------------------------------------
    /**
     * Create a new DisabledRenderer object.
     * */
    public DisabledRenderer()
    {
        super();
        disabledPanel.setLayout(new BorderLayout());
        disabledLabel = new JLabel();
        disabledLabel.setBackground(Color.DARK_GRAY);
        disabledPanel.add(disabledLabel, BorderLayout.CENTER);
    }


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
        String propertyValue;
        if (value != null)
        {
            // toString is used for any type, so numbers and options show in their string form; a
            // null value gives empty text, so text from the previous cell is not left behind.
            propertyValue = value.toString();
        }
        else
        {
            propertyValue = "";
        }

        disabledLabel.setText(propertyValue);
        return disabledPanel;
    }


    /*
     * (non-Javadoc)
     * @see org.dorvavik.core.communication.tableEditors.StateInterface#setState(boolean)
     */
    @Override
    public void setState(boolean state)
    {
        if (state)
        {
            disabledLabel.setEnabled(false);
        }
    }
}
