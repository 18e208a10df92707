/*
 * Describes a CAN freestyle protocol as a bound object. It passes the name "CANFreestyle" to the
 * base constructor and holds a list of ID masks and a list of transmit sequences. Both lists start
 * empty and are replaced whole by their setters, and each setter then hands the new list to the
 * inherited updateMaxID.
 */
package org.dorvavik.datastorage.objects.communication;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(propOrder = { "canIDMasks", "mappingObjects", "transmitSequences" })
public class DSProtocolCANFreestyle extends DSAbstractProtocol 
{	
	private ArrayList<DSCANFreestyleMask> canIDMasks = new ArrayList<DSCANFreestyleMask>();
	private ArrayList<DSFreestyleTransmitSequence> transmitSequences = new ArrayList<DSFreestyleTransmitSequence>();
	
	public DSProtocolCANFreestyle()
	{
		super("CANFreestyle");
	}
	
	public ArrayList<DSCANFreestyleMask> getCanIDMasks() 
	{
		return canIDMasks;
	}
	
	@XmlElement(name = "CANIDMasksList/Mask")
	public void setCanIDMasks(ArrayList<DSCANFreestyleMask> canIDMasks) 
	{
		// Keeps the caller's list itself, not a copy, so later changes the caller makes to that
		// list show up here.
		this.canIDMasks = canIDMasks;
		updateMaxID(canIDMasks);
	}
	
	public ArrayList<DSFreestyleTransmitSequence> getTransmitSequences() 
	{
		return transmitSequences;
	}
	
	@XmlElement(name = "TransmitSequences/Sequence")
	public void setTransmitSequences(ArrayList<DSFreestyleTransmitSequence> transmitSequences) 
	{
		this.transmitSequences = transmitSequences;
		updateMaxID(transmitSequences);
	}
	
}
