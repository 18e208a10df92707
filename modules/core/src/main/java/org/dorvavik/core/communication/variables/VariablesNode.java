/*
 * Tree node that gathers an owner's variables. Its children are the owner's variable groups, and
 * its lookup joins the owner with the project's lookup. Its label is the fixed text Variables,
 * marked with the owner's variable warning and modified state, and its icon switches to an
 * attention image whenever that warning is set.
 */
package org.dorvavik.core.communication.variables;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.Action;

import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.AbstractCommunicationNode;
import org.dorvavik.core.communication.ecu.BaseOwnerObject;

/**
 * VariablesNode for an owner.
 * 
 *
 */
public class VariablesNode extends AbstractCommunicationNode<BaseOwnerObject>
        implements Cloneable {

    public VariablesNode(BaseOwnerObject process, boolean isSearchNode) {
        // The proxy lets lookups find the owner first and then anything in the project's lookup.
        super(new VariablesChildren(process, isSearchNode), new ProxyLookup(
                new Lookup[] {Lookups.fixed(new Object[] {process}),
                        process.getParentProject().getLookup()}), process,
                isSearchNode);
        setConstDisplayText("Variables"); //$NON-NLS-1$
    }

    protected VariablesNode clone() throws CloneNotSupportedException {
        // Keeps the search flag, unlike VariableNode.cloneNode.
        return new VariablesNode(this.containerObject, this.isSearchNode);
    }

    @Override
    protected void setTreeNode(BaseOwnerObject object) {
    }

    @Override
    public Action[] getActions(boolean popup) {
        // Search nodes get an empty action array; normal nodes get only the inherited actions.
        ArrayList<Action> actionList = new ArrayList<Action>();

        if (!this.isSearchNode) {
            actionList.addAll(Arrays.asList(super.getActions(popup)));

        }
        return actionList.toArray(new Action[actionList.size()]);
    }

    public Image getIcon(int type) {

        Image image = BrandingHandlerImpl.getDefault()
                .getBrandingModuleHandler().getImage(
                        IBrandingModuleHandler.ToolIcon.Tree_Variables);
        // Any warning other than None swaps in the attention image; the requested icon type is not
        // used.
        if (this.containerObject.getVariableWarning() != BaseObject.WarningType.None) {
            image = BrandingHandlerImpl.getDefault()
                    .getBrandingModuleHandler().getImage(
                            IBrandingModuleHandler.ToolIcon.Tree_Attention);
        }
        return image;
    }

    /**
     * Unlike VariableNode, this does act: it asks its VariablesChildren to update, so group
     * changes under the owner can be shown.
     */
    @Override
    public void childrenChanged() {
        ((VariablesChildren) getChildren()).updateChildren();
    }

    public String getHtmlDisplayName() {
        // Passes the fixed text with the owner's variable warning and variable-modified flag
        // instead of the node's display name.
        return super.getHtmlDisplayName(getConstDisplayText(), true,
                this.containerObject.getVariableWarning(),
                this.containerObject.getVariableModified());
    }
}
