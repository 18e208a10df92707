/*
 * Turns the four report kinds into JSON request bodies for JIRA. Each static create method first
 * resets one shared static StringBuilder, then fills it with an asterisk-marked description
 * through the private append helpers. It then passes the summary and description through the
 * inherited cleanString and nests them, with fixed project, issue type, origin and token fields,
 * using the inherited JSON helpers. Feature requests become Stories, feedback becomes Tasks, and
 * issue and crash reports become Bugs that also carry a versions array and may add system info or
 * a stack trace. Because the builder is static and shared, the clear, append and read steps must
 * run in that order within one call.
 */
package org.dorvavik.reporting.JIRA;

import java.util.ArrayList;

import org.dorvavik.profilingcommon.json.BasicJSONStringBuilder;
import org.dorvavik.profilingcommon.reportobjects.CrashReport;
import org.dorvavik.profilingcommon.reportobjects.FeatureRequest;
import org.dorvavik.profilingcommon.reportobjects.Feedback;
import org.dorvavik.profilingcommon.reportobjects.IssueReport;
import org.dorvavik.reporting.ExceptionWithTimeOfOccurrence;
import org.dorvavik.reporting.UncaughtExceptionManager;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Provides JIRA-compatible issue strings.
 * 
 */
abstract class IssueStringBuilder extends BasicJSONStringBuilder {

    // summary prefixes
    private static final String SUMMARY_FEEDBACK_PREFIX = "[CUSTOMER FEEDBACK] - ";
    /**
     * Each prefix goes in front of the user-given title. For example, a feature named X gets the
     * summary "[CUSTOMER FEATURE REQUEST] - X" before cleaning.
     */
    private static final String SUMMARY_FEATURE_REQUEST_PREFIX = "[CUSTOMER FEATURE REQUEST] - ";
    private static final String SUMMARY_ISSUE_PREFIX = "[CUSTOMER ISSUE] - ";
    private static final String SUMMARY_CRASH_PREFIX = "[CUSTOMER CRASH] - ";

    // StringBuilder
    private static StringBuilder STRINGBUILDER = new StringBuilder();

    // JIRA fields
    private static final String JIRA_FIELD_FIELDS = "fields";
    /**
     * Together these build the nested object project with key PRJEXT, which every create method
     * sends unchanged.
     */
    private static final String JIRA_FIELD_PROJECT = "project";
    private static final String JIRA_FIELD_PROJECT_KEY = "key";
    private static final String JIRA_FIELD_PROJECT_KEY_PRJEXT = "PRJEXT";
    /**
     * The name is chosen per report kind: Story for feature requests, Task for feedback, and Bug
     * for both issue and crash reports.
     */
    private static final String JIRA_FIELD_ISSUE_TYPE = "issuetype";
    private static final String JIRA_FIELD_ISSUE_TYPE_NAME = "name";
    private static final String JIRA_FIELD_ISSUE_TYPE_NAME_BUG = "Bug";
    private static final String JIRA_FIELD_ISSUE_TYPE_NAME_TASK = "Task";
    private static final String JIRA_FIELD_ISSUE_TYPE_NAME_STORY = "Story";
    /**
     * Both custom field ids are sent exactly as written. Origin nests value Customer, while the
     * token field holds the label read from JiraConnectionManager at call time.
     */
    private static final String JIRA_FIELD_ORIGIN = "customfield_12003";
    private static final String JIRA_FIELD_ORIGIN_VALUE = "value";
    private static final String JIRA_FIELD_ORIGIN_VALUE_CUSTOMER = "Customer";
    private static final String JIRA_FIELD_TOKEN_LABEL = "customfield_12004";
    /**
     * Only createIssueReport and createBug add a versions entry.
     */
    private static final String JIRA_FIELD_VERSIONS = "versions";
    private static final String JIRA_FIELD_SUMMARY = "summary";
    private static final String JIRA_FIELD_DESCRIPTION = "description";

