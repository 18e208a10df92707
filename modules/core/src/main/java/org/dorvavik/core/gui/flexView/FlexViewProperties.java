/*
 * Holds named boolean flags in a map keyed by the string constants. setDefault fills in nine of
 * them, and two instances are equal when their maps hold the same keys and values.
 */
package org.dorvavik.core.gui.flexView;

import java.util.HashMap;
import java.util.Objects;

public class FlexViewProperties {

    //Properties
    public static final String SCALABLE = "scalable";
    public static final String KEEP_ASPECT_RATIO = "keepAspectRatio";
    public static final String AUTO = "auto";
    public static final String FONT = "font";
    public static final String SHOWDLG = "showdlg";
    public static final String CONFIG = "config";
    public static final String SHIFT = "shift";
    public static final String NO_CHANGE = "noChange";
    public static final String ISOBUS = "ISOBUS";
    public static final String SAMPLE_PROJECT = "sample";
    
    /**
     * Any string can be used as a key, not only the constants above.
     */
    private final HashMap<String, Boolean> flexViewBoolMap = new HashMap<String, Boolean>();
    
    /**
     * Overwrites these nine flags and leaves every other key, including SAMPLE_PROJECT, as it was.
     */
    public void setDefault(){
        setProperty(SCALABLE, true);
        setProperty(KEEP_ASPECT_RATIO, true);
        setProperty(AUTO, false);
        setProperty(FONT, true);
        setProperty(SHOWDLG, false);
        setProperty(CONFIG, false);
        setProperty(SHIFT, false);
        setProperty(NO_CHANGE, true);
        setProperty(ISOBUS, false);
    }
    
    public void setProperty(String key, boolean value){
        flexViewBoolMap.put(key, value);
    }
    
    public boolean getProperty(String key){
        // The key must have been set: for a missing key get returns null, and unboxing that to
        // boolean throws NullPointerException.
        return flexViewBoolMap.get(key);
    }
    
    public HashMap<String, Boolean> getAllProperties(){
        // Returns the live map, so changes made through it alter this object and its equality.
        return this.flexViewBoolMap;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // The same value for every instance, which stays consistent with equals whatever the map
        // holds.
        return hash;
    }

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
        final FlexViewProperties other = (FlexViewProperties) obj;
        return Objects.equals(this.flexViewBoolMap, other.flexViewBoolMap);
    }
    
}
