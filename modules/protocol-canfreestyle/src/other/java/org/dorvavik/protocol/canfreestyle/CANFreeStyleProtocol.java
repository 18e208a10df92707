/*
 * Models the CAN freestyle protocol. It holds CAN ID masks keyed by their ID, the mapping objects,
 * and the transmit sequences, and copies them to and from a DSProtocolCANFreestyle. A new protocol
 * gets two default masks and is saved at once. A protocol built from stored data is empty until
 * load fills in masks, sequences and mappings, in that order, so that on import the mappings can
 * follow remapped mask IDs. Mask changes go through addCANIDmask or updateCANIDMaskListList, and
 * each records a CANIDMaskEdit with the lists before and after. checkIsModified compares sequences
 * and masks against the saved copy before it turns to the base check.
 */
package org.dorvavik.protocol.canfreestyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.openide.nodes.Node;
import org.dorvavik.core.communication.handler.api.IProtocolHandler;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.mappingobjects.AbstractTransmitSequence;
import org.dorvavik.core.communication.protocols.Protocol;
import org.dorvavik.core.communication.protocols.ProtocolNode;
import org.dorvavik.core.datastore.dataManager.propertymanager.IBaseObject;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.datastorage.objects.DSAbstractCommunicationObject;
import org.dorvavik.datastorage.objects.communication.DSAbstractProtocol;
import org.dorvavik.datastorage.objects.communication.DSCANFreestyleMask;
import org.dorvavik.datastorage.objects.communication.DSFreestyleTransmitSequence;
import org.dorvavik.datastorage.objects.communication.DSMappingObject;
import org.dorvavik.datastorage.objects.communication.DSProtocolCANFreestyle;
import org.dorvavik.protocol.canfreestyle.mappingobject.CANFreestyleMappingObject;
import org.dorvavik.protocol.canfreestyle.mappingobject.RequestMessage;
import org.dorvavik.protocol.canfreestyle.transmitsequence.CANFreestyleTransmitSequence;

public class CANFreeStyleProtocol extends Protocol
{
    //linked hash map -> we need the order as we entered them!
    private final LinkedHashMap<Integer, CANIDMask> canIDConfig = new LinkedHashMap<>();

    public CANFreeStyleProtocol(String protocolName, DmProjekt parentProjekt)
    {
        // The order is: an empty mapping list, the default masks, a save to create the stored
        // form, and then leaving loading mode.
        super(protocolName, parentProjekt);

        mappingList = new ArrayList<>();

        initialize();

        save();

        setLoading(false);
    }

    public CANFreeStyleProtocol(DmProjekt dmProjekt, DSProtocolCANFreestyle dsProtocol)
    {
        // The protocol name here is the fixed string CANFreestyle. Masks, sequences and mappings
        // are not read here; load fills them in.
        super(dmProjekt, "CANFreestyle", dsProtocol);
        mappingList = new ArrayList<>();

        setLoading(false);
    }

    /**
     * Adds defaults only when no mask exists. Type 0 marks an 11 bit mask and type 1 a 29 bit
     * mask, as the type filters below use them. 0x7FF sets all 11 bits and 0x1FFFFFFF sets all 29
     * bits. Each addCANIDmask call also records an undo edit.
     */
    private void initialize()
    {
        //this is only a default setup for an empty new node
        if(canIDConfig.isEmpty())
        {
            //default settings after a new CAN Freestyle protocol is created
            addCANIDmask("Full 11 bit ID 1", 0, 0x7FF);
            addCANIDmask("Full 29 bit ID 2", 1, 0x1FFFFFFF);
        }
    }

    @Override
    public DSProtocolCANFreestyle getDSProtocol()
    {
        return (DSProtocolCANFreestyle)super.getDSProtocol();
    }

    @Override
    public IProtocolHandler.ProtocolType getProtocolType()
    {
        return IProtocolHandler.ProtocolType.PROTOCOL_FREESTYLE;
    }

    @Override
    public DSAbstractProtocol createDSProtocol()
    {
        return new DSProtocolCANFreestyle();
    }

