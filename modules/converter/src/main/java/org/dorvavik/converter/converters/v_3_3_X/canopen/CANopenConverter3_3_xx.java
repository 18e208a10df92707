/*
 * Converts the CANopen part of an older project XML into the structures and DOM nodes the 3.3.x
 * converter works with. Old variables, PDOs with their mapped variables, and the CANopen terminal
 * port settings are read from the source Document into Variable, VariableMapping and the nested
 * holder classes. PDOs and the protocol instance are then written out as new elements. Mapped
 * lengths are checked against the new variable set, and dummy filler mappings close any gap. The
 * owner ID created while building the protocol instance node is kept in a field and reused by
 * later variable and PDO output, so that node should be built first.
 */
package org.dorvavik.converter.converters.v_3_3_X.canopen;

import java.util.ArrayList;

import org.dorvavik.converter.converters.v_3_3_X.Converter_3_3_X;
import org.dorvavik.converter.converters.v_3_3_X.Converter_3_3_X.Variable;
import org.dorvavik.converter.converters.v_3_3_X.Converter_3_3_X.VariableMapping;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps a reference to the parent converter for unique IDs, lookups in the new variable table and
 * mapping node output. It also holds the owner ID and the dummy variable list, which persist
 * between calls.
 */
public class CANopenConverter3_3_xx {

    /**
     * Access type spellings matched case-insensitively when reading SubObjects. RWW, RW and RWR
     * collapse to RW, const becomes RO, and WO or RO keep their own upper-case value.
     */
    private static final String ACCESS_TYPE_WO = "WO";
    private static final String ACCESS_TYPE_RW = "RW";
    private static final String ACCESS_TYPE_RWW = "RWW";
    private static final String ACCESS_TYPE_RWR = "RWR";
    private static final String ACCESS_TYPE_RO = "RO";
    private static final String ACCESS_TYPE_CONST = "const";

    /**
     * Property names read from the old PDO Properties and, for most of them, written unchanged
     * into the new PDO node.
     */
    private static final String PDO_EVENT_TIMER = "Event Timer";
    private static final String PDO_NAME = "PDO Name";
    private static final String PDO_NUMBER = "PDO Number";
    private static final String PDO_COMM_PARAMETER_INDEX = "Communication Parameter Index";
    private static final String PDO_MAPP_PARAMETER_INDEX = "Mapping Parameter Index";
    private static final String PDO_COB_ID = "COB ID";
    private static final String PDO_OBJECT_STATUS = "Object Status";
    private static final String PDO_CAN_ID_TYPE = "CAN ID Type";
    private static final String TERMINAL_FOLDER = "terminal_files";
    private static final String PROJEKT_FILE = "project.xml";

    /**
     * Attribute names read from old Variable elements; getVariableAttribute takes one of them to
     * choose which attribute to return.
     */
    private static final String ATTR_INDEX = "Index";
    private static final String ATTR_SUBINDEX = "SubIndex";
    private static final String ATTR_OWNER = "Owner";
    private static final String ATTR_GROUPNAME = "GroupName";

    private static final String PROPERTY_MAXIMUM_LENGTH_IN_BYTES = "Maximum Length(in bytes)";
    private static final String PROPERTY_MAXIMUM_LENGTH_IN_BITS = "Maximum Length(in bits)";
    private static final String PROPERTY_MAXIMUM_VALUE = "Maximum Value";
    private static final String PROPERTY_MINIMUM_VALUE = "Minimum Value";
    private static final String PROPERTY_DEFAULT_STRING_VALUE = "Default String Value";
    private static final String PROPERTY_DEFAULT_INTEGER_VALUE = "Default Integer Value";

    /**
     * Data type codes as written into Variable.newDataType. 2000 marks a string, whose maximum
     * size is kept as given while other sizes are turned into bits.
     */
    private static final String DATATYPE_VISIBLE_STRING = "2000";
    private static final String DATATYPE_INTEGER_16 = "16";

    /**
     * The inhibit time is read under the old property name and written under the new one, so both
     * spellings are needed.
     */
    private static final String PDO_INHIBIT_TIME_OLD = "Inhibit Time(MilliSeconds)";
    private static final String PDO_INHIBIT_TIME_NEW = "Inhibit Time";
    private static final String PDO_SYNC_VALUE = "Sync Value";
    private static final String PDO_TYPE = "PDO Type";
    private static final String PDO_TRANSMISSION_TYPE = "Transmission Type";

    /**
     * Attribute names set on the new ProtocolInstanceConfig element.
     */
    private static final String ATTR_PORT_NO ="PortNumber";
    private static final String ATTR_PROTOCOL = "Protocol";
    private static final String ATTR_PORT_TYPE ="PortType";

    /**
     * The heartbeat, node ID and COB-ID names in this group are the property names
     * createProtocolInstanceConfigurationNode writes.
     */
    private static final String PROPERTY_HEARTBEAT_TIME = "Heartbeat Time (msec)";
    private static final String PROPERTY_NODE_ID = "Node ID";
    private static final String PROPERTY_HEARTBEAT_PRODUCER_TIME = "Heartbeat Producer Time (msec)";
    private static final String PROPERTY_NEW_HEARTBEAT_PRODUCER_TIME = "Heartbeat Producer Time (msec)";
    private static final String PROPERTY_SDO_CHANNEL_CONFIG = "SDO Channel Configurations";
    private static final String PROPERTY_COBID_CLIENT_SERVER_RX = "COB-ID client -> server (rx)";
    private static final String PROPERTY_COBID_CLIENT_SERVER_TX = "COB-ID client -> server (tx)";
    private static final String PROPERTY_COBID_SERVER_CLIENT_RX = "COB-ID server -> client (rx)";
    private static final String PROPERTY_COBID_SERVER_CLIENT_TX = "COB-ID server -> client (tx)";
    private static final String ATTR_START_BYTE ="StartByte";
    private static final String ATTR_START_BIT ="StartBit";
    private static final String ATTR_LENGTH = "Length";
    private static final String PROPERTY_USE_AS_WRITE_REQUEST = "Use as Write Request";
    /**
     * Tag of the events element. A matching child of an old Variable is kept as a node reference,
     * and new PDO and Owner elements get an empty one.
     */
    private static final String LIST_OF_EVENTS_TAG = "ListOfEvents";
    /**
     * Name of the ECU property a receive PDO gets, holding the owner ID.
     */
    private final String PROPERTY_RECEIVE_FROM = "Receive From";
    /**
     * Counterpart of Receive From, written for every PDO whose type is not exactly Receive PDO.
     */
    private final String PROPERTY_TRANSMIT_TO = "Transmit To";
    /**
     * Owner ID of the CANopen ECU. It is null until createProtocolInstanceConfigurationNode runs,
     * and each call of that method replaces it. Variables read and PDO nodes built afterwards
     * carry this value.
     */
    private String canopenOwner;
    /**
     * Parent converter, supplying unique IDs, the new variable table and mapping node creation.
     */
    private final Converter_3_3_X converter_3_3_xx;
    /**
     * Instance list that getAllDummyVariables appends its ten dummy definitions to. It is returned
     * as is, so it grows with every call.
     */
    private final ArrayList<Variable> allDummyVars = new ArrayList<>();

    /**
     * Only stores the converter; the owner ID and dummy list start empty.
     */
    public CANopenConverter3_3_xx(Converter_3_3_X converter_3_3_xx) {
        this.converter_3_3_xx = converter_3_3_xx;

    }

