/*
 * Bridges DBC files and the import/export wizard: a DBCReaderWriter reads or writes the file, and
 * a DbcAdapter converts between its DBCNetwork and the wizard's ECU, variable and CAN-message
 * objects. Import runs parseFile, then importData, then the list getters; export runs exportData,
 * then writeFile. Two inherited flags gate these steps: parsingOK, set by parseFile and reused by
 * writeFile, and loadingOK, set by importData and exportData. Getters return empty lists, or null
 * for single mappings, until the matching flag is true, and reInit resets the parser, the adapter
 * and the ECU selection for another run.
 */
package org.dorvavik.canio;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.dorvavik.canio.dbc.adapter.DbcAdapter;
import org.dorvavik.canio.dbc.objects.DBCNetwork;
import org.dorvavik.canio.dbc.parser.DBCReaderWriter;
import org.dorvavik.canio.exceptions.DBCParserException;
import org.dorvavik.core.communication.dataImport.AbstractImportExportFileHandler;
import org.dorvavik.core.communication.dataImport.IImporExportFileHandler;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardCANMessage;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardEcu;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardVariable;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.utilities.CommonUtils;

public class DBCImporExporttHandler extends AbstractImportExportFileHandler {

    /*
     * Map of the ECUs to import.
     */
    private HashMap<String, String> mapECUsToImport;
    /**
     * Converts between the parsed network and wizard objects; it is created once in the
     * constructor and reset, not replaced, by reInit.
     */
    private DbcAdapter dbcAdapter;
    /**
     * Replaced by reInit, so a new run does not see the previous file, network or parse error.
     */
    private DBCReaderWriter dbcParser;

    public DBCImporExporttHandler() {
        this(null);
    }

    public DBCImporExporttHandler(File dbcFile) {
        this(dbcFile, null);
    }

    /**
     * The protocol goes to both the adapter and the inherited protocolInstance; the shorter
     * constructors pass null for the file and the protocol.
     */
    public DBCImporExporttHandler(File dbcFile, AbstractProtocolInstance protocol) {
        super(dbcFile);
        mapECUsToImport = new HashMap<>();
        dbcParser = new DBCReaderWriter();
        dbcAdapter = new DbcAdapter(protocol);
        this.protocolInstance = protocol;
    }

    @Override
    public void reInit() {
        super.reInit();
        mapECUsToImport.clear();
        dbcParser = new DBCReaderWriter();
        dbcAdapter.reInit();
    }

    /**
     * Set all the ECU's to import.
     *
     * @param mapECUsToImport the ECU's to import
     */
    public void setECUSToImport(HashMap<String, String> mapECUsToImport) {
        // Stores the caller's map itself, so a later reInit clears that same map.
        this.mapECUsToImport = mapECUsToImport;
    }

    public HashMap<String, String> getECUSToImport() {
        return mapECUsToImport;
    }

    public WizardEcu getOPUSECU() {
        WizardEcu opusECU = null;
        if (dbcAdapter != null) {
            opusECU = dbcAdapter.getOPUSECU();
        }
        return opusECU;
    }

    public String getImportNetworkProtocol() {
        String protocol = "";
        // Gives an empty string in export mode or before a parsed network exists.
        if (getMode() == IImporExportFileHandler.Mode.Import && dbcAdapter.getNetwork() != null) {
            protocol = dbcAdapter.getNetwork().getNetworkType();
        }
        return protocol;
    }

    /**
     * Always true in export mode. In import mode it is true only when a network was parsed, a
     * protocol is set, and the network type equals the protocol name exactly, case included; a
     * network still at its default type UNKNOWN matches only a protocol named UNKNOWN.
     */
    public boolean isImportNetworkCompatible() {
        boolean isCompatible = true;
        if (getMode() == IImporExportFileHandler.Mode.Import) {
            if (dbcAdapter.getNetwork() != null
                    && protocolInstance != null) {
                isCompatible = dbcAdapter.getNetwork().getNetworkType().equals(
                        protocolInstance.getProtocolName());
            } else {
                isCompatible = false;
            }
        }
        return isCompatible;
    }

    @Override
    public void setProtocolInstance(AbstractProtocolInstance protocolInstance) {
        super.setProtocolInstance(protocolInstance);
        // Keeps the adapter's protocol in step with the inherited one that
        // isImportNetworkCompatible reads.
        dbcAdapter.setSProtocolInstance(protocolInstance);
    }

    public String getParseError() {
        return dbcParser.getParesErrorMessage();
    }

