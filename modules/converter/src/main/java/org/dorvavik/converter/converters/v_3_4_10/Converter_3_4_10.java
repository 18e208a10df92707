/*
 * Upgrades a project saved in version 3.4.10 format by editing terminal_files/project.xml in
 * memory and logging each step to a timestamped text file in the project folder. convert drives
 * the whole run. It stamps the next version on the root element and hands the old CANopen PDO and
 * J1939 PGN mappings to the two protocol sub-converters. It then writes back any VariableMappings
 * those sub-converters report as changed. Next it finds internal variables whose Index lies in
 * 0x2F00..0x2FFF, picks free indices in 0x3000..0x5FFF for them, and rewrites the variable
 * definitions, the two-attribute Variable references and the VarMapped entries that point at them.
 * Each inner Variable keeps both its old and its new index, so every XML pass can still find nodes
 * by their old text before the single save at the end.
 */
package org.dorvavik.converter.converters.v_3_4_10;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.openide.util.Lookup;
import org.dorvavik.converter.converters.v_3_4_10.CANopen.CANopenConverter_3_4_10;
import org.dorvavik.converter.converters.v_3_4_10.CommunicationObjects.CANopenPDO;
import org.dorvavik.converter.converters.v_3_4_10.CommunicationObjects.J1939PGN;
import org.dorvavik.converter.converters.v_3_4_10.CommunicationObjects.MappingObject;
import org.dorvavik.converter.converters.v_3_4_10.CommunicationObjects.VariableMapping;
import org.dorvavik.converter.converters.v_3_4_10.J1939.J1939Converter_3_4_10;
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

//**************************************************************************************************************************************************************
/**
 * Project file conversion for Version 3.4.10
 *
 */
public class Converter_3_4_10 implements DefaultConverter {
    
    
    //---------------------------------------------------------------------------------------------------------
    public static final String    TERMINAL_FOLDER                     = "terminal_files";
    /**
     * Joined with the project path and TERMINAL_FOLDER in convert to locate the one project file
     * that is read, edited and written back.
     */
    public static final String    PROJEKT_FILE                        = "project.xml";
    
    private static final String   PROPERTY_USE_STANDARD_REQUEST       = "Use Standard Request";
    private static final String   PROPERTY_SOURCE_ECU_ID              = "Source ECU ID";

    private static final String   ATTR_INDEX                           = "Index";
    private static final String   ATTR_SUBINDEX                        = "SubIndex";
    private static final String   ATTR_OWNER                           = "Owner";
    private static final String   ATTR_GROUPNAME                       = "GroupName";
    private static final String   ATTR_DATATYPE                        = "DataType";
    private static final String   ATTR_ACCESSTYPE                      = "AccessType";
    public static final String    PROPERTY_ATTR_NAME                  = "Name";
    public static final String    PROPERTY_ATTR_TYPE                  = "Type";
    public static final String    PROPERTY_ATTR_VALUE                 = "Value";
    public static final String    PROPERTY_DESCRIPTION                = "Description";          //Property to Attribute
    private static final String   PROPERTY_MAXIMUM_LENGTH             = "Maximum Length";
    private static final String   PROPERTY_MAXIMUM_LENGTH_BITS_NEW    = "Maximum Length(in bits)";
    private static final String   PROPERTY_MAXIMUM_LENGTH_BYTES_NEW   = "Maximum Length(in bytes)";
    private static final String   PROPERTY_MAXIMUM_VALUE              = "Maximum Value";
    private static final String   PROPERTY_MINIMUM_VALUE              = "Minimum Value";
    private static final String   PROPERTY_DEFAULT_VALUE              = "Default Value";
    private static final String   PROPERTY_ECU_VARIABLE_INDEX         = "ECU Variable Index";
    private static final String   PROPERTY_ECU_VARIABLE_SUBINDEX      = "ECU Variable SubIndex";
    public static final String    ATTR_ID                             = "ID";
    private static final String   PROPERTY_SOCKET_NAME                = "Socket Name";
    public static final String    ATTR_TYPE                           = "Type";

    private static final String   DEFAULT_OWNER_DESCRP                = "This is a System Defined Process";
    private static final String   PCLIENT_SOCKET_NAME                 = "/tmp/pclient";
    private static final String   HWDAEMON_SOCKET_NAME                = "/tmp/hardware_daemon";
    private static final String   PCLIENT_ID                          = "1";
    private static final String   HWDAEMON_ID                         = "2";

    /**
     * Type codes are kept as text; each signed code is its unsigned counterpart plus 1000, e.g.
     * 1016 against 16. createVariableMappingNode compares a mapping's type text with
     * DATATYPE_VISIBLE_STRING to choose which attributes to write.
     */
    public static final String    DATATYPE_INTEGER_32                    = "1032";
    public static final String    DATATYPE_UNSIGNED_32                   = "32";
    public static final String    DATATYPE_INTEGER_24                    = "1024";
    public static final String    DATATYPE_UNSIGNED_24                   = "24";
    public static final String    DATATYPE_INTEGER_16                    = "1016";
    public static final String    DATATYPE_UNSIGNED_16                   = "16";
    public static final String    DATATYPE_INTEGER_8                     = "1008";
    public static final String    DATATYPE_UNSIGNED_8                    = "8";
    public static final String    DATATYPE_VISIBLE_STRING                = "2000";
        
    //---------CAN OPEN MANAGER
    private static final String PROPERTY_INDEX = "Index";
    public static final String PROPERTY_TYPE = "Type";

    public static final String ATTR_PROTOCOL = "Protocol";
    public static final String ATTR_PORT_TYPE = "PortType";
    public static final String ATTR_PORT_NO = "PortNumber";
    public static final String PROPERTY_NODE_ID = "Node ID";
    /**
     * The value starts with a space, so any lookup by this name must include that space.
     */
    public static final String PROPERTY_HEARTBEAT_TIME = " Heartbeat Time(ms)";
    public static final String PROPERTY_SERVER_SDO_NODE_IDS = "Server SDO Node IDs";
    // CAN Open :
    public static final String PROTOCOL_CAN_OPEN = "CANOpen";
    public static final String PROTOCOL_CAN_FREESTYLE = "CANFreeStyle";
    /**
     * Differs from PROTOCOL_CAN_FREESTYLE only in the case of one letter; String.equals treats the
     * two as different names.
     */
    public static final String PROTOCOL_CAN_FREESTYLE_NEW = "CANFreestyle";
    public static final String PROTOCOL_J1939 = "J1939";

    public static final String PROTOCOL_INTERNALVARIABLE = "InternalVariable";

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


    private static final String ATTR_DATA_PAGE = "Data_Page"; //used for J1939 only

    private static final String PROPERTY_BYTE = "Byte";
    private static final String ATTR_MASK = "Mask";
    private static final String ATTR_NUMBER = "Number";
    private static final String ATTR_VALUE = "Value";
    private static final String ATTR_PGN_ID = "PGN_ID";
    private static final String ATTR_SOURCE_ECU_ID ="Source_ECU_ID";

