/*
 * One check box instance is reused as the renderer for every cell. Each call sets its checked
 * state from the value and its colours from the table's selection, then returns itself.
 */
package org.dorvavik.core.communication.tableEditors;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

// ----------------------------------------------------------
/**
 * Shows a boolean table cell as a centred check box. Any value other than Boolean.TRUE (or the
 * text "true") is shown unchecked.
 */
public class JChkBoxRenderer extends JCheckBox implements TableCellRenderer
{

    // ~ Constructors ..........................................................

    // ----------------------------------------------------------
    /**
     * Create a new JChkBoxRenderer object.
     * */
    public JChkBoxRenderer()
    {
        super();
        setHorizontalAlignment(SwingConstants.CENTER);
        // No check box border is drawn, so the cell looks like a plain table cell.
        setBorderPainted(false);
        // Needed so the background set for each cell is painted; otherwise the selection colour
        // would not show.
        setOpaque(true);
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
        boolean checked = false;
        if (value instanceof Boolean)
        {
            checked = (Boolean) value;
        }
        else if (value != null)
        {
            // Boolean.parseBoolean ignores case, so "TRUE" is checked, while any other text, such
            // as "1" or "yes", is unchecked.
            checked = Boolean.parseBoolean(value.toString());
        }
        setSelected(checked);

        // Both branches set the colours because the reused component would otherwise keep the
        // colours of the previous cell.
        if (isSelected)
        {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        }
        else
        {
            setForeground(table.getForeground());
            setBackground(table.getBackground());
        }
        return this;
    }
}
