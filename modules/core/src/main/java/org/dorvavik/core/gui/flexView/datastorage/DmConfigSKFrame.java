/*
 * Converts one stored softkey frame into its name and an ordered map from level id to softkey IDs,
 * built once in the constructor.
 */
package org.dorvavik.core.gui.flexView.datastorage;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.dorvavik.datastorage.flexview.DSConfigSKFrame;
import org.dorvavik.datastorage.flexview.DSConfigSKLevel;

/**
 * The softkey levels of the frame at the named position ("left" or "right"): level id to the IDs
 * of the softkeys of that level, in file order.
 */
public class DmConfigSKFrame {

    private final String name;
    private final LinkedHashMap<String, ArrayList<String>> skLevels;

    public DmConfigSKFrame(DSConfigSKFrame dsSKFrame) {
        this.name = dsSKFrame.getName();
        // LinkedHashMap keeps levels in file order. When two stored levels share an id, one entry
        // remains: it holds the later level's softkeys at the first level's position.
        this.skLevels = new LinkedHashMap<>();
        if (dsSKFrame.getSkLevels() != null) {
            for (DSConfigSKLevel currentLevel : dsSKFrame.getSkLevels()) {
                skLevels.put(currentLevel.getId(), new ArrayList<>(currentLevel.getSoftkeys()));
            }
        }
    }

    public String getName() {
        return name;
    }

    public LinkedHashMap<String, ArrayList<String>> getSkLevels() {
        return skLevels;
    }
}
