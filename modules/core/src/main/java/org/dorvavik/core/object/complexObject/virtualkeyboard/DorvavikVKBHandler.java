/*
 * Holds the project's virtual keyboard layouts and keyboards in two maps keyed by object ID, and
 * keeps a storage configuration object to load from, save to and compare against. Layouts are
 * loaded first, then keyboards, which are each handed this handler to resolve their layouts.
 * Loading then ensures one keyboard is flagged as default. checkIsModified compares the live maps
 * with the stored configuration by count and by ID, delegating detail checks to each object. save
 * rewrites the stored configuration's lists in place and returns that same object.
 */
package org.dorvavik.core.object.complexObject.virtualkeyboard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.project.projekt.IDHandler;
import org.dorvavik.datastorage.properties.project.DSUTVKBConfiguration;
import org.dorvavik.datastorage.properties.project.DSUTVKBDefinition;
import org.dorvavik.datastorage.properties.project.DSVKBLayout;

/**
 * Handler for VKB Layouts and VKB Objects.
 *
 */
public class DorvavikVKBHandler extends BaseObject {

    /**
     * Layouts by their ID. The key is read from getID() at insertion time, so IDs must be set
     * before an object is put here.
     */
    private HashMap<Integer, DmVkbLayout> layoutMap = new HashMap<>();
    /**
     * Keyboards by their ID, kept the same way as layoutMap.
     */
    private HashMap<Integer, DmVkb> vkbMap = new HashMap<>();

    /**
     * Storage configuration used by load, save and checkIsModified. The copy constructor shares it
     * rather than duplicating it.
     */
    private DSUTVKBConfiguration dsUTVKBConfig;

    /**
     * Starts from an empty storage configuration and then creates the built-in keyboard, using the
     * ID handler to give its objects IDs.
     */
    public DorvavikVKBHandler(IDHandler iDHandler) {
        this(new DSUTVKBConfiguration());
        initDefaultVKB(iDHandler);
    }

    public DorvavikVKBHandler(DSUTVKBConfiguration dsVKBDefinition) {
        this.dsUTVKBConfig = dsVKBDefinition;
    }

    /**
     * Copies each layout and keyboard through its own copy constructor under the same ID. The
     * storage configuration reference is shared with the source handler.
     */
    public DorvavikVKBHandler(DorvavikVKBHandler other) {

        for (DmVkbLayout currentLayout : other.getAllVKBLayouts()) {
            layoutMap.put(currentLayout.getID(), new DmVkbLayout(currentLayout));
        }

        for (DmVkb currentVKB : other.getAllVKBs()) {
            vkbMap.put(currentVKB.getID(), new DmVkb(currentVKB));
        }

        this.dsUTVKBConfig = other.dsUTVKBConfig;
    }

