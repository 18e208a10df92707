/*
 * Lists a DmDatamask's child objects and turns each Reference into a node chosen by the type ID of
 * the object it refers to; other keys go to the base mapping.
 */
package org.dorvavik.core.project.nodes.children;

import java.util.ArrayList;
import java.util.Collection;

import org.openide.nodes.Node;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.project.nodes.CommonNode;
import org.dorvavik.core.project.nodes.SoftkeyFrameNode;
import org.dorvavik.core.project.projektdata.DmDatamask;
import org.dorvavik.core.project.projektdata.Reference;

public class DatamaskChildren extends AbstractDDOChildren {

	public DatamaskChildren(DmDatamask dmDatamask, boolean isSearchNode) {
		super(dmDatamask, isSearchNode);
	}

	@Override
	public DmDatamask getObjectParent() {
		return (DmDatamask) parent;
	}

	@Override
	protected Collection<Object> getChildObjects() {
		ArrayList<ContainerObject> childObjects = new ArrayList<ContainerObject>();
		// With no parent the empty list is kept, so the keys become empty.
		if (getObjectParent() != null) {
			childObjects = getObjectParent().getChildObjects();
		}
		// The result is a new list, so the keys never share the parent's list.
		return new ArrayList<Object>(childObjects);
	}

	@Override
	protected Node createChildNode(Object key) {
		Node node;

		if (key instanceof Reference) {
			Reference newObject = (Reference) key;

			// Type ID 4 picks the softkey-frame node; every other type gets a common node.
			if (newObject.getReferredObject().getTypeID() != 4) {
				node = new CommonNode(newObject, isSearchNode);
			}
			// Referenz auf Softkey-Rahmen
			else {
				node = new SoftkeyFrameNode(newObject, isSearchNode);
			}
		} else {
			node = super.createChildNode(key);
		}

		return node;
	}
}
