/*
 * Callback that receives the newly active project, or null when none is active.
 */
package org.dorvavik.core.project.projekt;

public interface ActiveProjectListener {
    public void projectChanged(DmProjekt activeProject);
}
