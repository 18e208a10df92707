/*
 * Immutable record of one project log line that holds the operation, attribute and value exactly
 * as passed to the constructor; the getters return them unchanged, and nothing here checks them
 * for null.
 */
package org.dorvavik.core.log;

/**
 * One line of the project log: the operation, the attribute and its value.
 */
public class LogEntry {

    /**
     * All three fields are final and are set only in the constructor.
     */
    private final String operation;
    private final String attribute;
    private final String value;

    /**
     * Creates a new log entry
     *
     * @param operation the operation being logged, e.g. "Load Project - Start"
     * @param attribute the logged attribute, e.g. "Proj-Name"
     * @param value the value of the attribute
     */
    public LogEntry(String operation, String attribute, String value) {
        this.operation = operation;
        this.attribute = attribute;
        this.value = value;
    }

    public String getOperation() {
        return operation;
    }

    public String getAttribute() {
        return attribute;
    }

    public String getValue() {
        return value;
    }
}
