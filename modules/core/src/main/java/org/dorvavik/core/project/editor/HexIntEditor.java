package org.dorvavik.core.project.editor;

import java.util.Objects;

import javax.swing.JOptionPane;

import org.openide.explorer.propertysheet.InplaceEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.utilities.ui.UIUtils;

/*******************************************************************************
 * Editor for int values that are entered and shown as dec/hex values.
 *
 ******************************************************************************/
public class HexIntEditor extends AbstractHexEditor<Integer>
{

   /**
    * Constructor
    */
   public HexIntEditor()
   {
      this(1);
   }


   /**
    * Constructor
    * 
    * @param clicksToOpen how many mouseclicks necessary to open the editor
    */
   public HexIntEditor(int clicksToOpen)
   {
      super(clicksToOpen);
      this.minValue = Integer.MIN_VALUE;
      this.maxValue = Integer.MAX_VALUE;
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.openide.explorer.propertysheet.PropertyEditorEx#attachEnv(org.openide.explorer.propertysheet.PropertyEnv)
    */
   @Override
   public void attachEnv(PropertyEnv env)
   {
      this.propertyDetails = (DmPropertyDetails) env.getFeatureDescriptor().getValue("PropDetails");
      env.registerInplaceEditorFactory(this);

      // Range and unit are read only when a default value is configured. propertyDetails must be
      // present.
      if (propertyDetails.getDefaultValue() != null)
      {
         this.minValue = propertyDetails.getMinimumValue().intValue();
         this.maxValue = propertyDetails.getMaximumValue().intValue();
         this.unitSymbol = propertyDetails.getUnitSymbol();
      }

      // an empty range means no limits
      if (Objects.equals(this.minValue, this.maxValue))
      {
         this.minValue = Integer.MIN_VALUE;
         this.maxValue = Integer.MAX_VALUE;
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
      return Integer.valueOf(0);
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
      // other non-Number is treated as 0 and checked against the int range.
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
         int newValue = 0;

         if (value instanceof Number)
         {
            newValue = ((Number) value).intValue();
         }
         else if (value instanceof String)
         {
            setAsText((String) value);
            return;
         }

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
         // Integer.decode limits input to the int range. "0x7FFFFFFF" and "-0x80000000" decode,
         // while "0x80000000" throws.
         valueToSet = Integer.decode(newValue).intValue();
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
            // valueToSet is a long, so setValue receives a Long. It never equals the stored
            // Integer, so an event fires even for the same number. intValue then narrows it after
            // the range check.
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
         this.inplaceEditor = new HexIntInplace();
      }

      return this.inplaceEditor;
   }

}
