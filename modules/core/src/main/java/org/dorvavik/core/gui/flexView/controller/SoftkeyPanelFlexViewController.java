package org.dorvavik.core.gui.flexView.controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.dorvavik.core.gui.flexView.FlexViewConfiguration;
import org.dorvavik.core.gui.flexView.FlexViewProperties;
import org.dorvavik.core.gui.flexView.softkey.FlexViewSoftkeyReference;
import org.dorvavik.core.gui.flexView.view.SoftKeyPanelConfigurationView;
import org.dorvavik.core.panel.handler.api.IPanelHandler;
import org.dorvavik.core.panel.handler.impl.PanelHandlerImpl;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.core.panel.opuspaneltemplate.DmSoftkeyFrameObjectInfo;
import org.dorvavik.core.project.projektdata.DmPage;
import org.dorvavik.core.project.projektdata.DmSoftkeyFrame;
import org.dorvavik.core.project.projektdata.DmSoftkeyLevel;
import org.dorvavik.core.project.projektdata.SoftkeyReference;
import org.dorvavik.datastorage.objects.template.opus.subcomponents.DSSoftkeyFrameObject;

/**
 * The controller for the opus-panel and for the four flexView softkeylevels.
 */
public final class SoftkeyPanelFlexViewController extends FlexViewBaseController {
    private SoftKeyPanelConfigurationView panel;
    private final HashMap<Integer, SoftkeyLevelFlexViewController> levelsMapLeftOld;
    private final HashMap<Integer, SoftkeyLevelFlexViewController> levelsMapRightOld;
    private HashMap<Integer, SoftkeyLevelFlexViewController> levelsMapLeftNew;
    private HashMap<Integer, SoftkeyLevelFlexViewController> levelsMapRightNew;
    private DmPage page;
    private FlexViewProperties properties;
    private FlexViewConfiguration config;
    private final ArrayList<SoftkeyLevelFlexViewController> allLevels;
    private int position;

