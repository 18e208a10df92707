/*
 * Shows one OwnerProcess in the project tree, with children from ProcessChildren and a lookup that
 * offers the process before the project's own lookup. The icon and the HTML display name follow
 * the process's warning and modified state. childrenChanged passes the refresh on to the Variables
 * child, which it expects at index 0 because ProcessChildren always adds that key first.
 */
package org.dorvavik.core.communication.process;

import java.awt.Image;

import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.variables.VariablesNode;
import org.dorvavik.core.project.nodes.CommunicationBaseNode;
import org.dorvavik.core.project.nodes.listener.NodeNotifyListener;

/** The node of a process, containing its variables and mapping objects. */
public class ProcessNode extends CommunicationBaseNode<OwnerProcess> implements Cloneable {

    /**
     * Process node constructor.
     *
     * @param process The process shown by this node
     */
    public ProcessNode(OwnerProcess process, boolean isSearchNode) {
        // The ProxyLookup queries the fixed lookup holding the process first, then the parent
        // project's lookup.
        super(
                new ProcessChildren(process, isSearchNode),
                new ProxyLookup(new Lookup[] {
                        Lookups.fixed(new Object[] {process}), process.getParentProject().getLookup()}),
                process,
                isSearchNode);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Builds a new node for the same process and search flag rather than copying this node's
        // children.
        return new ProcessNode(containerObject, isSearchNode);
    }

    @Override
    public OwnerProcess getBaseObject() {
        return super.getBaseObject();
    }

    @Override
    public Image getIcon(int type) {
        Image image =
                BrandingHandlerImpl.getDefault()
                        .getBrandingModuleHandler()
                        .getImage(IBrandingModuleHandler.ToolIcon.Tree_Communication);

        // Any warning other than None, including the ChildWarning set by the process warning
        // check, switches to the attention icon.
        if (this.getBaseObject().getWarningType() != BaseObject.WarningType.None) {
            image =
                    BrandingHandlerImpl.getDefault()
                            .getBrandingModuleHandler()
                            .getImage(IBrandingModuleHandler.ToolIcon.Tree_Attention);
        }
        return image;
    }

    @Override
    public String getHtmlDisplayName() {
        return super.getHtmlDisplayName(
                this.containerObject.getName(), true,
                this.containerObject.getWarningType(),
                this.containerObject.getModified());
    }

    @Override
    public void childrenChanged() {
        ProcessChildren children = (ProcessChildren) this.getChildren();

        if (children != null) {
            // Only the Variables node is refreshed; a Mapping Objects child, present for external
            // owners, is not told here.
            VariablesNode variableChildren = (VariablesNode) children.getNodeAt(0);

            if (variableChildren != null) {
                ((NodeNotifyListener) variableChildren).childrenChanged();
            }
        }
    }
}
