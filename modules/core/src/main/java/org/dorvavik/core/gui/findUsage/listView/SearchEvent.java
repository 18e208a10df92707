package org.dorvavik.core.gui.findUsage.listView;

/**
 * Snapshot of one search thread state change; all fields are final. Counts are -1 when unknown.
 * For Finished the message is the elapsed time, e.g. "250ms".
 */
public class SearchEvent {

	private final ISearchThreadListener.ThreadState state;
	private final String message;

	/**
	 * Number of objects that were scanned in project.
	 */
	private final int objectScanned;

	/**
	 * Number of objects that were macthed for searchstring.
	 */
	private final int objectHits;

	/**
	 * Number of matches for search string in all hits.
	 */
	private final int hits;

	public SearchEvent(ISearchThreadListener.ThreadState state, String message, int objectScanned, int objectHits, int hits) {
		super();

		this.state = state;
		this.message = message;
		this.objectScanned = objectScanned;
		this.objectHits = objectHits;
		this.hits = hits;
	}

	/**
	 * @return the state
	 */
	public ISearchThreadListener.ThreadState getState() {
		return state;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @return the objectScanned
	 */
	public int getObjectScanned() {
		return objectScanned;
	}

	/**
	 * @return the objectHits
	 */
	public int getObjectHits() {
		return objectHits;
	}

	/**
	 * @return the hits
	 */
	public int getHits() {
		return hits;
	}

}
