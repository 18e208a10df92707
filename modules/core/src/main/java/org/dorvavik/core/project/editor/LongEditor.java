package org.dorvavik.core.project.editor;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyEditor;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import org.openide.explorer.propertysheet.InplaceEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.explorer.propertysheet.PropertyModel;
import org.openide.util.NbBundle;
import org.dorvavik.core.datastore.dataManager.interfaces.MemoryInterface;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * A simple example property editor which edits Long values.
 */
public class LongEditor extends BaseEditor
        implements InplaceEditor.Factory, MemoryInterface {

    /**
     * The value in this property editor.
     */
    private long longValue;

    /**
     * The minimum value
     */
    private long minValue = Long.MIN_VALUE;

    /**
     * The maximum value
     */
    private long maxValue = Long.MAX_VALUE;

    /**
     * Appended by getAsText and stripped again by setAsText. Empty means neither happens.
     */
    private String unitSymbol = "";


    /**
     * The inplace editor.
     */
    private InplaceEditor inplaceEditor;

    /**
     * Has a value been set yet?
     */
    private boolean valueSet = false;


    /**
     * After this unitSymbol is empty, so setAsText no longer strips a unit. getInplaceEditor builds
     * a new inline editor on its next call.
     */
    @Override
    public void freeMemory() {
        this.unitSymbol = "";
        this.inplaceEditor = null;
    }

    /**
     * Sets minimum value.
     *
     * @param min The minimum value acceptable.
     */
    public void setMinimumValue(long min) {
        minValue = min;
    }

    /**
     * Set maximum value.
     *
     * @param max The maximum value acceptable.
     */
    public void setMaximumValue(long max) {
        maxValue = max;
    }

    /**
     * Sets the unit symbol
     * @param unit the unit symbol for the value
     */
    public void setUnitSymbol(String unit){
        unitSymbol = unit;
    }


    @Override
    public void attachEnv(PropertyEnv env) {
        // Registering the factory makes the property sheet use the text field from
        // getInplaceEditor for this property.
        env.registerInplaceEditorFactory(this);
        DmPropertyDetails propertyDetails = (DmPropertyDetails)env.getFeatureDescriptor().getValue("PropDetails");
        if (propertyDetails!= null) {

            // Bounds from the "PropDetails" attribute replace the full long range taken as the
            // default.
            minValue = propertyDetails.getMinimumValue().longValue();
            maxValue = propertyDetails.getMaximumValue().longValue();
            unitSymbol = propertyDetails.getUnitSymbol();
        }

    }

    @Override
    public Object getValue() {

        // Null until an in-range value has been accepted.
        if (valueSet) {

            return Long.valueOf(longValue);
        }
        else {
            return null;
        }
    }

    @Override
    public void setValue(Object value) {

        /* avoid needless firing of property change */
        if ((valueSet == true) &&
                (value != null) &&
                value.equals(Long.valueOf(longValue))) {
            return;
        }

        // Null while nothing has been set is a no-op and fires nothing.
        if ((valueSet == false) && (value == null)) {
            return;
        }


        // Null after a value clears it, so getValue returns null again. A change is still fired.
        if(value == null){
            valueSet = false;
        }
        else if((value instanceof Long || value.getClass().equals(Long.TYPE))){

            // Only Long values get here. An Integer argument is ignored, yet the change below
            // still fires.
            long newValue = ((Number)value).longValue();

            // Both bounds are inclusive.
            if ((newValue >= minValue) && (newValue <= maxValue)) {
                longValue = newValue;
                valueSet = true;
            }
            else {
                // A rejected value keeps the previous one.
                showErrorMessage();
            }
        }
       // Fired on every path that gets here, including rejections.
       firePropertyChange();
    }

    @Override
    public String getAsText() {

        String strValue = null;

        if (valueSet) {
            // The unit follows a space, and trim drops that space when the unit is empty. For
            // example, 42 with "kg" gives "42 kg", and 42 with "" gives "42".
            strValue = Long.toString(longValue) + " " + unitSymbol;
            strValue = strValue.trim();
        }
        return strValue;
    }

    @Override
    public void setAsText(String textValue) {
        try {

            if ((unitSymbol!= null) && (unitSymbol.isEmpty() == false)) {
                // Strips the suffix that getAsText adds, so "42 kg" round-trips to 42.
                if (textValue.endsWith(unitSymbol) == true) {
                    int unitSymbolIndex = textValue.indexOf(unitSymbol);
                    textValue = textValue.substring(0,unitSymbolIndex);
                    textValue = textValue.trim();
                }
            }
            // Spaces, another unit or a value beyond the long range throw NumberFormatException.
            // The dialog is shown and the value is unchanged.
            long newValue = Long.parseLong(textValue);
            // Autoboxes to Long, so the instanceof test in setValue accepts it.
            setValue(newValue);

        } catch (NumberFormatException ex) {
            showErrorMessage();
        }
    }

    @Override
    public InplaceEditor getInplaceEditor() {
        if (inplaceEditor == null) {
            inplaceEditor = new Inplace();
        }
        return inplaceEditor;
    }

    /**
     * Shows a dialog telling the valid range of values.
     */
    private void showErrorMessage() {

        // No beep here. The message joins four bundle entries, and the bounds are passed as
        // arguments.
        String message = NbBundle.getMessage(LongEditor.class,
                "VALUE_IS_NOT_IN_SUPPORTED_RANGE");
        message = message + NbBundle.getMessage(LongEditor.class,
                "RANGE_OF_VALID_VALUES");
        message = message + NbBundle.getMessage(LongEditor.class,
                "MIN_VALUE",
                minValue);
        message = message + NbBundle.getMessage(LongEditor.class,
                "MAX_VALUE",
                maxValue);

        String title = NbBundle.getMessage(LongEditor.class,"ERROR");

        WorkflowOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(),
                message,
                title,
                JOptionPane.OK_OPTION);
    }

    /**
     * An inner class that implements the inplace editor component.
     */
    class Inplace implements InplaceEditor {

        JTextField textField;
        private PropertyEditor editor = null;
        private PropertyModel model;
        private Vector<ActionListener> listeners = new Vector<ActionListener>();

        /**
         * Creates a new instance of this inner class.
         */
        Inplace() {
            textField = new JTextField();
            textField.setBorder(null);
            // The document refuses insertions that would not parse as a long.
            textField.setDocument(
                    new LongPlainDocument());

            // Enter in the field commits the edit to the registered listeners.
            textField.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    fireCommitEvent();
                }
            });


            /**
             * Select the text when the focus gained
             * Deselect the text when the focus lost
             */
            textField.addFocusListener(new FocusListener() {

                public void focusGained(FocusEvent e) {

                    if (!(e.getSource() instanceof JTextField))  return;

                    // Deferred so the selection is made after the focus event is handled. Typing
                    // then replaces the old value.
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            ((JTextComponent)e.getSource()).selectAll();
                        }
                    });

                }

                public void focusLost(FocusEvent e) {

                    if (!(e.getSource() instanceof JTextField))  return;

                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            ((JTextComponent)e.getSource()).select(0,0);
                        }
                    });
                }
            });
        }

        /**
         * Connects this inplace editor to the given property editor.
         */
        public void connect(PropertyEditor propertyEditor, PropertyEnv env) {
            editor = propertyEditor;
            reset();
        }

        /**
         * Return the component associated with this editor.
         */
        public JComponent getComponent() {
            // Focus is requested later so that it happens after the caller has placed the returned
            // field.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    textField.requestFocus();
                }
            });
            return textField;
        }

        /**
         * Tells the component to clear its value.
         */
        public void clear() {
            editor = null;
            model = null;
        }

        /**
         * Returns the value in the component.
         */
        public Object getValue() {

            String textValue = textField.getText();

            // Only empty means no value. A lone "-" goes on to fail parsing below.
            if ((textValue == null) || (textValue.isEmpty())){
                return null;
            }
            else {
                try {
                    Long.valueOf(textValue);
                } catch (NumberFormatException ex) {
                    // Invalid text shows the range dialog and returns the property editor's
                    // current value, so a commit keeps the old value instead of null.
                    showErrorMessage();
                    return editor.getValue();
                }
            }
            return Long.valueOf(textValue);
        }

        /**
         * Sets the value in the component.
         */
        public void setValue(Object value) {
            if (value != null) {
                textField.setText(value.toString());
            } else {
                textField.setText("");
            }
        }

        /**
         * Does this component support editable text?
         */
        public boolean supportsTextEntry() {
            return true;
        }

        /**
         * Causes the text field to revert to the last value set.
         */
        public void reset() {
            // Needs a connected editor, since clear sets it to null.
            setValue(editor.getValue());
        }

        /**
         * Returns an object that defines the keystrokes for this editor.
         */
        public KeyStroke[] getKeyStrokes() {
            return null;
        }

        /**
         * Returns the property editor that this is an inplace editor for.
         */
        public PropertyEditor getPropertyEditor() {
            return editor;
        }

        /**
         * Returns the property model for this editor.
         */
        public PropertyModel getPropertyModel() {
            return model;
        }

        /**
         * Sets the property model for this editor.
         */
        public void setPropertyModel(PropertyModel propertyModel) {
            model = propertyModel;
        }

        /**
         * Tests to see whether the supplied component is part of the
         * in place editor, such as a list box or the like.
         */
        public boolean isKnownComponent(Component component) {
            return component == textField || textField.isAncestorOf(component);
        }

        /**
         * Adds the supplied listener to this InplaceEditor.
         */
        public void addActionListener(ActionListener al) {
            listeners.add(al);
        }

        /**
         * Removes the supplied listener from this InplaceEditor.
         */
        public void removeActionListener(ActionListener al) {
            listeners.remove(al);
        }

        /**
         * Tells all listeners that the the input should be accepted.
         */
        public void fireCommitEvent() {
            // Command "success" marks a commit; fireCancelEvent sends "failure" instead.
            ActionEvent evt = new ActionEvent(this, 0, "success");
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).actionPerformed(evt);
            }
        }

        /**
         * Tells all listeners that the the input should be discarded.
         */
        public void fireCancelEvent() {
            ActionEvent evt = new ActionEvent(this, 0, "failure");
            for (ActionListener l : listeners) {
                l.actionPerformed(evt);
            }
        }

        /**
         * Class LongPlainDocument
         */

        private class LongPlainDocument extends PlainDocument {

            LongPlainDocument () {
                super();
            }

            @Override
            public void insertString(int offs, String str, AttributeSet a) {
                String finalString = "";
                try {
                    // The whole prospective text is checked, so a paste or a single digit is
                    // judged in context.
                    String existingText = getText(0, getLength());
                    if (existingText == null) existingText = "";
                    StringBuilder builder= new StringBuilder(existingText);
                    builder.insert(offs,str);
                    finalString = builder.toString();

                    // A lone "-" is let through so a negative number can be typed from its sign.
                    if (!finalString.equals("-")) {
                        // Parsed only as a check. "922337203685477580" plus "8" exceeds
                        // Long.MAX_VALUE and is refused. Range bounds are applied later in
                        // setValue.
                        Long.valueOf(finalString);
                    }
                    super.insertString(offs, str, a);
                } catch (BadLocationException | NumberFormatException ex) {
                    // A refused insertion leaves the text unchanged and only beeps.
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        }
    }
}