    public ArrayList<CANIDMask> getAllCANIDMasks()
    {
        // Returns a new list in insertion order, so a caller changing it does not change
        // canIDConfig.
        return new ArrayList<>(canIDConfig.values());
    }

    public CANIDMask getSpecificCANIDMask(int no)
    {
        // Returns null when no mask is stored under that ID.
        return canIDConfig.get(no);
    }

    /**
     * Type 0 gives the 11 bit masks and type 1 the 29 bit masks; any other type returns null, not
     * an empty list.
     */
    public List<CANIDMask> getCANBitMasksForCANIDType(int type)
    {
        List<CANIDMask> maskList = null;

        if(type == 0)
        {
            maskList = get11BitCANIDMasks();
        }
        else
        if(type == 1)
        {
            maskList = get29BitCANIDMasks();
        }

        return maskList;
    }

    /**
     * Builds a new list on each call, filtered by type and kept in insertion order; it is empty
     * when no mask matches.
     */
    public List<CANIDMask> get11BitCANIDMasks()
    {
        ArrayList<CANIDMask> maskList = new ArrayList<>();

        for(CANIDMask idMask : canIDConfig.values())
        {
            if(idMask.getType() == 0)
            {
                maskList.add(idMask);
            }
        }

        return maskList;
    }

    public List<CANIDMask> get29BitCANIDMasks()
    {
        ArrayList<CANIDMask> maskList = new ArrayList<>();

        for(CANIDMask idMask : canIDConfig.values())
        {
            if(idMask.getType() == 1)
            {
                maskList.add(idMask);
            }
        }

        return maskList;
    }

    /**
     * Takes a snapshot of the masks, creates the new mask with an ID from the project's ID
     * handler, stores it under that ID, and takes a second snapshot. Both snapshots go into the
     * edit so undo can restore the earlier list. For example, an empty config gives before [] and
     * after [new mask].
     */
    private void addCANIDmask(String name, int canType, int value)
    {
        ArrayList<CANIDMask> originalMaskList = new ArrayList<>(canIDConfig.values());

        CANIDMask canIDMask = new CANIDMask(project.getIdHandler(), name, canType, value);

        canIDConfig.put(canIDMask.getID(), canIDMask);

        ArrayList<CANIDMask> newMaskList = new ArrayList<>(canIDConfig.values());

        CANIDMaskEdit maskEdit = new CANIDMaskEdit(this, originalMaskList, newMaskList);

        UndoRedoManager.getDefault().addEdit(maskEdit);
    }

    /**
     * Returns the names of mappings whose CAN ID mask field equals the mask's ID, or an empty list
     * if none match. The mask passed in must not be null.
     */
    public ArrayList<String> getMappings(CANIDMask selectedCANIDMask)
    {
        ArrayList<String> mappingListForCANIDMask = new ArrayList<>();

        for(AbstractMappingObject mapping : mappingList)
        {
            if(mapping.getCANIDMask() == selectedCANIDMask.getID())
            {
                mappingListForCANIDMask.add(mapping.getName());
            }
        }

        return mappingListForCANIDMask;
    }

    /**
     * The comparison ignores case, so Seq1 and SEQ1 count as duplicates. Only transmit sequences
     * are checked, not mapping names.
     */
    public boolean isDuplicateName(String transmitSeqName)
    {
        boolean isDuplicate = false;

        for(AbstractTransmitSequence transmitSequence : txSequenceList)
        {
            if(transmitSequence.getName().equalsIgnoreCase(transmitSeqName))
            {
                isDuplicate = true;
                break;
            }
        }

        return isDuplicate;
    }

    @Override
    public CANFreestyleMappingObject addMappingObject(String name, String type)
    {
        // This form creates the mapping object without adding it to the protocol.
        return addMappingObject(name, type, false);
    }

    @Override
    public CANFreestyleMappingObject addMappingObject(String name, String type, boolean add)
    {
        // The new object is added to the protocol only when add is true; otherwise the caller
        // holds the only reference to it.
        CANFreestyleMappingObject mappingObject = new CANFreestyleMappingObject(project, name, type, this);

        if(add)
        {
            addMappingObject(mappingObject);
        }

        return mappingObject;
    }

