/*
 * Works like the object-based children base, but the parent is a DorvavikFile, and the search
 * manager is asked for that file's results.
 */
package org.dorvavik.core.project.nodes.children;

import java.util.ArrayList;
import java.util.Collection;

import org.dorvavik.core.gui.findUsage.listView.SearchManager;
import org.dorvavik.core.gui.variableView.DmSearchResultObject;
import org.dorvavik.utilities.io.DorvavikFile;

/**
 * Children of a DorvavikFile. Its find-usage keys also include JS results, which the base class
 * turns into nodes with the file as parent.
 */
public abstract class AbstractFileChildren extends AbstractChildren<Object> {

	public AbstractFileChildren(DorvavikFile parent, boolean isSearchNode) {
		super(parent, isSearchNode);
	}

	@Override
	public DorvavikFile getObjectParent() {
		return (DorvavikFile) parent;
	}

	@Override
	protected boolean isParentShownInSearch() {
		return SearchManager.getInstance().containsObject(getObjectParent());
	}


	@Override
	protected Collection<Object> getFindUsageResults() {
		ArrayList<Object> results = new ArrayList<Object>();

		// Results are added as property, event, string and then JS results, so the keys keep that
		// order in the tree; without a result object for the file the list stays empty.
		DmSearchResultObject object = SearchManager.getInstance().getFindUsageObjects().getObject(
					getObjectParent());

		if (object != null) {
			// Reserves room for countHits entries before the four lists are added.
			results.ensureCapacity(object.countHits());
			results.addAll(object.getPropertyResults());
			results.addAll(object.getEventResults());
			results.addAll(object.getStringResults());
			results.addAll(object.getJSResults());
		}
		return results;
	}
}
