/*
 * Holds the CAN freestyle protocol's CAN ID masks alongside the mapping objects and transmit
 * sequences inherited from Protocol, and moves all of them to and from a DSProtocolCANFreestyle
 * storage object. Masks live in an insertion-ordered map keyed by their project-wide ID, and the
 * same IDs are registered with the project's ID handler; adding or replacing masks records an undo
 * edit. load rebuilds masks, then sequences, then mappings, and on import remaps mask IDs so
 * mappings keep pointing at the right mask. save writes the live state back, and checkIsModified
 * compares the live objects against that saved state to set the modified flag.
 */
package org.dorvavik.protocol.canfreestyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.openide.nodes.Node;
import org.dorvavik.core.common.BaseObject;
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
import org.dorvavik.utilities.logging.DorvavikLogger;

public class CANFreeStyleProtocol extends Protocol {

    /**
     * Masks keyed by their own ID; the LinkedHashMap keeps insertion order, so getAllCANIDMasks
     * and the saved mask list come out in the order masks were added or loaded.
     */
    private final LinkedHashMap<Integer, CANIDMask> canIDConfig = new LinkedHashMap<Integer, CANIDMask>();

    /**
     * Creates a fresh protocol: initialize adds the two default masks before save, so they are
     * written into the storage object and a later checkIsModified sees matching mask counts; the
     * loading flag is cleared only at the end.
     */
    public CANFreeStyleProtocol(String protocolName, DmProjekt parentProjekt) {
        super(protocolName, parentProjekt);
        initialize();
        save();
        setLoading(false);
    }

    /**
     * Wraps an existing storage object; unlike the other constructor it adds no default masks and
     * does not save, leaving that to load.
     */
    public CANFreeStyleProtocol(DmProjekt dmProjekt, DSProtocolCANFreestyle dsProtocol) {
        super(dmProjekt, "CANFreestyle", dsProtocol);
        setLoading(false);
    }

    @Override
    public DSProtocolCANFreestyle getDSProtocol() {
        return (DSProtocolCANFreestyle) super.getDSProtocol();
    }

    public IProtocolHandler.ProtocolType getProtocolType() {
        return IProtocolHandler.ProtocolType.PROTOCOL_FREESTYLE;
    }

    public DSAbstractProtocol createDSProtocol() {
        return new DSProtocolCANFreestyle();
    }

    // get all CAN ID bit masks
    public ArrayList<CANIDMask> getAllCANIDMasks() {
        // Returns a new list, so callers can change it without touching the protocol's map.
        return new ArrayList<CANIDMask>(canIDConfig.values());
    }

    // get the arg. CAN ID bit mask
    public CANIDMask getSpecificCANIDMask(int no) {
        return canIDConfig.get(no);
    }

    // type 0 = 11 bit (standard), type 1 = 29 bit (extended)
    public List<CANIDMask> getCANBitMasksForCANIDType(int type) {
        // Any type other than 0 or 1 returns null rather than an empty list.
        List<CANIDMask> maskList = null;
        if (type == 0) {
            maskList = get11BitCANIDMasks();
        } else if (type == 1) {
            maskList = get29BitCANIDMasks();
        }
        return maskList;
    }

    /**
     * Scans every mask and keeps those of type 0 in map order; get29BitCANIDMasks does the same
     * for type 1. Both build a new list per call, empty when nothing matches.
     */
    public List<CANIDMask> get11BitCANIDMasks() {
        ArrayList<CANIDMask> maskList = new ArrayList<CANIDMask>();
        for (CANIDMask idMask : canIDConfig.values()) {
            if (idMask.getType() == 0) {
                maskList.add(idMask);
            }
        }
        return maskList;
    }

    public List<CANIDMask> get29BitCANIDMasks() {
        ArrayList<CANIDMask> maskList = new ArrayList<CANIDMask>();
        for (CANIDMask idMask : canIDConfig.values()) {
            if (idMask.getType() == 1) {
                maskList.add(idMask);
            }
        }
        return maskList;
    }

