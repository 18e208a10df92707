/*
 * Converts one stored device type into its id and page type list. Each page builds its frames in
 * turn, so constructing this copies the whole stored subtree; a missing page list gives an empty
 * list.
 */
package org.dorvavik.core.gui.flexView.datastorage;

import java.util.ArrayList;

import org.dorvavik.datastorage.flexview.DSConfigPageTyp;
import org.dorvavik.datastorage.flexview.DSDeviceTyp;

/**
 * The page configurations for the device types whose name contains the id.
 */
public class DmDeviceTyp {

    private final String id;
    private final ArrayList<DmConfigPageTyp> pageTyps;

    public DmDeviceTyp(DSDeviceTyp dsDeviceTyp) {
        this.id = dsDeviceTyp.getId();
        this.pageTyps = new ArrayList<>();
        if (dsDeviceTyp.getPageTyps() != null) {
            for (DSConfigPageTyp currentPageTyp : dsDeviceTyp.getPageTyps()) {
                pageTyps.add(new DmConfigPageTyp(currentPageTyp));
            }
        }
    }

    public String getId() {
        return id;
    }

    public ArrayList<DmConfigPageTyp> getPageTyps() {
        return pageTyps;
    }
}
