/*
 * Holds a DSSoundPatternPropertyValue as a property of type SoundPattern, which JAXB serializes as
 * a Pattern child element.
 */
package org.dorvavik.datastorage.properties.complex;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

public class DSSoundPatternProperty extends DSPropertyBase {

	private DSSoundPatternPropertyValue propertyValue = null;
	
	public DSSoundPatternProperty ()
	{
		this ("");
	}
	
	public DSSoundPatternProperty (String name)
	{
		super (name, "SoundPattern");
	}

	public DSSoundPatternPropertyValue getPropertyValue() {
		return propertyValue;
	}

	public String getValue() {
		// Returns null while a pattern is held and the string "null" while none is, the same rule
		// the other properties here keep in their value.
		return (propertyValue != null) ? null : "null";
	}
	
	@XmlElement(name="Pattern")	
	public void setPropertyValue(DSSoundPatternPropertyValue _value) {
		this.propertyValue = _value;
	}
		
	public void setValueObject (DSPropertyValue valueObject)
	{
		// Casts without a check, so a value of another type throws ClassCastException.
		propertyValue = (DSSoundPatternPropertyValue) valueObject;
	}
}
