/*
 * Keeps the per-language and per-unit property values of project objects in memory, and writes and
 * reads them as one settings.xml per language or unit. The same DSObjects are held in two views:
 * objectPoolMap indexes them by object ID and then by dependency ID for lookups and edits, while
 * language2DSMap and unit2DSMap hold the one DependencyRoot per dependency ID that is serialized.
 * load() fills the roots from disk and turns their pools into objectPoolMap entries. addObject,
 * updateValue and removeObject work on objectPoolMap, and save() rebuilds every root's pool from
 * it before writing. A listener registered in the constructor keeps language2DSMap in step with
 * languages that are added to or removed from the project.
 */
package org.dorvavik.core.project.projekt;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.core.datastore.dataManager.propertymanager.Dependency;
import org.dorvavik.core.datastore.dataManager.propertymanager.DependencyChangeEvent;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.Language;
import org.dorvavik.core.datastore.dataManager.propertymanager.LanguageChangeEvent;
import org.dorvavik.core.datastore.dataManager.propertymanager.ProjectLanguageUnitListener;
import org.dorvavik.core.datastore.dataManager.propertymanager.UnitChangeEvent;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.datastorage.manager.DataStorageManager;
import org.dorvavik.datastorage.objects.DSAbstractObject;
import org.dorvavik.datastorage.objects.DSObject;
import org.dorvavik.datastorage.objects.pools.DSAbstractPool;
import org.dorvavik.datastorage.objects.template.DSSettings;
import org.dorvavik.datastorage.objects.template.DependencyRoot;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.utilities.FileFolderUtils;
import org.dorvavik.utilities.Types;
import org.dorvavik.utilities.exceptions.InvalidChecksumException;
import org.dorvavik.utilities.system.SystemUtils;

public class DependencyHandlerImpl {
    
    private DmProjekt dmProject;
    /**
     * Language ID to the root written as that language's settings.xml; entries come from load(),
     * from the listener on an Added event, or are created in save when a supported language has
     * none.
     */
    private HashMap<Integer, DependencyRoot> language2DSMap;
    /**
     * Unit ID to the root written as that unit's settings.xml; unlike languages, entries are only
     * filled by load() and save, since the listener does not react to units.
     */
    private final HashMap<Integer, DependencyRoot> unit2DSMap;
    /**
     * Object ID to (dependency ID to DSObject); the inner key is a language or unit ID, e.g. {10:
     * {3: a, 5: b}} means object 10 has values for dependencies 3 and 5.
     */
    private final HashMap<Integer, HashMap<Integer, DSAbstractObject>> objectPoolMap;
    private final ProjectLanguageUnitListener languageUnitListener;
    /**
     * Names of languages removed since the last save; their folders are deleted on the next
     * language save, and a language re-added before then is taken off this list so its folder
     * survives.
     */
    private final ArrayList<String> removedLanguages;
    
    public DependencyHandlerImpl(DmProjekt project, boolean load) {
        this.dmProject = project;
        this.language2DSMap = new HashMap<>();
        this.unit2DSMap = new HashMap<>();
        this.removedLanguages = new ArrayList<>();
        this.objectPoolMap = new HashMap<>();
        this.languageUnitListener = new ProjectLanguageUnitListener() {
            
            @Override
            public void dependencyChanged(DependencyChangeEvent evt) {
            }
            
            @Override
            public void defaultUnitChanged(UnitChangeEvent evt) {
            }
            
            @Override
            public void languageUpdated(LanguageChangeEvent evt) {
                // Only language events are handled; the dependency, default unit and current unit
                // callbacks do nothing.
                switch (evt.getEvent()) {
                    case Added:
                        for (Language  lang : evt.getUpdatedLanguages().values()) {
                            int langID = lang.getID();
                            DependencyRoot newLangDSFile = new DependencyRoot(new DSSettings(dmProject.getName(), 
                            ToolConfiguration.getInstance().getToolchainVersion(true), lang.getName(), "Language"));
                            // A new language gets a root with no stored objects yet; it is filled
                            // from objectPoolMap when save rebuilds the pools.
                            language2DSMap.put(langID, newLangDSFile);
                            if(removedLanguages.contains(lang.getName()))
                                removedLanguages.remove(lang.getName());
                        }
                        break;
                    case Removed:
                        // store the name of removed languages and remove these languages
                        // folder from project when saving happens next
                        for (Language  lang : evt.getUpdatedLanguages().values()) {
                            int langID = lang.getID();
                            // Dropping the root means updateDSSettingsFiles and save no longer
                            // write this language; the name is kept so its folder on disk can be
                            // deleted later.
                            language2DSMap.remove(langID);
                            removedLanguages.add(lang.getName());
                        }
                        break;
                }
            }

            @Override
            public void currentUnitChanged(UnitChangeEvent evt) {
            }
        };
        // Without this registration, added or removed languages would not reach language2DSMap or
        // removedLanguages.
        this.dmProject.getLangUnitManager().addProjektLanguageUnitChangeListener(this.languageUnitListener);
    }
    
