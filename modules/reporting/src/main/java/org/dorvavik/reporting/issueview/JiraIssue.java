/*
 * Holds one Jira issue's fields, its description and comments, and a changed flag per field, and
 * mirrors them in preferences. Most setters ignore null, and setting the description or comments
 * also recomputes the matching length, which is what gets persisted in place of the text.
 * savePreferences, loadPreferences and removeFromPreferences each build keys as the encrypted
 * issue key plus a fixed suffix. The three must therefore keep the same suffix set, and the key
 * must not change between saving and loading or removing.
 */
package org.dorvavik.reporting.issueview;

import java.util.ArrayList;

import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.reporting.jira.JiraConnectionManager;
import org.dorvavik.utilities.AESAlgo;

/**
 *
 * Class containing the Jira information of one issue.
 *
 * JiraIssue also gets persisted to preferences with several helper methods.
 *
 * Each field is stored under the encrypted issue key followed by a suffix,
 * e.g. _created, _updated and so on. The updated flags use the field suffix
 * followed by "_updated".
 *
 * The "OwnJiraIssues" preference holds the keys of the own Jira issues.
 */
public final class JiraIssue {

    /**
     * Appended after a field suffix to form that field's flag key, e.g. "_summary" + "_updated"
     * gives "_summary_updated"; the bare "_updated" key holds the updated timestamp instead, so
     * the two never collide.
     */
    private final String UPDATED_SUFFIX = "_updated";

    /**
     * Input to AESAlgo.encrypt for every preference key; changing it after saving makes load and
     * remove address a different set of keys.
     */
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
     * Kept in step with description by setDescription, but it is this length, not the text, that
     * savePreferences writes and loadPreferences restores.
     */
    private int descriptionLength;
    private ArrayList<JiraIssueComment> comments;
    /**
     * Length of the comment list's toString output, not the number of comments; an empty list
     * prints "[]" and gives 2.
     */
    private int commentLength;

    /**
     * The change flags start false and init leaves them alone; only their setters and
     * loadPreferences change them.
     */
    private boolean typeUpdated;
    private boolean summaryUpdated;
    private boolean descriptionUpdated;
    private boolean statusUpdated;
    private boolean resolutionUpdated;
    private boolean fixVersionsUpdated;
    private boolean commentsUpdated;

    public JiraIssue() {
        // Starts with an empty key; setKey must supply the real one before any preference method
        // is used, since they all derive their keys from it.
        this("");
    }

    public JiraIssue(String key) {
        this.key = key;
        init();
    }

    /**
     * Uses empty strings, zero and a fresh list rather than null, so getters and savePreferences
     * have values before any setter runs; key and flags are not touched.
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

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCreated() {
        return created;
    }

    /**
     * Unlike the text setters below, stores the value as given, null included.
     */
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
        // A null argument is ignored and the previous value kept, so only a non-null value,
        // including an empty string, replaces it; the other text setters follow the same rule.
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

    /**
     * Also records the length, e.g. "abc" sets descriptionLength to 3; a null argument leaves both
     * text and length unchanged.
     */
    public void setDescription(String description) {
        if (description != null) {
            this.description = description;
            setDescriptionLength(description.length());
        }
    }

    public int getDescriptionLength() {
        return descriptionLength;
    }

    /**
     * Sets the length on its own without touching the text, which is how loadPreferences restores
     * it.
     */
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

