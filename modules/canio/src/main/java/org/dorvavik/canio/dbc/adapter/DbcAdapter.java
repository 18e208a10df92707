/*
 * Converts in both directions between a parsed DBC network (BU nodes, BO messages, SG signals, BA
 * attribute definitions) and the project's protocol model of ECUs, variables and CAN mappings,
 * holding the results as wizard objects for selection. Import runs preCreateECUs, which builds
 * WizardEcu entries from the BUs, then generateImportData, which turns signals into variables
 * through a CommunicationImportLoader and then builds one wizard mapping per message or per
 * multiplexer group. Both steps read the shared ECU list, so ECUs must be created and selected
 * before variables and mappings are generated. Export runs generateExportData, which gathers owner
 * ECUs, cloned mappings and their variables from the protocol instance. It then runs
 * generateDBCNetwork, which writes network settings, nodes, messages (merging messages that share
 * a CAN ID into multiplexed ones) and attribute definitions into a DBCNetwork.
 */
package org.dorvavik.canio.dbc.adapter;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.dorvavik.canio.dbc.objects.BA;
import org.dorvavik.canio.dbc.objects.BO;
import org.dorvavik.canio.dbc.objects.BU;
import org.dorvavik.canio.dbc.objects.DBCNetwork;
import org.dorvavik.canio.dbc.objects.SG;
import org.dorvavik.canio.dbc.parser.DBCReaderWriter;
import org.dorvavik.core.communication.AbstractCommunicationObject;
import org.dorvavik.core.communication.dataImport.CommunicationImportLoader;
import org.dorvavik.core.communication.dataImport.IImporExportFileHandler;
import org.dorvavik.core.communication.dataImport.handler.ImportManager;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardCANMessage;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardEcu;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardVariable;
import org.dorvavik.core.communication.datatypes.DataType;
import org.dorvavik.core.communication.ecu.AbstractECUObject;
import org.dorvavik.core.communication.ecu.AbstractECUTerminalObject;
import org.dorvavik.core.communication.ecu.J1939ECUName;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.mappingobjects.AbstractVariableMapping;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.communication.variables.importexport.ImportVariable;
import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.datastorage.objects.communication.DSMappingObject;
import org.dorvavik.datastorage.objects.communication.DSVariable;
import org.dorvavik.datastorage.objects.communication.DSVariableMapping;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.complex.DSCANFreestyleRequestMessage;
import org.dorvavik.datastorage.properties.complex.DSCANFreestyleRequestMessageProperty;
import org.dorvavik.datastorage.properties.complex.DSJ1939ECUNameProperty;
import org.dorvavik.datastorage.properties.project.DSOwner;
import org.dorvavik.protocol.canfreestyle.CANFreeStyleProtocol;
import org.dorvavik.protocol.canfreestyle.CANIDMask;
import org.dorvavik.protocol.canfreestyle.mappingobject.RequestMessage;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.logging.DorvavikLogger;
import org.dorvavik.utilities.system.SystemUtils;

public class DbcAdapter
{
	/**
	 * Map key that setJ1939MappingProperties fills with the source address taken from the low byte
	 * of an extended ID. createWizardMappings reads it back to decide whether the message becomes
	 * a transmit mapping.
	 */
	private static final String PGN_SOURCE_ADDRESS = "PGN_Source_Address";
	
	// data storages for ECUs, Variables and mappingObjects
	private ArrayList<WizardEcu>				newECUs;
	/**
	 * Wizard ECU built from the BU named "OPUS_DEVICE" during import. It is kept here instead of
	 * in newECUs, so it never appears in the owner maps or in getECUID lookups.
	 */
	private WizardEcu			  			    opusTerminalECU;
	/**
	 * On import this list is replaced wholesale by the loader's import list once the variables
	 * load successfully. On export exportWizardVariables appends to it. Both paths search it by
	 * exact name through getWizardVariable.
	 */
	private ArrayList<WizardVariable>			newVariables;
	/**
	 * One entry per created mapping. A multiplexed BO yields one entry per multiplexer group
	 * present, and entries are added even when they are flagged as not importable.
	 */
	private ArrayList<WizardCANMessage>			newMappings;
	/**
	 * Export-only grouping of generated BOs by full CAN ID, including the 0x80000000 extended
	 * flag. createMultiplexerBOs merges each group with more than one BO into a single multiplexed
	 * message. Insertion order keeps BOs in the order their mappings were visited.
	 */
	private LinkedHashMap<Long, ArrayList<BO>>	multiplexerMessageMap;
	
	/**
	 * Protocol the import targets or the export reads from. Nearly every method dereferences it,
	 * so it must be set before any generate call.
	 */
	private AbstractProtocolInstance	 selectedProtocolInstance;
	/**
	 * Created fresh by generateImportData. createWizardVariables dereferences it, so variable
	 * creation only works after that call.
	 */
	private CommunicationImportLoader	 communictationImportLoader;	
	private DBCNetwork					 dbcNetwork;
	private IImporExportFileHandler.Mode mode;
	/**
	 * Constant signal names already written during one export run. exportCreateDBC_SGs consults it
	 * to append "__n" suffixes, so it is cleared whenever variables are cleared and at the start
	 * of each repeated generateDBCNetwork.
	 */
	private HashSet<String>				 constNames;
	/**
	 * Selects the legacy signal conversion in getVariableProperties and createDSVariableMapping.
	 * It is false after construction, because init does not touch it, and true after reInit.
	 */
	private boolean						 oldImport;
	
	/**
	 * convert from Vector-DBC start bit position to Dorvavik-start bit position
	 */
	public static int convertStartPosIndex(final int index)
	{
		// Keeps the byte and mirrors the bit inside it, e.g. index 10 is byte 1, bit 2, giving 8 +
		// (7 - 2) = 13. Applying it again returns 10, so the same method converts in both
		// directions.
		int dorvavikIndex = (index / 8) * 8;
		dorvavikIndex += (7 - (index % 8));
		return dorvavikIndex;
	}

	/**
	 * Import-mode adapter with no network yet; the network is supplied later through setNetwork.
	 */
	@SuppressWarnings("javadoc")
	public DbcAdapter(final AbstractProtocolInstance protocolInstance)
	{
		this(null, protocolInstance, IImporExportFileHandler.Mode.Import);
	}

	@SuppressWarnings("javadoc")
	public DbcAdapter(final DBCNetwork network, final AbstractProtocolInstance protocolInstance, final IImporExportFileHandler.Mode mode)
	{
		init(network, protocolInstance, mode);
	}

	@SuppressWarnings("javadoc")
	public void reInit()
	{
		// Drops every generated list entry as well as the network, protocol and loader references.
		// The lists themselves stay allocated, so the adapter can be filled again without a new
		// init. It also switches back to the legacy import conversion.
		clearECUs();
		clearVariables();
		clearMessages();
		this.dbcNetwork = null;
		this.selectedProtocolInstance = null;
		this.communictationImportLoader = null;
		this.oldImport = true;
	}

	public boolean isOldImport() {
		return oldImport;
	}

	@SuppressWarnings("javadoc")
	public void setOldImport(final boolean oldImport) {
		this.oldImport = oldImport;
	}

	@SuppressWarnings("javadoc")
	public void clearLists()
	{
		clearVariables();
		clearMessages();
	}

	@SuppressWarnings("javadoc")
	public DBCNetwork getNetwork()
	{
		return dbcNetwork;
	}

	@SuppressWarnings("javadoc")
	public void setNetwork(final DBCNetwork network)
	{
		this.dbcNetwork = network;
	}

	@SuppressWarnings("javadoc")
	public AbstractProtocolInstance getProtocolInstance()
	{
		return selectedProtocolInstance;
	}

	@SuppressWarnings("javadoc")
	public void setSProtocolInstance(final AbstractProtocolInstance selectedProtocolInstance)
	{
		this.selectedProtocolInstance = selectedProtocolInstance;
	}

	@SuppressWarnings("javadoc")
	public WizardEcu getOPUSECU() {
		return this.opusTerminalECU;
	}
	
	@SuppressWarnings("javadoc")
	public ArrayList<WizardEcu> getWizardECUS() {
		return newECUs;
	}

	@SuppressWarnings("javadoc")
	public ArrayList<WizardVariable> getWizardVariables() {
		return newVariables;
	}

	@SuppressWarnings("javadoc")
	public ArrayList<WizardCANMessage> getWizardMappings() {
		return newMappings;
	}
	
	/**
	 * gets mapping with name
	 */
	public WizardCANMessage getWizardMapping(final String name)
	{
		// Linear scan returning the first mapping whose name matches exactly, or null when none
		// does. Multiplexed mappings carry their "_Mux_<n>" suffix here.
		WizardCANMessage messageToReturn = null;
		for(WizardCANMessage currentMsg : newMappings)
		{
			if (currentMsg.getName().equals(name))
			{
				messageToReturn = currentMsg;
				break;
			}
		}
		return messageToReturn;
	}
	
	/**
	 * gets selected mappings with canID
	 */
	@SuppressWarnings("javadoc")
	public ArrayList<WizardCANMessage> getWizardMapping(final int canID)
	{
		// Returns only selected mappings whose CAN ID equals canID. Several can match, for example
		// the mux groups created from one multiplexed BO, and an empty list means none.
		ArrayList<WizardCANMessage> messagesToReturn = new ArrayList<WizardCANMessage>();
		for(WizardCANMessage currentMsg : newMappings)
		{
			if (currentMsg.isSelected() && currentMsg.getMappingObject().getCANID() == canID)
			{
				messagesToReturn.add(currentMsg);
			}
		}
		return messagesToReturn;
	}

	@SuppressWarnings("javadoc")
	public HashMap<String, Integer> getOwnerMap(final boolean selected)
	{
		// With selected true, only selected ECUs are added. An ECU mapped onto an existing project
		// ECU contributes that ECU's name and ID instead of its own. With selected false, every
		// ECU is added under its own name and ID. A later ECU with the same name replaces the
		// earlier entry.
		HashMap<String, Integer> ownerMap = new HashMap<>();
		for (WizardEcu ecu : getWizardECUS())
		{
			if (selected && ecu.isSelected())
			{
				if (ecu.getECUMapping() != null)
				{
					AbstractECUObject newECUObject = this.selectedProtocolInstance.getECU(ecu.getECUMapping());
					ownerMap.put(newECUObject.getEcuName(), newECUObject.getID());
				}
				else
				{
					ownerMap.put(ecu.getECUName(), ecu.getEcuObject().getID());
				}
			}
			else if(!selected)
			{
				ownerMap.put(ecu.getECUName(), ecu.getEcuObject().getID());
			}
		}
		return ownerMap;
	}
	
	@SuppressWarnings("javadoc")
	public HashMap<String, Integer> getOwnerMapWithAssignedECUIDs(final boolean selected)
	{
		// Like getOwnerMap, except that a mapped ECU is registered twice: under the existing ECU's
		// name and under its own wizard name, both pointing to the existing ID. Variable owner
		// names from either side therefore resolve to the same ECU.
		HashMap<String, Integer> ownerMap = new HashMap<>();
		for (WizardEcu ecu : getWizardECUS())
		{
			if (selected && ecu.isSelected())
			{
				if (ecu.getECUMapping() != null)
				{
					AbstractECUObject newECUObject = this.selectedProtocolInstance.getECU(ecu.getECUMapping());
					ownerMap.put(newECUObject.getEcuName(), newECUObject.getID());
					ownerMap.put(ecu.getECUName(), newECUObject.getID());
				}
				else
				{
					ownerMap.put(ecu.getECUName(), ecu.getEcuObject().getID());
				}
			}			
			else if(!selected)
			{
				ownerMap.put(ecu.getECUName(), ecu.getEcuObject().getID());
			}
		}
		return ownerMap;
	}
	

	@SuppressWarnings("javadoc")
	public boolean preCreateECUs()
	{
		// Returns false only when no network has been set. Otherwise createWizardECUs returns true
		// even if some BUs could not be turned into ECUs.
		boolean loadOK = false;
		if (this.dbcNetwork != null)
		{
			loadOK = createWizardECUs(this.dbcNetwork.getBu_s());
		}
		return loadOK;
	}
	
	@SuppressWarnings("javadoc")
	public boolean generateImportData()
	{
		boolean loadOK = false;
		// A new loader bound to the active project is made on every call, and clearLists runs
		// before any work. Mappings are built only after variables, because addWizardMapping and
		// createDSVariableMapping look up the freshly loaded variables by signal name.
		this.communictationImportLoader = new CommunicationImportLoader(ActiveProjectHandler.getDefault().getActiveProject(), ImportManager.ImportFileType.DBC);
		// clear lists
		clearLists();
		if (this.dbcNetwork != null)
		{
			loadOK = createWizardVariables(this.dbcNetwork.getBo_s());
			if (loadOK)
			{
				loadOK = createWizardMappings(this.dbcNetwork.getBo_s());
			}
		}
		return loadOK;
	}

	@SuppressWarnings("javadoc")
	public boolean generateExportData()
	{
		// Succeeds whenever a protocol instance is set. ECUs are gathered before mappings, and
		// building the mappings also fills newVariables through exportWizardVariables.
		boolean saveOK = false;
		if (this.selectedProtocolInstance != null)
		{
			createWizardECUs();
			createWizardMappings();
			saveOK = true;
		}
		
		return saveOK;
	}

