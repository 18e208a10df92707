package org.dorvavik.core.datastore.xmlInterface.exceptions;

import org.openide.util.NbBundle;

public class DuplicateIndexException extends Exception {
    private static final String MESSAGE="Duplicate_Due_To";
    public DuplicateIndexException() {
        // The message is the key Duplicate_Due_To itself, not looked-up text.
        super(MESSAGE);
    }
    public DuplicateIndexException(String index) {
        // The message is the bundle text with index inserted, plus a newline.
        super(NbBundle.getMessage(DuplicateIndexException.class, MESSAGE, index) + "\n");
    }
}
