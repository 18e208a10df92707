/*
 * Callback contract for telling a component that the application has stopped.
 */
package org.dorvavik.reporting.DataManagement;

public interface IApplicationStoppedTrigger {
    void applicationStopped();
}
