/*
 * Describes a group of communication ports read from XML: a port count and a type as attributes,
 * one parameter nested under PortConfiguration, and the protocols listed under SupportedProtocols.
 */
package org.dorvavik.datastorage.objects.template.opus.communication;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAttribute;

import org.eclipse.persistence.oxm.annotations.XmlPath;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.DSTemplateProperty;

public class DSOpusPorts extends DSBase
{
	private int _noOfPorts = 0;

	private String _type = "";

	private DSTemplateProperty parameter = null;

	/**
	 * Starts empty, so getProtocols returns no entries rather than null when SupportedProtocols is
	 * absent; the setter stores the given list reference as is.
	 */
	private ArrayList<DSOpusProtocol> protocols = new ArrayList<>();

	public int getNoOfPorts()
	{
		return _noOfPorts;
	}

	@XmlAttribute (name = "NoOfPorts")
	public void setNoOfPorts(final int _noOfPorts)
	{
		this._noOfPorts = _noOfPorts;
	}

	/**
	 * The Type mapping sits on the getter, since JAXB accepts the annotation on either accessor of
	 * a property.
	 */
	@XmlAttribute (name = "Type")
	public String getType()
	{
		return _type;
	}

	public void setType(final String _type)
	{
		this._type = _type;
	}

	public DSTemplateProperty getParameter()
	{
		return parameter;
	}

	@XmlPath ("PortConfiguration/Parameter")
	public void setParameter(final DSTemplateProperty parameter)
	{
		this.parameter = parameter;
	}

	public ArrayList<DSOpusProtocol> getProtocols()
	{
		return protocols;
	}

	@XmlPath ("SupportedProtocols/Protocol")
	public void setProtocols(final ArrayList<DSOpusProtocol> protocols)
	{
		this.protocols = protocols;
	}
}
