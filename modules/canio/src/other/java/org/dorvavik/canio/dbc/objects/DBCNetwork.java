/*
 * In-memory model of one DBC network: scalar bus settings plus lists of nodes, messages,
 * attributes and signals. Nodes are also indexed by name and messages by long CAN ID, so keyed
 * lookups avoid scanning the lists; addBU and addBO keep each list and its map in step, while the
 * list getters return the live lists. reInit restores every field except opusAddress to its
 * default. equals compares two networks and prints a note to standard output for each difference
 * it finds.
 */
package org.dorvavik.canio.dbc.objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Holds the information contained in a DBC file: nodes (BU_), messages (BO_),
 * attributes (BA_) and signals (SG_).
 */
public final class DBCNetwork extends DbcObject {
    
    private String networkType;
    private String busType;
    private String description;
    private int baudRate;
    private String version;
    private List<BU> bu_s;
    private List<BO> bo_s;
    private List<BA> ba_s;
    private List<SG> sg_s;
    /**
     * Index of bu_s by node name; addBU keeps at most one node per name in both.
     */
    private HashMap<String, BU> buMap;
    /**
     * Index of bo_s by long CAN ID; it holds only the first message added for each ID, while bo_s
     * keeps every message.
     */
    private HashMap<Long, BO> boMap;
    
    /**
     * Starts at -1 and is not reset by reInit.
     */
    int opusAddress = -1;

    public DBCNetwork() {
        this.reInit();
    }
    
    public void reInit(){
        // Defaults are network type UNKNOWN, baud rate -1 and empty strings, with fresh
        // collections, so lists handed out earlier no longer reflect this network.
        this.networkType = "UNKNOWN";
        this.busType = "";
        this.description = "";
        this.baudRate = -1;
        this.version = "";
        bu_s = new ArrayList<BU>();
        bo_s = new ArrayList<BO>();
        ba_s = new ArrayList<BA>();
        sg_s = new ArrayList<SG>();
        buMap = new HashMap<>();
        boMap = new HashMap<>();
    }    

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getOpusAddress() {
        return opusAddress;
    }

    public void setOpusAddress(int opusAddress) {
        this.opusAddress = opusAddress;
    }
    

