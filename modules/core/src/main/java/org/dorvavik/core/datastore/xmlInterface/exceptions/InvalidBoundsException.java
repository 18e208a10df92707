/*
 * Checked exception whose message is the BOUNDS_ARE_INVALID_DUE_TO text, which NbBundle looks up
 * in the bundle for this class.
 */
package org.dorvavik.core.datastore.xmlInterface.exceptions;

import org.openide.util.NbBundle;

public class InvalidBoundsException extends Exception {
    public InvalidBoundsException() {
        super(NbBundle.getMessage(InvalidBoundsException.class, "BOUNDS_ARE_INVALID_DUE_TO")); // NOI18N
    }
    public InvalidBoundsException(String msg) {
        // Appends one space and then msg after the bundle text.
        super(NbBundle.getMessage(InvalidBoundsException.class, "BOUNDS_ARE_INVALID_DUE_TO") + " "+ msg); // NOI18N
    }
}
