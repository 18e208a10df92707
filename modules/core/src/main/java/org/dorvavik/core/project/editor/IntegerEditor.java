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
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Property editor for an int bounded by minValue and maxValue, both inclusive. It also supplies a
 * text field in-place editor. valueSet tells "no value" (null) apart from a value of 0.
 */
public class IntegerEditor extends BaseEditor implements InplaceEditor.Factory, MemoryInterface
{
    /**
     * The value that the property can take.
     */
    private int intValue;
    /**
     * The minimum value the property can take.
     */
    private int minValue;
    /**
     * The maximum value the property can 
     * take.
     */
    private int maxValue;
    /**
     * The symbol for the unit of the current 
     * variable.
     */
    private String unitSymbol;

    /**
     * The InplaceEditor object implemented by this PropertyEditor. 
     */
    private InplaceEditor inplaceEditor;
    
    /**
     * While false, getValue and getAsText return null, and intValue has no meaning.
     */
    private boolean valueSet;

          
  /**
   * Default constructor for the IntegerEditor.
   */
  public IntegerEditor()
  {
      //Setting the min  value to maximum negative
      //Integer value and the max value to maximum
      //positive integer value.
      this(Integer.MIN_VALUE, Integer.MAX_VALUE);
  }
  
  
  /**
   * Constructor for the IntegerEditor.
   * @param min The minimum value the property can take.
   * @param max The maximum value the property can take.
   */
  public IntegerEditor(int min, int max)
  {
      // The bounds are not checked against each other; if min is greater than max, setValue
      // rejects every value.
      this.minValue = min;
      this.maxValue = max;
      this.unitSymbol = "";  //NOI18N
      this.valueSet = false;
  }

  @Override
  public void freeMemory()
  {
      // Afterwards setAsText no longer strips a unit, and getInplaceEditor builds a new in-place
      // editor.
      this.unitSymbol = null;
      this.inplaceEditor = null;
  }
  

  /**
   * Sets the minimum value for the property.
   * @param min The minimum value for the property.
   */
  public void setMinimumValue(int min)
  {
      this.minValue = min;
  }
  
  
    /**
   * Sets the maximum value for the property.
   * @param max The maximum value for the property.
   */
  public void setMaximumValue(int max)
  {
      this.maxValue = max;
  }
   
  /**
   * Sets the unit symbol for the property.
   * @param unitSymbol The unit symbol for the peoperty.
   */
  public void setUnitSymbol(String unitSymbol)
  {
      this.unitSymbol = unitSymbol;
  }

  /**
   * Retrieves details of the property using
   * the supplied PropertyEnv.
   * @param env The PropertyEnv associated 
   * with the property.
   */
  @Override
  public void attachEnv(PropertyEnv env)
  {
      //Registering the InplaceEditor factory with
      //the supplied enviroment. The supplied 
      //InplaceEditor will be returned by the 
      //environment when an InplaceEditor is needed.
      env.registerInplaceEditorFactory(this);
      
      //Retrieving information about the property from the 
      //supplied PropertyEnv.
      DmPropertyDetails propertyDetails = (DmPropertyDetails)env.getFeatureDescriptor().getValue("PropDetails"); //NOI18N
      
      //If the DmPropertyDetails is not null then save the property details.
      //The property details will be used edited the current property.
      if(propertyDetails != null) {
          //Setting the minimum value         
          if(propertyDetails.getMinimumValue().intValue() < Integer.MIN_VALUE) {
              minValue = Integer.MIN_VALUE;
          }
          else {
                // The bounds and unit come from the "PropDetails" value. When that value is
                // absent, the constructor or setter values remain.
                minValue = propertyDetails.getMinimumValue().intValue();
          }
          //Setting the max value.
          if(propertyDetails.getMaximumValue().intValue() > Integer.MAX_VALUE) {
              maxValue = Integer.MAX_VALUE;
          }
          else {
              maxValue = propertyDetails.getMaximumValue().intValue();
          }
          //Setting the unit symbol.
          unitSymbol = propertyDetails.getUnitSymbol();
      }
      
        
  }

    @Override
    public Object getValue()
    {
        //Returning null as the current property
        //can be set to null.
        if(valueSet) {
            // Returns a boxed Integer, or null while no value has been accepted.
            return Integer.valueOf(intValue);
        }
        else {
            return null;
        }
    }
    
    @Override
    public void setValue(Object value)
    {
        // Setting the current value again returns without firing a change. intValue is boxed, so
        // only an Integer with the same value matches.
        if(valueSet && value != null && value.equals(intValue)) {
            return;
        }
        else if(!valueSet && value == null) {
            // Setting null while no value is set is also a no-op.
            return;
        }
        else if(value != null && ((value instanceof Integer) || ( value.getClass().equals(Integer.TYPE)))) {
            int newValue = ((Number)value).intValue();
            // The range is inclusive. For example, with min 0 and max 100, 100 is accepted, while
            // 101 shows the error and keeps the old value.
            if(newValue >= minValue && newValue <= maxValue) {
                intValue = newValue;
                valueSet = true;            }
            else {
                showErrorMessage();
            }
        }           
        // Reached after an accepted value, a rejected one, a non-Integer value, or null while a
        // value is set. The last two leave the value unchanged, but all of them still fire a
        // change.
        firePropertyChange();
    }

