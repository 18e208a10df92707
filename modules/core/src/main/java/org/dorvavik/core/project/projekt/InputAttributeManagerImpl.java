/*
 * Holds the project's input attributes in memory as DmInputAttributeObjects and uses one
 * DSInputAttributeProperties as the stored form. load rebuilds the objects from that stored form,
 * and save rebuilds the stored list from the objects. The usual order is: construct with stored
 * data, call load, add or delete attributes, then call checkIsModified and save. The copy
 * constructor makes its own attribute objects but shares the stored properties, so a save through
 * either manager changes the list the other one compares against.
 */
package org.dorvavik.core.project.projekt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.interfaces.InputAttributeManager;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmInputAttributeObject;
import org.dorvavik.datastorage.properties.project.DSInputAttributeObject;
import org.dorvavik.datastorage.properties.project.DSInputAttributeProperties;

/**
 * Keeps the project's input attribute objects, keyed by name in insertion order, and loads and
 * saves them through a DSInputAttributeProperties.
 */
public class InputAttributeManagerImpl extends BaseObject implements InputAttributeManager {

    /**
     * Keyed by attribute name, so names are unique; two attributes with equal IDs are not
     * prevented. The insertion order is the order used by getArrDmInptAttributeObjects and save.
     */
    private LinkedHashMap<String, DmInputAttributeObject> dmInputAttributeObjects;
    /**
     * Never null: every constructor puts an object in place.
     */
    private DSInputAttributeProperties dsInputAttributeProperties;

    /**
     * A new project starts with no input attributes.
     */
    public InputAttributeManagerImpl() {
        this(new DSInputAttributeProperties());
    }

    /**
     * Wraps stored data. The objects exist only after load() has run.
     */
    public InputAttributeManagerImpl(DSInputAttributeProperties dsInputAttributeProperties) {
        // A null argument is replaced by empty properties, so checkIsModified and save can read
        // the list without a null check.
        this.dsInputAttributeProperties = (dsInputAttributeProperties != null) ? dsInputAttributeProperties : new DSInputAttributeProperties();
        this.dmInputAttributeObjects = new LinkedHashMap<>();
    }

    /**
     * Working copy: every attribute is copied, the stored data is shared with the other manager.
     */
    public InputAttributeManagerImpl(InputAttributeManagerImpl other) {
        this.dsInputAttributeProperties = other.dsInputAttributeProperties;
        this.dmInputAttributeObjects = new LinkedHashMap<>();
        for (Map.Entry<String, DmInputAttributeObject> entry : other.dmInputAttributeObjects.entrySet()) {
            this.dmInputAttributeObjects.put(entry.getKey(), new DmInputAttributeObject(entry.getValue()));
        }
        // The copy starts with the same modified flag as the source, not as unmodified.
        setModified(other.isModified());
    }

    /**
     * Looks an attribute up by its ID.
     *
     * @return the attribute or null if no attribute has this ID
     */
    @Override
    public DmInputAttributeObject getDmInputAttributeObject(int id) {
        // Linear search in insertion order; with duplicate IDs the first match is returned.
        for (DmInputAttributeObject inputAttributeObject : dmInputAttributeObjects.values()) {
            if (inputAttributeObject.getID() == id) {
                return inputAttributeObject;
            }
        }
        return null;
    }

    @Override
    public void setDmInputAttributeObjects(LinkedHashMap<String, DmInputAttributeObject> dmInputAttributeObjects) {
        // Copies the map, so later changes to the caller's map are not seen here. The attribute
        // objects themselves are shared, not copied.
        this.dmInputAttributeObjects = new LinkedHashMap<>(dmInputAttributeObjects);
    }

    /**
     * Returns the live map.
     */
    @Override
    public LinkedHashMap<String, DmInputAttributeObject> getAllDmInputAttributeObjects() {
        return dmInputAttributeObjects;
    }