    /**
     * The init method for the default virtual keyboard. The default
     * keyboard consists of two different layouts.
     *
     * @param idHandler idHandler to set uniqueID to created layouts and VKB
     */
    public void initDefaultVKB(IDHandler idHandler) {
        // The ID must be assigned before the layout is stored, because layoutMap is keyed by
        // getID().
        DmVkbLayout mainLayout = new DmVkbLayout("Main");
        idHandler.getAndSetUniqueID(mainLayout);
        //lower
        VKBLayoutConfig layoutConfig = new VKBLayoutConfig();
        // Position -1 appends, so the rows are numbered 0 to 4 in the order they are added here.
        layoutConfig.addRowConfig(-1, "1234567890");
        layoutConfig.addRowConfig(-1, "qwertyuiop");
        layoutConfig.addRowConfig(-1, "asdfghjkl");
        layoutConfig.addRowConfig(-1, "yzcvbnm");
        layoutConfig.addRowConfig(-1, " ");
        mainLayout.setLowerLayoutConfig(layoutConfig);
        //upper
        layoutConfig = new VKBLayoutConfig();
        layoutConfig.addRowConfig(-1, "1234567890");
        layoutConfig.addRowConfig(-1, "QWERTYUIOP");
        layoutConfig.addRowConfig(-1, "ASDFGHJKL");
        layoutConfig.addRowConfig(-1, "YZCVBNM");
        layoutConfig.addRowConfig(-1, " ");
        mainLayout.setUpperLayoutConfig(layoutConfig);

        // Both cases of the special-character layout get identical rows, so switching case changes
        // nothing on it.
        DmVkbLayout specialCharacterLayout = new DmVkbLayout("SpecialCharacter");
        idHandler.getAndSetUniqueID(specialCharacterLayout);
        layoutConfig = new VKBLayoutConfig();
        //upper
        layoutConfig.addRowConfig(-1, "1234567890");
        layoutConfig.addRowConfig(-1, "+-='\".,:;*");
        layoutConfig.addRowConfig(-1, "$&@%()[]{}");
        layoutConfig.addRowConfig(-1, "?!#_<>/\\");
        layoutConfig.addRowConfig(-1, " ");
        specialCharacterLayout.setUpperLayoutConfig(layoutConfig);
        //lower
        layoutConfig = new VKBLayoutConfig();
        layoutConfig.addRowConfig(-1, "1234567890");
        layoutConfig.addRowConfig(-1, "+-='\".,:;*");
        layoutConfig.addRowConfig(-1, "$&@%()[]{}");
        layoutConfig.addRowConfig(-1, "?!#_<>/\\");
        layoutConfig.addRowConfig(-1, " ");
        specialCharacterLayout.setLowerLayoutConfig(layoutConfig);

        //Default VKB
        DmVkb defaultVKB = new DmVkb("default");
        idHandler.getAndSetUniqueID(defaultVKB);
        // The main layout becomes the keyboard's own layout, and the special-character layout is
        // added as an additional layout at index 0.
        defaultVKB.addLayout(mainLayout);
        defaultVKB.addAdditionalLayout(0, specialCharacterLayout);

        layoutMap.put(mainLayout.getID(), mainLayout);
        layoutMap.put(specialCharacterLayout.getID(), specialCharacterLayout);
        vkbMap.put(defaultVKB.getID(), defaultVKB);
    }

    /**
     * Returns the live map, so changes made by callers affect this handler directly.
     */
    public HashMap<Integer, DmVkb> getVkbMap() {
        return vkbMap;
    }

    public ArrayList<DmVkb> getAllVKBs() {
        return getAllVKBs(false);
    }

    /**
     * The list is a new copy sorted by the natural order of DmVkb. Changing the list does not
     * change vkbMap.
     */
    public ArrayList<DmVkb> getAllVKBs(boolean sorted) {
        ArrayList<DmVkb> sortedVKBList = new ArrayList<>(vkbMap.values());
        Collections.sort(sortedVKBList);
        return sortedVKBList;
    }

    /**
     * Scans every keyboard in sorted order, so if several are flagged default, the last one in
     * that order is returned. If none is flagged, the first in sorted order is flagged as default
     * as a side effect. Returns null only when there are no keyboards.
     */
    public DmVkb getDefaultVKB() {
        DmVkb defaultVKB = null;
        if (!vkbMap.isEmpty()) {
            for (DmVkb currentVKB : getAllVKBs(true)) {
                if (currentVKB.isDefault()) {
                    defaultVKB = currentVKB;
                }
            }
            if (defaultVKB == null) {
                //no default was found
                defaultVKB = getAllVKBs(true).get(0);
                defaultVKB.setIsDefault(true);
            }
        }
        return defaultVKB;
    }

    /**
     * Replaces the map reference itself, so the caller's map is used from then on.
     */
    public void setVkbMap(HashMap<Integer, DmVkb> isoVkbMap) {
        this.vkbMap = isoVkbMap;
    }

    public ArrayList<DmVkbLayout> getAllVKBLayouts() {
        ArrayList<DmVkbLayout> layouts = new ArrayList<>(layoutMap.values());
        Collections.sort(layouts);
        return layouts;
    }

    /**
     * Returns null for an unknown ID.
     */
    public DmVkbLayout getVKBLayout(int id) {
        DmVkbLayout layout = null;
        if (layoutMap != null) {
            layout = layoutMap.get(id);
        }
        return layout;
    }

