package org.dorvavik.core.project.undoredo;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.datastore.imageDatabase.handler.api.IImageListHandler;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;

/**
 * Undo event for an update on an original images name
 * 
 *
 */
public class OriginalImageRenameEdit extends AbstractDorvavikUndoEdit<ObjectPropertyInterface> {

	/** The old image name for restoring */
	private final String oldName;

	/** The new image name for redoing */
	private final String newName;

	/** The image handler to work on */
	private final IImageListHandler imageHandler;

	/**
	 * Creates a new instance of a OriginalImageRenameEdit
	 * 
	 * @param oldName
	 *            The old image name
	 * @param newName
	 *            The new image name
	 * @param imageHandler
	 *            The image handler to rename it
	 */
	public OriginalImageRenameEdit(String oldName, String newName, IImageListHandler imageHandler) {
		super("Rename");

		this.oldName = oldName;
		this.newName = newName;
		this.imageHandler = imageHandler;

		setGroupName("Images");
		setIcon(BrandingHandlerImpl.getDefault()
				.getBrandingModuleHandler()
				.getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_JavaScript));

		initToolTip();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// The names are left out here. The result is always "[Images]: Updated Image Name".
		String str = "[" + getGroupName() + "]: ";
		str += "Updated Image Name";
		return str;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initToolTip() {
		setTooltip("<html><b>Old:</b> " + oldName + "<br><b>New</b>: " + newName);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void undoAction() {
		// The active project is looked up when undo or redo runs, so the rename acts on whichever
		// project is active at that moment.
		DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
		// Arguments are the current name, then the target name. Undo renames newName back to
		// oldName, and redo swaps the two.
		imageHandler.updateOriginalImageName(newName, oldName, dmProjekt);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void redoAction() {
		DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
		imageHandler.updateOriginalImageName(oldName, newName, dmProjekt);
	}
}
