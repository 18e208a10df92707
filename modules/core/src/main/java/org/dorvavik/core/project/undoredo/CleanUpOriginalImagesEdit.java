/*
 * Records a cleanup that deleted original image files, so that it can be undone and redone. The
 * constructor keeps its own copy of the deleted FileInfo entries, and both the tooltip and
 * toString report how many there are. Undo copies each file back from its restore path and
 * registers it again with the image handler. Redo does not use the list and asks the handler to
 * run the cleanup again instead.
 */
package org.dorvavik.core.project.undoredo;

import java.io.IOException;
import java.util.ArrayList;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.datastore.imageDatabase.handler.api.IImageListHandler;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.io.FileInfo;
import org.dorvavik.utilities.system.SystemUtils;

public class CleanUpOriginalImagesEdit extends AbstractDorvavikUndoEdit<ObjectPropertyInterface> {
    private final ArrayList<FileInfo> deletedImages;
    private final IImageListHandler imageHandler;
    
    public CleanUpOriginalImagesEdit(ArrayList<FileInfo> deletedImages, IImageListHandler imageHandler){
        super("Clean up original images");
        
        // Copies the list so that later changes to the caller's list do not change which files
        // undo restores.
        this.deletedImages = new ArrayList<>(deletedImages);
        this.imageHandler = imageHandler;
        
        setGroupName("Images");
        setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_Image));
        // This call must come after deletedImages is assigned, because initToolTip reads its size.
        initToolTip();
    }
    
    @Override
    public String toString(){
        String str = "["+getGroupName()+"]: ";
            str += "Clean Up Unused Images: "+deletedImages.size()+" images deleted";
        return str;
    }
    
    @Override
    protected void initToolTip(){
        String tooltip = "Clean Up Unused Images: "+deletedImages.size()+" images deleted";
        
        setTooltip("<html>"+tooltip);
    }
    
    
    @Override
    protected void undoAction() {
        for(FileInfo currentImagePath : deletedImages){
            // Each file has its own try block, so one failed copy is only logged. For example,
            // with three images where the second copy throws, the first and third are restored,
            // and the second is never passed to addOriginalImage.
            try {
                //Restore original image
                CopyUtils.copyFile(currentImagePath.getRestorePath(), currentImagePath.getFilePath(), false);
                imageHandler.addOriginalImage(currentImagePath.getFilePath());
            } catch (IOException ex) {
                SystemUtils.printStackTrace(ex, false);
            }
        }
    }
    
    @Override
    protected void redoAction() {
        // The files removed here are chosen by the handler's state at redo time, not taken from
        // deletedImages.
        imageHandler.cleanUpOriginalImages(false);
       
    }
}