    /**
     * Builds the sequence and adds it through the base addTransmitSequence. No name check is made
     * here; isDuplicateName is a separate call.
     */
    public CANFreestyleTransmitSequence addTransmitSequence(String name)
    {
        CANFreestyleTransmitSequence transmitSequence = new CANFreestyleTransmitSequence(project, name);
        super.addTransmitSequence(transmitSequence);
        return transmitSequence;
    }

    /**
     * Replaces the whole mask configuration. It takes a snapshot, removes every current mask from
     * the project's ID handler, and clears the map. It then inserts the given masks in list order,
     * refreshing each one's modified state. Finally it records the edit from the old list to the
     * given list and recomputes this protocol's modified state.
     */
    public void updateCANIDMaskListList(ArrayList<CANIDMask> idMaskList)
    {
        ArrayList<CANIDMask> originalMaskList = new ArrayList<>(canIDConfig.values());

        for(Map.Entry<Integer, CANIDMask> currentIDEntry : canIDConfig.entrySet())
        {
            project.getIdHandler().removeObject(currentIDEntry.getValue());
        }

        canIDConfig.clear();

        for(CANIDMask idMask : idMaskList)
        {
            // Masks are keyed by ID, so if two masks in the list share an ID, the later one
            // replaces the earlier.
            canIDConfig.put(idMask.getID(), idMask);

            idMask.checkIsModified();
        }

        CANIDMaskEdit maskEdit = new CANIDMaskEdit(this, originalMaskList, idMaskList);

        UndoRedoManager.getDefault().addEdit(maskEdit);

        //update the modified state
        checkIsModified();
    }

    @Override
    public Node createTreeNode(boolean isSearchNode)
    {
        // Each call builds a new node and replaces the stored tree node.
        setTreeNode(new ProtocolNode(this, new CANFreestyleProtocolChildren(this, isSearchNode), isSearchNode));
        return getTreeNode();
    }

    /**
     * The base call returns a map from old mapping ID to the mapping object that now carries the
     * new ID. Each transmit sequence's ID list is rebuilt in the same order: changed IDs are
     * swapped and other IDs are kept. For example, [5, 9] with the map {9 to a mapping with ID 12}
     * becomes [5, 12].
     */
    @Override
    public HashMap<Integer, AbstractMappingObject> updateIDsOfMappingObjects(ArrayList<IBaseObject> mappingObjectsToUpdate)
    {
        HashMap<Integer, AbstractMappingObject> updatedMappingList = super.updateIDsOfMappingObjects(mappingObjectsToUpdate);

        for(AbstractTransmitSequence currentSequence : txSequenceList)
        {
            List<Integer> newSequenceIDList = new ArrayList<Integer>();

            boolean updatedList = false;

            for(Integer currentID : currentSequence.getAllTransmitSequenceMappings())
            {
                AbstractMappingObject updatedMappingObject = updatedMappingList.get(currentID);

                if(updatedMappingObject != null)
                {
                    updatedList = true;
                    newSequenceIDList.add(updatedMappingObject.getID());
                }
                else
                {
                    newSequenceIDList.add(currentID);
                }
            }

            if(updatedList)
            {
                // A sequence is rewritten only when at least one of its IDs changed.
                currentSequence.updateTransmitSequenceMapping(newSequenceIDList);
            }
        }

        return updatedMappingList;
    }

    public boolean load()
    {
        // Loads without import handling, so stored mask IDs are registered as they are.
        return load(false);
    }

