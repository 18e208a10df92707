/*
 * Turns imported communication data into objects for the import wizard. Static helpers convert a
 * name-to-value map, or a CSV row re-keyed into such a map, into a DSVariable or a mapping object,
 * filling in defaults and applying range checks. An instance holds the state of one import: after
 * construction and the setters for the source project, protocol instance or variable list, load()
 * runs loadInit() and then, as the file type allows, loads ECUs, variables and mappings in that
 * order. Mappings depend on both earlier steps, because they look up imported variables by index
 * and subindex and read loadedProtocol and the ECU list that loadECUs() fills. Owner IDs are
 * carried across by translating an old ID to an owner name and that name to a new ID.
 */
package org.dorvavik.core.communication.dataImport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dorvavik.core.communication.Owner;
import org.dorvavik.core.communication.dataImport.handler.ImportManager.ImportFileType;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardCANMessage;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardEcu;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardVariable;
import org.dorvavik.core.communication.datatypes.DataType;
import org.dorvavik.core.communication.ecu.AbstractECUObject;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.handler.impl.CommunicationHandlerImpl;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.mappingobjects.AbstractVariableMapping;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.core.communication.protocols.Protocol;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.communication.variables.handler.VariableHandler;
import org.dorvavik.core.communication.variables.importexport.ImportVariable;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.objects.DSProject;
import org.dorvavik.datastorage.objects.communication.DSAbstractProtocol;
import org.dorvavik.datastorage.objects.communication.DSMappingObject;
import org.dorvavik.datastorage.objects.communication.DSProtocolInstanceConfiguration;
import org.dorvavik.datastorage.objects.communication.DSVariable;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.complex.DSCANFreestyleRequestMessageProperty;
import org.dorvavik.datastorage.properties.primitiv.DSPrimitiveBaseProperty;
import org.dorvavik.datastorage.properties.project.DSOwner;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.system.SystemUtils;

public class CommunicationImportLoader {
    /**
     * Source project for Project imports. loadInit() refuses such an import while this is null,
     * and loadVariables() uses it to decide which owner map translates IDs.
     */
    private DSProject dsProject;
    /**
     * Variables to import. For Project imports loadVariables() replaces this with a copy of the
     * project's variable list; for other file types it must be supplied through setDsVariables().
     */
    private ArrayList<DSVariable> dsVariables;
    /**
     * Wizard rows built by loadVariables(). loadMappings() searches it by index and subindex, and
     * checkValidName() and removeInvalidVariables() rename or drop entries in place.
     */
    private ArrayList<WizardVariable> importVariableList;
    /**
     * Maps index to subindex to variable. addVariableToMap() uses it to detect clashes among the
     * imported, non-constant variables.
     */
    private HashMap<Integer, HashMap<Integer, WizardVariable>> importIndexToVariableMap;
    /**
     * Owner configurations of the matching source protocol instance, replaced by loadECUs().
     */
    private ArrayList<DSOwner> dsECUs;
    private ArrayList<WizardEcu> importECUList;
    private ArrayList<DSMappingObject> dsMappings;
    /**
     * CAN message rows built by loadMappings().
     */
    private ArrayList<WizardCANMessage> importMappingList;
    private ImportFileType importFileType;

    /**
     * Maps owner ID to name as numbered in the source. It is filled with the target's owners in
     * init() and with the source project's owners in loadInit().
     */
    private HashMap<Integer, String> oldIDtoOwnerNameMap;
    /**
     * The two target maps hold owner name and ID pairs. init(), addToOwnerMap() and loadECUs()
     * always update both together.
     */
    private HashMap<Integer, String> newIDtoOwnerNameMap;
    private HashMap<String, Integer> newOwnerNametoIDMap;

    /**
     * Next index and subindex handed out when an imported variable clashes. loadVariables()
     * reseeds them and updateIndexSubIndex() advances them.
     */
    private int nextIndex;
    private int nextSubIndex;

    private final DmProjekt dmProjekt;
    /**
     * Target protocol instance set from outside. ECU and mapping loads match the source
     * configuration against its protocol name and port number.
     */
    private AbstractProtocolInstance protocolInstance;
    /**
     * Protocol instance loaded from the source project by loadECUs(). Mapping import is only
     * allowed once this is set.
     */
    private AbstractProtocolInstance loadedProtocol;

    /**
     * Selects which step load(GroupToLoad) runs; All runs the whole sequence including ECUs.
     */
    public enum GroupToLoad {
        All,
        CANMappings,
        ECUs,
        Variables
    }

    /**
     * Creates a mapping object in the given protocol and fills it from a map of property names to
     * values. The transmission type must be known at creation, so it is read first; it falls back
     * to "Receive" when the entry is absent or not a String. String values and values of primitive
     * properties are written by property name, a CAN freestyle request message property is set as
     * a whole, and all other values are ignored. load() and then save() are called on the object
     * before it is returned.
     */
    public static AbstractMappingObject loadMapping(HashMap<String, Object> mappingMapNameToValue, Protocol protocol) {
        String transmissionType = "Receive";
        if (mappingMapNameToValue.containsKey("Transmission Type")) {
            Object valueObject = mappingMapNameToValue.get("Transmission Type");
            if (valueObject instanceof String) {
                transmissionType = (String) mappingMapNameToValue.get("Transmission Type");
            }
        }
        AbstractMappingObject mappingObject = protocol.addMappingObject("Imported Mapping", transmissionType);
        mappingObject.setImportObject(true);
        DSMappingObject dsMappingObject = mappingObject.getDsAbstractObject();

        for (Map.Entry<String, Object> propertyEntry : mappingMapNameToValue.entrySet()) {
            String propertyName = propertyEntry.getKey();
            Object valueObject = propertyEntry.getValue();
            String propertyValue = null;

            // A value may arrive as plain text or as a primitive property. Both are reduced to
            // text, so the switch below only has to handle strings.
            if (valueObject instanceof String) {
                propertyValue = (String) valueObject;
            }

            if ((propertyValue == null) && (valueObject != null) && (valueObject instanceof DSPrimitiveBaseProperty)) {
                propertyValue = ((DSPrimitiveBaseProperty) valueObject).getValue();
            }

            if(propertyValue != null) {
                switch (propertyName) {
                    case "Name":
                        dsMappingObject.setName(propertyValue);
                        // load() reads the stored Name property after the name, so it gets the new name too
                        DSPropertyBase dsNameProperty = dsMappingObject.getDSProperty(propertyName);
                        if (dsNameProperty != null) {
                            dsNameProperty.setValue(propertyValue);
                        }
                        break;
                    case "Type":
                        dsMappingObject.setType(propertyValue);
                        break;
                    case "Transmission Type": // already used when the mapping object was created
                        break;
                    default:
                        // Any other key must name an existing property of the mapping's storage
                        // object. Unknown keys are reported on stderr and skipped, so one bad key
                        // does not stop the import.
                        DSPropertyBase dsProperty = dsMappingObject.getDSProperty(propertyName);
                        if (dsProperty != null) {
                            dsProperty.setValue(propertyValue);
                        } else {
                            System.err.println("VariableHelper::loadMapping() ERROR: Property " + propertyName + " does not exist!!!!");
                        }

                }
            }else {
                // A value that is not text is kept only when it is a complete CAN freestyle
                // request message property, which is set on the storage object as it is.
                if (valueObject instanceof DSCANFreestyleRequestMessageProperty) {
                    dsMappingObject.setDSProperty((DSCANFreestyleRequestMessageProperty) valueObject);
                }
            }
        }
        mappingObject.load();
        mappingObject.save();
        return mappingObject;
    }

