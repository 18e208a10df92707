/*
 * Supplies the children of a mapping-object node: one VariableMappingNode for each variable
 * mapping of the parent object, while any other key falls back to the base class.
 */
package org.dorvavik.core.communication.mappingobjects;

import java.util.ArrayList;
import java.util.Collection;

import org.openide.nodes.Node;
import org.dorvavik.core.project.nodes.children.AbstractDDOChildren;

public class MappingObjectVariableChildren extends AbstractDDOChildren
{
	public MappingObjectVariableChildren(AbstractMappingObject mapObject, boolean isSearchNode)
	{
		super(mapObject, isSearchNode);
	}
	
	@Override
	public AbstractMappingObject getObjectParent()
	{
		return (AbstractMappingObject)parent;
	}
	
	@Override
	protected Collection<Object> getChildObjects()
	{
		// Copied into a new list, so later changes to the object's list do not alter these keys
		// until the children are updated again.
		return new ArrayList<Object>(getObjectParent().getAllvariableMapping());
	}
	
	@Override
	protected Node createChildNode(Object key)
	{
		Node node;
		
        if(key instanceof AbstractVariableMapping)
        {
            node = new VariableMappingNode((AbstractVariableMapping)key, isSearchNode);
        }
        else
        {
        	node = super.createChildNode(key);
        }
		
        return node;
	}
}
