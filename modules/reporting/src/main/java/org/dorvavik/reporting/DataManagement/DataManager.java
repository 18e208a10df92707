/*
 * Keeps one shared instance that routes the four report kinds: crash, feature request, issue and
 * feedback. A new report is first written to the report data storage and then handed to
 * JiraConnectionManager together with its isNewReport flag. When the application starts, every
 * report still cached on disk is read back and sent again with the flag set to false. The instance
 * also serves as its own start and stop trigger. It zips project directories, leaving out the
 * paths in the exclusion list.
 */
package org.dorvavik.reporting.DataManagement;

import java.io.File;
import java.util.ArrayList;

import org.netbeans.api.progress.ProgressHandle;
import org.dorvavik.reporting.io.ReadWriteManager;
import org.dorvavik.reporting.jira.JiraConnectionManager;
import org.dorvavik.reporting.jira.impl.DefaultReportSuccessListener;
import org.dorvavik.reporting.listener.IReportSuccessListener;
import org.dorvavik.reporting.reports.CrashReport;
import org.dorvavik.reporting.reports.FeatureRequest;
import org.dorvavik.reporting.reports.Feedback;
import org.dorvavik.reporting.reports.IssueReport;
import org.dorvavik.reporting.reports.ReportObject;
import org.dorvavik.utilities.io.IOUtils;

public class DataManager implements IApplicationStartedTrigger, IApplicationStoppedTrigger
{
    private final static int UPLOAD_DELAY = 5000;
    /**
     * Relative paths that zipProject passes to IOUtils.zipDirectory so they are left out of the
     * archive; the static block below fills the list once when the class loads.
     */
    private static ArrayList<String> PROJECT_ZIP_EXLUDES = new ArrayList<>();

    /**
     * Created eagerly and returned by getInstance; the private constructor prevents any other
     * instance from being made.
     */
    private static final DataManager INSTANCE = new DataManager();

    public static DataManager getInstance()
    {
        return INSTANCE;
    }

    static
    {
        // Project zipping excludes
        PROJECT_ZIP_EXLUDES.add(".git");
        PROJECT_ZIP_EXLUDES.add("terminal_files/audio");
        PROJECT_ZIP_EXLUDES.add("terminal_files/multimedia");
    }

    private ProgressHandle progressHandle;

    private boolean finishedUserStatisticsUpload;
    private boolean userStatisticsUploadInProgress;

    private DataManager()
    {
    }

    public void reportBug(final CrashReport crashReport, final boolean isNewReport, final IReportSuccessListener reportSuccessListener)
    {
        // Only new reports are saved, because reports resent from applicationStarted already have
        // a file on disk. saveReport writes the report with an MD5 name suffix and then deletes
        // the oldest cached reports until the cache fits the configured limit, which defaults to
        // 10 MB.
        if (isNewReport)
        {
            ReadWriteManager.saveReport(crashReport);
        }
        JiraConnectionManager.getInstance().reportBug(crashReport, isNewReport, reportSuccessListener);
    }

    public void requestFeature(final FeatureRequest featureRequest, final boolean isNewReport, final IReportSuccessListener reportSuccessListener)
    {
        if (isNewReport)
        {
            ReadWriteManager.saveReport(featureRequest);
        }
        JiraConnectionManager.getInstance().requestFeature(featureRequest, isNewReport, reportSuccessListener);
    }

    public void reportIssue(final IssueReport issueReport, final boolean isNewReport, final IReportSuccessListener reportSuccessListener)
    {
        if (isNewReport)
        {
            ReadWriteManager.saveReport(issueReport);
        }
        JiraConnectionManager.getInstance().reportIssue(issueReport, isNewReport, reportSuccessListener);
    }

    public void sendFeedback(final Feedback feedback, final boolean isNewReport, final IReportSuccessListener reportSuccessListener)
    {
        if (isNewReport)
        {
            ReadWriteManager.saveReport(feedback);
        }
        JiraConnectionManager.getInstance().sendFeedback(feedback, isNewReport, reportSuccessListener);
    }

    public IApplicationStartedTrigger getApplicationStartedTrigger()
    {
        return this;
    }

    public IApplicationStoppedTrigger getApplicationStoppedTrigger()
    {
        return this;
    }

    @Override
    public void applicationStarted()
    {
        // One listener instance is shared by every report resent during startup.
        IReportSuccessListener reportSuccessListener = new DefaultReportSuccessListener();

        // Holds only files named ".report-<hash>" whose MD5 matches their content and that
        // deserialized without error; the array is empty when none are cached.
        ReportObject[] list = ReadWriteManager.listReports();
        for (ReportObject report : list)
        {
            // A ReportObject that is none of the four handled types is skipped without being sent.
            if (report instanceof CrashReport)
            {
                // Passing false means the send does not write another copy of a report that is
                // already in the data storage.
                reportBug((CrashReport)report, false, reportSuccessListener);
            }
            else if (report instanceof FeatureRequest)
            {
                requestFeature((FeatureRequest)report, false, reportSuccessListener);
            }
            else if (report instanceof IssueReport)
            {
                reportIssue((IssueReport)report, false, reportSuccessListener);
            }
            else if (report instanceof Feedback)
            {
                sendFeedback((Feedback) report, false, reportSuccessListener);
            }
        }
    }

    @Override
    public void applicationStopped()
    {
    }

    /**
     * Returns the archive that sits beside the directory, for example "/work/demo" gives
     * "/work/demo.zip". Returns null when the path does not exist or when zipDirectory reports
     * failure.
     */
    public File zipProject(String path)
    {
        File zippedProjectFile = null;

        File zipDirectory = new File(path);
        if (zipDirectory.exists() && IOUtils.zipDirectory(zipDirectory.getAbsolutePath(), PROJECT_ZIP_EXLUDES))
        {
            zippedProjectFile = new File(zipDirectory.getAbsolutePath() + ".zip");
        }
        return zippedProjectFile;
    }
}