    public ArrayList<String> getMappings(CANIDMask selectedCANIDMask) {
        ArrayList<String> mappingListForCANIDMask = new ArrayList<String>();
        for (AbstractMappingObject mapping : mappingList) {
            // Mappings store the mask as an integer ID, so the match compares that ID with the
            // mask's ID; the result is the names of all mappings using this mask, and a null mask
            // throws.
            if (mapping.getCANIDMask() == selectedCANIDMask.getID()) {
                mappingListForCANIDMask.add(mapping.getName());
            }
        }
        return mappingListForCANIDMask;
    }

    /**
     * @param transmitSeqName get the transmit sequence to compare
     * @return true if name duplicates other transmit sequence name, false otherwise
     */
    public boolean isDuplicateName(String transmitSeqName) {
        // Comparison ignores case, so "Seq" and "SEQ" count as duplicates; the loop stops at the
        // first match.
        boolean isDuplicate = false;

        for (AbstractTransmitSequence freestyleList1 : txSequenceList) {
            if (freestyleList1.getName().equalsIgnoreCase(transmitSeqName)) {
                isDuplicate = true;
                break;
            }
        }
        return isDuplicate;
    }

    @Override
    public CANFreestyleMappingObject addMappingObject(String name, String type) {
        return addMappingObject(name, type, false);
    }

    /*
     * if add false then the mapping will not automaticly set to the "mappingList" from
     * AbstractMapping. Diese Funktion muss gerufen werden um das neue MappinObject in die liste einzupflegen !!!!
     */
    @Override
    public CANFreestyleMappingObject addMappingObject(String name, String type, boolean add) {
        // The mapping is always created and bound to this protocol; with add false the caller must
        // later pass it to addMappingObject(AbstractMappingObject) to get it into mappingList.
        CANFreestyleMappingObject mappingObject = new CANFreestyleMappingObject(project, name, type, this);
        if (add) {
            addMappingObject(mappingObject);
        }
        return mappingObject;
    }

    /*
     * unterscheidung der erzeugten objekte durch die protokollarten
     */
    public CANFreestyleTransmitSequence addTransmitSequence(String name) {
        // Builds the freestyle-specific sequence and registers it through the inherited
        // addTransmitSequence.
        CANFreestyleTransmitSequence transmitSequence = new CANFreestyleTransmitSequence(project, name);
        super.addTransmitSequence(transmitSequence);
        return transmitSequence;
    }

    /**
     * update the complete list of CANIDMasks with a new list
     *
     * @param idMaskList
     */
    public void updateCANIDMaskListList(ArrayList<CANIDMask> idMaskList) {
        // Snapshot of the old masks is taken before the map is cleared, so the undo edit can
        // restore them.
        ArrayList<CANIDMask> originalMaskList = new ArrayList<CANIDMask>(canIDConfig.values());
        // Each old mask is removed from the project's ID handler before the map is cleared; the
        // new masks are then registered under their own IDs.
        for (Map.Entry<Integer, CANIDMask> currentIDEntry : canIDConfig.entrySet()) {
            // remove current CANIDMask from ID list
            project.getIdHandler().removeObject(currentIDEntry.getValue());
        }
        canIDConfig.clear();
        for (CANIDMask idMask : idMaskList) {
            // New masks keep their own IDs; if two masks in the list share an ID, only the later
            // one stays in the map.
            canIDConfig.put(idMask.getID(), idMask);
            project.getIdHandler().addObjectToID(idMask.getID(), idMask);
            // Each mask compares itself with its storage object, so every mask passed in must
            // already have been loaded or saved.
            idMask.checkIsModified(); // all CANIDMasks within new list
            // has to be flagged as modified
        }
        // One undo edit covers the whole replacement, holding the old snapshot and the new list.
        CANIDMaskEdit maskEdit = new CANIDMaskEdit(this, originalMaskList, idMaskList);
        UndoRedoManager.getDefault(project).addEdit(maskEdit);
        // Re-evaluates the protocol's own flag, which picks up a changed mask count or any
        // modified mask.
        checkIsModified();
    }

