/*
 * Models one message mapping: an ordered list of variable mappings that place project variables
 * into a message by bit position (little or big endian), by delimiter slot, or inside a byte
 * length taken from a property. Static and instance helpers convert between 1-based byte/bit pairs
 * and absolute bit numbers, and the gap, free-space and start-position methods use these numbers
 * to insert, resize, move and remove mappings while shifting the mappings that follow. Most public
 * list changes end in fireChildrenChanged, which validates each mapping, sorts the list, refreshes
 * warnings and records an undo edit against the oldVarMappingList snapshot. Property listeners
 * react to type, owner, endianness and name changes, and load and save copy the state to and from
 * a DSMappingObject.
 */
package org.dorvavik.core.communication.mappingobjects;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import javax.swing.JOptionPane;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.AbstractCommunicationObject;
import org.dorvavik.core.communication.Owner;
import org.dorvavik.core.communication.ecu.AbstractECUObject;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.handler.api.IProtocolHandler;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.core.communication.protocols.Protocol;
import org.dorvavik.core.communication.protocols.ProtocolObject;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.communication.variables.variableeditor.VariableType;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLAction;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventActionMap;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventProperty;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.project.nodes.AbstractBaseNode;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.undoredo.GroupEdit;
import org.dorvavik.core.project.undoredo.VariableMappingListEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.datastorage.objects.DSAbstractCommunicationObject;
import org.dorvavik.datastorage.objects.communication.DSMappingObject;
import org.dorvavik.datastorage.objects.communication.DSVariableMapping;
import org.dorvavik.utilities.ByteBitPosition;
import org.dorvavik.utilities.sort.NaturalOrderComparator;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Base class for mapping objects. A mapping object belongs to an ECU, is either
 * a transmit or a receive object and holds a list of {@link AbstractVariableMapping}.
 */
public abstract class AbstractMappingObject extends AbstractCommunicationObject implements Comparable<AbstractMappingObject>, ProtocolObject, Cloneable {
    /**
     * TRANSMIT and RECEIVE are compared with the value of the "Type" property; isTransmitMapping
     * matches TRANSMIT exactly and treats every other value, null included, as a receive mapping.
     */
    public static final String TRANSMIT = "Transmit";
    public static final String RECEIVE = "Receive";
    /**
     * TRANSMIT_TO and RECEIVE_FROM are property names, not values; each holds the owner ECU id,
     * and getOwnerID and setOwnerID pick one of the two from the current type.
     */
    public static final String TRANSMIT_TO = "Transmit To";
    public static final String RECEIVE_FROM = "Receive From";
    public static final String DYNAMIC = "Dynamic";
    public static final String STATIC = "Static";
    public static final String SPECIFIC_VARIABLE_CHANGE = "Specific Variable Change";
    /**
     * Compared case-insensitively with the "Mapping Variable Type" property in
     * isLengthBasedMapping; when it matches, getMappingLength takes its bit count from the
     * "Mapping Length (in Byte)" property instead of the protocol maximum.
     */
    public static final String LENGTH_BASED_MAPPING = "Length";
    
    /**
     * Used by moveMapping: MOVE_UP swaps a mapping with the one at index-1, any other value swaps
     * it with the one at index+1.
     */
    public enum MoveMappingDirection
    {
        MOVE_UP,
        MOVE_DOWN;
    }
    
    /**
     * Supplies the maximum mapping length, the protocol type, the protocol name for the "Protocol"
     * property and the name-uniqueness check used when a rename is vetoed.
     */
    protected Protocol protocol;

    /**
     * The live list; getters return this same reference, so callers who change it directly bypass
     * the variable-reference bookkeeping done in addVariableMappingToList and
     * removeVariableMappingFromList.
     */
    protected ArrayList<AbstractVariableMapping> varMappingList;
    /**
     * Snapshot of clones taken after the last list undo edit; createUndoEdit records it as the old
     * state and the current clones as the new state, then replaces it with a fresh snapshot.
     */
    protected ArrayList<AbstractVariableMapping> oldVarMappingList;
    
    /**
     * Only stored here: set to false in init, copied by the copy constructor and exposed through
     * its getter and setter.
     */
    private boolean variableMappingUpdateRequired;

    /**
     * Gate for fireChildrenChanged(): while false the method does nothing, which lets
     * addVariableMappingAtPostion run several list steps and fire once at the end.
     */
    protected boolean fireChildrenChanged;

    /**
     * Turns a 1-based byte and bit into an absolute bit number. Little_Endian byte 2 bit 3 gives
     * 8+3 = 11; Big_Endian byte 2 bit 3 gives 8+(8-3+1) = 14; Delimiter byte 2 gives 16; null and
     * No_Mapping give 0.
     */
    public static int getBitPos(int startByte, int startBit, MappingType type)
    {
        int numberOfBits = 0;
        if (null != type) {
            switch (type) {
                case Delimiter:
                    // Delimiter counts whole bytes with no minus one, so it is not the same scale
                    // as the two endian cases below.
                    numberOfBits = startByte * 8;
                    break;
                case Little_Endian:
                    numberOfBits += (startByte - 1) * 8;
                    numberOfBits += startBit;
                    break;
                case Big_Endian:
                    numberOfBits += (startByte - 1) * 8;
                    // Big endian counts bits from the top of the byte, so bit 1 is the eighth bit
                    // of that byte and bit 8 the first.
                    numberOfBits += 8 - startBit + 1;
                    break;
            }
        }
        return numberOfBits;
    }

    /**
     * Inverse of getBitPos, written into byteBitPos. Little_Endian 11 gives byte 2 bit 3 and 16
     * gives byte 2 bit 8; Big_Endian 14 gives byte 2 bit 3 and 16 gives byte 2 bit 1. With
     * No_Mapping the result is still written (byte bitPos/8, bit 0) but false is returned; with
     * null nothing is written.
     */
    public static boolean getByteBitPos(ByteBit byteBitPos, int bitPos, MappingType type)
    {
        boolean bitPosOK = false;
        if (null != type) {
            // Whole bytes already passed; a remainder means the position lies in the next byte,
            // hence the increments below.
            int byteNo = bitPos/8;
            int bitNo = 0;
            switch (type) {
                case Delimiter:                    
                    if (bitPos%8 != 0) {
                        // Delimiter always reports bit 1 and rounds the byte up, so 17 gives byte
                        // 3 and 16 gives byte 2.
                        byteNo++;
                    }
                    bitNo = 1;
                    
                   bitPosOK = true;
                   break;
                case Little_Endian:
                    if (bitPos%8 != 0) {
                        byteNo++;
                        bitNo = bitPos%8;
                    } else {
                        // An exact multiple of 8 is the last bit of the previous full byte, so the
                        // byte count is kept and the bit is 8.
                        bitNo = 8;
                    }
                    bitPosOK = true;
                    break;
                case Big_Endian:
                {
                    byteNo = bitPos/8;
                    int sb = bitPos%8;
                    if (sb != 0) {
                        byteNo++;
                        // Mirrors the big-endian formula in getBitPos: remainder 6 maps back to
                        // bit 8-6+1 = 3.
                        bitNo = 8 - sb + 1;
                    } else {
                        bitNo =1;
                    }
                    bitPosOK = true;
                    break;
                }
            }
            byteBitPos.setBytePos(byteNo);
            byteBitPos.setBitPos(bitNo);
        }
        return bitPosOK;
    }
    
    /**
     * Layout used by getBitPos and getByteBitPos; getMappingType returns Delimiter, Little_Endian
     * or Big_Endian, and No_Mapping only gives 0 or false in those helpers.
     */
    public enum MappingType
    {
        No_Mapping,
        Delimiter,
        Little_Endian,
        Big_Endian;
    }
    
    public enum MappingStatus
    {
        NO_Mapping,
        RX_Mapping,
        TX_Mapping,
        RX_TX_Mapping;
    
    }
    
    /**
     * Initialize the member variables and setting of default values
     */
    public AbstractMappingObject(DmProjekt dmProjekt, DmPropertyTemplate dmPropertyTemplate,
            Protocol protocol, DSMappingObject dsMappingObject) 
    {
        // Builds the object around an already stored DSMappingObject; no default owner is chosen
        // and nothing is saved, because the owner and mappings come from the stored data.
        super(dmProjekt, dmPropertyTemplate, dsMappingObject);
        // Must be set before init, which reads getProtocol().getName() and would fail on a null
        // protocol.
        this.protocol = protocol;
        init(false);
    }
    
    /**
     * Initialize the member variables and setting of default values
     */
    public AbstractMappingObject(DmProjekt project, DmPropertyTemplate template,
            String name, String type, Protocol protocol)
    {
        // Creates a new mapping that is not yet stored; the steps below run in a fixed order and
        // the result is saved at the end.
        super(project, template);
        this.protocol = protocol;
        
        // Name and Type are set first because setOwnerID, called from init, picks TRANSMIT_TO or
        // RECEIVE_FROM from the current type.
        setPropertyValue("Name", name);
        setPropertyValue("Type", type, true);
        DmPropertyBase typeProperty = getDmProperty("Type");
        if (typeProperty != null) {
            // Lets properties that depend on the type update their state before the owner and
            // protocol values are written.
            typeProperty.refreshDependentPropertiesState();
        }
        
        // true here makes init pick the first ECU of the protocol as owner.
        init(true);
        
        // Writes the initial property values into the backing DS object.
        save();
    }
    
    protected AbstractMappingObject(AbstractMappingObject other)
    {
        // Copy constructor: each mapping is cloned and re-parented to this object, so the copies
        // do not point back at the source.
        super(other);
        
        // The undo snapshot starts empty instead of being copied; fireChildrenChanged is not
        // assigned here and keeps the Java default false.
        oldVarMappingList = new ArrayList<>();
        varMappingList = new ArrayList<>();
        
        for (AbstractVariableMapping currentVarMapping : other.getAllvariableMapping()) {
            AbstractVariableMapping clonedMapping = currentVarMapping.clone();
            clonedMapping.setMapObject(this);
            
            // Clones go into the list directly, so unlike addVariableMappingToList no mapping
            // reference is registered on their variables.
            varMappingList.add(clonedMapping);
        }
        
        protocol = other.protocol;
        
        variableMappingUpdateRequired = other.variableMappingUpdateRequired;
    }
    
    /**
     * Shared setup for both public constructors; resets the lists and turns on change firing.
     */
    private void init(boolean setDefaultOwner)
    {
        oldVarMappingList = new ArrayList<>();
        varMappingList = new ArrayList<>();
        
        fireChildrenChanged = true;
        
        variableMappingUpdateRequired = false;
        
        if (setDefaultOwner) {
            // Uses the first ECU returned for the protocol, so the protocol needs at least one ECU
            // or get(0) throws.
            setOwnerID();
        }
            
        setPropertyValue("Protocol", getProtocol().getName());
        // CAN-Port mirrors the port number of the owner ECU's protocol instance; with no owner ECU
        // it is left untouched.
        if (getOwnerECU() != null) {
            setPropertyValue("CAN-Port", getOwnerECU().getProtocolInstance().getPortNumber());
        }
    }
    
    @Override
    public DSMappingObject getDsAbstractObject() {
        // The cast holds because createDSObject creates a DSMappingObject and the first
        // constructor receives one.
        return (DSMappingObject)super.getDsAbstractObject();
    }
    
    @Override
    public String getDisplayName() {
        return super.getDisplayName();
    }
    
    @Override
    public BaseObject getParent() {
        // The parent is whatever the communication manager registers under the owner id, cast to
        // BaseObject; an id with no owner gives null.
        Owner parent = getCommManager().getOwner(getOwnerID());
        return (BaseObject)parent;
    }
    
    @Override
    public void fireChildrenChanged() {
        // Runs only while the flag is set. The order matters: mappings are checked first so their
        // info is current, then sorted so list order matches position, then warnings and listeners
        // are updated, and the undo edit is taken last from the final list.
        if (fireChildrenChanged) {
            // checkMappingValid calls back into this method when the aggregate info changes; the
            // nested run stops once the info no longer differs.
            checkMappingValid();
            sortVaribleMappings();
            checkHasWarning();
            
            super.fireChildrenChanged();

            createUndoEdit();
        }
    }
    
    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<AbstractVariableMapping> getAllvariableMapping() {
        return varMappingList;
    }
    
    /**
     * Returns null and logs the stack trace for an index outside the list instead of throwing.
     */
    public AbstractVariableMapping getVariableMapping(int index)
    {
        AbstractVariableMapping mapping = null;
        try {
            mapping = varMappingList.get(index);
        } catch (IndexOutOfBoundsException ex) {
            SystemUtils.printStackTrace(ex, false);
        }
        return mapping;
    }
    
    /**
     * Matches the mapping name case-insensitively and returns the first match or null. A name
     * starting with "Constant_" has every "Constant_" replaced by "Const_" first, so
     * "Constant_Speed" is searched as "Const_Speed". A null name throws.
     */
    public AbstractVariableMapping getVariableMapping(String variableName)
    {
        AbstractVariableMapping varMappingToReturn = null;
        String nameString = variableName;
        if (variableName.startsWith("Constant_")) {
            nameString = nameString.replace("Constant_", "Const_");
        }
        
        for (AbstractVariableMapping varMapping: varMappingList) {
            if (varMapping.getName().equalsIgnoreCase(nameString)) {
                varMappingToReturn = varMapping;
                break;
            }
        }
        
        return varMappingToReturn;
    }
    
    /**
     * Replaces the current variable mappings with clones of the given list.
     * @param mappedVariableList 
     */
    public void setVariableMapping(ArrayList<AbstractVariableMapping> mappedVariableList)
    {
        // Removing first unregisters this object from the old variables; the clones added next are
        // registered, and the caller's list is never placed in this object.
        removeAllVariableMappingFromList();
        addVariableMappingToList(cloneMappingList(mappedVariableList));
        
        // The snapshot is taken before firing, so the undo edit created by fireChildrenChanged
        // starts from the new list rather than the replaced one.
        oldVarMappingList = cloneMappingList(varMappingList);
        
        fireChildrenChanged();
    }
    
    /**
     * Accepts 0 up to getMaxPacketLength inclusive and returns false otherwise without writing; a
     * reduction can still be vetoed in vetoableChange when mappings lie beyond the new end.
     */
    public boolean setMappingLength(int newLength)
    {
        boolean newLengthOK = false;
        
        if (newLength >= 0 && newLength <= getMaxPacketLength()) {
            setPropertyValue("Mapping Length (in Byte)", newLength);
            
            newLengthOK = true;
        }
        
        return newLengthOK;
    }
    
