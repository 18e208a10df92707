package org.dorvavik.core.panel.opuspaneltemplate;

import java.util.ArrayList;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.opus.object.DSCameraObject;
import org.dorvavik.datastorage.properties.primitiv.DSIntProperty;

/**
 * @class DmCameraObjectInfo
 * @description A class for managing a single camera's information.
 */
public class DmCameraObjectInfo extends BaseObject {
    public static final String CAMERA_TYPE_ANALOG = "Analog";
    public static final String CAMERA_TYPE_DIGITAL = "Digital";

    private static final String PARALLEL_WITH = "ParallelWith";

    private String cameraName;
    private int cameraNumber;
    private String cameraType;
    private final ArrayList<Integer> parallelWith;

    private final DSCameraObject dsCameraObject;

    /**
     * Fields keep these defaults until load() succeeds, so a cameraNumber of -1 means not loaded.
     */
    public DmCameraObjectInfo(DSCameraObject cameraObjectList) {
        dsCameraObject = cameraObjectList;
        this.cameraName = null;
        this.cameraNumber = -1;
        this.cameraType = "";
        parallelWith = new ArrayList<>();
    }

    public String getCameraName() {
        return cameraName;
    }

    public int getCameraNumber() {
        return cameraNumber;
    }

    public String getCameraType() {
        return cameraType;
    }

    /**
     * Returns the live list; changes made by a caller are seen by this object.
     */
    public ArrayList<Integer> getParallelWith() {
        return parallelWith;
    }

    /**
     * Method load the content of the DSCameraObject and make it available
     * over this DmCameraObjectInfo.
     * 
     * @return true if all reading went well, otherwise returns false.
     */
    @Override
    public boolean load() {
        // Fails only when no DSCameraObject was given; name and type are copied as returned, null
        // included.
        boolean loadOK = false;
        if (dsCameraObject != null) {
            cameraName = dsCameraObject.getName();
            cameraNumber = dsCameraObject.getNumber();
            cameraType = dsCameraObject.getType();

            // Entries are appended, so calling load() again adds the same numbers a second time.
            for (DSIntProperty dsIntProperty : dsCameraObject.getParallelProperty()) {
                parallelWith.add(dsIntProperty.getIntValue());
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
