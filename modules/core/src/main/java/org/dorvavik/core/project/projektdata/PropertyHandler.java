package org.dorvavik.core.project.projektdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dorvavik.core.datastore.dataManager.propertymanager.DmImageProperty;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.PropertyFactory;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.object.handler.api.IThemeHandler;
import org.dorvavik.core.object.handler.impl.ThemeHandlerImpl;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;

/**
 * This class handles the properties of an object, including its day/night theme properties.
 *
 * These properties could be accessed via {@link #getProperty(String)} or {@link #getThemeProperty(String, String)}.
 *
 * Properties are created via {@link #createProperties()} or set via {@link #setPropertyMap(java.util.LinkedHashMap)}.
 */
public class PropertyHandler {

    /**
     * No theme
     */
    public static final int NO_THEME_ID = -1;
    /**
     * Day theme
     */
    public static final int DAY_THEME_ID = 0;
    /**
     * Night theme
     */
    public static final int NIGHT_THEME_ID = 1;
    /**
     * User-defined theme 01
     */
    public static final int USER_01_THEME_ID = 2;
    /**
     * User-defined theme 02
     */
    public static final int USER_02_THEME_ID = 3;

    /**
     * Keyed by theme ID. getDayNightThemeID only ever yields DAY_THEME_ID, NIGHT_THEME_ID or
     * NO_THEME_ID. The loops below visit IDs 0 to size()-1, so a handler is reached only while the
     * keys stay contiguous from DAY_THEME_ID.
     */
    private HashMap<Integer, ThemePropertyHandler> themeHandlerMap;

    /**
     * Shown properties by name. The LinkedHashMap keeps creation order, and every list built from
     * values() repeats that order.
     */
    private LinkedHashMap<String, DmPropertyBase> propertyMap;

    private AbstractSingularObject object;

    /**
     * Get name of theme
     *
     * @param themeID id of theme
     * @return name of theme
     */
    public static String getThemeName(int themeID) {
        // Only these four IDs have names; any other ID, NO_THEME_ID included, yields an empty
        // string. getDayNightThemeID maps only the day and night names back to IDs.
        String themeName;
        switch (themeID) {
            case DAY_THEME_ID:
                themeName = "Day Theme";
                break;
            case NIGHT_THEME_ID:
                themeName = "Night Theme";
                break;
            case USER_01_THEME_ID:
                themeName = "User01_Theme";
                break;
            case USER_02_THEME_ID:
                themeName = "User02_Theme";
                break;
            default:
                themeName = "";
        }
        return themeName;
    }

    /**
     * Creates a property handler
     *
     * @param object owner object
     */
    public PropertyHandler(AbstractSingularObject object) {
        this.object = object;
        propertyMap = new LinkedHashMap<String, DmPropertyBase>();
        themeHandlerMap = new HashMap<>();
    }

    /**
     * Creates a property handler using another property handler as a prototype
     *
     * @param object owner
     * @param other handler from which values shall be copied
     */
    public PropertyHandler(AbstractSingularObject object, PropertyHandler other) {
        // Properties are copied for the new owner rather than shared, so editing this handler
        // leaves other untouched.
        this.object = object;
        propertyMap = PropertyFactory.copyProperties(object, other.propertyMap);
        themeHandlerMap = new HashMap<>();
        for (Map.Entry<Integer, ThemePropertyHandler> currentThemePair : other.themeHandlerMap.entrySet()) {
            // ThemePropertyHandler is an inner class, so a handler created here belongs to this
            // new PropertyHandler. Its property map is also copied for the new owner.
            themeHandlerMap.put(currentThemePair.getKey(), new ThemePropertyHandler(object, currentThemePair.getValue()));
        }
    }

    /**
     * Create all properties of {@link PropertyHandler}
     */
    public void createProperties() {
        // The map must be set before setDefaultThemeProperties runs, because that method reads the
        // "Day/Night Theme Switch" property and the theme name property from it.
        setPropertyMap(
                PropertyFactory.createAllDefaultProperties(object, object.getDmPropertyTemplate().getAllDmPropertyDetailsMap()));

        // States are refreshed over the template properties only; theme values are applied after
        // this.
        DmPropertyBase.refreshPropertyStates(getAllShownProperties());

        if (object.supportsDayNightThemes()) {
            setDefaultThemeProperties();
        }
    }

