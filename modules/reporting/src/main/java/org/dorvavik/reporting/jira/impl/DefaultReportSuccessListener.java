/*
 * Handles the result of a report submission by building a message from branding data and the
 * report's issue ID, logging it, and showing a dialog when the main window is ready. It then
 * deletes the stored report where appropriate and records the outcome. Two fields keep that
 * outcome, and each call to reportSuccessfull overwrites both for the getters to read back. Before
 * any callback they read false and an empty key.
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

/**
 * A default success listener that shows a message with the result of the report
 */
public class DefaultReportSuccessListener implements IReportSuccessListener {

    /**
     * Stays false until the first callback arrives.
     */
    private boolean reportSuccessfull = false;
    private String createdIssueKey = "";

    /**
     * @return true if report was successfull, false otherwise
     */
    @Override
    public boolean isReportSuccessfull() {
        return reportSuccessfull;
    }

    /**
     * @return the created jira issue key
     */
    @Override
    public String getCreatedIssueKey() {
        return createdIssueKey;
    }

    @Override
    public void reportSuccessfull(boolean wasSuccessfull, boolean wasAttachementSuccessfull, boolean isNewReport, ReportObject report) {

        String message;

        // Read once so the dialog decision is made the same way in both branches; when false the
        // message is only logged.
        boolean isRCPMainWindowReady = UIUtils.isRCPMainWindowReady();

        if (wasSuccessfull) {
            message = "Your request was sent to " + BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getCompanyNameLong() + " .\nPlease use the following issue ID as reference for further communication: " + report.getIssueID();
            if (wasAttachementSuccessfull == false) {
                message = message + "\nOne or more of the attached files or the attached project could not be sent. Maybe the file size is to big.";
            }

            DorvavikLogger.severe(message);

            if (isRCPMainWindowReady) {
                // The icon shows a warning when some attachment failed and information otherwise.
                WorkflowOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), message, "Report successful", wasAttachementSuccessfull ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.WARNING_MESSAGE);
            }

            //delete report if successfull
            ReadWriteManager.deleteReport(report);

            createdIssueKey = report.getIssueID();

        } else {
            // The HTTP code comes from the connection manager singleton, so it reflects whatever
            // response code that manager last stored, not data in the report.
            message = "Your request cannot be sent to " + BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getCompanyNameLong() + " .\nPlease contact our support: " + BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getCompanySupportEmail() + "\n\nHTTP error code: " + JiraConnectionManager.getInstance().getHttpConnectionResponseCode();

            DorvavikLogger.severe(message);

            if (isRCPMainWindowReady) {
                WorkflowOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), message, "Report failed", JOptionPane.ERROR_MESSAGE);
            }

            //remove report if not successfull, but is marked as new
            if (isNewReport) {
                ReadWriteManager.deleteReport(report);
            }

            // Reset to empty so a failure after an earlier success leaves no stale key behind.
            createdIssueKey = "";

        }

        // Set for both branches, so the getter reflects only the latest call.
        reportSuccessfull = wasSuccessfull;

    }

}
