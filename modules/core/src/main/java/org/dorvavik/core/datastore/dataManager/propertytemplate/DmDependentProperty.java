package org.dorvavik.core.datastore.dataManager.propertytemplate;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.DSPropertyRowState;

/**
 * Represents the dependent properties details.
 *
 */
public class DmDependentProperty extends BaseObject {

    private String propertyName = null;

    private boolean state = false;

    private String value = null;

    private boolean hiddenState = false;

    private boolean savedInOutput = true;

    /**
     * Source row read by load(). It may be null, in which case load() leaves the field defaults in
     * place.
     */
    private final DSPropertyRowState dsPropertyState;


    /**
     * Provide the constructor with referenced DSStorage-Class.
     *
     * @param dsPropertyState
     */
    public DmDependentProperty(DSPropertyRowState dsPropertyState) {
        this.dsPropertyState = dsPropertyState;
    }


    /**
     * Returns the name it depends on.
     *
     * @return property name
     */
    public String getDependentPropertyName() {
        return propertyName;
    }


    /**
     * Returns the state.
     *
     * @return property state
     */
    public boolean getDependentPropertyState() {
        return state;
    }


    /**
     * Returns the value to compare.
     *
     * @return value to compare
     */
    public String getValue() {
        return value;
    }


    /**
     * Returns the hidden state
     *
     * @return hidden state
     */
    public boolean getHiddenPropertyState() {
        return hiddenState;
    }


    /**
     * Returns the saved in output state.
     *
     * @return
     */
    public boolean getSavedInOutputState() {
        return savedInOutput;
    }


    @Override
    public boolean load() {
        boolean readOK = true;

        if (dsPropertyState != null) {
            propertyName = dsPropertyState.getName();
            // The state text is compared ignoring case, so "enabled" or "ENABLED" count as
            // enabled; any other text gives false.
            state = dsPropertyState.getState().equalsIgnoreCase(DmPropertyDetails.DEFAULT_STATE_ENABLED);

            value = dsPropertyState.getValue();
            hiddenState = dsPropertyState.isHidden();
            savedInOutput = dsPropertyState.isSavedInOutput();
        }

        // Always true; a null source row is not reported as a failure.
        return readOK;
    }


    @Override
    public DSBase save() {
        // Dependent properties are only read here; this returns null and writes nothing back.
        return null;
    }

}
