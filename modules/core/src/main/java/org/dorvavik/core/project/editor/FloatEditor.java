/*
 * Edits a float property in a NetBeans property sheet, holding a value, a range, a unit symbol and
 * a list of rejected values. attachEnv registers this object as the inplace-editor factory and
 * loads the range, unit and invalid values from the descriptor's property details. The inplace
 * text field filters typing through its document, and its getValue parses the text and drops
 * listed invalid values. The outer setValue takes only Floats, rounds them to twelve significant
 * digits, checks the range and fires a change. valueSet separates an unset property, reported as
 * null, from zero.
 */
package org.dorvavik.core.project.editor;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyEditor;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Objects;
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

/*******************************************************************************
 * Editor for float values with an optional range, unit symbol and invalid values.
 *
 ******************************************************************************/
public class FloatEditor extends BaseEditor implements InplaceEditor.Factory, MemoryInterface
{
   /**
    * Meaningful only while valueSet is true; getValue and getAsText ignore it otherwise.
    */
   private float floatValue;

   /**
    * The default bounds span every finite float, so without property details any finite value
    * passes the range check.
    */
   private float minValue = -Float.MAX_VALUE;

   private float maxValue = Float.MAX_VALUE;

   /**
    * getAsText appends it after a space, and setAsText strips it from the end of input; an empty
    * symbol means no unit.
    */
   private String unitSymbol = "";

   /**
    * Created on the first getInplaceEditor call and reused for every later call.
    */
   private InplaceEditor inplaceEditor;

   /**
    * Becomes true once setValue accepts a finite, in-range Float; nothing in this class sets it
    * back to false.
    */
   private boolean valueSet = false;

   @Override
   public void freeMemory()
   {

   }


   /**
    * attachEnv overwrites this bound when the descriptor carries property details.
    */
   public void setMinimumValue(float min)
   {
      this.minValue = min;
   }


   public void setMaximumValue(float max)
   {
      this.maxValue = max;
   }


