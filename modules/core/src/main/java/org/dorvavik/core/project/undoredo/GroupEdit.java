/*
 * An edit whose undo and redo actions are empty. It holds a name and one object, so any effect on
 * undo or redo comes from the base class.
 */
package org.dorvavik.core.project.undoredo;

import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;

public class GroupEdit extends AbstractDorvavikUndoEdit<ObjectPropertyInterface> {
  
  public GroupEdit(String name, ObjectPropertyInterface object) {
    this(name, object, false);
    // The two-argument form always ends with page selection off, repeating what the delegated
    // constructor already set.
    setSelectObjectOnPage(false);
  }

  public GroupEdit(String name, ObjectPropertyInterface object, boolean selecteOnPage) {
    super(name, object, null);  
    setSelectObjectOnPage(selecteOnPage);    
  }
  

  @Override
  protected void undoAction() {
    
  }

  @Override
  protected void redoAction() {

  }
}
