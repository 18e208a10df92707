/*
 * Shows wizard variables in a tree under a root labelled 'Groups', with one child per distinct
 * group name, sorted by natural string order, and each variable as a leaf in list order. The model
 * is built only by the list constructor; setListOfVariables only stores the list and does not
 * rebuild the tree.
 */
package org.dorvavik.core.communication.variables.importexport;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

import org.dorvavik.core.communication.dataImport.wizard.data.WizardVariable;

public class VariableImportTree extends JTree
{

	private List<WizardVariable> listOfVariables;
	
	/**
	 * The constructor
	 * @param listOfVariables
	 */
	public VariableImportTree(List<WizardVariable> listOfVariables)
	{
		this.listOfVariables = listOfVariables;
		setModel(new DefaultTreeModel(this.createTreeNode(listOfVariables)));
	}
	
	/**
	 * The constructor
	 */
	public VariableImportTree()
	{
		
	}
	
	/**
	 * Get list of variables
	 * @return
	 */
	public List<WizardVariable> getListOfVariables()
	{
		return listOfVariables;
	}

	/**
	 * Set list of variables
	 * @param listOfVariables
	 */
	public void setListOfVariables(List<WizardVariable> listOfVariables)
	{
		this.listOfVariables = listOfVariables;
	}

	/**
	 * This method generates tree nodes
	 * @param listOfVariables
	 * @return
	 */
	private MutableTreeNode createTreeNode(List<WizardVariable> listOfVariables)
	{
		// Also replaces the stored list.
		this.listOfVariables = listOfVariables;
		DefaultMutableTreeNode	root = new DefaultMutableTreeNode("Groups");
		// TreeSet drops duplicate group names and sorts them; a null group name would make it
		// throw NullPointerException.
		Set<String> 	groupNameSet = new TreeSet<String>();
		
		// A null or empty list gives a root with no children.
		if(listOfVariables != null && !listOfVariables.isEmpty())
		{
			for (WizardVariable var : listOfVariables)
			{
				groupNameSet.add(var.getCommunicationObject().getGroupName());
			}
		}
			
		DefaultMutableTreeNode groupChild = null;
		DefaultMutableTreeNode VariableChild = null;

		for(String groupName : groupNameSet)
		{
			List<WizardVariable> sameGroupVarList = new ArrayList<WizardVariable>();
			groupChild = new DefaultMutableTreeNode(groupName);
			root.add(groupChild);
			
			// The whole list is scanned again for each group, so variables keep their list order:
			// group names B, A, B give A with one leaf, then B with two.
			for (WizardVariable var : listOfVariables)
			{
				if(groupName.equals(var.getCommunicationObject().getGroupName()))
				{
					sameGroupVarList.add(var);
				}
			}

			for(WizardVariable var : sameGroupVarList)
			{
				// The node's user object is the variable itself, so JTree labels the leaf with its
				// toString text.
				VariableChild = new DefaultMutableTreeNode(var);
				groupChild.add(VariableChild);
			}
		}
		
		return root;
	}
}