	@SuppressWarnings("javadoc")
	public boolean generateDBCNetwork()
	{
		// On a repeated run the existing network is reinitialised, and the multiplexer groups, the
		// used constant names and the per-message warnings from the previous run are cleared.
		// Otherwise stale BOs, "__n" name suffixes and warnings would carry over.
		boolean generateOK = false;
				
		if (dbcNetwork == null)
		{
			this.dbcNetwork = new DBCNetwork();
		}
		else
		{
			// reInit!
			this.dbcNetwork.reInit();
			// clear multiplexer map, constant names and all warnings from mappings
			this.multiplexerMessageMap.clear();
			this.constNames.clear();
			for (WizardCANMessage msg : getWizardMappings())
			{
				msg.setWarning(false, "");
			}
		}
		
		// set version to network
		this.dbcNetwork.setVersion(ToolConfiguration.getInstance().getToolchainVersion(false));
		// network part
		exportCreateDBC_NW();
		// BUs part
		exportCreateDBC_BUs();
		// BOs part
		generateOK = exportCreateDBC_BOs();
		// BAs
		exportCreateDBC_BAs(this.selectedProtocolInstance.getProtocolName());
		return generateOK;
	}

	/**
	 * Shared by both constructors. It allocates every list and map that the clear methods and
	 * generators later assume to be non-null.
	 */
	private void init(final DBCNetwork network, final AbstractProtocolInstance protocolInstance, final IImporExportFileHandler.Mode mode)
	{
		// init list
		this.newECUs = new ArrayList<WizardEcu>();
		this.newVariables = new ArrayList<WizardVariable>();
		this.newMappings = new ArrayList<WizardCANMessage>();
		this.constNames = new HashSet<>();
		this.multiplexerMessageMap = new LinkedHashMap<Long, ArrayList<BO>>();
		this.dbcNetwork = network;
		this.selectedProtocolInstance = protocolInstance;
		this.mode = mode;
		this.communictationImportLoader = null;
	}
	
	private void clearECUs()
	{
		this.newECUs.clear();
	}
	
	private void clearVariables()
	{
		this.newVariables.clear();
		this.constNames.clear();
	}
	
	private void clearMessages()
	{
		this.newMappings.clear();
		this.multiplexerMessageMap.clear();
	}
	
	/**
	 * Matches on the ECU's original name rather than getECUName, and returns null when none
	 * matches. getECUID calls it with BO producer and consumer node names.
	 */
	private WizardEcu getWizardECU(final String name)
	{
		WizardEcu adaptedECU = null;
		for(WizardEcu ecu : this.newECUs)
		{
			if (ecu.getOriginalName().equals(name))
			{
				adaptedECU = ecu;
				break;
			}
		}
		return adaptedECU;
	}

	/**
	 * Exact-name match over newVariables, returning null when absent. On import the names include
	 * "_Part1", "_Part2" or "_1" suffixes wherever createWizardVariables added them.
	 */
	private WizardVariable getWizardVariable(final String name)
	{
		WizardVariable adaptedVariable = null;
		for(WizardVariable var : this.newVariables)
		{
			if (var.getName().equals(name))
			{
				adaptedVariable = var;
				break;
			}
		}
		return adaptedVariable;
	}
	

	
	/**
	 * Creates one protocol ECU per BU, carrying description and protocol-specific addressing.
	 * ecuID is a running counter starting at 1. It serves as the fallback address or node ID for
	 * BUs that define none, and is advanced before each non-OPUS_DEVICE BU so it is unused in the
	 * project and different from every other BU's CO_ID.
	 */
	private boolean createWizardECUs(final List<BU> buList)
	{
		boolean importECUsOK = true;
		DSPropertyBase dsProperty;
		int ecuID = 1;
		for(BU bu : buList)
		{
			boolean checkIsValid = true;
			// The OPUS_DEVICE node skips the free-ID search; it is still created below and ends up
			// in opusTerminalECU.
			if (bu.getName().equals("OPUS_DEVICE"))
			{
				// this is the OPUS host
				// don't ask for unique ID
			}
			else if (bu.getName().equals("OPUS_DEVICE") && this.selectedProtocolInstance.isProtocolCANFreestyle())
			{
				// skip OPUS_DEVICE BU for CANFreestyle
				checkIsValid = false;
				continue;
			}
			else
			{
				// increase node ID if it is already in use and if a BU with this ID was already defined
				while (checkIsValid)
				{
					// The search repeats until both conditions hold at once. Example: the project
					// already uses ID 1 and another BU has CO_ID 2. The counter moves 1 to 2
					// because 1 is taken, then 2 to 3 because of the CO_ID clash, and ID 3 is
					// checked against the project again.
					while (!this.selectedProtocolInstance.isECUNodeIDUnique(ecuID))
					{
						ecuID++;
					}
					checkIsValid = false;
					for(BU currentBU : buList)
					{
						if (!currentBU.getName().equals(bu.getName()) && ecuID == currentBU.getCO_ID())
						{
							// increase ecuID and set checkIsValid flag to update
							// other ecus
							ecuID++;
							checkIsValid = true;
							break;
						}
					}
				}
			}
			int invalidID = -1;
			// The owner is created with ID -1; only the properties set below carry the addressing
			// values.
			DSOwner dsECU = new DSOwner(bu.getName(), invalidID, this.selectedProtocolInstance.getProtocolName());
			// first load the description
			if (bu.getDescription() != null)
			{
				DSPropertyBase dsDesc = dsECU.getDSProperty("Description");
				String desc = bu.getDescription();
				// Descriptions are cut to 255 characters, so a 300-character BU description keeps
				// only its first 255.
				if ((desc != null) && (desc.length() > 255))
				{
					desc = desc.substring(0, 255);
				}
				dsDesc.setValue(desc);
				dsECU.setDSProperty(dsDesc);
			}
					
			switch(this.selectedProtocolInstance.getProtocolName())
			{
				case "J1939":
					dsProperty = dsECU.getDSProperty("Source Address");
					dsECU.setDSProperty(dsProperty);
					DSPropertyBase dsAddressClaim = dsECU.getDSProperty("Address Claim");
					// set as static
					dsAddressClaim.setValue("Static");
					dsECU.setDSProperty(dsAddressClaim);
					// A non-negative NmStationAddress from the DBC wins. Otherwise the running
					// counter is used and incremented, so the next BU without an address gets the
					// following value.
					if (bu.getNmStationAddress() >= 0)
					{
						dsProperty.setValue("" + bu.getNmStationAddress());
					}
					else
					{
						dsProperty.setValue("" + ecuID);
						ecuID++;
					}
					
					// The ECU NAME is only built when the DBC itself declares a J1939 network. A
					// non-zero AAC attribute switches address claiming to dynamic.
					if ((this.dbcNetwork.getNetworkType() != null) && this.dbcNetwork.getNetworkType().equals("J1939"))
					{
						// set dynamic
						if (bu.getNmJ1939AAC() != 0)
						{					
							dsAddressClaim.setValue("Dynamic");
						}
						long ecuName = getECUName(bu);
						DSJ1939ECUNameProperty dsECUName = new DSJ1939ECUNameProperty("J1939 ECU Name");
						// getECUName packs the NAME fields into 64 bits, written as 16 hex digits.
						// The mask 0xFFFFFFFFFFE00000 covers every bit except the low 21, which
						// hold the identity number.
						dsECUName.getEcuName().setName(CommonUtils.convertLongToHexString(ecuName, 16, true, true));
						dsECUName.getEcuName().setMask("0xFFFFFFFFFFE00000");
						dsECU.setDSProperty(dsECUName);
					}
					break;
				case "CANopen":
					dsProperty = dsECU.getDSProperty("Node ID");
					dsECU.setDSProperty(dsProperty);
					// A non-negative CO_ID becomes the node ID; otherwise the running counter is
					// used and incremented.
					if (bu.getCO_ID() >= 0)
					{
						dsProperty.setValue("" + bu.getCO_ID());
					}
					else
					{
						dsProperty.setValue("" + ecuID);
						ecuID++;
					}
					
					// Both heartbeat properties take the single HeartBeatTime attribute. Negative
					// attribute values leave the property value untouched.
					dsProperty = dsECU.getDSProperty("Heartbeat Time (msec)");
					if (bu.getHeartBeatTime() >= 0)
					{
						dsProperty.setValue("" + bu.getHeartBeatTime());
					}
					
					dsProperty = dsECU.getDSProperty("Heartbeat Producer Time (msec)");
					if (bu.getHeartBeatTime() >= 0)
					{
						dsProperty.setValue("" + bu.getHeartBeatTime());
					}
					
					dsProperty = dsECU.getDSProperty("SDO Timeout (msec)");
					if (bu.getSDOTimeout() >= 0)
					{
						dsProperty.setValue("" + bu.getSDOTimeout());
					}
					
					// Each of the four COB-ID properties is only written when the corresponding BU
					// attribute is zero or greater.
					dsProperty = dsECU.getDSProperty("COB-ID client -> server (rx)");
					if (bu.getServerChannel_COBID_Client_To_Server() >= 0)
					{
						dsProperty.setValue("" + bu.getServerChannel_COBID_Client_To_Server());
					}
					dsProperty = dsECU.getDSProperty("COB-ID server -> client (tx)");
					if (bu.getServerChannel_COBID_Server_To_Client() >= 0)
					{
						dsProperty.setValue("" + bu.getServerChannel_COBID_Server_To_Client());
					}
					
					dsProperty = dsECU.getDSProperty("COB-ID client -> server (tx)");
					if (bu.getClientChannel_COBID_Client_To_Server() >= 0)
					{
						dsProperty.setValue("" + bu.getClientChannel_COBID_Client_To_Server());
					}
					dsProperty = dsECU.getDSProperty("COB-ID server -> client (rx)");
					if (bu.getClientChannel_COBID_Server_To_Client() >= 0)
					{
						dsProperty.setValue("" + bu.getClientChannel_COBID_Server_To_Client());
					}
					break;
				case "CANFreestyle":
					break;
				default:
					DorvavikLogger.severe("ECU " + bu.getName() + " could not be added!!! UNKNOWN Protocol: " + bu.getNmStationAddress());
					break;
			}
			
			// create new ECU
			AbstractECUObject newECU = this.selectedProtocolInstance.createECU(dsECU, false);
			if (newECU != null)
			{			
				WizardEcu wizardECU = new WizardEcu(newECU);
				// don't add the OPUS_DEVICE ECU to the list
				if (wizardECU.getName().equals("OPUS_DEVICE"))
				{
					this.opusTerminalECU = wizardECU;
				}
				else
				{
					this.newECUs.add(wizardECU);
				}
			}
			else
			{
				DorvavikLogger.severe("ECU " + bu.getName() + " could not be parsed!!!");
			}
		}
		importECUsOK = true;
		return importECUsOK;
	}
	

