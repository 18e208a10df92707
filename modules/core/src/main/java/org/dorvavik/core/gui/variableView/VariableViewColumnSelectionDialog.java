/*
 * Shows a dialog of check boxes, one per optional column of a variable view table, and applies the
 * ticked set to the table when OK is pressed. The constructor builds the widgets and then ticks
 * each box whose label equals a current column name, recording those names as the initial
 * selection. On OK, the ticked labels are collected and, for a VariableViewTable, passed with the
 * initial selection to a routine that removes initially shown columns now unticked, adds the
 * ticked ones, and restores or resets sorting. Cancel and closing the window only dispose the
 * dialog without touching the table.
 */
package org.dorvavik.core.gui.variableView;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.RowSorter;

import org.netbeans.api.project.Project;
import org.openide.util.NbBundle;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;

/**
 * Dialog for selecting the optional column to add
 */
public class VariableViewColumnSelectionDialog extends javax.swing.JDialog {

    /**
     * the table to edit
     */
    private JTable table;
    /**
     * initial selected columns List
     */
    private ArrayList<String> initialSelectedColumnsList = new ArrayList<String>();
    /**
     * access for the language bundle
     */
    private ResourceBundle bundle = NbBundle.getBundle("org/dorvavik/core/gui/variableView/Bundle");

