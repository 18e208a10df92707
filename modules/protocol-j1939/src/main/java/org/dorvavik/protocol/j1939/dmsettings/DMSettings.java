/*
 * Holds the DM1 and DM2 settings for one CAN port and converts them to and from a
 * DSJ1939DMSettings storage object. save() writes the port through setPort and replaces the whole
 * property set with the one built by createProperties(). load() reads the port back and fills
 * every field through loadProperties(). Flat options become named bool, int and string properties,
 * and the per-ECU SPN map becomes one nested configuration property with a setting per ECU.
 * checkIsModified() loads a second instance from the same storage object and compares it with
 * equals() to decide whether there are unsaved changes.
 */
package org.dorvavik.protocol.j1939.dmsettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.datastorage.objects.communication.DSJ1939DMSettings;
import org.dorvavik.datastorage.properties.DSProperties;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.complex.DSDMECUSPNConfigProperty;
import org.dorvavik.datastorage.properties.complex.DSDMECUSPNSettingProperty;
import org.dorvavik.datastorage.properties.complex.DSECUSPNProperty;
import org.dorvavik.datastorage.properties.primitiv.DSBoolProperty;
import org.dorvavik.datastorage.properties.primitiv.DSIntProperty;
import org.dorvavik.datastorage.properties.primitiv.DSStringProperty;

public final class DMSettings extends BaseObject {

    public static String TAG_DM_CONFIG = "DMConfiguration";     // Container for single settings
    public static String ATTR_DM_PORT = "Port";
    public static String ATTR_NAME = "Name";
    public static String ATTR_VALUE = "Value";
    public static String ATTR_TYPE = "Type";
    public static String TYPE_INT = "int";
    public static String TYPE_BOOL = "Boolean";
    public static String TYPE_STRING = "String";
    public static String TYPE_ECU_SPN_CONFIG = "DMECUSPNConfig";
    public static String TYPE_ECU_SPN_SETTINGS = "DMECUSPNSettings";
    public static String TYPE_ECU_SPN = "ECU SPN";
    public static String TAG_PROPERTIES = "Properties";  // TAG for common properties with attribute elements
    public static String TAG_PROPERTY = "Property"; // Single property of type TYPE

    /**
     * These names are the keys used both when writing in createProperties() and when reading in
     * loadProperties(), so renaming one stops previously stored values from being found under it.
     */
    public static String PROP_DM1_ENABLED = "DM1 Enabled";
    public static String PROP_DM2_ENABLED = "DM2 Enabled";
    public static String PROP_DM_LOG_TO_FILE = "DM1 Log Messages To File";
    public static String PROP_DM_LOG_FILE_NAME = "DM1 Log File Name";
    public static String PROP_DM1_OPEN_ALARM = "DM1 Open Alarm On Change";
    public static String PROP_DM1_ALARM_NUMBER = "DM1 Alarm Number";
    public static String PROP_DM1_UPDATE_TABLE = "DM1 Update Table";
    public static String PROP_DM1_TABLE_ID = "DM1 Table ID";
    public static String PROP_DM1_EXTRACT_ECU = "DM1 Extract ECU Address";
    public static String PROP_DM1_EXTRACT_SPN = "DM1 Extract SPN";
    public static String PROP_DM1_EXTRACT_OC = "DM1 Extract OC";
    public static String PROP_DM1_EXTRACT_FMI = "DM1 Extract FMI";
    public static String PROP_DM2_UPDATE_TABLE = "DM2 Update Table";
    public static String PROP_DM2_TABLE_ID = "DM2 Table ID";
    public static String PROP_DM2_EXTRACT_ECU = "DM2 Extract ECU Address";
    public static String PROP_DM2_EXTRACT_SPN = "DM2 Extract SPN";
    public static String PROP_DM2_EXTRACT_OC = "DM2 Extract OC";
    public static String PROP_DM2_EXTRACT_FMI = "DM2 Extract FMI";
    public static String PROP_DM_ECU_SPN_CONFIG = "DM ECU SPN Configuration";
    public static String PROP_DM_ECU = "DM ECU SPN List";
    public static String PROP_DM_SPN = "DM SPN";
    public static String PROP_DM_ECU_SPN = "DM ECU SPN";
    public static String PROP_DM_EXTRACT_ALL_SPN = "DM Extract All SPNs";
    public static String PROP_DM_TRACK_ALL = "DM Track All ECUs";
    public static String PROP_DM_TRANSLATION_FILE_NAME = "DM Translation File";
    public static String PROP_DM_ECU_ADDRESS = "DM ECU Address";
    public static String PROP_DM_EXTRACT_TO_SPECIFIC_ECU_TABLE = "DM Extract To Specific ECU Table";
    public static String PROP_DM_EXTRACT_TO_SPECIFIC_ECU_TABLE_ID = "DM Specific ECU Table ID";
    public static String PROP_DM_EXTRACT_TO_SPECIFIC_ECU_TABLE_ECU = "DM Extract ECU TO Specific ECU Table";
    public static String PROP_DM_EXTRACT_TO_SPECIFIC_ECU_TABLE_SPN = "DM Extract SPN To Specific ECU Table";
    public static String PROP_DM_EXTRACT_TO_SPECIFIC_ECU_TABLE_OC = "DM Extract OC To Specific ECU Table";
    public static String PROP_DM_EXTRACT_TO_SPECIFIC_ECU_TABLE_FMI = "DM Extract FMI To Specific ECU Table";
    public static String PROP_DM_SPN_ALARM_NUMBER = "DM SPN Specific Alarm Number";
    public static String PROP_DM_SPN_ALARM_FMI = "DM SPN Specific Alarm FMI";
    public static String PROP_DM_SPN_KEY = "SPN Key";

