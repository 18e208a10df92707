/*
 * Protocol entry with no state of its own beyond the base name "CANopen".
 */
package org.dorvavik.datastorage.objects.communication;

public class DSProtocolCANopen extends DSAbstractProtocol 
{
	public DSProtocolCANopen() 
	{
		super("CANopen");
	}
}
