/*
 * Launches and tracks external simulation programs for the active project: a panel client and a
 * variable simulator. A single shared instance builds each command line and environment from the
 * project's simulation settings and the install paths, then starts the program with
 * ProcessBuilder. Running processes are kept by key so that a new start first ends the previous
 * one. For the panel client, a background thread follows the console log file that the client
 * writes and copies each line to an IDE output tab until the process exits. A CAN warning dialog
 * result, stored in a shared field, can cancel a start.
 */
package org.dorvavik.pclient.simulation;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.openide.util.Utilities;
import org.openide.windows.IOProvider;
import org.openide.windows.OutputWriter;
import org.openide.windows.WindowManager;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.DmSimulationSettings;
import org.dorvavik.core.test.application.ApplicationTestInterface;
import org.dorvavik.pclient.Installer;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.DorvavikUIManager;

public class SimulationManager extends ProjectBaseAction
{
    /**
     * Result codes returned by startConfiguredSimulations; only 0 means something was started.
     */
    public final static int ERROR_SIM_SUCCESS            = 0;
    public final static int ERROR_SIM_NO_ACTIVE_PROJECT  = 1;
    public final static int ERROR_SIM_NOTHING_SELECTED   = 2;
    public final static int ERROR_SIM_START_ERROR        = 3;
    public final static int ERROR_SIM_START_CANCELLED    = 4;
    /**
     * Output tab name, also used as the runningProcesses key for the panel client process.
     */
    public static final String PCLIENT_OUTPUT_TAB        = "PClient";

    private static SimulationManager INSTANCE;
    /**
     * Lazily creates the single instance on first call; later calls return that same object.
     */
    public static SimulationManager getInstance()
    {
        if( null == INSTANCE )
        {
            INSTANCE = new SimulationManager();
        }
        return INSTANCE;
    }

    /**
     * name of the file where the PClient console output will be written to
     */
    private static final String CONSOLE_OUTPUT_FILENAME = "console_output.txt";
    /**
     * Number of name-based kill attempts made before the final forced attempt in
     * killSimulationProcecces.
     */
    private static int PCLIENT_MAX_TASKKILL_ATTEMPTS   = 10;
    
    /**
     * Last CAN warning dialog result, stored by setCANWarningDialogResult; -1 until set. The start
     * methods read the value 1 as "cancel". The field is never reset, so a later check sees the
     * most recent dialog's answer.
     */
    private int CANWarningResult = -1;
    
    /**
     * Holds at most one process per key: PCLIENT_OUTPUT_TAB for the panel client and
     * "VariableSimulation" for the variable simulator.
     */
    HashMap<String, Process> runningProcesses;
    
    String pclientPath = Installer.getPClientPath();
    String opusPanelsPath = Installer.getPClientPanelPath();
    /**
     * Empty unless the constructor finds an export line in ~/.bashrc; on Unix it is passed to both
     * child processes as LD_LIBRARY_PATH.
     */
    String ld_library_path = "";
    
    PClientConsoleOutputThread consoleThread = null;
    
    SimulationToolbarPanel toolbarPanel;
    
    private SimulationManager()
    {
      super( false );
      
      // Created before the Unix lookup, because the lookup may return early from the constructor
      // when ~/.bashrc is missing.
      runningProcesses = new HashMap();

      if( Utilities.isUnix())
      {
        String bashrc = System.getProperty("user.home");
        bashrc = bashrc + "/.bashrc";
        
        FileReader input = null;
        try
        {
            input = new FileReader( bashrc );
        }
        catch (FileNotFoundException ex)
        {
            return;
        }
        
        BufferedReader bufRead = new BufferedReader(input);
        String myLine = null;
        
        try
        {
            // Takes the text between the first and second '=' on the first matching line. For
            // example, "export LD_LIBRARY_PATH=/opt/lib" gives "/opt/lib". The key must match
            // exactly, so extra spaces or a leading indent are not found.
            while ( (myLine = bufRead.readLine()) != null)
            {
                String[] parts = myLine.split("=");
                if( parts.length > 1 && parts[0].equals("export LD_LIBRARY_PATH"))
                {
                    ld_library_path = parts[1];
                    break;
                }
            }
        }
        catch (IOException ex) {}
      }
    }

