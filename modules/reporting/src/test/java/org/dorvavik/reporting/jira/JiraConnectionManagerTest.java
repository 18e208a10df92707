/*
 * Starts a separate Java process that answers Jira requests on a free local port, points the
 * application's user directory and instance-data URL at it, then reports an issue through
 * JiraConnectionManager and fetches the own issues back. The report must succeed according to the
 * success listener, and the fetched list, delivered to an update listener, must hold exactly that
 * issue with type Bug, the reported summary at its end and the comment in its description. The
 * process is destroyed after all tests.
 */
package org.dorvavik.reporting.jira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.dorvavik.reporting.issueview.JiraIssue;
import org.dorvavik.reporting.listener.IReportSuccessListener;
import org.dorvavik.reporting.reports.IssueReport;
import org.dorvavik.reporting.reports.ReportObject;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Report an issue and find it again in the own-issue search, against the Jira stand-in
 * (stubs/jira/JiraStandIn.java) started the way the README starts it.
 */
public class JiraConnectionManagerTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static Process standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        int port;
        // Port 0 lets the system choose a free port; the socket is closed again at once so the
        // child process can bind the same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Location of the jar or folder holding JSONObject, given as class path so the single-file
        // program can use the org.json library.
        String json = new File(JSONObject.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        // The java launcher runs the .java source file directly; the path is relative to the
        // working directory, the port and a new store folder are its arguments, and inheritIO
        // sends its output to the test log.
        standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", json,
                "../../stubs/jira/JiraStandIn.java", String.valueOf(port), folder.newFolder("store").getPath())
                .inheritIO().start();
        // Waits until the server accepts connections: up to 100 attempts 200 ms apart, about 20
        // seconds. If it never answers, the loop simply ends and setup continues without an error.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("localhost", port)) {
                break;
            } catch (java.io.IOException notYet) {
                Thread.sleep(200);
            }
        }
        // Both properties are set before any test touches JiraConnectionManager.
        System.setProperty("netbeans.user", folder.getRoot().getPath());
        System.setProperty("dorvavik.jira.instanceData", "http://localhost:" + port + "/jira_instance_data.json");
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.destroy();
    }

    @Test
    public void reportedIssueIsFoundBySearch() throws Exception {
        // One-element array so the anonymous listener can store a result the test method reads; a
        // plain local boolean could not be assigned from inside it.
        boolean[] created = new boolean[1];
        IReportSuccessListener reported = new IReportSuccessListener() {
            public void reportSuccessfull(boolean success, boolean attached, boolean isNew, ReportObject report) {
                created[0] = success;
            }
            public boolean isReportSuccessfull() {
                return created[0];
            }
            public String getCreatedIssueKey() {
                return null;
            }
        };
        IssueReport report = new IssueReport("Save fails", "The project cannot be saved", "3.12.1",
                "tester@example.com", "Tester", new ArrayList<>(), null, false, false);
        JiraConnectionManager.getInstance().reportIssue(report, true, reported);
        // Checked right after reportIssue returns, so the success callback must already have run
        // by then.
        assertTrue(created[0]);

        // Capacity 1 is enough for the one expected callback; the queue carries the issue list
        // from the listener's thread to the test thread.
        BlockingQueue<ArrayList<JiraIssue>> found = new ArrayBlockingQueue<>(1);
        // Registered before the fetch starts, so the result cannot arrive before anyone listens
        // for it.
        JiraConnectionManager.getInstance().addUpdateListener((issues, openDetails, selected) -> found.add(issues));
        JiraConnectionManager.getInstance().executeFetchIssues(false, false, "");
        // poll waits up to 20 seconds and gives null on timeout, which then fails at the size
        // check.
        ArrayList<JiraIssue> issues = found.poll(20, TimeUnit.SECONDS);

        assertEquals(1, issues.size());
        assertEquals(report.getIssueID(), issues.get(0).getKey());
        assertEquals("Bug", issues.get(0).getType());
        // endsWith instead of equals, so text placed before the reported summary does not fail the
        // check.
        assertTrue(issues.get(0).getSummary().endsWith("Save fails"));
        assertTrue(issues.get(0).getDescription().contains("Comment: The project cannot be saved"));
    }
}
