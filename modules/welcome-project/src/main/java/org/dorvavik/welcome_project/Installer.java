/*
 * Installs one welcome project per known device type by extracting bundled jar resources into
 * folders under the extracted components folder, and deletes them again on uninstall. restored
 * registers this installer with the install handler and tool configuration, calls the inherited
 * install, and only then reads the welcome project version from files under the root folder, so
 * that order must be kept. getInstallerFileList and executeTasks walk the same device type set
 * from the panel handler, map each name through the branding handler, skip UNKNOWN types and
 * derive the folder name welcome_ plus the lowercased type name. The version comes from a
 * project.xml inside a tar.gz archive in the welcome_a6g2 folder.
 */
package org.dorvavik.welcome_project;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.core.install.handler.impl.InstallHandlerImpl;
import org.dorvavik.core.panel.handler.impl.PanelHandlerImpl;
import org.dorvavik.datastorage.handler.api.IDataStorageHandler;
import org.dorvavik.datastorage.manager.DataStorageManager;
import org.dorvavik.datastorage.objects.template.ProjectRoot;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileFolderUtils;
import org.dorvavik.utilities.datatypes.InstallerFile;
import org.dorvavik.utilities.exceptions.InvalidChecksumException;
import org.dorvavik.utilities.install.ArchiveInstall;
import org.dorvavik.utilities.install.interfaces.IInstallerInfo;
import org.dorvavik.utilities.system.SystemUtils;

public class Installer extends ArchiveInstall implements IInstallerInfo {

    /**
     * Computed once when the class loads; getInstallerFileList, executeTasks, uninstalled and
     * parseWelcomeProjectVersion all build their paths from it.
     */
    public static final String WELCOME_PROJECT_ROOT_PATH = ArchiveInstall.getExtractedComponentsFolder() + File.separator + "welcome_project";
    /**
     * Classpath folder holding the welcome_<type>.jar resources that executeTasks extracts.
     */
    private static final String WELCOME_PROJECT_RESOURCE_PATH = "/org/dorvavik/welcome_project";


    /**
     * The version is parsed after install because it reads the extracted welcome_a6g2 folder; if
     * that folder is absent the stored version is "<UNKNOWN>".
     */
    public void restored() {
        // Add the module to the list in the installation handler
        InstallHandlerImpl.getDefault().addWelcomeProjectInstallInfo(this);
        
        // Register the installer info
        ToolConfiguration.getInstance().registerModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_WELCOME_PROJECT, getModuleInfo());

        // Install the local archive components
        install(this.getClass(), false);

