/*
 * Keeps a project's languages and unit systems, each keyed by ID in insertion order, along with
 * which language and unit are current and which are default, and a map from unit-group names to a
 * unit ID. The first constructor seeds built-in defaults. The second takes a DSLanguageUnit that
 * load() reads into the maps. save() writes the maps back into that same storage object, then
 * recomputes the modified flags by comparing the live state against it. Setters notify the
 * registered listeners in order, and some of them also record undo edits through UndoRedoManager.
 * Most comparison and save paths dereference the current and default language and unit, so those
 * must be set first, either by initDefaults() or by load().
 */
package org.dorvavik.core.project.projekt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.Dependency;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmLangUnitBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.Language;
import org.dorvavik.core.datastore.dataManager.propertymanager.LanguageChangeEvent;
import org.dorvavik.core.datastore.dataManager.propertymanager.ProjectLanguageUnitListener;
import org.dorvavik.core.datastore.dataManager.propertymanager.ProjectLanguageUnitManager;
import org.dorvavik.core.datastore.dataManager.propertymanager.Unit;
import org.dorvavik.core.datastore.dataManager.propertymanager.UnitChangeEvent;
import org.dorvavik.core.project.undoredo.ProjectDependencyEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.project.DSLanguageUnit;
import org.dorvavik.datastorage.properties.project.DSLanguages;
import org.dorvavik.datastorage.properties.project.DSSupportedLanguages;
import org.dorvavik.datastorage.properties.project.DSSupportedUnits;
import org.dorvavik.datastorage.properties.project.DSUnit;
import org.dorvavik.datastorage.properties.project.DSUnitGroup;
import org.dorvavik.datastorage.properties.project.DSUnitGroups;
import org.dorvavik.utilities.CommonUtils;

public class ProjektLanguageUnitManagerImpl extends BaseObject implements ProjectLanguageUnitManager {

    public final static Logger LOGGER = Logger.getLogger("org.dorvavik.core.project");
    private Language currentLanguage;
    private Language defaultLanguage;
    private Unit defaultUnit;
    private Unit currentUnit;
    /**
     * Ordered by insertion, so getAllSupportedLanguages()[0] is the first language added; with the
     * seeded defaults that is english.
     */
    private LinkedHashMap<Integer, Language> supportedLanguages;
    private LinkedHashMap<Integer, Unit> supportedUnits;
    /**
     * Maps a unit-group name to the ID of a unit in supportedUnits. save() resolves each value
     * back to a unit name, so every value must stay a key of supportedUnits.
     */
    private LinkedHashMap<String, Integer> unitGroupToUnitSystemMap;
    /**
     * Listeners are called in registration order by the fire* helpers.
     * addProjektLanguageUnitChangeListener keeps out entries that are already present.
     */
    private ArrayList<ProjectLanguageUnitListener> projectLangUnitListeners;
    private IDHandler idHandler;
    private DmProjekt dmProjekt;
    /**
     * Storage object that load() reads, save() writes, and the check*Modified methods use as the
     * baseline for comparison.
     */
    private DSLanguageUnit dsLangUnit;
    /**
     * Cached result of the last checkLanguagesModified() run. The setters do not update it.
     */
    private boolean languageModified;
    private boolean unitModified;
    /**
     * Sorted unit-group names. addUnitGroup does not touch this list, so initDefaults and load add
     * each name here themselves to keep it in step with unitGroupToUnitSystemMap.
     */
    private ArrayList<String> unitGroups;

    /**
     * Builds a fresh list of the three built-in unit names on every call. getAllUnitIDs looks up
     * each of these names among the supported units.
     */
    public static ArrayList<String> GetDefaultUnits() {
        ArrayList<String> units = new ArrayList<>();
        units.add("us");
        units.add("imperial");
        units.add("metric");
        return units;
    }

    /**
     * Seeds the default languages, units and groups. No listener is registered yet, so the events
     * fired during seeding reach no one. The storage object is assigned last and does not hold the
     * seeded state until save() runs.
     */
    public ProjektLanguageUnitManagerImpl(DmProjekt dmProjekt) {
        init(dmProjekt);
        initDefaults();
        dsLangUnit = new DSLanguageUnit();
    }

    /**
     * Nothing is seeded here, so current and default language and unit stay null until load()
     * runs. Until then, getDefaultLanguageID, the is*Modified checks and save() would throw
     * NullPointerException.
     */
    public ProjektLanguageUnitManagerImpl(DmProjekt dmProjekt, DSLanguageUnit dsLangUnit) {
        init(dmProjekt);
        this.dsLangUnit = dsLangUnit;
    }

