package org.dorvavik.protocol.j1939.dmsettings;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.GroupLayout;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.openide.util.Utilities;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.core.communication.protocols.Protocol;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmAlarm;
import org.dorvavik.core.project.projektdata.DmObject;
import org.dorvavik.core.utility.UtilityFactory;
import org.dorvavik.protocol.j1939.J1939Protocol;
import org.dorvavik.utilities.MyFileChooser;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.documents.RegexConstraintDocument;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * The J1939DMSettingsDialog is used to select the settings for DMs that will be
 * sent or received on the selected J1939 Protocol Instance.
 *
 */
public class UIj1939DMSettings extends javax.swing.JDialog implements ItemListener {

    // the variable manager for this project
    private final ICommunicationHandler varMan;
    // maps the J1939 CAN port numbers to the J1939 Protocol
    private HashMap<Integer, Protocol> j1939PortToProtocolMap;
    // index of the selected CAN port in the combo box
    private int canIndex;
    /**
     * Every listed port maps to the same protocol object, so per-port settings are told apart only
     * by the port number passed to getDmSettings and setDmSettings. This stays null when the
     * project has no "J1939" protocol, and then loading and storing do nothing.
     */
    private J1939Protocol currentProtocolInstance;
    // a reference to the model used by the table
    private MyTableModel model;
    // pointer to the table containing the ECU filters
    private final ECUTable tableDM1ECUFilter;
    // if the gui is initialized
    boolean initialized = false;
    // the ECU-SPN configuration tree map
    private TreeMap<Integer, DMECUSPNConfigurationData> ecuSPNdata;
    // DM1 settings ////////////////////////////////////////////////////
    // if to receive the DM messages
    private boolean dm1enabled;
    // if to write to a logfile or not
    private boolean logToFile;
    // the name of the logfile
    private String logFileName;
    // flag to indicate if an alarm popup shall be triggered
    private boolean openAlarm;
    // the id of the alarm which shall be triggered (optional)
    private int alarmNumber;
    // if the table shall be updated
    private boolean updateTable;
    // the id of the table which shall be updated (optional)
    private int tableID;
    // extract the current fault ECU
    private boolean extractECU;
    // extract the current fault SPN
    private boolean extractSPN;
    // extract the current fault OC
    private boolean extractOC;
    // extract the current fault Failure Mode Identifier
    private boolean extractFMI;
    // track dms from all ecus or only the configured ones
    private boolean trackAllECUs;
    // DM2 settings ////////////////////////////////////////////////////
    // is DM2 selected
    private boolean dm2enabled;
    // if the table shall be updated
    private boolean dm2updateTable;
    // the id of the table which shall be updated (optional)
    private int dm2tableID;
    // extract the current fault ECU
    private boolean dm2extractECU;
    // extract the current fault SPN
    private boolean dm2extractSPN;
    // extract the current fault OC
    private boolean dm2extractOC;
    // extract the current fault Failure Mode Identifier
    private boolean dm2extractFMI;
    // general settings ////////////////////////////////////////////////
    // file name of the translation file shown in text field
    private String translationFileName;
    // the assigned directory
    private String translationFileDirectory;
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton buttonDM1AddECU;
    private javax.swing.JButton buttonDM1OpenTranslationFile;
    private javax.swing.JButton buttonDM1RemoveSelectedECU;
    private javax.swing.JCheckBox checkBoxDM1ExtractECU;
    private javax.swing.JCheckBox checkBoxDM1ExtractOC;
    private javax.swing.JCheckBox checkBoxDM1ExtractSPN;
    private javax.swing.JCheckBox checkBoxDM1OpenAlarm;
    private javax.swing.JCheckBox checkBoxDM1Support;
    private javax.swing.JCheckBox checkBoxDM1TrackAllECUs;
    private javax.swing.JCheckBox checkBoxDM1extractFMI;
    private javax.swing.JCheckBox checkBoxDM2ExtractECU;
    private javax.swing.JCheckBox checkBoxDM2ExtractOC;
    private javax.swing.JCheckBox checkBoxDM2ExtractSPN;
    private javax.swing.JCheckBox checkBoxDM2Support;
    private javax.swing.JCheckBox checkBoxDM2extractFMI;
    private javax.swing.JCheckBox checkBoxLogging;
    private javax.swing.JCheckBox checkboxDM1UpdateTable;
    private javax.swing.JCheckBox checkboxDM2UpdateTable;
    /**
     * Holds Integer port numbers in the order the J1939 instances were found. canIndex indexes
     * this list.
     */
    private javax.swing.JComboBox comboBoxCANPorts;
    private javax.swing.JTabbedPane dmTabbedPane;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labelCanPort;
    private javax.swing.JLabel labelDM1AlarmNumber;
    private javax.swing.JLabel labelDM1EnterTableID;
    private javax.swing.JLabel labelDM1FilterSettings;
    private javax.swing.JLabel labelDM1SelectTranslationFile;
    private javax.swing.JLabel labelDM2EnterTableID;
    private javax.swing.JLabel labelLogfileName;
    private javax.swing.JPanel panelDM1;
    private javax.swing.JPanel panelDM2;
    private javax.swing.JScrollPane scrollPaneDM1ECUFilterTable;
    private javax.swing.JScrollPane scrollpaneDM1;
    private javax.swing.JScrollPane scrollpaneDM2;
    /**
     * Item 0 is always the placeholder with number -1, so a lookup result of 0 means no alarm is
     * chosen.
     */
    private javax.swing.JComboBox<CBAlarmObjectData> textFieldDM1AlarmNumber;
    private javax.swing.JTextField textFieldDM1TranslationFile;
    /**
     * Same layout as the DM1 table list: item 0 is the placeholder with id -1.
     */
    private javax.swing.JComboBox<CBTableDM2ObjectData> textFieldDM2TableID;
    private javax.swing.JTextField textFieldLogfileName;
    /**
     * Item 0 is the placeholder with id -1. The listener writes the chosen id into tableID.
     */
    private javax.swing.JComboBox<CBTableDM1ObjectData> textfieldDM1EnterTableID;
    
