package org.dorvavik.protocol.canopen.eds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.netbeans.api.project.Project;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.Owner;
import org.dorvavik.core.communication.datatypes.DataType;
import org.dorvavik.core.communication.ecu.AbstractECUObject;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.port.Port;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.communication.variables.handler.VariableHandler;
import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelInfo;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.protocol.canopen.CANOpenOwnerECU;
import org.dorvavik.protocol.canopen.CANOpenProtocol;
import org.dorvavik.protocol.canopen.CANOpenTerminalECU;
import org.dorvavik.protocol.canopen.mappingobject.CANopenMappingObject;

/**
 * The EDSData class is responsible to generate buffers of the EDS data.
 */
public class EDSData {

    private static final String PARAMETER_NAME = "ParameterName=";
    private static final String PARAMETER_VALUE = "ParameterValue=";
    private static final String OBJECT_TYPE = "ObjectType=";
    private static final String SUB_NUMBER = "SubNumber=";
    private static final String DATA_TYPE = "DataType=";
    private static final String ACCESS_TYPE = "AccessType=";
    private static final String DEFAULT_VALUE = "DefaultValue=";
    private static final String PDO_MAPPING = "PDOMapping=";
    private static final String LOW_LIMIT = "LowLimit=";
    private static final String HIGH_LIMIT = "HighLimit=";
    private static final String ARRAY = "0x8";
    private static final String RECORD = "0x9";
    private static final String VAR = "0x7";
    private static final String DEFTYPE = "0x5";
    private static final String RO = "RO";
    private static final String RW = "RW";
    private static final String RWW = "RWW";
    private static final String RWR = "RWR";
    private static final String CONST = "CONST";
    private static final int CANOPEN_DATA_TYPE_VISIBLE_STRING = 0x0009;
    private static final String UNSIGNED_32 = "UNSIGNED32";
    private static final String UNSIGNED_8 = "UNSIGNED8";
    private static final String STRING = "STRING";
    private static final String UNSIGNED_16 = "UNSIGNED16";
    private final ICommunicationHandler comm;
    private final CANOpenProtocol protocol;
    /**
     * getObjectDictionary clears this list and then fills it on every call, so it holds only the
     * entries of the latest call.
     */
    private final ArrayList<ObjectDictionary> objectDictionary = new ArrayList<>();
    private long nodeID; // Node ID of the terminal ECU, used to write PDO / SDO COB-IDs relative to $NODEID.
    /**
     * Incremented once per matching PDO each time the PDO communication builders run. One
     * createEDSBuffer call runs them twice, which getDeviceInfo divides out. createEDSBuffer
     * resets them at its start.
     */
    private int rxPDOCount = 0;
    private int txPDOCount = 0;

    /**
     * Creates a new instance of EDSData that will create eds information according to the CANopen protocol
     * instances available.
     * @param protocol the CANopen protocol object for which eds need to be generated.
     */
    public EDSData(CANOpenProtocol protocol) {
        this.protocol = protocol;
        this.comm = this.protocol.getCommManager();
    }

    /**
     * This method will return the eds file name with respect to the given parameters. Each eds file name
     * will have the following convention in it: [project_name]_[portType_name]_[port_number].eds.
     * @param portType the port type for which the eds file name should be returned.
     * @param portNumber the port number for which the eds file name should be returned.
     * @return the eds file name based on the given port type and port number.
     */
    public String getEDSFileName(String portType, int portNumber) {
        // The project is joined by its string form. Example: project P, port type CAN, port 2
        // gives P_CAN_2.eds.
        String name = this.protocol.getParentProject() + "_" + portType + "_" + String.valueOf(portNumber) + ".eds";
        return name;
    }

    /**
     * Gives list of all available CANopen protocol instances.
     * @return list of all available CANopen protocol instances.
     */
    public ArrayList<AbstractProtocolInstance> getAllPortsForCANopen() {
        return comm.getAllUsedProtocolInstances(this.protocol.getProtocolName());
    }

    /**
     * Creates a list of StringBuffers, each item of which contains respective part of the eds information.
     * This includes file information, device information, dummy usages, comment information, data type
     * information and object dictionary information.
     * @param proto the protocol instance for which the eds information should be generated.
     * @return the list of StringBuffers containing eds information.
     */
    public ArrayList<StringBuffer> createEDSBuffer(AbstractProtocolInstance proto) {

        ArrayList<StringBuffer> edsBuffer = new ArrayList<StringBuffer>();
        setRxPDOCount(0);
        setTxPDOCount(0);
        edsBuffer.add(getEDSFileInfo(proto));
        edsBuffer.add(getDummyUsageInfo());
        edsBuffer.add(getComments());
        edsBuffer.add(getDataTypeDefinitions(proto));
        // This must run before getDeviceInfo. Building the object dictionary is what fills
        // rxPDOCount and txPDOCount, so on a fresh instance swapping the two would write
        // NrOfRxPDO=0 and NrOfTxPDO=0.
        edsBuffer.add(getObjectDictionaryData(proto));
        edsBuffer.add(getDeviceInfo(proto));

        return edsBuffer;
    }

    /**
     * Creates a StringBuffer containing EDS file information for the specified protocol instance. This
     * information includes filename, file version, creation and modification data, description and other
     * contents.
     * @param proto the protocol instance for which the eds information should be generated.
     * @return the StringBuffer containing file information.
     */
    public StringBuffer getEDSFileInfo(AbstractProtocolInstance proto) {
        StringBuffer stringBuffer = new StringBuffer();
        SimpleDateFormat sdf;
        SimpleDateFormat stf;
        String dateFormat = "MM-dd-yyyy";
        // HH is 24-hour and aaa adds the AM/PM marker, so a time reads like 14:05PM.
        String timeFormat = "HH:mmaaa";
        sdf = new SimpleDateFormat(dateFormat);
        stf = new SimpleDateFormat(timeFormat);

        Calendar cal = Calendar.getInstance();
        // Creation and modification stamps all come from the moment of this call, so they are
        // always equal.
        Date creationTime = cal.getTime();
        Date creationDate = new Date();
        Date modificationTime = cal.getTime();
        Date modificationDate = new Date();

        stringBuffer.append("[FileInfo]");
        // Every line of the file ends with CRLF, and sections are closed by an empty line.
        stringBuffer.append("\r\n");
        stringBuffer.append("FileName=").append(getEDSFileName(proto.getPortType().toString(), proto.getPortNumber()));
        stringBuffer.append("\r\n");
        stringBuffer.append("FileVersion=1");
        stringBuffer.append("\r\n");
        stringBuffer.append("FileRevision=1");
        stringBuffer.append("\r\n");
        stringBuffer.append("EDSVersion=4.0");
        stringBuffer.append("\r\n");
        stringBuffer.append("Description=Generated EDS File for ").append(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getPanelGroupName()).append(" ").append(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getGeneralPanelName());
        stringBuffer.append("\r\n");
        stringBuffer.append("CreationDate=").append(sdf.format(creationDate));
        stringBuffer.append("\r\n");
        stringBuffer.append("CreationTime=").append(stf.format(creationTime));
        stringBuffer.append("\r\n");
        stringBuffer.append("CreatedBy= " + BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getCompanyNameShort() + " " + BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getAppName() + " Version ").append(ToolConfiguration.getInstance().getModuleVersion(ToolConfiguration.DorvavikModuleName.MODULE_MODULE_UPDATES, false));
        stringBuffer.append("\r\n");
        stringBuffer.append("ModificationTime=").append(stf.format(modificationTime));
        stringBuffer.append("\r\n");
        stringBuffer.append("ModificationDate=").append(sdf.format(modificationDate));
        stringBuffer.append("\r\n");
        stringBuffer.append("ModifiedBy=").append(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getPanelGroupName()).append(" ").append(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getGeneralPanelName()).append(" CANopen Stack");
        stringBuffer.append("\r\n");
        stringBuffer.append("\r\n");

        return stringBuffer;
    }

    /**
     * Creates a StringBuffer containing device information for the specified protocol instance. The device
     * information includes vendor and product data, order code, supported baud rates and the number of
     * RPDOs and TPDOs.
     * @param proto the protocol instance for which the eds information should be generated.
     * @return the StringBuffer containing device information.
     */
    public StringBuffer getDeviceInfo(AbstractProtocolInstance proto) {
        StringBuffer deviceInfoBuffer = new StringBuffer();
        Project project = this.comm.getParentProjekt();
        // The project's lookup must contain a DmOpusPanelTemplate, since its panel info is read
        // without a null check.
        DmOpusPanelTemplate opusTemplate= project.getLookup().lookup(DmOpusPanelTemplate.class);
        DmOpusPanelInfo panelInfo = opusTemplate.getDmOpusPanelInfo();
        String productNumber = panelInfo.getProductNumber();
        String orderCode = panelInfo.getOrderCode();
        deviceInfoBuffer.append("[DeviceInfo]");
        deviceInfoBuffer.append("\r\n");
        deviceInfoBuffer.append("VendorName=" + BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getCompanyNameLong());
        deviceInfoBuffer.append("\r\n");
        deviceInfoBuffer.append("VendorNumber=" + BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getVendorNumber());
        deviceInfoBuffer.append("\r\n");
        deviceInfoBuffer.append("ProductName=" + opusTemplate.getOpusPanelName());
        deviceInfoBuffer.append("\r\n");
        deviceInfoBuffer.append("ProductNumber=" + productNumber);
        deviceInfoBuffer.append("\r\n");
        deviceInfoBuffer.append("RevisionNumber=1");
        deviceInfoBuffer.append("\r\n");
        deviceInfoBuffer.append("OrderCode=" + orderCode);
        deviceInfoBuffer.append("\r\n");
        deviceInfoBuffer.append(getBaudratetag(proto));
        deviceInfoBuffer.append("SimpleBootUpMaster=0");
        deviceInfoBuffer.append("\r\n");
        deviceInfoBuffer.append("SimpleBootUpSlave=0");
        deviceInfoBuffer.append("\r\n");
        deviceInfoBuffer.append("Granularity=0");
        deviceInfoBuffer.append("\r\n");
        deviceInfoBuffer.append("DynamicChannelsSupported=0");
        deviceInfoBuffer.append("\r\n");
        deviceInfoBuffer.append("GroupMessaging=0");
        deviceInfoBuffer.append("\r\n");
        // The counter holds every RPDO twice. With 3 RPDOs it holds 6, and 3 is written.
        int rpdocount = rxPDOCount / 2;
        deviceInfoBuffer.append("NrOfRxPDO=").append(rpdocount);
        deviceInfoBuffer.append("\r\n");
        int tpdocount = txPDOCount / 2; //Divide by 2 since the PDOs are counted both for the optional objects tag and for the object dictionary
        deviceInfoBuffer.append("NrOfTxPDO=" + tpdocount);
        deviceInfoBuffer.append("\r\n");
        deviceInfoBuffer.append("LSS_Supported=0");
        deviceInfoBuffer.append("\r\n");
        deviceInfoBuffer.append("\r\n");

        return deviceInfoBuffer;
    }

    /**
     * Creates a StringBuffer containing dummy usage information for CANopen. The entries Dummy0001 to
     * Dummy0007 are marked as used.
     * @return the StringBuffer containing dummy usage information.
     */
    public StringBuffer getDummyUsageInfo() {
        StringBuffer dummyUsageBuffer = new StringBuffer();

        dummyUsageBuffer.append("[DummyUsage]");
        dummyUsageBuffer.append("\r\n");
        // Writes Dummy0001=1 to Dummy0007=1. The fixed 000 prefix keeps four digits only while the
        // counter stays below 10.
        for (int loop = 1; loop < 8; loop++) {
            dummyUsageBuffer.append("Dummy000" + loop + "=1");
            dummyUsageBuffer.append("\r\n");
        }
        dummyUsageBuffer.append("\r\n");
        dummyUsageBuffer.append("\r\n");

        return dummyUsageBuffer;
    }

    /**
     * Creates a StringBuffer containing comments information for CANopen.
     * The number of comment lines is always zero.
     * @return the StringBuffer containing comments information.
     */
    public StringBuffer getComments() {
        StringBuffer commentsBuffer = new StringBuffer();
        commentsBuffer.append("[Comments]");
        commentsBuffer.append("\r\n");
        commentsBuffer.append("Lines=0");
        commentsBuffer.append("\r\n");
        commentsBuffer.append("\r\n");

        return commentsBuffer;
    }

    /**
     * This method is responsible to get the lines to be added to the EDS file with respect to the mandatory
     * object.
     * @return the StringBuffer added with the mandatory parameters.
     */
    public StringBuffer getMandatoryObjectsTag() {
        StringBuffer mandatoryObjectsBuffer = new StringBuffer();
        mandatoryObjectsBuffer.append("[MandatoryObjects]"); //Start of mandatory Objects
        mandatoryObjectsBuffer.append("\r\n");
        mandatoryObjectsBuffer.append("SupportedObjects=3");
        mandatoryObjectsBuffer.append("\r\n");
        mandatoryObjectsBuffer.append("1=0x1000");
        mandatoryObjectsBuffer.append("\r\n");
        mandatoryObjectsBuffer.append("2=0x1001");
        mandatoryObjectsBuffer.append("\r\n");
        mandatoryObjectsBuffer.append("3=0x1018");
        mandatoryObjectsBuffer.append("\r\n");
        mandatoryObjectsBuffer.append("\r\n");

        return mandatoryObjectsBuffer;
    }

