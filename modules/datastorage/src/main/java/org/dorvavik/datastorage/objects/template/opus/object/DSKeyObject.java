/*
 * Describes one keyed object bound from XML attributes and an optional Bounds child, accepting two
 * spellings for both its name and its number. Each setter in a pair writes both fields, so getName
 * and getKeyName always agree, as do getNumber and getKeyNumber.
 */
package org.dorvavik.datastorage.objects.template.opus.object;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.opus.subcomponents.DSBounds;

public class DSKeyObject extends DSBase
{
	private String _keyName = "";

	private String _name = "";

	/**
	 * -1 remains in both number fields when neither the KeyNumber nor the Number attribute was
	 * present.
	 */
	private int _keyNumber = -1;

	private int _number = -1;

	private String _type = "";

	private DSBounds bounds = null;

	public String getName()
	{
		return _name;
	}

	// Name and KeyName are kept in sync, either attribute may be present
	@XmlAttribute (name = "Name")
	public void setName(final String name)
	{
		// If one element carries both attributes, the setter called last decides the result:
		// Name="A" with KeyName="B" leaves both fields holding whichever value was set second.
		this._name = name;
		this._keyName = name;
	}

	public String getKeyName()
	{
		return _keyName;
	}

	@XmlAttribute (name = "KeyName")
	public void setKeyName(final String keyName)
	{
		this._keyName = keyName;
		this._name = keyName;
	}

	public int getKeyNumber()
	{
		return _keyNumber;
	}

	// Number and KeyNumber are kept in sync, either attribute may be present
	@XmlAttribute (name = "KeyNumber")
	public void setKeyNumber(final int _keyNumber)
	{
		this._keyNumber = _keyNumber;
		this._number = _keyNumber;
	}

	public int getNumber()
	{
		return _number;
	}

	@XmlAttribute (name = "Number")
	public void setNumber(final int _number)
	{
		this._number = _number;
		this._keyNumber = _number;
	}

	public String getType()
	{
		return _type;
	}

	@XmlAttribute (name = "Type")
	public void setType(final String _type)
	{
		this._type = _type;
	}

	public DSBounds getBounds()
	{
		return bounds;
	}

	@XmlElement (name = "Bounds")
	public void setBounds(final DSBounds _bounds)
	{
		bounds = _bounds;
	}



}
