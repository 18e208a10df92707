package org.dorvavik.core.object.handler.api;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.object.listener.IThemeHandlerListener;
import org.dorvavik.core.project.projekt.DmProjekt;

/**
 * Manages themes: application-wide themes addressed by name, project themes addressed by name
 * together with a DmProjekt, and the property templates a theme supplies for each object type.
 * Boolean results report whether the operation succeeded. Registered listeners are notified when a
 * theme is saved.
 */
public interface IThemeHandler {

    /**
     * Returns a List of available Input Options from All Themes
     *
     * @return List
     */
    List<DmInputOption> getAllThemeInputOptions();

    /**
     * Overload to adding Theme from single file. Assumes no overwriting is allowed.
     *
     * @param file File to be added
     * @return true iff adding successful
     */
    boolean addTheme(File file);

    /**
     * Adds Theme to List of Default Themes selected as ZIP file
     *
     * @param file      File to be added
     * @param overwrite If overwriting is allowed
     * @return true iff adding successful
     */
    boolean addTheme(File file, boolean overwrite);

    /**
     * Checks if input String is assigned as a Default Theme name
     *
     * @param themeName Theme Name to be Checked
     * @return true iff exists Theme with this Name
     */
    boolean existsThemeName(String themeName);

    /**
     * Removes a Theme.
     *
     * @param themeName Theme Name to be Removed
     * @return true iff theme removed
     */
    boolean removeTheme(String themeName);

    /**
     * Project-scoped form of removeTheme. The projekt argument selects the project whose theme is
     * removed.
     */
    boolean removeProjectTheme(String selectedTheme, DmProjekt projekt);

    /**
     * Marks existing Theme with the new name provided.
     *
     * @param oldThemeName Theme to be renamed
     * @param newThemeName String Name to be assigned
     * @return true iff renaming was successful
     */
    boolean renameTheme(String oldThemeName, String newThemeName);

    /**
     * Creates new Theme with the same properties as the original one.
     *
     * @param themeName    Theme to be duplicated
     * @param newThemeName String Name to be assigned
     */
    boolean duplicateTheme(String themeName, String newThemeName);

    /**
     * Provides a list of Themes currently stored in the application
     *
     * @param withProjectThemes boolean indicating if project themes are included
     * @return List of all available Themes
     */
    ArrayList<String> getThemeNames(boolean withProjectThemes);

    /**
     * Provides a Theme Name considered to be the default
     *
     * @return String name of default Theme
     */
    String getDefaultTheme();

    /**
     * Provides the path of a default Theme
     *
     * @param themeName String name of Theme
     * @return String path of default theme
     */
    String getThemePath(String themeName);

    /**
     * Project-scoped form of getThemePath. It resolves the theme name within the given project.
     */
    String getThemePath(String themeName, DmProjekt projekt);

    /**
     * Sets the name of the theme to be used as Default
     *
     * @param themeName Theme Name to become new Default
     */
    void setDefaultTheme(String themeName);

    /**
     * Provides an DmPropertyTemplate of the selected Object Type of represented by the General Object Id. The
     * Property Template is extracted from a selected theme.
     *
     * @param themeName       Theme that the Template should be taken from
     * @param generalObjectId general Object Id
     * @param specialTypeId   Special Type Id
     * @return Property Template
     */
    DmPropertyTemplate getThemeTemplate(String themeName, int generalObjectId, int specialTypeId);

    /**
     * @return DmPropertyTemplate
     */
    DmPropertyTemplate getThemeTemplate(String themeName, int generalObjectId, int specialTypeId, DmProjekt projekt);

    /**
     * @return HashMap<Integer, DmPropertyTemplate>
     */
    HashMap<Integer, DmPropertyTemplate> getThemeTemplateMap(String themeName, DmProjekt dmProjekt);

    /**
     * Indicates if a Theme is predefined.
     *
     * @param themeName of Theme
     * @return true iff theme is predefined
     */
    boolean isPredefinedTheme(String themeName);

    /**
     * Adds Change Listener to ThemeHandler.
     *
     * @param listener Change Listener
     */
    void addThemeListener(IThemeHandlerListener listener);

    /**
     * Removes Change Listener from ThemeHandler.
     *
     * @param listener Change Listener
     */
    void removeThemeListener(IThemeHandlerListener listener);

    /**
     * Stores DmPropertyBases in theme.
     *
     * @param themeName        Theme that properties saved to
     * @param generalObjectId  General Object Id
     * @param propertyBases    DMPropertyBases to be saved
     * @param flushTheme       whether the theme is flushed first
     * @return true iff updating properties was successful
     */
    boolean saveToTheme(String themeName, int generalObjectId, ArrayList<DmPropertyBase> propertyBases, boolean flushTheme);

    /**
     * Method that indicates theme change notifying all listeners of theme change
     *
     * @param themeName
     * @return whether theme saved
     */
    boolean saveTheme(String themeName);

    /**
     * Saves all themes.
     */
    boolean saveAllThemes();

    /**
     * Loads a single named theme for the given project. The result reports success.
     */
    boolean loadProjektTheme(String themeName, DmProjekt projekt);

    /**
     * Loads the project themes found under path for the given project.
     */
    boolean loadProjektThemes(String path, DmProjekt projekt);

    /**
     * Imports a theme from a ZIP file.
     *
     * @param file
     */
    String importThemeZip(String file);

    /**
     * Tells whether the named theme belongs to the given project, as opposed to the application
     * themes.
     */
    boolean isProjectTheme(String themeName, DmProjekt projekt);

    /**
     * Removes every theme of the given project. The result reports success.
     */
    boolean deleteProjectThemes(DmProjekt projekt);
}
