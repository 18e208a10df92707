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
 *
 * Jira issue manager.
 *
 */
public class JiraIssueManager {

    /**
     * Created lazily by getDefault. Each constructed instance registers its own notification
     * listener and main window hook, and therefore its own update thread.
     */
    private static JiraIssueManager INSTANCE;
    private static final String UPDATE_THREAD_NAME = "Jira Issue Update Thread";
    /**
     * 1000 * 60 * 5 = 300000 milliseconds between fetches, unless stopUpdateTask wakes the thread
     * earlier.
     */
    private static final int JIRA_SERVER_UPDATE_INTERVAL = 1000 * 60 * 5; // one update every five minutes
    private boolean runUpdateThread;
    private Thread updateThread;

    public static JiraIssueManager getDefault() {
        if (INSTANCE == null) {
            INSTANCE = new JiraIssueManager();
        }
        return INSTANCE;
    }
    private final Object SYNC = new Object();

    public JiraIssueManager() {
        runUpdateThread = false;
        // start notification listening
        registerUpdateNotificationListener();
        // register main window listener for update task
        UIUtils.addRCPMainWindowListener(new IRCPMainWindowListener() {
            @Override
            public void rcpMainWindowInitialized() {
                startUpdateTask();
            }
        });
    }

    /**
     * Question method if update thread is still running.
     *
     * @return true if thread is alive and running, otherwise false is returned.
     */
    public boolean isUpdateThreadRunning() {
        boolean isUpdateThreadRunning = false;

        // All three conditions must hold. After stopUpdateTask this returns false even while the
        // thread is still finishing its current pass.
        if (updateThread != null && updateThread.isAlive() && runUpdateThread) {
            isUpdateThreadRunning = true;
        }
        return isUpdateThreadRunning;
    }

    /**
     * Update Jira issue view with synchronized method.
     */
    public synchronized void updateIssueView(boolean updateNotification, boolean openIssueDetails, String selectedIssue) {
        // Synchronized on the manager, so the periodic thread and other callers never run
        // executeFetchIssues through here at the same time.
        JiraConnectionManager.getInstance().executeFetchIssues(updateNotification, openIssueDetails, selectedIssue);
    }

    /**
     * Start update task where the Jira issue view is updated periodically in a
     * _non-GUI_ update thread.
     *
     * Do not forget to call stopUpdateTask when application shut down is invoked.
     */
    public void startUpdateTask() {
        // Only started once the main window exists. The first fetch runs at once, and each later
        // pass waits on SYNC for the interval.
        updateThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    runUpdateThread = true;
                    while (runUpdateThread) {
                        // stop the loop once the thread is interrupted
                        if (Thread.interrupted()) {
                            runUpdateThread = false;
                        } else {
                            updateIssueView(true, false, "");
                        }
                        // wait some time and let the thread run again
                        synchronized (SYNC) {
                            // A timed wait instead of sleep, so stopUpdateTask can end it early
                            // with notify. An interrupt during the wait ends the thread through
                            // the catch.
                            SYNC.wait(JIRA_SERVER_UPDATE_INTERVAL);
                        }
                    }
                } catch (InterruptedException ex) {
                    SystemUtils.printStackTrace(ex, false);
                }
            }
        }, UPDATE_THREAD_NAME);
        updateThread.start();
    }

    /**
     * Stop update task.
     */
    public void stopUpdateTask() {
        // Cleared before notify so the woken loop sees false and exits.
        runUpdateThread = false;
        synchronized (SYNC) {
            SYNC.notify(); // do not wait for further thread wake up
        }
    }

    /**
     * Register Jira issue update notification listener.
     */
    private void registerUpdateNotificationListener() {
        JiraConnectionManager.getInstance().addUpdateNotificationListener(new IUpdateNotificationListener() {
            @Override
            public void updateNotification(final JiraIssue jiraIssue) {
                final String company = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getCompanyNameShort();
                ActionListener jiraIssueActionListener = new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // need to run this in a dispatch thread which is switching/maximizing
                        // the Jira issue view window
                        ThreadUtils.runInDispatchThread(new Runnable() {
                            @Override
                            public void run() {
                                // open Jira issue view window and select key in table, open issue details
                                UIUtils.openJiraIssueViewTopComponent();
                                // Order matters: clear the search, then select the key, then open
                                // details. openIssueDetails takes no key and works on the current
                                // selection.
                                JiraIssueViewTopComponent.getDefault().clearSearch();
                                JiraIssueViewTopComponent.getDefault().setSelectedJiraIssue(jiraIssue.getKey(), true);
                                JiraIssueViewTopComponent.getDefault().openIssueDetails();
                            }
                        }, false);
                    }
                };
                // The balloon names the issue key and the short company name. Clicking it runs the
                // listener above.
                NotificationDisplayer.getDefault().notify(
                        "Jira issue: " + jiraIssue.getKey(),
                        new ImageIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Search_Update)),
                        "Issue information updated by " + company + ".",
                        jiraIssueActionListener,
                        NotificationDisplayer.Priority.NORMAL,
                        NotificationDisplayer.Category.INFO);
            }
        });
    }
}
