package org.dorvavik.reporting.reports;

import java.io.File;
import java.util.List;
import java.util.Objects;

import org.dorvavik.reporting.io.ReadWriteManager;

/**
 * Class that represents a Feature Request.
 */
public class FeatureRequest extends ReportObject {



    /**
     * Every constructor call overwrites this default, even with null.
     */
    private String featureName = "n/a";


    public FeatureRequest(String name, String comment, String mail, String contactName, List<File> files, File zippedProject) {
        super(comment, mail, contactName, files, zippedProject);
        this.featureName = name;
        // Runs after super() has stored this same list, so the report and the caller share it.
        ReadWriteManager.verifyAndRemoveFiles(files);
    }

    /**
     * @return the featureName
     */
    public String getFeatureName() {
        return featureName;
    }

    /**
     * Sets the property featureName
     *
     * @param featureName the property featureName to set
     */
    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    @Override
    public int hashCode() {
        // Depends only on name and comment. A null in either throws NullPointerException.
        return this.featureName.hashCode() ^ this.comment.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof FeatureRequest)) {
            return false;
        }
        FeatureRequest other = (FeatureRequest) obj;
        // Two requests count as equal when their name and comment match.
        return Objects.equals(this.featureName, other.featureName) && Objects.equals(this.comment, other.comment);
    }

    @Override
    public String toString() {
        return "[Feature Request] name=" + this.featureName + " description: " + this.comment + " mail: " + this.mail;
    }
}
