/*
 * One line of a border profile, made of its position number and a value string, mapped to the
 * Number and Value XML attributes.
 */
package org.dorvavik.datastorage.properties.complex.border;

import javax.xml.bind.annotation.XmlAttribute;

import org.dorvavik.datastorage.objects.DSBase;

public class DSBorderLine extends DSBase
{
	
	private int _number;
	private String _value;

	// no-arg constructor needed for object creation from the XML stream
	public DSBorderLine()
	{
	}
	
	/**
	 * DSBorderProfile creates each line with a number equal to its index in the list, starting at
	 * 0.
	 */
	public DSBorderLine(int number, String value)
	{
		_number = number;
		_value = value;
	}
	
	public int getNumber()
	{
		return _number;
	}

	public String getValue()
	{
		return _value;
	}

	@XmlAttribute(name = "Number")
	public void setNumber(int _number)
	{
		this._number = _number;
	}

	@XmlAttribute(name = "Value")
	public void setValue(String _value)
	{
		this._value = _value;
	}

}
