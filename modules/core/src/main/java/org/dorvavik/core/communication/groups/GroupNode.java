/*
 * Tree node for one variable group whose children are the group's variables across every owner,
 * because GroupVariablesChildren is built here with no owner filter. It keeps fixed groups from
 * being deleted or renamed, and it checks a new name before handing the rename to the variable
 * handler. It accepts variable nodes that are dragged or cut from another group. It moves them by
 * changing the variable's group name and then refreshing both the old and the new parent node.
 */
package org.dorvavik.core.communication.groups;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.openide.nodes.Node;
import org.openide.nodes.NodeTransfer;
import org.openide.util.NbBundle;
import org.openide.util.datatransfer.PasteType;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.communication.variables.VariableNode;
import org.dorvavik.core.datastore.dataManager.interfaces.ExistingObjectTransferable;
import org.dorvavik.core.project.nodes.CommunicationBaseNode;
import org.dorvavik.core.project.nodes.flavors.FlavorConstants;
import org.dorvavik.utilities.ui.UIUtils;

public class GroupNode extends CommunicationBaseNode<Group>
{
    private static final ResourceBundle BUNDLE = NbBundle.getBundle("org/dorvavik/core/communication/groups/Bundle");
	/**
	 * The flag holds its default false while the superclass constructor runs, so any name set
	 * during construction skips the checks in setName.
	 */
	private boolean isInitialized = false;

    public GroupNode(Group group, boolean isSearchNode)
    {
        super(new GroupVariablesChildren(group, isSearchNode), group.getParentProject().getLookup(), group, isSearchNode);        
        isInitialized = true;
    }

	@Override
	public boolean canDestroy() {
		// GroupManager creates "Common" as not predefined, so this name check is what keeps that
		// group from being deleted or renamed.
		return !containerObject.isGroupPredefined()
                        && !"Common".equals(containerObject.getGroupName());
    }

    @Override
    public boolean canRename()
    {
        return canDestroy();
    }

    @Override
    public boolean canCut()
    {
        // Unlike canDestroy, this checks only the predefined flag, so "Common" can still be cut.
        return !containerObject.isGroupPredefined();
    }

