package org.dorvavik.reporting.reports;

import java.io.File;
import java.util.List;
import java.util.Objects;

import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.reporting.io.ReadWriteManager;

/**
 * Class that represents an issue report.
 */
public class IssueReport extends ReportObject {




    // title of the issue.
    private String issueTitle = "n/a";


    /**
     * version of Dorvavik which sent this issue report.
     *
     */
    private String version = ToolConfiguration.getInstance().getToolchainVersion(false);

    /**
     * Only the longer constructor sets these two flags. The shorter one leaves both false.
     */
    private boolean attachSystemInfo;

    private boolean attachLastErrorStacktrace;


    /**
     * The version argument replaces the configured toolchain version from the field initializer,
     * even when null.
     */
    public IssueReport(String title, String comment, String version, String mail, String contactName, List<File> files, File zippedProject) {
        super(comment, mail, contactName, files, zippedProject);
        this.issueTitle = title;
        this.version = version;
        // Runs after super() has stored this same list, so the report and the caller share it.
        ReadWriteManager.verifyAndRemoveFiles(files);
    }

    public IssueReport(String title, String comment, String version, String mail, String contactName,
                       List<File> files, File zippedProject, boolean attachSystemInfo, boolean attachLastErrorStacktrace) {
        // Delegates first so the files are checked before the flags are set.
        this(title, comment, version, mail, contactName, files, zippedProject);
        this.attachSystemInfo = attachSystemInfo;
        this.attachLastErrorStacktrace = attachLastErrorStacktrace;
    }


    /**
     * @return the issueTitle
     */
    public String getIssueTitle() {
        return issueTitle;
    }

    /**
     * Sets the property issueTitle
     *
     * @param issueTitle the property issueTitle to set
     */
    public void setIssueTitle(String issueTitle) {
        this.issueTitle = issueTitle;
    }

    /**
     * @return the version
     */
    public String getVersion() {
        return version;
    }

    /**
     * @return the property description
     */
    public boolean isAttachSystemInfo() {
        return attachSystemInfo;
    }

    /**
     * Sets the property attachSystemInfo
     *
     * @param attachSystemInfo the property attachSystemInfo to set
     */
    public void setAttachSystemInfo(boolean attachSystemInfo) {
        this.attachSystemInfo = attachSystemInfo;
    }

    /**
     * @return the property description
     */
    public boolean isAttachLastErrorStacktrace() {
        return attachLastErrorStacktrace;
    }

    /**
     * Sets the property attachLastErrorStacktrace
     *
     * @param attachLastErrorStacktrace the property attachLastErrorStacktrace to set
     */
    public void setAttachLastErrorStacktrace(boolean attachLastErrorStacktrace) {
        this.attachLastErrorStacktrace = attachLastErrorStacktrace;
    }

    @Override
    public int hashCode() {
        // Depends only on title and comment, not on version or flags. A null title or comment
        // throws NullPointerException.
        return this.issueTitle.hashCode() ^ this.comment.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof IssueReport)) {
            return false;
        }
        IssueReport other = (IssueReport) obj;
        // Two issue reports count as equal whenever their titles and comments match, whatever their version
        // or attachments.
        return Objects.equals(this.issueTitle, other.issueTitle) && Objects.equals(this.comment, other.comment);
    }

    @Override
    public String toString() {
        return "[Issue Report]" + " title=" + this.issueTitle + " description: " + this.comment + " mail: " + this.mail;
    }
}
