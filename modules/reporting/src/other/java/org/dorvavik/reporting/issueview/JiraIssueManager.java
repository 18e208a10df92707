/*
 * Runs a background thread that asks JiraConnectionManager to fetch issues with user notification
 * enabled, then waits up to five minutes on a shared monitor before fetching again. The thread is
 * started once the main window reports that it is initialized. stopUpdateTask clears the loop flag
 * and notifies the monitor so the wait ends early and the loop exits. The constructor also
 * registers a listener that shows a notification for each updated issue. Clicking that
 * notification opens the issue view on the dispatch thread, clears the search, selects the issue
 * and opens its details.
 */
package org.dorvavik.reporting.issueview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;

import org.openide.awt.NotificationDisplayer;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.reporting.jira.JiraConnectionManager;
import org.dorvavik.reporting.listener.IUpdateNotificationListener;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.thread.ThreadUtils;
import org.dorvavik.utilities.ui.UIUtils;
import org.dorvavik.utilities.ui.listener.IRCPMainWindowListener;

/**
 * Manages the periodic Jira issue update and the update notifications.
 */
public class JiraIssueManager {

    /**
     * Created lazily on the first getDefault call. The constructor is public, so other instances
     * can still be built directly.
     */
    private static JiraIssueManager INSTANCE;
    private static final String UPDATE_THREAD_NAME = "Jira Issue Update Thread";
    private static final int JIRA_SERVER_UPDATE_INTERVAL = 300000; // 5 minutes
    /**
     * Loop condition of the update thread. The thread sets it true when it starts, and it turns
     * false through stopUpdateTask or an interrupt seen at the loop head.
     */
    private boolean runUpdateThread;
    private Thread updateThread;

    public static JiraIssueManager getDefault() {
        if (INSTANCE == null) {
            INSTANCE = new JiraIssueManager();
        }
        return INSTANCE;
    }
    /**
     * Monitor for the timed wait between fetches, which lets stopUpdateTask wake the waiting
     * thread early.
     */
    private final Object SYNC = new Object();

    /**
     * Use getDefault() for the shared instance.
     */
    public JiraIssueManager() {
        runUpdateThread = false;
        // Registered at construction so that update notifications from any fetch are shown,
        // including fetches started before the thread runs.
        registerUpdateNotificationListener();

        // start the update task once the RCP main window is initialized
        UIUtils.addRCPMainWindowListener(new IRCPMainWindowListener() {

            @Override
            public void rcpMainWindowInitialized() {
                startUpdateTask();
            }
        });
    }

    /**
     * @return the updateThreadRunning
     */
    public boolean isUpdateThreadRunning() {
        boolean isUpdateThreadRunning = false;
        // All three conditions are required, so right after stopUpdateTask this returns false even
        // while the thread is still alive and finishing its wait.
        if (updateThread != null && updateThread.isAlive() && runUpdateThread) {
            isUpdateThreadRunning = true;
        }
        return isUpdateThreadRunning;
    }

    /**
     * Updates the issue view component.
     */
    public synchronized void updateIssueView(boolean updateNotification, boolean openIssueDetails, String selectedIssue) {
        // The three arguments are passed through unchanged. The method is synchronized on this
        // instance, so calls from the update thread and from other callers do not overlap.
        JiraConnectionManager.getInstance().executeFetchIssues(updateNotification, openIssueDetails, selectedIssue);
    }

    /**
     * Starts the Jira issue update thread.
     */
    public void startUpdateTask() {
        // Each call creates and starts a new thread, and updateThread refers to the most recent
        // one.
        updateThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    runUpdateThread = true;
                    while (runUpdateThread) {
                        // Thread.interrupted clears the interrupt status. When it is set, no fetch
                        // happens, the wait below still runs once, and the loop then ends.
                        if (Thread.interrupted()) {
                            runUpdateThread = false;
                        } else {
                            // true asks for update notifications, false keeps the details view
                            // closed, and "" means no issue is selected.
                            updateIssueView(true, false, ""); // notify user, no openDetailsView, no selected issue
                        }
                        synchronized (SYNC) {
                            // Returns after 300000 ms or when stopUpdateTask notifies. An
                            // interrupt during the wait throws InterruptedException, which ends
                            // run through the catch below.
                            SYNC.wait(JIRA_SERVER_UPDATE_INTERVAL);
                        }
                    }
                } catch (InterruptedException ex) {
                    // The stack trace is printed and the thread ends. No further fetches run until
                    // startUpdateTask is called again.
                    SystemUtils.printStackTrace(ex, false);
                }
            }
        }, UPDATE_THREAD_NAME);
        updateThread.start();
    }

    /**
     * Stops the Jira issue update thread.
     */
    public void stopUpdateTask() {
        // The flag is cleared before the notify, so the woken thread sees false at its next loop
        // check and exits.
        runUpdateThread = false;
        synchronized (SYNC) {
            SYNC.notify();
        }
    }

    private void registerUpdateNotificationListener() {
        // Called with each issue whose information was updated during a fetch.
        JiraConnectionManager.getInstance().addUpdateNotificationListener(new IUpdateNotificationListener() {

            @Override
            public void updateNotification(JiraIssue jiraIssue) {
                // create issue update info notifier
                String company = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getCompanyNameShort();
                // Runs only when the user clicks the notification, using the issue captured from
                // this callback.
                ActionListener jiraIssueActionListener = new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // open view and select updated jira issue from notification
                        ThreadUtils.runInDispatchThread(new Runnable() {

                            @Override
                            public void run() {
                                // The view is opened first, then the search is cleared so a filter
                                // cannot hide the issue, then the issue is selected. Only after
                                // that are the details opened.
                                UIUtils.openJiraIssueViewTopComponent();

                                // clear potentially set issue search filter
                                JiraIssueViewTopComponent.getDefault().clearSearch();

                                // select updated jira issue and open jira issue detail dialog window
                                JiraIssueViewTopComponent.getDefault().setSelectedJiraIssue(jiraIssue.getKey(), true);
                                JiraIssueViewTopComponent.getDefault().openIssueDetails();
                            }
                        }, false);
                    }
                };

                // show notification
                NotificationDisplayer.getDefault().notify("Jira issue: " + jiraIssue.getKey(), new ImageIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Search_Update)),
                        "Issue information updated by " + company + ".",
                        jiraIssueActionListener, NotificationDisplayer.Priority.NORMAL, NotificationDisplayer.Category.INFO);
            }
        });
    }
}
