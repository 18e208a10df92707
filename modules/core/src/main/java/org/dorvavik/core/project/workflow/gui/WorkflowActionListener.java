/*
 * ActionListener that logs an Action_Performed edit with the workflow handler for one Swing
 * component, using a label taken from that component and an optional info string. The label is
 * fixed at construction. The one exception is a button whose label is still null or empty, which
 * takes its text on the first event. Checkbox events replace the info with the current selection
 * state.
 */
package org.dorvavik.core.project.workflow.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.dorvavik.core.project.workflow.WorkflowEdit.DorvavikComponent;
import org.dorvavik.core.project.workflow.WorkflowEdit.WorkflowAction;
import org.dorvavik.core.project.workflow.WorkflowHandler;

public class WorkflowActionListener implements ActionListener {

	private String name;
	private String info;
	private DorvavikComponent dorvavikComponent;

	public WorkflowActionListener(DorvavikComponent dorvavikComponent, JComponent component) {
		this(dorvavikComponent, "");
		if (component != null) {
			if (component instanceof JButton) {
				name = ((JButton) component).getText();
			} else if (component instanceof JLabel) {
				name = ((JLabel) component).getText();
			} else if (component instanceof JCheckBox) {
				name = ((JCheckBox) component).getText();

				// A checkbox with no text falls back to the component name.
				if (name == null)
					name = component.getName();

			} else {
				name = component.getName();
			}
		}
	}

	public WorkflowActionListener(DorvavikComponent dorvavikComponent, String name) {
		this.dorvavikComponent = dorvavikComponent;
		this.name = name;
		this.info = "";
	}

	public void setInfo(String info) {
		this.info = info;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		if (e.getSource() instanceof JCheckBox) {
			JCheckBox checkbox = (JCheckBox) e.getSource();
			// This overwrites any info set through setInfo, for example with "Selected: true".
			setInfo("Selected: " + checkbox.isSelected());
		} else if (e.getSource() instanceof JButton) {
			if ((name == null || name.isEmpty()))
				name = ((JButton) e.getSource()).getText();
		}

		WorkflowHandler.getDefault().createWorkflowEdit(WorkflowAction.Action_Performed, dorvavikComponent, name,
				info);
	}
}
