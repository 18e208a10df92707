/*
 * Holds one protocol instance's settings as bound attributes and elements: port number, port type,
 * protocol name, a list of owners and a terminal configuration. Only the owner list starts
 * non-null; the other four fields stay null until their setters run.
 */
package org.dorvavik.datastorage.objects.communication;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.project.DSOwner;
import org.dorvavik.datastorage.properties.project.DSTerminalConfiguration;

public class DSProtocolInstanceConfiguration extends DSBase 
{
	private Integer _portNumber;
	private String _portType;
	private String _protocol;
	private ArrayList<DSOwner> owner = new ArrayList<DSOwner>();
	private DSTerminalConfiguration terminalConfiguration;
	
	public Integer getPortNumber() 
	{
		return _portNumber;
	}

	public String getPortType() 
	{
		return _portType;
	}

	public String getProtocol() 
	{
		return _protocol;
	}

	public ArrayList<DSOwner> getOwnerList() 
	{
		return owner;
	}

	public DSTerminalConfiguration getTerminalConfiguration() 
	{
		return terminalConfiguration;
	}
	
	@XmlAttribute(name = "PortNumber")
	public void setPortNumber(Integer _portNumber) 
	{
		this._portNumber = _portNumber;
	}

	@XmlAttribute(name = "PortType")
	public void setPortType(String _portType) 
	{
		this._portType = _portType;
	}

	@XmlAttribute(name = "Protocol")
	public void setProtocol(String _protocol) 
	{
		this._protocol = _protocol;
	}

	@XmlElement(name = "OwnerECUConfigurations/Owner")
	public void setOwnerList(ArrayList<DSOwner> owner) 
	{
		// Replacing the owners passes the new list to the inherited updateMaxID, which the
		// terminal configuration setter does not call.
		this.owner = owner;
		updateMaxID(owner);
	}

	@XmlElement(name = "TerminalConfiguration")
	public void setTerminalConfiguration(DSTerminalConfiguration terminalConfiguration) 
	{
		this.terminalConfiguration = terminalConfiguration;
	}

	@Override
	public String toString() 
	{
		// For protocol "J1939", port type "CAN" and port number 2 this gives "J1939 [CAN: 2]";
		// unset fields print as null.
		return _protocol + " [" + _portType + ": " + _portNumber + "]";
	}
	
}
