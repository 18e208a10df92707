/*
 * Base class for persisted UI objects, holding their ID, name, type and subtype IDs, theme,
 * property list, two event lists and animations. JAXB annotations on the setters map these to XML
 * attributes and elements, in the element order given by propOrder. The base constructor sets the
 * subtype to -1 and leaves the other parts null, while the name/ID constructor also builds a
 * DSProperties with one or two theme property sets. getTypeName turns the numeric type ID into the
 * label that toString shows. The DS property helpers read or write entries in the property list,
 * and a write creates the list if it is missing.
 */
package org.dorvavik.datastorage.objects;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import org.dorvavik.datastorage.animations.DSAnimations;
import org.dorvavik.datastorage.objects.events.DSListOfEvents;
import org.dorvavik.datastorage.properties.DSProperties;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.DSThemeProperties;

@XmlType
(
	propOrder = {"properties","listOfEvents","listOfNavigationEvents","animations"}
)
public abstract class DSAbstractObject extends DSBase
{
	protected Integer _id, _typeID, _subTypeID;
	protected String _name, _theme;
	
	protected DSProperties properties;
	protected 	DSListOfEvents listOfEvents, listOfNavigationEvents;
	protected DSAnimations animations;
	
	protected DSAbstractObject(Integer typeID)
	{
		_typeID = typeID;
		// The subtype stays -1 until a SubTypeID attribute or setSubTypeID supplies one.
		_subTypeID = -1;
		_id = null;
		_name = null;
		_theme = null;
		
		properties = null;
		listOfEvents = null;
		listOfNavigationEvents = null;
		animations = null;
	}
	
	
	protected DSAbstractObject()
	{
		// Leaves the type ID null, so getTypeName reports " - " until setTypeID runs.
		this(null);
	}
	
	
	protected DSAbstractObject(String name, Integer id, boolean supportsThemes)
	{
		this(null);
		_name = name;
		_id = id;
		
		properties = new DSProperties();
		// Theme set 0 is always added; set 1 is added only when supportsThemes is true, so the
		// list holds one or two entries.
		DSThemeProperties dsDayThemeProperties = new DSThemeProperties();
		dsDayThemeProperties.setIndex(0);
		properties.getThemeProperties().add(dsDayThemeProperties);
		
		if(supportsThemes)
		{
			DSThemeProperties dsNightThemeProperties = new DSThemeProperties();
			dsNightThemeProperties.setIndex(1);
			properties.getThemeProperties().add(dsNightThemeProperties);
		}
	}
	
	
	public void reInitProperties()
	{
		if(properties != null) properties.reInit();
	}

	
	public Integer getId()
	{
		return _id;
	}
	
	
	public Integer getTypeID()
	{
		return _typeID;
	}
	
	public Integer getSubTypeID()
	{
		return _subTypeID;
	}
	
	public String getTheme()
	{
		return _theme;
	}
	
	
	public String getName()
	{
		return _name;
	}
	
	public DSProperties getProperties()
	{
		return properties;
	}
	
	public DSListOfEvents getListOfEvents()
	{
		return listOfEvents;
	}
	
	public DSListOfEvents getListOfNavigationEvents()
	{
		return listOfNavigationEvents;
	}
	
	public DSAnimations getAnimations()
	{
		return animations;
	}

	
	@XmlAttribute(name="ID")
	public void setId(Integer id)
	{
		_id = id;
		// Each call also overwrites the inherited maxID with this id, so maxID holds whichever ID
		// was set last through this setter, including during unmarshalling.
		maxID = id;
	}

	
	@XmlAttribute(name="Name")
	public void setName(String attrName)
	{
		_name = attrName;
	}
	
	
	@XmlAttribute(name="TypeID")
	public void setTypeID(Integer typeID)
	{
		_typeID = typeID;
	}
	
	
	@XmlAttribute(name="SubTypeID")
	public void setSubTypeID(Integer _subTypeID)
	{
		this._subTypeID = _subTypeID;
	}
	
	
	@XmlAttribute(name="Theme")
	public void setTheme(String _theme)
	{
		this._theme = _theme;
	}
	
	
	@XmlElement(name="Properties")
	public void setProperties(DSProperties properties)
	{
		this.properties = properties;
	}
	
	
	@XmlElement(name="ListOfEvents")
	public void setListOfEvents(DSListOfEvents listOfEvents)
	{
		this.listOfEvents = listOfEvents;
	}
	
	
	@XmlElement(name="NavigationEvents")
	public void setListOfNavigationEvents(DSListOfEvents listOfNaivationEvents)
	{
		this.listOfNavigationEvents = listOfNaivationEvents;
	}
	
	@XmlElement(name="Animations")
	public void setAnimations(DSAnimations animations)
	{
		this.animations = animations;
	}
	
	
	public String getTypeName()
	{
		// Fallback label for a null type ID or for a code the switch does not list.
		String typeName = " - ";
		
		if(_typeID != null)
		{
			// Example: a type ID of 0x106 (262) yields "Gauge", while 0x02 falls to default and
			// keeps " - ".
			switch (getTypeID())
			{
				case 0x01:
					typeName = "Page";
					break;
				case 0x03:
					typeName = "Container";
					break;
				case 0x06:
					typeName = "Button";
					break;
				case 0x08:
					typeName = "String Field";
					break;
				case 0x09:
					typeName = "Numeric Field";
					break;
				case 0x0A:
					typeName = "List";
					break;
				case 0x0C:
					typeName = "Image";
					break;
				case 0x11:
					typeName = "Meter";
					break;
				case 0x12:
					typeName = "Linear Bargraph";
					break;
				case 0x13:
					typeName = "Arched Bargraph";
					break;
				case 0x14:
					typeName = "Picture Graphic";
					break;
				case 0x100:
					typeName = "Frame";
					break;
				case 0x103:
					typeName = "Graph";
					break;
				case 0x105:
					typeName = "Multimedia Player";
					break;
				case 0x106:
					typeName = "Gauge";
					break;
				case 0x107:
					typeName = "Slider";
					break;
				case 0x108:
					typeName = "PDF Reader";
					break;
				case 0x136:
					typeName = "UTPrimary View";
					break;
				case 0x137:
					typeName = "UTSecondary View";
					break;
				default:
					break;
			}
		}
		return typeName;
	}
	
	
	public int getAnimationCount()
	{
		int animationCount = 0;
		
		// Objects without animations report 0 instead of failing.
		if(getAnimations() != null) animationCount = getAnimations().getAnimationCount();
		
		return animationCount;
	}
	

	@Override
	public String toString()
	{
		// Example: type 0x06, name "OK" and ID 5 give "(Button) OK [5]"; a null name or ID prints
		// as "null".
		return "(" + getTypeName() + ") " + getName() + " [" + getId() + "]";
	}

	
	public DSPropertyBase getDSProperty(String name)
	{
		DSPropertyBase returnValue = null;

		// Objects built without a property list return null here.
		if (properties != null)
		{
			returnValue = properties.getProperty(name);
		}

		return returnValue;
	}

	
	public boolean setDSProperty(DSPropertyBase property)
	{
		boolean returnValue = false;
		
		// Writing first creates an empty DSProperties if needed, so the result is whatever
		// DSProperties.setProperty reports.
		if (properties == null) properties = new DSProperties();
		
		if (properties != null)
		{
			returnValue = properties.setProperty(property);
		}
		return returnValue;
	}
	
}