    /**
     * Checks each mapping with an index in 0x2000-0x5FFF against the length the converter reports
     * for that index and subindex in the new variable table. Returns a new list holding every
     * input mapping in order, plus dummy mappings. A mapping whose subindex 0 is reported as
     * automatic gets one 8-bit dummy per mapped byte. Any other mapping longer than the new
     * maximum is shortened in place, and its freed bits are filled by 1-bit, 16-bit and 8-bit
     * dummies. The input mapping objects are shared with the result, so the shortening shows in
     * both lists.
     */
    public ArrayList<VariableMapping> fixMappingsForLengthChangeInPredefinedVariables(ArrayList<VariableMapping> currentMappings, Document projDoc) {
        ArrayList<VariableMapping> newMappings = new ArrayList<>();
        // Replaced by each mapping's own start byte at the top of the loop; the automatic branch
        // also steps it once per dummy.
        int startByte = 1;
        int mappingIndex = 0;
        while (mappingIndex < currentMappings.size()) {
            // The mapping is always kept. Dummies are appended after it, except the first
            // automatic dummy.
            newMappings.add(currentMappings.get(mappingIndex));
            // Start bytes are plain decimal strings here, as getVariableMappingData writes them.
            startByte =Integer.parseInt(currentMappings.get(mappingIndex).startByte);
            // Long.decode accepts the 0x-prefixed form the mappings use: 0x2000 becomes 8192. A
            // malformed value throws NumberFormatException.
            long index = Long.decode(currentMappings.get(mappingIndex).index);
            int newVarMaxLength = 0;
            // Only indices 0x2000 to 0x5FFF are checked. Others, including the 0x0 constant
            // placeholders and the dummy indices, pass through unchanged.
            if (index >= 0x2000 && index <= 0x5fff) {
                long subIndex = Long.decode(currentMappings.get(mappingIndex).subIndex);
                boolean isMappedVarAutomaticallyCreated = false;
                // Only subindex 0 is asked about; a mapping with any other subindex is treated as
                // not automatic.
                if (subIndex == 0) {
                    isMappedVarAutomaticallyCreated = this.converter_3_3_xx.isSubIndex0Automatic((int)index, (int)subIndex);
                }
                // Lookup in the new variable table. When it returns null, the mapping is kept as
                // it is and no dummies are added.
                Variable mappedVar = this.converter_3_3_xx.getVariableByIndexSubIndexFromNewCSV((int)index, (int)subIndex);
                if (mappedVar != null) {
                    // mappedLength is in bits, as getVariableMappingData writes it (bytes times
                    // 8). The comparison takes the new maxLength in the same unit.
                    newVarMaxLength = Integer.parseInt(mappedVar.maxLength);
                    int mappedLength = Integer.parseInt(currentMappings.get(mappingIndex).length);
                    int extraLength = 0;
                    // Only an excess counts. A mapping shorter than or equal to the new maximum
                    // gives extraLength 0, so no shrink fill follows.
                    if (mappedLength > newVarMaxLength) {
                        extraLength = mappedLength - newVarMaxLength;
                    }
                    // Automatic case: one 8-bit dummy per whole mapped byte, so 16 mapped bits
                    // give two dummies. startByte is stepped before each dummy, so from start byte
                    // 3 the dummies start at bytes 4 and 5.
                    if (isMappedVarAutomaticallyCreated) {
                        int numberOfDummyByteVarsReq = mappedLength / 8;
                        for (int dummyByteVarIndex = 0; dummyByteVarIndex < numberOfDummyByteVarsReq; dummyByteVarIndex++) {
                            VariableMapping abstractByteVariableMapping = new VariableMapping();
                            abstractByteVariableMapping.groupName = "Dummy Variables";
                            abstractByteVariableMapping.length = "8";
                            startByte++;
                            abstractByteVariableMapping.startByte = Integer.toString(startByte);
                            abstractByteVariableMapping.startBit = Integer.toString(1);
                            // 0x02 decodes to 2, the index of the INTEGER8 dummy defined in
                            // getAllDummyVariables.
                            abstractByteVariableMapping.index = "0x02";
                            abstractByteVariableMapping.subIndex = "0x0";
                            abstractByteVariableMapping.isConstant = "false";
                            // The first dummy is inserted at position mappingIndex, counted in the
                            // input list. While no dummies were added earlier, that puts it just
                            // before the current mapping; the rest are appended after it.
                            if (dummyByteVarIndex == 0) {
                                newMappings.add(mappingIndex, abstractByteVariableMapping);
                            } else {
                                newMappings.add(abstractByteVariableMapping);
                            }
                        }
                    }
                    
                    // Shrink case, skipped for automatic mappings. The mapping keeps its start
                    // byte and is cut to the new maximum, and the freed bits are refilled so later
                    // mappings keep their positions. Example: start byte 1, mapped 32 bits, new
                    // maximum 12. extraLength is 20, giving four loose bits in byte 2 at bits 5 to
                    // 8, then 16 bits as one 16-bit dummy at byte 3.
                    if (extraLength > 0 && !isMappedVarAutomaticallyCreated) {
                        currentMappings.get(mappingIndex).length = Integer.toString(newVarMaxLength);
                        // Filler widths in bits, largest first, paired by position with dummy
                        // indices. 0x3 is INTEGER16, 0x2 INTEGER8 and 0x1 BOOLEAN in
                        // getAllDummyVariables.
                        int[] dataTypeDefinitions = { 16, 8, 1 };
                        String[] dataTypeDefinitionIndexes = { "0x3", "0x2", "0x1" };
                        int currentDataTypeDefinitionIndex = 0;
                        int endPositionByteOfGap = startByte + (mappedLength / 8 - 1);
                        int endPositionBitOfGap = 8;
                        // extraLength is split into loose bits (extraLength mod 8) and whole
                        // bytes. 20 gives 4 loose bits and 16 bits of whole bytes.
                        int numberOfBitInFirstByteOfGAP = extraLength % 8;
                        int numberOfBitInFirstByteOfGAPCopie = extraLength % 8;
                        int restOfBitToFill = extraLength - numberOfBitInFirstByteOfGAP;
                        int beginPositionBitOfGap = endPositionBitOfGap - restOfBitToFill + 1;
                        // One 1-bit dummy is added per leftover bit, all in the byte where the
                        // shortened variable ends, with start bits rising to 8. Four leftover bits
                        // give start bits 5, 6, 7 and 8.
                        while (numberOfBitInFirstByteOfGAP > 0) {
                            VariableMapping abstractByteVariableMapping = new VariableMapping();
                            abstractByteVariableMapping.groupName = "Dummy Variables";
                            abstractByteVariableMapping.length = Integer.toString(dataTypeDefinitions[2]);
                            // With start byte 1 and new maximum 12 this is 1 + 12 / 8 = byte 2.
                            abstractByteVariableMapping.startByte = Integer.toString(startByte + (newVarMaxLength / 8));
                            abstractByteVariableMapping.startBit = Integer.toString(1 + (endPositionBitOfGap - numberOfBitInFirstByteOfGAP));
                            abstractByteVariableMapping.index = dataTypeDefinitionIndexes[2];
                            abstractByteVariableMapping.subIndex = "0x0";
                            abstractByteVariableMapping.isConstant = "false";
                            newMappings.add(abstractByteVariableMapping);
                            numberOfBitInFirstByteOfGAP -= dataTypeDefinitions[2];
                        }
                        int nextDeltaBytePosition = 0;
                        // The whole-byte fill starts in the byte after the partial byte when one
                        // was filled. Otherwise it starts right after the whole bytes of the
                        // shortened variable.
                        if (numberOfBitInFirstByteOfGAPCopie > 0) {
                            // For the example above, 1 + 12 / 8 + 1 = byte 3.
                            nextDeltaBytePosition = startByte + (newVarMaxLength / 8) + 1;
                        } else {
                            nextDeltaBytePosition = startByte + (newVarMaxLength / 8);
                        }
                        // Greedy fill of the whole-byte remainder: the widest filler is used while
                        // at least one fits, then the next narrower one. restOfBitToFill is always
                        // a multiple of 8, so the 1-bit entry is never reached. 24 bits give a
                        // 16-bit dummy and then an 8-bit one.
                        while (restOfBitToFill > 0) {
                            int numberOfDummyByteVarsReq = restOfBitToFill / dataTypeDefinitions[currentDataTypeDefinitionIndex];
                            if (numberOfDummyByteVarsReq > 0) {
                                VariableMapping abstractByteVariableMapping = new VariableMapping();
                                abstractByteVariableMapping.groupName = "Dummy Variables";
                                abstractByteVariableMapping.length = Integer.toString(dataTypeDefinitions[currentDataTypeDefinitionIndex]);
                                abstractByteVariableMapping.startByte = Integer.toString(nextDeltaBytePosition);
                                abstractByteVariableMapping.startBit = Integer.toString(1);
                                abstractByteVariableMapping.index = dataTypeDefinitionIndexes[currentDataTypeDefinitionIndex];
                                abstractByteVariableMapping.subIndex = "0x0";
                                abstractByteVariableMapping.isConstant = "false";
                                newMappings.add(abstractByteVariableMapping);
                                // The next start byte advances by the filler width in bytes: 2 for
                                // a 16-bit dummy, 1 for an 8-bit one.
                                nextDeltaBytePosition += dataTypeDefinitions[currentDataTypeDefinitionIndex] / 8;
                                restOfBitToFill -= dataTypeDefinitions[currentDataTypeDefinitionIndex];
                            } else {
                                currentDataTypeDefinitionIndex++;
                            }
                        }
                    }
                }
            }
            mappingIndex++;
        }

        return newMappings;
    }