    /**
     * Creates a JIRA-compatible JSON String that represents a feature request
     * 
     * @param featureRequest
     *            the feature request to transform into a JSON object
     *            representation
     * @return JSON String that represents the given feature request
     */
    public static String createFeatureRequest(FeatureRequest featureRequest) {
        // reset StringBuilder
        clearStringBuilder();

        // The summary is the prefix plus the feature name; a null name concatenates as the text
        // null.
        String summary = SUMMARY_FEATURE_REQUEST_PREFIX + featureRequest.getFeatureName();
        // This empty value is always overwritten by the cleaned builder text below.
        String description = "";

        // build description
        appendUserInfo(featureRequest.getContactName(), featureRequest.getEMail(), featureRequest.getComment());

        // Cleaning runs only after all appends are done, so the whole description passes through
        // cleanString before it is nested into the JSON.
        summary = cleanString(summary);
        description = cleanString(STRINGBUILDER.toString());

        // The fields object holds project, summary, description, issuetype Story, origin and
        // token, with no versions entry.
        String feedback = encloseInRoot(createComplexProperty(JIRA_FIELD_FIELDS, new String[] {
                // project
                createComplexProperty(JIRA_FIELD_PROJECT, new String[] {
                        createSingleProperty(JIRA_FIELD_PROJECT_KEY, JIRA_FIELD_PROJECT_KEY_PRJEXT)
                }),
                // summary
                createSingleProperty(JIRA_FIELD_SUMMARY, summary),
                // description
                createSingleProperty(JIRA_FIELD_DESCRIPTION, description),
                // issuetype
                createComplexProperty(JIRA_FIELD_ISSUE_TYPE, new String[] {
                        createSingleProperty(JIRA_FIELD_ISSUE_TYPE_NAME, JIRA_FIELD_ISSUE_TYPE_NAME_STORY)
                }),
                // origin
                createComplexProperty(JIRA_FIELD_ORIGIN, new String[] {
                        createSingleProperty(JIRA_FIELD_ORIGIN_VALUE, JIRA_FIELD_ORIGIN_VALUE_CUSTOMER)
                }),
                // token
                createSingleProperty(JIRA_FIELD_TOKEN_LABEL, JiraConnectionManager.getInstance().getTokenLabel())
        }));

        // return transformed feature request
        return feedback;
    }

    /**
     * Creates a JIRA-compatible JSON String that represents a feedback task
     * 
     * @param feedback
     *            the feedback data
     * @return JSON String that represents the given feedback
     */
    static String createFeedback(Feedback feedback) {

        // reset StringBuilder
        clearStringBuilder();

        // The summary uses the feedback title; the body comes only from the user info block.
        String summary = SUMMARY_FEEDBACK_PREFIX + feedback.getFeedbackTitle();
        String description = "";

        // append user info
        appendUserInfo(feedback.getContactName(), feedback.getEMail(), feedback.getComment());

        summary = cleanString(summary);
        description = cleanString(STRINGBUILDER.toString());

        // This has the same layout as a feature request except that the issuetype is Task.
        String feedbackJSONString = encloseInRoot(createComplexProperty(JIRA_FIELD_FIELDS, new String[] {
                // project
                createComplexProperty(JIRA_FIELD_PROJECT, new String[] {
                        createSingleProperty(JIRA_FIELD_PROJECT_KEY, JIRA_FIELD_PROJECT_KEY_PRJEXT)
                }),
                // summary
                createSingleProperty(JIRA_FIELD_SUMMARY, summary),
                // description
                createSingleProperty(JIRA_FIELD_DESCRIPTION, description),
                // issuetype
                createComplexProperty(JIRA_FIELD_ISSUE_TYPE, new String[] {
                        createSingleProperty(JIRA_FIELD_ISSUE_TYPE_NAME, JIRA_FIELD_ISSUE_TYPE_NAME_TASK)
                }),
                // origin
                createComplexProperty(JIRA_FIELD_ORIGIN, new String[] {
                        createSingleProperty(JIRA_FIELD_ORIGIN_VALUE, JIRA_FIELD_ORIGIN_VALUE_CUSTOMER)
                }),
                // token
                createSingleProperty(JIRA_FIELD_TOKEN_LABEL, JiraConnectionManager.getInstance().getTokenLabel())
        }));

        // return transformed feedback
        return feedbackJSONString;

    }

