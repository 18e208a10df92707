package org.dorvavik.protocol.j1939;

import java.beans.PropertyChangeEvent;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.ecu.AbstractECUObject;
import org.dorvavik.core.communication.ecu.DmJ1939ECUNameProperty;
import org.dorvavik.core.communication.ecu.J1939ECUName;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.types.DDOBitMaskType;
import org.dorvavik.datastorage.objects.DSAbstractCommunicationObject;
import org.dorvavik.protocol.j1939.handler.impl.J1939HandlerImpl;
import org.dorvavik.utilities.CommonUtils;

/**
 * J1939 implementation for the Owner ECU. This class implement the
 * functionality spec for the J1939 Owner ECU.
 *
 */
public final class J1939OwnerECU extends AbstractECUObject {

    /**
     * Source address forced onto the "Any ECU" owner in init(), where its Source Address property
     * is also given state false.
     */
    private final static int SOURCE_ADDRESS_MAX_RANGE = 253;    
    private final static int ANY_ECU_SOURCE_ADDRESS = 0xFF;
    
    /**
     * Name that marks this owner as the port's "Any ECU" owner. It is port type text plus port
     * number plus ":Any ECU", e.g. "CAN1:Any ECU" if the port type prints as "CAN".
     */
    private String anyECU;

    /**
     * Owner ECU Constructor. This Constructor will invoked when new J1939ECU
     * is added.
     *
     * @param project project the owner belongs to.
     * @param ecuName Name of Owner
     * @param nodeID Node ID of Owner
     * @param protocolInstance protocolinstance to which owner belongs.
     */
	public J1939OwnerECU(DmProjekt project, String ecuName, int nodeID, AbstractProtocolInstance protocolInstance) {
        // New owner: init() runs before save(), so the stored object already holds the adjusted
        // J1939 ECU Name and, for the Any ECU owner, source address 0xFF.
        super(project, J1939HandlerImpl.getDefault().getEcuTemplate(), ecuName, nodeID, protocolInstance);
        init();
        this.setLoading(false);
        save();
        setModified(BaseObject.ModifiedType.New, false);
    }

	/**
	 * Loading constructor: nothing is saved here. load() runs init() again once the stored
	 * properties are read.
	 */
	public J1939OwnerECU(DmProjekt dmProjekt, AbstractProtocolInstance protocolInstance, DSAbstractCommunicationObject dsObject) {
		super(dmProjekt, J1939HandlerImpl.getDefault().getEcuTemplate(), protocolInstance, dsObject);
		init();
		this.setLoading(false);
	}
	

    /**
     * Copy Constructor. Copy constructor is used for cloning the j1939 owner
     * ECU.
     *
     * @param other J1939 owner ECU object to clone.
     */
    public J1939OwnerECU(J1939OwnerECU other) {
        super(other);
        // The cached name is copied instead of calling init(), so cloning never rewrites the
        // clone's properties.
        this.anyECU = other.anyECU;
        this.setLoading(false);
    }

    /**
     * Clone j1939 owner ECU to obtain copy of existing objects.
     *
     * @return J1939OwnerECU instance creates copy j1939 owner.
     */
    
    @Override
    public J1939OwnerECU clone() {
        return new J1939OwnerECU(this);
    }  

    /**
     * Initialization function which will initialize the local information
     * required for owner. This will set anyECU variable into required format
     * which is used throughout for any ECU. Also this function will initialize
     * the any ECU parameters for case of new j1939 Owner.
     */
    private void init() {
        
        anyECU = this.getProtocolInstance().getPortType().toString() + this.getProtocolInstance().getPortNumber() + ":Any ECU";
        // Only an exact, case-sensitive name match makes this the Any ECU owner. Its identifying
        // properties all get state false.
        if (this.getEcuName().equals(anyECU)) {
            getDmProperty("Name").setState(false);
            getDmProperty("Description").setState(false);

			getDmProperty("ID").setState(false);
            getDmProperty("Address Claim").setState(false);
            this.setPropertyValueWrapper("Source Address", ANY_ECU_SOURCE_ADDRESS);
            getDmProperty("Source Address").setState(false);
            getDmProperty("J1939 ECU Name").setState(false);
        }
        
        // Address Claim must hold a non-null String, or this cast or the equalsIgnoreCase below
        // throws.
        String addressClaimType = (String) this.getPropertyValueWrapper(
                "Address Claim");
        // This match ignores case, but updateArbitraryAddressCapable matches only "Static" and
        // "Dynamic" exactly.
        if (addressClaimType.equalsIgnoreCase("static")) {
            this.getDmProperty("J1939 ECU Name").setState(false);
        }
        // Runs on every create and load, so the first name byte is always recomputed from Address
        // Claim.
        updateECUName();
    }