    /**
     * Same write as setMappingLength without the upper bound; only negative lengths are refused.
     */
    public boolean forceSetMappingLength(int newLength)
    {
        boolean newLengthOK = false;
        
        if (newLength >= 0) {
            setPropertyValue("Mapping Length (in Byte)", newLength);
            
            newLengthOK = true;
        }
        
        return newLengthOK;
    }
    
    /**
     * Result is in bits. For a length-based mapping the byte property is multiplied by 8, so 8
     * bytes give 64; otherwise, or without the property, the protocol maximum is returned. The
     * property value must be an Integer for the cast.
     */
    public int getMappingLength()
    {
        int maxMappingLength = getMaxPacketLength();
        if (isLengthBasedMapping()) {
            DmPropertyBase mappingLengthProeprty = getDmProperty("Mapping Length (in Byte)");
            if (mappingLengthProeprty != null) {
                maxMappingLength = (int)mappingLengthProeprty.getPropertyValue()*8;
            }
        }
        return maxMappingLength;
    }
    
    public int getMaxPacketLength()
    {
        // Delegates to the protocol with false as its argument; this is the upper bound used by
        // setMappingLength and the default of getMappingLength.
        return protocol.getMaxMappingLength(false);
    }
    
    public boolean isTransmitMapping()
    {
        // String.valueOf turns a null type into "null", so a missing type reads as receive instead
        // of throwing.
        return String.valueOf(getPropertyValueWrapper("Type")).equals(TRANSMIT);
    }

    public boolean isReceiveMapping()
    {
        return !isTransmitMapping();
    }
    
    /**
     * Checks whether two mapped variables above index 95 share the same combined key.
     * @return 
     */
  public boolean ifAnyVarRepeated()
  {
    // Returns true when two mapped variables with index above 95 share a non-zero combined key.
    // Unknown variables, index 95 or below and key 0 are skipped. For example, variables with
    // index 100 and 120 and combined key 7 give true at the second one; the first occurrence of
    // each key is only remembered.
    boolean flag = false;
    
    HashMap<Integer, Integer> varMap = new HashMap<>();
    ICommunicationHandler com = project.getCommManager();
    for (AbstractVariableMapping currentVarMapping: this.varMappingList) {
        String name = currentVarMapping.getVariableName();
        Variable var = com.getVariableHandler().getVariableByName(name);
        
        if (var == null){
            continue;
        }
        if (var.getIndex() <= 95) {
            continue;
        }
        int code = var.getCombinedKey();

        if (code==0){
            continue;
        }
        else if (!varMap.containsKey((Integer)code)){
            varMap.put((Integer)code, (Integer)code);
            continue;
        }
        else {
            if (var.getIndex() > 95){
                flag = true;
                break;
            }
        }

    }
    return flag;
  }

    public InfoType checkVariableMappingValid(AbstractVariableMapping varMapping)
    {
        // Judges one mapping for the current direction and stores the result on it. A null mapping
        // or a mapping without a variable returns None and changes nothing. Errors and warnings
        // take precedence; only when neither applies is a partly mapped variable reported as Info.
        InfoType newInfo = InfoType.None;
        String newInfoMessage = "";
        if (varMapping != null && varMapping.getVariable() != null) {
            String mappingBusInfo = getMappingSpecificBusInfo();
            Variable currentVar = varMapping.getVariable();
            // Transmit reads the variable: an internal write-only variable can't be read, and for
            // ECU variables the checks below apply only when the ECU uses the same protocol name
            // and bus string.
            if (isTransmitMapping()) {
                if (currentVar.isInternal()) {
                    // Internal access types are compared case-sensitively here, while the ECU
                    // checks below use equalsIgnoreCase.
                    if (currentVar.getAccessType().equals("WO")){
                        newInfoMessage = "Variable <b>"+currentVar.getName()+"</b> is WO and can not be read!";
                        newInfo = InfoType.Error;
                    }
                } else if (currentVar.getOwner() instanceof AbstractECUObject){
                    AbstractECUObject variableECU = (AbstractECUObject) currentVar.getOwner();
                    String portName = variableECU.getProtocolInstance().getPort().getName();
                    // busInfo is the variable ECU's port name and is compared with the port type
                    // and number string from getMappingSpecificBusInfo; the checks run only when
                    // the two strings are equal.
                    String busInfo = portName;
                    
                    if (variableECU.getProtocolName().equals(getProtocol().getName()) && busInfo.equals(mappingBusInfo)) {
                        // A write-only variable of the owner ECU itself is an error; a variable of
                        // another ECU is an error under CANopen and only a warning for other
                        // protocols.
                        if (variableECU.getID() == getOwnerID() && currentVar.getAccessType().equalsIgnoreCase("WO")) {
                            newInfoMessage = "Variable <b>"+currentVar.getName()+"</b> is WO , so value can not be send back!";
                            newInfo = InfoType.Error;
                        }
                        else if (variableECU.getID() != getOwnerID()) {
                            if (getProtocolType()== IProtocolHandler.ProtocolType.PROTOCOL_CANOPEN) {
                                newInfoMessage = "Variable <b>"+currentVar.getName()+"</b> is owned by another ECU <b>"+variableECU.getName()+"</b>!";
                                newInfo = InfoType.Error;
                            } else {
                                newInfoMessage = "You are forwarding the value which is available on the same bus with the same protocol!";
                                newInfo = InfoType.Warning;
                            }
                        }
                    }
                }
            } else {
                // Receive writes the variable, so internal read-only and Const variables are
                // errors.
                if (currentVar.isInternal()) {
                    if (currentVar.getAccessType().equals("RO")) {
                        newInfoMessage = "Variable <b>"+currentVar.getName()+"</b> is <b>RO</b> and can not be written!";
                        newInfo = InfoType.Error;
                    } else if (currentVar.getAccessType().equals("Const")) {
                        newInfoMessage = "Variable <b>"+currentVar.getName()+"</b> is <b>CONST</b> and can not be written!";
                        newInfo = InfoType.Error;
                    }
                } else if (currentVar.getOwner() instanceof AbstractECUObject) { // variable is ECU specific
                    AbstractECUObject variableECU = (AbstractECUObject) currentVar.getOwner();
                    String portName = variableECU.getProtocolInstance().getPort().getName();
                    String busInfo = portName;
                    // Same protocol and bus guard as in the transmit branch, with read-only
                    // instead of write-only for the owner ECU.
                    if (variableECU.getProtocolName().equals(getProtocol().getName()) && busInfo.equals(mappingBusInfo)) {
                        if (variableECU.getID() == getOwnerID() && currentVar.getAccessType().equalsIgnoreCase("RO")) {
                            newInfoMessage = "Variable <b>"+currentVar.getName()+"</b> is <b>RO</b> , and can not be written!";
                            newInfo = InfoType.Error;
                        }
                        else if (variableECU.getID() != getOwnerID()) {
                            if (getProtocolType() == IProtocolHandler.ProtocolType.PROTOCOL_CANOPEN) {
                                newInfoMessage = "Variable <b>"+currentVar.getName()+"</b> is owned by another ECU <b>"+variableECU.getName()+"</b>!";
                                newInfo = InfoType.Error;
                            } else {
                                newInfoMessage = "You are forwarding the value which is available on the same bus with the same protocol!";
                                newInfo = InfoType.Warning;
                            }
                        }
                    }
                    
                }
            }
            
            if (newInfo == InfoType.None) {
                // Reached only when no error or warning was found, so a partial mapping never
                // hides a stronger result.
                boolean fullMapped = varMapping.isVariableFullMapped();
                if (!fullMapped) {
                    newInfo = InfoType.Info;
                    newInfoMessage = "Variable is not completely mapped! <br>Mapped Length: "+varMapping.getLength()+"<br>Original Length: "+varMapping.getMaxLength();
                }
            }

            // Every non-error result clears the warning type but still sets the display message,
            // so an Info text also becomes the warning display message.
            varMapping.setInfo(newInfo, newInfoMessage);
            if (newInfo == InfoType.Error) {
                varMapping.setWarningType(WarningType.UnsupportedObject);
                varMapping.setWarningDisplayMessage(newInfoMessage);
            } else {
                varMapping.setWarningType(WarningType.None);
                varMapping.setWarningDisplayMessage(newInfoMessage);
            }

        }
        return newInfo;
    }
    
    /**
     * Runs checkVariableMappingValid on every mapping and keeps the worst result in the order
     * Error, Warning, Info, None. An Error doesn't stop the loop, so each mapping still gets its
     * own info stored.
     */
    public InfoType checkMappingValid()
    {
        InfoType newInfo = InfoType.None;
        String newInfoMessage = "";
        //iterate over the mapping list
        for (AbstractVariableMapping currentVarMapping: varMappingList) {
            InfoType info = checkVariableMappingValid(currentVarMapping);
            
            switch (info) {
                // Later results can't lower an Error, since the Warning and Info cases check the
                // current value first.
                case Error:
                    newInfoMessage = "One or more Variables are missing or invalid. Please check!";
                    newInfo = InfoType.Error;
                    break;
                case Warning:
                    if (newInfo != InfoType.Error) {
                        newInfo = InfoType.Warning;
                        newInfoMessage = "One or more Variables have warnings. Please check!";
                    }
                    break;
                case Info:
                    if (newInfo != InfoType.Error && newInfo != InfoType.Warning) {
                        newInfo = InfoType.Info;
                        newInfoMessage = "One or more Variables have notes. Please check!";
                    }
            }
        }
        
        //check the old info to compare
        InfoType oldInfo = getInfo();
        
        //check if the mapping list is blank
        if (newInfo == InfoType.None && getVarMappingList().isEmpty()) {
            // An empty list with nothing else found is reported as Info rather than None.
            newInfo = InfoType.Info;
            newInfoMessage = "No variable mappings defined!";
        }
        
        setInfo(newInfo, newInfoMessage);
        // Only an Error sets UnsupportedObject on the mapping object; Warning and Info clear the
        // warning type.
        if (newInfo == InfoType.Error) {
            setWarningType(WarningType.UnsupportedObject);
            setWarningDisplayMessage(newInfoMessage);
        } else {
            setWarningType(WarningType.None);
        }
        
        // Firing only on a change of the aggregate info keeps the recursion with
        // fireChildrenChanged bounded.
        if (oldInfo != newInfo) {
            fireChildrenChanged();
        }
        return newInfo;
    }
    
    public AbstractECUObject getOwnerECU()
    {
        // Null when the owner id is 0 or names no ECU known to the communication manager.
        return getCommManager().getECU(getOwnerID());
    }
    
    public int getOwnerID()
    {
        // The owner is stored under TRANSMIT_TO for transmit mappings and under RECEIVE_FROM
        // otherwise; a value that is not a Number gives 0.
        int ownerID = 0;
        Object value = null;
        if(isTransmitMapping() == true) {
            value = getPropertyValueWrapper(TRANSMIT_TO );
        } else {
            value = getPropertyValueWrapper(RECEIVE_FROM );
        }
        if(value instanceof Number) {
            ownerID = ((Number)value).intValue();   
        }
        
        return ownerID;
    }
    
    /**
     * Sets the first ECU of the mapping's protocol as owner.
     */
    private void setOwnerID()
    {
        // Picks the first ECU listed for the protocol name; an empty list throws
        // IndexOutOfBoundsException.
        setOwnerID(project.getCommManager().getECUsForProtocol(getProtocol().getProtocolName()).get(0).getID());
    }
    
    public void setOwnerID(int ownerID)
    {
        // The id goes to the property that matches the current type, then CAN-Port is refreshed;
        // the id is written first so getOwnerECU already sees the new owner.
        if(isTransmitMapping() == true) {
            setPropertyValueWrapper(TRANSMIT_TO, ownerID);
        } else {
            setPropertyValueWrapper(RECEIVE_FROM, ownerID);
        }
        if (getOwnerECU() != null) {
            setPropertyValue("CAN-Port", getOwnerECU().getProtocolInstance().getPortNumber());
        }
    }
    
    public boolean isActivated()
    {
        // Only an "Object Status" value of 1 deactivates the mapping; a missing property or value,
        // or any other number, counts as activated. The value must be an Integer for the cast.
        boolean isActivated = true;
        DmPropertyBase objectStatusProperty = getDmProperty("Object Status");
        if (objectStatusProperty != null && objectStatusProperty.getValue() != null) {
            Integer status = (Integer) objectStatusProperty.getValue();
            if (status.intValue() == 1) {
                isActivated = false;
            }
         }
        return isActivated;
    }
    
    public String getMappingObjectType()
    {
        // Raw "Type" value cast to String; may be null when the property has no value.
        return (String)getPropertyValueWrapper("Type");
    }

    /**
     * @return the number of the CAN port the owner ECU is connected to, -1 when it is not set
     */
    public int getCANPort()
    {
        // Any non-Number value, including null, leaves the result at -1.
        int canPort = -1;
        Object value = getPropertyValue("CAN-Port");
        if (value instanceof Number) {
            canPort = ((Number) value).intValue();
        }
        return canPort;
    }

    public AbstractProtocolInstance getMappingProtocolInstance()
    {
        // Returns the protocol instance of the owner only when the owner is an ECU; any other
        // owner or none gives null.
        AbstractProtocolInstance protocolIns = null;
        int ownerID = getOwnerID();
        Owner owner = project.getCommManager().getOwner(ownerID);
        if (owner instanceof AbstractECUObject) {
            protocolIns = ((AbstractECUObject) owner).getProtocolInstance();
        }
        return protocolIns;
    }
    
    public String getMappingSpecificBusInfo()
    {
        // Builds the port type text, a space and the port number; null when there is no protocol
        // instance. checkVariableMappingValid compares this string with a variable ECU's port
        // name.
        String portBusInfo = null;
        AbstractProtocolInstance protocolIns = getMappingProtocolInstance();
        if (protocolIns != null) {
            portBusInfo = protocolIns.getPortType().toString() + " " + protocolIns.getPortNumber();
        }
        return portBusInfo;
    }
    
