/*
 * Supplies the tab with TAB_INDEX 2. AbstractTab builds its content on first display: a titled
 * ContentSection that holds a ReleaseNotesPanel at its preferred size.
 */
package org.dorvavik.welcome.ui;

import javax.swing.JComponent;

import org.dorvavik.welcome.content.BundleSupport;
import org.dorvavik.welcome.content.ContentSection;

/**
 * Start page tab with the release notes of the installed version.
 */
public class ReleaseNotesTab extends AbstractTab {

  public static final int TAB_INDEX = 2;

  public ReleaseNotesTab() {
    super(BundleSupport.getLabel("ReleaseNotesTab"));
  }

  @Override
  protected JComponent buildContent() {
    return new ContentSection(BundleSupport.getLabel("SectionReleaseNotes"), new ReleaseNotesPanel(), false);
  }
}
