/*
 * Edits the active project's simulation connection and CAN settings in a Swing dialog and saves
 * them as one undoable change. The constructor builds the form and takes the active project from
 * SimulationManager once. initGUI then fills the fields either with fixed loopback values for a
 * local client or with the stored IP, port and hardware settings. Each IP octet and the port are
 * checked when the user presses Enter and when the field loses focus, and a field that fails is
 * given a red background. The OK handler refuses to save while any of the five fields is red;
 * otherwise it overlays the form values and Peak net names on a copy of the stored settings and,
 * only if something changed, installs it, records an undo edit and refreshes the toolbar.
 */
package org.dorvavik.pclient.simulation;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.DmSimulationSettings;
import org.dorvavik.core.project.undoredo.SimulationSettingsEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.core.project.workflow.gui.WorkflowDialog;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * While the dialog is open it keeps no settings object of its own: the controls hold the pending
 * values until OK reads them back, and the handlers reload from the project's stored settings.
 */
public class SimulationSettingsDialog extends WorkflowDialog {

	/**
	 * These two labels are the hardware combo's entries in this order, so index 0 means no CAN and
	 * index 1 means Peak CAN USB, and that index is what gets stored as the CAN hardware type.
	 */
	private static final String HARDWARE_TYPE_DONT_USE_CAN = "Don't use CAN";
	/**
	 * The selected item is compared with this label to decide whether the net-name table is filled
	 * and whether its cells can be edited.
	 */
	private static final String HARDWARE_TYPE_PEAK_CAN_USB = "Peak CAN USB";

	/**
	 * Captured once in the constructor and may be null; in that case the fields keep their bundle
	 * default texts, no validation runs, and OK simply closes the dialog. The run-setting and
	 * hardware handlers also read it to reload stored settings.
	 */
	DmProjekt activeProject;
	/** Creates new form SimulationSettingsDialog */
	public SimulationSettingsDialog(Frame parent, boolean modal) {
		// initComponents must run before initGUI, which touches every control.
		super(parent, modal);
		initComponents();
		// Assigned before initGUI because the combo selections made inside initGUI fire the combo
		// listeners, and those handlers do nothing useful while this is null.
		activeProject = SimulationManager.getInstance().getActiveProject();
		if (null != activeProject) {
			setTitle("Simulation Settings for " + activeProject.getName());
			DmSimulationSettings settings = activeProject.getSimulationSettings();
			// The stored local flag picks which of initGUI's two branches fills the form.
			initGUI(settings.isLocalPClient(), settings);
		}

	}

