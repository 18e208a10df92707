/*
 * Base for children whose parent is an ObjectPropertyInterface: the parent is cast back on each
 * access, and the search manager decides whether it is part of the current search.
 */
package org.dorvavik.core.project.nodes.children;

import java.util.ArrayList;
import java.util.Collection;

import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.gui.findUsage.listView.SearchManager;
import org.dorvavik.core.gui.variableView.DmSearchResultObject;

public abstract class AbstractDDOChildren extends AbstractChildren<Object> {

	public AbstractDDOChildren(ObjectPropertyInterface parent, boolean isSearchNode) {
		super(parent, isSearchNode);
	}

	@Override
	public ObjectPropertyInterface getObjectParent() {
		return (ObjectPropertyInterface) parent;
	}

	@Override
	protected boolean isParentShownInSearch() {
		return SearchManager.getInstance().containsObject(getObjectParent());
	}


	@Override
	protected Collection<Object> getFindUsageResults() {
		ArrayList<Object> results = new ArrayList<Object>();

		// Property, event and string results are taken in that order; JS results are not included
		// here. A parent without a result object yields an empty list.
		DmSearchResultObject object = SearchManager.getInstance().getFindUsageObjects().getObject(
					getObjectParent());

		if (object != null) {
			results.ensureCapacity(object.countHits());
			results.addAll(object.getPropertyResults());
			results.addAll(object.getEventResults());
			results.addAll(object.getStringResults());
		}
		return results;
	}
}
