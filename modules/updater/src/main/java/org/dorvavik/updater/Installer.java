/*
 * Installs the updater component by extracting host_ud.jar from this module's classpath resources
 * into UPDATER_PATH, then copying the shared libraries folder next to it. restored() registers the
 * module with the install handler and tool configuration before calling the inherited
 * install(...). checkFolders and executeTasks are the ArchiveInstall hooks that report and build
 * that folder. uninstalled() undoes both registrations and deletes the folder.
 */
package org.dorvavik.updater;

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
import org.dorvavik.utilities.splashscreen.SplashScreen;
import org.dorvavik.utilities.system.SystemUtils;

public class Installer extends ArchiveInstall {

    /**
     * Computed once when the class loads; OneClickDownloadAction launches the updater executable
     * from this same folder.
     */
    public static final String UPDATER_PATH = getExtractedComponentsFolder() + File.separator + "updater";
    private static final String MODULE_CODENAME_BASE = "org.dorvavik.updater";
    private static final String HOST_UD_FILENAME = "host_ud.jar";
    private static final String HOST_UD_RESOURCE_PATH = "/org/dorvavik/updater";
    private static final String SPLASHSCREEN_MESSAGE = "Extracting - Updater - File: " + HOST_UD_FILENAME;

    @Override
    public void restored() {
        // Registers under MODULE_UPDATER; uninstalled() removes both of these registrations.
        InstallHandlerImpl.getDefault().addUpdaterInstallInfo(this);
        ToolConfiguration.getInstance().registerModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_UPDATER, getModuleInfo());

        install(this.getClass());
    }

    @Override
    public void uninstalled() {
        // Deletion failures are only logged, so uninstalling still completes after the
        // registrations are removed.
        super.uninstalled();
        InstallHandlerImpl.getDefault().removeUpdaterInstallInfo(this);
        ToolConfiguration.getInstance().unregisterModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_UPDATER);

        try {
            FileFolderUtils.deleteDirectory(new File(UPDATER_PATH));
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }

    @Override
    public ArrayList<InstallerFile> getInstallerFileList() {
        ArrayList<InstallerFile> installerList = new ArrayList<InstallerFile>();
        installerList.add(new InstallerFile(UPDATER_PATH));
        return installerList;
    }

    @Override
    public String getInstallPath() {
        return UPDATER_PATH;
    }

    @Override
    protected boolean checkFolders() {
        // Only checks that the folder exists, not that its files are complete.
        File ud4Folder = new File(UPDATER_PATH);
        return ud4Folder.exists();
    }

    @Override
    @SuppressWarnings({"NestedAssignment", "EmptyCatchBlock"})
    protected boolean executeTasks(boolean showSplashScreenInfo) throws IOException {
        boolean success = false;

        // Create Updater folder
        File ud4Folder = new File(UPDATER_PATH);

        // A previous folder is removed first so stale files from an earlier install do not remain;
        // the result of mkdir is not checked.
        if (ud4Folder.exists()) {
            FileFolderUtils.deleteDirectory(ud4Folder);
        }
        ud4Folder.mkdir();

        // Show progress on the splash screen if requested
        if (showSplashScreenInfo) {
            SplashScreen.getDefault().setMessage(SPLASHSCREEN_MESSAGE);
        }
        // The return value reflects only this extraction; the copy and mode change below do not
        // affect it, but an IOException from them propagates to the caller.
        success = extractResources(HOST_UD_FILENAME, this.getClass(), HOST_UD_RESOURCE_PATH, UPDATER_PATH);
        CopyUtils.copyDirectory(org.dorvavik.shared_libraries.Installer.SHARED_LIBRARIES_PATH, UPDATER_PATH, false);

        // Change MOD of extracted folder
        CommonUtils.changeMod(UPDATER_PATH, 755);
        return success;
    }
}
