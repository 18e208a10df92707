/*
 * Wraps one DSJ1939ECUName as a property of type J1939ECUName, which JAXB serializes as a
 * J1939ECUName child element.
 */
package org.dorvavik.datastorage.properties.complex;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

public class DSJ1939ECUNameProperty extends DSPropertyBase {

	private DSJ1939ECUName ecuName;

	/**
	 * Leaves ecuName null, unlike the named constructor, which creates an empty value.
	 */
	public DSJ1939ECUNameProperty() {
		super("", "J1939ECUName");
	}
	
	public DSJ1939ECUNameProperty(String name) {
		super(name, "J1939ECUName");
		
		ecuName = new DSJ1939ECUName ();
	}
	
	public DSJ1939ECUName getEcuName() {
		return ecuName;
	}

	@XmlElement(name="J1939ECUName")	
	public void setEcuName(DSJ1939ECUName ecuName) {
		this.ecuName = ecuName;
	}
	
	public String toString()
	{
		return "(" + this._type + ") " + ((ecuName != null) ? ecuName.toString() : "null");
	}
	
	public void setValueObject (DSPropertyValue value)
	{
		// Casts without a type check, so a value of another type throws ClassCastException, and
		// null clears the value.
		ecuName = (DSJ1939ECUName) value;
	}

}