    /**
     * Shorthand that leaves numeric lengths above 32 bits unclamped.
     */
    public static DSVariable loadVariable(HashMap<String, String> variableMapNameToValue, HashMap<String, Integer> ownerIDMap) {
        return loadVariable(variableMapNameToValue, ownerIDMap, false);
    }

    /**
     * Builds a new DSVariable from a map of names to values, replacing each missing, empty or
     * malformed entry with a default, so a partly filled row still yields a variable. The data
     * type code is derived from the "Data Type" and "Length" entries. The minimum, maximum and
     * default values depend on that code, so the type is settled before they are read. With
     * fixInvalidProperties, numeric lengths above 32 are cut to 32. ownerIDMap may be null; owners
     * it does not name are resolved through the active project's communication manager.
     */
    public static DSVariable loadVariable(HashMap<String, String> variableMapNameToValue, HashMap<String, Integer> ownerIDMap, boolean fixInvalidProperties) {
        DSVariable dsVariableToLoad = new DSVariable(true);
        DSPropertyBase property = null;
        ICommunicationHandler comm = ActiveProjectHandler.getDefault().getActiveProject().getCommManager();
        boolean isConst = false;
        // IsConstant is applied here but is overwritten near the end, where constancy is
        // recomputed from whether the minimum and maximum values are equal.
        if (variableMapNameToValue.containsKey("IsConstant")) {
            isConst = Boolean.parseBoolean(variableMapNameToValue.get("IsConstant"));
            dsVariableToLoad.setIsConst(isConst);
        }
        // "PClient" is the owner when the Owner entry is missing or empty. A name found in
        // ownerIDMap takes precedence over a lookup in the active project.
        int ownerID = comm.getOwnerID("PClient");

        if (variableMapNameToValue.containsKey("Owner")) {
            String ownerName = variableMapNameToValue.get("Owner");
            if ((ownerName != null) && !ownerName.isEmpty()) {
                if ((ownerIDMap != null) && ownerIDMap.containsKey(ownerName)) {
                    ownerID = ownerIDMap.get(ownerName);
                } else {
                    ownerID = comm.getOwnerID(ownerName);
                }
            }
        }
        dsVariableToLoad.setOwner(ownerID);

        String groupName = "Common";
        if (variableMapNameToValue.containsKey("Group Name")) {
            groupName = variableMapNameToValue.get("Group Name");
            if ((groupName == null) || groupName.isEmpty()) {
                groupName = "Common";
            }
        }
        dsVariableToLoad.setGroupName(groupName);

        String name = "New Variable";
        if (variableMapNameToValue.containsKey("Name")) {
            String tmpName = variableMapNameToValue.get("Name");
            if ((tmpName != null) && !tmpName.isEmpty()) {
                name = tmpName;
            }
        }
        dsVariableToLoad.setName(name);

        // Index and SubIndex are kept as text but must parse with Integer.decode, which accepts
        // decimal, 0x hex and leading-zero octal. Anything else falls back to 0x3000 and 0x01.
        String index = "0x3000";
        if (variableMapNameToValue.containsKey("Index")) {
            index = variableMapNameToValue.get("Index");
            if ((index == null) || index.isEmpty()) {
                index = "0x3000";
            }
            try {
                Integer.decode(index);
            } catch (NumberFormatException ex) {
                index = "0x3000";
            }
        }
        dsVariableToLoad.setIndex(index);

        String subIndex = "0x01";
        if (variableMapNameToValue.containsKey("SubIndex")) {
            subIndex = variableMapNameToValue.get("SubIndex");
            if ((subIndex == null) || subIndex.isEmpty()) {
                subIndex = "0x01";
            }
            try {
                Integer.decode(subIndex);
            } catch (NumberFormatException ex) {
                subIndex = "0x01";
            }
        }
        dsVariableToLoad.setSubIndex(subIndex);

        String description = "";
        // Description is passed through without validation; a missing key or a null value becomes
        // an empty string.
        if (variableMapNameToValue.containsKey("Description")) {
            description = variableMapNameToValue.get("Description");
            if ((description == null)) {
                description = "";
            }
        }
        property = dsVariableToLoad.getProperty("Description");
        property.setValue(description);

        // Base data type codes are 0 for unsigned or boolean, 1000 for integer and any
        // unrecognised name, and 2000 for string. For numeric types the bit length is added later,
        // so a 16-bit integer becomes 1016.
        int dataType = 1000;
        if (variableMapNameToValue.containsKey("Data Type")) {
            String varDataType = variableMapNameToValue.get("Data Type");
            if ((varDataType != null) && !varDataType.isEmpty()) {
                switch (varDataType.toLowerCase()) {
                    case "unsigned":
                    case "boolean":
                        dataType = 0;
                        break;
                    case "string":
                        dataType = 2000;
                        // setProperties(false) is called only for strings, before the byte-length
                        // and string default properties are looked up below.
                        dsVariableToLoad.setProperties(false);
                        break;
                    default: // integer
                        dataType = 1000;
                        break;
                }
            }
        }

        // The default length is 16 bits for numeric types and 64 for strings.
        int length = 16;
        if (dataType == 2000) {
            length = 64;
        }

        if (variableMapNameToValue.containsKey("Length")) {
            String strLength = variableMapNameToValue.get("Length");
            if ((strLength != null) && !strLength.isEmpty()) {
                try {
                    // An unparsable length keeps the default. The finally block still runs, so the
                    // corrections below apply to both parsed and default lengths.
                    length = Integer.parseInt(strLength);
                } catch (NumberFormatException ex) {
                    // keep the default length
                } finally {
                    // A one-bit integer is treated as unsigned, so "integer" with length 1 ends up
                    // as code 0 + 1 = 1.
                    if ((dataType == 1000) && (length == 1)) {
                        dataType = 0;
                    }
                    // Only with fixInvalidProperties is a numeric length above 32 cut to 32.
                    // Otherwise only a zero or negative length is reset, to 16, so without the
                    // flag a length of 40 stays 40.
                    if (((dataType != 2000) && (length > 32)) && fixInvalidProperties) {
                        length = 32;
                    } else {
                        if (length <= 0) {
                            length = 16;
                        }
                    }
                }
                // Given string lengths are read as bits and stored as bytes: 64 becomes 8, and 12
                // becomes 1 through integer division. Without a Length entry this division is
                // skipped and the default 64 is used as the byte count.
                if (dataType == 2000) {
                    length = length / 8;
                }
            }
        }

        if (dataType == 2000) {
            dsVariableToLoad.setDataType(dataType);
            property = dsVariableToLoad.getProperty("Maximum Length(in bytes)");
            property.setValue("" + length);
        } else {
            try {
                // The numeric code is the base plus the bit length, e.g. unsigned 8 gives 8 and
                // integer 32 gives 1032. If the bits property is missing, the NullPointerException
                // is logged and setDataType is skipped, while dataType here stays at its base
                // code.
                property = dsVariableToLoad.getProperty("Maximum Length(in bits)");
                property.setValue("" + length);

                dataType += length;
                dsVariableToLoad.setDataType(dataType);
            } catch (NullPointerException ex) {
                SystemUtils.printStackTrace(ex, true);
            }


        }

        String accessType = "RW";
        if (variableMapNameToValue.containsKey("Access Type")) {
            accessType = variableMapNameToValue.get("Access Type");
            if ((accessType != null) && !accessType.isEmpty()) {
                // Only WO, RO and RW are accepted and anything else becomes RW. The check is
                // case-sensitive, and a null or empty entry is passed on unchanged.
                switch (accessType) {
                    case "WO":
                        break;
                    case "RO":
                        break;
                    case "RW":
                        break;
                    default:
                        accessType = "RW";
                        break;
                }
            }
        }
        dsVariableToLoad.setAccessType(accessType);

        // Remanent, Force Writing and Initialize Value As Invalid follow the same rule: "true" in
        // any case or "1" gives "true", and any other or empty value gives "false".
        String remanent = "false";
        if (variableMapNameToValue.containsKey("Remanent")) {
            remanent = variableMapNameToValue.get("Remanent");
            if ((remanent != null) && !remanent.isEmpty()) {
                if (remanent.toLowerCase().equals("true") || remanent.equals("1")) {
                    remanent = "true";
                } else {
                    remanent = "false";
                }
            } else {
                remanent = "false";
            }
        }
        property = dsVariableToLoad.getDSProperty("Remanent");
        property.setValue(remanent);

        String forceWriting = "false";
        if (variableMapNameToValue.containsKey("Force Writing")) {
            forceWriting = variableMapNameToValue.get("Force Writing");
            if ((forceWriting != null) && !forceWriting.isEmpty()) {
                if (forceWriting.toLowerCase().equals("true") || forceWriting.equals("1")) {
                    forceWriting = "true";
                } else {
                    forceWriting = "false";
                }
            } else {
                forceWriting = "false";
            }
        }
        property = dsVariableToLoad.getDSProperty("Force Writing");
        property.setValue(forceWriting);

        String initValue = "false";
        if (variableMapNameToValue.containsKey("Initialize Value As Invalid")) {
            initValue = variableMapNameToValue.get("Initialize Value As Invalid");
            if ((initValue != null) && !initValue.isEmpty()) {
                if (initValue.toLowerCase().equals("true") || initValue.equals("1")) {
                    initValue = "true";
                } else {
                    initValue = "false";
                }
            } else {
                initValue = "false";
            }
        }
        property = dsVariableToLoad.getDSProperty("Initialize Value As Invalid");
        property.setValue(initValue);
        // Default limits are "0" and "0" for numeric types. Strings use 1 and 255, and their given
        // Minimum and Maximum entries are ignored.
        String minValue = "0";
        String maxValue = "0";
        if (dataType == 2000) {
            minValue = "1";
        }

        // A DataType built from the final code supplies the type's own limits, which replace empty
        // or non-numeric Minimum and Maximum entries. A missing entry keeps "0".
        DataType dt = new DataType(dataType, -1);
        if ((dataType != 2000) && variableMapNameToValue.containsKey("Minimum Value")) {
            minValue = variableMapNameToValue.get("Minimum Value");
            if ((minValue == null) || minValue.isEmpty()) {
                minValue = "" + dt.getMinValue();
            } else {
                if (!CommonUtils.isNumeric(minValue)) {
                    minValue = "" + dt.getMinValue();
                }
            }
        }
        property = dsVariableToLoad.getDSProperty("Minimum Value");
        property.setValue(minValue);

        if (dataType == 2000) {
            maxValue = "255";
        }
        if (dataType != 2000) {
            if (variableMapNameToValue.containsKey("Maximum Value")) {
                maxValue = variableMapNameToValue.get("Maximum Value");
                if ((maxValue == null) || maxValue.isEmpty()) {
                    maxValue = "" + dt.getMaxValue();
                } else {
                    if (!CommonUtils.isNumeric(maxValue)) {
                        maxValue = "" + dt.getMaxValue();
                    }
                }
            }
            // Strings get no Maximum Value property write; their 255 is only used in the constancy
            // test below.
            property = dsVariableToLoad.getDSProperty("Maximum Value");
            property.setValue(maxValue);
        }
        // A variable counts as constant exactly when its minimum and maximum texts match. A
        // numeric row with neither limit given ends up constant because "0" equals "0", while a
        // string variable never does because "1" differs from "255".
        dsVariableToLoad.setIsConst(minValue.equals(maxValue));

        String defaultValue = "";
        // A numeric default is written only when the map has a Default Value entry; empty or
        // non-numeric text becomes "0".
        if (dataType != 2000) {
            if (variableMapNameToValue.containsKey("Default Value")) {
                defaultValue = variableMapNameToValue.get("Default Value");
                if ((defaultValue == null) || defaultValue.isEmpty()) {
                    defaultValue = "0";
                } else {
                    if (!CommonUtils.isNumeric(defaultValue)) {
                        defaultValue = "0";
                    }
                }
                property = dsVariableToLoad.getDSProperty("Default Integer Value");
                property.setValue(defaultValue);
            }
        } else {
            // String defaults are cut to the byte length computed above, so "ABCDEFGHIJ" with
            // length 8 becomes "ABCDEFGH". The property is always written, empty when there is no
            // entry.
            defaultValue = "";
            if (variableMapNameToValue.containsKey("Default Value")) {
                defaultValue = variableMapNameToValue.get("Default Value");
                if ((defaultValue == null) || defaultValue.isEmpty()) {
                    defaultValue = "";
                }
                if (dataType == 2000) {
                    if (defaultValue.length() > length) {
                        defaultValue = defaultValue.substring(0, length);
                    }
                }
            }
            property = dsVariableToLoad.getDSProperty("Default String Value");
            property.setValue(defaultValue);
        }

        // The ECU index must be numeric and within 0 to 0x9FFF, otherwise 0 is used. Accepted
        // values are rewritten by CommonUtils.convertToHexString with 4 digits, while a missing or
        // non-numeric entry is stored as plain "0".
        String ecuIndex = "0";
        if (variableMapNameToValue.containsKey("ECU Variable Index")) {
            ecuIndex = variableMapNameToValue.get("ECU Variable Index");
            if ((ecuIndex != null) && !ecuIndex.isEmpty() && CommonUtils.isNumeric(ecuIndex)) {
                int ecuIndexInt = Integer.decode(ecuIndex);
                if ((ecuIndexInt < 0) || (ecuIndexInt > 0x9FFF)) {
                    ecuIndexInt = 0;
                }
                ecuIndex = CommonUtils.convertToHexString(ecuIndexInt, 4, true);
            } else {
                ecuIndex = "0";
            }
        }
        property = dsVariableToLoad.getDSProperty("ECU Variable Index");
        property.setValue(ecuIndex);

        // The ECU subindex follows the same rule with the range 0 to 0xFE and 2 hex digits.
        String ecuSubIndex = "0";
        if (variableMapNameToValue.containsKey("ECU Variable SubIndex")) {
            ecuSubIndex = variableMapNameToValue.get("ECU Variable SubIndex");
            if ((ecuSubIndex != null) && !ecuSubIndex.isEmpty() && CommonUtils.isNumeric(ecuSubIndex)) {
                int ecuSubIndexInt = Integer.decode(ecuSubIndex);
                if ((ecuSubIndexInt < 0) || (ecuSubIndexInt > 0xFE)) {
                    ecuSubIndexInt = 0;
                }
                ecuSubIndex = CommonUtils.convertToHexString(ecuSubIndexInt, 2, true);
            } else {
                ecuSubIndex = "0";
            }
        }
        property = dsVariableToLoad.getDSProperty("ECU Variable SubIndex");
        property.setValue(ecuSubIndex);

        return dsVariableToLoad;
    }