    //------------------MappingObjects----------------------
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
    public static final String PROPERTY_OBJECT_TYPE = "Object Type";
    private static final String PROPERTY_MAPPING_OBJECTS_LIST = "MappedObjectsList";

    //for CAN_OPEN mapping object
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
    private static final String PROPERTY_DATA_PAGE = "Data Page";

    private static final String PROPERTY_PGN_ID = "PGN ID";
    private static final String PROPERTY_PGN_PRIORITY = "PGN Priority";
    private static final String ATTR_REQUEST_MSG_PROPERIATORY_PGN_TYPE = "Propreitary_PGN_Type";
    private static final String ATTR_REQUEST_MSG_PGN_ID = "PGN_ID";
    private static final String ATTR_REQUEST_MSG_DATA_PAGE = "DataPage";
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
    private static final String PROPERTY_DESTINATION_ECU_ID = "Destination ECU ID";
    private static final String PROPERTY_USE_DELIMITER_BASED_MAPPING = "Use Delimiter Based Mapping";
    private static final String PROPERTY_DELIMITER = "Delimiter";
    //---------------------------------------------------------------------------------------------------------
    
    private final String version;
    private Element processConfig;
    private Element protocolInstanceConfigurations;
    private final int IDCounter = 2;
    public Element variablesNode;
    private final String BYTE = "Byte";
    private final String BIT = "Bit";
    private final String CONSTANTVALUE = "ConstantValue";
    private final String PROPERTY_PORT_INFO = "Port Info";                    // Attribute to Property
    private final ArrayList<Variable> allVariables = new ArrayList<>();
    private final ArrayList<Variable> csvVariables = new ArrayList<>();
    private final HashMap<Integer, ArrayList<Integer>> indexToSubindicesMap = new HashMap<>();
    public HashMap<Integer, MappingObject> allMappingObjects = new HashMap<>();
    private Element dataTypeToIndexMapNode;
    private ArrayList<DataType> userDefinedDataTypeList;
    /**
     * Created anew at the start of each convert call. getAllPDOs and getAllPGNs call into these
     * fields, so those methods must not run before convert has set them.
     */
    private CANopenConverter_3_4_10 CANopenConverter;
    private J1939Converter_3_4_10 J1939Converter;
    
    //---------------------------------------------------------------------------------------------------------
    public Converter_3_4_10(){
        // The source version this converter handles; getSourceVersion returns it, and convert
        // passes it to IVersionHandler to learn which version number to stamp on the project.
        version = "3.4.10";
    }

