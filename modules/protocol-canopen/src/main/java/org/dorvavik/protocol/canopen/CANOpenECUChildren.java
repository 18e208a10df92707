/*
 * Supplies the child nodes shown under a CANopen ECU tree node, handing the owning object and
 * search flag straight to ProcessChildren.
 */
package org.dorvavik.protocol.canopen;

import org.dorvavik.core.communication.ecu.BaseOwnerObject;
import org.dorvavik.core.communication.process.ProcessChildren;

public class CANOpenECUChildren extends ProcessChildren
{
	public CANOpenECUChildren(BaseOwnerObject process, boolean isSearchNode)
	{
		super(process, isSearchNode);
	}
}
