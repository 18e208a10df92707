/*
 * Holds the state shared by the wizard's import/export file handlers: the chosen file, the
 * protocol instance, the direction and two progress flags. Subclasses set parsingOK in parseFile
 * and loadingOK in importData. Changing the file or the protocol instance clears both flags, so
 * the file must be parsed again before its data is read. reInit returns every field except the
 * old-import choice to its starting value.
 */
package org.dorvavik.core.communication.dataImport;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.dorvavik.core.communication.dataImport.wizard.data.WizardCANMessage;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardEcu;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardVariable;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.utilities.exceptions.InvalidChecksumException;

public abstract class AbstractImportExportFileHandler implements IImporExportFileHandler {
    protected File file;
    protected AbstractProtocolInstance protocolInstance;
    /**
     * True once a subclass has parsed the file; init, setFile and setProtocolInstance clear it.
     */
    protected boolean parsingOK;
    /**
     * True once data has been loaded from the parsed file; setLoadingOK also lets callers set it
     * directly.
     */
    protected boolean loadingOK;
    
    private Mode mode;
    
    /**
     * Matches the preselected "old import" check box of the wizard. It is kept across reInit, so
     * the user's choice stays in force when another file is picked.
     */
    private boolean oldImport = true;
    
    public AbstractImportExportFileHandler() {
        this(null);
    }
    
    public AbstractImportExportFileHandler(final File fileToImport) {
        // init runs first because it nulls the file; the argument is assigned afterwards, and null
        // gives the no-file state.
        init();
        file = fileToImport;
    }
    
    private void init() {
        file = null;
        loadingOK = false;
        parsingOK = false;
        
        protocolInstance = null;
        
        mode = Mode.Import;
    }
    
    public void reInit() {
        // The wizard's Cancel handling calls this to drop the file, protocol instance and flags
        // and go back to Import mode.
        init();
    }
    
    public Mode getMode() {
        return mode;
    }
    
    public void setMode(final Mode mode) {
        this.mode = mode;
    }
    
    public boolean isOldImport() {
        return oldImport;
    }
    
    public void setOldImport(final boolean oldImport) {
        this.oldImport = oldImport;
    }
    
    public File getFileToImport() {
        return file;
    }
    
    public void setFile(final File fileToImport) {
        file = fileToImport;
        loadingOK = false;
        parsingOK = false;
    }
    
    abstract public boolean isImportNetworkCompatible();
    
    abstract public String getImportNetworkProtocol();
    
    abstract public WizardEcu getOPUSECU();
    
    public abstract ArrayList<WizardEcu> getEcuList();
    
    public abstract ArrayList<WizardEcu> getECUs(final boolean valid);
    
    public abstract ArrayList<WizardVariable> getVariableList();
    
    public abstract ArrayList<WizardVariable> getVariables(final boolean valid);
    
    public abstract ArrayList<WizardCANMessage> getMappingList();
    
    public abstract ArrayList<WizardCANMessage> getMappings(final boolean valid);
    
    public abstract WizardCANMessage getMapping(final String name);
    
    public abstract ArrayList<WizardCANMessage> getMapping(final int canID);
    
    public abstract HashMap<String, Integer> getOwnerMap(final boolean valid);
    
    public boolean isParsingOK() {
        return parsingOK;
    }
    
    /**
     * Returns an empty string in every case.
     */
    public String getParseError() {
        final String parseError = "";
        
        return parseError;
    }
    
    public boolean isLoadingOK() {
        return loadingOK;
    }
    
    public AbstractProtocolInstance getProtocolInstance() {
        return protocolInstance;
    }
    
    public void setProtocolInstance(final AbstractProtocolInstance protocolInstance) {
        if (this.protocolInstance != protocolInstance) {
            this.protocolInstance = protocolInstance;
        }
        
        // Both flags are cleared even when the same instance is passed again, so any call to this
        // setter requires a new parse.
        parsingOK = false;
        loadingOK = false;
    }
    
    public abstract boolean parseFile() throws InvalidChecksumException, IOException;
    
    public abstract boolean importData();
    
    public abstract boolean exportData();
    
    public abstract boolean writeFile();
    
    public void setLoadingOK(final boolean loadingOK) {
        this.loadingOK = loadingOK;
    }
}
