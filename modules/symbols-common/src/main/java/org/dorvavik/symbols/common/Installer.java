/*
 * Copies two symbol jars bundled under this package's resource folder into a "symbols" subfolder
 * of the roaming extracted-components folder. restored hands the package name to the inherited
 * install. checkFolders reports whether that target folder exists. executeTasks creates the folder
 * if needed, then extracts each jar in turn and applies changeMod to the folder after each.
 */
package org.dorvavik.symbols.common;

import java.io.File;

import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.install.ArchiveInstall;
import org.dorvavik.utilities.splashscreen.SplashScreen;

public class Installer extends ArchiveInstall {

    private static final String MODULE_CODENAME_BASE = "org.dorvavik.symbols.common";
    /**
     * Computed once at class load from the inherited folder lookup.
     */
    public static final String SYMBOLS_PATH = getRoamingExtractedComponentsFolder()+File.separator+"symbols";
    private static final String SYMBOLS_MATERIALS_FILENAME = "symbols_material.jar";
    private static final String SYMBOLS_REMIX_FILENAME = "symbols_remix.jar";
    
    /**
     * Resource path mirrors the package name, so "org.dorvavik.symbols.common" becomes
     * "/org/dorvavik/symbols/common" and the jars are looked up under this package.
     */
    private static final String SYMBOLS_RESOURCE_PATH = "/" + MODULE_CODENAME_BASE.replace('.', '/');
    
    private static final String SPLASHSCREEN_MESSAGE = "Extracting - Utilities - File: ";

    public void restored() {
        install(MODULE_CODENAME_BASE);
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * Only the folder's existence is tested, not whether either jar is inside it.
     */
    protected boolean checkFolders() {
        File symbolsFolder = new File(SYMBOLS_PATH);
        return symbolsFolder.exists();
    }

    protected boolean executeTasks(boolean showSplashScreenInfo) {
        boolean success = false;
        File symbolsFolder = new File(SYMBOLS_PATH);
        // mkdir creates just the last path level, so the components folder must already exist.
        if(!symbolsFolder.exists()){
            symbolsFolder.mkdir();
        }
        // Splash text is set before each extraction so it names the jar being copied.
        if(showSplashScreenInfo) {
            SplashScreen.getDefault().setMessage(SPLASHSCREEN_MESSAGE+SYMBOLS_MATERIALS_FILENAME);
        }
        success = extractResources(SYMBOLS_MATERIALS_FILENAME, 
                                   this.getClass(), 
                                   SYMBOLS_RESOURCE_PATH, 
                                   SYMBOLS_PATH);
        
        // changeMod runs on the whole symbols folder after each extraction, not on single files.
        CommonUtils.changeMod(SYMBOLS_PATH, 755);
        if(showSplashScreenInfo) {
            SplashScreen.getDefault().setMessage(SPLASHSCREEN_MESSAGE+SYMBOLS_REMIX_FILENAME);
        }
        success = extractResources(SYMBOLS_REMIX_FILENAME, 
                                   this.getClass(), 
                                   SYMBOLS_RESOURCE_PATH, 
                                   SYMBOLS_PATH);
        CommonUtils.changeMod(SYMBOLS_PATH, 755);
        
        return success;
        
    }

}
