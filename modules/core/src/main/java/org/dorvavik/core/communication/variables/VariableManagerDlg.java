/*
 * Swing dialog that shows the variables of one communication handler in a sortable, filterable
 * table next to a property sheet for the selected variable. openVariableManager picks the handler
 * from the given variable or from the active project, builds the dialog and loads the list through
 * setCommManager. setVisible(true) then restores the saved bounds and registers the dialog as a
 * variable change listener; dispose unregisters it and stores the bounds again. Every refresh goes
 * through reloadVariables, which keeps the selection and updates the buttons: a change
 * notification, an add, a delete or the return from the mapping dialog. A static flag, shared by
 * all instances, makes openVariableManager return null while a manager is showing.
 */
package org.dorvavik.core.communication.variables;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableRowSorter;

import org.openide.explorer.propertysheet.PropertySheet;
import org.openide.nodes.Node;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.mappingobjects.ConfigureMappingsDlg;
import org.dorvavik.core.communication.variables.listener.VariableChangeListener;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.workflow.gui.WorkflowDialog;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Variable Manager: lists all variables of a project, shows the properties of the selected one for
 * editing and lets the user add and delete variables or open the mapping dialog of a mapped
 * variable. Only one Variable Manager is open at a time. Its bounds and divider position are kept
 * in the communication handler for the next opening.
 */
public final class VariableManagerDlg extends WorkflowDialog implements VariableChangeListener {

    /** Keys of the data kept with ICommunicationHandler.setPersistDataVariableManager. */
    private static final String PERSIST_X = "x";
    private static final String PERSIST_Y = "y";
    private static final String PERSIST_WIDTH = "width";
    private static final String PERSIST_HEIGHT = "height";
    /**
     * Divider location of the split pane in pixels, as returned by getDividerLocation.
     */
    private static final String PERSIST_DIVIDER = "divider";

    /** True while a Variable Manager is open. */
    private static boolean isVariableManagerDlgVisible = false;

    /**
     * Null until setCommManager runs. openVariableManager always calls it before returning a
     * dialog, and the reload, listener and bounds code all read this field.
     */
    private ICommunicationHandler comm;
    /**
     * Used by reloadVariables only when the table has no selection, so the first load selects the
     * variable the manager was opened for; may be null.
     */
    private Variable variableToSelect;
    /**
     * Kept in a field because updateButtons recomputes the mapping button on every selection
     * change and reload, and would otherwise turn it back on.
     */
    private boolean mappingButtonEnabled = true;

    /** One node per shown variable, so each variable gets its node listeners only once. */
    private final HashMap<Variable, VariableNode> variableNodes = new HashMap<>();

    private final VariableTableModel tableModel = new VariableTableModel();
    /**
     * Sorts and filters the view, so view rows and model rows differ and every lookup converts
     * between them.
     */
    private TableRowSorter<VariableTableModel> rowSorter;

    private JTextField searchTxt;
    private JTable variableTable;
    private PropertySheet propertySheet;
    private JSplitPane splitPane;
    private JButton addBtn;
    private JButton deleteBtn;
    private JButton mappingBtn;
    private JButton closeBtn;

    /**
     * Opens the Variable Manager for the given variable, or for the active project when the
     * variable is null. Returns null when a Variable Manager is already open or there is no
     * project; the caller shows the returned dialog.
     *
     * @param parent   the parent frame
     * @param modal    true for a modal dialog
     * @param variable the variable to select, may be null
     * @return the dialog or null
     */
    public static VariableManagerDlg openVariableManager(Frame parent, boolean modal, Variable variable) {
        VariableManagerDlg variableManager = null;

        // The flag is set only in setVisible(true) and cleared in dispose, so a dialog that was
        // built but never shown does not block another one.
        if (!isVariableManagerDlgVisible) {
            ICommunicationHandler comm = null;
            // The variable's own handler is used, so the manager lists that variable's project
            // rather than the active one.
            if (variable != null) {
                comm = variable.getComHandler();
            } else {
                DmProjekt activeProject = ActiveProjectHandler.getDefault().getActiveProject();
                if (activeProject != null) {
                    comm = activeProject.getCommManager();
                }
            }

            // Without a handler no dialog is built, so a null result also means that neither a
            // variable nor an active project was available.
            if (comm != null) {
                variableManager = new VariableManagerDlg(parent, modal);
                // Set before setCommManager, because the reload it triggers selects this variable
                // while nothing is selected yet.
                variableManager.variableToSelect = variable;
                variableManager.setCommManager(comm);
            }
        }

        return variableManager;
    }