	/**
	 * Builds one DSVariable per distinct signal name across all BOs, then loads them all through
	 * the loader together with the selected ECU owner map. Signals longer than 32 bits are split
	 * into two parts stored on the original SG. A repeated name widens the stored maximum length
	 * and records another BO. The return value is always true; load failures are only logged.
	 */
	private boolean createWizardVariables(final List<BO> boList)
	{
		boolean adaptVariable = true;
		HashMap<String, DSVariable> dsVariablesToImportMap = new HashMap<>();
		for (BO bo : boList)
		{
			for(SG signal : bo.getSG())
			{
				if (!dsVariablesToImportMap.containsKey(signal.getName()))
				{
					// Split lengths for signals over 32 bits: 40 becomes 20 and 20, 33 becomes 16
					// and 17. The second part takes the extra bit.
					int mappedLength = signal.getLength();
					if (mappedLength > 32)
					{
						// Clears earlier parts first, so running the import again on the same
						// parsed network does not pile up duplicate parts.
						signal.clearDevidedSGs();
						int newLength_1 = mappedLength / 2;
						int newLength_2 = mappedLength / 2;
						if (mappedLength % 2 != 0)
						{
							newLength_2 = (mappedLength / 2) + 1;
						}
						
						// signal 1
						SG sgPart1 = new SG(signal);
						sgPart1.setLength(newLength_1);
						sgPart1.setName(sgPart1.getName() + "_Part1");
						signal.addDevidedSG(sgPart1);
						createAndAddDSVariable(sgPart1, bo, dsVariablesToImportMap);
						
						// signal 2
						SG sgPart2 = new SG(signal);
						sgPart2.setLength(newLength_2);
						sgPart2.setName(signal.getName() + "_Part2");
						// Big-endian: the DBC start bit is converted to a sequential index, moved
						// by the first part's length and converted back. Example: start 7 with 40
						// bits gives convert(7)=0, 0+20=20, convert(20)=19, so part 2 starts at
						// bit 19.
						if (sgPart2.getEndianess() == 0)
						{
							int newStartPos = convertStartPosIndex(signal.getStart_bit());
							newStartPos += sgPart1.getLength();
							newStartPos = convertStartPosIndex(newStartPos);
							sgPart2.setStart_bit(newStartPos);
						}
						// Little-endian parts simply follow one another, e.g. start 0 with a
						// 20-bit first part gives part 2 at bit 20.
						if (sgPart2.getEndianess() == 1)
						{
							int newStartPos = signal.getStart_bit();
							newStartPos += newLength_1;
							sgPart2.setStart_bit(newStartPos);
						}						
						signal.addDevidedSG(sgPart2);
						createAndAddDSVariable(sgPart2, bo, dsVariablesToImportMap);
					}
					else
					{
						createAndAddDSVariable(signal, bo, dsVariablesToImportMap);
					}
					
				}
				else
				{
					DSVariable dsVariable = dsVariablesToImportMap.get(signal.getName());
					// Constness is judged by min equal to max. When it differs from the variable
					// already stored under this name, the signal is renamed with "_1" and gets its
					// own variable. Renaming the SG itself makes the later mapping lookups find
					// that variable.
					boolean isExistingVarConst = dsVariable.getIsConst();
					boolean isNewSignalConst = signal.getMin().equals(signal.getMax());
					if (isExistingVarConst != isNewSignalConst)
					{
						// Variable must be created again, because one signal is constant and the other is not
						// => used variable name will be link to the non constant variable
						signal.setName(signal.getName() + "_1");
						dsVariable = dsVariablesToImportMap.get(signal.getName());
						if (dsVariable == null)
						{
							// create new variable
							createAndAddDSVariable(signal, bo, dsVariablesToImportMap);
						}
					}
					
					if(dsVariable != null)
					{
						// The variable keeps the widest length seen under its name, e.g. 8 bits
						// stored and a 16-bit signal found gives 16. Integer.decode also accepts
						// hex strings.
						DSPropertyBase lengthProperty = dsVariable.getProperty("Maximum Length(in bits)");
						if (lengthProperty != null)
						{
							int currentLen = Integer.decode(lengthProperty.getValue());
							int newLen = signal.getLength();
							if (newLen > currentLen)
							{
								lengthProperty.setValue("" + newLen);
							}
						}
						dsVariablesToImportMap.get(signal.getName()).addMappingObjectList(bo.getName());
					}
				}
			}
		}
		// With no signals the loader is not invoked, and newVariables stays empty from the
		// clearLists call.
		if (!dsVariablesToImportMap.isEmpty())
		{
			ArrayList<DSVariable> dsVariablesToImport = new ArrayList<>(dsVariablesToImportMap.values());
			this.communictationImportLoader.setDsVariables(dsVariablesToImport);
			this.communictationImportLoader.addToOwnerMap(getOwnerMap(true));
			if (this.communictationImportLoader.load(false))
			{
				// get import variable list to use it for mapping import
				this.newVariables = this.communictationImportLoader.getImportVariableList();
			}
			else
			{
				DorvavikLogger.severe("Could not import parsed Variables from DBC file!");
			}
		}
		return adaptVariable;
	}
	
	/**
	 * The variable is keyed by the SG name as it stands after getVariableProperties, which can
	 * rename CANopen constants. The owner map holds both wizard and existing-ECU names so either
	 * kind of owner name resolves.
	 */
	private void createAndAddDSVariable(final SG sg, final BO bo, final HashMap<String, DSVariable> dsVariablesToImportMap)
	{
		HashMap<String, String> propertiesToLoadMap = getVariableProperties(sg);
		// load variable owner ECU; for all ECUs e.g.PClient!
		DSVariable newVariable = CommunicationImportLoader.loadVariable(propertiesToLoadMap, getOwnerMapWithAssignedECUIDs(true), false);
		newVariable.addMappingObjectList(bo.getName());
		dsVariablesToImportMap.put(sg.getName(), newVariable);
	}
	
	private HashMap<String, String> getVariableProperties(final SG signal)
	{
		HashMap<String, String> propertiesToLoadMap = new HashMap<>();
		
		String name = signal.getName();
		
		// For CANopen a constant signal (min equal to max, or mask 0) is renamed after its length,
		// e.g. 8 bits gives "UNSIGNED8". The SG is renamed too. All constants of one length then
		// share a single map key, the later one replacing the earlier.
		if (this.selectedProtocolInstance.isProtocolCANopen())
		{
			long minValue = signal.getMin().longValue();
			long maxValue = signal.getMax().longValue();			
			boolean isConstant = (minValue == maxValue) || (signal.getMask() == 0);			
			if(isConstant)
			{
				// adapt name
				name = "UNSIGNED" + signal.getLength();
				signal.setName(name);
			}
		}
		
		propertiesToLoadMap.put("ECU Variable Index", "" + signal.getEcuIndex());
		propertiesToLoadMap.put("ECU Variable SubIndex", "" + signal.getEcuSubIndex());
		propertiesToLoadMap.put("Name", name);		
		if (signal.getDescription() != null)
		{
			// set descritption if exists, othewise use default description
			propertiesToLoadMap.put("Description", signal.getDescription());
		}
		int length = signal.getLength();
		String dataType = signal.getData_typ();
		long minValue = 0;
		long maxValue = 0;
		if (isOldImport())
		{
			// Legacy path: an unsigned signal with a negative factor or offset becomes INTEGER
			// with one more bit while below 32 bits. Example: 8-bit UNSIGNED with offset -40
			// becomes INTEGER, 9 bits. The physical min and max are kept, truncated to whole
			// numbers.
			if (!this.selectedProtocolInstance.isProtocolCANopen() && signal.getData_typ().equals("UNSIGNED") && ((signal.getFactor().floatValue() < 0) || (signal.getOffset().floatValue() < 0)))
			{
				dataType = "INTEGER";
				if (signal.getLength() < 32)
				{
					length++;
				}
			}
			if (signal.getMin() != null)
			{
				Float d = signal.getMin();
				minValue = d.longValue();
			}
			if (signal.getMax() != null)
			{
				Float d = signal.getMax();
				maxValue = d.longValue();
			}

		}
		else
		{
			// Current path: min and max are converted back to raw values as (physical - offset) /
			// factor, truncated by longValue. Example: factor 0.5, offset -40, max 87.5 gives 255.
			Float floatMin = (signal.getMin() - signal.getOffset()) / signal.getFactor();
			Float floatMax = (signal.getMax() - signal.getOffset()) / signal.getFactor();
			minValue = floatMin.longValue();
			maxValue = floatMax.longValue();
		}
		propertiesToLoadMap.put("Minimum Value", "" + minValue);
		propertiesToLoadMap.put("Maximum Value", "" + maxValue);
		propertiesToLoadMap.put("Data Type", dataType);
		propertiesToLoadMap.put("Length", "" + length);
		if (signal.getDefaultValue() != null)
		{
			propertiesToLoadMap.put("Default Value", "" + signal.getDefaultValue());
		}
		propertiesToLoadMap.put("Group Name", signal.getVariableGroup());
		propertiesToLoadMap.put("Index", "" + signal.getIndex());
		propertiesToLoadMap.put("SubIndex", "" + signal.getSubIndex());
		propertiesToLoadMap.put("Remanent",  "" + signal.getRemanent());
		propertiesToLoadMap.put("Initialize Value As Invalid",  "" + signal.getInitAsInvalid());
		if (!isOldImport())
		{
			// The variable's "Offset" takes the SG's second offset and "Offset 2" takes the SG
			// offset. createDSVariableMapping and exportCreateDBC_SGs use the same pairing, so all
			// three must change together.
			propertiesToLoadMap.put("Offset",  "" + signal.getOffset2());
			propertiesToLoadMap.put("Offset 2",  "" + signal.getOffset());
			propertiesToLoadMap.put("Scale",  "" + signal.getFactor());
			propertiesToLoadMap.put("Unit Suffix", "" + signal.getUnit());
		}
		// The owner is always "PClient", resolved through the owner map handed to loadVariable.
		String ownerName = "PClient";
		propertiesToLoadMap.put("Owner", ownerName);
		// The constancy test uses min and max after the conversion above, so equal raw bounds mark
		// the variable constant.
		if(signal.isMultiplexerSignal() || minValue == maxValue)
		{
			// a multiplexed signal or a min/max identical signals are constants
			propertiesToLoadMap.put("IsConstant", "true");
		}
		return propertiesToLoadMap;	
	}
	
	/**
	 * Returns -1 for an unknown or unselected ECU. An ECU mapped onto an existing project ECU
	 * yields that ECU's ID.
	 */
	private int getECUID(final String ecuName)
	{
		int ecuID = -1;
				
		WizardEcu wizardEcu = getWizardECU(ecuName);
		if (wizardEcu != null && wizardEcu.isSelected())
		{
			if (wizardEcu.getECUMapping() == null)
			{
				ecuID = wizardEcu.getEcuObject().getID();
			}
			else
			{
				ecuID = this.selectedProtocolInstance.getECU(wizardEcu.getECUMapping()).getID();
			}
		}
		return ecuID;
	}

	/**
	 * Turns each valid BO into a property map for loadMapping, sets sender and receivers, and
	 * creates one mapping, or one per mux group. Variable mappings are attached before the wizard
	 * entry is built, because the validation in addWizardMapping reads the attached variable
	 * mappings. Returns false and shows an error when no mapping at all was produced.
	 */
	private boolean createWizardMappings(final List<BO> boList)
	{
		boolean adaptOK = true;
		boolean validMapping;
		if (boList != null)
		{
			for (BO currentBO : boList)
			{
				validMapping = currentBO.isValid();
				if (!validMapping)
				{
					DorvavikLogger.severe("Mapping " + currentBO.getName() + " is invalid and can not be imported!");
					continue;
				}
				int ecuID = -1;
				ArrayList<Integer> receiverECUIDs = new ArrayList<>();
				// sender
				if (currentBO.getProducer() != null)
				{
					 ecuID = getECUID(currentBO.getProducer().getName());
					
				}
				// if no owner ECU was pre-selected select first available
				if ((ecuID == -1) && !this.selectedProtocolInstance.getAllOwnerECU().isEmpty())
				{
					ecuID = this.selectedProtocolInstance.getAllOwnerECU().get(0).getID();
				}
				// receiver
				for (BU currentBu : currentBO.getConsumer())
				{
					int receiverECUID = getECUID(currentBu.getName());
					if (receiverECUID != -1 && !receiverECUIDs.contains(receiverECUID))
					{
						receiverECUIDs.add(receiverECUID);
					}					
				}
				if(receiverECUIDs.isEmpty())
				{
					receiverECUIDs.add(ecuID);
				}
				
				HashMap<String, Object> mappingMapNameToValue=new HashMap<>();
				mappingMapNameToValue.put("Name", currentBO.getName().trim());
				mappingMapNameToValue.put("Description", currentBO.getDescription());
				mappingMapNameToValue.put("Little Endian", "" + currentBO.isLittleEndian());
				// Only the exact type "Rx" yields Receive; any other value gives Transmit.
				String selectType = currentBO.getType().equals("Rx") ? "Receive" : "Transmit";
				mappingMapNameToValue.put("Transmission Type", selectType);
				switch(this.selectedProtocolInstance.getProtocol().getProtocolType())
				{
					case PROTOCOL_CANOPEN:
						setCANopenMappingProperties(currentBO, mappingMapNameToValue);
						break;
					case PROTOCOL_J1939:
						setJ1939MappingProperties(currentBO, mappingMapNameToValue);
						// For J1939 a message whose source address equals the network's OPUS
						// address becomes Transmit, overriding the Rx/Tx attribute.
						if (mappingMapNameToValue.containsKey(DbcAdapter.PGN_SOURCE_ADDRESS))
						{
							int sourceAddresss = (int) mappingMapNameToValue.get(DbcAdapter.PGN_SOURCE_ADDRESS);
							if (this.dbcNetwork.getOpusAddress() == sourceAddresss)
							{
								selectType = "Transmit"; 
							}
						}
						break;
					default:
						setCANFreestyleMappingProperties(currentBO, mappingMapNameToValue);
						break;						
				}
				// Written again because the J1939 branch may have changed selectType after the
				// first put.
				mappingMapNameToValue.put("Transmission Type", selectType);
				// Receive mappings store the sender ID; transmit mappings store the first
				// receiver.
				if (selectType.equals("Receive"))
				{
					mappingMapNameToValue.put("Receive From", "" + ecuID);
				}
				else
				{
					mappingMapNameToValue.put("Transmit To", "" + String.valueOf(receiverECUIDs.get(0)));
				}
				
				if(currentBO.isMuxed())
				{	
					// create multiple mappings
					for (long muxCount = currentBO.getMinMux(); muxCount <= currentBO.getMaxMux(); muxCount++)
					{
						if (!currentBO.existsMuxGroup(muxCount))
						{
							continue;
						}
						// create new mapping with new name
						String newName = currentBO.getName().trim() + "_Mux_" + muxCount;
						mappingMapNameToValue.replace("Name", newName);
						AbstractMappingObject newMappingObject = CommunicationImportLoader.loadMapping(mappingMapNameToValue, this.selectedProtocolInstance.getProtocol());
						// now add the mapping other values here
						addVariableMapping(currentBO, newMappingObject, muxCount);			
						addWizardMapping(currentBO, newMappingObject, muxCount, receiverECUIDs);
					}
				}
				else
				{
					AbstractMappingObject newMappingObject = CommunicationImportLoader.loadMapping(mappingMapNameToValue, this.selectedProtocolInstance.getProtocol());
					// now add the mapping other values here
					addVariableMapping(currentBO, newMappingObject, -1);
					addWizardMapping(currentBO, newMappingObject, -1, receiverECUIDs);
				}
			}
		}
		if (this.newMappings.isEmpty())
		{
			adaptOK = false;
			CommonUtils.displayDBCMessage("[ERROR]: Could not load CAN-Messages!", false);
		}
		return adaptOK;
	}
	
