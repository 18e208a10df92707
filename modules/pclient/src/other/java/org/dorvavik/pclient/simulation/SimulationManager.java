package org.dorvavik.pclient.simulation;

import java.awt.Frame;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.openide.util.Utilities;
import org.openide.windows.WindowManager;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.DmSimulationSettings;
import org.dorvavik.core.project.types.SizeType;
import org.dorvavik.core.test.application.ApplicationTestInterface;
import org.dorvavik.pclient.Installer;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.DorvavikUIManager;

/**
 * Controller class containing methods necessary for the start of simulation components, based on the
 * {@link DmSimulationSettings} of the active project.
 */
public class SimulationManager extends ProjectBaseAction {

    /**
     * Return codes of startConfiguredSimulations.
     */
    public static final int ERROR_SIM_SUCCESS           = 0;
    public static final int ERROR_SIM_NO_ACTIVE_PROJECT = 1;
    public static final int ERROR_SIM_NOTHING_SELECTED  = 2;
    public static final int ERROR_SIM_START_ERROR       = 3;
    public static final int ERROR_SIM_START_CANCELLED   = 4;

    private static SimulationManager INSTANCE = null;

    /**
     * Enum for distinguishing between different simulation components.
     */
    public static enum SimulationComponent {
        PCLIENT_SIMULATION,
        VARIABLE_SIMULATION
    }

    /**
     * Created on first call and then reused for the whole session.
     */
    public static SimulationManager getInstance() {
        if (null == INSTANCE) {
            INSTANCE = new SimulationManager();
        }
        return INSTANCE;
    }

    private HashMap<String, Process> runningProcesses;
    private String pclientPath = Installer.getPClientPath();
    private String opusPanelsPath = Installer.getPClientPanelPath();

    //for local run under Linux, reading qt-lib-path from bashrc
    private String ld_library_path = "";

    private ConsoleOutputThread consoleThread = null;
    private SimulationToolbarPanel toolbarPanel;

    // -1: no result yet, 1: cancelled, 2: terminal
    private int CANWarningResult = -1;

    private SimulationManager() {
        super(false);
        runningProcesses = new HashMap<>();

        if (Utilities.isUnix()) {
            //Ermittle (unter Linux) aktuellen LD_LIBRARY_PATH.
            //Dieser muss später im ProcessBuilder als environment-Variable gesetzt werden
            String bashrc = System.getProperty("user.home");
            bashrc += "/.bashrc";
            try {
                FileReader input = new FileReader(bashrc);
                BufferedReader bufRead = new BufferedReader(input);
                String myLine;
                // Lese eine Zeile
                while ((myLine = bufRead.readLine()) != null) {
                    // Only a line starting exactly with "export LD_LIBRARY_PATH" matches, and only
                    // the text between the first and second '=' is kept; the first match wins.
                    String[] parts = myLine.split("=");
                    if (parts.length > 1) {
                        if (parts[0].equals("export LD_LIBRARY_PATH")) {
                            ld_library_path = parts[1];
                            break;
                        }
                    }
                }
            } catch (IOException ex) {
                ////////////////////////////////
                //Ignored
                ////////////////////////////////
            }
        }
    }

