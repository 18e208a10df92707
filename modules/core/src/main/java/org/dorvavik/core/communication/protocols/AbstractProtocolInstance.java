/*
 * Represents one protocol running on one port: the port type and number, the protocol name, a
 * terminal ECU and the owner ECUs keyed by ID, all mirrored into a
 * DSProtocolInstanceConfiguration. The new-instance constructor creates the terminal ECU,
 * registers the protocol with the communication manager when none exists under this name, and
 * saves at once. The persistent constructor leaves the port and name to load(). Adding and
 * removing ECUs keeps the ID handler, protocol mappings, variable handler, undo history and
 * modified state in step, and subclasses supply the protocol, ECU and terminal objects.
 */
package org.dorvavik.core.communication.protocols;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.Owner;
import org.dorvavik.core.communication.ecu.AbstractECUObject;
import org.dorvavik.core.communication.ecu.AbstractECUTerminalObject;
import org.dorvavik.core.communication.port.Port;
import org.dorvavik.core.communication.variables.handler.VariableHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.undoredo.AddRemoveECUEdit;
import org.dorvavik.core.project.undoredo.AddRemoveEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.datastorage.objects.communication.DSAbstractProtocol;
import org.dorvavik.datastorage.objects.communication.DSProtocolInstanceConfiguration;
import org.dorvavik.datastorage.properties.project.DSOwner;
import org.dorvavik.datastorage.properties.project.DSTerminalConfiguration;