	private void setCANopenMappingProperties(final BO bo, HashMap<String, Object> mappingMapNameToValue)
	{
		// The raw message ID string becomes the COB ID and the cycle time the event timer. The
		// endianness entry is removed for CANopen.
		mappingMapNameToValue.put("COB ID", bo.get_id());
		mappingMapNameToValue.put("Event Timer", "" + bo.getGenMsgCycleTime());
		mappingMapNameToValue.remove("Little Endian");
	}
	
	private void setJ1939MappingProperties(final BO bo, HashMap<String, Object> mappingMapNameToValue)
	{
		// Decodes the 29-bit ID: PGN is bits 8..25, the PF byte is bits 16..23 and the source
		// address the low byte. Example 0x18EF1234: PGN 0x0EF12, PF 0xEF is below 0xF0, so the
		// destination byte is cleared to give PGN 0x0EF00. Source address is 0x34, priority (ID >>
		// 26) & 7 = 6. A parse failure is printed and leaves PGN and priority unset.
		if (bo.getFormat().equals("extended"))
		{
			try
			{
				int msgID = Integer.decode(bo.get_id());
				int pgn = (msgID >> 8) & 0x3FFFF;
				int temp = (pgn >> 8) & 0xFF;
				int sourceAddress = msgID & 0xFF;
				mappingMapNameToValue.put(DbcAdapter.PGN_SOURCE_ADDRESS, sourceAddress);
				if(temp < 0xF0)
				{
					// PDU1 format: remove the destination address from the PGN
					pgn &= 0x3ff00;
				}
				mappingMapNameToValue.put("PGN", Integer.toString(pgn));
				int prio = (msgID >> 26) & 0x07;
				mappingMapNameToValue.put("PGN Priority", Integer.toString(prio));
			}
			catch(NumberFormatException ex)
			{
				SystemUtils.printStackTrace(ex, true);
			}
		}
		else
		{
			// standard identifier: use the ID as PGN with priority 7
			mappingMapNameToValue.put("PGN", bo.get_id());
			mappingMapNameToValue.put("PGN Priority", "7");
		}
		
		// Receive messages use the cycle time as receive timeout. A requestable one enables both
		// request flags; transmit messages use it as the transmission period.
		if (bo.getType().equals("Rx"))
		{
			// set receive timeout
			mappingMapNameToValue.put("Receive Timeout", "" + bo.getGenMsgCycleTime());
			if (bo.isGenMsgRequestable())
			{
				mappingMapNameToValue.put("Enable Request", "" + bo.isGenMsgRequestable());
				mappingMapNameToValue.put("Use Standard Request", "" + bo.isGenMsgRequestable());
			}
		}
		else
		{
			// set transmission period
			mappingMapNameToValue.put("Transmission Period (in ms)", "" + bo.getGenMsgCycleTime());
		}
	}
	
	/**
	 * Builds CAN-Freestyle properties: the raw ID string, 29-bit type and the protocol's first
	 * 29-bit mask when the numeric ID exceeds 2047 or the frame format is "extended", and the
	 * cycle time as receive timeout.
	 */
	private void setCANFreestyleMappingProperties(final BO bo, HashMap<String, Object> mappingMapNameToValue)
	{
		CANFreeStyleProtocol protocol = (CANFreeStyleProtocol)this.selectedProtocolInstance.getProtocol();
		mappingMapNameToValue.put("CAN ID(0x)", "" + bo.get_id());
		
		if (bo.getLongCANID() > 2047L)
		{
			// this is a CAN frame with 29-Bit identifier 
			mappingMapNameToValue.put("CAN ID Type", "1");
			mappingMapNameToValue.put("CAN ID Mask", "" + protocol.get29BitCANIDMasks().get(0).getID());
		}
		mappingMapNameToValue.put("Receive Timeout", "" + bo.getGenMsgCycleTime());
		
		if (bo.getFormat().equals("extended"))
		{
			// set CAN ID type and mask
			mappingMapNameToValue.put("CAN ID Type", "1");
			mappingMapNameToValue.put("CAN ID Mask", "" + protocol.get29BitCANIDMasks().get(0).getID());
			// A requestable extended message gets a 3-byte request message, period 0. Its ID keeps
			// the priority bits 0x1C000000, sets PF 0xEA, puts the message's low byte into bits
			// 8..15 and bits 8..15 into the low byte. Example 0x18FEF100 gives 0x18EA00F1. The
			// data bytes are the message PGN high byte first, here 0x00, 0xFE, 0xF1.
			if (bo.isGenMsgRequestable())
			{
				mappingMapNameToValue.put("Enable Request", "" + bo.isGenMsgRequestable());
				RequestMessage requestMessage = new RequestMessage(false);
				requestMessage.setCANIdType(1);
				requestMessage.setCanIDMask(protocol.get29BitCANIDMasks().get(0).getID());
				try
				{
					int msgID = Integer.decode(bo.get_id());
					int requestCANID = msgID & 0x1C000000;
					requestCANID |= 0xEA0000;
					requestCANID |= (msgID &0x0FF) << 8;
					requestCANID |= (msgID &0x0FF00) >> 8;
					requestMessage.setCANID(requestCANID);
				}
				catch(NumberFormatException ex)
				{
					SystemUtils.printStackTrace(ex, true);
				}
				// set data length
				requestMessage.setMessageLength(3);
				int msgID = Integer.decode(bo.get_id());
				int pgn = (msgID >> 8) & 0x3FFFF;
				int temp = (pgn >> 8) & 0xFF;
				if(temp < 0xF0)
				{
					// PDU1 format: remove the destination address from the PGN
					pgn &= 0x3ff00;
				}
				// set CAN data
				String canData = "";
				canData += CommonUtils.convertToHexString((pgn >> 16) & 0xFF, false);
				canData += CommonUtils.convertToHexString((pgn >> 8) & 0xFF, false);
				canData += CommonUtils.convertToHexString(pgn & 0xFF, false);
				requestMessage.setCanData(canData);
				// set can mask
				requestMessage.setCanMask("0xFFFFFF");
				// now set the request message
				DSCANFreestyleRequestMessageProperty dsRequestProperty = new DSCANFreestyleRequestMessageProperty("Request Message");
				DSCANFreestyleRequestMessage dsRequestMessage =  requestMessage.save();
				dsRequestProperty.setCanFreestyleRequestMessage(dsRequestMessage);
				mappingMapNameToValue.put("Request Message", dsRequestProperty);
				mappingMapNameToValue.put("Request Message Transmission Period", "0");
			}	
		}
	}
	
	/**
	 * Gathers the wizard variables of one mapping or mux group, wraps them in a WizardCANMessage
	 * with its receivers, and runs the import checks in order. Each check only runs while
	 * canImport is still true, so just the first failure's text is stored. The message is added to
	 * newMappings whether or not it can be imported.
	 */
	private void addWizardMapping(final BO bo, final AbstractMappingObject newMappingObject, final long muxCount, final ArrayList<Integer> receiverECUIDs)
	{
		int maxLengthProtocol = this.selectedProtocolInstance.getProtocol().getMaxMappingLength(true);
		
		ArrayList<WizardVariable> importVariableList = new ArrayList<>();
		List<SG> signalList;
		Boolean msgIsLittleEndian = null;
		boolean endianessError=false;
		if (muxCount != -1)
		{
			signalList = bo.getMuxedSG(muxCount);
			if (signalList.size() <= 1)
			{
				signalList = null;
			}
		}
		else
		{
			signalList = bo.getSG();
		}
		WizardVariable invalidVar = null;
		for (SG signal : signalList)
		{
			// The first signal fixes the expected endianness (1 meaning little-endian); any later
			// signal that differs sets endianessError.
			if (msgIsLittleEndian == null)
			{
				msgIsLittleEndian = (signal.getEndianess() == 1);
			}
			else
			{
				boolean varEndianess = (signal.getEndianess() == 1);
				if (varEndianess != msgIsLittleEndian.booleanValue())
				{
					endianessError = true;
				}
			}
			// A split signal contributes both part variables. The 32-bit check looks up the
			// unsplit name, which only matches if a variable of that name still exists.
			if (signal.isDevidedSignal())
			{
				for(SG devidedSG : signal.getDevidedSGs())
				{
					WizardVariable importVar = getWizardVariable(devidedSG.getName());
					if (importVar != null)
					{
						importVariableList.add(importVar);
					}
					
					// check if at least one variables exists with > 32bit length			
					WizardVariable variable = getWizardVariable(signal.getName());
					if (variable != null && variable.getCommunicationObject().getMaxLength() > 32)
					{
						invalidVar = variable;
					}
				}
				
			}
			else
			{				
				WizardVariable importVar = getWizardVariable(signal.getName());
				if (importVar != null)
				{
					importVariableList.add(importVar);
				}
				// check if at least one variables exists with > 32bit length			
				WizardVariable variable = getWizardVariable(signal.getName());
				if (variable != null && variable.getCommunicationObject().getMaxLength() > 32)
				{
					invalidVar = variable;
				}
				
			}
		}
		WizardCANMessage wizardCANMessage  = new WizardCANMessage(newMappingObject, importVariableList);
		wizardCANMessage.addReceiver(receiverECUIDs);
		boolean canImport = true;
		// CANopen rejects, in this order: multiplexed messages, big-endian messages, COB-IDs of
		// 2047 or more, COB-IDs already used on the same CAN port in the project, and mappings
		// with gaps.
		if (this.selectedProtocolInstance.isProtocolCANopen())
		{		
			if (bo.isMuxed())
			{
				canImport = false;
				wizardCANMessage.setCanImportExport(false);
				wizardCANMessage.setErrorMessage("Message can not be imported! Mulitplexer CAN Messages are not allowed for CANopen!");
			}
			
			if (canImport && !bo.isLittleEndian())
			{
				canImport = false;
				wizardCANMessage.setCanImportExport(false);
				wizardCANMessage.setErrorMessage("Message can not be imported! Big-Endian is not supported for CANopen!");
			}
			
			int cobID = wizardCANMessage.getCommunicationObject().getCOBID();
			if (canImport && cobID >= 2047)
			{
				canImport = false;
				wizardCANMessage.setCanImportExport(false);
				wizardCANMessage.setErrorMessage("Message can not be imported! 29bit Identifier for COB-ID is not supported for CANopen!");
			}
			
			boolean uniqueCobId = this.selectedProtocolInstance.getProtocol().getAllMappingObjects(cobID, wizardCANMessage.getMappingObject().getCANPort()).isEmpty();
			if (canImport && !uniqueCobId)
			{
				canImport = false;
				wizardCANMessage.setCanImportExport(false);
				wizardCANMessage.setErrorMessage("Message can not be imported! COB-ID '" + CommonUtils.convertToHexString(cobID, 2, true) + "' already exists in current project!");
			}
			
			if (canImport && wizardCANMessage.getCommunicationObject().hasGaps())
			{
				canImport = false;
				wizardCANMessage.setCanImportExport(false);
				wizardCANMessage.setErrorMessage("Message can not be imported! CAN Message contains gaps, which is not supported for CANopen!");
			}
		}
		else if (this.selectedProtocolInstance.isProtocolJ1939())
		{
			// J1939 mappings need an extended (29-bit) frame format.
			if (!bo.getFormat().equals("extended"))
			{
				canImport = false;
				wizardCANMessage.setCanImportExport(false);
				wizardCANMessage.setErrorMessage("Message can not be imported! Message has no 29bit Identifier! Use CAN-Freestyle to import!");
			}
		}
		
		// The mapping length is compared with the protocol's maximum from
		// getMaxMappingLength(true).
		if (canImport && (wizardCANMessage.getLength() > maxLengthProtocol))
		{
			canImport = false;
			wizardCANMessage.setCanImportExport(false);
			wizardCANMessage.setErrorMessage("Message can not be imported! CAN Message length is too long for selected Protocol!");
		}
		
		if (canImport && endianessError)
		{
			canImport = false;
			wizardCANMessage.setCanImportExport(false);
			wizardCANMessage.setErrorMessage("Message can not be imported! The endianess of mapped variables are not all equal.");
		}
		
		if (canImport && invalidVar != null)
		{
			canImport = false;
			wizardCANMessage.setCanImportExport(false);
			wizardCANMessage.setErrorMessage("Message can not be imported! The variable '"  + invalidVar.getName() + "' is mapped with '" + invalidVar.getCommunicationObject().getMaxLength() + "bit' at least in one mapping, which is not supported. Allowed max length is 32bit!");
		}
		
		if (canImport)
		{
			// check if the defined message length is ok
			int messageLength = wizardCANMessage.getCommunicationObject().getMappingLength() / 8;
			int mappedVariableLength = wizardCANMessage.getCommunicationObject().getVariableMappingLength(true);
			if (messageLength < mappedVariableLength)
			{
				canImport = false;
				wizardCANMessage.setCanImportExport(false);
				wizardCANMessage.setErrorMessage("Message can not be imported! The defined message length '" + messageLength + "' Byte is less than the size of the mapped variables '" + mappedVariableLength + "' Byte.");
			}
		}
		
		// Overlap is the last check, so the text and flag are set without updating canImport.
		if (canImport && !wizardCANMessage.getCommunicationObject().isVariableMappingValid())
		{
			wizardCANMessage.setCanImportExport(false);
			wizardCANMessage.setErrorMessage("Message can not be imported! Some Variables overlap each other.");
		}
		
		
		this.newMappings.add(wizardCANMessage);
		
		
	}
	