   public void setUnitSymbol(String unitSymbol)
   {
      this.unitSymbol = unitSymbol;
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.openide.explorer.propertysheet.PropertyEditorEx#attachEnv(org.openide.explorer.propertysheet.PropertyEnv)
    */
   @Override
   public void attachEnv(PropertyEnv env)
   {
      // Registers this object as the factory whose getInplaceEditor supplies the Inplace text
      // field.
      env.registerInplaceEditorFactory(this);
      // Without a "PropDetails" value, the defaults, any setter values and any earlier invalid
      // values stay as they are.
      DmPropertyDetails propertyDetails = (DmPropertyDetails) env.getFeatureDescriptor().getValue("PropDetails");

      if (propertyDetails != null)
      {
         this.minValue = propertyDetails.getMinimumValue().floatValue();
         this.maxValue = propertyDetails.getMaximumValue().floatValue();
         this.unitSymbol = propertyDetails.getUnitSymbol();

         // Set Invalid Values
         if (propertyDetails.getInvalidValues() != null && !propertyDetails.getInvalidValues().isEmpty())
         {
            // The list is replaced only when the details carry at least one invalid value, so a
            // null or empty list keeps the old entries.
            this.getInvalidValues().clear();

            for (String currentInvalidValue : propertyDetails.getInvalidValues())
            {
               // Each string is stored as a Float so that Objects.equals in the inplace getValue
               // can match the parsed Float.
               Float newInvalidValue = Float.parseFloat(currentInvalidValue);
               this.addInvalidValue(newInvalidValue);
            }
         }
      }
   }


   /*
    * (non-Javadoc)
    * 
    * @see org.openide.explorer.propertysheet.PropertyEditorEx#getValue()
    */
   @Override
   public Object getValue()
   {
      // The float is boxed; an unset property yields null rather than 0.
      if (valueSet) return floatValue;
      return null;
   }


   @Override
   public void setValue(Object value)
   {
      // Writing the current value while set, or null while unset, returns without firing an event.
      // Float.equals compares bit patterns, so 0.0f and -0.0f count as different.
      if (valueSet && value != null && value.equals(this.floatValue))
      {
         return;
      }
      else if (!valueSet && value == null) return;

      // Null while set, and any value that is not a Float, leave the stored value untouched but
      // still fire a change event.
      if (value == null
            || ((value instanceof Float) == false && value.getClass().equals(float.class) == false))
      {
         firePropertyChange();
         return;
      }

      // Only Float instances get past the check above, so this cast cannot fail.
      float newValue = ((Number) value).floatValue();

      BigDecimal bd = null;
      int decimalPlaces = 12;

      try
      {
         // The float is widened to double, and BigDecimal throws NumberFormatException for NaN and
         // the infinities; bd then stays null, and the value goes on unrounded.
         bd = new BigDecimal(newValue);
      }
      catch (NumberFormatException ex)
      {
      }

      if (bd != null)
      {
         // Rounds the exact binary expansion of the float to 12 significant digits. Example: 0.1f is exactly
         // 0.100000001490116119384765625, which becomes 0.100000001490 and converts back to 0.1f.
         bd = bd.round(new MathContext(decimalPlaces, RoundingMode.HALF_UP));
         newValue = bd.floatValue();
      }

      // NaN fails both comparisons and so passes this check, to be dropped by the finiteness test
      // below. Example with range 0 to 10: 12.5 shows the error dialog and keeps the old value.
      if ((newValue < this.minValue || newValue > this.maxValue))
      {
         showErrorMessage();
      }
      else
      {
         Float f = Float.valueOf(newValue);

         // A NaN that reaches this point is dropped without a dialog, and the stored value is
         // kept.
         if (f.isInfinite() || f.isNaN())
         {
            // Nur endliche Zahlen erlaubt
         }
         else
         {
            this.floatValue = newValue;
            valueSet = true;
         }
      }

      // Fires on every path past the early returns, including rejected input.
      firePropertyChange();
   }


   @Override
   public String getAsText()
   {
      String strValue = null;

      if (valueSet)
      {
         // Example: 2.5 with unit "V" gives "2.5 V"; with an empty unit, trim removes the trailing
         // space and leaves "2.5".
         strValue = Float.toString(this.floatValue) + " " + this.unitSymbol;
         strValue = strValue.trim();
      }

      return strValue;
   }


   @Override
   public void setAsText(String textValue)
   {
      float newValue;

      try
      {
         // The unit is stripped only when the text ends with it, and indexOf cuts at its first
         // occurrence. Example: "12.5 mm" with unit "mm" becomes "12.5".
         if (unitSymbol != null && !unitSymbol.isEmpty() && textValue.endsWith(unitSymbol))
         {
            int unitSymbolIndex = textValue.indexOf(unitSymbol);
            textValue = textValue.substring(0, unitSymbolIndex);
            textValue = textValue.trim();
         }

         // A parse failure shows the same range dialog as an out-of-range value and leaves the
         // stored value unchanged.
         newValue = Float.parseFloat(textValue);
         setValue(Float.valueOf(newValue));
      }
      catch (NumberFormatException ex)
      {
         showErrorMessage();
      }
   }


   private void showErrorMessage()
   {
      // Beeps, then blocks on a modal error dialog whose localized text takes the current minimum
      // and maximum as arguments.
      Toolkit.getDefaultToolkit().beep();
      String message = NbBundle.getMessage(FloatEditor.class, "INVALID_INPUT");
      message +=
            " "
                  + NbBundle.getMessage(FloatEditor.class, "THE_VALUE_MUST_BE_BETWEEN_IN_INTEGER", this.minValue,
                        this.maxValue);
      String title = NbBundle.getMessage(FloatEditor.class, "ERROR");
      JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.openide.explorer.propertysheet.InplaceEditor.Factory#getInplaceEditor()
    */
   @Override
   public InplaceEditor getInplaceEditor()
   {
      if (this.inplaceEditor == null)
      {
         this.inplaceEditor = new Inplace();
      }

      return this.inplaceEditor;
   }

   /*******************************************************************************
    * Inplace editor that makes this editor more usable.
    * 
    ******************************************************************************/
   private class Inplace implements InplaceEditor
   {
      /**
       * The whole inplace component; its document rejects any text that does not parse as a float.
       */
      JTextField textField;

      /**
       * connect sets it and clear nulls it. reset reads the value from it, so connect must run
       * before reset.
       */
      private PropertyEditor editor = null;

      private PropertyModel model;

      /**
       * Holds the commit and cancel listeners; Vector's add and remove are synchronized.
       */
      private Vector<ActionListener> listeners = new Vector<ActionListener>();


      Inplace()
      {
         this.textField = new JTextField();
         this.textField.setBorder(null);

         // The filtering document is installed before any text is written, so text from setValue
         // also passes through the float check.
         this.textField.setDocument(new FloatPlainDocument());
         // Pressing Enter in the field sends a commit event to every registered listener.
         this.textField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
               fireCommitEvent();
            }
         });
         this.textField.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(final FocusEvent e)
            {
               if (e.getSource() instanceof JTextField == false) return;

               // Selection is deferred to a later event-queue pass, so it runs after the current
               // focus event has been handled.
               SwingUtilities.invokeLater(new Runnable() {
                  @Override
                  public void run()
                  {
                     ((JTextComponent) e.getSource()).selectAll();
                  }
               });

            }


            @Override
            public void focusLost(final FocusEvent e)
            {
               if (e.getSource() instanceof JTextField == false) return;

               // Focus loss clears the selection, also on a later event-queue pass.
               SwingUtilities.invokeLater(new Runnable() {
                  @Override
                  public void run()
                  {
                     ((JTextComponent) e.getSource()).select(0, 0);
                  }
               });
            }
         });
      }


      /*
       * (non-Javadoc)
       * 
       * @see org.openide.explorer.propertysheet.InplaceEditor#connect(java.beans.PropertyEditor, org.openide.explorer.propertysheet.PropertyEnv)
       */
      @Override
      public void connect(PropertyEditor propertyEditor, PropertyEnv env)
      {
         editor = propertyEditor;
         // Loads the editor's current value into the field; for an unset FloatEditor this is null,
         // so the field becomes empty.
         reset();
      }


      /*
       * (non-Javadoc)
       * 
       * @see org.openide.explorer.propertysheet.InplaceEditor#getComponent()
       */
      @Override
      public JComponent getComponent()
      {
         // Focus is requested on a later event-queue pass, after the caller has received the
         // field.
         SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run()
            {
               Inplace.this.textField.requestFocus();
            }
         });
         return this.textField;
      }


      /*
       * (non-Javadoc)
       * 
       * @see org.openide.explorer.propertysheet.InplaceEditor#clear()
       */
      @Override
      public void clear()
      {
         // After clear, reset would dereference a null editor until connect is called again.
         editor = null;
         model = null;
      }


      /*
       * (non-Javadoc)
       * 
       * @see org.openide.explorer.propertysheet.InplaceEditor#getValue()
       */
      @Override
      public Object getValue()
      {
         // Empty or unparseable text yields null, and so does any number on the invalid list. This
         // method neither rounds nor range-checks the value.
         Float newValue = null;

         String textValue = this.textField.getText();

         if (textValue != null && textValue.isEmpty() == false)
         {
            try
            {
               newValue = Float.parseFloat(textValue);

               for (Object currentInvalidValue : getInvalidValues())
               {
                  // Objects.equals on two Floats needs an exact match: 0.5 matches an invalid
                  // value of 0.5, but 0.50001 does not.
                  if (Objects.equals(currentInvalidValue, newValue))
                  {
                     if (isShowInvalidValueDlg())
                     {
                        String title = "Invalid Value";
                        String message = "The entered value '" + newValue + "' is invalid. Please enter a valid value!";
                        message += "\nMin-Value: " + FloatEditor.this.minValue;
                        message += "\nMax-Value: " + FloatEditor.this.maxValue;
                        message += "\nInvalid Values: " + FloatEditor.this.getInvalidValues();
                        JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), message, title,
                              JOptionPane.ERROR_MESSAGE);
                     }

                     // Nulling the result rejects the input; later list entries are then compared
                     // against null.
                     newValue = null;
                  }
               }
            }
            catch (NumberFormatException ex)
            {
               // A lone "-", which the document allows, fails parsing here; the error is logged
               // and null is returned.
               SystemUtils.printStackTrace(ex, true);
            }
         }

         return newValue;
      }


      /*
       * (non-Javadoc)
       * 
       * @see org.openide.explorer.propertysheet.InplaceEditor#setValue(java.lang.Object)
       */
      @Override
      public void setValue(Object value)
      {

         if (value != null)
         {
            // Float.toString gives text such as "2.5" or "1.0E10", and both pass the document
            // filter because they parse.
            this.textField.setText(value.toString());
         }
         else
         {
            this.textField.setText("");
         }
      }


      /*
       * (non-Javadoc)
       * 
       * @see org.openide.explorer.propertysheet.InplaceEditor#supportsTextEntry()
       */
      @Override
      public boolean supportsTextEntry()
      {
         return true;
      }


      /*
       * (non-Javadoc)
       * 
       * @see org.openide.explorer.propertysheet.InplaceEditor#reset()
       */
      @Override
      public void reset()
      {
         setValue(this.editor.getValue());
      }


      /*
       * (non-Javadoc)
       * 
       * @see org.openide.explorer.propertysheet.InplaceEditor#getKeyStrokes()
       */
      @Override
      public KeyStroke[] getKeyStrokes()
      {
         // Null here means the inplace editor declares no key strokes of its own.
         return null;
      }


      /*
       * (non-Javadoc)
       * 
       * @see org.openide.explorer.propertysheet.InplaceEditor#getPropertyEditor()
       */
      @Override
      public PropertyEditor getPropertyEditor()
      {
         return this.editor;
      }


      /*
       * (non-Javadoc)
       * 
       * @see org.openide.explorer.propertysheet.InplaceEditor#getPropertyModel()
       */
      @Override
      public PropertyModel getPropertyModel()
      {
         return this.model;
      }


      /*
       * (non-Javadoc)
       * 
       * @see org.openide.explorer.propertysheet.InplaceEditor#setPropertyModel(org.openide.explorer.propertysheet.PropertyModel)
       */
      @Override
      public void setPropertyModel(PropertyModel propertyModel)
      {
         model = propertyModel;
      }


      /*
       * (non-Javadoc)
       * 
       * @see org.openide.explorer.propertysheet.InplaceEditor#isKnownComponent(java.awt.Component)
       */
      @Override
      public boolean isKnownComponent(Component component)
      {
         // True for the text field itself or any component nested inside it.
         return component == this.textField || this.textField.isAncestorOf(component);
      }


      @Override
      public void addActionListener(ActionListener al)
      {
         this.listeners.add(al);
      }


      @Override
      public void removeActionListener(ActionListener al)
      {
         this.listeners.remove(al);
      }


      public void fireCommitEvent()
      {
         // Each event uses the Inplace as source and id 0; the command "success" marks a commit.
         ActionEvent evt = new ActionEvent(this, 0, "success"); //$NON-NLS-1$

         // The index loop reads the size on each pass, so a listener added during dispatch is also
         // called.
         for (int i = 0; i < this.listeners.size(); i++)
         {
            this.listeners.get(i).actionPerformed(evt);
         }
      }


      public void fireCancelEvent()
      {
         // The command "failure" marks a cancel.
         ActionEvent evt = new ActionEvent(this, 0, "failure"); //$NON-NLS-1$

         for (ActionListener actionListener : this.listeners)
         {
            actionListener.actionPerformed(evt);
         }
      }

      /*******************************************************************************
       * Document that only accepts text which parses as a float (or a lone minus sign).
       ******************************************************************************/
      private class FloatPlainDocument extends PlainDocument
      {
         FloatPlainDocument()
         {
         }


         @Override
         public void insertString(int offs, String str, AttributeSet attributes)
         {
            String finalString = ""; //$NON-NLS-1$

            try
            {
               String existingText = getText(0, getLength());

               if (existingText == null)
               {
                  existingText = ""; //$NON-NLS-1$
               }

               // Builds the text as it would look after the insert, and lets the insert through
               // only if that whole text parses. Example: from "1.", typing "5" gives "1.5" and is
               // accepted, while typing "x" gives "1.x" and is dropped.
               StringBuffer buff = new StringBuffer(existingText);
               buff.insert(offs, str);
               finalString = buff.toString();

               // A lone minus sign is allowed so that a negative number can be started; the next
               // digit turns "-" into "-5", which parses.
               if (finalString.equals("-") == false) //$NON-NLS-1$
               {
                  Float.parseFloat(finalString);
               }

               super.insertString(offs, str, attributes);
            }
            catch (BadLocationException | NumberFormatException ex)
            {
               // Rejected input and bad offsets are both dropped, with only a beep.
               Toolkit.getDefaultToolkit().beep();
            }
         }
      }
   }
}
