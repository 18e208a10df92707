/*
 * Holds a J1939 ECU name as two strings, a mask and a name. JAXB reads and writes them as the Mask
 * and Name XML attributes, and the object can be stored as a property value.
 */
package org.dorvavik.datastorage.properties.complex;

import javax.xml.bind.annotation.XmlAttribute;

import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

public class DSJ1939ECUName extends DSBase implements DSPropertyValue {
		
	private String _mask;
	private String _name;

	/**
	 * Starts both fields as empty strings rather than null.
	 */
	public DSJ1939ECUName () {
		this ("", "");
	}
	
	public DSJ1939ECUName(String mask, String name) {
		this._mask = mask;
		this._name = name;
	}
	
	public String getMask() {
		return _mask;
	}
	
	@XmlAttribute(name="Mask")
	public void setMask(String mask) {
		this._mask = mask;
	}

	public String getName() {
		return _name;
	}

	@XmlAttribute(name="Name")
	public void setName(String name) {
		this._name = name;
	}
		
}