    /**
     * @return true while a Variable Manager is open
     */
    public static boolean isIsVariableManagerDlgVisible() {
        return isVariableManagerDlgVisible;
    }

    private VariableManagerDlg(Frame parent, boolean modal) {
        super(parent, modal);
        // All components must exist before setCommManager is called, since it fills the table and
        // selects a row.
        initComponents();
    }

    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Variable Manager");

        searchTxt = new JTextField();
        searchTxt.setName("searchTxt"); // NOI18N
        // All three document events refilter, so typing, deleting and pasting each update the
        // visible rows at once.
        searchTxt.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                updateFilter();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateFilter();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                updateFilter();
            }
        });

        JPanel searchPanel = new JPanel(new BorderLayout(6, 0));
        searchPanel.add(new JLabel("Search:"), BorderLayout.WEST);
        searchPanel.add(searchTxt, BorderLayout.CENTER);

        variableTable = new JTable(tableModel);
        variableTable.setName("variableTable"); // NOI18N
        // Single selection because getSelectedVariable, the property sheet and both action buttons
        // work on one variable.
        variableTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        variableTable.setRowHeight(22);
        // Kept in a field so updateFilter can replace its row filter.
        rowSorter = new TableRowSorter<>(tableModel);
        variableTable.setRowSorter(rowSorter);
        // Adjusting events are skipped, so a drag selection updates the property sheet and buttons
        // once, when the selection settles.
        variableTable.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                selectionChanged();
            }
        });

        JPanel tablePanel = new JPanel(new BorderLayout(0, 6));
        tablePanel.add(searchPanel, BorderLayout.NORTH);
        tablePanel.add(new JScrollPane(variableTable), BorderLayout.CENTER);

        propertySheet = new PropertySheet();
        propertySheet.setName("propertySheet"); // NOI18N
        propertySheet.setPreferredSize(new Dimension(320, 400));

        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tablePanel, propertySheet);
        // On resize, 60 percent of the extra width goes to the table and 40 percent to the
        // property sheet.
        splitPane.setResizeWeight(0.6);

        addBtn = new JButton("Add Variable...");
        addBtn.setName("addBtn"); // NOI18N
        addBtn.addActionListener(this::addBtnActionPerformed);

        deleteBtn = new JButton("Delete");
        deleteBtn.setName("deleteBtn"); // NOI18N
        deleteBtn.addActionListener(this::deleteBtnActionPerformed);

        mappingBtn = new JButton("Show Mapping...");
        mappingBtn.setName("mappingBtn"); // NOI18N
        mappingBtn.addActionListener(this::mappingBtnActionPerformed);

        closeBtn = new JButton("Close");
        closeBtn.setName("closeBtn"); // NOI18N
        closeBtn.addActionListener(evt -> {
            // Close records setCancelled(false) before disposing; escape and the window's close
            // button dispose without calling it.
            setCancelled(false);
            dispose();
        });

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(addBtn);
        buttonPanel.add(deleteBtn);
        buttonPanel.add(mappingBtn);
        buttonPanel.add(closeBtn);

        JPanel contentPanel = new JPanel(new BorderLayout(0, 6));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        contentPanel.add(splitPane, BorderLayout.CENTER);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);
        getContentPane().add(contentPanel);

        // close the dialog on escape
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT on the root pane makes escape work whichever child
        // has the focus.
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, "escape");
        getRootPane().getActionMap().put("escape", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        // pack uses this preferred size on the first opening; restoreBounds replaces it when saved
        // bounds exist.
        setPreferredSize(new Dimension(950, 550));
        pack();
    }

    /**
     * Sets the communication handler whose variables are managed and reloads the list.
     *
     * @param comm the communication handler
     */
    public void setCommManager(ICommunicationHandler comm) {
        // The dialog listens only between setVisible(true) and dispose. The listener is moved to
        // the new handler only in that window; before the first show, setVisible adds it to
        // whatever handler is set by then.
        boolean listening = isVisible() && this.comm != null;
        if (listening) {
            this.comm.getVariableHandler().removeVariableChangeListener(this);
        }
        this.comm = comm;
        if (listening) {
            comm.getVariableHandler().addVariableChangeListener(this);
        }
        // Runs after the field is assigned because reloadVariables reads the variables from comm.
        reloadVariables();
    }

    /**
     * Enables or disables the button that opens the mapping dialog, e.g. when the manager is
     * opened from within the mapping dialog.
     *
     * @param enabled true to enable the mapping button
     */
    public void enableMappingButton(boolean enabled) {
        // Stored so that later calls to updateButtons combine it with the current selection.
        this.mappingButtonEnabled = enabled;
        updateButtons();
    }

    @Override
    public void setVisible(boolean visible) {
        // Showing needs comm to be set already, because restoreBounds and the listener
        // registration both use it.
        if (visible) {
            isVariableManagerDlgVisible = true;
            // Restored before super.setVisible so the dialog appears at its saved place and size
            // straight away.
            restoreBounds();
            comm.getVariableHandler().addVariableChangeListener(this);
        }
        super.setVisible(visible);
    }

    @Override
    public void dispose() {
        // comm is null only if no handler was ever set; then there is no listener to remove and no
        // bounds to keep.
        if (comm != null) {
            comm.getVariableHandler().removeVariableChangeListener(this);
            // Close, escape and the window's close button all end in dispose, so the bounds are
            // stored on every way of closing.
            storeBounds();
        }
        isVariableManagerDlgVisible = false;
        super.dispose();
    }

    /**
     * Called by the variable handler on every change. The whole list is reloaded rather than
     * patched, so added, removed and renamed variables all show.
     */
    @Override
    public void variablesUpdated() {
        reloadVariables();
    }

    /**
     * Reloads the variable list and keeps the selected variable selected, if it still exists.
     */
    private void reloadVariables() {
        // The selection is read before setVariables because fireTableDataChanged clears the table
        // selection.
        Variable selected = getSelectedVariable();
        if (selected == null) {
            // With nothing selected, as on the first load, the variable given to
            // openVariableManager is used instead.
            selected = variableToSelect;
        }
        tableModel.setVariables(comm.getVariableHandler().getAllVariablesWithoutRecordTypesAsList());
        // A variable that no longer exists in the new list gives indexOf -1, and selectVariable
        // clears the selection.
        selectVariable(selected);
        updateButtons();
    }

    private void selectVariable(Variable variable) {
        int modelRow = tableModel.indexOf(variable);
        // Sorting and filtering reorder and hide rows, so the model row is converted to a view
        // row. A variable hidden by the search filter gives -1 and the selection is cleared.
        int viewRow = (modelRow >= 0) ? variableTable.convertRowIndexToView(modelRow) : -1;
        if (viewRow >= 0) {
            variableTable.getSelectionModel().setSelectionInterval(viewRow, viewRow);
            // Scrolls so the newly selected row is visible, even in a long or sorted list.
            variableTable.scrollRectToVisible(variableTable.getCellRect(viewRow, 0, true));
        } else {
            variableTable.clearSelection();
        }
    }

    private Variable getSelectedVariable() {
        Variable variable = null;
        int viewRow = variableTable.getSelectedRow();
        if (viewRow >= 0) {
            // Converted back to a model row; e.g. if the filter leaves only model row 5 visible,
            // view row 0 maps to model row 5.
            variable = tableModel.getVariable(variableTable.convertRowIndexToModel(viewRow));
        }
        return variable;
    }

    private void selectionChanged() {
        Variable variable = getSelectedVariable();
        if (variable != null) {
            VariableNode node = variableNodes.get(variable);
            // A node is created only on the first selection of a variable, so repeated selection
            // never stacks another repaint listener.
            if (node == null) {
                node = new VariableNode(variable);
                // edits in the property sheet show up in the table at once
                node.addPropertyChangeListener(evt -> variableTable.repaint());
                variableNodes.put(variable, node);
            }
            propertySheet.setNodes(new Node[]{node});
        } else {
            // An empty node array clears the property sheet when nothing is selected, e.g. after a
            // reload whose selected variable was deleted.
            propertySheet.setNodes(new Node[0]);
        }
        updateButtons();
    }

    private void updateButtons() {
        Variable variable = getSelectedVariable();
        // Delete needs a selected, deletable variable. The mapping button also needs
        // mappingButtonEnabled and at least one mapping object.
        deleteBtn.setEnabled(variable != null && variable.canDelete());
        mappingBtn.setEnabled(mappingButtonEnabled && variable != null && variable.hasMappingObjects());
    }

    private void updateFilter() {
        // Surrounding blanks are ignored, so a search of only spaces shows every row.
        String text = searchTxt.getText().trim();
        // A null filter shows all rows. Otherwise Pattern.quote makes characters such as '.' or
        // '(' match literally, and regexFilter matches anywhere in the name, so "temp" finds
        // "MotorTemp1".
        if (text.isEmpty()) {
            rowSorter.setRowFilter(null);
        } else {
            // the name column is searched, ignoring case
            rowSorter.setRowFilter(RowFilter.regexFilter("(?i)" + Pattern.quote(text), 0));
        }
    }

    private Frame getParentFrame() {
        // The add dialog takes a Frame; when this dialog's owner is not one, the main window from
        // UIUtils is used.
        return (getOwner() instanceof Frame) ? (Frame) getOwner() : UIUtils.getRCPMainWindow();
    }

    private void addBtnActionPerformed(ActionEvent evt) {
        AddNewVariableDlg addNewVariableDlg = new AddNewVariableDlg(getParentFrame(), true, comm.getParentProjekt());
        UIUtils.decorateDialog(this, addNewVariableDlg, BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
        // The add dialog is built modal, so setVisible(true) returns only after it closes and the
        // new variable can be read right after.
        addNewVariableDlg.setVisible(true);

        Variable newVariable = addNewVariableDlg.getNewVariable();
        // The list is reloaded whatever the outcome; only a non-null new variable is then
        // selected.
        reloadVariables();
        if (newVariable != null) {
            // The search text is cleared first so the filter cannot hide the new row and make
            // selectVariable clear the selection.
            searchTxt.setText("");
            selectVariable(newVariable);
        }
    }

    private void deleteBtnActionPerformed(ActionEvent evt) {
        Variable variable = getSelectedVariable();
        // canDelete is checked here as well as when the button is enabled.
        if (variable != null && variable.canDelete()) {
            boolean deleted = comm.getInstanceOfCommunicationManagerHelper().deleteVariable(variable);
            // Only a successful delete drops the cached node and reloads; a false result leaves
            // the table unchanged.
            if (deleted) {
                // Removing the node keeps the cache from holding on to the deleted variable.
                variableNodes.remove(variable);
                reloadVariables();
            }
        }
    }

    /**
     * Opens the mapping dialog with the first mapping object the selected variable is mapped in.
     */
    private void mappingBtnActionPerformed(ActionEvent evt) {
        Variable variable = getSelectedVariable();
        if (variable != null) {
            if (variable.hasMappingObjects()) {
                // The mapping objects come from a map, so which one is first depends on that map's
                // iteration order.
                AbstractMappingObject mappingObject = variable.getMappingObjects().values().iterator().next();
                ConfigureMappingsDlg configureMappingsDlg = comm.createMappingsDialog();
                configureMappingsDlg.setMappingObjectToSelect(mappingObject);
                configureMappingsDlg.setVisible(true);
                // The list is reloaded once setVisible returns, so mapping changes show when the
                // mapping dialog is modal.
                reloadVariables();
            } else {
                JOptionPane.showMessageDialog(this, "Variable '" + variable.getName() + "' is not mapped.",
                        getTitle(), JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    private void restoreBounds() {
        HashMap<String, Integer> persistData = comm.getPersistDataVariableManager();
        // Saved bounds are used only when a width was stored; on the first opening the dialog is
        // centred on its owner instead.
        if (persistData != null && persistData.containsKey(PERSIST_WIDTH)) {
            setBounds(new Rectangle(persistData.get(PERSIST_X), persistData.get(PERSIST_Y),
                    persistData.get(PERSIST_WIDTH), persistData.get(PERSIST_HEIGHT)));
            // Set after setBounds so the stored pixel position applies to the restored dialog
            // size.
            splitPane.setDividerLocation(persistData.get(PERSIST_DIVIDER));
        } else {
            setLocationRelativeTo(getOwner());
        }
    }

    private void storeBounds() {
        // A new map is built each time and all five keys are written, so restoreBounds always
        // finds a complete set.
        HashMap<String, Integer> persistData = new HashMap<>();
        Rectangle bounds = getBounds();
        persistData.put(PERSIST_X, bounds.x);
        persistData.put(PERSIST_Y, bounds.y);
        persistData.put(PERSIST_WIDTH, bounds.width);
        persistData.put(PERSIST_HEIGHT, bounds.height);
        persistData.put(PERSIST_DIVIDER, splitPane.getDividerLocation());
        comm.setPersistDataVariableManager(persistData);
    }

    /**
     * Read-only table of the variables: name, index, sub-index, data type, access type, owner and
     * group.
     */
    private static final class VariableTableModel extends AbstractTableModel {

        /**
         * getValueAt follows this column order; column 0, the name, is also the column the search
         * filter matches.
         */
        private static final String[] COLUMNS = {"Name", "Index", "SubIndex", "Data Type", "Access Type", "Owner", "Group"};

        /**
         * Holds the list passed to setVariables itself, not a copy.
         */
        private ArrayList<Variable> variables = new ArrayList<>();

        void setVariables(ArrayList<Variable> variables) {
            // A null list is replaced by an empty one, so getRowCount and indexOf work without a
            // null check.
            this.variables = (variables != null) ? variables : new ArrayList<>();
            // Makes the table and sorter re-read every row; it also clears the selection, which
            // reloadVariables restores afterwards.
            fireTableDataChanged();
        }

        Variable getVariable(int row) {
            return variables.get(row);
        }

        int indexOf(Variable variable) {
            // ArrayList.indexOf compares with equals; a null variable gives -1, the same as a
            // variable that is not listed.
            return (variable != null) ? variables.indexOf(variable) : -1;
        }

        @Override
        public int getRowCount() {
            return variables.size();
        }

        @Override
        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        @Override
        public Object getValueAt(int row, int column) {
            Variable variable = variables.get(row);
            Object value;
            switch (column) {
                case 0:
                    value = variable.getName();
                    break;
                case 1:
                    // The index is shown as four hex digits, e.g. 4096 gives 0x1000; the sub-index
                    // below uses two, e.g. 5 gives 0x05.
                    value = String.format("0x%04X", variable.getIndex());
                    break;
                case 2:
                    value = String.format("0x%02X", variable.getSubIndex());
                    break;
                case 3:
                    value = variable.getDatatTypeName();
                    break;
                case 4:
                    value = variable.getAccessType();
                    break;
                case 5:
                    value = variable.getOwnerName();
                    break;
                // Any column above 5 gives the group name; with seven columns that is only column
                // 6.
                default:
                    value = variable.getGroupName();
                    break;
            }
            return value;
        }
    }
}
