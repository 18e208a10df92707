package org.dorvavik.core.panel.opuspaneltemplate;

import java.util.LinkedHashMap;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.opus.object.DSCameraList;
import org.dorvavik.datastorage.objects.template.opus.object.DSCameraObject;
import org.dorvavik.datastorage.objects.template.opus.object.DSKeyObject;

/**
 * @class DmCameraInfo
 * @description A class for managing camera list information.
 */
public class DmCameraInfo extends BaseObject {
    private int parallelAnalog;
    private int parallelDigital;
    private final LinkedHashMap<Integer, DmCameraObjectInfo> dmCameraInfoList = new LinkedHashMap<>();
    private final DSCameraList dsCameraList;

    /**
     * Only the package-read list is kept; camera entries and the parallel counts stay empty and 0
     * until load() runs.
     */
    public DmCameraInfo(DSCameraList cameraList) {
        dsCameraList = cameraList;
        this.parallelAnalog = 0;
        this.parallelDigital = 0;
    }

    public int getParallelAnalog() {
        return parallelAnalog;
    }

    public int getParallelDigital() {
        return parallelDigital;
    }

    /**
     * Get all the camera you have in a panel.
     * 
     * @return DmCameraObjectInfo[] .
     */
    public DmCameraObjectInfo[] getAllCameraObjectsInfo() {
        // Array order follows the order cameras were first inserted by load(), because the map is
        // a LinkedHashMap.
        return dmCameraInfoList.values().toArray(new DmCameraObjectInfo[0]);
    }

    /**
     * Get the DmCameraObjectInfo object for a given number.
     * 
     * @return DmCameraObjectInfo.
     */
    public DmCameraObjectInfo getCameraObjectInfo(int cameraNumber) {
        // Returns null for a number that no loaded camera carries.
        return dmCameraInfoList.get(cameraNumber);
    }

    /**
     * Method load the content of the XML file in DSCameraList and make it available
     * over this DmCameraInfo. The content of the XML stored in the BaseObject is
     * converted to a properties and values list.
     * 
     * @return true if all reading went well, otherwise returns false.
     */
    @Override
    public boolean load() {
        // Returns false only when no DSCameraList was given. Cameras whose own load fails are
        // skipped and do not make the result false.
        boolean loadOK = false;
        if (dsCameraList != null) {
            parallelAnalog = dsCameraList.getParallelAnalog();
            parallelDigital = dsCameraList.getParallelDigital();

            for (DSKeyObject dskeyObject : dsCameraList.getObjects()) {
                // Key objects that are not cameras are ignored.
                if (dskeyObject instanceof DSCameraObject) {
                    DmCameraObjectInfo cameraInfo = new DmCameraObjectInfo((DSCameraObject) dskeyObject);
                    if (cameraInfo.load()) {
                        // A repeated camera number replaces the earlier entry but keeps the
                        // earlier entry's position in iteration order.
                        dmCameraInfoList.put(cameraInfo.getCameraNumber(), cameraInfo);
                    }
                }
            }
            loadOK = true;
        }

        return loadOK;
    }

    /**
     * Saving is not supported.
     * 
     * @return always null.
     */
    @Override
    public DSBase save() {
        return null;
    }
}
