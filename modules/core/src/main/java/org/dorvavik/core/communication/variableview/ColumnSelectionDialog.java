/*
 * Shows a dialog of seven checkboxes for optional table columns, ticks in advance each box whose
 * label equals a column name already in the given table, and on OK turns the ticked set into
 * column changes on a VariableImportTable. The constructor builds the components first and then
 * records the ticked names in initialSelectedColumnsList. okButtonActionPerformed collects the
 * labels of all ticked boxes and passes them to variableImportTableOkAction. That method compares
 * them with the recorded list, removing columns that were unticked and adding the ticked ones. A
 * checkbox label is used as the column name, so a box maps only to a column whose name equals its
 * label exactly.
 */
package org.dorvavik.core.communication.variableview;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.LayoutStyle;

import org.netbeans.api.project.Project;
import org.openide.util.NbBundle;
import org.dorvavik.core.communication.variables.importexport.VariableImportTable;

/**
 * Both the OK and cancel paths hide and dispose the dialog, so each instance is meant to be shown
 * once.
 */
public class ColumnSelectionDialog extends JDialog {

	/**
	 * Decides which boxes start ticked; OK changes it only when it is a VariableImportTable, and
	 * any other table is left unchanged.
	 */
	private JTable table;
	/**
	 * Filled once in the constructor and never cleared; it drives which columns OK may remove. Two
	 * table columns with the same name would record that name twice.
	 */
	private ArrayList<String> initialSelectedColumnsList = new ArrayList<String>();

	private ResourceBundle bundle = NbBundle.getBundle("org/dorvavik/core/communication/variableview/Bundle");

	public ColumnSelectionDialog(Frame parent, boolean modal, JTable table, Project project) {
		super(parent, modal);
		// Must run before the scan below, because the scan reads jPanel1's children, which exist
		// only after initComponents.
		initComponents();

		this.table = table;

		this.setTitle(bundle.getString("Additional_Columns"));

		// With a null table every box stays unticked and the list stays empty, so OK removes
		// nothing and only adds.
		if (table != null) {
			int columnCount = table.getColumnModel().getColumnCount();

			//set initial selected optional columns (if already available in table)
			for (int i = 0; i < columnCount; i++) {
				// The panel's children are the seven checkboxes placed by the layout; the
				// instanceof check below skips anything else.
				Component[] components = jPanel1.getComponents();

				for (Component comp : components) {

					if (comp instanceof JCheckBox) {
						// Example: with table columns "Name" and the label of dataTypeCheckBox,
						// only dataTypeCheckBox is ticked and its label recorded; the break stops
						// at the first matching box for that column.
						if (table.getColumnName(i).equals(((JCheckBox) comp).getText())) {
							((JCheckBox) comp).setSelected(true);
							initialSelectedColumnsList.add(((JCheckBox) comp).getText());
							break;
						}
					}
				}
			}

		}
	}

