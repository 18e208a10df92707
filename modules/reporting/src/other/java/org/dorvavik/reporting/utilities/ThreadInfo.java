package org.dorvavik.reporting.utilities;

import java.io.Serializable;

/**
 * Serializable replacement for java.lang.Thread.
 */
public class ThreadInfo implements Serializable {

    /**
     * The thread's name.
     */
    private final String name;

    /**
     * The thread's ID.
     */
    private final long id;

    /**
     * The priority.
     */
    private final int priority;


    /**
     * The thread's hash-code as returned by <code>hashCode()</code>
     */
    private final int hashCode;

    /**
     * The toString-representation as returned by <code>toString()</code>
     */
    private final String toStringRep;

    /**
     * The thread's thread-group.
     */
    private final String threadGroupName;

    /**
     * Constructs a thread-info from the specified thread.
     *
     * @param t the thread to copy as info.
     */
    public ThreadInfo(Thread t) {
        // Values are copied once, so later changes to the thread's name or priority are not
        // reflected.
        this.name = t.getName();
        this.id = t.getId();
        this.priority = t.getPriority();
        this.toStringRep = t.toString();
        // Keeps the thread's own hash code so reports can hash without holding the thread.
        this.hashCode = t.hashCode();
        // getThreadGroup() returns null once the thread has terminated, so a finished thread has
        // no thread-group name.
        ThreadGroup group = t.getThreadGroup();
        this.threadGroupName = group != null ? group.getName() : null;
    }

    /**
     * @return See property description.
     */
    public String getName() {
        return name;
    }

    /**
     * @return See property description.
     */
    public long getID() {
        return id;
    }

    /**
     * @return See property description.
     */
    public int getPriority() {
        return priority;
    }


    /**
     * @return See property description.
     */
    public int gethashCode() {
        return hashCode;
    }

    /**
     * @return See property description.
     */
    public String getString() {
        return toStringRep;
    }

    /**
     * @return the property description
     */
    public String getThreadGroupName() {
        return threadGroupName;
    }

}
