/*
 * Upgrades a project's terminal_files/project.xml by one converter step. It sets the next version
 * on the first Dorvavik element, appends the subIndex 0 variables that fixIndexZeroIssue returns,
 * and corrects the properties of variables whose index lies between 12032 and 24575. convert
 * drives the whole sequence on one parsed DOM Document, then writes the document back and zips the
 * terminal_files folder. One Variable instance is shared across the run: getVariableData must fill
 * it from the Variables element before fixIndexZeroIssue and the property pass read from it.
 * Progress and failures go to a timestamped log file in the project folder through the FileLogger
 * singleton.
 */
package org.dorvavik.converter.converters.v_3_4_14;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.openide.util.Lookup;
import org.dorvavik.converter.converters.v_3_4_14.CommunicationObjects.Variable;
import org.dorvavik.core.version.converter.DefaultConverter;
import org.dorvavik.core.version.handler.api.IVersionHandler;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileLogger;
import org.dorvavik.utilities.XMLUtilities;
import org.dorvavik.utilities.exceptions.BaseException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *
 * Converter which updates the version of the project, adds missing subIndex 0 variables
 * for indexes of type RECORD and fixes the properties of variables.
 */
public class Converter_3_4_14 implements DefaultConverter {

    /**
     * Folder under the project path that holds project.xml; convert reads from it, writes back to
     * it and zips it as a whole.
     */
    public static final String TERMINAL_FOLDER = "terminal_files";
    public static final String PROJEKT_FILE = "project.xml";
    ///////////////////////////////////////////////////////////////////////////
    // Variable related attributes
    private static final String PROPERTY_USE_STANDARD_REQUEST = "Use Standard Request";
    private static final String PROPERTY_SOURCE_ECU_ID = "Source ECU ID";
    private static final String ATTR_INDEX = "Index";
    private static final String ATTR_SUBINDEX = "SubIndex";
    private static final String ATTR_OWNER = "Owner";
    private static final String ATTR_GROUPNAME = "GroupName";
    private static final String ATTR_DATATYPE = "DataType";
    private static final String ATTR_ACCESSTYPE = "AccessType";
    public static final String PROPERTY_ATTR_NAME = "Name";
    public static final String PROPERTY_ATTR_TYPE = "Type";
    public static final String PROPERTY_ATTR_VALUE = "Value";
    public static final String PROPERTY_DESCRIPTION = "Description";
    private static final String PROPERTY_MAXIMUM_LENGTH = "Maximum Length";
    private static final String PROPERTY_MAXIMUM_LENGTH_BITS_NEW = "Maximum Length(in bits)";
    private static final String PROPERTY_MAXIMUM_LENGTH_BYTES_NEW = "Maximum Length(in bytes)";
    private static final String PROPERTY_MAXIMUM_VALUE = "Maximum Value";
    private static final String PROPERTY_MINIMUM_VALUE = "Minimum Value";
    private static final String PROPERTY_DEFAULT_VALUE = "Default Value";
    private static final String PROPERTY_ECU_VARIABLE_INDEX = "ECU Variable Index";
    private static final String PROPERTY_ECU_VARIABLE_SUBINDEX = "ECU Variable SubIndex";
    public static final String ATTR_ID = "ID";
    private static final String PROPERTY_SOCKET_NAME = "Socket Name";
    public static final String ATTR_TYPE = "Type";
    private static final String DEFAULT_OWNER_DESCRP = "This is a System Defined Process";
    private static final String PCLIENT_SOCKET_NAME = "/tmp/pclient";
    private static final String HWDAEMON_SOCKET_NAME = "/tmp/hardware_daemon";
    private static final String PCLIENT_ID = "1";
    private static final String HWDAEMON_ID = "2";

