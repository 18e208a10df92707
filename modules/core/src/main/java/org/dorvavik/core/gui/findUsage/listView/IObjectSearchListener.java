package org.dorvavik.core.gui.findUsage.listView;

/**
 * Interface to listen for search results.
 *
 */
public interface IObjectSearchListener {

	/**
	 * Event if there was something found in an object.
	 * 
	 */
	public void searchEvent(SearchEvent event);
	
	
	/**
	 * Checks if the current search by thread was interrupted from outside.
	 * 
	 * @return true if thread was interrupted.
	 */
	public boolean checkSearchInterrupted();	
}
