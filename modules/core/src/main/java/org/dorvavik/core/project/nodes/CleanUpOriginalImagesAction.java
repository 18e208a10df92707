/*
 * Offers a workflow action that asks the image handler for unused original images, shows a sorted
 * preview of them in a confirmation dialog, and on OK has the handler clean them up and refreshes
 * the image library view. When the list is empty it shows an information message instead, and with
 * a null handler it does nothing.
 */
package org.dorvavik.core.project.nodes;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;

import org.openide.DialogDescriptor;
import org.dorvavik.core.datastore.imageDatabase.handler.api.IImageListHandler;
import org.dorvavik.core.gui.graphicLibrary.ImageLibraryTopComponent;
import org.dorvavik.core.project.workflow.gui.AbstractWorkflowAction;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;
import org.dorvavik.utilities.ui.UIUtils;

//////////////////////////////////////////////////////////////////////////////////////////
////////////////////////// Workflow related actions //////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////////
class CleanUpOriginalImagesAction extends AbstractWorkflowAction {
	private final static String ACTION_NAME = "Clean up Original Images... ";
	private final IImageListHandler imageHandler;
	
	public CleanUpOriginalImagesAction(IImageListHandler imageHandler) {
		super(ACTION_NAME);
		this.imageHandler = imageHandler;
	}
	
	@Override
	public void myAction(ActionEvent event) {
		// A null handler makes the action a silent no-op; no dialog appears.
		if (imageHandler != null) {
			List<String> deleteImageList = imageHandler.getUnusedOriginalImageList();
			if (!deleteImageList.isEmpty()) {
				String message = "Do you really want to delete following " + deleteImageList.size() + " image(s)? ";
				int count = 0;
				// Sorting first makes the preview list names in alphabetical order.
				Collections.sort(deleteImageList);
				for (String currentImage : deleteImageList) {
					message += "\n  - " + currentImage;
					count++;
					// The count is raised before the test, so the loop breaks after the eleventh
					// name; with 15 images the message shows 11 names and then "...".
					if (count > 10) {
						message += "\n  - ...";
						break;
					}
				}
				
				int result = WorkflowOptionPane.showConfirmDialog(UIUtils.getRCPMainWindow(), message, "Delete Images...", DialogDescriptor.OK_CANCEL_OPTION);
				
				// Only OK proceeds; cancelling or closing the dialog leaves every image untouched.
				if (result == JOptionPane.OK_OPTION) {
					imageHandler.cleanUpOriginalImages(false);
					
					// Refresh contents of image library
					ImageLibraryTopComponent.getDefault().refreshImageFolder();
				}
			} else {
				WorkflowOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), "Images are already cleaned up!", "Clean Up Images", DialogDescriptor.INFORMATION_MESSAGE);
			}
		}
	}
}