    @Override
    public boolean load(boolean loadForImport)
    {
        // Runs the base load first. When dsProtocol is present, this method returns true whatever
        // the base result and however many items fail; otherwise it returns the base result.
        boolean loadOK = super.load(loadForImport);

        if(dsProtocol != null)
        {
            DSProtocolCANFreestyle dsFreestyleProtocol = (DSProtocolCANFreestyle)dsProtocol;
            // Maps a stored mask ID to the ID this project uses for that mask. It is filled only
            // on import and is used below for mappings and request messages.
            HashMap<Integer, Integer> idMaskAssignMap = new HashMap<Integer, Integer>();

            for(DSCANFreestyleMask dsMask : dsFreestyleProtocol.getCanIDMasks())
            {
                CANIDMask idMask = new CANIDMask(dsMask);

                if(idMask.load())
                {
                    // On import, a mask whose value the project already has is replaced by the
                    // project's mask; another mask whose ID is already in use gets a fresh unique
                    // ID; otherwise the stored ID is registered as is. The mappings below follow
                    // their masks through idMaskAssignMap.
                    if(loadForImport)
                    {
                        boolean foundExistingCANMaskID = false;

                        // On import this is the protocol already in the project under the same
                        // name. It must exist and be a CANFreeStyleProtocol for the loop below.
                        CANFreeStyleProtocol projectCANFreestyleProtocol = (CANFreeStyleProtocol) project.getCommManager().
                                getProtocol(protocolName);

                        //check if the CANIDMask is available in the existing config
                        for(CANIDMask currentIDMask : projectCANFreestyleProtocol.getAllCANIDMasks())
                        {
                            // Masks are matched by value. The loop does not break, so if several
                            // project masks share the value, the last match wins. For example,
                            // imported mask 40 with value 0x7FF and project mask 7 with value
                            // 0x7FF give the entry 40 to 7.
                            if(currentIDMask.getValue() == idMask.getValue())
                            {
                                idMaskAssignMap.put(idMask.getID(), currentIDMask.getID());
                                foundExistingCANMaskID = true;
                            }
                        }

                        if(foundExistingCANMaskID)
                        {
                            // The project's own mask object replaces the loaded one, and below it
                            // is stored in this protocol under the project ID.
                            idMask = projectCANFreestyleProtocol.getSpecificCANIDMask(idMaskAssignMap.get(idMask.getID()));
                        }
                        //idHandler update if there is a existing ID present
                        else if(project.getIdHandler().isIDUsed(idMask.getID()))
                        {
                            int storedID = idMask.getID();
                            // For example, stored ID 7 already in use gets a fresh ID such as 15,
                            // and the map records 7 to 15.
                            idMask.setID(project.getIdHandler().getAndSetUniqueID(idMask));
                            idMaskAssignMap.put(storedID, idMask.getID());
                        }
                        else
                        {
                            project.getIdHandler().addObjectToID(idMask.getID(), idMask);
                        }
                    }
                    else
                    {
                        project.getIdHandler().addObjectToID(idMask.getID(), idMask);
                    }

                    // Each mask is stored under its final ID, after any remapping above.
                    canIDConfig.put(idMask.getID(), idMask);
                }
                else
                {
                    // A mask that fails to load is printed and left out of canIDConfig.
                    System.out.println("CANFreestyleProtocol::load() ERROR => Could not load TransmitSquence: " + dsMask.getName());
                }
            }

            //default values can be inserted after load has been executed!
            if(canIDConfig.isEmpty())
            {
                // This adds the two defaults when no mask was loaded, and records undo edits just
                // as for a new protocol.
                initialize();
            }

            // Sequences are loaded as stored; their mapping ID lists are not remapped here.
            for(DSFreestyleTransmitSequence dsTransmitSequence : dsFreestyleProtocol.getTransmitSequences())
            {
                CANFreestyleTransmitSequence transmitSequence = new CANFreestyleTransmitSequence(project, dsTransmitSequence);

                if(transmitSequence.load())
                {
                    txSequenceList.add(transmitSequence);
                }
                else
                {
                    System.out.println("CANFreestyleProtocol::load() ERROR => Could not load TransmitSquence: " + dsTransmitSequence.getName());
                }
            }

            for(DSMappingObject dsMappingObject : dsProtocol.getMappingObjects())
            {
                CANFreestyleMappingObject mappingObject = new CANFreestyleMappingObject(project, this, dsMappingObject);

                if(mappingObject.load(loadForImport))
                {
                    if(idMaskAssignMap.containsKey(mappingObject.getCANIDMask()))
                    {
                        // For example, a mapping whose CAN ID Mask is 40, with the map entry 40 to
                        // 7, is set to 7. Masks with no map entry keep their value.
                        mappingObject.getDmProperty("CAN ID Mask").setPropertyValue(idMaskAssignMap.get(mappingObject.getCANIDMask()));
                    }
                    RequestMessage requestMsg = (RequestMessage) mappingObject.getPropertyValue("Request Message");
                    // A request message carries its own mask ID, so it is remapped the same way. A
                    // mapping without a request message is skipped.
                    if(requestMsg != null && idMaskAssignMap.containsKey(requestMsg.getCanIDMask()))
                    {
                        requestMsg.setCanIDMask(idMaskAssignMap.get(requestMsg.getCanIDMask()));
                    }
                    mappingList.add(mappingObject);
                    // Counts one saved mapping against the mapping's owner ID.
                    addSavedMappingsCount(mappingObject.getOwnerID());
                }
                else
                {
                    System.out.println("CANFreestyleProtocol::load() ERROR => Could not load CANFreestyleMapping: " + dsMappingObject.getName());
                }
            }

            loadOK = true;
        }

        return loadOK;
    }

