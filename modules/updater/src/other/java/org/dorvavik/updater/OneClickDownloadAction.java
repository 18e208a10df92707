/*
 * Menu action that starts the external updater executable for the active project on a background
 * thread. performAction checks demo restrictions on the calling thread. The thread then saves a
 * modified project, skips everything if an earlier updater process is still alive, and otherwise
 * gathers project data into UD4Data and starts HostUd with key=value arguments. It also sets an
 * environment that points PATH and QT_PLUGIN_PATH at the shared libraries folder. The static
 * process handle and CAN warning flag are shared by all instances, so the exit code of one run is
 * read when the action is next invoked.
 */
package org.dorvavik.updater;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.port.Port;
import org.dorvavik.core.license.handler.impl.DemoRestrictions;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.test.application.ApplicationTestInterface;
import org.dorvavik.core.versioning.VersionControlSystemFactory;
import org.dorvavik.utilities.logging.DorvavikLogger;
import org.dorvavik.utilities.ui.DorvavikUIManager;

public final class OneClickDownloadAction extends ProjectBaseAction {
    
    private final static String UD4_PATH = Installer.UPDATER_PATH;
    private final static String UD4_NAME = "HostUd";
    private final static String UD4_EXTENSION = ".exe";
    private final static String SHARED_LIBRARY_PATH = org.dorvavik.shared_libraries.Installer.SHARED_LIBRARIES_PATH;
    /**
     * Handle of the last started updater; it stays null until the first successful start and is
     * read by isUD4Running.
     */
    private static Process  UD4_PROCESS = null;
    private static int UD4_PROCESS_RESULT = 0;
    /**
     * Once isUD4Running clears this flag, it stays false for the life of the JVM, because nothing
     * sets it back; it is passed as the ShowCANWarning argument.
     */
    private static boolean UD4_SHOW_CAN_WARNING = true;

    public OneClickDownloadAction () {
        super(false);
    }

    @Override
    public String getName() {
        return "Project Update";
    }

