/*
 * Lays out the welcome tab as two equal-width columns in a single grid row. The left column wraps
 * WelcomePanelLeft and the right wraps WelcomePanelRight, each inside a ContentSection. Both are
 * filled horizontally and anchored to the top.
 */
package org.dorvavik.welcome.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.dorvavik.welcome.content.BundleSupport;
import org.dorvavik.welcome.content.ContentSection;

public class WelcomeTab extends AbstractTab {

  public static final int TAB_INDEX = 0;

  public WelcomeTab() {
    super(BundleSupport.getLabel("WelcomeTab"));
  }

  @Override
  protected JComponent buildContent() {
    JPanel panel = new JPanel(new GridBagLayout());
    JPanel leftColumn;
    JPanel rightColumn;
    // One constraints object is reused for both columns; GridBagLayout copies the constraints on
    // add, so changing them afterwards does not affect the column already added.
    GridBagConstraints c = new GridBagConstraints();

    c.fill = GridBagConstraints.HORIZONTAL;

    panel.setOpaque(false);

    leftColumn = new ContentSection(BundleSupport.getLabel("DummyPlaceholder"),
            new WelcomePanelLeft(), true);
    c.fill = GridBagConstraints.HORIZONTAL;
    // Equal weights of 0.5 split any extra width evenly between the two columns.
    c.weightx = 0.5;
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.NORTH;
    panel.add(leftColumn, c);
    rightColumn = new ContentSection(BundleSupport.getLabel("DummyPlaceholder"),
            new WelcomePanelRight(), true);
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 0.5;
    c.gridx = 1;
    c.gridy = 0;
    c.anchor = GridBagConstraints.NORTH;
    panel.add(rightColumn, c);

    return panel;
  }

}
