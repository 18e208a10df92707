/*
 * Records the adding or removing of one or more mapping objects on a protocol so the change can be
 * undone and redone. The Type given at construction sets the direction: for Add, undo removes the
 * held objects and redo adds them back, and for any other Type the two steps swap. Both
 * constructors fill the inherited object list before init sets the group name and the mapping
 * icon.
 */
package org.dorvavik.core.project.undoredo;

import java.util.ArrayList;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.protocols.Protocol;
import org.dorvavik.core.project.undoredo.AddRemoveEdit.Type;

public class AddRemoveCANMessageEdit extends AbstractDorvavikUndoEdit<AbstractMappingObject> {
  
  private final Protocol protocol;
    
  private final Type type;

  public AddRemoveCANMessageEdit(AbstractMappingObject canMessages, Protocol protocol, Type type) {
    // The single-object form uses the Type name as the edit name and passes no parent.
    super(type.name(), canMessages, null);
    this.protocol = protocol;
    this.type = type; 
    init();
  }
  
  public AddRemoveCANMessageEdit(String name, ArrayList<AbstractMappingObject> canMessages, Protocol protocol, Type type) {
    super(name);
    this.protocol = protocol;
    this.type = type; 
    // Messages are added one at a time to the inherited object list, which undo and redo later
    // hand to the protocol as a whole.
    for (AbstractMappingObject currentMessage : canMessages) {
        add(currentMessage);
    } 
    init();
  }

  private void init() {
    setGroupName("Mapping Objects");
    setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_Mapping_Rx));
  }

  @Override
  protected void undoAction() {
    if (type == Type.Add) {
      protocol.removeMappingObjects(getObjects());
    } else {
      protocol.addMappingObjectList(getObjects());
    }
  }

  @Override
  protected void redoAction() {
    if (type == Type.Add) {
      protocol.addMappingObjectList(getObjects());
    } else {
      protocol.removeMappingObjects(getObjects());
    }
  }
}
