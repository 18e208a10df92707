/*
 * Keeps a font, identified only by its name, in step with a DSFontProperty. load turns a non-empty
 * stored name into a FontType. When the property has a parent object, load also checks that name
 * against the parent project's font manager. An empty name or an unknown font yields null plus a
 * MissingObject warning. save writes the name back, clearing the warning type when a font is set
 * and setting MissingObject when it is not; setValue only delegates to the base class.
 */
package org.dorvavik.core.datastore.dataManager.propertymanager;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.types.FontType;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.complex.DSFontProperty;

public class DmFontNameProperty extends DmPropertyBase {

    public DmFontNameProperty(DmPropertyDetails propDetails, ObjectPropertyInterface parent, DmProjekt project) {
        super(propDetails, parent, project, null);
    }

    public DmFontNameProperty(ObjectPropertyInterface newParent, DmPropertyBase other, boolean save) {
        super(newParent, other, save);
    }

    @Override
    public DmPropertyBase clone(ObjectPropertyInterface newParent, boolean save) {
        return new DmFontNameProperty(newParent, this, save);
    }

    @Override
    public DSPropertyBase createDSObject() {
        return new DSFontProperty(getName());
    }

    @Override
    public boolean setDsProperty(DSPropertyBase propertyToLoad) {
        boolean setOK = false;

        if (propertyToLoad instanceof DSFontProperty) {
            dsProperty = propertyToLoad;
            setOK = true;
        } else {
            dsProperty = createDSObject();
            System.err.println("DmFontNameProperty::setDSProperty()  ERROR => Could not set DSClass: " + propertyToLoad.getName() + " Type: " + propertyToLoad.getType());
        }

        return setOK;
    }

    @Override
    public void setValue(Object value) {
        super.setValue(value);
    }

    @Override
    protected Object load(DSPropertyBase property) {
        FontType specificDataType = null;
        String warningMessage = "";
        boolean loadOK = true;

        DSFontProperty dsValueProperty = (DSFontProperty) property;

        // Both null and empty names count as no font, so they share the "No valid Font set!" path.
        if (dsValueProperty.getFontName() != null && dsValueProperty.getFontName().isEmpty() == false) {
            specificDataType = new FontType(dsValueProperty.getFontName());

            // Without a parent object the existence check is skipped and the FontType is returned
            // unchecked.
            if (getParentObject() != null) {
                // The lookup goes through the parent object's project rather than through
                // dmProject.
                boolean fontExist = getParentObject().getParentProject().getFontManager().existsFont(specificDataType.getFontName());
                if (fontExist == false) {
                    warningMessage = "Font " + dsValueProperty.getFontName() + " does not exist!";
                    specificDataType = null;
                    loadOK = false;
                }
            }
        } else {
            loadOK = false;
            warningMessage = "No valid Font set!";
        }

        // Both failure paths end here, so the log entry, warning type and message are set in one
        // place, using whichever message was chosen above.
        if (loadOK == false) {
            printLoadError(this.getClass().getName());
            setWarningType(BaseObject.WarningType.MissingObject);
            setWarningDisplayMessage(warningMessage);
        }

        return specificDataType;
    }

    @Override
    protected DSBase save(DSPropertyBase dsPropertyBase, Object value) {

        // A null storage object is returned as is and nothing is written, whereas the font
        // attribute and image properties create one in that case.
        if (dsPropertyBase != null) {
            DSFontProperty dsFontProperty = (DSFontProperty) dsPropertyBase;
            if (value != null) {
                FontType fontType = (FontType) value;
                dsFontProperty.setFontName(fontType.getFontName());
                // Saving a font name clears a warning type left over from a failed load.
                setWarningType(BaseObject.WarningType.None);
            } else {
                dsFontProperty.setFontName(null);
                setWarningType(BaseObject.WarningType.MissingObject);
                warningMessage = "No valid Font set!";
            }
        }

        return dsPropertyBase;
    }
}
