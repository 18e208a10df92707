package org.dorvavik.core.datastore.xmlInterface.propertytypes;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.openide.util.NbPreferences;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Configuration type related with the handling of the Variable graphical representation.
 *
 */
public class VariableConfigType{

    /**
     * Defaults for these fields come from reset() and are then overridden by load() for the shared
     * instance.
     */
    private boolean isFillIndexGap;             ///< Allow or not the index gap sort.
    private boolean isFillSubIndexGap;          ///< the same but for subindices.
    private int     subIndexStartValue;         ///< The start value for the subIndices.
    private String  variableName;               ///< The name of the variable created in the variable view.
    private boolean enableVariableTooltip;      ///< Enable/disable the view of the tooltip.

    /**
     * Created on the first getInstance() call. Every later call returns the same object, so
     * changes made through it are seen by all callers.
     */
    private static VariableConfigType INSTANCE;
    
    /**
     *  @return The type instance.
     */
    public static VariableConfigType getInstance(){
        if(INSTANCE == null){
            INSTANCE = new VariableConfigType();
            // Loads after construction so stored values override the reset() defaults. A key
            // missing from the store falls back to the same default reset() would use.
            INSTANCE.load();
        }
        return INSTANCE;
    }

    /**
     * Constructor.
     */
    private VariableConfigType(){
        init();
    }

    /**
     * Init the object.
     */
    private void init(){
        reset();
    }

    /**
     *  @return The defaults settings.
     */
    public static VariableConfigType getDefaultSettings(){
        // Returns a new object that is never loaded and is separate from the shared instance. It
        // always holds the reset() values.
        return new VariableConfigType();
    }

    /**
     * Reset all.
     */
    public void reset(){
        // Keep these values equal to the fallbacks passed in load() (true, true, "New Variable",
        // 1, true). Otherwise a missing key would give a different value than a reset.
        this.isFillIndexGap = true;
        this.isFillSubIndexGap = true;
        this.variableName = "New Variable";
        this.subIndexStartValue = 1;
        this.enableVariableTooltip =  true;
    }

    /**
     * Enable/disable sub index gap fill.
     *
     * @param isFillSubIndexGap true to enable the sub index gap fill.
     */
    public void setFillSubIndexGapAllowed(final boolean isFillSubIndexGap){
        this.isFillSubIndexGap = isFillSubIndexGap;
    }

    /**
     * Enable/disable index gap fill.
     *
     * @param isFillIndexGap true to enable the index gap fill.
     */
    public void setFillIndexGapAllowed(final boolean isFillIndexGap){
        this.isFillIndexGap = isFillIndexGap;
    }

    /**
     * Set the sub index start value.
     *
     * @param subIndexSatrtValue The sub index start value.
     */
    public void setSubIndexStartValue(final int subIndexSatrtValue){
        this.subIndexStartValue = subIndexSatrtValue;
    }

    /**
     * Set the variable name.
     *
     * @param variableName The variable name.
     */
    public void setVariableName(final String variableName){
        this.variableName = variableName;
    }
    
    /**
     * 
     * @return if the variable tooltip should be visualized or not
     */
    public boolean isEnableVariableTooltip(){
        return this.enableVariableTooltip;
        
    }
    
    /**
     * 
     * @param enable to enable/disable the tooltip view
     */
    public void setEnableVariableTooltip(final boolean enable){
        this.enableVariableTooltip = enable;
    }

    /**
     *  @return true if index gap fill is allowed.
     */
    public boolean isFillIndexGapAllowed(){
        return this.isFillIndexGap;
    }

    /**
     *  @return true if sub index gap fill is allowed.
     */
    public boolean isFillSubIndexGapAllowed(){
        return this.isFillSubIndexGap;
    }

    /**
     *  @return The sub index start value.
     */
    public int getSubIndexStartValue(){
        return this.subIndexStartValue;
    }

    /**
     *  @return The variable name.
     */
    public String getVariableName(){
        return this.variableName;
    }

    /**
     * Save the preferences back in the Java Prefences of all variable graphical view settings.
     */
    public void save() {
        // These keys must match the ones read in load(). The node is chosen by this class's
        // module.
        final Preferences preferences = NbPreferences.forModule(getClass());
        preferences.putBoolean("VariableView_ShowTooltip", this.enableVariableTooltip);
        preferences.putBoolean("VariableView_FillIndexGaps", this.isFillIndexGap);
        preferences.putBoolean("VariableView_FillSubIndexGaps", this.isFillSubIndexGap);
        preferences.putInt("VariableView_SubIndexStartValue", this.subIndexStartValue);
        // Preferences.put throws NullPointerException on a null value, so variableName must not be
        // null when saving.
        preferences.put("VariableView_VariableName", this.variableName);
        
        try {
            // Forces the values out to the backing store. If that fails, the error is only
            // printed, save() returns normally and the in-memory values stay as set.
            preferences.sync();
        } catch (BackingStoreException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }

    /**
     * Load from the Java Prefences all variable graphical view settings.
     */
    public void load() {
        final Preferences preferences = NbPreferences.forModule(getClass());
        this.enableVariableTooltip = preferences.getBoolean("VariableView_ShowTooltip", true);
        this.isFillIndexGap = preferences.getBoolean("VariableView_FillIndexGaps", true);
        this.isFillSubIndexGap  = preferences.getBoolean("VariableView_FillSubIndexGaps", true);    
        this.subIndexStartValue = preferences.getInt("VariableView_SubIndexStartValue", 1);
        this.variableName = preferences.get("VariableView_VariableName", "New Variable");
    }
}