    /**
     * Re-keys one CSV row into the map loadVariable expects and builds the variable from it
     * without an owner map, so owners are looked up by name in the active project. For each field
     * position, columnOrderList gives the CSV column holding it: 0 Name, 1 Index, 2 SubIndex, 3
     * Owner, 4 Group Name, 5 Description, 6 Data Type, 7 Length, 8 Access Type, 9 Minimum, 10
     * Maximum, 11 Default, 12 Initialize Value As Invalid, 13 Remanent, 14 Force Writing, 15 ECU
     * Variable Index, 16 ECU Variable SubIndex. A negative column or one past the row's end marks
     * the field absent, and a null row yields an all-default variable.
     */
    public static DSVariable loadVariablesFromCSV(String[] propertiesFromCSV, List<Integer> columnOrderList) {
        HashMap<String, String> variableNameToPropertiesMap = new HashMap<>(columnOrderList.size());

        if (propertiesFromCSV != null) {
            int csvColumnSize = propertiesFromCSV.length;
            int columnNo = 0;
            // Position 16 is read below, so a non-null row needs a columnOrderList with at least
            // 17 entries; a shorter list throws IndexOutOfBoundsException.
            columnNo = columnOrderList.get(3);
            if (columnNo >= 0 && columnNo < csvColumnSize) {
                String ownerName = propertiesFromCSV[columnNo];
                if (ownerName != null) {
                    variableNameToPropertiesMap.put("Owner", ownerName);
                }
            }
            // Group Name is always put into the map, so a missing column yields "Common" here
            // rather than in loadVariable.
            String groupName = "Common";
            columnNo = columnOrderList.get(4);
            if (columnNo >= 0 && columnNo < csvColumnSize) {
                groupName = propertiesFromCSV[columnNo];
                if (groupName == null) {
                    groupName = "Common";
                }
            }
            variableNameToPropertiesMap.put("Group Name", groupName);

            columnNo = columnOrderList.get(0);
            String name = "New Variable";
            if ((columnNo >= 0 && columnNo < csvColumnSize) && (propertiesFromCSV[columnNo] != null)) {
                name = propertiesFromCSV[columnNo];
            }
            variableNameToPropertiesMap.put("Name", name);

            String index = "0x3000";
            columnNo = columnOrderList.get(1);
            if (columnNo >= 0 && columnNo < csvColumnSize) {
                index = propertiesFromCSV[columnNo];
                if ((index == null) || index.isEmpty()) {
                    index = "0x3000";
                }
            }
            variableNameToPropertiesMap.put("Index", index);

            String subIndex = "0x01";
            columnNo = columnOrderList.get(2);
            if (columnNo >= 0 && columnNo < csvColumnSize) {
                subIndex = propertiesFromCSV[columnNo];
                if ((subIndex == null) || subIndex.isEmpty()) {
                    subIndex = "0x01";
                }
            }
            variableNameToPropertiesMap.put("SubIndex", subIndex);

            String description = "";
            columnNo = columnOrderList.get(5);
            if (columnNo >= 0 && columnNo < csvColumnSize) {
                description = propertiesFromCSV[columnNo];
                // A column that exists but holds null gives "Imported Variable", while an absent
                // column gives an empty description.
                if ((description == null)) {
                    description = "Imported Variable";
                }
            }
            variableNameToPropertiesMap.put("Description", description);

            // Data Type and Length are only put when their column exists, and Length only when
            // non-empty, so otherwise loadVariable's own defaults apply.
            columnNo = columnOrderList.get(6);
            if (columnNo >= 0 && columnNo < csvColumnSize) {
                String varDataType = propertiesFromCSV[columnNo];
                variableNameToPropertiesMap.put("Data Type", varDataType);
            }

            columnNo = columnOrderList.get(7);
            if (columnNo >= 0 && columnNo < csvColumnSize) {
                String strLength = propertiesFromCSV[columnNo];
                if ((strLength != null) && !strLength.isEmpty()) {
                    variableNameToPropertiesMap.put("Length", strLength);
                }
            }

            String accessType = "RW";
            columnNo = columnOrderList.get(8);
            if (columnNo >= 0 && columnNo < csvColumnSize) {
                // Access type is upper-cased, so "ro" in the file becomes "RO" and passes
                // loadVariable's case-sensitive check.
                accessType = propertiesFromCSV[columnNo].toUpperCase();
                if ((accessType != null) && !accessType.isEmpty()) {
                    variableNameToPropertiesMap.put("Access Type", accessType);
                }
            }

            String remanent = "false";
            // For the three flag columns the raw cell text is stored; loadVariable converts "true"
            // or "1" to "true" and everything else to "false".
            columnNo = columnOrderList.get(13);
            if (columnNo >= 0 && columnNo < csvColumnSize) {
                remanent = propertiesFromCSV[columnNo];
                if ((remanent != null) && remanent.isEmpty() && remanent.toLowerCase().equals("true")) {
                    remanent = "true";
                }
            }
            variableNameToPropertiesMap.put("Remanent", remanent);

            String forceWriting = "false";
            columnNo = columnOrderList.get(14);
            if (columnNo >= 0 && columnNo < csvColumnSize) {
                forceWriting = propertiesFromCSV[columnNo];
                if ((forceWriting != null) && forceWriting.isEmpty() && forceWriting.toLowerCase().equals("true")) {
                    forceWriting = "true";
                }
            }
            variableNameToPropertiesMap.put("Force Writing", forceWriting);

            String initValue = "false";
            columnNo = columnOrderList.get(12);
            if (columnNo >= 0 && columnNo < csvColumnSize) {
                initValue = propertiesFromCSV[columnNo];
                if ((initValue != null) && initValue.isEmpty() && initValue.toLowerCase().equals("true")) {
                    initValue = "true";
                }
            }
            variableNameToPropertiesMap.put("Initialize Value As Invalid", initValue);

            // Limits are always put, as an empty string when absent, and loadVariable replaces an
            // empty limit with the data type's own limit.
            String minValue = "";
            columnNo = columnOrderList.get(9);
            if (columnNo >= 0 && columnNo < csvColumnSize) {
                minValue = propertiesFromCSV[columnNo];
                if ((minValue == null) || minValue.isEmpty()) {
                    minValue = "";
                }
            }
            variableNameToPropertiesMap.put("Minimum Value", minValue);

            String maxValue = "";
            columnNo = columnOrderList.get(10);
            if (columnNo >= 0 && columnNo < csvColumnSize) {
                maxValue = propertiesFromCSV[columnNo];
                if ((maxValue == null) || maxValue.isEmpty()) {
                    maxValue = "";
                }
            }
            variableNameToPropertiesMap.put("Maximum Value", maxValue);

            // Default Value is only put when the column exists and the cell is non-null, so an
            // absent column leaves a numeric default unwritten.
            String defaultValue = "";
            columnNo = columnOrderList.get(11);
            if (columnNo >= 0 && columnNo < csvColumnSize) {
                defaultValue = propertiesFromCSV[columnNo];
                if ((defaultValue != null)) {
                    variableNameToPropertiesMap.put("Default Value", defaultValue);
                }
            }

            // An absent column stores "0" and an empty cell stores empty text; loadVariable turns
            // both into "0".
            String ecuIndex = "0";
            columnNo = columnOrderList.get(15);
            if (columnNo >= 0 && columnNo < csvColumnSize) {
                ecuIndex = propertiesFromCSV[columnNo];
                if ((ecuIndex == null) || ecuIndex.isEmpty()) {
                    ecuIndex = "";
                }
            }
            variableNameToPropertiesMap.put("ECU Variable Index", ecuIndex);

            String ecuSubIndex = "0";
            columnNo = columnOrderList.get(16);
            if (columnNo >= 0 && columnNo < csvColumnSize) {
                ecuSubIndex = propertiesFromCSV[columnNo];
                if ((ecuSubIndex == null) || ecuSubIndex.isEmpty()) {
                    ecuSubIndex = "";
                }
            }
            variableNameToPropertiesMap.put("ECU Variable SubIndex", ecuSubIndex);
        }
        // CSV rows use no owner map and no length clamping.
        return loadVariable(variableNameToPropertiesMap, null);
    }

