/*
 * Edits a project's alarm settings in one Swing panel: the alarm queue order, the escape key, the
 * alarm-log options and an ordered table of alarm types. The constructor reads the alarm and
 * alarm-type property sets from the project, builds the table over a DmAlarmTypes made from the
 * stored value, and fills the widgets through setAlarmProperties. Table edits reach the project's
 * AlarmPool at once: deleting a type deletes its alarms, and moving a row swaps or shifts alarm
 * levels. Widget values and the table's DmAlarmTypes reach the property sets only when okPerformed
 * or getAlarmProperties runs. The first rows of the table are held in place by the Up, Down and
 * Delete rules, and New is limited by MAX_ALARM_TYPE_COUNT.
 */
package org.dorvavik.core.project.projekt.projektProperties.GUI;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.text.AttributeSet;
import javax.swing.text.PlainDocument;

import org.openide.util.NbBundle;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.panel.opuspaneltemplate.DmKeyObjectInfo;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.core.panel.opuspaneltemplate.DmSoftkeyFrameObjectInfo;
import org.dorvavik.core.panel.opuspaneltemplate.DmSubComponentsInfo;
import org.dorvavik.core.project.pools.AlarmPool;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmAlarmProperties;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmAlarmTypeProperties;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmAlarmTypes;
import org.dorvavik.core.project.projektdata.DmPage;

/**
 * Listens to both combo boxes, but actionPerformed only acts when the escape key combo holds a
 * DmKeyObjectInfo, so queue order changes need no handling until they are saved.
 */
public class AlarmPropertiesDlg extends javax.swing.JPanel implements ActionListener {

	/**
	 * The two queue order choices; the chosen string is stored as is under "Queue Organization"
	 * and reselected by setAlarmProperties.
	 */
	public static final String QUEUE_ORG_FIFO = "FIFO";
	public static final String QUEUE_ORG_LIFO = "LIFO";
	/**
	 * Keys of DmAlarmProperties values that setAlarmProperties reads into the widgets and
	 * getAlarmProperties writes back; the Boolean keys must hold Boolean values, because both
	 * methods cast or unbox them directly.
	 */
	public static final String ENABLE_ALARM_LOG = "Enable Alarm Log";
	public static final String ALARM_RING_BUFFER = "Alarm Ring Buffer";
	public static final String ALARM_RING_BUFFER_ENTRIES = "Ring Buffer Entries";
	public static final String ALARM_LOG_ALARM_VARIABLES = "Log Alarm Variables";
	public static final String LOG_ALARM_ENQUEUE = "Log Alarm Enqueuement";
	public static final String LOG_ALARM_SHOW = "Log Alarm Show";
	public static final String LOG_ALARM_CONFIRM = "Log Alarm Confirm";
	public static final String LOG_ALARM_HIDE = "Log Alarm Hide";
	/**
	 * Key of the alarm type list inside the alarm type property set, not inside DmAlarmProperties.
	 */
	public static final String ALARM_TYPES = "Alarm Types";
	private static final int FIRST_ITEM = 0;
	private final boolean isAlarmProperties = false;
	/**
	 * Replaced on each setAlarmProperties call; getAlarmProperties writes into whichever object
	 * was passed last.
	 */
	private DmAlarmProperties dmAlarmProperties;
	private final DmAlarmTypeProperties dmAlarmTypeProperties;
	/**
	 * Caps the table: New is disabled once the row count reaches 30, so a table with 29 rows
	 * accepts one more row and then turns New off.
	 */
	private static final int MAX_ALARM_TYPE_COUNT = 30;
	DmOpusPanelTemplate dmOpusPanelTemplate;
	DmSubComponentsInfo subComponentInfo;
	DmProjekt dmProjekt;
	private boolean emptyField;

	/**
	 * The table's column model is addressed by fixed indices (4 and 10), and column 0 of the model
	 * is read as the row's level.
	 */
	private final AlarmTypeTable alarmTable;
	private final AlarmTypeTableModel alarmTableModel;
	/**
	 * Working list of alarm types shared by the table model; getAlarmProperties stores this same
	 * object back under ALARM_TYPES.
	 */
	private DmAlarmTypes dmAlarmTypes = null;
	/**
	 * Holds the dialog texts for the delete warning, the escape key errors and the page warnings.
	 */
	private static final ResourceBundle bundle = NbBundle.getBundle("org/dorvavik/core/project/projekt/Bundle");

