/*
 * Paints every settings cell of a table as one shared Edit button, so the column looks like the
 * editor's button while no cell is being edited. The flag given to the constructor decides whether
 * a matte border in the table's colours surrounds the button.
 */
package org.dorvavik.protocol.j1939.dmsettings;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders the settings column of the ECU filter table as a button, the same look as the button
 * ECUDMConfigurationEditor shows while the cell is edited.
 */
class SettingsCellRenderer extends JButton implements TableCellRenderer {

    private final boolean isBordered;

    /**
     * @param isBordered true draws a border in the table's selection or background colour around
     *                   the button
     */
    SettingsCellRenderer(final boolean isBordered) {
        this.isBordered = isBordered;
        setText(ECUDMConfigurationEditor.EDIT);
        setBorderPainted(isBordered);
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table,
            final Object value,
            final boolean isSelected,
            final boolean hasFocus,
            final int row,
            final int column) {
        if (isBordered) {
            // The border is 2 pixels at top and bottom and 5 at the sides, in the selection colour
            // for a selected row, so the button sits inset and the row's selection still shows
            // around it; without the flag, setBorderPainted(false) in the constructor leaves the
            // border out.
            setBorder(BorderFactory.createMatteBorder(2, 5, 2, 5,
                    isSelected ? table.getSelectionBackground() : table.getBackground()));
        }
        // The same component is returned for every cell and painted in turn, so the border set
        // just above is the only state that differs per cell.
        return this;
    }
}
