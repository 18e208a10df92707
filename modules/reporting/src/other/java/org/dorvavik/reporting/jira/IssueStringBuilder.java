package org.dorvavik.reporting.jira;

import java.util.ArrayList;

import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.core.test.application.ApplicationTestInterface;
import org.dorvavik.reporting.ExceptionWithTimeOfOccurrence;
import org.dorvavik.reporting.UncaughtExceptionManager;
import org.dorvavik.reporting.json.BasicJSONStringBuilder;
import org.dorvavik.reporting.reports.CrashReport;
import org.dorvavik.reporting.reports.FeatureRequest;
import org.dorvavik.reporting.reports.Feedback;
import org.dorvavik.reporting.reports.IssueReport;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * JSON stringbuilder class to create jira issue report strings from entered
 * user input and operation system informations.
 * 
 */
abstract class IssueStringBuilder extends BasicJSONStringBuilder {

	/**
	 * Each report type gets its own summary prefix, so the kind of report shows in the Jira
	 * summary without opening the issue.
	 */
	private static final String SUMMARY_FEEDBACK_PREFIX = "[CUSTOMER FEEDBACK] - ";//$NON-NLS-1$
	private static final String SUMMARY_FEATURE_REQUEST_PREFIX = "[CUSTOMER FEATURE REQUEST] - ";//$NON-NLS-1$
	private static final String SUMMARY_ISSUE_PREFIX = "[CUSTOMER ISSUE] - ";//$NON-NLS-1$
	private static final String SUMMARY_CRASH_PREFIX = "[CUSTOMER CRASH] - ";//$NON-NLS-1$

	/**
	 * Shared by every create method. Each build replaces this buffer, fills it and then reads it
	 * back, so one build must finish before the next one starts.
	 */
	private static StringBuilder STRINGBUILDER = new StringBuilder();

	// Constants for jira issue report stuff
	private static final String JIRA_FIELD_FIELDS = "fields";//$NON-NLS-1$
	private static final String JIRA_FIELD_PROJECT = "project";//$NON-NLS-1$
	private static final String JIRA_FIELD_PROJECT_KEY = "key";//$NON-NLS-1$
	private static final String JIRA_FIELD_PROJECT_KEY_PRJEXT = "PRJEXT";//$NON-NLS-1$
	private static final String JIRA_FIELD_ISSUE_TYPE = "issuetype";//$NON-NLS-1$
	private static final String JIRA_FIELD_ISSUE_TYPE_NAME = "name";//$NON-NLS-1$
	private static final String JIRA_FIELD_ISSUE_TYPE_NAME_BUG = "Bug";//$NON-NLS-1$
	private static final String JIRA_FIELD_ISSUE_TYPE_NAME_TASK = "Task";//$NON-NLS-1$
	private static final String JIRA_FIELD_ISSUE_TYPE_NAME_STORY = "Story";//$NON-NLS-1$
	/**
	 * The origin is sent as an object with a single "value" member, for example {"value":
	 * "Customer"}, rather than as a plain string.
	 */
	private static final String JIRA_FIELD_ORIGIN = "customfield_10090";//$NON-NLS-1$
	private static final String JIRA_FIELD_ORIGIN_VALUE = "value";//$NON-NLS-1$
	private static final String JIRA_FIELD_ORIGIN_VALUE_CUSTOMER = "Customer";//$NON-NLS-1$
	private static final String JIRA_FIELD_ORIGIN_VALUE_SYSTEMTEST = "Systemtest";//$NON-NLS-1$
	private static final String JIRA_FIELD_TOKEN_LABEL = "customfield_10091";//$NON-NLS-1$
	private static final String JIRA_FIELD_VERSIONS = "versions";//$NON-NLS-1$
	private static final String JIRA_FIELD_SUMMARY = "summary";//$NON-NLS-1$
	private static final String JIRA_FIELD_DESCRIPTION = "description";//$NON-NLS-1$

