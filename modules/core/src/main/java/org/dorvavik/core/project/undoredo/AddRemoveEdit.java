/*
 * Undoable add, remove or cut-and-paste of a single project object. The object is either a
 * container object under its parent at a given child index, or a variable in its project's
 * variable handler. Add undoes by removing and redoes by re-adding; Remove and Cut_Paste do the
 * reverse. Merged edits are undone before this edit's own action and redone after it. Holding a
 * page object switches off the step that opens the object's page after a re-add.
 */
package org.dorvavik.core.project.undoredo;

import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.gui.findUsage.listView.SearchManager;
import org.dorvavik.core.gui.variableView.DmSearchResultObject;
import org.dorvavik.core.project.projektdata.DmAbstractPage;
import org.dorvavik.utilities.Types;

public final class AddRemoveEdit extends AbstractDorvavikUndoEdit<ObjectPropertyInterface> {     
    
  private final Type type;
  
  /**
   * Position in the parent's child list where a container object is reinserted; it is also the
   * index passed to the project pool on re-add.
   */
  private final int childIndex;
  
  /**
   * Direction of an add/remove edit, shared by the other edits in this package; in this class only
   * Add is tested, so Remove and Cut_Paste behave the same in every switch.
   */
  public enum Type {
    Add,
    Remove,
    Cut_Paste
  }

  public AddRemoveEdit(ObjectPropertyInterface parent, ObjectPropertyInterface object, int childIndex, Type type) {
    super(type.toString(), object, parent);
    this.type = type;
    this.childIndex = childIndex;
    // A page object never gets the open-page step, and the HTML tooltip is built only when a
    // parent is known.
    if (object != null) {
      if (Types.isPage(object.getTypeID())) {
        setSelectObjectOnPage(false);
      }
      if (parent != null) {
        setTooltip("<html> " + type + " <b>" + object.getObjectName() + "</b> to <b>" + parent.getObjectName() + " [" + parent.getID() + "]</b>");
        
      }
    }
  }
  
  
  public AddRemoveEdit(ObjectPropertyInterface parent, ObjectPropertyInterface object, int childIndex, Type type, AddRemoveEdit cutEdit) {
    this(parent, object, childIndex, type);
    // The cut edit is undone before and redone after this edit's own action, through myUndo and
    // myRedo.
    getMergedEdits().add(cutEdit);
  }
  
  @Override
  public boolean add(ObjectPropertyInterface object) {
    // Applies the constructor's page rule to objects added later.
    if (object != null && Types.isPage(object.getTypeID())) {
      setSelectObjectOnPage(false);
    }
    return super.add(object);
  }

  @Override
  protected void undoAction() {
    switch (type) {
      case Add:
        remove();
        break;
      default:
        add();
        if (isSelectObjectOnPage()) {
          selectObjects();
        }
    }
  }

  @Override
  protected void redoAction() {
    switch (type) {
      case Add:
        add();
        if (isSelectObjectOnPage()) {
          selectObjects();
        }
        break;
      default:
        remove();
    }    
  }
  
  /**
   * Merged edits go first on undo and last on redo, so undo runs in exactly the reverse order of
   * redo.
   */
  @Override
  protected void myUndo() {
    undoMergeEdits();
    undoAction();
  }
  
  @Override
  protected void myRedo() {
    redoAction();
    redoMergeEdits();
  }
  

  /**
   * Nothing happens unless exactly one object is held; with zero or several objects the call is a
   * no-op.
   */
  private void remove() {    
    // Only container objects and variables are handled
    if (getObjects().size() == 1) {
      ObjectPropertyInterface object = getObjects().get(0);
      if (object instanceof ContainerObject) {
        ContainerObject c = (ContainerObject) object;
        c.remove();
      } else if (object instanceof Variable) {
        Variable variable = (Variable) object;
        variable.getParentProject().getCommManager().getVariableHandler().removeVariable(variable);
      }
    }
  }
  
  private void add() {    
    // Only container objects and variables are handled
    if (getObjects().size() == 1) {
      ObjectPropertyInterface object = getObjects().get(0);
      if (object instanceof ContainerObject) {
        ContainerObject c = (ContainerObject) object;
        c.setTemporaryDeleted(false);
        // The first recorded parent is cast to ContainerObject, so a container edit needs a
        // container parent. The object is cleared of its temporary-deleted flag, put in the
        // project pool, and inserted at childIndex.
        ContainerObject parent = (ContainerObject) getParents().get(0);       
        parent.getParentProject().addDDOToPool(c, childIndex);
        parent.addObject(childIndex, c);        
      } else if (object instanceof Variable) {
        Variable variable = (Variable) object;
        variable.getParentProject().getCommManager().getVariableHandler().addVariable(variable, false);
      }
      // For any single held object, the matching find-usage entry, if one exists, is unmarked as
      // deleted.
      DmSearchResultObject searchObject = SearchManager.getInstance().getFindUsageObjects().getObject(getObjects().get(0));
      if (searchObject != null) {
        searchObject.setMarkAsDeleted(false);
      }
    }
  }
  
  @Override
  protected void selectObjects() {
    // Opens the page returned by getPage; when there is none, nothing happens.
    DmAbstractPage pageToOpen = getPage();
    if (pageToOpen != null) {
      openPage(pageToOpen, false);    
    }
  }
  
  @Override
  public String getPresentationName() {
    // The name depends on how many objects are engaged. For example, none gives "Add", three give
    // "Add: 3 Objects", and one gives "Add: name[id] => Merged Events[n]", where n is the number
    // of merged edits.
    ObjectPropertyInterface[] objectSet = getAllEngagedObjects().toArray(new ObjectPropertyInterface[0]);
    String name;
    if (objectSet.length == 0) {
      name = type.toString();
    } else if (objectSet.length > 1) {
      name = type.toString() + ": " + objectSet.length + " Objects";
    } else {
      ObjectPropertyInterface object = objectSet[0];
      name = type.toString() + ": " + object.getName() + "[" + object.getID() + "]" + " => Merged Events[" + getMergedEdits().size() + "]";
    }
    return name;
  }
}
