package org.dorvavik.utilities.install;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.jar.JarFile;

import javax.swing.JOptionPane;

import org.openide.modules.ModuleInfo;
import org.openide.modules.Modules;
import org.openide.modules.SpecificationVersion;
import org.openide.util.NbPreferences;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.datatypes.InstallerFile;
import org.dorvavik.utilities.install.interfaces.IInstallerInfo;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Base for module installers: subclasses supply executeTasks, and install runs it when the stored
 * module version differs from the running one or checkFolders reports a problem.
 */
public abstract class ArchiveInstall extends ModuleHandler implements IInstallerInfo {

    // Constants
    public static final String EXTRACTED_COMPONENTS_FOLDER = "extracted_components";
    protected static final String INSTALL_ARCHIVE_FOLDER = "/install_archive";
    private static final String ROAMING_CONFIG_FOLDER = "config";
    private static final String NB_PREFERENCES_KEY_MODULE_VERSION = "ModuleVersion";
    /**
     * Static cache shared by every subclass, filled on the first call to
     * getRoamingExtractedComponentsFolder and never recomputed afterwards.
     */
    private static String USER_DIR = null;
    /**
     * Static cache for getRoamingFolder; setRoamingFolder replaces it, and null makes the next get
     * recompute it.
     */
    private static String ROAMING_FOLDER = null;
    private static final String REINSTALL_FAILED_MESSAGE = "The component could not be reinstalled.\n"
            + "Maybe an other process blocks any file inside the component folder.\n"
            + "Please close all text editors or file explorers inside the component folder and "
            + "try it again.";
    private static final String REINSTALL_FAILED_TITLE = "Reinstall Failed";
    /**
     * Installer threads started by install(Class) and not yet cleared; shared by every subclass.
     */
    private static final ArrayList<Thread> INSTALLER_THREADS = new ArrayList<>();

    /**
     * Get the roaming folder
     *
     * @return Path (String) of the roaming user folder
     */
    public static String getRoamingFolder() {
        // The first call caches the absolute path of the netbeans.user property; later calls
        // return the cached string even if the property changes.
        if (ROAMING_FOLDER == null) {
            File userDir = new File(System.getProperty("netbeans.user"));
            File roamingFolder = new File(userDir.getAbsolutePath());
            if (userDir.exists() && !roamingFolder.exists()) {
                roamingFolder.mkdir();
            }
            ROAMING_FOLDER = roamingFolder.getAbsolutePath();
        }
        return ROAMING_FOLDER;
    }

    /**
     * Set the roaming folder
     *
     * @param roamingFolderPath
     */
    public static void setRoamingFolder(final String roamingFolderPath) {
        ROAMING_FOLDER = roamingFolderPath;
    }

    /**
     * Get the roaming config folder
     *
     * @return Path (String) of the roaming config folder
     */
    public static String getRoamingConfigFolder() {
        // Not cached: each call rebuilds the path and creates the single "config" level only when
        // the user directory already exists.
        File userDir = new File(System.getProperty("netbeans.user"));
        File roamingConfigFolder = new File(userDir.getAbsolutePath() + File.separator + ROAMING_CONFIG_FOLDER);
        if (userDir.exists() && !roamingConfigFolder.exists()) {
            roamingConfigFolder.mkdir();
        }
        return roamingConfigFolder.getAbsolutePath();
    }

    /**
     * Get the roaming extracted_components folder
     *
     * @return Path (String) of the extracted_components folder
     */
    public static String getRoamingExtractedComponentsFolder() {

        // The default lives under the working directory; the NetBeans user folder is used only
        // when the default returns null.
        if (USER_DIR == null) {
            USER_DIR = buildDefaultUserDir();
            if (USER_DIR == null) {
                USER_DIR = buildFallbackUserDir();
            }
        }
        return USER_DIR;
    }

    /**
     * Get the extracted_components folder, the same folder as
     * {@link #getRoamingExtractedComponentsFolder()}.
     *
     * @return Path (String) of the extracted_components folder
     */
    public static String getExtractedComponentsFolder() {
        return getRoamingExtractedComponentsFolder();
    }

    /**
     * Get the NetBeans user folder (system property netbeans.user).
     *
     * @return absolute path of the NetBeans user folder
     */
    public static String getNetbeansUserFolder() {
        return new File(System.getProperty("netbeans.user")).getAbsolutePath();
    }