    /**
     * This method will provide the options to set the baud rate.
     * @param proto the CANopen protocol instance for which the baud rate value to be set.
     * @return the StringBuffer added with the baud rate value.
     */
    public StringBuffer getBaudratetag(AbstractProtocolInstance proto) {
        // Rates are in bit/s, and the key is the rate divided by 1000. Example: 125000 gives
        // BaudRate_125. A bus speed not exactly in this list leaves every entry at 0.
        Integer[] recommendedBaudRates = {10000, 20000, 50000, 100000, 111000, 125000, 250000, 500000, 800000, 1000000};
        StringBuffer busSpeedBuffer = new StringBuffer();
        Port port = this.comm.getPortManager().getSpecificPort(proto.getPortType().toString(), proto.getPortNumber());
        long busSpeed = port.getPortBusSpeed();

        for (Integer i : recommendedBaudRates) {
            String baudrate = Integer.toString(i / 1000);
            // The Integer is unboxed and compared numerically with the long bus speed.
            if (i == busSpeed) {
                busSpeedBuffer.append("BaudRate_" + baudrate + "=1");
                busSpeedBuffer.append("\r\n");
            } else {
                busSpeedBuffer.append("BaudRate_" + baudrate + "=0");
                busSpeedBuffer.append("\r\n");
            }
        }
        return busSpeedBuffer;
    }

    /**
     * Creates a StringBuffer containing optional objects data defined in the CANopen protocol.
     * @param proto the protocol instance for which the optional objects information should be generated.
     * @return the StringBuffer containing optional objects information.
     */
    public StringBuffer getOptionalObjectsTag(AbstractProtocolInstance proto) {
        StringBuffer optionalObjectsBuffer = new StringBuffer();
        ArrayList<String> supportedObjectsEntries = new ArrayList<String>();

        supportedObjectsEntries.add("0x1005");
        supportedObjectsEntries.add("0x1008");
        supportedObjectsEntries.add("0x1009");
        supportedObjectsEntries.add("0x100a");
        supportedObjectsEntries.add("0x1016");
        supportedObjectsEntries.add("0x1017");
        // Every server SDO index that is written to the object dictionary is listed.
        int noOfECUs = proto.getAllOwnerECU().size();
        for (ObjectDictionary obj : addServerSDOConfigurationsToObjectDic(proto)) {
            supportedObjectsEntries.add("0x" + Integer.toHexString(obj.indexEntry));
        }
        // This list is used only for its emptiness. When at least one client SDO channel exists,
        // one 0x1280+n line is listed per owner ECU.
        ArrayList<ObjectDictionary> ClientSDOConfiguration = addClientSDOConfigurationsToObjectDic(proto);
        if (!ClientSDOConfiguration.isEmpty()) {
            for (int loop = 0; loop < noOfECUs; loop++) {
                supportedObjectsEntries.add("0x" + Long.toHexString(0x1280 + loop));
            }
        }
        // Building these lists here increments the PDO counters a second time, which getDeviceInfo
        // relies on.
        ArrayList<ObjectDictionary> rpdoComm = addRPDOCommunicationParametersToOBD(proto);
        for (ObjectDictionary obj : rpdoComm) {
            supportedObjectsEntries.add("0x" + Integer.toHexString(obj.indexEntry));
        }
        ArrayList<ObjectDictionary> rpdoMapping = getRPDOMappingParameters(proto);
        for (ObjectDictionary obj : rpdoMapping) {
            supportedObjectsEntries.add("0x" + Integer.toHexString(obj.indexEntry));
        }
        ArrayList<ObjectDictionary> tpdoComm = addTPDOCommunicationParametersToOBD(proto);
        for (ObjectDictionary obj : tpdoComm) {
            supportedObjectsEntries.add("0x" + Integer.toHexString(obj.indexEntry));
        }
        ArrayList<ObjectDictionary> tpdoMapping = getTPDOMappingParameters(proto);
        for (ObjectDictionary obj : tpdoMapping) {
            supportedObjectsEntries.add("0x" + Integer.toHexString(obj.indexEntry));
        }
        optionalObjectsBuffer.append("[OptionalObjects]"); //Start of optional Objects
        optionalObjectsBuffer.append("\r\n");
        // The count is taken from the same list that is printed, so SupportedObjects always
        // matches the numbered lines.
        optionalObjectsBuffer.append("SupportedObjects=" + supportedObjectsEntries.size());
        optionalObjectsBuffer.append("\r\n");
        for (int loop = 0; loop < supportedObjectsEntries.size(); loop++) {
            // loop + 1 is summed as an int before the string is joined, so the second entry reads
            // 2=0x1008, not 11=0x1008.
            optionalObjectsBuffer.append(loop + 1 + "=" + supportedObjectsEntries.get(loop));
            optionalObjectsBuffer.append("\r\n");
        }
        optionalObjectsBuffer.append("\r\n");
        optionalObjectsBuffer.append("\r\n");

        return optionalObjectsBuffer;
    }

    /**
     * Creates a StringBuffer containing manufacturer specific objects data defined in the CANopen protocol.
     * @param protocolInstance the protocol instance for which the manufacturer specific objects information
     * should be generated.
     * @return the StringBuffer containing manufacturer specific objects information.
     */
    private StringBuffer getManufacturerSpecificObjectsTag(AbstractProtocolInstance protocolInstance) {

        StringBuffer manufacturerSpecificObjectsBuffer = new StringBuffer();
        StringBuffer tmpManufacturerSpecificObjectsBuffer = new StringBuffer();

        ArrayList<Integer> allIndexes = this.comm.getVariableHandler().getAllIndexes();
        boolean isVariableBelongingToCanopen = false;
        int iterator = 0;
        for (Integer allIndexe : allIndexes) {
            boolean isVariableMapped = false;

            ArrayList<Variable> allSubIndexes = this.comm.getVariableHandler().getAllVariablesByIndex(allIndexe);
            for (Variable subIndex : allSubIndexes) {
                isVariableBelongingToCanopen = isVariableMappedToRPDO(subIndex.getIndex(), subIndex.getSubIndex(), protocolInstance)
                        || isVariableMappedToTPDO(subIndex.getIndex(), subIndex.getSubIndex(), protocolInstance);

                if (isVariableBelongingToCanopen) {
                    // The flag only turns on within an index, so one mapped sub-index admits the
                    // index even if later sub-indexes are unmapped.
                    isVariableMapped = true;
                }

                if (isVariableBelongingToPort(subIndex.getIndex(), subIndex.getSubIndex(), protocolInstance) || isVariableMapped) {
                    iterator++;
                    tmpManufacturerSpecificObjectsBuffer.append(iterator).append("=0x").append(Integer.toHexString(allIndexe));
                    tmpManufacturerSpecificObjectsBuffer.append("\r\n");
                    // Each index is listed once: the first sub-index that is mapped or belongs to
                    // the port adds the index and ends the search.
                    break;
                }
            }
        }

        tmpManufacturerSpecificObjectsBuffer.append("\r\n");

        manufacturerSpecificObjectsBuffer.append("[ManufacturerObjects]"); //Start of manufacturer specific Objects
        manufacturerSpecificObjectsBuffer.append("\r\n");
        // The count is known only after the loop. That is why the numbered lines are collected in
        // a separate buffer and appended after the header.
        manufacturerSpecificObjectsBuffer.append("SupportedObjects=").append(iterator);
        manufacturerSpecificObjectsBuffer.append("\r\n");
        manufacturerSpecificObjectsBuffer.append("\r\n");
        manufacturerSpecificObjectsBuffer.append(tmpManufacturerSpecificObjectsBuffer); //manufacturer specific objects.

        return manufacturerSpecificObjectsBuffer;
    }

    /**
     * This method prepares the object entries for the device type variable which has to be added to the EDS.
     * @return the EDS variable object prepared based on Device type.
     */
    private EDSVariable createDeviceTypeVariable() {
        EDSDataType dataType = new EDSDataType(UNSIGNED_32, 0x0007, 32);
        EDSVariable var = new EDSVariable();
        var.setEDSIndex(0x1000);
        var.setEDSSubIndex(0x0);
        var.setName("Device Type");
        var.setAccessType(RO);
        var.setDataType(dataType.getIndex());
        var.setDefaultValue(0);
        var.setMinValue(0);
        var.setMaxValue(2147483647);
        var.setPDOMapping(0);
        return var;
    }

    /**
     * This method prepares the object entries for the Error Register variable which has to be added to the EDS.
     * @return the EDS variable object prepared based on Error Register.
     */
    private EDSVariable createErrorRegisterVariable() {
        EDSDataType dataType = new EDSDataType(UNSIGNED_8, 0x0005, 8);
        EDSVariable var = new EDSVariable();
        var.setEDSIndex(0x1001);
        var.setEDSSubIndex(0x0);
        var.setName("Error Register");
        var.setAccessType(RO);
        var.setDataType(dataType.getIndex());
        var.setDefaultValue(0);
        var.setMinValue(0);
        var.setMaxValue(255);
        var.setPDOMapping(0);

        return var;
    }

    /**
     * This method prepares the object entries for the Identity Object variable which has to be added to the EDS.
     * @return the array list of EDS variable object prepared based on the Number of Entries, Vendor ID, Product Code,
     * Revision No and Serial No.
     */
    private ArrayList<EDSVariable> createIdentityObjectVariable() {
        ArrayList<EDSVariable> variables = new ArrayList<EDSVariable>();
        EDSVariable var = null;
        EDSDataType dataTypeClass = null;

        for (int loop = 0; loop < 5; loop++) {
            var = null;
            switch (loop) {
                case 0:
                    dataTypeClass = new EDSDataType(UNSIGNED_8, 0x0005, 8);
                    var = new EDSVariable();
                    var.setEDSIndex(0x1018);
                    var.setEDSSubIndex(0x0);
                    var.setName("No of Entries");
                    var.setAccessType(RO);
                    var.setDataType(dataTypeClass.getIndex());
                    var.setPDOMapping(0);
                    variables.add(var);
                    break;
                case 1:
                    dataTypeClass = new EDSDataType(UNSIGNED_32, 0x0007, 32);
                    var = new EDSVariable();
                    var.setEDSIndex(0x1018);
                    var.setEDSSubIndex(0x01);
                    var.setName("Vendor Id");
                    var.setAccessType(RO);
                    var.setDataType(dataTypeClass.getIndex());
                    var.setDefaultValue(543);
                    var.setPDOMapping(0);
                    variables.add(var);
                    break;
                case 2:
                    dataTypeClass = new EDSDataType(UNSIGNED_32, 0x0007, 32);
                    var = new EDSVariable();
                    var.setEDSIndex(0x1018);
                    var.setEDSSubIndex(0x02);
                    var.setName("Product Code");
                    var.setAccessType(RO);
                    var.setDataType(dataTypeClass.getIndex());
                    var.setDefaultValue(543);
                    var.setPDOMapping(0);
                    variables.add(var);
                    break;
                case 3:
                    dataTypeClass = new EDSDataType(UNSIGNED_32, 0x0007, 32);
                    var = new EDSVariable();
                    var.setEDSIndex(0x1018);
                    var.setEDSSubIndex(0x03);
                    var.setName("Revision Number");
                    var.setAccessType(RO);
                    var.setDataType(dataTypeClass.getIndex());
                    var.setDefaultValue(1);
                    var.setPDOMapping(0);
                    variables.add(var);
                    break;
                case 4:
                    dataTypeClass = new EDSDataType(UNSIGNED_32, 0x0007, 32);
                    var = new EDSVariable();
                    var.setEDSIndex(0x1018);
                    var.setEDSSubIndex(0x04);
                    var.setName("Serial Number");
                    var.setAccessType(RO);
                    var.setDataType(dataTypeClass.getIndex());
                    var.setDefaultValue(1);
                    var.setPDOMapping(0);
                    variables.add(var);
                    break;
            }
        }
        return variables;
    }

    /**
     * This method prepares the object entries for the COB ID SYNC variable which has to be added to the EDS.
     * @return the EDS variable object prepared based on SYNC.
     */
    private EDSVariable createCOBIDSYNCVariable() {
        EDSDataType dataTypeClass = new EDSDataType(UNSIGNED_32, 0x0007, 32);
        EDSVariable var = new EDSVariable();
        var.setEDSIndex(0x1005);
        var.setEDSSubIndex(0x0);
        var.setName("COB ID SYNC");
        var.setAccessType(RW);
        var.setDataType(dataTypeClass.getIndex());
        var.setMinValue(1);
        var.setMaxValue(2047);
        var.setPDOMapping(0);
        // Written as DefaultValue=0x80. Its limits are not written, since the index is below
        // 0x1999.
        var.setDefaultValue(128);
        return var;
    }

