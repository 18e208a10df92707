/*
 * Launches the external HostUd executable from the updater folder to update the active project,
 * passing it settings read from that project. performAction checks the demo download restriction
 * and then works on a new thread. That thread autosaves, skips the launch while an earlier HostUd
 * process is still alive, and gathers project data through collectProjektData into a UD4Data. It
 * starts the process only when that data is valid. The last process, its exit code and the
 * CAN-warning flag are static, so every instance of the action shares them across launches.
 */
package org.dorvavik.updater;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.port.Port;
import org.dorvavik.core.license.handler.impl.LicenseHandlerImpl;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.test.application.ApplicationTestInterface;
import org.dorvavik.utilities.ui.DorvavikUIManager;

public final class OneClickDownloadAction extends ProjectBaseAction {
    private static final String UD4_PATH               = Installer.UPDATER_PATH;
    private static final String UD4_NAME               = "HostUd";
    private static final String UD4_EXTENSION          = ".exe";
    private static final String SHARED_LIBRARY_PATH    = org.dorvavik.shared_libraries.Installer.SHARED_LIBRARIES_PATH;

    /**
     * Kept between launches so isUD4Running can tell whether the previous HostUd is still alive;
     * stays null until the first successful start.
     */
    private static Process UD4_PROCESS                 = null;
    private static int     UD4_PROCESS_RESULT          = 0;
    /**
     * Sent to HostUd as ShowCANWarning; once a finished run's exit code sets it false, nothing
     * here sets it back to true.
     */
    private static boolean UD4_SHOW_CAN_WARNING        = true;

    public OneClickDownloadAction() {
        super(false);
    }

    @Override
    public String getName() {
        return "Project Update";
    }

    /**
     * Returns true only while a started process has not yet exited, because Process.exitValue
     * throws IllegalThreadStateException for a live process and that lands in the catch. With no
     * process, or after it ended, the result is false and the exit code is recorded.
     */
    private boolean isUD4Running() {
        boolean isRunning = false;

        if (UD4_PROCESS != null) {
            try {
                // For example, an exit code of 0x40000001 masks to 1073741824 and turns the
                // warning off, while an exit code of 1 masks to 0 and leaves it on.
                UD4_PROCESS_RESULT = UD4_PROCESS.exitValue();
                // exit code with bit 30 set: stop showing the CAN warning
                if ((UD4_PROCESS_RESULT & 0x40000000) == 1073741824 && UD4_SHOW_CAN_WARNING) {
                    UD4_SHOW_CAN_WARNING = false;
                }
            }
            catch (final Exception e) {
                isRunning = true;
            }
        }

        return isRunning;
    }

