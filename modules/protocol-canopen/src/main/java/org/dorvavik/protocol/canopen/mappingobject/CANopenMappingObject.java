/*
 * Models one CANopen PDO mapping: a set of properties such as COB ID, PDO number and transmission
 * type, plus an ordered list of variable mappings packed bit by bit into the data area. The first
 * constructor asks the protocol for a COB ID and a PDO number for the chosen direction. It then
 * calls init, which sets which timing properties are visible and derives the object-dictionary
 * parameter indexes. After loading ends, propertyChange keeps dependent properties in step with
 * user edits, and vetoableChange blocks a duplicate COB ID, asks before keeping one outside
 * 0x180–0x57F, and refuses CAN ID Type 1. Each insert or removal of a variable mapping re-packs
 * the start bits of the mappings after it, so they stay contiguous, and records a named group edit
 * with the undo manager.
 */
package org.dorvavik.protocol.canopen.mappingobject;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JOptionPane;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.ecu.AbstractECUObject;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.mappingobjects.AbstractVariableMapping;
import org.dorvavik.core.communication.protocols.Protocol;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.undoredo.GroupEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.datastorage.objects.communication.DSMappingObject;
import org.dorvavik.protocol.canopen.CANOpenProtocol;
import org.dorvavik.protocol.canopen.handler.impl.CANOpenHandlerImpl;
import org.dorvavik.utilities.CommonUtils;

/**
 * The COB ID range check in vetoableChange uses MIN_RANGE_OF_COBID_TRANSMIT_TYPE and
 * MAX_RANGE_OF_COBID for both directions, and init and propertyChange compare the
 * transmission-type constants against the "Transmission Type" property value.
 */
public final class CANopenMappingObject extends AbstractMappingObject {

    //----------------------------------------------------------------------
    // Values and ranges for CAN ID 
    //----------------------------------------------------------------------
    /**
     * Default COB-ID value for PDO1 Transmit
     *
     */
    public static final long PDO1_TRANSMIT = 0x180;
    /**
     * Default COB-ID value for PDO2 Transmit
     */
    public static final long PDO2_TRANSMIT = 0x280;
    /**
     * Default COB-ID value for PDO3 Transmit
     */
    public static final long PDO3_TRANSMIT = 0x380;
    /**
     * Default COB-ID value for PDO4 Transmit
     */
    public static final long PDO4_TRANSMIT = 0x480;

    /**
     * Default COB-ID value for PDO1 Receive
     */
    public static final long PDO1_RECEIVE = 0x200;
    /**
     * Default COB-ID value for PDO2 Receive
     */
    public static final long PDO2_RECEIVE = 0x300;
    /**
     * Default COB-ID value for PDO3 Receive
     */
    public static final long PDO3_RECEIVE = 0x400;
    /**
     * Default COB-ID value for PDO4 Receive
     */
    public static final long PDO4_RECEIVE = 0x500;

    /**
     * Default cob-ID for Transmit
     */
    public static final long DEFAULT_TRANSMIT_COBID = 0x181;
    /**
     * Default cob-ID for Receive
     */
    public static final long DEFAULT_RECIVE_COBID = 0x201;

    // --------------------------------------------------------------------
    // Values and ranges for Transmission Types
    // --------------------------------------------------------------------
    /**
     * Allowed value of Transmission Type
     */
    public static final int CYCLIC_SYNCHRONOUS_TRANSMISSION_1 = 0x01;

    /**
     * Allowed value of Transmission Type
     */
    public static final int ASYNCHRONOUS_TRANSMISSION_255 = 0xFF;

    /**
     * Allowed value of Transmission Type
     */
    public static final int ASYNCHRONOUS_TRANSMISSION_254 = 0xFE;

    /**
     * Allowed value of Transmission Type
     */
    public static final int ACYCLIC_SYNCHRONOUS_TRANSMISSION_0 = 0x00;

    // --------------------------------------------------------------------
    // Ranges for COB ID
    // --------------------------------------------------------------------
    /**
     * Minimum range of COB ID for transmit type
     */
    public static final int MIN_RANGE_OF_COBID_TRANSMIT_TYPE = 0x180;

    /**
     * Minimum range of COB ID for receive type
     */
    public static final int MIN_RANGE_OF_COBID_RECEIVE_TYPE = 0x200;