    /**
     * Resets every field. It must run before initDefaults, because addLanguage, addUnit and the
     * Language and Unit constructors use the maps and idHandler set here.
     */
    private void init(DmProjekt dmProjekt) {
        this.dmProjekt = dmProjekt;
        this.idHandler = dmProjekt.getIdHandler();
        projectLangUnitListeners = new ArrayList<>();
        supportedLanguages = new LinkedHashMap<>();
        supportedUnits = new LinkedHashMap<>();
        unitGroups = new ArrayList<>();
        unitGroupToUnitSystemMap = new LinkedHashMap<>();
        dsLangUnit = new DSLanguageUnit();
        currentLanguage = null;
        defaultLanguage = null;
        currentUnit = null;
        defaultUnit = null;
        languageModified = false;
        unitModified = false;
    }

    /**
     * Each language or unit is added before it is made default or current, because the setters
     * reject an entry whose ID is not already a key of its map. The default fields start as null
     * here, so setDefaultLanguage and setDefaultUnit record no undo edit for this first
     * assignment.
     */
    private void initDefaults() {
        Language en = new Language(idHandler, "english", "en", "", 0);
        addLanguage(en);
        Language de = new Language(idHandler, "german", "de", "", 1);
        addLanguage(de);
        Language zh = new Language(idHandler, "chinese", "zh", "", 2);
        addLanguage(zh);
        Language ru = new Language(idHandler, "russian", "ru", "", 3);
        addLanguage(ru);
        Language es = new Language(idHandler, "spanish", "es", "", 4);
        addLanguage(es);
        setDefaultLanguage(en);
        setCurrentLanguage(en);
        Unit us = new Unit(idHandler, "us", 0);
        addUnit(us);
        Unit imperial = new Unit(idHandler, "imperial", 1);
        addUnit(imperial);
        Unit metric = new Unit(idHandler, "metric", 2);
        addUnit(metric);
        setDefaultUnit(metric);
        setCurrentUnit(metric);

        unitGroups.add("Force units");
        unitGroups.add("Distance units");
        unitGroups.add("Mass");
        unitGroups.add("Volume");
        unitGroups.add("Area");
        unitGroups.add("Date format");
        unitGroups.add("Temperature");
        unitGroups.add("Pressure");
        unitGroups.add("Units system");
        unitGroups.add("Time format");
        // Sorting first makes both the list and the map's insertion order alphabetical, from
        // "Area" to "Volume". save() then writes the groups in that order.
        Collections.sort(this.unitGroups);
        // every unit group starts out mapped to the default unit system
        for (String unitGroup : this.unitGroups) {
            // Relies on defaultUnit having been set to metric above; otherwise getID() would
            // throw.
            addUnitGroup(unitGroup, this.defaultUnit.getID());
        }
    }

    @Override
    public DmProjekt getDmProjekt() {
        return this.dmProjekt;
    }

    @Override
    public int getCurrentLanguageID() {
        // With no current language set, falls back to the first language in insertion order. If no
        // languages exist, the [0] access throws ArrayIndexOutOfBoundsException.
        if (this.currentLanguage != null) {
            return this.currentLanguage.getID();
        }
        return this.getAllSupportedLanguages()[0].getID();
    }

    @Override
    public int getCurrentUnitID() {
        // Falls back to the first element of getAllSupportedUnitIDs(). If no units exist, that
        // access throws.
        if (this.currentUnit != null) {
            return this.currentUnit.getID();
        }
        return getAllSupportedUnitIDs()[0];
    }

    @Override
    public int getDefaultLanguageID() {
        // Unlike the current-ID getters, this has no fallback and throws if no default language
        // has been set.
        return this.defaultLanguage.getID();
    }

    @Override
    public int getDefaultUnitID() {
        return this.defaultUnit.getID();
    }

    @Override
    public Language getCurrentLanguage() {
        return this.currentLanguage;
    }

    @Override
    public int getDefaultID(Dependency dep) {
        // A dependency that is neither Language nor Unit, including null, leaves the result at 0.
        int id = 0;
        if (dep == Dependency.Language) {
            id = getDefaultLanguageID();
        } else if (dep == Dependency.Unit) {
            id = getDefaultUnitID();
        }
        return id;
    }

    @Override
    public int getCurrentID(Dependency dep) {
        int id = 0;
        if (dep == Dependency.Language) {
            id = getCurrentLanguageID();
        } else if (dep == Dependency.Unit) {
            id = getCurrentUnitID();
        }
        return id;
    }

    @Override
    public Language getDefaultLanguage() {
        return this.defaultLanguage;
    }

    @Override
    public Unit getCurrentUnit() {
        return this.currentUnit;
    }

    @Override
    public Unit getDefaultUnit() {
        return this.defaultUnit;
    }
    
    @Override
    public Language getLanguageFromID(int langID) {
        // Returns null for an ID that is not among the supported languages.
        return supportedLanguages.get(langID);
    }

    public boolean addLanguage(Language newLang) {
        // An entry with the same ID replaces the old one without an event or an undo edit. The
        // result is always true. The language is not registered with idHandler here; load() does
        // that separately.
        supportedLanguages.put(newLang.getID(), newLang);
        return true;
    }

    public boolean addUnit(Unit newUnit) {
        supportedUnits.put(newUnit.getID(), newUnit);
        return true;
    }

