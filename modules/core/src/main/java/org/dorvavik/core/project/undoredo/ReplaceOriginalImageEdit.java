/*
 * Records a swap of a project's original image as an undoable edit that keeps the old and new
 * image names. Undo and redo both go through replaceImage, with the two names in opposite order.
 * replaceImage passes them, along with the active project, to the image list handler. The
 * constructor sets the display values and tooltip once, so toString and the tooltip keep showing
 * the names given at creation.
 */
package org.dorvavik.core.project.undoredo;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.datastore.imageDatabase.handler.api.IImageListHandler;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;

public class ReplaceOriginalImageEdit extends AbstractDorvavikUndoEdit<ObjectPropertyInterface> {

    private final String origImageName;
    private final String newImageName;
    /**
     * May be null, in which case undo and redo change nothing.
     */
    private final IImageListHandler imageHandler;
    /**
     * Image names shown in the list entry and the tooltip.
     */
    private String originalFaceValue;
    private String newFaceValue;


    public ReplaceOriginalImageEdit(String origName, String newName, IImageListHandler imageHandler) {
        super("Replace Original Image");
        origImageName = origName;
        newImageName = newName;
        this.imageHandler = imageHandler;
        setGroupName("Images");
        setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_Image));
        // Runs after the name fields are assigned because initToolTip reads origImageName and
        // newImageName.
        initToolTip();
    }


    @Override
    public String toString() {
        String str = "[" + getGroupName() + "]: ";
        str += "Replaced Original Image: " + getOriginalFaceValue() +
                " to " + getNewFaceValue();

        return str;
    }


    @Override
    protected void initToolTip() {
        setOriginalFaceValue(origImageName);
        setNewFaceValue(newImageName);
        setTooltip("<html>Replaced Original Image:<br><b>Old:</b> " + getOriginalFaceValue() + "<br><b>New:</b> " + getNewFaceValue());
    }


    private String getOriginalFaceValue() {
        return originalFaceValue;
    }


    private void setOriginalFaceValue(String originalFaceValue) {
        this.originalFaceValue = originalFaceValue;
    }


    private String getNewFaceValue() {
        return newFaceValue;
    }


    private void setNewFaceValue(String newFaceValue) {
        this.newFaceValue = newFaceValue;
    }


    @Override
    protected void undoAction() {
        // The arguments are reversed from redoAction, so the new image is replaced by the original
        // again.
        replaceImage(newImageName, origImageName);
    }


    @Override
    protected void redoAction() {
        replaceImage(origImageName, newImageName);
    }


    private void replaceImage(String oldImagePath, String newImagePath) {
        if (imageHandler != null) {
            // The project is looked up on each undo or redo, so the change applies to whichever
            // project is active at that moment.
            DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
            imageHandler.updateOriginalImage(oldImagePath, newImagePath, dmProjekt);
        }
    }
}
