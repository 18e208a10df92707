/*
 * Shows a dialog in which the user reviews variables read from an import file, narrows them with a
 * search filter, ticks which ones to import and then imports them into the project's communication
 * handler. Each constructor builds the generated form and then calls initilize, which creates the
 * import table over the supplied list and registers listeners. Model changes refresh the count,
 * conflict and warning labels and the two radio buttons, and typing in the search field installs a
 * row filter through textChanged. textChanged and selectAllVariables share filteredVariableList,
 * which holds the rows the filter currently shows, so select all and deselect all act only on
 * those rows. The import button records an undo entry, imports each ticked variable, then closes
 * this dialog and also closes its owner when that owner is a JDialog.
 */
package org.dorvavik.core.communication.variables.importexport;

import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultRowSorter;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.RowFilter;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import org.openide.util.NbBundle;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.Owner;
import org.dorvavik.core.communication.dataImport.IImporExportFileHandler;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardVariable;
import org.dorvavik.core.communication.datatypes.DataType;
import org.dorvavik.core.communication.ecu.TerminalDialog;
import org.dorvavik.core.communication.groups.Group;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.communication.variableview.ColumnSelectionDialog;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.undoredo.GroupEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * JDialog to handle variable import
 */
public class VariableImportWidzard extends JDialog {

    /**
     * Besides the title and messages, the localized "Name" entry is used by textChanged to find
     * the name column by identifier, so it must match that column's identifier.
     */
    private final static ResourceBundle BUNDLE = NbBundle.getBundle("org/dorvavik/core/communication/variables/importexport/Bundle");

    /**
     * Variable import table
     */
    private VariableImportTable variableImportTable;

    /**
     * Tree for variable import
     */
    private VariableImportTree varImportTree;

    /**
     * List of variables loaded from file
     */
    private final ArrayList<WizardVariable> listOfVariables;

    /**
     * List that stores variables filtered by any filter option
     */
    private List<WizardVariable> filteredVariableList;

    /**
     * List that stores selected variables
     */
    private List<WizardVariable> selectedVariableList;

    /**
     * Reference to project
     */
    private final DmProjekt project;

    /**
     * Reference to communication manager
     */
    private final ICommunicationHandler commManager;

    /**
     * Import/Export file to be imported
     */
    private File file;

    //<editor-fold defaultstate="collapsed" desc="Variables declaration">
    private javax.swing.JButton backButton;
    /**
     * The two radio buttons are added to this group in initilize rather than in the generated
     * code, so only one can be on at a time and clearSelection can turn both off when the ticks
     * are mixed.
     */
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JButton cancelButton;
    private javax.swing.JRadioButton deselectvariablesRadioButton;
    private javax.swing.JButton ecuButton;
    private javax.swing.JPanel filterVariablePanel;
    private javax.swing.JButton importButton;
    private javax.swing.JPanel importExportBasePanel;
    private javax.swing.JPanel importPanel;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JLabel lbl_conflicts;
    private javax.swing.JLabel lbl_selectedVarCount;
    private javax.swing.JLabel lbl_warning;
    private javax.swing.JPanel manageOwnerPanel;
    private javax.swing.JTextField nameIndexSubindexField;
    private javax.swing.JButton searchButton;
    private javax.swing.JRadioButton selectAllRadioButton;
    private javax.swing.JLabel selectColumnLabel;
    private javax.swing.JTabbedPane tableTreeTabbedPane;
    private javax.swing.JPanel tableViewPanel;
    private javax.swing.JScrollPane tableViewScrollPane;
    //</editor-fold>

    /**
     * Direction in which tree can move its node
     */
    private enum TreeDirection {
        LEFT_TO_RIGHT, RIGHT_TO_LEFT
    }

    /**
     * Constructor to create VariableImportWidzard
     *
     * @param parent Reference to parent window layout
     * @param modal If true dialog will be modal
     * @param projekt Reference to project
     * @param listOfVariables List of variables
     */
    public VariableImportWidzard(java.awt.Frame parent, boolean modal,
            DmProjekt projekt, ArrayList<WizardVariable> listOfVariables) {
        // initComponents has to run first because initilize and the lines after it use the
        // components it creates.
        super(parent, modal);
        initComponents();
        // The file stays null until setFile is called; the import button then uses an empty name
        // in the undo label.
        this.file = null;
        this.project = projekt;
        // The handler is read once from the project, so a null project throws a
        // NullPointerException here.
        this.commManager = projekt.getCommManager();
        this.listOfVariables = listOfVariables;
        // initilize runs after the fields are assigned because it passes commManager and
        // listOfVariables into the new table.
        initilize();
        // Back is enabled only by the JDialog-owner constructor, the same case in which cancel and
        // import also close the owner.
        backButton.setEnabled(false);
        // Import stays disabled until updateWarningLabel sees at least one ticked variable and no
        // conflicts.
        importButton.setEnabled(false);
    }

    /**
     * Constructor to create VariableImportWidzard
     *
     * @param parent Reference to parent dialog layout
     * @param modal If true dialog will be modal
     * @param projekt Reference to project
     * @param listOfVariables List of variables
     */
    public VariableImportWidzard(javax.swing.JDialog parent, boolean modal,
            DmProjekt projekt, ArrayList<WizardVariable> listOfVariables) {
        // Same order as the Frame constructor: form first, then fields, then initilize.
        super(parent, modal);
        initComponents();
        // file is not assigned here, so it keeps its default of null until setFile is called.
        this.project = projekt;
        this.commManager = projekt.getCommManager();
        this.listOfVariables = listOfVariables;
        initilize();
        // With a JDialog owner, back closes only this dialog and leaves the owner open, while
        // cancel and import close both.
        backButton.setEnabled(true);
        importButton.setEnabled(false);
    }

