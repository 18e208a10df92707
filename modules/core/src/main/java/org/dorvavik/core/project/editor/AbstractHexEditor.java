/*
 * Shared base for property editors of integral values that are shown as hexadecimal text. It keeps
 * a value range, a current value with a set flag, an optional unit symbol and an enabled state for
 * rendered cells. getAsText formats the editor's value, the renderer enables or disables each cell
 * according to setState, and showErrorMessage reports the allowed range in hex when a subclass
 * rejects input. After freeMemory the unit symbol is null, so getAsText leaves the unit out.
 */
package org.dorvavik.core.project.editor;

import java.awt.Component;
import java.awt.Toolkit;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.openide.explorer.propertysheet.InplaceEditor;
import org.openide.util.NbBundle;
import org.dorvavik.core.datastore.dataManager.interfaces.MemoryInterface;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;

/*******************************************************************************
 * Base of the editors for integral values that are entered and shown as dec/hex
 * values. Subclasses fix the value type and implement value handling and the
 * inplace editor.
 *
 * @param <T> the value type (Long, Integer)
 ******************************************************************************/
public abstract class AbstractHexEditor<T extends Number> extends BaseEditor
      implements InplaceEditor.Factory, MemoryInterface, StateInterface
{
   /**
    * The smallest accepted value.
    */
   protected T minValue;

   /**
    * The largest accepted value.
    */
   protected T maxValue;

   /**
    * The current value, valid only when isValueSet is true.
    */
   protected T currentValue;

   /**
    * Has a value been set yet?
    */
   protected boolean isValueSet = false;

   /**
    * Details of the edited property, set in attachEnv.
    */
   protected DmPropertyDetails propertyDetails;

   /**
    * Unit appended to the shown text. Empty means none.
    */
   protected String unitSymbol = "";

   /**
    * The inplace editor, created by getInplaceEditor.
    */
   protected InplaceEditor inplaceEditor;

   /**
    * Enabled state of the rendered cell.
    */
   private boolean state = true;

   /**
    * Constructor
    * 
    * @param clicksToOpen how many mouseclicks necessary to open the editor
    */
   protected AbstractHexEditor(int clicksToOpen)
   {
      super(clicksToOpen);
   }

   /**
    * Sets the minimum value.
    * 
    * @param min the minimum value acceptable
    */
   public void setMinimumValue(T min)
   {
      this.minValue = min;
   }

   /**
    * Sets the maximum value.
    * 
    * @param max the maximum value acceptable
    */
   public void setMaximumValue(T max)
   {
      this.maxValue = max;
   }

   /**
    * @return true if the text is not empty and holds only decimal digits
    */
   public static boolean containsOnlyNumbers(String text)
   {
      // The pattern needs one or more digits, so an empty string and null both give false, and
      // signs, spaces and hex text such as "0x1F" fail too.
      return text != null && text.matches("[0-9]+");
   }

   /**
    * @return the value as hex text ("0x" followed by at least two upper-case
    *         digits) with the unit symbol appended
    */
   @Override
   public String getAsText()
   {
      Object value = getValue();

      // Anything that is not a Number, including null, shows the localized no-value text.
      if (!(value instanceof Number))
      {
         return NbBundle.getMessage(HexEditor.class, "NO_VALUE_SET"); // NOI18N
      }

      String digits;

      // Integers go through Integer.toHexString, so -1 gives 8 digits ("ffffffff"); every other
      // Number is widened to long, so a negative value gives 16 digits.
      if (value instanceof Integer)
      {
         digits = Integer.toHexString(((Integer) value).intValue());
      }
      else
      {
         digits = Long.toHexString(((Number) value).longValue());
      }

      // Pads a single digit to two, so 5 becomes "05" and then "0x05"; longer digit strings are
      // left as they are.
      if (digits.length() < 2)
      {
         digits = "0" + digits;
      }

      String textValue = "0x" + digits.toUpperCase();

      // The null check is needed because freeMemory sets the unit symbol to null.
      if (this.unitSymbol != null && !this.unitSymbol.isEmpty())
      {
         textValue = textValue + " " + this.unitSymbol;
      }

      return textValue;
   }

   /**
    * Sets the enabled state of the rendered cell.
    */
   @Override
   public void setState(boolean state)
   {
      this.state = state;
   }

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
         int row, int column)
   {
      Component rendererComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
            column);
      // Applies the last state passed to setState to every cell this renderer draws, whatever the
      // row.
      rendererComponent.setEnabled(this.state);

      return rendererComponent;
   }

   /**
    * Drops the unit symbol and the inplace editor; getInplaceEditor builds a
    * new one on its next call.
    */
   @Override
   public void freeMemory()
   {
      this.unitSymbol = null;
      this.inplaceEditor = null;
   }

   /**
    * Shows a dialog telling the valid range of values.
    */
   protected void showErrorMessage()
   {
      Toolkit.getDefaultToolkit().beep();
      Component parent = null;

      // Only an AbstractHexInplace exposes its text field, so the dialog is owned by that field's
      // window; otherwise the parent stays null and JOptionPane falls back to its default frame.
      if (this.inplaceEditor instanceof AbstractHexInplace)
      {
         parent = SwingUtilities.getWindowAncestor(((AbstractHexInplace) this.inplaceEditor).getTextField());
      }

      String startingMessage = NbBundle.getMessage(HexEditor.class, "THE_VALUE_MUST_BE_BETWEEN"); // NOI18N
      String midMessage = NbBundle.getMessage(HexEditor.class, "AND"); // NOI18N
      String title = NbBundle.getMessage(HexEditor.class, "INVALID_VALUE"); // NOI18N

      // Unlike getAsText, toHex adds no zero padding and no unit, and no space follows the
      // starting text: an Integer range of 0 to 255 yields the starting text, then "0x0", the AND
      // text, "0xFF" and a final period.
      String finalString = startingMessage + toHex(this.minValue) + " " + midMessage + " " + toHex(this.maxValue)
            + ".\n";

      JOptionPane.showMessageDialog(parent, finalString, title, JOptionPane.ERROR_MESSAGE);
   }

   private static String toHex(Number value)
   {
      if (value instanceof Integer)
      {
         return "0x" + Integer.toHexString(value.intValue()).toUpperCase();
      }

      return "0x" + Long.toHexString(value.longValue()).toUpperCase();
   }
}
