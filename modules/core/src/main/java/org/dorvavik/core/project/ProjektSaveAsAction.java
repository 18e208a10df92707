/*
 * Saves the active project under a new name or location through the save-as dialog, which is shown
 * on the event thread. When versioning is enabled for the project, a revision conflict check runs
 * first. The dialog opens only if that check allows the save-as to continue. When a project is
 * active, the menu name shows its text in parentheses.
 */
package org.dorvavik.core.project;

import java.awt.EventQueue;

import javax.swing.JOptionPane;

import org.openide.util.NbBundle;
import org.dorvavik.core.project.projekt.projektProperties.GUI.RenameSaveAsProjectDlg;
import org.dorvavik.core.utility.UtilityFactory;
import org.dorvavik.core.versioning.VersionControlSystemFactory;
import org.dorvavik.utilities.MyFileChooser;
import org.dorvavik.utilities.ui.UIUtils;

@SuppressWarnings("serial")
public final class ProjektSaveAsAction extends ProjectBaseAction
{

    public ProjektSaveAsAction()
    {
        // With false, the action is enabled only while a project is active.
        super(false);

    }

    @Override
    public String getName()
    {
        String actionName = NbBundle.getMessage(SaveProjektAction.class, "CTL_ProjektSaveAsAction");
        if (getActiveProject() != null && !getActiveProject().toString().isEmpty()) {
            actionName += " (" + getActiveProject().toString() + ")";
        }

        return actionName;
    }

    @Override
    public void performAction()
    {
        EventQueue.invokeLater(() -> {

            MyFileChooser projectChooser = UtilityFactory.createFileChooser(false, "Select New Project Folder", "", MyFileChooser.MyFileFilter.PROJECT_FOLDER);
            projectChooser.setAcceptNotExistingFile(true);
            boolean continueSaveAs = true;

            // With no active project when the task runs, nothing is shown.
            if (getActiveProject() != null) {
                if (getActiveProject().isProjectVersioningEnabled()) {
                    // A false result from the conflict check stops the save-as, and no dialog
                    // opens.
                    continueSaveAs = VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().checkRevisionConflict(getActiveProject());
                }
                if (continueSaveAs) {
                    if (getActiveProject() != null) {
                        // The dialog is created for the active project in save-as mode, with the
                        // main window as owner, and decorated before it is shown.
                        RenameSaveAsProjectDlg saveAsProjectDialog = new RenameSaveAsProjectDlg(RenameSaveAsProjectDlg.DialogType.SAVE_AS, getActiveProject(), UIUtils.getRCPMainWindow(), true);
                        UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), saveAsProjectDialog);
                        saveAsProjectDialog.setVisible(true);
                    } else {
                        JOptionPane.showMessageDialog(null, "No active Project for save as action.",
                                "No active Project", JOptionPane.WARNING_MESSAGE);
                    }
                }
            }

        });
    }
}