    /**
	 * Creates new form AlarmPropertiesDlg
	 * @param dmProjekt
	 */
    public AlarmPropertiesDlg(final DmProjekt dmProjekt) {
		// Must run first: every later step calls methods on the combo boxes, buttons and table
		// pane that initComponents creates, and these would still be null before it.
		initComponents();
		this.dmProjekt = dmProjekt;
		dmAlarmProperties = this.dmProjekt.getDmProjectProperties().getDmAlarmProperties();
		dmAlarmTypeProperties =   this.dmProjekt.getDmProjectProperties().getDmAlarmTypeProperties();
		// The panel template is taken from the project's lookup; its sub-component info is the
		// source of the soft key frames and function keys that getEscapeCmbSelection searches.
		dmOpusPanelTemplate = dmProjekt.getLookup().lookup(DmOpusPanelTemplate.class);
		subComponentInfo = dmOpusPanelTemplate.getDmSubComponentInfo();
		// The items are added before the listener is registered, so the selection changes caused
		// by adding them do not reach actionPerformed.
		queueOrgCmb.addItem(QUEUE_ORG_FIFO);
		queueOrgCmb.addItem(QUEUE_ORG_LIFO);
		queueOrgCmb.setSelectedIndex(FIRST_ITEM);
		queueOrgCmb.addActionListener(this);
		
		// Starts the escape key combo empty and disabled before its listener is attached, so the
		// removal fires no callback into this panel.
		if(escapeKeyCmb.getItemCount() != 0) {
		    escapeKeyCmb.removeAllItems();
		}
		escapeKeyCmb.setEnabled(false);
		DmSoftkeyFrameObjectInfo[] dmSoftkeyFrameObjectsInfo = subComponentInfo.getSoftkeyFramesInfo().getAllDmSoftkeyFrameObjectsInfo();
		for (DmSoftkeyFrameObjectInfo dmSoftkeyFrameObjectsInfo1 : dmSoftkeyFrameObjectsInfo) {
			DmKeyObjectInfo[] arrDmKeyObjectInfo = dmSoftkeyFrameObjectsInfo1.getAllDmSoftkeyObjectsInfo();
		}
		
		escapeKeyCmb.setEnabled(false);
		escapeKeyCmb.addActionListener(this);
		
		queueOrgCmb.setSelectedItem(QUEUE_ORG_FIFO);
		// The table edits this new DmAlarmTypes built from the stored value; the stored property
		// only changes when getAlarmProperties writes dmAlarmTypes back.
		dmAlarmTypes = new DmAlarmTypes((DmAlarmTypes) dmAlarmTypeProperties.getDmProperty(ALARM_TYPES).getValue());

		/*For alarmType handling*/
	    alarmTable = new AlarmTypeTable(this.dmProjekt);
	    // Column reordering is off so that view column indices stay equal to model indices, which
	    // the fixed widths below and the level reads from column 0 rely on.
	    alarmTable.getTableHeader().setReorderingAllowed(false);
	    alarmTypeScrollPane.setViewportView(alarmTable);
	    alarmTableModel = new AlarmTypeTableModel(dmAlarmTypes,this.dmProjekt);
		alarmTable.setModel(alarmTableModel);
		// Widens columns 4 and 10 to 150 and 120 pixels; the other columns keep the table's
		// default widths.
		TableColumn behCol = alarmTable.getColumnModel().getColumn(4);
		behCol.setPreferredWidth(150);
		behCol = alarmTable.getColumnModel().getColumn(10);
		behCol.setPreferredWidth(120);
		alarmTable.setRowHeight(25);
		// From here on, every change of the selected row resets the Up, Down and Delete buttons
		// through alarmTableListener.
		alarmTable.getSelectionModel().addListSelectionListener(new alarmTableListener());

		// With more than three rows, index 3 is selected, which is the lowest row that Delete and
		// Down may act on; the listener then sets the buttons. With three rows or fewer no row is
		// selected, so all three buttons are turned off here.
		if (alarmTableModel.getRowCount() > 3) {
                alarmTable.setRowSelectionInterval(3, 3);	
		}
		else {
            btnDel.setEnabled(false);
            btnDown.setEnabled(false);
			btnUp.setEnabled(false);
		}
		
		// Matches the limit kept by btnNewActionPerformed and btnDelActionPerformed, so a table
		// loaded with 30 or more rows starts with New disabled.
		if (alarmTableModel.getRowCount() >= MAX_ALARM_TYPE_COUNT) {
		    btnNew.setEnabled(false);
		}
		else {
		    btnNew.setEnabled(true);
		}
		// Runs last so that the widgets exist and the listeners are attached; it ends by calling
		// chkAlarmLogActionPerformed, which sets which logging controls are enabled.
		setAlarmProperties(dmAlarmProperties);
    }


