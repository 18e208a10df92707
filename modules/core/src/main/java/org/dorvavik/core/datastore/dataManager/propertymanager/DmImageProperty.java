/*
 * Manages an image value for an object property. load turns a DSImageBaseProperty into an
 * ImageDataType that loads the image; on failure it falls back to an empty image with a
 * MissingObject warning. It also warns when the file is absent under the project's terminal files
 * folder. The isThemeImage flag records whether the current image has the same original image name
 * as the default image. The flag is recomputed on the first load after setDsProperty accepts a
 * storage object, and whenever setValue2 receives a plain ImageDataType; it travels with copies
 * and clones. Values are cloned before they reach the base class, and save clears the warning once
 * the file is found.
 */
package org.dorvavik.core.datastore.dataManager.propertymanager;

import java.io.File;
import java.util.HashMap;
import java.util.Objects;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.types.ImageDataType;
import org.dorvavik.core.project.types.LogoImageDataType;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;
import org.dorvavik.datastorage.properties.complex.image.DSImage;
import org.dorvavik.datastorage.properties.complex.image.DSImageBaseProperty;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileFolderUtils;

public class DmImageProperty extends DmPropertyBase {

    /**
     * True when the current image's original name equals the default image's; it starts true, so a
     * property whose value was never compared counts as a theme image.
     */
    private boolean isThemeImage = true;
    /**
     * Set by setDsProperty and cleared by the next load, so the theme check runs once per newly
     * accepted storage object rather than on every load.
     */
    private boolean checkIsThemeImageOnLoad = false;

    public DmImageProperty(DmPropertyDetails propDetails, ObjectPropertyInterface parent, DmProjekt project) {
        super(propDetails, parent, project, null);
    }

    public DmImageProperty(ObjectPropertyInterface newParent, DmImageProperty other, boolean save) {
        super(newParent, other, save);
        // The copy constructor carries both flags over, so a clone answers isIsThemeImage the same
        // way and still performs a pending theme check.
        isThemeImage = other.isIsThemeImage();
        checkIsThemeImageOnLoad = other.checkIsThemeImageOnLoad;
    }

    public boolean isIsThemeImage() {
        return isThemeImage;
    }

    @Override
    public DmPropertyBase clone(ObjectPropertyInterface newParent, boolean save) {
        return new DmImageProperty(newParent, this, save);
    }

    @Override
    public DSPropertyBase createDSObject() {
        return new DSImageBaseProperty(getName());
    }

    @Override
    public boolean setDsProperty(DSPropertyBase propertyToLoad) {
        boolean setOK = false;

        if (propertyToLoad instanceof DSImageBaseProperty) {
            dsProperty = propertyToLoad;
            setOK = true;
            checkIsThemeImageOnLoad = true;
        } else {
            dsProperty = createDSObject();
            System.err.println("DmImageProperty::setDSProperty()  ERROR => Could not set DSClass: " + propertyToLoad.getName() + " Type: " + propertyToLoad.getType());
        }

        return setOK;
    }

    @Override
    public String getDescription() {
        String description = "";

        description = description + super.getDescription();

        return description;
    }

    @Override
    protected Object setCurrentDefaultValue() {
        ImageDataType valueToSet = null;
        DSImageBaseProperty dsImagePropertyToLoad = null;
        // Loading works on a new DSImageBaseProperty built from the template default rather than
        // on the template object itself.
        if (getPropertyDetails().getDefaultValue() != null) {
            dsImagePropertyToLoad = new DSImageBaseProperty((DSImageBaseProperty) getPropertyDetails().getDefaultValue());
        }
        if (dsImagePropertyToLoad != null) {
            // Goes through this class's load, so a missing default image produces an empty
            // ImageDataType and a warning rather than null.
            valueToSet = (ImageDataType) load(dsImagePropertyToLoad);
            if (valueToSet.getImagePath().isEmpty() == false) {
                // A non-empty path is registered with the project's image list and replaced by the
                // path that call returns. That path also becomes the original image name used by
                // the theme comparison.
                valueToSet.setImagePath(dmProject.getImageList().addOriginalImage(valueToSet.getImagePath(), true));
                valueToSet.setOriginalImageName(valueToSet.getImagePath());
            }

        } else {
            // Without a configured default an empty image is returned, and theme comparisons are
            // then made against its original name.
            valueToSet = new ImageDataType(new DSImage(), dmProject);
        }

        return valueToSet;
    }

    @Override
    public void setFaceValue() {
        super.setFaceValue();

        // Shows "None" instead of a blank face value when the base class produces no text.
        if (faceValue == null || faceValue.isEmpty()) {
            faceValue = "None";
        }
    }

    public boolean isSameImage(DmImageProperty other) {
        boolean isSame = false;

        Object imagePropertyValue = getValue();

        // Both sides must hold an ImageDataType; a null other, a null value or any other type
        // yields false. The comparison itself is left to ImageDataType.isSameImage.
        if (imagePropertyValue != null && imagePropertyValue instanceof ImageDataType) {
            ImageDataType imageValue = (ImageDataType) imagePropertyValue;
            if (other != null) {
                Object otherImagePropertyValue = other.getValue();
                if (otherImagePropertyValue != null && otherImagePropertyValue instanceof ImageDataType) {
                    ImageDataType otherImageValue = (ImageDataType) otherImagePropertyValue;
                    isSame = imageValue.isSameImage(otherImageValue);
                }
            }
        }

        return isSame;
    }

