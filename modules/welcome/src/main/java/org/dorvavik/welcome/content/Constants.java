/*
 * Holds the bold Dialog fonts at 12, 13 and 15 points that the start page panels get by
 * implementing this interface.
 */
package org.dorvavik.welcome.content;

import java.awt.Font;

/**
 * Fonts shared by the panels of the start page.
 */
public interface Constants {

  public static final Font FONT_BOLD = new Font("Dialog", Font.BOLD, 12);
  public static final Font FONT_BOLD_BIG = new Font("Dialog", Font.BOLD, 15);
  public static final Font GET_STARTED_FONT = new Font("Dialog", Font.BOLD, 13);
}
