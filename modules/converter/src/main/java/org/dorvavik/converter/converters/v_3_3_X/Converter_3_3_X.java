/*
 * Rewrites a project's terminal_files/project.xml from the 3.3.18 communication layout into the
 * layout of the version that IVersionHandler names as next. For each Projekt element it reads the
 * old ports, variables and mapping objects from the DOM, builds a new Communication element and
 * swaps it in for the old one. The file is then written back in place. convert drives every step
 * and hands this instance to the CANFreestyle, J1939 and CANopen helper converters. The lists
 * allVariables, csvVariables, indexToSubindicesMap and allMappingObjects are shared across the run
 * and must be filled in a fixed order: CSV variables first, then old variables per protocol, then
 * fixSubIndex0, then Variable nodes, then mapping objects. Progress goes both to a FileLogger text
 * file and to the output window.
 */
package org.dorvavik.converter.converters.v_3_3_X;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.swing.JOptionPane;

import org.openide.util.Lookup;
import org.dorvavik.converter.converters.v_3_3_X.CANFreestyle.CANFreestyleConverter3_3_xx;
import org.dorvavik.converter.converters.v_3_3_X.J1939.J1939Converter3_3_xx;
import org.dorvavik.converter.converters.v_3_3_X.J1939.J1939OwnerDeterminationDlg;
import org.dorvavik.converter.converters.v_3_3_X.canopen.CANopenConverter3_3_xx;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.variables.InvalidVariableException;
import org.dorvavik.core.panel.handler.api.IPanelHandler;
import org.dorvavik.core.panel.handler.impl.PanelHandlerImpl;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.core.version.converter.DefaultConverter;
import org.dorvavik.core.version.handler.api.IVersionHandler;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileLogger;
import org.dorvavik.utilities.XMLUtilities;
import org.dorvavik.utilities.exceptions.BaseException;
import org.dorvavik.utilities.io.csv.CSVReader;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implements DefaultConverter for projects at 3.3.18. All per-run state lives in instance fields
 * that convert resets at its start, so one instance can convert several projects one after
 * another, but two conversions on the same instance would share and overwrite the same lists.
 */
public class Converter_3_3_X implements DefaultConverter {

    /**
     * Property and attribute names matched against the old XML or written into the new XML.
     * Several constants hold the same text under different names (for example "Name", "Type",
     * "Index"), and the old names are compared exactly, including their spelling.
     */
    private static final String PROPERTY_USE_STANDARD_REQUEST = "Use Standard Request";
    private static final String PROPERTY_SOURCE_ECU_ID = "Source ECU ID";
    private static final String TERMINAL_FOLDER = "terminal_files"; //NOI18N
    private static final String PROJEKT_FILE = "project.xml"; //NOI18N
    private static final String ATTR_INDEX = "Index"; //NOI18N
    private static final String ATTR_SUBINDEX = "SubIndex"; //NOI18N
    private static final String ATTR_OWNER = "Owner"; //NOI18N
    private static final String ATTR_GROUPNAME = "GroupName"; //NOI18N
    private static final String ATTR_DATATYPE = "DataType"; //NOI18N
    private static final String ATTR_ACCESSTYPE = "AccessType"; //NOI18N
    public static final String PROPERTY_ATTR_NAME = "Name"; //NOI18N
    public static final String PROPERTY_ATTR_TYPE = "Type"; //NOI18N
    public static final String PROPERTY_ATTR_VALUE = "Value"; //NOI18N
    public static final String PROPERTY_DESCRIPTION = "Description"; //NOI18N
    private static final String PROPERTY_MAXIMUM_LENGTH = "Maximum Length"; //NOI18N
    private static final String PROPERTY_MAXIMUM_LENGTH_BITS_NEW = "Maximum Length(in bits)"; //NOI18N
    private static final String PROPERTY_MAXIMUM_LENGTH_BYTES_NEW = "Maximum Length(in bytes)"; //NOI18N
    private static final String PROPERTY_MAXIMUM_VALUE = "Maximum Value"; //NOI18N
    private static final String PROPERTY_MINIMUM_VALUE = "Minimum Value"; //NOI18N
    private static final String PROPERTY_DEFAULT_VALUE = "Default Value"; //NOI18N
    private static final String PROPERTY_ECU_VARIABLE_INDEX = "ECU Variable Index"; //NOI18N
    private static final String PROPERTY_ECU_VARIABLE_SUBINDEX = "ECU Variable SubIndex"; //NOI18N
    public static final String ATTR_ID = "ID"; //NOI18N
    private static final String PROPERTY_SOCKET_NAME = "Socket Name"; //NOI18N
    public static final String ATTR_TYPE = "Type"; //NOI18N
    private static final String DEFAULT_OWNER_DESCRP = "This is a System Defined Process"; //NOI18N
    /**
     * convert passes the owner IDs 1 and 2 to createOwnerNode; for PClient it builds the socket
     * path from the Projekt name rather than from this constant.
     */
    private static final String PCLIENT_SOCKET_NAME = "/tmp/pclient"; //NOI18N
    private static final String HWDAEMON_SOCKET_NAME = "/tmp/hardware_daemon"; //NOI18N
    /**
     * Owner ID "1" is the PClient owner; getOldVar gives it to variables of protocols other than
     * J1939 and CANFreestyle, and createVariableNode writes a Remanent property only for variables
     * whose owner is "1".
     */
    private static final String PCLIENT_ID = "1"; //NOI18N
    private static final String HWDAEMON_ID = "2"; //NOI18N
    /**
     * Integer data type codes: the unsigned code is the bit width, and the signed code is the bit
     * width plus 1000, the same rule setVarMinMaxDataTypeLength applies. So a signed 16-bit value
     * is "1016" and an unsigned one is "16".
     */
    public static final String DATATYPE_INTEGER_32 = "1032"; //NOI18N
    public static final String DATATYPE_UNSIGNED_32 = "32"; //NOI18N
    public static final String DATATYPE_INTEGER_24 = "1024"; //NOI18N
    public static final String DATATYPE_UNSIGNED_24 = "24"; //NOI18N
    public static final String DATATYPE_INTEGER_16 = "1016"; //NOI18N
    public static final String DATATYPE_UNSIGNED_16 = "16"; //NOI18N
    public static final String DATATYPE_INTEGER_8 = "1008"; //NOI18N
    public static final String DATATYPE_UNSIGNED_8 = "8"; //NOI18N
    /**
     * Marks a visible string; createVariableNode writes the maximum length of such a variable in
     * bytes, while every other code gets a length in bits.
     */
    public static final String DATATYPE_VISIBLE_STRING = "2000"; //NOI18N
    private static final String PROPERTY_INDEX = "Index"; //NOI18N
    public static final String PROPERTY_TYPE = "Type"; //NOI18N
    public static final String ATTR_PROTOCOL = "Protocol"; //NOI18N
    public static final String ATTR_PORT_TYPE = "PortType"; //NOI18N
    public static final String ATTR_PORT_NO = "PortNumber"; //NOI18N
    public static final String PROPERTY_NODE_ID = "Node ID"; //NOI18N
    public static final String PROPERTY_HEARTBEAT_TIME = " Heartbeat Time(ms)"; //NOI18N
    public static final String PROPERTY_SERVER_SDO_NODE_IDS = "Server SDO Node IDs"; //NOI18N
    /**
     * "CANFreeStyle" is the spelling found in the old SupportedProtocols list and in the old
     * Protocol attributes, so the switches in convert match on it; "CANFreestyle" is used only as
     * the name of the element written into the new Communication node.
     */
    public static final String PROTOCOL_CAN_OPEN = "CANOpen"; //NOI18N
    public static final String PROTOCOL_CAN_FREESTYLE = "CANFreeStyle"; //NOI18N
    public static final String PROTOCOL_CAN_FREESTYLE_NEW = "CANFreestyle"; //NOI18N
    public static final String PROTOCOL_J1939 = "J1939"; //NOI18N
    public static final String PROTOCOL_INTERNALVARIABLE = "InternalVariable"; //NOI18N
    public static final String PROPERTY_NAME = "Name"; //NOI18N
    public static final String PROPERTY_CAN_ID_TYPE = "CAN ID Type"; //NOI18N
    public static final String PROPERTY_CAN_ID = "CAN ID"; //NOI18N
    public static final String PROPERTY_CAN_ID_0X = "CAN ID(0x)"; //NOI18N
    public static final String PROPERTY_CAN_ID_MASK = "CAN ID Mask"; //NOI18N
    public static final String PROPERTY_LITTLE_ENDIAN = "Little Endian"; //NOI18N
    /**
     * Pairs such as the _OLD and new names hold the property name read from the old XML and the
     * one written into the new XML.
     */
    public static final String PROPERTY_ENABLE_REQUEST_OLD = "Enable Request Message"; //NOI18N
    public static final String PROPERTY_ENABLE_REQUEST = "Enable Request"; //NOI18N
    public static final String PROPERTY_TRANSMIT_TO = "Transmit To"; //NOI18N
    private static final String PROPERTY_USE_AS_WRITE_REQUEST = "Use as Write Request"; //NOI18N
    public static final String PROPERTY_SEND_VALUE_ON = "Send Value on"; //NOI18N
    public static final String PROPERTY_SEND_VALUE_ON_NEW = "Send Value On"; //NOI18N
    private static final String PROPERTY_SELECT_VARIABLE_TX = "Select Variable(Tx)"; //NOI18N
    private static final String PROPERTY_TRANSMISSION_PERIOD_IN_MS = "Transmission Period (in ms)"; //NOI18N
    private static final String PROPERTY_SELECT_VARIABLE_RX = "Select Variable(Rx)"; //NOI18N
    public static final String PROPERTY_RECEIVE_TIMEOUT = "Receive Timeout"; //NOI18N
    private static final String PROPERTY_SELECT_VARIABLE = "Select Variable"; //NOI18N
    private static final String PROPERTY_REQUEST_MESSAGE_OLD = "Request Message"; //NOI18N
    private static final String PROPERTY_REQUEST_MESSAGE_NEW = "RequestMessage"; //NOI18N
    private static final String ATTR_MESSAGE_LENGTH = "Message Length"; //NOI18N
    private static final String RECEIVE_REQUEST_DATA_BYTES = "ReceiveRequestDataBytes"; //NOI18N
    private static final String ATTR_DATA_PAGE = "Data_Page"; //NOI18N
    private static final String PROPERTY_BYTE = "Byte"; //NOI18N
    private static final String ATTR_MASK = "Mask"; //NOI18N
    private static final String ATTR_NUMBER = "Number"; //NOI18N
    private static final String ATTR_VALUE = "Value"; //NOI18N
    private static final String ATTR_PGN_ID = "PGN_ID"; //NOI18N
    private static final String ATTR_SOURCE_ECU_ID = "Source_ECU_ID"; //NOI18N
    private static final String VARIABLE_MAPPINGS = "VariableMappings"; //NOI18N
    private static final String VARIABLE = "Variable"; //NOI18N
    private static final String ATTR_SUB_INDEX = "SubIndex"; //NOI18N
    private static final String ATTR_START_BYTE = "StartByte"; //NOI18N
    private static final String ATTR_START_BIT = "StartBit"; //NOI18N
    private static final String ATTR_CONST_VALUE = "ConstantValue"; //NOI18N
    private static final String ATTR_IS_CONSTANT = "IsConstant"; //NOI18N
    private static final String ATTR_LENGTH = "Length"; //NOI18N
    private static final String ATTR_OFFSET = "Offset"; //NOI18N
    private static final String ATTR_SCALE = "Scale"; //NOI18N
    private static final String ATTR_SHIFT_BITS = "ShiftBits"; //NOI18N
    private static final String ATTR_RECEIVE_FROM = "ReceiveFrom"; //NOI18N
    private static final String PROPERTY_PERIOD = "Period(0 means no repetetion)"; //NOI18N
    private static final String ATTR_REQUEST_MSG_CAN_ID_TYPE = "CANIDType"; //NOI18N
    private static final String ATTR_REQUEST_MSG_CAN_ID = "CANID"; //NOI18N
    private static final String ATTR_REQUEST_MSG_CAN_ID_MASK = "CANIDMask"; //NOI18N
    private static final String ATTR_REQUEST_MSG_DATA_BYTES = "Data"; //NOI18N
    private static final String ATTR_REQUEST_MSG_DATA_MASK = "Mask"; //NOI18N
    private static final String ATTR_REQUEST_MSG_LENGTH = "MessageLength"; //NOI18N
    private static final String PROPERTY_REQUEST_MSG_TRANSMISSION_PERIOD = "Request Message Transmission Period"; //NOI18N
    private static final String PROPERTY_REQUEST_MSG_SEND_REQUEST_ON = "Send Request On"; //NOI18N
    public static final String PROPERTY_OBJECT_TYPE = "Object Type"; //NOI18N
    private static final String PROPERTY_MAPPING_OBJECTS_LIST = "MappedObjectsList"; //NOI18N
    private static final String PROPERTY_MAPPING_OBJECTS = "Mapping Objects"; //NOI18N
    private static final String PROPERTY_MAPPING_OBJECT_DESCRIPTION = "Mapping Object Description"; //NOI18N
    private static final String PROPERTY_MAPPING_OBJECT_NAME = "Mapping Object Name"; //NOI18N
    private static final String PROPERTY_REQUEST_MESSAGE = "Request Message"; //NOI18N
    private static final String PROPERTY_CANFREESTYLE_REQUEST_MESSAGE_TYPE = "CANFreestyleRequestMessage"; //NOI18N
    private static final String PROPERTY_J1939_REQUEST_MESSAGE_TYPE = "J1939RequestMessage"; //NOI18N
    private static final String ATTR_DATA = "Data"; //NOI18N
    private static final String PROPERTY_RECEIVE_FROM = "Receive From"; //NOI18N
    private static final String PROPERTY_MAPPING_VARIABLE_TYPE = "Mapping Variable Type"; //NOI18N
    private static final String ATTR_GROUP_NAME = "GroupName"; //NOI18N
    private static final String ATTR_OFFSET_1 = "Offset1"; //NOI18N
    private static final String ATTR_OFFSET_2 = "Offset2"; //NOI18N
    private static final String PROPERTY_SEND_REQUEST_ON = "Send Request On"; //NOI18N
    private static final String PROPERTY_VARIABLE_MAPPING = "Variable Mapping"; //NOI18N
    private static final String PROPERTY_MAPP_CONF = "MappingConf"; //NOI18N
    /**
     * Old property names that getOldTransmitObjectData and getOldReceiveObjectData match exactly,
     * text for text, to find the periodic transmit value.
     */
    private static final String PROPERTY_PERIODIC_TRANSMIT_TX_OLD = "Periodic Transmit (0 - means no repetetion) ms"; //NOI18N
    private static final String PROPERTY_PERIODIC_TRANSMIT_RX_OLD = "Periodic Read Request Transmit (0 - means no repetetion) ms"; //NOI18N
    private static final String PROPERTY_DATA_PAGE = "Data Page"; //NOI18N
    private static final String PROPERTY_PGN_ID = "PGN ID"; //NOI18N
    private static final String PROPERTY_PGN_PRIORITY = "PGN Priority"; //NOI18N
    private static final String ATTR_REQUEST_MSG_PROPERIATORY_PGN_TYPE = "Propreitary_PGN_Type"; //NOI18N
    private static final String ATTR_REQUEST_MSG_PGN_ID = "PGN_ID"; //NOI18N
    private static final String ATTR_REQUEST_MSG_DATA_PAGE = "DataPage"; //NOI18N
    /**
     * Element and type names written into the new Property nodes.
     */
    public static final String PROPERTY = "Property"; //NOI18N
    public static final String PROPERTIES = "Properties"; //NOI18N
    public static final String LONG = "Long"; //NOI18N
    public static final String INTEGER = "int"; //NOI18N
    public static final String UINT = "uint"; //NOI18N;
    public static final String NAME = "Name"; //NOI18N;
    public static final String ACCESS_RW = "RW"; //NOI18N
    public static final String ACCESS_RO = "RO"; //NOI18N
    public static final String ACCESS_WO = "WO"; //NOI18N
    public static final String ACCESS_CONST = "CONST"; //NOI18N
    private static final String REQUEST_MESSAGE = "RequestMessage"; //NOI18N
    private static final String PROPERTY_PGN = "PGN"; //NOI18N
    private static final String PROPERTY_DESTINATION_ECU_ID = "Destination ECU ID"; //NOI18N
    private static final String PROPERTY_USE_DELIMITER_BASED_MAPPING = "Use Delimiter Based Mapping"; //NOI18N
    private static final String PROPERTY_DELIMITER = "Delimiter"; //NOI18N

    /**
     * Scans every Projekt element and its direct PanelSelected children and returns the Name
     * attribute of the last match, so with several matches the one found last wins. Returns null
     * when no PanelSelected child exists. Static, so it needs no converter state.
     */
    public static String getOPUSPanelNameFromXML(Document projDoc) {
        String panelName = null;
        NodeList allProjektList = projDoc.getElementsByTagName("Projekt"); //NOI18N
        for (int loop = 0; loop < allProjektList.getLength(); loop++) {
            Node projektNode = allProjektList.item(loop);
            if ("Projekt".equals(projektNode.getNodeName())) {

                NodeList allList = projektNode.getChildNodes();
                for (int loop1 = 0; loop1 < allList.getLength(); loop1++) {
                    Node panelNode = allList.item(loop1);
                    if (panelNode.getNodeName().equals("PanelSelected")) {
                        Node panelNameNode = panelNode.getAttributes().getNamedItem("Name");
                        panelName = panelNameNode.getNodeValue();
                    }
                }
            }
        }
        return panelName;
    }
    /**
     * Source version of this converter; convert passes it to IVersionHandler to find the version
     * written into the Dorvavik element.
     */
    private final String version;
    /**
     * Sequence behind getUniqueID; convert resets it to 2, so the first mapping object ID of a run
     * is 3.
     */
    private int IDCounter = 2;
    /**
     * Variables element of the Communication node being built; getVariableMappingData swaps
     * children of it in place when a mapping turns a variable into a string.
     */
    public Element variablesNode;
    private Element processConfig;
    private Element protocolInstanceConfigurations;
    private final String BYTE = "Byte"; //NOI18N
    private final String BIT = "Bit"; //NOI18N
    private final String CONSTANTVALUE = "ConstantValue"; //NOI18N
    private final String PROPERTY_PORT_INFO = "Port Info"; //NOI18N
    private J1939Converter3_3_xx j1939;
    private CANFreestyleConverter3_3_xx freeStyle;
    private CANopenConverter3_3_xx canopen;
    /**
     * Every variable converted in this run, from all protocols and from fixSubIndex0, searched
     * linearly by the getVariableBy* methods.
     */
    private final ArrayList<Variable> allVariables = new ArrayList<>();
    /**
     * Variables read from the panel's internal variable CSV; used to compare lengths against the
     * old project, never written out directly.
     */
    private final ArrayList<Variable> csvVariables = new ArrayList<>();
    /**
     * Maps each decoded index to the subindices in use for it; filled by fixSubIndex0 and read by
     * isSubIndex0Automatic.
     */
    private final HashMap<Integer, ArrayList<Integer>> indexToSubindicesMap = new HashMap<>();
    /**
     * Mapping objects keyed by their numeric ID in the old XML; an object whose old ID repeats
     * replaces the earlier entry.
     */
    public HashMap<Integer, MappingObject> allMappingObjects = new HashMap<Integer, MappingObject>();
    /**
     * DataTypeToIndexMap element of the current Communication node; createDataTypeNode appends to
     * it, so it must be created before any data type is added.
     */
    private Element dataTypeToIndexMapNode;
    /**
     * User-defined data types of the current run; null until convert starts, so
     * addUserDefinedDataType and getDataTypeByName only work during a conversion.
     */
    private ArrayList<DataType> userDefinedDataTypeList;

    /**
     * Pins the source version to 3.3.18, the value getSourceVersion reports and the key convert
     * uses to look up the next version.
     */
    public Converter_3_3_X() {
        this.version = "3.3.18";
    }