	/**
	 * Puts the connection fields into local or remote mode and refills them, then selects the
	 * stored hardware type and rebuilds the net-name table. It runs once from the constructor and
	 * again every time the run-setting combo fires, so any IP or port text the user typed is
	 * replaced each time.
	 */
	private void initGUI(boolean local, DmSimulationSettings settings) {

		// Local mode locks the address and port and leaves only the CAN hardware choice editable.
		if(local) {
			textFieldIPAddress1.setEnabled(false);
			textFieldIPAddress2.setEnabled(false);
			textFieldIPAddress3.setEnabled(false);
			textFieldIPAddress4.setEnabled(false);

			// The port is not passed to its validator in this branch, so this gray background
			// stays until remote mode validates the port again.
			textFieldPort.setBackground(Color.LIGHT_GRAY);
			textFieldPort.setEnabled(false);

			labelIP.setEnabled(false);
			labelPort.setEnabled(false);

			// Selecting an index fires the run-setting listener, which calls initGUI again for the
			// same mode, so every step in this method has to tolerate being repeated.
			comboBoxPClientRunSetting.setSelectedIndex(0);

			// These values are written over the fields, and the octet validators then clear any
			// red marking. They are what gets saved while local mode is selected.
			textFieldIPAddress1.setText("127");
			// These fixed values replace whatever text the fields held.
			textFieldIPAddress2.setText("0");
			textFieldIPAddress3.setText("0");
			textFieldIPAddress4.setText("1");
			// 1337 lies inside the accepted port range of 1000 to 99998, so no red marking can
			// appear on the port in local mode.
			textFieldPort.setText("1337");
			// The validators are called directly to recompute each octet's colour; null is fine
			// because they never read the event.
			textFieldIPAddress1ActionPerformed(null);
			textFieldIPAddress2ActionPerformed(null);
			textFieldIPAddress3ActionPerformed(null);
			textFieldIPAddress4ActionPerformed(null);


			// CAN hardware can only be chosen while the client runs locally.
			comboboxHardwareType.setEnabled(true);
			labelCANHardwareType.setEnabled(true);
		} else {
			// Remote mode unlocks the address and port fields for editing.
			textFieldIPAddress1.setEnabled(true);
			textFieldIPAddress2.setEnabled(true);
			textFieldIPAddress3.setEnabled(true);
			textFieldIPAddress4.setEnabled(true);

			textFieldPort.setEnabled(true);


			labelIP.setEnabled(true);
			labelPort.setEnabled(true);

			// Index 1 is the remote panel entry; index 0 is the local PC.
			comboBoxPClientRunSetting.setSelectedIndex(1);

			// Stored values are shown as they are and can still fail the checks below; for example
			// a stored first octet of 0 turns red, because that field accepts only 1 to 255.
			textFieldIPAddress1.setText(Integer.toString(settings.getIpPart1()));
			textFieldIPAddress2.setText(Integer.toString(settings.getIpPart2()));
			textFieldIPAddress3.setText(Integer.toString(settings.getIpPart3()));
			textFieldIPAddress4.setText(Integer.toString(settings.getIpPart4()));

			textFieldPort.setText(Integer.toString(settings.getPort()));

			//check input
			textFieldIPAddress1ActionPerformed(null);
			textFieldIPAddress2ActionPerformed(null);
			textFieldIPAddress3ActionPerformed(null);
			textFieldIPAddress4ActionPerformed(null);
			textFieldPortActionPerformed(null);



			// The hardware combo is locked but still shows the stored value, and OK saves that
			// value unchanged.
			comboboxHardwareType.setEnabled(false);
			labelCANHardwareType.setEnabled(false);
		}
		// The stored hardware type is used directly as the combo index. The selection fires the
		// hardware listener, which already rebuilds or empties the table; the call below then
		// builds the table again from the settings passed in.
		comboboxHardwareType.setSelectedIndex(settings.getCANHardwareType());

		initPeakMappingTable(settings);

	}