    /**
     * Callback method for property change for j1939 Owner ECU. This function is
     * callback function for properties changes for each property change. This
     * will be call method to update the j1939 ECU Name based on changed
     * property value of Address Claim.
     *
     * @param evt changed property event object.
     */
   @Override
    public void propertyChange(PropertyChangeEvent evt) {

        // Base handling runs first; the J1939 reaction below only adds to it.
        super.propertyChange(evt); 
        // The switch on a String needs a non-null property name.
        switch(evt.getPropertyName()) {
            
            case "Address Claim":
                DmJ1939ECUNameProperty ecuNameProperty 
                        = (DmJ1939ECUNameProperty) getDmProperty("J1939 ECU Name");
                if (ecuNameProperty != null) {                    
                    // A static claim locks the J1939 ECU Name, any other claim unlocks it
                    // (the Any ECU owner always stays locked).
                    String claimType = (String) this.getPropertyValueWrapper("Address Claim");
                    ecuNameProperty.setState(!"static".equalsIgnoreCase(claimType)
                            && !this.getEcuName().equals(anyECU));
                    updateECUName();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Update j1939 ECU Name function which will update the ECU Name string
     * based on the Address claim mode used. This will be invoked each time when
     * property change callback method invoked.
     */
    private void updateECUName() {
        
        // Used as-is. Any value other than "Static" or "Dynamic" leaves the first name byte
        // unchanged.
        String type = (String) this.getPropertyValueWrapper("Address Claim");
        
        DmJ1939ECUNameProperty ecuNameProperty 
                = (DmJ1939ECUNameProperty) getDmProperty("J1939 ECU Name");
        if (ecuNameProperty != null) {
            J1939ECUName ecuNameValue = (J1939ECUName) ecuNameProperty.getValue();
            
            String ecuName = J1939ECUName.convertDataFormat(ecuNameValue.getECUName());

            // The tokens are joined back with "-". For example ["A0","00","11"] becomes
            // "A0-00-11".
            String[] arrECUNameBytes = updateArbitraryAddressCapable(ecuName , type);
            ecuName = "";
            for(int idx =0; idx < (arrECUNameBytes.length - 1) ; idx++) {
                ecuName += (arrECUNameBytes[idx] + "-");
            }
            ecuName += arrECUNameBytes[arrECUNameBytes.length - 1];
            ecuNameValue.setStrEcuName(ecuName);
           
            this.setPropertyValueWrapper("J1939 ECU Name", ecuNameValue);
        }
    }
    /**
     * get the Node id of this ECU.
     *
     * @return EcuId Node ID.
     */
    public int getECUAddress() {
        // Source Address must hold a non-null Integer.
        return ((Integer) getPropertyValueWrapper("Source Address")).intValue();
    }

    /**
     * Update Arbitrary Address capable bit in the ECU name. This function will bit manipulation input J1939 ECU Name
     * with according to the address claim property.
     *
     * @param ecuNameBytes input byte array of the ECU name
     *
     * @param addressClaim source address claim type.
     * 
     * @return updated byte array of the ECU name bytes.
     */
    public String[] updateArbitraryAddressCapable(String ecuNameBytes, String addressClaim) {
        
        String[] arrECUNameBytes = null;
        
        // An empty name becomes the single byte "80". A null name throws here.
        if(ecuNameBytes.isEmpty()) {
            ecuNameBytes = "80";
        }
        arrECUNameBytes = ecuNameBytes.split("-");
        
        DDOBitMaskType bitManipulation = new DDOBitMaskType();
        
        // The first token is parsed as hex, so a non-hex token throws NumberFormatException.
        bitManipulation.setBitMask(Integer.parseInt(arrECUNameBytes[0], 16));
        
        // A null addressClaim throws. Values other than the exact "Static" and "Dynamic" keep the
        // mask unchanged.
        switch (addressClaim) {
            
            case "Static":
                bitManipulation.clearBit(7);
                break;
            case "Dynamic":
                bitManipulation.setBit(7);
                break;
        }
        
        // Only the first token is rewritten. The other tokens are returned as split.
        arrECUNameBytes[0] = CommonUtils.convertByteToHexString((int)bitManipulation.getBitMask());
        bitManipulation = null;
        return arrECUNameBytes;
    }
 
    /**
     * set this ECU's node id.
     *
     * @param nodeID ECU's Node ID.
     */
    public void setECUAddress(int nodeID) {
        // Any int is stored without a range check.
        this.setPropertyValueWrapper("Source Address", nodeID);
    }

	
    @Override
    public boolean load() {
        boolean loadOK = super.load();
        // init() reads stored properties, so it runs only after a successful load.
        if(loadOK) {
			init();
		}
         return loadOK;
    }
}
