/*
 * Shows a text as an HTML label that acts as a link. It has a hand cursor, the address as its tool
 * tip and an underline while the mouse is over it. A click hands the address to the default
 * HtmlBrowser.URLDisplayer.
 */
package org.dorvavik.welcome.content;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JLabel;

import org.openide.awt.HtmlBrowser;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * A label that opens its address in the browser when clicked.
 */
public class WebLink extends JLabel {

  private final String label;
  private final String url;
  private final boolean underlined;

  /**
   * @param label the text shown
   * @param url the address opened on a click
   * @param color the text color
   * @param underlined true underlines the text always, false only while the mouse is over it
   */
  public WebLink(String label, String url, Color color, boolean underlined) {
    this.label = label;
    this.url = url;
    this.underlined = underlined;
    setForeground(color);
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    setToolTipText(url);
    showText(underlined);
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        openURL();
      }

      @Override
      public void mouseEntered(MouseEvent e) {
        // Entering always underlines, whatever was chosen in the constructor.
        showText(true);
      }

      @Override
      public void mouseExited(MouseEvent e) {
        // Leaving restores the constructor's choice, so a link that is always underlined stays
        // underlined.
        showText(WebLink.this.underlined);
      }
    });
  }

  private void showText(boolean underline) {
    setText(underline ? "<html><u>" + label + "</u></html>" : "<html>" + label + "</html>");
  }

  private void openURL() {
    try {
      // new URL throws MalformedURLException for text with no known protocol, for example the ""
      // that a feed item without a link gives. The error is printed and nothing opens.
      HtmlBrowser.URLDisplayer.getDefault().showURL(new URL(url));
    } catch (MalformedURLException ex) {
      SystemUtils.printStackTrace(ex, true);
    }
  }
}