    public Node createTreeNode(boolean isSearchNode) {
        // The node is stored on the protocol, replacing any earlier one, with children supplied by
        // CANFreestyleProtocolChildren.
        setTreeNode(new ProtocolNode(this, new CANFreestyleProtocolChildren(this, isSearchNode), isSearchNode));
        return getTreeNode();
    }

    /*
     * methode muß überland werden um die sendsequenz zu synchronisieren
     */
    @Override
    public HashMap<Integer, AbstractMappingObject> updateIDsOfMappingObjects(ArrayList<IBaseObject> mappingObjectsToUpdate) {
        // The superclass returns a map from each old mapping ID to the mapping object now carrying
        // its new ID.
        HashMap<Integer, AbstractMappingObject> updatedMappingList = super.updateIDsOfMappingObjects(mappingObjectsToUpdate);
        // update all TransmitSequences
        for (AbstractTransmitSequence currentSequence : txSequenceList) {
            List<Integer> newSequenceIDList = new ArrayList<Integer>();
            boolean updatedList = false;
            // Example: a sequence holding [5, 7] where mapping 7 became 12 is rewritten to [5,
            // 12]; sequences with no renumbered entry are left untouched.
            for (Integer currentID : currentSequence.getAllTransmitSequenceMappings()) {
                AbstractMappingObject updatedMappingObject = updatedMappingList.get(currentID);
                if (updatedMappingObject != null) {
                    updatedList = true;
                    newSequenceIDList.add(updatedMappingObject.getID());
                } else {
                    newSequenceIDList.add(currentID);
                }
            }
            if (updatedList) {
                currentSequence.updateTransmitSequenceMapping(newSequenceIDList);
            }
        }
        return updatedMappingList;
    }

    public boolean load() {
        return load(false);
    }

