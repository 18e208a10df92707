package org.dorvavik.converter.converters.v_3_4_10.J1939;

import java.util.ArrayList;
import java.util.HashMap;

import org.dorvavik.converter.converters.v_3_4_10.CommunicationObjects.J1939PGN;
import org.dorvavik.converter.converters.v_3_4_10.CommunicationObjects.MappingObject;
import org.dorvavik.converter.converters.v_3_4_10.CommunicationObjects.VariableMapping;
import org.dorvavik.utilities.FileLogger;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class J1939Converter_3_4_10 {
    private static final String XML_PROPERTY_NAME = "Name";
    private static final String XML_PROPERTY_ID = "ID";
    private static final String XML_VARIABLEMAPPINGS_TAG = "VariableMappings";
    private static final String XML_ATTRIBUTE_CONST_VALUE = "ComstantValue";
    private static final String XML_ATTRIBUTE_GROUPE_NAME = "GroupName";
    private static final String XML_ATTRIBUTE_INDEX = "Index";
    private static final String XML_ATTRIBUTE_SUBINDEX = "SubIndex";
    private static final String XML_ATTRIBUTE_IS_CONSTANT = "IsConstant";
    private static final String XML_ATTRIBUTE_LENGTH = "Length";
    private static final String XML_ATTRIBUTE_MASK = "Mask";
    private static final String XML_ATTRIBUTE_OFFSET1 = "Offset1";
    private static final String XML_ATTRIBUTE_OFFSET2 = "Offset2";
    private static final String XML_ATTRIBUTE_SCALE = "Scale";
    private static final String XML_ATTRIBUTE_SHIFT_BITS = "ShiftBits";
    private static final String XML_ATTRIBUTE_START_BYTE = "StartByte";
    private static final String XML_ATTRIBUTE_START_BIT = "StartBit";
    /**
     * Keyed by pgnName: a PGN fixed at several variables appears once, and two PGNs with the same
     * name keep only the last one put.
     */
    private final HashMap<String, MappingObject> updatedPGNList = new HashMap<>();
    private FileLogger LOGGER;

    public HashMap<String, MappingObject> getUpdatedPGNList() {
        return updatedPGNList;
    }

    /**
     * The function update the variable mappings for all PGN.
     * The length will insert for the mask (if necessary).
     * @param listPGNs List of all J1939PGNs.
     * @return True, if update occurred, false if no update was necessary.
     */
    public boolean updateVariableMapping(ArrayList<J1939PGN> listPGNs) {
        // Becomes true as soon as any mask is narrowed and stays true, so it reports whether at
        // least one PGN changed.
        boolean bSuccess = false;
        Long mask;
        Long expectedMaskValue;
        J1939PGN currentPGN = null;
        int length;
        int oldMask = -1;
        int newMask = -1;

        ArrayList<VariableMapping> varMapList;

        //Update the variable mapping...
        for (J1939PGN listPGN : listPGNs) {
            currentPGN = listPGN;
            varMapList = currentPGN.allMappedVariables;
            if (varMapList != null && varMapList.size() > 0) {
                for (VariableMapping currentVarMap : varMapList) {
                    //Only indices from 0x2000 up to 0x2FFF are checked.
                    if ((Integer.decode(currentVarMap.index) >= 8192)
                        && (Integer.decode(currentVarMap.index) < 12288)) {
                        // Integer.decode and Long.decode accept "0x" hex as well as decimal text;
                        // malformed text throws NumberFormatException.
                        length = Integer.parseInt(currentVarMap.length);
                        mask = Long.decode(currentVarMap.mask);
                        // The widest mask that fits the length in bits. For length 4 this is 2^4 -
                        // 1 = 15 (0xf). For the default length 0 it is 0.
                        expectedMaskValue = (long) (Math.pow(2, length) - 1);
                        // Only masks wider than the length allows are narrowed; a smaller mask is
                        // left unchanged. Example: mask 0xff with length 4 gives 255 > 15, so the
                        // mask becomes "0xf".
                        if (expectedMaskValue < mask) {
                            updatedPGNList.put(currentPGN.pgnName, currentPGN);
                            bSuccess = true;
                            LOGGER.log("Variable Mapping of PGN " + currentPGN.pgnName + " shall be updated for Variable at ");
                            LOGGER.log("Variable Index: " + currentVarMap.index + " SubIndex "
                                + currentVarMap.subIndex + " Mask value is updated from " + currentVarMap.mask
                                + " to " + expectedMaskValue);
                            // The mask is rewritten in place as lowercase hex with a "0x" prefix,
                            // so the same objects held in updatedPGNList and listPGNs both show
                            // the new value.
                            currentVarMap.mask = "0x" + Long.toHexString((long) (Math.pow(2, length) - 1));
                        }
                    }
                }
            }
        }
        return bSuccess;
    }


    /**
     * The function fill the all properties of a J1939PGN.
     * For the variable mapping the function getVariableMappingData() of the inherited MappingObject is called.
     * @param projDoc XML-Document for archived projekt.xml-file.
     * @param pdoNode Node which contains all information for the current PDO.
     * @return New filled J1939PGN.
     */
    public J1939PGN getOldPGNData(Document projDoc, Node pdoNode) {
        J1939PGN newJ1939PGN = new J1939PGN();

        NamedNodeMap pdoAttributes = pdoNode.getAttributes();
        if (pdoAttributes != null) {
            // Assumes the node carries both Name and ID attributes; getAttributes returns null
            // only for nodes that are not elements.
            newJ1939PGN.pgnName = pdoAttributes.getNamedItem(J1939Converter_3_4_10.XML_PROPERTY_NAME).getNodeValue();
            newJ1939PGN.objectID = pdoAttributes.getNamedItem(J1939Converter_3_4_10.XML_PROPERTY_ID).getNodeValue();
        }

        NodeList mappingChilds = pdoNode.getChildNodes();
        if (mappingChilds != null) {
            // If there are several VariableMappings children, each call replaces the list, so only
            // the last one survives. If there are none, allMappedVariables stays null.
            for (int childIndex = 0; childIndex < mappingChilds.getLength(); childIndex++) {
                if (mappingChilds.item(childIndex).getNodeName().equals(J1939Converter_3_4_10.XML_VARIABLEMAPPINGS_TAG)) {
                    //The following line calls the function of the inherited MappingObject.
                    newJ1939PGN.getVariableMappingData(projDoc, mappingChilds.item(childIndex));
                }
            }
        }

        return newJ1939PGN;
    }

    public void setLogger(FileLogger logger) {
        LOGGER = logger;
    }
}