    /**
     * The structure of this method is: First it checks if PClient has to be started. If it has, this method will be called and
     * the result will be evaluated. After that the same will happen with all other possible Simulation components. If
     * everything worked, <b>ERROR_SIM_SUCCESS</b> will be returned. If NO simulation component that uses the simulation toolbar
     * was selected <b>ERROR_SIM_NOTHING_SELECTED</b> is returned. If a start process error occurred or the start was cancelled
     * <b>ERROR_SIM_START_ERROR</b> or <b>ERROR_SIM_START_CANCELLED</b> is returned, respectively.
     *
     * @return 0 (ERROR_SIM_SUCCESS) if everything went smoothly; 1 (ERROR_SIM_NO_ACTIVE_PROJECT) if there is no active project;
     * 2 (ERROR_SIM_NOTHING_SELECTED) if nothing was selected; 3 (ERROR_SIM_START_ERROR) if a start process error occurred; 4
     * (ERROR_SIM_START_CANCELLED) if the start was cancelled;
     */
    public int startConfiguredSimulations() {
        int returnValue = ERROR_SIM_NO_ACTIVE_PROJECT;

        if (null != getActiveProject()) {
            DmSimulationSettings settings = getActiveProject().getSimulationSettings();
            boolean somethingWasStarted = false;

            if (settings.isPclientEnabled()) {
                Process pclientProcess = startPClientSimulation(true);
                if (pclientProcess != null) {
                    somethingWasStarted = true;
                } else if (CANWarningResult == 1) {
                    returnValue = ERROR_SIM_START_CANCELLED;
                } else {
                    returnValue = ERROR_SIM_START_ERROR;
                }
            }
            // Variable simulation is skipped once PClient was cancelled, but still tried after a
            // PClient start error.
            if (settings.isVariableSimulationEnabled() && (returnValue != ERROR_SIM_START_CANCELLED)) {
                Process varSimProcess = startVariableSimulation(false);
                if (varSimProcess != null) {
                    somethingWasStarted = true;
                } else if (CANWarningResult == 1) {
                    returnValue = ERROR_SIM_START_CANCELLED;
                } else {
                    returnValue = ERROR_SIM_START_ERROR;
                }
            }

            // One started component is enough for success, even if the other failed;
            // NOTHING_SELECTED remains only when neither component was enabled.
            if (somethingWasStarted) {
                returnValue = ERROR_SIM_SUCCESS;
            } else if ((returnValue != ERROR_SIM_START_ERROR) && (returnValue != ERROR_SIM_START_CANCELLED)) {
                returnValue = ERROR_SIM_NOTHING_SELECTED;
            }
        }
        return returnValue;
    }

