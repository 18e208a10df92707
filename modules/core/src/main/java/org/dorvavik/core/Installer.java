package org.dorvavik.core;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.ToolTipManager;

import org.netbeans.api.project.Project;
import org.openide.LifecycleManager;
import org.openide.windows.WindowManager;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.core.gui.animations.handler.impl.AnimationHandlerImpl;
import org.dorvavik.core.gui.dialog.EULAConfirmDlg;
import org.dorvavik.core.gui.handler.api.IGUIHandler;
import org.dorvavik.core.gui.handler.impl.GUIHandlerImpl;
import org.dorvavik.core.gui.variableView.VariableViewTopComponent;
import org.dorvavik.core.license.handler.impl.LicenseHandlerImpl;
import org.dorvavik.core.panel.handler.impl.PanelHandlerImpl;
import org.dorvavik.core.project.ChangeLookAndFeelAction;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.ProjektFactory;
import org.dorvavik.core.project.projekt.SaveProjectsDlg;
import org.dorvavik.core.test.application.ApplicationTestInterface;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.install.ArchiveInstall;
import org.dorvavik.utilities.jre.JREInfoPanel;
import org.dorvavik.utilities.jre.JREUtils;
import org.dorvavik.utilities.netbeans.NetbeansUtils;
import org.dorvavik.utilities.splashscreen.SplashScreen;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.DorvavikUIManager;
import org.dorvavik.utilities.ui.UIUtils;
import org.dorvavik.utilities.ui.listener.IRCPMainWindowListener;

/**
 * Manages this module's life cycle.
 */
public class Installer extends ArchiveInstall
{
    /**
     * Code name base handed to install() in restored().
     */
    private static final String MODULE_CODENAME_BASE = "org.dorvavik.core";

    // path
    public final static String ROAMING_CONFIG_PATH                      = getRoamingConfigFolder();
    /**
     * Name of the jar that extractResources unpacks into ROAMING_CONFIG_PATH, looked up under
     * ROAMING_CONFIG_RESOURCE_PATH relative to this class.
     */
    private static final String ROAMING_CONFIG_FILENAME                 = "roaming_config.jar";
    private static final String ROAMING_CONFIG_RESOURCE_PATH            = "/org/dorvavik/core";

    // splashscreen strings
    private static final String SPLASHSCREEN_MESSAGE                    = "Extracting - CORE - File: " + ROAMING_CONFIG_FILENAME;

    // tooltip
    private static final int    DEFAULT_TOOL_TIP_DISMISS_DELAY          = 1000000;

    public Installer()
    {
        super();
    }

    /**
     * Called when module is being launched.
     */
    @Override
    public void validate() throws IllegalStateException
    {
        // The JRE check runs first, so an incompatible runtime ends the VM before the cache dir
        // check and look-and-feel setup.
        checkJRE();
        NetbeansUtils.checkCachedir();
        // The look and feel is set here, before restored() initializes the main window.
        initialieLAF();
    }

    /**
     * Called when the module is being restored.
     */
    @Override
    public void restored()
    {
        install(MODULE_CODENAME_BASE);

        // register module info
        ToolConfiguration.getInstance().registerModuleInfo( ToolConfiguration.DorvavikModuleName.MODULE_DORVAVIK,
                                                            getModuleInfo());

        LicenseHandlerImpl.getDefault().loadLicense();
        // Both this and the quicksearch property are set before UIUtils.initRCPMainWindow() runs.
        removeBuildNumberFromWindowTitle();

        /*register rcp main window listener*/
        registerRCPMainWindowListener();


        /* configure tooltip manager*/
        configureToolTipManager();

        disablePropertyQuicksearch();

        /*initialize rcp main window*/
        UIUtils.initRCPMainWindow();

        final IGUIHandler guiHdl = GUIHandlerImpl.getDefault();
        guiHdl.initTopComponentListener();

        // Loads the animation effects and shows the Animations window whenever a page opens.
        AnimationHandlerImpl.getDefault().init();

        // The return value is unused; the call only makes the default handler get created at this
        // point.
        PanelHandlerImpl.getDefault();
    }

