/*
 * Supplies the children of an ECU tree node. These are the base process keys plus one fixed string
 * key. That key becomes a TransmitSequencesNode, and every other key is built by the base class.
 */
package org.dorvavik.protocol.canfreestyle;

import java.util.Collection;

import org.openide.nodes.Node;
import org.dorvavik.core.communication.ecu.BaseOwnerObject;
import org.dorvavik.core.communication.mappingobjects.TransmitSequencesNode;
import org.dorvavik.core.communication.process.ProcessChildren;

public class CANFreestyleECUChildren extends ProcessChildren
{
    public static final String KEY_TRANSMIT = "Transmit Sequences";

    public CANFreestyleECUChildren(BaseOwnerObject process, boolean isSearchNode)
    {
        super(process, isSearchNode);
    }

    @Override
    protected Collection<Object> getChildObjects()
    {
        Collection<Object> keys = super.getChildObjects();
        keys.add(KEY_TRANSMIT);

        return keys;
    }

    @Override
    protected Node createChildNode(Object key)
    {
        Object o = null;

        // The key is matched by string equality, and the cast needs the parent to be a
        // CANFreeStyleOwnerECU. For any other key, o stays null so the base class builds the node.
        if(key instanceof String && key.toString().equals(KEY_TRANSMIT))
        {
            o = new TransmitSequencesNode((CANFreeStyleOwnerECU)getObjectParent(), isSearchNode);
        }

        if(o == null)
        {
            o = super.createChildNode(key);           
        }

        return (Node)o;
    }
}
