/*
 * Root object for a List XML element that reads Action entries, Event entries and default Property
 * entries into three separate lists. Setting the action or event list also sets templateName as a
 * side effect, and toString reports that name with the size of one list.
 */
package org.dorvavik.datastorage.objects.template.action;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.DSTemplateProperty;

@XmlRootElement(name="List")
public class ActionTemplateRoot extends DSBase{
	private ArrayList<DSActionTemplateObject> actionList;
	private ArrayList<DSActionTemplateObject> eventList;
	private ArrayList<DSTemplateProperty> defaultTemplatetList;
	/**
	 * Holds the label from whichever of setActionList or setEventList ran last; stays empty if
	 * neither ran.
	 */
	private String templateName = "";
	
	public ArrayList<DSActionTemplateObject> getActionList() {
		return actionList;
	}
	public ArrayList<DSActionTemplateObject> getEventList() {
		return eventList;
	}
	public ArrayList<DSTemplateProperty> getDefaultTemplatetList() {
		return defaultTemplatetList;
	}
	public String getTemplateName() {
		return templateName;
	}

	@XmlElement(name="Action")
	public void setActionList(ArrayList<DSActionTemplateObject> actionList) {
		this.actionList = actionList;
		templateName = "ActionList";
	}	
	
	@XmlElement(name="Event")
	public void setEventList(ArrayList<DSActionTemplateObject> eventList) {
		this.eventList = eventList;
		templateName = "EventnList";
	}	
	
	@XmlElement(name="DefaultProperties/Property")
	public void setDefaultTemplatetList(ArrayList<DSTemplateProperty> defaultTemplatetList) {
		this.defaultTemplatetList = defaultTemplatetList;
	}

	public String toString() {
		// Takes the action list size when that list exists, otherwise the event list size; an
		// event list of 5 entries and no action list prints the event label followed by [5], and
		// with neither list it shows [0].
		int listSize = 0;
		if (actionList != null) {
			listSize = actionList.size();
		} else if (eventList!=null) {
			listSize = eventList.size();
		}
		return templateName + "[" + listSize + "]";
	}
	
	
}
