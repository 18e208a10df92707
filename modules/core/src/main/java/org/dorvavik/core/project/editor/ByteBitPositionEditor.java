/*
 * Edits a bit position kept as an int count of bits from the start, shown and typed as "byte:bit"
 * with both parts counted from 1. getAsText turns the count into that pair; setAsText and setValue
 * turn a pair or a plain integer back into a count, and all three follow the endianness set by
 * setEndian. attachEnv registers this object as the in-place editor factory, so the property sheet
 * edits through the Inplace text field, which filters typed characters and fires a commit on
 * Enter. Bad input opens an error dialog, and setValue fires a property change on every call,
 * including calls whose input it rejected.
 */
package org.dorvavik.core.project.editor;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyEditor;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

/**
 * Editor for a byte/bit position. It is a way
 * of counting how many bits to the beginning.
 * <p>
 * has a format like (num-of-byte : num-of-bit).
 */

public class ByteBitPositionEditor extends BaseEditor implements InplaceEditor.Factory, MemoryInterface{
    
    private InplaceEditor inplaceEditor;

    /**
     * Used only to build the upper bound in the error message; with the default 64 that bound
     * reads "8:0" (64/8 = 8, 64%8 = 0).
     */
    int maxAllowedBits = 64;
   /**
    * The edited value as a plain bit count; 0 or less is shown as empty text by getAsText.
    */
   int bitPosition;
   /**
    * True by default; in big endian the bit number inside a byte is counted from the other end, as
    * getAsText and setValue show.
    */
   boolean isLittleEndian = true; 
    
    
    @Override
    public void attachEnv(PropertyEnv env) {
        env.registerInplaceEditorFactory(this);
    }

