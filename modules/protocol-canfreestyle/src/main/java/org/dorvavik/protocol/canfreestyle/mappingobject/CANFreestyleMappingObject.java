package org.dorvavik.protocol.canfreestyle.mappingobject;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import org.openide.nodes.Sheet;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.mappingobjects.AbstractVariableMapping;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.core.communication.protocols.Protocol;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;
import org.dorvavik.datastorage.objects.communication.DSMappingObject;
import org.dorvavik.protocol.canfreestyle.CANFreeStyleProtocol;
import org.dorvavik.protocol.canfreestyle.CANIDMask;
import org.dorvavik.protocol.canfreestyle.handler.impl.CANFreestyleHandlerImpl;

/**
 * The class extend the Standard mapping object with additional CAN specific
 * information. The class does not override the properties of parent class but adds
 * a few CANFreestyle specific properties for the mapping object.
 *
 */
public class CANFreestyleMappingObject extends AbstractMappingObject {

    /**
     * Used when rebuilding from stored data. The loading flag is cleared only after init(), so
     * state changes made there do not reach the propertyChange handlers, which return early while
     * loading.
     */
    public CANFreestyleMappingObject(DmProjekt dmProjekt, Protocol protocol, DSMappingObject dsObject) {
        super(dmProjekt, CANFreestyleHandlerImpl.getDefault().getMappingTemplate(), protocol, dsObject);
        init();
        this.setLoading(false);
    }

    /**
     * Creates a new instance of CANFreeStyleMappingObject
     *
     * @param project
     * @param name
     * @param type
     * @param protocol
     */
    public CANFreestyleMappingObject(DmProjekt project, String name, String type, Protocol protocol) {
        // A new mapping object is saved right after init() and then marked as New. Loading is
        // cleared last, as in the other constructors.
        super(project, CANFreestyleHandlerImpl.getDefault().getMappingTemplate(), name, type, protocol);
        this.init();
        this.save();
        this.setModified(BaseObject.ModifiedType.New, false);

        this.setLoading(false);
    }

    /**
     * The copy constructor
     *
     * @param other The original object
     */
    public CANFreestyleMappingObject(CANFreestyleMappingObject other) {
        // Copies through the parent only. init() is not called here, so this constructor neither
        // refreshes property states nor registers the object as its own veto listener.
        super(other);
        this.setLoading(false);
    }

    /**
     * Gets the CAN Id of the Mapping object.
     *
     * @return The assigned CAN ID
     */
    public int getCANID() {
        // Returns 0 when the object has no "CAN ID(0x)" property. When the property exists, its
        // current value must be an Integer.
        int canID = 0;
        DmPropertyBase property = this.getDmProperty("CAN ID(0x)");
        if (property != null) {
            canID = (Integer) property.getCurrentValue();
        }
        return canID;
    }

    /**
     * Registers the listener on the properties that may be vetoed.
     *
     * @param listener
     */
    public void addVetoableChangeListener(VetoableChangeListener listener) {
        // "Name", "CAN ID(0x)", "Mapping Variable Type" and "Mapping Length (in Byte)" must exist.
        // Only the delimiter property may be absent.
        DmPropertyBase nameProperty = this.getDmProperty("Name");
        nameProperty.addVetoableChangeListener(listener);

        DmPropertyBase canIDProperty = this.getDmProperty("CAN ID(0x)");
        canIDProperty.addVetoableChangeListener(listener);

        DmPropertyBase mappingVarType = this.getDmProperty("Mapping Variable Type");
        mappingVarType.addVetoableChangeListener(listener);

        DmPropertyBase useDelimiter = this.getDmProperty("Use Delimiter Based Mapping");
        if (useDelimiter != null) {
            useDelimiter.addVetoableChangeListener(listener);
        }

        DmPropertyBase mappingLengthProperty = this.getDmProperty("Mapping Length (in Byte)");
        mappingLengthProperty.addVetoableChangeListener(listener);
    }

    /**
     * Clones this CANFreestyleMappingObject
     *
     * @return a deep copy of this CANFreestyleMappingObject
     */
    @Override
    public CANFreestyleMappingObject clone() {
        return new CANFreestyleMappingObject(this);
    }

