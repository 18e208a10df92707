package org.dorvavik.core.datastore.xmlInterface.exceptions;

import org.openide.util.NbBundle;

public class InvalidAttributeException extends Exception {
    private static final String MESSAGE="Invalid Attibute {0}";
    public InvalidAttributeException() {
        super(MESSAGE);
    }
    public InvalidAttributeException(String property) {
        // The message is the bundle text with {0} filled by the property, plus a newline.
        super(NbBundle.getMessage(InvalidAttributeException.class, MESSAGE, property) + "\n");
    }
}
