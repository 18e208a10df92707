/*
 * Checks each finished edit of the ECU address column. The new text must decode as a number and
 * must not match another row's address, and a changed address on the selected row is handed to the
 * parent dialog's changeECUAddress. Accepted edits are committed and the parent re-sorts the
 * table; others are cancelled or, for a duplicate, left open.
 */
package org.dorvavik.protocol.j1939.dmsettings;

import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;

class ECUTable extends JTable {
    private final UIj1939DMSettings parentDialog;

    ECUTable(final UIj1939DMSettings parentDialog) {
        this.parentDialog = parentDialog;
    }

    @Override
    public void editingStopped(final ChangeEvent e) {

        boolean ok = false;
        final UIj1939DMSettings.MyTableModel model = (UIj1939DMSettings.MyTableModel)getModel();
        try {
            // Editors that are not DefaultCellEditor, such as the ECU settings button editor,
            // throw ClassCastException here; it is swallowed and the edit is cancelled.
            final DefaultCellEditor editor = (DefaultCellEditor)e.getSource();

            if (!editor.getComponent().getClass().equals(JButton.class)) { // the ECU settings button needs no handling here

                final String value = editor.getCellEditorValue().toString();
                String otherValue = "";

                Integer intValue = Integer.decode(value);
                Integer otherIntValue = null;
                String selectedOldValue = null;

                if (null != model) {
                    for (int i = 0; i < model.getRowCount(); i++) {
                        otherValue = (String)model.getValueAt(i, 0);
                        try {
                            // Rows whose text does not decode count as -1 with empty text, so a
                            // blank selected row reports its old value as "".
                            otherIntValue = Integer.decode(otherValue);
                        } catch (final NumberFormatException ex) {
                            otherIntValue = -1;
                            otherValue = "";
                        }

                        if (otherIntValue.equals(intValue)) {
                            // A match on the selected row is its own address. Example: with rows
                            // 0x10 and 0x20, editing row 1 to 32 matches only itself, so no change
                            // is requested; editing it to 0x10 matches row 0 and is refused.
                            if (getSelectedRow() != i) {

                                final Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                                JOptionPane.showMessageDialog(win,
                                        "ECU Address already present!\nEnter different address or hit ESC to cancel editing.",
                                        "Invalid ECU address", JOptionPane.ERROR_MESSAGE);
                                setEditingRow(getSelectedRow());

                                // Returning without stopping or cancelling keeps the cell editor
                                // open so the user can correct the address or press ESC.
                                return;
                            }
                        } else {
                            // On the selected row the old text differs from the new one, so it is
                            // kept and, once no duplicate is found, the parent is asked to move the
                            // ECU to the new address. It reports failure by returning false.
                            if (getSelectedRow() == i) {
                                selectedOldValue = otherValue;
                            }
                        }
                    }
                    // A failed change only shows an error; ok is still set, so the edit is
                    // committed.
                    if (null != selectedOldValue && !parentDialog.changeECUAddress(selectedOldValue, value)) {
                        final Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager()
                                .getFocusedWindow();
                        JOptionPane.showMessageDialog(win, "Make sure to enter a valid number.",
                                "Error Changing ECU Address", JOptionPane.ERROR_MESSAGE);
                    }
                }
                ok = true;
            }

        } catch (final ClassCastException e1) {
        } catch (final NumberFormatException ex) {
            // Thrown when the new value does not decode; ok stays false, so the edit is cancelled.
            final Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
            JOptionPane.showMessageDialog(win, "Make sure to enter a valid number.", "Error Changing ECU Address",
                    JOptionPane.ERROR_MESSAGE);
        }

        if (ok) {
            super.editingStopped(e);
            parentDialog.sortECUTable();
        } else {
            super.editingCanceled(e);
        }
    }
}
