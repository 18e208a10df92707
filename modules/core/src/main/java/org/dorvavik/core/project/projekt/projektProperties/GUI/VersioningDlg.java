/*
 * Panel for the project's versioning setting, a single checkbox bound to the "Enable Project
 * Versioning" property. The constructor fetches the versioning properties from the project, builds
 * the components, loads the stored value into the checkbox, and then enables the checkbox only
 * when a version control handler is available. The choice is written back only when okPerformed is
 * called, so cancelling the dialog leaves the property untouched.
 */
package org.dorvavik.core.project.projekt.projektProperties.GUI;

import javax.swing.DefaultComboBoxModel;

import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmVersioningProperties;
import org.dorvavik.core.project.projekt.projektProperties.ProjectCustomizerImpl;
import org.dorvavik.core.versioning.VersionControlSystemFactory;

/**
 * The dialog class for the projects versioning properties.
 */
public class VersioningDlg extends javax.swing.JPanel {

	/**
	 * the project associated with this dialog
	 */
	private DmProjekt dmProjekt;
	/**
	 * version control system properties
	 */
	private DmVersioningProperties dmVersioningProperties;
	/**
	 * the combo box list model
	 */
	private DefaultComboBoxModel<String> cmbTagsModel;

	/**
	 * Passes null for both arguments, so the null check in the main constructor skips all setup
	 * and no components are created.
	 */
	public VersioningDlg() {
		this(null, null);
	}

	/**
	 * Create new instance of VersioningDlg.
	 * @param dmProjekt the project associated with this dialog
	 * @param projectCustomizerImpl the project customizer
	 */
	public VersioningDlg(DmProjekt dmProjekt, ProjectCustomizerImpl projectCustomizerImpl) {
		this.dmProjekt = dmProjekt;

		// Order matters: initComponents must create the checkbox before initComponentContent
		// selects it and before setEnabled is called on it. With a null project, the model, the
		// properties and every component stay null.
		if (dmProjekt != null) {

			// init models
			this.cmbTagsModel = new DefaultComboBoxModel<String>();

			// get versioning properties
			dmVersioningProperties = dmProjekt.getDmProjectProperties().getDmVersioningProperties();
			// init components
			this.initComponents();

			// init the panel components with its contents
			this.initComponentContent();

			// enable versioning project checkbox if any version control system is available
			chkEnableProjectVersioning.setEnabled(VersionControlSystemFactory.getDefault().getVersionControlSystemHandler() != null);
		}

	}

	/**
	 * Init the panel components with the current property values.
	 */
	private void initComponentContent() {
		// The property must hold a non-null Boolean; the cast and unboxing throw a
		// NullPointerException otherwise.
		chkEnableProjectVersioning.setSelected((Boolean) dmVersioningProperties.getPropertyValue("Enable Project Versioning"));
	}

	/**
	 * Store settings.
	 */
	public void okPerformed() {
		// Stores the checkbox state as a boxed Boolean, the same type initComponentContent reads
		// back.
		dmVersioningProperties.setPropertyValue("Enable Project Versioning", chkEnableProjectVersioning.isSelected());
	}

	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">
	private void initComponents() {

		chkEnableProjectVersioning = new javax.swing.JCheckBox();
		pnlEnableProjectVersioningHint = new javax.swing.JPanel();
		lblEnableProjectVersioningHint = new javax.swing.JLabel();

		// Mnemonics.setLocalizedText reads an ampersand in the bundle text as the mnemonic marker,
		// removes it from the shown label and sets that key as the mnemonic.
		org.openide.awt.Mnemonics.setLocalizedText(chkEnableProjectVersioning, org.openide.util.NbBundle.getMessage(VersioningDlg.class, "VersioningDlg.chkEnableProjectVersioning.text")); // NOI18N
		chkEnableProjectVersioning.setName("chkEnableProjectVersioning"); // NOI18N
		chkEnableProjectVersioning.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				chkEnableProjectVersioningActionPerformed(evt);
			}
		});

		pnlEnableProjectVersioningHint.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(VersioningDlg.class, "VersioningDlg.pnlEnableProjectVersioningHint.border.title"))); // NOI18N
		pnlEnableProjectVersioningHint.setName("pnlEnableProjectVersioningHint"); // NOI18N

		org.openide.awt.Mnemonics.setLocalizedText(lblEnableProjectVersioningHint, org.openide.util.NbBundle.getMessage(VersioningDlg.class, "VersioningDlg.lblEnableProjectVersioningHint.text")); // NOI18N
		lblEnableProjectVersioningHint.setName("lblEnableProjectVersioningHint"); // NOI18N

		javax.swing.GroupLayout pnlEnableProjectVersioningHintLayout = new javax.swing.GroupLayout(pnlEnableProjectVersioningHint);
		pnlEnableProjectVersioningHint.setLayout(pnlEnableProjectVersioningHintLayout);
		// The label's preferred width is 0 and its maximum is unbounded, so it fills the hint
		// panel's width and adds nothing to the dialog's preferred width.
		pnlEnableProjectVersioningHintLayout.setHorizontalGroup(
			pnlEnableProjectVersioningHintLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(pnlEnableProjectVersioningHintLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(lblEnableProjectVersioningHint, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
				.addContainerGap())
		);
		pnlEnableProjectVersioningHintLayout.setVerticalGroup(
			pnlEnableProjectVersioningHintLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(pnlEnableProjectVersioningHintLayout.createSequentialGroup()
				.addComponent(lblEnableProjectVersioningHint, javax.swing.GroupLayout.DEFAULT_SIZE, 72, Short.MAX_VALUE)
				.addContainerGap())
		);

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
					.addComponent(pnlEnableProjectVersioningHint, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(chkEnableProjectVersioning, javax.swing.GroupLayout.DEFAULT_SIZE, 530, Short.MAX_VALUE))
				.addContainerGap())
		);
		// Stacks the checkbox above the hint panel; the trailing container gap can stretch, so
		// extra height collects below the hint.
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(chkEnableProjectVersioning)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(pnlEnableProjectVersioningHint, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addContainerGap(185, Short.MAX_VALUE))
		);
	}// </editor-fold>

	/**
	 * Takes no action; the checkbox state reaches the properties only through okPerformed.
	 */
	private void chkEnableProjectVersioningActionPerformed(java.awt.event.ActionEvent evt) {
	}
	// Variables declaration - do not modify
	private javax.swing.JCheckBox chkEnableProjectVersioning;
	private javax.swing.JLabel lblEnableProjectVersioningHint;
	private javax.swing.JPanel pnlEnableProjectVersioningHint;
	// End of variables declaration
}
