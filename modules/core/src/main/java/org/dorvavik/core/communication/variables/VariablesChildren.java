/*
 * Child list under an owner's Variables node. The child keys are the groups the variable handler
 * reports for the owner's name, and each Group key becomes a VariableGroupNode bound to that owner
 * and the search flag. Other keys fall back to the base class's node creation.
 */
package org.dorvavik.core.communication.variables;

import java.util.ArrayList;
import java.util.Collection;

import org.openide.nodes.Node;
import org.dorvavik.core.communication.ecu.BaseOwnerObject;
import org.dorvavik.core.communication.groups.Group;
import org.dorvavik.core.communication.groups.VariableGroupNode;
import org.dorvavik.core.project.nodes.children.AbstractDDOChildren;

/**
 * Variables children that stores the groups to which the variables may belong.
 * 
 * 
 */
public class VariablesChildren extends AbstractDDOChildren {

    public VariablesChildren(BaseOwnerObject p, boolean isSearchNode) {
        super(p, isSearchNode);
    }

    @Override
    protected boolean showSearchPropertyResults() {
        return false;
    }

    public BaseOwnerObject getObjectParent() {
        return (BaseOwnerObject) this.parent;
    }

    /**
     * Returns the groups of the owner.
     */
    @Override
    protected Collection<Object> getChildObjects() {
        // Copied into a new list each call. Groups are looked up by owner name, so two owners with
        // the same name get the same groups.
        return new ArrayList<Object>(getObjectParent().getCommManager()
                .getVariableHandler().getAllGroupsForOwner(
                        getObjectParent().getName()));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.dorvavik.core.project.nodes.children.AbstractBaseChildren#createChildNode
     * (java.lang.Object)
     */
    @SuppressWarnings("unchecked")
    @Override
    protected Node createChildNode(Object key) {
        Node node;

        if (key instanceof Group) {
            // The owner and the search flag are passed on, so group nodes under a search result
            // are search nodes too.
            node = new VariableGroupNode((Group) key, getObjectParent(),
                    this.isSearchNode);
        } else {
            node = super.createChildNode(key);
        }

        return node;
    }
}
