/*
 * Represents one editor project as a NetBeans Project and ProjectOpenedHook. It reads
 * terminal_files/project.xml and project_settings.xml through the data storage handlers, builds
 * handlers, managers and eight object pools from them, and writes them back on save. Opening runs
 * projectOpened, which checks the panel, the password and the need for conversion before calling
 * loadProject. Closing runs projectClosed, which clears everything and calls init, so the same
 * instance can be opened again. saveProject runs saveProjectImpl on its own thread and waits for
 * it; saveProjectImpl stores settings, events, properties and pools, deletes unused audio, media
 * and theme files, then zips the folders. The modified flag, the lookup and the undo edits all
 * gather state held in the pools and managers, and two static semaphores keep saves, and
 * open/close runs, one at a time across all projects.
 */
package org.dorvavik.core.project.projekt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectInformation;
import org.netbeans.api.project.ProjectManager;
import org.netbeans.spi.project.ProjectState;
import org.netbeans.spi.project.ui.LogicalViewProvider;
import org.netbeans.spi.project.ui.ProjectOpenedHook;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.StatusDisplayer;
import org.openide.explorer.ExplorerManager;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.WindowManager;
import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.AbstractCommunicationObject;
import org.dorvavik.core.communication.ecu.AbstractECUObject;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.handler.impl.CommunicationHandlerImpl;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.process.OwnerProcess;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.communication.variables.handler.VariableHandler;
import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.core.datastore.dataManager.handler.api.IPropertyTypeHandler;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.interfaces.InputAttributeManager;
import org.dorvavik.core.datastore.dataManager.interfaces.ObjectInplaceEditor;
import org.dorvavik.core.datastore.dataManager.interfaces.ObjectMoveStrategy;
import org.dorvavik.core.datastore.dataManager.interfaces.ObjectResizeStrategy;
import org.dorvavik.core.datastore.dataManager.interfaces.ObjectSelectionStrategy;
import org.dorvavik.core.datastore.dataManager.interfaces.SaveInfo;
import org.dorvavik.core.datastore.dataManager.propertymanager.Dependency;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmInputAttributeObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.Language;
import org.dorvavik.core.datastore.dataManager.propertymanager.MacroManager;
import org.dorvavik.core.datastore.dataManager.propertymanager.MacroManagerImplmnt;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.datastore.dataManager.propertymanager.ProjectLanguageUnitListener;
import org.dorvavik.core.datastore.dataManager.propertymanager.ProjectLanguageUnitManager;
import org.dorvavik.core.datastore.dataManager.propertymanager.PropertyFactory;
import org.dorvavik.core.datastore.dataManager.propertymanager.Unit;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLAction;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEvent;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventActionMap;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventProperty;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmUniversalEventActionList;
import org.dorvavik.core.datastore.imageDatabase.handler.api.IImageListHandler;
import org.dorvavik.core.datastore.imageDatabase.handler.api.UpdatePropertyItem;
import org.dorvavik.core.datastore.imageDatabase.handler.impl.ImageListHandlerImpl;
import org.dorvavik.core.datastore.xmlInterface.handler.impl.PropertyTypeHandlerImpl;
import org.dorvavik.core.gui.findUsage.listView.SearchManager;
import org.dorvavik.core.gui.findUsage.listView.SearchSettings;
import org.dorvavik.core.gui.flexView.FlexViewConfiguration;
import org.dorvavik.core.gui.flexView.dlg.FlexViewInitDialog;
import org.dorvavik.core.javascript.handler.impl.JavaScriptHandlerImpl;
import org.dorvavik.core.javascript.handler.impl.NavigationScriptHandlerImpl;
import org.dorvavik.core.log.LogEntry;
import org.dorvavik.core.log.LogManager;
import org.dorvavik.core.object.complexObject.virtualkeyboard.DorvavikVKBHandler;
import org.dorvavik.core.object.handler.api.IThemeHandler;
import org.dorvavik.core.object.handler.impl.ThemeHandlerImpl;
import org.dorvavik.core.object.listener.IThemeHandlerListener;
import org.dorvavik.core.panel.handler.api.IPanelHandler;
import org.dorvavik.core.panel.handler.impl.PanelHandlerImpl;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.core.project.ISaveProjectListener;
import org.dorvavik.core.project.ProjektCloseListener;
import org.dorvavik.core.project.DorvavikPageTopComponent;
import org.dorvavik.core.project.editor.AudioOutputType;
import org.dorvavik.core.project.exceptions.IncompleteProjektHierarchyException;
import org.dorvavik.core.project.interfaces.LineAttributeManager;
import org.dorvavik.core.project.nodes.AbstractBaseNode;
import org.dorvavik.core.project.nodes.AbstractPageNode;
import org.dorvavik.core.project.nodes.ProjektNode;
import org.dorvavik.core.project.nodes.actions.ShowHideAction;
import org.dorvavik.core.project.pools.AlarmPool;
import org.dorvavik.core.project.pools.DmAbstractPool;
import org.dorvavik.core.project.pools.FramePool;
import org.dorvavik.core.project.pools.MiniViewPagePool;
import org.dorvavik.core.project.pools.ObjectPool;
import org.dorvavik.core.project.pools.PagePool;
import org.dorvavik.core.project.pools.SoftkeyFramePool;
import org.dorvavik.core.project.pools.SoftkeyPool;
import org.dorvavik.core.project.pools.VKBPool;
import org.dorvavik.core.project.projekt.projektProperties.Data.AlarmTypeProjectSetting;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmMediaFile;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmProjektProperties;
import org.dorvavik.core.project.projekt.projektProperties.ProjectCustomizerImpl;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.projektdata.DmAbstractPage;
import org.dorvavik.core.project.projektdata.DmAlarm;
import org.dorvavik.core.project.projektdata.DmFrame;
import org.dorvavik.core.project.projektdata.DmMiniViewPage;
import org.dorvavik.core.project.projektdata.DmMultimediaPlayer;
import org.dorvavik.core.project.projektdata.DmObject;
import org.dorvavik.core.project.projektdata.DmPage;
import org.dorvavik.core.project.projektdata.DmSoftkey;
import org.dorvavik.core.project.projektdata.DmSoftkeyFrame;
import org.dorvavik.core.project.projektdata.DmVirtualKeyboard;
import org.dorvavik.core.project.projektdata.Reference;
import org.dorvavik.core.project.types.ImageDataType;
import org.dorvavik.core.project.types.LogoImageDataType;
import org.dorvavik.core.project.types.SizeType;
import org.dorvavik.core.project.undoredo.GroupEdit;
import org.dorvavik.core.project.undoredo.LogoPropertyEdit;
import org.dorvavik.core.project.undoredo.ObjectZOrderEdit;
import org.dorvavik.core.project.undoredo.PropertyEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.core.project.utilities.ProjectUtils;
import org.dorvavik.core.test.application.ApplicationTestInterface;
import org.dorvavik.core.version.handler.api.IVersionHandler;
import org.dorvavik.core.versioning.VersionControlSystemFactory;
import org.dorvavik.datastorage.handler.api.IDataStorageHandler;
import org.dorvavik.datastorage.manager.DataStorageManager;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.DSObject;
import org.dorvavik.datastorage.objects.communication.DSCommunication;
import org.dorvavik.datastorage.objects.events.DSEvent;
import org.dorvavik.datastorage.objects.events.DSListOfEvents;
import org.dorvavik.datastorage.objects.pools.DSAlarmPool;
import org.dorvavik.datastorage.objects.pools.DSFramePool;
import org.dorvavik.datastorage.objects.pools.DSMiniViewPagePool;
import org.dorvavik.datastorage.objects.pools.DSObjectPool;
import org.dorvavik.datastorage.objects.pools.DSPagePool;
import org.dorvavik.datastorage.objects.pools.DSSoftkeyFramePool;
import org.dorvavik.datastorage.objects.pools.DSVirtualKeyboardPool;
import org.dorvavik.datastorage.objects.template.DSSimulationSettings;
import org.dorvavik.datastorage.objects.template.DSThemeSettings;
import org.dorvavik.datastorage.objects.template.ProjectRoot;
import org.dorvavik.datastorage.objects.template.ProjectSettingsRoot;
import org.dorvavik.datastorage.objects.template.ThemeRoot;
import org.dorvavik.datastorage.properties.DSProperties;
import org.dorvavik.datastorage.properties.primitiv.DSBoolProperty;
import org.dorvavik.datastorage.properties.primitiv.DSStringProperty;
import org.dorvavik.datastorage.properties.project.DSLanguageUnit;
import org.dorvavik.datastorage.properties.project.DSProjectProperties;
import org.dorvavik.utilities.AESAlgo;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileFolderUtils;
import org.dorvavik.utilities.Types;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.exceptions.BaseException;
import org.dorvavik.utilities.exceptions.InvalidChecksumException;
import org.dorvavik.utilities.image.ImageUtils;
import org.dorvavik.utilities.netbeans.NetbeansUtils;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;
import org.dorvavik.utilities.ui.progress.ProgressUtils;

/**
 * ContainerObject lets the project stand at the root of the object tree: most of its geometry,
 * child and visibility methods below do nothing or return fixed values, while its properties,
 * events and pools are real. getLookup puts this instance into its own content, so the instance is
 * found both as Project and as ProjectOpenedHook.
 */