    @Override
    public Language getLanguageFromLanguageCode(String langCode) {
        Language language = null;
        Language[] languages = getAllSupportedLanguages();
        // Linear scan in insertion order that returns the first language whose code equals
        // langCode, or null if there is none. A null langCode matches nothing.
        for (Language lang : languages) {
            if (lang.getLanguageCode().equals(langCode)) {
                language = lang;
                break;
            }
        }
        return language;
    }

    @Override
    public Unit getUnitFromUnitCode(String unitCode) {
        Unit unit = null;
        Unit[] units = getAllSupportedUnits();
        // Matches on the unit's name, so a name such as "metric" works as the code.
        for (Unit unt : units) {
            if (unt.getName().equals(unitCode)) {
                unit = unt;
                break;
            }
        }
        return unit;
    }

    @Override
    public int[] getAllSupportedLanguageIDs() {
        return CommonUtils.toIntArray(this.supportedLanguages.keySet());
    }

    @Override
    public Language[] getAllSupportedLanguages() {
        return this.supportedLanguages.values().toArray(new Language[0]);
    }

    @Override
    public String[] getAllSupportedLanguagesByName() {
        Language[] lang = this.supportedLanguages.values().toArray(new Language[0]);
        // Returns null, not an empty array, when no languages exist. getAllSupportedLanguageNames
        // returns an empty array in that case.
        if (lang != null && lang.length != 0) {
            String langByName[] = new String[lang.length];
            int index = 0;
            for (Language l : lang) {
                langByName[index] = l.getName();
                index++;
            }
            return langByName;
        }
        return null;
    }

    @Override
    public String[] getAllSupportedUnitsByName() {
        Unit[] unit = this.supportedUnits.values().toArray(new Unit[0]);
        // Returns null when no units exist, just as getAllSupportedLanguagesByName does for
        // languages.
        if (unit != null && unit.length != 0) {
            String unitByName[] = new String[unit.length];
            int index = 0;
            for (Unit u : unit) {
                unitByName[index] = u.getName();
                index++;
            }
            return unitByName;
        }
        return null;
    }

    public String[] getAllSupportedLanguageNames() {
        Language[] projectLanguages = supportedLanguages.values().toArray(new Language[0]);
        String[] languages = new String[projectLanguages.length];
        for (int langIndex = 0; langIndex < projectLanguages.length; langIndex++) {
            languages[langIndex] = projectLanguages[langIndex].getName();
        }
        return languages;
    }

    public String[] getAllSupportedUnitNames() {
        Unit[] projectUnits = supportedUnits.values().toArray(new Unit[0]);
        String[] units = new String[projectUnits.length];
        for (int unitIndex = 0; unitIndex < projectUnits.length; unitIndex++) {
            units[unitIndex] = projectUnits[unitIndex].getName();
        }
        return units;
    }

    @Override
    public Unit[] getAllSupportedUnits() {
        return this.supportedUnits.values().toArray(new Unit[0]);
    }

    @Override
    public ArrayList<String> getUnitGroupList() {
        // Returns the live list, so any change a caller makes to it alters this manager's group
        // list.
        return this.unitGroups;
    }

    @Override
    public int[] getAllSupportedUnitIDs() {
        return CommonUtils.toIntArray(this.supportedUnits.keySet());
    }

    @Override
    public Integer[] getAllUnitIDs() {
        ArrayList<Integer> unitIDs = new ArrayList<>();
        // Always uses the three built-in names in the order us, imperial, metric, whatever the map
        // order is. If any of these names is missing from supportedUnits, getUnitFromName returns
        // null and getID() throws.
        for (String unitName : GetDefaultUnits()) {
            unitIDs.add(getUnitFromName(unitName).getID());
        }
        return unitIDs.toArray(new Integer[unitIDs.size()]);
    }

    @Override
    public Unit getUnitFromID(int unitID) {
        return supportedUnits.get(unitID);
    }

    @Override
    public void addProjektLanguageUnitChangeListener(ProjectLanguageUnitListener listener) {
        // Duplicate registration is ignored, as judged by the listener's equals. Removal at
        // removeProjektLanguageUnitChangeListener drops one matching entry.
        if (!this.projectLangUnitListeners.contains(listener)) {
            this.projectLangUnitListeners.add(listener);
        }
    }

    /**
     * Builds a list of new Language objects, each made from a map entry, in map order.
     * setSupportedLanguages takes such a snapshot before and after its changes to give the undo
     * edit both states.
     */
    private ArrayList<Language> cloneLanguages() {
        ArrayList<Language> clonedLanguages = new ArrayList<>();
        for (Language l : supportedLanguages.values()) {
            Language alias = new Language(l);

            clonedLanguages.add(alias);
        }
        return clonedLanguages;
    }

