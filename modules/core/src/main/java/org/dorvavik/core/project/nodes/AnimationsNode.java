/*
 * The fixed "Animations" folder node of a reference, whose children are built by
 * AnimationsChildren. A listener on the reference rebuilds those children, expands this node and
 * refreshes its label whenever the reference reports changed children. The label's warning and
 * modified markers are worked out from the reference's referred object rather than from stored
 * state. getTrigger() returns null because this level belongs to no single trigger.
 */
package org.dorvavik.core.project.nodes;

import java.awt.Image;
import java.awt.datatransfer.Transferable;

import org.openide.nodes.Node;
import org.openide.util.datatransfer.PasteType;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.gui.animations.DmTrigger;
import org.dorvavik.core.gui.animations.interfaces.IAnimationSupport;
import org.dorvavik.core.project.nodes.children.AbstractChildren;
import org.dorvavik.core.project.nodes.children.AnimationsChildren;
import org.dorvavik.core.project.nodes.listener.NodeNotifyListener;
import org.dorvavik.core.project.projektdata.Reference;
import org.dorvavik.utilities.ui.UIUtils;

public class AnimationsNode extends AbstractBaseNode implements IAnimationSupport {

    public final static String NODE_NAME = "Animations";

    private final Reference reference;

    public AnimationsNode(Reference reference, boolean isSearchNode) {
        // The superclass gets null in the reference position, so this class keeps its own
        // reference and overrides getReference().
        super(new AnimationsChildren(reference, false), null, null, isSearchNode);
        this.reference = reference;

        reference.addNodeNotifyListener(new NodeNotifyListener() {
            @Override
            public void refreshProperties() {
            }

            @Override
            public void childrenChanged() {
                ((AbstractChildren) AnimationsNode.this.getChildren()).updateChildren();
                // Expands this node after the rebuild, so the refreshed children are shown open in
                // the tree.
                UIUtils.expandTreeNode(AnimationsNode.this, true);
                AnimationsNode.this.fireDisplayNameChange("old", "new");
            }

            @Override
            public void refreshDisplayName() {
            }
        });
    }

    @Override
    protected void setObjectInfo() {
        String info = "";
        if (this.isSearchNode) {
            info = "[Search-Node] => ";
        }
        info += this.getDisplayName();
        this.setValue("WorkflowObjectInfo", info);
    }

    @Override
    public Reference getReference() {
        return this.reference;
    }

    @Override
    public DmTrigger getTrigger() {
        // Callers that ask any IAnimationSupport for its trigger get null at this level.
        return null;
    }

    @Override
    public String getDisplayName() {
        return NODE_NAME;
    }

    public String getHtmlDisplayName() {
        String htmlDisplayName = getDisplayName();
        if (this.reference != null) {
            // AnimationWarning is used when the referred object reports an animation warning,
            // otherwise None; the modified type follows the same pattern, e.g. a warned but
            // unchanged set gives AnimationWarning and None.
            BaseObject.WarningType warning = this.reference.getReferredObject().checkAnimationHasWarning() ? BaseObject.WarningType.AnimationWarning : BaseObject.WarningType.None;
            BaseObject.ModifiedType modified = this.reference.getReferredObject().checkAnimationskIsModified() ? BaseObject.ModifiedType.Modified : BaseObject.ModifiedType.None;
            htmlDisplayName = getHtmlDisplayName(htmlDisplayName, true, warning, modified);
        }
        return htmlDisplayName;
    }

    @Override
    public PasteType getDropType(Transferable t, int action, final int index) {
        return super.getDropType(t, action, index);
    }

    @Override
    public Image getIcon(int type) {
        return BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Animations);
    }

    @Override
    public Image getOpenedIcon(int type) {
        // An expanded folder shows the same icon as a collapsed one.
        return getIcon(type);
    }

    @Override
    protected Image createIcon() {
        return BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Animations);
    }

    @Override
    public Node cloneNode() {
        // The copy shares the same reference and keeps the search-node flag; its constructor adds
        // another listener to that reference.
        return new AnimationsNode(this.reference, this.isSearchNode);
    }

}
