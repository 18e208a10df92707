/*
 * Wraps a softkey placed in a container as a reference that also carries an editable key number.
 * Each constructor runs init to create the key-number property. The constructor for a new softkey
 * and the copy constructor then attach a fresh DSSKChildReference, while the loading constructor
 * reuses the record passed in. Only the new-softkey path saves at once and flags itself as New.
 * save and load move the key number between the property and the storage record's number field
 * after the superclass has done its part, and compareTo orders references by that number.
 */
package org.dorvavik.core.project.projektdata;

import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.util.LinkedHashMap;

import org.openide.nodes.Sheet;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.PropertyFactory;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.DSSKChildReference;

public class SoftkeyReference extends Reference implements Comparable<SoftkeyReference> {

    /**
     * Single source of the key number for getKeyNumber, compareTo, save, load, the property sheet
     * and copies.
     */
    private DmPropertyBase keyNumberProperty;

    public SoftkeyReference(DmSoftkey object, Point location, ContainerObject parent, int keyNumber) {
        super(object, location, parent);
        init(keyNumber);
        // The storage record is attached after init, so the save below finds the key-number
        // property already set and writes it into the new record.
        this.dsReference = new DSSKChildReference();

        save();
        setModified(BaseObject.ModifiedType.New);
    }

    /**
     * Reuses the given storage record and neither saves nor marks the reference modified.
     */
    public SoftkeyReference(DmSoftkey object, Point location, ContainerObject parent, int keyNumber, DSSKChildReference dsSoftkeyReference) {
        super(object, location, parent, dsSoftkeyReference);
        init(keyNumber);
    }

    public SoftkeyReference(ContainerObject parent, SoftkeyReference other, boolean isShallowCopy) {
        super(parent, other, isShallowCopy);
        // The copy takes the other reference's key number but gets its own new storage record
        // rather than sharing the other's.
        init((Integer) other.keyNumberProperty.getValue());
        this.dsReference = new DSSKChildReference();
    }

    private void init(int keyNumber) {

        // Loading is switched on while the property is created and given its value, then switched
        // off again.
        setLoading(true);

        // Create the properties
        keyNumberProperty = PropertyFactory.createProperty("Key Number", 5, object);
        keyNumberProperty.setValue(keyNumber);

        setLoading(false);
    }

    @Override
    public DmSoftkey getObject() {
        return (DmSoftkey) object;
    }

    public DmSoftkey getSoftkey() {
        return (DmSoftkey) object;
    }

    /**
     * Registers this reference as change listener on every property in the map; an empty map
     * registers nothing.
     */
    protected void addPropertyListeners(LinkedHashMap<String, DmPropertyBase> properties) {

        for (DmPropertyBase property : properties.values()) {
            property.addPropertyChangeListener(this);
        }
    }

    @Override
    public Sheet createSheet() {
        Sheet propertySheet = super.createSheet();
        // Expects the superclass sheet to contain a set named Softkey Specific, to which the key
        // number is added.
        Sheet.Set skSpecific = propertySheet.get("Softkey Specific");
        skSpecific.put(keyNumberProperty);
        return propertySheet;
    }

    public int getKeyNumber() {
        return (Integer) keyNumberProperty.getValue();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    public boolean isSoftkeyAssigned() {
        return getObject().isSoftkeyAssigned();
    }

    @Override
    public int compareTo(SoftkeyReference other) {
        // A null other compares as equal (0); otherwise key numbers compare numerically, so key 3
        // against key 7 gives a negative result.
        int compare = 0;
        if (other != null) {
            compare = Integer.valueOf(getKeyNumber()).compareTo(other.getKeyNumber());
        }
        return compare;
    }

    @Override
    public boolean isMovable() {
        return super.isMovable();
    }

    @Override
    public Object clone(ContainerObject newParent, boolean isShallowCopy) {
        return new SoftkeyReference(newParent, this, isShallowCopy);
    }

    @Override
    public DSBase save() {
        super.save();

        // Save the key number property
        if (dsReference != null) {
            // The number is written only when a storage record exists; the record is returned
            // either way, so the result can be null.
            dsReference.setNumber((Integer) keyNumberProperty.getValue());
        }

        return dsReference;
    }

    @Override
    public boolean load() {
        boolean loadOK = super.load();
        if (dsReference != null) {
            // Load the Key Number Property
            keyNumberProperty.setValue(dsReference.getNumber());
            keyNumberProperty.save();
        }
        return loadOK;
    }
}