    /**
     * Creates a JIRA-compatible JSON String that represents a non-crash issue
     * report story
     * 
     * @param issueReport
     *            the issue report to transform into a JSON object
     *            representation
     * @return JSON String that represents the given issue report
     */
    static String createIssueReport(IssueReport issueReport) {
        // reset StringBuilder
        clearStringBuilder();

        // The summary uses the issue title; a null title appears as the text null.
        String summary = SUMMARY_ISSUE_PREFIX + issueReport.getIssueTitle();
        String description = "";

        // append user info
        appendUserInfo(issueReport.getContactName(), issueReport.getEMail(), issueReport.getComment());

        // append system info
        if (issueReport.isAttachSystemInfo()) {
            // System info follows the user info block only when the report requests it.
            appendSystemInfo();
        }

        // attach last error stack trace
        if (issueReport.isAttachLastErrorStacktrace()) {
            // This reads the global last uncaught exception rather than anything stored in the
            // report, so it may add nothing even when the flag is set.
            appendLastErrorInfo();
        }

        // Both strings are cleaned only after the optional sections are appended.
        summary = cleanString(summary);
        description = cleanString(STRINGBUILDER.toString());

        // add a version tag
        ArrayList<String> versions = new ArrayList<String>();
        // This is a pre-formatted name pair for the single versions entry; for example, version
        // 1.2 gives "name": "1.2". It does not pass through cleanString.
        versions.add("\"name\": \"" + issueReport.getVersion() + "\"");

        // create story JSON for JIRA
        String stackTrace = encloseInRoot(createComplexProperty(JIRA_FIELD_FIELDS, new String[] {
                // project
                createComplexProperty(JIRA_FIELD_PROJECT, new String[] {
                        createSingleProperty(JIRA_FIELD_PROJECT_KEY, JIRA_FIELD_PROJECT_KEY_PRJEXT)
                }),
                // summary
                createSingleProperty(JIRA_FIELD_SUMMARY, summary),
                // description
                createSingleProperty(JIRA_FIELD_DESCRIPTION, description),
                // issuetype
                createComplexProperty(JIRA_FIELD_ISSUE_TYPE, new String[] {
                        createSingleProperty(JIRA_FIELD_ISSUE_TYPE_NAME, JIRA_FIELD_ISSUE_TYPE_NAME_BUG)
                }),
                // origin
                createComplexProperty(JIRA_FIELD_ORIGIN, new String[] {
                        createSingleProperty(JIRA_FIELD_ORIGIN_VALUE, JIRA_FIELD_ORIGIN_VALUE_CUSTOMER)
                }),
                // token
                createSingleProperty(JIRA_FIELD_TOKEN_LABEL, JiraConnectionManager.getInstance().getTokenLabel()),
                // versions
                createArrayOfComplexValues(JIRA_FIELD_VERSIONS, versions)
        }));

        // return transformed issue report
        return stackTrace;
    }

    /**
     * Creates a JIRA-compatible JSON String that represents a bug story
     * 
     * @param crashReport
     *            the crash report to transform into a JSON object
     *            representation
     * @return JSON String that represents the given crash report
     */
    static String createBug(CrashReport crashReport) {
        // reset StringBuilder
        clearStringBuilder();

        // Example: exception name E with source info S gives "[CUSTOMER CRASH] - E - source: S". A
        // null exception throws here, before anything is appended.
        String summary = SUMMARY_CRASH_PREFIX + crashReport.getException().getName() + " - " + "source: " + crashReport.getStracktraceSourceInfo();
        String description = "";

        // append user info
        appendUserInfo(crashReport.getContactName(), crashReport.getEMail(), crashReport.getComment());

        // append system info
        if (crashReport.isAttachSystemInfo()) {
            // This is the same optional system section as in issue reports.
            appendSystemInfo();
        }

        // attach last error stack trace
        if (crashReport.isAttachLastErrorStacktrace()) {
            // Unlike createIssueReport, the stack trace comes from the report's own exception, not
            // the global last one.
            appendCrashStacktrace(crashReport);
        }

        summary = cleanString(summary);
        // The description holds the user block, then the system info, then the stack trace, in the
        // order they were appended.
        description = cleanString(STRINGBUILDER.toString());

        // add a version tag
        ArrayList<String> versions = new ArrayList<String>();
        // This uses the same uncleaned name pair as issue reports, built from the crash report's
        // version.
        versions.add("\"name\": \"" + crashReport.getVersion() + "\"");

        // create bug JSON for JIRA
        String stackTrace = encloseInRoot(createComplexProperty(JIRA_FIELD_FIELDS, new String[] {
                // project
                createComplexProperty(JIRA_FIELD_PROJECT, new String[] {
                        createSingleProperty(JIRA_FIELD_PROJECT_KEY, JIRA_FIELD_PROJECT_KEY_PRJEXT)
                }),
                // summary
                createSingleProperty(JIRA_FIELD_SUMMARY, summary),
                // description
                createSingleProperty(JIRA_FIELD_DESCRIPTION, description),
                // issuetype
                createComplexProperty(JIRA_FIELD_ISSUE_TYPE, new String[] {
                        createSingleProperty(JIRA_FIELD_ISSUE_TYPE_NAME, JIRA_FIELD_ISSUE_TYPE_NAME_BUG)
                }),
                // origin
                createComplexProperty(JIRA_FIELD_ORIGIN, new String[] {
                        createSingleProperty(JIRA_FIELD_ORIGIN_VALUE, JIRA_FIELD_ORIGIN_VALUE_CUSTOMER)
                }),
                // token
                createSingleProperty(JIRA_FIELD_TOKEN_LABEL, JiraConnectionManager.getInstance().getTokenLabel()),
                // versions
                createArrayOfComplexValues(JIRA_FIELD_VERSIONS, versions)
        }));

        // return transformed crash report
        return stackTrace;
    }

