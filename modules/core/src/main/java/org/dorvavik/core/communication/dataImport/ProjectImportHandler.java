/*
 * Imports a project file through the wizard's file-handler contract. parseFile loads the file as
 * an XML ProjectRoot, keeps its project and creates a CommunicationImportLoader bound to the
 * active project, which loads the ECU group at once. importData then calls that loader's
 * load(false). The ECU list is available after parsing, while variables, mappings and the owner
 * map are returned only after a successful importData.
 */
package org.dorvavik.core.communication.dataImport;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.dorvavik.core.communication.dataImport.handler.ImportManager;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardCANMessage;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardEcu;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardVariable;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.datastorage.manager.DataStorageManager;
import org.dorvavik.datastorage.objects.DSProject;
import org.dorvavik.datastorage.objects.template.ProjectRoot;
import org.dorvavik.utilities.exceptions.InvalidChecksumException;

/**
 * This implementation is for Import of a (communication)project file.
 */
public class ProjectImportHandler extends AbstractImportExportFileHandler {
    
    /**
     * Project taken from the loaded root; reset to null at the start of each parseFile.
     */
    private DSProject dsProject = null;
    /**
     * Created only by a successful parseFile and null until then; importData and the list getters
     * read it only behind the parsing or loading flag.
     */
    private CommunicationImportLoader importHandler = null;
    
    private HashMap<String, String> mapECUsToImport;
    
    /**
     * Constructor.
     */
    public ProjectImportHandler() {
        this(null);
    }
    
    /**
     * Constructor.
     */
    public ProjectImportHandler(final File projectFile) {
        this(projectFile, null);
    }
    
    /**
     * Constructor.
     */
    public ProjectImportHandler(final File projectFile, final AbstractProtocolInstance protocol) {
        super(projectFile);
        // Assigned after super, whose init nulls protocolInstance; the protocol may be null here
        // and set later.
        this.protocolInstance = protocol;
    }
    
    public void setECUSToImport(final HashMap<String, String> mapECUsToImport) {
        this.mapECUsToImport = mapECUsToImport;
    }
    
    public HashMap<String, String> getECUSToImport(final HashMap<String, String> mapECUsToImport) {
        return this.mapECUsToImport;
    }
    
    @Override
    public String getImportNetworkProtocol() {
        return "NOT DEFINED";
    }
    
    @Override
    public boolean isImportNetworkCompatible() {
        return false;
    }
    
    @Override
    public WizardEcu getOPUSECU() {
        return null;
    }
    
    @Override
    public void setProtocolInstance(final AbstractProtocolInstance protocolInstance) {
        super.setProtocolInstance(protocolInstance);
    }
    
    @Override
    public boolean parseFile() throws InvalidChecksumException {
        // All results are cleared first, so a failed or file-less parse leaves the handler
        // unparsed and returns false.
        parsingOK = false;
        loadingOK = false;
        importHandler = null;
        dsProject = null;
        
        if (file != null) {
            //load the project
            final ProjectRoot dsProjectRoot =
                    (ProjectRoot) DataStorageManager.getDefault().getXMLDataStorageHandler().load(
                    file.getAbsolutePath(),
                    DataStorageManager.DataStorageFormat.PROJECT);
            
            // A null root means the file could not be loaded as a project; parsingOK then stays
            // false and no loader is created.
            if (dsProjectRoot != null) {
                parsingOK = true;
                
                dsProject = dsProjectRoot.getProject();
                
                //create importhandler based on opened project!
                importHandler =
                        new CommunicationImportLoader(ActiveProjectHandler.getDefault().getActiveProject(),
                        ImportManager.ImportFileType.Project);
                // Protocol and project are handed to the loader before its first load call.
                importHandler.setProtocolInstance(protocolInstance);
                importHandler.setDsProject(dsProject);
                
                // Only the ECU group is loaded here, so getEcuList can offer ECUs before
                // importData calls load(false).
                importHandler.load(CommunicationImportLoader.GroupToLoad.ECUs);
            }
        }
        
        return parsingOK;
    }
    
    @Override
    public boolean importData() {
        //import
        if (isParsingOK()) {
            // Runs only after a successful parse; otherwise loadingOK keeps the false value set by
            // parseFile or the setters.
            loadingOK = importHandler.load(false);
            
            if (loadingOK) {
                System.out.println("Loaded Project File successfully!");
            }
            else {
                System.out.println("ERROR loading Project File!");
            }
        }
        
        return loadingOK;
    }
    
    @Override
    public ArrayList<WizardEcu> getEcuList() {
        final ArrayList<WizardEcu> ecus = new ArrayList<WizardEcu>();
        
        if (isParsingOK()) {
            // The ECUs are added to a new list, so callers get an empty list instead of null when
            // nothing has been parsed.
            ecus.addAll(importHandler.getImportECUList());
        }
        
        return ecus;
    }
    
    @Override
    public ArrayList<WizardVariable> getVariableList() {
        final ArrayList<WizardVariable> variables = new ArrayList<WizardVariable>();
        
        // Gated on loadingOK, not parsingOK: variables appear only after importData has succeeded.
        if (isLoadingOK()) {
            variables.addAll(importHandler.getImportVariableList());
        }
        
        return variables;
    }
    
    @Override
    public ArrayList<WizardCANMessage> getMappingList() {
        final ArrayList<WizardCANMessage> mappings = new ArrayList<WizardCANMessage>();
        
        if (isLoadingOK()) {
            mappings.addAll(importHandler.getImportMappingList());
        }
        
        return mappings;
    }
    
    @Override
    public WizardCANMessage getMapping(final String name) {
        WizardCANMessage wizardMessage = null;
        
        // Linear search over the mapping list, which is rebuilt on every call; the first message
        // whose name equals the argument wins, and null means there was no match or nothing is
        // loaded.
        for (final WizardCANMessage message : getMappingList()) {
            if (message.getName().equals(name)) {
                wizardMessage = message;
                
                break;
            }
        }
        
        return wizardMessage;
    }
    
    @Override
    public ArrayList<WizardCANMessage> getMapping(final int canID) {
        // Null, not an empty list, is returned when no message has the given COB-ID, because the
        // list is created only at the first match. Example: messages with COB-IDs 0x100, 0x200 and
        // 0x100, searched with canID 0x100, give a two-element list.
        ArrayList<WizardCANMessage> wizardMessages = null;
        
        for (final WizardCANMessage message : getMappingList()) {
            if (message.getCommunicationObject().getCOBID() == canID) {
                if (wizardMessages == null) {
                    wizardMessages = new ArrayList<WizardCANMessage>();
                }
                wizardMessages.add(message);
            }
        }
        
        return wizardMessages;
    }
    
    @Override
    public HashMap<String, Integer> getOwnerMap(final boolean valid) {
        // An empty map is the default; after a successful import the map from the loader is
        // returned directly.
        HashMap<String, Integer> ownerMap = new HashMap<String, Integer>();
        
        if (isLoadingOK()) {
            ownerMap = importHandler.getOwnerMap(valid);
        }
        
        return ownerMap;
    }
    
    @Override
    public boolean exportData() {
        throw new java.lang.UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public boolean writeFile() {
        throw new java.lang.UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public ArrayList<WizardEcu> getECUs(final boolean valid) {
        throw new java.lang.UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public ArrayList<WizardVariable> getVariables(final boolean valid) {
        throw new java.lang.UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public ArrayList<WizardCANMessage> getMappings(final boolean valid) {
        throw new java.lang.UnsupportedOperationException("Not supported yet.");
    }
}
