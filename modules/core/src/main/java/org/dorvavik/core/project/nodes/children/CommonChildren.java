/*
 * Lists the children of a Reference: its own child objects, plus a marker key for an Animations
 * node when the reference has triggers. Softkey levels, nested references and that marker get
 * their own node types; other keys go to the base mapping.
 */
package org.dorvavik.core.project.nodes.children;

import java.util.ArrayList;
import java.util.Collection;

import org.openide.nodes.Node;
import org.dorvavik.core.project.nodes.AnimationsNode;
import org.dorvavik.core.project.nodes.CommonNode;
import org.dorvavik.core.project.nodes.SoftkeyLevelNode;
import org.dorvavik.core.project.projektdata.DmSoftkeyLevel;
import org.dorvavik.core.project.projektdata.Reference;

public class CommonChildren extends AbstractDDOChildren {

	public CommonChildren(Reference ref, boolean isSearchNode) {
		super(ref, isSearchNode);
	}

	@Override
	public Reference getObjectParent() {
		return (Reference) parent;
	}

	@Override
	protected Collection<Object> getChildObjects() {
		// Copies the parent's list, so changing the keys never touches it. An object with triggers
		// gets its Animations node last.
		ArrayList<Object> childObjects = new ArrayList<Object>(getObjectParent().getChildObjects());
		if (!getObjectParent().getTriggers().isEmpty()) {
			childObjects.add(AnimationsNode.NODE_NAME);
		}
		return childObjects;
	}

	@Override
	protected Node createChildNode(Object key) {
		Node node;

		if (key instanceof DmSoftkeyLevel) {			// Softkey Ebene
			node = new SoftkeyLevelNode((DmSoftkeyLevel) key, isSearchNode);
		} else if (key instanceof Reference) {
			Reference newObject = (Reference) key;
			node = new CommonNode(newObject, isSearchNode);
		} else if (AnimationsNode.NODE_NAME.equals(key)) {
			node = new AnimationsNode(getObjectParent(), isSearchNode);
		} else {
			node = super.createChildNode(key);
		}

		return node;
	}
}