    /**
     * instatiate VariableViewColumnSelectionDialog
     *
     * @param parent
     * @param modal
     * @param tb
     * @param proj
     */
    public VariableViewColumnSelectionDialog(java.awt.Frame parent, boolean modal, JTable tb, Project proj) {
        super(parent, modal);
        // This must run before the matching loop below, because it creates jPanel1 and the check
        // boxes that the loop scans.
        this.initComponents();
        table = tb;
        // The project is read only on OK, and only when the primary sort column was removed, to
        // publish the default sort keys.
        this.projekt = proj;
        this.setTitle(bundle.getString("Additional_Columns"));
        //selected columns by default
        if (table != null) {
            // Matching is by exact text, so a box is ticked only when its bundle label equals a
            // column name; for example, a column named the same as dataTypeCheckBox's label ticks
            // that box and adds the name once.
            int columnCount = table.getColumnModel().getColumnCount();
            for (int i = 0; i < columnCount; i++) {
                for (Component comp : jPanel1.getComponents()) {
                    if (comp instanceof JCheckBox) {
                        if (table.getColumnName(i).equals(((JCheckBox) comp).getText())) {
                            ((JCheckBox) comp).setSelected(true);
                            this.initialSelectedColumnsList.add(((JCheckBox) comp).getText());
                            // The break stops after the first matching box, so each column adds at
                            // most one name to the initial list.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Initialize the GUI elements
     */
    private void initComponents() {
        okButton = new JButton();
        cancelButton = new JButton();
        jPanel1 = new JPanel();
        descriptionCheckBox = new JCheckBox();
        dataTypeCheckBox = new JCheckBox();
        accessTypeCheckBox = new JCheckBox();
        minValueCheckBox = new JCheckBox();
        maxValueCheckBox = new JCheckBox();
        defValueCheckBox = new JCheckBox();
        initValueCheckBox = new JCheckBox();

        // Closing from the title bar takes the same path as Cancel, leaving the table unchanged.
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        // The text, not the component name, is what gets compared with column names and later
        // passed to the table model.
        okButton.setText(NbBundle.getMessage(VariableViewColumnSelectionDialog.class, "VariableViewColumnSelectionDialog.okButton.text"));
        okButton.setName(NbBundle.getMessage(VariableViewColumnSelectionDialog.class, "VariableViewColumnSelectionDialog_okButton"));
        okButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText(NbBundle.getMessage(VariableViewColumnSelectionDialog.class, "VariableViewColumnSelectionDialog.cancelButton.text"));
        cancelButton.setName(NbBundle.getMessage(VariableViewColumnSelectionDialog.class, "VariableViewColumnSelectionDialog_cancelButton"));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        descriptionCheckBox.setText(NbBundle.getMessage(VariableViewColumnSelectionDialog.class, "VariableViewColumnSelectionDialog.descriptionCheckBox.text"));
        descriptionCheckBox.setName(NbBundle.getMessage(VariableViewColumnSelectionDialog.class, "VariableViewColumnSelectionDialog_descriptionCheckBox"));

        dataTypeCheckBox.setText(NbBundle.getMessage(VariableViewColumnSelectionDialog.class, "VariableViewColumnSelectionDialog.dataTypeCheckBox.text"));
        dataTypeCheckBox.setName(NbBundle.getMessage(VariableViewColumnSelectionDialog.class, "VariableViewColumnSelectionDialog_dataTypeCheckBox"));

        accessTypeCheckBox.setText(NbBundle.getMessage(VariableViewColumnSelectionDialog.class, "VariableViewColumnSelectionDialog.accessTypeCheckBox.text"));
        accessTypeCheckBox.setName(NbBundle.getMessage(VariableViewColumnSelectionDialog.class, "VariableViewColumnSelectionDialog_accessTypeCheckBox"));

        minValueCheckBox.setText(NbBundle.getMessage(VariableViewColumnSelectionDialog.class, "VariableViewColumnSelectionDialog.minValueCheckBox.text"));
        minValueCheckBox.setName(NbBundle.getMessage(VariableViewColumnSelectionDialog.class, "VariableViewColumnSelectionDialog_minValueCheckBox"));

        maxValueCheckBox.setText(NbBundle.getMessage(VariableViewColumnSelectionDialog.class, "VariableViewColumnSelectionDialog.maxValueCheckBox.text"));
        maxValueCheckBox.setName(NbBundle.getMessage(VariableViewColumnSelectionDialog.class, "VariableViewColumnSelectionDialog_maxValueCheckBox"));

        defValueCheckBox.setText(NbBundle.getMessage(VariableViewColumnSelectionDialog.class, "VariableViewColumnSelectionDialog.defValueCheckBox.text"));
        defValueCheckBox.setName(NbBundle.getMessage(VariableViewColumnSelectionDialog.class, "VariableViewColumnSelectionDialog_defValueCheckBox"));

        initValueCheckBox.setText(NbBundle.getMessage(VariableViewColumnSelectionDialog.class, "VariableViewColumnSelectionDialog.initValueCheckBox.text"));
        initValueCheckBox.setName(NbBundle.getMessage(VariableViewColumnSelectionDialog.class, "VariableViewColumnSelectionDialog_initValueCheckBox"));

        // Stacks the seven check boxes in one left-aligned column, with a stretchable trailing gap
        // on the right.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(descriptionCheckBox)
                        .addComponent(dataTypeCheckBox)
                        .addComponent(accessTypeCheckBox)
                        .addComponent(minValueCheckBox)
                        .addComponent(maxValueCheckBox)
                        .addComponent(defValueCheckBox)
                        .addComponent(initValueCheckBox))
                    .addContainerGap(25, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addComponent(descriptionCheckBox)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(dataTypeCheckBox)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(accessTypeCheckBox)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(minValueCheckBox)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(maxValueCheckBox)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(defValueCheckBox)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(initValueCheckBox)
                    .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The non-resizable parallel group keeps the dialog width tied to the panel; OK may
        // stretch to fill the row while Cancel keeps its preferred size.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                            .addComponent(okButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(cancelButton)))
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(cancelButton)
                        .addComponent(okButton))
                    .addGap(11, 11, 11))
        );

        // Sizes the dialog to the layout's preferred size before the constructor goes on to tick
        // boxes.
        pack();
    }

    /**
     * close the dialog
     *
     * @param evt
     */
    private void closeDialog(java.awt.event.WindowEvent evt) {
        // Hides the window first, then releases its native resources.
        this.setVisible(false);
        this.dispose();
    }

    /**
     * cancel button action
     *
     * @param evt
     */
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        this.setVisible(false);
        this.dispose();
    }

    
    
    /**
     * VariableViewColumnSelectionDialog variable view table action
     *
     * @param variableViewTable
     * @param optionalColumnList
     */
    private void variableViewTableOkAction(VariableViewTable variableViewTable, List<String> optionalColumnList) {
        // Set only when a removed column has the same name as the column of the first sort key.
        boolean isSortedColumnDeleted = false;
        if (variableViewTable != null) {
            String sortedColumnName = "";
            // The sort keys are read before any column change, because removals and additions
            // shift column indices; the names gathered below let the keys be remapped afterwards.
            List<? extends RowSorter.SortKey> sortKey = variableViewTable.getRowSorter().getSortKeys();
            if(!sortKey.isEmpty()){                
                // Only the primary key is checked against the removed columns; an empty key list
                // leaves the name empty.
                sortedColumnName = variableViewTable.getColumnName(sortKey.get(0).getColumn());
            }
            List<String> sortKeyColumnNames = new ArrayList<String>();
            for (RowSorter.SortKey key : sortKey) {
                sortKeyColumnNames.add(variableViewTable.getModel().getColumnName(key.getColumn()));
            }
            // Only columns that were shown when the dialog opened and are now unticked are
            // removed; columns never in the initial list are not touched here.
            if (!this.initialSelectedColumnsList.isEmpty()) {
                for (String colName : initialSelectedColumnsList) {
                    if (!optionalColumnList.contains(colName)) {
                        if(sortedColumnName.equals(colName)){
                            isSortedColumnDeleted = true;
                        }
                        variableViewTable.getModel().removeColumn(colName);
                    }
                }
            }
            // Every ticked name is passed to addColumn, including names that were already shown,
            // so how a name already present is treated depends on the model's addColumn.
            for (String colName : optionalColumnList) {
                variableViewTable.getModel().addColumn(colName);
            }
            // When the primary sort column is gone, the table's default sort keys replace the old
            // ones and are also stored through the project's communication handler helper; without
            // a project only the table is updated.
            if(isSortedColumnDeleted){
                variableViewTable.getRowSorter().setSortKeys(variableViewTable.getListOfDefaultSortKeys());
                if(projekt != null){
                    ICommunicationHandler commManager = projekt.getLookup().lookup(ICommunicationHandler.class);
                    commManager.getInstanceOfCommunicationManagerHelper().setListOfSortKeysForTable(variableViewTable.getListOfDefaultSortKeys());
                }
            } else {
                // Otherwise the sort keys captured before the column changes are applied again,
                // matched to their columns by name.
                List<RowSorter.SortKey> newSortKeys = new ArrayList<RowSorter.SortKey>();
                // For example, a key on model column 3 named X in ascending order becomes (2,
                // ASCENDING) if a column before X was removed; a key whose name no longer exists
                // in the model is left out.
                for (int k = 0; k < sortKey.size(); k++) {
                    for (int c = 0; c < variableViewTable.getModel().getColumnCount(); c++) {
                        if (sortKeyColumnNames.get(k).equals(variableViewTable.getModel().getColumnName(c))) {
                            newSortKeys.add(new RowSorter.SortKey(c, sortKey.get(k).getSortOrder()));
                            break;
                        }
                    }
                }
                // An empty list here clears sorting on the table.
                variableViewTable.getRowSorter().setSortKeys(newSortKeys);
            }            
            // Putting the table back into the top component's scroll pane is deferred to a later
            // event on the event queue, so it happens after the model and sorter changes above.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    VariableViewTopComponent.getDefault().getScrollPane().setViewportView(variableViewTable);
                }
            });
        }
        isSortedColumnDeleted = false;
    }
    
    /**
     * ok button action
     *
     * @param evt
     */
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Labels are collected in the panel's component order, and only ticked boxes contribute.
        List<String> optionalColumnList = new ArrayList<String>();
        for (Component component : jPanel1.getComponents()) {
            if (component instanceof JCheckBox) {
                JCheckBox checkBox = (JCheckBox) component;
                if (checkBox.isSelected()) {
                    optionalColumnList.add(checkBox.getText());
                }
            }
        }
        // Only a VariableViewTable is updated; any other table, or none, just closes the dialog.
        if (table instanceof VariableViewTable) {
            this.variableViewTableOkAction((VariableViewTable) table, optionalColumnList);
        }
        this.setVisible(false);
        this.dispose();
    }
    
    /**
     * the project, used to look up the communication handler
     */
    private Project projekt;
    
    /**
     * Each check box's label is the column name it stands for, both when matching in the
     * constructor and when building the list on OK.
     */
    private javax.swing.JCheckBox accessTypeCheckBox;
    private javax.swing.JButton cancelButton;
    private javax.swing.JCheckBox dataTypeCheckBox;
    private javax.swing.JCheckBox defValueCheckBox;
    private javax.swing.JCheckBox descriptionCheckBox;
    private javax.swing.JCheckBox initValueCheckBox;
    /**
     * The panel holds just the seven check boxes, which is why both the constructor and the OK
     * action can scan its components for JCheckBox instances.
     */
    private javax.swing.JPanel jPanel1;
    private javax.swing.JCheckBox maxValueCheckBox;
    private javax.swing.JCheckBox minValueCheckBox;
    private javax.swing.JButton okButton;    
}
