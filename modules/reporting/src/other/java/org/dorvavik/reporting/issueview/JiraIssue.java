/*
 * Holds one Jira issue's text fields, plus one "updated" flag for each tracked field, and persists
 * them in preferences. Each preference key is the encrypted issue key followed by a field suffix.
 * savePreferences writes the values, loadPreferences reads them back with defaults, and
 * removeFromPreferences deletes them and drops the issue from the semicolon-separated
 * "OwnJiraIssues" list. For description and comments only their lengths are persisted, not the
 * text. Because every key is derived from getKey(), the key must be set before any of the three
 * persistence methods is called.
 */
package org.dorvavik.reporting.issueview;

import java.util.ArrayList;

import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.reporting.jira.JiraConnectionManager;
import org.dorvavik.utilities.AESAlgo;

/**
 * Java bean representation of a Jira issue.
 */
public final class JiraIssue {

    /**
     * Appended after a field suffix to form a flag key, e.g. "_status" + "_updated" gives
     * "_status_updated".
     */
    private final String UPDATED_SUFFIX = "_updated";
    private String key;
    private String created;
    private String updated;
    private String type;
    private String summary;
    private String status;
    private String resolution;
    private String fixVersions;
    private String description;
    /**
     * Kept in step with the text by setDescription and saved under the "_description" key.
     * loadPreferences restores only this number, so the description field itself keeps whatever it
     * held before.
     */
    private int descriptionLength;
    private ArrayList<JiraIssueComment> comments;
    /**
     * Holds the length of comments.toString(), which is ArrayList's bracketed, comma-separated
     * rendering. An empty list therefore gives 2 (for "[]"), while init sets 0.
     */
    private int commentLength;
    /**
     * These per-field flags are saved and loaded with UPDATED_SUFFIX keys. init does not touch
     * them, so a new instance starts with all of them false by Java default.
     */
    private boolean typeUpdated;
    private boolean summaryUpdated;
    private boolean descriptionUpdated;
    private boolean statusUpdated;
    private boolean resolutionUpdated;
    private boolean fixVersionsUpdated;
    private boolean commentsUpdated;

    /**
     * Starts with an empty key, so setKey should be called before loading, saving or removing
     * preferences.
     */
    public JiraIssue() {
        this("");
    }