    /**
     * Try to start PClient. First check if there is an active project and also if PClient is configured to run locally.
     * If the warning dialog shouldn't be shown the boolean <i>showWarning</i> can just be set to <i>false</i>. After that
     * try to start PClient and return the Process. That way the return value can also be used to check if the start worked.
     *
     * @param showWarning whether the CAN warning dialog is shown before the start
     * @return the PClient process if it was started successfully. <i>Null</i> if an error occurred or the start was cancelled.
     */
    public Process startPClientSimulation(boolean showWarning) {
        if ((getActiveProject() != null)) {
            // Paths are read again on every start, so changes made after construction are used.
            pclientPath = Installer.getPClientPath();
            opusPanelsPath = Installer.getPClientPanelPath();
            // Only the thread currently held is stopped; a variable simulation start replaces this
            // reference, so the PClient thread may no longer be the one held here.
            if (null != consoleThread) {
                consoleThread.stopRunning();
                try {
                    // Waits for the old reader to leave its loop before a new one is started on
                    // the same output file.
                    consoleThread.join();
                } catch (InterruptedException ex) {
                    SystemUtils.printStackTrace(ex, true);
                }
                consoleThread = null;
            }

            DmSimulationSettings settings = getActiveProject().getSimulationSettings();
            // A non-local PClient makes this method return null without starting anything.
            if (settings.isLocalPClient()) {
                //Show warning dialog if CAN hardware is configured (!= 0)
                if (showWarning && (settings.getCANHardwareType() != 0)) {
                    Frame mainWindow = WindowManager.getDefault().getMainWindow();
                    WarningDialogCAN wd = new WarningDialogCAN(mainWindow, true);
                    Point p = new Point((mainWindow.getX() + (mainWindow.getWidth() / 2)) - (wd.getWidth() / 2),
                                        (mainWindow.getY() + (mainWindow.getHeight() / 2)) - (wd.getHeight() / 2));
                    wd.setLocation(p);
                    wd.setVisible(true);
                    // The result is read right after the dialog returns, so it must already have
                    // been set through setCANWarningDialogResult; it is never reset to -1 in this
                    // class and keeps the last value set.
                    if (CANWarningResult == 1) {
                        return null;
                    } else if (CANWarningResult == 2) {
                        //Terminal: nothing special is done yet, PClient is started
                    }
                }

                // A previous PClient must be gone before the new one starts.
                Process oldPclientProcess = runningProcesses.get("PClient");
                if (oldPclientProcess != null) {
                    // Kills every pclient process by image name, not only the one started here.
                    killSimulationProcecces(oldPclientProcess);
                }
                String path = getActiveProject().getProjectPath();
                String canHardware = "";
                StringBuilder peakNetNameMapping = new StringBuilder();

                String s = "";
                // Any type other than 1 or 2 is treated as NO_CAN.
                switch (settings.getCANHardwareType()) {
                    case 0:
                        s = "NO_CAN";
                        break;
                    case 1:
                        s = "PEAK";
                        break;
                    case 2:
                        s = "KVASER";
                        break;
                    default:
                        s = "NO_CAN";
                        break;
                }
                canHardware = s;

                // With names set only for nets 1 and 3, say "netA" and "netC", the mapping becomes
                // "1=netA,3=netC" once the trailing ',' is removed.
                if (settings.getCANHardwareType() == 1) {
                    if (!settings.getPeakNetName1().isEmpty()) {
                        peakNetNameMapping.append("1=").append(settings.getPeakNetName1()).append(",");
                    }
                    if (!settings.getPeakNetName2().isEmpty()) {
                        peakNetNameMapping.append("2=").append(settings.getPeakNetName2()).append(",");
                    }
                    if (!settings.getPeakNetName3().isEmpty()) {
                        peakNetNameMapping.append("3=").append(settings.getPeakNetName3()).append(",");
                    }
                    if (!settings.getPeakNetName4().isEmpty()) {
                        peakNetNameMapping.append("4=").append(settings.getPeakNetName4()).append(",");
                    }
                    if (!peakNetNameMapping.isEmpty()) {
                        //remove last ','
                        peakNetNameMapping.setLength(peakNetNameMapping.length() - 1);
                    }
                }

                //Ermittle den derzeiten Panel-Pfad. Noetig um Dateinamen des Panels, für die Templatedatei im Pclient, zu bestimmen.
                DmOpusPanelTemplate panelT = getActiveProject().getDmOpusPanelTemplate();
                panelT.getOpusPanelName();
                String templatePath = "\"" + opusPanelsPath;
                String confFile = "";
                String xmlFilePath = panelT.getFilePath();

                // Keeps the last directory and the file name with its leading '/':
                // "x/panels/main/panel.xml" gives "/main/panel.xml", then "\main\panel.xml". The
                // path needs at least two '/' for this.
                int pos = xmlFilePath.lastIndexOf('/') - 1;
                pos = xmlFilePath.lastIndexOf('/', pos);

                xmlFilePath = xmlFilePath.substring(pos);
                xmlFilePath = xmlFilePath.replace('/', '\\');
                templatePath = templatePath + xmlFilePath;
                SizeType size = panelT.getDmSubComponentInfo().getBounds().getSize();
                // Only these six exact sizes pick a config file; any other size leaves confFile
                // empty, and it is passed as an empty value.
                if ((size.width == 480) && (size.height == 272)) {
                    confFile = "b2s.conf";
                } else if ((size.width == 272) && (size.height == 480)) {
                    confFile = "b2sp.conf";
                } else if ((size.width == 800) && (size.height == 480)) {
                    confFile = "a6s.conf";
                } else if ((size.width == 480) && (size.height == 800)) {
                    confFile = "a6sp.conf";
                } else if ((size.width == 1280) && (size.height == 800)) {
                    confFile = "a8s.conf";
                } else if ((size.width == 800) && (size.height == 1280)) {
                    confFile = "a8sp.conf";
                }

                //Plattform-Endung der Executables
                String osBinaryEnding = "";

                String projectPath;
                String completeTemplatePath;
                if (Utilities.isWindows()) {
                    osBinaryEnding = ".exe";
                    // On Windows both paths are wrapped in quotes; elsewhere the backslashes are
                    // turned back into '/'.
                    projectPath = "\"" + path + "\\terminal_files\"";
                    completeTemplatePath = templatePath + "\"";
                } else {
                    projectPath = path + "/terminal_files";
                    templatePath = templatePath.replace('\\', '/');
                    completeTemplatePath = templatePath;
                }

                String jsDebugMode = String.valueOf(settings.getJsDebugMode());

                String stylesheet = "";
                if (DorvavikUIManager.getDefault().isDarkLAF()) {
                    stylesheet = "-stylesheet=" + org.dorvavik.shared_libraries.Installer.SHARED_LIBRARIES_PATH + "/stylesheet/QTDark.stylesheet";
                }

                String processBuilderPath = pclientPath + "/pclient" + osBinaryEnding;
                ProcessBuilder pclientProcessBuilder = new ProcessBuilder(processBuilderPath,
                                                                          "--project",
                                                                          projectPath,
                                                                          "--configFile",
                                                                          confFile,
                                                                          "--deviceTemplate",
                                                                          completeTemplatePath,
                                                                          "--CANInterface",
                                                                          canHardware,
                                                                          (peakNetNameMapping.isEmpty() ? "" : "--peakNetMapping"),
                                                                          (peakNetNameMapping.isEmpty() ? "" : peakNetNameMapping.toString()),
                                                                          "--noCANError",
                                                                          "--jsDebugMode",
                                                                          jsDebugMode,
                                                                          "--consoleLogFile",
                                                                          PCLIENT_CONSOLE_OUTPUT_FILENAME,
                                                                          stylesheet);
                pclientProcessBuilder.directory(new File(pclientPath));
                Map<String, String> env = pclientProcessBuilder.environment();
                if (Utilities.isUnix()) {
                    env.put("LD_LIBRARY_PATH", ld_library_path);
                }
                // PATH is replaced by the shared libraries path, not appended to, so the child
                // finds only what that directory and the Squish entry below provide.
                env.put("PATH", org.dorvavik.shared_libraries.Installer.SHARED_LIBRARIES_PATH);
                if (ApplicationTestInterface.ENABLE_QT_APP_WITH_SQUISH) {
                    env.put("SQUISH_PREFIX", ApplicationTestInterface.SQUISH_PATH);
                    // ';' and "\bin" are added to the shared libraries path when Squish is
                    // enabled.
                    env.put("PATH", env.get("PATH") + ";" + env.get("SQUISH_PREFIX") + "\\bin");
                    CommonUtils.displayPClientMessage("SQUISH_PREFIX := " + env.get("SQUISH_PREFIX"));
                    CommonUtils.displayPClientMessage("PATH := " + env.get("PATH"));
                }
                CommonUtils.displayPClientMessage("PClient process created");

                env.put("QT_PLUGIN_PATH", org.dorvavik.shared_libraries.Installer.SHARED_LIBRARIES_PATH);

                CommonUtils.displayPClientMessage("SQUISH ACTIVATED:\n " + String.valueOf(ApplicationTestInterface.ENABLE_QT_APP_WITH_SQUISH));
                CommonUtils.displayPClientMessage("PCLIENT PROCESSBUILDER:\n" + pclientProcessBuilder.command().toString());
                try {
                    Process pclient = pclientProcessBuilder.start();
                    if (null != pclient) {
                        // The "PClient" key is what the next start uses to find and kill the old
                        // process.
                        runningProcesses.put("PClient", pclient);
                        consoleThread = new ConsoleOutputThread(SimulationComponent.PCLIENT_SIMULATION, pclientPath + "/" + PCLIENT_CONSOLE_OUTPUT_FILENAME, pclient);
                        consoleThread.start();
                    }
                    return pclient;
                } catch (IOException e) {
                    SystemUtils.printStackTrace(e, true);
                }
            }//local check
        }//active project null-check
        return null;
    }