    /**
     * This method prepares the object entries for the Manufacturer's Device Name variable which has to be added to the EDS.
     * @return the EDS variable object prepared based on Manufacturer's Device Name.
     */
    private EDSVariable createManufacturerDeviceNameVariable() {
        EDSDataType dataTypeClass = new EDSDataType(STRING, CANOPEN_DATA_TYPE_VISIBLE_STRING, 0);
        EDSVariable var = new EDSVariable();
        var.setEDSIndex(0x1008);
        var.setEDSSubIndex(0x0);
        var.setName("Manufacturer Device Name");
        var.setAccessType(CONST);
        var.setDefaultValue(0x4F505553);
        var.setPDOMapping(0);
        var.setDataType(dataTypeClass.getIndex());

        return var;
    }

    /**
     * This method prepares the object entries for the Manufacturer's HW Version variable which has to be added to the EDS.
     * @return the EDS variable object prepared based on Manufacturer's HW Version.
     */
    private EDSVariable createManufacturerHardwareVersionVariable() {

        EDSDataType dataTypeClass = new EDSDataType(STRING, CANOPEN_DATA_TYPE_VISIBLE_STRING, 0);
        EDSVariable var = new EDSVariable();
        var.setEDSIndex(0x1009);
        var.setEDSSubIndex(0x0);
        var.setName("Manufacturer Hardware Version");
        var.setAccessType(CONST);
        var.setDataType(dataTypeClass.getIndex());
        var.setDefaultValue(0x312E30);
        var.setPDOMapping(0);

        return var;
    }

    /**
     * This method prepares the object entries for the Manufacturer's SW Version variable which has to be added to the EDS.
     * @return the EDS variable object prepared based on Manufacturer's SW Version.
     */
    private EDSVariable createManufacturerSoftwareVersionVariable() {

        EDSDataType dataTypeClass = new EDSDataType(STRING, CANOPEN_DATA_TYPE_VISIBLE_STRING, 0);
        EDSVariable var = new EDSVariable();
        var.setEDSIndex(0x100A);
        var.setEDSSubIndex(0x0);
        var.setName("Manufacturer Software Version");
        var.setAccessType(CONST);
        var.setDataType(dataTypeClass.getIndex());
        var.setDefaultValue(0x312E30);
        var.setPDOMapping(0);

        return var;
    }

    /**
     * This method prepares the object entries for the Heartbeat time consumer variable for the number of
     * nodes available which has to be added to the EDS.
     * @param proto the protocol instance to get the number of nodes available.
     * @return the array list of EDS variable objects prepared based on the Heartbeat time.
     */
    private ArrayList<EDSVariable> createHeartBeatConsumerVariables(AbstractProtocolInstance proto) {
        // The consumer array has sub-index 0 plus one sub-index per owner ECU. Sub-index n takes
        // the heartbeat time of ECU n-1, and sub-index 0 is written as the ECU count.
        int noOfECUs = proto.getAllOwnerECU().size();
        EDSVariable var = null;
        List<AbstractECUObject> allECUs = proto.getAllOwnerECU();
        ArrayList<EDSVariable> variables = new ArrayList<EDSVariable>();
        EDSDataType dataTypeClass = null;

        for (int loop = 0; loop < (noOfECUs + 1); loop++) {
            var = null;
            if (loop == 0) {
                dataTypeClass = new EDSDataType(UNSIGNED_8, 0x0005, 8);
                var = new EDSVariable();
                var.setEDSIndex(0x1016);
                var.setEDSSubIndex(0x0);
                var.setName("No of Entries");
                var.setAccessType(RO);
                var.setDataType(dataTypeClass.getIndex());
                var.setPDOMapping(0);
                variables.add(var);
            } else {
                dataTypeClass = new EDSDataType(UNSIGNED_32, 0x0007, 32);
                var = new EDSVariable();
                var.setEDSIndex(0x1016);
                var.setEDSSubIndex(loop);
                var.setName("Consumer HeartBeat Time" + loop);
                var.setAccessType(RW);
                var.setDataType(dataTypeClass.getIndex());
                // Every owner ECU must be a CANOpenOwnerECU, or this cast fails.
                int value = ((CANOpenOwnerECU) allECUs.get(loop - 1)).getHeartBeatTime();
                var.setDefaultValue(value);
                var.setPDOMapping(0);
                variables.add(var);
            }
        }
        return variables;
    }

    /**
     * This method prepares the object entries for the Heartbeat time producer variable for the CANopen protocol instance
     * object to be added to the EDS.
     * @param proto the protocol instance to get the heartbeat time producer value configured.
     * @return the EDS variable object prepared based on the Heartbeat time producer.
     */
    private EDSVariable createHeartBeatProducerVariable(AbstractProtocolInstance proto) {
        // The terminal ECU of the instance must be a CANOpenTerminalECU, or this cast fails.
        CANOpenTerminalECU terminal = (CANOpenTerminalECU) proto.getTerminalECU();
        EDSDataType dataTypeClass = new EDSDataType(UNSIGNED_16, 0x0006, 16);
        EDSVariable var = new EDSVariable();
        var.setEDSIndex(0x1017);
        var.setEDSSubIndex(0x0);
        var.setName("Producer HeartBeat Time");
        var.setAccessType(RW);
        var.setDataType(dataTypeClass.getIndex());
        int value = terminal.getHeartBeatProducerTime();
        var.setDefaultValue(value);
        var.setMinValue(0x0);
        var.setMaxValue(0xFFFF);
        var.setPDOMapping(0);

        return var;
    }

    /**
     * Creates parameters for the server SDO configuration and adds them to the EDS file.
     * SDO channel parameters keeps track of server - client network connection.
     * @param proto the protocol instance for which server SDO configuration parameters need to be added to the EDS.
     * @return the list of objects containing SDO configuration parameters.
     */
    private ArrayList<ObjectDictionary> addServerSDOConfigurationsToObjectDic(AbstractProtocolInstance proto) {
        int noOfECUs = proto.getAllOwnerECU().size();
        List<AbstractECUObject> allECUs = proto.getAllOwnerECU();
        ArrayList<ObjectDictionary> objDicSDOChannelEntry = new ArrayList<ObjectDictionary>();
        EDSVariable var = null;
        ArrayList<EDSVariable> variables = new ArrayList<EDSVariable>();
        EDSDataType dataTypeClass = null;
        for (int subIndex = 0; subIndex < 4; subIndex++) {
            var = null;

            if (subIndex == 0) {
                dataTypeClass = new EDSDataType(UNSIGNED_8, 0x0005, 8);
                var = new EDSVariable();
                var.setEDSIndex(0x1200);
                var.setEDSSubIndex(0x0);
                var.setName("No of Entries");
                var.setAccessType(RO);
                var.setDataType(dataTypeClass.getIndex());
                var.setDefaultValue(2);
                variables.add(var);
            } else if (subIndex == 1) {
                dataTypeClass = new EDSDataType(UNSIGNED_32, 0x0007, 32);
                var = new EDSVariable();
                var.setEDSIndex(0x1200);
                var.setEDSSubIndex(subIndex);
                var.setName("COB-ID client -> server (rx)");
                var.setAccessType(RO);
                var.setDefaultValue(0x600 + proto.getTerminalECU().getNodeID());
                var.setDataType(dataTypeClass.getIndex());
                var.setMinValue(0);
                var.setMaxValue(-1);
                variables.add(var);
            } else if (subIndex == 2) {
                dataTypeClass = new EDSDataType(UNSIGNED_32, 0x0007, 32);
                var = new EDSVariable();
                var.setEDSIndex(0x1200);
                var.setEDSSubIndex(subIndex);
                var.setName("COB-ID server -> client (tx)");
                var.setAccessType(RO);
                var.setDefaultValue(0x580 + proto.getTerminalECU().getNodeID());
                var.setDataType(dataTypeClass.getIndex());
                var.setMinValue(0);
                var.setMaxValue(-1);
                variables.add(var);
            }

        }
        // The 0x1200 entry is always added. It holds only sub-indexes 0 to 2, and sub-index 0 is
        // written as 0x2.
        ObjectDictionary objDictionary = new ObjectDictionary(0x1200, variables);
        objDicSDOChannelEntry.add(objDictionary);
        for (int loop = 1; loop <= noOfECUs; loop++) {
            var = null;
            variables = new ArrayList<EDSVariable>();
            for (int subIndex = 0; subIndex < 4; subIndex++) {
                if (subIndex == 0) {
                    dataTypeClass = new EDSDataType(UNSIGNED_8, 0x0005, 8);
                    var = new EDSVariable();
                    var.setEDSIndex(0x1200 + loop);
                    var.setEDSSubIndex(0x0);
                    var.setName("No of Entries");
                    var.setAccessType(RO);
                    var.setDataType(dataTypeClass.getIndex());
                    var.setDefaultValue(3);
                    variables.add(var);
                } else if (subIndex == 1) {
                    dataTypeClass = new EDSDataType(UNSIGNED_32, 0x0007, 32);
                    var = new EDSVariable();
                    var.setEDSIndex(0x1200 + loop);
                    var.setEDSSubIndex(subIndex);
                    var.setName("COB-ID client -> server (rx)");
                    var.setAccessType(RW);
                    var.setDefaultValue(((CANOpenOwnerECU) allECUs.get(loop - 1)).getSDOCOBIDClientServerRx());
                    var.setDataType(dataTypeClass.getIndex());
                    var.setMinValue(0);
                    var.setMaxValue(-1);
                    variables.add(var);

                } else if (subIndex == 2) {
                    dataTypeClass = new EDSDataType(UNSIGNED_32, 0x0007, 32);
                    var = new EDSVariable();
                    var.setEDSIndex(0x1200 + loop);
                    var.setEDSSubIndex(subIndex);
                    var.setName("COB-ID server -> client (tx)");
                    var.setAccessType(RW);
                    var.setDefaultValue(((CANOpenOwnerECU) allECUs.get(loop - 1)).getSDOCOBIDServerClientTx());
                    var.setDataType(dataTypeClass.getIndex());
                    var.setMinValue(0);
                    var.setMaxValue(-1);
                    variables.add(var);

                } else if (subIndex == 3) {
                    dataTypeClass = new EDSDataType(UNSIGNED_8, 0x0005, 8);
                    var = new EDSVariable();
                    var.setEDSIndex(0x1200 + loop);
                    var.setEDSSubIndex(subIndex);
                    var.setName("Node-ID of the SDO client");
                    var.setAccessType(RW);
                    var.setDataType(dataTypeClass.getIndex());
                    var.setDefaultValue(allECUs.get(loop - 1).getECUAddress());
                    var.setMinValue(1);
                    var.setMaxValue(127);
                    variables.add(var);
                }
            }
            objDictionary = new ObjectDictionary(0x1200 + loop, variables);
            // An owner ECU's server channel is added only when both its COB-IDs are above 0.
            // Skipped ECUs leave gaps, as with 0x1201 and 0x1203 without 0x1202.
            if (((CANOpenOwnerECU) allECUs.get(loop - 1)).getSDOCOBIDClientServerRx() > 0
                    && ((CANOpenOwnerECU) allECUs.get(loop - 1)).getSDOCOBIDServerClientTx() > 0) {
                objDicSDOChannelEntry.add(objDictionary);
            }
        }
        return objDicSDOChannelEntry;
    }

    /**
     * Creates parameters for client SDO configuration and adds them to the EDS file.
     * SDO channel parameters keeps track of client - server network connection.
     * @param proto the protocol instance for which client SDO configuration parameters need to be added to the EDS.
     * @return the list of objects containing SDO configuration parameters.
     */
    public ArrayList<ObjectDictionary> addClientSDOConfigurationsToObjectDic(AbstractProtocolInstance proto) {
        int noOfECUs = proto.getAllOwnerECU().size();
        List<AbstractECUObject> allECUs = proto.getAllOwnerECU();
        ArrayList<ObjectDictionary> objDicSDOChannelEntry = new ArrayList<ObjectDictionary>();

        for (int loop = 0; loop < noOfECUs; loop++) {
            ArrayList<EDSVariable> variables = new ArrayList<EDSVariable>();
            EDSVariable var = null;

            for (int subIndex = 0; subIndex < 4; subIndex++) {
                var = null;
                if (subIndex == 0) {
                    EDSDataType dataTypeClass = new EDSDataType(UNSIGNED_8, 0x0005, 8);
                    var = new EDSVariable();
                    // Client channels are numbered from 0x1280 with a zero-based ECU position.
                    // Server channels start at 0x1201 with a one-based position.
                    var.setEDSIndex(0x1280 + loop);
                    var.setEDSSubIndex(0x0);
                    var.setName("Highest sub-index supported");
                    var.setAccessType(RO);
                    var.setDataType(dataTypeClass.getIndex());
                    var.setMinValue(2);
                    var.setMaxValue(3);
                    var.setDefaultValue(3);
                    variables.add(var);
                } else if (subIndex == 1) {
                    EDSDataType dataTypeClass = new EDSDataType(UNSIGNED_32, 0x0007, 32);
                    var = new EDSVariable();
                    var.setEDSIndex(0x1280 + loop);
                    var.setEDSSubIndex(subIndex);
                    var.setName("COB-ID client -> server (tx)");
                    var.setAccessType(RW);
                    var.setDataType(dataTypeClass.getIndex());
                    var.setDefaultValue(((CANOpenOwnerECU) allECUs.get(loop)).getSDOCOBIDClientServerTx());
                    var.setMinValue(0);
                    var.setMaxValue(-1);
                    variables.add(var);
                } else if (subIndex == 2) {
                    EDSDataType dataTypeClass = new EDSDataType(UNSIGNED_32, 0x0007, 32);
                    var = new EDSVariable();
                    var.setEDSIndex(0x1280 + loop);
                    var.setEDSSubIndex(subIndex);
                    var.setName("COB-ID server -> client (rx)");
                    var.setAccessType(RW);
                    var.setDataType(dataTypeClass.getIndex());
                    var.setMinValue(0);
                    var.setMaxValue(-1);
                    var.setDefaultValue(((CANOpenOwnerECU) allECUs.get(loop)).getSDOCOBIDServerClientRx());
                    variables.add(var);
                } else if (subIndex == 3) {
                    EDSDataType dataTypeClass = new EDSDataType(UNSIGNED_8, 0x0005, 8);
                    var = new EDSVariable();
                    var.setEDSIndex(0x1280 + loop);
                    var.setEDSSubIndex(subIndex);
                    var.setName("Node-ID of the SDO client");
                    var.setAccessType(RW);
                    var.setDataType(dataTypeClass.getIndex());
                    var.setDefaultValue(allECUs.get(loop).getECUAddress());
                    var.setMinValue(1);
                    var.setMaxValue(127);
                    variables.add(var);
                }
            }
            ObjectDictionary objDictionary = new ObjectDictionary(0x1280 + loop, variables);
            // A client channel is added when both COB-IDs differ from 0, so negative values count
            // as configured here.
            if (((CANOpenOwnerECU) allECUs.get(loop)).getSDOCOBIDServerClientRx() != 0
                    && ((CANOpenOwnerECU) allECUs.get(loop)).getSDOCOBIDClientServerTx() != 0) {
                objDicSDOChannelEntry.add(objDictionary);
            }
        }
        return objDicSDOChannelEntry;
    }

