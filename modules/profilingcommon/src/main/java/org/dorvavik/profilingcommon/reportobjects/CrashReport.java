/*
 * Captures a crashed thread and its throwable as a report, together with a toolchain version, a
 * contact name and the user's choices about what to attach. The two short constructors delegate to
 * the full one with every attach flag set to true and a placeholder contact name. The full
 * constructor wraps the thread in ThreadInfo and starts an empty attachment list. Hashing and
 * equality depend on both the thread information and the throwable information.
 * getStracktraceSourceInfo condenses the first stack frame into one line.
 */
package org.dorvavik.profilingcommon.reportobjects;

import java.util.ArrayList;

import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.profilingcommon.FileIO.ReadWriteManager;
import org.dorvavik.profilingcommon.ThreadInfo;
import org.dorvavik.profilingcommon.ThrowableInfo;

/**
 * This class is used to collect the information about a crashed thread
 */
public class CrashReport extends ReportObject {

    /** the underlying thread */
    private ThreadInfo threadInfo;
    /**
     * Field initializers run before the constructor body, so this default is always replaced by
     * the version argument.
     */
    private String version = ToolConfiguration.getInstance().getToolchainVersion(false);

    private ThrowableInfo throwableInfo;

    // the user can enable the attachement
    private boolean attachSystemInfo;
    private boolean attachLastErrorStacktrace;
    private boolean attachWorkflow;
    
    public CrashReport(Thread thread, Throwable exception, String version){
    	this(thread, new ThrowableInfo(exception), version,true,true,true,"<No contact name>");
    }
    
    public CrashReport(Thread thread, ThrowableInfo exception, String version) {
    	this(thread, exception, version,true,true,true,"<No contact name>");
    }
    
    /**
     * The implicit no-arg ReportObject constructor runs first, so mail, comment, zipped project
     * and issue ID stay null. Of the inherited fields, only contactName and files are set here.
     */
    public CrashReport(Thread thread, ThrowableInfo exception, String version, boolean attachSystemInfo, boolean attachLastErrorStacktrace, boolean attachWorkflow,String contactName){
    	this.threadInfo =  new ThreadInfo(thread);
    	this.throwableInfo = exception;
    	this.contactName = contactName;
        this.version = version;
        this.attachSystemInfo = attachSystemInfo;
        this.attachLastErrorStacktrace = attachLastErrorStacktrace;
        this.attachWorkflow = attachWorkflow;
        this.files = new ArrayList<>();

        ReadWriteManager.verifyAndRemoveFiles(this.files);
    }

    /**
     * @return the underlying thread
     */
    public ThreadInfo getThreadInfo() {
        return threadInfo;
    }

    public String getVersion() {
        return version;
    }

    public ThrowableInfo getException() {
        return throwableInfo;
    }

    /**
     *  Returns a string containing the classname, line number, method name of the
     *  stracktrace element
     *
     * @return The stracktraceSourceInfo value
     * @see StackTraceElement
     */
    public String getStracktraceSourceInfo() {

        String stracktraceSourceInfo = "";

        if (getException() != null) {

            StackTraceElement[] stackTraceElements = getException().getStackTrace();

            if ((stackTraceElements != null) && (stackTraceElements.length > 0)) {

                StackTraceElement lastStackTraceElement = stackTraceElements[0];

                if (lastStackTraceElement != null) {

                    stracktraceSourceInfo = lastStackTraceElement.getClassName() + ":" + lastStackTraceElement.getLineNumber() + "::" + lastStackTraceElement.getMethodName() + "()";

                }
            }
        }

        return stracktraceSourceInfo;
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

    @Override
    public int hashCode() {
        // Needs a non-null throwableInfo. threadInfo is always created by the constructor.
        return (this.threadInfo.gethashCode() ^ this.throwableInfo.hashCode());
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
        CrashReport other = (CrashReport) obj;
        // Distinct reports whose thread or throwable information is null never compare equal. The
        // identity check above still makes every object equal to itself.
        if (this.threadInfo == null || other.threadInfo == null)

        {
            return false;
        }
        if (this.throwableInfo == null || other.throwableInfo == null)

        {
            return false;
        }
        return this.threadInfo.equals(other.threadInfo) && this.throwableInfo.equals(other.throwableInfo);
    }

    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        builder.append("Crash on thread\n");
        // The output is the heading, then the thread name or " unspecified", then the throwable's
        // text or " no exception", each on its own line.
        builder.append(this.threadInfo == null || this.threadInfo.getName() == null ? " unspecified" : this.threadInfo.getName());
        builder.append("\n");
        builder.append(this.throwableInfo != null ? this.throwableInfo : " no exception");
        return builder.toString();
    }

}
