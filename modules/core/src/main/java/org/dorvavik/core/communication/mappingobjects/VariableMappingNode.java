package org.dorvavik.core.communication.mappingobjects;

import java.awt.Image;

import org.openide.nodes.Children;
import org.openide.util.lookup.Lookups;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.AbstractCommunicationNode;

/**
 * This class defines a mapping for a variable. These nodes are always leafs.
 * They have a reference to the linked variable.
 *
 *
 */
public class VariableMappingNode extends AbstractCommunicationNode<AbstractVariableMapping>
{

    /**
     * Create a new node for the mapping object
     *
     * @param variableMapping the AbstractMappingObject that this node delegates
     * @param isSearchNode    true if this node is used to display a search reuslt, false otherwise
     */
    public VariableMappingNode(final AbstractVariableMapping variableMapping, final boolean isSearchNode)
    {
        // Children.LEAF makes every mapping node childless. The lookup carries the mapping and its
        // parent project.
        super(Children.LEAF, Lookups.fixed(new Object[]{variableMapping, variableMapping.getParentProject()}),
                variableMapping, isSearchNode);
    }

    @Override
    public String getHtmlDisplayName()
    {
        // The label's warning and modified styling follow the mapping's own state, not its
        // parent's.
        return getHtmlDisplayName(getDisplayName(), true, getBaseObject().getWarningType(), getBaseObject()
                .getModified());
    }

    @Override
    public Image getIcon(int type)
    {
        Image img = BrandingHandlerImpl.getDefault().getBrandingModuleHandler()
                .getImage(IBrandingModuleHandler.ToolIcon.Tree_Variable);
        BaseObject.WarningType wType = getBaseObject().getWarningType();
        // Any warning type other than None replaces the variable icon with the attention icon
        // instead of layering a badge on top. So a warned mapping no longer shows the variable
        // icon at all.
        if (wType != BaseObject.WarningType.None)
        {
            // add the attentionBadge for the object
            img = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Attention);
        }
        return img;
    }
}
