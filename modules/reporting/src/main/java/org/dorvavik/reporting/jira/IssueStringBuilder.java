/*
 * Builds the JSON request bodies that create issue-tracker issues for four kinds of user report:
 * feature requests, feedback, issue reports and crash reports. Each create method starts a fresh
 * shared static text buffer and appends the contact name, email and comment, plus optional system
 * info or a stack trace, to form the description. It then passes summary and description through
 * cleanString and nests them under a root "fields" object with project, issue type, origin, token
 * label and version fields. Because the buffer is one static field, every create method clears it
 * first and reads it only after all appends.
 */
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
 * Every member is static; the JSON helpers called here (encloseInRoot, createComplexProperty and
 * the rest) come from BasicJSONStringBuilder.
 */
abstract class IssueStringBuilder extends BasicJSONStringBuilder{
	
	/**
	 * Summary prefixes, one per report kind; every summary is prefix + app name + " - " + a
	 * report-specific title.
	 */
	private static final String								SUMMARY_FEEDBACK_PREFIX = "[CUSTOMER FEEDBACK] - ";
	private static final String								SUMMARY_FEATURE_REQUEST_PREFIX = "[CUSTOMER FEATURE REQUEST] - ";
	private static final String								SUMMARY_ISSUE_PREFIX = "[CUSTOMER ISSUE] - ";
	private static final String								SUMMARY_CRASH_PREFIX = "[CUSTOMER CRASH] - ";
	
	/**
	 * Description buffer shared by all create methods; clearStringBuilder swaps in a new instance,
	 * so text from an earlier report only carries over if a create method skips the clear.
	 */
	private static StringBuilder												STRINGBUILDER						= new StringBuilder();
	
	private static final String													JIRA_FIELD_FIELDS 					= "fields";
	private static final String													JIRA_FIELD_PROJECT					= "project";
	private static final String													JIRA_FIELD_PROJECT_KEY 				= "key";
	private static final String													JIRA_FIELD_PROJECT_KEY_PRJEXT		= "PRJEXT";
	private static final String													JIRA_FIELD_ISSUE_TYPE 				= "issuetype";
	private static final String													JIRA_FIELD_ISSUE_TYPE_NAME 			= "name";
	private static final String													JIRA_FIELD_ISSUE_TYPE_NAME_BUG 		= "Bug";
	private static final String													JIRA_FIELD_ISSUE_TYPE_NAME_TASK		= "Task";
	private static final String													JIRA_FIELD_ISSUE_TYPE_NAME_STORY		= "Story";
	/**
	 * Origin and token label are sent under custom field keys; the origin is an object with a
	 * "value" member, while the token label is a plain string property.
	 */
	private static final String													JIRA_FIELD_ORIGIN 					= "customfield_10090";
	private static final String													JIRA_FIELD_ORIGIN_VALUE 				= "value";
	private static final String													JIRA_FIELD_ORIGIN_VALUE_CUSTOMER		= "Customer";
	private static final String													JIRA_FIELD_ORIGIN_VALUE_SYSTEMTEST	= "Systemtest";
	private static final String													JIRA_FIELD_TOKEN_LABEL 				= "customfield_10091";
	private static final String													JIRA_FIELD_VERSIONS 					= "versions";
	private static final String													JIRA_FIELD_SUMMARY 					= "summary";
	private static final String													JIRA_FIELD_DESCRIPTION 				= "description";
	
	/**
	 * Returns "Systemtest" when ApplicationTestInterface.ENABLE_ADVANCED_OPTIONS is true,
	 * otherwise "Customer", so issues filed from advanced-option runs are marked apart from
	 * customer ones.
	 */
	static String getOrigin(){
		return (ApplicationTestInterface.ENABLE_ADVANCED_OPTIONS ? JIRA_FIELD_ORIGIN_VALUE_SYSTEMTEST : JIRA_FIELD_ORIGIN_VALUE_CUSTOMER);
	}
	
	/**
	 * Uses the branding module's app name when a branding module handler exists, and otherwise
	 * falls back to the fixed default literal.
	 */
	private static String getAppName(){
		String toReturn = "OPUS Dorvavik";
		if(BrandingHandlerImpl.getDefault().getBrandingModuleHandler() != null){
			toReturn = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getAppName();
		}
		return toReturn;
	}
	
