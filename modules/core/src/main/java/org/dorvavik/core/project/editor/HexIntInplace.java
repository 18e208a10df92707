package org.dorvavik.core.project.editor;

import org.dorvavik.utilities.CommonUtils;

/**
 * PropertyValue for any dec or hex value or bit.
 * 
 * 
 */
public class HexIntInplace extends AbstractHexInplace
{
   public HexIntInplace()
   {
   }

   @Override
   public Object getValue()
   {
      String textValue = this.textField.getText();
      Integer valueToReturn = 0;

      try
      {
         // Decoding as long and then taking intValue keeps the low 32 bits. "0xFFFFFFFF" gives -1
         // and "0x100000000" gives 0. Unparseable text is returned as it is, so the property
         // editor's setAsText rejects it and keeps the value.
         int tmpValue = Long.decode(textValue).intValue();
         valueToReturn = tmpValue;
      }
      catch (NumberFormatException e)
      {
         return textValue;
      }

      return valueToReturn;
   }

   @Override
   public void setValue(Object value)
   {
      if (value != null)
      {
         int intValue = ((Number) value).intValue();
         String hexString = CommonUtils.convertToHexString(intValue, 2, true);

         // Upper-cases the digits but keeps a lower-case prefix letter, e.g. "0xab" becomes
         // "0xAB". The tooltip shows the decimal value.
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
