/*
 * Children that never list child objects; in search mode the node can still show find-usage
 * results for its parent.
 */
package org.dorvavik.core.project.nodes.children;

import java.util.ArrayList;
import java.util.Collection;

import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;

public class DummyChildren extends AbstractDDOChildren {

	public DummyChildren(ObjectPropertyInterface parent, boolean isSearchNode) {
		super(parent, isSearchNode);
	}

	@Override
	protected Collection<Object> getChildObjects() {
		return new ArrayList<Object>();
	}
}
