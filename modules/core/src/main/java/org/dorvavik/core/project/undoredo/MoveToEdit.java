/*
 * Records the moving of one object into another container so it can be undone and redone. The
 * constructor stores the old and new parent, the child index the object had and a copy of its
 * location. Undo puts each Reference back under the old parent at that index and location. Redo
 * only re-parents each Reference under the new parent, without an index or a location. Objects
 * that are not a Reference are skipped in both directions.
 */
package org.dorvavik.core.project.undoredo;

import java.awt.Point;

import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.project.projektdata.DmAbstractPage;
import org.dorvavik.core.project.projektdata.Reference;
import org.dorvavik.utilities.Types;

/**
 * Actions for moving objects into another container object (move to)
 */
public class MoveToEdit extends AbstractDorvavikUndoEdit<ContainerObject> {
    private final int oldChildIndex;
    private final ContainerObject oldParent;
    private final ContainerObject newParent;
    private final Point oldLocation;
    private Point newLocation;

    public MoveToEdit(ContainerObject oldParent, ContainerObject newParent,
            ContainerObject object,
            int childIndex) {
        super("Move to", object, null);

        oldChildIndex = childIndex;
        this.oldParent = oldParent;
        this.newParent = newParent;
        // A new Point is taken so that later moves of the object do not change the saved location;
        // it is null when no object is given.
        oldLocation = object != null ? new Point(object.getLocation()) : null;

        // Pages get neither the tooltip nor the turned-off selection on the page.
        if (object != null && !Types.isPage(object.getTypeID())) {
            this.setSelectObjectOnPage(false);
            setTooltip("<html>Moved " + object.getObjectName() + " to "
                    + newParent.getObjectName());
        }
    }

    @Override
    protected void undoAction() {
        if (getObjects() == null || getObjects().isEmpty())
            return;

        for (ObjectPropertyInterface o : getObjects()) {
            if (o instanceof Reference) {
                Reference r = (Reference) o;
                r.setParent(oldParent, oldChildIndex);
                r.setLocation(oldLocation);
            }
        }
    }

    @Override
    protected void redoAction() {
        if (getObjects() == null || getObjects().isEmpty())
            return;

        for (ObjectPropertyInterface o : getObjects()) {
            if (o instanceof Reference) {
                Reference r = (Reference) o;
                r.setParent(newParent);
            }
        }
    }

    @Override
    protected void selectObjects() {
        // Instead of selecting objects, this opens the edit's page, if it has one.
        DmAbstractPage pageToOpen = getPage();
        if (pageToOpen != null) {
            openPage(pageToOpen, false);
        }
    }

    @Override
    public String getPresentationName() {
        String name = getName();

        // Example: one engaged object named Btn with ID 7 and two merged edits gives name + ":
        // Btn[7] => Merged Events[2]". Three engaged objects give name + ": 3 Objects".
        ObjectPropertyInterface[] objectSet = getAllEngagedObjects().toArray(new ObjectPropertyInterface[0]);
        if (objectSet.length != 0) {
            if (objectSet.length > 1) {
                name += ": " + objectSet.length + " Objects";
            } else {
                ObjectPropertyInterface object = objectSet[0];
                name += ": " +
                        object.getName() + "[" + object.getID() + "]" + " => Merged Events[" + getMergedEdits().size()
                        + "]";
            }
        }

        return name;
    }

}