    /**
     * Called when property is modified. Implementation of PropertyChangeLstener
     *
     * @param evt the event containing new and old values
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Changes made while loading or importing, or while the undo/redo manager is inactive, are
        // dropped entirely. In those cases super.propertyChange is not reached either.
        if (isLoading() || isImportObject() || !UndoRedoManager.getDefault(this.getParentProject()).isActive()) {
            return;
        }

        switch (evt.getPropertyName()) {
            case "Enable Request" -> {
                boolean enableRequest = (Boolean) evt.getNewValue();
                refreshDependentPropertiesState(enableRequest);
                if (enableRequest) {
                    DmPropertyBase propertyRequestMsg = this.getDmProperty("Request Message");
                    if (propertyRequestMsg != null) {
                        RequestMessage requestMsg = (RequestMessage) propertyRequestMsg.getValue();
                        if (requestMsg == null) {
                            // If no request message is stored yet, a new one is created for this
                            // mapping's direction.
                            requestMsg = new RequestMessage(isTransmitMapping());
                        }

                        CANFreeStyleProtocol proto = (CANFreeStyleProtocol) protocol;
                        // The request message always takes the first 11-bit mask of the protocol.
                        // That list must hold at least one entry.
                        CANIDMask canIDMaskToSet = proto.get11BitCANIDMasks().get(0);
                        requestMsg.setCanIDMask(canIDMaskToSet.getID());
                        requestMsg.setCANIdType(canIDMaskToSet.getType());

                        this.setPropertyValue("Request Message", requestMsg);
                    }
                }
            }
            case "CAN ID Type" -> {
                int oldValue = (Integer) evt.getOldValue();
                int newValue = (Integer) evt.getNewValue();
                // Only a switch from 29 bit (1) to 11 bit (0) clamps the ID. The bound is 2^11 =
                // 2048, so an ID of 0x800 or higher is reset to 0x7FF (2047) after the user is
                // told.
                if (newValue == 0 && oldValue == 1) {
                    //set the canid to maximam value of 11 bit
                    int canValue = (Integer) getPropertyValueWrapper("CAN ID(0x)");
                    if (canValue >= calculateMinMaxValue(0)) {
                        Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                        WorkflowOptionPane.showMessageDialog(win, "CAN ID type is now 11 bit. And CAN ID contain value greater than 11 bit. So it is reseting to 0x7FF");
                        setPropertyValueWrapper("CAN ID(0x)", 2047);
                    }
                }
                CANFreeStyleProtocol proto = (CANFreeStyleProtocol) protocol;
                // Every CAN ID Type change resets the mask to the first mask of the matching
                // width, replacing any mask chosen before.
                if (newValue == 0) {
                    this.setPropertyValueWrapper("CAN ID Mask", proto.get11BitCANIDMasks().get(0).getID());
                } else {
                    this.setPropertyValueWrapper("CAN ID Mask", proto.get29BitCANIDMasks().get(0).getID());
                }
            }
            case "Little Endian" -> {
                CANFreeStyleProtocol protocol1 = (CANFreeStyleProtocol) protocol;
            }
        }
        // The parent sees the event only after the dependent values above have been updated.
        super.propertyChange(evt);
    }

    /**
     * Refine the states (visible, enabled, readonly) of the Enable Request related properties. If Enabled Request is set to true, all corresponding properties shall
     * not be greyed-out.
     *
     * @param enableRequest
     */
    public void refreshDependentPropertiesState(boolean enableRequest) {
        // A receive mapping makes the request settings follow enableRequest. A transmit mapping
        // hides them and makes only the Tx selector depend on "Send Value On".
        if (!isTransmitMapping()) {
            this.getDmProperty("Request Message").setAllStates(enableRequest, false, true);

            //Request Message Transmission Period is visible and enabled only in case of Enable Request is true
            this.getDmProperty("Request Message Transmission Period").setAllStates(enableRequest, false, true);

            //Send Request On is visible and enabled only in case of Enable Request is true
            this.getDmProperty("Send Request On").setAllStates(enableRequest, false, true);

            //Select Variable(Tx) is invisible, disable and non-editable in case of receive mapping object
            this.getDmProperty("Select Variable(Tx)").setAllStates(false, true, false);

            // Select Variable(Rx) is enabled only when a request is enabled and "Send Request On"
            // is "Specific Variable Change", compared ignoring case. The value must not be null.
            if (enableRequest) {
                String sendReqOn = (String) this.getPropertyValueWrapper("Send Request On");
                boolean enableSelectVar = sendReqOn.equalsIgnoreCase("Specific Variable Change");
                this.getDmProperty("Select Variable(Rx)").setAllStates(enableSelectVar, false, true);
            } else {
                //Select Variable(Rx) is disabled while Enable Request is false
                this.getDmProperty("Select Variable(Rx)").setAllStates(false, false, true);
            }
        } else {
            this.getDmProperty("Request Message").setAllStates(enableRequest, false, true);

            //Request Message Transmission Period is invisible, disable and non-editable in case of transmit mapping object
            this.getDmProperty("Request Message Transmission Period").setAllStates(false, true, false);

            //Send Request On is invisible, disable and non-editable in case of transmit mapping object
            this.getDmProperty("Send Request On").setAllStates(false, true, false);

            //Select Variable(Rx) is invisible, disable and non-editable in case of transmit mapping object
            this.getDmProperty("Select Variable(Rx)").setAllStates(false, true, false);

            // For a transmit mapping, the Tx selector ignores enableRequest. "Send Value On" must
            // not be null.
            String sendValueOn = (String) this.getPropertyValueWrapper("Send Value On");
            boolean enableSelectVar = sendValueOn.equalsIgnoreCase("Specific Variable Change");
            this.getDmProperty("Select Variable(Tx)").setAllStates(enableSelectVar, false, true);
        }
    }