    @Override
    public Image getIcon(int type)
    {
        return BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Variable_Group);
    }

	@Override
	public void setName(String newName) {
		if (!isInitialized) {
			super.setName(newName);
		} else {
			// The input is trimmed before every check. For example, "  Pump 1 " becomes "Pump 1",
			// which has six characters and passes both the length check and the character check.
			String strNewName = newName.trim();
            ICommunicationHandler commManager = containerObject.getCommunicationManager();

            if ((strNewName.length() == 0)
                    || (strNewName.length() > 255)) {
                JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(),
                        "Group name length should be between 1 to 255", //$NON-NLS-1$
                        BUNDLE.getString("Enter_Valid_Characters"),
                        JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                return;
            }

            // Only digits, ASCII letters, '@', space and underscore are allowed, so "Pump-1" is
            // rejected here because of the hyphen.
            if (!strNewName.matches("[0-9A-Za-z@ _]+")) {
                JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(),
                        BUNDLE.getString("Group_Name_Characters_Are_Not_Valid"),
                        BUNDLE.getString("Enter_Valid_Characters"),
                        JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                return;
            }

            // existsGroupName compares the name case-insensitively against every group, this one
            // included. A name that differs from an existing one only in letter case is therefore
            // refused.
            if (commManager.getVariableHandler().getGroupManager().existsGroupName(strNewName)) {
                JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(),
                        BUNDLE.getString("Group_Name_Already_Exists"),
                        BUNDLE.getString("Enter_Unique_Group_Name"),
                        JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                return;
            }

            boolean renameOK = this.dmProjekt.getCommManager().
                    getVariableHandler().renameGroup(containerObject.getGroupName(), newName, null);
            // The node's own name changes only when the variable handler reports that the rename
            // succeeded.
            if (renameOK) {
                super.setName(newName);
            }
		}
	}

	@Override
	public void childrenChanged() {
		((GroupVariablesChildren) getChildren()).updateChildren();
	}
	
	@Override
	public String getDisplayName() {
		return containerObject.getGroupName();
	}
	
	@Override
	public String getHtmlDisplayName() {
		return super.getHtmlDisplayName(getDisplayName(), true);
	}
	
	public void fireChildrenChanged() {
		childrenChanged();		
	}
	
    @Override
    public PasteType getDropType(final Transferable transferable,
            final int action, int attempt) {
        // The loop looks through the offered flavors for the existing-object flavor and skips any
        // flavor whose data cannot be read. Only a move of a variable node produces a paste type.
        // Copy or link drops and any other content return null, which refuses the drop.
        final DataFlavor[] transferredFlavors = transferable.getTransferDataFlavors();
        Object transferData;
        if (transferredFlavors != null) {
            for (DataFlavor dataFlavor : transferredFlavors) {
                if (dataFlavor.equals(FlavorConstants.EXISTING_OBJECT_FLAVOR)) {
                    try {
                        transferData = transferable.getTransferData(dataFlavor);
                        if (transferData instanceof VariableNode
                                && transferable.getTransferData(dataFlavor)
                                instanceof ExistingObjectTransferable) {
                            if (action == DnDConstants.ACTION_MOVE) {
                                return new MoveNodePasteType(transferable, dataFlavor);
                            }
                        }
                    } catch (UnsupportedFlavorException | IOException ex) {
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void createPasteTypes(Transferable t, List<PasteType> s) {

        // Nodes placed on the clipboard by a cut first get the same move paste type a drag would
        // get, by calling getDropType as if for a move.
        Node[] nodesToPaste = NodeTransfer.nodes(t, NodeTransfer.CLIPBOARD_CUT);

        if (nodesToPaste != null) {
            PasteType pasteType = getDropType(t, DnDConstants.ACTION_MOVE, 0);
            if (pasteType != null) {
                s.add(pasteType);
            }
        }

        nodesToPaste = NodeTransfer.nodes(t, NodeTransfer.CLIPBOARD_CUT);
        // A second paste type clones every cut node and appends the clones to this node's
        // children. finalNodes exists because nodesToPaste is reassigned, and the anonymous class
        // can only capture a variable that is effectively final.
        Node[] finalNodes = nodesToPaste;

        if (nodesToPaste != null) {
            s.add(new PasteType() {
                @Override
                public Transferable paste() throws IOException {
                    final Node[] clonedNodes = new Node[finalNodes.length];

                    for (int i = 0; i < clonedNodes.length; i++) {
                        clonedNodes[i] = finalNodes[i].cloneNode();
                    }

                    GroupNode.this.getChildren().add(clonedNodes);
                    return null;
                }
            });
        }
    }

    /**
     * Moves one dragged variable into this node's group.
     */
    class MoveNodePasteType extends PasteType {

        private final Transferable transferable;
        private final DataFlavor flavor;

        MoveNodePasteType(Transferable transferable, DataFlavor flavor) {
            this.transferable = transferable;
            this.flavor = flavor;
        }

        @Override
        public Transferable paste() throws IOException {
            try {
                // The cast relies on the transfer data being a VariableNode, which getDropType
                // checked before it created this paste type.
                final VariableNode objectNodeToMove = (VariableNode) transferable.getTransferData(flavor);
                final Variable objReference = objectNodeToMove.getBaseObject();
                
                if (null == objReference) {
                    return null;
                }
                
                objReference.getParentGroup();
                // The variable's current parent node must be a GroupNode, or this cast throws.
                // That node is refreshed so the variable disappears from it.
                GroupNode groupOldParentNode = (GroupNode) objectNodeToMove.getParentNode();
                groupOldParentNode.fireChildrenChanged();

                // Setting the group name is what moves the variable. Refreshing this node
                // afterwards lets GroupVariablesChildren list the variable under this group.
                objReference.setGroupName(containerObject.getGroupName());                
                GroupNode.this.fireChildrenChanged();
            } catch (UnsupportedFlavorException ex) {
                return null;
            }
            return null;
        }
    }

    class StringComparator implements Comparator<String> {

        @Override
        public int compare(String o1, String o2) {
            // Orders strings ignoring letter case, so "alpha" and "Alpha" compare as equal.
            return o1.compareToIgnoreCase(o2);
        }
    }
}
