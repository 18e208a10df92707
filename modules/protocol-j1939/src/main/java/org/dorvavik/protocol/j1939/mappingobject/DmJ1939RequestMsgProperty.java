/*
 * Binds a stored DSJ1939RequestMessageProperty to a RequestMessage value inside the property
 * manager. load wraps the stored message in a RequestMessage and asks it to load itself, returning
 * null when that fails. save writes a RequestMessage back through its own save(), or clears the
 * stored value when given null. setDsProperty attaches a stored property only if it has the
 * matching type; otherwise it substitutes a fresh empty one and reports an error.
 */
package org.dorvavik.protocol.j1939.mappingobject;

import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.complex.DSJ1939RequestMessageProperty;

public class DmJ1939RequestMsgProperty extends DmPropertyBase{

    
    public DmJ1939RequestMsgProperty(DmPropertyDetails propDetails, ObjectPropertyInterface parent, DmProjekt project) {
        super(propDetails, parent, project, null);
    }
    
    
    /**
     * Copy constructor behind clone; the save flag is passed straight to the base class.
     */
    public DmJ1939RequestMsgProperty(ObjectPropertyInterface newParent, DmPropertyBase other, boolean save) {
        super(newParent, other, save);
    }
    
    @Override
    public DmJ1939RequestMsgProperty clone(ObjectPropertyInterface newParent, boolean save) {
        return new DmJ1939RequestMsgProperty(newParent, this, save);
    }

    @Override
    public DSJ1939RequestMessageProperty createDSObject() {
        return new DSJ1939RequestMessageProperty(getName());
    }

    @Override
    public void setCanWrite(boolean canWrite) {
        super.setCanWrite(canWrite);
    }

    /**
     * Returns true only when the given property is a DSJ1939RequestMessageProperty. Any other type
     * is replaced by a new empty one named after this property, an error is printed to standard
     * error and false is returned. The argument must be non-null, because the error branch reads
     * its name and type.
     */
    public boolean setDsProperty(DSPropertyBase propertyToLoad) {
        boolean setOK = false;
        if (propertyToLoad instanceof DSJ1939RequestMessageProperty) {
            dsProperty = propertyToLoad;
            setOK = true;                        
        } else {
            dsProperty = createDSObject();
            System.err.println("DmJ1939RequestMsgProperty::setDSProperty()  ERROR => "
                    + "Could not set DSClass: " + propertyToLoad.getName() + " Type: "
                    + propertyToLoad.getType());
        }
        return setOK;
    }

    /**
     * The argument must be a DSJ1939RequestMessageProperty, or the cast throws. Returns the loaded
     * RequestMessage, or null after printing a load error when RequestMessage.load() reports
     * failure, so callers must handle a null value.
     */
    protected Object load(DSPropertyBase dsProperty) {
        RequestMessage specificDataType = null;
        boolean loadOK = false;        
        
        DSJ1939RequestMessageProperty dsValueProperty = (DSJ1939RequestMessageProperty) dsProperty;
        specificDataType = new RequestMessage(dsValueProperty.getCanJ1939RequestMessage());
        loadOK = specificDataType.load();
        
        if (!loadOK) {
            printLoadError(this.getClass().getName());
            specificDataType = null;
        }
                
        return specificDataType;
    }

    /**
     * Creates a new stored property when none is given, then copies a RequestMessage into it via
     * RequestMessage.save(). A null value clears the stored value, while a non-null value of
     * another type leaves the stored property untouched. The passed or created object is returned,
     * so it must be a DSJ1939RequestMessageProperty for the final cast.
     */
    @Override
    protected DSJ1939RequestMessageProperty save(DSPropertyBase dsBase, Object value) {
        if (dsBase == null) {
            dsBase = createDSObject();
        }     
                
        if (value != null){
            if(value instanceof RequestMessage){
                RequestMessage valueType = (RequestMessage) value;
                
                DSJ1939RequestMessageProperty dsProp = 
                        (DSJ1939RequestMessageProperty) dsBase;        
                dsProp.setValueObject(valueType.save());
            }
        }else{
            dsBase.setValue(null);
        }
        return (DSJ1939RequestMessageProperty)dsBase;
    }
            
}
