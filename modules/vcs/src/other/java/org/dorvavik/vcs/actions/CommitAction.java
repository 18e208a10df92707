/*
 * Commits the active project from a menu entry, and is enabled only when the project has
 * versioning turned on and the version control handler reports a valid, initialized repository. It
 * registers itself as a modified-listener on each newly active project, so the enabled state is
 * rechecked whenever that project's modified state changes. Performing the action hands off to the
 * project's commitProject.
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
        String name = "Commit";
        // Produces, for example, "Commit (Demo)" when the project's toString is "Demo", and plain
        // "Commit" otherwise.
        if (getActiveProject() != null && !getActiveProject().toString().isEmpty()) {
            name += " (" + getActiveProject().toString() + ")";
        }

        return name;
    }

    @Override
    public void performAction() {
        DmProjekt activeProject = getActiveProject();

        if (activeProject != null) {
            // With no active project the action does nothing.
            activeProject.commitProject();
        }
    }

    @Override
    public void modifiedStateChanged(DmProjekt dmProjekt) {
        // Identity comparison: events from any project other than the current active one are
        // ignored.
        if (dmProjekt == getActiveProject()) {
            checkEnable();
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
        // If isAlwaysEnabled returns true, the versioning checks are skipped.
        boolean enable = isAlwaysEnabled();

        DmProjekt activeProject = getActiveProject();
        if (!enable && activeProject != null) {
            boolean containPropVersioningEnabled = Boolean.TRUE.equals(activeProject.getPropertyValue("Enable Project Versioning"));
            // The handler is checked for null first, and the && in the next two lines keeps the
            // repository queries from running without a handler.
            boolean vcsHandlerExist = VersionControlSystemFactory.getDefault().getVersionControlSystemHandler() != null;
            boolean repositoryExist = vcsHandlerExist && VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().isRepositoryValid(activeProject);
            boolean repositoryInitialized = vcsHandlerExist && VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().isProjectRepositoryInitialized(activeProject);
            // All four conditions must hold; for example, a valid but uninitialized repository
            // keeps the action disabled.
            if (vcsHandlerExist && containPropVersioningEnabled && repositoryExist && repositoryInitialized) {
                enable = true;
            }
        }

        setEnabled(enable);
    }

    @Override
    protected String iconResource() {
        return BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageResourcePath(IBrandingModuleHandler.ToolIcon.Menu_Commit);
    }
}
