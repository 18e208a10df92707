/*
 * Extends the shared request message with a J1939 PGN ID and a PGN type string, and keeps them in
 * step with a DSJ1939RequestMessage. save() writes the base data and then these two fields, with
 * the ID as a hex string. load() reads them back after a successful base load, and
 * checkIsModified() compares them with the stored copy.
 */
package org.dorvavik.protocol.j1939.mappingobject;

import java.util.Objects;

import org.dorvavik.core.communication.mappingobjects.AbstractRequestMessage;
import org.dorvavik.datastorage.properties.complex.DSJ1939RequestMessage;
import org.dorvavik.utilities.CommonUtils;

public final class RequestMessage extends AbstractRequestMessage{
    private long pgnID;    
    private String pgnType;
    
    /**
     * Calls save() right away, so the stored copy holds the freshly initialised ID and type.
     */
    public RequestMessage(boolean initMask) {
        super(initMask);
        save();
    }
    
    /**
     * Only wraps the stored message; the ID and type are read from it when load() is called.
     */
    public RequestMessage(DSJ1939RequestMessage dsRequestMessage) {
        super(dsRequestMessage);
    }
    
    public RequestMessage(RequestMessage other){
        super(other);
        this.pgnID = other.pgnID;
        this.pgnType = other.pgnType; 
    }
    
    /**
     * Resets the ID to 0 and the type to null before the base initialisation runs.
     */
    @Override
    protected void init(boolean initMask){
        pgnID = 0;
        pgnType = null;
        super.init(initMask);        
    }

    public long getPGNId() {
        return pgnID;
    }

    public void setPGNID(long PGNid) {
        this.pgnID = PGNid;
    }
    
    public void setPropreitaryPGN(String type) {
        this.pgnType = type;
    }

    public String getPropreitaryPGN() {
        return pgnType;
    }

    @Override
    protected DSJ1939RequestMessage createDSClass() {
        return new DSJ1939RequestMessage();
    }

    @Override
    public DSJ1939RequestMessage getDSClass() {
        return (DSJ1939RequestMessage) super.getDSClass();
    }
    
    @Override
    public RequestMessage clone(){
        return new RequestMessage(this);
    }
    
    /**
     * Checks whether the request message differs from its stored data and updates the modified flag.
     */
    @Override
    public boolean checkIsModified() {
        DSJ1939RequestMessage dsRequestMsg = getDSClass();
        // Long.decode parses the stored ID and accepts forms such as 0x1F (31), so the stored ID
        // must be a non-null decodable string like the one save() writes. The type is compared
        // null-safely with Objects.equals.
        boolean isModified = super.checkIsModified() || !Objects.equals(pgnType, dsRequestMsg.getPropreitaryPgnType())
                || pgnID != Long.decode(dsRequestMsg.getcanID());
        setModified(isModified);

        return isModified;
    }

    @Override
    public boolean load(){
        boolean loadOK = super.load();
        if(loadOK){
            DSJ1939RequestMessage dsRequestMsg = getDSClass();
            // The fields change only on a successful base load; on failure they keep their
            // previous values.
            pgnID = Long.decode(dsRequestMsg.getcanID());                        
            pgnType = dsRequestMsg.getPropreitaryPgnType();
        }        
        return loadOK;
    }
    
    @Override
    public DSJ1939RequestMessage save(){
        DSJ1939RequestMessage dsRequestMsg = (DSJ1939RequestMessage) super.save();
        // The ID is stored as the string produced by convertToHexString; load and checkIsModified
        // turn it back into a number with Long.decode.
        dsRequestMsg.setcanID(CommonUtils.convertToHexString(pgnID, 2,true));
        dsRequestMsg.setPropreitaryPgnType(pgnType);        
        return dsRequestMsg;
    }
}
