package org.dorvavik.welcome.ui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.openide.util.NbBundle;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.utilities.ui.DorvavikUIManager;
import org.dorvavik.utilities.ui.components.BlinkLabel;
import org.dorvavik.welcome.WelcomeTopComponent;
import org.dorvavik.welcome.content.BundleSupport;
import org.dorvavik.welcome.content.Constants;
import org.dorvavik.welcome.content.RSSFeedReaderPanel;
import org.dorvavik.welcome.content.Utils;
import org.dorvavik.welcome.listener.IStartPageListener;

/**
 * Left column of the welcome tab: welcome text, tip-of-the-day feed and recent projects.
 */
public class WelcomePanelLeft extends JPanel implements Constants {

  private int row;
  /**
   * Components to stop and detach when the start page closes. The list is cleared after each
   * close, so a second close does nothing.
   */
  private ArrayList<JComponent> componentsToFree =
          new ArrayList<>();

  public WelcomePanelLeft() {
    super(new GridBagLayout());

    // The IStartPageListener is needed to stop certain animations on the
    // welcome panel, e.g. blinking labels or the RSS feed.
    WelcomeTopComponent.getDefault().addStartPageListener(new IStartPageListener() {
      @Override
      public void startPageOpened() {

      }

      @Override
      public void startPageClosed() {
        for (JComponent currentComponentToFree: componentsToFree) {
          if (currentComponentToFree instanceof RSSFeedReaderPanel) {
            // stop the RSS feed panel
            ((RSSFeedReaderPanel) currentComponentToFree).stopRSSFeed();
          } else if (currentComponentToFree instanceof BlinkLabel) {
            // stop blinking of the respective JLabel
            ((BlinkLabel) currentComponentToFree).setBlinking(false);
          }
          // Stopped components are removed from this panel. startPageOpened does nothing, so they
          // are not restored for this instance.
          remove(currentComponentToFree);
        }
        componentsToFree.clear();

      }
    });
    setOpaque(false);
    buildContent();
  }

  private void buildContent() {

    // Store components that need to be freed from resources in a list.
    // The IStartPageListener attached in the constructor of this class
    // performs freeing of these components e.g. by stopping their threads
    // and removes them from this panel.

    // Example: RSSFeedReaderPanel must be freed from its timers and other
    // running tasks, e.g. when the Start Page is closed in order to prevent
    // continuous loading and parsing of the feed in the background.

    String appName = BrandingHandlerImpl.getDefault().getBrandingModuleHandler()
            .getAppName();
    String appVersion = ToolConfiguration.getInstance()
            .getToolchainVersion(false);
    BrandingHandlerImpl.getDefault()
            .getBrandingModuleHandler().getCompanyNameShort();
    String panelName = BrandingHandlerImpl.getDefault()
            .getBrandingModuleHandler().getPanelGroupName();

    // MessageFormat fills {0} with the app name and {1} with the version. Single quotes in the
    // bundle text must be doubled, or the text between them is taken literally.
    Utils.displayText(this, row++, 0, MessageFormat.format(
            NbBundle.getBundle("org.dorvavik.welcome.resources.Bundle")
            .getString("LBL_WelcomeText"), appName, appVersion),
            FONT_BOLD_BIG,
            DorvavikUIManager.getDefault().isDarkLAF()
            ? Color.WHITE : Color.BLACK, false);

    // {0} is the panel group name.
    Utils.displayText(this, row++, 0, MessageFormat.format(
            NbBundle.getBundle("org.dorvavik.welcome.resources.Bundle")
            .getString("LBL_WelcomeText2"), panelName),
            false);

    Utils.displayText(this, row++, 0, BundleSupport.getLabel("RSSTipOfTheDay"),
            FONT_BOLD_BIG,
            DorvavikUIManager.getDefault().isDarkLAF() ? Color.WHITE
            : Color.BLACK, false, false);

    RSSFeedReaderPanel rssFeedTipOfTheDay = new RSSFeedReaderPanel(BundleSupport
            .getURL("RSSFeedTipOfTheDay"), true, true);
    add(rssFeedTipOfTheDay, new GridBagConstraints(0, row++, 1, 1,
            1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 3, 0), 0, 0));

    Utils.displayText(this, row++, 0, BundleSupport.getLabel(
            "SectionRecentProjects"), FONT_BOLD_BIG,
            DorvavikUIManager.getDefault().isDarkLAF() ? Color.WHITE
            : Color.BLACK, false);

    add(new RecentProjectsPanel(), new GridBagConstraints(0, row++, 1, 1, 1.0,
            0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.LINE_START,
            new Insets(0, 0, 3, 0), 0, 0));

    // Only the feed is registered. The recent projects panel is never stopped or removed by the
    // close listener.
    componentsToFree.add(rssFeedTipOfTheDay);

  }


}
