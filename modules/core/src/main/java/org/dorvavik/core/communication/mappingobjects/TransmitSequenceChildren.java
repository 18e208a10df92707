/*
 * Supplies the child nodes of a transmit sequence: each mapping ID the sequence lists is resolved
 * through its communication handler into a mapping object, and each mapping object becomes a
 * MappingObjectNode carrying the search-node flag, while other keys fall back to the base class.
 */
package org.dorvavik.core.communication.mappingobjects;

import java.util.ArrayList;
import java.util.Collection;

import org.openide.nodes.Node;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.project.nodes.children.AbstractDDOChildren;

public class TransmitSequenceChildren extends AbstractDDOChildren
{

    public TransmitSequenceChildren(AbstractTransmitSequence transmitSeq, boolean isSearchNode)
    {
        super(transmitSeq, isSearchNode);
    }

    @Override
    public AbstractTransmitSequence getObjectParent()
    {
        // Narrows the stored parent to the sequence type passed to the constructor.
        return (AbstractTransmitSequence) parent;
    }

    @Override
    protected Collection<Object> getChildObjects()
    {
        ArrayList<AbstractMappingObject> mappingObjectList = new ArrayList<>();
        ICommunicationHandler comm = getObjectParent().getCommManager();
        for (Integer mappingID : getObjectParent().getAllTransmitSequenceMappings())
        {
        	mappingObjectList.add(comm.getMappingObjects(mappingID));
        }
        return new ArrayList<Object>(mappingObjectList);
    }

    @Override
    protected Node createChildNode(Object key)
    {
        Node node;
    	if (key instanceof AbstractMappingObject)
        {
    		node = new MappingObjectNode((AbstractMappingObject)key, isSearchNode);
        }
        else
        {
        	node = super.createChildNode(key);
        }
        return node;
    }
    
}
