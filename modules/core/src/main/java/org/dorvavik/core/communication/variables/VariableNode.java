/*
 * Tree node for one variable, with the variable and its project in its lookup. Its popup offers
 * find usages, a move-to-group submenu, opening the variable manager and delete, cut down to find
 * usages and delete when the node is a search result. Deleting asks the variable whether it may be
 * deleted, then removes it through the project's variable handler. Cut adds the node itself under
 * an existing-object flavor, and drag hands over a lookup holding the variable.
 */
package org.dorvavik.core.communication.variables;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.actions.DeleteAction;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.Lookup;
import org.openide.util.actions.Presenter;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.lookup.Lookups;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.AbstractCommunicationNode;
import org.dorvavik.core.communication.groups.Group;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.variables.handler.VariableHandler;
import org.dorvavik.core.gui.findUsage.listView.SearchManager;
import org.dorvavik.core.gui.findUsage.listView.SearchSettings;
import org.dorvavik.core.project.nodes.flavors.FlavorConstants;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * VariableNode that will display UI specific information of {@link Variable}.
 *
 */
public final class VariableNode extends AbstractCommunicationNode<Variable>
        implements Cloneable {

    /**
     * Reads the variable's name and the node's project when it fires, not when it is created.
     */
    private FindUsageAction findUsageAction = new FindUsageAction();

    /**
     * Built in the constructor from the variable, which also fixes the communication handler it
     * lists groups from.
     */
    private VariableMoveAction varMoveAction;

    private OpenVariableManagerAction openVarManagerAction;

    /**
     * Constructor for VariableNode.
     *
     * @param var
     */
    public VariableNode(Variable var) {
        this(var, false);
    }

    /**
     * Constructor.
     *
     * @param var
     *            the variable
     * @param isSearchNode
     *            denotes that node is created as part of search.
     */
    public VariableNode(Variable var, boolean isSearchNode) {
        // Search-result nodes get a children list; ordinary variable nodes are leaves. The lookup
        // is fixed at creation to the variable and the project it reports at that moment.
        super(isSearchNode ? new CommunicationChildren(var, isSearchNode)
                : Children.LEAF, Lookups.fixed(new Object[] {var, var
                .getParentProject()}), var, isSearchNode);
        this.varMoveAction = new VariableMoveAction(var);
        this.openVarManagerAction = new OpenVariableManagerAction();
    }

    @Override
    public Action[] getActions(boolean arg0) {
        // Find usages always comes first and delete last. A normal node shows find usages, move,
        // open manager, the inherited actions and delete; a search node shows only find usages and
        // delete.
        ArrayList<Action> actionList = new ArrayList<Action>();

        actionList.add(this.findUsageAction);

        if (!this.isSearchNode) {
            actionList.add(this.varMoveAction);
            actionList.add(openVarManagerAction);
            actionList.addAll(Arrays.asList(super.getActions(arg0)));
        }
        actionList.add(SystemAction.get(DeleteAction.class));
        return actionList.toArray(new Action[actionList.size()]);
    }

    /**
     * @return the preferred action for variable
     */
    public Action getPreferredAction() {
        // The default action opens the manager on this variable rather than on the whole project.
        return openVarManagerAction;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.openide.nodes.Node#cloneNode()
     */
    public Node cloneNode() {
        // Uses the one-argument constructor, so a clone is an ordinary node even when this one is
        // a search node.
        return new VariableNode(this.containerObject);
    }

    @Override
    protected Sheet createSheet() {
        // Property states are refreshed first so the sheet is built from the variable's current
        // state.
        this.containerObject.updatePropertyStates();
        return this.containerObject.createSheet();
    }

    @Override
    public boolean canDestroy() {
        // Stays false when the node has no base object, so such a node can't be deleted.
        boolean canDestroy = false;
        Variable var = this.getBaseObject();

        if (var != null) {
            canDestroy = var.canDelete();
        }
        return canDestroy;
    }

    @Override
    public void destroy() throws IOException {
        // The base destroy runs first; removal from the project model follows and is skipped when
        // there is no project or no variable handler.
        super.destroy();
        DmProjekt p = this.dmProjekt;
        if (p != null) {
            VariableHandler varHandler = p.getCommManager()
                    .getVariableHandler();
            if (varHandler != null) {
                varHandler.removeVariable(this.getBaseObject());
            }
        }
    }

    /**
     * Fire children changed
     */
    public void fireChildrenChanged() {
        // Routes to childrenChanged, which is overridden empty below, so here the call has no
        // effect.
        childrenChanged();
    }

    public Transferable clipboardCut() throws IOException {
        // Keeps every flavor of the default cut transfer and adds one that returns this node
        // itself to a paste handler asking for it.
        Transferable deflt = super.clipboardCut();

        ExTransferable added = ExTransferable.create(deflt);
        added.put(new ExTransferable.Single(
                FlavorConstants.EXISTING_OBJECT_FLAVOR) {
            protected Object getData() {
                return VariableNode.this;
            }
        });

        return added;
    }

    @Override
    public boolean canCut() {
        return true;
    }

    @Override
    public boolean canCopy() {
        return true;
    }

    @Override
    public void cleanUp() {
        // Base cleanup runs before the action fields are cleared, which drops the move action's
        // reference to the variable.
        super.cleanUp();
        this.findUsageAction = null;
        this.varMoveAction = null;
        this.openVarManagerAction = null;
    }

    @Override
    public void childrenChanged() {
    }

    @Override
    public String getDisplayName() {
        return super.getDisplayName();
    }

    @Override
    public String getHtmlDisplayName() {
        // The plain display name is handed to the base class together with the variable's warning
        // type and modified flag.
        return super.getHtmlDisplayName(this.getDisplayName(), true,
                this.containerObject.getWarningType(),
                this.containerObject.getModified());
    }

    @Override
    public Transferable drag() throws IOException {
        // the transferred data is a lookup containing the variable
        return new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {FlavorConstants.VARIABLE_FLAVOR
                };
            }

            public boolean isDataFlavorSupported(
                    DataFlavor flavor) {
                // Compared by identity, so only the shared constant matches, not an equal flavor
                // created elsewhere.
                return flavor == FlavorConstants.VARIABLE_FLAVOR;
            }

            public Object getTransferData(DataFlavor flavor)
                    throws UnsupportedFlavorException,
                    IOException {
                Lookup s = Lookups
                        .fixed(new Object[] {VariableNode.this.containerObject
                        });
                // An unsupported flavor yields null instead of throwing
                // UnsupportedFlavorException.
                if (!isDataFlavorSupported(flavor)) {
                    return null;
                }
                return (s);
            }
        };
    }

    /**
     * This class is the action for move the variable to predefined groups
     *
     */
    private final static class VariableMoveAction extends AbstractAction
            implements Presenter.Popup {

        /**
         * Client-property key that ties each submenu item to its Group; actionPerformed reads it
         * back.
         */
        private final static String PROP_GROUP = "group"; //$NON-NLS-1$

        private final Variable var;

        private final ICommunicationHandler commManager;

        /**
         * Constructor
         *
         * @param var
         *            the variable
         */
        @SuppressWarnings("synthetic-access")
        VariableMoveAction(Variable var) {
            this.var = var;
            // The handler is taken once here and used each time the submenu is built.
            this.commManager = var.getComHandler();
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
         * )
         */
        public void actionPerformed(ActionEvent e) {
            // The source is expected to be an item built in getPopupPresenter; the target group is
            // read from its client property.
            JMenuItem groupItem = (JMenuItem) e.getSource();
            Group oldGroup = var.getParentGroup();
            Group newGroup = (Group) groupItem.getClientProperty(PROP_GROUP);

            // The old group is taken before the rename; then both groups and the owner refresh
            // their children and the variable's listeners fire.
            var.setGroupName(newGroup.getGroupName());
            oldGroup.fireChildrenChanged();
            newGroup.fireChildrenChanged();
            var.getOwner().fireChildrenChanged();
            var.fireVariableListeners();
        }

        public JMenuItem getPopupPresenter() {
            JMenu result = new JMenu();

            result.setText("Move to Group"); //$NON-NLS-1$

            for (Group group : this.commManager.getVariableHandler()
                    .getAllGroups()) {

                // An item is listed unless the group is predefined and not named Common: a user
                // group or the predefined Common appears, any other predefined group does not.
                if (!(group.isGroupPredefined() && !group.getGroupName()
                        .equals("Common"))) { //$NON-NLS-1$

                    JMenuItem groupItem = new JMenuItem();
                    groupItem.setText(group.getGroupName());
                    groupItem.putClientProperty(PROP_GROUP, group);
                    // The variable's current group stays in the list but disabled, so it can't be
                    // chosen as a target.
                    if (this.var.getGroupName().equals(group.getGroupName())) {
                        groupItem.setEnabled(false);
                    }

                    groupItem.addActionListener(this);
                    result.add(groupItem);
                }

            }

            /*
             * Move To group option is disabled for variables of predefined
             * groups other than "Common".
             */
            if (!(this.var.getParentGroup().isGroupPredefined() && !this.var
                    .getParentGroup().getGroupName().equals("Common"))) { //$NON-NLS-1$
                result.setEnabled(true);
            } else {
                // Disabled when the variable sits in a predefined group other than Common; the
                // items are still built but can't be reached.
                result.setEnabled(false);
            }

            return result;
        }
    }

    private class FindUsageAction extends AbstractAction
            implements Presenter.Popup {

        /*
         * (non-Javadoc)
         *
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.
         * ActionEvent)
         */
        @SuppressWarnings("synthetic-access")
        public void actionPerformed(ActionEvent e) {
            // Starts a project-wide search for the variable's current name.
            SearchManager.getInstance().startSearch(
                    VariableNode.this.containerObject.getName(),
                    new SearchSettings(VariableNode.this.dmProjekt));
        }

        @SuppressWarnings("synthetic-access")
        public JMenuItem getPopupPresenter() {
            final JMenuItem menuItem = new JMenuItem("Find Usages of Variable"); //$NON-NLS-1$
            menuItem.addActionListener(this);
            return menuItem;
        }
    }

    /**
     * Action that opens the variable manager for this variable.
     */
    private class OpenVariableManagerAction extends AbstractAction
            implements Presenter.Popup {

        /*
         * (non-Javadoc)
         *
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.
         * ActionEvent)
         */
        @SuppressWarnings("synthetic-access")
        public void actionPerformed(ActionEvent ev) {
            openVariableManager();
        }

        @SuppressWarnings("synthetic-access")
        public JMenuItem getPopupPresenter() {
            final JMenuItem menuItem = new JMenuItem(
                    "Open Variable Manager..."); //$NON-NLS-1$
            // This item's listener calls openVariableManager directly, which does the same as
            // actionPerformed.
            menuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    openVariableManager();
                }
            });
            return menuItem;
        }

        private void openVariableManager() {
            // Opened on this variable with a new, unshown frame as owner, unlike the main-window
            // action; null means no dialog.
            VariableManagerDlg variableManager = VariableManagerDlg
                    .openVariableManager(new JFrame(), true,
                            VariableNode.this.containerObject);
            if (variableManager != null) {
                // The dialog is pointed at the project's communication manager and its mapping
                // button is turned off before it is shown.
                variableManager
                        .setCommManager(VariableNode.this.containerObject
                                .getParentProject().getCommManager());
                variableManager.enableMappingButton(false);
                UIUtils.decorateDialog(null, variableManager, BrandingHandlerImpl
                        .getDefault().getBrandingModuleHandler().getIcon());
                variableManager.setVisible(true);
            }
        }
    }
}
