/*
 * Builds a two-list selection page on top of MappingImportTable and VariableImportTable, whose
 * models hold the rows and their selection state. updateData fills both models from the last used
 * handler of ImportManager. After that, every selection change in either model reaches one shared
 * ITableSelectionListener, which repaints the other table, may show the changed object's message
 * and calls updateState. updateState recomputes counts and conflicts, syncs the select-all boxes
 * while skipSelectAllEvent is raised, and notifies the wizard's change listener.
 */
package org.dorvavik.core.communication.dataImport.wizard.panels;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.AbstractCommunicationObject;
import org.dorvavik.core.communication.dataImport.AbstractImportExportFileHandler;
import org.dorvavik.core.communication.dataImport.IImporExportFileHandler.Mode;
import org.dorvavik.core.communication.dataImport.handler.ImportManager;
import org.dorvavik.core.communication.dataImport.wizard.data.AbstractWizardObject;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardCANMessage;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardEcu;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardVariable;
import org.dorvavik.core.communication.dataImport.wizard.interfaces.IChangeListener;
import org.dorvavik.core.communication.dataImport.wizard.interfaces.ITableSelectionListener;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.variables.importexport.AbstractImportTable;
import org.dorvavik.core.communication.variables.importexport.AbstractImportTableModel;
import org.dorvavik.core.communication.variables.importexport.MappingImportTable;
import org.dorvavik.core.communication.variables.importexport.MappingImportTableModel;
import org.dorvavik.core.communication.variables.importexport.VariableImportTable;
import org.dorvavik.core.communication.variables.importexport.VariableImportTableModel;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.utilities.ui.DorvavikUIManager;

/**
 * Second page of the DBC import/export wizard. It lists the CAN messages and the variables of the
 * import handler ImportManager used last, and lets the user choose which of them are imported or
 * exported. Selecting a message also selects its variables. The page reports the selected counts
 * and whether any selected entry has a conflict.
 */
public final class ImportWizardVisualSelectCANMessages extends JPanel {

    /**
     * Step name of this page in the wizard. The placeholder page before it uses the same name.
     */
    public static final String STEP_NAME = "Select CAN-Messages";

    /**
     * May be null; updateState checks for that before calling dataChanged.
     */
    private final IChangeListener changeListener;
    /**
     * Picks the select column (IMPORT or EXPORT), the verb in the count labels, and whether the
     * variables' select-all box is enabled.
     */
    private final Mode mode;
    /**
     * Communication manager of the active project. It is read once in the constructor and handed
     * to both tables in initTables.
     */
    private final ICommunicationHandler comm;

    /**
     * Raised while the select-all check boxes are set from the models, so their listeners do not
     * push the state back into the models.
     */
    private boolean skipSelectAllEvent;

    /**
     * Created in initComponents; initTables later adds a header row and a scrolling table to
     * pnl_messages and pnl_variables.
     */
    private JPanel pnl_messages;
    private JPanel pnl_variables;
    private JSplitPane splitPane;
    /**
     * Each table's model is the source of the row counts, selected counts and conflict counts
     * shown on the page.
     */
    private MappingImportTable tbl_messages;
    private VariableImportTable tbl_variables;
    private JCheckBox chb_select_all_messages;
    private JCheckBox chb_select_all_variables;
    private JLabel lbl_message_count;
    private JLabel lbl_variable_count;
    private JLabel lbl_conflicts;
    private JLabel lbl_info;

    /**
     * @param changeListener told whenever the selection or data of the page changes
     * @param mode           import or export
     */
    public ImportWizardVisualSelectCANMessages(final IChangeListener changeListener, final Mode mode) {
        this.changeListener = changeListener;
        this.mode = mode;
        this.skipSelectAllEvent = false;
        // An active project must exist when the wizard is opened.
        this.comm = ActiveProjectHandler.getDefault().getActiveProject().getCommManager();

        // initComponents must run first, because initTables adds to the panels and uses the check
        // boxes and labels it creates.
        initComponents();
        initTables();
    }

    /**
     * Overrides Component.getName, so the wizard shows the step name for this page.
     */
    @Override
    public String getName() {
        return STEP_NAME;
    }

    /**
     * Shows or hides the CAN message list and the variable list.
     */
    public void setOption(final boolean showCANMessages, final boolean showVariables) {
        pnl_messages.setVisible(showCANMessages);
        pnl_variables.setVisible(showVariables);
        // Recomputes the divider from the preferred sizes after the visibility of the two lists
        // changes.
        splitPane.resetToPreferredSizes();
    }

