package org.dorvavik.core.project.undoredo;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.undo.UndoableEdit;

import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.project.projektdata.Reference;

/**
 * @implNote MoveEdit: undoableEdit for move event, constructor needs dmObject and points oldpos and newpos
 */
public final class MoveEdit extends AbstractDorvavikUndoEdit<Reference> {

    /**
     * Parallel to getObjects(): index i holds the old and new point of object i. Every add must
     * append to all three lists together.
     */
    private final ArrayList<Point> originalPoint = new ArrayList<>();
    private final ArrayList<Point> newPoint = new ArrayList<>();

    private MoveEdit() {
        super("Move");
    }

    /**
     * @param reference : the object to move
     * @param origPoint : the old point
     * @param newPoint  : the new point
     */
    public MoveEdit(Reference reference, Point origPoint, Point newPoint) {
        this();
        // The points are stored only if the reference was accepted, which keeps the lists aligned.
        this.add(reference, origPoint, newPoint);
        initTooltip();
    }

    /**
     * @param referenceList : the objects to move
     * @param origPointList : the old points
     * @param newPointList  : the new points
     */
    public MoveEdit(ArrayList<Reference> referenceList, ArrayList<Point> origPointList, ArrayList<Point> newPointList) {
        this();
        // The three lists must have the same length and order, because undo and redo index them
        // together.
        getObjects().addAll(referenceList);
        this.originalPoint.addAll(origPointList);
        this.newPoint.addAll(newPointList);
    }

    /**
     * Add a Reference to Edit
     *
     * @param reference : the object to move
     * @param origPoint : the old point
     * @param newPoint  : the new point
     * @return true if added, false if cannot be added
     */
    public boolean add(Reference reference, Point origPoint, Point newPoint) {
        boolean added = super.add(reference);
        if (added) {
            this.originalPoint.add(origPoint);
            this.newPoint.add(newPoint);
        }

        return added;
    }

    /**
     * Merges a later MoveEdit into this one. Each object keeps its first original point, so undo
     * returns it to where the whole sequence of moves started. The merged edit is killed
     * afterwards.
     */
    @Override
    public boolean addEdit(UndoableEdit edit) {
        boolean add = false;
        if (canBeMerged(edit)) {
            if (edit instanceof MoveEdit) {
                MoveEdit anEdit = (MoveEdit) edit;
                // Every object and its points of the other edit are taken here. If an object is
                // already present, its existing entries are updated instead.
                {
                    int i = 0;
                    for (Reference r : anEdit.getObjects()) {
                        //Update new points
                        int thisIndex = this.getObjects().indexOf(r);
                        // Objects not yet in this edit are added with their points. The stored
                        // Point is changed in place otherwise.
                        if (thisIndex < 0)
                            this.add(r, anEdit.originalPoint.get(i), anEdit.newPoint.get(i));
                        else
                            this.newPoint.get(thisIndex).setLocation(anEdit.newPoint.get(i));

                        i++;
                    }

                    add = true;
                }
                setTimeStamp(anEdit.getTimeStamp());
                initTooltip();
                edit.die();

            } else add = super.addEdit(edit);

        }
        return add;
    }

    /**
     * Returns a copy of the first object's point, or (-1, -1) when there are none. getNewPoint
     * follows the same rule.
     */
    public Point getOriginalPoint() {
        Point p = new Point(-1, -1);
        if (this.originalPoint.size() > 0)
            p = this.originalPoint.get(0).getLocation();
        return p;
    }

    public Point getNewPoint() {
        Point p = new Point(-1, -1);
        if (this.newPoint.size() > 0)
            p = this.newPoint.get(0).getLocation();
        return p;
    }

    @Override
    protected void undoAction() {
        // Each object is moved back and then re-checks its modified state.
        for (int i = getObjects().size() - 1; i >= 0; i--) {
            getObjects().get(i).setLocation(this.originalPoint.get(i));
            this.getObjects().get(i).checkIsModified();
        }
    }

    @Override
    protected void redoAction() {
        for (int i = getObjects().size() - 1; i >= 0; i--) {
            getObjects().get(i).setLocation(this.newPoint.get(i));
            this.getObjects().get(i).checkIsModified();
        }
    }

    @Override
    public String getPresentationName() {
        return super.getPresentationName();
    }

    /**
     * Only the first object's points are shown. The lists must not be empty when this is called.
     */
    private void initTooltip() {
        setTooltip("<html>Old: [X=" + originalPoint.get(0).x + ",Y=" + originalPoint.get(0).y + "]<br>" +
                "New: [X=" + newPoint.get(0).x + ",Y=" + newPoint.get(0).y + "]");
    }

    @Override
    public String toString() {
        String str = "";
        if (!getPageName().isEmpty()) {
            str = "[" + getPageName() + "]: ";
        }

        // The count uses all engaged objects, so objects from merged edits are included.
        HashSet<Reference> allObjects = getAllEngagedObjects();
        if (allObjects.size() > 1) {
            str = str + allObjects.size() + " objects: ";
        } else if (!getObjects().isEmpty()) {
            str = str + getObjects().get(0).getObjectName() + ": ";
        }

        str = str + name;

        str = str + getMergeInfo();
        return str;
    }
}
