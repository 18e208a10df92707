/*
 * Installs the A3 OS archive, bundled as a classpath resource, into a folder under the roaming
 * extracted-components folder, and removes it again on uninstall. On restore, the installer
 * registers itself with the install handler and the tool configuration, then passes the module
 * codename to the inherited version check and install steps. executeTasks prepares the target
 * folders, extracts the OS jar and, only under WE branding, a manuals jar into a nested folder,
 * then changes permissions on the root folder. All paths are static constants derived from one
 * root, so every method works on the same locations.
 */
package org.dorvavik.os.a3;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.core.install.handler.impl.InstallHandlerImpl;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileFolderUtils;
import org.dorvavik.utilities.datatypes.InstallerFile;
import org.dorvavik.utilities.install.ArchiveInstall;
import org.dorvavik.utilities.install.interfaces.IInstallerInfo;
import org.dorvavik.utilities.splashscreen.SplashScreen;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * This class is responsible for extracting the A3's OS (and, for the WE branding, its manuals) to the user folder.
 */
public class Installer extends ArchiveInstall implements IInstallerInfo {
    private static final String MODULE_CODENAME_BASE = "org.dorvavik.os.a3";
    // Paths
    private static final String OS_ROOT_PATH = getRoamingExtractedComponentsFolder() + File.separator + "os";
    private static final String OS_NAME = "os_g1_4inch";
    /**
     * Uninstall deletes only this folder, so OS_ROOT_PATH itself stays on disk.
     */
    private static final String OS_PATH = OS_ROOT_PATH + File.separator + OS_NAME;
    /**
     * Nested inside OS_PATH, so deleting OS_PATH also removes the manuals.
     */
    private static final String OS_MANUAL_PATH = OS_PATH + File.separator + "manuals";
    // File names
    private static final String OS_FILENAME = "os_g1_4inch.jar";
    private static final String OS_MANUAL_FILENAME = "os_g1_4inch_manuals.jar";

    // Resources
    private static final String OS_RESOURCE_PATH = "/org/dorvavik/os/" + "a3";

    /**
     * Splash screen message
     */
    private static final String SPLASHSCREEN_MESSAGE = "Extracting - OS - File: " + OS_FILENAME;

    /**
     * Installs the A3's OS
     */
    public void restored() {
        // Registration happens before the install call, so this installer and its module info are
        // already known to the handler and configuration when extraction runs.
        InstallHandlerImpl.getDefault().addBSPInstallInfo(this);
        ToolConfiguration.getInstance().registerModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_OS_A3, getModuleInfo());
        newVersionAvailable(MODULE_CODENAME_BASE);
        install(MODULE_CODENAME_BASE);
    }

    /**
     * Uninstalls the A3's OS
     */
    @Override
    public void uninstalled() {
        // The inherited uninstall runs first, before this installer is unregistered and its files
        // are deleted.
        super.uninstalled();

        InstallHandlerImpl.getDefault().removeBSPInstallInfo(this);
        ToolConfiguration.getInstance().unregisterModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_OS_A3);
        try {
            // A failed delete is only printed, not rethrown, and the module stays unregistered
            // even if files remain.
            FileFolderUtils.deleteDirectory(new File(OS_PATH));
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }

    /**
     * Check if all the folders required to decompress the OS are present
     *
     * @return true if all the folders are present, false otherwise
     */
    protected boolean checkFolders() {
        File bspFolder = new File(OS_ROOT_PATH);
        File a3Folder = new File(OS_PATH);
        // The manuals folder is not checked, so a WE install missing its manuals still counts as
        // present.
        return bspFolder.exists() && a3Folder.exists();
    }

    /**
     * Extracts all the files.
     *
     * @return task status
     */
    protected boolean executeTasks(boolean showSplashScreenInfo) {
        boolean success = false;
        try {
            File bspFolder = new File(OS_ROOT_PATH);
            File a3Folder = new File(OS_PATH);
            File a3ManualFolder = new File(OS_MANUAL_PATH);

            if (!bspFolder.exists()) {
                // mkdir creates a single level and its result is ignored, so this depends on the
                // roaming components folder already existing.
                bspFolder.mkdir();
            }
            if (!a3Folder.exists()) {
                a3Folder.mkdir();
                // The manuals folder is created after its parent, since mkdir cannot create
                // missing parent folders.
                if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName() == IBrandingModuleHandler.Branding.WE) {
                    a3ManualFolder.mkdir();
                }
            } else if (a3Folder.canWrite()) {
                FileFolderUtils.deleteDirectory(a3Folder);
                a3Folder.mkdir();
                if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName() == IBrandingModuleHandler.Branding.WE) {
                    a3ManualFolder.mkdir();
                }
            }

            // Extract the OS
            if (showSplashScreenInfo) {
                String splashMessage = SPLASHSCREEN_MESSAGE;
                if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName() != IBrandingModuleHandler.Branding.WE) {
                    splashMessage = splashMessage.replace("a3", BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getA3Name(false));
                }
                SplashScreen.getDefault().setMessage(splashMessage);
            }

            // success reflects only this extraction; the result of the manuals extraction below is
            // not captured.
            success = extractResources(OS_FILENAME, getClass(), OS_RESOURCE_PATH, OS_PATH);

            if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName() == IBrandingModuleHandler.Branding.WE) {
                Installer.this.extractResources(OS_MANUAL_FILENAME, getClass(), OS_RESOURCE_PATH, OS_MANUAL_PATH);
            }

            // Runs after both extractions, so it applies to the freshly extracted content under
            // the root.
            CommonUtils.changeMod(OS_ROOT_PATH, 755);
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }

        // Stays false if an IOException occurs before the OS extraction completes.
        return success;
    }

    /**
     * Gets the list of files installed for the A3's OS alone.
     *
     * @return List of files installed for the OS
     */
    public ArrayList<InstallerFile> getInstallerFileList() {
        ArrayList<InstallerFile> installerList = new ArrayList<InstallerFile>();
        // A single entry covers the whole OS folder, tagged with the version currently registered
        // for this module.
        installerList.add(new InstallerFile(OS_PATH, InstallerFile.InstallFileCategory.OS, InstallerFile.WEDeviceType.A3,
                ToolConfiguration.getInstance().getOSVersion(ToolConfiguration.DorvavikModuleName.MODULE_OS_A3)));
        return installerList;
    }

    /**
     * Gets the path where the BSP is installed
     *
     * @return path where the BSP is installed
     */
    public String getInstallPath() {
        // Returns the shared root folder, not the A3-specific OS_PATH.
        return OS_ROOT_PATH;
    }
}
