/*
 * Checked exception with no message or cause; both constructors fall back to the implicit
 * no-argument Exception constructor.
 */
package org.dorvavik.core.datastore.xmlInterface.exceptions;

public class InvalidImageInfoException extends Exception {
    public InvalidImageInfoException() {
    }
    public InvalidImageInfoException(String msg) {
    }
}
