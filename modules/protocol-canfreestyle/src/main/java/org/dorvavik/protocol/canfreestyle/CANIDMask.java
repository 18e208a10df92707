/*
 * A single CAN ID mask: name, ID type (0 standard, 1 extended), mask value and project ID, paired
 * with a DSCANFreestyleMask storage object it loads from and saves to. checkIsModified compares
 * the live fields with that storage object, so load or save must have run first.
 */
package org.dorvavik.protocol.canfreestyle;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.IBaseObject;
import org.dorvavik.core.project.projekt.IDHandler;
import org.dorvavik.datastorage.objects.communication.DSCANFreestyleMask;
import org.dorvavik.utilities.CommonUtils;

public final class CANIDMask extends BaseObject implements Cloneable, IBaseObject {

    private int id;
    private String name;
    private int idType;//0-Standard-Kennung,1-Erweiterte- Kennung,
    private int value;
    private DSCANFreestyleMask dsMask;

    public CANIDMask() {
        // An ID of -1 marks a mask that has no project ID yet.
        this.id = -1;
        this.name = "";
        this.idType = 0;
        this.value = 0;
    }

    /**
     * Only the storage object is kept; fields hold their defaults until load copies them in.
     */
    public CANIDMask(DSCANFreestyleMask dsCANIDMask) {
        this();
        this.dsMask = dsCANIDMask;
    }

    public CANIDMask(IDHandler idHandler, String name, int cANIDType, int value) {
        // The handler hands out a unique ID and registers this mask; save then creates a matching
        // storage object.
        this.id = idHandler.getAndSetUniqueID(this);
        this.name = name;
        this.idType = cANIDType;
        this.value = value;
        save();
    }

    public CANIDMask(CANIDMask other) {
        this.id = other.id;
        this.name = other.name;
        this.idType = other.idType;
        this.value = other.value;
        // The copy shares the same storage object reference, so saving either copy writes into the
        // same DSCANFreestyleMask.
        this.dsMask = other.dsMask;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 0-Standard-Kennung 
     * 1-Erweiterte-Kennung
     * 
     * @return CAN ID Type: 0/1
     */
    public int getType() {
        return idType;
    }

    /**
     * 
     * 0-Standard-Kennung 
     * 1-Erweiterte-Kennung
     * 
     * @param canIDType
     */
    public void setType(int canIDType) {
        this.idType = canIDType;
    }

    @Override
    public int getID() {
        return id;
    }

    public void setID(int id) {
        this.id = id;
    }

    /**
     * Liefert die Typ-ID dieser Objektart
     */
    public int getTypeID() {
        return 500;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getNameWithValue() {
        // Example: name "Full 11 bit ID 1" with value 2047 gives "Full 11 bit ID 1 (0x7ff)", since
        // Long.toHexString writes lowercase digits.
        return name + " (0x" + Long.toHexString(value).trim() + ")";
    }

    @Override
    public CANIDMask clone() {
        return new CANIDMask(this);
    }

    /**
     * method in this class overrided for displaying the tree correct
     * 
     * @return CAN ID mask name
     */
    @Override
    public String toString() {
        return this.name;
    }

    public boolean checkIsModified() {
        boolean isModified = false;
        // The stored value is a string decoded for the comparison; a storage object is required or
        // this throws.
        isModified = idType != dsMask.getCanIDType() || !name.equals(dsMask.getName()) || id != dsMask.getNumber() || value != Long.decode(dsMask.getValue());
        setModified(isModified);
        return isModified;
    }

    /**
     * load
     */
    public boolean load() {
        boolean loadOK = false;
        if (dsMask != null) {
            idType = dsMask.getCanIDType();
            name = dsMask.getName();
            id = dsMask.getNumber();
            // Integer.decode accepts prefixed forms such as "0x7FF", so the hex string written by
            // save reads back as a number.
            value = Integer.decode(dsMask.getValue());
            loadOK = true;
        }
        return loadOK;
    }

    /**
     * save
     */
    @Override
    public DSCANFreestyleMask save() {
        if (dsMask == null) {
            dsMask = new DSCANFreestyleMask();
        }
        dsMask.setCanIDType(idType);
        dsMask.setName(name);
        dsMask.setNumber(id);
        dsMask.setValue(CommonUtils.convertToHexString(value, 0, true));
        return dsMask;
    }
}