    /**
     * Keeps the given list itself and derives commentLength from its toString, so later edits to
     * that list do not update the length until this is called again.
     */
    public void setComments(ArrayList<JiraIssueComment> comments) {
        if (comments != null) {
            this.comments = comments;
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
     * Removes the issue from the semicolon-terminated "OwnJiraIssues" list and deletes its nine
     * data keys and seven flag keys, the same set savePreferences writes. For example, "A-1;A-2;"
     * with key "A-1" becomes "A-2;".
     */
    public void removeFromPreferences() {
        final String ownJiraIssuesPreferences = DorvavikPreferences.getString(JiraIssueViewTable.class, "OwnJiraIssues", "", true);

        DorvavikPreferences.setString(JiraIssueViewTable.class, "OwnJiraIssues", ownJiraIssuesPreferences.replaceAll(getKey() + ";", ""), true);
        // These keys match what savePreferences wrote only if AESAlgo.encrypt returns the same
        // text for the same issue key on every call.
        DorvavikPreferences.removeKey(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_created", false);
        DorvavikPreferences.removeKey(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_updated", false);
        DorvavikPreferences.removeKey(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_issuetype", false);
        DorvavikPreferences.removeKey(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_summary", false);
        DorvavikPreferences.removeKey(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_status", false);
        DorvavikPreferences.removeKey(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_resolution", false);
        DorvavikPreferences.removeKey(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_fixVersions", false);
        DorvavikPreferences.removeKey(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_description", false);
        DorvavikPreferences.removeKey(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_comments", false);
        // Created and updated have no flag keys, so only seven flag removals follow.
        DorvavikPreferences.removeKey(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_fixVersions" + UPDATED_SUFFIX, false);
        DorvavikPreferences.removeKey(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_resolution" + UPDATED_SUFFIX, false);
        DorvavikPreferences.removeKey(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_status" + UPDATED_SUFFIX, false);
        DorvavikPreferences.removeKey(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_summary" + UPDATED_SUFFIX, false);
        DorvavikPreferences.removeKey(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_issuetype" + UPDATED_SUFFIX, false);
        DorvavikPreferences.removeKey(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_description" + UPDATED_SUFFIX, false);
        DorvavikPreferences.removeKey(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_comments" + UPDATED_SUFFIX, false);
    }

    /**
     * Load the issue data and updated flags from preferences.
     */
    public void loadPreferences() {
        // Missing string keys default to "", which the null-ignoring setters accept, so a
        // never-saved issue loads as empty fields.
        setCreated(DorvavikPreferences.getString(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_created", ""));
        setUpdated(DorvavikPreferences.getString(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_updated", ""));
        setType(DorvavikPreferences.getString(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_issuetype", ""));
        setSummary(DorvavikPreferences.getString(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_summary", ""));
        setStatus(DorvavikPreferences.getString(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_status", ""));
        setResolution(DorvavikPreferences.getString(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_resolution", ""));
        setFixVersions(DorvavikPreferences.getString(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_fixVersions", ""));
        // Only lengths come back for description and comments; the text and list keep whatever
        // they held, the init values on a fresh instance, because setDescriptionLength and
        // setCommentLength are used instead of setDescription and setComments.
        setDescriptionLength(DorvavikPreferences.getInteger(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_description", 0));
        setCommentLength(DorvavikPreferences.getInteger(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_comments", 0));
        // Absent flag keys read as false, so an issue with no saved flags shows no field as
        // changed.
        setTypeUpdated(DorvavikPreferences.getBoolean(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_issuetype" + UPDATED_SUFFIX, false));
        setSummaryUpdated(DorvavikPreferences.getBoolean(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_summary" + UPDATED_SUFFIX, false));
        setStatusUpdated(DorvavikPreferences.getBoolean(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_status" + UPDATED_SUFFIX, false));
        setResolutionUpdated(DorvavikPreferences.getBoolean(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_resolution" + UPDATED_SUFFIX, false));
        setFixVersionsUpdated(DorvavikPreferences.getBoolean(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_fixVersions" + UPDATED_SUFFIX, false));
        setDescriptionUpdated(DorvavikPreferences.getBoolean(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_description" + UPDATED_SUFFIX, false));
        setCommentsUpdated(DorvavikPreferences.getBoolean(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_comments" + UPDATED_SUFFIX, false));
    }

    /**
     * Save the issue data and updated flags to preferences.
     */
    public void savePreferences() {
        // Writes the fields directly, bypassing the setters, so whatever the fields hold at call
        // time is stored.
        DorvavikPreferences.setString(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_created", created);
        DorvavikPreferences.setString(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_updated", updated);
        DorvavikPreferences.setString(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_issuetype", type);
        DorvavikPreferences.setString(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_summary", summary);
        DorvavikPreferences.setString(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_status", status);
        DorvavikPreferences.setString(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_resolution", resolution);
        DorvavikPreferences.setString(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_fixVersions", fixVersions);
        // Stores the lengths under the plain "_description" and "_comments" keys; the description
        // text and comment list are not persisted, so loadPreferences cannot rebuild them.
        DorvavikPreferences.setInteger(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_description", descriptionLength);
        DorvavikPreferences.setInteger(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_comments", commentLength);
        // Flag keys are the data key plus UPDATED_SUFFIX; any new field needs matching entries
        // here, in loadPreferences and in removeFromPreferences.
        DorvavikPreferences.setBoolean(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_fixVersions" + UPDATED_SUFFIX, fixVersionsUpdated);
        DorvavikPreferences.setBoolean(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_resolution" + UPDATED_SUFFIX, resolutionUpdated);
        DorvavikPreferences.setBoolean(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_status" + UPDATED_SUFFIX, statusUpdated);
        DorvavikPreferences.setBoolean(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_summary" + UPDATED_SUFFIX, summaryUpdated);
        DorvavikPreferences.setBoolean(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_issuetype" + UPDATED_SUFFIX, typeUpdated);
        DorvavikPreferences.setBoolean(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_description" + UPDATED_SUFFIX, descriptionUpdated);
        DorvavikPreferences.setBoolean(JiraConnectionManager.class, AESAlgo.encrypt(getKey()) + "_comments" + UPDATED_SUFFIX, commentsUpdated);
    }
}
