/*
 * Installs and removes the ISO17215 camera configuration application as a module. On restore it
 * registers itself with the install handler and the module configuration, then calls the inherited
 * install routine. The protected methods checkFolders and executeTasks check for the install
 * folder and rebuild it from the bundled archive plus the shared libraries. Uninstall clears both
 * registrations and deletes that folder.
 */
package org.dorvavik.camera.iso17215;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.core.install.handler.impl.InstallHandlerImpl;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileFolderUtils;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.datatypes.InstallerFile;
import org.dorvavik.utilities.install.ArchiveInstall;
import org.dorvavik.utilities.install.interfaces.IInstallerInfo;
import org.dorvavik.utilities.splashscreen.SplashScreen;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * This class installs the ISO17215 Camera Configuration Application
 *
 */
public class Installer extends ArchiveInstall implements IInstallerInfo {
	/**
	 * {@value}
	 */
	public final static String CAMERA_ISO17215_PATH = getExtractedComponentsFolder() + File.separator + "camera" + File.separator + "iso17215";

	/**
	 * {@value}
	 */
	private static final String MODULE_CODENAME_BASE = "org.dorvavik.camera.iso17215";

	/**
	 * {@value}
	 */
	private static final String CAMERA_ISO17215_FILENAME = "camera_iso17215.jar";

	/**
	 * {@value}
	 */
	private static final String CAMERA_ISO17215_RESOURCE_PATH = "/org/dorvavik/camera/iso17215";

	/**
	 * {@value}
	 */
	private static final String SPLASHSCREEN_MESSAGE = "Extracting - " + "ISO17215" + " - File: " + CAMERA_ISO17215_FILENAME;

	public void restored() {
		// This instance and the module info are registered before installing. uninstalled later
		// clears them with a null and an unregister call.
		InstallHandlerImpl.getDefault().setCameraISO17215InstallerInfo(this);
		ToolConfiguration.getInstance().registerModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_CAMERA_ISO17215, getModuleInfo());

		install(getClass());
	}

	@Override
	public void uninstalled() {
		// The inherited uninstall work runs first. A failed folder delete is only printed, so
		// uninstall still finishes with the registrations already cleared.
		super.uninstalled();

		InstallHandlerImpl.getDefault().setCameraISO17215InstallerInfo(null);
		ToolConfiguration.getInstance().unregisterModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_CAMERA_ISO17215);

		// Delete Folders
		try {
			FileFolderUtils.deleteDirectory(new File(CAMERA_ISO17215_PATH));
		} catch (IOException ex) {
			SystemUtils.printStackTrace(ex, true);
		}
	}

	public ArrayList<InstallerFile> getInstallerFileList() {
		// Returns a new list with a single entry, which is the install folder itself rather than
		// the individual extracted files.
		ArrayList<InstallerFile> installerList = new ArrayList<>();

		// Create the File List
		installerList.add(new InstallerFile(CAMERA_ISO17215_PATH));

		return installerList;
	}

	public String getInstallPath() {
		return CAMERA_ISO17215_PATH;
	}

	protected boolean checkFolders() {
		File cameraISO17215Folder = new File(CAMERA_ISO17215_PATH);
		// Only existence is checked, so an empty or partly extracted folder still counts as
		// present.
		return cameraISO17215Folder.exists();
	}

	protected boolean executeTasks(boolean showSplashScreenInfo) throws IOException {
		boolean success = false;

		// Create/Delete Folders
		File cameraISO17215Folder = new File(CAMERA_ISO17215_PATH);
		// An earlier install is wiped first so files from a previous extraction do not stay next
		// to the new ones. The result of mkdirs is not checked.
		if (cameraISO17215Folder.exists()) {
			FileFolderUtils.deleteDirectory(cameraISO17215Folder);
		}
		cameraISO17215Folder.mkdirs();

		// Extract ISO17215 Camera resources
		if (showSplashScreenInfo) {
			SplashScreen.getDefault().setMessage(SPLASHSCREEN_MESSAGE);
		}
		// The returned success reflects only this extraction. The copy and permission steps below
		// do not change it, but any exception they raise leaves the method.
		success = extractResources(CAMERA_ISO17215_FILENAME, getClass(), CAMERA_ISO17215_RESOURCE_PATH,  CAMERA_ISO17215_PATH);

		// Copy the Shared Libraries to the project folder
		CopyUtils.copyDirectory(org.dorvavik.shared_libraries.Installer.SHARED_LIBRARIES_PATH, CAMERA_ISO17215_PATH, false);

		// Change Permissions
		CommonUtils.changeMod(CAMERA_ISO17215_PATH, 755);

		return success;
	}
}
