/*
 * Installs an OS component by extracting jar resources bundled with this class into a per-user
 * extracted-components folder, and deletes it again on uninstall. restored registers the installer
 * and its module info, checks for a newer version and then runs the inherited install for the
 * codename base. checkFolders reports whether the target folders exist, and executeTasks rebuilds
 * them, shows a splash message and extracts the archives. Branding decides whether a manuals
 * folder and archive are added. The other two methods expose the installed path and version to
 * callers.
 */
package org.dorvavik.os.a6;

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

public class Installer extends ArchiveInstall implements IInstallerInfo {

    private static final String MODULE_CODENAME_BASE = "org.dorvavik.os.a6";
    /**
     * Built once when the class loads, so every other path constant derives from the roaming
     * folder as it was at that moment.
     */
    private static final String OS_ROOT_PATH = getRoamingExtractedComponentsFolder() + File.separator + "os";
    private static final String OS_NAME = "os_g1_7inch";
    private static final String OS_PATH = OS_ROOT_PATH + File.separator + OS_NAME;
    private static final String OS_MANUAL_PATH = OS_PATH + File.separator + "manuals";
    private static final String OS_FILENAME = "os_g1_7inch.jar";
    private static final String OS_MANUAL_FILENAME = "os_g1_7inch_manuals.jar";
    private static final String OS_RESOURCE_PATH = "/org/dorvavik/os/a6";
    private static final String SPLASHSCREEN_MESSAGE = "Extracting - OS - File: " + OS_FILENAME;

    /**
     * Adds this installer to the install handler and registers its module info before the version
     * check and the install.
     */
    public void restored() {
        InstallHandlerImpl.getDefault().addBSPInstallInfo(this);
        ToolConfiguration.getInstance().registerModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_OS_A6, getModuleInfo());
        newVersionAvailable(MODULE_CODENAME_BASE);
        install(MODULE_CODENAME_BASE);
    }

    @Override
    @SuppressWarnings("CallToPrintStackTrace")
    public void uninstalled() {
        // Deletion failure is only logged, so uninstall still completes after unregistering,
        // possibly leaving files behind.
        super.uninstalled();
        InstallHandlerImpl.getDefault().removeBSPInstallInfo(this);
        ToolConfiguration.getInstance().unregisterModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_OS_A6);

        try {
            FileFolderUtils.deleteDirectory(new File(OS_PATH));
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }

    /**
     * True only when both the root and the OS folder exist; the manuals folder is not checked.
     */
    protected boolean checkFolders() {
        File bspFolder = new File(OS_ROOT_PATH);
        File a6Folder = new File(OS_PATH);
        return (bspFolder.exists() && a6Folder.exists());
    }

    /**
     * The result reflects only the OS archive extraction; the manuals extraction result is
     * ignored, and an IOException leaves it false.
     */
    protected boolean executeTasks(boolean showSplashScreenInfo) {
        boolean success = false;
        try {
            File bspFolder = new File(OS_ROOT_PATH);
            File a6Folder = new File(OS_PATH);
            File a6ManualFolder = new File(OS_MANUAL_PATH);

            // mkdir creates one level only, so the roaming folder itself must already exist;
            // return values are not checked.
            if (!bspFolder.exists()) {
                bspFolder.mkdir();
            }
            // A new OS folder gets a manuals folder only under WE branding; an existing folder
            // that is not writable is kept and extracted into as it stands.
            if (!a6Folder.exists()) {
                a6Folder.mkdir();
                if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName() == IBrandingModuleHandler.Branding.WE) {
                    a6ManualFolder.mkdir();
                }
            } else {
                // recreate an existing writable folder from scratch
                if (a6Folder.canWrite()) {
                    FileFolderUtils.deleteDirectory(a6Folder);
                    a6Folder.mkdir();
                    if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName() == IBrandingModuleHandler.Branding.WE) {
                        a6ManualFolder.mkdir();
                    }
                }
            }
            // Outside WE branding, any "a6" in the message is swapped for the branded name before
            // it is shown.
            if (showSplashScreenInfo) {
                String splashMessage = SPLASHSCREEN_MESSAGE;
                if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName() != IBrandingModuleHandler.Branding.WE) {
                    splashMessage = splashMessage.replace("a6", BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getA6Name(false));
                }
                SplashScreen.getDefault().setMessage(splashMessage);
            }
            // extract os
            success = extractResources(OS_FILENAME, getClass(), OS_RESOURCE_PATH, OS_PATH);

            if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName() == IBrandingModuleHandler.Branding.WE) {
                // extract OS manuals
                extractResources(OS_MANUAL_FILENAME, getClass(), OS_RESOURCE_PATH, OS_MANUAL_PATH);
            }

            // change the mod of the OS root folder
            CommonUtils.changeMod(OS_ROOT_PATH, 755);
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
        return success;
    }

    public ArrayList<InstallerFile> getInstallerFileList() {
        ArrayList<InstallerFile> installerList = new ArrayList<InstallerFile>();
        // One entry: the OS folder, tagged as OS for device type A6, with the OS version read from
        // the tool configuration.
        installerList.add(new InstallerFile(OS_PATH, InstallerFile.InstallFileCategory.OS, InstallerFile.WEDeviceType.A6, ToolConfiguration.getInstance().getOSVersion(ToolConfiguration.DorvavikModuleName.MODULE_OS_A6)));
        return installerList;
    }

    /**
     * Returns the shared root folder, not the os_g1_7inch subfolder that uninstall deletes.
     */
    public String getInstallPath() {
        return OS_ROOT_PATH;
    }
}
