package org.dorvavik.jre;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.core.install.handler.impl.InstallHandlerImpl;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileFolderUtils;
import org.dorvavik.utilities.datatypes.InstallerFile;
import org.dorvavik.utilities.install.ArchiveInstall;
import org.dorvavik.utilities.install.interfaces.IInstallerInfo;
import org.dorvavik.utilities.jre.JREUtils;
import org.dorvavik.utilities.splashscreen.SplashScreen;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Installs the bundled JRE archive into a versioned folder and registers it with the install
 * handler and tool configuration.
 */
public class Installer extends ArchiveInstall implements IInstallerInfo {

    private static final String MODULE_CODENAME_BASE = "org.dorvavik.jre";
    private static final String JRE_NAME = "jre";
    public static final String JRE_PATH = "extracted_components" + File.separator + JRE_NAME;
    private static final String JRE_FILENAME = "jre.jar";
    private static final String JRE_RESOURCE_PATH = "/org/dorvavik/jre";
    private static final String SPLASHSCREEN_MESSAGE_JRE = "Extracting - Java Runtime Environment - File: " + JRE_FILENAME;

    public void restored() {
        //Let's register the InstallHandler
        InstallHandlerImpl.getDefault().addJREInstallInfo(this);

        //Let's register the JRE in the ToolConfiguration
        ToolConfiguration.getInstance().registerModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_JRE, getModuleInfo());

        //Let's update the installation:
        install(MODULE_CODENAME_BASE);
    }

    @Override
    public void uninstalled() {
        super.uninstalled();

        //Let's unregister the InstallHandler
        InstallHandlerImpl.getDefault().removeJREInstallInfo(this);

        //Let's unregister the JRE in the ToolConfiguration
        ToolConfiguration.getInstance().unregisterModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_JRE);

        try {
            //Let's delete the folders
            FileFolderUtils.deleteDirectory(new File(getJREPath()));
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }

    protected boolean checkFolders() {
        //check if the JRE folder exists
        File jreFolder = new File(getJREPath());

        // True only when the folder for the current module version exists.
        return (jreFolder.exists());
    }

    protected boolean executeTasks(boolean showSplashScreenInfo) {
        boolean successJRE = false;

        //The archive that has to be extracted
        try {
            // This stream only tests whether the archive is bundled; the extraction below is given
            // the file name, not this stream.
            InputStream jreFileStream = getClass().getResourceAsStream(JRE_RESOURCE_PATH + "/" + "install_archive" + "/" + JRE_FILENAME);
            if (jreFileStream != null) {
                //Let's delete the JRE folder, if it already exists
                File jreFolder = new File(getJREPath());

                // Old contents are removed so stale files never mix with the newly extracted ones.
                if (jreFolder.exists()) {
                    //Ok, there are old JRE contents, delete them first
                    FileFolderUtils.deleteDirectory(jreFolder);
                }

                //Create the JRE target folder
                jreFolder.mkdirs();

                //update Splashscreen
                if (showSplashScreenInfo) {
                    SplashScreen.getDefault().setMessage(SPLASHSCREEN_MESSAGE_JRE);
                }

                //The archive that has to be extracted
                successJRE = extractResources(JRE_FILENAME, getClass(), JRE_RESOURCE_PATH, getJREPath());

                //Set the correct rights
                if (successJRE) {
                    // Rights and the JDK home path are only updated after a successful extraction.
                    CommonUtils.changeMod(getJREPath(), 755);

                    //Update the path to the new JRE if needed
                    JREUtils.updateJDKHomePath(getJREPath());
                }
            } else {
                // No bundled archive means there is nothing to extract, so this counts as success
                // and leaves any existing JRE folder untouched.
                successJRE = true;
            }

        } catch (IOException ex) {
            // On an I/O failure the error is logged and false is returned.
            SystemUtils.printStackTrace(ex, true);
        }

        return successJRE;
    }

    public ArrayList<InstallerFile> getInstallerFileList() {
        ArrayList<InstallerFile> installerList = new ArrayList<InstallerFile>();

        installerList.add(new InstallerFile(getJREPath()));

        return installerList;
    }

    public String getInstallPath() {
        return getJREPath();
    }

    public String getJREPath() {
        // The folder name carries the module version, so each version gets its own folder; for
        // version "1.2" this gives "extracted_components/jre_1.2".
        return JRE_PATH + "_" + getModuleVersion(MODULE_CODENAME_BASE);
    }
}