	/** This method is called from within the constructor to
	 * initialize the form.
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

                // Closing the window from its frame takes the same path as cancel: it hides and
                // disposes without touching the table.
                this.addWindowListener(new WindowAdapter() {
                        public void windowClosing(WindowEvent evt) {
                                closeDialog(evt);
                        }
                });

                // The ".text" key sets the visible label, which is also the column name used for
                // matching; the underscore key sets the component name.
                okButton.setText(NbBundle.getMessage(ColumnSelectionDialog.class, "ColumnSelectionDialog.okButton.text")); //NOI18N
                okButton.setName(NbBundle.getMessage(ColumnSelectionDialog.class, "ColumnSelectionDialog_okButton")); //NOI18N
                okButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                                okButtonActionPerformed(evt);
                        }
                });

                cancelButton.setText(NbBundle.getMessage(ColumnSelectionDialog.class, "ColumnSelectionDialog.cancelButton.text")); //NOI18N
                cancelButton.setName(NbBundle.getMessage(ColumnSelectionDialog.class, "ColumnSelectionDialog_cancelButton")); //NOI18N
                cancelButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                                cancelButtonActionPerformed(evt);
                        }
                });

                // The label text here must match the column names the table uses, or the box will
                // never start ticked.
                descriptionCheckBox.setText(NbBundle.getMessage(ColumnSelectionDialog.class, "ColumnSelectionDialog.descriptionCheckBox.text")); //NOI18N
                descriptionCheckBox.setName(NbBundle.getMessage(ColumnSelectionDialog.class, "ColumnSelectionDialog_descriptionCheckBox")); //NOI18N

                dataTypeCheckBox.setText(NbBundle.getMessage(ColumnSelectionDialog.class, "ColumnSelectionDialog.dataTypeCheckBox.text")); //NOI18N
                dataTypeCheckBox.setName(NbBundle.getMessage(ColumnSelectionDialog.class, "ColumnSelectionDialog_dataTypeCheckBox")); //NOI18N

                accessTypeCheckBox.setText(NbBundle.getMessage(ColumnSelectionDialog.class, "ColumnSelectionDialog.accessTypeCheckBox.text")); //NOI18N
                accessTypeCheckBox.setName(NbBundle.getMessage(ColumnSelectionDialog.class, "ColumnSelectionDialog_accessTypeCheckBox")); //NOI18N

                minValueCheckBox.setText(NbBundle.getMessage(ColumnSelectionDialog.class, "ColumnSelectionDialog.minValueCheckBox.text")); //NOI18N
                minValueCheckBox.setName(NbBundle.getMessage(ColumnSelectionDialog.class, "ColumnSelectionDialog_minValueCheckBox")); //NOI18N

                maxValueCheckBox.setText(NbBundle.getMessage(ColumnSelectionDialog.class, "ColumnSelectionDialog.maxValueCheckBox.text")); //NOI18N
                maxValueCheckBox.setName(NbBundle.getMessage(ColumnSelectionDialog.class, "ColumnSelectionDialog_maxValueCheckBox")); //NOI18N

                defValueCheckBox.setText(NbBundle.getMessage(ColumnSelectionDialog.class, "ColumnSelectionDialog.defValueCheckBox.text")); //NOI18N
                defValueCheckBox.setName(NbBundle.getMessage(ColumnSelectionDialog.class, "ColumnSelectionDialog_defValueCheckBox")); //NOI18N

                initValueCheckBox.setText(NbBundle.getMessage(ColumnSelectionDialog.class, "ColumnSelectionDialog.initValueCheckBox.text")); //NOI18N
                initValueCheckBox.setName(NbBundle.getMessage(ColumnSelectionDialog.class, "ColumnSelectionDialog_initValueCheckBox")); //NOI18N

                // Stacks the seven boxes in one left-aligned column. The flexible gap before
                // initValueCheckBox takes any extra height.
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

                // Places the panel above a row where OK stretches and cancel keeps its preferred
                // width, both on one baseline.
                GroupLayout layout = new GroupLayout(getContentPane());
                getContentPane().setLayout(layout);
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

                // Sizes the dialog to its preferred layout; showing it is left to the caller.
                pack();
        }

    /**
     * Runs on window close; behaves like cancel, so no column change is applied.
     */
    private void closeDialog(WindowEvent evt) {

        this.setVisible(false);
        this.dispose();
    }

    /**
     * Discards the ticked state without any change to the table.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {

        this.setVisible(false);
        this.dispose();
    }

    /**
     * Removes each initially ticked column that optionalColumnList no longer holds, then adds
     * every name in optionalColumnList, including names kept from before. Example: initial [A, B]
     * and new [B, C] removes A, then adds B and C.
     */
    public void variableImportTableOkAction(VariableImportTable varImportTable, List<String> optionalColumnList) {

        // Removal runs only when the dialog opened with at least one ticked column; otherwise
        // there is nothing recorded to drop.
        if (varImportTable != null && !initialSelectedColumnsList.isEmpty()) {
            for (String colName : initialSelectedColumnsList) {
                if (!optionalColumnList.contains(colName)) {
                    varImportTable.getModel().removeColumn(colName);
                }
            }

        }

        //re adding columns
        for (String colName : optionalColumnList) {
            varImportTable.getModel().addColumn(colName);
        }

    }

    private void okButtonActionPerformed(ActionEvent evt) {
        // Built from the current tick state, in the panel's child order.
        List<String> optionalColumnList = new ArrayList<String>();

		Component[] components = jPanel1.getComponents();

        for (Component component : components) {

            if (component instanceof JCheckBox) {
                JCheckBox checkBox = (JCheckBox)component;

                if(checkBox.isSelected()){
                    optionalColumnList.add(checkBox.getText());
                }
            }
        }

        // False for null and for plain JTables, in which case OK only closes the dialog.
        if (table instanceof VariableImportTable) {


            VariableImportTable varImportTable = (VariableImportTable) table;
            this.variableImportTableOkAction(varImportTable, optionalColumnList);
        }

        // Runs after the column changes, so the table is updated before the dialog goes away.
        this.setVisible(false);
        this.dispose();
    }

    /**
     * Created in initComponents; the checkboxes are read only by scanning jPanel1's children, not
     * through these fields.
     */
    private JCheckBox accessTypeCheckBox;
    private JButton cancelButton;
    private JCheckBox dataTypeCheckBox;
    private JCheckBox defValueCheckBox;
    private JCheckBox descriptionCheckBox;
    private JCheckBox initValueCheckBox;
    private JPanel jPanel1;
    private JCheckBox maxValueCheckBox;
    private JCheckBox minValueCheckBox;
    private JButton okButton;
}
