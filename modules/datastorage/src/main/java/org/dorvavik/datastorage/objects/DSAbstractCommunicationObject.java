/*
 * Base for communication objects that carry an ID, a name, a property set and an event list. The
 * no-argument constructor leaves the ID at -1, the name empty and both collections null. The named
 * constructor creates an empty property set but leaves the event list null. Property reads return
 * null while no set exists, and writes create one first.
 */
package org.dorvavik.datastorage.objects;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

import org.dorvavik.datastorage.objects.events.DSListOfEvents;
import org.dorvavik.datastorage.properties.DSProperties;
import org.dorvavik.datastorage.properties.DSPropertyBase;

@XmlTransient
public abstract class DSAbstractCommunicationObject extends DSBase {

	protected Integer _id;

	protected String _name;

	protected DSProperties properties;
	protected DSListOfEvents listOfEvents;

	public DSAbstractCommunicationObject() {
		_id = -1;
		_name = "";
		properties = null;
		listOfEvents = null;
	}

	public DSAbstractCommunicationObject(String name, int id) {
		_id = id;
		_name = name;
		properties = new DSProperties();
	}

	public void reInitProperties() {
		if (properties != null) {
			properties.reInit();
		}
	}

	public Integer getId() {
		return _id;
	}

	public String getName() {
		return _name;
	}

	public DSProperties getProperties() {
		return properties;
	}

	public DSListOfEvents getListOfEvents() {
		return listOfEvents;
	}

	/**
	 * Copies a non-null ID into the inherited maxID, replacing the old value rather than keeping
	 * the larger one; a null ID leaves maxID as it was.
	 */
	@XmlAttribute(name = "ID")
	public void setId(Integer _id) {
		this._id = _id;

		if (_id != null) {
			maxID = _id;
		}
	}

	@XmlAttribute(name = "Name")
	public void setName(String _name) {
		this._name = _name;
	}

	public void setProperties(DSProperties properties) {
		this.properties = properties;
	}

	@XmlElement(name = "ListOfEvents")
	public void setListOfEvents(DSListOfEvents listOfEvents) {
		this.listOfEvents = listOfEvents;
	}

	public DSPropertyBase getDSProperty(String propertyName) {
		DSPropertyBase returnValue = null;
		if (properties != null) {
			returnValue = properties.getProperty(propertyName);
		}
		return returnValue;
	}

	public boolean setDSProperty(DSPropertyBase property) {
		boolean returnValue = false;

		// Lazy creation lets an object built with the no-argument constructor still accept
		// properties.
		if(properties == null) {
			properties = new DSProperties();
		}
		
		if (properties != null) {		
			returnValue = properties.setProperty(property);
		}

		return returnValue;
	}
}