	/**
	 * Reports made with advanced options enabled are marked "Systemtest" and all others
	 * "Customer", so test runs can be told apart from real customer reports.
	 */
	static String getOrigin() {
		if (ApplicationTestInterface.ENABLE_ADVANCED_OPTIONS) {
			return JIRA_FIELD_ORIGIN_VALUE_SYSTEMTEST;
		}
		return JIRA_FIELD_ORIGIN_VALUE_CUSTOMER;
	}

	/**
	 * Json String for FeatureRequest objects.
	 * 
	 * @param request
	 *            the object that contains entered user information like given
	 *            name, feature name and comment.
	 * @return the String in JSON format that represents the given object to
	 *         create an jira issue report.
	 */
	static String createFeatureRequest(FeatureRequest request) {
		// This must come first, or the description would still hold the text of the previous
		// report.
		clearStringBuilder();
		// For example, an app named "Tool" and the feature "Export" give "[CUSTOMER FEATURE
		// REQUEST] - Tool - Export".
		String summary = SUMMARY_FEATURE_REQUEST_PREFIX + BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getAppName() + " - " + request.getFeatureName();
		String description = "";

		appendUserInfo(request.getContactName(), request.getEMail(), request.getComment());

		// Both texts go through cleanString before they are embedded as JSON values. The
		// description is read from the shared buffer only after every section has been appended.
		summary = BasicJSONStringBuilder.cleanString(summary);
		description = BasicJSONStringBuilder.cleanString(STRINGBUILDER.toString());

		ArrayList<String> versions = new ArrayList<String>();
		// This is a raw JSON fragment that gets wrapped by createArrayOfComplexValues. Feature
		// requests and feedback take the toolchain version from the configuration, while issue and
		// crash reports use the version stored in the report.
		versions.add("\"name\": \"" + ToolConfiguration.getInstance().getToolchainVersion(false) + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		// Feature requests are filed as Story, feedback as Task, and issue and crash reports as
		// Bug. Apart from that, all four payloads share the same field layout.
		return encloseInRoot(createComplexProperty(JIRA_FIELD_FIELDS, 
				createComplexProperty(JIRA_FIELD_PROJECT, createSingleProperty(JIRA_FIELD_PROJECT_KEY, JIRA_FIELD_PROJECT_KEY_PRJEXT)),
				createSingleProperty(JIRA_FIELD_SUMMARY, summary),
				createSingleProperty(JIRA_FIELD_DESCRIPTION, description),
				createComplexProperty(JIRA_FIELD_ISSUE_TYPE, createSingleProperty(JIRA_FIELD_ISSUE_TYPE_NAME, JIRA_FIELD_ISSUE_TYPE_NAME_STORY)),
				createComplexProperty(JIRA_FIELD_ORIGIN, createSingleProperty(JIRA_FIELD_ORIGIN_VALUE, getOrigin())),
				createSingleProperty(JIRA_FIELD_TOKEN_LABEL, JiraConnectionManager.getInstance().getTokenLabel()),
				createArrayOfComplexValues(JIRA_FIELD_VERSIONS, versions)
				));
	}

	/**
	 * Json String for Feedback objects.
	 * 
	 * @param feedback
	 *            the object that contains entered user information like given
	 *            name, feedback title and comment.
	 * @return the String in JSON format that represents the given object to
	 *         create an jira issue report.
	 */
	static String createFeedback(Feedback feedback) {
		clearStringBuilder();
		String summary = SUMMARY_FEEDBACK_PREFIX + BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getAppName() + " - " + feedback.getFeedbackTitle();
		String description = "";

		appendUserInfo(feedback.getContactName(), feedback.getEMail(), feedback.getComment());

		summary = BasicJSONStringBuilder.cleanString(summary);
		description = BasicJSONStringBuilder.cleanString(STRINGBUILDER.toString());

		ArrayList<String> versions = new ArrayList<String>();
		versions.add("\"name\": \"" + ToolConfiguration.getInstance().getToolchainVersion(false) + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		return encloseInRoot(createComplexProperty(JIRA_FIELD_FIELDS, 
				createComplexProperty(JIRA_FIELD_PROJECT, createSingleProperty(JIRA_FIELD_PROJECT_KEY, JIRA_FIELD_PROJECT_KEY_PRJEXT)),
				createSingleProperty(JIRA_FIELD_SUMMARY, summary),
				createSingleProperty(JIRA_FIELD_DESCRIPTION, description),
				createComplexProperty(JIRA_FIELD_ISSUE_TYPE, createSingleProperty(JIRA_FIELD_ISSUE_TYPE_NAME, JIRA_FIELD_ISSUE_TYPE_NAME_TASK)),
				createComplexProperty(JIRA_FIELD_ORIGIN, createSingleProperty(JIRA_FIELD_ORIGIN_VALUE, getOrigin())),
				createSingleProperty(JIRA_FIELD_TOKEN_LABEL, JiraConnectionManager.getInstance().getTokenLabel()),
				createArrayOfComplexValues(JIRA_FIELD_VERSIONS, versions)
				));
	}

	/**
	 * Json String for IssueReport objects.
	 * 
	 * @param issueReport
	 *            the object that contains entered user information like given
	 *            name and issue text and other details like system info or
	 *            stacktrace.
	 * @return the String in JSON format that represents the given object to
	 *         create an jira issue report.
	 */
	static String createIssueReport(IssueReport issueReport) {
		clearStringBuilder();
		String summary = SUMMARY_ISSUE_PREFIX + BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getAppName() + " - " + issueReport.getIssueTitle();
		String description = "";

		appendUserInfo(issueReport.getContactName(), issueReport.getEMail(), issueReport.getComment());

		// The description sections always come in this order: user info, then system info, then
		// the stack trace.
		if (issueReport.isAttachSystemInfo()) {
			appendSystemInfo();
		}

		if (issueReport.isAttachLastErrorStacktrace()) {
			// This uses the last exception recorded by the global handler, not one carried by the
			// report. Nothing is added when none has been recorded.
			appendLastErrorInfo();
		}

		summary = BasicJSONStringBuilder.cleanString(summary);
		description = BasicJSONStringBuilder.cleanString(STRINGBUILDER.toString());

		ArrayList<String> versions = new ArrayList<String>();
		versions.add("\"name\": \"" + issueReport.getVersion() + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		return encloseInRoot(createComplexProperty(JIRA_FIELD_FIELDS, 
				createComplexProperty(JIRA_FIELD_PROJECT, createSingleProperty(JIRA_FIELD_PROJECT_KEY, JIRA_FIELD_PROJECT_KEY_PRJEXT)),
				createSingleProperty(JIRA_FIELD_SUMMARY, summary),
				createSingleProperty(JIRA_FIELD_DESCRIPTION, description),
				createComplexProperty(JIRA_FIELD_ISSUE_TYPE, createSingleProperty(JIRA_FIELD_ISSUE_TYPE_NAME, JIRA_FIELD_ISSUE_TYPE_NAME_BUG)),
				createComplexProperty(JIRA_FIELD_ORIGIN, createSingleProperty(JIRA_FIELD_ORIGIN_VALUE, getOrigin())),
				createSingleProperty(JIRA_FIELD_TOKEN_LABEL, JiraConnectionManager.getInstance().getTokenLabel()),
				createArrayOfComplexValues(JIRA_FIELD_VERSIONS, versions)
				));
	}

	/**
	 * Json String for Bug objects/exceptions.
	 * 
	 * @param crashReport
	 *            the object for the occurred exception.
	 * @return the String in JSON format that represents the given object to
	 *         create an jira issue report.
	 */
	static String createBug(CrashReport crashReport) {
		clearStringBuilder();
		// The report must carry a non-null exception, because both the summary and the optional
		// stack trace read from it.
		String summary = SUMMARY_CRASH_PREFIX + BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getAppName() + " - " + crashReport.getException().getName() + " - source: " + crashReport.getStracktraceSourceInfo();
		String description = "";

		appendUserInfo(crashReport.getContactName(), crashReport.getEMail(), crashReport.getComment());

		if (crashReport.isAttachSystemInfo()) {
			appendSystemInfo();
		}

		if (crashReport.isAttachLastErrorStacktrace()) {
			// Unlike issue reports, crash reports attach the report's own exception.
			appendCrashStacktrace(crashReport);
		}

		summary = BasicJSONStringBuilder.cleanString(summary);
		description = BasicJSONStringBuilder.cleanString(STRINGBUILDER.toString());

		ArrayList<String> versions = new ArrayList<String>();
		versions.add("\"name\": \"" + crashReport.getVersion() + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		return encloseInRoot(createComplexProperty(JIRA_FIELD_FIELDS, 
				createComplexProperty(JIRA_FIELD_PROJECT, createSingleProperty(JIRA_FIELD_PROJECT_KEY, JIRA_FIELD_PROJECT_KEY_PRJEXT)),
				createSingleProperty(JIRA_FIELD_SUMMARY, summary),
				createSingleProperty(JIRA_FIELD_DESCRIPTION, description),
				createComplexProperty(JIRA_FIELD_ISSUE_TYPE, createSingleProperty(JIRA_FIELD_ISSUE_TYPE_NAME, JIRA_FIELD_ISSUE_TYPE_NAME_BUG)),
				createComplexProperty(JIRA_FIELD_ORIGIN, createSingleProperty(JIRA_FIELD_ORIGIN_VALUE, getOrigin())),
				createSingleProperty(JIRA_FIELD_TOKEN_LABEL, JiraConnectionManager.getInstance().getTokenLabel()),
				createArrayOfComplexValues(JIRA_FIELD_VERSIONS, versions)
				));
	}

	private static void appendNewLine() {
		STRINGBUILDER.append("\n");//$NON-NLS-1$
	}

	private static void appendNewDoubleLine() {
		STRINGBUILDER.append("\n\n");//$NON-NLS-1$
	}

	private static void appendName(String name) {
		STRINGBUILDER.append("*Name:* ").append(name);//$NON-NLS-1$
	}

	private static void appendEmail(String email) {
		STRINGBUILDER.append("*Email:* ").append(email);//$NON-NLS-1$
	}

	private static void appendComment(String comment) {
		STRINGBUILDER.append("*Comment:* ").append(comment);//$NON-NLS-1$
	}

	/**
	 * Every field is preceded by a blank line, and one more follows the comment. For example:
	 * "\n\n*Name:* Ann\n\n*Email:* a@b\n\n*Comment:* hi\n\n". A null value is appended as the text
	 * "null".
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

	private static void appendSystemInfo() {
		// System info goes straight after the trailing blank line of the user info, with no
		// heading.
		STRINGBUILDER.append(SystemUtils.getSystemInfo());
	}

	private static void appendLastErrorInfo() {
		UncaughtExceptionManager defaultUncaughtExceptionManager = UncaughtExceptionManager.getDefaultExceptionHandler();
		// If no default handler or no last exception exists, the description simply has no stack
		// trace section.
		if (defaultUncaughtExceptionManager != null) {
			ExceptionWithTimeOfOccurrence lastException = defaultUncaughtExceptionManager.getLastException();
			if (lastException != null) {
				STRINGBUILDER.append("*Stacktrace of last exception:* ");//$NON-NLS-1$
				STRINGBUILDER.append(lastException.toString());
				appendNewLine();
			}
		}
	}

	private static void appendCrashStacktrace(CrashReport crashReport) {
		STRINGBUILDER.append("*Stacktrace of last exception:* ");//$NON-NLS-1$
		STRINGBUILDER.append(crashReport.getException().toString());
		appendNewLine();
	}

	private static void clearStringBuilder() {
		STRINGBUILDER = new StringBuilder();
	}
}
