/*
 * Describes one LED by its key name, its number taken from the LedNumber attribute, and an
 * optional Bounds child.
 */
package org.dorvavik.datastorage.objects.template.opus.object;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.opus.subcomponents.DSBounds;

public class DSLEDObject extends DSBase
{
	private String _keyName = "";

	private int _ledNumber = 0;

	private DSBounds _bounds = null;

	public String getKeyName()
	{
		return _keyName;
	}

	@XmlAttribute (name = "KeyName")
	public void setKeyName(final String _keyName)
	{
		this._keyName = _keyName;
	}

	/**
	 * The key-number accessors read and write the LedNumber attribute; no KeyNumber attribute is
	 * mapped, and the value defaults to 0.
	 */
	public int getKeyNumber()
	{
		return _ledNumber;
	}

	@XmlAttribute (name = "LedNumber")
	public void setKeyNumber(final int _keyNumber)
	{
		this._ledNumber = _keyNumber;
	}

	public DSBounds getBounds()
	{
		return _bounds;
	}

	@XmlElement (name = "Bounds")
	public void setBounds(final DSBounds _bounds)
	{
		this._bounds = _bounds;
	}

}