    /**
     * Starts every simulation enabled in the active project's settings and folds the outcomes into
     * one code. For example, if the panel client fails with CANWarningResult still -1 and the
     * variable simulation then starts, the result is ERROR_SIM_SUCCESS. If the panel client is
     * cancelled (result 1), the variable simulation is skipped and ERROR_SIM_START_CANCELLED is
     * returned. If neither is enabled, the result is ERROR_SIM_NOTHING_SELECTED.
     */
    public int startConfiguredSimulations()
    {
        int returnValue = ERROR_SIM_NO_ACTIVE_PROJECT;
        if(null != getActiveProject())
        {
            DmSimulationSettings settings = getActiveProject().getSimulationSettings();
            
            boolean somethingWasStarted = false;
            
            //Local pclient simulation
            if(settings.isPclientEnabled())
            {
                Process pclientProcess = startPClientSimulation(true);
                if(pclientProcess != null)
                    somethingWasStarted = true;
                
                else if(CANWarningResult == 1) returnValue = ERROR_SIM_START_CANCELLED;
                else returnValue = ERROR_SIM_START_ERROR;
            }
            //Variable simulation
            if(settings.isVariableSimulationEnabled() && returnValue != ERROR_SIM_START_CANCELLED)
            {
                Process varSimProcess = startVariableSimulation(false);
                if(varSimProcess != null)
                    somethingWasStarted = true;
                
                else if(CANWarningResult == 1) returnValue = ERROR_SIM_START_CANCELLED;
                else returnValue = ERROR_SIM_START_ERROR;
            }
            
            //Evaluate the overall result
            if(somethingWasStarted)
                returnValue = ERROR_SIM_SUCCESS;
            else if(returnValue != ERROR_SIM_START_ERROR && returnValue != ERROR_SIM_START_CANCELLED)
                returnValue = ERROR_SIM_NOTHING_SELECTED;
        }
        return returnValue;
    }
    
