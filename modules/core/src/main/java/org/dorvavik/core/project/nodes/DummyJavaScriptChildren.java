package org.dorvavik.core.project.nodes;

import java.util.ArrayList;
import java.util.Collection;

import org.dorvavik.core.project.nodes.children.AbstractFileChildren;
import org.dorvavik.utilities.io.DorvavikFile;

/**
 * Dummy Children for a JavaScript 'file' object.
 * This class is simply used to prevent the child nodes from displaying
 * an expand symbol.
 *
 */
public class DummyJavaScriptChildren extends AbstractFileChildren {

	/**
	 * Konstruktor
	 *
	 * @param parent  the parent
	 * @param isSearchNode  true if in search view
	 */
	public DummyJavaScriptChildren(final DorvavikFile parent, final boolean isSearchNode) {
		super(parent, isSearchNode);
	}

	/**
	 * Always a new, empty list, so the node never has children and shows no expand symbol.
	 */
	@Override
	protected Collection<Object> getChildObjects() {
		// we return an empty list
		return new ArrayList<Object>();
	}
}
