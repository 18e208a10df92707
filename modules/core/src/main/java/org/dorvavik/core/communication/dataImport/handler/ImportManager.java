/*
 * Keeps one import handler per file type in a lazily created singleton and remembers the handler
 * most recently handed out. The wizard's Cancel handling resets that last-used handler. The
 * constructor registers a handler only for the Project type, so the other types return null until
 * a handler is added for them.
 */
package org.dorvavik.core.communication.dataImport.handler;

import java.util.HashMap;

import org.dorvavik.core.communication.dataImport.AbstractImportExportFileHandler;
import org.dorvavik.core.communication.dataImport.ProjectImportHandler;

public class ImportManager {
    
    private static ImportManager INSTANCE;
    
    private final HashMap<ImportFileType, AbstractImportExportFileHandler> supportedImportFileHandler =
            new HashMap<ImportFileType, AbstractImportExportFileHandler>();
    private AbstractImportExportFileHandler lastUsedImportHandler = null;
    
    /**
     * Singleton method
     */
    public static ImportManager getDefault() {
        if (INSTANCE == null) {
            INSTANCE = new ImportManager();
        }
        
        return INSTANCE;
    }
    
    /**
     * Constructor
     */
    private ImportManager() {
        init();
    }
    
    private void init() {
        addImportHandler(ImportFileType.Project, new ProjectImportHandler());
    }
    
    public boolean addImportHandler(final ImportFileType fileType, final AbstractImportExportFileHandler handler) {
        // Returns true only when an existing handler for the type was replaced, not when one is
        // newly added; for example, adding a Project handler again after construction returns
        // true.
        return supportedImportFileHandler.put(fileType, handler) != null;
    }
    
    public boolean removeImportHandler(final ImportFileType fileType) {
        AbstractImportExportFileHandler removedHandler = null;
        
        if (supportedImportFileHandler.containsKey(fileType)) {
            removedHandler = supportedImportFileHandler.remove(fileType);
            
            // Clears the last-used reference when it points at the removed handler, so Cancel in
            // the wizard no longer resets a handler that has been unregistered.
            if (removedHandler == lastUsedImportHandler) {
                lastUsedImportHandler = null;
            }
        }
        
        return removedHandler != null;
    }
    
    public AbstractImportExportFileHandler getImportHandler(final ImportFileType fileType) {
        AbstractImportExportFileHandler handler = null;
        
        if (supportedImportFileHandler.containsKey(fileType)) {
            handler = supportedImportFileHandler.get(fileType);
            // Only a successful lookup updates the last-used handler; an unknown type returns null
            // and leaves it unchanged.
            lastUsedImportHandler = handler;
        }
        
        return handler;
    }
    
    public AbstractImportExportFileHandler getLastUsedImportHandler() {
        return lastUsedImportHandler;
    }
    
    public enum ImportFileType {
        
        None,
        DBC,
        CSV,
        Project
    }
}
