/*
 * Wraps a DSTimeBasedLogging value as a property whose base is given the type name
 * "TimeBasedLogging". The wrapped value stays null until either setter is called.
 */
package org.dorvavik.datastorage.properties.complex.eventbased;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

public class DSTimedBasedLoggingProperty extends DSPropertyBase {

	private DSTimeBasedLogging timeBasedLogging;
	
	public DSTimedBasedLoggingProperty() {		
		// Delegates with an empty id, so the type name is set the same way on both paths.
		this("");
	}
	
	public DSTimedBasedLoggingProperty(final String id) {		
		super(id, "TimeBasedLogging");
	}

	public DSTimeBasedLogging getTimeBasedLogging() {
		return timeBasedLogging;
	}

	@XmlElement(name="TimeBasedLogging")
	public void setTimeBasedLogging(final DSTimeBasedLogging timeBasedLogging) {
		this.timeBasedLogging = timeBasedLogging;
	}
	
	@Override
	public void setValueObject(final DSPropertyValue valueObject) {
		// Any other DSPropertyValue, such as a DSEventBasedLogging, fails this cast with a
		// ClassCastException.
		timeBasedLogging = (DSTimeBasedLogging) valueObject;
	}

}
