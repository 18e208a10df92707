/*
 * Connects the reporting module to a Jira REST service: it creates issues from reports, attaches
 * files to them, adds and reads comments, and polls the issues this installation has created. One
 * eagerly built instance reads an instance description when it is constructed and assembles the
 * issue, search and myself endpoint URLs that the later requests use. Each request to those
 * endpoints carries a Basic Authorization header that getTokenAuthentication builds from the
 * license state. Keys of created issues are appended to the "OwnJiraIssues" preference, which
 * executeFetchIssues turns into a search query. The fetched issues are compared with locally saved
 * copies and passed to two listener lists, and the response code of the latest request is kept in
 * one shared field.
 */
package org.dorvavik.reporting.jira;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.netbeans.api.progress.BaseProgressUtils;
import org.netbeans.api.progress.ProgressHandle;
import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.core.license.handler.impl.LicenseHandlerImpl;
import org.dorvavik.reporting.issueview.JiraIssue;
import org.dorvavik.reporting.issueview.JiraIssueComment;
import org.dorvavik.reporting.jira.api.IJiraConnectorInterface;
import org.dorvavik.reporting.json.BasicJSONStringBuilder;
import org.dorvavik.reporting.listener.IConnectionSuccessListener;
import org.dorvavik.reporting.listener.IReportSuccessListener;
import org.dorvavik.reporting.listener.IUpdateListener;
import org.dorvavik.reporting.listener.IUpdateNotificationListener;
import org.dorvavik.reporting.reports.CrashReport;
import org.dorvavik.reporting.reports.FeatureRequest;
import org.dorvavik.reporting.reports.Feedback;
import org.dorvavik.reporting.reports.IssueReport;
import org.dorvavik.reporting.reports.ReportObject;
import org.dorvavik.utilities.AESAlgo;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Jira Connection Manager
 */
public class JiraConnectionManager implements IJiraConnectorInterface{
    
    //-------- Constants --------
    public static final String ISSUE_KEY_COMMENTS = "comments";
    /**
     * Public JSON field names that are read back from search and comment responses;
     * ISSUE_KEY_CREATED and ISSUE_KEY_UPDATED are used for both issue fields and comment entries.
     */
    public static final String ISSUE_KEY_TYPE = "issuetype";
    public static final String ISSUE_KEY_CREATED = "created";
    public static final String ISSUE_KEY_UPDATED = "updated";
    public static final String ISSUE_KEY_STATUS = "status";
    public static final String ISSUE_KEY_SUMMARY = "summary";
    public static final String ISSUE_KEY_DESCRIPTION = "description";
    public static final String ISSUE_KEY_RESOLUTION = "resolution";
    public static final String ISSUE_KEY_FIXVERSIONS = "fixVersions";
    
    /**
     * Start of the Authorization header value; getTokenAuthentication appends the Base64 form of
     * "account:token" after it.
     */
    private static final String AUTHENTICATION_PREFIX = "Basic ";
    /**
     * Account name placed before the colon in the Basic credentials; the same account is paired
     * with whichever of the three tokens the license state selects.
     */
    private static final String REST_API_USER = "restapiuser@vendor.example";
    /**
     * Label that getTokenLabel falls back to when the license's own label reads as empty on its
     * second lookup.
     */
    private static final String DEFAULT_TOKEN_LABEL = "DEFAULT_TOKEN";
    /**
     * Encrypted credential text, kept as it stands; getTokenAuthentication passes it through
     * AESAlgo.decrypt and selects it for a licensed install whose license reports a non-empty
     * token label.
     */
    private static final String DEFAULT_TOKEN_AUTHENTICATION =
            "CpF/gl9E/cm/uVWP1hu8TSNH+ZTo+bdUKwnoeuqfzmtztN6TSqPy93DQTfF+P3Q7Z15wQZk+" +
            "GNoO5urjjS6H0kPbPMTUTkoP2oYK+G5blAkTv5L550OAWFxiUShtWbCYG1NKYD5e5x5leimT" +
            "oLdXsMTPt7iT/Rb1h/W4tIYPqTmLQ/cPpSWfXywYFTZeSQhgJrw1p3HCGDRnh2j/uJZJNJav" +
            "Ks/RBAsuL3jdyb23W9kNSfMhjddk2dFj2PiPiHSvfYbQC54Ld9aJKyrphSLzuw==";
    /**
     * Label reported for a licensed install whose license gives an empty token label.
     */
    private static final String LEGACY_TOKEN_LABEL = "LEGACY_TOKEN";
    /**
     * Encrypted credential selected in the same case as LEGACY_TOKEN_LABEL, that is, licensed with
     * an empty license token label; it is decrypted before use.
     */
    private static final String LEGACY_TOKEN_AUTHENTICATION =
            "OZK57jLUjFwDNXujIK9wJa9DvMwbTSLQ4LiMNKaeWZtvkoAxgNS+36KgGB60ytr0SeJ6UyoQ" +
            "omKSUnCzdxtFyNSYsD4Bb0ngbBiMmEP5R758F5Fas3ew513cUoFUvfDo+59ocgqkHrivNuii" +
            "Bmw9etkyf/hXHye9kRMDj3ZAXkAYyOKpK9kFU7nKc1oRmgCqhzX18Rn3N+2kwTQS/e8JM8Jb" +
            "ODCqqOQFhLzZTsym4O74RPnh+Xv8zimJ82i+CkTffYbQC54Ld9aJKyrphSLzuw==";
    /**
     * Label reported whenever the license handler says the install is not licensed.
     */
    private static final String DEMO_TOKEN_LABEL = "DEMO_TOKEN";
    /**
     * Encrypted credential used for unlicensed installs; like the other two, it only reaches the
     * wire after decryption and Base64 encoding.
     */
    private static final String DEMO_TOKEN_AUTHENTICATION =
            "35pqDgSWluDzjH4jrYSCEYaFzKeVw7KCRlply+UTtxHzc/GbxID8EDrthBmBdi45ingwKw8R" +
            "9yMZ5l6wenCl4V/RyZwxmN6J2WNVWP8KGSlaAuvvgXmvFbx7hvAmGXeP/nk99PizBOX70b+f" +
            "N4mDpifj8G7MMxl+uCER+PwCDdjvprRufEPTJzbxvX6iBphjTzxKOgmy14nNIX0RlaxXbCI9" +
            "0OK8IxOUnNSBZqhhULZESAdrEy7SWr6Xfd3BRoVJfYbQC54Ld9aJKyrphSLzuw==";
    /**
     * Default location of the JSON instance description; readJiraInstanceData uses it only when
     * the system property "dorvavik.jira.instanceData" is unset.
     */
    private static final String SERVER_JIRA_INSTANCE_DATA_URL =
            "https://update.vendor.example/dorvavik/jira_instance_data.json";
    private static final String SERVER_REQUEST_METHOD_GET = "GET";
    private static final String SERVER_REQUEST_METHOD_POST = "POST";
    /**
     * Sent as maxResults in the search body, so at most 100 issues come back per fetch even if
     * more keys are stored in the preference.
     */
    private static final int SHOW_MAX_OWN_ISSUES = 100;
    /**
     * Pre-quoted field names spliced between the brackets of the search body's "fields" array;
     * each name matches a key that executeFetchIssues reads back while parsing, so adding a column
     * here also needs a parsing branch there.
     */
    private static final String ISSUE_COLUMNS = "\"key\"," +
                        " \"issuetype\"," +
                        " \"summary\"," +
                        " \"description\"," +
                        " \"status\"," +
                        " \"resolution\"," +
                        " \"created\"," +
                        " \"updated\"," +
                        " \"fixVersions\"";
    /**
     * Private JSON keys for response parsing; ISSUE_KEY_NAME is looked up inside the nested type,
     * status, resolution, fix-version and author objects rather than at the top level.
     */
    private final static String ISSUE_KEY_ISSUES = "issues";
    private final static String ISSUE_KEY_FIELDS = "fields";
    private final static String ISSUE_KEY_NAME = "name";
    private final static String ISSUE_KEY_KEY = "key";
    private final static String ISSUE_KEY_AUTHOR = "author";
    private final static String ISSUE_KEY_BODY = "body";
    /**
     * Names given to the two worker threads, which makes them identifiable in thread dumps.
     */
    private final static String CREATE_ISSUE_THREAD_NAME = "Jira Create Issue Thread";
    private final static String FETCH_ISSUES_THREAD_NAME = "Jira Fetch Issues Thread";
    
