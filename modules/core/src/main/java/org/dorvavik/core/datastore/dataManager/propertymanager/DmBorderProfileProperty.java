/*
 * Binds a border state profile value to its storage object. load wraps the stored profile in a
 * BorderStateProfileType and asks it to load itself, returning null if that fails.
 * setCurrentDefaultValue picks a starting value either from the project-wide "Default Border
 * Profile" or from the base class default, and falls back to an empty profile. setDsProperty
 * accepts only a DSBorderStateProfileProperty and otherwise puts in a fresh one from
 * createDSObject. getPropertyEditor makes sure the editor never receives a null value.
 */
package org.dorvavik.core.datastore.dataManager.propertymanager;

import java.beans.PropertyEditor;

import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.types.BorderStateProfileType;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.complex.border.DSBorderStateProfile;
import org.dorvavik.datastorage.properties.complex.border.DSBorderStateProfileProperty;

public class DmBorderProfileProperty extends DmPropertyBase {

    public DmBorderProfileProperty(DmPropertyDetails propertiesDetails, ObjectPropertyInterface object, DmProjekt dmProjekt) {
        super(propertiesDetails, object, dmProjekt, null);
    }

    public DmBorderProfileProperty(ObjectPropertyInterface newParent, DmPropertyBase other, boolean save) {
        super(newParent, other, save);
    }

    @Override
    public DmPropertyBase clone(ObjectPropertyInterface newParent, boolean save) {
        return new DmBorderProfileProperty(newParent, this, save);
    }

    @Override
    protected Object setCurrentDefaultValue() {
        BorderStateProfileType cloneBorderType = null;
        boolean setDefaultBorderType = false;

        // A null default, or one given as a raw DSBorderStateProfile, defers to the project
        // setting; any other default goes through the base class and is then checked with isValid.
        if (propertyDetails.getDefaultValue() == null || propertyDetails.getDefaultValue() instanceof DSBorderStateProfile) {
            BorderStateProfileType defaultBorderType = (BorderStateProfileType) dmProject.getPropertyValue("Default Border Profile");
            if (defaultBorderType != null) {
                // The project profile is copied into a new object, so the value of this property
                // is a separate instance from the project setting.
                cloneBorderType = new BorderStateProfileType(defaultBorderType);
            } else {
                setDefaultBorderType = true;
            }

        } else {
            cloneBorderType = (BorderStateProfileType) super.setCurrentDefaultValue();
            if (cloneBorderType == null) {
                setDefaultBorderType = true;
            } else {
                if (cloneBorderType.isValid() == false) {
                    setDefaultBorderType = true;
                }
            }
        }

        // Reached when the project has no profile, the base default is null, or it fails isValid;
        // an empty profile is used so this method never returns null.
        if (setDefaultBorderType == true) {
            cloneBorderType = new BorderStateProfileType();
        }

        return cloneBorderType;
    }

    @Override
    public DSPropertyBase createDSObject() {
        return new DSBorderStateProfileProperty(getName());
    }

    @Override
    public boolean setDsProperty(DSPropertyBase propertyToLoad) {
        boolean setOK = false;

        if (propertyToLoad instanceof DSBorderStateProfileProperty) {
            dsProperty = propertyToLoad;
            setOK = true;
        } else {
            // The rejected object is not kept; a new empty storage object takes its place and
            // false is returned.
            dsProperty = createDSObject();
            System.err.println("DmBitMaskProperty::setDSProperty()  ERROR => Could not set DSClass: " + propertyToLoad.getName() + " Type: " + propertyToLoad.getType());
        }

        return setOK;
    }

    @Override
    public PropertyEditor getPropertyEditor() {
        PropertyEditor editor = super.getPropertyEditor();

        // The empty profile is stored as the current value, so opening the editor on an unset
        // property leaves it holding that profile afterwards.
        if (currentValue == null) {
            currentValue = new BorderStateProfileType();
        }
        editor.setValue(currentValue);

        return editor;
    }

    @Override
    protected Object load(DSPropertyBase property) {
        BorderStateProfileType specificDataType = null;
        boolean loadOK = false;

        DSBorderStateProfileProperty dsValueProperty = (DSBorderStateProfileProperty) property;

        specificDataType = new BorderStateProfileType(dsValueProperty.getBorderStateProfile());
        // A failed load returns null instead of a partly loaded profile.
        loadOK = specificDataType.load();
        if (loadOK == false) {
            printLoadError(this.getClass().getName());
            specificDataType = null;
        }

        return specificDataType;
    }
}
