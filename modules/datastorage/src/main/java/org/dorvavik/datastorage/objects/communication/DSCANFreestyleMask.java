/*
 * Named CAN mask with an ID type, a number and a value string; all four are read from attributes.
 */
package org.dorvavik.datastorage.objects.communication;

import javax.xml.bind.annotation.XmlAttribute;

import org.dorvavik.datastorage.objects.DSBase;

public class DSCANFreestyleMask extends DSBase {

    private Integer _canIDType;
    private String _name;
    private Integer _number;
    private String _value;

    public DSCANFreestyleMask() {
    }

    public Integer getCanIDType() {
        return _canIDType;
    }

    public String getName() {
        return _name;
    }

    public Integer getNumber() {
        return _number;
    }

    public String getValue() {
        return _value;
    }

    @XmlAttribute(name = "CANIDType")
    public void setCanIDType(Integer _canIDType) {
        this._canIDType = _canIDType;
    }

    @XmlAttribute(name = "Name")
    public void setName(String _name) {
        this._name = _name;
    }

    @XmlAttribute(name = "Number")
    public void setNumber(Integer _number) {
        this._number = _number;
        // The mask number also becomes this object's maxID, so every call to setNumber, including
        // one made while parsing, overwrites maxID with the latest number.
        maxID = _number;
    }

    @XmlAttribute(name = "Value")
    public void setValue(String _value) {
        this._value = _value;
    }

}
