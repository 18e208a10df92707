package org.dorvavik.symbols.iso7000;

import java.io.File;
import java.io.IOException;

import org.dorvavik.core.license.LicenseListener;
import org.dorvavik.core.license.handler.impl.LicenseHandlerImpl;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileFolderUtils;
import org.dorvavik.utilities.install.ArchiveInstall;
import org.dorvavik.utilities.splashscreen.SplashScreen;
import org.dorvavik.utilities.system.SystemUtils;

public class Installer extends ArchiveInstall {

    private static final String MODULE_CODENAME_BASE = "org.dorvavik.symbols.iso7000";  //NOI18N
    /**
     * Both paths are built once, at class load, from the roaming extracted components folder.
     */
    public static final String SYMBOLS_PATH = getRoamingExtractedComponentsFolder() + File.separator + "symbols";  //NOI18N
    public static final String SYMBOLS_ISO7000_PATH = getRoamingExtractedComponentsFolder() + File.separator + "symbols" + File.separator + "ISO 7000"; //NOI18N
    private static final String SYMBOLS_FULL_FILENAME = "symbols_iso7000.jar";  //NOI18N
    private static final String SYMBOLS_DEMO_FILENAME = "symbols_iso7000_demo.jar";  //NOI18N
    private static final String SYMBOLS_RESOURCE_PATH = "/org/dorvavik/symbols/iso7000";  //NOI18N
    private static final String SPLASHSCREEN_MESSAGE = "Extracting - Utilities - File: "; //NOI18N
    private LicenseListener licenseListener;

    public void restored() {
        licenseListener = new LicenseListener() {
            public void licenseActivated() {
                // Re-extracts when a license is activated; false suppresses splash screen
                // messages.
                executeTasks(false);
            }
        };

        // become listener for license
        LicenseHandlerImpl.getDefault().addLicenseListener(licenseListener);

        // initial installation during application start
        if ( ! install(MODULE_CODENAME_BASE)) {
            // Extraction with splash messages runs only when install returns false.
            executeTasks(true);
        }

    }

    @Override
    public void close() {
        super.close();
        // remove listener for license
        LicenseHandlerImpl.getDefault().removeLicenseListener(licenseListener);
    }

    /**
     * Check if the symbols folder exists.
     * @return True if the symbols folder exists otherwise false.
     */
    protected boolean checkFolders() {
        File symbolsFolder = new File(SYMBOLS_PATH);
        return symbolsFolder.exists();
    }

    /**
     * Execute tasks during installation of component.
     */
    protected boolean executeTasks(boolean showSplashScreenInfo) {
        boolean success = false;
        boolean cleanDirectory = true;

        // check if symbol path exist, if not, create it
        File symbolsFolder = new File(SYMBOLS_PATH);
        if (!symbolsFolder.exists()) {
            cleanDirectory = symbolsFolder.mkdir();

        }

        // check if symbols iso7000 path exist, if not, create it. 
        // If so, clean directory before stuff will extracted.
        File symbolsISO7000Folder = new File(SYMBOLS_ISO7000_PATH);
        if (!symbolsISO7000Folder.exists()) {
            // This overwrites the result of the parent mkdir. If that mkdir failed, this one fails
            // too because the parent is missing, so extraction is skipped.
            cleanDirectory = symbolsISO7000Folder.mkdir();
        } else {
            try {
                // An existing ISO 7000 folder is deleted first, so no files from an earlier
                // archive (demo or full) remain. A failed delete skips extraction.
                FileFolderUtils.deleteDirectory(symbolsISO7000Folder);
            } catch (IOException ex) {
                cleanDirectory = false;
                SystemUtils.printStackTrace(ex, false);
            }
        }

        // if directory is ready, start extracting stuff
        if (cleanDirectory) {
            // The license is checked on every run, so a later activation switches from the demo
            // archive to the full one. Both archives extract into SYMBOLS_PATH, not into the ISO
            // 7000 folder.
            if (LicenseHandlerImpl.getDefault().isISOSymbolLibraryEnabled()) {
                if (showSplashScreenInfo) {
                    SplashScreen.getDefault().setMessage(SPLASHSCREEN_MESSAGE + SYMBOLS_FULL_FILENAME);
                }
                success = extractResources(SYMBOLS_FULL_FILENAME, getClass(), SYMBOLS_RESOURCE_PATH, SYMBOLS_PATH);
                // set permissions to new dirs
                CommonUtils.changeMod(SYMBOLS_PATH, 755);
            } else {
                if (showSplashScreenInfo) {
                    SplashScreen.getDefault().setMessage(SPLASHSCREEN_MESSAGE + SYMBOLS_DEMO_FILENAME);
                }
                success = extractResources(SYMBOLS_DEMO_FILENAME, getClass(), SYMBOLS_RESOURCE_PATH, SYMBOLS_PATH);
                // set permissions to new dirs
                CommonUtils.changeMod(SYMBOLS_PATH, 755);
            }
        }

        // False when the folders could not be prepared or extraction failed.
        return success;
    }
}
