package org.dorvavik.core.project.nodes.actions;

import java.awt.EventQueue;
import java.util.Objects;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.actions.RenameAction;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.dorvavik.core.gui.handler.impl.GUIHandlerImpl;
import org.dorvavik.utilities.documents.RegexConstraintDocument;
import org.dorvavik.utilities.io.IOUtils;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * This is the same as the "Rename" action except that it first checks that the
 * JS editor is closed before renaming starts.
 */
public class JSRenameAction extends RenameAction {
	/**
	 * Slow renames are posted to this processor so that they run off the event dispatch thread.
	 */
	private static final RequestProcessor RP = new RequestProcessor(
			RenameAction.class);

	@Override
	protected boolean enable(Node[] activatedNodes) {
		// Always enabled; performAction itself ignores a null or empty selection.
		return true;
	}

	@Override
	protected void performAction(final Node[] activatedNodes) {
		// Only the first selected node is renamed, and nothing happens unless its JS editor is
		// closed.
		if (activatedNodes == null || activatedNodes.length <= 0) {
			return;
		}

		Node n = activatedNodes[0];

		// check if the JS editor is closed?
		if (GUIHandlerImpl.getDefault().isJSEditorClosed(n)) {
			// slow renames are moved off the event dispatch thread
			if (EventQueue.isDispatchThread() &&
					Boolean.TRUE.equals(n.getValue("slowRename"))) {
				// The posted task re-enters performAction off the dispatch thread, so this branch
				// is skipped on the second pass.
				RP.post(
						new Runnable() {
							@Override
							public void run() {
								performAction(activatedNodes);
							}
						});
				return;
			}
			// create dialog
			MyInputLine dlg =
					new MyInputLine(
					NbBundle.getMessage(RenameAction.class, "CTL_RenameLabel"),
					NbBundle.getMessage(RenameAction.class, "CTL_RenameTitle"));

			dlg.setInputText(n.getName());

			String oldName = n.getName();

			// execute dialog
			if (NotifyDescriptor.OK_OPTION.equals(DialogDisplayer.getDefault().
					notify(dlg))) {
				String newName = null;

				try {
					newName = dlg.getInputText();

					// An unchanged or empty name leaves the node alone. A missing suffix is
					// appended, e.g. "main" becomes "main.js".
					if (!newName.equals(oldName) && !newName.isEmpty()) {
						// add .js file suffix if not present
						if (!IOUtils.endsWithJs(newName)) {
							newName += ".js";
						}
						n.setName(newName);
					}
				} catch (IllegalArgumentException ex) {
					// An existing localized message on the exception is kept; the bad-format text
					// is attached only when none is present.
					boolean needToAnnotate =
							Exceptions.findLocalizedMessage(ex) == null;

					if (needToAnnotate) {
						Exceptions.attachLocalizedMessage(
								ex,
								NbBundle.getMessage(
								RenameAction.class,
								"MSG_BadFormat", n.getName(), newName));
					}

					SystemUtils.printStackTrace(ex, true);
				}
			}
		}
	}

	/**
	 * Input line restricting the entered name to allowed file name characters.
	 */
	class MyInputLine extends NotifyDescriptor.InputLine {
		MyInputLine(String text, String title) {
			super(text, title);

			// Typing is limited to letters, digits, underscore, hyphen, dot and parentheses.
			textField.setDocument(
					new RegexConstraintDocument("[0-9A-Za-z_\\-\\.()]+"));
		}
	}
}