    /**
     * Returns the started panel client process, or null when there is no active project, the
     * client is not local, the CAN warning is cancelled, or the start throws IOException. The
     * install paths are read again on each call, so changes made after construction take effect.
     */
    public Process startPClientSimulation(boolean showWarning)
    {
        if(getActiveProject() != null)
        {
            pclientPath = Installer.getPClientPath();
            opusPanelsPath = Installer.getPClientPanelPath();
            
            // The previous log-following thread is stopped and joined before anything else, so at
            // most one thread copies into the output tab at a time.
            if(null != consoleThread)
            {
                consoleThread.stopRunning();
                try
                {
                    consoleThread.join();
                }
                catch (InterruptedException ex)
                {
                    SystemUtils.printStackTrace(ex, true);
                }
                consoleThread = null;
            }
            
            DmSimulationSettings settings = getActiveProject().getSimulationSettings();
            
            if(settings.isLocalPClient())
            {
                // The dialog appears only when CAN hardware is configured. It is centred on the
                // main window: with the window at x=100 and width 1000 and the dialog 400 wide, x
                // = 100 + 500 - 200 = 400. The result is read as soon as setVisible returns.
                if( showWarning && settings.getCANHardwareType() != 0)
                {
                    Frame mainWindow = WindowManager.getDefault().getMainWindow();
                    WarningDialogCAN wd = new WarningDialogCAN(mainWindow, true);
                    Point p = new Point(mainWindow.getX() + mainWindow.getWidth()/2 - wd.getWidth()/2,
                            mainWindow.getY() + mainWindow.getHeight()/2 - wd.getHeight()/2);
                    wd.setLocation(p);
                    wd.setVisible(true);
                    if(CANWarningResult == 1)
                        return null;
                    else if(CANWarningResult == 2)
                    {
                        //skip
                    }
                }
                
                // A still-registered panel client is ended before the new one starts; the new
                // process replaces it in the map on success.
                Process oldPclientProcess = runningProcesses.get(PCLIENT_OUTPUT_TAB);
                if(oldPclientProcess != null) {
                    killSimulationProcecces(oldPclientProcess);
                }
                
                String path = getActiveProject().getProjectPath();
                String canHardware;

                // Hardware code 0, and any unknown code, selects the no-CAN mode. Codes 1 and 2
                // select the two named interfaces passed on the command line.
                switch(settings.getCANHardwareType())
                {
                    case 0:
                        canHardware = "NO_CAN";
                        break;
                    case 1:
                        canHardware = "PEAK";
                        break;
                    case 2:
                        canHardware = "KVASER";
                        break;
                    default:
                        canHardware = "NO_CAN";
                        break;
                }

                DmOpusPanelTemplate panelT = getActiveProject().getDmOpusPanelTemplate();
                panelT.getOpusPanelName();
                
                // The template path opens with a quote, which the Windows branch closes below and
                // the other branch removes.
                String templatePath = "\"" + opusPanelsPath;
                String confFile = "";
                String xmlFilePath = panelT.getFilePath();
                // Keeps the last two path segments of the template file. For "/a/b/c/d.xml", the
                // search from just before the final '/' finds the '/' before "c", giving
                // "/c/d.xml" and then "\c\d.xml". The path needs at least two '/' separators,
                // because otherwise the index is -1 and substring throws.
                int pos = xmlFilePath.lastIndexOf('/') - 1;
                pos = xmlFilePath.lastIndexOf('/', pos);
                xmlFilePath = xmlFilePath.substring(pos);
                xmlFilePath = xmlFilePath.replace('/', '\\');
                templatePath += xmlFilePath;
                
                
                Dimension d = panelT.getDmSubComponentInfo().getDisplayBoundsSize();
                // Picks the device configuration from the exact display size. Any size not listed
                // leaves confFile empty, and the client then gets an empty --configFile value.
                if (d.width == 480 && d.height == 272)
                    confFile = "a3s.conf";
                else if (d.width == 272 && d.height == 480)
                    confFile = "a3sp.conf";
                else if (d.width == 800 && d.height == 480)
                    confFile = "a6s.conf";
                else if (d.width == 480 && d.height == 800)
                    confFile = "a6sp.conf";
                else if (d.width == 1280 && d.height == 800)
                    confFile = "a8s.conf";
                else if (d.width == 800 && d.height == 1280)
                    confFile = "a8sp.conf";
                
                String osBinaryEnding = "";
                if( Utilities.isWindows())
                {
                    osBinaryEnding = ".exe";
                    //Windows requires some slightly different handling on paths than linux
                    path = "\"" + path + "\\terminal_files\"";
                    // Closes the quote opened at the start, so the Windows argument reads "<panels
                    // path>\c\d.xml" with quotes. Elsewhere the leading quote is removed and the
                    // backslashes become '/'.
                    templatePath += "\"";
                }
                else
                {
                    path = path + "/terminal_files";
                    templatePath = templatePath.substring(1).replace('\\', '/');
                }
                
                String jsDebugMode = String.valueOf(settings.getJsDebugMode());
                String stylesheet = "";
                if( DorvavikUIManager.getDefault().isDarkLAF() )
                {
                    stylesheet = "-stylesheet=" + org.dorvavik.shared_libraries.Installer.SHARED_LIBRARIES_PATH + "/stylesheet/QTDark.stylesheet";
                }
                
                String processBuilderPath = pclientPath + "/pclient" + osBinaryEnding;
                // An argument that is left empty, such as the stylesheet when the light theme is
                // active, is still passed as an empty string.
                ProcessBuilder pclientProcessBuilder = new ProcessBuilder(processBuilderPath,
                        "--project", path,
                        "--configFile", confFile,
                        "--deviceTemplate", templatePath,
                        "--CANInterface", canHardware,
                        "--noCANError",
                        "--jsDebugMode", jsDebugMode,
                        "--consoleLogFile", CONSOLE_OUTPUT_FILENAME,
                        stylesheet);
                // The working directory is the client's install folder. The bare --consoleLogFile
                // name is expected there, and the log thread below reads the same folder.
                pclientProcessBuilder.directory(new File(pclientPath));

                Map<String, String> env = pclientProcessBuilder.environment();
                if(Utilities.isUnix())
                    env.put("LD_LIBRARY_PATH", ld_library_path);

                // Replaces PATH as a whole rather than appending to it, so the child finds only
                // the shared-library folder unless the test hook below extends it.
                env.put("PATH", org.dorvavik.shared_libraries.Installer.SHARED_LIBRARIES_PATH);

                if (ApplicationTestInterface.ENABLE_QT_APP_WITH_SQUISH)
                {
                    env.put("SQUISH_PREFIX", ApplicationTestInterface.SQUISH_PATH);                    
                    // Appends the test tool's bin folder with ';', the Windows PATH separator.
                    env.put("PATH", env.get("PATH")+";"+env.get("SQUISH_PREFIX")+"\\bin");

                    System.out.println("SQUISH_PREFIX := "+env.get("SQUISH_PREFIX"));
                    System.out.println("PATH := "+env.get("PATH"));
                }                
                
                System.out.println("PClient process created");
                
                env.put("QT_PLUGIN_PATH", org.dorvavik.shared_libraries.Installer.SHARED_LIBRARIES_PATH);
                
                CommonUtils.displayOutputMessage("SQUISH ACTIVATED:\n "+ApplicationTestInterface.ENABLE_QT_APP_WITH_SQUISH);
                CommonUtils.displayOutputMessage("PCLIENT PROCESSBUILDER:\n" + pclientProcessBuilder.command().toString());
                try
                {
                   Process pclient = pclientProcessBuilder.start();
                   if(null != pclient)
                   {
                       System.out.println("PClient process created");
                       // Recorded before the log thread starts, so the next start or kill can find
                       // this process.
                       runningProcesses.put(PCLIENT_OUTPUT_TAB, pclient);
                       consoleThread = new PClientConsoleOutputThread( pclientPath + "/" + CONSOLE_OUTPUT_FILENAME, pclient );
                       consoleThread.start();
                   }
                   return pclient;
                }
                catch (IOException e)
                {
                    System.out.println("Caught I/O exception " + e.getMessage());
                }
            }
        }
        return null;
    }
    
