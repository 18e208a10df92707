package org.dorvavik.core.object.complexObject.virtualkeyboard;

import java.util.Objects;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.IBaseObject;
import org.dorvavik.datastorage.properties.project.DSVKBLayout;
import org.dorvavik.utilities.sort.NaturalOrderComparator;

/**
 * This class represents one virtual keyboard layout which is used for a language specific representation.
 *
 */
public class DmVkbLayout extends BaseObject implements Comparable<DmVkbLayout>, IBaseObject {

    /**
     * Layout for upper-case characters
     */
    private VKBLayoutConfig upperLayoutConfig;
    /**
     * Layout for lower-case characters
     */
    private VKBLayoutConfig lowerLayoutConfig;
    /**
     * Name of this VKB-layout
     */
    private String name;
    /**
     * Unique-ID of this virtual-keyboard-configuration representation.
     */
    private int id;
    /**
     * Reference to the project data object.
     */
    private DSVKBLayout dsVKBLayout;

    /**
     * Create a new VKB-layout with default upper and lower rows. This is used for default layout data.
     *
     * @param name Name of the new layout
     */
    public DmVkbLayout(final String name) {
        // Chaining gives the layout a fresh storage object before the default rows are set.
        this(new DSVKBLayout());
        this.name = name;
        // The ID stays -1 until setID() or load() assigns one.
        id = -1;

        upperLayoutConfig = new VKBLayoutConfig();
        // Each case starts with two rows, 0 and 1, the second holding a single space.
        upperLayoutConfig.addRowConfig(0, "UPPER LINE");
        upperLayoutConfig.addRowConfig(1, " ");

        lowerLayoutConfig = new VKBLayoutConfig();
        lowerLayoutConfig.addRowConfig(0, "lower line");
        lowerLayoutConfig.addRowConfig(1, " ");
    }

    /**
     * Create a new VKB-layout from given project data
     *
     * @param dsVKBLayout Project data used in this data-management-object
     */
    public DmVkbLayout(final DSVKBLayout dsVKBLayout) {
        // Name stays null, ID 0 and both configs null until load() runs. checkIsModified() and
        // save() dereference both configs, so load() must come first.
        this.dsVKBLayout = dsVKBLayout;
    }

    /**
     * Create a new VKB representation from given object.
     *
     * @param objToClone Object data to clone
     */
    public DmVkbLayout(final DmVkbLayout objToClone) {
        // With a null argument the result is the default two-row layout named "New Name".
        this("New Name");
        if (objToClone != null) {
            name = objToClone.name;
            id = objToClone.id;
            // Unlike DmVkb, which shares its layout objects, the clone gets new config and storage
            // objects built from the source's.
            upperLayoutConfig = new VKBLayoutConfig(objToClone.upperLayoutConfig);
            lowerLayoutConfig = new VKBLayoutConfig(objToClone.lowerLayoutConfig);
            dsVKBLayout = new DSVKBLayout(objToClone.dsVKBLayout);
        }
    }

    /**
     * @return the name
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name + " [" + id + "]";
    }

    public VKBLayoutConfig getUpperLayoutConfig() {
        return upperLayoutConfig;
    }

    public void setUpperLayoutConfig(VKBLayoutConfig upperLayoutConfig) {
        this.upperLayoutConfig = upperLayoutConfig;
    }

    public VKBLayoutConfig getLowerLayoutConfig() {
        return lowerLayoutConfig;
    }

    public void setLowerLayoutConfig(VKBLayoutConfig lowerLayoutConfig) {
        this.lowerLayoutConfig = lowerLayoutConfig;
    }

    /**
     * @return The max count of characters in a single row. 
     */
    public int maxCharCount() {
        // The result is the larger value of the upper and lower config, and 0 when both are null.
        // Example: upper 10, lower 12 gives 12.
        int maxCharCount = 0;
        if (upperLayoutConfig != null) {
            maxCharCount = upperLayoutConfig.getMaxCharCount();
        }
        if (lowerLayoutConfig != null) {
            int lowMaxRowSize = lowerLayoutConfig.getMaxCharCount();
            if (lowMaxRowSize > maxCharCount) {
                maxCharCount = lowMaxRowSize;
            }
        }
        return maxCharCount;
    }

