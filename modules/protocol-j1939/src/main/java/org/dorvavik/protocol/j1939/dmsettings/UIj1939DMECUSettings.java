/*
 * Shows a modal dialog that edits the DM1 settings of one ECU on a working copy (copiedData),
 * which it gets from the parent settings dialog. The copy goes back to the parent only when OK
 * passes its check. Cancel or closing the window just disposes the dialog. The SPN table mirrors
 * the copy's SPN map with one row per alarm setting. Add and Remove change the map and the table
 * together, and cell edits rebuild the map from the table in tableChanged. A combo box lists the
 * project's table objects, and its item events store the chosen table ID in the copy.
 */
package org.dorvavik.protocol.j1939.dmsettings;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmObject;
import org.dorvavik.core.project.workflow.gui.WorkflowDialog;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;
import org.dorvavik.utilities.ui.UIUtils;

public class UIj1939DMECUSettings extends WorkflowDialog implements ListSelectionListener, TableModelListener, ItemListener {

    /**
     * Three columns in the order SPN, FMI, Alarm, shown by tableSPNs. Each row stands for one
     * SPNAlarmSettings entry of copiedData.getSpns(), so an SPN with several settings fills
     * several rows.
     */
    DefaultTableModel spnTableModel = new DefaultTableModel();
    JTable tableSPNs;
    /**
     * Working copy of the ECU settings; every control writes here and nothing reaches the parent
     * before OK.
     */
    DMECUSPNConfigurationData copiedData;
    /**
     * Parent dialog: it makes the working copy, supplies the project whose table objects fill the
     * combo box, and receives the copy on OK.
     */
    UIj1939DMSettings myParent;