    /**
     * Gets name to property map
     *
     * @return name to property
     */
    private LinkedHashMap<String, DmPropertyBase> getPropertyMap() {
        return propertyMap;
    }

    /**
     * Sets name to property map
     *
     * @param name2PropertyMap name to property map
     */
    private void setPropertyMap(LinkedHashMap<String, DmPropertyBase> name2PropertyMap) {
        this.propertyMap = name2PropertyMap;
    }

    /**
     * Gets property of given name.
     * If there are two properties same name this could be ambiguous.
     *
     * @param name name of target property
     * @return property
     */
    public DmPropertyBase getProperty(String name) {
        return getProperty(name, PropertyHandler.NO_THEME_ID);
    }

    /**
     * @param name               of property
     * @param dayNightThemeID    ID of day/night theme
     * @return returns the property with given name for given day/night theme
     */
    public DmPropertyBase getProperty(String name, int dayNightThemeID) {
        // Only DAY_THEME_ID and NIGHT_THEME_ID look into stored theme data. Every other ID,
        // including NO_THEME_ID and the user theme IDs, reads the shown map. Returns null when the
        // theme has no handler or lacks the name.
        DmPropertyBase property = null;
        switch (dayNightThemeID) {
            case DAY_THEME_ID:
            case NIGHT_THEME_ID:
                ThemePropertyHandler themeHandler = themeHandlerMap.get(dayNightThemeID);
                if (themeHandler != null) {
                    property = themeHandler.getThemeProperty(name);
                }
                break;
            default:
                property = propertyMap.get(name);
        }
        return property;
    }

    /**
     * @return returns a array containing all properties
     */
    public ArrayList<DmPropertyBase> getAllProperties() {
        // A null type means no filter, so this returns the stored properties of the non-selected
        // themes plus all shown ones.
        return getAllProperties(null);
    }

    /**
     * @return properties which are shown via given {@link DmPropertyTemplate}
     */
    public ArrayList<DmPropertyBase> getAllShownProperties() {
        // Returns a new list that callers may change without touching the map; the property
        // objects themselves are shared.
        return new ArrayList<DmPropertyBase>(propertyMap.values());
    }

    /**
     * @return shown properties which are NOT related to any theme
     */
    public ArrayList<DmPropertyBase> getAllShownPropertiesWithoutThemes() {
        ArrayList<DmPropertyBase> propertyList = new ArrayList<DmPropertyBase>();
        for (DmPropertyBase currentProperty : propertyMap.values()) {
            if (!currentProperty.isThemeDependent()) {
                propertyList.add(currentProperty);
            }
        }
        return propertyList;
    }

    /**
     * Get shown properties of given data type
     *
     * @param propertyType the requested type of property
     * @return list of shown properties of given type
     */
    public ArrayList<DmPropertyBase> getAllShownProperties(String propertyType) {
        ArrayList<DmPropertyBase> propertyList = new ArrayList<DmPropertyBase>();
        for (DmPropertyBase currentProperty : propertyMap.values()) {
            if (currentProperty.getDataType().equals(propertyType)) {
                propertyList.add(currentProperty);
            }
        }
        return propertyList;
    }

    /**
     * @return Dependent properties without theme properties
     */
    public ArrayList<DmPropertyBase> getAllDependentPropertiesWithoutTheme() {
        ArrayList<DmPropertyBase> propertyListWithoutThemes = new ArrayList<DmPropertyBase>();
        for (DmPropertyBase currentProperty : propertyMap.values()) {
            if (!currentProperty.isThemeDependent() && currentProperty.isSupportsDependency()) {
                propertyListWithoutThemes.add(currentProperty);
            }
        }
        return propertyListWithoutThemes;
    }

