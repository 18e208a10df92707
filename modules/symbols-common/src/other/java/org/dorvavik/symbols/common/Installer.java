/*
 * Extracts two symbol archives bundled as jar resources into a symbols folder under the
 * extracted-components folder. The base class drives the process: checkFolders reports whether
 * that folder exists, and executeTasks creates it if needed, extracts the materials archive and
 * then the remix archive, and applies CommonUtils.changeMod to the folder after each, optionally
 * showing each file name on the splash screen.
 */
package org.dorvavik.symbols.common;

import java.io.File;
import java.io.IOException;

import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.install.ArchiveInstall;
import org.dorvavik.utilities.splashscreen.SplashScreen;

public class Installer extends ArchiveInstall {
    /**
     * Shared by checkFolders and executeTasks, so both check and fill the same folder.
     */
    public static final String SYMBOLS_PATH = getExtractedComponentsFolder()+File.separator+ "symbols";

    private static final String MODULE_CODENAME_BASE = "org.dorvavik.symbols.common";
    private static final String SYMBOLS_MATERIALS_FILENAME = "symbols_material.jar";
    private static final String SYMBOLS_REMIX_FILENAME = "symbols_remix.jar";

    /**
     * Resource folder inside the jar, derived from the module name: "org.dorvavik.symbols.common"
     * becomes "/org/dorvavik/symbols/common".
     */
    private static final String SYMBOLS_RESOURCE_PATH = "/"+
            MODULE_CODENAME_BASE.replace('.', '/');

    private static final String SPLASHSCREEN_MESSAGE = "Extracting - Utilities - File: ";

    public void restored() {
        install(getClass(), false);
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    protected boolean checkFolders() {
        // Only the folder's presence is tested, not whether either archive was extracted into it.
        File symbolsFolder = new File(SYMBOLS_PATH);
        return symbolsFolder.exists();
    }

    @Override
    protected boolean executeTasks(boolean showSplashScreenInfo) throws IOException{
        boolean success = false;

        File symbolsFolder = new File(SYMBOLS_PATH);
        if (!symbolsFolder.exists()) {
            // mkdir creates only the last path element, so the extracted-components folder must
            // already exist.
            symbolsFolder.mkdir();
        }
        if (showSplashScreenInfo) {
            SplashScreen.getDefault().setMessage(
                    SPLASHSCREEN_MESSAGE + SYMBOLS_MATERIALS_FILENAME);
        }
        success = extractResources(SYMBOLS_MATERIALS_FILENAME,
                getClass(), SYMBOLS_RESOURCE_PATH, SYMBOLS_PATH);
        CommonUtils.changeMod(SYMBOLS_PATH, 755);
        if (showSplashScreenInfo) {
            SplashScreen.getDefault().setMessage(
                    SPLASHSCREEN_MESSAGE + SYMBOLS_REMIX_FILENAME);
        }
        // Overwrites the first result, so the returned value reflects only the remix extraction.
        success = extractResources(SYMBOLS_REMIX_FILENAME,
                getClass(), SYMBOLS_RESOURCE_PATH, SYMBOLS_PATH);
        CommonUtils.changeMod(SYMBOLS_PATH, 755);

        return success;
    }
}