    /**
     * This method will prepare the object dictionary entries with respect to Transmit PDO and add the data to OBD for
     * Communication parameters.
     * @param protocolInstance the protocol instance for which the Transmit PDO should be added
     * @return the list of objects containing TPDO communication parameters.
     */
    private ArrayList<ObjectDictionary> addTPDOCommunicationParametersToOBD(AbstractProtocolInstance protocolInstance) {
        ArrayList<AbstractMappingObject> pdos = this.protocol.getAllMappingObjects();
        ArrayList<EDSVariable> pdoVar = null;
        ArrayList<ObjectDictionary> objDicSDOChannelEntry = new ArrayList<ObjectDictionary>();
        long nodeID = protocolInstance.getTerminalECU().getNodeID();
        boolean bisOwnerInProtocolInstance = false;
        int pdoIndex = 0;
        long cobID;
        int Owner;

        for (AbstractMappingObject pdo : pdos) {
            if (pdo.isTransmitMapping()) {
                pdoVar = new ArrayList<EDSVariable>();
                cobID = pdo.getCOBID();
                Owner = pdo.getOwnerID();
                // The flag ends true only if some owner ECU of this instance has the PDO's owner
                // ID. With no owner ECUs it stays false and no PDO is emitted.
                for (AbstractECUObject ecuOwner1 : protocolInstance.getAllOwnerECU()) {
                    bisOwnerInProtocolInstance = ecuOwner1.getID() == Owner;
                    if (bisOwnerInProtocolInstance) {
                        break;
                    }
                }
                if (bisOwnerInProtocolInstance) {
                    pdoIndex = ((CANopenMappingObject) pdo).getCommunicationParameterIndex();
                    pdoVar = getTPDOCommunicationParameterVariable(pdoIndex, pdo);
                    ObjectDictionary objDictionary = new ObjectDictionary(pdoIndex, pdoVar);
                    objDicSDOChannelEntry.add(objDictionary);
                    // This is the side effect that getDeviceInfo's NrOfTxPDO relies on. It happens
                    // on every call of this builder.
                    int txPDOCount = this.txPDOCount + 1;
                    setTxPDOCount(txPDOCount);
                }
            }
        }
        return objDicSDOChannelEntry;
    }

    /**
     * Converts TPDO data from the mapping objects into EDSVariable that can be added to the EDS.
     * @param pdoIndex the OD index of the Transmit PDO.
     * @param pdo the object that contains the value to be set against Transmit PDO.
     * @return the array list of EDSVariable set with the values from the mapping object.
     */
    private ArrayList<EDSVariable> getTPDOCommunicationParameterVariable(int pdoIndex, AbstractMappingObject pdo) {
        ArrayList<EDSVariable> variables = new ArrayList<EDSVariable>();
        EDSDataType dataTypeClass;
        EDSVariable var = null;
        for (int loop = 0; loop < 5; loop++) {
            var = null;
            if (loop == 0) {
                dataTypeClass = new EDSDataType(UNSIGNED_8, 0x0005, 8);
                var = new EDSVariable();
                var.setEDSIndex(pdoIndex);
                var.setEDSSubIndex(0x0);
                var.setName("No of Entries");
                var.setAccessType(RO);
                var.setDataType(dataTypeClass.getIndex());
                // This stored 5 is not what the file shows. The writer derives sub-index 0 from
                // the highest sub-index present.
                var.setDefaultValue(5);
                var.setPDOMapping(0);
                variables.add(var);
            } else if (loop == 1) {
                dataTypeClass = new EDSDataType(UNSIGNED_32, 0x0007, 32);
                var = new EDSVariable();
                var.setEDSIndex(pdoIndex);
                var.setEDSSubIndex(0x1);
                var.setName("COB-ID");
                var.setAccessType(RW);
                var.setDataType(dataTypeClass.getIndex());
                long COBId = pdo.getCOBID();
                long defaultValue = 0;
                int pdoState = ((CANopenMappingObject) pdo).getObjectStatusValue();
                if (pdoState == 1) {
                    // With status 1 the mask keeps the 11-bit identifier and bits 30 and 31.
                    // Adding -0x40000000 then leaves bits 31 and 30 set once the value is cut to
                    // 32 bits, which in the CANopen COB-ID layout marks the PDO as not valid with
                    // RTR not allowed. Example: COB-ID 0x185 becomes the long -0x3FFFFE7B, which
                    // long2HexString writes as c0000185.
                    defaultValue = (COBId &= ~(0x3FFFF800)); //COB-ID is 11 bits
                    defaultValue += -1073741824L;
                } else {
                    // In any other status the mask keeps the 11-bit identifier and bit 30 is
                    // added, so the PDO stays valid with RTR not allowed. Example: 0x185 becomes
                    // 0x40000185.
                    defaultValue = (COBId & 0x400007FFL);
                    defaultValue += 0x40000000;
                }
                var.setMinValue(1);
                // In the COB-ID branch these limits are written in 32 bits, as LowLimit=0x1 and
                // HighLimit=0xffffffff.
                var.setMaxValue(-1);
                var.setDefaultValue(defaultValue);
                var.setPDOMapping(0);
                variables.add(var);
            } else if (loop == 2) {
                dataTypeClass = new EDSDataType(UNSIGNED_8, 0x0005, 8);
                var = new EDSVariable();
                var.setEDSIndex(pdoIndex);
                var.setEDSSubIndex(0x2);
                var.setName("Transmission Type");
                var.setAccessType(RW);
                var.setDataType(dataTypeClass.getIndex());
                // A transmission type of 240 is replaced by the mapping object's sync value. Any
                // other type is written unchanged.
                if (((CANopenMappingObject) pdo).getTransmissionType() == 240) {
                    var.setDefaultValue(pdo.getSyncValue());
                } else {
                    var.setDefaultValue(((CANopenMappingObject) pdo).getTransmissionType());
                }
                var.setPDOMapping(0);
                variables.add(var);
            } else if (loop == 3) {
                dataTypeClass = new EDSDataType(UNSIGNED_16, 0x0006, 16);
                var = new EDSVariable();
                var.setEDSIndex(pdoIndex);
                var.setEDSSubIndex(0x3);
                var.setName("Inhibit Time");
                var.setAccessType(RW);
                var.setDataType(dataTypeClass.getIndex());
                var.setDefaultValue(((CANopenMappingObject) pdo).getInhibitTime());
                var.setPDOMapping(0);
                variables.add(var);
            } else if (loop == 4) {
                dataTypeClass = new EDSDataType(UNSIGNED_16, 0x0006, 16);
                var = new EDSVariable();
                var.setEDSIndex(pdoIndex);
                // Sub-index 4 is skipped, so the record holds 0, 1, 2, 3 and 5. That is why
                // sub-index 0 is written as 0x5.
                var.setEDSSubIndex(0x5);
                var.setName("Event Timer");
                var.setAccessType(RW);
                var.setDataType(dataTypeClass.getIndex());
                var.setDefaultValue(((CANopenMappingObject) pdo).getEventTimerValue());
                var.setPDOMapping(0);
                variables.add(var);
            }
        }
        return variables;
    }

    /**
     * This method will prepare the object dictionary entries with respect to Transmit PDO and add the data to OBD for
     * Mapping parameters.
     * @param protocolInstance the protocol instance for which the TPDO mapping parameters should be added
     * @return the list of objects containing TPDO Mapping values.
     */
    private ArrayList<ObjectDictionary> getTPDOMappingParameters(AbstractProtocolInstance protocolInstance) {
        ArrayList<AbstractMappingObject> pdos = this.protocol.getAllMappingObjects();
        ArrayList<ObjectDictionary> objDicTPDOMappingEntry = new ArrayList<ObjectDictionary>();
        long pdoMappingParaIndex = 0x1A00;
        boolean bisOwnerInProtocolInstance = false;
        ArrayList<Variable> varMappedList;
        long cobID;
        int Owner;

        for (AbstractMappingObject pdo : pdos) {
            // The cast runs for every mapping object before the transmit filter, so all of them
            // must be CANopenMappingObject. The mapping index comes from the object, and the
            // initial 0x1A00 is always overwritten.
            pdoMappingParaIndex = ((CANopenMappingObject) pdo).getMappingParameterIndex();
            cobID = pdo.getCOBID();
            Owner = pdo.getOwnerID();
            for (AbstractECUObject ecuOwner1 : protocolInstance.getAllOwnerECU()) {
                bisOwnerInProtocolInstance = ecuOwner1.getID() == Owner;
                if (bisOwnerInProtocolInstance) {
                    break;
                }
            }
            if (pdo.isTransmitMapping() && bisOwnerInProtocolInstance) {
                varMappedList = pdo.getAllMappedVariables();
                ArrayList<EDSVariable> variables = new ArrayList<EDSVariable>();
                // Runs one step past the list size: step 0 writes the entry count and step n maps
                // variable n-1. An empty list still yields sub-index 0 with value 0, which the
                // record rule for 0x1600..0x1BFF keeps in the file.
                for (int loop = 0; loop <= varMappedList.size(); loop++) {
                    if (loop == 0) {
                        EDSDataType dataTypeClass = new EDSDataType(UNSIGNED_8, 0x0005, 8);
                        EDSVariable var = new EDSVariable();
                        var.setEDSIndex((int) pdoMappingParaIndex);
                        var.setEDSSubIndex(0x0);
                        var.setName("No of Entries");
                        // Mapping entries are written as CONST, while the communication parameters
                        // are RW.
                        var.setAccessType(CONST);
                        var.setDataType(dataTypeClass.getIndex());
                        var.setDefaultValue(varMappedList.size());
                        var.setPDOMapping(0);
                        variables.add(var);
                    } else {
                        EDSDataType dataTypeClass = new EDSDataType(UNSIGNED_32, 0x0007, 32);
                        EDSVariable var = new EDSVariable();
                        var.setEDSIndex((int) pdoMappingParaIndex);
                        var.setEDSSubIndex(loop);
                        var.setName("PDO Mapping Entry");
                        var.setAccessType(CONST);
                        var.setDataType(dataTypeClass.getIndex());
                        // Builds the mapping entry as index << 16 | sub-index << 8 | length.
                        // Example: index 0x2000, sub-index 1 and length 16 give 0x20000110.
                        long defaultValue = varMappedList.get(loop - 1).getIndex() << 16 | varMappedList.get(loop - 1).getSubIndex() << 8 | pdo.getVariableMapping(varMappedList.get(loop - 1).getIndex(), varMappedList.get(loop - 1).getSubIndex()).getLength();
                        var.setDefaultValue(defaultValue);
                        var.setPDOMapping(0);
                        variables.add(var);
                    }
                }
                ObjectDictionary objDict = new ObjectDictionary((int) pdoMappingParaIndex, variables);
                objDicTPDOMappingEntry.add(objDict);
            }
        }
        return objDicTPDOMappingEntry;
    }

