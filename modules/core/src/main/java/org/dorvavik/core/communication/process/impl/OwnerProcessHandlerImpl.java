package org.dorvavik.core.communication.process.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.Owner;
import org.dorvavik.core.communication.ecu.BaseOwnerObject;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.process.DummyOwner;
import org.dorvavik.core.communication.process.OwnerProcess;
import org.dorvavik.core.communication.process.api.IOwnerProcessHandler;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.undoredo.OwnerEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.project.DSOwner;
import org.dorvavik.datastorage.properties.project.DSProcessConfiguration;
import org.dorvavik.utilities.logging.DorvavikLogger;

/**
 * Keeps the owner processes of a project, keyed by owner ID. The LinkedHashMap makes getAllOwner
 * return owners in insertion order.
 */
public class OwnerProcessHandlerImpl extends BaseObject implements IOwnerProcessHandler
{
    private ICommunicationHandler comm;

    private final LinkedHashMap<Integer, OwnerProcess> ownerProcesses;

    private final DSProcessConfiguration dsProcess;

    public OwnerProcessHandlerImpl(ICommunicationHandler comm, DSProcessConfiguration dsProcess)
    {
        this.comm = comm;

        ownerProcesses = new LinkedHashMap<>();
        this.dsProcess = dsProcess;
    }

    /**
     * Creates the predefined owners. "UT-Plugin" is only added for UT_Plugin projects.
     */
    public void init()
    {
        addOwner("PClient");
        addOwner("Hardware Daemon");
        addOwner("UD4");

        if( comm.getParentProjekt().getProjectType() == DmProjekt.ProjectType.UT_Plugin )
        {
            addOwner("UT-Plugin");
        }
    }

    public synchronized void freeMemory()
    {
        if (ownerProcesses != null)
        {
            ownerProcesses.clear();
        }

        // After this, any method that reaches comm can no longer be used on this handler.
        comm = null;
    }

    @Override
    public synchronized boolean existsOwnerName(String processName)
    {
        // search over all current Owners and return "true" if same name exists
        return getOwner(processName) != null;
    }

    @Override
    public synchronized boolean isPredefinedOwner(String processName)
    {
        // check whether owner has a predefined name
        return processName.equals("PClient") ||
                processName.equals("Hardware Daemon") ||
                processName.equals("UD4") ||
                processName.equals("UT-Plugin");
    }

    @Override
    public synchronized List<OwnerProcess> getAllOwner()
    {
        return new ArrayList<>(ownerProcesses.values());
    }

    @Override
    public synchronized OwnerProcess getDefaultOwner()
    {
        return getOwner("PClient");
    }

    @Override
    public synchronized OwnerProcess getOwner(int ownerID)
    {
        return ownerProcesses.get(ownerID);
    }

    /**
     * Matching ignores case. The first match in insertion order wins, and null is returned when
     * nothing matches.
     */
    @Override
    public synchronized OwnerProcess getOwner(String ownerName)
    {
        OwnerProcess process = null;

        for (OwnerProcess proc : ownerProcesses.values())
        {
            if (proc.getName().equalsIgnoreCase(ownerName))
            {
                process = proc;
                break;
            }
        }

        return process;
    }

    @Override
    public synchronized int getOwnerID(String ownerName)
    {
        Owner owner = getOwner(ownerName);
        // -1 stands for "no owner with that name".
        return (owner != null) ? owner.getID() : -1;
    }

    @Override
    public synchronized void addOwner(OwnerProcess newOwner)
    {
        // An owner with an existing ID replaces the old entry, and the entry keeps its original
        // position in the map.
        ownerProcesses.put(newOwner.getID(), newOwner);
    }

    @Override
    public synchronized DummyOwner addDummyOwner(String dummyProcessName)
    {
        DummyOwner unknownOwner = new DummyOwner(comm.getParentProjekt(), dummyProcessName);
        addOwner(unknownOwner);

        return unknownOwner;
    }

    @Override
    public synchronized void addOwner(String ownerName)
    {
        OwnerProcess process = new OwnerProcess(comm.getParentProjekt());
        process.setName(ownerName);
        String socketName = createSocketName(ownerName);
        process.setSocketName(socketName);

        // "UT-Plugin" is not in this list, so when it is created here its properties stay enabled.
        // load() disables them for a saved "UT-Plugin".
        if (process.getName().equals("PClient") ||
                process.getName().equals("Hardware Daemon") ||
                process.getName().equals("UD4"))
        {
            for (DmPropertyBase property : process.getAllDmProperties())
            {
                property.setState(false);
                process.setDecription(ICommunicationHandler.PROCESS_DESCRIPTION);
            }
        }

        addOwner(process);
        comm.fireChildrenChanged();
    }