    /**
     * The port is stored through setPort on the storage object, not as a named property, so it is
     * restored by load() even when the property set is missing.
     */
    public Integer canPort;
    public Integer dmType;
    public Boolean enabled;
    public Boolean dm2enabled;
    public Boolean logToFile;
    public String logFileName;
    public Boolean openAlarm;
    public Integer alarmNumber;
    public Boolean updateTable;
    public Integer tableID;
    public Boolean extractECU;
    public Boolean extractSPN;
    public Boolean extractOC;
    public Boolean extractFMI;
    public Boolean dm2updateTable;
    public Integer dm2tableID;
    public Boolean dm2extractECU;
    public Boolean dm2extractSPN;
    public Boolean dm2extractOC;
    public Boolean dm2extractFMI;
    public Boolean trackAllECUs;
    public String translationFileName;
    /**
     * Keyed by ECU address, which loadProperties() takes from each setting's value. The TreeMap
     * keeps keys in ascending order, so createProperties() always writes ECUs lowest address
     * first.
     */
    public TreeMap<Integer, DMECUSPNConfigurationData> ecuSPNData;
    /**
     * The storage object that save() writes into and load() reads from. The copy constructor
     * shares this same reference rather than creating a new one.
     */
    private DSJ1939DMSettings dsSetting;

    /**
     * Saves right after applying the port, so a new instance's storage object already holds the
     * defaults plus this port before any edits are made.
     */
    public DMSettings(int port) {
        this();
        this.canPort = port;
        save();
    }

    /**
     * Fields keep the defaults from the private constructor until load() is called, so callers
     * must call load() to see the stored values.
     */
    public DMSettings(DSJ1939DMSettings setting) {
        this();
        this.dsSetting = setting;
    }

    public DMSettings(DMSettings other) {
        this.canPort = other.canPort;
        this.dmType = other.dmType;
        this.enabled = other.enabled;
        this.dm2enabled = other.dm2enabled;
        this.logToFile = other.logToFile;
        this.logFileName = other.logFileName;
        this.openAlarm = other.openAlarm;
        this.alarmNumber = other.alarmNumber;
        this.updateTable = other.updateTable;
        this.tableID = other.tableID;
        this.extractECU = other.extractECU;
        this.extractSPN = other.extractSPN;
        this.extractOC = other.extractOC;
        this.extractFMI = other.extractFMI;
        this.dm2updateTable = other.dm2updateTable;
        this.dm2tableID = other.dm2tableID;
        this.dm2extractECU = other.dm2extractECU;
        this.dm2extractSPN = other.dm2extractSPN;
        this.dm2extractOC = other.dm2extractOC;
        this.dm2extractFMI = other.dm2extractFMI;
        this.trackAllECUs = other.trackAllECUs;
        this.translationFileName = other.translationFileName;
        // A new TreeMap is built, but its values are the same DMECUSPNConfigurationData objects as
        // in the source, so changing one entry's contents is visible through both instances.
        this.ecuSPNData = new TreeMap<>(other.ecuSPNData);
        this.dsSetting = other.dsSetting;
    }

