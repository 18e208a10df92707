/*
 * Holds a template object's supported events, filled by JAXB from each Event element under the
 * ObjectEvents element that DSTemplateObject maps.
 */
package org.dorvavik.datastorage.objects.template;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;

public class DSTemplateObjectEvents extends DSBase{

	/**
	 * Stays null until a setter call or unmarshalling assigns it, because nothing here creates an
	 * empty list.
	 */
	private ArrayList<DSTemplateEvent> supportedEvents;
	
	/**
	 * @return the supportedEvents
	 */
	public ArrayList<DSTemplateEvent> getSupportedEvents() {
		return supportedEvents;
	}
	
	/**
	 * @param supportedEvents the supportedEvents to set
	 */
	@XmlElement (name = "Event")
	public void setSupportedEvents(ArrayList<DSTemplateEvent> supportedEvents) {
		this.supportedEvents = supportedEvents;
	}
	
}
