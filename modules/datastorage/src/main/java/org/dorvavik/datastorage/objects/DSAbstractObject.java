/*
 * Base for stored objects that carry an ID, a name, type and subtype IDs, a theme name, and
 * optional properties, events and animations; the setters carry the XML attribute and element
 * names. The type ID drives getTypeName, which in turn feeds toString. Setting the ID also writes
 * the inherited maxID. The named constructor builds a property set with one theme-property entry
 * at index 0, plus a second at index 1 when themes are supported. The type-ID constructor leaves
 * properties, events and animations null.
 */
package org.dorvavik.datastorage.objects;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.dorvavik.datastorage.animations.DSAnimations;
import org.dorvavik.datastorage.objects.events.DSListOfEvents;
import org.dorvavik.datastorage.properties.DSProperties;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.DSThemeProperties;

/**
 * Properties is written before ListOfEvents, then Animations.
 */
@XmlType(propOrder = { "properties", "listOfEvents", "animations" })
public abstract class DSAbstractObject extends DSBase {

	protected Integer _id;

	protected String _name;

	protected Integer _typeID;

	protected Integer _subTypeID;

	protected String _theme;

	protected DSProperties properties;
	protected DSListOfEvents listOfEvents;
	protected DSAnimations animations;

	protected DSAbstractObject(Integer typeID) {
		_typeID = typeID;
		// -1 is the starting subtype until SubTypeID is set.
		_subTypeID = Integer.valueOf(-1);

		_id = null;
		_name = null;
		_theme = null;

		properties = null;
		listOfEvents = null;
	}

	protected DSAbstractObject(String name, Integer id, boolean supportsThemes) {
		// Passes a null type ID, so objects built this way report the type name " - " until
		// setTypeID is called.
		this((Integer) null);
		
		_name = name;
		_id = id;
		properties = new DSProperties();

		DSThemeProperties dsDayThemeProperties = new DSThemeProperties();
		dsDayThemeProperties.setIndex(0);
		this.properties.getThemeProperties().add(dsDayThemeProperties);

		// Without theme support only the index-0 entry exists, so callers must not expect an
		// index-1 theme entry.
		if(supportsThemes)
		{
			DSThemeProperties dsNightThemeProperties = new DSThemeProperties();
			dsNightThemeProperties.setIndex(1);
			this.properties.getThemeProperties().add(dsNightThemeProperties);
		}
	}

	protected DSAbstractObject() {
		this((Integer) null);
	}

	public void reInitProperties() {
		if (properties != null) {
			properties.reInit();
		}
	}

	public Integer getId() {
		return _id;
	}

	public Integer getTypeID() {
		return _typeID;
	}

	public Integer getSubTypeID() {
		return _subTypeID;
	}

	public String getTheme() {
		return _theme;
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

	public DSAnimations getAnimations() {
		return animations;
	}

	@XmlAttribute(name = "ID")
	public void setId(Integer id) {
		this._id = id;

		// Unboxes id into maxID, replacing any earlier value; a null id therefore throws
		// NullPointerException here, unlike the null check in DSAbstractCommunicationObject.
		maxID = id;
	}

	@XmlAttribute(name = "Name")
	public void setName(String attrName) {
		_name = attrName;
	}

	@XmlAttribute(name = "TypeID")
	public void setTypeID(Integer typeID) {
		this._typeID = typeID;
	}

	@XmlAttribute(name = "SubTypeID")
	public void setSubTypeID(Integer _subTypeID) {
		this._subTypeID = _subTypeID;
	}

	@XmlAttribute(name = "Theme")
	public void setTheme(String _theme) {
		this._theme = _theme;
	}

	@XmlElement(name = "Properties")
	public void setProperties(DSProperties properties) {
		this.properties = properties;
	}

	@XmlElement(name = "ListOfEvents")
	public void setListOfEvents(DSListOfEvents listOfEvents) {
		this.listOfEvents = listOfEvents;
	}

	@XmlElement(name = "Animations")
	public void setAnimations(DSAnimations animations) {
		this.animations = animations;
	}

	public String getTypeName() {
		// Default for a null type ID and for any code not listed below, for example 2 or 7.
		String typeName = " - ";

		if (_typeID != null) {
			// Maps known type codes to display names; for example type 6 yields "Button" and type
			// 256 yields "Frame".
			switch (this.getTypeID().intValue()) {
			case 1:
				typeName = "Page";
				break;
			case 3:
				typeName = "Container";
				break;
			case 6:
				typeName = "Button";
				break;
			case 8:
				typeName = "String Field";
				break;
			case 9:
				typeName = "Numeric Field";
				break;
			case 10:
				typeName = "List";
				break;
			case 12:
				typeName = "Image";
				break;
			case 17:
				typeName = "Meter";
				break;
			case 18:
				typeName = "Linear Bargraph";
				break;
			case 19:
				typeName = "Arched Bargraph";
				break;
			case 20:
				typeName = "Picture Graphic";
				break;
			case 24:
				typeName = "Datamask";
				break;
			case 256:
				typeName = "Frame";
				break;
			case 261:
				typeName = "Multimedia Player";
				break;
			}
		}

		return typeName;
	}

	// Zero when no animation list is attached.
	public int getAnimationCount() {
		return (animations != null) ? animations.getAnimationCount() : 0;
	}

	@Override
	public String toString() {
		return "(" + getTypeName() + ") " + getName() + " [" + getId() + "]";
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
		// Creates an empty set on demand so that objects built by the type-ID constructor can
		// still take properties.
		if(properties == null) {
			properties = new DSProperties();
		}
		
		if (properties != null) {

			returnValue = properties.setProperty(property);
		}

		return returnValue;
	}
}