    /**
     * Get singleton instance of JiraConnectionManager.
     * 
     * @return JiraConnectionManager the singleton instance
     */
    public static JiraConnectionManager getInstance() {
        // INSTANCE is built during class initialization, so the first call to this method waits
        // for the network request made by readJiraInstanceData in the constructor.
        return INSTANCE;
    }
    
    /**
     * Created once when the class is loaded; the static field order does not matter here because
     * getInstance runs only after class initialization has finished.
     */
    private static final JiraConnectionManager INSTANCE = new JiraConnectionManager();
    /**
     * Delay in milliseconds, that is 10 seconds, that a delayed upload waits so the user can
     * cancel it from the progress handle; only reportBug asks for the delay.
     */
    private final long UPLOAD_DELAY = 10000;
    
    //-------- Members --------
    private String jiraIssueEndpoint;
    /**
     * The three endpoint URLs stay empty strings until readJiraInstanceData succeeds. An empty
     * string makes URI.create(...).toURL() throw IllegalArgumentException, which each request
     * method catches as a failed request.
     */
    private String jiraSearchEndpoint;
    private String jiraMyselfEndpoint;
    /**
     * Both listener lists are fired from the worker thread of executeFetchIssues, in insertion
     * order, and may hold duplicates.
     */
    private final ArrayList<IUpdateListener> updateListeners =
            new ArrayList<IUpdateListener>();
    private final ArrayList<IUpdateNotificationListener> updateNotificationListeners =
            new ArrayList<IUpdateNotificationListener>();
    /**
     * Last HTTP status seen by any request method, including from worker threads; it stays -1
     * until a response code has been read.
     */
    private int httpConnectionResponseCode;
    /**
     * Key of the issue created by the most recent upload; it is reset to "" at the start of each
     * upload thread and then set from the server's reply.
     */
    private String createdIssueID;
    
    /**
     * Private constructor for the singleton: the fields get non-null defaults before the network
     * read, so a failed read leaves empty endpoints rather than nulls.
     */
    private JiraConnectionManager() {
        createdIssueID = "";
        httpConnectionResponseCode = -1;
        jiraIssueEndpoint = "";
        jiraSearchEndpoint = "";
        jiraMyselfEndpoint = "";
        readJiraInstanceData();
    }
    
    @Override
    /**
     * Obtain the token label of the currently used Jira connection. The returned
     * string varies depending on the state of the license and which token is used.
     * 
     * @return String the label of the used token.
     */
    public String getTokenLabel() {
        // Picks a label from the license state: unlicensed gives DEMO_TOKEN_LABEL, licensed with
        // an empty license label gives LEGACY_TOKEN_LABEL, and licensed with a label such as "X"
        // returns "X" itself.
        String tokenLabel;
        if (LicenseHandlerImpl.getDefault().isLicensed()) {
            if (LicenseHandlerImpl.getDefault().getTokenLabel().isEmpty())
                tokenLabel = LEGACY_TOKEN_LABEL;
            else {
                tokenLabel = LicenseHandlerImpl.getDefault().getTokenLabel();
                // The license label is read a second time here, so an empty value at this point
                // falls back to DEFAULT_TOKEN_LABEL.
                if (tokenLabel.isEmpty()) tokenLabel = DEFAULT_TOKEN_LABEL;
            }
        }
        else
            tokenLabel = DEMO_TOKEN_LABEL;
        
        return tokenLabel;
    }
    
    /**
     * Return HTTP response code. Default is -1 which is not a standardized code.
     * 
     * @return int
     */
    public int getHttpConnectionResponseCode() {
        return httpConnectionResponseCode;
    }
    
    /**
     * Validates incoming JSON response string
     * 
     * @param json
     * @return boolean
     */
    public boolean isJSONValid(String json) {
        // A string is accepted only if it parses as a JSON object; a top-level array or any
        // malformed text yields false, and the parse exception is printed rather than thrown.
        boolean isJSONvalid = true;
        try {
            new JSONObject(json);
        } catch (JSONException ex) {
            SystemUtils.printStackTrace(ex, false);
            isJSONvalid = false;
        }
        
        return isJSONvalid;
    }
    
    /**
     * Add update listener which notifies when Jira issues need to be updated.
     * 
     * @param listener IUpdateListener
     */
    @Override
    public void addUpdateListener(IUpdateListener listener) {
        // ArrayList allows duplicates, so a listener added twice is called twice per fire.
        updateListeners.add(listener);
    }
    
    /**
     * Remove update listener which notifies when Jira issues need to be updated.
     * 
     * @param listener IUpdateListener
     */
    @Override
    public void removeUpdateNotificationListener(IUpdateListener listener) {
        // This overload shares its name with the one taking IUpdateNotificationListener; Java
        // picks the overload from the argument's static type, and only the first matching entry is
        // removed.
        updateListeners.remove(listener);
    }
    
    /**
     * Notifies all listeners when Jira issues need to be updated.
     * 
     * @param issues ArrayList<JiraIssue>.
     * @param openIssueDetails boolean.
     * @param selectedIssue String.
     */
    public void fireUpdateListeners(ArrayList<JiraIssue> issues,
            boolean openIssueDetails, String selectedIssue) {
        // Runs on whichever thread calls it, which is the fetch worker thread when
        // executeFetchIssues fires it, so listeners that touch UI state must switch threads
        // themselves.
        for (IUpdateListener currentListener : updateListeners)
            currentListener.update(issues, openIssueDetails, selectedIssue);
    }
    
    /**
     * Add update notification listener which notifies when Jira issue status
     * changes.
     * 
     * @param listener IUpdateNotificationListener
     */
    @Override
    public void addUpdateNotificationListener(IUpdateNotificationListener listener) {
        // Registered listeners receive single changed issues from executeFetchIssues, and only
        // when it is called with updateNotification set to true.
        updateNotificationListeners.add(listener);
    }
    