    /**
     * This method will prepare the object dictionary entries with respect to Receive PDO and add the data to OBD for
     * Communication parameters.
     * @param protocolInstance the protocol instance for which the RPDO communication parameters should be added
     * @return the list of objects containing RPDO communication parameters.
     */
    private ArrayList<ObjectDictionary> addRPDOCommunicationParametersToOBD(AbstractProtocolInstance protocolInstance) {
        ArrayList<AbstractMappingObject> pdos = this.protocol.getAllMappingObjects();
        ArrayList<EDSVariable> pdoVar = null;
        ArrayList<ObjectDictionary> objDicSDOChannelEntry = new ArrayList<ObjectDictionary>();
        long nodeID = protocolInstance.getTerminalECU().getNodeID();
        int pdoIndex = 0x1404;
        boolean bisOwnerInProtocolInstance = false;
        long cobID;
        int Owner;
        for (AbstractMappingObject pdo : pdos) {
            if (!pdo.isTransmitMapping()) {
                pdoVar = new ArrayList<EDSVariable>();
                cobID = pdo.getCOBID();
                Owner = pdo.getOwnerID();
                for (AbstractECUObject ecuOwner1 : protocolInstance.getAllOwnerECU()) {
                    bisOwnerInProtocolInstance = ecuOwner1.getID() == Owner;
                    if (bisOwnerInProtocolInstance) {
                        break;
                    }
                }

                // The cast runs for every receive mapping object, owned or not, so all of them
                // must be CANopenMappingObject. The initial 0x1404 is always overwritten.
                pdoIndex = ((CANopenMappingObject) pdo).getCommunicationParameterIndex();
                if (bisOwnerInProtocolInstance) {
                    pdoIndex = ((CANopenMappingObject) pdo).getCommunicationParameterIndex();
                    pdoVar = getRPDOCommunicationParameterVariable(pdoIndex, pdo);
                    ObjectDictionary objDictionary = new ObjectDictionary(pdoIndex, pdoVar);
                    objDicSDOChannelEntry.add(objDictionary);
                    // Counts each owned RPDO once per call. The two calls per file are halved in
                    // getDeviceInfo.
                    int rxPDOCount = this.rxPDOCount + 1;
                    setRxPDOCount(rxPDOCount);
                }
            }
        }
        return objDicSDOChannelEntry;
    }

    /**
     * Converts RPDO data from the mapping objects into EDSVariable that can be added to the EDS.
     * @param pdoIndex the OD index of the Receive PDO.
     * @param pdo the object that contains the value to be set against Receive PDO.
     * @return the array list of EDSVariable set with the values from the mapping object.
     */
    private ArrayList<EDSVariable> getRPDOCommunicationParameterVariable(int pdoIndex, AbstractMappingObject pdo) {
        ArrayList<EDSVariable> variables = new ArrayList<EDSVariable>();
        EDSDataType dataTypeClass;
        EDSVariable var = null;
        for (int loop = 0; loop < 5; loop++) {
            var = null;
            if (loop == 0) {
                dataTypeClass = new EDSDataType(UNSIGNED_8, 0x0005, 8);
                var = new EDSVariable();
                var.setEDSIndex(pdoIndex);
                var.setEDSSubIndex(0x0);
                var.setName("No of Entries");
                var.setAccessType(RO);
                var.setDataType(dataTypeClass.getIndex());
                var.setDefaultValue(5);
                var.setPDOMapping(0);
                variables.add(var);
            } else if (loop == 1) {
                dataTypeClass = new EDSDataType(UNSIGNED_32, 0x0007, 32);
                var = new EDSVariable();
                var.setEDSIndex(pdoIndex);
                var.setEDSSubIndex(0x1);
                var.setName("COB-ID Used By RPDO");
                var.setAccessType(RW);
                var.setDataType(dataTypeClass.getIndex());
                long COBId = pdo.getCOBID();
                int pdoState = ((CANopenMappingObject) pdo).getObjectStatusValue();
                long defaultValue = 0;
                if (pdoState == 1) {
                    // With status 1 only bit 31 is set on top of the 11-bit identifier, and RPDO
                    // COB-IDs never get bit 30 here. Example: 0x205 becomes 0x205 - 0x80000000,
                    // which is written in 32 bits as 80000205.
                    defaultValue = (COBId &= ~(0x7FFFF800)); //COB-ID is 11 bits
                    defaultValue += -2147483648L;
                } else {
                    // Otherwise only the 11-bit identifier is kept, so 0x205 is written as 205
                    // with no flag bits.
                    defaultValue = COBId &= 0x7FF;
                }
                var.setDefaultValue(defaultValue);
                var.setMinValue(1);
                var.setMaxValue(-1);
                var.setPDOMapping(0);
                variables.add(var);
            } else if (loop == 2) {
                dataTypeClass = new EDSDataType(UNSIGNED_8, 0x0005, 8);
                var = new EDSVariable();
                var.setEDSIndex(pdoIndex);
                var.setEDSSubIndex(0x2);
                var.setName("Transmission Type");
                var.setAccessType(RW);
                var.setDataType(dataTypeClass.getIndex());
                var.setDefaultValue(((CANopenMappingObject) pdo).getTransmissionType());
                var.setPDOMapping(0);
                variables.add(var);
            } else if (loop == 3) {
                dataTypeClass = new EDSDataType(UNSIGNED_16, 0x0006, 16);
                var = new EDSVariable();
                var.setEDSIndex(pdoIndex);
                var.setEDSSubIndex(0x3);
                var.setName("Inhibit Time");
                var.setAccessType(RW);
                var.setDataType(dataTypeClass.getIndex());
                var.setDefaultValue(((CANopenMappingObject) pdo).getInhibitTime());
                var.setPDOMapping(0);
                variables.add(var);
            } else if (loop == 4) {
                dataTypeClass = new EDSDataType(UNSIGNED_16, 0x0006, 16);
                var = new EDSVariable();
                var.setEDSIndex(pdoIndex);
                var.setEDSSubIndex(0x5);
                var.setName("Event Timer");
                var.setAccessType(RW);
                var.setDataType(dataTypeClass.getIndex());
                var.setDefaultValue(((CANopenMappingObject) pdo).getEventTimerValue());
                var.setPDOMapping(0);
                variables.add(var);
            }
        }
        return variables;
    }

    /**
     * This method will prepare the object dictionary entries with respect to Receive PDO and add the data to OBD for
     * Mapping parameters.
     * @param protocolInstance the protocol instance for which the RPDO mapping parameters should be added
     * @return the list of objects containing RPDO Mapping values.
     */
    public ArrayList<ObjectDictionary> getRPDOMappingParameters(AbstractProtocolInstance protocolInstance) {
        ArrayList<AbstractMappingObject> pdos = this.protocol.getAllMappingObjects();
        ArrayList<ObjectDictionary> objDicRPDOMappingEntry = new ArrayList<ObjectDictionary>();
        long pdoMappingParaIndex = 0x1600;
        boolean bisOwnerInProtocolInstance = false;
        ArrayList<Variable> varMappedList;
        int Owner;
        for (AbstractMappingObject pdo : pdos) {
            pdoMappingParaIndex = ((CANopenMappingObject) pdo).getMappingParameterIndex();
            Owner = pdo.getOwnerID();
            for (AbstractECUObject ecuOwner1 : protocolInstance.getAllOwnerECU()) {
                bisOwnerInProtocolInstance = ecuOwner1.getID() == Owner;
                if (bisOwnerInProtocolInstance) {
                    break;
                }
            }
            if (!pdo.isTransmitMapping() && bisOwnerInProtocolInstance) {
                varMappedList = pdo.getAllMappedVariables();
                ArrayList<EDSVariable> variables = new ArrayList<EDSVariable>();
                for (int loop = 0; loop <= varMappedList.size(); loop++) {
                    if (loop == 0) {
                        EDSDataType dataTypeClass = new EDSDataType(UNSIGNED_8, 0x0005, 8);
                        EDSVariable entryVar = new EDSVariable();
                        entryVar.setEDSIndex((int) pdoMappingParaIndex);
                        entryVar.setEDSSubIndex(0x0);
                        entryVar.setName("No of Entries");
                        entryVar.setAccessType(CONST);
                        entryVar.setDataType(dataTypeClass.getIndex());
                        entryVar.setDefaultValue(varMappedList.size());
                        entryVar.setPDOMapping(0);
                        variables.add(entryVar);
                    } else {
                        EDSDataType dataTypeClass = new EDSDataType(UNSIGNED_32, 0x0007, 32);
                        EDSVariable var = new EDSVariable();
                        var.setEDSIndex((int) pdoMappingParaIndex);
                        var.setEDSSubIndex(loop);
                        var.setName("PDO Mapping Entry");
                        var.setAccessType(CONST);
                        var.setDataType(dataTypeClass.getIndex());
                        long dindex = varMappedList.get(loop - 1).getIndex() << 16;
                        long dsubindex = varMappedList.get(loop - 1).getSubIndex() << 8;
                        long dlength = pdo.getVariableMapping(varMappedList.get(loop - 1).getIndex(), varMappedList.get(loop - 1).getSubIndex()).getLength();
                        long defaultValue = varMappedList.get(loop - 1).getIndex() << 16 | varMappedList.get(loop - 1).getSubIndex() << 8 | pdo.getVariableMapping(varMappedList.get(loop - 1).getIndex(), varMappedList.get(loop - 1).getSubIndex()).getLength();
                        var.setDefaultValue(defaultValue);
                        var.setPDOMapping(0);
                        variables.add(var);
                    }
                }
                ObjectDictionary objDict = new ObjectDictionary((int) pdoMappingParaIndex, variables);
                objDicRPDOMappingEntry.add(objDict);
            }
        }
        return objDicRPDOMappingEntry;
    }

    /**
     * Creates StringBuffer containing data regarding data types used by CANopen.
     * @param proto the protocol instance for which the data type definition should be generated.
     * @return the StringBuffer containing data type definition data
     */
    public StringBuffer getDataTypeDefinitions(AbstractProtocolInstance proto) {
        int length = 0;
        StringBuffer dataTypeBuffer = new StringBuffer();
        EDSDataType dataTypeClass = new EDSDataType(UNSIGNED_32, 0x0007, 32);
        ArrayList<EDSDataType> allDataTypes = getAllDataTypes();
        length = allDataTypes.size();

        dataTypeBuffer.append("[TypeDefinitions]");
        dataTypeBuffer.append("\r\n");
        dataTypeBuffer.append("SupportedObjects=").append(length);
        dataTypeBuffer.append("\r\n");
        dataTypeBuffer.append("\r\n");
        for (int loop = 0; loop < length; loop++) {
            dataTypeBuffer.append(loop + 1).append("=0x").append(Integer.toHexString((allDataTypes.get(loop).getIndex())));
            dataTypeBuffer.append("\r\n");
        }
        dataTypeBuffer.append("\r\n");
        dataTypeBuffer.append("\r\n");

        for (EDSDataType dataType : allDataTypes) {
            // The header is the bare hex index without 0x or padding. Example: [7] for index
            // 0x0007.
            dataTypeBuffer.append("[").append(Integer.toHexString(dataType.getIndex())).append("]");
            dataTypeBuffer.append("\r\n");
            // The internal name STRING is written as VISIBLE_STRING. Every other type keeps its
            // own name.
            if (dataType.getName().equalsIgnoreCase(STRING)) {
                dataTypeBuffer.append(PARAMETER_NAME).append("VISIBLE_STRING");
            } else {
                dataTypeBuffer.append(PARAMETER_NAME).append(dataType.getName());
            }
            dataTypeBuffer.append("\r\n");
            dataTypeBuffer.append(OBJECT_TYPE).append(DEFTYPE);
            dataTypeBuffer.append("\r\n");
            // getIndex is appended in decimal after the 0x prefix. For UNSIGNED32 (7) this gives
            // DataType=0x7 for every type definition.
            dataTypeBuffer.append(DATA_TYPE).append("0x").append(dataTypeClass.getIndex());
            dataTypeBuffer.append("\r\n");
            dataTypeBuffer.append(ACCESS_TYPE).append(RO);
            dataTypeBuffer.append("\r\n");
            // A type definition's default value is its length in bits, in decimal. Example: 16 for
            // a 16-bit type, 0 for the string types built in this class.
            dataTypeBuffer.append(DEFAULT_VALUE).append(dataType.getLength());
            dataTypeBuffer.append("\r\n");
            // The PDOMapping line appears only when a variable at the type's index and sub-index 0
            // is mapped for this instance. Otherwise the line is left out.
            if (isVariableMappedToRPDO(dataType.getIndex(), 0x0, proto) || isVariableMappedToTPDO(dataType.getIndex(), 0x0, proto)) {
                dataTypeBuffer.append(PDO_MAPPING).append("1");
                dataTypeBuffer.append("\r\n");
            }
            dataTypeBuffer.append("\r\n");
        }

        return dataTypeBuffer;
    }

