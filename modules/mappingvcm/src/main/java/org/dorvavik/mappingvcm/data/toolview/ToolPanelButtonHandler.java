/*
 * Translates tool-panel button clicks, recognized by their caption, into VCMToolPanelAction values
 * sent to one ToolPanelListener together with a variable. Add opens a VCMVariableEditorDlg whose
 * chosen variable, or a new constant, becomes the variable passed on; delete and the move buttons
 * reuse whatever variable was stored last. setCommManager has to be called before add is used, and
 * setMappingInfo decides whether constants are offered.
 */
package org.dorvavik.mappingvcm.data.toolview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.handler.api.IProtocolHandler;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.mappingvcm.controller.ToolViewController;
import org.dorvavik.mappingvcm.data.ToolPanelListener;
import org.dorvavik.mappingvcm.support.gui.VCMVariableEditorDlg;
import org.dorvavik.utilities.ui.UIUtils;

public class ToolPanelButtonHandler implements ActionListener {

	private ToolPanelListener toolPanelListener;
	private ICommunicationHandler comm;
	private VCMVariableEditorDlg variableEditorDlg;
	private Variable selectedVariable;
	private final VariableTreeModel variableTreeModel;
	private ToolViewController.MappingInfo mappingInfo;

	public ToolPanelButtonHandler(VariableTreeModel varTreeModel) {
		this.variableTreeModel = varTreeModel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {

		ToolPanelListener.VCMToolPanelAction action = ToolPanelListener.VCMToolPanelAction.UNDEFINED_ACTION;
		// Constants are offered unless the current mapping is CANopen or a delimiter mapping;
		// without mapping info they stay allowed.
		boolean addConstant = true;

		if (event.getSource() instanceof JButton) {
			JButton button = (JButton) event.getSource();

			if (button.getText().equalsIgnoreCase("add")) {
				if (mappingInfo != null) {
					if (mappingInfo.protocolTyp == IProtocolHandler.ProtocolType.PROTOCOL_CANOPEN || mappingInfo.isDelimiter ) {
						addConstant = false;
					}
				}

				variableEditorDlg = new VCMVariableEditorDlg(UIUtils.getRCPMainWindow(), comm, true, this, addConstant, variableTreeModel);
				variableEditorDlg.pack();
				variableEditorDlg.setVisible(true);
				// isCancelled is read right after setVisible returns, so the dialog has to block
				// until it closes for this to reflect the user's choice.
				boolean isCancelled = variableEditorDlg.isCancelled();

				if (!isCancelled) {
					action = ToolPanelListener.VCMToolPanelAction.ADD_ACTION;
					if (variableEditorDlg.isNoVariableIsSelected()) {
						// With no variable picked, a constant is created from the project held by
						// comm.
						selectedVariable = Variable.createConstant(comm.getParentProjekt(), 8);
					} else {
						selectedVariable = variableEditorDlg.getSelectedVariable();
					}
				}

			} else if (button.getText().equalsIgnoreCase("delete")) {
				// Delete and move pass the field selectedVariable, which still holds the variable
				// from the last successful add, or null before any.
				action = ToolPanelListener.VCMToolPanelAction.REMOVE_ACTION;
			} else if (button.getText().equalsIgnoreCase("move down")) {
				action = ToolPanelListener.VCMToolPanelAction.MOVE_DOWN_ACTION;
			} else if (button.getText().equalsIgnoreCase("move up")) {
				action = ToolPanelListener.VCMToolPanelAction.MOVE_UP_ACTION;
			}

			if (action != ToolPanelListener.VCMToolPanelAction.UNDEFINED_ACTION) {
				if (toolPanelListener != null) {
					toolPanelListener.tooPanelActionOccured(action, selectedVariable);
				}
			}
		}
	}

	public void setToolPanelListener(ToolPanelListener listener) {
		this.toolPanelListener = listener;
	}

	public void setCommManager(ICommunicationHandler comm) {
		this.comm = comm;
	}

	/**
	 * @param mappingInfo the mappingInfo to set
	 */
	public void setMappingInfo(ToolViewController.MappingInfo mappingInfo) {
		this.mappingInfo = mappingInfo;
	}
}
