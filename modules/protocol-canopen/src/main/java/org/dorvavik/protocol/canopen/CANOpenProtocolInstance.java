/*
 * Ties one CANopen protocol object to its owner ECUs and its terminal ECU, creating them new or
 * rebuilding them from a stored configuration. The two non-copy constructors register the
 * ListOfTransmissionTypes macro with the project's macro manager; the copy constructor does not.
 * Factory methods give the base class the CANopen subclasses of protocol, terminal ECU and owner
 * ECU. load first runs the base load and, only if it succeeds, builds the terminal ECU and each
 * stored owner ECU, keeping just those that load.
 */
package org.dorvavik.protocol.canopen;

import org.dorvavik.core.communication.ecu.AbstractECUObject;
import org.dorvavik.core.communication.ecu.AbstractECUTerminalObject;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.core.communication.protocols.Protocol;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.objects.communication.DSAbstractProtocol;
import org.dorvavik.datastorage.objects.communication.DSProtocolInstanceConfiguration;
import org.dorvavik.datastorage.properties.project.DSOwner;
import org.dorvavik.protocol.canopen.mappingobject.ListOfTransmissionTypesMacro;

/**
 * Represents a CANOpen Protocol Instance. Every CANOpen Protocol Instance consists of one Protocol Object and one or more ECU Objects.
 *
 *
 */
public class CANOpenProtocolInstance extends AbstractProtocolInstance
{

	/**
	 * Constructor to create a CANOpenProtocolInstance.
	 *
	 * @param portType
	 * @param portId
	 * @param protocolName
	 * @param project
	 */
	public CANOpenProtocolInstance(PortType portType, int portId, String protocolName, DmProjekt project)
	{
		super(portType, portId, protocolName, project);
		init();
	}

	public CANOpenProtocolInstance(DmProjekt project, DSProtocolInstanceConfiguration dsProtocolInstance)
	{
		super(project, dsProtocolInstance);
		init();
	}

	private void init()
	{
		// Runs on each non-copy construction and registers the macro under the same name every
		// time.
		project.getMacroManager().registerMacro("ListOfTransmissionTypes", new ListOfTransmissionTypesMacro(project));
	}

	/**
	 * Copy constructor to create a CANOpenProtocolInstance.
	 *
	 * @param newProtocolInstance
	 */
	public CANOpenProtocolInstance(AbstractProtocolInstance newProtocolInstance)
	{
		super(newProtocolInstance);
	}

	/*
	 * (non-Javadoc)
	 * @see org.dorvavik.core.communication.protocols.AbstractProtocolInstance#createProtocol()
	 */
	protected Protocol createProtocol()
	{
		return new CANOpenProtocol(this.getProtocolName(), this.project);
	}

	public AbstractECUObject createECU(DSOwner dsOwner, boolean add)
	{
		// The ECU is returned even when loading fails; it is added to this instance only when
		// loading succeeds and add is true.
		CANOpenOwnerECU ownerECU = new CANOpenOwnerECU(project, this, dsOwner);
		if (ownerECU.load())
		{
			if (add)
			{
				addOwnerECU(ownerECU, false);
			}
		} else
		{
			System.out.println("J1939ProtocolInstance::load() ERROR => Could not load ECU: " + dsOwner.getName());
		}
		return ownerECU;
	}

	/*
	 * (non-Javadoc)
	 * @see org.dorvavik.core.communication.protocols.AbstractProtocolInstance#loadProtocol(org.dorvavik.core.project.projekt.DmProjekt,
	 * org.dorvavik.datastorage.objects.communication.DSAbstractProtocol)
	 */
	public Protocol loadProtocol(DmProjekt dmProjekt, DSAbstractProtocol dsProtocol)
	{
		return new CANOpenProtocol(project, dsProtocol);
	}

	protected AbstractECUTerminalObject createTerminalECU()
	{
		// Creates a fresh terminal ECU, whereas load builds one from the stored terminal
		// configuration.
		return new CANOpenTerminalECU(project, this);
	}

	@Override
	public CANOpenOwnerECU createNewOwnerECU(String ecuName)
	{
		// The node ID comes from the base class, and the creating constructor of CANOpenOwnerECU
		// saves the ECU and marks it New right away.
		int nodeID = this.getValidECUNodeID();
		return new CANOpenOwnerECU(project, ecuName, nodeID, this);
	}

	/* (non-Javadoc)
	 * @see org.dorvavik.core.communication.protocols.AbstractProtocolInstance#clone()
	 */
	@Override
	public AbstractProtocolInstance clone()
	{
		return new CANOpenProtocolInstance(this);
	}

	/**
	 * Loads and initializes the protocol instance. It initializes the protocol object and all of the ECU Objects.
	 *
	 * @return
	 */
	@Override
	public boolean load()
	{
		boolean loadOK = super.load();

		// ECUs are built only after a successful base load; the result reflects the base load
		// alone, not individual ECU failures.
		if (loadOK)
		{
			CANOpenTerminalECU terminalECU = new CANOpenTerminalECU(project, this, dsProtocolInstance.getTerminalConfiguration());
			if (terminalECU.load())
			{
				// When the terminal ECU fails to load, terminalECUConfig keeps its previous value.
				this.terminalECUConfig = terminalECU;
			}

			// load ECUs
			for (DSOwner dsOwner : dsProtocolInstance.getOwnerList())
			{
				CANOpenOwnerECU ownerECU = new CANOpenOwnerECU(project, this, dsOwner);
				// An owner ECU that fails to load is printed and left out of the instance.
				if (ownerECU.load())
				{
					addOwnerECU(ownerECU, false);
				} else
				{
					System.out.println("CANOpenProtocolInstance::load() ERROR => Could not load ECU: " + dsOwner.getName());
				}

			}
		}
		return loadOK;
	}
}