    /**
     * Get the root folder of the installed application, the folder that holds the platform
     * cluster (system property netbeans.home) and the bin folder.
     *
     * @return absolute path of the application root folder
     */
    public static String getRootFolder() {
        return new File(System.getProperty("netbeans.home")).getAbsoluteFile().getParent();
    }

    /**
     * Get the bin folder of the installed application.
     *
     * @return absolute path of the bin folder below the root folder
     */
    public static String getBinFolder() {
        return getRootFolder() + File.separator + "bin";
    }

    /**
     * Get the version string of the given module
     *
     * @param moduleCodenameBase module code name base
     * @return module version string
     */
    protected String getModuleVersion(final String moduleCodenameBase) {
        // An empty string is returned when no module with this code name base is found.
        String moduleVersion = "";
        ModuleInfo info = Modules.getDefault().findCodeNameBase(moduleCodenameBase);
        if (info != null) {
            moduleVersion = info.getSpecificationVersion().toString();
        }
        return moduleVersion;
    }

    /**
     * Build the user dir to where the modules have been installed to.
     *
     * @return returns the path where the modules will get the installed JARs to
     * or null if failure occurred
     */
    private static String buildDefaultUserDir() {

        String defaultUserDir = null;
        // An empty path resolves to the current working directory once made absolute.
        File applicationDir = new File("");
        applicationDir.getAbsolutePath();
        if (applicationDir.getAbsoluteFile().exists()) {
            File roamingExtractedComponentsFolder;
            File buildDir = new File("build");
            // Running from a tree with a "build" folder puts the components in
            // <cwd>/build/extracted_components, otherwise in <cwd>/extracted_components.
            if (buildDir.exists()) {
                roamingExtractedComponentsFolder = new File(buildDir.getAbsolutePath() + File.separator + EXTRACTED_COMPONENTS_FOLDER);
            } else {
                roamingExtractedComponentsFolder = new File(applicationDir.getAbsolutePath() + File.separator + EXTRACTED_COMPONENTS_FOLDER);
            }
            if (!roamingExtractedComponentsFolder.exists()) {
                // The path is returned whether or not mkdirs succeeded.
                roamingExtractedComponentsFolder.mkdirs();
            }
            defaultUserDir = roamingExtractedComponentsFolder.getAbsolutePath();
        }

        return defaultUserDir;
    }

    /**
     * Build the user dir inside the NetBeans user folder to where the modules
     * have been installed to.
     *
     * @return returns the path where the modules will get the installed JARs to
     */
    private static String buildFallbackUserDir() {

        String fallbackUserDir = null;
        // Requires the netbeans.user system property; with it unset, new File(null) throws
        // NullPointerException.
        File netbeansUserDir = new File(System.getProperty("netbeans.user"));
        File roamingExtractedComponentsFolder = new File(netbeansUserDir.getAbsolutePath() + File.separator + EXTRACTED_COMPONENTS_FOLDER);
        if (!roamingExtractedComponentsFolder.exists()) {
            roamingExtractedComponentsFolder.mkdirs();
        }
        fallbackUserDir = roamingExtractedComponentsFolder.getAbsolutePath();
        return fallbackUserDir;
    }
    
    // Installation variables
    protected ModuleInfo moduleInfo;
    /**
     * Both version strings stay empty until newVersionAvailable has run.
     */
    private String lastModuleVersionStr = "";
    private String currentModuleVersionStr = "";

    /**
     * Constructor.
     */
    public ArchiveInstall() {
        // Stays null until newVersionAvailable looks the module up.
        moduleInfo = null;
    }

    /**
     * Install the whole component (positioning the module files and the
     * rest-files).
     *
     * @param moduleCodenameBase module code name base
     * @return true if installation was successful, false otherwise
     */
    protected final boolean install(final String moduleCodenameBase) {
        return install(moduleCodenameBase, false);
    }

    /**
     * Install the whole component of the module that owns the given class. The update runs in an
     * installer thread, see {@link #getInstallerThreads()}.
     *
     * @param moduleClass a class of the module, usually the installer itself
     * @return true if an update is needed and its installer thread was started, false otherwise
     */
    protected final boolean install(final Class<?> moduleClass) {
        return install(moduleClass, true);
    }