    /**
     * Gets all properties of the given data type
     *
     * @param propertyType the requested type of property
     * @return list of properties of given type
     */
    public ArrayList<DmPropertyBase> getAllProperties(String propertyType) {
        ArrayList<DmPropertyBase> propertyList = new ArrayList<DmPropertyBase>();
        boolean ignorePropertyType = false;
        // A null or empty type disables filtering.
        if ((propertyType == null) || (propertyType.isEmpty())) {
            ignorePropertyType = true;
        }

        // The selected theme's values are already copied into the shown properties, so only the
        // other themes are read from their handlers, and they come first. Example: with night
        // selected, the day handler's properties come first, then all shown properties.
        if (object.isDayNightModeEnabled()) {
            int dayNightTypeID = getCurrentSelectedThemeID();
            if (dayNightTypeID > NO_THEME_ID) {
                for (int i = 0; i < themeHandlerMap.size(); i++) {
                    if (i != dayNightTypeID) {
                        ThemePropertyHandler themePropertyHandler = themeHandlerMap.get(i);
                        if (themePropertyHandler != null) {
                            for (DmPropertyBase currentThemeProperty : themePropertyHandler.themePropertyMap.values()) {
                                if (ignorePropertyType || currentThemeProperty.getDataType().equals(propertyType)) {
                                    propertyList.add(currentThemeProperty);
                                }
                            }
                        }
                    }
                }
            }
        }
        for (DmPropertyBase currentProperty : propertyMap.values()) {
            if (ignorePropertyType || currentProperty.getDataType().equals(propertyType)) {
                propertyList.add(currentProperty);
            }
        }
        return propertyList;
    }

    /**
     * Gets all properties (including theme properties) as HashMap, ordered by their theme.
     * If propertyType is null or empty, normal properties and theme properties will be listed separately.
     * If propertyType is given, an empty map is returned.
     *
     * @param propertyType the requested type of property
     * @return Hash map of properties, categorized by listed theme
     */
    public HashMap<String, ArrayList<DmPropertyBase>> getAllPropertiesMap(String propertyType) {
        HashMap<String, ArrayList<DmPropertyBase>> propertyListMap = new HashMap<>();
        boolean ignorePropertyType = false;
        if ((propertyType == null) || (propertyType.isEmpty())) {
            ignorePropertyType = true;
        }

        boolean supportsThemes = object.supportsDayNightThemes();

        // A non-empty type skips everything below, so the map is returned empty.
        if (ignorePropertyType) {
            ArrayList<DmPropertyBase> normalProperties = new ArrayList<>();
            ArrayList<DmPropertyBase> themeProperties = new ArrayList<>();
            for (DmPropertyBase currentProperty : this.propertyMap.values()) {
                // Theme-dependent properties are listed separately only when the object supports
                // day/night themes; otherwise they stay with the normal ones.
                if (currentProperty.isThemeDependent() && supportsThemes) {
                    themeProperties.add(currentProperty);
                } else {
                    normalProperties.add(currentProperty);
                }
            }
            // Normal properties are keyed under the name getThemeName gives NO_THEME_ID.
            propertyListMap.put(PropertyHandler.getThemeName(PropertyHandler.NO_THEME_ID), normalProperties);
            if (!themeProperties.isEmpty()) {
                int dayNightTypeID = getCurrentSelectedThemeID();
                String theme = PropertyHandler.getThemeName(dayNightTypeID);
                // The shown theme-dependent properties stand for the selected theme and are keyed
                // by its name.
                propertyListMap.put(theme, themeProperties);

                themeProperties = new ArrayList<>();
                // Stored properties of the other themes are added only in day/night mode with a
                // recognised selection, each keyed by that theme's name.
                if (object.isDayNightModeEnabled() && (dayNightTypeID > NO_THEME_ID)) {
                    for (int i = 0; i < themeHandlerMap.size(); i++) {
                        if (i != dayNightTypeID) {
                            ThemePropertyHandler themePropertyHandler = themeHandlerMap.get(i);
                            if (themePropertyHandler != null) {
                                for (DmPropertyBase currentThemeProperty : themePropertyHandler.themePropertyMap.values()) {
                                    if (ignorePropertyType || currentThemeProperty.getDataType().equals(propertyType)) {
                                        themeProperties.add(currentThemeProperty);
                                    }
                                }
                            }

                            theme = PropertyHandler.getThemeName(i);
                            propertyListMap.put(theme, themeProperties);
                        }
                    }
                }
            }
        }
        return propertyListMap;
    }

    /**
     * @param propertyName name of dependend property
     * @return theme depending property via name
     */
    private DmPropertyBase getThemeProperty(String propertyName) {
        // Uses the theme the switch property currently selects. Returns null if no theme is
        // selected or none is stored.
        return getThemeProperty(getCurrentSelectedThemeID(), propertyName);
    }

