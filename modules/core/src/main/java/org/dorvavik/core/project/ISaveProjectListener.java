/*
 * Callbacks a listener receives around a project save: start, then finish.
 */
package org.dorvavik.core.project;

public interface ISaveProjectListener
{

    public void saveStarted();

    public void saveFinished();
}