    /**
     * This is the method which will collect all the variable information regarding mandatory object, optional object and
     * manufacturer specific data that needs to be added to the EDS file.
     * @param proto the protocol instance for which the object dictionary data should be generated.
     * @return the StringBuffer containing OBD data.
     */
    public StringBuffer getObjectDictionaryData(AbstractProtocolInstance proto) {
        StringBuffer edsData = new StringBuffer();

        ArrayList<ObjectDictionary> objDictionary = getObjectDictionary(proto);
        boolean manufacturerTagWritten = false;

        for (ObjectDictionary objDict : objDictionary) {
            if (objDictionary.size() > 0) {
                // Indices below 0x1000 are skipped. Indices 0x1C00..0x1FFF and above 0x5FFF match
                // no branch and are not written at all.
                if (objDict.indexEntry < 0x1000) {
                    continue;
                }
                if (objDict.indexEntry >= 0x1000 && objDict.indexEntry < 0x1005) {
                    // The MandatoryObjects section is emitted only when 0x1000 is reached. The
                    // build order puts 0x1000 first.
                    if (objDict.indexEntry == 0x1000) {
                        edsData.append(getMandatoryObjectsTag());
                    }
                    edsData.append(createVariableDictionaryToStringBuffer(objDict));
                } else if (objDict.indexEntry == 0x1018) {
                    edsData.append(createVariableDictionaryToStringBuffer(objDict));
                } else if (objDict.indexEntry >= 0x1005 && objDict.indexEntry <= 0x1BFF) {
                    // The OptionalObjects section appears only if 0x1005 comes up in the list.
                    // getObjectDictionary always adds it, ahead of every other entry in this
                    // range.
                    if (objDict.indexEntry == 0x1005) {
                        // getOptionalObjectsTag builds the SDO and PDO lists again, and that
                        // counts every PDO a second time. getDeviceInfo halves the counters for
                        // this reason.
                        edsData.append(getOptionalObjectsTag(proto));
                    }
                    // Entries written before this point see whatever nodeID held earlier. The
                    // $NODEID arithmetic for 0x1200 and the PDO COB-IDs reads it.
                    nodeID = proto.getTerminalECU().getNodeID();
                    edsData.append(createVariableDictionaryToStringBuffer(objDict));
                } else if (objDict.indexEntry >= 0x2000 && objDict.indexEntry <= 0x5FFF) {
                    // The ManufacturerObjects section is written once, before the first entry in
                    // this range.
                    if (!manufacturerTagWritten) {
                        edsData.append(getManufacturerSpecificObjectsTag(proto));
                        manufacturerTagWritten = true;
                    }
                    edsData.append(createVariableDictionaryToStringBuffer(objDict));
                }
            }
        }
        return edsData;
    }

    /**
     * Converts a long value to a hex string based on the given intLength.
     * @param lgValue the value to be converted to hex string
     * @param intLength expected Length of the Bit
     * @return Hex string of the long value based on the given Length
     */
    private String long2HexString(long lgValue, int intLength) {
        // Below 32 bits the value is masked to its length. Examples: -1 with length 8 gives ff,
        // and with length 16 gives ffff. Length 0 masks everything and yields 0.
        if (32 > intLength) {
            long mask = (1 << intLength) - 1;
            lgValue = lgValue & mask;
            return Long.toHexString(lgValue);
        } else if (32 == intLength) {
            // Casting to int keeps the low 32 bits, and Integer.toHexString prints them unsigned.
            // So -1 becomes ffffffff and -0x3FFFFE7B becomes c0000185.
            int tmp = (int) lgValue;
            return Integer.toHexString(tmp);
        } else {
            // Above 32 bits the full long is printed, so a negative value gives 16 hex digits.
            return Long.toHexString(lgValue);
        }
    }

    /**
     * This method will iterate over the arraylist of objects of EDSVariable and sets the string buffer with values.
     * @param objDict the object that contains the EDS values.
     * @return the string buffer containing the EDS values for the variable
     */
    private StringBuffer createVariableDictionaryToStringBuffer(ObjectDictionary objDict) {
        StringBuffer edsData = new StringBuffer();
        // An entry with more than one sub-index is written as a record or array with one section
        // per sub-index. A single sub-index is written as a plain VAR under the index itself. The
        // exception is 0x1600..0x17FF and 0x1800..0x1BFF, which stay records even with one
        // sub-index, as for a mapping object with no variables. A null or empty sub-index list
        // writes nothing.
        if (objDict.subIndexes != null && (objDict.subIndexes.size() > 1 || ((objDict.subIndexes.size() == 1 && ((objDict.indexEntry >= 0x1600 && objDict.indexEntry <= 0x17FF) || (objDict.indexEntry >= 0x1800 && objDict.indexEntry <= 0x1BFF)))))) {
            edsData.append("[").append(Integer.toHexString(objDict.indexEntry)).append("]");
            edsData.append("\r\n");
            edsData.append(PARAMETER_NAME).append("INDEX_").append(Integer.toHexString(objDict.indexEntry));
            edsData.append("\r\n");
            // Only the heartbeat consumer entry 0x1016 is an ARRAY (0x8). Every other multi-entry
            // index is written as a RECORD (0x9).
            if (Integer.toHexString(objDict.indexEntry).equals("1016")) {
                edsData.append(OBJECT_TYPE).append(ARRAY);
            } else {
                edsData.append(OBJECT_TYPE).append(RECORD);
            }
            edsData.append("\r\n");
            // SubNumber is the count of sub-indexes present, not the highest sub-index plus one.
            // Example: PDO communication records give 5 here, and 0x5 for sub-index 0.
            edsData.append(SUB_NUMBER).append(objDict.subIndexes.size());
            edsData.append("\r\n");
            edsData.append("\r\n");

            for (EDSVariable subIndex : objDict.subIndexes) {
                // Sub-index 0 ignores its stored default and writes the highest sub-index present.
                // The PDO communication records hold sub-indexes 0, 1, 2, 3 and 5, so they get
                // DefaultValue=0x5. The identity object gets 0x4, and a mapping record with three
                // mapped variables gets 0x3.
                if (subIndex.getEDSSubIndex() == 0x00) {
                    edsData.append("[").append(Integer.toHexString(objDict.indexEntry)).append("sub").append(Integer.toHexString(subIndex.getEDSSubIndex())).append("]");
                    edsData.append("\r\n");
                    edsData.append(PARAMETER_NAME).append(subIndex.getName());
                    edsData.append("\r\n");
                    edsData.append(OBJECT_TYPE).append(VAR);
                    edsData.append("\r\n");
                    edsData.append(ACCESS_TYPE).append(subIndex.edsAccessType);
                    edsData.append("\r\n");
                    edsData.append(DATA_TYPE).append("0x").append(Integer.toHexString(subIndex.getDataType()));
                    edsData.append("\r\n");

                    ArrayList<Integer> allSubIndexes = new ArrayList<Integer>();
                    for (EDSVariable subIndex2 : objDict.subIndexes) {
                        allSubIndexes.add(subIndex2.getEDSSubIndex());
                    }
                    edsData.append(DEFAULT_VALUE).append("0x").append(Long.toHexString(Collections.max(allSubIndexes)));
                    edsData.append("\r\n");
                    edsData.append(PDO_MAPPING).append(subIndex.getPDOMapping());
                    edsData.append("\r\n");
                    edsData.append("\r\n");
                } else {

                    edsData.append("[").append(Integer.toHexString(objDict.indexEntry)).append("sub").append(Integer.toHexString(subIndex.getEDSSubIndex())).append("]");
                    edsData.append("\r\n");
                    edsData.append(PARAMETER_NAME).append(subIndex.getName());
                    edsData.append("\r\n");
                    edsData.append(OBJECT_TYPE).append(VAR);
                    edsData.append("\r\n");
                    edsData.append(ACCESS_TYPE).append(subIndex.getAccessType());
                    edsData.append("\r\n");
                    if (subIndex.getDataType() == CANOPEN_DATA_TYPE_VISIBLE_STRING) {
                        edsData.append(DATA_TYPE).append("0x0009");
                        edsData.append("\r\n");
                        edsData.append(DEFAULT_VALUE).append(subIndex.getDefaultStringValue());
                        edsData.append("\r\n");
                        edsData.append(PDO_MAPPING).append(subIndex.getPDOMapping());
                        edsData.append("\r\n");
                        edsData.append("\r\n");
                    } else {
                        int dataType = subIndex.getDataType();
                        EDSDataType dataTypeClass = getDataTypeByIndex(dataType);
                        if (dataTypeClass != null) {
                            if (Integer.toHexString(objDict.indexEntry).equals("2080")) {
                                System.out.print("index 2080");
                            }

                            edsData.append(DATA_TYPE).append("0x").append(Integer.toHexString(dataTypeClass.getIndex()));
                            long lgDefaultValue = subIndex.getDefaultValue();
                            long lgMinValue = subIndex.getMinValue();
                            long lgMaxValue = subIndex.getMaxValue();
                            int intLength = dataTypeClass.getLength();
                            edsData.append("\r\n");

                            if ((subIndex.getEDSIndex() >= 0x1400 && subIndex.getEDSIndex() < 0x1600)
                                    || (subIndex.getEDSIndex() >= 0x1800 && subIndex.getEDSIndex() < 0x1A00)) {

                                if (subIndex.getEDSSubIndex() == 1) {
                                    // Only the low 11 bits carry the CAN identifier. The flag bits
                                    // above them must not take part in the node ID match.
                                    long extractNodeId = lgDefaultValue & 0x7FF;
                                    // A COB-ID whose identifier is one of the predefined PDO
                                    // identifiers of this node is written relative to the node ID,
                                    // so the file follows whatever node ID the device gets.
                                    // Example: with node 5, the TPDO value 0xC0000185 gives
                                    // DefaultValue=$NODEID+0xc0000180. Any other identifier is
                                    // written as a plain hex number.
                                    if (isPClientPDO(nodeID, extractNodeId)) {
                                        String deltaCOBIDNodeID = long2HexString(lgDefaultValue - nodeID, intLength);
                                        edsData.append(DEFAULT_VALUE).append("$NODEID+").append("0x").append(deltaCOBIDNodeID);
                                        edsData.append("\r\n");
                                        edsData.append(LOW_LIMIT).append("0x").append(long2HexString(lgMinValue, 32));
                                        edsData.append("\r\n");
                                        // No line break follows here. The shared one after the
                                        // default value branch ends this line.
                                        edsData.append(HIGH_LIMIT).append("0x").append(long2HexString(lgMaxValue, 32));
                                    } else {
                                        edsData.append(DEFAULT_VALUE).append("0x").append(long2HexString(lgDefaultValue, intLength));
                                        edsData.append("\r\n");
                                        edsData.append(LOW_LIMIT).append("0x").append(long2HexString(lgMinValue, 32));
                                        edsData.append("\r\n");
                                        edsData.append(HIGH_LIMIT).append("0x").append(long2HexString(lgMaxValue, 32));
                                    }
                                } else {
                                    edsData.append(DEFAULT_VALUE).append("0x").append(long2HexString(lgDefaultValue, intLength));
                                }
                            } else if (subIndex.getEDSIndex() == 0x1200) {
                                // Server SDO COB-IDs under 0x1200 are always written relative to
                                // the node ID, with no check. Example: with node 5, 0x605 and
                                // 0x585 become $NODEID+0x600 and $NODEID+0x580. nodeID must
                                // already hold the terminal node ID, which getObjectDictionaryData
                                // sets before it writes this range.
                                String deltaCOBIDNodeID = long2HexString(lgDefaultValue - nodeID, intLength);
                                edsData.append(DEFAULT_VALUE).append("$NODEID+").append("0x").append(deltaCOBIDNodeID);
                            } else {
                                edsData.append(DEFAULT_VALUE).append("0x").append(long2HexString(lgDefaultValue, intLength));
                            }
                            if (!dataTypeClass.getName().equals(STRING)) {
                                // Limits are written only for indices above 0x1BFF, which in
                                // practice means the manufacturer range. Lower entries carry
                                // LowLimit and HighLimit only through the PDO COB-ID branch above.
                                if (subIndex.getEDSIndex() > 0x1BFF) {
                                    edsData.append("\r\n");
                                    edsData.append(LOW_LIMIT).append("0x").append(long2HexString(lgMinValue, intLength));
                                    edsData.append("\r\n");
                                    edsData.append(HIGH_LIMIT).append("0x").append(long2HexString(lgMaxValue, intLength));
                                }
                            }
                            edsData.append("\r\n");
                            edsData.append(PDO_MAPPING).append(subIndex.getPDOMapping());
                            edsData.append("\r\n");
                            edsData.append("\r\n");
                        }
                    }
                }
            }
        } else if (objDict.subIndexes != null && objDict.subIndexes.size() > 0) {
            // Single-sub-index entries are written as a VAR named by the index itself. For
            // non-string types the data type index must be one returned by getAllDataTypes, since
            // its length is read here.
            EDSVariable index = objDict.subIndexes.get(0);

            int dataType = index.getDataType();
            EDSDataType dataTypeClass = getDataTypeByIndex(dataType);
            edsData.append("[").append(Integer.toHexString(objDict.indexEntry)).append("]");
            edsData.append("\r\n");
            edsData.append(PARAMETER_NAME).append(index.getName());
            edsData.append("\r\n");
            edsData.append(OBJECT_TYPE).append(VAR);
            edsData.append("\r\n");
            edsData.append(ACCESS_TYPE).append(index.getAccessType());
            edsData.append("\r\n");

            if (index.getDataType() == CANOPEN_DATA_TYPE_VISIBLE_STRING) {
                edsData.append(DATA_TYPE).append("0x0009");
                edsData.append("\r\n");
                edsData.append(DEFAULT_VALUE).append(index.getDefaultStringValue());
                edsData.append("\r\n");
                edsData.append(PDO_MAPPING).append(index.getPDOMapping());
                edsData.append("\r\n");
                edsData.append("\r\n");
            } else {
                edsData.append("\r\n");
                edsData.append(DATA_TYPE).append("0x").append(Integer.toHexString(index.getDataType()));
                long lgDefaultValue = index.getDefaultValue();
                long lgMinValue = index.getMinValue();
                long lgMaxValue = index.getMaxValue();
                int intLength = dataTypeClass.getLength();
                // In this branch the limits come before the default value, and again only for
                // indices above 0x1999.
                if (index.getEDSIndex() > 0x1999) {
                    edsData.append("\r\n");
                    edsData.append(LOW_LIMIT).append("0x").append(long2HexString(lgMinValue, intLength));
                    edsData.append("\r\n");
                    edsData.append(HIGH_LIMIT).append("0x").append(long2HexString(lgMaxValue, intLength));
                }
                edsData.append("\r\n");
                edsData.append(DEFAULT_VALUE).append("0x").append(long2HexString(lgDefaultValue, intLength));
                edsData.append("\r\n");
                edsData.append(PDO_MAPPING).append(index.getPDOMapping());
                edsData.append("\r\n");
                edsData.append("\r\n");
            }
        }
        return edsData;
    }

