package org.dorvavik.reporting.listener;

import org.dorvavik.reporting.reports.ReportObject;

/**
 * This interface defines a listener that is notified about the status of a report; might get notified about encountered errors as well
 * 
 */
public interface IReportSuccessListener {
	/**
	 * Notifies another object after a report without exceptions was finished
	 * 
	 * @param isUpdate specifies if this report is an new issue or only an update to an issue
	 */
	public void reportSuccessfull(boolean isUpdate,boolean commentSuccessful,boolean attachmentSuccessful,ReportObject reportObject);
	
	/**
	 * Determines if the report was successfull; i.e. the result of the fetching process in the JIRA API (5xx result) was successful and no error was thrown
	 * @return {@code true} if successfull; {@code false} if there was an error or the server responded with 5xx
	 */
	public boolean isReportSuccessfull();
	
	/**
	 * Gets the issue-key of the created issue.
	 * @return The key of the created issue; {@code null} if the creation failed, or this was an update
	 */
	public String getCreatedIssueKey();
}
