/*
 * Supplies the children of the mapping-objects group node: the comm manager's mapping objects for
 * the ECU named after the owner, each shown as a MappingObjectNode, while other keys fall back to
 * the base class.
 */
package org.dorvavik.core.communication.mappingobjects;

import java.util.ArrayList;
import java.util.Collection;

import org.openide.nodes.Node;
import org.dorvavik.core.communication.ecu.BaseOwnerObject;
import org.dorvavik.core.project.nodes.children.AbstractDDOChildren;

public class MappingObjectsChildren extends AbstractDDOChildren
{
	public MappingObjectsChildren(BaseOwnerObject owner, boolean isSearchNode)
	{
		super(owner, isSearchNode);
	}
	
	@Override
	protected boolean showSearchPropertyResults()
	{
		// Search property results are not shown at this level.
		return false;
	}
	
	@Override
	public BaseOwnerObject getObjectParent()
	{
		return (BaseOwnerObject)parent;
	}
	
	@Override
	protected Collection<Object> getChildObjects()
	{
		// The owner's name is the ECU key for the lookup. The result is copied into a new list
		// that becomes the child keys.
		return new ArrayList<Object>(getObjectParent().getCommManager().getAllMappingObjectsForECU(getObjectParent().getName()));
	}
	
	@Override
	protected Node createChildNode(Object key)
	{
		Node node;
		
        if(key instanceof AbstractMappingObject)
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