    /**
     * Maximum range of COB ID
     */
    public static final int MAX_RANGE_OF_COBID = 0x057f;

    //----------------------------------------------------------------------

    /**
     * Constructor with parameters
     *
     * @param project Project containing this mapping object
     * @param name Name of this mapping object
     * @param type Type of this mapping object (Transmit/ Receive)
     * @param protocol Protocol that this mapping object belongs to
     */
    public CANopenMappingObject(DmProjekt project, String name, String type, CANOpenProtocol protocol) {
        super(project, CANOpenHandlerImpl.getDefault().getMappingTemplate(), name, type, protocol);
        // Only the exact string "Receive" makes the protocol requests below ask for receive
        // values; any other type string asks for transmit values.
        boolean isRx = type.equals("Receive");
        // The node ID stays 0 when no owner ECU resolves, so the protocol is then asked for a COB
        // ID as if for node 0.
        int nodeID = 0;
        AbstractECUObject ecu = getOwnerECU();
        if (ecu != null) {
            nodeID = ecu.getProtocolInstance().getTerminalECU().getNodeID();
        }
        // This COB ID is the value propertyChange later rebases by node ID when the owning ECU
        // changes.
        int cobID = protocol.getUniqueCobID(isRx, nodeID);
        setPropertyValueWrapper("COB ID", cobID);
        int pdo = protocol.getNexPDONumber(isRx);
        setPropertyValueWrapper("PDO Number", pdo);
        // init must run after COB ID and PDO Number are set, because it reads PDO Number to derive
        // the parameter indexes. Loading is cleared only afterwards, so propertyChange, which
        // ignores every event while loading, does not react to this setup.
        init();
        setLoading(false);
        save();
    }

    /**
     * Constructor for deserialization
     *
     * @param dmProjekt Project containing this CANopen mapping object
     * @param protocol Protocol, containing the CANopen mapping object
     * @param dsObject CANopen mapping object
     */
    public CANopenMappingObject(DmProjekt dmProjekt, Protocol protocol, DSMappingObject dsObject) {
        // Property values come from dsObject, and this constructor does not call init. Visibility
        // and parameter indexes are only re-derived when load(boolean) runs.
        super(dmProjekt, CANOpenHandlerImpl.getDefault().getMappingTemplate(), protocol, dsObject);
        setLoading(false);
    }

    /**
     * Copy Constructor
     *
     * @param other Mapping object to clone
     */
    public CANopenMappingObject(CANopenMappingObject other) {
        // Clearing the loading flag makes the copy react to property changes at once.
        super(other);
        setLoading(false);
    }

    private void init() {
        // Transmit mappings show Sync Value for every type except 254 and 255, which show Event
        // Timer instead. Receive mappings always hide Sync Value and show Event Timer, whatever
        // the type.
        if (isTransmitMapping()) {
            // The property value is unboxed to int, so a null or non-Integer value would throw
            // here.
            int transmissionType = (int) getPropertyValueWrapper("Transmission Type");
            // For type 0, Sync Value is disabled here but stays visible and saved, because the
            // else branch below still runs.
            if (transmissionType == ACYCLIC_SYNCHRONOUS_TRANSMISSION_0) {
                getDmProperty("Sync Value").setState(false);
            }

            if (transmissionType == ASYNCHRONOUS_TRANSMISSION_255 || transmissionType == ASYNCHRONOUS_TRANSMISSION_254) {
                getDmProperty("Sync Value").setHidden(true);
                getDmProperty("Sync Value").setSavedInOutput(false);

                getDmProperty("Event Timer").setHidden(false);
                getDmProperty("Event Timer").setSavedInOutput(true);
            } else {
                getDmProperty("Sync Value").setHidden(false);
                getDmProperty("Sync Value").setSavedInOutput(true);

                getDmProperty("Event Timer").setHidden(true);
                getDmProperty("Event Timer").setSavedInOutput(false);

            }
        } else {
            getDmProperty("Sync Value").setHidden(true);
            getDmProperty("Sync Value").setSavedInOutput(false);

            getDmProperty("Event Timer").setHidden(false);
            getDmProperty("Event Timer").setSavedInOutput(true);
        }
        // Runs for both directions, so the communication and mapping parameter indexes always
        // match the current PDO Number after init.
        updateCommunicationParameter(getPDO());
    }

