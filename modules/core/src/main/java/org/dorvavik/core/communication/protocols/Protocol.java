/*
 * Holds one protocol's mappings and transmit sequences and keeps the project around them in step.
 * Each mutator changes mappingList or txSequenceList, then records an undo edit with
 * UndoRedoManager, updates find-usage deletion marks and the ID handler where it applies, and asks
 * the affected ECUs, owners or mappings to refresh their tree children. checkHasWarning and
 * checkIsModified derive this protocol's state from its mappings. checkIsModified also compares
 * against the stored dsProtocol and the protocol instances of the same name. save rewrites
 * dsProtocol's mapping list from the live list and rebuilds the per-owner saved-mapping counts,
 * while subclasses supply the protocol type, the stored object, the tree node and mapping
 * creation.
 */
package org.dorvavik.core.communication.protocols;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.openide.nodes.Node;
import org.openide.util.NbBundle;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.AbstractCommunicationObject;
import org.dorvavik.core.communication.Owner;
import org.dorvavik.core.communication.ecu.AbstractECUObject;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.handler.api.IProtocolHandler;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.mappingobjects.AbstractTransmitSequence;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.datastore.dataManager.propertymanager.IBaseObject;
import org.dorvavik.core.gui.findUsage.listView.SearchManager;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.undoredo.AddRemoveCANMessageEdit;
import org.dorvavik.core.project.undoredo.AddRemoveEdit;
import org.dorvavik.core.project.undoredo.CANMappingEdit;
import org.dorvavik.core.project.undoredo.TransmitSequenceEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.datastorage.objects.communication.DSAbstractProtocol;
import org.dorvavik.datastorage.objects.communication.DSMappingObject;
import org.dorvavik.utilities.ui.UIUtils;

public abstract class Protocol extends AbstractCommunicationObject implements Comparable<Protocol> {

    /**
     * Source of the duplicate-name dialog title and message shown by vetoableChange.
     */
    protected final static ResourceBundle MAPPING_BUNDLE = NbBundle.getBundle("org/dorvavik/core/communication/mappingobjects/Bundle");
    protected String protocolName;
    /**
     * Live, mutable list; getAllMappingObjects() sorts it in place and hands it out directly, so
     * callers share this very list.
     */
    protected ArrayList<AbstractMappingObject> mappingList;
    protected ArrayList<AbstractTransmitSequence> txSequenceList;
    /**
     * Owner ID to the number of mappings counted for that owner during the last save(); save() is
     * the only place that fills it.
     */
    protected HashMap<Integer, Integer> ecu2MappingCountMap;
    protected DSAbstractProtocol dsProtocol;

    public Protocol(String protocolName, DmProjekt dmProjekt) {
        this(dmProjekt, protocolName, null);
    }

    /**
     * When dsProtocol is null a fresh one comes from createDSProtocol; that abstract call runs
     * inside this constructor, before any subclass field initializers, so overrides must not rely
     * on subclass fields.
     */
    public Protocol(DmProjekt dmProjekt, String protocolName, DSAbstractProtocol dsProtocol) {
        super(dmProjekt, null, null);
        // The lists and the map exist before dsProtocol is chosen, so createDSProtocol already
        // sees empty collections.
        init(protocolName);
        if (dsProtocol != null) {
            this.dsProtocol = dsProtocol;
        } else {
            this.dsProtocol = createDSProtocol();
        }
    }

    private void init(String protocolName) {
        this.protocolName = protocolName;
        this.mappingList = new ArrayList<>();
        this.txSequenceList = new ArrayList<>();
        this.ecu2MappingCountMap = new HashMap<>();
    }

    public abstract IProtocolHandler.ProtocolType getProtocolType();

    public abstract DSAbstractProtocol createDSProtocol();

    public DSAbstractProtocol getDSProtocol() {
        return dsProtocol;
    }

    @Override
    public BaseObject getParent() {
        return (BaseObject) getCommManager();
    }

    public String getProtocolName() {
        return protocolName;
    }
    
    @Override
    public String getName() {
        return getProtocolName();
    }

