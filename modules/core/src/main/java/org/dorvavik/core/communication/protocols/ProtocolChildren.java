/*
 * Supplies the child nodes under a protocol's tree node: the keys are the ECUs that the
 * communication manager lists for this protocol's name, and each ECU becomes an ECUNode with
 * ProcessChildren, passing on the search-node flag.
 */
package org.dorvavik.core.communication.protocols;

import java.util.ArrayList;
import java.util.Collection;

import org.openide.nodes.Node;
import org.dorvavik.core.communication.ecu.AbstractECUObject;
import org.dorvavik.core.communication.ecu.ECUNode;
import org.dorvavik.core.communication.process.ProcessChildren;
import org.dorvavik.core.project.nodes.children.AbstractDDOChildren;

public class ProtocolChildren extends AbstractDDOChildren {
    
    public ProtocolChildren(final Protocol protocol, final boolean isSearchNode) {
        super(protocol, isSearchNode);
        
    }
    
    @Override
    public Protocol getObjectParent() {
        return (Protocol) parent;
    }
    
    @Override
    protected Collection<Object> getChildObjects() {
        // Copies the manager's ECU list, so later changes to it don't alter these keys.
        return new ArrayList<>(getObjectParent().getCommManager().getECUsForProtocol(getObjectParent().getProtocolName()));
    }

    @Override
    protected Node createChildNode(final Object key) {

        Node node;

        if (key instanceof AbstractECUObject) {
            node = new ECUNode((AbstractECUObject) key, new ProcessChildren((AbstractECUObject) key, isSearchNode), isSearchNode);
        } else {
            // Keys that aren't ECUs fall back to the base class's node creation.
            node = super.createChildNode(key);
        }

        return node;
    }
}
