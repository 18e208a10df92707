/*
 * Holds the author, creation time, update time and body of one issue comment as plain strings
 * behind getters and setters, and toString joins all four into one line.
 */
package org.dorvavik.reporting.issueview;

/**
 * One comment of a Jira issue, as read by JiraConnectionManager.executeFetchIssueComments and
 * shown by the issue details window.
 */
public final class JiraIssueComment {

    private String author;
    private String created;
    private String updated;
    private String body;

    /**
     * Every field starts as an empty string, so a comment without author or body still prints.
     */
    public JiraIssueComment() {
        author = "";
        created = "";
        updated = "";
        body = "";
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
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

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * JiraIssue.setComments stores the length of the list's text to notice changed comments, so
     * the text holds every field.
     */
    @Override
    public String toString() {
        // Example: author A, created c, updated u and body b give "A - c - u: b"; with every field
        // empty the text is " -  - : ".
        return author + " - " + created + " - " + updated + ": " + body;
    }
}
