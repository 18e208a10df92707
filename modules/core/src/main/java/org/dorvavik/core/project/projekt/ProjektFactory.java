/*
 * Recognises a directory as a project when its terminal_files subfolder contains a project.xml,
 * and offers static helpers to create, open, close and rename projects. A static initializer loads
 * the shared universal event/action list and project properties template once, when the class is
 * first initialized. Both creation methods switch undo recording off while the project is built
 * and switch it back on in a finally block. Each then optionally sets up a version control
 * repository with IGNORE_PATTERN and records the project name as last created, with its homepage
 * marked not opened. A lazily loaded dummy project is read from the roaming folder, or rebuilt
 * there when it is absent.
 */
package org.dorvavik.core.project.projekt;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ui.OpenProjects;
import org.netbeans.spi.project.ProjectFactory;
import org.netbeans.spi.project.ProjectState;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.variables.InvalidVariableException;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmUniversalEventActionList;
import org.dorvavik.core.gui.flexView.FlexViewConfiguration;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelInfo;
import org.dorvavik.core.project.exceptions.NoProjektFoundException;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.core.project.utilities.ProjectUtils;
import org.dorvavik.core.versioning.VersionControlSystemFactory;
import org.dorvavik.datastorage.handler.api.IDataStorageHandler;
import org.dorvavik.datastorage.manager.DataStorageManager;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.ProjectRoot;
import org.dorvavik.datastorage.objects.template.ProjectSettingsRoot;
import org.dorvavik.datastorage.objects.template.TemplateRoot;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.project.DSOwner;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileFolderUtils;
import org.dorvavik.utilities.exceptions.InvalidChecksumException;
import org.dorvavik.utilities.exceptions.InvalidFileException;
import org.dorvavik.utilities.install.ArchiveInstall;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Factory for creating new DmProjekt projects.
 */
public class ProjektFactory implements ProjectFactory {

    /**
     * This is set by the static initializer and stays null if the DorvavikUniversalEventActionList
     * constructor throws InvalidFileException.
     */
    public static DmUniversalEventActionList universalEventActionList;
    /**
     * This stays null when the properties resource fails its checksum, and also when the
     * event/action list constructor throws first.
     */
    public static DmPropertyTemplate projectPropertiesTemplate;
    /**
     * This is handed to the version control handler when a repository is set up. It excludes pool
     * files, the temp folder, the two zip archives that openProject regenerates, and the first
     * three log files.
     */
    public static final String[] IGNORE_PATTERN = {"*.pool", ".temp/", "/terminal_files.zip", "/imported_fonts.zip", "/log.0", "/log.1", "/log.2"};
    private static final Logger LOGGER = Logger.getLogger("org.dorvavik.core.project");
    /**
     * This is filled on demand by getDummyProject and stays null while loading or creating the
     * dummy project fails.
     */
    private static DmProjekt DUMMY_PRJ;
    private static final String DUMMY_PRJ_NAME = "Dummy_Project";
    /**
     * This starts true and is set to false by each successful createNewProjekt or
     * createNewSampleProject.
     */
    private static boolean LAST_CREATED_PROJECT_HOMEPAGE_OPENED = true;
    private static String LAST_CREATED_PROJECT_NAME = "";

