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

  public static String getURL(String key) {
    return getValue(URL_PREFIX + key);
  }

  /**
   * A missing key is logged and gives the key itself, so the page still builds.
   */
  private static String getValue(String key) {
    try {
      return NbBundle.getBundle(BUNDLE).getString(key);
    } catch (MissingResourceException ex) {
      DorvavikLogger.warning("Welcome: missing bundle key " + key);
      return key;
    }
  }
}
