/*
 * Keeps one shared registry of object themes. Global themes live in one map and project-specific
 * copies in another, each wrapped in a ThemeObjectManager that loads, saves and renames its
 * templates. Adding, removing, renaming, duplicating or importing a theme updates these maps and
 * the input-option map that fills theme choice lists, then notifies registered listeners while
 * holding a one-permit semaphore. When the active project changes, a listener registered during
 * construction rebuilds the input options from the global themes and that project's themes.
 * Project themes that are unknown globally are copied into the global theme folder. Project themes
 * that differ from a global theme of the same name are kept as project themes under a combined
 * theme-and-project key.
 */
package org.dorvavik.core.object.handler.impl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.object.handler.api.IThemeHandler;
import org.dorvavik.core.object.listener.IThemeHandlerListener;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.ActiveProjectListener;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.manager.DataStorageManager;
import org.dorvavik.datastorage.objects.template.TemplateRoot;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileFolderUtils;
import org.dorvavik.utilities.InputZipFile;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.exceptions.InvalidChecksumException;
import org.dorvavik.utilities.install.ArchiveInstall;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * ObjectTemplate handler to manage all available object templates. This class also manages the
 * themes which are stored on the local hard disk.
 */
public class ThemeHandlerImpl implements IThemeHandler {

    /**
     * Names of the six built-in themes. isPredefinedTheme compares against exactly these. Themes
     * with these names cannot be removed or renamed here, and saveAllThemes skips them.
     */
    public static final String PREDEFINED_OBJECT_THEME_CLASSIC = "classic";
    public static final String PREDEFINED_OBJECT_THEME_METAL = "metal";
    public static final String PREDEFINED_OBJECT_THEME_MODERN_BRIGHT = "modern_bright";
    public static final String PREDEFINED_OBJECT_THEME_MODERN_DARK = "modern_dark";
    public static final String PREDEFINED_OBJECT_THEME_STUNNING_DARK = "stunning_dark";
    public static final String PREDEFINED_OBJECT_THEME_STUNNING_BRIGHT = "stunning_bright";
    /**
     * Sub folder names a theme must contain. isThemeZipFileValid needs zip directory entries
     * ending in these names plus "/", and isSameTheme reads templates only below folders whose
     * path ends in them.
     */
    public static final String BASIC_OBJECT_FOLDER = "basicObject";
    public static final String COMPLEX_OBJECT_FOLDER = "complexObject";
    /**
     * Temporary folder below the default theme path. Imported zip files are extracted into it, the
     * theme folder is moved out of it, and it is then deleted.
     */
    public static final String TEMP_IMPORTED_FONTS_FOLDER = "importedThemes";
    /**
     * Used when the "DefaultTheme" preference has no value.
     */
    public static final String DEFAULT_OBJECT_THEME = PREDEFINED_OBJECT_THEME_MODERN_BRIGHT;
    public static final String DEFAULT_THEME_TEMPLATE_ROOT_PATH = "org/dorvavik/objectthemes/";
    /**
     * Lazily created single instance handed out by getDefault.
     */
    private static ThemeHandlerImpl INSTANCE;
    /**
     * Choice-list entries. getAllThemeInputOptions returns its values sorted. updateInputOptions
     * clears and refills it by theme name, while addTheme, removeTheme and renameTheme change
     * single entries.
     */
    private HashMap<String, DmInputOption> inputOptionsMap;
    /**
     * Global themes. addTheme stores them under the manager's display name, while removeTheme,
     * renameTheme, saveTheme and existsTheme look them up by the name they are given.
     */
    private HashMap<String, ThemeObjectManager> globalThemeManagerMap;
    /**
     * Project themes, stored under keys built by gethProjectThemeName, for example "dark_[Alpha]"
     * for theme "dark" in project "Alpha".
     */
    private HashMap<String, ThemeObjectManager> projectThemeManagerMap;
    /**
     * Listeners notified by the fire methods. Each fire method holds the single permit while
     * calling every listener, and a Semaphore is not reentrant. A listener therefore must not call
     * addThemeListener or removeThemeListener from inside a callback on the same thread.
     */
    private ArrayList<IThemeHandlerListener> themeTemplateHandlerListeners;
    private Semaphore lockTemplateHandlerListeners = new Semaphore(1);
    /**
     * Set only by the active-project listener and null until a project becomes active. It decides
     * which project themes updateInputOptions and getThemeNames consider.
     */
    private DmProjekt activeProject;
    private String defaultTheme = DEFAULT_OBJECT_THEME;

    /**
     * Built on each call from the roaming extracted components folder. Duplicated, imported and
     * copied-in global themes are all placed directly below this folder.
     */
    public static String getDefaultThemePath() {
        return ArchiveInstall.getRoamingExtractedComponentsFolder()
                + File.separator + "object_themes";
    }

