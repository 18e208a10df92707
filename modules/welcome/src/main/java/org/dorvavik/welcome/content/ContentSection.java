/*
 * Wraps one component in a transparent panel with a 10 pixel empty margin and an optional bold
 * title above it. The component is either stretched over the rest of the panel or held at its
 * preferred size in the top left corner of a GridBagLayout holder.
 */
package org.dorvavik.welcome.content;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One section of a start page tab: a title line above its content.
 */
public class ContentSection extends JPanel implements Constants {

  /**
   * @param title the title shown above the content; an empty or blank title shows no line
   * @param content the content of the section
   * @param maxSize true lets the content take the whole width and height of the section, false
   * keeps it at its preferred size in the top left corner
   */
  public ContentSection(String title, JComponent content, boolean maxSize) {
    super(new BorderLayout());
    setOpaque(false);
    setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    // A null title also counts as no title, and trim makes a title of only spaces show no label.
    if (title != null && !title.trim().isEmpty()) {
      JLabel lblTitle = new JLabel(title);
      lblTitle.setFont(FONT_BOLD_BIG);
      lblTitle.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
      add(lblTitle, BorderLayout.NORTH);
    }

    if (maxSize) {
      add(content, BorderLayout.CENTER);
    } else {
      JPanel holder = new JPanel(new GridBagLayout());
      holder.setOpaque(false);
      // The weights of 1.0 give this single cell all the free space, while fill NONE and the
      // NORTHWEST anchor keep the content at its preferred size in the cell's top left corner.
      holder.add(content, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
              GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      add(holder, BorderLayout.CENTER);
    }
  }
}