    /**
     * The owner maps are seeded from dmProjekt during construction, so the project's owners must
     * already be set up.
     */
    public CommunicationImportLoader(DmProjekt dmProjekt, ImportFileType importFileType) {
        this.dmProjekt = dmProjekt;
        this.importFileType = importFileType;
        init();
    }

    /**
     * Resets every collection and counter and seeds all three owner maps from the target project's
     * owners. dsProject was just set to null, so the guard inside the loop passes for every owner.
     * Owners named "Hardware Daemon" and "UD4" are left out, so variables owned by them resolve to
     * -1 unless a later step adds those names.
     */
    private void init() {
        protocolInstance = null;
        loadedProtocol = null;
        dsVariables = new ArrayList<>();
        dsECUs = new ArrayList<>();
        dsMappings = new ArrayList<>();
        // 0x3000 is the lowest index loadVariables() accepts from non-CSV sources; loadVariables()
        // reseeds this counter from the variable handler before use.
        nextIndex = 0x3000;
        nextSubIndex = 0x01;
        dsProject = null;
        importECUList = new ArrayList<>();
        importMappingList = new ArrayList<>();
        importVariableList = new ArrayList<>();
        importIndexToVariableMap = new HashMap<>();
        oldIDtoOwnerNameMap = new HashMap<>();
        newIDtoOwnerNameMap = new HashMap<>();
        newOwnerNametoIDMap = new HashMap<>();
        for (Owner owner : dmProjekt.getCommManager().getAllOwners()) {
            if (dsProject == null) {
                if (!owner.getName().equals("Hardware Daemon") && !owner.getName().equals("UD4")) {
                    newOwnerNametoIDMap.put(owner.getName(), owner.getID());
                    newIDtoOwnerNameMap.put(owner.getID(), owner.getName());
                    oldIDtoOwnerNameMap.put(owner.getID(), owner.getName());
                }
            }
        }
    }