    /**
     * Remove update notification listener which notifies when Jira issue status
     * changes.
     * 
     * @param listener IUpdateNotificationListener
     */
    @Override
    public void removeUpdateNotificationListener(IUpdateNotificationListener listener) {
        // Removes the first equal entry; if the listener was added twice, a second registration
        // remains.
        updateNotificationListeners.remove(listener);
    }
    
    /**
     * This will fire all update notification listeners, if an existing Jira issue
     * changes its status.
     * 
     * @param jiraIssue JiraIssue
     */
    public void fireUpdateNotificationListeners(JiraIssue jiraIssue) {
        // Called once per changed issue, on the fetch worker thread, after the changed issue has
        // been saved to preferences.
        for (IUpdateNotificationListener currentListener : updateNotificationListeners)
            currentListener.updateNotification(jiraIssue);
    }
    
    /**
     * Test connection to Jira and call listener with the result.
     * 
     * @param connectionSuccessListener
     */
    @Override
    public void testConnection(IConnectionSuccessListener connectionSuccessListener) {
        // Runs synchronously on the caller's thread: it sends a GET to the myself endpoint with
        // the current credentials and reports through the listener whether the status was 200.
        HttpURLConnection urlConnection = null;
        try {
            // With an empty endpoint this throws IllegalArgumentException, which is caught below,
            // so the listener receives false.
            URL url = URI.create(jiraMyselfEndpoint).toURL();
            urlConnection = (HttpURLConnection) (url.openConnection());
            urlConnection.setRequestMethod(SERVER_REQUEST_METHOD_GET);
            urlConnection.setRequestProperty("Authorization", getTokenAuthentication());
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // A reply slower than 5000 ms while reading throws a SocketTimeoutException, which is
            // an IOException and ends up in the catch block.
            urlConnection.setReadTimeout(5000);
            urlConnection.connect();
            
            // The code is stored before the listener is told, so a listener can read
            // getHttpConnectionResponseCode to see why a test failed, for example 401 against 200.
            httpConnectionResponseCode = urlConnection.getResponseCode();
            
            if (connectionSuccessListener != null) {
                // Only 200 counts as success; any other status, including 201 or 204, reports
                // false.
                boolean connectionSuccessful = 
                        urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK;
                connectionSuccessListener.connectionSuccessfull(connectionSuccessful);
            }
        } catch (IOException | IllegalArgumentException ex) {
            // Reading the code after a failure can itself throw, for example when no connection
            // was ever made, hence the nested try; the stored code then keeps its previous value.
            try {
                if (urlConnection != null)
                    httpConnectionResponseCode = urlConnection.getResponseCode();
            } catch (IOException ex1) {
                SystemUtils.printStackTrace(ex1, false);
            }
            
            // A failed test is still reported, so a non-null listener always hears exactly one
            // result from this method.
            if (connectionSuccessListener != null)
                connectionSuccessListener.connectionSuccessfull(false);
        }
    }
    
    /**
     * Create a new Jira issue of type "Report".
     * 
     * @param report The issue report.
     * @param isNewReport
     * @param successListener Called after issue reporting finished.
     */
    @Override
    public void reportIssue(IssueReport report, boolean isNewReport,
            IReportSuccessListener successListener) {
        // The body is built by IssueStringBuilder; false means the upload starts at once without
        // the cancel window.
        String json = IssueStringBuilder.createIssueReport(report);
        executeCreateIssue(json, successListener, report, isNewReport, false);
    }
    
    /**
     * Create a new Jira issue of specified Feature request
     * @param request
     * @param isNewReport
     * @param successListener 
     */
    @Override
    public void requestFeature(FeatureRequest request, boolean isNewReport, IReportSuccessListener successListener) {
        // Same flow as reportIssue with a feature-request body; the upload is not delayed.
        String json = IssueStringBuilder.createFeatureRequest(request);
        executeCreateIssue(json, successListener, request,
                isNewReport, false);
    }
    
    /**
     * Create a new Jira issue of specified feedback.
     * 
     * @param feedback The feedback.
     * @param isNewReport
     * @param successListener Called after issue reporting finished.
     */
    @Override
    public void sendFeedback(Feedback feedback, boolean isNewReport, IReportSuccessListener successListener) {
        // Feedback is sent like an issue report, immediately and without a cancellable delay.
        String json = IssueStringBuilder.createFeedback(feedback);
        executeCreateIssue(json, successListener, feedback,
                isNewReport, false);
    }
    
    /**
     * Create a new Jira issue of type "Bug".
     * 
     * @param report The crash report.
     * @param isNewReport
     * @param successListener Called after bug reporting finished.
     */
    @Override
    public void reportBug(CrashReport report, boolean isNewReport, IReportSuccessListener successListener) {
        // The true argument gives crash reports the cancel window: the upload waits UPLOAD_DELAY
        // with a visible progress handle before sending.
        String json = IssueStringBuilder.createBug(report);
        executeCreateIssue(json, successListener, report, isNewReport, true);
    }
    
