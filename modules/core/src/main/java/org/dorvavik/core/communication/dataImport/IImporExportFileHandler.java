/*
 * Declares only the Mode enum, which tells whether a handler imports or exports.
 */
package org.dorvavik.core.communication.dataImport;

public interface IImporExportFileHandler {
    
    public enum Mode {
        
        Import,
        Export
    
    }
    
}
