/*
 * Notified when the project it was registered with is closed.
 */
package org.dorvavik.core.project;

public interface ProjektCloseListener
{

    public void projektClosed();
}
