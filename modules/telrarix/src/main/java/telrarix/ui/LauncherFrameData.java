/*
 * Holds the settings the launcher frame shows and edits: runtime name and path, memory in
 * gigabytes, open projects and two debug flags. The no-argument constructor sets empty defaults.
 * The copy constructor builds a copy with its own project objects, and equals compares two
 * instances field by field, with the project list compared in order.
 */
package telrarix.ui;

import java.util.ArrayList;

import telrarix.ui.datatypes.ProjectUIOpenProject;

/**
 * Data of the launcher user interface
 * <p>
 */
public class LauncherFrameData {

    // Setup
    private String javaRuntime;
    private String javaRuntimePath;
    /**
     * -1 means no preset value; LauncherFrame shows it as a customized entry.
     */
    private int usedMemory;

    // Launch
    private ArrayList<ProjectUIOpenProject> openProjects;

    // Debug
    private boolean debugConsole;
    private boolean clearCache;

    public LauncherFrameData() {
        this.javaRuntime = "";
        this.javaRuntimePath = "";
        this.usedMemory = -1;
        // This list overrides equals so that two project lists match only when they hold the same
        // elements in the same order.
        this.openProjects = new ArrayList<>() {

            @Override
            public boolean equals(Object o) {
                boolean equals = false;
                ArrayList<ProjectUIOpenProject> other = (ArrayList<ProjectUIOpenProject>) o;
                // Two empty lists are equal. Otherwise the sizes must match and each list must
                // contain all elements of the other, and then every position is compared. Example:
                // [A, B] and [B, A] pass the containment test but fail at index 0.
                if (LauncherFrameData.this.openProjects.isEmpty() && other.isEmpty()) {
                    equals = true;
                } else if (LauncherFrameData.this.openProjects.size() == other.size()
                        && LauncherFrameData.this.openProjects.containsAll(other) && other.containsAll(LauncherFrameData.this.openProjects)) {
                    // Same elements
                    // Now also same order
                    equals = true;
                    for (int i = 0; i < LauncherFrameData.this.openProjects.size(); i++) {
                        if (!LauncherFrameData.this.openProjects.get(i).equals(other.get(i))) {
                            equals = false;
                        }
                    }
                }
                return equals;
            }

        };
        this.debugConsole = false;
        this.clearCache = false;
    }

    public LauncherFrameData(final LauncherFrameData other) {
        // this() runs first so that the order-aware list exists before the projects are added to
        // it.
        this();
        this.javaRuntime = other.javaRuntime;
        this.javaRuntimePath = other.javaRuntimePath;
        this.usedMemory = other.usedMemory;
        for (ProjectUIOpenProject currentOpenProject : other.openProjects) {
            // Each project is rebuilt through its copy constructor, so the copy holds its own list
            // and project objects.
            this.openProjects.add(new ProjectUIOpenProject(currentOpenProject));
        }
        this.debugConsole = other.debugConsole;
        this.clearCache = other.clearCache;
    }

    public String getJavaRuntime() {
        return javaRuntime;
    }

    public void setJavaRuntime(String javaRuntime) {
        this.javaRuntime = javaRuntime;
    }

    public String getJavaRuntimePath() {
        return javaRuntimePath;
    }

    public void setJavaRuntimePath(String javaRuntimePath) {
        this.javaRuntimePath = javaRuntimePath;
    }

    public int getUsedMemory() {
        return usedMemory;
    }

    public void setUsedMemory(int usedMemory) {
        this.usedMemory = usedMemory;
    }

    public ArrayList<ProjectUIOpenProject> getOpenProjects() {
        return openProjects;
    }

    /**
     * Replaces the list built in the constructor, so later equals calls go through the given
     * list's own equals.
     */
    public void setOpenProjects(ArrayList<ProjectUIOpenProject> openProjects) {
        this.openProjects = openProjects;
    }

    public boolean isDebugConsole() {
        return debugConsole;
    }

    public void setDebugConsole(boolean debugConsole) {
        this.debugConsole = debugConsole;
    }

    public boolean isClearCache() {
        return clearCache;
    }

    public void setClearCache(boolean clearCache) {
        this.clearCache = clearCache;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals = false;
        if (obj instanceof LauncherFrameData) {
            final LauncherFrameData other = (LauncherFrameData) obj;
            // Compares the runtime name and path, the memory, the debug console flag and the
            // project list. Both strings must be non-null, since equals is called on them.
            if (this.javaRuntime.equals(other.javaRuntime)
                    && this.javaRuntimePath.equals(other.javaRuntimePath)
                    && this.usedMemory == other.usedMemory
                    && this.debugConsole == other.debugConsole
                    && this.openProjects.equals(other.openProjects)) {
                equals = true;
            }
        }
        return equals;
    }

}
