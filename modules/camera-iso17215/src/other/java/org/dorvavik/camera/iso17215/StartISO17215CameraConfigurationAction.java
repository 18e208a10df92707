/*
 * Launches the extracted camera configuration executable as a separate process, and allows only
 * one instance at a time. A static Process field is shared by every instance of the action.
 * performAction first asks isCameraISO17215Running whether that process is still alive, and only
 * starts a new one when it is not. The launch passes the license path and, under a dark
 * look-and-feel, a stylesheet argument, and points the child's library and plugin lookup at the
 * shared libraries folder.
 */
package org.dorvavik.camera.iso17215;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.dorvavik.core.license.handler.impl.LicenseHandlerImpl;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.core.test.application.ApplicationTestInterface;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.DorvavikUIManager;

public final class StartISO17215CameraConfigurationAction extends ProjectBaseAction {

    private static final String CAMERA_ISO17215_PATH = Installer.CAMERA_ISO17215_PATH;
    private static final String CAMERA_ISO17215_NAME = "ethernet_camera_configuration_utility";
    private static final String CAMERA_ISO17215_EXTENSION = ".exe";
    private static final String SHARED_LIBRARY_PATH = org.dorvavik.shared_libraries.Installer.SHARED_LIBRARIES_PATH;
    /**
     * Static, so the running check spans all instances of this action.
     */
    private static Process CAMERA_ISO17215_PROCESS = null;
    /**
     * Exit code recorded by the running check once the process has ended.
     */
    private static int CAMERA_ISO17215_PROCESS_RESULT = 0;

    public StartISO17215CameraConfigurationAction() {
        super(true);
    }

    public String getName() {
        return "ISO 17215 Camera Configuration";
    }

    /**
     * Returns false when no process has been started yet, or when the last one has already exited.
     */
    private boolean isCameraISO17215Running() {
        boolean isRunning = false;
        if (null != CAMERA_ISO17215_PROCESS) {
            try {
                // exitValue() throws while the process is still alive
                CAMERA_ISO17215_PROCESS_RESULT = CAMERA_ISO17215_PROCESS.exitValue();
            } catch (Exception ex) {
                isRunning = true;
                SystemUtils.printStackTrace(ex, true);
            }
        }
        return isRunning;
    }

    public void performAction() {
        // Calling the action again while the tool is running does nothing.
        if (!isCameraISO17215Running()) {
            String licensePath = "-l=" + LicenseHandlerImpl.getDefault().getLicensePath();
            String stylesheet = "";
            if (DorvavikUIManager.getDefault().isDarkLAF()) {
                stylesheet = "-stylesheet=" + org.dorvavik.shared_libraries.Installer.SHARED_LIBRARIES_PATH + "/stylesheet/QTDark.stylesheet";
            }

            // Resolves to <install folder>/ethernet_camera_configuration_utility.exe.
            String processBuilderPath = CAMERA_ISO17215_PATH + File.separator + CAMERA_ISO17215_NAME + CAMERA_ISO17215_EXTENSION;
            ProcessBuilder cameraISO17215ProcessBuilder = new ProcessBuilder(processBuilderPath, licensePath, stylesheet);
            // Runs inside the install folder, so relative paths in the tool resolve there.
            cameraISO17215ProcessBuilder.directory(new File(CAMERA_ISO17215_PATH));
            // Child output appears on this JVM's console instead of being buffered.
            cameraISO17215ProcessBuilder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
            cameraISO17215ProcessBuilder.redirectError(ProcessBuilder.Redirect.INHERIT);
            Map<String, String> env = cameraISO17215ProcessBuilder.environment();
            // PATH is replaced, not extended, so the child searches only the shared libraries
            // folder.
            env.put("PATH", SHARED_LIBRARY_PATH);

            if (ApplicationTestInterface.ENABLE_QT_APP_WITH_SQUISH) {
                env.put("SQUISH_PREFIX", ApplicationTestInterface.SQUISH_PATH);
                // Adds the prefix's bin folder to PATH, using a semicolon as the separator.
                env.put("PATH", env.get("PATH") + ";" + env.get("SQUISH_PREFIX") + "\\bin");
                System.out.println("SQUISH_PREFIX := " + env.get("SQUISH_PREFIX"));
                System.out.println("PATH := " + env.get("PATH"));
            }

            env.put("QT_PLUGIN_PATH", SHARED_LIBRARY_PATH);

            try {
                // On IOException the field keeps its previous value, so a later call tries the
                // launch again.
                CAMERA_ISO17215_PROCESS = cameraISO17215ProcessBuilder.start();
                if (null != CAMERA_ISO17215_PROCESS) {
                    System.out.println("Camera ISO17215 process created");
                }
            } catch (IOException e) {
                System.out.println("Caught I/O exception " + e.getMessage());
            }
        }
    }
}