	/**
	 * Feature requests become "Story" issues, and their version comes from the toolchain
	 * configuration rather than from the request. Example: feature name "Dark mode" gives the
	 * summary "[CUSTOMER FEATURE REQUEST] - <app name> - Dark mode".
	 */
	static String createFeatureRequest(FeatureRequest request){
		clearStringBuilder();
		String summary = SUMMARY_FEATURE_REQUEST_PREFIX + getAppName() + " - " + request.getFeatureName();
		String description = "";
		appendUserInfo(request.getContactName(), request.getEMail(), request.getComment());
		
		summary = cleanString(summary);
		// The buffer is read only after every append, so the description holds the full user
		// block.
		description = cleanString(STRINGBUILDER.toString());

		ArrayList<String> versions = new ArrayList<String>();
		// The entry is already JSON member text ("name": "<version>") and is handed to
		// createArrayOfComplexValues as is; the version value does not go through cleanString.
		versions.add("\"name\": \"" + ToolConfiguration.getInstance().getToolchainVersion(false) + "\"");
		
		return encloseInRoot(
				createComplexProperty(
						JIRA_FIELD_FIELDS,
						createComplexProperty(JIRA_FIELD_PROJECT, createSingleProperty(JIRA_FIELD_PROJECT_KEY, JIRA_FIELD_PROJECT_KEY_PRJEXT)),
						createSingleProperty(JIRA_FIELD_SUMMARY, summary),
						createDescriptionProperty(description),
						createComplexProperty(
								JIRA_FIELD_ISSUE_TYPE, 
								createSingleProperty(JIRA_FIELD_ISSUE_TYPE_NAME, JIRA_FIELD_ISSUE_TYPE_NAME_STORY)
						),
						createComplexProperty(JIRA_FIELD_ORIGIN, createSingleProperty(JIRA_FIELD_ORIGIN_VALUE,  getOrigin())),
						createSingleProperty(JIRA_FIELD_TOKEN_LABEL, JiraConnectionManager.getInstance().getTokenLabel()),
						createArrayOfComplexValues(JIRA_FIELD_VERSIONS, versions)
				));
	}
	
	/**
	 * Feedback becomes a "Task" issue. The body has the same layout as a feature request, and the
	 * version again comes from the toolchain configuration.
	 */
	static String createFeedback(Feedback feedback){
		clearStringBuilder();
		String summary = SUMMARY_FEEDBACK_PREFIX + getAppName() + " - " + feedback.getFeedbackTitle();
		String description = "";
		appendUserInfo(feedback.getContactName(), feedback.getEMail(), feedback.getComment());
		
		summary = cleanString(summary);
		description = cleanString(STRINGBUILDER.toString());

		ArrayList<String> versions = new ArrayList<String>();
		versions.add("\"name\": \"" + ToolConfiguration.getInstance().getToolchainVersion(false) + "\"");
		
		return encloseInRoot(
				createComplexProperty(
						JIRA_FIELD_FIELDS,
						createComplexProperty(JIRA_FIELD_PROJECT, createSingleProperty(JIRA_FIELD_PROJECT_KEY, JIRA_FIELD_PROJECT_KEY_PRJEXT)),
						createSingleProperty(JIRA_FIELD_SUMMARY, summary),
						createDescriptionProperty(description),
						createComplexProperty(
								JIRA_FIELD_ISSUE_TYPE, 
								createSingleProperty(JIRA_FIELD_ISSUE_TYPE_NAME, JIRA_FIELD_ISSUE_TYPE_NAME_TASK)
						),
						createComplexProperty(JIRA_FIELD_ORIGIN, createSingleProperty(JIRA_FIELD_ORIGIN_VALUE,  getOrigin())),
						createSingleProperty(JIRA_FIELD_TOKEN_LABEL, JiraConnectionManager.getInstance().getTokenLabel()),
						createArrayOfComplexValues(JIRA_FIELD_VERSIONS, versions)
				));
	}
	
	/**
	 * Issue reports become "Bug" issues and take their version from the report itself. The
	 * description is the user block, then system info, then the last error, each included only
	 * when its flag is set.
	 */
	static String createIssueReport(IssueReport issueReport){
		clearStringBuilder();
		String summary = SUMMARY_ISSUE_PREFIX + getAppName() + " - " + issueReport.getIssueTitle();
		String description = "";
		appendUserInfo(issueReport.getContactName(), issueReport.getEMail(), issueReport.getComment());
		if(issueReport.isAttachSystemInfo()){
			appendSystemInfo();
		}
		if(issueReport.isAttachLastErrorStacktrace()){
			// May add nothing; see appendLastErrorInfo.
			appendLastErrorInfo();
		}
				
		summary = cleanString(summary);
		description = cleanString(STRINGBUILDER.toString());
		
		ArrayList<String> versions = new ArrayList<String>();
		versions.add("\"name\": \"" + issueReport.getVersion() + "\"");
		
		return encloseInRoot(
				createComplexProperty(
						JIRA_FIELD_FIELDS,
						createComplexProperty(JIRA_FIELD_PROJECT, createSingleProperty(JIRA_FIELD_PROJECT_KEY, JIRA_FIELD_PROJECT_KEY_PRJEXT)),
						createSingleProperty(JIRA_FIELD_SUMMARY, summary),
						createDescriptionProperty(description),
						createComplexProperty(
								JIRA_FIELD_ISSUE_TYPE, 
								createSingleProperty(JIRA_FIELD_ISSUE_TYPE_NAME, JIRA_FIELD_ISSUE_TYPE_NAME_BUG)
						),
						createComplexProperty(JIRA_FIELD_ORIGIN, createSingleProperty(JIRA_FIELD_ORIGIN_VALUE,  getOrigin())),
						createSingleProperty(JIRA_FIELD_TOKEN_LABEL, JiraConnectionManager.getInstance().getTokenLabel()),
						createArrayOfComplexValues(JIRA_FIELD_VERSIONS, versions)
												)
		);
	}
	