    public UIj1939DMECUSettings(Frame parent, boolean modal, DMECUSPNConfigurationData data, UIj1939DMSettings dialogparent) {
        super(parent, modal);
        spnTableModel.setColumnCount(3);
        String[] headings = {"SPN", "FMI", "Alarm"};
        spnTableModel.setColumnIdentifiers(headings);
        // This listener runs on every row insert, so rows may only be added once tableSPNs exists,
        // because tableChanged reads the table's selection.
        spnTableModel.addTableModelListener(this);
        initComponents();

        UIUtils.decorateDialog(null, this, BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());

        tableSPNs = new JTable(spnTableModel);
        tableSPNs.setVisible(true);

        // Both the row and the column selection models report to valueChanged, so clicking any
        // cell can enable the remove button.
        tableSPNs.getSelectionModel().addListSelectionListener(this);
        tableSPNs.getColumnModel().getSelectionModel().addListSelectionListener(this);

        // The scroll pane is built in initComponents, so this must come after that call.
        scrollPaneSPNTable.getViewport().add(tableSPNs);

        myParent = dialogparent;

        if (null != data) {
            // The table and controls are filled from the copy, not from data, so edits never touch
            // the caller's object before OK.
            copiedData = myParent.getCopyOfECUSPNDataSet(data);

            // GUI Updates
            checkBoxSPNExtractAllSPNs.setSelected(copiedData.isExtractAllSPNs());

            SPNAlarmSettings spnAlarm = null;

            // Emits one row per alarm setting with columns reordered to SPN, FMI, Alarm; e.g. SPN
            // 100 holding (fmi 3, alarm 5) and (fmi -1, alarm -1) yields rows [100, 3, 5] and
            // [100, -1, -1]. These inserts fire INSERT events, which tableChanged does not rebuild
            // from.
            for (Map.Entry<Integer, List<SPNAlarmSettings>> entry : copiedData.getSpns().entrySet()) {
                List<SPNAlarmSettings> alarmList = entry.getValue();
                for (SPNAlarmSettings alarmSetting : alarmList) {
                    spnAlarm = alarmSetting;
                    Integer spn = entry.getKey();
                    Integer alarmNumber = spnAlarm.alarmNumber;
                    Integer fmi = spnAlarm.fmi;
                    Integer[] rowdata = {spn, fmi, alarmNumber};
                    spnTableModel.addRow(rowdata);
                }

            }

            // The title uses the address of the passed data; in the no-data branch the title is
            // left unset.
            setTitle("DM 1 Settings for ECU " + data.getEcuAddress());
        } else {
            // Without data the dialog edits default settings under address -1, which
            // updateECUSPNData does not store.
            copiedData = new DMECUSPNConfigurationData(-1);
        }

        // Runs for both branches, so a new default copy also drives the extract-to-table checkbox.
        checkBoxExtractToECUspecificTable.setSelected(copiedData.isExtractToSpecificTable());

        // Puts the SPN controls in the state of the extract-all checkbox. In the enabled branch
        // the remove button is switched off again by valueChanged(null) at the end of the
        // constructor.
        if (checkBoxSPNExtractAllSPNs.isSelected()) {
            labelSPNExtractFollowing.setEnabled(false);
            tableSPNs.setEnabled(false);
            tableSPNs.setCellSelectionEnabled(false);
            labelSPNAddSPN.setEnabled(false);
            textFieldSPN.setEnabled(false);
            buttonSPNAdd.setEnabled(false);
            buttonSPNRemoveSelected.setEnabled(false);
        } else {
            labelSPNExtractFollowing.setEnabled(true);
            tableSPNs.setEnabled(true);
            tableSPNs.setCellSelectionEnabled(true);
            labelSPNAddSPN.setEnabled(true);
            textFieldSPN.setEnabled(true);
            buttonSPNAdd.setEnabled(true);
            buttonSPNRemoveSelected.setEnabled(true);
        }

        // The table combo box and the four column checkboxes are usable only while
        // extract-to-table is on.
        labelECUspecificTableID.setEnabled(copiedData.isExtractToSpecificTable());
        textFieldECUspecificTableID.setEnabled(copiedData.isExtractToSpecificTable());
        checkBoxECUspecificExtractECU.setEnabled(copiedData.isExtractToSpecificTable());
        checkBoxECUspecificExtractSPN.setEnabled(copiedData.isExtractToSpecificTable());
        checkBoxECUspecificExtractOC.setEnabled(copiedData.isExtractToSpecificTable());
        checkBoxECUspecificExtractFMI.setEnabled(copiedData.isExtractToSpecificTable());

        // Only a positive stored ID is looked up; an ID of 0 leaves the combo on whatever item
        // filling selected, while the copy keeps 0.
        fillTableObjectCB();
        if (copiedData.getExtractToSpecificTableID() > 0) {
            int index = getIndexOfTableID(copiedData.getExtractToSpecificTableID());
            // The entry at the found index is selected when its ID matches, including the first
            // entry. Any other result sets the stored ID back to 0, so a stale ID is not kept.
            if (textFieldECUspecificTableID.getItemCount() > 0
                    && textFieldECUspecificTableID.getItemAt(index).tableID == copiedData.getExtractToSpecificTableID()) {
                textFieldECUspecificTableID.setSelectedIndex(index);
            } else {
                copiedData.setExtractToSpecificTableID(0);
            }
        }
        // Registered only after filling and restoring the selection. Adding the first item to an
        // empty combo box selects it, and with the listener already attached that would write that
        // item's ID into the copy.
        textFieldECUspecificTableID.addItemListener(this);
        checkBoxECUspecificExtractECU.setSelected(copiedData.isExtractToSpecificTableECU());
        checkBoxECUspecificExtractSPN.setSelected(copiedData.isExtractToSpecificTableSPN());
        checkBoxECUspecificExtractOC.setSelected(copiedData.isExtractToSpecificTableOC());
        checkBoxECUspecificExtractFMI.setSelected(copiedData.isExtractToSpecificTableFMI());


        // With a null event valueChanged disables the remove button, so it starts off until a row
        // or cell is selected.
        valueChanged(null);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // All widgets are created before any listener or layout refers to them. The SPN controls
        // start disabled and extract-all starts selected, and the constructor then adjusts these
        // from the copy.
        jLabel1 = new JLabel();
        jScrollPane2 = new JScrollPane();
        jPanel1 = new JPanel();
        scrollPaneSPNTable = new JScrollPane();
        labelSPNExtractFollowing = new JLabel();
        labelSPNAddSPN = new JLabel();
        textFieldSPN = new JTextField();
        buttonSPNAdd = new JButton();
        buttonSPNRemoveSelected = new JButton();
        checkBoxSPNExtractAllSPNs = new JCheckBox();
        checkBoxExtractToECUspecificTable = new JCheckBox();
        labelECUspecificTableID = new JLabel();
        checkBoxECUspecificExtractECU = new JCheckBox();
        checkBoxECUspecificExtractOC = new JCheckBox();
        checkBoxECUspecificExtractSPN = new JCheckBox();
        checkBoxECUspecificExtractFMI = new JCheckBox();
        jSeparator1 = new JSeparator();
        textFieldECUspecificTableID = new JComboBox<CBTableObjectData>();
        jButton1 = new JButton();
        buttonCancel = new JButton();
        buttonOK = new JButton();

        // Each visible text comes from the resource bundle of this class's package, under a key
        // made of the class and widget names.
        jLabel1.setText(org.openide.util.NbBundle.getMessage(
                UIj1939DMECUSettings.class, "UIj1939DMECUSettings.jLabel1.text")); // NOI18N

        // Closing the window only disposes the dialog, so it acts like Cancel and the copy is
        // dropped.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Lower bound for resizing; pack at the end picks the starting size from the preferred
        // sizes below.
        setMinimumSize(new Dimension(370, 420));

        jScrollPane2.setPreferredSize(new Dimension(400, 252));

        jPanel1.setPreferredSize(new Dimension(325, 250));

        labelSPNExtractFollowing.setText(org.openide.util.NbBundle.getMessage(
                UIj1939DMECUSettings.class,
                "UIj1939DMECUSettings.labelSPNExtractFollowing.text")); // NOI18N
        labelSPNExtractFollowing.setEnabled(false);

        labelSPNAddSPN.setText(org.openide.util.NbBundle.getMessage(
                UIj1939DMECUSettings.class,
                "UIj1939DMECUSettings.labelSPNAddSPN.text")); // NOI18N
        labelSPNAddSPN.setEnabled(false);

        textFieldSPN.setText(org.openide.util.NbBundle.getMessage(
                UIj1939DMECUSettings.class,
                "UIj1939DMECUSettings.textFieldSPN.text")); // NOI18N
        textFieldSPN.setToolTipText(org.openide.util.NbBundle.getMessage(
                UIj1939DMECUSettings.class,
                "UIj1939DMECUSettings.textFieldSPN.toolTipText")); // NOI18N
        textFieldSPN.setEnabled(false);
        // Pressing Enter in the SPN field runs the same code as the Add button.
        textFieldSPN.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                textFieldSPNActionPerformed(evt);
            }
        });

        buttonSPNAdd.setText(org.openide.util.NbBundle.getMessage(
                UIj1939DMECUSettings.class,
                "UIj1939DMECUSettings.buttonSPNAdd.text")); // NOI18N
        buttonSPNAdd.setToolTipText(org.openide.util.NbBundle.getMessage(
                UIj1939DMECUSettings.class,
                "UIj1939DMECUSettings.buttonSPNAdd.toolTipText")); // NOI18N
        buttonSPNAdd.setEnabled(false);
        buttonSPNAdd.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonSPNAddActionPerformed(evt);
            }
        });

        buttonSPNRemoveSelected.setText(org.openide.util.NbBundle.getMessage(
                UIj1939DMECUSettings.class,
                "UIj1939DMECUSettings.buttonSPNRemoveSelected.text")); // NOI18N
        buttonSPNRemoveSelected.setToolTipText(org.openide.util.NbBundle.getMessage(
                UIj1939DMECUSettings.class,
                "UIj1939DMECUSettings.buttonSPNRemoveSelected.toolTipText")); // NOI18N
        buttonSPNRemoveSelected.setEnabled(false);
        buttonSPNRemoveSelected.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonSPNRemoveSelectedActionPerformed(evt);
            }
        });

        // Starts selected, which matches the disabled SPN controls set above; the constructor then
        // sets the real value from the copy.
        checkBoxSPNExtractAllSPNs.setSelected(true);
        checkBoxSPNExtractAllSPNs.setText(org.openide.util.NbBundle.getMessage(
                UIj1939DMECUSettings.class,
                "UIj1939DMECUSettings.checkBoxSPNExtractAllSPNs.text")); // NOI18N
        checkBoxSPNExtractAllSPNs.setToolTipText(org.openide.util.NbBundle.getMessage(
                UIj1939DMECUSettings.class,
                "UIj1939DMECUSettings.checkBoxSPNExtractAllSPNs.toolTipText")); // NOI18N
        checkBoxSPNExtractAllSPNs.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxSPNExtractAllSPNsActionPerformed(evt);
            }
        });

        checkBoxExtractToECUspecificTable.setText(org.openide.util.NbBundle.getMessage(
                UIj1939DMECUSettings.class,
                "UIj1939DMECUSettings.checkBoxExtractToECUspecificTable.text")); // NOI18N
        checkBoxExtractToECUspecificTable.setToolTipText(org.openide.util.NbBundle.getMessage(
                UIj1939DMECUSettings.class,
                "UIj1939DMECUSettings.checkBoxExtractToECUspecificTable.toolTipText")); // NOI18N
        checkBoxExtractToECUspecificTable.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxExtractToECUspecificTableActionPerformed(evt);
            }
        });

        labelECUspecificTableID.setText(org.openide.util.NbBundle.getMessage(
                UIj1939DMECUSettings.class,
                "UIj1939DMECUSettings.labelECUspecificTableID.text")); // NOI18N
        labelECUspecificTableID.setEnabled(false);

        checkBoxECUspecificExtractECU.setText(org.openide.util.NbBundle.getMessage(
                UIj1939DMECUSettings.class,
                "UIj1939DMECUSettings.checkBoxECUspecificExtractECU.text")); // NOI18N
        checkBoxECUspecificExtractECU.setEnabled(false);
        checkBoxECUspecificExtractECU.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxECUspecificExtractECUActionPerformed(evt);
            }
        });
        checkBoxECUspecificExtractOC.setText(org.openide.util.NbBundle.getMessage(
                UIj1939DMECUSettings.class,
                "UIj1939DMECUSettings.checkBoxECUspecificExtractOC.text")); // NOI18N
        checkBoxECUspecificExtractOC.setEnabled(false);
        checkBoxECUspecificExtractOC.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxECUspecificExtractOCActionPerformed(evt);
            }
        });
        checkBoxECUspecificExtractSPN.setText(org.openide.util.NbBundle.getMessage(
                UIj1939DMECUSettings.class,
                "UIj1939DMECUSettings.checkBoxECUspecificExtractSPN.text")); // NOI18N
        checkBoxECUspecificExtractSPN.setEnabled(false);
        checkBoxECUspecificExtractSPN.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxECUspecificExtractSPNActionPerformed(evt);
            }
        });
        checkBoxECUspecificExtractFMI.setText(org.openide.util.NbBundle.getMessage(
                UIj1939DMECUSettings.class,
                "UIj1939DMECUSettings.checkBoxECUspecificExtractFMI.text")); // NOI18N
        checkBoxECUspecificExtractFMI.setEnabled(false);
        checkBoxECUspecificExtractFMI.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxECUspecificExtractFMIActionPerformed(evt);
            }
        });

        // This button opens the SPN/FMI alarm help text through jButton1ActionPerformed.
        jButton1.setText(
                org.openide.util.NbBundle.getMessage(UIj1939DMECUSettings.class, "UIj1939DMECUSettings.jButton1.text")); // NOI18N
        jButton1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        // Panel layout: the extract-all checkbox and its label on top, then the SPN table (412 px
        // wide) beside a column with the add field and button, the remove button and the help
        // button. Below that come a separator, the extract-to-table checkbox, the table combo box
        // and the four column checkboxes.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING).addGroup(
                jPanel1Layout.createSequentialGroup().addContainerGap().addGroup(
                jPanel1Layout.createParallelGroup(Alignment.LEADING).addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE,
                627, Short.MAX_VALUE).addGroup(
                jPanel1Layout.createParallelGroup(Alignment.TRAILING, false).addComponent(labelSPNExtractFollowing,
                Alignment.LEADING).addComponent(checkBoxSPNExtractAllSPNs, Alignment.LEADING).addGroup(
                Alignment.LEADING,
                jPanel1Layout.createSequentialGroup().addComponent(scrollPaneSPNTable, GroupLayout.PREFERRED_SIZE, 412,
                GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addGroup(
                jPanel1Layout.createParallelGroup(Alignment.LEADING).addComponent(jButton1, GroupLayout.PREFERRED_SIZE,
                30, GroupLayout.PREFERRED_SIZE).addGroup(
                jPanel1Layout.createParallelGroup(Alignment.LEADING,
                false).addGroup(
                jPanel1Layout.createSequentialGroup().addComponent(labelSPNAddSPN).addPreferredGap(ComponentPlacement.RELATED).addComponent(
                textFieldSPN, GroupLayout.PREFERRED_SIZE,
                85,
                GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(buttonSPNAdd)).addComponent(
                buttonSPNRemoveSelected, GroupLayout.DEFAULT_SIZE,
                GroupLayout.DEFAULT_SIZE,
                Short.MAX_VALUE)))).addComponent(checkBoxExtractToECUspecificTable, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(
                Alignment.LEADING,
                jPanel1Layout.createSequentialGroup().addGroup(
                jPanel1Layout.createParallelGroup(Alignment.LEADING).addComponent(checkBoxECUspecificExtractECU).addComponent(labelECUspecificTableID)).addPreferredGap(ComponentPlacement.RELATED).addGroup(
                jPanel1Layout.createParallelGroup(Alignment.LEADING).addGroup(
                jPanel1Layout.createSequentialGroup().addComponent(checkBoxECUspecificExtractSPN).addPreferredGap(
                ComponentPlacement.RELATED).addComponent(checkBoxECUspecificExtractOC).addPreferredGap(
                ComponentPlacement.RELATED).addComponent(checkBoxECUspecificExtractFMI)).addComponent(textFieldECUspecificTableID, GroupLayout.PREFERRED_SIZE, 179,
                GroupLayout.PREFERRED_SIZE))))).addContainerGap()));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING).addGroup(
                jPanel1Layout.createSequentialGroup().addContainerGap().addComponent(checkBoxSPNExtractAllSPNs).addGap(
                8,
                8,
                8).addComponent(labelSPNExtractFollowing).addPreferredGap(ComponentPlacement.RELATED).addGroup(
                jPanel1Layout.createParallelGroup(Alignment.LEADING).addGroup(
                jPanel1Layout.createSequentialGroup().addGroup(
                jPanel1Layout.createParallelGroup(Alignment.BASELINE).addComponent(textFieldSPN, GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE).addComponent(labelSPNAddSPN).addComponent(buttonSPNAdd)).addPreferredGap(
                ComponentPlacement.UNRELATED).addComponent(buttonSPNRemoveSelected).addPreferredGap(
                ComponentPlacement.RELATED,
                35,
                Short.MAX_VALUE).addComponent(jButton1)).addComponent(scrollPaneSPNTable, GroupLayout.DEFAULT_SIZE,
                134,
                Short.MAX_VALUE)).addPreferredGap(ComponentPlacement.RELATED).addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE,
                10,
                GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(
                checkBoxExtractToECUspecificTable).addPreferredGap(ComponentPlacement.UNRELATED).addGroup(
                jPanel1Layout.createParallelGroup(Alignment.BASELINE).addComponent(labelECUspecificTableID).addComponent(
                textFieldECUspecificTableID,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.RELATED).addGroup(
                jPanel1Layout.createParallelGroup(Alignment.BASELINE).addComponent(checkBoxECUspecificExtractECU).addComponent(
                checkBoxECUspecificExtractSPN).addComponent(checkBoxECUspecificExtractOC).addComponent(
                checkBoxECUspecificExtractFMI)).addGap(46,
                46,
                46)));

        // The whole settings panel scrolls inside jScrollPane2, so a dialog smaller than the panel
        // can still show it.
        jScrollPane2.setViewportView(jPanel1);

        buttonCancel.setText(org.openide.util.NbBundle.getMessage(
                UIj1939DMECUSettings.class,
                "UIj1939DMECUSettings.buttonCancel.text")); // NOI18N
        buttonCancel.setToolTipText(org.openide.util.NbBundle.getMessage(
                UIj1939DMECUSettings.class,
                "UIj1939DMECUSettings.buttonCancel.toolTipText")); // NOI18N
        buttonCancel.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonCancelActionPerformed(evt);
            }
        });

        buttonOK.setText(org.openide.util.NbBundle.getMessage(
                UIj1939DMECUSettings.class,
                "UIj1939DMECUSettings.buttonOK.text")); // NOI18N
        buttonOK.setToolTipText(org.openide.util.NbBundle.getMessage(
                UIj1939DMECUSettings.class,
                "UIj1939DMECUSettings.buttonOK.toolTipText")); // NOI18N
        buttonOK.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonOKActionPerformed(evt);
            }
        });

        // Content pane: the scrolling settings panel fills the width, with OK and Cancel
        // right-aligned in a row beneath it.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING).addGroup(
                Alignment.TRAILING,
                layout.createSequentialGroup().addContainerGap().addGroup(
                layout.createParallelGroup(Alignment.TRAILING).addComponent(jScrollPane2, Alignment.LEADING,
                GroupLayout.DEFAULT_SIZE,
                653,
                Short.MAX_VALUE).addGroup(
                layout.createSequentialGroup().addComponent(buttonOK,
                GroupLayout.PREFERRED_SIZE,
                61,
                GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(buttonCancel))).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING).addGroup(
                Alignment.TRAILING,
                layout.createSequentialGroup().addContainerGap().addComponent(jScrollPane2,
                GroupLayout.PREFERRED_SIZE,
                358,
                GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED,
                GroupLayout.DEFAULT_SIZE,
                Short.MAX_VALUE).addGroup(
                layout.createParallelGroup(Alignment.BASELINE).addComponent(buttonCancel).addComponent(buttonOK)).addContainerGap()));

        // Sizes the dialog from the preferred sizes set in the layouts above.
        pack();
    }

    /**
     * Returns the index of the first combo item whose tableID equals id. It returns 0 without any
     * check when there is exactly one item, and also when nothing matches, so the caller must
     * confirm the ID at the returned index.
     */
    private int getIndexOfTableID(int id) {
        int index = 0;
        int itemCount = textFieldECUspecificTableID.getItemCount();
        if (itemCount==1) {
            return index;
        }
        for (int i = 0; i < itemCount; i++) {
            if (textFieldECUspecificTableID.getItemAt(i) instanceof CBTableObjectData) {
                CBTableObjectData item = textFieldECUspecificTableID.getItemAt(i);
                if (item.tableID == id) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Clears the combo box first, so a second call does not duplicate entries. It then adds one
     * entry per project object of the given type, labelled by CBTableObjectData.toString.
     */
    private void fillTableObjectCB() {
        textFieldECUspecificTableID.removeAllItems();
        DmProjekt prj = myParent.getProjekt();
        // 258: object type ID of table objects
        ArrayList<DmObject> objects = prj.getObjectPool().getObjectsOfTypeID(258);
        for (DmObject obj : objects) {
            CBTableObjectData tableCalss = new CBTableObjectData(obj.getName(), obj.getID());
            textFieldECUspecificTableID.addItem(tableCalss);
        }
    }

    /**
     * Writes the extract-all flag into the copy and toggles the SPN controls. The SPN rows stay in
     * the copy either way. When the box is cleared, the remove button is left to the selection
     * listeners.
     */
    private void checkBoxSPNExtractAllSPNsActionPerformed(java.awt.event.ActionEvent evt) {
        if (checkBoxSPNExtractAllSPNs.isSelected()) {
            labelSPNExtractFollowing.setEnabled(false);
            scrollPaneSPNTable.setEnabled(false);
            tableSPNs.setEnabled(false);

            labelSPNAddSPN.setEnabled(false);
            textFieldSPN.setEnabled(false);
            buttonSPNAdd.setEnabled(false);
            buttonSPNRemoveSelected.setEnabled(false);

            copiedData.setExtractAllSPNs(true);
        } else {
            labelSPNExtractFollowing.setEnabled(true);
            scrollPaneSPNTable.setEnabled(true);
            tableSPNs.setEnabled(true);
            labelSPNAddSPN.setEnabled(true);
            textFieldSPN.setEnabled(true);
            buttonSPNAdd.setEnabled(true);
            copiedData.setExtractAllSPNs(false);
        }
    }

    /**
     * The copy is handed to the parent only if extract-to-table is off or a table ID is set.
     * Otherwise an error is shown and the dialog stays open with its edits.
     */
    private void buttonOKActionPerformed(java.awt.event.ActionEvent evt) {

        if (copiedData.isExtractToSpecificTable() && copiedData.getExtractToSpecificTableID() == 0) {
            WorkflowOptionPane.showMessageDialog(this, "Please select a Table Object!", "No Table Object selected", JOptionPane.ERROR_MESSAGE);
            return;
        }
        myParent.updateECUSPNData(copiedData);
        this.dispose();
    }

    /**
     * Drops the working copy; the parent keeps its own data as it was.
     */
    private void buttonCancelActionPerformed(java.awt.event.ActionEvent evt) {
        this.dispose();
    }

    /**
     * Parses the text with Integer.decode, so decimal, 0x/# hex and leading-zero octal are
     * accepted; e.g. "0x64" becomes 100. An empty or non-numeric entry throws
     * NumberFormatException and goes to the shared error path.
     */
    private void buttonSPNAddActionPerformed(java.awt.event.ActionEvent evt) {
        String newEntry = textFieldSPN.getText();
        try {
            Integer newIntEntry = Integer.decode(newEntry);
            // Accepts 0 to 0x7FFFF (524287); "-5" or "0x80000" (524288) are rejected. The
            // exception is thrown only to reach the same catch as a parse error.
            if (newIntEntry < 0 || newIntEntry > 0x7FFFF) {
                throw new IndexOutOfBoundsException();
            }
            // New settings get -1 for FMI and alarm, which the help text describes as any FMI and
            // no alarm.
            Integer[] newRow = {newIntEntry, -1, -1};

            // This row is dropped again a few lines below, when the table is refilled from the
            // map.
            spnTableModel.addRow(newRow);

            SPNAlarmSettings spnAlarm = new SPNAlarmSettings();
            spnAlarm.alarmNumber = -1;
            spnAlarm.fmi = -1;

            // An SPN already in the map gets one more (-1, -1) setting, so adding the same SPN
            // twice gives two identical rows.
            List<SPNAlarmSettings> alarmList = copiedData.getSpns().get(newIntEntry);
            if (null == alarmList) {
                alarmList = new ArrayList<SPNAlarmSettings>();
            }

            alarmList.add(spnAlarm);
            copiedData.getSpns().put(newIntEntry, alarmList);

            textFieldSPN.setText("");
            // Clearing fires a DELETE event, not UPDATE, so tableChanged does not rebuild the map
            // from the briefly empty table.
            spnTableModel.setRowCount(0);

            SPNAlarmSettings existingAlarm = null;

            // Refills the table from the map, so row order follows the map's iteration order
            // rather than the order of entry.
            for (Map.Entry<Integer, List<SPNAlarmSettings>> entry : copiedData.getSpns().entrySet()) {
                List<SPNAlarmSettings> alarms = entry.getValue();
                for (SPNAlarmSettings alarmSetting : alarms) {
                    existingAlarm = alarmSetting;
                    Integer spn = entry.getKey();
                    Integer alarmNumber = existingAlarm.alarmNumber;
                    Integer fmi = existingAlarm.fmi;
                    Integer[] rowdata = {spn, fmi, alarmNumber};
                    spnTableModel.addRow(rowdata);
                }

            }
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            textFieldSPN.setText("");
            WorkflowOptionPane.showMessageDialog(this, "Entered SPN not valid!", "Error Adding SPN", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Removes every selected row and the matching setting in the copy, then moves the selection to
     * a nearby row.
     */
    private void buttonSPNRemoveSelectedActionPerformed(java.awt.event.ActionEvent evt) {
        int[] selectedItems = tableSPNs.getSelectedRows();
        int selectedItem = 0;
        int value = 0;
        // Always takes the first selected index and re-reads the selection after each removal,
        // because removeRow shifts later rows up and the selection moves with them. E.g. with rows
        // 2 and 4 selected, row 2 goes first, old row 4 becomes row 3 and is removed next.
        while (0 < selectedItems.length) {
            selectedItem = selectedItems[0];
            if (selectedItem >= 0) {
                Object oValue = tableSPNs.getValueAt(selectedItem, 0);
                // Rows added by code hold Integer values, while cells changed through the table
                // editor hold Strings, so both forms are handled.
                if (oValue.getClass() == String.class) {
                    value = Integer.decode((String) oValue);
                } else {
                    value = ((Integer) oValue).intValue();
                }
                // This removes only the FMI/alarm setting of this row. The SPN's map entry goes
                // once its last setting is removed.
                Object oFMI = spnTableModel.getValueAt(selectedItem, 1);
                Object oAlarm = spnTableModel.getValueAt(selectedItem, 2);
                int fmi = (oFMI.getClass() == String.class) ? Integer.decode((String) oFMI) : ((Integer) oFMI).intValue();
                int alarm = (oAlarm.getClass() == String.class) ? Integer.decode((String) oAlarm) : ((Integer) oAlarm).intValue();
                List<SPNAlarmSettings> alarmList = copiedData.getSpns().get(Integer.valueOf(value));
                if (null != alarmList) {
                    // The list is changed as a copy and put back into copiedData.
                    alarmList = new ArrayList<SPNAlarmSettings>(alarmList);
                    // Only the first setting with equal FMI and alarm is removed, so duplicate
                    // rows each take away one setting.
                    for (int i = 0; i < alarmList.size(); i++) {
                        if (alarmList.get(i).fmi == fmi && alarmList.get(i).alarmNumber == alarm) {
                            alarmList.remove(i);
                            break;
                        }
                    }
                    if (alarmList.isEmpty()) {
                        copiedData.getSpns().remove(Integer.valueOf(value));
                    } else {
                        copiedData.getSpns().put(Integer.valueOf(value), alarmList);
                    }
                }
                spnTableModel.removeRow(selectedItem);
            }
            selectedItems = tableSPNs.getSelectedRows();
        }

        // selectedItem is the index of the last removed row; the row that moved into its place
        // gets selected, or the last row when the removal was at the end. E.g. removing row 4 of 5
        // leaves 4 rows and selects row 3. With nothing selected, the loop is skipped and row 0 is
        // selected if it exists.
        if (selectedItem < spnTableModel.getRowCount()) {
            tableSPNs.changeSelection(selectedItem, 0, false, false);
        } else {
            tableSPNs.changeSelection(tableSPNs.getRowCount() - 1, 0, false, false);
        }
    }

    private void textFieldSPNActionPerformed(java.awt.event.ActionEvent evt) {
        // The add handler does not read its event, so null is passed.
        buttonSPNAddActionPerformed(null);
    }

    /**
     * Stores the flag and enables the table choice and the four column checkboxes with it; the
     * stored table ID is left as it is.
     */
    private void checkBoxExtractToECUspecificTableActionPerformed(java.awt.event.ActionEvent evt) {
        boolean enable = checkBoxExtractToECUspecificTable.isSelected();
        copiedData.setExtractToSpecificTable(enable);
        labelECUspecificTableID.setEnabled(enable);
        textFieldECUspecificTableID.setEnabled(enable);
        checkBoxECUspecificExtractECU.setEnabled(enable);
        checkBoxECUspecificExtractSPN.setEnabled(enable);
        checkBoxECUspecificExtractOC.setEnabled(enable);
        checkBoxECUspecificExtractFMI.setEnabled(enable);
    }

    /**
     * This and the next three handlers each copy only their own checkbox state into the matching
     * flag of the copy.
     */
    private void checkBoxECUspecificExtractECUActionPerformed(java.awt.event.ActionEvent evt) {
        copiedData.setExtractToSpecificTableECU(checkBoxECUspecificExtractECU.isSelected());
    }

    private void checkBoxECUspecificExtractSPNActionPerformed(java.awt.event.ActionEvent evt) {
        copiedData.setExtractToSpecificTableSPN(checkBoxECUspecificExtractSPN.isSelected());

    }

    private void checkBoxECUspecificExtractOCActionPerformed(java.awt.event.ActionEvent evt) {
        copiedData.setExtractToSpecificTableOC(checkBoxECUspecificExtractOC.isSelected());
    }

    private void checkBoxECUspecificExtractFMIActionPerformed(java.awt.event.ActionEvent evt) {
        copiedData.setExtractToSpecificTableFMI(checkBoxECUspecificExtractFMI.isSelected());
    }

    /**
     * Shows a fixed help text on the meaning of the FMI and Alarm cells, including the -1 values
     * given to new rows.
     */
    private void buttonDM1SPNConfigurationHelpActionPerformed(java.awt.event.ActionEvent evt) {
        String helpText = "Configure if DM1 updates are only triggered by the SPNs in the table.\n"
                + "Furthermore define if an alarm shall pop up on SPNs and special FMIs.\n"
                + "A value of -1 for the Alarm cell means: don't open an alarm when this SPN is received,\n"
                + "a value > 0 represents the alarm number.\n"
                + "Value -1 in the FMI cell means: Open alarm on any FMI.";
        WorkflowOptionPane.showMessageDialog(this, helpText, "SPN and FMI specific Alarm configuration", JOptionPane.INFORMATION_MESSAGE);
    }

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        buttonDM1SPNConfigurationHelpActionPerformed(evt);
    }

    private JButton buttonCancel;
    private JButton buttonOK;
    private JButton buttonSPNAdd;
    private JButton buttonSPNRemoveSelected;
    private JCheckBox checkBoxECUspecificExtractECU;
    private JCheckBox checkBoxECUspecificExtractFMI;
    private JCheckBox checkBoxECUspecificExtractOC;
    private JCheckBox checkBoxECUspecificExtractSPN;
    private JCheckBox checkBoxExtractToECUspecificTable;
    private JCheckBox checkBoxSPNExtractAllSPNs;
    private JButton jButton1;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator1;
    private JLabel labelECUspecificTableID;
    private JLabel labelSPNAddSPN;
    private JLabel labelSPNExtractFollowing;
    private JScrollPane scrollPaneSPNTable;
    /**
     * Holds CBTableObjectData entries from fillTableObjectCB; its item events set the copy's table
     * ID through itemStateChanged.
     */
    private JComboBox<CBTableObjectData> textFieldECUspecificTableID;
    private JTextField textFieldSPN;

    @Override
    public final void valueChanged(ListSelectionEvent e) {
        // A null event comes only from the constructor. Any real selection event with a
        // non-negative first index enables removing.
        if (null == e || e.getFirstIndex() < 0) {
            buttonSPNRemoveSelected.setEnabled(false);
        } else {
            buttonSPNRemoveSelected.setEnabled(true);
        }
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        // Only cell edits (UPDATE) rebuild the map. Inserts and deletes from Add and Remove are
        // skipped, because those handlers have already changed the copy themselves.
        if (e.getType() == TableModelEvent.UPDATE) {
            // rebuild the SPN configuration from the edited table contents
            Map<Integer, List<SPNAlarmSettings>> rebuilt = new HashMap<Integer, List<SPNAlarmSettings>>();
            try {
                for (int i = 0; i < spnTableModel.getRowCount(); i++) {
                    Object oSPN = spnTableModel.getValueAt(i, 0);
                    Object oFMI = spnTableModel.getValueAt(i, 1);
                    Object oAlarm = spnTableModel.getValueAt(i, 2);

                    // Rows with any null cell are left out of the rebuilt map.
                    if (null != oSPN && null != oAlarm && null != oFMI) {
                        Integer spn = null;
                        Integer fmi = null;
                        Integer alarm = null;

                        // Edited cells arrive as Strings and are decoded like the add field, e.g.
                        // "0x1F" becomes 31; a non-number throws NumberFormatException.
                        if (oSPN.getClass() == String.class) {
                            spn = Integer.decode((String) oSPN);
                        } else {
                            spn = (Integer) oSPN;
                        }

                        if (oFMI.getClass() == String.class) {
                            fmi = Integer.decode((String) oFMI);
                        } else {
                            fmi = (Integer) oFMI;
                        }

                        if (oAlarm.getClass() == String.class) {
                            alarm = Integer.decode((String) oAlarm);
                        } else {
                            alarm = (Integer) oAlarm;
                        }
                        SPNAlarmSettings spnAlarm = new SPNAlarmSettings();
                        spnAlarm.alarmNumber = alarm;
                        spnAlarm.fmi = fmi;
                        // Rows with the same SPN are collected into one list, in table order.
                        List<SPNAlarmSettings> alarmList = rebuilt.get(spn);
                        if (null == alarmList) {
                            alarmList = new ArrayList<SPNAlarmSettings>();
                        }
                        alarmList.add(spnAlarm);
                        rebuilt.put(spn, alarmList);
                    }
                }
                // The copy is replaced only after every row parsed. On a bad value the catch
                // leaves the copy's old map, while the edited cell keeps the entered text.
                copiedData.getSpns().clear();
                copiedData.getSpns().putAll(rebuilt);
            } catch (NumberFormatException ex) {
                WorkflowOptionPane.showMessageDialog(this, "Entered value not valid!", "Error Editing SPN", JOptionPane.ERROR_MESSAGE);
            }
        }
        if (tableSPNs.getSelectedRow() > 0) {
            buttonSPNRemoveSelected.setEnabled(true);
        } else {
            buttonSPNRemoveSelected.setEnabled(false);
        }
    }

    /**
     * This method is called if an item state changes.
     * @param e the item event
     *
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        // Both the DESELECTED event of the old item and the SELECTED event of the new one arrive
        // here, so the copy ends with the newly selected item's ID. Any item of another type sets
        // the ID to 0.
        if (e.getItem() instanceof CBTableObjectData) {
            CBTableObjectData tableID = (CBTableObjectData) e.getItem();
            copiedData.setExtractToSpecificTableID(tableID.tableID);
        } else {
            copiedData.setExtractToSpecificTableID(0);
        }
    }

    /**
     * Combo box entry that pairs a table object's name with its ID; the combo shows toString, so
     * name "Faults" with ID 12 appears as "Faults (12)".
     */
    private class CBTableObjectData {

        public String tableName;
        public int tableID;

        CBTableObjectData(String name, int id) {
            tableID = id;
            tableName = name;
        }

        @Override
        public String toString() {
            return tableName + " (" + tableID + ")";
        }
    }
}
