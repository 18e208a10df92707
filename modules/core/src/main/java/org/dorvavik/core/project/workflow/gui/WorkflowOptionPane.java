/*
 * Static wrappers around DorvavikOptionPane that log each dialog with the workflow handler. Every
 * wrapper records an Opened edit tagged as a dialog before the show call and a Closed edit after
 * it returns, both labelled with the dialog title. Message dialogs log the close with no detail.
 * Option, confirm and input dialogs add the returned value as "Result: " plus its string form, and
 * pass that value back unchanged. If the show call throws, no Closed edit is logged.
 */
package org.dorvavik.core.project.workflow.gui;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import org.dorvavik.core.project.workflow.WorkflowEdit.DorvavikComponent;
import org.dorvavik.core.project.workflow.WorkflowEdit.WorkflowAction;
import org.dorvavik.core.project.workflow.WorkflowHandler;
import org.dorvavik.utilities.dialogs.DorvavikOptionPane;

public class WorkflowOptionPane {

	/** The JOptionPane option and message types, for callers of these wrappers. */
	public static final int YES_OPTION = JOptionPane.YES_OPTION;
	/**
	 * YES_NO_OPTION is meant for the optionType argument of the confirm and option wrappers; the
	 * message types go to messageType.
	 */
	public static final int YES_NO_OPTION = JOptionPane.YES_NO_OPTION;
	public static final int ERROR_MESSAGE = JOptionPane.ERROR_MESSAGE;
	public static final int INFORMATION_MESSAGE = JOptionPane.INFORMATION_MESSAGE;

	/**
	 * Wrapper for {@link DorvavikOptionPane#showMessageDialog(Component, Object, String, int, Icon)}.
	 */
	public static void showMessageDialog(Component parentComponent, Object message, String title, int messageType, Icon icon){
		WorkflowHandler.getDefault().createWorkflowEdit(WorkflowAction.Opened, DorvavikComponent.Dialog, title);
		DorvavikOptionPane.showMessageDialog(parentComponent, message, title, messageType, icon);
		// This runs only after the show call returns, so the Opened and Closed edits bracket the
		// call.
		WorkflowHandler.getDefault().createWorkflowEdit(WorkflowAction.Closed, DorvavikComponent.Dialog, title);
	}

	/**
	 * Wrapper for {@link DorvavikOptionPane#showMessageDialog(Component, Object, String, int)}.
	 */
	public static void showMessageDialog(Component parentComponent,	Object message, String title, int messageType){
		WorkflowHandler.getDefault().createWorkflowEdit(WorkflowAction.Opened, DorvavikComponent.Dialog, title);
		DorvavikOptionPane.showMessageDialog(parentComponent, message, title, messageType);
		WorkflowHandler.getDefault().createWorkflowEdit(WorkflowAction.Closed, DorvavikComponent.Dialog, title);
	}

	/**
	 * Wrapper for {@link DorvavikOptionPane#showMessageDialog(Component, Object)}.
	 */
	public static void showMessageDialog(Component parentComponent, Object message){
		// With no title argument, both edits use the fixed label "No Title", so every dialog
		// opened this way shares one label in the log.
		WorkflowHandler.getDefault().createWorkflowEdit(WorkflowAction.Opened, DorvavikComponent.Dialog, "No Title");
		DorvavikOptionPane.showMessageDialog(parentComponent, message);
		WorkflowHandler.getDefault().createWorkflowEdit(WorkflowAction.Closed, DorvavikComponent.Dialog, "No Title");
	}

	/**
	 * Wrapper for {@link DorvavikOptionPane#showOptionDialog(Component, Object, String, int, int, Icon, Object[], Object)}.
	 */
	public static int showOptionDialog(Component parentComponent,
			Object message, String title, int optionType, int messageType,
			Icon icon, Object[] options, Object initialValue){
		WorkflowHandler.getDefault().createWorkflowEdit(WorkflowAction.Opened, DorvavikComponent.Dialog, title);
		// The arguments pass through unchanged, so any handling of a null icon, options or
		// initialValue is left to DorvavikOptionPane.
		int result = DorvavikOptionPane.showOptionDialog(parentComponent, message, title, optionType, messageType, icon, options, initialValue);
		// The returned int is recorded as is; for example, a result of 1 logs "Result: 1".
		WorkflowHandler.getDefault().createWorkflowEdit(WorkflowAction.Closed, DorvavikComponent.Dialog, title, "Result: "  + result);

		return result;
	}

	/**
	 * Wrapper for {@link DorvavikOptionPane#showConfirmDialog(Component, Object, String, int)}.
	 */
	public static int showConfirmDialog(Component parentComponent,
			Object message, String title, int optionType){
		WorkflowHandler.getDefault().createWorkflowEdit(WorkflowAction.Opened, DorvavikComponent.Dialog, title);
		int result = DorvavikOptionPane.showConfirmDialog(parentComponent, message, title, optionType);
		// As with showOptionDialog, the confirm result goes into the Closed edit as a number, so
		// YES_OPTION appears as its int value rather than a word.
		WorkflowHandler.getDefault().createWorkflowEdit(WorkflowAction.Closed, DorvavikComponent.Dialog, title, "Result: "  + result);

		return result;
	}

	/**
	 * Wrapper for {@link DorvavikOptionPane#showConfirmDialog(Component, Object, String, int, int)}.
	 */
	public static int showConfirmDialog(Component parentComponent,Object message, String title, int optionType, int messageType){
		WorkflowHandler.getDefault().createWorkflowEdit(WorkflowAction.Opened, DorvavikComponent.Dialog, title);
		int result = DorvavikOptionPane.showConfirmDialog(parentComponent, message, title, optionType, messageType);
		WorkflowHandler.getDefault().createWorkflowEdit(WorkflowAction.Closed, DorvavikComponent.Dialog, title, "Result: "  + result);

		return result;
	}

	/**
	 * Wrapper for {@link DorvavikOptionPane#showConfirmDialog(Component, Object, String, int, int, Icon)}.
	 */
	public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType, int messageType, Icon icon){
		WorkflowHandler.getDefault().createWorkflowEdit(WorkflowAction.Opened, DorvavikComponent.Dialog, title);
		// Same open, show and close sequence as the other confirm overloads, with the icon passed
		// through.
		int result = DorvavikOptionPane.showConfirmDialog(parentComponent, message, title, optionType, messageType, icon);
		WorkflowHandler.getDefault().createWorkflowEdit(WorkflowAction.Closed, DorvavikComponent.Dialog, title, "Result: "  + result);

		return result;
	}

	/**
	 * Wrapper for {@link DorvavikOptionPane#showInputDialog(Component, Object, String, int, Icon, Object[], Object)}.
	 */
	public static Object showInputDialog(Component parentComponent, Object message, String title, int messageType, Icon icon,	Object[] selectionValues, Object initialSelectionValue){
		WorkflowHandler.getDefault().createWorkflowEdit(WorkflowAction.Opened, DorvavikComponent.Dialog, title);
		// The result is an Object, not an int, and is returned exactly as DorvavikOptionPane
		// yields it.
		Object result = DorvavikOptionPane.showInputDialog(parentComponent, message, title, messageType, icon, selectionValues, initialSelectionValue);
		// String concatenation turns a null result into "Result: null", so a null return still
		// produces a Closed edit.
		WorkflowHandler.getDefault().createWorkflowEdit(WorkflowAction.Closed, DorvavikComponent.Dialog, title, "Result: "  + result);

		return result;
	}

}
