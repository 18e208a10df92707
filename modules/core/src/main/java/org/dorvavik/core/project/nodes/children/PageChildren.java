/*
 * Lists the children of a DmAbstractPage: datamasks and function keys get their own node types,
 * and any other key goes to the base mapping of search results.
 */
package org.dorvavik.core.project.nodes.children;

import java.util.ArrayList;
import java.util.Collection;

import org.openide.nodes.Node;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.project.nodes.DatamaskNode;
import org.dorvavik.core.project.nodes.FunctionkeyNode;
import org.dorvavik.core.project.projektdata.DmAbstractPage;
import org.dorvavik.core.project.projektdata.DmDatamask;
import org.dorvavik.core.project.projektdata.DmFunctionkey;

public class PageChildren extends AbstractDDOChildren {

	public PageChildren(DmAbstractPage parent, boolean isSearchNode) {
		super(parent, isSearchNode);
	}

	@Override
	public DmAbstractPage getObjectParent() {
		return (DmAbstractPage) parent;
	}

	@Override
	protected Collection<Object> getChildObjects() {
		ArrayList<ContainerObject> childObjects = new ArrayList<ContainerObject>();
		DmAbstractPage objectParent = getObjectParent();
		// A missing page or a null child list both leave the empty default, so the keys are
		// cleared rather than failing.
		if (objectParent != null && objectParent.getChildObjects() != null) {
			childObjects = objectParent.getChildObjects();
		}
		// Copied into a new list, so later changes to the keys never touch the page's list.
		return new ArrayList<Object>(childObjects);
	}

	@Override
	protected Node createChildNode(Object key) {
		Node node;

		if (key instanceof DmDatamask) {
			node = new DatamaskNode((DmDatamask) key, isSearchNode);
		} else if (key instanceof DmFunctionkey) {
			node = new FunctionkeyNode((DmFunctionkey) key, isSearchNode);
		} else {
			node = super.createChildNode(key);
		}

		return node;
	}
}
