package org.dorvavik.core.javascript.handler.impl;

import java.util.List;

import org.dorvavik.utilities.io.DorvavikFile;

/**
 * The Class JSEvent.
 */
public class JSEvent {
	
	/** The old and new js lists. */
	private final List<DorvavikFile> oldJSList, newJSList;
	
	/** The event type. */
	private final JSEventType eventType;
	
	/**
	 * The Enum JSEventType.
	 */
	public enum JSEventType {
		
		/** The deleted file. */
		Deleted,
		/** The new file. */
		New,
		/** The updated file. */
		Updated
	}
	
	/**
	 * Instantiates a new jS event.
	 *
	 * @param eventType the event type
	 * @param oldJSList the old js list
	 * @param newJSList the new js list
	 */
	public JSEvent(JSEventType eventType, List<DorvavikFile> oldJSList, List<DorvavikFile> newJSList) {
		this.eventType = eventType;
		// Both lists are kept as passed, not copied, so later changes made by the creator show
		// through the getters.
		this.oldJSList = oldJSList;
		this.newJSList = newJSList;
	}

	/**
	 * Returns the stored list itself, which is null if the creator passed null.
	 */
	public List<DorvavikFile> getOldJSList() {
		return oldJSList;
	}
	
	public List<DorvavikFile> getNewJSList() {
		return newJSList;
	}

	/**
	 * Gets the event type.
	 *
	 * @return the event type
	 */
	public JSEventType getEventType() {
		return eventType;
	}
	
}
