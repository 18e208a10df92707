/*
 * Connects an event based logging setting to its storage object in both directions. load builds an
 * EventBasedLoggingType from the stored logging data and keeps it only if that type's own load
 * succeeds. save writes the current value back as DSEventBasedLogging, or clears it when no value
 * is set. setDsProperty accepts only a DSEventBasedLoggingProperty and replaces anything else with
 * a new empty one; setValue and checkisModified only delegate to the base class.
 */
package org.dorvavik.core.datastore.dataManager.propertymanager;

import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.types.EventBasedLoggingType;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.complex.eventbased.DSEventBasedLogging;
import org.dorvavik.datastorage.properties.complex.eventbased.DSEventBasedLoggingProperty;

public class DmEventBasedLoggingProperty extends DmPropertyBase {

    public DmEventBasedLoggingProperty(DmPropertyDetails propDetails, ObjectPropertyInterface parent, DmProjekt project) {
        super(propDetails, parent, project, null);
    }

    public DmEventBasedLoggingProperty(ObjectPropertyInterface newParent, DmPropertyBase other, boolean save) {
        super(newParent, other, save);
    }

    @Override
    public DmPropertyBase clone(ObjectPropertyInterface newParent, boolean save) {
        return new DmEventBasedLoggingProperty(newParent, this, save);
    }

    @Override
    public DSPropertyBase createDSObject() {
        return new DSEventBasedLoggingProperty(getName());
    }

    @Override
    public boolean setDsProperty(DSPropertyBase propertyToLoad) {
        boolean setOK = false;

        if (propertyToLoad instanceof DSEventBasedLoggingProperty) {
            dsProperty = propertyToLoad;
            setOK = true;
        } else {
            dsProperty = createDSObject();
            // The wrong-typed object is dropped, and the false result tells the caller the given
            // storage object was not taken over.
            System.err.println("DmEventBasedLoggingProperty::setDSProperty()  ERROR => Could not set DSClass: " + propertyToLoad.getName() + " Type: " + propertyToLoad.getType());
        }

        return setOK;
    }

    @Override
    public void setValue(Object value) {
        super.setValue(value);
    }

    @Override
    public boolean checkisModified() {
        boolean modified = super.checkisModified();
        return modified;
    }

    @Override
    protected Object load(DSPropertyBase property) {
        EventBasedLoggingType specificDataType = null;
        boolean loadOK = false;

        DSEventBasedLoggingProperty dsValueProperty = (DSEventBasedLoggingProperty) property;

        specificDataType = new EventBasedLoggingType(dsValueProperty.getEventBasedLogging());
        // On failure the caller gets null rather than a partly loaded type.
        loadOK = specificDataType.load();
        if (loadOK == false) {
            printLoadError(this.getClass().getName());
            specificDataType = null;
        }

        return specificDataType;
    }

    @Override
    protected DSBase save(DSPropertyBase dsPropertyBase, Object value) {
        DSEventBasedLoggingProperty dsValueProperty = (DSEventBasedLoggingProperty) dsPropertyBase;
        // The value is read from getValue and the value parameter is not used, so the property's
        // current value is what gets written.
        EventBasedLoggingType specificDataType = (EventBasedLoggingType) getValue();

        if (specificDataType != null) {
            dsValueProperty.setEventBasedLogging((DSEventBasedLogging) specificDataType.save());
        } else {
            // Clearing the stored logging keeps a null value from leaving earlier logging data in
            // the storage object.
            dsValueProperty.setEventBasedLogging(null);
        }

        return dsPropertyBase;
    }

}