    /**
     * Loads the CAN messages and variables of the import handler used last. Without a handler
     * both lists are empty.
     */
    public void updateData() {
        // Null when no import handler has been used yet; the else branch then gives both models
        // empty lists.
        final AbstractImportExportFileHandler importHandler = ImportManager.getDefault().getLastUsedImportHandler();

        final MappingImportTableModel messageModel = tbl_messages.getModel();
        final VariableImportTableModel variableModel = tbl_variables.getModel();

        if (importHandler != null) {
            // Both tables get the same protocol instance before their models receive the owner
            // maps and rows.
            tbl_messages.setProtocolInstance(importHandler.getProtocolInstance());
            tbl_variables.setProtocolInstance(importHandler.getProtocolInstance());

            // Owners that are created by the import (selected new ECUs) can be chosen as well.
            messageModel.setOwnerIDMap(importHandler.getOwnerMap(true));
            variableModel.setOwnerIDMap(importHandler.getOwnerMap(true));

            messageModel.setObjectList(importHandler.getMappingList());
            variableModel.setObjectList(importHandler.getVariableList());
        } else {
            messageModel.setObjectList(new ArrayList<WizardCANMessage>());
            variableModel.setObjectList(new ArrayList<WizardVariable>());
        }

        // A single space rather than empty text keeps the label at one text line of height;
        // showInfo and initComponents do the same.
        lbl_info.setText(" ");
        // Refreshes counts and conflicts for the new rows and tells the wizard that the data
        // changed.
        updateState();
    }

    /**
     * @return number of CAN messages selected for import or export
     */
    public int getMappingsToImportCount() {
        return tbl_messages.getModel().getAllSelectedObjects().size();
    }

    /**
     * @return number of variables selected for import or export; variables that are assigned to
     *         an existing variable are not counted
     */
    public int getVariablesToImportCount() {
        return tbl_variables.getModel().getAllSelectedObjects().size();
    }

    /**
     * The conflict counts are recomputed before they are read, so the result follows the current
     * selection.
     *
     * @return true if a selected CAN message or variable has a conflict
     */
    public boolean hasConflicts() {
        return getConflicts() > 0;
    }

    private int getConflicts() {
        final MappingImportTableModel messageModel = tbl_messages.getModel();
        final VariableImportTableModel variableModel = tbl_variables.getModel();
        // Both models recount before their totals are read. For example, 2 message conflicts and 1
        // variable conflict give 3.
        messageModel.updateConflictCount();
        variableModel.updateConflictCount();
        return messageModel.getCountConflicts() + variableModel.getCountConflicts();
    }

    private void initComponents() {
        setLayout(new BorderLayout(0, 6));
        setMinimumSize(new Dimension(600, 500));
        // the two tables would otherwise ask for more height than a screen has
        setPreferredSize(new Dimension(600, 500));

        chb_select_all_messages = new JCheckBox("Select all");
        chb_select_all_messages.setName("chb_select_all_messages"); // NOI18N
        // Acts only when skipSelectAllEvent is down. updateState raises the flag while it sets
        // this box from the model.
        chb_select_all_messages.addActionListener((ActionEvent evt) -> {
            if (!skipSelectAllEvent) {
                selectAll(tbl_messages, chb_select_all_messages.isSelected());
            }
        });
        lbl_message_count = new JLabel();
        lbl_message_count.setName("lbl_message_count"); // NOI18N

        chb_select_all_variables = new JCheckBox("Select all");
        chb_select_all_variables.setName("chb_select_all_variables"); // NOI18N
        // Same guard as the message box, applied to the variable table.
        chb_select_all_variables.addActionListener((ActionEvent evt) -> {
            if (!skipSelectAllEvent) {
                selectAll(tbl_variables, chb_select_all_variables.isSelected());
            }
        });
        lbl_variable_count = new JLabel();
        lbl_variable_count.setName("lbl_variable_count"); // NOI18N

        lbl_conflicts = new JLabel();
        lbl_conflicts.setName("lbl_conflicts"); // NOI18N
        lbl_info = new JLabel(" ");
        lbl_info.setName("lbl_info"); // NOI18N

        pnl_messages = new JPanel(new BorderLayout());
        pnl_messages.setBorder(BorderFactory.createTitledBorder("CAN-Messages"));
        pnl_variables = new JPanel(new BorderLayout());
        pnl_variables.setBorder(BorderFactory.createTitledBorder("Variables"));

        // Messages sit on top and variables below. A resize weight of 0.5 shares extra height
        // equally between the two lists.
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, pnl_messages, pnl_variables);
        splitPane.setResizeWeight(0.5);
        splitPane.setBorder(null);