    /**
     * @param dayNightTypeID ID of theme
     * @param propertyName   name of theme dependent property
     * @return theme depending property from given theme via name
     */
    public DmPropertyBase getThemeProperty(int dayNightTypeID, String propertyName) {
        DmPropertyBase property = null;
        ThemePropertyHandler themePropertyHandler = themeHandlerMap.get(dayNightTypeID);
        if (themePropertyHandler != null) {
            property = themePropertyHandler.getThemeProperty(propertyName);
        }
        return property;
    }

    /**
     * @param dayNightType   day or night theme
     * @param propertyName   name of theme dependent property
     * @return theme depending property from given theme via name
     */
    public DmPropertyBase getThemeProperty(String dayNightType, String propertyName) {
        // Theme-type names other than the day and night names resolve to NO_THEME_ID, which never
        // has a handler, so the result is then null.
        return getThemeProperty(getDayNightThemeID(dayNightType), propertyName);
    }

    /***
     * @return returns all shown theme properties
     */
    public ArrayList<DmPropertyBase> getShownThemeProperties() {
        ArrayList<DmPropertyBase> themePropertList = new ArrayList<DmPropertyBase>();
        for (DmPropertyBase property : propertyMap.values()) {
            if (property.isThemeDependent()) {
                themePropertList.add(property);
            }
        }
        return themePropertList;
    }

    /**
     * Gets all theme properties of given theme
     *
     * @param dayNightType name of the theme
     * @return list of properties belonging to theme
     */
    public ArrayList<DmPropertyBase> getAllThemeProperties(String dayNightType) {
        return new ArrayList<DmPropertyBase>(getThemeProperties(dayNightType).values());
    }

    /**
     * Gets all theme properties, belonging to the given theme, ordered by name
     *
     * @param dayNightType name of the theme
     * @return list of properties belonging to theme
     */
    public LinkedHashMap<String, DmPropertyBase> getThemeProperties(String dayNightType) {
        // With no handler a new empty map is returned. Otherwise the handler's own map is
        // returned, so changes to it alter the stored theme data.
        LinkedHashMap<String, DmPropertyBase> themeProperties = new LinkedHashMap<String, DmPropertyBase>();

        int dayNightThemeID = getDayNightThemeID(dayNightType);
        ThemePropertyHandler themePropertyHandler = themeHandlerMap.get(dayNightThemeID);
        if (themePropertyHandler != null) {
            themeProperties = themePropertyHandler.getThemePropertyMap();
        }
        return themeProperties;
    }

    /**
     * Gets stored properties for given day/night mode.
     *
     * @param dayNightModeID ID of target mode. 0 = day mode, 1 = night mode.
     * @return return
     * <code>ThemePropertyHandler</code>
     * object containing stored properties and name of DS theme. Null, if there is no data for given day/night mode
     */
    public ThemePropertyHandler getThemePropertyHandler(int dayNightModeID) {
        return themeHandlerMap.get(dayNightModeID);
    }

    /**
     * Stores the given handler for the given day/night mode and shows its properties if that mode is selected.
     * @param dayNightModeID           ID of mode
     * @param propertyHandler handler holding the theme data
     */
    public void setThemePropertyHandler(int dayNightModeID, ThemePropertyHandler propertyHandler) {
        // A null handler is ignored, so this never removes an existing entry.
        if (propertyHandler != null) {
            themeHandlerMap.put(dayNightModeID, propertyHandler);
            if (getCurrentSelectedThemeID() == dayNightModeID) {
                // Only the selected theme is pushed into the shown properties, and nothing is
                // saved here.
                updateShownThemeProperties(propertyHandler.getThemePropertyMap(), false);
            }
        }
    }

    /**
     * Loads default theme properties of the currently set day/night theme names and displays them in their associated pages.
     *
     * @see PropertyHandler#setDefaultThemeProperties(String, String, boolean, boolean)
     */
    public void setDefaultThemeProperties() {
        setDefaultThemeProperties(true);
    }

