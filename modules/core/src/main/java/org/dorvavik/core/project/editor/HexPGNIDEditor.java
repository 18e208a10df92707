/*
 * Shows the long value held by the inherited hex editor as a five-digit hex number with a
 * lowercase "0x" prefix and uppercase digits. getAsText and the inplace field's setValue format it
 * the same way, so the property cell and the open field show the same text. Parsing of typed text
 * is inherited.
 */
package org.dorvavik.core.project.editor;

import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.InplaceEditor;
import org.openide.util.NbBundle;
import org.dorvavik.core.datastore.dataManager.interfaces.MemoryInterface;

/*******************************************************************************
 * Hex editor for PGN ids, shown as five hex digits.
 *
 ******************************************************************************/
public class HexPGNIDEditor extends HexEditor implements ExPropertyEditor, InplaceEditor.Factory, MemoryInterface,
      StateInterface
{
   public HexPGNIDEditor()
   {
      // One mouse click opens the inplace editor.
      super(1);
   }

   @Override
   public String getAsText()
   {
      if (getValue() == null)
      {
         return NbBundle.getMessage(HexEditor.class, "NO_VALUE_SET");
      }
      long longValue;
      // The inherited getValue returns the stored value, or 0 when unset; an Integer is widened,
      // and anything else is cast to Long.
      if (getValue() instanceof Integer)
      {
         longValue = ((Number) getValue()).longValue();
      }
      else
      {
         longValue = (Long) getValue();
      }

      String textValue = Long.toHexString(longValue);
      int iCnt = textValue.length();

      // Pads to five digits: 0xFEF2 gives "fef2", which becomes "0fef2". More than five hex
      // digits, as for values above 0xFFFFF or negative values, makes substring throw.
      textValue = "00000".substring(textValue.length()) + textValue;

      textValue = "0x" + textValue;

      // Uppercasing and then lowering the second character yields "0x0FEF2": a lowercase prefix
      // with uppercase digits.
      String s = textValue.toUpperCase();
      char secCharInLowerCase = Character.toLowerCase(s.charAt(1));
      StringBuilder newString = (new StringBuilder(s)).deleteCharAt(1);
      newString = newString.insert(1, secCharInLowerCase);
      textValue = newString.toString();

      return textValue;
   }

   @Override
   public InplaceEditor getInplaceEditor()
   {
      if (inplaceEditor == null)
      {
         // Created once and kept in the inherited field for later calls.
         inplaceEditor = new PGNHexInplace();
      }

      return inplaceEditor;
   }

   private class PGNHexInplace extends HexInplace
   {
      public PGNHexInplace()
      {
      }

      @Override
      public void setValue(Object value)
      {
         int iCnt = 0;
         if (value != null)
         {
            // Uses the same five-digit format as getAsText; the tooltip shows the decimal value,
            // for example 65266 for 0x0FEF2.
            long longValue = ((Number) value).longValue();
            String hexString = Long.toHexString(longValue);
            iCnt = hexString.length();
            hexString = "00000".substring(hexString.length()) + hexString;
            hexString = "0x" + hexString;

            String s = hexString.toUpperCase();
            char secCharInLowerCase = Character.toLowerCase(s.charAt(1));
            StringBuilder newString = (new StringBuilder(s)).deleteCharAt(1);
            newString = newString.insert(1, secCharInLowerCase);
            hexString = newString.toString();

            this.textField.setText(hexString);
            this.textField.setToolTipText(String.valueOf(longValue));
         }
         else
         {
            // With no value, the field is focused and emptied.
            this.textField.requestFocus();
            this.textField.setText(""); //$NON-NLS-1$
            this.textField.setToolTipText("No Value Set"); //$NON-NLS-1$
         }
      }
   }

}
