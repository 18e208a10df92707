package org.dorvavik.core.datastore.dataManager.propertytemplate;

import java.util.HashMap;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.DSOption;
import org.dorvavik.datastorage.objects.template.DSPropertyRowState;

/**
 * Representation of the table options in the properties. Splitted into input and
 * output value, so facevalue can be used for multi language purposes.
 *
 */
public class DmInputOption extends BaseObject implements Comparable<DmInputOption> {

    /**
     * Displayed text
     **/
    private String faceValue;

    /**
     * value of the option
     **/
    private Object value;

    /**
     * Keyed by dependent property name. The map is null for options built from a face value and
     * value, and hasDependentProperties() tests exactly that null.
     */
    private HashMap<String, DmDependentProperty> dmDependentProperties;


    /**
     * Passed to DmPropertyBase.getPrimitiveValue in load() to convert the stored option value.
     */
    private String dataType;


    /**
     * Backing storage object; load() reads from it and save() returns it unchanged.
     */
    private DSOption dsOption;


    /**
     * Private constructor that initialises an empty option.
     */
    private DmInputOption() {
        faceValue = null;
        value = null;
        // The map always exists for options built from a DSOption, so hasDependentProperties() is
        // true for them even when no rows are loaded.
        dmDependentProperties = new HashMap<String, DmDependentProperty>();
        dsOption = new DSOption();
    }


    /**
     * Alternative to constructor that returns an InputOption with the needed
     * strings set.
     *
     * @param faceValue faceValue
     * @param value     value
     * @param index     index of option
     */
    @Deprecated
    public DmInputOption(int index, String faceValue, Object value) {
        this.faceValue = faceValue;
        // A null map means getAllDmDependentProperties() returns null, not an empty array.
        // dsOption is also null, so load() changes nothing.
        this.dmDependentProperties = null;
        this.value = value;
    }


    /**
     * extended constructor to support property dependencies
     *
     * @param dsOption
     * @param dataType
     */
    public DmInputOption(DSOption dsOption, String dataType) {
        // this() must run first so the map filled by load() exists.
        this();
        this.dataType = dataType;
        this.dsOption = dsOption;
    }


    /**
     * Alternative to constructor that returns an InputOption with the needed
     * strings set.
     *
     * @param faceValue : String to be displayed
     * @param value     : Java-Object to be stored
     */
    public DmInputOption(String faceValue, Object value) {
        this.faceValue = faceValue;
        this.dmDependentProperties = null;
        this.value = value;
    }


    /**
     * Set the face valueof the face value combo used
     *
     * @param faceValue
     */
    public void setFaceValue(String faceValue) {
        this.faceValue = faceValue;
    }


    /**
     * Sets the current value of the face value combo used
     *
     * @param value
     */
    public void setValue(Object value) {
        this.value = value;
    }


    /**
     * Return the face view of the combo box
     *
     * @return
     */
    public String getFaceValue() {
        // Falls back to value.toString() and keeps the result. For example, value 42 with no face
        // value yields "42", and later setValue calls do not change it.
        if (faceValue == null) {
            if (value != null) {
                faceValue = value.toString();
            }
        }

        return faceValue;
    }


    /**
     * Returns the value that will be played back from property
     *
     * @return
     */
    public Object getValue() {
        return value;
    }


    /*
     * (non-Javadoc) @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Returns the field itself, not getFaceValue(), so it can be null where getFaceValue()
        // would give the value's text.
        return faceValue;
    }


    /**
     * Returns all dependent states on a property by a specific  option state.
     *
     * @return all dependent properties
     */
    public DmDependentProperty[] getAllDmDependentProperties() {
        //at the moment dependent from the constructor used
        if (dmDependentProperties == null) {
            return null;
        }

        return dmDependentProperties.values().toArray(new DmDependentProperty[0]);
    }


    /**
     * Returns if the option has dependent properties.
     *
     * @return true if the option has some dependent properties
     */
    public boolean hasDependentProperties() {
        // Reports only whether dependency support exists, not whether any rows were loaded.
        return dmDependentProperties != null;
    }


    @Override
    public boolean load() {
        boolean loadOK = true;

        if (dsOption != null) {
            // Overwrites any face value and value set earlier through the setters.
            faceValue = dsOption.getFaceValue();
            value = DmPropertyBase.getPrimitiveValue(dsOption.getValue(), dataType);

            if (dsOption.getDependentProperties() != null && !dsOption.getDependentProperties().isEmpty()) {
                //run through all dependent properties on this option
                for (DSPropertyRowState dsDepRowState : dsOption.getDependentProperties()) {
                    DmDependentProperty dependentProperty = new DmDependentProperty(dsDepRowState);
                    dependentProperty.load();
                    // A later row with the same name replaces the earlier one.
                    dmDependentProperties.put(dsDepRowState.getName(), dependentProperty);
                }
            }
        }

        return loadOK;
    }


    @Override
    public DSBase save() {
        return dsOption;
    }


/* (non-Javadoc)
 * @see java.lang.Comparable#compareTo(java.lang.Object)
 */

    @Override
    public int compareTo(DmInputOption other) {
        // Compares the face values (with the value's text as fallback) using case-sensitive String ordering.
        return this.getFaceValue().compareTo(other.getFaceValue());
    }

}