	/**
	 * Crashes are filed as "Bug" issues. The summary adds the exception's name and the report's
	 * stack-trace source info, for example "[CUSTOMER CRASH] - <app name> - <exception name> -
	 * source: <source info>".
	 */
	static String createBug(CrashReport crashReport){
		clearStringBuilder();
		String summary = SUMMARY_CRASH_PREFIX + getAppName() + " - " + crashReport.getException().getName() + " - source: " + crashReport.getStracktraceSourceInfo();
		String description = "";
		appendUserInfo(crashReport.getContactName(), crashReport.getEMail(), crashReport.getComment());
		if(crashReport.isAttachSystemInfo()){
			appendSystemInfo();
		}
		if(crashReport.isAttachLastErrorStacktrace()){
			// Uses the crash report's own exception rather than the last one recorded by the
			// global uncaught-exception manager.
			appendCrashStacktrace(crashReport);
		}
		
		summary = cleanString(summary);
		description = cleanString(STRINGBUILDER.toString());
		
		ArrayList<String> versions = new ArrayList<String>();
		versions.add("\"name\": \"" + crashReport.getVersion() + "\"");
		
		return encloseInRoot(
				createComplexProperty(
						JIRA_FIELD_FIELDS,
						createComplexProperty(JIRA_FIELD_PROJECT, createSingleProperty(JIRA_FIELD_PROJECT_KEY, JIRA_FIELD_PROJECT_KEY_PRJEXT)),
						createSingleProperty(JIRA_FIELD_SUMMARY, summary),
						createDescriptionProperty(description),
						createComplexProperty(
								JIRA_FIELD_ISSUE_TYPE, 
								createSingleProperty(JIRA_FIELD_ISSUE_TYPE_NAME, JIRA_FIELD_ISSUE_TYPE_NAME_BUG)
						),
						createComplexProperty(JIRA_FIELD_ORIGIN, createSingleProperty(JIRA_FIELD_ORIGIN_VALUE,  getOrigin())),
						createSingleProperty(JIRA_FIELD_TOKEN_LABEL, JiraConnectionManager.getInstance().getTokenLabel()),
						createArrayOfComplexValues(JIRA_FIELD_VERSIONS, versions)
						)
		);
	}

	private static void appendNewLine(){
		STRINGBUILDER.append("\n");
	}
	
	private static void appendNewDoubleLine(){
		STRINGBUILDER.append("\n\n");
	}
	
	private static void appendName(String name){
		STRINGBUILDER.append("Name: ").append(name);
	}
	
	private static void appendEmail(String email){
		STRINGBUILDER.append("Email: ").append(email);
	}
	
	private static void appendComment(String comment){
		STRINGBUILDER.append("Comment: ").append(comment);
	}
	
	/**
	 * Builds the block that opens every description, with each part followed by a blank line:
	 * "Name: N\n\nEmail: E\n\nComment: C\n\n". Null inputs are appended by StringBuilder as the
	 * text "null".
	 */
	private static void appendUserInfo(String name, String email, String comment){
		appendName(name);
		appendNewDoubleLine();
		appendEmail(email);
		appendNewDoubleLine();
		appendComment(comment);
		appendNewDoubleLine();
	}
	
	private static void appendSystemInfo(){
		STRINGBUILDER.append(SystemUtils.getSystemInfo());
	}
	
	/**
	 * Adds nothing when no default uncaught-exception manager exists or it has recorded no
	 * exception, so the issue is still built without a stack trace.
	 */
	private static void appendLastErrorInfo() {
		UncaughtExceptionManager defaultUncaughtExceptionManager = UncaughtExceptionManager.getDefaultExceptionHandler();
		if(defaultUncaughtExceptionManager != null){
			ExceptionWithTimeOfOccurrence exception = defaultUncaughtExceptionManager.getLastException();
			if(exception != null) {
				STRINGBUILDER.append("Stacktrace of last exception: ");
				STRINGBUILDER.append(exception.toString());
				appendNewLine();
			}
		}
	}
	
	private static void appendCrashStacktrace(CrashReport crashReport){
		STRINGBUILDER.append("Stacktrace of last exception: ");
		STRINGBUILDER.append(crashReport.getException().toString());
		appendNewLine();
	}
	
	private static void clearStringBuilder(){
		STRINGBUILDER = new StringBuilder();
	}
	
}
