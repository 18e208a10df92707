/*
 * Dialog base that logs an Opened edit when shown and a Closed edit when disposed, both tagged as
 * a dialog and labelled with the title. Showing the dialog sets the inherited cancelled flag.
 * Unless something clears that flag before dispose, the close is logged as "Cancelled"; otherwise
 * it is logged with okName.
 */
package org.dorvavik.core.project.workflow.gui;

import java.awt.Frame;
import java.awt.Window;

import javax.swing.JDialog;

import org.dorvavik.core.project.workflow.WorkflowEdit.DorvavikComponent;
import org.dorvavik.core.project.workflow.WorkflowEdit.WorkflowAction;
import org.dorvavik.core.project.workflow.WorkflowHandler;
import org.dorvavik.utilities.ui.components.DorvavikDialog;

public class WorkflowDialog extends DorvavikDialog {

	private String okName = "OK";

	public WorkflowDialog(Window owner) {
		super(owner);
	}

	public WorkflowDialog(Frame owner, boolean modal) {
		super(owner, modal);
	}

	public WorkflowDialog(JDialog owner, boolean modal) {
		super(owner, modal);
	}

	public WorkflowDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	@SuppressWarnings("unused")
	public void setOkName(String okName) {
		this.okName = okName;
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			createWorkflowEdit(WorkflowAction.Opened, "");
			// The flag is reset on each show, so a dialog reopened after an OK close starts out
			// cancelled again.
			setCancelled(true);
		}
		super.setVisible(visible);
	}

	@Override
	public void dispose() {
		// When this hook returns false, dispose does nothing: no edit is logged and the dialog
		// stays open.
		boolean close = closeDialog();
		if (close) {
			createWorkflowEdit(WorkflowAction.Closed, isCancelled() ? "Cancelled" : okName);
			super.dispose();
		}
	}

	/**
	 * Decides whether the dialog may be closed.
	 * 
	 * @return true, if the dialog is closed, otherwise false and nothing happens.
	 */
	protected boolean closeDialog() {
		boolean close = true;
		return close;
	}

	protected void createWorkflowEdit(WorkflowAction action, String buttonPressed) {
		WorkflowHandler.getDefault()
				.createWorkflowEdit(action, DorvavikComponent.Dialog, getTitle(), buttonPressed);
	}

}
