package org.dorvavik.core.gui.findUsage.data;

import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventProperty;

/**
 * Class defines a single result from an search.
 * 
 */
public final class EventSearchResult extends PropertySearchResult {

	/**
	 * Save not only the dmProperty for searching.
	 */
	private XMLEventProperty dmEventProperty;

	/**
	 * Current index in property list where property is displayed in jatable.
	 */
	private int propertyIndex;

	/**
	 * Default constructor for search result.
	 * 
	 */
	public EventSearchResult(String searchString, DmPropertyBase dmProperty, int startMatchPos, int endMatchPos) {
		super(searchString, dmProperty, startMatchPos, endMatchPos);

		dmEventProperty = null;
		// -1 means no row index has been assigned yet.
		propertyIndex = -1;
	}

	/**
	 * Default constructor for search result.
	 * 
	 */
	public EventSearchResult(String searchString, XMLEventProperty dmProperty, int startMatchPos, int endMatchPos) {
		// The base property is passed as null so that setProperty sets no original value. The
		// event property's value becomes the original value instead.
		super(searchString, null, startMatchPos, endMatchPos);

		setEventProperty(dmProperty);
	}

	/**
	 * Default constructor for search result.
	 * 
	 */
	public EventSearchResult(PropertySearchResult propertySearchResult) {
		// The copied property and its face value are kept as the original value. No event property
		// is carried over.
		super(propertySearchResult);

		dmEventProperty = null;
	}

	/**
	 * @return the dmEventProperty
	 */
	public XMLEventProperty getEventProperty() {
		return dmEventProperty;
	}

	/**
	 * @param dmProperty
	 *            the dmProperty to set
	 */
	public void setEventProperty(XMLEventProperty dmProperty) {
		dmEventProperty = dmProperty;
		// A null property leaves the previous original value unchanged rather than clearing it.
		if (dmEventProperty != null) {
			setOriginalValue(dmProperty.getValue());
		}
	}

	/**
	 * @return the propertyIndex
	 */
	public int getPropertyIndex() {
		return propertyIndex;
	}

	/**
	 * @param propertyIndex
	 *            the propertyIndex to set
	 */
	public void setPropertyIndex(int propertyIndex) {
		this.propertyIndex = propertyIndex;
	}

}
