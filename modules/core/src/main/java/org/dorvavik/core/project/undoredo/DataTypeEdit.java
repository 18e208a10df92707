/*
 * Undoable adding or removing of a data type through the communication handler. The added flag
 * decides which of the two is the redo step and which is the undo step.
 */
package org.dorvavik.core.project.undoredo;

import org.dorvavik.core.communication.datatypes.DataType;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;

public class DataTypeEdit extends AbstractDorvavikUndoEdit<ObjectPropertyInterface> {
  
  private final ICommunicationHandler comm;
  
  private final DataType dataType;
  
  private final boolean added;

  public DataTypeEdit(String name, ICommunicationHandler comm, DataType dataType, boolean added) {
    super(name);
    this.comm = comm;
    this.dataType = dataType;
    this.added  = added;
  }
  
  
  @Override
  protected void undoAction() {
    if (added) {
      remove();
    } else {
      add();
    } 
  }
  
  @Override
  protected void redoAction() {
    if (added) {
      add();
    } else {
      remove();
    }
  }  
  
  private void add() {
    // The type is re-added from its index, length and signed flag, while removal passes the stored
    // DataType object itself.
    comm.addDataType(dataType.getIndex(), dataType.getLength(), dataType.isSigned());
  }
  
  private void remove() {
    comm.removeDataType(dataType);
  }
}
