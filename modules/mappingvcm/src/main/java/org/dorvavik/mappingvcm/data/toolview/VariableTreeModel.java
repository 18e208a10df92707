/*
 * Holds the variables of a project as a two-level Swing tree model: the root is a group item for
 * the project, its children are one group item per variable group in sorted order, and each
 * group's children are the variables of that group. populateMaps rebuilds every index at once from
 * an array of variables, optionally placing stored constant variables first, and then tells the
 * registered listener that the whole structure changed. The tree methods resolve a group node to
 * its variables through the group-name map. The query methods use the owner-to-group map for
 * per-owner and per-group lookups. addConstants must run before populateMaps for constants to
 * appear.
 */
package org.dorvavik.mappingvcm.data.toolview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeMap;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.variables.Variable;

public class VariableTreeModel implements TreeModel {

	/**
	 * Every variable in insertion order, constants first; getAllVariables hands out this list
	 * itself.
	 */
	private ArrayList<Variable> allVars;

	/**
	 * Name index; a later variable with the same name replaces the earlier one here, while both
	 * stay in the group lists and in allVars.
	 */
	private TreeMap<String, Variable> nameVariableMap;
	/**
	 * Group name to its variables in insertion order; the tree reads a group node's children from
	 * here.
	 */
	private TreeMap<String, ArrayList<Variable>> groupToVariabelMap;
	/**
	 * Owner name to the distinct group names it has variables in, in order of first appearance;
	 * constants are never entered here.
	 */
	private TreeMap<String, ArrayList<String>> OwnerToGroupMap;
	/**
	 * The root's children, one item per distinct group name, sorted after each rebuild so that
	 * index lookups from the tree match.
	 */
	private ArrayList<GroupItemVCM> groupVars;
	/**
	 * Root node; the tree methods recognise it by identity, so a group that shares the project's
	 * name is still treated as a group.
	 */
	private final GroupItemVCM projectName;
	private Variable selectedVariable;
	/**
	 * Built once by addConstants and reused on every later rebuild.
	 */
	private ArrayList<Variable> constVariables;
	/**
	 * Set by addConstants; read only by populateMaps.
	 */
	private boolean addConstants;

	/**
	 * Only one listener is kept; a second registration replaces the first.
	 */
	private TreeModelListener listner;

	/**
	 * The tree data model for the variable tree-view
	 *
	 * @param projectName the name of the active project
	 */
	public VariableTreeModel(String projectName) {
		this.projectName = new GroupItemVCM(projectName, "", "");
		init();
	}

	private void init() {
		this.nameVariableMap = new TreeMap<>();
		this.groupToVariabelMap = new TreeMap<>();
		this.OwnerToGroupMap = new TreeMap<>();
		this.groupVars = new ArrayList<GroupItemVCM>();
		this.allVars = new ArrayList<Variable>();
		addConstants = false;
	}

