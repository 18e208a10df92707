/*
 * Checked exception whose message starts with a fixed English prefix that already ends in a space.
 */
package org.dorvavik.core.datastore.xmlInterface.exceptions;

public class InvalidLocationException extends Exception {
    final static String MESSAGE1="Location are invalid due to ";
    public InvalidLocationException() {
        super(MESSAGE1);
    }
    public InvalidLocationException(String msg) {
        // One more space is added, so msg "x" gives the prefix, two spaces, then "x".
        super(MESSAGE1 +" "+ msg);
    }
}
