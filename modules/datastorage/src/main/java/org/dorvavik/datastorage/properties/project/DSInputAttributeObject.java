/*
 * Describes one input attribute by id, name and validation string, bound to the XML attributes ID,
 * Name and ValidationString.
 */
package org.dorvavik.datastorage.properties.project;

import javax.xml.bind.annotation.XmlAttribute;

import org.dorvavik.datastorage.objects.DSBase;

public class DSInputAttributeObject extends DSBase {
    
    /**
     * Defaults are 0 and empty strings, so an object whose XML lacks these attributes still
     * returns non-null values.
     */
    private Integer _id = 0;
    private String _name = "";
    private String _validationString = "";

    public Integer getId() {
        return _id;
    }

    public String getName() {
        return _name;
    }

    public String getValidationString() {
        return _validationString;
    }
    
    @XmlAttribute(name = "ID")
    public void setId(Integer _id) {
        // Also copies the id into the inherited maxID.
        this._id = _id;
        this.maxID = _id;
    }
    @XmlAttribute(name = "Name")
    public void setName(String _name) {
        this._name = _name;
    }
    @XmlAttribute(name = "ValidationString")
    public void setValidationString(String _validationString) {
        this._validationString = _validationString;
    }

}
