/*
 * Edits an integer cell of a JTable inside a text field that is both the editor component and its
 * TableCellEditor. The inner document rejects any keystroke that would leave text Integer.parseInt
 * cannot read, so only integer text, or a lone minus sign, can be typed. On Enter or
 * stopCellEditing the value is checked against the inclusive range set through RangeInterface;
 * outside the range, an Edit or Revert dialog decides whether editing continues. savedValue holds
 * the cell's starting text and is restored on empty input, Revert and cancel.
 */
package org.dorvavik.core.project.projekt.projektProperties.GUI;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.openide.util.NbBundle;

/**
 * Because it is its own editor component, the table receives this text field itself from
 * getTableCellEditorComponent.
 */
public class IntegerEditor extends JTextField implements TableCellEditor, RangeInterface {

    /**
     * The message texts passed to getString below are keys that must exist in this bundle, or
     * ResourceBundle throws MissingResourceException.
     */
    private static final ResourceBundle bundle = NbBundle.getBundle("org/dorvavik/core/project/projekt/Bundle");
    /**
     * Inclusive bounds checked in isValueValid; they default to 0 and Integer.MAX_VALUE, so
     * negative numbers can be typed but fail validation.
     */
    private int maxValue;
    private int minValue;
    private final transient Vector<CellEditorListener> listeners = new Vector<>();
    /**
     * Text of the cell value when editing began, or null for a null cell.
     */
    private String savedValue;

    public IntegerEditor() {
        super();
        this.setBorder(null);        
        // Installed before any text is set, so all later setText calls pass through the integer
        // check.
        setDocument(new HexPlainDocument());
        minValue = 0;        
        maxValue = Integer.MAX_VALUE;
        
        addListeners();
    }
    
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

        if (value != null) {

            savedValue = value.toString();
            
            // A non-Integer value still sets savedValue for reverting, but the field keeps its
            // current text.
            if (value instanceof Integer) {
                
                setText(savedValue);
                
            }
        } else {
            savedValue = null;
            setText(" ");
        }

        return this;
    }

    @Override
    public Object getCellEditorValue() {
        // Empty text gives null; otherwise the text is parsed, e.g. "42" gives Integer 42.
        if (!getText().isEmpty()) {
            return Integer.parseInt(getText());
        } else {
            return null;
        }
    }

    @Override
    public boolean stopCellEditing() {
        
        boolean valueValid = isValueValid();

        if (valueValid) {

            ChangeEvent ce = new ChangeEvent(this);
            // Listeners are notified from a copy so one that removes itself during editingStopped
            // does not disturb the iteration.
            Vector<CellEditorListener> tmpListeners = (Vector<CellEditorListener>) listeners.clone();
            Vector<CellEditorListener> copy = tmpListeners;
            for (Enumeration<CellEditorListener> e = copy.elements(); e.hasMoreElements();) {
                CellEditorListener cellEditorListener = e.nextElement();
                cellEditorListener.editingStopped(ce);
            }
        }
        // Returning false keeps the table in edit mode on this cell.
        return valueValid;
    }

    public boolean isValueValid() {

        String text = getText();

        try {
            // empty text restores the last saved value
            if (text.isEmpty()) {

                setText(savedValue);
                return true;
            }

            // Both bounds are inclusive: with minimum 1 and maximum 10, "10" passes, while "11"
            // beeps and opens the dialog.
            if (Integer.parseInt(text) <= maxValue && Integer.parseInt(text) >= minValue) {
                return true;
            } else {
                Toolkit.getDefaultToolkit().beep();
                selectAll();
                Object[] options = {bundle.getString("Edit"), bundle.getString("Revert")};
                String startingMessage = "The value must be between ";
                String midMessage = "And";
                String endMessage = "You Can Either Continue Editing Or Revert To Last Valid Value";
                String title = "Invalid Value";
                // Option index 1 is Revert and is also the default; closing the dialog returns -1,
                // which is handled like Edit and keeps editing.
                int answer = JOptionPane.showOptionDialog(
                        SwingUtilities.getWindowAncestor(this),
                        bundle.getString(startingMessage)
                        + " " + minValue + " " + bundle.getString(midMessage)
                        + " " + maxValue + ".\n"
                        + bundle.getString(endMessage), bundle.getString(title), JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[1]);

                if (answer == 1) { // Revert
                    setText(savedValue);
                    return true;
                }

                selectAll();
                return false;
            }
        } catch (NumberFormatException ex) {
            // Reached for text the document allows but parseInt rejects, such as a lone "-";
            // editing continues without a message.
            return false;
        }
    }

    @Override
    public void setMinimum(int min) {
        minValue = min;
    }

    @Override
    public void setMaximum(int max) {
        maxValue = max;
    }

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        // Any event, including a single click, starts editing.
        return true;
    }

    private void addListeners() {
        this.addActionListener(new ActionListener() // Enter stops editing
        {
            @Override
            public void actionPerformed(ActionEvent e) {
                stopCellEditing();
            }
        });
    }

    @Override
    public boolean shouldSelectCell(EventObject anEvent) {
        // Selecting all text lets the first keystroke replace the old value.
        selectAll();
        return true;
    }

    @Override
    public void cancelCellEditing() {
        // Restores the starting text before listeners learn of the cancel.
        setText(savedValue);

        ChangeEvent ce = new ChangeEvent(this);
        /*
         *	copy vector
         */
        Vector<CellEditorListener> copy = (Vector<CellEditorListener>) listeners.clone();
        for (Enumeration<CellEditorListener> e = copy.elements(); e.hasMoreElements();) {
            CellEditorListener cellEditorListener = e.nextElement();
            cellEditorListener.editingCanceled(ce);
        }
    }

    @Override
    public void addCellEditorListener(CellEditorListener cellEditorListener) {
        listeners.addElement(cellEditorListener);
    }

    @Override
    public void removeCellEditorListener(CellEditorListener cellEditorListener) {
        listeners.removeElement(cellEditorListener);
    }

    private class HexPlainDocument extends PlainDocument {

        HexPlainDocument() {
        }

        @Override
        public void insertString(int offs, String text, AttributeSet attributes) {

            String finalString = "";

            try {

                String existingText = getText(0, getLength());

                if (existingText == null) {
                    existingText = "";
                }

                StringBuffer buff = new StringBuffer(existingText);
                buff.insert(offs, text);

                finalString = buff.toString();

                // Try Parsing the new String
                if (!finalString.equals("-")) // allow a lone minus sign while typing a negative number
                {
                    Integer.parseInt(finalString);
                }

                // Reached only when the combined text parsed, so the document never holds
                // non-integer text apart from a lone minus sign.
                super.insertString(offs, text, attributes);

            } catch (BadLocationException | NumberFormatException ex) {
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }
}
