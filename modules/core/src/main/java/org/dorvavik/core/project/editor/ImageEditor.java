/*
 * Edits an image property on a property sheet and holds the value as an ImageDataType. attachEnv
 * takes the owning project and its image list from the property when it can. getCustomEditor opens
 * a modal ImageEditorDlg on a new ImageDataType built from the value, using the active project if
 * attachEnv found none. getOriginalImage maps the value's scaled image path back to the original
 * image.
 */
package org.dorvavik.core.project.editor;

import java.awt.Component;
import java.awt.Image;
import java.beans.PropertyEditorSupport;

import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.imageDatabase.handler.api.IImageListHandler;
import org.dorvavik.core.datastore.imageDatabase.handler.api.WE_Image;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.types.ImageDataType;
import org.dorvavik.datastorage.properties.complex.image.DSImage;
import org.dorvavik.utilities.ui.UIUtils;

public class ImageEditor extends PropertyEditorSupport implements ExPropertyEditor {

    /**
     * Stays null until setValue stores an image; while it is null, getAsText returns null.
     */
    private ImageDataType imageDataType = null;
    private DmProjekt dmProjekt;
    /**
     * Only attachEnv sets this; while it is null, getOriginalImage returns null.
     */
    private IImageListHandler dorvavikImageManager;

    @Override
    public String getAsText() {
        if (this.imageDataType != null) {
            return this.imageDataType.toString();
        } else {
            return null;
        }
    }

    @Override
    public void setAsText(String text) {
    }

    @Override
    public Object getValue() {
        return this.imageDataType;
    }

    @Override
    public void setValue(Object value) {
        // An equal value, or null when nothing is stored, returns early so that no change event
        // fires.
        if (this.imageDataType != null && this.imageDataType.equals(value)) {
            return;
        }
        if (this.imageDataType == null && value == null) {
            return;
        }
        if (value instanceof ImageDataType) {
            this.imageDataType = (ImageDataType) value;
        } else if (value instanceof DSImage) {
            this.imageDataType = new ImageDataType((DSImage) value, ActiveProjectHandler.getDefault().getActiveProject());
            this.imageDataType.load();
        } else if (value == null) {            
            this.imageDataType = null;
        }
        firePropertyChange();
    }

    @Override
    public Component getCustomEditor() {
        // attachEnv may not have found a project, so the active project is used instead.
        if (this.dmProjekt == null) {
            this.dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
        }
        ImageEditorDlg imageEditorDlg = new ImageEditorDlg(UIUtils.getRCPMainWindow(), true, this, dmProjekt);
        if (this.imageDataType != null) {
            // The dialog gets a new ImageDataType built from the stored value rather than the
            // stored instance itself.
            ImageDataType copyImageDataType = new ImageDataType(this.imageDataType);
            imageEditorDlg.setValue(copyImageDataType);
        } else {
            imageEditorDlg.setValue(null);
        }
        return imageEditorDlg;
    }

    public Image getOriginalImage() {
        Image originalImage = null;
        // A value must be set first, because imageDataType is read here without a null check.
        String ScaledImagePath = this.imageDataType.getImagePath();
        if (this.dorvavikImageManager != null) {            
            WE_Image originalWEImage = dorvavikImageManager.getOriginalImageFromScaledName(ScaledImagePath);
            if (originalWEImage != null) {
                originalImage = originalWEImage.getImageInstance();
            }
        }
        return originalImage;
    }
    
    @Override
    public void attachEnv(PropertyEnv env) {
        // A descriptor of another type, or a property with no parent object or project, leaves
        // both fields unchanged.
        if (env.getFeatureDescriptor() instanceof DmPropertyBase) {
            DmPropertyBase dmImageProperty = (DmPropertyBase) env.getFeatureDescriptor();
            if (dmImageProperty.getParentObject() != null) {
                if (dmImageProperty.getParentObject().getParentProject() != null) {
                    this.dmProjekt = dmImageProperty.getParentObject().getParentProject();                    
                    this.dorvavikImageManager = dmImageProperty.getParentObject().getParentProject().getImageList();
                }
            }            
        }
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }
}