    //-------------------------------------------------------------------------------------------------------------
    @Override
    public void convert(String projectPath, String projektName) {

        String projName = projektName;
        // The pattern gives eight date digits, an underscore and six time digits; hh is the
        // 12-hour field, 01 to 12, with no AM/PM marker.
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_hhmmss");
        Date curDate = new Date();
        String strDate = sdf.format(curDate);
        String logFileName = projName + "_" + strDate + ".txt";
        String logPath = projectPath + File.separator + logFileName;
        
        // Set before the first log call so that every message of this run goes to the new file,
        // including messages from the two sub-converters, which get the same logger below.
        FileLogger.getDefault().setPath(logPath);
        
        CommonUtils.displayOutputMessage("Converter 3.4.10: This converter will correct some bugs in the Communication manager...");
        FileLogger.getDefault().log("Converter 3.4.10: This converter will correct some bugs in the Communication manager...");
        FileLogger.getDefault().log("Created on :" + sdf.format(curDate));
        FileLogger.getDefault().log("Created by : Acme Controls Ltd");
        FileLogger.getDefault().log("---------------------------------------------------------");
        
        try {
            // Both sub-converters must exist before getAllPDOs and getAllPGNs run, since those
            // methods call into the fields set here.
            CANopenConverter = new CANopenConverter_3_4_10();
            J1939Converter = new J1939Converter_3_4_10();
            
            CANopenConverter.setLogger(FileLogger.getDefault());
            J1939Converter.setLogger(FileLogger.getDefault());

            //Load the project file
            String projektXML = projectPath + File.separator + TERMINAL_FOLDER + File.separator + PROJEKT_FILE;
            // From here on any BaseException or IOException jumps to the catch at the end, so
            // nothing is saved unless every step before the final write succeeds.
            Document projDoc = XMLUtilities.getDocument(new File(projektXML));

            NodeList dorvavikList = projDoc.getElementsByTagName("Dorvavik");
            // Only the first Dorvavik element is versioned; the cast below needs it to exist.
            Node prjNode = dorvavikList.item(0);
            IVersionHandler verMgr = Lookup.getDefault().lookup(IVersionHandler.class);
            // The new version is set only in memory; it reaches disk with the single write near
            // the end.
            String getNextVersion = verMgr.getNextConverterVersion(version);
            ((Element) prjNode).setAttribute("Version", getNextVersion);
            
                        
            //Variable mapping change
            NodeList tagList = projDoc.getElementsByTagName("CANopen");
            
            //Get all PDOs
            ArrayList<CANopenPDO> listPDOs = getAllPDOs(projDoc, tagList);

            //Create a list of variable mapping updated PDOs
            boolean bCANopenVariableMappingUpdated = CANopenConverter.updateVariableMapping(listPDOs);
            
            // Stays empty unless the CANopen sub-converter reports a change; in that case its own
            // list replaces this one.
            HashMap<String, MappingObject> updatedPDOList = new HashMap<>();
            
            //Get all PGNs
            NodeList tagJ1939List = projDoc.getElementsByTagName("J1939");
            
            // Gives an empty list when the project has no J1939 element or that element has no
            // children.
            ArrayList<J1939PGN> listPGNs = getAllPGNs(projDoc, tagJ1939List);
            
            // The returned flag alone decides whether the J1939 XML rewrite below runs.
            boolean bJ1939VariableMappingUpdated = J1939Converter.updateVariableMapping(listPGNs);
            
            HashMap<String, MappingObject> updatedPGNList = new HashMap<>();
            
            //Update project xml with the updated PDOs
            if(bCANopenVariableMappingUpdated) {
                
                //Get updated PDO list from the variable mapping converter object
                updatedPDOList = CANopenConverter.getUpdatedPDOList();
                        
                CommonUtils.displayOutputMessage("Dorvavik Tool is converting CANopen Variable Mappings ...");
                FileLogger.getDefault().log("Dorvavik Tool is converting CANopen Variable Mappings ...");
                NodeList projektNodeList = projDoc.getElementsByTagName("CANopen");
                // Only the first CANopen element is rewritten, the same element getAllPDOs read
                // the PDOs from.
                Node CANopenNode = projektNodeList.item(0);
                // Replaces VariableMappings only inside mapping objects named in updatedPDOList;
                // everything else in the CANopen element stays as read.
                updateVariableMappingInXML( CANopenNode, updatedPDOList, projDoc);
                
                CommonUtils.displayOutputMessage("Conversion of CANopen Variable Mapping is completed.");
                FileLogger.getDefault().log("Conversion of CANopen Variable Mapping is completed.");
                
            }
            else {
                
                CommonUtils.displayOutputMessage("No Issue detected in Conversion of CANopen Variable Mapping No Conversion occured.");
                FileLogger.getDefault().log("No Issue detected in Conversion of CANopen Variable Mapping No Conversion occured.");
                
            }
            
            //Update project xml with the updated PGN's
            if(bJ1939VariableMappingUpdated) {
                
                // Fetched only after updateVariableMapping has reported a change, so the list
                // reflects that run.
                updatedPGNList = J1939Converter.getUpdatedPGNList();
                
                CommonUtils.displayOutputMessage("Dorvavik Tool is converting J1939 Variable Mappings ...");
                FileLogger.getDefault().log("Dorvavik Tool is converting J1939 Variable Mappings ...");
                NodeList projektNodeList = projDoc.getElementsByTagName("J1939");
                // The same first J1939 element that getAllPGNs read; PGN names from the updated
                // list are matched against its mapping children.
                Node J1939Node = projektNodeList.item(0);
                updateVariableMappingInXML( J1939Node, updatedPGNList, projDoc);
                
                CommonUtils.displayOutputMessage("Conversion of J1939 Variable Mapping is completed.");
                FileLogger.getDefault().log("Conversion of J1939 Variable Mapping is completed.");
                
            }
            else {
                
                CommonUtils.displayOutputMessage("No Issue detected in Conversion of J1939 Variable Mapping. No Conversion occured.");
                FileLogger.getDefault().log("No Issue detected in Conversion of J1939 Variable Mapping No Conversion occured.");
                
            }
            
            //Internal variable index conversion
            FileLogger.getDefault().log("---------------------------------------------------------");
            FileLogger.getDefault().log("Check if \"Index\" of internal variables lie in invalid ISO-VT range (0x2f00 - 0x2fff)...");
            tagList = projDoc.getElementsByTagName("Variables");
            // Entries for nodes that getVariableFromNode rejects are null in this list; both
            // filters used below skip them.
            ArrayList<Variable> allVariablesList = getAllVariables(tagList.item(0));
            
            //check if none of the invalid Indices of Internal variables lie in ISO-VT range:
            HashMap<Integer, ArrayList<Variable>> variablesMapInISOVTRange = getallVariablesInISORange(allVariablesList);
            
            // Keys are old Index values in 0x2F00..0x2FFF. Each value holds every accepted
            // variable with that Index, one per SubIndex node, in document order.
            if(!variablesMapInISOVTRange.isEmpty()){
                
                //variable indices in ISO-VT range detected: change variable indices to free indices in range 0x3000 ... 0x5fff

                ArrayList<Integer> internalVariableIndexList = getallInternalVariableIndex(allVariablesList);
                
                tagList = projDoc.getElementsByTagName("Owner");
                // Gives 0 when no Owner element is named ISO VT, ISOVT or ISO_VT in any letter
                // case; that result selects which of the two loops below runs.
                int idISOVTOwner = getIDOfISOVTOwner(tagList);
                
                // A value of 0 makes the first search start at 0x3000. After a group is moved,
                // this holds that group's index, so the next search starts one above it. Example:
                // with used indices 0x3000 and 0x3001, the first group gets 0x3002 and the second
                // gets 0x3003. The used-index list itself is never extended with handed-out
                // indices.
                int lastKnownFreeIndex = 0;
                
                // Groups whose subindex entries are all owned by ISO-VT keep their index; other
                // groups move entirely or in part. HashMap order decides which group is offered an
                // index first.
                if( idISOVTOwner != 0 ) { //if ISO-VT exists in Owner list:
                    //check if variables in ISO-VT range have owner ISO-VT
                    
                    for (Map.Entry mapPair : variablesMapInISOVTRange.entrySet()) {
                                ArrayList<Variable> variableList = (ArrayList<Variable>) mapPair.getValue();
                                int freeIndex = getNextFreeIndex(internalVariableIndexList, lastKnownFreeIndex);
                                // Range exhausted: the loop ends, and every group not yet handled
                                // keeps its ISO-VT range index.
                                if( freeIndex == -1 ) {
                                    break;
                                }
                                // A result of 0 means the SubIndex>0 entries have differing
                                // owners, or the group has no SubIndex>0 entry at all, e.g. a lone
                                // SubIndex 0 variable.
                                int ownerID = getOwnerOfVariableList( variableList );
                                if( ownerID == 0 ) {
                                    //change variables with different owners with constant Index to next free index (if there are any)

                                    changeIndexOfMixedOwnerVarList( variableList, freeIndex, idISOVTOwner );
                                    // Counted as used even when the mixed-owner method ends up
                                    // moving nothing, so the next group gets a higher index.
                                    lastKnownFreeIndex = freeIndex;
                                }
                                else {

                                    // With a single owner other than ISO-VT, the whole group moves
                                    // to freeIndex, SubIndex 0 entry included. When the owner is
                                    // ISO-VT nothing changes and lastKnownFreeIndex stays, so the
                                    // same index is offered to the next group.
                                    if( ownerID != idISOVTOwner ) { //owner is not ISO-VT

                                        //change variables with constant Index to next free index (if there are any)

                                        changeIndexOfVarList( variableList, freeIndex);
                                        lastKnownFreeIndex = freeIndex;
                                    }
                                    else {
                                        //leave variables with owner as ISO-VT untouched
                                    }

                                }
                    }

                }//end if ISO-VT exists in Owner List
                else { //if ISO-VT does not exist in Owner List
                    
                    // Without an ISO-VT owner, every group moves whole, whatever its owners.
                    if(!variablesMapInISOVTRange.isEmpty()){
                        
                        //get next free index: no conversion necessary for mixed owners
                        
                        for (Map.Entry mapPair : variablesMapInISOVTRange.entrySet()) {
                                ArrayList<Variable> variableList = (ArrayList<Variable>) mapPair.getValue();
                                int freeIndex = getNextFreeIndex(internalVariableIndexList, lastKnownFreeIndex);
                                if( freeIndex == -1 ) {
                                    // lastKnownFreeIndex does not change here, so each later group
                                    // also gets -1 and is skipped; all of them keep their old
                                    // index.
                                    continue;
                                }
                                
                                changeIndexOfVarList( variableList, freeIndex );
                                lastKnownFreeIndex = freeIndex;
                        }
                        
                    }                    
                    
                }//end if ISO-VT does not exist in Owner List
                
                
                //update Index and Name Attributes of xml <Variable> elements
                tagList = projDoc.getElementsByTagName("Variables");
                // All three passes find nodes by the old Index and SubIndex text taken from each
                // Variable's index field, which stays unchanged; only newIndex carries the target
                // value.
                boolean updateOK = updateXMLWithNewVarIndex(variablesMapInISOVTRange, tagList.item(0));

                //update all references in which the old variable indices are referenced
                tagList = projDoc.getElementsByTagName("Variable");
                // Takes Variable elements anywhere in the document, after the definitions were
                // edited; the method itself keeps only those with exactly two attributes.
                updateOK = updateReferencedVariables(variablesMapInISOVTRange, tagList);
                
                //update all references of variables in variable mapping <VarMapped>
                tagList = projDoc.getElementsByTagName("VarMapped");
                // Only the Index attribute of each matching VarMapped is rewritten; SubIndex
                // stays, since moved variables keep their subindex.
                updateOK = updateVarMapping(variablesMapInISOVTRange, tagList);
                
                
            }//end if variable indices in ISO-VT range detected
            else {
                
                FileLogger.getDefault().log("Converter 3.4.10. No issue detected. No internal variables had to converted  to valid range. ");
                
            }
            
            FileLogger.getDefault().log("Conversion of invalid Index of Variables is completed.");            
            //updated project.xml file with all objects
            XMLUtilities.writeDocumentToFile(projDoc, projektXML);
            
            FileLogger.getDefault().log("Projekt is successfully converted.\n -----------------------");
            FileLogger.getDefault().openLogInEditor();
            
        } //try
        catch (BaseException | IOException ex) {
            
            // Only the two checked exceptions are caught here. Runtime exceptions, such as a
            // NumberFormatException from a non-numeric attribute, pass on to the caller. In either
            // case, if the failure comes before the write, project.xml is not written.
            FileLogger.getDefault().log("Projekt conversion failed for the version 3_4_10: " + ex.toString());
            
        }
        
    }
    
