/*
 * Installs the module's bundled online manual archive into a folder named online_manual under the
 * shared extracted-components folder, and removes it again on uninstall. restored registers this
 * object with the install handler and the tool configuration, then starts the inherited archive
 * install. uninstalled undoes both registrations and deletes the folder. getInstallerFileList,
 * getInstallPath and checkFolders all use the same fixed path. executeTasks clears and recreates
 * that folder, then extracts the jar resource into it.
 */
package org.dorvavik.onlinemanual;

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

public class Installer extends ArchiveInstall implements IInstallerInfo {
    
    private static final String MODULE_CODENAME_BASE = "org.dorvavik.onlinemanual";
    private static final String ONLINE_MANUAL_NAME = "online_manual";
    /**
     * Computed once, when the class initialises, from the extracted-components folder at that
     * moment, joined with the platform separator and online_manual.
     */
    private static final String ONLINE_MANUAL_PATH = getExtractedComponentsFolder() + File.separator + ONLINE_MANUAL_NAME;
    private static final String ONLINE_MANUAL_FILENAME = "online_manual.jar";
    private static final String ONLINE_MANUAL_RESOURCE_PATH = "/org/dorvavik/onlinemanual";
    private static final String SPLASHSCREEN_MESSAGE = "Extracting - Online Manual - File: " + ONLINE_MANUAL_FILENAME;
    
    @Override
    public void restored() {
        
        InstallHandlerImpl.getDefault().addOnlineManualInstallInfo(this);
        
        ToolConfiguration.getInstance().registerModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_ONLINE_MANUAL, this.getModuleInfo());
        
        // Extract binaries
        this.install(this.getClass());
    }
    @Override
    public void uninstalled() {
        
        // The base class's uninstall steps run first; the registrations made in restored are then
        // removed in the same order they were added.
        super.uninstalled();
        
        InstallHandlerImpl.getDefault().removeOnlineManualInstallInfo(this);
        
        ToolConfiguration.getInstance().unregisterModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_ONLINE_MANUAL);
        
        try {
            // Delete extracted binary files
           
            FileFolderUtils.deleteDirectory(new File(ONLINE_MANUAL_PATH));
        }
        catch (IOException e) {
            // A failed delete is only printed, not rethrown, so the deregistration above still
            // stands and uninstall finishes normally.
            SystemUtils.printStackTrace(e, true);
        }
    }

    @Override
    public ArrayList<InstallerFile> getInstallerFileList() {
        ArrayList<InstallerFile> installerList = new ArrayList<>();
        // A single entry: the whole manual folder is reported as the one installed item.
        installerList.add(new InstallerFile(ONLINE_MANUAL_PATH));
        
        return installerList;
    }

    @Override
    public String getInstallPath() {
        return ONLINE_MANUAL_PATH;
    }
   
    @Override
    protected boolean checkFolders() {
        
        File onlineManualFolder = new File(ONLINE_MANUAL_PATH);
        
        // Only existence is tested, so an empty or partly extracted folder still counts as
        // present.
        return (onlineManualFolder.exists());
    }
    @Override
    protected boolean executeTasks(boolean showSplashScreenInfo) throws IOException {
       
        boolean success = false;
        // check if folders exists
            File onlineManualFolder = new File(ONLINE_MANUAL_PATH);

            // Clearing the old folder first keeps files from an earlier extraction from mixing
            // with the new ones.
            if (onlineManualFolder.exists()) {
                // delete folder
                FileFolderUtils.deleteDirectory(onlineManualFolder);
            }
            // recreate folders
            onlineManualFolder.mkdir();
            
            if (showSplashScreenInfo) {
                SplashScreen.getDefault().setMessage(SPLASHSCREEN_MESSAGE);
            }

            // The mkdir result above is not checked, so the method's outcome depends on the
            // extraction result alone.
            success = extractResources(ONLINE_MANUAL_FILENAME, this.getClass(), ONLINE_MANUAL_RESOURCE_PATH, ONLINE_MANUAL_PATH);
        
        return success;
    }
        
}
