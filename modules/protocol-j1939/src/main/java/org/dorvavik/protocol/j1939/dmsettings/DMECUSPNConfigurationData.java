/*
 * Holds the diagnostic extraction settings for one ECU address: a sorted map from integer keys to
 * lists of SPNAlarmSettings, plus flags and a table ID that control extraction. A new object
 * starts with an empty map and extract-all on. The copy constructor makes its own map and lists.
 * equals compares every scalar field and then the map entry by entry.
 */
package org.dorvavik.protocol.j1939.dmsettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DMECUSPNConfigurationData {

    private int ecuAddress;
    /**
     * Sorted by key through TreeMap; each value is a list whose order matters for equals.
     */
    private TreeMap<Integer, List<SPNAlarmSettings>> spns;
    private boolean extractAllSPNs;
    private boolean extractToSpecificTable;
    /**
     * Set to -1 by the first constructor, while extractToSpecificTable is false.
     */
    private int extractToSpecificTableID;
    private boolean extractToSpecificTableECU;
    private boolean extractToSpecificTableSPN;
    private boolean extractToSpecificTableOC;
    private boolean extractToSpecificTableFMI;

    /**
     * Defaults: empty map, extract all on, specific-table extraction off with ID -1, and all four
     * specific-table flags on.
     */
    public DMECUSPNConfigurationData(int ecuAddress) {
        this.ecuAddress = ecuAddress;
        spns = new TreeMap<>();
        extractAllSPNs = true;
        extractToSpecificTable = false;
        extractToSpecificTableID = -1;
        extractToSpecificTableECU = true;
        extractToSpecificTableSPN = true;
        extractToSpecificTableOC = true;
        extractToSpecificTableFMI = true;
    }

    public DMECUSPNConfigurationData(DMECUSPNConfigurationData other) {
        this.ecuAddress = other.ecuAddress;
        this.spns = new TreeMap<>();
        // Each alarm settings list is copied too, so editing a list of the copy leaves other as
        // it is.
        for (Map.Entry<Integer, List<SPNAlarmSettings>> entry : other.spns.entrySet()) {
            // Only the lists are new; the SPNAlarmSettings objects inside are the same instances
            // as in other, so changing one of them shows in both.
            this.spns.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        this.extractAllSPNs = other.extractAllSPNs;
        this.extractToSpecificTable = other.extractToSpecificTable;
        this.extractToSpecificTableID = other.extractToSpecificTableID;
        this.extractToSpecificTableECU = other.extractToSpecificTableECU;
        this.extractToSpecificTableSPN = other.extractToSpecificTableSPN;
        this.extractToSpecificTableOC = other.extractToSpecificTableOC;
        this.extractToSpecificTableFMI = other.extractToSpecificTableFMI;
    }

    public int getEcuAddress() {
        return ecuAddress;
    }

    public void setEcuAddress(int ecuAddress) {
        this.ecuAddress = ecuAddress;
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller change this object and its
     * equals result.
     */
    public TreeMap<Integer, List<SPNAlarmSettings>> getSpns() {
        return spns;
    }

    /**
     * Keeps the given map itself; a later change to it by the caller shows here.
     */
    public void setSpns(TreeMap<Integer, List<SPNAlarmSettings>> spns) {
        this.spns = spns;
    }

    public boolean isExtractAllSPNs() {
        return extractAllSPNs;
    }

    public void setExtractAllSPNs(boolean extractAllSPNs) {
        this.extractAllSPNs = extractAllSPNs;
    }

    public boolean isExtractToSpecificTable() {
        return extractToSpecificTable;
    }

    public void setExtractToSpecificTable(boolean extractToSpecificTable) {
        this.extractToSpecificTable = extractToSpecificTable;
    }

    public int getExtractToSpecificTableID() {
        return extractToSpecificTableID;
    }

    public void setExtractToSpecificTableID(int extractToSpecificTableID) {
        this.extractToSpecificTableID = extractToSpecificTableID;
    }

    public boolean isExtractToSpecificTableECU() {
        return extractToSpecificTableECU;
    }

    public void setExtractToSpecificTableECU(boolean extractToSpecificTableECU) {
        this.extractToSpecificTableECU = extractToSpecificTableECU;
    }

    public boolean isExtractToSpecificTableSPN() {
        return extractToSpecificTableSPN;
    }

    public void setExtractToSpecificTableSPN(boolean extractToSpecificTableSPN) {
        this.extractToSpecificTableSPN = extractToSpecificTableSPN;
    }

    public boolean isExtractToSpecificTableOC() {
        return extractToSpecificTableOC;
    }

    public void setExtractToSpecificTableOC(boolean extractToSpecificTableOC) {
        this.extractToSpecificTableOC = extractToSpecificTableOC;
    }

    public boolean isExtractToSpecificTableFMI() {
        return extractToSpecificTableFMI;
    }

    public void setExtractToSpecificTableFMI(boolean extractToSpecificTableFMI) {
        this.extractToSpecificTableFMI = extractToSpecificTableFMI;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if(obj instanceof DMECUSPNConfigurationData other) {
            // Scalar fields are compared first; the map is only walked when all of them match.
            result = this.ecuAddress == other.ecuAddress
                    && this.extractAllSPNs == other.extractAllSPNs
                    && this.extractToSpecificTable == other.extractToSpecificTable
                    && this.extractToSpecificTableID == other.extractToSpecificTableID
                    && this.extractToSpecificTableECU == other.extractToSpecificTableECU
                    && this.extractToSpecificTableSPN == other.extractToSpecificTableSPN
                    && this.extractToSpecificTableOC == other.extractToSpecificTableOC
                    && this.extractToSpecificTableFMI == other.extractToSpecificTableFMI;
            if (result) {
                // compare spns objects
                if(this.spns.size() == other.spns.size()) {
                    // all spn entries to compare to
                    for(Map.Entry<Integer, List<SPNAlarmSettings>> currentSPNAlarmEntry : this.spns.entrySet()) {
                        // other spn entry to compare to
                        List<SPNAlarmSettings> otherSPNAlarmEntry = other.spns.get(currentSPNAlarmEntry.getKey());
                        // Example: this has key 100 and other has only key 200; both sizes are 1,
                        // get(100) gives null, so the result is false.
                        if(otherSPNAlarmEntry != null) {
                            // SPN alarm settings
                            if(currentSPNAlarmEntry.getValue().size() == otherSPNAlarmEntry.size()) {
                                // Lists compare position by position, so [a, b] and [b, a] are
                                // unequal even with the same elements.
                                for(int i = 0; i < otherSPNAlarmEntry.size(); i++) {
                                    // Element equality is delegated to SPNAlarmSettings.equals.
                                    if(!currentSPNAlarmEntry.getValue().get(i).equals(otherSPNAlarmEntry.get(i))) {
                                        result = false;
                                        // This break leaves only the inner loop; the outer loop
                                        // goes on, but result is never set back to true, so it
                                        // stays false.
                                        break;
                                    }
                                }
                            }
                            else {
                                result = false;
                                break;
                            }
                        }
                        else {
                            // the other object has no alarm settings for this spn
                            result = false;
                            break;
                        }
                    }
                }
                else {
                    result = false;
                }
            }
        }

        // A null or non-DMECUSPNConfigurationData argument fails the instanceof check and gives
        // false.
        return result;
    }
}
