/*
 * Combo box editor over one text field that ignores setItem unless commit mode is on, so the combo
 * cannot overwrite typed text when its selection changes. A caller turns commit mode on, writes
 * the chosen text, then turns it off; getItem returns the field's text.
 */
package org.dorvavik.core.gui.findUsage.autoCompletion;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JTextField;

public class CommitAwareEditor<T> implements ComboBoxEditor {

	private final JTextField delegate = new JTextField();
	private boolean commitMode = false;

	@Override
	public Component getEditorComponent() {
		return delegate;
	}

	@Override
	public void setItem(Object anObject) {
		if (commitMode) {
			delegate.setText(anObject == null ? "" : anObject.toString());
			// The caret moves to the end so that typing continues after the inserted text.
			delegate.setCaretPosition(delegate.getText().length());
		}
	}

	@Override
	public Object getItem() {
		return delegate.getText();
	}

	@Override
	public void selectAll() {
		delegate.selectAll();
	}

	@Override
	public void addActionListener(ActionListener l) {
		delegate.addActionListener(l);
	}

	@Override
	public void removeActionListener(ActionListener l) {
		delegate.removeActionListener(l);
	}

	public void setCommitMode(boolean commit) {
		this.commitMode = commit;
	}
}
