package org.dorvavik.core.datastore.xmlInterface.exceptions;

import org.openide.util.NbBundle;

public class InvalidBorderProfileException extends Exception {
    private static final String MESSAGE="Loading Border profile property {0} failed due to";
    public InvalidBorderProfileException() {
        super(MESSAGE);
    }
    public InvalidBorderProfileException(String property) {
        // The message is the raw pattern plus a newline; property is not inserted.
        super(MESSAGE + "\n");
        NbBundle.getMessage(InvalidBorderProfileException.class, MESSAGE,property);
    }
    public InvalidBorderProfileException(Exception cause) {
        // Same message; the cause is attached through initCause.
        super(MESSAGE + "\n");
        this.initCause(cause);
    }
}
