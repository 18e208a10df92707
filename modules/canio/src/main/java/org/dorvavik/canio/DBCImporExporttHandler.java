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
import org.dorvavik.utilities.logging.DorvavikLogger;

/**
 * Handler for importing and exporting a *.dbc file.
 */
public class DBCImporExporttHandler extends AbstractImportExportFileHandler{


  /**
   * Keyed by ECU name with the protocol name as value. The setter stores the caller's map itself,
   * so reInit() also clears a map passed in through setECUSToImport().
   */
  private HashMap<String, String> mapECUsToImport = new HashMap<>();


  private DbcAdapter dbcAdapter;

  private DBCReaderWriter dbcParser = new DBCReaderWriter();


  /**
   * Create a handler for import/export of DBC files.
   */
  public DBCImporExporttHandler() {
    this(null);
  }

  /**
   * Create a handler for import/export of DBC files.
   * 
   * @param dbcFile The DBC file.
   */
  public DBCImporExporttHandler(File dbcFile) {
    this(dbcFile, null);
  }

  /**
   * Create a handler for import/export of DBC files.
   * 
   * @param dbcFile The DBC file.
   * @param protocol The protocol used for the import/export.
   */
  public DBCImporExporttHandler(File dbcFile,
      AbstractProtocolInstance protocol) {
    super(dbcFile);
    // The adapter is always created here, even with a null protocol. setProtocolInstance() later
    // keeps the adapter and this handler on the same protocol.
    dbcAdapter = new DbcAdapter(protocol);
    this.protocolInstance = protocol;
  }


  @Override
  public void reInit() {
    super.reInit();

    mapECUsToImport.clear();
    // A fresh parser drops the previously read network and any earlier parse error message.
    dbcParser = new DBCReaderWriter();
    dbcAdapter.reInit();
  }

  /**
   * Set the list of ECUs to import.
   * 
   * @param mapECUsToImport HashMap<ecuName,protocolName>
   */
  public void setECUSToImport(HashMap<String, String> mapECUsToImport) {
    this.mapECUsToImport = mapECUsToImport;
  }

  /**
   * Get the list of ECUs to import.
   * 
   * @return HashMap<ecuName,protocolName>
   */
  public HashMap<String, String> getECUSToImport() {
    return this.mapECUsToImport;
  }

  /**
   * Get the Opus-ECU.
   * 
   * @return The WizardEcu object provided by the adapter.
   */
  public WizardEcu getOPUSECU() {
    WizardEcu opusECU = null;
    if(dbcAdapter != null) {
      opusECU = dbcAdapter.getOPUSECU();
    }
    return opusECU;
  }

  /**
   * Get the protocol name used by the network that gets imported.
   * 
   * @return The protocol name used by the network that gets imported.
   */
  public String getImportNetworkProtocol() {
    String protocol = "";
    // A network type is reported only in import mode after a network has been set. Otherwise the
    // result is the empty string.
    if(getMode() == IImporExportFileHandler.Mode.Import && dbcAdapter.getNetwork() != null) {
      protocol = dbcAdapter.getNetwork().getNetworkType();
    }
    return protocol;
  }

  /**
   * Is the DBC file compatible with the expected protocol.
   * 
   * @return {@code true} the protocol from the file and the selected protocol are the same. In import
   *         mode without a network or protocol instance {@code false} is returned; outside import mode
   *         {@code true} is returned.
   */
  public boolean isImportNetworkCompatible() {
    boolean isCompatible = true;
    // Outside import mode the result stays true without any check.
    if(getMode() == IImporExportFileHandler.Mode.Import) {
      // A missing parsed network or a missing protocol instance counts as incompatible in import
      // mode.
      if(dbcAdapter.getNetwork() != null && protocolInstance != null) {
        String networkProt = dbcAdapter.getNetwork().getNetworkType();
        isCompatible = networkProt.equals(protocolInstance.getProtocolName());
      } else {
        isCompatible = false;
      }
    }
    return isCompatible;
  }

  @Override
  public void setProtocolInstance(AbstractProtocolInstance protocolInstance) {
    super.setProtocolInstance(protocolInstance);
    // Forwarded so the adapter converts with the same protocol that this handler reports.
    dbcAdapter.setSProtocolInstance(protocolInstance);
  }


  /**
   * Get the parsing error-message.
   * 
   * @return The parsing error-message.
   */
  public String getParseError() {
    return dbcParser.getParesErrorMessage();
  }


  /**
   * Parse the DBC file.
   * 
   * @return {@code true} if parsing was successfully. Otherwise {@code false}
   */
  public boolean parseFile() {
    // With no file set, parsingOK is not touched and its earlier value is returned.
    if(file != null) {
      try {
        dbcParser.setDbcFile(file);
        parsingOK = dbcParser.readDBCFile();
      } catch(DBCParserException ex) {
        // The parser exception is swallowed, so the caller only sees the false result.
        parsingOK = false;
      }

      if(parsingOK) {
        // The adapter receives the network and pre-creates the ECUs only after a successful read.
        // getEcuList() depends on this.
        dbcAdapter.setNetwork(dbcParser.getNetwork());
        dbcAdapter.preCreateECUs();
      }
    }

    return parsingOK;
  }

  /**
   * Import the DBC file.
   * 
   * @return {@code true} if importing was successfully. Otherwise {@code false}
   */
  public boolean importData() {
    // Without a successful parse, loadingOK keeps its earlier value and is returned unchanged.
    if(isParsingOK()) {
      dbcAdapter.setOldImport(isOldImport());
      loadingOK = dbcAdapter.generateImportData();

      if(!loadingOK) {
        CommonUtils.displayDBCMessage("[ERROR]: Loading DBC-Objects failed!", false);
      }
    }
    return loadingOK;
  }