    /**
     * Replaces all layouts. If two entries share an ID, the later one in the list wins.
     */
    public void setNewLayoutList(ArrayList<DmVkbLayout> newLayoutList) {
        layoutMap.clear();
        for (DmVkbLayout currentNewLayout : newLayoutList) {
            layoutMap.put(currentNewLayout.getID(), currentNewLayout);
        }
    }

    public void addVKBLayout(DmVkbLayout newVKBLayout) {
        layoutMap.put(newVKBLayout.getID(), newVKBLayout);
    }

    /**
     * Returns whether an entry with that ID existed. Keyboards that refer to the layout are not
     * touched here, so isVKBLayoutUsed can be checked first.
     */
    public boolean removeVKBLayout(DmVkbLayout removeVKBLayout) {
        return layoutMap.remove(removeVKBLayout.getID()) != null;
    }

    /**
     * Stops at the first keyboard that reports using the layout. Returns false when there are no
     * keyboards.
     */
    public boolean isVKBLayoutUsed(DmVkbLayout layoutToCheck) {
        boolean isUsed = false;
        for (DmVkb currentVKB : getAllVKBs()) {
            isUsed = currentVKB.isVKBLayoutUsed(layoutToCheck);
            if (isUsed) {
                break;
            }
        }
        return isUsed;
    }

    /**
     * Replaces all keyboards. If two entries share an ID, the later one wins.
     */
    public void setNewVKBList(ArrayList<DmVkb> newVkbList) {
        vkbMap.clear();
        for (DmVkb currentVKB : newVkbList) {
            vkbMap.put(currentVKB.getID(), currentVKB);
        }
    }

    public void addVKB(DmVkb newVkb) {
        vkbMap.put(newVkb.getID(), newVkb);
    }

    public boolean removeVKB(DmVkb removeVkb) {
        return vkbMap.remove(removeVkb.getID()) != null;
    }

    public DmVkb getVKB(int id) {
        DmVkb vkb = null;
        if (vkbMap != null) {
            vkb = vkbMap.get(id);
        }
        return vkb;
    }

    /**
     * Returns true and sets the Modified state when counts differ, when a live object's ID has no
     * stored counterpart, or when any object reports its own change. Otherwise it sets None. If
     * there is no storage configuration, it reports unmodified.
     */
    @Override
    public boolean checkIsModified() {
        boolean modified = false;

        if (dsUTVKBConfig != null) {
            //check Layouts
            modified = !Objects.equals(layoutMap.size(), dsUTVKBConfig.getVkbLayouts().size());
            if (!modified) {
                int index = 0;
                for (DmVkbLayout currentVKBLayout : getAllVKBLayouts()) {
                    DSVKBLayout dsVKBLayout = null;
                    //search currentVKBLayout
                    for (DSVKBLayout currentDSVKBLayout : dsUTVKBConfig.getVkbLayouts()) {
                        // Stored entries are matched by ID, not by list position, so a reordered
                        // stored list still matches.
                        if (currentDSVKBLayout.getId() == currentVKBLayout.getID()) {
                            dsVKBLayout = currentDSVKBLayout;
                            break;
                        }
                    }
                    if (dsVKBLayout != null) {
                        modified = currentVKBLayout.checkIsModified();
                    } else {
                        modified = true;
                    }

                    if (modified) {
                        break;
                    }
                    index++;
                }
            }

            // Keyboards are only checked once the layouts have all matched.
            if (!modified) {
                //check VKBs
                modified = !Objects.equals(vkbMap.size(), dsUTVKBConfig.getUtVKBDefinitions().size());
                if (!modified) {
                    int index = 0;
                    for (DmVkb currentVKB : getAllVKBs()) {
                        DSUTVKBDefinition dsVKB = null;
                        //search currentVKB
                        for (DSUTVKBDefinition currentDSVKBLayout : dsUTVKBConfig.getUtVKBDefinitions()) {
                            if (currentDSVKBLayout.getId() == currentVKB.getID()) {
                                dsVKB = currentDSVKBLayout;
                                break;
                            }
                        }
                        if (dsVKB != null) {
                            modified = currentVKB.checkIsModified();
                        } else {
                            modified = true;
                        }
                        if (modified) {
                            break;
                        }
                        index++;
                    }
                }
            }
        }

        if (modified) {
            setModified(ModifiedType.Modified);
        } else {
            setModified(ModifiedType.None);
        }
        return modified;
    }

