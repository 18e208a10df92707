/*
 * Checked exception for a failed variable load; the constructors that take a detail put a fixed
 * text in front of it.
 */
package org.dorvavik.core.communication.variables;

/***
 * Exception is thrown when load of variable fails.
 */
public class InvalidVariableException extends Exception {

    private final static String MESSAGE = "Variable Load Failed";

    public InvalidVariableException() {
    }

    public InvalidVariableException(Exception t) {
        // The message is built from the exception's toString, and the exception is not set as the
        // cause.
        super(InvalidVariableException.MESSAGE + " " + t);
    }

    public InvalidVariableException(String msg) {
        super(InvalidVariableException.MESSAGE + " " + msg);
    }
}
