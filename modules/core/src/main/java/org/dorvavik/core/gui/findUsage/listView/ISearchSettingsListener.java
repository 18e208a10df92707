package org.dorvavik.core.gui.findUsage.listView;

/**
 * Interface to listen for the settings in "Search".
 */
public interface ISearchSettingsListener {

	/**
	 * Notifies a single listener only if settings have changed.
	 * 
	 * @param newSettings the settings that where recently used for searching.
	 */
	public void settingsChanged(SearchSettings newSettings);
}
