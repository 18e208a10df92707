/*
 * A leaf tree node that stands for one animation under a trigger, exposing delete and play
 * actions, a property sheet and drag-and-drop reordering. The constructor registers the node with
 * its animation and listens to the animation's "Trigger" property, so changing it refreshes the
 * reference's children, this node's label and the reference's modified state. drag() hands over
 * the node itself under ANIMATION_FLAVOR, and getDropType on a sibling turns that node into an
 * AnimationOrderPastType. Deleting the node removes the animation from the reference under the
 * trigger it was built with.
 */
package org.dorvavik.core.project.nodes;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.Action;

import org.openide.actions.DeleteAction;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.Exceptions;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.gui.animations.DmAnimation;
import org.dorvavik.core.gui.animations.DmTrigger;
import org.dorvavik.core.gui.animations.actions.PlayAnimationAction;
import org.dorvavik.core.gui.animations.interfaces.IAnimationSupport;
import org.dorvavik.core.project.nodes.actions.AnimationOrderPastType;
import org.dorvavik.core.project.nodes.flavors.FlavorConstants;
import org.dorvavik.core.project.projektdata.Reference;

public class AnimationNode extends AbstractBaseNode implements IAnimationSupport, Cloneable {

    private final DmAnimation dmAnimation;
    private final DmTrigger dmTrigger;
    /**
     * Also passed to the superclass; this copy is what destroy() and the trigger listener call
     * into.
     */
    private final Reference reference;

    /**
     * Builds a childless node. cloneNode() and clone() go through here too, so every copy also
     * registers itself with the animation and adds another trigger listener.
     */
    public AnimationNode(DmAnimation dmAnimation, DmTrigger dmTrigger, Reference reference, boolean isSearchNode) {
        super(Children.LEAF, null, reference, isSearchNode);
        this.dmAnimation = dmAnimation;
        this.dmTrigger = dmTrigger;
        this.reference = reference;

        // Lets the animation reach its tree node.
        dmAnimation.setTreeNode(this);

        // Requires the animation's current properties to hold a "Trigger" entry, because
        // addListeners() calls a method on that entry directly.
        this.addListeners();
    }

    @Override
    public String getDisplayName() {
        String displayName = "";
        if (this.dmAnimation != null) {
            // The label puts the animation's order before its name, e.g. order 3 and name "Fade"
            // give "3 - Fade".
            displayName = this.dmAnimation.getOrder() + " - " + dmAnimation.getName();
        }
        return displayName;
    }

    public String getHtmlDisplayName() {
        String htmlDisplayName = "";
        if (this.dmAnimation != null) {
            htmlDisplayName = getDisplayName();
            if (this.dmAnimation.isPreviewRunning()) {
                // While a preview runs, the label gains an arrow, e.g. "3 - Fade" becomes "--> 3 -
                // Fade", before the superclass adds warning and modified markup.
                htmlDisplayName = "--> " + htmlDisplayName;
            }
            htmlDisplayName = super.getHtmlDisplayName(htmlDisplayName, true, dmAnimation.getWarningType(), dmAnimation.getModified());
        }
        return htmlDisplayName;
    }

    @Override
    public String getName() {
        return super.getName();
    }

    @Override
    public Action[] getActions(boolean context) {
        // The context flag is ignored; the menu holds delete first and play second.
        ArrayList<Action> actionList = new ArrayList<>();
        // Section for Controller-Actions(Actions with high relevancy / direct access)
        actionList.add(0, SystemAction.get(DeleteAction.class));
        actionList.add(1, PlayAnimationAction.getDefault());
        return actionList.toArray(new Action[actionList.size()]);
    }

