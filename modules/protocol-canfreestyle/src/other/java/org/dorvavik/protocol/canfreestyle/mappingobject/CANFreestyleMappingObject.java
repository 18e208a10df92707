/*
 * Mapping object of the CAN freestyle protocol: a property-backed object whose properties (name,
 * CAN ID, ID type, mask and request settings) come from the handler's mapping template, and which
 * holds an ordered list of variable mappings. propertyChange reacts to changes of ID type and
 * request enabling by adjusting the ID, the mask and the request message. vetoableChange rejects
 * CAN IDs that do not fit the chosen ID width. refreshDependentPropertiesState switches request
 * and variable-selection properties depending on direction, request flag and send mode. The
 * loading flag makes propertyChange ignore changes, and each constructor and load clear that flag
 * at the end.
 */
package org.dorvavik.protocol.canfreestyle.mappingobject;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.JOptionPane;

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
import org.dorvavik.datastorage.objects.communication.DSMappingObject;
import org.dorvavik.protocol.canfreestyle.CANFreeStyleProtocol;
import org.dorvavik.protocol.canfreestyle.CANIDMask;
import org.dorvavik.protocol.canfreestyle.handler.impl.CANFreestyleHandlerImpl;

public class CANFreestyleMappingObject extends AbstractMappingObject
{
    /**
     * Values of the "CAN ID Type" property: 0 for 11-bit IDs and 1 for 29-bit IDs. propertyChange
     * compares against these same literals.
     */
    public static final int CAN_TYPE_11 = 0;
    public static final int CAN_TYPE_29 = 1;

    /**
     * Rebuilds a mapping from its stored object. Unlike the name-based constructor, it neither
     * saves nor marks itself as new.
     */
    public CANFreestyleMappingObject(DmProjekt dmProjekt, Protocol protocol, DSMappingObject dsObject)
    {
        super(dmProjekt, CANFreestyleHandlerImpl.getDefault().getMappingTemplate(), protocol, dsObject);
        init();
        setLoading(false);
    }

    public CANFreestyleMappingObject(DmProjekt project, String name, String type, Protocol protocol)
    {
        super(project, CANFreestyleHandlerImpl.getDefault().getMappingTemplate(), name, type, protocol);
        init();
        // A new mapping is saved at once so its stored object holds the template defaults, and is
        // then marked with ModifiedType.New.
        save();
        setModified(BaseObject.ModifiedType.New, false);
        setLoading(false);
    }

    public CANFreestyleMappingObject(CANFreestyleMappingObject other)
    {
        // Unlike the other two constructors, this one does not call init.
        super(other);
        setLoading(false);
    }

    private void init()
    {
        // The cast unboxes the value, so "Enable Request" must hold a non-null Boolean.
        boolean enableRequest = (boolean)getPropertyValueWrapper("Enable Request");

        refreshDependentPropertiesState(enableRequest);

        // Registers this object as veto listener, so vetoableChange can reject out-of-range CAN
        // IDs before they are stored.
        addVetoableChangeListener(this);

    }

    public int getCANID()
    {

        int canID = 0;
        // Returns 0 when the template has no "CAN ID(0x)" property. Otherwise it returns the
        // current value, which must be a non-null Integer.
        DmPropertyBase property = getDmProperty("CAN ID(0x)");
        if (property != null)
        {
            canID = (int) property.getCurrentValue();
        }

        return canID;
    }

    public void addVetoableChangeListener(VetoableChangeListener listener)
    {
        // Every property looked up here except "Use Delimiter Based Mapping" must exist, since
        // only that one is checked for null.
        DmPropertyBase nameProperty = getDmProperty("Name");
        nameProperty.addVetoableChangeListener(listener);
        DmPropertyBase canIDProperty = getDmProperty("CAN ID(0x)");
        canIDProperty.addVetoableChangeListener(listener);

        DmPropertyBase mappingVarType = getDmProperty("Mapping Variable Type");
        mappingVarType.addVetoableChangeListener(listener);
        DmPropertyBase useDelimiter = getDmProperty("Use Delimiter Based Mapping");
        if (useDelimiter != null)
        {
            useDelimiter.addVetoableChangeListener(listener);
        }
        DmPropertyBase mappingLengthProperty = getDmProperty("Mapping Length (in Byte)");
        mappingLengthProperty.addVetoableChangeListener(listener);

    }

