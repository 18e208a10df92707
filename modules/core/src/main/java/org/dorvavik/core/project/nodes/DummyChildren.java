package org.dorvavik.core.project.nodes;

import java.util.ArrayList;
import java.util.Collection;

import org.dorvavik.core.project.nodes.children.AbstractChildren;

/**
 * Children implementation that never provides any child objects.
 *
 */
public class DummyChildren extends AbstractChildren<Object> {

    /**
     * Constructor
     *
     * @param objectParent parent object
     * @param isSearchNode whether the children belong to a search node
     */
    public DummyChildren(Object objectParent, boolean isSearchNode) {
        super(objectParent, isSearchNode);
    }

    @Override
    public Object getObjectParent() {
        return parent;
    }

    /**
     * A new empty list on each call, so no children ever appear.
     */
    @Override
    protected Collection<Object> getChildObjects() {
        return new ArrayList<>();
    }

    @Override
    protected boolean isParentShownInSearch() {
        // The parent is not shown in search, and find-usage results are always empty.
        return false;
    }

    @Override
    protected Collection<Object> getFindUsageResults() {
        return new ArrayList<>();
    }
}
