/*
 * Fills the right column of the welcome tab with news, but only under WE branding; for any other
 * branding the panel stays empty. buildContent adds a headline and an RSS panel for important
 * news, then another for latest news, and records the components that keep running work in
 * componentsToFree. The start-page listener registered in the constructor drains that same list
 * when the start page closes. It stops feeds and blinking, then removes those components from the
 * panel.
 */
package org.dorvavik.welcome.ui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.utilities.ui.DorvavikUIManager;
import org.dorvavik.utilities.ui.components.BlinkLabel;
import org.dorvavik.welcome.WelcomeTopComponent;
import org.dorvavik.welcome.content.BundleSupport;
import org.dorvavik.welcome.content.Constants;
import org.dorvavik.welcome.content.RSSFeedReaderPanel;
import org.dorvavik.welcome.content.Utils;
import org.dorvavik.welcome.listener.IStartPageListener;

public class WelcomePanelRight extends JPanel implements Constants {

  private int row;
  /**
   * Shared between buildContent, which fills it, and the close listener, which empties it.
   */
  private ArrayList<JComponent> componentsToFree =
          new ArrayList<>();

  public WelcomePanelRight() {
    super(new GridBagLayout());

    // startPageOpened does nothing, so nothing is rebuilt or restarted on reopen.
    WelcomeTopComponent.getDefault().addStartPageListener(new IStartPageListener() {
      @Override
      public void startPageOpened() {
      }

      @Override
      public void startPageClosed() {
        // Only RSSFeedReaderPanel and BlinkLabel entries get a stop call; any other tracked
        // component is just removed.
        for (JComponent currentComponentToFree: componentsToFree) {
          if (currentComponentToFree instanceof RSSFeedReaderPanel) {
            // stop the RSS feed panel
            ((RSSFeedReaderPanel) currentComponentToFree).stopRSSFeed();
          } else if (currentComponentToFree instanceof BlinkLabel) {
            // stop blinking of the respective JLabel
            ((BlinkLabel) currentComponentToFree).setBlinking(false);
          }
          remove(currentComponentToFree);
        }
        // Clearing the list makes any later close event a no-op, because the loop then has nothing
        // to visit.
        componentsToFree.clear();
      }
    });

    setOpaque(false);
    buildContent();
  }

  private void buildContent() {


    // Checked once at construction, so a branding change afterwards does not alter this panel.
    if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler()
            .getBrandingName() == IBrandingModuleHandler.Branding.WE) {

      // The label returned by displayText is kept so that the close listener can stop it if it is
      // a BlinkLabel.
      JLabel blinkLabelRSSImportantNews = Utils.displayText(this, row++, 0, BundleSupport.
              getLabel("RSSImportantNews"), FONT_BOLD_BIG,
              DorvavikUIManager.getDefault().isDarkLAF() ? Color.WHITE : Color.BLACK, false,
              true);
      RSSFeedReaderPanel rssImportantNews =
              new RSSFeedReaderPanel(BundleSupport.getURL(
                      "RSSFeedImportantNews"), true, false, true);

      add(rssImportantNews, new GridBagConstraints(0, row++, 1, 1,
              1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
              new Insets(0, 0, 3, 0), 0, 0));

      Utils.displayText(this, row++, 0, BundleSupport.getLabel("RSSLatestNews"),
              FONT_BOLD_BIG,
              DorvavikUIManager.getDefault().isDarkLAF() ? Color.WHITE : Color.BLACK, false,
              false);

      RSSFeedReaderPanel rssLatestNews = new RSSFeedReaderPanel(BundleSupport
              .getURL(
                      "RSSFeedLatestNews"), true);
      add(rssLatestNews, new GridBagConstraints(0, row++, 1, 1,
              1.0, 0.0, GridBagConstraints.NORTHWEST,
              GridBagConstraints.HORIZONTAL,
              new Insets(0, 0, 3, 0), 0, 0));

      // Only the important-news headline and the two feeds are tracked; the latest-news headline
      // is left in place on close.
      componentsToFree.add(blinkLabelRSSImportantNews);
      componentsToFree.add(rssImportantNews);
      componentsToFree.add(rssLatestNews);

    }



  }
}
