package org.dorvavik.utilities.netbeans;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JOptionPane;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectUtils;
import org.netbeans.spi.project.AuxiliaryConfiguration;
import org.netbeans.spi.project.ProjectManagerImplementation;
import org.openide.LifecycleManager;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;
import org.openide.xml.XMLUtil;
import org.dorvavik.utilities.FileFolderUtils;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Static helpers only; the private constructor prevents instances.
 */
public class NetbeansUtils {

    /**
     * These are read once at class load. All three folders derive from the platform user
     * directory.
     */
    private static final String ROAMING_FOLDER = System.getProperty("netbeans.user");
    private static final String ROAMING_CACHE_FOLDER = ROAMING_FOLDER + File.separator + "var" + File.separator + "cache";
    private static final String ROAMING_CONFIG_FOLDER = ROAMING_FOLDER + File.separator + "config" + File.separator + "DorvavikObjects";
    private static final String APPLICATION_FOLDER_PATH = "APPLICATION_FOLDER_PATH";
    private static final String CLEAR_CACHE = "CLEAR_CACHE";

    /**
     * Checks whether the application runs from a development tree (started from the IDE), which
     * is recognised, like in ArchiveInstall, by a "build" folder in the working directory.
     *
     * @return true if started from the IDE
     */
    public static boolean isStartedFromIDE() {
        return new File("build").exists();
    }

    /**
     * Delete roaming DorvavikObjects folder
     *
     * @throws IOException
     */
    public static void deleteRoamingDorvavikObjectsFolder() throws IOException {
        // Only config/DorvavikObjects is removed; the var/cache folder is not touched here.
        final File dorvavikObjectsFolder = new File(ROAMING_CONFIG_FOLDER);
        if (dorvavikObjectsFolder.exists()) {
            FileFolderUtils.deleteDirectory(dorvavikObjectsFolder);
        }
    }

    /**
     * Clears the cache of existing projects
     */
    public static void resetProjectCache() {
        // reset is not on the public interface, so it is looked up on the implementation class and
        // made accessible. Any failure is only logged and leaves the cache as it was.
        final ProjectManagerImplementation impl = Lookup.getDefault().lookup(ProjectManagerImplementation.class);
        Method m = null;
        try {
            m = impl.getClass().getDeclaredMethod("reset", (Class<?>[]) null);
            m.setAccessible(true);
            m.invoke(impl, (Object[]) null);
        } catch (NoSuchMethodException | SecurityException | IllegalArgumentException | InvocationTargetException | IllegalAccessException ex) {
            SystemUtils.printStackTrace(ex, true);
        }

    }

    /**
     * Clear the open files of a project
     *
     * @param project
     */
    public static void removeOpenFilesFromAuxiliaryConfiguration(final Project project) {
        final String OPEN_FILES_NS2 = "http://www.netbeans.org/ns/projectui-open-files/2";
        final String OPEN_FILES_ELEMENT = "open-files";
        // The document only serves as a factory. Storing an empty open-files element replaces the
        // stored list, which clears it.
        final Document xml = XMLUtil.createDocument(OPEN_FILES_ELEMENT, OPEN_FILES_NS2, null, null);
        final Element openFiles = xml.createElementNS(OPEN_FILES_NS2, OPEN_FILES_ELEMENT);
        final AuxiliaryConfiguration aux = ProjectUtils.getAuxiliaryConfiguration(project);
        // false stores the fragment in the private (per-user) configuration, not the shared one.
        aux.putConfigurationFragment(openFiles, false);
    }

    /**
     * Checks the current ApplicationFolderPath. If NetbeansPreferences do not
     * contain a path yet, one will be set. If the stored path differs from the
     * current one, the user is informed, the cache is flagged for clearing,
     * the new path is saved and the application exits so it can be restarted.
     */
    public static void checkCachedir() {
        // The first run only records the path; later runs compare against it.
        if (isApplicationFolderPathAvailable()) {
            checkApplicationFolderPath();
        } else {
            updateApplicationFolderPath();
        }
    }

    /**
     * Checks if ApplicationFolderPath already exists in NetbeansPreferences
     *
     * @return boolean
     */
    private static boolean isApplicationFolderPathAvailable() {

        boolean isAvailable = false;
        String applicationFolderPathValue = "";

        // A missing key and an empty stored value are both treated as "not available".
        applicationFolderPathValue = NbPreferences.root().get(APPLICATION_FOLDER_PATH, "");

        if (!applicationFolderPathValue.isEmpty()) {
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * Write the current APPLICATION_FOLDER_PATH to the Netbeans Preferences
     */
    private static void updateApplicationFolderPath() {
        // The current working directory is what counts as the application folder.
        NbPreferences.root().put(APPLICATION_FOLDER_PATH, System.getProperty("user.dir"));
    }

    /**
     * Compares the stored APPLICATION_FOLDER_PATH with the current working
     * directory and forces a restart if they differ
     */
    private static void checkApplicationFolderPath() {
        String applicationFolderPathValue = NbPreferences.root().get(APPLICATION_FOLDER_PATH, "");

        if (!applicationFolderPathValue.isEmpty()) {
            String currentApplicationFolderPathValue = System.getProperty("user.dir");

            if (!applicationFolderPathValue.equals(currentApplicationFolderPathValue)) {
                // The modal dialog blocks until confirmed. Then the flag is set and the new path
                // stored before exit, so the next start finds matching paths and does not prompt
                // again.
                JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(),
                        "The cache settings in your roaming data is out of date.\nThe application must be restarted to update the cache.",
                        "Invalid Cache",
                        JOptionPane.ERROR_MESSAGE);

                /*
                 * Set flag to delete cache folder
                 */
                NbPreferences.root().put(CLEAR_CACHE, "true");
                /*
                 * Save new value
                 */
                updateApplicationFolderPath();
                // Call exit
                LifecycleManager.getDefault().exit();
            }
        }
    }

    /**
     * Constructor
     */
    private NetbeansUtils() {

    }

}