    /**
     * Creates a new instance of SoftkeyPanelFlexViewController.
     *
     * @param page the page after that the controller has to be created
     * @param properties the flexViewProperties
     * @param config configuration of targetOpus and the DataSource
     */
    SoftkeyPanelFlexViewController(DmPage page, FlexViewProperties properties, FlexViewConfiguration config) {
        this.config = config;
        this.properties = properties;
        this.page = page;
        this.allLevels = new ArrayList<SoftkeyLevelFlexViewController>();
        this.levelsMapLeftOld = new HashMap<Integer, SoftkeyLevelFlexViewController>();
        this.levelsMapRightOld = new HashMap<Integer, SoftkeyLevelFlexViewController>();
        // config is assigned above because both availability checks read config.getTargetOpus(). A
        // new map stays null when the target has no frame on that side, so later code must check
        // for null or check availability first.
        this.levelsMapLeftNew = isSoftkeyFrameLeftAvailable() ? new HashMap() : null;
        this.levelsMapRightNew = isSoftkeyFrameRightAvailable() ? new HashMap() : null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void initComponent() {
        panel = new SoftKeyPanelConfigurationView(this, properties, config);

        // Every level is initialized first; only level 0 of each map is handed to the panel below.
        for (SoftkeyLevelFlexViewController levelController : allLevels) {
            levelController.initComponent();
        }

        if (levelsMapLeftOld.get(0) != null) {
            panel.addComponentToOldLeft(levelsMapLeftOld.get(0).getLevel());
        }
        if (levelsMapRightOld.get(0) != null) {
            panel.addComponentToOldRight(levelsMapRightOld.get(0).getLevel());
        }
        // The availability check keeps a null new map from being dereferenced.
        if (isSoftkeyFrameLeftAvailable() && levelsMapLeftNew.get(0) != null) {
            panel.addComponentToNewLeft(levelsMapLeftNew.get(0).getLevel());
        }
        if (isSoftkeyFrameRightAvailable() && levelsMapRightNew.get(0) != null) {
            panel.addComponentToNewRight(levelsMapRightNew.get(0).getLevel());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void init() {
        for (DmSoftkeyFrame frame : page.getAllOwnedDmSoftkeyFrames()) {
            // Frames 2 and 3 feed the old left map and every other frame number feeds the old
            // right map. Maps are keyed by level number, so a later level with the same number
            // replaces the earlier map entry, while allLevels still keeps both controllers.
            if (frame.getSKFrameNumber() == 2 || frame.getSKFrameNumber() == 3) {
                for (DmSoftkeyLevel level : frame.getAllDmSoftkeyLevels()) {
                    SoftkeyLevelFlexViewController levelController = new SoftkeyLevelFlexViewController(level, properties, config);
                    allLevels.add(levelController);
                    levelsMapLeftOld.put(level.getSoftkeyLevelNumber(), levelController);
                    levelController.init();
                }
            } else {
                for (DmSoftkeyLevel level : frame.getAllDmSoftkeyLevels()) {
                    SoftkeyLevelFlexViewController levelController = new SoftkeyLevelFlexViewController(level, properties, config);
                    allLevels.add(levelController);
                    levelsMapRightOld.put(level.getSoftkeyLevelNumber(), levelController);
                    levelController.init();
                }
            }
        }

        // The placeholder levels must exist before the auto step, because moveSoftkeys can only
        // place keys into these empty slots.
        createEmptySoftkeyFrames();

        if (properties.getProperty("auto")) {
            if (areDeviceSoftKeysCompatible()) {
                // Each old level gets its own controller on the new side, so the old and new
                // maps share no controllers. The placeholder levels drop out of the new maps but
                // stay in allLevels.
                levelsMapLeftNew = copyLevels(levelsMapLeftOld);
                levelsMapRightNew = copyLevels(levelsMapRightOld);
            } else {
                // Left keys (2) try the left frame first and right keys (1) try the right frame
                // first. Each falls back to the other side when needed.
                moveSoftkeys(levelsMapLeftOld, 2);
                moveSoftkeys(levelsMapRightOld, 1);
            }
        }

    }

    private HashMap<Integer, SoftkeyLevelFlexViewController> copyLevels(HashMap<Integer, SoftkeyLevelFlexViewController> source) {
        HashMap<Integer, SoftkeyLevelFlexViewController> copy = new HashMap<Integer, SoftkeyLevelFlexViewController>();
        for (Map.Entry<Integer, SoftkeyLevelFlexViewController> entry : source.entrySet()) {
            SoftkeyLevelFlexViewController levelController = new SoftkeyLevelFlexViewController(entry.getValue().getDmSoftkeyLevel(), properties, config);
            allLevels.add(levelController);
            copy.put(entry.getKey(), levelController);
            levelController.init();
        }
        return copy;
    }

    private boolean areDeviceSoftKeysCompatible() {
        // Compatible only if the source has no more keys than the target on each side. For
        // example, 5 left and 4 right on the source against 6 and 4 on the target is compatible,
        // but 7 left is not.
        return (getNumberOfSoftKeysLeft(config.getSourceOpus()) <= getNumberOfSoftKeysLeft(config.getTargetOpus())
                && getNumberOfSoftKeysRight(config.getSourceOpus()) <= getNumberOfSoftKeysRight(config.getTargetOpus()));
    }

    private int getNumberOfSoftKeysLeft(String device) {
        return getNumberOfSoftKeys(device, 0);
    }

    private int getNumberOfSoftKeysRight(String device) {
        return getNumberOfSoftKeys(device, 1);
    }

    /**
     * level is an index into the template's frame list: 0 is counted as left and 1 as right. If
     * the template has fewer frames than that, the count is 0.
     */
    private int getNumberOfSoftKeys(String device, int level) {
        IPanelHandler opusPanelManager = config.getOpusPanelManager();
        DmOpusPanelTemplate dmOpusPanelTemplate = opusPanelManager.getDmOpusPanelTemplate(device);
        int numberOfSoftKeys = 0;
        ArrayList<DSSoftkeyFrameObject> getSoftKeyFrames = dmOpusPanelTemplate.getDmSubComponentInfo().getSubComponents().getSoftKeyFrames().getSoftKeyFrames();
        if (getSoftKeyFrames.size() > level) {
            numberOfSoftKeys = getSoftKeyFrames.get(level).getSoftkeyObjectList().size();
        }
        return numberOfSoftKeys;
    }

    public SoftKeyPanelConfigurationView getSoftkeyPanel() {
        return panel;
    }

    /**
     * Releases all levels and references held by this controller.
     */
    public void cleanUp() {
        panel = null;
        levelsMapLeftOld.clear();
        levelsMapRightOld.clear();
        if (levelsMapLeftNew != null) {
            levelsMapLeftNew.clear();
        }
        if (levelsMapRightNew != null) {
            levelsMapRightNew.clear();
        }

        // allLevels holds every controller exactly once, including placeholders and the copies
        // made for the new maps, so each is cleaned up once.
        for (SoftkeyLevelFlexViewController currentLevelController : allLevels) {
            currentLevelController.cleanUp();
        }

        allLevels.clear();
        page = null;
        properties = null;
        config = null;
    }

    /**
     * Checks if there are entries contained in the list of current softkey in
     * the page and it's associated programs.
     *
     * @return true if there are no entries contained, otherwise false
     */
    boolean checkEmptyListsForPage() {
        // Placeholder levels are included, so their slots count as entries.
        for (SoftkeyLevelFlexViewController controller : allLevels) {
            if (!controller.getSoftkeys().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Check the length of the Lists.
     *
     * @return true if there are no old softkeys or the length is the same.
     */
    boolean checkEmptySoftkeyFrameLists() {
        // safety check for old softkeys
        int oldKeys = countLevelKey(levelsMapLeftOld)
            + countLevelKey(levelsMapRightOld);

        // Old keys are counted from the DmSoftkeyLevel model, but new keys are counted from the
        // controllers' lists, including placeholder slots. For example, 4 old keys match only when
        // the new lists hold 4 entries in total.
        if (oldKeys == 0) {
            return true;
        }

        int newKeys = countKey(levelsMapLeftNew)
            + countKey(levelsMapRightNew);
        return oldKeys == newKeys;

    }

    /**
     * Returns the position of the controller.
     */
    int getPosition() {
        return position;
    }

    /**
     * Sets the position of the controller.
     */
    void setPosition(int position) {
        this.position = position;
    }

    /**
     * Creates empty softkey frames to ensure that there is artificial
     * frameObjects, that allows drag and drop, otherwise there would be not a
     * new Panel.
     */
    void createEmptySoftkeyFrames() {
        // Each new map was created in the constructor under the same availability check, so it is
        // non-null here.
        if (isSoftkeyFrameRightAvailable()) {
            //create empty levels for frame right
            for (int i = 0; i < 3; i++) {
                SoftkeyLevelFlexViewController controller = new SoftkeyLevelFlexViewController(null, properties, config);
                controller.init();
                levelsMapRightNew.put(i, controller);
                allLevels.add(controller);
            }
        }

        if (isSoftkeyFrameLeftAvailable()) {
            //create empty levels for frame left
            for (int i = 0; i < 3; i++) {
                SoftkeyLevelFlexViewController controller = new SoftkeyLevelFlexViewController(null, properties, config);
                controller.init();
                levelsMapLeftNew.put(i, controller);
                allLevels.add(controller);
            }
        }
    }

    /**
     * Checks if there is a left softkeyFrame.
     *
     * @return true if there is left softkeyFrame, otherwise false
     */
    public boolean isSoftkeyFrameLeftAvailable() {
        DmOpusPanelTemplate targetTemplate = PanelHandlerImpl.getDefault().getDmOpusPanelTemplate(config.getTargetOpus());
        DmSoftkeyFrameObjectInfo[] dmSoftkeyFrameObjectInfos = targetTemplate.getDmSubComponentInfo().getSoftkeyFramesInfo().getAllDmSoftkeyFrameObjectsInfo();

        boolean leftSoftkeyFrameAvailable = false;
        for (DmSoftkeyFrameObjectInfo currentDmSoftkeyFrameObjectInfo : dmSoftkeyFrameObjectInfos) {
            int softkeyFrameNumber = currentDmSoftkeyFrameObjectInfo.getSoftkeyFrameNumber();
            // Frames 2 and 3 mean left, matching the split used in init.
            if (softkeyFrameNumber == 2 || softkeyFrameNumber == 3) {
                leftSoftkeyFrameAvailable = true;
            }
        }
        return leftSoftkeyFrameAvailable;
    }

    /**
     * Checks if there is a right softkeyFrame.
     *
     * @return true if there is right softkeyFrame, otherwise false
     */
    public boolean isSoftkeyFrameRightAvailable() {
        DmOpusPanelTemplate targetTemplate = PanelHandlerImpl.getDefault().getDmOpusPanelTemplate(config.getTargetOpus());
        DmSoftkeyFrameObjectInfo[] dmSoftkeyFrameObjectInfos = targetTemplate.getDmSubComponentInfo().getSoftkeyFramesInfo().getAllDmSoftkeyFrameObjectsInfo();

        boolean rightSoftkeyFrameAvailable = false;
        for (DmSoftkeyFrameObjectInfo currentDmSoftkeyFrameObjectInfo : dmSoftkeyFrameObjectInfos) {
            int softkeyFrameNumber = currentDmSoftkeyFrameObjectInfo.getSoftkeyFrameNumber();
            // Frames 1 and 4 mean right. init, however, sends every frame that is not 2 or 3 to
            // the right map.
            if (softkeyFrameNumber == 1 || softkeyFrameNumber == 4) {
                rightSoftkeyFrameAvailable = true;
            }
        }
        return rightSoftkeyFrameAvailable;
    }

    /**
     * Returns the list of SoftkeyLevelFlexViewController.
     *
     * @return the list of SoftkeyLevelFlexViewController
     */
    public ArrayList<SoftkeyLevelFlexViewController> getLevelListOldLeft() {
        if (levelsMapLeftOld != null) {
            // Returns a new list, so changes to it do not touch the map. The order follows HashMap
            // iteration.
            return new ArrayList<SoftkeyLevelFlexViewController>(levelsMapLeftOld.values());
        }
        return null;
    }

    /**
     * Returns the list of SoftkeyLevelFlexViewController.
     *
     * @return the list of SoftkeyLevelFlexViewController
     */
    public ArrayList<SoftkeyLevelFlexViewController> getLevelListOldRight() {
        if (levelsMapRightOld != null) {
            return new ArrayList<SoftkeyLevelFlexViewController>(levelsMapRightOld.values());
        }
        return null;
    }

    /**
     * Returns the list of SoftkeyLevelFlexViewController.
     *
     * @return the list of SoftkeyLevelFlexViewController
     */
    public ArrayList<SoftkeyLevelFlexViewController> getLevelListNewLeft() {
        // Null when the target has no left frame and the new map was never replaced by a copy.
        if (levelsMapLeftNew != null) {
            return new ArrayList<SoftkeyLevelFlexViewController>(levelsMapLeftNew.values());
        }
        return null;
    }

    /**
     * Returns the list of SoftkeyLevelFlexViewController.
     *
     * @return the list of SoftkeyLevelFlexViewController
     */
    public ArrayList<SoftkeyLevelFlexViewController> getLevelListNewRight() {
        if (levelsMapRightNew != null) {
            return new ArrayList<SoftkeyLevelFlexViewController>(levelsMapRightNew.values());
        }
        return null;
    }

    /**
     * Returns the current DmPage.
     *
     * @return the current DmPage
     */
    public DmPage getDmPage() {
        return page;
    }

    /**
     * Moves the soft keys from the old softkey frame to the new.
     *
     * @param levelOldMap levels for the old keys
     * @param levelPos level number 1, 4 for opposite level , 2, 3 same level
     */
    private void moveSoftkeys(HashMap<Integer, SoftkeyLevelFlexViewController> levelOldMap, int levelPos) {
        // Stops at the first assigned key that finds no free slot. Keys already moved from that
        // level are still removed, and later levels are left untouched.
        boolean existsEmptySpace = true;
        for (SoftkeyLevelFlexViewController oldController : levelOldMap.values()) {
            ArrayList<SoftkeyReference> softKeysToRemove = new ArrayList<SoftkeyReference>();

            for (SoftkeyReference softkey : oldController.getSoftkeys()) {
                // Only assigned keys are moved; unassigned ones stay in the old list.
                if (softkey.isSoftkeyAssigned()) {
                    if (addToNextEmpty(softkey, levelPos)) {
                        softKeysToRemove.add(softkey);
                    } else {
                        existsEmptySpace = false;
                        break;
                    }
                }
            }

            // Removal waits until the inner loop ends so the list being iterated is not changed
            // mid-iteration.
            oldController.getSoftkeys().removeAll(softKeysToRemove);

            if (!existsEmptySpace) {
                return;
            }
        }
    }

    /**
     * Adds the given softkey to the next empty position.
     *
     * @param softkey softkey for grouping
     * @param levelPos level number 1, 4 for opposite level , 2, 3 same level
     * @return true if there is an empty space for the given softkey, otherwise
     * false
     */
    private boolean addToNextEmpty(SoftkeyReference softkey, int levelPos) {
        boolean added = false;
        // 2 or 3 prefers the left frame and any other value prefers the right. If neither frame
        // exists, nothing is added and false is returned.
        if (levelPos == 2 || levelPos == 3) {
            if (isSoftkeyFrameLeftAvailable()) {
                added = addToNewLeft(softkey);
            } else if (isSoftkeyFrameRightAvailable()) {
                added = addToNewRight(softkey);
            }
        } else {
            if (isSoftkeyFrameRightAvailable()) {
                added = addToNewRight(softkey);
            } else if (isSoftkeyFrameLeftAvailable()) {
                added = addToNewLeft(softkey);
            }
        }
        return added;
    }

    /**
     * For every level of the frame it looks the correct position for the
     * SoftkeyReference.
     *
     * @param softkey the SoftkeyReference that has to added.
     * @return true if there is an empty space for keys, otherwise false
     */
    private boolean addToNewLeft(SoftkeyReference softkey) {
        int noOfLevel = 0;
        for (SoftkeyLevelFlexViewController newController : levelsMapLeftNew.values()) {
            int keyPosition = 0;
            // The CopyOnWriteArrayList iterator walks a snapshot, so editing the copy inside the
            // loop is allowed.
            CopyOnWriteArrayList<SoftkeyReference> softKeyReferences = new CopyOnWriteArrayList<SoftkeyReference>(newController.getSoftkeys());
            for (SoftkeyReference newSoftkey : softKeyReferences) {
                // With "shift" on, the last slot of each level except index 2 becomes "Next", and
                // the first slot of each level except index 0 becomes "Previous". These slots are
                // never filled. For example, the middle level loses both end slots. In a one-slot
                // list, the "Next" check wins.
                if (softKeyReferences.get(softKeyReferences.size() - 1) == newSoftkey && properties.getProperty("shift")
                        && noOfLevel != 2) {
                    createShiftButton(newSoftkey, "Next Softkey Level");
                } else if (softKeyReferences.get(0) == newSoftkey && properties.getProperty("shift") && noOfLevel != 0) {
                    createShiftButton(newSoftkey, "Previous Softkey Level");
                } else if (newSoftkey instanceof FlexViewSoftkeyReference) {
                    // The placeholder is replaced in place. The result is then written back into
                    // the controller's own list, so that list object is kept.
                    softKeyReferences.remove(keyPosition);
                    softKeyReferences.add(keyPosition, softkey);
                    newController.getSoftkeys().clear();
                    newController.getSoftkeys().addAll(softKeyReferences);
                    return true;
                }
                keyPosition++;
            }

            noOfLevel++;
        }
        return false;
    }

    /**
     * For every level of the frame it looks the correct position for the
     * SoftkeyReference.
     *
     * @param softkey the SoftkeyReference that has to added.
     * @return true if there is an empty space for keys, otherwise false
     */
    private boolean addToNewRight(SoftkeyReference softkey) {
        int noOfLevel = 0;
        for (SoftkeyLevelFlexViewController newController : levelsMapRightNew.values()) {
            int keyPosition = 0;
            CopyOnWriteArrayList<SoftkeyReference> softkeyReferences = new CopyOnWriteArrayList<SoftkeyReference>(newController.getSoftkeys());
            // Same slot and shift rules as addToNewLeft, applied to the right map.
            for (SoftkeyReference newSoftkey : softkeyReferences) {
                if (softkeyReferences.get(softkeyReferences.size() - 1) == newSoftkey && properties.getProperty("shift")
                        && noOfLevel != 2) {
                    createShiftButton(newSoftkey, "Next Softkey Level");
                } else if (softkeyReferences.get(0) == newSoftkey && properties.getProperty("shift") && noOfLevel != 0) {
                    createShiftButton(newSoftkey, "Previous Softkey Level");
                } else if (newSoftkey instanceof FlexViewSoftkeyReference) {
                    softkeyReferences.remove(keyPosition);
                    softkeyReferences.add(keyPosition, softkey);
                    newController.getSoftkeys().clear();
                    newController.getSoftkeys().addAll(softkeyReferences);
                    return true;
                }
                keyPosition++;
            }
            noOfLevel++;
        }
        return false;
    }

    /**
     * Turns the given softkey into a shift button with the given action.
     *
     * @param newSoftkey the softkey that has to be changed
     * @param action the new action
     */
    private void createShiftButton(SoftkeyReference newSoftkey, String action) {
        // References of any other type are left unchanged.
        if (newSoftkey instanceof FlexViewSoftkeyReference) {
            FlexViewSoftkeyReference shiftKey = (FlexViewSoftkeyReference) newSoftkey;
            shiftKey.setAction(action);
            shiftKey.setHasAction(true);
        }
    }

    /**
     * Counts the softkeys of all levels in the given map.
     *
     * @param levelsMap the given map, may be null
     * @return the number of softkeys
     */
    private int countKey(HashMap<Integer, SoftkeyLevelFlexViewController> levelsMap) {
        int size = 0;
        // A null map counts as zero, since a new map can be null when the target lacks that frame.
        if (levelsMap != null) {
            for (SoftkeyLevelFlexViewController controller : levelsMap.values()) {
                size += controller.getSoftkeys().size();
            }
        }
        return size;
    }

    /**
     * Counts the softkeys of the underlying softkey levels in the given map.
     *
     * @param levelsMap the given map
     * @return the number of softkeys
     */
    private int countLevelKey(HashMap<Integer, SoftkeyLevelFlexViewController> levelsMap) {
        int size = 0;
        for (SoftkeyLevelFlexViewController controller : levelsMap.values()) {
            // Needs a non-null DmSoftkeyLevel. Placeholder controllers are built with null, so
            // only maps filled from real page levels may be passed here.
            size += controller.getDmSoftkeyLevel().getAllDmSoftkeys().size();
        }
        return size;
    }
}
