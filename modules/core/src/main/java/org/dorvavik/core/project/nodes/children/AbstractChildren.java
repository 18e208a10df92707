/*
 * Base of the project tree's child lists: builds the keys for one parent object and turns each key
 * into a child node. Normally the keys are the parent's child objects; in search mode they are the
 * parent's find-usage results, then the child objects that pass the search filter. Subclasses
 * supply the parent, its child objects and results, and extend createChildNode, passing unknown
 * keys back here.
 */
package org.dorvavik.core.project.nodes.children;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.gui.findUsage.data.EventSearchResult;
import org.dorvavik.core.gui.findUsage.data.JSSearchResult;
import org.dorvavik.core.gui.findUsage.data.PropertySearchResult;
import org.dorvavik.core.gui.findUsage.data.StringSearchResult;
import org.dorvavik.core.gui.findUsage.listView.SearchManager;
import org.dorvavik.core.project.nodes.EventSearchDetailNode;
import org.dorvavik.core.project.nodes.JSSearchDetailNode;
import org.dorvavik.core.project.nodes.PropertySearchDetailNode;
import org.dorvavik.core.project.nodes.StringSearchDetailNode;
import org.dorvavik.utilities.io.DorvavikFile;
import org.dorvavik.utilities.system.SystemUtils;

public abstract class AbstractChildren<T> extends Children.Keys<T> {

	/**
	 * Fixed at construction; selects the key source in updateChildren, and subclasses hand it to
	 * the nodes they create.
	 */
	protected final boolean isSearchNode;
	/**
	 * Object whose children are listed; freeMemory sets it to null.
	 */
	protected Object parent;

	public AbstractChildren(Object parent, boolean isSearchNode) {
		this.parent = parent;
		this.isSearchNode = isSearchNode;
	}

	public abstract Object getObjectParent();

	/**
	 * Subclasses can return false to leave out the find-usage results in search mode.
	 */
	protected boolean showSearchPropertyResults() {
		return true;
	}

	protected Node[] createNodes(Object key) {
		return new Node[] { createChildNode(key) };
	}

	/**
	 * Search-result keys become leaf detail nodes; any other key yields null and a console
	 * message.
	 */
	protected Node createChildNode(Object key) {
		Node node = null;
		if (key instanceof EventSearchResult) { // Event Search Result
			EventSearchResult eventResult = (EventSearchResult) key;
			node = new EventSearchDetailNode(eventResult, LEAF);
		} else if (key instanceof PropertySearchResult) { // Property Search Result
			PropertySearchResult propertResult = (PropertySearchResult) key;
			node = new PropertySearchDetailNode(propertResult, LEAF);
		} else if (key instanceof JSSearchResult) { // JavaScript Search Result
			JSSearchResult jsResult = (JSSearchResult) key;
			// The parent must be a DorvavikFile here, or the cast throws.
			node = new JSSearchDetailNode((DorvavikFile) parent, jsResult, LEAF);
		} else if (key instanceof StringSearchResult) {
			node = new StringSearchDetailNode((StringSearchResult) key, LEAF);
		}

		if (node == null) {
			System.out.println("AbstractDDOChildre::createChildNode() ERROR => Could not create Node for key: "
					+ key);
		}

		return node;
	}

	protected abstract Collection<T> getChildObjects();

	protected abstract boolean isParentShownInSearch();

	protected abstract Collection<T> getFindUsageResults();

	public void updateChildren() {
		ArrayList<T> children = new ArrayList<T>();

		if (isSearchNode == false) {
			children.addAll(getChildObjects());
		} else {
			SearchManager searchManager = SearchManager.getInstance();

			// Needs all four: the subclass allows it, the search includes the parent, property
			// results are switched on, and a parent exists.
			if (showSearchPropertyResults() && isParentShownInSearch()
					&& searchManager.isShowPropertyResults()
					&& getObjectParent() != null) {

				children.addAll(getFindUsageResults());
			}

			// In a flat hierarchy only the find-usage results are listed, without nested child
			// objects.
			if (searchManager.isFlatHierarchy() == false) {
				for (T c : getChildObjects()) {
					// Child objects are kept only if they are marked for search, or if they are
					// Strings or DorvavikFiles. All other types are dropped.
					if (c instanceof ObjectPropertyInterface) {
						ObjectPropertyInterface child = (ObjectPropertyInterface) c;
						if (child.isShowInSearch()) {
							children.add((T) child);
						}
					} else if (c instanceof String) {
						children.add(c);
					} else if (c instanceof DorvavikFile) {
						children.add(c);
					}
				}
			}
		}
		super.setKeys(children);
	}

	@Override
	protected void addNotify() {
		super.addNotify();
		// Keys are built only when the tree first needs this node's children.
		updateChildren();
	}

	@Override
	protected void removeNotify() {
		super.removeNotify();
		// Clearing the keys releases the child nodes when they are no longer shown.
		super.setKeys(Collections.EMPTY_SET);
	}

	/**
	 * Only property-result nodes react: deleted removes their property sheet, otherwise it is
	 * added back.
	 */
	public void setDeleted(boolean deleted) {
		Node[] childNodes = getNodes();
		for (Node childNode : childNodes) {
			if (childNode instanceof PropertySearchDetailNode) {
				PropertySearchDetailNode searchNode = (PropertySearchDetailNode) childNode;
				if (deleted) {
					searchNode.removeSheet();
				} else {
					searchNode.addSheet();
				}
			}
		}
	}

	public void freeMemory() {
		try {
			super.setKeys(new ArrayList<T>());
		} catch (NullPointerException ex) {
			SystemUtils.printStackTrace(ex, false);
		}
		parent = null;
	}
}