    /**
     * Treats the given list as the full desired set. For example, with the map {1:en, 2:de, 3:zh}
     * and the list [en, de changed, fr with ID 4]: fr is added to the map and to languagesAdded,
     * and de is replaced and put in languagesUpdated. The removal map starts as {1,2,3,4} and
     * shrinks to {3}, so zh is removed. The events then fire in the order Removed {3}, Added {4},
     * Updated {2}.
     */
    @Override
    public void setSupportedLanguages( ArrayList<Language> modifiedLanguages) {
        // clone
        ArrayList<Language> originalLanguage = cloneLanguages();
        HashMap<Integer, Language> languagesAdded = new HashMap<>();
        HashMap<Integer, Language> languagesUpdated = new HashMap<>();
        for (Language language : modifiedLanguages) {
            // A language counts as updated only when equals reports a difference from the stored
            // one with the same ID. An equal entry causes no change and no event.
            if (!supportedLanguages.containsKey(language.getID())) {
                languagesAdded.put(language.getID(), language);
                supportedLanguages.put(language.getID(), language);
            } else if (!language.equals(supportedLanguages.get(language.getID()))) {
                supportedLanguages.put(language.getID(), language);
                languagesUpdated.put(language.getID(), language);
            }
        }

        // Built after the additions, so new IDs are included at first. Every ID present in the
        // list is then taken out, which leaves only the IDs absent from the list.
        HashMap<Integer, Language> languagesRemoved = new HashMap<>(supportedLanguages);

        if (modifiedLanguages != null && modifiedLanguages.size() > 0) {
            for (Language language : modifiedLanguages) {
                languagesRemoved.remove(language.getID());
            }
            for (int langIDToRemove : languagesRemoved.keySet()) {
                // Each removed language is also dropped from idHandler, so its ID no longer
                // resolves there.
                Language deletedLanguage = supportedLanguages.remove(langIDToRemove);
                idHandler.removeObject(deletedLanguage);
            }
        }

        ArrayList<Language> newLanguage = cloneLanguages();
        // The edit is recorded on every call, even when nothing changed, and always uses the
        // Updated event type with the whole before and after snapshots.
        UndoRedoManager.getDefault().addEdit(new ProjectDependencyEdit("Languages updated", this,
                LanguageChangeEvent.LanguageEvent.Updated, originalLanguage, newLanguage));

        if (!languagesRemoved.isEmpty()) {
            LanguageChangeEvent langChangeEvent = new LanguageChangeEvent(
                    LanguageChangeEvent.LanguageEvent.Removed, languagesRemoved);
            fireLanguageChanged(langChangeEvent);
        }

        if (!languagesAdded.isEmpty()) {
            LanguageChangeEvent langChangeEvent = new LanguageChangeEvent(
                    LanguageChangeEvent.LanguageEvent.Added, languagesAdded);
            fireLanguageChanged(langChangeEvent);
        }
        if (!languagesUpdated.isEmpty()) {
            LanguageChangeEvent langChangeEvent = new LanguageChangeEvent(
                    LanguageChangeEvent.LanguageEvent.Updated, languagesUpdated);
            fireLanguageChanged(langChangeEvent);
        }
    }

    @Override
    public void updateLanguages(ArrayList<Language> updatedLanguages) {
        // Behaves the same as setSupportedLanguages, including its undo edit and events.
        setSupportedLanguages(updatedLanguages);
    }

    @Override
    public void setSupportedUnits(Unit[] selectedUnits) {

    }

    /**
     * An unknown ID is ignored silently, while the Language overload shows a warning for a
     * language that is not in the map.
     */
    public void setDefaultLanguage(int id) {
        Language newDefaultLang = this.supportedLanguages.get(id);
        if (newDefaultLang != null) {
            setDefaultLanguage(newDefaultLang);
        }
    }

    public void setCurrentLanguage(int id) {
        Language newCurrentLang = this.supportedLanguages.get(id);
        if (newCurrentLang != null) {
            setCurrentLanguage(newCurrentLang);
        }
    }

    @Override
    public void setDefaultLanguage(Language defaultLanguage) {
        // Does nothing for null or for a language equal to the current default. Membership is
        // checked by ID, so a different object with a known ID is accepted and stored as given.
        if ((defaultLanguage != null) && !defaultLanguage.equals(this.defaultLanguage)) {
            if (supportedLanguages.containsKey(defaultLanguage.getID())) {
                // An undo edit is recorded only when a previous default existed, so the first
                // assignment during seeding or load() cannot be undone.
                if (this.defaultLanguage != null) {
                    int origID = (this.defaultLanguage).getID();
                    int newID = defaultLanguage.getID();
                    UndoRedoManager.getDefault().addEdit(new ProjectDependencyEdit("Default Language updated", this,
                            LanguageChangeEvent.LanguageEvent.DefaultLanguageChanged, origID, newID));
                }
                this.defaultLanguage = defaultLanguage;

                LanguageChangeEvent langEvent = new LanguageChangeEvent(
                        LanguageChangeEvent.LanguageEvent.DefaultLanguageChanged, defaultLanguage.getID());
                fireLanguageChanged(langEvent);
            } else {
                String logMessage = "Language : " + defaultLanguage.getName() + "does not exist";
                CommonUtils.displayWarningMessage(logMessage);
            }
        }
    }