    @Override
    public CANFreestyleMappingObject clone()
    {
        return new CANFreestyleMappingObject(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        // While loading, nothing below runs and nothing is forwarded to the base class, so
        // restored values are not rewritten by these rules.
        if (!isLoading())
        {
            switch (evt.getPropertyName())
            {
                case "Name":
                    break;
                case "CAN ID Type":
                    int oldValue = (int) evt.getOldValue();
                    int newValue = (int) evt.getNewValue();

                    // if type changes from 29 to 11
                    if (newValue == 0 && oldValue == 1)
                    {
                        int canValue = (int) getPropertyValueWrapper("CAN ID(0x)");
                        // Example: an ID of 0x800 (2048) is at or above 2^11 = 2048, so the user
                        // is told and the ID becomes 0x7FF (2047), the largest 11-bit ID. An ID of
                        // 0x7FF itself is kept.
                        if (canValue >= calculateMinMaxValue(CAN_TYPE_11))
                        {
                            Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                            JOptionPane.showMessageDialog(win, "CAN ID type is now 11 bit. And CAN ID contain value greater than 11 bit. So it is reseting to 0x7FF");
                            setPropertyValueWrapper("CAN ID(0x)", 2047);
                        }
                    }

                    CANFreeStyleProtocol proto = (CANFreeStyleProtocol) (this.protocol);

                    // After any type change, the mask is reset to the first mask of the list
                    // matching the new type, so each list needs at least one entry.
                    if (newValue == 0)
                    {
                        setPropertyValueWrapper("CAN ID Mask", proto.get11BitCANIDMasks().get(0).getID());
                    }
                    else
                    {
                        setPropertyValueWrapper("CAN ID Mask", proto.get29BitCANIDMasks().get(0).getID());
                    }
                    break;
                case "Little Endian":
                    proto = (CANFreeStyleProtocol) (this.protocol);
                    break;

                case "Enable Request":
                    // States are refreshed first. A newly enabled request then gets a message,
                    // created if none is stored, whose mask ID and type come from the first 11-bit
                    // mask whatever the current CAN ID Type is.
                    boolean enableRequest = (boolean) evt.getNewValue();
                    refreshDependentPropertiesState(enableRequest);
                    if (enableRequest)
                    {
                        DmPropertyBase propertyRequestMsg = getDmProperty("Request Message");
                        if (propertyRequestMsg != null)
                        {
                            RequestMessage requestMsg = (RequestMessage) propertyRequestMsg.getValue();
                            if (requestMsg == null)
                            {
                                // The transmit flag is passed as the constructor's initMask
                                // argument.
                                requestMsg = new RequestMessage(this.isTransmitMapping());
                            }
                            proto = (CANFreeStyleProtocol) (this.protocol);
                            CANIDMask canIDMaskToSet = proto.get11BitCANIDMasks().get(0);
                            requestMsg.setCanIDMask(canIDMaskToSet.getID());
                            requestMsg.setCANIdType(canIDMaskToSet.getType());

                            // Writes the message back into the property, also when an existing
                            // message was changed in place.
                            setPropertyValue("Request Message", requestMsg);
                        }
                    }
                    break;

            }
            // Every property name, including the ones not handled above, is forwarded to the base
            // class whenever this object is not loading.
            super.propertyChange(evt);
        }
    }

    /**
     * Receive mappings: the three request properties follow enableRequest, Select Variable(Tx)
     * gets fixed states, and Select Variable(Rx) is enabled only when requests are on and "Send
     * Request On" is "Specific Variable Change", ignoring case. Transmit mappings: only Request
     * Message follows enableRequest, the period, send mode and Rx selection get fixed states, and
     * Select Variable(Tx) is enabled only when "Send Value On" is "Specific Variable Change".
     */
    public void refreshDependentPropertiesState(boolean enableRequest)
    {
        if (!this.isTransmitMapping())
        {
            getDmProperty("Request Message").setAllStates(enableRequest, false, true);
            getDmProperty("Request Message Transmission Period").setAllStates(enableRequest, false, true);
            getDmProperty("Send Request On").setAllStates(enableRequest, false, true);
            getDmProperty("Select Variable(Tx)").setAllStates(false, true, false);
            if (!enableRequest)
            {
                getDmProperty("Select Variable(Rx)").setAllStates(false, false, true);
            }
            else
            {
                // "Send Request On" must hold a non-null String, as it is compared without a null
                // check; the same holds for "Send Value On" below.
                String sendReqOn = (String) getPropertyValueWrapper("Send Request On");

                boolean enableSelectVar = sendReqOn.equalsIgnoreCase("Specific Variable Change");

                getDmProperty("Select Variable(Rx)").setAllStates(enableSelectVar, false, true);
            }
        }
        else
        {
            getDmProperty("Request Message").setAllStates(enableRequest, false, true);
            getDmProperty("Request Message Transmission Period").setAllStates(false, true, false);
            getDmProperty("Send Request On").setAllStates(false, true, false);
            getDmProperty("Select Variable(Rx)").setAllStates(false, true, false);
            String sendValueOn = (String) getPropertyValueWrapper("Send Value On");
            boolean enableSelectVar = sendValueOn.equalsIgnoreCase("Specific Variable Change");
            getDmProperty("Select Variable(Tx)").setAllStates(enableSelectVar, false, true);
        }
    }

    /**
     * Returns the exclusive upper bound of a CAN ID: 2^11 = 2048 for CAN_TYPE_11, and 2^29 =
     * 536870912 for any other value, so every type other than 0 counts as 29-bit.
     */
    private double calculateMinMaxValue(int bits)
    {
        if (bits == CAN_TYPE_11)
        {
            bits = 11;
        }
        else
        {
            bits = 29;
        }
        return Math.pow(2, bits);
    }

    @Override
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException
    {
        // Vetoes are skipped during undo or redo, so restoring an earlier value is never rejected
        // here.
        if (!UndoRedoManager.getDefault().isUndoRedoInProgress())
        {
            // Base checks run first and may veto before the CAN ID range check below.
            super.vetoableChange(evt);

            switch (evt.getPropertyName())
            {
                case "CAN ID(0x)":
                    long newValue = (int) evt.getNewValue();
                    int canidtype = (int) getPropertyValueWrapper("CAN ID Type");

                    // Example: with the 11-bit type, 0x7FF (2047) passes, while 0x800 (2048) shows
                    // a message and throws, so the change is refused. With the 29-bit type the
                    // first rejected value is 0x20000000.
                    double maxValue = this.calculateMinMaxValue(canidtype);
                    if (newValue >= maxValue)
                    {
                        Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                        JOptionPane.showMessageDialog(win, "CAN ID is greater than CAN ID Type ");
                        throw new PropertyVetoException("Error", evt);
                    }
                    break;

            }
        }
    }

    public String getMappingSpecificBusInfo()
    {
        // Returns null when the mapping has no protocol instance. Otherwise it returns the port
        // type text, a space and the port number.
        AbstractProtocolInstance protocolIns = this.getMappingProtocolInstance();
        String portBusInfo = null;
        if (protocolIns != null)
        {
            portBusInfo = protocolIns.getPortType().toString() + " " + protocolIns.getPortNumber();
        }
        return portBusInfo;
    }

    /**
     * Method to set the Constant value equal to zero on deleting the variable
     * from workspace.
     *
     * @param variableToBeDeleted
     */
    public void deleteVariable(Variable variableToBeDeleted)
    {
        // Mappings that refer to the deleted variable become constant 0 instead of being removed,
        // so no entry leaves the list.
        if (!varMappingList.isEmpty())
        {
            for (AbstractVariableMapping varMapping : varMappingList)
            {
                Variable mappedVar = varMapping.getVariable();
                if ((mappedVar != null) && (mappedVar.equals(variableToBeDeleted)))
                {
                    varMapping.setIsConstant(true);
                    varMapping.setConstantValue(0L);
                }
            }
        }
    }

    @Override
    public int getCANIDMask()
    {
        int value = 0;

        // Unlike getCANID, this reads getValue with no null check on the property, and the value
        // must be a non-null Integer.
        value = (int) getDmProperty("CAN ID Mask").getValue();

        return value;
    }

    @Override
    public Sheet createSheet()
    {
        Sheet sheet = super.createSheet();
        return sheet;
    }


    public boolean load()
    {
        return load(false);
    }

    @Override
    public boolean load(boolean loadForImport)
    {
        // After the base load, dependent states are recomputed from the loaded "Enable Request"
        // value. Only then is the loading flag cleared, so propertyChange starts reacting
        // afterwards.
        boolean loadOK = super.load(loadForImport);

        boolean enableRequest = (boolean) getPropertyValue("Enable Request");
        refreshDependentPropertiesState(enableRequest);
        setLoading(false);

        return loadOK;
    }

    public boolean addVariableMapping(int index, Variable newVar)
    {
        boolean addOK = false;
        AbstractVariableMapping newVariableMapping = new AbstractVariableMapping(this, newVar, index);

        // When another mapping follows position index - 1, the new mapping takes the size of the
        // gap after that mapping, if that gap is positive. Otherwise, and also when nothing
        // follows, its default length is cut down to the free space. Example: a default length of
        // 8 with 5 free gives a length of 5; with 12 free it stays 8.
        if (hasNextVariableMapping(index - 1))
        {
            int gap = calcGapBetweenMappingObjects((index - 1), true);
            if (gap > 0)
            {
                newVariableMapping.setLength(gap);
            }
            else
            {
                int freeBits = getFreeSpace();
                if (freeBits < newVariableMapping.getLength())
                {
                    newVariableMapping.setLength(freeBits);
                }
            }
        }
        else
        {
            int freeBits = getFreeSpace();
            if (freeBits < newVariableMapping.getLength())
            {
                newVariableMapping.setLength(freeBits);
            }
        }

        addVariableAtIndex(index, newVariableMapping);
        // The method reports success on every call.
        addOK = true;
        return addOK;
    }

    @Override
    protected boolean switchMappings(int index1, int index2)
    {
        return super.switchMappings(index1, index2);
    }

    public boolean addVariableMapping(AbstractVariableMapping varmapping, int index)
    {
        boolean insertOK = true;

        // Out-of-range indexes are clamped: a zero or negative index inserts at the front, and
        // with 3 entries an index of 3 or 7 appends at position 3.
        if (index <= 0)
        {
            this.varMappingList.add(0, varmapping);
        }
        else if (index >= this.varMappingList.size())
        {
            this.varMappingList.add(varmapping);
        }
        else
        {
            this.varMappingList.add(index, varmapping);
        }

        // Listeners are told that the child list changed after any of the three insert paths.
        fireChildrenChanged();

        return insertOK;
    }
}