    public Variable findNextVariable()
    {
        // Proposes the next variable to map from the protocol-specific variables grouped by name
        // in a TreeMap. It continues in the group of the last mapping that has a group, then in
        // later groups in key order, and falls back to the first variable of the first non-empty
        // group.
        ICommunicationHandler comm = project.getCommManager();
        Variable variable = null;
        
        boolean takeFirstVar = false;
        
        TreeMap<String, ArrayList<Variable>> variablesSortedByGroup = 
                comm.getVariableHandler().getAllVariablesByGroupProtocolSpecific(this);
        
        if(varMappingList != null && !varMappingList.isEmpty()) {
            
            String lastVarGroupName = "";
            // Scans from the end for the nearest mapping with a non-empty group name; if none has
            // one, the fallback is used.
            for (int index = varMappingList.size()-1; index >= 0; index--) {
                AbstractVariableMapping lastVarMapping = varMappingList.get(index);
                lastVarGroupName = lastVarMapping.getGroupName();
                if (lastVarGroupName == null || lastVarGroupName.isEmpty()) {
                    continue;
                } else {
                    break;
                }
            }
            
            if(lastVarGroupName == null || lastVarGroupName.isEmpty()) {
                takeFirstVar = true;
            } else {
                boolean searchInLastGroup = true;
                
                Iterator<Map.Entry<String, ArrayList<Variable>>> varIt = variablesSortedByGroup.entrySet().iterator();
                
                while (varIt.hasNext()) {
                    Map.Entry<String, ArrayList<Variable>> pairs = varIt.next();
                    String groupName = pairs.getKey();
                    ArrayList<Variable> vars = pairs.getValue();
                    
                    if (searchInLastGroup) {
                        // Groups before the last group are skipped. If the last group has no
                        // unmapped variable the later groups are searched; if it is missing from
                        // the map or its list is empty, nothing is found and the fallback applies.
                        if (groupName.equals(lastVarGroupName)) {
                            if(vars != null && !vars.isEmpty()) {
                                // Sorts the list obtained from the handler in place so the first
                                // unmapped variable follows the variables' natural order.
                                Collections.sort(vars);

                                variable =  getVariableWhichIsNotMapped(vars);
                                
                                if (variable != null) {
                                    break;
                                } else {
                                    searchInLastGroup = false;
                                }
                            }
                        }
                    } else {
                        if(vars != null && !vars.isEmpty()) {
                            Collections.sort(vars);
                            variable =  getVariableWhichIsNotMapped(vars);
                            if (variable != null) {
                                break;
                            }
                        }
                    }
                }
                if (variable == null) {
                    takeFirstVar = true;
                }
            }
        } else {
            takeFirstVar = true;
        }
        
        // The fallback doesn't check whether that variable is already mapped, so a mapped variable
        // can be returned.
        if (takeFirstVar) {
            Iterator<Map.Entry<String, ArrayList<Variable>>> varIt = variablesSortedByGroup.entrySet().iterator();

            while (varIt.hasNext()) {
                Map.Entry<String, ArrayList<Variable>> pairs = varIt.next();
                ArrayList<Variable> vars = pairs.getValue();
                if(vars != null && !vars.isEmpty()) {
                    variable = vars.get(0);
                    break;
                }
            }
        }
        
        return variable;
    }
    
    private Variable getVariableWhichIsNotMapped(ArrayList<Variable> vars)
    {
        // Returns the first variable in the given order whose name isn't mapped here, or null; an
        // empty mapping list also gives null.
        Variable freeVar = null;
        boolean foundVar = true;
        if (varMappingList != null && !varMappingList.isEmpty() && vars != null && !vars.isEmpty()) {
            for (Variable var: vars) {
                foundVar = isVariableMapped(var.getVariableName());
                if (!foundVar) {
                    freeVar = var;
                    break;
                }
            }
        }
        return freeVar;
    }

    public boolean getVariableMappingUpdateRequired() {
        return variableMappingUpdateRequired;
    }

    public void setVariableMappingUpdateRequired(boolean variableMappingUpdateRequired) {
        this.variableMappingUpdateRequired = variableMappingUpdateRequired;
    }
    
    public boolean isVariableMapped(String varName)
    {
        // Compares variable names exactly and case-sensitively; mappings without a variable name
        // are skipped.
        boolean foundVar = false;
        for (AbstractVariableMapping varMapping: varMappingList) {
            if (varMapping.getVariableName() != null &&  varMapping.getVariableName().equals(varName)) {
                foundVar = true;
                break;
            }
        }
        return foundVar;
    }
    
    public int getCurrentVariableMappingLength(boolean inByte)
    {
        // Uses the highest MSB of all mappings, not the last one in the list. In bytes the value
        // is rounded up: MSB 17 gives 3 and 16 gives 2; an empty list gives 0.
        int newMappingLength = 0;
        if (varMappingList != null && !varMappingList.isEmpty()) {
            int maxMSB = 0;
            for (AbstractVariableMapping varMap: varMappingList) {
                int msb = varMap.getMsb();
                if (msb > maxMSB) {
                    maxMSB = msb;
                }
            }
            newMappingLength = maxMSB;
            
            if (maxMSB > 0) {
                if (inByte) {
                    if (maxMSB%8 == 0) {
                        newMappingLength = maxMSB/8;
                    } else {
                        newMappingLength = maxMSB/8+1;
                    }
                }
            }
        } else {
            newMappingLength = 0;
        }
        return newMappingLength;
    }
    
    private void correctDelimiterPositions()
    {
        // Walks the list once for delimiter mappings: a first position below 1 becomes 1, and a
        // later mapping whose position is not above lastDelimiterPos is moved to
        // lastDelimiterPos+1, which advances that value; positions already above it are kept
        // without advancing it.
        if (isDelimiterBasedMapping() && varMappingList != null && !varMappingList.isEmpty()) {
            int lastDelimiterPos = -1;
            int varMapDelimiterPos = -1;
            for (AbstractVariableMapping delVarMapping: varMappingList) {
                if (lastDelimiterPos < 0) {
                    varMapDelimiterPos = delVarMapping.getDelimiterPosition();
                    if (varMapDelimiterPos < 1) {
                        delVarMapping.convertToDelimiter(1);
                        lastDelimiterPos = 1;
                    } else {
                        lastDelimiterPos = delVarMapping.getDelimiterPosition();
                    }
                } else {
                    if (delVarMapping.getDelimiterPosition() <= lastDelimiterPos) {
                        lastDelimiterPos++;
                        delVarMapping.convertToDelimiter(lastDelimiterPos);
                    }
                }
            }
        }
    }

    /**
     * Lists the mapped variables whose data type is not 2000, with their type names.
     * @return 
     */
    public String ifMappedVarNotHaveSameType()
    {
        // Builds a comma-separated "name (type name)" list of mapped variables whose data type is
        // not 2000; mappings without a variable are skipped and an empty string means all matched.
        String varNames = "";
        getDmProperty("Mapping Variable Type");
        
        for (AbstractVariableMapping varMapping: this.varMappingList) {
            boolean mappingVarStringDataType = false;
            if (varMapping.getVariable() != null) {
                mappingVarStringDataType = (varMapping.getVariable().getDataType() == 2000);

                if (!mappingVarStringDataType) {
                    if (varNames.isEmpty()) {
                        varNames += varMapping.getVariable().getName()+" ("+varMapping.getVariable().getDatatTypeName()+")";
                    } else {
                        varNames += ", "+varMapping.getVariable().getName()+" ("+varMapping.getVariable().getDatatTypeName()+")";
                    }
                }
            }

        }
        return varNames;
        
    }
    
    public boolean addVariableMapping(int index, Variable newVar)
    {
        // Builds a mapping for newVar at list position index, limits its length to the room
        // available and inserts it with addVariableAtIndex. Always returns true.
        boolean addOK = false;
        
        AbstractVariableMapping newVariableMapping = new AbstractVariableMapping(this, newVar, index);
        
        // With a mapping after index-1 the gap after index-1 is used when positive. For example, a
        // mapping ending at bit 8 followed by one starting at 17 leaves 17-8-1 = 8 bits, so the
        // new mapping gets length 8. For index 0 the gap call gets -1 and returns -1, so the
        // free-space branch applies.
        if (hasNextVariableMapping(index-1)) {
            int gap = calcGapBetweenMappingObjects(index-1, true);
            if (gap > 0) {
                newVariableMapping.setLength(gap);
            } else {
                // Otherwise the length is only shortened when it exceeds the free space after the
                // last mapping; a longer mapping then relies on addVariableAtIndex shifting the
                // followers.
                int freeBits = getFreeSpace();
                if (freeBits < newVariableMapping.getLength()) {
                    newVariableMapping.setLength(freeBits);
                }
            }
        } else {
            int freeBits = getFreeSpace();
            if (freeBits < newVariableMapping.getLength()) {
                newVariableMapping.setLength(freeBits);
            }
        }
        
        addVariableAtIndex(index, newVariableMapping);
        addOK = true;
        
        return addOK;
    }
    
    /**
     * 
     * @param varmapping
     * @param index
     * @return 
     */
    public boolean addVariableMapping(AbstractVariableMapping varmapping, int index)
    {
        // Clamps the index into 0..size, so 10 with three mappings appends at 3 and a negative
        // index inserts at the front. Always returns true.
        boolean insertOK = true;
        if (index <= 0) {
            index = 0;
        } else if (index >= varMappingList.size()) {
            index = varMappingList.size();
        }
        
        addVariableMappingToList(varmapping, index);
        
        fireChildrenChanged();
        
        return insertOK;
    }
    
    public boolean addVariableMappings(ArrayList<AbstractVariableMapping> varMappingsToAdd)
    {
        // Appends each mapping, registering its variable reference, and fires only once at the
        // end. Always returns true.
        boolean insertOK = true;
        for (AbstractVariableMapping varMappingToAdd: varMappingsToAdd) {
            addVariableMappingToList(varMappingToAdd);
        }
        
        fireChildrenChanged();
        
        return insertOK;
    }
    
    public void addVariableAtIndex(int index, AbstractVariableMapping varMappingToAdd)
    {
        // The undo group edit is added before the list changes.
        createUndoEdit(true, varMappingToAdd.getName());
        
        addVariableMappingToList(varMappingToAdd, index);
        
        // For index 0 the previous mapping starts as the inserted one itself, which the equals
        // test below skips.
        AbstractVariableMapping previousVarMapping = varMappingToAdd;
        if (index > 0) {
            previousVarMapping = getVarMapping(index-1);
        } 
        
        // Ripple shift: each following mapping that starts at or before the end of its predecessor
        // is moved to predecessor end + 1. A new mapping on bits 9-16 before B on 12-19 moves B to
        // 17-24, and then a C starting at 20 moves to 25.
        for (int i = index; i < variableMappingCount(); i++) {
            AbstractVariableMapping nextMapping = varMappingList.get(i);
            
            if (previousVarMapping.equals(nextMapping)){
            } else if (previousVarMapping.getEndBitPos() >= nextMapping.getStartBitPos()) {
                nextMapping.setStartBitPos(previousVarMapping.getEndBitPos()+1);
            }
            
            previousVarMapping = nextMapping;
        }
        
        fireChildrenChanged();
    }
    
    protected void addVariableMappingToList(AbstractVariableMapping mappingToAdd)
    {
        // -1 is the append marker of the two-argument overload.
        addVariableMappingToList(mappingToAdd, -1);
    }
    
    /**
     * Adds the mapping at the given index, or at the end if the index is -1.
     * @param mappingToAdd
     * @param index 
     */
    protected void addVariableMappingToList(AbstractVariableMapping mappingToAdd, int index)
    {
        // -1 appends; any other index goes to ArrayList.add, which throws outside 0..size.
        if (index == -1) {
            varMappingList.add(mappingToAdd);
        } else {
            varMappingList.add(index, mappingToAdd);
        }
        
        // Every insertion registers this object on the mapping's variable and every removal
        // unregisters it, so a variable's list of mapping objects follows this list.
        updateMappingReference(mappingToAdd, true);
    }
    
    protected void addVariableMappingToList(ArrayList<AbstractVariableMapping> mappingListToAdd)
    {
        for (AbstractVariableMapping currentVarMapping: mappingListToAdd) {
            addVariableMappingToList(currentVarMapping);
        }
    }
    
    protected void removeVariableMappingFromList(AbstractVariableMapping mappingToAdd)
    {
        if (mappingToAdd != null) {
            // Removal uses equals, and the variable reference is unregistered even if the mapping
            // was not in the list.
            varMappingList.remove(mappingToAdd);
            updateMappingReference(mappingToAdd, false);
        }
    }
    
    protected void removeVariableMappingFromList(int index)
    {
        // An index outside the list throws IndexOutOfBoundsException.
        removeVariableMappingFromList(varMappingList.get(index));
    }
    
    protected void removeVariableMappingFromList(ArrayList<AbstractVariableMapping> mappingListToAdd)
    {
        // Unregisters each given mapping first, then removes all equal elements from the list in
        // one step.
        for (AbstractVariableMapping currentVarMapping: mappingListToAdd) {
            if (currentVarMapping != null) {
                updateMappingReference(currentVarMapping, false);
            }
        }
        
        varMappingList.removeAll(mappingListToAdd);
    }
    
    protected void removeAllVariableMappingFromList()
    {
        // Unregisters every mapping before clearing so no variable keeps a reference to this
        // object.
        for (AbstractVariableMapping currentVarMapping: varMappingList) {
            if (currentVarMapping != null) {
                updateMappingReference(currentVarMapping, false);
            }
        }
        
        varMappingList.clear();
    }
    
    protected ArrayList<AbstractVariableMapping> cloneMappingList(ArrayList<AbstractVariableMapping> mappingList)
    {
        // Copies each mapping with the AbstractVariableMapping copy constructor; used for undo
        // snapshots and for setVariableMapping, so the returned list doesn't share elements with
        // the input.
        ArrayList<AbstractVariableMapping> oldVarMapList = new ArrayList<>();
        
        for (AbstractVariableMapping oldVarMap: mappingList) {
            oldVarMapList.add(new AbstractVariableMapping(oldVarMap));
        }
        
        return oldVarMapList;
    }
    
    /**
     * 
     * @param add
     * @param varMappingName 
     */
    protected void createUndoEdit(boolean add, String varMappingName)
    {
        // Adds a labelled group edit such as "Add Variable(s): Speed" or "Remove Variable(s): 3"
        // in group "Mapping Object".
        String addRemove = "Add";
        if (!add) {
            addRemove = "Remove";
        }
        
        GroupEdit variableAddEdit = new GroupEdit(addRemove+" Variable(s): "+ varMappingName, this);
        variableAddEdit.setGroupName("Mapping Object");
        UndoRedoManager.getDefault().addEdit(variableAddEdit);
    }
    
