package org.dorvavik.core.utility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.utilities.MyFileChooser;

/**
 * Utility class for creating a unique {@link MyFileChooser} instance.
 *
 */
public class FileChooserFactory {

	/**
	 * One chooser is shared by every caller. It is built on the first call and never replaced, so
	 * each later call reconfigures this same instance and returns it.
	 */
	private static MyFileChooser FILE_CHOOSER_INSTANCE;

	/**
	 * Maps a filter to the directory where a selection was last approved with it. It is read only
	 * when a caller passes no directory, and lookups go through the filter's equals and hashCode.
	 */
	private static HashMap<MyFileChooser.MyFileFilter, String> lastFilterDir = new HashMap<>();

	/**
	 * Creates a new {@link MyFileChooser} with the given parameters. Disables
	 * the hidden file feature of {@link JFileChooser}.
	 *
	 * @param multiSelectionEnabled
	 *            enables multiple selection if set to true.
	 * @param title
	 *            of the {@link MyFileChooser}.
	 * @param currentDir
	 *            will be set as the current directory.
	 * @param filter
	 *            for the file extensions.
	 * @return The shared {@link MyFileChooser}.
	 */
	public static MyFileChooser createFileChooser(boolean multiSelectionEnabled, String title, String currentDir,
			MyFileChooser.MyFileFilter filter) {
		return FileChooserFactory.createFileChooser(multiSelectionEnabled, false, title, currentDir, filter);
	}

	/**
	 * Creates a new {@link MyFileChooser} with the given parameters.
	 *
	 * @param multiSelectionEnabled
	 *            enables multiple selection if set to true.
	 * @param fileHidingEnabled
	 *            enables the hidden file behavior of {@link JFileChooser}.
	 * @param title
	 *            of the {@link MyFileChooser}.
	 * @param currentDir
	 *            will be set as the current directory.
	 * @param filter
	 *            for the file extensions.
	 * @return The shared {@link MyFileChooser}.
	 */
	public static MyFileChooser createFileChooser(boolean multiSelectionEnabled, boolean fileHidingEnabled,
			String title, String currentDir, MyFileChooser.MyFileFilter filter) {
		// gets the user's preference to use the "extended windows" file
		// browser or the MyFileChooser browser
		boolean useExtendedWindowsBrowser = DorvavikPreferences.getBoolean("UseExtendedWindowsBrowser", true);

		if (FILE_CHOOSER_INSTANCE == null) {
			FILE_CHOOSER_INSTANCE = new MyFileChooser(multiSelectionEnabled, title, currentDir, filter,
					useExtendedWindowsBrowser);
			// The listener is attached only when the instance is created, so repeated calls never
			// stack duplicate listeners.
			FILE_CHOOSER_INSTANCE.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Only an approval records the directory, so cancelling keeps the remembered
					// one. The key is the filter active at approval time, which can differ from
					// the one passed in.
					if (e.getActionCommand().equals("ApproveSelection")) {
						lastFilterDir.put(FILE_CHOOSER_INSTANCE.getFilter(),
								FILE_CHOOSER_INSTANCE.getCurrentDirectory().getAbsolutePath());
					}
				}
			});
		} else {
			FILE_CHOOSER_INSTANCE.setMultiSelectionEnabled(multiSelectionEnabled);
			FILE_CHOOSER_INSTANCE.setFileHidingEnabled(fileHidingEnabled);
			// Reset title
			FILE_CHOOSER_INSTANCE.setDialogTitle(title);
			FILE_CHOOSER_INSTANCE.setFileFilter(filter);
			FILE_CHOOSER_INSTANCE.setExtendedWindowsBrowser(useExtendedWindowsBrowser);
			// Directory precedence: a non-empty argument first, then the last approved directory
			// for this filter, and otherwise an empty string.
			if (currentDir != null && !currentDir.isEmpty()) {
				FILE_CHOOSER_INSTANCE.setCurrentDirectory(currentDir);
			} else {
				if (lastFilterDir.containsKey(filter)) {
					FILE_CHOOSER_INSTANCE.setCurrentDirectory(lastFilterDir.get(filter));
				} else {
					FILE_CHOOSER_INSTANCE.setCurrentDirectory("");
				}
			}
		}
		return FILE_CHOOSER_INSTANCE;
	}

	/**
	 * Private constructor. Allows no instances of this class.
	 */
	private FileChooserFactory() {

	}

}