    @Override
    public String getAsText()
    {
        String strValue = null;
        if(valueSet) {
            strValue = Integer.toString(intValue);
            strValue = strValue.trim();        
        }
        return strValue;
    }
         
    @Override
    public void setAsText(String textValue)
    {
        //If the unit symbol is present in the string,
        //it will be removed.
        try {
            // The unit is stripped only when the text ends with it. For example, with unit "ms",
            // "250 ms" becomes "250". Without a unit, the text is not trimmed, so " 5" fails to
            // parse and shows the error.
            if(unitSymbol != null 
                && !unitSymbol.isEmpty() 
                && textValue.endsWith(unitSymbol)) 
            {
                // indexOf finds the first occurrence, so the text is cut where the unit first
                // appears.
                int unitSymbolIndex = textValue.indexOf(unitSymbol);
                textValue = textValue.substring(0, unitSymbolIndex);
                textValue = textValue.trim();
            }
            //Parsing the string to get a primitive type.
            int newValue = Integer.parseInt(textValue);
            //Setting the new value for the property.
            setValue(newValue);
        }
        catch(NumberFormatException ex){
            //If the number format exception is 
            //thrown, then an error message is showed
            //to the user.
            showErrorMessage();
            
        }
    }
    
     /**
     * Shows an error message to the user.
     */
    private void showErrorMessage()
    {
        // Cause the beep.
        Toolkit.getDefaultToolkit().beep();
        
        //Creating the error message.
        String message = NbBundle.getMessage(IntegerEditor.class, "INVALID_INPUT"); //NOI18N
        // The message reports the bounds in force at the time of the error.
        message += " " + NbBundle.getMessage(IntegerEditor.class, "THE_VALUE_MUST_BE_BETWEEN_IN_INTEGER", minValue, maxValue); //NOI18N
        
        //Title for the error message dialog.
        String title = NbBundle.getMessage(IntegerEditor.class, "ERROR"); //NOI18N
       
        // Create and show the dialog.
        JOptionPane.showMessageDialog(
            UIUtils.getRCPMainWindow(),
            message,
            title,
            JOptionPane.ERROR_MESSAGE);
    }

    @Override
    public InplaceEditor getInplaceEditor()
    {
        //creating a new inplaceeditor if 
        //one doesn't exist.
        if(inplaceEditor == null) {
            // Built once and reused until freeMemory drops it.
            inplaceEditor = new Inplace();
        }
        return inplaceEditor;
    }
    
    /**
     * Inner class implementing the 
     * InplaceEditor inteface.
     */
    private class Inplace implements InplaceEditor {
        
        /**
         * The textfield used for editing the
         * current property.
         */
        JTextField textField;
        
        private PropertyEditor editor = null;
        private PropertyModel model;
        private Vector<ActionListener> listeners = new Vector<ActionListener>();
        