    /**
     * This method will iterate over the arraylist of binding objects and create a list of objects containing the index,
     * subindex value for the specific port and will hold it for creation.
     * @param proto the protocol instance for which the object dictionary should be built.
     * @return the list of objects each with index and subindex of EDSVariable type.
     */
    private ArrayList<ObjectDictionary> getObjectDictionary(AbstractProtocolInstance proto) {

        // The order of the additions decides the order in the file: 0x1000, 0x1001, 0x1018,
        // 0x1005, 0x1008, 0x1009, 0x100A, 0x1016, 0x1017. Then follow server SDO, client SDO, RPDO
        // communication and mapping, TPDO communication and mapping, and finally the handler's
        // variables. The section lists in getObjectDictionaryData depend on 0x1000 and 0x1005
        // coming first in their ranges.
        objectDictionary.clear();
        ArrayList<EDSVariable> tempSubIndexesDeviceType = new ArrayList<EDSVariable>();
        tempSubIndexesDeviceType.add(createDeviceTypeVariable());
        ObjectDictionary deviceTypeEntry = new ObjectDictionary(0x1000, tempSubIndexesDeviceType);
        objectDictionary.add(deviceTypeEntry);

        ArrayList<EDSVariable> tempSubIndexesErrorRegister = new ArrayList<EDSVariable>();
        tempSubIndexesErrorRegister.add(createErrorRegisterVariable());
        ObjectDictionary errorRegEntry = new ObjectDictionary(0x1001, tempSubIndexesErrorRegister);
        objectDictionary.add(errorRegEntry);

        ArrayList<EDSVariable> tempSubIndexesIdentityObj = new ArrayList<EDSVariable>();
        tempSubIndexesIdentityObj.addAll(createIdentityObjectVariable());
        ObjectDictionary ideObjEntry = new ObjectDictionary(0x1018, tempSubIndexesIdentityObj);
        objectDictionary.add(ideObjEntry);

        ArrayList<EDSVariable> tempSubIndexesCOBIDSync = new ArrayList<EDSVariable>();
        tempSubIndexesCOBIDSync.add(createCOBIDSYNCVariable());
        ObjectDictionary cobIDEntry = new ObjectDictionary(0x1005, tempSubIndexesCOBIDSync);
        objectDictionary.add(cobIDEntry);

        ArrayList<EDSVariable> tempSubIndexesManfDeviceName = new ArrayList<EDSVariable>();
        tempSubIndexesManfDeviceName.add(createManufacturerDeviceNameVariable());
        ObjectDictionary manuFVarEntry = new ObjectDictionary(0x1008, tempSubIndexesManfDeviceName);
        objectDictionary.add(manuFVarEntry);

        ArrayList<EDSVariable> tempSubIndexesManfHWVersion = new ArrayList<EDSVariable>();
        tempSubIndexesManfHWVersion.add(createManufacturerHardwareVersionVariable());
        ObjectDictionary manuHWVerEntry = new ObjectDictionary(0x1009, tempSubIndexesManfHWVersion);
        objectDictionary.add(manuHWVerEntry);

        ArrayList<EDSVariable> tempSubIndexesManfSWVersion = new ArrayList<EDSVariable>();
        tempSubIndexesManfSWVersion.add(createManufacturerSoftwareVersionVariable());
        ObjectDictionary manuSWVerEntry = new ObjectDictionary(0x100A, tempSubIndexesManfSWVersion);
        objectDictionary.add(manuSWVerEntry);

        ArrayList<EDSVariable> tempSubIndexesHeartbeatConsumerObj = new ArrayList<EDSVariable>();
        tempSubIndexesHeartbeatConsumerObj.addAll(createHeartBeatConsumerVariables(proto));
        ObjectDictionary heartbeatConsumerEntry = new ObjectDictionary(0x1016, tempSubIndexesHeartbeatConsumerObj);
        objectDictionary.add(heartbeatConsumerEntry);

        ArrayList<EDSVariable> tempSubIndexesHeartbeatProducerObj = new ArrayList<EDSVariable>();
        tempSubIndexesHeartbeatProducerObj.add(createHeartBeatProducerVariable(proto));
        ObjectDictionary heartbeatProducerEntry = new ObjectDictionary(0x1017, tempSubIndexesHeartbeatProducerObj);
        objectDictionary.add(heartbeatProducerEntry);

        ArrayList<ObjectDictionary> serverSDOObjectEntry = addServerSDOConfigurationsToObjectDic(proto);
        objectDictionary.addAll(serverSDOObjectEntry);
        ArrayList<ObjectDictionary> clientSDOObjectEntry = addClientSDOConfigurationsToObjectDic(proto);
        objectDictionary.addAll(clientSDOObjectEntry);
        // This first run of the PDO builders counts every PDO once. getOptionalObjectsTag counts
        // them again later.
        ArrayList<ObjectDictionary> rpdoObjectEntry = addRPDOCommunicationParametersToOBD(proto);
        objectDictionary.addAll(rpdoObjectEntry);
        ArrayList<ObjectDictionary> rpdoMappingObjectEntry = getRPDOMappingParameters(proto);
        objectDictionary.addAll(rpdoMappingObjectEntry);
        ArrayList<ObjectDictionary> tpdoObjectEntry = addTPDOCommunicationParametersToOBD(proto);
        objectDictionary.addAll(tpdoObjectEntry);
        ArrayList<ObjectDictionary> tpdoMappingObjectEntry = getTPDOMappingParameters(proto);
        objectDictionary.addAll(tpdoMappingObjectEntry);

        ArrayList<Integer> allIndexes = this.comm.getVariableHandler().getAllIndexes();

        boolean isVariableMapped = false;
        for (Integer allIndexe : allIndexes) {
            isVariableMapped = false;
            ArrayList<Variable> allSubIndexes = this.comm.getVariableHandler().getAllVariablesByIndex(allIndexe);
            ArrayList<EDSVariable> edsSubIndexes = new ArrayList<EDSVariable>();
            for (Variable subIndex : allSubIndexes) {
                EDSVariable var = new EDSVariable();
                var.setEDSIndex(allIndexe);
                var.setEDSSubIndex(subIndex.getSubIndex());
                var.setName(subIndex.getName());
                System.out.println(subIndex.getName());
                if (subIndex.getName().equals("ext_co_32u_ro_01")) {
                    System.out.println("ext_co_32u_ro_01");
                }
                var.setAccessType(subIndex.getAccessType());
                if (isVariableMappedToTPDO(var.getEDSIndex(), var.getEDSSubIndex(), proto)) {
                    // A TPDO-mapped writable variable that is not also RPDO-mapped is written as
                    // RWR. A variable mapped both ways keeps its own access type.
                    if ((subIndex.getAccessType().equalsIgnoreCase(RW) || subIndex.getAccessType().equalsIgnoreCase(RWR) || subIndex.getAccessType().equalsIgnoreCase(RWW)) && !isVariableMappedToRPDO(var.getEDSIndex(), var.getEDSSubIndex(), proto)) {
                        var.setAccessType(RWR);
                    }
                } else if (isVariableMappedToRPDO(var.getEDSIndex(), var.getEDSSubIndex(), proto) && (subIndex.getAccessType().equalsIgnoreCase(RW) || subIndex.getAccessType().equalsIgnoreCase(RWR) || subIndex.getAccessType().equalsIgnoreCase(RWW)) && !isVariableMappedToTPDO(var.getEDSIndex(), var.getEDSSubIndex(), proto)) {
                    // RWW is applied only to integer variables. A writable RPDO-mapped non-integer
                    // keeps its own access type.
                    if (subIndex.isInteger()) {
                        var.setAccessType(RWW);
                    }
                }
                DataType dataType = comm.getDataTypeByIntRep(subIndex.getDataType());
                if (dataType.getIntRepresentation() == 0x15E0) {
                    System.out.print("5600");
                }
                // The handler's data type must resolve both in comm and in getAllDataTypes.
                // Otherwise the calls on the lookup results fail with a NullPointerException.
                EDSDataType edsDataType = getDataTypeByIndex(dataType.getIndex());
                var.setDataType(edsDataType.getIndex());
                if (subIndex.isInteger()) {
                    var.setDefaultValue(subIndex.getDefaultIntegerValue());
                } else {
                    var.setDefaultStringValue(subIndex.getDefaultStringValue());
                }
                var.setMinValue(subIndex.getMinValue());
                var.setMaxValue(subIndex.getMaxValue());
                if (!isVariableMappedToRPDO(var.getEDSIndex(), var.getEDSSubIndex(), proto) && !isVariableMappedToTPDO(var.getEDSIndex(), var.getEDSSubIndex(), proto)) {
                    var.setPDOMapping(0);
                } else {
                    var.setPDOMapping(1);
                    // Once a sub-index of this index is mapped, the flag stays set. Every later
                    // sub-index of the same index is kept even if it does not belong to the port,
                    // while earlier ones have already been decided.
                    isVariableMapped = true;
                }
                if (!isVariableBelongingToPort(var.getEDSIndex(), var.getEDSSubIndex(), proto) && !isVariableMapped) {
                    continue;
                }
                edsSubIndexes.add(var);
            }
            // The entry is added even when every sub-index was filtered out. The writer then emits
            // nothing for it.
            ObjectDictionary objDict = new ObjectDictionary(allIndexe, edsSubIndexes);
            objectDictionary.add(objDict);
        }
        return objectDictionary;
    }

    /**
     * This method gets the data type object based on the given index.
     * @param index the data type index to look for
     * @return the last data type with the given index, or null if there is none
     */
    private EDSDataType getDataTypeByIndex(int index) {
        EDSDataType returnValue = null;
        // Standard types come first and user-defined types after them. A user-defined type that
        // shares an index with a standard type therefore wins.
        for (EDSDataType dataType : getAllDataTypes()) {
            if (dataType.getIndex() == index) {
                returnValue = dataType;
            }
        }
        return returnValue;
    }

    /**
     * An object dictionary entry, consisting of an OD index and the variables of its sub-indexes.
     */
    private class ObjectDictionary {

        int indexEntry;
        ArrayList<EDSVariable> subIndexes;

        /**
         * Creates a new instance of ObjectDictionary class that will have index and subindexes of a larger CANopen
         * specific data structure.
         * @param index the OD index-entry
         * @param allSubIndexes the corresponding sub-indexes
         */
        ObjectDictionary(int index, ArrayList<EDSVariable> allSubIndexes) {
            this.indexEntry = index;
            this.subIndexes = allSubIndexes;
        }
    }

    /**
     * Sets the node ID value for the Terminal Protocol instance.
     * @param p_nodeID the node ID
     */
    public void setNodeID(long p_nodeID) {
        nodeID = p_nodeID;
    }

    /**
     * Sets the number of RPDOs.
     * @param p_rpdocount the RPDO count
     */
    public void setRxPDOCount(int p_rpdocount) {
        rxPDOCount = p_rpdocount;
    }

    /**
     * Sets the number of TPDOs.
     * @param p_tpdocount the TPDO count
     */
    public void setTxPDOCount(int p_tpdocount) {
        txPDOCount = p_tpdocount;
    }