    /**
     * Replaces the VariableMappings child of each mapping object named in the updated list with a
     * new element built from that object's allMappedVariables. Objects are matched by their Name
     * attribute against the map key. Objects absent from the map, and keys with no matching
     * object, are left alone.
     */
    private void updateVariableMappingInXML(Node nodeName, HashMap<String, MappingObject> updatedMappingObjectList, Document projDoc){
        
        // The protocol element's first child is taken as the container of mapping objects, the
        // same layout getAllPDOs and getAllPGNs read. Every item in it must carry a Name
        // attribute, since getAttributes or getNamedItem otherwise yields null.
        NodeList pdoNodeList = nodeName.getFirstChild().getChildNodes();
        
        Node currentPDO = null;
        
        // HashMap order is undefined, but each key edits only objects with that exact name, so
        // order does not change the outcome.
        for (Map.Entry mapNameObjectPDO : updatedMappingObjectList.entrySet()) {
            
            String PDONameToSearch = (String) mapNameObjectPDO.getKey();
            
            MappingObject PDOobject = (MappingObject) mapNameObjectPDO.getValue();
            
            for(int indexPDO = 0; indexPDO < pdoNodeList.getLength(); indexPDO++) {
                
                    currentPDO = pdoNodeList.item(indexPDO);
                    
                    String currentPDOName = currentPDO.getAttributes().getNamedItem("Name").getNodeValue();
                    
                    // There is no break after a match, so every mapping object with the same Name
                    // gets the same new mappings.
                    if(currentPDOName.equals(PDONameToSearch)) {
                        
                        //update variable mappings
                        NodeList childrenOfCurrentPDO = currentPDO.getChildNodes();
                        
                        for(int childIndex = 0; childIndex < childrenOfCurrentPDO.getLength(); childIndex++) {

                            // A fresh element is built for each child because a DOM node can sit
                            // in only one place. It is inserted only when that child is a
                            // VariableMappings node, and replaceChild keeps the child count, so
                            // childIndex stays valid.
                            Element varMappingsNode = projDoc.createElement(VARIABLE_MAPPINGS);

                            // VarMapped children follow the order of allMappedVariables; an empty
                            // list yields an empty VariableMappings element.
                            for (VariableMapping allMappedVariable : PDOobject.allMappedVariables) {
                                Node varMappedNode = createVariableMappingNode(projDoc, allMappedVariable);
                                varMappingsNode.appendChild(varMappedNode);
                            }
                        
                            if(childrenOfCurrentPDO.item(childIndex).getNodeName().equals("VariableMappings") ) {
                                
                                //replace varMappingsNode with old VariableMappings node
                                currentPDO.replaceChild(varMappingsNode, childrenOfCurrentPDO.item(childIndex) );
                                
                            }
                            
                        } //end loop iterate over PDO children
                        
                    }
                    
            }
        
        } //end loop iterate over PDO objects
        
    }
    
    /**
     * Reads the first CANopen element's first child as the mapping container and turns each of its
     * children into a CANopenPDO through the CANopen sub-converter, in document order. Returns an
     * empty list if either element is missing.
     */
    public ArrayList<CANopenPDO> getAllPDOs(Document projDoc, NodeList tagList) { //CANopen
        
        ArrayList<CANopenPDO> allCANopenPDOs = new ArrayList<>();
        
        Node canOpenRootNode = tagList.item(0);
        if (canOpenRootNode != null) {
            
            NodeList canOpenChildNodeList = canOpenRootNode.getChildNodes();
            
            Node mappingRootNode = canOpenChildNodeList.item(0); //"Mapping"
            if (mappingRootNode != null) {
                
                NodeList mappingObjectList = mappingRootNode.getChildNodes();
                
                for (int mappingObjectIndex = 0; mappingObjectIndex < mappingObjectList.getLength(); mappingObjectIndex++) {
                    
                    Node mappingObjectNode = mappingObjectList.item(mappingObjectIndex);
                    
                    //read old xml and create a MappingObject instance
                    allCANopenPDOs.add( CANopenConverter.getOldPDOData(projDoc, mappingObjectNode) );
                    
                } //end loop over all mapping objects (PDOs)
                
            } //end if mapping object root node exists
            
        } //end if canOpen root node exists
        
        return allCANopenPDOs;
        
    }
    
    /**
     * Walks the first J1939 element the same way getAllPDOs walks CANopen, building J1939PGN
     * objects through the J1939 sub-converter, which convert must already have set.
     */
    public ArrayList<J1939PGN> getAllPGNs(Document projDoc, NodeList tagList) { //J1939
        
        ArrayList<J1939PGN> allJ1939PGNs = new ArrayList<>();
        
        Node J1939RootNode = tagList.item(0);
        if (J1939RootNode != null) {
            
            NodeList J1939ChildNodeList = J1939RootNode.getChildNodes();
            
            Node mappingRootNode = J1939ChildNodeList.item(0); //"Mapping"
            if (mappingRootNode != null) {
                
                NodeList mappingObjectList = mappingRootNode.getChildNodes();
                
                for (int mappingObjectIndex = 0; mappingObjectIndex < mappingObjectList.getLength(); mappingObjectIndex++) {
                    
                    Node mappingObjectNode = mappingObjectList.item(mappingObjectIndex);
                    
                    //read old xml and create a MappingObject instance
                    allJ1939PGNs.add( J1939Converter.getOldPGNData(projDoc, mappingObjectNode) );
                    
                } //end loop over all mapping objects (PGNs)
                
            } //end if mapping object root node exists
            
        } //end if J1939 root node exists
        
        return allJ1939PGNs;
    }
    
