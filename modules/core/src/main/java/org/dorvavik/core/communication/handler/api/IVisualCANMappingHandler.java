package org.dorvavik.core.communication.handler.api;

import javax.swing.JPanel;

import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;

/**
 * Exposes a Swing panel, so calls on this handler belong on the Swing event dispatch thread.
 */
public interface IVisualCANMappingHandler {

    JPanel getVCMPanel();

    /**
     * Set MappingObject for the GUI
     *
     * @param mappingObject AbstractMappingObject object
     * @param updateAnyways if true, update the last gui, even if same abstract mapping object
     * @return true if warning message was shown, else false
     */
    boolean setMappingObject(AbstractMappingObject mappingObject, boolean updateAnyways);

    /**
     * Sets the handler this GUI uses for communication data.
     */
    void setCommManager(ICommunicationHandler commManager);

    /**
     * Get current mapping Object shown in GUI
     *
     * @return
     */
    AbstractMappingObject getMappingObject();

    /**
     * Updates VCM Tree
     */
    void updateTable(boolean clearCENF);

}
