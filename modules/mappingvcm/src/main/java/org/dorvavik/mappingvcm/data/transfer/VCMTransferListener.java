package org.dorvavik.mappingvcm.data.transfer;

import java.awt.Point;

import org.dorvavik.core.communication.variables.Variable;

/***
 * Listener class for interacting with the VCM tree-view gives ability to organize variable-mapping
 */
public interface VCMTransferListener {

    /**
     * Indicates an occured variable-transfer-event. The new mapping is indicated by the target position of the action.
     *
     * @param comObject Communication object that refers to the transfer event
     * @param targetPos The new mapping position of this event. The non-existing position (X-Value = zero) is forbidden
     */
    public void transferObjectOccured(Variable comObject, Point targetPos);
}