    /**
     * Called when the module is being hidden, disabled, or closed; save user's
     * work.
     *
     * @return true if the application can exit (user has not cancelled), and
     *         false to prevent closing.
     */
    @Override
    public boolean closing()
    {
        /*save variable view settings*/
        VariableViewTopComponent variableViewTC = VariableViewTopComponent.getDefault();
        // Saved before the save dialog, so these settings are written even when the user cancels
        // and closing() returns false.
        variableViewTC.saveVariableViewSettings();

        return checkOpenProjects();
    }

    /**
     * Called when the module is being uninstalled or disabled.
     */
    @Override
    public void close()
    {
    }

    // ########## Abstract methods from ArchiveInstall ##########

    @Override
    protected boolean checkFolders()
    {
        // Extraction counts as done only when both the Editors folder and the .nbattrs file exist;
        // if either is missing this returns false.
        File editorsFolder = new File(ROAMING_CONFIG_PATH + File.separator + "Editors");
        File nbAttrsFile = new File(ROAMING_CONFIG_PATH + File.separator + ".nbattrs");

        return editorsFolder.exists() && nbAttrsFile.exists();
    }

    @Override
    protected boolean executeTasks(boolean showSplashScreenInfo)
    {
        // Stays false unless extractResources reports success.
        boolean success = false;

        // check & create roaming config path
        File roamingConfigFolder = new File(ROAMING_CONFIG_PATH);
        if (!roamingConfigFolder.exists())
        {
            // mkdir creates only the last directory level, so the parent of ROAMING_CONFIG_PATH
            // has to exist already.
            roamingConfigFolder.mkdir();
        }

        // update splashscreen message
        if (showSplashScreenInfo)
        {
            SplashScreen.getDefault().setMessage(SPLASHSCREEN_MESSAGE);
        }

        // extract roaming config
        success = extractResources( ROAMING_CONFIG_FILENAME,
                                    getClass(),
                                    ROAMING_CONFIG_RESOURCE_PATH,
                                    ROAMING_CONFIG_PATH);

        // change mod of extracted resources
        CommonUtils.changeMod(ROAMING_CONFIG_PATH, 755);

        // Only the extraction result is returned; changeMod runs whether or not extraction
        // succeeded.
        return success;
    }

    // ######## private methods ##########

    // initialize look and feel
    private void initialieLAF()
    {
        // A missing key yields "", which takes the default branch below.
        String selectedLAF = DorvavikPreferences.getString(DorvavikPreferences.NB_PREFERENCES_KEY_LOOK_AND_FEEL, "");

        if (selectedLAF == null || selectedLAF.isEmpty())
        {
            // Darcula is the default; if applying it throws, the System look and feel is used and
            // the exception is logged.
            try
            {
                // use default LAF
                ChangeLookAndFeelAction.changeLAF("Darcula");
            }
            catch (Exception ex)
            {
                // if something goes wrong use system lnf
                ChangeLookAndFeelAction.changeLAF("System");
                SystemUtils.printStackTrace(ex, true);
            }
        }
        else
        {
            // check if LAF is available otherwise use default
            if (!DorvavikUIManager.existsLAF(selectedLAF))
            {
                // A stored name that is no longer available falls back to Darcula. Unlike the
                // empty case, this branch has no catch.
                selectedLAF = "Darcula";
            }

            ChangeLookAndFeelAction.changeLAF(selectedLAF);
        }
    }

    // check of JRE requirements
    private void checkJRE()
    {
        if (!JREUtils.checkJRERequirements())
        {
            CommonUtils.displayErrorMessage("Incompatible Java version: " + JREUtils.getCurrentJREVersion());

            // A new JFrame is the dialog owner because restored() has not yet initialized the main
            // window.
            JOptionPane.showMessageDialog( new JFrame(), new JREInfoPanel(JREUtils.getCurrentJREVersion()), "JRE Error", JOptionPane.ERROR_MESSAGE);

            // Ends the whole VM with status 0 during validate, so no later startup step runs.
            System.exit(0);
        }
    }

