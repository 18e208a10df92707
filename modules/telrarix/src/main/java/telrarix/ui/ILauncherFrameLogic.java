/*
 * Declares the values the launcher frame shows and edits, the Java runtime text and path, memory,
 * open projects, debug console and cache clearing, as getter and setter pairs, plus the launch
 * check and the launch and save actions. Values changed through the setters reach the
 * configuration files only when save is called.
 */
package telrarix.ui;

import java.util.ArrayList;

import telrarix.ui.datatypes.ProjectUIOpenProject;

/**
 * Logic behind the launcher user interface: the settings it shows and the launch and save actions.
 */
public interface ILauncherFrameLogic {

    String getJavaRuntime();

    void setJavaRuntime(String javaRuntime);

    String getJavaRuntimePath();

    void setJavaRuntimePath(String javaRuntimePath);

    int getUsedMemory();

    void setUsedMemory(int usedMemory);

    ArrayList<ProjectUIOpenProject> getOpenProjects();

    void setOpenProjects(ArrayList<ProjectUIOpenProject> openProjects);

    boolean isDebugConsole();

    void setDebugConsole(boolean debugConsole);

    boolean isClearCache();

    void setClearCache(boolean clearCache);

    /**
     * @return true when a Java runtime was found, so the application can be launched.
     */
    boolean canLaunched();

    /**
     * Starts the application binary.
     */
    void launch();

    /**
     * Writes the settings back to the configuration files.
     */
    void save();
}