    @Override
    public DSProtocolCANFreestyle save()
    {
        // Creates the stored object first when there is none, so the base save has a target to
        // fill.
        if(dsProtocol == null)
        {
            dsProtocol = new DSProtocolCANFreestyle();
        }

        // The base save writes the common part. Masks are then written in insertion order and
        // sequences in list order, which replaces the stored lists.
        DSProtocolCANFreestyle dsFreestyleProtocol = (DSProtocolCANFreestyle)super.save();

        ArrayList<DSCANFreestyleMask> maskList = new ArrayList<>();

        for(CANIDMask mask : canIDConfig.values())
        {
            maskList.add(mask.save());
        }

        dsFreestyleProtocol.setCanIDMasks(maskList);

        ArrayList<DSFreestyleTransmitSequence> seqList = new ArrayList<>();

        for(AbstractTransmitSequence sequence : txSequenceList)
        {
            // Each sequence's saved form must be a DSFreestyleTransmitSequence, or the cast
            // throws.
            seqList.add((DSFreestyleTransmitSequence)sequence.save());
        }

        dsFreestyleProtocol.setTransmitSequences(seqList);

        return dsFreestyleProtocol;
    }

    @Override
    protected DSAbstractCommunicationObject createDSObject()
    {
        return null;
    }
    
    @Override
    public boolean checkIsModified()
    {
        // The checks run in order, and the first difference found skips the rest. They are: the
        // sequence count against the saved count, each sequence's state, the mask count against
        // the saved count, and each mask's state. For example, 2 saved sequences and 3 current
        // ones gives Modified right away.
        ModifiedType modified = ModifiedType.None;

        //check the tx sequences size
        int sequenceListSize = getAllTransmitSequences().size();

        if(getDSProtocol().getTransmitSequences() != null)
        {
            if(getDSProtocol().getTransmitSequences().size() != sequenceListSize)
            {
                modified = ModifiedType.Modified;
            }
        }
        else if(sequenceListSize > 0)
        {
            modified = ModifiedType.Modified;
        }
        
        //check the tx sequences
        if(modified == ModifiedType.None)
        {
            for(AbstractTransmitSequence transmitSequence : getAllTransmitSequences())
            {
                if(transmitSequence.getModified() != ModifiedType.None)
                {
                    modified = ModifiedType.Modified;
                    break;
                }
            }
        }

        //check the CAN ID Mask configuration
        if(modified == ModifiedType.None)
        {
            //check the saved CANID masks
            int currentCANIDMaskSize = getAllCANIDMasks().size();
            int savedCANIDMaskSize = getDSProtocol().getCanIDMasks().size();

            if(currentCANIDMaskSize == savedCANIDMaskSize)
            {
                for(CANIDMask currentCANIDMask : getAllCANIDMasks())
                {
                    if(currentCANIDMask.getModified() != ModifiedType.None)
                    {
                        modified = ModifiedType.Modified;
                        break;
                    }
                }
            }
            else
            {
                modified = ModifiedType.Modified;
            }
        }

        boolean isModified = (modified != ModifiedType.None);

        //then we have not to check the deeper tree
        if(!isModified)
        {
            isModified = super.checkIsModified();
        }
        else
        {
            // The result is recorded on this object, and the deeper base check is skipped.
            setModified(modified);
        }

        return isModified;
    }
}
