/*
 * Connects this application to an issue tracker's REST API over HttpURLConnection. It creates
 * issues from report objects, attaches files to them, searches for the issues this installation
 * created, fetches and posts comments, and checks the connection. A single shared instance holds
 * two listener lists, the last HTTP response code and the key of the most recently created issue;
 * issue creation and the issue search run on their own threads and return results through
 * listeners. Every request carries a Basic Authorization header that getTokenAuthentication builds
 * from the license state. Keys of created issues are appended to the "OwnJiraIssues" preference,
 * and both the search and the comment fetch read that list back, so nothing is fetched until at
 * least one issue has been created here.
 */
package org.dorvavik.reporting.jira;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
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
 * Stateful singleton: the response code and created issue key fields are written by whichever
 * request runs, including the background threads started by executeCreateIssue and
 * executeFetchIssues.
 */
public class JiraConnectionManager implements IJiraConnectorInterface {

    /**
     * Joined in getTokenAuthentication with the Base64 of user and token, giving a header such as
     * "Basic YTpi" for the pair "a:b".
     */
    private static final String AUTHENTICATION_PREFIX = "Basic ";
    private static final String REST_API_USER = "restapiuser@issues.example";

    /**
     * Each label constant below pairs with an encrypted token constant; getTokenLabel reports the
     * label and getTokenAuthentication picks the token using the same license checks.
     */
    private static final String DEFAULT_TOKEN_LABEL = "DEFAULT_TOKEN";
    /**
     * Stored encrypted and passed through AESAlgo.decrypt only when a header is built.
     */
    private static final String DEFAULT_TOKEN_AUTHENTICATION = "0Vhxwam2C8Vx10PdPfvOBqYFIdo/WZSY5syxhNNrraDlatcVWtx8+wdBtQPenXzQdGOVn1nFjjliPnopmPWlFpFmH5FAd3Gt6GQhPoB3KkhlhEhC1yo7NhQCZWtbodrXMgTPSc6IJfVzCohCXq1qYXs1KEM2qZ9EA9xV7ghGsNkr3zCo/I2kWNXikGbskJL286VR3NThJe0isJiyDTYcWURFEId9eA8N2EGDNaBpKIIXt7fP5+i+jIfZGByRPJD9eSpQR48Tz9zFOcdjsMAyye==";

    private static final String LEGACY_TOKEN_LABEL = "LEGACY_TOKEN";
    private static final String LEGACY_TOKEN_AUTHENTICATION = "HPWmaj6gy0juh/yNdjoSo47NbedytctD+yTSvwIOaCqv4ynpsZbA/64VpeZu27LyhLFyCIFHyjF0iD3mpfXBaUnItClxHpXXh7RMnBHcX0u9AMNkvU/MjtuKRKnividQ1JeGc2uZp1H6yWbcCP8i0alcpv2KImn9V6GmeCdEdlASPmILM2s5FEC9qtlLzqn0CwRD4GaCCTD/emj29GZfvFjn6HclLrpClDvJ+u2yLpozy+I6vCobI0fUuE6mR+ySrWwSS25Ve5gXDirukDOtzm==";

    private static final String DEMO_TOKEN_LABEL = "DEMO_TOKEN";
    private static final String DEMO_TOKEN_AUTHENTICATION = "moftLspP+GWDtylu8uGVCnVeqAschWMeS2+JgnglBiqttA/07kiCBGUDdq6TpXUVCZ2VupmcRRi2agm9ONgvlP2CWV8Xp9w8Rm6eUip3hSK1FuM7DhGhye9bHMHl7EvnmSKGONBl+iqPqhx4VEt7m1H4+afhmskjhUKhTnVSfuoO/r5CtiA5MN6DjhHIvpxHQplFDVPhSQwDMAckIu4oOpzeNEpNtxNqObLRGF+Wawf6qoiBJ9+LViXDo44sdq6jgElMI95Oj7wSBwlajGHhtl==";

    /**
     * Every endpoint is appended to this base: /myself, /issue/, /search/, /issue/{key}/comment
     * and /issue/{key}/attachments.
     */
    private static final String SERVER_BASE_URL = "https://issues.example/rest/api/latest";

    private static final String SERVER_REQUEST_METHOD_GET = "GET";
    private static final String SERVER_REQUEST_METHOD_POST = "POST";

    /**
     * JSON field names read from issue and comment responses; ISSUE_KEY_COMMENTS names the array
     * in the comment response.
     */
    public static final String ISSUE_KEY_COMMENTS = "comments";
    public static final String ISSUE_KEY_TYPE = "issuetype";
    public static final String ISSUE_KEY_CREATED = "created";
    public static final String ISSUE_KEY_UPDATED = "updated";
    public static final String ISSUE_KEY_STATUS = "status";
    public static final String ISSUE_KEY_SUMMARY = "summary";
    public static final String ISSUE_KEY_DESCRIPTION = "description";
    public static final String ISSUE_KEY_RESOLUTION = "resolution";
    public static final String ISSUE_KEY_FIXVERSIONS = "fixVersions";
    /**
     * Sent as maxResults in the search body, so at most 100 of the stored issue keys come back
     * from one search.
     */
    private static final int SHOW_MAX_OWN_ISSUES = 100;