    /**
     * Builds one detached VarMapped element for a mapping. Index, SubIndex, GroupName, StartByte
     * and StartBit are always written; the remaining attributes depend on the data type.
     */
    public Node createVariableMappingNode(Document projDoc, VariableMapping varMapping) {        
        Element variable = projDoc.createElement("VarMapped");
        variable.setAttribute("Index", varMapping.index);
        variable.setAttribute("SubIndex", varMapping.subIndex);
        variable.setAttribute("GroupName",varMapping.groupName);
        variable.setAttribute("StartByte", varMapping.startByte);
        variable.setAttribute("StartBit", varMapping.startBit);
        // Visible strings, type code 2000, carry only Length; numeric types get constant, mask,
        // offset, scale and shift attributes as well.
        if (varMapping.dataType.equals(DATATYPE_VISIBLE_STRING)) {
            // Normalises the length text through an int and stores it back into the mapping, e.g.
            // 08 becomes 8; non-numeric text throws NumberFormatException.
            varMapping.length = Integer.toString(Integer.parseInt(varMapping.length));
            variable.setAttribute(ATTR_LENGTH, varMapping.length);
        } else {
            variable.setAttribute(ATTR_CONST_VALUE, varMapping.constantValue);
            variable.setAttribute(ATTR_IS_CONSTANT, varMapping.isConstant);
            variable.setAttribute(ATTR_LENGTH, varMapping.length);
            variable.setAttribute(ATTR_MASK, varMapping.mask);
            variable.setAttribute(ATTR_OFFSET_1, varMapping.offset1);
            variable.setAttribute(ATTR_OFFSET_2, varMapping.offset2);
            variable.setAttribute(ATTR_SCALE, varMapping.scale);
            variable.setAttribute(ATTR_SHIFT_BITS, varMapping.shiftBits);
        }
        return variable;
    }

    /**
     * Points every VarMapped element whose Index and SubIndex equal a moved variable's old values
     * at that variable's new Index. Variables with newIndex 0, which were not moved, or with index
     * 0, which are converter-made copies, are skipped.
     */
    private boolean updateVarMapping(HashMap<Integer, ArrayList<Variable>> variablesMapInISOVTRange, NodeList variableNodeList) {
        //iterate over all mappings and update the references
        
        boolean returnValue = true;
        
        for (Map.Entry mapPair : variablesMapInISOVTRange.entrySet()) {
            
            ArrayList<Variable> variableList = (ArrayList<Variable>) mapPair.getValue();
                
                for(Variable var: variableList) {
                    
                    //change Index of mapped variables
                    if( var.newIndex != 0 && var.index != 0 ) {
                    
                        Node currentVarNode = null;
                        
                        // Every VarMapped is scanned for every moved variable with no break, so
                        // all references to the same variable are changed.
                        for(int indexNode = 0; indexNode < variableNodeList.getLength(); indexNode++ ) {
                            
                            currentVarNode = variableNodeList.item(indexNode);
                            
                            // A case-insensitive text comparison: 0x2f10 in the file matches
                            // indexToHexString's 0x2F10. A form with extra leading zeros, such as
                            // 0x02F10, or a SubIndex written 0x00 does not match 0x0. Both
                            // attributes must be present.
                            if(    ( currentVarNode.getAttributes().getNamedItem("Index").getNodeValue().equalsIgnoreCase( var.indexToHexString() ) )
                                && ( currentVarNode.getAttributes().getNamedItem("SubIndex").getNodeValue().equalsIgnoreCase( var.subIndexToHexString() ) )
                            ) { //variable mapping found that refers to variable: replace value "Index" with value var.newIndexToHexString
                                FileLogger.getDefault().log("Found old variable reference in Variable Mapping: " + currentVarNode.getAttributes().getNamedItem("Index").getNodeValue() + ", " + currentVarNode.getAttributes().getNamedItem("SubIndex").getNodeValue() + "..." );
                                currentVarNode.getAttributes().getNamedItem("Index").setNodeValue( var.newIndexToHexString() );    
                                FileLogger.getDefault().log("... update variable reference to: " + currentVarNode.getAttributes().getNamedItem("Index").getNodeValue() + ", " + currentVarNode.getAttributes().getNamedItem("SubIndex").getNodeValue() + "..." );
                            }
                            
                        }
                        
                    }
                    
                }
            
        }
        
        return returnValue;
        
    }
    
    /**
     * Applies the same old-to-new Index rewrite as updateVarMapping to Variable elements that act
     * as references.
     */
    private boolean updateReferencedVariables( HashMap<Integer, ArrayList<Variable>> variablesMapInISOVTRange, NodeList variableNodeList ) {
        //iterate over all variables and update the references
        
        boolean returnValue = true;
        
        for (Map.Entry mapPair : variablesMapInISOVTRange.entrySet()) {
            
            ArrayList<Variable> variableList = (ArrayList<Variable>) mapPair.getValue();

            for(Variable var: variableList) {
                
                //change Index of mapped variables
                if( var.newIndex != 0 && var.index != 0) {
                    
                    Node currentVarNode = null;
                    
                    for(int indexNode = 0; indexNode < variableNodeList.getLength(); indexNode++ ) {
                        
                        currentVarNode = variableNodeList.item(indexNode);

                        if( currentVarNode.getAttributes().getLength() == 2 ) { //only terminal variable attributes have 2 attributes ("Index", "SubIndex")
                            
                            // Uses the same case-insensitive text match as updateVarMapping; only
                            // Index is replaced, so the reference keeps its SubIndex.
                            if(    ( currentVarNode.getAttributes().getNamedItem("Index").getNodeValue().equalsIgnoreCase( var.indexToHexString() ) )
                                && ( currentVarNode.getAttributes().getNamedItem("SubIndex").getNodeValue().equalsIgnoreCase( var.subIndexToHexString() ) )
                            ) { //variable found: replace value "Index" with value var.newIndexToHexString
                                FileLogger.getDefault().log("Found old variable reference: " + currentVarNode.getAttributes().getNamedItem("Index").getNodeValue() + ", " + currentVarNode.getAttributes().getNamedItem("SubIndex").getNodeValue() + "..." );
                                currentVarNode.getAttributes().getNamedItem("Index").setNodeValue( var.newIndexToHexString() );    
                                FileLogger.getDefault().log("... update variable reference to: " + currentVarNode.getAttributes().getNamedItem("Index").getNodeValue() + ", " + currentVarNode.getAttributes().getNamedItem("SubIndex").getNodeValue() + "..." );
                            }
                        }
                    }
                }
            }
        }
        
        return returnValue;
        
    }
    
