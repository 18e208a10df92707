/*
 * Makes the adding or removing of a single ECU object on a protocol instance undoable. For Add,
 * undo removes the ECU by its ID and redo adds it back as an owner ECU; for other Types the two
 * steps swap. Only the first held object is acted on.
 */
package org.dorvavik.core.project.undoredo;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.ecu.AbstractECUObject;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.core.project.undoredo.AddRemoveEdit.Type;

public class AddRemoveECUEdit extends AbstractDorvavikUndoEdit<AbstractECUObject>{       
    
  private final Type type;
  
  private final AbstractProtocolInstance protocolInstance;

  public AddRemoveECUEdit(String name, AbstractECUObject object, AbstractProtocolInstance protocolInstance, Type type) {
    super(name, object, null);
    this.type = type;
    this.protocolInstance = protocolInstance;
    setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_Communication));
  }

  @Override
  protected void undoAction() {
    if (type == Type.Add) {
      // Removal looks the ECU up by ID, while re-adding passes the object itself, so the object's
      // ID must not change between the two.
      protocolInstance.removeECU(getObjects().get(0).getID());
    } else {
      protocolInstance.addOwnerECU(getObjects().get(0), true);
    }
  }
  
  @Override
  protected void redoAction() {
    if (type == Type.Add) {
      protocolInstance.addOwnerECU(getObjects().get(0), true);      
    } else {
      protocolInstance.removeECU(getObjects().get(0).getID());
    }
  }  

}