    @Override
    public String getAsText() {
        String strValue = "";
        // Little endian trace: 11 gives byte 11/8+1 = 2 and bit 11%8 = 3, so "2:3"; 16 gives
        // remainder 0, which becomes bit 8 of byte 2 ("2:8") rather than bit 0 of byte 3.
        if (bitPosition > 0) {
            int bytePos, bitPos;
            if (isLittleEndian) {
                bytePos = bitPosition / 8; 
                bytePos = bytePos + 1;
                bitPos = bitPosition % 8;
                if (bitPos == 0) {
                    bitPos = 8;
                    --bytePos;
                }           
            }else { // endian is bigendian!
                // Big endian trace: 11 gives byte 1, remainder 3 bumps it to 2, bit 8-3+1 = 6, so
                // "2:6"; 16 gives byte 2 with remainder 0, so bit 1 ("2:1"). setValue maps these
                // back with 9 - bit.
                bytePos = bitPosition / 8;
                bitPos = 0;
                int sb = bitPosition % 8;
                if (sb != 0){
                    ++ bytePos;
                }
                if(sb == 0){
                    bitPos = 1;
                }else {
                    bitPos = 8 - sb + 1;
                }
            }
        strValue = Integer.toString(bytePos) + ":" + Integer.toString(bitPos);
        }    
        
        return strValue;
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException {

        // Parses "byte:bit" with both parts 1-based, or a plain bit count. In little endian
        // "2:3" becomes (2-1)*8+3 = 11; in big endian the bit number is reversed, as in getAsText.
        if (!text.isEmpty()) {
            CharSequence colon = ":";
            // A colon anywhere splits the text; without one the whole text is taken as a raw bit
            // count.
            if (text.contains(colon)) {
                int colonIndex = text.indexOf(':');
                String byteValString = text.substring(0, colonIndex);
                String bitValString = text.substring(colonIndex + 1, text.length());
                if (!byteValString.isEmpty() && !bitValString.isEmpty()) {

                    // byte numbers are 1-based, as in setValue and getAsText
                    int val = (Integer.parseInt(byteValString) - 1) * 8;
                    int bitVal = Integer.parseInt(bitValString);
                    if (!isLittleEndian) {
                        bitVal = 9 - bitVal;
                    }
                    val = val + bitVal;
                    setValue(val);
                } else {
                    showErrorMessage();
                }
            } else {
                // The raw count goes to setValue as an Integer, whose text has no colon, so it is
                // stored unchanged.
                int val = Integer.parseInt(text);
                setValue(val);
            }
        } else {
            // Empty text is rejected with the same dialog as a half-empty pair.
            showErrorMessage();
        }
    }
            /**
             * Texts come from the bundle of FloatEditor, and the range is built from
             * maxAllowedBits as "1:1 and bytes:remainder".
             */
            private void showErrorMessage() {
            String message = NbBundle.getMessage(FloatEditor.class, "INVALID_INPUT");
            message = message + " " + NbBundle.getMessage(FloatEditor.class, "THE_VALUE_MUST_BE_BETWEEN_IN_INTEGER");
            
            message = message + " " + "1:1" + " " + "and" +" "+ Integer.toString(maxAllowedBits/8) + ":" + Integer.toString(maxAllowedBits%8);
            String title = NbBundle.getMessage(FloatEditor.class, "ERROR");
            JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
        }
        
        @Override
        public Object getValue(){
         // Returned boxed; Inplace.reset shows the connected editor's value through toString, so
         // when that editor is this one the field shows the raw count, e.g. 11, not "2:3".
         return  bitPosition; 
        }
        
        @Override
        public void setValue(Object value){
            // A null value is ignored without any dialog, but the change event at the end still
            // fires.
            if (null != value){
            String text = value.toString();
            if (!text.isEmpty()){    
            CharSequence colon = ":"; 
            if(text.contains(colon)){
                int colonIndex = text.indexOf(':');
                String byteValString = text.substring(0, colonIndex);
                String bitValString = text.substring(colonIndex+1, text.length());
                // A byte or bit given exactly as "0" is rejected because both parts count from 1.
                if(!byteValString.isEmpty() && !bitValString.isEmpty() && !byteValString.equals("0") && !bitValString.equals("0")){
                    try{
                    int val= (Integer.parseInt(byteValString) -1)*8;
                    int bitVal = Integer.parseInt(bitValString);
                    if (!isLittleEndian) {
                        bitVal = 9 - bitVal;
                    }
                    val = val + bitVal;
                    bitPosition = val;
                    }catch(NumberFormatException ex){
                        showErrorMessage ();
                    }
                }else{
                    showErrorMessage(); 
                }  
            }else{
                // No colon: the text is stored directly as the bit count, so setAsText("11") and
                // setValue(11) both land here.
                try{int val=  Integer.parseInt(text);
                bitPosition = val;
                }catch(NumberFormatException ex){
                    showErrorMessage ();
                }
            }                  
        }else{
                showErrorMessage(); 
            }
        }
        // Fired after every call, whether the value was stored, rejected or null.
        firePropertyChange();
    }    
        
        
        /**
         * The parameter is stored as a number of bits, not bytes, and only changes the range in
         * the error message.
         */
        public void setMaxBytePosition (int newMaxAllowedBits){
            
            this.maxAllowedBits = newMaxAllowedBits;
        }

    @Override
    public void freeMemory() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

        @Override
        public InplaceEditor getInplaceEditor() {
            // Created on first request, then the same instance is handed out for every later
            // property sheet request.
            if (inplaceEditor == null) {
            inplaceEditor = new Inplace();
            return inplaceEditor;
        } else {
            return inplaceEditor;
        }
        }
        /**
         * Only affects later conversions; the stored bitPosition is not converted, so after
         * switching the same count shows as a different pair.
         */
        public void setEndian(boolean littleEndian){
        isLittleEndian = littleEndian;
        }

    
    
    /**
     * Text field editor used by the property sheet; registered listeners hear "success" when Enter
     * is pressed.
     */
    private class Inplace implements InplaceEditor {

       JTextField textField;
        private PropertyEditor editor = null;
        private PropertyModel model;
        private Vector<ActionListener> listeners = new Vector<>();

        Inplace() {
            textField = new JTextField();
            textField.setBorder( null);
            // The filtering document is installed before the listeners, so every typed or pasted
            // string passes its check.
            textField.setDocument(new NamePlainDocument());

            textField.addActionListener(
                    new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // Enter in the field commits the edit to the property sheet.
                            fireCommitEvent();
                        }
                    });
            textField.addFocusListener(new FocusListener() {

                @Override
                public void focusGained(FocusEvent e) {
                    if (!(e.getSource() instanceof JTextField))
                        return;

                    // Deferred until pending events are processed, so the selection is applied
                    // after focus handling has finished with the caret.
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            ((JTextComponent) e.getSource()).selectAll();
                        }
                    });
                }

