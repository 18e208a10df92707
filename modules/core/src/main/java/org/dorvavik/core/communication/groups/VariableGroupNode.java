/*
 * Tree node for one group as seen under a single owner; its children are only that owner's
 * variables in the group. When built, the node registers itself with the group under the owner's
 * ID, and it unregisters on destroy. Its icon and HTML label show whether any of the owner's
 * variables in the group carries a warning, and whether the group is modified for that owner.
 * Renaming uses the same checks as GroupNode but passes the owner to the variable handler.
 */
package org.dorvavik.core.communication.groups;

import java.awt.Image;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JOptionPane;

import org.openide.actions.PasteAction;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.Owner;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.communication.variables.handler.VariableHandler;
import org.dorvavik.core.project.nodes.CommunicationBaseNode;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * This represents a group node which will show all the Variables that belong to a group in the treeview.
 * 
 * 
 */
public class VariableGroupNode extends CommunicationBaseNode<Group> implements Cloneable
{
    private static final ResourceBundle BUNDLE = NbBundle.getBundle("org/dorvavik/core/communication/groups/Bundle");
    private Owner owner;
	/**
	 * The flag stays false while the superclass constructor runs, so a name set during
	 * construction skips the checks.
	 */
	private boolean isInitialized = false;

    public VariableGroupNode(Group group, Owner owner, boolean isSearchNode)
    {
        super(new GroupVariablesChildren(group, owner, isSearchNode), group.getParentProject().getLookup(), group, isSearchNode);
        this.owner = owner;
        // owner must be non-null, because its ID is read here and again in destroy,
        // getGroupWarning and getGroupModified.
        group.addTreeNode(owner.getID(), this);
        isInitialized = true;
    }

    @Override
    protected VariableGroupNode clone()
            throws CloneNotSupportedException {
        // The clone is a new node over the same group and owner, so its constructor also registers
        // it with the group under that owner's ID.
        return new VariableGroupNode(containerObject, owner, isSearchNode);
    }
    
    @Override
	protected void setTreeNode(Group object) {  
		// do nothing. Treenode setup already done in the constructor
	}
    
    @Override
    public void cleanUp()
    {
        super.cleanUp();
        owner = null;
    }

    @Override
    public boolean canRename()
    {
        return containerObject.canBeRenamed();
    }

    @Override
    public Image getIcon(int type)
    {
        Image image = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Variable_Group);
        // A warning on any of the owner's variables in this group swaps in the attention icon.
        if(getGroupWarning() != BaseObject.WarningType.None)
        {
            image = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Attention);
        }
        return image;
    }

	@Override
	public void setName(String newName) {
		if (!isInitialized) {
			super.setName(newName);
		} else {
			String strNewName = newName.trim();
            ICommunicationHandler commManager = containerObject.getCommunicationManager();

            // These are the same checks as in GroupNode. The trimmed length must be 1 to 255, only
            // digits, letters, '@', space and underscore are allowed, and the name must not match
            // an existing group ignoring case.
            if ((strNewName.length() == 0)
                    || (strNewName.length() > 255)) {
                JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(),
                        "Group name length should be between 1 to 255", //$NON-NLS-1$
                        BUNDLE.getString("Enter_Valid_Characters"),
                        JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                return;
            }

            if (!strNewName.matches("[0-9A-Za-z@ _]+")) {
                JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(),
                        BUNDLE.getString("Group_Name_Characters_Are_Not_Valid"),
                        BUNDLE.getString("Enter_Valid_Characters"),
                        JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                return;
            }

            if (commManager.getVariableHandler().getGroupManager().existsGroupName(strNewName)) {
                JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(),
                        BUNDLE.getString("Group_Name_Already_Exists"),
                        BUNDLE.getString("Enter_Unique_Group_Name"),
                        JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                return;
            }

            // Unlike GroupNode, this passes the owner to renameGroup. The node's name changes only
            // if the handler reports success.
            boolean renameOK = this.dmProjekt.getCommManager().
                    getVariableHandler().renameGroup(containerObject.getGroupName(), newName, owner);
            if (renameOK) {
                super.setName(newName);
            }
		}
	}

    @Override
    public void destroy() throws IOException
    {
        super.destroy();
		// After the base destroy runs, the node is removed from the group's per-owner registry and
		// from its notify listeners.
		containerObject.removeTreeNode(owner.getID());
		containerObject.removeNodeNotifyListener(this);
    }

	@Override
    public void childrenChanged() {
		((GroupVariablesChildren) getChildren()).updateChildren();
	}

	@Override
	public String getDisplayName() {
		// The empty string keeps the label valid when no group is attached.
		String displayName = ""; //$NON-NLS-1$
		if (containerObject != null) {
			displayName = containerObject.getGroupName();
        }
		return displayName;
	}
	
	@Override
	public String getHtmlDisplayName() {
		return super.getHtmlDisplayName(getDisplayName(), true, getGroupWarning(), getGroupModified());
	}

	private BaseObject.WarningType getGroupWarning() {
		// Returns the warning of the first variable, in handler order, whose warning is not None.
		// If the manager or handler is missing, or no variable has a warning, the result stays
		// None. For example, variables with warnings None, X, Y give X.
		BaseObject.WarningType warning = BaseObject.WarningType.None;
		if (containerObject != null && containerObject.getCommManager() != null
				&& containerObject.getCommManager().getVariableHandler() != null) {
			VariableHandler varHandler = containerObject.getCommManager().getVariableHandler();

			for (Variable var : varHandler.getAllVariablesForGroupAndOwner(containerObject.getGroupName(), owner.getID())) {
				if (var.getWarningType() != BaseObject.WarningType.None) {
					warning = var.getWarningType();
					break;
				}
			}
		}
		return warning;
	}
	
	private BaseObject.ModifiedType getGroupModified() {
		// The modified state is checked per owner ID; with no group attached, the result is None.
		return containerObject != null ? containerObject.checkIsModified(owner.getID()) : BaseObject.ModifiedType.None;
	}

	public void fireChildrenChanged() {
		childrenChanged();		
	}
	
	@Override
    public Action[] getActions(boolean context) {
		ArrayList<Action> actionList = new ArrayList<Action>();
		
		// Paste is listed first, ahead of the base node's actions.
		actionList.add(SystemAction.get(PasteAction.class));
		actionList.addAll(Arrays.asList(super.getActions(context)));
		
		return actionList.toArray(new Action[actionList.size()]);
	}

	@Override
	public void refreshProperties() {
	}

	private Owner[] getOwnersOfaGroup(String groupName) {
		// The HashSet keeps each owner once, however many of its variables are in the group. The
		// order of the returned array is not defined.
		Set<Owner> ownerSet = new HashSet<Owner>();
		ICommunicationHandler commManager = containerObject.getCommunicationManager();
		for (Variable variable : commManager.getVariableHandler().getAllVariablesForGroup(containerObject.getGroupName())) {
			ownerSet.add(variable.getOwner());
		}
		return ownerSet.toArray(new Owner[ownerSet.size()]);
	}
}
