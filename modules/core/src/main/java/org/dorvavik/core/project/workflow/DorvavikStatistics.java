/*
 * Lazily creates one shared instance on the first getDefault call; the private constructor stops
 * outside construction, and the object holds no state.
 */
package org.dorvavik.core.project.workflow;

public class DorvavikStatistics {
    private static DorvavikStatistics INSTANCE = null;

    public static DorvavikStatistics getDefault() {

        if( INSTANCE == null ) {
            INSTANCE = new DorvavikStatistics();
        }
        return INSTANCE;
    }

    private DorvavikStatistics() {

    }
}