    /**
     * Writes the new Index and current name of each moved variable into its definition under the
     * Variables node. Variables with index 0 are converter-made copies that have no node in the
     * document yet; their cloned node is filled in and appended instead.
     */
    private boolean updateXMLWithNewVarIndex( HashMap<Integer, ArrayList<Variable>> variablesMapInISOVTRange, Node variableNode ) {
        
        boolean returnValue = true;
        
        // Searches only direct children of the Variables node; each must have Index, SubIndex and
        // Name attributes.
        NodeList variablesChildrenNodes = variableNode.getChildNodes();
        
        for (Map.Entry mapPair : variablesMapInISOVTRange.entrySet()) {
            
                ArrayList<Variable> variableList = (ArrayList<Variable>) mapPair.getValue();
                
                for(Variable var: variableList) {
                    
                    //change Index
                    if( var.newIndex != 0 ) { //get newIndex to check if the converter has changed it
                        
                        if( var.index != 0 ) { //we must search for variable node

                            //search for variable node
                            Node currentVarNode = null;

                            for(int indexNode = 0; indexNode < variablesChildrenNodes.getLength(); indexNode++ ) {
                                
                                currentVarNode = variablesChildrenNodes.item(indexNode);
                                
                                // There is no break, so every definition with the same old Index
                                // and SubIndex text is updated. Name is written too because
                                // changeIndexOfVarList may have renamed SubIndex 0 entries to
                                // INDEX_ plus the new hex digits.
                                if(    ( currentVarNode.getAttributes().getNamedItem("Index").getNodeValue().equalsIgnoreCase( var.indexToHexString() ) )
                                    && ( currentVarNode.getAttributes().getNamedItem("SubIndex").getNodeValue().equalsIgnoreCase( var.subIndexToHexString() ) )
                                ) { //variable found
                                    currentVarNode.getAttributes().getNamedItem("Index").setNodeValue( var.newIndexToHexString() );
                                    currentVarNode.getAttributes().getNamedItem("Name").setNodeValue( var.name );
                                    
                                }

                            }
                            
                        }
                        else { //we cannot search for variable node and have to use the stored XMLNode
                            
                            // The clone made by copyVariable keeps the original's other
                            // attributes, so only Index and Name change. The result is a SubIndex
                            // 0 definition at the new index, while the original SubIndex 0 entry
                            // keeps its old index.
                            var.xmlNode.getAttributes().getNamedItem("Index").setNodeValue(var.newIndexToHexString());
                            var.xmlNode.getAttributes().getNamedItem("Name").setNodeValue(var.name);
                            
                            // appendChild places the new definition as the last child of the
                            // Variables node.
                            variableNode.appendChild(var.xmlNode);
                            
                        }
                        
                    }
                    
                }
            
        }
        
        return returnValue;
        
    }
    
    /**
     * Returns 3.4.10, the version this converter upgrades from.
     */
    @Override
    public String getSourceVersion() {
        return version;
    }
    
    /**
     * Returns the owner shared by every SubIndex>0 entry, or 0 if those owners differ or there is
     * no such entry; SubIndex 0 entries are ignored. Example: SubIndex 0 with owner 3 and SubIndex
     * 1 and 2 with owner 5 give 5. Changing SubIndex 2 to owner 7 gives 0.
     */
    private int getOwnerOfVariableList( ArrayList<Variable> isoVTVariablesList ) {
        
        // Here 0 means both not yet set and mixed. This works because getVariableFromNode rejects
        // owner 0, so no accepted variable carries it.
        int ownerID = 0;

        // Lists of one entry and of several go through the same test; a single entry gives its
        // owner only if its SubIndex is above 0.
        if(isoVTVariablesList.size() > 1) {
            
            //determine if all variables in the list have the same Owner
            for(Variable var: isoVTVariablesList ) {
                if( var.subIndex != 0 ) {
                    if( ownerID == 0 ) {
                        ownerID = var.owner;
                    }
                    else {
                        if( ownerID != var.owner ) { //different owner detected
                            ownerID = 0;
                            break;
                        }
                    }
                }
            }
            
        }
        else {
            
            //determine if all variables in the list have the same Owner
            for(Variable var: isoVTVariablesList ) {
                if( var.subIndex != 0 ) {
                    if( ownerID == 0 ) {
                        ownerID = var.owner;
                    }
                    else {
                        if( ownerID != var.owner ) { //different owner detected
                            ownerID = 0;
                            break;
                        }
                    }
                }
            }
            
        }
        
        return ownerID;
        
    }
    
    /**
     * Handles a group whose subindex owners differ. If ISO-VT owns none of its entries, the whole
     * group moves. Otherwise only the non-ISO-VT SubIndex>0 entries move, and only when the
     * SubIndex 0 entry is also non-ISO-VT; an index-0 copy of that entry moves with them to give
     * the new index its own SubIndex 0. Example: at 0x2F10, SubIndex 0 owner 5, 1 ISO-VT, 2 owner
     * 5, with newIndex 0x3002, sends SubIndex 2 and a new SubIndex 0 named INDEX_3002 to 0x3002.
     */
    private boolean changeIndexOfMixedOwnerVarList( ArrayList<Variable> variableList, int newIndex, int isoVTOwnerID ) {
        
        boolean returnValue = true;
        
        //check each variable in variableList: if variable has owner different to isoVT, change the index and subindex by creating new variables
        
        ArrayList<Variable> changeIndexVarList = new ArrayList<>();
        
        Variable subIndex0Var = null;
        
        boolean foundOwnerISOVT = false;
        
        for(Variable var: variableList ) {
            
            // Entries are collected only when the group has more than one; a lone entry affects
            // the outcome only through foundOwnerISOVT.
            if( var.owner != isoVTOwnerID ) {                        
                if(    var.subIndex != 0
                    && variableList.size() > 1
                ) {
                    changeIndexVarList.add(var);
                }
                // If several SubIndex 0 entries are not owned by ISO-VT, the last one in list
                // order is kept.
                if(    var.subIndex == 0
                    && variableList.size() > 1
                ) {
                    subIndex0Var = var;
                }
            }
            else {
                foundOwnerISOVT = true;
            }
            
        }
        
        // With no ISO-VT owned entry at all, the full original list moves, SubIndex 0 included.
        if( foundOwnerISOVT == false ) {

            changeIndexOfVarList( variableList, newIndex );

        }
        else {
            
            // When ISO-VT owns the SubIndex 0 entry, or none exists, nothing in the group moves,
            // and its non-ISO-VT entries keep their index.
            if( subIndex0Var != null ) {
                
                //create new variable subIndex0Var.index == 0
                Variable newSubIndex0Var = subIndex0Var.copyVariable();
                // An index of 0 marks this variable as absent from the XML:
                // updateXMLWithNewVarIndex appends its cloned node, and the two reference passes
                // skip it.
                newSubIndex0Var.index = 0;
                // Placed first; changeIndexOfVarList then gives every entry newIndex and renames
                // this SubIndex 0 copy to INDEX_ plus the new hex digits.
                changeIndexVarList.add( 0, newSubIndex0Var );
                
                //add element to the original list:
                variableList.add(newSubIndex0Var);
                
                // The copy was also appended to variableList, which is the list object held in the
                // caller's map, so the later XML passes see it.
                changeIndexOfVarList( changeIndexVarList, newIndex );
                
            }
            
        }
        
        return returnValue;
                
    }
    
