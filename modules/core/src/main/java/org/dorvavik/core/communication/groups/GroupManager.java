package org.dorvavik.core.communication.groups;

import java.util.ArrayList;
import java.util.Collections;

import org.netbeans.api.project.Project;
import org.dorvavik.core.communication.Owner;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.project.projekt.DmProjekt;

/**
 * This class stores and manages the groups for a Communication Handler.
 *
 */
public class GroupManager
{
    public ArrayList<Group> groups; //contains all groups
    private DmProjekt project;

    /**
     * Always creates the "Common" group, so a new manager never has an empty list.
     */
    public GroupManager(DmProjekt projekt)
    {
        // Must be assigned before addGroup below, because every new Group is built with this
        // project.
        this.project = projekt;
        groups = new ArrayList<>();
        // "Common" is added as not predefined, so GroupNode protects it by its name instead of by
        // this flag.
        addGroup("Common", false);
    }

    /**
     * Removes the group with the given name from the list.
     * The group needs to be checkd if it's predefined or not, the predefined groups
     * cannot be deleted.
     *
     * @param name
     * @return true if removed
     */
    public boolean removeGroup(String name)
    {
        boolean removed = false;

        // Only the first exact, case-sensitive, non-predefined match is removed. A predefined
        // group with the same name is skipped and the search goes on.
        for (Group g : groups)
        {
            if (g.getGroupName().equals(name) && !g.isGroupPredefined())
            {

                removed = removeGroup(g);
                // the list was modified, so the iteration must stop here
                break;
            }
        }
        return removed;
    }

    /**
     *
     * Removes the group from the list (if not predefined) and updates the tree.
     *
     * @param group
     * @return  true if removed
     */
    public boolean removeGroup(Group group)
    {
        boolean removed = false;
        if (group != null && !group.isGroupPredefined())
        {
            // The owner trees are refreshed whenever the group passes the predefined check, even
            // when it was not in the list.
            removed = groups.remove(group);
            //Refresh the tree of every owner
            final ICommunicationHandler comm = project.getCommManager();            
            for (Owner arrOwner : comm.getAllOwners()) {				
				arrOwner.fireChildrenChanged();
			}
        }

        return removed;
    }

    public void cleanUp()
    {
        if (groups != null)
        {
            for (Group currentGroup : groups)
            {
                currentGroup.cleanUp();
            }

            groups.clear();
        }

        project = null;
    }

    public void moveVariableTo(Group destGroup)
    {
    }

    /**
     * Returns the existing group when the name is already present, so names stay unique. In that
     * case the isPredefined argument is ignored.
     */
    public final Group addGroup(String groupName, boolean isPredefined)
    {
        Group addedGroup = getGroup(groupName);

        if (addedGroup == null)
        {
            final Group group = new Group(project, groupName, isPredefined);            
            groups.add(group);
            addedGroup = group;
        }

        return addedGroup;
    }
    /**
     * Exact, case-sensitive comparison, unlike existsGroupName.
     */
    public boolean ifGroupNameUnique(String name){
        boolean unique = true;
        for (Group group : groups) {
            if(group.getGroupName().equals(name)){
                unique = false;
                break;
            }
        }
        return unique;
    }

    public ArrayList<Group> getAllGroups()
    {
        // Sorts the live list in place and returns it, so callers share and can modify the
        // manager's list. Groups must be mutually comparable.
        Collections.sort(groups);
        return groups;
    }
    
    /**
     * Keeps only non-predefined groups, in the sorted order from getAllGroups.
     */
    public ArrayList<Group> getAllUserDefinedGroups()
    {
    	ArrayList<Group> userDefinedGroups = new ArrayList<Group>();
        for (Group grp : getAllGroups()) {
			if(!grp.isGroupPredefined())
			{
				userDefinedGroups.add(grp);
			}
		}
    	
    	return userDefinedGroups;
    	
    }

    public Project getProject()
    {
        return project;
    }

    /**
     * Returns the group with the given name. If the group is not found, return null.
     * @param groupName
     * @return
     */
    public Group getGroup(String groupName)
    {
        Group group = null;

        // Returns the first exact, case-sensitive match, or null when there is none.
        for (Group group1 : groups)
        {
            if (group1.getGroupName().equals(groupName))
            {
                group = group1;
                break;
            }
        }

        return group;
    }

    /**
     * Check if group name is already existing
     * @param strGroupName Name of group to be checked
     * @return true if exists.
     */
    public boolean existsGroupName(String strGroupName)
    {
        // Case-insensitive and based on getName rather than getGroupName. Every group is scanned,
        // with no early exit.
        boolean isGroupExist = false;
        for (Group group : groups)
        {
            if (group.getName().equalsIgnoreCase(strGroupName))
            {
                isGroupExist = true;
            }
        }

        return isGroupExist;
    }

    
}
