/*
 * Supplies one child node per trigger of the parent Reference, in the order the Reference returns
 * them, each wrapped in an AnimationTriggerNode. No trigger is filtered out. The parent passed in
 * must be a Reference because getObjectParent casts it.
 */
package org.dorvavik.core.project.nodes.children;

import java.util.ArrayList;
import java.util.Collection;

import org.openide.nodes.Node;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.gui.animations.DmTrigger;
import org.dorvavik.core.project.nodes.AnimationTriggerNode;
import org.dorvavik.core.project.projektdata.Reference;

public class AnimationsChildren extends AbstractChildren {

   /**
    * Constructor.
    * @param parent The parent to build the children for
    * @param isSearchNode <code>true</code>: parent of this node is in search mode, otherwise <code>false</code>
    */
   public AnimationsChildren(ContainerObject parent, boolean isSearchNode) {
      super(parent, isSearchNode);
   }


   @Override
   public Reference getObjectParent() {
      return (Reference) parent;
   }

   @Override
   public void updateChildren() {
      super.updateChildren();
   }

   @Override
   protected Collection<DmTrigger> getChildObjects() {
      final ArrayList<DmTrigger> childObjects = new ArrayList<>();
      final Reference reference = getObjectParent();
      // Without a parent Reference the list stays empty and no trigger nodes are created.
      if (reference != null) {
         for (final DmTrigger currentTrigger : reference.getTriggers()) {
            childObjects.add(currentTrigger);
         }
      }
      return childObjects;
   }

   @Override
   protected boolean isParentShownInSearch() {
      return false;
   }

   @Override
   protected Collection<Object> getFindUsageResults() {
      return null;
   }

   @Override
   protected Node createChildNode(Object key) {

      // The trigger node receives only the trigger and the parent Reference; the search flag held
      // by this children object is not passed on.
      return new AnimationTriggerNode((DmTrigger) key, getObjectParent());
   }
}
