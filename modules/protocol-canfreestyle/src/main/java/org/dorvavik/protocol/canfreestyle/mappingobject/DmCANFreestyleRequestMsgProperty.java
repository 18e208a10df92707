/*
 * Data-manager property that holds a CAN freestyle RequestMessage and converts it to and from its
 * stored DSCANFreestyleRequestMessageProperty. setDsProperty attaches the stored object. load
 * turns it into a RequestMessage by letting the message read its own stored class, and save writes
 * a message back through RequestMessage.save. CANFreestyleHandlerImpl.createProperty builds it for
 * properties named "Request Message".
 */
package org.dorvavik.protocol.canfreestyle.mappingobject;

import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.complex.DSCANFreestyleRequestMessageProperty;

public class DmCANFreestyleRequestMsgProperty extends DmPropertyBase 
{
    public DmCANFreestyleRequestMsgProperty(DmPropertyDetails propDetails, ObjectPropertyInterface parent, DmProjekt project) 
    {
        super(propDetails, parent, project, null);
    }
    /**
     * Copy constructor used by clone. The base class receives the new parent, the source property
     * and the save flag.
     */
    public DmCANFreestyleRequestMsgProperty (ObjectPropertyInterface newParent, DmPropertyBase other, boolean save){
        super(newParent, other, save);
    }

    @Override
    public DmCANFreestyleRequestMsgProperty clone(ObjectPropertyInterface newParent, boolean save) {
        return new DmCANFreestyleRequestMsgProperty(newParent, this, save);
    }

    @Override
    public DSCANFreestyleRequestMessageProperty createDSObject() 
    {
        return new DSCANFreestyleRequestMessageProperty(this.getName());
    }

    /**
     * Returns true only when the given object has the matching stored type. Otherwise a fresh,
     * empty stored property named after this property replaces the current one, an error line is
     * printed, and false is returned.
     */
    public boolean setDsProperty(DSPropertyBase propertyToLoad) 
    {
        boolean setOK = false;
        if (propertyToLoad instanceof DSCANFreestyleRequestMessageProperty) 
        {
            this.dsProperty = propertyToLoad;
            setOK = true;
        }
        else 
        {
            this.dsProperty = createDSObject();
            System.err.println("DmCANFreestyleRequestMsgProperty::setDSProperty()  ERROR => Could not set DSClass: " + propertyToLoad.getName() + " Type: " + propertyToLoad.getType());
        }
        return setOK;
    }

    protected Object load(DSPropertyBase dsProperty) 
    {
        RequestMessage specificDataType = null;
        boolean loadOK = false;
        
        // Unchecked cast: the stored property must be the request message type, which
        // setDsProperty guarantees for the objects it accepts.
        DSCANFreestyleRequestMessageProperty dsValueProperty = (DSCANFreestyleRequestMessageProperty) dsProperty;
        
        specificDataType = new RequestMessage(dsValueProperty.getCanFreestyleRequestMessage());
        // The message reads its fields from the wrapped stored message. If that fails, the error
        // is reported and null becomes the loaded value.
        loadOK = specificDataType.load();
        if (!loadOK)
        {
            printLoadError(this.getClass().getName());
            specificDataType = null;
        }
               
        return specificDataType;
    }    

    @Override
    protected DSCANFreestyleRequestMessageProperty save(DSPropertyBase dsBase, Object value) 
    {
        // A missing stored object is created here, so the method returns a non-null stored
        // property whenever it completes.
        if (dsBase == null) 
        {
            dsBase = createDSObject();
        }
        
        // A null value clears the stored value. A non-null value that is not a RequestMessage
        // leaves the stored object unchanged.
        if (value != null) 
        {
            if (value instanceof RequestMessage) 
            {
                RequestMessage valueType = (RequestMessage) value;
                
                DSCANFreestyleRequestMessageProperty dsProp = (DSCANFreestyleRequestMessageProperty) dsBase;
                // RequestMessage.save fills its stored message with the base fields and the CAN
                // fields and returns it, and that object becomes the stored value.
                dsProp.setValueObject(valueType.save());
            }
        }
        else 
        {
            dsBase.setValue(null);
        }

        return (DSCANFreestyleRequestMessageProperty) dsBase;
    }
    
}
