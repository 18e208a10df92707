/*
 * Reads and writes two plain key=value config files inside a project directory.
 * createProjectConfigFile writes project.ini, and readProjectConfigFile parses it into a static
 * cache keyed by the project's hashCode, which getProjectConfigValue refreshes before each lookup.
 * createDeviceConfigFile derives screen sizes, a rotation and a conf file name from the project's
 * panel template and writes them to terminal_files/device_config.ini. Errors are reported through
 * SystemUtils and not passed to callers.
 */
package org.dorvavik.core.project.utilities;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.netbeans.api.project.Project;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.utilities.system.SystemUtils;

/** Utility class dedicated for necessary tasks for a project
 * 
 */
public class ProjectUtils {

    public static final String DEVICE_CONFIG_FILE = "device_config.ini";

    public static final String PROJECT_CONFIG_FILE = "project.ini";
    public static final String PROJECT_CONFIG_ASSIGN_CHARACTER = "=";
    public static final String PROJECT_CONFIG_GROUP_VERSIONING = "[Versioning]";
    public static final String PROJECT_CONFIG_KEY_ENABLE_VERSIONING = "enable_versioning";
    public static final String PROJECT_CONFIG_KEY_PROJECT_FILE = "project_file";

    /**
     * Maps project.hashCode() to the key/value pairs last read from that project's project.ini; an
     * entry stays unchanged if the file is later absent.
     */
    private static final HashMap<Integer, HashMap<String, String>> PROJECT_CONFIG_FILE_MAP = new HashMap<>();

    /**
     * Rereads the file before the lookup, so changes made on disk are seen. Returns "" for a null
     * project or key, an empty key, a project never read, or a key missing from the file.
     */
    public static String getProjectConfigValue(Project project, String key) {
        ProjectUtils.readProjectConfigFile(project);
        String value = "";
        if (project != null && key != null && !key.isEmpty()
                && PROJECT_CONFIG_FILE_MAP != null
                && PROJECT_CONFIG_FILE_MAP.containsKey(project.hashCode())) {
            HashMap<String, String> map = PROJECT_CONFIG_FILE_MAP.get(project.hashCode());
            if (map.containsKey(key)) {
                value = map.get(key);
            }
        }
        return value;
    }

