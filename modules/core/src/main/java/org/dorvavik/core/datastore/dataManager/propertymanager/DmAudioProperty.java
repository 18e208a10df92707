/*
 * Wraps an AudioOutputType value as a property and converts between it and the
 * DSAudioOutputProperty storage object. setDsProperty accepts only that storage type, load turns
 * it into an AudioOutputType, and save writes the value back, creating a storage object when none
 * is passed in.
 */
package org.dorvavik.core.datastore.dataManager.propertymanager;

import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.project.editor.AudioOutputType;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.complex.DSAudioOutputProperty;

public class DmAudioProperty extends DmPropertyBase {

    public DmAudioProperty(DmPropertyDetails propDetails, ObjectPropertyInterface parent, DmProjekt project) {
        super(propDetails, parent, project, null);
    }

    public DmAudioProperty(ObjectPropertyInterface newParent, DmPropertyBase other, boolean save) {
        super(newParent, other, save);
    }

    /**
     * The return type is narrowed to DmAudioProperty, so callers need no cast.
     */
    @Override
    public DmAudioProperty clone(ObjectPropertyInterface newParent, boolean shallowCopy) {
        return new DmAudioProperty(newParent, this, shallowCopy);
    }

    @Override
    public DSAudioOutputProperty createDSObject() {
        return new DSAudioOutputProperty(getName());
    }

    @Override
    public boolean setDsProperty(DSPropertyBase propertyToLoad) {
        boolean setOK = false;

        if (propertyToLoad instanceof DSAudioOutputProperty) {
            this.dsProperty = propertyToLoad;
            setOK = true;
        } else {
            this.dsProperty = createDSObject();
            System.err.println("DmAudioProperty::setDSProperty()  ERROR => Could not set DSClass: " + propertyToLoad.getName() + " Type: " + propertyToLoad.getType());
        }

        return setOK;
    }

    @Override
    protected Object load(DSPropertyBase property) {
        AudioOutputType specificDataType = null;
        boolean loadOK = false;

        // The cast relies on setDsProperty having checked the type, and a failed load yields null
        // rather than a partial value.
        DSAudioOutputProperty dsValueProperty = (DSAudioOutputProperty) property;
        specificDataType = new AudioOutputType(dsValueProperty.getDsAudioValue());
        loadOK = specificDataType.load();

        if (loadOK == false) {
            this.printLoadError(this.getClass().getName());
            specificDataType = null;
        }

        return specificDataType;
    }

    @Override
    protected DSBase save(DSPropertyBase dsBase, Object value) {
        if (dsBase == null) {
            dsBase = createDSObject();
        }

        // A non-null value of another type leaves the storage object unchanged, while null clears
        // its value.
        if (value != null) {
            if (value instanceof AudioOutputType) {
                AudioOutputType valueType = (AudioOutputType) value;
                DSAudioOutputProperty dsProp = (DSAudioOutputProperty) dsBase;

                dsProp.setValueObject(valueType.save());
            }
        } else {
            dsBase.setValue(null);
        }
        return dsBase;
    }

}
