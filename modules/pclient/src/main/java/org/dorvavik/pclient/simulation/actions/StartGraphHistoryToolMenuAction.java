/*
 * Launches the external graph history executable from the simulation install folder, allowing at
 * most one running copy at a time. The last started Process is kept in a static field shared by
 * all instances, and performAction first asks isGraphHistoryToolRunning, which probes that
 * process, before it builds a new one. The child gets its own working directory, an environment
 * whose library and plugin search paths point at the shared libraries folder, and the parent's
 * console for its output.
 */
package org.dorvavik.pclient.simulation.actions;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.core.test.application.ApplicationTestInterface;
import org.dorvavik.pclient.Installer;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.DorvavikUIManager;

/**
 * Action to start the graph history tool.
 *
 */
public final class StartGraphHistoryToolMenuAction extends ProjectBaseAction {

	/**
	 * The tool folder serves both as the location of the executable and as its working directory.
	 */
	private static final String GRAPH_HISTORY_TOOL_PATH = Installer.PCLIENT_SIMULATION_PATH + File.separator + "graph_history_tool";
    private static final String GRAPH_HISTORY_TOOL_NAME = "graphHistoryTool";
    private static final String GRAPH_HISTORY_TOOL_EXTENSION = ".exe";
    private static final String SHARED_LIBRARY_PATH = org.dorvavik.shared_libraries.Installer.SHARED_LIBRARIES_PATH;

    /**
     * Static, so every instance of this action sees the same process and a second click cannot
     * start a second copy while the first is alive.
     */
    private static Process GRAPH_HISTORY_TOOL_PROCESS = null;
    /**
     * Receives the exit code of a finished tool run; it is written only by the running check.
     */
    private static int GRAPH_HISTORY_TOOL_PROCESS_RESULT = 0;

    public StartGraphHistoryToolMenuAction() {
        super(true);
    }

    @Override
    public String getName() {
        return "Start Graph History Tool";
    }

    /**
     * A null process counts as not running, and so does one whose exit code can be read.
     * Process.exitValue throws IllegalThreadStateException while the child is alive, and the catch
     * block treats that as running.
     */
    private boolean isGraphHistoryToolRunning() {
        boolean isRunning = false;

        if (GRAPH_HISTORY_TOOL_PROCESS != null) {
            try {
                // throws while the process has not yet terminated
                GRAPH_HISTORY_TOOL_PROCESS_RESULT = GRAPH_HISTORY_TOOL_PROCESS.exitValue();

            } catch (Exception ex) {
                isRunning = true;
                // The stack trace is printed on every check that finds the tool still running, not
                // only on real errors.
                SystemUtils.printStackTrace(ex, true);
            }
        }

        return isRunning;
    }

    @Override
    public void performAction() {
        if (!isGraphHistoryToolRunning()) {
            // start graph history tool

            String stylesheet = "";

            // With the dark look and feel the tool gets a stylesheet argument; otherwise the
            // second command-line argument is an empty string.
            if (DorvavikUIManager.getDefault().isDarkLAF()) {
                stylesheet = "-stylesheet=" + org.dorvavik.shared_libraries.Installer.SHARED_LIBRARIES_PATH + "/stylesheet/QTDark.stylesheet";
            }

            // For example, the result is "<simulation
            // path>/graph_history_tool/graphHistoryTool.exe" when the separator is "/".
            String processBuilderPath = GRAPH_HISTORY_TOOL_PATH + File.separator + GRAPH_HISTORY_TOOL_NAME + GRAPH_HISTORY_TOOL_EXTENSION;
            final ProcessBuilder graphHistoryToolProcessBuilder = new ProcessBuilder(processBuilderPath, stylesheet);
            graphHistoryToolProcessBuilder.directory(new File(GRAPH_HISTORY_TOOL_PATH));
            graphHistoryToolProcessBuilder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
            graphHistoryToolProcessBuilder.redirectError(ProcessBuilder.Redirect.INHERIT);

            Map<String, String> env = graphHistoryToolProcessBuilder.environment();
            // PATH is replaced, not extended, so the child searches only the shared libraries
            // folder for its executables and libraries.
            env.put("PATH", SHARED_LIBRARY_PATH);

            if (ApplicationTestInterface.ENABLE_QT_APP_WITH_SQUISH) {
                env.put("SQUISH_PREFIX", ApplicationTestInterface.SQUISH_PATH);
                // The test tool's bin folder is appended with ";", the Windows path list
                // separator, after the shared libraries folder.
                env.put("PATH", env.get("PATH") + ";" + env.get("SQUISH_PREFIX") + "\\bin");
                System.out.println("SQUISH_PREFIX := " + env.get("SQUISH_PREFIX"));
                System.out.println("PATH := " + env.get("PATH"));
            }

            // Plugins are loaded from the same shared libraries folder.
            env.put("QT_PLUGIN_PATH", SHARED_LIBRARY_PATH);

            try {
                // The new process replaces the stored one, which is a finished process whenever
                // this branch runs.
                GRAPH_HISTORY_TOOL_PROCESS = graphHistoryToolProcessBuilder.start();

                if (null != GRAPH_HISTORY_TOOL_PROCESS) {
                    System.out.println("Graph History Tool process created");
                }

            } catch (IOException e) {
                // On failure the old value of the process field is kept and the user gets no
                // dialog; the error is only written to standard output.
                System.out.println("Caught I/O exception " + e.getMessage());
            }
        }
    }
}