    /**
     * Called when property is about to be modified. Must throw PropertyVetoException if veto.
     *
     * @param evt the evt containing new and old values
     */
    @Override
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
        // Veto checks are skipped during undo/redo, so restoring an earlier value is never
        // rejected.
        if (UndoRedoManager.getDefault(project).isUndoRedoInProgress()) {
            return;
        }

        // If the parent vetoes first, the CAN ID range check is not reached.
        super.vetoableChange(evt);

        long newValue;
        switch (evt.getPropertyName()) {
            case "CAN ID(0x)":
                // The bound is exclusive. With an 11-bit type, 0x7FF (2047) passes and 0x800
                // (2048) is rejected, with a dialog shown before the exception.
                newValue = (Integer) evt.getNewValue();
                int canidtype = (Integer) getPropertyValueWrapper("CAN ID Type");
                double maxValue = calculateMinMaxValue(canidtype);
                if (newValue >= maxValue) {
                    Window win1 = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                    WorkflowOptionPane.showMessageDialog(win1, "CAN ID is greater than CAN ID Type ");
                    throw new PropertyVetoException("Error", evt);

                }
        }
    }

    /**
     * Gets the Hardware (Bus-Specific) information of the mapping
     *
     * @return CAN-Port information
     */
    public String getMappingSpecificBusInfo() {
        // Returns null when no protocol instance is assigned. Otherwise it returns the port type
        // and port number separated by a space.
        AbstractProtocolInstance protocolIns = this.getMappingProtocolInstance();
        String portBusInfo = null;

        if (protocolIns != null) {
            portBusInfo = protocolIns.getPortType().toString() + " " + protocolIns.getPortNumber();
        }

        return portBusInfo;
    }

    /**
     * Delete variable which was deleted by user and update all mappings.All mapping having this variable selected should be changed to constant
     *
     * @param variableToBeDeleted variable which is deleted
     */
    public void deleteVariable(Variable variableToBeDeleted) {
        // Every mapping that refers to the deleted variable becomes the constant 0. Mappings of
        // other variables stay unchanged.
        if (!varMappingList.isEmpty()) {
            for (AbstractVariableMapping varMapping : varMappingList) {
                Variable mappedVar = varMapping.getVariable();
                if (mappedVar != null && mappedVar.equals(variableToBeDeleted)) {
                    varMapping.setIsConstant(true);
                    varMapping.setConstantValue(0L);
                }
            }
        }
    }

    /**
     * Gets the CAN ID Mask
     *
     * @return CAN ID Mask
     */
    @Override
    public int getCANIDMask() {
        int value = 0;
        // Unlike getCANID, there is no fallback here. The "CAN ID Mask" property must exist and
        // hold an Integer.
        value = (Integer) this.getDmProperty("CAN ID Mask").getValue();
        return value;
    }

    @Override
    public Sheet createSheet() {
        return super.createSheet();
    }

    /**
     * loads the object
     *
     * @return true if ok.
     */
    public boolean load() {
        // A plain load is never an import.
        return this.load(false);
    }

    /**
     * Load this CANFreestyleMappingObject from the database.
     *
     * @param loadForImport is the load done for import
     * @return sucess if true
     */
    @Override
    public boolean load(boolean loadForImport) {

        // After the parent has loaded the values, property states are refreshed from the stored
        // "Enable Request" value. Loading is cleared last, so the refresh does not trigger the
        // change handlers.
        boolean loadOK = super.load(loadForImport);

        boolean enableRequest = (Boolean) getPropertyValue("Enable Request");
        refreshDependentPropertiesState(enableRequest);

        setLoading(false);
        return loadOK;
    }

    /**
     * Adds the variable mapping at given position.The position starts from 0
     *
     * @param index index where the variable shall be added
     * @param newVar variable to be added
     *
     * @return true if variable mapping has been added else false
     */
    public boolean addVariableMapping(int index, Variable newVar) {

        boolean addOK = false;
        // When a mapping precedes the index and the gap after it is positive, the new variable
        // takes that gap as its length. Otherwise its length is cut to the free space, e.g. a
        // default of 16 with 8 free gives 8. The method always returns true.
        AbstractVariableMapping newVariableMapping = new AbstractVariableMapping(this, newVar, index);

        if (this.hasNextVariableMapping(index - 1)) {
            // If there is a variable before then use the gap from original mapping object
            int gap = this.calcGapBetweenMappingObjects(index - 1, true);
            if (gap > 0) {
                newVariableMapping.setLength(gap);
            } else {
                int freeBits = getFreeSpace();

                // If new Variable does not fit into default mapping object then reduce it.
                if (freeBits < newVariableMapping.getLength()) {
                    newVariableMapping.setLength(freeBits);
                }
            }
        } else {
            int freeBits = getFreeSpace();

            // If new Variable does not fit into default mapping object then reduce it.
            if (freeBits < newVariableMapping.getLength()) {
                newVariableMapping.setLength(freeBits);
            }
        }

        this.addVariableAtIndex(index, newVariableMapping);
        addOK = true;

        return addOK;
    }

    /**
     * Inserts the given variable mapping at index, clamped to the list bounds.
     *
     * @param varmapping the variable mapping to insert
     * @param index the position to insert at
     * @return always true
     */
    public boolean addVariableMapping(AbstractVariableMapping varmapping, int index) {
        boolean insertOK = true;

        // The index is clamped. A negative value inserts at the front, and a value past the end
        // appends, e.g. index 7 on a list of 3 lands at position 3. Listeners are notified after
        // every insert.
        if (index <= 0) {
            varMappingList.add(0, varmapping);
        } else if (index >= varMappingList.size()) {
            varMappingList.add(varmapping);
        } else {
            varMappingList.add(index, varmapping);
        }
        this.fireChildrenChanged();

        return insertOK;
    }

    /**
     * switch two mappings at index index1 with index2
     *
     * @param index1 first index
     * @param index2 second index
     * @return true if switch was ok
     */
    @Override
    protected boolean switchMappings(int index1, int index2) {
        boolean switchOK = super.switchMappings(index1, index2);

        return switchOK;
    }

    /**
     * Initialized the object.
     */
    private void init() {
        // States are refreshed before the object registers itself as veto listener on its own
        // properties. From then on, vetoableChange checks every edit of those properties. "Enable
        // Request" must hold a non-null Boolean.
        boolean enableRequest = (Boolean) getPropertyValueWrapper("Enable Request");
        refreshDependentPropertiesState(enableRequest);

        this.addVetoableChangeListener(this);
    }

    /**
     * Calculates the exclusive upper bound of the CAN ID for the given can id type.
     *
     * @param bits CAN ID type.
     * @return 2 to the power of the CAN ID bit width.
     */
    private double calculateMinMaxValue(int bits) {
        // Any type other than CAN_TYPE_11 counts as 29 bit, giving 2^29 = 536870912. An 11-bit
        // type gives 2048.
        if (bits == CAN_TYPE_11) {
            bits = 11;
        } else {
            bits = 29;
        }
        return Math.pow(2.0, bits);
    }
    /**
     * These match the values of the "CAN ID Type" property, as compared in propertyChange.
     */
    public static final int CAN_TYPE_11 = 0;
    public static final int CAN_TYPE_29 = 1;

}