    public void setProtocolInstance(AbstractProtocolInstance protocolInstance) {
        this.protocolInstance = protocolInstance;
    }

    public DSProject getDsProject() {
        return dsProject;
    }

    public void setDsProject(DSProject dsProject) {
        this.dsProject = dsProject;
    }

    public ArrayList<DSVariable> getDsVariables() {
        return dsVariables;
    }

    public void setDsVariables(ArrayList<DSVariable> dsVariables) {
        this.dsVariables = dsVariables;
    }

    public ArrayList<DSOwner> getDsECUs() {
        return dsECUs;
    }

    public void setDsECUs(ArrayList<DSOwner> dsECUs) {
        this.dsECUs = dsECUs;
    }

    public ArrayList<DSMappingObject> getDsMappings() {
        return dsMappings;
    }

    public void setDsMappings(ArrayList<DSMappingObject> dsMappings) {
        this.dsMappings = dsMappings;
    }

    public ImportFileType getImportFileType() {
        return importFileType;
    }

    public void setImportFileType(ImportFileType importFileType) {
        this.importFileType = importFileType;
    }

    public ArrayList<WizardVariable> getImportVariableList() {
        return importVariableList;
    }

    public HashMap<Integer, HashMap<Integer, WizardVariable>> getImportIndexVariableMap() {
        return importIndexToVariableMap;
    }

    public ArrayList<WizardEcu> getImportECUList() {
        return importECUList;
    }

    public ArrayList<WizardCANMessage> getImportMappingList() {
        return importMappingList;
    }

    /**
     * Inverts a name-to-ID map into the ID-to-name map used to read source IDs. Existing IDs are
     * overwritten and other entries are kept.
     */
    public void setOldOwnerToIDMap(HashMap<String, Integer> oldIDtoOwnerNameMap) {
        for (Map.Entry<String, Integer> ownerMapEntry : oldIDtoOwnerNameMap.entrySet()) {
            this.oldIDtoOwnerNameMap.put(ownerMapEntry.getValue(), ownerMapEntry.getKey());
        }
    }

    public HashMap<Integer, String> getNewIDtoOwnerNameMap() {
        return newIDtoOwnerNameMap;
    }

    public HashMap<String, Integer> getNewOwnerNametoIDMap() {
        return newOwnerNametoIDMap;
    }

