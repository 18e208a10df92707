/*
 * Checked exception whose message starts with a fixed prefix ending in a space; with msg, a second
 * space follows before msg.
 */
package org.dorvavik.core.datastore.xmlInterface.exceptions;

public class InvalidSizeException extends Exception {
    final static String MESSAGE1="Size is invalid due to ";
    public InvalidSizeException() {
        super(MESSAGE1);
    }
    public InvalidSizeException(String msg) {
        super(MESSAGE1 +" "+ msg);
    }
}
