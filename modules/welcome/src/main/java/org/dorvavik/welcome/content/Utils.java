/*
 * Provides the start page link color and the displayText helpers. Each helper call adds one HTML
 * label to a given grid row. The three shorter overloads pass null for a font or color they leave
 * out and false for blinking, so every label goes through the eight-argument version. Callers
 * count the row numbers themselves.
 */
package org.dorvavik.welcome.content;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;

import org.dorvavik.utilities.constants.DorvavikColor;
import org.dorvavik.utilities.ui.DorvavikUIManager;
import org.dorvavik.utilities.ui.components.BlinkLabel;

/**
 * Helpers for the start page panels, which lay out their rows with a GridBagLayout of one column.
 */
public class Utils {

  private static final Color LINK_COLOR_DARK_LAF = new Color(0x59, 0x9c, 0xe0);

  private Utils() {
  }

  /**
   * The color of the links on the start page; it follows the look and feel.
   */
  public static Color getLinkColor() {
    // The look and feel is checked on every call, so a change of it shows in panels built
    // afterwards.
    return DorvavikUIManager.getDefault().isDarkLAF() ? LINK_COLOR_DARK_LAF : DorvavikColor.COLOR_BLUE;
  }

  public static JLabel displayText(Container container, int row, int indent, String text,
          boolean lastRow) {
    return displayText(container, row, indent, text, null, null, lastRow, false);
  }

  public static JLabel displayText(Container container, int row, int indent, String text,
          Font font, boolean lastRow) {
    return displayText(container, row, indent, text, font, null, lastRow, false);
  }

  public static JLabel displayText(Container container, int row, int indent, String text,
          Font font, Color color, boolean lastRow) {
    return displayText(container, row, indent, text, font, color, lastRow, false);
  }

  /**
   * Adds a label in the given row of the container, indented by {@code indent} pixels. The text is
   * shown as HTML, so entities such as "&amp;#x3C;" are resolved and long text wraps. Labels added
   * to the same row share the cell and differ only by their indent.
   *
   * @param font the font, or null for the default font
   * @param color the text color, or null for the default color
   * @param lastRow true makes this row take the remaining height, which keeps the rows above at
   * the top
   * @param blinking true adds a {@link BlinkLabel} that blinks until it is stopped
   * @return the added label
   */
  public static JLabel displayText(Container container, int row, int indent, String text,
          Font font, Color color, boolean lastRow, boolean blinking) {
    JLabel label = blinking ? new BlinkLabel() : new JLabel();
    label.setText("<html>" + text + "</html>");
    if (font != null) {
      label.setFont(font);
    }
    if (color != null) {
      label.setForeground(color);
    }
    // Weight x 1.0 with HORIZONTAL fill gives the label the whole column width, which HTML text
    // needs in order to wrap. The left inset is the indent and the bottom inset is the 3 pixel gap
    // between rows. Only a last row with weight y 1.0 takes the spare height.
    container.add(label, new GridBagConstraints(0, row, 1, 1, 1.0, lastRow ? 1.0 : 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, indent, 3, 0), 0, 0));
    // The cast holds because the label was created as a BlinkLabel exactly when blinking is true.
    if (blinking) {
      ((BlinkLabel) label).setBlinking(true);
    }
    return label;
  }
}
