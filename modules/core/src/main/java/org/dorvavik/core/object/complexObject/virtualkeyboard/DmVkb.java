package org.dorvavik.core.object.complexObject.virtualkeyboard;

import java.util.ArrayList;
import java.util.Objects;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.IBaseObject;
import org.dorvavik.datastorage.properties.project.DSUTVKBDefinition;
import org.dorvavik.utilities.sort.NaturalOrderComparator;

/**
 * This represents one Virtual-Keyboard definition and stores the information of one VKB configuration. This
 * class-representation is used for storage and transport of VKB data
 *
 */
public class DmVkb extends BaseObject implements Comparable<DmVkb>, IBaseObject {

    /**
     * Represents the pre-selected layout of the virtual keyboard
     */
    private DmVkbLayout mainLayout;
    /**
     * List of possible layouts the user can switch between them
     */
    private ArrayList<DmVkbLayout> additionalLayouts;
    /**
     * Indicates if the VKB-data is the default for the ISOBUS-project
     */
    private boolean isDefault;
    /**
     * Name of this virtual keyboard
     */
    private String name;
    /**
     * Unique-ID of this virtual-keyboard representation.
     */
    private int id;
    /**
     * Hold the project data class.
     */
    private DSUTVKBDefinition dsVKBDefinition;

    /**
     * Create a new VKB-data representation.
     *
     * @param name Name of this data instance
     */
    public DmVkb(final String name) {
        this.name = name;
        // The ID stays -1 until setID() or load() assigns one.
        id = -1;
        isDefault = false;
        mainLayout = null;
        additionalLayouts = new ArrayList<>();

        // Every instance gets its own storage object, so save() and checkIsModified() always have
        // a target.
        this.dsVKBDefinition = new DSUTVKBDefinition();
    }

    /**
     * Create a new VKB-data representation from given project-data class.
     *
     * @param dsVKBDefinition Project data for this data instance
     */
    public DmVkb(final DSUTVKBDefinition dsVKBDefinition) {
        // Name, ID and layouts stay at their defaults here. load() and loadLayouts() must be
        // called to fill them from dsVKBDefinition.
        this("");
        this.dsVKBDefinition = dsVKBDefinition;
    }

    /**
     * Create a new VkbData - object based on the given data. used for cloning the object
     *
     * @param dataToClone data to clone
     */
    public DmVkb(final DmVkb dataToClone) {
        // With a null argument the result is an empty keyboard named "New Name", and save() is not
        // called.
        this("New Name");
        if (dataToClone != null) {
            name = dataToClone.name;
            id = dataToClone.id;
            isDefault = dataToClone.isDefault;
            // The layout objects are shared, not copied
            mainLayout = dataToClone.mainLayout;
            for (DmVkbLayout currentLayout : dataToClone.additionalLayouts) {
                additionalLayouts.add(currentLayout);
            }
            // The clone gets its own storage object, which save() fills. Later saves on the clone
            // therefore leave the source's definition untouched. A source without a main layout
            // is saved without one.
            this.dsVKBDefinition = new DSUTVKBDefinition();
            save();
        }
    }

    public DmVkbLayout getMainLayout() {
        return mainLayout;
    }

