/*
 * Describes a named object with a Name attribute and optional Bounds and Properties children.
 */
package org.dorvavik.datastorage.objects.template.opus.object;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.opus.subcomponents.DSBounds;
import org.dorvavik.datastorage.properties.DSProperties;

public class DSOpusObject extends DSBase
{
	private String _name;

	private DSBounds _bounds = null;

	private DSProperties _properties = null;

	/**
	 * Sets the name to an empty string, so getName returns empty rather than null when Name is
	 * missing; bounds and properties stay null.
	 */
	public DSOpusObject()
	{
		_name = "";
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

	public DSProperties getProperties()
	{
		return _properties;
	}

	@XmlElement (name = "Properties")
	public void setProperties(final DSProperties _properties)
	{
		this._properties = _properties;
	}

	public String getName()
	{
		return _name;
	}

	@XmlAttribute (name = "Name")
	public void setName(final String _name)
	{
		this._name = _name;
	}
}