        /**
         * Inplace constructor: sets up the field, its numeric document, Enter-to-commit and
         * select-on-focus behaviour.
         */
        Inplace()
        {
            textField = new JTextField();
            textField.setBorder(null);
            
            // Every insertion must leave text that parses as an int, or is a lone "-". Deletions
            // are not checked, and the range is checked only by setValue.
            textField.setDocument(new IntPlainDocument());
            
            textField.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Pressing Enter in the field notifies the listeners with a commit event.
                    fireCommitEvent();
                }
            }); 
            
            //Adding a focus listener to the text field.
            //This is neccessary to make sure that the
            //entire content of the textfield is 
            //selected when it is focused.
            textField.addFocusListener(new FocusListener() {
                @Override
                public void focusGained(final FocusEvent e)
                {
                    if(!(e.getSource() instanceof JTextField)) return;                       
                    // Deferred so that the selection is applied after the current focus event has
                    // been handled.
                    SwingUtilities.invokeLater(new Runnable(){
                        @Override
                        public void run()
                        {
                            ((JTextComponent)e.getSource()).selectAll();
                        }                    
                    });
                }

                @Override
                public void focusLost(final FocusEvent e)
                {
                    if(!(e.getSource() instanceof JTextField)) return;                    
                    SwingUtilities.invokeLater(new Runnable(){
                        @Override
                        public void run()
                        {
                            ((JTextComponent)e.getSource()).select(0,0);
                        }                    
                    });
                }
            });
            
        } //End of the Inplace() constructor
        
        @Override
        public void connect(PropertyEditor propertyEditor, PropertyEnv env)
        {
            editor = propertyEditor;
            // Loads the connected editor's current value into the field.
            reset();
        }

        @Override
        public JComponent getComponent()
        {    
            //Requesting focus for the text field.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run()
                {
                    // Focus is requested later, after the caller has placed the returned field.
                    textField.requestFocus();
                }
            });
            return (JComponent)textField;
        }

        @Override
        public void clear()
        {
            //avoid memory leaks:
            editor = null;
            model = null;
        }

        @Override
        public Object getValue()
        {
  
            String textValue = textField.getText();
            Integer newValue = null;
            // An empty field yields null, meaning "no value".
            if(textValue == null || textValue.isEmpty()) {
                newValue = null;
            }
            else {
                try {
                    // A lone "-" is allowed by the document but fails here. So does an overflowing
                    // number. Both are logged and yield null.
                    newValue = Integer.parseInt(textValue);                        
                }
                catch(NumberFormatException ex) {
                    SystemUtils.printStackTrace(ex, true);
                    newValue = null;
                }
            }               
            return newValue;  
        }

        @Override
        public void setValue(Object value)
        {
            if(value != null) {
                // The field shows value.toString(); null shows as an empty field.
                textField.setText(value.toString());
            }
            else {
               //Setting the value to empty string,
               //in case the supplied value is null. 
               textField.setText("");  //NOI18N
            }
        }

        @Override
        public boolean supportsTextEntry()
        {
            return true;
        }
        
        @Override
        public void reset()
        {
            // Needs a connected editor; after clear() editor is null.
            setValue(editor.getValue());
        }
        
        @Override
        public KeyStroke[] getKeyStrokes()
        {
            // null means the editor claims no extra key strokes.
            return null;
        }

        @Override
        public PropertyEditor getPropertyEditor()
        {
            return editor;
        }

        @Override
        public PropertyModel getPropertyModel()
        {
            return model;
        }

        @Override
        public void setPropertyModel(PropertyModel propertyModel)
        {
            this.model = propertyModel;
        }

        @Override
        public boolean isKnownComponent(Component component)
        {
            return component == textField || textField.isAncestorOf(component);    
        }

        @Override
        public void addActionListener(ActionListener al)
        {
            listeners.add(al);            
        }

        @Override
        public void removeActionListener(ActionListener al)
        {
            listeners.remove(al);
        }

        /**
         * Fires the commit event.
         */
        public void fireCommitEvent()
        {
            // All listeners receive the same event with the command "success".
            ActionEvent evt = new ActionEvent(this, 0, "success"); //NOI18N
            for(int i = 0; i < listeners.size(); i++) {
                listeners.get(i).actionPerformed(evt);
            }
        }
        
        /**
         * Fires the cancel event.
         */
        public void fireCancelEvent()
        {
            // Same as the commit event but with the command "failure".
            ActionEvent evt = new ActionEvent(this, 0, "failure"); //NOI18N
            for(int i = 0; i < listeners.size(); i++) {
                listeners.get(i).actionPerformed(evt);
            }            
        }
        
        
        /**
         * Inner class extending the plain 
         * document to provide new behavior
         */
        private class IntPlainDocument extends PlainDocument
        {
           /**
            * Constructor for the IntPlainDocument.    
            */
           IntPlainDocument()
           {
               super();
           }
           
            /**
             * Builds the text as it would be after the insertion and inserts only if that text
             * parses. For example, "12" plus "a" gives "12a", which is rejected with a beep.
             * "999999999" plus "9" exceeds Integer.MAX_VALUE and is rejected too. Pasted text goes
             * through the same check.
             */
            @Override
            public void insertString(int offs, String text, AttributeSet attributes)
            {
                String finalString = "";  //NOI18N
                try {
                    String existingText = getText(0, getLength());
                    //If the retrieved text is null, it is 
                    //replaced by an empty string. If this is 
                    //not done, the string buffer constructor
                    //will throw a null pointer exception.
                    if(existingText == null) {
                        existingText = "";  //NOI18N
                    }                
                    //Creating a string buffer.
                    StringBuffer buff = new StringBuffer(existingText);
                    buff.insert(offs, text);
                    //Storing a temporary text. This is used to check
                    //if the text can be converted to a numeric format.
                    finalString = buff.toString();
                    //A lone minus sign is accepted so that
                    //negative numbers can be typed.
                    if(!finalString.equals("-")) {  //NOI18N
                        // Only the check matters; the parsed number is discarded. A leading plus
                        // sign also parses.
                        Integer.parseInt(finalString);
                    }
                    super.insertString(offs, text, attributes);
                }
                catch(BadLocationException  | NumberFormatException  ex) {
                     //Cause the beep.
                     Toolkit.getDefaultToolkit().beep();
                }               
            } 
        }   //End of the IntPlainDocument class
        
    }       
}