    @Override
    public synchronized void removeOwner(int processID)
    {
        removeOwner(processID, true);
    }

    @Override
    public synchronized void removeDummyOwner(DummyOwner dummyProcess)
    {
        if (dummyProcess != null)
        {
            // Passing false skips both the tree notification and the modified check.
            removeOwner(dummyProcess.getID(), false);
        }
    }

    @Override
    public synchronized void removeAllDummyOwner()
    {
        // get a copy of the list of all Owner (we can't iterate over the live list
        // and remove elements
        ArrayList<BaseOwnerObject> allOwner = new ArrayList<>(ownerProcesses.values());

        // check through list
        for (BaseOwnerObject currentOwner : allOwner)
        {
            if (currentOwner instanceof DummyOwner)
            {
                // we have a dummy process -> now remove the dummy process from the list
                ownerProcesses.remove(currentOwner.getID());
            }
        }
    }

    /**
     * Creates the socket name for the given process name
     *
     * @param processName process name for with socket has to be created
     * @return String with the unique socket name
     */
    @Override
    public String createSocketName(String processName)
    {
        // Example: "Hardware Daemon" becomes "/tmp/hardware_daemon". For "PClient" in project
        // "Demo" the result is "/tmp/pclient_demo", so each project gets its own client socket.
        // The "PClient" test is case-sensitive and uses the name before lowercasing.
        String socketName = processName.toLowerCase();
        socketName = socketName.replace(" ", "_");

        if ("PClient".equals(processName))
        {
            socketName = ICommunicationHandler.PROCESS_PATH + socketName + "_" + comm.getParentProjekt().getName().toLowerCase();
        }
        else
        {
            socketName = ICommunicationHandler.PROCESS_PATH + socketName;
        }

        return socketName;
    }

    @Override
    public synchronized void updateOwner(ArrayList<OwnerProcess> newOwnerList)
    {
        // create a copy of all the current owner saved
        ArrayList<OwnerProcess> origOwnerList = new ArrayList<>(ownerProcesses.values());

        // return immediately if the two lists are equal - don't create an undoable
        // edit for that!
        if (origOwnerList.equals(newOwnerList))
        {
            return;
        }

        // create new undoable edit
        OwnerEdit ownerEdit = new OwnerEdit("Owner Processes updated", comm, origOwnerList, newOwnerList);

        // Add the undoable edit to UndoRedoManager of Project
        UndoRedoManager.getDefault(comm.getParentProjekt()).addEdit(ownerEdit);

        // Find the deleted ownerEntries and remove them
        ArrayList<OwnerProcess> deletedProcesses = new ArrayList<>();

        // Check if the ownerEntry with the current ID is still in the newOwner list
        // then the ownerEntry was just modified and not
        // deleted. If the ownerEntry is not found, it was deleted
        for (Integer processID : ownerProcesses.keySet())
        {
            boolean processFound = false;
            for (OwnerProcess owner : newOwnerList)
            {
                if (owner.getID() == processID.intValue())
                {
                    // ownerEntry found in new ownerList => was modified and not deleted
                    // end for loop
                    processFound = true;
                    break;
                }
            }

            if (processFound == false)
            {
                deletedProcesses.add(ownerProcesses.get(processID));
            }
        }

        for (int deleteProcessIndex = 0; deleteProcessIndex < deletedProcesses.size(); deleteProcessIndex++)
        {
            OwnerProcess processToBeDeleted = deletedProcesses.get(deleteProcessIndex);
            if (processToBeDeleted != null)
            {
                // false defers the notification and modified check to the single calls at the end
                // of this method.
                removeOwner(processToBeDeleted.getID(), false);
            }
        }

        // The map is rebuilt in the order of newOwnerList, so this order replaces the previous
        // one.
        ownerProcesses.clear();

        // Now place the new list in the ownerEntries of the handler
        for (OwnerProcess ownerProcess : newOwnerList)
        {
            addOwner(ownerProcess);
            ownerProcess.checkIsModified();
        }

        // Now notify all Observers because a ownerEntry was added/deleted
        comm.fireChildrenChanged();

        checkIsModified();
    }