    /**
     * Registers every layout and keyboard under its ID with the handler, so that each can be found
     * by ID elsewhere.
     */
    private void registerIDs(IDHandler idHandler) {
        for (DmVkbLayout currentVkbLayout : layoutMap.values()) {
            idHandler.addObjectToID(currentVkbLayout.getID(), currentVkbLayout);
        }
        for (DmVkb currentUTVKB : getAllVKBs()) {
            idHandler.addObjectToID(currentUTVKB.getID(), currentUTVKB);
        }
    }

    /**
     * Registers IDs after loading, so the objects just created are the ones registered.
     */
    public boolean load(IDHandler idHandler) {
        boolean loadOK = load();
        registerIDs(idHandler);
        return loadOK;
    }

    /**
     * Adds to the existing maps without clearing them: a loaded object replaces any entry with the
     * same ID, and other entries stay. The returned flag comes from the layout loop only, so
     * keyboard load results do not change it.
     */
    @Override
    public boolean load() {
        boolean loadOK = false;
        if (dsUTVKBConfig != null && dsUTVKBConfig.getVkbLayouts() != null) {
            //first create layout
            for (DSVKBLayout currentdDSVKBLayout : dsUTVKBConfig.getVkbLayouts()) {
                DmVkbLayout dmVKBLayout = new DmVkbLayout(currentdDSVKBLayout);
                loadOK = dmVKBLayout.load();
                if (loadOK) {
                    layoutMap.put(dmVKBLayout.getID(), dmVKBLayout);
                }
            }
        }

        // Keyboards are built only when at least one layout loaded, because each one resolves its
        // layouts through this handler.
        if (dsUTVKBConfig != null && dsUTVKBConfig.getUtVKBDefinitions() != null && !layoutMap.isEmpty()) {
            //create vkb
            for (DSUTVKBDefinition currentVKB : dsUTVKBConfig.getUtVKBDefinitions()) {
                DmVkb newVKB = new DmVkb(currentVKB);
                if (newVKB.load()) {
                    newVKB.loadLayouts(this);
                    vkbMap.put(newVKB.getID(), newVKB);
                }
            }
        }

        //check if default is available
        getDefaultVKB();

        return loadOK;
    }

    @Override
    public DSUTVKBConfiguration save() {

        if (dsUTVKBConfig == null) {
            dsUTVKBConfig = new DSUTVKBConfiguration();
        }

        // The existing stored list is reused, cleared and refilled, so any other holder of that
        // list sees the new contents.
        ArrayList<DSVKBLayout> dsLayoutList = dsUTVKBConfig.getVkbLayouts();
        if (dsLayoutList == null) {
            dsLayoutList = new ArrayList<>();
        }
        dsLayoutList.clear();
        dsUTVKBConfig.setVkbLayouts(dsLayoutList);
        // Layouts are written in HashMap order, while keyboards below are written in sorted order.
        for (DmVkbLayout currentVkbLayout : layoutMap.values()) {
            dsLayoutList.add(currentVkbLayout.save());
        }

        ArrayList<DSUTVKBDefinition> dsUTVKBList = dsUTVKBConfig.getUtVKBDefinitions();
        if (dsUTVKBList == null) {
            dsUTVKBList = new ArrayList<>();
        }
        dsUTVKBList.clear();
        dsUTVKBConfig.setUtVKBDefinitions(dsUTVKBList);
        for (DmVkb currentUTVKB : getAllVKBs()) {
            dsUTVKBList.add(currentUTVKB.save());
        }

        return dsUTVKBConfig;
    }

    private HashMap<Integer, DmVkbLayout> getLayoutMap() {
        return layoutMap;
    }
}
