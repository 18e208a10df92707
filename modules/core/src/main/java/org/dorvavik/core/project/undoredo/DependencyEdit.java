/*
 * A property edit whose set of engaged objects leaves out singular objects. It takes the set built
 * by PropertyEdit and strips every AbstractSingularObject. Anything drawn from
 * getAllEngagedObjects, such as object counts, then no longer includes them.
 */
package org.dorvavik.core.project.undoredo;

import java.util.HashSet;
import java.util.Iterator;

import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;

public class DependencyEdit extends PropertyEdit {

  public DependencyEdit(DmPropertyBase property, Object original, Object newValue, ObjectPropertyInterface object) {
    super(property, original, newValue, object);
  }  
  
  
  @Override
  protected HashSet<ObjectPropertyInterface> getAllEngagedObjects() {
    HashSet<ObjectPropertyInterface> objectSet = super.getAllEngagedObjects();
    // Removal goes through the iterator, because removing from a HashSet directly while iterating
    // over it would throw ConcurrentModificationException.
    Iterator<ObjectPropertyInterface> it = objectSet.iterator();
    while (it.hasNext()) {
      ObjectPropertyInterface o = it.next();
      if (o instanceof AbstractSingularObject) {
        it.remove();
      }
    }
    return objectSet;
  }
  
}