    /**
     * Data type codes are kept as strings and compared against Integer.toString(newDataType). Only
     * DATATYPE_VISIBLE_STRING is checked in this class, and it decides whether a created variable
     * gets byte-length and string-default properties or bit-length, min/max and integer-default
     * properties.
     */
    public static final String DATATYPE_INTEGER_32 = "1032";
    public static final String DATATYPE_UNSIGNED_32 = "32";
    public static final String DATATYPE_INTEGER_24 = "1024";
    public static final String DATATYPE_UNSIGNED_24 = "24";
    public static final String DATATYPE_INTEGER_16 = "1016";
    public static final String DATATYPE_UNSIGNED_16 = "16";
    public static final String DATATYPE_INTEGER_8 = "1008";
    public static final String DATATYPE_UNSIGNED_8 = "8";
    public static final String DATATYPE_VISIBLE_STRING = "2000";


    private static final String PROPERTY_INDEX = "Index";
    public static final String PROPERTY_TYPE = "Type";
    
    
    // Process configuration related attributes
    public static final String ATTR_PROTOCOL = "Protocol";
    public static final String ATTR_PORT_TYPE = "PortType";
    public static final String ATTR_PORT_NO = "PortNumber";
    public static final String PROPERTY_NODE_ID = "Node ID";
    public static final String PROPERTY_HEARTBEAT_TIME = " Heartbeat Time(ms)";
    public static final String PROPERTY_SERVER_SDO_NODE_IDS = "Server SDO Node IDs";
    public static final String PROTOCOL_CAN_OPEN = "CANOpen";
    public static final String PROTOCOL_CAN_FREESTYLE = "CANFreeStyle";
    public static final String PROTOCOL_CAN_FREESTYLE_NEW = "CANFreestyle";
    public static final String PROTOCOL_J1939 = "J1939";
    public static final String PROTOCOL_INTERNALVARIABLE = "InternalVariable";

    // CAN Free Style related attributes
    public static final String PROPERTY_NAME = "Name";
    public static final String PROPERTY_CAN_ID_TYPE = "CAN ID Type";
    public static final String PROPERTY_CAN_ID = "CAN ID";
    public static final String PROPERTY_CAN_ID_0X = "CAN ID(0x)";
    public static final String PROPERTY_CAN_ID_MASK = "CAN ID Mask";
    public static final String PROPERTY_LITTLE_ENDIAN = "Little Endian";
    public static final String PROPERTY_ENABLE_REQUEST_OLD = "Enable Request Message";
    public static final String PROPERTY_ENABLE_REQUEST = "Enable Request";
    public static final String PROPERTY_TRANSMIT_TO = "Transmit To";
    private static final String PROPERTY_USE_AS_WRITE_REQUEST = "Use as Write Request";
    public static final String PROPERTY_SEND_VALUE_ON = "Send Value on";
    public static final String PROPERTY_SEND_VALUE_ON_NEW = "Send Value On";
    private static final String PROPERTY_SELECT_VARIABLE_TX = "Select Variable(Tx)";
    private static final String PROPERTY_TRANSMISSION_PERIOD_IN_MS = "Transmission Period (in ms)";
    private static final String PROPERTY_SELECT_VARIABLE_RX = "Select Variable(Rx)";
    public static final String PROPERTY_RECEIVE_TIMEOUT = "Receive Timeout";
    private static final String PROPERTY_SELECT_VARIABLE = "Select Variable";
    private static final String PROPERTY_REQUEST_MESSAGE_OLD = "Request Message";
    private static final String PROPERTY_REQUEST_MESSAGE_NEW = "RequestMessage";
    private static final String ATTR_MESSAGE_LENGTH = "Message Length";
    private static final String RECEIVE_REQUEST_DATA_BYTES = "ReceiveRequestDataBytes";
    private static final String ATTR_DATA_PAGE = "Data_Page";
    private static final String PROPERTY_BYTE = "Byte";
    private static final String ATTR_MASK = "Mask";
    private static final String ATTR_NUMBER = "Number";
    private static final String ATTR_VALUE = "Value";
    
    private static final String ATTR_PGN_ID = "PGN_ID";
    private static final String ATTR_SOURCE_ECU_ID = "Source_ECU_ID";
    
