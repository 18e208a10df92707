package org.dorvavik.core.gui.findUsage.listView;

import java.util.ArrayList;
import java.util.List;

import org.dorvavik.core.project.projekt.DmProjekt;

/**
 * Defines the settings used for a search.
 * 
 */
public class SearchSettings {

	/**
	 * All matching options start off: plain text, case-insensitive, no whole-word matching.
	 */
	private boolean regExp;
	private boolean matchWholeWord;
	private boolean matchCase;

	/** Decides if property name, like FirstTime, can be a part of the given search command. */ 
	private boolean matchPropertyNameExactly;
	
	/** The project that is selected for searching. */
	private List<DmProjekt> projektList;

	private boolean pageSearch;
	private boolean alarmSearch;
	private boolean vkbSearch;
	private boolean commSearch;
	private boolean jsSearch;

	private boolean openTCSearch;

	/**
	 * Default Konstruktor of SearchSettings.
	 */
	public SearchSettings() {
		super();

		regExp = false;
		matchCase = false;
		matchWholeWord = false;
		// The property name must match exactly unless this is changed.
		matchPropertyNameExactly = true;

		// Every search area except the open TC search is on by default.
		pageSearch = true;
		alarmSearch = true;
		vkbSearch = true;
		commSearch = true;
		jsSearch = true;

		openTCSearch = false;

		// Starts empty. SearchManager treats the first entry as the search project.
		projektList = new ArrayList<DmProjekt>();
	}

	/**
	 * SearchSettings Konstruktor.
	 * 
	 * @param projekt the project (root).
	 */
	public SearchSettings(DmProjekt projekt) {
		// Chaining this() keeps the defaults for every other field.
		this();

		projektList.add(projekt);
	}

	/**
	 * SearchSettings Konstruktor.
	 * 
	 * @param projekt the project (root).
	 */
	public SearchSettings(DmProjekt projekt, boolean regExp, boolean matchCase, boolean matchWholeWord) {
		// matchPropertyNameExactly and the search-area flags keep their defaults.
		this();

		this.regExp = regExp;
		this.matchCase = matchCase;
		this.matchWholeWord = matchWholeWord;

		projektList.add(projekt);
	}

	/**
	 * SearchSettings Konstruktor in which each field is copied from the argument.
	 * 
	 */
	public SearchSettings(SearchSettings other) {

		// A null argument leaves every field at the Java default: all booleans false and
		// projektList null. This differs from the no-arg constructor, so callers must handle a
		// null list.
		if (other != null) {
			regExp = other.regExp;
			matchCase = other.matchCase;
			matchWholeWord = other.matchWholeWord;
			matchPropertyNameExactly = other.matchPropertyNameExactly;

			pageSearch = other.pageSearch;
			alarmSearch = other.alarmSearch;
			vkbSearch = other.vkbSearch;
			commSearch = other.commSearch;
			jsSearch = other.jsSearch;

			openTCSearch = other.openTCSearch;
			
			// A new list with the same project objects. Adding or removing projects on the copy
			// does not change the original list.
			projektList = new ArrayList<DmProjekt>(other.projektList);
		}
	}

	/**
	 * Decides, if regExp values should be included in search.
	 * 
	 * @return true if settings should search for regExpr.
	 */
	public boolean isRegExp() {
		return regExp;
	}

	/**
	 * Sets, if regExp values should be included in search.
	 * 
	 * @param regExp defines if regExp values should be included in search.
	 */
	public void setRegExp(boolean regExp) {
		this.regExp = regExp;
	}

	/**
	 * Decides, if only exact (whole word) values should be taken for search.
	 * 
	 * @return true if values are searched as a whole word.
	 */
	public boolean isMatchWholeWord() {
		return matchWholeWord;
	}

	/**
	 * Sets, if only exact (whole word) values should be taken for search.
	 * 
	 * @param matchWholeWord defines if values are searched as a whole word.
	 */
	public void setMatchWholeWord(boolean matchWholeWord) {
		this.matchWholeWord = matchWholeWord;
	}

	/**
	 * Decides, if values are matched case sensitive.
	 * 
	 * @return true if upper or lower case should be handled different.
	 */
	public boolean isMatchCase() {
		return matchCase;
	}

	/**
	 * @param matchCase the matchCase to set
	 */
	public void setMatchCase(boolean matchCase) {
		this.matchCase = matchCase;
	}

	/**
	 * @return true if property name (like "FirstTime") can be included in search command or not.
	 */
	public boolean isMatchPropertyNameExactly() {
		return matchPropertyNameExactly;
	}

	/**
	 * @param matchPropertyNameExactly defines if property name (like "FirstTime") can be included in search command or not.
	 */
	public void setMatchPropertyNameExactly(boolean matchPropertyNameExactly) {
		this.matchPropertyNameExactly = matchPropertyNameExactly;
	}

	/**
	 * @return the projektList
	 */
	public List<DmProjekt> getProjektList() {
		return projektList;
	}

	/**
	 * @param projektList the projektList to set
	 */
	public void setProjektList(List<DmProjekt> projektList) {
		// The list is stored as given, not copied, so later changes to the caller's list show up
		// here. Null is accepted.
		this.projektList = projektList;
	}

	/**
	 * @return true if pages should be searched in.
	 */
	public boolean isPageSearch() {
		return pageSearch;
	}

	/**
	 * @param pageSearch if pages should be searched in.
	 */
	public void setPageSearch(boolean pageSearch) {
		this.pageSearch = pageSearch;
	}

	/**
	 * @return true if alarms should be searched in.
	 */
	public boolean isAlarmSearch() {
		return alarmSearch;
	}

	/**
	 * @param alarmSearch if alarms should be searched in.
	 */
	public void setAlarmSearch(boolean alarmSearch) {
		this.alarmSearch = alarmSearch;
	}

	/**
	 * @return true if vkb items should be searched
	 */
	public boolean isVkbSearch() {
		return vkbSearch;
	}

	/**
	 * @param vkbSearch if vkb items should be searched.
	 */
	public void setVkbSearch(boolean vkbSearch) {
		this.vkbSearch = vkbSearch;
	}

	/**
	 * @return true, if comm items should be searched.
	 */
	public boolean isCommSearch() {
		return commSearch;
	}

	/**
	 * @param commSearch, if comm items should be searched.
	 */
	public void setCommSearch(boolean commSearch) {
		this.commSearch = commSearch;
	}

	/**
	 * @return true: Scripts will be searched during the search action.
	 */
	public boolean isJsSearch() {
		return jsSearch;
	}

	/**
	 * @param jsSearch true: Scripts will be searched during the search action.
	 */
	public void setJsSearch(boolean jsSearch) {
		this.jsSearch = jsSearch;
	}

	/**
	 * @return the openTCSearch
	 */
	public boolean isOpenTCSearch() {
		return openTCSearch;
	}

	/**
	 * @param openTCSearch the openTCSearch to set
	 */
	public void setOpenTCSearch(boolean openTCSearch) {
		this.openTCSearch = openTCSearch;
	}

	/**
     * Removes the existing projects from the list
     * 
     */
	public void clearProjekts() {
		// Clears the current list in place. If it came from setProjektList, the caller's list is
		// cleared too.
		projektList.clear();
	}
	
    /**
     * Adds a project to the list.
     * @param projekt The project to add
     * 
     */
	public void addProject(DmProjekt projekt) {

		projektList.add(projekt);
	}
}
