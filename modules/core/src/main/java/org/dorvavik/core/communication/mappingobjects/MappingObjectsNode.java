/*
 * Groups an owner's mapping objects under a node with the fixed text "Mapping Objects". The icon
 * and HTML name reflect the owner's combined mapping-object warning and modified state instead of
 * any single object's state. childrenChanged rebuilds the child list and then refreshes this node,
 * so both stay in step with the current mapping objects.
 */
package org.dorvavik.core.communication.mappingobjects;

import java.awt.Image;

import org.openide.util.lookup.Lookups;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.AbstractCommunicationNode;
import org.dorvavik.core.communication.ecu.BaseOwnerObject;

public class MappingObjectsNode extends AbstractCommunicationNode<BaseOwnerObject>
{
	public MappingObjectsNode(BaseOwnerObject owner, boolean isSearchNode)
	{
		super(
				new MappingObjectsChildren(owner, isSearchNode), 
				Lookups.fixed(
						new Object[] {owner, owner.getParentProject()}),
				owner, //treeNode
				isSearchNode);

		setConstDisplayText("Mapping Objects");
	}
	
    @Override
	protected void setTreeNode(BaseOwnerObject object) 
    {
    	//intentionally does nothing
	}
	
	@Override
	public Image getIcon(int type) 
	{
		// For example, any warning type other than None replaces the receive-mapping icon with the
		// attention icon.
		Image image = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Mapping_Rx);
		
		if(containerObject.getMappingObjectWarning() != BaseObject.WarningType.None)
		{
			image = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Attention);
		}
		
		return image;
	}
	
	@Override
	public String getHtmlDisplayName() 
	{
		// Always passed as active, because this group node has no activation state of its own.
		return super.getHtmlDisplayName(getDisplayName(), true, 
				containerObject.getMappingObjectWarning(), containerObject.getMappingObjectModified());
	}

	@Override
	public void childrenChanged()
	{
		MappingObjectsChildren children = (MappingObjectsChildren) getChildren();
		children.updateChildren();
		// The node itself is refreshed as well, since its icon and name depend on the warning and
		// modified state of the mapping objects.
		updateNode();
	}
}