    protected void createUndoEdit()
    {
        // Records the snapshot as the old state and fresh clones as the new state; the snapshot is
        // replaced afterwards so the next edit starts from here.
        VariableMappingListEdit undoEdit = new VariableMappingListEdit(this, oldVarMappingList, cloneMappingList(varMappingList));
        UndoRedoManager.getDefault().addEdit(undoEdit);
        
        oldVarMappingList = cloneMappingList(varMappingList);
    }
    
    public boolean addVariableMapping(AbstractVariableMapping varMappingToAdd)
    {
        // Appends at the end through the clamping overload and fires once.
        return addVariableMapping(varMappingToAdd, varMappingList.size());
    }
    
    /**
     * Adds a new mapping for the given variable at the given bit position.
     * The length of the new mapping is reduced to the space available there.
     * Returns null if the variable could not be placed.
     */
    public AbstractVariableMapping addVariableMappingAtPostion(int startPosition, Variable newVariable)
    {
        // Placement happens with firing turned off and fires once at the end only on success. Four
        // outcomes: start out of range gives null; an empty list or a free position is filled up
        // to the next mapping; a position inside an existing mapping inserts before it when the
        // gaps from there to the end leave room; otherwise null.
        AbstractVariableMapping newVarMapping = new AbstractVariableMapping(this, newVariable, 0);
        
        fireChildrenChanged = false;
        
        // startPosition is compared with getMappingLength, so it is in bits.
        if (startPosition >= 0 && startPosition <= getMappingLength()) {
            int indexToAdd = variableMappingCount();
            if (indexToAdd == 0) {
                // Room from startPosition to the end: with 64 bits and start 33 the available
                // length is 64-32 = 32, so a 40-bit variable is shortened to 32.
                int availableLength = getFreeSpace() - (startPosition-1);
                if (availableLength < newVariable.getMaxLength()) {
                    newVarMapping.setLength(availableLength);
                }
                
                // The undo manager is switched off around the setter calls, so only the insertion
                // below records an edit.
                UndoRedoManager.getDefault().setActive(false);
                newVarMapping.setStartBitPos(startPosition);
                UndoRedoManager.getDefault().setActive(true);
                
                addVariableAtIndex(indexToAdd, newVarMapping);
            } else {
                AbstractVariableMapping mappingAtStartPos = getVariableMappingAtPosition(startPosition);
                if (mappingAtStartPos == null) {
                    int newMappingLength = newVariable.getMaxLength();
                    int freeSpace = getFreeSpace(startPosition);
                    // With a following mapping, the new one goes before it in the list and may use
                    // only the bits up to its start: start 20 and next start 28 give 8 bits.
                    AbstractVariableMapping nextMapping = getNextVariableMapping(startPosition);
                    if (nextMapping != null) {
                        indexToAdd = indexOf(nextMapping);
                        freeSpace = nextMapping.getStartBitPos() - startPosition;
                    }
                    
                    if (freeSpace > 0) {
                        if (freeSpace < newMappingLength) {
                            newMappingLength = freeSpace;
                        }

                        UndoRedoManager.getDefault().setActive(false);
                        newVarMapping.setLength(newMappingLength);
                        newVarMapping.setStartBitPos(startPosition);
                        UndoRedoManager.getDefault().setActive(true);

                        addVariableAtIndex(indexToAdd, newVarMapping);

                        // The ripple in addVariableAtIndex may have moved the new mapping past
                        // startPosition when its predecessor overlapped; the requested start is
                        // then applied again.
                        if (newVarMapping.getStartBitPos() != startPosition) {
                            updateVariableMappingStartPosition(indexToAdd, startPosition);
                        }
                        
                    } else {
                        newVarMapping = null;
                    }

                } else {
                    indexToAdd = indexOf(mappingAtStartPos);
                    // Sum of the gaps after each mapping from this index to the end, or -1 on any
                    // overlap.
                    int gap = calcCompleteGap(indexToAdd, true);
                    
                    // varMove is how far startPosition lies inside the occupying mapping; the rest
                    // of the gap is the room for the new one. With a total gap of 10 and a start 5
                    // bits into the mapping, gapDelta is 5.
                    int varMove = startPosition - mappingAtStartPos.getStartBitPos();
                    
                    int gapDelta = gap - varMove;
                    if (gapDelta > 0) {

                        if (gapDelta < newVariable.getMaxLength()) {
                            UndoRedoManager.getDefault().setActive(false);
                            newVarMapping.setLength(gapDelta);
                            UndoRedoManager.getDefault().setActive(true);
                        }

                        addVariableAtIndex(indexToAdd, newVarMapping);

                        if (newVarMapping.getStartBitPos() != startPosition) {
                            boolean newStartPostitionOK = updateVariableMappingStartPosition(indexToAdd, startPosition);
                            if (!newStartPostitionOK) {
                                // If the requested start can't be reached the insertion is undone
                                // and null is returned; the removal doesn't fire because the flag
                                // is still off.
                                removeVariableMapping(indexToAdd);
                                newVarMapping = null;
                            }
                        }
                        

                    } else {
                        newVarMapping = null;
                    }
                }
            }
        } else {
            newVarMapping = null;
        }
        
        // The flag is restored before the single fire so validation, sorting and the undo edit run
        // once for the whole placement.
        fireChildrenChanged = true;
       
        if (newVarMapping != null) {
            fireChildrenChanged();
        }
        
        return newVarMapping;
    }
    
    /**
     * 
     * @param varMapping
     * @param newVarLength 
     */
    private void showInvalidVariableLengthMsg(AbstractVariableMapping varMapping, int newVarLength)
    {
        // Reports that a new length would exceed the protocol's mapping maximum; without a
        // protocol the maximum shown is 0, and constant mappings are shown as "Constant".
        int maxLength = 0;
        if (getProtocol() != null) {
            maxLength = getProtocol().getMaxMappingLength(false);
        }
        String varName = varMapping.getVariableName();
        if (varMapping.getIsConstant()) {
            varName = "Constant";
        }
        Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
        JOptionPane.showMessageDialog(win, "New length of " + newVarLength + " bit(s) for variable ("+varName+") will exceed max message length of " + maxLength + " bits. \nNew length can not be set.");
    }

    /**
     * Places the given mapping after the existing mappings in little endian order.
     * The bits are stacked by length; when a byte is exceeded the position
     * continues in the next byte.
     */
    public void littleEndian(AbstractVariableMapping varmapping)
    {
        // Sets only the position of the given mapping. The first listed mapping is forced to byte
        // 1 bit 1, and each pass computes the position right after mapping i and writes it, so the
        // result comes from the last mapping in the list. An empty list leaves the mapping
        // untouched.
        if (varMappingList.size() > 0) {
            for (int i= 0; i < varMappingList.size(); i++) {
                if (i == 0) {
                    varMappingList.get(i).setStartByteBitPos(1, 1);
                }
                int len = varMappingList.get(i).getLength();
                int startByte = varMappingList.get(i).getBytePos();
                int startBit = varMappingList.get(i).getBitPos();
                // Adds whole bytes and leftover bits of the length: byte 2 bit 1 with length 12
                // gives byte 3 bit 5.
                startByte += len / 8;
                startBit += len % 8;
                // Carries only above bit 8: bit 7 plus 3 is 10, giving one more byte and bit 2,
                // while a sum of exactly 8 stays at bit 8.
                if (startBit > 8) {
                    startByte += (startBit / 8);
                    startBit = startBit % 8;
                }
                varmapping.setStartByteBitPos(startByte, startBit);
            }
        }
    }


    /**
     * Places the given mapping in big endian order behind the total length of
     * all mapped variables plus the length of the new mapping.
     */
    public void bigEndian(AbstractVariableMapping varmapping)
    {
        int startByte, startBit, totalLen;
        // The total includes the new mapping's own length, and gaps between mappings aren't
        // counted.
        totalLen = getTotalPacketlength() + varmapping.getLength();
        // Same conversion as the Big_Endian case of getByteBitPos: total 16 gives byte 2 bit 1,
        // and total 13 gives byte 2 with bit 8-5+1 = 4.
        startByte = totalLen / 8;
        startBit  = 0;
        int sb = totalLen % 8;
        
        if (sb != 0) {
            startByte += 1;
        } 
        if (sb == 0) {
            startBit = 1;
        } else {
            startBit = 8 - sb + 1;
        }

        varmapping.setStartByteBitPos(startByte, startBit);
    }
    
    public void packBitBytes()
    {
        // A protocol named "CANopen" is always packed little endian; others follow the "Little
        // Endian" property.
        if (getProtocol().getProtocolName().equals("CANopen")) {
            littleEndian();
        } else {
            boolean flag = isLittleEndian();
            if (flag) {
                littleEndian();
            } else {
                bigEndian();
            }
        }
    }

    public void littleEndian()
    {
    	if(varMappingList.size()>0)
    	{
            // Only length-based mappings are repacked; delimiter and other mappings keep their
            // MSB.
            boolean isIntegerMapping = isLengthBasedMapping();
            for(int i=0;i<varMappingList.size();i++)
            {
                if (isIntegerMapping) {
                    // Sets the MSB to the value getLsb(false) returns for the little-endian case.
                    int currentPos = varMappingList.get(i).getLsb(false);
                    varMappingList.get(i).setMsb(currentPos);
                }
            }
        }
    }

    public void bigEndian()
    {
        if(varMappingList.size()>0)
    	{
            boolean isIntegerMapping = isLengthBasedMapping();
            for(int i=0;i<varMappingList.size();i++)
            {
                if (isIntegerMapping) {
                    // Same as littleEndian() with getLsb(true) for the big-endian case.
                    int currentPos = varMappingList.get(i).getLsb(true);
                    varMappingList.get(i).setMsb(currentPos);
                }
            }
        }
    }
    

    public int getTotalPacketlength()
    {
        // Sum of mapping lengths only, so free space between mappings isn't counted: lengths 8 and
        // 4 give 12.
        int totalLength=0;
        for(AbstractVariableMapping varMapping : varMappingList)
        {
            totalLength += varMapping.getLength();
        }
        return totalLength;
    }
    
    /**
     * 
     * @param state 
     */
    public void setEventProgrammingState(boolean state) {
        // Applies the state to every event property inherited from the superclass.
        for (XMLEventProperty eventProperty : eventProperties.values()) {
            eventProperty.setState(state);
        }
    }

    @Override
    public Protocol getProtocol()
    {
        return protocol;
    }
    
    public AbstractVariableMapping removeVariableMapping(int selectedRow)
    {
        // Removes by list index and always fires afterwards.
        return removeVarMapping(selectedRow, true);
    }
    
    /**
     * <p>This function will remove the variable mapping object from the 
     * particular mapping object</p>
     */
    public AbstractVariableMapping removeVarMapping(int selectedRow, boolean fireChildrenChanged) 
    {
        // An index outside the list returns null and changes nothing. Otherwise the mapping is
        // removed and unregistered, a remove group edit is added, and firing follows only when the
        // parameter of the same name as the field is true.
        AbstractVariableMapping removedVariableMapping = null;
        
        if (selectedRow >= 0 && selectedRow < varMappingList.size()) {
            
            removedVariableMapping = varMappingList.get(selectedRow);
            removeVariableMappingFromList(selectedRow);
            
            createUndoEdit(false,removedVariableMapping.getName());
            
            if (fireChildrenChanged) {
                fireChildrenChanged();
            }
        }
        
        return removedVariableMapping;
    }
    
    public boolean removeVarMapping(AbstractVariableMapping varMappingToDelete)
    {
        // Returns true even when the mapping wasn't in the list; no group edit is added here,
        // unlike removeVarMapping(int, boolean).
        boolean deleteOK = true;
        
        removeVariableMappingFromList(varMappingToDelete);
        
        fireChildrenChanged();
        
        return deleteOK;
    }
    
    
    public void replaceVariableMappings(ArrayList<AbstractVariableMapping> newVariableMappingList)
    {
        // Clearing fires once with an empty list, and adding fires a second time; the given
        // mapping objects are inserted themselves, not clones as in setVariableMapping.
        removeAllVarMappings();
        addVariableMappingToList(newVariableMappingList);        
        
        fireChildrenChanged();
    }
    
    public void removeAllVarMappings() 
    {
        removeAllVariableMappingFromList();
        fireChildrenChanged();
    }
  
    private void updateMappingReference(AbstractVariableMapping varMapping, boolean added)
    {
         // Mappings without a variable are skipped, so they appear in no variable's mapping-object
         // list.
         if (varMapping != null && varMapping.getVariable() != null) {
            if (added) {
                varMapping.getVariable().addMappingObject(this);
            } else {
                varMapping.getVariable().deleteMappingObject(this);
            }
        }
    }
    
    public abstract int getCANID();
  
    public int getCOBID() 
    {
        // Base values of these three getters are 0; subclasses that need them override them.
        return 0;
    }
    
    public int getSyncValue() 
    {
        return 0;
    }
    
    public int getPDO() 
    {
        return 0;
    }

    @Override
    public AbstractMappingObject clone() {
        return null;
    }
    
    protected void addPropertyListeners( LinkedHashMap<String, DmPropertyBase> properties) {
        
        // Registers this object as change listener on each property, so edits reach propertyChange
        // below.
        for( DmPropertyBase property : properties.values() ) {
            property.addPropertyChangeListener(this);
        }
        
    }

    @Override
    public boolean supportsEvents() {
        // Every type other than "Transmit" supports events; a null type throws here because equals
        // is called on it.
        return !getMappingObjectType().equals(AbstractMappingObject.TRANSMIT);
    }
  
