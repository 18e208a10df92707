package org.dorvavik.protocol.canfreestyle;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.IBaseObject;
import org.dorvavik.core.project.projekt.IDHandler;
import org.dorvavik.datastorage.objects.communication.DSCANFreestyleMask;
import org.dorvavik.utilities.CommonUtils;

/**
 * Mask entry holding a name, CAN ID type and value, kept in step with a DSCANFreestyleMask. load()
 * copies from that storage object and save() copies into it.
 */
public final class CANIDMask extends BaseObject implements Cloneable, IBaseObject {
    // --- private variables
    // managed data
    private int id;
    private String name;
    private int idType;
    private int value;
    private DSCANFreestyleMask dsMask;

    // --- implementations

    /**
     * Creates an empty mask without a unique ID
     */
    public CANIDMask() {
        // An ID of -1 means no unique ID is assigned. dsMask stays null here, so checkIsModified()
        // throws until a storage object is bound.
        this.id = -1;
        this.name = "";
        this.idType = 0;
        this.value = 0;
    }

    /**
     * Creates an empty mask bound to the given data storage object
     *
     * @param dsMask
     */
    public CANIDMask(DSCANFreestyleMask dsMask) {
        this();
        this.dsMask = dsMask;
    }

    /**
     * Creates a new instance of CANIDMask including a unique ID
     * @param idHandler
     * @param name
     * @param idType
     * @param value
     */
    public CANIDMask(IDHandler idHandler, String name, int idType, int value) {
        this.id = idHandler.getAndSetUniqueID(this);
        this.name = name;
        this.idType = idType;
        this.value = value;
        // Creates and fills the storage object right away, so load() and checkIsModified() work on
        // a freshly built mask.
        save();
    }

    /**
     * Creates a copy of an existing mask, sharing its data storage object
     *
     * @param other
     */
    public CANIDMask(CANIDMask other) {
        this.id = other.id;
        this.name = other.name;
        this.idType = other.idType;
        this.value = other.value;
        // The copy shares the same storage object, so save() on either instance writes the same
        // record. clone() relies on this.
        this.dsMask = other.dsMask;
    }

    // --- getters, setters, properties

    /**
     * Get the name of CAN ID Mask
     *
     * @return
     */
    public String getName() {
        return this.name;
    }

    /**
     * Get the CAN ID Type (Standard or Extended)
     *
     * @return
     */
    public int getType() {
        return this.idType;
    }

    /**
     * Get the unique ID of CAN ID Mask
     *
     * @return
     */
    @Override
    public int getID() {
        return this.id;
    }

    /**
     * Get the specific datatype number of CAN ID Mask
     *
     * @return
     */
    @Override
    public int getTypeID() {
        return 500;
    }

    /**
     * Get the value of CAN ID Mask
     *
     * @return
     */
    public int getValue() {
        return this.value;
    }

    /**
     * Set the name of CAN ID Mask
     *
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Set the CAN ID Type (Standard or Extended)
     *
     * @param type
     */
    public void setType(int type) {
        this.idType = type;
    }

    /**
     * Set the unique ID of CAN ID Mask
     *
     * @param id
     */
    @Override
    public void setID(int id) {
        this.id = id;
    }

    /**
     * Set the value of CAN ID Mask
     *
     * @param value
     */
    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Returns the combination of the name and value in hex within parentheses
     *
     * @return
     */
    public String getNameWithValue() {
        // The int is widened to long with its sign kept. For example 0x7FF gives "name (0x7ff)",
        // but -1 gives "name (0xffffffffffffffff)".
        return name + " (0x" + Long.toHexString(this.value).trim() + ")";
    }

    // ---------------------
    // Cloneable
    // ---------------------

    /**
     * Returns a copy
     *
     * @return Cloned CAN ID Mask instance
     */
    @Override
    public CANIDMask clone() {
        return new CANIDMask(this);
    }

    // --------------
    // BaseObject
    // --------------

    @Override
    public String toString() {
        return name;
    }

    /**
     * Returns by comparing all values with the data storage object if this copy was modified
     *
     * @return
     */
    public boolean checkIsModified() {

        boolean isModified = false;
        // Requires dsMask to be non-null. The stored hex text is parsed with Long.decode and
        // compared as a long, and malformed text throws NumberFormatException.
        isModified = (this.idType != this.dsMask.getCanIDType()
                || !this.name.equals(this.dsMask.getName())
                || this.id != this.dsMask.getNumber()
                || this.value != Long.decode(this.dsMask.getValue()));


        // The result is also recorded through setModified, not only returned.
        setModified(isModified);

        return isModified;
    }

    /**
     * Loads local automatically values of deep copy from DS
     *
     * @return
     */
    public boolean load() {

        boolean loadOK = false;
        // Without a storage object nothing is changed and false is returned.
        if (this.dsMask != null) {
            this.idType = this.dsMask.getCanIDType();
            this.name = this.dsMask.getName();
            this.id = this.dsMask.getNumber();
            // Integer.decode accepts a "0x" prefix. Text beyond the int range throws
            // NumberFormatException.
            this.value = Integer.decode(this.dsMask.getValue());
            loadOK = true;
        }
        return loadOK;
    }

    /**
     * Saves local automatically values of deep copy into DS
     *
     * @return
     */
    @Override
    public DSCANFreestyleMask save() {

        // Check if instance already exists in data storage
        if (this.dsMask == null) {
            // The storage object is created on first save, and later saves overwrite that same
            // object.
            this.dsMask = new DSCANFreestyleMask();
        }
        this.dsMask.setCanIDType(this.idType);
        this.dsMask.setName(this.name);
        this.dsMask.setNumber(this.id);
        // The value is stored as hex text, which load() and checkIsModified() parse back with
        // decode.
        this.dsMask.setValue(CommonUtils.convertToHexString(value, 0, true));

        return this.dsMask;
    }
}
