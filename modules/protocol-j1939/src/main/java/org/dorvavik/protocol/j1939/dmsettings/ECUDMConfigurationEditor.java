/*
 * Supplies a button as the cell editor for the ECU table. Clicking it reads the selected row's ECU
 * address from column 0, fetches that ECU's SPN configuration from the parent dialog's
 * address-keyed map, and opens it in a settings dialog. The table, model and map are fetched again
 * from the parent on each click and value request, so the copies taken in the constructor serve
 * only as starting values.
 */
package org.dorvavik.protocol.j1939.dmsettings;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TreeMap;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

class ECUDMConfigurationEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
    /**
     * Action command that routes button clicks to the branch in actionPerformed; other commands
     * are ignored.
     */
    protected static final String EDIT = "Settings";

    JButton                       button;
    JDialog                       dialog;
    UIj1939DMSettings.MyTableModel        model;
    JTable                        table;
    TreeMap<Integer,DMECUSPNConfigurationData>   ecuSPNData;

    UIj1939DMSettings             myParentDialog;

    ECUDMConfigurationEditor(final UIj1939DMSettings myDialog) {
        button = new JButton();
        button.setActionCommand(EDIT);
        button.addActionListener(this);
        button.setBorderPainted(false);
        model = myDialog.getECUTableModel();
        table = myDialog.getECUTable();
        ecuSPNData = myDialog.getECUSPNData();
        myParentDialog = myDialog;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        if (EDIT.equals(e.getActionCommand())) {
            ecuSPNData = myParentDialog.getECUSPNData();
            table = myParentDialog.getECUTable();
            model = myParentDialog.getECUTableModel();

            final int row = table.getSelectedRow();

            if (row >= 0) {
                final String value = (String)model.getValueAt(row, 0);
                if (value.isEmpty()) {
                    final Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                    JOptionPane.showMessageDialog(win, "Please enter ECU Address first.", "ECU SPN Settings Error",
                            JOptionPane.ERROR_MESSAGE);
                } else {

                    final String strvalue = (String)model.getValueAt(row, 0);
                    // Integer.decode accepts decimal, 0x or # hex and leading-0 octal, so "0x1A"
                    // and "26" both give key 26; non-numeric text throws NumberFormatException out
                    // of this handler.
                    final int index = Integer.decode(strvalue);

                    // The map may hold no entry for this address, in which case data is null and
                    // is passed to the dialog as such.
                    final DMECUSPNConfigurationData data = ecuSPNData.get(index);

                    final UIj1939DMECUSettings myDialog = new UIj1939DMECUSettings(null,
                            true, data, myParentDialog);

                    // Editing is stopped only after setVisible returns.
                    myDialog.setVisible(true);

                    fireEditingStopped();

                }
            }
        }
    }

    @Override
    public Object getCellEditorValue() {
        model = myParentDialog.getECUTableModel();
        table = myParentDialog.getECUTable();
        final int row = table.getEditingRow();
        // No row is being edited, so the placeholder text "ERROR" is returned instead of a cell
        // value.
        if (row < 0) {
            return "ERROR";
        }
        return model.getValueAt(row, 0);
    }

    @Override
    public Component getTableCellEditorComponent(final JTable table,
            final Object value,
            final boolean isSelected,
            final int row,
            final int column) {
        return button;
    }
}
