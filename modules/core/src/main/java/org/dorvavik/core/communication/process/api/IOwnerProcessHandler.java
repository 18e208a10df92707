package org.dorvavik.core.communication.process.api;

import java.util.ArrayList;
import java.util.List;

import org.dorvavik.core.communication.process.DummyOwner;
import org.dorvavik.core.communication.process.OwnerProcess;

public interface IOwnerProcessHandler {

    /**
     * Returns a List with all Owner
     *
     * @return a List with all Owner Objects
     */
    public List<OwnerProcess> getAllOwner();

    /**
     * Returns the Default Owner Object
     *
     * @return the Default Owner
     */
    public OwnerProcess getDefaultOwner();

    /**
     * Returns the Owner with the ID as param id.
     *
     * @param id
     * @return
     */
    public OwnerProcess getOwner(int id);

    /**
     * Returns the Owner with the name in param name
     *
     * @param name of the Owner
     * @return
     */
    public OwnerProcess getOwner(String name);

    public int getOwnerID(String name);

    /**
     * Adds a new Process to the Process Handler.
     *
     * @param processName
     */
    public void addOwner(String processName);

    /**
     * Adds a new Owner Object.
     *
     * @param owner The new Owner Object
     */
    public void addOwner(OwnerProcess owner);

    /**
     * Removes the Owner Object with the ID as param id.
     *
     * @param id of the Owner
     */
    public void removeOwner(int id);

    /**
     * The returned DummyOwner has ID -1 and creates no stored object.
     */
    public DummyOwner addDummyOwner(String ownerObjName);

    public void removeDummyOwner(DummyOwner dummyObj);

    public void removeAllDummyOwner();

    /**
     * OwnerProcess.setName refuses a name whenever this returns true.
     */
    public boolean existsOwnerName(String ownerName);

    public boolean isPredefinedOwner(String processName);

    public String createSocketName(String socketName);

    public void updateOwner(ArrayList<OwnerProcess> processes);

}
