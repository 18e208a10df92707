/*
 * Supplies the tab with TAB_INDEX 1. Its content, built on first display, is a titled
 * ContentSection that holds a Tutorials panel at its preferred size.
 */
package org.dorvavik.welcome.ui;

import javax.swing.JComponent;

import org.dorvavik.welcome.content.BundleSupport;
import org.dorvavik.welcome.content.ContentSection;

/**
 * Start page tab with the link to the user documentation.
 */
public class TutorialsTab extends AbstractTab {

  public static final int TAB_INDEX = 1;

  public TutorialsTab() {
    super(BundleSupport.getLabel("TutorialsTab"));
  }

  @Override
  protected JComponent buildContent() {
    return new ContentSection(BundleSupport.getLabel("SectionTutorials"), new Tutorials(), false);
  }
}
