/*
 * Manages the folder that holds the HostUd updater, whose path UPDATER_PATH OneClickDownloadAction
 * also uses to find the executable. On restore the installer registers itself and the module info,
 * then hands off to the inherited install. executeTasks rebuilds the folder from the bundled
 * host_ud.jar, and uninstalled undoes the registration and removes the folder.
 */
package org.dorvavik.updater;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.core.install.handler.impl.InstallHandlerImpl;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileFolderUtils;
import org.dorvavik.utilities.datatypes.InstallerFile;
import org.dorvavik.utilities.install.ArchiveInstall;
import org.dorvavik.utilities.splashscreen.SplashScreen;
import org.dorvavik.utilities.system.SystemUtils;

public class Installer extends ArchiveInstall {

    /**
     * The following variables define the resource path and folder location
     */
    public static final String UPDATER_PATH            = getRoamingExtractedComponentsFolder() + File.separator + "updater";
    private static final String MODULE_CODENAME_BASE   = "org.dorvavik.updater";
    private static final String HOST_UD_FILENAME           = "host_ud.jar";
    /**
     * Classpath location of host_ud.jar inside this module, paired with the file name when
     * extracting.
     */
    private static final String HOST_UD_RESOURCE_PATH      = "/org/dorvavik/updater";

    private static final String SPLASHSCREEN_MESSAGE         = "Extracting - Updater - File: " + HOST_UD_FILENAME;

    public Installer() {
        super();
    }

    @Override
    public void restored() {
        InstallHandlerImpl.getDefault().addUpdaterInstallInfo(this);

        ToolConfiguration.getInstance().registerModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_UPDATER, getModuleInfo());
        install(MODULE_CODENAME_BASE);
    }

    @Override
    public void uninstalled() {
        // Inherited cleanup runs first, then registrations are dropped and the folder is deleted;
        // a failed delete is printed and does not stop uninstall.
        super.uninstalled();
        InstallHandlerImpl.getDefault().removeUpdaterInstallInfo(this);

        ToolConfiguration.getInstance().unregisterModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_UPDATER);

        try {
            FileFolderUtils.deleteDirectory(new File(UPDATER_PATH));
        }
        catch (IOException exception) {
            SystemUtils.printStackTrace(exception, true);
        }
    }

    @Override
    protected boolean checkFolders() {
        final File   updaterFile = new File(UPDATER_PATH);
        // Only the folder's existence is checked, not its contents.
        final boolean result     = updaterFile.exists();

        return result;
    }

    @Override
    protected boolean executeTasks(boolean showSplashScreenInfo) throws IOException {
        final File ud4Folder;
        boolean    success = false;

        ud4Folder = new File(UPDATER_PATH);

        // Deleting first means files from an earlier extraction never linger; mkdir then creates
        // only the last level, so the parent folder must already exist.
        if (ud4Folder.exists()) {
            FileFolderUtils.deleteDirectory(ud4Folder);
        }

        ud4Folder.mkdir();

        if (showSplashScreenInfo) {
            SplashScreen.getDefault().setMessage(SPLASHSCREEN_MESSAGE);
        }

        // The extraction result is what the method reports; the permission change that follows
        // runs whether extraction succeeded or not.
        success = extractResources(HOST_UD_FILENAME, this.getClass(), HOST_UD_RESOURCE_PATH, UPDATER_PATH);

        CommonUtils.changeMod(UPDATER_PATH, 755);

        return success;
    }

    @Override
    public ArrayList<InstallerFile> getInstallerFileList() {
        final ArrayList<InstallerFile> installerList = new ArrayList<>();
        installerList.add(new InstallerFile(UPDATER_PATH));
        return installerList;
    }

    @Override
    public String getInstallPath() {
        return UPDATER_PATH;
    }
}
