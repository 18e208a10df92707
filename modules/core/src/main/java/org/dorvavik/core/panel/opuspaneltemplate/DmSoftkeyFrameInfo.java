package org.dorvavik.core.panel.opuspaneltemplate;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.opus.subcomponents.DSSoftKeyFrames;
import org.dorvavik.datastorage.objects.template.opus.subcomponents.DSSoftkeyFrameObject;

/**
 * Softkey frame info object
 */
public class DmSoftkeyFrameInfo extends BaseObject {

    /**
     * Fixed at 3 in the constructor, not read from the template.
     */
    private final int noOfSoftkeyLevels;
    /**
     * Keyed by frame number, in template order. A repeated number replaces the value but keeps the
     * first position.
     */
    private final LinkedHashMap<Integer, DmSoftkeyFrameObjectInfo> dmSoftkeyFrameObjectsInfo;
    private final DSSoftKeyFrames dsSKFrames;

    /**
     * Constructor
     */
    public DmSoftkeyFrameInfo(DSSoftKeyFrames dsSKFrames) {
        super();
        this.noOfSoftkeyLevels = 3;
        this.dmSoftkeyFrameObjectsInfo = new LinkedHashMap<Integer, DmSoftkeyFrameObjectInfo>();
        this.dsSKFrames = dsSKFrames;
    }

    /**
     * Get the number of Softkey Levels
     *
     * @return int
     */
    public int getNumberOfSoftkeyLevels() {
        return this.noOfSoftkeyLevels;
    }

    /**
     * Get All DmSoftkeyFrameObjectsInfo as an array in insertion order
     *
     * @return DmSoftkeyFrameObjectInfo[]
     */
    public DmSoftkeyFrameObjectInfo[] getAllDmSoftkeyFrameObjectsInfo() {
        DmSoftkeyFrameObjectInfo[] arrDmSoftkeyFrameObjectsInfo;
        arrDmSoftkeyFrameObjectsInfo = this.dmSoftkeyFrameObjectsInfo.values().toArray(new DmSoftkeyFrameObjectInfo[0]);
        return arrDmSoftkeyFrameObjectsInfo;
    }

    /**
     * Get DmSoftkeyFrameObjectInfo of the relevent softKeyFrame Number
     *
     * @return DmSoftkeyFrameObjectInfo, or null if none
     */
    public DmSoftkeyFrameObjectInfo getDmSoftkeyFrameObjectInfo(int softKeyFrameNumber) {
        // Returns null if no frame has that number.
        DmSoftkeyFrameObjectInfo dmSoftkeyFrameObjectInfo = this.dmSoftkeyFrameObjectsInfo.get(softKeyFrameNumber);
        return dmSoftkeyFrameObjectInfo;
    }

    /**
     * Get first DmSoftkeyFrameObjectInfo Infoobject
     *
     * @return DmSoftkeyFrameObjectInfo, or null if none
     */
    public DmSoftkeyFrameObjectInfo getDmSoftkeyFrameObjectInfo() {
        DmSoftkeyFrameObjectInfo skInfo = null;
        if (this.dmSoftkeyFrameObjectsInfo != null) {
            Iterator iterator = this.dmSoftkeyFrameObjectsInfo.values().iterator();
            if (iterator.hasNext()) {
                DmSoftkeyFrameObjectInfo info = (DmSoftkeyFrameObjectInfo) iterator.next();
                skInfo = info;
            }
        }
        return skInfo;
    }

    /**
     * To get a specific Softkey based on the given key Number
     *
     * @param keyNo
     * @return DmKeyObjectInfo, or null if none
     */
    public DmKeyObjectInfo getDmSoftkeyObjectInfo(int keyNo) {
        DmSoftkeyObjectInfo dmSoftkeyObjectInfo = null;
        // Frames are searched in insertion order, and the first frame holding the key wins.
        for (DmSoftkeyFrameObjectInfo sKFObjectInfo : this.dmSoftkeyFrameObjectsInfo.values()) {
            dmSoftkeyObjectInfo = sKFObjectInfo.getDmSoftkeyObjectInfo(keyNo);
            if (dmSoftkeyObjectInfo != null) {
                break;
            }
        }
        return dmSoftkeyObjectInfo;
    }

    /**
     * Load the dataModel from template
     *
     * @return boolean
     */
    @Override
    public boolean load() {
        boolean loadOK = false;
        if (this.dsSKFrames != null) {
            for (DSSoftkeyFrameObject dsSKFrame : this.dsSKFrames.getSoftKeyFrames()) {
                DmSoftkeyFrameObjectInfo dmSKFrame = new DmSoftkeyFrameObjectInfo(dsSKFrame);
                // Frames whose own load() fails are left out of the map.
                if (dmSKFrame.load()) {
                    this.dmSoftkeyFrameObjectsInfo.put(dmSKFrame.getSoftkeyFrameNumber(), dmSKFrame);
                }
            }
            loadOK = true;
        }
        // Returns false only when there is no softkey frames source.
        return loadOK;
    }

    /**
     * Save the dataModel to template
     *
     * @return DSBase
     */
    @Override
    public DSBase save() {
        // Returns the source object given to the constructor, unchanged.
        return this.dsSKFrames;
    }
}
