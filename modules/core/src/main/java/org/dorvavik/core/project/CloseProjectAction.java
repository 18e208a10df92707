/*
 * Closes the active project after offering to save it. The save-projects dialog is shown for the
 * active project alone, and the option it returns decides whether the project is closed. When a
 * project is active, the menu name shows the project's text in parentheses.
 */
package org.dorvavik.core.project;

import java.util.ArrayList;

import org.netbeans.api.project.Project;
import org.openide.util.NbBundle;
import org.dorvavik.core.project.projekt.ProjektFactory;
import org.dorvavik.core.project.projekt.SaveProjectsDlg;

public final class CloseProjectAction extends ProjectBaseAction
{

    public CloseProjectAction()
    {
        // With false, the base class enables this action only while an active project is known.
        super(false);

    }

    @Override
    public String getName()
    {
        String actionName = NbBundle.getMessage(SaveProjektAction.class, "CTL_CloseProjectAction");
        if (getActiveProject() != null && !getActiveProject().toString().isEmpty()) {
            actionName += " (" + getActiveProject().toString() + ")";
        }

        return actionName;
    }

    @Override
    public void performAction()
    {
        if (getActiveProject() != null) {
            ArrayList<Project> projectsToSave = new ArrayList<Project>();
            projectsToSave.add(getActiveProject());
            // Any option other than 0 or 2 leaves the project open.
            int option = SaveProjectsDlg.showSaveProjectsDialog(projectsToSave);
            // 0: saved by the dialog, close
            if (option == 0) {
                ProjektFactory.closeProject(getActiveProject());
            }

            // 2: close without saving
            if (option == 2) {
                ProjektFactory.closeProject(getActiveProject());
            }
        }
    }
}