    @Override
    public boolean load(boolean loadForImport) {
        // Base load runs first; whenever a storage object exists its result is overridden with
        // true below.
        boolean loadOK = super.load(loadForImport);
        if (dsProtocol != null) {
            DSProtocolCANFreestyle dsFreestyleProtocol = (DSProtocolCANFreestyle) dsProtocol;
            // Maps a mask ID found in the loaded data to the ID that mask ends up with in this
            // project, used later to redirect mapping references.
            HashMap<Integer, Integer> idMaskAssignMap = new HashMap<Integer, Integer>();
            for (DSCANFreestyleMask dsMask : dsFreestyleProtocol.getCanIDMasks()) {
                CANIDMask idMask = new CANIDMask(dsMask);
                // A mask that fails to load is logged and skipped, and mappings referring to it
                // keep their old mask ID.
                if (idMask.load()) {
                    if (loadForImport) {
                        boolean foundExistingCANMaskID = false;
                        // On import the protocol of the same name already in the project is looked
                        // up; the cast requires it to be a CANFreeStyleProtocol.
                        CANFreeStyleProtocol projectCANFreestyleProtocol = (CANFreeStyleProtocol) project.getCommManager().
                                getProtocol(protocolName);
                        for (CANIDMask currentIDMask : projectCANFreestyleProtocol.getAllCANIDMasks()) {
                            // Matching is by mask value only, ignoring name and type; if several
                            // project masks share the value, the last one found wins. Example:
                            // imported mask 40 with value 0x7FF and project mask 3 with the same
                            // value record 40→3.
                            if (currentIDMask.getValue() == idMask.getValue()) {
                                idMaskAssignMap.put(idMask.getID(), currentIDMask.getID());
                                foundExistingCANMaskID = true;
                            }
                        }
                        // On import a mask whose value the project already has is replaced by the
                        // project's mask; another mask whose stored ID is already taken gets a
                        // fresh unique ID; otherwise it is registered under its stored ID. The
                        // mappings below follow their masks through idMaskAssignMap.
                        if (foundExistingCANMaskID) {
                            // The project's existing mask object itself goes into this protocol's
                            // map, not the imported copy.
                            idMask = projectCANFreestyleProtocol.getSpecificCANIDMask(idMaskAssignMap.get(idMask.getID()));
                        } else if (project.getIdHandler().isIDUsed(idMask.getID())) {
                            int storedID = idMask.getID();
                            // getAndSetUniqueID also registers the mask. Example: stored ID 9
                            // already in use gets a fresh ID such as 31, recorded as 9→31.
                            idMask.setID(project.getIdHandler().getAndSetUniqueID(idMask));
                            idMaskAssignMap.put(storedID, idMask.getID());
                        } else {
                            project.getIdHandler().addObjectToID(idMask.getID(), idMask);
                        }
                    } else {
                        project.getIdHandler().addObjectToID(idMask.getID(), idMask);
                    }
                    canIDConfig.put(idMask.getID(), idMask);
                } else {
                    DorvavikLogger.severe("Could not load TransmitSquence: " + dsMask.getName());
                }
            }
            // If no mask loaded, the two default full-range masks are added, so a loaded protocol
            // is never left without masks.
            if (canIDConfig.isEmpty()) {
                initialize();
            }
            // load transmit sequences
            for (DSFreestyleTransmitSequence dsTransmitSequence : dsFreestyleProtocol.getTransmitSequences()) {
                // Sequences load before mappings, and their stored mapping IDs are kept as they
                // are, with no import remapping.
                CANFreestyleTransmitSequence transmitSequence = new CANFreestyleTransmitSequence(project, dsTransmitSequence);
                if (transmitSequence.load()) {
                    txSequenceList.add(transmitSequence);
                } else {
                    DorvavikLogger.severe("Could not load TransmitSquence: " + dsTransmitSequence.getName());
                }
            }
            for (DSMappingObject dsMappingObject : dsProtocol.getMappingObjects()) {
                CANFreestyleMappingObject mappingObject = new CANFreestyleMappingObject(project, this, dsMappingObject);
                if (mappingObject.load(loadForImport)) {
                    // Both the mapping's own mask reference and its request message's mask are
                    // redirected through idMaskAssignMap, so an imported mapping points at the
                    // mask it was matched to or renumbered as.
                    if (idMaskAssignMap.containsKey(mappingObject.getCANIDMask())) {
                        mappingObject.getDmProperty("CAN ID Mask").setPropertyValue(idMaskAssignMap.get(mappingObject.getCANIDMask()));
                    }
                    RequestMessage requestMsg = (RequestMessage) mappingObject.getPropertyValue("Request Message");
                    if (requestMsg != null && idMaskAssignMap.containsKey(requestMsg.getCanIDMask())) {
                        requestMsg.setCanIDMask(idMaskAssignMap.get(requestMsg.getCanIDMask()));
                    }
                    mappingList.add(mappingObject);
                    // Counts the loaded mapping towards its owner's saved-mapping tally.
                    addSavedMappingsCount(mappingObject.getOwnerID());
                } else {
                    DorvavikLogger.severe("Could not load CANFreestyleMapping: " + dsMappingObject.getName());
                }
            }
            loadOK = true;
        }
        return loadOK;
    }

    @Override
    public DSProtocolCANFreestyle save() {
        // Creating the storage object first lets super.save fill it; the cast below relies on
        // super.save returning this DSProtocolCANFreestyle.
        if (dsProtocol == null) {
            dsProtocol = new DSProtocolCANFreestyle();
        }
        DSProtocolCANFreestyle dsFreestyleProtocol = (DSProtocolCANFreestyle) super.save();
        ArrayList<DSCANFreestyleMask> maskList = new ArrayList<DSCANFreestyleMask>();
        // Mask and sequence lists are rebuilt from the live objects on every save, so masks or
        // sequences removed since the last save vanish from storage.
        for (CANIDMask mask : canIDConfig.values()) {
            maskList.add(mask.save());
        }
        dsFreestyleProtocol.setCanIDMasks(maskList);

        ArrayList<DSFreestyleTransmitSequence> seqList = new ArrayList<DSFreestyleTransmitSequence>();
        for (AbstractTransmitSequence sequence : txSequenceList) {
            seqList.add((DSFreestyleTransmitSequence) sequence.save());
        }
        dsFreestyleProtocol.setTransmitSequences(seqList);
        return dsFreestyleProtocol;
    }

