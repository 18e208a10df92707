/*
 * Action that opens a FlexViewInitDialog for the active project. It is enabled whenever at least
 * one project is open. When run, it checks the active project and, if versioning is on, asks the
 * version control handler for a revision conflict check. It then shows the dialog over the main
 * window.
 */
package org.dorvavik.core.gui.flexView;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.netbeans.api.project.Project;
import org.openide.util.HelpCtx;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.gui.flexView.dlg.FlexViewInitDialog;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.ProjektFactory;
import org.dorvavik.core.versioning.VersionControlSystemFactory;
import org.dorvavik.utilities.ui.UIUtils;

public final class ConvertProjectAction extends ProjectBaseAction {

    public ConvertProjectAction() {
        super(false);
    }

    @Override
    public boolean isEnabled() {
        boolean bRet = false;
        Project[] openProjects = ProjektFactory.getOpenProjects();
        // Enabling looks only at open projects; whether one of them is active is checked only when
        // the action runs.
        if (openProjects.length > 0) {
            bRet = true;
        }
        return bRet;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // The work is deferred to the AWT event thread.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                boolean continueConvert = true;

                DmProjekt activeProject = ActiveProjectHandler.getDefault().getActiveProject();
                // With no active project the action does nothing.
                if(activeProject != null) {
                    if(activeProject.isProjectVersioningEnabled()) {
                        // The handler's result decides whether to go on; false stops before any
                        // dialog is built.
                        continueConvert = VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().checkRevisionConflict(activeProject);
                    }

                    if(continueConvert) {
                        // The project tree is brought to the front before the dialog is created.
                        UIUtils.requestActiveTopComponent(UIUtils.getProjectTreeTC());

                        FlexViewInitDialog sampleProjectCreator = new FlexViewInitDialog(UIUtils.getRCPMainWindow(), true, activeProject);
                        UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), sampleProjectCreator, BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());

                        // Showing is queued as a separate event, so setVisible runs after this
                        // event has finished.
                        EventQueue.invokeLater(() -> sampleProjectCreator.setVisible(true));
                    }
                }
            }
        });
    }

    @Override
    public String getName() {
        return "Convert Project";
    }

    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean asynchronous() {
        return false;
    }
}