    /**
     * Load the DSObject into the corresponding ImageDataType.<br>
     * The {@link ImageDataType} is responsible to load the used Image into the memory.
     */
    @Override
    public Object load(DSPropertyBase property) {
        ImageDataType specificDataType = null;
        boolean loadOK = false;

        DSImageBaseProperty dsValueProperty = (DSImageBaseProperty) property;

        specificDataType = new ImageDataType(dsValueProperty.getImage(), dmProject);
        loadOK = specificDataType.load();

        if (loadOK == false) {
            // Returning an empty image instead of null lets callers such as setCurrentDefaultValue
            // read the image path without a null check.
            specificDataType = new ImageDataType(new DSImage(), dmProject);
            printLoadError(this.getClass().getName());
            setWarningType(BaseObject.WarningType.MissingObject);
            setWarningDisplayMessage("Could not find image: " + dsValueProperty.getImage().getPath());
        } else {
            if (checkIsThemeImageOnLoad == true) {
                // The flag is cleared before setCurrentDefaultValue runs, because that call loads
                // the default through this same method; clearing it first keeps the check from
                // running again inside that call.
                checkIsThemeImageOnLoad = false;
                ImageDataType defaultImageType = (ImageDataType) setCurrentDefaultValue();
                isThemeImage = Objects.equals(specificDataType.getOriginalImageName(), defaultImageType.getOriginalImageName());
            }

            //as long as the image is not from the roaming folder check here
            if (specificDataType.getImagePath().isEmpty() == false && (specificDataType.getImagePath().contains("%ROAMING_FOLDER%") == false)) {
                // Paths holding the %ROAMING_FOLDER% marker skip this check. Other paths are
                // resolved against the terminal files folder with their separators converted. A
                // missing file only adds a warning, and the loaded value is still returned.
                String imagePath = dmProject.getTerminalFilesFolder() + File.separator
                        + FileFolderUtils.convertSeparator(specificDataType.getImagePath());
                File imageFile = new File(imagePath);
                if (imageFile.exists() == false) {
                    setWarningType(BaseObject.WarningType.MissingObject);
                    setWarningDisplayMessage("Could not find image: " + dsValueProperty.getImage().getPath());
                }
            }
        }

        return specificDataType;
    }

    @Override
    public void setValue2(Object value, boolean fireRefreshDependentProperties, boolean applyToSource) {
        Object clonedValue = null;
        // Logo images are cloned without recomputing isThemeImage, so the flag keeps its previous
        // value for them.
        if (value instanceof LogoImageDataType) {
            ImageDataType clonedImageDataType = ((LogoImageDataType) value).clone();
            clonedValue = clonedImageDataType;
        } else if (value instanceof ImageDataType) {
            ImageDataType clonedImageDataType = ((ImageDataType) value).clone();
            clonedValue = clonedImageDataType;
            ImageDataType defaultImageType = (ImageDataType) setCurrentDefaultValue();
            isThemeImage = Objects.equals(clonedImageDataType.getOriginalImageName(), defaultImageType.getOriginalImageName());
        } else if (value instanceof HashMap) {
            // A HashMap is cloned through CommonUtils; values of any other type, including null,
            // reach the base class as null.
            clonedValue = CommonUtils.getHashMapClone((HashMap) value);
        }

        super.setValue2(clonedValue, fireRefreshDependentProperties, applyToSource);
    }

    @Override
    public void setValue(Object value) {
        // Routes through setValue2 with refreshing of dependent properties and applying to the
        // source both enabled, so values set here are cloned the same way.
        setValue2(value, true, true);
    }

    @Override
    protected DSBase save(DSPropertyBase dsPropertyBase, Object value) {
        if (dsPropertyBase == null) {
            dsPropertyBase = createDSObject();
        }

        if (value != null) {
            if (value instanceof ImageDataType) {
                ImageDataType valueType = (ImageDataType) value;
                dsPropertyBase.setValueObject((DSPropertyValue) valueType.save());

                //clear the warning if the image exists
                if (valueType.getImagePath().isEmpty() == false) {
                    // Unlike load, the path is joined without converting separators. A missing
                    // file leaves any existing warning in place rather than setting one.
                    String imagePath = dmProject.getTerminalFilesFolder() + File.separator + valueType.getImagePath();
                    File imageFile = new File(imagePath);
                    if (imageFile.exists() == true) {
                        setWarningType(BaseObject.WarningType.None);
                    }
                } else {
                    // An empty path counts as no image to check, so the warning type is cleared.
                    setWarningType(BaseObject.WarningType.None);
                }
            } else {
                // A non-image value clears the stored value; a null value leaves the storage
                // object untouched.
                dsPropertyBase.setValue(null);
            }
        }

        return dsPropertyBase;

    }

    @Override
    public void copy(DmPropertyBase other) {
        super.copy(other);
        // Copies the theme flag along with the base state; other must be a DmImageProperty, or the
        // cast throws ClassCastException.
        isThemeImage = ((DmImageProperty) other).isThemeImage;
    }
}