    /**
     * Collects ECU names and IDs from the wizard ECU list. With selected true, only ECUs that are
     * ticked and have no ECU mapping are taken; with false, every ECU is taken. Duplicate names
     * keep the last ID.
     */
    public HashMap<String, Integer> getOwnerMap(boolean selected) {
        HashMap<String, Integer> ownerMap = new HashMap<>();
        for (WizardEcu ecu : getImportECUList()) {
            if (selected) {
                if (ecu.isSelected() == true) {
                    if (ecu.getECUMapping() == null) {
                        ownerMap.put(ecu.getECUName(), ecu.getEcuObject().getID());
                    }
                }
            } else {
                ownerMap.put(ecu.getECUName(), ecu.getEcuObject().getID());
            }
        }
        return ownerMap;
    }

    /**
     * Registers name and ID pairs in both target owner maps, overwriting entries with the same
     * name or ID, so that later variable imports resolve these owners.
     */
    public void addToOwnerMap(HashMap<String, Integer> mapToAdd) {
        for (Map.Entry<String, Integer> ownerMapEntry : mapToAdd.entrySet()) {
            newIDtoOwnerNameMap.put(ownerMapEntry.getValue(), ownerMapEntry.getKey());
            newOwnerNametoIDMap.put(ownerMapEntry.getKey(), ownerMapEntry.getValue());
        }
    }

    /**
     * Variables can be imported from any file type except None.
     */
    public boolean isVariableImportAllowed() {
        return (importFileType != ImportFileType.None);
    }

    /**
     * Mapping import needs a Project source and a protocol instance already loaded by loadECUs().
     */
    public boolean isMappingImportAllowed() {
        return (importFileType == ImportFileType.Project && loadedProtocol != null);
    }

    /**
     * ECU import needs a Project source and a target protocol instance set through
     * setProtocolInstance().
     */
    public boolean isECUImportAllowed() {
        return (importFileType == ImportFileType.Project && protocolInstance != null);
    }

    public boolean canImportVariables() {
        // Parsed as (list non-empty) or (Project import). A Project import is reported as
        // importable before its variables are loaded, since loadVariables() reads them from
        // dsProject.
        return (dsVariables != null && !dsVariables.isEmpty() || (importFileType == ImportFileType.Project));
    }

    public boolean canImportMappings() {
        return dsMappings != null && !dsMappings.isEmpty();
    }

    public boolean canImportECUs() {
        return dsECUs != null && !dsECUs.isEmpty();
    }
    /**
     * Runs loadInit() and then ECUs, variables and mappings in that order. The order matters
     * because mappings need loadedProtocol and the ECU list from loadECUs() and look up the
     * variables loaded just before them. Each step overwrites loadOK, so the result reflects the
     * last step that ran. With loadECUs false, mappings load only if an earlier run already set
     * loadedProtocol.
     */
    public boolean load(boolean loadECUs){
        boolean loadOK = loadInit();
        if(loadOK){
            if (isECUImportAllowed() && loadECUs) {
                loadOK = loadECUs();
            }
            if (isVariableImportAllowed()) {
                loadOK = loadVariables();
            }
            if (isMappingImportAllowed()) {
                loadOK = loadMappings();
            }
        }
        return loadOK;
    }
    /**
     * Runs one group after checking that its import is allowed and that loadInit() succeeds; a
     * disallowed group returns false without running loadInit(). CANMappings on its own works only
     * after an earlier ECU load has set loadedProtocol.
     */
    public boolean load(GroupToLoad groupToLoad)
    {
        boolean loadOK = false;
        switch(groupToLoad){
            case All:
                loadOK = load(true);
                break;
            case CANMappings:
                if (isMappingImportAllowed()){
                    loadOK = loadInit();
                    if(loadOK) {
                        loadOK = loadMappings();
                    }
                }
                break;
            case ECUs:
                if (isECUImportAllowed()){
                    loadOK = loadInit();
                    if(loadOK) {
                        loadOK = loadECUs();
                    }
                }
                break;
            case Variables:
                if (isVariableImportAllowed()){
                    loadOK = loadInit();
                    if(loadOK) {
                        loadOK = loadVariables();
                    }
                }
                break;
            default:
                loadOK = false;
        }
        return loadOK;
    }

    /**
     * For Project imports, records every owner of the source project under its source ID, taking
     * owners from the process configuration and from each protocol instance; it fails without a
     * source project. Other file types need no preparation. An "Unknown Owner" dummy process is
     * added to the target in every case, including when this returns false.
     */
    private boolean loadInit() {
        boolean canImport = true;
        switch (importFileType) {
            case Project:
                if (dsProject != null) {
                    for (DSOwner dsOwner : dsProject.getCommunication().getProcessConfiguration().getOwners()) {
                        oldIDtoOwnerNameMap.put(dsOwner.getId(), dsOwner.getName());
                    }
                    for (DSProtocolInstanceConfiguration protoInstance : dsProject.getCommunication().getProtocolInstanceConfiguration()) {
                        for (DSOwner dsOwner : protoInstance.getOwnerList()) {
                            oldIDtoOwnerNameMap.put(dsOwner.getId(), dsOwner.getName());
                        }
                    }
                } else {
                    canImport = false;
                }
                break;
            default:
                break;
        }
        dmProjekt.getCommManager().addDummyOwnerProcess("Unknown Owner");
        return canImport;
    }

    /**
     * Builds the wizard variable rows from dsVariables. Constants get index and subindex 0 and
     * stay out of the clash map; other variables may be moved to a free pair by
     * addVariableToMap(). Each owner is translated from its source ID to a name and then to the
     * target ID, or to -1 when the target has no owner of that name. Returns true on completion; a
     * malformed index makes Integer.decode throw NumberFormatException out of this method.
     */
    private boolean loadVariables() {
        boolean loadOK = true;
        importVariableList.clear();
        VariableHandler varHandler = dmProjekt.getCommManager().getVariableHandler();
        if (getImportFileType() == ImportFileType.Project) {
            dsVariables = new ArrayList<>(dsProject.getCommunication().getVariableList().getVariables());
        }
        importIndexToVariableMap.clear();
        // Replacement pairs start at the handler's next blank index with subindex 1.
        nextIndex = varHandler.getNextBlankIndex();
        nextSubIndex = 1;
        for (DSVariable dsVariable : dsVariables) {
            int index = Integer.decode(dsVariable.getIndex());
            boolean isIndexValid = false;
            // CSV rows are all taken. From other sources only indices above 0x2FFF, i.e. from
            // 0x3000 upward, are imported, and lower ones are skipped without notice.
            if(importFileType == ImportFileType.CSV){
                isIndexValid = true;
            } else {
                if (index > 0x2FFF) {
                    isIndexValid = true;
                }
            }
            if (isIndexValid) {
                ImportVariable newVar = new ImportVariable(dmProjekt, dsVariable);
                // A variable is listed only when ImportVariable.load() succeeds; otherwise it is
                // dropped without notice.
                if (newVar.load()) {
                    WizardVariable newWizardVariable = new WizardVariable(newVar);
                    // Constants are moved to index and subindex 0, the pair that loadMappings()
                    // treats as a constant, and are kept out of the clash map.
                    if(newVar.isConstant()){
                        newVar.setIndex(0);
                        newVar.setSubIndex(0);
                    } else {
                        addVariableToMap(newWizardVariable);
                    }
                    importVariableList.add(newWizardVariable);
                    int ownerID = newVar.getOwnerID();
                    String ownerName = "";
                    // With a source project, the ID is read through the source's ID-to-name map.
                    // Otherwise it is read through the target's map, since the row's owner was
                    // already resolved by name.
                    if (dsProject != null) {
                        ownerName = oldIDtoOwnerNameMap.get(ownerID);
                    } else {
                        ownerName = newIDtoOwnerNameMap.get(ownerID);
                    }
                    // A null or unknown owner name gives owner -1.
                    if (newOwnerNametoIDMap.containsKey(ownerName)) {
                        newVar.setOwner(newOwnerNametoIDMap.get(ownerName));
                    }else {
                        newVar.setOwner(-1);
                    }
                    // Validation runs before the name check, and runs again inside
                    // checkValidName() only when the name changed.
                    newWizardVariable.validate();

                    checkValidName(newWizardVariable);
                }
            }
        }
        // Clean-up needs the complete clash map, so it runs only after all variables are placed.
        removeInvalidVariables();
        loadOK = true;
        return loadOK;
    }