    public boolean parseFile() {
        // With no file set, parsingOK is returned unchanged from any earlier run.
        if (file != null) {
            //Read Model from DBC-File
            try {
                dbcParser.setDbcFile(file);
                parsingOK = dbcParser.readDBCFile();
            } catch (DBCParserException ex) {
                // A parser exception is reported as a failed parse rather than thrown to the
                // caller.
                parsingOK = false;
            }
            if (parsingOK) {
                // Only a successful parse hands the network to the adapter and pre-creates its
                // ECUs, which getEcuList then returns.
                dbcAdapter.setNetwork(dbcParser.getNetwork());
                dbcAdapter.preCreateECUs();
            }
        }
        return parsingOK;
    }
    
    /**
     * Will convert all selected ECU, variables and mappings to object that can
     * be imported to an OPUS-Project.
     *
     * @return true if the import data was generated successfully
     */
    public boolean importData() {
        // Without a successful parse nothing is generated, and the previous loadingOK is returned.
        if (isParsingOK()) {
            loadingOK = dbcAdapter.generateImportData();
            if (!loadingOK) {
                CommonUtils.displayMessage("DBC Output", "[ERROR]: Loading DBC-Objects failed!", false);
            }
        }
        return loadingOK;
    }

    public boolean exportData() {
        // The adapter's lists are cleared before export data is generated.
        dbcAdapter.clearLists();
        loadingOK = dbcAdapter.generateExportData();
        if (loadingOK) {
            System.out.println("Created DBC-Objects successfully!");
        } else {
            System.out.println("ERROR creating DBC-Objects!");
        }
        return loadingOK;
    }

    public boolean writeFile() {
        // parsingOK is reused here as the write result; resetting it first makes a missing file
        // report failure.
        parsingOK = false;
        if (file != null) {
            // The DBC network is built from the adapter's data before the parser is given the file
            // and the network to write.
            parsingOK = dbcAdapter.generateDBCNetwork();
            if (parsingOK) {
                DBCNetwork dbcNetwork = dbcAdapter.getNetwork();
                dbcParser.setDbcFile(file);
                dbcParser.setNetwork(dbcNetwork);
                parsingOK = dbcParser.writeDBCFile();
            }
        }
        return parsingOK;
    }

    public ArrayList<WizardEcu> getEcuList() {
        // ECUs are available after parsing alone, while the getters below need loadingOK.
        if (isParsingOK()) {
            return dbcAdapter.getWizardECUS();
        }
        return new ArrayList<>();
    }

    public ArrayList<WizardVariable> getVariableList() {
        if (isLoadingOK()) {
            return dbcAdapter.getWizardVariables();
        }
        return new ArrayList<>();
    }

    /**
     * Returns only the variables whose isSelected is true; empty before loading.
     */
    public ArrayList<WizardVariable> getVariables(boolean selected) {
        ArrayList<WizardVariable> selectedVariables = new ArrayList<>();
        if (isLoadingOK()) {
            for (WizardVariable var : dbcAdapter.getWizardVariables()) {
                if (var.isSelected()) {
                    selectedVariables.add(var);
                }
            }
        }
        return selectedVariables;
    }

    public ArrayList<WizardCANMessage> getMappingList() {
        if (isLoadingOK()) {
            return dbcAdapter.getWizardMappings();
        }
        return new ArrayList<>();
    }

    /**
     * Unlike the list getters, both mapping lookups return null rather than an empty result when
     * nothing is loaded.
     */
    public WizardCANMessage getMapping(String name) {
        if (isLoadingOK()) {
            return dbcAdapter.getWizardMapping(name);
        }
        return null;
    }

    public ArrayList<WizardCANMessage> getMapping(int canID) {
        if (isLoadingOK()) {
            return dbcAdapter.getWizardMapping(canID);
        }
        return null;
    }

    public ArrayList<WizardCANMessage> getMappings(boolean selected) {
        ArrayList<WizardCANMessage> selectedMappings = new ArrayList<>();
        if (isLoadingOK()) {
            for (WizardCANMessage msg : dbcAdapter.getWizardMappings()) {
                if (msg.isSelected()) {
                    selectedMappings.add(msg);
                }
            }
        }
        return selectedMappings;
    }

    /**
     * The selected flag is passed straight to the adapter; before loading the result is an empty
     * map.
     */
    public HashMap<String, Integer> getOwnerMap(boolean selected) {
        if (isLoadingOK()) {
            return dbcAdapter.getOwnerMap(selected);
        }
        return new HashMap<>();
    }

    /**
     * Filters the adapter's ECUs by isSelected; empty before loading.
     */
    public ArrayList<WizardEcu> getECUs(boolean selected) {
        ArrayList<WizardEcu> selectedECUs = new ArrayList<>();
        if (isLoadingOK()) {
            for (WizardEcu ecu : dbcAdapter.getWizardECUS()) {
                if (ecu.isSelected()) {
                    selectedECUs.add(ecu);
                }
            }
        }
        return selectedECUs;
    }
}
