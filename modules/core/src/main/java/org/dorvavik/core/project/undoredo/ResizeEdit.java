/*
 * Bundles a resize into one undoable step that holds, for each object, at most one move edit, one
 * width edit and one height edit. Incoming edits arrive through addMergeEdit and are filed under
 * their first object in an ObjectBounds entry. Later edits of the same kind are merged into the
 * one already kept. Undo and redo replay every stored edit, and the tooltip is rebuilt after each
 * accepted merge.
 */
package org.dorvavik.core.project.undoredo;

import java.awt.Rectangle;
import java.util.HashMap;

import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;

public class ResizeEdit extends AbstractDorvavikUndoEdit<ContainerObject> {
	private final HashMap<ContainerObject, ObjectBounds> objectBoundsEdits;

	/**
	 * The object given here becomes this edit's first target, which initToolTip uses as the lookup
	 * key when only one object has recorded edits.
	 */
	public ResizeEdit(final ContainerObject object) {
		super("Resize");
		add(object);
		objectBoundsEdits = new HashMap<>();
	}

	@Override
	protected void undoAction() {
		// Within each object, height is undone first, then width, then the move. The order between
		// objects follows HashMap iteration, which is not fixed.
		for(final ObjectBounds bounds : objectBoundsEdits.values()){
			if(bounds.heightEdit != null){
				bounds.heightEdit.undo();
			}
			if(bounds.withEdit != null){
				bounds.withEdit.undo();
			}
			if(bounds.moveEdit != null){
				bounds.moveEdit.undo();
			}
		}
	}

	@Override
	protected void redoAction() {
		for(final ObjectBounds bounds : objectBoundsEdits.values()){
			if(bounds.heightEdit != null){
				bounds.heightEdit.redo();
			}
			if(bounds.withEdit != null){
				bounds.withEdit.redo();
			}
			if(bounds.moveEdit != null){
				bounds.moveEdit.redo();
			}
		}
	}

	@Override
	protected boolean addMergeEdit(final AbstractDorvavikUndoEdit<ContainerObject> edit) {
		boolean added;
		ObjectBounds bounds = objectBoundsEdits.get(edit.getObjects().get(0));

		if(bounds == null){
			bounds = new ObjectBounds();
		}

		added = bounds.setEdit(edit);

		// Only an accepted edit stores its entry. An unrecognised edit leaves the map unchanged
		// and returns false without falling back to the superclass merge.
		if(added){
			objectBoundsEdits.put(edit.getObjects().get(0), bounds);
			initToolTip();
		}

		return added;
	}

	protected void initToolTip(){
		String tooltip = "";

		// With one entry, the tooltip shows that object's bounds. If the entry is keyed by an
		// object other than this edit's first target, the lookup gives null and the tooltip stays
		// empty.
		if(objectBoundsEdits.size() == 1){
			ContainerObject c = this.getObjects().get(0);
			ObjectBounds bounds = objectBoundsEdits.get(c);
			if(bounds != null){
				tooltip = bounds.getToolTip();
			}
		} else {
			tooltip = "Resized " + objectBoundsEdits.size() + " objects";
		}


		setTooltip(tooltip);
	}

	@Override
	public String getPresentationName() {
		return super.getPresentationName();
	}

	private class ObjectBounds {
		/**
		 * An x of -1 means no move was recorded, so getToolTip omits X and Y. Width and height
		 * stay -1 until a width or height edit arrives.
		 */
		private Rectangle oldBounds = new Rectangle(-1,-1,-1,-1);
		private Rectangle newBounds = new Rectangle(-1,-1,-1,-1);

		public MoveEdit moveEdit;
		public PropertyEdit withEdit;
		public PropertyEdit heightEdit;

		public ObjectBounds(){
			moveEdit = null;
			withEdit = null;
			heightEdit = null;
		}

		public boolean setEdit(final AbstractDorvavikUndoEdit editToAdd){
			boolean setEdit = true;

			final String name = editToAdd.getName();

			// An edit is matched by both its name and its type. The first edit of a kind is kept
			// and switched to forced merging; later ones are added to it and killed. The bounds
			// are then reread from the kept edit.
			if(name.equals("Move") && editToAdd instanceof MoveEdit){
				if(moveEdit == null){
					moveEdit = (MoveEdit) editToAdd;
					moveEdit.setMergeMode(UndoRedoManager.MergeMode.Force_Merge);
				} else {
					moveEdit.addEdit(editToAdd);
					editToAdd.die();
				}

				oldBounds.setLocation(moveEdit.getOriginalPoint());
				newBounds.setLocation(moveEdit.getNewPoint());
			} else if(name.equals("Width") && editToAdd instanceof PropertyEdit){
				if(withEdit == null){
					withEdit = (PropertyEdit) editToAdd;
					withEdit.setMergeMode(UndoRedoManager.MergeMode.Force_Merge);
				} else {
					withEdit.addEdit(editToAdd);
					editToAdd.die();
				}

				// Width and height values must be Integer, or the cast throws. For example, a
				// width change from 100 to 150 followed by a height change from 40 to 60 gives old
				// [Width=100,Height=40] and new [Width=150,Height=60].
				oldBounds.setSize((int)(Integer) withEdit.getOriginalValue(), (int)oldBounds.getHeight());
				newBounds.setSize((int)(Integer) withEdit.getNewValue(), (int)newBounds.getHeight());
			} else if(name.equals("Height") && editToAdd instanceof PropertyEdit){
				if(heightEdit == null){
					heightEdit = (PropertyEdit) editToAdd;
					heightEdit.setMergeMode(UndoRedoManager.MergeMode.Force_Merge);
				} else {
					heightEdit.addEdit(editToAdd);
					editToAdd.die();
				}

				oldBounds.setSize((int)oldBounds.getWidth(), (int)(Integer) heightEdit.getOriginalValue());
				newBounds.setSize((int)newBounds.getWidth(), (int)(Integer) heightEdit.getNewValue());
			} else {
				System.out.println("ResizeEdit::setEdit() => Could not merge edit: " + editToAdd.getPresentationName());
				setEdit = false;
			}
			
			return setEdit;
		}
		
		public String getToolTip(){
			String tooltip = "<html>Old: ";
			
			if(oldBounds.getLocation().x != -1){
				tooltip += "[X=" + oldBounds.x + ",Y=" + oldBounds.y + ",Width=" + oldBounds.width + ",Height=" + oldBounds.height + "]";
			} else {
				tooltip += "[Width=" + oldBounds.width + ",Height=" + oldBounds.height + "]";
			}
			
			tooltip += "<br>New: ";
			
			if(newBounds.getLocation().x != -1){
				tooltip += "[X=" + newBounds.x + ",Y=" + newBounds.y + ",Width=" + newBounds.width + ",Height=" + newBounds.height + "]";
			} else {
				tooltip += "[Width=" + newBounds.width + ",Height=" + newBounds.height + "]";
			}
			
			return tooltip;
		}
	}
}