    public String getBusType() {
        return busType;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    
    public List<BA> getBa_s() {
        return ba_s;
    }
    
    /**
     * Linear scan returning the first attribute whose name matches exactly, or null if none does.
     */
    public BA getBa(String name) {
        BA ba = null;
        for (BA currentBA : ba_s) {
            if (currentBA.getAttribute().equals(name)) {
                ba = currentBA;
                break;
            }
        }
        
        return ba;
    }

    public void addBA(BA ba) {
        this.ba_s.add(ba);
    }

    /**
     * Gets the network type.
     *
     * @return the network type of this DBC.
     */
    public String getNetworkType() {
        return this.networkType;
    }
    
    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    /**
     * Gets the baudrate
     *
     * @return returns the baudrate to be used.
     */
    public int getBaudRate() {
        return this.baudRate;
    }

    /**
     * Set the baudrate to be used.
     *
     * @param baudRate the baudrate used by this network.
     */
    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    /**
     * Gets the 'at' SG_ objects that are within the DBC file.
     *
     * @return the 'at' SG_ objects.
     */
    public List<SG> getSg_s() {
        return sg_s;
    }

    /**
     * Add a new 'at' object to our list.
     *
     * @param sg the object to be added.
     */
    public void addSg_s(SG sg) {
        sg_s.add(sg);
    }

    /**
     * Get all BU_ objects contained in this DBC.
     *
     * @return BU_ objects contained in this DBC.
     */
    public List<BU> getBu_s() {
        return this.bu_s;
    }
    
    /**
     * Map lookup; gives null when no node of that name was added through addBU.
     */
    public BU getBU(String name) {
        return buMap.get(name);
    }

    /**
     * Adds a BU_ object to our list.
     *
     * @param bu the BU_ obj that was parsed.
     */
    public boolean addBU(BU bu) {
        boolean added = false;
        // A duplicate name is rejected: the list and the map stay unchanged and false is returned.
        if (!buMap.containsKey(bu.getName())){
            this.bu_s.add(bu);
            this.buMap.put(bu.getName(), bu);
            added = true;
        }        
        return added;
    }

    /**
     * Get all BO_ objects contained in this DBC
     *
     * @return BO_ objects contained in this DBC
     */
    public List<BO> getBo_s() {
        return this.bo_s;
    }

    /**
     * Add a BO_ obj to our list.
     *
     * @param bo the BO_ obj that we wish to add.
     */
    public void addBO(BO bo) {
        // The message is appended even when putBO declines it, so a second message with the same
        // long CAN ID appears in bo_s while getBo still returns the first.
        this.bo_s.add(bo);
        this.putBO(bo);
    }

    private boolean putBO(BO bo) {

        boolean added = false;
        long longCANID = bo.getLongCANID();
        // For example, with two messages sharing a long CAN ID, the first enters the map and the
        // second returns false here.
        if (!this.boMap.containsKey(longCANID)){
            this.boMap.put(longCANID, bo);
            added = true;
        }        
        return added;
    }

    public BO getBo_s(String msgID) {
        BO bo = null;
        // Case-insensitive scan over all messages that does not stop at a match, so with several
        // matching IDs the last one wins; null if none match.
        for (BO currentMsg : bo_s) {
            if (currentMsg.get_id().equalsIgnoreCase(msgID)) {
                bo = currentMsg;
            }
        }

        return bo;
    }

    public BO getBo(long msgID) {
        return this.boMap.get(msgID);
    }

    /**
     * Notes go to standard output headed by an object name; this overload uses DBCNetwork as that
     * name.
     */
    public static void printWarning(String attribute, Object expectedValue, Object newValue) {
        printWarning("DBCNetwork", attribute, expectedValue, newValue);
    }

    public static void printWarning(String dbcObject, String attribute, Object expectedValue, Object newValue) {
        System.out.println("\n-----------------------------------------------------------------------------------------------------------------");
        System.out.println("[NOTE] => "
                + dbcObject
                + "\nAttribute ["
                + attribute + "] has a difference!!!\n"
                + "Exp: " + expectedValue + "\n"
                + "Got: " + newValue);

    }

    @Override
    public boolean equals(Object obj) {
        // Only the baud rate, bus type, description and the message and node lists are compared;
        // network type, version, attributes, signals and opusAddress take no part. Any object that
        // is not a DBCNetwork, including null, is unequal.
        boolean equals = true;
        if (obj instanceof DBCNetwork) {
            DBCNetwork other = (DBCNetwork) obj;
            
            //baudRate
            if (this.baudRate != other.baudRate) {
                equals = false;
                printWarning(
                        "baudRate", this.baudRate,
                        other.baudRate);
            }            
            //busType
            if (!this.busType.equals(other.busType)) {
                equals = false;
                printWarning(
                        "busType", this.busType,
                        other.busType);
            }            
            //description
            if (!this.description.equals(other.description)) {
                equals = false;
                printWarning(
                        "description", this.description,
                        other.description);
            }

            //BO_
            if (this.bo_s.size() != other.bo_s.size()) {
                equals = false;
                printWarning("BO-Size", this.bo_s.size(), other.bo_s.size());
            }
            // Once any difference is known, the message lists are only scanned for the first index
            // where they differ, with a missing entry counted as null, and that pair is printed.
            // For example, with 3 messages against 2 and the first two equal, the scan reaches
            // index 2 and prints the third message against null.
            if (!equals) {
                int size = (this.bo_s.size() > other.bo_s.size())
                        ? this.bo_s.size()
                        : other.bo_s.size();
                for (int i = 0; i < size; i++) {
                    BO oldBO = null;
                    if (this.bo_s.size() - 1 >= i) {
                        oldBO = this.bo_s.get(i);
                    }
                    BO newBO = null;
                    if (other.bo_s.size() - 1 >= i) {
                        newBO = other.bo_s.get(i);
                    }
                    if (!Objects.equals(oldBO, newBO)) {
                        printWarning("BO", oldBO, newBO);
                        break;
                    }
                }
            }
            // Reached only when everything so far matched, so both lists have the same size and
            // get(i) stays in range; all pairs are compared without stopping early.
            if (equals) {
                for (int i = 0; i < this.bo_s.size(); i++) {
                    BO oldBO = this.bo_s.get(i);
                    BO newBO = other.bo_s.get(i);
                    if(!oldBO.equals(newBO)){
                        equals = false;
                        
                    }
                }
            }
            
            //BU_
            if (this.bu_s.size() != other.bu_s.size()) {
                equals = false;
                printWarning("BU-Size", this.bu_s.size(), other.bu_s.size());
            }            
            // Nodes follow the same scheme. After any earlier difference, including one among
            // messages, they are only scanned to print the first differing pair; otherwise they
            // are compared pairwise, with the sizes already known to be equal.
            if(!equals){
                int size = (this.bu_s.size() > other.bu_s.size())
                        ? this.bu_s.size()
                        : other.bu_s.size();
                
                for (int i = 0; i < size; i++) {
                    BU oldBU = null;
                    if(this.bu_s.size()-1 >= i){
                        oldBU = this.bu_s.get(i);
                    }
                    BU newBU = null;
                    if(other.bu_s.size()-1 >= i){
                        newBU = other.bu_s.get(i);                        
                    }
                    if(!Objects.equals(oldBU, newBU)){
                        printWarning("BU", oldBU, newBU);
                        break;
                    }
                }                
            }else{
                for (int i = 0; i < this.bu_s.size(); i++) {
                    BU oldBU = this.bu_s.get(i);
                    BU newBU = other.bu_s.get(i);  
                    if(!oldBU.equals(newBU)){
                        equals = false;
                    }
                }
            }
        } else {
            equals = false;
        }
        return equals;
    }

}
