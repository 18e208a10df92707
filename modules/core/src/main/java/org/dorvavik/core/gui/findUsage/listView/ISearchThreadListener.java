package org.dorvavik.core.gui.findUsage.listView;

/**
 * Interface to listen for search results.
 */
public interface ISearchThreadListener {

	/**
	 * Error, Interrupted and Cleared events carry -1 for all counts. Started carries 0.
	 */
	public enum ThreadState {
		Started, Error, SearchUpdate, Finished,Interrupted, Cleared
	};

	/**
	 * Event treated if search thread changes its state.
	 * 
	 */
	public void searchEvent(SearchEvent event);

}
