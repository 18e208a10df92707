package org.dorvavik.core.gui.findUsage.data;

import org.dorvavik.core.gui.findUsage.variables.SearchCommand;

/**
 * Base for one match of a search. It holds the search string and the match positions, plus an
 * optional original value and its display text, which subclasses or callers fill in later.
 */
public abstract class AbstractSearchResult {

	private Object originalValue;

	private String originalDisplayValue;
	
	/** This is the search string, that was used by a user. */
	private String searchString;
	
	private int startMatchPos;
	
	private int endMatchPos;

	/**
	 * The default constructor for a search result.
	 */
	public AbstractSearchResult(String searchString, int startMatchPos, int endMatchPos) {
		super();
		
		this.startMatchPos = startMatchPos;
		this.endMatchPos = endMatchPos;
		this.searchString = searchString;
		
		// Both constructors start with no original value and an empty display value. Subclasses
		// attach the matched object's value through setOriginalValue.
		originalValue = null;
		originalDisplayValue = "";
	}

	
	/**
	 * Only the search string and the start and end positions are taken from the internal result.
	 */
	public AbstractSearchResult(SearchCommand.InternSearchResult internSearchResult) {
		super();
		
		startMatchPos = internSearchResult.getStartPosOfMatch();
		endMatchPos = internSearchResult.getEndPosOfMatch();
		searchString = internSearchResult.getStringToFind();
		
		originalValue = null;
		originalDisplayValue = "";
	}
	
	
	/**
	 * @return the originalValue
	 */
	public Object getOriginalValue() {
		return originalValue;
	}


	/**
	 * @param originalValue the originalValue to set
	 */
	public void setOriginalValue(Object originalValue) {
		this.originalValue = originalValue;
	}


	
	/**
	 * @return the searchString
	 */
	public String getSearchString() {
		return searchString;
	}


	/**
	 * @param searchString the searchString to set
	 */
	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}


	/**
	 * @return the originalDisplayValue
	 */
	public String getOriginalDisplayValue() {
		return originalDisplayValue;
	}


	/**
	 * @param originalDisplayValue the originalDisplayValue to set
	 */
	public void setOriginalDisplayValue(String originalDisplayValue) {
		this.originalDisplayValue = originalDisplayValue;
	}


	/**
	 * @return the startMatchPos
	 */
	public int getStartMatchPos() {
		return startMatchPos;
	}


	/**
	 * @param startMatchPos the startMatchPos to set
	 */
	public void setStartMatchPos(int startMatchPos) {
		this.startMatchPos = startMatchPos;
	}


	/**
	 * @return the endMatchPos
	 */
	public int getEndMatchPos() {
		return endMatchPos;
	}
	
	
	/**
	 * @param endMatchPos the endMatchPos to set
	 */
	public void setEndMatchPos(int endMatchPos) {
		this.endMatchPos = endMatchPos;
	}

}
