/*
 * Checked exception for failed loading of network addresses, with a message built from two fixed
 * English parts.
 */
package org.dorvavik.core.datastore.xmlInterface.exceptions;

public class InvalidNetworkAddressesException extends Exception {
    private static final String MESSAGE1="Loading of network addresses failed";
    private static final String MESSAGE2="due to";
    public InvalidNetworkAddressesException() {
        super(MESSAGE1);
    }
    public InvalidNetworkAddressesException(String msg) {
        // Joins MESSAGE1, one space, MESSAGE2, two spaces and msg; the no-argument form uses
        // MESSAGE1 alone.
        super(MESSAGE1 +" "+ MESSAGE2 +"  "+ msg);
    }
}
