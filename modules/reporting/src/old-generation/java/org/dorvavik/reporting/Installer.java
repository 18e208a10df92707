/*
 * Module startup hook that installs UncaughtExceptionManager as the JVM default handler and
 * subscribes a listener that shows each crash in the report dialog. It then fires the
 * application-started tracking trigger.
 */
package org.dorvavik.reporting;

import java.awt.EventQueue;

import org.openide.modules.ModuleInstall;
import org.dorvavik.profilingcommon.reportobjects.CrashReport;
import org.dorvavik.reporting.DataManagement.DataManager;
import org.dorvavik.reporting.dialog.ReportDialog;
import org.dorvavik.utilities.ui.UIUtils;

public class Installer extends ModuleInstall {


    @Override
    public void restored() {

        // Handle Crashes
        UncaughtExceptionManager excManager = new UncaughtExceptionManager();
        // The manager must be the default handler, or no crash reaches the listener below.
        excManager.setActive();
        excManager.subscribe((CrashReport crashReport) -> {

            // Crashes raised before the main window is ready are dropped without a dialog.
            if(UIUtils.isRCPMainWindowReady()){

                // The handler may run on any thread, so the Swing dialog is opened on the event
                // dispatch thread.
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        ReportDialog reportDialog = ReportDialog.getDefault();
                        // If the previous report is still unconfirmed, this crash report is not
                        // shown.
                        if(reportDialog.isLastReportConfirmed()){
                            reportDialog.showDialog(crashReport);
                        }
                    }
                });

            }
        });
        // Tracking
        DataManager.getInstance().getApplicationStartedTrigger().applicationStarted();
    }
}