	/**
	 * Clears and refills all indexes from the given array. Constants come first when enabled. Each
	 * variable is then added to the name map, to its group list (creating the group item on first
	 * sight), to allVars and to its owner's group list. Example: variables a(group G1, owner O),
	 * b(G2, O), c(G1, P) give groups [G1, G2], G1 -> [a, c], O -> [G1, G2], P -> [G1].
	 */
	public void populateMaps(Variable[] variables) {
		if (this.nameVariableMap != null) {
			this.nameVariableMap.clear();
		} else {
			this.nameVariableMap = new TreeMap<String, Variable>();
		}

		if (this.groupToVariabelMap != null) {
			this.groupToVariabelMap.clear();
			this.OwnerToGroupMap.clear();
			this.groupVars.clear();
			this.allVars.clear();
		} else {
			this.groupToVariabelMap = new TreeMap<String, ArrayList<Variable>>();
			this.OwnerToGroupMap = new TreeMap<String, ArrayList<String>>();
			this.groupVars = new ArrayList<GroupItemVCM>();
		}

		// With a null array the maps stay empty and no tree event is sent.
		if (variables != null) {
			// Add the Constant variable as group items, if necessary ...
			if (addConstants) {
				// Constants get groups and entries like other variables but no owner entry, so
				// owner queries leave them out.
				for (Variable constVar : constVariables) {
					this.nameVariableMap.put(constVar.getName(), constVar);
					if (!this.groupToVariabelMap.containsKey(constVar.getGroupName())) {
						// New group variable ...
						GroupItemVCM constOwnerGroup = new GroupItemVCM(constVar.getGroupName(), "", "");
						ArrayList<Variable> ownerVarList = new ArrayList<Variable>();
						ownerVarList.add(constVar);

						this.groupToVariabelMap.put(constVar.getGroupName(), ownerVarList);
						this.groupVars.add(constOwnerGroup);
					} else {
						this.groupToVariabelMap.get(constVar.getGroupName()).add(constVar);
					}
					this.allVars.add(constVar);
				}
			}

			// Add the "real" group variable
			for (Variable var : variables) {
				this.nameVariableMap.put(var.getName(), var);

				if (!this.groupToVariabelMap.containsKey(var.getGroupName())) {
					// New group variable ...
					GroupItemVCM ownerVar = new GroupItemVCM(var.getGroupName(), "", "");
					ArrayList<Variable> ownerVarList = new ArrayList<Variable>();
					ownerVarList.add(var);

					this.groupToVariabelMap.put(var.getGroupName(), ownerVarList);
					this.groupVars.add(ownerVar);
				} else {
					this.groupToVariabelMap.get(var.getGroupName()).add(var);
				}
				this.allVars.add(var);

				// Each group name is stored once per owner, even when many variables of that owner
				// share it.
				if (!this.OwnerToGroupMap.containsKey(var.getOwnerName())) {
					ArrayList<String> groupList = new ArrayList<String>();
					groupList.add(var.getGroupName());
					this.OwnerToGroupMap.put(var.getOwnerName(), groupList);
				} else {
					ArrayList<String> groupList = this.OwnerToGroupMap.get(var.getOwnerName());
					if (!groupList.contains(var.getGroupName())) {
						this.OwnerToGroupMap.get(var.getOwnerName()).add(var.getGroupName());
					}
				}
			}
		}

		if (variables != null) {
			// Sort the group list ...
			Collections.sort(groupVars);
			updateTree();
		}
	}

	/**
	 * Reports the whole tree below the root as changed, which makes the view reread it; a listener
	 * is expected to be registered by then.
	 */
	private void updateTree() {
		Object betroffeneNodes[] = new Object[1];
		betroffeneNodes[0] = projectName;

		TreeModelEvent event = new TreeModelEvent(this, betroffeneNodes);
		this.listner.treeStructureChanged(event);
	}

	@Override
	public void addTreeModelListener(TreeModelListener l) {
		this.listner = l;
	}

	/**
	 * Root children come from the sorted group list, and a group's children come from the variable
	 * list found by the group item's name. Any other node, such as a Variable, yields null.
	 */
	@Override
	public Object getChild(Object parent, int index) {
		Object returnVar = null;

		if (parent instanceof GroupItemVCM) {
			GroupItemVCM parentVar = (GroupItemVCM) parent;
			if (parentVar == projectName) {
				returnVar = this.groupVars.get(index);
			} else {
				String ownerNameToFind = parentVar.getName();
				ArrayList<Variable> childVarsOfParent = this.groupToVariabelMap.get(ownerNameToFind);
				returnVar = childVarsOfParent.get(index);
			}
		}
		return returnVar;
	}

	/**
	 * Variables and other non-group nodes have no children, so they report zero.
	 */
	@Override
	public int getChildCount(Object parent) {
		int childCount = 0;
		if (parent instanceof GroupItemVCM) {
			GroupItemVCM parentVar = (GroupItemVCM) parent;
			if (parentVar == projectName) {
				childCount = this.groupVars.size();
			} else {
				String ownerNameToFind = parentVar.getName();
				ArrayList<Variable> childVarsOfParent = this.groupToVariabelMap.get(ownerNameToFind);
				childCount = childVarsOfParent.size();
			}
		}
		return childCount;
	}

