/*
 * Renames an image node through a NetBeans input dialog whose text field accepts only the
 * characters in its regex pattern. The dialog starts filled with the current name. A changed,
 * non-empty entry is written back to the node with setName, and ".js" is appended when
 * IOUtils.endsWithJs reports no such ending.
 */
package org.dorvavik.core.project.nodes.actions;

import java.awt.event.ActionEvent;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.actions.RenameAction;
import org.openide.util.NbBundle;
import org.dorvavik.core.project.nodes.OriginalImageNode;
import org.dorvavik.core.project.workflow.gui.AbstractWorkflowAction;
import org.dorvavik.utilities.documents.RegexConstraintDocument;
import org.dorvavik.utilities.io.IOUtils;

public class RenameImageAction extends AbstractWorkflowAction {

	private static final String ACTION_NAME = "Rename...";
	private OriginalImageNode imageNode;

	public RenameImageAction(OriginalImageNode imageNode) {
		this(imageNode, ACTION_NAME);
	}

	public RenameImageAction(OriginalImageNode imageNode, String actionName) {
		super(actionName);
		this.imageNode = imageNode;
	}

	@Override
	public void myAction(ActionEvent event) {
		// The label and title come from the platform's own RenameAction bundle, so the dialog uses
		// the standard rename wording.
		MyInputLine dlg = new MyInputLine(NbBundle.getMessage(RenameAction.class, "CTL_RenameLabel"),
				NbBundle.getMessage(RenameAction.class, "CTL_RenameTitle"));
		dlg.setInputText(imageNode.getName());
		String oldName = imageNode.getName();
		// Any result other than OK, such as cancel or closing the dialog, leaves the node
		// untouched.
		if (org.openide.NotifyDescriptor.OK_OPTION.equals(DialogDisplayer.getDefault().notify(dlg))) {
			String newName = null;
			newName = dlg.getInputText();
			// An unchanged name would be a needless rename, and an empty entry would otherwise
			// become the bare name ".js".
			if (!newName.equals(oldName) && !newName.isEmpty()) {
				// append .js
				if (!IOUtils.endsWithJs(newName)) {
					// For example, "logo" becomes "logo.js".
					newName = newName + ".js";
				}
				imageNode.setName(newName);
			}
		}
	}

	class MyInputLine extends NotifyDescriptor.InputLine {

		MyInputLine(String text, String title) {
			// The text field's document is replaced right after construction, so the pattern
			// applies to all typed or pasted input.
			super(text, title);
			// allow only alphanumeric chars and _-.()
			textField.setDocument(new RegexConstraintDocument("[0-9A-Za-z_\\-\\.()]+"));
		}
	}

}
