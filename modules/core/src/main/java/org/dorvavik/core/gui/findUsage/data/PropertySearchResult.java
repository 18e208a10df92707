package org.dorvavik.core.gui.findUsage.data;

import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.gui.findUsage.variables.SearchCommand;

/**
 * Class defines a single result from an search.
 * 
 */
public class PropertySearchResult extends AbstractSearchResult {

	/**
	 * Theme name where matching property is found.
	 */
	private String themeName;

	private String valueToSearch;

	/**
	 * Not only the dmProperty for searching.
	 */
	private DmPropertyBase dmProperty;

	/**
	 * Default constructor for search result
	 * 
	 */
	public PropertySearchResult(String searchString, DmPropertyBase dmProperty, int startMatchPos, int endMatchPos) {
		super(searchString, startMatchPos, endMatchPos);

		themeName = "";
		// setProperty is final, so calling it here cannot run subclass code. It also sets the
		// original value to the property's face value.
		setProperty(dmProperty);
	}

	/**
	 * Default constructor for search result
	 * 
	 */
	public PropertySearchResult(PropertySearchResult other) {
		// The copy shares the same property object. themeName is reset to "" and valueToSearch
		// starts as null; neither is copied.
		this(other.getSearchString(), other.getProperty(), other.getStartMatchPos(), other.getEndMatchPos());
	}
	
	/**
	 * Default constructor for search result.
	 * Note: There will be no property jet assigned to the search result.
	 * 
	 */
	public PropertySearchResult(SearchCommand.InternSearchResult internSearchResult) {
		// themeName, valueToSearch and the property all stay null here. The other constructors set
		// themeName to "".
		super(internSearchResult);
		
		// no dmProperty associated
	}

	/**
	 * @return the valueToSearch
	 */
	public String getValueToSearch() {
		return valueToSearch;
	}

	/**
	 * @param valueToSearch
	 *            the valueToSearch to set
	 */
	public void setValueToSearch(String valueToSearch) {
		this.valueToSearch = valueToSearch;
	}

	/**
	 * @return the themeName
	 */
	public String getThemeName() {
		return themeName;
	}

	/**
	 * @param themeName
	 *            the themeName to set
	 */
	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}

	/**
	 * @return the dmProperty
	 */
	public DmPropertyBase getProperty() {
		return dmProperty;
	}

	/**
	 * @param propertySupport
	 *            the dmProperty to set
	 */
	public final void setProperty(DmPropertyBase propertySupport) {
		dmProperty = propertySupport;
		// A null property leaves the previous original value unchanged.
		if (dmProperty != null) {
			setOriginalValue(dmProperty.getFaceValue());
		}
	}
}