    // End of variables declaration//GEN-END:variables
    @Override
    public void itemStateChanged(ItemEvent e) {
        // Only SELECTED events are handled, so each field holds the id of the item currently
        // chosen. Choosing a placeholder stores -1.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            // The item's class tells which combo box fired, so one listener serves all three
            // lists. The three item classes must therefore stay distinct types.
            if (e.getItem() instanceof CBTableDM1ObjectData) {
                CBTableDM1ObjectData tableID = (CBTableDM1ObjectData) e.getItem();
                this.tableID = tableID.tableID;
            } else if (e.getItem() instanceof CBTableDM2ObjectData) {
                CBTableDM2ObjectData tableID = (CBTableDM2ObjectData) e.getItem();
                this.dm2tableID = tableID.tableID;
            } else if (e.getItem() instanceof CBAlarmObjectData) {
                CBAlarmObjectData alarmID = (CBAlarmObjectData) e.getItem();
                this.alarmNumber = alarmID.alarmNumber;
            } else {
                // Reached only when this listener receives an item of another type. The event then
                // has no effect apart from the console line.
                System.out.println("UNKNOWN ITEM TYPE");
            }
        }
    }

    /**
     * verifies that the log file name is at most 30 characters long and a
     * valid file name
     */
    public class LogFileNameVerifier extends InputVerifier {

        /**
         * Returns false, and shows one error dialog naming the reason, when the text is longer
         * than 30 characters or cannot be resolved to a canonical path.
         */
        @Override
        public boolean verify(JComponent input) {
            JTextField tf = (JTextField) input;
            String text = tf.getText();
            boolean returnValue = false;
            boolean tooLong = false;
            boolean invalid = false;
            // Exactly 30 characters is still accepted; 31 is too long.
            if (text.length() <= 30) {
                tooLong = false;
                returnValue = true;
            } else {
                tooLong = true;
                returnValue = false;
            }
            File f = new File(text);
            try {
                // getCanonicalPath throws IOException for names the file system cannot resolve,
                // and that is what "invalid characters" means here. The name is resolved relative
                // to the working directory.
                f.getCanonicalPath();
                f.delete();
            } catch (IOException e) {
                f.delete();
                returnValue = false;
                invalid = true;
            }
            if (!returnValue) {
                String message = "";
                // Both flags can be set at once, so the combined message is checked first.
                if (tooLong && invalid) {
                    message = "The Log File Name is too long (max. 30 characters) and contains invalid characters.";
                } else if (tooLong) {
                    message = "The Log File Name is too long (max. 30 characters).";
                } else if (invalid) {
                    message = "The Log File Name contains invalid characters.";
                }
                JOptionPane.showMessageDialog(tf.getParent(), message, "Invalid Log File Name!", JOptionPane.ERROR_MESSAGE);
            }
            return returnValue;
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Constructor">
    /**
     * Creates new form J1939DMSettingsDialog
     *
     * @param parent reference to the parent
     * @param varMan reference to the variable manager of this project
     * @param modal if this dialog shall be modal
     */
    public UIj1939DMSettings(java.awt.Frame parent, ICommunicationHandler varMan, boolean modal) {
        // The modal flag passed here is overridden by setModal(true) in initComponents, so the
        // dialog is modal whatever the caller passes.
        super(parent, modal);
        // This must run first, because every component used below is created here.
        initComponents();
        UIUtils.decorateDialog(null, this, BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
        // The table is created after initComponents because its scroll pane must exist. It is
        // created before init because init installs the model and the settings column on it.
        this.tableDM1ECUFilter = new ECUTable(this);
        tableDM1ECUFilter.setVisible(true);
        scrollPaneDM1ECUFilterTable.getViewport().add(tableDM1ECUFilter);
        // This is registered before init, so the selection made while filling the alarm list
        // already reaches itemStateChanged.
        textFieldDM1AlarmNumber.addItemListener(this);
        // Assigned before init, which reads the project and the protocols through varMan.
        this.varMan = varMan;
        init();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="updateECUSPNData">
    /**
     * updates the ECU SPN data for a specified ECU address with the new data
     * set
     *
     * @param updatedData the updated data set to store for the specified ECUs
     */
    public void updateECUSPNData(DMECUSPNConfigurationData updatedData) {
        // Only addresses already in the map are replaced. Data for an unknown address is dropped,
        // so a new ECU must first be added through changeECUAddress.
        if (ecuSPNdata.containsKey(updatedData.getEcuAddress())) {
            ecuSPNdata.remove(updatedData.getEcuAddress());
            ecuSPNdata.put(updatedData.getEcuAddress(), updatedData);
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="changeECUAddress">
    /**
     * changes the filters to reflect a changed ECU address
     *
     * @param oldECUAddress the old ECU address
     * @param newAddress the new ECU address
     * @return false if the new address could not be parsed, true otherwise
     */
    public boolean changeECUAddress(String oldECUAddress, String newAddress) {
        // Integer.decode accepts hex with "0x" or "#", octal with a leading 0, and decimal. For
        // example, "0x1F" and "31" both give 31.
        Integer old = 0;
        try {
            old = Integer.decode(oldECUAddress);
        } catch (NumberFormatException ex) {
            // An unparsable old value, such as the empty address of a row added by insertNewECU,
            // marks the row as new. old then stays 0 but is not used.
            oldECUAddress = "";
        }
        // New row: a fresh configuration is created under the new address, replacing any entry
        // that already has that address. An unparsable new address leaves the map unchanged and
        // reports false.
        if (oldECUAddress.isEmpty()) {
            Integer newAsInt = null;
            try {
                newAsInt = Integer.decode(newAddress);
                DMECUSPNConfigurationData data = new DMECUSPNConfigurationData(newAsInt);
                ecuSPNdata.put(newAsInt, data);
                return true;
            } catch (NumberFormatException ex) {
                return false;
            }
        } else {
            // The old address is valid but has no stored data. There is nothing to move, and the
            // change is still accepted.
            if (!ecuSPNdata.containsKey(old)) {
                return true;
            } else {
                try {
                    // The new address is decoded before anything is removed, so an unparsable new
                    // address leaves the old entry in place and returns false.
                    Integer newAsInt = Integer.decode(newAddress);
                    // The data is copied and re-keyed so the TreeMap key and the stored ECU
                    // address stay equal. An entry already stored under the new address is
                    // overwritten. Example: moving "0x10" to "0x20" deletes key 16 and stores the
                    // copy under key 32.
                    DMECUSPNConfigurationData data = new DMECUSPNConfigurationData(ecuSPNdata.get(old));
                    ecuSPNdata.remove(old);
                    data.setEcuAddress(newAsInt);
                    ecuSPNdata.put(newAsInt, data);
                    return true;
                } catch (NumberFormatException ex) {
                    return false;
                }
            }
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="init">
    /*
     * initializes the dialog
     */
    private void init() {
        // initial setup
        translationFileName = "";
        // The path ends with a separator so file names can be appended directly, as in
        // setNewTranslationFile and jButton3ActionPerformed.
        translationFileDirectory = varMan.getParentProjekt().getProjectDirectory().getPath()
            + File.separatorChar + "terminal_files"
            + File.separatorChar + "additional_files"
            + File.separatorChar;
        File dir = new File(translationFileDirectory);
        if (!dir.exists()) {
            // mkdir creates only the final level, so terminal_files has to exist already for
            // additional_files to be created.
            dir.mkdir();
        }
        dir = null;
        // A placeholder until updateUIWithStoredValues swaps in the map held by the selected
        // port's settings.
        ecuSPNdata = new TreeMap<>();
        model = new MyTableModel();
        // The data model has only the address column. The settings column below is added to the
        // view alone, with its own editor and renderer.
        model.addColumn("ECU Address");
        tableDM1ECUFilter.setModel(model);
        TableColumn settingsColumn = new TableColumn();
        settingsColumn.setResizable(true);
        settingsColumn.setCellEditor(new ECUDMConfigurationEditor(this));
        settingsColumn.setCellRenderer(new SettingsCellRenderer(false));
        settingsColumn.setHeaderValue("Settings");
        tableDM1ECUFilter.addColumn(settingsColumn);
        tableDM1ECUFilter.updateUI();
        tableDM1ECUFilter.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // find all J1939 CAN ports
        j1939PortToProtocolMap = new HashMap<>();
        // All ports share this one protocol object. It is cast to J1939Protocol below, so the
        // protocol registered under "J1939" must be of that type.
        Protocol j1939Protocol = varMan.getProtocol("J1939");
        comboBoxCANPorts.removeAllItems();
        int indexCounter = 0;
        Collection<AbstractProtocolInstance> protocolInstances = varMan.getAllUsedProtocolInstances("J1939");
        for (Iterator<AbstractProtocolInstance> it = protocolInstances.iterator(); it.hasNext();) {
            AbstractProtocolInstance protocolInstance = it.next();
            // Only instances whose protocol name is exactly "J1939" are listed.
            if (protocolInstance.getProtocolName().equals("J1939")) {
                j1939PortToProtocolMap.put(protocolInstance.getPortNumber(), j1939Protocol);
                comboBoxCANPorts.insertItemAt(protocolInstance.getPortNumber(), indexCounter);
                indexCounter++;
            }
        }
        // At least one J1939 port must have been found, because JComboBox.setSelectedIndex(0)
        // throws IllegalArgumentException on an empty list. The action event fired here runs
        // comboBoxCANPortsActionPerformed while initialized is still false, so no apply prompt
        // appears. currentProtocolInstance is also still null at that point, so nothing is loaded
        // yet.
        comboBoxCANPorts.setSelectedIndex(0);
        currentProtocolInstance = (J1939Protocol) j1939PortToProtocolMap.get(
            ((Integer) comboBoxCANPorts.getSelectedItem()));
        // Records the selection just made. The combo box handler already set the same value during
        // the event.
        canIndex = comboBoxCANPorts.getSelectedIndex();
        // This is added before the table list is filled. The placeholder selection made while
        // filling therefore writes -1 into tableID until the stored values are loaded.
        textfieldDM1EnterTableID.addItemListener(this);
        // restrict the characters allowed in the log file name
        textFieldLogfileName.setDocument(new RegexConstraintDocument("[0-9A-Za-z_()\\-\\.]*"));
        // fill the comboBoxes with the available items from the projects
        // alarm List
        fillAlarmObjectCB();
        // table List
        fillTableObjectCB_DM1();
        // Both table lists and the alarm list are filled before the stored values are loaded,
        // because the id-to-index lookups there search these lists.
        fillTableObjectCB_DM2();
        // finally, Update the UI with the stored values
        updateUIWithStoredValues();
        // Set last, so that combo box events fired during setup skip the apply-settings prompt.
        initialized = true;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="getECUTableModel">
    public MyTableModel getECUTableModel() {
        return model;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="getECUTable">
    public ECUTable getECUTable() {
        return tableDM1ECUFilter;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="getECUSPNData">
    public java.util.TreeMap<Integer, DMECUSPNConfigurationData> getECUSPNData() {
        // Returns the map itself. After loading, this is the map held by the current port's
        // settings object, so changes through it reach those settings directly.
        return ecuSPNdata;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="getCopyOfECUSPNDataSet">
    /**
     * returns a copy of the passed data set
     *
     * @param toCopy the ECUSPNDataSet to copy
     * @return the copy of the DataSet
     */
    public DMECUSPNConfigurationData getCopyOfECUSPNDataSet(DMECUSPNConfigurationData toCopy) {
        return new DMECUSPNConfigurationData(toCopy);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="updateUIWithStoredValues">
    /**
     * updates the ui with the stored values for the last selected CAN port
     *
     */
    public void updateUIWithStoredValues() {
        // nothing to show without a protocol instance
        if (null != currentProtocolInstance) {
            //set current port number
            int portNo = ((Integer) comboBoxCANPorts.getItemAt(canIndex));
            // The same object serves every port; the port number selects which stored settings
            // come back.
            DMSettings settings = currentProtocolInstance.getDmSettings(portNo);
            // A fresh object is used only for display. It reaches the protocol only when
            // storeValuesInProtocol runs.
            if (null == settings) {
                //no stored values for this port yet, use fresh settings object
                settings = new DMSettings(portNo);
            }
            //read values from settings
            dm1enabled = settings.enabled;
            dm2enabled = settings.dm2enabled;
            logToFile = settings.logToFile;
            logFileName = settings.logFileName;
            openAlarm = settings.openAlarm;
            alarmNumber = settings.alarmNumber;
            updateTable = settings.updateTable;
            tableID = settings.tableID;
            extractECU = settings.extractECU;
            extractSPN = settings.extractSPN;
            extractOC = settings.extractOC;
            extractFMI = settings.extractFMI;
            dm2updateTable = settings.dm2updateTable;
            dm2tableID = settings.dm2tableID;
            dm2extractECU = settings.dm2extractECU;
            dm2extractSPN = settings.dm2extractSPN;
            dm2extractOC = settings.dm2extractOC;
            dm2extractFMI = settings.dm2extractFMI;
            trackAllECUs = settings.trackAllECUs;
            // ecuSPNdata and settings.ecuSPNData are now the same map, so adding, removing or
            // re-keying ECUs in this dialog changes that settings object's map directly, even
            // before OK is pressed.
            ecuSPNdata = settings.ecuSPNData;
            translationFileName = settings.translationFileName;
            // first, update the checkboxes
            checkBoxLogging.setSelected(logToFile);
            // update the logFile Name field
            textFieldLogfileName.setText(logFileName);
            String tmpValue = "";
            // update the Alarm number drop down menu
            if (alarmNumber != -1) {
                DmProjekt prj = getProjekt();
                int index = getIndexOfAlarmID(alarmNumber);
                // Index 0 stands for the placeholder or "not found". A stored number missing from
                // the project's alarms is reset to 0.
                if (index > 0) {
                    textFieldDM1AlarmNumber.setSelectedIndex(index);
                }else{
                    textFieldDM1AlarmNumber.setSelectedIndex(0);
                    alarmNumber = 0;
                }
            } else {
                textFieldDM1AlarmNumber.setSelectedIndex(0);
            }
            checkBoxDM1OpenAlarm.setSelected(openAlarm);
            tmpValue = "";
            // update the Table ID drop down menu
            if (tableID != -1) {
                DmProjekt prj = getProjekt();
                int index = getIndexOfTableID_DM1(tableID);
                // Same rule as for the alarm: a table id not found in the list is reset to 0.
                if (index > 0) {
                    textfieldDM1EnterTableID.setSelectedIndex(index);
                }else{
                    textfieldDM1EnterTableID.setSelectedIndex(0);
                    tableID = 0;
                }
            } else {
                textfieldDM1EnterTableID.setSelectedIndex(0);
            }
            checkboxDM1UpdateTable.setSelected(updateTable);
            checkBoxDM1ExtractECU.setSelected(extractECU);
            checkBoxDM1ExtractSPN.setSelected(extractSPN);
            checkBoxDM1ExtractOC.setSelected(extractOC);
            checkBoxDM1extractFMI.setSelected(extractFMI);
            tmpValue = "";
            // update the DM2Table ID drop down menu
            if (dm2tableID != -1) {
                DmProjekt prj = getProjekt();
                int index = getIndexOfTableID_DM2(dm2tableID);
                // Same rule for the DM2 table id.
                if (index > 0) {
                    textFieldDM2TableID.setSelectedIndex(index);
                }else{
                    textFieldDM2TableID.setSelectedIndex(0);
                    dm2tableID = 0;
                }
            } else {
                textFieldDM2TableID.setSelectedIndex(0);
            }  
            // This is registered only after the stored DM2 table has been selected. On the first
            // load that selection therefore does not pass through itemStateChanged, and dm2tableID
            // already holds the stored value.
            textFieldDM2TableID.addItemListener(this);
            checkboxDM2UpdateTable.setSelected(dm2updateTable);
            checkBoxDM2ExtractECU.setSelected(dm2extractECU);
            checkBoxDM2ExtractSPN.setSelected(dm2extractSPN);
            checkBoxDM2ExtractOC.setSelected(dm2extractOC);
            checkBoxDM2extractFMI.setSelected(dm2extractFMI);
            checkBoxDM1TrackAllECUs.setSelected(trackAllECUs);
            textFieldDM1TranslationFile.setText(translationFileName);
            // update the model with values from the current selected can port
            while (model.getRowCount() > 0) {
                model.removeRow(0);
            }
            DMECUSPNConfigurationData data = null;
            // TreeMap iteration runs in ascending address order. Addresses show as lowercase hex
            // without padding; for example, 31 becomes "0x1f".
            java.util.Iterator it = ecuSPNdata.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                data = (DMECUSPNConfigurationData) entry.getValue();
                Object[] newLine = {"0x" + Integer.toHexString(data.getEcuAddress()), null};
                model.addRow(newLine);
            }
            /*
            * Update Compound Checkboxes
            */
            checkBoxDM1Support.setSelected(dm1enabled);
            // setSelected fires no ActionEvent, so the handler is called directly to enable or
            // disable the dependent controls. It must run after the sub-checkboxes above are set,
            // because it reads their state. evt is unused, so null is fine here.
            DM1SupportSelected(null);
            checkBoxDM2Support.setSelected(dm2enabled);
            // Same as for DM1: this syncs the enabled state of the DM2 controls with the checkbox
            // states just set.
            checkBoxDM2SupportActionPerformed(null);
            if (model.getRowCount() != 0) {
                model.removeRow(0);
            }
            // Rebuilds all rows from ecuSPNdata, so the table ends up listing exactly the stored
            // addresses in ascending order.
            sortECUTable();
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="storeValuesIProtocol">
    /*
     * Store the values in the protocol, so they are persistent
     *
     */
    public void storeValuesInProtocol() {
        if (null != currentProtocolInstance) {
            //get the settings object to this port as reference
            DMSettings settings = currentProtocolInstance.getDmSettings(((Integer) comboBoxCANPorts.getItemAt(canIndex)));
            // When nothing is stored for the port yet, a new object is created. Its constructor
            // argument is superseded by the canPort assignment below.
            if (settings == null) {
                settings = new DMSettings(canIndex + 1);
            }
            //store the settings in the dm settings object
            String text = null;
            // This is the port currently shown, read from the combo box item rather than derived
            // from canIndex.
            settings.canPort = Integer.valueOf(comboBoxCANPorts.getItemAt(canIndex).toString());
            settings.enabled = dm1enabled;
            settings.dm2enabled = dm2enabled;
            // Always written as 1, whether DM1, DM2 or both are enabled.
            settings.dmType = 1;
            settings.logToFile = logToFile;
            // Taken from the text field rather than the logFileName field, which is only set when
            // values are loaded.
            settings.logFileName = textFieldLogfileName.getText();
            // Ids are written only when found in the combo list. For the placeholder (-1) or an id
            // missing from the project, index is 0 and the value already held by settings is kept.
            int index = this.getIndexOfAlarmID(this.alarmNumber);
            if (index != 0) {
                settings.alarmNumber = alarmNumber;
            }
            settings.openAlarm = openAlarm;
            settings.updateTable = updateTable;
            index = this.getIndexOfTableID_DM1(tableID);
            if (index != 0) {
                settings.tableID = tableID;
            }
            settings.extractECU = extractECU;
            settings.extractFMI = extractFMI;
            settings.extractOC = extractOC;
            settings.extractSPN = extractSPN;
            settings.dm2updateTable = dm2updateTable;
            index = this.getIndexOfTableID_DM2(dm2tableID);
            if (index != 0) {
                settings.dm2tableID = dm2tableID;
            }
            settings.dm2extractECU = dm2extractECU;
            settings.dm2extractFMI = dm2extractFMI;
            settings.dm2extractOC = dm2extractOC;
            settings.dm2extractSPN = dm2extractSPN;
            settings.trackAllECUs = trackAllECUs;
            // Stores the same map the dialog has been editing.
            settings.ecuSPNData = ecuSPNdata;
            settings.translationFileName = translationFileName;
            //store this settings object in the protocol instance
            currentProtocolInstance.setDmSettings(settings);
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="sortECUTable">
    /**
     * sorts the ECU Table
     *
     */
    public void sortECUTable() {
        // clear table
        while (model.getRowCount() > 0) {
            model.removeRow(0);
        }
        // refill with sorted data
        java.util.Iterator it = ecuSPNdata.entrySet().iterator();
        // Rows without an entry in ecuSPNdata, such as blank rows from insertNewECU or rows whose
        // address did not parse, are dropped. Example: keys 32 and 3 give the rows "0x3" then
        // "0x20".
        DMECUSPNConfigurationData newdata = null;
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            newdata = (DMECUSPNConfigurationData) entry.getValue();
            Object[] newLine = {"0x" + Integer.toHexString(newdata.getEcuAddress()), null};
            model.addRow(newLine);
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="setNewTranslationFile">
    /*
     * Set new translation file name and copy file to translation file directory
     *
     */
    public void setNewTranslationFile(File newFile) {
        // For a missing file, translationFileName is left unchanged and only the text field is
        // cleared.
        if (newFile.exists()) {
            String destination = translationFileDirectory + newFile.getName();
            String destinationLocalized = destination;
            // getAbsolutePath uses backslashes on Windows, so the destination is converted for the
            // comparison only. The copy still uses the unconverted string.
            if (Utilities.isWindows()) {
                destinationLocalized = destination.replace("/", "\\");
            }
            boolean sourceAndDestinationSame = false;
            // Picking a file already inside the translation directory skips both the overwrite
            // prompt and the copy; only its name is taken over.
            if (newFile.getAbsolutePath().equals(destinationLocalized)) {
                sourceAndDestinationSame = true;
            }
            // The prompt appears only when a translation file is already assigned. Answering No
            // leaves everything unchanged.
            if (!translationFileName.isEmpty() && !sourceAndDestinationSame) {
                int res = JOptionPane.showConfirmDialog(this, "Overwrite "
                        + "existing translation file "
                        + translationFileName + "?", "Overwrite?",
                        JOptionPane.YES_NO_OPTION);
                if (res == JOptionPane.YES_OPTION) {
                    // The previously assigned file is deleted from the translation directory
                    // before the new one is copied in.
                    File oldFile = new File(translationFileDirectory
                            + translationFileName);
                    if (oldFile.exists()) {
                        oldFile.delete();
                    }
                } else {
                    return;
                }
            }
            try {
                if (!sourceAndDestinationSame) {
                    CopyUtils.copyFiles(newFile.getAbsolutePath(), destination);
                }
                // Only the bare file name is kept; the directory is always
                // translationFileDirectory.
                translationFileName = newFile.getName();
                textFieldDM1TranslationFile.setText(translationFileName);
            } catch (IOException ex) {
                // On a copy error the text field is cleared, and the error dialog is parented to
                // whichever window has focus.
                textFieldDM1TranslationFile.setText("");
                Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                JOptionPane.showMessageDialog(win, "Error copying file to "
                        + destination, "File copy error", JOptionPane.ERROR_MESSAGE);
            }
        } else {
            Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
            JOptionPane.showMessageDialog(win, newFile.getName()
                    + " is not a valif file!", "File error", JOptionPane.ERROR_MESSAGE);
            textFieldDM1TranslationFile.setText("");
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Combo box table items">
    private class CBTableDM1ObjectData {

        /**
         * The tableID is the value itemStateChanged stores for the DM1 table.
         */
        public String tableName;
        public int tableID;

        CBTableDM1ObjectData(String name, int id) {
            tableID = id;
            tableName = name;
        }

        @Override
        public String toString() {
            // Positive ids are shown after the name; for example, name "Faults" with id 5 gives
            // "Faults (5)". The placeholder with -1 shows only its text.
            if (tableID > 0) {
                return tableName + " (" + tableID + ")";
            } else {
                return tableName;
            }
        }
    }

    /**
     * A separate type from the DM1 item, so that itemStateChanged can tell the two table lists
     * apart by item class.
     */
    private class CBTableDM2ObjectData {

        public String tableName;
        public int tableID;

        CBTableDM2ObjectData(String name, int id) {
            tableID = id;
            tableName = name;
        }

        @Override
        public String toString() {
            // Same display rule as the DM1 item: the id is shown only when it is positive.
            if (tableID > 0) {
                return tableName + " (" + tableID + ")";
            } else {
                return tableName;
            }
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Combo box alarm items">
    private class CBAlarmObjectData {

        /**
         * Keyed by the alarm's "Alarm Number" property rather than by an object id.
         */
        public String alarmName;
        public int alarmNumber;

        CBAlarmObjectData(String name, int id) {
            alarmNumber = id;
            alarmName = name;
        }

        @Override
        public String toString() {
            // Same display rule: the number is shown only when it is positive.
            if (alarmNumber > 0) {
                return alarmName + " (" + alarmNumber + ")";
            } else {
                return alarmName;
            }
        }
    }
    // </editor-fold>

    // returns the combo box index of the DM1 table with the given id, 0 if not found
    private int getIndexOfTableID_DM1(int id) {
        int itemCount;
        int index = 0;
        itemCount = textfieldDM1EnterTableID.getItemCount();
        CBTableDM1ObjectData item;
        // With only the placeholder present there is nothing to search, and 0 is returned.
        // Otherwise the first matching item wins, and an id of -1 matches the placeholder, which
        // also yields 0.
        if (itemCount != 1) {
            for (int i = 0; i < itemCount; i++) {
                if (textfieldDM1EnterTableID.getItemAt(i) instanceof CBTableDM1ObjectData) {
                    item = textfieldDM1EnterTableID.getItemAt(i);
                    if (item.tableID == id) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }

    private void fillTableObjectCB_DM1() {
        // clear all items
        textfieldDM1EnterTableID.removeAllItems();
        ArrayList<DmObject> objects;
        DmProjekt prj = getProjekt();
        objects = prj.getObjectPool().getObjectsOfTypeID(258);
        // The placeholder goes first, so index 0 always means nothing is chosen.
        CBTableDM1ObjectData selectItem = new CBTableDM1ObjectData("Please select a Table Object...", -1);
        CBTableDM1ObjectData tableCalss;
        // Adding the first item to an empty combo box selects it. With the listener already
        // registered, this sets tableID to -1.
        textfieldDM1EnterTableID.addItem(selectItem);
        for (DmObject obj : objects) {
            tableCalss = new CBTableDM1ObjectData(obj.getName(), obj.getID());
            textfieldDM1EnterTableID.addItem(tableCalss);
        }
    }

    // returns the combo box index of the DM2 table with the given id, 0 if not found
    private int getIndexOfTableID_DM2(int id) {
        int itemCount;
        int index = 0;
        itemCount = textFieldDM2TableID.getItemCount();
        CBTableDM2ObjectData item;
        // Same rules as the DM1 lookup.
        if (itemCount != 1) {
            for (int i = 0; i < itemCount; i++) {
                if (textFieldDM2TableID.getItemAt(i) instanceof CBTableDM2ObjectData) {
                    item = textFieldDM2TableID.getItemAt(i);
                    if (item.tableID == id) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }

    private void fillTableObjectCB_DM2() {
        // clear all items
        textFieldDM2TableID.removeAllItems();
        ArrayList<DmObject> objects;
        DmProjekt prj = getProjekt();
        objects = prj.getObjectPool().getObjectsOfTypeID(258);
        // The placeholder goes first, as in the DM1 list. During init the DM2 listener is not
        // registered yet, so filling does not touch dm2tableID.
        CBTableDM2ObjectData selectItem = new CBTableDM2ObjectData("Please select a Table Object...", -1);
        CBTableDM2ObjectData tableCalss;
        textFieldDM2TableID.addItem(selectItem);
        for (DmObject obj : objects) {
            tableCalss = new CBTableDM2ObjectData(obj.getName(), obj.getID());
            textFieldDM2TableID.addItem(tableCalss);
        }
    }

    // returns the combo box index of the alarm with the given number, 0 if not found
    private int getIndexOfAlarmID(int id) {
        int itemCount;
        int index = 0;
        itemCount = textFieldDM1AlarmNumber.getItemCount();
        CBAlarmObjectData item;
        // Same rules as the table lookups, matched on the alarm number.
        if (itemCount != 1) {
            for (int i = 0; i < itemCount; i++) {
                if (textFieldDM1AlarmNumber.getItemAt(i) instanceof CBAlarmObjectData) {
                    item = textFieldDM1AlarmNumber.getItemAt(i);
                    if (item.alarmNumber == id) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }

    private void fillAlarmObjectCB() {
        // clear all items
        textFieldDM1AlarmNumber.removeAllItems();
        DmAlarm[] alarms;
        DmProjekt prj = getProjekt();
        alarms = prj.getAllAlarms();
        CBAlarmObjectData selectItem = new CBAlarmObjectData("Please select an Alarm...", -1);
        CBAlarmObjectData tableCalss;
        // Because the listener is registered in the constructor, this first add sets alarmNumber
        // to -1 until the stored values are loaded.
        textFieldDM1AlarmNumber.addItem(selectItem);
        for (DmAlarm alarm : alarms) {
            Integer alarmNumber = -1;
            // Each alarm must carry an Integer "Alarm Number". A missing value fails at intValue,
            // and a value of another type fails at the cast.
            alarmNumber = (Integer) alarm.getPropertyValue("Alarm Number");
            tableCalss = new CBAlarmObjectData(alarm.getName(), alarmNumber.intValue());
            textFieldDM1AlarmNumber.addItem(tableCalss);
        }
    }

    // <editor-fold defaultstate="collapsed" desc="initComponents">
    // <editor-fold defaultstate="collapsed" desc="Initialize Components">
    //GEN-BEGIN:initComponents
    private void initComponents() {

        labelCanPort = new javax.swing.JLabel();
        dmTabbedPane = new javax.swing.JTabbedPane();
        scrollpaneDM1 = new javax.swing.JScrollPane();
        panelDM1 = new javax.swing.JPanel();
        checkBoxDM1Support = new javax.swing.JCheckBox();
        checkBoxDM1OpenAlarm = new javax.swing.JCheckBox();
        labelDM1AlarmNumber = new javax.swing.JLabel();
        checkboxDM1UpdateTable = new javax.swing.JCheckBox();
        jSeparator1 = new javax.swing.JSeparator();
        labelDM1EnterTableID = new javax.swing.JLabel();
        labelDM1FilterSettings = new javax.swing.JLabel();
        checkBoxDM1ExtractECU = new javax.swing.JCheckBox();
        checkBoxDM1ExtractSPN = new javax.swing.JCheckBox();
        checkBoxDM1ExtractOC = new javax.swing.JCheckBox();
        checkBoxDM1extractFMI = new javax.swing.JCheckBox();
        scrollPaneDM1ECUFilterTable = new javax.swing.JScrollPane();
        jSeparator2 = new javax.swing.JSeparator();
        buttonDM1AddECU = new javax.swing.JButton();
        buttonDM1RemoveSelectedECU = new javax.swing.JButton();
        checkBoxDM1TrackAllECUs = new javax.swing.JCheckBox();
        jSeparator3 = new javax.swing.JSeparator();
        checkBoxLogging = new javax.swing.JCheckBox();
        labelLogfileName = new javax.swing.JLabel();
        textFieldDM1AlarmNumber = new javax.swing.JComboBox<CBAlarmObjectData>();
        textfieldDM1EnterTableID = new javax.swing.JComboBox<CBTableDM1ObjectData>();
        textFieldLogfileName = new javax.swing.JTextField();
        scrollpaneDM2 = new javax.swing.JScrollPane();
        panelDM2 = new javax.swing.JPanel();
        checkBoxDM2Support = new javax.swing.JCheckBox();
        checkboxDM2UpdateTable = new javax.swing.JCheckBox();
        labelDM2EnterTableID = new javax.swing.JLabel();
        checkBoxDM2ExtractECU = new javax.swing.JCheckBox();
        checkBoxDM2ExtractSPN = new javax.swing.JCheckBox();
        checkBoxDM2ExtractOC = new javax.swing.JCheckBox();
        checkBoxDM2extractFMI = new javax.swing.JCheckBox();
        textFieldDM2TableID = new javax.swing.JComboBox<CBTableDM2ObjectData>();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        comboBoxCANPorts = new javax.swing.JComboBox();
        labelDM1SelectTranslationFile = new javax.swing.JLabel();
        buttonDM1OpenTranslationFile = new javax.swing.JButton();
        textFieldDM1TranslationFile = new javax.swing.JTextField();
        jButton3 = new javax.swing.JButton();

        // Closing the window disposes it like Cancel, so nothing is stored.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "j1939Dialog_title")); // NOI18N
        setMinimumSize(new java.awt.Dimension(905, 660));
        // Overrides the modal flag given to the constructor.
        setModal(true);
        setName("uiJ1939DMSettingsDialog"); // NOI18N

        labelCanPort.setLabelFor(comboBoxCANPorts);
        labelCanPort.setText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.j1939DMSelectCANPortLabel.text")); // NOI18N
        labelCanPort.setName("j1939DMSelectCANPortLabel"); // NOI18N

        dmTabbedPane.setMinimumSize(new java.awt.Dimension(0, 0));
        dmTabbedPane.setPreferredSize(new java.awt.Dimension(0, 0));

        panelDM1.setMinimumSize(new java.awt.Dimension(500, 0));
        panelDM1.setPreferredSize(new java.awt.Dimension(500, 400));

        checkBoxDM1Support.setText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.checkBoxDM1Support.text")); // NOI18N
        checkBoxDM1Support.setToolTipText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.checkBoxDM1Support.toolTipText")); // NOI18N
        checkBoxDM1Support.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                DM1SupportSelected(evt);
            }
        });

        checkBoxDM1OpenAlarm.setText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.checkBoxDM1OpenAlarm.text")); // NOI18N
        checkBoxDM1OpenAlarm.setToolTipText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.checkBoxDM1OpenAlarm.toolTipText")); // NOI18N
        // All DM1 sub-controls start disabled. DM1SupportSelected enables them according to the
        // loaded state.
        checkBoxDM1OpenAlarm.setEnabled(false);
        checkBoxDM1OpenAlarm.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkboxDM1UpdateAlarmTriggered(evt);
            }
        });

        labelDM1AlarmNumber.setText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.labelDM1AlarmNumber.text")); // NOI18N
        labelDM1AlarmNumber.setEnabled(false);

        checkboxDM1UpdateTable.setText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.checkboxDM1UpdateTable.text")); // NOI18N
        checkboxDM1UpdateTable.setToolTipText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.checkboxDM1UpdateTable.toolTipText")); // NOI18N
        checkboxDM1UpdateTable.setEnabled(false);
        checkboxDM1UpdateTable.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkboxDM1UpdateTableActionPerformed(evt);
            }
        });

        labelDM1EnterTableID.setText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.labelDM1EnterTableID.text")); // NOI18N
        labelDM1EnterTableID.setEnabled(false);

        labelDM1FilterSettings.setText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.labelDM1FilterSettings.text")); // NOI18N
        labelDM1FilterSettings.setEnabled(false);

        checkBoxDM1ExtractECU.setText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.checkBoxDM1ExtractECU.text")); // NOI18N
        checkBoxDM1ExtractECU.setToolTipText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.checkBoxDM1ExtractECU.toolTipText")); // NOI18N
        checkBoxDM1ExtractECU.setEnabled(false);
        checkBoxDM1ExtractECU.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxDM1ExtractECUActionPerformed(evt);
            }
        });

        checkBoxDM1ExtractSPN.setText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.checkBoxDM1ExtractSPN.text")); // NOI18N
        checkBoxDM1ExtractSPN.setToolTipText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.checkBoxDM1ExtractSPN.toolTipText")); // NOI18N
        checkBoxDM1ExtractSPN.setEnabled(false);
        checkBoxDM1ExtractSPN.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxDM1ExtractSPNActionPerformed(evt);
            }
        });

        checkBoxDM1ExtractOC.setText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.checkBoxDM1ExtractOC.text")); // NOI18N
        checkBoxDM1ExtractOC.setToolTipText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.checkBoxDM1ExtractOC.toolTipText")); // NOI18N
        checkBoxDM1ExtractOC.setEnabled(false);
        checkBoxDM1ExtractOC.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxDM1ExtractOCActionPerformed(evt);
            }
        });

        checkBoxDM1extractFMI.setText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.checkBoxDM1extractFMI.text")); // NOI18N
        checkBoxDM1extractFMI.setToolTipText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.checkBoxDM1extractFMI.toolTipText")); // NOI18N
        checkBoxDM1extractFMI.setEnabled(false);
        checkBoxDM1extractFMI.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxDM1extractFMIActionPerformed(evt);
            }
        });

        scrollPaneDM1ECUFilterTable.setEnabled(false);
        scrollPaneDM1ECUFilterTable.setFocusable(false);

        buttonDM1AddECU.setText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.buttonDM1AddECU.text")); // NOI18N
        buttonDM1AddECU.setToolTipText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.buttonDM1AddECU.toolTipText")); // NOI18N
        buttonDM1AddECU.setEnabled(false);
        buttonDM1AddECU.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                insertNewECU(evt);
            }
        });

        buttonDM1RemoveSelectedECU.setText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.buttonDM1RemoveSelectedECU.text")); // NOI18N
        buttonDM1RemoveSelectedECU.setToolTipText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.buttonDM1RemoveSelectedECU.toolTipText")); // NOI18N
        buttonDM1RemoveSelectedECU.setEnabled(false);
        buttonDM1RemoveSelectedECU.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonDM1RemoveSelectedECUActionPerformed(evt);
            }
        });

        checkBoxDM1TrackAllECUs.setText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.checkBoxDM1TrackAllECUs.text")); // NOI18N
        checkBoxDM1TrackAllECUs.setToolTipText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.checkBoxDM1TrackAllECUs.toolTipText")); // NOI18N
        checkBoxDM1TrackAllECUs.setEnabled(false);
        checkBoxDM1TrackAllECUs.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxDM1TrackAllECUsActionPerformed(evt);
            }
        });

        checkBoxLogging.setText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.checkBoxLogging.text")); // NOI18N
        checkBoxLogging.setToolTipText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.checkBoxLogging.toolTipText")); // NOI18N
        checkBoxLogging.setEnabled(false);
        checkBoxLogging.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxLoggingActionPerformed(evt);
            }
        });

        labelLogfileName.setText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.labelLogfileName.text")); // NOI18N
        labelLogfileName.setEnabled(false);

        textFieldDM1AlarmNumber.setEnabled(false);

        textfieldDM1EnterTableID.setEnabled(false);

        textFieldLogfileName.setText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.textFieldLogfileName.text")); // NOI18N
        textFieldLogfileName.setEnabled(false);

        GroupLayout panelDM1Layout = new GroupLayout(panelDM1);
        panelDM1.setLayout(panelDM1Layout);
        panelDM1Layout.setHorizontalGroup(
            panelDM1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelDM1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelDM1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(checkBoxDM1Support)
                    .addGroup(panelDM1Layout.createSequentialGroup()
                        .addGap(12, 12, 12)
                        .addGroup(panelDM1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(panelDM1Layout.createSequentialGroup()
                                .addComponent(scrollPaneDM1ECUFilterTable, GroupLayout.PREFERRED_SIZE, 251, GroupLayout.PREFERRED_SIZE)
                                .addGap(35, 35, 35)
                                .addGroup(panelDM1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(buttonDM1AddECU)
                                    .addComponent(checkBoxDM1TrackAllECUs)
                                    .addComponent(buttonDM1RemoveSelectedECU)))
                            .addComponent(labelDM1FilterSettings)
                            .addComponent(checkBoxLogging)
                            .addGroup(panelDM1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jSeparator2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 922, Short.MAX_VALUE)
                                .addComponent(jSeparator1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 922, Short.MAX_VALUE)
                                .addGroup(GroupLayout.Alignment.LEADING, panelDM1Layout.createSequentialGroup()
                                    .addComponent(checkBoxDM1ExtractECU)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addComponent(checkBoxDM1ExtractSPN)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(checkBoxDM1ExtractOC)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(checkBoxDM1extractFMI))
                                .addGroup(GroupLayout.Alignment.LEADING, panelDM1Layout.createSequentialGroup()
                                    .addComponent(labelDM1EnterTableID)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(textfieldDM1EnterTableID, GroupLayout.PREFERRED_SIZE, 335, GroupLayout.PREFERRED_SIZE))
                                .addComponent(checkboxDM1UpdateTable, GroupLayout.Alignment.LEADING)
                                .addGroup(GroupLayout.Alignment.LEADING, panelDM1Layout.createSequentialGroup()
                                    .addGroup(panelDM1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                        .addGroup(GroupLayout.Alignment.LEADING, panelDM1Layout.createSequentialGroup()
                                            .addComponent(labelLogfileName)
                                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                            .addComponent(textFieldLogfileName))
                                        .addGroup(GroupLayout.Alignment.LEADING, panelDM1Layout.createSequentialGroup()
                                            .addComponent(checkBoxDM1OpenAlarm)
                                            .addGap(18, 18, 18)
                                            .addComponent(labelDM1AlarmNumber)
                                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                            .addComponent(textFieldDM1AlarmNumber, GroupLayout.PREFERRED_SIZE, 223, GroupLayout.PREFERRED_SIZE)))
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(jSeparator3, GroupLayout.DEFAULT_SIZE, 390, Short.MAX_VALUE))))))
                .addGap(16, 16, 16))
        );
        panelDM1Layout.setVerticalGroup(
            panelDM1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelDM1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(checkBoxDM1Support)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(checkBoxLogging)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelDM1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(labelLogfileName)
                    .addComponent(textFieldLogfileName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(panelDM1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(panelDM1Layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(panelDM1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(checkBoxDM1OpenAlarm)
                            .addComponent(labelDM1AlarmNumber)))
                    .addGroup(panelDM1Layout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addComponent(textFieldDM1AlarmNumber, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 8, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(checkboxDM1UpdateTable)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(panelDM1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(labelDM1EnterTableID)
                    .addComponent(textfieldDM1EnterTableID, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelDM1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(checkBoxDM1ExtractECU)
                    .addComponent(checkBoxDM1ExtractSPN)
                    .addComponent(checkBoxDM1ExtractOC)
                    .addComponent(checkBoxDM1extractFMI))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(labelDM1FilterSettings)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelDM1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(panelDM1Layout.createSequentialGroup()
                        .addComponent(buttonDM1AddECU)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(buttonDM1RemoveSelectedECU)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 39, Short.MAX_VALUE)
                        .addComponent(checkBoxDM1TrackAllECUs))
                    .addComponent(scrollPaneDM1ECUFilterTable, GroupLayout.DEFAULT_SIZE, 125, Short.MAX_VALUE))
                .addGap(42, 42, 42))
        );

        scrollpaneDM1.setViewportView(panelDM1);

        dmTabbedPane.addTab(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.scrollpaneDM1.TabConstraints.tabTitle"), scrollpaneDM1); // NOI18N

        panelDM2.setPreferredSize(new java.awt.Dimension(0, 0));

        checkBoxDM2Support.setText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.checkBoxDM2Support.text")); // NOI18N
        checkBoxDM2Support.setToolTipText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.checkBoxDM2Support.toolTipText")); // NOI18N
        checkBoxDM2Support.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxDM2SupportActionPerformed(evt);
            }
        });

        checkboxDM2UpdateTable.setText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.checkboxDM2UpdateTable.text")); // NOI18N
        checkboxDM2UpdateTable.setToolTipText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.checkboxDM2UpdateTable.toolTipText")); // NOI18N
        checkboxDM2UpdateTable.setEnabled(false);
        checkboxDM2UpdateTable.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkboxDM2UpdateTableActionPerformed(evt);
            }
        });

        labelDM2EnterTableID.setText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.labelDM2EnterTableID.text")); // NOI18N
        labelDM2EnterTableID.setEnabled(false);

        checkBoxDM2ExtractECU.setText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.checkBoxDM2ExtractECU.text")); // NOI18N
        checkBoxDM2ExtractECU.setToolTipText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.checkBoxDM2ExtractECU.toolTipText")); // NOI18N
        checkBoxDM2ExtractECU.setEnabled(false);
        checkBoxDM2ExtractECU.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxDM2ExtractECUActionPerformed(evt);
            }
        });

        checkBoxDM2ExtractSPN.setText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.checkBoxDM2ExtractSPN.text")); // NOI18N
        checkBoxDM2ExtractSPN.setToolTipText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.checkBoxDM2ExtractSPN.toolTipText")); // NOI18N
        checkBoxDM2ExtractSPN.setEnabled(false);
        checkBoxDM2ExtractSPN.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxDM2ExtractSPNActionPerformed(evt);
            }
        });

        checkBoxDM2ExtractOC.setText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.checkBoxDM2ExtractOC.text")); // NOI18N
        checkBoxDM2ExtractOC.setToolTipText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.checkBoxDM2ExtractOC.toolTipText")); // NOI18N
        checkBoxDM2ExtractOC.setEnabled(false);
        checkBoxDM2ExtractOC.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxDM2ExtractOCActionPerformed(evt);
            }
        });

        checkBoxDM2extractFMI.setText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.checkBoxDM2extractFMI.text")); // NOI18N
        checkBoxDM2extractFMI.setToolTipText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.checkBoxDM2extractFMI.toolTipText")); // NOI18N
        checkBoxDM2extractFMI.setEnabled(false);
        checkBoxDM2extractFMI.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxDM2extractFMIActionPerformed(evt);
            }
        });

        textFieldDM2TableID.setEnabled(false);

        GroupLayout panelDM2Layout = new GroupLayout(panelDM2);
        panelDM2.setLayout(panelDM2Layout);
        panelDM2Layout.setHorizontalGroup(
            panelDM2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelDM2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelDM2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(checkBoxDM2Support)
                    .addGroup(panelDM2Layout.createSequentialGroup()
                        .addGap(12, 12, 12)
                        .addGroup(panelDM2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addGroup(panelDM2Layout.createSequentialGroup()
                                .addComponent(checkBoxDM2ExtractECU)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(checkBoxDM2ExtractSPN)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(checkBoxDM2ExtractOC)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(checkBoxDM2extractFMI))
                            .addGroup(panelDM2Layout.createSequentialGroup()
                                .addComponent(labelDM2EnterTableID)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(textFieldDM2TableID, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addComponent(checkboxDM2UpdateTable))))
                .addContainerGap(485, Short.MAX_VALUE))
        );
        panelDM2Layout.setVerticalGroup(
            panelDM2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelDM2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(checkBoxDM2Support)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(checkboxDM2UpdateTable)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelDM2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(labelDM2EnterTableID)
                    .addComponent(textFieldDM2TableID, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelDM2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(checkBoxDM2ExtractECU)
                    .addComponent(checkBoxDM2ExtractSPN)
                    .addComponent(checkBoxDM2ExtractOC)
                    .addComponent(checkBoxDM2extractFMI))
                .addContainerGap(349, Short.MAX_VALUE))
        );

        scrollpaneDM2.setViewportView(panelDM2);

        dmTabbedPane.addTab(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.scrollpaneDM2.TabConstraints.tabTitle"), scrollpaneDM2); // NOI18N

        // jButton1 is the Cancel button, as its name and handler show. jButton2 below is OK.
        jButton1.setText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.j1939DMCancelButton.text")); // NOI18N
        jButton1.setToolTipText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.jButton1.toolTipText")); // NOI18N
        jButton1.setName("j1939DMCancelButton"); // NOI18N
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                CancelPressed(evt);
            }
        });

        jButton2.setText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.j1939DMOKButton.text")); // NOI18N
        jButton2.setToolTipText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.jButton2.toolTipText")); // NOI18N
        jButton2.setName("j1939DMOKButton"); // NOI18N
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                OKPressed(evt);
            }
        });

        comboBoxCANPorts.setToolTipText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.comboBoxCANPorts.toolTipText")); // NOI18N
        comboBoxCANPorts.setName("j1939DMCANPortList"); // NOI18N
        // This handler also runs during init and when the Cancel branch resets the selection. It
        // relies on initialized and canIndex to tell these cases apart.
        comboBoxCANPorts.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                comboBoxCANPortsActionPerformed(evt);
            }
        });

        labelDM1SelectTranslationFile.setText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.labelDM1SelectTranslationFile.text")); // NOI18N

        buttonDM1OpenTranslationFile.setText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.buttonDM1OpenTranslationFile.text")); // NOI18N
        buttonDM1OpenTranslationFile.setToolTipText(textFieldDM1TranslationFile.getToolTipText());
        buttonDM1OpenTranslationFile.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonDM1OpenTranslationFileActionPerformed(evt);
            }
        });

        // The field is not editable. The name changes only through the file chooser button and
        // jButton3.
        textFieldDM1TranslationFile.setEditable(false);
        textFieldDM1TranslationFile.setText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.textFieldDM1TranslationFile.text")); // NOI18N
        textFieldDM1TranslationFile.setToolTipText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.textFieldDM1TranslationFile.toolTipText")); // NOI18N
        textFieldDM1TranslationFile.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                textFieldDM1TranslationFileActionPerformed(evt);
            }
        });

        // jButton3 deletes the assigned translation file.
        jButton3.setText(org.openide.util.NbBundle.getMessage(UIj1939DMSettings.class, "UIj1939DMSettings.jButton3.text")); // NOI18N
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(dmTabbedPane, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 976, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(labelCanPort, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(labelDM1SelectTranslationFile, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 687, Short.MAX_VALUE)
                                .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(jButton1))
                            .addComponent(comboBoxCANPorts, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)
                            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(textFieldDM1TranslationFile, GroupLayout.DEFAULT_SIZE, 623, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(buttonDM1OpenTranslationFile, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jButton3, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)))))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(labelCanPort)
                    .addComponent(comboBoxCANPorts, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(labelDM1SelectTranslationFile, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                    .addComponent(textFieldDM1TranslationFile, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton3)
                    .addComponent(buttonDM1OpenTranslationFile))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dmTabbedPane, GroupLayout.DEFAULT_SIZE, 523, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton1)
                    .addComponent(jButton2))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents
    //</editor-fold>

    // <editor-fold defaultstate="collapsed" desc="CancelPressed">
    /*
     * Button Cancel pressed event
     *
     */
    private void CancelPressed(ActionEvent evt) {//GEN-FIRST:event_CancelPressed
        this.dispose();
    }//GEN-LAST:event_CancelPressed
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="OKPressed">
    /*
     * Button OK pressed event
     *
     */
    private void OKPressed(ActionEvent evt) {//GEN-FIRST:event_OKPressed

        //each check passes or the user confirms saving anyway before the next check runs
        boolean storeDataDM1 = false;
        boolean storeDataDM2 = false;
        boolean storeAlarm = false;
        boolean storeTableDM1 = false;
        boolean storeTableDM2 = false;
        boolean storeEmptyLogfile = false;

        // A pending cell edit is committed first, so an address still being typed reaches the
        // table before the checks and the store run.
        if (tableDM1ECUFilter.getCellEditor() != null) {
            tableDM1ECUFilter.getCellEditor().stopCellEditing();
        }

        //DM1 Data shall be extracted to a table but there is no data selected to extract to the table
        if (dm1enabled && updateTable && !extractECU && !extractFMI && !extractOC && !extractSPN) {
            int userDecission = JOptionPane.showConfirmDialog(
                    this,
                    "DM1 Data shall be extracted to a table but no data (ECU, FMI, OC or SPN) is selected.",
                    "Really save these settings?",
                    JOptionPane.YES_NO_OPTION);
            storeDataDM1 = (userDecission == JOptionPane.YES_OPTION);
        } else {
            //everything is alright with DM1 Data extraction
            storeDataDM1 = true;
        }

        //DM2 Data shall be extracted to a table but there is no data selected to extract to the table
        if (storeDataDM1) {
            if (dm2enabled && dm2updateTable && !dm2extractECU && !dm2extractFMI && !dm2extractOC && !dm2extractSPN) {
                int userDecission = JOptionPane.showConfirmDialog(
                        this,
                        "DM2 Data shall be extracted to a table but no data (ECU, FMI, OC or SPN) is selected.",
                        "Really save these settings?",
                        JOptionPane.YES_NO_OPTION);
                storeDataDM2 = (userDecission == JOptionPane.YES_OPTION);
            } else {
                //everything is alright with DM2 Data extraction
                storeDataDM2 = true;
            }
        }



        // Each later check runs only if every earlier one passed or was confirmed. A No in any
        // prompt leaves the remaining flags false, so nothing is stored and the dialog stays open
        // with the user's edits.
        if (storeDataDM2) {

            DmProjekt prj = this.varMan.getParentProjekt();
            //checkbox for the DM1 alarm
            boolean isDM1AlarmCBEnabled = checkBoxDM1OpenAlarm.isSelected();
            //check if DM1 alarm number is a valid number if enabled
            if (dm1enabled && isDM1AlarmCBEnabled) {
                boolean validParsedDM1AlarmNumber = false;
                int parsedDM1AlarmNumber = 0;
                try {
                    parsedDM1AlarmNumber = this.alarmNumber;
                    validParsedDM1AlarmNumber = true;
                } catch (java.lang.NumberFormatException e) {
                }

                // The number counts as valid only if it exists in the project's alarm pool when OK
                // is pressed.
                if (validParsedDM1AlarmNumber && prj.getAlarmPool().existsAlarmNumber(parsedDM1AlarmNumber)) {
                    //everything is alright
                    storeAlarm = true;
                } else {
                    int userDecission = JOptionPane.showConfirmDialog(
                            this,
                            "The alarm number for DM1 is not valid.",
                            "Really save these settings?",
                            JOptionPane.YES_NO_OPTION);
                    storeAlarm = (userDecission == JOptionPane.YES_OPTION);
                }
            } else {
                //alarm number not checked for validity (checkbox disabled)
                storeAlarm = true;
            }
        }


        if (storeAlarm) {

            DmProjekt prj = this.varMan.getParentProjekt();
            // checkbox for the DM1 table update
            boolean isDM1UpdateTableEnabled = checkboxDM1UpdateTable.isSelected();
            // check if DM1 table number is a valid number if enabled
            if (dm1enabled && isDM1UpdateTableEnabled) {
                boolean validParsedDM1TableID = false;
                int parsedTableDM1ID = 0;
                try {
                    parsedTableDM1ID = this.tableID;
                    validParsedDM1TableID = true;
                } catch (java.lang.NumberFormatException e) {
                }

                // The object type checked here must match the one used in fillTableObjectCB_DM1;
                // otherwise every table offered in the list would be reported as invalid.
                if (validParsedDM1TableID && prj.getObjectPool().isIDOfType(parsedTableDM1ID, 258)) {
                    //everything is alright
                    storeTableDM1 = true;
                } else {
                    int userDecission = JOptionPane.showConfirmDialog(
                            this,
                            "The table ID for DM1 is not valid.",
                            "Really save these settings?",
                            JOptionPane.YES_NO_OPTION);
                    storeTableDM1 = (userDecission == JOptionPane.YES_OPTION);
                }
            } else {
                //table number was not checked for validity (checkbox disabled)
                storeTableDM1 = true;
            }
        }

        if (storeTableDM1) {

            boolean isDM2UpdateTableEnabled = checkboxDM2UpdateTable.isSelected();
            DmProjekt prj = this.varMan.getParentProjekt();
            // check if DM2 table number is a valid number if enabled
            boolean validParsedTableID = false;
            if (dm2enabled && isDM2UpdateTableEnabled) {
                int parsedTableDM2ID = 0;
                try {
                    parsedTableDM2ID = this.dm2tableID;
                    validParsedTableID = true;
                } catch (java.lang.NumberFormatException e) {
                }

                // The type must match the one used in fillTableObjectCB_DM2, for the same reason
                // as the DM1 check.
                if (validParsedTableID && prj.getObjectPool().isIDOfType(parsedTableDM2ID, 258)) {
                    //everything is alright
                    storeTableDM2 = true;
                } else {
                    int userDecission = JOptionPane.showConfirmDialog(
                            this,
                            "The table ID for DM2 is not valid.",
                            "Really save these settings?",
                            JOptionPane.YES_NO_OPTION);
                    storeTableDM2 = (userDecission == JOptionPane.YES_OPTION);
                }
            } else {
                //table number was not checked for validity (checkbox disabled)
                storeTableDM2 = true;
            }
        }

        //Logging enabled but no logfile name set
        if (storeTableDM2) {
            // This check runs whenever logging is ticked, even when DM1 support is off.
            if (logToFile) {
                String logFileName = textFieldLogfileName.getText();
                if (logFileName.length() > 0) {
                    //everything is alright with log file name
                    storeEmptyLogfile = true;
                } else {
                    int userDecission = JOptionPane.showConfirmDialog(
                            this,
                            "DM1 logging is enabled but no log file name is set."
                            + " Logging won't work without a log file name."
                            + " Save anyway?",
                            "Really save these settings?",
                            JOptionPane.YES_NO_OPTION);
                    storeEmptyLogfile = (userDecission == JOptionPane.YES_OPTION);
                }

            } else {
                //everything is alright with log file name (logging disabled)
                storeEmptyLogfile = true;
            }
        }

        // Only the port currently shown is stored here. Other ports keep whatever was applied with
        // Yes when switching away from them.
        if (storeEmptyLogfile) {
            storeValuesInProtocol();
            this.dispose();
        }
    }//GEN-LAST:event_OKPressed
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="DM1SupportSelected">
    /*
     * Selected if Users select/unselect DM1 support
     *
     */
    private void DM1SupportSelected(ActionEvent evt) {
        // Enabling restores each dependent control only where its own checkbox is ticked, so
        // nested options stay disabled while their parent option is off. Disabling turns every DM1
        // control off regardless.
        if (checkBoxDM1Support.isSelected()) {
            dm1enabled = true;
            checkBoxLogging.setEnabled(true);
            if (checkBoxLogging.isSelected()) {
                labelLogfileName.setEnabled(true);
                textFieldLogfileName.setEnabled(true);
            }
            checkBoxDM1OpenAlarm.setEnabled(true);
            if (checkBoxDM1OpenAlarm.isSelected()) {
                textFieldDM1AlarmNumber.setEnabled(true);
                labelDM1AlarmNumber.setEnabled(true);
            }
            checkboxDM1UpdateTable.setEnabled(true);
            if (checkboxDM1UpdateTable.isSelected()) {
                textfieldDM1EnterTableID.setEnabled(true);
                labelDM1EnterTableID.setEnabled(true);
                checkBoxDM1ExtractECU.setEnabled(true);
                checkBoxDM1ExtractSPN.setEnabled(true);
                checkBoxDM1ExtractOC.setEnabled(true);
                checkBoxDM1extractFMI.setEnabled(true);
            }
            labelDM1FilterSettings.setEnabled(true);
            checkBoxDM1TrackAllECUs.setEnabled(true);
            // The ECU filter controls are usable only when not all ECUs are tracked.
            if (!checkBoxDM1TrackAllECUs.isSelected()) {
                tableDM1ECUFilter.setEnabled(true);
                buttonDM1AddECU.setEnabled(true);
                buttonDM1RemoveSelectedECU.setEnabled(true);
            }
        } else {
            dm1enabled = false;
            checkBoxLogging.setEnabled(false);
            labelLogfileName.setEnabled(false);
            textFieldLogfileName.setEnabled(false);
            checkBoxDM1OpenAlarm.setEnabled(false);
            textFieldDM1AlarmNumber.setEnabled(false);
            labelDM1AlarmNumber.setEnabled(false);
            checkboxDM1UpdateTable.setEnabled(false);
            textfieldDM1EnterTableID.setEnabled(false);
            labelDM1EnterTableID.setEnabled(false);
            checkBoxDM1ExtractECU.setEnabled(false);
            checkBoxDM1ExtractSPN.setEnabled(false);
            checkBoxDM1ExtractOC.setEnabled(false);
            checkBoxDM1extractFMI.setEnabled(false);
            labelDM1FilterSettings.setEnabled(false);
            scrollPaneDM1ECUFilterTable.setEnabled(false);
            tableDM1ECUFilter.setEnabled(false);
            checkBoxDM1TrackAllECUs.setEnabled(false);
            tableDM1ECUFilter.setEnabled(false);
            buttonDM1AddECU.setEnabled(false);
            buttonDM1RemoveSelectedECU.setEnabled(false);
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="checkboxDM1UpdateTableActionPerformed">
    /*
     * Enables/disables the DM1 table update settings
     *
     */
    private void checkboxDM1UpdateTableActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkboxDM1UpdateTableActionPerformed
        // Turning table updates off only disables the extract options. Their values are kept and
        // are still stored.
        if (checkboxDM1UpdateTable.isSelected()) {
            updateTable = true;
            textfieldDM1EnterTableID.setEnabled(true);
            labelDM1EnterTableID.setEnabled(true);
            checkBoxDM1ExtractECU.setEnabled(true);
            checkBoxDM1ExtractSPN.setEnabled(true);
            checkBoxDM1ExtractOC.setEnabled(true);
            checkBoxDM1extractFMI.setEnabled(true);
        } else {
            updateTable = false;
            textfieldDM1EnterTableID.setEnabled(false);
            labelDM1EnterTableID.setEnabled(false);
            checkBoxDM1ExtractECU.setEnabled(false);
            checkBoxDM1ExtractSPN.setEnabled(false);
            checkBoxDM1ExtractOC.setEnabled(false);
            checkBoxDM1extractFMI.setEnabled(false);
        }
    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="checkboxDM1UpdateAlarmTriggered">
    /*
     * Selected if user wants to use open alarm when selected message received
     *
     */
    private void checkboxDM1UpdateAlarmTriggered(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkboxDM1UpdateAlarmTriggered
        if (checkBoxDM1OpenAlarm.isSelected()) {
            openAlarm = true;
            textFieldDM1AlarmNumber.setEnabled(true);
            labelDM1AlarmNumber.setEnabled(true);
        } else {
            openAlarm = false;
            textFieldDM1AlarmNumber.setEnabled(false);
            labelDM1AlarmNumber.setEnabled(false);
        }
    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="comboBoxCANPortsActionPerformed">
    /**
     * changed to a different can port
     *
     * @param evt the action event
     */
    private void comboBoxCANPortsActionPerformed(ActionEvent evt) {
        int selection = comboBoxCANPorts.getSelectedIndex();
        // During init, initialized is false. The first selection therefore only records the index
        // and loads values, without prompting.
        if (initialized) {
            if (selection != canIndex) {
                int res = JOptionPane.showOptionDialog(this,
                        "Apply Settings for CAN port "
                        + comboBoxCANPorts.getItemAt(canIndex) + "?", "Apply?",
                        JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                        null, null, null);

                // Closing the prompt returns CLOSED_OPTION, which matches none of the branches and
                // is handled like No: the edits for the old port are not stored.
                if (res == JOptionPane.NO_OPTION) {
                    // NO
                } else if (res == JOptionPane.CANCEL_OPTION) {
                    // Resetting the selection from inside this handler fires no second action
                    // event, so nothing is reloaded and the unsaved edits stay on screen.
                    comboBoxCANPorts.setSelectedIndex(canIndex);
                    return;
                } else if (res == JOptionPane.YES_OPTION) {
                    // YES
                    storeValuesInProtocol();
                }
                // Every port maps to the same protocol object, so the new port is told apart only
                // through canIndex and the port number.
                currentProtocolInstance = (J1939Protocol) j1939PortToProtocolMap.get(comboBoxCANPorts.getItemAt(selection));
                // update the index of the selected item
                canIndex = selection;
            } else {
                // The port already shown was picked again, so its unsaved edits stay on screen.
                return;
            }
        }
        // update the index of the selected item
        canIndex = comboBoxCANPorts.getSelectedIndex();
        // Loads the stored values for the port now at canIndex. Unsaved edits of the previous port
        // are replaced unless Yes stored them.
        updateUIWithStoredValues();
    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="checkBoxDM1ExtractSPNActionPerformed">
    /*
     * Selected if user want to extract DM1 SPN Address from received messages
     *
     */
    private void checkBoxDM1ExtractSPNActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkBoxDM1ExtractSPNActionPerformed
        extractSPN = checkBoxDM1ExtractSPN.isSelected();
    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="checkBoxDM1ExtractOCActionPerformed">
    /*
     * Selected if user want to extract DM1 OC number from received messages
     *
     */
    private void checkBoxDM1ExtractOCActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkBoxDM1ExtractOCActionPerformed
        extractOC = checkBoxDM1ExtractOC.isSelected();
    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="insertNewECU">
    /*
     * Selected if user want to add a new ECU to track
     *
     */
    private void insertNewECU(ActionEvent evt) {//GEN-FIRST:event_insertNewECUChangeSelectedCellValue
        if (tableDM1ECUFilter.getCellEditor() != null) {
            tableDM1ECUFilter.getCellEditor().stopCellEditing();
        }
        // The blank address marks the row as new. It enters ecuSPNdata only once changeECUAddress
        // receives a parsable address for it.
        model.addRow(new Object[]{"", null});
    }//GEN-LAST:event_insertNewECU// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="buttonDM1OpenTranslationFileActionPerformed">
    /*
     * Selected if user want manual select a translation file for the displayed
     * messages
     *
     */
    private void buttonDM1OpenTranslationFileActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonDM1OpenTranslationFileActionPerformed
        MyFileChooser chooser = UtilityFactory.createFileChooser(false,
                "Open", "", MyFileChooser.MyFileFilter.NO_FILTER);
        int result = chooser.showDialog(UIUtils.getRCPMainWindow(), "OK");
        if (result == JFileChooser.APPROVE_OPTION) {
            File myFile = chooser.getSelectedFile();
            setNewTranslationFile(myFile);
        }
    }//GEN-LAST:event_buttonDM1OpenTranslationFileActionPerformed// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="buttonDM1RemoveSelectedECUActionPerformed">
    /*
     * Selected if user want to remove an ECU from the list of tracked ECUs
     *
     */
    private void buttonDM1RemoveSelectedECUActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonDM1RemoveSelectedECUActionPerformed
        int selected = tableDM1ECUFilter.getSelectedRow();
        if (selected >= 0) {
            try {
                // Rows with a blank or unparsable address exist only in the table, so for them
                // just the row is removed.
                Integer address = Integer.decode((String) model.getValueAt(selected, 0));
                ecuSPNdata.remove(address);
            } catch (NumberFormatException ex) {
            }
            model.removeRow(selected);
            // Keeps a row selected: the row that moved up into the removed slot, or row 0 when the
            // last row was removed. Example: with three rows, removing row 2 leaves two rows and
            // selects row 0.
            if (model.getRowCount() > 0) {
                if (model.getRowCount() < selected + 1) {
                    tableDM1ECUFilter.changeSelection(0, 0, false, false);
                } else {
                    tableDM1ECUFilter.changeSelection(selected, 0, false, false);
                }
            }
        } else {
            Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
            JOptionPane.showMessageDialog(win, "No ECU selected!");
        }
    }//GEN-LAST:event_buttonDM1RemoveSelectedECUActionPerformed// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="checkBoxDM1TrackAllECUsActionPerformed">
    /*
     * Selected if user want to press on the check-box "track all ECUs"
     *
     */
    private void checkBoxDM1TrackAllECUsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkBoxDM1TrackAllECUsActionPerformed
        // ecuSPNdata is left untouched while all ECUs are tracked, and it is still stored with the
        // settings.
        if (checkBoxDM1TrackAllECUs.isSelected()) {
            trackAllECUs = true;
            scrollPaneDM1ECUFilterTable.setEnabled(false);
            tableDM1ECUFilter.setEnabled(false);
            buttonDM1AddECU.setEnabled(false);
            buttonDM1RemoveSelectedECU.setEnabled(false);
        } else {
            trackAllECUs = false;
            scrollPaneDM1ECUFilterTable.setEnabled(true);
            tableDM1ECUFilter.setEnabled(true);
            buttonDM1AddECU.setEnabled(true);
            buttonDM1RemoveSelectedECU.setEnabled(true);
        }
    }//GEN-LAST:event_checkBoxDM1TrackAllECUsActionPerformed// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="textFieldDM1TranslationFileActionPerformed">
    private void textFieldDM1TranslationFileActionPerformed(ActionEvent evt) {//GEN-FIRST:event_textFieldDM1TranslationFileActionPerformed
    }//GEN-LAST:event_textFieldDM1TranslationFileActionPerformed// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="checkBoxDM1ExtractECUActionPerformed">
    /*
     * Selection user want to extract an ECU address in a DM1 message
     *
     */
    private void checkBoxDM1ExtractECUActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkBoxDM1ExtractECUActionPerformed
        extractECU = checkBoxDM1ExtractECU.isSelected();
    }//GEN-LAST:event_checkBoxDM1ExtractECUActionPerformed // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="checkBoxDM1extractFMIActionPerformed">
    /*
     * Selected if user want to extract the FMI number of a DM1 message
     *
     */
    private void checkBoxDM1extractFMIActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkBoxDM1extractFMIActionPerformed
        extractFMI = checkBoxDM1extractFMI.isSelected();
    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="checkBoxDM2ExtractECUActionPerformed">
    /*
     * Selected if user want to extract DM2-ECU from received messages
     *
     */
    private void checkBoxDM2ExtractECUActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkBoxDM2ExtractECUActionPerformed
        dm2extractECU = checkBoxDM2ExtractECU.isSelected();
    }//GEN-LAST:event_checkBoxDM2ExtractECUActionPerformed // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="checkBoxDM2ExtractSPNActionPerformed">
    /*
     * Selected if user want to extract DM2-SPN from received messages
     *
     */
    private void checkBoxDM2ExtractSPNActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkBoxDM2ExtractSPNActionPerformed
        dm2extractSPN = checkBoxDM2ExtractSPN.isSelected();
    }//GEN-LAST:event_checkBoxDM2ExtractSPNActionPerformed // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="checkBoxDM2ExtractOCActionPerformed">
    /*
     * Selected if user want to extract DM2-OC from received messages
     *
     */
    private void checkBoxDM2ExtractOCActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkBoxDM2ExtractOCActionPerformed
        dm2extractOC = checkBoxDM2ExtractOC.isSelected();
    }//GEN-LAST:event_checkBoxDM2ExtractOCActionPerformed// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="checkBoxDM2extractFMIActionPerformed">
    /*
     * Selected if user want to extract DM2-FMI from received messages
     *
     */
    private void checkBoxDM2extractFMIActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkBoxDM2extractFMIActionPerformed
        dm2extractFMI = checkBoxDM2extractFMI.isSelected();
    }//GEN-LAST:event_checkBoxDM2extractFMIActionPerformed// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="checkBoxDM2SupportActionPerformed">
    /*
     * Selected if user wants to enable/disable DM2 support
     *
     */
    private void checkBoxDM2SupportActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkBoxDM2SupportActionPerformed

        // Same enabling rule as DM1: the table controls come back only when the DM2 update-table
        // checkbox is ticked.
        if (checkBoxDM2Support.isSelected()) {
            dm2enabled = true;
            checkboxDM2UpdateTable.setEnabled(true);
            if (checkboxDM2UpdateTable.isSelected()) {
                textFieldDM2TableID.setEnabled(true);
                labelDM2EnterTableID.setEnabled(true);
                checkBoxDM2ExtractECU.setEnabled(true);
                checkBoxDM2ExtractSPN.setEnabled(true);
                checkBoxDM2ExtractOC.setEnabled(true);
                checkBoxDM2extractFMI.setEnabled(true);
            }
        } else {
            dm2enabled = false;
            checkboxDM2UpdateTable.setEnabled(false);
            textFieldDM2TableID.setEnabled(false);
            labelDM2EnterTableID.setEnabled(false);
            checkBoxDM2ExtractECU.setEnabled(false);
            checkBoxDM2ExtractSPN.setEnabled(false);
            checkBoxDM2ExtractOC.setEnabled(false);
            checkBoxDM2extractFMI.setEnabled(false);
        }
    }//GEN-LAST:event_checkBoxDM2SupportActionPerformed // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="checkboxDM2UpdateTableActionPerformed">
    /*
     * Selected if user wants to update MS-Table on every received DM2
     *
     */
    private void checkboxDM2UpdateTableActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkboxDM2UpdateTableActionPerformed

        if (checkboxDM2UpdateTable.isSelected()) {
            dm2updateTable = true;
            labelDM2EnterTableID.setEnabled(true);
            textFieldDM2TableID.setEnabled(true);
            checkBoxDM2ExtractECU.setEnabled(true);
            checkBoxDM2ExtractSPN.setEnabled(true);
            checkBoxDM2ExtractOC.setEnabled(true);
            checkBoxDM2extractFMI.setEnabled(true);
        } else {
            dm2updateTable = false;
            labelDM2EnterTableID.setEnabled(false);
            textFieldDM2TableID.setEnabled(false);
            checkBoxDM2ExtractECU.setEnabled(false);
            checkBoxDM2ExtractSPN.setEnabled(false);
            checkBoxDM2ExtractOC.setEnabled(false);
            checkBoxDM2extractFMI.setEnabled(false);
        }
    }//GEN-LAST:event_checkboxDM2UpdateTableActionPerformed// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="checkBoxLoggingActionPerformed">
    /*
     * Selected if user wants to write an DM1 Logfile
     *
     */
    private void checkBoxLoggingActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkBoxLoggingActionPerformed

        // logToFile is checked on OK even when DM1 support is off.
        if (checkBoxLogging.isSelected()) {
            logToFile = true;
            labelLogfileName.setEnabled(true);
            textFieldLogfileName.setEnabled(true);
        } else {
            logToFile = false;
            labelLogfileName.setEnabled(false);
            textFieldLogfileName.setEnabled(false);
        }

    }//GEN-LAST:event_checkBoxLoggingActionPerformed// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="jButton3ActionPerformed">
    private void jButton3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        // The file is deleted from the translation directory right away, not on OK. The stored
        // setting keeps the old name until OK stores the cleared one.
        if (!translationFileName.isEmpty()) {
            int res = JOptionPane.showConfirmDialog(this, "Delete translation file? ", "Delete?",
                    JOptionPane.YES_NO_OPTION);
            if (res == JOptionPane.YES_OPTION) {
                File oldFile = new File(translationFileDirectory + translationFileName);
                oldFile.delete();
                translationFileName = "";
                textFieldDM1TranslationFile.setText("");
            }
        } else {
            JOptionPane.showMessageDialog(this, "No translation file to delete", "Delete", JOptionPane.ERROR_MESSAGE);
        }


    }//GEN-LAST:event_jButton3ActionPerformed// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="MyTableModel">
    /**
     * class offered to scroll pane for rendering table
     *
     */
    public class MyTableModel extends DefaultTableModel {

        /**
         * has to be overwritten to show the correct cellEditor for an ECU
         * address
         *
         * @param c index of column
         * @return class of the value in the first row, null if there is none
         */
        @Override
        public Class getColumnClass(int c) {
            // Callers need at least one row: with no rows, DefaultTableModel.getValueAt(0, c)
            // throws ArrayIndexOutOfBoundsException. null is returned only when the first row's
            // cell is null. The class of row 0 decides the editor for the whole column.
            if (null != getValueAt(0, c)) {
                return getValueAt(0, c).getClass();
            } else {
                return null;
            }
        }
    }
    // </editor-fold>

    public DmProjekt getProjekt() {
        // Looked up on each call rather than kept in a field.
        return this.varMan.getParentProjekt();
    }
}
