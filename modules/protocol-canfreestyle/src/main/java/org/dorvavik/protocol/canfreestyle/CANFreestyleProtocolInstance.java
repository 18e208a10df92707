/*
 * Ties a CAN freestyle protocol to a port and project, and creates the freestyle versions of the
 * protocol, the terminal ECU and the owner ECUs. The port constructor and the stored-configuration
 * constructor both run init, which registers the CAN ID mask list macro with the project. The copy
 * constructor used by clone does not run init. load runs the base load first, and only if that
 * succeeds does it rebuild the terminal ECU and each stored owner ECU. An owner ECU that fails to
 * load is printed and skipped.
 */
package org.dorvavik.protocol.canfreestyle;

import org.dorvavik.core.communication.ecu.AbstractECUObject;
import org.dorvavik.core.communication.ecu.AbstractECUTerminalObject;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.core.communication.protocols.Protocol;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.objects.communication.DSAbstractProtocol;
import org.dorvavik.datastorage.objects.communication.DSProtocolCANFreestyle;
import org.dorvavik.datastorage.objects.communication.DSProtocolInstanceConfiguration;
import org.dorvavik.datastorage.properties.project.DSOwner;

public final class CANFreestyleProtocolInstance extends AbstractProtocolInstance
{
    public CANFreestyleProtocolInstance(PortType portType, int portNo, String protocolName, DmProjekt project)
    {
        super(portType, portNo, protocolName, project);
        init();
    }

    public CANFreestyleProtocolInstance(DmProjekt project, DSProtocolInstanceConfiguration dsProtocolInstance)
    {
        super(project, dsProtocolInstance);
        init();
    }

    public CANFreestyleProtocolInstance(CANFreestyleProtocolInstance other)
    {
        super(other);
    }

    private void init()
    {
        // The macro is registered under a fixed name, once for each instance built by a non-copy
        // constructor.
        project.getMacroManager().registerMacro("ListOfCANIDMasks", new ListOfCANIDMaskMacro(project));
    }

    @Override
    protected Protocol createProtocol()
    {
        return new CANFreeStyleProtocol(getProtocolName(), project);
    }

    /**
     * Builds an owner ECU from stored owner data and loads it. The ECU is added to this instance
     * only when the load succeeds and add is true. The ECU is returned either way, so a caller may
     * get back an object whose load failed.
     */
    public AbstractECUObject createECU(DSOwner dsOwner, boolean add)
    {
        CANFreeStyleOwnerECU ownerECU = new CANFreeStyleOwnerECU(project, this, dsOwner);

        if(ownerECU.load())
        {
            if(add)
            {
                addOwnerECU(ownerECU, false);
            }
        }
        else
        {
            System.out.println("J1939ProtocolInstance::load() ERROR => Could not load ECU: " + dsOwner.getName());
        }

        return ownerECU;
    }

    @Override
    public Protocol loadProtocol(DmProjekt dmProjekt, DSAbstractProtocol dsProtocolCANFreestyle)
    {
        // The stored protocol passed in must be a DSProtocolCANFreestyle, or the cast throws.
        return new CANFreeStyleProtocol(dmProjekt, (DSProtocolCANFreestyle)dsProtocolCANFreestyle);
    }

    @Override
    protected AbstractECUTerminalObject createTerminalECU()
    {
        return new CANFreestyleTerminalECU(project, this);
    }

    @Override
    public CANFreeStyleOwnerECU createNewOwnerECU(String ecuName)
    {
        return new CANFreeStyleOwnerECU(project, ecuName, this);
    }   

    @Override
    public AbstractProtocolInstance clone()
    {
        return new CANFreestyleProtocolInstance(this);
    }

    @Override
    public boolean load()
    {
        boolean loadOK = super.load();

        if(loadOK)
        {
            // The terminal ECU is built from the stored terminal configuration. terminalECUConfig
            // is replaced only if that load succeeds; otherwise the earlier value stays.
            CANFreestyleTerminalECU terminalECU = new CANFreestyleTerminalECU(project, this, dsProtocolInstance.getTerminalConfiguration());
            if(terminalECU.load())
            {
                terminalECUConfig = terminalECU;
            }

            for(DSOwner dsOwner : dsProtocolInstance.getOwnerList())
            {
                CANFreeStyleOwnerECU ownerECU = new CANFreeStyleOwnerECU(project, this, dsOwner);

                if(ownerECU.load())
                {
                    addOwnerECU(ownerECU, false);
                }
                else
                {
                    System.out.println("CANFreestyleProtocolInstance::load() ERROR => Could not load ECU: " + dsOwner.getName());
                }
            }
        }

        // Only the base load result is returned, so failed terminal or owner ECU loads do not
        // change it.
        return loadOK;
    }
}