    @Override
    public java.awt.Image getIcon(int type) {
        // The animation's icon is scaled to 16x16 for tree rows, whatever its source size. Effect
        // templates carry no type icon, so those animations show the Animations tree icon.
        Image image = dmAnimation.getIcon() != null ? dmAnimation.getIcon().getImage()
                : BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Animations);
        return image.getScaledInstance(16, 16, java.awt.Image.SCALE_SMOOTH);
    }

    /**
     * Return the data object (animation) of this node.
     *
     * @return The animation.
     */
    public DmAnimation getAnimation() {
        return this.dmAnimation;
    }

    @Override
    public DmTrigger getTrigger() {
        return this.dmTrigger;
    }

    /**
     * Accepts a drop only when the dragged object is an AnimationNode with the very same parent
     * node instance, so reordering stays inside one parent. Any other case, including a flavor or
     * I/O error (which is only printed), falls through to the superclass.
     */
    @Override
    public PasteType getDropType(Transferable t, int action, final int index) {
        if (t.isDataFlavorSupported(FlavorConstants.ANIMATION_FLAVOR)) {

            try {

                Object transferableObject = t.getTransferData(FlavorConstants.ANIMATION_FLAVOR);

                if (transferableObject instanceof AnimationNode) {

                    AnimationNode dropAnimationNode = (AnimationNode) transferableObject;
                    AnimationNode currentAnimationNode = this;

                    if (dropAnimationNode.getParentNode() == currentAnimationNode.getParentNode()) {

                        // The shared parent is cast to IAnimationSupport to get the trigger whose
                        // order is changed.
                        DmTrigger parentDmTrigger = ((IAnimationSupport) dropAnimationNode.getParentNode()).getTrigger();

                        // The paste type receives this node's order as the target position and the
                        // dragged animation as the one to move, e.g. dropping onto the animation
                        // with order 2 passes 2.
                        return new AnimationOrderPastType(parentDmTrigger, currentAnimationNode.getAnimation().getOrder(), dropAnimationNode.getAnimation());

                    }
                }

            } catch (UnsupportedFlavorException | IOException ex) {
                Exceptions.printStackTrace(ex);
            }

        }
        return super.getDropType(t, action, index);
    }

    @Override
    public String getShortDescription() {
        String warning = "";

        // Adds a bold "Attention:" line with the warning message only when the warning type is not
        // None.
        if (this.dmAnimation.getWarningType() != BaseObject.WarningType.None) {
            warning = warning + "<br><b>Attention:</b> " + dmAnimation.getWarningDisplayMessage();
        }

        // The leading "<html>" makes the tooltip render the <br> and <b> tags.
        return "<html>" + super.getShortDescription() + warning;
    }

    @Override
    public Reference getReference() {
        return this.reference;
    }

    /**
     * Refresh the display name.
     */
    public void updateDispayName() {
        // The old and new values are fixed placeholders; the event just makes the tree ask for the
        // label again.
        this.fireDisplayNameChange("old", "new");
    }

    @Override
    public boolean canDestroy() {
        return true;
    }

    @Override
    public void destroy() throws IOException {
        // After the node's own removal, the animation is taken out of the reference for the
        // trigger this node was built with.
        super.destroy();
        this.reference.removeAnimation(dmAnimation, dmTrigger);
    }

    @Override
    public Transferable drag() throws IOException {
        // The transfer carries this node object itself, which getDropType on another AnimationNode
        // casts back.
        return new Transferable() {
            @Override
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[]{FlavorConstants.ANIMATION_FLAVOR};
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                // Compares with == so only the same ANIMATION_FLAVOR constant instance counts as
                // supported.
                return (flavor == FlavorConstants.ANIMATION_FLAVOR);
            }

            @Override
            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
                // Returns this node whatever flavor is asked for.
                return AnimationNode.this;
            }
        };
    }

    @Override
    public Node cloneNode() {
        // The copy shares the same animation, trigger and reference objects instead of duplicating
        // them.
        return new AnimationNode(this.dmAnimation, this.dmTrigger, this.reference, isSearchNode);
    }

    @Override
    public boolean canCopy() {
        return true;
    }

    @Override
    protected Image createIcon() {
        // Throws if called; tree icons come from the getIcon override.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Builds a new node through the constructor rather than calling super.clone().
        return new AnimationNode(dmAnimation, dmTrigger, reference, isSearchNode);
    }

    /**
     * Creates a property-sheet with the current animation-properties.
     *
     * @return Special created Sheet.
     */
    @Override
    protected Sheet createSheet() {
        // The sheet is built from a list copy of the animation's current property values.
        return DmPropertyBase.createPropertySheet(new ArrayList<DmPropertyBase>(this.dmAnimation.getCurrentProperties().values()));
    }

    /**
     * Not implemented.
     *
     * @param object
     */
    @Override
    protected void setTreeNode(ObjectPropertyInterface object) {

    }

    private void addListeners() {

        // We react, if the property 'trigger' has been changed
        this.dmAnimation.getCurrentProperties().get("Trigger").addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Order of steps: the reference refreshes its children, then this node's label is
                // refreshed, then the reference rechecks whether it is modified.
                AnimationNode.this.reference.fireChildrenChanged();
                AnimationNode.this.updateDispayName();
                AnimationNode.this.reference.checkIsModified();
            }
        });
    }

}