    private static final String VARIABLE_MAPPINGS = "VariableMappings";
    private static final String VARIABLE = "Variable";
    
    private static final String ATTR_SUB_INDEX = "SubIndex";
    private static final String ATTR_START_BYTE = "StartByte";
    private static final String ATTR_START_BIT = "StartBit";
    private static final String ATTR_CONST_VALUE = "ConstantValue";
    private static final String ATTR_IS_CONSTANT = "IsConstant";
    private static final String ATTR_LENGTH = "Length";
    private static final String ATTR_OFFSET = "Offset";
    private static final String ATTR_SCALE = "Scale";
    private static final String ATTR_SHIFT_BITS = "ShiftBits";
    private static final String ATTR_RECEIVE_FROM = "ReceiveFrom";
    private static final String PROPERTY_PERIOD = "Period(0 means no repetetion)";
    private static final String ATTR_REQUEST_MSG_CAN_ID_TYPE = "CANIDType";
    private static final String ATTR_REQUEST_MSG_CAN_ID = "CANID";
    private static final String ATTR_REQUEST_MSG_CAN_ID_MASK = "CANIDMask";
    
    private static final String ATTR_REQUEST_MSG_DATA_BYTES = "Data";
    private static final String ATTR_REQUEST_MSG_DATA_MASK = "Mask";
    private static final String ATTR_REQUEST_MSG_LENGTH = "MessageLength";
    
    private static final String PROPERTY_REQUEST_MSG_TRANSMISSION_PERIOD = "Request Message Transmission Period";
    private static final String PROPERTY_REQUEST_MSG_SEND_REQUEST_ON = "Send Request On";

    // CAN Open related attributes
    
    public static final String PROPERTY_OBJECT_TYPE = "Object Type";
    private static final String PROPERTY_MAPPING_OBJECTS_LIST = "MappedObjectsList";
    private static final String PROPERTY_MAPPING_OBJECTS = "Mapping Objects";
    private static final String PROPERTY_MAPPING_OBJECT_DESCRIPTION = "Mapping Object Description";
    private static final String PROPERTY_MAPPING_OBJECT_NAME = "Mapping Object Name";
    private static final String PROPERTY_REQUEST_MESSAGE = "Request Message";
    private static final String PROPERTY_CANFREESTYLE_REQUEST_MESSAGE_TYPE = "CANFreestyleRequestMessage";
    private static final String PROPERTY_J1939_REQUEST_MESSAGE_TYPE = "J1939RequestMessage";
    private static final String ATTR_DATA = "Data";
    private static final String PROPERTY_RECEIVE_FROM = "Receive From";
    private static final String PROPERTY_MAPPING_VARIABLE_TYPE = "Mapping Variable Type";
    private static final String ATTR_GROUP_NAME = "GroupName";
    private static final String ATTR_OFFSET_1 = "Offset1";
    private static final String ATTR_OFFSET_2 = "Offset2";
    private static final String PROPERTY_SEND_REQUEST_ON = "Send Request On";
    private static final String PROPERTY_VARIABLE_MAPPING = "Variable Mapping";
    private static final String PROPERTY_MAPP_CONF = "MappingConf";
    
    private static final String PROPERTY_PERIODIC_TRANSMIT_TX_OLD = "Periodic Transmit (0 - means no repetetion) ms";
    private static final String PROPERTY_PERIODIC_TRANSMIT_RX_OLD = "Periodic Read Request Transmit (0 - means no repetetion) ms";

    // J1939 related attributes
    
    private static final String PROPERTY_DATA_PAGE = "Data Page";
    private static final String PROPERTY_PGN_ID = "PGN ID";
    private static final String PROPERTY_PGN_PRIORITY = "PGN Priority";
    private static final String ATTR_REQUEST_MSG_PROPERIATORY_PGN_TYPE = "Propreitary_PGN_Type";
    private static final String ATTR_REQUEST_MSG_PGN_ID = "PGN_ID";
    private static final String ATTR_REQUEST_MSG_DATA_PAGE = "DataPage";
    
