/*
 * Callback contract for telling a component that the application has started.
 */
package org.dorvavik.reporting.DataManagement;

public interface IApplicationStartedTrigger {
    void applicationStarted();
}
