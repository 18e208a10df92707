/*
 * Child list for a communication object's tree node: it passes the object and search flag to the
 * base children class, reads the parent back as a communication object, and supplies no child
 * objects of its own.
 */
package org.dorvavik.core.communication.variables;

import java.util.ArrayList;
import java.util.Collection;

import org.dorvavik.core.communication.AbstractCommunicationObject;
import org.dorvavik.core.project.nodes.children.AbstractDDOChildren;

/**
 * 
 * Class represents children
 * for communication
 * 
 */
public class CommunicationChildren extends AbstractDDOChildren {

    public CommunicationChildren(AbstractCommunicationObject commObject,
            boolean isSearchNode) {
        super(commObject, isSearchNode);
    }

    @Override
    public AbstractCommunicationObject getObjectParent() {
        // The cast relies on the parent held by the base class being the communication object
        // given to the constructor.
        return (AbstractCommunicationObject) parent;
    }

    @Override
    protected Collection<Object> getChildObjects() {
        return new ArrayList<Object>();
    }
}
