/*
 * Represents the terminal ECU for the CAN freestyle protocol, built from the handler's terminal
 * template. It can be built with a stored terminal configuration, without one, or as a copy for
 * clone. Each constructor leaves loading mode. Both listener hooks do nothing, so no vetoable or
 * property listener is attached to this object.
 */
package org.dorvavik.protocol.canfreestyle;

import java.beans.VetoableChangeListener;
import java.util.LinkedHashMap;

import org.dorvavik.core.communication.ecu.AbstractECUTerminalObject;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.properties.project.DSTerminalConfiguration;
import org.dorvavik.protocol.canfreestyle.handler.impl.CANFreestyleHandlerImpl;

public class CANFreestyleTerminalECU extends AbstractECUTerminalObject
{
    public CANFreestyleTerminalECU(DmProjekt project, AbstractProtocolInstance protocolInstance, DSTerminalConfiguration terminalConfig)
    {
        super(project, CANFreestyleHandlerImpl.getDefault().getTerminaltemplate(), protocolInstance, terminalConfig);

        setLoading(false);
    }

    public CANFreestyleTerminalECU(DmProjekt project, AbstractProtocolInstance protocolInstance)
    {
        // Passes null as the terminal configuration, for a terminal ECU that has no stored data.
        super(project, CANFreestyleHandlerImpl.getDefault().getTerminaltemplate(), protocolInstance, null);

        setLoading(false);
    }

    public CANFreestyleTerminalECU(CANFreestyleTerminalECU other)
    {
        super(other);
        setLoading(false);
    }

    @Override
    public CANFreestyleTerminalECU clone()
    {
        return new CANFreestyleTerminalECU(this);
    }

    /**
     * A listener passed here is dropped and reaches no property of the terminal ECU.
     */
    @Override
    public void addVetoableChangeListener(VetoableChangeListener listener)
    {
    }

    public void addPropertyListeners(LinkedHashMap<String, DmPropertyBase> properties)
    {
        //Do nothing => there are no managed properties
    }
}
