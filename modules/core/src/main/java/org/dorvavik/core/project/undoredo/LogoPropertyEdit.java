/*
 * Undoes and redoes a change to a logo image property, keeping the image file in the project's
 * terminal files folder in step with the value. Each direction either rebuilds the image for the
 * value it restores, when that value has a non-empty image path, or deletes the file named by the
 * other value. It then writes the restored value to the matching property of the first edited
 * object.
 */
package org.dorvavik.core.project.undoredo;

import java.io.File;

import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.projektProperties.GUI.LogoDlg;
import org.dorvavik.core.project.types.LogoImageDataType;
import org.dorvavik.utilities.CommonUtils;

public class LogoPropertyEdit extends PropertyEdit {

    private DmProjekt dmProjekt;

    public LogoPropertyEdit(DmPropertyBase prop, LogoImageDataType org, LogoImageDataType val, DmProjekt dmProject) {
        super(prop, org, val, dmProject);
        this.dmProjekt = dmProject;
    }

    @Override
    public LogoImageDataType getOriginalValue() {
        return (LogoImageDataType) super.getOriginalValue();
    }

    @Override
    public LogoImageDataType getNewValue() {
        return (LogoImageDataType) super.getNewValue();
    }

    @Override
    protected void undoAction() {
        // The property is looked up again by name on the first object, and the restored value is
        // written to whatever instance that lookup returns.
        DmPropertyBase property = getObjects().get(0).getDmProperty(getProperty().getName());
        if (getOriginalValue() != null && !getOriginalValue().getImagePath().isEmpty()) {
            createImage(getOriginalValue());
        } else {
            // Reached when the original value is null or has an empty path, so the logo is treated
            // as removed. The file the new value names is deleted; its path is built as the
            // folder, a separator, then the image path.
            String filePath = dmProjekt.getTerminalFilesFolder() + File.separatorChar + getNewValue().getImagePath();
            if (CommonUtils.deleteFile(filePath)) {
                System.out.println("Loading screen image successfully deleted.");
            }
        }
        property.setValue(getOriginalValue());
    }

    @Override
    protected void redoAction() {
        DmPropertyBase property = getObjects().get(0).getDmProperty(getProperty().getName());
        if (getNewValue() != null && !getNewValue().getImagePath().isEmpty()) {
            createImage(getNewValue());
        } else {
            String filePath = dmProjekt.getTerminalFilesFolder() + File.separatorChar + getOriginalValue().getImagePath();
            if (CommonUtils.deleteFile(filePath)) {
                System.out.println("Loading screen image successfully deleted.");
            }
        }
        property.setValue(getNewValue());
    }

    private void createImage(LogoImageDataType imageDataType) {
        // The original image path wins, and the plain image path is used only when the original
        // one is empty.
        String imagePath = imageDataType.getOriginalImagePath();
        if (imagePath.isEmpty()) {
            imagePath = imageDataType.getImagePath();
        }
        LogoDlg.setLogoImageDataType(imageDataType.getImageType(), imageDataType, imagePath, dmProjekt);
    }
}
