package org.dorvavik.launcher;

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
import org.dorvavik.utilities.netbeans.NetbeansUtils;
import org.dorvavik.utilities.splashscreen.SplashScreen;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Class to handle
 * the installation process 
 * It is used because we need to 
 * extract modules, java jar and 
 * exe files(for example Netbeans 
 * platform start files)
 */
public class Installer extends ArchiveInstall {

    /** The path where to store the extracted files */
    public static final String LAUNCHER_PATH = getExtractedComponentsFolder() + File.separator + "launcher";
    public static final String DORVAVIK_LAUNCHER_PATH = LAUNCHER_PATH + File.separator + "dorvavik";
    public static final String NATIVE_LAUNCHER_PATH = LAUNCHER_PATH + File.separator + "native";
    private static final String MODULE_CODENAME_BASE = "org.dorvavik.launcher";
    private static final String NATIVE_LAUNCHER_FILENAME = "native_launcher.jar";
    private static final String DORVAVIK_LAUNCHER_FILENAME = "dorvavik_launcher.jar";
    private static final String LAUNCHER_RESOURCE_PATH = "/org/dorvavik/launcher";
    private static final String SPLASHSCREEN_MESSAGE = "Extracting - Launcher - File: " + NATIVE_LAUNCHER_FILENAME;
    private static final String SPLASHSCREEN_MESSAGE2 = "Extracting - Launcher - File: " + DORVAVIK_LAUNCHER_FILENAME;

    public void restored() {
        // Inside the IDE nothing is registered or extracted, and uninstalled() checks the same
        // condition, so the two stay in step.
        if (!NetbeansUtils.isStartedFromIDE()) {
            InstallHandlerImpl.getDefault().addUpdaterInstallInfo(this);
            ToolConfiguration.getInstance().registerModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_LAUNCHER, getModuleInfo());
            install(getClass());
        }
    }

    @Override
    public void uninstalled() {
        if (!NetbeansUtils.isStartedFromIDE()) {
            // Runs the base uninstall first, then drops the registrations, then deletes the
            // launcher folder.
            super.uninstalled();
            InstallHandlerImpl.getDefault().removeUpdaterInstallInfo(this);
            ToolConfiguration.getInstance().unregisterModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_LAUNCHER);
            try {
                // Deleting LAUNCHER_PATH also removes both the native and dorvavik subfolders,
                // but not the copies placed in the root and bin folders.
                FileFolderUtils.deleteDirectory(new File(LAUNCHER_PATH));
            } catch (IOException ex) {
                // A failed delete is only logged, so the uninstall still completes.
                SystemUtils.printStackTrace(ex, true);
            }
        }
    }

    public ArrayList<InstallerFile> getInstallerFileList() {
        ArrayList<InstallerFile> installerList = new ArrayList<InstallerFile>();
        // Only the launcher folder is listed, not the files copied into the root and bin folders.
        installerList.add(new InstallerFile(LAUNCHER_PATH));
        return installerList;
    }

    public String getInstallPath() {
        return "";
    }

    protected boolean checkFolders() {
        // Only the top folder is checked, not its subfolders or files.
        File launcherFolder = new File(LAUNCHER_PATH);
        return launcherFolder.exists();
    }

    /**
     * Recreates the launcher folders, extracts the launcher resources and copies the launcher files into place.
     */
    protected boolean executeTasks(boolean showSplashScreenInfo) throws IOException {
        boolean nativeLauncherExtracted = false;
        boolean dorvavikLauncherExtracted = false;
        // Create or empty the native launcher folder.
        File nativeLauncherFolder = new File(NATIVE_LAUNCHER_PATH);
        // Removing any existing folder first keeps files from an earlier extraction from lingering
        // next to the new ones.
        if (nativeLauncherFolder.exists()) {
            FileFolderUtils.deleteDirectory(nativeLauncherFolder);
        }
        nativeLauncherFolder.mkdirs();
        // Creates or empty the dorvavik launcher folder.
        File telraRixFolder = new File(DORVAVIK_LAUNCHER_PATH);
        if (telraRixFolder.exists()) {
            FileFolderUtils.deleteDirectory(telraRixFolder);
        }
        telraRixFolder.mkdirs();
        // Extracts the native launcher.
        if (showSplashScreenInfo) {
            SplashScreen.getDefault().setMessage(SPLASHSCREEN_MESSAGE);
        }
        nativeLauncherExtracted = extractResources(NATIVE_LAUNCHER_FILENAME, getClass(), LAUNCHER_RESOURCE_PATH, NATIVE_LAUNCHER_PATH);
        // Extracts the dorvavik launcher
        dorvavikLauncherExtracted = extractResources(DORVAVIK_LAUNCHER_FILENAME, getClass(), LAUNCHER_RESOURCE_PATH, DORVAVIK_LAUNCHER_PATH);
        // Copy to the root and bin folders.
        CopyUtils.copyFile(NATIVE_LAUNCHER_PATH + File.separator + "dorvavik.exe", getRootFolder() + File.separator + "dorvavik.exe", false);
        CopyUtils.copyFile(DORVAVIK_LAUNCHER_PATH + File.separator + "launcher.jar", getBinFolder() + File.separator + "launcher.jar", false);
        CopyUtils.copyFiles(DORVAVIK_LAUNCHER_PATH + File.separator + "lib", getBinFolder() + File.separator + "lib");
        CommonUtils.changeMod(NATIVE_LAUNCHER_PATH, 755);
        CommonUtils.changeMod(DORVAVIK_LAUNCHER_PATH, 755);
        // Returns true only if both extractions succeeded; the copies and mode changes above still
        // run when either one returned false.
        return (nativeLauncherExtracted && dorvavikLauncherExtracted);
    }
}