    /**
     * Replaces any existing project.ini with three lines: the group header, enable_versioning=
     * followed by the project's "Enable Project Versioning" property value, and project_file= with
     * the absolute project file path, the last only when the project has a file.
     */
    public static void createProjectConfigFile(DmProjekt dmProjekt) {
        if (dmProjekt == null) {
            return;
        }

        // Generate File
        String path = dmProjekt.getProjectPath() + File.separator + ProjectUtils.PROJECT_CONFIG_FILE;
        try {
            PrintWriter writer = new PrintWriter(path, "UTF-8");
            writer.println(ProjectUtils.PROJECT_CONFIG_GROUP_VERSIONING);
            writer.println(ProjectUtils.PROJECT_CONFIG_KEY_ENABLE_VERSIONING + ProjectUtils.PROJECT_CONFIG_ASSIGN_CHARACTER
                    + dmProjekt.getPropertyValue("Enable Project Versioning"));
            File projectFile = dmProjekt.getProjectFile();
            if (projectFile != null) {
                writer.println(ProjectUtils.PROJECT_CONFIG_KEY_PROJECT_FILE + ProjectUtils.PROJECT_CONFIG_ASSIGN_CHARACTER
                        + projectFile.getAbsolutePath());
            }
            writer.close();
            // createNewFile only creates the project file when it does not exist, so an existing
            // one keeps its content.
            if (projectFile != null) {
                // Nothing reads the project file's content (the New Project wizard, the General
                // properties page and the launcher only test that it exists), so it is created empty.
                projectFile.createNewFile();
            }
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }

    /**
     * Each line containing = is split at its first =, the untrimmed part before it becoming the
     * key and the rest the value. Lines without one, such as the group header, are skipped, so
     * keys from all groups share one map and a later duplicate wins. Example: "project_file=a=b"
     * gives key "project_file" and value "a=b". Nothing happens if the file does not exist.
     */
    public static void readProjectConfigFile(Project project) {
        if (project != null) {
            String path = project.getProjectDirectory().getPath() + File.separator + PROJECT_CONFIG_FILE;
            if (path != null && !path.isEmpty()) { // Read File
                File projectConfigFile = new File(path);
                if (projectConfigFile.exists()) { // Get necessary information
                    try {
                        HashMap<String, String> map = new HashMap<>();
                        FileReader fr = new FileReader(projectConfigFile);
                        BufferedReader br = new BufferedReader(fr);
                        String line = br.readLine();

                        while (line != null) {
                            if (line.contains(ProjectUtils.PROJECT_CONFIG_ASSIGN_CHARACTER)) {
                                String key = line.substring(0, line.indexOf(ProjectUtils.PROJECT_CONFIG_ASSIGN_CHARACTER));
                                String value = line.substring(line.indexOf(ProjectUtils.PROJECT_CONFIG_ASSIGN_CHARACTER) + 1);
                                map.put(key, value);
                            }
                            line = br.readLine();
                        }

                        // The new map replaces the cached one entirely, so keys removed from the
                        // file disappear from the cache.
                        PROJECT_CONFIG_FILE_MAP.put(project.hashCode(), map);

                        br.close();
                        fr.close();

                    } catch (FileNotFoundException ex) {
                        SystemUtils.printStackTrace(ex, true);
                    } catch (IOException ex) {
                        SystemUtils.printStackTrace(ex, true);
                    }
                }
            }
        }
    }

    /**
     * Creates a configuration file required for generating config files for a terminal
     *
     * @param dmProjekt Project inf.
     * @param forceOverwrite Overwrite the existing config file or not
     */
    public static void createDeviceConfigFile(DmProjekt dmProjekt, boolean forceOverwrite) {
        if (dmProjekt == null) {
            return;
        }

        // Generate File
        String path = dmProjekt.getProjectPath() + File.separator + "terminal_files" + File.separator + DEVICE_CONFIG_FILE;
        File deviceConfigFile = new File(path);
        // An existing file is kept unless forceOverwrite is set.
        if (!deviceConfigFile.exists() || forceOverwrite) { // Get necessary information
            DmOpusPanelTemplate panelT = dmProjekt.getDmOpusPanelTemplate();
            Dimension displaySize = panelT.getDmSubComponentInfo().getDisplayBoundsSize();
            Dimension datamaskSize = panelT.getDmSubComponentInfo().getDataMaskInfo().getDataMaskBounds().getSize();
            // The mini view stays 0x0 and the data mask size comes from the general sub component
            // info unless the template supports the ISOBUS view and the project's "Use ISOBUS
            // Application" property is true; then both sizes come from the ISOBUS view info.
            Dimension miniviewSize = new Dimension(0, 0);
            if (panelT.isIsobusViewSupported() && (boolean) dmProjekt.getDmProjectProperties().getDmISOBUSProperties().getPropertyValue("Use ISOBUS Application")) {
                datamaskSize = panelT.getDmSubComponentInfo().getIsobusViewInfo().getDataMaskBounds().getSize();
                miniviewSize = panelT.getDmSubComponentInfo().getIsobusViewInfo().getMiniViewBounds().getSize();
            }
            // The display size alone picks the conf file and the rotation, and each portrait size
            // (height larger than width) sets rotation 90. Sizes not listed leave config_file
            // empty and rotation 0.
            String confFile = "";
            String rotation = "0";
            if (displaySize.width == 480 && displaySize.height == 272) { // a3s.conf
                confFile = "a3s.conf";
            } else if (displaySize.width == 272 && displaySize.height == 480) { // a3sp.conf
                confFile = "a3sp.conf";
                rotation = "90";
            } else if (displaySize.width == 800 && displaySize.height == 480) { // a6s.conf
                // For this size and its portrait twin, the device type is tested for B3, then B4,
                // then B6, the first match winning, with a6 otherwise. Example: 480x800 with a
                // type containing "B4" gives b4sp.conf and rotation 90.
                if (panelT.getDeviceType().contains("B3")) { // b3s.conf
                    confFile = "b3s.conf";
                } else if (panelT.getDeviceType().contains("B4")) { // b4s.conf
                    confFile = "b4s.conf";
                } else if (panelT.getDeviceType().contains("B6")) { // b6s.conf
                    confFile = "b6s.conf";
                } else {
                    confFile = "a6s.conf";
                }
            } else if (displaySize.width == 480 && displaySize.height == 800) { // a6sp.conf
                if (panelT.getDeviceType().contains("B3")) { // b3sp.conf
                    confFile = "b3sp.conf";
                } else if (panelT.getDeviceType().contains("B4")) { // b4sp.conf
                    confFile = "b4sp.conf";
                } else if (panelT.getDeviceType().contains("B6")) { // b6sp.conf
                    confFile = "b6sp.conf";
                } else {
                    confFile = "a6sp.conf";
                }
                rotation = "90";
            } else if (displaySize.width == 1280 && displaySize.height == 800) { // a8s.conf
                confFile = "a8s.conf";
            } else if (displaySize.width == 800 && displaySize.height == 1280) { // a8sp.conf
                confFile = "a8sp.conf";
                rotation = "90";
            }
            // PrintWriter needs the terminal_files directory to exist; otherwise the
            // FileNotFoundException is caught and no file is written.
            try {
                PrintWriter writer = new PrintWriter(path, "UTF-8");
                // width and height hold the data mask size, not the display size; mini_width and
                // mini_height hold the mini view size.
                writer.println("[General]");
                writer.println("width=" + datamaskSize.width);
                writer.println("height=" + datamaskSize.height);
                writer.println("mini_width=" + miniviewSize.width);
                writer.println("mini_height=" + miniviewSize.height);
                writer.println("rotation=" + rotation);
                writer.println("config_file=" + confFile);
                writer.close();
            } catch (FileNotFoundException | UnsupportedEncodingException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
        }
    }

    /**
     * Private so the class is only used through its static members.
     */
    private ProjectUtils() {
    }

}
