/*
 * Undoable change of a protocol's whole mapping object list. The edit keeps the list from before
 * and after the change: undo passes the original list to updateMappingObjectList and redo passes
 * the new one. No objects are registered with the base edit, only a name and an icon.
 */
package org.dorvavik.core.project.undoredo;

import java.util.ArrayList;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.protocols.Protocol;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;

public class CANMappingEdit extends AbstractDorvavikUndoEdit<ObjectPropertyInterface> {
  
  /**
   * Both lists are stored as given, not copied, so if the caller later changes them, undo and redo
   * apply the changed contents.
   */
  private final ArrayList<AbstractMappingObject> origMappingList;
  private final ArrayList<AbstractMappingObject> newMappingList;
  private final Protocol protocol;

  public CANMappingEdit(String name, Protocol protocol, ArrayList<AbstractMappingObject> origMappingList, ArrayList<AbstractMappingObject> newMappingList) {
    super(name);
    this.protocol = protocol;
    this.origMappingList = origMappingList;
    this.newMappingList = newMappingList;
    setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_Mapping_Rx));
  }

  @Override
  protected void undoAction() {
    protocol.updateMappingObjectList(origMappingList);
  }

  @Override
  protected void redoAction() {
    protocol.updateMappingObjectList(newMappingList);
  }
  
  

}
