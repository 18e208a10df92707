/*
 * Builds a panel with four action buttons above a titled box that holds a search field and a
 * drag-enabled, single-selection variable tree. The constructor must run initComponents before
 * setTreeOptions, because the latter configures the tree the former creates. The panel handles no
 * clicks or searches itself. Outside code reads the tree, model and buttons through getters,
 * registers one ActionListener for all buttons, and subscribes to search text changes through
 * addSearchFieldListener. It also calls setButtonStates with the current selection state to switch
 * buttons on and off.
 */
package org.dorvavik.mappingvcm.gui.toolview;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.tree.TreeSelectionModel;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.mappingvcm.data.VCMSelectionListener;
import org.dorvavik.mappingvcm.data.toolview.SearchFieldChangeHandler;
import org.dorvavik.mappingvcm.data.toolview.SearchFieldListener;
import org.dorvavik.mappingvcm.data.toolview.VariableTreeModel;
import org.dorvavik.mappingvcm.data.transfer.TreeTransferHandler;

public class VCMToolView extends JPanel {

    private JPanel panelButtons;
    private JButton addButton;
    private JButton deleteButton;
    private JButton moveUpButton;
    private JButton moveDownButton;
    private JLabel searchIcon;
    private JTextField searchTextField;
    private JScrollPane variableTreeScrollPane;
    private VariableTree variableTree;
    /**
     * Created in initComponents with the root label "Communication" and passed to the tree's
     * constructor, so getVariableTreeModel returns the same instance the tree was built on.
     */
    private VariableTreeModel variableTreeModel;
    /**
     * Attached to the search field's document in initComponents; listeners passed to
     * addSearchFieldListener are handed to this object rather than to the field.
     */
    private SearchFieldChangeHandler searchFieldHandler;
    private JPanel variablePanel;

    /**
     * The order matters: setTreeOptions reads variableTree, which is null until initComponents has
     * run.
     */
    public VCMToolView() {
        initComponents();
        setTreeOptions();
    }

    public VariableTree getVariableTree() {
        return variableTree;
    }

    /**
     * Only schedules a repaint of the tree; it fires no model event.
     */
    public void updateTree() {
        variableTree.repaint();
    }

    public VariableTreeModel getVariableTreeModel() {
        return variableTreeModel;
    }

    /**
     * A null listener is silently ignored. The handler is created during construction, so after
     * the constructor returns, any non-null listener is registered.
     */
    public void addSearchFieldListener(SearchFieldListener listener) {
        if (listener != null && searchFieldHandler != null) {
            searchFieldHandler.addSearchFieldListener(listener);
        }
    }

    public JButton getAddButton() {
        return addButton;
    }

    public JButton getDeleteButton() {
        return deleteButton;
    }

    public JButton getMoveDownButton() {
        return moveDownButton;
    }

    public JButton getMoveUpButton() {
        return moveUpButton;
    }

    /**
     * Add follows free space, Delete needs a selection, Move Up is off for the first entry and
     * Move Down for the last. For example, MIDDLE_SELECTED_NO_SPACE disables Add and enables the
     * other three. A null state throws NullPointerException at the switch.
     */
    public void setButtonStates(VCMSelectionListener.VCMSelectionState selectionState) {

        switch (selectionState) {
            // With no usable selection, all four buttons are disabled.
            case NO_SELECTION_NO_SPACE:
            case NO_SELECTION_NO_MAPPING:
            case UNKNOWN_SELECTION_STATE:
                addButton.setEnabled(false);
                deleteButton.setEnabled(false);
                moveDownButton.setEnabled(false);
                moveUpButton.setEnabled(false);
                break;
            case FIRST_SELECTED_FREE_SPACE:
                addButton.setEnabled(true);
                deleteButton.setEnabled(true);
                moveDownButton.setEnabled(true);
                moveUpButton.setEnabled(false);
                break;
            case FIRST_SELECTED_NO_SPACE:
                addButton.setEnabled(false);
                deleteButton.setEnabled(true);
                moveDownButton.setEnabled(true);
                moveUpButton.setEnabled(false);
                break;
            case MIDDLE_SELECTED_FREE_SPACE:
                addButton.setEnabled(true);
                deleteButton.setEnabled(true);
                moveDownButton.setEnabled(true);
                moveUpButton.setEnabled(true);
                break;
            case MIDDLE_SELECTED_NO_SPACE:
                addButton.setEnabled(false);
                deleteButton.setEnabled(true);
                moveDownButton.setEnabled(true);
                moveUpButton.setEnabled(true);
                break;
            case LAST_SELECTED_FREE_SPACE:
                addButton.setEnabled(true);
                deleteButton.setEnabled(true);
                moveDownButton.setEnabled(false);
                moveUpButton.setEnabled(true);
                break;
            case LAST_SELECTED_NO_SPACE:
                addButton.setEnabled(false);
                deleteButton.setEnabled(true);
                moveDownButton.setEnabled(false);
                moveUpButton.setEnabled(true);
                break;
            // Free space but nothing selected: only Add is enabled.
            case NO_SELECTION_FREE_SPACE:
                addButton.setEnabled(true);
                deleteButton.setEnabled(false);
                moveDownButton.setEnabled(false);
                moveUpButton.setEnabled(false);
                break;
            // A single entry that is both first and last can only be deleted; Add stays off here
            // even though the state reports free space.
            case FRIST_AND_LAST_SELECTED_FREE_SPACE:
                addButton.setEnabled(false);
                deleteButton.setEnabled(true);
                moveDownButton.setEnabled(false);
                moveUpButton.setEnabled(false);
                break;
            // Enum constants not listed above leave every button exactly as it was.
            default:
                break;
        }
    }

