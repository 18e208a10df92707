/*
 * Mutable holder for an author name and email plus four independent commit switches, created with
 * defaults or with every value given, then read and changed through plain getters and setters.
 */
package org.dorvavik.core.versioning.dataTypes;

public class Preferences {

    private String author;
    private String email;
    /**
     * Kept separately from the three commitOn flags below; setting any one of them leaves the
     * others unchanged.
     */
    private boolean autoCommit;
    private boolean commitOnSave;
    private boolean commitOnDownload;
    private boolean commitOnSimulate;

    /**
     * Defaults, in constructor order: empty author, empty email, autoCommit false, commitOnSave
     * true, commitOnDownload true, commitOnSimulate false.
     */
    public Preferences() {
        this("", "", false, true, true, false);
    }

    /**
     * Values are stored exactly as passed, with no checks, so a null author or email stays null
     * until a setter replaces it.
     */
    public Preferences(String author, String email, boolean autoCommit, boolean commitOnSave, boolean commitOnDownload, boolean commitOnSimulate) {
        this.author = author;
        this.email = email;
        this.autoCommit = autoCommit;
        this.commitOnSave = commitOnSave;
        this.commitOnDownload = commitOnDownload;
        this.commitOnSimulate = commitOnSimulate;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isAutoCommit() {
        return autoCommit;
    }

    public void setAutoCommit(boolean autoCommit) {
        this.autoCommit = autoCommit;
    }

    public boolean isCommitOnSave() {
        return commitOnSave;
    }

    public void setCommitOnSave(boolean commitOnSave) {
        this.commitOnSave = commitOnSave;
    }

    public boolean isCommitOnDownload() {
        return commitOnDownload;
    }

    public void setCommitOnDownload(boolean commitOnDownload) {
        this.commitOnDownload = commitOnDownload;
    }

    public boolean isCommitOnSimulate() {
        return commitOnSimulate;
    }

    public void setCommitOnSimulate(boolean commitOnSimulate) {
        this.commitOnSimulate = commitOnSimulate;
    }

}