    /**
     * Returns the started variable simulator, or null when there is no project or the start fails.
     * The previous simulator is ended with destroy() on the process itself, unlike the name-based
     * kill used for the panel client.
     */
    public Process startVariableSimulation(boolean showWarning)
    {
        if(getActiveProject() != null)
        {
            pclientPath = Installer.getPClientPath();
            DmSimulationSettings settings = getActiveProject().getSimulationSettings();
            
            Process oldProcess = runningProcesses.get( "VariableSimulation" );
            if(oldProcess != null)
            {
                oldProcess.destroy();
            }
            
            String osBinaryEnding = "";
            if( Utilities.isWindows())
            {
                osBinaryEnding = ".exe";
            }
            String use_can = "";
            // The CAN flag is passed only when hardware is configured and the client is local. A
            // remote client is reached by address instead.
            if(settings.getCANHardwareType() != 0 && settings.isLocalPClient() == true)
            {
                use_can = "use_can";
            }
            String ipAndPort = "";
            if(settings.isLocalPClient() == false)
            {
                ipAndPort = "-a=";
                ipAndPort += settings.getIpPart1() + ".";
                ipAndPort += settings.getIpPart2() + ".";
                ipAndPort += settings.getIpPart3() + ".";
                ipAndPort += settings.getIpPart4() + ":";
                ipAndPort += settings.getPort();
            }
            String stylesheet = "";
            if( DorvavikUIManager.getDefault().isDarkLAF() )
            {
                stylesheet = "-stylesheet=" + org.dorvavik.shared_libraries.Installer.SHARED_LIBRARIES_PATH + "/stylesheet/QTDark.stylesheet";
            }
            String processBuilderPath = pclientPath + "/variable_simulation" + osBinaryEnding;
            ProcessBuilder varSimProcessBuilder = new ProcessBuilder(processBuilderPath, use_can, ipAndPort, stylesheet);
            varSimProcessBuilder.directory(new File(pclientPath));

            Map<String, String> env = varSimProcessBuilder.environment();
            if(Utilities.isUnix())
                env.put("LD_LIBRARY_PATH", ld_library_path);
            
            env.put("PATH", org.dorvavik.shared_libraries.Installer.SHARED_LIBRARIES_PATH);
            
            if (ApplicationTestInterface.ENABLE_QT_APP_WITH_SQUISH)
            {
                env.put("SQUISH_PREFIX", ApplicationTestInterface.SQUISH_PATH);
                env.put("PATH", env.get("PATH")+";"+env.get("SQUISH_PREFIX")+"\\bin");
                System.out.println("SQUISH_PREFIX := "+env.get("SQUISH_PREFIX"));
                System.out.println("PATH := "+env.get("PATH"));
            }
            
            
            env.put("QT_PLUGIN_PATH", org.dorvavik.shared_libraries.Installer.SHARED_LIBRARIES_PATH);

            try
            {
                Process varSim = varSimProcessBuilder.start();
                if(null != varSim)
                {
                    System.out.println("varSim process created");
                    runningProcesses.put( "VariableSimulation", varSim);
                }
                return varSim;
            }
            catch (IOException e)
            {
                System.out.println("Caught I/O exception " + e.getMessage());
            }
        }
        return null;
    }
    
