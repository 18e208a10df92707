/*
 * Keeps, for each project language code, the ID of the virtual keyboard used for string input and
 * the ID used for numeric input, and keeps them in step with a persisted DSVKBProperties. Every
 * constructor registers the instance as a language listener with the project's language-unit
 * manager. The two main constructors also seed each supported language with -1 when a keyboard
 * handler is found through Lookup. load copies persisted entries over the maps, save rebuilds the
 * persisted object from them, and checkIsModified compares the two. vkbAdded, vkbRemoved and
 * languageUpdated adjust the maps as keyboards and languages come and go.
 */
package org.dorvavik.core.project.projekt.projektProperties.Data;

import java.util.HashMap;
import java.util.Map.Entry;

import org.openide.util.Lookup;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DependencyChangeEvent;
import org.dorvavik.core.datastore.dataManager.propertymanager.Language;
import org.dorvavik.core.datastore.dataManager.propertymanager.LanguageChangeEvent;
import org.dorvavik.core.datastore.dataManager.propertymanager.ProjectLanguageUnitListener;
import org.dorvavik.core.datastore.dataManager.propertymanager.ProjectLanguageUnitManager;
import org.dorvavik.core.datastore.dataManager.propertymanager.UnitChangeEvent;
import org.dorvavik.core.object.complexObject.virtualkeyboard.handler.api.IVirtualKeyboardHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmVirtualKeyboard;
import org.dorvavik.datastorage.properties.project.DSVKBLanguageMap;
import org.dorvavik.datastorage.properties.project.DSVKBProperties;

public class VKBProperties extends BaseObject implements ProjectLanguageUnitListener, Cloneable {

    /**
     * Maps a language code to a string keyboard ID. The value -1 means no keyboard is assigned,
     * and the add, remove and save logic all test for it.
     */
    private HashMap<String, Integer> stringVKBMap;
    /**
     * Same layout as stringVKBMap, for numeric keyboards, which are persisted with type "Integer".
     */
    private HashMap<String, Integer> numericVKBMap;
    /**
     * After either main constructor this is non-null, because a null argument is replaced with a
     * fresh instance.
     */
    private DSVKBProperties dsObject;
    private DmProjekt dmProjekt;

    public VKBProperties(DmProjekt dmProjekt) {
        this(dmProjekt, new DSVKBProperties());
    }

    /**
     * initData runs before dsObject is assigned, which works because initData does not read it.
     * Persisted entries are not read here: load must be called to copy them over the seeded -1
     * values.
     */
    public VKBProperties(DmProjekt dmProjekt, DSVKBProperties dsObject) {
        this.dmProjekt = dmProjekt;
        initData();
        if (dsObject == null) {
            this.dsObject = new DSVKBProperties();
        } else {
            this.dsObject = dsObject;
        }
    }

    /**
     * The copy shares dmProjekt and the same dsObject reference. It gets its own maps, which are
     * independent because Integer values are immutable. It also registers itself as a listener, so
     * both the original and the copy receive language events.
     */
    public VKBProperties(VKBProperties other) {
        this.dmProjekt = other.dmProjekt;
        this.dsObject = other.dsObject;
        this.stringVKBMap = new HashMap<>(other.stringVKBMap);
        this.numericVKBMap = new HashMap<>(other.numericVKBMap);
        this.dmProjekt.getLangUnitManager().addProjektLanguageUnitChangeListener(this);
    }

    /**
     * Returns the live map, so a caller's edits change this object directly and do not update the
     * modified flag.
     */
    public HashMap<String, Integer> getStringVKBMap() {
        return stringVKBMap;
    }

    public HashMap<String, Integer> getNumericVKBMap() {
        return numericVKBMap;
    }

    /**
     * If no IVirtualKeyboardHandler is registered, both maps stay empty, and only load or language
     * events fill them.
     */
    private void initData() {
        dmProjekt.getLangUnitManager().addProjektLanguageUnitChangeListener(this);

        IVirtualKeyboardHandler pvkb = Lookup.getDefault().lookup(IVirtualKeyboardHandler.class);
        stringVKBMap = new HashMap<>();
        numericVKBMap = new HashMap<>();
        if (pvkb != null) {
            ProjectLanguageUnitManager langUnitManager = dmProjekt.getLangUnitManager();
            // -1 marks a language without an assigned keyboard
            for (Language language : langUnitManager.getAllSupportedLanguages()) {
                String langCode = language.getLanguageCode();
                stringVKBMap.put(langCode, -1);
                numericVKBMap.put(langCode, -1);
            }
        }
    }

