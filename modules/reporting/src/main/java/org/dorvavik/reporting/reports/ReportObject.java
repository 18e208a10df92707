package org.dorvavik.reporting.reports;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * Defines a common super class for all data model objects
 */
public abstract class ReportObject implements Serializable {

    /**
     * List holding all files to attach to this bug report
     */
    protected List<File> files;

    /**
     * The senders email address.
     */
    protected String mail;

    /**
     * A comment of the sender
     */
    protected String comment;

    /**
     * Name of the contact person
     */
    protected String contactName;


    /**
     * zipped project to attach
     */
    protected File zippedProject;

    /**
     * The id of the reported Issue
     */
    protected String issueID;


    /**
     * Constructor of ReportObject objects
     *
     * @param comment       comment of the sender
     * @param mail          email address of the sender
     * @param contactName   name of the contact person
     * @param files         files to attach
     * @param zippedProject zipped project to attach
     */
    public ReportObject(String comment, String mail, String contactName, List<File> files, File zippedProject) {
        // Stores the caller's list itself, not a copy, so later changes on either side show in
        // both.
        this.files = files;
        this.mail = mail;
        this.comment = comment;
        this.contactName = contactName;
        this.zippedProject = zippedProject;
        // Starts as an empty string here. The protected no-argument constructor leaves it null.
        this.issueID = "";
    }

    /**
     * Protected default constructor.
     */
    protected ReportObject() {

    }

    /**
     * @return the zippedProject
     */
    public File getZippedProject() {
        // May be null, for example for crash reports, which never set it.
        return zippedProject;
    }

    /**
     * Sets the property zippedProject
     *
     * @param zippedProject the property zippedProject to set
     */
    public void setZippedProject(File zippedProject) {
        this.zippedProject = zippedProject;
    }

    /**
     * @return the files
     */
    public List<File> getFiles() {
        // Returns the stored list itself, so callers can add or remove attachments in place.
        return files;
    }

    /**
     * Sets the property files
     *
     * @param files the property files to set
     */
    public void setFiles(List<File> files) {
        // Keeps the given reference. Passing null leaves the report without a list.
        this.files = files;
    }

    /**
     * @return the mail
     */
    public String getEMail() {
        return this.mail;
    }

    /**
     * Sets the property mail
     *
     * @param value the property mail to set
     */
    public void setEMail(String value) {
        this.mail = value;
    }

    /**
     * @return the comment
     */
    public String getComment() {
        return this.comment;
    }

    /**
     * Sets the property comment
     *
     * @param value the property comment to set
     */
    public void setComment(String value) {
        this.comment = value;
    }

    /**
     * @return the contactName
     */
    public String getContactName() {
        return this.contactName;
    }

    /**
     * Sets the property contactName
     *
     * @param contactName the property contactName to set
     */
    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    /**
     * @return the issueID
     */
    public String getIssueID() {
        // Empty for reports built with the full constructor and null for those built with the
        // no-argument one, until set.
        return this.issueID;
    }

    /**
     * Sets the property issueID
     *
     * @param issueID the property issueID to set
     */
    public void setIssueID(String issueID) {
        this.issueID = issueID;
    }

    /**
     * Returns the class-hashCode
     */
    @Override
    public abstract int hashCode();

    /**
     * Returns true if the given object is equal to this object.
     *
     * @param obj the object to compare with
     * @return true if the given object is equal to this object
     */
    @Override
    public abstract boolean equals(Object obj);

    /**
     * String representation
     */
    @Override
    public abstract String toString();
}