    /**
     * This method checks if the variable with the given index and subindex belongs to the port of the given
     * protocol instance. Predefined variables always belong to the port.
     * @param index the variable index
     * @param subIndex the variable subindex
     * @param protocolInstance the protocol instance whose port number is compared with the port number of the
     * protocol instance of the variable's owner
     * @return true if the given index and subindex belongs to the selected protocol instance
     */
    private boolean isVariableBelongingToPort(int index, int subIndex, AbstractProtocolInstance protocolInstance) {
        boolean isVariableBelongingToPort = false;
        int combinedkey = VariableHandler.calculateCombinedKey(index, subIndex);
        int portNumberProtocolInstance = 0;
        Variable varToSearch = this.comm.getVariableHandler().getVariable(combinedkey);
        // The index and sub-index must name an existing variable, since its owner is read at once.
        Owner OwnerVariable = varToSearch.getOwner();
        AbstractProtocolInstance protoInstanceOwnerVariable = this.comm.getProtocolInstanceOfOwner(OwnerVariable);
        portNumberProtocolInstance = protocolInstance.getPortNumber();
        if (protoInstanceOwnerVariable != null) {
            int portNumberOwnerVariable = protoInstanceOwnerVariable.getPortNumber();
            if (portNumberOwnerVariable == portNumberProtocolInstance) {
                isVariableBelongingToPort = true;
            }
        }

        ArrayList<Variable> ListVariable = this.comm.getVariableHandler().getAllVariablesByIndex(index);
        boolean isAtLeastOneVariableBelongingToPort = false;
        boolean varTypeRecord = false;

        // A record here is any index with more than one variable. Its sub-indexes above 0 decide
        // whether sub-index 0 belongs.
        if (ListVariable.size() > 1) {
            varTypeRecord = true;
            for (Variable var : ListVariable) {
                if (var.getSubIndex() > 0) {
                    Owner owner = var.getOwner();
                    AbstractProtocolInstance protoInstanceOwner = this.comm.getProtocolInstanceOfOwner(owner);
                    if (protoInstanceOwner != null) {
                        if (protoInstanceOwner.getPortNumber() == portNumberProtocolInstance) {
                            isAtLeastOneVariableBelongingToPort = true;
                            break;
                        }
                    } else {
                        // A sub-index whose owner has no protocol instance counts as belonging to
                        // any port.
                        isAtLeastOneVariableBelongingToPort = true;
                    }
                }
            }
        }

        // Predefined variables always belong. For internal variables, a single variable or any
        // sub-index other than 0 belongs, while sub-index 0 of a record belongs only if a sibling
        // does. Other variables belong only when their owner's port number matches.
        if (varToSearch.isPredefined()) {
            isVariableBelongingToPort = true;
        } else if (varToSearch.isInternal()) {
            isVariableBelongingToPort = varTypeRecord == false || subIndex != 0 ? true : isAtLeastOneVariableBelongingToPort;
        }
        return isVariableBelongingToPort;
    }

    /**
     * Checks whether the COB-ID is one of the predefined PDO COB-IDs (0x180 to 0x500 plus node ID) of the given node.
     * @param nodeId the terminal ECU Id
     * @param COBId the connection ID of the ECU for identification.
     * @return true if the PDO is an owned PDO
     */
    private boolean isPClientPDO(long nodeId, long COBId) {
        boolean isOwnedPDO = false;
        // True when the COB-ID minus the node ID equals one of the eight predefined PDO bases.
        // Example: for node 5 these are 0x185, 0x205, 0x285, 0x305, 0x385, 0x405, 0x485 and 0x505.
        if (COBId - 0x200 == nodeId || COBId - 0x300 == nodeId || COBId - 0x400 == nodeId
                || COBId - 0x500 == nodeId) {
            isOwnedPDO = true;
        } else if (COBId - 0x180 == nodeId || COBId - 0x280 == nodeId || COBId - 0x380 == nodeId
                || COBId - 0x480 == nodeId) {
            isOwnedPDO = true;
        }
        return isOwnedPDO;
    }

    /**
     * Checks whether the variable is mapped to a TPDO. The first TPDO containing the variable decides: the result is
     * true only if the owner of that TPDO is an owner ECU of the given protocol instance.
     * @param index the variable index
     * @param subIndex the variable sub-index
     * @param protocolInstance the protocol instance for which the TPDO mapping exists
     * @return true, if the variable is present in a mapping object of the protocol instance
     */
    private boolean isVariableMappedToTPDO(int index, int subIndex, AbstractProtocolInstance protocolInstance) {
        int combinedkey = VariableHandler.calculateCombinedKey(index, subIndex);
        boolean available = false;
        boolean bisOwnerInProtocolInstance = false;
        ArrayList<AbstractMappingObject> allTXObjs = this.protocol.getMappingObjects(false);
        ArrayList<Variable> mappedVars;
        int Owner;
        for (AbstractMappingObject obj : allTXObjs) {
            mappedVars = obj.getAllMappedVariables();
            Owner = obj.getOwnerID();
            for (AbstractECUObject ecuOwner1 : protocolInstance.getAllOwnerECU()) {
                bisOwnerInProtocolInstance = ecuOwner1.getID() == Owner;
                if (bisOwnerInProtocolInstance) {
                    break;
                }
            }
            Variable varToSearch = this.comm.getVariableHandler().getVariable(combinedkey);
            if(mappedVars.contains(varToSearch)) {
                // The first mapping object holding the variable ends the search. The result is
                // then just whether that object's owner belongs to this instance.
                available = true & bisOwnerInProtocolInstance;
                return available;
            }
        }
        return available;
    }

    /**
     * Checks whether the variable is mapped to an RPDO. The first RPDO containing the variable decides: the result is
     * true only if the owner of that RPDO is an owner ECU of the given protocol instance.
     * @param index the variable index
     * @param subIndex the variable sub-index
     * @param protocolInstance the protocol instance for which the RPDO mapping exists
     * @return true, if the variable is present in a mapping object of the protocol instance
     */
    private boolean isVariableMappedToRPDO(int index, int subIndex, AbstractProtocolInstance protocolInstance) {
        int combinedkey = VariableHandler.calculateCombinedKey(index, subIndex);
        boolean available = false;
        boolean bisOwnerInProtocolInstance = false;
        ArrayList<AbstractMappingObject> allRXObjs = this.protocol.getMappingObjects(true);
        ArrayList<Variable> mappedVars;
        int Owner;
        for (AbstractMappingObject obj : allRXObjs) {
            mappedVars = obj.getAllMappedVariables();
            Owner = obj.getOwnerID();
            for (AbstractECUObject ecuOwner1 : protocolInstance.getAllOwnerECU()) {
                bisOwnerInProtocolInstance = ecuOwner1.getID() == Owner;
                if (bisOwnerInProtocolInstance) {
                    break;
                }
            }
            Variable varToSearch = this.comm.getVariableHandler().getVariable(combinedkey);
            if(mappedVars.contains(varToSearch)) {
                available = true & bisOwnerInProtocolInstance;
                return available;
            }
        }
        return available;
    }

    /**
     * Collects all the data types available from the data types manager.
     * @return the array list of CANopen specific data types so that it can be added as EDSDataType
     */
    private ArrayList<EDSDataType> getAllDataTypes() {
        // This order is what gives user-defined types precedence in getDataTypeByIndex. It also
        // fixes their numbering in the TypeDefinitions list.
        ArrayList<EDSDataType> allEDSDataTypes = new ArrayList<EDSDataType>();
        ArrayList<DataType> stdDataTypes = this.comm.getAllStandardDataTypes();
        for (DataType stdDataType : stdDataTypes) {
            EDSDataType edsDataType = new EDSDataType(stdDataType.getName(), stdDataType.getIndex(), stdDataType.getLength());
            allEDSDataTypes.add(edsDataType);
        }
        ArrayList<DataType> userDataTypes = this.comm.getAllUserDefinedDataTypes();
        for (DataType type : userDataTypes) {
            EDSDataType dataType = new EDSDataType(type.getName(), type.getIndex(), type.getLength());
            allEDSDataTypes.add(dataType);
        }
        return allEDSDataTypes;
    }

    /**
     * EDSVariable is the variable (object) that holds all the data and attributes which is required for creating
     * the EDS file.
     */
    private class EDSVariable {

        /**
         * Fields that are never set keep 0 or null. For example, sub-index 0 entries carry limits
         * of 0 and a mapping flag of 0.
         */
        int edsIndex = 0;
        int edsSubIndex = 0;
        String edsName = null;
        String edsAccessType = null;
        long edsDefaultValue = 0;
        long edsMinValue = 0;
        long edsMmaxValue = 0;
        int edsDataType = 0;
        int pdoMappable = 0;
        String edsDefaultStringValue = null;

        /**
         * Sets the index of the EDS variable.
         * @param index OD index
         */
        public void setEDSIndex(int index) {
            this.edsIndex = index;
        }

        /**
         * Gives the index of the EDS variable.
         * @return OD index
         */
        public int getEDSIndex() {
            return this.edsIndex;
        }

        /**
         * Sets the sub-index of the EDS variable.
         * @param subIndex the OD sub-index
         */
        public void setEDSSubIndex(int subIndex) {
            this.edsSubIndex = subIndex;
        }

        /**
         * Gives the sub-index of the EDS variable.
         * @return OD sub-index
         */
        public int getEDSSubIndex() {
            return this.edsSubIndex;
        }

        /**
         * Sets the name of the variable.
         * @param name the variable name to set
         */
        public void setName(String name) {
            this.edsName = name;
        }

        /**
         * Gets the name of the EDS Variable.
         * @return the variable name of EDS Variable
         */
        public String getName() {
            return this.edsName;
        }

        /**
         * Sets the access type of the EDS variable.
         * @param accessType the variable access type to be set, e.g. "RO" or "RW"
         */
        public void setAccessType(String accessType) {
            this.edsAccessType = accessType;
        }

        /**
         * Gets the access type of the EDS Variable.
         * @return the access type of EDS Variable
         */
        public String getAccessType() {
            return this.edsAccessType;
        }

        /**
         * Sets the data type present in the EDS variable which is obtained from the pre configured data types.
         * @param dataType the data type of the EDS variable
         */
        public void setDataType(int dataType) {
            this.edsDataType = dataType;
        }

        /**
         * Gets the data type of the EDS variable.
         * @return the data type index of the EDS variable.
         */
        public int getDataType() {
            return this.edsDataType;
        }

        /**
         * Sets the default value for the EDS variable.
         * @param defaultValue the default value of the EDS variable
         */
        public void setDefaultValue(long defaultValue) {
            this.edsDefaultValue = defaultValue;
        }

        /**
         * Gets the default value of the EDS variable.
         * @return the default value of EDS variable
         */
        public long getDefaultValue() {
            return this.edsDefaultValue;
        }

        /**
         * Sets the default string value for the EDS variable.
         * @param defaultValue the default string value of the EDS variable
         */
        public void setDefaultStringValue(String defaultValue) {
            this.edsDefaultStringValue = defaultValue;
        }

        /**
         * Gets the default string value of the EDS variable.
         * @return the default string value of EDS variable
         */
        public String getDefaultStringValue() {
            return this.edsDefaultStringValue;
        }

        /**
         * Sets the maximum value of the EDS variable.
         * @param maxValue the maximum value of the EDS variable
         */
        public void setMaxValue(long maxValue) {
            this.edsMmaxValue = maxValue;
        }

        /**
         * Gets the maximum value of EDS variable.
         * @return the maximum value of the EDS variable
         */
        public long getMaxValue() {
            return this.edsMmaxValue;
        }

        /**
         * Sets the minimum value of the EDS variable.
         * @param minValue the minimum value of EDS variable
         */
        public void setMinValue(long minValue) {
            this.edsMinValue = minValue;
        }

        /**
         * Gets the minimum value of EDS variable.
         * @return the minimum value of the EDS variable
         */
        public long getMinValue() {
            return this.edsMinValue;
        }

        /**
         * Gets the data type name of the EDS variable.
         * @return always null
         */
        private String getDataTypeName() {
            String dataTypeName = null;
            return dataTypeName;
        }

        /**
         * Gives the PDO mapping flag of the EDS Variable.
         * @return 1 if PDO mappable, otherwise 0
         */
        private int getPDOMapping() {
            return this.pdoMappable;
        }

        /**
         * Sets the EDS Variable to be PDO Mappable or not based on the status of the EDS Variable.
         * @param pdoMap PDO status
         */
        private void setPDOMapping(int pdoMap) {
            this.pdoMappable = pdoMap;
        }
    }

    /**
     * This contains the information on the data types of each EDS entity to be created.
     */
    public class EDSDataType {

        /**
         * Fixed at construction. The length is in bits, and the string types built in this class
         * use 0.
         */
        private final int edsDataTypeIndex;
        private final String edsDataTypeName;
        private final int edsDataTypeLength;

        /**
         * Creates a new object of the EDSDataType based on the name, data type and length. These values
         * will be initialized during the creation of the Data Type Object.
         * @param name data type name
         * @param dataType data type value for the EDS data type index
         * @param length data type length
         */
        public EDSDataType(String name, int dataType, int length) {
            this.edsDataTypeName = name;
            this.edsDataTypeIndex = dataType;
            this.edsDataTypeLength = length;
        }

        /**
         * Gives the index of the EDS Data type which is predefined.
         * @return the index of the EDS Data Type
         */
        public int getIndex() {
            return this.edsDataTypeIndex;
        }

        /**
         * Gives the name of the EDS Data Type which is predefined.
         * @return The name of the EDS data type
         */
        public String getName() {
            return this.edsDataTypeName;
        }

        /**
         * Gives the length of the EDS Data Type which is predefined. The length is used to format the
         * default value and the LOW_LIMIT and HIGH_LIMIT values as hex strings.
         * @return the length of the data type in bits
         */
        public int getLength() {
            return this.edsDataTypeLength;
        }
    }
}