public final class DmProjekt extends ProjectOpenedHook
        implements Project, ContainerObject {

    public static final Logger LOGGER = Logger.getLogger("org.dorvavik.core.project");
    /**
     * Folder inside the module jar from which the default audio files and the updater scripts are
     * copied with CopyUtils.copyFilesFromJar.
     */
    public static final String RESOURCE_PATH = "/org/dorvavik/core/project/resources";
    /**
     * initAudioList also puts the four default audio names into defaultAudioFiles, so the save's
     * cleanup of imported_audio never deletes them, even when nothing uses them.
     */
    public static final String RESOURCE_DEFAULT_AUDIO_EVENT = "event.wav";
    public static final String RESOURCE_DEFAULT_EMERGENCY_ALARM = "alarm_emergency.wav";
    public static final String RESOURCE_DEFAULT_MEDIUM_ALARM = "alarm_medium.wav";
    public static final String RESOURCE_DEFAULT_LOW_ALARM = "alarm_low.wav";
    /**
     * The updater scripts are copied into <project>/updater only when no file of that name exists
     * yet, so an edited script survives load and save.
     */
    public static final String RESOURCE_DEFAULT_PRE_INSTALL_SCRIPT = "preinstall_script.sh";
    public static final String RESOURCE_DEFAULT_POST_INSTALL_SCRIPT = "postinstall_script.sh";
    //Folder and file names	
    public static final String TERMINAL_FOLDER = "terminal_files";
    public static final String TERMINAL_FOLDER_ZIP = TERMINAL_FOLDER + ".zip";
    public static final String IMPORTED_FONTS = "imported_fonts";
    /**
     * zipImportedFontsDirectory copies the archive of imported_fonts into updater/user_files under
     * this name, and deletes it there when the fonts folder is empty.
     */
    public static final String IMPORTED_FONTS_ZIP = IMPORTED_FONTS + ".zip";
    public static final String LOG_0 = "log.0";
    public static final String LOG_1 = "log.1";
    public static final String LOG_2 = "log.2";
    public static final String ADDITIONAL_FILES_FOLDER = "additional_files";
    /**
     * Hidden per-project folder that checkTempFolder creates during load; getTempFilesFolder
     * returns its full path.
     */
    public static final String TEMP_FOLDER = ".temp";
    public static final String UPDATER_FOLDER = "updater";
    public static final String UPDATER_USER_FILES_FOLDER = "user_files";
    public static final String PROJEKT_FILE = "project.xml";
    public static final String SKINS_FOLDER_NAME = "skins";
    public static final String THEMES_FOLDER_NAME = "themes";
    /**
     * themes/tmp holds copies made when a theme is modified or renamed. On save, copyThemesFolders
     * uses such a copy instead of the system or user theme and deletes it afterwards.
     */
    public static final String THEMES_TEMP_FOLDER_NAME = "tmp";
    /**
     * deleteTmpThemesFolder deletes themes/tmpProjectThemes at load and at close, and
     * removeUnusedThemesFolder never treats it as a theme.
     */
    public static final String PROJECT_THEMES_TEMP_FOLDER_NAME = "tmpProjectThemes";
    public static final String SKINS_FOLDER = TERMINAL_FOLDER + File.separator + SKINS_FOLDER_NAME;
    public static final String ORIGINAL_IMAGES_FOLDER = "original_images";
    public static final String IMPORTED_AUDIO_FOLDER = "imported_audio";
    /**
     * Relative to the project folder; getScriptsFolder builds the same path from the absolute
     * project path.
     */
    public static final String SKRIPTS_FOLDER = TERMINAL_FOLDER + File.separator + "scripts";
    public static final String MULTIMEDIA_FOLDER = TERMINAL_FOLDER + File.separator + "multimedia";
    public static final String AUDIO_FOLDER = TERMINAL_FOLDER + File.separator + "audio";
    /**
     * The languages and units folders live under terminal_files;
     * createDependencyDirectoryStructure makes one subfolder per supported language or unit name.
     */
    public static final String LANGUAGES_FOLDER = "languages";
    public static final String UNITS_FOLDER = "units";
    public static final String SETTINGS_XML = "settings.xml";
    /**
     * Kept in the project root, beside terminal_files rather than inside it. Every save writes it
     * before project.xml.
     */
    public static final String PROJEKT_SETTINGS_XML = "project_settings.xml";
    /**
     * Passed to ProgressUtils.setProgress with every progress update of load and save.
     */
    private static final int PROJECT_SAVE_STEP_DELAY = 200;
    /**
     * Static, with one permit: a saveProjectImpl call of any project instance waits here, so no
     * two saves run at the same time. Its finally block releases the permit.
     */
    private static Semaphore lockSave = new Semaphore(1);
    /**
     * Static, with one permit: projectOpened and projectClosed of all projects run one after
     * another and never overlap.
     */
    private static Semaphore lockOpenClose = new Semaphore(1);
    /**
     * Source of the titles and messages of the copy error dialogs in
     * copyAudioFilesOnTerminalFiles.
     */
    private static final ResourceBundle BUNDLE = NbBundle.getBundle("org/dorvavik/core/project/Bundle");
    /**
     * Set only in projectOpened, when the stored panel name ends with "Universal". While it is
     * true, renameProject (and so convertAs) and the conversion save at the end of loadProject do
     * not save the project.
     */
    private boolean isUniversal;
    private ProjektLogicalView logicalViewProvider;
    /**
     * False while projectOpened or projectClosed runs, true once they finish; read through
     * isProjectReady.
     */
    private boolean projectReady;
    private ProjectState projectState;
    /**
     * Fair semaphore with one permit behind lock() and unlock(). init and loadProject each replace
     * it with a fresh one.
     */
    private Semaphore lock;
    /**
     * Progress handle used only by loadProject; saveProjectImpl uses a local handle of the same
     * name.
     */
    private ProgressHandle progressHandle;
    /**
     * Each saveProject call creates a new thread to run saveProjectImpl and joins it, so this
     * field refers to the most recent save thread.
     */
    private Thread myCurrentSaveThread;
    private boolean closeAfterSave;	// closes the project after the save
    /**
     * Set when the user declines loading or loading fails; projectOpened then does not queue the
     * warning search.
     */
    private boolean closedBeforeLoad;	// true if the project was closed before loading finished
    /**
     * projectLookup holds instanceContent, and proxyLookup wraps it and is what getLookup returns.
     * Whichever of getLookup and loadProject runs first creates all three.
     */
    private Lookup projectLookup;
    private MyProxyLookup proxyLookup;
    private InstanceContent instanceContent;
    /**
     * The first init creates it and it stays for the life of the object; every init calls reInit
     * on it, and loadProject sets the next free ID from project.xml.
     */
    private IDHandler idHandler;
    private String projektName;
    /**
     * init resets it to "0.1"; loadProject replaces it with the version stored in project.xml.
     */
    private String projektVersion;
    /**
     * Set to the moment init runs. A new project writes it as its "Projekt Date" property;
     * getProjektDate reads that property, not this field.
     */
    private Date projektDate;
    private FileObject projectDirectory;	// home directory of this project
    // object containers 
    private PagePool pagePool;
    /**
     * Every pool is null after init. The new-project constructor creates them empty and
     * loadProject builds them from project.xml; most methods below assume they exist.
     */
    private MiniViewPagePool miniViewPagePool;
    private AlarmPool alarmPool;
    private ObjectPool objectPool;
    private FramePool framePool;
    private SoftkeyFramePool softkeyFramePool;
    private SoftkeyPool softkeyPool;
    private VKBPool vkbPool;
    /**
     * Media file names, as name plus extension, collected from multimedia players during a save;
     * files in terminal_files/multimedia that are not in this list are deleted.
     */
    private ArrayList<String> usedMediaFiles;
    /**
     * Filled during a save from alarms, events, variables, ECUs and mapping objects. It decides
     * which files stay in terminal_files/audio and imported_audio, and which are copied to
     * terminal_files/audio.
     */
    private ArrayList<String> usedAudioFiles;	// all audio files used in the project
    /**
     * Audio files named by the project's alarm types, rebuilt on each save; they stay in
     * imported_audio even when no object uses them.
     */
    private ArrayList<String> templateAudioFiles;
    /**
     * The four default resource audio names, set by initAudioList; a save never clears this list.
     */
    private ArrayList<String> defaultAudioFiles;
    /**
     * Cleared and refilled on every save: each ID maps to how many times an object with that ID is
     * reached from the page, mini view, alarm and VKB pools.
     */
    private HashMap<Integer, Integer> referenceCountMap; // save the DDO ID and the count of Reference       
    /**
     * A task queued on the event thread by init fills it, so it can still be null right after
     * construction.
     */
    private Frame mainFrame;
    /**
     * Template of the selected panel. It decides portrait layout, audio support and whether the
     * mini view pool is loaded and saved; checkPanelSupported sets it during load.
     */
    private DmOpusPanelTemplate opusPanelTemplate;
    /**
     * Stays null after init; while it is null, the softkey frame width and height adjustments use
     * the panel's display bounds.
     */
    private SizeType datamaskDemarcationSize;
    // components
    private ProjectCustomizerImpl projectCustomizer;
    private DmProjektProperties dmProjektProperties;
    /**
     * Project-level events keyed by name, in insertion order. init puts an empty map here, so it
     * is never null after construction; loadProject fills it with the template's default events.
     */
    private LinkedHashMap<String, XMLEventProperty> dmEventProperties;
    private DmSimulationSettings simulationSettings;
    private ProjektLanguageUnitManagerImpl projektLangUnitManager;
    private DependencyHandlerImpl dependencyHandler;
    private LineAttributeManager lineAttributeManager;
    private FontManagerImpl fontManager;
    private MacroManagerImplmnt macroManager;
    private InputAttributeManagerImpl inputAttributeManager;
    private CommunicationHandlerImpl commMgr;
    private JavaScriptHandlerImpl jsHandler;
    // handler of the navigation scripts; null while the project has none
    private NavigationScriptHandlerImpl jsNavigationHandler;
    // virtual keyboards (UT VKB) and their layouts
    private DorvavikVKBHandler vkbLayoutHandler;
    /**
     * Image list of the project folder, built by initImageList and built again during load. Close
     * releases it, and init drops the reference.
     */
    private IImageListHandler imageManager;
    /**
     * Listeners told once when the project closes; fireProjectCloseListener empties the list
     * afterwards.
     */
    private ArrayList<ProjektCloseListener> projektCloseVector;
    /**
     * Told before and after each saveProject run. Direct calls of saveProjectImpl, as in the
     * new-project constructor or saveAs, do not notify them.
     */
    private ArrayList<ISaveProjectListener> saveProjectListeners;
    private ObjectSelectionStrategy objSelStrategy;
    /**
     * Aggregate modified flag. Only setModified writes it, and only while a project tree node is
     * attached.
     */
    private boolean modified;
    private BaseObject.WarningType warning;
    /**
     * Tree node of the project, attached from outside through setProjectTreeNode. init clears it,
     * and setModified does nothing while it is null.
     */
    private ProjektNode projectNode;
    // Semaphore released after each project save
    private Semaphore sem;
    //For convert as feature
    private boolean convertAs;

    /***************************************************************************
     *
     */
    public DmProjekt(FileObject projectDirectory, ProjectState projectState) throws IOException {
        // Resets state and names the project after its folder, nothing more; nothing is read from
        // disk until projectOpened runs initDSProject and loadProject.
        init();
        this.projectDirectory = projectDirectory;
        projektName = projectDirectory.getName();
        this.projectState = projectState;
        // The logical view is created here and in every other constructor; projectClosed calls
        // reInit on it rather than replacing it.
        logicalViewProvider = new ProjektLogicalView(this);
    }

    /**
     * Builds a project from a FlexViewConfiguration: project.xml is read first, the name and panel
     * come from the configuration, the folder is renamed, and the project is loaded as a sample
     * project. Exceptions from loading are only printed, so the object can come out partly loaded.
     */
    public DmProjekt(final FileObject projektDirectory, FlexViewConfiguration config,
            boolean useIsobusApplication, boolean projectVersioning) throws InvalidChecksumException {
        init();
        this.projectDirectory = projektDirectory;
        // dsProjectRoot must be read before the panel lookup below. The read also sets projektName
        // from the file, which the next line replaces with the configuration's name.
        initDSProject();
        projektName = config.getName();
        opusPanelTemplate = config.getOpusPanelManager()
                .getDmOpusPanelTemplate(dsProjectRoot.getProject().getSelectedPanel());
        ToolConfiguration.getInstance().getToolchainVersion(true);
        logicalViewProvider = new ProjektLogicalView(this);
        // The folder on disk is renamed to the configuration's name before loadProject reads it.
        ProjektFactory.renameProjectOnFileSystem(this.projectDirectory, projektName, isUniversal);
        try {
            // true marks a sample project, which lets checkPanelSupported map an unknown panel
            // name to a branded one by substring.
            loadProject(true);

            // Replaces the simulation settings read by loadProject with a fresh default instance
            // before the two properties are set.
            simulationSettings = new DmSimulationSettings(this);
            dmProjektProperties.getDmISOBUSProperties().setPropertyValue("Use ISOBUS Application", useIsobusApplication);
            dmProjektProperties.getDmVersioningProperties().setPropertyValue("Enable Project Versioning", projectVersioning);

        } catch (IOException | RuntimeException ex) {
            // IOException and RuntimeException from loading end here, so the constructor itself
            // throws only the checksum exception from initDSProject.
            SystemUtils.printStackTrace(ex, true);
        }

    }

    /**
     * Creates a new project with a home page in the given directory and saves it.
     */
    public DmProjekt(FileObject projektDirectory, String name, String opusPanelName, String defaultUnit,
            ProjectType projectType, File projectFile, boolean projectVersioning) throws IOException {
        // init resets every field, pools and managers included, so it has to run before anything
        // is assigned.
        init();
        // Fresh, empty data roots; a new project reads nothing from disk.
        dsProjectRoot = new ProjectRoot();
        dsProjectSettings = new ProjectSettingsRoot();
        logicalViewProvider = new ProjektLogicalView(this);
        projectDirectory = projektDirectory;
        projektName = name;
        inputAttributeManager = new InputAttributeManagerImpl();
        opusPanelTemplate = PanelHandlerImpl.getDefault().getDmOpusPanelTemplate(opusPanelName);
        dsProjectRoot.getProject().setSelectedPanel(opusPanelTemplate.getOpusPanelName());
        // No imported fonts are passed, because the new project has none yet.
        fontManager = new FontManagerImpl(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getSupportedFontFamilyNames(), this, null);
        macroManager = new MacroManagerImplmnt(this);
        // The script handler is created only at the end, once the directory structure, pools and
        // home page exist, just before the first save.
        jsHandler = null;
        commMgr = new CommunicationHandlerImpl(this);
        // A new communication handler is set up with init, whereas loadProject builds one from the
        // stored communication and calls load.
        commMgr.init();
        // Must exist before createProjektDirectoryStructure, which asks it for the supported
        // language and unit names in order to create their folders.
        projektLangUnitManager = new ProjektLanguageUnitManagerImpl(this);
        simulationSettings = new DmSimulationSettings(this);
        // Stores the module version as the created-with version; setProjectOriginVersion writes it
        // only while the root has none.
        setProjectOriginVersion(ToolConfiguration.getInstance().getModuleVersion(ToolConfiguration.DorvavikModuleName.MODULE_MODULE_UPDATES, false));
        // Creates the folders and an empty terminal_files/project.xml. It depends on
        // projectDirectory, set above, because the language and unit folders are built from
        // getProjectPath.
        createProjektDirectoryStructure(projektDirectory.getPath());
        // Reads the image list of the new folder; projectDirectory must already be set.
        initImageList();
        dmProjektProperties = new DmProjektProperties(this);
        // create pools
        objectPool = new ObjectPool(this);
        // All eight pools start empty, and the dependency handler is created after them.
        softkeyPool = new SoftkeyPool(this);
        softkeyFramePool = new SoftkeyFramePool(this);
        framePool = new FramePool(this);
        pagePool = new PagePool(this);
        miniViewPagePool = new MiniViewPagePool(this);
        alarmPool = new AlarmPool(this);
        vkbPool = new VKBPool(this);
        dependencyHandler = new DependencyHandlerImpl(this, false);
        // Writes the creation date as two-digit day, two-digit month and four-digit year,
        // separated by dots.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
        dmProjektProperties.getDmGeneralProperties().setPropertyValue("Projekt Date", simpleDateFormat.format(projektDate));
        // Only Horizon projects start with the ISOBUS application switched on.
        dmProjektProperties.getDmISOBUSProperties().setPropertyValue("Use ISOBUS Application", projectType == ProjectType.Horizon);
        // The enum name is stored. getProjectType compares it with name(), and the two agree
        // because ProjectType does not override toString.
        dmProjektProperties.getDmGeneralProperties().setPropertyValue("Project Type", projectType.toString());
        if (projectFile != null) {
            dmProjektProperties.getDmGeneralProperties().setPropertyValue("Project File", projectFile.getAbsolutePath());
        }
        dmProjektProperties.getDmVersioningProperties().setPropertyValue("Enable Project Versioning", projectVersioning);
        // the first page becomes the home page
        DmPage page = pagePool.createNewPage(true);
        // createNewPage(true) makes the first page, and its ID is stored as the home page
        // reference.
        dmProjektProperties.getDmGeneralProperties().setPropertyValue("Home Page ID", page.getID());
        // Default audio is copied only when the panel supports audio output; updater scripts are
        // copied when missing.
        copyAudioRessourceFiles();
        copyUpdaterRessourceFiles();
        // Created only now, after the pools and the home page exist.
        jsHandler = new JavaScriptHandlerImpl(this);
        // Saves on the calling thread, without the save thread or the save listeners; commit false
        // means the initial save makes no version-control commit.
        saveProjectImpl(getProjectPath(), projektName, true, false);
    }

    /**
     * Collects the image values of the given property of an object, one item
     * per language or unit if the image property is dependent.
     */
    public static ArrayList<UpdatePropertyItem> getUpdatePropertyItem(ContainerObject dmObject, String propertyName,
            ProjectLanguageUnitManager langUnitManager) {
        // Returns an empty list for a null object, a null name or an unknown property; otherwise
        // it returns one item per image value that applies.
        ArrayList<UpdatePropertyItem> returnUpdateItemList = new ArrayList<>();
        if (dmObject != null && propertyName != null) {
            int id = dmObject.getID();
            DmPropertyBase property = dmObject.getDmProperty(propertyName);
            // A property the object does not have is logged and yields an empty list.
            if (property == null) {
                System.out.println("DmProject::saveAllImages() => Could not find Property(" + propertyName + ") of DDO("
                        + id + " " + dmObject.getName());
                return returnUpdateItemList;
            }
            Dependency dep = dmObject.getDependency();
            // Only "Image To Display" looks at the object's dependency; any other property name is
            // read as a single value in the last branch.
            if (propertyName.equals("Image To Display")) {
                // No dependency: one item whose dependency name is "NONE" and whose dependency
                // value is empty, built from the current ImageDataType value.
                if (dep == Dependency.None) {
                    Object image2DisplayValue = property.getCurrentValue();
                    if (image2DisplayValue instanceof ImageDataType) {
                        ImageDataType imageDataType = (ImageDataType) image2DisplayValue;
                        Color transColorImage2Display = imageDataType.getTransparencyColor();
                        UpdatePropertyItem updatePropertyItem = new UpdatePropertyItem("NONE", "",
                                transColorImage2Display, propertyName, imageDataType.getImagePath(),
                                imageDataType.getImage(), imageDataType.getOriginalImageName());
                        returnUpdateItemList.add(updatePropertyItem);
                    } else {
                        System.out.println("DmProject::saveAllImages() => Property(" + propertyName
                                + ")  Could not find XMLImageDataType of DDO(" + id + " " + dmObject.getName());
                    }
                } else {
                    // Each case below reads the value map again, so this first read is replaced
                    // before use.
                    HashMap<Integer, Object> dependencyValueMap = property.getCurrentValueMap();
                    String dependencyName = "";
                    String dependencyValue = "";
                    String imagePath = "";
                    String originalImageName = "";
                    Color transColorImage2Display = null;
                    Image imageObject = null;
                    // Dependency.None is handled above, so this branch is reached only when the
                    // dependency is null.
                    if (null == dep) {
                        System.out.println("DmProject::saveAllImages() => Unknown Dependency: " + dep);
                    } else {
                        switch (dep) {
                            // Language dependency: one item per map entry whose value is an
                            // ImageDataType, labelled with the name of the language found for its
                            // ID.
                            case Language:
                                dependencyName = Dependency.Language.name();
                                dependencyValueMap = property.getCurrentValueMap();
                                if (dependencyValueMap != null) {
                                    for (Map.Entry<Integer, Object> mapEntry : dependencyValueMap.entrySet()) {
                                        if (mapEntry.getKey() instanceof Integer) {
                                            Integer langID = mapEntry.getKey();
                                            Language language = langUnitManager.getLanguageFromID(langID);
                                            if (language != null) {
                                                dependencyValue = language.getName();
                                            }
                                            if (mapEntry.getValue() instanceof ImageDataType) {
                                                ImageDataType imageDataType = (ImageDataType) mapEntry.getValue();
                                                transColorImage2Display = imageDataType.getTransparencyColor();
                                                imagePath = imageDataType.getImagePath();
                                                imageObject = imageDataType.getImage();
                                                originalImageName = imageDataType.getOriginalImageName();
                                                UpdatePropertyItem updatePropertyItem = new UpdatePropertyItem(dependencyName,
                                                        dependencyValue, transColorImage2Display, propertyName,
                                                        imagePath, imageObject, originalImageName);
                                                returnUpdateItemList.add(updatePropertyItem);
                                            }
                                        }
                                    }
                                }
                                break;
                            // Unit dependency: one item is added for each map entry, labelled with
                            // the name of the unit found for its ID.
                            case Unit:
                                dependencyName = Dependency.Unit.name();
                                dependencyValueMap = property.getCurrentValueMap();
                                if (dependencyValueMap != null) {
                                    for (Map.Entry<Integer, Object> mapEntry : dependencyValueMap.entrySet()) {
                                        if (mapEntry.getKey() instanceof Integer) {
                                            Integer unitID = mapEntry.getKey();
                                            Unit unit = langUnitManager.getUnitFromID(unitID);
                                            if (unit != null) {
                                                dependencyValue = unit.getName();
                                            }
                                        }
                                        if (mapEntry.getValue() instanceof ImageDataType) {
                                            ImageDataType imageDataType = (ImageDataType) mapEntry.getValue();
                                            transColorImage2Display = imageDataType.getTransparencyColor();
                                            imagePath = imageDataType.getImagePath();
                                            imageObject = imageDataType.getImage();
                                            originalImageName = imageDataType.getOriginalImageName();
                                        }
                                        UpdatePropertyItem updatePropertyItem = new UpdatePropertyItem(dependencyName,
                                                dependencyValue, transColorImage2Display, propertyName, imagePath,
                                                imageObject, originalImageName);
                                        returnUpdateItemList.add(updatePropertyItem);
                                    }
                                }
                                break;
                            // Any other dependency is only logged and adds nothing.
                            default:
                                System.out.println("DmProject::saveAllImages() => Unknown Dependency: " + dep.toString());
                                break;
                        }
                    }
                }
            } else {
                // Properties other than "Image To Display" give at most one item, and none if the
                // current value is not an ImageDataType.
                Object image2DisplayValue = property.getCurrentValue();
                if (image2DisplayValue instanceof ImageDataType) {
                    ImageDataType imageDataType = (ImageDataType) image2DisplayValue;
                    Color transColorImage2Display = imageDataType.getTransparencyColor();
                    UpdatePropertyItem updatePropertyItem = new UpdatePropertyItem("NONE", "", transColorImage2Display,
                            propertyName, imageDataType.getImagePath(), imageDataType.getImage(),
                            imageDataType.getOriginalImageName());
                    returnUpdateItemList.add(updatePropertyItem);
                }
            }
        }
        return returnUpdateItemList;
    }

    public boolean isProjectReady() {
        return projectReady;
    }

    @Override
    public boolean hasLanguageDependency(boolean searchChildrenRecursive) {
        return false;
    }

    @Override
    public AbstractBaseNode<? extends ObjectPropertyInterface> getTreeNode() {
        return projectNode;
    }

    /**
     * Ignored; the project's node is attached through setProjectTreeNode.
     */
    @Override
    public void setTreeNode(AbstractBaseNode<? extends ObjectPropertyInterface> treeNode) {
    }

    @Override
    public void getAllFonts(ArrayList<String> allFonts) {
        // no implementation, because not used in projekt
    }

    @Override
    public void resetObject() {
        // no implementation, because not used in projekt
    }

    /**
     * Forwarding listener created by init and attached to every project event in loadProject, so
     * event changes go through propertyChange just like property changes.
     */
    private PropertyChangeListener propertyEventChangeListener;

    @Override
    public void setProjectDefaultProperties() {
        // no implementation, because not used in projekt
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // While loading, a change is neither recorded as an undo edit nor followed by a modified
        // check, so reading values from disk leaves the undo history empty.
        if (loading == false) {
            String name = evt.getPropertyName();
            switch (name) {
                // These properties hold images. A plain ImageDataType value is wrapped into a
                // LogoImageDataType, so old and new values must be one of those two types; any
                // other type throws a ClassCastException here.
                case "Loading Screen Image":
                case "Boot Logo Image":
                case "System Background Image":
                case "Project Icon Image":
                case "Service Boot Logo Image":
                case "Copy Protection Designator":
                    LogoImageDataType oldLogo = null;
                    LogoImageDataType newLogo = null;
                    if (evt.getOldValue() instanceof LogoImageDataType) {
                        oldLogo = (LogoImageDataType) evt.getOldValue();
                    } else {
                        oldLogo = new LogoImageDataType((ImageDataType) evt.getOldValue());
                    }
                    if (evt.getNewValue() instanceof LogoImageDataType) {
                        newLogo = (LogoImageDataType) evt.getNewValue();
                    } else {
                        newLogo = new LogoImageDataType((ImageDataType) evt.getNewValue());
                    }
                    UndoRedoManager.getDefault(this).addEdit(new LogoPropertyEdit(getDmProperty(evt.getPropertyName()),
                            oldLogo, newLogo, this));
                    break;
                // The new home page ID must be an Integer. The page pool is updated first, and
                // with no break the default branch then records a PropertyEdit for the same
                // change.
                case "Home Page ID":
                    pagePool.setHomePage((Integer) evt.getNewValue());
                default:
                    // Project properties are searched first, then project events; a name that
                    // matches neither records no edit.
                    DmPropertyBase dmProperty = getDmProperty(evt.getPropertyName());
                    if (dmProperty != null) {
                        UndoRedoManager.getDefault(this).addEdit(new PropertyEdit(dmProperty, evt.getOldValue(), evt.getNewValue(), this));
                    } else {
                        XMLEventProperty dmEvent = getDmEventProperty(evt.getPropertyName());
                        if (dmEvent != null) {
                            UndoRedoManager.getDefault(this).addEdit(new PropertyEdit(dmEvent, evt.getOldValue(), evt.getNewValue(), this));
                        }
                    }
                    break;
            }

            // Recomputes the aggregate modified flag after each recorded change.
            checkIsModified();
        }

    }

    @Override
    public boolean supportsDayNightThemes() {
        return false;
    }

    public boolean isUniversal() {
        return isUniversal;
    }

    /***************************************************************************
     *
     */
    public boolean isDummyProject() {
        // Compares the exact name; dummy projects skip theme copying in copyThemeFolder and
        // copyThemesToProject.
        return getName().equals("Dummy_Project");
    }

    /***************************************************************************
     *
     */
    public void initForDummyProject() {
        // Sets up empty pools, a font manager and the image list only; properties, events,
        // communication and scripts stay null.
        pagePool = new PagePool(this);
        miniViewPagePool = new MiniViewPagePool(this);
        alarmPool = new AlarmPool(this);
        objectPool = new ObjectPool(this);
        framePool = new FramePool(this);
        softkeyFramePool = new SoftkeyFramePool(this);
        softkeyPool = new SoftkeyPool(this);
        vkbPool = new VKBPool(this);
        fontManager = new FontManagerImpl(this);
        initImageList();	// get access to the images anyway
    }

    public boolean isNewProject() {
        return newProject;
    }

    public void setNewProject(boolean newProject) {
        this.newProject = newProject;
    }

    public DmSimulationSettings getSimulationSettings() {
        return simulationSettings;
    }

    public void setSimulationSettings(DmSimulationSettings simulationSettings) {
        this.simulationSettings = simulationSettings;
        // Replacing the settings re-evaluates the modified flag at once.
        checkIsModified();
    }

    public ICommunicationHandler getCommManager() {
        return commMgr;
    }

    /**
     * @return the variable handler of the project's communication, or null without one
     */
    public VariableHandler getVariableHandler() {
        return commMgr != null ? commMgr.getVariableHandler() : null;
    }

    public JavaScriptHandlerImpl getJSHandler() {
        return jsHandler;
    }

    /**
     * @return the script handler with this name (the project scripts or the navigation scripts),
     * or null if there is none
     */
    public JavaScriptHandlerImpl getJSHandler(String handlerName) {
        // The project handler is checked first, so if both handlers share a name the project
        // handler is returned.
        if (jsHandler != null && jsHandler.getName().equals(handlerName)) {
            return jsHandler;
        }
        if (jsNavigationHandler != null && jsNavigationHandler.getName().equals(handlerName)) {
            return jsNavigationHandler;
        }
        return null;
    }

    /**
     * @return the handler of the navigation scripts, or null if the project has none
     */
    public NavigationScriptHandlerImpl getJSNavigationHandler() {
        return jsNavigationHandler;
    }

    /**
     * The virtual keyboards (UT VKB) of the project and their layouts. The handler is created with
     * the default keyboard on first use.
     */
    public DorvavikVKBHandler getVKBLayoutHandler() {
        // Created on the first call after construction or after a close, since projectClosed and
        // init set the field back to null; init always creates the ID handler, so the guard holds
        // after construction.
        if (vkbLayoutHandler == null && idHandler != null) {
            vkbLayoutHandler = new DorvavikVKBHandler(idHandler);
        }
        return vkbLayoutHandler;
    }

    /**
     * A script of the given handler was renamed (e.g. with its folder): every "Execute Script"
     * action of the objects, the project, the variables and the mapping objects that names the old
     * script is changed to the new name. Only the project scripts are referenced by actions.
     */
    public void updateJSReferences(String oldJavaScriptName, String newJavaScriptName, String handlerName) {
        // Only renames from the project script handler count. A null old name, a null or empty new
        // name, or another handler name leaves every reference unchanged.
        if (jsHandler == null || !jsHandler.getName().equals(handlerName) || oldJavaScriptName == null
                || newJavaScriptName == null || newJavaScriptName.isEmpty()) {
            return;
        }
        // Every object of every pool plus the project itself, so project-level events are renamed
        // too.
        ArrayList<ContainerObject> allDDOs = new ArrayList<>(Arrays.asList(getAllDDOsFromPool()));
        allDDOs.add(this);
        for (ContainerObject currentDDO : allDDOs) {
            // Only objects whose events changed fire a properties change; for the project that
            // call does nothing.
            if (updateJSEvents(oldJavaScriptName, newJavaScriptName, currentDDO.getAllEventProperties())) {
                currentDDO.firePropertiesChanged();
            }
        }
        // Variables and mapping objects are updated the same way but send no change notification.
        if (commMgr != null) {
            for (Variable currentVar : commMgr.getVariableHandler().getAllVariables()) {
                updateJSEvents(oldJavaScriptName, newJavaScriptName, currentVar.getAllEventProperties());
            }
            for (AbstractMappingObject currentMapping : commMgr.getAllMappingObjects()) {
                updateJSEvents(oldJavaScriptName, newJavaScriptName, currentMapping.getAllEvents().values());
            }
        }
    }

    /**
     * Returns true if at least one event of the collection was renamed; a null collection returns
     * false.
     */
    private boolean updateJSEvents(String oldJavaScriptName, String newJavaScriptName, Collection<XMLEventProperty> allEvents) {
        boolean eventUpdated = false;
        if (allEvents != null) {
            for (XMLEventProperty currentEvent : allEvents) {
                XMLEventActionMap eventActionMap = currentEvent.getEventActionMap();
                XMLAction action = (eventActionMap != null) ? eventActionMap.getXMLAction() : null;
                // The script name is read through String.valueOf, so a missing value is compared
                // without throwing.
                if (action != null && action.getName().equals("Execute Script")
                        && String.valueOf(action.getPropertyValue("Script File")).equals(oldJavaScriptName)) {
                    // A copy of the map is changed and set as the event's new value, which leaves
                    // the old map untouched as the previous value. Example: "Script File" is a.js,
                    // the old name is a.js and the new name is b.js, so the event now holds a copy
                    // naming b.js.
                    XMLEventActionMap newEventActionMap = new XMLEventActionMap(eventActionMap.getObject(), eventActionMap);
                    newEventActionMap.getXMLAction().setPropertyValue("Script File", newJavaScriptName);
                    currentEvent.setValue(newEventActionMap);
                    eventUpdated = true;
                }
            }
        }
        return eventUpdated;
    }

    public ProjectSettingsRoot getProjectSettings() {
        return dsProjectSettings;

    }

    public boolean isPortrait() {
        return opusPanelTemplate.isPortrait();
    }

    public ObjectPool getObjectPool() {
        return objectPool;
    }

    public FramePool getFramePool() {
        return framePool;
    }

    public PagePool getPagePool() {
        return pagePool;
    }

    public MiniViewPagePool getMiniViewPagePool() {
        return miniViewPagePool;
    }

    public AlarmPool getAlarmPool() {
        return alarmPool;
    }

    public VKBPool getVKBPool() {
        return vkbPool;
    }

    public SoftkeyFramePool getSoftkeyFramePool() {
        return softkeyFramePool;
    }

    public SoftkeyPool getSoftkeyPool() {
        return softkeyPool;
    }

    public static void checkAutoSave() {
        // The preference ProjectAutoSaveUpdater defaults to true. Only the active project is
        // saved, only when it is modified, and through saveProject, so the caller waits for the
        // save thread and a commit may follow.
        if (DorvavikPreferences.getBoolean("ProjectAutoSaveUpdater", true)) {
            DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
            {
                if (dmProjekt != null && dmProjekt.isModified()) {
                    dmProjekt.saveProject(true, true);
                    StatusDisplayer.getDefault().setStatusText(dmProjekt.toString() + " saved.");
                }
            }
        }

    }

    public ArrayList<ModifiedListener> getModifiedListener() {
        return modifiedListener;
    }

    public void addModifiedListener(ModifiedListener listener) {
        // Duplicates by equals are ignored, so each listener is told once per change.
        if (modifiedListener.contains(listener) == false) {
            modifiedListener.add(listener);
        }
    }

    @Override
    public BaseObject.WarningType getWarningType() {
        return warning;
    }

    @Override
    public void setWarningType(BaseObject.WarningType newWarning) {
        // The node is refreshed only when the warning actually changes; projectNode must be
        // attached by then.
        if (warning != newWarning) {
            warning = newWarning;
            // update the node in propertysheet
            projectNode.updateNode();
        }
    }

    /***************************************************************************
     *
     */
    @Override
    public boolean checkHasWarning() {
        // Only the page, VKB, alarm and mini view pools and the communication handler are
        // consulted. Example: the alarm pool warns and the rest report None, so the project
        // becomes ChildWarning and true is returned.
        BaseObject.WarningType warningType = BaseObject.WarningType.None;
        if (pagePool.getWarningType() != BaseObject.WarningType.None
                || vkbPool.getWarningType() != BaseObject.WarningType.None
                || alarmPool.getWarningType() != BaseObject.WarningType.None
                || miniViewPagePool.getWarningType() != BaseObject.WarningType.None
                || commMgr.getWarningType() != BaseObject.WarningType.None) {
            warningType = BaseObject.WarningType.ChildWarning;
        }
        setWarningType(warningType);
        return (warningType != BaseObject.WarningType.None);
    }

    @Override
    public boolean checkIsModified() {
        // Unlike setModified, this asks every container to re-check itself and builds the message
        // from those answers; null containers are skipped, so it also works before load finishes.
        boolean isModified = false;
        StringBuilder modfiedMessage = new StringBuilder();
        if (dmProjektProperties != null && dmProjektProperties.checkIsModified()) {
            isModified = true;
            modfiedMessage.append("Project Properties, ");
        }
        if (alarmPool != null && alarmPool.checkIsModified()) {
            isModified = true;
            modfiedMessage.append("Alarms, ");
        }
        if (vkbPool != null && vkbPool.checkIsModified()) {
            isModified = true;
            modfiedMessage.append("VKBs, ");
        }
        if (objectPool != null && objectPool.checkIsModified()) {
            isModified = true;
            modfiedMessage.append("Objects, ");
        }
        if (framePool != null && framePool.checkIsModified()) {
            isModified = true;
            modfiedMessage.append("Frames, ");
        }
        if (pagePool != null && pagePool.checkIsModified()) {
            isModified = true;
            modfiedMessage.append("Pages, ");
        }
        if (miniViewPagePool != null && miniViewPagePool.checkIsModified()) {
            isModified = true;
            modfiedMessage.append("MiniView Pages, ");
        }
        if (softkeyFramePool != null && softkeyFramePool.checkIsModified()) {
            isModified = true;
            modfiedMessage.append("Softkey Frames, ");
        }
        if (softkeyPool != null && softkeyPool.checkIsModified()) {
            isModified = true;
            modfiedMessage.append("Softkeys, ");
        }
        if (commMgr != null && commMgr.checkIsModified()) {
            isModified = true;
            modfiedMessage.append("Communication, ");
        }
        if (jsHandler != null && jsHandler.isModified()) {
            isModified = true;
            modfiedMessage.append("JS-Files, ");
        }
        if (simulationSettings != null && simulationSettings.checkIsModified()) {
            isModified = true;
            modfiedMessage.append("Simulation Settings,");

        }
        // dmEventProperties is never null after init, so it needs no guard; every modified event
        // appends its own entry.
        for (XMLEventProperty event : dmEventProperties.values()) {
            if (event.checkisModified()) {
                isModified = true;
                modfiedMessage.append("Events,");
            }
        }

        // setModified recomputes the flag from the containers' isModified answers and, when the
        // flag changes, writes its own message; the next line then replaces that message with the
        // one built here.
        setModified(isModified);
        setModifiedMessage(modfiedMessage.toString());
        return isModified;
    }

    /**
     * Re-checks one group only. The flag is set when that group is modified, but a false result
     * never clears it. The group's pool must exist.
     */
    public boolean checkIsModified(ModifiedGroup group) {
        boolean isMod = false;
        switch (group) {
            case Projekt_Properties:
                isMod = dmProjektProperties.checkIsModified();
                break;
            case Pool_Alarms:
                isMod = alarmPool.checkIsModified();
                break;
            case Pool_Frames:
                isMod = framePool.checkIsModified();
                break;
            case Pool_Objects:
                isMod = objectPool.checkIsModified();
                break;
            case Pool_Pages:
                isMod = pagePool.checkIsModified();
                break;
            case Pool_Mini_View_Pages:
                isMod = miniViewPagePool.checkIsModified();
                break;
            case Pool_Softkey_Frames:
                isMod = softkeyFramePool.checkIsModified();
                break;
            case Pool_Softkeys:
                isMod = softkeyPool.checkIsModified();
                break;
            default:
                System.out.println("DmProjekt.checkIsModified() => UNKNOWN GROUP: " + group.toString());

        }
        if (isMod) {
            setModified(isMod);
        }
        return isMod;
    }

    public void setModified(boolean isModified) {
        // The new flag is the OR of the isModified answers of every container and every event.
        boolean tempModified = false;
        // Without a tree node nothing is recomputed, so the flag stays as it is until the node is
        // attached.
        if (projectNode != null) {
            // check if any containers are modified
            if (dmProjektProperties != null) {
                tempModified = dmProjektProperties.isModified();
            }
            if (alarmPool != null) {
                tempModified |= alarmPool.isModified();
            }
            if (framePool != null) {
                tempModified |= framePool.isModified();
            }
            if (objectPool != null) {
                tempModified |= objectPool.isModified();
            }
            if (pagePool != null) {
                tempModified |= pagePool.isModified();
            }
            if (vkbPool != null) {
                tempModified |= vkbPool.isModified();
            }
            if (miniViewPagePool != null) {
                tempModified |= miniViewPagePool.isModified();
            }
            if (softkeyFramePool != null) {
                tempModified |= softkeyFramePool.isModified();
            }
            if (softkeyPool != null) {
                tempModified |= softkeyPool.isModified();
            }
            if (commMgr != null) {
                tempModified |= commMgr.isModified();
            }
            if (jsHandler != null) {
                tempModified |= jsHandler.isModified();
            }
            if (simulationSettings != null && simulationSettings.isModified()) {
                tempModified |= simulationSettings.isModified();
            }
            if (dmEventProperties != null) {
                for (XMLEventProperty event : dmEventProperties.values()) {
                    tempModified |= event.isModified();
                }
            }

            // Only a real change refreshes the message and the node, and only the active project
            // notifies its modified listeners.
            if (tempModified != modified) {
                modified = tempModified;
                // update the string describing the modified subobjects
                updateModifiedMessage();
                // update the project node
                updateNode();
                if (this == ActiveProjectHandler.getDefault().getActiveProject()) {
                    fireProjectModified();
                }
            }
        }
    }

    /***************************************************************************
     *
     */
    @Override
    public boolean isModified() {
        return modified;
    }

    /***************************************************************************
     *
     */
    public void updateModifiedMessage() {
        // Reads each container's current isModified flag without asking it to re-check. Example:
        // when only the alarm and page pools are modified, the message is "Alarms, Pages, ".
        StringBuilder modfiedMessage = new StringBuilder();
        if (dmProjektProperties != null && dmProjektProperties.isModified()) {
            modfiedMessage.append("Project Properties, ");
        }
        if (alarmPool != null && alarmPool.isModified()) {
            modfiedMessage.append("Alarms, ");
        }
        if (framePool != null && framePool.isModified()) {
            modfiedMessage.append("Frames, ");
        }
        if (objectPool != null && objectPool.isModified()) {
            modfiedMessage.append("Objects, ");
        }
        if (pagePool != null && pagePool.isModified()) {
            modfiedMessage.append("Pages, ");
        }
        if (miniViewPagePool != null && miniViewPagePool.isModified()) {
            modfiedMessage.append("MiniView Pages, ");
        }
        if (softkeyFramePool != null && softkeyFramePool.isModified()) {
            modfiedMessage.append("Softkey Frames, ");
        }
        if (softkeyPool != null && softkeyPool.isModified()) {
            modfiedMessage.append("Softkeys, ");
        }
        if (jsHandler != null && jsHandler.isModified()) {
            modfiedMessage.append("JS-Files, ");
        }
        if (commMgr != null && commMgr.isModified()) {
            modfiedMessage.append("Communication, ");
        }
        if (simulationSettings != null && simulationSettings.isModified()) {
            modfiedMessage.append("Simulation Settings, ");
        }

        // Events add one entry however many of them are modified.
        if (dmEventProperties != null) {
            for (XMLEventProperty event : dmEventProperties.values()) {
                if (event.isModified()) {
                    modfiedMessage.append("Events ");
                    break;
                }
            }
        }

        setModifiedMessage(modfiedMessage.toString());
    }

    public String getModifiedMessage() {
        return modifiedMessage;
    }

    /**
     * Returns the main frame window for this project. The window might be null.
     */
    public Frame getMainFrame() {
        return mainFrame;
    }

    /***************************************************************************
     * ProjectCloseListener stuff
     */
    public void addProjectCloseListener(ProjektCloseListener prjClose) {
        if (projektCloseVector == null) {
            projektCloseVector = new ArrayList<>();
        }
        projektCloseVector.add(prjClose);
    }

    /**
     * Calls every listener in order, then empties the list, so each registration hears about one
     * close only.
     */
    public void fireProjectCloseListener() {
        if (projektCloseVector != null) {
            for (int listenerIndex = 0; listenerIndex < projektCloseVector.size(); listenerIndex++) {
                ProjektCloseListener projektCloseListener = projektCloseVector.get(listenerIndex);
                projektCloseListener.projektClosed();
            }
        }
        projektCloseVector.clear();
    }

    public SizeType getDatamaskDemarcationSize() {
        return datamaskDemarcationSize;
    }

    public void addProjectSaveListener(ISaveProjectListener listener) {
        // Duplicates are allowed; a listener added twice is told twice per save.
        saveProjectListeners.add(listener);
    }

    public void removeProjectSaveListener(ISaveProjectListener listener) {
        saveProjectListeners.remove(listener);
    }
    /*********************************
     * Manage all components.
     *********************************/

    public void removeFromPool(int ID) {
        // Pools are searched in a fixed order, and only the first pool that contains the ID
        // removes it; an unknown ID changes nothing.
        AbstractSingularObject removedObject = null;
        // Check all pools and remove object by ID
        if (objectPool != null && objectPool.containsObject(ID)) {
            removedObject = objectPool.removeObject(ID);
        } else if (framePool != null && framePool.containsObject(ID)) {
            removedObject = framePool.removeObject(ID);
        } else if (softkeyFramePool != null && softkeyFramePool.containsObject(ID)) {
            removedObject = softkeyFramePool.removeObject(ID);
        } else if (softkeyPool != null && softkeyPool.containsObject(ID)) {
            removedObject = softkeyPool.removeObject(ID);
        } else if (pagePool != null && pagePool.containsObject(ID)) {
            removedObject = pagePool.removeObject(ID);
        } else if (miniViewPagePool != null && miniViewPagePool.containsObject(ID)) {
            removedObject = miniViewPagePool.removeObject(ID);
        } else if (alarmPool != null && alarmPool.containsObject(ID)) {
            removedObject = alarmPool.removeObject(ID);
        } else if (vkbPool != null && vkbPool.containsObject(ID)) {
            removedObject = vkbPool.removeObject(ID);
        }

        // The removed object is also dropped from the dependency handler and then from the ID
        // handler, but only when both exist.
        if (removedObject != null) {
            // Remove object from dependency handler
            if (dependencyHandler != null && idHandler != null) {
                dependencyHandler.removeObject(removedObject);
                // Finally remove object from id handler
                idHandler.removeObject(removedObject);
            }
        }
    }

    @Override
    public void clearObjectHierarchy(ContainerObject parentObject) {
        // no implementation, because not used in projekt
    }

    @Override
    public void setResizeFlagInChildObjects(boolean flag) {
        // no implementation, because not used in projekt
    }

    @Override
    public void fireChildrenChanged() {
        // no implementation, because not used in projekt
    }

    @Override
    public void firePropertiesChanged() {
        // no implementation, because not used in projekt
    }

    @Override
    public void remove() {
        // no implementation, because not used in projekt
    }

    @Override
    public boolean addChild(int childIndex, ContainerObject objtToAdd) {
        return false;   // no implementation, because not used in projekt
    }

    @Override
    public boolean removeChild(ContainerObject objToRemove) {
        return false;   // no implementation, because not used in projekt
    }

    @Override
    public ContainerObject removeObject(ContainerObject objToRemove) {
        // For a page this only clears its object hierarchy. It does not take the page out of a
        // pool (removeFromPool does that), and the result is always null.
        ContainerObject removePage = null;
        if (objToRemove != null && Types.isPage(objToRemove.getTypeID())) {
            objToRemove.clearObjectHierarchy(null);
        }
        return removePage;
    }

    @Override
    public Object clone(ContainerObject newParent, boolean isShallowCopy) {
        return null;	// no implementation, because not used in projekt
    }

    @Override
    public void setVisible(boolean visible) {
        // no implementation, because not used in projekt
    }

    @Override
    public boolean isVisible() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setVisible(boolean visible, boolean createUndoEdit) {
        // no implementation, because not used in projekt
    }

    /**
     * TODO: implementation must be extended by the project language unit
     * objects !!!
     *
     */
    @Override
    public ArrayList<ContainerObject> getAllChildObjects() {
        // Pages and alarms from getAllObjects, then the VKBs; mini view pages are not included.
        ArrayList<ContainerObject> childrenVector = new ArrayList<>();
        childrenVector.addAll(getAllObjects());
        childrenVector.addAll(vkbPool.getAllObjects());
        return childrenVector;
    }

    @Override
    public void removeAllNodeNotifyListeners() {
        // no implementation, because not used in projekt
    }

    public ProjektNode getProjectTreeNode() {
        return projectNode;
    }

    public void setProjectTreeNode(ProjektNode projectNode) {
        this.projectNode = projectNode;
    }

    /**
     * Update the tree of the project view.
     *
     */
    public void updateNode() {
        // projectNode must be attached before this is called.
        projectNode.refreshDisplayName();
    }

    @Override
    public Collection<XMLEventProperty> getAllEventProperties() {
        // values() of a map is never null, so this returns the live view of the events whenever
        // the map exists.
        if (dmEventProperties != null && dmEventProperties.values() != null) {
            return dmEventProperties.values();
        }
        return null;
    }

    @Override
    public void variableRemoved(int index, int subIndex) {
        // no implementation, because not used in projekt
    }

    @Override
    public ArrayList<ContainerObject> getChildObjects() {
        // A fresh empty list; the project has no child objects of its own, so recursive walks stop
        // here.
        return new ArrayList<>();
    }

    public DmProjektProperties getDmProjectProperties() {
        return dmProjektProperties;
    }

    /*******************************************************
     * Lock the project. Only one thread can do an atomic action (save to
     * filesystem, or refresh the project tree)
     *
     */
    public void lock() {
        try {
            // Blocks until the permit is free; the fair semaphore hands it out in arrival order.
            // Every lock() must be paired with exactly one unlock().
            lock.acquire();
        } catch (InterruptedException e) {
        }
    }

    /*******************************************************
     * unlock the project. see lock()
     *
     */
    public void unlock() {
        // A release without a prior lock() adds a second permit, after which two threads can hold
        // the lock at once.
        lock.release();
    }

    /*****************************************************************************
     * Loads the project from the project directory, converts it if needed and
     * creates all handlers and pools.
     *
     * @param isSampleProject true, if a sample project is loaded
     * @throws java.io.IOException
     * @throws org.dorvavik.core.project.exceptions.IncompleteProjektHierarchyException
     */
    public void loadProject(boolean isSampleProject)
            throws IOException, IncompleteProjektHierarchyException, RuntimeException, NullPointerException, InvalidChecksumException {
        // Two timers, one for the whole load and one per step, both written to the project log.
        long timeMeasurementStart = System.currentTimeMillis();
        long timeMeasurementStepStart = System.currentTimeMillis();
        // While loading is true, propertyChange ignores changes. It is reset only at the end of a
        // successful load; projectOpened resets it when the load fails.
        loading = true;
        // The versioning state comes from the project config file and is read before anything else
        // is built.
        boolean projectVersioningEnabled = Boolean.parseBoolean(ProjectUtils.getProjectConfigValue(this, "enable_versioning"));
        boolean versionControlSystemHandlerExist = VersionControlSystemFactory.getDefault().getVersionControlSystemHandler() != null;
        boolean isRepositoryInitialized = versionControlSystemHandlerExist
                && VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().isProjectRepositoryInitialized(this);
        // A leftover index lock is deleted only if a version control handler exists and the
        // project's repository is initialised.
        if (versionControlSystemHandlerExist && isRepositoryInitialized) {
            VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().deleteIndexLock(this);
        }
        UIUtils.requestActiveTopComponent(UIUtils.TOP_COMPONENT_OUTPUT);
        ActiveProjectHandler.getDefault().checkActiveProject();

        LogManager.getDefault().logSWEnvironment(getProjectPath(), "Load Project - SW-Info");
        LogManager.getDefault().logHWEnvironment(getProjectPath(), "Load Project - HW-Info");
        LogManager.getDefault().logMessage(getProjectPath(), new LogEntry("Load Project - Start", "Proj-Name", projektName));
        LogManager.getDefault().logMessage(getProjectPath(), new LogEntry("Load Project - Start", "Proj-Path", getProjectPath()));

        try {
            // Delete the tmp themes folder so that it won't include unused themes
            deleteTmpThemesFolder();
            // Progress runs from 0 to 100; each step below sets an absolute value together with
            // its label.
            progressHandle = ProgressUtils.createSystemHandle("Convert Project: " + projektName);
            progressHandle.start(100);
            String currentOpenState = "";
            MemoryMXBean memory = ManagementFactory.getMemoryMXBean();
            System.out.println("Committed Heap memory:" + memory.getHeapMemoryUsage().getCommitted());
            /*************************************************************************************
             * read the "project.xml" file
             *************************************************************************************/
            timeMeasurementStepStart = System.currentTimeMillis();
            currentOpenState = "loading object manager";
            ProgressUtils.setProgress(progressHandle, currentOpenState, 5, PROJECT_SAVE_STEP_DELAY);
            LogManager.getDefault().logMessage(projectDirectory.getPath(), new LogEntry("Load Project - Step", currentOpenState, "Loading Objects (1)"));

            // project.xml lives in <project>/terminal_files. The handler chosen for this path also
            // loads project_settings.xml later.
            String projDirectory = FileUtil.toFile(projectDirectory).getPath();
            String projektXML = projDirectory + File.separator + TERMINAL_FOLDER + File.separator + PROJEKT_FILE;
            IDataStorageHandler xmlHandler = DataStorageManager.getDefault().getHandler(projektXML);

            timeMeasurementStepStart = System.currentTimeMillis();

            //loading project version for later conversions
            projektVersion = dsProjectRoot.getProject().getVersion();

            // dsProjectRoot must already hold project.xml; projectOpened and the
            // FlexViewConfiguration constructor read it first. Example: a maximum ID of 250 gives
            // a next free ID of 251, and the ID handler searches for the first free ID again at
            // the end.
            idHandler.setNextFreeID(dsProjectRoot.getProject().getMaxID() + 1);

            // The image list must exist before a conversion, because convert receives it.
            initImageList();

            /**
             * Project Version Check for Conversion
             */
            int checkConversionResult = -1;
            //check for conversion of terminal files
            IVersionHandler versionManager = Lookup.getDefault().lookup(IVersionHandler.class);
            // A result above 0 means conversion is needed, and results 1 and 2 also cause a save
            // after loading. projectOpened asks the user first when the result is above 1.
            checkConversionResult = versionManager.checkConversion(projDirectory);
            boolean conversionNeeded = false;
            if (checkConversionResult > 0) {
                conversionNeeded = true;
            }
            if (conversionNeeded) {
                currentOpenState = "start conversion (this can take several minutes)";
                ProgressUtils.setProgress(progressHandle, currentOpenState, 10, PROJECT_SAVE_STEP_DELAY);
                // With versioning on, the ignore file is written before the conversion changes the
                // files.
                if (projectVersioningEnabled) {
                    VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().createIgnoreFile(this, ProjektFactory.IGNORE_PATTERN);
                }
                // convert's result replaces the check result and decides about the final save.
                // Afterwards project.xml is read again, because the conversion changed it on disk.
                checkConversionResult = versionManager.convert(projDirectory, projektName, imageManager, isSampleProject);
                currentOpenState = "conversion finished";
                ProgressUtils.setProgress(progressHandle, currentOpenState, 50, PROJECT_SAVE_STEP_DELAY);

                // Need to reload new converted project xml file because project was converted
                initDSProject();

            }
            // Now recreate the image list
            initImageList();

            // create a lock for this project
            lock = new Semaphore(1, true);

            if (projectDirectory != null) {
                long durationStep = System.currentTimeMillis() - timeMeasurementStepStart;
                LogManager.getDefault().logMessage(projectDirectory.getPath(), new LogEntry("Load Project - Step", "Duration", String.valueOf(durationStep / 1000f) + "s"));
                LogManager.getDefault().logMessage(projectDirectory.getPath(), null); // new line
            }

            timeMeasurementStepStart = System.currentTimeMillis();
            currentOpenState = "loading images";
            // The progress value depends on whether a conversion ran: 55 after one, 20 without.
            if (conversionNeeded) {
                ProgressUtils.setProgress(progressHandle, currentOpenState, 55, PROJECT_SAVE_STEP_DELAY);
            } else {
                ProgressUtils.setProgress(progressHandle, currentOpenState, 20, PROJECT_SAVE_STEP_DELAY);
            }
            if (projectDirectory != null) {
                LogManager.getDefault().logMessage(projectDirectory.getPath(), new LogEntry("Load Project - Step", currentOpenState, "Loading Objects (2)"));
            }

            /*************************************************************************************
             * Load the project settings, the handlers and the object pools
             *************************************************************************************/
            ThemeHandlerImpl.getDefault().addThemeListener(themeHandlerListener);

            // Settings are read from project_settings.xml in the project root, not from
            // terminal_files.
            String projektSettingsXML = projDirectory + File.separator + PROJEKT_SETTINGS_XML;
            DSBase projectSettingsBase = xmlHandler.load(projektSettingsXML, DataStorageManager.DataStorageFormat.PROJECT_SETTINGS);
            ProgressUtils.setProgress(progressHandle, "loading Project Settings", 60, PROJECT_SAVE_STEP_DELAY);
            timeMeasurementStepStart = System.currentTimeMillis();

            dsProjectSettings = (ProjectSettingsRoot) projectSettingsBase;
            // getLookup may not have run yet. The lookup must exist, because every save adds its
            // save info to instanceContent.
            if (projectLookup == null) {
                instanceContent = new InstanceContent();
                projectLookup = new AbstractLookup(instanceContent);
                proxyLookup = new MyProxyLookup(projectLookup);
            }
            // Sets opusPanelTemplate for the stored panel; the boolean result is not used here.
            checkPanelSupported(isSampleProject);
            // Creates any missing folders (.temp, scripts, updater with its scripts,
            // imported_audio, audio, multimedia, imported_fonts) before the handlers that use them
            // are built.
            checkFolderStructure();
            jsHandler = new JavaScriptHandlerImpl(this);
            ProgressUtils.setProgress(progressHandle, "loading Project Handler", 60, PROJECT_SAVE_STEP_DELAY);
            // Built from the stored communication but loaded only after the project properties.
            commMgr = new CommunicationHandlerImpl(this, dsProjectRoot.getProject().getCommunication());

            macroManager = new MacroManagerImplmnt(this);
            timeMeasurementStepStart = System.currentTimeMillis();
            // Input attribute objects are registered with their IDs in the ID handler, so those
            // IDs are not handed out again.
            inputAttributeManager = new InputAttributeManagerImpl(dsProjectRoot.getProject().getProjectProperties().getInputAttributeProperties());
            inputAttributeManager.load();
            for (DmInputAttributeObject inputObject : inputAttributeManager.getArrDmInptAttributeObjects()) {
                idHandler.addObjectToID(inputObject.getID(), inputObject);
            }
            // Loaded before the simulation settings, fonts, properties and pools.
            projektLangUnitManager = new ProjektLanguageUnitManagerImpl(this, dsProjectRoot.getProject().getSupportedLanguagesAndUnits());
            projektLangUnitManager.load();
            simulationSettings = new DmSimulationSettings(this, dsProjectSettings.getProjectSettings().getSimulationSettings());
            simulationSettings.load();
            fontManager = new FontManagerImpl(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getSupportedFontFamilyNames(), this, dsProjectRoot.getProject().getProjectProperties().getImportedFonts());
            fontManager.load();

            // The project properties draw on both roots: project.xml for the project part and
            // project_settings.xml for the settings part.
            dmProjektProperties = new DmProjektProperties(this, dsProjectRoot.getProject().getProjectProperties(), dsProjectSettings.getProjectSettings());
            dmProjektProperties.load();
            commMgr.load();
            dependencyHandler = new DependencyHandlerImpl(this, true);
            dependencyHandler.load();
            // All events of the template are created with defaults first, then each stored event
            // overwrites the event of its name; stored events with unknown names are logged and
            // skipped.
            dmEventProperties = XMLEventProperty.createAllDefaultEvents(this, getDmPropertyTemplate());
            for (XMLEventProperty currentEvent : dmEventProperties.values()) {
                currentEvent.addPropertyChangeListener(propertyEventChangeListener);
            }
            DSListOfEvents eventList = dsProjectRoot.getProject().getListOfEvents();
            if (eventList != null && eventList.getEvents() != null) {
                for (DSEvent dsEvent : eventList.getEvents()) {
                    XMLEventProperty eventProperty = dmEventProperties.get(dsEvent.getName());
                    if (eventProperty == null) {
                        System.out.println("DmPropertyBase::load() ERROR => Did not find Event : " + dsEvent.getName());
                        continue;
                    }
                    eventProperty.setDSEvent(dsEvent);
                    eventProperty.load();
                }
            }

            IThemeHandler themeTemplateHandler = ThemeHandlerImpl.getDefault();
            // Themes kept in <project>/themes are registered with the theme handler for this
            // project.
            themeTemplateHandler.loadProjektThemes(getProjectPath() + File.separator + THEMES_FOLDER_NAME, this);

            // Every load starts in day mode.
            currentDayNightModeState = "Day Theme";

            ProgressUtils.setProgress(progressHandle, "loading Project Pools", 80, PROJECT_SAVE_STEP_DELAY);
            /*****************************************************************************
             * create pools
             ****************************************************************************/
            objectPool = new ObjectPool(this, dsProjectRoot.getProject().getPoolObjects());
            // All pools are constructed from their stored data before any of them loads. Loading
            // then follows the order objects, frames, softkeys, softkey frames, alarms, pages,
            // mini view pages, VKBs.
            framePool = new FramePool(this, dsProjectRoot.getProject().getPoolFrames());
            softkeyPool = new SoftkeyPool(this, dsProjectRoot.getProject().getPoolSoftkeys());
            softkeyFramePool = new SoftkeyFramePool(this, dsProjectRoot.getProject().getPoolSKFrames());
            alarmPool = new AlarmPool(this, dsProjectRoot.getProject().getPoolAlarms());
            pagePool = new PagePool(this, dsProjectRoot.getProject().getPoolPages());
            miniViewPagePool = new MiniViewPagePool(this, dsProjectRoot.getProject().getPoolMiniViewPages());
            vkbPool = new VKBPool(this, dsProjectRoot.getProject().getPoolVKB());

            objectPool.load();
            framePool.load();
            softkeyPool.load();
            softkeyFramePool.load();
            alarmPool.load();
            pagePool.load();
            // only load the miniViewPagePool, when the panel template supports it
            if (opusPanelTemplate.isIsobusSupported() && opusPanelTemplate.isIsobusViewSupported()) {
                // Without ISOBUS and ISOBUS view support the mini view pool stays empty.
                miniViewPagePool.load();
            }

            vkbPool.load();

            // Pool cleanup runs only after every pool has loaded, and it also raises the variable
            // view.
            cleanUpPools();
            vkbPool.checkInplaceEditorProperty();
            dmProjektProperties.getDmFontAttrProperties().checkAndFixDefaultFontAttributes();
            // If the communication handler reports that it fixed something, the output window is
            // raised; otherwise the variable view is.
            boolean fixedCommHandler = commMgr.fixCommunicationHandler();

            if (fixedCommHandler) {
                UIUtils.requestActiveTopComponent(UIUtils.TOP_COMPONENT_OUTPUT);
            } else {
                UIUtils.requestActiveTopComponent(UIUtils.TOP_COMPONENT_VARIABLE_VIEW);
            }

            // On every load, default audio is copied (audio panels only) and any missing updater
            // scripts are restored.
            copyAudioRessourceFiles();
            copyUpdaterRessourceFiles();

            // If no tree node is attached yet, setModified leaves the flag unchanged.
            checkIsModified();

            //Finally let the ID handler search the first free ID
            idHandler.searchAndSetFirstFreeID();

            logicalViewProvider.setDmProjekt(this);

            // For a conversion result of 1 or 2 the loaded project is saved at once on the calling
            // thread, except for universal projects.
            if (checkConversionResult == 1 || checkConversionResult == 2) {
                if (!isUniversal()) {
                    // save the converted project xml
                    saveProjectImpl(projDirectory, projektName, false, false);
                }
            }

        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
            // The main window is re-enabled on the event thread, and a new IOException without the
            // original cause is thrown. Only IOException is handled here; other exceptions pass
            // through unchanged.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    UIUtils.setRCPMainWindowEnabled(true);
                }
            });      // Enables the RCP Window
            throw new IOException();
        } finally {
            // The progress handle is finished whether the load succeeded or not.
            progressHandle.finish();
        }

        if (projectDirectory != null) {
            long duration = System.currentTimeMillis() - timeMeasurementStart;
            LogManager.getDefault().logMessage(projectDirectory.getPath(), new LogEntry("Load Project - End", "Duration", String.valueOf(duration / 1000f) + "s"));
            LogManager.getDefault().logMessage(projectDirectory.getPath(), null); // new line
            LogManager.getDefault().logHWEnvironment(projectDirectory.getPath(), "Load Project - HW-Info");
        }
        // Reached only after a successful load.
        loading = false;
    }

    @Override
    public Sheet createSheet() {
        Sheet sheet = Sheet.createDefault();
        // The sheet holds only an events set, and only when the project template supports events.
        if (supportsEvents()) {
            Sheet.Set eventsSet = XMLEventProperty.createEventsSet(dmEventProperties);
            sheet.put(eventsSet);
        }
        return sheet;
    }

    public boolean supportsEvents() {
        return getDmPropertyTemplate().supportsEvents();
    }

    public ArrayList<String> getDayNightThemeNames() {
        // A fixed pair of names; currentDayNightModeState holds one of them.
        ArrayList<String> dayNightThemes = new ArrayList();
        dayNightThemes.add("Day Theme");
        dayNightThemes.add("Night Theme");
        return dayNightThemes;
    }

    @Override
    public DmPropertyTemplate getDmPropertyTemplate() {
        // A template held statically by ProjektFactory and shared by every project.
        return ProjektFactory.projectPropertiesTemplate;
    }

    public DmOpusPanelTemplate getDmOpusPanelTemplate() {
        return opusPanelTemplate;
    }

    public void setDmOpusPanelTemplate(DmOpusPanelTemplate template) {
        opusPanelTemplate = template;
    }

    public void setCloseAfterSave(boolean p_val) {
        closeAfterSave = p_val;
    }

    /***************************************************************************
     * Save the project
     */
    public boolean saveProject(boolean ifShowSaveDlg) {
        // Shortcut that always asks for a commit after the save.
        return saveProject(ifShowSaveDlg, true);
    }

    public boolean saveProject(boolean ifShowSaveDlg, boolean commit) {
        boolean saveOK = false;

        try {
            // The four-argument overload returns true whenever it returns, so false here means it
            // threw an IOException.
            saveOK = saveProject(getProjectPath(), getProjectName(), ifShowSaveDlg, commit);
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
            StatusDisplayer.getDefault().setStatusText(toString() + "not saved.");
        }
        return saveOK;
    }

    public Boolean saveProject(final String projDirectory, final String projektName, final boolean ifShowSaveDlg, final boolean commit)
            throws IOException {

        fireProjectSaveStarted();

        // The save runs on its own thread, which the caller joins at once, so this method still
        // returns only after the save ends. Failures inside the thread are printed, not reported
        // to the caller.
        myCurrentSaveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    saveProjectImpl(projDirectory, projektName, ifShowSaveDlg, commit);
                    Thread.sleep(10);
                } catch (IOException | InterruptedException ex1) {
                    SystemUtils.printStackTrace(ex1, true);
                }
            }
        }, "SaveProject");

        myCurrentSaveThread.setName("DmProjekt:saveProject");
        myCurrentSaveThread.start();

        try {
            myCurrentSaveThread.join();

        } catch (InterruptedException ex) {
            SystemUtils.printStackTrace(ex, true);
        } finally {
            // Save listeners hear about the finish even if the join was interrupted.
            fireProjectSaveFinished();
        }

        // Always true; a failed save shows only in the printed stack trace and the log.
        return true;
    }

    public boolean convertAs(String newProjectName) {
        boolean convertAs = false;
        try {
            NetbeansUtils.resetProjectCache();
            String oldProjektNameFromFileSystem = getProjectDirectory().getName();
            // The project's current folder path, kept before renaming moves this object to the new
            // folder.
            String projectPathOfNewOrig = FileUtil.toFile(projectDirectory.getParent()).getPath() + File.separator + oldProjektNameFromFileSystem;
            // Renames to the new name while keeping the original folder (renameToConvert), saving
            // first and without a commit; on success this object lives in the new folder.
            if (renameProject(newProjectName, true, false, true, false)) {
                UIUtils.setRCPMainWindowEnabled(false);
                String oldPath = FileUtil.toFile(getProjectDirectory()).getPath();
                // The newly saved project is copied back over the original location, which is then
                // renamed on the file system to its old name, so both folders hold the same
                // content under their own names.
                CopyUtils.copyDirectory(oldPath, projectPathOfNewOrig);
                FileObject projectToBeOpened = FileUtil.toFileObject(new File(projectPathOfNewOrig));
                ProjektFactory.renameProjectOnFileSystem(projectToBeOpened, oldProjektNameFromFileSystem, isUniversal());
                // After the folder change, the "PClient" owner process takes the socket name the
                // communication handler now reports.
                OwnerProcess pclientOwner = commMgr.getOwnerProcessByID(commMgr.getOwnerID("PClient"));
                pclientOwner.setSocketName(commMgr.getSocketName("PClient"));
                UIUtils.setRCPMainWindowEnabled(true);
                convertAs = true;
            }

        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
        return convertAs;
    }

    public boolean saveAs(String newProjectName, String newProjectPath, boolean deleteDestination) {
        // Saves under a new name and folder, then reopens the project from there.
        boolean saveAsOK = false;
        NetbeansUtils.resetProjectCache();
        String oldProjectPath = getProjectDirectory().getPath();
        // If a project file is set, it is pointed at <new parent>/<new name>.prj before the save
        // writes it.
        moveProjectFile(new File(newProjectPath).getParentFile(), newProjectName);
        try {
            // The whole old folder is copied first; a failed copy is printed and the save below
            // still runs.
            CopyUtils.copyDirectory(oldProjectPath, newProjectPath, deleteDestination);

        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);

        }
        try {
            // Saving into the new path also moves this object's name and directory there.
            saveProjectImpl(newProjectPath, newProjectName, false, false);
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
        FileObject projectToBeOpened = FileUtil.toFileObject(new File(newProjectPath));
        ProjektFactory.renameProjectOnFileSystem(projectToBeOpened, newProjectName, isUniversal());
        // This instance is closed; the project in the new folder is then looked up through
        // ProjectManager, opened, and committed if its versioning is on.
        ProjektFactory.closeProject(this);
        try {
            Project project = ProjectManager.getDefault().findProject(projectToBeOpened);
            DmProjekt dmProjekt = (DmProjekt) project;
            ProjektFactory.openProject(project, false, false, false);
            if (dmProjekt.isProjectVersioningEnabled()) {
                VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().commitProjectRevision(project, true, "Project SaveAs");
            }
            // True only if the new project was found and opened; a failed copy or save does not
            // affect it.
            saveAsOK = true;
        } catch (IOException | IllegalArgumentException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
        return saveAsOK;
    }

    /***************************************************************************
     * Saves the project into the given directory.
     *
     */
    public Boolean saveProjectImpl(String projDirectory, String projektName, boolean ifShowSaveDlg, boolean commit)
            throws IOException {

        // Save the open files for the undo / redo manager
        UndoRedoManager.getDefault(this).addEdit(new GroupEdit("Project Save", this));
        // Triggers the platform's Save All action so open editor files are stored. The action is
        // queued on the event thread, so it runs asynchronously while the save goes on.
        EventQueue.invokeLater(new Runnable() {
            @SuppressWarnings("unchecked")
            public void run() {
                Action action = FileUtil.getConfigObject("Actions/System" + "/org-openide-actions-SaveAllAction.instance", Action.class);
                action.actionPerformed(new ActionEvent(new Object(), 0, ""));
            }
        });

        CommonUtils.displayOutputMessage("Start saving project (" + projektName + ")", true);
        try {
            // Waits for the static save lock, so the saves of all projects run one at a time; the
            // finally block releases it.
            lockSave.acquire(1);
        } catch (InterruptedException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
        try {

        long timeMeasurementStart = System.currentTimeMillis();
        long timeMeasurementStepStart = System.currentTimeMillis();

        UIUtils.requestActiveTopComponent(UIUtils.TOP_COMPONENT_OUTPUT);

        // Local handle; the field progressHandle belongs to loadProject.
        ProgressHandle progressHandle = ProgressUtils.createHandle("Saving Project: " + projektName);
        progressHandle.start(100);
        boolean[] stateSteps = new boolean[13];
        for (int i = 0; i < stateSteps.length; i++) {
            stateSteps[i] = true;
        }
        long oldProjektCode = 0;
        long newProjektCode = -1;

        // Set project name
        setProjectName(projektName);
        // Set project directory
        setProjectDirectory(FileUtil.createData(new File(projDirectory)));

        // Name and directory were switched to the target above, so getProjectPath in the rest of
        // this method points at projDirectory; switching the directory needs imageManager to
        // exist.
        if (projectDirectory != null) {
            LogManager.getDefault().logHWEnvironment(projectDirectory.getPath(), "Save Project - HW-Info");
            LogManager.getDefault().logMessage(projectDirectory.getPath(), new LogEntry("Save Project - Start", "Proj-Name", projektName));
            LogManager.getDefault().logMessage(projectDirectory.getPath(), new LogEntry("Save Project - Start", "Proj-Path", projectDirectory.getPath()));
            LogManager.getDefault().logMessage(projectDirectory.getPath(), new LogEntry("Save Project - Start", "Thread Name", Thread.currentThread().getName()));
            LogManager.getDefault().logMessage(projectDirectory.getPath(), null); // new line
        }
        ProgressUtils.setProgress(progressHandle, "Save Project - Start", 5, PROJECT_SAVE_STEP_DELAY);

        // disable main window and all associated topcomponents
        UIUtils.setRCPMainWindowEnabled(false);

        // The current tool version is stamped into project.xml before anything is written.
        IVersionHandler versionManager = Lookup.getDefault().lookup(IVersionHandler.class);
        //Pre save actions
        dsProjectRoot.getProject().setDorvavikVersion(versionManager.getDorvavikVersion());
        if (projektName.isEmpty()) {
            this.projektName = projektName;
        }

        // publish the save info in the lookup while the project is saved
        ProjectSaveInfo saveInfo = new ProjectSaveInfo(projektName, projDirectory);
        // While the save runs, the target name and folder can be found as SaveInfo in the project
        // lookup; the entry is removed after the files and zips are written.
        instanceContent.add(saveInfo);
        // SAVE: project settings in the other xml
        ProgressUtils.setProgress(progressHandle, "Save Project - Project Settings", 10, PROJECT_SAVE_STEP_DELAY);
        // project_settings.xml is written first, with the name, languages and units, the settings
        // properties and the simulation settings.
        dsProjectSettings.getProjectSettings().setName(projektName);
        dsProjectSettings.getProjectSettings().setLanguageUnit((DSLanguageUnit) projektLangUnitManager.save());
        dsProjectSettings.getProjectSettings().setProperties(dmProjektProperties.getDSProjectSettingsProperties());
        dsProjectSettings.getProjectSettings().setSimulationSettings((DSSimulationSettings) simulationSettings.save());
        DataStorageManager.getDefault().getXMLDataStorageHandler().save(getProjectPath() + File.separator + PROJEKT_SETTINGS_XML, dsProjectSettings, DataStorageManager.DataStorageFormat.PROJECT_SETTINGS);

        // A missing event list is created. Its contents are then replaced by the events' saved
        // form, leaving out events whose save returns null or has no name.
        DSListOfEvents dsEventList = dsProjectRoot.getProject().getListOfEvents();
        if (dsEventList == null) {
            dsEventList = new DSListOfEvents();
            dsProjectRoot.getProject().setListOfEvents(dsEventList);
        }
        ArrayList<DSEvent> dsEvents = new ArrayList();
        for (XMLEventProperty event : dmEventProperties.values()) {
            DSEvent dsEvent = (DSEvent) event.save();
            if (dsEvent != null) {
                if (dsEvent.getName() != null) {
                    dsEvents.add(dsEvent);
                }
            }
        }
        dsEventList.setEvents(dsEvents);
        // save all other properties

        ProgressUtils.setProgress(progressHandle, "Save Project - Project Properties", 40, PROJECT_SAVE_STEP_DELAY);
        // The properties are written into the project root, after which name, date, version and
        // panel overwrite the matching fields.
        dsProjectRoot.getProject().setProjectProperties((DSProjectProperties) dmProjektProperties.save());
        // Set some properties not set by the properties
        dsProjectRoot.getProject().setName(projektName);
        // Date and version are copied as strings from the general properties.
        dsProjectRoot.getProject().setDate((String) getDmProjectProperties().getDmGeneralProperties().getPropertyValue("Projekt Date"));
        dsProjectRoot.getProject().setVersion((String) getDmProjectProperties().getDmGeneralProperties().getPropertyValue("Projekt Version"));
        dsProjectRoot.getProject().setSelectedPanel(opusPanelTemplate.getOpusPanelName());

        /**
         * collect the reference counter and update several list's e.g. usedAudio
         */
        List<ContainerObject> allObjectsFromPagePools = getAllObjectsFromPagePools();

        // Reset the reference counts
        referenceCountMap.clear();

        // Init ArrayLists only if the panel supports audio output
        if (opusPanelTemplate.checkAudioOutputCapabilities()) {
            // init ArrayLists
            usedMediaFiles.clear();
            // The audio lists are rebuilt only for audio-capable panels; for other panels they
            // keep their earlier contents and no audio cleanup runs.
            usedAudioFiles.clear();	// all audio files used in the project
            templateAudioFiles.clear();
            // check for used Audio / Multimedia Files
            checkUsedAudioMultimediaFiles(allObjectsFromPagePools);
        }

        // Get all Reference from the project and calculate for the
        // specific DDO the amount of Reference
        for (ContainerObject currentContainerObject : allObjectsFromPagePools) {
            // Counts how often each ID is reached. Example: an object with ID 42 placed on two
            // pages is reached twice, so its count becomes 2.
            updateReferenceCount(currentContainerObject);
        }

        // Set list of other audio warning file from the alarm types of the template
        // otherwise these files will automatically removed from the audio folder
        if (opusPanelTemplate.checkAudioOutputCapabilities()) {
            // Alarm type sound names join templateAudioFiles as name plus extension: beep and wav
            // give beep.wav, an empty extension gives beep, an empty name is skipped. All three
            // lists must be complete before the cleanups below, which delete every file they do
            // not name.
            String[] alarmTypeNames = getDmProjectProperties().getDmAlarmTypeProperties().getAllAlarmTypeNames();
            for (String currentAlarmTypeName : alarmTypeNames) {
                AlarmTypeProjectSetting currentAlarmType = getDmProjectProperties().getDmAlarmTypeProperties().getAlarmType(currentAlarmTypeName);
                AudioOutputType audioOutputType = currentAlarmType.getAudioOutputType();
                if (!audioOutputType.getName().isEmpty()) {
                    templateAudioFiles.add(audioOutputType.getName() + (audioOutputType.getExtension().isEmpty() ? "" : "." + audioOutputType.getExtension()));
                }
            }
            // first of all check if all folders exists
            checkFolderStructure();
            // first delete all unused files from the <projectpath>/terminal_files/audio folder
            cleanUpAudioFilesFolder();
            // then delete all unused files from the <projectpath>/imported_audio folder
            cleanUpImportedAudioFilesFolder();
            // then delete all unused files from the <projectpath>/terminal_files/multimedia folder
            cleanUpMultimediaFilesFolder();
            // update the files from the resource folder
            copyAudioRessourceFiles();
            // last we copy the used audio files from <projectpath>/imported_audio into the <projectpath>/terminal_files/audio
            copyAudioFilesOnTerminalFiles();
        }

        /**
         * store/export the Java-Script
         */
        jsHandler.save();
        // Themes are collected from the pools right after each of them has saved.
        ArrayList<String> usedThemeList = new ArrayList<>();

        /**
         * store the pools and all children XMLObjects first store the Object
         * Pool
         */
        dsProjectRoot.getProject().setPoolObjects((DSObjectPool) objectPool.save());
        // then the Frame Pool
        dsProjectRoot.getProject().setPoolFrames((DSFramePool) framePool.save());
        // then the Softkey Pool
        dsProjectRoot.getProject().setPoolSoftkeys((DSObjectPool) softkeyPool.save());
        // then the SKFrame Pool
        dsProjectRoot.getProject().setPoolSKFrames((DSSoftkeyFramePool) softkeyFramePool.save());
        // then the page Pool
        dsProjectRoot.getProject().setPoolPages((DSPagePool) pagePool.save());
        objectPool.getAndAddUsedThemes(usedThemeList);
        framePool.getAndAddUsedThemes(usedThemeList);
        softkeyPool.getAndAddUsedThemes(usedThemeList);
        softkeyFramePool.getAndAddUsedThemes(usedThemeList);
        pagePool.getAndAddUsedThemes(usedThemeList);

        // Only add the mini view page pool if isobus is supported
        if (getDmOpusPanelTemplate().isIsobusSupported()) {
            dsProjectRoot.getProject().setPoolMiniViewPages((DSMiniViewPagePool) miniViewPagePool.save());
            // When mini view pages are available, we need to check their used themes, but only if supported
            miniViewPagePool.getAndAddUsedThemes(usedThemeList);

        } else {
            // Need to set empty or else old values might be stored on same project, but different panel
            dsProjectRoot.getProject().setPoolMiniViewPages(null);
        }
        // The alarm and VKB pools are saved after the page pools, and the softkey pool is saved
        // again; this last result is what gets stored.
        dsProjectRoot.getProject().setPoolAlarms((DSAlarmPool) this.alarmPool.save());
        dsProjectRoot.getProject().setPoolVKB((DSVirtualKeyboardPool) this.vkbPool.save());
        dsProjectRoot.getProject().setPoolSoftkeys((DSObjectPool) this.softkeyPool.save());

        // we check also the alarm pool and vkb pool
        alarmPool.addUsedThemes(usedThemeList);
        // The alarm, VKB and softkey pools report their themes through addUsedThemes.
        vkbPool.addUsedThemes(usedThemeList);
        softkeyPool.addUsedThemes(usedThemeList);

        // check for existing theme folder in project and recreate them
        copyThemesToProject(usedThemeList);

        ProgressUtils.setProgress(progressHandle, "Save Project - Project Images", 75, PROJECT_SAVE_STEP_DELAY);
        /**
         * Save the communication and then the dependency handler
         */
        dsProjectRoot.getProject().setCommunication((DSCommunication) commMgr.save());
        // The dependency handler writes into the target directory itself rather than into the
        // project root.
        dependencyHandler.save(projDirectory);

        // The languages and units are stored in project.xml as well as in project_settings.xml.
        dsProjectRoot.getProject().setSupportedLanguagesAndUnits((DSLanguageUnit) projektLangUnitManager.save());
        // SAVE: project
        DataStorageManager.getDefault().getXMLDataStorageHandler().save(getProjectPath() + File.separator + TERMINAL_FOLDER + File.separator + PROJEKT_FILE, dsProjectRoot, DataStorageManager.DataStorageFormat.PROJECT);

        // Create the device and project config files
        ProjectUtils.createDeviceConfigFile(this, false);
        // The device and project config files are created after project.xml is written.
        ProjectUtils.createProjectConfigFile(this);

        // Both folders are zipped after all files are written, so the archives hold the state just
        // saved.
        zipTerminalFilesDir(projDirectory);
        zipImportedFontsDirectory(projDirectory);

        // post save
        instanceContent.remove(saveInfo);
        // A requested close happens once, after the files are written; the flag is then reset for
        // the next save.
        if (closeAfterSave) {
            ProjektFactory.closeProject(this);
        }
        closeAfterSave = false;

        if (projectDirectory != null) {
            long durationStep = System.currentTimeMillis() - timeMeasurementStepStart;
            LogManager.getDefault().logMessage(projectDirectory.getPath(), new LogEntry("Save Project - Step", "Duration", String.valueOf(durationStep / 1000f) + "s"));
            LogManager.getDefault().logMessage(projectDirectory.getPath(), new LogEntry("Save Project - Step", "State", stateSteps[12] ? "OK" : "FAIL"));
            LogManager.getDefault().logMessage(projectDirectory.getPath(), null); // new line
        }

        // Image list housekeeping runs after the pools have saved: unused entries and scaled
        // images are cleaned, and the list is written and checked.
        imageManager.cleanUpList();
        imageManager.writeImageList();
        imageManager.cleanUpScaledImages();
        imageManager.checkImageListConsistency();

        // Re-evaluated after saving, so the node and the modified listeners see the saved state.
        checkIsModified();

        // update node (refresh the gui)
        if (projectNode != null) {
            projectNode.updateNode();
        }

        // Commits only with versioning enabled and a commit requested. The VersioningAutoCommit
        // preference (default false) selects a commit with a fixed message; otherwise the version
        // control handler's own commit runs.
        if (isProjectVersioningEnabled() && commit) {
            ProgressUtils.setProgress(progressHandle, "Save Project - Commit to GIT repository", 90, PROJECT_SAVE_STEP_DELAY);
            boolean autoCommit = DorvavikPreferences.getBoolean("VersioningAutoCommit", false);
            if (autoCommit) {
                VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().commitProjectRevision(this, true, "Auto commit");
            } else {
                VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().commitProjectRevision(this);
            }
            fireProjectModified();
        }

        UIUtils.requestActiveTopComponent(UIUtils.TOP_COMPONENT_VARIABLE_VIEW);

        ProgressUtils.setProgress(progressHandle, "Project: " + projektName + " - Saving: Done", 100, PROJECT_SAVE_STEP_DELAY);
        progressHandle.finish();

        UIUtils.setRCPMainWindowEnabled(true);      // Enables the RCP Window

        CommonUtils.displayOutputMessage("Saved project (" + projektName + ") successfully", true);

        long duration = System.currentTimeMillis() - timeMeasurementStart;
        LogManager.getDefault().logMessage(projectDirectory.getPath(), new LogEntry("Save Project - End", "Duration", String.valueOf(duration / 1000f) + "s"));
        LogManager.getDefault().logMessage(projectDirectory.getPath(), null); // new line
        LogManager.getDefault().logMessage(projectDirectory.getPath(), new LogEntry("Save Project - End", "Checksum (old)", String.valueOf(oldProjektCode)));
        LogManager.getDefault().logMessage(projectDirectory.getPath(), new LogEntry("Save Project - End", "Checksum (new)", String.valueOf(newProjektCode)));
        LogManager.getDefault().logHWEnvironment(projectDirectory.getPath(), "Save Project - HW-Info");

        } finally {
            // Runs even if a step threw: the window is enabled, the save lock is released, and so
            // is a waiting caller's semaphore set through setSem.
            UIUtils.setRCPMainWindowEnabled(true);
            lockSave.release(1);
            if (sem != null) {
                sem.release();
            }
        }

        // Returns true whenever no exception escaped.
        return true;
    }

    /**
     * Collect all Themes used in Pools and not in unused Objects
     *
     * @param usedThemeList(ArrayList<String) - filled with all used Themes found in pools
     */
    public void getAllUsedThemes(ArrayList<String> usedThemeList) {
        // Unlike a save, every pool here, alarms, VKBs and softkeys included, reports through
        // getAndAddUsedThemes.
        objectPool.getAndAddUsedThemes(usedThemeList);
        framePool.getAndAddUsedThemes(usedThemeList);
        softkeyFramePool.getAndAddUsedThemes(usedThemeList);
        pagePool.getAndAddUsedThemes(usedThemeList);
        // Only add the mini view page pool if isobus is supported
        if (getDmOpusPanelTemplate().isIsobusSupported()) {
            miniViewPagePool.getAndAddUsedThemes(usedThemeList);
        }
        alarmPool.getAndAddUsedThemes(usedThemeList);
        vkbPool.getAndAddUsedThemes(usedThemeList);
        softkeyPool.getAndAddUsedThemes(usedThemeList);
    }

    public boolean copyThemeFolder(String currentTheme) {
        // Dummy projects never copy themes, and the result is true in every case.
        if (!isDummyProject()) {
            IThemeHandler themeHandler = ThemeHandlerImpl.getDefault();
            // Copies into themes/tmp/<theme> only when the theme handler knows a source path and
            // no copy is there yet; copyThemesFolders uses that copy on the next save.
            String projectThemesFolder = getProjectPath() + File.separator + THEMES_FOLDER_NAME + File.separator + THEMES_TEMP_FOLDER_NAME;
            String sourceThemePath = themeHandler.getThemePath(currentTheme);
            String destThemePath = projectThemesFolder + File.separator + currentTheme;

            if (sourceThemePath != null && !sourceThemePath.isEmpty()) {
                File destThemeFolder = new File(destThemePath);
                // copy the themes from the System or User Folder into the theme folder
                if (destThemeFolder.exists() == false) {
                    try {
                        FileUtils.copyDirectory(new File(sourceThemePath), destThemeFolder);
                    } catch (IOException ex) {
                        SystemUtils.printStackTrace(ex, true);
                    }
                }
            }
        }
        return true;
    }

    public void copyFiles(String strPath, String dstPath) throws IOException {
        File src = new File(strPath);
        File dest = new File(dstPath);
        // Directories are copied recursively and missing destination folders are created; files
        // are copied byte by byte and overwrite the destination.
        if (src.isDirectory()) {
            dest.mkdirs();
            String[] fileNames = src.list();
            for (String fileName : fileNames) {
                String destChild = dest.getAbsolutePath() + File.separator + fileName;
                String srcChild = src.getAbsolutePath() + File.separator + fileName;
                // skip entries whose destination already is a directory
                if (!new File(destChild).isDirectory()) {
                    // A child whose destination already exists as a folder is skipped, together
                    // with everything below it.
                    copyFiles(srcChild, destChild);
                }
            }
        } else {
            FileInputStream fin = new FileInputStream(src);
            FileOutputStream fout = new FileOutputStream(dest);
            int byteRead;
            while ((byteRead = fin.read()) >= 0) {
                fout.write(byteRead);
            }
            fin.close();
            fout.close();
        }
    }

    @Override
    public DmProjekt getParentProject() {
        return this;
    }

    /**
     * Return the name of this project.
     *
     */
    @Override
    public String getName() {
        return projektName;
    }

    public String getDisplayName() {
        return projektName;
    }

    public void zipImportedFontsDirectory(String projectPath) {
        // Nothing happens when imported_fonts is missing or is not a folder.
        String impFontFilesDir = projectPath + File.separator + IMPORTED_FONTS;
        File myImportedFonts = new File(impFontFilesDir);
        if (myImportedFonts.isDirectory()) {
            // With fonts, the folder is zipped to imported_fonts.zip beside it and that archive is
            // copied to updater/user_files, and an error dialog appears if either step fails.
            // Without fonts, both archives are deleted.
            if (myImportedFonts.list().length > 0) {
                boolean createdZip = false;
                String errorMessage = "";
                // First the imported_fonts folder into a ZIP File
                if (CommonUtils.zipDirectory(impFontFilesDir)) {
                    String srcImportedFontZipPath = impFontFilesDir + ".zip";
                    String destImportedFontZipPath = projectPath + File.separator + UPDATER_FOLDER + File.separator + UPDATER_USER_FILES_FOLDER;
                    if (FileFolderUtils.existsFolder(destImportedFontZipPath, true)) {
                        destImportedFontZipPath += File.separator + IMPORTED_FONTS_ZIP;
                        try {
                            CopyUtils.copyFiles(srcImportedFontZipPath, destImportedFontZipPath);
                            createdZip = true;
                        } catch (IOException ex) {
                            SystemUtils.printStackTrace(ex, false);
                            errorMessage = "Could not copy zip archive " + impFontFilesDir + ".zip" + " to " + destImportedFontZipPath;
                        }
                    }
                } else {
                    errorMessage = "Could not create zip archive " + impFontFilesDir + ".zip";
                }
                if (!createdZip) {
                    JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), errorMessage, "Save-Error", JOptionPane.ERROR_MESSAGE);
                }
            } else {
                // Delete the imported_fonts.zip from project root folder
                File importedFontsZip = new File(impFontFilesDir + ".zip");
                if (importedFontsZip.exists()) {
                    importedFontsZip.delete();
                }

                // Delete the imported_fonts.zip from the updater/user_files folder
                String strImportedFontsUpdaterZipPath = projectPath + File.separator + UPDATER_FOLDER + File.separator + UPDATER_USER_FILES_FOLDER + File.separator + IMPORTED_FONTS_ZIP;
                File importedFontsUpdaterZipPath = new File(strImportedFontsUpdaterZipPath);
                if (importedFontsUpdaterZipPath.exists()) {
                    importedFontsUpdaterZipPath.delete();
                }
            }
        }
    }

    /**
     * Gets the creation date of this project.
     *
     */
    public Date getCreationDate() {
        return projektDate;
    }

    public void zipTerminalFilesDir(String path) {
        String terminalFilesDir = path + File.separator + TERMINAL_FOLDER;
        // The folder is zipped on every save; the result of zipDirectory is not checked here.
        CommonUtils.zipDirectory(terminalFilesDir);
    }

    /**
     * mkdir creates one level only, so order matters: the project folder before its children,
     * terminal_files before scripts, multimedia, audio and project.xml, updater before user_files.
     * Existing folders stay as they are, and createNewFile leaves an existing project.xml alone.
     */
    public void createProjektDirectoryStructure(String projectPath) throws IOException {
        // Create '<project-name>' folder
        new File(projectPath).mkdir();
        // Create '<project-name>/original_images' folder
        new File(projectPath + File.separator + ORIGINAL_IMAGES_FOLDER).mkdir();

        // Create '<project-name>/imported_audio' folder
        new File(projectPath + File.separator + IMPORTED_AUDIO_FOLDER).mkdir();

        // Create '<project-name>/terminal_files' folder
        new File(projectPath + File.separator + TERMINAL_FOLDER).mkdir();

        // Create 'terminal_files/scripts' folder
        new File(projectPath + File.separator + SKRIPTS_FOLDER).mkdir();

        // Create 'terminal_files/multimedia' folder
        new File(projectPath + File.separator + MULTIMEDIA_FOLDER).mkdir();

        // Create 'terminal_files/audio' folder
        new File(projectPath + File.separator + AUDIO_FOLDER).mkdir();

        // Create 'terminal_files/project.xml' file
        new File(projectPath + File.separator + TERMINAL_FOLDER + File.separator + PROJEKT_FILE).createNewFile();

        // Create 'imported_fonts/' folder
        new File(projectPath + File.separator + IMPORTED_FONTS).mkdir();

        // Create '<project-name>/updater' folder
        new File(projectPath + File.separator + UPDATER_FOLDER).mkdir();

        // create <project-name>//updater/user_files' folder
        new File(projectPath + File.separator + UPDATER_FOLDER + File.separator + UPDATER_USER_FILES_FOLDER).mkdir();

        // The language and unit folders are built from getProjectPath, not from projectPath, so
        // both must name the same folder.
        createDependencyDirectoryStructure(projectPath);
    }

    /**
     * Returns a List which contains all objects of the mini view page, page,
     * alarm and virtual keyboard pools together with all their child objects.
     */
    public List<ContainerObject> getAllObjectsFromPagePools() {
        List<ContainerObject> allObjectsFromPagePools = new ArrayList<>();
        List<ContainerObject> allPagePools = new ArrayList<>();

        // The mini view pool is included whatever the panel supports; it is simply empty when it
        // was not loaded. iterateDDOsRecursive then lists every object followed by its children.
        allPagePools.addAll(miniViewPagePool.getAllObjects());
        allPagePools.addAll(pagePool.getAllObjects());
        allPagePools.addAll(alarmPool.getAllObjects());
        allPagePools.addAll(vkbPool.getAllObjects());

        // iterate through all pool objects recursive
        allObjectsFromPagePools.addAll(iterateDDOsRecursive(allPagePools));

        return allObjectsFromPagePools;
    }

    public List<DmVirtualKeyboard> getAllVirtualKeyboards() {
        return vkbPool.getAllObjects();
    }

    public List<DmFrame> getAllFrameFromPool() {
        return framePool.getAllObjects();
    }

    public DmPage[] getAllPages() {
        return pagePool.getAllObjects().toArray(new DmPage[0]);
    }

    public DmMiniViewPage[] getAllMiniViewPages() {
        return miniViewPagePool.getAllObjects().toArray(new DmMiniViewPage[0]);
    }

    public DmAlarm[] getAllAlarms() {
        return alarmPool.getAllDmAlarms().toArray(new DmAlarm[0]);
    }

    /***************************************************************************
     * DataMask specific (Softkeys, SoftkeyFrames)
     */
    public DmSoftkey getDmSoftkeyFromPool(int softkeyID) {
        return softkeyPool.getDmSoftkey(softkeyID);
    }

    public DmSoftkey[] getAllDmSoftkeysFromPool() {
        return softkeyPool.getAllObjects().toArray(new DmSoftkey[0]);
    }

    /**
     *
     * Add a Softkey to the Softkey Pool
     *
     */
    public void addDmSoftkeyToPool(DmSoftkey dmSoftkey) {
        softkeyPool.addDmSoftkey(dmSoftkey);
    }

    public DmSoftkeyFrame getDmSoftkeyFrameFromPool(int softkeyframeID) {
        return softkeyFramePool.getDmSoftkeyFrame(softkeyframeID);
    }

    public DmSoftkeyFrame[] getAllDmSoftkeyFramesFromPool() {
        return softkeyFramePool.getAllObjects().toArray(new DmSoftkeyFrame[0]);
    }

    public Reference[] getAllDmSoftkeyFrameReferences() {
        // Softkey frame references of pages and alarms only; mini view pages and VKBs are not
        // scanned.
        ArrayList<Reference> list = new ArrayList<>();
        DmPage arrAllPages[] = getAllPages();
        for (DmPage arrAllPage : arrAllPages) {
            list.addAll(arrAllPage.getDmSKFrameReferenceMap().values());
        }
        // Also add SKframes of AlarmPool
        for (DmAlarm arrAllAlarm : alarmPool.getAllDmAlarms()) {
            list.addAll(arrAllAlarm.getDmSKFrameReferenceMap().values());
        }
        return list.toArray(new Reference[0]);
    }

    /**
     * Apply changes to all existing softkeyframes
     *
     */
    public void applyChangeInSoftkeyFrameWidth(int newWidth, int oldWidth) {
        Dimension newSize;
        Reference[] arrAllSoftkeyFramesReferences = getAllDmSoftkeyFrameReferences();
        // The display width comes from the panel's sub-component bounds, or from the data mask
        // demarcation when that is shown and has a size.
        int displayWidth = getDmOpusPanelTemplate().getDmSubComponentInfo().getBounds().width;

        if (opusPanelTemplate.ifShowDatamaskDemarcation() && getDatamaskDemarcationSize() != null) {
            displayWidth = getDatamaskDemarcationSize().width;
        }

        // get the softkeyframes Array and start the iteration for all SoftkeyFrames
        for (Reference currentSKFrame : arrAllSoftkeyFramesReferences) {
            // Only vertical frames whose width equals oldWidth exactly are changed, so a frame
            // that was resized by hand to another width keeps it.
            DmSoftkeyFrame dmSoftkeyFrame = (DmSoftkeyFrame) currentSKFrame.getReferredObject();

            // If the Orientation is VERTICAL then just check if the width differs
            if (dmSoftkeyFrame.getOrientation() == DmSoftkeyFrame.SKframeOrientation.VERTICAL) {
                if (dmSoftkeyFrame.getSize().width == oldWidth) {
                    newSize = dmSoftkeyFrame.getSize();
                    newSize.width = newWidth;  // Set the new one

                    // special SKFrame 1 is aligned to the right edge of the display
                    if (dmSoftkeyFrame.getSKFrameNumber() == 1) {
                        // Frame number 1 is moved so its right edge stays at the display edge.
                        // Example: display width 800 and new width 60 put it at x = 740. The
                        // location is copied, so the reference changes only through setLocation.
                        Point newLocation = new Point(currentSKFrame.getLocation());
                        newLocation.x = displayWidth - newWidth;
                        currentSKFrame.setLocation(newLocation);	// correct the ddo location
                    }

                    dmSoftkeyFrame.setSize(newSize);		// fires the change
                }
            }
        }
    }

    /**
     * Apply changes to all existing SoftkeyFrames
     *
     */
    public void applyChangeInSoftkeyFrameHeight(int newHeight, int oldHeight) {
        Dimension newSize;
        Reference[] arrAllSoftkeyFramesReferences = getAllDmSoftkeyFrameReferences();
        // The height counterpart: the display height comes from the panel bounds or from the
        // demarcation size.
        int displayHeight = getDmOpusPanelTemplate().getDmSubComponentInfo().getBounds().height;

        if (opusPanelTemplate.ifShowDatamaskDemarcation() && getDatamaskDemarcationSize() != null) {
            displayHeight = getDatamaskDemarcationSize().height;
        }
        // get the softkeyframes Array and start the iteration for all SoftkeyFrames
        for (Reference currentSKFrame : arrAllSoftkeyFramesReferences) {

            // If the Orientation is HORIZONTAL then just check if the height differs
            DmSoftkeyFrame dmSoftkeyFrame = (DmSoftkeyFrame) currentSKFrame.getReferredObject();
            // Only horizontal frames whose height equals oldHeight exactly are changed.
            if (dmSoftkeyFrame.getOrientation() == DmSoftkeyFrame.SKframeOrientation.HORIZONTAL) {
                if (dmSoftkeyFrame.getSize().height == oldHeight) {
                    newSize = dmSoftkeyFrame.getSize();
                    newSize.height = newHeight;  // Set the new one

                    // special SKFrame 4 is aligned to the bottom edge of the display
                    if (dmSoftkeyFrame.getSKFrameNumber() == 4) {
                        // Frame number 4 is moved to the bottom edge. Example: display height 480
                        // and new height 50 put it at y = 430.
                        Point newLocation = new Point(currentSKFrame.getLocation());
                        newLocation.y = displayHeight - newHeight;
                        currentSKFrame.setLocation(newLocation);	// correct the ddo location
                    }

                    dmSoftkeyFrame.setSize(newSize);		// fires the change
                }
            }
        }
    }

    /**
     * Return the this project path on the hard disk.
     *
     */
    public String getProjectPath() {
        // Empty when no directory is set; every folder path getter below is built on this value.
        String projectPath = "";
        FileObject projectPathFileObject = getProjectDirectory();
        if (projectPathFileObject != null) {
            // return the path without the terminal_files extension
            projectPath = new File(projectPathFileObject.getPath()).getAbsolutePath();
        }
        return projectPath;
    }

    /**
     * Return the original images folder path on the hard disk.
     *
     */
    public String getOriginalImagesFolder() {
        return getProjectPath() + File.separator + ORIGINAL_IMAGES_FOLDER;
    }

    /**
     * Return the additional files folder path on the hard disk.
     *
     */
    public String getAdditionalFilesFolder() {
        return getTerminalFilesFolder() + File.separator + ADDITIONAL_FILES_FOLDER;
    }

    /**
     * Return the temp folder path on the hard disk.
     *
     */
    public String getTempFilesFolder() {
        return getProjectPath() + File.separator + TEMP_FOLDER;
    }

    /**
     * Return the terminal files folder path on the hard disk.
     *
     */
    public String getTerminalFilesFolder() {
        return getProjectPath() + File.separator + TERMINAL_FOLDER;
    }

    public String getScriptsFolder() {
        return getTerminalFilesFolder() + File.separator + "scripts";
    }

    /**
     * Return the this project themes path on the hard disk.
     *
     */
    public String getThemesFolder() {
        return getProjectPath() + File.separator + THEMES_FOLDER_NAME;
    }

    /**
     * Return the themes path inside the terminal files folder on the hard disk.
     *
     */
    public String getTerminalFilesThemesFolder() {
        return getTerminalFilesFolder() + File.separator + THEMES_FOLDER_NAME;
    }

    /**
     * Return imported fonts folder path on the hard disk.
     *
     */
    public String getImportedFontsFolder() {
        return getProjectPath() + File.separator + IMPORTED_FONTS;
    }

    public boolean existsScriptFile(String scriptName) {
        boolean exists = false;
        // Looks only in terminal_files/scripts for a file of exactly this name.
        String scriptFilePath = getScriptsFolder() + File.separator + scriptName;
        File scriptFile = new File(scriptFilePath);
        exists = scriptFile.exists();
        return exists;
    }

    /**
     * Returns the font manager of this project
     *
     */
    public FontManagerImpl getFontManager() {
        return fontManager;
    }

    /***************************************************************************
     * Returns macroManager of this project
     */
    public MacroManager getMacroManager() {
        return macroManager;
    }

    /**
     * Get the LineAttributeManager of this project
     *
     */
    public LineAttributeManager getLineAttributeManager() {
        return lineAttributeManager;
    }

    /***************************************************************************
     * Get the InputAttributeManager of this project
     *
     */
    public InputAttributeManagerImpl getInputAttributeManager() {
        return inputAttributeManager;
    }

    /**
     * Return the managers language and unit properties.
     *
     */
    public ProjektLanguageUnitManagerImpl getLangUnitManager() {
        return projektLangUnitManager;
    }

    /**
     * Return the dependency handler.
     *
     */
    public DependencyHandlerImpl getDependencyHandler() {
        return dependencyHandler;
    }

    /**
     * Use the image list associated with the project file manager
     */
    public void setImageList(IImageListHandler myOwnImageList) {
        imageManager = myOwnImageList;
    }

    /***************************************************************************
     * Return the image list or the image cache object
     */
    public IImageListHandler getImageList() {
        return imageManager;
    }

    public String getVersion() {
        return projektVersion;
    }

    /**
     * get project Date
     */
    public String getProjektDate() {
        // Reads the "Projekt Date" property string, not the projektDate field.
        return (String) getDmProjectProperties().getDmGeneralProperties().getPropertyValue("Projekt Date");
    }

    @Override
    public DmPage getParentPage() {
        return null;
    }

    @Override
    public void setPropertyForAllChildren(String propertyName, boolean state, Object value, int ignoreIDForChecked) {
        // no implementation, because not used inside projekt
    }

    @Override
    public int getConnectedToEncoderDDOID() {
        return 0;
    }

    @Override
    public Lookup getLookup() {
        // The lookup is created on first use; later calls only add what is still missing.
        if (projectLookup == null) {
            instanceContent = new InstanceContent();
            projectLookup = new AbstractLookup(instanceContent);
            proxyLookup = new MyProxyLookup(projectLookup);
        }

        // Each service is added once, when it exists and the lookup holds no instance of its type
        // yet, so pools and managers built after the first call show up on later calls.
        if (projectLookup.lookup(IImageListHandler.class) == null
                && imageManager != null) {
            instanceContent.add(imageManager);
        }
        // Adding this instance makes it findable as Project and also as ProjectOpenedHook, which
        // is how the platform finds projectOpened and projectClosed.
        if (projectLookup.lookup(Project.class) == null) {
            instanceContent.add(this);
        }
        if (projectLookup.lookup(ProjectState.class) == null && projectState != null) {
            instanceContent.add(projectState);
        }
        if (projectLookup.lookup(ProjectLanguageUnitManager.class) == null && projektLangUnitManager != null) {
            instanceContent.add(projektLangUnitManager);
        }
        if (projectLookup.lookup(IPropertyTypeHandler.class) == null 
                && PropertyTypeHandlerImpl.getDefault() != null) {
            instanceContent.add(PropertyTypeHandlerImpl.getDefault());
        }
        if (projectLookup.lookup(PagePool.class) == null && pagePool != null) {
            instanceContent.add(pagePool);
        }
        if (projectLookup.lookup(MiniViewPagePool.class) == null && miniViewPagePool != null) {
            instanceContent.add(miniViewPagePool);
        }
        if (projectLookup.lookup(AlarmPool.class) == null && alarmPool != null) {
            instanceContent.add(alarmPool);
        }
        if (projectLookup.lookup(FramePool.class) == null && framePool != null) {
            instanceContent.add(framePool);
        }
        if (projectLookup.lookup(ObjectPool.class) == null && objectPool != null) {
            instanceContent.add(objectPool);
        }
        if (projectLookup.lookup(SoftkeyPool.class) == null && softkeyPool != null) {
            instanceContent.add(softkeyPool);
        }
        if (projectLookup.lookup(SoftkeyFramePool.class) == null && softkeyFramePool != null) {
            instanceContent.add(softkeyFramePool);
        }
        if (projectLookup.lookup(DmUniversalEventActionList.class) == null
                && ProjektFactory.universalEventActionList != null) {
            instanceContent.add(ProjektFactory.universalEventActionList);
        }
        if (projectLookup.lookup(DmOpusPanelTemplate.class) == null && opusPanelTemplate != null) {
            instanceContent.add(opusPanelTemplate);
        }
        if (projectLookup.lookup(ICommunicationHandler.class) == null && commMgr != null) {
            instanceContent.add(commMgr);
        }
        if (projectLookup.lookup(FontManagerImpl.class) == null && fontManager != null) {
            instanceContent.add(fontManager);
        }
        if (projectLookup.lookup(LineAttributeManager.class) == null && lineAttributeManager != null) {
            instanceContent.add(lineAttributeManager);
        }
        if (projectLookup.lookup(InputAttributeManager.class) == null && inputAttributeManager != null) {
            instanceContent.add(inputAttributeManager);
        }
        if (projectLookup.lookup(IImageListHandler.class) == null && imageManager != null) {
            instanceContent.add(imageManager);
        }
        if (projectLookup.lookup(ObjectSelectionStrategy.class) == null && objSelStrategy != null) {
            instanceContent.add(objSelStrategy);
        }
        if (projectLookup.lookup(ProjectCustomizerImpl.class) == null && projectCustomizer != null) {
            instanceContent.add(projectCustomizer);
        }
        if (projectLookup.lookup(MacroManager.class) == null && macroManager != null) {
            instanceContent.add(macroManager);
        }
        // A single Info object supplies ProjectInformation and reads the name live from
        // projektName.
        if (projectLookup.lookup(ProjectInformation.class) == null) {
            instanceContent.add(new Info());
        }
        if (projectLookup.lookup(LogicalViewProvider.class) == null && logicalViewProvider != null) {
            instanceContent.add(logicalViewProvider);
        }

        // proxyLookup is always set together with projectLookup above, so the proxy is what gets
        // returned.
        if (proxyLookup == null) {
            return projectLookup;
        }
        return proxyLookup;
    }

    public void clearLookups() {
        if (instanceContent != null) {
            // Empties the lookup; the next getLookup call refills it from the current fields.
            instanceContent.set(Collections.<Object>emptyList(), null);
        }
    }

    /**
     *
     * Gets the project name
     *
     */
    public String getProjectName() {
        return projektName;
    }

    /**
     * Get the Z order of the specified DDO in case its a page.
     *
     */
    @Override
    public int getChildZorder(ContainerObject child) {
        DmAbstractPool<AbstractSingularObject> pool;
        int zOrder = -1;

        // look for the specific pool
        if (Types.isPage(child.getTypeID()) && child instanceof AbstractSingularObject) {
            // Only pages that are singular objects have a z-order, taken from the pool of their
            // type; anything else gives -1.
            pool = getPool(child.getTypeID());
            if (pool != null) {
                zOrder = pool.getZOrder((AbstractSingularObject) child);
            }
        }
        return zOrder;
    }

    @Override
    public void setChildZorder(ContainerObject child, int zOrder) {
        DmAbstractPool<AbstractSingularObject> pool;
        ObjectZOrderEdit zOrderEdit;

        // look for the specific pool
        if (Types.isPage(child.getTypeID()) && child instanceof AbstractSingularObject) {
            pool = getPool(child.getTypeID());
            if (pool != null) {
                // The undo edit records the old and new positions before the pool reorders the
                // page.
                zOrderEdit = new ObjectZOrderEdit(pool.getZOrder((AbstractSingularObject) child), zOrder, child, this);
                UndoRedoManager.getDefault(this).addEdit(zOrderEdit);
                pool.changeZOrder((AbstractSingularObject) child, zOrder);
            }
        }
    }

    @Override
    public ContainerObject getObject(int objectID) {
        // The project does not resolve IDs; getDDOFromPool does.
        return null;
    }

    public ProjektLogicalView getView() {
        return logicalViewProvider;
    }

    /***************************************************************************
     * Returns all alarms and pages of the project.
     */
    @Override
    public Collection<ContainerObject> getAllObjects() {
        // Alarms first, then pages; mini view pages and VKBs are not in this list.
        ArrayList<ContainerObject> alarmVector = new ArrayList<>();
        for (DmAlarm arrAlarm : alarmPool.getAllDmAlarms()) {
            alarmVector.add(arrAlarm);
        }
        for (DmPage arrPage : getAllPages()) {
            alarmVector.add(arrPage);
        }
        return alarmVector;
    }

    /***************************************************************************
     * Return an array of all DatamaskObject components in the pool
     *
     */
    public DmObject[] getAllObjectsFromPool() {
        return objectPool.getAllObjects().toArray(new DmObject[0]);
    }

    /**
     * Method to get all Objects of a specific TypeID from the ObjectPool
     *
     */
    public ArrayList<DmObject> getAllObjects(int typeID) {
        // Null, not an empty list, when the object pool does not exist yet.
        ArrayList<DmObject> objects = null;
        if (objectPool != null) {
            objects = objectPool.getObjectsOfTypeID(typeID);
        }

        return objects;
    }

    /**
     * Return an array of all DDO components of all pools
     *
     */
    public AbstractSingularObject[] getAllDDOsFromPool() {
        ArrayList<AbstractSingularObject> allDDOs = getAllDDOs();
        return allDDOs.toArray(new AbstractSingularObject[allDDOs.size()]);
    }

    public ArrayList<AbstractSingularObject> getAllDDOs() {
        // The capacity is the sum of all pool sizes. Every pool must exist, so this only works on
        // a set-up project.
        int size = objectPool.getSize() + softkeyPool.getSize() + softkeyFramePool.getSize()
                + framePool.getSize() + pagePool.getSize() + alarmPool.getSize() + vkbPool.getSize() + miniViewPagePool.getSize();
        ArrayList<AbstractSingularObject> allDDOs = new ArrayList<>(size);

        allDDOs.addAll(objectPool.getAllObjects());
        allDDOs.addAll(framePool.getAllObjects());
        allDDOs.addAll(softkeyPool.getAllObjects());
        allDDOs.addAll(softkeyFramePool.getAllObjects());
        allDDOs.addAll(pagePool.getAllObjects());
        allDDOs.addAll(miniViewPagePool.getAllObjects());
        allDDOs.addAll(vkbPool.getAllObjects());
        // Alarms come through getAllDmAlarms, as in getAllObjects.
        allDDOs.addAll(alarmPool.getAllDmAlarms());
        return allDDOs;
    }

    public AbstractSingularObject getDDOFromPool(int ID) {
        // Searches the object, frame, page, mini view, softkey, softkey frame and VKB pools in
        // that order and returns the first match. The alarm pool is not searched, and null pools
        // are skipped.
        AbstractSingularObject object = null;
        object = objectPool != null ? objectPool.getObject(ID) : null;
        if (object == null) {
            object = framePool != null ? framePool.getObject(ID) : null;
            if (object == null) {
                object = pagePool != null ? pagePool.getObject(ID) : null;
                if (object == null) {
                    object = miniViewPagePool != null ? miniViewPagePool.getObject(ID) : null;
                    if (object == null) {
                        object = softkeyPool != null ? softkeyPool.getDmSoftkey(ID) : null;
                        if (object == null) {
                            object = softkeyFramePool != null ? softkeyFramePool.getDmSoftkeyFrame(ID) : null;
                            if (object == null) {
                                object = vkbPool != null ? vkbPool.getDmVKB(ID) : null;
                            }
                        }
                    }
                }
            }
        }
        return object;
    }

    public DmAbstractPool getPool(int typeID) {
        // Maps a type ID to its pool. Example: 256 gives the frame pool, 400 the VKB pool, 24
        // gives null, and an ID that is not listed, such as 999, falls to the object pool.
        DmAbstractPool<? extends AbstractSingularObject> pool = null;

        // look for the specific pool
        switch (typeID) {
            case 1:
                pool = pagePool;
                break;
            case 2:
                pool = alarmPool;
                break;
            case 4:
                pool = softkeyFramePool;
                break;
            case 5:
                pool = softkeyPool;
                break;
            // These type IDs belong to no pool, so callers receive null.
            case 24:
            case 276:
            case 279:
            case 300:
            case 500:
                // we don't add this objects to a pool; return null
                break;
            case 256:
                pool = framePool;
                break;
            case 301:
                pool = miniViewPagePool;
                break;
            case 400:
                pool = vkbPool;
                break;
            default:
                // we assume that rest of objects belong to obj pool
                pool = objectPool;
        }

        return pool;
    }

    /***************************************************************************
     * Add a DatamaskObject to the corresponding pool
     *
     */
    public boolean addDDOToPool(ContainerObject containerObject) {
        // The index -1 is passed on to the pool's addObject.
        return addDDOToPool(containerObject, -1);
    }

    public boolean addDDOToPool(ContainerObject containerObject, int index) {
        DmAbstractPool<AbstractSingularObject> pool;
        AbstractSingularObject objectToAdd;
        Reference reference;
        boolean objectAddedToPool = false;

        // look for the specific pool
        pool = getPool(containerObject.getTypeID());
        // add object to pool
        if (pool != null) {
            // A Reference is added through the object it refers to; anything else must be a
            // singular object.
            objectToAdd = null;
            if (containerObject instanceof AbstractSingularObject) {
                objectToAdd = (AbstractSingularObject) containerObject;
            } else if (containerObject instanceof Reference) {
                reference = (Reference) containerObject;
                objectToAdd = reference.getReferredObject();
            }
            // Returns true as soon as a pool exists for the type, so type 24 gives false.
            pool.addObject(objectToAdd, index);
            objectAddedToPool = true;
        }

        return objectAddedToPool;
    }
////////////////////////////// ContainerObject implementations

    @Override
    public int getID() {
        return 0;
    }

    /**
     * Set the object unique ID.
     *
     */
    @Override
    public void setID(int uniqueID) {
        // no implementation, because not used in projekt
    }

    /**
     * Return the type ID of the object.
     *
     */
    @Override
    public int getTypeID() {
        return 1000;
    }

    @Override
    public int getSubTypeID() {
        return -1;
    }

    /**
     * Returns the selfie. (this instance)
     *
     */
    @Override
    public ContainerObject getParent() {
        // The project is its own parent, so code that walks up the parents must stop at the
        // project instead of waiting for null.
        return this;
    }

    @Override
    public void setParent(ContainerObject parent) {
        // no implementation, because not used in projekt
    }

    @Override
    public void setParent(ContainerObject parent, int childIndex) {
        //not implemented for project
    }

    public void setDefaultImagePath(String newImagePath) {
        // Only the image list's search path changes; the "Standard Image Path" property is left
        // untouched.
        if (imageManager != null) {
            imageManager.setDefaultImageSearchPath(newImagePath);
        }
    }

    public String getDefaultImagePath() {
        // The property wins when it is set and non-empty; otherwise the image list's search path
        // is used.
        String defaultImagePath = (String) dmProjektProperties.getPropertyValue("Standard Image Path");
        if ((defaultImagePath == null || defaultImagePath.isEmpty())
                && imageManager != null && imageManager.getDefaultImageSearchPath() != null) {
            defaultImagePath = imageManager.getDefaultImageSearchPath();
        }
        return defaultImagePath;
    }

    @Override
    public JComponent getComponent() {
        // project could not be displayed
        return getComponent(false);
    }

    @Override
    public JComponent getComponent(boolean create) {
        // project could not be displayed
        return null;
    }

    @Override
    public int getZOrder() {
        return -1;
    }

    @Override
    public void setZOrder(int zOrder) {
        // no implementation, only for objects
    }

    @Override
    public boolean isInplaceEditingSupported() {
        return false;
    }

    @Override
    public ObjectInplaceEditor getInplaceEditor() {
        return null;
    }

    @Override
    public Rectangle getBounds() {
        return null;
    }

    @Override
    public void setBounds(Rectangle bounds) {
        // no implementation, because not used in projekt
    }

    @Override
    public Point getLocation() {
        return null;
    }

    @Override
    public void setLocation(Point location) {
        // no implementation, because not used in projekt
    }

    @Override
    public Dimension getSize() {
        return null;
    }

    @Override
    public void setSize(Dimension size) {
        // no implementation, because not used in projekt
    }

    @Override
    public String getToolTipText() {
        return "";
    }

    @Override
    public boolean isMovable() {
        return false;
    }

    @Override
    public void setMovable(boolean movable) {
        // no implementation, because not used in projekt
    }

    @Override
    public boolean isOutsideMovable() {
        return false;
    }

    @Override
    public boolean isRemovable() {
        return false;
    }

    @Override
    public boolean isResizable() {
        return false;
    }

    @Override
    public void setResizable(boolean resizable) {
        // no implementation, because not used in projekt
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public ObjectMoveStrategy getMoveStrategy() {
        return null;
    }

    @Override
    public ObjectResizeStrategy getResizeStrategy() {
        return null;
    }

    /**
     * Get the current selection strategy
     *
     */
    @Override
    public ObjectSelectionStrategy getSelectionStrategy() {
        return null;
    }

    @Override
    public Dependency getDependency() {
        return Dependency.None;
    }

    @Override
    public void setDependency(Dependency newDependency) {
        // not be allowed to implement for projekt
    }
////////////////////////////////// Container implementations

    @Override
    public boolean addObject(ContainerObject object) {
        return false;
        // no implementation, because not used in projekt
    }

    @Override
    public boolean addObject(ContainerObject object, boolean fireChildrenChanged) {
        return false;
        // no implementation, because not used in projekt
    }

    @Override
    public boolean addObject(int index, ContainerObject object) {
        return false;
        // no implementation, because not used in projekt
    }

    @Override
    public Object getPropertyValue(String propertyName) {
        Object propertyValue = null;
        // Null before the properties exist.
        if (dmProjektProperties != null) {
            propertyValue = dmProjektProperties.getPropertyValue(propertyName);
        }
        return propertyValue;
    }

    @Override
    public void setPropertyValue(String propertyName, Object newValue) {
        // Requires dmProjektProperties; called before load, this throws a NullPointerException.
        dmProjektProperties.setPropertyValue(propertyName, newValue);
    }

    @Override
    public ArrayList<DmPropertyBase> getAllDmProperties() {
        return new ArrayList<>(dmProjektProperties.getAllProjectProperties());
    }

    @Override
    public HashMap<String, ArrayList<DmPropertyBase>> getAllDayNightProperties() {
        // The project has no day/night variants, so all its properties are returned under one key.
        HashMap<String, ArrayList<DmPropertyBase>> allPropertiesMap = new HashMap();
        allPropertiesMap.put("", getAllDmProperties());
        return allPropertiesMap;
    }

    @Override
    public ArrayList<XMLEventProperty> getAllDmEvents() {
        if (dmEventProperties != null) {
            // A copy of the values; null only if the map does not exist.
            return new ArrayList(dmEventProperties.values());
        }
        return null;
    }

    @Override
    public XMLEventProperty getDmEventProperty(String eventName) {
        XMLEventProperty event = null;
        if (dmEventProperties != null) {
            event = dmEventProperties.get(eventName);
        }
        return event;
    }

    @Override
    public DmPropertyBase getDmProperty(String propertyName) {
        DmPropertyBase property = null;
        if (dmProjektProperties != null) {
            property = dmProjektProperties.getDmProperty(propertyName);
        }
        return property;
    }

    public IDHandler getIdHandler() {
        return idHandler;
    }

    public boolean isISOBusApp() {
        boolean isISOBusAppUsed = false;
        DmPropertyBase property = getDmProperty("Use ISOBUS Application");
        if (property != null) {
            // The property value must be a Boolean; a missing property gives false.
            isISOBusAppUsed = (Boolean) property.getValue();
        }
        return isISOBusAppUsed;
    }

    /**
     * Reads the "Project Type" general property. Projects without one (made before project types
     * existed) are Horizon projects if they use the ISOBUS application, else Default; an unknown
     * value counts as Default.
     */
    public ProjectType getProjectType() {
        ProjectType projectType = ProjectType.Default;
        Object value = (dmProjektProperties != null && dmProjektProperties.getDmGeneralProperties() != null)
                ? dmProjektProperties.getDmGeneralProperties().getPropertyValue("Project Type") : null;
        // Example: "UT_Plugin" gives UT_Plugin, while an unknown text such as "Foo" matches no
        // constant and keeps Default.
        if (value == null || value.toString().isEmpty()) {
            projectType = isISOBusApp() ? ProjectType.Horizon : ProjectType.Default;
        } else {
            for (ProjectType type : ProjectType.values()) {
                if (type.name().equals(value.toString())) {
                    projectType = type;
                }
            }
        }
        return projectType;
    }

    public boolean isHorizonIsobusProject() {
        return getProjectType() == ProjectType.Horizon;
    }

    /**
     * The project file named by the "Project File" general property, or null when none is set.
     */
    public File getProjectFile() {
        File projectFile = null;
        Object value = (dmProjektProperties != null && dmProjektProperties.getDmGeneralProperties() != null)
                ? dmProjektProperties.getDmGeneralProperties().getPropertyValue("Project File") : null;
        if (value != null && !value.toString().isEmpty()) {
            projectFile = new File(value.toString());
        }
        return projectFile;
    }

    /**
     * Points a set "Project File" at <location>/<name>.prj, where the New Project wizard puts it;
     * the next save creates that file and names it in project.ini.
     */
    private void moveProjectFile(File location, String name) {
        // Does nothing for projects without a project file.
        if (getProjectFile() != null) {
            dmProjektProperties.getDmGeneralProperties().setPropertyValue("Project File", new File(location, name + ".prj").getAbsolutePath());
        }
    }

    public boolean isProjectVersioningEnabled() {
        boolean projectVersioning = false;
        boolean projectVersioningGlobal = ApplicationTestInterface.ENABLE_GLOBAL_PROJECT_VERSIONING;
        boolean versionControlSystemHandlerExist = VersionControlSystemFactory.getDefault().getVersionControlSystemHandler() != null;
        DmPropertyBase property = getDmProperty("Enable Project Versioning");
        if (property != null) {
            projectVersioning = (Boolean) property.getValue();
        }
        // All three must hold: the project property, the global switch and an available version
        // control handler.
        return projectVersioning && projectVersioningGlobal && versionControlSystemHandlerExist;
    }

    /**
     * Commits the saved state of this project through the version control handler, which asks for
     * the message and tag, and tells the modified listeners afterwards.
     */
    public void commitProject() {
        if (isProjectVersioningEnabled()) {
            VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().commitProjectRevision(this);
            fireProjectModified();
        }
    }

    /**
     * True if the project's repository holds changes that are not committed yet.
     */
    public boolean hasUncommitedChanges() {
        return VersionControlSystemFactory.getDefault().getVersionControlSystemHandler() != null
                && VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().hasUncommitedChanges(this);
    }

    /**
     * Releases the project as its close hook does, for a project that was never opened in the GUI.
     */
    public void closeProjectManually() {
        // Calls the close hook directly, so it takes the same open/close lock and ends with init.
        projectClosed();
    }

    @Override
    public void addLanguageUnitListener(ProjectLanguageUnitListener listener) {
        // no implementation, because not used in projekt
    }

    @Override
    public void refreshAllProperties() {
        // no implementation, because not used in projekt
    }

    public void initDSProject() throws InvalidChecksumException {
        // Reads terminal_files/project.xml into dsProjectRoot through the handler chosen for that
        // path.
        String projDirectory = FileUtil.toFile(projectDirectory).getPath();
        String projektXML = projDirectory + File.separator + TERMINAL_FOLDER + File.separator + PROJEKT_FILE;
        IDataStorageHandler xmlHandler = DataStorageManager.getDefault().getHandler(projektXML);
        DSBase loadedRoot = xmlHandler.load(projektXML, DataStorageManager.DataStorageFormat.PROJECT);
        dsProjectRoot = (ProjectRoot) loadedRoot;
        // If the load returned null, the root becomes null and the project keeps its current name.
        if (dsProjectRoot != null) {
            projektName = dsProjectRoot.getProject().getName();
        }
    }

    //This method will open the homepage and does the same as clicking the preferred action
    public void openHomePage() {
        PagePool mypagePool = getPagePool();
        if (mypagePool != null) {
            DmPage homePage = mypagePool.getHomePage();
            if (homePage != null) {
                AbstractPageNode<DmAbstractPage> homePageNode = homePage.getPageNode();
                if (homePageNode != null) {
                    javax.swing.Action action = homePageNode.getPreferredAction();
                    if (action != null) {
                        // The preferred action of the home page node opens the page, and
                        // ProjektFactory's flag for the last created project's home page is set.
                        getPagePool().getHomePage().getPageNode().getPreferredAction().actionPerformed(new java.awt.event.ActionEvent(this, 0, ""));
                        ProjektFactory.setLastCreatedProjectHomepageOpened(true);
                    }
                }
            }

        }
    }

    @Override
    public String toString() {
        return projektName;
    }

    @Override
    public boolean isObjectSupported(int objTypeID) {
        boolean objectSupported = true;
        switch (objTypeID) {
            // Type 261 is supported only on panels with audio output; every other type is
            // supported.
            case 261:
                if (getDmOpusPanelTemplate().checkAudioOutputCapabilities() == false) {
                    objectSupported = false;
                }
                break;
        }

        return objectSupported;
    }

    @Override
    public boolean isContainerObject() {
        return false;
    }

    @Override
    public int getBorderWidth() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public InstanceContent getInstanceContent() {
        return instanceContent;
    }

    public String getLanguageFolderPath() {
        String langPath = getProjectPath();
        langPath += File.separator + TERMINAL_FOLDER + File.separator + LANGUAGES_FOLDER;

        return langPath;
    }

    public String getUnitsFolderPath() {
        String unitPath = getProjectPath();
        unitPath += File.separator + TERMINAL_FOLDER + File.separator + UNITS_FOLDER;

        return unitPath;
    }

    public DmVirtualKeyboard getVirtualKeyboard(int vkbID) {
        return vkbPool.getDmVKB(vkbID);
    }

    @Override
    public String getObjectName() {
        return getName();
    }

    /**
     * @param sem the sem to set
     */
    public void setSem(Semaphore sem) {
        this.sem = sem;
    }

    public boolean renameProject(String newName, boolean renameToConvert, boolean actionPerformed, boolean saveBeforeRename, boolean commit) {
        // Counts every call, recursive ones included, over the lifetime of this object; the count
        // supplies the numeric suffix.
        nameCounter += 1;
        boolean projectRenamed = false;
        try {
            // Unless the project is universal or no save was requested, the current state is saved
            // first through the save thread.
            if (!isUniversal() && saveBeforeRename) {
                saveProject(projectDirectory.getPath(), projektName, true, false);
            }
            File origFile = new File(projectDirectory.getPath());
            File newFile;
            newFile = new File(projectDirectory.getParent().getPath() + File.separator + newName);
            // A target name that is already taken either aborts (actionPerformed) or is retried
            // with a suffix.
            if (newFile.exists()) {
                if (actionPerformed) {
                    return false;
                }
                // Example: the counter is at 0 and folder Demo exists, so the counter becomes 1
                // and Demo_1 is tried. If that exists too, the counter becomes 2, the _1 suffix is
                // stripped and Demo_2 is tried. Retries skip the save and never abort.
                if (newName.endsWith("_" + (nameCounter - 1))) {
                    newName = newName.substring(0, newName.lastIndexOf('_'));
                }
                newName += "_" + nameCounter;
                return renameProject(newName, renameToConvert, false, false, commit);
            }
            // The folder is copied, and the original is deleted only for a plain rename, not when
            // converting.
            CopyUtils.copyDirectory(origFile.toPath().toString(), newFile.toPath().toString());
            if (!renameToConvert) {
                FileFolderUtils.deleteDirectory(origFile);
            }
            // This object now points at the new folder and name, and a set project file moves to
            // the new parent.
            projectDirectory = FileUtil.toFileObject(newFile);
            projektName = newName;
            moveProjectFile(newFile.getParentFile(), newName);
            // The "PClient" owner process takes the socket name the communication handler reports
            // after the change.
            if (commMgr != null) {
                OwnerProcess pclientOwner = commMgr.getOwnerProcessByID(commMgr.getOwnerID("PClient"));
                pclientOwner.setSocketName(commMgr.getSocketName("PClient"));
            }

            // Saves in the new folder unless the project is universal; it commits only with
            // versioning enabled and a commit requested.
            if (!isUniversal()) {
                saveProject(projectDirectory.getPath(), newName, true, false);
            }

            if (isProjectVersioningEnabled() && commit) {
                VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().commitProjectRevision(this, true, "Project Renamed");
            }
            projectRenamed = true;
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }

        return projectRenamed;

    }

    @Override
    public boolean createComponent() {
        return true;
    }

    @Override
    public void deleteComponent() {
        // no implementation, because not used in projekt
    }

    @Override
    public boolean isHoverable() {
        return false;
    }

    @Override
    public ArrayList<DmPropertyBase> getAllProperties(String typeName) {
        return null;
    }

    public String getCurrentDayNightModeState() {
        return currentDayNightModeState;
    }

    @Override
    public void setDayNightTheme(String dayNightThemeToSet) {
        // Stored and applied to every page, alarm, mini view page and VKB; null pools are skipped.
        currentDayNightModeState = dayNightThemeToSet;

        if (pagePool != null) {
            for (DmPage currentPage : pagePool.getAllObjects()) {
                currentPage.setDayNightTheme(dayNightThemeToSet);
            }
        }
        if (alarmPool != null) {
            for (DmPage currentPage : alarmPool.getAllObjects()) {
                currentPage.setDayNightTheme(dayNightThemeToSet);
            }
        }
        if (miniViewPagePool != null) {
            for (DmMiniViewPage currentPage : miniViewPagePool.getAllObjects()) {
                currentPage.setDayNightTheme(dayNightThemeToSet);
            }
        }
        if (vkbPool != null) {
            for (DmPage currentPage : vkbPool.getAllObjects()) {
                currentPage.setDayNightTheme(dayNightThemeToSet);
            }
        }
    }

    public void themeTemplateUpdate(String modifiedTheme) {
        // The modified theme is copied into themes/tmp/<theme>, replacing an older copy, unless
        // the handler's source path already is that folder.
        String destThemePath = getProjectPath() + File.separator + THEMES_FOLDER_NAME + File.separator + THEMES_TEMP_FOLDER_NAME + File.separator + modifiedTheme;
        String sourceThemePath = ThemeHandlerImpl.getDefault().getThemePath(modifiedTheme, this);

        // No need to copy the theme if its already the same
        if (!sourceThemePath.equals(destThemePath)) {
            if (FileFolderUtils.existsFolder(destThemePath)) {
                deleteDirectory(destThemePath);
            }
            try {
                CopyUtils.copyDirectory(sourceThemePath, destThemePath);
            } catch (IOException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
        }

        // Every object of every pool then updates itself for the changed theme.
        ArrayList<AbstractSingularObject> allObjects = getAllDDOs();
        for (AbstractSingularObject currentObject : allObjects) {
            currentObject.updateTheme(modifiedTheme);
        }
    }

    @Override
    public boolean isShowInSearch() {
        return true;
    }

    @Override
    public void setShowInSearch(boolean show) {
        // no implementation, because not used in projekt
    }

    @Override
    public boolean checkShowInSearch() {
        return true;
    }

    @Override
    public void setShowInSearch(boolean show, boolean setAllParentsReferences) {
        // no implementation, because not used in projekt
    }

    @Override
    public void getObjectHierachy(ArrayList<ObjectPropertyInterface> hierarchyList) {
        // no implementation, because not used in projekt
    }

    @Override
    public Image getIcon(int type) {
        return BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon();
    }

    @Override
    public boolean isChildOf(final int parentTypeID) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setTemporaryDeleted(boolean deleted) {
        // no implementation, because not used in projekt
    }

    @Override
    public boolean isTemporaryDeleted() {
        return false;
    }

    public void expandProjectTree() {
        // Looks for the root node whose display name equals the project name and expands its page
        // nodes on the event thread.
        ExplorerManager em = UIUtils.getProjectTreeExplorerManager();
        if (em != null && em.getExploredContext() != null) {
            Children c = UIUtils.getProjectTreeExplorerManager().getRootContext().getChildren();
            for (Node currentNode : c.getNodes()) {
                if (currentNode.getDisplayName().equals(this.getName())) {
                    EventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            UIUtils.expandAllPagesTreeNodes(currentNode);
                        }
                    });
                }

            }
        }
    }

    /////////////////////////////////////// private stuff
    private int nameCounter = 0;
    /**
     * Contents of terminal_files/project.xml: initDSProject reads it, and saveProjectImpl fills it
     * and writes it back.
     */
    private ProjectRoot dsProjectRoot;
    /**
     * Contents of project_settings.xml in the project root.
     */
    private ProjectSettingsRoot dsProjectSettings;
    /**
     * Comma-separated list of modified parts, built by checkIsModified or updateModifiedMessage.
     */
    private String modifiedMessage;
    /**
     * Either "Day Theme" or "Night Theme"; init and load both set day.
     */
    private String currentDayNightModeState;
    /**
     * init sets it true, and only setNewProject changes it.
     */
    private boolean newProject;
    /**
     * True from init until a successful loadProject or the end of projectOpened; propertyChange
     * ignores events in the meantime.
     */
    private boolean loading;
    /**
     * Every init creates a new list, so listeners registered before a close are dropped.
     */
    private ArrayList<ModifiedListener> modifiedListener;
    /**
     * Created by init and registered with the theme handler in loadProject; projectClosed
     * unregisters it.
     */
    private IThemeHandlerListener themeHandlerListener;

    /**
     * Access function for the FileObject of this project
     *
     */
    @Override
    public FileObject getProjectDirectory() {
        return projectDirectory;
    }

    /**
     * Sets the project name
     *
     * @param projectName The name to set
     */
    void setProjectName(String projectName) {
        this.projektName = projectName;
    }

    /**
     * Sets the project creation version
     *
     * @param dorvavikOriginVersion The version to set
     */
    void setProjectOriginVersion(String dorvavikOriginVersion) {
        // Only fills an empty created-with version, so the first value stays; without a root
        // nothing is written.
        if ((dsProjectRoot != null) && dsProjectRoot.getProject().getDorvavikCreatedVersion().isEmpty()) {
            dsProjectRoot.getProject().setDorvavikCreatedVersion(dorvavikOriginVersion);
        }
    }

    //////////////////////////////////////////////////////////////////////
    /////////////////////////////////////// project open/close listener	
    /**
     * Method to indicate the project is opened for usage.
     *
     */
    @Override
    protected synchronized void projectOpened() {
        // The static open/close lock keeps this from overlapping with any other project's open or
        // close.
        try {
            lockOpenClose.acquire(1);
        } catch (InterruptedException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
        setProjectReady(false);
        try {
            // project.xml is read first; the panel, password and conversion checks below work on
            // it before anything else is built.
            initDSProject();
            boolean continueLoadingProject = true;
            // An unsupported panel ends the open. A universal panel marks the project universal
            // and shows a dialog; any other unsupported panel was already reported by
            // checkPanelSupported.
            if (!checkPanelSupported(false)) {
                if (dsProjectRoot.getProject().getSelectedPanel().endsWith("Universal")) {
                    isUniversal = true;
                    throw new PanelNotSupportedException("Universal panel template are not supported anymore.\nPlease use the release version 1.12 for converting the project to a specific device.", true);
                } else {
                    throw new PanelNotSupportedException(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getGeneralPanelName() + " not supported", false);
                }
            }
            // Password protection is checked only when the stored general properties contain
            // "Password Protected" and it is true.
            DSBoolProperty dsPasswordProtected = (DSBoolProperty) (Object) dsProjectRoot.getProject().getProjectProperties().getGeneralProperties().getProperty("Password Protected");
            if (dsPasswordProtected != null) {
                DSStringProperty dsPasswordString = (DSStringProperty) (Object) dsProjectRoot.getProject().getProjectProperties().getGeneralProperties().getProperty("Password");
                boolean isPasswordProtected = dsPasswordProtected.getBoolValue();
                if (isPasswordProtected) {
                    // The stored password is decrypted with AESAlgo and handed to the dialog,
                    // which reports whether the entry was correct. A wrong entry or an abort
                    // throws, and the catch below closes the project.
                    String password = AESAlgo.decrypt(dsPasswordString.getStringValue());
                    ProjectPasswordDialog passwordDialog = new ProjectPasswordDialog(UIUtils.getRCPMainWindow(), true, password);
                    UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), passwordDialog, BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
                    passwordDialog.setVisible(true);
                    if (!passwordDialog.isPasswordCorrect()) {
                        CommonUtils.displayOutputMessage("Project " + dsProjectRoot.getProject().getName() + " not loaded. Abort by user!", true);
                        throw new IOException("Wrong password entered or abort by user!");
                    }
                }
            }

            IVersionHandler versionManager = Lookup.getDefault().lookup(IVersionHandler.class);
            int iRet = 0;
            String projectDirectoryPath = FileUtil.toFile(projectDirectory).getPath();
            /*
             * Convert part (if needed)
             */
            iRet = versionManager.checkConversion(projectDirectoryPath);
            // Only a result above 1 asks the user; the conversion itself runs inside loadProject.
            if (iRet > 1) {
                CommonUtils.displayOutputMessage("Project " + projectDirectoryPath + " needs to be converted from " + versionManager.getOldPrjVersion() + " to Version " + ToolConfiguration.getInstance().getToolchainVersion(false) + ".", true);
                NotifyDescriptor toDisplay = new NotifyDescriptor("Project needs to be converted from " + versionManager.getOldPrjVersion() + " to Version " + ToolConfiguration.getInstance().getToolchainVersion(false) + ". Continue?", "Conversion", NotifyDescriptor.YES_NO_OPTION, NotifyDescriptor.QUESTION_MESSAGE, null, null);
                Object retVal = DialogDisplayer.getDefault().notify(toDisplay);
                // Declining closes the project on a separate thread and skips loading.
                if (retVal == NotifyDescriptor.NO_OPTION) {
                    continueLoadingProject = false;
                    closedBeforeLoad = true;
                    closeCurrentProjekt();
                    CommonUtils.displayOutputMessage("Project (" + projectDirectoryPath + ") load interrupted by user", true);
                }
            }
            if (continueLoadingProject) {
                UIUtils.requestActiveTopComponent(UIUtils.TOP_COMPONENT_OUTPUT);
                UIUtils.setRCPMainWindowEnabled(false);
                CommonUtils.displayOutputMessage("Start loading Project (" + FileUtil.toFile(projectDirectory).getName() + ")", true);
                // Undo recording is switched off globally for the load and restored after it, and
                // again in finally.
                UndoRedoManager.setGlobalActive(false);
                loadProject(false);
                UndoRedoManager.setGlobalActive(true);
                RecentProject.getDefault().fireRecentProjectsUpdated();
                CommonUtils.displayOutputMessage("Loaded Project (" + FileUtil.toFile(projectDirectory).getName() + ") successfully", true);
            }
            // A universal project opens the FlexViewInitDialog once the event thread gets to it.
            if (isUniversal()) {
                FlexViewInitDialog openWithDlg = new FlexViewInitDialog(UIUtils.getRCPMainWindow(), true, this);
                UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), openWithDlg, BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
                EventQueue.invokeLater(() -> {
                    openWithDlg.setVisible(true);
                });
            }
        } catch (IOException | RuntimeException | PanelNotSupportedException | InvalidChecksumException ex) {
            // A checksum error shows its dialog with the product info. Every failure then closes
            // the project on a separate thread and reports the error.
            if (ex instanceof InvalidChecksumException) {
                BaseException baseException = (BaseException) ex;
                baseException.setProductInfo(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getProductInfo());
                baseException.showErrorDialog();
            }
            closedBeforeLoad = true;
            closeCurrentProjekt();
            CommonUtils.displayErrorMessage("Project (" + FileUtil.toFile(projectDirectory).getPath() + ") not loaded", true);
            SystemUtils.printStackTrace(ex, false);
        } finally {
            // Runs on every path: undo recording and the main window are restored and loading is
            // cleared.
            UndoRedoManager.setGlobalActive(true);
            UIUtils.setRCPMainWindowEnabled(true);      // Enables the RCP Window
            loading = false;
            // Only after a load that was not aborted, a search for objects with warnings, scripts
            // excluded, is queued on the event thread.
            if (!closedBeforeLoad) {
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        boolean hasWarning = getWarningType() != BaseObject.WarningType.None;
                        if (hasWarning) {
                            // Run a find usage to select the objects with warnings
                            SearchSettings searchSettings = new SearchSettings(DmProjekt.this);
                            searchSettings.setJsSearch(false);
                            SearchManager.getInstance().startSearch("#[Warning]=true", searchSettings);
                        }
                    }
                });
            }

        }
        // The project is marked ready and the open/close lock is released after the finally block.
        setProjectReady(true);
        lockOpenClose.release(1);
    }

    /**
     * Method to indicate the project is closed. No more usage for this instance
     *
     */
    @Override
    protected void projectClosed() {
        // Takes the same static lock as projectOpened, so a close waits for an open that is still
        // running.
        try {
            lockOpenClose.acquire(1);
        } catch (InterruptedException ex) {
            SystemUtils.printStackTrace(ex, true);
        }

        setProjectReady(false);
        // The undo manager of this project is discarded first.
        UndoRedoManager.removeUndoRedoManager(this);
        // The node is cleaned before the listeners run, and close listeners are told while the
        // pools still hold their objects.
        if (projectNode != null) {
            projectNode.cleanUp();
            projectNode.cleanChildren();

        }
        // notify all the listeners, that the project has closed
        fireProjectCloseListener();

        SearchManager findUsageManager = SearchManager.getInstance();
        findUsageManager.projectClosed(this);

        // clear object pools and managers
        if (pagePool != null) {
            // The pools are cleared but remain as objects until init sets them to null.
            pagePool.clear();
        }
        if (miniViewPagePool != null) {
            miniViewPagePool.clear();
        }
        if (alarmPool != null) {
            alarmPool.clear();
        }
        if (objectPool != null) {
            objectPool.clear();
        }
        if (framePool != null) {
            framePool.clear();
        }
        if (softkeyFramePool != null) {
            softkeyFramePool.clear();
        }
        if (softkeyPool != null) {
            softkeyPool.clear();
        }
        if (vkbPool != null) {
            vkbPool.clear();
        }
        // Project themes are unregistered, the theme listener is removed and the tmp theme folders
        // are deleted.
        IThemeHandler themeTemplateHandler = ThemeHandlerImpl.getDefault();
        themeTemplateHandler.deleteProjectThemes(this);
        themeTemplateHandler.removeThemeListener(themeHandlerListener);
        deleteTmpThemesFolder();

        // Close the open eval instance
        if (jsHandler != null) {
            // Script handlers are freed and dropped; the VKB layout handler is created again on
            // its next use.
            jsHandler.freeMemory();
            jsHandler = null;
        }
        if (jsNavigationHandler != null) {
            jsNavigationHandler.freeMemory();
            jsNavigationHandler = null;
        }
        vkbLayoutHandler = null;

        // clean-up the image list
        if (imageManager != null) {
            // The image list is read back from disk before the scaled images are cleaned and the
            // handler is released.
            imageManager.readImageList();
            imageManager.cleanUpScaledImages();
            imageManager.release();
        }

        // The communication handler's variable handler is unregistered.
        if (commMgr != null) {
            // unregister this handler
            VariableHandler.removeVariableHandler(commMgr);
        }

        // reset actions
        ShowHideAction.getDefaultShow().setNodes(null);
        ShowHideAction.getDefaultHide().setNodes(null);

        // The project joins the recent list before its state is reset.
        RecentProject.getDefault().addRecentProject(this);
        RecentProject.getDefault().fireRecentProjectsUpdated();

        // cleanup all managers
        init();

        // init created a new customizer, which is cleared again so a closed project holds none.
        projectCustomizer = null;
        // Re-Init, so that if the project is opened again, Preferences will correctly re-opened too
        logicalViewProvider.reInit();

        // Clear clipboard each time the project closes
        java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(""), null);

        NetbeansUtils.removeOpenFilesFromAuxiliaryConfiguration(this);

        // refresh the image cache of ApacheBatik
        ImageUtils.clearApacheBatikCache();
        System.gc();

        setProjectReady(true);
        lockOpenClose.release(1);

        // Runs after the lock is released, so the active project is checked outside the open/close
        // section.
        ActiveProjectHandler.getDefault().checkActiveProject();
    }

    ////////////////////////////// init stuff
    /**
     * Set the project ready state. See projectOpened and projectClosed.
     *
     */
    private void setProjectReady(boolean projectReady) {
        this.projectReady = projectReady;
    }

    private void setModifiedMessage(String message) {
        modifiedMessage = message;
    }

    private void setLangUnitManager(ProjektLanguageUnitManagerImpl projektLangUnitManager) {
        this.projektLangUnitManager = projektLangUnitManager;
    }

    /**
     * Resets the state, the pools and the managers of the project.
     */
    private void init() {
        // Open state variables
        projectNode = null;

        // locks
        lock = new Semaphore(1, true);
        progressHandle = null;
        myCurrentSaveThread = null;
        closeAfterSave = false;
        closedBeforeLoad = false;
        newProject = true;
        loading = true;

        // The ID handler is created only once and reused after every close; reInit resets it.
        if (idHandler == null) {
            idHandler = new IDHandler();
        }
        idHandler.reInit();
        // modified listener
        modifiedListener = new ArrayList<>();

        // Wraps propertyChange in a listener object, which loadProject attaches to every event.
        propertyEventChangeListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                DmProjekt.this.propertyChange(event);
            }
        };

        themeHandlerListener = new IThemeHandlerListener() {

            @Override
            public void themeTemplatesUpdated() {
                // nothing to do
            }

            @Override
            public void defaultThemeTemplateUpdated(String defaultThemeTemplate) {
            }

            @Override
            public void renamedTheme(String oldName, String newName) {
                // A renamed theme is renamed in every object, and if the new name is in use, its
                // folder is copied into themes/tmp for the next save.
                for (AbstractSingularObject currentObject : getAllDDOs()) {
                    currentObject.updateThemeName(oldName, newName);
                }

                // copy the theme with the new name into the tmp folder if it is used
                ArrayList<String> allUsedThemes = new ArrayList<String>();
                getAllUsedThemes(allUsedThemes);
                if (allUsedThemes.contains(newName)) {
                    copyThemeFolder(newName);
                }
            }

            @Override
            public void themeModified(String modifiedTheme) {
                // A modified theme is copied again and reapplied through themeTemplateUpdate.
                DmProjekt.this.themeTemplateUpdate(modifiedTheme);
            }
        };

        // state variables
        currentDayNightModeState = "Day Theme";
        projektVersion = "0.1";
        projektDate = new Date();

        // containers
        pagePool = null;
        miniViewPagePool = null;
        alarmPool = null;
        objectPool = null;
        framePool = null;
        softkeyFramePool = null;
        softkeyPool = null;
        vkbPool = null;

        // misc
        mainFrame = null;
        modified = false;
        modifiedMessage = "";
        warning = BaseObject.WarningType.None;
        usedMediaFiles = new ArrayList<>();
        usedAudioFiles = new ArrayList<>();
        templateAudioFiles = new ArrayList<>();
        defaultAudioFiles = new ArrayList<>();
        referenceCountMap = new HashMap<>();
        datamaskDemarcationSize = null;
        opusPanelTemplate = null;

        // components
        dmProjektProperties = null;
        // Created here; projectClosed sets it back to null after calling init.
        projectCustomizer = new ProjectCustomizerImpl(this);
        // An empty map, so dmEventProperties is never null after construction.
        dmEventProperties = new LinkedHashMap();
        projektLangUnitManager = null;
        dependencyHandler = null;
        fontManager = null;

        // Close the open eval instance
        if (jsHandler != null) {
            jsHandler.freeMemory();
            jsHandler = null;
        }
        if (jsNavigationHandler != null) {
            jsNavigationHandler.freeMemory();
            jsNavigationHandler = null;
        }
        vkbLayoutHandler = null;

        // The old communication handler frees its memory before it is dropped.
        if (commMgr != null) {
            commMgr.freeMemory();
        }
        commMgr = null;

        if (macroManager != null) {
            macroManager.clearMacros();
            macroManager = null;
        }

        // A new line attribute manager is created on every reset, while the other managers stay
        // null until load.
        lineAttributeManager = new LineAttributeManagerImpl();
        imageManager = null;
        simulationSettings = null;
        saveProjectListeners = new ArrayList<>();

        projektCloseVector = new ArrayList<>();

        objSelStrategy = new DorvavikSelectionStrategy();

        // ds project
        dsProjectRoot = null;
        dsProjectSettings = null;
        // audio
        initAudioList();

        // The main window is fetched on the event thread, so mainFrame stays null until that task
        // has run.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                mainFrame = WindowManager.getDefault().getMainWindow();
            }
        });

        // Empties the lookup content; on the first init the content does not exist yet and nothing
        // happens.
        clearLookups();
    }

    private void initImageList() {
        // getProjectDirectory must be set. The list is read from disk and checked for consistency.
        imageManager = new ImageListHandlerImpl(FileUtil.toFile(getProjectDirectory()).getAbsolutePath());
        if (getProjectDirectory() != null) {
            imageManager.readImageList();
            imageManager.checkImageListConsistency();
        }
    }

    private void initAudioList() {
        // init the files
        usedMediaFiles = new ArrayList<>();
        usedAudioFiles = new ArrayList<>();
        templateAudioFiles = new ArrayList<>();
        defaultAudioFiles = new ArrayList<>();

        // add default audio files
        defaultAudioFiles.add(RESOURCE_DEFAULT_AUDIO_EVENT);
        defaultAudioFiles.add(RESOURCE_DEFAULT_EMERGENCY_ALARM);
        defaultAudioFiles.add(RESOURCE_DEFAULT_MEDIUM_ALARM);
        defaultAudioFiles.add(RESOURCE_DEFAULT_LOW_ALARM);
    }

    private void fireProjectModified() {
        // Iterates the list directly, so a listener that adds or removes listeners from inside the
        // callback causes a ConcurrentModificationException.
        for (ModifiedListener listener : modifiedListener) {
            listener.modifiedStateChanged(this);
        }
    }

    private void fireProjectSaveStarted() {
        for (ISaveProjectListener currentListener : saveProjectListeners) {
            currentListener.saveStarted();
        }
    }

    private void fireProjectSaveFinished() {
        for (ISaveProjectListener currentListener : saveProjectListeners) {
            currentListener.saveFinished();
        }
    }

    /**
     * Cleans up the object, frame, softkey frame and softkey pools.
     */
    private void cleanUpPools() {
        // Only the object, frame, softkey frame and softkey pools are cleaned up; afterwards the
        // variable view is raised.
        if (objectPool != null) {
            objectPool.cleanUp();
        }
        if (framePool != null) {
            framePool.cleanUp();
        }
        if (softkeyFramePool != null) {
            softkeyFramePool.cleanUp();
        }
        if (softkeyPool != null) {
            softkeyPool.cleanUp();
        }
        UIUtils.requestActiveTopComponent(UIUtils.TOP_COMPONENT_VARIABLE_VIEW);
    }

    private void deleteTmpThemesFolder() {
        // Delete the tmp themes folder so that it won't include unused themes
        String projectThemesFolder = getProjectPath() + File.separator + THEMES_FOLDER_NAME + File.separator + THEMES_TEMP_FOLDER_NAME;
        deleteDirectory(projectThemesFolder);

        // When project got renamed, tmpProjectThemes is still available and a copy of themes
        projectThemesFolder = getProjectPath() + File.separator + THEMES_FOLDER_NAME + File.separator + PROJECT_THEMES_TEMP_FOLDER_NAME;
        deleteDirectory(projectThemesFolder);
    }

    /**
     * To create a copy of all used themes. If a theme has been edited inside
     * Projekt GUI, it has to be used on the target machine
     *
     * @param usedThemes(ArrayList<String) used themes that have to be copied
     * into project folder
     */
    private boolean copyThemesToProject(ArrayList<String> usedThemes) {
        boolean copyThemesOK = true;

        // Runs only for real projects that have a themes folder; copyThemesFolders always returns
        // true.
        if (!isDummyProject() && FileFolderUtils.existsFolder(getThemesFolder(), true)) {
            copyThemesOK = copyThemesFolders(usedThemes);
        }
        return copyThemesOK;
    }

    /**
     * To create a copy of all used themes. These folders will be stored in the
     * project themes folder and the themes folder of pClient
     *
     * @param usedThemes(ArrayList<String) used themes that have to be copied
     * into project folder
     */
    private boolean copyThemesFolders(ArrayList<String> usedThemes) {

        IThemeHandler themeHandler = ThemeHandlerImpl.getDefault();
        String projectThemesFolder = getThemesFolder();

        // Remove unused themes folder from project and pClient
        removeUnusedThemesFolder(usedThemes);

        // remove and recreate the themes in the terminal_files folder for pClient
        deleteDirectory(getTerminalFilesThemesFolder());

        // For each used theme with a known source: a tmp copy, if there is one, replaces the
        // project copy; the project copy is made if missing; the pClient theme file is written to
        // terminal_files/themes/<theme>; the tmp copy is then deleted. Themes without a source
        // path are skipped.
        for (String currentTheme : usedThemes) {
            String sourceThemePath = themeHandler.getThemePath(currentTheme);
            String destThemePath = projectThemesFolder + File.separator + currentTheme;

            if (sourceThemePath != null && !sourceThemePath.isEmpty()) {
                // If a tmp folder exists for that theme, it is used as the source
                boolean existsTmpThemeFolder = FileFolderUtils.existsFolder(projectThemesFolder + File.separator + THEMES_TEMP_FOLDER_NAME + File.separator + currentTheme);
                if (existsTmpThemeFolder) {
                    sourceThemePath = projectThemesFolder + File.separator + THEMES_TEMP_FOLDER_NAME + File.separator + currentTheme;
                    deleteDirectory(destThemePath);
                }

                File destThemeFolder = new File(destThemePath);

                // copy the themes from the System or User Folder or tmp Folder into the theme folder
                if (destThemeFolder.exists() == false) {
                    try {
                        FileUtils.copyDirectory(new File(sourceThemePath), destThemeFolder);
                    } catch (IOException ex) {
                        SystemUtils.printStackTrace(ex, true);
                    }
                }

                // At last create a copy of the themes for pclient
                createPClientThemes(currentTheme, getTerminalFilesFolder() + File.separator + THEMES_FOLDER_NAME + File.separator + currentTheme);

                // When tmp folder has been found and used, delete the folder
                if (existsTmpThemeFolder) {
                    deleteDirectory(sourceThemePath);
                }
            }
        }
        return true;
    }

    /**
     * Delete all theme folders within the theme folder of the Project that are
     * no longer used
     *
     * @param usedThemes(ArrayList<String) Themes that are currently used
     * @return boolean - always true
     */
    private boolean removeUnusedThemesFolder(ArrayList<String> usedThemes) {
        String projectThemesPath = getProjectPath() + File.separator + THEMES_FOLDER_NAME;

        if (FileFolderUtils.existsFolder(projectThemesPath)) {
            File projectThemesFolder = new File(projectThemesPath);

            // Every subfolder that is neither tmp nor tmpProjectThemes and is not in use is
            // deleted and unregistered from the theme handler.
            for (File currentProjectThemeFolder : projectThemesFolder.listFiles()) {
                if (currentProjectThemeFolder.isDirectory()) {
                    String currentThemeName = currentProjectThemeFolder.getName();
                    // only delete the folder if the theme isn't used anymore and it is not a tmp folder
                    if (!(currentThemeName.equals(THEMES_TEMP_FOLDER_NAME) || currentThemeName.equals(PROJECT_THEMES_TEMP_FOLDER_NAME))
                            && !usedThemes.contains(currentThemeName)) {
                        deleteDirectory(currentProjectThemeFolder.getAbsolutePath());
                        ThemeHandlerImpl.getDefault().removeProjectTheme(currentThemeName, this);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Creates the theme properties file of a theme for pClient.
     *
     * @param themeName name of the theme
     * @param themeFolderPath folder the theme properties file is written to
     */
    private boolean createPClientThemes(String themeName, String themeFolderPath) {
        boolean createThemeOK = false;

        FileFolderUtils.existsFolder(themeFolderPath, true);

        // The theme file carries the project name, the toolchain version and the theme name.
        ThemeRoot newThemeRoot = new ThemeRoot(new DSThemeSettings(this.getName(), ToolConfiguration.getInstance().getToolchainVersion(true), themeName));

        HashMap<Integer, DmPropertyTemplate> dmThemeTemplateMap = ThemeHandlerImpl.getDefault().getThemeTemplateMap(themeName, this);
        ArrayList<DSObject> objects = new ArrayList();

        // One object per template with default property values; IDs run 1, 2, 3 and so on in the
        // iteration order of the template map.
        int dummyIDCounter = 1;
        for (DmPropertyTemplate themeTemplate : dmThemeTemplateMap.values()) {
            DSObject dsObject = new DSObject(themeTemplate.getObjectTypeName(), dummyIDCounter, true);
            dsObject.setTypeID(themeTemplate.getTypeID());
            dsObject.setSubTypeID(themeTemplate.getSubTypeID());

            LinkedHashMap<String, DmPropertyBase> themePropertiesMap = PropertyFactory.createAllDefaultDummyProperties(this, themeTemplate.getAllDmPropertyDetailsMap());
            DSProperties dsObjectProperties = new DSProperties();
            for (DmPropertyBase currentThemeProperty : themePropertiesMap.values()) {
                dsObjectProperties.setProperty(currentThemeProperty.save());
            }
            dsObject.setProperties(dsObjectProperties);

            objects.add(dsObject);
            dummyIDCounter++;
        }
        newThemeRoot.getSettings().getPoolObjects().setObjects(objects);

        // Written as themeProperties.xml in the theme folder.
        DataStorageManager.getDefault().getXMLDataStorageHandler().save(themeFolderPath + File.separator + "themeProperties.xml", newThemeRoot, DataStorageManager.DataStorageFormat.THEME_FILE);

        return createThemeOK;
    }

    private List<ContainerObject> iterateDDOsRecursive(List<ContainerObject> ddoList) {
        // Pre-order walk: each object comes before its children. Example: page P with children A
        // and B, where A has child C, gives P, A, C, B. An object reachable from two parents
        // appears twice, and updateReferenceCount counts both.
        List<ContainerObject> allDDOs = new ArrayList<>();
        for (ContainerObject currentContainerObject : ddoList) {
            allDDOs.add(currentContainerObject);
            allDDOs.addAll(iterateDDOsRecursive(currentContainerObject.getChildObjects()));
        }
        return allDDOs;
    }

    /**
     * Sets the directory where the projekt object is located.
     *
     */
    private void setProjectDirectory(FileObject projectDir) {
        // imageManager must exist, because the image list is told the new folder.
        projectDirectory = projectDir;
        // notify the image list, that the path has changed.
        imageManager.setProjektFolder(projectDir.getPath());
    }

    private void closeCurrentProjekt() {
        // Closing runs on its own named thread, which waits 150 ms first.
        closeProjectRun closePrj = new closeProjectRun(this);
        Thread myThread = new Thread(closePrj);
        myThread.setName("closeProjektT => " + getName());
        myThread.start();
    }

    private boolean checkPanelSupported(boolean isSampleProject) {
        boolean panelSupported = false;
        String panelName = dsProjectRoot.getProject().getSelectedPanel();
        IPanelHandler opusPanelMgr = PanelHandlerImpl.getDefault();

        // check the resource types from general settings
        DmOpusPanelTemplate dmOpusPanelTemplate = opusPanelMgr.getDmOpusPanelTemplate(panelName);

        // Is the project a sample project? If yes we need to differ between the
        // different Opus constellation, read out the demo projects
        if (dmOpusPanelTemplate == null && isSampleProject) {

            // Only for sample projects whose panel name is unknown: a branded name is built from
            // the panel group name and a model name picked by substring, then looked up in lower
            // case.
            String brandedPanelName = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getPanelGroupName() + " ";
            String tempPanelName = panelName.toLowerCase();
            if (tempPanelName.contains("a3")) {
                brandedPanelName = brandedPanelName + BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getA3Name(false);
            } else if (tempPanelName.contains("a6g2")) {
                // a6g2 is tested before a6, because any name that contains a6g2 also contains a6.
                brandedPanelName = brandedPanelName + BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getA6G2Name(false);
            } else if (tempPanelName.contains("a6")) {
                brandedPanelName = brandedPanelName + BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getA6Name(false);
            } else if (tempPanelName.contains("a8")) {
                brandedPanelName = brandedPanelName + BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getA8Name(false);
            }
            dmOpusPanelTemplate = opusPanelMgr.getDmOpusPanelTemplate(brandedPanelName.toLowerCase());
        }

        // we have found a the special template for that case
        if (dmOpusPanelTemplate != null) {
            // A template found either way becomes the project's template.
            opusPanelTemplate = dmOpusPanelTemplate;
            panelSupported = true;
        }

        // If the panel is not supported and the project is not a universal project, a message will be shown
        if (!panelSupported && !(dsProjectRoot.getProject().getSelectedPanel().endsWith("Universal"))) {
            // An unsupported panel that is not universal is reported in the output window and, on
            // the event thread, in an error dialog.
            CommonUtils.displayErrorMessage(NbBundle.getMessage(DorvavikPageTopComponent.class, "OPUS_PANEL_NOT_SUPPORTED",
                    BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getGeneralPanelName(), panelName, BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getAppName()));
            panelSupported = false;

            final String panelNameTmp = panelName;
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    Frame mainFrame = WindowManager.getDefault().getMainWindow();
                    String msg = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getGeneralPanelName() + " " + panelNameTmp + " is not supported.";
                    // Names containing RVC or A5, compared case-sensitively, get a longer message.
                    if (panelNameTmp.contains("RVC") || panelNameTmp.contains("A5")) {
                        msg = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getGeneralPanelName() + " "
                                + panelNameTmp + " is not supported anymore.\n\nNOTE:\n"
                                + "This panel is only supported up to Toolchain Version 1.7.";
                    }
                    JOptionPane.showMessageDialog(mainFrame, msg, "Error", JOptionPane.ERROR_MESSAGE, null);
                }
            });
        }
        return panelSupported;
    }

    private boolean deleteDirectory(String path) {
        boolean deleteOK = true;
        File folderToDelete = new File(path);
        // Only an existing directory is deleted; anything else counts as success.
        if (folderToDelete.exists() && folderToDelete.isDirectory()) {
            deleteOK = FileFolderUtils.deleteDirectory(path, "Save "
                    + getProjectName()
                    + ": Could not delete directory '"
                    + path
                    + "': Maybe the folder is blocked by another application! "
                    + "Anyway, this should not be a problem so far.");
        }
        return deleteOK;
    }

    private void copyUpdaterRessourceFiles() {
        // copy the updater scripts from the resource folder into the updater folder if missing
        String ressourcePath = RESOURCE_PATH;
        String destinationPath;

        destinationPath = getProjectPath() + File.separator + UPDATER_FOLDER;
        // First, check if preinstall_script.sh exists. If not, copy it
        File preInstallFile = new File(destinationPath + File.separator + RESOURCE_DEFAULT_PRE_INSTALL_SCRIPT);
        if (!preInstallFile.exists()) {
            CopyUtils.copyFilesFromJar(this.getClass(), RESOURCE_DEFAULT_PRE_INSTALL_SCRIPT, ressourcePath, destinationPath);
        }

        // Second, check if postinstall_script.sh exists. If not, copy it
        File postInstallFile = new File(destinationPath + File.separator + RESOURCE_DEFAULT_POST_INSTALL_SCRIPT);
        if (!postInstallFile.exists()) {
            CopyUtils.copyFilesFromJar(this.getClass(), RESOURCE_DEFAULT_POST_INSTALL_SCRIPT, ressourcePath, destinationPath);
        }
    }

    /**
     * copy the default audio files from the resource folder into the
     * imported_audio folder of the project
     *
     */
    private void copyAudioRessourceFiles() {
        String ressourcePath = RESOURCE_PATH;
        String destinationPath;

        // if the panel supports audio outputs, we need to have the default audio
        // files for the events, alarms and audio objects
        if (getDmOpusPanelTemplate().checkAudioOutputCapabilities()) {
            // Unlike the updater scripts, the four default files are copied on every call whether
            // present or not; panels without audio output get nothing.
            destinationPath = getProjectPath() + File.separator + IMPORTED_AUDIO_FOLDER;
            CopyUtils.copyFilesFromJar(this.getClass(), RESOURCE_DEFAULT_AUDIO_EVENT,
                    ressourcePath, destinationPath);
            CopyUtils.copyFilesFromJar(this.getClass(), RESOURCE_DEFAULT_EMERGENCY_ALARM,
                    ressourcePath, destinationPath);
            CopyUtils.copyFilesFromJar(this.getClass(), RESOURCE_DEFAULT_MEDIUM_ALARM,
                    ressourcePath, destinationPath);
            CopyUtils.copyFilesFromJar(this.getClass(), RESOURCE_DEFAULT_LOW_ALARM,
                    ressourcePath, destinationPath);
        }
    }

    /**
     * copy the audio files which are used in the project into the
     * terminal_files/audio folder
     *
     */
    private void copyAudioFilesOnTerminalFiles() {
        File source = null;
        File dest = null;

        try {
            // Each used file is copied from imported_audio only if terminal_files/audio lacks it.
            // The first failure ends the loop, and a dialog names the file.
            for (String currentAudioFile : usedAudioFiles) {
                source = new File(getProjectPath() + File.separator + IMPORTED_AUDIO_FOLDER + File.separator + currentAudioFile);
                dest = new File(getProjectPath() + File.separator + AUDIO_FOLDER + File.separator + currentAudioFile);
                // if the file exists, we don't need to copy them again
                if (dest.exists() == false) {
                    CopyUtils.copyFile(source.getAbsolutePath(), dest.getAbsolutePath(), true);
                }
            }

        } catch (FileNotFoundException ex) {
            SystemUtils.printStackTrace(ex, true);
            JOptionPane.showMessageDialog(getMainFrame(),
                    BUNDLE.getString("COPY_FILE_NOT_FOUND") + " - File: " + source.getAbsolutePath(),
                    BUNDLE.getString("COPY_TITLE"), JOptionPane.ERROR_MESSAGE);
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
            JOptionPane.showMessageDialog(getMainFrame(),
                    BUNDLE.getString("COPY_IO_ERROR") + " - File: " + source.getAbsolutePath(),
                    BUNDLE.getString("COPY_TITLE"), JOptionPane.ERROR_MESSAGE);
        }
    }

    private void createDependencyDirectoryStructure(String directory) throws IOException {
        // create the language dependency directory structure
        String langDepFolder = getProjectPath() + File.separator + TERMINAL_FOLDER + File.separator + LANGUAGES_FOLDER;
        // The parameter is not used; the folders are built under getProjectPath, and
        // projektLangUnitManager must exist.
        new File(langDepFolder).mkdir();
        String[] languageList = projektLangUnitManager.getAllSupportedLanguageNames();
        for (String dmLanguage : languageList) {
            String langFolder = langDepFolder + File.separator + dmLanguage;
            new File(langFolder).mkdir();
        }

        // create the unit dependency directory structure
        String unitDepFolder = getProjectPath() + File.separator + TERMINAL_FOLDER + File.separator + UNITS_FOLDER;
        new File(unitDepFolder).mkdir();
        String[] unitList = projektLangUnitManager.getAllSupportedUnitNames();
        for (String dmUnit : unitList) {
            String unitFolder = unitDepFolder + File.separator + dmUnit;
            new File(unitFolder).mkdir();
        }
    }

    /**
     * Deletes all files from the terminal_files/audio folder that are not used
     * in the project.
     *
     */
    private void cleanUpAudioFilesFolder() {
        // get the <project-name>/terminal_files/audio folder and check first if this exists
        File audioFolder = new File(projectDirectory.getPath() + File.separator + AUDIO_FOLDER);
        // Creates the folder if it is missing, then deletes every entry whose name is not in
        // usedAudioFiles.
        if (!audioFolder.exists()) {
            audioFolder.mkdir();
        }

        // get all available files in that folder
        File[] audioFolderFiles = audioFolder.listFiles();
        for (File currentAudioFile : audioFolderFiles) {
            // delete all those files that are not used anymore
            if (usedAudioFiles.contains(currentAudioFile.getName()) == false) {
                File fileToDelete = new File(projectDirectory.getPath() + File.separator + AUDIO_FOLDER + File.separator + currentAudioFile.getName());
                fileToDelete.delete();
            }
        }
    }

    /**
     * Check for used Audio and Multimedia files. We need to save the used
     * alarms, events, audio and multimedia files separately.
     *
     * @param allObjectsFromPagePools
     */
    private void checkUsedAudioMultimediaFiles(List<ContainerObject> allObjectsFromPagePools) {
        // project properties
        updateUsedAudioFilesList((ObjectPropertyInterface) this);
        // variables
        for (Variable currentVariable : VariableHandler.getDefault(commMgr).getAllVariables()) {
            // Audio used by variables, ECUs and mapping objects counts, as well as that of the
            // project and of the objects reached from the page pools.
            updateUsedAudioFilesList((ObjectPropertyInterface) currentVariable);
        }
        // ECUs
        for (AbstractECUObject currentECUObject : commMgr.getAllECUs()) {
            updateUsedAudioFilesList((ObjectPropertyInterface) currentECUObject);
        }
        // Mapping Objects
        for (AbstractMappingObject currentMappingObject : commMgr.getAllMappingObjects()) {
            updateUsedAudioFilesList((ObjectPropertyInterface) currentMappingObject);
        }
        // Pages/ Masks
        // Objects
        for (ContainerObject containerObject : allObjectsFromPagePools) {
            updateUsedAudioFilesList(containerObject);
        }
        // multimedia files of all objects
        for (ContainerObject containerObject : allObjectsFromPagePools) {
            // Multimedia files are collected in a second pass over the same objects.
            updateUsedMultimediaFilesList(containerObject);
        }
    }

    /**
     *
     * @param currentObject
     */
    private void updateReferenceCount(ContainerObject currentObject) {
        int ddoID = currentObject.getID();

        // Check for the ID in the HashMap, get the current value of Reference count
        // save the new count of Reference number
        if (referenceCountMap.containsKey(ddoID)) {
            // Example: ID 42 seen once maps to 1; seeing it again replaces the entry with 2.
            int count = referenceCountMap.get(ddoID);
            referenceCountMap.remove(ddoID);
            referenceCountMap.put(ddoID, count + 1);
        } else {
            referenceCountMap.put(ddoID, 1);
        }
    }

    /**
     *
     * @param currentObject
     */
    private void updateUsedAudioFilesList(ObjectPropertyInterface currentObject) {
        if (currentObject instanceof ContainerObject) {
            ContainerObject currentContainerObject = ((ContainerObject) currentObject);
            // Handle DmAlarm objects
            if (currentContainerObject instanceof DmAlarm) {
                // Alarms name their sound in their own Audio Output property; other containers
                // name it in the Audio Output property of each event.
                DmAlarm currentAlarm = (DmAlarm) currentContainerObject;
                DmPropertyBase audioOutputProperty = currentAlarm.getDmProperty("Audio Output");
                if (audioOutputProperty != null) {
                    if (audioOutputProperty.getCurrentValue() instanceof AudioOutputType) {
                        // if there are a valid audio type exists, we need this as a used audio file
                        AudioOutputType audioType = (AudioOutputType) audioOutputProperty.getCurrentValue();
                        if (audioType.getFileName().isEmpty() == false) {
                            usedAudioFiles.add(audioType.getFileName());
                        }
                    }
                }
            } // Handle all other DatamaskObjectInterface objects
            else if (currentContainerObject.getAllEventProperties() != null) {
                for (XMLEventProperty currentEventsActions : currentContainerObject.getAllEventProperties()) {
                    if (currentEventsActions.getEventActionMap() != null) {
                        XMLEvent currentEvents = currentEventsActions.getEventActionMap().getXMLEvent();

                        if (currentEvents != null) {
                            DmPropertyBase audioOutputProperty = currentEvents.getDmProperty("Audio Output");
                            if (audioOutputProperty != null) {
                                if (audioOutputProperty.getCurrentValue() instanceof AudioOutputType) {
                                    // if there are a valid audio type exists, we need this as a used audio file
                                    AudioOutputType audioType = (AudioOutputType) audioOutputProperty.getCurrentValue();
                                    if (audioType.getFileName().isEmpty() == false) {
                                        usedAudioFiles.add(audioType.getFileName());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if (currentObject instanceof AbstractCommunicationObject) {
            // Communication objects contribute the same way, through their map of events.
            AbstractCommunicationObject currentAbstractCommunicationObject = ((AbstractCommunicationObject) currentObject);
            if (currentAbstractCommunicationObject.getAllEvents() != null) {
                for (XMLEventProperty currentEventsActions : currentAbstractCommunicationObject.getAllEvents().values()) {
                    if (currentEventsActions.getEventActionMap() != null) {
                        XMLEvent currentEvents = currentEventsActions.getEventActionMap().getXMLEvent();
                        if (currentEvents != null) {
                            DmPropertyBase audioOutputProperty = currentEvents.getDmProperty("Audio Output");
                            if (audioOutputProperty != null) {
                                if (audioOutputProperty.getCurrentValue() instanceof AudioOutputType) {
                                    // if there are a valid audio type exists, we need this as a used audio file
                                    AudioOutputType audioType = (AudioOutputType) audioOutputProperty.getCurrentValue();
                                    if (audioType.getFileName().isEmpty() == false) {
                                        usedAudioFiles.add(audioType.getFileName());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     *
     * @param currentObject
     */
    private void updateUsedMultimediaFilesList(ContainerObject currentObject) {
        if (currentObject instanceof Reference) {
            Reference ref = (Reference) currentObject;
            // Only references to multimedia players count. Each non-empty media name is stored
            // with its extension; for example, intro and mp4 give intro.mp4.
            if (ref.getReferredObject() instanceof DmMultimediaPlayer) {
                DmMultimediaPlayer mplayer = (DmMultimediaPlayer) ref.getReferredObject();
                if (mplayer.getMediaFileType() != null
                        && mplayer.getMediaFileType().getMediaFiles() != null) {
                    for (DmMediaFile currentMediaFile : mplayer.getMediaFileType().getMediaFiles()) {
                        if (currentMediaFile.getName().isEmpty() == false) {
                            usedMediaFiles.add(currentMediaFile.getName()
                                    + (currentMediaFile.getExtension().isEmpty() ? "" : "." + currentMediaFile.getExtension()));
                        }

                    }
                }
            }
        }
    }

    /**
     * Deletes all files from the imported_audio folder that are neither used,
     * nor template or default audio files.
     *
     */
    private void cleanUpImportedAudioFilesFolder() {
        // get the <project-name>/imported_audio folder and check first if this exists
        File importedAudioFolder = new File(projectDirectory.getPath() + File.separator + IMPORTED_AUDIO_FOLDER);
        if (!importedAudioFolder.exists()) {
            importedAudioFolder.mkdir();
        }

        // get all available files in the folder <project-name>/imported_audio
        File[] audioFolderFiles = importedAudioFolder.listFiles();
        // A file stays if it is used, belongs to an alarm type or is one of the four defaults.
        // Example: alarm_low.wav stays even when nothing uses it.
        for (File currentAudioFile : audioFolderFiles) {
            // if the file is not in the usedAudioFiles, templateAudioFiles or defaultAudioFiles we need to delete it
            if (usedAudioFiles.contains(currentAudioFile.getName()) == false
                    && templateAudioFiles.contains(currentAudioFile.getName()) == false
                    && defaultAudioFiles.contains(currentAudioFile.getName()) == false) {
                File fileToDelete = new File(getProjectPath() + File.separator + IMPORTED_AUDIO_FOLDER + File.separator + currentAudioFile.getName());
                fileToDelete.delete();
            }
        }
    }

    /**
     * Deletes all files from the terminal_files/multimedia folder that are not
     * used in the project.
     *
     */
    private void cleanUpMultimediaFilesFolder() {
        // get the <project-name>/terminal_files/multimedia folder and check first if this exists
        File multimediaFolder = new File(projectDirectory.getPath() + File.separator + MULTIMEDIA_FOLDER);
        if (!multimediaFolder.exists()) {
            multimediaFolder.mkdir();
        }

        // get all available files in the folder <project-name>/terminal_files/multimedia
        File[] multimediaFolderFiles = multimediaFolder.listFiles();
        // Entries of terminal_files/multimedia not named in usedMediaFiles are deleted.
        for (File currentMediaFile : multimediaFolderFiles) {
            // check the name of file is used and delete all not used files
            if (usedMediaFiles.contains(currentMediaFile.getName()) == false) {
                File fileToDelete = new File(projectDirectory.getPath() + File.separator + MULTIMEDIA_FOLDER + File.separator + currentMediaFile.getName());
                fileToDelete.delete();
            }
        }
    }

    /**
     * Checks the project folders, if the specific folder exists, otherwise it
     * creates them.
     *
     */
    private void checkFolderStructure() {
        // We need to ensure that the .temp folder exists
        checkTempFolder();
        // we need to check if the java script folder exists
        checkJavaScriptFolder();
        // we need to check if the updater folder exists
        checkUpdaterFolder();
        // check the imported audio folder exists
        checkImportedAudioFolder();
        // check the audio folder of the terminal files exists
        checkAudioFolder();
        // check the multimedia folder of the terminal files exists
        checkMultimediaFolder();
        // check the imported font folder exists
        checkImportedFontsFolder();
    }

    /**
     * check the imported_fonts folder exists and creates it if it not
     *
     */
    private void checkImportedFontsFolder() {

        // get the imported_fonts folder and check first if this exists
        File importedFontsFolder = new File(projectDirectory.getPath() + File.separator + IMPORTED_FONTS);
        // Each check creates one folder level with mkdir, so the parent must already exist.
        if (!importedFontsFolder.exists()) {
            importedFontsFolder.mkdir();
        }
    }

    /**
     * check the temp folder for the specific project exists and creates it if
     * not.
     *
     */
    private void checkTempFolder() {

        // get the .temp folder and check first if this exists
        File importedFontsFolder = new File(projectDirectory.getPath() + File.separator + TEMP_FOLDER);
        if (!importedFontsFolder.exists()) {
            importedFontsFolder.mkdir();
        }
    }

    /**
     * check the scripts folder for the specific project exists and creates it
     * if not
     *
     */
    private void checkJavaScriptFolder() {

        // get the scripts folder and check first if this exists
        File javascriptFolder = new File(projectDirectory.getPath() + File.separator + SKRIPTS_FOLDER);
        // terminal_files must already exist, because mkdir does not create parents.
        if (!javascriptFolder.exists()) {
            javascriptFolder.mkdir();
        }
    }

    /**
     * check the updater folder files of a project exists
     *
     */
    private void checkUpdaterFolder() {
        // get the updater folder and check first if this exists
        File updateFolder = new File(projectDirectory.getPath() + File.separator + UPDATER_FOLDER);
        if (!updateFolder.exists()) {
            updateFolder.mkdir();
        }
        // user_files is created after its parent updater folder.
        updateFolder = new File(projectDirectory.getPath() + File.separator + UPDATER_FOLDER + File.separator + UPDATER_USER_FILES_FOLDER);
        if (!updateFolder.exists()) {
            updateFolder.mkdir();
        }

        String ressourcePath = RESOURCE_PATH;
        String destinationPath = getProjectPath() + File.separator + UPDATER_FOLDER;
        File scriptFile = new File(projectDirectory.getPath() + File.separator + UPDATER_FOLDER + File.separator + RESOURCE_DEFAULT_PRE_INSTALL_SCRIPT);
        // The scripts are copied only when missing, as in copyUpdaterRessourceFiles.
        if (!scriptFile.exists()) {
            CopyUtils.copyFilesFromJar(this.getClass(), RESOURCE_DEFAULT_PRE_INSTALL_SCRIPT,
                    ressourcePath, destinationPath);
        }
        scriptFile = new File(projectDirectory.getPath() + File.separator + UPDATER_FOLDER + File.separator + RESOURCE_DEFAULT_POST_INSTALL_SCRIPT);
        if (!scriptFile.exists()) {
            CopyUtils.copyFilesFromJar(this.getClass(), RESOURCE_DEFAULT_POST_INSTALL_SCRIPT,
                    ressourcePath, destinationPath);
        }
    }

    /**
     * check the imported_audio folder of a project exists
     *
     */
    private void checkImportedAudioFolder() {
        // get the audio folder and check first if this exists
        File importedAudioFolder = new File(projectDirectory.getPath() + File.separator + IMPORTED_AUDIO_FOLDER);
        if (!importedAudioFolder.exists()) {
            importedAudioFolder.mkdir();
        }
    }

    /**
     * check the audio folder files of a project exists
     *
     */
    private void checkAudioFolder() {
        // get the audio folder and check first if this exists
        File audioFolder = new File(projectDirectory.getPath() + File.separator + AUDIO_FOLDER);
        if (!audioFolder.exists()) {
            audioFolder.mkdir();
        }
    }

    /**
     * check the multimedia folder files of a project exists
     *
     */
    private void checkMultimediaFolder() {
        // get the muiltimedia folder and check first if this exists
        File muiltimediaFolder = new File(projectDirectory.getPath() + File.separator + MULTIMEDIA_FOLDER);
        if (!muiltimediaFolder.exists()) {
            muiltimediaFolder.mkdir();
        }
    }

    /**
     * Kind of project chosen in the new-project wizard and shown in the general properties. The
     * constant name is what the "Project Type" property stores.
     */
    public enum ProjectType {
        Default,
        Horizon,
        UT_Plugin
    }

    /**
     * Groups accepted by checkIsModified(ModifiedGroup); VKBs and communication have no group.
     */
    public enum ModifiedGroup {
        Projekt_Properties,
        Pool_Objects,
        Pool_Frames,
        Pool_Pages,
        Pool_Mini_View_Pages,
        Pool_Softkeys,
        Pool_Softkey_Frames,
        Pool_Alarms
    }

    public interface ModifiedListener {

        /**
         * Called when the active project's modified flag changes and after a commit.
         */
        public void modifiedStateChanged(DmProjekt project);
    }

    /**
     * Proxy lookup whose delegates can be exchanged
     *
     */
    private class MyProxyLookup extends ProxyLookup {

        MyProxyLookup(Lookup... lookups) {
            super(lookups);
        }

        /**
         * Exposes the protected setLookups so the delegates can be replaced.
         */
        public void changeLookups(Lookup... lookups) {
            // just pass here the method set lookups
            super.setLookups(lookups);
        }
    }

    /**
     * Runnable used by closeCurrentProjekt; an interrupted wait is printed and the close goes
     * ahead anyway.
     */
    private class closeProjectRun implements Runnable {

        Project prj = null;

        closeProjectRun(Project p_prj) {
            prj = p_prj;
        }

        @Override
        public void run() {
            // wait a moment before closing the project
            try {
                Thread.sleep(150);
            } catch (InterruptedException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
            // now close the current project
            ProjektFactory.closeProject(prj);
        }
    }

    /**
     * Immutable name and folder of a save in progress, published in the project lookup.
     */
    private final class ProjectSaveInfo implements SaveInfo {

        private final String projectName;
        private final String projectDirectory;

        ProjectSaveInfo(String projectName, String projectDriectory) {
            this.projectName = projectName;
            this.projectDirectory = projectDriectory;
        }

        @Override
        public String getProjectName() {
            return projectName;
        }

        @Override
        public String getProjectDirectory() {
            return projectDirectory;
        }
    }

    private final class Info implements ProjectInformation {

        public Icon getIcon() {
            return new ImageIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
        }

        /**
         * Gets the name of the project.
         *
         */
        public String getName() {
            // Reads and writes projektName directly, so it always shows the current name.
            return projektName;
        }

        public void setName(String name) {
            projektName = name;
        }

        /**
         * Gets the human presentable name of the project.
         *
         */
        @Override
        public String getDisplayName() {
            return getName();
        }

        /**
         * Registration does nothing, so name changes are not announced to ProjectInformation
         * listeners.
         */
        public void addPropertyChangeListener(PropertyChangeListener pcl) {
        }

        public void removePropertyChangeListener(PropertyChangeListener pcl) {
        }

        public Project getProject() {
            return DmProjekt.this;
        }
    }

    private class DorvavikSelectionStrategy implements ObjectSelectionStrategy {

        /**
         * Every suggested selection is accepted.
         */
        @Override
        public boolean suggestSelection(Set<ContainerObject> alreadySelectedObjects) {
            return true;
        }

        @Override
        public Color getSelectionBorderColor() {
            return Color.ORANGE;
        }
    }

    private class PanelNotSupportedException extends Exception {

        PanelNotSupportedException(String msg, boolean showErrorDialog) {
            super(msg);
            // The dialog appears when the exception is constructed, before it is thrown or caught.
            if (showErrorDialog) {
                JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), msg, "Panel not supported", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
