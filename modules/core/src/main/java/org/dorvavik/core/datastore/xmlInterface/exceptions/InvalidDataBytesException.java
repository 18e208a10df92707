/*
 * Checked exception that only passes a cause or a message on to Exception; the no-argument form
 * leaves both null.
 */
package org.dorvavik.core.datastore.xmlInterface.exceptions;

public class InvalidDataBytesException extends Exception {
    public InvalidDataBytesException() {
    }
    public InvalidDataBytesException(Exception cause) {
        super(cause);
    }
    public InvalidDataBytesException(String msg) {
        super(msg);
    }
}