       ///////////////////////////////////////////////////////////////////////////
    public static final String PROPERTY = "Property";
    public static final String PROPERTIES = "Properties";
    public static final String LONG = "Long";
    public static final String INTEGER = "int";
    public static final String UINT = "uint";
    public static final String NAME = "Name";
    public static final String ACCESS_RW = "RW";
    public static final String ACCESS_RO = "RO";
    public static final String ACCESS_WO = "WO";
    public static final String ACCESS_CONST = "CONST";
    private static final String REQUEST_MESSAGE = "RequestMessage";
    private static final String PROPERTY_PGN = "PGN";

    
    
    /**
     * Source version of this converter, fixed to "3.4.14" in the constructor; convert passes it to
     * the version handler to get the version written into the project.
     */
    private final String version;
    private Element processConfig;
    private Element protocolInstanceConfigurations;
    private final int IDCounter = 2;
    public Element variablesNode;
    
    
    private final String BYTE = "Byte";
    private final String BIT = "Bit";
    private final String CONSTANTVALUE = "ConstantValue";
    
    private final String PROPERTY_PORT_INFO = "Port Info";
    private static final String PROPERTY_DESTINATION_ECU_ID = "Destination ECU ID";
    
    private final ArrayList<Variable> allVariables = new ArrayList<>();
    private final ArrayList<Variable> csvVariables = new ArrayList<>();
    private final HashMap<Integer, ArrayList<Integer>> indexToSubindicesMap = new HashMap<>();
    private Element dataTypeToIndexMapNode;
    
    /**
     * Helper created fresh at the start of each convert call. It holds the parsed variable data
     * that the subIndex 0 fix and the property fix both work on.
     */
    private Variable VariableConverter;
    /**
     * Result of fixIndexZeroIssue from the last convert run; each entry becomes a new Variable
     * element under the first Variables node.
     */
    public ArrayList<Variable> allCreatedSubIndex0Variables;
    
    private static final String PROPERTY_USE_DELIMITER_BASED_MAPPING = "Use Delimiter Based Mapping";
    private static final String PROPERTY_DELIMITER = "Delimiter";

    public Converter_3_4_14() {
        this.version = "3.4.14";
    }

