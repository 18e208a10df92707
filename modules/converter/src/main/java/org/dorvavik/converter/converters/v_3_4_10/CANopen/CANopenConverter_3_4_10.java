/*
 * Checks that the variables mapped into each CANopen PDO sit back to back, and moves any that do
 * not. getOldPDOData builds a CANopenPDO from a project PDO element. updateVariableMapping then
 * walks each PDO's mappings in list order, places every mapping right after the end of the one
 * before it, and records changed PDOs by name in updatedPDOList. setLogger must be called before
 * updateVariableMapping, because each adjustment is logged through that logger.
 */
package org.dorvavik.converter.converters.v_3_4_10.CANopen;

import java.util.ArrayList;
import java.util.HashMap;

import org.dorvavik.converter.converters.v_3_4_10.CommunicationObjects.CANopenPDO;
import org.dorvavik.converter.converters.v_3_4_10.CommunicationObjects.MappingObject;
import org.dorvavik.converter.converters.v_3_4_10.CommunicationObjects.VariableMapping;
import org.dorvavik.utilities.FileLogger;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Corrects the variable mappings of CANopen PDOs in existing projects.
 */
public class CANopenConverter_3_4_10 {

    
    
    //Constants
    private final static String XML_PROPERTY_NAME = "Name";
    private final static String XML_PROPERTY_ID = "ID";
    private final static String XML_VARIABLEMAPPINGS_TAG = "VariableMappings";
    

    /**
     * Keyed by PDO name and filled only by updateVariableMapping; a later PDO with the same name
     * replaces the earlier entry.
     */
    private final HashMap<String, MappingObject> updatedPDOList = new HashMap<>();
    
    // Logger
    private FileLogger LOGGER;

    public  HashMap<String, MappingObject> getUpdatedPDOList() {
        return updatedPDOList;
    }
    
    
    /**
     * Returns true when at least one mapping in any PDO was moved. The mappings are edited in
     * place on the given PDO objects.
     */
    public boolean updateVariableMapping(ArrayList<CANopenPDO> listPDOs) {
        boolean bSuccess = false;
        CANopenPDO currentPDO = null;
        for ( CANopenPDO listPDO : listPDOs) {
            currentPDO = listPDO;
            
            ArrayList<VariableMapping> varMapList = currentPDO.allMappedVariables;
            
            int precedentBytePos = -1;
            int precedentBitPos = -1;
            int totalPrecedentBitPos = -1;
            int precedentLen = -1;
                        
            // A PDO with no mapping list, or with only one mapping, has nothing to realign and is
            // skipped.
            if (varMapList != null && varMapList.size() > 1) {
                precedentLen    = Integer.parseInt(varMapList.get(0).length);
                precedentBytePos   = Integer.parseInt(varMapList.get(0).startByte);
                precedentBitPos   = Integer.parseInt(varMapList.get(0).startBit);
                
                // Positions are flattened to a bit offset, with bytes counted from 1 and bits from
                // 0: byte 2, bit 3 gives 8 + 3 = 11.
                totalPrecedentBitPos  = ((precedentBytePos -1) * 8) + precedentBitPos;
                
                for ( int varMapIndex = 1; varMapIndex < varMapList.size(); varMapIndex++) {
                    int currentBytePos  = Integer.parseInt(varMapList.get(varMapIndex).startByte);
                    int currentBitPos   = Integer.parseInt(varMapList.get(varMapIndex).startBit);        
                    
                    int totalCurrentBitPos  =  (( currentBytePos - 1) * 8) + currentBitPos;
                    
                    // The current mapping should start where the previous one ends. Example: a
                    // previous mapping at byte 1 bit 0 with length 8 ends at offset 8, so a
                    // mapping found at byte 3 bit 0 (offset 16) is moved to offset 8, which is
                    // byte 2 bit 0.
                    if (totalPrecedentBitPos +  precedentLen != totalCurrentBitPos) { 
                        int oldPositionBit = totalPrecedentBitPos +  precedentLen;
                        // Adjust variable mapping
                        updateByteBitPos(varMapList.get(varMapIndex),(totalPrecedentBitPos + precedentLen) );
                        // The moved mapping now starts at the old end, so that position becomes
                        // the new previous start.
                        totalPrecedentBitPos += precedentLen;
                        bSuccess = true;
                        
                        this.LOGGER.log("Variable Mapping of PDO " + currentPDO.pdoName + " shall be updated for Variable at ");
                        this.LOGGER.log("Byte position " + currentBytePos + ":" + currentBitPos + " to Position "+ (oldPositionBit/8 + 1) + ":" +(oldPositionBit%8) );
                         
                        
                        // The PDO itself is stored, so the map entry holds the already corrected
                        // mappings.
                        updatedPDOList.put(currentPDO.pdoName, currentPDO);
                    }
                    else {
                        // The mapping is already in place and becomes the previous one without
                        // change.
                        totalPrecedentBitPos  =  totalCurrentBitPos;
                    }
                    // The length of the mapping just handled sets where the next one must start.
                    precedentLen = Integer.parseInt(varMapList.get(varMapIndex).length);
                }
                
            }
            
            
        }
        
        return bSuccess;
    }

    
    
    /**
     * Reads the Name and ID attributes of the PDO element, then hands each VariableMappings child
     * to getVariableMappingData, which fills the new PDO's mappings.
     */
    public CANopenPDO getOldPDOData(Document projDoc, Node pdoNode) {
        CANopenPDO newPDO = new CANopenPDO();
        // Get the PDO Name and PDO Object ID
        NamedNodeMap pdoAttributes = pdoNode.getAttributes();
        if (pdoAttributes != null) {
            newPDO.pdoName      = pdoAttributes.getNamedItem(XML_PROPERTY_NAME).getNodeValue();
            newPDO.objectID     = pdoAttributes.getNamedItem(XML_PROPERTY_ID).getNodeValue();
        }

        // Update Mapping Objects
        NodeList mappingChilds = pdoNode.getChildNodes();
        if (mappingChilds != null) {
            for ( int childIndex = 0; childIndex < mappingChilds.getLength(); childIndex++) {
                if (mappingChilds.item(childIndex).getNodeName().equals(XML_VARIABLEMAPPINGS_TAG)) {
                    newPDO.getVariableMappingData( projDoc, mappingChilds.item(childIndex));
                }
            }
        }
        
        return newPDO;
    }
    
    /**
     * Set the startByte and startBit
     * @param varMap
     * @param newByteBitPos 
     */
     
    private void updateByteBitPos(VariableMapping varMap, int newByteBitPos) {
        // Reverses the offset formula: offset 11 gives byte 11/8 + 1 = 2 and bit 11 % 8 = 3.
        int newByte = (newByteBitPos /8 ) + 1;
        int newBit  = (newByteBitPos % 8);
        varMap.startByte = "" + newByte;
        varMap.startBit  = "" + newBit;        
    }
     
    public void setLogger(FileLogger logger) {
        LOGGER = logger;
    }
     
}