    /**
     * One listener receives clicks from all four buttons and must tell them apart by event source.
     * Each call adds the listener again, so calling this twice with the same listener delivers
     * every click twice.
     */
    public void setButtonListener(ActionListener listener) {
        addButton.addActionListener(listener);
        deleteButton.addActionListener(listener);
        moveDownButton.addActionListener(listener);
        moveUpButton.addActionListener(listener);
    }

    /**
     * All four buttons start disabled and stay that way until setButtonStates enables them.
     */
    private void initComponents() {

        //creating components
        variableTreeScrollPane = new JScrollPane();
        variableTreeScrollPane.setName("VariableTreeScrollPane"); // NOI18N
        panelButtons = new JPanel();
        panelButtons.setName("buttonPanel"); // NOI18N
        addButton = new JButton();
        addButton.setName("AddButton"); // NOI18N
        addButton.setEnabled(false);
        deleteButton = new JButton();
        deleteButton.setName("DeleteButton"); // NOI18N
        deleteButton.setEnabled(false);
        moveUpButton = new JButton();
        moveUpButton.setName("moveUpButton");
        moveUpButton.setEnabled(false);
        moveDownButton = new JButton();
        moveDownButton.setName("moveDownButton");
        moveDownButton.setEnabled(false);
        ImageIcon tempIcon = null;
        // Prefers the branding module's find icon and falls back to the icon bundled in the
        // module's resources when the branding handler returns null.
        Image findVariableIcon
                = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.VariableView_Variable_Find);
        if (findVariableIcon != null) {
            tempIcon = new ImageIcon(findVariableIcon);
        } else {
            tempIcon = new ImageIcon(getClass().getResource("/org/dorvavik/mappingvcm/icons/variable_find.png"));
        }
        searchIcon = new JLabel(tempIcon);
        searchTextField = new JTextField();
        searchTextField.setName("variableSearchTxtField"); // NOI18N
        variableTreeModel = new VariableTreeModel("Communication");
        // The tree is built on the model created just above, so the tree and the model getter
        // share one instance.
        variableTree = new VariableTree(variableTreeModel);
        variableTree.setName("VarialbeTree"); // NOI18N
        variablePanel = new JPanel();
        variablePanel.setName("VariablePanel"); // NOI18N

        // variableTreeScrollPane
        variableTreeScrollPane.setViewportView(variableTree);
        variableTreeScrollPane.setName("VariableTreeScrollPane"); // NOI18N

        // addButton
        addButton.setText("Add");
        // Of this 90 by 29 size, only the height takes effect. The horizontal group below pins the
        // width to 100 for Add and Delete and to 94 for the move buttons, while the vertical group
        // uses each button's own preferred height.
        addButton.setMaximumSize(new Dimension(90, 29));
        addButton.setMinimumSize(new Dimension(90, 29));
        addButton.setPreferredSize(new Dimension(90, 29));

        //deleteButton
        deleteButton.setText("Delete");
        deleteButton.setMaximumSize(new Dimension(90, 29));
        deleteButton.setMinimumSize(new Dimension(90, 29));
        deleteButton.setPreferredSize(new Dimension(90, 29));