     @Override
    public String toString() {
        // Requires a non-null "Name" value.
        return getPropertyValueWrapper("Name").toString();
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        
        // Property writes made while loading are ignored, so load can set values without side
        // effects.
        if (isLoading()) 
            return;
        
        String propName = evt.getPropertyName();
        DmPropertyBase property = getDmProperty(propName);
        
        if (property != null) {
            // For a variable-typed property the referring-object registration moves from the old
            // variable to the new one; a cleared value only unregisters the old one. A new
            // VariableType must carry a variable.
            if (property.getDataType().equals("Variable")) {
                VariableType variableType = (VariableType) evt.getNewValue();
                if (variableType != null) {
                    VariableType oldVariableValue = (VariableType) evt.getOldValue();
                    if (oldVariableValue != null) {
                        Variable oldVar = oldVariableValue.getVariable();
                        if (oldVar != null) {
                            oldVar.deleteReferringObject(this);
                        }
                    }

                    Variable var = variableType.getVariable();
                    var.addReferringObject(this);
                } else {
                    VariableType oldVariableValue = (VariableType) evt.getOldValue();
                    if (oldVariableValue != null) {
                        Variable oldVar = oldVariableValue.getVariable();
                        if (oldVar != null) {
                            oldVar.deleteReferringObject(this);
                        }
                    }
                }
            }
            
            // Switching endianness records a group edit with old and new value as tooltip and then
            // recomputes the MSBs of length-based mappings.
            if (property.getName().equals("Little Endian")) {
                Boolean isLittleEndian = (Boolean) evt.getNewValue();
                GroupEdit endianEdit = new GroupEdit("Little Endian", this);
                endianEdit.setTooltip("<html><b>Old: <b/>"+evt.getOldValue().toString()+"<br><b>New: </b>"+isLittleEndian);
                UndoRedoManager.getDefault().addEdit(endianEdit);
                if (isLittleEndian) {
                    littleEndian();
                } else {
                    bigEndian();
                }
            } else if (property.getName().equals("Mapping Length (in Byte)")) {
                // Only an undo entry is recorded here; the check against mappings beyond the new
                // end happens earlier in vetoableChange.
                GroupEdit lengthEdit = new GroupEdit("Mapping Length (in Byte)", this);
                lengthEdit.setTooltip("<html><b>Old: <b/>"+evt.getOldValue().toString()+"<br><b>New: </b>"+evt.getNewValue().toString());
                UndoRedoManager.getDefault().addEdit(lengthEdit);
            } else if (property.getName().equals("Type")) {
                // "Type" has already changed, so the owner id still sits in the property of the
                // previous direction. After a change to Transmit it is read from RECEIVE_FROM and
                // written to TRANSMIT_TO, and the other way round.
                Integer ownerID = 0;
                String oldTransmissionType = TRANSMIT_TO;
                if(isTransmitMapping() == true ) {
                  oldTransmissionType = RECEIVE_FROM;
                }

                //Set the new ID for transmit to or receive from
                ownerID = (Integer)getPropertyValue(oldTransmissionType);
                // No id is written when the old property has no value.
                if(null != ownerID) {
                    setOwnerID(ownerID.intValue());
                }

                //reset the 'Transmit period'/ 'Receive timeout' if it has some values
                if(oldTransmissionType.equals(RECEIVE_FROM) == true) {
                    //Here, property change is from 'Receive' to 'Transmit'
                    DmPropertyBase timeOutProperty = getDmProperty("Receive Timeout");
                    // A positive receive timeout becomes the transmission period as a long; the
                    // value must be a Number.
                    if(timeOutProperty != null) {
                        Number rxTimeout = (Number)timeOutProperty.getValue();
                        if(rxTimeout.longValue() > 0){
                            setPropertyValue(  "Transmission Period (in ms)" , rxTimeout.longValue());
                        }
                    }
                } else {
                    //Here, property change is from 'Transmit' to 'Receive'
                    DmPropertyBase transmissionPeriodProperty = getDmProperty("Transmission Period (in ms)");
                    // A positive transmission period becomes the receive timeout as an int.
                    if(transmissionPeriodProperty != null) {
                        Number transmissionPeriod = (Number)transmissionPeriodProperty.getValue();
                        if(transmissionPeriod.intValue() > 0 ){
                            setPropertyValue("Receive Timeout" , transmissionPeriod.intValue() );
                        }
                    }
                }
            } else if (property.getName().equals(TRANSMIT_TO) || property.getName().equals(RECEIVE_FROM)) {
                // Both the previous and the new owner ECU are told to refresh their children so
                // the mapping moves between them; the old value must be an Integer id.
                if (evt.getOldValue() != null) {
                    AbstractECUObject oldECU = getCommManager().getECU((Integer)evt.getOldValue());
                    if (oldECU != null) {
                        oldECU.fireChildrenChanged();
                    }
                }
                
                AbstractECUObject newECU = getOwnerECU();
                if (newECU != null) {
                    newECU.fireChildrenChanged();
                    // CAN-Port follows the new owner's port, and all properties are refreshed
                    // afterwards.
                    setPropertyValue("CAN-Port", newECU.getProtocolInstance().getPortNumber());

                    refreshAllProperties();
                }
            }
        } else {
            // Non-DmProperty names are looked up as event properties; when the new action names a
            // variable, this object is moved from the old action's variable to the new one, and in
            // every other case it is only removed from the old one.
            XMLEventProperty eventProperty = eventProperties.get(propName);
            if (eventProperty != null) {
                XMLEventActionMap eventActionMap = (XMLEventActionMap) evt.getNewValue();
                if (eventActionMap != null) {
                    XMLAction xmlAction = eventActionMap.getXMLAction();
                    if (xmlAction != null) {
                        DmPropertyBase actionProperty = xmlAction.getDmProperty("Variable");
                        if(actionProperty != null ) {
                            VariableType xmlVariabletype = (VariableType)actionProperty.getValue();

                            if(null != xmlVariabletype) {
                                // Remove this object from old variable referring list
                                removeOldVariableFromAction(  evt);

                                // Add this variable reference to new variable
                                Variable var = xmlVariabletype.getVariable();
                                if (null != var) {
                                    var.addReferringObject(this);    
                                }
                            } else {
                                removeOldVariableFromAction( evt);
                            }
                        } else {
                            removeOldVariableFromAction( evt);
                        }                     
                    } else {
                        removeOldVariableFromAction( evt);
                    }
                } else {
                    removeOldVariableFromAction( evt);
                }
            }
        }
        
        // The superclass handling runs after these reactions, and validation runs last so the info
        // reflects all changes.
        super.propertyChange(evt);
        
        //check the validity of the property values
        checkMappingValid();
    }
    
    
    @Override
    public void vetoableChange(
            PropertyChangeEvent evt) throws PropertyVetoException {
        
        // No checks run during undo or redo so restoring an older state is never vetoed, and the
        // superclass check is skipped then too.
        if (!UndoRedoManager.getDefault().isUndoRedoInProgress()) {
            switch (evt.getPropertyName()) {
                case "Mapping Length (in Byte)":
                    // Only a reduction is checked; newMappingLengthOK shows a dialog listing the
                    // mappings that end beyond the new length and the veto follows when any exist.
                    if (evt.getOldValue() instanceof Integer && evt.getNewValue() instanceof Integer) {
                        int oldValue = (int)evt.getOldValue();
                        int newValue = (int)evt.getNewValue();

                        if (oldValue > newValue) {
                            boolean newLengthOK = newMappingLengthOK(newValue);
                            if(!newLengthOK){
                                throw new PropertyVetoException("Abort by user", evt);
                            }
                        }
                    }
                    break;
                case "Name":

                    String newName = "";

                    if (evt.getNewValue() != null) {
                        newName = evt.getNewValue().toString();
                    }

                    // A null or blank name is vetoed before the protocol-wide check.
                    if (newName.isBlank()) {
                        throw new PropertyVetoException("Name can not be empty!", evt);
                    }

                    // The protocol decides whether the name is already used; if so a dialog is
                    // shown and the change is vetoed.
                    if (getProtocol().isMappingNameUse(evt.getNewValue().toString())) {
                        String message = "<html>New mapping name <b>" + newName + "</b> already exists. Please choose an unique name!";
                        String title = "Duplicate Name";
                        Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                        JOptionPane.showMessageDialog(win, message, title, JOptionPane.ERROR_MESSAGE);
                        throw new PropertyVetoException(message, evt);
                    }

                    break;
                default:
                    // Only properties other than mapping length and name reach the superclass
                    // check.
                    super.vetoableChange(evt);
                    break;
            }
        }
    }