    /**
     * Languages are saved before units; the language pass also deletes folders of removed
     * languages and then empties removedLanguages.
     */
    public void save(String projectPath) {
        save(Dependency.Language, projectPath);
        save(Dependency.Unit, projectPath);
    }
    
    private void save(Dependency dep, String projectPath) {
        String[] depenencyList = null;
        String folderName = "";
        DependencyRoot dsFile = null;
        if (dep == Dependency.Language) {
            depenencyList = this.dmProject.getLangUnitManager().getAllSupportedLanguageNames();
            folderName = projectPath + File.separator + "terminal_files" + File.separator + "languages" + File.separator;
            
            // remove language folder from project
            for (String removedLang : this.removedLanguages) {
                // A failed deletion is printed and does not stop the rest of the save.
                File removedLangFolder = new File(folderName + File.separator + removedLang);
                if(removedLangFolder.exists()) 
                    try {
                        FileFolderUtils.deleteDirectory(removedLangFolder);
                    } catch (IOException ex) {
                        SystemUtils.printStackTrace(ex, true);
                    }  
            }
        } else if (dep == Dependency.Unit) {
            depenencyList = this.dmProject.getLangUnitManager().getAllSupportedUnitsByName();
            folderName = projectPath + File.separator + "terminal_files" + File.separator + "units" + File.separator;
        }
        
        //update DSFiles!
        this.updateDSSettingsFiles(dep);
        
        // The roots were just rebuilt from objectPoolMap by updateDSSettingsFiles, so that call
        // must come first for the files below to hold the current in-memory values.
        for (String name : depenencyList) {
            // create folder if not available
            File dependencyFolder = new File(folderName + File.separator + name);
            if(!dependencyFolder.exists())
                dependencyFolder.mkdirs();

            File file = new File(folderName + File.separator + name + File.separator + "settings.xml");
            // Caches project-pool lookups by object ID; it is recreated for each name, so the
            // cache only spans the filtering done for one file.
            HashMap<Integer, AbstractSingularObject> id2DmObjectMap = new HashMap<Integer, AbstractSingularObject>();
            if (dep == Dependency.Language) {
                // The name comes from the supported-language list and is turned into a language
                // ID; a language with no root yet gets one from initDSFile, which is also stored
                // for later saves.
                dsFile = this.language2DSMap.get(this.dmProject.getLangUnitManager().getLanguageFromName(name).getID());
                if(dsFile == null) {
                    dsFile = this.initDSFile(dep, name);
                    this.language2DSMap.put(this.dmProject.getLangUnitManager().getLanguageFromName(name).getID(), dsFile);
                }
                // Each iteration filters the pools of every root in the map, not only the one
                // being written: a DSObject stays only if the project pool still has an object
                // with its ID and that object is language dependent, and all others are dropped
                // with a console message.
                for (Map.Entry<Integer, DependencyRoot> languageID2DSFileEntry : this.language2DSMap.entrySet())  {
                    ArrayList<DSObject> objectsToSet = new ArrayList<>();
                    for (DSObject dsObject : languageID2DSFileEntry.getValue().getSettings().getPoolObjects().getObjects()) {
                        AbstractSingularObject dmObject = null;
                        if(!id2DmObjectMap.containsKey(dsObject.getId())) {
                            dmObject = dmProject.getObjectPool().getObject(dsObject.getId());
                            if(dmObject != null)
                                id2DmObjectMap.put(dmObject.getID(), dmObject);
                        } else {
                            dmObject = id2DmObjectMap.get(dsObject.getId());
                        }
                        if(dmObject != null) {
                            if(dmObject.getDependency() == Dependency.Language)
                                objectsToSet.add(dsObject);
                            else
                                System.out.println("DependencyHandlerImpl::save() Language: " + name + " => Removed Object  " + dmObject.getDisplayName() + " which is not Language dependent!!!");
                        } else 
                            System.out.println("DependencyHandlerImpl::save() Language: " + name + " => Could not find Object with ID: " + dsObject.getId());
                    }
                    // The filtered list replaces the root's pool; dropped entries leave the root
                    // but stay in objectPoolMap until that object is removed.
                    languageID2DSFileEntry.getValue().getSettings().getPoolObjects().setObjects(objectsToSet);
                }
            } else {
                // Mirrors the language branch, using unit IDs, unit2DSMap and Dependency.Unit as
                // the filter.
                dsFile = this.unit2DSMap.get(this.dmProject.getLangUnitManager().getUnitFromName(name).getID());
                if(dsFile == null) {
                    dsFile = this.initDSFile(dep, name);
                    this.unit2DSMap.put(this.dmProject.getLangUnitManager().getUnitFromName(name).getID(), dsFile);
                }
                for (Map.Entry<Integer, DependencyRoot> unitID2DSFileEntry : this.unit2DSMap.entrySet())  {
                    ArrayList<DSObject> objectsToSet = new ArrayList<>();
                    for (DSObject dsObject : unitID2DSFileEntry.getValue().getSettings().getPoolObjects().getObjects()) {
                        AbstractSingularObject dmObject = null;
                        if(!id2DmObjectMap.containsKey(dsObject.getId())) {
                            dmObject = dmProject.getObjectPool().getObject(dsObject.getId());
                            if(dmObject != null)
                                id2DmObjectMap.put(dmObject.getID(), dmObject);
                        } else {
                            dmObject = id2DmObjectMap.get(dsObject.getId());
                        }
                        if(dmObject != null) {
                            if(dmObject.getDependency() == Dependency.Unit)
                                objectsToSet.add(dsObject);
                            else
                                System.out.println("DependencyHandlerImpl::save() Unit: " + name + " => Removed Object  " + dmObject.getDisplayName() + " which is not Unit dependent!!!");
                        } else 
                            System.out.println("DependencyHandlerImpl::save() Unit: " + name + " => Could not find Object with ID: " + dsObject.getId());
                    }
                    unitID2DSFileEntry.getValue().getSettings().getPoolObjects().setObjects(objectsToSet);
                }
            }
            // Writes only the root belonging to the current name, in the DEPENDENCY_FILE format,
            // to <folder>/<name>/settings.xml.
            DataStorageManager.getDefault().getXMLDataStorageHandler().save(file.getAbsolutePath(), dsFile, DataStorageManager.DataStorageFormat.DEPENDENCY_FILE);
        }
        
        // reset removed languages when we have saved the project
        this.removedLanguages.clear();
    }
    
