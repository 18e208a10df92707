/*
 * Turns a stored configuration root into a list of device types. The constructor only keeps the
 * root, so load() must run before getDeviceTypes() returns anything. Each load() clears and
 * rebuilds the same list, which callers see live. Every DmDeviceTyp builds its own pages and
 * frames, so one load() converts the whole stored tree.
 */
package org.dorvavik.core.gui.flexView.datastorage;

import java.util.ArrayList;

import org.dorvavik.datastorage.flexview.ConfigConversionRoot;
import org.dorvavik.datastorage.flexview.DSDeviceTyp;

/**
 * Softkey conversion configuration of a flex view conversion: for each target device type, which
 * softkeys go into which level of which softkey frame of a page. Read from the stored
 * {@link ConfigConversionRoot} by {@link #load()}.
 */
public class DmConfigConversion {

    private final ConfigConversionRoot configRoot;
    private final ArrayList<DmDeviceTyp> deviceTypes;

    public DmConfigConversion(ConfigConversionRoot configRoot) {
        this.configRoot = configRoot;
        this.deviceTypes = new ArrayList<>();
    }

    /**
     * Reads the device types of the stored configuration.
     *
     * @return false if there is no stored configuration, else true
     */
    public boolean load() {
        // Cleared before the null check, so a repeated load(), even one with no root, never keeps
        // entries from before.
        deviceTypes.clear();
        if (configRoot == null) {
            return false;
        }
        if (configRoot.getDeviceTypes() != null) {
            for (DSDeviceTyp currentDeviceTyp : configRoot.getDeviceTypes()) {
                deviceTypes.add(new DmDeviceTyp(currentDeviceTyp));
            }
        }
        return true;
    }

    public ArrayList<DmDeviceTyp> getDeviceTypes() {
        return deviceTypes;
    }
}
