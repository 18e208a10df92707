/*
 * Marks the start of an undo history with a named edit that changes nothing, cannot be undone or
 * redone, and never merges with a later edit.
 */
package org.dorvavik.core.project.undoredo;

import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager.MergeMode;

/**
 * Start entry of an undo history. It changes nothing, can be neither undone nor redone and absorbs
 * no later edit, so the history always has a first entry to return to.
 */
public class DummyEdit extends AbstractDorvavikUndoEdit<ObjectPropertyInterface> {

	/**
	 * Create a new DummyEdit instance.
	 * @param name A display name for the start entry.
	 */
	public DummyEdit(final String name) {
		super(name);
		// Disabling merge keeps every later edit as its own entry instead of folding it into this
		// one.
		setMergeMode(MergeMode.Disable_Merge);
		setSelectObjectOnPage(false);
	}

	@Override
	public boolean canUndo() {
		return false;
	}

	@Override
	public boolean canRedo() {
		return false;
	}

	@Override
	protected void undoAction() {
		// nothing to undo
	}

	@Override
	protected void redoAction() {
		// nothing to redo
	}
}