    @Override
    public synchronized boolean checkIsModified()
    {
        // The handler counts as modified when the owner count differs from the saved one, when any
        // owner reports itself modified, or when an owner's ID is not among the saved owners. A
        // null saved list counts as zero saved owners, and the loop is then only reached with no
        // owners.
        ModifiedType modified = ModifiedType.None;

        ArrayList<DSOwner> dsOwnerList = dsProcess.getOwners();
        int savedOwnerSize = 0;

        if (dsOwnerList != null)
        {
            savedOwnerSize = dsOwnerList.size();
        }

        int currentOwnerSize = getAllOwner().size();

        // Check if the number of saved owners matches the current owners
        if (savedOwnerSize == currentOwnerSize)
        {
            // go through all owners currently held in handler and check if
            // they were modified or kept in data
            for (BaseOwnerObject owner : getAllOwner())
            {
                // check whether a owner was modified
                if (owner.isModified())
                {
                    modified = ModifiedType.Modified;
                    break;
                }
                else
                {
                    // find owner in saved list of owner from datastore
                    // search the owner with its ID
                    boolean foundID = false;
                    for (DSOwner currentDSOwner : dsOwnerList)
                    {
                        if (currentDSOwner.getId() == owner.getID())
                        {
                            foundID = true;
                            break;
                        }
                    }

                    if (!foundID)
                    {
                        modified = ModifiedType.Modified;
                    }
                }
            }
        }
        else
        {
            modified = ModifiedType.Modified;
        }

        setModified(modified);

        return modified != ModifiedType.None;
    }

    @Override
    public boolean load()
    {
        boolean loadOK = false;

        if (dsProcess != null)
        {
            for (DSOwner dsOwner : dsProcess.getOwners())
            {
                // create the owner
                OwnerProcess owner = new OwnerProcess(comm.getParentProjekt(), dsOwner);

                // load data into owner
                if (owner.load())
                {
                    // owner could be loaded successfully -> add owner to handler
                    // a saved "UT-Plugin" owner is only added for UT-Plugin projects
                    if( owner.getName().equals("UT-Plugin") )
                    {
                        if( comm.getParentProjekt().getProjectType() == DmProjekt.ProjectType.UT_Plugin )
                        {
                            addOwner(owner);
                        }
                    }
                    else
                    {
                        addOwner(owner);
                    }

                    // check if owner is a "predefined" owner
                    // "PClient", "Hardware Daemon", "UD4", "UT-Plugin" -> disable all properties of the owners
                    if (owner.getName().equals("PClient") ||
                            owner.getName().equals("Hardware Daemon") ||
                            owner.getName().equals("UD4") ||
                            owner.getName().equals("UT-Plugin"))
                    {
                        for (DmPropertyBase property : owner.getAllDmProperties())
                        {
                            property.setState(false);
                        }
                    }

                }
                else
                {
                    DorvavikLogger.severe("ERROR load OwnerProcess => Could not load Owner: "
                            + dsOwner.getName());
                }
            }

            // no owner was loaded -> create the predefined owners
            if (ownerProcesses.isEmpty())
            {
                init();
            }

            // check if property is set to UT-Plugin but no UT-Plugin Owner exists -> create UT-Plugin Owner
            if( comm.getParentProjekt().getProjectType() == DmProjekt.ProjectType.UT_Plugin
                    && existsOwnerName("UT-Plugin") == false )
            {
                addOwner("UT-Plugin");
            }

            // Loading of data was successful
            loadOK = true;
        }

        return loadOK;
    }

    @Override
    public DSBase save()
    {
        ArrayList<DSOwner> dsOwnerList = new ArrayList<>();
        for (OwnerProcess owner : getAllOwner())
        {
            // don't save Dummy Owner
            if (!(owner instanceof DummyOwner))
            {
                dsOwnerList.add((DSOwner) owner.save());
            }
        }

        dsProcess.setOwners(dsOwnerList);

        // The same configuration object is returned, with its owner list replaced.
        return dsProcess;
    }

    @Override
    protected void setModified(ModifiedType modified)
    {
        ModifiedType oldModifed = getModified();

        // The communication handler is only asked to re-check when the state actually changes, so
        // repeated calls with the same state stay silent.
        if (oldModifed != modified)
        {
            super.setModified(modified);
            comm.checkIsModified();
        }
    }

    private synchronized OwnerProcess removeOwner(int processID, boolean fireChildrenChanged)
    {
        // get Owner Process with the specified ID
        OwnerProcess deletedProcess = getOwner(processID);

        if (deletedProcess != null)
        {
            // Move all Variables of the removed process to "PClient"
            if( deletedProcess.getName().equals("ISO VT") )
            {
                // delete all variables from ISO VT instead of changing the owner
                comm.getVariableHandler().deleteAllVarFromOwner(deletedProcess.getName());
            }
            else
            {
                comm.changeOwnerOfVariables(deletedProcess.getName(), "PClient");
            }

            // remove process from list
            ownerProcesses.remove(deletedProcess.getID());

            // notify change in the tree
            if (fireChildrenChanged)
            {
                comm.fireChildrenChanged();
            }
        }

        // The modified check follows the fire flag and runs even when no owner had that ID.
        if (fireChildrenChanged)
        {
            checkIsModified();
        }

        return deletedProcess;
    }
}
