/*
 * Names an event in a template and lists the actions it supports: Name is an attribute, and each
 * SupportedActions/Action element adds its Name attribute to a list of strings.
 */
package org.dorvavik.datastorage.objects.template;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAttribute;

import org.eclipse.persistence.oxm.annotations.XmlPath;
import org.dorvavik.datastorage.objects.DSBase;

public class DSTemplateEvent extends DSBase{

	private String _name;
	
	private ArrayList<String> supportedEvents;

	public String getName() {
		return _name;
	}
	
	/**
	 * Returns the field named supportedEvents, which holds the action names given to
	 * setSupportedActions.
	 */
	public ArrayList<String> getSupportedActions() {
		return supportedEvents;
	}
	@XmlAttribute (name = "Name")
	public void setName(String _name) {
		this._name = _name;
	}
	@XmlPath("SupportedActions/Action/@Name")
	public void setSupportedActions(ArrayList<String> supportedEvents) {
		this.supportedEvents = supportedEvents;
	}
	
}