    @Override
    public DmInputAttributeObject[] getArrDmInptAttributeObjects() {
        // Builds a new array in insertion order on every call.
        return dmInputAttributeObjects.values().toArray(new DmInputAttributeObject[0]);
    }

    /**
     * An attribute with the same name replaces the old one.
     */
    @Override
    public void addDmInputAttributeObject(DmInputAttributeObject dmInputAttributeObject) {
        dmInputAttributeObjects.put(dmInputAttributeObject.getName(), dmInputAttributeObject);
    }

    @Override
    public void deleteDmInputAttributeObject(DmInputAttributeObject dmInputAttributeObject) {
        // Removes by the object's current name, so this only works when that name still matches
        // the key it was added under.
        dmInputAttributeObjects.remove(dmInputAttributeObject.getName());
    }

    /**
     * @return a copy of the IDs of all attributes
     */
    public HashSet<Integer> getDmInputAttributeIDs() {
        // A fresh set each call, so changing it does not change the manager; duplicate IDs
        // collapse to one entry.
        HashSet<Integer> ids = new HashSet<>();
        for (DmInputAttributeObject inputAttributeObject : dmInputAttributeObjects.values()) {
            ids.add(inputAttributeObject.getID());
        }
        return ids;
    }

    /**
     * Modified when an attribute was added or removed since the last save, or when one of them is
     * modified. Every attribute is checked, so each refreshes its own flag.
     */
    @Override
    public boolean checkIsModified() {
        // A different count alone marks the manager modified: 3 stored attributes and 2 in the map
        // give true, even if neither of the 2 changed.
        boolean isModified = dsInputAttributeProperties.getInputAttributeList().size() != dmInputAttributeObjects.size();
        for (DmInputAttributeObject inputAttributeObject : dmInputAttributeObjects.values()) {
            if (inputAttributeObject.checkIsModified()) {
                isModified = true;
            }
        }
        setModified(isModified);
        return isModified;
    }

    /**
     * Replaces the attributes with the stored ones.
     */
    @Override
    public boolean load() {
        boolean loadOK = true;
        // Attributes in memory that are not in the stored list are dropped.
        dmInputAttributeObjects.clear();
        for (DSInputAttributeObject dsInputAttribute : dsInputAttributeProperties.getInputAttributeList()) {
            DmInputAttributeObject inputAttributeObject = new DmInputAttributeObject(dsInputAttribute);
            // The &= does not stop on failure, so every stored attribute is still built and added.
            // The result is false if any of them failed to load.
            loadOK &= inputAttributeObject.load();
            // A later stored attribute with the same name replaces an earlier one in the map.
            dmInputAttributeObjects.put(inputAttributeObject.getName(), inputAttributeObject);
        }
        // The flag is cleared even when some attribute failed to load.
        setModified(false);
        return loadOK;
    }

    /**
     * The stored list is rebuilt from the current attributes, so removed attributes are not
     * written again.
     */
    @Override
    public DSInputAttributeProperties save() {
        ArrayList<DSInputAttributeObject> dsInputAttributeList = new ArrayList<>();
        for (DmInputAttributeObject inputAttributeObject : dmInputAttributeObjects.values()) {
            // Expects each attribute to save to a DSInputAttributeObject; any other type throws
            // ClassCastException, and a null result is skipped.
            DSInputAttributeObject dsInputAttribute = (DSInputAttributeObject) inputAttributeObject.save();
            // contains uses the equals of DSInputAttributeObject, so an object equal to one
            // already listed is written only once.
            if (dsInputAttribute != null && !dsInputAttributeList.contains(dsInputAttribute)) {
                dsInputAttributeList.add(dsInputAttribute);
            }
        }
        // The same properties object is kept and returned, now holding the rebuilt list.
        dsInputAttributeProperties.setInputAttributeList(dsInputAttributeList);
        setModified(false);
        return dsInputAttributeProperties;
    }
}
