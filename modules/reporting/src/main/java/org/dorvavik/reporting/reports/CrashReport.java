package org.dorvavik.reporting.reports;

import java.util.ArrayList;

import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.reporting.io.ReadWriteManager;
import org.dorvavik.reporting.utilities.ThreadInfo;
import org.dorvavik.reporting.utilities.ThrowableInfo;

/**
 * Class that represents crash reports.
 */
public class CrashReport extends ReportObject {


    /**
     * Store information on the thread where the exception originated.
     */
    private ThreadInfo threadInfo;


    /**
     * Version of Dorvavik which sent this crash report
     */
    private String version = ToolConfiguration.getInstance().getToolchainVersion(false);

    /**
     * The throwable which was responsible for the crash.
     */
    private ThrowableInfo throwableInfo;

    /**
     * Attachment flags. The two shorter constructors set all three to true.
     */
    private boolean attachSystemInfo;

    private boolean attachLastErrorStacktrace;

    private boolean attachWorkflow;

    /**
     * Constructs a CrashReport
     *
     * @param thread     the thread where the exception originated.
     * @param ex         the throwable which was responsible for the crash
     * @param toolConfig the version of the tool when the crash was caused.
     */
    public CrashReport(Thread thread, Throwable ex, String toolConfig) {
        // Takes a snapshot of the throwable as a ThrowableInfo. It turns on all three attachments
        // and uses a placeholder contact name.
        this(thread, new ThrowableInfo(ex), toolConfig, true, true, true, "<No contact name>");
    }

    /**
     * Constructs a CrashReport
     *
     * @param thread     the thread where the exception originated
     * @param ex         the throwable which was responsible for the crash
     * @param toolConfig the version of the tool when the crash was caused..
     */
    public CrashReport(Thread thread, ThrowableInfo ex, String toolConfig) {
        // Uses the same defaults as the Throwable overload: all attachments on and a placeholder
        // contact name.
        this(thread, ex, toolConfig, true, true, true, "<No contact name>");
    }

    /**
     * Constructs a CrashReport
     *
     * @param attachSystemInfo          if true system-information will be attached
     * @param attachLastErrorStackTrace if true last-error-stack-trace will be attached
     * @param attachWorkflow            if true workflow will be attached
     * @param contactName               name of the reporter
     * @param thread                    the thread where the exception originated
     * @param ex                        the throwable which was responsible for the crash
     * @param toolConfig                the version of the tool when the crash was caused
     */
    public CrashReport(Thread thread, ThrowableInfo ex, String toolConfig,
                       boolean attachSystemInfo, boolean attachLastErrorStackTrace, boolean attachWorkflow,
                       String contactName) {
        // Uses the no-argument super constructor. As a result mail, comment, zippedProject and
        // issueID start as null, and only contactName and files are set here.
        super();
        // Copies the thread's details at construction time. A null thread throws
        // NullPointerException.
        threadInfo = new ThreadInfo(thread);
        throwableInfo = ex;
        this.contactName = contactName;
        // Replaces the toolchain version set by the field initializer, even when toolConfig is
        // null.
        this.version = toolConfig;
        this.attachSystemInfo = attachSystemInfo;
        this.attachLastErrorStacktrace = attachLastErrorStackTrace;
        this.attachWorkflow = attachWorkflow;
        // Crash reports always start with an empty, mutable attachment list, never with
        // caller-supplied files.
        this.files = new ArrayList<>();
        // Runs the same file check as the other report types, on a list that is still empty here.
        ReadWriteManager.verifyAndRemoveFiles(files);
    }


    /**
     * @return See property description.
     */
    public ThreadInfo getThreadInfo() {
        return threadInfo;
    }

    /**
     * @return See property description.
     */
    public String getVersion() {
        return version;
    }

    /**
     * @return The throwable representing the exception.
     */
    public ThrowableInfo getException() {
        return throwableInfo;
    }

    /**
     * Returns the position in the source-code where the exception occurred.
     *
     * @return the position in the source-code where the exception occurred.
     */
    public String getStracktraceSourceInfo() {
        // Stays empty when there is no exception or no stack frames.
        String stracktraceSourceInfo = "";

        if (this.getException() != null) {
            StackTraceElement[] stackTraceElements = this.getException().getStackTrace();

            if (stackTraceElements != null && stackTraceElements.length > 0) {
                // Element 0 is the innermost frame, where the throwable was created.
                StackTraceElement lastStackTraceElement = stackTraceElements[0];

                if (lastStackTraceElement != null) {
                    // Format is class:line::method(), e.g. a.B:42::run(). The line number is
                    // negative when unknown or native.
                    stracktraceSourceInfo = lastStackTraceElement.getClassName() + ":" + lastStackTraceElement.getLineNumber() + "::" + lastStackTraceElement.getMethodName() + "()";
                }
            }
        }

        return stracktraceSourceInfo;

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
        // Both threadInfo and throwableInfo must be non-null. ThrowableInfo keeps Object's
        // hashCode, so that part is per instance.
        int hash = this.threadInfo.gethashCode() ^ this.throwableInfo.hashCode();
        return hash;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CrashReport other = (CrashReport) obj;
        // A report missing either part equals no other report.
        if (this.threadInfo == null || other.threadInfo == null) {
            return false;
        }
        if (this.throwableInfo == null || other.throwableInfo == null) {
            return false;
        }
        // ThreadInfo and ThrowableInfo keep Object's equals, so this holds only when both reports
        // share the same info instances.
        return this.threadInfo.equals(other.threadInfo) &&
                this.throwableInfo.equals(other.throwableInfo);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("Crash on thread").append("\n");

        builder.append(this.threadInfo == null && this.threadInfo.getName() == null ? " unspecified" : this.threadInfo.getName());

        builder.append("\n");

        // Appends the throwable's full text, with stack trace and every cause, or a placeholder.
        builder.append(this.throwableInfo != null ? this.throwableInfo : " no exception");

        return builder.toString();
    }

}