    @Override
    public void setCurrentLanguage(Language currentLanguage) {
        // Follows the same null, equality and membership rules as setDefaultLanguage, but records
        // no undo edit; only the CurrentLanguageChanged event is fired.
        if ((currentLanguage != null) && !currentLanguage.equals(this.currentLanguage)) {
            if (supportedLanguages.containsKey(currentLanguage.getID())) {
                if (this.currentLanguage != null) {
                    int origID = (this.currentLanguage).getID();
                    int newID = currentLanguage.getID();

                }
                this.currentLanguage = currentLanguage;
                LanguageChangeEvent langEvent = new LanguageChangeEvent(
                        LanguageChangeEvent.LanguageEvent.CurrentLanguageChanged, currentLanguage.getID());
                fireLanguageChanged(langEvent);
            } else {
                String logMessage = "Language : " + currentLanguage.getName() + "does not exist";
                CommonUtils.displayWarningMessage(logMessage);
            }
        }
    }

    /**
     * An unknown ID is ignored silently.
     */
    public void setDefaultUnit(int id) {
        Unit newDefaultUnit = this.supportedUnits.get(id);
        if (newDefaultUnit != null) {
            setDefaultUnit(newDefaultUnit);
        }
    }

    @Override
    public void setDefaultUnit(Unit defaultUnit) {
        // Same rules as setDefaultLanguage. The undo edit reuses the DefaultUnitChanged type of
        // LanguageChangeEvent, while listeners receive a UnitChangeEvent through
        // defaultUnitChanged.
        if ((defaultUnit != null) && !defaultUnit.equals(this.defaultUnit)) {
            if (supportedUnits.containsKey(defaultUnit.getID())) {
                if (this.defaultUnit != null) {
                    int origID = (this.defaultUnit).getID();
                    int newID = defaultUnit.getID();
                    UndoRedoManager.getDefault().addEdit(new ProjectDependencyEdit("Default Unit updated", this,
                            LanguageChangeEvent.LanguageEvent.DefaultUnitChanged, origID, newID));
                }
                this.defaultUnit = defaultUnit;
                // The new ID goes in the second position with -1 in the first. The current-unit
                // event at setCurrentUnit puts the ID first and -1 second.
                UnitChangeEvent unitEvent = new UnitChangeEvent(-1, defaultUnit.getID(), null, null, this);

                fireDefaultUnitChanged(unitEvent);
            } else {
                String logMessage = "Unit : " + defaultUnit.getName() + "does not exist";
                CommonUtils.displayWarningMessage(logMessage);
            }
        }
    }

    /**
     * An unknown ID is ignored silently.
     */
    public void setCurrentUnit(int id) {
        Unit newCurrentUnit = this.supportedUnits.get(id);
        if (newCurrentUnit != null) {
            setCurrentUnit(newCurrentUnit);
        }
    }

    @Override
    public void setCurrentUnit(Unit currentUnit) {
        // Same membership and equality rules as setDefaultUnit, with no undo edit; only
        // currentUnitChanged is fired.
        if ((currentUnit != null) && !currentUnit.equals(this.currentUnit)) {
            if (supportedUnits.containsKey(currentUnit.getID())) {
                if (this.currentUnit != null) {
                    int origID = (this.currentUnit).getID();
                    int newID = currentUnit.getID();
                }
                this.currentUnit = currentUnit;
                UnitChangeEvent unitEvent = new UnitChangeEvent(currentUnit.getID(), -1, null, null, this);
                fireCurrentUnitChanged(unitEvent);
            } else {
                String logMessage = "Unit : " + currentUnit.getName() + "does not exist";
                CommonUtils.displayWarningMessage(logMessage);
            }
        }
    }

    public void addUnitGroup(String unitGroup, int unitSystemID) {
        // Replaces the mapping when the group name already exists. The sorted unitGroups list is
        // not changed here.
        unitGroupToUnitSystemMap.put(unitGroup, unitSystemID);
    }

    private void fireLanguageChanged(LanguageChangeEvent langChangeEvent) {
        // Listeners run synchronously in registration order. Because this iterates the ArrayList
        // directly, a listener that adds or removes listeners during the callback would cause a
        // ConcurrentModificationException.
        for (ProjectLanguageUnitListener listener : this.projectLangUnitListeners) {
            listener.languageUpdated(langChangeEvent);
        }
    }

    private void fireCurrentUnitChanged(UnitChangeEvent unitChangeEvent) {
        for (ProjectLanguageUnitListener projectLangUnitListener : this.projectLangUnitListeners) {
            projectLangUnitListener.currentUnitChanged(unitChangeEvent);
        }
    }