    /**
     * Reloads all needed themes and properties of the project/screen. Default theme will used.
     *
     * @param saveProperties True if properties should be saved in project file afterwards.
     *                       this parameter is only used if default-theme had been applied to screen.
     */
    public void setDefaultThemeProperties(boolean saveProperties) {
        // The switch value names the selected theme type and is also the key of the property that
        // holds that type's DS theme name. Example: switch value "Day Theme" leads to property
        // "Day Theme", whose value is the theme name.
        DmPropertyBase dayNightPreviewProperty = propertyMap.get("Day/Night Theme Switch");
        String dayNightType = null;
        String themeName = null;
        if (dayNightPreviewProperty != null) {
            dayNightType = (String) dayNightPreviewProperty.getValue();
        }
        if (dayNightType != null) {
            DmPropertyBase dayNightThemeProperty = propertyMap.get(dayNightType);
            if (dayNightThemeProperty != null) {
                themeName = (String) dayNightThemeProperty.getValue();
            }
        }
        // showTheme is always true here, so the called method decides whether anything is saved,
        // whatever saveProperties holds.
        setDefaultThemeProperties(dayNightType, themeName, true, saveProperties);
    }

    /**
     * Creates and stores the default theme property data, for the given day or night theme.
     *
     * @param dayNightType           Name of property that is responsible for making the selection "day" or "night"
     * @param themeName              Name of the DS theme for the selected theme
     * @param showTheme              True if theme should immediately be set as active on properties. Note that doing this will cause a clash with saved custom properties
     * @param saveThemeProperties    Save current properties
     */
    public void setDefaultThemeProperties(String dayNightType, String themeName, boolean showTheme, boolean saveThemeProperties) {
        LinkedHashMap<String, DmPropertyBase> themePropertyMap = null;
        // getDayNightThemeID dereferences dayNightType, so it must not be null.
        int themeIndex = getDayNightThemeID(dayNightType);
        ThemePropertyHandler themePropertyHandler = themeHandlerMap.get(themeIndex);
        // A stored handler is reused only if it still belongs to the same DS theme. A different
        // theme name gets fresh defaults from the template.
        if ((themePropertyHandler != null) && (themePropertyHandler.getThemeName().equals(themeName))) {
            themePropertyMap = themePropertyHandler.getThemePropertyMap();
        }
        IThemeHandler themeHandler = ThemeHandlerImpl.getDefault();
        // When the parent project is a dummy, the theme template is looked up in the active
        // project instead.
        DmProjekt projekt = (object.getParentProject().isDummyProject()) ? ActiveProjectHandler.getDefault().getActiveProject() : object.getParentProject();
        DmPropertyTemplate dayThemeTemplate = themeHandler.getThemeTemplate(themeName, object.getTypeID(), object.getSubTypeID(), projekt);
        if (themePropertyMap == null) {
            //properties for this theme were not found, so loading default properties
            themePropertyMap = PropertyFactory.createAllDefaultProperties(object, dayThemeTemplate.getAllDmPropertyDetailsMap());
            int themeTypeID = getDayNightThemeID(dayNightType);
            // For an unrecognised type the defaults are still built and may be shown, but they are
            // not stored.
            if (themeTypeID != NO_THEME_ID) {
                ThemePropertyHandler oldThemePropertyHandler = null;
                if (themeHandlerMap.containsKey(themeTypeID)) {
                    // Passing the previous handler carries its DS properties and old values over
                    // onto the new defaults.
                    oldThemePropertyHandler = themeHandlerMap.get(themeIndex);
                } else {
                    //this is a new theme, so all of its properties are saved
                    for (DmPropertyBase currentProperty : themePropertyMap.values()) {
                        currentProperty.save();
                    }
                }
                themeHandlerMap.put(themeTypeID, new ThemePropertyHandler(themeName, themePropertyMap, oldThemePropertyHandler));
            }
        }
        if (showTheme) {
            // When the theme is shown, properties are saved only if no handler existed for this
            // theme before, whatever was passed in.
            saveThemeProperties = themePropertyHandler == null;
            updateShownThemeProperties(themePropertyMap, saveThemeProperties);
        }
    }

