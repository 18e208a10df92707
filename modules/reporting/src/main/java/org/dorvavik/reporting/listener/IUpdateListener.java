package org.dorvavik.reporting.listener;

import java.util.ArrayList;

import org.dorvavik.reporting.issueview.JiraIssue;

/**
 * Counterpart of {@link IUpdateNotificationListener}. It is notified after an update of issues is completed.
 * 
 */
public interface IUpdateListener {
	/**
	 * Notifies that the download of all issues has been completed.
	 * 
	 * @param fetchedElements list of all issues fetched
	 * @param success true if fetching was successfull
	 * @param errorMessage error string, if applicable
	 */
	public void update(ArrayList<JiraIssue> fetchedElements, boolean success, String errorMessage);

}