    /**
     * Reads the project XML, then for each Projekt element that has a Communication child builds
     * ports, process owners, data types, variables and per-protocol mapping objects into a new
     * Communication element and puts it in place of the old one. The document is written back to
     * the same path, and the log is opened when the run finishes. Only BaseException and
     * IOException are caught; in that case the stack trace is printed and the file stays unwritten
     * if the failure comes before the write.
     */
    @Override
    public void convert(String projectPath, String projName) {
        try {
            // All shared state is cleared first, so lookups in this run never see variables or
            // mapping objects from an earlier project converted by the same instance.
            allVariables.clear();
            allMappingObjects.clear();
            indexToSubindicesMap.clear();
            csvVariables.clear();
            userDefinedDataTypeList = new ArrayList<>();
            IDCounter = 2;

            // The project file always lives under terminal_files inside the project folder; this
            // path is both read and overwritten.
            String projektXML = projectPath + File.separator + TERMINAL_FOLDER + File.separator + PROJEKT_FILE; //NOI18N

            Document projDoc = XMLUtilities.getDocument(new File(projektXML));

            NodeList projektNodeList = projDoc.getElementsByTagName("Projekt"); //NOI18N
            Node oldCommNode = null;
            // New helper converters are made on every run and receive this instance, so they see
            // the state just cleared above.
            freeStyle = new CANFreestyleConverter3_3_xx(this);
            j1939 = new J1939Converter3_3_xx(this);
            canopen = new CANopenConverter3_3_xx(this);

            NodeList dorvavikList = projDoc.getElementsByTagName("Dorvavik"); //NOI18N
            Node prjNode = dorvavikList.item(0);
            // The version handler comes from the NetBeans default Lookup.
            IVersionHandler verMgr = Lookup.getDefault().lookup(IVersionHandler.class);
            // The Version attribute of the first Dorvavik element is set to the version that
            // IVersionHandler reports as following 3.3.18.
            String nextVersion = verMgr.getNextConverterVersion(this.version);

            ((Element) prjNode).setAttribute("Version", nextVersion);

            // The pattern uses hh, the 12-hour field, so the log file name carries the hour
            // without a morning or afternoon marker.
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_hhmmss");
            Date curDate = new Date();
            String strDate = sdf.format(curDate);

            String proj_Name = projName;
            String logFileName = proj_Name + "_" + strDate + ".txt"; //NOI18N

            // The log is placed in the project folder itself, next to terminal_files, and named
            // after the project name passed in plus the timestamp.
            String logPath = projectPath + File.separator + logFileName; //NOI18N
            FileLogger.getDefault().setPath(logPath);

            CommonUtils.displayOutputMessage("Converter 3.3.18. Applying Communication Manager Converter..."); //NOI18N

            FileLogger.getDefault().log("Converter 3.3.18: Applying New Communication Converter..."); //NOI18N
            FileLogger.getDefault().log("Created on :" + sdf.format(curDate)); //NOI18N
            FileLogger.getDefault().log("---------------------------------------------------------"); //NOI18N
            IDCounter = 2;

            // Only Projekt elements with a Communication child are changed; any other Projekt
            // keeps its content, and only the Version attribute set above differs.
            for (int loop = 0; loop < projektNodeList.getLength(); loop++) {
                Node projektNode = projektNodeList.item(loop);
                if ("Projekt".equals(projektNode.getNodeName())) { //NOI18N

                    // The Projekt Name is required here; it becomes part of the PClient socket
                    // path below.
                    Node nameNode = projektNode.getAttributes().getNamedItem("Name"); //NOI18N
                    String projektName = nameNode.getNodeValue();

                    NodeList allNodeList = projektNode.getChildNodes();

                    for (int loop1 = 0; loop1 < allNodeList.getLength(); loop1++) {
                        Node commNode = allNodeList.item(loop1);
                        if ("Communication".equals(commNode.getNodeName())) {//NOI18N

                            // Kept so the finished new Communication element can take this node's
                            // place at the same position.
                            oldCommNode = commNode;

                            //Port Configuration Logic
                            FileLogger.getDefault().log("Converting the Old Port Configurations..."); //NOI18N
                            // getOldPortInfo reads every PortConfiguration in the whole document,
                            // not only the one under this Projekt.
                            ArrayList<Port> allPorts = this.getOldPortInfo(projDoc);
                            // a new port node is created and existing is deleted and replaced
                            Node portConfigNode = createPortInfoNode(projDoc, allPorts);
                            FileLogger.getDefault().log("New xml is generated for Port Configurations."); //NOI18N

                            //Create protocol instance tag/node
                            protocolInstanceConfigurations = projDoc.createElement("ProtocolInstanceConfigurations");

                            //Create process configuration which contains path of sockets and owners.
                            FileLogger.getDefault().log("Process Configuration is getting created..."); //NOI18N
                            // Holds the two owner processes; their IDs "1" and "2" are the owner
                            // values that variables refer to.
                            processConfig = projDoc.createElement("ProcessConfiguration"); //NOI18N

                            // The socket path gets the lowercased Projekt name, so a Projekt named
                            // "Demo" gets "/tmp/pclient_demo".
                            Node ownerNode = createOwnerNode(projDoc, PCLIENT_ID, "PClient", "/tmp/pclient_" + projektName.toLowerCase());
                            FileLogger.getDefault().log("\t\tPclient process is created."); //NOI18N

                            Node hwDaemonNode = createOwnerNode(projDoc, HWDAEMON_ID, "Hardware Daemon", "/tmp/hardware_daemon");
                            FileLogger.getDefault().log("\t\tHardware Daemon Process is created."); //NOI18N

                            processConfig.appendChild(ownerNode);
                            processConfig.appendChild(hwDaemonNode);

                            FileLogger.getDefault().log("Process configuration is created in xml."); //NOI18N

                            FileLogger.getDefault().log("Datatypes node is created."); //NOI18N
                            // Must exist before addStandardDataTypes runs, since
                            // createDataTypeNode appends every DataType element to this field.
                            dataTypeToIndexMapNode = projDoc.createElement("DataTypeToIndexMap"); //NOI18N

                            addStandardDataTypes(projDoc);

                            //Variable Node
                            variablesNode = projDoc.createElement("Variables"); //NOI18N

                            //Logic to fetch the protocols configured in the projekt.
                            Element newCommNode = projDoc.createElement("Communication"); //NOI18N

                            // Protocol names are the node names of every child of
                            // SupportedProtocols, text nodes included; those come back as "#text"
                            // and match no case in the switches below.
                            ArrayList<String> allProtocols = getAllAvailableProtocols(projDoc);

                            // The CSV must be loaded before getOldVar, which compares old variable
                            // lengths with csvVariables, and before the mapping conversion, which
                            // does the same.
                            this.getVariablesFromCSV(projDoc);

                            //Logic for variable conversion from old to new format.
                            for (String allProtocol : allProtocols) {
                                // Protocols are handled in the order they appear in the old XML;
                                // the switch is case-sensitive, so only the exact names in the
                                // constants are converted.
                                switch (allProtocol) {

                                    /* ***************************************************Logic for protocol specific variable conversion.**********************************************************/
                                    case PROTOCOL_INTERNALVARIABLE:
                                        FileLogger.getDefault().log("\n"); //NOI18N
                                        FileLogger.getDefault().log("####-------------------------------------------------####"); //NOI18N
                                        CommonUtils.displayOutputMessage("Internal Variables are being converted..."); //NOI18N
                                        FileLogger.getDefault().log("#### Internal Variables are being converted... ####"); //NOI18N

                                        // Internal variables keep the default owner "1" that
                                        // getOldVar assigns to protocols without a special case.
                                        ArrayList<Variable> internalVariableList = this.getOldVar(projDoc, PROTOCOL_INTERNALVARIABLE);
                                        allVariables.addAll(internalVariableList);
                                        if (internalVariableList.isEmpty()) {
                                            FileLogger.getDefault().log("\t$ Projekt doesn't contain any user defined Internal Varaibles."); //NOI18N
                                        } else {
                                            FileLogger.getDefault().log("####Internal Variables are converted. ####"); //NOI18N
                                        }
                                        break;
                                    /* ***************************************************Logic to convert protocol instances configured in the project from old to new format.**********************************************************/
                                    case PROTOCOL_CAN_FREESTYLE:
                                        FileLogger.getDefault().log("\n"); //NOI18N
                                        FileLogger.getDefault().log("####-------------------------------------------------####"); //NOI18N
                                        CommonUtils.displayOutputMessage("CANFreestyle protocol is being converted..."); //NOI18N
                                        FileLogger.getDefault().log("#### CANFreestyle protocol is being converted... ####"); //NOI18N
                                        // Protocol instances are converted before the variables;
                                        // getOldVar then looks up CANFreestyle owners through this
                                        // same freeStyle object.
                                        ArrayList<CANFreestyleProtocolInstanceConfiguration> allCANFreeStyleProtocolInstances = freeStyle.convertPortProtocolConfiguration(projDoc);
                                        for (CANFreestyleProtocolInstanceConfiguration config : allCANFreeStyleProtocolInstances) {
                                            Node protocolInstanceConfigNode = freeStyle.createProtocolInstanceConfigurationNode(projDoc, config);
                                            FileLogger.getDefault().log("\t$ CANFreeStyle Protocol Instance is created. CANFreeStyleECU is created. ");
                                            protocolInstanceConfigurations.appendChild(protocolInstanceConfigNode);
                                        }

                                        //Conversion of CANFreestyle variables from old to new format.
                                        ArrayList<Variable> canFreestyleVariableList = this.getOldVar(projDoc, PROTOCOL_CAN_FREESTYLE);
                                        allVariables.addAll(canFreestyleVariableList);
                                        if (canFreestyleVariableList.size() > 0) {
                                            FileLogger.getDefault().log("\t$ CANFreeStyle Variables are being converted..."); //NOI18N
                                        } else {
                                            FileLogger.getDefault().log("\t$ This projekt doesn't contain any CANFreeStyle Variable."); //NOI18N
                                        }
                                        break;
                                    /* ********************************************************Logic to convert protocol instances configured in the project from old to new format.**********************************************************/
                                    case PROTOCOL_J1939:
                                        FileLogger.getDefault().log("\n"); //NOI18N
                                        FileLogger.getDefault().log("####-------------------------------------------------####"); //NOI18N
                                        FileLogger.getDefault().log("#### J1939 protocol is being converted... #### "); //NOI18N
                                        // Instance configurations come first here too; for J1939,
                                        // getOldVar hands j1939.allJ1939ProtocolInstanceConfig to
                                        // the owner dialog.
                                        ArrayList<J1939Converter3_3_xx.J1939ProtocolInstanceConfiguration> allJ1939ProtocolConfigs = j1939.convertPortProtocolConfiguration(projDoc);
                                        for (J1939Converter3_3_xx.J1939ProtocolInstanceConfiguration j1939ProtocolConfig : allJ1939ProtocolConfigs) {
                                            Node j1939ProtocolInstanceConfigNode = j1939.createProtocolInstanceConfigurationNode(projDoc, j1939ProtocolConfig);
                                            protocolInstanceConfigurations.appendChild(j1939ProtocolInstanceConfigNode);
                                        }

                                        //Conversion of J1939 variables from old to new format.
                                        ArrayList<Variable> j1939VariableList = this.getOldVar(projDoc, PROTOCOL_J1939);
                                        allVariables.addAll(j1939VariableList);
                                        if (j1939VariableList.size() > 0) {
                                            FileLogger.getDefault().log("\t$ J1939 Variables are being converted... $$$"); //NOI18N
                                        } else {
                                            FileLogger.getDefault().log("\t$ This projekt doesn't contain any J1939 Variable. $$$"); //NOI18N
                                        }
                                        break;
                                    /* ***************************************************Logic to convert protocol instances configured in the project from old to new format.**********************************************************/
                                    case PROTOCOL_CAN_OPEN:
                                        FileLogger.getDefault().log("\n"); //NOI18N
                                        FileLogger.getDefault().log("####-------------------------------------------------####"); //NOI18N
                                        FileLogger.getDefault().log("#### CANopen protocol is being converted... #### ");  //NOI18N
                                        // CANopen yields a single protocol instance, and its
                                        // variables come from the CANopen helper instead of
                                        // getOldVar.
                                        CANopenConverter3_3_xx.CANopenProtocolInstanceConfiguration protcolInstance = canopen.getCANopenProtocolInstance(projDoc);
                                        Node protoInstanceNode = canopen.createProtocolInstanceConfigurationNode(projDoc, protcolInstance);
                                        protocolInstanceConfigurations.appendChild(protoInstanceNode);
                                        ArrayList<Variable> canopenVariableList = canopen.getCANopenOldVariablesData(projDoc);
                                        if (canopenVariableList.size() > 0) {
                                            FileLogger.getDefault().log("\t$ CANopen Variables are being converted... $$$"); //NOI18N
                                        } else {
                                            FileLogger.getDefault().log("\t$ This projekt doesn't contain any CANopen Variable. $$$"); //NOI18N
                                        }
                                        allVariables.addAll(canopenVariableList);
                                        break;
                                }

                            }

                            //Fix for the subindex 0
                            this.fixSubIndex0();

                            // Every variable found, including those made by fixSubIndex0, is
                            // checked here. A variable with an index from 0x2000 to 0x2FFF is
                            // written only when it has a special maximum length; for example
                            // "0x2005" decodes to 8197 and is skipped unless
                            // isVarHasSpecialMaxLength is set.
                            for (Variable var : allVariables) {
                                if ((Integer.decode(var.index) >= 0x2000 && Integer.decode(var.index) <= 0x2FFF) && !(var.isVarHasSpecialMaxLength)) {
                                    // predefined variables without a special maximum length are not written
                                } else {
                                    FileLogger.getDefault().log("\t$" + var.name + " Variable is converted to new format."); //NOI18N
                                    // The node is kept on the variable so getVariableMappingData
                                    // can later replace it; skipped variables keep variableNode
                                    // null and are never replaced.
                                    Node varNode = createVariableNode(projDoc, var);
                                    var.variableNode = varNode;
                                    variablesNode.appendChild(varNode);
                                }
                            }

                            //Creating communication node to add in the projekt xml.                                                  
                            newCommNode.appendChild(portConfigNode);
                            newCommNode.appendChild(protocolInstanceConfigurations);
                            newCommNode.appendChild(processConfig);
                            newCommNode.appendChild(dataTypeToIndexMapNode);
                            newCommNode.appendChild(variablesNode);

                            // A second pass over the protocols runs after the Variables element
                            // holds every variable node, because mapping conversion may replace
                            // those nodes.
                            for (String allProtocol : allProtocols) {
                                //Conversion of mappings.
                                switch (allProtocol) {
                                    /* ***************************************************CANFreestyle Protocol instance is created and configured in the project, conversion of CANFreestyle mapping objects.**********************************************************/
                                    case PROTOCOL_CAN_FREESTYLE:
                                        FileLogger.getDefault().log("\t$$$ CANFreeStyle Mapping Objects are being converted...");
                                        Element canFreeStyleNode = projDoc.createElement(PROTOCOL_CAN_FREESTYLE_NEW); //NOI18N

                                        FileLogger.getDefault().log("\t$$$ CANIDMasks Node is being created...$$$");

                                        // The CAN ID masks list is the first child of the
                                        // CANFreestyle element, ahead of MappingObjects and
                                        // TransmitSequences.
                                        canFreeStyleNode.appendChild(freeStyle.convertCANIDMasksList(projDoc));

                                        // Old mapping objects draw their new IDs from getUniqueID
                                        // before the objects derived from variables do, yet they
                                        // are appended after those objects below.
                                        Node[] canFreeStyleMappingObjectNodes = this.convertMappingObjects(projDoc, PROTOCOL_CAN_FREESTYLE);
                                        Element freeStylemappingObjectsNode = projDoc.createElement("MappingObjects");

                                        FileLogger.getDefault().log("\t$$$ CANFreeStyle Variables are being converted to the mapping objects structure...$$$");
                                        ArrayList<Node> varToMappingObjects = this.convertVarToMappingObjects(projDoc);

                                        for (Node canFreeNode : varToMappingObjects) {
                                            freeStylemappingObjectsNode.appendChild(canFreeNode);
                                        }

                                        for (Node canFreeMappingObjectNode : canFreeStyleMappingObjectNodes) {
                                            freeStylemappingObjectsNode.appendChild(canFreeMappingObjectNode);
                                        }

                                        canFreeStyleNode.appendChild(freeStylemappingObjectsNode);

                                        // Transmit sequences are converted by the helper and
                                        // collected under one TransmitSequences element.
                                        Node[] transmitSeqsNode = freeStyle.convertCANFreestyleTransmitSeqList(projDoc);

                                        FileLogger.getDefault().log("\t$$$ CANFreeStyle Transmit Objects are being Converted...$$$");
                                        Element allTransmitSequencesNode = projDoc.createElement("TransmitSequences");
                                        for (Node transmitSeqNode : transmitSeqsNode) {
                                            if (transmitSeqsNode != null) {
                                                FileLogger.getDefault().log("\t$ CANFreestyle Transmit Sequence is converted...");
                                                allTransmitSequencesNode.appendChild(transmitSeqNode);
                                            }
                                        }
                                        canFreeStyleNode.appendChild(allTransmitSequencesNode);

                                        newCommNode.appendChild(canFreeStyleNode);
                                        CommonUtils.displayOutputMessage("Conversion of CANFreeStyle protocol is completed.");
                                        break;
                                    /* ***************************************************J1939 Protocol instance is created and configured in the project, conversion of J1939 mapping objects.**********************************************************/
                                    case PROTOCOL_J1939:
                                        CommonUtils.displayOutputMessage("Dorvavik Tool is converting J1939 mappings ...");
                                        Element j1939Node = projDoc.createElement("J1939");

                                        //Logic to convert J1939 mapping objects.
                                        Node[] j1939PGNObjectNodes = this.convertMappingObjects(projDoc, PROTOCOL_J1939);
                                        Element j1939MappingObjectsNode = projDoc.createElement("MappingObjects");
                                        for (Node j1939PGNNode : j1939PGNObjectNodes) {
                                            j1939MappingObjectsNode.appendChild(j1939PGNNode);
                                        }

                                        j1939Node.appendChild(j1939MappingObjectsNode);

                                        //Logic to convert J1939 DM objects.
                                        Node dmSettingsNode = j1939.convertDMSettings(projDoc);
                                        if (dmSettingsNode != null) {
                                            j1939Node.appendChild(dmSettingsNode);
                                        }

                                        newCommNode.appendChild(j1939Node);
                                        CommonUtils.displayOutputMessage("Conversion of J1939 protocol is completed.");
                                        break;
                                    /* ***************************************************CANopen protocol is instance is configured in the project, conversion of CANopen PDOs from old to new format.**********************************************************/
                                    case PROTOCOL_CAN_OPEN:
                                        CommonUtils.displayOutputMessage("Dorvavik Tool is converting CANopen mappings ...");
                                        Element canopenNode = projDoc.createElement("CANopen");
                                        // Every old PDO becomes one node under MappingObjects of
                                        // the new CANopen element.
                                        ArrayList<CANopenConverter3_3_xx.CANopenPDO> allCANopenPDOs = canopen.getAllOldPDOs(projDoc);
                                        Element mappingObjectsNode = projDoc.createElement("MappingObjects");
                                        for (CANopenConverter3_3_xx.CANopenPDO pdo : allCANopenPDOs) {
                                            Node pdoNode = canopen.createPDONode(projDoc, pdo);
                                            mappingObjectsNode.appendChild(pdoNode);
                                        }
                                        canopenNode.appendChild(mappingObjectsNode);
                                        newCommNode.appendChild(canopenNode);

                                        CommonUtils.displayOutputMessage("Conversion of CANopen protocol is completed.");
                                        break;
                                }
                            }
                            // If a Projekt holds several Communication children, oldCommNode is
                            // the last one seen and is the one replaced.
                            projektNode.replaceChild(newCommNode, oldCommNode);
                        }
                    }
                }
            }

            // The original project.xml is overwritten with the changed document.
            XMLUtilities.writeDocumentToFile(projDoc, projektXML);
            CommonUtils.displayOutputMessage("Projekt is updated to New Communication Manager."); //NOI18N
            FileLogger.getDefault().openLogInEditor();
        } catch (BaseException | IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }

    }

    @Override
    public String getSourceVersion() {
        return version;
    }

    /**
     * This function searches for a Variable with ID = id, in all the variables found in current project.
     *
     * @param id
     * @return Variable for the given id.
     */
    public Variable getVariableByID(String id) {
        // Returns the first variable in allVariables whose ID equals the argument; variables
        // without an ID are skipped, and null comes back when nothing matches.
        Variable myVar = null;
        for (Variable variable : allVariables) {
            if (variable.ID != null && variable.ID.equals(id)) {
                myVar = variable;
                break;
            }
        }
        return myVar;
    }

    /**
     * Compares numbers, not strings: index and subIndex are decoded with Integer.decode, so "0x1a"
     * matches 26. Returns the first match in allVariables, or null.
     */
    public Variable getVariableByIndexSubIndex(int index, int subindex) {
        Variable myVar = null;
        for (Variable variable : allVariables) {
            if (Integer.decode(variable.index).equals(index) && Integer.decode(variable.subIndex).equals(subindex)) {
                myVar = variable;
                break;
            }
        }
        return myVar;
    }

    /**
     * Same search over the CSV variables. Integer.decode reads a leading 0 as octal, so a CSV
     * index written as "010" decodes to 8.
     */
    public Variable getVariableByIndexSubIndexFromNewCSV(int index, int subindex) {
        Variable myVar = null;
        for (Variable variable : csvVariables) {
            if (Integer.decode(variable.index).equals(index) && Integer.decode(variable.subIndex).equals(subindex)) {
                myVar = variable;
                break;
            }
        }
        return myVar;
    }