    public int startVariableSimulation()
    {
        //TODO
        return -1;
    }
    
    public int startECUSimulation()
    {
        //TODO
        return -1;
    }
    
    public int startHardwareVisualization()
    {
        //TODO
        return -1;
    }
    
    /**
     * Stores the CAN warning choice that the start methods read through CANWarningResult.
     */
    public void setCANWarningDialogResult(int result)
    {
        CANWarningResult = result;
    }
    
    public void setToolbarPanel(SimulationToolbarPanel pan)
    {
        toolbarPanel = pan;
    }
    
    /**
     * Sets and enables the toolbar's panel client checkmark from the project's local-client
     * setting. It does nothing until a panel is registered and a project is active.
     */
    public void updateToolbarPanel()
    {
        DmProjekt activeProject = getActiveProject();
        if((null != toolbarPanel) && (null != activeProject))
        {
            DmSimulationSettings dmSimulationSettings = activeProject.getSimulationSettings();
            if(dmSimulationSettings != null)
            {
                toolbarPanel.setPClientCheckmark(dmSimulationSettings.isLocalPClient());
                toolbarPanel.enablePClientCheckmark(dmSimulationSettings.isLocalPClient());
            }
        }
    }

    @Override
    public void setEnabled(boolean value)
    {
        // After the base action state changes, the toolbar elements follow whether a project is
        // active.
        super.setEnabled(value);
        if(getActiveProject() != null)
        {
            SimulationToolbarPanel.getInstance().enableElements();
            updateToolbarPanel();
        }
        else
        {
            SimulationToolbarPanel.getInstance().disableElements();
        }
    }

    @Override
    protected void activeProjectChanged(DmProjekt newProject)
    {
        super.activeProjectChanged(newProject);
        if(newProject != null)
        {
            // Syncs the toolbar checkmarks with the newly active project's settings; a null
            // project leaves them as they are.
            SimulationToolbarPanel.getInstance().updateCheckmarks(newProject.getSimulationSettings());
        }
    }