	/**
	 * Creates a fresh table model on every call. When Peak CAN USB is selected, the model gets
	 * ports 1 to 4 paired with the stored net names and is set on the table. Otherwise the fresh
	 * model stays without columns and is not set on the table, which keeps showing the model it
	 * had before.
	 */
	private void initPeakMappingTable(DmSimulationSettings settings) {
		if(comboboxHardwareType.getSelectedItem() != null){
		}

		// Editability is checked each time a cell is asked, so cells lock as soon as the selection
		// leaves Peak CAN USB, even while the rows are still shown.
		tblPeakMappingModel = new javax.swing.table.DefaultTableModel(){
		    @Override
		    public boolean isCellEditable(int row, int column) {
		        // Both columns are editable under Peak, but the OK handler reads back only column
		        // 1, so an edited port number in column 0 is never saved.
		        return comboboxHardwareType.getSelectedItem().equals(HARDWARE_TYPE_PEAK_CAN_USB);
		    }
		};

		if(comboboxHardwareType.getSelectedItem().equals(HARDWARE_TYPE_PEAK_CAN_USB)){
			tblPeakMappingModel.addColumn("Port");
			tblPeakMappingModel.addColumn("Peak Net Name");
			// Row r holds port r+1, and the OK handler depends on this order when it maps rows 0
			// to 3 back to net names 1 to 4.
			tblPeakMappingModel.addRow(new String[]{"1", settings.getPeakNetName1()});
			tblPeakMappingModel.addRow(new String[]{"2", settings.getPeakNetName2()});
			tblPeakMappingModel.addRow(new String[]{"3", settings.getPeakNetName3()});
			tblPeakMappingModel.addRow(new String[]{"4", settings.getPeakNetName4()});
			tblPeakMapping.setModel(tblPeakMappingModel);
			tblPeakMapping.getColumnModel().getColumn(0).setPreferredWidth(100);
			// The second column gets the table's current width minus the first column's 100; for a
			// table 400 wide that gives 300.
			tblPeakMapping.getColumnModel().getColumn(1).setPreferredWidth(tblPeakMapping.getWidth() - tblPeakMapping.getColumnModel().getColumn(0).getPreferredWidth());
		}

	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	@SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		jScrollPane1 = new javax.swing.JScrollPane();
		jPanel1 = new javax.swing.JPanel();
		panelLocalPClientSettings = new javax.swing.JPanel();
		labelCANHardwareType = new javax.swing.JLabel();
		comboboxHardwareType = new javax.swing.JComboBox<>();
		jScrollPane2 = new javax.swing.JScrollPane();
		tblPeakMapping = new javax.swing.JTable();
		lblPeakMappingTable = new javax.swing.JLabel();
		panelConnectionSettings = new javax.swing.JPanel();
		labelPClientRunsOn = new javax.swing.JLabel();
		comboBoxPClientRunSetting = new javax.swing.JComboBox<>();
		labelIP = new javax.swing.JLabel();
		textFieldIPAddress1 = new javax.swing.JTextField();
		textFieldIPAddress2 = new javax.swing.JTextField();
		textFieldIPAddress3 = new javax.swing.JTextField();
		textFieldIPAddress4 = new javax.swing.JTextField();
		labelPort = new javax.swing.JLabel();
		textFieldPort = new javax.swing.JTextField();
		buttonCancelSettings = new javax.swing.JButton();
		buttonSettingsOK = new javax.swing.JButton();
		buttonExpert = new javax.swing.JButton();

		// Closing the window from its frame disposes it without saving, the same as Cancel.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		jPanel1.setMaximumSize(new java.awt.Dimension(500, 500));
		jPanel1.setMinimumSize(new java.awt.Dimension(50, 50));
		jPanel1.setPreferredSize(new java.awt.Dimension(300, 100));

		// Visible texts come from this class's NetBeans message bundle through NbBundle, keyed by
		// component name.
		panelLocalPClientSettings.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(SimulationSettingsDialog.class, "SimulationSettingsDialog.panelLocalPClientSettings.border.title"))); // NOI18N
		panelLocalPClientSettings.setName(""); // NOI18N

		labelCANHardwareType.setText(org.openide.util.NbBundle.getMessage(SimulationSettingsDialog.class, "SimulationSettingsDialog.labelCANHardwareType.text")); // NOI18N

		// The order of this array fixes the stored hardware indices used in initGUI and the OK
		// handler.
		comboboxHardwareType.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] {HARDWARE_TYPE_DONT_USE_CAN, HARDWARE_TYPE_PEAK_CAN_USB }));
		comboboxHardwareType.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				comboboxHardwareTypeActionPerformed(evt);
			}
		});

		// The table gets its columns and rows only from initPeakMappingTable.
		tblPeakMapping.setName("tblPeakMapping");
		jScrollPane2.setViewportView(tblPeakMapping);

		lblPeakMappingTable.setText(org.openide.util.NbBundle.getMessage(SimulationSettingsDialog.class, "SimulationSettingsDialog.lblPeakMappingTable.text")); // NOI18N
		lblPeakMappingTable.setName("lblPeakMappingTable"); // NOI18N

		GroupLayout panelLocalPClientSettingsLayout = new GroupLayout(panelLocalPClientSettings);
		panelLocalPClientSettings.setLayout(panelLocalPClientSettingsLayout);
		panelLocalPClientSettingsLayout.setHorizontalGroup(
			panelLocalPClientSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(panelLocalPClientSettingsLayout.createSequentialGroup()
				.addGroup(panelLocalPClientSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(panelLocalPClientSettingsLayout.createSequentialGroup()
						.addContainerGap()
						.addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
					.addGroup(panelLocalPClientSettingsLayout.createSequentialGroup()
						.addGap(5, 5, 5)
						.addComponent(labelCANHardwareType)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(comboboxHardwareType, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, Short.MAX_VALUE)))
				.addContainerGap())
			.addGroup(panelLocalPClientSettingsLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(lblPeakMappingTable, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		// From top to bottom: the hardware row, the table label, then the table scroll pane, which
		// prefers a height of 114 and takes any extra height.
		panelLocalPClientSettingsLayout.setVerticalGroup(
			panelLocalPClientSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(panelLocalPClientSettingsLayout.createSequentialGroup()
				.addGap(11, 11, 11)
				.addGroup(panelLocalPClientSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(labelCANHardwareType)
					.addComponent(comboboxHardwareType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addGap(12, 12, 12)
				.addComponent(lblPeakMappingTable)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE)
				.addContainerGap())
		);

		panelConnectionSettings.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(SimulationSettingsDialog.class, "SimulationSettingsDialog.panelConnectionSettings.border.title"))); // NOI18N

		labelPClientRunsOn.setText(org.openide.util.NbBundle.getMessage(SimulationSettingsDialog.class, "SimulationSettingsDialog.labelPClientRunsOn.text")); // NOI18N

		// Index 0 is the local PC and index 1 is the branded panel name; the OK handler saves
		// index 0 as both local and enabled client.
		comboBoxPClientRunSetting.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "On local PC", "On " + BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getGeneralPanelName() }));
		comboBoxPClientRunSetting.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				comboBoxPClientRunSettingActionPerformed(evt);
			}
		});

		labelIP.setText(org.openide.util.NbBundle.getMessage(SimulationSettingsDialog.class, "SimulationSettingsDialog.labelIP.text")); // NOI18N

		// This bundle default is overwritten by initGUI whenever a project is active.
		textFieldIPAddress1.setText(org.openide.util.NbBundle.getMessage(SimulationSettingsDialog.class, "SimulationSettingsDialog.textFieldIPAddress1.text")); // NOI18N
		textFieldIPAddress1.setMinimumSize(new java.awt.Dimension(30, 20));
		// The focus listener and the action listener both lead to the same validator, so the field
		// is checked on Enter and when the user leaves it.
		textFieldIPAddress1.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				textFieldIPAddress1FocusLost(evt);
			}
		});
		textFieldIPAddress1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				textFieldIPAddress1ActionPerformed(evt);
			}
		});

		textFieldIPAddress2.setText(org.openide.util.NbBundle.getMessage(SimulationSettingsDialog.class, "SimulationSettingsDialog.textFieldIPAddress2.text")); // NOI18N
		textFieldIPAddress2.setMinimumSize(new java.awt.Dimension(30, 20));
		textFieldIPAddress2.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				textFieldIPAddress2FocusLost(evt);
			}
		});
		textFieldIPAddress2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				textFieldIPAddress2ActionPerformed(evt);
			}
		});

		textFieldIPAddress3.setText(org.openide.util.NbBundle.getMessage(SimulationSettingsDialog.class, "SimulationSettingsDialog.textFieldIPAddress3.text")); // NOI18N
		textFieldIPAddress3.setMinimumSize(new java.awt.Dimension(30, 20));
		textFieldIPAddress3.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				textFieldIPAddress3FocusLost(evt);
			}
		});
		textFieldIPAddress3.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				textFieldIPAddress3ActionPerformed(evt);
			}
		});

		textFieldIPAddress4.setText(org.openide.util.NbBundle.getMessage(SimulationSettingsDialog.class, "SimulationSettingsDialog.textFieldIPAddress4.text")); // NOI18N
		textFieldIPAddress4.setMinimumSize(new java.awt.Dimension(30, 20));
		textFieldIPAddress4.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				textFieldIPAddress4FocusLost(evt);
			}
		});
		textFieldIPAddress4.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				textFieldIPAddress4ActionPerformed(evt);
			}
		});

		labelPort.setText(org.openide.util.NbBundle.getMessage(SimulationSettingsDialog.class, "SimulationSettingsDialog.labelPort.text")); // NOI18N

		// Like the octets, the port's default text only remains when there is no active project.
		textFieldPort.setText(org.openide.util.NbBundle.getMessage(SimulationSettingsDialog.class, "SimulationSettingsDialog.textFieldPort.text")); // NOI18N
		textFieldPort.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				textFieldPortFocusLost(evt);
			}
		});
		textFieldPort.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				textFieldPortActionPerformed(evt);
			}
		});

		GroupLayout panelConnectionSettingsLayout = new GroupLayout(panelConnectionSettings);
		panelConnectionSettings.setLayout(panelConnectionSettingsLayout);
		// Top row holds the run-setting combo; the second row holds the four octet fields at a
		// fixed 50 pixels each, then the port field at 60.
		panelConnectionSettingsLayout.setHorizontalGroup(
			panelConnectionSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(panelConnectionSettingsLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(panelConnectionSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(panelConnectionSettingsLayout.createSequentialGroup()
						.addComponent(labelPClientRunsOn)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(comboBoxPClientRunSetting, 0, 377, Short.MAX_VALUE)
						.addContainerGap())
					.addGroup(panelConnectionSettingsLayout.createSequentialGroup()
						.addComponent(labelIP)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(textFieldIPAddress1, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(textFieldIPAddress2, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(textFieldIPAddress3, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
						.addGap(8, 8, 8)
						.addComponent(textFieldIPAddress4, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(labelPort)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(textFieldPort, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
						.addGap(46, 46, 46))))
		);
		panelConnectionSettingsLayout.setVerticalGroup(
			panelConnectionSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(panelConnectionSettingsLayout.createSequentialGroup()
				.addGroup(panelConnectionSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(labelPClientRunsOn)
					.addComponent(comboBoxPClientRunSetting, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(panelConnectionSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(labelIP)
					.addComponent(textFieldIPAddress1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(textFieldIPAddress2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(textFieldIPAddress3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(textFieldIPAddress4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(labelPort)
					.addComponent(textFieldPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addContainerGap())
		);

		// Sets the screen-reader description of the run-setting combo from the bundle.
		comboBoxPClientRunSetting.getAccessibleContext().setAccessibleDescription(org.openide.util.NbBundle.getMessage(SimulationSettingsDialog.class, "SimulationSettingsDialog.comboBoxPClientRunSetting.AccessibleContext.accessibleDescription")); // NOI18N

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		// Both titled panels stretch to the full width of the inner panel.
		jPanel1Layout.setHorizontalGroup(
			jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(panelLocalPClientSettings, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(panelConnectionSettings, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addContainerGap())
		);
		// The connection panel keeps its preferred height and the CAN panel takes the remaining
		// height.
		jPanel1Layout.setVerticalGroup(
			jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel1Layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(panelConnectionSettings, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(panelLocalPClientSettings, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addContainerGap())
		);

		// The inner panel sits in a scroll pane, so its content can still be reached when the
		// dialog is made smaller than the form.
		jScrollPane1.setViewportView(jPanel1);

		buttonCancelSettings.setText(org.openide.util.NbBundle.getMessage(SimulationSettingsDialog.class, "SimulationSettingsDialog.buttonCancelSettings.text")); // NOI18N
		buttonCancelSettings.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				buttonCancelSettingsActionPerformed(evt);
			}
		});

		buttonSettingsOK.setText(org.openide.util.NbBundle.getMessage(SimulationSettingsDialog.class, "SimulationSettingsDialog.buttonSettingsOK.text")); // NOI18N
		buttonSettingsOK.setMaximumSize(new java.awt.Dimension(67, 23));
		buttonSettingsOK.setMinimumSize(new java.awt.Dimension(67, 23));
		buttonSettingsOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				buttonSettingsOKActionPerformed(evt);
			}
		});

		buttonExpert.setText(org.openide.util.NbBundle.getMessage(SimulationSettingsDialog.class, "SimulationSettingsDialog.buttonExpert.text")); // NOI18N
		buttonExpert.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				buttonExpertActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// A flexible gap of at least 210 keeps Expert on the left and pushes OK and Cancel to the
		// right edge.
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(buttonExpert)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 210, Short.MAX_VALUE)
				.addComponent(buttonSettingsOK, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(buttonCancelSettings)
				.addContainerGap())
			.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 490, Short.MAX_VALUE)
		);
		// The scroll pane takes all extra height and the button row stays at the bottom.
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(buttonCancelSettings)
					.addComponent(buttonSettingsOK, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(buttonExpert))
				.addContainerGap())
		);

		// pack lays out the dialog, which gives the table a width before initPeakMappingTable
		// reads it to size the columns.
		pack();
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Only delegates to the superclass.
	 */
	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * Cancel writes nothing to the project, so every value typed since opening is discarded.
	 */
	private void buttonCancelSettingsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonCancelSettingsActionPerformed
		dispose();
	}//GEN-LAST:event_buttonCancelSettingsActionPerformed

	/**
	 * Saves the form into the active project if no field is marked red, then closes. Otherwise it
	 * shows an error and leaves the dialog open.
	 */
	private void buttonSettingsOKActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonSettingsOKActionPerformed

		// Validity is judged only by background colour, so a field counts as valid unless one of
		// the validators has marked it red.
		if(!textFieldIPAddress1.getBackground().equals(Color.red) &&
				!textFieldIPAddress2.getBackground().equals(Color.red) &&
				!textFieldIPAddress3.getBackground().equals(Color.red) &&
				!textFieldIPAddress4.getBackground().equals(Color.red) &&
				!textFieldPort.getBackground().equals(Color.red)){
			// Without an active project there is nothing to save, and the dialog just closes
			// below.
			if (null != activeProject) {

				// Both objects start from the stored settings, so anything the form does not show
				// passes through unchanged; origSettings becomes the undo baseline, and
				// currentSettings collects the form values.
				DmSimulationSettings origSettings = new DmSimulationSettings(activeProject.getSimulationSettings());
				DmSimulationSettings currentSettings = new DmSimulationSettings(activeProject.getSimulationSettings());

				currentSettings.setCANHardwareType(comboboxHardwareType.getSelectedIndex());

				// Integer.decode is the same parser the validators use, so it accepts what they
				// accepted: decimal, 0x hexadecimal and leading-zero octal, for example "0x7F"
				// saves 127 and "010" saves 8.
				currentSettings.setIpPart1(Integer.decode(textFieldIPAddress1.getText()));
				currentSettings.setIpPart2(Integer.decode(textFieldIPAddress2.getText()));
				currentSettings.setIpPart3(Integer.decode(textFieldIPAddress3.getText()));
				currentSettings.setIpPart4(Integer.decode(textFieldIPAddress4.getText()));

				currentSettings.setPort(Integer.decode(textFieldPort.getText()));

				// Index 0 of the run-setting combo means the client runs on the local PC.
				currentSettings.setLocalPClient(comboBoxPClientRunSetting.getSelectedIndex() == 0);

				// The same hardware index is written again here; it matches the value set above.
				currentSettings.setCANHardwareType(comboboxHardwareType.getSelectedIndex());

				// The enabled flag follows the same local choice as setLocalPClient.
				currentSettings.setPclientEnabled(comboBoxPClientRunSetting.getSelectedIndex() == 0 ? true : false);

				// An edit may be in progress in the Table when 'Saving'. So we Stop the cell editor - so editing is stopped and it saves the results...
				if(tblPeakMapping != null){
					if (tblPeakMapping.getCellEditor() != null) {
						tblPeakMapping.getCellEditor().stopCellEditing();
					}

					// Only read the net names when the full mapping table is present
					if (tblPeakMapping.getRowCount() == 4 && tblPeakMapping.getColumnCount() == 2) {
						// Column 1 of row r becomes net name r+1, following the row order set in
						// initPeakMappingTable.
						currentSettings.setPeakNetName1(String.valueOf(tblPeakMapping.getValueAt(0, 1)));
						currentSettings.setPeakNetName2(String.valueOf(tblPeakMapping.getValueAt(1, 1)));
						currentSettings.setPeakNetName3(String.valueOf(tblPeakMapping.getValueAt(2, 1)));
						currentSettings.setPeakNetName4(String.valueOf(tblPeakMapping.getValueAt(3, 1)));
					}
				}

				// Uses DmSimulationSettings.equals, so an unchanged form adds no undo entry and
				// does not refresh the toolbar.
				if(!origSettings.equals(currentSettings)){
					activeProject.setSimulationSettings(currentSettings);
		            // The undo edit is given the old snapshot and one built from the settings just
		            // installed, and undo and redo move between these two.
		            DmSimulationSettings newSettings = new DmSimulationSettings(activeProject.getSimulationSettings());
		            UndoRedoManager.getDefault(activeProject).addEdit(
		                new SimulationSettingsEdit("Simulation Settings updated", activeProject, origSettings, newSettings));
					// The toolbar is refreshed only after the new settings are installed, so it
					// reflects them.
					SimulationManager.getInstance().updateToolbarPanel();
				}
			}
			// Reached on every valid OK, whether or not anything changed.
			dispose();
		}else{
			// The dialog stays open so the user can correct the red fields and press OK again.
			WorkflowOptionPane.showMessageDialog(this, "Please correct red fields.", "Invalid Settings", JOptionPane.ERROR_MESSAGE);
		}

	}//GEN-LAST:event_buttonSettingsOKActionPerformed

	/**
	 * Opens the expert dialog modally on the main window, so setVisible blocks until it closes.
	 * Nothing here reloads this form afterwards.
	 */
	private void buttonExpertActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonExpertActionPerformed

		SimulationSettingsExpertDialog ed = new SimulationSettingsExpertDialog(UIUtils.getRCPMainWindow(), true);
		UIUtils.decorateDialog(null, ed);

		ed.setVisible(true);
	}//GEN-LAST:event_buttonExpertActionPerformed

	/**
	 * Accepts 0 to 255; anything else, including empty text or a value too large for an int, makes
	 * decode fail or fall outside the range and turns the field red. A null background returns the
	 * field to its look-and-feel default.
	 */
	private void textFieldIPAddress4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_textFieldIPAddress4ActionPerformed
		try{
			int number = Integer.decode(textFieldIPAddress4.getText());
			if(number < 0 || number >= 256)
				textFieldIPAddress4.setBackground(Color.red);
			else
				textFieldIPAddress4.setBackground(null);
		}catch(NumberFormatException ex){
			textFieldIPAddress4.setBackground(Color.red);
		}
	}//GEN-LAST:event_textFieldIPAddress4ActionPerformed

	/**
	 * Accepts 1000 to 99998: 1337 passes, while 999 and 99999 turn red, and text that does not
	 * parse turns red as well.
	 */
	private void textFieldPortActionPerformed(ActionEvent evt) {//GEN-FIRST:event_textFieldPortActionPerformed
		try{
			int number = Integer.decode(textFieldPort.getText());
			if(number < 1000 || number >= 99999)
				textFieldPort.setBackground(Color.red);
			else
				textFieldPort.setBackground(null);
		}catch(NumberFormatException ex){
			textFieldPort.setBackground(Color.red);
		}
	}//GEN-LAST:event_textFieldPortActionPerformed

	/**
	 * Changing the mode rebuilds the form from the stored settings, so typed IP and port values
	 * are lost, and local mode shows the loopback values. The hardware selection and the table are
	 * also reloaded from storage.
	 */
	private void comboBoxPClientRunSettingActionPerformed(ActionEvent evt) {//GEN-FIRST:event_comboBoxPClientRunSettingActionPerformed
		if (null == activeProject) {
			return;
		}
		if(comboBoxPClientRunSetting.getSelectedIndex() == 0){
			initGUI(true,activeProject.getSimulationSettings());
		} else {
			initGUI(false,activeProject.getSimulationSettings());
		}
	}//GEN-LAST:event_comboBoxPClientRunSettingActionPerformed

	/**
	 * The first octet is stricter than the others: 0 is rejected, so "0" turns red while "10"
	 * passes.
	 */
	private void textFieldIPAddress1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_textFieldIPAddress1ActionPerformed
		try{
			int number = Integer.decode(textFieldIPAddress1.getText());
			if(number <= 0|| number >= 256)
				textFieldIPAddress1.setBackground(Color.red);
			else
				textFieldIPAddress1.setBackground(null);
		}catch(NumberFormatException ex){
			textFieldIPAddress1.setBackground(Color.red);
		}
	}//GEN-LAST:event_textFieldIPAddress1ActionPerformed

	/**
	 * Same 0 to 255 rule as octets three and four.
	 */
	private void textFieldIPAddress2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_textFieldIPAddress2ActionPerformed
		try{
			int number = Integer.decode(textFieldIPAddress2.getText());
			if(number < 0 || number >= 256)
				textFieldIPAddress2.setBackground(Color.red);
			else
				textFieldIPAddress2.setBackground(null);
		}catch(NumberFormatException ex){
			textFieldIPAddress2.setBackground(Color.red);
		}
	}//GEN-LAST:event_textFieldIPAddress2ActionPerformed

	/**
	 * Same 0 to 255 rule as octets two and four.
	 */
	private void textFieldIPAddress3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_textFieldIPAddress3ActionPerformed
		try{
			int number = Integer.decode(textFieldIPAddress3.getText());
			if(number < 0 || number >= 256)
				textFieldIPAddress3.setBackground(Color.red);
			else
				textFieldIPAddress3.setBackground(null);
		}catch(NumberFormatException ex){
			textFieldIPAddress3.setBackground(Color.red);
		}
	}//GEN-LAST:event_textFieldIPAddress3ActionPerformed

	/**
	 * Focus loss re-runs the Enter validator, so a value is checked even if the user tabs or
	 * clicks away without pressing Enter.
	 */
	private void textFieldIPAddress1FocusLost(FocusEvent evt) {//GEN-FIRST:event_textFieldIPAddress1FocusLost
		textFieldIPAddress1ActionPerformed(null);
	}//GEN-LAST:event_textFieldIPAddress1FocusLost

	private void textFieldIPAddress2FocusLost(FocusEvent evt) {//GEN-FIRST:event_textFieldIPAddress2FocusLost
		textFieldIPAddress2ActionPerformed(null);
	}//GEN-LAST:event_textFieldIPAddress2FocusLost

	private void textFieldIPAddress3FocusLost(FocusEvent evt) {//GEN-FIRST:event_textFieldIPAddress3FocusLost
		textFieldIPAddress3ActionPerformed(null);
	}//GEN-LAST:event_textFieldIPAddress3FocusLost

	private void textFieldIPAddress4FocusLost(FocusEvent evt) {//GEN-FIRST:event_textFieldIPAddress4FocusLost
		textFieldIPAddress4ActionPerformed(null);
	}//GEN-LAST:event_textFieldIPAddress4FocusLost

	/**
	 * Same delegation as the octet fields, applied to the port.
	 */
	private void textFieldPortFocusLost(FocusEvent evt) {//GEN-FIRST:event_textFieldPortFocusLost
			textFieldPortActionPerformed(null);
	}//GEN-LAST:event_textFieldPortFocusLost

	/**
	 * Choosing Peak CAN USB rebuilds the table from the stored net names, which drops any unsaved
	 * cell edits. Choosing anything else empties the rows of the current model, so OK then leaves
	 * the stored names untouched. This also runs when initGUI selects the stored type.
	 */
	private void comboboxHardwareTypeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_comboboxHardwareTypeActionPerformed

		if(comboboxHardwareType.getSelectedItem().equals(HARDWARE_TYPE_PEAK_CAN_USB) && null != activeProject){
			initPeakMappingTable(activeProject.getSimulationSettings());
		}else{
			if (tblPeakMappingModel != null) {
				tblPeakMappingModel.setRowCount(0);
			}
		}
	}//GEN-LAST:event_comboboxHardwareTypeActionPerformed
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton buttonCancelSettings;
	private javax.swing.JButton buttonExpert;
	private javax.swing.JButton buttonSettingsOK;
	/**
	 * Index 0 means local PC and index 1 means remote panel; this index drives both initGUI and
	 * the saved local flag.
	 */
	private javax.swing.JComboBox<String> comboBoxPClientRunSetting;
	/**
	 * Its selected index is the stored CAN hardware type, and its selected label decides whether
	 * the Peak table is used.
	 */
	private javax.swing.JComboBox<String> comboboxHardwareType;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JScrollPane jScrollPane2;
	private javax.swing.JLabel labelCANHardwareType;
	private javax.swing.JLabel labelIP;
	private javax.swing.JLabel labelPClientRunsOn;
	private javax.swing.JLabel labelPort;
	private javax.swing.JLabel lblPeakMappingTable;
	private javax.swing.JPanel panelConnectionSettings;
	private javax.swing.JPanel panelLocalPClientSettings;
	/**
	 * Shows the Peak port-to-net-name mapping; OK reads from it only when it has exactly 4 rows
	 * and 2 columns.
	 */
	private javax.swing.JTable tblPeakMapping;
	/**
	 * Replaced by each initPeakMappingTable call; the hardware handler empties whichever model
	 * this field holds at that moment.
	 */
	DefaultTableModel tblPeakMappingModel;
	/**
	 * First octet field, accepting 1 to 255; the other three octet fields accept 0 to 255.
	 */
	private javax.swing.JTextField textFieldIPAddress1;
	private javax.swing.JTextField textFieldIPAddress2;
	private javax.swing.JTextField textFieldIPAddress3;
	private javax.swing.JTextField textFieldIPAddress4;
	/**
	 * Port field, accepting 1000 to 99998, and gray and locked while local mode is selected.
	 */
	private javax.swing.JTextField textFieldPort;
	// End of variables declaration//GEN-END:variables

}