    /*
     * Methods
     */
    @Override
    public void convert(String projectPath, String projektName) {
        
        // The log file name is the project name, an underscore, the current time formatted as
        // ddMMyyyy_hhmmss and ".txt". It is placed directly in projectPath, not in terminal_files.
        String projName = projektName;
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_hhmmss");
        Date curDate = new Date();

        String strDate = sdf.format(curDate);
        String logFileName = projName + "_" + strDate + ".txt";
        String logPath = projectPath + File.separator + logFileName;
        // The path must be set before the first log call so that the header lines below land in
        // this run's file.
        FileLogger.getDefault().setPath(logPath);
        
        FileLogger.getDefault().log("---------------------------------------------------------");
        String convStr = "Converter 3.4.14: This converter will correct missing subIndex 0 for variables of type RECORD";
        CommonUtils.displayOutputMessage(convStr);
        FileLogger.getDefault().log(convStr);
        // The same formatter and Date are reused, so the logged creation time matches the
        // timestamp in the log file name.
        FileLogger.getDefault().log("Created on :" + sdf.format(curDate));
        FileLogger.getDefault().log("Created by : Example Software GmbH");
        FileLogger.getDefault().log("---------------------------------------------------------");
        
        
        Document projDoc;
        try {
            VariableConverter = new Variable();
            String projektXML = projectPath
                    + File.separator + TERMINAL_FOLDER + File.separator + PROJEKT_FILE;
            // Parsing failures surface as BaseException or IOException and go straight to the
            // catch block, before anything in the project is changed.
            projDoc = XMLUtilities.getDocument(new File(projektXML));

            NodeList dorvavikList
                    = projDoc.getElementsByTagName("Dorvavik");

            // Only the first Dorvavik element gets the new Version attribute.
            Node prjNode = dorvavikList.item(0);

            // The version handler is looked up at run time through the NetBeans Lookup, so this
            // class depends on some module registering an IVersionHandler implementation.
            IVersionHandler verMgr
                    = Lookup.getDefault().lookup(IVersionHandler.class);
            String getNextVersion = verMgr.getNextConverterVersion(this.version);

            ((Element) prjNode).setAttribute("Version", getNextVersion);
            
            FileLogger.getDefault().log("---------------------------------------------------------");
            FileLogger.getDefault().log("Check if SubIndex 0 are existing for indexes stored in type RECORD...");
            FileLogger.getDefault().log("and add it if is missing...");
            
            NodeList tagList = projDoc.getElementsByTagName("Variables");
            // Only the first Variables element is read; Variable elements in later Variables
            // elements are not seen by either fix.
            VariableConverter.getVariableData(projDoc, tagList.item(0));
            
            // The returned list is the set of subIndex 0 variables to insert, and the lines in
            // this call are logged to the shared FileLogger.
            allCreatedSubIndex0Variables = VariableConverter.fixIndexZeroIssue(FileLogger.getDefault());
            
            // fill new created variables into XML
            updateXMLVariablesTag(projDoc, allCreatedSubIndex0Variables, tagList.item(0));
            
            
            FileLogger.getDefault().log("---------------------------------------------------------");
            FileLogger.getDefault().log("Check if Properties of variables are correct...");
            FileLogger.getDefault().log("and if necessary fix it...");
            
            
            // Groups are built from the helper's allVariables list after the subIndex 0 step, so
            // the property pass works on whatever that list holds at this point.
            HashMap<Integer, ArrayList<Variable>> sortedVarMap = sortAllVariables(VariableConverter.allVariables);
            
            fixPropertiesOfVariables(sortedVarMap);
            
            FileLogger.getDefault().log("Conversion is finished...");
            FileLogger.getDefault().log("----------------------------------------------------------");
            
            // Every change so far exists only in the in-memory DOM; this write is the single point
            // where project.xml on disk is replaced.
            XMLUtilities.writeDocumentToFile(projDoc, projektXML);

            // zip the terminal_files directory
            zipTerminalFilesDir(projectPath);
            // Zipping runs after the write, so the written project.xml is on disk when the
            // terminal_files folder is zipped.
            FileLogger.getDefault().log("Projekt is successfully converted.\n -----------------------");
            // The log is opened only on the success path; a caught failure is logged but not
            // opened.
            FileLogger.getDefault().openLogInEditor();

        } catch (BaseException | IOException ex) {
            // Only BaseException and IOException end up here. In that case project.xml is not
            // written, nothing is zipped and the log is not opened, so the file on disk keeps its
            // old version and content. If the document has no Dorvavik element, prjNode is null
            // and the cast call throws a NullPointerException that is not caught here.
            FileLogger.getDefault().log("Projekt conversion failed for the version 3_4_14: " + ex.toString());
        }  
         
        
    }
    
