/*
 * Builds a text search command for one image and starts it through the SearchManager, scoped to
 * the active project. Nothing happens without an active project.
 */
package org.dorvavik.core.project.nodes.actions;

import java.awt.event.ActionEvent;

import org.dorvavik.core.gui.findUsage.listView.SearchManager;
import org.dorvavik.core.gui.findUsage.listView.SearchSettings;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.workflow.WorkflowEdit;
import org.dorvavik.core.project.workflow.gui.AbstractWorkflowAction;
import org.dorvavik.utilities.CommonUtils;

/**
 * Search action for images.
 *
 */
public class ImageSearchAction extends AbstractWorkflowAction {
	
	private static final String ACTION_NAME = "Search...";

	private final String imageName;
	private final boolean originalImage;
	
	/**
	 * Erstellt eine neue Instanz der Klasse.
	 * @param imageName der Image-Name
	 * @param originalImage <code>true</code> wenn das Original image benutzt werden soll. Sonst <code>false</code>.
	 */
	public ImageSearchAction(final String imageName, final boolean originalImage) {
		super(ACTION_NAME, WorkflowEdit.DorvavikComponent.TC_Project);
		this.imageName = imageName;
		this.originalImage = originalImage;
	}
	
	
	
	
	
	@Override
	public void myAction(final ActionEvent event) {
		final DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
		if( dmProjekt != null ) {
			String searchCommand = "";
			// In original mode, the search needs both attributes to match. Original Image must
			// equal the given name, and Image must equal the name from
			// CommonUtils.getFileName(imageName, false).
			if( this.originalImage ) {
				final String scaledImageName = CommonUtils.getFileName(this.imageName, false);
				searchCommand = "#[Original Image]="+imageName+" && #[Image]=" + scaledImageName;	
			}
			else {
				// For example, imageName "logo.png" produces the command "#[Image]=logo.png".
				searchCommand = "#[Image]=" + imageName;	
			}
			
			SearchManager.getInstance().startSearch(searchCommand, new SearchSettings(dmProjekt));
		}
	}

}