    /**
     * Try to start Variable Simulation. First check if there is an active project. After that try to start Variable Simulation
     * and return the process. That way the return value can also be used to check if the start worked.
     * <p>
     * There is currently no warning dialog for Variable Simulation and its parameter <i>showWarning</i> is not used.
     *
     * @param showWarning not used
     * @return the Variable Simulation process if it was started successfully. <i>Null</i> if an error occurred.
     */
    public Process startVariableSimulation(boolean showWarning) {
        if ((getActiveProject() != null)) {
            pclientPath = Installer.getPClientPath();
            DmSimulationSettings settings = getActiveProject().getSimulationSettings();
            Process oldProcess = runningProcesses.get("VariableSimulation");
            if (oldProcess != null) {
                // The old variable simulation is ended by destroy on its own process, unlike
                // PClient, which is killed by name.
                oldProcess.destroy();
            }

            //Plattform-Endung der Executables
            String osBinaryEnding = "";
            if (Utilities.isWindows()) { //Falls Plattform unixoid, verwende Linux-Executable
                osBinaryEnding = ".exe";
            }

            String use_can = "";
            // CAN is requested only for a local PClient with CAN hardware configured.
            if ((settings.getCANHardwareType() != 0) && settings.isLocalPClient()) {
                use_can = "use_can";
            }

            String ipAndPort = "";
            // A remote target is given as "-a=<part1>.<part2>.<part3>.<part4>:<port>".
            if (!settings.isLocalPClient()) {//Es nicht lokal simuliert - IP-Adresse und Port bekannt
                ipAndPort = "-a=";
                ipAndPort += settings.getIpPart1() + ".";
                ipAndPort += settings.getIpPart2() + ".";
                ipAndPort += settings.getIpPart3() + ".";
                ipAndPort += settings.getIpPart4() + ":";
                ipAndPort += settings.getPort();
            }

            String stylesheet = "";
            if (DorvavikUIManager.getDefault().isDarkLAF()) {
                stylesheet = "-stylesheet=" + org.dorvavik.shared_libraries.Installer.SHARED_LIBRARIES_PATH + "/stylesheet/QTDark.stylesheet";
            }

            String processBuilderPath = pclientPath + "/variable_simulation" + osBinaryEnding;

            ProcessBuilder varSimProcessBuilder = new ProcessBuilder(processBuilderPath,
                                                                                          use_can,
                                                                                          ipAndPort,
                                                                                          stylesheet);
            varSimProcessBuilder.directory(new File(pclientPath));
            Map<String, String> env = varSimProcessBuilder.environment();
            if (Utilities.isUnix()) {
                env.put("LD_LIBRARY_PATH", ld_library_path);
            }
            env.put("PATH", org.dorvavik.shared_libraries.Installer.SHARED_LIBRARIES_PATH);
            if (ApplicationTestInterface.ENABLE_QT_APP_WITH_SQUISH) {
                env.put("SQUISH_PREFIX", ApplicationTestInterface.SQUISH_PATH);
                env.put("PATH", env.get("PATH") + ";" + env.get("SQUISH_PREFIX") + "\\bin");
                CommonUtils.displayVariableSimulationMessage("SQUISH_PREFIX := " + env.get("SQUISH_PREFIX"));
                CommonUtils.displayVariableSimulationMessage("PATH := " + env.get("PATH"));
            }

            env.put("QT_PLUGIN_PATH", org.dorvavik.shared_libraries.Installer.SHARED_LIBRARIES_PATH);

            try {
                Process varSim = varSimProcessBuilder.start();

                if (null != varSim) {
                    CommonUtils.displayVariableSimulationMessage("Variable Simulation process created");

                    runningProcesses.put("VariableSimulation", varSim);
                    // Overwrites consoleThread, so the reference to a running PClient reader is
                    // lost.
                    consoleThread = new ConsoleOutputThread(SimulationComponent.VARIABLE_SIMULATION, pclientPath + "/" + VARSIM_CONSOLE_OUTPUT_FILENAME, varSim);
                    consoleThread.start();
                }
                return varSim;
            } catch (IOException e) {
                // Unlike the PClient path, this trace is printed with false as its second
                // argument.
                SystemUtils.printStackTrace(e, false);
            }
        }//active project null-check
        return null;
    }

