/*
 * Turns edits of a search text field into calls on one SearchFieldListener, passing the field's
 * whole current text and a flag that is true for insertions and false for removals. The listener
 * can use that flag to narrow earlier results when the text only grew.
 */
package org.dorvavik.mappingvcm.data.toolview;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SearchFieldChangeHandler implements DocumentListener {

	private String searchKey = "";
	private boolean isExtended = false;

	private final JTextField searchField;
	private SearchFieldListener listener;

	public SearchFieldChangeHandler(JTextField searchField) {
		this.searchField = searchField;
	}

	public void addSearchFieldListener(SearchFieldListener listener) {
		this.listener = listener;
	}

	public void removeSeSearchFieldListener(SearchFieldListener listner) {
		// Only the registered listener itself is removed; any other argument is ignored.
		if(listner == listener) listener = null;
	}

	private void fireSearchFieldTextChanged() {
		
		if (listener != null) {
			listener.fireSearchFieldTextChagned(searchKey, isExtended);
		}
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		String newText = searchField.getText();
		searchKey = newText;
		isExtended = true;
		fireSearchFieldTextChanged();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		String newText = searchField.getText();
		searchKey = newText;
		isExtended = false;
		fireSearchFieldTextChanged();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
	}
}
