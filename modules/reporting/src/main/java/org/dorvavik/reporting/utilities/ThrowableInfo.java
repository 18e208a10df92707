package org.dorvavik.reporting.utilities;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Snapshot of a throwable's class name, messages, string form and stack trace. The cause is kept
 * as the live Throwable.
 */
public class ThrowableInfo implements Serializable {

    /**
     * The throwable's stack-trace.
     */
    private final StackTraceElement[] stackTrace;

    /**
     * The throwable's name.
     */
    private final String name;

    /**
     * The throwable's local message.
     */
    private final String localizedMessage;

    /**
     * The throwable's message.
     */
    private final String message;

    /**
     * The throwable's cause, if not null.
     */
    private final Throwable cause;

    /**
     * The toString-representation as returned by <code>toString()</code>
     */
    private final String toStringRep;

    /**
     * Constructs a throwable-info from the specified throwable.
     *
     * @param t the throwable to copy as info.
     */
    public ThrowableInfo(Throwable t) {
        // Throwable.getStackTrace() returns a copy. getStackTrace() below then hands out this same
        // array.
        this.stackTrace = t.getStackTrace();
        this.name = t.getClass().getName();
        this.localizedMessage = t.getLocalizedMessage();
        this.message = t.getMessage();
        this.toStringRep = t.toString();
        this.cause = t.getCause();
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
    public StackTraceElement[] getStackTrace() {
        return stackTrace;
    }

    /**
     * @return See property description.
     */
    public String getLocalizedMessage() {
        return localizedMessage;
    }

    /**
     * @return See property description.
     */
    public String getMessage() {
        return message;
    }


    public String getPrintedStackTrace() {
        // Single-line form, e.g. [a.B.run(B.java:5), a.C.main(C.java:9)]. An empty trace gives [].
        String trace = Arrays.toString(this.stackTrace);

        return trace;
    }

    /**
     * @return See property description.
     */
    public String getToStringRep() {
        return toStringRep;
    }

    /**
     * Returns a string representation of the object.
     *
     * @return a string representation of the object.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // Skips an empty string form so the output starts with the stack trace.
        if (toStringRep != null && !toStringRep.isEmpty()) {
            sb.append(toStringRep);
        }

        sb.append(stackTraceToString(stackTrace));

        if (cause != null) {
            Throwable currentCause = cause;

            // Follows the whole cause chain, outermost first. Each cause adds a "Caused by:"
            // header, its toString and its own trace.
            while (currentCause != null) {
                sb.append("\n\nCaused by: ");
                sb.append(currentCause.toString());
                sb.append(stackTraceToString(currentCause.getStackTrace()));

                currentCause = currentCause.getCause();
            }
        }

        return sb.toString();
    }

    /**
     * Returns the printable stack-trace elements.
     *
     * @param stackTrace the stack-trace elements to print out.
     */
    private String stackTraceToString(StackTraceElement stackTrace[]) {
        StringBuilder sb = new StringBuilder();

        // A null or empty trace adds nothing, not even the heading.
        if (stackTrace != null && stackTrace.length > 0) {
            sb.append("\n\n");
            sb.append("Stacktrace:");

            for (StackTraceElement se : stackTrace) {
                sb.append("\n        at ").append(se.toString());
            }
        }

        return sb.toString();
    }
}