    /**
     * Reads the variables of the first CANOpen element into Variable objects, with the dummy
     * definitions at the front of the result. Index and SubIndex come from attributes, Description
     * and the invalid-init flag from Properties, and access type, data type, limits and size from
     * SubObject entries. Only indices of 0x3000 and above are added. When the document has no
     * CANOpen element, the result is empty and not even the dummies are added.
     */
    public ArrayList<Variable> getCANopenOldVariablesData(Document projDoc) {
        NodeList tagList = projDoc.getElementsByTagName("CANOpen");
        ArrayList<Variable> variables = new ArrayList<>();
        // Only the first CANOpen element is read; any others are ignored.
        Node canOpenRootNode = tagList.item(0);
        if (canOpenRootNode != null) {
            // The dummy definitions come first, ahead of every variable read below.
            variables.addAll(this.getAllDummyVariables());
            NodeList allCANVarList = canOpenRootNode.getChildNodes();
            for (int i = 0; i < allCANVarList.getLength(); i++) {
                Node varsNode = allCANVarList.item(i);
                if ("Variables".equals(varsNode.getNodeName())) {
                    NodeList canVarNodes = varsNode.getChildNodes();
                    for (int varIndex = 0; varIndex < canVarNodes.getLength(); varIndex++) {
                        Node varNode = canVarNodes.item(varIndex);
                        // Created for every child node, but filled and kept only for Variable
                        // elements. Each attribute read below must exist, or getNamedItem returns
                        // null and the next call throws.
                        Variable variable = converter_3_3_xx.new Variable();
                        if ("Variable".equals(varNode.getNodeName())) {
                            variable.protocol = "CANOpen";
                            Node idNode = varNode.getAttributes().getNamedItem("ID");
                            variable.ID = idNode.getNodeValue();
                            Node indexNode = varNode.getAttributes().getNamedItem(CANopenConverter3_3_xx.ATTR_INDEX);
                            int intIndex = Integer.parseInt(indexNode.getNodeValue());
                            // Index is stored in decimal in the old file; 8192 becomes 0x2000.
                            variable.index = "0x" + Integer.toHexString(intIndex);
                            Node subIndexNode = varNode.getAttributes().getNamedItem(CANopenConverter3_3_xx.ATTR_SUBINDEX);;
                            int intSubIndex = Integer.parseInt(subIndexNode.getNodeValue());
                            variable.subIndex = "0x" + Integer.toHexString(intSubIndex);
                            Node nameNode = varNode.getAttributes().getNamedItem("Name");
                            variable.name = nameNode.getNodeValue();
                            Node groupNameNode = varNode.getAttributes().getNamedItem(CANopenConverter3_3_xx.ATTR_GROUPNAME);
                            variable.groupName = groupNameNode.getNodeValue();
                            NodeList msoNodeList = varNode.getChildNodes();
                            for (int msoIndex = 0; msoIndex < msoNodeList.getLength(); msoIndex++) {
                                Node propertiesNode = msoNodeList.item(msoIndex);
                                if (null != propertiesNode.getNodeName()) {
                                    switch (propertiesNode.getNodeName()) {
                                        case "Properties":
                                            NodeList propertyNodeList = propertiesNode.getChildNodes();
                                            for (int propertyIndex = 0; propertyIndex < propertyNodeList.getLength(); propertyIndex++) {
                                                Node propertyNode = propertyNodeList.item(propertyIndex);
                                                if ("Property".equals(propertyNode.getNodeName())) {
                                                    Node msoProperty = propertyNode.getAttributes().getNamedItem("Name");
                                                    String msoName = msoProperty.getNodeValue();
                                                    // Description and Initialize Value As Invalid are
                                                    // copied as given. A Property with either name must
                                                    // carry a Value attribute.
                                                    if (msoName.equals("Description")) {
                                                        Node valueNode = propertyNode.getAttributes().getNamedItem("Value");
                                                        variable.description = valueNode.getNodeValue();
                                                    }
                                                    if (msoName.equals("Initialize Value As Invalid")) {
                                                        Node InitValueAsInvalid = propertyNode.getAttributes().getNamedItem("Value");
                                                        variable.init_value_invalid = InitValueAsInvalid.getNodeValue();
                                                    }
                                                    if (msoName.equals("Object Index , SubIndex Configuration")) {
                                                        // Only the first child is checked, so the
                                                        // CANOpenObject element has to be the Property's
                                                        // first child node, with no text node before it.
                                                        Node msoIndexNode = propertyNode.getFirstChild();
                                                        if ("CANOpenObject".equals(msoIndexNode.getNodeName())) {
                                                            NodeList canOpenObjectNodeList = msoIndexNode.getChildNodes();
                                                            // Every SubObject child is processed; other children
                                                            // such as text nodes are skipped.
                                                            for (int subObjectIndex = 0; subObjectIndex < canOpenObjectNodeList.getLength(); subObjectIndex++) {
                                                                Node subObjectNode = canOpenObjectNodeList.item(subObjectIndex);
                                                                if ("SubObject".equals(subObjectNode.getNodeName())) {
                                                                    Node accessTypeAttr = subObjectNode.getAttributes().getNamedItem("AccessType");
                                                                    // An access type outside the listed spellings leaves
                                                                    // accessType unset.
                                                                    if (accessTypeAttr.getNodeValue().equalsIgnoreCase(ACCESS_TYPE_WO)||accessTypeAttr.getNodeValue().equalsIgnoreCase(ACCESS_TYPE_RO)) {
                                                                        variable.accessType = (accessTypeAttr.getNodeValue()).toUpperCase();
                                                                    } else if (accessTypeAttr.getNodeValue().equalsIgnoreCase(ACCESS_TYPE_RWW) ||
                                                                            accessTypeAttr.getNodeValue().equalsIgnoreCase(ACCESS_TYPE_RW)||accessTypeAttr.getNodeValue().equalsIgnoreCase(ACCESS_TYPE_RWR)) {
                                                                        variable.accessType = ACCESS_TYPE_RW;
                                                                    } else if(accessTypeAttr.getNodeValue().equalsIgnoreCase(ACCESS_TYPE_CONST)){
                                                                        variable.accessType = ACCESS_TYPE_RO;
                                                                    }
                                                                    Node dataTypeAttr = subObjectNode.getAttributes().getNamedItem("DataType");
                                                                    // Data type codes: unsigned types use their bit
                                                                    // width, signed ones 1000 plus the width, BOOLEAN 1,
                                                                    // and both string spellings 2000. Any other type
                                                                    // leaves newDataType unset.
                                                                    if (dataTypeAttr.getNodeValue().equals("UNSIGNED32")) {
                                                                        variable.newDataType = "32";
                                                                    }else if (dataTypeAttr.getNodeValue().equals("UNSIGNED16")) {
                                                                        variable.newDataType = "16";
                                                                    }else if (dataTypeAttr.getNodeValue().equals("UNSIGNED8")) {
                                                                        variable.newDataType = "8";
                                                                    }else if (dataTypeAttr.getNodeValue().equals("INTEGER8")) {
                                                                        variable.newDataType = "1008";
                                                                    }else if (dataTypeAttr.getNodeValue().equals("INTEGER16")) {
                                                                        variable.newDataType = "1016";
                                                                    }else if (dataTypeAttr.getNodeValue().equals("BOOLEAN")) {
                                                                        variable.newDataType = "1";
                                                                    }else if (dataTypeAttr.getNodeValue().equals("UNSIGNED24")) {
                                                                        variable.newDataType = "24";
                                                                    }else if (dataTypeAttr.getNodeValue().equals("INTEGER24")) {
                                                                        variable.newDataType = "1024";
                                                                    }else if (dataTypeAttr.getNodeValue().equals("INTEGER32")) {
                                                                        variable.newDataType = "1032";
                                                                    }else if(dataTypeAttr.getNodeValue().equalsIgnoreCase("VISIBLE_STRING")||dataTypeAttr.getNodeValue().equalsIgnoreCase("STRING")){
                                                                        variable.newDataType = CANopenConverter3_3_xx.DATATYPE_VISIBLE_STRING;
                                                                    }
                                                                    Node defaultValueAttr = subObjectNode.getAttributes().getNamedItem("DefaultValue");
                                                                    // DefaultValue, LowLimit and HighLimit are read
                                                                    // without a null check, so each SubObject must carry
                                                                    // them.
                                                                    variable.defaultVal = defaultValueAttr.getNodeValue();
                                                                    Node minValueAttr = subObjectNode.getAttributes().getNamedItem("LowLimit");
                                                                    variable.minVal = minValueAttr.getNodeValue();
                                                                    Node maxValueAttr = subObjectNode.getAttributes().getNamedItem("HighLimit");
                                                                    variable.maxVal = maxValueAttr.getNodeValue();
                                                                    Node maxLengthAttr = subObjectNode.getAttributes().getNamedItem("MaximumSize");
                                                                    // MaximumSize is optional. When given, it is turned
                                                                    // into bits (4 becomes 32) except for strings, whose
                                                                    // size is kept as given.
                                                                    if (maxLengthAttr != null) {
                                                                        int maxlength = Integer.parseInt(maxLengthAttr.getNodeValue());
                                                                        if (!variable.newDataType.equals(CANopenConverter3_3_xx.DATATYPE_VISIBLE_STRING)) {
                                                                            maxlength *= 8;
                                                                        }
                                                                        variable.maxLength = Integer.valueOf(maxlength).toString();
                                                                    }
                                                                    // Takes the owner ID set by
                                                                    // createProtocolInstanceConfigurationNode; before
                                                                    // that method runs, the owner is null.
                                                                    variable.owner = canopenOwner;
                                                                    // Only indices 0x3000 and up are kept. The same
                                                                    // Variable object is added once per SubObject, so a
                                                                    // variable with several SubObjects appears several
                                                                    // times.
                                                                    if(intIndex >= 0x3000) {
                                                                        variables.add(variable);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            break;
                                        case CANopenConverter3_3_xx.LIST_OF_EVENTS_TAG:
                                            // Kept as a reference into the source document. The
                                            // Variable may already be in the list, and setting the
                                            // node here still reaches that entry.
                                            variable.listOfEventsNode = propertiesNode;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        }
                    }                    
                }

            }
        }
        return variables;
    }

    /**
     * Collects a CANopenPDO for each child of the CANOpenPDOs elements under the first CANOpen
     * element. Each PDO element is parsed by getOldPDOData, which also asks the converter for a
     * new ID.
     */
    public ArrayList<CANopenPDO> getAllOldPDOs(Document projDoc) {
        NodeList tagList = projDoc.getElementsByTagName("CANOpen");
        ArrayList<CANopenPDO> allCANopenPDOs = new ArrayList<>();
        Node canOpenRootNode = tagList.item(0);
        if (canOpenRootNode != null) {
            NodeList allCANPDOList = canOpenRootNode.getChildNodes();
            for (int i = 0; i < allCANPDOList.getLength(); i++) {
                Node pdosNode = allCANPDOList.item(i);
                // Only direct children of the CANOpen element named CANOpenPDOs are read.
                if ("CANOpenPDOs".equals(pdosNode.getNodeName())) {
                    NodeList pdoList = pdosNode.getChildNodes();
                    for (int pdoIndex = 0; pdoIndex < pdoList.getLength(); pdoIndex++) {
                        Node pdo = pdoList.item(pdoIndex);
                        CANopenPDO oldPDO = new CANopenPDO();
                        if ("PDO".equals(pdo.getNodeName())) {
                            oldPDO = getOldPDOData(projDoc, pdo);
                        }
                        // oldPDO is never null at this point. Children that are not PDO elements,
                        // such as text between elements, therefore add a CANopenPDO whose fields
                        // are all null.
                        if (oldPDO != null) {
                            allCANopenPDOs.add(oldPDO);
                        }
                    }
                }
            }
        }
        return allCANopenPDOs;
    }

    /**
     * Fills a CANopenPDO from a PDO element's ID, its Properties and its MappedVariables. The old
     * ID is kept, and a fresh ID is taken from the converter on each call. A node not named PDO
     * gives an empty object.
     */
    public CANopenPDO getOldPDOData(Document projDoc, Node pdoNode) {
        CANopenPDO pdo = new CANopenPDO();
        if ("PDO".equals(pdoNode.getNodeName())) {
            NodeList mappedObjectPropsList = pdoNode.getChildNodes();
            Node idNode = pdoNode.getAttributes().getNamedItem("ID");
            pdo.oldPdoID = idNode.getNodeValue();
            // Each call asks the converter for another unique ID, while createPDONode writes the
            // old ID.
            pdo.newPdoID = Integer.toString(converter_3_3_xx.getUniqueID());
            for (int propIndex = 0; propIndex < mappedObjectPropsList.getLength(); propIndex++) {
                Node propertiesNode = mappedObjectPropsList.item(propIndex);
                if (null != propertiesNode.getNodeName()) {
                    switch (propertiesNode.getNodeName()) {
                        case "Properties":
                            NodeList propertyNodesList = propertiesNode.getChildNodes();
                            for (int propertyIndex = 0; propertyIndex < propertyNodesList.getLength(); propertyIndex++) {
                                Node propertyNode = propertyNodesList.item(propertyIndex);
                                if ("Property".equals(propertyNode.getNodeName())) {
                                    Node propChildNode = propertyNode.getAttributes().getNamedItem("Name");
                                    // Property names not listed here are ignored. Each listed one
                                    // needs a Value attribute.
                                    switch (propChildNode.getNodeValue()) {
                                        case CANopenConverter3_3_xx.PDO_NAME:
                                            Node valueNode = propertyNode.getAttributes().getNamedItem("Value");
                                            pdo.pdoName = valueNode.getNodeValue();
                                            break;
                                        case CANopenConverter3_3_xx.PDO_NUMBER:
                                            valueNode = propertyNode.getAttributes().getNamedItem("Value");
                                            pdo.pdoNumber = valueNode.getNodeValue();
                                            break;
                                        case CANopenConverter3_3_xx.PDO_TYPE:
                                            valueNode = propertyNode.getAttributes().getNamedItem("Value");
                                            pdo.pdoType = valueNode.getNodeValue();
                                            break;
                                        case CANopenConverter3_3_xx.PDO_COMM_PARAMETER_INDEX:
                                            valueNode = propertyNode.getAttributes().getNamedItem("Value");
                                            pdo.commParameterIndex = valueNode.getNodeValue();
                                            break;
                                        case CANopenConverter3_3_xx.PDO_MAPP_PARAMETER_INDEX:
                                            valueNode = propertyNode.getAttributes().getNamedItem("Value");
                                            pdo.mappParameterIndex = valueNode.getNodeValue();
                                            break;
                                        case CANopenConverter3_3_xx.PDO_COB_ID:
                                            valueNode = propertyNode.getAttributes().getNamedItem("Value");
                                            pdo.cobID = valueNode.getNodeValue();
                                            break;
                                        case CANopenConverter3_3_xx.PDO_OBJECT_STATUS:
                                            valueNode = propertyNode.getAttributes().getNamedItem("Value");
                                            pdo.objectStatus = valueNode.getNodeValue();
                                            break;
                                        case CANopenConverter3_3_xx.PDO_CAN_ID_TYPE:
                                            valueNode = propertyNode.getAttributes().getNamedItem("Value");
                                            pdo.canIDType = valueNode.getNodeValue();
                                            break;
                                        case CANopenConverter3_3_xx.PDO_TRANSMISSION_TYPE:
                                            valueNode = propertyNode.getAttributes().getNamedItem("Value");
                                            pdo.transmissionType = valueNode.getNodeValue();
                                            break;
                                        case CANopenConverter3_3_xx.PDO_EVENT_TIMER:
                                            valueNode = propertyNode.getAttributes().getNamedItem("Value");
                                            pdo.eventTimer = valueNode.getNodeValue();
                                            break;
                                        // Read under the old name; createPDONode writes it under
                                        // the new one.
                                        case CANopenConverter3_3_xx.PDO_INHIBIT_TIME_OLD:
                                            valueNode = propertyNode.getAttributes().getNamedItem("Value");
                                            pdo.inhibitTime = valueNode.getNodeValue();
                                            break;
                                        case CANopenConverter3_3_xx.PDO_SYNC_VALUE:
                                            valueNode = propertyNode.getAttributes().getNamedItem("Value");
                                            pdo.syncValue = valueNode.getNodeValue();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                            break;
                        case "MappedVariables":
                            // getVariableMappingData lays the mappings out from the old lengths
                            // and then adjusts them to the new variable lengths.
                            ArrayList<VariableMapping> varMapping = this.getVariableMappingData(projDoc, propertiesNode);
                            pdo.allMappedVariables = varMapping;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return pdo;
    }

    /**
     * Holder of one PDO's old properties as strings, its old and new IDs and its mappings.
     * getOldPDOData fills it and createPDONode writes it out.
     */
    public class CANopenPDO {

            public String description;
            public String oldPdoID;
            public String newPdoID;
            public String pdoType;
            public String ecu;
            public String pdoName;
            public String pdoNumber;
            public String commParameterIndex;
            public String mappParameterIndex;
            public String useAsWriteRequest;
            public String cobID;
            public String objectStatus;
            public String canIDType;
            public String transmissionType;
            public String eventTimer;
            public String inhibitTime;
            public String syncValue;
            /**
             * Null unless a MappedVariables child was found; createPDONode iterates over it.
             */
            ArrayList<VariableMapping> allMappedVariables;
    }

    /**
     * Builds an Object element for the PDO: the old ID, properties in a fixed order, an empty
     * events list, then one mapping node per mapped variable. Transmit and receive PDOs differ in
     * the ECU property, the timing properties and the transmission type value. pdoType,
     * transmissionType and allMappedVariables must be non-null.
     */
    public Node createPDONode (Document doc, CANopenPDO pdo) {
        Element pdoObject = doc.createElement("Object");
        // The old ID is written, not newPdoID.
        pdoObject.setAttribute("ID", pdo.oldPdoID);
        pdoObject.setAttribute("Name", pdo.pdoName);
        // Any pdoType other than exactly Transmit PDO is written as Receive.
        if (pdo.pdoType.equals("Transmit PDO")) {
            pdoObject.setAttribute("Type", "Transmit");
        } else {
            pdoObject.setAttribute("Type", "Receive");
        }
        Element propertiesNode = doc.createElement("Properties");
        pdoObject.appendChild(propertiesNode);
        Element descriptionNode = doc.createElement("Property");
        descriptionNode.setAttribute("Name", "Description");
        descriptionNode.setAttribute("Type", "String");
        // Description is taken from the PDO object as is; getOldPDOData does not set it.
        descriptionNode.setAttribute("Value", pdo.description);
        propertiesNode.appendChild(descriptionNode);
        // Only exactly Receive PDO gets Receive From. Every other type, including one that matched
        // neither string, gets Transmit To and a write request flag set to true.
        if (pdo.pdoType.equals("Receive PDO")) {
            Element receiveFromNode = doc.createElement("Property");
            receiveFromNode.setAttribute("Name", PROPERTY_RECEIVE_FROM);
            receiveFromNode.setAttribute("Type", "Ecu");
            // Holds whatever owner ID createProtocolInstanceConfigurationNode last set.
            receiveFromNode.setAttribute("Value", this.canopenOwner);
            propertiesNode.appendChild(receiveFromNode);
        } else {
            Element transmitToNode = doc.createElement("Property");
            transmitToNode.setAttribute("Name", PROPERTY_TRANSMIT_TO);
            transmitToNode.setAttribute("Type", "Ecu");
            transmitToNode.setAttribute("Value", this.canopenOwner);
            propertiesNode.appendChild(transmitToNode);
            Element useAsWriteRequestNode = doc.createElement("Property");
            useAsWriteRequestNode.setAttribute("Name", CANopenConverter3_3_xx.PROPERTY_USE_AS_WRITE_REQUEST);
            useAsWriteRequestNode.setAttribute("Type", "Boolean");
            useAsWriteRequestNode.setAttribute("Value", "true");
            propertiesNode.appendChild(useAsWriteRequestNode);
        }
        // The common properties are copied as read, in this fixed order.
        Element pdoNumberNode = doc.createElement("Property");
        pdoNumberNode.setAttribute("Name", CANopenConverter3_3_xx.PDO_NUMBER);
        pdoNumberNode.setAttribute("Type", "int");
        pdoNumberNode.setAttribute("Value", pdo.pdoNumber);
        propertiesNode.appendChild(pdoNumberNode);
        Element commParemeterIndexNode = doc.createElement("Property");
        commParemeterIndexNode.setAttribute("Name", CANopenConverter3_3_xx.PDO_COMM_PARAMETER_INDEX);
        commParemeterIndexNode.setAttribute("Type", "Long");
        commParemeterIndexNode.setAttribute("Value", pdo.commParameterIndex);
        propertiesNode.appendChild(commParemeterIndexNode);
        Element mappParemeterIndexNode = doc.createElement("Property");
        mappParemeterIndexNode.setAttribute("Name", CANopenConverter3_3_xx.PDO_MAPP_PARAMETER_INDEX);
        mappParemeterIndexNode.setAttribute("Type", "Long");
        mappParemeterIndexNode.setAttribute("Value", pdo.mappParameterIndex);
        propertiesNode.appendChild(mappParemeterIndexNode);
        Element cobIDNode = doc.createElement("Property");
        cobIDNode.setAttribute("Name", CANopenConverter3_3_xx.PDO_COB_ID);
        cobIDNode.setAttribute("Type", "Long");
        cobIDNode.setAttribute("Value", pdo.cobID);
        propertiesNode.appendChild(cobIDNode);
        Element objectStatusNode = doc.createElement("Property");
        objectStatusNode.setAttribute("Name", CANopenConverter3_3_xx.PDO_OBJECT_STATUS);
        objectStatusNode.setAttribute("Type", "int");
        objectStatusNode.setAttribute("Value", pdo.objectStatus);
        propertiesNode.appendChild(objectStatusNode);
        Element canIDTypeNode = doc.createElement("Property");
        canIDTypeNode.setAttribute("Name", CANopenConverter3_3_xx.PDO_CAN_ID_TYPE);
        canIDTypeNode.setAttribute("Type", "int");
        canIDTypeNode.setAttribute("Value", pdo.canIDType);
        propertiesNode.appendChild(canIDTypeNode);
        if (pdo.pdoType.equals("Transmit PDO")) {
            Element transmissionTypeNode = doc.createElement("Property");
            transmissionTypeNode.setAttribute("Name", CANopenConverter3_3_xx.PDO_TRANSMISSION_TYPE);
            transmissionTypeNode.setAttribute("Type", "int");
            transmissionTypeNode.setAttribute("Value", pdo.transmissionType);
            propertiesNode.appendChild(transmissionTypeNode);
            Element inhibitTimeNode = doc.createElement("Property");
            // The inhibit time is written under the new property name.
            inhibitTimeNode.setAttribute("Name", CANopenConverter3_3_xx.PDO_INHIBIT_TIME_NEW);
            inhibitTimeNode.setAttribute("Type", "int");
            inhibitTimeNode.setAttribute("Value", pdo.inhibitTime);
            propertiesNode.appendChild(inhibitTimeNode);
            // Transmission types 254 and 255 get an event timer; any other transmit type gets a
            // sync value instead.
            if (pdo.transmissionType.equals("254") || pdo.transmissionType.equals("255")) {
                Element eventTimerNode = doc.createElement("Property");
                eventTimerNode.setAttribute("Name", CANopenConverter3_3_xx.PDO_EVENT_TIMER);
                eventTimerNode.setAttribute("Type", "int");
                eventTimerNode.setAttribute("Value", pdo.eventTimer);
                propertiesNode.appendChild(eventTimerNode);
            } else {
                Element syncValueNode = doc.createElement("Property");
                syncValueNode.setAttribute("Name", CANopenConverter3_3_xx.PDO_SYNC_VALUE);
                syncValueNode.setAttribute("Type", "int");
                syncValueNode.setAttribute("Value", pdo.syncValue);
                propertiesNode.appendChild(syncValueNode);
            }
        } else {            
            Element transmissionTypeNode = doc.createElement("Property");
            transmissionTypeNode.setAttribute("Name", CANopenConverter3_3_xx.PDO_TRANSMISSION_TYPE);
            transmissionTypeNode.setAttribute("Type", "int");
            // For receive PDOs, 240 is written as 0 and any other value is copied.
            if (pdo.transmissionType.equals("240")) {
                transmissionTypeNode.setAttribute("Value", "0");
            } else {
                transmissionTypeNode.setAttribute("Value", pdo.transmissionType);
            }
            propertiesNode.appendChild(transmissionTypeNode);
            Element eventTimerNode = doc.createElement("Property");
            eventTimerNode.setAttribute("Name", CANopenConverter3_3_xx.PDO_EVENT_TIMER);
            eventTimerNode.setAttribute("Type", "int");
            eventTimerNode.setAttribute("Value", pdo.eventTimer);
            propertiesNode.appendChild(eventTimerNode);
        }
        // Always an empty ListOfEvents. It is added before the mappings, so the element order is
        // properties, events, mappings.
        Node eventsNode = this.createListOfEventsNode(doc);
        pdoObject.appendChild(eventsNode);
        Element varMappingsNode = doc.createElement("VariableMappings");
        for (int i = 0; i < pdo.allMappedVariables.size(); i++) {
            // Each mapping, dummies included, is turned into a node by the converter in list
            // order.
            Node varMappedNode = this.converter_3_3_xx.createVariableMappingNode(doc, pdo.allMappedVariables.get(i));
            varMappingsNode.appendChild(varMappedNode);
        }
        pdoObject.appendChild(varMappingsNode);
        return pdoObject;
    }

    /**
     * Searches every PortProtocolConfiguration element for Port entries whose Protocol is CANOpen.
     * Reads the port number, plus the node ID and heartbeat from their network address properties.
     * A later matching port overwrites earlier values, and fields stay null when nothing matches.
     */
    public CANopenTerminal getCANopenTerminalInfo(Document projDoc) {
        NodeList tagList = projDoc.getElementsByTagName("PortProtocolConfiguration");
        CANopenTerminal terminal = new CANopenTerminal();
        for (int configIndex = 0; configIndex < tagList.getLength(); configIndex++) {
            Node portProtocolConfigurationNode = tagList.item(configIndex);
            if ("PortProtocolConfiguration".equals(portProtocolConfigurationNode.getNodeName())) {
                NodeList portList = portProtocolConfigurationNode.getChildNodes();
                for (int portIndex = 0; portIndex < portList.getLength(); portIndex++) {
                    Node portNode = portList.item(portIndex);
                    if ("Port".equals(portNode.getNodeName())) {
                        // Every Port must have a Protocol attribute; a matching one must also have
                        // Number.
                        String protocol = portNode.getAttributes().getNamedItem("Protocol").getNodeValue();
                        if (protocol.equals("CANOpen")) {
                            terminal.portNo = portNode.getAttributes().getNamedItem("Number").getNodeValue();
                            NodeList protocolNetworkAddressList = portNode.getChildNodes();
                            for (int networkAddressIndex = 0; networkAddressIndex < protocolNetworkAddressList.getLength(); networkAddressIndex++) {
                                Node protocolNetworkAddressNode = protocolNetworkAddressList.item(networkAddressIndex);
                                // contains is called on the fixed string, so any child whose name
                                // is a part of ProtocolNetworkAddress is searched, not only the
                                // full name.
                                if ("ProtocolNetworkAddress".contains(protocolNetworkAddressNode.getNodeName())) {
                                    NodeList propertiesNodeList = protocolNetworkAddressNode.getChildNodes();
                                    for (int propertiesIndex = 0; propertiesIndex < propertiesNodeList.getLength(); propertiesIndex++) {
                                        Node propertiesNode = propertiesNodeList.item(propertiesIndex);
                                        if ("Properties".equals(propertiesNode.getNodeName())) {
                                            NodeList propertyNodesList = propertiesNode.getChildNodes();
                                            for (int propertyIndex = 0; propertyIndex < propertyNodesList.getLength(); propertyIndex++) {
                                                Node propertyNode = propertyNodesList.item(propertyIndex);
                                                if ("Property".equals(propertyNode.getNodeName())) {
                                                    Node terminalProperty = propertyNode.getAttributes().getNamedItem("Name");
                                                    String name = terminalProperty.getNodeValue();
                                                    switch (name) {
                                                        case "Node":
                                                            Node valueNode = propertyNode.getAttributes().getNamedItem("Value");
                                                            terminal.terminalNodeID = valueNode.getNodeValue();
                                                            break;
                                                        // The heartbeat is set to 0 whatever the old value
                                                        // is.
                                                        case "Heartbeat(ms)":
                                                            valueNode = propertyNode.getAttributes().getNamedItem("Value");
                                                            terminal.terminalHeartbeatProducerTimeMS = "0";
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return terminal;
    }

    /**
     * Builds the ProtocolInstanceConfig element. Terminal properties come from the given
     * configuration. The single Owner ECU gets fixed name, description and SDO COB-ID values, plus
     * the ECU's heartbeat and node ID. Creating the owner also sets canopenOwner to a new unique
     * ID, which later variables and PDO nodes refer to.
     */
    public Node createProtocolInstanceConfigurationNode (Document doc, CANopenProtocolInstanceConfiguration protoConfig) {
        Element protocolInstanceConfigNode = doc.createElement("ProtocolInstanceConfig");
        protocolInstanceConfigNode.setAttribute(ATTR_PROTOCOL, protoConfig.protocol);
        protocolInstanceConfigNode.setAttribute(ATTR_PORT_TYPE, protoConfig.portType);
        protocolInstanceConfigNode.setAttribute(ATTR_PORT_NO, protoConfig.portNo);
        Element terminalConfigNode = doc.createElement("TerminalConfiguration");
        Element propertiesNode = doc.createElement("Properties");
        Element nameNode = doc.createElement("Property");
        nameNode.setAttribute("Name", "Name");
        nameNode.setAttribute("Type", "String");
        nameNode.setAttribute("Value", protoConfig.name);
        propertiesNode.appendChild(nameNode);
        Element descriptionNode = doc.createElement("Property");
        descriptionNode.setAttribute("Name", "Description");
        descriptionNode.setAttribute("Type", "String");
        descriptionNode.setAttribute("Value", protoConfig.description);
        propertiesNode.appendChild(descriptionNode);
        Element nodeIDNode = doc.createElement("Property");
        // Terminal node ID as read from the port settings; the owner ECU below gets this value
        // plus one.
        nodeIDNode.setAttribute("Name", PROPERTY_NODE_ID);
        nodeIDNode.setAttribute("Type", "Long");
        nodeIDNode.setAttribute("Value", protoConfig.terminal.terminalNodeID);
        propertiesNode.appendChild(nodeIDNode);
        Element heartbeatProducerNode = doc.createElement("Property");
        heartbeatProducerNode.setAttribute("Name", CANopenConverter3_3_xx.PROPERTY_NEW_HEARTBEAT_PRODUCER_TIME);
        heartbeatProducerNode.setAttribute("Type", "int");
        heartbeatProducerNode.setAttribute("Value", protoConfig.terminal.terminalHeartbeatProducerTimeMS);
        propertiesNode.appendChild(heartbeatProducerNode);
        terminalConfigNode.appendChild(propertiesNode);
        protocolInstanceConfigNode.appendChild(terminalConfigNode);
        Element ownerECUConfigs = doc.createElement("OwnerECUConfigurations");
        Element ownerTag = doc.createElement("Owner");
        Element listOfEventsForOwnerTag = doc.createElement(LIST_OF_EVENTS_TAG);
        // Replaces the owner ID held by this instance. This must run before
        // getCANopenOldVariablesData and createPDONode for their owner references to match this
        // Owner element.
        canopenOwner = Integer.toString(this.converter_3_3_xx.getUniqueID());
        ownerTag.setAttribute("ID", canopenOwner);
        ownerTag.setAttribute("Name", protoConfig.ecu.ecuName);
        // The Owner gets its events list before its Properties element.
        ownerTag.appendChild(listOfEventsForOwnerTag);
        ownerECUConfigs.appendChild(ownerTag);
        Element ownerPropertiesNode = doc.createElement("Properties");
        ownerTag.appendChild(ownerPropertiesNode);        
        Element propertyNode = doc.createElement("Property");
        propertyNode.setAttribute("Name", "Name");
        propertyNode.setAttribute("Type", "String");
        // The owner's Name and Description properties are fixed texts; ecuName goes to the Owner's
        // Name attribute instead.
        propertyNode.setAttribute("Value", "OPUS CANopen ECU");
        ownerPropertiesNode.appendChild(propertyNode);
        Element ownerPropertyNode = doc.createElement("Property");
        ownerPropertyNode.setAttribute("Name", "Description");
        ownerPropertyNode.setAttribute("Type", "String");
        ownerPropertyNode.setAttribute("Value", "This is a CANopen ECU.");
        ownerPropertiesNode.appendChild(ownerPropertyNode);
        Element heartBeatNode = doc.createElement("Property");
        heartBeatNode.setAttribute("Name", PROPERTY_HEARTBEAT_TIME);
        heartBeatNode.setAttribute("Type", "int");
        // Heartbeat and node ID of the owner come from the ECU holder that
        // getCANopenProtocolInstance fills.
        heartBeatNode.setAttribute("Value", protoConfig.ecu.ecuHeartbeatTime);
        ownerPropertiesNode.appendChild(heartBeatNode);
        Element nodeIdNode = doc.createElement("Property");
        nodeIdNode.setAttribute("Name", PROPERTY_NODE_ID);
        nodeIdNode.setAttribute("Type", "Long");
        nodeIdNode.setAttribute("Value", protoConfig.ecu.ecuNodeID);
        ownerPropertiesNode.appendChild(nodeIdNode);
        // The four COB-ID values are fixed strings and do not follow ecuNodeID.
        Element clientServerRX = doc.createElement("Property");
        clientServerRX.setAttribute("Name", CANopenConverter3_3_xx.PROPERTY_COBID_CLIENT_SERVER_RX);
        clientServerRX.setAttribute("Type", "Long");
        clientServerRX.setAttribute("Value", "0x601");
        ownerPropertiesNode.appendChild(clientServerRX);
        Element clientServerTX = doc.createElement("Property");
        clientServerTX.setAttribute("Name", CANopenConverter3_3_xx.PROPERTY_COBID_CLIENT_SERVER_TX);
        clientServerTX.setAttribute("Type", "Long");
        clientServerTX.setAttribute("Value", "0x0");
        ownerPropertiesNode.appendChild(clientServerTX);
        Element serverClientRX = doc.createElement("Property");
        serverClientRX.setAttribute("Name", CANopenConverter3_3_xx.PROPERTY_COBID_SERVER_CLIENT_RX);
        serverClientRX.setAttribute("Type", "Long");
        serverClientRX.setAttribute("Value", "0x0");
        ownerPropertiesNode.appendChild(serverClientRX);
        Element serverClientTX = doc.createElement("Property");
        serverClientTX.setAttribute("Name", CANopenConverter3_3_xx.PROPERTY_COBID_SERVER_CLIENT_TX);
        serverClientTX.setAttribute("Type", "Long");
        serverClientTX.setAttribute("Value", "0x581");
        ownerPropertiesNode.appendChild(serverClientTX);
        protocolInstanceConfigNode.appendChild(ownerECUConfigs);
        return protocolInstanceConfigNode;
    }

    /**
     * Derives the protocol instance from the terminal settings. The port number is the old one
     * plus one, and the ECU node ID is the terminal node ID plus one, written as 0x hex. The name
     * comes from the panel name in the document; the other texts and the heartbeat are fixed.
     */
    public CANopenProtocolInstanceConfiguration getCANopenProtocolInstance(Document projDoc) {
        CANopenProtocolInstanceConfiguration proto = new CANopenProtocolInstanceConfiguration();
        proto.terminal = getCANopenTerminalInfo(projDoc);
        proto.description = "This is a CANopen Terminal";
        proto.name = Converter_3_3_X.getOPUSPanelNameFromXML(projDoc);
        proto.portType = "CAN";
        // The old port number must be a decimal string; 0 becomes 1. With no CANOpen port found it
        // is null, and parseInt throws NumberFormatException.
        proto.portNo = Integer.toString(Integer.parseInt(proto.terminal.portNo)+1);
        proto.protocol = "CANopen";
        proto.ecu = new CANopenECU();
        proto.ecu.ecuDescription = "This is CANopen ECU.";
        proto.ecu.ecuHeartbeatTime = "0";
        proto.ecu.ecuName = "CANopenECU";
        // Long.decode accepts decimal or 0x hex: 0x7F gives 127 + 1 = 128, written as 80.
        proto.ecu.ecuNodeID = Long.toHexString((Long.decode(proto.terminal.terminalNodeID)+1));
        // Long.toHexString never adds a prefix, so this always adds 0x, turning 80 into 0x80.
        if (!proto.ecu.ecuNodeID.startsWith("0x")) {
            proto.ecu.ecuNodeID = "0x"+proto.ecu.ecuNodeID;
        }
        return proto;
    }

    /**
     * Holder passed from getCANopenProtocolInstance to createProtocolInstanceConfigurationNode.
     */
    public class CANopenProtocolInstanceConfiguration {
        public String protocol;
        public String portType;
        public String portNo;
        public String name;
        public String description;
        CANopenTerminal terminal;
        CANopenECU ecu;
    }

    /**
     * Values read from the old port settings by getCANopenTerminalInfo. portNo is the old port
     * number, before the plus one.
     */
    private class CANopenTerminal {
        public String terminalHeartbeatProducerTimeMS;
        public String terminalNodeID;
        public String portNo;
        public String sdoChannelConfig;

        CANopenTerminal() {
        }
    }

    /**
     * Fixed ECU values set by getCANopenProtocolInstance. Name, heartbeat time and node ID are
     * written to the Owner element.
     */
    private class CANopenECU {
        public String ecuName;
        public String ecuDescription;
        public String ecuHeartbeatTime;
        public String ecuNodeID;
        CANopenECU() {
        }
    }

    /**
     * Returns one attribute of the Variable with the given ID, searching every Variables element
     * in the whole document, not only the CANOpen one. If several match, the last one wins. With
     * no match it returns null. A matching Variable without the attribute throws a
     * NullPointerException.
     */
    private String getVariableAttribute(Document projDoc, String tagName, String id) {
        NodeList allVariables = projDoc.getElementsByTagName("Variables");
        String value = null;
        for (int varsIndex = 0; varsIndex < allVariables.getLength(); varsIndex++) {
            Node varsNode = allVariables.item(varsIndex);
            if ("Variables".equals(varsNode.getNodeName())) {
                NodeList allVarNodes = varsNode.getChildNodes();
                for (int varIndex = 0; varIndex < allVarNodes.getLength(); varIndex++) {
                    Node varNode = allVarNodes.item(varIndex);
                    if ("Variable".equals(varNode.getNodeName())) {
                        Node idNode = varNode.getAttributes().getNamedItem("ID");
                        if (idNode != null) {
                            String varID = idNode.getNodeValue();
                            if (varID.equals(id)) {
                                Node indexNode = varNode.getAttributes().getNamedItem(tagName);
                                value = indexNode.getNodeValue();
                            }
                        }
                    }
                }
            }
        }
        return value;
    }

    /**
     * Turns the Variable children of a MappedVariables node into mappings laid out back to back
     * from byte 1, each starting at bit 1, then passes them through
     * fixMappingsForLengthChangeInPredefinedVariables. Old variable IDs are resolved to index,
     * subindex and group through getVariableAttribute. ID 0 becomes a constant placeholder.
     */
    public ArrayList<VariableMapping> getVariableMappingData(Document projDoc, Node mappConfNode) {
        ArrayList<VariableMapping> allVarMapping = new ArrayList<>();
        NodeList varMappingList = mappConfNode.getChildNodes();
        // Next free byte. With lengths 2, 1 and 4, the start bytes are 1, 3 and 4.
        int oldLengthInByte = 0;
        int oldLengthInBit = 0;
        for (int i = 0; i < varMappingList.getLength(); i++) {
            Node varMappingNode = varMappingList.item(i);
            VariableMapping varMapping = new VariableMapping();
            if ("Variable".equals(varMappingNode.getNodeName())) {
                Node lengthNode = varMappingNode.getAttributes().getNamedItem("VariableDataLength");
                int lengthInByte = Integer.parseInt(lengthNode.getNodeValue());
                // VariableDataLength is in bytes and the mapping length in bits, so 2 becomes 16.
                varMapping.length = Integer.toString((Integer.parseInt(lengthNode.getNodeValue()))*8);
                // i counts every child node, so this branch applies only when the first child node
                // itself is a Variable element.
                if (i == 0) {
                    varMapping.startByte = "1";
                    varMapping.startBit = "1";
                    oldLengthInByte = 1 + lengthInByte;
                } else {
                    varMapping.startBit = "1";
                    varMapping.startByte = Integer.toString(oldLengthInByte);
                    oldLengthInBit = 1;
                    oldLengthInByte += lengthInByte;
                }
                Node idNode = varMappingNode.getAttributes().getNamedItem("ID");
                String id = idNode.getNodeValue();
                // ID 0 marks a constant entry with index 0x0 in group Common, outside the range
                // the later length check covers.
                if (!id.equals("0")) {
                    String index = this.getVariableAttribute(projDoc, CANopenConverter3_3_xx.ATTR_INDEX, id);
                    // Index and SubIndex are stored in decimal, so 8192 becomes 0x2000. An ID with
                    // no matching variable gives null, and parseInt throws.
                    varMapping.index =  "0x" + Integer.toHexString(Integer.parseInt(index));
                    String subIndex = this.getVariableAttribute(projDoc, CANopenConverter3_3_xx.ATTR_SUBINDEX, id);
                    varMapping.subIndex = "0x" + Integer.toHexString(Integer.parseInt(subIndex));
                    String groupName = this.getVariableAttribute(projDoc, CANopenConverter3_3_xx.ATTR_GROUPNAME, id);
                    // The old dummy group is renamed to Dummy Variables, the group the dummy
                    // definitions and filler mappings use.
                    if (groupName.equals("CANOpen Dummy Variable Group")) {
                        varMapping.groupName = "Dummy Variables";
                    } else {
                        varMapping.groupName = groupName;
                    }
                    varMapping.isConstant = "false";
                } else {
                    varMapping.index = "0x0";
                    varMapping.subIndex = "0x0";
                    varMapping.groupName = "Common";
                    varMapping.isConstant = "true";
                }
                allVarMapping.add(varMapping);
            }
        }
        // The returned list can be longer than the parsed one, because it holds the added dummy
        // mappings.
        ArrayList<VariableMapping> newMapping = this.fixMappingsForLengthChangeInPredefinedVariables(allVarMapping, projDoc);
        return newMapping;
    }

    /**
     * Builds a Variable from the given strings, marking it as not initialized invalid and not
     * remanent.
     */
    public Variable createDummyVariable(String name, String index, String subIndex, String owner, String dataType, String defaultValue, String minValue, String maxValue, String groupName, String maxLength, String accessType) {
        Variable var = converter_3_3_xx.new Variable();
        var.name = name;
        var.index = index;
        var.subIndex = subIndex;
        var.owner = owner;
        var.accessType = accessType;
        var.newDataType = dataType;
        var.defaultVal = defaultValue;
        var.minVal = minValue;
        var.maxVal = maxValue;
        var.groupName = groupName;
        var.maxLength = maxLength;
        var.init_value_invalid = "false";
        var.remanent = "false";
        return var;
    }

    /**
     * Appends the ten dummy definitions to allDummyVars and returns that list. Indices 0x1, 0x2
     * and 0x3 are the BOOLEAN, INTEGER8 and INTEGER16 dummies used as fillers in
     * fixMappingsForLengthChangeInPredefinedVariables. Data type codes follow the scheme used when
     * parsing SubObjects. maxLength is the width in bits, except 8 for STRING.
     */
    private ArrayList<Variable> getAllDummyVariables() {
        // Every dummy has owner 1, subindex 0x0, default 0 and access RW.
        Variable booleanVar = createDummyVariable("BOOLEAN", "0x1", "0x0", "1", "1", "0", "0", "1","Dummy Variables", "1", ACCESS_TYPE_RW);
        allDummyVars.add(booleanVar);

        Variable integer8 = createDummyVariable("INTEGER8", "0x2", "0x0", "1", "1008", "0", "-128", "127","Dummy Variables", "8", ACCESS_TYPE_RW);
        allDummyVars.add(integer8);

        Variable integer16 = createDummyVariable("INTEGER16", "0x3", "0x0", "1", "1016", "0", "-32768", "32767","Dummy Variables", "16", ACCESS_TYPE_RW);
        allDummyVars.add(integer16);

        Variable integer32 = createDummyVariable("INTEGER32", "0x4", "0x0", "1", "1032", "0", "-2147483648", "2147483647","Dummy Variables", "32", ACCESS_TYPE_RW);
        allDummyVars.add(integer32);

        Variable unsigned8 = createDummyVariable("UNSIGNED8", "0x5", "0x0", "1", "8", "0", "0", "255","Dummy Variables", "8", ACCESS_TYPE_RW);
        allDummyVars.add(unsigned8);

        Variable unsigned16 = createDummyVariable("UNSIGNED16", "0x6", "0x0", "1", "16", "0", "0", "65535","Dummy Variables", "16", ACCESS_TYPE_RW);
        allDummyVars.add(unsigned16);

        Variable integer24 = createDummyVariable("INTEGER24", "0x10", "0x0", "1", "1024", "0", "-8388608", "8388607", "Dummy Variables", "24", ACCESS_TYPE_RW);
        allDummyVars.add(integer24);

        Variable unsigned24 = createDummyVariable("UNSIGNED24", "0x16", "0x0", "1", "24", "0", "0", "16777215","Dummy Variables", "24", ACCESS_TYPE_RW);
        allDummyVars.add(unsigned24);

        Variable unsigned32 = createDummyVariable("UNSIGNED32", "0x7", "0x0", "1", "32", "0", "0", "4294967295","Dummy Variables", "32", ACCESS_TYPE_RW);
        allDummyVars.add(unsigned32);

        // STRING uses type code 2000 with a maximum length of 8, and its maximum value is a text
        // rather than a number.
        Variable string = createDummyVariable("STRING", "0x9", "0x0", "1", "2000", "0", "0", "Value Not Set","Dummy Variables", "8", ACCESS_TYPE_RW);
        allDummyVars.add(string);

        return allDummyVars;
    }

    /**
     * Returns a new, empty ListOfEvents element that is not attached; the caller appends it.
     */
    public Node createListOfEventsNode (Document doc) {
        Element listOfEvent = doc.createElement(CANopenConverter3_3_xx.LIST_OF_EVENTS_TAG);
        return listOfEvent;
    }

}