        // The conflict summary is placed above the info line for the clicked row.
        final JPanel pnl_status = new JPanel(new BorderLayout(0, 2));
        pnl_status.add(lbl_conflicts, BorderLayout.NORTH);
        pnl_status.add(lbl_info, BorderLayout.CENTER);

        add(splitPane, BorderLayout.CENTER);
        add(pnl_status, BorderLayout.SOUTH);
    }

    private void initTables() {
        // The tables start without rows, and updateData fills both models later.
        tbl_messages = new MappingImportTable(comm, null, mode);
        tbl_variables = new VariableImportTable(comm, new ArrayList<WizardVariable>(),
                AbstractImportTableModel.VariableImportTyp.Variable_Import_DBC, false, null, mode);

        pnl_messages.add(createHeader(chb_select_all_messages, lbl_message_count), BorderLayout.NORTH);
        pnl_messages.add(new JScrollPane(tbl_messages), BorderLayout.CENTER);
        pnl_variables.add(createHeader(chb_select_all_variables, lbl_variable_count), BorderLayout.NORTH);
        pnl_variables.add(new JScrollPane(tbl_variables), BorderLayout.CENTER);

        // One listener serves both models. Only the two selection callbacks do anything; the
        // others are left empty.
        final ITableSelectionListener selectionListener = new ITableSelectionListener() {

            @Override
            public void newMessageSelectionCount(int newCount) {
                /* not used in this panel */
            }

            @Override
            public void selectionCANMessageChanged(ArrayList<WizardCANMessage> canMessageList, boolean showErrorMessage) {
                // Selecting a message selects its variables, so the variable list is redrawn.
                tbl_variables.repaint();
                // The changed object's message is shown only when the model asks for it and
                // exactly one object changed.
                if (showErrorMessage && canMessageList.size() == 1) {
                    showInfo(canMessageList.get(0));
                }
                updateState();
            }

            @Override
            public void selectionVariableChanged(ArrayList<WizardVariable> variableList, boolean showErrorMessage) {
                // The conflict count of a message includes its variables.
                tbl_messages.repaint();
                if (showErrorMessage && variableList.size() == 1) {
                    showInfo(variableList.get(0));
                }
                updateState();
            }

            @Override
            public void selectionECUChanged(WizardEcu ecu) {
                /* not used in this panel */
            }

            @Override
            public void fireTableModelChanged() {
                /* not used in this panel */
            }
        };
        // With the same listener on both models, every selection change in either list ends in
        // updateState.
        tbl_messages.getModel().addSelectionListener(selectionListener);
        tbl_variables.getModel().addSelectionListener(selectionListener);

        // The row the user clicks on shows its conflict or warning below the lists.
        tbl_messages.getSelectionModel().addListSelectionListener((ListSelectionEvent e) -> {
            // Waits until the row selection has settled, so one click updates the info line only
            // once.
            if (!e.getValueIsAdjusting()) {
                // getSelectedObject returns null when no row is selected, and showInfo then clears
                // the line.
                showInfo(getSelectedObject(tbl_messages));
            }
        });
        tbl_variables.getSelectionModel().addListSelectionListener((ListSelectionEvent e) -> {
            if (!e.getValueIsAdjusting()) {
                showInfo(getSelectedObject(tbl_variables));
            }
        });
    }

    private static JPanel createHeader(final JCheckBox selectAll, final JLabel count) {
        final JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 2));
        header.add(selectAll);
        header.add(count);
        return header;
    }

    /**
     * Converts the view row to the model row because the view order can differ from the model
     * order. Returns null when getSelectedRow gives -1.
     */
    private static AbstractWizardObject<? extends AbstractCommunicationObject> getSelectedObject(final AbstractImportTable table) {
        AbstractWizardObject<? extends AbstractCommunicationObject> selectedObject = null;
        final int viewRow = table.getSelectedRow();
        if (viewRow >= 0) {
            selectedObject = table.getModel().getObject(table.convertRowIndexToModel(viewRow));
        }
        return selectedObject;
    }

    /**
     * Selects or deselects every row of the table through the Import/Export column, so rows that
     * cannot be imported or exported keep their state.
     */
    private void selectAll(final AbstractImportTable table, final boolean select) {
        // Covers every model row from 0 to rowCount-1.
        final int[] allRows = allRows(table.getModel());
        // findColumn looks up the column by its title, IMPORT or EXPORT, matching the mode.
        final int selectColumn = table.getModel().findColumn(getSelectColumnName());

        // The models tell the selection listener, which redraws the other list and the state.
        if (table == tbl_messages) {
            // The branch only picks the concrete model type; both calls pass the same rows, value
            // and column.
            tbl_messages.getModel().setSelectedValueAt(select, allRows, selectColumn);
        } else {
            tbl_variables.getModel().setSelectedValueAt(select, allRows, selectColumn);
        }
    }

    private String getSelectColumnName() {
        return (mode == Mode.Import) ? AbstractImportTableModel.IMPORT : AbstractImportTableModel.EXPORT;
    }

    private void showInfo(final AbstractWizardObject<? extends AbstractCommunicationObject> wizardObject) {
        String text = " ";
        if (wizardObject != null) {
            // A conflict is reported for a selected invalid object, or for any object that cannot
            // be imported or exported at all. Only when neither holds is a warning considered, so
            // a conflict hides a warning.
            if ((wizardObject.isSelected() && !wizardObject.isValid()) || !wizardObject.canImportExport()) {
                text = "<html><b>Conflict: </b>" + wizardObject.getErrorMessage();
            } else if (wizardObject.hasWarning()) {
                text = "<html><b>Warning: </b>" + wizardObject.getWarningMessage();
            }
        }
        // Conflict and warning texts share the warning colour; the single space shows nothing.
        lbl_info.setForeground(DorvavikUIManager.getDefault().getColor("treeNodeWarningText"));
        lbl_info.setText(text);
    }

    /**
     * Refreshes the counts, the conflict line and the select-all boxes, then tells the wizard.
     */
    private void updateState() {
        final MappingImportTableModel messageModel = tbl_messages.getModel();
        final VariableImportTableModel variableModel = tbl_variables.getModel();
        final String verb = (mode == Mode.Import) ? "import" : "export";

        // Produces text such as "3 of 10 selected for import". The first number comes from the
        // selected objects and the second from the row count.
        lbl_message_count.setText(getMappingsToImportCount() + " of " + messageModel.getRowCount() + " selected for " + verb);
        lbl_variable_count.setText(getVariablesToImportCount() + " of " + variableModel.getRowCount() + " selected for " + verb);

        // getConflicts recounts both models, so the summary follows the selection that just
        // changed.
        final int conflicts = getConflicts();
        if (conflicts > 0) {
            lbl_conflicts.setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_Attention));
            lbl_conflicts.setForeground(DorvavikUIManager.getDefault().getColor("treeNodeWarningText"));
            lbl_conflicts.setText("Conflicts: " + conflicts + " - please check the selected entries marked in the Info column.");
        } else {
            lbl_conflicts.setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_OK));
            lbl_conflicts.setForeground(null);
            lbl_conflicts.setText("No conflicts");
        }

        // The flag is raised only while the boxes are set from the models, so their action
        // listeners return early.
        skipSelectAllEvent = true;
        // A box is checked only when its list has rows and every row is selected. An empty list
        // leaves it unchecked.
        chb_select_all_messages.setSelected(messageModel.getRowCount() > 0 && messageModel.isAllSelected(allRows(messageModel)));
        chb_select_all_variables.setSelected(variableModel.getRowCount() > 0 && variableModel.isAllSelected(allRows(variableModel)));
        // Variables cannot be chosen one by one in export mode; they follow their messages.
        chb_select_all_variables.setEnabled(mode == Mode.Import);
        skipSelectAllEvent = false;

        // Lets the wizard re-check the page after every refresh.
        if (changeListener != null) {
            changeListener.dataChanged();
        }
    }

    private static int[] allRows(final AbstractImportTableModel<?> model) {
        // Identity index array: 3 rows give {0, 1, 2}, and an empty model gives an empty array.
        final int[] rows = new int[model.getRowCount()];
        for (int row = 0; row < rows.length; row++) {
            rows[row] = row;
        }
        return rows;
    }
}
