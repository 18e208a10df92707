/*
 * Groups named DmPropertyBase entries under one event name for an owning object, kept in a
 * LinkedHashMap so iteration follows insertion order. The loading constructor sets only owner,
 * name and DSBase and leaves dmProperties null, so a subclass must fill it before any getter,
 * equals or checkIsModified runs. The copy constructor clones each property onto the new owner.
 * Values are read and written by property name, and unknown names are logged as warnings, not
 * thrown.
 */
package org.dorvavik.core.datastore.dataManager.propertymanager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.logging.Level;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.datastorage.objects.DSBase;

/**
 * This class provides the common functionality for event properties class, that
 * need a save/load-structure.
 *
 */
public abstract class DmAbstractEventBase extends BaseObject {

    protected ObjectPropertyInterface object;

    protected LinkedHashMap<String, DmPropertyBase> dmProperties;
    protected DSBase dsBase;
    protected String name;

    /**
     * Inits the DmEventBase
     *
     * @param object the owner of the DmEventBase
     * @param name the property key
     * @param dsBase the loaded dsBase
     */
    public DmAbstractEventBase(ObjectPropertyInterface object, String name, DSBase dsBase) {
        this.object = object;
        this.dsBase = dsBase;
        this.name = name;
    }

    /**
     * Clones the given DmAbstractEventBase
     *
     * @param newParent the new parent of the DmAbastractEventBase
     * @param eventBase the DmAbstractEventBase to clone
     */
    public DmAbstractEventBase(ObjectPropertyInterface newParent, DmAbstractEventBase eventBase) {
        this.name = eventBase.name;
        this.object = newParent;
        this.dmProperties = new LinkedHashMap<>();
        // Null entries are skipped, and each copy is stored under its own name, so a later
        // duplicate name replaces an earlier one.
        for (DmPropertyBase original : eventBase.getAllDmProperties()) {
            if (original == null) {
                continue;
            }
            DmPropertyBase copy = original.clone(newParent, true);
            this.dmProperties.put(original.getName(), copy);
        }
        // The DSBase reference is shared with the source, not copied.
        this.dsBase = eventBase.dsBase;
    }

    public String getDisplayName() {
        return getName();
    }

    public String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        return getName();
    }

    public ObjectPropertyInterface getObject() {
        return this.object;
    }

    /**
     * Returns null both for a missing property and for a null value, and only the missing case
     * logs.
     */
    public Object getPropertyValue(String propertyName) {
        Object value = null;

        DmPropertyBase property = getDmProperty(propertyName);
        if (property != null) {
            value = property.getValue();
        } else {
            LOGGER.log(Level.WARNING, "{0}: NOT A PROPERTY OF ACTION {1}", new Object[]{propertyName, getName()});
        }

        return value;
    }

    /**
     * An unknown name only logs a warning and changes nothing.
     */
    public void setPropertyValue(String propertyName, Object newValue) {
        DmPropertyBase property = getDmProperty(propertyName);

        if (property != null) {
            property.setValue(newValue);
        } else {
            LOGGER.log(Level.WARNING, "{0}: NOT A PROPERTY OF ACTION {1}", new Object[]{propertyName, getName()});
        }

    }

    /**
     * A fresh list in insertion order, so changing it leaves the map untouched.
     */
    public ArrayList<DmPropertyBase> getAllDmProperties() {
        return new ArrayList<>(this.dmProperties.values());
    }

    public DmPropertyBase getDmProperty(String name) {
        DmPropertyBase prop;
        prop = this.dmProperties.get(name);
        return prop;
    }

    /**
     * Every property is asked, with no early exit, and the combined result is stored through
     * setModified.
     */
    @Override
    public boolean checkIsModified() {
        boolean isModified = false;

        //Check all properties
        for (DmPropertyBase dmProperty : this.dmProperties.values()) {
            if (dmProperty.checkisModified()) {
                isModified = true;
            }
        }
        setModified(isModified);

        return isModified;
    }

    /**
     * The map comparison is overwritten by the loop: with any properties the result depends only
     * on myEquals for each name, with null passed when the other lacks that name, and with none it
     * stays the map comparison.
     */
    @Override
    public boolean equals(Object obj) {
        boolean equals = false;
        if (obj == null || !(obj instanceof DmAbstractEventBase)) {
            return equals;
        }
        DmAbstractEventBase other = (DmAbstractEventBase) obj;

        // Test if properties are identical
        equals = this.dmProperties.equals(other.dmProperties);

        // Test if properties are equal
        for (DmPropertyBase prop : this.dmProperties.values()) {

            DmPropertyBase property = other.dmProperties.get(prop.getName());
            if (!prop.myEquals(property)) {
                equals = false;
                break;
            } else {
                equals = true;
            }
        }

        return equals;
    }

    /**
     * Builds the name plus the face values in insertion order, separated by colons and wrapped in
     * brackets. For example, name Go with face values 2 and red gives "Go [2:red]", and with no
     * properties it gives just "Go".
     */
    public String getValueString() {
        String displayName = this.name;
        if (this.dmProperties.size() > 0) {
            displayName += " [";

            for (Iterator<DmPropertyBase> it = this.dmProperties.values().iterator(); it.hasNext();) {
                DmPropertyBase dmProperty = it.next();

                String faceValue = dmProperty.getFaceValue();
                displayName += faceValue;

                if (it.hasNext()) {
                    displayName += ":";
                }

            }
            displayName += "]";
        }
        return displayName;
    }
}
