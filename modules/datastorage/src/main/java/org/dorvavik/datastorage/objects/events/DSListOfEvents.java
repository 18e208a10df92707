/*
 * Gathers the repeated Event elements into a list of DSEvent; the list stays null until the binder
 * or a caller sets it.
 */
package org.dorvavik.datastorage.objects.events;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;

public class DSListOfEvents extends DSBase{
	
	private ArrayList<DSEvent> events = null;

	/**
	 * Returns the stored list itself, so changes made through it change this object.
	 */
	public ArrayList<DSEvent> getEvents() {
		return events;
	}

	@XmlElement (name = "Event")
	public void setEvents(ArrayList<DSEvent> events) {
		this.events = events;
	}

}
