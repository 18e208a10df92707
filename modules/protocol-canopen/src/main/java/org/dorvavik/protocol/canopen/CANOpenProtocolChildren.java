/*
 * Builds child nodes under a CANopen protocol tree node. ECU objects become an ECUNode whose own
 * children come from CANOpenECUChildren, and every other key is left to ProtocolChildren; the
 * search flag is passed to both the node and its children.
 */
package org.dorvavik.protocol.canopen;

import org.openide.nodes.Node;
import org.dorvavik.core.communication.ecu.AbstractECUObject;
import org.dorvavik.core.communication.ecu.ECUNode;
import org.dorvavik.core.communication.protocols.Protocol;
import org.dorvavik.core.communication.protocols.ProtocolChildren;

/**
 * Represents CANOpen parent node.
 *
 *
 */
public class CANOpenProtocolChildren extends ProtocolChildren
{
	/**
	 *
	 * @param protocol
	 * @param isSearchNode
	 */
	public CANOpenProtocolChildren(Protocol protocol, boolean isSearchNode)
	{
		super(protocol, isSearchNode);
	}

	/*
	 * (non-Javadoc)
	 * @see org.dorvavik.core.communication.protocols.ProtocolChildren#createChildNode(java.lang.Object)
	 */
	@Override
	protected Node createChildNode(Object key)
	{
		Node node = null;
		if (key instanceof AbstractECUObject)
		{
			node = new ECUNode( (AbstractECUObject) key, new CANOpenECUChildren( (AbstractECUObject) key, isSearchNode), isSearchNode);
		} else
		{
			node = super.createChildNode(key);
		}

		return node;
	}
}