	/**
	 * Sets the mapping length from the BO's length string (decoded, so hex also works) and saves
	 * the mapping to its storage object. The variable mappings of the selected signals, both parts
	 * for split signals, are then attached sorted by bit position. Finally load(true) refreshes
	 * the mapping object from that storage object.
	 */
	private void addVariableMapping(final BO bo, final AbstractMappingObject mappingObject, final long muxCount)
	{
		// set mapping length from message length
		mappingObject.forceSetMappingLength(Integer.decode(bo.getLength()));
		DSMappingObject dsMappingObject = mappingObject.save();
				
		ArrayList<DSVariableMapping> dsMappingList = new ArrayList<>();
		// get all signals which belongs to corresponding muxCount
		List<SG> signalList = null;
		if (bo.isMuxed())
		{
			signalList = bo.getMuxedSG(muxCount);
		}
		else
		{
			signalList = bo.getSG();
		}
		// add all variable mapping to mapping object
		for (SG sg : signalList)
		{
			if (sg.isDevidedSignal())
			{
				// this variable is devided and therefore two parts must be stored in database, otherwise mapping will be incomplete
				for (SG devidedSG : sg.getDevidedSGs())
				{
					DSVariableMapping dsVarMapping = createDSVariableMapping(bo, devidedSG, mappingObject, muxCount);
					dsMappingList.add(dsVarMapping);
				}
			}
			else
			{
				dsMappingList.add(createDSVariableMapping(bo, sg, mappingObject, muxCount));
			}			
		}
		
		// sort mapping list by bit position
		Collections.sort(dsMappingList, new Comparator<DSVariableMapping>()
		{
			@Override
			public int compare(DSVariableMapping o1, DSVariableMapping o2)
			{
				// Absolute position is startByte * 8 + startBit, e.g. byte 1 bit 3 gives 11 and
				// byte 2 bit 1 gives 17, so the first sorts earlier.
				int bitPosO1 = (o1.getStartByte() * 8) + o1.getStartBit();
				int bitPosO2 = (o2.getStartByte() * 8) + o2.getStartBit();
				return Integer.compare(bitPosO1, bitPosO2);
			}
		});
		
		dsMappingObject.setVariableMappings(dsMappingList);
		mappingObject.load(true);
	}

	/**
	 * Builds one storage variable mapping for a signal: a constant entry for multiplexer signals,
	 * constant signals and unresolved variables, or a variable reference otherwise. The DBC start
	 * bit is then converted to the 1-based byte and bit layout.
	 */
	private DSVariableMapping createDSVariableMapping(final BO bo, final SG sg, final AbstractMappingObject mappingObject, final long muxCount)
	{
		DSVariableMapping dsVarMapping;
		// mapping values
		String name = sg.getName();
		int length = sg.getLength();
		long minValue = sg.getMin().longValue();
		long maxValue = sg.getMax().longValue();		
		
		// A signal is constant when min equals max or its mask is 0. For CANopen this is
		// overridden so every signal maps to a variable, but multiplexer signals stay constant on
		// any protocol.
		boolean isConstant = (minValue == maxValue) || (sg.getMask() == 0);		
		if(this.selectedProtocolInstance.isProtocolCANopen())
		{
			isConstant = false;
		}
		if (sg.isMultiplexerSignal() || isConstant)
		{
			dsVarMapping = new DSVariableMapping();
			dsVarMapping.setIsConstant(true);
			// The mask defaults to all ones for the length, e.g. 0xFF for 8 bits; a signal mask
			// other than -1 replaces it.
			long mask = CommonUtils.getMaxValue(length);
			if (sg.getMask() != -1)
			{
				mask = sg.getMask();
			}
			dsVarMapping.setMask(CommonUtils.convertToHexString(mask, 2, true));
			String constName = name;
			dsVarMapping.setConstantName(constName);
			// Multiplexer constants carry the current mux value. Other constants carry min, with
			// negative values stored as 0.
			if (sg.isMultiplexerSignal())
			{
				dsVarMapping.setConstantValue("" + muxCount);
			}
			else
			{
				if (minValue < 0)
				{
					minValue = 0; // set as 0
				}
				dsVarMapping.setConstantValue("" + minValue);
			}
			dsVarMapping.setSigned(false); 
		}
		else
		{
			WizardVariable variable = getWizardVariable(name);
			// A signal without a loaded variable is logged and kept as an unsigned constant 0, so
			// the bit layout of the message still holds its place.
			if(variable == null)
			{
				DorvavikLogger.severe("Could not find Variable " + sg.getName());
				dsVarMapping = new DSVariableMapping();
				dsVarMapping.setIsConstant(true);
				String constName = sg.getName();
				dsVarMapping.setConstantName(constName);
				if (sg.isMultiplexerSignal())
				{
					dsVarMapping.setConstantValue("" + muxCount);
				}
				else
				{
					dsVarMapping.setConstantValue("0"); // set as 0
				}
				dsVarMapping.setSigned(false);
				
			}
			else
			{
				// Points the variable's reference from the BO name to the created mapping name,
				// which for multiplexed messages carries the "_Mux_<n>" suffix.
				variable.updateMappingObject(bo.getName(), mappingObject.getName());
				dsVarMapping = new DSVariableMapping();
				dsVarMapping.setId(variable.getCommunicationObject().getID());
				dsVarMapping.setIndex(CommonUtils.convertToHexString(variable.getIndex(), 2, true, true));
				dsVarMapping.setSubIndex(CommonUtils.convertToHexString(variable.getSubIndex(), 2, true, true));
				dsVarMapping.setName(sg.getName());
				// For protocols other than CANopen, scale and offsets go on the mapping only in
				// the legacy import. Otherwise getVariableProperties already put them on the
				// variable. Signedness, shift bits and mask are always set.
				if (!this.selectedProtocolInstance.isProtocolCANopen())
				{
					if (isOldImport())
					{
						dsVarMapping.setOffset1(sg.getOffset2());
						dsVarMapping.setOffset2(sg.getOffset());
						dsVarMapping.setScale(sg.getFactor());						
					}
					dsVarMapping.setSigned(AbstractVariableMapping.getDefaultSignedValue(variable.getCommunicationObject(), mappingObject));
					dsVarMapping.setShiftBits(sg.getShiftBits());
					long mask = CommonUtils.getMaxValue(length);
					if (sg.getMask() != -1)
					{
						mask = sg.getMask();
					}
					dsVarMapping.setMask(CommonUtils.convertToHexString(mask, 2, true));
				}
			}
		}
		// mapping position values
		int startPosition = sg.getStart_bit();
		// Big-endian start bits give the MSB position and are turned into the LSB position first.
		if (sg.getEndianess()  == 0)
		{
			startPosition = getLSB(startPosition, sg.getLength());
		}
		
		// Position is made 1-based, then split into a 1-based byte and a bit from 1 to 8. Example:
		// LSB 0 gives byte 1, bit 1; LSB 7 gives byte 1, bit 8; LSB 8 gives byte 2, bit 1.
		startPosition += 1;
		int startBit = 1;
		int startByte = 0;		
		startByte = startPosition / 8;
		if ((startPosition % 8) != 0)
		{
			startBit = startPosition % 8;
			startByte += 1;
		}
		else
		{
			startBit = 8;
		}
		dsVarMapping.setStartByte(startByte);
		dsVarMapping.setStartBit(startBit);
		dsVarMapping.setLength(length);
		
		return dsVarMapping;
	}
	
	private boolean createWizardECUs()
	{
		// Every owner ECU of the protocol is added pre-selected. The result is true when at least
		// one exists.
		boolean exportOK = false;
		for(AbstractECUObject currentECU : this.selectedProtocolInstance.getAllOwnerECU())
		{
			WizardEcu wizardECU = new WizardEcu(currentECU);
			wizardECU.setSelected(true);
			this.newECUs.add(wizardECU);
			exportOK = true;
		}
		return exportOK;
	}
	
	private boolean createWizardMappings()
	{
		// Visits each owner ECU's mappings and wraps a clone of each in a wizard message, then
		// collects its variables. The wizard and the later export work on the clones.
		AbstractMappingObject cloneMappingObject;
		for(AbstractECUObject currentOwner : this.selectedProtocolInstance.getAllOwnerECU())
		{
			for (AbstractMappingObject currentMapping : this.selectedProtocolInstance.getProtocol().getAllMappingsForECU(currentOwner.getID()))
			{
				cloneMappingObject = currentMapping.clone();
				WizardCANMessage wizardCANMessage  = new WizardCANMessage(cloneMappingObject, null, false);
				// create exported mapping and export variables
				exportWizardVariables(wizardCANMessage);
				this.newMappings.add(wizardCANMessage);
			}
		}
		return true;
	}
	
	private boolean exportWizardVariables(final WizardCANMessage wizardCANMessage)
	{
		// Resolves each variable mapping to a wizard variable, reusing one already exported under
		// the same name so messages share it. Otherwise a new one is built: a copy of the project
		// variable saved into a fresh storage object, or a synthetic read-only variable for
		// constants. A missing variable marks the message as not exportable and names its index
		// and subindex.
		ArrayList<WizardVariable> wizardVariableList = new ArrayList<>();
		AbstractMappingObject currentMapping = wizardCANMessage.getCommunicationObject();
		for (AbstractVariableMapping mapVar : currentMapping.getAllvariableMapping())
		{
			// check if variable already exported
			WizardVariable wizardVariable = null;
			for(WizardVariable v : this.newVariables)
			{
				if (v.getName().equals(mapVar.getName()))
				{
					wizardVariable = v;
					break;
				}
			}
			if (wizardVariable == null)
			{
				DSVariable dsVar = null;
				Variable var = null;
				if (!mapVar.getIsConstant())
				{
					var = mapVar.getVariable();				
					if (var != null)
					{
						Variable clonedVar = new Variable(var);
						clonedVar.setDSObject(new DSVariable());
						dsVar = (DSVariable) clonedVar.save();
					}
					else
					{
						wizardCANMessage.setCanImportExport(false);
						wizardCANMessage.setErrorMessage("CAN-Message contains an 'Unknown Variable' [" + CommonUtils.convertToHexString(mapVar.getIndex(), 4, true) + ":" + CommonUtils.convertToHexString(mapVar.getSubIndex(), 2, true) + "] => Please check before exporting!" );
					}
				}
				else
				{
					// constant => export as constant variable
					HashMap<String, String> propertiesToLoadMap = new HashMap<>();
					String name = mapVar.getConstantName();
					// Constant variables get the value range of an unsigned data type of the
					// mapped length. A nameless 8-bit constant is called "Constant_8".
					DataType constDataType = new DataType(0, mapVar.getLength(), false);
					if ((name == null) || name.isEmpty())
					{
						name = "Constant_" + mapVar.getLength();
					}
					propertiesToLoadMap.put("Name", name);
					propertiesToLoadMap.put("IsConstant", "" + mapVar.getIsConstant());
					propertiesToLoadMap.put("AccessType", "RO");
					propertiesToLoadMap.put("GroupName", "Const");
					propertiesToLoadMap.put("Index", "" + mapVar.getIndex());
					propertiesToLoadMap.put("SubIndex", "" + mapVar.getSubIndex());
					propertiesToLoadMap.put("Minimum Value", "" + constDataType.getMinValue());
					propertiesToLoadMap.put("Maximum Value", "" + constDataType.getMaxValue());
					propertiesToLoadMap.put("Data Type", "" + constDataType.getIntRepresentation());
					propertiesToLoadMap.put("Length", "" + mapVar.getLength());
					propertiesToLoadMap.put("Owner", "PClient");
					dsVar = CommunicationImportLoader.loadVariable(propertiesToLoadMap, new HashMap<String, Integer>());
				}
				if (dsVar != null)
				{
					ImportVariable importVariable = new ImportVariable(ActiveProjectHandler.getDefault().getActiveProject(), dsVar);
					importVariable.load();
					wizardVariable = new WizardVariable(importVariable, false);
					// Names longer than 32 characters only raise a warning; the variable is still
					// exported.
					if (wizardVariable.getCommunicationObject().getName().length() > 32)
					{
						wizardVariable.setWarning(true, "Variable-Name exceeds length of 32 characters. Maybe the file can not be opened by Vector CANdb++ Editor!");
					}
					this.newVariables.add(wizardVariable);				
				}
			}
			if (wizardVariable != null)
			{
				wizardVariableList.add(wizardVariable);			
			}
		}
		wizardCANMessage.setWizardVariableList(wizardVariableList);
		return true;
	}
	
	private boolean exportCreateDBC_NW()
	{
		// Bus type, baud rate and network type come from the protocol instance. The network type
		// is the protocol name that the J1939 branch of the import checks.
		this.dbcNetwork.setBusType(this.selectedProtocolInstance.getPortType().toString());
		this.dbcNetwork.setBaudRate(this.selectedProtocolInstance.getPort().getPortBusSpeed());
		this.dbcNetwork.setNetworkType(this.selectedProtocolInstance.getProtocolName());
		return true;
	}
	
