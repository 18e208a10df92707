/*
 * Opens a modal revision browser dialog for the active project over the main window. Its enabled
 * state follows the same rule as the commit action: versioning is enabled on the project and the
 * handler reports a valid, initialized repository. It subscribes to each newly active project's
 * modified events, so that rule is re-evaluated whenever the project's modified state changes.
 */
package org.dorvavik.vcs.actions;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.versioning.VersionControlSystemFactory;
import org.dorvavik.utilities.ui.UIUtils;
import org.dorvavik.vcs.gui.dialog.RevisionBrowserDialog;

public final class OpenRevisionBrowserAction extends ProjectBaseAction implements DmProjekt.ModifiedListener {

	public OpenRevisionBrowserAction() {
		super(false);
	}

	@Override
	public String getName()  {
		return "Revision Browser";
	}

	@Override
	public void performAction() {
		// The dialog is modal, so setVisible blocks until the user closes it.
		RevisionBrowserDialog revisionBrowserDialog = new RevisionBrowserDialog(UIUtils.getRCPMainWindow(), true, getActiveProject());
		UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), revisionBrowserDialog);
		revisionBrowserDialog.setVisible(true);
	}

	@Override
	public void modifiedStateChanged(DmProjekt dmProjekt) {
		// Only changes to the currently active project trigger a recheck.
		if (dmProjekt == getActiveProject()) {
			checkEnable();
		}
	}

	@Override
	protected void activeProjectChanged(DmProjekt newProject) {
		super.activeProjectChanged(newProject);
		// Listening starts here, so modified events from the new project reach
		// modifiedStateChanged.
		if (newProject != null) {
			newProject.addModifiedListener(this);
		}
	}

	@Override
	protected void checkEnable() {
		// When isAlwaysEnabled returns true, no version control queries are made.
		boolean enable = isAlwaysEnabled();
		DmProjekt activeProject = getActiveProject();

		if (!enable && activeProject != null) {
			boolean containPropVersioningEnabled = Boolean.TRUE.equals(activeProject.getPropertyValue("Enable Project Versioning"));
			// A missing handler short-circuits the two repository checks below, and the action
			// stays disabled.
			boolean vcsHandlerExist = VersionControlSystemFactory.getDefault().getVersionControlSystemHandler() != null;
			boolean repositoryExist = vcsHandlerExist && VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().isRepositoryValid(activeProject);
			boolean repositoryInitialized = vcsHandlerExist && VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().isProjectRepositoryInitialized(activeProject);
			if (vcsHandlerExist && containPropVersioningEnabled && repositoryExist && repositoryInitialized) {
				enable = true;
			}
		}

		setEnabled(enable);
	}

	@Override
	protected String iconResource() {
		String iconResourcePath = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageResourcePath(IBrandingModuleHandler.ToolIcon.Menu_Revision_Browser);
		// An empty path from the branding handler is returned as the empty string.
		if (iconResourcePath.isEmpty()) {
			iconResourcePath = "";
		}

		return iconResourcePath;
	}
}
