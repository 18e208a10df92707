package org.dorvavik.core.project.projekt;

/**
 * Interface to be used for RecentProjectListener.
 */
public interface RecentProjectListener {

    /**
     * Defines the method that should be executed if the Recent Projects have been updated.
     */
    public void recentProjectsUpdated();
}