    /**
     * Builds a root stamped with the project's date and name and the toolchain version, for a
     * supported language or unit that has no root at save time.
     */
    private DependencyRoot initDSFile(Dependency dependency, String name) {
        DependencyRoot dsFile = new DependencyRoot();
        dsFile.getSettings().setDate(this.dmProject.getProjektDate());
        dsFile.getSettings().setDependencyName(dependency.toString());
        dsFile.getSettings().setDependencyType(name);
        dsFile.getSettings().setName(this.dmProject.getName());
        dsFile.getSettings().setVersion(ToolConfiguration.getInstance().getToolchainVersion(true));
        return dsFile;
    }

    /**
     * All three maps are cleared first so entries from earlier loads or edits do not mix with the
     * files on disk; languages load before units.
     */
    public void load() {
        this.language2DSMap.clear();
        this.unit2DSMap.clear();
        this.objectPoolMap.clear();
        this.load(Dependency.Language);
        this.load(Dependency.Unit);
    }
    
    private void load(Dependency dep) {
        String[] depenencyList = null;
        String folderName = "";
        if (dep == Dependency.Language) {
            depenencyList = this.dmProject.getLangUnitManager().getAllSupportedLanguageNames();
            // Load paths come from the project's folder getters, while save builds its paths from
            // the projectPath argument.
            folderName = this.dmProject.getLanguageFolderPath() + File.separator;
        } else if (dep == Dependency.Unit) {
            depenencyList = this.dmProject.getLangUnitManager().getAllSupportedUnitsByName();
            folderName = this.dmProject.getUnitsFolderPath() + File.separator;
        }
        for (String name : depenencyList) {
            File file = new File(folderName + File.separator + name + File.separator + "settings.xml");
            // A missing file is only reported; that name then has no root until save creates one.
            if (file.exists()) {
                DependencyRoot dsFile = null;
                try {
                    dsFile = (DependencyRoot) DataStorageManager.getDefault().getXMLDataStorageHandler().load(file.getAbsolutePath(), DataStorageManager.DataStorageFormat.DEPENDENCY_FILE);
                } catch (InvalidChecksumException ex) {
                    SystemUtils.printStackTrace(ex, true);
                    System.err.println("DependencyHandlerImpl::load() ERROR => Could not parse file: " + file.getAbsolutePath());
                    System.err.println("DependencyHandlerImpl::load() WARNING => Dependency Values for " + name.toUpperCase() + " can not be loaded!");
                }
                if (dsFile != null && dsFile.getSettings() != null) {
                    int id = -1;
                    if (dep == Dependency.Language) {
                        id = this.dmProject.getLangUnitManager().getLanguageFromName(name).getID(); 
                        language2DSMap.put(id, dsFile);
                    } else if (dep == Dependency.Unit) {
                        id = this.dmProject.getLangUnitManager().getUnitFromName(name).getID();
                        unit2DSMap.put(id, dsFile);
                        // Each loaded unit file overwrites the project's origin version, so the
                        // version from the last readable unit file in the list is the one kept.
                        String dorvavikOriginVersion = dsFile.getSettings().getVersion();
                        this.dmProject.setProjectOriginVersion(dorvavikOriginVersion);
                    }

                    // The file's DSObjects are registered under this dependency ID; the root and
                    // objectPoolMap then share the same instances until save rebuilds the pools.
                    this.addToMap(objectPoolMap, (DSAbstractPool<DSObject>) dsFile.getSettings().getPoolObjects(), id);
                }
            } else {
                System.err.println("DependencyHandlerImpl::load()  ERROR => Language settings file is not available: " + file.getAbsolutePath());
            }
        }
    }
    