    static {
        // The InvalidFileException catch wraps both steps. If the event/action list constructor
        // throws, the properties template is not loaded at all.
        try {
            universalEventActionList = new DorvavikUniversalEventActionList();

            String filePath = "org/dorvavik/core/project/projekt/projektProperties/" + "ProjektProperties.xml";

            IDataStorageHandler xmlStorageHandler = DataStorageManager.getDefault().getXMLDataStorageHandler();
            try {
                // A checksum failure here is caught by the inner handler only, so
                // universalEventActionList keeps its already loaded value.
                TemplateRoot dsTemplate = (TemplateRoot) xmlStorageHandler.load(CommonUtils.getResourceAsStream(filePath), DataStorageManager.DataStorageFormat.OBJECT_TEMPLATE);
                projectPropertiesTemplate = new DmPropertyTemplate(dsTemplate.getObject());
                projectPropertiesTemplate.load();
            } catch (InvalidChecksumException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
        } catch (InvalidFileException ex) {
            LOGGER.logp(Level.SEVERE, ProjectFactory.class.getName(), "ProjektFactory", "", ex);
            SystemUtils.printStackTrace(ex, true);
        }
    }

    /**
     * Creates a new DmProjekt
     *
     * @param projektDirectory
     * @param projektName
     * @param opusPanelInfo
     * @param defaultUnit
     * @param projectType
     * @param projectFile
     * @param projectVersioning
     * @throws java.io.IOException
     */
    public static void createNewProjekt(FileObject projektDirectory, String projektName, DmOpusPanelInfo opusPanelInfo, String defaultUnit, DmProjekt.ProjectType projectType,
            File projectFile, boolean projectVersioning)
            throws IOException, InvalidVariableException {
        // Undo recording is off while the project is built and closed, so those steps are not
        // recorded. It is switched back on afterwards, also when the constructor throws.
        UndoRedoManager.setGlobalActive(false);
        // The project is constructed and then passed to projectClosed, so this method leaves no
        // open project instance behind.
        DmProjekt dmProjekt;
        try {
            dmProjekt = new DmProjekt(projektDirectory, projektName, opusPanelInfo.getOpusPanelName(), defaultUnit, projectType, projectFile, projectVersioning);
            dmProjekt.projectClosed();
        } finally {
            UndoRedoManager.setGlobalActive(true);
        }

        // initialize the version controle system
        boolean versionControlSystemHandlerExist = VersionControlSystemFactory.getDefault().getVersionControlSystemHandler() != null;
        // A repository is set up only when versioning is requested and a handler is registered;
        // otherwise this step is skipped without notice. It works on the instance already passed
        // to projectClosed.
        if (projectVersioning && versionControlSystemHandlerExist) {
            VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().initProjectRepository(dmProjekt, IGNORE_PATTERN);
        }

        // These two calls run only when no exception was thrown above, so a failed creation leaves
        // the previous last-created name in place.
        setLastCreatedProjectName(projektName);
        setLastCreatedProjectHomepageOpened(false);
    }

    /**
     * Creates a new sample Project from a existing Project Template.
     *
     * @param projektDirectory the projectDirectory
     * @param projectFile
     * @param config the selected Sample Project
     * @param projectType
     * @param projectVersioning
     * @return the newly created Sample Project
     */
    public static DmProjekt createNewSampleProject(FileObject projektDirectory, File projectFile, FlexViewConfiguration config,
            DmProjekt.ProjectType projectType, boolean projectVersioning)
            throws IOException, InvalidVariableException, InvalidChecksumException {
        UndoRedoManager.setGlobalActive(false);
        DmProjekt dmProjekt;
        try {
            // The boolean argument is true only for the Horizon project type.
            dmProjekt = new DmProjekt(projektDirectory, config, projectType == DmProjekt.ProjectType.Horizon, projectVersioning);
            // Type and file as the creating constructor of createNewProjekt stores them.
            dmProjekt.getDmProjectProperties().getDmGeneralProperties().setPropertyValue("Project Type", projectType.toString());
            // The file property is written only for a non-null projectFile; otherwise it keeps
            // whatever the constructor set.
            if (projectFile != null) {
                dmProjekt.getDmProjectProperties().getDmGeneralProperties().setPropertyValue("Project File", projectFile.getAbsolutePath());
            }
            // initialize the version controle system

            boolean versionControlSystemHandlerExist = VersionControlSystemFactory.getDefault().getVersionControlSystemHandler() != null;
            // Unlike createNewProjekt, the repository is set up while undo recording is still off,
            // and the project is not closed but returned to the caller.
            if (projectVersioning && versionControlSystemHandlerExist) {
                VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().initProjectRepository(dmProjekt, IGNORE_PATTERN);
            }
        } finally {
            UndoRedoManager.setGlobalActive(true);
        }
        // The recorded name comes from the sample configuration, not from the target directory.
        setLastCreatedProjectName(config.getName());
        setLastCreatedProjectHomepageOpened(false);
        return dmProjekt;
    }

    public static Project[] getOpenProjects() {
        return OpenProjects.getDefault().getOpenProjects();
    }

    public static String getLastCreatedProjectName() {
        return LAST_CREATED_PROJECT_NAME;
    }

    public static void setLastCreatedProjectName(String name) {
        LAST_CREATED_PROJECT_NAME = name;
    }

    public static boolean isLastCreatedProjectHomepageOpened() {
        return LAST_CREATED_PROJECT_HOMEPAGE_OPENED;
    }

    public static void setLastCreatedProjectHomepageOpened(boolean opened) {
        LAST_CREATED_PROJECT_HOMEPAGE_OPENED = opened;
    }

    /**
     * Open a specific Project.
     *
     * @param project - The Project to be opened.
     * @param openSubprojects - open all subprojects connected to this Project
     * @param showProgress - show a status bar showing the progress of opening
     * the Project.
     * @param openRevisionDialog- open dialog for choosing project revisions
     */
    public static void openProject(Project project, boolean openSubprojects, boolean showProgress, boolean openRevisionDialog) {
        if (project != null) {
            // The config file is read first so that the getProjectConfigValue lookup below has
            // data to return.
            ProjectUtils.readProjectConfigFile(project);
            boolean continueOpenProject = true;

            // parseBoolean gives false for null and for any value other than "true" in any letter
            // case, so a missing key means versioning is off.
            boolean projectVersioningEnabled = Boolean.parseBoolean(ProjectUtils.getProjectConfigValue(project, "enable_versioning"));
            boolean versionControlSystemHandlerExist = VersionControlSystemFactory.getDefault().getVersionControlSystemHandler() != null;
            // Because of the short circuit, isProjectRepositoryInitialized is called only when a
            // handler exists.
            boolean isRepositoryInitialized = versionControlSystemHandlerExist
                    && VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().isProjectRepositoryInitialized(project);
            if (versionControlSystemHandlerExist && isRepositoryInitialized) {
                // The index lock is deleted whenever an initialized repository is found, even when
                // versioning is disabled in the config.
                VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().deleteIndexLock(project);
                if (projectVersioningEnabled && openRevisionDialog) {
                    // A false result from the revision checkout cancels the whole opening, so the
                    // project is not opened in the GUI and no archives are created.
                    continueOpenProject = VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().checkoutProjectRevision(project);
                }
            }

            if (continueOpenProject) {
                // make sure the Project is opened in the GUI
                OpenProjects.getDefault().open(new Project[]{project}, openSubprojects, showProgress);

                //  check if the "terminal_files.zip" folder exists
                //  if not create
                if (project instanceof DmProjekt) {
                    DmProjekt dmProjekt = (DmProjekt) project;

                    // Each archive path is the text of the project directory plus the file name.
                    // Only archives that are missing are rebuilt from the project path, and
                    // existing ones are left untouched.
                    File terminalFilesZip = new File(project.getProjectDirectory().toString() + File.separator + "terminal_files.zip");
                    File importedFontsZip = new File(project.getProjectDirectory().toString() + File.separator + "imported_fonts.zip");

                    if (!terminalFilesZip.exists()) {
                        dmProjekt.zipTerminalFilesDir(dmProjekt.getProjectPath());
                    }
                    if (!importedFontsZip.exists()) {
                        dmProjekt.zipImportedFontsDirectory(dmProjekt.getProjectPath());
                    }
                }
            }
        }
    }

    /**
     * Close a specific Project.
     *
     * @param project The Project to be closed.
     */
    public static void closeProject(Project project) {
        // This does not call projectClosed on the project; only the OpenProjects close runs.
        closeProject(project, false);
    }

    /**
     * Close a specific Project.
     *
     * @param project The Project to be closed.
     * @param forceFree releases some listener
     */
    public static void closeProject(Project project, boolean forceFree) {

        // projectClosed runs before the GUI close and only for DmProjekt instances; forceFree has
        // no effect on other project types.
        if (forceFree && (project instanceof DmProjekt)) {
            DmProjekt dmProjekt = (DmProjekt) project;
            dmProjekt.projectClosed();
        }
        OpenProjects.getDefault().close(new Project[]{project});

    }

    /**
     * Close a list of specific Projects.
     *
     * @param projects The Projects to be closed.
     */
    public static void closeProject(Project projects[]) {
        // Unlike the forceFree variant, this never calls projectClosed on the projects.
        OpenProjects.getDefault().close(projects);
    }

    /**
     * Rename a Project
     *
     * @param projectToBeOpened the FileObject containing the project data.
     * @param projectName The new Project name
     */
    public static void renameProjectOnFileSystem(FileObject projectToBeOpened, String projectName, boolean isUniversal) {
        // Undo recording is switched off here for the rest of this call.
        UndoRedoManager.setGlobalActive(false);

        // Both project_settings.xml and terminal_files/project.xml must exist below the given
        // directory.
        FileObject settingsXML = projectToBeOpened.getFileObject("project_settings.xml");
        FileObject terminalFolder = projectToBeOpened.getFileObject("terminal_files");
        FileObject terminalXML = terminalFolder.getFileObject("project.xml");

        String xmlPath = settingsXML.getPath();
        String termPath = terminalXML.getPath();

        // The storage handler is chosen from the file path, and a second handler is fetched later
        // for the settings file.
        IDataStorageHandler xmlHandler = DataStorageManager.getDefault().getHandler(termPath);
        try {
            DSBase dsBase = xmlHandler.load(termPath, DataStorageManager.DataStorageFormat.PROJECT);

            ProjectRoot dsProjectRoot = (ProjectRoot) dsBase;
            dsProjectRoot.getProject().setName(projectName);

            // The PClient Socket Name needs to be adjusted too
            for (DSOwner dsOwner : dsProjectRoot.getProject().getCommunication().getProcessConfiguration().getOwners()) {
                // The owner name matches case-insensitively. Spaces become underscores and the
                // result is lower-cased, so "My Project" gives the socket
                // "/tmp/pclient_my_project"; other characters are kept.
                if (dsOwner.getName().equalsIgnoreCase("PClient")) {
                    DSPropertyBase socketProperty = dsOwner.getProperties().getProperty("Socket Name");
                    String name = projectName.replace(" ", "_");
                    name = name.toLowerCase();
                    socketProperty.setValue("/tmp/pclient_" + name);
                }
            }

            // For a universal project the selected panel is also set to "OPUS Universal" in the
            // same save.
            if (isUniversal) {
                dsProjectRoot.getProject().setSelectedPanel("OPUS Universal");
            }

            // project.xml is saved before the settings file is loaded. A checksum failure on the
            // settings file therefore leaves project.xml renamed while the settings keep the old
            // name.
            xmlHandler.save(termPath, dsProjectRoot, DataStorageManager.DataStorageFormat.PROJECT);

            xmlHandler = DataStorageManager.getDefault().getHandler(xmlPath);

            dsBase = xmlHandler.load(xmlPath, DataStorageManager.DataStorageFormat.PROJECT_SETTINGS);

            ProjectSettingsRoot dsProjectSettings = (ProjectSettingsRoot) dsBase;
            dsProjectSettings.getProjectSettings().setName(projectName);
            xmlHandler.save(xmlPath, dsProjectSettings, DataStorageManager.DataStorageFormat.PROJECT_SETTINGS);

        } catch (InvalidChecksumException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }

    /**
     * Renames a Project. Currently performs no renaming.
     *
     * @param project The Project to be renamed.
     * @param projectName the new Project name
     * @return always true
     */
    public static boolean renameProject(DmProjekt project, String projectName) {
        return true;
    }

    /**
     * returns the Dummy project.
     *
     * @return DmProjekt
     */
    public static DmProjekt getDummyProject() {
        // If loading fails, the field stays null and every later call tries again.
        if (DUMMY_PRJ == null) {
            loadDummyProject();
        }
        return DUMMY_PRJ;
    }

    /**
     * this method makes the clean up of the UndoRedo Manager and Explorer
     * Manager
     */
    public static void globalCleanUp() {
        // This drops all undo/redo managers and clears the explorer manager held for the project
        // tree.
        UndoRedoManager.removeAllUndoRedoManagers();
        UIUtils.setProjectTreeExplorerManager(null);
    }

    private static void loadDummyProject() {
        if (DUMMY_PRJ == null) {
            // The path has the form <roaming folder>/projects/Dummy_Project.
            String dummyProjectPath = ArchiveInstall.getRoamingFolder() + File.separator + "projects" + File.separator + DUMMY_PRJ_NAME;
            // FileUtil.toFileObject returns null for a path that does not exist. The exception
            // thrown below then routes that case into createDummyProject.
            FileObject dummyProjectFO = FileUtil.toFileObject(new File(dummyProjectPath));
            try {
                if (dummyProjectFO != null) {
                    DmProjekt dummyPrj = new DmProjekt(dummyProjectFO, null);
                    dummyPrj.initDSProject();
                    dummyPrj.loadProject(false);
                    DUMMY_PRJ = dummyPrj;
                } else {
                    throw new NoProjektFoundException(dummyProjectPath);
                }
            } catch (NoProjektFoundException ex) {
                System.err.println(ex.getMessage());
                // The creation result is not checked. If creation fails, DUMMY_PRJ stays null and
                // getDummyProject returns null.
                createDummyProject(dummyProjectPath);
            } catch (IOException | InvalidChecksumException ex) {
                // An I/O or checksum failure while loading an existing dummy project is only
                // printed and does not trigger re-creation.
                SystemUtils.printStackTrace(ex, true);
            }
        }
    }

    private static boolean createDummyProject(String dummyProjectPath) {
        boolean dummyProjectCreated = false;
        try {
            // check if the folder exist
            File prjFolder = new File(dummyProjectPath);

            // Any existing folder is removed first, so creation always starts from an empty
            // directory.
            if (prjFolder.exists()) {
                FileFolderUtils.deleteDirectory(prjFolder);
            }
            prjFolder.mkdirs();

            // The FileObject is looked up after mkdirs so that the folder exists and toFileObject
            // can resolve it.
            FileObject dummyProjectFO = FileUtil.toFileObject(new File(dummyProjectPath));
            String panelName = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getStandardPanel();
            // The creating constructor writes the project files. That instance is then replaced by
            // one built with the loading constructor, so the dummy project is read back the same
            // way loadDummyProject reads it.
            DmProjekt dummyPrj = new DmProjekt(dummyProjectFO, DUMMY_PRJ_NAME, panelName, dummyProjectPath, DmProjekt.ProjectType.Default, null, false);
            dummyPrj = new DmProjekt(dummyProjectFO, null);
            dummyPrj.initDSProject();
            dummyPrj.loadProject(false);
            DUMMY_PRJ = dummyPrj;
            dummyProjectCreated = true;
        } catch (IOException | InvalidChecksumException ex) {
            SystemUtils.printStackTrace(ex, true);
            dummyProjectCreated = false;
        }
        return dummyProjectCreated;
    }

    @Override
    public boolean isProject(FileObject directory) {
        boolean isProject = false;

        // A null directory or a null path makes the answer false.
        if (directory != null && directory.getPath() != null) {

            // check the terminal_files dir for the project.xml
            File f = new File(directory.getPath() + File.separator + "terminal_files");
            if (f.exists() && f.isDirectory()) {
                // The match is case-insensitive, so "Project.XML" also marks the directory as a
                // project; any other file in terminal_files is ignored.
                for (File file : f.listFiles()) {
                    if (file.getName().toLowerCase().equals("project.xml")) {
                        isProject = true;
                        break;
                    }
                }
            }
        }
        return isProject;
    }

    @Override
    public Project loadProject(FileObject directory, ProjectState projectState) throws IOException {

        // This returns null for a directory that is not a project, and the loading constructor
        // runs only after isProject accepted it.
        if (isProject(directory)) {
            DmProjekt dmProjekt = new DmProjekt(directory, projectState);
            return dmProjekt;
        }
        return null;
    }

    @Override
    public void saveProject(Project project) throws IOException, ClassCastException {
        // Not implemented
    }

}