    /**
     * Install the whole component of the module that owns the given class.
     *
     * @param moduleClass a class of the module, usually the installer itself
     * @param threaded true runs the update in an installer thread (see
     * {@link #getInstallerThreads()}), false runs it before returning
     * @return threaded: true if an update is needed and its thread was started; otherwise true if
     * the installation was successful; false otherwise
     */
    protected final boolean install(final Class<?> moduleClass, final boolean threaded) {
        final ModuleInfo ownerModule = Modules.getDefault().ownerOf(moduleClass);
        // A class outside any module finds no module info, like an unknown code name base.
        return install(ownerModule != null ? ownerModule.getCodeNameBase() : "", threaded);
    }

    private boolean install(final String moduleCodenameBase, final boolean threaded) {

        boolean moduleUpdated = false;
        boolean moduleUpdateNeeded = false;

        // Must run first: it sets moduleInfo and currentModuleVersionStr, which the messages below
        // read.
        if (newVersionAvailable(moduleCodenameBase)) {
            moduleUpdateNeeded = true;
        }
        if (!checkFolders()) {
            moduleUpdateNeeded = true;
        }
        if (moduleUpdateNeeded) {
            if (threaded) {
                final Thread installerThread = new Thread(this::updateModule, "Installer - " + moduleCodenameBase);
                synchronized (INSTALLER_THREADS) {
                    INSTALLER_THREADS.add(installerThread);
                }
                installerThread.start();
                moduleUpdated = true;
            } else {
                moduleUpdated = updateModule();
            }
        }

        return moduleUpdated;
    }