    /**
     * Works in three passes over allVariables. The first records each index's subindices and drops
     * any later variable with an index and subindex already seen, so the first one wins. The
     * second moves a subindex-0 variable not owned by "1" to a free subindex when its index has
     * several subindices. The third creates a read-only INDEX_ variable at subindex 0 for every
     * index at or above 0x3000 that has none.
     */
    public void fixSubIndex0() {
        // Iterates an array copy so that removing duplicates from allVariables inside the loop
        // does not disturb the iteration.
        Variable[] variableArray = allVariables.toArray(new Variable[allVariables.size()]);
        for (Variable variable : variableArray) {
            int index = Integer.decode(variable.index);
            int subindex = Integer.decode(variable.subIndex);

            ArrayList<Integer> subindices = indexToSubindicesMap.get(index);

            if (subindices == null) {
                subindices = new ArrayList<>();
                indexToSubindicesMap.put(index, subindices);
            }

            if (!subindices.contains(subindex)) {
                subindices.add(subindex);
            } else {
                // ArrayList.remove(Object) uses equals, which Variable does not override, so this
                // removes exactly this duplicate object.
                allVariables.remove(variable);
            }
        }

        for (Integer index : indexToSubindicesMap.keySet()) {
            ArrayList<Integer> subindices = indexToSubindicesMap.get(index);

            // Example: index 0x3000 with subindices [0, 2, 5] and a subindex-0 variable owned by
            // "5"; getNextUniqueAvailableSubIndex sees {0, 2} and returns 1, so the variable's
            // subIndex becomes "0x1". The subindices list itself is not updated.
            if (subindices.size() > 1) {
                Variable subindex0var = getVariableByIndexSubIndex(index, 0);
                Collections.sort(subindices);
                if (subindex0var != null && !subindex0var.owner.equalsIgnoreCase("1")) {
                    int nextSubIndex = this.getNextUniqueAvailableSubIndex(subindices);
                    subindex0var.subIndex = "0x" + Integer.toString(nextSubIndex);
                }
            }
        }

        // Runs after the second pass, so an index whose subindex-0 variable was just moved now
        // finds no variable at subindex 0 and gets a generated one.
        for (Integer index : indexToSubindicesMap.keySet()) {
            ArrayList<Integer> subindices = indexToSubindicesMap.get(index);
            Variable subindex0var = getVariableByIndexSubIndex(index, 0);

            if ((subindices.size() >= 1) && (index >= 0x3000) && (subindex0var == null)) {
                Collections.sort(subindices);
                // The generated variable's default value is the highest subindex in use; with
                // subindices [1, 3, 4] it becomes "4".
                int highestSubindexUsed = subindices.get(subindices.size() - 1);

                if (subindex0var == null) {
                    if (Integer.toHexString(index).equals("4010")) {
                        System.out.println("Index 4010");
                    }
                    subindex0var = new Variable();
                    // Index text uses lowercase hex without padding: index 0x4A10 gives "0x4a10"
                    // and the name "INDEX_4a10".
                    subindex0var.index = "0x" + Integer.toHexString(index);
                    subindex0var.subIndex = "0x0";
                    subindex0var.name = "INDEX_" + Integer.toHexString(index);
                    subindex0var.description = "";
                    subindex0var.groupName = "Common";
                    subindex0var.protocol = PROTOCOL_INTERNALVARIABLE;

                    allVariables.add(subindex0var);
                }

                // The generated variable is an 8-bit, read-only value from 1 to 254 owned by "1",
                // not remanent and not initialised as invalid.
                subindex0var.minVal = "1";
                subindex0var.maxVal = "254";
                subindex0var.defaultVal = Integer.toString(highestSubindexUsed);
                subindex0var.maxLength = "8";
                subindex0var.newDataType = "8";
                subindex0var.accessType = "RO";
                subindex0var.owner = "1";
                subindex0var.remanent = "false";
                subindex0var.init_value_invalid = "false";
            }
        }
    }

    /**
     *
     * @param subIndexes Sorted list of subIndexes for a given index; the last (highest) entry is not taken into account.
     * @return unique and available subindex.
     */
    public int getNextUniqueAvailableSubIndex(ArrayList<Integer> subIndexes) {
        // Finds the smallest non-negative value not among the list entries other than the last
        // one. With [0, 1, 3, 7] the map holds {0, 1, 3} and the result is 2; an empty or
        // one-element list gives 0. The map only serves as a set.
        HashMap<Integer, Integer> indexMap = new HashMap<Integer, Integer>();
        int mapIndex = 0;
        for (mapIndex = 0; mapIndex < subIndexes.size() - 1; mapIndex++) {
            indexMap.put(subIndexes.get(mapIndex), subIndexes.get(mapIndex));
        }
        int nextSubIndex = 0;

        while (indexMap.containsKey(nextSubIndex)) {
            nextSubIndex++;
        }
        return nextSubIndex;
    }

    public boolean isSubIndex0Automatic(int index, int subIndex) {
        // Reads the map filled by fixSubIndex0, so it must only be called after that method has
        // run for the current variables. True only for subindex 0 of an index that has more than
        // one subindex recorded; for example index 0x3000 with [0, 1] answers true for subindex 0.
        ArrayList<Integer> subIndices = indexToSubindicesMap.get(index);
        return (subIndices.size() > 1) && (subIndex == 0);
    }

