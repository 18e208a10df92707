/*
 * Replaces the file behind an original image node with a file the user picks. A file chooser
 * filtered to image types opens over the main window. On approval, the image list handler receives
 * three values: the node's current image reference, the chosen file's absolute path and the active
 * project. The handler's updateOriginalImage call does the actual replacement. The action passes
 * the project top component to its base class, unlike actions built with only a name.
 */
package org.dorvavik.core.project.nodes.actions;

import java.awt.event.ActionEvent;

import javax.swing.JFileChooser;

import org.openide.windows.WindowManager;
import org.dorvavik.core.datastore.imageDatabase.handler.api.IImageListHandler;
import org.dorvavik.core.project.nodes.OriginalImageNode;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.workflow.WorkflowEdit;
import org.dorvavik.core.project.workflow.gui.AbstractWorkflowAction;
import org.dorvavik.core.utility.FileChooserFactory;
import org.dorvavik.utilities.MyFileChooser;

public class ReplaceOriginalImageAction extends AbstractWorkflowAction {

	private static final String ACTION_NAME = "Replace Image...";
	private IImageListHandler imageHandler;
	private OriginalImageNode imageNode;

	public ReplaceOriginalImageAction(OriginalImageNode imageNode, IImageListHandler imageHandler) {
		this(imageNode, imageHandler, ACTION_NAME);
	}

	public ReplaceOriginalImageAction(OriginalImageNode imageNode, IImageListHandler imageHandler, String actionName) {
		// The TC_Project component is handed to the workflow base class along with the display
		// name.
		super(actionName, WorkflowEdit.DorvavikComponent.TC_Project);
		this.imageNode = imageNode;
		this.imageHandler = imageHandler;
	}

	@Override
	public void myAction(ActionEvent event) {
		MyFileChooser imageChooser = FileChooserFactory.createFileChooser(false, "Replace",
				"Replace Image" + imageNode.getName(), MyFileChooser.MyFileFilter.ALL_IMAGES);

		// Parenting the dialog on the main window keeps it modal over the whole application.
		int option = imageChooser.showOpenDialog(WindowManager.getDefault().getMainWindow());

		// Cancel or an error result from the chooser ends the action without touching the project.
		if (option == JFileChooser.APPROVE_OPTION) {
			// The active project is looked up when the action runs, not when it is built, so it
			// follows project switches.
			DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
			String newImageFilePath = imageChooser.getSelectedFile().getAbsolutePath();
			// The old image is identified by the reference string stored in the node's
			// OriginalImageItem.
			imageHandler.updateOriginalImage(imageNode.getOriginalImageItem().getStrOriginalImage(), newImageFilePath,
					dmProjekt);
		}
	}

}