    /**
     * Updates the currently selected theme page.
     *
     * @param dayNightType           Name of property that is responsible for making the selection "day" or "night"
     * @param themeName              Name of the DS theme, used for the selected theme
     */
    public void updateDefaultThemeProperties(String dayNightType, String themeName) {
        LinkedHashMap<String, DmPropertyBase> themePropertyMap = null;
        int themeIndex = getDayNightThemeID(dayNightType);
        ThemePropertyHandler themePropertyHandler = themeHandlerMap.get(themeIndex);
        // This acts only if a handler exists for this type under the same theme name; otherwise
        // nothing changes.
        if ((themePropertyHandler != null) && (themePropertyHandler.getThemeName().equals(themeName))) {
            themePropertyMap = themePropertyHandler.getThemePropertyMap();
            IThemeHandler themeHandler = ThemeHandlerImpl.getDefault();
            DmPropertyTemplate dayThemeTemplate = themeHandler.getThemeTemplate(themeName, object.getTypeID(), object.getSubTypeID(), object.getParentProject());
            if (themePropertyMap != null) {
                // Fresh template defaults are merged into the stored map by updateThemeProperties,
                // which replaces only some of the entries.
                themePropertyMap = PropertyFactory.createAllDefaultProperties(object, dayThemeTemplate.getAllDmPropertyDetailsMap());
                int themeTypeID = getDayNightThemeID(dayNightType);
                if (themeTypeID != NO_THEME_ID) {
                    themePropertyHandler.updateThemeProperties(themePropertyMap);
                    int currentThemeID = getCurrentSelectedThemeID();
                    // Only a theme that is currently displayed is pushed to the shown properties,
                    // and those are then saved.
                    if (currentThemeID == themeIndex) {
                        updateShownThemeProperties(themePropertyHandler.getThemePropertyMap(), true);
                    }
                }
            }
        }
    }

    /**
     * Updates custom theme property with given name
     *
     * @param propertyName name of property
     */
    public void updateThemeProperty(String propertyName) {
        // The name must exist in the shown map; a missing name throws NullPointerException.
        DmPropertyBase property = propertyMap.get(propertyName);
        if (property.isThemeDependent()) {
            // Writes the shown value back into the selected theme's stored property, so the value
            // is still there when that theme is shown again.
            DmPropertyBase themeProperty = getThemeProperty(propertyName);
            if (themeProperty != null) {
                themeProperty.setValue(property.getPropertyValue());
            }
        }
    }

    /**
     * Updates all theme properties of property handler
     *
     * @param themePropertyMap      theme property map
     * @param saveProperties        Save current properties
     */
    public void updateShownThemeProperties(LinkedHashMap<String, DmPropertyBase> themePropertyMap, boolean saveProperties) {
        // Theme properties with no shown counterpart are skipped.
        for (DmPropertyBase currentThemeProperty : themePropertyMap.values()) {
            DmPropertyBase oldThemeProperty = propertyMap.get(currentThemeProperty.getName());
            if (oldThemeProperty == null) {
                continue;
            }
            // The theme property takes over the shown property's descriptor before the copy, so
            // both use the same descriptor.
            currentThemeProperty.getPropertyDetails().setDescriptor(oldThemeProperty.getPropertyDetails().getPropertyDescriptor());
            if (saveProperties) {
                // Saved properties are also marked as no longer new.
                currentThemeProperty.save();
                currentThemeProperty.setNewProperty(false);
            }

            // Take over the attributes of the theme property into the shown property.
            oldThemeProperty.copy(currentThemeProperty);
            currentThemeProperty.applyToSource();
        }
    }

    /**
     * @return currently selected (shown) day/night theme
     */
    public int getCurrentSelectedThemeID() {
        // Returns NO_THEME_ID when there is no switch property or its value is neither the day nor
        // the night name. The value itself must not be null.
        int themeID = PropertyHandler.NO_THEME_ID;
        DmPropertyBase dayNightThemeTypeProperty = getProperty("Day/Night Theme Switch");
        if (dayNightThemeTypeProperty != null) {
            themeID = getDayNightThemeID(dayNightThemeTypeProperty.getValue().toString());
        }
        return themeID;
    }

