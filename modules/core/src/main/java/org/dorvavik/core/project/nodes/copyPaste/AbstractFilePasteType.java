/*
 * Base paste handler that acts on the component under the mouse pointer, but only when the active
 * project matches the project of the target reference. paste finds the showing top component that
 * contains the pointer and converts the pointer to coordinates relative to that component. It then
 * hands both to createPopUpMenu, which subclasses implement along with actionPerformed. Across
 * projects it only shows a warning and sets the status bar text.
 */
package org.dorvavik.core.project.nodes.copyPaste;

import java.awt.Dimension;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Set;

import org.netbeans.api.project.Project;
import org.openide.awt.StatusDisplayer;
import org.openide.util.datatransfer.PasteType;
import org.openide.windows.TopComponent;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.project.nodes.BaseNode;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.utilities.CommonUtils;

public abstract class AbstractFilePasteType extends PasteType implements ActionListener {

    protected final Transferable transferable;
    protected final ContainerObject reference;
    protected final BaseNode<? extends ContainerObject> node;
    
    public AbstractFilePasteType(Transferable transferable, ContainerObject reference, BaseNode<? extends ContainerObject> node) {
        this.transferable = transferable;
        this.reference = reference;
        this.node = node;
    }

    @Override
    public Transferable paste() throws IOException {
        DmProjekt destinationProject = reference.getParentProject();
        Project sourceProject = ActiveProjectHandler.getDefault().getActiveProject();
        
        // The two projects are compared by hashCode, not by equals or identity.
        if (sourceProject.hashCode() == destinationProject.hashCode()) {
            
            TopComponent targetComponent = null;
            
            Set<TopComponent> topComponents = TopComponent.getRegistry().getOpened();
            Point mouseLocation = MouseInfo.getPointerInfo().getLocation();
            
            Point dropLocation = new Point();
            
            // Each showing component whose bounds contain the pointer overwrites the previous
            // match, so the last one in iteration order wins; if none matches, targetComponent
            // stays null and dropLocation stays (0, 0).
            for (TopComponent topComponent : topComponents) {
                if (!topComponent.isShowing()) {
                    continue;
                }
                
                Point location = topComponent.getLocationOnScreen();
                Dimension size = topComponent.getSize();
                
                // Left and top edges are exclusive, right and bottom inclusive; for example, a
                // component at (100, 50) sized 200 by 100 contains a pointer at (150, 80), giving
                // a drop point of (50, 30).
                if (location.x < mouseLocation.x && location.y < mouseLocation.y
                        && location.x + size.width >= mouseLocation.x && location.y + size.height >= mouseLocation.y) {
                    
                    System.out.println("Active component: " + topComponent.getDisplayName() + " at location: " + location.toString() + " and size : " + size.toString());
                    
                    targetComponent = topComponent;
                    
                    dropLocation.x = mouseLocation.x - location.x;
                    dropLocation.y = mouseLocation.y - location.y;
                }
            }
         
            createPopUpMenu(targetComponent, dropLocation);
        } else {
            // WARNING: not allow to assign variables across projects!
            CommonUtils.displayWarningMessage("Variables cannot assigned across projects. "
                    + "Please select a variable from target project [" + destinationProject.getDisplayName() + "]!");
            StatusDisplayer.getDefault().setStatusText("Variables cannot assigned across projects. "
                    + "Please select a variable from target project [" + destinationProject.getDisplayName() + "]!");
        }

        // The transferable is returned unchanged on both paths.
        return transferable;
    }
    
    /**
     * Receives the target component, which may be null, and the pointer location relative to it.
     */
    protected abstract void createPopUpMenu(TopComponent topComponent, Point location);
    
}