	private boolean exportCreateDBC_BAs(final String protocolname)
	{
		// Declares the attribute definitions written to the DBC file. The object type is empty for
		// the network, or "BO_", "SG_" or "BU_", each with range and default. The common set is
		// always added and protocol-specific node attributes are added per protocol name.
		BA ba_nw = new BA("", "BusType", "STRING");
		this.dbcNetwork.addBA(ba_nw);
		
		ba_nw = new BA("", "ProtocolType", "STRING");
		this.dbcNetwork.addBA(ba_nw);
		
		ba_nw = new BA("", "ProtocolBaudrate", "INT", Long.valueOf(0), Long.valueOf(1000000));
		ba_nw.setDefaultValue(Long.valueOf(250000));
		this.dbcNetwork.addBA(ba_nw);
		
		BA ba_bo = new BA("BO_", "GenMsgRequestable", "INT", Long.valueOf(0), Long.valueOf(1));
		ba_bo.setDefaultValue(Long.valueOf(0));
		this.dbcNetwork.addBA(ba_bo);
		
		ba_bo = new BA("BO_", "GenMsgCycleTime", "INT", Long.valueOf(0), Long.valueOf(3600000));
		ba_bo.setDefaultValue(Long.valueOf(0));
		this.dbcNetwork.addBA(ba_bo);
		
		ba_bo = new BA("BO_", "GenMsgSendType", "ENUM", "\"cyclic\",\"reserved\",\"cyclicIfActive\",\"reserved\",\"reserved\",\"reserved\",\"reserved\",\"reserved\",\"noMsgSendType\"");
		ba_bo.setDefaultValue("noMsgSendType");
		this.dbcNetwork.addBA(ba_bo);
		
		ba_bo = new BA("BO_", "VFrameFormat", "ENUM", "\"StandardCAN\",\"ExtendedCAN\",\"reserved\",\"J1939PG\"");
		ba_bo.setDefaultValue("StandardCAN");
		this.dbcNetwork.addBA(ba_bo);
		ba_bo = new BA("BO_", "Type", "STRING");
		ba_bo.setDefaultValue("Rx");
		this.dbcNetwork.addBA(ba_bo);
		
		BA ba_sg = new BA("SG_", "GenSigStartValue", "INT", Long.valueOf(0), Long.valueOf(10000));
		ba_sg.setDefaultValue(Long.valueOf(0));
		this.dbcNetwork.addBA(ba_sg);
		
		ba_sg = new BA("SG_", "VariableGroup", "STRING");
		ba_sg.setDefaultValue("Common");
		this.dbcNetwork.addBA(ba_sg);
		
		// Index range 0..24575 with default 12288. exportCreateDBC_SGs writes index values only
		// for variables at 12288 or above.
		ba_sg = new BA("SG_", "Index", "INT", Long.valueOf(0), Long.valueOf(24575));
		ba_sg.setDefaultValue(Long.valueOf(12288));
		this.dbcNetwork.addBA(ba_sg);
		
		ba_sg = new BA("SG_", "SubIndex", "INT", Long.valueOf(0), Long.valueOf(254));
		ba_sg.setDefaultValue(Long.valueOf(1));
		this.dbcNetwork.addBA(ba_sg);
		
		ba_sg = new BA("SG_", "Remanent", "INT", Long.valueOf(0), Long.valueOf(1));
		ba_sg.setDefaultValue(Long.valueOf(0));
		this.dbcNetwork.addBA(ba_sg);
		
		ba_sg = new BA("SG_", "InitAsInvalid", "INT", Long.valueOf(0), Long.valueOf(1));
		ba_sg.setDefaultValue(Long.valueOf(0));
		this.dbcNetwork.addBA(ba_sg);
		
		ba_sg = new BA("SG_", "Mask", "INT", Long.valueOf(0), Long.valueOf(0xFFFFFFFFL));
		ba_sg.setDefaultValue(Long.valueOf(0));
		this.dbcNetwork.addBA(ba_sg);
		
		ba_sg = new BA("SG_", "Offset2", "FLOAT", Long.valueOf(Long.MIN_VALUE), Long.valueOf(Long.MAX_VALUE));
		ba_sg.setDefaultValue(Long.valueOf(0));
		this.dbcNetwork.addBA(ba_sg);
		
		ba_sg = new BA("SG_", "ShiftBits", "INT", Long.valueOf(0), Long.valueOf(0xFFFFFFFFL));
		ba_sg.setDefaultValue(Long.valueOf(0));
		this.dbcNetwork.addBA(ba_sg);
		
		ba_sg = new BA("SG_", "EcuVariableIndex", "INT", Long.valueOf(0), Long.valueOf(32767));
		ba_sg.setDefaultValue(Long.valueOf(0));
		this.dbcNetwork.addBA(ba_sg);
		
		ba_sg = new BA("SG_", "EcuVariableSubIndex", "INT", Long.valueOf(0), Long.valueOf(254));
		ba_sg.setDefaultValue(Long.valueOf(0));
		this.dbcNetwork.addBA(ba_sg);
		
		BA ba;
		switch(protocolname)
		{
			// project specific attributes
			case "J1939":
				// The frame format default is switched to J1939PG on the definition added earlier
				// in this method, so that definition must come first.
				BA baSendType = this.dbcNetwork.getBa("VFrameFormat");
				baSendType.setDefaultValue("J1939PG");
				// Bus specific attributes
				BA ba_bu = new BA("BU_","NmStationAddress","INT",Long.valueOf(0), Long.valueOf(255));
				ba_bu.setDefaultValue(Long.valueOf(254));
				this.dbcNetwork.addBA(ba_bu);	
				
				ba_bu = new BA("BU_", "NmJ1939AAC", "INT",Long.valueOf(0), Long.valueOf(1));
				ba_bu.setDefaultValue(Long.valueOf(0));
				this.dbcNetwork.addBA(ba_bu);
				
				ba_bu = new BA("BU_", "NmJ1939IndustryGroup", "INT", Long.valueOf(0), Long.valueOf(7));
				ba_bu.setDefaultValue(Long.valueOf(0));
				this.dbcNetwork.addBA(ba_bu);

				ba_bu = new BA("BU_", "NmJ1939System", "INT", Long.valueOf(0), Long.valueOf(127));
				ba_bu.setDefaultValue(Long.valueOf(0));
				this.dbcNetwork.addBA(ba_bu);

				ba_bu = new BA("BU_", "NmJ1939SystemInstance", "INT", Long.valueOf(0), Long.valueOf(15));
				ba_bu.setDefaultValue(Long.valueOf(0));
				this.dbcNetwork.addBA(ba_bu);

				ba_bu = new BA("BU_", "NmJ1939Function", "INT", Long.valueOf(0), Long.valueOf(255));
				ba_bu.setDefaultValue(Long.valueOf(0));
				this.dbcNetwork.addBA(ba_bu);

				ba_bu = new BA("BU_", "NmJ1939FunctionInstance", "INT", Long.valueOf(0), Long.valueOf(7));
				ba_bu.setDefaultValue(Long.valueOf(0));
				this.dbcNetwork.addBA(ba_bu);

				ba_bu = new BA("BU_", "NmJ1939ECUInstance", "INT", Long.valueOf(0), Long.valueOf(3));
				ba_bu.setDefaultValue(Long.valueOf(0));
				this.dbcNetwork.addBA(ba_bu);

				ba_bu = new BA("BU_", "NmJ1939ManufacturerCode", "INT", Long.valueOf(0), Long.valueOf(2047));
				ba_bu.setDefaultValue(Long.valueOf(0));
				this.dbcNetwork.addBA(ba_bu);	

				// The ranges follow the bit widths used in getECUName, e.g. identity number up to
				// 2097151 = 2^21 - 1 and manufacturer code up to 2047 = 2^11 - 1.
				ba_bu = new BA("BU_", "NmJ1939IdentityNumber", "INT", Long.valueOf(0), Long.valueOf(2097151));
				ba_bu.setDefaultValue(Long.valueOf(0));
				this.dbcNetwork.addBA(ba_bu);
				break;
			case "CANopen":
				//Bus specific attributes
				ba = new BA("BU_", "CO_ID", "INT", Long.valueOf(1), Long.valueOf(127));
				ba.setDefaultValue(Long.valueOf(1));
				this.dbcNetwork.addBA(ba);

				ba = new BA("BU_", "SDOTimeOut", "INT", Long.valueOf(100), Long.valueOf(1000));
				ba.setDefaultValue(Long.valueOf(100));
				this.dbcNetwork.addBA(ba);

				ba = new BA("BU_", "HeartBeatTime", "INT", Long.valueOf(0), Long.valueOf(65535));
				ba.setDefaultValue(Long.valueOf(0));
				this.dbcNetwork.addBA(ba);

				ba = new BA("BU_", "CC_COBID_Client_To_Server", "INT", Long.valueOf(0), Long.valueOf(0xFFFFFFFFL));
				ba.setDefaultValue(Long.valueOf(0));
				this.dbcNetwork.addBA(ba);

				ba = new BA("BU_", "CC_COBID_Server_To_Client", "INT", Long.valueOf(0), Long.valueOf(0xFFFFFFFFL));
				ba.setDefaultValue(Long.valueOf(0));
				this.dbcNetwork.addBA(ba);

				ba = new BA("BU_", "SC_COBID_Client_To_Server", "INT", Long.valueOf(0), Long.valueOf(0xFFFFFFFFL));
				ba.setDefaultValue(Long.valueOf(0));
				this.dbcNetwork.addBA(ba);

				ba = new BA("BU_", "SC_COBID_Server_To_Client", "INT", Long.valueOf(0), Long.valueOf(0xFFFFFFFFL));
				ba.setDefaultValue(Long.valueOf(0));
				this.dbcNetwork.addBA(ba);
				break;
			case "CANFreestyle":
				break;
			default:
				break;
		}
		return true;
	}
	
	private boolean exportCreateDBC_BUs()
	{
		// create OPUS ECU
		AbstractECUTerminalObject terminalECU = this.selectedProtocolInstance.getTerminalECU();
		exportCreateBU(terminalECU, "OPUS_DEVICE");
		// create all ECUs
		for(WizardEcu currentECU : getWizardECUS())
		{
			if (!currentECU.isSelected())
			{
				continue;
			}
			AbstractECUObject ecu = currentECU.getCommunicationObject();
			exportCreateBU(ecu, ecu.getName());
		}
		
		return true;
	}
	
	private void exportCreateBU(final AbstractCommunicationObject ecu , final String name)
	{
		// Builds one BU from an ECU's properties and adds it to the network. Names have spaces and
		// colons replaced. The description is only set when non-empty.
		String protocolName = this.selectedProtocolInstance.getProtocolName();
		// 1. Update name of ECU for DBC-file
		String buName =  updateName(DBCReaderWriter.DBCKeyword.BU_Owner, name);
				
		
		// 2. create BU
		BU bu = new BU(buName);
		DmPropertyBase dmProperty = ecu.getDmProperty("Description");
		if (!dmProperty.getValue().toString().isEmpty())
		{
			bu.setDescription(dmProperty.getValue().toString());
		}
		switch (protocolName)
		{
			case "J1939":
				// J1939 uses "Source Address", or "Preferred Source Address" where absent, and the
				// "J1939 ECU Name", or "Terminal Name" where absent. The NAME's hex text, dashes
				// removed, is parsed with BigInteger and cut to 64 bits, so a set top bit gives a
				// negative long that setECUName still decodes field by field.
				dmProperty = ecu.getDmProperty("Source Address");
				if( dmProperty == null)
				{
					dmProperty = ecu.getDmProperty("Preferred Source Address");
				}
				bu.setNmStationAddress((int)dmProperty.getValue());
				DmPropertyBase j1939ECUNameProperrty = ecu.getDmProperty("J1939 ECU Name");
				// fall back to the terminal name
				if (j1939ECUNameProperrty == null)
				{
					j1939ECUNameProperrty = ecu.getDmProperty("Terminal Name");
				}
				J1939ECUName ecuName = (J1939ECUName)j1939ECUNameProperrty.getValue();
				String valueString = ecuName.getECUName();
				valueString = valueString.replace("-", "");
				Long ecuNameValue = new BigInteger(valueString, 16).longValue();
				setECUName(bu, ecuNameValue);
				break;
			case "CANopen":
				dmProperty = ecu.getDmProperty("Node ID");		
				bu.setCO_ID((int) dmProperty.getValue());
				
				// When the heartbeat producer property exists, the case ends after heartbeat and
				// SDO timeout. The four COB-ID attributes are therefore written only for ECUs
				// without that property.
				dmProperty = ecu.getDmProperty("Heartbeat Producer Time (msec)");
				if( dmProperty != null)
				{
					bu.setHeartBeatTime((int) dmProperty.getValue());
					
					dmProperty = ecu.getDmProperty("SDO Timeout (msec)");
					if( dmProperty != null)
					{
						bu.setSDOTimeout((int) dmProperty.getValue());
					}

					break;
				}
				else
				{
					dmProperty = ecu.getDmProperty("Heartbeat Time (msec)");
					if( dmProperty != null)
					{
						bu.setHeartBeatTime((int) dmProperty.getValue());					
					}
				}
				
				dmProperty = ecu.getDmProperty("COB-ID client -> server (tx)");
				bu.setClientChannel_COBID_Client_To_Server((Long)dmProperty.getValue());
				
				dmProperty = ecu.getDmProperty("COB-ID server -> client (rx)");
				bu.setClientChannel_COBID_Server_To_Client((Long)dmProperty.getValue());
				
				dmProperty = ecu.getDmProperty("COB-ID client -> server (rx)");
				bu.setServerChannel_COBID_Client_To_Server((Long) dmProperty.getValue());
				
				dmProperty = ecu.getDmProperty("COB-ID server -> client (tx)");
				bu.setServerChannel_COBID_Server_To_Client((Long)dmProperty.getValue());		
				break;
			default:
				break;
		}
				
		// 3. Add BU to network
		this.dbcNetwork.addBU(bu);
	}
	