    /**
     * Any data type other than "String" is treated as numeric. Only languages still at -1 take the
     * new ID, so existing assignments are kept. For example, {en:-1, de:5} plus string keyboard 7
     * gives {en:7, de:5}.
     */
    public void vkbAdded(DmVirtualKeyboard adddedObject) {
        String dataType = adddedObject.getVKBDataType();
        if (dataType.equals("String")) {
            for (Entry<String, Integer> numVKBEntry : stringVKBMap.entrySet()) {
                if (numVKBEntry.getValue() == -1) {
                    // Replacing the value of an existing key is not a structural change, so this
                    // put does not break the ongoing entrySet iteration.
                    stringVKBMap.put(numVKBEntry.getKey(), adddedObject.getID());
                }
            }
        } else {
            for (Entry<String, Integer> numVKBEntry : numericVKBMap.entrySet()) {
                if (numVKBEntry.getValue() == -1) {
                    numericVKBMap.put(numVKBEntry.getKey(), adddedObject.getID());
                }
            }
        }
        setModified(checkIsModified());
    }

    /**
     * Every language pointing at the removed keyboard falls back to the keyboard the pool returns
     * for the same data type, or to -1 if the pool returns null. For example, removing 7 while the
     * pool returns 3 turns {en:7} into {en:3}.
     */
    public void vkbRemoved(DmVirtualKeyboard removedVKB) {
        String vkbDataType = removedVKB.getVKBDataType();
        int defaultVKBID = -1;
        DmVirtualKeyboard defaultVKB = dmProjekt.getVKBPool().getDmVKB(vkbDataType);
        if (defaultVKB != null) {
            defaultVKBID = defaultVKB.getID();
        }
        if (vkbDataType.equals("String")) {
            for (Entry<String, Integer> numVKBEntry : stringVKBMap.entrySet()) {
                if (numVKBEntry.getValue() == removedVKB.getID()) {
                    stringVKBMap.put(numVKBEntry.getKey(), defaultVKBID);
                }
            }
        } else {
            for (Entry<String, Integer> numVKBEntry : numericVKBMap.entrySet()) {
                if (numVKBEntry.getValue() == removedVKB.getID()) {
                    numericVKBMap.put(numVKBEntry.getKey(), defaultVKBID);
                }
            }
        }
        setModified(checkIsModified());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Clones through the copy constructor instead of Object.clone, so the maps are duplicated
        // and the clone is registered as a listener.
        return new VKBProperties(this);

    }

    /**
     * The state counts as modified when the combined map size differs from the persisted list
     * size, or when any map entry has no persisted entry of the same type and ID. For example, two
     * languages need exactly four persisted entries. The result is stored with setModified, and
     * the return value comes from the base class.
     */
    @Override
    public boolean checkIsModified() {
        boolean isModfied = false;
        int currentSize = stringVKBMap.size() + numericVKBMap.size();
        if (currentSize == dsObject.getVkbLanguagesMap().size()) {
            for (Entry<String, Integer> numVKBEntry : numericVKBMap.entrySet()) {
                DSVKBLanguageMap dsVKBEntry = dsObject.getVKBMapEntry(numVKBEntry.getKey(), "Integer");
                if (dsVKBEntry == null) {
                    isModfied = true;
                    break;
                } else if (dsVKBEntry.getId() != numVKBEntry.getValue() || !dsVKBEntry.getType().equals("Integer")) {
                    isModfied = true;
                    break;
                }
            }
            if (!isModfied) {
                for (Entry<String, Integer> numVKBEntry : stringVKBMap.entrySet()) {
                    DSVKBLanguageMap dsVKBEntry = dsObject.getVKBMapEntry(numVKBEntry.getKey(), "String");
                    if (dsVKBEntry == null) {
                        isModfied = true;
                        break;
                    } else if (dsVKBEntry.getId() != numVKBEntry.getValue() || !dsVKBEntry.getType().equals("String")) {
                        isModfied = true;
                        break;
                    }
                }
            }
        } else {
            isModfied = true;
        }
        setModified(isModfied);
        return super.checkIsModified();
    }

    @Override
    public boolean load() {
        boolean loadOK = false;
        if (dsObject != null) {
            for (DSVKBLanguageMap dsLangMap : dsObject.getVkbLanguagesMap()) {
                if (dsLangMap.getType().equals("String")) {
                    stringVKBMap.put(dsLangMap.getLanguageCode(), dsLangMap.getId());
                } else {
                    numericVKBMap.put(dsLangMap.getLanguageCode(), dsLangMap.getId());
                }
            }
            loadOK = true;
        }
        return loadOK;
    }

