/*
 * Describes one variable to log, adding an optional log level and a list of selected event names
 * to the index and sub-index inherited from DSVariableBase.
 */
package org.dorvavik.datastorage.properties.complex.eventbased;

import javax.xml.bind.annotation.XmlAttribute;

import java.util.ArrayList;

import org.eclipse.persistence.oxm.annotations.XmlPath;

public class DSLogVariables extends DSVariableBase {

	private Integer _logLevel = null;
	private ArrayList<String> events = new ArrayList<String>();

	public Integer getLogLevel() {
		return _logLevel;
	}
	
	public ArrayList<String> getEvents() {
		return events;
	}

	@XmlAttribute(name = "LogLevel")
	public void setLogLevel(final Integer logLevel) {
		// A level of -1 is stored as null, so "no level" and "never set" read the same from
		// getLogLevel.
		if (logLevel == -1)
			this._logLevel = null;
		else
			this._logLevel = logLevel;
	}
	
	@XmlPath("SelectedEvents/Event/@Name")
	public void setEvents(final ArrayList<String> events) {
		this.events = events;
	}
	
	@Override
	public String toString() {
		// For index 3, sub-index 1 and a level set to -1, this gives "3 : 1 (null)".
		return _index + " : " + _subIndex + " (" + _logLevel + ")";
    }
}