    /**
     * Sets newIndex on the variables to move and renames their SubIndex 0 entries; the XML is not
     * touched here. An empty list returns false and changes nothing.
     */
    private boolean changeIndexOfVarList( ArrayList<Variable> variableList, int newIndex ) {
        
        boolean returnValue = true;
        
        //determine type of conversion:
        if(variableList.isEmpty()) {
            returnValue = false;
        }
        else {
            
            if( variableList.size() == 1 ) {
            
                //here we only have to assign new index from the next free index to the new variable
                if( variableList.get(0).subIndex == 0 ) { //variable with single subindex 0 and there is no subindex 0 of another variable
                    
                    // Skipped only when both hold: data type 8, and a name equal, ignoring case,
                    // to INDEX_ plus the 0x-prefixed old index, e.g. INDEX_0x2F10 for index
                    // 0x2F10. Any other name or type is moved.
                    if(    variableList.get(0).dataType != 8
                        || !variableList.get(0).name.equalsIgnoreCase("INDEX_" + variableList.get(0).indexToHexString() ) //convert all but autogenerated subindex 0 variables
                    ) {
                        variableList.get(0).newIndex = newIndex;
                        FileLogger.getDefault().log("...Converting Index of Variable (" + variableList.get(0).name + ") from " + variableList.get(0).indexToHexString() + " to " + variableList.get(0).newIndexToHexString() );
                    }
                    
                }
                else { //only subIndex > 0 in existence
                    
                    System.out.println("Converter_3_4_10: Debug: changeIndexOfVarList() Found Record Variable: " + variableList.get(0).name + ", " + variableList.get(0).index + ", " + variableList.get(0).subIndex + "; with no record of SubIndex: 0x0  ");
                
                }
                
            }
            else { //we have more than only one variable in the list: assign the new index to all and rename variables with subindex 0

                // Every entry, the index-0 copy included, gets the same newIndex; names of
                // SubIndex>0 entries stay.
                for(Variable var: variableList) {

                    var.newIndex = newIndex;

                    // Index 0 identifies the copy made by changeIndexOfMixedOwnerVarList, which
                    // has no old index to report.
                    if( var.subIndex == 0 && var.index == 0 ) {
                            FileLogger.getDefault().log("...Converting: Create new Variable with SubIndex 0x0 for new Index (" + var.newIndexToHexString() + ")" );
                    }
                    else {
                        FileLogger.getDefault().log("...Converting Index of Variable (" + var.name + ") from " + var.indexToHexString() + " to " + var.newIndexToHexString() );
                    }

                    if( var.subIndex == 0 ) {
                        FileLogger.getDefault().log("...Converting Name of Variable from " + var.name + " to INDEX_" + var.newIndexToHexString().split("0x")[1] );
                        // Splitting on 0x drops the prefix: newIndex 0x3A02 gives 0x3A02 and then
                        // INDEX_3A02, with upper-case digits because newIndexToHexString
                        // upper-cases them.
                        var.name = "INDEX_" + var.newIndexToHexString().split("0x")[1];
                    }

                }

            }
            
        }
        
        return returnValue;
                
    }
    
    /**
     * Returns the largest index among the variables, or 0 for an empty list.
     */
    private int getLastIndex(ArrayList<Variable> variableList) {
        
        int minIndex = 0x3000;
        int maxIndex = 0x5FFF;
        int lastIndex = 0;
        
        for(Variable var: variableList) {
            if (var.index > lastIndex) {
                lastIndex = var.index;
            }
        }
        
        return lastIndex;
    }
    
    /**
     * Returns the first index, from the starting point up to 0x5FFF, that is not in the used list,
     * or -1 when none remains. The search starts at 0x3000 when lastKnownFreeIndex is below it,
     * and otherwise one above lastKnownFreeIndex. Example: with 0x3000 and 0x3001 used, last 0
     * gives 0x3002; then last 0x3002 gives 0x3003; last 0x5FFF gives -1 at once.
     */
    private int getNextFreeIndex( ArrayList<Integer> interalVariableIndexList, int lastKnownFreeIndex ) {
        
        int maxIndex = 0x5FFF;
        int freeIndex = 0x3000;
        
        if( lastKnownFreeIndex < freeIndex ) {
            freeIndex = 0x3000;
        }
        else {
            // Pre-increment, so the index handed out last time is not returned again even though
            // it never joins the used list.
            freeIndex = ++lastKnownFreeIndex;
        }
        
        boolean found = false;
        
        //iterate until we have found a free number
        while(found == false) {
            
            if(freeIndex > maxIndex) { //we have reached the maximum number; there is no free index to assign
                found = true;
                freeIndex = -1;
            }
            else if( interalVariableIndexList.contains(freeIndex) ) {
                // Steps one at a time; each taken index costs one contains scan of the list.
                freeIndex++;
            }
                else {
                    found = true;
                    // Debug trace on standard output, not in the log file.
                    System.out.println("Converter_3_4_10: Debug: getNextFreeIndex() Found Free Index: " + freeIndex );
                }            
        }
        return freeIndex;
    }

    /**
     * Scans every Owner element for the ISO-VT owner and returns its numeric ID, or 0 if no owner
     * has one of the three names. If several match, the last one in document order wins.
     */
    private int getIDOfISOVTOwner(NodeList ownerList) {
        
        int isoVTOwnerID = 0; //if isoVTOwner == 0: no owner 'ISO-VT' exists
        
        if( ownerList != null  ){

            for(int indexOwner = 0; indexOwner < ownerList.getLength(); indexOwner++) {
                Node currentOwner = ownerList.item(indexOwner);
                // Each Owner must have Name and ID attributes; a non-numeric ID throws
                // NumberFormatException.
                String ownerName = currentOwner.getAttributes().getNamedItem("Name").getNodeValue();
                if(    ( ownerName.equalsIgnoreCase( "ISO VT" ) )
                    || ( ownerName.equalsIgnoreCase( "ISOVT" )  )
                    || ( ownerName.equalsIgnoreCase( "ISO_VT" ) )
                ){
                    isoVTOwnerID = Integer.parseInt( currentOwner.getAttributes().getNamedItem("ID").getNodeValue() );
                }
            }

        }
        
        return isoVTOwnerID;
    }
    
    /**
     * Builds one entry per child of the Variables node, in document order. Children that
     * getVariableFromNode rejects are stored as null, and a null node gives an empty list.
     */
    private ArrayList<Variable> getAllVariables(Node variablesNode) {
         
        ArrayList<Variable> allVariablesList = new ArrayList<Variable>();
        
        if( variablesNode != null  ) {
            NodeList variablesListNode = variablesNode.getChildNodes();
            Node currentVarNode = null;
            //iterate over all variables
            for(int indexVarList = 0; indexVarList < variablesListNode.getLength(); indexVarList++) {
                currentVarNode = variablesListNode.item(indexVarList);
                allVariablesList.add( getVariableFromNode(currentVarNode) );
            }
            
        }
        
        return allVariablesList;
    }
    
