package org.dorvavik.core.project.undoredo;

import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;

/**
 * This class manages the undo/redo of hiding/showing an object.
 */
public class ShowHideEdit extends AbstractDorvavikUndoEdit<ObjectPropertyInterface> {
	private final boolean visible;

	/**
	 * Create a new ShowHideEdit instance.
	 * @param name A display name for the hide/show operation.
	 * @param visible The new value of the hidden property.
	 * @param target The object whose visibility changed.
	 */
	public ShowHideEdit(final String name, final boolean visible, final ObjectPropertyInterface target) {
		super(name, target, null);
		this.visible = visible;
		// The old value is taken to be the inverse of visible. Undo always sets !visible, whatever
		// the state was before.
		setTooltip("<html>" + "Old Value: " + !visible + "<br> New Value: " + visible);
	}

	@Override
	protected void undoAction() {
		getObjects().get(0).setVisible(!visible, false);
	}

	@Override
	protected void redoAction() {
		getObjects().get(0).setVisible(visible, false);
	}
}