    /**
     * Sets the defaults shared by the other constructors: -1 for port, type, alarm and table IDs,
     * false for the flags, empty strings, and true for trackAllECUs. It also creates an empty
     * storage object so save() and load() have a target.
     */
    private DMSettings() {
        this.canPort = -1;
        this.dmType = -1;
        this.enabled = false;
        this.dm2enabled = false;
        this.logToFile = false;
        this.logFileName = "";
        this.openAlarm = false;
        this.alarmNumber = -1;
        this.updateTable = false;
        this.tableID = -1;
        this.extractECU = false;
        this.extractSPN = false;
        this.extractOC = false;
        this.extractFMI = false;
        this.dm2updateTable = false;
        this.dm2tableID = -1;
        this.dm2extractECU = false;
        this.dm2extractSPN = false;
        this.dm2extractOC = false;
        this.dm2extractFMI = false;
        this.trackAllECUs = true;
        this.translationFileName = "";
        this.ecuSPNData = new TreeMap<>();
        this.dsSetting = new DSJ1939DMSettings();
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof DMSettings other) {
            // The scalar fields are compared null-safely with Objects.equals. The ECU map is
            // checked afterwards only if all of these already match.
            equals = Objects.equals(this.canPort , other.canPort)
                    && Objects.equals(this.enabled , other.enabled)
                    && Objects.equals(this.dm2enabled , other.dm2enabled)
                    && Objects.equals(this.logToFile , other.logToFile)
                    && Objects.equals(this.logFileName , other.logFileName)
                    && Objects.equals(this.openAlarm , other.openAlarm)
                    && Objects.equals(this.alarmNumber , other.alarmNumber)
                    && Objects.equals(this.updateTable , other.updateTable)
                    && Objects.equals(this.tableID , other.tableID)
                    && Objects.equals(this.extractECU , other.extractECU)
                    && Objects.equals(this.extractSPN , other.extractSPN)
                    && Objects.equals(this.extractOC , other.extractOC)
                    && Objects.equals(this.extractFMI , other.extractFMI)
                    && Objects.equals(this.dm2updateTable , other.dm2updateTable)
                    && Objects.equals(this.dm2tableID , other.dm2tableID)
                    && Objects.equals(this.dm2extractECU , other.dm2extractECU)
                    && Objects.equals(this.dm2extractSPN , other.dm2extractSPN)
                    && Objects.equals(this.dm2extractOC , other.dm2extractOC)
                    && Objects.equals(this.dm2extractFMI , other.dm2extractFMI)
                    && Objects.equals(this.trackAllECUs , other.trackAllECUs)
                    && Objects.equals(this.translationFileName, other.translationFileName);
            if (equals) {
                // Equal sizes plus every key of this map being found in the other with an equal
                // value means both maps have exactly the same keys. For example, {5: a} against
                // {7: a} passes the size check but fails because get(5) returns null.
                if (this.ecuSPNData.size() == other.ecuSPNData.size()) {
                    for (Map.Entry<Integer, DMECUSPNConfigurationData> currentSPNDataEntry : this.ecuSPNData.entrySet()) {
                        DMECUSPNConfigurationData otherSPNData = other.ecuSPNData.get(currentSPNDataEntry.getKey());
                        if (otherSPNData == null) {
                            equals = false;
                            break;
                        }
                        if (!Objects.equals(currentSPNDataEntry.getValue(), otherSPNData)) {
                            equals = false;
                            break;
                        }
                    }
                } else {
                    equals = false;
                }
            }
        }
        return equals;
    }

    public boolean checkIsModified() {
        boolean isModified = false;
        // The comparison copy is built from the same storage object and then loaded, so it
        // reflects what was last saved, not this instance's in-memory edits.
        DMSettings savedSettings = new DMSettings(this.dsSetting);
        savedSettings.load();
        isModified = !this.equals(savedSettings);
        // The result is also pushed into the inherited modified flag, so the return value and the
        // object's state agree after each call.
        setModified(isModified);
        return isModified;
    }

    public boolean load() {
        boolean loadOK = false;
        if (dsSetting != null) {
            // canPort is assigned before the properties are read. If loadProperties() then returns
            // false because no property set exists, the port has still been updated while the
            // other fields keep their previous values.
            canPort = dsSetting.getPort();
            loadOK = loadProperties();
        }
        return loadOK;
    }

    @Override
    public DSJ1939DMSettings save() {
        // Covers an instance whose storage reference is null (for example one built from a null
        // DSJ1939DMSettings), so save() always has an object to write into and return.
        if (dsSetting == null) {
            dsSetting = new DSJ1939DMSettings();
        }
        dsSetting.setPort(this.canPort);
        // A fresh property set is built on every save and replaces the old one, so a value removed
        // from this object disappears from storage instead of lingering.
        dsSetting.setProperties(createProperties());
        return dsSetting;
    }

    private DSProperties createProperties() {
        // Primitive properties are saved to new properties container
        DSProperties properties = new DSProperties();
        // Each field is written under the key that loadProperties() reads it back from. Adding a
        // field means adding a matching line in both methods, or it is lost on reload.
        properties.setProperty(new DSBoolProperty(this.enabled , PROP_DM1_ENABLED));
        properties.setProperty(new DSBoolProperty(this.dm2enabled , PROP_DM2_ENABLED));
        properties.setProperty(new DSBoolProperty(this.logToFile , PROP_DM_LOG_TO_FILE));
        properties.setProperty(new DSBoolProperty(this.openAlarm , PROP_DM1_OPEN_ALARM));
        properties.setProperty(new DSBoolProperty(this.updateTable , PROP_DM1_UPDATE_TABLE));
        properties.setProperty(new DSBoolProperty(this.extractECU , PROP_DM1_EXTRACT_ECU));
        properties.setProperty(new DSBoolProperty(this.extractSPN , PROP_DM1_EXTRACT_SPN));
        properties.setProperty(new DSBoolProperty(this.extractOC , PROP_DM1_EXTRACT_OC));
        properties.setProperty(new DSBoolProperty(this.extractFMI , PROP_DM1_EXTRACT_FMI));
        properties.setProperty(new DSBoolProperty(this.dm2updateTable , PROP_DM2_UPDATE_TABLE));
        properties.setProperty(new DSBoolProperty(this.dm2extractECU , PROP_DM2_EXTRACT_ECU));
        properties.setProperty(new DSBoolProperty(this.dm2extractSPN , PROP_DM2_EXTRACT_SPN));
        properties.setProperty(new DSBoolProperty(this.dm2extractOC , PROP_DM2_EXTRACT_OC));
        properties.setProperty(new DSBoolProperty(this.dm2extractFMI , PROP_DM2_EXTRACT_FMI));
        properties.setProperty(new DSBoolProperty(this.trackAllECUs , PROP_DM_TRACK_ALL));
        properties.setProperty(new DSIntProperty(this.alarmNumber , PROP_DM1_ALARM_NUMBER));
        properties.setProperty(new DSIntProperty(this.dm2tableID , PROP_DM2_TABLE_ID));
        properties.setProperty(new DSIntProperty(this.tableID , PROP_DM1_TABLE_ID));
        properties.setProperty(new DSStringProperty(this.logFileName , PROP_DM_LOG_FILE_NAME));
        properties.setProperty(new DSStringProperty(this.translationFileName , PROP_DM_TRANSLATION_FILE_NAME));

        // ECU SPN configuration has to create separate properties (DSDMECUSPNSettingProperty)
        // Properties are stacked to ArrayList
        ArrayList<DSDMECUSPNConfigProperty> dsECUConfProperties = new ArrayList<>(); // to be added to properties collection
        // One configuration container named PROP_DM_ECU_SPN_CONFIG receives a setting property for
        // each ECU. With an empty ecuSPNData no container is added, and loadProperties() then
        // takes its branch for a missing configuration.
        DSDMECUSPNConfigProperty dsECUConfProperty = new DSDMECUSPNConfigProperty(PROP_DM_ECU_SPN_CONFIG);
        for (Map.Entry<Integer, DMECUSPNConfigurationData> dmECUSPNConfigEntry : ecuSPNData.entrySet() ) {
            DMECUSPNConfigurationData data = dmECUSPNConfigEntry.getValue();
            DSDMECUSPNSettingProperty dsECUSettingsProperty = new DSDMECUSPNSettingProperty(PROP_DM_ECU);
            // The ECU address is stored as a decimal string (address 23 becomes "23").
            // loadProperties() reads it back with Integer.decode, which parses such a string to
            // the same number.
            dsECUSettingsProperty.setValue(dmECUSPNConfigEntry.getValue().getEcuAddress() + "");
            // ECUs without SPN entries still get a setting property carrying their table ID and
            // flags. Only the SPN alarm list stays empty.
            if (dmECUSPNConfigEntry.getValue().getSpns() != null && !dmECUSPNConfigEntry.getValue().getSpns().isEmpty()) {
                for (Map.Entry<Integer, List<SPNAlarmSettings>> spnAlarmSetting : dmECUSPNConfigEntry.getValue().getSpns().entrySet()) {
                    // One DSECUSPNProperty is written per alarm setting, not per SPN. For example,
                    // SPN 190 with alarms (5, fmi 3) and (6, fmi 4) produces two properties, both
                    // carrying 190. loadProperties() regroups them into one list under 190 in the
                    // same order.
                    for (SPNAlarmSettings SPNentry : spnAlarmSetting.getValue()) {
                        DSECUSPNProperty dsECUSPNProperty = new DSECUSPNProperty(PROP_DM_SPN);
                        // The SPN number is stored in the property's ECU-address slot.
                        // loadProperties() reads it back from getECUAddress(), so both sides must
                        // keep using this same slot.
                        dsECUSPNProperty.setECUAddress(spnAlarmSetting.getKey());
                        ArrayList<DSIntProperty> alarmECUSettingList = new ArrayList<>();
                        alarmECUSettingList.add(new DSIntProperty(SPNentry.alarmNumber, PROP_DM_SPN_ALARM_NUMBER));
                        alarmECUSettingList.add(new DSIntProperty(SPNentry.fmi, PROP_DM_SPN_ALARM_FMI));
                        dsECUSPNProperty.setProperties(alarmECUSettingList);
                        dsECUSettingsProperty.addECUSP(dsECUSPNProperty);
                    }
                }
            }
            // The table ID goes through its own setter, while the remaining per-ECU options are
            // added as bool properties. On load, each option is looked up by name from the setting
            // property.
            dsECUSettingsProperty.setDsEcuTableID(new DSIntProperty(data.getExtractToSpecificTableID(), PROP_DM_EXTRACT_TO_SPECIFIC_ECU_TABLE_ID));
            dsECUSettingsProperty.addBoolProperty(new DSBoolProperty(data.isExtractAllSPNs(), PROP_DM_EXTRACT_ALL_SPN));
            dsECUSettingsProperty.addBoolProperty(new DSBoolProperty(data.isExtractToSpecificTable(), PROP_DM_EXTRACT_TO_SPECIFIC_ECU_TABLE));
            dsECUSettingsProperty.addBoolProperty(new DSBoolProperty(data.isExtractToSpecificTableECU(), PROP_DM_EXTRACT_TO_SPECIFIC_ECU_TABLE_ECU));
            dsECUSettingsProperty.addBoolProperty(new DSBoolProperty(data.isExtractToSpecificTableSPN(), PROP_DM_EXTRACT_TO_SPECIFIC_ECU_TABLE_SPN));
            dsECUSettingsProperty.addBoolProperty(new DSBoolProperty(data.isExtractToSpecificTableOC(), PROP_DM_EXTRACT_TO_SPECIFIC_ECU_TABLE_OC));
            dsECUSettingsProperty.addBoolProperty(new DSBoolProperty(data.isExtractToSpecificTableFMI(), PROP_DM_EXTRACT_TO_SPECIFIC_ECU_TABLE_FMI));

            dsECUConfProperty.addECUSPNSetting(dsECUSettingsProperty);
            dsECUConfProperties.add(dsECUConfProperty);
        }
        properties.addPropertyList(dsECUConfProperties);
        return properties;
    }

    private boolean loadProperties() {
        boolean loadOK = false;
        DSProperties properties = dsSetting.getProperties();
        if (properties != null) {
            // Boolean.parseBoolean gives true only for "true" in any letter case and false for
            // anything else. A stored value that is not a boolean therefore loads as false without
            // an error.
            this.enabled = Boolean.parseBoolean(properties.getProperty(PROP_DM1_ENABLED).getValue());
            this.dm2enabled = Boolean.parseBoolean(properties.getProperty(PROP_DM2_ENABLED).getValue());
            this.logToFile= Boolean.parseBoolean(properties.getProperty(PROP_DM_LOG_TO_FILE).getValue());
            this.openAlarm= Boolean.parseBoolean(properties.getProperty(PROP_DM1_OPEN_ALARM).getValue());
            this.updateTable= Boolean.parseBoolean(properties.getProperty(PROP_DM1_UPDATE_TABLE).getValue());
            this.extractECU= Boolean.parseBoolean(properties.getProperty(PROP_DM1_EXTRACT_ECU).getValue());
            this.extractSPN= Boolean.parseBoolean(properties.getProperty(PROP_DM1_EXTRACT_SPN).getValue());
            this.extractOC= Boolean.parseBoolean(properties.getProperty(PROP_DM1_EXTRACT_OC).getValue());
            this.extractFMI= Boolean.parseBoolean(properties.getProperty(PROP_DM1_EXTRACT_FMI).getValue());
            this.dm2updateTable= Boolean.parseBoolean(properties.getProperty(PROP_DM2_UPDATE_TABLE).getValue());
            this.dm2extractECU= Boolean.parseBoolean(properties.getProperty(PROP_DM2_EXTRACT_ECU).getValue());
            this.dm2extractSPN= Boolean.parseBoolean(properties.getProperty(PROP_DM2_EXTRACT_SPN).getValue());
            this.dm2extractOC= Boolean.parseBoolean(properties.getProperty(PROP_DM2_EXTRACT_OC).getValue());
            this.dm2extractFMI= Boolean.parseBoolean(properties.getProperty(PROP_DM2_EXTRACT_FMI).getValue());
            this.trackAllECUs= Boolean.parseBoolean(properties.getProperty(PROP_DM_TRACK_ALL).getValue());
            // Integer.parseInt throws NumberFormatException for non-numeric text, which ends the
            // whole load with that exception.
            this.alarmNumber= Integer.parseInt(properties.getProperty(PROP_DM1_ALARM_NUMBER).getValue());
            this.dm2tableID= Integer.parseInt(properties.getProperty(PROP_DM2_TABLE_ID).getValue());
            this.tableID= Integer.parseInt(properties.getProperty(PROP_DM1_TABLE_ID).getValue());
            this.logFileName= String.valueOf(properties.getProperty(PROP_DM_LOG_FILE_NAME).getValue());
            this.translationFileName= String.valueOf(properties.getProperty(PROP_DM_TRANSLATION_FILE_NAME).getValue());

            // complex in a loop
            ecuSPNData = new TreeMap<>();
            DSPropertyBase dsECUSPNProperty = properties.getProperty(PROP_DM_ECU_SPN_CONFIG);
            // A missing configuration property, or one of another type, fails this instanceof
            // check and falls through to the else branch, which still reports success with an
            // empty map.
            if (dsECUSPNProperty instanceof DSDMECUSPNConfigProperty dsECUConfigProperty) {
                ArrayList<DSDMECUSPNSettingProperty> dsECUSPNSettingsList = dsECUConfigProperty.getDsECUSPNSettingList();
                if (dsECUSPNSettingsList != null) {
                    for (DSDMECUSPNSettingProperty dsECUSPNSettingProperty : dsECUSPNSettingsList) {
                        // Integer.decode also accepts hex with a 0x or # prefix and treats a
                        // leading 0 as octal. Decimal text written by createProperties()
                        // round-trips unchanged.
                        int ecu = Integer.decode(dsECUSPNSettingProperty.getValue());
                        DMECUSPNConfigurationData dmSPNConfig = new DMECUSPNConfigurationData(ecu);
                        int spn = -1;
                        if (dsECUSPNSettingProperty.getEcuSPNList() != null) {
                            for (DSECUSPNProperty dsSPNConfigProperty : dsECUSPNSettingProperty.getEcuSPNList()) {
                                spn = dsSPNConfigProperty.getECUAddress();
                                // Entries sharing an SPN are appended to the list already held for
                                // it, which is how several alarm settings for one SPN are rebuilt
                                // from the flat property list.
                                List<SPNAlarmSettings> alarmSettings = dmSPNConfig.getSpns().get(spn);
                                if (alarmSettings == null) {
                                    alarmSettings = new ArrayList<>();
                                }
                                SPNAlarmSettings alarmSetting = new SPNAlarmSettings();
                                alarmSetting.alarmNumber = dsSPNConfigProperty.getProperty(PROP_DM_SPN_ALARM_NUMBER).getIntValue();
                                alarmSetting.fmi = dsSPNConfigProperty.getProperty(PROP_DM_SPN_ALARM_FMI).getIntValue();
                                alarmSettings.add(alarmSetting);
                                // Putting the list back is needed only the first time an SPN is
                                // seen. After that, the same list object is already in the map.
                                dmSPNConfig.getSpns().put(spn, alarmSettings);
                            }
                        }
                        // Load additional configs from list property
                        dmSPNConfig.setExtractAllSPNs(Boolean.parseBoolean(dsECUSPNSettingProperty.getProperty(PROP_DM_EXTRACT_ALL_SPN).getValue()));
                        dmSPNConfig.setExtractToSpecificTable(Boolean.parseBoolean(dsECUSPNSettingProperty.getProperty(PROP_DM_EXTRACT_TO_SPECIFIC_ECU_TABLE).getValue()));
                        dmSPNConfig.setExtractToSpecificTableID(Integer.parseInt(dsECUSPNSettingProperty.getProperty(PROP_DM_EXTRACT_TO_SPECIFIC_ECU_TABLE_ID).getValue()));
                        dmSPNConfig.setExtractToSpecificTableECU(Boolean.parseBoolean(dsECUSPNSettingProperty.getProperty(PROP_DM_EXTRACT_TO_SPECIFIC_ECU_TABLE_ECU).getValue()));
                        dmSPNConfig.setExtractToSpecificTableSPN(Boolean.parseBoolean(dsECUSPNSettingProperty.getProperty(PROP_DM_EXTRACT_TO_SPECIFIC_ECU_TABLE_SPN).getValue()));
                        dmSPNConfig.setExtractToSpecificTableOC(Boolean.parseBoolean(dsECUSPNSettingProperty.getProperty(PROP_DM_EXTRACT_TO_SPECIFIC_ECU_TABLE_OC).getValue()));
                        dmSPNConfig.setExtractToSpecificTableFMI(Boolean.parseBoolean(dsECUSPNSettingProperty.getProperty(PROP_DM_EXTRACT_TO_SPECIFIC_ECU_TABLE_FMI).getValue()));
                        // A duplicate ECU address in storage replaces the earlier entry, so the
                        // last setting for that address wins.
                        ecuSPNData.put(ecu, dmSPNConfig);
                    }
                }
                // Success here covers both a null setting list and a fully read one, so a true
                // result does not mean any ECU entries were loaded.
                loadOK = true; // loaded or empty
            } else {
                loadOK = true;  // no ECU SPN configuration present
            }
        } else {
            // Only a missing property set makes load() return false. In that case the fields other
            // than canPort keep whatever values they had before.
            loadOK = false;
        }
        return loadOK;
    }
}
