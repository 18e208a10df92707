package org.dorvavik.protocol.canopen;

import java.beans.VetoableChangeListener;

import org.dorvavik.core.communication.ecu.AbstractECUTerminalObject;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.properties.project.DSTerminalConfiguration;
import org.dorvavik.protocol.canopen.handler.impl.CANOpenHandlerImpl;

/**
 * Terminal ECU of the CANopen protocol. Its properties come from the Terminal.xml template shared
 * through the CANopen handler.
 */
public class CANOpenTerminalECU extends AbstractECUTerminalObject {

    /**
     * Constructor for CANOpenTerminalECU.
     *
     * @param project the Dmproject.
     * @param protocolInstance the Protocol instance for the terminal ECU.
     * @param terminalConfig the dataObject for terminal ECU.
     */
    public CANOpenTerminalECU(DmProjekt project, AbstractProtocolInstance protocolInstance, DSTerminalConfiguration terminalConfig) {
        super(project, CANOpenHandlerImpl.getDefault().getTerminalTemplate(), protocolInstance, terminalConfig);
        // Each constructor clears the loading flag as its last step, once the base object is
        // built.
        setLoading(false);
    }

    /**
     * Constructor for CANOpenTerminalECU.
     *
     * @param project the current project
     * @param protocolInstance protocolInstance
     */
    public CANOpenTerminalECU(DmProjekt project, AbstractProtocolInstance protocolInstance) {
        super(project, CANOpenHandlerImpl.getDefault().getTerminalTemplate(), protocolInstance);
        setLoading(false);
    }

    /**
     * Constructor for CANOpenTerminalECU.
     *
     * @param terminal CANOpenECU
     */
    public CANOpenTerminalECU(CANOpenTerminalECU terminal) {
        super(terminal);
        setLoading(false);
    }

    @Override
    public AbstractECUTerminalObject clone() {
        // Cloning goes through the copy constructor, so the copy also leaves the loading state.
        return new CANOpenTerminalECU(this);
    }

    /**
     * Add a VetoableChangeListener for Node ID property.
     *
     * @param pcl the listener
     */
    public void addVetoableChangeListener(VetoableChangeListener pcl) {
        // Only the "Node ID" property gets the listener. The template must define that property,
        // because the lookup result is used without a null check.
        DmPropertyBase NodeIDProperty = getDmProperty("Node ID");
        NodeIDProperty.addVetoableChangeListener(pcl);
    }

    public int getHeartBeatProducerTime() {
        // The property must hold an Integer. A null value fails on unboxing with a
        // NullPointerException. The unit is milliseconds, as the property name states.
        return (Integer) getPropertyValueWrapper("Heartbeat Producer Time (msec)");
    }

    @Override
    public int getNodeID() {
        return (Integer) getPropertyValueWrapper("Node ID");
    }
}
