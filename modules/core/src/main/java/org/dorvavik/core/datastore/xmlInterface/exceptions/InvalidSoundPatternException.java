/*
 * Checked exception whose message is always the same fixed English text, with a newline added when
 * an argument is given.
 */
package org.dorvavik.core.datastore.xmlInterface.exceptions;

public class InvalidSoundPatternException extends Exception {
    private static final String MESSAGE = "Invalid Sound Pattern Exception";

    public InvalidSoundPatternException() {
        super(MESSAGE);
    }

    /**
     * The message is the fixed text followed by a newline.
     */
    public InvalidSoundPatternException(String property) {
        super(MESSAGE + "\n");
    }

    /**
     * Same text as the String form, and the given exception is attached through initCause so
     * getCause returns it.
     */
    public InvalidSoundPatternException(Exception cause) {
        super(MESSAGE + "\n");
        this.initCause(cause);
    }
}