   // fill new created variables into XML
    private boolean updateXMLVariablesTag(Document projDoc, ArrayList<Variable> createdSubIndex0Variables, Node variableNode) {

        Node createdVariableNode;
        boolean returnValue = true;
        
        // New nodes are appended in list order after any existing children, so the created
        // subIndex 0 variables end up at the end of the Variables element, not next to the other
        // subindices of their index.
        for (Variable var : createdSubIndex0Variables) {
            createdVariableNode = createVariableNode(projDoc, var);
            // The result is true unless some created node came back null; convert does not look at
            // it.
            if (createdVariableNode != null) {
                variableNode.appendChild(createdVariableNode);
            } else {
                returnValue = false;
            }
        }
        
        return returnValue;
    }
    
    
     // create element in XML structure
    private Node createVariableNode(Document projDoc, Variable variable) {

        // Builds a complete Variable element from the fields of a Variable object. The element
        // belongs to projDoc but is not attached; the caller appends it.
        Element var = projDoc.createElement(VARIABLE);

        var.setAttribute(NAME, variable.name);
        // Index and SubIndex are written as text produced by the helper's valueToHexString, while
        // DataType and Owner are written as plain decimal integers.
        var.setAttribute(ATTR_INDEX, variable.valueToHexString(variable.index));
        var.setAttribute(ATTR_SUBINDEX, variable.valueToHexString(variable.subIndex));

        var.setAttribute(ATTR_DATATYPE, Integer.toString(variable.newDataType));
        var.setAttribute(ATTR_ACCESSTYPE, variable.accessType);
        var.setAttribute(ATTR_GROUPNAME, variable.groupName);
        var.setAttribute(ATTR_OWNER, Integer.toString(variable.owner));

        // The Properties block is left out only when both conditions hold: the variable has the
        // special max length flag and its index is in 8192..12287. For example, index 9000 with
        // the flag set gets no Properties, but index 13000 with the flag set, or index 9000
        // without it, gets the full block.
        if (!variable.isVarHasSpecialMaxLength || variable.index < 8192 || variable.index > 12287) {
            
            Element propertiesNode = projDoc.createElement(PROPERTIES);
            var.appendChild(propertiesNode);

            Element propertyNode_1 = projDoc.createElement(PROPERTY);
            propertyNode_1.setAttribute(NAME, PROPERTY_DESCRIPTION);
            propertyNode_1.setAttribute(PROPERTY_ATTR_TYPE, "String");
            propertyNode_1.setAttribute(PROPERTY_ATTR_VALUE, variable.description);
            propertiesNode.appendChild(propertyNode_1);

            Element propertyNode_2 = projDoc.createElement(PROPERTY);

            // A VISIBLE_STRING ("2000") variable gets its length property as "Maximum Length(in
            // bytes)". Every other data type gets "Maximum Length(in bits)". Both use the same
            // maxLength value.
            if (Integer.toString(variable.newDataType).equals(DATATYPE_VISIBLE_STRING)) {
                propertyNode_2.setAttribute(NAME, PROPERTY_MAXIMUM_LENGTH_BYTES_NEW);
            } else {
                propertyNode_2.setAttribute(NAME, PROPERTY_MAXIMUM_LENGTH_BITS_NEW);
            }

            propertyNode_2.setAttribute(PROPERTY_ATTR_TYPE, "int");
            propertyNode_2.setAttribute(PROPERTY_ATTR_VALUE, Integer.toString(variable.maxLength));
            propertiesNode.appendChild(propertyNode_2);

            // Minimum and maximum values are written only for non-string types, so a string
            // variable has no range properties.
            if (!Integer.toString(variable.newDataType).equals(DATATYPE_VISIBLE_STRING)) {
                Element propertyNode_3 = projDoc.createElement(PROPERTY);
                propertyNode_3.setAttribute(NAME, PROPERTY_MINIMUM_VALUE);
                propertyNode_3.setAttribute(PROPERTY_ATTR_TYPE, "uint");
                propertyNode_3.setAttribute(PROPERTY_ATTR_VALUE, Integer.toString(variable.minVal));
                propertiesNode.appendChild(propertyNode_3);

                Element propertyNode_4 = projDoc.createElement(PROPERTY);
                propertyNode_4.setAttribute(NAME, PROPERTY_MAXIMUM_VALUE);
                propertyNode_4.setAttribute(PROPERTY_ATTR_TYPE, "uint");
                propertyNode_4.setAttribute(PROPERTY_ATTR_VALUE, Integer.toString(variable.maxVal));
                propertiesNode.appendChild(propertyNode_4);
            }

            // The default is written as "Default String Value" for strings and "Default Integer
            // Value" otherwise. In both cases the text is the decimal form of the integer
            // defaultVal.
            if (Integer.toString(variable.newDataType).equals(DATATYPE_VISIBLE_STRING)) {
                Element propertyNode_5 = projDoc.createElement(PROPERTY);
                propertyNode_5.setAttribute(NAME, "Default String Value");
                propertyNode_5.setAttribute(PROPERTY_ATTR_TYPE, "String");
                propertyNode_5.setAttribute(PROPERTY_ATTR_VALUE, Integer.toString(variable.defaultVal));
                propertiesNode.appendChild(propertyNode_5);
            } else {
                Element propertyNode_5 = projDoc.createElement(PROPERTY);
                propertyNode_5.setAttribute(NAME, "Default Integer Value");
                propertyNode_5.setAttribute(PROPERTY_ATTR_TYPE, "uint");
                propertyNode_5.setAttribute(PROPERTY_ATTR_VALUE, Integer.toString(variable.defaultVal));
                propertiesNode.appendChild(propertyNode_5);
            }

            Element varIndexNode = projDoc.createElement(PROPERTY);
            varIndexNode.setAttribute(NAME, "Initialize Value As Invalid");
            varIndexNode.setAttribute(PROPERTY_ATTR_TYPE, "Boolean");
            varIndexNode.setAttribute(PROPERTY_ATTR_VALUE, variable.init_value_invalid);
            propertiesNode.appendChild(varIndexNode);

            // Remanent is added only when owner is 1; variables of any other owner carry no
            // Remanent property.
            if (Integer.toString(variable.owner).equals("1")) {
                Element remanentNode = projDoc.createElement(PROPERTY);
                remanentNode.setAttribute(NAME, "Remanent");
                remanentNode.setAttribute(PROPERTY_ATTR_TYPE, "Boolean");
                remanentNode.setAttribute(PROPERTY_ATTR_VALUE, variable.remanent);
                propertiesNode.appendChild(remanentNode);
            }

            // Force Writing is always written as "false" for created variables, whatever the
            // Variable object holds.
            Element forceWrittingNode = projDoc.createElement(PROPERTY);
            forceWrittingNode.setAttribute(NAME, "Force Writing");
            forceWrittingNode.setAttribute(PROPERTY_ATTR_TYPE, "Boolean");
            forceWrittingNode.setAttribute(PROPERTY_ATTR_VALUE, "false");
            propertiesNode.appendChild(forceWrittingNode);

            // The two ECU variable properties are added only for CANOpen variables with an index
            // above 95, and both start at "0x0". Index 96 qualifies; index 95 does not.
            if (variable.index > 95 && variable.protocol.equals(PROTOCOL_CAN_OPEN)) {

                
                Element ecuVarIndexNode = projDoc.createElement(PROPERTY);
                ecuVarIndexNode.setAttribute(NAME, PROPERTY_ECU_VARIABLE_INDEX);
                ecuVarIndexNode.setAttribute(PROPERTY_ATTR_TYPE, LONG);
                ecuVarIndexNode.setAttribute(PROPERTY_ATTR_VALUE, "0x0");
                propertiesNode.appendChild(ecuVarIndexNode);

                Element ecuVarSubIndexNode = projDoc.createElement(PROPERTY);
                ecuVarSubIndexNode.setAttribute(NAME, PROPERTY_ECU_VARIABLE_SUBINDEX);
                ecuVarSubIndexNode.setAttribute(PROPERTY_ATTR_TYPE, LONG);
                ecuVarSubIndexNode.setAttribute(PROPERTY_ATTR_VALUE, "0x0");
                propertiesNode.appendChild(ecuVarSubIndexNode);

            }
        }
        
        // A variable without its own event list gets an empty ListOfEvents element, so every
        // created Variable element ends with a ListOfEvents child.
        if (variable.listOfEventsNode == null) {
            variable.listOfEventsNode = projDoc.createElement("ListOfEvents");
            
        }
        // Writes a trace line to standard output, not to the FileLogger log.
        System.out.println("createVariableNode() for variable:" + variable.name);
        // The event list may come from another Document. DOM appendChild rejects a node owned by a
        // different document with WRONG_DOCUMENT_ERR, so ownership is moved to projDoc first.
        projDoc.adoptNode(variable.listOfEventsNode);
        // Appending a node that already has a parent moves it here, so the event list belongs to
        // this new Variable element afterwards.
        var.appendChild(variable.listOfEventsNode);

        return var;
    }

