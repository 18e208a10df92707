package org.dorvavik.reporting;

import org.openide.modules.ModuleInstall;
import org.dorvavik.reporting.DataManagement.DataManager;
import org.dorvavik.reporting.dialog.ReportDialog;
import org.dorvavik.reporting.issueview.JiraIssueManager;
import org.dorvavik.utilities.thread.ThreadUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * This is a postinstaller which is invoked when the platform is being restored.
 */
public class Installer extends ModuleInstall {

    // The method which is called on the postinstall.
    @Override
    public void restored() {

        // Give the exception manager the possibility to adopt the uncaught exceptions.
        UncaughtExceptionManager excManager = new UncaughtExceptionManager();
        // Exceptions thrown between activation and subscribing reach no listener and produce no
        // dialog.
        excManager.setActive();

        // Tell the exception manager what to do, when an error occurred.
        excManager.subscribe(crashReport -> {

            // Reports arriving before the main window is ready get no dialog and are not kept for
            // later.
            boolean isRCPMainWindowReady = UIUtils.isRCPMainWindowReady();

            if (isRCPMainWindowReady) {
                // Open the dialog with the crash report in the dispatcher thread if the main window is already visible.
                ThreadUtils.runInDispatchThread(new Runnable() {
                    @Override
                    public void run() {
                        ReportDialog dialog = ReportDialog.getDefault();

                        // A report is only shown once the previous one is confirmed. Reports
                        // arriving while this returns false are dropped, not queued.
                        boolean isAllowed2ShowDialog = dialog.isLastReportConfirmed();
                        if (isAllowed2ShowDialog) {
                            dialog.showDialog(crashReport);
                        }
                    }
                }, false);
            }
        });

        // Notify the data manager that the application has started.
        DataManager.getInstance().getApplicationStartedTrigger().applicationStarted();

        // Initialize the Jira issue manager.
        JiraIssueManager.getDefault();
    }
}