    public void setMainLayout(DmVkbLayout lowerUpperLayout) {
        this.mainLayout = lowerUpperLayout;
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

    /**
     * @return the ID
     */
    @Override
    public int getID() {
        return id;
    }

    /**
     * @param id the ID to set
     */
    @Override
    public void setID(final int id) {
        this.id = id;
    }

    /**
     * @return the isDefault
     */
    public boolean isDefault() {
        return isDefault;
    }

    /**
     * @param isDefault the isDefault to set
     */
    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * @return A copy of all additional layouts in this virtual keyboard definition.
     */
    public ArrayList<DmVkbLayout> getAllAdditionalLayouts() {
        // A copy is returned, so callers cannot change the layout list through it.
        return new ArrayList<>(additionalLayouts);
    }

    /**
     * Point of entry to add a Vkb-layout to 'this' vkb-definition. If there is no main layout defined up to now, the
     * main layout is set, otherwise the layout is added to the additional layouts.
     *
     * @param layoutToAdd to add
     */
    public void addLayout(DmVkbLayout layoutToAdd) {
        // The first layout added becomes the main layout. This is why loadLayouts() turns the
        // first stored ID into the main layout.
        if (mainLayout == null) {
            mainLayout = layoutToAdd;
        } else {
            // A position of -1 is out of range, so it appends.
            addAdditionalLayout(-1, layoutToAdd);
        }
    }

    /**
     * Add an additional layout to this vkb.
     *
     * @param pos         insertion position
     * @param layoutToAdd to add
     */
    public void addAdditionalLayout(int pos, DmVkbLayout layoutToAdd) {
        // fix pos if it is invalid
        if ((pos < 0) || (pos > additionalLayouts.size())) {
            // Any position outside 0..size appends. For example, pos 7 with 3 entries inserts at
            // index 3.
            pos = additionalLayouts.size();
        }
        // Duplicates by equals() are ignored. equals() compares ID, name and both configs, not
        // identity.
        if (!additionalLayouts.contains(layoutToAdd)) {
            additionalLayouts.add(pos, layoutToAdd);
        }
    }

    /**
     * Remove this layout-configuration from the additional layouts.
     *
     * @param layoutToRemove layout to remove
     */
    public void removeAdditionalLayout(DmVkbLayout layoutToRemove) {
        // Only the additional list is searched. The main layout is never removed here.
        if (additionalLayouts.contains(layoutToRemove)) {
            additionalLayouts.remove(layoutToRemove);
        }
    }

    /**
     * Get the Vkb-layout object for the index.
     *
     * @param pos position of the layout object
     * @return the VKB-layout-object at position 'pos' of the additional layouts, or null if 'pos' is invalid.
     */
    public DmVkbLayout getAdditionalLayout(int pos) {
        DmVkbLayout additionalLayout = null;
        // only valid positions are read
        if ((additionalLayouts != null) && ((pos >= 0) && (pos < additionalLayouts.size()))) {
            additionalLayout = additionalLayouts.get(pos);
        }
        return additionalLayout;
    }

    /**
     * @return The number of additional layouts
     */
    public int additionalLayoutCount() {
        int count = 0;
        if (additionalLayouts != null) {
            count = additionalLayouts.size();
        }
        return count;
    }

    /**
     * Check if the given layout is used by this vkb-configuration, compared by ID.
     *
     * @param layoutToCheck Layout that is to be checked
     * @return True if the given layout is used by this instance
     */
    public boolean isVKBLayoutUsed(DmVkbLayout layoutToCheck) {
        boolean isUsed = false;
        // mainLayout must be non-null here. Layouts match by ID alone, so an edited copy with the
        // same ID counts as used.
        if (mainLayout.getID() == layoutToCheck.getID()) {
            isUsed = true;
        }
        if (!isUsed) {
            for (DmVkbLayout currentAdditionalLayout : additionalLayouts) {
                if (currentAdditionalLayout.getID() == layoutToCheck.getID()) {
                    isUsed = true;
                    break;
                }
            }
        }
        return isUsed;
    }

    /**
     * This method summarize the max-char-count from all different VKB layouts
     *
     * @return int max-char-count for the VKB
     */
    public int maxCharCount() {
        // The result is the largest value over the main and additional layouts, and 0 when there
        // are none. Example: main 10, additional 12 and 8 gives 12.
        int maxCharCount = 0;
        if (mainLayout != null) {
            maxCharCount = mainLayout.maxCharCount();
        }
        if (additionalLayouts != null) {
            for (DmVkbLayout currentLayout : additionalLayouts) {
                int lowMaxRowSize = 0;
                lowMaxRowSize = currentLayout.maxCharCount();
                if (lowMaxRowSize > maxCharCount) {
                    maxCharCount = lowMaxRowSize;
                }
            }
        }
        return maxCharCount;
    }

    /**
     * This method summarize the max-row-count from all different VKB layouts
     *
     * @return int max-row-count for the VKB
     */
    public int maxRowCount() {
        int maxRowCount = 0;
        if (mainLayout != null) {
            maxRowCount = mainLayout.maxRowCount();
        }
        if (additionalLayouts != null) {
            for (DmVkbLayout currentLayout : additionalLayouts) {
                int lowMaxRowSize = 0;
                lowMaxRowSize = currentLayout.maxRowCount();
                if (lowMaxRowSize > maxRowCount) {
                    maxRowCount = lowMaxRowSize;
                }
            }
        }
        return maxRowCount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean checkIsModified() {
        // Now check if something is changed and return...
        boolean modified = false;
        if (dsVKBDefinition != null) {
            // isDefault is not part of this comparison.
            modified = !Objects.equals(getName(), dsVKBDefinition.getName()) || !Objects.equals(getID(), dsVKBDefinition.getId());
            if (!modified) {
                // Only if modification is not detected until this point, check array
                int layoutSize = 0;
                if (mainLayout != null) {
                    layoutSize++;
                }
                // save() stores the main layout ID first, then one ID per additional layout. For
                // example, a main layout plus two additional layouts gives 3 entries.
                layoutSize += additionalLayouts.size();
                modified = layoutSize != dsVKBDefinition.getVkbLayoutIDList().size();
                if (!modified) {
                    // Only if modification is not detected until this point, check array
                    if ((mainLayout != null) && (!dsVKBDefinition.getVkbLayoutIDList().isEmpty())) {
                        // Comparing an int with the stored Integer unboxes it, so a null list
                        // entry throws NullPointerException.
                        modified = mainLayout.getID() != dsVKBDefinition.getVkbLayoutIDList().get(0);
                    }
                    if (!modified) {
                        // Index 0 holds the main layout's ID, so the additional layouts start at
                        // 1.
                        int index = 1; // Starting with 1
                        for (DmVkbLayout currentLayout : getAllAdditionalLayouts()) {
                            if (index < dsVKBDefinition.getVkbLayoutIDList().size()) {
                                modified = currentLayout.getID() != dsVKBDefinition.getVkbLayoutIDList().get(index);
                                index++;
                                if (modified) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return modified;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        int hash = 7;
        // These are the same fields equals() uses, which keeps hashCode consistent with equals.
        hash = 83 * hash + Objects.hashCode(mainLayout);
        hash = 83 * hash + Objects.hashCode(additionalLayouts);
        hash = 83 * hash + (isDefault ? 1 : 0);
        hash = 83 * hash + Objects.hashCode(name);
        hash = 83 * hash + id;
        return hash;
    }

    /**
     * {@inheritDoc}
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
        final DmVkb other = (DmVkb) obj;
        if (this.isDefault != other.isDefault) {
            return false;
        }
        if (this.id != other.id) {
            return false;
        }
        if (!Objects.equals(this.name, other.name)) {
            return false;
        }
        if (!Objects.equals(this.mainLayout, other.mainLayout)) {
            return false;
        }
        return Objects.equals(this.additionalLayouts, other.additionalLayouts);
    }

    @Override
    public int compareTo(DmVkb other) {
        // Ordering uses the name alone, so two keyboards with equal names compare as 0 even when
        // equals() is false.
        NaturalOrderComparator noc = new NaturalOrderComparator();
        return noc.compare(this.getName(), other.getName());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean load() {
        // Only the scalar fields are read here. The layouts need the already loaded layout
        // objects, so they come from loadLayouts().
        boolean loadOK = false;
        if (dsVKBDefinition != null) {
            name = dsVKBDefinition.getName();
            id = dsVKBDefinition.getId();
            isDefault = dsVKBDefinition.isIsDefault();
            loadOK = true;
        }
        return loadOK;
    }

    /**
     * Load layouts from intern data-storage.
     *
     * @param vkbHandler Reference to VKBHandler to get all already loaded layout objects
     * @return always false
     */
    public boolean loadLayouts(DorvavikVKBHandler vkbHandler) {
        // The return value is always false. Stored IDs the handler does not know are skipped. A
        // null ID picks the handler's first layout as the main layout if none is set yet, which
        // needs at least one layout in the handler.
        boolean loadOK = false;
        if (dsVKBDefinition != null) {
            for (Integer currentLayoutID : dsVKBDefinition.getVkbLayoutIDList()) {
                boolean loadedLayout = false;
                if (currentLayoutID != null) {
                    DmVkbLayout layout = vkbHandler.getVKBLayout(currentLayoutID);
                    if (layout != null) {
                        addLayout(layout);
                        loadedLayout = true;
                    }
                } else // First layout is the default (main layout) if not already set
                {
                    if (mainLayout == null) {
                        mainLayout = vkbHandler.getAllVKBLayouts().get(0);
                    }
                }
            }
        }
        return loadOK;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DSUTVKBDefinition save() {
        if (dsVKBDefinition == null) {
            dsVKBDefinition = new DSUTVKBDefinition();
        }
        dsVKBDefinition.setId(id);
        dsVKBDefinition.setName(name);
        dsVKBDefinition.setIsDefault(isDefault);
        // Save the layouts
        ArrayList<Integer> dsVkbLayoutIDList = new ArrayList<> ();
        // The main layout's ID must come first, because checkIsModified() relies on this order. A
        // null main layout is left out of the list.
        if (mainLayout != null) {
            dsVkbLayoutIDList.add(mainLayout.getID());
        }
        for (DmVkbLayout currentLayout : additionalLayouts) {
            dsVkbLayoutIDList.add(currentLayout.getID());
        }
        dsVKBDefinition.setVkbLayoutIDList(dsVkbLayoutIDList);
        return dsVKBDefinition;
    }

    @Override
    public String toString() {
        // Example: name "Qwerty", ID 3, default gives "Qwerty [3] => default".
        return name + " [" + getID() + "]" + (isDefault ? " => default" : "");
    }

    @Override
    public int getTypeID() {
        return 998;
    }
}