    public void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }

    @Override
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
        // While loading, no change is vetoed at all, including the checks in the superclass.
        if(!isLoading()) {
            switch (evt.getPropertyName()) {
                case "Name": {
                    // Rejects a name that, after trimming, matches any existing mapping name in
                    // this protocol ignoring case; the dialog is shown before the veto exception
                    // is thrown.
                    if (duplicateName(evt.getNewValue().toString().trim())) {
                        String message = MAPPING_BUNDLE.getString("Mapping_Name_already_exits");
                        String title = MAPPING_BUNDLE.getString("Duplicate_Name");
                        JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), message, title, JOptionPane.ERROR_MESSAGE);
                        throw new PropertyVetoException(message, evt);
                    }
                    break;
                }
                default: {
                    super.vetoableChange(evt);
                    break;
                }
            }
        }
    }

    /**
     * Linear, case-insensitive scan; "Msg1" against an existing "MSG1" gives true.
     */
    private boolean duplicateName(String mappingName) {
        boolean duplicate = false;
        for (final AbstractMappingObject currentMappingObject : this.mappingList) {
            if (currentMappingObject.getName().equalsIgnoreCase(mappingName)) {
                duplicate = true;
                break;
            }
        }
        return duplicate;
    }

    /**
     * Takes the first mapping with this ID straight out of the list, with no events, undo edit or
     * find-usage mark, unlike the object overload; returns null when none matches.
     */
    public AbstractMappingObject removeMappingObject(int ID) {
        AbstractMappingObject mappingToRemove = null;
        for (AbstractMappingObject mapping : mappingList) {
            if (mapping.getID() == ID) {
                mappingToRemove = mapping;
                break;
            }
        }
        if (mappingToRemove != null) {
            mappingList.remove(mappingToRemove);
        }
        return mappingToRemove;
    }

    /**
     * Null or empty input does nothing; each mapping goes through
     * removeMappingObject(AbstractMappingObject), so one undo edit is recorded per mapping.
     */
    public void removeMappingObjects(List<AbstractMappingObject> mappingObjects) {
        if (mappingObjects != null && !mappingObjects.isEmpty()) {
            for (AbstractMappingObject currentMapping : mappingObjects) {
                removeMappingObject(currentMapping);
            }
        }
    }

    /**
     * Each removal fires "Mapping Object Removed", records an undo edit and marks the mapping
     * deleted for find usage.
     */
    public void removeMappingObject(AbstractMappingObject mappingObject) {
        this.mappingList.remove(mappingObject);
        this.propChangeSupport.firePropertyChange("Mapping Object Removed", null, mappingObject);

        AddRemoveCANMessageEdit removeEdit = new AddRemoveCANMessageEdit(mappingObject, this, AddRemoveEdit.Type.Remove);
        UndoRedoManager.getDefault().addEdit(removeEdit);
        SearchManager.getInstance().getFindUsageObjects().markAsDeleted(mappingObject, true);

        ICommunicationHandler comm = this.project.getCommManager();
        int ownerId = mappingObject.getOwnerID();
        // An owner ID of -1 means no owner, so no owner node is refreshed; otherwise the owner is
        // looked up by the name of its ID.
        if (ownerId != -1) {
            Owner owner = comm.getOwner(comm.getOwnerName(ownerId));
            owner.fireChildrenChanged();
        }
    }

    public void addMappingObject(AbstractMappingObject mappingObject) {
        this.mappingList.add(mappingObject);
        // Keeps mappingList sorted after each single add.
        Collections.sort(this.mappingList);

        this.propChangeSupport.firePropertyChange("Mapping Object Added", null, mappingObject);

        AddRemoveCANMessageEdit addEdit = new AddRemoveCANMessageEdit(mappingObject, this, AddRemoveEdit.Type.Add);
        UndoRedoManager.getDefault().addEdit(addEdit);
        // Clears any deleted mark left from an earlier removal, so find usage lists the mapping
        // again.
        SearchManager.getInstance().getFindUsageObjects().markAsDeleted(mappingObject, false);
        // The mapping must have an owner ECU; a null here would throw after the add and the undo
        // edit are already done.
        AbstractECUObject ecuObject = mappingObject.getOwnerECU();
        ecuObject.fireChildrenChanged();
    }

    public void updateMappingObjectList(ArrayList<AbstractMappingObject> updatedList) {
        ArrayList<AbstractMappingObject> oldList = new ArrayList<>(this.mappingList);
        // Both lists are copied into the undo edit, so later changes to mappingList or to the
        // caller's list don't alter what undo restores.
        CANMappingEdit mappingEdit = new CANMappingEdit("Updated CAN-Mappings for Protocol: " + protocolName, this, new ArrayList<>(this.mappingList), new ArrayList<>(updatedList));

        UndoRedoManager.getDefault().addEdit(mappingEdit);

        // Old mappings are unregistered before the new ones are registered; a mapping present in
        // both lists is removed and then added back, ending registered.
        for (AbstractMappingObject mappingObject : mappingList) {
            mappingObject.removeMappingObjectReferingObjects();
            project.getIdHandler().removeObject(mappingObject);
            SearchManager.getInstance().getFindUsageObjects().markAsDeleted(mappingObject, true);
        }

        this.mappingList.clear();
        this.mappingList.addAll(updatedList);

        // PropertyChangeSupport skips the event when old and new are equal, so replacing the list
        // with identical content fires nothing.
        this.propChangeSupport.firePropertyChange("Mapping Objects", oldList, this.mappingList);

        for (AbstractMappingObject mappingObject : updatedList) {
            mappingObject.addMappingObjectReferingObjects();
            project.getIdHandler().addObjectToID(mappingObject.getID(), mappingObject);
            mappingObject.checkHasWarning();
            SearchManager.getInstance().getFindUsageObjects().markAsDeleted(mappingObject, false);
        }
        
        ICommunicationHandler comm = project.getCommManager();

         // Refreshes every ECU that uses this protocol name, since any of them may have gained or
         // lost mappings.
         for(AbstractECUObject currentECU : comm.getECUsForProtocol(getProtocolName())) {
             currentECU.fireChildrenChanged();
             currentECU.checkHasWarning();
             currentECU.checkIsModified();
         }
        
        for (AbstractMappingObject object : updatedList) {
            object.fireChildrenChanged();
        }

        // Modified state is recomputed after the swap, first for this protocol and then for the
        // communication manager.
        checkIsModified();
        comm.checkIsModified();
    }

    public void importMappingObjects(ArrayList<AbstractMappingObject> updatedList) {
        this.addMappingObjectList(updatedList);
    }

    public void addMappingObjectList(ArrayList<AbstractMappingObject> updatedList) {
        // A single mapping goes through addMappingObject, which sorts and refreshes only its owner
        // ECU; larger or empty lists are appended unsorted with one combined undo edit and refresh
        // every ECU of this protocol.
        if (updatedList.size() == 1) {
            addMappingObject(updatedList.get(0));
        } else {
            ArrayList<AbstractMappingObject> oldList = new ArrayList<>(this.mappingList);
            // Unlike updateMappingObjectList, this path doesn't register the new mappings with the
            // ID handler.
            this.mappingList.addAll(updatedList);

            this.propChangeSupport.firePropertyChange("Mapping Objects", oldList, this.mappingList);
            UndoRedoManager.getDefault().addEdit(new AddRemoveCANMessageEdit("Added CAN-Messages: " + updatedList.size(), updatedList, this, AddRemoveEdit.Type.Add));

            for (AbstractMappingObject mo : updatedList) {
                mo.checkHasWarning();
                SearchManager.getInstance().getFindUsageObjects().markAsDeleted(mo, false);
            }
            ICommunicationHandler comm = project.getCommManager();

            for (AbstractECUObject currentECU : comm.getECUsForProtocol(getProtocolName())) {
                currentECU.fireChildrenChanged();
                currentECU.checkHasWarning();
                currentECU.checkIsModified();
            }

            for (final AbstractMappingObject object : updatedList) {
                object.fireChildrenChanged();
            }
        }
    }

    /**
     * Returns the live list, not a copy, after sorting it in place.
     */
    public ArrayList<AbstractMappingObject> getAllMappingObjects() {
        Collections.sort(this.mappingList);
        return this.mappingList;
    }

    /**
     * Returns a new sorted list of the mappings with this CAN ID, on any port and in either
     * direction.
     */
    public ArrayList<AbstractMappingObject> getAllMappingObjects(int id) {
        ArrayList<AbstractMappingObject> mappingObjectList = new ArrayList<>();
        for (AbstractMappingObject currentMapping : mappingList) {
            if (currentMapping.getCANID() == id) {
                mappingObjectList.add(currentMapping);
            }
        }
        Collections.sort(mappingObjectList);
        return mappingObjectList;
    }

    /**
     * Returns a new sorted list of the mappings with this CAN ID on the given CAN port.
     */
    public ArrayList<AbstractMappingObject> getAllMappingObjects(int id, int canPort) {
        ArrayList<AbstractMappingObject> mappingObjectList = new ArrayList<>();
        for (AbstractMappingObject currentMapping : mappingList) {
            if (currentMapping.getCANID() == id && currentMapping.getCANPort() == canPort) {
                mappingObjectList.add(currentMapping);
            }
        }
        Collections.sort(mappingObjectList);
        return mappingObjectList;
    }

    /**
     * Matches the CAN ID and the receive flag; false picks the mappings whose isReceiveMapping is
     * false.
     */
    public ArrayList<AbstractMappingObject> getAllMappingObjects(int id, boolean receive) {
        ArrayList<AbstractMappingObject> mappingObjectList = new ArrayList<>();
        for (AbstractMappingObject currentMapping : mappingList) {
            if (currentMapping.getCANID() == id && currentMapping.isReceiveMapping() == receive) {
                mappingObjectList.add(currentMapping);
            }
        }
        Collections.sort(mappingObjectList);
        return mappingObjectList;
    }

    /**
     * Iterates the freshly sorted live list, so the result keeps that sort order.
     */
    public ArrayList<AbstractMappingObject> getMappingObjects(boolean receive) {
        ArrayList<AbstractMappingObject> mappingObjectList = new ArrayList<>();
        for (AbstractMappingObject mappingObj : getAllMappingObjects()) {
            if (mappingObj.isReceiveMapping() == receive) {
                mappingObjectList.add(mappingObj);
            }
        }
        return mappingObjectList;
    }

    /**
     * Result is in list order, unsorted; an ECU ID with no mappings yields an empty list.
     */
    public ArrayList<AbstractMappingObject> getAllMappingsForECU(int ecuID) {
        ArrayList<AbstractMappingObject> newList = new ArrayList<>();
        Iterator<AbstractMappingObject> mappingIterator = this.mappingList.iterator();
        while (mappingIterator.hasNext()) {
            AbstractMappingObject currentMapping = mappingIterator.next();
            int ecuid = currentMapping.getOwnerID();
            if (ecuid == ecuID) {
                newList.add(currentMapping);
            }
        }
        return newList;
    }

    /**
     * Returns 0 for an owner not counted in the last save.
     */
    public int getSavedMappingsCount(int ecuID) {
        int count = 0;
        if (this.ecu2MappingCountMap.containsKey(ecuID)) {
            count = this.ecu2MappingCountMap.get(ecuID);
        }
        return count;
    }

    /**
     * Starts at 1 on first sight and then increments; after save() with owners 5, 5 and 7 the map
     * holds 5 to 2 and 7 to 1.
     */
    public void addSavedMappingsCount(int ecuID) {
        if (this.ecu2MappingCountMap.containsKey(ecuID)) {
            Integer count = this.ecu2MappingCountMap.get(ecuID);
            this.ecu2MappingCountMap.put(ecuID, ++count);
        } else {
            this.ecu2MappingCountMap.put(ecuID, 1);
        }
    }

    /**
     * Removes through the iterator so the list can shrink during the loop without
     * ConcurrentModificationException; each mapping drops its variable mappings first, and no
     * events, undo edits or ID handler updates happen here.
     */
    public void removeAllMappingsOfECU(int ecuID) {
        Iterator<AbstractMappingObject> mappingIterator = this.mappingList.iterator();
        while (mappingIterator.hasNext()) {
            AbstractMappingObject currentMapping = mappingIterator.next();
            int ecuid = currentMapping.getOwnerID();
            if (ecuid == ecuID) {
                currentMapping.removeAllVarMappings();
                mappingIterator.remove();
            }
        }
    }

    /**
     * A null variable yields an empty list instead of a lookup.
     */
    public ArrayList<AbstractMappingObject> getAllMappings(Variable var) {
        if (var != null) {
            return getAllMappings(var.getVariableName());
        }
        return new ArrayList<>();
    }

    public ArrayList<AbstractMappingObject> getAllMappings(String variableName) {
        ArrayList<AbstractMappingObject> mapObjList = new ArrayList<>();
        for (AbstractMappingObject mapping : this.mappingList) {
            if (mapping.isVariableMapped(variableName)) {
                mapObjList.add(mapping);
            }
        }
        return mapObjList;
    }

    /**
     * Linear search; null when no mapping has this ID.
     */
    public AbstractMappingObject getMapping(int ID) {
        AbstractMappingObject retObject = null;
        for (AbstractMappingObject mapping : mappingList) {
            if (mapping.getID() == ID) {
                retObject = mapping;
                break;
            }
        }
        return retObject;
    }

    public ArrayList<AbstractMappingObject> getTransmitMappingObjects() {
        ArrayList<AbstractMappingObject> transmitMapObjList = new ArrayList<>();
        for (AbstractMappingObject object : this.mappingList) {
            if (object.isTransmitMapping()) {
                transmitMapObjList.add(object);
            }
        }
        Collections.sort(this.mappingList);
        return transmitMapObjList;
    }

    /**
     * Returns a sorted copy, so callers can't reorder txSequenceList.
     */
    public ArrayList<AbstractTransmitSequence> getAllTransmitSequences() {
        ArrayList<AbstractTransmitSequence> list = new ArrayList<>(this.txSequenceList);
        Collections.sort(list);
        return list;
    }

    /**
     * Filters by owner ID rather than by CAN ID, and returns a new sorted list.
     */
    public ArrayList<AbstractTransmitSequence> getFreestyleTransmitSequences(int ownerid) {
        ArrayList<AbstractTransmitSequence> list = new ArrayList<>();
        for (AbstractTransmitSequence transmitSeq : this.txSequenceList) {
            if (transmitSeq.getOwnerID() == ownerid) {
                list.add(transmitSeq);
            }
        }
        Collections.sort(list);
        return list;
    }

    /**
     * Returns true in every case; the owner node is refreshed only when the sequence's owner ID is
     * not -1.
     */
    public boolean addTransmitSequence(AbstractTransmitSequence newTxSequence) {
        this.txSequenceList.add(newTxSequence);
        ICommunicationHandler comm = this.project.getCommManager();
        int ownerId = newTxSequence.getOwnerID();
        if (ownerId != -1) {
            Owner owner = comm.getOwner(comm.getOwnerName(ownerId));
            owner.fireChildrenChanged();
        }
        return true;
    }

    public void removeTransmitSequence(AbstractTransmitSequence transmitSequence) {
        this.txSequenceList.remove(transmitSequence);
        ICommunicationHandler comm = this.project.getCommManager();
        int ownerId = transmitSequence.getOwnerID();
        if (ownerId != -1) {
            Owner owner = comm.getOwner(comm.getOwnerName(ownerId));
            owner.fireChildrenChanged();
        }
    }

    public void updateTXList(ArrayList<AbstractTransmitSequence> updatedList) {
        // The old list is copied because it is about to be cleared, while updatedList itself goes
        // into the undo edit.
        TransmitSequenceEdit txSeqEdit = new TransmitSequenceEdit("Updated Transmit-Sequences", this, new ArrayList<>(this.txSequenceList), updatedList);
        UndoRedoManager.getDefault().addEdit(txSeqEdit);

        // remove old IDs from IDHandler
        for (AbstractTransmitSequence sequence : this.txSequenceList) {
            // An old sequence keeps its ID registration when any sequence in updatedList has the
            // same ID; old IDs 3 and 4 against new IDs 4 and 9 unregister only 3, and new
            // sequences are not registered here.
            boolean removeID = true;
            for (AbstractTransmitSequence newSequence : updatedList) {
                if (newSequence.getID() == sequence.getID()) {
                    removeID = false;
                    break;
                }
            }
            if (removeID) {
                this.project.getIdHandler().removeObject(sequence);
            }
        }

        // The ID check above must run before this clear, since it walks the old contents.
        this.txSequenceList.clear();
        this.txSequenceList.addAll(updatedList);

        for (AbstractTransmitSequence object : updatedList) {
            object.fireChildrenChanged();
        }
        ICommunicationHandler comm = this.project.getCommManager();

        for (AbstractECUObject object : comm.getECUsForProtocol(this.getName())) {
            object.fireChildrenChanged();
            object.checkIsModified();
        }
    }

    /**
     * Compares the argument with each sequence's getSeqNo and returns the first hit, or null.
     */
    public AbstractTransmitSequence getTransmitsequenceByID(int seqNO) {
        AbstractTransmitSequence transmitSequence = null;
        for (AbstractTransmitSequence transSeq : this.txSequenceList) {
            if (transSeq.getSeqNo() == seqNO) {
                transmitSequence = transSeq;
                break;
            }
        }
        return transmitSequence;
    }

    /**
     * For each object whose ID names a mapping here, the ID handler replaces that mapping's ID and
     * the old ID is mapped to the mapping; objects without a match are skipped.
     */
    public HashMap<Integer, AbstractMappingObject> updateIDsOfMappingObjects(ArrayList<IBaseObject> mappingObjectsToUpdate) {
        HashMap<Integer, AbstractMappingObject> updatedMappingList = new HashMap<>();

        for (IBaseObject currentMappingObjectToUpdate : mappingObjectsToUpdate) {
            // Read before replaceID, so the key stays the ID the caller had even if the call
            // changes it.
            final int oldID = currentMappingObjectToUpdate.getID();
            AbstractMappingObject updateMapping = getMapping(oldID);
            if (updateMapping != null) {
                this.project.getIdHandler().replaceID(updateMapping);
                updatedMappingList.put(oldID, updateMapping);
            }
        }
        return updatedMappingList;
    }

    public abstract Node createTreeNode(boolean isSearchNode);

    public abstract AbstractMappingObject addMappingObject(String name, String canId);

    public abstract AbstractMappingObject addMappingObject(String name, String canId, boolean receive);

    /**
     * Gives 64, or 64 / 8 = 8 when inByte is true; subclasses may override.
     */
    public int getMaxMappingLength(boolean inByte) {
        int length = 64;
        if (inByte) {
            length /= 8;
        }
        return length;
    }

    /**
     * Empty hook in this class.
     */
    public void updateProtocol() {
    }
    
    @Override
    public String toString() {
        return this.protocolName;
    }

    @Override
    public int compareTo(Protocol protc) {
        // Orders by name ignoring case, so "can" and "CAN" compare as equal.
        return String.CASE_INSENSITIVE_ORDER.compare(getProtocolName(), protc.getProtocolName());
    }

    @Override
    public boolean checkHasWarning() {
        // Only ChildWarning is ever set, and only when any mapping carries a warning of any type.
        WarningType warning = WarningType.None;

        // getAllMappingObjects sorts mappingList in place as a side effect.
        for (AbstractMappingObject mappingObject : getAllMappingObjects()) {
            if (mappingObject.getWarningType() != WarningType.None) {
                warning = WarningType.ChildWarning;
                break;
            }
        }

        setWarningType(warning);

        return warning != WarningType.None;
    }

    @Override
    public boolean checkIsModified() {
        ModifiedType modified = ModifiedType.None;

        int mappingObjectSize = getAllMappingObjects().size();

        // The size check comes first: a stored list of another size, such as 4 stored against 5
        // live, or no stored list while mappings exist, marks the protocol modified.
        if (dsProtocol.getMappingObjects() != null) {
            if (dsProtocol.getMappingObjects().size() != mappingObjectSize) {
                modified = ModifiedType.Modified;
            }
        } else if (mappingObjectSize > 0) {
            modified = ModifiedType.Modified;
        }

        // Next any modified mapping, then any modified protocol instance with this protocol's
        // name; each check runs only while nothing has been found yet.
        if (modified == ModifiedType.None) {
            for (AbstractMappingObject mappingObject : getAllMappingObjects()) {
                if (mappingObject.getModified() != ModifiedType.None) {
                    modified = ModifiedType.Modified;
                    break;
                }
            }
        }

        if (modified == ModifiedType.None) {

            ICommunicationHandler comm = getCommManager();

            for (AbstractProtocolInstance protocolInstance : comm.getAllProtocolInstances(protocolName)) {
                if (protocolInstance.checkIsModified()) {
                    modified = ModifiedType.Modified;
                    break;
                }
            }
        }

        setModified(modified);

        return modified != ModifiedType.None;
    }

    /**
     * Both load overloads return true without reading dsProtocol.
     */
    @Override
    public boolean load() {
        // Do nothing
        return true;
    }

    @Override
    public boolean load(boolean loadForImport) {
        // Do nothing
        return true;
    }

    @Override
    public DSAbstractProtocol save() {
        ArrayList<DSMappingObject> dsMappingObjects = dsProtocol.getMappingObjects();

        // Count map and stored list are rebuilt from scratch, so removed mappings and their owners
        // drop out of both; the stored list must not be null here.
        ecu2MappingCountMap.clear();
        dsMappingObjects.clear();

        for (AbstractMappingObject dmMappingObject : this.mappingList) {
            dsMappingObjects.add(dmMappingObject.save());

            int ecuID = dmMappingObject.getOwnerID();
            // Every owner ID is counted, including -1.
            addSavedMappingsCount(ecuID);
        }

        // The stored state now matches the live list, so the modified flag is cleared.
        setModified(ModifiedType.None, false);

        return dsProtocol;
    }

    /**
     * Same case-insensitive match as duplicateName, but the input is not trimmed.
     */
    public boolean isMappingNameUse(String name) {
        boolean isMappingNameUsed = false;
        for (final AbstractMappingObject currentMappingObject : mappingList) {
            if (currentMappingObject.getName().equalsIgnoreCase(name)) {
                isMappingNameUsed = true;
                break;
            }
        }
        return isMappingNameUsed;
    }
}
