package org.dorvavik.protocol.j1939;

import org.dorvavik.core.communication.ecu.AbstractECUObject;
import org.dorvavik.core.communication.ecu.AbstractECUTerminalObject;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.core.communication.protocols.Protocol;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.objects.communication.DSAbstractProtocol;
import org.dorvavik.datastorage.objects.communication.DSProtocolInstanceConfiguration;
import org.dorvavik.datastorage.properties.project.DSOwner;

/**
 * J1939 protocol implementation for protocol instance for the J1939 protocol
 * and its instance.
 *
 */
public class J1939ProtocolInstance extends AbstractProtocolInstance {

    /**
     * J1939 Protocol instance constructor. Create object of J1939 protocol
     * instance object.
     *
     * @param portType Type of CAN port.
     * @param portNum Port number of CAN for the current Protocol.
     * @param protocolName CAN protocol Type.
     * @param project project the instance belongs to.
     */
	public J1939ProtocolInstance(PortType portType, int portNum, String protocolName, DmProjekt project) {

        super(portType, portNum, protocolName, project);
    }

    /**
     * Copy Constructor to perform deep copy of the j1939 protocol instance.
     *
     * @param other object used as source for copy object
     */
    public J1939ProtocolInstance(AbstractProtocolInstance other) {
        
    	super(other);
    }
    

	public J1939ProtocolInstance(DmProjekt project, DSProtocolInstanceConfiguration dsProtocolInstance) {
		super(project, dsProtocolInstance);		
	}



	@Override
	protected Protocol createProtocol() {
		return new J1939Protocol(getProtocolName(), project);
	}   
	
	@Override
	public AbstractECUObject createECU(DSOwner dsOwner, boolean addtoInstance) {
		
		// The ECU is added to the instance only if it loads and addtoInstance is true. It is
		// returned either way.
		J1939OwnerECU ownerECU = new J1939OwnerECU(project, this, dsOwner);
		if (ownerECU.load()) {
			if (addtoInstance){
				addOwnerECU(ownerECU, false);
			}
		}			
		else{
			System.out.println("J1939ProtocolInstance::load() ERROR => Could not load ECU: " + dsOwner.getName());
		}
		
		return ownerECU;
	}
	
	@Override
	public Protocol loadProtocol(DmProjekt dmProjekt, DSAbstractProtocol dsProtocol) {
		return new J1939Protocol(dmProjekt, dsProtocol);
	}
	
	@Override
	public AbstractProtocolInstance clone() {
		return new J1939ProtocolInstance(this);
	}
	
	@Override
	protected AbstractECUTerminalObject createTerminalECU() {
		return new J1939TerminalECU(project, this);
	}
	
    @Override
    public AbstractECUObject createNewOwnerECU (String ecuName) {

        //get valid ecu id
        int ecuNodeId = getValidECUNodeID();
        //create ecu 
        return new J1939OwnerECU(project, ecuName, ecuNodeId, this);
    }	

	@Override
	public boolean load()
	{	
		boolean loadDone = super.load();		
		
		if(loadDone)
		{
			J1939TerminalECU terminalECU = new J1939TerminalECU(project, this, dsProtocolInstance.getTerminalConfiguration());
			// The terminal configuration is replaced only on a successful load; otherwise the
			// previous one stays.
			if(terminalECU.load())
			{
				terminalECUConfig = terminalECU;
			}
			
			// Owners load after the terminal. Failed owners are logged and skipped.
			for( DSOwner dsOwner : dsProtocolInstance.getOwnerList()){
				
				J1939OwnerECU ownerECU = new J1939OwnerECU(project, this, dsOwner);
				if (ownerECU.load()){
					addOwnerECU(ownerECU, false);
				}			
				else{
					System.out.println("J1939ProtocolInstance::load() ERROR => Could not load ECU: " + dsOwner.getName());
				}
			}
		}
		// The result reflects only the base load, not the terminal or owner loads.
		return loadDone;			
	}	
}
