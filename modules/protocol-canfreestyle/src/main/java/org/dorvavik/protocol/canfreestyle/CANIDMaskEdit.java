/*
 * Records a change to a protocol's CAN ID mask list so the undo framework can reverse it. Undo
 * hands the protocol the original list, and redo hands it the new one. The constructor only stores
 * both lists and sets the label and icon; it does not apply the new list itself.
 */
package org.dorvavik.protocol.canfreestyle;

import java.util.ArrayList;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.project.undoredo.AbstractDorvavikUndoEdit;

public class CANIDMaskEdit extends AbstractDorvavikUndoEdit<ObjectPropertyInterface> {
    // -- private variables

    private ArrayList<CANIDMask> newIDMaskList;
    private ArrayList<CANIDMask> originalIDMaskList;
    private final CANFreeStyleProtocol protocol;

    // -- implementations

    /**
     * Creates a new instance of CANIDMaskEdit including UndoEdit
     *
     * @param protocol
     * @param originalIDMaskList
     * @param newIDMaskList
     */
    public CANIDMaskEdit(CANFreeStyleProtocol protocol, ArrayList<CANIDMask> originalIDMaskList, ArrayList<CANIDMask> newIDMaskList) {
        super("CAN ID Masks updated");

        this.protocol = protocol;
        // Both lists are kept by reference, so changing them after construction changes what undo
        // and redo restore.
        this.originalIDMaskList = originalIDMaskList;
        this.newIDMaskList = newIDMaskList;

        setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_Communication));

    }

    // -- overriding methods from AbstractDorvavikUndoEdit

    @Override
    protected void undoAction() {
        // Passes the stored list object itself, so repeated undos give the protocol the same
        // instance each time.
        protocol.updateCANIDMaskListList(originalIDMaskList);
    }

    @Override
    protected void redoAction() {
        protocol.updateCANIDMaskListList(newIDMaskList);
    }
}
