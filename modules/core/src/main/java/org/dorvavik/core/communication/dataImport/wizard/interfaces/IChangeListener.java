package org.dorvavik.core.communication.dataImport.wizard.interfaces;

/**
 * An interface to give feedback to the stateModel table about data changes.
 */
public interface IChangeListener {

    /**
     * Called after wizard data changed so the state model table can refresh.
     */
    public void dataChanged();
    
    /**
     * newFilePath is the newly chosen import file.
     */
    public void importFileChanged(String newFilePath);
}