    /**
     * Create a new Jira issue.
     * 
     * @param json Issue content as string.
     * @param successListener
     * @param report
     * @param isNewReport
     * @param delayUpload True if the upload should start after a cancellable delay.
     */
    public void executeCreateIssue(String json, IReportSuccessListener successListener,
            ReportObject report, boolean isNewReport, boolean delayUpload) {
        // Shared between the progress handle's cancel callback and the upload thread, hence
        // atomic; cancelling sets it to false, and the thread checks it after the delay.
        final AtomicBoolean continueUpload = new AtomicBoolean(true);
        // The callback returning true accepts the cancel request; it only flips the flag and does
        // not interrupt the sleeping thread.
        ProgressHandle progressHandle = ProgressHandle.createHandle("Uploading crash report",
                () -> {
                    continueUpload.set(false);
                    return true;
                });
        
        // The handle is shown only for delayed uploads, so the cancel action exists only then.
        if (delayUpload) progressHandle.start();
        
        Thread uploadThread = new Thread() {
            public void run() {
                // Without a listener or a report the thread exits before any request, and no
                // callback is made.
                if (successListener == null || report == null) return;
                
                // Cleared first so a failed upload does not leave the previous issue's key in the
                // shared field.
                createdIssueID = "";
                
                if (delayUpload) {
                    try {
                        // An interruption ends the wait early; the stack trace is printed and the
                        // flow continues to the cancel check as if the delay had passed.
                        Thread.sleep(UPLOAD_DELAY);
                    } catch (InterruptedException ex) {
                        SystemUtils.printStackTrace(ex, true);
                    }

                    // The handle is finished before the flag is checked, so it closes both on
                    // cancel and on continue.
                    progressHandle.finish();

                    // A cancelled upload returns quietly: nothing is sent and the listener is not
                    // called.
                    if (!continueUpload.get()) return;
                }
                
                HttpURLConnection urlConnection = null;
                // Create report
                try {
                    // An empty issue endpoint throws IllegalArgumentException here, which reaches
                    // the catch block and reports failure.
                    URL url = URI.create(jiraIssueEndpoint).toURL();
                    urlConnection = (HttpURLConnection) url.openConnection();

                    urlConnection.setRequestMethod(SERVER_REQUEST_METHOD_POST);
                    urlConnection.setRequestProperty("Authorization", getTokenAuthentication());
                    urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    urlConnection.setDoOutput(true);

                    // The try-with-resources closes the request stream once the response has been
                    // handled.
                    try (OutputStream os = urlConnection.getOutputStream(); ) {
                        // The body is encoded as UTF-8 to match the charset declared in the
                        // Content-Type header.
                        byte[] input = json.getBytes("UTF-8");
                        os.write(input);
                        os.flush();

                        // getInputStream sends the request and throws an IOException for error
                        // statuses of 400 and above, so those replies go to the catch block
                        // instead of this branch.
                        try (BufferedReader httpResponseReader =
                                new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {

                            // Saved before the status check so the caller can inspect the code
                            // even when the reply is not accepted.
                            httpConnectionResponseCode = urlConnection.getResponseCode();
                            // Both 200 and 201 are accepted as a created issue.
                            if ((urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) ||
                                (urlConnection.getResponseCode() == HttpURLConnection.HTTP_CREATED)) {

                                StringBuilder answer = new StringBuilder();
                                String responseLine;
                                // readLine drops line breaks, which does not affect JSON parsing
                                // of the joined text.
                                while((responseLine = httpResponseReader.readLine()) != null)
                                    answer.append(responseLine);

                                // An accepted status with an empty body counts as a failed
                                // creation, so the listener gets (false, false).
                                if (answer.length() == 0) {
                                    successListener.reportSuccessfull(false, false, isNewReport, report);
                                    return;
                                }

                                if (isJSONValid(answer.toString())) {
                                    JSONObject jsonObjectAnswer = new JSONObject(answer.toString());
                                    // The created issue's key comes from the top-level "key" field
                                    // of the reply.
                                    createdIssueID = jsonObjectAnswer.getString(ISSUE_KEY_KEY);
                                    if (createdIssueID == null || createdIssueID.isEmpty()) {
                                        successListener.reportSuccessfull(false, false, isNewReport, report);
                                        return;
                                    }

                                    // The key is written into the report so the caller can
                                    // reference the new issue from the callback.
                                    report.setIssueID(createdIssueID);

                                    // Keys are stored as a ";"-terminated list, for example ""
                                    // becomes "A-1;" and then "A-1;A-2;" after a second upload;
                                    // executeFetchIssues later splits this list to build its
                                    // query.
                                    String ownJiraIssuesPreferences = DorvavikPreferences.getString(
                                            JiraConnectionManager.class, "OwnJiraIssues", "", true);
                                    DorvavikPreferences.setString(JiraConnectionManager.class,"OwnJiraIssues",
                                            ownJiraIssuesPreferences + createdIssueID + ";", true);

                                    // Attachments are tried only if there is at least one listed
                                    // file or a zipped project that exists on disk.
                                    if ((report.getFiles() != null && !report.getFiles().isEmpty()) ||
                                            (report.getZippedProject() != null && report.getZippedProject().exists())) {
                                        // Every file is attempted even after one fails; the flag
                                        // only records whether all of them succeeded.
                                        boolean allFilesAttached = true;
                                        if (report.getFiles() != null)
                                            for (File currentFile : report.getFiles())
                                                if (!executeAttachFilesToIssue(createdIssueID, currentFile))
                                                    allFilesAttached = false;

                                        // The zipped project is sent after the listed files, as a
                                        // separate attachment request.
                                        if (report.getZippedProject() != null)
                                            if (!executeAttachFilesToIssue(createdIssueID, report.getZippedProject()))
                                                allFilesAttached = false;

                                        // The issue exists even though an attachment failed, so
                                        // the listener gets (true, false) and the thread stops
                                        // here.
                                        if (!allFilesAttached) {
                                            successListener.reportSuccessfull(true, allFilesAttached, isNewReport, report);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Reached on every path that did not return early or throw.
                    urlConnection.disconnect();
                } catch (IOException | IllegalArgumentException ex) {
                    // Any I/O or URL failure during creation reports (false, false); the stored
                    // code is refreshed if a response code can still be read.
                    SystemUtils.printStackTrace(ex, false);
                    try {
                        if (urlConnection != null)
                            httpConnectionResponseCode = urlConnection.getResponseCode();
                    } catch (IOException ex1) {
                        SystemUtils.printStackTrace(ex1, false);
                    }
                    successListener.reportSuccessfull(false, false, isNewReport, report);
                    return;
                }

                // Final callback for paths that finished without an earlier return, reported as
                // created with all files attached.
                successListener.reportSuccessfull(true, true, isNewReport, report);
            }
        };
        // The thread object is handed over as a Runnable, so its run method executes under the
        // progress dialog with the "Sending" message rather than through start().
        uploadThread.setName(CREATE_ISSUE_THREAD_NAME);
        BaseProgressUtils.showProgressDialogAndRun(uploadThread, "Sending - Please wait");
    }
    
    /**
     * Start a new thread that queries jira for updates of own created issues and
     * notify all listeners of type IUpdateListener. If there are changes, also
     * fire all update notification listeners of type IUpdateNotificationListener.
     * 
     * @param updateNotification
     * @param openIssueDetails True if detail window for selectedIssue should be
     * opened.
     * @param selectedIssue The ID of the issue that will be opened / referenced.
     */
    public void executeFetchIssues(boolean updateNotification, boolean openIssueDetails,
            String selectedIssue) {
        // Returns at once; the search, the parsing, the comment fetches and all listener calls
        // happen on this named worker thread.
        Thread updateThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<JiraIssue> ownJiraIssues = new ArrayList<>();
                HttpURLConnection urlConnection = null;
                try {
                    // POST to the search endpoint with a JSON query body; an empty endpoint leads
                    // to the catch block, and no listener is fired.
                    URL url = URI.create(jiraSearchEndpoint).toURL();
                    urlConnection = (HttpURLConnection) url.openConnection();

                    urlConnection.setRequestMethod(SERVER_REQUEST_METHOD_POST);
                    urlConnection.setRequestProperty("Authorization", getTokenAuthentication());
                    urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    urlConnection.setDoOutput(true);

                    // Read the keys of own created issues from preferences
                    String ownJiraIssuesPreferences = DorvavikPreferences.getString(
                            JiraConnectionManager.class, "OwnJiraIssues", "", true);
                    // With no stored keys no request is sent and no listener is fired, so the UI
                    // keeps its previous state.
                    if (!ownJiraIssuesPreferences.isEmpty()) {
                        // Build a JQL query matching all own issue keys
                        StringBuilder sb = new StringBuilder();
                        // StringTokenizer skips empty tokens, so the trailing ";" adds no empty
                        // key. For example, "A-1;A-2;" builds "project = PRJEXT AND (key = A-1 OR
                        // key = A-2)".
                        StringTokenizer st = new StringTokenizer(ownJiraIssuesPreferences, ";");
                        sb.append("project = PRJEXT AND (");
                        while (st.hasMoreTokens()) {
                            sb.append("key = ").append(st.nextToken());
                            if (st.hasMoreTokens())
                                sb.append(" OR ");
                        }
                        sb.append(")");

                        // The body has the form {"jql":"<query>","maxResults":100,"fields":["key",
                        // "issuetype", ...]}; the query is inserted inside quotes without
                        // escaping, so stored keys must not contain double quotes.
                        String s = "{" +
                                    "\"jql\":\"" + sb.toString() + "\"," +
                                    "\"maxResults\":" + SHOW_MAX_OWN_ISSUES + "," +
                                    "\"fields\":[" +
                                        ISSUE_COLUMNS +
                                    "]" +
                                   "}";

                        // Writing the body before getInputStream is required; the request is sent
                        // when the response stream is opened.
                        OutputStream os = urlConnection.getOutputStream();
                        byte[] input = s.getBytes("UTF-8");
                        os.write(input);
                        os.flush();

                        // The response is decoded as UTF-8 explicitly, unlike the creation path,
                        // which uses the platform charset.
                        try (BufferedReader httpResponseReader = new BufferedReader(new InputStreamReader(
                                urlConnection.getInputStream(), Charset.forName("UTF-8")))) {

                            httpConnectionResponseCode = urlConnection.getResponseCode();
                            if ((urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) ||
                                (urlConnection.getResponseCode() == HttpURLConnection.HTTP_CREATED)) {

                                // Reading single chars keeps the body exactly as received, line
                                // breaks included.
                                StringBuilder answer = new StringBuilder();
                                {
                                    // Build answer char by char
                                    int data = httpResponseReader.read();
                                    while (data != -1){
                                        answer.append((char) data);
                                        data = httpResponseReader.read();
                                    }
                                }

                                if (isJSONValid(answer.toString())) {
                                    JSONObject jsonObjectAnswer = new JSONObject(answer.toString());
                                    // The search reply lists matches under "issues"; each element
                                    // holds "key" and a "fields" object.
                                    JSONArray jsonArrayIssues = jsonObjectAnswer.getJSONArray(ISSUE_KEY_ISSUES);
                                    // Add every issue that belongs to own created ones
                                    for (int issueIndex = 0;
                                         issueIndex < jsonArrayIssues.length();
                                         issueIndex++) {

                                        // Parse issue
                                        JiraIssue jiraServerIssue = new JiraIssue();
                                        // Each field is read only if present and non-null, so
                                        // missing fields leave the JiraIssue's own defaults in
                                        // place.
                                        JSONObject jsonCurrentIssue = jsonArrayIssues.getJSONObject(issueIndex);
                                        if (jsonCurrentIssue.has(ISSUE_KEY_KEY) && !jsonCurrentIssue.isNull(ISSUE_KEY_KEY)) {
                                            jiraServerIssue.setKey(jsonCurrentIssue.getString(ISSUE_KEY_KEY));
                                        }

                                        if (jsonCurrentIssue.has(ISSUE_KEY_FIELDS) &&
                                            !jsonCurrentIssue.isNull(ISSUE_KEY_FIELDS)) {
                                            JSONObject fields = jsonCurrentIssue.getJSONObject(ISSUE_KEY_FIELDS);

                                            // CREATED
                                            if (fields.has(ISSUE_KEY_CREATED) && !fields.isNull(ISSUE_KEY_CREATED)) {
                                                String createdDate = fields.getString(ISSUE_KEY_CREATED);
                                                // Cuts the text at the sign of the UTC offset,
                                                // which drops that offset. For example
                                                // "…T10:15:30.000+0200" becomes "…T10:15:30.000".
                                                jiraServerIssue.setCreated(stripUtcOffset(createdDate));
                                            }

                                            // UPDATED
                                            if (fields.has(ISSUE_KEY_UPDATED) && !fields.isNull(ISSUE_KEY_UPDATED)) {
                                                // Same offset trimming as for the created timestamp,
                                                // so both are stored in the same form.
                                                String updatedDate = fields.getString(ISSUE_KEY_UPDATED);
                                                jiraServerIssue.setUpdated(stripUtcOffset(updatedDate));
                                            }

                                            // SUMMARY
                                            if (fields.has(ISSUE_KEY_SUMMARY) && !fields.isNull(ISSUE_KEY_SUMMARY)) {
                                                jiraServerIssue.setSummary(fields.getString(ISSUE_KEY_SUMMARY));
                                            }

                                            // DESCRIPTION
                                            if (fields.has(ISSUE_KEY_DESCRIPTION) && !fields.isNull(ISSUE_KEY_DESCRIPTION)) {
                                                // The description arrives as a document object: a
                                                // top-level "content" array of blocks, each with its
                                                // own "content" array of nodes that may carry
                                                // "text".
                                                JSONObject fieldsDescription = fields.getJSONObject(ISSUE_KEY_DESCRIPTION);
                                                StringBuilder sbDescription = new StringBuilder();

                                                JSONArray contentArray = fieldsDescription.getJSONArray("content");
                                                // Blocks are flattened to plain text. For example,
                                                // blocks [{content:[{text:"a"},{text:"b"}]}, {}]
                                                // give "ab\n\n", because every block, even one
                                                // without content, ends with a line break.
                                                for (int i = 0; i < contentArray.length(); i++) {
                                                    JSONObject block = contentArray.getJSONObject(i);

                                                    if (block.has("content")) {
                                                        JSONArray innerContent = block.getJSONArray("content");
                                                        for (int j = 0; j < innerContent.length(); j++) {
                                                            JSONObject textObj = innerContent.getJSONObject(j);
                                                            if (textObj.has("text")) {
                                                                sbDescription.append(textObj.getString("text"));
                                                            }
                                                        }
                                                    }
                                                    // Hard break
                                                    sbDescription.append("\n");
                                                }

                                                jiraServerIssue.setDescription(sbDescription.toString());
                                            }

                                            // ISSUE TYPE
                                            if (fields.has(ISSUE_KEY_TYPE) && !fields.isNull(ISSUE_KEY_TYPE)) {
                                                // Type, status and resolution are each nested
                                                // objects whose display text sits under "name".
                                                JSONObject fieldsType = fields.getJSONObject(ISSUE_KEY_TYPE);
                                                if (fieldsType.has(ISSUE_KEY_NAME) && !fieldsType.isNull(ISSUE_KEY_NAME)) {
                                                    jiraServerIssue.setType(fieldsType.getString(ISSUE_KEY_NAME));
                                                }
                                            }

                                            // STATUS
                                            if (fields.has(ISSUE_KEY_STATUS) && !fields.isNull(ISSUE_KEY_STATUS)) {
                                                JSONObject fieldsStatus = fields.getJSONObject(ISSUE_KEY_STATUS);
                                                if (fieldsStatus.has(ISSUE_KEY_NAME) && !fieldsStatus.isNull(ISSUE_KEY_NAME)) {
                                                    jiraServerIssue.setStatus(fieldsStatus.getString(ISSUE_KEY_NAME));
                                                }
                                            }

                                            // RESOLUTION
                                            if (fields.has(ISSUE_KEY_RESOLUTION) && !fields.isNull(ISSUE_KEY_RESOLUTION)) {
                                                JSONObject fieldsResolution = fields.getJSONObject(ISSUE_KEY_RESOLUTION);
                                                if (fieldsResolution.has(ISSUE_KEY_NAME) && !fieldsResolution.isNull(ISSUE_KEY_NAME)) {
                                                    jiraServerIssue.setResolution(fieldsResolution.getString(ISSUE_KEY_NAME));
                                                }
                                            }

                                            // FIX VERSIONS
                                            if (fields.has(ISSUE_KEY_FIXVERSIONS) && !fields.isNull(ISSUE_KEY_FIXVERSIONS)) {
                                                // Names are joined with ", ", so entries named X and
                                                // Y give "X, Y"; entries without a name are skipped,
                                                // and an empty array yields "".
                                                JSONArray fieldsFixVersions = fields.getJSONArray(ISSUE_KEY_FIXVERSIONS);
                                                StringBuilder sbFixVersions = new StringBuilder();
                                                for (int fixVerionsIndex = 0;
                                                     fixVerionsIndex < fieldsFixVersions.length();
                                                     fixVerionsIndex++) {
                                                    JSONObject jsonCurrentFixVersion = fieldsFixVersions.getJSONObject(fixVerionsIndex);
                                                    // The first named entry is added bare, and later
                                                    // ones are preceded by ", ", which avoids a leading
                                                    // separator.
                                                    if (jsonCurrentFixVersion.has(ISSUE_KEY_NAME) && !jsonCurrentFixVersion.isNull(ISSUE_KEY_NAME))
                                                        if (sbFixVersions.isEmpty())
                                                            sbFixVersions.append(jsonCurrentFixVersion.getString(ISSUE_KEY_NAME));
                                                        else
                                                            sbFixVersions.append(", ").append(jsonCurrentFixVersion.getString(ISSUE_KEY_NAME));
                                                }
                                                jiraServerIssue.setFixVersions(sbFixVersions.toString());
                                            }
                                        }

                                        // Now that we have all basic information fetch the issue comments as well
                                        if (!jiraServerIssue.getKey().isEmpty()) {
                                            // One extra synchronous GET per issue on this thread,
                                            // so a fetch of n issues makes n + 1 requests in
                                            // total.
                                            jiraServerIssue.setComments(executeFetchIssueComments(jiraServerIssue.getKey()));
                                        }

                                        // Check if data has changed
                                        JiraIssue jiraLocalIssue = new JiraIssue(jiraServerIssue.getKey());
                                        // The local copy is loaded from preferences by key, and
                                        // each field is compared against what the server returned.
                                        jiraLocalIssue.loadPreferences();
                                        jiraServerIssue.setFixVersionsUpdated(!jiraLocalIssue.getFixVersion().equals(jiraServerIssue.getFixVersion()));
                                        jiraServerIssue.setTypeUpdated(!jiraLocalIssue.getType().equals(jiraServerIssue.getType()));
                                        jiraServerIssue.setSummaryUpdated(!jiraLocalIssue.getSummary().equals(jiraServerIssue.getSummary()));
                                        jiraServerIssue.setStatusUpdated(!jiraLocalIssue.getStatus().equals(jiraServerIssue.getStatus()));
                                        jiraServerIssue.setResolutionUpdated(!jiraLocalIssue.getResolution().equals(jiraServerIssue.getResolution()));
                                        // Description and comments are compared through their
                                        // length values only, while the other fields are compared
                                        // as strings.
                                        jiraServerIssue.setDescriptionUpdated(jiraLocalIssue.getDescriptionLength() != jiraServerIssue.getDescriptionLength());
                                        jiraServerIssue.setCommentsUpdated(jiraLocalIssue.getCommentLength() != jiraServerIssue.getCommentLength());

                                        // If data have changed, save data and update Jira Issue Manager
                                        if (jiraServerIssue.isFixVersionsUpdated() ||
                                            jiraServerIssue.isTypeUpdated() ||
                                            jiraServerIssue.isSummaryUpdated() ||
                                            jiraServerIssue.isStatusUpdated() ||
                                            jiraServerIssue.isResolutionUpdated() ||
                                            jiraServerIssue.isDescriptionUpdated() ||
                                            jiraServerIssue.isCommentsUpdated()) {
                                            // Save changed data
                                            jiraServerIssue.savePreferences();

                                            // Update Jira Issue Manager
                                            if (updateNotification)
                                                fireUpdateNotificationListeners(jiraServerIssue);
                                        }

                                        // Every fetched issue is collected, changed or not, so
                                        // update listeners receive the full current list.
                                        ownJiraIssues.add(jiraServerIssue);
                                    }
                                }
                            }
                        }
                        // The listeners are fired after disconnecting, with the collected list,
                        // which is empty when the reply was not accepted or not a JSON object.
                        urlConnection.disconnect();

                        // Finally update Jira Issue Manager
                        fireUpdateListeners(ownJiraIssues, openIssueDetails,
                                selectedIssue);
                    }
                } catch (IOException | IllegalArgumentException ex) {
                    // On failure no update listener is fired at all, so callers see no empty list
                    // after a network error.
                    SystemUtils.printStackTrace(ex, false);
                    try {
                        if (urlConnection != null)
                            httpConnectionResponseCode = urlConnection.getResponseCode();
                    } catch (IOException ex1) {
                        SystemUtils.printStackTrace(ex1, false);
                    }
                }
            }
        }, FETCH_ISSUES_THREAD_NAME);
        // started here, unlike the upload thread, which runs under the progress dialog.
        updateThread.start();
    }
    
    /**
     * Fetches the list of comments for an existing Jira issue.
     * 
     * @param issueKey Unique identifier (key) and not the shown ID of the Jira issue.
     * 
     * @return List(JiraIssueComment)
     */
    public ArrayList<JiraIssueComment> executeFetchIssueComments(String issueKey) {
        // Runs synchronously on the caller's thread and always returns a list, which is empty for
        // a null or empty key, for failures and for issues without comments.
        ArrayList<JiraIssueComment> jiraIssueComments = new ArrayList<JiraIssueComment>();
        
        if (issueKey == null || issueKey.isEmpty()) return jiraIssueComments;
        
        HttpURLConnection urlConnection = null;
        try {
            // The comment URL is the issue endpoint followed by the key and "/comment"; an empty
            // endpoint makes URI.create throw, and that is caught below.
            URL url = URI.create(jiraIssueEndpoint + issueKey + "/comment").toURL();
            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setRequestMethod(SERVER_REQUEST_METHOD_GET);
            urlConnection.setRequestProperty("Authorization", getTokenAuthentication());
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            urlConnection.setDoOutput(true);

            // The request is made only while the own-issues preference is non-empty; otherwise the
            // connection is never opened and an empty list is returned.
            String ownJiraIssuesPreferences = DorvavikPreferences.getString(
                    JiraConnectionManager.class, "OwnJiraIssues", "", true);
            if (!ownJiraIssuesPreferences.isEmpty()) {
                try (BufferedReader httpResponseReader = new BufferedReader(new InputStreamReader(
                        urlConnection.getInputStream(), Charset.forName("UTF-8")))) {

                    httpConnectionResponseCode = urlConnection.getResponseCode();
                    if ((urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) ||
                        (urlConnection.getResponseCode() == HttpURLConnection.HTTP_CREATED)) {

                        StringBuilder answer = new StringBuilder();
                        {
                            // Build answer char by char
                            int data = httpResponseReader.read();
                            while (data != -1){
                                answer.append((char) data);
                                data = httpResponseReader.read();
                            }
                        }

                        if (isJSONValid(answer.toString())) {
                            JSONObject jsonObjectAnswer = new JSONObject(answer.toString());
                            // The reply holds the issue's comments under "comments", one object
                            // per comment.
                            JSONArray jsonArrayComments = jsonObjectAnswer.getJSONArray(ISSUE_KEY_COMMENTS);
                            // Add every comment of the issue
                            for (int commentIndex = 0;
                                 commentIndex < jsonArrayComments.length();
                                 commentIndex++) {

                                // Parse comment
                                JiraIssueComment currentComment = new JiraIssueComment();
                                JSONObject jsonCurrentComment =
                                        jsonArrayComments.getJSONObject(commentIndex);

                                // Comment timestamps are stored as received, without the offset
                                // trimming applied to issue timestamps.
                                if (jsonCurrentComment.has(ISSUE_KEY_CREATED) &&
                                    !jsonCurrentComment.isNull(ISSUE_KEY_CREATED)) {
                                    currentComment.setCreated(
                                            jsonCurrentComment.getString(ISSUE_KEY_CREATED));
                                }

                                if (jsonCurrentComment.has(ISSUE_KEY_UPDATED) &&
                                    !jsonCurrentComment.isNull(ISSUE_KEY_UPDATED)) {
                                    currentComment.setUpdated(
                                            jsonCurrentComment.getString(ISSUE_KEY_UPDATED));
                                }

                                if (jsonCurrentComment.has(ISSUE_KEY_BODY) &&
                                    !jsonCurrentComment.isNull(ISSUE_KEY_BODY)) {
                                    // The comment body uses the same block structure as issue
                                    // descriptions and is flattened the same way, with one line
                                    // break after each block.
                                    JSONObject fieldBody = jsonCurrentComment.getJSONObject(ISSUE_KEY_BODY);
                                    StringBuilder sbBody = new StringBuilder();
                                    
                                    JSONArray contentArray = fieldBody.getJSONArray("content");
                                    for (int i = 0; i < contentArray.length(); i++) {
                                        JSONObject block = contentArray.getJSONObject(i);

                                        if (block.has("content")) {
                                            JSONArray innerContent = block.getJSONArray("content");
                                            for (int j = 0; j < innerContent.length(); j++) {
                                                JSONObject textObj = innerContent.getJSONObject(j);
                                                if (textObj.has("text")) {
                                                    sbBody.append(textObj.getString("text"));
                                                }
                                            }
                                        }
                                        // Hard break
                                        sbBody.append("\n");
                                    }
                                    
                                    currentComment.setBody(sbBody.toString());
                                }

                                if (jsonCurrentComment.has(ISSUE_KEY_AUTHOR) &&
                                    !jsonCurrentComment.isNull(ISSUE_KEY_AUTHOR)) {
                                    JSONObject author =
                                            jsonCurrentComment.getJSONObject(ISSUE_KEY_AUTHOR);
                                    // The author's display text is read from the "name" field of
                                    // the nested author object; comments without it keep the
                                    // default author.
                                    if (author.has(ISSUE_KEY_NAME) &&
                                        !author.isNull(ISSUE_KEY_NAME)) {
                                        currentComment.setAuthor(author.getString(ISSUE_KEY_NAME));
                                    }
                                }
                                
                                // Comments are added in the order of the reply's array.
                                jiraIssueComments.add(currentComment);
                            }
                        }
                    }
                }
                // Reached only on the branch where the preference was non-empty and no exception
                // occurred.
                urlConnection.disconnect();
            }
        } catch (IOException | IllegalArgumentException ex) {
            SystemUtils.printStackTrace(ex, false);
            try {
                if (urlConnection != null)
                    httpConnectionResponseCode = urlConnection.getResponseCode();
            } catch (IOException ex1) {
                SystemUtils.printStackTrace(ex1, false);
            }
        }
        
        return jiraIssueComments;
    }
    
    /**
     * Adds a comment to an existing Jira issue.
     * 
     * @param issueKey Unique identifier (key) and not the shown ID of the Jira issue.
     * @param message The comment.
     * 
     * @return boolean Successfully added the comment or not.
     */
    public boolean executeAddComment(String issueKey, String message) {
        // Runs synchronously; a null or empty key returns false without any request.
        if (issueKey == null || issueKey.isEmpty()) return false;
        
        boolean successfull = false;
        HttpURLConnection urlConnection = null;
        try {
            URL url = URI.create(jiraIssueEndpoint + issueKey + "/comment").toURL();
            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setRequestMethod(SERVER_REQUEST_METHOD_POST);
            urlConnection.setRequestProperty("Authorization", getTokenAuthentication());
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            urlConnection.setDoOutput(true);

            OutputStream os = urlConnection.getOutputStream();
            // The message is passed through cleanString before it is wrapped as a body property,
            // and the result is enclosed in braces to form the JSON object.
            String cleanMessage = BasicJSONStringBuilder.cleanString(message);
            byte[] input =
                    ("{" +
                        BasicJSONStringBuilder.createBodyProperty(cleanMessage) +
                    "}").getBytes("UTF-8");
            os.write(input);
            os.flush();

            // Opening the response stream sends the request; error statuses throw here and lead to
            // a false result.
            BufferedReader httpResponseReader = new BufferedReader(new InputStreamReader(
                    urlConnection.getInputStream(), Charset.forName("UTF-8")));

            httpConnectionResponseCode = urlConnection.getResponseCode();
            // Only 200 or 201 count as a successful comment.
            if ((urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) ||
                (urlConnection.getResponseCode() == HttpURLConnection.HTTP_CREATED)) {

                StringBuilder answer = new StringBuilder();
                // The reply is drained before closing; the loop runs only while ready() reports
                // buffered data, and its text is not used further.
                while(httpResponseReader.ready()) {
                    // Build answer char by char
                    int data = httpResponseReader.read();
                    while (data != -1){
                        answer.append((char) data);
                        data = httpResponseReader.read();
                    }
                }

                httpResponseReader.close();
                urlConnection.disconnect();
                // Set only after an accepted status, so any thrown exception leaves the result
                // false.
                successfull = true;
            }
        } catch (IOException | IllegalArgumentException ex) {
            SystemUtils.printStackTrace(ex, false);
            try {
                if (urlConnection != null)
                    httpConnectionResponseCode = urlConnection.getResponseCode();
            } catch (IOException ex1) {
                SystemUtils.printStackTrace(ex1, false);
            }
        }
        return successfull;
    }
    
    /**
     * Attach the given file to the Jira issue whose ID is issueKey.
     * 
     * @param issueKey The ID of the Jira issue.
     * @param file The file object that should be attached.
     * 
     * @return boolean Successfully attached the file or not.
     */
    public boolean executeAttachFilesToIssue(String issueKey, File file) {
        //Connection properties
        URL serverUrl;
        // Sends one file per call as a multipart/form-data POST to the issue's "/attachments" URL,
        // and reports whether the exchange finished without an exception.
        HttpURLConnection urlConnection;
        String boundaryString;
        boolean successfull = false;
        
        OutputStream outputStreamToRequestBody = null;
        try {
            serverUrl = URI.create(jiraIssueEndpoint + issueKey + "/attachments").toURL();
            urlConnection = (HttpURLConnection) serverUrl.openConnection();
            //Indicate that we want to write to the HTTP request body
            boundaryString = "--boundary";
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.addRequestProperty("Authorization", getTokenAuthentication());
            // Jira's attachment endpoint refuses multipart uploads without this header set to
            // "no-check".
            urlConnection.addRequestProperty("X-Atlassian-Token", "no-check");
            urlConnection.addRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundaryString);
            outputStreamToRequestBody = urlConnection.getOutputStream();
            
            //Send file to server
            String fileDescription = "-------------------------------" + "boundary\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\""
                    + file.getName() + "\"\r\n" + "Content-Type: multipart/form-data;\r\n\r\n";
            outputStreamToRequestBody.write(fileDescription.getBytes());
            try (FileInputStream fis = new FileInputStream(file)) {
                // The file is copied in 4096-byte chunks, so large files are streamed and not
                // loaded into memory at once.
                byte[] buffer = new byte[4096];
                int bytesRead = 0;
                while ((bytesRead = fis.read(buffer)) != -1)
                    outputStreamToRequestBody.write(buffer, 0, bytesRead);
            }
            // Closing delimiter after the file bytes, followed by a flush so everything is written
            // before the response is read.
            outputStreamToRequestBody.write("\r\n----boundary--\r\n".getBytes());
            outputStreamToRequestBody.flush();
            // getContent sends the request and reads the reply; an error status surfaces as an
            // IOException, which leaves the result false.
            urlConnection.getContent();
            successfull = true;
        } catch (IOException | IllegalArgumentException ex) {
            SystemUtils.printStackTrace(ex, false);
        }
        finally {
            // The request stream is closed on every path, including failures; a close error is
            // only printed.
            if (outputStreamToRequestBody != null)
                try {
                    outputStreamToRequestBody.close();
                } catch (IOException ex) {
                    SystemUtils.printStackTrace(ex, false);
                }
        }
        
        return successfull;
    }
    
    //-------- Helpers --------
    /**
     * Obtain the currently used token in Base64 format. The Jira account is the
     * usual restapi account and token can be legacy, default or demo.
     * 
     * @return String The token in Base64 format ready to be attached to the header
     * of a HTTP connection.
     */
    private String getTokenAuthentication() {
        // Token choice mirrors getTokenLabel: unlicensed selects the demo token, licensed with an
        // empty license label selects the legacy token, and any other licensed case selects the
        // default token.
        String token;
        String tokenAuthentication = "";
        
        if (LicenseHandlerImpl.getDefault().isLicensed()) {
            if (LicenseHandlerImpl.getDefault().getTokenLabel().isEmpty())
                token = LEGACY_TOKEN_AUTHENTICATION;
            else {
                token = DEFAULT_TOKEN_AUTHENTICATION;
            }
        }
        else
            token = DEMO_TOKEN_AUTHENTICATION;
        
        if (token != null && !token.isEmpty()) {
            // The decrypted token is joined to the account as "account:token", Base64-encoded and
            // prefixed with "Basic ", which is the standard HTTP Basic scheme.
            String userTokenPair =  REST_API_USER + ":" + AESAlgo.decrypt(token);
            String userTokenPairBase64 = Base64.getEncoder().encodeToString(userTokenPair.getBytes());
            tokenAuthentication = AUTHENTICATION_PREFIX + userTokenPairBase64;
        }
        
        return tokenAuthentication;
    }
    
    /**
     * Removes a trailing UTC offset such as "+0200" or "-0500" from a timestamp.
     * 
     * @param date The timestamp.
     * @return String The timestamp without its offset.
     */
    private static String stripUtcOffset(String date) {
        // The last '+' or '-' counts as an offset only if it comes after the 'T'.
        // "…T10:15:30.000-0500" becomes "…T10:15:30.000", while a value without an offset has its
        // last '-' before the 'T' and is returned unchanged.
        int offsetIndex = Math.max(date.lastIndexOf('+'), date.lastIndexOf('-'));
        return offsetIndex > date.indexOf('T') ? date.substring(0, offsetIndex) : date;
    }
    
    /**
     * Reads the json file which holds the base urls and endpoints, returned in
     * json format and write the data into strings for later use. The system property
     * "dorvavik.jira.instanceData" replaces the URL (e.g. the Jira stand-in in stubs/jira).
     */
    private void readJiraInstanceData() {
        // Expects {"jira_base_url":..., "api_version":n, "endpoints":[{"issue":..., "search":...,
        // "myself":...}]}, and any missing key throws JSONException.
        try {
            // The system property, when set, replaces the built-in description URL, for example to
            // point the module at another server.
            URI uri = URI.create(System.getProperty("dorvavik.jira.instanceData", SERVER_JIRA_INSTANCE_DATA_URL));
            HttpURLConnection conn = (HttpURLConnection) uri.toURL().openConnection();
            conn.setRequestMethod(SERVER_REQUEST_METHOD_GET);
            conn.setRequestProperty("Accept", "application/json");

            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder response = new StringBuilder();
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();

            JSONObject json = new JSONObject(response.toString());
            String baseUrl = json.getString("jira_base_url");
            int apiVersion = json.getInt("api_version");
            JSONArray endpointsArray = json.getJSONArray("endpoints");
            // Only the first element of the endpoints array is used; any further entries are
            // ignored.
            JSONObject endpoints = endpointsArray.getJSONObject(0);
            String issueEndpoint = endpoints.getString("issue");
            String searchEndpoint = endpoints.getString("search");
            String myselfEndpoint = endpoints.getString("myself");

            // Finally put everything together
            jiraIssueEndpoint = baseUrl + apiVersion + issueEndpoint;
            // Each URL is plain concatenation with no separators added. For example, base "B/",
            // version 3 and endpoint "/search" give "B/3/search", so the parts must already carry
            // their slashes.
            jiraSearchEndpoint = baseUrl + apiVersion + searchEndpoint;
            jiraMyselfEndpoint = baseUrl + apiVersion + myselfEndpoint;
        } catch (IOException | JSONException ex) {
            // On failure the stack trace is printed and the three endpoints keep their empty
            // defaults, so every later request fails with an IllegalArgumentException that the
            // request methods catch.
            SystemUtils.printStackTrace(ex, true);
        }
    }
}
