package org.dorvavik.core.project.undoredo;

import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.object.complexObject.virtualkeyboard.DorvavikVKBHandler;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;

/**
 * An undo edit for replacing the virtual keyboards and layouts of the active project
 *
 */
public class UTVKBEdit extends AbstractDorvavikUndoEdit<ObjectPropertyInterface> {

    /**
     * Only the VKB and layout lists of these handlers are used. They are copied into whichever
     * project is active when the edit is undone or redone.
     */
    private final DorvavikVKBHandler oldVkbHandler;
    private final DorvavikVKBHandler newVkbHandler;

    /**
     * Constructor
     *
     * @param newVkbHandler New VKB handler
     * @param oldVkbHandler Old VKB handler
     */
    public UTVKBEdit(DorvavikVKBHandler newVkbHandler, DorvavikVKBHandler oldVkbHandler) {
        // The new handler comes first and the old one second, the reverse of the usual old/new
        // order.
        super("UT-VKB Edit");
        this.newVkbHandler = newVkbHandler;
        this.oldVkbHandler = oldVkbHandler;
    }

    /**
     *
     * This method will be invoked if the edit is undone.<br>
     * Dorvavik specific implementation of to undo action
     */
    @Override
    protected void undoAction() {

        DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
        // With no active project or no layout handler, undo does nothing.
        if (dmProjekt != null && dmProjekt.getVKBLayoutHandler() != null) {
            dmProjekt.getVKBLayoutHandler().setNewVKBList(this.oldVkbHandler.getAllVKBs());
            dmProjekt.getVKBLayoutHandler().setNewLayoutList(this.oldVkbHandler.getAllVKBLayouts());
            // Rechecks the project's modified state after its lists were replaced.
            dmProjekt.checkIsModified();
        }
    }

    /**
     * This method will be invoked if the edit is redone.<br>
     * Dorvavik specific implementation of to redo action
     */
    @Override
    protected void redoAction() {
        DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
        if (dmProjekt != null && dmProjekt.getVKBLayoutHandler() != null) {
            dmProjekt.getVKBLayoutHandler().setNewVKBList(this.newVkbHandler.getAllVKBs());
            dmProjekt.getVKBLayoutHandler().setNewLayoutList(this.newVkbHandler.getAllVKBLayouts());
            dmProjekt.checkIsModified();
        }
    }
}