    /**
     * Turns one root's pool into objectPoolMap entries, e.g. language 3 holding objects 10 and 11
     * and unit 5 holding object 10 give {10: {3, 5}, 11: {3}}; a repeated dependency ID for an
     * object replaces the earlier DSObject.
     */
    private void addToMap(HashMap<Integer, HashMap<Integer, DSAbstractObject>> map, DSAbstractPool<DSObject> dsPool, int dependencyID) {
        for (DSObject dsObj : dsPool.getObjects()) {
            int objectID = dsObj.getId();
            if(map.containsKey(objectID)) {
                 HashMap<Integer, DSAbstractObject> dependencyMap = map.get(objectID);
                 dependencyMap.put(dependencyID, dsObj);
            } else {
                HashMap<Integer, DSAbstractObject> dependencyMap = new HashMap<>();
                dependencyMap.put(dependencyID, dsObj);
                map.put(objectID, dependencyMap);
            }
        }
    }

    /**
     * True when the object ID has an entry, even one whose inner map holds no dependency values.
     */
    public boolean existsObject(int id) {
        boolean exists = false;
        if (this.objectPoolMap != null) {
            exists = this.objectPoolMap.containsKey(id);
        }
        return exists;
    }
    
    /**
     * Removes the object's values for every language and unit at once; they also leave the files
     * at the next save, because the root pools are rebuilt from objectPoolMap.
     */
    public boolean removeObject(AbstractSingularObject object) {
        boolean removeOK = false;
        if (this.objectPoolMap.containsKey(object.getID())) {
            this.objectPoolMap.remove(object.getID());
            System.out.println("DependencyHandlerImpl::removeObject() => Remove Object: " + object.getDisplayName() + " from dependencies");
            removeOK = true;
        }
        return removeOK;
    }

