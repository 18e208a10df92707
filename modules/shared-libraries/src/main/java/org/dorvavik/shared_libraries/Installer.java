/*
 * Installs the shared-libraries module by extracting a bundled jar resource into its own folder
 * under the roaming extracted-components folder, and deletes that folder on uninstall. restored
 * registers this object with the install handler and the tool configuration, then starts the
 * inherited install with the module codename. checkFolders and executeTasks override protected
 * hooks of ArchiveInstall. The folder path is kept in one public constant, which getInstallPath
 * and getInstallerFileList also report.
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

public class Installer extends ArchiveInstall implements IInstallerInfo 
{
    private static final String MODULE_CODENAME_BASE = "org.dorvavik.shared_libraries";

    /** name of the folder for the module */
    private static final String SHARED_LIBRARIES_NAME = "shared_libraries";
    /**
     * Built once when the class loads, as the roaming extracted-components folder joined with the
     * module folder name by the platform separator.
     */
    public static final String SHARED_LIBRARIES_PATH = getRoamingExtractedComponentsFolder() + File.separator + SHARED_LIBRARIES_NAME;
    /** filename used for shared libraries */
    private static final String SHARED_LIBRARIES_FILENAME = "shared_libraries.jar";
    /** path to resource containing shared libraries */
    private static final String SHARED_LIBRARIES_RESOURCE_PATH = "/org/dorvavik/shared_libraries";

    private static final String SPLASHSCREEN_MESSAGE_SHARED_LIBRARIES = "Extracting - Shared Libraries - File: " + SHARED_LIBRARIES_FILENAME;

    @Override
    public void restored() 
    {
        // Registration with the install handler and the module info both happen before the
        // inherited install starts.
        InstallHandlerImpl.getDefault().addSharedLibrariesInstallInfo(this);
        ToolConfiguration.getInstance().registerModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_SHARED_LIBRARIES, getModuleInfo());
        super.install(MODULE_CODENAME_BASE);
    }

    @Override
    public void uninstalled()
    {
        // Undo runs in this order: the inherited uninstall, then the handler registration, then
        // the module info, then the files on disk.
        super.uninstalled();
        // unregister library
        InstallHandlerImpl.getDefault().removeSharedLibrariesInstallInfo(this);
        // unregister shared libraries module
        ToolConfiguration.getInstance().unregisterModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_SHARED_LIBRARIES);
        // delete shared libraries
        try
        {
            FileFolderUtils.deleteDirectory(new File(SHARED_LIBRARIES_PATH));
        }
        catch (IOException ex)
        {
            // A failed delete is only printed, so uninstall still returns normally with both
            // registrations already removed.
            SystemUtils.printStackTrace(ex, true);
        }
    }

    @Override
    protected boolean checkFolders()
    {
        File sharedLibrariesFolder = new File(SHARED_LIBRARIES_PATH);
        // Only the folder's existence is tested, not whether the jar is inside it.
        return sharedLibrariesFolder.exists();
    }

    @Override
    protected boolean executeTasks(boolean showSplashScreenInfo)
    {
        // Stays false if an IOException is thrown before extraction reports its result.
        boolean successSharedLibraries = false;
        try
        {
            // copy shared libraries jar
            File sharedLibrariesFolder = new File(SHARED_LIBRARIES_PATH);
            // first delete existing shared libraries
            if (sharedLibrariesFolder.exists()) FileFolderUtils.deleteDirectory(sharedLibrariesFolder);
            sharedLibrariesFolder.mkdirs();
            if (showSplashScreenInfo) SplashScreen.getDefault().setMessage(SPLASHSCREEN_MESSAGE_SHARED_LIBRARIES);
            successSharedLibraries = extractResources(SHARED_LIBRARIES_FILENAME, this.getClass(), SHARED_LIBRARIES_RESOURCE_PATH, SHARED_LIBRARIES_PATH);
            // Runs whatever extraction returned, so permissions are applied even after a failed
            // extraction.
            CommonUtils.changeMod(SHARED_LIBRARIES_PATH, 755);
        }
        catch (IOException ex)
        {
            SystemUtils.printStackTrace(ex, true);
        }
        return successSharedLibraries;
    }

    @Override
    public ArrayList<InstallerFile> getInstallerFileList()
    {
        ArrayList<InstallerFile> installerList = new ArrayList<>();
        // The list holds the single module folder.
        installerList.add(new InstallerFile(SHARED_LIBRARIES_PATH));
        return installerList;
    }

    @Override
    public String getInstallPath()
    {
        return SHARED_LIBRARIES_PATH;
    }
}
