/*
 * Shows an RSS feed as a column of links. The constructor puts a loading label in the grid and
 * calls reload. reload reads and parses the feed on a shared RequestProcessor thread and hands the
 * result to the Swing event thread. There, showItems replaces all rows with one of four things: a
 * not-available text, an empty text, one tip with its description, or up to five links. A Swing
 * Timer repeats reload every hour when auto reload is on. stopRSSFeed stops that timer and sets a
 * volatile flag, so reads still running leave the panel as it is.
 */
package org.dorvavik.welcome.content;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.openide.util.RequestProcessor;
import org.dorvavik.utilities.logging.DorvavikLogger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Shows the items of an RSS feed as links. The feed is read in the background, and read again
 * every hour while auto reload is on, until {@link #stopRSSFeed()} is called.
 */
public class RSSFeedReaderPanel extends JPanel implements Constants {

  private static final int RELOAD_INTERVAL_MS = 60 * 60 * 1000;
  /**
   * Without these limits, URLConnection waits without end. Here a silent server fails the read
   * after 5 s to connect or 10 s per read, and the panel then shows the not-available text.
   */
  private static final int CONNECT_TIMEOUT_MS = 5000;
  private static final int READ_TIMEOUT_MS = 10000;
  private static final int MAX_ITEMS = 5;
  /**
   * Static, so every panel posts its reads to this same processor and never blocks the event
   * thread.
   */
  private static final RequestProcessor RP = new RequestProcessor(RSSFeedReaderPanel.class);

  private final String url;
  private final boolean tipOfTheDay;
  private final boolean important;
  private final Timer reloadTimer;
  /**
   * Written by stopRSSFeed and read by showItems on the event thread, so it is volatile and the
   * event thread sees the change.
   */
  private volatile boolean stopped;

  public RSSFeedReaderPanel(String url, boolean autoReload) {
    this(url, autoReload, false);
  }

  public RSSFeedReaderPanel(String url, boolean autoReload, boolean tipOfTheDay) {
    this(url, autoReload, tipOfTheDay, false);
  }

  /**
   * @param url address of the feed
   * @param autoReload true reads the feed again every hour
   * @param tipOfTheDay true shows one item with its description, chosen by the day of the year
   * @param important true shows the item titles in red
   */
  public RSSFeedReaderPanel(String url, boolean autoReload, boolean tipOfTheDay, boolean important) {
    super(new GridBagLayout());
    this.url = url;
    this.tipOfTheDay = tipOfTheDay;
    this.important = important;
    setOpaque(false);

    Utils.displayText(this, 0, 0, BundleSupport.getLabel("RSSFeedLoading"), false);

    // The timer is created even when auto reload is off, so stopRSSFeed can always stop it. Its
    // action runs on the event thread, and reload there only posts a task.
    reloadTimer = new Timer(RELOAD_INTERVAL_MS, e -> reload());
    if (autoReload) {
      reloadTimer.start();
    }
    // The first read starts right away. The timer fires for the first time only one hour after it
    // starts.
    reload();
  }

  /**
   * Stops the reloading; a read still running does not change the panel anymore.
   */
  public void stopRSSFeed() {
    stopped = true;
    reloadTimer.stop();
  }

  private void reload() {
    RP.post(() -> {
      List<String[]> items;
      try {
        items = readFeed(url);
      } catch (IOException | ParserConfigurationException | SAXException | RuntimeException ex) {
        DorvavikLogger.warning("RSS feed not available: " + url + " (" + ex.getMessage() + ")");
        items = null;
      }
      // items is assigned in two places, so the lambda needs this effectively final copy.
      final List<String[]> readItems = items;
      // Swing components are changed only on the event thread, so the result is handed over here.
      SwingUtilities.invokeLater(() -> showItems(readItems));
    });
  }

  /**
   * Reads the items of the feed as {title, link, description}.
   */
  static List<String[]> readFeed(String feedURL) throws IOException, ParserConfigurationException, SAXException {
    URLConnection connection = new URL(feedURL).openConnection();
    connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
    connection.setReadTimeout(READ_TIMEOUT_MS);

    // Turning off external entities and external DTD loading keeps the parser from fetching
    // further files named inside the feed. setFeature throws ParserConfigurationException if the
    // parser does not know a feature.
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

    Document document;
    // try-with-resources closes the stream even when parsing throws.
    try (InputStream in = connection.getInputStream()) {
      document = factory.newDocumentBuilder().parse(in);
    }

    List<String[]> items = new ArrayList<>();
    // getElementsByTagName searches all descendants in document order, so items under channel are
    // found at any depth. A feed with no item elements gives an empty list.
    NodeList itemNodes = document.getElementsByTagName("item");
    for (int i = 0; i < itemNodes.getLength(); i++) {
      Element item = (Element) itemNodes.item(i);
      items.add(new String[]{childText(item, "title"), childText(item, "link"), childText(item, "description")});
    }
    return items;
  }

  private static String childText(Element element, String name) {
    NodeList children = element.getElementsByTagName(name);
    // Takes the first descendant of that name and trims its text. A missing element gives "", so
    // every item array holds three non-null strings.
    return children.getLength() > 0 ? children.item(0).getTextContent().trim() : "";
  }

  private void showItems(List<String[]> items) {
    // Drops a result that arrives after stopRSSFeed.
    if (stopped) {
      return;
    }
    // Removes the loading label or the rows of the last read, so a reload replaces the rows
    // instead of adding to them.
    removeAll();
    int row = 0;
    if (items == null) {
      Utils.displayText(this, row, 0, BundleSupport.getLabel("RSSFeedNotAvailable"), false);
    } else if (items.isEmpty()) {
      Utils.displayText(this, row, 0, BundleSupport.getLabel("RSSFeedEmpty"), false);
    } else if (tipOfTheDay) {
      // The tip changes once a day. For example, day 45 of the year with 7 items gives 45 % 7 = 3,
      // the fourth item, all day long.
      String[] tip = items.get(LocalDate.now().getDayOfYear() % items.size());
      addItem(tip, row++);
      // The description goes in the row below the tip's link, as an HTML label.
      Utils.displayText(this, row, 0, tip[2], false);
    } else {
      // Shows the first five items in feed order and ignores the rest.
      for (int i = 0; i < items.size() && i < MAX_ITEMS; i++) {
        addItem(items.get(i), row++);
      }
    }
    revalidate();
    repaint();
  }

  private void addItem(String[] item, int row) {
    // Important items are red and bold. The others use the link color of the current look and
    // feel.
    Color color = important ? Color.RED : Utils.getLinkColor();
    WebLink link = new WebLink(item[0], item[1], color, false);
    if (important) {
      link.setFont(FONT_BOLD);
    }
    // Same grid cell settings as Utils.displayText: one full-width column with 3 pixels below each
    // row.
    add(link, new GridBagConstraints(0, row, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 3, 0), 0, 0));
  }
}