    public boolean addObject(AbstractSingularObject dependencyObject, Dependency oldDependency, Dependency newDependency) {
        boolean addOK = false;
        // Clearing first means the values are always rebuilt from the object's current properties;
        // with Dependency.None the call only removes them and returns false.
        this.removeObject(dependencyObject);
        
        if (newDependency != Dependency.None) {
            if (!this.objectPoolMap.containsKey(dependencyObject.getID())) {
                // convert dependency properties of object to a hash map to easily 
                // access all languages that are dependent to this object!
                // one object may have properties in different languages
                // we store these in the map per dependency!
                boolean supportsThemes = dependencyObject.supportsDayNightThemes();
                // Collects one DSObject per dependency ID across all non-theme properties, e.g.
                // property A with values for IDs 1 and 2 plus property B with a value for 1 give
                // two DSObjects, the one for 1 carrying both A and B.
                HashMap<Integer, DSAbstractObject> newDependencyID2DSObjectMap = new HashMap<Integer, DSAbstractObject>();
                for (DmPropertyBase currentdependencyProperty : dependencyObject.getAllDependencyPropertiesWithoutThemes()) {
                    HashMap<Integer, DSPropertyBase> dsDependencyPropertyValueMap = currentdependencyProperty.getDsPropertyValueMap();
                    for (Map.Entry<Integer, DSPropertyBase> propertyMapEntry : dsDependencyPropertyValueMap.entrySet()) {
                        int dependencyID = propertyMapEntry.getKey();
                        DSAbstractObject newDsObject = null;
                        if (!newDependencyID2DSObjectMap.containsKey(dependencyID)) {
                            newDsObject = new DSObject(dependencyObject.getName(), dependencyObject.getID(), supportsThemes);
                            newDependencyID2DSObjectMap.put(dependencyID, newDsObject);
                        }
                        newDsObject = newDependencyID2DSObjectMap.get(dependencyID);
                        newDsObject.setDSProperty(propertyMapEntry.getValue());
                    }
                    // Set as soon as any non-theme dependency property is visited, even one with
                    // an empty value map; with no such properties false is returned, although
                    // theme values may still be stored.
                    addOK = true;
                }
                
                // Theme properties can be set dependent!
                this.updateDayNightDependentProperties(dependencyObject, newDependencyID2DSObjectMap, "Day Theme");
                // Night theme values are added only when the object supports themes and has
                // day/night mode enabled; day theme values are always collected.
                if (dependencyObject.supportsDayNightThemes() && dependencyObject.isDayNightModeEnabled()) {
                    this.updateDayNightDependentProperties(dependencyObject, newDependencyID2DSObjectMap, "Night Theme");
                }

                // put all dependent hash map to object pool to be able to access whenever we need...
                this.objectPoolMap.put(dependencyObject.getID(), newDependencyID2DSObjectMap);
			} else
				System.out.println("DependencyHandler::addObject() Object " + dependencyObject.getDisplayName() + " already exists in DependencyHandler. Object is not added!");
        }
        return addOK; 
    }
    
    /**
     * A dependency ID of a theme property that has no DSObject in the map from the non-theme pass
     * gets a new one, created the same way as in addObject.
     */
    private void updateDayNightDependentProperties(AbstractSingularObject dependencyObject, HashMap<Integer, DSAbstractObject> newDependencyID2DSObjectMap, String dayNightThemeType) {
        // Theme properties can be set dependent!
        for (DmPropertyBase property : dependencyObject.getAllThemeProperties(dayNightThemeType)) {
            // Theme properties that do not support dependency are skipped, so they get no
            // per-language or per-unit value.
            if(property.isSupportsDependency()) {
                HashMap<Integer, DSPropertyBase> dsPropertyValueMap = property.getDsPropertyValueMap();
                for (Map.Entry<Integer, DSPropertyBase> propertyMapEntry : dsPropertyValueMap.entrySet()) {
                    int dependencyID = propertyMapEntry.getKey();
                    DSAbstractObject newDsObject =  newDependencyID2DSObjectMap.get(dependencyID);
                    if (newDsObject == null) {
                        newDsObject = new DSObject(dependencyObject.getName(), dependencyObject.getID(), dependencyObject.supportsDayNightThemes());
                        newDependencyID2DSObjectMap.put(dependencyID, newDsObject);
                    }
                    // The theme type name is turned into an ID by the object's property handler,
                    // and the value goes into that theme slot of the DSObject; the slot is read
                    // with get and used directly, so the DSObject must already hold it.
                    int themeTypeID = dependencyObject.getPropertyHandler().getDayNightThemeID(dayNightThemeType);
                    newDsObject.getProperties().getThemeProperties().get(themeTypeID).setProperty(propertyMapEntry.getValue());
                }
            }
        }
    }
    
    /**
     * Wraps the single value into a one-entry map and delegates to the map overload.
     */
    public boolean updateValue(AbstractSingularObject object, Dependency dependency, String propertyName, int dependencyID, DSPropertyBase value) {
        HashMap<Integer, DSPropertyBase> values = new HashMap<Integer, DSPropertyBase>();
        values.put(dependencyID, value);
        return this.updateValue(object, dependency, propertyName, values);
    }
    
