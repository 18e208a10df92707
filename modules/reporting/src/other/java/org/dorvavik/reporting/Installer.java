/*
 * When the module is restored, this installs an UncaughtExceptionManager and subscribes a listener
 * to it. For each crash report, the listener opens the report dialog on the dispatch thread, but
 * only when the main window is ready and the previous report was confirmed. It then tells the
 * DataManager that the application has started and creates the issue manager instance.
 */
package org.dorvavik.reporting;

import org.openide.modules.ModuleInstall;
import org.dorvavik.reporting.DataManagement.DataManager;
import org.dorvavik.reporting.dialog.ReportDialog;
import org.dorvavik.reporting.issueview.JiraIssueManager;
import org.dorvavik.utilities.thread.ThreadUtils;
import org.dorvavik.utilities.ui.UIUtils;

public class Installer extends ModuleInstall 
{
    @Override
    public void restored()
    {
        UncaughtExceptionManager excManager = new UncaughtExceptionManager();
        excManager.setActive();
        excManager.subscribe((crashReport) ->
        {
            // This listener ignores reports that arrive before the main window is ready; it does
            // not queue them for later.
            if ( UIUtils.isRCPMainWindowReady() )
            {
                Runnable runnable = new Runnable()
                {
                    @Override
                    public void run() 
                    {
                        ReportDialog dialog = ReportDialog.getDefault();
                        // A new report is shown only once the last one shown has been confirmed.
                        if ( dialog.isLastReportConfirmed() )
                        {
                            dialog.showDialog( crashReport );
                        }
                    }
                };
                ThreadUtils.runInDispatchThread(runnable, false);
            }
        } );

        DataManager.getInstance().getApplicationStartedTrigger().applicationStarted();
        JiraIssueManager.getDefault(); // just to make sure the instance is present...

    }
    
}
