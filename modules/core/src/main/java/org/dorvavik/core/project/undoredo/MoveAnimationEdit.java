/*
 * Records one reordering of an animation inside a trigger, so undo moves it back to its earlier
 * index and redo moves it to its later index, each through the trigger's moveAnimation.
 */
package org.dorvavik.core.project.undoredo;

import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.gui.animations.DmAnimation;
import org.dorvavik.core.gui.animations.DmTrigger;

public class MoveAnimationEdit extends AbstractDorvavikUndoEdit<ObjectPropertyInterface> {

	private final DmTrigger dmTrigger;

	private final DmAnimation dmAnimation;

	private final int oldPosition;

	private final int newPosition;

	public MoveAnimationEdit(DmTrigger dmTrigger, DmAnimation dmAnimation, int oldPosition, int newPosition) {
		// The description names the trigger and the target index, so moving an animation to
		// position 3 in a trigger named Intro reads "Intro: Moved Animation to position 3".
		super(dmTrigger.getTriggerName() + ": Moved Animation to position " + newPosition, null, null);

		this.dmTrigger = dmTrigger;
		this.dmAnimation = dmAnimation;
		this.oldPosition = oldPosition;
		this.newPosition = newPosition;
	}

	@Override
	protected void undoAction() {
		// Undo and redo reuse the same animation object, so it must still belong to this trigger
		// when either runs.
		dmTrigger.moveAnimation(dmAnimation, oldPosition);
	}

	@Override
	protected void redoAction() {
		dmTrigger.moveAnimation(dmAnimation, newPosition);
	}

}
