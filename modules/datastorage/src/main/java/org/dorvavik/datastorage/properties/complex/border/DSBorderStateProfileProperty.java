/*
 * Holds one DSBorderStateProfile as a property of type BorderStateProfile, which JAXB serializes
 * as a BorderStateProfile element.
 */
package org.dorvavik.datastorage.properties.complex.border;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

public class DSBorderStateProfileProperty extends DSPropertyBase
{
	private DSBorderStateProfile _borderStateProfile;

	public DSBorderStateProfileProperty ()
	{
		this ("");
	}
	
	public DSBorderStateProfileProperty(String name)
	{
		super (name, "BorderStateProfile");
		
		// Both constructors reach this line, so a new property holds an empty profile set with
		// width 0 rather than null.
		_borderStateProfile = new DSBorderStateProfile ();
	}

	public DSBorderStateProfile getBorderStateProfile()
	{
		return _borderStateProfile;
	}

	@XmlElement(name="BorderStateProfile")	
	public void setBorderStateProfile(DSBorderStateProfile _borderStateProfile)
	{
		this._borderStateProfile = _borderStateProfile;
	}
	
	public void setValueObject (DSPropertyValue valueObject)
	{
		// Casts without a check, so a value of another type throws ClassCastException.
		_borderStateProfile = (DSBorderStateProfile) valueObject;
	}
}
