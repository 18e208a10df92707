package org.dorvavik.reporting.utilities;

import java.io.Serializable;

/**
 * Class to hold information about a thread.
 */
public class ThreadInfo implements Serializable {

    private final String name;

    private final long id;

    private final int priority;

    private final int hashCode;

    private final String toStringRep;

    private final String threadGroupName;

    /**
     * Creates a new instance with the properties of the given thread.
     *
     * @param thread the thread to describe.
     */
    public ThreadInfo(Thread thread) {
        // Values are copied once here, so later renames or priority changes on the thread do not
        // show up in this object.
        name = thread.getName();
        // Thread.threadId() exists only from Java 19, which sets the minimum runtime.
        id = thread.threadId();
        priority = thread.getPriority();
        toStringRep = thread.toString();
        // Thread does not override hashCode, so this identity hash only means something inside the
        // JVM that built the object.
        hashCode = thread.hashCode();
        // getThreadGroup() returns null once the thread has terminated, so a finished thread has
        // no thread-group name.
        ThreadGroup group = thread.getThreadGroup();
        threadGroupName = group != null ? group.getName() : null;
    }

    /**
     * Gets the name of the given thread.
     *
     * @return the name of the thread.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the identifier of the thread.
     *
     * @return an identifier that is unique over the lifetime of the given thread.
     */
    public long getID() {
        return id;
    }

    /**
     * Gets a value that represents the priority of the given thread.
     *
     * @return an integer value that represents the priority.
     * @see Thread#getPriority()
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Gets the hash code of the given thread object.
     *
     * @return an integer value that represents the hash code of the thread object.
     * @see Thread#hashCode()
     */
    public int gethashCode() {
        return hashCode;
    }

    /**
     * Gets a string representation of the thread object.
     *
     * @return a string value that represents an essential textual representation of the thread object.
     * @see Thread#toString()
     */
    public String getString() {
        return toStringRep;
    }

    /**
     * Gets the name of the thread group to which the associated Thread object belongs.
     *
     * @return the name of the thread group.
     * @see Thread#getThreadGroup()
     * @see ThreadGroup#getName()
     */
    public String getThreadGroupName() {
        return threadGroupName;
    }
}