    /**
     * Runs the tasks in update mode and stores the module version on success.
     *
     * @return true if the tasks succeeded
     */
    private boolean updateModule() {
        boolean moduleUpdated = false;
        try {
            // An IOException counts as a failed update, so moduleUpdated stays false.
            moduleUpdated = executeTasks(true);
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, false);
        }
        if (moduleUpdated) {
            // The version is stored only after success, so a failed update is attempted again
            // on the next start.
            NbPreferences.forModule(getClass()).put(NB_PREFERENCES_KEY_MODULE_VERSION, currentModuleVersionStr);
            CommonUtils.displayOutputMessage("The following module (" + moduleInfo.getDisplayName() + ") was updated to version: " + currentModuleVersionStr);
        } else {
            CommonUtils.displayErrorMessage("The following module (" + moduleInfo.getDisplayName() + ") was not updated to version: " + currentModuleVersionStr);
        }
        return moduleUpdated;
    }

    /**
     * Installer threads started by {@link #install(Class)} that may still run. A caller that needs
     * all components extracted joins them and then calls {@link #clearInstallerThreads()}.
     *
     * @return copy of the list of installer threads
     */
    public static ArrayList<Thread> getInstallerThreads() {
        synchronized (INSTALLER_THREADS) {
            return new ArrayList<>(INSTALLER_THREADS);
        }
    }

    /**
     * Forgets all installer threads, e.g. after they were joined.
     */
    public static void clearInstallerThreads() {
        synchronized (INSTALLER_THREADS) {
            INSTALLER_THREADS.clear();
        }
    }

    /**
     * Check if the module version differs from the last entry in the
     * NbPreferences.
     *
     * @param moduleCodenameBase module code name base
     * @return true if the version is different, false otherwise
     */
    protected boolean newVersionAvailable(final String moduleCodenameBase) {

        boolean newVersionAvailable = false;

        moduleInfo = Modules.getDefault().findCodeNameBase(moduleCodenameBase);
        if (moduleInfo != null) {
            // An empty stored value means no version was ever recorded, which is treated as a
            // first install.
            lastModuleVersionStr = NbPreferences.forModule(getClass()).get(NB_PREFERENCES_KEY_MODULE_VERSION, "");
            currentModuleVersionStr = moduleInfo.getSpecificationVersion().toString();
            if (lastModuleVersionStr.isEmpty()) {
                newVersionAvailable = true;
            } else {
                SpecificationVersion lastModuleVersion = new SpecificationVersion(lastModuleVersionStr);
                SpecificationVersion currentModuleVersion = new SpecificationVersion(currentModuleVersionStr);
                int result = currentModuleVersion.compareTo(lastModuleVersion);
                // Any difference counts, so a downgrade also triggers the tasks.
                if (result < 0 || result > 0) {
                    newVersionAvailable = true;
                }
            }
        }

        return newVersionAvailable;
    }

    /**
     * Check if main or user data folder need to be updated.
     *
     * @return true
     */
    protected boolean checkFolders() {
        // The default reports the folders as up to date; overriding it to return false forces the
        // tasks even when the version is unchanged.
        return true;
    }

    /**
     * Extract the installable component into the user data directory
     *
     * @param sourceFilename filename of the source file
     * @param resourceClass main class of the calling module
     * @param resourcePath path of the folder where the resources have been
     * stored
     * @param targetFolderPath destination path
     * @return true if method worked asspected, false otherwise
     */
    protected boolean extractResources(final String sourceFilename, final Class<?> resourceClass, final String resourcePath, final String targetFolderPath) {
        return extractResources(sourceFilename, resourceClass, resourcePath, targetFolderPath, false);
    }

    /**
     * Extract the installable component into the user data directory
     *
     * @param sourceFilename filename of the source file
     * @param resourceClass main class of the calling module
     * @param resourcePath path of the folder where the resources have been
     * stored
     * @param targetFolderPath destination path
     * @param optional true for an archive that may be missing in this build; a missing archive
     * is then not reported as error
     * @return true if method worked asspected, false otherwise
     */
    protected boolean extractResources(final String sourceFilename, final Class<?> resourceClass, final String resourcePath, final String targetFolderPath, final boolean optional) {
        boolean success = false;
        try {
            // A null target is reported as a missing extracted_components folder; the exception is
            // caught below and the method returns false.
            if (targetFolderPath == null) {
                throw new IOException("Folder: \"" + EXTRACTED_COMPONENTS_FOLDER + "\" does not exist in the user data folder");
            }
            File targetFolder = new File(targetFolderPath);
            // The archive is copied next to the target folder, then unpacked into it. For example,
            // "a.jar" from resourcePath "/org/x" is read from "/org/x/install_archive", copied to
            // ".../extracted_components/a.jar", then unpacked into
            // ".../extracted_components/comp".
            if (CopyUtils.copyFilesFromJar(resourceClass, sourceFilename, resourcePath + INSTALL_ARCHIVE_FOLDER, targetFolder.getParentFile().getAbsolutePath())) {
                JarFile jarFile = new JarFile(targetFolder.getParentFile().getAbsolutePath() + "/" + sourceFilename);
                CommonUtils.extractJarFile(jarFile, targetFolder.getAbsolutePath());
                File parentTargetFolder = new File(targetFolderPath).getParentFile();
                File jarToDelete = new File(parentTargetFolder.getAbsolutePath() + File.separator + sourceFilename);
                jarToDelete.setWritable(true);
                // The copied archive is removed only when the JVM exits. Making it writable first
                // keeps a read-only flag from blocking that deletion.
                jarToDelete.deleteOnExit();
                success = true;
            } else if (!optional) {
                CommonUtils.displayErrorMessage("File not found: " + resourcePath + INSTALL_ARCHIVE_FOLDER + "/" + sourceFilename);
            }
        } catch (IOException ex) {
            // Any I/O failure during copying or extraction leaves success false.
            SystemUtils.printStackTrace(ex, true);
        }
        return success;
    }

    /**
     * Execute the actual tasks - extend or overwrite
     *
     * @param updateMode specifies if the updated mode shall be used
     * @return true if method worked as expected, false otherwise
     * @throws IOException if methods action reports an error
     */
    protected abstract boolean executeTasks(final boolean updateMode) throws IOException;

    /**
     * Get a list of all files which are needed by the product
     *
     * @return empty list
     */
    @Override
    public ArrayList<InstallerFile> getInstallerFileList() {
        // Returns a new empty list on each call.
        return new ArrayList<InstallerFile>();
    }

    /**
     * Get the path where the Producs get installed to
     *
     * @return empty string
     */
    @Override
    public String getInstallPath() {
        // An empty string means no install path is reported.
        return "";
    }

    /**
     * Reinstall the product onto the OS, usually extended but called by the
     * plugin
     *
     * @param parentComponent visual component which calls the reinstall
     * @return true if the tasks were executed successfully, false otherwise
     */
    @Override
    public boolean reinstall(final Component parentComponent) {

        boolean tasksExecuted = false;
        try {
            // Reinstall runs the tasks with updateMode false, while install passes true. An
            // IOException is treated as failure.
            tasksExecuted = executeTasks(false);
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, false);
        }

        if (!tasksExecuted) {
            // Without a parent component, the dialog is centred on the application main window.
            JOptionPane.showMessageDialog(parentComponent != null ? parentComponent : UIUtils.getRCPMainWindow(), REINSTALL_FAILED_MESSAGE, REINSTALL_FAILED_TITLE, JOptionPane.ERROR_MESSAGE);
        }

        return tasksExecuted;
    }
}