                @Override
                public void focusLost(FocusEvent e) {
                    if (!(e.getSource() instanceof JTextField))
                        return;
                    // Clears the selection when focus leaves, also deferred like the select-all
                    // above.
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            ((JTextComponent) e.getSource()).select(0, 0);
                        }
                    });
                }
            });
        }

        @Override
        public void connect(PropertyEditor propertyEditor, PropertyEnv env) {
            // The editor must be set before reset, which reads its value.
            editor = propertyEditor;
            reset();
        }

        @Override
        public JComponent getComponent() {
            // The focus request is deferred so it runs after the sheet has placed the returned
            // component.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    textField.requestFocus();
                }
            });

            return textField;
        }

        @Override
        public void clear() {
            // After clear, connect must be called again before reset, which reads from editor.
            editor = null;
            model = null;
        }

        @Override
        public Object getValue() {
            // Empty text is reported as null, not as an empty string.
            String textValue = textField.getText();
            if ((textValue != null) && (!textValue.isEmpty()))
                return textValue;
            else
                return null;
        }

        @Override
        public void setValue(Object value) {
            if (value != null)
                textField.setText(value.toString());
            else
                textField.setText("");
        }

        @Override
        public boolean supportsTextEntry() {
            return true;
        }

        @Override
        public void reset() {
            setValue(editor.getValue());
        }

        @Override
        public KeyStroke[] getKeyStrokes() {
            // Null means no extra key strokes are claimed by this editor.
            return null;
        }

        @Override
        public PropertyEditor getPropertyEditor() {
            return editor;
        }

        @Override
        public PropertyModel getPropertyModel() {
            return model;
        }

        @Override
        public void setPropertyModel(PropertyModel propertyModel) {
            model = propertyModel;
        }

        @Override
        public boolean isKnownComponent(Component component) {
            // A component counts as known if it is the field or lies inside it.
            return (component == textField) || (textField.isAncestorOf(component));
        }

        @Override
        public void addActionListener(ActionListener al) {
            listeners.add(al);
        }

        @Override
        public void removeActionListener(ActionListener al) {
            listeners.remove(al);
        }

        public void fireCommitEvent() {
            // Event id 0 with command "success"; fireCancelEvent sends "failure" the same way.
            ActionEvent evt = new ActionEvent(this, 0, "success");
            for (int i = 0; i < listeners.size(); i++) {
                ActionListener al = listeners.get(i);
                al.actionPerformed(evt);
            }
        }

        public void fireCancelEvent() {
            ActionEvent evt = new ActionEvent(this, 0, "failure");
            for (ActionListener al : listeners) {
                al.actionPerformed(evt);
            }
        }

        /**
         * Rejects inserted text that contains none of the characters digit,
         * space or colon.
         */
        private class NamePlainDocument extends PlainDocument {
            /**
             * The pattern matches one character and find() looks for it anywhere in the inserted
             * string, so "a1" is accepted whole while "ab" only beeps.
             */
            String indexPattern = "[0-9 :]";

            Pattern patternNum = Pattern.compile(indexPattern);
            Matcher matcher = null;

            NamePlainDocument() {
                super();
            }

            @Override
            public void insertString(int offs, String str, AttributeSet a) {

                try {
                    // Checking inputs

                    if (str == null) {
                        // A null insert is dropped silently, without a beep.
                        return;
                    }
                    // Build up an matcher object for our recent pattern.
                    matcher = patternNum.matcher(str);

                    if (!matcher.find()) {
                        java.awt.Toolkit.getDefaultToolkit().beep();
                        return;
                    }

                    String existingText = getText(0, getLength());
                    if (existingText == null) {
                        existingText = "";
                    }

                    StringBuilder buff = new StringBuilder(existingText);
                    buff.insert(offs, str);
                    // The text is inserted unchanged; an offset out of range raises
                    // BadLocationException, which ends in a beep.
                    super.insertString(offs, str, a);
                } catch (BadLocationException | NumberFormatException ex) {
                    java.awt.Toolkit.getDefaultToolkit().beep();
                }
            
            
        }
    }
    }
}