    private void removeOldVariableFromAction(PropertyChangeEvent evt)
    {
        // Unregisters this object from the variable named in the previous event action, if the old
        // value, its action, the action's "Variable" property and its variable are all present.
        XMLEventActionMap oldEventActionMap = (XMLEventActionMap) evt.getOldValue();
        
        if (oldEventActionMap != null) {
            XMLAction oldXmlAction = oldEventActionMap.getXMLAction();
            if(null != oldXmlAction) {
                DmPropertyBase oldActionProperty = oldXmlAction.getDmProperty("Variable");
                if (null != oldActionProperty) {
                    VariableType oldXmlVariabletype = (VariableType)oldActionProperty.getValue();
                    if(oldXmlVariabletype != null) {
                        Variable oldVar = oldXmlVariabletype.getVariable();
                        if (oldVar != null) {
                            oldVar.deleteReferringObject(this);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Get the variable mapping which contains the given bit position.
     * @param byteBitPosition
     * @return 
     */
    public AbstractVariableMapping getVariableMappingAtPosition(int byteBitPosition)
    {
        AbstractVariableMapping varMappingAtPosition = null;
            // Returns the first mapping in list order that contains the bit, or null.
            for (AbstractVariableMapping varMapping: varMappingList) {
                if (varMapping.containsBitNumber(byteBitPosition)) {
                    varMappingAtPosition = varMapping;
                    break;
                } 
            }
        return varMappingAtPosition;
    }
    
    public AbstractVariableMapping getPreviousVariableMapping(int byteBitPos)
    {
        AbstractVariableMapping varMappingAtPosition = null;
            // Keeps overwriting, so the last mapping in list order whose MSB lies below the
            // position is returned.
            for (AbstractVariableMapping varMapping: varMappingList) {
                if (varMapping.getMsb() < byteBitPos) {
                    varMappingAtPosition = varMapping;
                }
            }
        return varMappingAtPosition;
    }
    
    public AbstractVariableMapping getNextVariableMapping(int byteBitPos)
    {
        AbstractVariableMapping varMappingAtPosition = null;
            // Walks backwards and keeps overwriting, so the result is the first mapping in list
            // order that contains the bit or starts after it. With mappings at 1-8 and 17-24, bit
            // 10 gives the second one.
            for (int i = varMappingList.size()-1; i>= 0; i--) {
                AbstractVariableMapping currentVarMap = varMappingList.get(i);
                if (currentVarMap.containsBitNumber(byteBitPos) || currentVarMap.getStartBitPos() > byteBitPos) {
                    varMappingAtPosition = currentVarMap;
                }
            }
        return varMappingAtPosition;
    }
    
    /**
     * 
     * @param varIndex
     * @param varSubIndex
     * @return 
     */
    public AbstractVariableMapping getVariableMapping(int varIndex, int varSubIndex)
    {
        // First mapping whose variable index and sub-index both match, or null.
        for (AbstractVariableMapping varMapping: varMappingList) {
            if (varMapping.getIndex() == varIndex && varMapping.getSubIndex() == varSubIndex) {
                return varMapping;
            }
        }
        return null;
    }
    
    public ArrayList<Variable> getAllMappedVariables()
    {
        // Mapped variables in list order; mappings without a variable are skipped and duplicates
        // are kept.
        ArrayList<Variable> mappedVariables = new ArrayList<>();
        for (AbstractVariableMapping varMapping: varMappingList) {
            if (varMapping.getVariable() != null) {
                mappedVariables.add(varMapping.getVariable());
            }
        }
        
        return mappedVariables;
    }

    @Override
    public int compareTo(AbstractMappingObject mapobj) {
        // Natural order on names, so "Map2" sorts before "Map10".
        NaturalOrderComparator noc = new NaturalOrderComparator();
        return noc.compare(getName(), mapobj.getName());
    }
    
    public int getCANIDMask()
    {
        return 0;
    }

    /**
     * Gap after the mapping at index. For the last mapping it is mapping length minus its end bit:
     * 64 minus 40 gives 24. Between delimiter mappings at 3 and 5 it is 5-1-3 = 1; between bit
     * mappings ending at 16 and starting at 21 it is 4. An index outside the list or a negative
     * delimiter gap gives -1.
     */
    public int calcGapBetweenMappingObjects(int index)
    {
        int gap = 0;
        
        if(index >= 0 && index < varMappingList.size()) {
            if(index == varMappingList.size() - 1) {
                AbstractVariableMapping lastVarMapping = varMappingList.get(varMappingList.size()-1);
                int maxLength = getMappingLength();
                gap = maxLength - lastVarMapping.getEndBitPos();
            } else {
                AbstractVariableMapping startVarMap = varMappingList.get(index);
                AbstractVariableMapping nextVarMap = varMappingList.get(index+1);

                if (startVarMap != null && nextVarMap != null) {
                    if (isDelimiterBasedMapping()) {
                        gap = nextVarMap.getDelimiterPosition()-1 - startVarMap.getDelimiterPosition();
                        if (gap < 0) {
                            gap = -1;
                        }
                    } else {
                        gap = nextVarMap.getStartBitPos() - (startVarMap.getEndBitPos() + 1);
                    }
                } else {
                    gap = -1;
                }
            }
        } else {
            gap = -1;
        }
        
        return gap;
    }
    
    public int calcGapBetweenMappingObjects(String varName, boolean nextVar)
    {
        // Finds the first mapping whose variable name equals varName, which needs every mapping
        // before it to have a variable name, and measures against its next or previous neighbour.
        // A missing name, or no neighbour on that side, returns 0.
        int gap = 0;
        int indexVarMapping = -1;
        
        boolean calculationPossible = false;
        AbstractVariableMapping startVarMapping = null;
        AbstractVariableMapping endVarMapping = null;
        AbstractVariableMapping varMapping;

        for (int index = 0; index < varMappingList.size(); index++) {
            varMapping = varMappingList.get(index);
            if (varMapping.getVariableName().equals(varName)) {
                startVarMapping = varMapping;
                indexVarMapping = index;
                break;
            }
        }

        if (startVarMapping != null) {
            if (nextVar) {
                if (indexVarMapping < varMappingList.size()-1) {
                    calculationPossible = true;
                    endVarMapping = varMappingList.get(indexVarMapping+1);
                } else if (indexVarMapping != varMappingList.size()-1) {
                    gap = -1;
                }
            } else if (indexVarMapping > 0) {
                calculationPossible = true;
                endVarMapping = varMappingList.get(indexVarMapping-1);
            } else if (indexVarMapping != 0) {
                gap = -1;
            }
        }

        if (calculationPossible) {
            if (startVarMapping == null && endVarMapping == null) {
                gap = -1;
            } else {
                if (isDelimiterBasedMapping()) {
                    gap = endVarMapping.getDelimiterPosition()-1 - startVarMapping.getDelimiterPosition();
                    if (gap < 0) {
                        gap = -1;
                    }
                } else {
                    if(isLittleEndian()) {
                        // Little endian: neighbour start minus (own start + length), so start 1
                        // length 8 with neighbour at 12 gives 3.
                        int lengthStartVarMap =  startVarMapping.getStartBitPos()+startVarMapping.getLength();
                        int nextStartByteBitPos =  endVarMapping.getStartBitPos();
                        gap = nextStartByteBitPos - lengthStartVarMap;

                    } else {
                        int posStartVarMap = startVarMapping.getStartBitPos();
                        int posNextVarMap = endVarMapping.getStartBitPos();
                        // Big endian: neighbour start minus own start minus the neighbour's
                        // length.
                        gap = posNextVarMap - posStartVarMap - endVarMapping.getLength() ;
                    }
                }
            }
        }

        return gap;
    }
    
    public int calcGapBetweenMappingObjects(int varIndex, boolean nextVar)
    {
        // Gap between the mapping at varIndex and its neighbour, always measured from the earlier
        // to the later one; for nextVar false the pair is swapped so the previous mapping comes
        // first. An invalid varIndex returns -1.
        int gap = 0;
        int indexVarToCompare = (nextVar) ? varIndex+1 : varIndex-1;
        boolean varIndexValid = isIndexInRangeOfVarMapList(varIndex);
        boolean varIndexToCompareValid = isIndexInRangeOfVarMapList(indexVarToCompare);
        
        if (!varIndexValid) {
            gap = -1;
        } else {
            AbstractVariableMapping startVarMapping = varMappingList.get(varIndex);
            AbstractVariableMapping endVarMapping = null;
            
            if (!varIndexToCompareValid) {
                indexVarToCompare = -1;
            } else {
                endVarMapping = varMappingList.get(indexVarToCompare);
                if (!nextVar) {
                    //Run the calculation from the previous mapping
                    startVarMapping = varMappingList.get(indexVarToCompare);
                    endVarMapping = varMappingList.get(varIndex);
                }
            }
            
            if (isDelimiterBasedMapping()) {
                if (endVarMapping != null) {
                    // Delimiter gap here is the plain difference, so positions 3 and 5 give 2, one
                    // more than the single-argument overload returns.
                    gap = endVarMapping.getDelimiterPosition()-startVarMapping.getDelimiterPosition();
                    if (gap < 0) {
                        gap = -1;
                    }
                } else if (nextVar) {
                    // Without a following mapping the room runs to the packet length in bytes;
                    // without a previous one it is the slots before this position.
                    gap = getMaxPacketLength()/8 - startVarMapping.getDelimiterPosition();
                } else {
                    gap = startVarMapping.getDelimiterPosition()-1;
                }
            } else {
                if (endVarMapping != null) {
                    int endPosStartVarMap = startVarMapping.getEndBitPos();
                    int startPosVarMapToCompare = endVarMapping.getStartBitPos();
                    // Bits strictly between the two: end 16 and next start 21 give 4.
                    gap = startPosVarMapToCompare - endPosStartVarMap - 1;
                } else if (nextVar) {
                    // Without a following mapping the room runs from the MSB to the mapping
                    // length; without a previous one it is the bits before the start, so start 9
                    // gives 8.
                    gap = getMappingLength() - startVarMapping.getMsb();
                } else {
                    gap = startVarMapping.getStartBitPos() - 1;
                }
            }
        }
        
        return gap;
    }
    
    public boolean isByteBitPostionAvailable(int index, int newByteBitPos)
    {
        // True when the mapping at index may start at newByteBitPos without reaching into its
        // predecessor. The index must be valid and the position at least 1; otherwise false.
        boolean returnValue = false;
        
        boolean isLittleEndian = isLittleEndian();
        
        if (isIndexInRangeOfVarMapList(index)) {
            if (newByteBitPos >= 1) {
                if (index == 0) {
                    if (isLittleEndian) {
                        returnValue = true;
                    } else {
                        AbstractVariableMapping firstMapping = varMappingList.get(0);
                        // Big endian at index 0 needs the position to be at least the first
                        // mapping's length.
                        if (newByteBitPos >= firstMapping.getLength()) {
                            returnValue = true;
                        }
                    }
                } else {
                    AbstractVariableMapping previousVarMap = varMappingList.get(index-1);
                    AbstractVariableMapping selectedVarMap = varMappingList.get(index);
                    if (previousVarMap != null) {
                        if (isLittleEndian) {
                            // Little endian needs the position at or after the previous start plus
                            // its length: previous start 1 length 8 allows 9 and above.
                            int previousLength = previousVarMap.getStartBitPos() + previousVarMap.getLength();
                            if ((newByteBitPos - previousLength) >= 0) {
                                returnValue = true;
                            }
                        } else {
                            int startPosPreviousVarMap = previousVarMap.getStartBitPos();
                            int selectedVarMapLength = selectedVarMap.getLength();
                            // Big endian needs the distance from the previous start to be at least
                            // the selected mapping's length.
                            if ((newByteBitPos - startPosPreviousVarMap) >= selectedVarMapLength) {
                                returnValue = true;
                            }
                        }
                    } else {
                        returnValue = false;
                    }
                }
            } else {
                returnValue = false;
            }
        } else {
            returnValue = false;
        }
        return returnValue;
    }
    
    private boolean isIndexInRangeOfVarMapList(int index)
    {
        return index >= 0 && index < varMappingList.size() && !varMappingList.isEmpty();
    }
    
    public abstract void deleteVariable(Variable var);
    
    public boolean isLittleEndian() {
        boolean littleEndian = true;

        // Defaults to little endian when the property doesn't exist; its value must be a Boolean.
        DmPropertyBase mappingTypeProeprty = getDmProperty("Little Endian");
        if (mappingTypeProeprty != null) {
            littleEndian = (boolean)mappingTypeProeprty.getPropertyValue();
        }

        return littleEndian;
    }

    public MappingType getMappingType() {
        // Delimiter mode takes precedence over endianness; No_Mapping is never returned.
        MappingType type = MappingType.Little_Endian;

        if (isDelimiterBasedMapping()) {
            type = MappingType.Delimiter;
        } else {
            if (!isLittleEndian()) {
                type = MappingType.Big_Endian;
            }
        }

        return type;
    }
    
    public boolean isLittleEndianFromXML() {
        boolean littleEndian = true;

        // Reads the same "Little Endian" property as isLittleEndian and returns the same result.
        DmPropertyBase mappingTypeProeprty = getDmProperty("Little Endian");
        if (mappingTypeProeprty != null) {
            littleEndian = (boolean)mappingTypeProeprty.getPropertyValue();
        }

        return littleEndian;
    }
    
    public void setLittleEndian(boolean littleEndian) {
        setPropertyValue("Little Endian", littleEndian);
    }
    
    public boolean isLengthBasedMapping()
    {
        boolean isLengthBased = false;
        
        DmPropertyBase mappingVarTypeProperty = getDmProperty("Mapping Variable Type");
        if (mappingVarTypeProperty != null) {
            // Case-insensitive comparison with "Length"; the property value must be a non-null
            // String.
            isLengthBased = ((String)mappingVarTypeProperty.getPropertyValue()).equalsIgnoreCase(LENGTH_BASED_MAPPING);
        }
        return isLengthBased;
    }
    
    public boolean isDelimiterBasedMapping()
    {
        boolean isDelimiterBased = false;
        
        String propertyMapTypeValue = "";
        DmPropertyBase useDelimiterProperty = getDmProperty("Mapping Variable Type");
        if (useDelimiterProperty != null) {
            propertyMapTypeValue = (String)useDelimiterProperty.getPropertyValue();
            // Case-insensitive comparison with "Delimiter"; the property value must be a non-null
            // String.
            if (propertyMapTypeValue.equalsIgnoreCase("Delimiter")) {
                isDelimiterBased = true;
            }
        }
        
        return isDelimiterBased;
    }
    
    public AbstractVariableMapping getSelectedVarMapping(int selectedRow, int selectedColumn)
    {
        AbstractVariableMapping selectedVarMapping = null;
        //get the selected bit position
        for (AbstractVariableMapping varMap: varMappingList) {
            // The column is passed as the byte and the row as the bit; in delimiter mode
            // calcNumberOfBits returns the column, which is compared with delimiter positions.
            int byteBitPos = calcNumberOfBits(selectedColumn, selectedRow, isLittleEndian());
            if(isDelimiterBasedMapping()) {
                if(byteBitPos == varMap.getDelimiterPosition()) {
                    selectedVarMapping = varMap;
                    break;
                }
            } else {
                // Bit 0 is excluded, so a big-endian cell with bit 0 selects nothing.
                if (byteBitPos > 0 && varMap.containsBitNumber(byteBitPos)) {
                    selectedVarMapping = varMap;
                    break;
                }
            }
        }
        
        return selectedVarMapping;
    }
    
    /**
     * 
     * @param startByte
     * @param startBit
     * @param littleEndian
     * @return 
     */
    public int calcNumberOfBits(int startByte, int startBit, boolean littleEndian)
    {
        // Instance variant of getBitPos: in delimiter mode the byte is returned unchanged instead
        // of multiplied by 8. Little endian byte 2 bit 3 gives 11; big endian byte 2 bit 3 gives
        // 14, and big endian bit 0 gives 0.
        int numberOfBits = 0;
        if(isDelimiterBasedMapping()) {
            numberOfBits = startByte;
        } else {
            if (littleEndian) {
                numberOfBits += (startByte-1)*8;
                numberOfBits += startBit;
            } else {
                if (startBit != 0) {
                    numberOfBits += (startByte-1)*8;
                    numberOfBits += 8 - startBit + 1;
                }
            }
        }
        return numberOfBits;
    }
    
    public AbstractVariableMapping getVarMappingByID(int id)  {
        // First mapping with the given ID, or null.
        AbstractVariableMapping varMap = null;
        for (AbstractVariableMapping currentVarMapping: varMappingList) {
            if (currentVarMapping.getID() == id) {
                varMap = currentVarMapping;
                break;
            }
        }
        
        return varMap;
    }
    
    public AbstractVariableMapping getVarMapping(int index) {
        // Null for an index outside the list; the exception is logged, not thrown.
        AbstractVariableMapping varMap = null;
        try {
            varMap = varMappingList.get(index);
        } catch (IndexOutOfBoundsException ex) {
            SystemUtils.printStackTrace(ex, false);
        }
        
        return varMap;
    }
    
    public AbstractVariableMapping getVarMapping(Integer varID)  {
        // The argument must be non-null. A call with an int argument picks the index overload
        // above, while an Integer argument picks this ID lookup.
        AbstractVariableMapping varMap = null;
        
        if (varMappingList != null) {
            for (AbstractVariableMapping varMapping: varMappingList) {
                if(varMapping.getID() == varID.intValue()) {
                   varMap = varMapping;
                   break;
                }
            }
        }
        return varMap;
    }

    public AbstractVariableMapping getLastVariableMapping()
    {
        AbstractVariableMapping lastVarMapping = null;
            
        // Last in list order, which is the highest position only after the list has been sorted.
        if (variableMappingCount() > 0) {
            lastVarMapping = getVarMapping(variableMappingCount()-1);
        }
        return lastVarMapping;
    }
    
    public int getVariableMappingLength(boolean inByte)
    {
        // End bit of the last listed mapping, or 0; in bytes it is rounded up, so 17 gives 3.
        int bit = 0;
        AbstractVariableMapping lastVariableMapping = getLastVariableMapping();
        if (lastVariableMapping != null ) {
            bit = lastVariableMapping.getEndBitPos();
        }
        
        if (inByte && bit != 0) {
            int tempBitPos = bit/8;
            if (bit%8 != 0) {
                tempBitPos++;
            }
            bit = tempBitPos;
        }
        return bit;
    }
    
    public IProtocolHandler.ProtocolType getProtocolType()
    {
        return protocol.getProtocolType();
    }

    public boolean switchMappings(AbstractVariableMapping varMapping1, AbstractVariableMapping varMapping2) 
    {
        boolean switchOK = false;
        
        // Swaps the two mappings' places packed at the lower of the two starts: A at 1 length 8
        // and B at 9 length 4 become B at 1 and A at 5. List order isn't changed here and true is
        // always returned.
        int startPos1 = varMapping1.getStartBitPos();
        int startPos2 = varMapping2.getStartBitPos();
        
        if (startPos1 < startPos2) {
            varMapping2.setStartBitPos(startPos1);
            varMapping1.setStartBitPos(startPos1+varMapping2.getLength());
        } else {
            varMapping1.setStartBitPos(startPos2);
            varMapping2.setStartBitPos(startPos2+varMapping1.getLength());
        }
        
        switchOK = true;
        
        return switchOK;
    }
    
    /**
     * Returns the first other mapping that contains the start or end bit of the given mapping.
     */
    public AbstractVariableMapping collisionDetection(AbstractVariableMapping dragAndDropVarMapping)
    {
        AbstractVariableMapping collisionObject = null;
        if (dragAndDropVarMapping != null) {
            //the byte bit positions of the dragged variable mapping
            int lsb = dragAndDropVarMapping.getLsb();
            // Mappings with the same variable name as the dragged one are skipped, which also
            // skips the dragged mapping itself.
            int msb = dragAndDropVarMapping.getMsb();
            for(AbstractVariableMapping varMap :varMappingList) {               
                if (!varMap.getVariableName().equals(dragAndDropVarMapping.getVariableName())) {
                    if (varMap.containsBitNumber(lsb) || varMap.containsBitNumber(msb)) {
                        collisionObject = varMap;
                        break;
                    }
                } 
            }
        }
        return collisionObject;
    }

    public boolean removeVarMappingsByID(ArrayList<AbstractVariableMapping> varMappingsToRemove)
    {
        // Removes each given mapping by ID and ignores IDs not found; one remove group edit is
        // added even if nothing was removed, and the list fires once.
        boolean removed = false;
        
        for (AbstractVariableMapping currentMappingToRemove: varMappingsToRemove) {
            AbstractVariableMapping toDelete = getVarMappingByID(currentMappingToRemove.getID());
            if(toDelete != null) {
                removeVariableMappingFromList(toDelete);
                removed =  true;
            }
        }
        
        String name;
        // The edit label names the single mapping, or gives the count, e.g. "Remove Variable(s):
        // 3".
        if (varMappingsToRemove.size() == 1) {
            name = varMappingsToRemove.get(0).getName();
        } else {
            name = ""+varMappingsToRemove.size();
        }
        createUndoEdit(false, name);
        
        fireChildrenChanged();
        
        return removed;
    }
    
    public boolean removeVarMappings(ArrayList<AbstractVariableMapping> varMappingsToDelete)
    {
        // Null or empty input on either side returns false without changes.
        if (varMappingList == null || varMappingsToDelete == null || varMappingList.isEmpty() || varMappingsToDelete.isEmpty()) {
            return false;
        }
        
        for (AbstractVariableMapping varMapping: varMappingsToDelete) {
            int indexToRemove = varMappingList.indexOf(varMapping);
            if (indexToRemove >= 0) {
                // Each removal fires and adds its own group edit. The first mapping not found
                // stops the loop with false, keeping the removals already done.
                removeVariableMapping(indexToRemove);
            } else {
                System.err.println("AbstractMappingObject::removeVarMappings() => ERROR: "+varMapping.getVariableName()+"not found in Mapping Object");
                return false;
            }
        }
        
        return true;
    }
    
    public AbstractVariableMapping getVarMapping(int row, int column)
    {
        AbstractVariableMapping selectedVarMapping = null;
        //get the selected bit position
        for (AbstractVariableMapping varMap: varMappingList) {
            // Delimiter mode matches the row against delimiter positions; otherwise the row is
            // passed as the byte and the column as the bit, the reverse of getSelectedVarMapping.
            if(isDelimiterBasedMapping()) {
                if(row == varMap.getDelimiterPosition()) {
                   selectedVarMapping = varMap;
                   break;
                }
            } else {
                int byteBitPos = ByteBitPosition.calcNumberOfBits(row, column, isLittleEndian());
                if (varMap.containsBitNumber(byteBitPos)) {
                    selectedVarMapping = varMap;
                    break;
                } 
            }
        }
        
        return selectedVarMapping;
    }

    public ArrayList<AbstractVariableMapping> getMappingsBetween(int minBit, int maxBit)
    {
        ArrayList<AbstractVariableMapping> mappingsInRange = new ArrayList<>();
        
        // Negative bounds or an empty list give an empty result.
        if (minBit < 0 || maxBit < 0) {
            return mappingsInRange;
        }
        
        if (varMappingList == null || varMappingList.isEmpty()) {
            return mappingsInRange;
        }
        
        int tmpMinBit = minBit;
        int tmpMaxBit = maxBit;
        boolean addReverse = false;
        // Reversed bounds are swapped and the result is built back to front: (40, 10) returns the
        // mappings whose LSB lies in 10..40, inclusive, in reverse list order.
        if (minBit > maxBit) {
            tmpMinBit = maxBit;
            tmpMaxBit = minBit;
            addReverse = true;
        }
        
        for (AbstractVariableMapping varMapping: varMappingList) {
            if (varMapping.getLsb() >= tmpMinBit && varMapping.getLsb() <= tmpMaxBit) {
                if (addReverse) {
                    mappingsInRange.add(0, varMapping);
                } else {
                    mappingsInRange.add(varMapping);
                }
            }
        }
        
        return mappingsInRange;
    }
    
    public void sortVaribleMappings()
    {
        // Sorts by the natural order of AbstractVariableMapping; fireChildrenChanged and
        // isVariableMappingValid depend on this order.
        Collections.sort(varMappingList);
    }
    
    public ArrayList<AbstractVariableMapping> getVarMappingList()
    {
        return varMappingList;
    }
    
    public boolean isFullMapped()
    {
        boolean isFullMapped = false;
        
        // True when the last listed mapping's MSB reaches the mapping length: with 64 bits an MSB
        // of 64 counts as full; gaps earlier in the list don't matter.
        if (varMappingList != null && !varMappingList.isEmpty()) {
            AbstractVariableMapping lastVariable = varMappingList.get(varMappingList.size()-1);
            if (lastVariable.getMsb() >= getMappingLength()) {
                isFullMapped = true;
            }
        }
        
        return isFullMapped;
    }
    
    public ArrayList<String> getGaps()
    {
        ArrayList<String> gapList = new ArrayList<>();
        // Only transmit mappings that aren't delimiter based are checked; others always give an
        // empty list.
        if (isTransmitMapping() && !isDelimiterBasedMapping()) {
            if (varMappingList != null && !varMappingList.isEmpty()) {
                int nextPos = 1;
                String gapString = "";

                for (AbstractVariableMapping varMapping: varMappingList) {
                    int mappingStartPos = varMapping.getStartBitPos();
                    // Reports each hole before a mapping, starting from bit 1: mappings on 1-8 and
                    // 13-16 give "Position: 9 Length: 4".
                    if (mappingStartPos != nextPos) {
                        int gapLength = mappingStartPos - nextPos;
                        gapString = "Position: "+nextPos + " Length: "+gapLength;
                        gapList.add(gapString);
                    }
                    nextPos = varMapping.getMsb()+1;
                    // After the last mapping only the rest of its byte is reported: an MSB of 20
                    // gives "Position: 21 Length: 4"; an MSB on a byte boundary adds nothing.
                    if (varMappingList.indexOf(varMapping) == varMappingList.size()-1) {
                        if (varMapping.getMsb()%8 != 0) {
                            int gapLength = 8 - (varMapping.getMsb()%8);
                            gapString = "Position: "+(varMapping.getMsb()+1) + " Length: "+gapLength;
                            gapList.add(gapString);
                        }
                    }
                }
            }
        }
        return gapList;
    }
    
    public void convertToLengthBasedMapping()
    {
        if (varMappingList != null && !varMappingList.isEmpty()) {
            // Packs the mappings from bit 1 in list order, each starting right after the previous
            // MSB.
            int byteBitPos = 1;
            for (AbstractVariableMapping varMapping: varMappingList) {
                varMapping.convertToLength(byteBitPos);
                byteBitPos = varMapping.getMsb()+1;
            }
        }
    }
    
    public void convertToDelimiterBasedMapping()
    {
        if (varMappingList != null && !varMappingList.isEmpty()) {
            // Numbers the delimiter positions 1, 2, 3 and so on in list order.
            int delimiterPos = 1;
            for (AbstractVariableMapping varMapping: varMappingList) {
                varMapping.convertToDelimiter(delimiterPos);
                delimiterPos++;
            }
        }
    }
    
    public void printVarMappings()
    {
        // Debug dump of list index and variable name to standard output.
        System.out.println("AbstractMappingObject::printVarMappings() => START");
        if (varMappingList != null) {
            int index = 0;
            for (AbstractVariableMapping varMapping : varMappingList) {
                System.out.println("\t#"+index+": "+ varMapping.getVariableName());
                index++;
            }
        }
        System.out.println("AbstractMappingObject::printVarMappings() => END");
    }
    
    public int getFreeSpace()
    {
        // Bits after the end of the last listed mapping: 64 with the last ending at 48 gives 16.
        // Free bits between mappings aren't counted, and an empty list gives the whole length.
        int freeSpace = 0;
        
        if (varMappingList.isEmpty()) {
            freeSpace = getMappingLength();
        } else {
            AbstractVariableMapping lastVarMapping = varMappingList.get(varMappingList.size()-1);
            
            freeSpace = getMappingLength() - lastVarMapping.getEndBitPos();
        }
        
        return freeSpace;
    }
    
    public int getFreeSpace(int bitStartPos)
    {
        int freeSpace = 0;
        
        if (varMappingList.isEmpty()) {
            // With no mappings the result is length minus start, so 64 and start 10 give 54, one
            // less than the formula below.
            freeSpace = getMappingLength() - bitStartPos;
        } else {
            AbstractVariableMapping lastVarMapping = varMappingList.get(varMappingList.size()-1);
            // Zero when the start lies in the last mapping; otherwise counts from the start to the
            // end, so 64 and start 50 give 15, whatever mappings lie between.
            if (!lastVarMapping.containsBitNumber(bitStartPos)) {
                freeSpace = getMappingLength() - (bitStartPos-1);
            }
        }
        
        return freeSpace;
    }
    
    protected boolean newMappingLengthOK(int newLength)
    {
        boolean newLengthOK = false;
        
        // An empty list accepts any length. Otherwise the new byte length is turned into bits (4
        // bytes give 32) and every mapping whose MSB exceeds it is listed in a warning dialog; any
        // such mapping refuses the length.
        if (varMappingList.isEmpty()) {
            newLengthOK = true;
        } else {
            String varNameList = "";
            
            int maxMSBBit = newLength*8;
            for (AbstractVariableMapping varMap: varMappingList) {
                if (varMap.getMsb() > maxMSBBit) {
                    varNameList += "<p> - "+varMap.getName();
                }
            }
            
            if (!varNameList.isEmpty()) {
                String message = "<html>The mapping length can not be reduced following variables must be deleted first in the CAN-Mapping("+getName()+"):"+varNameList+"</html>";
                Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                JOptionPane.showMessageDialog(win, message, "Reducing Mapping Length", JOptionPane.WARNING_MESSAGE);
            } else {
                newLengthOK = true;
            }
        }
        
        return newLengthOK;
    }
    
    public boolean hasGaps()
    {
        boolean gaps = false;
        if (!varMappingList.isEmpty()) {
            // Expects each mapping to start right after the previous end, beginning at bit 1; a
            // first mapping at 2 already counts as a gap. Space after the last mapping isn't
            // counted.
            int nextPos = 1;
            for (AbstractVariableMapping varMapping: varMappingList) {
                if (varMapping.getStartBitPos() > nextPos) {
                    gaps = true;
                    break;
                }
                
                nextPos = varMapping.getEndBitPos()+1;
            }
        }
        return gaps;
    }
    
    public boolean hasGapBetweenVariables()
    {
        boolean hasGaps = false;
        if (varMappingList != null && !varMappingList.isEmpty()) {
            
            // Uses the single-argument gap, which for the last mapping includes the space up to
            // the mapping length, so trailing free space counts here, unlike in hasGaps.
            for (int index = 0; index < varMappingList.size(); index++) {
                int currentGap = calcGapBetweenMappingObjects(index);
                if (currentGap > 0) {
                    hasGaps = true;
                    break;
                }
            }
        }
        
        return hasGaps;
    }
    
    public int calcCompleteGap(int indexToStart, boolean downWards)
    {
        // Sums the gap after each mapping from indexToStart to the end, trailing space included:
        // gaps 2, 0 and 8 give 10. Any negative gap or a start index at or beyond the list size
        // gives -1, and a missing or empty list gives the whole mapping length.
        int gap = 0;
        
        if (varMappingList != null) {
            if (varMappingList.isEmpty()) {
                gap = getMappingLength();
            } else {
                if (indexToStart < varMappingList.size()) {
                    for (int index = indexToStart; index < varMappingList.size(); index++) {
                        int currentGap = calcGapBetweenMappingObjects(index);
                        if (currentGap < 0) {
                            gap = -1;
                            break;
                        } else {
                            gap += currentGap;
                        }
                    }
                } else {
                    gap = -1;
                }
            }
        } else {
            gap = getMappingLength();
        }
        
        return gap;
    }
    
    @Override
    public void setWarningType(WarningType warningType)
    {
        // Only a real change does anything: the tree node and its parent node are redrawn and the
        // parent is told.
        if (warningType != getWarningType()) {
            super.setWarningType(warningType); 
            if (getTreeNode() != null) {
                getTreeNode().updateNode();
                
                AbstractBaseNode<? extends ObjectPropertyInterface> parentNode = getTreeNode().getParentBaseNode();
                if (parentNode != null) {
                    parentNode.updateNode();
                }
            }

            BaseObject parent = getParent();
            if (parent != null) {
                // Clearing the warning lets the parent recompute its own; any other warning marks
                // the parent with ChildWarning.
                if (warningType == WarningType.None) {
                    parent.checkHasWarning();
                } else {
                    parent.setWarningType(WarningType.ChildWarning);
                }
            }
        }
    }
    
    public void checkChildWarning()
    {
        // Each mapping is checked before this object so its check sees current child states.
        for (AbstractVariableMapping varMap: varMappingList) {
            varMap.checkHasWarning();
        }
        
        checkHasWarning();
    }

    @Override
    public WarningType getChildWarningType() {
        return getChildrenWarning();
    }
    
    @Override
    public WarningType getChildrenWarning()
    {
        WarningType warningType = WarningType.None;
        
        // Checks mappings in list order and stops at the first with a warning, which also marks
        // this object as ChildWarning with a message; returns that warning type or None.
        for (AbstractVariableMapping varMap: varMappingList) {
            varMap.isVariableMappingValid();
            warningType = varMap.getWarningType();
            if (warningType != WarningType.None) {
                //Set this object to child warning
                setWarningType(WarningType.ChildWarning);
                setWarningDisplayMessage("One or more variables are missing or invalid. Please check mapping object!");
                break;
            }
        }
        
        return warningType;
    }
    
    @Override
    public boolean checkIsModified() {
        return super.checkIsModified();
    }

    @Override
    protected DSAbstractCommunicationObject createDSObject() {
        return new DSMappingObject();
    }

    @Override
    public boolean load(boolean loadForImport) 
    {
        // The superclass loads first; the loading flag is then set so propertyChange ignores the
        // writes below.
        boolean loadOK = super.load(loadForImport);
        setLoading(true);
        
        if (dsAbstractObject != null && dsAbstractObject instanceof DSMappingObject) {
            DSMappingObject dsMapping = (DSMappingObject) dsAbstractObject;

            DmPropertyBase typeProperty = getDmProperty("Type");
            // Type is written straight to the property and saved, and dependent properties are
            // refreshed before the owner is read through it; the "Type" property must exist.
            typeProperty.setValue(dsMapping.getType());
            typeProperty.refreshDependentPropertiesState();
            typeProperty.save();

            //Set the protocol for the mapping
            setPropertyValue("Protocol", getProtocol().getName());

            if (getOwnerECU() != null) {
                setPropertyValue("CAN-Port", getOwnerECU().getProtocolInstance().getPortNumber());
            }

            AbstractVariableMapping mapping;

            for (DSVariableMapping dsVariable: dsMapping.getVariableMappings()) {
                mapping = new AbstractVariableMapping(this, dsVariable);
                // Mappings whose load fails are left out; the others are added with their variable
                // references registered.
                if (mapping.load(loadForImport)) {
                    addVariableMappingToList(mapping);
                }
            }

            // The snapshot starts from the loaded list, so the first undo edit covers only later
            // changes.
            oldVarMappingList = cloneMappingList(varMappingList);
        }
        
        // Validation runs before the loading flag is cleared and may fire children changed when
        // the info changes.
        checkMappingValid();
        setLoading(false);
        
        return loadOK; 
    }

    @Override
    public final DSMappingObject save() {
        // The superclass writes the common properties; the type text and a freshly built list of
        // saved mappings follow, and the modified state is reset. The "Type" value must be
        // non-null.
        DSMappingObject dsMapping = (DSMappingObject) super.save();
        
        if (dsMapping != null) {
            dsMapping.setType(getPropertyValue("Type").toString());
            dsMapping.getVariableMappings().clear();
            
            ArrayList<DSVariableMapping> mappingList = new ArrayList<>();
            
            for (AbstractVariableMapping mapping: varMappingList) {
                 mappingList.add(mapping.save());
            }
            
            dsMapping.setVariableMappings(mappingList);
        }
        
        setModified(ModifiedType.None, false);
        
        return dsMapping; 
    }

    @Override
    public ModifiedType getChildrenModified() {
        // Modified when the number of mappings differs from the stored number or any mapping
        // reports itself modified; otherwise None.
        ModifiedType modifiedType = ModifiedType.None;
        if (dsAbstractObject != null && dsAbstractObject instanceof DSMappingObject) {

            DSMappingObject dsMappingObject = getDsAbstractObject();
            int savedMappingSize = 0;
            if (dsMappingObject.getVariableMappings() != null) {
                savedMappingSize = dsMappingObject.getVariableMappings().size();
            }
            if (varMappingList.size() != savedMappingSize) {
                modifiedType = ModifiedType.Modified;
            }
            for (AbstractVariableMapping mapping: varMappingList) {
                if (mapping.checkIsModified()) {
                    modifiedType = ModifiedType.Modified;
                }
            }
        }
        return modifiedType;
    }

    public int variableMappingCount()
    {
        return varMappingList.size();
    }
    
    public boolean replaceVariable(Variable newVariable, int index)
    {
        // Swaps the variable of the mapping at index while keeping its start and background
        // colour. Nothing happens for an index outside the list or the same variable; true is
        // returned in all cases.
        int newLength = newVariable.getMaxLength();
        AbstractVariableMapping mappingToReplace = getVariableMapping(index);
        
        if (mappingToReplace != null && !Objects.equals(newVariable, mappingToReplace.getVariable())) {
            // A longer variable keeps the old length when the free space after the last mapping
            // can't hold the extra bits: current 8, new 16 and 4 free bits give length 8.
            if (mappingToReplace.getLength() < newVariable.getMaxLength()) {
                int freeSpace = getFreeSpace();
                
                int neededNewLength = newVariable.getMaxLength() -  mappingToReplace.getLength();
                
                if (freeSpace - neededNewLength < 0) {
                    newLength = mappingToReplace.getLength();
                }
            }
            
            
            // Removal fires and records its own edit; the new mapping is then inserted through
            // addVariableAtIndex, which shifts the followers.
            if (removeVariableMapping(index) != null) {

                AbstractVariableMapping newVariableMapping = new AbstractVariableMapping(this, newVariable, index);
                newVariableMapping.setBackgroundColor(mappingToReplace.getBackroundColor());
                newVariableMapping.setStartBitPos(mappingToReplace.getStartBitPos());
                newVariableMapping.setLength(newLength);
                
                addVariableAtIndex(index, newVariableMapping);
            }
        }
        return true;
    }
    
    public boolean moveMapping(int index, MoveMappingDirection direction)
    {
        boolean moveOK = false;
        
        // Moving up needs index > 0 and moving down needs a following mapping; otherwise false
        // without changes.
        if (direction == MoveMappingDirection.MOVE_UP) {
            if (index > 0) {
                moveOK = switchMappings(index, index-1);
            } 
        } else {
            if (index < (variableMappingCount()-1)) {
                moveOK = switchMappings(index, index+1);
            }
        }
        
        return moveOK;
    }
    
    protected boolean switchMappings(int index1, int index2)
    {
        boolean switchOK = false;
        // When free space lies between the two mappings, the mapping is slid into that gap instead
        // of swapped; in that branch switchOK stays false, so the list isn't reordered and false
        // is returned.
        AbstractVariableMapping varMapping1 = getVarMapping(index1);
        AbstractVariableMapping varMapping2 = getVarMapping(index2);
        
        if (varMapping1 != null && varMapping2 != null) {
            if (index1 < index2) {
                int gap = calcGapBetweenMappingObjects(index1, true);
                if (gap > 0) {
                    // Moving down with a gap of 3 shifts the start by 3 bits toward the next
                    // mapping.
                    varMapping1.setStartBitPos(varMapping1.getStartBitPos()+gap);
                } else {
                    switchOK = switchMappings(varMapping1, varMapping2);
                }
            } else {
                int gap = calcGapBetweenMappingObjects(index1, false);
                if (gap > 0) {
                    varMapping1.setStartBitPos(varMapping1.getStartBitPos()-gap);
                } else {
                    switchOK = switchMappings(varMapping2, varMapping1);
                }
            }

            if (switchOK) {
                // After a positional swap the list entry is moved to the other index and firing
                // sorts and validates the result.
                varMappingList.remove(index1);
                varMappingList.add(index2, varMapping1);

                fireChildrenChanged();
            }
        }
        
        return switchOK;
    }
    
    public boolean hasPreviousVariableMapping(int index)
    {
        // True only for 1..count-1.
        return index > 0 && index < variableMappingCount();
    }
    
    public boolean hasNextVariableMapping(int index)
    {
        // Has no lower bound, so -1 with two mappings gives true; callers pass index-1 and rely on
        // the gap methods returning -1 for it.
        return index < variableMappingCount()-1;
    }
    
    boolean updateVariableMappingLength(int rowIndex, int newLength)
    {
        // A shorter or equal length is always accepted and doesn't move followers. A longer one
        // needs the total gap from this mapping to the end to cover the extra bits: growing by 4
        // with a total gap of 6 is accepted.
        boolean newLengthOK = false;
        AbstractVariableMapping variableMapping = getVarMapping(rowIndex);
        
        if (variableMapping != null) {
            int currentLength = variableMapping.getLength();
            int movedBits = newLength - currentLength;
            if (newLength == currentLength) {
                newLengthOK = true;
            } else {
                if (movedBits > 0) {
                    int freeBits = calcCompleteGap(rowIndex, true);
                    if (freeBits >= movedBits) {
                        variableMapping.setLength(newLength);
                        
                        AbstractVariableMapping previousVarMapping = variableMapping;
                        // Ripple shift using the MSB: each follower that begins at or before its
                        // predecessor's MSB is moved to MSB + 1.
                        for (int i = rowIndex+1; i < variableMappingCount(); i++) {
                            AbstractVariableMapping nextMapping = varMappingList.get(i);

                            if (previousVarMapping.equals(nextMapping)){
                            } else if (previousVarMapping.getMsb() >= nextMapping.getStartBitPos()) {
                                nextMapping.setStartBitPos(previousVarMapping.getMsb()+1);
                            }

                            previousVarMapping = nextMapping;
                        }
                        
                        newLengthOK = true;
                    }
                } else {
                    variableMapping.setLength(newLength);
                    newLengthOK = true;
                }
            }
            
            
        }
        
        return newLengthOK;
    }
    
    public boolean updateVariableMappingStartPosition(int index, int newPos)
    {
        // Moving right first tries the free space after the last mapping; if that is 0 or too
        // small, only the gap after this mapping is allowed and nothing else moves. Moving left
        // needs the gap before this mapping to cover the distance.
        boolean newStartPosOK = false;
        AbstractVariableMapping variableMapping = getVarMapping(index);
        
        if (variableMapping != null) {
            int currentPos = variableMapping.getStartBitPos();
            int movedBits = newPos - currentPos;
            if (newPos == currentPos) {
                newStartPosOK = true;
            } else {
                if (movedBits > 0) {
                    int freeBits = getFreeSpace();
                    if (freeBits != 0 && freeBits >= movedBits) {
                        if (freeBits >= movedBits) {
                            // Start 9 moved to 12 with 8 free tail bits is accepted; if the
                            // mapping then ends at 19, a follower at 17 moves to 20.
                            variableMapping.setStartBitPos(newPos);

                            AbstractVariableMapping previousVarMapping = variableMapping;
                            for (int i = index + 1; i < variableMappingCount(); i++) {
                                AbstractVariableMapping nextMapping = varMappingList.get(i);

                                if (previousVarMapping.equals(nextMapping)) {
                                } else if (previousVarMapping.getEndBitPos() >= nextMapping.getStartBitPos()) {
                                    nextMapping.setStartBitPos(previousVarMapping.getEndBitPos() + 1);
                                }

                                previousVarMapping = nextMapping;
                            }

                            newStartPosOK = true;
                        }
                    } else {
                        int gap = calcGapBetweenMappingObjects(index);
                        if (gap >= movedBits) {
                            variableMapping.setStartBitPos(newPos);
                            newStartPosOK = true;
                        }
                    }
                } else {
                    int gap = calcGapBetweenMappingObjects(index, false);
                    // movedBits is negative here; for example moving left by 2 needs a gap of at
                    // least 2 before the mapping.
                    if (movedBits + gap >= 0) {
                        variableMapping.setStartBitPos(newPos);
                        newStartPosOK = true;

                        AbstractVariableMapping previousVarMapping = variableMapping;
                        for (int i = index + 1; i < variableMappingCount(); i++) {
                            AbstractVariableMapping nextMapping = varMappingList.get(i);

                            if (previousVarMapping.equals(nextMapping)) {
                            } else if (previousVarMapping.getMsb() + (-movedBits) == (nextMapping.getStartBitPos() - 1)) {
                                nextMapping.setStartBitPos(previousVarMapping.getMsb() + 1);
                            }

                            previousVarMapping = nextMapping;
                        }
                    }
                }
            }
        }
        
        return newStartPosOK;
    }
    
    public void setIsConstant(int rowIndex, boolean isConstant)
    {
        // An index outside the list changes nothing.
        AbstractVariableMapping currentVariableMapping = getVarMapping(rowIndex);
        
        if (currentVariableMapping != null) {
            currentVariableMapping.setIsConstant(isConstant);
            
            // Turning a constant back into a variable fills it with findNextVariable and keeps the
            // old length when the new variable is longer; if none is found the mapping stays
            // without a variable.
            if (!isConstant) {
                int oldLength = currentVariableMapping.getLength();
                
                Variable variable = findNextVariable();
                
                if (variable != null) {
                    currentVariableMapping.setVariable(variable, false);
                 
                    if (oldLength < currentVariableMapping.getLength()) {
                        currentVariableMapping.setLength(oldLength);
                    }
                }
            }
        }
    }
    
    public boolean setDelimiterCount(int rowIndex, int i) {
        return true;
    }
    
    public boolean canAddVariableAtPos(int rowIndex)
    {
        boolean canAdd = false;
        // A -1 from calcCompleteGap counts as no room, like a total gap of 0.
        int completeGap = calcCompleteGap(rowIndex, true);
        canAdd = completeGap > 0;
        
        return canAdd;
    }
    
    public int indexOf(AbstractVariableMapping mappingAtPosition)
    {
        int index = -1;
        
        // Equals-based lookup; null or absent gives -1.
        if (mappingAtPosition != null) {
            index = varMappingList.indexOf(mappingAtPosition);
        }
        
        return index;
    }
    
    public boolean isVariableMappingValid()
    {
        boolean isValid = true;
        
        // Sorts the list in place before checking, so calling this changes list order.
        Collections.sort(varMappingList);
        
        int maxMappingLength = getMappingLength();
        
        AbstractVariableMapping currentVariableMapping;
        AbstractVariableMapping lastVariableMapping = null;
        
        for (int i = 0; i < varMappingList.size(); i++) {
            currentVariableMapping = varMappingList.get(i);
            
            // Each mapping must start at bit 1 or later, end within the mapping length and start
            // after the previous end: with 64 bits a mapping ending at 65 makes the result false.
            // An empty list is valid.
            isValid = currentVariableMapping.getStartBitPos() > 0 && currentVariableMapping.getEndBitPos() <= maxMappingLength;
            
            if (isValid && lastVariableMapping != null) {
                isValid = lastVariableMapping.getEndBitPos() < currentVariableMapping.getStartBitPos();
            }
            
            if (!isValid) {
                break;
            }
            lastVariableMapping = currentVariableMapping;
        }
        
        return isValid;
    }
    
    public void updateDependenPropertyStates(String propertyName) {
    }

    public void removeMappingObjectReferingObjects()
    {
        Variable var;
         // Unregisters this object from every mapped variable without changing the list;
         // addMappingObjectReferingObjects below restores the registrations.
         for (AbstractVariableMapping varMapping: varMappingList) {
            var = varMapping.getVariable();
            if (var != null) {
                var.deleteMappingObject(this);
            }
        } 
    }
    
    public void addMappingObjectReferingObjects()
    {
        Variable var;
        for (AbstractVariableMapping varMapping: varMappingList) {
            var = varMapping.getVariable();
            if (var != null) {
                var.addMappingObject(this);
            }
        }
    }
    
    public void reInitVariables()
    {
        // Loading flags are set on this object and on each mapping so rebinding the variables
        // doesn't trigger change reactions.
        setLoading(true);
        Variable projectVar;
        for (AbstractVariableMapping varMapping: varMappingList) {
            varMapping.setLoading(true);
            // The lookup uses the mapping name, not the stored variable name.
            projectVar = project.getCommManager().getVariableHandler().getVariableByName(varMapping.getName());
            
            // A constant with no project variable of that name gets its constant flag and the
            // constant name read beforehand written back before its variable is set to null.
            if (varMapping.getIsConstant() && projectVar == null) {
                projectVar = null;
                String constName = varMapping.getConstantName();

                varMapping.setIsConstant(true);
                varMapping.setConstantName(constName);
            }
            
            varMapping.setVariable(projectVar, true);
            varMapping.setLoading(false);
       }
        setLoading(false);
    }
    
    public boolean existsVariableMapping(AbstractVariableMapping varMappingToFind)
    {
        boolean exists = false;
        
        for (AbstractVariableMapping currentVarMapping: varMappingList) {
            // Compares IDs only, so a different object with the same ID counts as existing.
            if (currentVarMapping.getID() == varMappingToFind.getID()) {
                exists = true;
                break;
            }
        }
        
        return exists;
    }
    
    void updateOldVariableMappingList()
    {
    }
}