    @Override
    public DSVKBProperties save() {
        if (dsObject == null) {
            dsObject = new DSVKBProperties();
        }
        // The persisted object is reinitialised before every current map entry is added back, so
        // it mirrors the maps in full.
        dsObject.reinit();
        DmVirtualKeyboard stringKB = dmProjekt.getVKBPool().getDmVKB("String");
        DmVirtualKeyboard numericKB = dmProjekt.getVKBPool().getDmVKB("Integer");
        int stringID = -1;
        int numericID = -1;
        if (stringKB != null) {
            stringID = stringKB.getID();
        }
        if (numericKB != null) {
            numericID = numericKB.getID();
        }
        for (Entry<String, Integer> vkbMapEntry : stringVKBMap.entrySet()) {
            DSVKBLanguageMap dsMapEntry = new DSVKBLanguageMap();
            // An unassigned language is saved with the pool's current keyboard of that type, but
            // the map itself keeps -1. For example, {en:-1} with pool keyboard 4 is saved as en→4
            // "String".
            if (vkbMapEntry.getValue() == -1 && stringID != -1) {
                dsMapEntry.setId(stringID);
            } else {
                dsMapEntry.setId(vkbMapEntry.getValue());
            }
            dsMapEntry.setLanguageCode(vkbMapEntry.getKey());
            dsMapEntry.setType("String");
            dsObject.addVKBMapEntry(dsMapEntry);

        }
        for (Entry<String, Integer> vkbMapEntry : numericVKBMap.entrySet()) {
            DSVKBLanguageMap dsMapEntry = new DSVKBLanguageMap();
            if (vkbMapEntry.getValue() == -1 && numericID != -1) {
                dsMapEntry.setId(numericID);
            } else {
                dsMapEntry.setId(vkbMapEntry.getValue());
            }
            dsMapEntry.setLanguageCode(vkbMapEntry.getKey());
            dsMapEntry.setType("Integer");
            dsObject.addVKBMapEntry(dsMapEntry);
        }
        setModified(false);
        return dsObject;
    }

    /**
     * Only language add and remove events affect this class, so the dependency and unit callbacks
     * do nothing.
     */
    @Override
    public void dependencyChanged(DependencyChangeEvent evt) {
    }

    @Override
    public void currentUnitChanged(UnitChangeEvent evt) {
    }

    @Override
    public void defaultUnitChanged(UnitChangeEvent evt) {
    }

    @Override
    public void languageUpdated(LanguageChangeEvent evt) {
        // Event kinds other than Added and Removed fall through the switch unchanged. Neither
        // branch updates the modified flag.
        switch (evt.getEvent()) {
            case Added:
                HashMap<Integer, Language> languagesAddedMap = evt.getUpdatedLanguages();
                // A new language inherits an ID that is already in use, or -1 if there is none.
                // For example, {en:-1, de:5} gives a newly added fr the value 5.
                int stringDefaultVKBID = getDefaultStringVKBID();
                int numericDefaultVKBID = getDefaultNumericVKBID();
                for (Language addedLanguageId : languagesAddedMap.values()) {
                    stringVKBMap.put(addedLanguageId.getLanguageCode(), stringDefaultVKBID);
                    numericVKBMap.put(addedLanguageId.getLanguageCode(), numericDefaultVKBID);
                }
                break;
            case Removed:
                HashMap<Integer, Language> langRemoveddMap = evt.getUpdatedLanguages();
                for (Language removedLang : langRemoveddMap.values()) {
                    stringVKBMap.remove(removedLang.getLanguageCode());
                    numericVKBMap.remove(removedLang.getLanguageCode());
                }
                break;
        }

    }

    /**
     * Returns the last non-(-1) value in HashMap iteration order, or -1 if the map is empty or all
     * values are -1. When several different IDs exist, which one is returned depends on that
     * unspecified order. getDefaultNumericVKBID does the same for the numeric map.
     */
    private int getDefaultStringVKBID() {
        int stringVKBID = -1;
        for (Integer vkbID : stringVKBMap.values()) {
            if (vkbID != -1) {
                stringVKBID = vkbID;
            }
        }
        return stringVKBID;
    }

    private int getDefaultNumericVKBID() {
        int numericVKBID = -1;
        for (Integer vkbID : numericVKBMap.values()) {
            if (vkbID != -1) {
                numericVKBID = vkbID;
            }
        }
        return numericVKBID;
    }
}
