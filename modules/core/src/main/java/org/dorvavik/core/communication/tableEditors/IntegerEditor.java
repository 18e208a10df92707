package org.dorvavik.core.communication.tableEditors;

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

// ----------------------------------------------------------
public class IntegerEditor extends JTextField implements TableCellEditor, RangeInterface
{

    // ~ Static/Instance variables .............................................
    private static final ResourceBundle bundle =
        NbBundle.getBundle("org/dorvavik/core/project/projekt/Bundle");

    /**
     * Bounds are inclusive. The constructor sets them to 0 and Integer.MAX_VALUE until setMinimum
     * or setMaximum changes them.
     */
    private int maxValue;
    private int minValue;
    /**
     * Each notification iterates over a clone, so a listener may add or remove listeners while it
     * is being called.
     */
    private final transient Vector<CellEditorListener> listeners =
        new Vector<CellEditorListener>();
    /**
     * Text of the last value handed in by the table, empty for a null value. Revert, cancel and
     * clearing the field restore it.
     */
    private String savedValue;

    // ~ Constructors ..........................................................

    // ----------------------------------------------------------
    /**
     * Create a new IntegerEditor object.
     */
    public IntegerEditor()
    {
        super();
        setBorder(null);
        // The document refuses any insertion that would leave text Integer.decode cannot parse.
        // "-" and "0x" are the only exceptions.
        setDocument(new HexPlainDocument());
        minValue = 0;
        maxValue = Integer.MAX_VALUE;
        addListeners();
    }


    // ~ Methods ...............................................................

