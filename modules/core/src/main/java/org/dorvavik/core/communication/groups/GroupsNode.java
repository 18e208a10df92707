/*
 * Root "Groups" node of the tree, whose children come from GroupChildren over the given
 * GroupManager. The node cannot be deleted and offers no real actions.
 */
package org.dorvavik.core.communication.groups;

import java.awt.Image;

import javax.swing.Action;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.project.nodes.BaseNode;

public class GroupsNode extends BaseNode<ContainerObject>
{
	public static final String GRP_ROOT_NAME = "Groups"; //$NON-NLS-1$
    private final GroupManager groupManager;

    public GroupsNode(GroupManager groupManager, boolean isSearchNode)
    {
        // The manager's project lookup becomes this node's lookup, and no container object is
        // attached.
        super(new GroupChildren(groupManager, isSearchNode), groupManager.getProject().getLookup(), null, isSearchNode);
        setConstDisplayText(GRP_ROOT_NAME);
        this.groupManager = groupManager;
    }

    @Override
    public boolean canDestroy()
    {
        return false;
    }

    public GroupManager getGroupManager()
    {
        return groupManager;
    }

    @Override
    public Image getIcon(int type) {
        return BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Variables);
    }

    @Override
    public Image getOpenedIcon(int type) {
        // The same icon is shown whether the node is expanded or collapsed.
        return getIcon(type);
    }

    @Override
	public Action[] getActions(boolean context) {
    	// The NetBeans node API shows a null entry as a separator, so the context menu holds no
    	// actions.
    	return new Action[] {
    			null
    	};
	}
}
