/*
 * Keeps a list of recently used project file paths, stored in preferences under "recent.projects"
 * as one semicolon-joined string, and notifies registered listeners after each change. A single
 * lazily created instance holds the list. Reads reload it from preferences and drop paths of
 * projects that are currently open. Every change writes the list back, keeping at most
 * MAX_RECENT_PROJECTS entries, and then fires the listeners.
 */
package org.dorvavik.core.project.projekt;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.concurrent.CopyOnWriteArrayList;

import org.netbeans.api.project.Project;
import org.dorvavik.core.DorvavikPreferences;

public class RecentProjectHandler {

    public static final int MAX_RECENT_PROJECTS = 10;

    public static RecentProjectHandler getDefault() {
        if (INSTANCE == null) {
            INSTANCE = new RecentProjectHandler();
        }
        return INSTANCE;
    }
    private static RecentProjectHandler INSTANCE;
    /**
     * The delimiter for saving a list of recent projects
     */
    private static final String RECENT_PROJECT_DELIMITER = ";";
    private final CopyOnWriteArrayList<String> recentProjects = new CopyOnWriteArrayList<String>();
    private final ArrayList<RecentProjectListener> recentProjectListeners = new ArrayList<RecentProjectListener>();
    private boolean recentProjectsLoaded;

    private RecentProjectHandler() {
    }

    /**
     * Reloads from preferences on every call, so entries beyond the stored cap and paths of
     * now-open projects are dropped; the field itself is returned, so callers see later changes.
     */
    public CopyOnWriteArrayList<String> getRecentProjects() {
        readRecentProjectPreferences();
        return recentProjects;
    }

    public void addRecentProject(final DmProjekt project) {
        if (project != null) {
            // Loading the stored paths before the first add makes the new entry go in front of the
            // persisted ones instead of into an empty list.
            if (!recentProjectsLoaded) {
                readRecentProjectPreferences();
            }
            // A path already present is not added again and keeps its current position;
            // preferences are still written and listeners still fired in that case.
            if (project.getProjectFile() != null && project.getProjectFile().getAbsolutePath() != null && !recentProjects.contains(project.getProjectFile().getAbsolutePath())) {
                recentProjects.add(0, project.getProjectFile().getAbsolutePath());
            }

            // Writing happens before listeners run, so a listener calling getRecentProjects reads
            // the updated stored list.
            writeRecentProjectPreferences();
            fireRecentProjectsUpdated();
        }
    }

    public void removeRecentProject(final String projectPath) {
        if (projectPath != null && !projectPath.isEmpty()) {
            recentProjects.remove(projectPath);

            writeRecentProjectPreferences();
            fireRecentProjectsUpdated();
        }
    }

    public void clearRecentProjects() {
        recentProjects.clear();

        writeRecentProjectPreferences();
        fireRecentProjectsUpdated();
    }

    public void addRecentProjectListener(final RecentProjectListener listener) {
        recentProjectListeners.add(listener);
    }

    public void removeRecentProjectListener(final RecentProjectListener listener) {
        recentProjectListeners.remove(listener);
    }

    public void removeAllRecentProjectListener() {
        recentProjectListeners.clear();
    }

    public void fireRecentProjectsUpdated() {
        if (!recentProjectListeners.isEmpty()) {
            // Listeners are called in registration order, on the calling thread.
            for (RecentProjectListener currentRecentProjectListener : recentProjectListeners) {
                currentRecentProjectListener.recentProjectsUpdated();
            }
        }
    }

    private void readRecentProjectPreferences() {
        // Get all open projects
        final Project[] openProjects = ProjektFactory.getOpenProjects();

        // Clear first all existing project paths
        recentProjects.clear();
        // The flag is set even when the stored string is empty, so addRecentProject reads
        // preferences at most once on its own.
        recentProjectsLoaded = true;
        // The default is an empty string, which yields no tokens; the trailing delimiter left by
        // writeRecentProjectPreferences produces no empty token either, so "a;b;" gives just a and
        // b.
        final StringTokenizer st = new StringTokenizer(DorvavikPreferences.getString("recent.projects", ""), RECENT_PROJECT_DELIMITER);
        while (st.hasMoreTokens()) {
            final String currentRecentProject = st.nextToken();
            boolean currentRecentProjectAlreadyOpened = false;
            for (Project currentOpenedProject : openProjects) {
                String tempProjectDir = "";
                if (currentOpenedProject instanceof DmProjekt && ((DmProjekt) currentOpenedProject).getProjectFile() != null) {
                    // Slashes become File.separator before comparing, so an open project matches a
                    // stored path written with the platform separator.
                    tempProjectDir = ((DmProjekt) currentOpenedProject).getProjectFile().getAbsolutePath().replace("/", File.separator);
                }
                if (tempProjectDir.equals(currentRecentProject)) {
                    // If this project is already opened don't ad this path to the list
                    currentRecentProjectAlreadyOpened = true;
                }
            }
            if (!currentRecentProjectAlreadyOpened) {
                // Add only if the current project is not already opened
                recentProjects.add(currentRecentProject);
            }
        }
    }

    private void writeRecentProjectPreferences() {
        final StringBuilder sb = new StringBuilder();
        int recentProjectsSize = -1;
        // With 12 entries only the first 10 are saved, each followed by a delimiter; the in-memory
        // list keeps all 12 until the next read.
        if (recentProjects.size() > MAX_RECENT_PROJECTS) {
            recentProjectsSize = MAX_RECENT_PROJECTS;
        } else {
            recentProjectsSize = recentProjects.size();
        }
        for (int i = 0; i < recentProjectsSize; i++) {
            final String projectPath = recentProjects.get(i);
            sb.append(projectPath).append(RECENT_PROJECT_DELIMITER);
        }
        DorvavikPreferences.setString("recent.projects", sb.toString());
    }
}
