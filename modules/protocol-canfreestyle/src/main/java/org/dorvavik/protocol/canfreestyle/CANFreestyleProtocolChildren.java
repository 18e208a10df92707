/*
 * Supplies the children of a protocol tree node. Each ECU key becomes an ECUNode whose children
 * come from CANFreestyleECUChildren, so every ECU gets a transmit sequence entry, and other keys
 * are built by ProtocolChildren.
 */
package org.dorvavik.protocol.canfreestyle;

import org.openide.nodes.Node;
import org.dorvavik.core.communication.ecu.AbstractECUObject;
import org.dorvavik.core.communication.ecu.ECUNode;
import org.dorvavik.core.communication.protocols.Protocol;
import org.dorvavik.core.communication.protocols.ProtocolChildren;

public class CANFreestyleProtocolChildren extends ProtocolChildren
{
    public CANFreestyleProtocolChildren(Protocol protocol, boolean isSearchNode)
    {
        super(protocol, isSearchNode);
    }

    @Override
    protected Node createChildNode(Object key)
    {
        Node node = null;
        Object o;

        if(key instanceof AbstractECUObject)
        {
            // The same search flag goes to both the ECU children and the node.
            o = new ECUNode((AbstractECUObject)key, new CANFreestyleECUChildren((AbstractECUObject)key, isSearchNode), isSearchNode);
        }
        else
        {
            o = super.createChildNode(key);
        }

        return (Node)o;
    }
}
