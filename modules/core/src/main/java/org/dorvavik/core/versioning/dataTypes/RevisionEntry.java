/*
 * Holds one revision's data in fields set once by the constructor and read through getters.
 */
package org.dorvavik.core.versioning.dataTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * One revision of a project repository as listed in the revision history: its ID, date/time,
 * message, author, path and the tags that point to it.
 */
public class RevisionEntry {

    private final String id;
    /**
     * Kept as the text it was given; it is never parsed.
     */
    private final String time;
    private final String message;
    private final String author;
    private final String path;
    private final List<String> tags;

    /**
     * Arguments are stored as given; a null tag list is stored as an empty list.
     */
    public RevisionEntry(String id, String time, String message, String author, String path, List<String> tags) {
        this.id = id;
        this.time = time;
        this.message = message;
        this.author = author;
        this.path = path;
        // The given list itself is stored, not copied.
        this.tags = tags != null ? tags : new ArrayList<String>();
    }

    public String getID() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public String getMessage() {
        return message;
    }

    public String getAuthor() {
        return author;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns the stored list, so changes made through it, or through the list the caller passed
     * in, show up in this entry.
     */
    public List<String> getTags() {
        return tags;
    }
}
