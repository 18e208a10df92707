/*
 * Swing dialog that shows the project's variable groups as an explorer tree and lets the user add
 * and delete them. Every time it is made visible, initializeDialog fetches the communication
 * handler, the group list and the GroupManager, and installs a fresh GroupsNode as the root of the
 * ExplorerManager. Adding picks an unused "New GroupN" name, creates the group through the
 * GroupManager, refreshes the GroupChildren, then selects the new node and starts editing its
 * label. Deleting asks for confirmation, moves each affected variable into the Common group and
 * removes the group. Tree selection changes turn the delete button on or off, and both the Close
 * button and Escape dispose the dialog.
 */
package org.dorvavik.core.communication.groups;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.openide.explorer.ExplorerManager;
import org.openide.explorer.view.BeanTreeView;
import org.openide.explorer.view.TreeView;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Dialog window display a tree view of the current groups and its children
 *
 */
public class GroupDialog extends JDialog implements ExplorerManager.Provider, Lookup.Provider {

    /**
     * Assigned in the constructor after initComponents; initializeDialog reads the communication
     * manager from it.
     */
    private final DmProjekt      dmProjekt;
    /**
     * Set only in initializeDialog, and the add and delete handlers dereference it, so they depend
     * on the dialog having been shown first.
     */
    private ICommunicationHandler comm;
    /**
     * A snapshot taken each time the dialog is shown; the add and delete handlers query
     * getAllGroups again instead of reading it.
     */
    private ArrayList<Group>     allGroups;
    /**
     * Supplies the warning title, the "And" joiner and the confirmation texts used by the delete
     * handler.
     */
    private final ResourceBundle bundle  = NbBundle.getBundle("org/dorvavik/core/communication/groups/Bundle");
    private GroupManager         groupManager;
    /**
     * Holds the root context and the current selection; the delete handler reads the selected
     * nodes from here.
     */
    private final ExplorerManager explorerManager = new ExplorerManager();
    /**
     * createGroup and removeGroup cast this node's children to GroupChildren to refresh them after
     * the GroupManager changes.
     */
    private GroupsNode           groupRootNode;
    private Lookup               lookup;

