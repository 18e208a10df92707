/*
 * Provides a project menu action that commits the active project and enables itself only when a
 * commit makes sense. Each project that becomes active gets this action as a modified listener, so
 * modified-state changes of the active project re-run the enablement check. That check uses the
 * version control system factory's handler, the project's versioning property and the project's
 * uncommitted-changes flag.
 */
package org.dorvavik.vcs.actions;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.versioning.VersionControlSystemFactory;

public final class CommitAction extends ProjectBaseAction implements DmProjekt.ModifiedListener {

    public CommitAction() {
        super(false);
    }

    @Override
    public String getName() {
        // When the active project's text is non-empty it is appended in parentheses; for example,
        // a project printing as Demo yields Commit (Demo).
        String actionName = "Commit";

        if (this.getActiveProject() != null && !this.getActiveProject().toString().isEmpty()) {
            actionName += " (" + this.getActiveProject().toString() + ")";
        }

        return actionName;
    }

    @Override
    public void performAction() {

        DmProjekt activeProject = this.getActiveProject();

        if (activeProject != null) {
            activeProject.commitProject();
            // Re-evaluates enablement once the commit has run, so the action follows the project's
            // new state.
            this.checkEnable();
        }
    }

    @Override
    public void modifiedStateChanged(DmProjekt dmProjekt) {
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
            // Only a Boolean TRUE property value counts; null or a value of any other type leaves
            // versioning off.
            boolean projectVersioningEnabled =
                Boolean.TRUE.equals(activeProject.getPropertyValue("Enable Project Versioning"));
            boolean versionControlSystemHandlerExist =
                VersionControlSystemFactory.getDefault().getVersionControlSystemHandler() != null;
            boolean isRepositoryInitialized = versionControlSystemHandlerExist
                    && VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().isProjectRepositoryInitialized(activeProject);

            if (versionControlSystemHandlerExist && projectVersioningEnabled && isRepositoryInitialized) {
                enabled = activeProject.hasUncommitedChanges();
            }
        }

        this.setEnabled(enabled);
    }

    @Override
    protected String iconResource() {
        return BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageResourcePath(IBrandingModuleHandler.ToolIcon.Menu_Commit);
    }
}