/** This class represents a protocol instance running on one port. */
public abstract class AbstractProtocolInstance extends BaseObject
        implements Cloneable, Comparable<AbstractProtocolInstance> {

    protected int portNumber;
    protected PortType portType;
    protected String protocolName;
    protected AbstractECUTerminalObject terminalECUConfig;
    /**
     * Owner ECUs keyed by each ECU's getID; adding an ECU with an ID already present replaces the
     * earlier one.
     */
    protected HashMap<Integer, AbstractECUObject> ownerECUs;
    /**
     * Persistent counterpart that save() writes into and load() reads from.
     */
    protected DSProtocolInstanceConfiguration dsProtocolInstance;
    protected DmProjekt project;

    public enum PortType {
        UNDEFINED,
        CAN,
        ETH
    }

    /** Creates a new instance of AbstractProtocolInstance. */
    public AbstractProtocolInstance(
            PortType portType, int portNo, String protocolName, DmProjekt project) {
        this.project = project;
        this.portType = portType;
        this.portNumber = portNo;
        this.protocolName = protocolName;
        this.ownerECUs = new HashMap<>();
        // createTerminalECU is abstract and runs from this constructor, so a subclass override
        // runs before the subclass's own field initializers.
        this.terminalECUConfig = this.createTerminalECU();
        this.dsProtocolInstance = new DSProtocolInstanceConfiguration();
        // init needs protocolName already set because it looks the protocol up by name; save then
        // needs the DS object created just above.
        init();
        save();
    }

    /** Constructor that handles the persistent object. */
    public AbstractProtocolInstance(
            DmProjekt project, DSProtocolInstanceConfiguration dsProtocolInstance) {
        this.project = project;
        this.ownerECUs = new HashMap<>();
        // Port type, port number, protocol name and the terminal ECU are not set here; load()
        // fills in the first three from the DS object.
        this.dsProtocolInstance = dsProtocolInstance;
    }

    /** Clone Constructor. */
    public AbstractProtocolInstance(AbstractProtocolInstance other) {
        this.project = other.project;
        this.portType = other.portType;
        this.portNumber = other.portNumber;
        this.protocolName = other.protocolName;
        this.terminalECUConfig = other.terminalECUConfig.clone();
        this.ownerECUs = new HashMap<>();
        for (final AbstractECUObject ecu : other.ownerECUs.values()) {
            // Each ECU is cloned and pointed at the new instance, while the DS object below is
            // shared with the source rather than copied.
            final AbstractECUObject clonedECU = ecu.clone();
            clonedECU.setProtocolInstance(this);
            this.ownerECUs.put(clonedECU.getID(), clonedECU);
        }
        this.dsProtocolInstance = other.dsProtocolInstance;
    }

    private void init() {
        if (this.getProtocol() == null) {
            // Registers a protocol only when the communication manager has none under this
            // protocol name, so instances of the same protocol share one.
            project.getCommManager().addProtocol(this.createProtocol());
        }
    }

    public void reInit() {
        for (Iterator<Map.Entry<Integer, AbstractECUObject>> ecuIt =
                        this.ownerECUs.entrySet().iterator();
                ecuIt.hasNext(); ) {
            final Map.Entry<Integer, AbstractECUObject> ecu = ecuIt.next();
            final int ecuID = ecu.getKey().intValue();
            // Removing through the iterator lets the loop drop entries while walking the map; each
            // ECU is then unregistered from the ID handler, and the protocol's mappings and the
            // variable handler are updated.
            ecuIt.remove();
            project.getIdHandler().removeObject(ecu.getValue());

            fireECURemoved(ecuID);
        }
        this.ownerECUs.clear();
        // Leaves no owner ECUs and resets the terminal ECU in place.
        this.terminalECUConfig.reInit();
    }

    public Protocol getProtocol() {
        return project.getCommManager().getProtocol(this.getProtocolName());
    }

    protected abstract Protocol createProtocol();

    public abstract AbstractECUObject createECU(DSOwner owner, boolean loading);

    public abstract Protocol loadProtocol(DmProjekt dmProjekt, DSAbstractProtocol dsProtocol);

    @Override
    public abstract AbstractProtocolInstance clone();

    public int getPortNumber() {
        return portNumber;
    }

    public PortType getPortType() {
        return portType;
    }

    public Port getPort() {
        // Every type other than ETH, including UNDEFINED, is looked up as a CAN port.
        final String portTypeName = portType == PortType.ETH ? PortType.ETH.toString() : "CAN";
        return project.getCommManager().getPortManager().getSpecificPort(portTypeName, portNumber);
    }

    public String getProtocolName() {
        return protocolName;
    }

    public boolean isProtocolCANopen() {
        return protocolName.equals("CANopen");
    }

    public boolean isProtocolJ1939() {
        return protocolName.equals("J1939");
    }

    public boolean isProtocolCANFreestyle() {
        return protocolName.equals("CANFreestyle");
    }

    public AbstractECUTerminalObject getTerminalECU() {
        return terminalECUConfig;
    }

    protected abstract AbstractECUTerminalObject createTerminalECU();

    public abstract AbstractECUObject createNewOwnerECU(String ecuName);

    /** Returns the lowest node ID not yet in use, or -1 if none is free. */
    protected int getValidECUNodeID() {
        final HashSet<Integer> idSet = new HashSet<>();
        int nodeId = 1;

        // The terminal's node ID and every owner ECU's address count as taken.
        if (this.getTerminalECU() != null) {
            final int terminalNodeID = this.getTerminalECU().getNodeID();
            idSet.add(terminalNodeID);
        }

        for (final AbstractECUObject ecu : this.getAllOwnerECU()) {
            final int ecuNodeID = ecu.getECUAddress();
            idSet.add(ecuNodeID);
        }

        int maxNodeID = 0;
        // The upper bound depends on the protocol; any other protocol keeps 0, so only node 1 can
        // be returned, and when 1 is taken the result is -1.
        if (protocolName.equals("CANopen")) {
            maxNodeID = 253;
        } else if (protocolName.equals("J1939")) {
            maxNodeID = 254;
        }
        boolean foundID = false;

        // Counts up from 1 until a free ID is found or the bound is passed. Example for CANopen:
        // with the terminal at 1 and ECUs at 2 and 3 the result is 4; with 1 to 253 all taken,
        // nodeId reaches 254 and -1 is returned.
        while (!foundID) {

            if (!idSet.contains(nodeId)) {
                foundID = true;
            } else if (++nodeId > maxNodeID) {
                nodeId = -1;
                foundID = true;
            }
        }
        return nodeId;
    }

    public boolean isECUNodeIDUnique(final int ecuNodeID) {
        boolean isUnique = true;
        // The terminal's node ID is checked first, and owner ECUs are scanned only when it
        // differs.
        if (this.terminalECUConfig.getNodeID() == ecuNodeID) {
            isUnique = false;
        }

        if (isUnique) {
            for (final AbstractECUObject ecuObject : this.getAllOwnerECU()) {
                if (ecuObject.getECUAddress() == ecuNodeID) {
                    isUnique = false;
                    break;
                }
            }
        }
        return isUnique;
    }

    public boolean isECUNameUnique(final String oldEcuName, final String newEcuName) {
        boolean isUnique = true;

        for (final AbstractECUObject ecuObject : this.getAllOwnerECU()) {
            final String ecuName = ecuObject.getEcuName();

            // The ECU whose name equals oldEcuName exactly is skipped, and the others are compared
            // case-insensitively. With ECUs "Motor" and "Pump", renaming "Motor" to "motor"
            // passes, while renaming it to "PUMP" fails.
            if (!ecuName.equals(oldEcuName)
                    && ecuObject.getEcuName().toLowerCase().equals(newEcuName.toLowerCase())) {
                isUnique = false;
                break;
            }
        }
        return isUnique;
    }

    public boolean hasECUsDefined() {
        return !this.ownerECUs.isEmpty();
    }

    public void removeECU(int ecuID) {
        // Nothing happens for an unknown ID. Otherwise the ECU is unregistered, its mappings and
        // the variable handler are updated, the protocol's children refresh and the modified state
        // is recomputed.
        final AbstractECUObject removedECU = this.ownerECUs.remove(ecuID);

        if (removedECU != null) {
            project.getIdHandler().removeObject(removedECU);
            fireECURemoved(ecuID);

            this.getProtocol().fireChildrenChanged();
            checkIsModified();
        }
    }

    /* inform handler and delete mappings*/
    private void fireECURemoved(int ecuID) {
        // Works on the protocol found by name, so that protocol must already be registered with
        // the communication manager.
        this.getProtocol().removeAllMappingsOfECU(ecuID);

        VariableHandler varHandler = VariableHandler.getDefault(project.getCommManager());
        varHandler.ecuRemoved(ecuID);
    }

    public String getProtocolStringKey() {
        return getProtocolStringKey(false);
    }

    public String getProtocolStringKey(boolean withSpace) {
        String space = "";
        if (withSpace) {
            space = " ";
        }
        // Example: "J1939", ETH, port 2 gives "J1939ETH2", or "J1939 ETH 2" with spaces.
        final String protInstanceKey =
                this.protocolName
                + space
                + getPortType()
                + space
                + getPortNumber();
        return protInstanceKey;
    }

    public void addOwnerECU(AbstractECUObject config) {
        // Adds the ECU without an undo edit, a children refresh or a modified check.
        this.ownerECUs.put(config.getID(), config);
    }

    public void addOwnerECU(AbstractECUObject newECU, boolean fireChildrenChanged) {
        this.ownerECUs.put(newECU.getID(), newECU);

        // Add to UndoRedo
        UndoRedoManager.getDefault()
                .addEdit(
                new AddRemoveECUEdit(
                "ECU " + newECU.getEcuName() + " added",
                newECU,
                this,
                AddRemoveEdit.Type.Add));

        // The undo edit above is recorded whatever the flag; only the tree refresh and the
        // modified check depend on it.
        if (fireChildrenChanged) {
            this.getProtocol().fireChildrenChanged();
            this.checkIsModified();
        }
    }

    @Override
    public String toString() {
        final String protocolInstanceName =
                this.protocolName
                + " running on "
                + this.portType.toString()
                + " "
                + this.portNumber;
        return protocolInstanceName;
    }

    public AbstractECUObject getECU(int ecuId) {
        return this.ownerECUs.get(ecuId);
    }

    public AbstractECUObject getECU(String ecuName) {
        AbstractECUObject ecu = null;
        // Returns the first ECU whose name matches exactly, or null if none matches.
        for (final AbstractECUObject ecuObject : this.ownerECUs.values()) {

            if (ecuObject.getEcuName().equals(ecuName)) {
                ecu = ecuObject;
                break;
            }
        }
        return ecu;
    }

    public List<AbstractECUObject> getAllOwnerECU() {
        // Builds a new list on each call, so callers can change it without touching the map.
        return new ArrayList<>(this.ownerECUs.values());
    }

    @Override
    public int compareTo(AbstractProtocolInstance protocolIns) {
        // Compares the keys without spaces as strings, so port 10 sorts before port 2 for the same
        // protocol and port type.
        return this.getProtocolStringKey().compareTo(protocolIns.getProtocolStringKey());
    }

    /**
     * Function to check whether a certain owner (such as ECU) exist within all ECUs of this protocol
     * instance
     */
    public boolean hasOwner(Owner owner) {
        boolean returnValue = false;
        for (final AbstractECUObject ecuObject : this.ownerECUs.values()) {

            if (ecuObject.getID() == owner.getID()) {
                returnValue = true;
            }
        }
        return returnValue;
    }

    @Override
    public boolean checkIsModified() {
        ModifiedType modified = ModifiedType.None;

        // With no DS object, only the terminal ECU is considered.
        if (this.dsProtocolInstance != null) {

            if (this.dsProtocolInstance.getOwnerList() != null) {

                // A different owner count marks the instance as modified, for example two saved
                // owners against three current ECUs; when the counts are equal, each ECU's own
                // check decides.
                if (this.dsProtocolInstance.getOwnerList().size()
                        != this.getAllOwnerECU().size()) {
                    modified = ModifiedType.Modified;
                } else {

                    for (final AbstractECUObject ecu : this.getAllOwnerECU()) {

                        if (ecu.checkIsModified()) {
                            modified = ModifiedType.Modified;
                        }
                    }
                }
            } else if (!this.getAllOwnerECU().isEmpty()) {
                modified = ModifiedType.Modified;
            }
        }

        // The terminal ECU is consulted only when the owners show no change.
        if ((modified == ModifiedType.None) && this.terminalECUConfig.isModified()) {
            modified = ModifiedType.Modified;
        }
        this.setModified(modified);
        // The result is also passed to the protocol, so its modified state follows this instance.
        this.getProtocol().setModified(modified != ModifiedType.None);

        return modified != ModifiedType.None;
    }

    @Override
    public boolean load() {
        boolean loadOK = false;

        if (this.dsProtocolInstance != null) {
            // PortType.valueOf throws IllegalArgumentException for a stored name that is not an
            // enum constant.
            this.portType = PortType.valueOf(this.dsProtocolInstance.getPortType());
            this.portNumber = this.dsProtocolInstance.getPortNumber();
            this.protocolName = this.dsProtocolInstance.getProtocol();
            // Returns false and changes nothing when there is no DS object.
            loadOK = true;
        }
        return loadOK;
    }

    @Override
    public final DSProtocolInstanceConfiguration save() {
        this.dsProtocolInstance.setPortNumber(this.getPortNumber());
        this.dsProtocolInstance.setPortType(this.getPortType().toString());
        this.dsProtocolInstance.setProtocol(this.protocolName);
        // The owner list is rebuilt from each ECU's save on every call and replaces the stored
        // one.
        final ArrayList<DSOwner> ownerList = new ArrayList<>();

        for (final AbstractECUObject owner : this.getAllOwnerECU()) {
            ownerList.add(owner.save());
        }
        this.dsProtocolInstance.setOwnerList(ownerList);

        // The terminal configuration is written only when a terminal ECU exists.
        if (this.terminalECUConfig != null) {
            final DSTerminalConfiguration dsTerminalECU = this.terminalECUConfig.save();
            this.dsProtocolInstance.setTerminalConfiguration(dsTerminalECU);
        }
        // Saving clears the modified flag and returns the same DS object it wrote into.
        this.setModified(ModifiedType.None);

        return this.dsProtocolInstance;
    }
}
