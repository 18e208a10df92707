package org.dorvavik.canio.dbc.objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.dorvavik.utilities.logging.DorvavikLogger;

/**
 * Holds the parsed nodes, messages, attributes and signals. Nodes and messages sit in a list for
 * order and a map for lookup. Both must be filled through addBU and addBO, since adding to the
 * lists returned by the getters bypasses the maps.
 */
public final class DBCNetwork extends DbcObject {

	public static void printWarning(String attribute, Object expectedValue, Object newValue){
		printWarning("DBCNetwork", attribute, expectedValue, newValue);
	}
	/**
	 * Writes a separator line and then the difference. BU and SG call this too, each passing its
	 * own prefix.
	 */
	public static void printWarning(String dbcObject, String attribute, Object expectedValue, Object newValue){
		DorvavikLogger.warning("\n-----------------------------------------------------------------------------------------------------------------");
		DorvavikLogger.warning("[NOTE] => " + dbcObject + "\nAttribute [" +attribute +"] has a difference!!!\nExp: " + expectedValue
				+ "\nGot: " + newValue);
	}
	
	/**
	 * Not touched by reInit(), so it keeps its value across a reset.
	 */
	int opusAddress = -1;
	private String networkType;
	private String busType;
	private String description;
	private int baudRate;
	private String version;
	private List<BU> bu_s;
	private List<BO> bo_s;
	private List<BA> ba_s;
	private List<SG> sg_s;

	private HashMap<String, BU> buMap;
	private HashMap<Long, BO> boMap;

	/**
	 * DBCNetwork contains the information about the BUs, BOs, SGs and network
	 */
	public DBCNetwork() {
		reInit();
	}

	/**
	 * clear all sub objects
	 */
	public void reInit(){
		networkType = "UNKNOWN";
		busType = "";
		description = "";
		baudRate = -1;
		version = "";
		// New list and map objects replace the old ones. Lists handed out earlier by the getters
		// keep their old contents.
		bu_s = new ArrayList<BU>();
		bo_s = new ArrayList<BO>();
		ba_s = new ArrayList<>();
		sg_s = new ArrayList<SG>();
		
		buMap = new HashMap<String, BU>();
		boMap = new HashMap<Long, BO>();
	}

	/**
	 * get the version info
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * set the version info
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * opus address of the CAN network
	 */
	public int getOpusAddress() {
		return opusAddress;
	}

	/**
	 * set opus address
	 */
	public void setOpusAddress(int opusAddress) {
		this.opusAddress = opusAddress;
	}

	/**
	 * type of the can network
	 */
	public String getBusType() {
		return busType;
	}

	/**
	 * set bus type
	 */
	public void setBusType(String busType) {
		this.busType = busType;
	}

	/**
	 * can network description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * set can network description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * get all available BA
	 */
	public List<BA> getBa_s() {
		return ba_s;
	}

	public BA getBa(String name){
		BA ba = null;
		// The first BA whose attribute name matches wins. Returns null when none matches.
		for (BA currentBA : ba_s) {
			if(currentBA.getAttribute().equals(name)){
				ba = currentBA;
				break;
			}
		}
		return ba;
	}

	public void addBA(BA ba){
		ba_s.add(ba);
	}

	/**
	 * getter for the networkType
	 */
	public String getNetworkType() {
		return networkType;
	}

	/**
	 * setter for the network type
	 */
	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	/**
	 * get the baud rate of the CAN network
	 */
	public int getBaudRate() {
		return baudRate;
	}

	/**
	 * setter baudrate
	 */
	public void setBaudRate(int baudRate) {
		this.baudRate = baudRate;
	}

	/**
	 * return all signals of typ {@link SG}
	 */
	public List<SG> getSg_s() {
		return sg_s;
	}

	/**
	 * add a new signal to the network
	 */
	public void addSg_s(SG sg) {
		sg_s.add(sg);
	}

	/**
	 * get all bu_s
	 */
	public List<BU> getBu_s() {
		return bu_s;
	}

	public BU getBU(String name) {
		return buMap.get(name);
	}

	/**
	 * add a new BU (BusUnit) to the list
	 * @return true if added
	 */
	public boolean addBU(BU bu) {
		boolean added = false;
		// Names are unique: a second BU with the same name is rejected and false is returned. A
		// null name is accepted once, as HashMap allows one null key.
		if(!buMap.containsKey(bu.getName())){
			bu_s.add(bu);
			buMap.put(bu.getName(), bu);
			added = true;
		}
		return added;
	}

