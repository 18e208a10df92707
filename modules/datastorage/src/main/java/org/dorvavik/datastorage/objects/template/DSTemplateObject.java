package org.dorvavik.datastorage.objects.template;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

import org.eclipse.persistence.oxm.annotations.XmlPath;
import org.dorvavik.datastorage.objects.DSBase;

public class DSTemplateObject extends DSBase {
    private boolean _allowInputObject;
    private String _objectClass;
    private String _dataType;
    private String _icon;
    private boolean _isContainer;
    private String _name;
    private Integer _typeID;
    /**
     * Stays -1 when the XML carries no SubTypeID attribute.
     */
    private Integer _subTypeID = -1;
    private String _version;
    private boolean _inplaceEditing;
    private String _inplaceEditingPropertyName;
    private DSTemplateObjectProperties objectProperties;
    private DSTemplateObjectEvents objectEvents;
    private ArrayList<Integer> supportedObjects;
    private int position;

    /**
     * TypeID stays -1 until the XML supplies one, so toString shows "Name[-1]" for an unset type.
     */
    public DSTemplateObject() {
        _typeID = -1;
        _inplaceEditing = false;
        position = 0;
    }

    /**
     * 
     * @return  allow Input Object
     */
    public boolean isAllowInputObject() {
        return _allowInputObject;
    }

    /**
     * 
     * @return  The Class of the object  
     */
    public String getObjectClass() {
        return _objectClass;
    }

    public String getDataType() {
        return _dataType;
    }
    
    /**
     * 
     * @return  Icon resource name
     */
    public String getIcon() {
        return _icon;
    }

    /**
     * 
     * @return Is IsContainer
     */
    public boolean isIsContainer() {
        return _isContainer;
    }

    /**
     * 
     * @return The name of the VT object (Ex: Container)
     */
    public String getName() {
        return _name;
    }

    /**
     * 
     * @return The Type ID of the VT Object
     */
    public Integer getTypeID() {
        return _typeID;
    }

    /**
     * 
     * @return The SubType ID of the VT Object
     */
    public Integer getSubTypeID() {
       return _subTypeID;
    }

    /**
     * 
     * @return The version of the VT Object
     */
    public String getVersion() {
        return _version;
    }

    /**
     * 
     * @return True if inplace editing is supported for this object.
     */
    public boolean isInplaceEditing() {
        return _inplaceEditing;
    }

    /**
     * 
     * @return This returns the in-place editing property name from the XML. in-place editing property name
     */
    public String getInplaceEditingPropertyName() {
        return _inplaceEditingPropertyName;
    }

    /**
     * 
     * @return This returns the object properties of this template from the XML
     */
    public DSTemplateObjectProperties getObjectProperties() {
        return objectProperties;
    }

    /**
     * 
     * @return This returns the object events of this template from the XML
     */
    public DSTemplateObjectEvents getObjectEvents() {
        return objectEvents;
    }

    /**
     * 
     * @return The supported objects for this template
     */
	public ArrayList<Integer> getSupportedObjects() {
		return supportedObjects;
	}
    
    /**
     * Returns the position of the object
     * 
     * @return the position of the element
     */
    public int getPosition() {
        return position;
    }
    
    /**
     * 
     * @param position The position of the object to set
     */
    @XmlTransient
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * @param _allowInputObject the _allowInputObject to set
     */
    @XmlAttribute (name = "AllowInputObject")
    public void setAllowInputObject(boolean _allowInputObject) {
        this._allowInputObject = _allowInputObject;
    }

    /**
     * @param objectClass the _objectClass to set
     */
    @XmlAttribute (name = "Class")
    public void setObjectClass(String objectClass) {
        this._objectClass = objectClass;
    }
    
    @XmlAttribute (name = "DataType")
    public void setDataType(String _dataType) {
    	this._dataType = _dataType;
    }

    /**
     * @param _icon the _icon to set
     */
    @XmlAttribute (name = "Icon")
    public void setIcon(String _icon) {
        this._icon = _icon;
    }

    /**
     * @param _isContainer the _isContainer to set
     */
    @XmlAttribute (name = "IsContainer")
    public void setIsContainer(boolean _isContainer) {
        this._isContainer = _isContainer;
    }

    /**
     * @param _name the _name to set
     */
     @XmlAttribute (name = "Name")
    public void setName(String _name) {
        this._name = _name;
    }

    /**
     * @param _typeID the _typeID to set
     */
    @XmlAttribute (name = "TypeID")
    public void setTypeID(Integer _typeID) {
        this._typeID = _typeID;
    }

    /**
     * @param _subTypeID the _subTypeID to set
     */
    @XmlAttribute (name = "SubTypeID")
    public void setSubTypeID(Integer _subTypeID) {
        this._subTypeID = _subTypeID;
    }

    /**
     * @param _version the _version to set
     */
    @XmlAttribute (name = "Version")
    public void setVersion(String _version) {
        this._version = _version;
    }

    /**
     * @param _inplaceEditing the inplaceEditing to set
     */
    @XmlPath("InplaceEditing/@Supported")
    public void setInplaceEditing(boolean _inplaceEditing) {
        // Taken from the Supported attribute of a nested InplaceEditing element; keeps the false
        // from the constructor when that element is absent.
        this._inplaceEditing = _inplaceEditing;
    }

    /**
     * @param _inplaceEditingPropertyName the inplaceEditingPropertyName to set
     */
    @XmlPath("InplaceEditing/Property/@Name")
    public void setInplaceEditingPropertyName(String _inplaceEditingPropertyName) {
        // Taken from the Name attribute of the Property child of InplaceEditing, e.g.
        // <InplaceEditing Supported="true"><Property Name="Value"/></InplaceEditing>.
        this._inplaceEditingPropertyName = _inplaceEditingPropertyName;
    }

    /**
     * @param objectProperties the objectProperties to set
     */
    @XmlElement (name = "ObjectProperties")
    public void setObjectProperties(DSTemplateObjectProperties objectProperties) {
        this.objectProperties = objectProperties;
    }
    
    /**
     * @param objectEvents the objectEvents to set
     */
    @XmlElement (name = "ObjectEvents")
    public void setObjectEvents(DSTemplateObjectEvents objectEvents) {
        this.objectEvents = objectEvents;
    }
    
    /**
     * @param supportedObjects the supportedObjects to set
     */
    @XmlPath("SupportedObjects/Object/@TypeID")
    public void setSupportedObjects(ArrayList<Integer> supportedObjects) {
		// Each Object child of SupportedObjects adds its TypeID attribute, so
		// <SupportedObjects><Object TypeID="3"/><Object TypeID="7"/></SupportedObjects> yields [3,
		// 7].
		this.supportedObjects = supportedObjects;
	}
   
    @Override
    public String toString(){
        return _name+"["+_typeID+"]";
    }

    public void updateTemplate(DSTemplateObject dsTemplate) {
        
    }

    /**
     * Returns false and changes nothing when this template has no ObjectProperties; otherwise
     * returns whatever DSTemplateObjectProperties.setProperty reports.
     */
    public boolean setProperty(DSTemplateProperty newProperty){
        boolean setOK=false;
        if (objectProperties != null) {
            setOK = objectProperties.setProperty(newProperty);
        }
        return setOK;
    }

    /**
     * Returns false when there are no ObjectProperties; otherwise the property goes into the "Skin
     * Properties" group and the delegate's result is returned.
     */
    public boolean addProperty(DSTemplateProperty newProperty){
        boolean setOK = false;
        if (objectProperties != null) {
            setOK = objectProperties.addProperty(newProperty);
        }
        return setOK;
    }
}