    /**
     * Already quoted and comma separated so it can be dropped between the brackets of the "fields"
     * array in the search JSON.
     */
    private static final String ISSUE_COLUMNS = "\"key\", \"issuetype\", \"summary\", \"description\", \"status\", \"resolution\", \"created\", \"updated\", \"fixVersions\"";
    private static final String ISSUE_KEY_ISSUES = "issues";
    private static final String ISSUE_KEY_FIELDS = "fields";
    private static final String ISSUE_KEY_NAME = "name";
    private static final String ISSUE_KEY_KEY = "key";
    private static final String ISSUE_KEY_AUTHOR = "author";
    private static final String ISSUE_KEY_BODY = "body";

    private static final String CREATE_ISSUE_THREAD_NAME = "Jira Create Issue Thread";
    private static final String FETCH_ISSUES_THREAD_NAME = "Jira Fetch Issues Thread";

    /**
     * Created eagerly when the class loads; the constructor is private, so this is the only
     * instance.
     */
    private static final JiraConnectionManager INSTANCE = new JiraConnectionManager();
    public static JiraConnectionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Milliseconds passed to Thread.sleep before a delayed upload, which gives ten seconds in
     * which the upload can be cancelled.
     */
    private final long UPLOAD_DELAY = 10000;

    /**
     * Plain lists: listeners are called in the order they were added, a listener added twice is
     * called twice, and remove drops only the first match.
     */
    private final ArrayList<IUpdateListener> updateListeners;
    private final ArrayList<IUpdateNotificationListener> updateNotificationListeners;
    /**
     * Starts at -1 and is overwritten by whichever request last obtained a status, so a caller
     * reading it right after a background request may see the code of a different call.
     */
    private int httpConnectionResponseCode;
    /**
     * Cleared at the start of every upload, then set from the "key" field of the creation
     * response.
     */
    private String createdIssueID;

    private JiraConnectionManager() {
        this.updateListeners = new ArrayList<>();
        this.updateNotificationListeners = new ArrayList<>();
        this.httpConnectionResponseCode = -1;
        this.createdIssueID = "";
    }

    /**
     * Licensed with an empty label from the license handler yields LEGACY_TOKEN_LABEL, licensed
     * with a label yields that label, and unlicensed yields DEMO_TOKEN_LABEL.
     */
    @Override
    public String getTokenLabel() {
        String tokenLabel;
        if (LicenseHandlerImpl.getDefault().isLicensed()) {
            if (LicenseHandlerImpl.getDefault().getTokenLabel().isEmpty()) {
                tokenLabel = LEGACY_TOKEN_LABEL;
            } else {
                tokenLabel = LicenseHandlerImpl.getDefault().getTokenLabel();
                if (tokenLabel.isEmpty()) {
                    tokenLabel = DEFAULT_TOKEN_LABEL;
                }
            }
        } else {
            tokenLabel = DEMO_TOKEN_LABEL;
        }
        return tokenLabel;
    }

    /**
     * Holds the status of the most recent request from any method here, or -1 if none has produced
     * one.
     */
    public int getHttpConnectionResponseCode() {
        return httpConnectionResponseCode;
    }

    @Override
    public void addUpdateListener(IUpdateListener listener) {
        updateListeners.add(listener);
    }

    /**
     * Removes from updateListeners, the list that fireUpdateListeners walks; the overload taking
     * IUpdateNotificationListener edits the other list.
     */
    @Override
    public void removeUpdateNotificationListener(IUpdateListener listener) {
        updateListeners.remove(listener);
    }

    /**
     * Runs on the calling thread, which after a search is the fetch thread, so listeners that
     * touch UI must hand work over themselves.
     */
    public void fireUpdateListeners(ArrayList<JiraIssue> issues, boolean openIssueDetails, String selectedIssue) {
        for (IUpdateListener currentListener : updateListeners) {
            currentListener.update(issues, openIssueDetails, selectedIssue);
        }
    }

    @Override
    public void addUpdateNotificationListener(IUpdateNotificationListener listener) {
        updateNotificationListeners.add(listener);
    }

    @Override
    public void removeUpdateNotificationListener(IUpdateNotificationListener listener) {
        updateNotificationListeners.remove(listener);
    }

    /**
     * Called once for each issue whose server timestamp differs from its stored copy, and only
     * when the search asks for notifications.
     */
    public void fireUpdateNotificationListeners(JiraIssue jiraIssue) {
        for (IUpdateNotificationListener currentListener : updateNotificationListeners) {
            currentListener.updateNotification(jiraIssue);
        }
    }

