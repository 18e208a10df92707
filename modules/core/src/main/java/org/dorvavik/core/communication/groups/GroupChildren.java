package org.dorvavik.core.communication.groups;

import java.util.ArrayList;
import java.util.Collection;

import org.openide.nodes.Node;
import org.dorvavik.core.project.nodes.children.AbstractDDOChildren;

/**
 * Children factory creating a node for each group of the group manager.
 *
 */
public class GroupChildren extends AbstractDDOChildren {

    /** Local reference to manager */
    private GroupManager groupManager;

    /** Creates a new instance of GroupChildren */
    public GroupChildren(GroupManager groupManager, boolean isSearchNode) {
        // no reference object is passed since groups are not used locally by any node
        super(null, isSearchNode);
        // Required by getChildObjects; the manager supplies the group list.
        this.groupManager = groupManager;
    }

    @Override
    protected Collection<Object> getChildObjects() {
        // Get the list of objects and convert it to an ArrayList
        Collection<Group> allGroups = groupManager.getAllGroups();

        // The copy fixes the keys at this moment; later changes in the manager show only after the
        // children are updated again.
        return new ArrayList<Object>(allGroups);
    }

    @Override
    public void freeMemory() {
        super.freeMemory();
        // After this, getChildObjects has no manager, so the children must not be refreshed again.
        groupManager = null;
    }

    @Override
    protected Node createChildNode(Object key) {

        Node node;

        if (key instanceof Group) {
            // Group keys get a GroupNode with this factory's search flag; other keys use the
            // parent's nodes.
            node = new GroupNode((Group) key, isSearchNode);
        } else {
            node = super.createChildNode(key);
        }

        return node;
    }

}
