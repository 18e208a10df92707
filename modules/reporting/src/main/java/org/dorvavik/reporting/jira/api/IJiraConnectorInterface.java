package org.dorvavik.reporting.jira.api;

import org.dorvavik.reporting.listener.IConnectionSuccessListener;
import org.dorvavik.reporting.listener.IReportSuccessListener;
import org.dorvavik.reporting.listener.IUpdateListener;
import org.dorvavik.reporting.listener.IUpdateNotificationListener;
import org.dorvavik.reporting.reports.CrashReport;
import org.dorvavik.reporting.reports.FeatureRequest;
import org.dorvavik.reporting.reports.Feedback;
import org.dorvavik.reporting.reports.IssueReport;

/**
 * This is the entry point for sending reports to Jira. Each report method starts a job, so it can
 * return before the request is finished, and the result reaches the caller only through the
 * listener passed in. A null listener means the caller is not told the outcome. The report objects
 * themselves must not be null. The attachProjectData flag adds the project's files as one zip
 * file. Both remove methods share the name removeUpdateNotificationListener, and Java picks the
 * overload by the argument's compile-time type. An object that implements both IUpdateListener and
 * IUpdateNotificationListener therefore needs a cast to say which registration to remove.
 */
public interface IJiraConnectorInterface {
	
	/**
	 * Returns the jira authentification token label
	 * 
	 * @return the token label
	 */
	public String getTokenLabel();
	
	/**
	 * Starts a connection test with the current users project settings. The entered Jira project name is tried to use in this test. If no
	 * Jira project settings exist the standard project will be used to test the connection. 
	 * An error message will be shown in a messages dialog to indicate the result of the test.
	 * 
	 * @param listener				a IConnectionSuccessListener implementation to inform the calling client via callback method about the result. May be null.
	 */
	public void testConnection(IConnectionSuccessListener listener);
	
	/**
	 * Start a feature request for the given FeatureRequest. This method starts a job containing an URI request with the given FeatureRequest to be
	 * transferred to the jira request server.
	 * 
	 * @param featureRequest		a FeatureRequest with the feature request information. May not be null!
	 * @param attachProjectData		if true the projects files will be attached to the feature request in one zip file
	 * @param listener				a IReportSuccessListener implementation to inform the calling client via callback method about the result. May be null.
	 */
	public void requestFeature(FeatureRequest featureRequest, boolean attachProjectData, IReportSuccessListener listener);
	 
	/**
	 * Sends a feedback report for the given Feedback. This method starts a job containing an URI request with the given Feedback to be
	 * transferred to to the jira request server.
	 * 
	 * @param feedback				a Feedback with the feedback information. May not be null!
	 * @param attachProjectData		if true the projects files will be attached to the feedback report in one zip file
	 * @param listener				a IReportSuccessListener implementation to inform the calling client via callback method about the result. May be null.
	 */
	public void sendFeedback(Feedback feedback, boolean attachProjectData, IReportSuccessListener listener);
	 
	/**
	 * Start a issue report for the given IssueReport. This method starts a job containing an URI request with the given IssueReport to be
	 * transferred to the jira request server.
	 * 
	 * @param issueReport			a IssueReport with the issue information. May not be null!
	 * @param attachProjectData		if true the projects files will be attached to the issue report in one zip file
	 * @param listener				a IReportSuccessListener implementation to inform the calling client via callback method about the result. May be null.
	 */
	public void reportIssue(IssueReport issueReport, boolean attachProjectData, IReportSuccessListener listener);
	 
	/**
	 * Start a bug report for the given CrashReport. This method starts a job containing an URI request with the given CrashReport to be
	 * transferred to the jira request server.
	 * 
	 * @param bug					a CrashReport with the bug information. May not be null!
	 * @param attachProjectData		if true the projects files will be attached to the bug report in one zip file
	 * @param listener				a IReportSuccessListener implementation to inform the calling client via callback method about the result. May be null.
	 */
	public void reportBug(CrashReport bug, boolean attachProjectData, IReportSuccessListener listener);
	 
	/**
	 * Adds the given IUpdateListener listener.
	 * 
	 * @param listener				a IUpdateListener implementation to inform the calling client via callback method about the result. Must not be null.
	 */
	public void addUpdateListener(IUpdateListener listener);

	/**
	 * Removes the given IUpdateListener listener.
	 * 
	 * @param listener				a IUpdateListener implementation to inform the calling client via callback method about the result. Must not be null.
	 */
	public void removeUpdateNotificationListener(IUpdateListener listener);

	/**
	 * Adds the given IUpdateNotificationListener listener.
	 * 
	 * @param updatenotificationlistener	a IUpdateNotificationListener implementation to inform the calling client via callback method about the result. Must not be null.
	 */
	public void addUpdateNotificationListener(IUpdateNotificationListener updatenotificationlistener);

	/**
	 * Removes the given IUpdateNotificationListener listener.
	 * 
	 * @param updatenotificationlistener	a IUpdateNotificationListener implementation to inform the calling client via callback method about the result. Must not be null.
	 */
	public void removeUpdateNotificationListener(IUpdateNotificationListener updatenotificationlistener);
}
