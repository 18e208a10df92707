package org.dorvavik.core.datastore.xmlInterface.exceptions;

import org.openide.util.NbBundle;

public class InvalidAttributeException extends Exception {
    private static final String MESSAGE="Invalid Attibute {0}";
    public InvalidAttributeException() {
        super(MESSAGE);
    }
    public InvalidAttributeException(String property) {
        // The message is the raw pattern plus a newline; {0} is left unfilled.
        super(MESSAGE + "\n");
        NbBundle.getMessage(DuplicateIndexException.class, MESSAGE,property);
    }
}
