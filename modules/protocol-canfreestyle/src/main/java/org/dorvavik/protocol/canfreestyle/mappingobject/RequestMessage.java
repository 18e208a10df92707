/*
 * Request message for CAN freestyle mappings. It extends the common request message with a CAN ID,
 * an ID type and a mask number, and keeps them in sync with a DSCANFreestyleRequestMessage. load
 * copies stored values into the fields, save writes the fields into the stored object, and
 * checkIsModified compares both sides to set the modified flag. A message built from a stored
 * object keeps zero CAN fields until load is called, while one built new is saved right away.
 */
package org.dorvavik.protocol.canfreestyle.mappingobject;

import org.dorvavik.core.communication.mappingobjects.AbstractRequestMessage;
import org.dorvavik.datastorage.properties.complex.DSCANFreestyleRequestMessage;
import org.dorvavik.utilities.CommonUtils;

public final class RequestMessage extends AbstractRequestMessage 
{    
    /* CAN specific fields, kept in sync with the DataStore class by load() and save() */
    private int canid;
    /**
     * ID type and mask number; the mapping object sets both from a CANIDMask's type and ID.
     */
    private int canIDType;
    private int canIDMaskNumber; 

    public RequestMessage (boolean initMask) 
    {
        super(initMask);
        
        // store the initial values in the DataStore class
        this.save();
    }   
    
    /**
     * Does not read the stored fields; DmCANFreestyleRequestMsgProperty.load calls load() right
     * after this constructor.
     */
    public RequestMessage (DSCANFreestyleRequestMessage dsRequestMessage)
    {
        super(dsRequestMessage);
    }
    
    public RequestMessage (RequestMessage other)
    {
        super(other);
        
        // copy the CAN specific fields
        canid = other.canid;
        canIDType = other.canIDType;
        canIDMaskNumber = other.canIDMaskNumber;
    }
    
    @Override
    protected void init (boolean initMask) 
    {    
        // initialize the CAN specific fields
        canid = 0;
        canIDMaskNumber = 0;
        canIDType = 0;
        
        super.init(initMask);
    }
    
    public long getCANID()
    {
        // Widened from the int field. setCANID only takes an int, so values beyond int range never
        // occur.
        return canid;
    }
     public void setCANID(int canid)
    {
        this.canid = canid;
    }

    public void setCANIdType(int type) 
    {
       this.canIDType = type;
    }

    public int getCANIdType() 
    {
        return this.canIDType;
    }

    public int getCanIDMask() 
    {
        return this.canIDMaskNumber;
    }

    public void setCanIDMask(int canIDMaskNo) 
    {
       canIDMaskNumber = canIDMaskNo;
    }
    
    @Override
    protected DSCANFreestyleRequestMessage createDSClass() 
    {
        return new DSCANFreestyleRequestMessage();
    }
    
    @Override
    public DSCANFreestyleRequestMessage getDSClass()
    {
        return (DSCANFreestyleRequestMessage) super.getDSClass();
    }
    
    @Override
    public RequestMessage clone() 
    {
        return new RequestMessage(this);
    }
    
    @Override
    public boolean checkIsModified() 
    {
        DSCANFreestyleRequestMessage dsRequestMsg = getDSClass();
        
        // call superclass to check the attributes defined of it
        boolean isModified = super.checkIsModified()
                            // check the CAN specific fields
                            || (canIDMaskNumber != dsRequestMsg.getcanIDMask().intValue())
                            || (canIDType != dsRequestMsg.getcanIDType().intValue())
                            || (canid != Long.decode(dsRequestMsg.getcanID()).intValue()); 
                        
        // Stores the result, so the flag also turns off again when the fields match the stored
        // message.
        setModified(isModified);
        return isModified;
    }
    
    @Override
    public boolean load() 
    {
        // call superclass to load the attributes defined of it
        boolean loadOK = super.load();
        
        // CAN fields are only overwritten when the base load succeeded; on failure they keep their
        // previous values.
        if (loadOK) 
        {
            DSCANFreestyleRequestMessage dsRequestMsg = getDSClass();
            
            // load the CAN specific fields
            canIDMaskNumber = dsRequestMsg.getcanIDMask();
            canIDType = dsRequestMsg.getcanIDType();
            // Long.decode accepts decimal, 0x/0X/# hex and leading-zero octal text, and the result
            // is narrowed to int.
            canid = Long.decode(dsRequestMsg.getcanID()).intValue();   
        }
        return loadOK;
    }

    @Override
    public DSCANFreestyleRequestMessage save() 
    {
        // The cast relies on the base class returning the CAN freestyle stored type that
        // createDSClass creates.
        DSCANFreestyleRequestMessage dsRequestMsg = (DSCANFreestyleRequestMessage) super.save();
  
        // save the CAN specific fields
        dsRequestMsg.setcanIDMask(this.canIDMaskNumber);
        dsRequestMsg.setcanIDType(canIDType);
        // The ID is stored as hex text made by CommonUtils.convertToHexString, and load and
        // checkIsModified parse it back with Long.decode.
        dsRequestMsg.setcanID(CommonUtils.convertToHexString(canid,2,true));

        return dsRequestMsg;
    }
}
