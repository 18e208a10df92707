/*
 * Supplies the child nodes of an owner in the project tree: a Variables node always, and a Mapping
 * Objects node only when the owner reports itself as external. getChildObjects picks the string
 * keys and createChildNode turns them into nodes, passing any non-string key to the inherited
 * handling.
 */
package org.dorvavik.core.communication.process;

import java.util.ArrayList;
import java.util.Collection;

import org.openide.nodes.Node;
import org.dorvavik.core.communication.ecu.BaseOwnerObject;
import org.dorvavik.core.communication.mappingobjects.MappingObjectsNode;
import org.dorvavik.core.communication.variables.VariablesNode;
import org.dorvavik.core.project.nodes.children.AbstractDDOChildren;

/** The children of the Owner. */
public class ProcessChildren extends AbstractDDOChildren {

    public static final String KEY_VARIABLES = "Variables";
    public static final String KEY_MAPPINGS = "Mapping Objects";

    /** Creates the children of the given owner. */
    public ProcessChildren(BaseOwnerObject process, boolean isSearchNode) {
        super(process, isSearchNode);
    }

    @Override
    public BaseOwnerObject getObjectParent() {
        // The parent is the owner given to the constructor, hence the cast.
        return (BaseOwnerObject) parent;
    }

    @Override
    protected Collection<Object> getChildObjects() {
        ArrayList<Object> keys = new ArrayList<Object>();
        // Variables is always added first, which ProcessNode relies on when it reads the node at
        // index 0.
        keys.add(KEY_VARIABLES);

        if (this.getObjectParent().isExternal()) {
            keys.add(KEY_MAPPINGS);
        }
        return keys;
    }

    @Override
    protected Node createChildNode(Object key) {
        Node node = null;
        if (key instanceof String) {
            String name = (String) key;
            switch (name) {
                case KEY_VARIABLES:
                    node = new VariablesNode(this.getObjectParent(), this.isSearchNode);
                    break;
                case KEY_MAPPINGS:
                    node = new MappingObjectsNode(this.getObjectParent(), this.isSearchNode);
                    break;
                // An unknown string key yields no node (null).
                default:
                    break;
            }
        } else {
            node = super.createChildNode(key);
        }
        return node;
    }
}
