/*
 * Holds one supported protocol entry, bound from its Name, DefaultPort and DefaultPortNumber
 * attributes.
 */
package org.dorvavik.datastorage.objects.template.opus.communication;

import javax.xml.bind.annotation.XmlAttribute;

import org.dorvavik.datastorage.objects.DSBase;

public class DSOpusProtocol extends DSBase
{
	private String _name = "";

	private String _defaultPort = "";

	/**
	 * Stays 0 when DefaultPortNumber is absent, while the two string fields stay empty rather than
	 * null.
	 */
	private int _defaultPortNumber = 0;


	public String getName()
	{
		return _name;
	}

	@XmlAttribute (name = "Name")
	public void setName(final String _name)
	{
		this._name = _name;
	}

	public String getDefaultPort()
	{
		return _defaultPort;
	}

	@XmlAttribute (name = "DefaultPort")
	public void setDefaultPort(final String _defaultPort)
	{
		this._defaultPort = _defaultPort;
	}

	public int getDefaultPortNumber()
	{
		return _defaultPortNumber;
	}

	@XmlAttribute (name = "DefaultPortNumber")
	public void setDefaultPortNumber(final int _defaultPortNumber)
	{
		this._defaultPortNumber = _defaultPortNumber;
	}
}
