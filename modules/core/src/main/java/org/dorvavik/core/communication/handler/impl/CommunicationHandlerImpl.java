/*
 * Keeps a project's communication model in memory: owner processes, protocols with their per-port
 * instances and data types, with variables reached through a VariableHandler. It converts this
 * model to and from a DSCommunication storage object. load fills the maps from the stored object
 * in a fixed order (ports, protocol instances, owners, data types, variables, then one Protocol
 * per name), and save writes them back into the same object. checkIsModified later compares the
 * live state against that object to decide whether the communication node counts as modified.
 * Protocol handlers are registered in a static map shared by all instances; they create the
 * protocol instances, which move between a used and an unused map keyed by a string key. Changes
 * raise undo edits, tree-node notifications and protocol listener events, and modified and warning
 * states are pushed up to the parent project.
 */
package org.dorvavik.core.communication.handler.impl;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.AbstractCommunicationObject;
import org.dorvavik.core.communication.CommunicationManagerHelper;
import org.dorvavik.core.communication.Owner;
import org.dorvavik.core.communication.datatypes.DataType;
import org.dorvavik.core.communication.datatypes.api.IDataTypeHandler;
import org.dorvavik.core.communication.ecu.AbstractECUObject;
import org.dorvavik.core.communication.ecu.BaseOwnerObject;
import org.dorvavik.core.communication.ecu.TerminalDialog;
import org.dorvavik.core.communication.groups.Group;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.handler.api.IProtocolHandler;
import org.dorvavik.core.communication.listeners.IProtocolChangeListener;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.mappingobjects.AbstractTransmitSequence;
import org.dorvavik.core.communication.mappingobjects.ConfigureMappingsDlg;
import org.dorvavik.core.communication.port.PortManager;
import org.dorvavik.core.communication.process.DummyOwner;
import org.dorvavik.core.communication.process.OwnerProcess;
import org.dorvavik.core.communication.process.api.IOwnerProcessHandler;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.core.communication.protocols.Protocol;
import org.dorvavik.core.communication.variables.InvalidVariableException;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.communication.variables.handler.VariableHandler;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.IBaseObject;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.install.handler.impl.InstallHandlerImpl;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.core.panel.opuspaneltemplate.DmPortInfo;
import org.dorvavik.core.panel.opuspaneltemplate.DmProtocol;
import org.dorvavik.core.project.nodes.CommunicationNode;
import org.dorvavik.core.project.nodes.listener.NodeNotifyListener;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.undoredo.DataTypeEdit;
import org.dorvavik.core.project.undoredo.OwnerEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.communication.DSCommunication;
import org.dorvavik.datastorage.objects.communication.DSDataType;
import org.dorvavik.datastorage.objects.communication.DSPortConfiguration;
import org.dorvavik.datastorage.objects.communication.DSProtocolCANFreestyle;
import org.dorvavik.datastorage.objects.communication.DSProtocolCANopen;
import org.dorvavik.datastorage.objects.communication.DSProtocolInstanceConfiguration;
import org.dorvavik.datastorage.objects.communication.DSProtocolJ1939;
import org.dorvavik.datastorage.objects.communication.DSVariableList;
import org.dorvavik.datastorage.properties.project.DSOwner;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.DorvavikUIManager;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * This CommunicationHandlerImpl class manages the communication information
 * (processes, protocols, data types and variables) of a project.
 *
 */
public final class CommunicationHandlerImpl extends BaseObject implements ICommunicationHandler, IDataTypeHandler {

    private static final ResourceBundle BUNDLE_COM = NbBundle.getBundle("org/dorvavik/core/communication/Bundle");
    /**
     * Shared by every handler instance in the process and keyed by protocol name. load and
     * fillUnusedProtocolInstances look handlers up here to build protocol instances, so a protocol
     * whose handler was never registered gets no instances from either path.
     */
    public static HashMap<String, IProtocolHandler> protocolMap = new HashMap<String, IProtocolHandler>();
    public static final String SELECT_ALL = BUNDLE_COM.getString("Select_All");

    /**
     * Registering a second handler under a name already present replaces the earlier one, because
     * HashMap.put overwrites the entry for an equal key.
     */
    public static void registerProtocolHandler(IProtocolHandler protocolHandler) {
        protocolMap.put(protocolHandler.getProtocolName(), protocolHandler);
    }

    /**
     * Returns null for a name that was never registered.
     */
    public static IProtocolHandler getProtocolHandler(String name) {
        return protocolMap.get(name);
    }

    /**
     * Created on first request by getInstanceOfCommunicationManagerHelper and dropped by
     * freeMemory, so at most one helper exists per handler at a time.
     */
    private CommunicationManagerHelper commManagerHelperInstance;
    /**
     * Built the first time checkECUDefinedForProtocol needs it and then reused for later prompts.
     */
    private TerminalDialog terminalECUDlg;
    /**
     * Keyed by each type's int representation, not by its index, so adding a type whose
     * representation is already present replaces the stored one.
     */
    private HashMap<Integer, DataType> dataTypeMap;
    /**
     * Highest index handed out so far. Custom types take the next value by pre-incrementing it,
     * and load raises it to the largest loaded index so that new custom types get higher indexes.
     */
    private int maxDataTypeIndex;
    /**
     * One Protocol per protocol name, shared by every instance of that protocol; addProtocol keeps
     * the first one stored for a name.
     */
    private Map<String, Protocol> protocols;
    /**
     * Instances that take part in the project, keyed by their protocol string key. ECUs, mapping
     * lookups and the saved instance list are all taken from this map.
     */
    private HashMap<String, AbstractProtocolInstance> usedProtocolInstances;
    /**
     * Instances available on ports but not in use. fillUnusedProtocolInstances fills it after
     * load, and addProtocolInstance and removeProtocolInstance move entries between the two maps.
     */
    private HashMap<String, AbstractProtocolInstance> unusedProtocolInstances;
    /**
     * Keyed by process ID; the linked map makes iteration follow the order in which processes were
     * put in. Dummy owners are stored here too but are left out by save.
     */
    private LinkedHashMap<Integer, OwnerProcess> ownerProcesses;
    private DmProjekt project;
    private boolean isUserDefinedvariableHidden;
    private PortManager portMgr;
    /**
     * Held as given by setPersistDataVariableManager; freeMemory only clears the map's contents.
     */
    private HashMap<String, Integer> varManagerDlgDataPersist;
    /**
     * Stays null until the first listener is added, so every method that touches it checks for
     * null first.
     */
    private ArrayList<NodeNotifyListener> nodeNotifyListeners;
    private ArrayList<IProtocolChangeListener> protocolChangeListeners;
    /**
     * The stored form of this model: load reads from it, save writes into it, and checkIsModified
     * compares the live owners and data types against its lists.
     */
    private DSCommunication dsObject;
    private CommunicationNode treeNode;
    /**
     * Created on first use by getOwnerHandler.
     */
    private IOwnerProcessHandler ownerHandler;

    /**
     * Constructor
     *
     * @param project - DmProjekt
     */
    public CommunicationHandlerImpl(DmProjekt project) {
        // Starts from an empty storage object, so on a fresh handler only the data types added by
        // commonInit exist until load or other calls add more.
        this(project, new DSCommunication());
    }

    /**
     * The project must already carry its panel template, since commonInit reads the port
     * information from it. The collections are created before commonInit because addDataType
     * writes into dataTypeMap.
     */
    public CommunicationHandlerImpl(DmProjekt project, DSCommunication dsObject) {
        this.project = project;
        this.dataTypeMap = new HashMap<Integer, DataType>();
        this.protocols = new HashMap<>();
        this.usedProtocolInstances = new HashMap<>();
        this.unusedProtocolInstances = new HashMap<>();
        this.ownerProcesses = new LinkedHashMap<>();
        this.protocolChangeListeners = new ArrayList<>();

        // The loading flag is needed here: addDataType only calls checkIsModified when not
        // loading, and checkIsModified reads dsObject, which is assigned only after commonInit
        // returns.
        setLoading(true);
        commonInit();
        setLoading(false);

        // A null storage object is replaced by an empty one, so the handler starts with a storage
        // object even when null is passed.
        if (dsObject == null) {
            this.dsObject = new DSCommunication();
        } else {
            this.dsObject = dsObject;
        }
    }

    /**
     * Public, but also called from the constructor. Each call builds a new PortManager and pushes
     * another undo edit for every predefined data type it adds again.
     */
    public void commonInit() {
        // Port information comes from the project's panel template, the same source
        // fillUnusedProtocolInstances uses to enumerate ports.
        this.portMgr = new PortManager(project, project.getDmOpusPanelTemplate().getDmCommunicationInfo().getAllPortsInfo());

        // Predefined data types given as index, length and signed flag. Each is stored under its
        // int representation and also pushes a DataTypeEdit to the project's undo manager.
        addDataType(1, 1, false);
        addDataType(2, 8, true);
        addDataType(3, 16, true);
        addDataType(4, 32, true);

        addDataType(5, 8, false);
        addDataType(6, 16, false);
        addDataType(7, 32, false);

        addDataType(9, 0, false);

        addDataType(0x10, 24, true);
        addDataType(0x16, 24, false);

        addDataType(0x40, 2, true);
        addDataType(0x41, 2, false);
        // Fixed at the largest predefined index, 0x41 (65), so the first custom type created
        // afterwards gets index 66.
        this.maxDataTypeIndex = 0x41;
    }