    /**
     * Get ID of the theme having the given name
     *
     * @param dayNightThemeName the name of the theme
     * @return the id of the theme
     */
    public int getDayNightThemeID(String dayNightThemeName) {
        // Only the day and night names are recognised, so user theme names map to NO_THEME_ID. A
        // null name throws NullPointerException.
        int dayNightThemeID = PropertyHandler.NO_THEME_ID;
        if (dayNightThemeName.equals(getThemeName(PropertyHandler.DAY_THEME_ID))) {
            dayNightThemeID = PropertyHandler.DAY_THEME_ID;
        } else if (dayNightThemeName.equals(getThemeName(PropertyHandler.NIGHT_THEME_ID))) {
            dayNightThemeID = PropertyHandler.NIGHT_THEME_ID;
        }
        return dayNightThemeID;
    }

    /**
     * @return name of current day theme
     */
    public String getDayTheme() {
        return getTheme(PropertyHandler.DAY_THEME_ID);
    }

    /**
     * @return name of current night theme
     */
    public String getNightTheme() {
        return getTheme(PropertyHandler.NIGHT_THEME_ID);
    }

    /**
     * @param themeID id of theme
     * @return name of given theme
     */
    public String getTheme(int themeID) {
        // Empty when no handler is stored for the ID.
        String themeName = "";
        if (themeHandlerMap.containsKey(themeID)) {
            themeName = themeHandlerMap.get(themeID).getThemeName();
        }
        return themeName;
    }

    /**
     * @return a list consisting of all in object used day/night theme names
     */
    public ArrayList<String> getUsedThemeNames() {
        ArrayList<String> usedThemeList = new ArrayList<String>();
        String dayTheme = getDayTheme();
        // The night theme counts only in day/night mode. Duplicates are not removed, so one name
        // appears twice if day and night use the same theme.
        if (!dayTheme.isEmpty()) {
            usedThemeList.add(getDayTheme());
        }
        if (object.isDayNightModeEnabled()) {
            String nightTheme = getNightTheme();
            if (!nightTheme.isEmpty()) {
                usedThemeList.add(nightTheme);
            }
        }
        return usedThemeList;
    }

    /**
     * Removes night time theme
     */
    public void removeNightTheme() {
        // Key 1 is NIGHT_THEME_ID. The shown properties and the "Night Theme" property keep their
        // values.
        themeHandlerMap.remove(1);
    }

    /**
     * Changes name of the given theme
     *
     * @param oldThemeName the theme name which shall be changed
     * @param newthemeName the new name of the theme
     */
    void updateThemeName(String oldThemeName, String newthemeName) {
        // Every handler with the old name is renamed, so day and night may both change.
        for (ThemePropertyHandler currentThemePropertyHandler : themeHandlerMap.values()) {
            if (currentThemePropertyHandler.getThemeName().equals(oldThemeName)) {
                currentThemePropertyHandler.setThemeName(newthemeName);
            }
        }
        // The theme name properties are renamed as well, so the name check in
        // setDefaultThemeProperties still matches the stored handlers.
        DmPropertyBase dayThemeProperty = getProperty("Day Theme");
        if ((dayThemeProperty != null) && dayThemeProperty.getValue().toString().equals(oldThemeName)) {
            dayThemeProperty.setCurrentValue(newthemeName);
        }

        DmPropertyBase nightThemeProperty = getProperty("Night Theme");
        if ((nightThemeProperty != null) && nightThemeProperty.getValue().toString().equals(oldThemeName)) {
            nightThemeProperty.setCurrentValue(newthemeName);
        }
    }

    /**
     * This class is responsible for holding the property
     * and theme attributes for one DS theme
     */
    public class ThemePropertyHandler {

        /**
         * Each instance of this inner class is tied to the PropertyHandler that created it.
         */
        private String themeName;
        private LinkedHashMap<String, DmPropertyBase> themePropertyMap;

        /**
         * Create new instance. Property-data will not be filled automatically.
         *
         * @param themeName        name of the theme
         * @param themePropertyMap properties of the theme
         */
        public ThemePropertyHandler(String themeName, LinkedHashMap<String, DmPropertyBase> themePropertyMap) {
            this.themeName = themeName;
            // The map is kept as given, so the caller and this handler share it.
            this.themePropertyMap = themePropertyMap;
        }

        /**
         * Use another instance as prototype.
         *
         * @param ownerObject    new owner
         * @param other prototype from which all values should get copied
         */
        public ThemePropertyHandler(AbstractSingularObject ownerObject, ThemePropertyHandler other) {
            themeName = other.themeName;
            themePropertyMap = PropertyFactory.copyProperties(ownerObject, other.themePropertyMap);
        }