	private boolean exportCreateDBC_BOs()
	{
		// Builds one BO per selected mapping with protocol-specific ID, cycle time and request
		// flag, then adds its signals and groups it by full CAN ID. createMultiplexerBOs then
		// decides which BOs reach the network. Every selected mapping is grouped, because
		// exportCreateDBC_SGs always returns true.
		BU opus = new BU("OPUS_DEVICE");
		for (WizardCANMessage currentMessage : getWizardMappings())
		{		
			if(!currentMessage.isSelected())
			{
				// skip not selected mappings
				continue;
			}
			AbstractMappingObject currentMapping = currentMessage.getCommunicationObject();
			String msgName;
			String ownerName;
			String type;
			long fullCANID = 0;
			// special handling for J1939 and CANopen COBID
			int msgCycleTime = 0;
			boolean isMsgRequestable = false;
			if (this.selectedProtocolInstance.isProtocolJ1939())
			{
				// J1939 rebuilds the 29-bit ID from the PGN with the 0x80000000 extended flag.
				// Example: PGN 0xEF00, priority 6, transmit, owner address 0x12, terminal node
				// 0x80. Shifted this gives 0xEF0000; PF 0xEF is below 0xF0, so the destination
				// 0x12 goes into bits 8..15 and source 0x80 into the low byte. The full ID is
				// 0x98EF1280.
				fullCANID = 0x80000000L;
				int pgn = currentMapping.getCANID() << 8;
				int sourceAddress = 0x00;
				if ((pgn >> 16) < 0xF0)
				{
					// PDU1
					pgn &= 0x00FF0000;
					if (currentMapping.isTransmitMapping())
					{
						// transmit: the owner ECU is used as destination address
						pgn |= (0xFF & currentMapping.getOwnerECU().getECUAddress())  << 8;
					}
					else
					{
						// receive as Opus
						pgn |= (0xFF & this.selectedProtocolInstance.getTerminalECU().getNodeID()) << 8;
					}
				}
				if (currentMapping.isTransmitMapping())
				{
					sourceAddress = this.selectedProtocolInstance.getTerminalECU().getNodeID();
				}
				else
				{
					// receive as Opus
					sourceAddress = currentMapping.getOwnerECU().getECUAddress();
				}
				pgn |= sourceAddress;
				fullCANID |= pgn;
				int prio = (int) currentMapping.getPropertyValue("PGN Priority");
				fullCANID |= (prio << 26);
				
				// Received J1939 messages use the receive timeout as cycle time. They count as
				// requestable only when both the request flag and the standard-request flag are
				// set.
				if (currentMessage.getCommunicationObject().isReceiveMapping())
				{
					// use receive timeout as cycle time
					msgCycleTime = (int) currentMapping.getPropertyValue("Receive Timeout");
					// set is requestable
					isMsgRequestable = (boolean) currentMapping.getPropertyValue("Enable Request");
					if (isMsgRequestable)
					{
						isMsgRequestable = (boolean) currentMapping.getPropertyValue("Use Standard Request");
					}
				}
				else
				{
					msgCycleTime = (int)((long)currentMapping.getPropertyValue("Transmission Period (in ms)"));
				}
				
			}
			else if (this.selectedProtocolInstance.isProtocolCANopen())
			{
				// CANopen uses the COB-ID as the ID and the event timer as cycle time.
				fullCANID = currentMapping.getCOBID();
				// use event timer as cycle time
				msgCycleTime = (int) currentMapping.getPropertyValue("Event Timer");
			}
			else
			{
				// CAN-Freestyle sets the extended flag only when the CAN ID type property is the
				// Integer 1.
				Object value = currentMapping.getPropertyValue("CAN ID Type");
				if (value != null && (value instanceof Integer))
				{
					Integer canIDType = (Integer)value;
					if (canIDType.intValue() == 1)
					{
						fullCANID = 0x80000000L;
					}
				}
				fullCANID |= currentMapping.getCANID();
				if (currentMessage.getCommunicationObject().isReceiveMapping())
				{
					// set receive timeout
					msgCycleTime = (int) currentMapping.getPropertyValue("Receive Timeout");
					isMsgRequestable = (boolean) currentMapping.getPropertyValue("Enable Request");
				}
				else
				{
					msgCycleTime = (int) ((long)currentMapping.getPropertyValue("Transmission Period (in ms)"));
				}
			}
			// 1. Update name of Message for DBC-file
			msgName =  updateName(DBCReaderWriter.DBCKeyword.BO_Message, currentMapping.getName());
			// 2. Update name of message owner for DBC-file
			ownerName = updateName(DBCReaderWriter.DBCKeyword.BU_Owner, currentMapping.getOwnerECU().getName());
			
			type = currentMapping.isReceiveMapping() ? "Rx" : "Tx";
			// 3. init producer and consumer
			BU producer;
			BU consumer;			
			// Transmit mappings are sent by the OPUS_DEVICE node to the owner; receive mappings
			// are sent by the owner to it.
			if (currentMapping.isTransmitMapping())
			{
				producer = opus;
				consumer = this.dbcNetwork.getBU(ownerName);
			}
			else
			{
				producer = this.dbcNetwork.getBU(ownerName);
				consumer = opus;
			}
			
			// 4. create BO
			BO bo = new BO(fullCANID, msgName, currentMapping.getMappingLength() / 8, producer); // DLC is length in Bytes
			bo.setWizardCANMessage(currentMessage);
			bo.setDescription(currentMapping.getDescription());
			bo.setType(type);
			// Only positive cycle times are written, and they also mark the message as cyclic.
			if (msgCycleTime > 0)
			{
				bo.setGenMsgCycleTime(msgCycleTime);
				bo.setGenMsgSendType("cyclic");
			}
			if (isMsgRequestable)
			{
				bo.setGenMsgRequestable(isMsgRequestable);
			}
			boolean addMessage = exportCreateDBC_SGs(currentMessage, bo, consumer);
			if (addMessage)
			{
				ArrayList<BO> muxList = this.multiplexerMessageMap.get(fullCANID);
				if (muxList == null)
				{
					muxList = new ArrayList<>();
					this.multiplexerMessageMap.put(fullCANID, muxList);
				}
				muxList.add(bo);
			}					
		}
		// create muxer messages
		return createMultiplexerBOs();
	}
	
	private boolean createMultiplexerBOs()
	{
		// A group with one BO is added unchanged. For larger groups, the candidate multiplexer
		// signals are intersected across all BOs, and the first surviving candidate becomes the
		// multiplexer of a master BO copied from the first one. Signals from the others are added
		// under their own mux values. No candidate, or two BOs with the same mux value, flags the
		// affected messages and makes the result false.
		boolean createOK = true;
		for(Map.Entry<Long, ArrayList<BO>> currentMuxEntry : this.multiplexerMessageMap.entrySet())
		{
			ArrayList<BO> muxBOList = currentMuxEntry.getValue();
			if (muxBOList.size() == 1)
			{
				// no MUX message => add message to network
				BO bo = muxBOList.get(0);
				this.dbcNetwork.addBO(bo);
				continue;
			}
			ArrayList<SG> muxSignalList = null;
			SG multiplexerConstant = null;
			for(BO currentMuxBO : muxBOList)
			{
				if (muxSignalList != null)
				{
					Iterator<SG> muxSGIterator =  muxSignalList.iterator();
					while(muxSGIterator.hasNext())
					{
						SG muxSGIT = muxSGIterator.next();
						// A candidate stays only if the current BO has a possible multiplexer
						// signal with the same start bit and length.
						boolean existsMux = existsMuxSG(muxSGIT, currentMuxBO.getPossibleMultiplexerSignals());
						if (!existsMux)
						{
							// this muxer variable was not found in the current message 
							// => remove constant
							muxSGIterator.remove();
						}
					}
				}
				else
				{
					muxSignalList = currentMuxBO.getPossibleMultiplexerSignals();
					// If the first BO offers no candidate, the loop stops and the empty list
					// triggers warnings on every BO of the group.
					if (muxSignalList.isEmpty())
					{
						// no possible mux constant found in BO
						createOK = false;
						break;
					}
				}
			}
			if (muxSignalList == null || muxSignalList.isEmpty())
			{
				// export error => multiplexer-constant does not exist			
				int multiplexerID = currentMuxEntry.getKey().intValue();
				for(BO currentBo: muxBOList)
				{
					WizardCANMessage currentWizardMessage = currentBo.getWizardCANMessage();
					currentWizardMessage.setWarning(true, "Multiplexer-Messages with CAN-ID '" + CommonUtils.convertToHexString(multiplexerID, 2, true) + "' can not be exported, because no Message or not all Messages has/have a proper Multiplexer-Constant defined!");
					createOK = false;
				}
				
			}
			else
			{		
				if(muxSignalList.size() >= 1)
				{
					// get first constant signal as new multiplexer constant
					multiplexerConstant = muxSignalList.get(0);
					// create M - message with multiplexer and add first message
					BO masterMuxMessage = null;
					HashMap<Long, BO> muxValues = new HashMap<>();
					for(BO currentMuxBO : muxBOList)
					{
						if (masterMuxMessage == null)
						{
							// init new multiplexer message with first available muxed message
							masterMuxMessage = new BO(currentMuxBO);
							masterMuxMessage.setMultiplexer(multiplexerConstant);
							// add all signals to the master multiplexer
							long muxValue = masterMuxMessage.getMultiplexerSignal().get(0).getMuxValue(); 
							muxValues.put(muxValue , masterMuxMessage);
							for(SG currentSignal : masterMuxMessage.getSG())
							{
								if(!currentSignal.isMultiplexerSignal() && !existsSG(currentSignal, muxBOList))
								{
									currentSignal.setMuxValue(muxValue);
								}
							}
						}
						else
						{
							// A later BO's mux value is the min of its signal at the multiplexer's
							// start bit.
							SG currentMuxSignal = currentMuxBO.getSignal(multiplexerConstant.getStart_bit());
							// get multiplexer value
							long muxValue = currentMuxSignal.getMin().longValue();
							// first check mux values
							if (muxValues.containsKey(muxValue))
							{
								// two same mux values => could not export mux message for this set of signals
								String newConstName = currentMuxSignal.getName();
								// Removes the "__n" uniqueness suffix added in
								// exportCreateDBC_SGs, so the warning names the base constant,
								// e.g. "Mode__2" becomes "Mode".
								String pattern = "__\\d+";
								newConstName = newConstName.replaceAll(pattern, "");
								String warningMessage = "Multiplexer-Message can not be exported: At least 2 CAN-Messages have the same Mutliplexer-Value: " + CommonUtils.convertToHexString(muxValue, 2, true) + " for Multiplexer-Constant: " + newConstName;
								currentMuxBO.getWizardCANMessage().setWarning(true, warningMessage);
								BO otherMuxBO = muxValues.get(muxValue);
								otherMuxBO.getWizardCANMessage().setWarning(true, warningMessage);
								createOK = false;
								// The first duplicate stops merging this group, but the master
								// built so far is still added below.
								break;
							}
							else
							{
								muxValues.put(muxValue, currentMuxBO);
							}
							
							for(SG currentSignal : currentMuxBO.getSG())
							{
								if(!currentSignal.equals(currentMuxSignal) && !masterMuxMessage.existsSignal(currentSignal))
								{
									currentSignal.setMuxValue(muxValue);
									masterMuxMessage.addSG(currentSignal);
								}
							}
						}
					}
					// now add master mux message to network
					this.dbcNetwork.addBO(masterMuxMessage);
				}
			}
		}
		return createOK;
	}
	
	private boolean existsSG(final SG sg, final ArrayList<BO> boMuxList)
	{
		// True only when every BO in the list contains the signal. It is false for null input and
		// also for an empty list, since the loop never runs.
		boolean existsSG = false;
		if (sg != null && boMuxList != null)
		{
			for(BO currentMuxBO : boMuxList)
			{
				if (currentMuxBO.existsSignal(sg))
				{
					existsSG = true;
				}
				else
				{
					existsSG = false;
					break;
				}
			}
		}
		return existsSG;
	}
		
	private boolean existsMuxSG(final SG muxSG, final ArrayList<SG> muxList)
	{
		boolean exists = false;
		for(SG currentMuxSG : muxList)
		{
			// A match needs equal length and start bit, and the list entry must have equal min and
			// max.
			if (currentMuxSG.getLength() == muxSG.getLength() && currentMuxSG.getStart_bit() == muxSG.getStart_bit() && Objects.equals(currentMuxSG.getMin(), currentMuxSG.getMax()))
			{
				exists = true;
			}
		}
		return exists;
	}
	
