/*
 * Report object that carries a feature name on top of the comment, mail, contact and attachments
 * stored by ReportObject. The constructor passes the same attachment list to ReadWriteManager
 * after the superclass has stored it.
 */
package org.dorvavik.profilingcommon.reportobjects;

import java.io.File;
import java.util.List;

import org.dorvavik.profilingcommon.FileIO.ReadWriteManager;

public class FeatureRequest extends ReportObject {

    private String featureName = "n/a";


    public FeatureRequest(String featureName, String comment, String mail, String contactName,
                          List<File> files, File zippedProject) {
        super(comment,mail,contactName,files,zippedProject);
        this.featureName = featureName;

        ReadWriteManager.verifyAndRemoveFiles(files);
    }

    /**
     * @return the featureName
     */
    public String getFeatureName() {
        return featureName;
    }

    /**
     * @param featureName the featureName to set
     */
    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Both featureName and comment must be non-null, otherwise this throws a
        // NullPointerException. The setter can make the name null.
        return featureName.hashCode() ^ this.comment.hashCode();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof FeatureRequest)) {
            return false;
        }

        FeatureRequest other = (FeatureRequest) obj;

        // Equality is decided by hash values alone. Any FeatureRequest whose featureName and
        // comment hashes give the same XOR counts as equal to this one, whatever its mail or
        // files.
        return other.hashCode() == this.hashCode();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "[Feature Request] name=" + this.featureName + " description: " + this.comment + " mail: " + this.mail;
    }

}
