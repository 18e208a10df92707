/*
 * Undoes and redoes a change to one object's z-order within its parent by calling setChildZorder
 * with the stored old or new value.
 */
package org.dorvavik.core.project.undoredo;

import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;

public class ObjectZOrderEdit extends AbstractDorvavikUndoEdit<ObjectPropertyInterface> {

    private final int oldZOrder;
    private final int newZOrder;

    public ObjectZOrderEdit(int oldZOrder, int newZOrder, ObjectPropertyInterface object,
            ObjectPropertyInterface parent) {
        super("Z-Order", object, parent);
        this.oldZOrder = oldZOrder;
        this.newZOrder = newZOrder;
    }

    @Override
    protected void undoAction() {
        // Only the first parent is consulted, and nothing happens when it is not a
        // ContainerObject. Otherwise the first object must also be a ContainerObject, or the cast
        // fails.
        if (this.getParents().get(0) instanceof ContainerObject) {
            ContainerObject p = (ContainerObject) this.getParents().get(0);
            p.setChildZorder((ContainerObject) this.getObjects().get(0), oldZOrder);
        }
    }

    @Override
    protected void redoAction() {
        if (this.getParents().get(0) instanceof ContainerObject) {
            ContainerObject p = (ContainerObject) this.getParents().get(0);
            p.setChildZorder((ContainerObject) this.getObjects().get(0), newZOrder);
        }
    }

}
