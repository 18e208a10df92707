package org.dorvavik.core.project.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyEditor;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.InplaceEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.explorer.propertysheet.PropertyModel;
import org.openide.util.NbBundle;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;

/**
 * A custom editor for editing integer (long) values.
 *
 */
public class SearchableComboEditor extends BaseEditor implements InplaceEditor.Factory, ExPropertyEditor {

    private SearchableComboEditorComponent component;
    private InplaceEditor inplaceEditor;
    private long minValue;
    private long maxValue;
    private long longValue;
    private boolean valueSet;
    private DmPropertyDetails propertyDetails;
    private final String[] item;
    private final JTable table;
    private String prevValue;

    /**
     * Check whether the input string contains only numbers
     *
     * @param str string to check
     * @return true if the string contains only numbers; false otherwise
     */
    public static boolean containsOnlyNumbers(String str) {
        //It can't contain only numbers if it's null or empty...
        int charIndex = 0;
        if (str == null || str.length() == 0) {
            return false;
        }

        // One leading '-' is allowed. "-" alone passes, because the loop then runs zero times.
        if (str.startsWith("-")) {
            charIndex = 1;
        }

        for (; charIndex < str.length(); charIndex++) {
            if (!Character.isDigit(str.charAt(charIndex))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Check whether the input string contains only the letters 'a' to 'f' (either case) or numbers
     *
     * @param str string to check
     * @return true if the string contains only a-f/A-F/numbers
     */
    public static boolean containsOnlyAtoF(String str) {
        boolean decode0 = false;
        boolean decode = false;
        boolean decode1 = false;

        // Every "0x" is replaced by a space and the result trimmed, so "0x12" returns true here.
        // "0x1F" becomes "1F" and is checked by the loop below. str must not be null.
        if (str.contains("0x")) {
            str = str.replace("0x", " ");
            str = str.trim();
            if (containsOnlyNumbers(str)) {
                return true;
            }
        }
        // Accepts ASCII A-F (65-70), a-f (97-102) and 0-9 (48-57). The first other character
        // clears all flags, so any such character, e.g. in "-5", gives false. An empty string also
        // gives false.
        for (int i = 0; i < str.length(); i++) {
            int x = str.charAt(i);
            if (x >= 65 && x <= 70) {
                decode = true;
            } else if (x >= 97 && x <= 102) {
                decode0 = true;
            } else if (x >= 48 && x <= 57) {
                decode1 = true;
            } else {
                decode = false;
                decode0 = false;
                decode1 = false;
                break;
            }
        }

        if (decode0) {
            return true;
        } else if (decode) {
            return true;
        } else if (decode1) {
            return true;
        }

        return false;
    }

    /**
     * Creates the editor for the given table and selectable items.
     */
    public SearchableComboEditor(JTable table, String[] item) {
        this.table = table;
        this.item = item;
        // The range starts as the full long range until attachEnv or the setters narrow it.
        minValue = Long.MIN_VALUE;
        maxValue = Long.MAX_VALUE;
        valueSet = false;
        if (component == null) {
            component = new SearchableComboEditorComponent(this, table, item);

        }
    }

    /**
     *
     * @param txt text to search for
     * @return text found in the array
     */
    public String getMatchingData(String txt) {
        // Returns the first item that starts with txt, or null if none does. An empty txt matches
        // the first item, so item order decides.
        String item2s = null;
        for (String itm : item) {
            if (itm.startsWith(txt)) {
                item2s = itm;
                break;
            }
        }
        return item2s;
    }

    private void setData(JTextField txtField) {
        String text = txtField.getText().trim();
        // Only a lowercase "0x" prefix is converted, e.g. "0x1F" becomes "31" and the field takes
        // the first item starting with "31". "0x" alone, non-hex text and values above 0x7FFFFFFF
        // leave the field text unchanged.
        if ((text != null) && !text.isEmpty() && text.startsWith("0x")) {
            text = text.replace("0x", "").trim();
            int i;
            try {
                i = Integer.parseInt(text, 16);
            } catch (NumberFormatException e) {
                return;
            }
            text = Integer.toString(i);

            String txt = getMatchingData(text);
            // With no matching item the field text is left unchanged.
            if (txt == null || txt.isEmpty()) {
            } else {
                txtField.setText(txt.trim());
            }
        }
    }

    /**
     * @return the editor's JTextField component.
     */
    public JTextField getTextFieldComponent() {
        // The field text may be rewritten to a matching item before the field is returned.
        setData((JTextField) component.getEditor().getEditorComponent());
        return (JTextField) component.getEditor().getEditorComponent();
    }

    /**
     * @param env the environment for this editor.
     */
    public void attachEnv(PropertyEnv env) {

        // The descriptor must carry a DmPropertyDetails under "PropDetails". If it is missing, the
        // null check below throws.
        propertyDetails = (DmPropertyDetails) env.getFeatureDescriptor().getValue("PropDetails"); // // NOI18N
        env.registerInplaceEditorFactory(this);
        // Bounds are read only when a default value exists; minimum and maximum must then be
        // non-null.
        if (propertyDetails.getDefaultValue() != null) {
            minValue = propertyDetails.getMinimumValue().longValue();
            maxValue = propertyDetails.getMaximumValue().longValue();
        }
        // Equal bounds, e.g. both 0, count as unset and are widened to the full long range.
        if (minValue == maxValue) {
            minValue = Long.MIN_VALUE;
            maxValue = Long.MAX_VALUE;
        }
    }

    /**
     * @param value the object to edit.
     */
    public void setValue(Object value) {

        // An equal Long, or null while nothing is set, returns before any property change is
        // fired.
        if (valueSet && value != null && value.equals(Long.valueOf(longValue))) {
            return; //do not perform unneccessary updates of values
        }
        if (!valueSet && value == null) {
            return; //do not perform unneccessary updates of values
        }

        // null clears the value. Only boxed Long values are stored. Any other type leaves the
        // value unchanged but still fires a property change.
        if (value == null) {
            valueSet = false;
        } else if (value instanceof Long || value.getClass().equals(Long.TYPE)) {
            long newValue = ((Number) value).longValue();
            // An out-of-range value keeps the old value and shows an error. A change event is
            // still fired.
            if (newValue >= minValue && newValue <= maxValue) {

                longValue = newValue;
                valueSet = true;
            } else {
                showErrorMessage();
            }
        }

        firePropertyChange();
    }

    /**
     * @return the cell's (and property's) value (an instance of Long), or 0 if the user has not entered a valid value yet.
     */
    public Object getValue() {

        // Never returns null. An unset value reads as 0L, so callers cannot tell 0 from "no
        // value".
        if (valueSet) {
            return Long.valueOf(longValue);
        } else {
            return 0l;
        }
    }

    /**
     * Shows an error message when the user enters an invalid value.
     */
    private void showErrorMessage() {
        Toolkit.getDefaultToolkit().beep();
        String finalString = null;
        Component parent = null;
        // Without an inplace editor the parent is null, and JOptionPane falls back to its default
        // frame.
        if (inplaceEditor != null) {
            parent = SwingUtilities.getWindowAncestor(((Inplace) inplaceEditor).getTextField());
        }

        String startingMessage = NbBundle.getMessage(HexEditor.class, "THE_VALUE_MUST_BE_BETWEEN");    // NOI18N
        String midMessage = NbBundle.getMessage(HexEditor.class, "AND");    // NOI18N
        String title = NbBundle.getMessage(HexEditor.class, "INVALID_VALUE"); // NOI18N

        // Bounds from the property details are shown as full 64-bit hex. The fallback casts to
        // int, keeping only the low 32 bits, e.g. Long.MAX_VALUE shows as 0xFFFFFFFF and
        // Long.MIN_VALUE as 0x0.
        if (null != propertyDetails) {
            finalString = startingMessage + "0x"
                    + Long.toHexString(propertyDetails.getMinimumValue().longValue()).toUpperCase() + " " + midMessage + " 0x" // NOI18N
                    + Long.toHexString(propertyDetails.getMaximumValue().longValue()).toUpperCase() + ".\n";
        } else {
            finalString = startingMessage + "0x"
                    + Integer.toHexString((int) minValue).toUpperCase() + " " + midMessage + " 0x" // NOI18N
                    + Integer.toHexString((int) maxValue).toUpperCase() + ".\n";
        }
        JOptionPane.showMessageDialog(parent, finalString, title, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Set the minimum value for this editor.
     */
    public void setMinimumValue(long min) {
        minValue = min;
    }

    /**
     * Set the maximum value for this editor.
     */
    public void setMaximumValue(long max) {
        maxValue = max;
    }

    public void setPreviousValue(String prev) {
        prevValue = prev;
    }

    public String getPreviousValue() {
        return prevValue;
    }

    public SearchableComboEditorComponent getComponent() {
        return component;

    }

    /**
     * The implementation of the InplaceEditor.
     */
    public InplaceEditor getInplaceEditor() {
        // Created lazily and reused, so the editor and the renderer share one Inplace and its text
        // field.
        if (inplaceEditor == null) {
            inplaceEditor = new Inplace();
        }
        return inplaceEditor;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

        if (isSelected) {
            // Ensure it looks the selected state in the table.
            component.setForeground(table.getSelectionForeground());
            component.setBackground(table.getSelectionBackground());
        } else {
            component.setForeground(table.getForeground());
            component.setBackground(table.getBackground());
        }
        ((JTextComponent) component.getEditor().getEditorComponent()).selectAll();

        component.getEditor().getEditorComponent().requestFocus();
        return component;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        // This is the same JTextField the inplace editor returns. setEditable(false) stays on it
        // until connect starts an inplace edit, and getComponent also queues a focus request for it.
        JTextField txtRendererComponent = (JTextField) this.getInplaceEditor().getComponent();

        // value must be a Number. The field formats it as getAsText does, without storing or
        // range-checking it in this editor, so painting shows no dialog and fires no change.
        this.getInplaceEditor().setValue(value);
        txtRendererComponent.setBorder(null);
        txtRendererComponent.setMargin(new Insets(3, 3, 3, 3));
        txtRendererComponent.setEditable(false);

        return txtRendererComponent;
    }

    public Object getCellEditorValue() {
        String text = ((JTextComponent) component.getEditor().getEditorComponent()).getText().trim();

        // Text with a '-' returns the part before the first '-' as a String, e.g. "12 - Foo" gives
        // "12" and "-5" gives "". The return type is therefore a String here, "0" or the previous
        // value below, and a Long otherwise.
        if (text.contains("-")) {
            System.out.println("----->" + text.substring(0, text.indexOf('-')).trim());
            return text.substring(0, text.indexOf('-')).trim();
        }
        boolean isNumOnly = containsOnlyNumbers(text);
        boolean isHexOnly = containsOnlyAtoF(text);
        long val = 0;
        if (isNumOnly) {

            try {
                // A leading zero goes through parseLong, so "010" is 10. Long.decode would read it
                // as octal 8.
                if (text.startsWith("0") && (!text.startsWith("0x") && !text.startsWith("0X"))) {
                    val = Long.parseLong(text);
                } else {
                    val = Long.decode(text);
                }
            } catch (NumberFormatException e) {
            }
        } else {
            if (text.equals("x")) {
                JOptionPane.showMessageDialog(null, "Please enter a valid hex value starting with 0x...", "Error", JOptionPane.ERROR_MESSAGE);
                return "0";
            }
            if (!isHexOnly) {
                JOptionPane.showMessageDialog(null, "Please enter a valid hex value starting with 0x...", "Error", JOptionPane.ERROR_MESSAGE);
                // Returns the stored previous value, which is null if setPreviousValue was never
                // called.
                return getPreviousValue();
            }
            try {
                if (!text.contains("0x")) {
                    // Non-numeric text without "0x" is read as hex, e.g. "1F" gives 31.
                    val = Long.decode("0x" + text);
                } else if (text.startsWith("0") && (!text.startsWith("0x") && !text.startsWith("0X"))) {
                    val = Long.parseLong(text);
                } else {
                    val = Long.decode(text);
                }
            } catch (NumberFormatException e) {
            }
        }

        return val;
    }

    /**
     * converts and applies a string in the text field to this editors value
     *
     * @param newValue to be set
     */
    public void setAsText(String newValue) {
        long val = 0;
        // Empty text and "null" are ignored; a null argument throws NullPointerException.
        if (newValue.isEmpty() || newValue.equals("null")) {
            return;
        }
        boolean isNumOnly = containsOnlyNumbers(newValue);
        boolean isHexOnly = containsOnlyAtoF(newValue);
        if (isNumOnly) {

            try {
                if (newValue.startsWith("0") && (!newValue.startsWith("0x") && !newValue.startsWith("0X"))) {
                    val = Long.parseLong(newValue);
                } else {
                    val = Long.decode(newValue);
                }
            } catch (NumberFormatException e) {
            }
        } else {
            if (newValue.equals("x")) {
                JOptionPane.showMessageDialog(null, "Please enter a valid hex value starting with 0x...", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            if (!isHexOnly) {
                JOptionPane.showMessageDialog(null, "Please enter a valid hex value starting with 0x...", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            try {
                if (!newValue.contains("0x")) {
                    val = Long.decode("0x" + newValue);
                } else if (newValue.startsWith("0") && (!newValue.startsWith("0x") && !newValue.startsWith("0X"))) {
                    val = Long.parseLong(newValue);
                } else {
                    val = Long.decode(newValue);
                }
            } catch (NumberFormatException e) {
            }

        }
        try {
            // Out-of-range values never reach setValue; setValue checks the range again for direct
            // callers.
            if (val >= minValue && val <= maxValue) {
                setValue(val);

            } else {
                showErrorMessage();
            }

        } catch (NumberFormatException ex) {
            showErrorMessage();
        }

    }

    /**
     * @return the number as String in hex format.
     */
    public String getAsText() {
        // Formats with a lowercase prefix and uppercase digits, padding one digit: 5 gives "0x05",
        // 255 gives "0xFF", -1 gives "0xFFFFFFFFFFFFFFFF".
        if (getValue() == null) {
            return NbBundle.getMessage(HexEditor.class, "NO_VALUE_SET"); // NOI18N
        } else {
            String textValue = Long.toHexString((Long) getValue());
            int hexLength = textValue.length();
            if (hexLength > 1) {
                //Display the format from 0x0 to 0xFF
                textValue = "0x" + Long.toHexString((Long) getValue());
            } else {
                //Display the format 0x01
                textValue = "0x0" + Long.toHexString((Long) getValue());
            }
            // The whole string is uppercased, then index 1 ('X') is lowered back to 'x'.
            String upperText = textValue.toUpperCase();
            // save the character at specific index
            char secCharInLowerCase = Character.toLowerCase(upperText.charAt(1));
            //remove the character at specific index
            StringBuilder newString = new StringBuilder(upperText).deleteCharAt(1);
            //insert the character at specific index
            newString = newString.insert(1, secCharInLowerCase);

            textValue = newString.toString(); //Set the "0x" to lower case

            return textValue;
        }
    }

    public boolean stopCellEditing() {
        if (this instanceof InplaceEditor.Factory) {
            InplaceEditor.Factory factory = this;
            InplaceEditor inplaceEditor = factory.getInplaceEditor();

            // Inplace.getValue throws NumberFormatException for text it cannot parse. The
            // exception then propagates and editing is not stopped.
            Object newValue = inplaceEditor.getValue();

            setValue(newValue);
        }
        fireEditingStopped();
        return true;
    }

    /**
     * Implementation of an InplaceEditor.
     */
    class Inplace implements InplaceEditor {

        public JTextField textField;
        private PropertyEditor editor = null;
        private PropertyModel model;
        private Vector<ActionListener> listeners = new Vector<ActionListener>();

        Inplace() {
            textField = new JTextField();
            // remove border, the layout is changed by this
            textField.setBorder(null);
            textField.setEnabled(true);
            textField.setBackground(Color.white);
            textField.setDocument(new HexPlainDocument());

            textField.addActionListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // commit  on enter
                            fireCommitEvent();
                        }
                    });
            //Add listener to select the value in the textField when it get focus.
            textField.addFocusListener(new FocusListener() {

                public void focusGained(FocusEvent e) {

                    if (!(e.getSource() instanceof JTextField)) {

                        ((JTextComponent) e.getSource()).selectAll();
                    } else {
                        // Deferred so the selection is applied after focus handling completes.
                        SwingUtilities.invokeLater(
                                new Runnable() {
                                    public void run() {
                                        ((JTextComponent) e.getSource()).selectAll();

                                    }
                                });
                    }
                }

                public void focusLost(FocusEvent e) {

                    if (!(e.getSource() instanceof JTextField)) {
                        return;
                    } else {

                        // Clearing the selection is also deferred, to run after focus handling.
                        SwingUtilities.invokeLater(
                                new Runnable() {
                                    public void run() {
                                        ((JTextComponent) e.getSource()).select(0, 0);
                                    }
                                });
                    }
                }
            });

        }

        public void connect(
                PropertyEditor propertyEditor, PropertyEnv env) {
            editor = propertyEditor;
            // The renderer shares this field and leaves it read-only.
            textField.setEditable(true);
            reset();
        }

        public JComponent getComponent() {
            // The focus request runs later, after the caller has placed the field.
            SwingUtilities.invokeLater(
                    new Runnable() {
                        public void run() {
                            textField.requestFocus();
                        }
                    });
            return textField;
        }

        public void clear() {
            // avoid memory leaks, release the editor
            editor = null;
            model = null;
        }

        /**
         * @return the textField value
         */
        public Object getValue() {
            String textValue = textField.getText();
            // "0x" or "x" alone reads as 0 and empty text as 0L. Text the first parse rejects, such
            // as hex digits left without (part of) their prefix, e.g. "FF" or "xFF", is read as hex.
            if (textValue.equals("0x") || textValue.equals("x")) {
                textValue = "0x00";
            }
            if (textValue != null && !textValue.isEmpty()) {
                try {
                    // A leading zero is parsed as decimal, e.g. "010" gives 10.
                    if (textValue.startsWith("0") && (!textValue.startsWith("0x") && !textValue.startsWith("0X"))) {
                        Long.parseLong(textValue);
                    } else {
                        Long.decode(textValue);
                    }
                } catch (NumberFormatException x) {
                    textValue = "0x" + textValue.substring(textValue.indexOf('x') + 1);
                }
                if (textValue.startsWith("0") && (!textValue.startsWith("0x") && !textValue.startsWith("0X"))) {
                    return Long.parseLong(textValue);
                } else {
                    return Long.decode(textValue);
                }
            } else {
                return 0L;
            }
        }

        /**
         * Set the textField value.
         */
        public void setValue(Object value) {
            int hexLength = 0;
            // value must be a Number. The field shows the same hex format as getAsText, and the
            // tooltip shows the decimal value, e.g. 255 shows "0xFF" with tooltip "255".
            if (value != null) {
                long longValue = ((Number) value).longValue();
                String hexString = Long.toHexString(longValue);
                hexLength = hexString.length();
                if (hexLength > 1) {
                    //Display the format from 0x0 to 0xFF
                    hexString = "0x" + Long.toHexString(longValue);
                } else {
                    //Display the format 0x*
                    hexString = "0x0" + Long.toHexString(longValue);
                }
                String upperText = hexString.toUpperCase();
                // save the character at specific index
                char secCharInLowerCase = Character.toLowerCase(upperText.charAt(1));
                //remove the character at specific index
                StringBuilder newString = new StringBuilder(upperText).deleteCharAt(1);
                //insert the character "x" at specific index: 0X turn 0x
                newString = newString.insert(1, secCharInLowerCase);

                hexString = newString.toString(); //Set the "0x" to lower case

                textField.setText(hexString);
                textField.setToolTipText(String.valueOf(longValue));
            } else {
                // null empties the field and takes focus.
                textField.requestFocus();
                textField.setText("");
                textField.setToolTipText("No Value Set");
            }

        }

        public boolean supportsTextEntry() {
            return true;
        }

        public void reset() {
            // connect must run first; with no editor set this throws NullPointerException.
            setValue(editor.getValue());
        }

        public KeyStroke[] getKeyStrokes() {
            return null;
        }

        public JComponent getTextField() {
            return textField;
        }

        public PropertyEditor getPropertyEditor() {
            return editor;
        }

        public PropertyModel getPropertyModel() {
            return model;
        }

        public void setPropertyModel(PropertyModel propertyModel) {
            model = propertyModel;
        }

        public boolean isKnownComponent(Component component) {
            return component == textField || textField.isAncestorOf(component);
        }

        public void addActionListener(ActionListener al) {
            listeners.add(al);
        }

        public void removeActionListener(ActionListener al) {
            listeners.remove(al);
        }

        public void fireCommitEvent() {
            // Listeners receive "success" on commit and "failure" on cancel.
            ActionEvent evt = new ActionEvent(this, 0, "success"); // NOI18N
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).actionPerformed(evt);
            }
        }

        public void fireCancelEvent() {
            ActionEvent evt = new ActionEvent(this, 0, "failure"); // NOI18N
            for (ActionListener actionListener : listeners) {
                actionListener.actionPerformed(evt);
            }
        }
    }
}
