/*
 * Panel that hosts a VKBTable inside a titled scroll pane for the project's virtual keyboard
 * settings. The table edits a new VKBProperties built from the project's current one.
 * okButtonClicked then installs that object in the project properties.
 */
package org.dorvavik.core.project.projekt.projektProperties.GUI;

import javax.swing.JPanel;

import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.projektProperties.Data.VKBProperties;

/**
 * Provides a dialog to handle project virtual keyboard properties.
 */
public class VirtualKeyboardDlg extends JPanel {

	private DmProjekt dmProjekt;
	private VKBProperties vkbPropertiesClone;
	/**
	 * Stays null when the project has no VKBProperties, and the scroll pane is then left empty.
	 */
	private VKBTable vkbTable = null;

	public VirtualKeyboardDlg() {
		initComponents();
	}

	public VirtualKeyboardDlg(DmProjekt dmProjekt) {
		this();
		this.dmProjekt = dmProjekt;
		VKBProperties vkbProperty = this.dmProjekt.getDmProjectProperties().getVKBProperties();
		if (vkbProperty != null) {
			// The table is built on this new object rather than on the project's own properties.
			// okButtonClicked installs it when OK is pressed. If vkbProperty is null,
			// vkbPropertiesClone stays null and okButtonClicked passes null.
			vkbPropertiesClone = new VKBProperties(vkbProperty);
			vkbTable = new VKBTable(dmProjekt, vkbPropertiesClone);
			vkbTableScrollPane.setViewportView(vkbTable);
		}
	}

	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">
	private void initComponents() {

		vkbTableScrollPane = new javax.swing.JScrollPane();

		vkbTableScrollPane.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(VirtualKeyboardDlg.class, "VirtualKeyboardDlg.VirtualKeyboardDlg_ vkbTableScrollPane.border.title"))); // NOI18N
		vkbTableScrollPane.setName("VirtualKeyboardDlg_ vkbTableScrollPane"); // NOI18N

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(vkbTableScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 605, Short.MAX_VALUE)
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(vkbTableScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 229, Short.MAX_VALUE)
				.addContainerGap())
		);
	}// </editor-fold>

	public void okButtonClicked() {
		// Replaces the project's VKBProperties with the edited object. This dialog then drops its
		// reference, while the table keeps its own.
		dmProjekt.getDmProjectProperties().setVKBProperties(vkbPropertiesClone);
		vkbPropertiesClone = null;
	}
	// Variables declaration - do not modify
	private javax.swing.JScrollPane vkbTableScrollPane;
	// End of variables declaration
}
