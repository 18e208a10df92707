/*
 * Wraps a DSEventBasedLogging value as a property whose base is given the type name
 * "EventBasedLogging". The wrapped value stays null until either setter is called.
 */
package org.dorvavik.datastorage.properties.complex.eventbased;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

public class DSEventBasedLoggingProperty extends DSPropertyBase {
	
	private DSEventBasedLogging eventBasedLogging;
	
	public DSEventBasedLoggingProperty() {		
		// Delegates with an empty id, so the type name is set the same way on both paths.
		this("");
	}
	
	public DSEventBasedLoggingProperty(final String id) {		
		super(id, "EventBasedLogging");
	}

	public DSEventBasedLogging getEventBasedLogging() {
		return eventBasedLogging;
	}

	@XmlElement(name="EventBasedLogging")
	public void setEventBasedLogging(final DSEventBasedLogging eventBasedLogging) {
		this.eventBasedLogging = eventBasedLogging;
	}
	
	@Override
	public void setValueObject(final DSPropertyValue valueObject) {
		// Any other DSPropertyValue, such as a DSTimeBasedLogging, fails this cast with a
		// ClassCastException.
		eventBasedLogging = (DSEventBasedLogging) valueObject;
	}

}
