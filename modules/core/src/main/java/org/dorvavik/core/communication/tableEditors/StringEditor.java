package org.dorvavik.core.communication.tableEditors;

import java.awt.Component;
import java.awt.Toolkit;
import java.util.Enumeration;
import java.util.EventObject;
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
import org.dorvavik.utilities.system.SystemUtils;

// ----------------------------------------------------------
public class StringEditor extends JTextField implements TableCellEditor, RangeInterface
{

    /**
     * Inclusive bounds on the text length in chars. The constructor sets them to 0 and
     * Integer.MAX_VALUE.
     */
    private int minLength;
    private int maxLength;
    private String savedValue;
    private final transient Vector<CellEditorListener> listeners =
        new Vector<CellEditorListener>();

    // ~ Constructors ..........................................................

    // ----------------------------------------------------------
    /**
     * Create a new StringEditor object.
     */
    public StringEditor()
    {
        this(1);
    }


    /**
     * The int goes to JTextField as its column count. The no-argument constructor passes 1.
     */
    public StringEditor(int clicks)
    {
        super(clicks);
        this.setBorder(null);
        this.setDocument(new StringPlainDocument());
        setMinimum(0);
        setMaximum(Integer.MAX_VALUE);
    }


    // ~ Methods ...............................................................

    /*
     * (non-Javadoc)
     * @see
     * javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable,
     * java.lang.Object, boolean, int, int)
     */
    @Override
    public Component getTableCellEditorComponent(
        JTable table,
        Object value,
        boolean isSelected,
        int row,
        int column)
    {
        // The value must be a String or null, otherwise the cast throws ClassCastException. Null
        // leaves the field empty.
        savedValue = (String)value;
        setText(savedValue);
        selectAll();
        return this;
    }


    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableCellEditor#getCellEditorValue()
     */
    @Override
    public Object getCellEditorValue()
    {
        return getText();
    }


    /*
     * (non-Javadoc)
     * @see javax.swing.CellEditor#isCellEditable(java.util.EventObject)
     */
    @Override
    public boolean isCellEditable(EventObject anEvent)
    {
        return true;
    }


    /*
     * (non-Javadoc)
     * @see javax.swing.CellEditor#shouldSelectCell(java.util.EventObject)
     */
    @Override
    public boolean shouldSelectCell(EventObject anEvent)
    {
        selectAll();
        return true;
    }


    /*
     * (non-Javadoc)
     * @see
     * javax.swing.CellEditor#addCellEditorListener(javax.swing.event.CellEditorListener)
     */
    @Override
    public void addCellEditorListener(CellEditorListener l)
    {
        listeners.addElement(l);

    }


    /*
     * (non-Javadoc)
     * @see
     * javax.swing.CellEditor#removeCellEditorListener(javax.swing.event.CellEditorListener
     * )
     */
    @Override
    public void removeCellEditorListener(CellEditorListener l)
    {
        listeners.removeElement(l);

    }


    /*
     * (non-Javadoc)
     * @see javax.swing.CellEditor#cancelCellEditing()
     */
    @Override
    public void cancelCellEditing()
    {
        setText(savedValue);
        Enumeration<CellEditorListener> e;
        ChangeEvent ce = new ChangeEvent(this);
        @SuppressWarnings("unchecked")
        Vector<CellEditorListener> copy = (Vector<CellEditorListener>)listeners.clone();
        for (e = copy.elements(); e.hasMoreElements();)
        {
            CellEditorListener l = e.nextElement();
            l.editingCanceled(ce);
        }

    }


    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableCellEditor#stopCellEditing()
     */
    @Override
    public boolean stopCellEditing()
    {
        // Validation runs before the unchanged check, so an out-of-range text can raise the dialog
        // even when it equals the saved value.
        boolean valueValid = isValueValid();

        // Text equal to the saved value is treated as a cancel: listeners get editingCanceled and
        // the table keeps its value. A revert from the dialog also lands here, because it restores
        // the saved text.
        if (savedValue != null && savedValue.equals(getText()))
        {
            cancelCellEditing();
            return true;
        }

        // Invalid text sends no editingStopped, and returning false keeps the editor open.
        if (valueValid)
        {
            Enumeration<CellEditorListener> e;
            ChangeEvent ce = new ChangeEvent(this);
            @SuppressWarnings("unchecked")
            Vector<CellEditorListener> copy =
                (Vector<CellEditorListener>)listeners.clone();
            for (e = copy.elements(); e.hasMoreElements();)
            {
                CellEditorListener l = e.nextElement();
                l.editingStopped(ce);
            }
        }

        return valueValid;
    }


