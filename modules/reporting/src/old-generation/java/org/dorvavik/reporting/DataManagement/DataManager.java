package org.dorvavik.reporting.DataManagement;

import java.io.File;
import java.util.ArrayList;

import org.netbeans.api.progress.ProgressHandle;
import org.dorvavik.profilingcommon.FileIO.ReadWriteManager;
import org.dorvavik.profilingcommon.reportobjects.CrashReport;
import org.dorvavik.profilingcommon.reportobjects.FeatureRequest;
import org.dorvavik.profilingcommon.reportobjects.Feedback;
import org.dorvavik.profilingcommon.reportobjects.IssueReport;
import org.dorvavik.profilingcommon.reportobjects.ReportObject;
import org.dorvavik.reporting.JIRA.JiraConnectionManager;
import org.dorvavik.reporting.JIRA.impl.DefaultReportSuccessListener;
import org.dorvavik.reporting.JIRA.interfaces.IReportSuccessListener;
import org.dorvavik.utilities.CommonUtils;

/**
 * The central data manager. New reports are saved locally and sent right
 * away. At the beginning of a new session all locally saved reports are sent
 * again.
 */
public class DataManager implements IApplicationStartedTrigger, IApplicationStoppedTrigger {

    private static final int UPLOAD_DELAY = 5000;
    private static ArrayList<String> PROJECT_ZIP_EXLUDES = new ArrayList<String>();
    private ProgressHandle progressHandle;
    private boolean finishedUserStatisticsUpload;
    private boolean userStatisticsUploadInProgress;
    /**
     * Must stay declared after PROJECT_ZIP_EXLUDES. Static fields are initialized in order and the
     * constructor adds to that list, so moving this line above it would hit a null list during
     * class initialization.
     */
    private final static DataManager INSTANCE = new DataManager();

    /**
     * Returns the data manager singleton.
     * 
     * @return DataManager instance.
     */
    public static DataManager getInstance() {
        return INSTANCE;
    }

    /**
     * Runs only once, through INSTANCE, so the static exclude list is filled a single time.
     */
    private DataManager() {
        PROJECT_ZIP_EXLUDES.add(".git");
        PROJECT_ZIP_EXLUDES.add("terminal_files/audio");
        PROJECT_ZIP_EXLUDES.add("terminal_files/multimedia");
    }

    /**
     * Report a bug.
     * 
     * @param crashReport
     *            CrashReport object to report.
     * @param isNewReport
     *            If true, the provided report is saved to local storage.
     * @param reportSuccessListener
     *            The success listener.
     */
    public void reportBug(CrashReport crashReport, boolean isNewReport, IReportSuccessListener reportSuccessListener) {
        // if it is a new report, make sure it is saved
        if (isNewReport) {
            // Saving happens before the send, so a stored copy exists whatever the send does. The
            // same order holds in the three methods below.
            ReadWriteManager.saveReport(crashReport);
        }

        // send data
        JiraConnectionManager.getInstance().reportBug(crashReport, isNewReport, reportSuccessListener);
    }

    /**
     * Request a feature.
     * 
     * @param featureRequest
     *            FeatureRequest object to report.
     * @param isNewReport
     *            If true, the provided report is saved to local storage.
     * @param reportSuccessListener
     *            The success listener.
     */
    public void requestFeature(FeatureRequest featureRequest, boolean isNewReport, IReportSuccessListener reportSuccessListener) {
        // if it is a new report, make sure it is saved
        if (isNewReport) {
            ReadWriteManager.saveReport(featureRequest);
        }

        // send data
        JiraConnectionManager.getInstance().requestFeature(featureRequest, isNewReport, reportSuccessListener);
    }

    /**
     * Report a issue.
     * 
     * @param issueReport
     *            IssueReport object to report.
     * @param isNewReport
     *            If true, the provided report is saved to local storage.
     * @param reportSuccessListener
     *            The success listener.
     */
    public void reportIssue(IssueReport issueReport, boolean isNewReport, IReportSuccessListener reportSuccessListener) {
        // if it is a new report, make sure it is saved
        if (isNewReport) {
            ReadWriteManager.saveReport(issueReport);
        }

        // send data
        JiraConnectionManager.getInstance().reportIssue(issueReport, isNewReport, reportSuccessListener);
    }

    /**
     * Send feedback.
     * 
     * @param feedback
     *            Feedback object to report.
     * @param isNewReport
     *            If true, the provided report is saved to local storage.
     * @param reportSuccessListener
     *            The success listener.
     */
    public void sendFeedback(Feedback feedback, boolean isNewReport, IReportSuccessListener reportSuccessListener) {
        // if it is a new report, make sure it is saved
        if (isNewReport) {
            ReadWriteManager.saveReport(feedback);
        }

        // send data
        JiraConnectionManager.getInstance().sendFeedback(feedback, isNewReport, reportSuccessListener);
    }

    /**
     * Returns the application started trigger. With this method other components
     * give the data manager the information that the application was started.
     * 
     * @return IApplicationStartedTrigger instance.
     */
    public IApplicationStartedTrigger getApplicationStartedTrigger() {
        // Both triggers are this singleton itself, so callers reach the same instance through
        // either interface.
        return this;
    }

    /**
     * Returns the application stopped trigger. With this method other components
     * give the data manager the information that the application was stopped.
     * 
     * @return IApplicationStoppedTrigger instance.
     */
    public IApplicationStoppedTrigger getApplicationStoppedTrigger() {
        return this;
    }

    /**
     * Called when the application has started.
     */
    @Override
    public void applicationStarted() {
        // send saved reports
        IReportSuccessListener reportSuccessListener = new DefaultReportSuccessListener();
        // Reports sent from here pass false, so they are not saved a second time. One listener is
        // shared by all of them. Types other than the four below are skipped, and an empty list
        // sends nothing.
        for (ReportObject report : ReadWriteManager.listReports()) {
            if (report instanceof CrashReport) {
                reportBug((CrashReport) report, false, reportSuccessListener);
            } else if (report instanceof FeatureRequest) {
                requestFeature((FeatureRequest) report, false, reportSuccessListener);
            } else if (report instanceof IssueReport) {
                reportIssue((IssueReport) report, false, reportSuccessListener);
            } else if (report instanceof Feedback) {
                sendFeedback((Feedback) report, false, reportSuccessListener);
            }
        }
    }

    /**
     * Called when the application has stopped
     */
    @Override
    public void applicationStopped() {
    }

    /**
     * Zip a project.
     * 
     * @param path
     *            the project directory
     * @return the zip file, or null if the directory is missing or zipping
     *         failed
     */
    public File zipProject(String path) {
        File zippedProjectFile = null;

        File zipDirectory = new File(path);

        // A path that does not exist yields null without any attempt to zip.
        if (zipDirectory.exists()) {
            if (CommonUtils.zipDirectory(zipDirectory.getAbsolutePath(), PROJECT_ZIP_EXLUDES)) {
                // The archive is expected next to the directory and named after it: "/work/proj"
                // gives "/work/proj.zip". The result stays null when the zip helper reports
                // failure.
                zippedProjectFile = new File(zipDirectory.getAbsolutePath() + ".zip");
            }
        }

        return zippedProjectFile;
    }
}
