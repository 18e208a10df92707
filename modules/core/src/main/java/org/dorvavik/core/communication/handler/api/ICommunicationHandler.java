/*
 * Declares the contract through which callers reach one communication's data types, owner and
 * dummy owner processes, protocols, protocol instances, ECUs, mapping objects, transmit sequences,
 * variables and listeners, along with its datastore object, tree node and modified state. Only two
 * methods carry code here. openMappingDialog hands both of its arguments unchanged to
 * checkECUDefinedForProtocol, and getCommunicationHelper returns whatever
 * getInstanceOfCommunicationManagerHelper returns, so implementers steer both by overriding those
 * abstract methods. Many lookups come as overloads keyed by name, by numeric ID or by object, and
 * registrations are paired with removals.
 */
package org.dorvavik.core.communication.handler.api;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Logger;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.AbstractCommunicationObject;
import org.dorvavik.core.communication.CommunicationManagerHelper;
import org.dorvavik.core.communication.Owner;
import org.dorvavik.core.communication.datatypes.DataType;
import org.dorvavik.core.communication.datatypes.api.IDataTypeHandler;
import org.dorvavik.core.communication.ecu.AbstractECUObject;
import org.dorvavik.core.communication.ecu.BaseOwnerObject;
import org.dorvavik.core.communication.groups.Group;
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
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.communication.variables.handler.VariableHandler;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.project.nodes.CommunicationNode;
import org.dorvavik.core.project.nodes.listener.NodeNotifyListener;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.objects.communication.DSCommunication;

public interface ICommunicationHandler  {


	/**
	 * The addCustomDataType overloads differ in their arguments. A single int (the int
	 * representation) selects this one; an int and a boolean select addCustomDataType(int, boolean).
	 */
	DataType addCustomDataType(int intRep);
	/**
	 * Takes the same length and custom-flag pair that isDataTypeUnique(int, boolean) accepts, plus
	 * a separate unique int, and hands back the resulting DataType.
	 */
	DataType addDataType(int unique, int dataTypeLength, boolean custom);
	DataType addCustomDataType(int unique, boolean bMakeVisible);



	void addNodeNotifyListener(NodeNotifyListener listener);
	/**
	 * The returned DummyOwner is the handle that removeDummyOwnerProcess takes back.
	 * addOwnerProcess, in contrast, returns nothing and is addressed by name.
	 */
	DummyOwner addDummyOwnerProcess(String processName);
	void removeDummyOwnerProcess( DummyOwner dummyOwnerProcess);

	/**
	 * Takes no argument, so it drops dummy owners without the caller holding their handles.
	 */
	void removeAllDummyOwnerProcess();
	void addOwnerProcess(String processName);

	/**
	 * method for adding protocol to a specific communication
	 * @param protocolName
	 */
	public void addProtocol(String protocolName);
	/**
	 * Overload of addProtocol(String). Passing a Protocol object selects this one, and a name
	 * string selects the other.
	 */
	void addProtocol(Protocol protocol) ;

	/**
	 * method to add a protocol change listener
	 * @param pcl
	 * @return
	 */
	public boolean addProtocolChangeListener(IProtocolChangeListener pcl);
	/**
	 * method for adding protocol to a specific communication
	 * @param protocolObj
	 */
	public void addProtocolInstance(AbstractProtocolInstance protocolObj);
	/**
	 * Moves the instance back from the used to the unused protocol instances.
	 */
	public void removeProtocolInstance(AbstractProtocolInstance protocolObj);
	/**
	 * Receives both the previous and the new String-keyed instance maps in one call, so an
	 * implementation can compare them entry by entry.
	 */
	void updateProtocolInstances(HashMap<String, AbstractProtocolInstance> oldProtInstances, HashMap<String, AbstractProtocolInstance> newProtocolInstances);

	public void changeOwnerOfVariables(String processName) ;
	/**
	 * The two-argument form names both the current owner and its replacement. The single-argument
	 * form above gets only one process name.
	 */
	public void changeOwnerOfVariables(String oldOwnerName, String newOwnerName);
	public void checkECUDefinedForProtocol(String prot, AbstractMappingObject mapped);

	/**
	 * Opens the mapping dialog of the protocol, selecting the given mapping object if not null.
	 * The protocol instances and ECUs are checked first, as in checkECUDefinedForProtocol.
	 */
	default void openMappingDialog(String protocolName, AbstractMappingObject mappingObject) {
		// The whole default body is this delegation. A null mappingObject is passed on as it is,
		// so null handling is left to checkECUDefinedForProtocol.
		checkECUDefinedForProtocol(protocolName, mappingObject);
	}
	public boolean duplicateECUName(String ecu, AbstractProtocolInstance protInst);

