/*
 * Keeps a most-recent-first list of project paths, stored as one ";"-separated string under the
 * "recent.projects" preference. The in-memory list is cleared and refilled from the preference on
 * each read. getRecentProjects drops paths of currently open projects, while addRecentProject
 * reads without that filter so no stored path is lost when it writes back. Each write stores at
 * most MAX_RECENT_PROJECTS paths. Listeners are called only by clearRecentProjects or an explicit
 * fireRecentProjectsUpdated.
 */
package org.dorvavik.core.project.projekt;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.netbeans.api.project.Project;
import org.dorvavik.core.DorvavikPreferences;

/**
 * Manages the recent Projects list.
 */
public class RecentProject {
    public static final int MAX_RECENT_PROJECTS = 10;
    private static RecentProject INSTANCE;
    private static final String RECENT_PROJECT_DELIMITER = ";";

    /**
     * The single instance is created on the first call and reused after that.
     */
    public static RecentProject getDefault() {
        if (INSTANCE == null) {
            INSTANCE = new RecentProject();
        }
        return INSTANCE;
    }

    private final ArrayList<String> recentProjects;
    private final ArrayList<RecentProjectListener> recentProjectListeners;

    private RecentProject() {
        this.recentProjects = new ArrayList<>();
        this.recentProjectListeners = new ArrayList<>();
    }

    public ArrayList<String> getRecentProjects() {
        // This returns the internal list itself, and each call refills it from the preference.
        readRecentProjectPreferences(ProjektFactory.getOpenProjects());
        return recentProjects;
    }

    public void addRecentProject(DmProjekt project) {
        if (project != null && project.getProjectPath() != null) {
            // All stored paths are kept, also those of projects still open.
            readRecentProjectPreferences(new Project[0]);
            // A path that is already stored keeps its position. A new path goes to the front, so
            // with ten stored paths the write below drops the oldest one.
            if (!recentProjects.contains(project.getProjectPath())) {
                recentProjects.add(0, project.getProjectPath());
                writeRecentProjectPreferences();
            }
        }
    }

    public void removeRecentProject(DmProjekt project) {
        if (project != null) {
            // This removes the first matching path from the list held since the last read, writes
            // that list back, and notifies no listeners.
            recentProjects.remove(project.getProjectPath());
            writeRecentProjectPreferences();
        }
    }

    public void clearRecentProjects() {
        recentProjects.clear();
        writeRecentProjectPreferences();
        fireRecentProjectsUpdated();
    }

    private void readRecentProjectPreferences(Project[] openProjects) {
        recentProjects.clear();

        String recentProjectPreferences = DorvavikPreferences.getString("recent.projects", "");

        // StringTokenizer skips empty tokens, so an empty preference gives no entries and the
        // trailing ";" left by each write adds none.
        StringTokenizer st = new StringTokenizer(recentProjectPreferences, RECENT_PROJECT_DELIMITER);
        while (st.hasMoreTokens()) {
            String currentRecentProject = st.nextToken();
            boolean currentRecentProjectAlreadyOpened = false;

            for (Project currentOpenedProject : openProjects) {
                // "/" is turned into the platform separator so the open directory can be compared
                // with the stored path text. The comparison is exact and case-sensitive.
                String tempProjectDir = currentOpenedProject.getProjectDirectory().getPath().replace("/", File.separator);

                if (tempProjectDir.equals(currentRecentProject)) {
                    currentRecentProjectAlreadyOpened = true;
                }
            }

            if (!currentRecentProjectAlreadyOpened) {
                recentProjects.add(currentRecentProject);
            }
        }
    }

    private void writeRecentProjectPreferences() {
        StringBuilder sb = new StringBuilder();

        // For example, with 12 paths only the first 10 are written, each followed by ";", giving a
        // string like "a;b;".
        int recentProjectsSize = -1; // current recent Projects
        if (recentProjects.size() > MAX_RECENT_PROJECTS) {
            // max recent Projects
            recentProjectsSize = MAX_RECENT_PROJECTS;
        } else {
            recentProjectsSize = recentProjects.size();
        }

        for (int i = 0; i < recentProjectsSize; i++) {
            String projectPath = recentProjects.get(i);
            sb.append(projectPath).append(RECENT_PROJECT_DELIMITER);
        }
        DorvavikPreferences.setString("recent.projects", sb.toString());
    }

    public void addRecentProjectListener(RecentProjectListener listener) {
        recentProjectListeners.add(listener);

    }

    public void removeRecentProjectListener(RecentProjectListener listener) {
        recentProjectListeners.remove(listener);
    }

    public void fireRecentProjectsUpdated() {
        if (!recentProjectListeners.isEmpty()) {
            // Listeners are called in the order they were added, and a listener added twice is
            // called twice.
            for (RecentProjectListener currentRecentProjectListener : recentProjectListeners) {
                currentRecentProjectListener.recentProjectsUpdated();
            }
        }
    }
}