    private void addListeners()
    {
        // Enter commits through stopCellEditing, so the range dialog can appear from here.
        addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                stopCellEditing();
            }
        });
    }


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
        if (value != null)
        {
            savedValue = value.toString();
            // Only Integer values are copied into the field. Other types still become savedValue.
            if (value instanceof Integer)
            {
                setText(savedValue);
            }

        }
        else
        {
            savedValue = "";
            setText(savedValue);
        }

        return this;
    }


    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableCellEditor#getCellEditorValue()
     */
    @Override
    public Object getCellEditorValue()
    {
        if (!getText().isEmpty())
        {
            // Integer.decode accepts decimal, "0x" or "#" hex and leading-zero octal: "0x1F" gives
            // 31, "010" gives 8. Listeners are only told to stop after isValueValid has accepted
            // the text.
            return Integer.decode(getText());
        }
        else
        {
            return null;
        }
    }


    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableCellEditor#stopCellEditing()
     */
    @Override
    public boolean stopCellEditing()
    {
        // Returning false keeps the editor open and sends no editingStopped, as the CellEditor
        // contract expects.
        boolean valueValid = isValueValid();

        if (valueValid)
        {
            Enumeration<CellEditorListener> e;
            ChangeEvent ce = new ChangeEvent(this);
            @SuppressWarnings("unchecked")
            Vector<CellEditorListener> copy =
                (Vector<CellEditorListener>)listeners.clone();
            for (e = copy.elements(); e.hasMoreElements();)
            {
                CellEditorListener cellEditorListener = e.nextElement();
                cellEditorListener.editingStopped(ce);
            }
        }
        return valueValid;
    }


    /**
     * Check is value is valid.
     * @return true if value is valid.
     */
    public boolean isValueValid()
    {
        String text = getText();

        try
        {
            // Empty text counts as valid. The saved text is restored, so clearing the field
            // reverts the cell.
            if (text.isEmpty())
            {
                setText(savedValue);
                return true;
            }
            // With minimum 0 and maximum 255, "0xFF" (255) passes and "256" fails.
            if (Integer.decode(text) > maxValue || Integer.decode(text) < minValue)
            {
                java.awt.Toolkit.getDefaultToolkit().beep();
                selectAll();
                // Index 0 is Edit and index 1 is Revert. Revert is the default button, so pressing
                // Enter reverts. Closing the dialog returns -1 and keeps editing.
                Object[] options = {
                    bundle.getString("Edit"), bundle.getString("Revert") };
                // These strings are bundle keys. ResourceBundle.getString throws
                // MissingResourceException for a key the bundle lacks.
                String startingMessage = "The value must be between ";
                String midMessage = "And";
                String endMessage = "You Can Either Continue Editing Or Revert To Last Valid Value";
                String title = "Invalid Value";
                int answer =
                    JOptionPane.showOptionDialog(SwingUtilities.getWindowAncestor(this),
                        bundle.getString(startingMessage) + " " + minValue + " "
                            + bundle.getString(midMessage) + " " + maxValue + ".\n"
                            + bundle.getString(endMessage), bundle.getString(title),
                        JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null,
                        options, options[1]);
                if (answer == 1)
                {
                    // User chose "Revert to last valid" option;
                    // revert to last valid number.
                    setText(savedValue);
                    return true;
                }
                // User chose "edit"; shut down Dialog box and leave
                // invalid number in text field so user can continue editing.
                selectAll();
                return false;
            }
        }
        catch (NumberFormatException e)
        {
            // Text that does not decode, such as a lone "-" or "0x", is refused silently with no
            // beep or dialog.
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
        minValue = min;

    }


    /*
     * (non-Javadoc)
     * @see org.dorvavik.core.communication.tableEditors.RangeInterface#setMaximum(int)
     */
    @Override
    public void setMaximum(int max)
    {
        maxValue = max;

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
        // Selecting all text makes the first keystroke replace the old value.
        selectAll();
        return true;
    }


    /*
     * (non-Javadoc)
     * @see javax.swing.CellEditor#cancelCellEditing()
     */
    @Override
    public void cancelCellEditing()
    {
        // The saved text is restored before listeners hear editingCanceled.
        setText(savedValue);
        Enumeration<CellEditorListener> e;
        ChangeEvent ce = new ChangeEvent(this);
        @SuppressWarnings("unchecked")
        Vector<CellEditorListener> copy = (Vector<CellEditorListener>)listeners.clone();
        for (e = copy.elements(); e.hasMoreElements();)
        {
            CellEditorListener cellEditorListener = e.nextElement();
            cellEditorListener.editingCanceled(ce);
        }
    }


    /*
     * (non-Javadoc)
     * @see
     * javax.swing.CellEditor#addCellEditorListener(javax.swing.event.CellEditorListener)
     */
    @Override
    public void addCellEditorListener(CellEditorListener cellEditorListener)
    {
        listeners.addElement(cellEditorListener);

    }


    /*
     * (non-Javadoc)
     * @see
     * javax.swing.CellEditor#removeCellEditorListener(javax.swing.event.CellEditorListener)
     */
    @Override
    public void removeCellEditorListener(CellEditorListener cellEditorListener)
    {
        listeners.removeElement(cellEditorListener);
    }


    /**
     * Class used for integer editor component.
     */
    private class HexPlainDocument extends PlainDocument
    {

        // ~ Methods
        // ...............................................................

        // ----------------------------------------------------------
        /**
         * Creates a new HexPlainDocument object.
         */
        HexPlainDocument()
        {
            super();
        }


        /**
         * Overrides Plain Document insertString() method. Calls insertString() on
         * superclass PlainDocument, but first checks whether the string to be inserted
         * into the document is a valid decimal or hex (0x) number; inserts character
         * into document only if it is a valid number; throws out invalid characters.
         *
         * @param offset the starting offset
         * @param text the string to insert
         * @param attributes the attributes to associate with the inserted content
         */
        @Override
        public void insertString(int offset, String text, AttributeSet attributes)
        {
            // The whole resulting text is checked, not just the inserted piece. Existing "12" with
            // "x" inserted at offset 1 gives "1x2", which fails to decode and is dropped.
            String finalString = "";
            try
            {
                String existingText = this.getText(0, this.getLength());
                if (existingText == null)
                    existingText = "";
                StringBuffer buff = new StringBuffer(existingText);
                buff.insert(offset, text);
                finalString = buff.toString();
                // A lone "-" or "0x" is let through so negative and hex numbers can be typed one
                // character at a time.
                if (!finalString.equals("-") && !finalString.equals("0x"))
                {
                    Integer.decode(finalString);
                }
                super.insertString(offset, text, attributes);
            }
            catch (BadLocationException | NumberFormatException ex)
            {
                // A refused insertion leaves the document unchanged and only beeps.
                java.awt.Toolkit.getDefaultToolkit().beep();
            }
        }
    }

}
