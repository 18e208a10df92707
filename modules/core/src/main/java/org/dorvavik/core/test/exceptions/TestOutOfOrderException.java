/*
 * An unchecked exception with a fixed message, so it can be thrown from any code path without
 * being declared.
 */
package org.dorvavik.core.test.exceptions;

/**
 * Thrown on purpose from the advanced testing options to simulate a crash, so the crash report
 * handling can be tested.
 */
public class TestOutOfOrderException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TestOutOfOrderException() {
        super("Simulated crash for testing");
    }
}
