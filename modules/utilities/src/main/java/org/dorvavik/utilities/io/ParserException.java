package org.dorvavik.utilities.io;

/**
 * Exception which can occur during parsing of a file.
 *
 */
public class ParserException extends Exception {

    /** Constructs a ParserException. */
    public ParserException() {
    }

    /**
     * Constructs a ParserException with a error message.
     *
     * @param message a error message
     */
    public ParserException(String message) {
        super(message);
    }

    /** {@inheritDoc} */
    @Override
    public String getMessage() {
        // Returns the message unchanged; the parser passes the formatted error line, with prefix
        // and line number, as the message.
        return super.getMessage();
    }

}