    /**
     * Checks if specified zipFile is a valid theme file.
     * I.e. at least contains sub folders 'basicObject' and 'complexObject'.
     */
    public static boolean isThemeZipFileValid(String pathToZip) {
        // Becomes true only once both folder entries have been seen. If the zip cannot be opened,
        // it stays false and the warning below is shown. Example: entries "ocean/",
        // "ocean/basicObject/", "ocean/complexObject/" set both flags on the third entry, and the
        // loop stops.
        boolean isValid = false;
        ZipFile zipFile;
        try {
            zipFile = new ZipFile(pathToZip);
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
            zipFile = null;
        }
        boolean foundBasicFolder = false;
        boolean foundComplexFolder = false;
        if (zipFile != null) {
            Enumeration zipFileEntries = zipFile.entries();
            // Check if 'basicObject' and 'complexObject' exists as sub folders
            while (zipFileEntries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) zipFileEntries.nextElement();
                String entryFileName = entry.getName();
                // Only entries ending in a slash match, so only directory entries count, at any
                // depth. A zip that lists only file entries such as "basicObject/a.xml" does not
                // set the flag.
                if (entryFileName.endsWith(BASIC_OBJECT_FOLDER + "/")) {
                    foundBasicFolder = true;
                }
                if (entryFileName.endsWith(COMPLEX_OBJECT_FOLDER + "/")) {
                    foundComplexFolder = true;
                }
                if (foundBasicFolder && foundComplexFolder) {
                    isValid = true;
                    break;
                }
            }
        }
        if (!isValid) {
            CommonUtils.displayWarningMessage("Theme import: Theme file '" + pathToZip
                    + "' is not valid. Folder '" + BASIC_OBJECT_FOLDER + "' or '" + COMPLEX_OBJECT_FOLDER + "' is missing!");
        }
        return isValid;
    }

    /**
     * Creates the instance on the first call. Construction also reads the default theme preference
     * and registers the active-project listener.
     */
    public static IThemeHandler getDefault() {
        if (INSTANCE == null) {
            INSTANCE = new ThemeHandlerImpl();
        }
        return INSTANCE;
    }

    private ThemeHandlerImpl() {
        init();
    }

    /**
     * Every map and the listener list are created here, before anything can fire events or read
     * them.
     */
    private void init() {
        this.inputOptionsMap = new HashMap<>();
        this.globalThemeManagerMap = new HashMap<>();
        this.projectThemeManagerMap = new HashMap<>();
        this.activeProject = null;
        this.themeTemplateHandlerListeners = new ArrayList<>();
        // Runs after the listener list exists because setDefaultTheme notifies listeners. It also
        // writes the value back to the preferences.
        setDefaultTheme(DorvavikPreferences.getString("DefaultTheme", DEFAULT_OBJECT_THEME));
        // Add active project listener
        ActiveProjectHandler.getDefault().addActiveProjectListener(new ActiveProjectListener() {

            @Override
            public void projectChanged(DmProjekt activeProject) {
                // The field is stored before the rebuild because updateInputOptions filters
                // project themes by it.
                ThemeHandlerImpl.this.activeProject = activeProject;
                updateInputOptions();
            }

        });
    }

    /**
     * Maintains a map of all object templates for the input option of active project.
     * Fires an update event to all listeners.
     */
    private void updateInputOptions() {
        // Rebuilt from scratch. Global themes are included only if the manager reports itself
        // global. Project themes are included only if their project is the active one, compared by
        // identity. A project theme with the same theme name as a global theme overwrites that
        // global entry, because project themes are put afterwards.
        this.inputOptionsMap.clear();
        // Get general themes
        for (ThemeObjectManager currentThemeManager : globalThemeManagerMap.values()) {
            if (currentThemeManager.isIsGlobalTheme()) {
                inputOptionsMap.put(currentThemeManager.getThemeName(),
                        new DmInputOption(currentThemeManager.getDisplayName(), currentThemeManager.getThemeName()));
            }
        }
        // Get project themes
        for (ThemeObjectManager currentThemeManager : projectThemeManagerMap.values()) {
            if (currentThemeManager.getProjekt() == this.activeProject) {
                inputOptionsMap.put(currentThemeManager.getThemeName(),
                        new DmInputOption(currentThemeManager.getDisplayName(), currentThemeManager.getThemeName()));
            }
        }
        // Listeners are notified even when the map came out the same.
        fireThemeTemplatesUpdated();
    }

    @Override
    public List<DmInputOption> getAllThemeInputOptions() {
        // The values are copied into a new list, so sorting and later changes by the caller leave
        // the map untouched. Order comes from DmInputOption's natural ordering.
        ArrayList<DmInputOption> sortedInputOptions = new ArrayList<>(this.inputOptionsMap.values());
        Collections.sort(sortedInputOptions);
        return sortedInputOptions;
    }

    @Override
    public boolean addTheme(File themeFolder) {
        return addTheme(themeFolder, false);
    }

    @Override
    public boolean addTheme(File themeFolder, boolean checkAndFix) {
        boolean themeAdded = false;
        ThemeObjectManager newThemeManager = loadThemeTemplates(themeFolder, checkAndFix);
        if (newThemeManager != null) {
            this.globalThemeManagerMap.put(newThemeManager.getDisplayName(), newThemeManager);
            this.inputOptionsMap.put(newThemeManager.getDisplayName(),
                    new DmInputOption(newThemeManager.getDisplayName(), newThemeManager.getThemeName()));
            fireThemeTemplatesUpdated();
            themeAdded = true;
        } else {
            CommonUtils.displayErrorMessage("Theme '" + themeFolder.getName() + "' could not be loaded!");
        }
        return themeAdded;
    }

    @Override
    public boolean removeTheme(String themeName) {
        boolean themeRemoved = false;
        if (this.globalThemeManagerMap.containsKey(themeName)) {
            ThemeObjectManager themeManagerToRemove = this.globalThemeManagerMap.get(themeName);
            if (!themeManagerToRemove.isIsPredefined()) {
                this.globalThemeManagerMap.remove(themeName);
                themeRemoved = FileFolderUtils.deleteDirectory(themeManagerToRemove.getThemePath(),
                        "Save " + (this.activeProject != null ? this.activeProject.getProjectName() : "")
                        + ": Could not delete directory '" + themeManagerToRemove.getThemePath()
                        + "': Maybe the folder is blocked by another application! Anyway, this should not be a problem so far.");
                if (themeRemoved) {
                    this.inputOptionsMap.remove(themeName);
                }
                fireThemeTemplatesUpdated();
            }
        }
        return themeRemoved;
    }

    @Override
    public boolean removeProjectTheme(String themeName, DmProjekt dmProjekt) {
        boolean themeRemoved = false;
        String projectThemeName = gethProjectThemeName(themeName, dmProjekt.getName());
        if (this.projectThemeManagerMap.containsKey(projectThemeName)) {
            ThemeObjectManager themeManagerToRemove = this.projectThemeManagerMap.remove(projectThemeName);
            themeRemoved = FileFolderUtils.deleteDirectory(themeManagerToRemove.getThemePath(),
                    "Save " + (this.activeProject != null ? this.activeProject.getProjectName() : "")
                    + ": Could not delete directory '" + themeManagerToRemove.getThemePath()
                    + "': Maybe the folder is blocked by another application! Anyway, this should not be a problem so far.");
            updateInputOptions();
            fireThemeTemplatesUpdated();
        }
        // Rebuilds and notifies even when no matching project theme was found, so listeners always
        // get a fresh list after this call.
        updateInputOptions();
        return themeRemoved;
    }

    @Override
    public boolean duplicateTheme(String themeNameToDuplicate, String newName) {
        boolean duplicateOK = false;
        ThemeObjectManager themeObjectManager = getThemeManager(themeNameToDuplicate);
        if (themeObjectManager != null) {
            String newThemePath = getDefaultThemePath() + File.separator + newName;
            try {
                CopyUtils.copyDirectory(themeObjectManager.getThemePath(), newThemePath);
                duplicateOK = addTheme(new File(newThemePath));
                saveTheme(newName);
            } catch (IOException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
        }
        return duplicateOK;
    }

    @Override
    public boolean renameTheme(String oldName, String newName) {
        boolean themeRenamed = false;
        ThemeObjectManager themeObjectManager = this.globalThemeManagerMap.get(oldName);
        if (themeObjectManager != null) {
            if (!themeObjectManager.isIsPredefined()) {
                themeRenamed = themeObjectManager.rename(newName);
            }
        }
        if (themeRenamed) {
            this.globalThemeManagerMap.remove(oldName);
            this.globalThemeManagerMap.put(newName, themeObjectManager);
            this.inputOptionsMap.remove(oldName);
            this.inputOptionsMap.put(newName, new DmInputOption(newName, newName));
            fireThemeRenamed(oldName, newName);
        }
        return themeRenamed;
    }

    private ThemeObjectManager loadThemeTemplates(File themeFolder, boolean checkAndFix) {
        return loadThemeTemplates(themeFolder, null, checkAndFix);
    }

    /**
     * The predefined flag comes from the folder name. projekt is null for global themes. null is
     * returned when loadTheme reports failure, and every caller treats null as "not loaded".
     */
    private ThemeObjectManager loadThemeTemplates(File themeFolder, DmProjekt projekt, boolean checkAndFix) {
        ThemeObjectManager themeObjectManager = new ThemeObjectManager(themeFolder,
                isPredefinedTheme(themeFolder.getName()), projekt);
        if (!themeObjectManager.loadTheme(checkAndFix)) {
            themeObjectManager = null;
        }
        return themeObjectManager;
    }

    @Override
    public DmPropertyTemplate getThemeTemplate(String theme, int typeID, int subTypeID) {
        return getThemeTemplate(theme, typeID, subTypeID, null);
    }

    @Override
    public DmPropertyTemplate getThemeTemplate(String theme, int typeID, int subTypeID, DmProjekt projekt) {
        DmPropertyTemplate template = null;
        ThemeObjectManager themeManager = getThemeManager(theme, projekt);
        if (themeManager != null) {
            template = themeManager.getThemeTemplate(typeID, subTypeID);
        } else {
            themeManager = getThemeManager(getDefaultTheme());
            template = themeManager.getThemeTemplate(typeID, subTypeID);
            CommonUtils.displayWarningMessage("Theme Handler: Warning Theme '" + theme
                    + "' does not exists. Default theme is used instead!");
        }
        return template;
    }

    @Override
    public HashMap<Integer, DmPropertyTemplate> getThemeTemplateMap(String theme, DmProjekt projekt) {
        HashMap<Integer, DmPropertyTemplate> templateList = new HashMap<>();
        ThemeObjectManager themeManager = getThemeManager(theme, projekt);
        if (themeManager != null) {
            templateList.putAll(themeManager.getObjectTemplateNameMap());
        }
        return templateList;
    }

    /**
     * Example: theme "dark" and project "Alpha" give "dark_[Alpha]". Callers build the project
     * part from either getName or getProjectName of DmProjekt. A lookup matches a stored entry
     * only when the same string was used.
     */
    private String gethProjectThemeName(String themeName, String projektName) {
        return themeName + "_[" + projektName + "]";
    }

    @Override
    public final ArrayList<String> getThemeNames(boolean withPredefined) {
        ArrayList<String> allThemes = new ArrayList<>();
        for (ThemeObjectManager currentThemeManager : this.globalThemeManagerMap.values()) {
            if (currentThemeManager.isIsPredefined() && !withPredefined) {
                continue;
            } else {
                // Support for project themes
                if (this.activeProject != null) {
                    if (this.projectThemeManagerMap.containsKey(gethProjectThemeName(currentThemeManager.getThemeName(),
                            this.activeProject.getName()))) {
                        // Do not add the general theme if there exist a project theme
                        continue;
                    }
                }
            }
            allThemes.add(currentThemeManager.getThemeName());
        }
        return allThemes;
    }

    @Override
    public final String getDefaultTheme() {
        return this.defaultTheme;
    }

    @Override
    public boolean existsThemeName(String themeName) {
        return !this.getThemePath(themeName).isEmpty();
    }

    @Override
    public String getThemePath(String themeName) {
        return getThemePath(themeName, null);
    }

    @Override
    public String getThemePath(String themeName, DmProjekt dmProjekt) {
        String themePath = "";
        ThemeObjectManager themeManager = getThemeManager(themeName, dmProjekt);
        if (themeManager != null) {
            themePath = themeManager.getThemePath();
        }
        return themePath;
    }

    /**
     * Prefers the project-specific copy. Example: for "dark" and project "Alpha", an entry
     * "dark_[Alpha]" is returned if present; otherwise the plain "dark" lookup follows. With a
     * null project, isProjectTheme checks the plain name, and the name is used unchanged.
     */
    private ThemeObjectManager getThemeManager(String themeName, DmProjekt currentProjekt) {
        String tmpThemeName = themeName;
        if (isProjectTheme(themeName, currentProjekt)) {
            tmpThemeName = gethProjectThemeName(themeName, currentProjekt.getProjectName());
        }
        ThemeObjectManager themeManager = getThemeManager(tmpThemeName);
        return themeManager;
    }

    /**
     * The project map is checked before the global map, so a project entry stored under a plain
     * name would win.
     */
    private ThemeObjectManager getThemeManager(String themeName) {
        ThemeObjectManager themeManager = null;
        if (this.projectThemeManagerMap.containsKey(themeName)) {
            themeManager = this.projectThemeManagerMap.get(themeName);
        } else if (this.globalThemeManagerMap.containsKey(themeName)) {
            themeManager = this.globalThemeManagerMap.get(themeName);
        }
        return themeManager;
    }

    public boolean existsTheme(String themeName) {
        return this.globalThemeManagerMap.containsKey(themeName);
    }

    @Override
    public void setDefaultTheme(String theme) {
        this.defaultTheme = theme;
        DorvavikPreferences.setString(DorvavikPreferences.NB_PREFERENCES_KEY_THEME, theme);
        fireDefaultThemeTemplateUpdated();
    }

    @Override
    public boolean isPredefinedTheme(String theme) {
        boolean isPredefinedTemplate = false;
        if (theme.equals(PREDEFINED_OBJECT_THEME_CLASSIC) || theme.equals(PREDEFINED_OBJECT_THEME_METAL)
                || theme.equals(PREDEFINED_OBJECT_THEME_MODERN_BRIGHT) || theme.equals(PREDEFINED_OBJECT_THEME_MODERN_DARK)
                || theme.equals(PREDEFINED_OBJECT_THEME_STUNNING_DARK)
                || theme.equals(PREDEFINED_OBJECT_THEME_STUNNING_BRIGHT)) {
            isPredefinedTemplate = true;
        }
        return isPredefinedTemplate;
    }

    @Override
    public void addThemeListener(IThemeHandlerListener themeTemplateHandlerListener) {
        try {
            this.lockTemplateHandlerListeners.acquire();
        } catch (InterruptedException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
        this.themeTemplateHandlerListeners.add(themeTemplateHandlerListener);
        this.lockTemplateHandlerListeners.release();
    }

    @Override
    public void removeThemeListener(IThemeHandlerListener themeTemplateHandlerListener) {
        try {
            this.lockTemplateHandlerListeners.acquire();
        } catch (InterruptedException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
        this.themeTemplateHandlerListeners.remove(themeTemplateHandlerListener);
        this.lockTemplateHandlerListeners.release();
    }

    private void fireThemeRenamed(String oldName, String newName) {
        try {
            this.lockTemplateHandlerListeners.acquire();
        } catch (InterruptedException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
        for (IThemeHandlerListener currentThemeTemplateHandlerListener : this.themeTemplateHandlerListeners) {
            currentThemeTemplateHandlerListener.renamedTheme(oldName, newName);
        }
        this.lockTemplateHandlerListeners.release();
    }

    private void fireThemeModified(String modifiedTheme) {
        try {
            this.lockTemplateHandlerListeners.acquire();
        } catch (InterruptedException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
        for (IThemeHandlerListener currentThemeTemplateHandlerListener : this.themeTemplateHandlerListeners) {
            currentThemeTemplateHandlerListener.themeModified(modifiedTheme);
        }
        this.lockTemplateHandlerListeners.release();
    }

    /**
     * The permit is released in a finally block, so an exception thrown by a listener cannot leave
     * it held.
     */
    private void fireThemeTemplatesUpdated() {
        try {
            this.lockTemplateHandlerListeners.acquire();
        } catch (InterruptedException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
        try {
            for (IThemeHandlerListener currentThemeTemplateHandlerListener : this.themeTemplateHandlerListeners) {
                currentThemeTemplateHandlerListener.themeTemplatesUpdated();
            }
        } finally {
            this.lockTemplateHandlerListeners.release();
        }
    }

    private void fireDefaultThemeTemplateUpdated() {
        try {
            this.lockTemplateHandlerListeners.acquire();
        } catch (InterruptedException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
        for (IThemeHandlerListener currentThemeTemplateHandlerListener : this.themeTemplateHandlerListeners) {
            currentThemeTemplateHandlerListener.defaultThemeTemplateUpdated(this.defaultTheme);
        }
        this.lockTemplateHandlerListeners.release();
    }

    @Override
    public boolean saveToTheme(String themeName, int typeSubTypeID, ArrayList<DmPropertyBase> newProperties,
            boolean saveFromProject) {
        boolean saveOK = false;
        ThemeObjectManager themeManager = getThemeManager(themeName);
        if (themeManager != null) {
            saveOK = themeManager.saveToTheme(typeSubTypeID, newProperties, saveFromProject);
            if (saveFromProject) {
                fireThemeModified(themeName);
            }
        }
        return saveOK;
    }

    @Override
    public boolean saveTheme(String themeName) {
        boolean saveOK = true;
        if (this.globalThemeManagerMap.containsKey(themeName)) {
            ThemeObjectManager themeManager = this.globalThemeManagerMap.get(themeName);
            saveOK = themeManager.saveTheme();
        }
        return saveOK;
    }


    @Override
    public boolean saveAllThemes() {
        boolean saveOK = true;
        // Only save 'global' themes. Do not save 'project' themes!
        for (ThemeObjectManager currenThemeObjectManager : this.globalThemeManagerMap.values()) {
            if (!currenThemeObjectManager.isIsPredefined() && !currenThemeObjectManager.saveTheme()) {
                saveOK = false;
            }
        }
        return saveOK;
    }

    @Override
    public String importThemeZip(String zipPath) {
        String importedThemeName = zipPath.substring(zipPath.lastIndexOf(File.separator) + 1, zipPath.length() - 4);
        String extracedThemeFolderName = importedThemeName;
        File themeZipFile = new File(zipPath);
        if (themeZipFile.exists()) {
            ZipFile zipFile;
            try {
                zipFile = new ZipFile(zipPath);
            } catch (IOException ex) {
                SystemUtils.printStackTrace(ex, true);
                zipFile = null;
            }
            if (zipFile != null) {
                Enumeration zipFileEntries = zipFile.entries();
                // Get sub folder name
                if (zipFileEntries.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) zipFileEntries.nextElement();
                    String entryThemeFolderName = entry.getName();
                    if (!entryThemeFolderName.equals(importedThemeName)) {
                        // Use sub folder name as extracted folder name
                        extracedThemeFolderName = entryThemeFolderName;
                    }
                }
                boolean importOK = extractAndImportThemeZipFile(themeZipFile, importedThemeName, extracedThemeFolderName);
                if (!importOK) {
                    importedThemeName = "";
                }
            }
        }
        return importedThemeName;
    }

    private boolean extractAndImportThemeZipFile(File themeZipFile, String themeName, String extracedThemeFolderName) {
        // The import proceeds only if FileFolderUtils reports that the temporary import folder
        // exists.
        boolean importOK = FileFolderUtils.existsFolder(getDefaultThemePath() + File.separator
                + TEMP_IMPORTED_FONTS_FOLDER, true);
        if (importOK) {
            try {
                // Extract zip file
                InputZipFile.unzip(themeZipFile.getAbsolutePath(), getDefaultThemePath() + File.separator
                        + TEMP_IMPORTED_FONTS_FOLDER);
                String extractPath = getDefaultThemePath() + File.separator + TEMP_IMPORTED_FONTS_FOLDER
                        + File.separator + extracedThemeFolderName;
                String newThemePath = getDefaultThemePath() + File.separator + themeName;
                // Move theme to global theme folder
                importOK = isInsideFolder(new File(getDefaultThemePath() + File.separator + TEMP_IMPORTED_FONTS_FOLDER),
                        new File(extractPath))
                        && FileFolderUtils.moveDirectory(extractPath, newThemePath, false);
                // Delete temporary import folder
                FileFolderUtils.deleteDirectory(getDefaultThemePath() + File.separator + TEMP_IMPORTED_FONTS_FOLDER);
                if (importOK) {
                    // Add theme
                    importOK = addTheme(new File(newThemePath), true);
                    if (importOK) {
                        // Save theme with new name
                        saveTheme(themeName);
                    }
                }
            } catch (IOException ex) {
                SystemUtils.printStackTrace(ex, true);
                importOK = false;
            }
        }
        return importOK;
    }

    /**
     * Canonical paths resolve ".." and links before comparing. Appending the separator stops
     * "importedThemesX" from matching base "importedThemes", and the base folder itself counts as
     * not inside.
     */
    private static boolean isInsideFolder(File baseFolder, File file) throws IOException {
        String basePath = baseFolder.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(basePath + File.separator);
    }

    @Override
    public boolean loadProjektTheme(String themeName, DmProjekt projekt) {
        boolean copyOK = false;
        File currentProjectThemeFolder;
        String tmpThemePath = projekt.getThemesFolder() + File.separator + "tmp" + File.separator + themeName;
        if (!FileFolderUtils.existsFolder(tmpThemePath)) {
            // Use normal theme folder
            tmpThemePath = projekt.getThemesFolder() + File.separator + themeName;
        }
        if (FileFolderUtils.existsFolder(tmpThemePath)) {
            currentProjectThemeFolder = new File(tmpThemePath);
            if (!isPredefinedTheme(themeName)
                    && !themeName.equals("tmp")
                    && !themeName.equals("tmpProjectThemes")) {
                // Is user theme
                if (!existsTheme(themeName)) {
                    // Global theme does not exist (and is no predefined theme)
                    try {
                        // Copy project theme folder to default theme folder
                        File newThemeFile = new File(getDefaultThemePath() + File.separator + themeName);
                        FileUtils.copyDirectory(currentProjectThemeFolder, newThemeFile);
                        copyOK = true;
                    } catch (IOException ex) {
                        SystemUtils.printStackTrace(ex, true);
                    }
                    if (copyOK) {
                        // Add global theme
                        addTheme(new File(getDefaultThemePath() + File.separator + themeName));
                    }
                } else {
                    // Desired theme already exists (and is no preinstalled theme) -> check if themes are differ
                    boolean isSameTheme;
                    try {
                        // copyOK here means the comparison finished. It stays true even if the
                        // themes differ and the later project copy fails.
                        isSameTheme = isSameTheme(getThemePath(themeName), currentProjectThemeFolder.getAbsolutePath());
                        copyOK = true;
                    } catch (InvalidChecksumException ex) {
                        SystemUtils.printStackTrace(ex, true);
                        isSameTheme = false;
                    }
                    if (!isSameTheme) {
                        // Not same theme -> copy to temporary project theme folder
                        String destThemeFolder = projekt.getThemesFolder() + File.separator + "tmpProjectThemes" + File.separator
                                + themeName;
                        try {
                            CopyUtils.copyDirectory(currentProjectThemeFolder.getAbsolutePath(), destThemeFolder);
                        } catch (IOException ex) {
                            SystemUtils.printStackTrace(ex, true);
                        }

                        // Same folder as destThemeFolder. If it cannot be loaded,
                        // loadThemeTemplates returns null and nothing is registered.
                        String themePath = projekt.getThemesFolder() + File.separator + "tmpProjectThemes" + File.separator
                                + themeName;
                        // Load theme and add theme
                        ThemeObjectManager newProjectTheme = loadThemeTemplates(new File(themePath), projekt, false);
                        if (newProjectTheme != null) {
                            // The key uses projekt.getName(). Lookups through isProjectTheme build
                            // the key with getProjectName.
                            this.projectThemeManagerMap.put(gethProjectThemeName(themeName, projekt.getName()), newProjectTheme);
                            updateInputOptions();
                            fireThemeTemplatesUpdated();
                        }
                    }
                }
            }
        }
        return copyOK;
    }

    @Override
    public boolean loadProjektThemes(String projectThemeFolder, DmProjekt projekt) {
        boolean loadOK = true;
        File projectThemesFolderFile = new File(projectThemeFolder);
        if (projectThemesFolderFile.exists()) {
            File currentProjectThemeFolder;
            for (File fontFolder : projectThemesFolderFile.listFiles()) {
                if (fontFolder.isDirectory()) {
                    currentProjectThemeFolder = fontFolder;
                    String currentThemeName = currentProjectThemeFolder.getName();

                    if (!isPredefinedTheme(currentThemeName)
                            && !currentThemeName.equals("tmp")
                            && !currentThemeName.equals("tmpProjectThemes")) {
                        // Is user theme
                        if (!existsTheme(currentThemeName)) {
                            // Global theme does not exist (and is no predefined theme)
                            boolean copyOK = true;
                            File newThemeFile = null;
                            try {
                                // Copy project theme folder to default theme folder
                                newThemeFile = new File(getDefaultThemePath() + File.separator + currentThemeName);
                                FileUtils.copyDirectory(currentProjectThemeFolder, newThemeFile);
                            } catch (IOException ex) {
                                SystemUtils.printStackTrace(ex, true);
                                copyOK = false;
                                loadOK = false;
                            }
                            if (copyOK) {
                                // Add global theme
                                addTheme(newThemeFile);
                            }
                        } else {
                            // Desired theme already exists (and is no preinstalled theme) -> check if themes are differ
                            boolean isSameTheme;
                            try {
                                isSameTheme = isSameTheme(getThemePath(currentThemeName), currentProjectThemeFolder.getAbsolutePath());
                            } catch (InvalidChecksumException ex) {
                                SystemUtils.printStackTrace(ex, true);
                                isSameTheme = false;
                                loadOK = false;
                            }
                            if (!isSameTheme) {
                                // Copy to temporary project theme folder
                                String destThemeFolder = projekt.getThemesFolder() + File.separator + "tmpProjectThemes"
                                        + File.separator + currentThemeName;
                                try {
                                    CopyUtils.copyDirectory(currentProjectThemeFolder.getAbsolutePath(), destThemeFolder);
                                } catch (IOException ex) {
                                    SystemUtils.printStackTrace(ex, true);
                                    loadOK = false;
                                }
                                // loadOK is cumulative across the loop. After any earlier failure,
                                // later differing themes are copied but not registered as project
                                // themes.
                                if (loadOK) {
                                    // Not same theme -> save as project theme
                                    // Load project theme from target folder
                                    ThemeObjectManager newProjectTheme = loadThemeTemplates(new File(destThemeFolder), projekt, false);
                                    if (newProjectTheme != null) {
                                        this.projectThemeManagerMap.put(gethProjectThemeName(currentThemeName, projekt.getName()), newProjectTheme);
                                        updateInputOptions();
                                        fireThemeTemplatesUpdated();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return loadOK;
    }

    @Override
    public boolean isProjectTheme(String themeName, DmProjekt prj) {
        String projectThemeName = themeName;
        if (prj != null) {
            projectThemeName = gethProjectThemeName(themeName, prj.getProjectName());
        }
        return this.projectThemeManagerMap.containsKey(projectThemeName);
    }

    /**
     * Compares two theme paths if the themes are identical.
     */
    private boolean isSameTheme(String firstThemePath, String secondThemePath) throws InvalidChecksumException {
        boolean isSameTheme = true;
        File firstThemeFolder = new File(firstThemePath);
        File secondThemeFolder = new File(secondThemePath);
        HashMap<String, TemplateRoot> firstThemeTemplateList = new HashMap<>();
        HashMap<String, TemplateRoot> secondThemeTemplateList = new HashMap<>();
        if (firstThemeFolder.isDirectory() && secondThemeFolder.isDirectory()) {
            for (File folder : firstThemeFolder.listFiles()) {
                if (folder.isDirectory()
                        && (folder.getAbsolutePath().endsWith(BASIC_OBJECT_FOLDER) || folder.getAbsolutePath().endsWith(COMPLEX_OBJECT_FOLDER))) {
                    // Get all object templates
                    for (File objectTemplateFolder : folder.listFiles()) {
                        for (File objectTemplateFile : objectTemplateFolder.isDirectory() ? objectTemplateFolder.listFiles() : new File[0]) {
                            if (objectTemplateFile.isFile()
                                    && objectTemplateFile.getName().toLowerCase().endsWith(".xml")) {
                                // An InvalidChecksumException from loading leaves this method.
                                // Both callers then treat the themes as different.
                                TemplateRoot dsTemplate = (TemplateRoot) DataStorageManager.getDefault().getXMLDataStorageHandler().load(objectTemplateFile.getAbsolutePath(), DataStorageManager.DataStorageFormat.OBJECT_TEMPLATE);
                                firstThemeTemplateList.put(objectTemplateFile.getName(), dsTemplate);
                            }
                        }
                    }
                }
            }
            for (File folder : secondThemeFolder.listFiles()) {
                if (folder.isDirectory()
                        && (folder.getAbsolutePath().endsWith(BASIC_OBJECT_FOLDER) || folder.getAbsolutePath().endsWith(COMPLEX_OBJECT_FOLDER))) {
                    // Get all object templates
                    for (File objectTemplateFolder : folder.listFiles()) {
                        for (File objectTemplateFile : objectTemplateFolder.isDirectory() ? objectTemplateFolder.listFiles() : new File[0]) {
                            if (objectTemplateFile.isFile()
                                    && objectTemplateFile.getName().toLowerCase().endsWith(".xml")) {
                                TemplateRoot dsTemplate = (TemplateRoot) DataStorageManager.getDefault().getXMLDataStorageHandler().load(objectTemplateFile.getAbsolutePath(), DataStorageManager.DataStorageFormat.OBJECT_TEMPLATE);
                                secondThemeTemplateList.put(objectTemplateFile.getName(), dsTemplate);
                            }
                        }
                    }
                }
            }
        }
        // Example: first {a.xml, b.xml} and second {a.xml, c.xml} have equal sizes of 2, but b.xml
        // is missing in the second, so the result is false.
        if (firstThemeTemplateList.size() == secondThemeTemplateList.size()) {
            // Compare object templates
            ArrayList<String> themeFileNameList = new ArrayList<>(firstThemeTemplateList.keySet());
            for (String currentThemeFileName : themeFileNameList) {
                TemplateRoot firstTemplateRoot = firstThemeTemplateList.get(currentThemeFileName);
                TemplateRoot secondTemplateRoot = secondThemeTemplateList.get(currentThemeFileName);
                if (secondTemplateRoot == null || !firstTemplateRoot.getCode().equals(secondTemplateRoot.getCode())) {
                    isSameTheme = false;
                    break;
                }
            }
        } else {
            isSameTheme = false;
        }
        return isSameTheme;
    }

    /**
     * Remove all project handlers which belongs to specified project.
     * Return true if at least one project theme exists and could be removed.
     */
    @Override
    public boolean deleteProjectThemes(DmProjekt prj) {
        boolean removed = false;
        Iterator<Map.Entry<String, ThemeObjectManager>> it = this.projectThemeManagerMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ThemeObjectManager> currentEntry = it.next();
            if (currentEntry.getValue().getProjekt() == prj) {
                // Remove theme
                it.remove();
                removed = true;
            }
        }
        return removed;
    }


}
