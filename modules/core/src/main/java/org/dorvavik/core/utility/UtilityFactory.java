package org.dorvavik.core.utility;

import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.utilities.MyFileChooser;

public class UtilityFactory {

  /**
   * All callers share one chooser; every call reconfigures and returns this same object.
   */
  private static MyFileChooser FILE_CHOOSER_INSTANCE;
  
  // Hidden constructor
  private UtilityFactory() {
    
  }
  
  /**
   * return fileChooser instance
   * @param boolean a multiSelectionEnabled
   * @param String a title
   * @param String a currentDirectory
   * @param MyFileFilter a fileFilter
   * @return MyFileChooser fileChooser
   */
  public static MyFileChooser createFileChooser (boolean multiSelectionEnabled, String title, String currentDir, MyFileChooser.MyFileFilter filter) {
    // Read on every call so a changed preference reaches the reused chooser.
    boolean useExtendedWindowsBrowser = DorvavikPreferences.getBoolean("UseExtendedWindowsBrowser", true);
    if (FILE_CHOOSER_INSTANCE == null) {
      FILE_CHOOSER_INSTANCE = new MyFileChooser(multiSelectionEnabled, title, currentDir, filter, useExtendedWindowsBrowser);
    } else {
      // Resetting every setting means earlier holders of the reference see the new configuration.
      FILE_CHOOSER_INSTANCE.setMultiSelectionEnabled(multiSelectionEnabled);
      FILE_CHOOSER_INSTANCE.setDialogTitle(title);
      FILE_CHOOSER_INSTANCE.setCurrentDirectory(currentDir);
      FILE_CHOOSER_INSTANCE.setFileFilter(filter);
      FILE_CHOOSER_INSTANCE.setExtendedWindowsBrowser(useExtendedWindowsBrowser);
    }
    return FILE_CHOOSER_INSTANCE;
  }
}
