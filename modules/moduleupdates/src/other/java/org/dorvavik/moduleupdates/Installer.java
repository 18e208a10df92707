/*
 * Registers the module-updates component with the install handler and the tool configuration, then
 * extracts module_updates.jar from this class's resources into a folder under the roaming
 * extracted-components folder. On uninstall it undoes both registrations and deletes that folder.
 * checkFolders reports whether the folder exists, executeTasks rebuilds it from scratch, and
 * getInstallPath and getInstallerFileList expose the same path.
 */
package org.dorvavik.moduleupdates;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.core.install.handler.impl.InstallHandlerImpl;
import org.dorvavik.utilities.FileFolderUtils;
import org.dorvavik.utilities.datatypes.InstallerFile;
import org.dorvavik.utilities.install.ArchiveInstall;
import org.dorvavik.utilities.install.interfaces.IInstallerInfo;
import org.dorvavik.utilities.splashscreen.SplashScreen;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Dorvavik module updates installer
 */
public class Installer extends ArchiveInstall implements IInstallerInfo {

    private static final String MODULE_CODENAME_BASE = "org.dorvavik.moduleupdates";
    private static final String MODULE_UPDATES_NAME = "module_updates";
    /**
     * Built once when the class loads, from the inherited static folder lookup, so every method
     * here shares one fixed target folder.
     */
    private static final String MODULE_UPDATES_PATH = getRoamingExtractedComponentsFolder() + File.separator + MODULE_UPDATES_NAME;
    private static final String MODULE_UPDATES_FILENAME = "module_updates.jar";
    /**
     * Worked example: "org.dorvavik.moduleupdates" becomes "/org/dorvavik/moduleupdates", so the
     * jar is looked up under the package folder with a leading slash.
     */
    private static final String MODULE_UPDATES_RESOURCE_PATH = "/" + MODULE_CODENAME_BASE.replace(".", "/");

    // Splash screen messages
    private static final String SPLASHSCREEN_MESSAGE = "Extracting - Module Updates - File: " + MODULE_UPDATES_FILENAME;

    /**
     * Registers the module and extracts its resources.
     */
    public void restored() {
        InstallHandlerImpl.getDefault().addModuleUpdatesInstallInfo(this);
        ToolConfiguration.getInstance().registerModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_MODULE_UPDATES, getModuleInfo());
        if (install(MODULE_CODENAME_BASE)) {
            // installation was successful
        }
    }

    @Override
    public void uninstalled() {
        // The superclass cleanup runs first, then the registrations made in restored are removed
        // in the same order they were added.
        super.uninstalled();
        InstallHandlerImpl.getDefault().removeModuleUpdatesInstallInfo((this));
        ToolConfiguration.getInstance().unregisterModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_MODULE_UPDATES);
        try {
            // A failed delete is only logged, so uninstall still returns normally even if files
            // remain on disk.
            FileFolderUtils.deleteDirectory((new File(MODULE_UPDATES_PATH)));
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }

    protected boolean checkFolders() {
        File moduleUpdatesFolder = new File(MODULE_UPDATES_PATH);
        // Only the folder's existence is checked, not whether the jar inside it is present.
        return (moduleUpdatesFolder.exists());
    }

    protected boolean executeTasks(boolean showSplashScreenInfo) {
        boolean success = false;
        try {
            // Create the "module_updates" folder
            File moduleUpdatesFolder = new File(MODULE_UPDATES_PATH);
            // Deleting any existing folder before recreating it ensures that no files from an
            // earlier extraction survive.
            if (moduleUpdatesFolder.exists()) {
                FileFolderUtils.deleteDirectory(moduleUpdatesFolder);
            }
            moduleUpdatesFolder.mkdir();
            if (showSplashScreenInfo) {
                SplashScreen.getDefault().setMessage(SPLASHSCREEN_MESSAGE);
            }
            // success becomes true only if extraction reports success; an IOException from the
            // delete or the extraction leaves it false.
            success = extractResources(MODULE_UPDATES_FILENAME, getClass(), MODULE_UPDATES_RESOURCE_PATH, MODULE_UPDATES_PATH);
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
        return (success);
    }

    public ArrayList<InstallerFile> getInstallerFileList() {
        ArrayList<InstallerFile> installerList = new ArrayList<>();
        // The list holds exactly one entry, the extraction folder itself, rather than the
        // individual extracted files.
        installerList.add(new InstallerFile(MODULE_UPDATES_PATH));
        return (installerList);
    }

    public String getInstallPath() {
        return (MODULE_UPDATES_PATH);
    }
}