	/**
	 * Same check as the overload above but without a protocol instance to narrow it.
	 */
	public boolean duplicateECUName(String ecu);
	boolean duplicateProcessName(String processName);
	/**
	 * Unlike the boolean duplicate checks around it, this returns a String, so it cannot be used
	 * directly as a condition.
	 */
	String duplicateSocketName(String socketName);
	public boolean existsOwnerProcessName(String processName) ;

	/**
	 * An InputStreamReader wraps an open stream, so the receiver has to close it.
	 */
	public InputStreamReader fileRead(String fileName)  ;

	void fireChildrenChanged();
	public void freeMemory();
	String getSocketName(String socketName);
	ArrayList<DataType> getAllDataTypes();
	/*
	 * returns all the ECUs
	 */
	public  List<AbstractECUObject> getAllECUs();
	public AbstractECUObject getECU(int mappingObjectID);
	String[] getAllGroupsNames();
	public  ArrayList<AbstractMappingObject> getAllMappingObjects();
	ArrayList<AbstractTransmitSequence> getAllTransmitSequences();
	/**
	 * Takes the same kind of mapping object ID as getECU above and returns a single
	 * AbstractMappingObject for it.
	 */
	public AbstractMappingObject getMappingObjects(int mappingObjectID);
	public ArrayList<AbstractMappingObject> getAllMappingObjectsForECU(String ecu);
	public ArrayList<AbstractMappingObject> getAllMappingObjectsFromAllProtocolsForVar( Variable var);
	/**
	 * Variable-free overload of the line above. It looks the mappings up by variable name instead
	 * of by object.
	 */
	public ArrayList<AbstractMappingObject> getAllMappingObjectsFromAllProtocolsForVar( String varName);
	public List<Owner> getAllOwners();
	public List<Owner> getAllOwnersForVariables();
	/**
	 * Third getAllOwners overload. Passing a Variable narrows the result, and the no-argument form
	 * gives the full list.
	 */
	public List<Owner> getAllOwners(Variable var);
	/**
	 * method to return all Owners with ANY_ECU field
	 * @return
	 */
	public List<Owner> getAllOwnerswithANYECU();
	public  ArrayList<AbstractCommunicationObject> getAllProcessAndProtocols() ;
	public  OwnerProcess[] getAllProcesses();
	public AbstractProtocolInstance getProtocolInstances(String ecuName);
	public ArrayList<AbstractProtocolInstance> getAllProtocolInstances(String instName) ;
	public ArrayList<AbstractProtocolInstance> getAllUsedProtocolInstances(String socketName);
	/**
	 * helper method to get all unused ProtInstances for mapping object
	 * @return
	 */
	public ArrayList<AbstractProtocolInstance> getAllUnusedProtocolInstances(String protName);
	public ArrayList<AbstractProtocolInstance> getAllUnusedProtocolInstances() ;

	public ArrayList<AbstractProtocolInstance> getAllUsedProtocolInstancesToList();
	/**
	 * The no-argument form returns an array. getAllUsedProtocolInstancesToList returns the same
	 * kind of set as an ArrayList, and the String overload filters by socket name.
	 */
	public  AbstractProtocolInstance[] getAllUsedProtocolInstances();
	String[] getAllProtocolNames();
	List<Protocol> getAllProtocols();
	List<Protocol> getAllProtocols(boolean creatingNew);
	ArrayList<DataType> getAllUserDefinedDataTypes();
	ArrayList<DataType> getAllStandardDataTypes();
	public ArrayList<String> getAvailableProtocols();

	DataType getDataTypeByIntRep(int straights);
	DataType getDataTypeByName(String dataTypeName);
	public Owner getDefaultOwner();
	public String getECUOwnerName(int id);
	public  List<AbstractECUObject> getECUsForProtocol(String protName);
	int getEquiNumber(String comName);
	/**
	 * Both this method and the variant below return a LinkedHashMap, so callers iterate the
	 * options in the order the implementation inserted them.
	 */
	LinkedHashMap<Integer,DmInputOption> getGroupInputOptionsFromSelectedGroup(ArrayList<Group> selectedGroups);

	LinkedHashMap<Integer,DmInputOption> getGroupInputOptionsFromSelectedGroup2(ArrayList<Group> selectedGroups);

	CommunicationManagerHelper getInstanceOfCommunicationManagerHelper();

