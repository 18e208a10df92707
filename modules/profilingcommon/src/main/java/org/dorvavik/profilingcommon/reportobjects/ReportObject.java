package org.dorvavik.profilingcommon.reportobjects;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * Base for all user reports. Subclasses must define equals, hashCode and toString because they are
 * declared abstract here.
 */
public abstract class ReportObject implements Serializable {
    
    protected File zippedProject;
    
    /** all files that should be attached to the report */
    protected List<File> files;
    /** the users mail address */
    protected String mail;
    /** the comment given by the user */
    protected String comment;
    /** the given name by the user */
    protected String contactName;
    /** the id unique number given by the issue tracker system to reference this issue */
    protected String issueID;

    /**
     * The files list and project file are stored by reference. issueID starts as the empty string
     * here but stays null when the protected constructor is used.
     */
    public ReportObject(String comment, String mail, String contactName, List<File> files, File zippedProject) {
        this.files = files;
        this.mail = mail;
        this.comment = comment;
        this.contactName = contactName;
        this.zippedProject = zippedProject;
        this.issueID = "";
    }

    /**
     * Leaves every field null. CrashReport relies on this and sets contactName and files itself.
     */
    protected ReportObject() {

    }

    public File getZippedProject() {
        return this.zippedProject;
    }

    public void setZippedProject(File zippedProject) {
        this.zippedProject = zippedProject;
    }

    /**
     * Returns the stored list itself, so callers can change the report's attachments through it.
     */
    public List<File> getFiles() {
        return this.files;
    }

    public void setFiles(List<File> files) {
        this.files = files;
    }

    /**
     * @return the e-mail address of the user
     */
    public String getEMail() {
        return this.mail;
    }

    /**
     * the e-mail address of the user
     *
     * @param value The new value
     */
    public void setEMail(String value) {
        this.mail = value;
    }

    /**
     * @return the Description of the Problem (Bug Description)
     */
    public String getComment() {
        return this.comment;
    }

    /**
     * @param value The new value
     */
    public void setComment(String value) {
        this.comment = value;
    }

    /**
     * @return the name of the contact person
     */
    public String getContactName() {
        return this.contactName;
    }

    /**
     * @param contactName The name of the contact person
     */
    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    /**
     * @return the id unique number given by the issue tracker system to reference this issue
     */
    public String getIssueID() {
        return this.issueID;
    }

    /**
     * @param issueID the id unique number given by the issue tracker system to reference this issue
     */
    public void setIssueID(String issueID) {
        this.issueID = issueID;
    }

    /**
     * Redeclaring these as abstract makes each concrete report replace the identity-based versions
     * from Object.
     */
    @Override
    public abstract int hashCode();

    @Override
    public abstract boolean equals(Object obj);

    @Override
    public abstract String toString();
    
}