    /**
     * @return The max-row-count from upper and lower layout.
     */
    public int maxRowCount() {
        int maxRowCount = 0;
        if (upperLayoutConfig != null) {
            maxRowCount = upperLayoutConfig.getRowCount();
        }
        if (lowerLayoutConfig != null) {
            int lowMaxRowSize = lowerLayoutConfig.getRowCount();
            if (lowMaxRowSize > maxRowCount) {
                maxRowCount = lowMaxRowSize;
            }
        }
        return maxRowCount;
    }

    /**
     * @return the ID
     */
    @Override
    public int getID() {
        return id;
    }

    /**
     * Set a new unique id for this VKB-layout.
     * @param uniqueID The new unique id to set.
     */
    @Override
    public void setID(final int uniqueID) {
        this.id = uniqueID;
    }
    
    /**
     * @return The type id of this object.
     */
    @Override
    public int getTypeID() {
        return 999;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public int hashCode() {
        // These are the same fields equals() uses, which keeps hashCode consistent with equals.
        int hash = 3;
        hash = 19 * hash + Objects.hashCode(this.upperLayoutConfig);
        hash = 19 * hash + Objects.hashCode(this.lowerLayoutConfig);
        hash = 19 * hash + Objects.hashCode(this.name);
        hash = 19 * hash + this.id;
        return hash;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DmVkbLayout other = (DmVkbLayout) obj;
        if (this.id != other.id) {
            return false;
        }
        if (!Objects.equals(this.name, other.name)) {
            return false;
        }
        if (!Objects.equals(this.upperLayoutConfig, other.upperLayoutConfig)) {
            return false;
        }
        return Objects.equals(this.lowerLayoutConfig, other.lowerLayoutConfig);
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public boolean checkIsModified() {
        // Now check if something is changed and return...
        boolean modified = false;
        if (dsVKBLayout != null) {
            // The id is boxed to compare it with the stored Integer. A change inside either config
            // also counts as a modification.
            modified = !Objects.equals(name, dsVKBLayout.getName()) || 
                    !Objects.equals(id, dsVKBLayout.getId()) ||
                    lowerLayoutConfig.checkIsModified() || 
                    upperLayoutConfig.checkIsModified();
        }
        
        // Change the state to real modified
        if (modified) {
            // Unlike DmVkb.checkIsModified, this also records the result in the object's modified
            // state, resetting it to None when nothing differs.
            setModified(ModifiedType.Modified);
        } else {
            setModified(ModifiedType.None);
        }
        return modified;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public boolean load() {
        boolean loadOK = false;
        if (dsVKBLayout != null) {
            name = dsVKBLayout.getName();
            id = dsVKBLayout.getId();
            // New config objects are built from the stored upper and lower data and then loaded.
            // Any configs held before are replaced.
            upperLayoutConfig = new VKBLayoutConfig(dsVKBLayout.getDsVkbLayoutConfigUpper());
            upperLayoutConfig.load();
            lowerLayoutConfig = new VKBLayoutConfig(dsVKBLayout.getDsVkbLayoutConfigLower());
            lowerLayoutConfig.load();
            loadOK=true;
        }
        return loadOK;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public DSVKBLayout save() {
        if (dsVKBLayout == null) {
            dsVKBLayout = new DSVKBLayout();
        }
        dsVKBLayout.setName(name);
        dsVKBLayout.setId(id);
        // Each config's own save() result is put into the storage object, so the configs are saved
        // together with the layout.
        dsVKBLayout.setDsVkbLayoutConfigLower(lowerLayoutConfig.save());
        dsVKBLayout.setDsVkbLayoutConfigUpper(upperLayoutConfig.save());
        return dsVKBLayout;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public int compareTo(DmVkbLayout other) {
        // Ordering uses the name alone, so layouts with equal names compare as 0 even when
        // equals() is false.
        NaturalOrderComparator noc = new NaturalOrderComparator();
        return noc.compare(this.getName(), other.getName());
    }
}