    /**
     * CAN ID and COB ID are the same stored property value.
     */
    public int getCANID() {
        return getCOBID();
    }

    /**
     * Update the variable mapping after removing of a variable
     *
     * @param variableToBeDeleted Variable that is removed
     *
     */
    public void deleteVariable(Variable variableToBeDeleted) {
        if (!varMappingList.isEmpty()) {
            for (AbstractVariableMapping varMapping : varMappingList) {
                Variable mappedVar = varMapping.getVariable();
                // Compared with equals, so every mapping holding an equal variable is adjusted,
                // not only the first one.
                if (mappedVar != null && mappedVar.equals(variableToBeDeleted)) {
                    String dataTypeOfDeletedVar = variableToBeDeleted.getDatatTypeName();
                    Variable typeVariable = project.getCommManager().getVariableHandler().getVariableByName(dataTypeOfDeletedVar);
                    typeVariable.getGroupName();
                    // The mapping stays in the list; only its length is reset to the removed
                    // variable's maximum length.
                    varMapping.setLength(variableToBeDeleted.getMaxLength());
                }
            }
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // While loading, events are dropped entirely, including the superclass handling.
        if (!isLoading()) {
            super.propertyChange(evt);
            ICommunicationHandler comm = project.getCommManager();
            switch (evt.getPropertyName()) {
                case "Transmit To":
                case "Receive From":
                    // Old and new values are ECU IDs. The COB ID is rebased only when the new
                    // owner, the old value and the old owner all resolve; otherwise it is left
                    // unchanged.
                    int newOwnerID = (int) evt.getNewValue();
                    AbstractECUObject newOwner = comm.getECU(newOwnerID);

                    if (newOwner != null) {
                        int newNodeID = newOwner.getProtocolInstance().getTerminalECU().getNodeID();
                        if (evt.getOldValue() != null) {
                            int oldOwnerID = (int) evt.getOldValue();
                            AbstractECUObject oldOwner = comm.getECU(oldOwnerID);

                            if (oldOwner != null) {
                                int oldNodeID = oldOwner.getProtocolInstance().getTerminalECU().getNodeID();
                                int cobID = (int) getPropertyValueWrapper("COB ID");
                                // The old node ID is subtracted to get the base and the new one is
                                // added. For example, COB ID 0x181 with old node 1 gives base
                                // 0x180, and new node 5 gives 0x185.
                                int COBID = cobID - oldNodeID;
                                setPropertyValueWrapper("COB ID", COBID + newNodeID);
                            }
                        }
                    }

                    break;

                case "Transmission Type": {
                    // The unboxing cast requires an Integer new value. Only transmit mappings
                    // switch Sync Value and Event Timer by type; receive mappings just hide Sync
                    // Value and leave Event Timer as it is.
                    final int transmission = (int) evt.getNewValue();
                    if (isTransmitMapping()) {
                        switch (transmission) {
                            // Acyclic synchronous (0): Sync Value is reset to 0 and stays visible
                            // and saved but disabled, and Event Timer is hidden.
                            case 0: { /**
                                 * Acyclic synchronous
                                 */
                                setPropertyValue("Sync Value", 0);
                                getDmProperty("Sync Value").setHidden(false);
                                getDmProperty("Sync Value").setSavedInOutput(true);
                                getDmProperty("Sync Value").setState(false);

                                getDmProperty("Event Timer").setHidden(true);
                                getDmProperty("Event Timer").setSavedInOutput(false);
                                break;
                            }
                            // Types 1 and 240 share this branch; 240 (0xF0) is the value the
                            // transmission-type macro offers as cyclic synchronous. Sync Value is
                            // enabled and reset to 1.
                            case 1:  /**
                                 * Cyclic Synchronous Transmission
                                 */
                            case 240:
                                getDmProperty("Sync Value").setHidden(false);
                                getDmProperty("Sync Value").setSavedInOutput(true);
                                getDmProperty("Sync Value").setState(true);

                                getDmProperty("Event Timer").setHidden(true);
                                getDmProperty("Event Timer").setSavedInOutput(false);
                                setPropertyValue("Sync Value", 1);
                                break;
                            // This empty block has no break, so 254 runs into the 255 branch and
                            // both get the same asynchronous setup.
                            case 254: { /**
                                 * Asynchronous Transmission (254)
                                 */

                            }
                            case 255: { /**
                                 * Asynchronous Transmission (255)
                                 */
                                getDmProperty("Sync Value").setHidden(true);
                                getDmProperty("Sync Value").setSavedInOutput(false);

                                getDmProperty("Event Timer").setHidden(false);
                                getDmProperty("Event Timer").setSavedInOutput(true);
                                break;
                            }
                            // Any other type leaves visibility and output flags as they were.
                            default:
                                break;

                        }
                    } else {
                        getDmProperty("Sync Value").setHidden(true);
                        getDmProperty("Sync Value").setSavedInOutput(false);
                    }
                    break;
                }
                // A change of direction re-derives both parameter indexes from the current PDO
                // number, switching between the transmit and receive base indexes.
                case "Type":
                    updateCommunicationParameter(getPDO());
                    break;

                case "PDO Number":
                    // Uses the event's new value, so receive PDO 3 gives indexes 0x1403 and
                    // 0x1603.
                    int pdoNumber = (int) evt.getNewValue();
                    updateCommunicationParameter(pdoNumber);
                    break;

                case "Sync Value":
                    if (isTransmitMapping()) {
                        int syncValue = (int) evt.getNewValue();
                        // On a transmit mapping, a Sync Value of 0 sets Transmission Type to 0
                        // (acyclic) through the property itself. Other sync values leave the type
                        // unchanged.
                        if (syncValue == 0) {
                            DmPropertyBase transmissionProperty = getDmProperty("Transmission Type");
                            transmissionProperty.setValue(0);
                        }
                    }
                    break;
                // A name change needs no work beyond super.propertyChange above.
                case "Name":
                    break;
            }
        }
    }

    /**
     * Each index is the direction's base plus the PDO number. For example, transmit PDO 2 gives
     * communication index 0x1802 and mapping index 0x1A02; receive bases are 0x1400 and 0x1600.
     */
    private void updateCommunicationParameter(int newPDONumber) {
        int communicationParameterIndex = -1;
        int mappingParameterIndex = -1;

        if (isTransmitMapping()) {
            communicationParameterIndex = 0x1800;
            mappingParameterIndex = 0x1A00;
        } else {
            communicationParameterIndex = 0x1400;
            mappingParameterIndex = 0x1600;
        }

        setPropertyValue("Communication Parameter Index", communicationParameterIndex + newPDONumber);
        setPropertyValue("Mapping Parameter Index", mappingParameterIndex + newPDONumber);
    }

    /**
     * The listener is attached only to Name, COB ID and CAN ID Type. vetoableChange therefore only
     * sees edits to these properties, and its default case handles Name.
     */
    @Override
    public void addVetoableChangeListener(VetoableChangeListener listener) {
        DmPropertyBase nameProperty = getDmProperty("Name");
        nameProperty.addVetoableChangeListener(listener);

        DmPropertyBase COBIDProperty = getDmProperty("COB ID");
        COBIDProperty.addVetoableChangeListener(listener);

        DmPropertyBase CANIDType = getDmProperty("CAN ID Type");
        CANIDType.addVetoableChangeListener(listener);
    }

    @Override
    public CANopenMappingObject clone() {
        return new CANopenMappingObject(this);
    }

    @Override
    public int getCOBID() {
        // Casting through Number accepts any boxed numeric type. The getters that cast straight to
        // Integer would throw ClassCastException for a Long or Short value.
        return ((Number) getPropertyValueWrapper("COB ID")).intValue();

    }

    @Override
    public int getSyncValue() {
        return (Integer) getPropertyValueWrapper("Sync Value");
    }

    @Override
    public int getPDO() {
        return ((Number) getPropertyValueWrapper("PDO Number")).intValue();
    }

    public void setPDO(int pdo) {
        setPropertyValueWrapper("PDO Number", pdo);
    }

    public int getInhibitTime() {
        return ((Number) getPropertyValueWrapper("Inhibit Time")).intValue();
    }

    public int getTransmissionType() {
        return (Integer) getPropertyValueWrapper("Transmission Type");
    }

    public int getCommunicationParameterIndex() {
        return ((Number) getPropertyValueWrapper("Communication Parameter Index")).intValue();
    }

    public int getMappingParameterIndex() {
        return ((Number) getPropertyValueWrapper("Mapping Parameter Index")).intValue();
    }

    public int getEventTimerValue() {
        return (Integer) getPropertyValueWrapper("Event Timer");
    }

    public int getObjectStatusValue() {
        return (Integer) getPropertyValueWrapper("Object Status");
    }

    /**
     * Replace an existing variable mapping with a new one
     *
     * @param newVariable New variable to be added
     * @param index Index in the list (starting with zero)
     * @return <code>TRUE</code> if var has been replaced, otherwise
     * <code>false</code>
     */
    public boolean replaceVariable(Variable newVariable, int index) {
        boolean replaceOK = false;
        AbstractVariableMapping mappingToReplace = getVariableMapping(index);
        if (mappingToReplace != null) {
            // The replacement fits if the old slot is at least as long as the new variable.
            // Otherwise the extra bits must come from free space: an 8-bit slot, a 16-bit variable
            // and 10 free bits need 8, leaving 2, so it is accepted.
            if (mappingToReplace.getLength() >= newVariable.getMaxLength()) {
                replaceOK = true;
            } else {
                int freeSpace = getFreeSpace();
                int neededNewLength = newVariable.getMaxLength() - mappingToReplace.getLength();
                if (freeSpace - neededNewLength >= 0) {
                    replaceOK = true;
                }
            }
            // Listeners are notified here even when the replacement is refused.
            fireChildrenChanged();

            // The new mapping goes in through addVariableAtIndex, which records an undo group and
            // re-packs the start bits from the new mapping on.
            AbstractVariableMapping removedVarMapping = replaceOK ? removeVariableMapping(index) : null;
            if (removedVarMapping != null) {
                AbstractVariableMapping newVariableMapping = new AbstractVariableMapping(this, newVariable, index);
                addVariableAtIndex(index, newVariableMapping);
            }
        }
        return replaceOK;
    }

    @Override
    public boolean addVariableMapping(int index, Variable newVar) {
        boolean addOK = false;
        int freeBitSize = getFreeSpace();
        // Only the free-space check happens here; the superclass performs the insert.
        if (freeBitSize >= newVar.getMaxLength()) {
            addOK = super.addVariableMapping(index, newVar);
        }
        return addOK;
    }

    public boolean moveMapping(int index, MoveMappingDirection direction) {

        boolean moveOK = false;
        // Any direction other than MOVE_UP is treated as down. Moving the first mapping up or the
        // last one down returns false without swapping.
        if (direction == MoveMappingDirection.MOVE_UP) {
            if (index > 0) {
                moveOK = switchMappings(index - 1, index);
            }
        } else {
            if (index < variableMappingCount() - 1) {
                moveOK = switchMappings(index, index + 1);
            }
        }
        return moveOK;
    }

    /**
     * Add a variable mapping to the list at a given index
     *
     * @param index Index in the list (starting with zero)
     * @param varMappingToAdd Variable mapping to be added
     */
    public void addVariableAtIndex(int index, AbstractVariableMapping varMappingToAdd) {
        // The group edit is registered with the undo manager before the list changes.
        GroupEdit variableAddEdit = new GroupEdit("Add Variable(s): " + varMappingToAdd.getName(), this);
        variableAddEdit.setGroupName("Mapping Object");
        UndoRedoManager.getDefault().addEdit(variableAddEdit);

        int startIndex = index; //incremented by one if variable is added on the first index, needed for the loop at the end of this fct  

        addVariableMappingToList(varMappingToAdd, index);

        // When inserting at index 0, the new mapping becomes its own predecessor and the loop
        // starts at 1, so it keeps its current start bit. Otherwise the loop starts at the new
        // mapping, which is placed right after mapping index-1.
        AbstractVariableMapping previousVarMapping = varMappingToAdd;
        if (index > 0) {
            previousVarMapping = getVarMapping(index - 1);
        } else {
            startIndex++;
        }

        // Notifies once for the insertion, then clears the flag so the start-bit updates in the
        // loop can be bundled into the single notification at the end.
        fireChildrenChanged();
        this.fireChildrenChanged = false;

        for (int i = startIndex; i < variableMappingCount(); i++) {
            AbstractVariableMapping nextMapping = varMappingList.get(i);
            // The test reduces to "start bit is not previous MSB + 1"; for example, a previous MSB
            // of 16 and a next start bit of 9 gives 9 → 17.
            if (previousVarMapping.getMsb() > nextMapping.getStartBitPos() || previousVarMapping.getMsb() + 1 != nextMapping.getStartBitPos()) {
                nextMapping.setStartBitPos(previousVarMapping.getMsb() + 1);
            }
            previousVarMapping = nextMapping;
        }

        this.fireChildrenChanged = true;
        fireChildrenChanged();
    }

    /**
     * Add a variable mapping to the list at a fitting position, according to
     * the given bit position.
     *
     * @param newVariable New variable to be added
     * @param startPosition Bit position inside the mapping object's data area
     * where the new mapping will be added to
     * @return Variable mapping that has been added.
     */
    public AbstractVariableMapping addVariableMappingAtPostion(int startPosition, Variable newVariable) {
        // The index passed here is a placeholder; the list position is chosen below from the
        // mapping before startPosition.
        AbstractVariableMapping newVarMapping = new AbstractVariableMapping(this, newVariable, 0);
        int indexToAdd = 0;

        AbstractVariableMapping previousMapping = getPreviousVariableMapping(startPosition);

        // With no preceding mapping, the new mapping goes to index 0 and keeps its own start bit,
        // because addVariableAtIndex does not re-place the first entry.
        if (previousMapping != null) {
            // Undo recording is paused so that setting the start bit is not recorded apart from
            // the add group created in addVariableAtIndex.
            UndoRedoManager.getDefault().setActive(false); // undo recording paused while positioning the new mapping
            newVarMapping.setStartBitPos(previousMapping.getMsb() + 1);
            indexToAdd = indexOf(previousMapping) + 1;
            UndoRedoManager.getDefault().setActive(true);
        }

        // Free space is checked after positioning; if there is not enough, nothing is added and
        // null is returned.
        if (this.getFreeSpace() >= newVariable.getMaxLength()) {
            addVariableAtIndex(indexToAdd, newVarMapping);
        } else {
            newVarMapping = null;
        }

        return newVarMapping;
    }

    /**
     * Remove a list of variable mappings
     *
     * @param varMappingsToRemove Variable mappings to remove
     *
     * @return Result of the removal
     */
    @Override
    public boolean removeVarMappingsByID(ArrayList<AbstractVariableMapping> varMappingsToRemove) {

        // A single mapping is named in the undo label; otherwise the count is used, e.g. "Remove
        // Variable(s): 3".
        String name = (varMappingsToRemove.size() == 1) ? varMappingsToRemove.get(0).getName() : varMappingsToRemove.size() + "";
        GroupEdit variableAddEdit = new GroupEdit("Remove Variable(s): " + name, this);
        variableAddEdit.setGroupName("Mapping Object");
        UndoRedoManager.getDefault().addEdit(variableAddEdit);

        return super.removeVarMappingsByID(varMappingsToRemove);
    }

    /**
     * Remove a variable mapping and shift the following mappings back by its
     * length
     *
     * @param index Index in the list (starting with zero)
     * @param fireChildrenChanged Whether to notify about the changed children
     * @return Removed variable mapping
     */
    @Override
    public AbstractVariableMapping removeVarMapping(int index, boolean fireChildrenChanged) {
        // The superclass is told not to notify, so listeners hear about the change once, after the
        // shift below.
        AbstractVariableMapping removedVariableMapping = super.removeVarMapping(index, false);
        if (removedVariableMapping != null) {
            int newStartPos;
            this.fireChildrenChanged = false;
            AbstractVariableMapping currentVariableMapping;
            // Every mapping after the removed one moves back by the removed length; for example,
            // with 8 bits removed, start bit 17 becomes 9. Nothing moves when super returns null.
            for (int i = index; i < varMappingList.size(); i++) {
                currentVariableMapping = varMappingList.get(i);
                newStartPos = currentVariableMapping.getStartBitPos() - removedVariableMapping.getLength();
                currentVariableMapping.setStartBitPos(newStartPos);
            }
            this.fireChildrenChanged = true;
            if (fireChildrenChanged) {
                fireChildrenChanged();
            }
        }

        return removedVariableMapping;
    }

    /**
     * Remove all variable mapping objects and add new mapping objects with the
     * cloned variables.
     *
     * @param newVariableMappingList List of new/cloned variables mapping
     */
    public void replaceVariableMappings(ArrayList<AbstractVariableMapping> newVariableMappingList) {
        // Sorts the caller's list in place by its natural order, then packs it contiguously from
        // bit 1. Each start bit is the previous mapping's MSB + 1, so if the first MSB is 8, the
        // second mapping starts at 9.
        removeAllVarMappings();
        int nextPosition = 1;
        Collections.sort(newVariableMappingList);
        for (AbstractVariableMapping varMapping : newVariableMappingList) {
            if (varMapping.getStartBitPos() != nextPosition) {
                varMapping.setStartBitPos(nextPosition);
            }
            nextPosition = varMapping.getMsb() + 1;
        }
        addVariableMappingToList(newVariableMappingList);
        fireChildrenChanged();
    }

    @Override
    public CANOpenProtocol getProtocol() {
        // Requires the protocol given at construction to be a CANOpenProtocol; any other protocol
        // throws ClassCastException here.
        return (CANOpenProtocol) super.getProtocol();
    }

    @Override
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
        // During undo or redo every check is skipped, including the superclass check, so restored
        // values are neither questioned nor shown in dialogs.
        if (!UndoRedoManager.getDefault().isUndoRedoInProgress()) {
            switch (evt.getPropertyName()) {
                case "COB ID":
                    int newCOBId = (int) evt.getNewValue();
                    // Any mapping already registered under the new COB ID blocks the change, after
                    // an error dialog.
                    AbstractMappingObject currentMappingObject = getProtocol().getMappingByCOBID(newCOBId);
                    if (currentMappingObject != null) {

                        String msg = "<html>The COB-ID <b>" + CommonUtils.convertToHexString(newCOBId, true)
                                + "</b> is already defined by CAN-Mapping <b>"
                                + currentMappingObject.getName()
                                + "</b> in CANopen.<p>Please specify another COB-ID.";
                        String title = "Duplicate COB-ID";

                        Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                        JOptionPane.showMessageDialog(win, msg, title, JOptionPane.ERROR_MESSAGE);

                        throw new PropertyVetoException(msg, evt);
                    } else if (newCOBId < MIN_RANGE_OF_COBID_TRANSMIT_TYPE || newCOBId > MAX_RANGE_OF_COBID) {
                        String startingMessage = "CANopen reserves COB-ID 0x180 - 0x57F for PDOs. Do you want to keep the value?";
                        String title = "Warning";
                        Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                        int result = JOptionPane.showConfirmDialog(win, startingMessage, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null);
                        if (result == JOptionPane.NO_OPTION) {
                            throw new PropertyVetoException(startingMessage, evt);
                        }
                    }
                    break;
                case "CAN ID Type":
                    int CANIDType = (int) evt.getNewValue();
                    // Type 1 is always refused with an information dialog. Type 0 passes, and
                    // load(boolean) forces 0 after loading.
                    if (CANIDType == 1) {
                        String msg = "CANID Type: 29 bit is not supported in current version.";
                        String titlemsg = "CANID Type 29 bit";

                        Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                        JOptionPane.showMessageDialog(win, msg, titlemsg, JOptionPane.INFORMATION_MESSAGE);
                        throw new PropertyVetoException(msg, evt);
                    }

                    break;

                default:
                    super.vetoableChange(evt);
                    break;

            }
        }
    }

    @Override
    public boolean checkHasWarning() {
        return super.checkHasWarning();
    }

    /**
     * Calls the superclass directly, so init, the Object Status update and the CAN ID Type reset
     * of load(boolean) do not run on this path.
     */
    public boolean load() {
        return super.load(false);
    }

    @Override
    public boolean load(boolean loadForImport) {
        boolean loadOK = super.load(loadForImport);
        // init runs after the superclass load, so visibility and parameter indexes reflect the
        // loaded Transmission Type and PDO Number.
        init();
        // Any warning type other than None sets Object Status to 1; otherwise the loaded status
        // value is kept.
        if (getWarningType() != BaseObject.WarningType.None) {
            setPropertyValueWrapper("Object Status", 1);
        }
        setPropertyValueWrapper("CAN ID Type", 0);
        // Loading is cleared last, so the property writes above do not trigger propertyChange
        // handling.
        setLoading(false);
        return loadOK;
    }
}
