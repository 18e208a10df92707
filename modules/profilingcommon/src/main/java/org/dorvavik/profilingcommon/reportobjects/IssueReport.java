/*
 * Report object for a user-submitted issue: a title and a toolchain version on top of the shared
 * ReportObject fields, plus two attach flags. The longer constructor chains through the shorter
 * one, so the file list is passed to ReadWriteManager once before the flags are set. With the
 * shorter constructor, both flags keep their default of false.
 */
package org.dorvavik.profilingcommon.reportobjects;

import java.io.File;
import java.util.List;

import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.profilingcommon.FileIO.ReadWriteManager;

public class IssueReport extends ReportObject {

    private String issueTitle = "n/a";
    /**
     * Both constructors run the shorter one, which replaces this value with the toolchainVersion
     * argument. The initializer still calls ToolConfiguration on every construction.
     */
    private String version = ToolConfiguration.getInstance().getToolchainVersion(false);

    private boolean attachSystemInfo;
    private boolean attachLastErrorStacktrace;

    public IssueReport(String issueTitle, String comment, String toolchainVersion, String mail, String contactName,
                       List<File> files, File zippedProject) {
        super(comment, mail, contactName, files, zippedProject);
        this.issueTitle = issueTitle;
        this.version = toolchainVersion;

        ReadWriteManager.verifyAndRemoveFiles(files);
    }

    public IssueReport(String issueTitle, String comment, String toolchainVersion, String mail, String contactName,
                       List<File> files, File zippedProject, boolean attachSystemInfo, boolean attachLastErrorStacktrace) {

        this(issueTitle, comment, toolchainVersion, mail, contactName, files, zippedProject);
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
     * @param issueTitle the issueTitle to set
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

    public boolean isAttachSystemInfo() {
        return attachSystemInfo;
    }

    public void setAttachSystemInfo(boolean attachSystemInfo) {
        this.attachSystemInfo = attachSystemInfo;
    }

    public boolean isAttachLastErrorStacktrace() {
        return attachLastErrorStacktrace;
    }

    public void setAttachLastErrorStacktrace(boolean attachLastErrorStacktrace) {
        this.attachLastErrorStacktrace = attachLastErrorStacktrace;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Requires a non-null issueTitle and comment. The title starts as n/a, but the constructor
        // or the setter can make it null.
        return this.issueTitle.hashCode() ^ this.comment.hashCode();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof IssueReport)) {
            return false;
        }
        IssueReport other = (IssueReport) obj;
        // Two issue reports are equal exactly when the XOR of their title and comment hashes
        // matches. Mail, version, files and the attach flags play no part.
        return other.hashCode() == this.hashCode();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "[Issue Report] title=" + this.issueTitle + " description: " + this.comment + " mail: " + this.mail;
    }

}
