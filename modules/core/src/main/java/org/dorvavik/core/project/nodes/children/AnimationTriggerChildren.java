/*
 * Supplies the child nodes for one trigger. From the parent Reference it picks the animations
 * whose trigger name matches the stored trigger, and wraps each one in an AnimationNode. The
 * trigger is fixed at construction and used by both the filter and the node factory, so every
 * child node gets the same trigger.
 */
package org.dorvavik.core.project.nodes.children;

import java.util.ArrayList;
import java.util.Collection;

import org.openide.nodes.Node;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.gui.animations.DmAnimation;
import org.dorvavik.core.gui.animations.DmTrigger;
import org.dorvavik.core.project.nodes.AnimationNode;
import org.dorvavik.core.project.projektdata.Reference;

public class AnimationTriggerChildren extends AbstractChildren<DmAnimation> {

   private final DmTrigger trigger;

   /**
    * Constructor.
    * @param parent The parent to build the children for
    * @param trigger The trigger
    * @param isSearchNode <code>true</code>: parent of this node is in search mode, otherwise <code>false</code>
    */
   public AnimationTriggerChildren(ContainerObject parent, DmTrigger trigger, boolean isSearchNode) {
      super(parent, isSearchNode);
      this.trigger = trigger;
   }

   @Override
   public Reference getObjectParent() {
      // The parent given to the constructor must be a Reference, or this cast throws
      // ClassCastException.
      return (Reference) parent;
   }

   @Override
   public void updateChildren() {
      super.updateChildren();
      // Runs after the superclass refresh so the current nodes get updated display names; nodes of
      // other types are skipped.
      for (final Node n : getNodes()) {
         if (n instanceof AnimationNode) {
            ((AnimationNode) n).updateDispayName();
         }
      }
   }

   @Override
   protected Collection<DmAnimation> getChildObjects() {
      final ArrayList<DmAnimation> childObjects = new ArrayList<>();
      final Reference reference = getObjectParent();
      // A null parent yields an empty list, so the trigger shows no children.
      if (reference != null) {
         for (final DmAnimation currentAnimation : reference.getAnimations()) {
            // Animations are linked to a trigger only by its name string.
            if (currentAnimation.getTrigger().equals(this.trigger.getTriggerName())) {
               childObjects.add(currentAnimation);
            }
         }
      }
      return childObjects;
   }

   @Override
   protected boolean isParentShownInSearch() {
      return false;
   }

   @Override
   protected Collection<DmAnimation> getFindUsageResults() {
      return null;
   }

   @Override
   protected Node createChildNode(Object key) {
      return new AnimationNode((DmAnimation) key, this.trigger, getObjectParent(), isSearchNode);
   }
}
