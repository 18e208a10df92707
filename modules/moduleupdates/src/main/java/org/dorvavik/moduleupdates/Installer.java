/*
 * Unpacks a bundled jar into a module_updates folder under the extracted components folder and
 * deletes that folder on uninstall. On restore, restored registers this object with the install
 * handler and the tool configuration, runs the inherited install, then waits for every installer
 * thread before clearing the thread list. executeTasks rebuilds the folder and copies the jar out
 * of this class's resources, while checkFolders reports whether the folder exists.
 */
package org.dorvavik.moduleupdates;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.core.install.handler.impl.InstallHandlerImpl;
import org.dorvavik.utilities.FileFolderUtils;
import org.dorvavik.utilities.datatypes.InstallerFile;
import org.dorvavik.utilities.install.ArchiveInstall;
import org.dorvavik.utilities.install.interfaces.IInstallerInfo;
import org.dorvavik.utilities.splashscreen.SplashScreen;
import org.dorvavik.utilities.system.SystemUtils;

public class Installer extends ArchiveInstall implements IInstallerInfo {

    // <editor-fold desc="Constants">
    private static final String MODULE_CODENAME_BASE = "org.dorvavik.moduleupdates";
    private static final String MODULE_UPDATES_NAME = "module_updates";
    /**
     * Computed once when the class loads, so this path does not follow later changes to the
     * extracted components folder.
     */
    private static final String MODULE_UPDATES_PATH = getExtractedComponentsFolder() + File.separator
            + MODULE_UPDATES_NAME;
    private static final String MODULE_UPDATES_FILENAME = MODULE_UPDATES_NAME + ".jar";
    private static final String MODULE_UPDATES_RESOURCE_PATH = "/org/dorvavik/moduleupdates";

    private static final String SPLASHSCREEN_MESSAGE = "Extracting - Module Updates - File: " + MODULE_UPDATES_FILENAME;
    private static final String SPLASHSCREEN_MESSAGE_INITIALIZING = "Initializing OPUS Dorvavik modules - Please wait";
    // </editor-fold>

    @Override
    public void restored() {
        InstallHandlerImpl.getDefault().addModuleUpdatesInstallInfo(this);
        ToolConfiguration.getInstance().registerModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_MODULE_UPDATES, getModuleInfo());
        super.install(this.getClass());

        SplashScreen.getDefault().setMessage(SPLASHSCREEN_MESSAGE_INITIALIZING);
        // Wait for all running installer threads to finish
        if (!getInstallerThreads().isEmpty()) {
            Thread currentInstallerThread;
            // Joins each thread in turn; an interrupted join is logged and the loop moves on, so
            // that thread may still be running when the list is cleared.
            for (Iterator<Thread> iterator = getInstallerThreads().iterator(); iterator.hasNext();) {
                currentInstallerThread = iterator.next();
                try {
                    currentInstallerThread.join();
                }
                catch (InterruptedException ex) {
                    SystemUtils.printStackTrace(ex, true);
                }
            }
            // Clearing only after the joins keeps later calls from seeing threads that have
            // already been waited on.
            clearInstallerThreads();
        }
    }

    @Override
    public void uninstalled() {
        // Runs the base uninstall first, then deregisters, then deletes the folder; a failed
        // delete is only logged, not thrown.
        super.uninstalled();
        InstallHandlerImpl.getDefault().removeModuleUpdatesInstallInfo(this);
        ToolConfiguration.getInstance().unregisterModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_MODULE_UPDATES);
        try {
            FileFolderUtils.deleteDirectory(new File(MODULE_UPDATES_PATH));
        }
        catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }

    @Override
    public ArrayList<InstallerFile> getInstallerFileList() {
        ArrayList<InstallerFile> installerList = new ArrayList<InstallerFile>();
        installerList.add(new InstallerFile(MODULE_UPDATES_PATH));
        return installerList;
    }

    @Override
    public String getInstallPath() {
        return MODULE_UPDATES_PATH;
    }

    @Override
    protected boolean checkFolders() {
        File moduleUpdatesFolder = new File(MODULE_UPDATES_PATH);
        // Checks existence only; an empty or partly extracted folder still counts as present.
        return moduleUpdatesFolder.exists();
    }

    @Override
    protected boolean executeTasks(boolean showSplashScreenInfo) throws IOException {
        boolean success = false;

        File moduleUpdatesFolder = new File(MODULE_UPDATES_PATH);
        // Any earlier folder is removed first, so no files from a previous extraction remain
        // beside the new jar.
        if (moduleUpdatesFolder.exists()) {
            FileFolderUtils.deleteDirectory(moduleUpdatesFolder);
        }
        moduleUpdatesFolder.mkdir();

        if (showSplashScreenInfo) {
            SplashScreen.getDefault().setMessage(SPLASHSCREEN_MESSAGE);
        }
        // The extraction result alone decides the returned success.
        success = extractResources(MODULE_UPDATES_FILENAME, this.getClass(), MODULE_UPDATES_RESOURCE_PATH, MODULE_UPDATES_PATH);

        return success;
    }
}