    public GroupDialog(Frame parent, boolean modal, DmProjekt projekt) {
        super(parent, modal);

        // Builds the widgets before dmProjekt is assigned; this works because initComponents never
        // reads the project.
        initComponents();

        dmProjekt = projekt;

        // Add an escape key override so that it behaves like a cancel
        AbstractAction escapeAction = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The close handler ignores its event, so a null one is enough here.
                ActionEvent evt = null;
                closeButtonActionPerformed(evt);
            }
        };

        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        // Binding to the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape close the
        // dialog whichever child component has focus.
        this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke,
                "escape");
        // The "escape" key links this action to the input-map entry set just above; the two
        // strings must match.
        this.getRootPane().getActionMap().put("escape", escapeAction);

    }

    private void initializeDialog() {

        comm = dmProjekt.getCommManager();

        // Deactivate the group buttons
        importVariableButton.setEnabled(false);
        // The action buttons start disabled on every show; the delete button is enabled again only
        // by a tree selection or by adding a group.
        exportVariableButton.setEnabled(false);
        jButton1.setEnabled(false);
        jButton2.setEnabled(false);
        deleteGroupDialog.setEnabled(false);


        // Add the groups to the tree
        allGroups = comm.getVariableHandler().getAllGroups();
        // Groups are created and removed through this manager, and the root node built next lists
        // its groups.
        groupManager = comm.getVariableHandler().getGroupManager();

        groupRootNode = new GroupsNode(groupManager, false);

        ((TreeView) jScrollPane1).setRootVisible(true);
        // Installing a new root on each show rebuilds the tree from the current groups.
        explorerManager.setRootContext(groupRootNode);
        ((TreeView) jScrollPane1).setSelectionMode(
                TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

        // jScrollPane1 always holds a CustomizedBeanTreeView from initComponents, so this branch
        // runs. It sets the inner JTree's selection model to single selection, after the
        // view-level discontiguous mode set just above.
        if (jScrollPane1 != null && jScrollPane1 instanceof CustomizedBeanTreeView) {
            JTree tree = ((CustomizedBeanTreeView) jScrollPane1).getJTree();
            if (tree != null) {
                tree.getSelectionModel().setSelectionMode(
                        TreeSelectionModel.SINGLE_TREE_SELECTION);
            }
        }

    }

    @Override
    public void setVisible(boolean visible) {
        // Initialising before super.setVisible means the tree and handler are in place before the
        // dialog appears and before any button can be pressed.
        if (visible) {
            initializeDialog();
        }

        super.setVisible(visible);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        beanTreeView1 = new BeanTreeView();
        jPanel1 = new JPanel();
        addGroupButton = new JButton();
        deleteGroupDialog = new JButton();
        importVariableButton = new JButton();
        exportVariableButton = new JButton();
        jButton1 = new JButton();
        jButton2 = new JButton();
        // Built as a CustomizedBeanTreeView even though the field is typed JScrollPane; the casts
        // to TreeView and CustomizedBeanTreeView elsewhere rely on this.
        jScrollPane1 = new CustomizedBeanTreeView();
        closeButton = new JButton();
        jLabel1 = new JLabel();

        // Closing from the title bar disposes the dialog, the same as the Close button and Escape.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle(NbBundle.getMessage(GroupDialog.class, "GroupDialog.title")); // NOI18N
        setMinimumSize(new Dimension(620, 411));
        setName(NbBundle.getMessage(GroupDialog.class, "GroupManager_Dialog")); // NOI18N

        jPanel1.setBorder(BorderFactory.createTitledBorder(
                NbBundle.getMessage(GroupDialog.class, "GroupDialog.jPanel1.border.title")));
        jPanel1.setName(NbBundle.getMessage(GroupDialog.class, "GroupManager_TopPanelName")); // NOI18N

        addGroupButton.setText(NbBundle.getMessage(GroupDialog.class, "GroupDialog.addGroupButton.text")); // NOI18N
        addGroupButton.setName(NbBundle.getMessage(GroupDialog.class, "GroupManager_addGroupButton")); // NOI18N
        addGroupButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                addGroupButtonActionPerformed(evt);
            }
        });

        deleteGroupDialog.setText(
                NbBundle.getMessage(GroupDialog.class, "GroupDialog.deleteGroupDialog.text")); // NOI18N
        deleteGroupDialog.setName(
                NbBundle.getMessage(GroupDialog.class, "GroupManager_removeGroupButton")); // NOI18N
        deleteGroupDialog.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                deleteGroupDialogActionPerformed(evt);
            }
        });

        importVariableButton.setText(
                NbBundle.getMessage(GroupDialog.class, "GroupDialog.importVariableButton.text")); // NOI18N
        importVariableButton.setName(
                NbBundle.getMessage(GroupDialog.class, "GroupManager_importVariableButton")); // NOI18N

        exportVariableButton.setText(
                NbBundle.getMessage(GroupDialog.class, "GroupDialog.exportVariableButton.text")); // NOI18N

        jButton1.setText(NbBundle.getMessage(GroupDialog.class, "GroupDialog.jButton1.text")); // NOI18N
        jButton1.setName(NbBundle.getMessage(GroupDialog.class, "GroupManager_jButton1")); // NOI18N

        jButton2.setText(NbBundle.getMessage(GroupDialog.class, "GroupDialog.jButton2.text")); // NOI18N
        jButton2.setName(NbBundle.getMessage(GroupDialog.class, "GroupManager_jButton2")); // NOI18N

        jScrollPane1.setName(
                NbBundle.getMessage(GroupDialog.class, "GroupManager_BeanTreeViewPanel")); // NOI18N

        // Puts the tree on the left of the titled panel and the button column on the right: add
        // and delete, then jButton1 and jButton2, then import and export, with 30-pixel gaps
        // between the pairs.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addComponent(jScrollPane1,
                GroupLayout.DEFAULT_SIZE, 254, Short.MAX_VALUE).addGap(18, 18, 18).addGroup(jPanel1Layout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addGroup(jPanel1Layout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addComponent(importVariableButton,
                GroupLayout.DEFAULT_SIZE, 153, Short.MAX_VALUE).addComponent(
                exportVariableButton, GroupLayout.DEFAULT_SIZE, 171, Short.MAX_VALUE)).addContainerGap()).addGroup(jPanel1Layout.createSequentialGroup().addGroup(jPanel1Layout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addComponent(jButton1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                Short.MAX_VALUE).addComponent(jButton2, GroupLayout.DEFAULT_SIZE,
                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()).addGroup(jPanel1Layout.createSequentialGroup().addGroup(jPanel1Layout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addComponent(deleteGroupDialog,
                GroupLayout.DEFAULT_SIZE, 124, Short.MAX_VALUE).addComponent(addGroupButton, GroupLayout.Alignment.TRAILING,
                GroupLayout.DEFAULT_SIZE, 124, Short.MAX_VALUE)).addGap(20, 20, 20)))));

        // Makes all six panel buttons the same width; the matching call below gives them the same
        // height.
        jPanel1Layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{
            addGroupButton, deleteGroupDialog, exportVariableButton, importVariableButton, jButton1, jButton2
        });

        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING,
                jPanel1Layout.createSequentialGroup().addGroup(jPanel1Layout.createParallelGroup(
                GroupLayout.Alignment.TRAILING).addGroup(GroupLayout.Alignment.LEADING,
                jPanel1Layout.createSequentialGroup().addGap(12, 12, 12).addComponent(
                jScrollPane1, GroupLayout.DEFAULT_SIZE, 323, Short.MAX_VALUE)).addGroup(GroupLayout.Alignment.LEADING,
                jPanel1Layout.createSequentialGroup().addContainerGap().addComponent(
                addGroupButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(deleteGroupDialog).addGap(30, 30, 30).addComponent(jButton1).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jButton2).addGap(30, 30, 30).addComponent(importVariableButton).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(exportVariableButton))).addContainerGap()));

        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[]{
            addGroupButton, deleteGroupDialog, exportVariableButton, importVariableButton, jButton1, jButton2
        });

        closeButton.setText(NbBundle.getMessage(GroupDialog.class, "GroupDialog.closeButton.text")); // NOI18N
        closeButton.setName(NbBundle.getMessage(GroupDialog.class, "GroupManager_closeButton")); // NOI18N
        closeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        jLabel1.setText(NbBundle.getMessage(GroupDialog.class, "GroupDialog.jLabel1.text")); // NOI18N
        jLabel1.setName(NbBundle.getMessage(GroupDialog.class, "GroupManager_jLabel1")); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The titled panel fills the top of the content pane, and the label and the 92-pixel-wide
        // Close button sit in a row beneath it.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(
                jPanel1, GroupLayout.DEFAULT_SIZE, 596, Short.MAX_VALUE).addGap(12, 12, 12)).addGroup(GroupLayout.Alignment.TRAILING,
                layout.createSequentialGroup().addComponent(jLabel1, GroupLayout.DEFAULT_SIZE,
                496, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(
                closeButton, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE).addContainerGap()))));

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(jPanel1,
                GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(
                LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addComponent(closeButton,
                GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).addComponent(
                jLabel1)).addContainerGap()));

        getAccessibleContext().setAccessibleName(
                NbBundle.getMessage(GroupDialog.class, "GroupDialog.AccessibleContext.accessibleName")); // NOI18N

        // Sizes the dialog from the layout's preferred sizes, within the 620 by 411 minimum set
        // above.
        pack();
    }

    private void closeButtonActionPerformed(ActionEvent evt) {

        this.dispose();

    }

    @Override
    public void dispose() {
        super.dispose();
    }

    private void addGroupButtonActionPerformed(ActionEvent evt) {

        // Candidate names are this prefix followed by a counter that starts at 1.
        String grpName = "New Group";
        int index = 1;
        ArrayList<Group> groupList = comm.getVariableHandler().getAllGroups();


        // Keyed by group name only so membership can be tested by name; if two groups share a
        // name, the later one overwrites the earlier one.
        LinkedHashMap<String, Group> groupMap = new LinkedHashMap<>();
        if (groupList != null && groupList.size() > 0) {
            for (Group group : groupList) {
                groupMap.put(group.getGroupName(), group);
            }

        }

        // make sure there is no duplicates of "New Group" name, because currenly
        // Group Name is used as identifier
        while (true) {
            // The first unused name wins, and the check is exact and case-sensitive. For example,
            // with "New Group1" and "New Group2" present, index goes 1, 2, 3 and the new group is
            // "New Group3".
            String newGroupName = grpName + index;
            if (groupMap.containsKey(newGroupName)) {
                index++;
                continue;
            } else {
                grpName = newGroupName;
                createGroup(grpName);
                // after the first group add the delete group button may be enabled
                deleteGroupDialog.setEnabled(true);
                break;
            }
        }


    }

    private void deleteGroupDialogActionPerformed(ActionEvent evt) {

        // With the JTree in single-selection mode this usually holds at most one node, but the
        // multi-node path below handles larger selections.
        Node nodes[] = explorerManager.getSelectedNodes();

        ArrayList<Group> localAllGroups = comm.getVariableHandler().getAllGroups();
        Group commomnGroup = null;
        // Finds the Common group by its exact name; if several match, the last one is kept.
        for (Group group : localAllGroups) {
            if (group.getGroupName().equals(Group.GROUP_COMMON)) {
                commomnGroup = group;
            }
        }

        String message = "";
        // With no selection the handler does nothing at all.
        if (nodes.length > 0) {

            if (nodes.length == 1) {


                // The second half of the message depends on whether the group still holds
                // variables: key 3 when it is empty, key 4 otherwise.
                ArrayList<Variable> variablesInGroup = comm.getVariableHandler().getAllVariablesForGroup(
                        nodes[0].getDisplayName());
                // Assumes that each selected node is a GroupNode; the same cast is repeated in the
                // loops below.
                GroupNode groupNodeToDelete = (GroupNode) nodes[0];

                if (variablesInGroup.isEmpty()) {
                    message = bundle.getString("User_Is_Going_To_Delete_Multiple_Groups1") + " " + groupNodeToDelete.getDisplayName() + ". " + bundle.getString(
                            "User_Is_Going_To_Delete_Multiple_Groups3");
                } else {
                    message = bundle.getString("User_Is_Going_To_Delete_Multiple_Groups1") + " " + groupNodeToDelete.getDisplayName() + ". " + bundle.getString(
                            "User_Is_Going_To_Delete_Multiple_Groups4");
                }
            } else { // multiselection
                String[] groupNames = new String[nodes.length];
                for (int loop1 = 0; loop1 < nodes.length; loop1++) {
                    GroupNode groupNode = (GroupNode) nodes[loop1];
                    groupNames[loop1] = groupNode.getDisplayName();
                }

                // now create a string for the message
                String finalName = "";


                // Joins the names with " , " and puts "And" before the last one. For example, [A,
                // B, C] builds "A , " at index 0, adds nothing at index 1, and at index 2 adds "B
                // And C", giving "A , B And C"; [A, B] gives "A And B".
                for (int loop2 = 0; loop2 < groupNames.length; loop2++) {
                    if (loop2 < groupNames.length - 2) {
                        finalName = finalName + groupNames[loop2] + " , ";
                    } else {
                        if (loop2 == groupNames.length - 1) {
                            finalName = finalName + groupNames[loop2 - 1] + " " + bundle.getString("And") + " " + groupNames[loop2];
                        }
                    }
                }

                message = bundle.getString("User_Is_Going_To_Delete_Multiple_Groups1") + " " + finalName + " " + bundle.getString(
                        "User_Is_Going_To_Delete_Multiple_Groups2");
            }




            // now put a dialog before removing
            // title
            String title = bundle.getString("Warning");
            int dialogMessage = JOptionPane.QUESTION_MESSAGE;
            // The confirmation is parented to whichever window currently has keyboard focus.
            Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
            // With null options JOptionPane shows its standard Yes and No buttons. Answering No or
            // closing the prompt returns a value other than YES_OPTION, so nothing is deleted.
            int returnedValue = JOptionPane.showOptionDialog(win, message, title, JOptionPane.YES_NO_OPTION, dialogMessage, null,
                    null, null);
            if (returnedValue == JOptionPane.YES_OPTION) {

                for (Node node : nodes) {
                    GroupNode groupNode = (GroupNode) node;

                    // Variables are looked up by the node's display name, the same name used to
                    // build the confirmation message.
                    ArrayList<Variable> variablesInGroup = comm.getVariableHandler().getAllVariablesForGroup(
                            groupNode.getDisplayName());
                    for (Variable variable : variablesInGroup) {
                        // make sure that the variables in the removed group are being moved to common group
                        variable.setGroupName(Group.GROUP_COMMON);
                    }
                    // Variables are moved to Common before the group is removed, so none are left
                    // pointing at the deleted name. Common is then told its children changed so it
                    // can show the moved variables.
                    removeGroup(groupNode.getBaseObject());
                    commomnGroup.fireChildrenChanged();
                }

            }

        }

    }

    @Override
    public ExplorerManager getExplorerManager() {
        return explorerManager;
    }

    private void createGroup(String groupName) {
        // The GroupManager changes first; the refresh on the next line then makes the tree pick up
        // the new group.
        groupManager.addGroup(groupName, false);
        ((GroupChildren) groupRootNode.getChildren()).updateChildren();

        // Read after the refresh so the new group's node is already among these children.
        Node[] groupNodes = groupRootNode.getChildren().getNodes();
        System.out.println("Now " + groupNodes.length + " groups are present");

        for (Node groupNode : groupNodes) {
            GroupNode grpNode = (GroupNode) groupNode;
            // The new node is matched by its exact group name, which the add handler has just made
            // unique.
            if (grpNode.getBaseObject().getGroupName().equals(groupName)) {
                Node selectedNodes[] = new Node[1];
                selectedNodes[0] = grpNode;
                try {
                    // group name is programmatically selected now edit mode
                    explorerManager.setSelectedNodes(selectedNodes);
                    jScrollPane1.requestFocus();
                    CustomizedBeanTreeView tv = (CustomizedBeanTreeView) jScrollPane1;
                    JTree jtree = tv.getJTree();
                    if (null != jtree) {
                        final TreePath tp = jtree.getSelectionPath();
                        jtree.startEditingAtPath(tp);
                    }
                } catch (PropertyVetoException e) {
                }

            }
        }

    }

    private void removeGroup(Group group) {
        // The same refresh as in createGroup follows, so the deleted group's node leaves the tree.
        groupManager.removeGroup(group);
        ((GroupChildren) groupRootNode.getChildren()).updateChildren();
    }

    /**
     * Exposes the view's protected JTree and reports every selection change back to the dialog so
     * the delete button can follow it.
     */
    private class CustomizedBeanTreeView extends BeanTreeView {

        @Override
        protected void selectionChanged(Node[] nodes, ExplorerManager manager)
                throws PropertyVetoException {
            // The superclass runs first, so the explorer manager already holds the new selection
            // when the delete button state is updated.
            super.selectionChanged(nodes, manager);
            selectionNodes(nodes, manager);
        }

        public JTree getJTree() {
            return this.tree;

        }
    }

    // private methods
    private void selectionNodes(Node[] nodes, ExplorerManager em) {
        // The decision is based on the first selected node: if it is not a GroupNode, or it
        // reports canDestroy false, delete is disabled; otherwise delete is enabled and the whole
        // selection is set on the explorer manager again.
        if (nodes.length > 0) {
            for (Node node : nodes) {
                Node groupNode = nodes[0];
                if (groupNode instanceof GroupNode) {
                    if (groupNode.canDestroy() == false) {
                        // default group is selected so delete group disabled
                        deleteGroupDialog.setEnabled(false);
                    } else {
                        deleteGroupDialog.setEnabled(true);
                        try {
                            em.setSelectedNodes(nodes);
                        } catch (PropertyVetoException ex) {
                            SystemUtils.printStackTrace(ex, true);
                        }
                    }
                } else {
                    deleteGroupDialog.setEnabled(false);

                }
            }
        }
    }

    // End of private methods

    @Override
    public Lookup getLookup() {
        return lookup;
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton    addGroupButton;
    private BeanTreeView beanTreeView1;
    private JButton    closeButton;
    /**
     * Despite the name, this is the delete-group button; its enabled state follows the tree
     * selection and the add handler.
     */
    private JButton    deleteGroupDialog;
    private JButton    exportVariableButton;
    private JButton    importVariableButton;
    private JButton    jButton1;
    private JButton    jButton2;
    private JLabel     jLabel1;
    private JPanel     jPanel1;
    /**
     * Typed as JScrollPane but always holds the CustomizedBeanTreeView built in initComponents.
     */
    private JScrollPane jScrollPane1;
    // End of variables declaration//GEN-END:variables

}
