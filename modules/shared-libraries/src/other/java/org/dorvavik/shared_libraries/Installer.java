/*
 * Installs the shared libraries jar under the extracted components folder and removes it again.
 * restored registers this object with the install handler and the tool configuration, then calls
 * install. uninstalled undoes both registrations and deletes the folder. checkFolders and
 * executeTasks override hooks of ArchiveInstall: one checks for the folder, the other rebuilds it
 * from the classpath. Every method works on the one path SHARED_LIBRARIES_PATH.
 */
package org.dorvavik.shared_libraries;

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

    public static final String SHARED_LIBRARIES_NAME = "shared_libraries";
    /**
     * Computed once when the class loads, so a later change to the extracted components folder is
     * not picked up here.
     */
    public static final String SHARED_LIBRARIES_PATH = getExtractedComponentsFolder() + File.separator + SHARED_LIBRARIES_NAME;
    private static final String MODULE_CODENAME_BASE = "org.dorvavik.shared_libraries";
    private static final String SHARED_LIBRARIES_FILENAME = SHARED_LIBRARIES_NAME + ".jar";
    /**
     * Classpath form of the package name, so "org.dorvavik.shared_libraries" becomes
     * "/org/dorvavik/shared_libraries", where the jar is looked up.
     */
    private static final String SHARED_LIBRARIES_RESOURCE_PATH = "/" + MODULE_CODENAME_BASE.replace(".", "/");
    private static final String SPLASHSCREEN_MESSAGE_SHARED_LIBRARIES = "Extracting - Shared Libraries - File: " + SHARED_LIBRARIES_FILENAME;

    @Override
    public void restored() {

        InstallHandlerImpl.getDefault().addSharedLibrariesInstallInfo(this);

        ToolConfiguration.getInstance().registerModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_SHARED_LIBRARIES, super.getModuleInfo());

        install(getClass(), false);
    }

    @Override
    public void uninstalled() {
        super.uninstalled();

        InstallHandlerImpl.getDefault().removeSharedLibrariesInstallInfo(this);

        ToolConfiguration.getInstance().unregisterModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_SHARED_LIBRARIES);

        try {
            // A failed delete is only printed, so uninstall still finishes with the registrations
            // already removed.
            FileFolderUtils.deleteDirectory(new File(SHARED_LIBRARIES_PATH));
        }
        catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }

    @Override
    public ArrayList<InstallerFile> getInstallerFileList() {

        ArrayList<InstallerFile> installerList = new ArrayList<>();

        // The one entry is the whole folder, not the jar inside it.
        installerList.add(new InstallerFile(SHARED_LIBRARIES_PATH));

        return installerList;
    }

    @Override
    public String getInstallPath() {
        return SHARED_LIBRARIES_PATH;
    }

    @Override
    protected boolean checkFolders() {

        File sharedLibrariesFolder = new File(SHARED_LIBRARIES_PATH);

        // Only the folder's existence is checked, so an empty or partial folder counts as present.
        return sharedLibrariesFolder.exists();
    }

    @Override
    protected boolean executeTasks(boolean showSplashScreenInfo) throws IOException {
        boolean successSharedLibraries = false;

        File sharedLibrariesFolder = new File(SHARED_LIBRARIES_PATH);
        // Clearing the folder first means no files from an earlier extraction survive; a failed
        // delete throws IOException out of executeTasks.
        if (sharedLibrariesFolder.exists()) {
            FileFolderUtils.deleteDirectory(sharedLibrariesFolder);
        }
        sharedLibrariesFolder.mkdirs();

        if (showSplashScreenInfo) {
            SplashScreen.getDefault().setMessage(SPLASHSCREEN_MESSAGE_SHARED_LIBRARIES);
        }
        successSharedLibraries = extractResources(SHARED_LIBRARIES_FILENAME, getClass(), SHARED_LIBRARIES_RESOURCE_PATH, SHARED_LIBRARIES_PATH);

        // Permissions are applied even when extraction returned false.
        CommonUtils.changeMod(SHARED_LIBRARIES_PATH, 755);

        return successSharedLibraries;
    }
}
