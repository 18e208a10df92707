package org.dorvavik.profilingcommon.reportobjects;

import java.io.File;
import java.util.List;

import org.dorvavik.profilingcommon.FileIO.ReadWriteManager;

/**
 * This Class contains all relevant Data for a report of user feedback about the toolchain.
 */
public class Feedback extends ReportObject {
    /**
     * Public and mutable, so it can change after the object is placed in a hash-based collection,
     * which changes its hashCode.
     */
    public String feedbackTitle = "n/a";


    public Feedback(String feedbackTitle, String comment, String mail, String contactName,
                    List<File> files, File zippedProject) {
        super(comment,mail,contactName,files,zippedProject);
        this.feedbackTitle = feedbackTitle;
        
        ReadWriteManager.verifyAndRemoveFiles(files);
    }

    /**
     * @return the feedbackTitle
     */
    public String getFeedbackTitle() {
        return feedbackTitle;
    }

    /**
     * @param feedbackTitle the feedbackTitle to set
     */
    public void setFeedbackTitle(String feedbackTitle) {
        this.feedbackTitle = feedbackTitle;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Throws if feedbackTitle or comment is null. The "n/a" default is overwritten by the
        // constructor even with null.
        return feedbackTitle.hashCode() ^ this.comment.hashCode();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {

        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Feedback)) {
            return false;
        }

        Feedback other = (Feedback) obj;
        // Equality rests on the hash alone. Mail, contact name and files are ignored, and swapping
        // title and comment gives an equal object.
        return other.hashCode() == this.hashCode();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "[Feeback] title=" + this.feedbackTitle + " description: " + this.comment + " mail: " + this.mail;
    }
}
