/*
 * Wraps the list of internal terminal events, reading each child element named DSInternalEvent
 * into a DSInternalEvent object; the list starts empty rather than null.
 */
package org.dorvavik.datastorage.objects.template.opus;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;

public class DSOpusInternalTerminalEvents extends DSBase {
	
	private ArrayList<DSInternalEvent> _events = new ArrayList<DSInternalEvent>();

	public ArrayList<DSInternalEvent> getEvents() {
		return _events;
	}

	@XmlElement(name="DSInternalEvent")
	public void setEvents(ArrayList<DSInternalEvent> _events) {
		this._events = _events;
	}
	
}
