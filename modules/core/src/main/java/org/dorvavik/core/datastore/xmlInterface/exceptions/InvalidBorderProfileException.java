package org.dorvavik.core.datastore.xmlInterface.exceptions;

import org.openide.util.NbBundle;

public class InvalidBorderProfileException extends Exception {
    private static final String MESSAGE="Loading Border profile property {0} failed due to";
    public InvalidBorderProfileException() {
        super(MESSAGE);
    }
    public InvalidBorderProfileException(String property) {
        // The message is the bundle text with property inserted, plus a newline.
        super(NbBundle.getMessage(InvalidBorderProfileException.class, MESSAGE, property) + "\n");
    }
    public InvalidBorderProfileException(Exception cause) {
        // The raw pattern plus a newline; the cause is attached through initCause.
        super(MESSAGE + "\n");
        this.initCause(cause);
    }
}