    private void fireDefaultUnitChanged(UnitChangeEvent unitChangeEvent) {
        for (ProjectLanguageUnitListener projectLangUnitListener : this.projectLangUnitListeners) {
            projectLangUnitListener.defaultUnitChanged(unitChangeEvent);
        }
    }

    public Unit getUnitFromName(String unitSystemName) {
        Unit unit = null;
        Unit[] units = getAllSupportedUnits();
        // Case-sensitive linear scan that returns the first unit with this name, or null if none
        // matches. load() and checkUnitsModified rely on it to turn stored unit-system names into
        // IDs.
        for (Unit unit1 : units) {
            if (unit1.getName().equals(unitSystemName)) {
                unit = unit1;
                break;
            }
        }
        return unit;
    }

    public Language getLanguageFromName(String languageName) {
        Language language = null;
        Language[] languages = getAllSupportedLanguages();
        // Case-sensitive match on the display name, such as "english", not on the language code.
        for (Language language1 : languages) {
            if (language1.getName().equals(languageName)) {
                language = language1;
                break;
            }
        }
        return language;
    }

    @Override
    public LinkedHashMap<String, Integer> getUnitGroupToUnitSystemMap() {
        // Returns the live map, so any change a caller makes to it alters this manager's group
        // mapping.
        return this.unitGroupToUnitSystemMap;
    }

    @Override
    public void setUnitGroupToUnitSystemMap(LinkedHashMap<String, Integer> unitGroupToUnitSystemMap) {
        // Stores the given map itself, so later changes the caller makes to it show up here. The
        // sorted unitGroups list is not updated to match.
        this.unitGroupToUnitSystemMap = unitGroupToUnitSystemMap;
    }

    @Override
    public void removeProjektLanguageUnitChangeListener(ProjectLanguageUnitListener listener) {
        projectLangUnitListeners.remove(listener);
    }

    @Override
    public String getNameByID(int id) {
        // retrieve the language or the unit value via the id
        boolean foundID = false;
        String returnString = "";
        // Languages are checked first, so an ID present in both maps resolves to the language
        // name. An ID found in neither map yields an empty string.
        foundID = supportedLanguages.containsKey(id);
        if (foundID) { // we know that this is a language
            Language lang = supportedLanguages.get(id);
            returnString = lang.getName();
        } else {
            foundID = supportedUnits.containsKey(id);
            if (foundID) {
                //we know that this is a unit
                Unit unit = supportedUnits.get(id);
                returnString = unit.getName();
            }
        }
        return returnString;
    }

    public String getDependencyCodeByID(int id) {
        // retrieve the language or the unit value via the id
        boolean foundID = false;
        String returnString = "";
        // Works the same way as getNameByID, but gives the language code for a language and the
        // name for a unit. With the seeded defaults, english's ID yields "en" and metric's ID
        // yields "metric".
        foundID = supportedLanguages.containsKey(id);
        if (foundID) { // we know that this is a language
            Language lang = supportedLanguages.get(id);
            returnString = lang.getLanguageCode();
        } else {
            foundID = supportedUnits.containsKey(id);
            if (foundID) {
                //we know that this is a unit
                Unit unit = supportedUnits.get(id);
                returnString = unit.getName();
            }
        }
        return returnString;
    }

    @Override
    public String getName(int id, String dependencyName) {
        String name = "";
        // The match on "language" or "unit" ignores case. Any other name, or an ID missing from
        // the chosen map, yields an empty string; a null dependencyName throws.
        if (dependencyName.equalsIgnoreCase("language")) {
            if (supportedLanguages.containsKey(id)) {
                name = this.getLanguageFromID(id).getName();
            }
        } else if (dependencyName.equalsIgnoreCase("unit")) {
            if (supportedUnits.containsKey(id)) {
                name = this.getUnitFromID(id).getName();
            }
        }
        return name;
    }

    public Set<Integer> getIDSet(Dependency dependency) {
        Set<Integer> idSet = null;
        // Returns the maps' live key views, so removing an ID from the result removes that entry
        // from the map. A null dependency throws in the switch.
        switch (dependency) {
            case Language:
                idSet = this.supportedLanguages.keySet();
                break;
            case Unit:
                idSet = this.supportedUnits.keySet();
                break;
            default:
                break;
        }
        return idSet;
    }

    public ArrayList<DmLangUnitBase> getDependencyList(Dependency dependency) {
        ArrayList<DmLangUnitBase> nameList = new ArrayList<>();
        // Returns an empty list for null or for any dependency other than Language or Unit, and
        // lists entries in insertion order.
        if (dependency != null) {
            if (dependency == Dependency.Language) {
                nameList.addAll(Arrays.asList(this.getAllSupportedLanguages()));
            } else if (dependency == Dependency.Unit) {
                nameList.addAll(Arrays.asList(this.getAllSupportedUnits()));
            }
        }
        return nameList;
    }

