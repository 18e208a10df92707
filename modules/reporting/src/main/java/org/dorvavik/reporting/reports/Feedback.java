package org.dorvavik.reporting.reports;

import java.io.File;
import java.util.List;
import java.util.Objects;

import org.dorvavik.reporting.io.ReadWriteManager;

/**
 * Class that represents a feedback.
 */
public class Feedback extends ReportObject {

    // title of the feedback.
    public String feedbackTitle = "n/a";

    /**
     * The name argument becomes the title and replaces the "n/a" default, even when null.
     */
    public Feedback(String name, String comment, String mail, String contactName, List<File> files, File zippedProject) {
        super(comment, mail, contactName, files, zippedProject);
        this.feedbackTitle = name;
        // Runs after super() has stored this same list, so the report and the caller share it.
        ReadWriteManager.verifyAndRemoveFiles(files);
    }

    /**
     * @return the feedbackTitle
     */
    public String getFeedbackTitle() {
        return feedbackTitle;
    }

    /**
     * Sets the property feedbackTitle
     *
     * @param feedbackTitle the property feedbackTitle to set
     */
    public void setFeedbackTitle(String feedbackTitle) {
        this.feedbackTitle = feedbackTitle;
    }


    @Override
    public int hashCode() {
        // Depends only on title and comment. A null in either throws NullPointerException.
        return this.feedbackTitle.hashCode() ^ this.comment.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Feedback)) {
            return false;
        }
        Feedback other = (Feedback) obj;
        // Two feedbacks count as equal when their title and comment match.
        return Objects.equals(other.feedbackTitle, this.feedbackTitle) && Objects.equals(other.comment, this.comment);
    }

    @Override
    public String toString() {
        return "[Feeback] title=" + this.feedbackTitle + " description: " + this.comment + " mail: " + this.mail;
    }


}