	/**
	 * Returns -1 when the child is not in the parent's list or the parent is not a group item.
	 */
	@Override
	public int getIndexOfChild(Object parent, Object child) {
		int childIndex = -1;
		if (parent instanceof GroupItemVCM) {
			GroupItemVCM parentVar = (GroupItemVCM) parent;
			if (parentVar == projectName) {
				GroupItemVCM childVar = (GroupItemVCM) child;
				childIndex = this.groupVars.indexOf(childVar);
			} else {
				String ownerNameToFind = parentVar.getName();
				Variable childVar = (Variable) child;

				ArrayList<Variable> childVarsOfParent = this.groupToVariabelMap.get(ownerNameToFind);

				// Search the position of the child var ...
				childIndex = childVarsOfParent.indexOf(childVar);

			}
		}
		return childIndex;
	}

	@Override
	public Object getRoot() {
		return this.projectName;
	}

	/**
	 * Only group items can have children; a group item counts as a leaf only if no variable list
	 * is stored under its name.
	 */
	@Override
	public boolean isLeaf(Object node) {
		boolean isLeaf = true;

		if (node instanceof GroupItemVCM) {
			GroupItemVCM variable = (GroupItemVCM) node;
			if (variable == projectName) {
				isLeaf = false;
			} else {
				String ownerNameToFind = variable.getName();
				isLeaf = !this.groupToVariabelMap.containsKey(ownerNameToFind);
			}
		}

		return isLeaf;
	}

	public void setSelectedVariable(Variable var) {
		this.selectedVariable = var;
	}

	public Variable getSelectedVariable() {
		return this.selectedVariable;
	}

	@Override
	public void removeTreeModelListener(TreeModelListener l) {
		this.listner = null;
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
		// Currently not implemented
	}

        /**
         * Adds thew constants according to the variables defined by the
         * communication protocol to the sammelvariable list.
         *
         * @param comm Connection of the configured communication protocol
         * @param addConstants TRUE - add constants to Variable-tree
         */
        public void addConstants(ICommunicationHandler comm, boolean addConstants) {
		// Creates five constants, with the arguments 1, 8, 16, 24 and 32, on the first call that
		// asks for them. Later calls only switch the flag, and the new setting shows only after
		// the next populateMaps.
		if (this.constVariables == null && addConstants) {
			this.constVariables = new ArrayList<Variable>();

			Variable constVar = Variable.createConstant(comm.getParentProjekt(), 1);
			this.constVariables.add(constVar);

			constVar = Variable.createConstant(comm.getParentProjekt(), 8);
			this.constVariables.add(constVar);

			constVar = Variable.createConstant(comm.getParentProjekt(), 16);
			this.constVariables.add(constVar);

			constVar = Variable.createConstant(comm.getParentProjekt(), 24);
			this.constVariables.add(constVar);

			constVar = Variable.createConstant(comm.getParentProjekt(), 32);
			this.constVariables.add(constVar);
                    }
		this.addConstants = addConstants;
        }

	/**
	 * Returns the live list, so its contents change on each rebuild or clear.
	 */
	public ArrayList<Variable> getAllVariables() {
		return this.allVars;
	}

	/**
	 * Owner names come out in the TreeMap's ascending key order; the array is empty until
	 * populateMaps has run with a non-empty array.
	 */
	public String[] getAllOwners() {
		String[] ownerList = new String[0];
		if (this.OwnerToGroupMap != null) {
			ownerList = new String[this.OwnerToGroupMap.size()];
			ownerList = this.OwnerToGroupMap.keySet().toArray(new String[0]);
		}
		return ownerList;
	}

	/**
	 * Group names in ascending key order, the constants' groups included.
	 */
	public String[] getAllGroups() {
		String[] groupList = new String[0];
		if (this.groupToVariabelMap != null) {
			groupList = new String[this.groupToVariabelMap.size()];
			groupList = this.groupToVariabelMap.keySet().toArray(new String[0]);
		}
		return groupList;
	}

