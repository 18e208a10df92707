/*
 * Supplies the children of the communication tree. Child keys come from the handler's combined
 * list of processes and protocols, and each key is turned into a node according to its type, with
 * the base class handling all other kinds.
 */
package org.dorvavik.core.communication;

import java.util.ArrayList;
import java.util.Collection;

import org.openide.nodes.Node;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.process.OwnerProcess;
import org.dorvavik.core.communication.process.ProcessNode;
import org.dorvavik.core.communication.protocols.Protocol;
import org.dorvavik.core.project.nodes.children.AbstractDDOChildren;

public class CommunicationChildren extends AbstractDDOChildren {

    /**
     * Source of the child keys; freeMemory sets it to null, so keys can only be fetched before
     * that call.
     */
    private ICommunicationHandler comMgr;

    public CommunicationChildren(ICommunicationHandler comMgr, boolean isSearchNode) {
        super(null, isSearchNode);
        this.comMgr = comMgr;
    }

    @Override
    protected Collection<Object> getChildObjects() {
        // Wraps the handler's result in a new ArrayList, so the base class gets a list of its own
        // typed as Collection<Object>.
        return new ArrayList<Object>(comMgr.getAllProcessAndProtocols());
    }

    @Override
    protected boolean isParentShownInSearch() {
        return isSearchNode;
    }

    @Override
    public void freeMemory() {
        super.freeMemory();
        comMgr = null;
    }

    @Override
    protected Node createChildNode(Object key) {
        // A null key yields a null node. OwnerProcess keys get a ProcessNode, Protocol keys build
        // their own tree node, and anything else falls back to the base implementation; the search
        // flag is passed on in every case.
        Node node = null;
        if (key != null) {
            if (key instanceof OwnerProcess) {
                OwnerProcess newObject = (OwnerProcess)key;
                node = new ProcessNode(newObject, isSearchNode);
            } else if (key instanceof Protocol) {
                Protocol newObject = (Protocol)key;
                node = newObject.createTreeNode(isSearchNode);
            }
            else {
                node = super.createChildNode(key);
            }
        }
        return node;
    }
}
