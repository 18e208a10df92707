/*
 * Static helpers read start page strings from a single resource bundle, forming each key from a
 * prefix and a name. getURL can redirect every feed to another folder through a system property. A
 * missing key gives back the key itself, so the page still builds.
 */
package org.dorvavik.welcome.content;

import java.util.MissingResourceException;

import org.openide.util.NbBundle;
import org.dorvavik.utilities.logging.DorvavikLogger;

/**
 * Reads the texts and feed addresses of the start page from
 * {@code org/dorvavik/welcome/resources/Bundle.properties}: labels under "LBL_" + key, addresses
 * under "URL_" + key.
 */
public class BundleSupport {

  private static final String BUNDLE = "org.dorvavik.welcome.resources.Bundle";
  private static final String LABEL_PREFIX = "LBL_";
  private static final String URL_PREFIX = "URL_";

  private BundleSupport() {
  }

  public static String getLabel(String key) {
    return getValue(LABEL_PREFIX + key);
  }

  /**
   * The system property "dorvavik.feeds", when set, replaces the folder of the address, e.g.
   * http://localhost:8765/rss/ for the stand-in in stubs/jira.
   */
  public static String getURL(String key) {
    String url = getValue(URL_PREFIX + key);
    String feeds = System.getProperty("dorvavik.feeds");
    // With the property set to "X/" and a bundle value "a/b/feed.xml", the result is "X/feed.xml".
    // The property is prepended unchanged, so it has to end with a slash. A value without any
    // slash gives lastIndexOf -1, and then the whole value is kept.
    return feeds == null ? url : feeds + url.substring(url.lastIndexOf('/') + 1);
  }

  /**
   * A missing key is logged and gives the key itself, so the page still builds.
   */
  private static String getValue(String key) {
    try {
      return NbBundle.getBundle(BUNDLE).getString(key);
    } catch (MissingResourceException ex) {
      DorvavikLogger.warning("Welcome: missing bundle key " + key);
      // The returned key keeps its prefix, so a missing label shows as, for example, "LBL_title".
      return key;
    }
  }
}
