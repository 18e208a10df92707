package org.dorvavik.reporting.listener;

import org.dorvavik.reporting.issueview.JiraIssue;

/**
 * Counterpart of {@link IUpdateListener}. The implementing class gets notified once an issue is fetched from JIRA
 * 
 */
public interface IUpdateNotificationListener {
	/**
	 * Gets called at finishing of each issue fetching
	 * 
	 * @param issue the issue that finished fetching
	 */
	public void updateNotification(JiraIssue issue);
}
