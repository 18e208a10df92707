package org.dorvavik.core.communication.variables.importexport;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

import org.dorvavik.core.communication.variables.Variable;

/**
* This class represents a tree which consists of all the groups and their variables.
*
*/
@SuppressWarnings( {"nls", "serial"})
public class SelectedVariablesToImportTree extends JTree
{
    /**
     * Here the constructor takes all Variables which shall be imported as list and creates from them the tree.
     *
     * @param listOfVariables All variables which shall be imported.
     */
    public SelectedVariablesToImportTree(List<Variable> listOfVariables)
    {
        // Editing commits instead of cancelling when it is interrupted, for example by a change of
        // selection.
        this.setModel(new DefaultTreeModel(createWholeTreeNode(listOfVariables)));
        this.setEditable(true);
        this.setInvokesStopCellEditing(true);
    }

    // Keeps JTree's default model. Only the editing behaviour is set.
    public SelectedVariablesToImportTree()
    {
        this.setEditable(true);
        this.setInvokesStopCellEditing(true);
    }

    /**
     * All Groups and Variables which shall be imported will be added to the diverent Tree-Nodes.
     *
     * @param listOfVariables All variables which shall be imported.
     *
     * @return The diverent tree nodes.
     */
    private MutableTreeNode createWholeTreeNode(List<Variable> listOfVariables)
    {
        //Initial-Root-Group-Name "Groups"
        final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Groups");
        DefaultMutableTreeNode groupChild = null;
        DefaultMutableTreeNode VariableChild = null;
        // A TreeSet removes duplicate group names and sorts them, so each group appears once, in
        // alphabetical order. Within a group, variables keep their list order. A null or empty
        // list gives only the "Groups" root.
        final Set<String> groupNameSet = new TreeSet<String>();

        //Add all Group-Names from listOfVariables to an TreeSet group.
        if ((listOfVariables != null) && !listOfVariables.isEmpty())
        {
            for (final Variable var : listOfVariables)
            {
                groupNameSet.add(var.getGroupName());
            }
        }

        //Go through the group set and add all variables which belong to the actual group.
        for (final String groupName : groupNameSet)
        {
            // Each group rescans the whole list, so the work grows with groups times variables.
            final List<Variable> sameGroupVarList = new ArrayList<Variable>();
            groupChild = new DefaultMutableTreeNode(groupName);
            root.add(groupChild);

            //Add all variables which belong to the actual group.
            for (final Variable var : listOfVariables)
            {
                if (groupName.equals(var.getGroupName()))
                {
                    sameGroupVarList.add(var);
                }
            }

            //Add the variable to the actual group-node.
            for (final Variable var : sameGroupVarList)
            {
                VariableChild = new DefaultMutableTreeNode(var);
                groupChild.add(VariableChild);
            }
        }
        return root;
    }
}
