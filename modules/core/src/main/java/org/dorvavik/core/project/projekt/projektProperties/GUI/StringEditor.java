package org.dorvavik.core.project.projekt.projektProperties.GUI;

import java.awt.Component;
import java.awt.Toolkit;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

import org.openide.util.NbBundle;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Description: A string cell editor. Can specify a minimum length to accept if
 * you want. Can also specify a maximum length
 * String Editor.
 */
public class StringEditor extends JTextField implements TableCellEditor,
        RangeInterface {

    //~ Instance fields --------------------------------------------------------

    /** The minimum string length to be accepted */
    private int minLength;

    /** The maximum string length to be accepted */
    private int maxLength;

    /** The original value of this property for this instance */
    private String savedValue;

    /** The listeners for this cell editor */
    private final transient Vector<CellEditorListener> listeners = new Vector<>();

    //~ Constructors -----------------------------------------------------------

    /** Creates a new instance of StringEditor */
    public StringEditor() {
        super();
        setBorder(null);
        // Installed before any text is set, so every insert passes through the 0-255 character
        // filter below, including setText with an incoming cell value.
        setDocument(new StringPlainDocument());
        // With bounds 0 and Integer.MAX_VALUE every length passes until a caller narrows them
        // through setMinimum or setMaximum.
        setMinimum(0);
        setMaximum(Integer.MAX_VALUE);
    }

    //~ Methods ----------------------------------------------------------------

    /**
     * Returns a reference to the editor component.
     *
     * @param table
     * @param value
     * @param isSelected
     * @param row
     * @param column
     * @return the editor Component
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row, int column) {
        // The cell value must be a String or null, or this cast fails. The saved value is what
        // cancel and revert restore.
        this.savedValue = (String) value;
        setText(savedValue);
        selectAll();
        return this;
    }

    /**
     * Returns the value contained in the editor.
     *
     * @return the value contained in the editor
     */
    @Override
    public Object getCellEditorValue() {
        return getText();
    }

    /**
     * Asks the editor if it can start editing using <code>anEvent</code>.
     *
     * @param anEvent
     * @return true if the editor can start editing
     */
    @Override
    public boolean isCellEditable(EventObject anEvent) {
        return true;
    }

    /**
     * Should the selection be cell be changed. Selects the whole text and
     * always selects the cell.
     *
     * @param anEvent
     * @return true, always
     */
    @Override
    public boolean shouldSelectCell(EventObject anEvent) {
        selectAll();
        return true;
    }

    /**
     * Adds a listener to the list that's notified when the editor stops,
     * or cancels editing.
     *
     * @param  l the CellEditorListener
     */
    @Override
    public void addCellEditorListener(CellEditorListener l) {
        listeners.addElement(l);
    }

    /**
     * Removes a listener from the list that's notified
     *
     * @param  l the listener
     */
    @Override
    public void removeCellEditorListener(CellEditorListener l) {
        listeners.removeElement(l);
    }

    /**
     * Tells the editor to cancel editing and not accept any partially
     * edited value.
     */
    @Override
    public void cancelCellEditing() {
        setText(savedValue);
        ChangeEvent ce = new ChangeEvent(this);
        @SuppressWarnings("unchecked")
        Vector<CellEditorListener> copy = (Vector<CellEditorListener>)listeners.clone();
        Enumeration<CellEditorListener> e = copy.elements();
        while (e.hasMoreElements()) {
            CellEditorListener l = e.nextElement();
            l.editingCanceled(ce);
        }
    }

    /**
     * Tells the editor to stop editing and accept any partially edited
     * value as the value of the editor.
     *
     * @return true if editing was stopped false if you wish to continue editing
     */
    @Override
    public boolean stopCellEditing() {
        // Validation runs before the unchanged check, so the dialog can appear even for text equal
        // to the saved value. An unchanged value is then reported as a cancel, not a stop.
        boolean valueValid = isValueValid();
        if ((savedValue != null) && (savedValue.equals(getText()))) {
            cancelCellEditing();
            return true;
        }
        // After a revert in the dialog the text is the saved value again, and listeners still
        // receive editingStopped.
        if (valueValid) {
            ChangeEvent ce = new ChangeEvent(this);
            @SuppressWarnings("unchecked")
            Vector<CellEditorListener> copy = (Vector<CellEditorListener>)listeners.clone();
            Enumeration<CellEditorListener> e = copy.elements();
            while (e.hasMoreElements()) {
                CellEditorListener l = e.nextElement();
                l.editingStopped(ce);
            }
        }
        return valueValid;
    }

    /**
     * Check to make sure the string that new string is within the range
     * specified.
     *
     * @return true if the length is within range or the user chose to revert
     */
    public boolean isValueValid() {
        String text = getText();
        // Text within range
        if (text.length() <= maxLength && text.length() >= minLength) {
            return true;
        }
        // Text is not within range. Display a message to the user.
        Toolkit.getDefaultToolkit().beep();
        Object[] options = {NbBundle.getMessage(StringEditor.class, "EDIT"),
            NbBundle.getMessage(StringEditor.class, "REVERT")};
        String startingMessage = NbBundle.getMessage(StringEditor.class,
                                                     "LENGTH_OF_THE_STRING_MUST_BE_BETWEEN");
        String midMessage = NbBundle.getMessage(StringEditor.class, "AND");
        String endMessage = NbBundle.getMessage(StringEditor.class,
                "YOU_CAN_EITHER_CONTINUE_EDITING_OR_REVERT_TO_LAST_VALID_VALUE");
        String title = NbBundle.getMessage(StringEditor.class, "INVALID_VALUE");
        // For bounds 2 and 5 the message reads the starting text, "2 ", the middle word, "5." and
        // then the closing text on a new line. No space is added after the starting text.
        int answer = javax.swing.JOptionPane.showOptionDialog(
                SwingUtilities.getWindowAncestor(this),
                startingMessage + minLength + " " + midMessage + maxLength + ".\n" + endMessage,
                title, javax.swing.JOptionPane.YES_NO_OPTION,
                javax.swing.JOptionPane.ERROR_MESSAGE, null, options, options[1]);
        // Index 1 is the revert option and also the default. Closing the dialog yields -1, which
        // keeps editing with the text selected, like choosing edit.
        if (answer == 1) {
            setText(savedValue);
            return true;
        } else {
            selectAll();
            return false;
        }
    }

    /**
     * Set the minimum length
     *
     * @param  min minimum length of string
     */
    @Override
    public void setMinimum(int min) {
        this.minLength = min;
    }

    /**
     * Set the maximum length
     *
     * @param  max maximum length of string
     */
    @Override
    public void setMaximum(int max) {
        this.maxLength = max;
    }

    //~ Inner Classes ----------------------------------------------------------

    /**
     * Helper class used to ensure that this editor only accepts characters
     * in the range 0-255; other characters are dropped with a beep.
     */
    private class StringPlainDocument
            extends javax.swing.text.PlainDocument {

        /** Creates a new instance of StringPlainDocument */
        StringPlainDocument() {
            super();
        }

        @Override
        public void insertString(int offs, String str,
                                 javax.swing.text.AttributeSet a) {
            char[] source = str.toCharArray();
            char[] result = new char[source.length];
            int j = 0;
            for (int i = 0; i < result.length; i++) {
                // Characters above 0xff are dropped one by one with a beep. The rest keep their
                // order, and j counts the kept characters.
                if (source[i] >= 0 && source[i] <= 0xff) {
                    result[j++] = source[i];
                } else {
                    java.awt.Toolkit.getDefaultToolkit().beep();
                }
            }
            try {
                super.insertString(offs, new String(result, 0, j), a);
            } catch (javax.swing.text.BadLocationException ex) {
                // A bad offset is only logged, and nothing is inserted.
                SystemUtils.printStackTrace(ex, true);
            }
        }
    }
}