    @Override
    public void performAction() {
        // This check runs before the thread is created, so a violation returns at once and nothing
        // is saved or launched.
        if (DemoRestrictions.checkDemoRestrictionDownloadViolated(ActiveProjectHandler.getDefault().getActiveProject(), true)) {
            //demo restrictions violated, do nothing
            return;
        }
        
        // The thread is started and never joined, so saving and launching do not block the caller.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                DmProjekt activeProject = getActiveProject();
                if (activeProject != null && activeProject.isModified()) {
                    DorvavikPreferences.getBoolean("ProjectAutoSaveUpdater", true);
                    // The version control preference decides whether saving also commits.
                    boolean autoCommit = VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().getPreferences().isCommitOnDownload();
                    activeProject.saveProject(autoCommit);
                }

                boolean isUD4Running = isUD4Running();

                // While the earlier updater is alive, the action ends here without starting a
                // second process or showing anything.
                if (!isUD4Running) {         // if the process is already running, there is no need to check data
                    UD4Data data = collectProjektData();

                    // Invalid data ends the action silently, with no process started.
                    if (data.isValid()) {
                        String showGUI = "GUI=" + data.isShowGUI();
                        String appName = "AppName=" + UD4Data.UD4_APP_NAME;
                        // Unlike the other arguments, the whole key=value pair is wrapped in
                        // double quotes.
                        String projectPath = "\"ProjectPath=" + data.getProjectPath() + "\"";
                        String showCANWarning = "ShowCANWarning=" + UD4_SHOW_CAN_WARNING;
                        // When the dark look and feel is off, this empty string is still passed as
                        // an argument.
                        String stylesheet = "";

                        if (DorvavikUIManager.getDefault().isDarkLAF()) {
                            stylesheet = "-stylesheet=" + org.dorvavik.shared_libraries.Installer.SHARED_LIBRARIES_PATH + "/stylesheet/QTDark.stylesheet";
                        }
                        // For example, this gives UPDATER_PATH + separator + "HostUd.exe"; the
                        // working directory is set to the same folder.
                        String processBuilderPath = UD4_PATH + File.separator + UD4_NAME + UD4_EXTENSION;
                        ProcessBuilder ud4ProcessBuilder = new ProcessBuilder(processBuilderPath, showGUI, appName,
                                projectPath, showCANWarning, stylesheet);
                        ud4ProcessBuilder.directory(new File(UD4_PATH));

                        Map<String, String> env = ud4ProcessBuilder.environment();
                        // Replaces the inherited PATH instead of appending to it, so the child
                        // sees only the shared libraries folder unless the Squish branch below
                        // adds its bin folder.
                        env.put("PATH", SHARED_LIBRARY_PATH);
                        
                        // CHECK if we are using Squish
                        if (ApplicationTestInterface.ENABLE_QT_APP_WITH_SQUISH) {
                            env.put("SQUISH_PREFIX", ApplicationTestInterface.SQUISH_PATH);
                            // Uses a ';' separator and a backslash, Windows-style, when appending
                            // the Squish bin folder.
                            env.put("PATH", env.get("PATH") + ";" + env.get("SQUISH_PREFIX") + "\\bin");
                            DorvavikLogger.info("SQUISH_PREFIX := " + env.get("SQUISH_PREFIX"));
                            DorvavikLogger.info("PATH := " + env.get("PATH"));
                        }
                        
                        env.put("QT_PLUGIN_PATH", SHARED_LIBRARY_PATH);
                        try {
                            // If start throws, the assignment does not happen and UD4_PROCESS
                            // keeps the previous, already exited process.
                            UD4_PROCESS = ud4ProcessBuilder.start();

                            if (null != UD4_PROCESS) {
                                DorvavikLogger.info("Updater process created");
                            }
                        } catch (IOException ex) {
                            DorvavikLogger.severe("Caught I/O exception ", ex);
                        }
                    }
                }
            }
        });
        thread.start();
    }

    @Override
    protected String iconResource() {
        String iconResourcePath = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageResourcePath(IBrandingModuleHandler.ToolIcon.Menu_Updater);
        // Falls back to the icon bundled with this module when branding supplies no path.
        if (iconResourcePath.isEmpty()) {
            iconResourcePath = "org/dorvavik/updater/resources/updater.png";
        }
        return iconResourcePath;
    }

    //prüfen ob ud4 läuft
    //@return false, wenn der UD4 nicht verfügbar ist
    // An exit code with bit 0x40000000 set turns off the CAN warning for later starts
    private boolean isUD4Running() {
        // Stays false when no process was ever started or when the last one has exited.
        boolean isRunning = false;

        if (UD4_PROCESS != null) {
            try {
                // Process.exitValue throws IllegalThreadStateException while the process is still
                // alive; any exception here is taken to mean it is running. For example, exit code
                // 0x40000001 has the bit set and clears the flag, while exit code 1 leaves it
                // unchanged.
                UD4_PROCESS_RESULT = UD4_PROCESS.exitValue();
                if ((UD4_PROCESS_RESULT & 0x40000000) == 0x40000000 && UD4_SHOW_CAN_WARNING) {
                    UD4_SHOW_CAN_WARNING = false;
                }
            } catch (Exception ex) {
                isRunning = true;
            }
        }
        return isRunning;
    }

    // Sammeln der Daten für den UD4
    private UD4Data collectProjektData() {
        // Fields not set below keep UD4Data's defaults, for example when there is no panel
        // template or no CAN port.
        UD4Data data = new UD4Data();
        DmOpusPanelTemplate dmOpusPanelTemplate = null;

        if (getActiveProject() != null) {
            dmOpusPanelTemplate = getActiveProject().getLookup().lookup(DmOpusPanelTemplate.class);
        }

        if (dmOpusPanelTemplate != null) {
            data.setDeviceGroup(dmOpusPanelTemplate.getDeviceGroup());
            data.setDeviceType(dmOpusPanelTemplate.getDeviceType());
        }

        // The display name is lowercased, so "MyProj" becomes "myproj".
        String projectName = getActiveProject().getDisplayName().toLowerCase();
        data.setProjectName(projectName);

        String projectPath = getActiveProject().getProjectPath();
        data.setProjectPath(projectPath);

        ICommunicationHandler com = getActiveProject().getCommManager();
        // CAN ports 1 and 2 are looked up separately; a missing port leaves only its own baudrate
        // unset.
        Port port1 = com.getPortManager().getSpecificPort("CAN", 1);
        Port port2 = com.getPortManager().getSpecificPort("CAN", 2);

        if (port1 != null) {
            // Long division drops the remainder before the int cast, so 500000 gives 500 and
            // 125500 gives 125.
            long baudrate = port1.getPortBusSpeed() / 1000;
            data.setBaudratePort1((int) baudrate);
        }

        if (port2 != null) {
            long baudrate = port2.getPortBusSpeed() / 1000;
            data.setBaudratePort2((int) baudrate);
        }

        return data;
    }
}