        //moveUpButton
        moveUpButton.setText("Move Up");
        moveUpButton.setMaximumSize(new Dimension(90, 29));
        moveUpButton.setMinimumSize(new Dimension(90, 29));
        moveUpButton.setPreferredSize(new Dimension(90, 29));

        //moveDownButton
        moveDownButton.setText("Move Down");
        moveDownButton.setMaximumSize(new Dimension(90, 29));
        moveDownButton.setMinimumSize(new Dimension(90, 29));
        moveDownButton.setPreferredSize(new Dimension(90, 29));

        //panel bottom buttons layout
        GroupLayout panelButtonsLayout = new GroupLayout(panelButtons);
        panelButtons.setLayout(panelButtonsLayout);
        // Two columns: Add over Delete, then a fixed 42-pixel gap, then Move Down over Move Up. A
        // trailing gap of at least 24 absorbs extra width, so the buttons never stretch.
        panelButtonsLayout.setHorizontalGroup(
                panelButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(panelButtonsLayout.createSequentialGroup().addContainerGap().addGroup(panelButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(addButton, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE).addComponent(deleteButton, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)).addGap(42, 42, 42).addGroup(panelButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(moveDownButton, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE).addComponent(moveUpButton, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)).addContainerGap(24, Short.MAX_VALUE)));
        // The rows pair Add with Move Up and Delete with Move Down, baseline-aligned and separated
        // by an unrelated-components gap; a trailing gap of at least 13 takes any extra height.
        panelButtonsLayout.setVerticalGroup(
                panelButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(panelButtonsLayout.createSequentialGroup().addContainerGap().addGroup(panelButtonsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(addButton, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addComponent(moveUpButton, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(panelButtonsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(deleteButton, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addComponent(moveDownButton, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)).addContainerGap(13, Short.MAX_VALUE)));

        //variable panel layout
        variablePanel.setBorder(BorderFactory.createTitledBorder("Available Variables"));
        variableTreeScrollPane.setViewportView(variableTree);
        // The field is cleared before the document listener is attached, so this reset reaches no
        // search listener.
        searchTextField.setText("");
        // From here on, every insert or removal in the field's document goes to this handler.
        searchFieldHandler = new SearchFieldChangeHandler(searchTextField);
        searchTextField.getDocument().addDocumentListener(searchFieldHandler);
        GroupLayout variablePanelLayout = new GroupLayout(variablePanel);
        variablePanel.setLayout(variablePanelLayout);
        // The search row puts the icon, an 18-pixel gap, and a text field that grows from 152. The
        // tree's scroll pane sits in the same column at 215 wide and can widen without limit.
        variablePanelLayout.setHorizontalGroup(
                variablePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, variablePanelLayout.createSequentialGroup().addContainerGap().addGroup(variablePanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(variableTreeScrollPane, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 215, Short.MAX_VALUE).addGroup(variablePanelLayout.createSequentialGroup().addComponent(searchIcon).addGap(18, 18, 18).addComponent(searchTextField, GroupLayout.DEFAULT_SIZE, 152, Short.MAX_VALUE))).addContainerGap()));
        // The search row keeps its preferred height, and the tree pane, starting at 313, takes all
        // remaining vertical space.
        variablePanelLayout.setVerticalGroup(
                variablePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(variablePanelLayout.createSequentialGroup().addContainerGap().addGroup(variablePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(searchTextField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addComponent(searchIcon)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(variableTreeScrollPane, GroupLayout.DEFAULT_SIZE, 313, Short.MAX_VALUE).addContainerGap()));

        //panel layout
        GroupLayout toolPanelLayout = new GroupLayout(this);
        this.setLayout(toolPanelLayout);
        toolPanelLayout.setHorizontalGroup(
                toolPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(toolPanelLayout.createSequentialGroup().addGroup(toolPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(panelButtons, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addComponent(variablePanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)).addContainerGap()));
        // The button panel keeps its preferred height at the top, and the variable panel below
        // grows to fill whatever height the parent gives.
        toolPanelLayout.setVerticalGroup(
                toolPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(toolPanelLayout.createSequentialGroup().addComponent(panelButtons, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(variablePanel, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)));

    }

    private void setTreeOptions() {
        // The transfer handler is built from the tree's own model, the same instance
        // getVariableTreeModel returns.
        variableTree.setTransferHandler(new TreeTransferHandler(variableTree.getModel()));
        variableTree.setDragEnabled(true);
        // Single selection means the tree never holds more than one selected path, so listeners
        // reacting to the selection see at most one node.
        variableTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    }
}