    /**
     * Groups the non-null variables whose index lies in 0x2F00..0x2FFF inclusive by index.
     * Example: entries at 0x2F10 SubIndex 0 and 1 and at 0x2F20 SubIndex 0 give two keys, holding
     * two entries and one entry.
     */
    private HashMap<Integer, ArrayList<Variable>> getallVariablesInISORange(ArrayList<Variable> variableList) {
        
        HashMap<Integer, ArrayList<Variable>> variablesMapInISORange = new HashMap<>();
        
        Variable currentVariable = null;
                    
        for(Variable variableList1 : variableList) {
            
            currentVariable = variableList1;

            if(   currentVariable != null
                && (    ( currentVariable.index >= 0x2f00 )
                     && ( currentVariable.index <= 0x2fff )
                   )
            ) {
                
                if( variablesMapInISORange.containsKey( currentVariable.index ) ) {
                    variablesMapInISORange.get( currentVariable.index ).add(currentVariable);
                }
                else {
                    ArrayList<Variable> variablesInISORange = new ArrayList<>();
                    variablesInISORange.add(currentVariable);
                    
                    variablesMapInISORange.put( currentVariable.index, variablesInISORange);
                }
                
            }
            
        }
        
        
        return variablesMapInISORange;
        
    }
    
    /**
     * Collects the index of every non-null variable in 0x3000..0x5FFF inclusive, once per
     * variable, so an index with three subindices appears three times. getNextFreeIndex only
     * checks membership, so repeats do not change its result.
     */
    private ArrayList<Integer> getallInternalVariableIndex(ArrayList<Variable> variableList) {
        
        ArrayList<Integer> internalVariableIndexList = new ArrayList<>();
        
        Variable currentVariable = null;
                    
        for(Variable variableList1 : variableList) {
            
            currentVariable = variableList1;
            
            if(   currentVariable != null
                && (    ( currentVariable.index >= 0x3000 )
                     && ( currentVariable.index <= 0x5fff )
                   )
            ) {
                
                if( internalVariableIndexList.contains( currentVariable.index ) ) {
                    internalVariableIndexList.add(currentVariable.index);
                }
                else {
                    internalVariableIndexList.add(currentVariable.index);
                }
                
            }
            
        }
        
        
        return internalVariableIndexList;
        
    }
    
    /**
     * Reads one definition node into a Variable and keeps the node for later edits. Returns null
     * when index, data type or owner is 0, or when access type, group name or name is the text 0.
     * SubIndex is not checked, so SubIndex 0 entries are kept.
     */
    private Variable getVariableFromNode(Node currentVarNode) {
        
        Variable newVar = null;
        
        // The Index text must contain 0x; without it the split leaves no second element, and this
        // line throws ArrayIndexOutOfBoundsException.
        String indexHexStr = currentVarNode.getAttributes().getNamedItem("Index").getNodeValue().split("0x")[1];

        // Integer.decode accepts 0x, 0X and # hex prefixes as well as plain decimal, so 0x2F10
        // gives 12048.
        int index = Integer.decode(currentVarNode.getAttributes().getNamedItem("Index").getNodeValue());
        int subIndex = Integer.decode(currentVarNode.getAttributes().getNamedItem("SubIndex").getNodeValue());
        int dataType = Integer.parseInt(currentVarNode.getAttributes().getNamedItem("DataType").getNodeValue());
        String accessType = currentVarNode.getAttributes().getNamedItem("AccessType").getNodeValue();
        String groupName = currentVarNode.getAttributes().getNamedItem("GroupName").getNodeValue();
        String name = currentVarNode.getAttributes().getNamedItem("Name").getNodeValue();
        // Every attribute read here must be present, since getNamedItem returns null for a missing
        // one; a non-numeric DataType or Owner throws NumberFormatException.
        int owner = Integer.parseInt( currentVarNode.getAttributes().getNamedItem("Owner").getNodeValue() );

        if( index != 0 && dataType != 0 && !accessType.equals("0") && !groupName.equals("0") && !name.equals("0") && owner != 0) {
            newVar = new Variable();
            newVar.index = index;
            newVar.newIndex = 0;
            newVar.subIndex = subIndex;
            newVar.dataType = dataType;
            newVar.accessType = accessType;
            newVar.groupName = groupName;
            newVar.name = name;
            newVar.owner = owner;
            newVar.xmlNode = currentVarNode;
        }
        
        return newVar;
        
    }
    
    /**
     * Working record of one variable definition: index keeps the old value for matching nodes,
     * while newIndex holds the target, and the XML passes use both.
     */
    public class Variable {

        public String name = "";

        /**
         * Is 0 only for copies made by changeIndexOfMixedOwnerVarList; parsed variables always
         * carry a nonzero index.
         */
        public int index = 0;
        
        /**
         * A value of 0 means not moved, and every XML pass skips such variables.
         */
        public int newIndex = 0;
        
        public int subIndex;

        public String groupName = "";
        public String accessType = "";
        public int dataType = 0;
        public int owner = 0;

        /**
         * The definition node this variable was read from, or, for a copy, a detached deep clone
         * of that node.
         */
        public Node xmlNode = null;

        public Variable() {

        }
        
        /**
         * Copies field by field; the node is deep-cloned with cloneNode(true), so editing the
         * copy's attributes leaves the original definition unchanged.
         */
        public Variable copyVariable() {
            Variable newVar = new Variable();

            newVar.accessType = accessType;
            newVar.dataType = dataType;
            newVar.groupName = groupName;
            newVar.index = index;
            newVar.newIndex = newIndex;
            newVar.owner = owner;
            newVar.subIndex = subIndex;
            newVar.name = name;
            newVar.xmlNode = xmlNode.cloneNode(true);
            
            return newVar;
        }
        
        /**
         * Upper-case hex with a lowercase 0x prefix and no padding, e.g. 12048 gives 0x2F10; the
         * XML passes compare this text without regard to case.
         */
        public String indexToHexString() {
            
            return "0x" + Integer.toHexString(index).toUpperCase();
            
        }
        
        public String newIndexToHexString() {
            
            return "0x" + Integer.toHexString(newIndex).toUpperCase();
            
        }
        
        /**
         * SubIndex 0 gives 0x0 and SubIndex 10 gives 0xA.
         */
        public String subIndexToHexString() {
            
            return "0x" + Integer.toHexString(subIndex).toUpperCase();
            
        }
        
    } //end class Variable
    
    //data type list
    public class DataType {

        public int index;
        public int type;
        public String name;

        /**
         * Plain holder that pairs an index and a type code with a name.
         */
        public DataType(int index, int type, String name) {
            this.index = index;
            this.type = type;
            this.name = name;
        }
    }
    
    
    
} //end class
