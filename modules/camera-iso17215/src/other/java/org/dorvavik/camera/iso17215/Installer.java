/*
 * Installs a camera tool by extracting a jar bundled as a class resource into a per-user folder,
 * and reverses that on uninstall. restored() registers this object as the installer info and the
 * module's info with the tool configuration, then hands the module code name to the inherited
 * install routine. checkFolders and executeTasks work on the same folder: the first reports
 * whether it exists, and the second rebuilds it. uninstalled() clears both registrations and
 * deletes the folder.
 */
package org.dorvavik.camera.iso17215;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.core.install.handler.impl.InstallHandlerImpl;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileFolderUtils;
import org.dorvavik.utilities.datatypes.InstallerFile;
import org.dorvavik.utilities.install.ArchiveInstall;
import org.dorvavik.utilities.install.interfaces.IInstallerInfo;
import org.dorvavik.utilities.splashscreen.SplashScreen;
import org.dorvavik.utilities.system.SystemUtils;

public class Installer extends ArchiveInstall implements IInstallerInfo {

    /**
     * CAMERA JAR FILE PARTS
     *
     */
    public static final String CAMERA_ISO17215_PATH = ArchiveInstall.getRoamingExtractedComponentsFolder() + File.separator + "camera" + File.separator + "iso17215";
    /**
     * Code name passed to the inherited install call in restored().
     */
    private static final String MODULE_CODENAME_BASE = "org.dorvavik.camera.iso17215";
    private static final String CAMERA_ISO17215_FILENAME = "camera_iso17215.jar";
    private static final String CAMERA_ISO17215_RESOURCE_PATH = "/org/dorvavik/camera/iso17215";
    private static final String SPLASHSCREEN_MESSAGE = "Extracting - ISO17215 - File: " + CAMERA_ISO17215_FILENAME;

    /**
     * Registration happens before install, so the handler and configuration already know this
     * module while extraction runs.
     */
    public void restored() {
        InstallHandlerImpl.getDefault().setCameraISO17215InstallerInfo(this);
        ToolConfiguration.getInstance().registerModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_CAMERA_ISO17215, getModuleInfo());
        install(MODULE_CODENAME_BASE);
    }

    @Override
    public void uninstalled() {
        // Parent uninstall logic runs first, and the registrations are cleared after it.
        super.uninstalled();
        InstallHandlerImpl.getDefault().setCameraISO17215InstallerInfo(null);

        ToolConfiguration.getInstance().unregisterModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_CAMERA_ISO17215);
        try {
            // The whole install folder is removed, and an IOException is only logged, so uninstall
            // still completes.
            FileFolderUtils.deleteDirectory(new File(CAMERA_ISO17215_PATH));
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }

    /**
     * Only checks that the folder exists, not what it contains.
     */
    protected boolean checkFolders() {
        File cameraISO17215Folder = new File(CAMERA_ISO17215_PATH);
        return cameraISO17215Folder.exists();
    }

    protected boolean executeTasks(boolean showSplashScreenInfo) {
        boolean success = false;
        try {
            File cameraISO17215Folder = new File(CAMERA_ISO17215_PATH);
            // Deleting any existing folder first means each run starts from an empty folder, so
            // files left by an earlier install do not survive.
            if (cameraISO17215Folder.exists()) {
                FileFolderUtils.deleteDirectory(cameraISO17215Folder);
            }
            cameraISO17215Folder.mkdirs();

            if (showSplashScreenInfo) {
                SplashScreen.getDefault().setMessage(SPLASHSCREEN_MESSAGE);
            }

            // The result reflects only the extraction call; the permission change on the next line
            // runs whether or not extraction succeeded.
            success = extractResources(CAMERA_ISO17215_FILENAME, Installer.this.getClass(), CAMERA_ISO17215_RESOURCE_PATH, CAMERA_ISO17215_PATH);
            CommonUtils.changeMod(CAMERA_ISO17215_PATH, 755);
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
        // If deleting the old folder throws, extraction never runs and the method returns false.
        return success;
    }

    ////////////////////////////////////////////////////////////////////////////
    // -- IInstallerInfo --
    public ArrayList<InstallerFile> getInstallerFileList() {
        ArrayList<InstallerFile> installerList = new ArrayList<>();
        // One entry covering the whole install folder, not the individual extracted files.
        installerList.add(new InstallerFile(CAMERA_ISO17215_PATH));
        return installerList;
    }

    public String getInstallPath() {
        return CAMERA_ISO17215_PATH;
    }
}
