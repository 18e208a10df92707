/*
 * Tree node for a Protocol, whose lookup carries the protocol and its project. The icon switches
 * from the communication icon to the attention icon whenever the protocol has any warning, and the
 * HTML name adds its warning and modified states. childrenChanged makes the ProtocolChildren
 * rebuild their ECU keys, and renaming from the tree is refused.
 */
package org.dorvavik.core.communication.protocols;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.Action;

import org.openide.util.lookup.Lookups;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.AbstractCommunicationNode;

public class ProtocolNode extends AbstractCommunicationNode<Protocol> {

    public ProtocolNode(final Protocol protocol, final ProtocolChildren child, boolean isSearchNode) {

        super(child, Lookups.fixed(new Object[]{protocol, protocol.getParentProject()}), protocol, isSearchNode);
    }

    @Override
    public Image getIcon(int type) {
        Image image = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Communication);
        if (getBaseObject().getWarningType() != BaseObject.WarningType.None) {
            image = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Attention);
        }

        return image;
    }

    @Override
    public Action[] getActions(boolean popup) {
        ArrayList<Action> actionList = new ArrayList<>();
        // Returns the superclass actions unchanged, in a new array.
        actionList.addAll(Arrays.asList(super.getActions(popup)));

        return actionList.toArray(new Action[actionList.size()]);
    }

    @Override
    public String getDisplayName() {
        return this.containerObject.getProtocolName();
    }

    @Override
    public String getHtmlDisplayName() {
        return super.getHtmlDisplayName(getDisplayName(), true, getBaseObject().getWarningType(), getBaseObject().getModified());
    }

    /**
     * Casts the children to ProtocolChildren, as the constructor requires; any other children type
     * would fail the cast.
     */
    @Override
    public void childrenChanged() {
        ((ProtocolChildren) getChildren()).updateChildren();
    }
    
    @Override
    public boolean canRename() {
        return false;
    }
}
