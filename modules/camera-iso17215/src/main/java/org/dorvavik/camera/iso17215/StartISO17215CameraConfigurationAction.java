/*
 * Launches the ISO17215 camera configuration executable from the install folder as a separate
 * process, unless a process started earlier is still alive. The process handle is a static field,
 * so all instances of the action share one launch. performAction first asks
 * isCameraISO17215Running, then builds the command line and environment and starts the process.
 */
package org.dorvavik.camera.iso17215;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.dorvavik.core.license.handler.impl.LicenseHandlerImpl;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.core.test.application.ApplicationTestInterface;
import org.dorvavik.utilities.logging.DorvavikLogger;
import org.dorvavik.utilities.ui.DorvavikUIManager;

/**
 * Start the ISO17215 Camera Configuration Process
 * 
 */
public final class StartISO17215CameraConfigurationAction extends ProjectBaseAction {
	/**
	 * {@value}
	 */
	private static final String CAMERA_ISO17215_PATH = Installer.CAMERA_ISO17215_PATH;

	/**
	 * {@value}
	 */
	private static final String CAMERA_ISO17215_NAME = "ethernet_camera_configuration_utility";

	/**
	 * {@value}
	 */
	private static final String CAMERA_ISO17215_EXTENSION = ".exe";

	/**
	 * {@value}
	 */
	private static final String SHARED_LIBRARY_PATH = org.dorvavik.shared_libraries.Installer.SHARED_LIBRARIES_PATH;

	/**
	 * Process
	 */
	private static Process CAMERA_ISO17215_PROCESS = null;

	/**
	 * Process result
	 */
	private static int CAMERA_ISO17215_PROCESS_RESULT = 0;	
	
	/** Constructor */
	public StartISO17215CameraConfigurationAction() {
		super(true);
	}

	public String getName() {
		return "ISO 17215 Camera Configuration";
	}

	public void performAction() {
		// A new process starts only when none was started yet or the last one has exited.
		if (!isCameraISO17215Running()) {
			// Full path to exe + params
			String licensePath = "-l=" + LicenseHandlerImpl.getDefaultLicensePath();
			// When the dark look is off, this stays empty and is still passed as an empty third
			// argument.
			String stylesheet = "";
			if (DorvavikUIManager.getDefault().isDarkLAF()) {
				stylesheet = "-stylesheet=" + org.dorvavik.shared_libraries.Installer.SHARED_LIBRARIES_PATH + "/stylesheet/QTDark.stylesheet";
			}

			String processBuilderPath = CAMERA_ISO17215_PATH + File.separator + CAMERA_ISO17215_NAME + CAMERA_ISO17215_EXTENSION;
			ProcessBuilder cameraISO17215ProcessBuilder = new ProcessBuilder(processBuilderPath, licensePath, stylesheet);
			cameraISO17215ProcessBuilder.directory(new File(CAMERA_ISO17215_PATH));
			cameraISO17215ProcessBuilder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
			cameraISO17215ProcessBuilder.redirectError(ProcessBuilder.Redirect.INHERIT);
			Map<String, String> env = cameraISO17215ProcessBuilder.environment();
			// PATH is replaced rather than extended, so the child's PATH holds only the shared
			// library folder.
			env.put("PATH", SHARED_LIBRARY_PATH);
			if (ApplicationTestInterface.ENABLE_QT_APP_WITH_SQUISH) {
				env.put("SQUISH_PREFIX", ApplicationTestInterface.SQUISH_PATH);
				// Appends the Squish bin folder using a semicolon and a backslash, giving for
				// example SHARED;SQUISH\bin.
				env.put("PATH", env.get("PATH") + ";" + env.get("SQUISH_PREFIX") + "\\bin");
				DorvavikLogger.info("SQUISH_PREFIX := " + env.get("SQUISH_PREFIX"));
				DorvavikLogger.info("PATH := " + env.get("PATH"));
			}
			env.put("QT_PLUGIN_PATH", SHARED_LIBRARY_PATH);

			try {
				// If start throws, the field keeps its previous value, so the next check still
				// looks at the earlier process.
				CAMERA_ISO17215_PROCESS = cameraISO17215ProcessBuilder.start();

				if (null != CAMERA_ISO17215_PROCESS) {
					DorvavikLogger.info("Camera ISO17215 process created");
				}
			} catch (IOException e) {
				DorvavikLogger.info("Caught I/O exception " + e.getMessage());
			}
		}
	}

	private boolean isCameraISO17215Running() {
		boolean isRunning = false;

		if (CAMERA_ISO17215_PROCESS != null) {
			try {
				// A returned code means the process has ended. The code is stored and false is
				// returned, which lets performAction launch again.
				CAMERA_ISO17215_PROCESS_RESULT = CAMERA_ISO17215_PROCESS.exitValue();
			} catch (Exception ex) {
				// exitValue() throws while the process is still running
				isRunning = true;
			}
		}

		return isRunning;
	}
}
