package org.dorvavik.core.project.editor;

import org.dorvavik.utilities.CommonUtils;

/**
 * PropertyValue for any dec or hex value or bit.
 * 
 * 
 */
public class HexInplace extends AbstractHexInplace
{
   public HexInplace()
   {
   }

   @Override
   public Object getValue()
   {
      // Text that Long.decode rejects, including empty text, is returned as it is, so the property
      // editor's setAsText rejects it and keeps the value.
      String textValue = this.textField.getText();
      long valueToReturn = 0;

      try
      {
         Long tmpValue = Long.decode(textValue);
         valueToReturn = tmpValue.longValue();
      }
      catch (NumberFormatException e)
      {
         return textValue;
      }

      return Long.valueOf(valueToReturn);
   }

   @Override
   public void setValue(Object value)
   {
      if (value != null)
      {
         long intValue = ((Number) value).longValue();
         String hexString = CommonUtils.convertToHexString(intValue, 2, true);

         // Upper-cases the digits but keeps a lower-case prefix letter, e.g. "0xab" becomes
         // "0xAB". This needs at least two characters. The tooltip shows the decimal value.
         String s = hexString.toUpperCase();
         char secCharInLowerCase = Character.toLowerCase(s.charAt(1));
         StringBuilder newString = (new StringBuilder(s)).deleteCharAt(1);
         newString = newString.insert(1, secCharInLowerCase);
         hexString = newString.toString();

         this.textField.setText(hexString);
         this.textField.setToolTipText(value.toString());
      }
      else
      {
         this.textField.requestFocus();
         this.textField.setText(""); //$NON-NLS-1$
         this.textField.setToolTipText("No Value Set"); //$NON-NLS-1$
      }
   }
}
