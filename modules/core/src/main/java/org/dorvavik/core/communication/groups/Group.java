/*
 * Holds one named group together with the tree nodes and DSVariable lists that belong to it, each
 * keyed by an integer owner ID. Owners are registered with addTreeNode and addDSVarList and
 * dropped with the matching remove methods; cleanUp calls cleanUp on every registered tree node
 * and then empties both maps. The group name is its identity: getName, toString and compareTo all
 * return or use it, and groups sort by name without regard to case. Whether a group can be renamed
 * depends on the constructor flag or on two reserved names. No datastore object is created, and
 * checkIsModified always reports false.
 */
package org.dorvavik.core.communication.groups;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.AbstractCommunicationObject;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.project.nodes.AbstractBaseNode;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.objects.DSAbstractCommunicationObject;
import org.dorvavik.datastorage.objects.communication.DSVariable;

/**
 * General purpose interesting Groups.
 *
 */
public class Group
        extends AbstractCommunicationObject
        implements Comparable<Group> {

    /**
     * Used by getName, toString, compareTo and the reserved-name checks in isGroupPredefined, so
     * it must not be null when those run.
     */
    private String                                                groupName;
    /**
     * At most one tree node per owner ID; addTreeNode with an existing ID replaces the earlier
     * node.
     */
    private HashMap<Integer, AbstractBaseNode<? extends ObjectPropertyInterface>> owner2treeNodeMap;
    /**
     * Lists are stored as passed in, so the list given to addDSVarList(Integer, ArrayList) is the
     * same list that later single-variable adds append to.
     */
    private HashMap<Integer, ArrayList<DSVariable>>                owner2DSVarListMap;
    /**
     * GroupDialog looks up the group with this exact name and moves the variables of deleted
     * groups into it.
     */
    public static final String                                    GROUP_COMMON = "Common";
    private boolean                                               isPredefined;

    /** Creates a new Group */
    public Group(DmProjekt projekt, String name) {
        // The two-argument form always makes a predefined group, which canBeRenamed then refuses.
        this(projekt, name, true);
    }

    public Group(DmProjekt projekt, String name, boolean isPredefined) {
        // by default group is our data manager project only
        super(projekt, null, null);

        this.groupName = name;
        owner2treeNodeMap = new HashMap<>();
        owner2DSVarListMap = new HashMap<>();
        this.isPredefined = isPredefined;
        setLoading(false);
    }

    public String getGroupName() {
        return groupName;
    }

    @Override
    public String getName() {
        return getGroupName();
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Returns null for an owner ID that has no entry.
     */
    public AbstractBaseNode<? extends ObjectPropertyInterface> getTreeNode(int ownerID) {
        AbstractBaseNode<? extends ObjectPropertyInterface> treeNode = null;
        if (owner2treeNodeMap.containsKey(ownerID)) {
            treeNode = owner2treeNodeMap.get(ownerID);
        }

        return treeNode;
    }

    public Collection<AbstractBaseNode<? extends ObjectPropertyInterface>> getAllTreeNodes() {
        // This is the live values view of the map, so later addTreeNode, removeTreeNode or cleanUp
        // calls change what a caller holding it sees.
        return owner2treeNodeMap.values();
    }

    public void addTreeNode(Integer ownerID,
            AbstractBaseNode<? extends ObjectPropertyInterface> treeNode) {
        owner2treeNodeMap.put(ownerID, treeNode);
    }

    public void updateNode(Integer ownerID) {
        // An owner ID with no node is ignored rather than failing.
        if (owner2treeNodeMap.containsKey(ownerID)) {
            AbstractBaseNode<? extends ObjectPropertyInterface> treeGroupNode = owner2treeNodeMap.get(
                    ownerID);
            treeGroupNode.updateNode();

        }


    }

    /**
     * Replaces any list already held for this owner.
     */
    public void addDSVarList(Integer ownerID, ArrayList<DSVariable> dsVarList) {
        owner2DSVarListMap.put(ownerID, dsVarList);
    }

    /**
     * Appends to the owner's existing list, or starts a new one-element list; for example, adding
     * v1 and then v2 for owner 5 leaves the list [v1, v2].
     */
    public void addDSVarList(Integer ownerID, DSVariable dsVariable) {
        ArrayList<DSVariable> dsVarList = new ArrayList<>();

        if (owner2DSVarListMap.containsKey(ownerID)) {
            dsVarList = owner2DSVarListMap.get(ownerID);
            dsVarList.add(dsVariable);
        } else {
            dsVarList.add(dsVariable);
            owner2DSVarListMap.put(ownerID, dsVarList);

        }
    }

    public void clearDSVarList() {
        owner2DSVarListMap.clear();
    }

    @Override
    public void cleanUp() {
        // Each node is cleaned up before the map is cleared, so every registered node gets exactly
        // one cleanUp call here.
        if (owner2treeNodeMap != null) {
            for (AbstractBaseNode<? extends ObjectPropertyInterface> currentNode : owner2treeNodeMap.values()) {
                currentNode.cleanUp();
            }

            owner2treeNodeMap.clear();
        }

        if (owner2DSVarListMap != null) {
            owner2DSVarListMap.clear();
        }
    }

    public void removeTreeNode(Integer ownerID) {
        owner2treeNodeMap.remove(ownerID);
    }

    public void removeDSVarList(Integer ownerID) {
        owner2DSVarListMap.remove(ownerID);
    }

    /**
     *
     * @return true if this group was created as predefined or is one of the built-in
     *         dummy variable or constant groups
     */
    public boolean isGroupPredefined() {
        // The reserved-name checks are exact and case-sensitive, so a group named "constants" does
        // not count as predefined unless its flag is set.
        return isPredefined || groupName.equals("Dummy Variables") ||
                groupName.equals("Constants");
    }

    public boolean canBeRenamed() {

        return !isGroupPredefined();

    }

    @Override
    public String toString() {
        return groupName;
    }

    /**
     * Compares Alphabetically
     */
    @Override
    public int compareTo(Group group) {
        // Names that differ only in case, such as "alpha" and "Alpha", compare as 0.
        return getGroupName().compareToIgnoreCase(group.getGroupName());
    }

    public ICommunicationHandler getCommunicationManager() {
        return project.getCommManager();
    }

    @Override
    protected DSAbstractCommunicationObject createDSObject() {
        // Returns null, so a group has no backing datastore object.
        return null;
    }

    @Override
    public boolean checkIsModified() {
        return false;
    }

    @Override
    public void setModified(boolean isModified) {
        // Maps the boolean onto the two ModifiedType values, true to Modified and false to None.
        if (isModified) {
            setModified(BaseObject.ModifiedType.Modified);
        } else {
            setModified(BaseObject.ModifiedType.None);
        }
    }

    public BaseObject.ModifiedType checkIsModified(Integer ownerID) {

        // Returns None for every owner ID; the argument is not read.
        BaseObject.ModifiedType mod = BaseObject.ModifiedType.None;

        return mod;
    }
}