    /**
     * checks if this values are modified ore not states: NONE - not modified <br>
     * MODIFIED - value changed
     */
    @Override
    public boolean checkIsModified() {
        // Checks run cheapest first and stop at the first difference: sequence count, each
        // sequence's flag, mask count, then each mask's flag.
        BaseObject.ModifiedType modified = BaseObject.ModifiedType.None;

        int sequenceListSize = getAllTransmitSequences().size();

        if (getDSProtocol().getTransmitSequences() != null) {
            if (getDSProtocol().getTransmitSequences().size() != sequenceListSize) {
                modified = BaseObject.ModifiedType.Modified;
            }
        } else {
            // A null stored sequence list counts as unchanged only when there are no live
            // sequences.
            if (sequenceListSize > 0) {
                modified = BaseObject.ModifiedType.Modified;
            }
        }

        // check if transmit sequences has been modified
        if (modified == BaseObject.ModifiedType.None) {
            for (AbstractTransmitSequence transmitSequence : getAllTransmitSequences()) {

                if (transmitSequence.getModified() != BaseObject.ModifiedType.None) {
                    modified = BaseObject.ModifiedType.Modified;
                    break;
                }
            }
        }


        // check if canIDs have been modified
        if (modified == BaseObject.ModifiedType.None) {
            int currentCANIDMaskSize = getAllCANIDMasks().size();
            // Unlike the sequence list, the stored mask list must not be null here.
            int savedCANIDMaskSize = getDSProtocol().getCanIDMasks().size();

            if (currentCANIDMaskSize == savedCANIDMaskSize) {
                // check if changed
                for (CANIDMask currentCANIDMask : getAllCANIDMasks()) {
                    if (currentCANIDMask.getModified() != BaseObject.ModifiedType.None) {
                        modified = BaseObject.ModifiedType.Modified;
                        break;
                    }
                }
            } else {
                modified = BaseObject.ModifiedType.Modified;
            }
        }

        // Only when nothing here differs is the base class asked; when something does, the flag is
        // set directly and the base check is skipped.
        boolean isModified = modified != BaseObject.ModifiedType.None;
        if (!isModified) {
            isModified = super.checkIsModified();
        } else {
            setModified(modified);
        }
        return isModified;
    }

    protected DSAbstractCommunicationObject createDSObject() {
        return null;
    }

    private void initialize() {
        // Defaults are added only to an empty map: 2047 is 0x7FF (all 11 bits set) and 536870911
        // is 0x1FFFFFFF (all 29 bits set).
        if (canIDConfig.isEmpty()) {
            addCANIDmask("Full 11 bit ID 1", 0, 2047);
            addCANIDmask("Full 29 bit ID 2", 1, 536870911);
        }

    }

    private void addCANIDmask(String name, int canType, int value) {
        ArrayList<CANIDMask> originalMaskList = new ArrayList<CANIDMask>(canIDConfig.values());
        // The new mask takes a unique ID from the project's ID handler and saves itself at once,
        // so it already has a storage object for later modification checks.
        CANIDMask canIDMask = new CANIDMask(project.getIdHandler(), name, canType, value);
        canIDConfig.put(canIDMask.getID(), canIDMask);
        ArrayList<CANIDMask> newMaskList = new ArrayList<CANIDMask>(canIDConfig.values());
        // dem UndoRedoManager bekanntgeben, dass jetzt was auf diesen Container hier gemacht wurde
        CANIDMaskEdit maskEdit = new CANIDMaskEdit(this, originalMaskList, newMaskList);
        UndoRedoManager.getDefault(project).addEdit(maskEdit);
    }
}
