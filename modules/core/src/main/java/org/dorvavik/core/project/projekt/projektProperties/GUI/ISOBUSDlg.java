/*
 * An options panel with one check box for the project's ISOBUS property. The constructor reads the
 * stored value into the check box and enables it only when the project's panel template supports
 * ISOBUS, with a hint text that says which case applies. okPerformed writes the check box state
 * back to the same ISOBUS properties object of the project.
 */
package org.dorvavik.core.project.projekt.projektProperties.GUI;

import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmISOBUSProperties;
import org.dorvavik.core.project.projekt.projektProperties.ProjectCustomizerImpl;

/**
 * The dialog class for the project's ISOBUS properties. The ISOBUS application can only be
 * switched on for panels that support ISOBUS.
 */
public class ISOBUSDlg extends javax.swing.JPanel {

	/**
	 * the project associated with this dialog
	 */
	private final DmProjekt dmProjekt;
	/**
	 * ISOBUS properties of the project
	 */
	private final DmISOBUSProperties dmISOBUSProperties;

	/**
	 * Create new instance of ISOBUSDlg.
	 * @param dmProjekt the project associated with this dialog
	 * @param projectCustomizerImpl the project customizer
	 */
	public ISOBUSDlg(DmProjekt dmProjekt, ProjectCustomizerImpl projectCustomizerImpl) {
		this.dmProjekt = dmProjekt;
		// The properties object is taken from the project directly, so okPerformed changes the
		// project's own ISOBUS settings.
		this.dmISOBUSProperties = dmProjekt.getDmProjectProperties().getDmISOBUSProperties();
		initComponents();
		// The widgets must exist before their content can be set, so this order is required.
		initComponentContent();
	}

	/**
	 * Init the panel components with the current property values.
	 */
	private void initComponentContent() {
		Object useIsobus = dmISOBUSProperties.getPropertyValue(DmISOBUSProperties.USE_ISOBUS_APPLICATION);
		// A missing value or one that is not Boolean.TRUE leaves the box unchecked.
		chkUseIsobusApplication.setSelected(Boolean.TRUE.equals(useIsobus));
		boolean isobusSupported = dmProjekt.getDmOpusPanelTemplate().isIsobusSupported();
		// On a panel without ISOBUS support the stored value is still shown but cannot be changed.
		chkUseIsobusApplication.setEnabled(isobusSupported);
		lblHint.setText(isobusSupported
				? "<html>The ISOBUS application shows the ISOBUS view of the panel (data mask, aux bar and mini view pages).</html>"
				: "<html>The panel " + dmProjekt.getDmOpusPanelTemplate().getOpusPanelName() + " does not support ISOBUS.</html>");
	}

	/**
	 * Store settings.
	 */
	public void okPerformed() {
		// This always writes the current state; when the box is disabled, that is the loaded
		// value, written back unchanged.
		dmISOBUSProperties.setPropertyValue(DmISOBUSProperties.USE_ISOBUS_APPLICATION, chkUseIsobusApplication.isSelected());
	}

	private void initComponents() {

		chkUseIsobusApplication = new javax.swing.JCheckBox();
		pnlHint = new javax.swing.JPanel();
		lblHint = new javax.swing.JLabel();

		// The property key serves as the check box text.
		chkUseIsobusApplication.setText(DmISOBUSProperties.USE_ISOBUS_APPLICATION);
		chkUseIsobusApplication.setName("chkUseIsobusApplication"); // NOI18N

		pnlHint.setBorder(javax.swing.BorderFactory.createTitledBorder("ISOBUS"));
		pnlHint.setName("pnlIsobusHint"); // NOI18N
		lblHint.setName("lblIsobusHint"); // NOI18N

		javax.swing.GroupLayout pnlHintLayout = new javax.swing.GroupLayout(pnlHint);
		pnlHint.setLayout(pnlHintLayout);
		pnlHintLayout.setHorizontalGroup(
			pnlHintLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(pnlHintLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(lblHint, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
				.addContainerGap())
		);
		// The hint label gets a preferred height of 48 and may grow.
		pnlHintLayout.setVerticalGroup(
			pnlHintLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(pnlHintLayout.createSequentialGroup()
				.addComponent(lblHint, javax.swing.GroupLayout.DEFAULT_SIZE, 48, Short.MAX_VALUE)
				.addContainerGap())
		);

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
					.addComponent(pnlHint, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(chkUseIsobusApplication, javax.swing.GroupLayout.DEFAULT_SIZE, 530, Short.MAX_VALUE))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(chkUseIsobusApplication)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(pnlHint, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addContainerGap(185, Short.MAX_VALUE))
		);
	}

	// Variables declaration
	private javax.swing.JCheckBox chkUseIsobusApplication;
	private javax.swing.JLabel lblHint;
	private javax.swing.JPanel pnlHint;
	// End of variables declaration
}