    /**
     * Sends GET /myself with the current authorization and reports true to the listener only for
     * status 200; the listener may be null, in which case only the response code field is updated.
     */
    @Override
    public void testConnection(IConnectionSuccessListener connectionSuccessListener) {
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(SERVER_BASE_URL + "/myself").openConnection();
            urlConnection.setRequestMethod(SERVER_REQUEST_METHOD_GET);
            urlConnection.setRequestProperty("Authorization", getTokenAuthentication());
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // The 5000 ms limit applies to reading the reply; the connect phase keeps the default
            // timeout.
            urlConnection.setReadTimeout(5000);

            urlConnection.connect();
            this.httpConnectionResponseCode = urlConnection.getResponseCode();
            if (connectionSuccessListener != null) {
                boolean connectionSuccessful = urlConnection.getResponseCode() == 200;
                connectionSuccessListener.connectionSuccessfull(connectionSuccessful);
            }
        } catch (IOException ex) {
            // getResponseCode can itself throw when no response arrived, in which case the stored
            // code keeps its earlier value.
            try {
                if (urlConnection != null) {
                    this.httpConnectionResponseCode = urlConnection.getResponseCode();
                }
            } catch (IOException ex2) {
                SystemUtils.printStackTrace(ex2, false);
            }
            if (connectionSuccessListener != null) {
                connectionSuccessListener.connectionSuccessfull(false);
            }
        }
    }
    

    /**
     * Each of the four report methods serializes its report with IssueStringBuilder and hands the
     * JSON to executeCreateIssue.
     */
    @Override
    public void reportIssue(IssueReport report, boolean isNewReport, IReportSuccessListener successListener) {
        String json = IssueStringBuilder.createIssueReport(report);
        executeCreateIssue(json, successListener, report, isNewReport, false);
    }

    @Override
    public void requestFeature(FeatureRequest request, boolean isNewReport, IReportSuccessListener successListener) {
        String json = IssueStringBuilder.createFeatureRequest(request);
        executeCreateIssue(json, successListener, request, isNewReport, false);
    }

    @Override
    public void sendFeedback(Feedback feedback, boolean isNewReport, IReportSuccessListener successListener) {
        String json = IssueStringBuilder.createFeedback(feedback);
        executeCreateIssue(json, successListener, feedback, isNewReport, false);
    }

    @Override
    public void reportBug(CrashReport report, boolean isNewReport, IReportSuccessListener successListener) {
        String json = IssueStringBuilder.createBug(report);
        // Only crash reports pass delayUpload true, so only they wait before upload and can be
        // cancelled during the wait.
        executeCreateIssue(json, successListener, report, isNewReport, true);
    }

    /**
     * Posts the JSON to /issue/, stores the returned key on the report and in preferences, then
     * uploads the report files and zipped project as attachments. Results go to successListener as
     * (created, all attached): (false, false) on any failure, (true, false) when the issue exists
     * but an attachment failed, and (true, true) otherwise. The work runs inside a progress
     * dialog; if the listener or report is null nothing is sent and no result is reported.
     */
    public void executeCreateIssue(String json, IReportSuccessListener successListener, ReportObject report, boolean isNewReport, boolean delayUpload) {
        //if this is set to false we will not continue our upload
        AtomicBoolean continueUpload = new AtomicBoolean(true);

        //create a progress handle that will allow the user to abort the upload. If we should delay the upload
        //everything stops at the beginning
        ProgressHandle progressHandle = ProgressHandle.createHandle("Uploading crash report", () -> {
            continueUpload.set(false);
            return true;
        });
        // Without a delay the handle is never started, and the thread also never calls finish on
        // it.
        if (delayUpload) {
            //the delay can be interrupted
            progressHandle.start();
        }

        Thread uploadThread = new Thread() {
            @Override
            public void run() {
                // Returns before any request and without calling the listener, so callers get no
                // result when either argument is null.
                if (successListener == null || report == null) {
                    return;
                }

                // Cleared before each upload so a key from an earlier report cannot be attached to
                // this one.
                JiraConnectionManager.this.createdIssueID = "";

                if (delayUpload) {
                    try {
                        //wait a while before starting the upload
                        Thread.sleep(UPLOAD_DELAY);
                    } catch (InterruptedException ex) {
                        // An interrupted sleep still continues to finish the handle and check the
                        // cancel flag.
                        SystemUtils.printStackTrace(ex, true);
                    }

                    // Finished before the cancel check so the progress indicator ends whether or
                    // not the upload goes ahead.
                    progressHandle.finish();

                    //user has pressed the stop button in the upload dialog
                    if (!continueUpload.get()) {
                        return;
                    }
                }

                HttpURLConnection urlConnection = null;
                try {
                    // POST to /issue/ creates a new issue from the JSON body.
                    urlConnection = (HttpURLConnection) new URL(SERVER_BASE_URL + "/issue/").openConnection();
                    urlConnection.setRequestMethod(SERVER_REQUEST_METHOD_POST);
                    urlConnection.setRequestProperty("Authorization", getTokenAuthentication());
                    urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    urlConnection.setDoOutput(true);

                    //send the json to the server
                    OutputStream os = urlConnection.getOutputStream();
                    // Encoded as UTF-8 to match the charset declared in the Content-Type header.
                    byte[] input = json.getBytes("UTF-8");
                    os.write(input, 0, input.length);
                    os.flush();

                    // For an HTTP error status getInputStream throws IOException, so server
                    // rejections land in the catch block below and report (false, false).
                    BufferedReader httpResponseReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    JiraConnectionManager.this.httpConnectionResponseCode = urlConnection.getResponseCode();
                    // Only 200 and 201 are parsed; any other status that does not throw skips this
                    // block and ends with the (true, true) call at the end of run.
                    if (urlConnection.getResponseCode() == 200 || urlConnection.getResponseCode() == 201) {
                        StringBuilder answer = new StringBuilder();
                        for (String line = httpResponseReader.readLine(); line != null; line = httpResponseReader.readLine()) {
                            answer.append(line);
                        }
                        // A success status with an empty body counts as failure, because no issue
                        // key can be read.
                        if (answer.length() == 0) {
                            successListener.reportSuccessfull(false, false, isNewReport, report);
                            return;
                        }

                        //Parse the issue creation response for the assigned IssueID and store the value
                        JSONObject jsonObjectAnswer;
                        // A malformed reply or missing "key" leaves createdIssueID empty, which
                        // the next check reports as failure.
                        try {
                            jsonObjectAnswer = new JSONObject(answer.toString());
                            JiraConnectionManager.this.createdIssueID = jsonObjectAnswer.getString(ISSUE_KEY_KEY);
                        } catch (JSONException ex) {
                            SystemUtils.printStackTrace(ex, false);
                        }

                        if (JiraConnectionManager.this.createdIssueID == null || JiraConnectionManager.this.createdIssueID.isEmpty()) {
                            successListener.reportSuccessfull(false, false, isNewReport, report);
                            return;
                        }

                        // Stored on the report so the caller's listener can read the key of the
                        // new issue.
                        report.setIssueID(JiraConnectionManager.this.createdIssueID);

                        //add the issue to our own Jira issue preferences watchlist
                        String ownJiraIssuesPreferences = DorvavikPreferences.getString(JiraConnectionManager.class, "OwnJiraIssues", "", true);
                        // Each key is appended with a trailing ';' and no duplicate check;
                        // starting from "" two uploads give "ABC-1;ABC-2;", which
                        // executeFetchIssues splits on ';'.
                        DorvavikPreferences.setString(JiraConnectionManager.class, "OwnJiraIssues", ownJiraIssuesPreferences + JiraConnectionManager.this.createdIssueID + ";", true);

                        // An attachment exists only when the file list has entries or the zipped
                        // project file exists; otherwise the issue alone counts as a full success.
                        if ((report.getFiles() == null || report.getFiles().isEmpty()) && (report.getZippedProject() == null || !report.getZippedProject().exists())){
                            //nothing else to do if the report did not have any attachments
                            httpResponseReader.close();
                            os.close();
                            urlConnection.disconnect();
                            successListener.reportSuccessfull(true, true, isNewReport, report);
                            return;
                        }

                        // Every file is tried even after one fails; any single failure turns the
                        // result into (true, false).
                        boolean allFilesAttached = true;
                        if (report.getFiles() != null) {
                            for (File currentFile : report.getFiles()) {
                                if (!executeAttachFilesToIssue(JiraConnectionManager.this.createdIssueID, currentFile)) {
                                    allFilesAttached = false;
                                }
                            }
                        }

                        // The zipped project goes up after the individual files through the same
                        // multipart upload.
                        if (report.getZippedProject() != null) {
                            if (!executeAttachFilesToIssue(JiraConnectionManager.this.createdIssueID, report.getZippedProject())) {
                                allFilesAttached = false;
                            }
                        }

                        // Returns without closing the reader, stream or connection, unlike the
                        // other success paths.
                        if (!allFilesAttached) {
                            successListener.reportSuccessfull(true, allFilesAttached, isNewReport, report);
                            return;
                        }
                    }
                    // Reached after all attachments succeeded or after a status other than 200 or
                    // 201.
                    httpResponseReader.close();
                    os.close();
                    urlConnection.disconnect();
                } catch (IOException ex) {
                    // Any IOException, including one thrown during an attachment step outside
                    // executeAttachFilesToIssue, reports (false, false) even if the issue was
                    // already created.
                    SystemUtils.printStackTrace(ex, false);
                    try {
                        if (urlConnection != null) {
                            JiraConnectionManager.this.httpConnectionResponseCode = urlConnection.getResponseCode();
                        }
                    } catch (IOException ex2) {
                        SystemUtils.printStackTrace(ex2, false);
                    }
                    successListener.reportSuccessfull(false, false, isNewReport, report);
                    return;
                }
                // Full success; a cancelled delayed upload or a null argument returned earlier and
                // never reaches this call.
                successListener.reportSuccessfull(true, true, isNewReport, report);
            }
        };
        // The thread object is passed to showProgressDialogAndRun as a Runnable, which runs its
        // run method while the progress dialog is shown; start is never called on it here.
        uploadThread.setName(CREATE_ISSUE_THREAD_NAME);
        BaseProgressUtils.showProgressDialogAndRun(uploadThread, "Sending - Please wait");
    }
    
    /**
     * Starts a background thread that searches for every stored issue key, compares each result
     * with its copy in preferences, and passes the list to fireUpdateListeners. updateNotification
     * controls whether changed issues also go to the notification listeners, and openIssueDetails
     * and selectedIssue are passed through to the update listeners unchanged. Returns at once; on
     * any IO or JSON error the exception is printed and no listener is called.
     */
    public void executeFetchIssues(boolean updateNotification, boolean openIssueDetails, String selectedIssue) {
        Thread updateThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<JiraIssue> ownJiraIssues = new ArrayList<>();
                HttpURLConnection urlConnection = null;
                try {
                    //connect to the server
                    urlConnection = (HttpURLConnection) new URL(SERVER_BASE_URL + "/search/").openConnection();
                    urlConnection.setRequestMethod(SERVER_REQUEST_METHOD_POST);
                    urlConnection.setRequestProperty("Authorization", getTokenAuthentication());
                    urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    urlConnection.setDoOutput(true);
                                
                    //fetch all Jira Issues this user owns
                    String ownJiraIssuesPreferences = DorvavikPreferences.getString(JiraConnectionManager.class, "OwnJiraIssues", "", true);
                    // With no stored keys the connection is opened but no request is sent and no
                    // listener is called.
                    if (!ownJiraIssuesPreferences.isEmpty()) {
                        // StringTokenizer skips empty tokens, so "A-1;A-2;" becomes "Project =
                        // PRJEXT AND (Key = A-1 OR Key = A-2)" with no empty key from the trailing
                        // ';'.
                        StringTokenizer st = new StringTokenizer(ownJiraIssuesPreferences, ";");
                        StringBuilder sb = new StringBuilder();
                        sb.append("Project = PRJEXT AND (");
                        while (st.hasMoreTokens()) {
                            sb.append("Key = ").append(st.nextToken());
                            if (st.hasMoreTokens()) {
                                sb.append(" OR ");
                            }
                        }
                        sb.append(")");
                        // Produces {"jql":"...","startAt":0,"maxResults":100,"fields":["key",
                        // ...]}; the JQL text is placed between quotes as is.
                        String s = "{\"jql\":\""+sb.toString()+"\",\"startAt\":0,\"maxResults\":"+SHOW_MAX_OWN_ISSUES+",\"fields\":["+ISSUE_COLUMNS+"]}";
                        
                        //send the request to the server
                        OutputStream os = urlConnection.getOutputStream();
                        byte[] input = s.getBytes("UTF-8");
                        os.write(input, 0, input.length);
                        os.flush();
                        
                        //read the answer from the server
                        BufferedReader httpResponseReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), Charset.forName("UTF-8")));
                        JiraConnectionManager.this.httpConnectionResponseCode = urlConnection.getResponseCode();
                        if (urlConnection.getResponseCode() == 200 || urlConnection.getResponseCode() == 201) {
                            //Parse the response into a JSON object
                            StringBuilder answer = new StringBuilder();
                            // The inner loop reads single characters until end of stream; the
                            // outer loop repeats only if the reader still reports data ready.
                            do {
                                int data = httpResponseReader.read();
                                while (data != -1) {
                                    answer.append((char) data);
                                    data = httpResponseReader.read();
                                }
                            } while (httpResponseReader.ready());
                            JSONObject jsonObjectAnswer = new JSONObject(answer.toString());
                            // getJSONArray throws JSONException when "issues" is missing, which
                            // the catch below handles by printing it and firing no listener.
                            JSONArray jsonArrayIssues = jsonObjectAnswer.getJSONArray(ISSUE_KEY_ISSUES);

                            //Extract all the relevant data from the JSONObject
                            for (int issueIndex = 0; issueIndex < jsonArrayIssues.length(); issueIndex++) {
                                // Built only from fields present and non-null in the reply; absent
                                // fields keep whatever JiraIssue sets by default.
                                JiraIssue jiraServerIssue = new JiraIssue();

                                //Extract the issue key
                                JSONObject jsonCurrentIssue = jsonArrayIssues.getJSONObject(issueIndex);
                                // Each optional value is read only after has and isNull checks,
                                // because getString and getJSONObject throw on missing or null
                                // values.
                                if (jsonCurrentIssue.has(ISSUE_KEY_KEY) && !jsonCurrentIssue.isNull(ISSUE_KEY_KEY)) {
                                    jiraServerIssue.setKey(jsonCurrentIssue.getString(ISSUE_KEY_KEY));
                                }

                                //Everything else is wrapped into the Fields object
                                if (jsonCurrentIssue.has(ISSUE_KEY_FIELDS) && !jsonCurrentIssue.isNull(ISSUE_KEY_FIELDS)) {
                                    JSONObject fields = jsonCurrentIssue.getJSONObject(ISSUE_KEY_FIELDS);

                                    //created date/time
                                    if (fields.has(ISSUE_KEY_CREATED) && !fields.isNull(ISSUE_KEY_CREATED)) {
                                        String createdDate = fields.getString(ISSUE_KEY_CREATED);
                                        // Drops the zone offset after the last '+' or '-', so
                                        // "…T10:15:30.000+0100" and "…T10:15:30.000-0500" both
                                        // become "…T10:15:30.000".
                                        jiraServerIssue.setCreated(createdDate.substring(0, Math.max(createdDate.lastIndexOf('+'), createdDate.lastIndexOf('-'))));
                                    }

                                    //last update date/time
                                    if (fields.has(ISSUE_KEY_UPDATED) && !fields.isNull(ISSUE_KEY_UPDATED)) {
                                        String updatedDate = fields.getString(ISSUE_KEY_UPDATED);
                                        // Same offset rule as the created timestamp.
                                        jiraServerIssue.setUpdated(updatedDate.substring(0, Math.max(updatedDate.lastIndexOf('+'), updatedDate.lastIndexOf('-'))));
                                    }

                                    //summary
                                    if (fields.has(ISSUE_KEY_SUMMARY) && !fields.isNull(ISSUE_KEY_SUMMARY)) {
                                        jiraServerIssue.setSummary(fields.getString(ISSUE_KEY_SUMMARY));
                                    }

                                    //description
                                    if (fields.has(ISSUE_KEY_DESCRIPTION) && !fields.isNull(ISSUE_KEY_DESCRIPTION)) {
                                        jiraServerIssue.setDescription(fields.getString(ISSUE_KEY_DESCRIPTION));
                                    }

                                    //issue type
                                    if (fields.has(ISSUE_KEY_TYPE) && !fields.isNull(ISSUE_KEY_TYPE)) {
                                        // Type, status and resolution are nested objects; only
                                        // their "name" field is kept.
                                        JSONObject fieldsType = fields.getJSONObject(ISSUE_KEY_TYPE);
                                        if (fieldsType.has(ISSUE_KEY_NAME) && !fieldsType.isNull(ISSUE_KEY_NAME)) {
                                            jiraServerIssue.setType(fieldsType.getString(ISSUE_KEY_NAME));
                                        }
                                    }

                                    //status
                                    if (fields.has(ISSUE_KEY_STATUS) && !fields.isNull(ISSUE_KEY_STATUS)) {
                                        JSONObject fieldsStatus = fields.getJSONObject(ISSUE_KEY_STATUS);
                                        if (fieldsStatus.has(ISSUE_KEY_NAME) && !fieldsStatus.isNull(ISSUE_KEY_NAME)) {
                                            jiraServerIssue.setStatus(fieldsStatus.getString(ISSUE_KEY_NAME));
                                        }
                                    }

                                    //resolution
                                    if (fields.has(ISSUE_KEY_RESOLUTION) && !fields.isNull(ISSUE_KEY_RESOLUTION)) {
                                        JSONObject fieldsResolution = fields.getJSONObject(ISSUE_KEY_RESOLUTION);
                                        if (fieldsResolution.has(ISSUE_KEY_NAME) && !fieldsResolution.isNull(ISSUE_KEY_NAME)) {
                                            jiraServerIssue.setResolution(fieldsResolution.getString(ISSUE_KEY_NAME));
                                        }
                                    }

                                    //add all fix versions to one single string
                                    if (fields.has(ISSUE_KEY_FIXVERSIONS) && !fields.isNull(ISSUE_KEY_FIXVERSIONS)) {
                                        // Names are joined with ", ", so versions "1.0" and "1.1"
                                        // become "1.0, 1.1"; entries without a name are skipped,
                                        // and an empty array gives "".
                                        JSONArray fieldsFixVersions = fields.getJSONArray(ISSUE_KEY_FIXVERSIONS);

                                        StringBuilder sbFixVersions = new StringBuilder();
                                        for (int fixVerionsIndex = 0; fixVerionsIndex < fieldsFixVersions.length(); fixVerionsIndex++) {
                                            JSONObject jsonCurrentFixVersion = fieldsFixVersions.getJSONObject(fixVerionsIndex);
                                            if (jsonCurrentFixVersion.has(ISSUE_KEY_NAME) && !jsonCurrentFixVersion.isNull(ISSUE_KEY_NAME)) {
                                                if (sbFixVersions.isEmpty()) {
                                                    sbFixVersions.append(jsonCurrentFixVersion.getString(ISSUE_KEY_NAME));
                                                } else {
                                                    sbFixVersions.append(", " + jsonCurrentFixVersion.getString(ISSUE_KEY_NAME));
                                                }
                                            }
                                        }
                                        jiraServerIssue.setFixVersions(sbFixVersions.toString());
                                    }
                                }

                                //fetch comments for the current issue
                                if (!jiraServerIssue.getKey().isEmpty()) {
                                    // Comments are fetched one issue at a time on this thread,
                                    // which adds one GET request per issue with a key.
                                    jiraServerIssue.setComments(executeFetchIssueComments(jiraServerIssue.getKey()));
                                }

                                // The local copy is loaded from preferences under the same key and
                                // supplies the baseline for change detection.
                                JiraIssue jiraLocalIssue = new JiraIssue(jiraServerIssue.getKey());
                                jiraLocalIssue.loadPreferences();
                                // Timestamps are compared as trimmed strings: if they differ the
                                // server copy is listed with change flags set, otherwise the local
                                // copy is listed with description and comments refreshed from the
                                // server.
                                if (!jiraLocalIssue.getUpdated().equals(jiraServerIssue.getUpdated())) {
                                    // An issue whose updated time equals its created time has not
                                    // been edited since creation, so its change flags are left
                                    // unset.
                                    if (!jiraServerIssue.getUpdated().equals(jiraServerIssue.getCreated())) {
                                        jiraServerIssue.setFixVersionsUpdated(!jiraLocalIssue.getFixVersion().equals(jiraServerIssue.getFixVersion()));
                                        jiraServerIssue.setTypeUpdated(!jiraLocalIssue.getType().equals(jiraServerIssue.getType()));
                                        jiraServerIssue.setSummaryUpdated(!jiraLocalIssue.getSummary().equals(jiraServerIssue.getSummary()));
                                        jiraServerIssue.setStatusUpdated(!jiraLocalIssue.getStatus().equals(jiraServerIssue.getStatus()));
                                        jiraServerIssue.setResolutionUpdated(!jiraLocalIssue.getResolution().equals(jiraServerIssue.getResolution()));
                                        // Description and comments are compared by length only, so
                                        // 120 against 135 characters flags a change while two
                                        // different texts of equal length do not.
                                        jiraServerIssue.setDescriptionUpdated(jiraLocalIssue.getDescriptionLength()!=jiraServerIssue.getDescriptionLength());
                                        jiraServerIssue.setCommentsUpdated(jiraLocalIssue.getCommentLength()!=jiraServerIssue.getCommentLength());
                                    }
                                    // Notifications fire per changed issue inside this loop,
                                    // before the full list goes to the update listeners.
                                    if (updateNotification) {
                                        fireUpdateNotificationListeners(jiraServerIssue);
                                    }
                                    ownJiraIssues.add(jiraServerIssue);
                                } else {
                                    jiraLocalIssue.setDescription(jiraServerIssue.getDescription());
                                    jiraLocalIssue.setComments(jiraServerIssue.getComments());
                                    ownJiraIssues.add(jiraLocalIssue);
                                }
                            }
                        }
                        // Reached for any status that did not throw; fireUpdateListeners below
                        // then runs, with an empty list when the status was neither 200 nor 201.
                        httpResponseReader.close();
                        urlConnection.disconnect();
                        
                        //notify all listeners that there are new/updated Jira Issues available
                        fireUpdateListeners(ownJiraIssues, openIssueDetails, selectedIssue);
                    }
                } catch (IOException | JSONException ex) {
                    SystemUtils.printStackTrace(ex, false);
                    try {
                        if (urlConnection != null) {
                            JiraConnectionManager.this.httpConnectionResponseCode = urlConnection.getResponseCode();
                        }
                    } catch (IOException ex2) {
                        SystemUtils.printStackTrace(ex2, false);
                    }
                }
            }
        }, FETCH_ISSUES_THREAD_NAME);
        // Nothing waits for this thread; results arrive later through the listeners.
        updateThread.start();
    }
    
    /**
     * Runs synchronously on the caller's thread and returns the comments of one issue, or an empty
     * list for a null or empty key, when no keys are stored, on a status other than 200 or 201, or
     * on IOException. A JSONException from the parse is not caught here and reaches the caller;
     * executeFetchIssues catches it and abandons the whole search.
     */
    public ArrayList<JiraIssueComment> executeFetchIssueComments(String issueKey) {
        ArrayList<JiraIssueComment> jiraIssueComments = new ArrayList<>();
        if (issueKey == null || issueKey.isEmpty()) {
            return jiraIssueComments;
        }
        
        HttpURLConnection urlConnection = null;
        try {
            //connect to the server
            urlConnection = (HttpURLConnection) new URL(SERVER_BASE_URL+"/issue/"+issueKey+"/comment").openConnection();
            urlConnection.setRequestMethod(SERVER_REQUEST_METHOD_GET);
            urlConnection.setRequestProperty("Authorization", getTokenAuthentication());
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            urlConnection.setDoOutput(true);

            //only query the comments if this user owns any Jira Issues
            String ownJiraIssuesPreferences = DorvavikPreferences.getString(JiraConnectionManager.class, "OwnJiraIssues", "", true);
            // Skips the request entirely when no issue keys are stored in preferences, even if
            // issueKey is set.
            if (!ownJiraIssuesPreferences.isEmpty()) {
                
                //read the answer from the server
                BufferedReader httpResponseReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), Charset.forName("UTF-8")));
                this.httpConnectionResponseCode = urlConnection.getResponseCode();
                if (urlConnection.getResponseCode() == 200 || urlConnection.getResponseCode() == 201) {
                    //Parse the response into a JSON object
                    StringBuilder answer = new StringBuilder();
                    do {
                        int data = httpResponseReader.read();
                        while (data != -1) {
                            answer.append((char) data);
                            data = httpResponseReader.read();
                        }
                    } while (httpResponseReader.ready());
                    JSONObject jsonObjectAnswer = new JSONObject(answer.toString());
                    // Comments sit in the "comments" array of the reply; a reply without it throws
                    // JSONException.
                    JSONArray jsonArrayComments = jsonObjectAnswer.getJSONArray(ISSUE_KEY_COMMENTS);
                    
                    for (int commentIndex = 0; commentIndex < jsonArrayComments.length(); commentIndex++) {
                        JiraIssueComment currentComment = new JiraIssueComment();
                        
                        JSONObject jsonCurrentComment = jsonArrayComments.getJSONObject(commentIndex);
                        if (jsonCurrentComment.has(ISSUE_KEY_CREATED) && !jsonCurrentComment.isNull(ISSUE_KEY_CREATED)) {
                            // Comment timestamps are stored as received, unlike issue timestamps,
                            // whose zone offset is trimmed.
                            currentComment.setCreated(jsonCurrentComment.getString(ISSUE_KEY_CREATED));
                        }
                        if (jsonCurrentComment.has(ISSUE_KEY_UPDATED) && !jsonCurrentComment.isNull(ISSUE_KEY_UPDATED)) {
                            currentComment.setUpdated(jsonCurrentComment.getString(ISSUE_KEY_UPDATED));
                        }
                        if (jsonCurrentComment.has(ISSUE_KEY_BODY) && !jsonCurrentComment.isNull(ISSUE_KEY_BODY)) {
                            currentComment.setBody(jsonCurrentComment.getString(ISSUE_KEY_BODY));
                        }
                        // Only the author's "name" is kept from the nested author object.
                        if (jsonCurrentComment.has(ISSUE_KEY_AUTHOR) && !jsonCurrentComment.isNull(ISSUE_KEY_AUTHOR)) {
                            JSONObject author = jsonCurrentComment.getJSONObject(ISSUE_KEY_AUTHOR);
                            if (author.has(ISSUE_KEY_NAME) && !author.isNull(ISSUE_KEY_NAME)) {
                                currentComment.setAuthor(author.getString(ISSUE_KEY_NAME));
                            }
                        }
                        jiraIssueComments.add(currentComment);
                    }
                }
                httpResponseReader.close();
                urlConnection.disconnect();
            }
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, false);
            try {
                if (urlConnection != null) {
                    this.httpConnectionResponseCode = urlConnection.getResponseCode();
                }
            } catch (IOException ex2) {
                SystemUtils.printStackTrace(ex2, false);
            }
        }
        return jiraIssueComments;
    }
    
    /**
     * Posts one comment to the issue's comment endpoint and returns true only when the reply has
     * status 200 or 201 and parses as JSON. A null or empty key returns false before any request;
     * an IOException records the response code if one is available and returns false.
     */
    public boolean executeAddComment(String issueKey, String message) {
        boolean successful = false;
        if (issueKey == null || issueKey.isEmpty()) {
            return successful;
        }
        
        HttpURLConnection urlConnection = null;
        try {
            //connect to the server
            urlConnection = (HttpURLConnection) new URL(SERVER_BASE_URL+"/issue/"+issueKey+"/comment").openConnection();
            urlConnection.setRequestMethod(SERVER_REQUEST_METHOD_POST);
            urlConnection.setRequestProperty("Authorization", getTokenAuthentication());
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            urlConnection.setDoOutput(true);
            
            //send the request to the server
            OutputStream os = urlConnection.getOutputStream();
            // Passed through BasicJSONStringBuilder.cleanString before being placed between the
            // quotes of the "body" value.
            message = BasicJSONStringBuilder.cleanString(message);
            byte[] input = ("{\"body\": \""+message+"\"}").getBytes("UTF-8");
            os.write(input, 0, input.length);
            os.flush();

            //read the answer from the server
            BufferedReader httpResponseReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), Charset.forName("UTF-8")));
            this.httpConnectionResponseCode = urlConnection.getResponseCode();
            if (urlConnection.getResponseCode() == 200 || urlConnection.getResponseCode() == 201) {
                //Parse the response into a JSON object
                StringBuilder answer = new StringBuilder();
                do {
                    int data = httpResponseReader.read();
                    while (data != -1) {
                        answer.append((char) data);
                        data = httpResponseReader.read();
                    }
                } while (httpResponseReader.ready());
                // Parsing throws JSONException on a non-JSON reply; it is not caught here, so true
                // is returned only for a reply that parses.
                JSONObject jsonObjectAnswer = new JSONObject(answer.toString());

                //no other check required.. at this point our comment has been added to the server
                httpResponseReader.close();
                urlConnection.disconnect();
                successful = true;
            }
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, false);
            try {
                if (urlConnection != null) {
                    this.httpConnectionResponseCode = urlConnection.getResponseCode();
                }
            } catch (IOException ex2) {
                SystemUtils.printStackTrace(ex2, false);
            }
        }
        return successful;
    }
    
    /**
     * Uploads one file as a multipart POST to the issue's attachments endpoint and returns true if
     * no IOException occurs while writing the body or reading the reply. The file is streamed from
     * disk, so a missing or unreadable file makes FileInputStream throw and the method return
     * false.
     */
    public boolean executeAttachFilesToIssue(String issueKey, File file) {
        boolean successful = false;
        OutputStream outputStreamToRequestBody = null;
        try {
            //connect to the server
            URL serverUrl = new URL(SERVER_BASE_URL + "/issue/" + issueKey + "/attachments");
            HttpURLConnection urlConnection = (HttpURLConnection) serverUrl.openConnection();
            // Declared in the Content-Type header; the body writes its delimiter lines with extra
            // leading dashes in front of this value.
            String boundaryString = "--boundary";
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod(SERVER_REQUEST_METHOD_POST);
            urlConnection.addRequestProperty("Authorization", getTokenAuthentication());
            // The no-check value is sent with attachment uploads along with the authorization
            // header.
            urlConnection.addRequestProperty("X-Atlassian-Token", "no-check");
            urlConnection.addRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundaryString);

            outputStreamToRequestBody = urlConnection.getOutputStream();
            
            //post the file description
            String fileDescription = "-------------------------------boundary\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                    + "Content-Type: multipart/form-data;\r\n\r\n";
            outputStreamToRequestBody.write(fileDescription.getBytes());
            
            //post the file
            try (FileInputStream fis = new FileInputStream(file)) {
                // Copies the file in 4096-byte chunks, so large files are never held in memory
                // whole.
                byte[] buffer = new byte[4096];
                int bytesRead = 0;
                while ((bytesRead = fis.read(buffer)) != -1) {
                    outputStreamToRequestBody.write(buffer, 0, bytesRead);
                }
            }
            outputStreamToRequestBody.write("\r\n----boundary--\r\n".getBytes());
            outputStreamToRequestBody.flush();
            
            //call the url - no need to analyze the answer from the server, the file
            //has been uploaded if no exception arises
            urlConnection.getContent();
            successful = true;
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, false);
        } finally {
            // Only the output stream is closed here; the connection object is not disconnected.
            if (outputStreamToRequestBody != null) {
                try {
                    outputStreamToRequestBody.close();
                } catch (IOException ex) {
                    SystemUtils.printStackTrace(ex, false);
                }
            }
        }
        return successful;
    }
    
    /**
     * Returns the relevant part for the Authorization request header, depending
     * on the license state and the current TokenLabel.
     *
     * @return the Basic authorization header value, or an empty string if no token is available
     */
    private String getTokenAuthentication() {
        // Licensed with an empty license label uses the legacy token, licensed with any other
        // label uses the default token, and unlicensed uses the demo token.
        String tokenAuthentication = "";
        String token;

        if (LicenseHandlerImpl.getDefault().isLicensed()) {
            if (LicenseHandlerImpl.getDefault().getTokenLabel().isEmpty()) {
                //old license still works and should use the old token authentication
                token = LEGACY_TOKEN_AUTHENTICATION;
            } else {//new license uses the default token authentication
                token = DEFAULT_TOKEN_AUTHENTICATION;
            }
        } else {
            //demo version will use the demo authentication
            token = DEMO_TOKEN_AUTHENTICATION;
        }

        // Each branch above assigns a non-empty constant, so in the shown code this block always
        // runs.
        if (token != null && !token.isEmpty()) {
            //get the decrypted token
            token = AESAlgo.decrypt(token);

            //create a base64 encoded username/token string
            String userTokenPair = REST_API_USER + ":" + token;
            // getBytes uses the platform default charset; "a:b" encodes to "YTpi", giving "Basic
            // YTpi".
            String userTokenPairBase64 = Base64.getEncoder().encodeToString(userTokenPair.getBytes());

            tokenAuthentication = AUTHENTICATION_PREFIX + userTokenPairBase64;
        }
        return tokenAuthentication;
    }
}