        /**
         * Creates a new theme property handler and if the old theme property handler is not null, the data source
         * properties and old values of its properties will be overtaken instead of the standard ones. It is only used
         * from
         * <code>setDefaultThemeProperties(...)</code>
         * method.
         *
         * @param themeName                 Name of the theme
         * @param themePropertyMap          Properties of theme
         * @param oldThemePropertyHandler   if not null, all values of properties in oldThemePropertyHandler will overwrite standard-properties from themePropertyMap
         */
        private ThemePropertyHandler(String themeName, LinkedHashMap<String, DmPropertyBase> themePropertyMap,
                                     ThemePropertyHandler oldThemePropertyHandler) {
            this(themeName, themePropertyMap);

            // For each old property that also exists in the new map, the DS binding and old value
            // are carried over, and the modified state is rechecked against that old value. Old
            // entries absent from the new map are dropped; new ones keep the template defaults.
            if (oldThemePropertyHandler != null) {
                for (DmPropertyBase currentOldThemeProperty : oldThemePropertyHandler.themePropertyMap.values()) {
                    DmPropertyBase newThemeProperty = this.themePropertyMap.get(currentOldThemeProperty.getName());
                    if (newThemeProperty != null) {
                        newThemeProperty.setDsProperty(currentOldThemeProperty.getDsProperty());
                        newThemeProperty.setOldValue(currentOldThemeProperty.getOldValue());
                        //Recheck the status
                        newThemeProperty.checkisModified();
                    }
                }
            }
        }

        /**
         * Returns the name of the current theme
         *
         * @return theme name
         */
        public String getThemeName() {
            return themeName;
        }

        /**
         * Sets the theme name
         *
         * @param themeName theme name
         */
        public void setThemeName(String themeName) {
            this.themeName = themeName;
        }

        /**
         * Gets theme nameToProperty map
         *
         * @return theme property map
         */
        public LinkedHashMap<String, DmPropertyBase> getThemePropertyMap() {
            return themePropertyMap;
        }

        /**
         * Sets theme nameToProperty map
         * @param themePropertyMap the theme property map which shall be set
         */
        public void setThemePropertyMap(LinkedHashMap<String, DmPropertyBase> themePropertyMap) {
            this.themePropertyMap = themePropertyMap;
        }

        /**
         * Gets theme property of given name
         *
         * @param name property name
         * @return theme property
         */
        public DmPropertyBase getThemeProperty(String name) {
            DmPropertyBase property = null;
            // A null map yields null instead of an exception.
            if (themePropertyMap != null) {
                property = themePropertyMap.get(name);
            }
            return property;
        }

        /**
         * Updates properties of current theme
         *
         * @param newThemePropertyMap theme property map
         */
        public void updateThemeProperties(LinkedHashMap<String, DmPropertyBase> newThemePropertyMap) {
            for (DmPropertyBase currentNewThemeProperty : newThemePropertyMap.values()) {
                // A name in the new map that is not yet stored here is added with its template
                // defaults.
                DmPropertyBase oldThemeProperty = themePropertyMap.get(currentNewThemeProperty.getName());
                if (oldThemeProperty == null) {
                    themePropertyMap.put(currentNewThemeProperty.getName(), currentNewThemeProperty);
                    continue;
                }
                // Image entries are replaced only when both are DmImageProperty and the old one is
                // a theme image.
                if (oldThemeProperty.getDataType().equals("ImagePath")) {
                    /*
                    Update image properties of this theme, if it is a theme image
                     */
                    if ((oldThemeProperty instanceof DmImageProperty) && (currentNewThemeProperty instanceof DmImageProperty)) {
                        DmImageProperty oldImageProperty = (DmImageProperty) oldThemeProperty;
                        if (oldImageProperty.isIsThemeImage()) {
                            themePropertyMap.put(currentNewThemeProperty.getName(), currentNewThemeProperty);
                        }
                    }
                } else {
                    // Other entries are replaced only when the old one is not saved in output; all
                    // remaining entries keep their current value.
                    if (!oldThemeProperty.isSavedInOutput()) {
                        themePropertyMap.put(currentNewThemeProperty.getName(), currentNewThemeProperty);
                    }
                }
            }
        }
    }
}