    public ArrayList<String> getNameList(Dependency dependency) {
        ArrayList<String> nameList = new ArrayList<>();
        // Uses the array-returning name helpers, which give an empty array rather than null when a
        // map is empty, so addAll is always safe here.
        if (dependency != null) {
            if (dependency == Dependency.Language) {
                nameList.addAll(Arrays.asList(this.getAllSupportedLanguageNames()));
            } else if (dependency == Dependency.Unit) {
                nameList.addAll(Arrays.asList(this.getAllSupportedUnitNames()));
            }
        }
        return nameList;
    }

    public HashMap<Integer, Object> getValueMap(Dependency dependency, Object value) {
        HashMap<Integer, Object> valueMap = new HashMap<>();
        Set<Integer> idSet = this.getIDSet(dependency);
        if (idSet != null) {
            // Gives each ID its own result from CommonUtils.createDuplicateValue(value). With the
            // five seeded languages, the Language dependency yields five entries. A dependency
            // with no ID set yields an empty map.
            for (Integer langID : idSet) {
                Object duplicateValue = CommonUtils.createDuplicateValue(value);
                valueMap.put(langID, duplicateValue);
            }
        }
        return valueMap;
    }

    private boolean checkUnitsModified() {
        boolean isModified = false;
        DSSupportedUnits dsUnits = this.dsLangUnit.getUnits();
        // The current and default comparisons dereference currentUnit and defaultUnit and unbox
        // the stored IDs, so all of these must be non-null.
        isModified = isCurrentUnitModified() || isDefaultUnitModified();
        // Per-unit checks run only when the counts match; a different count alone marks the units
        // modified. The break stops at the first modified unit, so the units after it are not
        // asked.
        if (this.supportedUnits.size() == dsUnits.getUnits().size()) {
            for (Unit unit : this.getAllSupportedUnits()) {
                if (unit.checkIsModified()) {
                    isModified = true;
                    break;
                }
            }
        } else {
            isModified = true;
        }
        DSUnitGroups unitGroups = this.dsLangUnit.getUnitGroups();
        // Only stored groups are compared. A group present only in the map is not seen by this
        // loop.
        for (DSUnitGroup unitGroup : unitGroups.getUnitGroups()) {
            String unitGroupName = unitGroup.getName();
            // A stored group name missing from the map makes this unboxing throw, and a stored
            // unit-system name that matches no unit makes unit.getID() throw.
            int unitSystemID = this.unitGroupToUnitSystemMap.get(unitGroupName);
            Unit unit = getUnitFromName(unitGroup.getUnitSystem());
            if (unitSystemID != unit.getID()) {
                isModified = true;
            }
        }
        isModified |= currentUnit.getID() != dsUnits.getCurrentUnitID();
        isModified |= defaultUnit.getID() != dsUnits.getDefaulUnitID();
        // Cached for isUnitModified().
        this.unitModified = isModified;
        return isModified;
    }

    private boolean checkLanguagesModified() {
        boolean isModified = false;
        DSSupportedLanguages dsLanguages = this.dsLangUnit.getLanguages();
        // Same scheme as checkUnitsModified, without any unit-group comparison.
        isModified = isCurrentLanguageModified() || isDefaultLanguageModified();
        if (this.supportedLanguages.size() == dsLanguages.getLanguages().size()) {
            for (Language lang : this.getAllSupportedLanguages()) {
                if (lang.checkIsModified()) {
                    isModified = true;
                    break;
                }
            }
        } else {
            isModified = true;
        }
        isModified |= currentLanguage.getID() != dsLanguages.getCurrentLanguageID();
        isModified |= defaultLanguage.getID() != dsLanguages.getDefaultLanguageID();
        this.languageModified = isModified;
        return isModified;
    }

    /**
     * Reflects only the last checkIsModified() run and stays false until checkIsModified() or
     * save() runs.
     */
    public boolean isLanguageModified() {
        return this.languageModified;
    }

    public boolean isUnitModified() {
        return this.unitModified;
    }

    public boolean isCurrentLanguageModified() {
        // Unboxes the stored ID, so this throws if either the stored value or currentLanguage is
        // null.
        return currentLanguage.getID() != this.dsLangUnit.getLanguages().getCurrentLanguageID();
    }

    public boolean isCurrentUnitModified() {
        return currentUnit.getID() != this.dsLangUnit.getUnits().getCurrentUnitID();
    }

    public boolean isDefaultLanguageModified() {
        return defaultLanguage.getID() != this.dsLangUnit.getLanguages().getDefaultLanguageID();
    }

    public boolean isDefaultUnitModified() {
        return defaultUnit.getID() != this.dsLangUnit.getUnits().getDefaulUnitID();
    }

    @Override
    public boolean checkIsModified() {
        // The non-short-circuit | makes both checks run, so both cached flags are refreshed. With
        // ||, the unit check would be skipped whenever languages had changed.
        boolean isModified = checkLanguagesModified() | checkUnitsModified();
        this.setModified(isModified);
        return isModified;
    }

