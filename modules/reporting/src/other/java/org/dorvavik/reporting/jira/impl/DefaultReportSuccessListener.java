/*
 * Receives the outcome of sending a report and reacts to it. It logs and, when the main window is
 * ready, shows a message dialog, then decides whether to delete the stored report. It also records
 * whether the send succeeded and the issue key that was created, and its two getters read these
 * back.
 */
package org.dorvavik.reporting.jira.impl;

import javax.swing.JOptionPane;

import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;
import org.dorvavik.reporting.io.ReadWriteManager;
import org.dorvavik.reporting.jira.JiraConnectionManager;
import org.dorvavik.reporting.listener.IReportSuccessListener;
import org.dorvavik.reporting.reports.ReportObject;
import org.dorvavik.utilities.logging.DorvavikLogger;
import org.dorvavik.utilities.ui.UIUtils;

public class DefaultReportSuccessListener implements IReportSuccessListener{
	
	/**
	 * Stay false and "" until reportSuccessfull is called; after that they reflect the most recent
	 * call only.
	 */
	private boolean reportSuccessfull = false;
	private String createdIssueKey = "";
	
	@Override
	public boolean isReportSuccessfull() {
		return reportSuccessfull;
	}
	
	@Override
	public String getCreatedIssueKey() {
		return createdIssueKey;
	}

	@Override
	public void reportSuccessfull(boolean wasSuccessfull, boolean wasAttachementSuccessfull, boolean isNewReport, ReportObject report) {
		final boolean isRCPMainWindowReady = UIUtils.isRCPMainWindowReady();
		
		if(wasSuccessfull){
			String message =	"Your request was sent to " + BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getCompanyNameLong() + " .\n" +
					"Please use the following issue ID as reference for further communication: " + report.getIssueID();
			
			// A send can succeed while its attachments fail; the message then gets an extra
			// warning and the dialog uses the warning icon instead of the information icon.
			if(!wasAttachementSuccessfull){
				message += "\nOne or more of the attached files or the attached project could not be sent. Maybe the file does not exist or the size is to big.";
			}
			
			DorvavikLogger.severe(message);
			// Without a ready main window, the outcome is only logged and no dialog is shown.
			if(isRCPMainWindowReady){
				WorkflowOptionPane.showMessageDialog(
						UIUtils.getRCPMainWindow(), 
						message, 
						"Report successful",
						wasAttachementSuccessfull ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.WARNING_MESSAGE);
			}
			
			// After a successful send the stored report is always deleted.
			ReadWriteManager.deleteReport(report);
			
			createdIssueKey = report.getIssueID();
		} else{
			String message =	"Your request cannot be sent to " +  BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getCompanyNameLong() + " .\n" +
					"Please contact our support: " + BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getCompanySupportEmail() + "\n\n" +
					"HTTP error code: " + JiraConnectionManager.getInstance().getHttpConnectionResponseCode();
			
			DorvavikLogger.severe(message);
			
			if(isRCPMainWindowReady){
				WorkflowOptionPane.showMessageDialog(
						UIUtils.getRCPMainWindow(), 
						message, 
						"Report failed", 
						JOptionPane.ERROR_MESSAGE);
			}
			
			// After a failed send, only a new report is deleted; a report that was already stored
			// before this send is kept.
			if(isNewReport){
				ReadWriteManager.deleteReport(report);
			}
			
			// Cleared so a failed send never leaves the key of an earlier successful send behind.
			createdIssueKey = "";
		}
		
		reportSuccessfull = wasSuccessfull;
	}
}