    // Not implemented yet
    public int startVariableSimulation() {
        return -1;
    }

    // Not implemented yet
    public int startECUSimulation() {
        return -1;
    }

    // Not implemented yet
    public int startHardwareVisualization() {
        return -1;
    }

    /**
     * Expected values: 1 for cancelled, 2 for terminal; any other value lets the PClient start go
     * ahead.
     */
    public void setCANWarningDialogResult(int result) {
        CANWarningResult = result;
    }

    public void setToolbarPanel(SimulationToolbarPanel panel) {
        toolbarPanel = panel;
    }

    /**
     * Updates the {@link SimulationToolbarPanel} to reflect the settings stored in the active project. Enables or disables the
     * checkmarks for the simulation configuration buttons according to the PClient availability.
     */
    public void updateToolbarPanel() {
        // Does nothing until a toolbar panel was registered through setToolbarPanel and a project
        // is active.
        DmProjekt activeProject = getActiveProject();
        if (null != toolbarPanel && null != activeProject) {
            DmSimulationSettings dmSimulationSettings = activeProject.getSimulationSettings();
            if (dmSimulationSettings != null) {
                toolbarPanel.setPClientCheckmark(dmSimulationSettings.isLocalPClient());
                //If there is no localpclient activated no simulation component can be verified and thus the checkmarks have to be disabled
                toolbarPanel.enablePClientCheckmark(dmSimulationSettings.isLocalPClient());
            }
        }
    }