    @Override
    public boolean load() {
        boolean loadOk = false;
        if (this.dsLangUnit != null) {

            if (dsLangUnit.getLanguages() != null) { // we have languages that need to be loaded
                DSSupportedLanguages dsSupportedLanguages = this.dsLangUnit.getLanguages();
                if (dsSupportedLanguages.getLanguages() != null) {
                    for (DSLanguages dsCurrentLang : dsSupportedLanguages.getLanguages()) {
                        Language lang = new Language(dsCurrentLang);
                        lang.load();
                        addLanguage(lang);
                        // Registers each loaded object with idHandler under its own ID so that
                        // lookups elsewhere can find it.
                        idHandler.addObjectToID(lang.getID(), lang);
                    }
                }
                if (dsSupportedLanguages.getCurrentLanguageID() != null) {
                    setCurrentLanguage(dsSupportedLanguages.getCurrentLanguageID().intValue());
                }
                if (dsSupportedLanguages.getDefaultLanguageID() != null) {
                    setDefaultLanguage(dsSupportedLanguages.getDefaultLanguageID().intValue());
                }
            }
            if (dsLangUnit.getUnits() != null) { // we have  Units that need to be loaded
                DSSupportedUnits dsSupportedUnits = this.dsLangUnit.getUnits();
                if (dsSupportedUnits.getUnits() != null) {
                    for (DSUnit dsCurrentUnit : dsSupportedUnits.getUnits()) {
                        Unit unit = new Unit(dsCurrentUnit);
                        unit.load();
                        addUnit(unit);
                        idHandler.addObjectToID(unit.getID(), unit);
                    }
                }
                if (dsSupportedUnits.getCurrentUnitID() != null) {
                    setCurrentUnit(dsSupportedUnits.getCurrentUnitID().intValue());
                }
                if (dsSupportedUnits.getDefaulUnitID() != null) {
                    setDefaultUnit(dsSupportedUnits.getDefaulUnitID().intValue());
                }
            }

            if (dsLangUnit.getUnitGroups() != null) { // we have groups that need to be loaded
                DSUnitGroups dsUnitGroups = dsLangUnit.getUnitGroups();
                if (dsUnitGroups.getUnitGroups() != null) {
                    // A stored group whose unit-system name matches no loaded unit is skipped. It
                    // is then missing from both the map and the list.
                    for (DSUnitGroup unitGroup : dsUnitGroups.getUnitGroups()) {
                        Unit unit = getUnitFromName(unitGroup.getUnitSystem());
                        if (unit != null) {
                            addUnitGroup(unitGroup.getName(), unit.getID());
                            this.unitGroups.add(unitGroup.getName());
                        }
                    }
                    // Only the list is sorted; the map keeps the stored order of the groups.
                    Collections.sort(unitGroups);
                }
            }
            loadOk = true;
        }
        return loadOk;
    }

    @Override
    public DSBase save() {
        // Each language and unit is saved before its storage object is collected, so the stored
        // lists reflect the live state. This assumes the languages, units and groups sections of
        // dsLangUnit exist and that the current and default entries are set.
        if (this.dsLangUnit != null) {
            // Add the languages
            ArrayList<DSLanguages> newDSLanguages = new ArrayList<>();
            for (Language lang : this.supportedLanguages.values()) {
                lang.save();
                newDSLanguages.add(lang.getDsLanguage());
            }
            this.dsLangUnit.getLanguages().setLanguages(newDSLanguages);

            this.dsLangUnit.getLanguages().setCurrentLanguageID(currentLanguage.getID());
            this.dsLangUnit.getLanguages().setDefaultLanguageID(defaultLanguage.getID());

            ArrayList<DSUnit> newDSUnits = new ArrayList<>();
            for (Unit unit : this.supportedUnits.values()) {
                unit.save();
                newDSUnits.add(unit.getDsUnit());
            }
            this.dsLangUnit.getUnits().setUnits(newDSUnits);

            this.dsLangUnit.getUnits().setCurrentUnitID(currentUnit.getID());
            this.dsLangUnit.getUnits().setDefaulUnitID(defaultUnit.getID());

            ArrayList<DSUnitGroup> dsUnitGroups = new ArrayList<>();
            for (Map.Entry<String, Integer> unitGroupEntry : this.unitGroupToUnitSystemMap.entrySet()) {
                String unitGroupName = unitGroupEntry.getKey();
                // Each group's unit ID is resolved back to a unit name. A group pointing at an ID
                // no longer in supportedUnits makes this throw.
                String unitSystemName = this.supportedUnits.get(unitGroupEntry.getValue()).getName();
                dsUnitGroups.add(new DSUnitGroup(unitGroupName, unitSystemName));
            }
            this.dsLangUnit.getUnitGroups().setUnitGroups(dsUnitGroups);

        }
        // Runs after writing, so the current, default and group comparisons are made against the
        // data just stored, and the cached flags are reset from that result.
        this.checkIsModified();
        return this.dsLangUnit;
    }

}