    public JiraIssue(String key) {
        this.key = key;
        // Runs after the key is assigned and gives every text field a non-null starting value and
        // an empty comment list.
        init();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        // A null argument is ignored and the previous value is kept. summary, status, resolution
        // and fixVersions follow the same rule, while setCreated and setUpdated store null as
        // given.
        if (type != null) {
            this.type = type;
        }
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        if (summary != null) {
            this.summary = summary;
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        if (description != null) {
            this.description = description;
            // Keeps the length in step with the text. Calling setDescriptionLength alone changes
            // the number without touching the text.
            setDescriptionLength(description.length());
        }
    }

    public int getDescriptionLength() {
        return descriptionLength;
    }

    public void setDescriptionLength(int descriptionLength) {
        this.descriptionLength = descriptionLength;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        if (status != null) {
            this.status = status;
        }
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        if (resolution != null) {
            this.resolution = resolution;
        }
    }

    /**
     * Returns the fixVersions string exactly as stored, with no splitting into separate versions.
     */
    public String getFixVersion() {
        return fixVersions;
    }

    public void setFixVersions(String fixVersions) {
        if (fixVersions != null) {
            this.fixVersions = fixVersions;
        }
    }

    public ArrayList<JiraIssueComment> getComments() {
        return comments;
    }

    public void setComments(ArrayList<JiraIssueComment> comments) {
        if (comments != null) {
            this.comments = comments;
            // The length is that of the list's string form, e.g. two comments whose toString
            // values are "a" and "bc" give "[a, bc]", which is length 7.
            setCommentLength(comments.toString().length());
        }
    }

    public int getCommentLength() {
        return commentLength;
    }

    public void setCommentLength(int commentLength) {
        this.commentLength = commentLength;
    }

    public boolean isTypeUpdated() {
        return typeUpdated;
    }

    public void setTypeUpdated(boolean typeUpdated) {
        this.typeUpdated = typeUpdated;
    }

    public boolean isSummaryUpdated() {
        return summaryUpdated;
    }

    public void setSummaryUpdated(boolean summaryUpdated) {
        this.summaryUpdated = summaryUpdated;
    }

    public boolean isDescriptionUpdated() {
        return descriptionUpdated;
    }

    public void setDescriptionUpdated(boolean descriptionUpdated) {
        this.descriptionUpdated = descriptionUpdated;
    }

    public boolean isStatusUpdated() {
        return statusUpdated;
    }

    public void setStatusUpdated(boolean statusUpdated) {
        this.statusUpdated = statusUpdated;
    }

    public boolean isResolutionUpdated() {
        return resolutionUpdated;
    }

    public void setResolutionUpdated(boolean resolutionUpdated) {
        this.resolutionUpdated = resolutionUpdated;
    }

    public boolean isFixVersionsUpdated() {
        return fixVersionsUpdated;
    }

    public void setFixVersionsUpdated(boolean fixVersionsUpdated) {
        this.fixVersionsUpdated = fixVersionsUpdated;
    }

    public boolean isCommentsUpdated() {
        return commentsUpdated;
    }

    public void setCommentsUpdated(boolean commentsUpdated) {
        this.commentsUpdated = commentsUpdated;
    }

    /**
     * First drops the issue from the own-issues list, then deletes the nine value keys and the
     * seven flag keys written by savePreferences.
     */
    public void removeFromPreferences() {
        // remove from own issues list
        String ownJiraIssuesPreferences = DorvavikPreferences.getString(JiraIssueViewTable.class, "OwnJiraIssues", "", true);
        // Every match of the key followed by ";" is removed, e.g. "ABC-1;ABC-2;" with key "ABC-2"
        // becomes "ABC-1;".
        DorvavikPreferences.setString(JiraIssueViewTable.class, "OwnJiraIssues", ownJiraIssuesPreferences.replaceAll(getKey() + ";", ""), true);
        // remove preferences of jira issue
        DorvavikPreferences.removeKey(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_created", false);
        DorvavikPreferences.removeKey(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_updated", false);
        DorvavikPreferences.removeKey(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_issuetype", false);
        DorvavikPreferences.removeKey(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_summary", false);
        DorvavikPreferences.removeKey(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_status", false);
        DorvavikPreferences.removeKey(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_resolution", false);
        DorvavikPreferences.removeKey(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_fixVersions", false);
        DorvavikPreferences.removeKey(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_description", false);
        DorvavikPreferences.removeKey(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_comments", false);
        // These seven flag keys match the boolean keys written by savePreferences. Created and
        // updated have no flag.
        DorvavikPreferences.removeKey(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_fixVersions" + UPDATED_SUFFIX, false);
        DorvavikPreferences.removeKey(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_resolution" + UPDATED_SUFFIX, false);
        DorvavikPreferences.removeKey(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_status" + UPDATED_SUFFIX, false);
        DorvavikPreferences.removeKey(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_summary" + UPDATED_SUFFIX, false);
        DorvavikPreferences.removeKey(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_issuetype" + UPDATED_SUFFIX, false);
        DorvavikPreferences.removeKey(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_description" + UPDATED_SUFFIX, false);
        DorvavikPreferences.removeKey(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_comments" + UPDATED_SUFFIX, false);
    }

    /**
     * Missing entries fall back to "" for text, 0 for lengths and false for flags. Description
     * text and comments are not restored, only their lengths.
     */
    public void loadPreferences() {
        setCreated(DorvavikPreferences.getString(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_created", ""));
        setUpdated(DorvavikPreferences.getString(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_updated", ""));
        setType(DorvavikPreferences.getString(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_issuetype", ""));
        setSummary(DorvavikPreferences.getString(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_summary", ""));
        setStatus(DorvavikPreferences.getString(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_status", ""));
        setResolution(DorvavikPreferences.getString(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_resolution", ""));
        setFixVersions(DorvavikPreferences.getString(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_fixVersions", ""));
        // The "_description" key holds an integer length here, not text, so it must be read with
        // getInteger to match what savePreferences writes.
        setDescriptionLength(DorvavikPreferences.getInteger(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_description", 0));
        setCommentLength(DorvavikPreferences.getInteger(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_comments", 0));

        setTypeUpdated(DorvavikPreferences.getBoolean(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_issuetype" + UPDATED_SUFFIX, false));
        setSummaryUpdated(DorvavikPreferences.getBoolean(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_summary" + UPDATED_SUFFIX, false));
        setStatusUpdated(DorvavikPreferences.getBoolean(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_status" + UPDATED_SUFFIX, false));
        setResolutionUpdated(DorvavikPreferences.getBoolean(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_resolution" + UPDATED_SUFFIX, false));
        setFixVersionsUpdated(DorvavikPreferences.getBoolean(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_fixVersions" + UPDATED_SUFFIX, false));
        setDescriptionUpdated(DorvavikPreferences.getBoolean(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_description" + UPDATED_SUFFIX, false));
        setCommentsUpdated(DorvavikPreferences.getBoolean(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_comments" + UPDATED_SUFFIX, false));
    }

    /**
     * Writes the current field values under the same keys that loadPreferences reads. The flags
     * are written in a different order, but the keys are the same.
     */
    public void savePreferences() {
        DorvavikPreferences.setString(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_created", created);
        DorvavikPreferences.setString(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_updated", updated);
        DorvavikPreferences.setString(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_issuetype", type);
        DorvavikPreferences.setString(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_summary", summary);
        DorvavikPreferences.setString(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_status", status);
        DorvavikPreferences.setString(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_resolution", resolution);
        DorvavikPreferences.setString(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_fixVersions", fixVersions);
        // Only the lengths go to preferences, so the description text and comment list exist only
        // in memory.
        DorvavikPreferences.setInteger(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_description", descriptionLength);
        DorvavikPreferences.setInteger(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_comments", commentLength);

        DorvavikPreferences.setBoolean(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_fixVersions" + UPDATED_SUFFIX, fixVersionsUpdated);
        DorvavikPreferences.setBoolean(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_resolution" + UPDATED_SUFFIX, resolutionUpdated);
        DorvavikPreferences.setBoolean(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_status" + UPDATED_SUFFIX, statusUpdated);
        DorvavikPreferences.setBoolean(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_summary" + UPDATED_SUFFIX, summaryUpdated);
        DorvavikPreferences.setBoolean(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_issuetype" + UPDATED_SUFFIX, typeUpdated);
        DorvavikPreferences.setBoolean(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_description" + UPDATED_SUFFIX, descriptionUpdated);
        DorvavikPreferences.setBoolean(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_comments" + UPDATED_SUFFIX, commentsUpdated);
    }

    /**
     * Resets the text fields to "", both lengths to 0 and comments to a new empty list, and leaves
     * the update flags unchanged.
     */
    private void init() {
        created = "";
        updated = "";
        type = "";
        summary = "";
        status = "";
        resolution = "";
        fixVersions = "";
        description = "";
        descriptionLength = 0;
        comments = new ArrayList<>();
        commentLength = 0;
    }
}
