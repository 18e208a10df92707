/*
 * Children of a DmFunctionkey: it has no child objects, so in search mode only find-usage results
 * for the function key can appear.
 */
package org.dorvavik.core.project.nodes.children;

import java.util.ArrayList;
import java.util.Collection;

import org.dorvavik.core.project.projektdata.DmFunctionkey;

public class FunktionKeyChildren extends AbstractDDOChildren {

	public FunktionKeyChildren(DmFunctionkey dmFunktionkey, boolean isSearchNode) {
		super(dmFunktionkey, isSearchNode);
	}

	@Override
	public DmFunctionkey getObjectParent() {
		return (DmFunctionkey) parent;
	}

	@Override
	protected Collection<Object> getChildObjects() {
		return new ArrayList<Object>();
	}
}
