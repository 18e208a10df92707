/*
 * Saves every open project of type DmProjekt from one command bound to Ctrl+Shift+S. The action
 * proceeds only while some project is active. If that active project uses versioning, the version
 * control handler's checkRevisionConflict must return true first. The saving itself runs on a new
 * thread, so the caller is not blocked.
 */
package org.dorvavik.core.project;

import java.awt.event.KeyEvent;
import java.util.concurrent.ExecutionException;

import javax.swing.KeyStroke;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ui.OpenProjects;
import org.openide.awt.StatusDisplayer;
import org.openide.util.NbBundle;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.versioning.VersionControlSystemFactory;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * "Save All" action for all open {@link DmProjekt}s.
 */
@SuppressWarnings("serial")
public final class SaveAllAction extends ProjectBaseAction {

    public SaveAllAction() {
        super(true);
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(SaveAllAction.class, "CTL_SaveAllAction");
    }

    @Override
    protected String iconResource() {
        return BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageResourcePath(IBrandingModuleHandler.ToolIcon.Menu_Save_All);
    }

    @Override
    protected void initialize() {
        super.initialize();
        // Setting noIconInMenu to false lets the menu item show the action's icon.
        putValue("noIconInMenu", Boolean.FALSE);
        putProperty("AcceleratorKey", KeyStroke.getKeyStroke(
                KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK));
    }

    @Override
    public void performAction() {
        boolean continueSaveAll = true;

        if (getActiveProject() != null) {
            if (getActiveProject().isProjectVersioningEnabled()) {
                // Check for working copy revision version with commit repository
                continueSaveAll = VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().checkRevisionConflict(getActiveProject());
            }
            if (continueSaveAll) {
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // get() waits until the open-projects list is ready, which is why this
                            // runs off the calling thread; if the wait is interrupted or fails,
                            // the stack trace is only printed.
                            Project[] activeProjects = OpenProjects.getDefault().openProjects().get();

                            if (activeProjects.length != 0) {
                                for (Project project : activeProjects) {
                                    // Projects of other types are skipped; each DmProjekt is saved
                                    // with both flags set to true.
                                    if (project instanceof DmProjekt) {
                                        ((DmProjekt) project).saveProject(true, true);
                                    }
                                }

                                // The status message appears whenever at least one project is
                                // open, even if none of them was a DmProjekt.
                                StatusDisplayer.getDefault().setStatusText("All Projekts saved.");
                            }
                        } catch (InterruptedException | ExecutionException ex) {
                            SystemUtils.printStackTrace(ex, true);
                        }
                    }
                });
                thread.start();
            }
        }
    }
}