    /**
     * Finds the source protocol configurations whose protocol name and port equal the target
     * instance's, loads each as a protocol instance and adds its ECUs as selected wizard rows. If
     * several configurations match, their ECUs accumulate, while dsECUs and loadedProtocol keep
     * the last one. DBC files are skipped, and true is returned even when a protocol fails to
     * load. dsProject and protocolInstance must be set.
     */
    private boolean loadECUs() {
        boolean loadOK = true;
        if (importFileType != ImportFileType.DBC) {
            importECUList.clear();
            for (DSProtocolInstanceConfiguration dsProtocolConfig : dsProject.getCommunication().getProtocolInstanceConfiguration()) {
                if ((dsProtocolConfig.getProtocol().equals(protocolInstance.getProtocolName())) && (dsProtocolConfig.getPortNumber() == protocolInstance.getPortNumber())) {
                    dsECUs = dsProtocolConfig.getOwnerList();
                    loadedProtocol = CommunicationHandlerImpl.getProtocolHandler(protocolInstance.getProtocolName()).loadProtocolInstance(dmProjekt, dsProtocolConfig);
                    boolean loadProtocolOK = loadedProtocol.load();
                    if (loadProtocolOK) {
                        for (AbstractECUObject loadedECU : loadedProtocol.getAllOwnerECU()) {
                            WizardEcu wizardEcu = new WizardEcu(loadedECU);
                            wizardEcu.setSelected(true);
                            importECUList.add(wizardEcu);
                            // Registering the ECUs here lets loadVariables(), which runs next,
                            // translate owners that are these ECUs.
                            newIDtoOwnerNameMap.put(wizardEcu.getCommunicationObject().getID(), loadedECU.getName());
                            newOwnerNametoIDMap.put(loadedECU.getName(), wizardEcu.getCommunicationObject().getID());
                        }
                    }
                }
            }
        }
        return loadOK;
    }

    /**
     * Linear search of the wizard ECUs by their communication object's ID; the last match wins and
     * null means none.
     */
    private WizardEcu getWizardECU(int id){
        WizardEcu ecu = null;
        for(WizardEcu currentECU :importECUList){
            if(currentECU.getCommunicationObject().getID() == id){
                ecu = currentECU;
            }
        }
        return ecu;
    }

    /**
     * Loads the source project's protocol matching the target's protocol name and wraps each of
     * its mapping objects as a wizard CAN message. Each variable mapping is linked to the imported
     * variable with the same index and subindex, to a new constant for 0/0, or to an existing
     * target variable for indices 0x2000 to 0x2EFF. Mappings matching none of these stay unlinked
     * and are not listed. DBC files are skipped.
     */
    private boolean loadMappings() {
        boolean loadOK = true;
        if (importFileType != ImportFileType.DBC) {
            importMappingList.clear();
            DSAbstractProtocol dsProtocolToLoad = null;
            // Any other protocol name leaves dsProtocolToLoad null, which is then passed to
            // loadProtocol().
            switch (protocolInstance.getProtocolName()) {
                case "CANFreestyle":
                    dsProtocolToLoad = dsProject.getCommunication().getCanFreestyle();
                    break;
                case "J1939":
                    dsProtocolToLoad = dsProject.getCommunication().getJ1939();
                    break;
                case "CANopen":
                    dsProtocolToLoad = dsProject.getCommunication().getCanOpen();
                    break;
            }
            Protocol protocol = loadedProtocol.loadProtocol(dmProjekt, dsProtocolToLoad);
            loadOK = protocol.load(true);
            if (loadOK) {
                for (AbstractMappingObject mappingObject : protocol.getAllMappingObjects()) {
                    ArrayList<WizardVariable> variableList = new ArrayList<>();
                    for (AbstractVariableMapping varMapping : mappingObject.getAllvariableMapping()) {
                        int index = Integer.decode(varMapping.getDSObject().getIndex());
                        int subIndex = Integer.decode(varMapping.getDSObject().getSubIndex());
                        WizardVariable var = getVariable(index, subIndex);
                        if(var != null){
                            varMapping.setVariable(var.getCommunicationObject(), true);
                            variableList.add(var);
                        }else {
                            // Index 0 with subindex 0 marks a constant. A new constant of the
                            // mapping's length is created and saved, and its storage object is
                            // wrapped for the wizard.
                            if((index == 0) && (subIndex == 0)){
                                Variable constant = Variable.createConstant(dmProjekt, varMapping.getLength());
                                varMapping.setVariable(constant, true);
                                ImportVariable importConstantVar = new ImportVariable(dmProjekt, (DSVariable) constant.save());
                                importConstantVar.load();
                                var = new WizardVariable(importConstantVar);
                                variableList.add(var);
                            }else if((index >= 0x2000) && (index <= 0x2EFF)){  // check if we have a predefined variable here
                                Variable predefinedVar = dmProjekt.getCommManager().getVariableHandler().getVariable(index, subIndex);
                                if(predefinedVar != null){
                                    // The predefined variable is saved and reloaded as an
                                    // ImportVariable, and that copy, not the handler's own
                                    // variable, is linked to the mapping.
                                    ImportVariable importPrefefinedtVar = new ImportVariable(dmProjekt, (DSVariable) predefinedVar.save());
                                    importPrefefinedtVar.load();
                                    varMapping.setVariable(importPrefefinedtVar, true);
                                    var = new WizardVariable(importPrefefinedtVar);
                                    variableList.add(var);
                                }
                            }
                        }

                    }

                    WizardCANMessage wizardCANMessage = new WizardCANMessage(mappingObject, variableList);
                    // The owner ID read here comes from the source. getWizardECU() matches it
                    // against the wizard ECUs' IDs, and an ECU without a mapped ECU leaves the
                    // message's owner unchanged.
                    int ownerID = wizardCANMessage.getCommunicationObject().getOwnerID();
                    WizardEcu ecu = getWizardECU(ownerID);
                    if(ecu != null){
                        AbstractECUObject mappedECU = ecu.getMappedEcu();
                        if(mappedECU != null){
                            wizardCANMessage.getMappingObject().setOwnerID(mappedECU.getID());
                        }
                    }
                    importMappingList.add(wizardCANMessage);
                }
            }
        }
        return loadOK;
    }