    /**
     * Initializes variable import
     */
    private void initilize() {
        // The title is the only part of the form that initilize localizes; the other texts come
        // from the generated code.
        this.setTitle(BUNDLE.getString("Imported_Variables"));
        // The warning label is hidden until updateWarningLabel has a selected row to report on.
        lbl_warning.setVisible(false);
        buttonGroup1.add(selectAllRadioButton);
        buttonGroup1.add(deselectvariablesRadioButton);
        // The table is built over the list that was passed in, so ticking a row changes the
        // isSelected state of the same WizardVariable objects that selectAllVariables and
        // checkSelectAllDeselectAll read.
        variableImportTable = new VariableImportTable(commManager, listOfVariables,
                AbstractImportTableModel.VariableImportTyp.Variable_Import,
                false, null, IImporExportFileHandler.Mode.Import);

        // Any model change, including the fireTableDataChanged call in selectAllVariables,
        // recomputes the counts, the import button state and the radio buttons.
        variableImportTable.getModel().addTableModelListener(new TableModelListener() {

            @Override
            public void tableChanged(TableModelEvent e) {
                // Labels are updated before the radio buttons; the two steps do not depend on each
                // other's result.
                updateWarningLabel();
                checkSelectAllDeselectAll();
            }
        });

        // A change of row selection only changes which variable the warning describes, so the
        // radio buttons are not rechecked here.
        variableImportTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                updateWarningLabel();
            }
        });

        // The scroll pane starts on the real table; textChanged may later swap in a placeholder
        // table and swap this one back.
        tableViewScrollPane.setViewportView(variableImportTable);
        varImportTree = new VariableImportTree(listOfVariables);
        // filteredVariableList starts as the very list object passed to the constructor, not a
        // copy, and textChanged clears and refills that object in place.
        filteredVariableList = listOfVariables;
        selectedVariableList = new ArrayList<WizardVariable>();
        // All three document events go to textChanged, so every insert or delete in the search
        // field re-runs the filter.
        nameIndexSubindexField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                textChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                textChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                textChanged();
            }
        });
    }

    /**
     * Get reference of file
     *
     * @return Reference to file
     */
    public File getFile() {
        return file;
    }

    /**
     * Set reference of file
     *
     * @param file Reference to file be assigned
     */
    public void setFile(File file) {
        // Only the file's name is read later, to label the undo entry created on import.
        this.file = file;
    }

    /**
     * Update warning label
     */
    private void updateWarningLabel() {
        // The import button is enabled only when there are no conflicts and at least one ticked
        // variable; for example, 3 ticked with 1 conflict leaves it disabled, and 0 ticked with 0
        // conflicts also leaves it disabled.
        int conflicts = variableImportTable.getModel().getCountConflicts();
        int varCount = variableImportTable.getModel().getAllSelectedObjects().size();
        lbl_selectedVarCount.setText("Count: " + varCount);
        lbl_conflicts.setText("Conflicts: " + conflicts);
        if (conflicts > 0) {
            importButton.setEnabled(false);
        }
        else if (varCount > 0) {
            importButton.setEnabled(true);
        }
        else {
            importButton.setEnabled(false);
        }
        // getSelectedRow returns a view index, which differs from the model index as soon as the
        // table is sorted or filtered.
        int tableRowIndex = variableImportTable.getSelectedRow();

        if (tableRowIndex >= 0) {
            // With a filter hiding the first two model rows, view row 0 maps to model row 2;
            // reading the model without this conversion would describe the wrong variable.
            int modelRowIndex = variableImportTable.convertRowIndexToModel(tableRowIndex);

            WizardVariable var
                    = variableImportTable.getModel().getObject(modelRowIndex);

            // For a ticked variable that fails validation, the already-in-project message takes
            // precedence over the variable's own error text.
            if (var.isSelected() && !var.isValid()) {
                if (var.isAssignedToExistingVariable()) {
                    lbl_warning.setText("<html>"
                            + " Variable is already available in current project."
                            + "</html>");
                    lbl_warning.setVisible(true);
                }
                else {
                    lbl_warning.setText("<html>"
                            + var.getErrorMessage()
                            + "</html>");
                    lbl_warning.setVisible(true);
                }
            }
            else {
                // An unticked or valid variable still gets a warning when it matches an existing
                // project variable or cannot be imported, so the user learns why a row cannot be
                // ticked.
                if (var.isAssignedToExistingVariable()) {
                    lbl_warning.setText("<html>"
                            + " Variable is already available in current project."
                            + "</html>");
                    lbl_warning.setVisible(true);
                }
                else if (!var.canImportExport()) {
                    lbl_warning.setText("<html>"
                            + var.getErrorMessage()
                            + "</html>");
                    lbl_warning.setVisible(true);
                }
                else {
                    // The label stays visible with empty text, which keeps the layout from
                    // changing as the selection moves.
                    lbl_warning.setText("");
                    lbl_warning.setVisible(true);
                }
            }
        }
        else {
            // With no row selected the text is cleared, but the label's visibility is left as it
            // was.
            lbl_warning.setText("");
        }
    }

    /**
     * Method action performed when text changed in search field (adhoc table
     * filter, on the basis of name, index, subindex available inside table
     * variable list)
     */
    private void textChanged() {
        // The focus check means only the user's typing re-filters; text changes made while the
        // field does not own focus leave the filter as it is.
        if (nameIndexSubindexField.isFocusOwner()) {
            if (variableImportTable != null) {
                // description and pugen object not checked
                int nameColumnIndex = variableImportTable.getColumnModel().getColumnIndex(BUNDLE.getString("Name"));
                int groupColumnIndex = variableImportTable.getColumnModel().getColumnIndex("Group Name");
                int selectedIndex = variableImportTable.getColumnModel().getColumnIndex("Import");
                // Index and SubIndex are matched numerically, not by text, so they are collected
                // separately for the numberFilter built below.
                List<Integer> numberTypeValuesColumns = new ArrayList<Integer>();
                numberTypeValuesColumns.add(variableImportTable.getColumnModel().getColumnIndex("Index"));
                numberTypeValuesColumns.add(variableImportTable.getColumnModel().getColumnIndex("SubIndex"));
                RowFilter<VariableImportTableModel, Object> rf = null;
                // RowFilter.numberFilter takes its column indices as an int array.
                int[] hexNumberTypeColumnsArray = CommonUtils.convertIntegers(numberTypeValuesColumns);

                //If current expression doesn't parse, don't update.
                List<RowFilter<VariableImportTableModel, Object>> rowFilterList
                        = new ArrayList<RowFilter<VariableImportTableModel, Object>>();
                try {
                    if (nameIndexSubindexField.getText() != null) {
                        String[] stringArray
                                = nameIndexSubindexField.getText().split("\\s");
                        if (stringArray != null) {
                            for (String term : stringArray) {
                                if (!term.trim().isEmpty()) {
                                    String hexString = term;
                                    RowFilter<VariableImportTableModel, Object> rowFilter = null;
                                    RowFilter<VariableImportTableModel, Object> rowFilter1 = null;
                                    RowFilter<VariableImportTableModel, Object> rowFilter2
                                            = javax.swing.RowFilter.regexFilter("(?i)" + term, nameColumnIndex);
                                    RowFilter<VariableImportTableModel, Object> rowFilter3
                                            = javax.swing.RowFilter.regexFilter("(?i)" + term, groupColumnIndex);
                                    RowFilter<VariableImportTableModel, Object> rowFilter4
                                            = javax.swing.RowFilter.regexFilter("(?i)" + term, selectedIndex);
                                    // A hex term adds an exact numeric match on Index and
                                    // SubIndex; "0x1A" decodes to 26 and keeps rows whose Index or
                                    // SubIndex equals 26.
                                    if (hexString.toLowerCase().startsWith("0x") && CommonUtils.isNumeric(hexString)) {
                                        rowFilter1 = RowFilter.numberFilter(RowFilter.ComparisonType.EQUAL,
                                                Long.decode(hexString),
                                                hexNumberTypeColumnsArray);
                                    }
                                    if (rowFilter != null) {
                                        rowFilterList.add(rowFilter);
                                    }
                                    if (rowFilter1 != null) {
                                        rowFilterList.add(rowFilter1);
                                    }
                                    if (rowFilter2 != null) {
                                        rowFilterList.add(rowFilter2);
                                    }
                                    if (rowFilter3 != null) {
                                        rowFilterList.add(rowFilter3);
                                    }
                                    if (rowFilter4 != null) {
                                        rowFilterList.add(rowFilter4);
                                    }
                                }
                            }
                            // All filters from all terms are joined with OR, so "motor 0x1A" keeps
                            // a row whose name, group or import cell contains "motor", or whose
                            // Index or SubIndex is 26.
                            if (!rowFilterList.isEmpty()) {
                                rf = RowFilter.orFilter(rowFilterList);
                            }
                        }
                    }
                }
                catch (java.util.regex.PatternSyntaxException e) {
                    return;
                }
                if (rf != null) {
                    ((DefaultRowSorter) variableImportTable.getRowSorter()).setRowFilter(rf);
                    int rowCount = variableImportTable.getRowCount();
                    // When nothing matches, a column-only table whose header reports zero results
                    // replaces the real table in the viewport.
                    if (rowCount <= 0) {
                        JTable nowDataExistTable = new JTable();
                        TableColumn tableColumn = new TableColumn();
                        tableColumn.setHeaderValue("Search results found 0 entries");
                        nowDataExistTable.addColumn(tableColumn);
                        tableViewScrollPane.setViewportView(nowDataExistTable);
                    }
                    else {
                        // Once rows match again, the real table is put back, since the placeholder
                        // may still be in the viewport.
                        tableViewScrollPane.setViewportView(variableImportTable);
                    }
                }
                else {
                    ((DefaultRowSorter) variableImportTable.getRowSorter()).setRowFilter(null);
                    // A blank search text produces no filters, so the filter is removed and every
                    // row is shown.
                    tableViewScrollPane.setViewportView(variableImportTable);
                }
                // The shared list is rebuilt from the visible rows in view order, mapping each
                // view row to its model row, so select all and deselect all then act only on what
                // the user sees.
                filteredVariableList.clear();
                for (int i = 0; i < variableImportTable.getRowCount(); i++) {
                    VariableImportTableModel model = variableImportTable.getModel();
                    WizardVariable var = model.getObject(variableImportTable.convertRowIndexToModel(i));
                    filteredVariableList.add(var);
                }
                // The radio buttons are recomputed because the visible set may now be all ticked,
                // all unticked or mixed.
                checkSelectAllDeselectAll();
            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        importExportBasePanel = new javax.swing.JPanel();
        importButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        filterVariablePanel = new javax.swing.JPanel();
        nameIndexSubindexField = new javax.swing.JTextField();
        selectAllRadioButton = new javax.swing.JRadioButton();
        searchButton = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JSeparator();
        deselectvariablesRadioButton = new javax.swing.JRadioButton();
        manageOwnerPanel = new javax.swing.JPanel();
        ecuButton = new javax.swing.JButton();
        importPanel = new javax.swing.JPanel();
        tableTreeTabbedPane = new javax.swing.JTabbedPane();
        tableViewPanel = new javax.swing.JPanel();
        tableViewScrollPane = new javax.swing.JScrollPane();
        selectColumnLabel = new javax.swing.JLabel();
        backButton = new javax.swing.JButton();
        lbl_warning = new javax.swing.JLabel();
        lbl_selectedVarCount = new javax.swing.JLabel();
        lbl_conflicts = new javax.swing.JLabel();

        // Closing the window disposes only this dialog, unlike cancel and import, which also close
        // a JDialog owner.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The dialog cannot be resized smaller than 775 by 550 pixels.
        setMinimumSize(new java.awt.Dimension(775, 550));

        importExportBasePanel.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard.importExportBasePanel.border.title"))); // NOI18N
        importExportBasePanel.setName(org.openide.util.NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard_importExportBasePanel")); // NOI18N

        importButton.setText(org.openide.util.NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard.importButton.text")); // NOI18N
        importButton.setToolTipText(org.openide.util.NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard.importButton.toolTipText")); // NOI18N
        importButton.setName(org.openide.util.NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard_importButton")); // NOI18N
        importButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                importButtonActionPerformed(evt);
            }
        });

        cancelButton.setText(org.openide.util.NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard.cancelButton.text")); // NOI18N
        cancelButton.setToolTipText(org.openide.util.NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard.cancelButton.toolTipText")); // NOI18N
        cancelButton.setName(org.openide.util.NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard_cancelButton")); // NOI18N
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        filterVariablePanel.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard.filterVariablePanel.border.title"))); // NOI18N
        filterVariablePanel.setName(org.openide.util.NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard_filterVariablePanel")); // NOI18N

        nameIndexSubindexField.setText(org.openide.util.NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard.nameIndexSubindexField.text")); // NOI18N
        nameIndexSubindexField.setToolTipText(org.openide.util.NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard.nameIndexSubindexField.toolTipText")); // NOI18N
        nameIndexSubindexField.setName(org.openide.util.NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard_nameIndexSubindexField")); // NOI18N

        selectAllRadioButton.setText(org.openide.util.NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard.selectAllRadioButton.text")); // NOI18N
        selectAllRadioButton.setName(org.openide.util.NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard_selectAllRadioButton")); // NOI18N
        selectAllRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectAllRadioButtonActionPerformed(evt);
            }
        });

        searchButton.setText(org.openide.util.NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard.searchButton.text")); // NOI18N
        searchButton.setName(org.openide.util.NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard_searchButton")); // NOI18N
        searchButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                searchButtonActionPerformed(evt);
            }
        });

        deselectvariablesRadioButton.setText(org.openide.util.NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard.deselectvariablesRadioButton.text")); // NOI18N
        deselectvariablesRadioButton.setName(org.openide.util.NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard_deselectvariablesRadioButton")); // NOI18N
        deselectvariablesRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deselectvariablesRadioButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout filterVariablePanelLayout = new javax.swing.GroupLayout(filterVariablePanel);
        filterVariablePanel.setLayout(filterVariablePanelLayout);
        filterVariablePanelLayout.setHorizontalGroup(
            filterVariablePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(filterVariablePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(filterVariablePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jSeparator1)
                    .addGroup(filterVariablePanelLayout.createSequentialGroup()
                        .addGroup(filterVariablePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(filterVariablePanelLayout.createSequentialGroup()
                                .addComponent(selectAllRadioButton)
                                .addGap(12, 12, 12)
                                .addComponent(deselectvariablesRadioButton))
                            .addComponent(nameIndexSubindexField, javax.swing.GroupLayout.Alignment.TRAILING))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(searchButton)))
                .addGap(2, 2, 2))
        );
        filterVariablePanelLayout.setVerticalGroup(
            filterVariablePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(filterVariablePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(filterVariablePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(filterVariablePanelLayout.createSequentialGroup()
                        .addGap(3, 3, 3)
                        .addComponent(nameIndexSubindexField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(searchButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(filterVariablePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(deselectvariablesRadioButton)
                    .addComponent(selectAllRadioButton)))
        );

        manageOwnerPanel.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard.manageOwnerPanel.border.title"))); // NOI18N
        manageOwnerPanel.setName(org.openide.util.NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard_manageOwnerPanel")); // NOI18N

        ecuButton.setText(org.openide.util.NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard.ecuButton.text")); // NOI18N
        ecuButton.setName(org.openide.util.NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard_ecuButton")); // NOI18N
        ecuButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ecuButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout manageOwnerPanelLayout = new javax.swing.GroupLayout(manageOwnerPanel);
        manageOwnerPanel.setLayout(manageOwnerPanelLayout);
        manageOwnerPanelLayout.setHorizontalGroup(
            manageOwnerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(manageOwnerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(ecuButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        manageOwnerPanelLayout.setVerticalGroup(
            manageOwnerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(manageOwnerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(ecuButton)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        importPanel.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard.importPanel.border.title"))); // NOI18N
        importPanel.setName(org.openide.util.NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard_importPanel")); // NOI18N

        tableTreeTabbedPane.setName(org.openide.util.NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard_tableTreeTabbedPane")); // NOI18N

        tableViewPanel.setName(org.openide.util.NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard_tableViewPanel")); // NOI18N

        tableViewScrollPane.setName(org.openide.util.NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard_tableViewScrollPane")); // NOI18N

        // The icon is loaded from the classpath next to this class.
        selectColumnLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/dorvavik/core/communication/variables/importexport/table_column_add.png"))); // NOI18N
        selectColumnLabel.setText(org.openide.util.NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard.selectColumnLabel.text")); // NOI18N
        selectColumnLabel.setName(org.openide.util.NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard_selectColumnLabel")); // NOI18N
        selectColumnLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                selectColumnLabelMouseClicked(evt);
            }
        });

        javax.swing.GroupLayout tableViewPanelLayout = new javax.swing.GroupLayout(tableViewPanel);
        tableViewPanel.setLayout(tableViewPanelLayout);
        tableViewPanelLayout.setHorizontalGroup(
            tableViewPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(tableViewPanelLayout.createSequentialGroup()
                .addComponent(selectColumnLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tableViewScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 928, Short.MAX_VALUE)
                .addContainerGap())
        );
        tableViewPanelLayout.setVerticalGroup(
            tableViewPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(tableViewPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(tableViewPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(tableViewScrollPane)
                    .addComponent(selectColumnLabel))
                .addContainerGap())
        );

        tableTreeTabbedPane.addTab(NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard.tableViewPanel.TabConstraints.tabTitle"), tableViewPanel); // NOI18N

        javax.swing.GroupLayout importPanelLayout = new javax.swing.GroupLayout(importPanel);
        importPanel.setLayout(importPanelLayout);
        importPanelLayout.setHorizontalGroup(
            importPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(importPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tableTreeTabbedPane)
                .addGap(12, 12, 12))
        );
        importPanelLayout.setVerticalGroup(
            importPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(importPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tableTreeTabbedPane)
                .addContainerGap())
        );

        backButton.setText(org.openide.util.NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard.backButton.text")); // NOI18N
        backButton.setName(org.openide.util.NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard_backButton")); // NOI18N
        backButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                backButtonActionPerformed(evt);
            }
        });

        lbl_warning.setText(org.openide.util.NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard.lbl_warning.text")); // NOI18N
        lbl_warning.setName("lbl_warning"); // NOI18N

        lbl_selectedVarCount.setText(org.openide.util.NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard.lbl_count.text")); // NOI18N
        // The count label is held at a fixed width of 100 pixels so that changing numbers do not
        // shift the layout.
        lbl_selectedVarCount.setMaximumSize(new java.awt.Dimension(100, 0));
        lbl_selectedVarCount.setMinimumSize(new java.awt.Dimension(100, 0));
        lbl_selectedVarCount.setName("lbl_count"); // NOI18N
        lbl_selectedVarCount.setPreferredSize(new java.awt.Dimension(100, 0));

        lbl_conflicts.setText(org.openide.util.NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard.lbl_conflicts.text")); // NOI18N
        lbl_conflicts.setMaximumSize(new java.awt.Dimension(100, 0));
        lbl_conflicts.setMinimumSize(new java.awt.Dimension(100, 0));
        lbl_conflicts.setName("lbl_conflicts"); // NOI18N
        lbl_conflicts.setPreferredSize(new java.awt.Dimension(100, 0));

        javax.swing.GroupLayout importExportBasePanelLayout = new javax.swing.GroupLayout(importExportBasePanel);
        importExportBasePanel.setLayout(importExportBasePanelLayout);
        importExportBasePanelLayout.setHorizontalGroup(
            importExportBasePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(importExportBasePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(importExportBasePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(importPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(importExportBasePanelLayout.createSequentialGroup()
                        .addComponent(filterVariablePanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(manageOwnerPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, importExportBasePanelLayout.createSequentialGroup()
                        .addComponent(lbl_warning, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(backButton, javax.swing.GroupLayout.PREFERRED_SIZE, 68, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(importButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton))
                    .addGroup(importExportBasePanelLayout.createSequentialGroup()
                        .addComponent(lbl_conflicts, javax.swing.GroupLayout.PREFERRED_SIZE, 106, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(lbl_selectedVarCount, javax.swing.GroupLayout.PREFERRED_SIZE, 106, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );

        importExportBasePanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {cancelButton, importButton});

        importExportBasePanelLayout.setVerticalGroup(
            importExportBasePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, importExportBasePanelLayout.createSequentialGroup()
                .addGroup(importExportBasePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(manageOwnerPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(filterVariablePanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(importPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(importExportBasePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(lbl_selectedVarCount, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lbl_conflicts, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(importExportBasePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(importExportBasePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(cancelButton)
                        .addComponent(importButton)
                        .addComponent(backButton))
                    .addComponent(lbl_warning, javax.swing.GroupLayout.PREFERRED_SIZE, 31, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        importExportBasePanelLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {cancelButton, importButton});

        lbl_selectedVarCount.getAccessibleContext().setAccessibleName(NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard.lbl_count.AccessibleContext.accessibleName")); // NOI18N
        lbl_conflicts.getAccessibleContext().setAccessibleName(NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard.lbl_conflicts.AccessibleContext.accessibleName")); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(importExportBasePanel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(importExportBasePanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        importExportBasePanel.getAccessibleContext().setAccessibleName(NbBundle.getMessage(VariableImportWidzard.class, "VariableImportWidzard.importExportBasePanel.AccessibleContext.accessibleName")); // NOI18N

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Method action performed when user click on cancel button (action on table
     * cancel button, close import variable table)
     *
     * @param evt Action event produced by cancel button
     */
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // The dialog is disposed first; for a window, getParent returns its owner, so a JDialog
        // owner is then hidden and disposed as well.
        this.dispose();
        if (this.getParent() instanceof JDialog) {
            JDialog parentDialog = (JDialog) this.getParent();
            parentDialog.setVisible(false);
            parentDialog.dispose();
        }
    }

    /**
     * Method action performed when user click on ECU button (action on ECU
     * button)
     *
     * @param evt Action event produced by ECU button
     */
    private void ecuButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // The terminal dialog is modal, so setVisible below blocks until the user closes it.
        TerminalDialog terminalECUDlg = new TerminalDialog(UIUtils.getRCPMainWindow(), true);
        UIUtils.decorateDialog(
                UIUtils.getRCPMainWindow(),
                terminalECUDlg,
                BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
        terminalECUDlg.initializeDialog();
        terminalECUDlg.setVisible(true);
        // After the terminal dialog closes, the table gets a new model over the same list with the
        // DBC import type, replacing the earlier model object.
        variableImportTable.setModel(new VariableImportTableModel(
                listOfVariables,
                AbstractImportTableModel.VariableImportTyp.Variable_Import_DBC,
                false, IImporExportFileHandler.Mode.Import));
    }

    private void searchButtonActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Method action performed when user click on import button (import variable
     * to application)
     *
     * @param evt Action event produced by import button
     */
    private void importButtonActionPerformed(java.awt.event.ActionEvent evt) {
        boolean importOK = true;
        // The selected variables are read from the model, so they include ticked rows the current
        // filter hides.
        VariableImportTableModel variableTableModel
                = variableImportTable.getModel();
        ArrayList<WizardVariable> allSelectedVars
                = variableTableModel.getAllSelectedObjects();

        String fileName = (file != null) ? file.getName() : "";
        // Example label: importing 3 variables from "a.csv" gives "Variable-Import(a.csv) => 3
        // Variable(s)".
        GroupEdit importEdit = new GroupEdit("Variable-Import("
                + fileName + ") => " + allSelectedVars.size()
                + " Variable(s)", null);
        importEdit.setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_Variable));
        // The edit is registered before the loop, so it exists in the undo history even if the
        // loop stops early.
        UndoRedoManager.getDefault().addEdit(importEdit);
        String editTooltip = "<html>Added " + allSelectedVars.size() + " Variable(s):<br>";
        int index = 0;
        for (WizardVariable variable : allSelectedVars) {

            // The table model's vetoable listener is removed from each object before the object is
            // handed to the project's variable handler.
            variable.getCommunicationObject()
                    .removeVetoableChangeListener(variableTableModel.getVetoableChangeListener());
            // On the first variable that fails to import, an error is shown and the loop stops;
            // variables already imported stay imported, and the steps after the loop still run.
            if (!commManager.getVariableHandler().importVariable(variable
                    .getCommunicationObject())) {

                CommonUtils.displayErrorMessage("Variable: " + variable.getName()
                        + " could not be imported!");
                break;
            }
            // The tooltip lists at most ten names; with 15 variables it shows ten names, and at
            // index 10 adds "<5 more...>" (15 - 10), escaped because the text is HTML.
            if (index < 10) {
                editTooltip += " - " + variable.getName() + "<br>";
            }
            else if (index == 10) {
                editTooltip += "&lt;" + (allSelectedVars.size() - index) + " more...&gt;";
            }
            index++;

        }
        if (importOK) {
            // Listeners are notified once after the loop rather than once per variable.
            commManager.getVariableHandler().fireVariableChangeListener();
            importEdit.setTooltip(editTooltip);
            importOK = false;
            this.setVisible(false);
            this.dispose();
            // As with cancel, a JDialog owner is closed along with this dialog.
            if (this.getParent() instanceof JDialog) {
                JDialog parentDialog = (JDialog) this.getParent();
                parentDialog.setVisible(false);
                parentDialog.dispose();
            }
        }
        // These two clean-up calls run whether or not the block above ran.
        commManager.removeProcess(-1);
        commManager.removeInvalidDataTypes();
    }

    /**
     * Show message dialog to tell user to select at least one variable
     */
    public void selectVariableMessage() {
        // The title goes into the list first and the message second, the order in which
        // showOptionDialog receives them.
        ArrayList<String> messageList = new ArrayList<String>();
        String title = BUNDLE.getString("Message");
        String message = BUNDLE.getString("Select_some_variable_to_import");
        messageList.add(title);
        messageList.add(message);
        CommonUtils.showOptionDialog(messageList);
    }

    /**
     * Create variable in selected project
     *
     * @param var Reference to object of imported variable
     */
    public void createVariable(ImportVariable var) {
        // Without a communication handler the method does nothing.
        if (commManager != null) {
            // The casts assume the wrapper returns a String for Name and Integers for Index,
            // SubIndex and Owner; another type throws ClassCastException and a null Integer throws
            // NullPointerException on unboxing.
            String varName = (String) var
                    .getPropertyValueWrapper("Name");
            int index = (Integer) var.getPropertyValueWrapper("Index");
            int subIndex = (Integer) var.getPropertyValueWrapper("SubIndex");
            DataType dataType = null;
            int dataTypeIntRep = -1;
            // A data type value that is not an Integer leaves the representation at -1, which is
            // then looked up like any other value.
            if (var.getPropertyValueWrapper("Data Type")
                    instanceof Integer) {
                dataTypeIntRep = (Integer) var
                        .getPropertyValueWrapper("Data Type");
            }
            dataType = commManager.getDataTypeByIntRep(dataTypeIntRep);
            if (dataType == null) {
                // When no data type matches, the data type with integer representation 1032 is
                // used instead.
                dataType = commManager.getDataTypeByIntRep(1032);
            }

            int ownerId = (Integer) var.getPropertyValueWrapper("Owner");
            Owner owner = commManager.getOwner(ownerId);
            // An unknown owner id falls back to the owner named "PClient"; if that lookup also
            // returns null, the check below skips creation.
            if (owner == null) {
                ownerId = commManager.getOwnerID("PClient");
                owner = commManager.getOwner("PClient");
            }
            Group group = commManager.getVariableHandler().getGroupManager()
                    .getGroup(var.getGroupName());
            // A missing group is created first and then looked up again, so the variable always
            // goes into a group the group manager holds.
            if (group == null) {
                commManager.getVariableHandler().getGroupManager()
                        .addGroup(var.getGroupName(), false);
            }
            group = commManager.getVariableHandler().getGroupManager()
                    .getGroup(var.getGroupName());
            // A variable is created only when group, owner, data type and name are present and
            // both Index and SubIndex are zero or more; otherwise the call silently does nothing.
            if (group != null && owner != null && dataType != null && varName != null
                    && index >= 0 && subIndex >= 0) {
                commManager.getVariableHandler().createVariable(
                        varName,
                        index,
                        subIndex,
                        dataType,
                        owner,
                        group,
                        var.getDescription(),
                        true);
            }
        }
    }

    /**
     * Get row index in case of table
     *
     * @param index (Model) indicate selected row index
     * @param table Table from which row index should be checked
     * @return Row index of table model
     */
    public int rowIndex(int index, JTable table) {
        // The table argument only chooses the branch: when it is non-null, the conversion always
        // uses variableImportTable, and when it is null the model index is returned unchanged.
        int row = -5;
        if (table != null) {
            row = variableImportTable.convertRowIndexToView(index);
        }
        else {
            row = index;
        }
        return row;
    }

    /**
     * Method action performed when user click on back button (go back from
     * import file open to import file name to import variable table i.e show
     * information to open import file <file-name> to import variable to this
     * project)
     *
     * @param evt Action event produced by back button
     */
    private void backButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Back closes only this dialog; unlike cancel it never touches the owner, so a JDialog
        // owner stays open.
        this.setVisible(false);
        this.dispose();
    }

    /**
     * Action performed when click on select all radio button
     *
     * @param evt Action event produced by select all radio button
     */
    private void selectAllRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {
        selectAllVariables(true);
    }

    /**
     * Action performed when click on deselect all radio button
     *
     * @param evt Action event produced by deselect all radio button
     */
    private void deselectvariablesRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {
        selectAllVariables(false);
    }

    /**
     * Action performed when mouse click on Select/Deselect column label
     *
     * @param evt Mouse event produced on Select/Deselect column label
     */
    private void selectColumnLabelMouseClicked(java.awt.event.MouseEvent evt) {
        // The guard skips the dialog if the table was never created.
        if (variableImportTable != null) {
            ColumnSelectionDialog colmnSelectionDialog
                    = new ColumnSelectionDialog(new Frame(), true, variableImportTable, project);
            UIUtils.decorateDialog(
                    null,
                    colmnSelectionDialog,
                    BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
            colmnSelectionDialog.setVisible(true);
        }
    }

    /**
     * Remove node(group or variable node) from node's parent node
     *
     * @param groupNodes List of group node
     * @param jTreeToBeUpdated Reference of tree in which node's parent is
     * available
     */
    public void removeNodeFromParent(List<TreeNode> groupNodes,
            JTree jTreeToBeUpdated) {
        // Null arguments or an empty list leave the tree unchanged.
        if (jTreeToBeUpdated != null && groupNodes != null) {
            if (!groupNodes.isEmpty()) {
                DefaultMutableTreeNode childNode = null;
                for (TreeNode groupNode : groupNodes) {
                    // Every node must be a DefaultMutableTreeNode and the tree's model must be a
                    // DefaultTreeModel, or the casts throw ClassCastException; removing through
                    // the model notifies the tree so it repaints.
                    childNode = (DefaultMutableTreeNode) groupNode;
                    ((DefaultTreeModel) jTreeToBeUpdated.getModel())
                            .removeNodeFromParent(childNode);
                }
            }
        }
    }

    /**
     * Create root node(i.e Dummy node named as Groups, inside which all other
     * node as group node are child nodes) for variable movement into that
     * jtree(variable importable list tree and selected variable tree) from each
     * other
     *
     * @return Group root node which is dummy node
     */
    private DefaultMutableTreeNode createRootTreeNode() {

        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Groups");
        return root;
    }

    /**
     * Create group node for variable movement into that
     * jtree(variable importable list tree and selected variable tree )
     *
     *
     * @param groupName Group name for which group node has to be created
     * @return Group node
     */
    private DefaultMutableTreeNode createGroupNode(String groupName) {
        DefaultMutableTreeNode groupChild = null;
        groupChild = new DefaultMutableTreeNode(groupName);
        return groupChild;
    }

    /**
     * Places the given group node, with its children, under a new "Groups" root and installs that
     * root as the model of a tree: a new SelectedVariablesToImportTree when the right flag is set,
     * a new VariableImportTree when only the left flag is set, or the tree passed in when neither
     * is set.
     */
    public JTree groupNodeMovementIntoRootNode(DefaultMutableTreeNode treeNode,
            JTree jTreeInWhichNodeAdded,
            boolean isRightMoveButtonClicked,
            boolean isLeftMoveButtonClicked) {

        // The children are copied into a list first because re-adding them changes the node's
        // child list during the loop.
        List<TreeNode> groupNodes = Collections.list(treeNode.children());
        DefaultMutableTreeNode rootNode = createRootTreeNode();
        DefaultMutableTreeNode groupNode = treeNode;
        for (TreeNode variableNode : groupNodes) {
            // Adding a node that is already a child moves it to the end, so re-adding each child
            // in order leaves the same order.
            groupNode.add((MutableTreeNode) variableNode);
        }
        // DefaultMutableTreeNode.add detaches the group from any former parent without notifying
        // the tree model that held it.
        rootNode.add(groupNode);
        // The right flag is checked first, so it wins when both flags are true, and the passed
        // tree is replaced in either case.
        if (isRightMoveButtonClicked) {
            jTreeInWhichNodeAdded = new SelectedVariablesToImportTree();
        }
        else if (isLeftMoveButtonClicked) {
            jTreeInWhichNodeAdded = new VariableImportTree();
        }
        // The returned tree shows only this one group under the new root.
        jTreeInWhichNodeAdded.setModel(new DefaultTreeModel(rootNode));

        return jTreeInWhichNodeAdded;
    }

    /**
     * Wraps one variable node in a new group node named after the variable's group, puts that
     * group under a new "Groups" root, and installs the result on a tree chosen by the same flag
     * rules as groupNodeMovementIntoRootNode.
     */
    public JTree variableNodeMovementIntoRootNode(DefaultMutableTreeNode treeNode,
            JTree jTreeInWhichNodeAdded,
            boolean isRightMoveButtonClicked,
            boolean isLeftMoveButtonClicked) {

        DefaultMutableTreeNode rootNode = createRootTreeNode();
        // The node's user object must be a Variable, or the cast throws ClassCastException.
        Variable var = (Variable) treeNode.getUserObject();

        DefaultMutableTreeNode groupNode = createGroupNode(var.getGroupName());
        // Adding the node moves it out of its previous parent into the new group node.
        groupNode.add(treeNode);
        rootNode.add(groupNode);
        if (isRightMoveButtonClicked) {
            jTreeInWhichNodeAdded = new SelectedVariablesToImportTree();
        }
        else if (isLeftMoveButtonClicked) {
            jTreeInWhichNodeAdded = new VariableImportTree();
        }
        jTreeInWhichNodeAdded.setModel(new DefaultTreeModel(rootNode));

        return jTreeInWhichNodeAdded;
    }

    public void displayMessageDialog(String message) {
        // The message dialog is non-modal and owned by this wizard, so the call returns at once
        // and the wizard stays usable.
        ConflictMessageDisplayDialog messageDlg
                = new ConflictMessageDisplayDialog(this, false, message);
        UIUtils.decorateDialog(
                null,
                messageDlg,
                BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
        messageDlg.setVisible(true);
    }

    /**
     * Check whether a collection is null or empty.
     *
     * Collection could be of any type, but not mixed.
     *
     * @param collection is not typed to allow all types of Collections.
     * @return Return true if collection is null or empty
     */
    @SuppressWarnings("unused")
    public static <T> boolean IsNullOrEmpty(Collection<T> collection) {
        return (collection == null || collection.isEmpty());
    }

    /**
     * Method to select all variable objects or deselect all variables objects
     * from table(in case of variables that are available inside filtered result
     * then only it can be selected or deselected via below radio button means
     * select all/deselect all to update)
     *
     * @param selectAll If true then make all variables selected or if false
     * then deselect all variables
     */
    private void selectAllVariables(boolean selectAll) {
        // Only visible variables that can be imported and do not match an existing project
        // variable change; for example, with 5 visible rows where 1 is already in the project,
        // select all ticks the other 4.
        for (WizardVariable varToSelect : filteredVariableList) {
            if ((varToSelect.canImportExport() == true)
                    && varToSelect.isAssignedToExistingVariable() == false) {
                varToSelect.setSelected(selectAll);
            }
        }
        // The selection is remembered before the data-changed event, because JTable clears its row
        // selection when it receives that event.
        int selectedRow = variableImportTable.getSelectedRow();
        if (selectedRow >= 0) {
            selectedRow = variableImportTable
                    .convertRowIndexToView(variableImportTable.getSelectedRow());
        }
        // This event also triggers the model listener registered in initilize, which updates the
        // labels and radio buttons.
        variableImportTable.getModel().fireTableDataChanged();
        // The remembered row is selected again only if one was selected before.
        if (selectedRow != -1 && variableImportTable.getRowCount() >= selectedRow) {
            variableImportTable.setRowSelectionInterval(selectedRow, selectedRow);
        }
        // Called directly as well, so the warning reflects the re-selected row.
        updateWarningLabel();
    }

    /**
     * Check whether filtered table variables list are selected or unselected,
     * whether all are selected or all are unselected or different condition for
     * each variables objects
     */
    private void checkSelectAllDeselectAll() {
        // Each visible variable is compared with the first one; any difference marks the list as
        // mixed, otherwise allSelected ends up as their shared value.
        boolean allSelected = false;
        boolean partlySelected = false;

        boolean isEmpty = filteredVariableList.isEmpty();
        if (!isEmpty) {
            // Example: ticks of true, true, false give a mixed state and clear both radio buttons;
            // false, false turns on deselect all.
            boolean lastVarSelected = filteredVariableList.get(0).isSelected();
            for (WizardVariable varToSelect : filteredVariableList) {
                boolean varSelected = varToSelect.isSelected();

                if (varSelected != lastVarSelected) {

                    partlySelected = true;
                    break;
                }
                else {
                    allSelected = varSelected;
                }
            }
            if (partlySelected) {
                buttonGroup1.clearSelection();
            }
            else {
                // Exactly one of the two grouped buttons is set on here, so the group ends with a
                // single choice.
                selectAllRadioButton.setSelected(allSelected);
                deselectvariablesRadioButton.setSelected(!allSelected);
            }

        }
        else {
            // With nothing visible, neither radio button is shown as chosen.
            buttonGroup1.clearSelection();
        }
    }

}