	/**
	 * Turns each integer variable mapping into an SG on the BO; other types are skipped. Constants
	 * become unsigned signals with fixed values, and variables add name, range, scaling, data type
	 * and index attributes. Positions are made 0-based, and big-endian ones converted to DBC
	 * numbering. The result is always true.
	 */
	private boolean exportCreateDBC_SGs(final WizardCANMessage wizardMessage, final BO bo, final BU consumer)
	{
		boolean addMessageToNetwork = true;
		long muxValue = -1;
		for (AbstractVariableMapping mapVar : wizardMessage.getCommunicationObject().getVarMappingList())
		{
			getWizardVariable(mapVar.getName());
			if(!mapVar.isInteger())
			{
				// no DBC conform format for double and string type
				continue;
			}
			// 1. Init attributes
			String name = mapVar.getName();
			int length = mapVar.getLength();
			String dataType = "UNSIGNED";
			float min = 0;
			float max = 0;
			int endian = wizardMessage.getCommunicationObject().isLittleEndian() ? 1 : 0;
			// Mapping bit positions start at 1 and DBC start bits at 0, hence the minus one.
			int startPos = mapVar.getStartBitPos() -1; // DBC part start bit starts with 0
			float scale = mapVar.getScale();
			float offset = mapVar.getOffset2();
			float offset2 = mapVar.getOffset1();
			int shiftBits = mapVar.getShiftXBits();
			String unit = "";
			boolean isMultiplexerConst = false;
			long defaultValue = 0;
			int index = 0;
			int subIndex = 0;
			String variableGroup = "";
			int remanent = 0; 
			int initAsInvalid = 0;
			String description = null;
			long mask = mapVar.getMask();
			int ecuIndex = -1;
			int ecuSubIndex = -1;
			boolean isDummyVariable = false;
			
			if (mapVar.getIsConstant())
			{
				// constant part
				boolean hasConstValue = (mask > 0);
				// dataType is Unsigned
				if(hasConstValue)
				{
					// Constant names lose "_[CONST]" and any "__n" suffix, then get a free "__n".
					// Example: with "Mode" used, the next becomes "Mode__1", then "Mode__2".
					String constName = mapVar.getConstantName().replace("_[CONST]", "");
					String newConstName = constName.replaceAll("__\\d+", "");
					int i = 1;
					while (constNames.contains(newConstName))
					{
						newConstName = constName + "__" + i;
						i++;
					}
					constNames.add(newConstName);
					name = updateName(DBCReaderWriter.DBCKeyword.SG_Variable, newConstName);
					dataType = "UNSIGNED";
					min = mapVar.getConstantvalue();
					max = mapVar.getConstantvalue();
				}
				else
				{
					min = 0;
					max = 0;
				}
			}
			else
			{
				Variable var = mapVar.getVariable();
				// variable can be null for CAN-Messages with unknown variables
				if (var != null)
				{
					unit = (String) var.getPropertyValue("Unit Suffix");
					// variable part
					// replace '@' in the name
					name = updateName(DBCReaderWriter.DBCKeyword.SG_Variable, var.getName());
					description = var.getDescription();
					min = var.getMinValue();
					max = var.getMaxValue();
					boolean recalcMinMax=false;
					// The mapping's values are replaced by the variable's "Offset 2", "Offset" and
					// "Scale" where those differ from 0, 0 and 1. Then min and max become physical
					// values as raw * scale + offset, e.g. 0..255 with scale 0.5 and offset -40
					// gives -40..87.5.
					float variableOffset = (Float)var.getPropertyValue("Offset 2");
					if (variableOffset != 0.0f)
					{
						offset = variableOffset;
						recalcMinMax = true;
					}
					float variableOffset2 = (Float)var.getPropertyValue("Offset");
					if (variableOffset2 != 0.0f)
					{
						offset2 = variableOffset2;
						recalcMinMax = true;
					}
					float variableScale = (Float)var.getPropertyValue("Scale");
					if (variableScale != 1.0)
					{
						scale = variableScale;
						recalcMinMax = true;
					}
					if (recalcMinMax && (scale != 0.0f))
					{
						min = min * scale + offset;
						max = max * scale + offset;
						recalcMinMax = false;
					}
					dataType = var.isSigned() ? "INTEGER" : "UNSIGNED";
					
					if (this.selectedProtocolInstance.isProtocolJ1939() || this.selectedProtocolInstance.isProtocolCANFreestyle())
					{
						// For J1939 and CAN-Freestyle, a variable type one bit longer than the
						// mapping is written as UNSIGNED and clamped to that range. This mirrors
						// the legacy import, which turned such signals into INTEGER with one extra
						// bit.
						if (var.getDataTypeByInstance().getLength() == (mapVar.getLength() + 1))
						{
							dataType = "UNSIGNED";
							recalcMinMax = true;
						}
					}
					else
					{
						ecuIndex = var.getECUIndex();
						ecuSubIndex = var.getECUSubIndex();
					}
					if (recalcMinMax)
					{
						// Clamps to the mapped data type, e.g. UNSIGNED 8 bits allows 0..255, so a
						// variable maximum of 300 is written as 255.
						int dataTypeMapVar = DataType.getDataTypeIntRep(dataType, mapVar.getLength());
						DataType dt = new DataType(dataTypeMapVar, 0);
						if (var.getMaxValue() > dt.getMaxValue())
						{
							max = dt.getMaxValue();
						}
						if (var.getMinValue() < dt.getMinValue())
						{
							min = dt.getMinValue();
						}
					}
					// Dummy variables are written with zero range and mask 0. The flag also makes
					// the mask be written for CANopen.
					if (var.isDummyVariable())
					{
						// set min and max of dummy to zero
						min = 0;
						max = 0;
						mask = 0;
						isDummyVariable = true;
					}
					if (var.getDefaultIntegerValue() != 0)
					{
						defaultValue = var.getDefaultIntegerValue();
					}
					
					// Index, subindex, group (unless "Common") and the remanent and init flags are
					// only written for variable indices of 12288 or above.
					if (var.getIndex() >= 12288)
					{
						index = var.getIndex();
						subIndex = var.getSubIndex();
						// add group name also to SG, unless it is the default group
						if (!var.groupName.equals("Common"))
						{
							variableGroup = var.getGroupName();
						}
						boolean initAsInvalidBool = (Boolean)var.getPropertyValue("Initialize Value As Invalid");
						initAsInvalid = initAsInvalidBool ? 1 : 0;
						// remanent
						boolean remannentBool = (Boolean)var.getPropertyValue("Remanent");
						remanent = remannentBool ? 1 : 0;
					}
				}
			}
			
			// 2. create SG
			if (endian == 0)
			{
				startPos = convertStartPosIndex(startPos);
			}
			SG sg = new SG(name, length, dataType, min, max, endian, startPos, scale, offset, unit);
			sg.setMultiplexerSignal(isMultiplexerConst);
			sg.setMuxValue(muxValue);
			sg.setDescription(description);
			sg.setDefaultValue("" + defaultValue);
			sg.setIndex(index);
			sg.setSubIndex(subIndex);
			sg.setVariableGroup(variableGroup);
			sg.setInitAsInvalid(initAsInvalid);
			sg.setRemanent(remanent);
			sg.setOffset2(offset2);
			sg.setShiftBits(shiftBits);
			// set consumer to ECU
			sg.addConsumer(consumer);
			// set ECU Index and ECU SubIndex
			sg.setEcuIndex(ecuIndex);
			sg.setEcuSubIndex(ecuSubIndex);
			// add mask, if protocol is not CANopen or for dummy variables
			if (!this.selectedProtocolInstance.isProtocolCANopen() || isDummyVariable)
			{
				// The mask is only stored when it differs from all ones for the length, e.g. 0x0F
				// on an 8-bit signal is written and 0xFF is not.
				if(mask != CommonUtils.getMaxValue(length))
				{
					// add mask only if it differs from the full mask
					sg.setMask(mask);
				}
			}
			bo.addSG(sg);
		}
		return addMessageToNetwork;
	}
	
	
	private String updateName(final DBCReaderWriter.DBCKeyword keyWord, final String name)
	{
		// Spaces become underscores first. Messages are cut at "_Mux_", e.g. "Status_Mux_3"
		// becomes "Status". Signal names starting with '@' have every '@' replaced by "__at__",
		// and node names have ':' replaced by '_'.
		String newName = removeWhiteSpace(name);
		// now adapt names for the DBC-file
		switch (keyWord)
		{
			case BO_Message:
				if (newName.contains("_Mux_"))
				{
					newName = newName.substring(0, newName.indexOf("_Mux_"));
				}
				
				break;
			case SG_Variable:
				// escape names, which start with '@'
				if (newName.startsWith("@"))
				{
					newName = newName.replace("@", "__at__");
				}
				break;
			case BU_Owner:
				// replace ':' in ECU names
				if (newName.contains(":"))
				{
					newName = newName.replace(":", "_");
				}
				break;
			default:
				break;
		}
		return newName;
	}
	
	private String removeWhiteSpace(final String name)
	{
		return name.replace(" ", "_");
	}
	
	private Long getECUName(final BU bu)
	{
		// Packs the J1939 NAME fields from the BU attributes. Bit 63 is AAC, 60..62 industry
		// group, 56..59 system instance, 49..55 vehicle system; bit 48 stays 0. Then 40..47
		// function, 35..39 function instance, 32..34 ECU instance, 21..31 manufacturer code, and
		// 0..20 identity number. Example: AAC 1 with identity 5 gives 0x8000000000000005.
		Long ecuName = Long.valueOf(0);
		
		long aac = bu.getNmJ1939AAC();
		ecuName |= (aac & 0x01) << 63;
		
		long industryGroup = bu.getNmJ1939IndustryGroup();
		ecuName |= (industryGroup & 0x07) << 60;
		
		long vehicleSystemInstance = bu.getNmJ1939SystemInstance();
		ecuName |= (vehicleSystemInstance & 0x0F) << 56;
		
		long vehicleSystem = bu.getNmJ1939System();
		ecuName |= (vehicleSystem & 0x7F) << 49;
		
		long reserverd = 0L;
		
		long function = bu.getNmJ1939Function();
		ecuName |= (function & 0xFF) << 40;
		
		long functionInstance = bu.getNmJ1939FunctionInstance();
		ecuName |= (functionInstance & 0x1F) << 35;
		
		long ecuInstance = bu.getNmJ1939ECUInstance();
		ecuName |= (ecuInstance & 0x07) << 32;
		
		long manufacturer = bu.getNmJ1939ManufacturerCode();
		ecuName |= (manufacturer & 0x7FF) << 21;		
		
		int idNumber = bu.getNmJ1939IdentityNumber();
		ecuName |= (idNumber & 0x1FFFFF);
		
		return ecuName;		
	}
	
	private boolean setECUName(final BU bu, final long ecuName)
	{
		// decode ECU Name
		long aac = (ecuName >> 63) & 0x1;
		bu.setNmJ1939AAC((int)aac);
		
		long industryGroup = (ecuName >> 60) & 0x7;
		bu.setNmJ1939IndustryGroup((int)industryGroup);
		
		long vehicleSystemInstance = (ecuName >> 56) & 0x0F;
		bu.setNmJ1939SystemInstance((int)vehicleSystemInstance);
		
		long vehicleSystem = (ecuName >> 49) & 0x7F;
		bu.setNmJ1939System((int)vehicleSystem);
		
		long reserverd = 0L;
		
		long function = (ecuName >> 40) & 0xFF;
		bu.setNmJ1939Function((int)function);
		
		long functionInstance = (ecuName >> 35) & 0x1F;
		bu.setNmJ1939FunctionInstance((int)functionInstance);
		
		long ecuInstance = (ecuName >> 32) & 0x07;
		bu.setNmJ1939ECUInstance((int)ecuInstance);
		
		long manufacturer = (ecuName >> 21) & 0x7FF;
		bu.setNmJ1939ManufacturerCode((int)manufacturer);
		
		long idNumber = ecuName & 0x1FFFFF;
		bu.setNmJ1939IdentityNumber((int)idNumber);
		
		return true;		
	}
	
	private int getLSB(final int msb, final int length)
	{
		// convert from MSB to LSB
		int lsb;
		// Converts a big-endian MSB start bit to the LSB position. pos counts bits from the top of
		// the MSB's byte to the last bit. Examples: MSB 7 with 8 bits gives pos 7 and LSB 0. MSB 3
		// with 10 bits gives pos 13, two bytes, ending at byte 1 bit 2, so LSB 10.
		int pos = (7 - (msb % 8)) + (length - 1);
		if (pos < 8)
		{
			lsb = (msb - length) + 1;
		}
		else
		{
			int cpos = 7 - (pos % 8);
			int bytes = pos / 8;
			lsb = (cpos + (bytes * 8)) + ((msb / 8) * 8);
		} 
		return lsb;
	}
	
	/**
	 * Reverse of getLSB: the LSB is mirrored within its byte, moved back by length - 1, and
	 * mirrored again. Example: LSB 8 with 16 bits gives 15, then 0, then MSB 7.
	 */
	@SuppressWarnings("unused")
	private int getMSB(final int lsb, final int length)
	{
		// calculate LSB
		int p_LSB = lsb;
		p_LSB = (p_LSB / 8) * 8;
		p_LSB = p_LSB + 7 - (lsb % 8);
	  
		// calculate MSB
		p_LSB -= (length - 1);
		int p_MSB = (p_LSB / 8) * 8;
		p_MSB += 7 - (p_LSB % 8);
		return p_MSB;
	}		
	
}