    /**
     * For a known object, each dependency ID either updates its existing DSObject or gets a new
     * one; an unknown object gets a new inner map built from the given values, and a null object
     * is ignored.
     */
    public boolean updateValue(AbstractSingularObject object, Dependency dependency, String propertyName, HashMap<Integer, DSPropertyBase> values) {
        boolean updated = false;
        if (object != null) {
            if (this.objectPoolMap.containsKey(object.getID())) {
                HashMap<Integer, DSAbstractObject> objectDependencyMap = this.objectPoolMap.get(object.getID());
                for (Map.Entry<Integer, DSPropertyBase> objectMapEntry : values.entrySet()) {
                    int dependencyID = objectMapEntry.getKey();
                    if (objectDependencyMap.containsKey(dependencyID)) {
                        DSPropertyBase dsProperty = objectMapEntry.getValue();
                        DSAbstractObject dsObject = objectDependencyMap.get(dependencyID);
                        dsObject.setDSProperty(dsProperty);
                    } else {
                        DSObject newDsObject = new DSObject(object.getName(), object.getID(), object.supportsDayNightThemes());
                        newDsObject.setDSProperty(objectMapEntry.getValue());
                        objectDependencyMap.put(dependencyID, newDsObject);
                    }
                }
            } else {
                HashMap<Integer, DSAbstractObject> objectDependencyMap = new HashMap<>();
                for (Map.Entry<Integer, DSPropertyBase> objectMapEntry : values.entrySet()) {
                    int dependencyID = objectMapEntry.getKey();
                    DSObject newDsObject = new DSObject(object.getName(), object.getID(), object.supportsDayNightThemes());
                    newDsObject.setDSProperty(objectMapEntry.getValue());
                    objectDependencyMap.put(dependencyID, newDsObject);
                }
                this.objectPoolMap.put(object.getID(), objectDependencyMap);
            }
        }
        return updated;
    }

    /**
     * Looks up the object, then its DSObject for langID; a type ID that is not an object gives
     * null silently, and a missing object or dependency entry gives null with a warning. A
     * dayNightTypeID of -1 reads the plain property, any other value reads that theme slot.
     */
    public DSPropertyBase getDependencyValue(int typeID, int langID, int objectID, String propertyName, int dayNightTypeID) {
        DSPropertyBase property = null;
        if (Types.isObject(typeID)) {
            if (this.objectPoolMap.containsKey(objectID)) {
                HashMap<Integer, DSAbstractObject> map = this.objectPoolMap.get(objectID);
                DSAbstractObject dsObject = map.get(langID);
                if (dsObject != null) {
                    if(dayNightTypeID == -1)
                        property = dsObject.getDSProperty(propertyName);
                    else
                        property = dsObject.getProperties().getThemeProperties().get(dayNightTypeID).getProperty(propertyName);
                } else {
                    System.err.println("DependencyHandlerImpl::getValue() WARNING => Found no dependency value for object id: " + objectID);
                }
            } else {
                System.err.println("DependencyHandlerImpl::getValue() WARNING => Found no dependency value for object id: " + objectID);
            }
        }
        return property;
    }

    /**
     * Rebuilds each root's pool for the given dependency kind from objectPoolMap, e.g. {10: {3: a,
     * 5: b}, 11: {3: c}} gives root 3 the objects a and c and root 5 the object b, in HashMap
     * iteration order.
     */
    private void updateDSSettingsFiles(Dependency dependency) {
        HashMap<Integer, DependencyRoot> dependencyMap = null;
        if(dependency == Dependency.Language)
            dependencyMap = this.language2DSMap;
        else
            dependencyMap = this.unit2DSMap;
        
        for (Map.Entry<Integer, DependencyRoot> id2DSMapEntry : dependencyMap.entrySet()) {
            // The pool is cleared and refilled, so objects removed from objectPoolMap since the
            // last save do not remain in the root.
            id2DSMapEntry.getValue().getSettings().getPoolObjects().clear();
            ArrayList<DSObject> dsObjectList = new ArrayList<>();
            for (HashMap<Integer, DSAbstractObject> dependency2DSMap : this.objectPoolMap.values()) {
                if(dependency2DSMap.containsKey(id2DSMapEntry.getKey()))
                    dsObjectList.add((DSObject) dependency2DSMap.get(id2DSMapEntry.getKey()));
            }
            id2DSMapEntry.getValue().getSettings().getPoolObjects().setObjects(dsObjectList);
        }
    }
}