    /**
     * Check is value is valid.
     *
     * @return true if value is valid.
     */
    public boolean isValueValid()
    {
        String text = getText();

        // With minimum 1 and maximum 8, both "" and "abcdefghi" fail.
        if (text.length() > maxLength || text.length() < minLength)
        {
            java.awt.Toolkit.getDefaultToolkit().beep();
            // Index 1 is Revert and is the default button. Closing the dialog returns -1 and keeps
            // editing.
            Object[] options = {
                NbBundle.getMessage(StringEditor.class, "EDIT"),
                NbBundle.getMessage(StringEditor.class, "REVERT") };
            // Texts come from the Bundle in this class's package through NbBundle.getMessage.
            String startingMessage =
                NbBundle.getMessage(StringEditor.class,
                    "LENGTH_OF_THE_STRING_MUST_BE_BETWEEN");
            String midMessage = NbBundle.getMessage(StringEditor.class, "AND");
            String endMessage =
                NbBundle.getMessage(StringEditor.class,
                    "YOU_CAN_EITHER_CONTINUE_EDITING_OR_REVERT_TO_LAST_VALID_VALUE");
            String title = NbBundle.getMessage(StringEditor.class, "INVALID_VALUE");
            int answer =
                JOptionPane.showOptionDialog(SwingUtilities.getWindowAncestor(this),
                    startingMessage + minLength + " " + midMessage + maxLength + ".\n"
                        + endMessage, title, JOptionPane.YES_NO_OPTION,
                    JOptionPane.ERROR_MESSAGE, null, options, options[1]);
            if (answer == 1)
            {
                // User chose "revert" option;
                // revert to last valid value.
                setText(savedValue);
                return true;
            }
            // User chose "edit"; shut down Dialog box and leave
            // invalid value in text field so user can continue editing.
            selectAll();
            return false;
        }

        return true;
    }


    /*
     * (non-Javadoc)
     * @see org.dorvavik.core.communication.tableEditors.RangeInterface#setMinimum(int)
     */
    @Override
    public void setMinimum(int min)
    {
        minLength = min;

    }


    /*
     * (non-Javadoc)
     * @see org.dorvavik.core.communication.tableEditors.RangeInterface#setMaximum(int)
     */
    @Override
    public void setMaximum(int max)
    {
        maxLength = max;

    }


    /**
     * Class used for string editor component.
     */
    private class StringPlainDocument extends PlainDocument
    {
        StringPlainDocument()
        {
            super();
        }


        /**
         * Overrides Plain Document insertString() method. Calls insertString() on
         * superclass PlainDocument, but first checks whether the input char is extended
         * ASCII; inserts char into document only if it is extended ASCII; throws out
         * all other characters. Makes a char array, iterates over chars in string
         * and only adds extended ASCII ones to char array, then turns that char array
         * into a string to use to call superclass.
         *
         * @param offset the starting offset
         * @param text the string to insert
         * @param attributes the attributes to associate with the inserted content
         */
        @Override
        public void insertString(int offset, String text, AttributeSet attributes)
        {

            // Each char from 0x00 to 0xFF is kept and every other char is dropped with its own
            // beep. For example, "aé€b" becomes "aéb", since é is 0xE9 and € is U+20AC.
            char[] source = text.toCharArray();
            char[] result = new char[source.length];
            int j = 0;
            for (int i = 0; i < result.length; i++)
            {
                if (source[i] >= 0x0000 && source[i] <= 0x00FF) // check for extended
                                                                // ASCII range
                {
                    result[j++] = source[i];
                }
                else
                {
                    java.awt.Toolkit.getDefaultToolkit().beep();
                }
            }
            try
            {
                // Only the first j kept chars are inserted. If every char was dropped, an empty
                // string is inserted.
                super.insertString(offset, new String(result, 0, j), attributes);
            }
            catch (BadLocationException ex)
            {
                // An invalid offset is logged and nothing is inserted.
                SystemUtils.printStackTrace(ex, true);
            }
        }
    }

}
