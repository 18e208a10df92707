package org.dorvavik.core.project.nodes;

import java.util.ArrayList;
import java.util.Collection;

import org.openide.nodes.Node;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.project.nodes.children.AbstractDDOChildren;
import org.dorvavik.core.project.projektdata.DmSoftkeyLevel;
import org.dorvavik.core.project.projektdata.SoftkeyReference;

/**
 * Children of a softkey level. Softkey references become SoftkeyNodes, and every other non-null
 * key goes to the base class.
 */
class SoftkeyLevelChildren extends AbstractDDOChildren {

    /**
     * Child objects
     */
    private Collection<ContainerObject> childrenObject;

    /**
     * Default constructor
     * @param dmSoftkeyLevel softkey level
     * @param isSearchNode whether search node or not
     */
    public SoftkeyLevelChildren(DmSoftkeyLevel dmSoftkeyLevel, boolean isSearchNode) {
        super(dmSoftkeyLevel, isSearchNode);
    }

    /**
     * Gets the parent of this object
     * @return the parent of this object
     */
    @Override
    public DmSoftkeyLevel getObjectParent() {
        return (DmSoftkeyLevel) parent;
    }

    /**
     * Gets a collection of all child objects.
     *
     * @return Collection
     */
    @Override
    protected Collection getChildObjects() {
        // The returned list is a copy, so later changes to the level's own collection do not alter
        // this key list.
        childrenObject = getObjectParent().getChildObjects();
        return new ArrayList<>(childrenObject);
    }

    /**
     * Frees the memory of the children node by releasing and cleaning up the
     * ContainerObjects.
     */
    @Override
    public void freeMemory() {
        super.freeMemory();
        // The reference is dropped only after the base class has done its cleanup.
        childrenObject = null;
    }

    /**
     * Create node to the child specified by the key
     * @param key Object key
     * @return node if successful, otherwise null of children node
     */
    @Override
    protected Node[] createNodes(Object key) {
        Node node = null;

        if (key != null) {
            if (key instanceof SoftkeyReference) {
                node =  new SoftkeyNode((SoftkeyReference) key, isSearchNode);
                return new Node[] {node};
            }
        }
        else{
            // A null key produces null, meaning no nodes.
            return null;
        }

        return super.createNodes(key);
    }
}
