/*
 * Supplies the children of a group node: the variables of one group, each wrapped in a
 * VariableNode. It lists them either for a single owner or, when no owner is given, across all
 * owners.
 */
package org.dorvavik.core.communication.groups;

import java.util.ArrayList;
import java.util.Collection;

import org.openide.nodes.Node;
import org.dorvavik.core.communication.Owner;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.communication.variables.VariableNode;
import org.dorvavik.core.project.nodes.children.AbstractDDOChildren;

public class GroupVariablesChildren extends AbstractDDOChildren
{
    private ICommunicationHandler commMgr;
    private Group group;
	private Owner owner;

	public GroupVariablesChildren(Group group, Owner owner, boolean isSearchNode) {
		super(null, isSearchNode);
		this.group = group;
		this.owner = owner;
		// The communication manager is cached once from the group's project. freeMemory clears it
		// along with the group and owner, so getChildObjects must not run after that.
		commMgr = group.getParentProject().getCommManager();
	}
	
	@Override
    protected boolean showSearchPropertyResults() {
        return false;
    }
	
    public GroupVariablesChildren(Group group, boolean isSearchNode)
    {
    	this(group, null, isSearchNode);
    }

    @Override
    public void freeMemory()
    {
        super.freeMemory();
        commMgr = null;
        group = null;
        owner = null;
    }

	@Override
	protected Node createChildNode(Object key) {
		Node node;
		// Variables become VariableNodes that carry the same search-node flag. Any other key falls
		// back to the base class.
		if (key instanceof Variable) {
			node = new VariableNode((Variable) key, isSearchNode);
		} else {
			node = super.createChildNode(key);
		}
		return node;
	}

	@Override
    protected Collection<Object> getChildObjects() {
        ArrayList<Object> variables = new ArrayList<>();
        // A null owner selects the all-owners query, which GroupNode relies on. A set owner
        // narrows the list to variables with that owner's ID.
        if (owner != null) {
            variables.addAll(commMgr.getVariableHandler().getAllVariablesForGroupAndOwner(group.getGroupName(), owner.getID()));
        } else {
            variables.addAll(commMgr.getVariableHandler().getAllVariablesForGroup(group.getGroupName()));
        }

        return variables;
    }
}