  /**
   * Export the data to a DBC structure.
   * 
   * @return {@code true} if the structure was build successfully. Otherwise {@code false}
   */
  public boolean exportData() {
    // The adapter lists are cleared before every export build.
    dbcAdapter.clearLists();
    loadingOK = dbcAdapter.generateExportData();

    if(loadingOK) {
      DorvavikLogger.info("Created DBC-Objects successfully!");
    } else {
      DorvavikLogger.info("ERROR creating DBC-Objects!");
    }
    return loadingOK;
  }

  /**
   * Create the DBC file from the data.
   * 
   * @return {@code true} if the export was successfully. Otherwise {@code false}
   */
  public boolean writeFile() {

    // parsingOK doubles as the write result here. It is reset so a missing file returns false, and
    // afterwards it also gates getEcuList().
    parsingOK = false;

    if(file != null) {
      // The DBC network is generated from the export data first. The file is written only if that
      // succeeded.
      parsingOK = dbcAdapter.generateDBCNetwork();
      if(parsingOK) {
        DBCNetwork dbcNetwork = dbcAdapter.getNetwork();
        dbcParser.setDbcFile(file);
        dbcParser.setNetwork(dbcNetwork);
        parsingOK = dbcParser.writeDBCFile();
      }
    }
    return parsingOK;
  }



  /**
   * Get the list of ECUs that are available in the DBC file.
   * 
   * @return An ArrayList&lt;WizardECU&gt; with the available ECUs from the Database. This list is
   *         only filled after parseFile() succeeded.
   */
  public ArrayList<WizardEcu> getEcuList() {
    // This is gated by a successful parse, not by loading, unlike the other list getters.
    if(isParsingOK()) {
      return dbcAdapter.getWizardECUS();
    }
    return new ArrayList<>();
  }

  /**
   * Get the list of variables that were loaded from the DBC-File.
   * 
   */
  public ArrayList<WizardVariable> getVariableList() {
    if(isLoadingOK()) {
      return dbcAdapter.getWizardVariables();
    }
    return new ArrayList<>();
  }


  /**
   * Get the selected variables that were loaded from the DBC-File.
   * 
   * @param selected All/Selected variables
   */
  public ArrayList<WizardVariable> getVariables(boolean selected) {
    ArrayList<WizardVariable> selectedVariables = new ArrayList<>();
    if(isLoadingOK()) {
      ArrayList<WizardVariable> vars = dbcAdapter.getWizardVariables();
      // The argument is not evaluated. Only variables marked as selected are returned, and the
      // result is empty before loading.
      for(WizardVariable var : vars) {
        if(var.isSelected()) {
          selectedVariables.add(var);
        }
      }
    }

    return selectedVariables;
  }

  /**
   * Get the mapping list from the DBC.
   * 
   * @return ArrayList&lt;WizardCANMessage&gt; with the defined mapping.
   */
  public ArrayList<WizardCANMessage> getMappingList() {
    if(isLoadingOK()) {
      return dbcAdapter.getWizardMappings();
    }
    return new ArrayList<>();
  }

  /**
   * Get a mapping by their name.
   * 
   * @param name The name of the mapping.
   * @return the mapping or {@code null} if not defined
   */
  public WizardCANMessage getMapping(String name) {
    if(isLoadingOK()) {
      return dbcAdapter.getWizardMapping(name);
    }
    return null;
  }


  /**
   * Get the mappings with the specified CANID.
   * 
   * @param canID The CANID.
   * @return The mappings or {@code null} if the data was not loaded.
   */
  public ArrayList<WizardCANMessage> getMapping(int canID) {
    // Before loading this returns null rather than an empty list.
    if(isLoadingOK()) {
      return dbcAdapter.getWizardMapping(canID);
    }
    return null;
  }


  /**
   * Get the selected mappings from the DBC.
   * 
   * @param selected Get selected/all mappings
   */
  public ArrayList<WizardCANMessage> getMappings(boolean selected) {
    ArrayList<WizardCANMessage> selectedMappings = new ArrayList<>();
    if(isLoadingOK()) {
      ArrayList<WizardCANMessage> maps = dbcAdapter.getWizardMappings();
      // The argument is not evaluated. Only mappings marked as selected are collected.
      for(WizardCANMessage msg : maps) {
        if(msg.isSelected()) {
          selectedMappings.add(msg);
        }
      }
    }
    return selectedMappings;
  }


  /**
   * Get the map of Consumers in the DBC.
   * 
   * @param selected Passed on to the adapter
   * @return HashMap<String, Integer> with the number of signals for the consumers
   */
  public HashMap<String, Integer> getOwnerMap(boolean selected) {
    if(isLoadingOK()) {
      return dbcAdapter.getOwnerMap(selected);
    }
    return new HashMap<>();
  }


  /**
   * Get the list of ECUs that are available in the DBC file.
   * 
   * @param selected Not evaluated, only selected ECUs are returned
   * @return The ECU-List (in ArrayList&lt;WizardECU&gt; that will used for the DBC-Import
   */
  public ArrayList<WizardEcu> getECUs(boolean selected) {
    ArrayList<WizardEcu> selectedECUs = new ArrayList<>();
    if(isLoadingOK()) {
      for(WizardEcu ecu : dbcAdapter.getWizardECUS()) {
        if(ecu.isSelected()) {
          selectedECUs.add(ecu);
        }
      }
    }
    return selectedECUs;
  }

}