    /**
     * Linear search over the imported variables by their current index and subindex; the last
     * match wins and null means none.
     */
    private WizardVariable getVariable(int index, int subIndex){
        WizardVariable variable = null;
        for(WizardVariable wizardVar : importVariableList){
            if((wizardVar.getIndex() == index) && (wizardVar.getSubIndex() == subIndex)){
                variable = wizardVar;
            }
        }
        return variable;
    }

    /**
     * Exact, case-sensitive name search over the imported variables; the last match wins and null
     * means none.
     */
    private WizardVariable getVariable(String name){
        WizardVariable variable = null;
        for(WizardVariable wizardVar : importVariableList){
            if((wizardVar.getName().equals(name))){
                variable = wizardVar;
            }
        }
        return variable;
    }

    /**
     * Makes the name unique among the imported variables, ignoring case, by appending _1, _2 and
     * so on to the original name. The variable is already in the list, so it is skipped by
     * identity. Each pass compares every other entry with the current candidate, advancing the
     * suffix on each clash, and passes repeat until one finds no clash. For example, "Speed" next
     * to existing "speed" and "Speed_1" becomes "Speed_2" in either list order.
     */
    private void checkValidName(WizardVariable newWizardVariable) {
        String varName = newWizardVariable.getVariableName();
        boolean nameOK = true;
        int suffix = 1;
        do {
            nameOK = true;
            for (WizardVariable importVar : importVariableList) {
                if (importVar.getVariableName().toLowerCase().equals(varName.toLowerCase())) {
                    if (newWizardVariable != importVar) {
                        nameOK = false;
                        varName = newWizardVariable.getVariableName() + "_" + suffix;
                        suffix++;
                    }
                }
            }
        } while (nameOK != true);
        if (!varName.equals(newWizardVariable.getVariableName())) {
            newWizardVariable.setVariableName(varName);
            newWizardVariable.validate();
        }
    }

    /**
     * Places a non-constant variable in the index-to-subindex map, moving it to the next free pair
     * when needed. A variable not assigned to an existing one moves when, for non-Project files,
     * the target project already uses its pair, or when another imported variable already holds
     * the pair; each move takes the next pair from the counters and retries. A variable assigned
     * to an existing one keeps its pair and replaces any entry there.
     */
    private void addVariableToMap(WizardVariable newWizardVariable) {
        boolean addSubIndexMap = false;
        VariableHandler varHandler = dmProjekt.getCommManager().getVariableHandler();
        int newIndex = newWizardVariable.getIndex();
        int newSubIndex = newWizardVariable.getSubIndex();
        if (!newWizardVariable.isAssignedToExistingVariable()) {
            if (getImportFileType() != ImportFileType.Project) {
                if (varHandler.isIndexSubIndexUnique(newIndex, newSubIndex) == false) {
                    newIndex = nextIndex;
                    newSubIndex = nextSubIndex;
                    updateIndexSubIndex();
                }
            }
        }
        boolean ok = true;
        HashMap<Integer, WizardVariable> variableSubIndexMap = null;
        do {
            ok = true;
            variableSubIndexMap = importIndexToVariableMap.get(newIndex);
            if (variableSubIndexMap == null) {
                // A newly created inner map cannot hold a clash, so the loop ends in that same
                // pass, and the flag tells the code after the loop to add that map under the final
                // index.
                addSubIndexMap = true;
                variableSubIndexMap = new HashMap<>();
            }
            if (!newWizardVariable.isAssignedToExistingVariable()) {
                if (variableSubIndexMap.containsKey(newSubIndex) == true) {
                    newIndex = nextIndex;
                    newSubIndex = nextSubIndex;
                    updateIndexSubIndex();
                    ok = false;
                }
            }
        } while (ok != true);
        newWizardVariable.setIndex(newIndex);
        newWizardVariable.setSubIndex(newSubIndex);
        variableSubIndexMap.put(newSubIndex, newWizardVariable);
        if (addSubIndexMap) {
            importIndexToVariableMap.put(newIndex, variableSubIndexMap);
        }
    }

    /**
     * Advances the counters through subindices 1 to 254 and then to the next index, e.g. (0x3004,
     * 254) becomes (0x3005, 1). Callers read the pair before advancing, so the counters do not
     * hand out the pair just taken again.
     */
    private void updateIndexSubIndex() {
        if (nextSubIndex == 254) {
            nextSubIndex = 1;
            nextIndex++;
        } else {
            nextSubIndex++;
        }
    }

    /**
     * Drops subindex 0 entries after loading. An index holding only subindex 0 is removed entirely
     * when that variable's name starts with "INDEX_"; otherwise it is kept and marked as not
     * tool-defined at subindex 0. An index with several subindices loses its subindex 0 entry, so
     * {0, 1, 2} becomes {1, 2}, and that variable is also removed from the wizard list.
     */
    private void removeInvalidVariables() {
        Iterator<Map.Entry<Integer, HashMap<Integer, WizardVariable>>> indexIt = importIndexToVariableMap.entrySet().iterator();
        while (indexIt.hasNext()) {
            Map.Entry<Integer, HashMap<Integer, WizardVariable>> indexMap = indexIt.next();
            boolean deleteEntry = false;
            HashMap<Integer, WizardVariable> subIndexMap = indexMap.getValue();
            Iterator<Map.Entry<Integer, WizardVariable>> subIndexIt = subIndexMap.entrySet().iterator();
            if (subIndexMap.size() == 1) {
                while (subIndexIt.hasNext()) {
                    Map.Entry<Integer, WizardVariable> subIndexMapEntry = subIndexIt.next();
                    WizardVariable variable = subIndexMapEntry.getValue();
                    if (variable.getSubIndex() == 0 && variable.getVariableName().startsWith("INDEX_")) {
                        deleteEntry = true;
                        // importVariableList is a separate collection from the maps being
                        // iterated, so removing from it here does not disturb either iterator.
                        importVariableList.remove(variable);
                    }else if(variable.getSubIndex() == 0) {
                        variable.setSubIndex0ToolDefined(false);
                    }
                }
            } else {
                if (subIndexMap.containsKey(0)) {
                    importVariableList.remove(subIndexMap.remove(0));
                }
            }
            if (deleteEntry) {
                // The outer entry is removed through its iterator; removing the key from the map
                // directly during iteration would throw ConcurrentModificationException.
                indexIt.remove();
            }
        }
    }
}