        // Extract the welcome project version and save it to the tool configuration
        String versionString = parseWelcomeProjectVersion();
        ToolConfiguration.getInstance().setWelcomeProjectVersion(versionString);
    }


    @Override
    public void uninstalled() {
        // The parent cleanup runs first, then both registrations are removed; an IOException while
        // deleting the folder is only printed, so uninstalling still completes.
        super.uninstalled();

        // Remove the module from the list in the installation handler
        InstallHandlerImpl.getDefault().removeWelcomeProjectInstallInfo(this);

        // Unregister this installer from the tool configuration
        ToolConfiguration.getInstance().unregisterModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_WELCOME_PROJECT);

        // Delete the extracted welcome project folders
        try {
            FileFolderUtils.deleteDirectory(new File(WELCOME_PROJECT_ROOT_PATH));
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }


    /**
     * Builds one entry per recognised device type, plus an ISO entry for B2 and B2PLUS; for
     * example type "B2" yields two entries that share the path root/welcome_b2, one tagged B2 and
     * one tagged B2_ISO. The order follows HashSet iteration, so it is unspecified.
     */
    public ArrayList<InstallerFile> getInstallerFileList() {
        ArrayList<InstallerFile> installerList = new ArrayList<>();

        HashSet<String> allDeviceTypes = PanelHandlerImpl.getDefault().getAllDeviceTypes();
        IBrandingModuleHandler brandingHandler = BrandingHandlerImpl.getDefault().getBrandingModuleHandler();

        // Welcome project installer content
        for (String currentDeviceType : allDeviceTypes) {
            InstallerFile.WEDeviceType deviceType = brandingHandler.getDeviceType(currentDeviceType);

            if (!deviceType.equals(InstallerFile.WEDeviceType.UNKNOWN)) {
                String welcomeProjectName = "welcome_" + currentDeviceType.toLowerCase();
                String welcomeProjectPath = WELCOME_PROJECT_ROOT_PATH + File.separator + welcomeProjectName;
                // Every entry carries the module's specification version rather than the version
                // parsed from project.xml.
                installerList.add(new InstallerFile(welcomeProjectPath,
                                                    InstallerFile.InstallFileCategory.WELCOME_PROJECT,
                                                    deviceType,
                                                    getModuleInfo().getSpecificationVersion().toString()));

                // Add also ISO as project directory name for ISO builds for B2 and B2plus
                if (deviceType == InstallerFile.WEDeviceType.B2) {
                    installerList.add(new InstallerFile(welcomeProjectPath,
                                                        InstallerFile.InstallFileCategory.WELCOME_PROJECT,
                                                        InstallerFile.WEDeviceType.B2_ISO,
                                                        getModuleInfo().getSpecificationVersion().toString()));
                } else if (deviceType == InstallerFile.WEDeviceType.B2PLUS) {
                    installerList.add(new InstallerFile(welcomeProjectPath,
                                                        InstallerFile.InstallFileCategory.WELCOME_PROJECT,
                                                        InstallerFile.WEDeviceType.B2PLUS_ISO,
                                                        getModuleInfo().getSpecificationVersion().toString()));
                }
            }
        }
        
        return installerList;
    }


    public String getInstallPath() {
        return WELCOME_PROJECT_ROOT_PATH;
    }


    /**
     * Only the shared root folder is checked, not the folder of each device type.
     */
    protected boolean checkFolders() {
        File welcomeProjectInstallerFolder = new File(getInstallPath());
        return welcomeProjectInstallerFolder.exists();
    }


    /**
     * One failed extraction shows an error and clears success but does not stop the other device
     * types; an IOException from deleting an old folder leaves the method instead.
     */
    protected boolean executeTasks(boolean showSplashScreenInfo) throws IOException {
        boolean success = true;

        HashSet<String> allDeviceTypes = PanelHandlerImpl.getDefault().getAllDeviceTypes();
        IBrandingModuleHandler brandingHandler = BrandingHandlerImpl.getDefault().getBrandingModuleHandler();

        for (String currentDeviceType : allDeviceTypes) {
            InstallerFile.WEDeviceType deviceType = brandingHandler.getDeviceType(currentDeviceType);

            if (!deviceType.equals(InstallerFile.WEDeviceType.UNKNOWN)) {
                String welcomeProjectName = "welcome_" + currentDeviceType.toLowerCase();
                String welcomeProjectPath = WELCOME_PROJECT_ROOT_PATH + File.separator + welcomeProjectName;
                File welcomeProjectTypeFolder = new File(welcomeProjectPath);

                // If there is already an old existing version of the welcome project, just delete it so that no old archive files disturb or something
                if (welcomeProjectTypeFolder.exists() && welcomeProjectTypeFolder.isDirectory()) {
                    FileFolderUtils.deleteDirectory(welcomeProjectTypeFolder);
                }
                welcomeProjectTypeFolder.mkdirs();

                // The suffix is added after the path is built, so the folder is welcome_a6g2 while
                // the resource is welcome_a6g2.jar.
                welcomeProjectName += ".jar";
                boolean extracted = extractResources(welcomeProjectName,
                                                      this.getClass(),
                                                      WELCOME_PROJECT_RESOURCE_PATH,
                                                      welcomeProjectPath);

                if (!extracted) {
                    CommonUtils.displayErrorMessage("Welcome-Project Installer: Could not extract '" + welcomeProjectName + "'");
                    success = false;
                }
            }
        }

        // Runs once after the loop, whether or not every extraction worked, and applies to the
        // whole root folder.
        CommonUtils.changeMod(WELCOME_PROJECT_ROOT_PATH, 755);

        return success;
    }


    /**
     * Parse the version string from the supported A6G2 welcome project file.
     * 
     * @return Version string for the welcome project
     */
    private String parseWelcomeProjectVersion() {
        // Returned unchanged when the folder, a tar.gz archive or a project.xml entry is missing,
        // or when reading fails.
        String version = "<UNKNOWN>";
        TarArchiveInputStream tarInput = null;

        try {
            File welcomeA6g2Folder = new File(WELCOME_PROJECT_ROOT_PATH + File.separator + "welcome_a6g2");

            // Open the tar archive which is supposed to be inside the a6g2 welcome project
            if (welcomeA6g2Folder.exists() && welcomeA6g2Folder.isDirectory()) {
                // The break below leaves only the entry loop, so each further .tar.gz file in the
                // folder is also scanned and the last project.xml read sets the version.
                for (File currentFile : welcomeA6g2Folder.listFiles()) {
                    if (currentFile.getName().endsWith(".tar.gz")) {
                        tarInput = new TarArchiveInputStream(new GzipCompressorInputStream(new FileInputStream(currentFile)));
                        
                        for (TarArchiveEntry currentEntry = tarInput.getNextEntry(); currentEntry != null; currentEntry = tarInput.getNextEntry()) {
                            // Matching by suffix accepts a project.xml at any depth inside the
                            // archive.
                            if (currentEntry.getName().endsWith("project.xml")) {
                                // Found the project.xml in the archive --> parse the project version
                                IDataStorageHandler xmlHandler = DataStorageManager.getDefault().getXMLDataStorageHandler();

                                try {
                                    // The XML handler reads straight from the tar stream, which at
                                    // this point yields only the bytes of the current entry.
                                    ProjectRoot dsProjectRoot = (ProjectRoot) xmlHandler.load(tarInput, DataStorageManager.DataStorageFormat.PROJECT);
                                    // The version is the value of the general property named
                                    // "Projekt Version" in the loaded project.
                                    version = dsProjectRoot.getProject().getProjectProperties().getGeneralProperties().getProperty("Projekt Version").getValue();
                                } catch (InvalidChecksumException ex) {
                                    SystemUtils.printStackTrace(ex, false);
                                }

                                break;
                            }
                        }
                    }
                }
            }
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, false);
        } finally {
            // Closing the tar stream also closes the gzip and file streams it wraps; only the last
            // stream opened is held here.
            try {
                if (tarInput != null) {
                    tarInput.close();
                }
            } catch (IOException ex) {
                SystemUtils.printStackTrace(ex, false);
            }
        }

        return version;
    }
}