	/**
	 * Returns the model's own list for a known owner and a new empty list otherwise.
	 */
	public ArrayList<String> getAllGroupsForOwner(String owner) {
		ArrayList<String> groupList = new ArrayList<String>();
		if (this.OwnerToGroupMap != null) {

			if (this.OwnerToGroupMap.containsKey(owner)) {
				groupList = this.OwnerToGroupMap.get(owner);
			}

			for (String s : groupList) {
			}

		}
		return groupList;
	}

	/**
	 * An empty owner selects every variable of the group; any other owner keeps only the variables
	 * whose owner name equals it. Example: group G holding x(owner A), y(B), z(A) with owner "A"
	 * gives [x, z]. The result is always a new list.
	 */
	public ArrayList<Variable> getAllVariablesForGroup(String group, String owner) {
		ArrayList<Variable> variableList = new ArrayList<Variable>();

		boolean getAllVariables = false;
		if (owner.isEmpty()) {
			getAllVariables = true;
		}

		if (groupToVariabelMap != null && groupToVariabelMap.containsKey(group)) {

			if (getAllVariables) {
				variableList.addAll(groupToVariabelMap.get(group));
			} else {
				for (Variable var : groupToVariabelMap.get(group)) {
					if (var.getOwnerName().equals(owner)) {
						variableList.add(var);
					}
				}
			}
		}
		return variableList;
	}

	/**
	 * Unlike getAllVariablesForGroup, this returns the stored group list itself when the group
	 * exists.
	 */
	public ArrayList<Variable> getVariableArrayForGroup(String group) {
		ArrayList<Variable> variableList = new ArrayList<Variable>();
		if (groupToVariabelMap != null && groupToVariabelMap.containsKey(group)) {
			variableList = groupToVariabelMap.get(group);
		}
		return variableList;
	}

	/**
	 * Collects group by group in the owner's group order, filtering by owner, so each of the
	 * owner's variables appears once.
	 */
	public ArrayList<Variable> getAllVariablesForOwner(String owner) {
		ArrayList<Variable> variableList = new ArrayList<Variable>();

		if (OwnerToGroupMap != null && OwnerToGroupMap.containsKey(owner)) {
			ArrayList<String> groupList = this.OwnerToGroupMap.get(owner);
			for (String group : groupList) {
				variableList.addAll(getAllVariablesForGroup(group, owner));
			}
		}
		return variableList;
	}

	/**
	 * Empties every index but keeps the constants and the flag, then reports the change so the
	 * view shows only the root.
	 */
	public void clearVariables() {
		this.nameVariableMap.clear();
		this.groupToVariabelMap.clear();
		this.OwnerToGroupMap.clear();
		this.groupVars.clear();
		this.allVars.clear();
		updateTree();
	}

	/**
	 * Joins the names of the variable's mapping objects that match the direction: RX_Mapping
	 * selects receive mappings, and any other status selects transmit mappings. Names follow the
	 * iteration order of the variable's mapping map; with receive objects A and B the result is
	 * "A, B", and with none it is an empty string.
	 */
	public String getMappingObjectNamesForVariable(Variable var, AbstractMappingObject.MappingStatus mappingStatus) {
		String mappingObjects = "";

                boolean receiveMapping = mappingStatus == AbstractMappingObject.MappingStatus.RX_Mapping;

		int index = 0;

                for(AbstractMappingObject mappingObject : var.getMappingObjects().values()) {
                    boolean foundMapping = false;

                    if(receiveMapping && mappingObject.isReceiveMapping()
                            || !receiveMapping && mappingObject.isTransmitMapping()) {
                        foundMapping = true;
                    }

                    if(foundMapping) {
                        // index only marks whether a name was already written, so no separator
                        // comes before the first name.
                        if (index == 0) {
                            mappingObjects += (mappingObject.getName());
                            index++;
                        } else {
                            mappingObjects += (", " + mappingObject.getName());
                        }
                    }
                }

		return mappingObjects;
	}
}
