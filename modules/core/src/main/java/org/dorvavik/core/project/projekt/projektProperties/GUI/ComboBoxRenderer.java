/*
 * Renders a table cell as a combo box showing the DmInputOption whose value matches the cell
 * value, chosen from the options passed to setListItems. Until that array is set, the component is
 * returned unchanged. setState turns the combo's enabled state on or off.
 */
package org.dorvavik.core.project.projekt.projektProperties.GUI;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;

/**
 * Table cell renderer showing the matching input option in a combo box
 */
public class ComboBoxRenderer extends JComboBox<Object> implements TableCellRenderer, StateInterface {

    DmInputOption[] arrInputOptions;

    public ComboBoxRenderer() {
        setBorder(null);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        // Null or the string None selects the option whose value is null. Any other value selects
        // the first option whose value equals it. With no match, the selection stays cleared by
        // setSelectedItem(null).
        if (arrInputOptions != null) {
            Object outputValue;
            setSelectedItem(null);
            for (DmInputOption inputOption : arrInputOptions) {
                if (value == null || "None".equals(value)) {
                    if (inputOption.getValue() == null) {
                        // The matched option is added to the combo before it is selected, so it
                        // shows even if the combo's item list did not contain it.
                        addItem(inputOption);
                        setSelectedItem(inputOption);
                        break;
                    }
                } else {
                    outputValue = inputOption.getValue();
                    if (outputValue != null && outputValue.equals(value)) {
                        addItem(inputOption);
                        setSelectedItem(inputOption);
                        break;
                    }
                }
            }

            setOpaque(true);

            // A one-pixel border in the selection or background colour keeps the cell the same
            // size whether it is selected or not.
            if (isSelected) {
                setBorder(BorderFactory.createLineBorder(
                        UIManager.getColor("Table.selectionBackground"), 1));
            } else {
                setBorder(BorderFactory.createLineBorder(
                        UIManager.getColor("Table.background"), 1));
            }

            // The selection foreground is used only for a selected cell that lacks focus; a
            // focused or unselected cell uses the table's normal foreground.
            if (isSelected && !hasFocus) {
                setForeground(table.getSelectionForeground());
            } else {
                setForeground(table.getForeground());
            }
        }
        return this;
    }

    public void setListItems(DmInputOption[] arrInputOptions) {
        this.arrInputOptions = arrInputOptions;
    }

    @Override
    public void setState(boolean state) {
        if (state) {
            setEnabled(true);
        } else {
            setEnabled(false);
        }
    }
}
