/*
 * J1939 protocol entry named "J1939" that carries a list of DM settings, bound under the element
 * name "DMSettings/DMConfiguration".
 */
package org.dorvavik.datastorage.objects.communication;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;

public class DSProtocolJ1939 extends DSAbstractProtocol 
{
	/**
	 * Stays null until set, so getDmSettings can return null.
	 */
	private ArrayList<DSJ1939DMSettings> dmSettings = null;
	
	public DSProtocolJ1939() 
	{
		super("J1939");
	}

	public ArrayList<DSJ1939DMSettings> getDmSettings() 
	{
		return dmSettings;
	}
	
	@XmlElement(name = "DMSettings/DMConfiguration")
	public void setDmSettings(ArrayList<DSJ1939DMSettings> dmSettings) 
	{
		this.dmSettings = dmSettings;
	}

	
}
