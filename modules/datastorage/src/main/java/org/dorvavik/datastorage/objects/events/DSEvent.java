/*
 * Binds one event from XML: its Name and Action come from attributes, and its EventParameters and
 * ActionParameters child elements bind to DSEventParameter and DSActionParameter objects. The JAXB
 * annotations sit on the setters, so binding goes through them, and each field stays null when its
 * part is absent.
 */
package org.dorvavik.datastorage.objects.events;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;

public class DSEvent extends DSBase{
	
	
	private String _action;
	private String _name;
	private DSEventParameter eventParameter;
	private DSActionParameter actionParameter;
	
	
	public String getAction() {
		return _action;
	}
	public String getName() {
		return _name;
	}
	public DSEventParameter getEventParameter() {
		return eventParameter;
	}
	public DSActionParameter getActionParameter() {
		return actionParameter;
	}
	
	@XmlAttribute (name = "Action")
	public void setAction(String _action) {
		this._action = _action;
	}
	@XmlAttribute (name = "Name")
	public void setName(String _name) {
		this._name = _name;
	}
	@XmlElement (name = "EventParameters")
	public void setEventParameter(DSEventParameter eventParameter) {
		this.eventParameter = eventParameter;
	}
	@XmlElement (name = "ActionParameters")
	public void setActionParameter(DSActionParameter actionParameter) {
		this.actionParameter = actionParameter;
	}
	/**
	 * Prints the name, a colon and the action, so an event with name Start and action Play prints
	 * as Start: Play, and a missing value prints as null.
	 */
	@Override
	public String toString(){
		return _name + ": " + _action;
	}
}
