/*
 * A tree node that stands for one animation trigger, whose children are built by
 * AnimationTriggerChildren from the same reference and trigger. Two listeners keep it current: one
 * on the trigger's notify adapter and one on the reference. When either reports changed children,
 * the node rebuilds its children and refreshes its label, and a label refresh from the trigger
 * only refreshes the label. Deleting the node removes the trigger from the reference, and
 * getTrigger() is how child AnimationNodes find the trigger when they are reordered.
 */
package org.dorvavik.core.project.nodes;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.Action;

import org.openide.actions.DeleteAction;
import org.openide.nodes.Sheet;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.gui.animations.DmTrigger;
import org.dorvavik.core.gui.animations.actions.PlayAnimationAction;
import org.dorvavik.core.gui.animations.interfaces.IAnimationSupport;
import org.dorvavik.core.project.nodes.children.AbstractChildren;
import org.dorvavik.core.project.nodes.children.AnimationTriggerChildren;
import org.dorvavik.core.project.nodes.listener.NodeNotifyListener;
import org.dorvavik.core.project.projektdata.Reference;

public class AnimationTriggerNode extends AbstractBaseNode implements IAnimationSupport {

    private final DmTrigger dmTrigger;
    private final Reference reference;

    public AnimationTriggerNode(DmTrigger dmTrigger, Reference reference) {
        // The children object is created before the fields are set, so it gets the reference and
        // trigger from the arguments. This constructor passes no search-node flag to the
        // superclass.
        super(new AnimationTriggerChildren(reference, dmTrigger, false), null, reference);

        this.dmTrigger = dmTrigger;
        this.reference = reference;

        // Listener for events raised by this trigger; property refreshes are ignored.
        dmTrigger.getNodeNotifyAdapter().addNodeNotifyListener(new NodeNotifyListener() {

            @Override
            public void refreshProperties() {
            }

            @Override
            public void childrenChanged() {
                ((AbstractChildren) AnimationTriggerNode.this.getChildren()).updateChildren();
                // Placeholder old and new values; the event only makes the tree reread the label.
                AnimationTriggerNode.this.fireDisplayNameChange("old", "new");
            }

            @Override
            public void refreshDisplayName() {
                AnimationTriggerNode.this.fireDisplayNameChange("old", "new");
            }
        });

        // Second listener, for child changes reported by the whole reference; it ignores
        // label-only refreshes.
        reference.addNodeNotifyListener(new NodeNotifyListener() {

            @Override
            public void refreshProperties() {
            }

            @Override
            public void childrenChanged() {

                ((AbstractChildren) AnimationTriggerNode.this.getChildren()).updateChildren();
                AnimationTriggerNode.this.fireDisplayNameChange("old", "new");
            }

            @Override
            public void refreshDisplayName() {
            }
        });

    }

    @Override
    public Reference getReference() {
        return this.reference;
    }

    @Override
    public DmTrigger getTrigger() {
        return this.dmTrigger;
    }

    @Override
    public String getDisplayName() {
        String displayName = "";
        if (this.dmTrigger != null) {
            // The label is the trigger's name, or an empty string when there is no trigger.
            displayName = this.dmTrigger.getTriggerName();
        }
        return displayName;
    }

    public String getHtmlDisplayName() {
        String htmlDisplayName = "";
        if (this.dmTrigger != null) {
            htmlDisplayName = getDisplayName();
            // The superclass turns the name into HTML carrying the trigger's warning type and
            // modified flag.
            htmlDisplayName = super.getHtmlDisplayName(htmlDisplayName, true, dmTrigger.getWarningType(), this.dmTrigger.getModified());
        }
        return htmlDisplayName;
    }

    @Override
    public PasteType getDropType(Transferable t, int action, final int index) {
        return super.getDropType(t, action, index);
    }

    @Override
    public boolean canDestroy() {
        return true;
    }

    @Override
    public void destroy() throws IOException {
        // After the node's own removal, the trigger itself is removed from the reference.
        super.destroy();
        this.reference.removeTrigger(this.dmTrigger);
    }

    @Override
    public java.awt.Image getIcon(int type) {
        return BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Animation_Trigger);
    }

    @Override
    public java.awt.Image getOpenedIcon(int type) {
        // An expanded trigger shows the same icon as a collapsed one.
        return getIcon(type);
    }

    @Override
    public Action[] getActions(boolean context) {
        // Same two actions as on an AnimationNode: delete first, play second; the context flag is
        // ignored.
        ArrayList<Action> actionList = new ArrayList<>();

        actionList.add(0, SystemAction.get(DeleteAction.class));
        actionList.add(1, PlayAnimationAction.getDefault());

        return actionList.toArray(new Action[actionList.size()]);
    }

    @Override
    protected Sheet createSheet() {
        // The sheet is built from a list copy of the trigger's current property values.
        return DmPropertyBase.createPropertySheet(new ArrayList<DmPropertyBase>(this.dmTrigger.getCurrentProperties().values()));
    }

    @Override
    protected java.awt.Image createIcon() {
        // Uses the same branding icon as getIcon; the type argument is not used there.
        return getIcon(0);
    }

    @Override
    protected void setTreeNode(ObjectPropertyInterface object) {
    }

}
