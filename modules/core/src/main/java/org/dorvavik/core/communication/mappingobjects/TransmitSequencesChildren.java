package org.dorvavik.core.communication.mappingobjects;

import java.util.ArrayList;
import java.util.Collection;

import org.openide.nodes.Node;
import org.dorvavik.core.communication.ecu.AbstractECUObject;
import org.dorvavik.core.communication.protocols.Protocol;
import org.dorvavik.core.project.nodes.children.AbstractDDOChildren;

/**
 * A Nodes container that creates nodes for {@link TransmitSequenceNode}
 *
 *
 */
public class TransmitSequencesChildren extends AbstractDDOChildren
{
    /**
     * Create a new TransmitSequencesChildren
     *
     * @param process      the process for which the Transmit Sequences will be displayed
     * @param isSearchNode true if this node is used to display a search reuslt, false otherwise
     */
    public TransmitSequencesChildren(final AbstractECUObject process, final boolean isSearchNode)
    {
        super(process, isSearchNode);
    }

    @Override
    public AbstractECUObject getObjectParent()
    {
        return (AbstractECUObject) parent;
    }

    @Override
    protected Collection<Object> getChildObjects()
    {
        Protocol p = getObjectParent().getProtocolInstance().getProtocol();
        // Only the freestyle transmit sequences registered under this ECU object's ID are listed.
        // They are copied into a new list, so later changes to that list do not touch the
        // protocol's collection.
        return new ArrayList<Object>(p.getFreestyleTransmitSequences(getObjectParent().getID()));
    }

    @Override
    protected Node createChildNode(final Object key)
    {
        Node n;
        // Keys that are not transmit sequences fall through to the base class, which decides how
        // to show them.
        if (key instanceof AbstractTransmitSequence)
        {
            n = new TransmitSequenceNode((AbstractTransmitSequence) key, isSearchNode);
        }
        else
        {
            n = super.createChildNode(key);
        }
        return n;
    }
}
