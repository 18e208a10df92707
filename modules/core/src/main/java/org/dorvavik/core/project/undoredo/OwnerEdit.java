/*
 * Undoes and redoes an ownership change by handing the stored list of processes for the earlier or
 * later state to the communication handler.
 */
package org.dorvavik.core.project.undoredo;

import java.util.ArrayList;

import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.process.OwnerProcess;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;

/**
 * Enables undo/redo actions for giving up or taking over ownership of objects
 */
public class OwnerEdit extends AbstractDorvavikUndoEdit<ObjectPropertyInterface> {

    /**
     * The lists are kept as the very objects the caller passed, so changes the caller makes to
     * them later show up in undo and redo.
     */
    private final ArrayList<OwnerProcess> origOwner;
    private final ArrayList<OwnerProcess> newOwner;
    private final ICommunicationHandler comm;

    public OwnerEdit(String name, ICommunicationHandler comm, ArrayList<OwnerProcess> origOwner, ArrayList<OwnerProcess> newOwner) {
        super(name);

        this.comm = comm;
        this.origOwner = origOwner;
        this.newOwner = newOwner;
    }

    @Override
    protected void undoAction() {
        comm.updateProcesses(origOwner);
    }

    @Override
    protected void redoAction() {
        comm.updateProcesses(newOwner);
    }
}
