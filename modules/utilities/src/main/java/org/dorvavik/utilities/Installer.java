package org.dorvavik.utilities;

import java.io.File;
import java.io.IOException;

import org.dorvavik.utilities.install.ArchiveInstall;
import org.dorvavik.utilities.splashscreen.SplashScreen;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Manages a module's lifecycle.
 * Remember that an installer is optional and often not needed at all.
 */
public class Installer extends ArchiveInstall {

    public static final String MODULE_CODENAME_BASE =
            "org.dorvavik.utilities";

    /**
     * This is evaluated once, when the class is initialised.
     */
    public static final String UTILS_PATH =
            getRoamingExtractedComponentsFolder()
            + File.separator + "utils";

    private static final String _7ZA_FILENAME = "7za.jar";
    private static final String _7ZA_RESOURCE_PATH = "/org/dorvavik/utilities";
    private static final String SPLASHSCREEN_MESSAGE =
            "Extracting - Utilities - File: " + _7ZA_FILENAME;


    @Override
    public void restored() {
        install(MODULE_CODENAME_BASE);
    }

    /**
     * Returns true if the utils folder exists.
     * False otherwise.
     *
     * @return result of folder existence check.
     */
    @Override
    protected boolean checkFolders() {
        File osFolder = new File(UTILS_PATH);

        // Only existence is checked. The folder's contents are not inspected.
        boolean success = osFolder.exists();
        return success;
    }

    /**
     * Recreates the utils folder and extracts the 7za JAR file into it.
     * Returns the result of the extraction.
     *
     * @param showSplashScreenInfo
     * @return result of the JAR file extraction.
     */
    @Override
    protected boolean executeTasks(boolean showSplashScreenInfo) {

        boolean success = false;

        try {
            // create utils folder
            File utilsFolder = new File(UTILS_PATH);
            // The old folder is removed first so extraction starts from an empty folder.
            if (utilsFolder.exists()) {
                FileFolderUtils.deleteDirectory(utilsFolder);
            }
            // mkdir creates only the last level, so the parent folder must already exist.
            utilsFolder.mkdir();

            // Extract resources
            if (showSplashScreenInfo) {
                SplashScreen.getDefault().setMessage(SPLASHSCREEN_MESSAGE);
            }
            // The permission change after this runs whether or not extraction succeeded. Only an
            // IOException skips it.
            success =
                    extractResources(_7ZA_FILENAME, getClass(),
                    _7ZA_RESOURCE_PATH, UTILS_PATH);

            // Change file permission
            CommonUtils.changeMod(UTILS_PATH, 755);

        } catch (IOException ex) {
            // An IOException leaves success false.
            SystemUtils.printStackTrace(ex, true);
        }

        return success;
    }
}