	/** This method is called from within the constructor to
	 * initialize the form.
	 */
     @SuppressWarnings("unchecked")
    private void initComponents() {

        // Creates every widget, sets its text from NbBundle keys, attaches the listeners of the
        // buttons and check boxes, and lays the panel out with GroupLayout: queue and escape key
        // rows on top, then the logging panel, the log hint, and the alarm type panel, which takes
        // the remaining height.
        queueOrgLabel = new JLabel();
        queueOrgCmb = new JComboBox<String>();
        queueOrgMsgLabel = new JLabel();
        escapeKeyLabel = new JLabel();
        escapeKeyCmb = new JComboBox<Object>();
        escapeKeyMsgLabel = new JLabel();
        jPanel1 = new JPanel();
        alarmTypeScrollPane = new JScrollPane();
        btnUp = new JButton();
        btnNew = new JButton();
        btnDown = new JButton();
        btnDel = new JButton();
        jPanel2 = new JPanel();
        chkAlarmLog = new JCheckBox();
        checkBoxRingBuffer = new JCheckBox();
        textFieldRingBufferEntries = new JTextField();
        labelRingBufferEntries = new JLabel();
        checkBoxLogEnqueue = new JCheckBox();
        checkBoxLogShow = new JCheckBox();
        checkBoxLogConfirm = new JCheckBox();
        checkBoxLogHide = new JCheckBox();
        checkBoxLogAlarmVariableValues = new JCheckBox();
        lblAlarmLogHint = new JLabel();

        queueOrgLabel.setText(NbBundle.getMessage(AlarmPropertiesDlg.class, "AlarmPropertiesDlg.queueOrgLabel.text")); // NOI18N

        queueOrgCmb.setName("AlarmPropertiesDlg_queueOrgCmb"); // NOI18N

        queueOrgMsgLabel.setText(NbBundle.getMessage(AlarmPropertiesDlg.class, "AlarmPropertiesDlg.AlarmPropertiesDlg_queueOrgMsgLabel.text")); // NOI18N
        queueOrgMsgLabel.setName("AlarmPropertiesDlg_queueOrgMsgLabel"); // NOI18N

        escapeKeyLabel.setText(NbBundle.getMessage(AlarmPropertiesDlg.class, "AlarmPropertiesDlg.escapeKeyLabel.text")); // NOI18N

        escapeKeyCmb.setName("AlarmPropertiesDlg_escapeKeyCmb"); // NOI18N

        escapeKeyMsgLabel.setText(NbBundle.getMessage(AlarmPropertiesDlg.class, "AlarmPropertiesDlg.AlarmPropertiesDlg_escapeKeyMsgLabel.text")); // NOI18N
        escapeKeyMsgLabel.setName("AlarmPropertiesDlg_escapeKeyMsgLabel"); // NOI18N

        jPanel1.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(AlarmPropertiesDlg.class, "AlarmPropertiesDlg.AlarmPropertiesDlg_jPanel1.border.title"))); // NOI18N
        jPanel1.setName("AlarmPropertiesDlg_jPanel1"); // NOI18N

        alarmTypeScrollPane.setName("AlarmPropertiesDlg_alarmTypeScrollPane"); // NOI18N

        btnUp.setText(NbBundle.getMessage(AlarmPropertiesDlg.class, "AlarmPropertiesDlg.AlarmPropertiesDlg_btnUp.text")); // NOI18N
        btnUp.setName("AlarmPropertiesDlg_btnUp"); // NOI18N
        // Each button listener only forwards to its handler method below, where the table and
        // AlarmPool work is done.
        btnUp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnUpActionPerformed(evt);
            }
        });

        btnNew.setText(NbBundle.getMessage(AlarmPropertiesDlg.class, "AlarmPropertiesDlg.AlarmPropertiesDlg_btnNew.text")); // NOI18N
        btnNew.setName("AlarmPropertiesDlg_btnNew"); // NOI18N
        btnNew.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnNewActionPerformed(evt);
            }
        });

        btnDown.setText(NbBundle.getMessage(AlarmPropertiesDlg.class, "AlarmPropertiesDlg.AlarmPropertiesDlg_btnDown.text")); // NOI18N
        btnDown.setName("AlarmPropertiesDlg_btnDown"); // NOI18N
        btnDown.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnDownActionPerformed(evt);
            }
        });

        btnDel.setText(NbBundle.getMessage(AlarmPropertiesDlg.class, "AlarmPropertiesDlg.AlarmPropertiesDlg_btnDel.text")); // NOI18N
        btnDel.setName("AlarmPropertiesDlg_btnDel"); // NOI18N
        btnDel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnDelActionPerformed(evt);
            }
        });

        // Inside the alarm type panel the table's scroll pane stretches to fill the width and
        // height, with the Up/New and Down/Delete button pairs below it.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(btnDown)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(btnDel))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(btnUp)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(btnNew))
                    .addComponent(alarmTypeScrollPane, GroupLayout.DEFAULT_SIZE, 816, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Gives all four table buttons the same width, whatever the length of their translated
        // texts.
        jPanel1Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {btnDel, btnDown, btnNew, btnUp});

        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addComponent(alarmTypeScrollPane, GroupLayout.DEFAULT_SIZE, 181, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(btnUp)
                    .addComponent(btnNew))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(btnDown)
                    .addComponent(btnDel)))
        );

        // Logging panel: the main log check box with the ring buffer settings in its row, then two
        // rows of event check boxes.
        jPanel2.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(AlarmPropertiesDlg.class, "AlarmPropertiesDlg.jPanel2.border.title"))); // NOI18N

        chkAlarmLog.setText(NbBundle.getMessage(AlarmPropertiesDlg.class, "AlarmPropertiesDlg.AlarmPropertiesDlg_chkAlarmLog.text")); // NOI18N
        chkAlarmLog.setName("AlarmPropertiesDlg_chkAlarmLog"); // NOI18N
        chkAlarmLog.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkAlarmLogActionPerformed(evt);
            }
        });

        checkBoxRingBuffer.setText(NbBundle.getMessage(AlarmPropertiesDlg.class, "AlarmPropertiesDlg.checkBoxRingBuffer.text")); // NOI18N
        checkBoxRingBuffer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkBoxRingBufferActionPerformed(evt);
            }
        });

        textFieldRingBufferEntries.setText(NbBundle.getMessage(AlarmPropertiesDlg.class, "AlarmPropertiesDlg.textFieldRingBufferEntries.text")); // NOI18N

        labelRingBufferEntries.setText(NbBundle.getMessage(AlarmPropertiesDlg.class, "AlarmPropertiesDlg.labelRingBufferEntries.text")); // NOI18N

        // The four log event boxes start checked, but setAlarmProperties overwrites them with the
        // stored values before the panel is used.
        checkBoxLogEnqueue.setSelected(true);
        checkBoxLogEnqueue.setText(NbBundle.getMessage(AlarmPropertiesDlg.class, "AlarmPropertiesDlg.checkBoxLogEnqueue.text")); // NOI18N
        checkBoxLogEnqueue.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkBoxLogEnqueueActionPerformed(evt);
            }
        });

        checkBoxLogShow.setSelected(true);
        checkBoxLogShow.setText(NbBundle.getMessage(AlarmPropertiesDlg.class, "AlarmPropertiesDlg.checkBoxLogShow.text")); // NOI18N

        checkBoxLogConfirm.setSelected(true);
        checkBoxLogConfirm.setText(NbBundle.getMessage(AlarmPropertiesDlg.class, "AlarmPropertiesDlg.checkBoxLogConfirm.text")); // NOI18N

        checkBoxLogHide.setSelected(true);
        checkBoxLogHide.setText(NbBundle.getMessage(AlarmPropertiesDlg.class, "AlarmPropertiesDlg.checkBoxLogHide.text")); // NOI18N

        checkBoxLogAlarmVariableValues.setText(NbBundle.getMessage(AlarmPropertiesDlg.class, "AlarmPropertiesDlg.checkBoxLogAlarmVariableValues.text")); // NOI18N

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(checkBoxLogEnqueue)
                    .addComponent(checkBoxLogConfirm)
                    .addComponent(chkAlarmLog, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(checkBoxRingBuffer)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(textFieldRingBufferEntries, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(labelRingBufferEntries)
                        .addGap(18, 18, 18)
                        .addComponent(checkBoxLogAlarmVariableValues))
                    .addComponent(checkBoxLogHide)
                    .addComponent(checkBoxLogShow))
                .addContainerGap(32, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(chkAlarmLog)
                    .addComponent(checkBoxRingBuffer)
                    .addComponent(textFieldRingBufferEntries, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(labelRingBufferEntries)
                    .addComponent(checkBoxLogAlarmVariableValues))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(checkBoxLogEnqueue)
                    .addComponent(checkBoxLogShow))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(checkBoxLogConfirm)
                    .addComponent(checkBoxLogHide))
                .addContainerGap(14, Short.MAX_VALUE))
        );

        lblAlarmLogHint.setText(NbBundle.getMessage(AlarmPropertiesDlg.class, "AlarmPropertiesDlg.lblAlarmLogHint.text")); // NOI18N
        lblAlarmLogHint.setName("lblAlarmLogHint"); // NOI18N

        // The outer layout keeps 10-pixel margins; jPanel1 and the message labels grow with the
        // panel width, while jPanel2 stays at its preferred size.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                            .addComponent(queueOrgLabel, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(escapeKeyLabel, Alignment.TRAILING))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                            .addComponent(escapeKeyCmb, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                            .addComponent(queueOrgCmb, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(queueOrgMsgLabel, GroupLayout.DEFAULT_SIZE, 538, Short.MAX_VALUE)
                            .addComponent(escapeKeyMsgLabel, GroupLayout.DEFAULT_SIZE, 538, Short.MAX_VALUE)))
                    .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(10, 10, 10))
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblAlarmLogHint, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        // Vertically only jPanel1 can grow, so extra height goes to the alarm type table.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(queueOrgMsgLabel)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(queueOrgLabel)
                        .addComponent(queueOrgCmb, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(escapeKeyLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addComponent(escapeKeyCmb, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                    .addComponent(escapeKeyMsgLabel))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(lblAlarmLogHint)
                .addGap(18, 18, 18)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
    }//GEN-END:initComponents

    /**
     * addRow appends to the model, and the new last row (rowCount - 1) is then selected, which
     * makes the listener update the buttons. With 5 rows, adding gives 6, index 5 is selected, Up
     * is on and Down is off because it is the last row.
     */
    private void btnNewActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnNewActionPerformed
		alarmTableModel.addRow();
		int rowCount = alarmTable.getRowCount();
	    alarmTable.setRowSelectionInterval(rowCount-1, rowCount-1);
	    // rowCount is read after the add, so it already counts the new row.
	    if (rowCount >= MAX_ALARM_TYPE_COUNT) {
	        btnNew.setEnabled(false);
	    }
    }//GEN-LAST:event_btnNewActionPerformed

    /**
     * Deletes the selected alarm type after the user confirms, removes the pool's alarms of that
     * type, and renumbers the levels of the rows that followed it.
     */
    private void btnDelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnDelActionPerformed
		int selectedRow = alarmTable.getSelectedRow();
		String alarmName = alarmTableModel.getAlarmTypeName(selectedRow);
		// Nothing is deleted without a selected row; the New button check at the end still runs.
		if (selectedRow != -1) {
			final String message = "<html>Deleting alarm type <b>" + alarmName + "</b> will delete all Alarms created of this type. Would you like to continue?";
			final String title = bundle.getString("WARNING");
			// Any answer except Yes, including closing the dialog, leaves the table and the pool
			// unchanged.
			int selectedOption = JOptionPane.showConfirmDialog(getParent(),message, title, JOptionPane.YES_NO_OPTION);
			if (selectedOption != JOptionPane.YES_OPTION) {
			    return;
            }
            // The level in column 0 and the last-row test are read before removeRow, because both
            // describe the row as it was before it was removed.
            int currentLevel = (Integer) alarmTableModel.getValueAt(selectedRow, 0);
			boolean deletedLastRow = alarmTableModel.getRowCount()-1 == selectedRow;
            alarmTableModel.removeRow(selectedRow);
			// The alarm pool is taken from the parent project's lookup, not from this project.
			AlarmPool ap = dmProjekt.getParentProject().getLookup().lookup(AlarmPool.class);
			ap.deleteAlarmByType(alarmName);	
			// When rows followed the removed one, each moved up one place, so the pool moves alarm
			// levels by -1 starting from the removed row's level; removing the last row leaves no
			// later levels to move.
			if(!deletedLastRow) {
				ap.moveLevelOfAllAlarms(currentLevel, -1);
			}
		}
        if (selectedRow != -1) {
            // Selects the row just above the deleted one, or row 0 if the first row was deleted.
            // Deleting index 5 selects index 4.
            selectedRow = selectedRow == 0 ? selectedRow : selectedRow - 1;
            // Setting a selection on an empty table would throw, so it is skipped when the last
            // row is gone.
            if (alarmTableModel.getRowCount() > 0) {
                alarmTable.setRowSelectionInterval(selectedRow, selectedRow);
            }
        }
        // A delete always leaves room below the limit, so New is turned back on.
        if (alarmTable.getRowCount() < MAX_ALARM_TYPE_COUNT) {
            btnNew.setEnabled(true);
        }
    }//GEN-LAST:event_btnDelActionPerformed

    /**
     * Swaps the selected row with the row above it in the model and in the pool; rows 0 to 3 never
     * move up, so a row can only rise as far as index 3.
     */
    private void btnUpActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnUpActionPerformed
		int selectedRow = alarmTable.getSelectedRow();
		if (selectedRow > 3) {
			// Read before upRow, so it is the level of the row being moved. With 6 in column 0,
			// the pool is asked to switch levels 5 and 4.
			int currentLevel = (Integer) alarmTableModel.getValueAt(selectedRow, 0);
			alarmTableModel.upRow(selectedRow);
			if (alarmTableModel.getRowCount() > 0) {
	            // Keeps the moved row selected at its new index, which also updates the buttons
	            // through the listener.
	            alarmTable.setRowSelectionInterval(selectedRow-1, selectedRow-1);
		    }
			AlarmPool ap = dmProjekt.getParentProject().getLookup().lookup(AlarmPool.class);
			ap.switchLevelsOfAlarms(currentLevel-1, currentLevel-2);
		}
    }//GEN-LAST:event_btnUpActionPerformed

    /**
     * Swaps the selected row with the row below it; rows 0 to 2 and the last row are not moved.
     * With 8 rows, index 7 is last, so nothing happens for it.
     */
    private void btnDownActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnDownActionPerformed
		int selectedRow = alarmTable.getSelectedRow();
		if (selectedRow > 2 && selectedRow + 1 != alarmTableModel.getRowCount()) {
			// Read before downRow. With 6 in column 0, the pool is asked to switch levels 6 and 5,
			// one pair higher than Up would use for the same row.
			int currentLevel = (Integer) alarmTableModel.getValueAt(selectedRow, 0);
			alarmTableModel.downRow(selectedRow);
			if (alarmTableModel.getRowCount() > 0) {
                alarmTable.setRowSelectionInterval(selectedRow+1, selectedRow+1);
            }
			AlarmPool ap = dmProjekt.getParentProject().getLookup().lookup(AlarmPool.class);
			ap.switchLevelsOfAlarms(currentLevel, currentLevel-1);
		}
    }//GEN-LAST:event_btnDownActionPerformed

    private void checkBoxLogEnqueueActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkBoxLogEnqueueActionPerformed
    }//GEN-LAST:event_checkBoxLogEnqueueActionPerformed

    /**
     * Enables the logging options and shows the hint only while alarm logging is checked. The
     * event argument is not used, which lets setAlarmProperties call this with null to sync the
     * controls.
     */
    private void chkAlarmLogActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkAlarmLogActionPerformed
        checkBoxLogConfirm.setEnabled(chkAlarmLog.isSelected());
        checkBoxLogEnqueue.setEnabled(chkAlarmLog.isSelected());
        checkBoxLogHide.setEnabled(chkAlarmLog.isSelected());
        checkBoxLogShow.setEnabled(chkAlarmLog.isSelected());
        checkBoxRingBuffer.setEnabled(chkAlarmLog.isSelected());
        checkBoxLogAlarmVariableValues.setEnabled(chkAlarmLog.isSelected());
        // The ring buffer entry label and field follow the log box here, whatever the ring buffer
        // box holds; checkBoxRingBufferActionPerformed only runs when that box is clicked.
        labelRingBufferEntries.setEnabled(chkAlarmLog.isSelected());
        textFieldRingBufferEntries.setEnabled(chkAlarmLog.isSelected());
        lblAlarmLogHint.setVisible(chkAlarmLog.isSelected());
    }//GEN-LAST:event_chkAlarmLogActionPerformed

    /**
     * Enables the entry count only while the ring buffer is checked.
     */
    private void checkBoxRingBufferActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkBoxRingBufferActionPerformed
	    labelRingBufferEntries.setEnabled(checkBoxRingBuffer.isSelected());
        textFieldRingBufferEntries.setEnabled(checkBoxRingBuffer.isSelected());
    }//GEN-LAST:event_checkBoxRingBufferActionPerformed
    
	/**
	 * Commits the widget values into the property objects; the returned DmAlarmProperties is not
	 * needed here because the same object is changed in place.
	 */
	public void okPerformed() {
        getAlarmProperties();
    }

	/**
	 * Searches every soft key frame for a key object whose number equals keyNo, then, if none
	 * matched, the function info list. Each visited object is kept in dmKeyObjectInfo, so without
	 * any match the result is the last object visited, and null only when both sources are empty.
	 */
	private DmKeyObjectInfo getEscapeCmbSelection(int keyNo) {
        DmSoftkeyFrameObjectInfo[] dmSoftkeyFrameObjectsInfo = subComponentInfo.getSoftkeyFramesInfo().getAllDmSoftkeyFrameObjectsInfo();
        DmKeyObjectInfo dmKeyObjectInfo = null;
        boolean found = false;
        //	search key object corresponding to key number keyNo in softkey frames
        for (DmSoftkeyFrameObjectInfo dmSoftkeyFrameObjectsInfo1 : dmSoftkeyFrameObjectsInfo) {
			DmKeyObjectInfo[] arrDmKeyObjectInfo = dmSoftkeyFrameObjectsInfo1.getAllDmSoftkeyObjectsInfo();
			for (DmKeyObjectInfo arrDmKeyObjectInfo1 : arrDmKeyObjectInfo) {
				dmKeyObjectInfo = arrDmKeyObjectInfo1;
				if(dmKeyObjectInfo.getKeyNumber() == keyNo) {
					found = true;
					break;
				}
			}
			// The inner break only leaves the key loop, so this second check stops the frame loop
			// once a match is found.
			if (found) {
                break;
            }
		}
        //	if keyNo key was not found earlier
		if(!found) {
			// Every element of the function info list is cast to DmKeyObjectInfo, so the list may
			// hold only that type.
			Iterator iterator = subComponentInfo.getFunctionInfoList().iterator();
			while (iterator.hasNext()) {
				DmKeyObjectInfo arrDmKeyObjectInfo1 = (DmKeyObjectInfo) iterator.next();
				dmKeyObjectInfo = arrDmKeyObjectInfo1;
				if(dmKeyObjectInfo.getKeyNumber() == keyNo) {
					break;
				}
			}
		}
        return dmKeyObjectInfo;
    }
    
	/**
	 * Loads a property set into the widgets and makes it the target of later getAlarmProperties
	 * calls.
	 */
	public void setAlarmProperties(DmAlarmProperties dmAlarmProperties) {
		String queueOrg = null;
		int functionKeyNo = 0;
		boolean enAlarmLog = false;
		this.dmAlarmProperties = dmAlarmProperties;
		queueOrg = (String) this.dmAlarmProperties.getPropertyValue("Queue Organization");
		// A missing "Escape Key" entry leaves the key number at 0, which is then looked up like
		// any other number.
		if (dmAlarmProperties.getPropertyValue("Escape Key") != null) {
            functionKeyNo = (Integer) dmAlarmProperties.getPropertyValue("Escape Key");
        }
		checkBoxRingBuffer.setSelected((Boolean) this.dmAlarmProperties.getPropertyValue(ALARM_RING_BUFFER));
		// String.valueOf turns the stored entry count into the field text; a null entry would show
		// as the text "null".
		textFieldRingBufferEntries.setText(String.valueOf(this.dmAlarmProperties.getPropertyValue(ALARM_RING_BUFFER_ENTRIES)));
		checkBoxLogAlarmVariableValues.setSelected((Boolean) this.dmAlarmProperties.getPropertyValue(ALARM_LOG_ALARM_VARIABLES));
		checkBoxLogConfirm.setSelected((Boolean) this.dmAlarmProperties.getPropertyValue(LOG_ALARM_CONFIRM));
		checkBoxLogEnqueue.setSelected((Boolean) this.dmAlarmProperties.getPropertyValue(LOG_ALARM_ENQUEUE));
		checkBoxLogHide.setSelected((Boolean) this.dmAlarmProperties.getPropertyValue(LOG_ALARM_HIDE));
		checkBoxLogShow.setSelected((Boolean) this.dmAlarmProperties.getPropertyValue(LOG_ALARM_SHOW));
		enAlarmLog =  (Boolean) this.dmAlarmProperties.getPropertyValue(ENABLE_ALARM_LOG);
		// A missing queue order keeps the FIFO selection made in the constructor.
		if (null != queueOrg) {
            queueOrgCmb.setSelectedItem(queueOrg);
        }
		// JComboBox.setSelectedItem on a non-editable combo ignores an object that is not among
		// its items, so the selection only changes when the found key object is in the list.
		escapeKeyCmb.setSelectedItem(getEscapeCmbSelection(functionKeyNo));
		chkAlarmLog.setSelected(enAlarmLog);
		// Syncs enablement and the hint with the loaded log state, since setSelected does not fire
		// the check box's action listener.
		chkAlarmLogActionPerformed(null);
	}
	
	public DmAlarmTypes getDmAlarmTypes() {
	    return dmAlarmTypes;
	}
	
	/**
	 * Writes every widget value back into the current DmAlarmProperties and stores the working
	 * alarm type list; it changes both property sets in place and returns the first one.
	 */
	public DmAlarmProperties getAlarmProperties() {
		Object queueOrg = queueOrgCmb.getSelectedItem();
		DmKeyObjectInfo functionKey = (DmKeyObjectInfo) escapeKeyCmb.getSelectedItem();
		int functionKeyNumber = -1;
		dmAlarmProperties.setPropertyValue("Queue Organization",queueOrg);
		// With no key selected, "Escape Key" keeps whatever value it had before.
		if(functionKey != null) {
			functionKey = (DmKeyObjectInfo) escapeKeyCmb.getSelectedItem();
			functionKeyNumber = functionKey.getKeyNumber();
			dmAlarmProperties.setPropertyValue("Escape Key", functionKeyNumber);
		}
		dmAlarmProperties.setPropertyValue(ENABLE_ALARM_LOG, chkAlarmLog.isSelected());
		dmAlarmProperties.setPropertyValue(ALARM_RING_BUFFER, checkBoxRingBuffer.isSelected());
		// Integer.parseInt throws NumberFormatException on empty or non-numeric text, and nothing
		// here catches it, so the field must hold an integer when this runs.
		dmAlarmProperties.setPropertyValue(ALARM_RING_BUFFER_ENTRIES, Integer.parseInt(textFieldRingBufferEntries.getText()));
		dmAlarmProperties.setPropertyValue(ALARM_LOG_ALARM_VARIABLES, checkBoxLogAlarmVariableValues.isSelected());
		dmAlarmProperties.setPropertyValue(LOG_ALARM_ENQUEUE, checkBoxLogEnqueue.isSelected());
		dmAlarmProperties.setPropertyValue(LOG_ALARM_SHOW, checkBoxLogShow.isSelected());
		dmAlarmProperties.setPropertyValue(LOG_ALARM_CONFIRM, checkBoxLogConfirm.isSelected());
		dmAlarmProperties.setPropertyValue(LOG_ALARM_HIDE, checkBoxLogHide.isSelected());
		// Stores the same DmAlarmTypes object that the table has been editing.
		dmAlarmTypeProperties.setPropertyValue(ALARM_TYPES, dmAlarmTypes);
		return dmAlarmProperties;
	}
    
	/**
	 * Checks a newly chosen escape key against the project's home key and against keys already
	 * programmed on pages.
	 */
	public void actionPerformed(ActionEvent e) {
    	DmKeyObjectInfo dmKeyObjectInfo = null;
    	if(escapeKeyCmb.getSelectedItem() instanceof DmKeyObjectInfo) {
    		dmKeyObjectInfo = (DmKeyObjectInfo) escapeKeyCmb.getSelectedItem();
    		// Only runs while the panel is on screen, so selections made while it is built or
    		// loaded skip the checks and dialogs.
    		if (isShowing()) {
    			int homeKeyNo = -1;
    	    	// "Home Key" must hold an Integer; when it equals the chosen key, an error is
    	    	// shown, the stored escape key is selected again and no page check is done.
    	    	homeKeyNo = (Integer) dmProjekt.getDmProjectProperties().getDmObjectProperties().getDmProperty("Home Key").getValue();
    	    	if( homeKeyNo == dmKeyObjectInfo.getKeyNumber() ) {
    				String message = bundle.getString("This key is configured as home key. Please select another key for escape key.");
    				JOptionPane.showMessageDialog(getParent(), message, bundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
    				dmKeyObjectInfo = resetHomeKey();
    				return;
    			}
    	    	if(escapeKeyCmb.getSelectedItem() instanceof DmKeyObjectInfo) {	    		    		
    	    		// Every object of the project is copied into a DmPage array, so all objects
    	    		// returned by getAllObjects must be DmPage instances or toArray throws
    	    		// ArrayStoreException.
    	    		Collection<ContainerObject> colPagesAlarms = dmProjekt.getAllObjects();
    	    		DmPage[] arrPagesAlarms = colPagesAlarms.toArray( new DmPage[ colPagesAlarms.size() ] );    	    		
    	    		boolean flag = false;
    	    		String pageNames = "";
    	    		// Collects the names of all pages where the key is assigned, each preceded by
    	    		// a space; pages "Main" and "Setup" give " Main Setup" for the message.
    	    		for (DmPage arrPagesAlarm : arrPagesAlarms) {
    	    			boolean assigned = arrPagesAlarm.checkIfAllKeysAssigned( dmKeyObjectInfo.getKeyNumber() );
    	    			if (assigned == true) {	    				
    	    				flag = true;
    	    				pageNames = pageNames + " " + arrPagesAlarm.getName();
    	    			}
    	    		}
    	    		if ( flag == true) {
    	    			String message = bundle.getString("This key is assigned on")+ " " + pageNames +" "+
	    						bundle.getString("pages.") + "\n" + bundle.getString("If it become escape key then event action programming and if any image assigned will be erased from these pages.")+ "\n" 
	    						+bundle.getString("Do you want to continue?");
    	    			int selectedOption = JOptionPane.showConfirmDialog(getParent(), message, bundle.getString("Error"), JOptionPane.YES_NO_OPTION);
    	    			// Answering No or closing the dialog restores the stored escape key in the combo box.
    	    			if( selectedOption != JOptionPane.YES_OPTION) {
    	    				dmKeyObjectInfo = resetHomeKey();	    				
    	    			}
    	    			else {    	    					    	    				
    	    				// After Yes, each page is checked again and the key's event action
    	    				// programming is removed only from pages where it is assigned.
    	    				for (DmPage arrPagesAlarm : arrPagesAlarms) {
    	    	    			flag = arrPagesAlarm.checkIfAllKeysAssigned( dmKeyObjectInfo.getKeyNumber() );
    	    	    			if (flag == true) {	    				    	    				    
    	    	    				arrPagesAlarm.removeEventActionProgFromKey(dmKeyObjectInfo.getKeyNumber());
    	    	    			}
    	    	    		}	
    	    			}
    	    		}	    	    		
    	    	}   
    		}    	    	
    	}
	}
	
	/**
	 * Reselects the escape key stored in DmAlarmProperties and returns what the combo then shows.
	 * The stored value must be a non-null Integer; with -1 the selection is left as it is.
	 */
	private DmKeyObjectInfo resetHomeKey() {
		int homeKey = -1;
		homeKey = (Integer) dmAlarmProperties.getPropertyValue("Escape Key");
		if( homeKey != -1) {
			escapeKeyCmb.setSelectedItem(dmOpusPanelTemplate.getDmKeyObjectInfo(homeKey));
		}
		return (DmKeyObjectInfo) escapeKeyCmb.getSelectedItem();		
	}

	/**
	 * Document that accepts an insert only if the field text with the insert applied still parses
	 * as an integer within min to max, inclusive. It builds that text from textField rather than
	 * from itself, so it fits only as the document of that same field.
	 */
	private class IntegerPlainDocument extends PlainDocument {

		private final JTextField textField;
		
		private final int min;
		
		private final int max;
	
		IntegerPlainDocument(JTextField textField,  int min, int max) {
			this.textField = textField;
			this.min = min;
			this.max = max;
		}
		
		/**
		 * Any rejection, whether a parse failure or a value out of range, is swallowed, so the
		 * insert is dropped without a message. With min 1 and max 100, typing 0 after "10" gives
		 * 100 and is kept, while another 0 would give 1000 and is dropped; a lone "-" also fails
		 * to parse and is dropped.
		 */
		public void insertString(int offs, String str, AttributeSet a){
	    	StringBuffer tempString = new StringBuffer(textField.getText());
	    	try {
	    		tempString = tempString.insert(offs, str);
	    		int enteredValue = Integer.parseInt(tempString.toString());
	    		if(enteredValue < min || enteredValue > max) {
	    			throw new Exception();
	    		}
	    		super.insertString(offs, str, a);
	    	}
	    	catch (Exception e) {
	    	}
	    }
    }

    /**
     * Sets the table buttons from the selected row: Up from index 4 upward, Down from index 3 up
     * to the one before the last, Delete from index 3 upward. With no selection the index is -1,
     * so all three are off.
     */
    private class alarmTableListener implements ListSelectionListener {

		public void valueChanged(ListSelectionEvent e)
        {
            int selectedRow = alarmTable.getSelectedRow();

            if (selectedRow <= 3) {
                btnUp.setEnabled(false);
            }
            else {
                btnUp.setEnabled(true);
            }

            if (selectedRow > 2 && (selectedRow+1 != alarmTableModel.getRowCount())) {
                btnDown.setEnabled(true);
            }
            else {
                btnDown.setEnabled(false);
            }
            
            if (selectedRow > 2) {
                btnDel.setEnabled(true);
            }
            else {
                btnDel.setEnabled(false);
            }
        }
    }
	
    //GEN-BEGIN:variables
    private JScrollPane alarmTypeScrollPane;
    private JButton btnDel;
    private JButton btnDown;
    private JButton btnNew;
    private JButton btnUp;
    private JCheckBox checkBoxLogAlarmVariableValues;
    private JCheckBox checkBoxLogConfirm;
    private JCheckBox checkBoxLogEnqueue;
    private JCheckBox checkBoxLogHide;
    private JCheckBox checkBoxLogShow;
    private JCheckBox checkBoxRingBuffer;
    private JCheckBox chkAlarmLog;
    /**
     * Holds Object items, but getAlarmProperties casts the selection straight to DmKeyObjectInfo,
     * so only DmKeyObjectInfo items or no selection may be present when saving.
     */
    private JComboBox<Object> escapeKeyCmb;
    private JLabel escapeKeyLabel;
    private JLabel escapeKeyMsgLabel;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JLabel labelRingBufferEntries;
    private JLabel lblAlarmLogHint;
    private JComboBox<String> queueOrgCmb;
    private JLabel queueOrgLabel;
    private JLabel queueOrgMsgLabel;
    private JTextField textFieldRingBufferEntries;
    //GEN-END:variables
}