	/**
	 * get all parsed CAN msgs
	 */
	public List<BO> getBo_s() {
		return bo_s;
	}

	/**
	 * add a new CAN msg
	 */
	public void addBO(BO bo) {
		// Every BO is appended to the list, but the map keeps only the first BO per CAN id. So for
		// duplicate ids getBo(long) returns the first and getBo_s(String) the last.
		bo_s.add(bo);
		putBO(bo);
	}
	
	/**
	 * get the last CAN msg object whose id matches the given id, ignoring case
	 *
	 * @param msgID
	 */
	public BO getBo_s(String msgID) {
		BO bo = null;
		// No break, so the last matching BO is kept.
		for (BO currentMsg : bo_s) {
			if(currentMsg.get_id().equalsIgnoreCase(msgID)){
				bo = currentMsg;
			}
		}
		return bo;
	}
	
	/**
	 * get the CAN msg object with the given id
	 *
	 * @param msgID
	 */
	public BO getBo(long msgID) {
		return boMap.get(msgID);
	}

	@Override
	public boolean equals(Object obj) {
		boolean equals = obj instanceof DBCNetwork;

		if (obj instanceof DBCNetwork) {
			DBCNetwork other = ((DBCNetwork) obj);
			// Only baud rate, bus type, description, BOs and BUs are compared. Network type,
			// version, BAs and SGs are not. busType and description must be non-null here.
			if (!(baudRate == other.baudRate)) {equals = false; printWarning("baudRate", baudRate, other.baudRate);}
			if (!(busType.equals(other.busType))) {equals = false; printWarning("busType", busType, other.busType);}
			if (!(description.equals(other.description))) {equals = false; printWarning("description", description, other.description);}
			
			if(!(bo_s.size() == other.bo_s.size())){ equals = false; printWarning("BO-Size", bo_s.size(), other.bo_s.size());}
			// Once anything differs, walk both lists up to the longer size, padding the shorter
			// with null. Only the first differing BO is logged.
			if(!equals){
				int size = (bo_s.size() > other.bo_s.size()) ? bo_s.size() : other.bo_s.size();
				for (int i = 0; i < size; i++) {
					BO oldBO = null;
					if(bo_s.size() - 1 >= i){
						oldBO = bo_s.get(i);
					}
					BO newBO = null;
					if(other.bo_s.size() - 1 >= i){
						newBO = other.bo_s.get(i);
					}
					if (!Objects.equals(oldBO, newBO))  {printWarning("BO", oldBO, newBO); break;}
				}
			}
			if(equals){
				// Sizes are equal on this path, so indexing other.bo_s stays in range. Each
				// BO.equals logs its own differences.
				for (int i = 0; i < bo_s.size(); i++) {
					BO oldBO = bo_s.get(i);
					BO newBO = other.bo_s.get(i);
					if (!oldBO.equals(newBO))  {equals = false;}
				}
			}
			
			if(!(bu_s.size() == other.bu_s.size())){ equals = false; printWarning("BU-Size", bu_s.size(), other.bu_s.size());}
			// Any earlier difference, including one in the BOs, also sends the nodes through this
			// logging branch. The full pairwise BU check runs only when everything before matched.
			if(!equals){
				int size = (bu_s.size() > other.bu_s.size()) ? bu_s.size() : other.bu_s.size();
				for (int i = 0; i < size; i++) {
					BU oldBU = null;
					if(bu_s.size() - 1 >= i){
						oldBU = bu_s.get(i);
					}
					BU newBU = null;
					if(other.bu_s.size() - 1 >= i){
						newBU = other.bu_s.get(i);
					}
					if (!Objects.equals(oldBU, newBU))  {printWarning("BU", oldBU, newBU); break;}
				}
			}else{
				for (int i = 0; i < bu_s.size(); i++) {
					BU oldBU = bu_s.get(i);
					BU newBU = other.bu_s.get(i);
					if(!oldBU.equals(newBU)){
						equals = false;
						//DEBUG:
						oldBU.equals(newBU);
					}
				}
			}
		}
		
		return equals;

	}

	/**
	 * Returns false and keeps the earlier entry when the CAN id is already mapped.
	 */
	private boolean putBO(BO bo){
		boolean added = false;
		long longCANID = bo.getLongCANID();
		if(!boMap.containsKey(longCANID)){
			boMap.put(longCANID, bo);
			added = true;
		}
		return added;
	}
}