    /**
     * @inheritDoc After en-/disabling the {@link ProjectBaseAction}, the {@link SimulationToolbarPanel} must be updated
     * accordingly. The elements get enabled or disabled here by calling the enableElements() or disableElements() methods.
     *
     * @see SimulationToolbarPanel#enableElements() for further details about the enabling of certain elements
     * @see SimulationToolbarPanel#disableElements() for details about disabling elements
     */
    @Override
    public void setEnabled(boolean value) {
        // updateToolbarPanel runs after enableElements, so its checkmark state is the one applied
        // last.
        super.setEnabled(value);
        if (getActiveProject() != null) {
            SimulationToolbarPanel.getInstance().enableElements();
            updateToolbarPanel();
        } else {
            SimulationToolbarPanel.getInstance().disableElements();
        }
    }

    @Override
    protected void activeProjectChanged(DmProjekt newProject) {
        super.activeProjectChanged(newProject);
        if (newProject != null) {
            // Now update the checkboxes
            SimulationToolbarPanel.getInstance().updateCheckmarks(newProject.getSimulationSettings());
        }
    }

    /**
     * Kill all running pclient processes by name until the given process has ended.
     */
    private void killSimulationProcecces(Process process) {
        String cmd1;
        String cmd2;
        String cmd3;
        String cmd4 = "";
        //Plattformspezifische Destroyer-Definitionen
        if (Utilities.isWindows()) {
            //Windows
            cmd1 = "taskkill";
            cmd2 = "/IM";
            cmd3 = "pclient.exe";
            cmd4 = "-f";

        } else {
            //Linux
            cmd1 = "killall";
            cmd2 = "pclient";
            cmd3 = "";
        }

        //Prozess beenden. Hoechstens 10 Versuche. Beachte Verwendung von taskkill
        int taskKillAttempts = 0;
        // Each attempt kills by name and waits for the kill command; the loop stops when the given
        // process is gone or after PCLIENT_MAX_TASKKILL_ATTEMPTS (10) attempts.
        while (process.isAlive() && (taskKillAttempts < PCLIENT_MAX_TASKKILL_ATTEMPTS)) {
            try {
                ProcessBuilder pclientProcessDestroyer = new ProcessBuilder(cmd1, cmd2, cmd3);
                Process cmd = pclientProcessDestroyer.start();
                cmd.waitFor();
                cmd.destroy();
            } catch (InterruptedException | IOException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
            taskKillAttempts++;
        }
        //Falls Prozess nach 10 Versuchen noch nicht geschlossen wurde:
        //Prozess mit '-f' beenden (Windows only)
        if (process.isAlive()) {
            try {
                ProcessBuilder pclientProcessDestroyer = new ProcessBuilder(cmd1, cmd2, cmd3, cmd4);
                Process cmd = pclientProcessDestroyer.start();
                cmd.waitFor();
                cmd.destroy();
            } catch (InterruptedException | IOException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
        }
    }

    private static final String PCLIENT_CONSOLE_OUTPUT_FILENAME = "pclient_console_output.txt";
    private static final String VARSIM_CONSOLE_OUTPUT_FILENAME  = "varsim_console_output.txt";
    private static final int   PCLIENT_MAX_TASKKILL_ATTEMPTS   = 10;

    /**
     * Thread forwarding the console output file of a simulation component to its message box.
     */
    private class ConsoleOutputThread extends Thread {

        private static final int PCLIENT_CONSOLE_OUTPUT_INIT_DELAY = 1000;
        private static final int PCLIENT_CONSOLE_OUTPUT_CHECK_INTERVALL = 100;

        //Simulation component (sending output to the appropriate Messagebox)
        private final SimulationComponent simulationComponent;

        //PClient_Console_OutputThread
        private FileReader fr;
        private BufferedReader br;
        private final File consoleOutputFile;
        private Boolean running;
        private final Process process;

        //Konstruktor, nimmt Pfad zur Output-Datei entgegen
        private ConsoleOutputThread(SimulationComponent simulationComponent, String filePath, Process process) {
            this.simulationComponent = simulationComponent;
            this.process = process;
            this.consoleOutputFile = new File(filePath);
        }

        @Override
        public void run() {
            running = true;
            //Initialisiere Datei-Ausgabe
            //(warte Initialisierung PClient ab)
            try {
                // Gives the started process 1000 ms to create its output file before it is opened.
                Thread.sleep(PCLIENT_CONSOLE_OUTPUT_INIT_DELAY);
            } catch (InterruptedException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
            try {
                // Creating an empty file lets the reader open it even if the process has not
                // written anything yet.
                if (!consoleOutputFile.exists()) {
                    consoleOutputFile.createNewFile();
                }
                fr = new FileReader(consoleOutputFile);
                br = new BufferedReader(fr);
            } catch (IOException ex) {
                SystemUtils.printStackTrace(ex, true);
                // Without a reader the loop below is skipped and only the "Output Done" message is
                // shown.
                running = false;
            }

            //Boolean running wird bei PClient-close geaendert
            String line;
            // The loop ends when the process exits, even while stopRunning was never called.
            while (running && process.isAlive()) {//Lesen Solange PClient oder Variable Simulation verfuegbar
                // Lese eine Zeile
                try {
                    line = br.readLine();
                    // At the end of the file, polls every 100 ms for new lines instead of
                    // stopping.
                    if (line == null) {
                        //Warte auf neue Zeile
                        try {
                            Thread.sleep(PCLIENT_CONSOLE_OUTPUT_CHECK_INTERVALL);
                        } catch (InterruptedException ex) {
                            SystemUtils.printStackTrace(ex, true);
                            // An interrupt while waiting ends the loop.
                            running = false;
                        }
                    } else {
                        //Zeige Nachricht
                        switch (simulationComponent) {
                            case PCLIENT_SIMULATION:
                                CommonUtils.displayPClientMessage(line);
                                break;
                            case VARIABLE_SIMULATION:
                                CommonUtils.displayVariableSimulationMessage(line);
                                break;
                            default:
                                //Not handled component
                                break;
                        }
                    }
                } catch (IOException ex) {
                    // A read error is only logged and the loop keeps running.
                    SystemUtils.printStackTrace(ex, true);
                }
            }
            //PClient or Variable Simulation wurde beendet
            //Zeige Nachricht
            switch (simulationComponent) {
                case PCLIENT_SIMULATION:
                    CommonUtils.displayPClientMessage("PClient: Output Done");
                    break;
                case VARIABLE_SIMULATION:
                    CommonUtils.displayVariableSimulationMessage("Variable Simulation: Output Done");
                    break;
                default:
                    //Not handled component
                    break;
            }
        }

        //Stoppe Ausgabe
        private void stopRunning() {
            // Takes effect at the next loop check; the thread may still finish a sleep of up to
            // 100 ms.
            running = false;
        }
    }

}