    /**
     * Finds the selected panel's template by the name in the project XML and loads that template's
     * internal variable CSV into csvVariables. An InvalidVariableException is printed, and
     * whatever was loaded is still returned. The returned list is the shared field itself.
     */
    public ArrayList<Variable> getVariablesFromCSV(Document projDoc) {
        IPanelHandler panelHandler = PanelHandlerImpl.getDefault();
        DmOpusPanelTemplate dmOpusPanelTemplate = panelHandler.getDmOpusPanelTemplate(getOPUSPanelNameFromXML(projDoc));
        try {
            this.loadVariablesFromCSV(dmOpusPanelTemplate.getInternalVariableFilePath());
        } catch (InvalidVariableException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
        return csvVariables;
    }

    /**
     * Treats the first CSV row as a header and turns every further row into a Variable until
     * readNext returns null. A row that throws one of the reflection exceptions is printed and
     * skipped. A missing resource gives a null reader and loads nothing.
     */
    public void loadVariablesFromCSV(String csvFilePath) throws InvalidVariableException {
        try {
            boolean compareFlag = false;
            InputStreamReader fileReader = null;
            fileReader = this.fileRead(csvFilePath);
            if (fileReader != null) {
                CSVReader reader = new CSVReader(fileReader);

                // The first row is consumed before the loop, so it never becomes a variable.
                String[] nextLineCSV = reader.readNext();

                String csvVersion = nextLineCSV[0];

                while (nextLineCSV != null) {
                    nextLineCSV = reader.readNext();
                    if (nextLineCSV == null) {
                        return;
                    }

                    try {
                        Variable var = importFromCSVLine(nextLineCSV);
                        csvVariables.add(var);
                    } catch (InvocationTargetException ex) {
                        SystemUtils.printStackTrace(ex, true);
                    } catch (IllegalAccessException | IllegalArgumentException ex) {
                        SystemUtils.printStackTrace(ex, true);
                    }
                }
            }
        } catch (FileNotFoundException ex) {
            SystemUtils.printStackTrace(ex, true);
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }

    /**
     * Column layout: 0 owner, 1 group, 2 name, 3 description, 4 index, 5 subindex, 6 old data
     * type, 7 max length, 8 access type (uppercased), 9 remanent, 10 force writing, 11 min, 12
     * max. A row shorter than 13 columns throws ArrayIndexOutOfBoundsException. newDataType is not
     * set, so it stays null for CSV variables.
     */
    public Variable importFromCSVLine(String[] propertiesFromCSV) throws InvalidVariableException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        Variable var = new Variable();

        var.owner = propertiesFromCSV[0];
        var.groupName = propertiesFromCSV[1];
        var.name = propertiesFromCSV[2];
        var.index = propertiesFromCSV[4];
        var.subIndex = propertiesFromCSV[5];
        var.description = propertiesFromCSV[3];
        var.oldDataType = propertiesFromCSV[6];
        var.maxLength = propertiesFromCSV[7];
        var.accessType = propertiesFromCSV[8].toUpperCase();
        var.remanent = propertiesFromCSV[9];
        var.forceWritting = propertiesFromCSV[10];
        var.minVal = propertiesFromCSV[11];
        var.maxVal = propertiesFromCSV[12];

        return var;
    }

    /**
     * Opens the path as a resource through CommonUtils and wraps it with the platform default
     * charset; returns null when the resource is not found.
     */
    public InputStreamReader fileRead(String csvFilePath) {
        InputStreamReader fileReader = null;
        InputStream inputStream = CommonUtils.getResourceAsStream(csvFilePath);
        if (inputStream != null) {
            fileReader = new InputStreamReader(inputStream);
        }
        return fileReader;
    }

    /**
     * Checks each mapping to a variable with an index from 0x2000 to 0x5FFF against the CSV
     * definition of the same index and subindex. A mapping to an automatic subindex 0 turns into a
     * constant at 0x0/0x0. A mapping wider than a CSV length that shrank is cut to the CSV length.
     * Mappings without a CSV match pass unchanged. The returned list holds the same objects,
     * edited in place.
     */
    public ArrayList<VariableMapping> fixMappingsForLengthChangeInPredefinedVariables(ArrayList<VariableMapping> currentMappings) {

        ArrayList<VariableMapping> newMappings = new ArrayList<VariableMapping>();

        for (VariableMapping currentMapping : currentMappings) {
            // The mapping is added before it is edited, so later edits still show in the returned
            // list.
            newMappings.add(currentMapping);
            long index = Long.decode(currentMapping.index);
            if ((index >= 0x2000) && (index <= 0x5FFF)) {
                long subIndex = Long.decode(currentMapping.subIndex);

                boolean isMappedVarAutomaticallyCreated = false;
                // Only subindex 0 can be automatic, so the lookup into indexToSubindicesMap is
                // made just for it.
                if (subIndex == 0) {
                    isMappedVarAutomaticallyCreated = this.isSubIndex0Automatic((int) index, (int) subIndex);
                }

                Variable newCSVVar = this.getVariableByIndexSubIndexFromNewCSV((int) index, (int) subIndex);
                if (newCSVVar != null) {
                    int newVarMaxLength = Integer.parseInt(newCSVVar.maxLength);
                    int mappedLength = Integer.parseInt(currentMapping.length);
                    int extraLength = 0;
                    // A visible-string CSV length is in bytes; multiplying by 8 puts it in bits
                    // like the mapped length.
                    if ((newCSVVar.newDataType != null) && newCSVVar.newDataType.equalsIgnoreCase("2000")) {
                        newVarMaxLength *= 8;
                    }

                    // The constant conversion happens only when the CSV holds the same index and
                    // subindex, because it sits inside the CSV-match branch.
                    if (isMappedVarAutomaticallyCreated) {
                        currentMapping.isConstant = "true";
                        currentMapping.index = "0x0";
                        currentMapping.subIndex = "0x0";
                        continue;
                    } else {
                        // The variable for this index and subindex must exist in allVariables; a
                        // missing one makes this lookup return null.
                        int origVarLength = Integer.parseInt(this.getVariableByIndexSubIndex((int) index, (int) subIndex).maxLength);

                        // Example: original length 32, CSV length 16, mapped length 32; 32 - 16 >
                        // 0 and 16 < 32, so the length becomes "16" and the mask 2^16 - 1, written
                        // "0xffff".
                        if (((origVarLength - newVarMaxLength) > 0) && (newVarMaxLength < mappedLength)) {
                            currentMapping.length = Integer.toString(newVarMaxLength);
                            currentMapping.mask = "0x" + Long.toHexString((long) (Math.pow(2, newVarMaxLength) - 1));
                        }
                    }
                }
            }
        }

        return newMappings;
    }

    /**
     * Reads every element named protocolName, then its Variables/Variable children, into Variable
     * objects: hex index and subindex, attributes, properties, data type, limits and owner. J1939
     * variables whose owner cannot be settled from their mappings are collected and resolved by
     * the owner dialog after the loop. Every Variable element is returned, including ones without
     * Properties.
     */
    public ArrayList<Variable> getOldVar(Document projDoc, String protocolName) {
        NodeList varProtocolTag = projDoc.getElementsByTagName(protocolName); //NOI18N
        ArrayList<Variable> varList = new ArrayList<>();

        // Insertion order is kept for the dialog; the key is the variable name, so two variables
        // with the same name share one entry and get the same owner.
        LinkedHashMap<String, J1939Converter3_3_xx.ECUInfo> variablesOnDifferentBus = new LinkedHashMap<>();

        for (int i = 0; i < varProtocolTag.getLength(); i++) {
            Node intVarNode = varProtocolTag.item(i);

            NodeList variablesList = intVarNode.getChildNodes();

            for (int loop = 0; loop < variablesList.getLength(); loop++) {
                Node variablesNode = variablesList.item(loop);
                if ("Variables".equals(variablesNode.getNodeName())) { //NOI18N

                    NodeList varNodeList = variablesNode.getChildNodes();
                    for (int varNo = 0; varNo < varNodeList.getLength(); varNo++) {
                        Node varNode = varNodeList.item(varNo);
                        if ("Variable".equals(varNode.getNodeName())) { //NOI18N
                            Variable var = new Variable();
                            var.protocol = protocolName;
                            // Every variable starts with default "0"; a default property in the
                            // old XML overrides it.
                            var.defaultVal = "0"; //NOI18N

                            Node indexNode = varNode.getAttributes().getNamedItem(PROPERTY_INDEX); //NOI18N
                            // The old Index is a decimal string; "8193" becomes "0x2001". A hex
                            // value in the old XML would throw NumberFormatException here.
                            int intIndex = Integer.parseInt(indexNode.getNodeValue());
                            var.index = "0x" + Integer.toHexString(intIndex); //NOI18N

                            Node subIndexNode = varNode.getAttributes().getNamedItem(ATTR_SUBINDEX); //NOI18N
                            int intSubIndex = Integer.parseInt(subIndexNode.getNodeValue());
                            var.subIndex = "0x" + Integer.toHexString(intSubIndex); //NOI18N

                            Node groupNameNode = varNode.getAttributes().getNamedItem(ATTR_GROUPNAME); //NOI18N
                            var.groupName = groupNameNode.getNodeValue();

                            Node nameNode = varNode.getAttributes().getNamedItem(PROPERTY_ATTR_NAME); //NOI18N
                            var.name = nameNode.getNodeValue();

                            Node dataTypeNode = varNode.getAttributes().getNamedItem(ATTR_DATATYPE); //NOI18N
                            var.oldDataType = dataTypeNode.getNodeValue();

                            Node idNode = varNode.getAttributes().getNamedItem(ATTR_ID); //NOI18N
                            var.ID = idNode.getNodeValue();

                            NodeList varPropertiesList = varNode.getChildNodes();
                            for (int loop1 = 0; loop1 < varPropertiesList.getLength(); loop1++) {
                                Node propertiesNode = varPropertiesList.item(loop1);
                                if ("Properties".equals(propertiesNode.getNodeName())) {
                                    NodeList propertyNodesList = propertiesNode.getChildNodes();

                                    // Both lengths are in bits and are reset for each Properties
                                    // element; a later length property overwrites an earlier one.
                                    int otherMaxLength = 0;
                                    int maxLength = 0;
                                    for (int loop2 = 0; loop2 < propertyNodesList.getLength(); loop2++) {
                                        Node propertyNode = propertyNodesList.item(loop2);
                                        if ("Property".equals(propertyNode.getNodeName())) {//NOI18N

                                            Node propChildNode = propertyNode.getAttributes().getNamedItem("Name"); //NOI18N
                                            if (propChildNode.getNodeValue().equals("Description")) {
                                                Node valueNode = propertyNode.getAttributes().getNamedItem("Value"); //NOI18N
                                                var.description = valueNode.getNodeValue();
                                            } else if (propChildNode.getNodeValue().equals("OTHER_MAX_VAR_LENGTH")) {
                                                Node valueNode = propertyNode.getAttributes().getNamedItem("Value"); //NOI18N
                                                try {
                                                    // OTHER_MAX_VAR_LENGTH is given in bytes; a
                                                    // non-numeric value counts as 0, which the length
                                                    // rules below ignore.
                                                    otherMaxLength = Integer.parseInt(valueNode.getNodeValue()) * 8;
                                                } catch (NumberFormatException ex) {
                                                    otherMaxLength = 0;
                                                }
                                            } else if (propChildNode.getNodeValue().equals("Max Length(Bits)")) {
                                                Node valueNode = propertyNode.getAttributes().getNamedItem("Value"); //NOI18N
                                                maxLength = Integer.parseInt(valueNode.getNodeValue());
                                            } else if (propChildNode.getNodeValue().equals("Max Length")) {
                                                Node valueNode = propertyNode.getAttributes().getNamedItem("Value"); //NOI18N
                                                // "Max Length" is in bytes and "Max Length(Bits)" in
                                                // bits; both end up in bits.
                                                maxLength = Integer.parseInt(valueNode.getNodeValue()) * 8;
                                            } else if (propChildNode.getNodeValue().equals("Remanent")) {
                                                Node valueNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_VALUE); //NOI18N
                                                var.remanent = valueNode.getNodeValue();
                                            } else if (propChildNode.getNodeValue().equals("Initialize Value As Invalid")) {
                                                Node valueNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_VALUE); //NOI18N
                                                if (valueNode.getNodeValue() != null) {
                                                    var.init_value_invalid = valueNode.getNodeValue();
                                                } else {
                                                    var.init_value_invalid = "false";

                                                }
                                            } else if (propChildNode.getNodeValue().equals("Read Only")) {
                                                // For J1939 and CANFreestyle variables, the switch
                                                // below sets RW afterwards, so Read Only decides the
                                                // access type only for other protocols.
                                                Node valueNode1 = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_VALUE); //NOI18N
                                                if (valueNode1.getNodeValue().equals("true")) {
                                                    var.accessType = ACCESS_RO;
                                                } else {
                                                    var.accessType = ACCESS_RW;
                                                }
                                            } else if (var.oldDataType.equals("String")) {
                                                if (propChildNode.getNodeValue().equals("Default String Value")) {
                                                    Node valueNode = propertyNode.getAttributes().getNamedItem("Value");
                                                    var.defaultVal = valueNode.getNodeValue();
                                                }
                                            } else if (propChildNode.getNodeValue().equals("Default Integer Value")) {
                                                Node valueNode = propertyNode.getAttributes().getNamedItem("Value");
                                                var.defaultVal = valueNode.getNodeValue();
                                            }

                                            //fetching the ownerID of the variable.
                                            if (protocolName.equals(PROTOCOL_CAN_FREESTYLE) && propChildNode.getNodeValue().equals(PROPERTY_PORT_INFO)) {
                                                NodeList portInfoNodeList = propertyNode.getChildNodes();
                                                for (int loop3 = 0; loop3 < portInfoNodeList.getLength(); loop3++) {
                                                    Node portInfoNode = portInfoNodeList.item(loop3);
                                                    if ((portInfoNode.getNodeName()).equals("PortInfo")) {
                                                        Node portNumberNode = portInfoNode.getAttributes().getNamedItem(ATTR_PORT_NO);
                                                        String portNo = Integer.toString(Integer.parseInt(portNumberNode.getNodeValue()) + 1);
                                                        var.owner = freeStyle.getCANFreestyleECUIDOnPort(portNo);
                                                    }
                                                }

                                            }
                                        }
                                    }
                                    // Length rules for Integer variables, all in bits. Example:
                                    // OTHER_MAX_VAR_LENGTH 2 gives 16; with a CSV length of 32, 16
                                    // is shorter, so the length becomes 16 and the variable is
                                    // marked special; with a CSV length of 8 the length becomes 8.
                                    // Zero becomes 32, and a 1-bit variable is made unsigned.
                                    // CANFreestyle and J1939 integers always end at 32 bits.
                                    if (var.oldDataType.equals("Integer")) {//NOI18N
                                        // Signedness comes from the variable's J1939 mappings
                                        // whatever the protocol; a variable with no J1939 mapping
                                        // counts as signed.
                                        boolean isSigned = isVariableSigned(projDoc, var.ID);
                                        if (otherMaxLength > 0) {
                                            if (this.getVariableByIndexSubIndexFromNewCSV(intIndex, intSubIndex) != null) {
                                                int csvLength = Integer.parseInt(this.getVariableByIndexSubIndexFromNewCSV(intIndex, intSubIndex).maxLength);
                                                if (otherMaxLength >= csvLength) {
                                                    maxLength = csvLength;
                                                } else {
                                                    maxLength = otherMaxLength;
                                                    var.isVarHasSpecialMaxLength = true;
                                                }
                                            } else {
                                                maxLength = otherMaxLength;
                                            }
                                        }
                                        if (maxLength == 0) {
                                            maxLength = 32;
                                        } else if (maxLength == 1) {
                                            isSigned = false;
                                        }
                                        if ((protocolName.equals(PROTOCOL_CAN_FREESTYLE)) || (protocolName.equals(PROTOCOL_J1939))) {
                                            maxLength = 32;
                                        }
                                        setVarMinMaxDataTypeLength(var, isSigned, maxLength);
                                    } else {
                                        // Strings get a byte length: 8 for CANFreestyle, 255 for
                                        // every other protocol.
                                        var.newDataType = DATATYPE_VISIBLE_STRING;
                                        if (protocolName.equals(PROTOCOL_CAN_FREESTYLE)) {
                                            var.maxLength = Integer.toString(8);
                                        } else {
                                            var.maxLength = Integer.toString(255);
                                        }
                                    }
                                }

                                // The old ListOfEvents node is kept by reference;
                                // createVariableNode later moves this same node under the new
                                // Variable element.
                                if ("ListOfEvents".equals(propertiesNode.getNodeName())) {
                                    var.listOfEventsNode = propertiesNode;
                                }

                                // This switch runs once for every child node of the Variable
                                // element, text nodes included, so the J1939 mapping lookup
                                // repeats with the same result.
                                switch (protocolName) {
                                    case PROTOCOL_J1939:
                                        var.accessType = ACCESS_RW;
                                        ArrayList<VarIDMappedInfo> varMappedInfo = getVariableMappedInfoForJ1939(projDoc, var.ID);
                                        // A variable mapped on more than one port, or not mapped
                                        // at all, is queued for the dialog with some ECU as its
                                        // default owner; otherwise the owner comes from its
                                        // mappings.
                                        if (isVariableOnDifferentBusOrNotMapped(varMappedInfo)) {
                                            J1939Converter3_3_xx.ECUInfo defaultOwner = j1939.getAnyECUIDOnPort(projDoc, null);
                                            variablesOnDifferentBus.put(var.name, defaultOwner);
                                        } else {
                                            var.owner = getOwnerOfJ1939Variable(projDoc, varMappedInfo, protocolName);
                                        }
                                        break;
                                    case PROTOCOL_CAN_FREESTYLE:
                                        var.accessType = ACCESS_RW;
                                        break;
                                    default:
                                        var.owner = "1";
                                }
                            }
                            varList.add(var);
                            // A variable without Properties gets a type from its old data type:
                            // Integer becomes "1032", everything else a visible string.
                            if (var.newDataType == null) {
                                if (var.oldDataType.equals("Integer")) {//NOI18N
                                    var.newDataType = DATATYPE_INTEGER_32;
                                } else {
                                    var.newDataType = DATATYPE_VISIBLE_STRING;
                                }
                            }
                        }
                    }
                }
            }
        }

        // After the dialog's setVisible call returns, each entry's newECUID becomes the owner of
        // every variable in this list with that name.
        if (protocolName.equals(PROTOCOL_J1939) && variablesOnDifferentBus.size() > 0) {
            J1939OwnerDeterminationDlg dlg = new J1939OwnerDeterminationDlg(null, true, variablesOnDifferentBus, j1939.allJ1939ProtocolInstanceConfig);
            UIUtils.decorateDialog(null, dlg, BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
            dlg.setVisible(true);
            Set<String> varNames = variablesOnDifferentBus.keySet();
            for (String varName : varNames) {
                for (Variable variable : varList) {
                    if (variable.name.equals(varName)) {
                        variable.owner = variablesOnDifferentBus.get(varName).newECUID;
                    }
                }
            }
        }
        return varList;
    }

    /**
     * This function sets the min, max, dataType & maxLength for a given variable on the basis of signed and sizeInBits values
     *
     * @param var variable whose values are to be set
     * @param signed Boolean value for checking signed or unsigned
     * @param sizeInBits size of the given variable
     *
     */
    private void setVarMinMaxDataTypeLength(Variable var, boolean signed, int sizeInBits) {
        // Example: signed 16 bits gives -32768 to 32767 with type "1016"; unsigned 8 bits gives 0
        // to 255 with type "8". Unsigned sizes of 32 and above are capped at 4294967295, and
        // signed 32 bits gives -2147483648 to 2147483647 with type "1032".
        long min = 0L;
        long max = 0L;
        int dataType = sizeInBits;
        if (signed) {
            min = -(long) (Math.pow(2, sizeInBits - 1));
            max = (long) (Math.pow(2, sizeInBits - 1)) - 1;
            dataType = dataType + 1000;
        } else {
            min = 0;
            if (sizeInBits < 32) {
                max = (long) (Math.pow(2, sizeInBits)) - 1;
            } else {
                max = 4294967295L;
            }
        }
        var.minVal = Long.toString(min);
        var.maxVal = Long.toString(max);
        var.newDataType = Integer.toString(dataType);
        var.maxLength = Integer.toString(sizeInBits);

    }

    /**
     * This function creates variable attribute and Property nodes.
     *
     * @param projDoc
     * @param variable
     * @return
     */
    public Node createVariableNode(Document projDoc, Variable variable) {
        //Create Variable node.
        Element var = projDoc.createElement(VARIABLE);
        // Only the new attributes are written; the old ID and data type name do not appear on the
        // new element.
        var.setAttribute(PROPERTY_ATTR_NAME, variable.name);
        var.setAttribute(ATTR_INDEX, variable.index);
        var.setAttribute(ATTR_SUBINDEX, variable.subIndex);
        var.setAttribute(ATTR_DATATYPE, variable.newDataType);
        var.setAttribute(ATTR_ACCESSTYPE, variable.accessType);
        var.setAttribute(ATTR_GROUPNAME, variable.groupName);
        var.setAttribute(ATTR_OWNER, variable.owner);

        //Create Properties node.
        if (!variable.isVarHasSpecialMaxLength || ((Integer.decode(variable.index) < 0x2000) || (Integer.decode(variable.index) > 0x2FFF))) {
            Element propertiesNode = projDoc.createElement(PROPERTIES);
            var.appendChild(propertiesNode);

            Element descriptionProperty = projDoc.createElement(PROPERTY);
            descriptionProperty.setAttribute(PROPERTY_ATTR_NAME, PROPERTY_DESCRIPTION);
            descriptionProperty.setAttribute(ATTR_TYPE, "String");
            descriptionProperty.setAttribute(ATTR_VALUE, variable.description);
            propertiesNode.appendChild(descriptionProperty);

            Element maxLengthProperty = projDoc.createElement(PROPERTY);
            // A visible string's length is named in bytes, any other type's in bits, matching how
            // getOldVar stored maxLength.
            if (variable.newDataType.equals(Converter_3_3_X.DATATYPE_VISIBLE_STRING)) {
                maxLengthProperty.setAttribute(PROPERTY_ATTR_NAME, PROPERTY_MAXIMUM_LENGTH_BYTES_NEW);
            } else {
                maxLengthProperty.setAttribute(PROPERTY_ATTR_NAME, PROPERTY_MAXIMUM_LENGTH_BITS_NEW);
            }
            maxLengthProperty.setAttribute(ATTR_TYPE, "int");
            maxLengthProperty.setAttribute(ATTR_VALUE, variable.maxLength);
            propertiesNode.appendChild(maxLengthProperty);

            // Strings have no numeric limits; integer limits are typed "uint" even when the
            // minimum is negative.
            if (!variable.newDataType.equals(Converter_3_3_X.DATATYPE_VISIBLE_STRING)) {
                Element minValueProperty = projDoc.createElement(PROPERTY);
                minValueProperty.setAttribute(PROPERTY_ATTR_NAME, PROPERTY_MINIMUM_VALUE);
                minValueProperty.setAttribute(ATTR_TYPE, "uint");
                minValueProperty.setAttribute(ATTR_VALUE, variable.minVal);
                propertiesNode.appendChild(minValueProperty);

                Element maxValueProperty = projDoc.createElement(PROPERTY);
                maxValueProperty.setAttribute(PROPERTY_ATTR_NAME, PROPERTY_MAXIMUM_VALUE);
                maxValueProperty.setAttribute(ATTR_TYPE, "uint");
                maxValueProperty.setAttribute(ATTR_VALUE, variable.maxVal);
                propertiesNode.appendChild(maxValueProperty);
            }

            if (variable.newDataType.equals(Converter_3_3_X.DATATYPE_VISIBLE_STRING)) {
                Element defaultValueProperty = projDoc.createElement(PROPERTY);
                defaultValueProperty.setAttribute(PROPERTY_ATTR_NAME, "Default String Value");
                defaultValueProperty.setAttribute(ATTR_TYPE, "String");
                defaultValueProperty.setAttribute(ATTR_VALUE, variable.defaultVal);
                propertiesNode.appendChild(defaultValueProperty);
            } else {
                Element defaultValueProperty = projDoc.createElement(PROPERTY);
                defaultValueProperty.setAttribute(PROPERTY_ATTR_NAME, "Default Integer Value");
                defaultValueProperty.setAttribute(ATTR_TYPE, "uint");
                defaultValueProperty.setAttribute(ATTR_VALUE, variable.defaultVal);
                propertiesNode.appendChild(defaultValueProperty);
            }

            Element varIndexNode = projDoc.createElement(PROPERTY);
            varIndexNode.setAttribute(PROPERTY_ATTR_NAME, "Initialize Value As Invalid");
            varIndexNode.setAttribute(ATTR_TYPE, "Boolean");
            varIndexNode.setAttribute(ATTR_VALUE, variable.init_value_invalid);
            propertiesNode.appendChild(varIndexNode);

            // The Remanent property is written only for variables owned by "1".
            if (variable.owner.equals("1")) {
                Element remanentNode = projDoc.createElement(PROPERTY);
                remanentNode.setAttribute(PROPERTY_ATTR_NAME, "Remanent");
                remanentNode.setAttribute(ATTR_TYPE, "Boolean");
                remanentNode.setAttribute(ATTR_VALUE, variable.remanent);
                propertiesNode.appendChild(remanentNode);
            }

            Element forceWrittingNode = projDoc.createElement(PROPERTY);
            forceWrittingNode.setAttribute(PROPERTY_ATTR_NAME, "Force Writing");
            forceWrittingNode.setAttribute(ATTR_TYPE, "Boolean");
            // Force Writing is always written as false; the forceWritting value read from the CSV
            // is not used here.
            forceWrittingNode.setAttribute(ATTR_VALUE, "false");
            propertiesNode.appendChild(forceWrittingNode);

            // CANopen variables with an index above 0x5F get ECU index and subindex properties,
            // both "0x0".
            if ((Integer.decode(variable.index) > 0x5F) && variable.protocol.equals(PROTOCOL_CAN_OPEN)) {
                Element ecuVarIndexNode = projDoc.createElement(PROPERTY);
                ecuVarIndexNode.setAttribute(PROPERTY_ATTR_NAME, PROPERTY_ECU_VARIABLE_INDEX);
                ecuVarIndexNode.setAttribute(ATTR_TYPE, "Long");
                ecuVarIndexNode.setAttribute(ATTR_VALUE, "0x0");
                propertiesNode.appendChild(ecuVarIndexNode);

                Element ecuVarSubIndexNode = projDoc.createElement(PROPERTY);
                ecuVarSubIndexNode.setAttribute(PROPERTY_ATTR_NAME, PROPERTY_ECU_VARIABLE_SUBINDEX);
                ecuVarSubIndexNode.setAttribute(ATTR_TYPE, "Long");
                ecuVarSubIndexNode.setAttribute(ATTR_VALUE, "0x0");
                propertiesNode.appendChild(ecuVarSubIndexNode);
            }
        }

        // A variable without an old ListOfEvents gets an empty one, so every new Variable element
        // ends with one.
        if (variable.listOfEventsNode == null) {
            variable.listOfEventsNode = projDoc.createElement("ListOfEvents");
        }
        //Parent node new node only if it was not getting used earlier. Old parent node is un-parented automatically.
        System.out.println("createVariableNode() for variable:" + variable.name);

        projDoc.adoptNode(variable.listOfEventsNode);
        var.appendChild(variable.listOfEventsNode);
        return var;
    }

    /**
     * This function checks whether a given variable is signed in all of its J1939 mappings.
     *
     * @param projDoc
     * @param varID ID of the the variable to be checked
     * @return false if any mapping of the variable is unsigned, true otherwise.
     */
    public boolean isVariableSigned(Document projDoc, String varID) {
        // Example: mappings with Signed "true" and "false" give false; no J1939 mapping at all
        // gives true. The test matches the text "false" exactly.
        ArrayList<VarIDMappedInfo> varMappedInfo = getVariableMappedInfoForJ1939(projDoc, varID);
        boolean isSigned = true;
        for (VarIDMappedInfo varMapped : varMappedInfo) {
            if (varMapped.signed.equals("false")) {
                isSigned = false;
                break;
            }
        }
        return isSigned;
    }

    /**
     * Builds an Owner element whose ID and Name attributes are repeated as properties, together
     * with the socket path and a fixed system-process description.
     */
    private Node createOwnerNode(Document projDoc, String id, String name, String socket) {
        Element owner = projDoc.createElement("Owner");
        owner.setAttribute("ID", id);
        owner.setAttribute("Name", name);

        Element propertiesNode = projDoc.createElement("Properties");
        owner.appendChild(propertiesNode);

        Element nameProperty = projDoc.createElement("Property");
        nameProperty.setAttribute("Name", PROPERTY_ATTR_NAME);
        nameProperty.setAttribute("Type", "String");
        nameProperty.setAttribute("Value", name);
        propertiesNode.appendChild(nameProperty);

        Element socketNameProperty = projDoc.createElement("Property");
        socketNameProperty.setAttribute("Name", PROPERTY_SOCKET_NAME);
        socketNameProperty.setAttribute("Type", "String");
        socketNameProperty.setAttribute("Value", socket);
        propertiesNode.appendChild(socketNameProperty);

        Element descriptionProperty = projDoc.createElement("Property");
        descriptionProperty.setAttribute("Name", PROPERTY_DESCRIPTION);
        descriptionProperty.setAttribute("Type", "String");
        descriptionProperty.setAttribute("Value", DEFAULT_OWNER_DESCRP);
        propertiesNode.appendChild(descriptionProperty);

        return owner;
    }

    /**
     * Returns the first PortConfiguration element in document order, or null when there is none.
     */
    private Node copyPortConfigurationNode(Document projDoc) {
        NodeList portConfigTag = projDoc.getElementsByTagName("PortConfiguration"); //NOI18N
        Node processConfigNode = portConfigTag.item(0);
        return processConfigNode;
    }

    /**
     * Reads each Port child of every PortConfiguration into a Port with a one-based number, its
     * type and a bus speed. RS232 ports are logged and left out of the result.
     */
    private ArrayList<Port> getOldPortInfo(Document projDoc) {
        NodeList portConfigList = projDoc.getElementsByTagName("PortConfiguration"); //NOI18N
        ArrayList<Port> allPorts = new ArrayList<>();
        for (int loop = 0; loop < portConfigList.getLength(); loop++) { //for portconfiguration tag
            Node portConfigNode = portConfigList.item(loop);
            if ("PortConfiguration".equals(portConfigNode.getNodeName())) { //NOI18N

                NodeList portNodeList = portConfigNode.getChildNodes();
                for (int index = 0; index < portNodeList.getLength(); index++) { //for allport tags
                    Node portNode = portNodeList.item(index);
                    // A Port is created for every child, text nodes included; those keep a null
                    // type and are skipped below.
                    Port port = new Port();
                    if ("Port".equals(portNode.getNodeName())) {
                        Node numberNode = portNode.getAttributes().getNamedItem(ATTR_NUMBER);
                        String portNumber = Integer.toString((Integer.parseInt(numberNode.getNodeValue())) + 1);
                        port.portNo = portNumber;

                        Node portTypeNode = portNode.getAttributes().getNamedItem("Type"); //NOI18N
                        String type = portTypeNode.getNodeValue();
                        port.portType = type;

                        NodeList portConfigParametersList = portNode.getChildNodes();
                        for (int loop1 = 0; loop1 < portConfigParametersList.getLength(); loop1++) { //for portconfigurationparametres tags
                            Node portConfigParametersNode = portConfigParametersList.item(loop1);
                            if ("PortConfigurationParameters".equals(portConfigParametersNode.getNodeName())) {

                                NodeList propertyNodeList = portConfigParametersNode.getChildNodes();
                                for (int loop2 = 0; loop2 < propertyNodeList.getLength(); loop2++) {
                                    Node propertyNode = propertyNodeList.item(loop2);
                                    if ("Property".equals(propertyNode.getNodeName())) {

                                        Node valueNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_VALUE);
                                        String busSpeed = valueNode.getNodeValue();
                                        // Each Property overwrites the bus speed, so the Value of
                                        // the last Property under PortConfigurationParameters is
                                        // kept.
                                        port.busSpeed = busSpeed;

                                    }
                                }
                            }
                        }
                    }
                    if (port.portType == null) {
                        continue;
                    }
                    if (!port.portType.equals("RS232")) {
                        allPorts.add(port);
                        // The log shows the zero-based old number and the one-based new one, for
                        // example CAN:0 becoming CAN:1.
                        FileLogger.getDefault().log("\t\t" + port.portType + ":" + (Integer.parseInt(port.portNo) - 1) + " is converted to " + port.portType + ":" + port.portNo);
                        FileLogger.getDefault().log("\t\t" + port.portType + ":" + port.portNo + " has bus speed of " + port.busSpeed + "kbps");
                    } else {
                        FileLogger.getDefault().log("The port configuration contains RS232. The dorvavik Tool doesn't support RS232."); //NOI18N
                    }
                }
            }
        }

        return allPorts;
    }

    /**
     * Writes one Port element per converted port, with a single Bus Speed property; the numbers
     * are already one-based.
     */
    private Node createPortInfoNode(Document projDoc, ArrayList<Port> ports) {

        Element portConfigurationNode = projDoc.createElement("PortConfiguration");
        for (Port port : ports) {
            Element portNode = projDoc.createElement("Port");
            portNode.setAttribute("Number", port.portNo);
            portNode.setAttribute("Type", port.portType);

            Element portConfigsNode = projDoc.createElement("PortConfigurationParameters");
            portNode.appendChild(portConfigsNode);

            Element busSpeedNode = projDoc.createElement("Property");
            busSpeedNode.setAttribute("Name", "Bus Speed");
            busSpeedNode.setAttribute("Type", "int"); //NOI18N
            busSpeedNode.setAttribute("Value", port.busSpeed);
            portConfigsNode.appendChild(busSpeedNode);

            portConfigurationNode.appendChild(portNode);
        }
        return portConfigurationNode;
    }

    /**
     * The three arrays are parallel: entry i of each forms one DataType. createDataTypeNode writes
     * them in decimal, so 0X408 is written as "1032". These standard types are not added to
     * userDefinedDataTypeList.
     */
    private void addStandardDataTypes(Document projDoc) {
        int[] indexArray = new int[]{0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x10, 0x16, 0x09, 0x07};
        int[] typeArray = new int[]{0x01, 0X3F0, 0X3F8, 0X408, 0X08, 0X10, 0X400, 0X18, 0X7D0, 0X20};
        String[] dataTypeNameArray = new String[]{"BOOLEAN", "INTEGER8", "INTEGER16", "INTEGER32", "UNSIGNED8", "UNSIGNED16", "INTEGER24", "UNSIGNED24", "STRING", "UNSIGNED32"};

        for (int index = 0; index < indexArray.length; index++) {
            DataType dataType = new DataType(indexArray[index], typeArray[index], dataTypeNameArray[index]);
            createDataTypeNode(projDoc, dataType);
        }
    }

    /**
     * Creates a type with code 1000 + length at the next free user index, unless a user type of
     * that length already exists, in which case nothing is added and null is returned. Example:
     * length 12 as the first user type gives type 1012 at index 0x40.
     */
    public DataType addUserDefinedDataType(Document projDoc, int length, String dataTypeName) {
        boolean isDataTypeExists = false;
        DataType dataType = null;
        for (DataType definedType : userDefinedDataTypeList) {
            if ((definedType.type - 1000) == length) {
                isDataTypeExists = true;
            }
        }

        if (!isDataTypeExists) {
            int index = getIndexForUserDefinedDataType();
            int type = 1000 + length;
            dataType = new DataType(index, type, dataTypeName);

            FileLogger.getDefault().log("####-------------------------------------------------####"); //NOI18N
            FileLogger.getDefault().log("####-----------User defined Data Type created ---------####"); //NOI18N

            createDataTypeNode(projDoc, dataType);
            userDefinedDataTypeList.add(dataType);
        }

        return dataType;
    }

    /**
     * Case-insensitive match by name, searching only user-defined types; standard types are never
     * found. Returns null when nothing matches.
     */
    public DataType getDataTypeByName(String name) {
        DataType dataType = null;
        for (int loop = 0; loop < userDefinedDataTypeList.size(); loop++) {
            if (userDefinedDataTypeList.get(loop).name.equalsIgnoreCase(name)) {
                dataType = userDefinedDataTypeList.get(loop);
                break;
            }
        }
        return dataType;
    }

    /**
     * Returns 0x40 while no user type holds it; otherwise one above the highest used index.
     * Example: indices {0x40, 0x41} give 0x42, while {0x45} gives 0x40.
     */
    public int getIndexForUserDefinedDataType() {
        int firstUserDefinedIndex = 0x40;
        boolean firstUserDefinedDataTypeAvailable = false;
        int maxUsedIndex = 0;

        for (DataType definedType : userDefinedDataTypeList) {
            Integer index = definedType.index;
            if (index == firstUserDefinedIndex) {
                firstUserDefinedDataTypeAvailable = true;
            }
            if (index > maxUsedIndex) {
                maxUsedIndex = index;
            }
        }

        if (firstUserDefinedDataTypeAvailable) {
            return maxUsedIndex + 1;
        } else {
            return firstUserDefinedIndex;
        }
    }

    /**
     * Only Index and Type are written; the name appears just in the log. dataTypeToIndexMapNode
     * must already exist.
     */
    private void createDataTypeNode(Document projDoc, DataType dataType) {
        Element dataTypeNode = projDoc.createElement("DataType");
        dataTypeNode.setAttribute("Index", Integer.toString(dataType.index)); //NOI18N
        dataTypeNode.setAttribute("Type", Integer.toString(dataType.type)); //NOI18N
        FileLogger.getDefault().log("\t\t" + dataType.name + "is created in new xml.");
        dataTypeToIndexMapNode.appendChild(dataTypeNode);
    }

    /**
     * Collects the node name of every child of every SupportedProtocols element, so a protocol
     * listed twice is converted twice.
     */
    public ArrayList<String> getAllAvailableProtocols(Document projDoc) {

        NodeList supportedProtocolsList = projDoc.getElementsByTagName("SupportedProtocols"); //NOI18N
        ArrayList<String> protocolNames = new ArrayList<>();
        for (int i = 0; i < supportedProtocolsList.getLength(); i++) {
            Node supportedProtocolNode = supportedProtocolsList.item(i);
            if ("SupportedProtocols".equals(supportedProtocolNode.getNodeName())) { //NOI18N

                NodeList supportedProtocolList = supportedProtocolNode.getChildNodes();

                for (int loop = 0; loop < supportedProtocolList.getLength(); loop++) {
                    Node supportedProtocol = supportedProtocolList.item(loop);
                    protocolNames.add(supportedProtocol.getNodeName());
                    FileLogger.getDefault().log("-------------------------------------------------------------------------------"); //NOI18N
                    FileLogger.getDefault().log("The projekt is created with " + supportedProtocol.getNodeName() + " protocol.");
                    FileLogger.getDefault().log("-------------------------------------------------------------------------------"); //NOI18N
                }
            }
        }
        return protocolNames;
    }

    /**
     * Reads each MappedVariable of a MappingConf into a VariableMapping. A mapping that points at
     * a known variable with an index above 0x5F, is not constant and is not an automatic subindex
     * 0 keeps its target; any other becomes a constant at 0x0/0x0 in group Common with type
     * "1032". A non-constant mapping wider than 32 bits turns its variable into a string. The list
     * then passes through fixMappingsForLengthChangeInPredefinedVariables.
     */
    public ArrayList<VariableMapping> getVariableMappingData(Document projDoc, Node mappConfNode, String protocol) {
        ArrayList<VariableMapping> allVarMapping = new ArrayList<>();
        NodeList varMappingList = mappConfNode.getChildNodes();
        for (int i = 0; i < varMappingList.getLength(); i++) { //for variable mapping node
            Node varMappingNode = varMappingList.item(i);
            if ("MappedVariablesList".equals(varMappingNode.getNodeName())) { //NOI18N

                NodeList mappedVariableList = varMappingNode.getChildNodes();

                for (int loop1 = 0; loop1 < mappedVariableList.getLength(); loop1++) { //for mapped variable node
                    Node mappedVariableNode = mappedVariableList.item(loop1);
                    // A VariableMapping is created for every child, but only MappedVariable
                    // children are added.
                    VariableMapping varMapping = new VariableMapping();
                    if ("MappedVariable".equals(mappedVariableNode.getNodeName())) {

                        Node byteNode = mappedVariableNode.getAttributes().getNamedItem(BYTE);
                        varMapping.startByte = byteNode.getNodeValue();

                        Node bitNode = mappedVariableNode.getAttributes().getNamedItem(BIT);
                        varMapping.startBit = bitNode.getNodeValue();

                        Node constNode = mappedVariableNode.getAttributes().getNamedItem(CONSTANTVALUE);
                        String constantVal = constNode.getNodeValue();
                        varMapping.constantValue = constantVal;

                        Node isConstNode = mappedVariableNode.getAttributes().getNamedItem(ATTR_IS_CONSTANT);
                        varMapping.isConstant = isConstNode.getNodeValue();

                        Node lengthNode = mappedVariableNode.getAttributes().getNamedItem(ATTR_LENGTH);
                        varMapping.length = lengthNode.getNodeValue();

                        Node maskNode = mappedVariableNode.getAttributes().getNamedItem(ATTR_MASK);
                        varMapping.mask = maskNode.getNodeValue();

                        Node offsetNode = mappedVariableNode.getAttributes().getNamedItem(ATTR_OFFSET);
                        // The old single Offset becomes Offset2; Offset1 is always "0.0".
                        varMapping.offset2 = offsetNode.getNodeValue();
                        varMapping.offset1 = "0.0"; //NOI18N

                        Node scaleNode = mappedVariableNode.getAttributes().getNamedItem(ATTR_SCALE);
                        varMapping.scale = scaleNode.getNodeValue();

                        Node shiftBitsNode = mappedVariableNode.getAttributes().getNamedItem(ATTR_SHIFT_BITS);
                        varMapping.shiftBits = shiftBitsNode.getNodeValue();

                        Node signedNode = mappedVariableNode.getAttributes().getNamedItem("Signed"); //NOI18N
                        varMapping.signed = signedNode.getNodeValue();

                        Node idNode = mappedVariableNode.getAttributes().getNamedItem("VarID"); //NOI18N
                        String id = idNode.getNodeValue();

                        Variable var = getVariableByID(id);
                        // The test compares the old IsConstant text with "false" exactly, and
                        // isSubIndex0Automatic needs fixSubIndex0 to have run first.
                        if ((var != null) && (Integer.decode(var.index) > 0x5F) && (varMapping.isConstant.equals("false")) && !isSubIndex0Automatic(Integer.decode(var.index), Integer.decode(var.subIndex))) {
                            varMapping.index = var.index;
                            varMapping.subIndex = var.subIndex;
                            varMapping.groupName = var.groupName;
                            varMapping.dataType = var.newDataType;
                        } else {
                            // VarID "0" keeps its old IsConstant and ConstantValue; any other
                            // unresolved ID becomes constant.
                            if (!id.equalsIgnoreCase("0")) { //NOI18N
                                varMapping.isConstant = "true"; //NOI18N
                                if (var == null) {
                                    if (protocol.equals(PROTOCOL_CAN_FREESTYLE)) {
                                        varMapping.constantValue = "0x0";
                                    } else {
                                        // For an unknown variable outside CANFreestyle the
                                        // constant fills its length with ones: length 12 gives
                                        // 2^12 - 1, written "0xfff".
                                        long constValue = (long) (Math.pow(2, Integer.parseInt(varMapping.length)) - 1);
                                        varMapping.constantValue = "0x" + Long.toHexString(constValue);
                                    }
                                }
                            }
                            varMapping.index = "0x0"; //NOI18N
                            varMapping.subIndex = "0x0"; //NOI18N
                            varMapping.groupName = "Common"; //NOI18N 
                            varMapping.dataType = "1032";  //NOI18N
                        }

                        // A non-constant mapping wider than 32 bits turns its variable into an
                        // 8-byte visible string. The Variable node is rebuilt and swapped in
                        // place; a predefined variable that was not written stays unwritten.
                        // createVariableNode moves the ListOfEvents element over to the new node.
                        if ((Integer.parseInt(varMapping.length) > 32) && !varMapping.isConstant.equals("true")) {
                            if (var != null && var.variableNode != null) {
                                var.newDataType = "2000";
                                var.maxLength = Integer.toString(8); //NOI18N
                                Node newVarNode = createVariableNode(projDoc, var);
                                variablesNode.replaceChild(newVarNode, var.variableNode);
                                var.variableNode = newVarNode;
                            } else if (var == null) {
                                // A wide mapping to an unknown variable is only reported in the
                                // output window.
                                CommonUtils.displayOutputMessage("Convert " + protocol + " / " + id + " is NULL");
                            }
                        }

                        allVarMapping.add(varMapping);
                    }
                }
            }
        }
        ArrayList<VariableMapping> newMapping = fixMappingsForLengthChangeInPredefinedVariables(allVarMapping);
        return newMapping;
    }

    /**
     * Builds a Transmit Object element. Its properties cover description, mapping type, delimiter,
     * target ECU, CAN or PGN addressing, request flags, the request message with packed data and
     * mask, the selected variable and the variable mappings. Protocols other than CANFreestyle and
     * J1939 get the shared properties only.
     */
    public Node createTXMappingObjectNode(Document projDoc, MappingObject txObj, String protocol) {
        Element txObject = projDoc.createElement("Object"); //NOI18N
        txObject.setAttribute("ID", txObj.newID);
        txObject.setAttribute("Name", txObj.name);
        txObject.setAttribute("Type", "Transmit"); //NOI18N

        Element propertiesNode = projDoc.createElement("Properties");
        txObject.appendChild(propertiesNode);

        Element descriptionProperty = projDoc.createElement("Property");
        descriptionProperty.setAttribute("Name", "Description");
        descriptionProperty.setAttribute("Type", "String");
        descriptionProperty.setAttribute("Value", txObj.description);
        propertiesNode.appendChild(descriptionProperty);

        Element propertyNode_varMapType = projDoc.createElement("Property");
        propertyNode_varMapType.setAttribute(Converter_3_3_X.PROPERTY_ATTR_NAME, Converter_3_3_X.PROPERTY_MAPPING_VARIABLE_TYPE);
        propertyNode_varMapType.setAttribute(Converter_3_3_X.PROPERTY_ATTR_TYPE, "String");
        propertyNode_varMapType.setAttribute(Converter_3_3_X.PROPERTY_ATTR_VALUE, txObj.mappingVariableType);
        propertiesNode.appendChild(propertyNode_varMapType);

        Element propertyNode_delimiter = projDoc.createElement("Property");
        propertyNode_delimiter.setAttribute(Converter_3_3_X.PROPERTY_ATTR_NAME, Converter_3_3_X.PROPERTY_DELIMITER);
        propertyNode_delimiter.setAttribute(Converter_3_3_X.PROPERTY_ATTR_TYPE, "String");
        propertyNode_delimiter.setAttribute(Converter_3_3_X.PROPERTY_ATTR_VALUE, txObj.delimiter);
        propertiesNode.appendChild(propertyNode_delimiter);

        Element transmitToProperty = projDoc.createElement("Property");
        transmitToProperty.setAttribute("Name", "Transmit To");
        transmitToProperty.setAttribute("Type", "Ecu"); //NOI18N
        transmitToProperty.setAttribute("Value", txObj.transmitTo);
        propertiesNode.appendChild(transmitToProperty);

        // Uses contains here while the other checks use equals.
        if (protocol.contains(PROTOCOL_CAN_FREESTYLE)) {
            Element canIdTypeProperty = projDoc.createElement("Property");
            canIdTypeProperty.setAttribute("Name", "CAN ID Type");
            canIdTypeProperty.setAttribute("Type", "int"); //NOI18N
            canIdTypeProperty.setAttribute("Value", txObj.canIDType);
            propertiesNode.appendChild(canIdTypeProperty);

            Element canIdProperty = projDoc.createElement("Property");
            canIdProperty.setAttribute("Name", "CAN ID(0x)");
            canIdProperty.setAttribute("Type", "Long"); //NOI18N
            canIdProperty.setAttribute("Value", txObj.canID);
            propertiesNode.appendChild(canIdProperty);

            Element canIdMaskProperty = projDoc.createElement("Property");
            canIdMaskProperty.setAttribute("Name", "CAN ID Mask");
            canIdMaskProperty.setAttribute("Type", "CANIDMasks"); //NOI18N
            canIdMaskProperty.setAttribute("Value", txObj.canIDMask);
            propertiesNode.appendChild(canIdMaskProperty);
        } else if (protocol.equals(PROTOCOL_J1939)) {
            Element pgnProperty = projDoc.createElement("Property");
            pgnProperty.setAttribute("Name", "PGN");
            pgnProperty.setAttribute("Type", "Long"); //NOI18N
            // pgn is stored as hex without a prefix, so "FEF1" is written as "0xFEF1".
            pgnProperty.setAttribute("Value", "0x" + txObj.pgn);
            propertiesNode.appendChild(pgnProperty);

            Element pgnPriorityProperty = projDoc.createElement("Property");
            pgnPriorityProperty.setAttribute("Name", "PGN Priority");
            pgnPriorityProperty.setAttribute("Type", "int"); //NOI18N
            pgnPriorityProperty.setAttribute("Value", txObj.pgnPriority);
            propertiesNode.appendChild(pgnPriorityProperty);

        }

        Element enableRequestProperty = projDoc.createElement("Property");
        enableRequestProperty.setAttribute("Name", "Enable Request");
        enableRequestProperty.setAttribute("Type", "Boolean"); //NOI18N
        enableRequestProperty.setAttribute("Value", txObj.enableReqMessage);
        propertiesNode.appendChild(enableRequestProperty);

        Element littleEndianProperty = projDoc.createElement("Property");
        littleEndianProperty.setAttribute("Name", "Little Endian");
        littleEndianProperty.setAttribute("Type", "Boolean");
        littleEndianProperty.setAttribute("Value", txObj.littleEndian);
        propertiesNode.appendChild(littleEndianProperty);

        Element useAsWriteRequestProperty = projDoc.createElement("Property");
        useAsWriteRequestProperty.setAttribute("Name", "Use as Write Request");
        useAsWriteRequestProperty.setAttribute("Type", "Boolean"); //NOI18N
        // Use as Write Request is always true for converted transmit objects.
        useAsWriteRequestProperty.setAttribute("Value", "true"); //NOI18N
        propertiesNode.appendChild(useAsWriteRequestProperty);

        Element sendValueOnProperty = projDoc.createElement("Property");
        sendValueOnProperty.setAttribute("Name", "Send Value On");
        sendValueOnProperty.setAttribute("Type", "String"); //NOI18N
        sendValueOnProperty.setAttribute("Value", txObj.sendValueOn);
        propertiesNode.appendChild(sendValueOnProperty);

        Element transmissionPeriodProperty = projDoc.createElement("Property");
        transmissionPeriodProperty.setAttribute("Name", "Transmission Period (in ms)");
        transmissionPeriodProperty.setAttribute("Type", "uint");
        transmissionPeriodProperty.setAttribute("Value", txObj.periodicTransmit);
        propertiesNode.appendChild(transmissionPeriodProperty);

        Element requestMessageProperty = projDoc.createElement("Property");
        requestMessageProperty.setAttribute("Name", "Request Message");

        switch (protocol) {
            case PROTOCOL_CAN_FREESTYLE: {
                requestMessageProperty.setAttribute("Type", "CANFreestyleRequestMessage");
                break;
            }
            case PROTOCOL_J1939: {
                requestMessageProperty.setAttribute("Type", "J1939RequestMessage");
                break;
            }
        }

        Element requestMsgNode = projDoc.createElement("RequestMessage");
        switch (protocol) {
            case PROTOCOL_CAN_FREESTYLE: {
                requestMsgNode.setAttribute(ATTR_REQUEST_MSG_CAN_ID_TYPE, txObj.reqMsgCANIDType);
                requestMsgNode.setAttribute(ATTR_REQUEST_MSG_CAN_ID, txObj.reqMsgCANID);
                requestMsgNode.setAttribute(ATTR_REQUEST_MSG_CAN_ID_MASK, txObj.reqMsgCANIDMask);
                break;
            }
            case PROTOCOL_J1939: {
                requestMsgNode.setAttribute(ATTR_REQUEST_MSG_PGN_ID, txObj.reqMsgPGNID);
                requestMsgNode.setAttribute(ATTR_REQUEST_MSG_PROPERIATORY_PGN_TYPE, txObj.reqMsgPropreitary_PGN_Type);
                break;
            }
        }

        String data = new String();
        String mask = new String();

        // Packs the first reqMsgLength bytes into one hex string. Both arrays need at least that
        // many entries, each containing "0x". Example: bytes "0x1" and "0xab" give data "0x01ab".
        for (int len = 0; len < Integer.parseInt(txObj.reqMsgLength); len++) {
            // The text after "0x" is kept; a single digit is padded, so "0x5" becomes "05".
            String tempData = txObj.reqMsgDataBytes[len].split("0x")[1]; //NOI18N
            if (tempData.length() > 1) {
                data = data.concat(tempData);
            } else {
                data = data.concat("0" + tempData);
            }

            String tempMask = txObj.reqMsgDataMasks[len].split("0x")[1]; //NOI18N
            if (tempMask.length() > 1) {
                mask = mask.concat(tempMask);
            } else {
                mask = mask.concat("0" + tempMask);
            }
        }

        requestMsgNode.setAttribute(ATTR_DATA, "0x" + data); //NOI18N
        requestMsgNode.setAttribute(ATTR_MASK, "0x" + mask); //NOI18N
        requestMsgNode.setAttribute("MessageLength", txObj.reqMsgLength);
        requestMessageProperty.appendChild(requestMsgNode);
        propertiesNode.appendChild(requestMessageProperty);

        //for CANfreestyle protocol only
        if (protocol.equals(PROTOCOL_CAN_FREESTYLE)) {
            Element requestMsgTransmissionPeriodProperty = projDoc.createElement("Property");
            requestMsgTransmissionPeriodProperty.setAttribute("Name", "Request Message Transmission Period");
            requestMsgTransmissionPeriodProperty.setAttribute("Type", "uint"); //NOI18N
            requestMsgTransmissionPeriodProperty.setAttribute("Value", "0"); //NOI18N
            propertiesNode.appendChild(requestMsgTransmissionPeriodProperty);
        }

        Element selectVariableProperty = projDoc.createElement("Property");
        selectVariableProperty.setAttribute("Name", "Select Variable(Tx)");
        selectVariableProperty.setAttribute("Type", "Variable"); //NOI18N
        // "null" as text marks no selected variable. Otherwise Index and SubIndex are read from
        // the old Variable element with that ID and turned from decimal to hex, so "8193" becomes
        // "0x2001".
        if (!txObj.selectVariableID.equals("null")) { //NOI18N
            String index = getVariableAttribute(projDoc, ATTR_INDEX, txObj.selectVariableID);
            String subindex = getVariableAttribute(projDoc, ATTR_SUBINDEX, txObj.selectVariableID);

            if (index != null && subindex != null) {
                Element selectedVariableNode = projDoc.createElement("Variable"); //NOI18N
                selectedVariableNode.setAttribute(ATTR_INDEX, "0x" + Integer.toHexString(Integer.parseInt(index)));
                selectedVariableNode.setAttribute(ATTR_SUBINDEX, "0x" + Integer.toHexString(Integer.parseInt(subindex)));
                selectVariableProperty.appendChild(selectedVariableNode);
            } else {
                selectVariableProperty.setAttribute("Value", "null"); //NOI18N
            }
        } else {
            selectVariableProperty.setAttribute("Value", "null"); //NOI18N
        }
        propertiesNode.appendChild(selectVariableProperty);

        Element sendRequestOnProperty = projDoc.createElement("Property");
        sendRequestOnProperty.setAttribute("Name", "Send Request On");
        sendRequestOnProperty.setAttribute("Type", "String"); //NOI18N
        // Send Request On is always "None" for transmit objects.
        sendRequestOnProperty.setAttribute("Value", "None"); //NOI18N
        propertiesNode.appendChild(sendRequestOnProperty);

        Element varMappingsElement = projDoc.createElement(VARIABLE_MAPPINGS);
        if (txObj.allVarMappedToTX != null) {
            ArrayList<VariableMapping> allVarMapping = txObj.allVarMappedToTX;
            for (VariableMapping varMapping : allVarMapping) {
                // Mappings are written only when constantValue is non-null, and the
                // VariableMapping default is "0".
                if (varMapping.constantValue != null) {
                    Node varMappingNode = createVariableMappingNode(projDoc, varMapping);
                    varMappingsElement.appendChild(varMappingNode);
                }
            }
        }

        // An empty ListOfEvents always precedes the VariableMappings element.
        txObject.appendChild(createDefalutListOfEventsNode(projDoc));
        txObject.appendChild(varMappingsElement);
        return txObject;
    }

    public Node createDefalutListOfEventsNode(Document projDoc) {
        Element listOfEvent = projDoc.createElement("ListOfEvents");
        return listOfEvent;
    }

    /**
     * Builds a Receive Object element like the transmit one, with Receive From in place of
     * Transmit To, a J1939-only Use Standard Request set to true, and request timing and timeout
     * values. rxObj.allVarMappedToRX must be non-null, because the loop below reads it without a
     * check.
     */
    private Node createRXMappingObjectNode(Document projDoc, MappingObject rxObj, String protocol) {
        Element rxObject = projDoc.createElement("Object"); //NOI18N
        rxObject.setAttribute(ATTR_ID, rxObj.newID);
        rxObject.setAttribute(PROPERTY_ATTR_NAME, rxObj.name);
        rxObject.setAttribute(ATTR_TYPE, "Receive"); //NOI18N

        Element propertiesNode = projDoc.createElement(PROPERTIES);
        rxObject.appendChild(propertiesNode);

        Element descriptionProperty = projDoc.createElement(PROPERTY);
        descriptionProperty.setAttribute(PROPERTY_NAME, PROPERTY_DESCRIPTION);
        descriptionProperty.setAttribute(PROPERTY_TYPE, "String"); //NOI18N
        descriptionProperty.setAttribute(ATTR_VALUE, rxObj.description);
        propertiesNode.appendChild(descriptionProperty);

        Element propertyNode_varMapType = projDoc.createElement(PROPERTY);
        propertyNode_varMapType.setAttribute(Converter_3_3_X.PROPERTY_ATTR_NAME, Converter_3_3_X.PROPERTY_MAPPING_VARIABLE_TYPE);
        propertyNode_varMapType.setAttribute(Converter_3_3_X.PROPERTY_ATTR_TYPE, "String");
        propertyNode_varMapType.setAttribute(Converter_3_3_X.PROPERTY_ATTR_VALUE, rxObj.mappingVariableType);
        propertiesNode.appendChild(propertyNode_varMapType);

        Element propertyNode_delimiter = projDoc.createElement(PROPERTY);
        propertyNode_delimiter.setAttribute(Converter_3_3_X.PROPERTY_ATTR_NAME, Converter_3_3_X.PROPERTY_DELIMITER);
        propertyNode_delimiter.setAttribute(Converter_3_3_X.PROPERTY_ATTR_TYPE, "String");
        propertyNode_delimiter.setAttribute(Converter_3_3_X.PROPERTY_ATTR_VALUE, rxObj.delimiter);
        propertiesNode.appendChild(propertyNode_delimiter);

        Element receiveFromProperty = projDoc.createElement(PROPERTY);
        receiveFromProperty.setAttribute(PROPERTY_NAME, PROPERTY_RECEIVE_FROM);
        receiveFromProperty.setAttribute(PROPERTY_TYPE, "Ecu"); //NOI18N
        receiveFromProperty.setAttribute(ATTR_VALUE, rxObj.receiveFrom);
        propertiesNode.appendChild(receiveFromProperty);

        switch (protocol) {
            case PROTOCOL_CAN_FREESTYLE: {
                Element canIdTypeProperty = projDoc.createElement(PROPERTY);
                canIdTypeProperty.setAttribute(PROPERTY_NAME, PROPERTY_CAN_ID_TYPE);
                canIdTypeProperty.setAttribute(PROPERTY_TYPE, INTEGER); //NOI18N
                canIdTypeProperty.setAttribute(ATTR_VALUE, rxObj.canIDType);
                propertiesNode.appendChild(canIdTypeProperty);

                Element canIdProperty = projDoc.createElement(PROPERTY);
                canIdProperty.setAttribute(PROPERTY_NAME, PROPERTY_CAN_ID_0X);
                canIdProperty.setAttribute(PROPERTY_TYPE, LONG); //NOI18N
                canIdProperty.setAttribute(ATTR_VALUE, rxObj.canID);
                propertiesNode.appendChild(canIdProperty);

                Element canIdMaskProperty = projDoc.createElement(PROPERTY);
                canIdMaskProperty.setAttribute(PROPERTY_NAME, PROPERTY_CAN_ID_MASK);
                canIdMaskProperty.setAttribute(PROPERTY_TYPE, "CANIDMasks"); //NOI18N
                canIdMaskProperty.setAttribute(ATTR_VALUE, rxObj.canIDMask);
                propertiesNode.appendChild(canIdMaskProperty);
                break;
            }
            case PROTOCOL_J1939: {
                Element pgnProperty = projDoc.createElement(PROPERTY);
                pgnProperty.setAttribute(PROPERTY_NAME, PROPERTY_PGN);
                pgnProperty.setAttribute(PROPERTY_TYPE, LONG); //NOI18N
                pgnProperty.setAttribute(ATTR_VALUE, "0x" + rxObj.pgn);
                propertiesNode.appendChild(pgnProperty);

                Element pgnPriorityProperty = projDoc.createElement(PROPERTY);
                pgnPriorityProperty.setAttribute(PROPERTY_NAME, PROPERTY_PGN_PRIORITY);
                pgnPriorityProperty.setAttribute(PROPERTY_TYPE, INTEGER); //NOI18N
                pgnPriorityProperty.setAttribute(ATTR_VALUE, rxObj.pgnPriority);
                propertiesNode.appendChild(pgnPriorityProperty);
                break;
            }
        }

        Element littleEndianProperty = projDoc.createElement(PROPERTY);
        littleEndianProperty.setAttribute(PROPERTY_NAME, PROPERTY_LITTLE_ENDIAN);
        littleEndianProperty.setAttribute(PROPERTY_TYPE, "Boolean");
        littleEndianProperty.setAttribute(ATTR_VALUE, rxObj.littleEndian);
        propertiesNode.appendChild(littleEndianProperty);

        Element enableRequestProperty = projDoc.createElement(PROPERTY);
        enableRequestProperty.setAttribute(PROPERTY_NAME, PROPERTY_ENABLE_REQUEST);
        enableRequestProperty.setAttribute(PROPERTY_TYPE, "Boolean");
        enableRequestProperty.setAttribute(ATTR_VALUE, rxObj.enableRequest);
        propertiesNode.appendChild(enableRequestProperty);

        if (protocol.equals(PROTOCOL_J1939)) {
            Element useStandardRequestProperty = projDoc.createElement(PROPERTY);
            useStandardRequestProperty.setAttribute(PROPERTY_NAME, PROPERTY_USE_STANDARD_REQUEST);
            useStandardRequestProperty.setAttribute(PROPERTY_TYPE, "Boolean");
            useStandardRequestProperty.setAttribute(ATTR_VALUE, "true"); //NOI18N
            propertiesNode.appendChild(useStandardRequestProperty);
        }

        Element requestMessageProperty = projDoc.createElement(PROPERTY);
        requestMessageProperty.setAttribute(PROPERTY_NAME, PROPERTY_REQUEST_MESSAGE);
        Element requestMsgNode = projDoc.createElement(PROPERTY_REQUEST_MESSAGE_NEW);

        switch (protocol) {
            case PROTOCOL_CAN_FREESTYLE: {
                requestMessageProperty.setAttribute(PROPERTY_TYPE, PROPERTY_CANFREESTYLE_REQUEST_MESSAGE_TYPE);
                requestMsgNode.setAttribute(ATTR_REQUEST_MSG_CAN_ID_TYPE, rxObj.reqMsgCANIDType);
                requestMsgNode.setAttribute(ATTR_REQUEST_MSG_CAN_ID, rxObj.reqMsgCANID);
                requestMsgNode.setAttribute(ATTR_REQUEST_MSG_CAN_ID_MASK, rxObj.reqMsgCANIDMask);
                break;
            }
            case PROTOCOL_J1939: {
                requestMessageProperty.setAttribute(PROPERTY_TYPE, PROPERTY_J1939_REQUEST_MESSAGE_TYPE);
                requestMsgNode.setAttribute(ATTR_REQUEST_MSG_PGN_ID, rxObj.reqMsgPGNID);
                requestMsgNode.setAttribute(ATTR_REQUEST_MSG_PROPERIATORY_PGN_TYPE, rxObj.reqMsgPropreitary_PGN_Type);
                break;
            }
        }

        String data = new String();
        String mask = new String();

        // Same packing as for transmit objects; getOldReceiveObjectData and
        // convertOldVarToRXMappingObjects both fill 8 entries.
        for (int len = 0; len < Integer.parseInt(rxObj.reqMsgLength); len++) {
            String tempData = rxObj.reqMsgDataBytes[len].split("0x")[1]; //NOI18N
            if (tempData.length() > 1) {
                data = data.concat(tempData);
            } else {
                data = data.concat("0" + tempData);
            }

            String tempMask = rxObj.reqMsgDataMasks[len].split("0x")[1]; //NOI18N
            if (tempMask.length() > 1) {
                mask = mask.concat(tempMask);
            } else {
                mask = mask.concat("0" + tempMask);
            }
        }

        requestMsgNode.setAttribute(ATTR_REQUEST_MSG_DATA_BYTES, "0x" + data); //NOI18N
        requestMsgNode.setAttribute(ATTR_REQUEST_MSG_DATA_MASK, "0x" + mask);
        requestMsgNode.setAttribute(ATTR_REQUEST_MSG_LENGTH, rxObj.reqMsgLength);
        requestMessageProperty.appendChild(requestMsgNode);
        propertiesNode.appendChild(requestMessageProperty);

        Element requestMsgTransmissionPeriodProperty = projDoc.createElement(PROPERTY);
        requestMsgTransmissionPeriodProperty.setAttribute(PROPERTY_NAME, PROPERTY_REQUEST_MSG_TRANSMISSION_PERIOD);
        requestMsgTransmissionPeriodProperty.setAttribute(PROPERTY_TYPE, UINT); //NOI18N
        requestMsgTransmissionPeriodProperty.setAttribute(ATTR_VALUE, rxObj.reqMsgTransmissionPeriod);
        propertiesNode.appendChild(requestMsgTransmissionPeriodProperty);

        Element sendRequestOnProperty = projDoc.createElement(PROPERTY);
        sendRequestOnProperty.setAttribute(PROPERTY_NAME, PROPERTY_REQUEST_MSG_SEND_REQUEST_ON);
        sendRequestOnProperty.setAttribute(PROPERTY_TYPE, "String"); //NOI18N
        sendRequestOnProperty.setAttribute(ATTR_VALUE, rxObj.sendReqOn);
        propertiesNode.appendChild(sendRequestOnProperty);

        Element receiveTimeoutProperty = projDoc.createElement(PROPERTY);
        receiveTimeoutProperty.setAttribute(PROPERTY_NAME, PROPERTY_RECEIVE_TIMEOUT);
        receiveTimeoutProperty.setAttribute(PROPERTY_TYPE, INTEGER); //NOI18N
        receiveTimeoutProperty.setAttribute(ATTR_VALUE, rxObj.receiveTimeOut);
        propertiesNode.appendChild(receiveTimeoutProperty);

        Element varMappingsElement = projDoc.createElement(VARIABLE_MAPPINGS);
        ArrayList<VariableMapping> allVarMapping = rxObj.allVarMappedToRX;

        for (VariableMapping varMapping : allVarMapping) {
            if (varMapping.constantValue != null) {
                Node varMappingNode = createVariableMappingNode(projDoc, varMapping);
                varMappingsElement.appendChild(varMappingNode);
            }
        }

        rxObject.appendChild(createDefalutListOfEventsNode(projDoc));
        rxObject.appendChild(varMappingsElement);
        return rxObject;
    }

    /**
     * Scans every Variable_Mapped_Object whose Protocol attribute equals the given name exactly
     * and converts it by its Object Type property into a receive or transmit node. Each one is
     * also stored in allMappingObjects under its old numeric ID. Nodes keep document order; other
     * object types are ignored.
     */
    public Node[] convertMappingObjects(Document projDoc, String protocol) {

        ArrayList<Node> objectNode = new ArrayList<>();

        NodeList varMappingObjectsNodeList = projDoc.getElementsByTagName("Variable_Mapped_Objects_List"); //NOI18N
        for (int i = 0; i < varMappingObjectsNodeList.getLength(); i++) {
            Node varMappedObjectsNode = varMappingObjectsNodeList.item(i);
            if ("Variable_Mapped_Objects_List".equals(varMappedObjectsNode.getNodeName())) { //NOI18N

                NodeList varMappedObjectNodeList = varMappedObjectsNode.getChildNodes();

                for (int loop = 0; loop < varMappedObjectNodeList.getLength(); loop++) {
                    Node varMappedObjectNode = varMappedObjectNodeList.item(loop);
                    if ("Variable_Mapped_Object".equals(varMappedObjectNode.getNodeName())) { //NOI18N

                        Node protocolNode = varMappedObjectNode.getAttributes().getNamedItem(ATTR_PROTOCOL);
                        String protocolName = protocolNode.getNodeValue();

                        NodeList mappedObjectPropsList = varMappedObjectNode.getChildNodes();

                        for (int loop1 = 0; loop1 < mappedObjectPropsList.getLength(); loop1++) {
                            Node propertiesNode = mappedObjectPropsList.item(loop1);
                            if ("Properties".equals(propertiesNode.getNodeName())) { //NOI18N

                                NodeList propertyNodesList = propertiesNode.getChildNodes();
                                for (int loop2 = 0; loop2 < propertyNodesList.getLength(); loop2++) {
                                    Node propertyNode = propertyNodesList.item(loop2);
                                    if ("Property".equals(propertyNode.getNodeName())) { //NOI18N

                                        Node propChildNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_NAME);
                                        if (propChildNode.getNodeValue().equals(PROPERTY_OBJECT_TYPE)) {
                                            Node valueNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_VALUE);
                                            String objectType = valueNode.getNodeValue();

                                            if (protocolName.equals(protocol)) {
                                                switch (objectType) {
                                                    case "Receive Object": {
                                                        MappingObject rxObject = getOldReceiveObjectData(projDoc, varMappedObjectNode, protocolName);
                                                        objectNode.add(createRXMappingObjectNode(projDoc, rxObject, protocolName));
                                                        // An old ID that is not a number throws
                                                        // NumberFormatException here.
                                                        allMappingObjects.put(Integer.parseInt(rxObject.oldID), rxObject);
                                                        break;
                                                    }
                                                    case "Transmit Object": {
                                                        MappingObject txObject = getOldTransmitObjectData(projDoc, varMappedObjectNode, protocolName);
                                                        objectNode.add(createTXMappingObjectNode(projDoc, txObject, protocolName));
                                                        allMappingObjects.put(Integer.parseInt(txObject.oldID), txObject);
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
        return objectNode.toArray(new Node[objectNode.size()]);
    }

    /**
     * Shows an Integer/String choice. Whichever button is pressed, or if the dialog is closed, the
     * method returns "Length".
     */
    public String askUserForMappingVariableType(String mappingObjectName, ArrayList<VariableMapping> allVarMapped) {
        String msg = "The mapping object \"" + mappingObjectName + "\" is found to have mappings for String and Integer type variables.\nThis version of Dorvavik Tool supports only one type of variables in mappings.\nPlease choose the type of variables you want to keep in this mapping object.\nVariables of the other data type will be removed from the mapping object.";
        int choosenOption = JOptionPane.showOptionDialog(null, msg, "Choose mapping variable type", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, new String[]{"Integer", "String"}, "Integer");
        String choosenMappingType;
        if (choosenOption == 0) //0 -> Integer, 1 -> String, -1 -> cancelled 
        {
            choosenMappingType = "Length";
        } else {
            choosenMappingType = "Length";
        }
        return choosenMappingType;
    }

    /**
     * Keeps only the mappings whose dataType equals the chosen type ("String" selects "2000", any
     * other text "1032") and packs them from byte 1, bit 1. Example: lengths 8, 12, 4 start at
     * byte 1 bit 1, byte 2 bit 1 and byte 3 bit 5. Integer mappings with other codes such as
     * "1016" are dropped.
     */
    public ArrayList<VariableMapping> convertMixedMappingToSingle(String newMappingVarType, ArrayList<VariableMapping> currentMappings) {
        ArrayList<VariableMapping> newMappings = new ArrayList<>();

        int lastBitPosition = 0;
        newMappingVarType = newMappingVarType.equals("String") ? DATATYPE_VISIBLE_STRING : DATATYPE_INTEGER_32;
        for (VariableMapping variableMapping : currentMappings) {
            if (variableMapping.dataType.equals(newMappingVarType)) {
                variableMapping.startByte = Integer.toString((lastBitPosition / 8) + 1);
                variableMapping.startBit = Integer.toString((lastBitPosition % 8) + 1);
                newMappings.add(variableMapping);
                lastBitPosition += Integer.parseInt(variableMapping.length);
            }
        }

        return newMappings;
    }

    /**
     * Reads the Properties twice: first to find Object Type, then, only for "Receive Object", to
     * fill the fields. A new ID is drawn from getUniqueID even when the node turns out not to be a
     * receive object.
     */
    public MappingObject getOldReceiveObjectData(Document projDoc, Node varMappedObjectNode, String protocol) {

        MappingObject rxObj = new MappingObject();
        String objectType = null;

        if ("Variable_Mapped_Object".equals(varMappedObjectNode.getNodeName())) {

            Node idNode = varMappedObjectNode.getAttributes().getNamedItem("ID"); //NOI18N
            int oldId = Integer.parseInt(idNode.getNodeValue());
            rxObj.oldID = Integer.toString(oldId);
            rxObj.newID = Integer.toString(getUniqueID());

            Node nameNode = varMappedObjectNode.getAttributes().getNamedItem("Name"); //NOI18N
            String name = nameNode.getNodeValue();
            rxObj.name = name;

            NodeList mappedObjectPropsList = varMappedObjectNode.getChildNodes();
            for (int loop1 = 0; loop1 < mappedObjectPropsList.getLength(); loop1++) {
                Node propertiesNode = mappedObjectPropsList.item(loop1);
                if ("Properties".equals(propertiesNode.getNodeName())) { //NOI18N

                    NodeList propertyNodesList = propertiesNode.getChildNodes();

                    for (int loop2 = 0; loop2 < propertyNodesList.getLength(); loop2++) {
                        Node propertyNode = propertyNodesList.item(loop2);
                        if ("Property".equals(propertyNode.getNodeName())) { //NOI18N

                            Node propChildNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_NAME);
                            if (propChildNode.getNodeValue().equals(PROPERTY_OBJECT_TYPE)) {
                                Node valueNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_VALUE);
                                objectType = valueNode.getNodeValue();
                            }
                        }
                    }

                    if (objectType != null && objectType.equals("Receive Object")) {

                        rxObj.objectType = objectType;

                        for (int loop2 = 0; loop2 < propertyNodesList.getLength(); loop2++) {
                            Node propertyNode = propertyNodesList.item(loop2);
                            if ("Property".equals(propertyNode.getNodeName())) { //NOI18N

                                Node propChildNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_NAME);
                                if (propChildNode.getNodeValue().equals(PROPERTY_MAPPING_OBJECT_DESCRIPTION)) {
                                    Node valueNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_VALUE);
                                    String desc = valueNode.getNodeValue();
                                    // The text "null" as description becomes an empty description.
                                    if (desc.equals("null")) {
                                        rxObj.description = "";
                                    } else {
                                        rxObj.description = desc;
                                    }
                                }

                                if (propChildNode.getNodeValue().equals(PROPERTY_PORT_INFO)) {
                                    NodeList portInfoNodeList = propertyNode.getChildNodes();
                                    for (int loop3 = 0; loop3 < portInfoNodeList.getLength(); loop3++) {
                                        Node portInfoNode = portInfoNodeList.item(loop3);
                                        if ((portInfoNode.getNodeName()).equals("PortInfo")) {
                                            Node portNumberNode = portInfoNode.getAttributes().getNamedItem(ATTR_PORT_NO);
                                            String portNo = Integer.toString((Integer.parseInt(portNumberNode.getNodeValue()) + 1));
                                            rxObj.portNo = portNo;
                                        }
                                    }
                                }

                                switch (protocol) {
                                    case PROTOCOL_CAN_FREESTYLE:
                                        // receiveFrom is recomputed on every later property once
                                        // portNo is known, so the port of the last Port Info read
                                        // wins.
                                        if (rxObj.portNo != null) {
                                            rxObj.receiveFrom = freeStyle.getCANFreestyleECUIDOnPort(rxObj.portNo);
                                        }

                                        switch (propChildNode.getNodeValue()) {
                                            case PROPERTY_CAN_ID_TYPE:
                                                Node valueNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_VALUE);
                                                rxObj.canIDType = valueNode.getNodeValue();
                                                break;
                                            case PROPERTY_CAN_ID:
                                                valueNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_VALUE);
                                                rxObj.canID = valueNode.getNodeValue();
                                                break;
                                            case PROPERTY_CAN_ID_MASK:
                                                valueNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_VALUE);
                                                if (valueNode != null && freeStyle != null) {
                                                    String newNumber = freeStyle.getCANIDMaskNewNumber(valueNode.getNodeValue());
                                                    rxObj.canIDMask = newNumber;
                                                }
                                                break;
                                        }
                                        break;
                                    case PROTOCOL_J1939:
                                        switch (propChildNode.getNodeValue()) {
                                            case PROPERTY_PGN_ID:
                                                Node valueNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_VALUE);
                                                rxObj.pgnID = valueNode.getNodeValue();
                                                break;
                                            case PROPERTY_PGN_PRIORITY:
                                                valueNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_VALUE);
                                                rxObj.pgnPriority = valueNode.getNodeValue();
                                                break;
                                            case PROPERTY_DATA_PAGE:
                                                valueNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_VALUE);
                                                rxObj.dataPage = valueNode.getNodeValue();
                                                break;
                                            case PROPERTY_SOURCE_ECU_ID:
                                                valueNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_VALUE);
                                                // Uses portNo as it stands now, so Port Info must
                                                // precede Source ECU ID in the old XML for the port
                                                // to count.
                                                rxObj.receiveFrom = j1939.getJ1939NewECUIDFromOldECUID(projDoc, valueNode.getNodeValue(), rxObj.portNo);
                                                break;
                                        }

                                        // Masking keeps the low 18 bits, written as uppercase hex:
                                        // pgnID "0x4FEF1" becomes "FEF1". Runs once both PGN ID
                                        // and Data Page are known.
                                        if (rxObj.pgnID != null && rxObj.dataPage != null) {
                                            int pgnID = Integer.decode(rxObj.pgnID);
                                            pgnID = pgnID & 0x3FFFF;
                                            rxObj.pgn = Integer.toHexString(pgnID).toUpperCase();
                                        }
                                        break;
                                }

                                switch (propChildNode.getNodeValue()) {
                                    case PROPERTY_LITTLE_ENDIAN:
                                        Node valueNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_VALUE);
                                        rxObj.littleEndian = valueNode.getNodeValue();
                                        break;
                                    case PROPERTY_RECEIVE_TIMEOUT:
                                        valueNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_VALUE);
                                        rxObj.receiveTimeOut = valueNode.getNodeValue();
                                        break;
                                    case PROPERTY_PERIODIC_TRANSMIT_RX_OLD:
                                        valueNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_VALUE);
                                        rxObj.reqMsgTransmissionPeriod = valueNode.getNodeValue();
                                        break;
                                    case PROPERTY_VARIABLE_MAPPING:
                                        NodeList allVarMappConf = propertyNode.getChildNodes();
                                        for (int loop4 = 0; loop4 < allVarMappConf.getLength(); loop4++) {
                                            Node mappConfigNode = allVarMappConf.item(loop4);
                                            if (mappConfigNode.getNodeName().equals(PROPERTY_MAPP_CONF)) { //''MappingConf"
                                                Node mappIDNode = mappConfigNode.getAttributes().getNamedItem(ATTR_ID);
                                                String mappID = mappIDNode.getNodeValue();

                                                // The mapping list replaces any earlier one if a
                                                // property holds several MappingConf children.
                                                ArrayList<VariableMapping> allVariableMappingToObject = getVariableMappingData(projDoc, mappConfigNode, protocol);
                                                rxObj.mappingVariableType = getMappingVariableType(allVariableMappingToObject);
                                                rxObj.allVarMappedToRX = allVariableMappingToObject;
                                            }
                                        }
                                        break;
                                }
                            }
                        }

                        // Receive objects start with requests disabled; J1939 enables them only
                        // when the old periodic read value is above 0. That value must be present,
                        // since parseInt of null throws.
                        rxObj.enableRequest = "false";
                        switch (protocol) {
                            case PROTOCOL_CAN_FREESTYLE:
                                rxObj.reqMsgCANID = "0x0";
                                rxObj.reqMsgCANIDMask = freeStyle.getCANIDMaskNewNumberForFullMask(true);
                                rxObj.reqMsgCANIDType = "0";
                                break;
                            case PROTOCOL_J1939:
                                rxObj.reqMsgPGNID = "0x0";
                                rxObj.reqMsgPropreitary_PGN_Type = "0x00EF00(A)"; //NOI18N
                                rxObj.dataPage = "0";

                                if (Integer.parseInt(rxObj.reqMsgTransmissionPeriod) > 0) {
                                    rxObj.enableRequest = "true";
                                }
                                break;
                        }

                        rxObj.sendReqOn = "None";
                        // The request message is 8 bytes of 0x00 with full 0xff masks.
                        rxObj.reqMsgDataBytes = new String[8];
                        rxObj.reqMsgDataMasks = new String[8];
                        for (int loop = 0; loop < 8; loop++) {
                            rxObj.reqMsgDataBytes[loop] = "0x00"; //NOI18N
                            rxObj.reqMsgDataMasks[loop] = "0xff"; //NOI18N
                        }
                        rxObj.reqMsgLength = "8";
                    }
                }
            }
        }
        return rxObj;
    }

    /**
     * Same two-pass reading as for receive objects, for "Transmit Object" nodes, plus send-on,
     * selected variable, periodic transmit and the old request message. A new ID is drawn even
     * when the node is not a transmit object.
     */
    public MappingObject getOldTransmitObjectData(Document projDoc, Node varMappedObjectNode, String protocol) {
        MappingObject txObj = new MappingObject();
        String objectType = null;

        if ("Variable_Mapped_Object".equals(varMappedObjectNode.getNodeName())) {

            Node idNode = varMappedObjectNode.getAttributes().getNamedItem("ID"); //NOI18N
            int oldId = Integer.parseInt(idNode.getNodeValue());
            txObj.oldID = Integer.toString(oldId);
            txObj.newID = Integer.toString(getUniqueID());

            Node nameNode = varMappedObjectNode.getAttributes().getNamedItem("Name"); //NOI18N
            String name = nameNode.getNodeValue();
            txObj.name = name;

            NodeList mappedObjectPropsList = varMappedObjectNode.getChildNodes();
            for (int loop1 = 0; loop1 < mappedObjectPropsList.getLength(); loop1++) {
                Node propertiesNode = mappedObjectPropsList.item(loop1);
                if ("Properties".equals(propertiesNode.getNodeName())) { //NOI18N

                    NodeList propertyNodesList = propertiesNode.getChildNodes();

                    for (int loop2 = 0; loop2 < propertyNodesList.getLength(); loop2++) {
                        Node propertyNode = propertyNodesList.item(loop2);
                        if ("Property".equals(propertyNode.getNodeName())) { //NOI18N

                            Node propChildNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_NAME);
                            if (propChildNode.getNodeValue().equals(PROPERTY_OBJECT_TYPE)) {
                                Node valueNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_VALUE);
                                objectType = valueNode.getNodeValue();
                            }
                        }
                    }

                    if (objectType != null && objectType.equals("Transmit Object")) {
                        txObj.objectType = objectType;

                        for (int loop2 = 0; loop2 < propertyNodesList.getLength(); loop2++) {
                            Node propertyNode = propertyNodesList.item(loop2);
                            if ("Property".equals(propertyNode.getNodeName())) { //NOI18N

                                Node propChildNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_NAME);
                                if (propChildNode.getNodeValue().equals(PROPERTY_MAPPING_OBJECT_DESCRIPTION)) {
                                    Node valueNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_VALUE);
                                    String desc = valueNode.getNodeValue();
                                    if (desc.equals("null")) {
                                        txObj.description = "";
                                    } else {
                                        txObj.description = desc;
                                    }
                                }

                                if (propChildNode.getNodeValue().equals(PROPERTY_PORT_INFO)) {
                                    NodeList portInfoNodeList = propertyNode.getChildNodes();
                                    for (int loop3 = 0; loop3 < portInfoNodeList.getLength(); loop3++) {
                                        Node portInfoNode = portInfoNodeList.item(loop3);
                                        if ((portInfoNode.getNodeName()).equals("PortInfo")) {
                                            Node portNumberNode = portInfoNode.getAttributes().getNamedItem(ATTR_PORT_NO);
                                            String portNo = Integer.toString((Integer.parseInt(portNumberNode.getNodeValue()) + 1));
                                            txObj.portNo = portNo;
                                        }
                                    }
                                }

                                switch (protocol) {
                                    case PROTOCOL_CAN_FREESTYLE:
                                        if (txObj.portNo != null) {
                                            txObj.transmitTo = freeStyle.getCANFreestyleECUIDOnPort(txObj.portNo);
                                        }

                                        switch (propChildNode.getNodeValue()) {
                                            case PROPERTY_CAN_ID_TYPE:
                                                Node valueNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_VALUE);
                                                txObj.canIDType = valueNode.getNodeValue();
                                                break;
                                            case PROPERTY_CAN_ID:
                                                valueNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_VALUE);
                                                txObj.canID = valueNode.getNodeValue();
                                                break;
                                            case PROPERTY_CAN_ID_MASK:
                                                valueNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_VALUE);
                                                if (freeStyle != null) {
                                                    String newNumber = freeStyle.getCANIDMaskNewNumber(valueNode.getNodeValue());
                                                    txObj.canIDMask = newNumber;
                                                }
                                                break;
                                        }
                                        break;
                                    case PROTOCOL_J1939:
                                        switch (propChildNode.getNodeValue()) {
                                            case PROPERTY_PGN_ID:
                                                Node valueNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_VALUE);
                                                txObj.pgnID = valueNode.getNodeValue();
                                                break;
                                            case PROPERTY_DATA_PAGE:
                                                valueNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_VALUE);
                                                txObj.dataPage = valueNode.getNodeValue();
                                                break;
                                            case PROPERTY_PGN_PRIORITY:
                                                valueNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_VALUE);
                                                txObj.pgnPriority = valueNode.getNodeValue();
                                                break;
                                            case PROPERTY_DESTINATION_ECU_ID:
                                                valueNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_VALUE);
                                                txObj.transmitTo = j1939.getJ1939NewECUIDFromOldECUID(projDoc, valueNode.getNodeValue(), txObj.portNo);
                                                break;
                                        }

                                        // Unlike the receive side, the PGN is computed once PGN ID
                                        // and PGN Priority are both known.
                                        if (txObj.pgnID != null && txObj.pgnPriority != null) {
                                            int pgnID = Integer.decode(txObj.pgnID);
                                            pgnID = pgnID & 0x3FFFF;
                                            txObj.pgn = Integer.toHexString(pgnID).toUpperCase();
                                        }
                                        break;
                                }

                                switch (propChildNode.getNodeValue()) {
                                    case PROPERTY_LITTLE_ENDIAN:
                                        Node valueNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_VALUE);
                                        txObj.littleEndian = valueNode.getNodeValue();
                                        break;
                                    case PROPERTY_SEND_VALUE_ON:
                                        valueNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_VALUE);
                                        txObj.sendValueOn = valueNode.getNodeValue();
                                        break;
                                    case PROPERTY_SELECT_VARIABLE:
                                        valueNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_VALUE);
                                        txObj.selectVariableID = valueNode.getNodeValue();
                                        break;
                                    case PROPERTY_PERIODIC_TRANSMIT_TX_OLD:
                                        valueNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_VALUE);
                                        txObj.periodicTransmit = valueNode.getNodeValue();
                                        break;
                                    case PROPERTY_ENABLE_REQUEST_OLD:
                                        valueNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_VALUE);
                                        txObj.enableReqMessage = valueNode.getNodeValue();
                                        break;
                                    case PROPERTY_REQUEST_MESSAGE_OLD:
                                        NodeList receiveRequestDataBytesNodeList = propertyNode.getChildNodes();

                                        for (int len = 0; len < receiveRequestDataBytesNodeList.getLength(); len++) {
                                            Node receiveRequestDataBytesNode = receiveRequestDataBytesNodeList.item(len);
                                            if (RECEIVE_REQUEST_DATA_BYTES.equals(receiveRequestDataBytesNode.getNodeName())) {//ReceiveRequestDataBytes
                                                switch (protocol) {
                                                    case PROTOCOL_CAN_FREESTYLE:
                                                        Node canIDNode = receiveRequestDataBytesNode.getAttributes().getNamedItem(ATTR_REQUEST_MSG_CAN_ID);
                                                        txObj.reqMsgCANID = canIDNode.getNodeValue();
                                                        // CAN IDs up to 0x7FF get type "0" and larger ones
                                                        // "1": "0x7FF" gives 0 and "0x800" gives 1.
                                                        if (Integer.decode(txObj.reqMsgCANID) <= 0x7FF) {
                                                            txObj.reqMsgCANIDType = "0"; //NOI18N
                                                        } else {
                                                            txObj.reqMsgCANIDType = "1"; //NOI18N
                                                        }

                                                        Node canIDMaskNode = receiveRequestDataBytesNode.getAttributes().getNamedItem(ATTR_REQUEST_MSG_CAN_ID_MASK);
                                                        txObj.reqMsgCANIDMask = freeStyle.getCANIDMaskNewNumber(canIDMaskNode.getNodeValue());
                                                        break;
                                                    case PROTOCOL_J1939:
                                                        Node pgnIDNode = receiveRequestDataBytesNode.getAttributes().getNamedItem(ATTR_PGN_ID);
                                                        txObj.reqMsgPGNID = pgnIDNode.getNodeValue();
                                                        // Thresholds: up to 0xEF00 gives type A, up to
                                                        // 0x1EF00 gives A2, above that B; for example
                                                        // "0x1EF00" gives A2.
                                                        if (Integer.decode(txObj.reqMsgPGNID) <= 0xEF00) {
                                                            txObj.reqMsgPropreitary_PGN_Type = "0x00EF00(A)"; //NOI18N
                                                        } else if (Integer.decode(txObj.reqMsgPGNID) <= 0x1EF00) {
                                                            txObj.reqMsgPropreitary_PGN_Type = "0x01EF00(A2)"; //NOI18N
                                                        } else {
                                                            txObj.reqMsgPropreitary_PGN_Type = "0x00FFFF(B)"; //NOI18N
                                                        }
                                                        break;
                                                }

                                                Node msgLengthNode = receiveRequestDataBytesNode.getAttributes().getNamedItem(ATTR_REQUEST_MSG_LENGTH); //NOI18N
                                                txObj.reqMsgLength = msgLengthNode.getNodeValue();

                                                NodeList byteNodeList = receiveRequestDataBytesNode.getChildNodes();

                                                // The arrays are sized by all child nodes and filled
                                                // at each Byte child's position, so other children
                                                // leave nulls. The Byte elements must fill positions
                                                // 0 to MessageLength - 1 for
                                                // createTXMappingObjectNode to read them.
                                                txObj.reqMsgDataMasks = new String[byteNodeList.getLength()];
                                                txObj.reqMsgDataBytes = new String[byteNodeList.getLength()];

                                                for (int byteIndex = 0; byteIndex < byteNodeList.getLength(); byteIndex++) {
                                                    Node byteNode = byteNodeList.item(byteIndex);
                                                    if (PROPERTY_BYTE.equals(byteNode.getNodeName())) {
                                                        Node maskNode = byteNode.getAttributes().getNamedItem(ATTR_MASK); // Mask
                                                        txObj.reqMsgDataMasks[byteIndex] = maskNode.getNodeValue();

                                                        Node byteValueNode = byteNode.getAttributes().getNamedItem(PROPERTY_ATTR_VALUE);
                                                        txObj.reqMsgDataBytes[byteIndex] = byteValueNode.getNodeValue();
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    case PROPERTY_VARIABLE_MAPPING:
                                        NodeList allVarMappConf = propertyNode.getChildNodes();
                                        for (int loop4 = 0; loop4 < allVarMappConf.getLength(); loop4++) {
                                            Node mappConfigNode = allVarMappConf.item(loop4);
                                            if (mappConfigNode.getNodeName().equals(PROPERTY_MAPP_CONF)) { //'MappingConf"
                                                Node mappIDNode = mappConfigNode.getAttributes().getNamedItem(ATTR_ID);
                                                String mappID = mappIDNode.getNodeValue();

                                                ArrayList<VariableMapping> allVariableMappingToObject = getVariableMappingData(projDoc, mappConfigNode, protocol);
                                                txObj.mappingVariableType = getMappingVariableType(allVariableMappingToObject);
                                                txObj.allVarMappedToTX = allVariableMappingToObject;
                                            }
                                        }
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return txObj;
    }

    /**
     * Returns "Length" in every case: each branch of the final expression yields it. Every mapping
     * must carry a non-null dataType.
     */
    public String getMappingVariableType(ArrayList<VariableMapping> allVariableMappingToObject) {
        String mappingVarType = "Length";
        int myType = 0x01;
        for (VariableMapping variableMapping : allVariableMappingToObject) {
            if (variableMapping.dataType.equals(DATATYPE_VISIBLE_STRING)) {
                myType |= 0x01;
            } else {
                myType |= 0x02;
            }
        }

        mappingVarType = (myType == 0x01) ? "Length" : ((myType == 0x02) ? "Length" : "Length");
        return mappingVarType;
    }

    /**
     * String mappings carry only position and length. Other mappings also carry the constant,
     * mask, offsets, scale and shift. The string length is normalised through parseInt, so "08"
     * becomes "8".
     */
    public Node createVariableMappingNode(Document projDoc, VariableMapping varMapping) {
        Element variable = projDoc.createElement("VarMapped"); //NOI18N
        variable.setAttribute(ATTR_INDEX, varMapping.index);
        variable.setAttribute(ATTR_SUBINDEX, varMapping.subIndex);
        variable.setAttribute(ATTR_GROUP_NAME, varMapping.groupName);
        variable.setAttribute(ATTR_START_BYTE, varMapping.startByte);
        variable.setAttribute(ATTR_START_BIT, varMapping.startBit);
        if (varMapping.dataType.equals(DATATYPE_VISIBLE_STRING)) {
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

// function to search variable by sending retreved element details
    private String getVariableAttribute(Document projDoc, String tagName, String id) {
        NodeList allVariables = projDoc.getElementsByTagName(VARIABLE);
        String value = null;
        for (int i = 0; i < allVariables.getLength(); i++) { //for variable node
            {
                Node varNode = allVariables.item(i);
                if ("Variable".equals(varNode.getNodeName())) {
                    Node idNode = varNode.getAttributes().getNamedItem(ATTR_ID);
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
        return value;
    }

    /**
     * Scans mapping objects of every protocol and lists each mapping of the given variable ID with
     * its one-based port, object type, object ID, protocol and signedness. portNo and objectType
     * carry over from earlier objects and properties, so Port Info and Object Type must precede
     * Variable Mapping for a mapping to be listed.
     */
    public ArrayList<VarIDMappedInfo> getVariableMappedInfoForJ1939(Document projDoc, String varID) {
        String portNo = null;
        ArrayList<VarIDMappedInfo> allOwnerIDTypeMap = new ArrayList<>();
        NodeList varMappingObjectsNodeList = projDoc.getElementsByTagName("Variable_Mapped_Objects_List"); //NOI18N

        String objectType = null;
        String protocolName = null;

        for (int i = 0; i < varMappingObjectsNodeList.getLength(); i++) {
            Node varMappedObjectsNode = varMappingObjectsNodeList.item(i);
            if ("Variable_Mapped_Objects_List".equals(varMappedObjectsNode.getNodeName())) { //NOI18N

                NodeList varMappedObjectNodeList = varMappedObjectsNode.getChildNodes();

                for (int loop = 0; loop < varMappedObjectNodeList.getLength(); loop++) {
                    Node varMappedObjectNode = varMappedObjectNodeList.item(loop);
                    if ("Variable_Mapped_Object".equals(varMappedObjectNode.getNodeName())) { //NOI18N

                        Node protocolNode = varMappedObjectNode.getAttributes().getNamedItem(ATTR_PROTOCOL);
                        protocolName = protocolNode.getNodeValue();

                        NodeList mappedObjectPropsList = varMappedObjectNode.getChildNodes();

                        for (int loop1 = 0; loop1 < mappedObjectPropsList.getLength(); loop1++) {
                            Node propertiesNode = mappedObjectPropsList.item(loop1);
                            if ("Properties".equals(propertiesNode.getNodeName())) { //NOI18N

                                NodeList propertyNodesList = propertiesNode.getChildNodes();
                                for (int loop2 = 0; loop2 < propertyNodesList.getLength(); loop2++) {
                                    Node propertyNode = propertyNodesList.item(loop2);
                                    if ("Property".equals(propertyNode.getNodeName())) { //NOI18N

                                        Node propChildNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_NAME);
                                        switch (propChildNode.getNodeValue()) {
                                            case PROPERTY_PORT_INFO: {
                                                NodeList portInfoNodeList = propertyNode.getChildNodes();
                                                for (int loop3 = 0; loop3 < portInfoNodeList.getLength(); loop3++) {
                                                    Node portInfoNode = portInfoNodeList.item(loop3);
                                                    if ((portInfoNode.getNodeName()).equals("PortInfo")) {
                                                        Node portNumberNode = portInfoNode.getAttributes().getNamedItem(ATTR_PORT_NO);
                                                        portNo = (portNumberNode.getNodeValue());
                                                    }
                                                }
                                                break;
                                            }
                                            case PROPERTY_OBJECT_TYPE:
                                                Node valueNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_VALUE);
                                                objectType = valueNode.getNodeValue();
                                                break;
                                            case PROPERTY_VARIABLE_MAPPING:
                                                NodeList allVarMappConf = propertyNode.getChildNodes();
                                                for (int loop4 = 0; loop4 < allVarMappConf.getLength(); loop4++) { //for mappingconf node
                                                    Node mappConfigNode = allVarMappConf.item(loop4);
                                                    if (mappConfigNode.getNodeName().equals(PROPERTY_MAPP_CONF)) { //''MappingConf"
                                                        NodeList varMappingList = mappConfigNode.getChildNodes();

                                                        for (int loop5 = 0; loop5 < varMappingList.getLength(); loop5++) { //for variable mapping node
                                                            Node varMappingNode = varMappingList.item(loop5);
                                                            if ("MappedVariablesList".equals(varMappingNode.getNodeName())) { //NOI18N

                                                                NodeList mappedVariableList = varMappingNode.getChildNodes();

                                                                for (int loop6 = 0; loop6 < mappedVariableList.getLength(); loop6++) { //for mapped variable node
                                                                    Node mappedVariableNode = mappedVariableList.item(loop6);
                                                                    if ("MappedVariable".equals(mappedVariableNode.getNodeName())) { //NOI18N

                                                                        Node idNode = mappedVariableNode.getAttributes().getNamedItem("VarID"); //NOI18N
                                                                        String mappedVarID = idNode.getNodeValue();

                                                                        Node mappConfIDNode = mappedVariableNode.getAttributes().getNamedItem("MappingObjectID"); //NOI18N
                                                                        String mappConfID = mappConfIDNode.getNodeValue();

                                                                        Node signedNode = mappedVariableNode.getAttributes().getNamedItem("Signed"); //NOI18N
                                                                        String signed = signedNode.getNodeValue();

                                                                        if (mappedVarID.equals(varID)) {
                                                                            if (objectType != null && portNo != null) {
                                                                                VarIDMappedInfo varMappInfo = new VarIDMappedInfo();
                                                                                // The old zero-based port becomes one-based: "1"
                                                                                // becomes "2".
                                                                                varMappInfo.portNo = Integer.valueOf(Integer.parseInt(portNo) + 1).toString();
                                                                                varMappInfo.objectType = objectType;
                                                                                varMappInfo.mappingObjectID = mappConfID;
                                                                                varMappInfo.protocolName = protocolName;
                                                                                varMappInfo.signed = signed;
                                                                                allOwnerIDTypeMap.add(varMappInfo);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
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

        return allOwnerIDTypeMap;
    }

    /**
     * Decides an owner only for a variable mapped on exactly one port. A single mapping, a single
     * receive mapping or a single transmit mapping names the object whose ECU becomes the owner,
     * with receive preferred. Otherwise any ECU on the first mapping's port is used. Example: two
     * transmit and one receive mapping on port 2 pick the receive object's Source ECU. Returns
     * null when the variable spans ports or is unmapped.
     */
    public String getOwnerOfJ1939Variable(Document projDoc, ArrayList<VarIDMappedInfo> varMapped, String protocolName) {
        String owner = null;
        if (!isVariableOnDifferentBusOrNotMapped(varMapped)) {
            ArrayList<VarIDMappedInfo> rxMappingObjects = getMappingObjects(varMapped, "Receive Object");
            ArrayList<VarIDMappedInfo> txMappingObjects = getMappingObjects(varMapped, "Transmit Object");

            if ((varMapped.size() == 1) || (rxMappingObjects.size() == 1) || (txMappingObjects.size() == 1)) {
                ArrayList<VarIDMappedInfo> selectedMappings = varMapped;
                if (rxMappingObjects.size() == 1) {
                    selectedMappings = rxMappingObjects;
                } else if (txMappingObjects.size() == 1) {
                    selectedMappings = txMappingObjects;
                }

                String mappingObjID = selectedMappings.get(0).mappingObjectID;
                if (j1939 != null) {
                    owner = getECUIDFromMappingObjectID(projDoc, mappingObjID, PROTOCOL_J1939);
                }
            } else {
                if (varMapped.size() > 1) {
                    owner = j1939.getAnyECUIDOnPort(projDoc, varMapped.get(0).portNo).newECUID;
                } else {
                    owner = j1939.getAnyECUIDOnPort(projDoc, null).newECUID;
                }
            }

            // When the chosen object yields no ECU, any ECU from any port is used.
            if (owner == null) {
                owner = j1939.getAnyECUIDOnPort(projDoc, null).newECUID;
            }
        }

        return owner;
    }

    /**
     * Each port 1 to 4 sets its own flag; the result is false only when exactly one of those ports
     * appears. Example: ports [2, 2] give 0x10, so false; [1, 3] give 0x101, so true. An empty
     * list or ports outside 1 to 4 give true.
     */
    private boolean isVariableOnDifferentBusOrNotMapped(ArrayList<VarIDMappedInfo> var) {
        int mappingPort = 0;
        boolean isVarOnDifferentBus = false;
        for (VarIDMappedInfo mapped : var) {
            if (Integer.parseInt(mapped.portNo) == 1) {
                mappingPort |= 0x01;
            } else if (Integer.parseInt(mapped.portNo) == 2) {
                mappingPort |= 0x10;
            } else if (Integer.parseInt(mapped.portNo) == 3) {
                mappingPort |= 0x100;
            } else if (Integer.parseInt(mapped.portNo) == 4) {
                mappingPort |= 0x1000;
            }
        }
        if (!((mappingPort == 0x01) || (mappingPort == 0x10) || (mappingPort == 0x100) || (mappingPort == 0x1000))) {
            isVarOnDifferentBus = true;
        }

        return isVarOnDifferentBus;
    }

    /**
     * True when the list holds at least one receive and one transmit mapping.
     */
    private boolean isVariableMappedOnBothMO(ArrayList<VarIDMappedInfo> var) {
        int rxCounter = 0;
        int txCounter = 0;
        boolean isMappedOnBothMO = false;

        for (VarIDMappedInfo mapped : var) {
            switch (mapped.objectType) {
                case "Receive Object":
                    rxCounter++;
                    break;
                case "Transmit Object":
                    txCounter++;
            }
        }

        if (rxCounter > 0 && txCounter > 0) {
            isMappedOnBothMO = true;
        }
        return isMappedOnBothMO;
    }

    /**
     * Filters the mappings by exact object type text.
     */
    private ArrayList<VarIDMappedInfo> getMappingObjects(ArrayList<VarIDMappedInfo> var, String type) {
        ArrayList<VarIDMappedInfo> myMappings = new ArrayList<>();
        for (VarIDMappedInfo mapped : var) {
            if (mapped.objectType.equals(type)) {
                myMappings.add(mapped);
            }
        }
        return myMappings;
    }

    /**
     * Finds the mapping object with this protocol and ID and returns its ECU: Source ECU ID for
     * receive objects, Destination ECU ID for transmit objects, or for CANFreestyle the ECU on its
     * port. Properties are read in order, so Object Type and Port Info must come first to count.
     * The last assignment wins; null when nothing matches.
     */
    public String getECUIDFromMappingObjectID(Document projDoc, String mappingObjectID, String protocol) {

        NodeList varMappingObjectsNodeList = projDoc.getElementsByTagName("Variable_Mapped_Objects_List"); //NOI18N
        String ownerECUID = null;
        String portNo = null;

        for (int i = 0; i < varMappingObjectsNodeList.getLength(); i++) {

            Node varMappedObjectsNode = varMappingObjectsNodeList.item(i);
            if ("Variable_Mapped_Objects_List".equals(varMappedObjectsNode.getNodeName())) { //NOI18N

                NodeList varMappedObjectNodeList = varMappedObjectsNode.getChildNodes();

                for (int loop = 0; loop < varMappedObjectNodeList.getLength(); loop++) {
                    Node varMappedObjectNode = varMappedObjectNodeList.item(loop);
                    if ("Variable_Mapped_Object".equals(varMappedObjectNode.getNodeName())) { //NOI18N

                        Node protocolNode = varMappedObjectNode.getAttributes().getNamedItem(ATTR_PROTOCOL);
                        String protocolName = protocolNode.getNodeValue();

                        Node idNode = varMappedObjectNode.getAttributes().getNamedItem("ID"); //NOI18N
                        String id = idNode.getNodeValue();

                        if (protocolName.equals(protocol) && id.equals(mappingObjectID)) {

                            NodeList mappedObjectPropsList = varMappedObjectNode.getChildNodes();
                            String objectType = null;
                            for (int loop1 = 0; loop1 < mappedObjectPropsList.getLength(); loop1++) {
                                Node propertiesNode = mappedObjectPropsList.item(loop1);
                                if ("Properties".equals(propertiesNode.getNodeName())) { //NOI18N

                                    NodeList propertyNodesList = propertiesNode.getChildNodes();
                                    for (int loop2 = 0; loop2 < propertyNodesList.getLength(); loop2++) {
                                        Node propertyNode = propertyNodesList.item(loop2);

                                        if ("Property".equals(propertyNode.getNodeName())) { //NOI18N

                                            Node propChildNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_NAME);
                                            switch (propChildNode.getNodeValue()) {
                                                case PROPERTY_OBJECT_TYPE:
                                                    Node valueNode = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_VALUE);
                                                    objectType = valueNode.getNodeValue();
                                                    break;
                                                case PROPERTY_SOURCE_ECU_ID:
                                                    if (objectType != null && objectType.equals("Receive Object")) {
                                                        Node valueNode1 = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_VALUE);
                                                        ownerECUID = j1939.getJ1939NewECUIDFromOldECUID(projDoc, valueNode1.getNodeValue(), portNo);
                                                    }
                                                    break;
                                                case PROPERTY_DESTINATION_ECU_ID:
                                                    if (objectType != null && objectType.equals("Transmit Object")) {
                                                        Node valueNode1 = propertyNode.getAttributes().getNamedItem(PROPERTY_ATTR_VALUE);
                                                        ownerECUID = j1939.getJ1939NewECUIDFromOldECUID(projDoc, valueNode1.getNodeValue(), portNo);
                                                    }
                                                    break;
                                                case PROPERTY_PORT_INFO: {
                                                    NodeList portInfoNodeList = propertyNode.getChildNodes();
                                                    for (int loop3 = 0; loop3 < portInfoNodeList.getLength(); loop3++) {
                                                        Node portInfoNode = portInfoNodeList.item(loop3);
                                                        if ((portInfoNode.getNodeName()).equals("PortInfo")) {
                                                            Node portNumberNode = portInfoNode.getAttributes().getNamedItem(ATTR_PORT_NO);
                                                            // The zero-based old port becomes one-based before
                                                            // any ECU lookup.
                                                            portNo = Integer.toString((Integer.parseInt(portNumberNode.getNodeValue()) + 1));
                                                            if (protocol.equals(PROTOCOL_CAN_FREESTYLE) && freeStyle != null) {
                                                                ownerECUID = freeStyle.getCANFreestyleECUIDOnPort(portNo);
                                                            }
                                                        }
                                                    }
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
        return ownerECUID;
    }

    /**
     * Pre-increments, so after convert resets the counter to 2 the first ID is 3. IDs are unique
     * across all protocols within one run.
     */
    public int getUniqueID() {
        IDCounter++;
        return IDCounter;
    }

    /**
     * Builds receive objects first and transmit objects second, so receive objects get the lower
     * IDs and come first in the result.
     */
    private ArrayList<Node> convertVarToMappingObjects(Document projDoc) {
        ArrayList<Node> allNodes = new ArrayList<>();

        ArrayList<MappingObject> rxMappingObjects = convertOldVarToRXMappingObjects(projDoc);
        ArrayList<MappingObject> txMappingObjects = this.convertOldVarToTXMappingObjects(projDoc);

        for (MappingObject rxObj : rxMappingObjects) {
            Node rxNode = createRXMappingObjectNode(projDoc, rxObj, PROTOCOL_CAN_FREESTYLE);
            allNodes.add(rxNode);
        }

        for (MappingObject txObj : txMappingObjects) {
            Node txNode = createTXMappingObjectNode(projDoc, txObj, PROTOCOL_CAN_FREESTYLE);
            allNodes.add(txNode);
        }

        return allNodes;
    }

    /**
     * Makes one Receive object named name_RECEIVE for each old CANFreestyle variable whose rrp
     * isEnabled is exactly "true". The response CAN ID and type come from rrp with a full mask,
     * and the request message comes from rrq with 0xff masks. rrq.DataBytes needs at least 8
     * entries.
     */
    private ArrayList<MappingObject> convertOldVarToRXMappingObjects(Document projDoc) {
        ArrayList<CANFreestyleConverter3_3_xx.CANFreeStyleOldVarData> allCANFreeVars = freeStyle.getCANFreestyleVarFromOldFormat(projDoc);
        ArrayList<MappingObject> rxMappingObjects = new ArrayList<>();
        for (CANFreestyleConverter3_3_xx.CANFreeStyleOldVarData var : allCANFreeVars) {
            if (var.rrp.isEnabled.equals("true")) { //NOI18N
                MappingObject rxObj = new MappingObject();
                rxObj.newID = Integer.toString(getUniqueID());
                rxObj.name = var.name + "_RECEIVE"; //NOI18N
                rxObj.description = ""; //NOI18N

                if (var.newDataType.equals(DATATYPE_VISIBLE_STRING)) {
                    rxObj.mappingVariableType = "Length";
                } else {
                    rxObj.mappingVariableType = "Length";
                }
                rxObj.receiveFrom = var.owner;
                rxObj.canID = var.rrp.CANID;
                rxObj.canIDType = var.rrp.CANIDType;

                boolean is11Bit = (var.rrp.CANIDType.equals("0"));
                rxObj.canIDMask = freeStyle.getCANIDMaskNewNumberForFullMask(is11Bit);
                rxObj.littleEndian = var.littleEndian;

                rxObj.enableRequest = var.rrq.isEnabled;
                rxObj.reqMsgCANID = var.rrq.CANID;
                rxObj.reqMsgCANIDType = var.rrq.CANIDType;

                is11Bit = (var.rrq.CANIDType.equals("0"));
                rxObj.reqMsgCANIDMask = freeStyle.getCANIDMaskNewNumberForFullMask(is11Bit);

                rxObj.reqMsgDataBytes = new String[8];
                rxObj.reqMsgDataMasks = new String[8];
                for (int loop = 0; loop < 8; loop++) {
                    rxObj.reqMsgDataBytes[loop] = var.rrq.DataBytes[loop];
                    rxObj.reqMsgDataMasks[loop] = "0xff"; //NOI18N
                }
                rxObj.reqMsgLength = Integer.toString(var.rrq.MsgLength);
                rxObj.sendReqOn = "None"; //NOI18N
                rxObj.receiveTimeOut = "0"; //NOI18N
                rxObj.reqMsgTransmissionPeriod = "0"; //NOI18N

                rxObj.allVarMappedToRX = getVariableMappingsFromRequestData(var, var.rrp);

                FileLogger.getDefault().log("\t$ CANFreestyle Variable " + var.name + " contains WRQ/RRQ configured. This will create a Transmit Mapping Object " + rxObj.name + ".");

                rxMappingObjects.add(rxObj);
            } else {
                FileLogger.getDefault().log("\t$CANFreestyle Variable" + var.name + " doesn't configured WRQ/RRQ. No Receive Mapping Object will be created for " + var.name + ".");
            }
        }
        return rxMappingObjects;
    }

    /**
     * Makes one Transmit object named name_TRANSMIT for each variable whose wrq isEnabled is
     * exactly "true", using wrq's CAN ID and type with a full mask. The request message is
     * disabled and filled with 8 zero bytes.
     */
    private ArrayList<MappingObject> convertOldVarToTXMappingObjects(Document projDoc) {
        ArrayList<CANFreestyleConverter3_3_xx.CANFreeStyleOldVarData> allCANFreeVars = freeStyle.getCANFreestyleVarFromOldFormat(projDoc);
        ArrayList<MappingObject> txMappingObjects = new ArrayList<>();

        for (CANFreestyleConverter3_3_xx.CANFreeStyleOldVarData var : allCANFreeVars) {
            if (var.wrq.isEnabled.equals("true")) {
                MappingObject txObj = new MappingObject();
                txObj.newID = Integer.toString(getUniqueID());
                txObj.name = var.name + "_TRANSMIT"; //NOI18N
                txObj.description = ""; //NOI18N
                if (var.newDataType.equals(DATATYPE_VISIBLE_STRING)) {
                    txObj.mappingVariableType = "Length";
                } else {
                    txObj.mappingVariableType = "Length";
                }
                txObj.transmitTo = var.owner;
                txObj.canID = var.wrq.CANID;
                txObj.canIDType = var.wrq.CANIDType;
                boolean is11Bit = (var.wrq.CANIDType.equals("0"));
                txObj.canIDMask = freeStyle.getCANIDMaskNewNumberForFullMask(is11Bit);
                txObj.littleEndian = var.littleEndian;
                txObj.sendValueOn = "None"; //NOI18N
                txObj.selectVariableID = "null"; //NOI18N
                txObj.periodicTransmit = "0"; //NOI18N
                txObj.enableReqMessage = "false"; //NOI18N
                txObj.reqMsgCANID = "0x00";
                txObj.reqMsgCANIDType = "0";
                txObj.reqMsgCANIDMask = freeStyle.getCANIDMaskNewNumberForFullMask(true);
                txObj.reqMsgDataBytes = new String[8];
                txObj.reqMsgDataMasks = new String[8];
                for (int loop = 0; loop < 8; loop++) {
                    txObj.reqMsgDataBytes[loop] = "0x00";
                    txObj.reqMsgDataMasks[loop] = "0xff";
                }
                txObj.reqMsgLength = "8";
                txObj.allVarMappedToTX = getVariableMappingsFromRequestData(var, var.wrq);

                FileLogger.getDefault().log("\t$ CANFreestyle Variable " + var.name + " contains WRQ/RRQ configured. This will create a Transmit Mapping Object " + txObj.name + ".");

                txMappingObjects.add(txObj);
            } else {
                FileLogger.getDefault().log("\t$CANFreestyle Variable" + var.name + " doesn't configured WRQ/RRQ. No Receive Mapping Object will be created for " + var.name + ".");
            }
        }

        return txMappingObjects;
    }

    /**
     * Describes the message bit by bit. Bytes before FirstDataByte become constant bytes from
     * DataBytes. At FirstDataByte * 8 the variable is mapped for DataFormat bits, with a mask
     * joined from its bytes' masks. An unaligned position gets a filler of bitPosition % 8 bits.
     * Example: MsgLength 4, FirstDataByte 1, DataFormat 12 gives a constant byte 1, the variable
     * at byte 2 bit 1 for 12 bits, a 4-bit 0xf filler, then constant byte 4.
     */
    private ArrayList<VariableMapping> getVariableMappingsFromRequestData(CANFreestyleConverter3_3_xx.CANFreeStyleOldVarData var, CANFreestyleConverter3_3_xx.CANFreestyleOldRequestData request) {
        ArrayList<VariableMapping> allVars = new ArrayList<>();
        int bitPosition;

        if (var.newDataType.equals(DATATYPE_VISIBLE_STRING)) {
            // For strings the request object itself is changed: the data starts at byte 0 and the
            // message length becomes DataFormat / 8 bytes.
            request.FirstDataByte = 0;
            request.MsgLength = request.DataFormat / 8;
        }

        bitPosition = 0;
        while (bitPosition < request.MsgLength * 8) {
            VariableMapping varMapped = new VariableMapping();
            varMapped.startBit = Integer.toString(bitPosition % 8 + 1);
            varMapped.startByte = Integer.toString(bitPosition / 8 + 1);

            if (bitPosition == (request.FirstDataByte * 8)) { //start of the variable data
                varMapped.groupName = var.groupName;
                varMapped.index = var.index;
                varMapped.subIndex = var.subIndex;
                varMapped.isConstant = "false"; //NOI18N
                varMapped.constantValue = "0"; //NOI18N 
                varMapped.scale = var.multiplier;
                varMapped.shiftBits = request.RightShiftBy;
                varMapped.length = Integer.toString(request.DataFormat);
                varMapped.mask = "0x"; //NOI18N 
                for (int i = request.FirstDataByte; i < (request.FirstDataByte + (request.DataFormat / 8)); i++) {
                    // Masks "0xf0" and "0xff" join into "0xf0ff"; 12 bits read only one byte's
                    // mask, since 12 / 8 is 1.
                    varMapped.mask = varMapped.mask + request.Masks[i].split("0x")[1]; //NOI18N 
                }
                varMapped.dataType = var.newDataType;
                bitPosition += request.DataFormat;
            } else if (bitPosition % 8 == 0) {
                varMapped.mask = "0xff";
                varMapped.length = "8";
                varMapped.constantValue = request.DataBytes[(bitPosition / 8)];
                bitPosition += 8;
            } else {
                // The filler keeps the VariableMapping defaults, so it stays a constant 0 at index
                // 0x0.
                int leftOverBits = bitPosition % 8;
                int bitMask = 0;

                for (int i = 0; i < leftOverBits; i++) {
                    bitMask |= (1 << i);
                }

                varMapped.mask = "0x" + Integer.toHexString(bitMask);
                varMapped.length = Integer.toString(leftOverBits);
                bitPosition += leftOverBits;
            }
            allVars.add(varMapped);
        }
        return allVars;
    }

    /**
     * Holds the data of a variable in the old and the new format.
     */
    public class Variable {

        /**
         * Set by getOldVar when the old byte length is shorter than the CSV length; then convert
         * writes the variable even in the 0x2000 to 0x2FFF range, and createVariableNode omits its
         * Properties there.
         */
        public boolean isVarHasSpecialMaxLength = false;
        public String ID;
        public String name;
        /**
         * Index and subIndex are "0x" hex strings, read with Integer.decode wherever they are
         * compared.
         */
        public String index;
        public String subIndex;
        public String groupName;
        public String accessType;
        public String description;
        public String maxLength;
        public String oldDataType;
        public String newDataType;
        public String maxVal;
        /**
         * Owner ID as text; "1" is the PClient owner from the process configuration.
         */
        public String owner;
        public String minVal;
        public String defaultVal;
        public String remanent;
        public String init_value_invalid;
        public String portNo;
        public String protocol;
        public String forceWritting;
        /**
         * Old ListOfEvents node, moved under the new Variable element by createVariableNode.
         */
        public Node listOfEventsNode;
        /**
         * New Variable element in the Variables node, or null when convert skipped the variable.
         */
        public Node variableNode;
    }

    /**
     * portNo is one-based here, the old number plus 1.
     */
    public class Port {

        public String portType;
        public String portNo;
        public String busSpeed;
    }

    /**
     * Data of one mapping object, read from the old XML or built from an old CANFreestyle
     * variable, and later written by the create*MappingObjectNode methods. IDs are numbers held as
     * text.
     */
    public class MappingObject {

        /**
         * Uppercase hex without "0x", limited to 18 bits.
         */
        public String pgn;
        public String reqMsgTransmissionPeriod;
        public String sendReqOn;
        public String receiveTimeOut;
        public ArrayList<VariableMapping> allVarMappedToRX;
        public String reqMsgPGNId;
        public String newID;
        public String oldID;
        public String name;
        public String portNo;    //from port configuration
        public String transmitTo;
        public String receiveFrom;
        public String mappingVariableType;
        /**
         * Every mapping object is written with "*" as its delimiter, since the converter never
         * changes this value.
         */
        public String delimiter = "*";
        public String description;
        public String enableRequest;
        public String canIDType; // 0-11bit; 1-29bit
        public String canID;
        public String canIDMask;
        public String pgnID;
        public String dataPage;
        public String pgnPriority;
        public String maxLength;
        public String littleEndian;
        public String objectType; //rx & tx
        public String sendValueOn;
        public String periodicTransmit;
        public String enableReqMessage;
        public String selectVariableID;
        public String reqMsgCANIDMask;
        public String reqMsgCANID;
        public String reqMsgCANIDType;
        public String reqMsgPGNID;
        public String reqMsgPropreitary_PGN_Type;
        /**
         * Request bytes and masks as "0x" strings, at least reqMsgLength entries each.
         */
        public String[] reqMsgDataMasks;
        public String[] reqMsgDataBytes;
        public String reqMsgLength;
        public String receiveTimeout;
        public ArrayList<VariableMapping> allVarMappedToTX;
    }

    public class CANFreestyleProtocolInstanceConfiguration {

        public String protocol;
        public String portType;
        public String portNo;
        public String name;
        public String description;
        public CANFreestyleConverter3_3_xx.Owner freeStyleOwner;
    }

    /**
     * A DataTypeToIndexMap entry: index is its position code and type its data type code, such as
     * 1012 for a 12-bit user type.
     */
    public class DataType {

        public int index;
        public int type;
        public String name;

        public DataType(int index, int type, String name) {
            this.index = index;
            this.type = type;
            this.name = name;
        }
    }

    /**
     * Static, so helpers can create mappings without a converter instance. The defaults describe a
     * constant 0 at index 0x0/0x0 of type "1032" with mask 0xff and scale 1.0, which the filler
     * mappings rely on.
     */
    public static class VariableMapping {

        public String index = "0x0";
        public String subIndex = "0x0";
        public String dataType = "1032";
        public String groupName = "Common";
        public String startByte = "0";
        public String startBit = "0";
        public String constantValue = "0";
        public String isConstant = "true";
        public String length = "0";
        public String mask = "0xff";
        public String offset1 = "0.0";
        public String offset2 = "0.0";
        public String scale = "1.0";
        public String shiftBits = "0";
        public String signed = "false";
    }

    /**
     * One mapping of a variable found by getVariableMappedInfoForJ1939; portNo is one-based and
     * signed holds the old text "true" or "false".
     */
    public class VarIDMappedInfo {

        public String protocolName;
        public String portNo;
        public String objectType;
        public String mappingObjectID;
        public String signed;
    }
}
