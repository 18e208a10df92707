package org.dorvavik.core.project.editor;

import java.util.Objects;

import javax.swing.JOptionPane;

import org.openide.explorer.propertysheet.InplaceEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.utilities.ui.UIUtils;

/*******************************************************************************
 * Editor for long values that are entered and shown as dec/hex values.
 *
 ******************************************************************************/
public class HexEditor extends AbstractHexEditor<Long>
{
   /**
    * Constructor
    * 
    */
   public HexEditor()
   {
      // By default a single click opens the editor.
      this(1);
   }

   /**
    * Constructor
    * 
    * @param clicksToOpen how many mouseclicks necessary to open the editor
    */
   public HexEditor(int clicksToOpen)
   {
      super(clicksToOpen);
      this.minValue = Long.MIN_VALUE;
      this.maxValue = Long.MAX_VALUE;
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.openide.explorer.propertysheet.PropertyEditorEx#attachEnv(org.openide.explorer.propertysheet.PropertyEnv)
    */
   @Override
   public void attachEnv(PropertyEnv env)
   {
      // propertyDetails must be present. Range and unit are taken from it only when it has a
      // default value.
      this.propertyDetails = (DmPropertyDetails) env.getFeatureDescriptor().getValue("PropDetails");
      env.registerInplaceEditorFactory(this);

      if (propertyDetails.getDefaultValue() != null)
      {
         this.minValue = propertyDetails.getMinimumValue().longValue();
         this.maxValue = propertyDetails.getMaximumValue().longValue();
         this.unitSymbol = propertyDetails.getUnitSymbol();
      }

      // an empty range means no limits
      if (Objects.equals(this.minValue, this.maxValue))
      {
         this.minValue = Long.MIN_VALUE;
         this.maxValue = Long.MAX_VALUE;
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
      if (isValueSet)
      {
         return this.currentValue;
      }

      // Unset reads as 0, not null.
      return 0l;
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.openide.explorer.propertysheet.PropertyEditorEx#setValue(java.lang.Object)
    */
   @Override
   public void setValue(Object value)
   {
      // Equal values and null while unset return without an event. Otherwise null clears the
      // value, a String (text the inplace field could not read) goes through setAsText, and any
      // other non-Number is treated as 0 and range-checked.
      if (this.isValueSet && value != null && value.equals(this.currentValue))
      {
         return;
      }
      else if (!this.isValueSet && value == null)
      {
         return;
      }

      if (value == null)
      {
         isValueSet = false;
      }
      else
      {
         long newValue = 0;

         if (value instanceof Number)
         {
            newValue = ((Number) value).longValue();
         }
         else if (value instanceof String)
         {
            setAsText((String) value);
            return;
         }

         // An out-of-range value keeps the previous one, but a change event still fires.
         if ((newValue < this.minValue || newValue > this.maxValue))
         {
            showErrorMessage();
         }
         else
         {
            this.currentValue = newValue;
            isValueSet = true;
         }
      }

      firePropertyChange();
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.openide.explorer.propertysheet.PropertyEditorEx#setAsText(java.lang.String)
    */
   @Override
   public void setAsText(String newValue)
   {
      long valueToSet = 0;

      try
      {
         // Long.decode accepts decimal, "0x"/"0X"/"#" hex and leading-zero octal, with an optional
         // sign. For example, "0x1F" and "31" both give 31, and "017" gives 15.
         valueToSet = Long.decode(newValue);
      }
      catch (NumberFormatException ex)
      {
         // show an error message
         JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(),
               "Please enter a valid hex value starting with 0x...", "Error",
               JOptionPane.ERROR_MESSAGE);
         return;
      }

      try
      {
         if ((valueToSet >= this.minValue && valueToSet <= this.maxValue))
         {
            setValue(valueToSet);
         }
         else
         {
            showErrorMessage();
         }
      }
      catch (NumberFormatException ex)
      {
         showErrorMessage();
      }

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
         this.inplaceEditor = new HexInplace();
      }

      return this.inplaceEditor;
   }
}
