package org.dorvavik.core.communication.variables;

import java.util.ArrayList;
import java.util.HashMap;

import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject.MappingStatus;

/**
 * This class contains a map of mapping status and MappingObject names. Reason
 * for this class is, the variable name can be used in more than one Mapping
 * Objects
 * 
 * 
 */
public class VariableSearchInfo {

    /**
     * Map that contains mapping status and corresponding MappingObject names
     */
    private final HashMap<MappingStatus, ArrayList<String>> mappingObjectNames;

    /**
     * Starts at NO_Mapping and only moves toward RX_TX_Mapping until reinit.
     */
    private MappingStatus mapStatus = MappingStatus.NO_Mapping;

    public VariableSearchInfo() {
        this.mappingObjectNames = new HashMap<MappingStatus, ArrayList<String>>();
    }

    /**
     * @return mapping status of variable
     */
    public MappingStatus getMappingStatus() {
        return this.mapStatus;
    }

    /**
     * Returns false only for a null mo. A name already listed for the same direction is not added
     * again, yet the call still returns true and updates the status.
     */
    public boolean addMappingObjectName(AbstractMappingObject mo) {
        boolean addSuccess = true;

        if (mo != null) {
            String moName = mo.getName();
            // A transmit mapping goes to TX, any other to RX, so each call touches exactly one
            // list.
            MappingStatus mappingObjectStatus = mo.isTransmitMapping() ? MappingStatus.TX_Mapping
                    : MappingStatus.RX_Mapping;

            if (this.mappingObjectNames.containsKey(mappingObjectStatus)) {
                ArrayList<String> mappingNames = this.mappingObjectNames
                        .get(mappingObjectStatus);
                if (!mappingNames.contains(moName)) {
                    mappingNames.add(moName);
                }
            } else {
                ArrayList<String> mappingNames = new ArrayList<String>();
                mappingNames.add(moName);
                this.mappingObjectNames.put(mappingObjectStatus, mappingNames);
            }
            // set the mapping status
            setMappingStatus(mappingObjectStatus);
        } else {
            addSuccess = false;
        }
        return addSuccess;
    }

    /**
     * sets the mapping status
     */
    private void setMappingStatus(MappingStatus status) {
        // TX after none or TX stays TX; TX after RX or RX_TX gives RX_TX. RX mirrors this, so
        // adding RX then TX gives RX_TX.
        if (status == MappingStatus.TX_Mapping) {
            switch (this.mapStatus) {
            // if no mapping then set mapping to tx
            case NO_Mapping:
            case TX_Mapping:
                this.mapStatus = MappingStatus.TX_Mapping;
                break;
            // if an existing rx mapping then set mapping to rxtx
            default:
                this.mapStatus = MappingStatus.RX_TX_Mapping;
                break;
            }

        } else {
            switch (this.mapStatus) {
            // if no mapping then set mapping to rx
            case NO_Mapping:
            case RX_Mapping:
                this.mapStatus = MappingStatus.RX_Mapping;
                break;
            // if an existing tx mapping then set mapping to rxtx
            default:
                this.mapStatus = MappingStatus.RX_TX_Mapping;
                break;
            }
        }
    }

    /**
     * Returns the mapped object names for the given mappingStatus
     * 
     * @param mapStatus
     * @return mapped Object Names
     */
    public String getMappedObjectNames(MappingStatus mapStatus) {
        String mappedObjectString = "";

        // NO_Mapping matches no case and returns "".
        switch (mapStatus) {
        case TX_Mapping:
        case RX_Mapping:
            ArrayList<String> mappedbjectNames = this.mappingObjectNames
                    .get(mapStatus);
            if (mappedbjectNames != null) {
                // Names are joined with ", " in insertion order, for example "A, B".
                for (int index = 0; index < mappedbjectNames.size(); index++) {
                    if (index == 0) {
                        mappedObjectString += mappedbjectNames.get(index);
                    } else {
                        mappedObjectString += ", "
                                + mappedbjectNames.get(index);
                    }
                }
            }
            break;
        case RX_TX_Mapping:
            // RX names come first, then TX names. The separator is added only when both are
            // non-empty: "A" and "B" give "A, B", while "" and "B" give "B".
            mappedObjectString = this
                    .getMappedObjectNames(MappingStatus.RX_Mapping);
            String txNames = this
                    .getMappedObjectNames(MappingStatus.TX_Mapping);
            if (!mappedObjectString.isEmpty() && !txNames.isEmpty()) {
                mappedObjectString += ", ";
            }
            mappedObjectString += txNames;
            break;
        }
        return mappedObjectString;
    }

    /**
     * Reinitializes this obj.
     */
    public void reinit() {
        // Both the status and the names are reset so the object can be reused.
        this.mapStatus = MappingStatus.NO_Mapping;
        this.mappingObjectNames.clear();
    }
}
