/*
 * Holds one timer's ID and interval as nullable Integers, read from and written to the XML
 * attributes ID and Interval through the annotated setters.
 */
package org.dorvavik.datastorage.properties.complex.eventbased;

import javax.xml.bind.annotation.XmlAttribute;

import org.dorvavik.datastorage.objects.DSBase;

public class DSTimer extends DSBase {

	private Integer _id;
	private Integer _interval;

	/**
	 * Both fields start at 0, so the getters never return null unless a setter stores it.
	 */
	public DSTimer() {
		this._id = 0;
		this._interval = 0;
	}
	
	/**
	 * Stores both arguments as given, so a null argument makes the matching getter return null.
	 */
	public DSTimer(final Integer id, final Integer interval) {
		this._id = id;
		this._interval = interval;
	}
	
	public Integer getID() {
		return _id;
	}

	public Integer getInterval() {
		return _interval;
	}

	@XmlAttribute(name = "ID")
	public void setID(final Integer id) {
		this._id = id;
	}

	@XmlAttribute(name = "Interval")
	public void setInterval(final Integer interval) {
		this._interval = interval;
	}

	@Override
	public String toString() {
		// A timer seeded as DSTimer(1, 500) prints as "1: 500"; a null field prints as "null".
		return _id + ": " + _interval;
	}
}