    /**
     * Single line break used between headings and their values.
     */
    private static void appendNewLine() {
        final String NEW_LINE = "\n";
        STRINGBUILDER.append(NEW_LINE);
    }

    /**
     * Blank-line separator used around the user info fields and at the end of sections.
     */
    private static void appendNewDoubleLine() {
        final String NEW_DOUBLE_LINE = "\n\n";
        STRINGBUILDER.append(NEW_DOUBLE_LINE);
    }

    /**
     * A null name appends "*Name:* null" through string concatenation.
     */
    private static void appendName(String name) {
        final String NAME = "*Name:* ";
        STRINGBUILDER.append(NAME + name);
    }

    private static void appendEmail(String email) {
        final String EMAIL = "*Email:* ";
        STRINGBUILDER.append(EMAIL + email);
    }

    private static void appendComment(String comment) {
        final String COMMENT = "*Comment:* ";
        STRINGBUILDER.append(COMMENT + comment);
    }

    /**
     * For name n, email e and comment c the builder gains "\n\n*Name:* n\n\n*Email:*
     * e\n\n*Comment:* c\n\n". The leading break means every description starts with an empty line.
     */
    private static void appendUserInfo(String name, String email, String comment) {
        appendNewDoubleLine();
        appendName(name);
        appendNewDoubleLine();
        appendEmail(email);
        appendNewDoubleLine();
        appendComment(comment);
        appendNewDoubleLine();
    }

    /**
     * Each part follows the pattern heading, newline, value, newline. Any utility that returns
     * null is replaced by " unavailable", so that line starts with a space.
     */
    private static void appendSystemInfo() {
        STRINGBUILDER.append("*Systeminformation:* ");
        appendNewDoubleLine();
        STRINGBUILDER.append("*OS info*");
        appendNewLine();
        String s = SystemUtils.OsInfo();
        STRINGBUILDER.append(s != null ? s : " unavailable");
        appendNewLine();
        STRINGBUILDER.append("*Memory info*");
        appendNewLine();
        s = SystemUtils.MemInfo();
        STRINGBUILDER.append(s != null ? s : " unavailable");
        appendNewLine();
        STRINGBUILDER.append("*Disk info*");
        appendNewLine();
        s = SystemUtils.DiskInfo();
        STRINGBUILDER.append(s != null ? s : " unavailable");
        appendNewLine();
        // Together with the newline above, this leaves two empty lines before whatever is appended
        // next.
        appendNewDoubleLine();
    }

    /**
     * This appends nothing when there is no default handler or no recorded exception, so the
     * description then simply ends after the earlier sections.
     */
    private static void appendLastErrorInfo() {
        UncaughtExceptionManager defaultUncaughtExceptionManager = UncaughtExceptionManager.getDefaultExceptionHandler();
        if (defaultUncaughtExceptionManager != null) {
            ExceptionWithTimeOfOccurrence lastException = defaultUncaughtExceptionManager.getLastException();
            if (lastException != null) {
                STRINGBUILDER.append("*Stacktrace of last exception:* ");
                // The exception is written through its toString, on the same line as the heading.
                STRINGBUILDER.append(lastException.toString());
                appendNewLine();
            }
        }
    }

    /**
     * This has the same heading as appendLastErrorInfo, but uses the crash report's own exception
     * through its toString.
     */
    private static void appendCrashStacktrace(CrashReport crashReport) {
        STRINGBUILDER.append("*Stacktrace of last exception:* ");
        STRINGBUILDER.append(crashReport.getException().toString());
        appendNewLine();
    }

    /**
     * The builder is replaced rather than emptied. Every create method calls this first, so text
     * from the previous report cannot carry over into the next description.
     */
    private static void clearStringBuilder() {
        STRINGBUILDER = new StringBuilder();
    }
}