	/**
	 * Alias for getInstanceOfCommunicationManagerHelper with no extra step; overriding that method
	 * also changes what this returns.
	 */
	default CommunicationManagerHelper getCommunicationHelper() {
		return getInstanceOfCommunicationManagerHelper();
	}

	/** Data type registry of this communication. */
	IDataTypeHandler getDataTypeHandler();

	/** Owner process registry of this communication. */
	IOwnerProcessHandler getOwnerHandler();

	/** All owner processes and all ECUs of the used protocol instances, sorted. */
	List<BaseOwnerObject> getAllOwnerAndECUs();

	/** Keeps the CANopen dummy variables in step with the protocol instances. */
	void manageDummyVariables();

	public int getNoOfECUsForProtocol(String protName);
	public  Owner getOwner(String ownerName) ;
	int getOwnerID(String ownerName );

	public  String getOwnerName(int ownerID) ;
	OwnerProcess getOwnerProcessByID(int ownerID);
	public  Owner getOwnerWithANYECU(String varOwnerName);
	/**
	 * Overload of getOwner(String) keyed by numeric owner ID. AbstractTransmitSequence instead
	 * resolves an ID to a name with getOwnerName and then calls the String form.
	 */
	public  Owner getOwner(int ownerID);
	public  DmProjekt getParentProjekt() ;

	/**
	 * Getter for the String-to-Integer map that setPersistDataVariableManager replaces.
	 */
	HashMap<String, Integer> getPersistDataVariableManager();
	PortManager getPortManager();
	public  Protocol getProtocol(String protName);

	public AbstractProtocolInstance getProtocolInstanceOfOwner(Owner owner);
	public AbstractProtocolInstance getSpecificProtInstanceByECU( int ecuID);
	public AbstractProtocolInstance getSpecificprotocolInstance(String protName, String ecuID, int sourceAddressID);
	VariableHandler getVariableHandler();
	public ConfigureMappingsDlg createMappingsDialog();
	public LinkedHashMap<Integer, DmInputOption> getVariableInputOptionsFromSelectedGroup(String componentDefaultName, AbstractMappingObject selectedMapping, String defaultGroupName);
	public LinkedHashMap<Integer, DmInputOption> getVariableInputOptionsFromSelectedGroup2(String componentDefaultName, AbstractMappingObject selectedMapping, String defaultGroupName);

	public ArrayList<Variable> getVarsForRxMappingObjects(int index, Variable selectedVar);
	void init();
	boolean existsCANopenProtocolInstance();
	public boolean isDataTypeUnique(int dataTypeLength, boolean custom);
	public boolean existsVariableIndex(int variableIndex);
	boolean isPreDefinedVariableStatusHidden();


	boolean isVariableMapped(Variable var);
	/**
	 * Clears every node-notify listener in one call. removeNodeNotifyListener removes only the one
	 * it is given.
	 */
	void removeAllNodeNotifyListeners();
	void removeDataType(DataType dataType);
	void removeNodeNotifyListener(NodeNotifyListener listener);
	/**
	 * Addresses the process by an int position, not by ID or name as the lookups above do.
	 */
	void removeProcess(int selectedIndex);
	public boolean removeProtocolChangeListener(IProtocolChangeListener pcl);
	void removeProtocols(String protName);
	void setPersistDataVariableManager(HashMap<String, Integer> pdVarManager);
	void setPreDefinedVariableStatusHidden(boolean hidden);
	void updateProcesses(ArrayList<OwnerProcess> procArr);
	public DSCommunication getDSClass();
	public void setTreeNode(CommunicationNode treeNode);
	public CommunicationNode getTreeNode();
	BaseObject.WarningType getWarningType();
	boolean isModified();
	/**
	 * Returns the modified state as BaseObject.ModifiedType, while isModified reduces it to a
	 * boolean and checkIsModified returns one as well.
	 */
	BaseObject.ModifiedType getModified();
	
	void removeInvalidDataTypes();
	boolean checkIsModified();

	/** Communication Process name description */
	public static final String PROCESS_DESCRIPTION = "This is a System Defined Process";
	/** Communication Process name path */
	public static final String PROCESS_PATH = "/tmp/";
	/** Communication Process name description */
	public static final String USERPROCESS_DESCRIPTION = "This is a User Defined Process";

	/** Logger */
	public static final Logger LOGGER = Logger.getLogger("org.dorvavik.core.communication");

	/** Error code for variableIndex */
	public static final String DUPLICATE_COMBINED_KEY = "Duplicate Combined Key";

	/** Error code for name */
	public static final String DUPLICATE_VARIABLE_NAME = "Duplicate Variable Name";

}
