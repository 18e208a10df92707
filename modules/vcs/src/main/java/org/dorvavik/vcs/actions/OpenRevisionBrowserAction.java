/*
 * Provides a project menu action that opens a revision browser dialog for the active project,
 * owned by the main window. It uses the commit action's enablement rule without the
 * uncommitted-changes step. It is on when a version control handler exists, the project's
 * versioning property is Boolean TRUE and the handler reports the project repository as
 * initialized.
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
    public String getName() {
        return "Revision Browser";
    }

    @Override
    public void performAction() {

        RevisionBrowserDialog revisionBrowserDialog
                = new RevisionBrowserDialog(UIUtils.getRCPMainWindow(), true, this.getActiveProject());

        UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), revisionBrowserDialog);

        revisionBrowserDialog.setVisible(true);
    }

    @Override
    public void modifiedStateChanged(DmProjekt dmProjekt) {
        // The action stays registered on each project that was active before, so events from
        // projects other than the current one are ignored.
        if (dmProjekt == this.getActiveProject()) {
            this.checkEnable();
        }
    }

    @Override
    protected void activeProjectChanged(DmProjekt newProject) {
        super.activeProjectChanged(newProject);

        if (newProject != null) {
            newProject.addModifiedListener(this);
        }
    }

    @Override
    protected void checkEnable() {

        boolean enabled = this.isAlwaysEnabled();
        DmProjekt activeProject = this.getActiveProject();
        if (!enabled && activeProject != null) {
            boolean projectVersioningEnabled =
                Boolean.TRUE.equals(activeProject.getPropertyValue("Enable Project Versioning"));
            boolean versionControlSystemHandlerExist =
                VersionControlSystemFactory.getDefault().getVersionControlSystemHandler() != null;
            // The && short-circuits, so isProjectRepositoryInitialized is only asked when a
            // handler exists.
            boolean isRepositoryInitialized = versionControlSystemHandlerExist
                    && VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().isProjectRepositoryInitialized(activeProject);

            if (versionControlSystemHandlerExist && projectVersioningEnabled && isRepositoryInitialized) {
                enabled = true;
            }
        }

        // With no active project the result is whatever isAlwaysEnabled reported.
        this.setEnabled(enabled);
    }

    @Override
    protected String iconResource() {

        // Looks up the menu icon path for the revision browser from the branding module handler.
        String iconResourcePath = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageResourcePath(IBrandingModuleHandler.ToolIcon.Menu_Revision_Browser);

        if (iconResourcePath.isEmpty()) {
            iconResourcePath = "";
        }

        return iconResourcePath;
    }
}