    @Override
    public void performAction() {
        // The launch goes ahead only when the demo restriction check for the active project
        // reports no violation.
        if (!LicenseHandlerImpl.getDefault().checkDemoRestrictionDownloadViolated(ActiveProjectHandler.getDefault().getActiveProject(), true)) {
            // performAction returns before HostUd is launched; autosave and process start happen
            // on this thread.
            final Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DmProjekt.checkAutoSave();

                        final boolean isUD4Running = isUD4Running();

                        if (!isUD4Running) {
                            final org.dorvavik.updater.UD4Data data = collectProjektData();

                            // Invalid data, such as no active project or no device type, ends the
                            // run without a launch or message.
                            if (data.isValid()) {
                                final String showGUI        = "GUI=" + data.isShowGUI();
                                final String appName        = "AppName=" + UD4Data.UD4_APP_NAME;
                                // The whole ProjectPath=... argument is wrapped in quotes so a
                                // path with spaces stays one key=value token.
                                final String projectPath    = "\"ProjectPath=" + data.getProjectPath() + "\"";
                                final String showCANWarning = "ShowCANWarning=" + UD4_SHOW_CAN_WARNING;
                                String stylesheet           = "";

                                if (DorvavikUIManager.getDefault().isDarkLAF()) {
                                    stylesheet = "-stylesheet=" + org.dorvavik.shared_libraries.Installer.SHARED_LIBRARIES_PATH + "/stylesheet/QTDark.stylesheet";
                                }

                                final String processBuilderPath = UD4_PATH + File.separator + UD4_NAME + UD4_EXTENSION;
                                final ProcessBuilder ud4ProcessBuilder = new ProcessBuilder(processBuilderPath, showGUI, appName, projectPath, showCANWarning, stylesheet);
                                /* Set working directory for HostUd to the updater folder */
                                ud4ProcessBuilder.directory(new File(UD4_PATH));
                                // HostUd's stdout and stderr go straight to this JVM's console,
                                // not to pipes that would need draining.
                                ud4ProcessBuilder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
                                ud4ProcessBuilder.redirectError(ProcessBuilder.Redirect.INHERIT);

                                final Map<String, String> env = ud4ProcessBuilder.environment();
                                // PATH is replaced, not extended, so the child searches only the
                                // shared libraries folder, plus Squish's bin folder when enabled
                                // below.
                                env.put("PATH", SHARED_LIBRARY_PATH);

                                if (ApplicationTestInterface.ENABLE_QT_APP_WITH_SQUISH) {
                                    /* Squish Prefix */
                                    env.put("SQUISH_PREFIX", ApplicationTestInterface.SQUISH_PATH);
                                    env.put("PATH", env.get("PATH") + ";" + env.get("SQUISH_PREFIX") + "\\bin");
                                    System.out.println("SQUISH_PREFIX := " + env.get("SQUISH_PREFIX"));
                                    System.out.println("PATH := " + env.get("PATH"));
                                }

                                env.put("QT_PLUGIN_PATH", SHARED_LIBRARY_PATH);

                                try {
                                    // Stored in the static field so the next trigger can detect
                                    // it; on IOException the previous value stays and the error is
                                    // only printed.
                                    UD4_PROCESS = ud4ProcessBuilder.start();

                                    if (null != UD4_PROCESS) {
                                        System.out.println("Updater process created");
                                    }
                                }
                                catch (final IOException e) {
                                    System.out.println("Caught I/O exception " + e.getMessage());
                                }
                            }
                        }
                    }
                });

            thread.start();
        }
    }

    @Override
    protected String iconResource() {
        String iconResourcePath = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageResourcePath(IBrandingModuleHandler.ToolIcon.Menu_Updater);

        // An empty branding path falls back to the bundled updater icon.
        if (iconResourcePath.isEmpty()) {
            iconResourcePath = "org/dorvavik/updater/resources/updater.png";
        }

        return iconResourcePath;
    }

    private org.dorvavik.updater.UD4Data collectProjektData() {
        final org.dorvavik.updater.UD4Data data = new org.dorvavik.updater.UD4Data();

        DmOpusPanelTemplate dmOpusPanelTemplate = null;

        if (getActiveProject() != null) {
            dmOpusPanelTemplate = getActiveProject().getLookup().lookup(DmOpusPanelTemplate.class);
        }
        else {
            // no active project: return the empty, invalid data
            return data;
        }

        // Without a panel template the device type stays empty, so the returned data is invalid.
        if (dmOpusPanelTemplate != null) {
            data.setDeviceGroup(dmOpusPanelTemplate.getDeviceGroup());
            data.setDeviceType(dmOpusPanelTemplate.getDeviceType());
        }

        final String projectName = getActiveProject().getDisplayName().toLowerCase();
        data.setProjectName(projectName);

        final String projectPath = getActiveProject().getProjectPath();
        data.setProjectPath(projectPath);

        final ICommunicationHandler com = getActiveProject().getCommManager();
        // A missing CAN port leaves its baudrate at 0.
        final Port port1                = com.getPortManager().getSpecificPort("CAN", 1);
        final Port port2                = com.getPortManager().getSpecificPort("CAN", 2);

        if (port1 != null) {
            // Divided by 1000 and narrowed to int, e.g. 500000 becomes 500.
            final long baudrate = port1.getPortBusSpeed() / 1000;
            data.setBaudratePort1((int) baudrate);
        }

        if (port2 != null) {
            final long baudrate = port2.getPortBusSpeed() / 1000;
            data.setBaudratePort2((int) baudrate);
        }

        return data;
    }
}