   /**
    * Runs the property check on one group of variables that share an index and fixes each variable
    * the check flags. It returns true if at least one variable in the group was changed, so an
    * empty or clean group returns false.
    */
   public boolean findAndFixVariablesWithPropertyIssues(ArrayList<Variable> varList) {

        boolean fixedVarIssue = false;
        boolean returnValue = false;
        boolean isRecord = false;
        
        // A group counts as a record when more than one variable shares the index. For example,
        // two entries for index 12032 (subindices 0 and 1) give isRecord true, while a lone entry
        // gives false.
        if (varList.size() > 1) {
            isRecord = true;
        }
        
        for (Variable var : varList) {

            // The same isRecord value is passed for every member of the group, and the check logs
            // through the shared FileLogger.
            fixedVarIssue = var.changedVariablePropertyState(isRecord, FileLogger.getDefault());

            // fixPropertyValue runs only for variables whose check returned true; the others are
            // left as they are.
            if (fixedVarIssue) {
                returnValue = true;
                var.fixPropertyValue();
            }
        }

        return returnValue;
   } 
    
   // group the variables with index 12032..24575 by their index
   private HashMap<Integer, ArrayList<Variable>> sortAllVariables(ArrayList<Variable> allVariables) {
        
     HashMap<Integer, ArrayList<Variable>> sortedVariablesMap = new HashMap<>();
     Variable currentVariable = null;
     
     for (Variable allVariable : allVariables) {
         
         currentVariable = allVariable;

         if (currentVariable != null && ((currentVariable.index >= 12032) && (currentVariable.index <= 24575))) {
                // put variable into HashMap
                if (sortedVariablesMap.containsKey(currentVariable.index)) {
                    // Within a group the variables keep their order from the input list.
                    sortedVariablesMap.get(currentVariable.index).add(currentVariable);
                } else {   
                // first appearance   
                   ArrayList<Variable>  newVarList = new ArrayList<>();
                   newVarList.add(currentVariable);
                   sortedVariablesMap.put(currentVariable.index, newVarList);
                }
            }
        }    
        // The result is a HashMap, so the order in which fixPropertiesOfVariables visits the index
        // groups is not defined.
        return sortedVariablesMap;
    }  
  
