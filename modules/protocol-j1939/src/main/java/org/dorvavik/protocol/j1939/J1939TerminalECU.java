package org.dorvavik.protocol.j1939;

import java.beans.PropertyChangeEvent;

import org.dorvavik.core.communication.ecu.AbstractECUTerminalObject;
import org.dorvavik.core.communication.ecu.J1939ECUName;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.types.DDOBitMaskType;
import org.dorvavik.datastorage.properties.project.DSTerminalConfiguration;
import org.dorvavik.protocol.j1939.handler.impl.J1939HandlerImpl;
import org.dorvavik.utilities.CommonUtils;

/**
 * The protocol instance terminalECU of the J1939 protocol.
 *
 */
public class J1939TerminalECU extends AbstractECUTerminalObject {

    /**
     * Constructor for J1939TerminalECU from a stored terminal configuration.
     */
	public J1939TerminalECU(DmProjekt project, AbstractProtocolInstance protocolInstance, DSTerminalConfiguration terminalConfig) {
        super(project, J1939HandlerImpl.getDefault().getTerminaltemplate(), protocolInstance, terminalConfig);
        this.setLoading(false);
    }
	
	public J1939TerminalECU(DmProjekt project, AbstractProtocolInstance protocolInstance) {
		// No stored configuration is given, so the terminal is built from the template alone.
		super(project, J1939HandlerImpl.getDefault().getTerminaltemplate(), protocolInstance, null);
		this.setLoading(false);
	}
	
	/**
	 * Copy Constructor. Copy constructor is used for cloning the j1939 terminal
	 * ECU.
	 *
	 * @param other J1939 TerminalECU object to clone.
	 */
	public J1939TerminalECU(J1939TerminalECU other) {
		super(other);
		this.setLoading(false);
	}
	
	/**
	 * Clone j1939 Terminal ECU to obtain copy of existing objects.
	 *
	 * @return J1939TerminalECU instance creates copy j1939 Terminal ECU.
	 */

	@Override
	public J1939TerminalECU clone() {
		return new J1939TerminalECU(this);
	}
	

    /**
     * get this terminal Node id.
     *
     * @return terminal Node id.
     */
    public int getNodeID() {
        // The node ID is the Preferred Source Address, which must hold a non-null Integer.
        return ((Integer) getPropertyValueWrapper("Preferred Source Address")).intValue();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        
        super.propertyChange(evt);  
        
        switch(evt.getPropertyName()) {
            
            case "Address Claim":
                
                // Passed as-is. Only the exact "Static" or "Dynamic" changes the first name byte.
                String Type = (String) this.getPropertyValueWrapper("Address Claim");
                // The edited name is a separate object, written back through
                // setPropertyValueWrapper below.
                J1939ECUName terminalName = new J1939ECUName ((J1939ECUName)
                        this.getPropertyValueWrapper("Terminal Name")); 
                if(terminalName != null) {
                    
                    String ecuName = J1939ECUName.convertDataFormat(terminalName.getECUName());

                    String[] arrECUNameBytes = updateArbitraryAddressCapable(ecuName , Type);
                    
                    ecuName = "";
                    // The tokens are joined back with "-". For example ["00","11","22"] becomes
                    // "00-11-22".
                    for(int idx =0; idx < (arrECUNameBytes.length - 1) ; idx++) {
                        ecuName += (arrECUNameBytes[idx] + "-");
                    }
                    ecuName += arrECUNameBytes[arrECUNameBytes.length - 1];

                    terminalName.setStrEcuName(ecuName);
                    this.setPropertyValueWrapper("Terminal Name", terminalName);
                }
                break;
             default:
                 break;
        }        
    }
    
    /**
     * Method to update Arbitrary Address capable bit in the terminal name.
     *
     * @param ecuNameBytes input byte array of the terminal name
     *
     * @param addressClaim source address claim type.
     * 
     * @return updated byte array of the Terminal name bytes.
     */

    public String[] updateArbitraryAddressCapable(String ecuNameBytes, String addressClaim) {
        
        String[] arrECUNameBytes = null;
        
        // Unlike the owner version, an empty name is not defaulted. "" splits to [""], and parsing
        // that throws NumberFormatException.
        if(null != ecuNameBytes) {
            arrECUNameBytes = ecuNameBytes.split("-");
        }
        
        DDOBitMaskType bitManipulation = new DDOBitMaskType();
        bitManipulation.setBitMask(Integer.parseInt(arrECUNameBytes[0], 16));
        // A null addressClaim throws. Other values keep the mask unchanged.
        switch (addressClaim) {
            
            case "Static":
                bitManipulation.clearBit(7);
                break;
            case "Dynamic":
                bitManipulation.setBit(7);
                break;
        }
        
        // Only the first token is rewritten. The rest are returned as split.
        arrECUNameBytes[0] = CommonUtils.convertByteToHexString((int)bitManipulation.getBitMask());
        bitManipulation = null;
        return arrECUNameBytes;
    }
}