    // check if EULA is accepted
    private void checkEULA()
    {
        // Resolved against the working directory. If the file is absent, no EULA check happens at
        // all.
        File eula = new File("../EULA.txt");
        if (eula.exists())
        {
            boolean eulaAccepted = DorvavikPreferences.getBoolean(DorvavikPreferences.NB_PREFERENCES_EULA_ACCEPTED, false);

            if (!eulaAccepted)
            {
                EULAConfirmDlg eulaConfirmDlg = new EULAConfirmDlg(UIUtils.getRCPMainWindow(), true, eula);
                UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), eulaConfirmDlg);
                eulaConfirmDlg.setVisible(true);
            }

            // exit dm if EULA hasn't been accepted
            eulaAccepted = DorvavikPreferences.getBoolean(DorvavikPreferences.NB_PREFERENCES_EULA_ACCEPTED, false);
            // The preference is read again after the dialog, so acceptance counts only if the
            // dialog stored it.
            if (!eulaAccepted)
            {
                final LifecycleManager lifecycleMngr = LifecycleManager.getDefault();
                lifecycleMngr.exit();
            }
        }
    }

    // register rcp main window listener
    private void registerRCPMainWindowListener()
    {
        // Registered in restored() before UIUtils.initRCPMainWindow() is called.
        UIUtils.addRCPMainWindowListener(new IRCPMainWindowListener()
        {
            @Override
            public void rcpMainWindowInitialized()
            {
                setWindowsTitle();
                checkEULA();
                addTestInterface();

                // The main window is enabled only after the EULA check and the test interface are
                // done; the title follows once the window system has shown the main window.
                UIUtils.setRCPMainWindowEnabled(true);
            }
        });
    }

    // add test interface
    private void addTestInterface()
    {
        // Assumes the first child of the main window is a JRootPane; any other component type
        // throws ClassCastException.
        JRootPane rootPane = (JRootPane)UIUtils.getRCPMainWindow().getComponent(0);
        rootPane.add(ApplicationTestInterface.getDefault());
    }

    // remove build number from windows title
    private void removeBuildNumberFromWindowTitle()
    {
        System.setProperty("netbeans.buildnumber", "");
    }

    // set windows title of netbeans platform, after the platform has set its own title on showing the main window
    private void setWindowsTitle()
    {
        WindowManager.getDefault().invokeWhenUIReady(() -> BrandingHandlerImpl.getDefault().getBrandingModuleHandler().setAppWindowTitle());
    }

    // check open projects on exit, return value whether to close the application
    private boolean checkOpenProjects()
    {
        // check whether project has to be saved
        boolean checkOpenProjects = false;
        // Copied into an ArrayList so the open projects can be iterated independently of the
        // returned array.
        ArrayList<Project> openProjects = new ArrayList(Arrays.asList(ProjektFactory.getOpenProjects()));
        ArrayList<Project> projectsToSave = new ArrayList();

        for (Project currentProject : openProjects)
        {
            DmProjekt currentDmProject = null;

            // check if current project is a dmprojekt
            if (currentProject instanceof DmProjekt)
            {
                currentDmProject = (DmProjekt)currentProject;
            }

            // Projects that are not DmProjekt are added as null, so the list keeps one entry per
            // open project.
            projectsToSave.add(currentDmProject);
        }

        int option = -1;
        option = SaveProjectsDlg.showSaveProjectsDialog(projectsToSave);

        // Options 0 to 3 allow the exit. Any other value, including the initial -1, keeps the
        // application open.
        switch (option)
        {
            case 0:
            case 1:
            {
                checkOpenProjects = true;
                break;
            }
            case 2:
            case 3:
            {
                checkOpenProjects = true;
                break;
            }
            default:
            {
                break;
            }
        }

        return checkOpenProjects;
    }

    // tool tip manager
    private void configureToolTipManager()
    {
        // 1,000,000 ms is about 16.7 minutes, so tooltips practically stay visible while the mouse
        // rests.
        ToolTipManager.sharedInstance().setDismissDelay(DEFAULT_TOOL_TIP_DISMISS_DELAY);
    }

    // disable property quicksearch
    private void disablePropertyQuicksearch()
    {
        System.setProperty("ps.quickSearch.disabled.global", "true");
    }
}
