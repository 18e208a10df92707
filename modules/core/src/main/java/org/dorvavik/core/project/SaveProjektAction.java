/*
 * Save command for the active project, bound to Ctrl+S, with a label that names that project. Its
 * enabled state is recomputed when the active project changes and when that project reports a
 * change to its modified state. It reflects unsaved edits and, under versioning, uncommitted
 * changes as well. Saving runs on a new thread after an optional revision-conflict check.
 */
package org.dorvavik.core.project;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.openide.awt.StatusDisplayer;
import org.openide.util.NbBundle;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.utilities.ProjectUtils;
import org.dorvavik.core.versioning.VersionControlSystemFactory;

/**
 * "Save" action for {@link DmProjekt}.
 */
@SuppressWarnings("serial")
public final class SaveProjektAction extends ProjectBaseAction implements DmProjekt.ModifiedListener {

    public SaveProjektAction() {
        super(false);
    }

    @Override
    public String getName() {
        String actionName = NbBundle.getMessage(SaveProjektAction.class, "CTL_SaveProjektAction");
        // With an active project named Alpha the label becomes the bundle text followed by "
        // (Alpha)"; an empty name leaves the plain text.
        if (getActiveProject() != null && !getActiveProject().toString().isEmpty()) {
            actionName += " (" + getActiveProject().toString() + ")";
        }

        return actionName;
    }

    @Override
    public void checkEnable() {
        boolean enabled = false;
        DmProjekt dmProject = getActiveProject();
        if (dmProject != null) {
            boolean projectModified = dmProject.isModified();
            // The versioning flag is read from the project config key enable_versioning;
            // Boolean.parseBoolean treats any value other than "true" (in any case), including
            // null, as false.
            boolean projectVersioningEnabled = Boolean.parseBoolean(ProjectUtils.getProjectConfigValue(dmProject, "enable_versioning"));
            boolean versionControlSystemHandlerExist = VersionControlSystemFactory.getDefault().getVersionControlSystemHandler() != null;
            // An unmodified project with versioning on and a version control handler present can
            // still be saved when it has uncommitted changes, so enabled then follows
            // hasUncommitedChanges; otherwise it follows the modified flag alone.
            if (!projectModified && projectVersioningEnabled && versionControlSystemHandlerExist) {
                boolean projectUncommitedChanges = VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().hasUncommitedChanges(dmProject);
                enabled = projectModified || projectUncommitedChanges;
            } else {
                enabled = projectModified;
            }
        }
        setEnabled(enabled);
    }

    @Override
    public void performAction() {
        boolean continueSaveAs = true;

        if (getActiveProject() != null) {
            // Check if versioning is enabled/
            if (getActiveProject().isProjectVersioningEnabled()) {
                // Check for working copy revision version with commit repository
                continueSaveAs = VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().checkRevisionConflict(getActiveProject());
            }
            // A false result from the conflict check cancels the save entirely.
            if (continueSaveAs) {
                // For the save action, just run the save now.
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // The active project is read again when the thread runs, and nothing is
                        // saved if none is active by then.
                        DmProjekt dmProjekt = getActiveProject();

                        if (dmProjekt != null) {
                            // Save the project; commit only as the versioning preference "commit on save" says
                            dmProjekt.saveProject(true, dmProjekt.isProjectVersioningEnabled()
                                    && VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().getPreferences().isCommitOnSave());
                            StatusDisplayer.getDefault().setStatusText(dmProjekt.toString() + " saved.");
                        }
                    }
                });
                thread.start();
            }
        }
    }

    @Override
    public void modifiedStateChanged(DmProjekt dmProjekt) {
        // Events from projects other than the active one are ignored, since the enabled state
        // describes only the active project.
        if (dmProjekt == getActiveProject()) {
            checkEnable();
        }
    }

    @Override
    protected String iconResource() {
        return BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageResourcePath(IBrandingModuleHandler.ToolIcon.Menu_Save);
    }

    @Override
    protected void initialize() {
        putProperty("AcceleratorKey", KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK));
    }

    @Override
    protected void activeProjectChanged(DmProjekt newProject) {
        super.activeProjectChanged(newProject);
        if (newProject != null) {
            newProject.addModifiedListener(this);
        }
    }
}