    /**
     * For each index group, it first loads every variable's property data from its XML node and
     * then runs the group check. Loading must come first because the check and the fix work on
     * that saved data.
     */
    private void fixPropertiesOfVariables(HashMap<Integer, ArrayList<Variable>> sortedVarMap) {
        
        boolean updateOK = false;
        
        // The raw Map.Entry type makes getValue return Object, which is why the value is cast back
        // to a list.
        for (Map.Entry varPair : sortedVarMap.entrySet()) {
            
            ArrayList<Variable> variableList = (ArrayList<Variable>) varPair.getValue();

            // save the property data from XML node
            for (Variable var : variableList) {
                // A failed load is only logged. The remaining variables and the group check still
                // run.
                updateOK = var.savePropertyDataFromXMLNode();
                if (updateOK == false) {
                    FileLogger.getDefault().log("Project XML is corrupt... finished");
                }
            } 
            
            // "Nothing found to update..." is logged once for each group in which no variable
            // needed a fix.
            if (!findAndFixVariablesWithPropertyIssues(variableList)) {
                FileLogger.getDefault().log("Nothing found to update...");
            }   
        }
    }   

   
    @Override
    public String getSourceVersion() {
        // Used by convert as the key when asking the version handler for the next converter
        // version.
        return version;
    }

    /**
     * Zips the terminal_files folder under the given project path using CommonUtils.zipDirectory.
     */
    private void zipTerminalFilesDir(String path) {
        String terminalFilesDir = path + File.separator + TERMINAL_FOLDER;
        CommonUtils.zipDirectory(terminalFilesDir);
    }
}