    @Override
    public ConfigureMappingsDlg createMappingsDialog() {
        final ConfigureMappingsDlg configMappingDlg = ConfigureMappingsDlg.getDefault();
        UIUtils.decorateDialog(null, configMappingDlg, BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
        return configMappingDlg;
    }

    @Override
    public void setTreeNode(CommunicationNode commNode) {
        this.treeNode = commNode;
    }

    @Override
    public CommunicationNode getTreeNode() {
        return this.treeNode;
    }

    @Override
    public VariableHandler getVariableHandler() {
        // Each call asks VariableHandler for the instance belonging to this handler; freeMemory
        // releases it again with removeVariableHandler(this).
        return VariableHandler.getDefault(this);
    }

    /**
     * The data types are kept by this handler itself, so it is its own data type handler.
     */
    @Override
    public IDataTypeHandler getDataTypeHandler() {
        return this;
    }

    /**
     * A view on the owner processes kept by this handler.
     */
    @Override
    public IOwnerProcessHandler getOwnerHandler() {
        // Lazily created inner view that works directly on this handler's ownerProcesses map, so
        // changes made through it and through the outer methods are seen by both.
        if (this.ownerHandler == null) {
            this.ownerHandler = new OwnerHandler();
        }
        return this.ownerHandler;
    }

    @Override
    public void freeMemory() {
        // Releases every reference this handler holds. Methods that dereference project, portMgr,
        // dsObject or protocolChangeListeners need these fields and cannot be used on this
        // instance afterwards.
        this.commManagerHelperInstance = null;
        this.terminalECUDlg = null;
        this.project = null;
        this.portMgr = null;
        this.nodeNotifyListeners = null;
        this.protocolChangeListeners = null;
        this.dsObject = null;

        if (this.varManagerDlgDataPersist != null) {
            this.varManagerDlgDataPersist.clear();
        }
        if (this.ownerProcesses != null) {
            this.ownerProcesses.clear();
        }
        if (this.dataTypeMap != null) {
            this.dataTypeMap.clear();
        }
        if (this.usedProtocolInstances != null) {
            this.usedProtocolInstances.clear();
        }
        if (this.unusedProtocolInstances != null) {
            this.unusedProtocolInstances.clear();
        }
        if (this.protocols != null) {
            this.protocols.clear();
        }

        if (this.treeNode != null) {
            this.treeNode.cleanUp();
            this.treeNode = null;
        }

        // Releases the VariableHandler that getVariableHandler obtained for this instance.
        VariableHandler.removeVariableHandler(this);
    }

    //Data Type related functions
    /**
     * This function adds a new custom DataType to the CommunicationHandlerImpl
     *
     * @param intRep - int representation of the DataType
     */
    @Override
    public DataType addCustomDataType(int intRep) {
        // Takes an int representation and gives the new type the next free index; with
        // maxDataTypeIndex at 65 the type gets index 66. Unlike addCustomDataType(length, sign),
        // no undo edit is recorded and checkIsModified is not called.
        DataType newDataType = new DataType(intRep, ++maxDataTypeIndex);
        dataTypeMap.put(newDataType.getIntRepresentation(), newDataType);
        // Dummy variables are brought in step after the type set changes; see
        // manageDummyVariables.
        manageDummyVariables();
        return newDataType;
    }

    @Override
    public DataType addDataType(int index, int length, boolean sign) {
        // Stored under the type's int representation, replacing any type with the same
        // representation. The undo edit is recorded even during loading, which is how each
        // predefined type from commonInit ends up in the undo history.
        DataType dataType = new DataType(index, length, sign);
        dataTypeMap.put(dataType.getIntRepresentation(), dataType);
        DataTypeEdit dtEdit = new DataTypeEdit("DataType added", this, dataType, true);
        UndoRedoManager.getDefault(getParentProjekt()).addEdit(dtEdit);
        // Skipped while loading, because during construction dsObject is not yet assigned and
        // checkIsModified reads it.
        if (!isLoading()) {
            checkIsModified();
        }
        return dataType;
    }

    /**
     * This function adds a new custom DataType to the CommunicationHandlerImpl
     *
     * @param length - length of the DataType
     * @param sign - whether the DataType is signed
     */
    @Override
    public DataType addCustomDataType(int length, boolean sign) {
        // The index is chosen by pre-increment, so the first custom type after the predefined ones
        // gets 66. The type then goes through addDataType, which records the undo edit.
        DataType dataType = addDataType(++maxDataTypeIndex, length, sign);
        manageDummyVariables();
        return dataType;
    }

    /**
     * This function removes a all invalid DataTypes from the CommunicationHandlerImpl
     */
    @Override
    public void removeInvalidDataTypes() {
        // Iterator.remove lets entries be dropped during iteration without a
        // ConcurrentModificationException. Removals here record no undo edit.
        Iterator<Map.Entry<Integer, DataType>> mapIt = dataTypeMap.entrySet().iterator();
        while (mapIt.hasNext()) {
            Map.Entry<Integer, DataType> dataTypeIt = mapIt.next();
            if (!dataTypeIt.getValue().isValid()) {
                mapIt.remove();
            }
        }
        // Runs even when nothing was removed, so the modified state and node description are
        // always recomputed.
        checkIsModified();
    }

    // others functions
    /**
     * This function sets the HashMap data.
     *
     * @param varManagerDlgDataPersist -HashMap<String, Integer>
     */
    @Override
    public void setPersistDataVariableManager(HashMap<String, Integer> varManagerDlgDataPersist) {
        this.varManagerDlgDataPersist = varManagerDlgDataPersist;
    }

    /**
     * returns data persisted during last execution of Variable Manager Dialog.
     *
     * @return HashMap<String, Integer>
     */
    @Override
    public HashMap<String, Integer> getPersistDataVariableManager() {
        return this.varManagerDlgDataPersist;
    }

    /**
     * Check if a variable is mapped in any protocol
     *
     * @param var
     * @return
     */
    @Override
    public boolean isVariableMapped(Variable var) {
        // Returns false for null; otherwise stops at the first protocol that has at least one
        // mapping for the variable.
        boolean isVarMapped = false;
        if (null != var) {
            for (final Protocol currentProtocol : getAllProtocols()) {
                Iterator<AbstractMappingObject> variableListIt = currentProtocol.getAllMappings(var).iterator();
                if (variableListIt.hasNext()) {
                    isVarMapped = true;
                    break;
                }
            }
        }
        return isVarMapped;
    }

    public AbstractProtocolInstance getProtocolInstance(String key) {
        // Looks only in the used map; an unused instance under the same key is not found.
        return usedProtocolInstances.get(key);
    }

    @Override
    public void addProtocolInstance(AbstractProtocolInstance protocolInstance) {
        // Puts the instance into use under its string key and drops that key from the unused map.
        // As long as changes go through this pair of methods, a key lives in at most one of the
        // two maps.
        usedProtocolInstances.put(protocolInstance.getProtocolStringKey(), protocolInstance);
        unusedProtocolInstances.remove(protocolInstance.getProtocolStringKey());
    }

    @Override
    public void removeProtocolInstance(AbstractProtocolInstance protocolInstance) {
        // The reverse of addProtocolInstance: back from the used to the unused map.
        usedProtocolInstances.remove(protocolInstance.getProtocolStringKey());
        unusedProtocolInstances.put(protocolInstance.getProtocolStringKey(), protocolInstance);
    }

    @Override
    public void updateProtocolInstances(HashMap<String, AbstractProtocolInstance> newUsedProtoInstanceMap, HashMap<String, AbstractProtocolInstance> newUnusedProtoInstanceMap) {
        // The caller's maps are taken over by reference, not copied, so later changes the caller
        // makes to them show up here.
        this.usedProtocolInstances = newUsedProtoInstanceMap;
        this.unusedProtocolInstances = newUnusedProtoInstanceMap;
        // Must follow the assignment, because whether CANopen dummy variables exist depends on the
        // new used map.
        manageDummyVariables();

        //Check if protocol instance has modified elements
        for (AbstractProtocolInstance protocolInstance : usedProtocolInstances.values()) {
            // Every instance, used or unused, recomputes its own modified state.
            protocolInstance.checkIsModified();
        }
        for (AbstractProtocolInstance protocolInstance : unusedProtocolInstances.values()) {
            protocolInstance.checkIsModified();
        }

        // Updates the protocols
        for (final Protocol protocol : this.protocols.values()) {
            // Every protocol is refreshed and announced to protocol listeners again through
            // fireAddProtocol, even if it was already known, so listeners receive repeated
            // additions for the same protocol.
            protocol.updateProtocol();
            protocol.fireChildrenChanged();
            protocol.checkIsModified();
            fireAddProtocol(protocol);
        }
    }

    public boolean hasProtocolInstance(String name) {
        boolean hasProtocolInstance = false;
        // Exact, case-sensitive name match over used instances only; manageDummyVariables uses it
        // to test for "CANopen".
        for (AbstractProtocolInstance protocolInstance : usedProtocolInstances.values()) {
            if (protocolInstance.getProtocolName().equals(name)) {
                hasProtocolInstance = true;
                break;
            }

        }

        return (hasProtocolInstance);
    }

    /**
     * Builds an unused instance for every free port slot. For each port description and each
     * template protocol that port supports, ports numbered 1 to getNoOfPorts get a key made of
     * protocol name, port type and number, and each key not already in use gets a new instance
     * from the protocol's registered handler. Called at the end of load, after the used map is
     * filled.
     */
    private void fillUnusedProtocolInstances() {
        DmOpusPanelTemplate dmOpusPanelTemplate = this.project.getDmOpusPanelTemplate();
        DmPortInfo[] arrAllPortInfo = dmOpusPanelTemplate.getDmCommunicationInfo().getAllPortsInfo();
        for (DmPortInfo arrAllPortInfo1 : arrAllPortInfo) {
            DmProtocol[] arrAllProtocols = dmOpusPanelTemplate.getDmCommunicationInfo().getAllProtocols();
            for (DmProtocol arrAllProtocol : arrAllProtocols) {

                //compares both database
                if (arrAllPortInfo1.isProtocolSupported(arrAllProtocol.getProtocolName())) {
                    int portNo = arrAllPortInfo1.getNoOfPorts();

                    // Port numbers are 1-based: a port description whose getNoOfPorts is 2 yields
                    // keys ending in 1 and 2.
                    for (int i = 1; i <= portNo; i++) {
                        // Same concatenation without separators that getSpecificprotocolInstance
                        // and load use for their lookups.
                        String protInstanceKey = arrAllProtocol.getProtocolName() + arrAllPortInfo1.getPortType() + i;

                        // Slots already in use are skipped, and an existing unused entry for the
                        // same key is replaced by a fresh instance. The port type string must name
                        // a PortType constant, or Enum.valueOf throws IllegalArgumentException.
                        if (!usedProtocolInstances.containsKey(protInstanceKey)) {
                            //create new object
                            AbstractProtocolInstance.PortType type = AbstractProtocolInstance.PortType.valueOf(arrAllPortInfo1.getPortType());
                            // Without a registered handler for the protocol name, the slot is
                            // skipped silently.
                            IProtocolHandler protocolHandler = protocolMap.get(arrAllProtocol.getProtocolName());
                            if (protocolHandler != null) {
                                AbstractProtocolInstance protocolInstance = protocolHandler.createNewProtocolInstance(type, i, arrAllProtocol.getProtocolName(), project);
                                unusedProtocolInstances.put(protInstanceKey, protocolInstance);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void removeProtocols(String protocolName) {
        boolean flag = false;
        // A Protocol is removed only when no used instance of that protocol name remains;
        // otherwise the call does nothing.
        for (AbstractProtocolInstance arrUsedInstance : getAllUsedProtocolInstances()) {
            if (protocolName.equals(arrUsedInstance.getProtocolName())) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            Protocol p = this.protocols.get(protocolName);
            // Listeners are told of the removal, and tree nodes refreshed, only when a protocol
            // was actually stored under the name.
            if (p != null) {
                this.protocols.remove(protocolName);
                fireRemoveProtocol(p);
                fireChildrenChanged();
            }
        }
    }

    @Override
    public InputStreamReader fileRead(String csvFilePath) {
        InputStreamReader fileReader = null;
        // The path is resolved by CommonUtils.getResourceAsStream; when that yields no stream, the
        // method returns null instead of a reader.
        InputStream inputStream = CommonUtils.getResourceAsStream(csvFilePath);
        if (inputStream != null) {
            // The reader decodes with the platform default charset and is left open; the caller
            // owns it and must close it.
            fileReader = new InputStreamReader(inputStream);
        }
        return fileReader;
    }

    @Override
    public Owner getOwner(String ownerName) {
        Owner returnOwner = null;
        // Searches the sorted list of ECUs and processes together, so with equal names the first
        // in sort order wins. Returns null when no owner has the name.
        for (final Owner owner : getAllOwners()) {
            if (owner.getName().equals(ownerName)) {
                returnOwner = owner;
                break;
            }
        }

        return returnOwner;
    }

    @Override
    public Owner getOwnerWithANYECU(String ownerName) {

        Owner returnOwner = null;
        // getAllOwnerswithANYECU holds the same owners as getAllOwners, so this returns what
        // getOwner(String) returns.
        for (final Owner owner : getAllOwnerswithANYECU()) {
            if (owner.getName().equals(ownerName)) {
                returnOwner = owner;
                break;
            }
        }
        return returnOwner;
    }

    @Override
    public Owner getOwner(int id) {
        Owner returnOwner = null;
        // Matches by ID across ECUs and processes; returns null when none has the ID.
        for (final Owner owner : getAllOwners()) {
            if (owner.getID() == id) {
                returnOwner = owner;
                break;
            }
        }

        return returnOwner;
    }

    /**
     * Compares version number of project StartUpApp and selected CSV file.
     *
     * @param projCSVVersion - startup version
     * @param csvVersion
     * @return false if current CSV version is older or equal than project CSV, true if newer
     */
    private boolean compareCSVVersions(String projCSVVersion, String csvVersion) {
        // Compares the numbers from getEquiNumber. A project version "1.2" and a file version
        // "1.3" give 12 and 13, so the result is true.
        return (getEquiNumber(csvVersion) > getEquiNumber(projCSVVersion));
    }

    /**
     * Function to get the names of all groups
     *
     * @return String[]
     */
    @Override
    public String[] getAllGroupsNames() {
        // Create a list containing our groups
        ArrayList<Group> arrGroup = VariableHandler.getDefault(this).getGroupManager().getAllGroups();
        // Names are collected in the order getAllGroups returns the groups.
        ArrayList<String> groupnames = new ArrayList<>();
        for (Group arrGroup1 : arrGroup) {
            groupnames.add(arrGroup1.getGroupName());
        }
        Collections.sort(arrGroup);
        return groupnames.toArray(new String[groupnames.size()]);
    }

    /**
     * Method creates Group Input Options for JTable combo boxes and dialogs.
     *
     * @param allGroups
     * @return HashMap
     */
    @Override
    public LinkedHashMap<Integer, DmInputOption> getGroupInputOptionsFromSelectedGroup(ArrayList<Group> allGroups) {

        int id = 0;
        ArrayList<String> grpNames = new ArrayList<>();
        LinkedHashMap<Integer, DmInputOption> grpOptions = new LinkedHashMap<>();
        // The first entry is the "Select_All" label under key -1; groups follow under keys 0, 1, 2
        // in list order. Groups A and B give {-1: Select All, 0: A, 1: B}.
        DmInputOption anyOption = new DmInputOption(BUNDLE_COM.getString("Select_All"), BUNDLE_COM.getString("Select_All"));

        grpOptions.put(-1, anyOption);
        for (Group allGroup : allGroups) {
            grpNames.add(allGroup.getGroupName());
        }
        for (String grpName : grpNames) {
            DmInputOption option = new DmInputOption(grpName, grpName);
            grpOptions.put(id, option);
            id++;
        }
        return grpOptions;
    }

    /**
     * Method creates Group Input Options for JTable combo boxes and dialogs.
     *
     * @param allGroups
     * @return HashMap
     */
    @Override
    public LinkedHashMap<Integer, DmInputOption> getGroupInputOptionsFromSelectedGroup2(ArrayList<Group> allGroups) {

        int id = 0;
        ArrayList<String> grpNames = new ArrayList<>();
        // Same numbering as getGroupInputOptionsFromSelectedGroup but without the -1 "Select_All"
        // entry, so keys start at 0.
        LinkedHashMap<Integer, DmInputOption> grpOptions = new LinkedHashMap<>();
        for (Group allGroup : allGroups) {
            grpNames.add(allGroup.getGroupName());
        }
        for (String grpName : grpNames) {
            DmInputOption option = new DmInputOption(grpName, grpName);
            grpOptions.put(id, option);
            id++;
        }
        return grpOptions;
    }

    @Override
    public LinkedHashMap<Integer, DmInputOption> getVariableInputOptionsFromSelectedGroup2(String grpName, AbstractMappingObject mapObject, String protocolName) {
        int id = 0;
        ArrayList<String> varNames = new ArrayList<>();

        LinkedHashMap<Integer, DmInputOption> varOptions = new LinkedHashMap<>();

        // Filtering is left to VariableHandler; this method only numbers the returned names from 0
        // in their order.
        varNames = VariableHandler.getDefault(this).getAllVariablesProtocolSpecificForGroup(mapObject, grpName);
        for (String varName : varNames) {
            DmInputOption option = new DmInputOption(varName, varName);
            varOptions.put(id, option);
            id++;
        }

        return varOptions;
    }

    /**
     * Creates option map for selected group with selected variables.
     *
     * @param grpName
     * @param mapObject
     * @param protocolName
     * @return LinkedHashMap<Integer, DmInputOption>
     */
    @Override
    public LinkedHashMap<Integer, DmInputOption> getVariableInputOptionsFromSelectedGroup(String grpName, AbstractMappingObject mapObject, String protocolName) {

        int id = 0;
        // Which variable names are offered depends on whether the group exists, on the protocol
        // name and on whether the mapping is length based. The resulting names are numbered from
        // 0.
        boolean isLengthMapping = mapObject.isLengthBasedMapping();
        ArrayList<String> varNames = new ArrayList<>();

        LinkedHashMap<Integer, DmInputOption> varOptions = new LinkedHashMap<>();

        // Fetched before the group check but used only when the group exists.
        ArrayList<Variable> arrVariables = VariableHandler.getDefault(this).getAllVariablesForGroup(grpName);

        // When no group has this name, the else branch below offers variables from all groups
        // instead.
        Group group = VariableHandler.getDefault(this).getGroupManager().getGroup(grpName);
        if (group != null) {
            for (Variable arrVariable : arrVariables) {
                // With an existing group and a CANopen protocol (name compared ignoring case),
                // every variable except those of data type 2000 is offered. For other protocols, a
                // mapping that is not length based offers only data type 2000, and a length-based
                // one offers all.
                if (protocolName.equalsIgnoreCase("CANopen")) {
                    if (arrVariable.getDataType() != 2000) {
                        varNames.add(arrVariable.getVariableName());
                    }
                } else if (!isLengthMapping) {
                    if (arrVariable.getDataType() == 2000) {
                        varNames.add(arrVariable.getVariableName());
                    }
                } else {
                    varNames.add(arrVariable.getVariableName());
                }
            }
        } else {
            // Without a group, all variables except record types are considered. Every non-STRING
            // variable is offered. A STRING variable is offered only for a mapping that is not
            // length based, and only if it is not in the "Dummy Variables" group.
            for (Variable allVariable : getVariableHandler().getAllVariablesWithoutRecordTypesAsList()) {
                if (!allVariable.getDatatTypeName().equals("STRING")) {
                    varNames.add(allVariable.getVariableName());
                } else if (isLengthMapping) {
                    if (!allVariable.getDatatTypeName().equals("STRING") && !allVariable.getGroupName().equals("Dummy Variables")) {
                        varNames.add(allVariable.getVariableName());
                    }
                } else { //String mapping
                    if (!isLengthMapping && allVariable.getDatatTypeName().equals("STRING") && !allVariable.getGroupName().equals("Dummy Variables")) {
                        varNames.add(allVariable.getVariableName());
                    }
                }
            }
        }
        for (String varName : varNames) {
            DmInputOption option = new DmInputOption(varName, varName);
            varOptions.put(id, option);
            id++;
        }

        return varOptions;
    }

    @Override
    public void addProtocol(String arrSelectedProtocolNames) {
    }

    @Override
    public void addProtocol(Protocol newProtocol) {
        // The first protocol stored under a name wins; a later one with the same name is ignored
        // and raises no listener event.
        if (!this.protocols.containsKey(newProtocol.getProtocolName())) {
            this.protocols.put(newProtocol.getProtocolName(), newProtocol);
            fireAddProtocol(newProtocol);
        }
    }

    @Override
    public Protocol getProtocol(String protocolName) {
        return this.protocols.get(protocolName);
    }

    @Override
    public List<Protocol> getAllProtocols() {
        return getAllProtocols(false);
    }

    @Override
    public List<Protocol> getAllProtocols(boolean sorted) {
        // A new list on each call, so callers may change it freely; sorting uses Protocol's
        // natural order.
        List<Protocol> protocolList = new ArrayList<Protocol>(this.protocols.values());
        if (sorted) {
            Collections.sort(protocolList);
        }
        return protocolList;
    }

    @Override
    public String[] getAllProtocolNames() {
        // Names come in HashMap order, which is unspecified; callers that need an order must sort.
        return this.protocols.keySet().toArray(new String[0]);
    }

    //Get ProcessTree methods
    @Override
    public Owner getDefaultOwner() {

        // Requires an owner named "PClient". init adds one, and load adds one when no owners were
        // saved.
        Owner defaultProcess = getOwner("PClient");
        // The owner found by name is fetched again from the process map by its ID.
        return ownerProcesses.get(defaultProcess.getID());
    }

    @Override
    public OwnerProcess getOwnerProcessByID(int ownerID) {
        OwnerProcess process = null;

        // Linear scan over the processes; returns null when no process has the ID.
        for (final OwnerProcess proc : ownerProcesses.values()) {
            if (proc.getID() == ownerID) {
                process = proc;
                break;
            }
        }

        return process;
    }

    @Override
    public String getOwnerName(int ownerID) {
        Owner owner = getOwner(ownerID);
        // Returns an empty string, not null, when no owner has the ID.
        return owner != null ? owner.getName() : "";
    }

    /**
     * This method is used to return OwnerName
     *
     * @param ownerID
     * @return
     */
    @Override
    public String getECUOwnerName(int ownerID) {
        String ownerName = "";
        // There is no break, so when several owners share the ID the last one in sort order gives
        // the name. Returns an empty string when none matches.
        for (final Owner owner : getAllOwnerswithANYECU()) {
            if (owner.getID() == ownerID) {
                ownerName = owner.getName();
            }
        }
        return ownerName;
    }

    @Override
    public int getOwnerID(String ownerName) {
        Owner owner = getOwner(ownerName);
        // -1 marks an unknown name.
        return owner != null ? owner.getID() : -1;
    }

    @Override
    public DummyOwner addDummyOwnerProcess(String dummyProcessName) {
        // Dummy owners live in the same map as real processes but are skipped by save.
        DummyOwner unknownOwner = new DummyOwner(this.project, dummyProcessName);
        this.ownerProcesses.put(unknownOwner.getID(), unknownOwner);
        return unknownOwner;
    }

    @Override
    public void removeDummyOwnerProcess(DummyOwner dummyProcess) {
        this.ownerProcesses.remove(dummyProcess.getID());
    }

    @Override
    public void removeAllDummyOwnerProcess() {
        // The values are copied first, so removing entries from the map inside the loop cannot
        // throw a ConcurrentModificationException.
        ArrayList<BaseOwnerObject> allOwner = new ArrayList<BaseOwnerObject>(this.ownerProcesses.values());

        for (final BaseOwnerObject currentOwner : allOwner) {
            if (currentOwner instanceof DummyOwner) {
                this.ownerProcesses.remove(currentOwner.getID());
            }

        }
    }

    @Override
    public void addOwnerProcess(String processName) {
        // The process's ID comes from the OwnerProcess constructor and becomes its map key, so an
        // equal ID replaces an existing entry.
        final OwnerProcess process = new OwnerProcess(this.project);
        process.setName(processName);

        // The socket name is derived from the process name; see getSocketName.
        String socketName = getSocketName(processName);
        process.setSocketName(socketName);

        process.setDecription(PROCESS_DESCRIPTION);
        // For the three default process names, all properties are disabled, as load also does for
        // processes with these names.
        if (process.getName().equals("PClient")
                || process.getName().equals("Hardware Daemon")
                || process.getName().equals("UD4")) {

            for (final DmPropertyBase property : process.getAllDmProperties()) {
                property.setState(false);
            }
        }
        // No undo edit or modified check happens here; only the tree is notified.
        this.ownerProcesses.put(process.getID(), process);
        fireChildrenChanged();
    }

    @Override
    public String getSocketName(String processName) {
        // Lower-cases the name and turns spaces into underscores before adding the PROCESS_PATH
        // prefix. Only "PClient" (exact case) also gets "_" plus the lower-cased project name.
        // "Hardware Daemon" gives PROCESS_PATH + "hardware_daemon", and "PClient" in project
        // "Demo" gives PROCESS_PATH + "pclient_demo".
        String socketName = processName.toLowerCase();
        socketName = socketName.replace(" ", "_");

        if ("PClient".equals(processName)) {
            socketName = PROCESS_PATH + socketName + "_" + this.project.getName().toLowerCase();
        } else {
            socketName = PROCESS_PATH + socketName;
        }
        return socketName;
    }

    @Override
    public boolean existsOwnerProcessName(String processName) {
        String ownerName = "";
        // Case-sensitive comparison over all stored processes, dummy owners included.
        // duplicateProcessName instead ignores case and skips external owners.
        final Iterator<Map.Entry<Integer, OwnerProcess>> entries = ownerProcesses.entrySet().iterator();
        while (entries.hasNext()) {
            final Map.Entry<Integer, OwnerProcess> entry = entries.next();
            ownerName = entry.getValue().getName();
            if (ownerName.equals(processName)) {
                return true;
            }
        }
        return false;
    }

    public OwnerProcess getOwnerProcess(String name) {
        OwnerProcess owner = null;

        // Returns the first match in insertion order, or null when no process has the name.
        for (final OwnerProcess currentOwner : ownerProcesses.values()) {
            if (currentOwner.getName().equals(name)) {
                owner = currentOwner;
                break;
            }
        }
        return owner;
    }

    @Override
    public void updateProcesses(ArrayList<OwnerProcess> ownerProcessList) {
        // The current process list is captured before any change, so the undo edit holds both the
        // old and the new list.
        ArrayList<OwnerProcess> origOwnerList = new ArrayList<>(ownerProcesses.values());

        OwnerEdit ownerEdit = new OwnerEdit("Owner Processes updated", this, origOwnerList, ownerProcessList);
        UndoRedoManager.getDefault(getParentProjekt()).addEdit(ownerEdit);

        ArrayList<OwnerProcess> deletedProcesses = new ArrayList<OwnerProcess>();
        // Collects the processes whose ID is absent from the new list; these are the ones being
        // deleted.
        for (Integer processID : ownerProcesses.keySet()) {
            boolean processFound = false;
            for (OwnerProcess owner : ownerProcessList) {
                if (owner.getID() == processID) {
                    processFound = true;
                    break;
                }
            }

            if (processFound == false) {
                deletedProcesses.add(ownerProcesses.get(processID));
            }
        }

        // Variables owned by a deleted process are handed to "PClient" while the old map is still
        // in place, because changeOwnerOfVariables looks up the new owner among the current
        // owners.
        for (int deleteProcessIndex = 0; deleteProcessIndex < deletedProcesses.size(); deleteProcessIndex++) {
            OwnerProcess processToBeDeleted = deletedProcesses.get(deleteProcessIndex);
            changeOwnerOfVariables(processToBeDeleted.getName());
        }

        // Change process list
        ownerProcesses.clear();
        // The map is rebuilt from the given list, so the list's order becomes the iteration order.
        // The tree is notified once per process, and an empty list clears every process without
        // any notification.
        for (OwnerProcess ownerProcess : ownerProcessList) {
            ownerProcesses.put(ownerProcess.getID(), ownerProcess);
            fireChildrenChanged();
        }
        // Check for modifications
        checkIsModified();
    }

    @Override
    public void removeProcess(int processID) {
        // Variables of the removed process move to "PClient" before it leaves the map. An unknown
        // ID removes nothing, but the modified state is still rechecked.
        OwnerProcess processToBeDeleted = getOwnerProcessByID(processID);

        if (processToBeDeleted != null) {
            changeOwnerOfVariables(processToBeDeleted.getName());
            ownerProcesses.remove(processToBeDeleted.getID());
            fireChildrenChanged();
        }

        checkIsModified();
    }

    @Override
    public OwnerProcess[] getAllProcesses() {
        // Owners are sorted, external ones are dropped, and the rest are sorted again. Dummy
        // owners are kept unless they report themselves as external.
        final Owner[] allOwners = this.ownerProcesses.values().toArray(new Owner[0]);
        ArrayList<OwnerProcess> processList = new ArrayList<OwnerProcess>();

        Arrays.sort(allOwners);
        for (Owner allOwner : allOwners) {
            if (!allOwner.isExternal()) {
                processList.add((OwnerProcess) allOwner);
            }
        }

        Collections.sort(processList);
        return processList.toArray(new OwnerProcess[processList.size()]);
    }

    @Override
    public ArrayList<AbstractCommunicationObject> getAllProcessAndProtocols() {
        ArrayList<AbstractCommunicationObject> objList = new ArrayList<>();
        // Processes come first in their sorted order, followed by protocols in HashMap order.
        for (OwnerProcess arrProces : getAllProcesses()) {
            objList.add(arrProces);
        }
        for (Protocol arrprotocol : getAllProtocols()) {
            objList.add(arrprotocol);
        }
        return objList;
    }

    @Override
    public List<BaseOwnerObject> getAllOwnerAndECUs() {
        // Every process, dummy owners included, and the ECUs of used instances, sorted together.
        ArrayList<BaseOwnerObject> allOwner = new ArrayList<BaseOwnerObject>(getAllECUs());
        allOwner.addAll(this.ownerProcesses.values());

        Collections.sort(allOwner);
        return allOwner;
    }

    @Override
    public List<Owner> getAllOwners() {
        // A fresh list that merges the ECUs of used instances with every stored process, dummy
        // owners included, sorted together.
        ArrayList<Owner> allOwner = new ArrayList<Owner>(getAllECUs());
        allOwner.addAll(this.ownerProcesses.values());

        Collections.sort(allOwner);
        return allOwner;
    }

    @Override
    public List<Owner> getAllOwnersForVariables() {
        // getAllOwners returns a new list, so removing owners from it leaves the handler's state
        // unchanged.
        List<Owner> ownerList = getAllOwners();
        Iterator<Owner> allOwnerIt = ownerList.iterator();
        while (allOwnerIt.hasNext()) {
            Owner currentOwner = allOwnerIt.next();
            // "Hardware Daemon" and "UD4" are left out of the owners offered for variables; names
            // are compared exactly.
            if (currentOwner.getName().equals("Hardware Daemon")
                    || currentOwner.getName().equals("UD4")) {
                allOwnerIt.remove();
            }
        }
        Collections.sort(ownerList);
        return ownerList;
    }

    /**
     * This function is used to get owners BaseOnVariable
     *
     * @param var
     * @return
     */
    @Override
    public List<Owner> getAllOwners(Variable var) {
        ArrayList<Owner> allOwner = new ArrayList<Owner>(getAllOwners());
        // A null or predefined variable gets every owner. A user variable loses "PClient",
        // "Hardware Daemon" and "UD4", and also "ISO VT" unless its index lies in the ISO VT
        // range.
        if ((var != null) && (!var.isPredefined())) {
            if (!Variable.isIndexInISOVTRange(var.getIndex())) {
                allOwner.remove(getOwner("ISO VT"));

            }
            // ArrayList.remove(Object) with a null owner, as when a name is absent, removes
            // nothing.
            allOwner.remove(getOwner("Hardware Daemon"));
            allOwner.remove(getOwner("UD4"));
            allOwner.remove(getOwner("PClient"));
        }
        return allOwner;
    }

    @Override
    public List<Owner> getAllOwnerswithANYECU() {
        // Returns the same owners as getAllOwners, in a copied list.
        ArrayList<Owner> allOwner = new ArrayList<Owner>(getAllOwners());

        return allOwner;
    }

    @Override
    public List<AbstractECUObject> getAllECUs() {
        ArrayList<AbstractECUObject> allECUs = new ArrayList<AbstractECUObject>();
        // Only used instances contribute ECUs; unused instances are skipped.
        for (AbstractProtocolInstance arrProtocolInstance : getAllUsedProtocolInstances()) {
            allECUs.addAll(arrProtocolInstance.getAllOwnerECU());
        }
        Collections.sort(allECUs);
        return allECUs;
    }

    @Override
    public AbstractECUObject getECU(int id) {
        AbstractECUObject ecu = null;

        for (final AbstractECUObject currentECU : getAllECUs()) {
            if (currentECU.getID() == id) {
                ecu = currentECU;
                break;
            }
        }

        return ecu;
    }

    @Override
    public List<AbstractECUObject> getECUsForProtocol(String name) {
        ArrayList<AbstractECUObject> allECUs = new ArrayList<AbstractECUObject>();

        // The protocol name is matched ignoring case.
        for (AbstractProtocolInstance arrProtocolInstance : getAllUsedProtocolInstances(name)) {
            allECUs.addAll(arrProtocolInstance.getAllOwnerECU());
        }

        Collections.sort(allECUs);
        return allECUs;
    }

    @Override
    public int getNoOfECUsForProtocol(String name) {
        return getECUsForProtocol(name).size();
    }

    //only internal, non-string variables that can be written (RW or WO) are included
    @Override
    public ArrayList<Variable> getVarsForRxMappingObjects(int ownerID, Variable var) {

        ArrayList<Variable> tXVarList = new ArrayList<Variable>();
        // Returns at most the given variable. It must be internal and not STRING,
        // isSubIndex0ToolDefined must be false, and its access type must be RW or WO, compared
        // ignoring case. An internal non-STRING variable with any other access type shows an error
        // dialog instead and yields an empty list.
        if (!var.isSubIndex0ToolDefined() && var.isInternal() && !var.getDatatTypeName().equals("STRING")) {
            if (var.getAccessType().equalsIgnoreCase("RW") || var.getAccessType().equalsIgnoreCase("WO")) {
                tXVarList.add(var);
            } else {
                final String message = BUNDLE_COM.getString("You_are_trying_to_select_a_read-only_Variable_which_can_not_be_modified_from_CAN_bus");
                final String title = BUNDLE_COM.getString("Error");
                final Object[] options = {BUNDLE_COM.getString("OK")};
                // The dialog is parented to the focused window; when that is null, JOptionPane
                // falls back to its default frame.
                final Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                JOptionPane.showOptionDialog(win, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[0]);
            }
        }
        Collections.sort(tXVarList);
        return tXVarList;
    }

    /**
     * Method for default processes
     */
    @Override
    public void init() {
        // Creates the three default processes in this order, which ownerProcesses keeps as its
        // iteration order.
        addOwnerProcess("PClient");
        addOwnerProcess("Hardware Daemon");
        addOwnerProcess("UD4");
    }

    /**
     * Method to get ArrayList of all Available Protocols
     *
     * @return ArrayList
     */
    @Override
    public ArrayList<String> getAvailableProtocols() {
        ArrayList<String> availableProtocols = new ArrayList<>();
        // Names come from the global Lookup on each call, not from protocolMap, so they reflect
        // the handlers found through Lookup.
        final Lookup.Result<IProtocolHandler> allProtocolsList = Lookup.getDefault().lookupResult(IProtocolHandler.class);
        Collection<? extends IProtocolHandler> availableProtocolHandlers = allProtocolsList.allInstances();
        Iterator<? extends IProtocolHandler> it = availableProtocolHandlers.iterator();
        while (it.hasNext()) {
            IProtocolHandler currentProtocolHandlers = it.next();
            availableProtocols.add(currentProtocolHandlers.getProtocolName());
        }
        return availableProtocols;
    }

    /**
     * Method to get currentProtocolInstance
     *
     * @param protocolKeyName
     * @return AbstractProtocolInstance
     */
    @Override
    public AbstractProtocolInstance getProtocolInstances(String protocolKeyName) {
        AbstractProtocolInstance instance = null;
        for (AbstractProtocolInstance protocolInstance : getAllUsedProtocolInstances()) {
            // Spaces are removed from the requested key before comparing, so "J1939 2" is compared
            // as "J19392". There is no break, so the last match in sort order wins; returns null
            // if none matches.
            if (protocolInstance.getProtocolStringKey().equals(protocolKeyName.replace(" ", ""))) {
                instance = protocolInstance;
            }
        }
        return instance;
    }

    /**
     * This method is used to the return the All protocol instances.
     *
     * @param protocolName
     * @return ArrayList<AbstractProtocolInstance>
     */
    @Override
    public ArrayList<AbstractProtocolInstance> getAllProtocolInstances(String protocolName) {

        // Used instances come first, then unused ones, and each part is sorted on its own.
        ArrayList<AbstractProtocolInstance> allProtocolInstance = getAllUsedProtocolInstances(protocolName);
        allProtocolInstance.addAll(getAllUnusedProtocolInstances(protocolName));

        return allProtocolInstance;
    }

    /**
     * This method is used to the return the All Unused protocol instances.
     *
     * @return ArrayList<AbstractProtocolInstance>
     */
    @Override
    public ArrayList<AbstractProtocolInstance> getAllUnusedProtocolInstances() {
        ArrayList<AbstractProtocolInstance> unUsedProtocolList = new ArrayList<AbstractProtocolInstance>();
        for (AbstractProtocolInstance currentProtocolInstance : unusedProtocolInstances.values()) {
            // Null map values are left out of the list.
            if (currentProtocolInstance != null) {
                unUsedProtocolList.add(currentProtocolInstance);
            }
        }
        Collections.sort(unUsedProtocolList);
        return unUsedProtocolList;
    }

    /**
     * This method is used to the return the All used protocol instances.
     *
     * @return ArrayList<AbstractProtocolInstance>
     */
    @Override
    public ArrayList<AbstractProtocolInstance> getAllUsedProtocolInstancesToList() {
        ArrayList<AbstractProtocolInstance> usedProtocolList = new ArrayList<AbstractProtocolInstance>();
        for (AbstractProtocolInstance currentProtocolInstance : usedProtocolInstances.values()) {
            if (currentProtocolInstance != null) {
                usedProtocolList.add(currentProtocolInstance);
            }
        }
        Collections.sort(usedProtocolList);

        return usedProtocolList;
    }

    @Override
    public ArrayList<AbstractProtocolInstance> getAllUsedProtocolInstances(String protocolName) {
        ArrayList<AbstractProtocolInstance> usedProtocolInstanceList = new ArrayList<AbstractProtocolInstance>();

        for (AbstractProtocolInstance currentProtocolInstance : usedProtocolInstances.values()) {
            // The protocol name is compared ignoring case, unlike in hasProtocolInstance.
            if (currentProtocolInstance.getProtocolName().equalsIgnoreCase(protocolName)) {
                usedProtocolInstanceList.add(currentProtocolInstance);
            }
        }

        Collections.sort(usedProtocolInstanceList);
        return usedProtocolInstanceList;
    }

    @Override
    public ArrayList<AbstractProtocolInstance> getAllUnusedProtocolInstances(String protocolName) {
        ArrayList<AbstractProtocolInstance> unusedProtocolInstanceList = new ArrayList<AbstractProtocolInstance>();

        for (AbstractProtocolInstance currentProtocolInstance : unusedProtocolInstances.values()) {
            if (currentProtocolInstance.getProtocolName().equalsIgnoreCase(protocolName)) {
                unusedProtocolInstanceList.add(currentProtocolInstance);
            }
        }

        Collections.sort(unusedProtocolInstanceList);
        return unusedProtocolInstanceList;
    }

    @Override
    public AbstractProtocolInstance getSpecificprotocolInstance(String protocolName, String portType, int portNo) {

        // The key is the protocol name, port type and port number joined without separators, the
        // same form fillUnusedProtocolInstances builds. Only used instances are found.
        String protInstanceKey = protocolName + portType + portNo;
        return usedProtocolInstances.get(protInstanceKey);
    }

    @Override
    public AbstractProtocolInstance[] getAllUsedProtocolInstances() {
        // The sorted array is a copy; changing it does not affect the map.
        ArrayList<AbstractProtocolInstance> usedProtocolList = new ArrayList<AbstractProtocolInstance>(usedProtocolInstances.values());
        Collections.sort(usedProtocolList);
        return usedProtocolList.toArray(new AbstractProtocolInstance[usedProtocolList.size()]);
    }

    /**
     * Method for getting the protocol instance that contains the ECU with the given ID
     *
     * @param ecuId
     * @return AbstractProtocolInstance
     */
    @Override
    public AbstractProtocolInstance getSpecificProtInstanceByECU(int ecuId) {
        AbstractProtocolInstance[] arrAllProtInstances = getAllUsedProtocolInstances();
        int index = 0;
        // Scans the sorted used instances and remembers the position of one whose ECUs include the
        // ID. The break leaves only the inner loop.
        for (int i = 0; i < arrAllProtInstances.length; i++) {
            for (AbstractECUObject arrECU : arrAllProtInstances[i].getAllOwnerECU()) {
                if (arrECU.getID() == ecuId) {
                    index = i;
                    break;
                }
            }
        }
        return arrAllProtInstances[index];
    }

    @Override
    public ArrayList<AbstractMappingObject> getAllMappingObjectsForECU(String ecuName) {
        AbstractProtocolInstance[] arrAllUsedProtocolInstances = getAllUsedProtocolInstances();
        String protocolname = null;
        int ecuid = -1;
        // Finds the protocol name and ID of the ECU with this exact name. The inner break does not
        // stop the outer loop, so a later instance with an ECU of the same name overrides an
        // earlier match.
        for (AbstractProtocolInstance arrAllUsedProtocolInstance : arrAllUsedProtocolInstances) {
            for (AbstractECUObject arrECU : arrAllUsedProtocolInstance.getAllOwnerECU()) {
                if (arrECU.getName().equals(ecuName)) {
                    protocolname = arrAllUsedProtocolInstance.getProtocolName();
                    ecuid = arrECU.getID();
                    break;
                }
            }
        }
        // Returns null when no ECU has the name, because the protocol name stays null and no
        // protocol is found, or when that ECU's protocol is not loaded.
        Protocol protocol = getProtocol(protocolname);
        if (protocol != null) {
            return protocol.getAllMappingsForECU(ecuid);
        } else {
            return null;
        }
    }

    @Override
    public ArrayList<AbstractTransmitSequence> getAllTransmitSequences() {
        ArrayList<AbstractTransmitSequence> allMappingObjects = new ArrayList<>();

        // Protocols are reached through the used instances' protocol names, so a protocol without
        // a used instance contributes nothing.
        for (AbstractProtocolInstance currentProtocol : getAllUsedProtocolInstances()) {
            Protocol protocol = getProtocol(currentProtocol.getProtocolName());

            if (protocol != null) {
                allMappingObjects.addAll(protocol.getAllTransmitSequences());
            }
        }
        return allMappingObjects;
    }

    @Override
    public ArrayList<AbstractMappingObject> getAllMappingObjects() {
        ArrayList<AbstractMappingObject> allMappingObjects = new ArrayList<>();

        for (AbstractProtocolInstance currentProtocol : getAllUsedProtocolInstances()) {
            Protocol protocol = getProtocol(currentProtocol.getProtocolName());

            if (protocol != null) {
                allMappingObjects.addAll(protocol.getAllMappingObjects());
            }
        }
        return allMappingObjects;
    }

    @Override
    public AbstractMappingObject getMappingObjects(int id) {
        AbstractMappingObject mapping = null;

        for (AbstractProtocolInstance currentProtocol : getAllUsedProtocolInstances()) {
            Protocol protocol = getProtocol(currentProtocol.getProtocolName());

            if (protocol != null) {
                // Stops at the first protocol that knows the mapping ID; returns null when none
                // does.
                mapping = protocol.getMapping(id);
                if (mapping != null) {
                    break;
                }
            }
        }

        return mapping;
    }

    @Override
    public DmProjekt getParentProjekt() {
        return this.project;
    }

    /**
     * Converts a dotted version string into an equivalent number.
     *
     * @param version - version string
     * @return equivalent number
     */
    @Override
    public int getEquiNumber(String version) {
        // Dots split the version, and each part is weighted by a power of ten counted from the
        // right: "1.2.3" gives 3*1 + 2*10 + 1*100 = 123. A non-numeric part throws
        // NumberFormatException, and the double from Math.pow is narrowed back to int by +=.
        final String[] arrNumbers = version.split("[.]");
        int result = 0;
        for (int i = arrNumbers.length - 1, j = 0; i >= 0; i--, j++) {
            final int num = Integer.parseInt(arrNumbers[i]);
            result += num * Math.pow(10.0, j);
        }
        return result;
    }

    /**
     * Method for checking whether duplicate process name exist.
     *
     * @param processName
     * @return boolean
     */
    @Override
    public boolean duplicateProcessName(String processName) {
        boolean ifDuplicateName = false;
        OwnerProcess[] arrAllOwnerProcesses = getAllProcesses();
        for (OwnerProcess arrAllOwnerProcesse : arrAllOwnerProcesses) {
            // Case-insensitive comparison over the non-external processes from getAllProcesses.
            if (arrAllOwnerProcesse.getName().equalsIgnoreCase(processName)) {
                ifDuplicateName = true;
                break;
            }
        }
        return ifDuplicateName;
    }

    /**
     * Method for checking for duplicate socket name.
     *
     * @param socketname
     * @return String
     */
    @Override
    public String duplicateSocketName(String socketname) {
        String processName = "";
        OwnerProcess[] arrAllOwnerProcesses = getAllProcesses();
        for (OwnerProcess arrAllOwnerProcesse : arrAllOwnerProcesses) {
            // Exact match on the socket name. Returns the name of the process already using it, or
            // an empty string when the socket name is free.
            if (arrAllOwnerProcesse.getSocketName().equals(socketname)) {
                processName = arrAllOwnerProcesse.getName();
                break;
            }
        }
        return processName;
    }

    @Override
    public ArrayList<DataType> getAllDataTypes() {
        ArrayList<DataType> dataTypeList = new ArrayList<DataType>();
        Iterator<Map.Entry<Integer, DataType>> dataTypeIt = dataTypeMap.entrySet().iterator();
        while (dataTypeIt.hasNext()) {
            Map.Entry<Integer, DataType> currentMapEntry = dataTypeIt.next();
            DataType currentDataType = currentMapEntry.getValue();
            // Types longer than 32 stay in the map but are not listed here, nor in the lists built
            // from this one.
            if (currentDataType.getLength() <= 32) {
                dataTypeList.add(currentDataType);
            }
        }
        Collections.sort(dataTypeList);
        return dataTypeList;
    }

    @Override
    public DataType getDataTypeByIntRep(int intRep) {
        DataType returnValue = null;
        // Linear scan by representation; returns null when the representation is absent.
        for (final DataType dataType : this.dataTypeMap.values()) {
            if (dataType.getIntRepresentation() == intRep) {
                returnValue = dataType;
                break;
            }
        }
        return returnValue;
    }

    @Override
    public DataType getDataType(int intRep) {
        return getDataTypeByIntRep(intRep);
    }

    @Override
    public DataType getDataType(String dataTypeName) {
        return getDataTypeByName(dataTypeName);
    }

    @Override
    public ArrayList<DataType> getAllVDataTypes(boolean onlyValid) {
        ArrayList<DataType> dataTypeList = getAllDataTypes();
        if (onlyValid) {
            // With onlyValid, invalid types are removed from the copied list, not from the map.
            dataTypeList.removeIf(dataType -> !dataType.isValid());
        }
        return dataTypeList;
    }

    @Override
    public void addDataType(DataType dataType) {
        // Replaces a stored type with the same representation. Outside loading it also refreshes
        // dummy variables and the modified state; addDataType(index, length, sign) refreshes only
        // the modified state.
        dataTypeMap.put(dataType.getIntRepresentation(), dataType);
        DataTypeEdit dtEdit = new DataTypeEdit("DataType added", this, dataType, true);
        UndoRedoManager.getDefault(getParentProjekt()).addEdit(dtEdit);
        if (!isLoading()) {
            manageDummyVariables();
            checkIsModified();
        }
    }

    @Override
    public DataType getDataTypeByName(String dataTypeName) {
        DataType dataType = null;
        for (final DataType dataTypeDefinition : this.dataTypeMap.values()) {
            // The name is matched ignoring case; with several matches, the first in HashMap order
            // wins.
            if (dataTypeDefinition.getName().equalsIgnoreCase(dataTypeName)) {
                dataType = dataTypeDefinition;
                break;
            }
        }
        return dataType;
    }

    @Override
    public boolean isDataTypeUnique(int length, boolean sign) {
        boolean isUnique = true;
        // Uniqueness is judged by the representation computed from length and sign alone; no index
        // takes part.
        int intRep = DataType.getIntRepresentation(length, sign);
        isUnique = dataTypeMap.get(intRep) == null;
        return isUnique;
    }

    @Override
    public void removeDataType(DataType dataType) {
        // Removed by representation and recorded as an undo edit, followed by a modified check.
        this.dataTypeMap.remove(dataType.getIntRepresentation());
        DataTypeEdit dtEdit = new DataTypeEdit("DataType removed", this, dataType, false);
        UndoRedoManager.getDefault(getParentProjekt()).addEdit(dtEdit);
        checkIsModified();
    }

    @Override
    public void addNodeNotifyListener(NodeNotifyListener listener) {
        // Null listeners are ignored. The same listener may be added more than once and is then
        // notified once per entry.
        if (listener == null) {
            return;
        }

        if (this.nodeNotifyListeners == null) {
            this.nodeNotifyListeners = new ArrayList<NodeNotifyListener>();
        }
        this.nodeNotifyListeners.add(listener);
    }

    @Override
    public void removeNodeNotifyListener(NodeNotifyListener listener) {
        if (listener == null || this.nodeNotifyListeners == null) {
            return;
        }
        this.nodeNotifyListeners.remove(listener);
    }

    @Override
    public void removeAllNodeNotifyListeners() {
        if (this.nodeNotifyListeners == null) {
            return;
        }
        this.nodeNotifyListeners.clear();
    }

    @Override
    public void fireChildrenChanged() {
        if (this.nodeNotifyListeners != null) {
            // Index loop over the live list, so a listener added during notification is also
            // called in this pass.
            for (int index = 0; index < this.nodeNotifyListeners.size(); index++) {
                final NodeNotifyListener nodeNotifyListener = this.nodeNotifyListeners.get(index);
                nodeNotifyListener.childrenChanged();
            }
        }
    }

    /**
     * Notifies listeners in registration order; updateProtocolInstances calls this for every
     * protocol as well.
     */
    private void fireAddProtocol(final Protocol protocol) {
        for (IProtocolChangeListener listener : this.protocolChangeListeners) {
            listener.protocolAdded(protocol);
        }
    }

    private void fireRemoveProtocol(final Protocol protocol) {
        for (IProtocolChangeListener listener : this.protocolChangeListeners) {
            listener.protocolRemoved(protocol);
        }
    }

    @Override
    public boolean addProtocolChangeListener(IProtocolChangeListener listener) {
        // A listener is stored at most once; returns true only when it was newly added.
        if (!this.protocolChangeListeners.contains(listener)) {
            return this.protocolChangeListeners.add(listener);
        }
        return false;
    }

    @Override
    public boolean removeProtocolChangeListener(IProtocolChangeListener listener) {
        return this.protocolChangeListeners.remove(listener);
    }

    @Override
    public PortManager getPortManager() {
        return portMgr;
    }

    @Override
    public boolean duplicateECUName(String ecuName, AbstractProtocolInstance instance) {
        boolean ifExist = false;
        // The reserved owner names, compared ignoring case, always count as duplicates. Any other
        // name is checked, ignoring case, against the ECUs of the given instance only.
        if (!ecuName.equalsIgnoreCase("PClient") && !ecuName.equalsIgnoreCase("Hardware Daemon")
                && !ecuName.equalsIgnoreCase("UD4") && !ecuName.equalsIgnoreCase("ISO VT")) {
            for (AbstractECUObject arrECU : instance.getAllOwnerECU()) {
                if (arrECU.getName().equalsIgnoreCase(ecuName)) {
                    ifExist = true;
                }
            }
            return ifExist;
        } else {
            return true;
        }
    }

    @Override
    public boolean duplicateECUName(String ecuName) {
        boolean ifExist = false;
        if (!ecuName.equalsIgnoreCase("PClient") && !ecuName.equalsIgnoreCase("Hardware Daemon")
                && !ecuName.equalsIgnoreCase("UD4") && !ecuName.equalsIgnoreCase("ISO VT")) {
            // Same rule as the instance-specific variant, but checked against the ECUs of every
            // used instance.
            for (Owner allOwner : getAllECUs()) {
                if (allOwner.getName().equalsIgnoreCase(ecuName)) {
                    ifExist = true;
                }
            }
            return ifExist;
        } else {
            return true;
        }
    }

    @Override
    public void changeOwnerOfVariables(String oldownerName) {
        // The default target owner is "PClient".
        changeOwnerOfVariables(oldownerName, "PClient");
    }

    @Override
    public void changeOwnerOfVariables(String oldOwnerName, String newOwnerName) {
        // The target owner must exist, since its ID is read directly. Each variable of the old
        // owner is then given that ID.
        Owner newOwner = getOwner(newOwnerName);
        for (Variable var : getVariableHandler().getAllVariablesForOwner(oldOwnerName)) {
            var.setOwner(newOwner.getID());
        }
    }

    @Override
    public ArrayList<DataType> getAllUserDefinedDataTypes() {
        ArrayList<DataType> dataTypeList = new ArrayList<DataType>();
        // Splits the list from getAllDataTypes by isPredefined, so types longer than 32 appear in
        // neither this list nor the standard list.
        for (DataType dataType : getAllDataTypes()) {
            if (!dataType.isPredefined()) {
                dataTypeList.add(dataType);
            }
        }
        Collections.sort(dataTypeList);
        return dataTypeList;
    }

    @Override
    public ArrayList<DataType> getAllStandardDataTypes() {
        ArrayList<DataType> dataTypeList = new ArrayList<DataType>();
        for (DataType dataType : getAllDataTypes()) {
            if (dataType.isPredefined()) {
                dataTypeList.add(dataType);
            }
        }
        Collections.sort(dataTypeList);
        return dataTypeList;
    }

    @Override
    public boolean existsCANopenProtocolInstance() {
        AbstractProtocolInstance[] allProtocolInstances = getAllUsedProtocolInstances();
        boolean canOpenExists = false;
        for (AbstractProtocolInstance allProtocolInstance : allProtocolInstances) {
            // Exact, case-sensitive name match over used instances.
            if (allProtocolInstance.getProtocolName().equals("CANopen")) {
                canOpenExists = true;
                break;
            }
        }
        return canOpenExists;
    }

    @Override
    public boolean existsVariableIndex(int index) {
        ArrayList<Variable> allVarsByIndex = getVariableHandler().getAllVariablesByIndex(index);
        // True when the variable handler finds at least one variable with this index.
        return !allVarsByIndex.isEmpty();
    }

    /**
     * This method is used to check whether ECU are defined for opened project Protocol.
     * <br>Else will will have ECU window information dialog box.
     *
     * @param protocolName
     * @param selectedmappingObj
     */
    @Override
    public void checkECUDefinedForProtocol(String protocolName, AbstractMappingObject selectedmappingObj) {
        String message = null;
        String title = BUNDLE_COM.getString("Information");
        // The message names the first missing item: no used instance of the protocol, or, when
        // instances exist, no ECUs.
        if (getAllUsedProtocolInstances(protocolName).isEmpty()) {
            message = BUNDLE_COM.getString("Protocol_instances_not_defined");
        } else if (getECUsForProtocol(protocolName).size() <= 0) {
            message = BUNDLE_COM.getString("ECUs_are_not_defined_for") + " " + protocolName + ". " + BUNDLE_COM.getString("Do_you_want_to_define_ecus");
        }

        int returnedValue = JOptionPane.NO_OPTION;
        // When instances and ECUs already exist, the prompt loop is skipped and the mappings
        // dialog opens directly.
        boolean loop = getAllUsedProtocolInstances(protocolName).isEmpty()
                || getECUsForProtocol(protocolName).isEmpty();
        boolean openMappingsDialog = true;
        while (loop) {
            returnedValue = JOptionPane.showOptionDialog(UIUtils.getRCPMainWindow(), message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
            // Yes opens the terminal dialog for this protocol. After it is shown, the conditions
            // and message are computed again, so the prompt repeats until both instances and ECUs
            // exist or the user declines.
            if (returnedValue == JOptionPane.YES_OPTION) {
                if (terminalECUDlg == null) {
                    terminalECUDlg = new TerminalDialog(UIUtils.getRCPMainWindow(), true);
                }
                UIUtils.decorateDialog(null, terminalECUDlg, BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
                terminalECUDlg.initializeDialog();
                terminalECUDlg.setSelectedCanProtocol(protocolName);
                terminalECUDlg.setVisible(true);
                loop = getAllUsedProtocolInstances(protocolName).isEmpty()
                        || getECUsForProtocol(protocolName).isEmpty();

                if (getAllUsedProtocolInstances(protocolName).isEmpty()) {
                    message = BUNDLE_COM.getString("Protocol_instances_not_defined");
                } else if (getECUsForProtocol(protocolName).size() <= 0) {
                    message = BUNDLE_COM.getString("ECUs_are_not_defined_for") + " " + protocolName + ". " + BUNDLE_COM.getString("Do_you_want_to_define_ecus");
                }
                openMappingsDialog = true;
            } else {
                // Any other answer, including closing the prompt, ends the loop and suppresses the
                // mappings dialog.
                loop = false;
                openMappingsDialog = false;
            }
        }

        if (openMappingsDialog) {
            final ConfigureMappingsDlg configureMappingsDlg = createMappingsDialog();
            // Without a selected mapping object, the dialog opens on the protocol; with one, the
            // dialog is asked to select that object.
            if (selectedmappingObj == null) {
                configureMappingsDlg.setProtocol(getProtocol(protocolName));
            } else {
                configureMappingsDlg.setMappingObjectToSelect(selectedmappingObj);
            }
            configureMappingsDlg.setVisible(true);
        }
    }

    @Override
    public ArrayList<AbstractMappingObject> getAllMappingObjectsFromAllProtocolsForVar(Variable var) {
        ArrayList<AbstractMappingObject> allMappingObjects = new ArrayList<>();
        // Covers every stored protocol, including those without a used instance, unlike
        // getAllMappingObjects.
        for (Protocol protocol : protocols.values()) {
            if (protocol != null) {
                allMappingObjects.addAll(protocol.getAllMappings(var));
            }
        }
        return allMappingObjects;
    }
    
    /**
     * This function returns all the mapping objects related to the passed variable name
     * as a list.
     *
     * @param variableName String
     * @return ArrayList<AbstractMappingObjects
     */
    @Override
    public ArrayList<AbstractMappingObject> getAllMappingObjectsFromAllProtocolsForVar(String variableName) {
        ArrayList<AbstractMappingObject> allMappingObjects = new ArrayList<>();
        for (Protocol protocol : protocols.values()) {
            if (protocol != null) {
                allMappingObjects.addAll(protocol.getAllMappings(variableName));
            }
        }
        return allMappingObjects;
    }

    @Override
    public synchronized CommunicationManagerHelper getInstanceOfCommunicationManagerHelper() {
        // Synchronized lazy creation, so concurrent callers get the same helper until freeMemory
        // drops it.
        if (this.commManagerHelperInstance == null) {
            this.commManagerHelperInstance = new CommunicationManagerHelper(this);
        }
        return this.commManagerHelperInstance;
    }

    @Override
    public boolean isPreDefinedVariableStatusHidden() {
        return this.isUserDefinedvariableHidden;
    }

    @Override
    public void setPreDefinedVariableStatusHidden(boolean isUserDefinedvariableHidden) {
        this.isUserDefinedvariableHidden = isUserDefinedvariableHidden;
    }

    @Override
    public AbstractProtocolInstance getProtocolInstanceOfOwner(Owner owner) {
        AbstractProtocolInstance protoInstance = null;
        // Returns the first used instance, in HashMap order, whose hasOwner accepts the owner, or
        // null when none does.
        for (Map.Entry<String, AbstractProtocolInstance> protocolInstanceEntry : this.usedProtocolInstances.entrySet()) {
            protoInstance = protocolInstanceEntry.getValue();
            if (protoInstance.hasOwner(owner)) {
                return protoInstance;
            }
        }
        return null;
    }

    public boolean fixCommunicationHandler() {
        // The only repair performed is renumbering mapping objects whose IDs collide; returns true
        // when any ID changed.
        boolean fixed = repairUniqueIDofMappingObjects();
        return fixed;
    }

    private boolean repairUniqueIDofMappingObjects() {
        boolean fixed = false;
        // Duplicate IDs are requested from the project's ID handler with the argument 503. Each
        // protocol renumbers its affected mapping objects and returns a map from old ID to the
        // renumbered mapping.
        ArrayList<IBaseObject> duplicateObjects = this.project.getIdHandler().getAllDuplicateIDs(503);
        HashMap<Integer, AbstractMappingObject> old2NewMappingID = new HashMap<>();
        for (Protocol currentProtocol : getAllProtocols()) {
            HashMap<Integer, AbstractMappingObject> updatedMappingIDs = currentProtocol.updateIDsOfMappingObjects(duplicateObjects);
            old2NewMappingID.putAll(updatedMappingIDs);
        }
        // When anything changed, a report is written through CommonUtils.displayOutputMessage with
        // one line per mapping, such as " - Old ID: 10 => 42 [name]".
        if (!old2NewMappingID.isEmpty()) {
            String message = "*****************************************************************************";
            message += "\nNOTE: The project was modified!!! \n"
                    + "Some IDs of CAN mappings were changed because they were duplicate with object IDs. "
                    + "Don't worry, this is most likely no problem. "
                    + "Only if CAN mappings are accessed with the JavaScript setPropterty function in this project, "
                    + "please check the changed IDs and correct the scripts accordingly:\n";
            for (Map.Entry<Integer, AbstractMappingObject> currentMapEntry : old2NewMappingID.entrySet()) {
                message += " - Old ID: " + currentMapEntry.getKey() + " => " + currentMapEntry.getValue().getID() + " [" + currentMapEntry.getValue().getDisplayName() + "]\n";
            }
            message += "\nPlease check JavaScript files for updated IDs!";
            message += "\n*****************************************************************************";
            CommonUtils.displayOutputMessage(message);
            fixed = true;
        }
        return fixed;
    }

    @Override
    public DSCommunication getDSClass() {
        // Creates an empty storage object when none is held, as after freeMemory.
        if (this.dsObject == null) {
            this.dsObject = new DSCommunication();
        }
        return this.dsObject;
    }

    @Override
    public void setWarningType(WarningType warningType) {
        // Acts only on a change, so repeated calls with the same value update neither the node nor
        // the parent.
        if (warningType != getWarningType()) {
            super.setWarningType(warningType);
            if (getTreeNode() != null) {
                getTreeNode().updateNode();
            }

            DmProjekt parent = getParentProjekt();
            if (parent != null) {
                // Clearing lets the project recompute its warning state from all its children; any
                // other value marks the project with ChildWarning directly.
                if (warningType == WarningType.None) {
                    parent.checkHasWarning();
                } else {
                    parent.setWarningType(WarningType.ChildWarning);
                }
            }
        }
    }

    @Override
    public void setModified(boolean isModified) {
        // true maps to Modified and false to None.
        ModifiedType modified = isModified ? ModifiedType.Modified : ModifiedType.None;
        setModified(modified);
    }

    @Override
    protected void setModified(ModifiedType modified) {
        // Only a real change updates the node and parent. This also keeps the mutual calls
        // bounded: checkIsModified calls setModified, which calls checkIsModified back only when
        // switching to None.
        if (modified != getModified()) {
            super.setModified(modified);
            // A switch to None is not taken at face value: checkIsModified recomputes the state
            // against dsObject and may set Modified again if a part still differs.
            if (modified == ModifiedType.None) {
                checkIsModified();
            }
            if (getTreeNode() != null) {
                getTreeNode().updateNode();
            }
            // The project re-evaluates its own modified state after every change here.
            getParentProjekt().checkIsModified();
        }
    }

    @Override
    public boolean checkIsModified() {
        // Builds the state from the variables, port manager, protocols, processes and data types,
        // collecting a label for each modified part for the tree node tooltip. Processes and data
        // types are compared with dsObject; the other parts report their own state.
        String nodeDescription = "";
        ModifiedType modified = ModifiedType.None;

        if (getVariableHandler().checkIsModified()) {
            modified = ModifiedType.Modified;
            nodeDescription += "Variables, ";
        }

        if (portMgr.checkIsModified()) {
            modified = ModifiedType.Modified;
            nodeDescription += "CAN-Port, ";
        }

        // One modified protocol is enough; the loop stops there.
        for (final Protocol protocol : getAllProtocols()) {
            if (protocol.isModified()) {
                modified = ModifiedType.Modified;
                nodeDescription += "Protocols, ";
                break;
            }
        }

        // Check Processes
        ArrayList<DSOwner> dsOwnerList = this.dsObject.getProcessConfiguration().getOwners();
        // A null saved owner list counts as zero owners.
        int savedOwnerSize = 0;
        if (dsOwnerList != null) {
            savedOwnerSize = dsOwnerList.size();
        }

        int currentOwnerSize = getAllProcesses().length;
        // With equal counts, a process counts as modified if it reports so itself or if its ID is
        // missing from the saved owners; different counts mark the processes modified at once.
        // Counts come from getAllProcesses, so external owners are not counted.
        if (savedOwnerSize == currentOwnerSize) {
            for (final BaseOwnerObject owner : getAllProcesses()) {
                if (owner.isModified()) {
                    modified = ModifiedType.Modified;
                    nodeDescription += "Processes, ";
                    break;
                } else {
                    // Check if for every owner an ID is defined
                    boolean foundID = false;
                    for (DSOwner currentDSOwner : dsOwnerList) {
                        if (currentDSOwner.getId().intValue() == owner.getID()) {
                            foundID = true;
                            break;
                        }
                    }
                    if (!foundID) {
                        modified = ModifiedType.Modified;
                        nodeDescription += "Processes, ";
                    }
                }
            }
        } else {
            modified = ModifiedType.Modified;
            nodeDescription += "Processes, ";
        }

        // Data types count as unchanged only when the saved and live counts match and every saved
        // representation is present in dataTypeMap.
        int loadedDTCount = this.dsObject.getDataTypeToIndexMap().getDataTypes().size();
        int currentDTCount = dataTypeMap.size();
        if (loadedDTCount == currentDTCount) {
            for (final DSDataType dsDataType : this.dsObject.getDataTypeToIndexMap().getDataTypes()) {
                int intRep = dsDataType.getType();
                if (dataTypeMap.get(intRep) == null) {
                    modified = ModifiedType.Modified;
                    nodeDescription += "DataTypes, ";
                    break;
                }

                boolean found = false;
                for (final DataType currentDataType : this.dataTypeMap.values()) {
                    if (currentDataType.getIntRepresentation() == intRep) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    modified = ModifiedType.Modified;
                    nodeDescription += "DataTypes, ";
                    break;
                }

            }
        } else {
            modified = ModifiedType.Modified;
            nodeDescription += "DataTypes, ";
        }

        // Pushes the result through setModified, which updates the node and project only on a
        // change.
        setModified(modified);
        if (getTreeNode() != null) {
            // A non-empty label list is prefixed with an HTML heading in the
            // "treeNodeModifiedColor" UI colour, so "Variables, Protocols, " appears under that
            // heading. An empty description clears the tooltip.
            if (!nodeDescription.isEmpty()) {
                String colorString = DorvavikUIManager.getDefault().getColorHexString("treeNodeModifiedColor");
                nodeDescription = "<font color='#" + colorString + "'><b> "
                        + "Communication is modified: "
                        + "</b></font><br>" + nodeDescription;
            }
            getTreeNode().setShortDescription(nodeDescription);
        }
        // True when any part was found modified.
        return modified != ModifiedType.None;
    }

    @Override
    public boolean isModified() {
        return super.isModified();
    }

    @Override
    public boolean checkHasWarning() {
        // Any protocol with a warning yields ChildWarning; processes are checked only when no
        // protocol has one.
        WarningType warning = WarningType.None;

        for (final Protocol protocol : getAllProtocols()) {
            if (protocol.getWarningType() != WarningType.None) {
                warning = WarningType.ChildWarning;
            }
        }

        if (warning == WarningType.None) {
            for (final OwnerProcess owner : getAllProcesses()) {
                if (owner.getWarningType() != WarningType.None) {
                    warning = WarningType.ChildWarning;
                }
            }
        }

        setWarningType(warning);
        return warning != WarningType.None;
    }

    @Override
    public boolean load() {
        // Returns the result of the variable load only. The other steps do not affect it, and some
        // of their failures are only printed to standard output.
        boolean loadOK = false;

        // Marks the handler as loading; both data type adders skip their modified checks while
        // this flag is set.
        setLoading(true);
        // The port manager is bound to the saved port configuration first; its load result is not
        // used.
        this.portMgr.setDSObject(this.dsObject.getPortConfiguration());
        if (this.portMgr.load()) {
            // Port Manager loaded
        }

        //Create Protocol Instances
        for (final DSProtocolInstanceConfiguration dsProtocolInstance : this.dsObject.getProtocolInstanceConfiguration()) {
            // Each saved instance is rebuilt by the handler registered for its protocol name.
            // Instances whose own load fails are dropped, and loaded ones enter the used map.
            IProtocolHandler protocolHandler = protocolMap.get(dsProtocolInstance.getProtocol());
            if (protocolHandler != null) {
                final AbstractProtocolInstance dmProtocolInstance = protocolHandler.loadProtocolInstance(this.project, dsProtocolInstance);
                if (dmProtocolInstance.load()) {
                    addProtocolInstance(dmProtocolInstance);
                }
            } else {
                System.out.println("CommunicationHandlerImpl::load() ERROR load ProtocolInstance => "
                        + "Unknown Protocol: " + dsProtocolInstance.getProtocol());
            }
        }

        //Create Owners
        for (final DSOwner dsOwner : this.dsObject.getProcessConfiguration().getOwners()) {
            // Owners are rebuilt from the saved list, and the three default process names again
            // get all their properties disabled, as in addOwnerProcess.
            final OwnerProcess owner = new OwnerProcess(this.project, dsOwner);
            if (owner.load()) {
                this.ownerProcesses.put(owner.getID(), owner);
                if (owner.getName().equals("PClient") || owner.getName().equals("Hardware Daemon") || owner.getName().equals("UD4")) {
                    // For PClient, Hardware Daemon and UD4 all properties are disabled
                    for (final DmPropertyBase property : owner.getAllDmProperties()) {
                        property.setState(false);
                    }
                }
            } else {
                System.out.println("CommunicationHandlerImpl::load() ERROR load OwnerProcess => "
                        + "Could not load Owner: " + dsOwner.getName());
            }
        }
        // Defaults are only added when no saved owner could be loaded, for example with an empty
        // storage object.
        if (this.ownerProcesses.isEmpty()) {
            //No Owner already existing => add default Owners
            addOwnerProcess("PClient");
            addOwnerProcess("Hardware Daemon");
            addOwnerProcess("UD4");
        }

        //Create DataTypes
        if (this.dsObject.getDataTypeToIndexMap() != null && this.dsObject.getDataTypeToIndexMap().getDataTypes() != null) {
            // Saved types are added on top of the predefined ones from commonInit. A saved type
            // with the same representation replaces the predefined object, and no undo edit is
            // recorded for loaded types.
            for (final DSDataType dsDataType : this.dsObject.getDataTypeToIndexMap().getDataTypes()) {
                final DataType dataType = new DataType(dsDataType);
                if (dataType.load()) {
                    dataTypeMap.put(dataType.getIntRepresentation(), dataType);
                    // Keeps maxDataTypeIndex at the largest loaded index, so later custom types
                    // get higher indexes.
                    if (dataType.getIndex() > this.maxDataTypeIndex) {
                        this.maxDataTypeIndex = dataType.getIndex();
                    }
                }
            }
        } else {
            System.out.println("CommunicationHandlerImpl::load() ERROR load DataTypes => No Data Types definede!!!");
        }

        //To Load Variables JSON database.json is used
        try {
            // Variable definitions are read from database.json in the variables installer's
            // install path, and the handler is given the first platform of the panel template. An
            // InvalidVariableException is printed and load continues.
            if (InstallHandlerImpl.getDefault().getVariablesInstallerInfo() != null) {
                getVariableHandler().loadVariablesFromJSON(InstallHandlerImpl.getDefault().getVariablesInstallerInfo().getInstallPath() + File.separator + "database.json");
                getVariableHandler().setPlatform(this.project.getDmOpusPanelTemplate().getPlatform().get(0));
            }
        } catch (InvalidVariableException ex) {
            SystemUtils.printStackTrace(ex, true);
        }

        //Create Variables
        loadOK = VariableHandler.getDefault(this).load();

        //Create Protocols
        for (final DSProtocolInstanceConfiguration dsProtocolInstance : this.dsObject.getProtocolInstanceConfiguration()) {
            // Protocols are created once per name. Saved entries of that name are tried until one
            // yields a loaded protocol, and later entries of the name are then skipped.
            final String name = dsProtocolInstance.getProtocol();
            if (!protocols.containsKey(name)) {
                Protocol protocol = null;
                // The instance key is rebuilt from the saved protocol name, port type and port
                // number. If no used instance has that key, this entry loads no protocol.
                String protInstanceKey = dsProtocolInstance.getProtocol() + dsProtocolInstance.getPortType() + dsProtocolInstance.getPortNumber();
                AbstractProtocolInstance protocolInstance = getProtocolInstance(protInstanceKey);
                if (protocolInstance != null) {
                    // Each protocol type has one stored section in dsObject, shared by all
                    // instances of that protocol. Names other than these three leave protocol
                    // null.
                    switch (name) {
                        case "CANFreestyle":
                            protocol = protocolInstance.loadProtocol(this.project, this.dsObject.getCanFreestyle());
                            break;

                        case "J1939":
                            protocol = protocolInstance.loadProtocol(this.project, this.dsObject.getJ1939());
                            break;

                        case "CANopen":
                            protocol = protocolInstance.loadProtocol(this.project, this.dsObject.getCanOpen());
                            break;
                    }
                }

                // Only a protocol that loads successfully is stored, and its warnings are then
                // evaluated.
                if (protocol != null && protocol.load()) {
                    protocols.put(protocol.getProtocolName(), protocol);
                    protocol.checkHasWarning();
                }
            }
        }
        checkHasWarning();
        // Runs last, because free port slots are the keys not found in the now filled used map.
        fillUnusedProtocolInstances();

        setLoading(false);
        return loadOK;
    }

    @Override
    public DSBase save() {
        // Writes every part into the held storage object, creating one if needed, and returns that
        // same object, which checkIsModified later compares against.
        if (this.dsObject == null) {
            this.dsObject = new DSCommunication();
        }

        this.dsObject.setVariableList((DSVariableList) getVariableHandler().save());

        this.dsObject.setPortConfiguration((DSPortConfiguration) this.portMgr.save());

        ArrayList<DSDataType> dsDataTypeList = new ArrayList<>();
        for (final DataType dataType : this.dataTypeMap.values()) {
            final DSDataType dsDataType = dataType.save();
            dsDataTypeList.add(dsDataType);
        }
        // Sorted so the saved data type list has a stable order.
        Collections.sort(dsDataTypeList);
        this.dsObject.getDataTypeToIndexMap().setDataTypes(dsDataTypeList);

        ArrayList<DSOwner> dsOwnerList = new ArrayList<>();
        for (final OwnerProcess owner : ownerProcesses.values()) {
            // Dummy owners are not persisted.
            if (!(owner instanceof DummyOwner)) {
                dsOwnerList.add((DSOwner) owner.save());
            }
        }
        this.dsObject.getProcessConfiguration().setOwners(dsOwnerList);

        ArrayList<DSProtocolInstanceConfiguration> dsProtocolInstanceList = this.dsObject.getProtocolInstanceConfiguration();
        // Only used instances are written; unused instances are rebuilt by
        // fillUnusedProtocolInstances on the next load.
        dsProtocolInstanceList.clear();
        ArrayList<Protocol> protocolToSave = new ArrayList<>();
        for (final AbstractProtocolInstance protocolInstance : this.usedProtocolInstances.values()) {
            dsProtocolInstanceList.add(protocolInstance.save());
            final Protocol protocol = getProtocol(protocolInstance.getProtocolName());
            // Collects each protocol with at least one used instance once, even when several
            // instances share it.
            if (protocol != null
                    && !protocolToSave.contains(protocol)) {
                protocolToSave.add(protocol);
            }
        }

        this.dsObject.removeProtocols();
        ArrayList<Protocol> allProtocols = new ArrayList<>(getAllProtocols());
        for (final Protocol protocol : protocolToSave) {
            DSBase base = protocol.save();
            allProtocols.remove(protocol);
            // The saved object's type decides which of the three sections it goes into; a protocol
            // saving to any other type is not stored in dsObject.
            if (base instanceof DSProtocolCANFreestyle) {
                this.dsObject.setCanFreestyle((DSProtocolCANFreestyle) base);
            } else if (base instanceof DSProtocolCANopen) {
                this.dsObject.setCanOpen((DSProtocolCANopen) base);
            } else if (base instanceof DSProtocolJ1939) {
                this.dsObject.setJ1939((DSProtocolJ1939) base);
            }
        }
        //Save unused Protocols which should not be part of the dsObject.
        for  (final Protocol currentUnusedProtocol : allProtocols) {
            currentUnusedProtocol.save();
        }
        return this.dsObject;
    }

    @Override
    public void manageDummyVariables() {
        // Requests CANopen dummy variables when a used instance named exactly "CANopen" exists and
        // removes them otherwise. The custom data type adders, addDataType(DataType) and
        // updateProtocolInstances call this to keep the dummy variables in step.
        boolean addDummyVariables = hasProtocolInstance("CANopen");
        if (addDummyVariables) {
            getVariableHandler().createDummyVariables("CANopen");
        } else {
            getVariableHandler().removeDummyVariable("CANopen");
        }

    }

    /**
     * Owner process handler working on the owner processes of this communication handler.
     */
    private final class OwnerHandler implements IOwnerProcessHandler {

        @Override
        public List<OwnerProcess> getAllOwner() {
            // A copy in insertion order; changing it does not change the handler's processes.
            return new ArrayList<>(ownerProcesses.values());
        }

        @Override
        public OwnerProcess getDefaultOwner() {
            // Looks only among processes, unlike the outer getDefaultOwner, which searches through
            // getAllOwners.
            return getOwnerProcess("PClient");
        }

        @Override
        public OwnerProcess getOwner(int id) {
            return getOwnerProcessByID(id);
        }

        @Override
        public OwnerProcess getOwner(String name) {
            return getOwnerProcess(name);
        }

        @Override
        public int getOwnerID(String name) {
            // Returns -1 when no process has the name.
            OwnerProcess process = getOwnerProcess(name);
            return (process != null) ? process.getID() : -1;
        }

        @Override
        public void addOwner(String processName) {
            addOwnerProcess(processName);
        }

        @Override
        public void addOwner(OwnerProcess owner) {
            // Stores the process directly under its ID, replacing one with the same ID, without an
            // undo edit or modified check.
            ownerProcesses.put(owner.getID(), owner);
            fireChildrenChanged();
        }

        @Override
        public void removeOwner(int id) {
            removeProcess(id);
        }

        @Override
        public DummyOwner addDummyOwner(String ownerObjName) {
            return addDummyOwnerProcess(ownerObjName);
        }

        @Override
        public void removeDummyOwner(DummyOwner dummyObj) {
            removeDummyOwnerProcess(dummyObj);
        }

        @Override
        public void removeAllDummyOwner() {
            removeAllDummyOwnerProcess();
        }

        @Override
        public boolean existsOwnerName(String ownerName) {
            return existsOwnerProcessName(ownerName);
        }

        @Override
        public boolean isPredefinedOwner(String processName) {
            // Four names count as predefined here, including "UT-Plugin", which init does not
            // create.
            return processName.equals("PClient")
                    || processName.equals("Hardware Daemon")
                    || processName.equals("UD4")
                    || processName.equals("UT-Plugin");
        }

        @Override
        public String createSocketName(String socketName) {
            return getSocketName(socketName);
        }

        @Override
        public void updateOwner(ArrayList<OwnerProcess> processes) {
            // Goes through updateProcesses, so an undo edit is recorded and the variables of
            // removed processes move to "PClient".
            updateProcesses(processes);
        }
    }
}