    /**
     * Ends panel client processes by executable name through the OS kill command. The given
     * process is used only to check isAlive, so every process with that name is targeted. It makes
     * up to PCLIENT_MAX_TASKKILL_ATTEMPTS plain attempts, waiting for each kill command to finish,
     * then one last attempt with cmd4 added.
     */
    private void killSimulationProcecces(Process process)
    {   
        String cmd1 ;
        String cmd2;
        String cmd3;
        String cmd4 = "";
        
        if(Utilities.isWindows())
        {
            cmd1 = "taskkill";
            cmd2 = "/IM";
            cmd3 = "pclient.exe";
            cmd4 = "-f";
        }
        else
        {
            // Without a force flag, cmd3 and cmd4 stay empty here and are passed to the command as
            // empty arguments.
            cmd1 = "killall";
            cmd2 = "pclient";
            cmd3 = "";
        }
        
        int taskKillAttempts = 0;
        
        //first iteration without the -f is equal to SIGTERM
        while(process.isAlive() && taskKillAttempts < PCLIENT_MAX_TASKKILL_ATTEMPTS)
        {   
            try {
                ProcessBuilder pclientProcessDestroyer = new ProcessBuilder(cmd1, cmd2, cmd3);
                Process cmd = pclientProcessDestroyer.start();
                cmd.waitFor();
                cmd.destroy();
            }
            catch (InterruptedException | IOException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
            ++taskKillAttempts;
        }
        //second iteration with the -f is equal to SIGKILL
        if(process.isAlive())
        {
            try {
                ProcessBuilder pclientProcessDestroyer = new ProcessBuilder(cmd1, cmd2, cmd3, cmd4);
                Process cmd = pclientProcessDestroyer.start();
                cmd.waitFor();
                cmd.destroy();
            }
            catch (InterruptedException | IOException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
        }
    }
    
    /**
     * Follows the client's console log file like a tail and prints each new line to the PClient
     * output tab. getIO with false reuses an existing tab of that name.
     */
    private class PClientConsoleOutputThread extends Thread
    {
        private static final int PCLIENT_CONSOLE_OUTPUT_INIT_DELAY    = 1000;
        private static final int PCLIENT_CONSOLE_OUTPUT_CHECK_INTERVALL = 100;
        private FileReader    fr;
        private BufferedReader br;
        
        private final File consoleOutputFile;
        private Boolean    running;
        private final OutputWriter output;
        private final Process process;
        
        private PClientConsoleOutputThread(String p_filePath, Process p_process)
        {
            consoleOutputFile = new File( p_filePath );
            process = p_process;
            output = IOProvider.getDefault().getIO(PCLIENT_OUTPUT_TAB, false).getOut();
        }
        private void stopRunning()
        {
            running = false;
        }
        @Override
        public void run()
        {
            running = true;

            try
            {
                // The first delay gives the client time to create and begin writing the log file
                // before it is opened.
                Thread.sleep(PCLIENT_CONSOLE_OUTPUT_INIT_DELAY);
            }
            catch (InterruptedException ex)
            {
                SystemUtils.printStackTrace(ex, true);
            }

            try
            {
                // Creating an empty file lets the reader open even if the client has not written
                // yet. If opening fails, running is cleared and the loop below is skipped.
                if(!consoleOutputFile.exists())
                    consoleOutputFile.createNewFile();

                fr = new FileReader( consoleOutputFile );
                br = new BufferedReader( fr );
            }
            catch (IOException ex)
            {
                SystemUtils.printStackTrace(ex, true);
                running = false;
            }

            // Stops when stopRunning is called or the process exits. Lines written after the
            // process exits but not yet read are not copied.
            while( running && process.isAlive() )
            {
                try
                {
                    String line = br.readLine();
                    if( line != null )
                    {
                        //newline characters seem to be removed, must be added 
                        //again in order to guarantee proper log strings in PClient log docks
                        output.println( line );
                    }
                    else
                    {
                        try
                        {
                            // At end of file it polls every 100 ms for new lines instead of
                            // ending. An interrupt during this wait stops the thread.
                            Thread.sleep(PCLIENT_CONSOLE_OUTPUT_CHECK_INTERVALL);
                        }
                        catch ( InterruptedException ex )
                        {
                            SystemUtils.printStackTrace( ex, true );
                            running = false;
                        }
                    }
                }
                catch (IOException ex)
                {
                     SystemUtils.printStackTrace(ex, true);
                }
            }
            // Written whenever the loop ends, which marks the end of this run's output in the tab.
            output.println("PClient: Output Done");
        }
    }
}
