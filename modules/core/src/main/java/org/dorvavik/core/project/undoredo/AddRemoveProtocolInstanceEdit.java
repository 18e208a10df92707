/*
 * Records one addition or removal of a protocol instance on a communication handler so that it can
 * be undone and redone. The constructor stores the instance, the handler and the edit type, and
 * sets the group name and icon. Undo applies the opposite of the recorded type to the handler, and
 * redo repeats the recorded type.
 */
package org.dorvavik.core.project.undoredo;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;

public class AddRemoveProtocolInstanceEdit extends AbstractDorvavikUndoEdit<ObjectPropertyInterface> {
    private final AddRemoveEdit.Type type; 
    private final AbstractProtocolInstance protocolInstance;
    private final ICommunicationHandler commHandler;
            
    public AddRemoveProtocolInstanceEdit(String name, AbstractProtocolInstance protocolInstance, ICommunicationHandler commHandler, AddRemoveEdit.Type type){
        super(name, null, null);
        
        this.type = type;
        this.commHandler = commHandler;
        this.protocolInstance = protocolInstance;
        
        setGroupName("Protocol");
        setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_Communication));
    }
    
    @Override
    protected void undoAction() {
        // Only Add counts as an addition, and any other type is handled as a removal, so undoing
        // an Add removes the instance and undoing anything else adds it back.
        if(type == AddRemoveEdit.Type.Add)
            commHandler.removeProtocolInstance(protocolInstance);
        else
            commHandler.addProtocolInstance(protocolInstance);
    }
    
    @Override
    protected void redoAction() {       
        // Mirrors undoAction, so a redo after an undo leaves the handler with the same instance
        // set as the original change did.
        if(type == AddRemoveEdit.Type.Add)
            commHandler.addProtocolInstance(protocolInstance);
        else
            commHandler.removeProtocolInstance(protocolInstance); 
    }
}
