package org.dorvavik.core.communication.variables;

/**
 * Exception is thrown when invalid data type is found
 * 
 */
public class InvalidDataTypeException extends Exception {

    public InvalidDataTypeException() {
        super();
    }

    /**
     * The message is passed on unchanged, with no prefix.
     */
    public InvalidDataTypeException(String msg) {
        super(msg);
    }
}
