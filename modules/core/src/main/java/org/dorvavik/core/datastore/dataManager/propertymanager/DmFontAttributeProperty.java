/*
 * Stores a font attribute as a reference rather than as a copy. save writes only the attribute's
 * numeric ID into a DSFontAttributeProperty, and load resolves that ID back to a
 * DmFontAttributeObject through the project's font manager. A missing ID, or an ID the manager
 * cannot resolve, makes load return null. An unresolved ID also marks the property with a
 * MissingObject warning naming the ID. setDsProperty accepts only DSFontAttributeProperty storage
 * objects.
 */
package org.dorvavik.core.datastore.dataManager.propertymanager;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.types.DmFontAttributeObject;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.primitiv.DSFontAttributeProperty;

public class DmFontAttributeProperty extends DmPropertyBase {

    public DmFontAttributeProperty(DmPropertyDetails propDetails, ObjectPropertyInterface parent, DmProjekt project) {
        super(propDetails, parent, project, null);
    }

    public DmFontAttributeProperty(ObjectPropertyInterface newParent, DmPropertyBase other, boolean save) {
        super(newParent, other, save);
    }

    @Override
    public DmPropertyBase clone(ObjectPropertyInterface newParent, boolean save) {
        return new DmFontAttributeProperty(newParent, this, save);
    }

    @Override
    public DSPropertyBase createDSObject() {
        return new DSFontAttributeProperty(getName());
    }

    @Override
    public boolean setDsProperty(DSPropertyBase propertyToLoad) {
        boolean setOK = false;

        if (propertyToLoad instanceof DSFontAttributeProperty) {
            dsProperty = propertyToLoad;
            setOK = true;
        } else {
            dsProperty = createDSObject();
            System.err.println("DmFontAttributeProperty::setDSProperty()  ERROR => Could not set DSClass: " + propertyToLoad.getName() + " Type: " + propertyToLoad.getType());
        }

        return setOK;
    }

    @Override
    protected Object load(DSPropertyBase property) {
        DmFontAttributeObject specificDataType = null;
        boolean loadOK = false;

        DSFontAttributeProperty dsValueProperty = (DSFontAttributeProperty) property;

        // A null ID means nothing was stored; loadOK stays false and the property loads as null
        // without setting a warning message.
        if (dsValueProperty.getId() != null) {
            specificDataType = dmProject.getFontManager().getDmFontAttributeObject(dsValueProperty.getId().intValue());
            if (specificDataType != null) {
                loadOK = true;
            } else {
                // The warning names the ID, for example "Could not find Font Attribute with ID: 7"
                // when the font manager returns nothing for ID 7.
                setWarningType(BaseObject.WarningType.MissingObject);
                setWarningDisplayMessage("Could not find Font Attribute with ID: " + dsValueProperty.getId());
            }

        }

        if (loadOK == false) {
            printLoadError(this.getClass().getName());
            specificDataType = null;
        }

        return specificDataType;
    }

    @Override
    protected DSBase save(DSPropertyBase dsPropertyBase, Object value) {
        if (dsPropertyBase == null) {
            // Lets save work before any storage object exists by creating one of the matching
            // type.
            dsPropertyBase = createDSObject();
        }

        if (value != null) {
            // A non-null value of any other type leaves the storage object unchanged.
            if (value instanceof DmFontAttributeObject) {
                DmFontAttributeObject valueType = (DmFontAttributeObject) value;
                DSFontAttributeProperty attributeProperty = (DSFontAttributeProperty) dsPropertyBase;
                attributeProperty.setId(valueType.getFontAttrID());
            }
        } else {
            // A null value clears the stored value through the generic setter instead of writing
            // an ID.
            dsPropertyBase.setValue(null);
        }

        return dsPropertyBase;

    }
}
