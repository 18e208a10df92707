/*
 * Converts one stored page type into its id and a list of frame configurations, all built in the
 * constructor; a missing stored frame list gives an empty list.
 */
package org.dorvavik.core.gui.flexView.datastorage;

import java.util.ArrayList;

import org.dorvavik.datastorage.flexview.DSConfigPageTyp;
import org.dorvavik.datastorage.flexview.DSConfigSKFrame;

/**
 * The softkey frame configurations of the page whose ID is the id.
 */
public class DmConfigPageTyp {

    private final String id;
    private final ArrayList<DmConfigSKFrame> skFrames;

    public DmConfigPageTyp(DSConfigPageTyp dsPageTyp) {
        this.id = dsPageTyp.getId();
        this.skFrames = new ArrayList<>();
        // The null check keeps the list empty instead of failing when the stored page has no
        // frames.
        if (dsPageTyp.getSkFrames() != null) {
            for (DSConfigSKFrame currentSKFrame : dsPageTyp.getSkFrames()) {
                skFrames.add(new DmConfigSKFrame(currentSKFrame));
            }
        }
    }

    public String getId() {
        return id;
    }

    public ArrayList<DmConfigSKFrame> getSkFrames() {
        return skFrames;
    }
}
