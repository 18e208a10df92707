/*
 * Port entry with a number and a type string whose parameters are read from a
 * PortConfigurationParameters element instead of a Properties element.
 */
package org.dorvavik.datastorage.objects.communication;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.dorvavik.datastorage.objects.DSAbstractCommunicationObject;
import org.dorvavik.datastorage.properties.DSProperties;

@XmlType(propOrder = {
        "properties",
        "listOfEvents"
})
public class DSPort extends DSAbstractCommunicationObject {

    private Integer _number;
    private String _type;

    public DSPort() {
        reInit();
    }

    public void reInit() {
        // reInit resets number, type, and the inherited name and id; properties is left as it is,
        // so a reused port keeps its old parameters.
        _number = -1;
        _type = "";
        _name = null;
        _id = null;
    }

    public Integer getNumber() {
        return _number;
    }

    public String getType() {
        return _type;
    }

    @Override
    public DSProperties getProperties() {
        // Reads the inherited field directly instead of going through the superclass getter.
        return properties;
    }

    @XmlAttribute(name = "Number")
    public void setNumber(Integer _number) {
        this._number = _number;
    }

    @XmlAttribute(name = "Type")
    public void setType(String _type) {
        this._type = _type;
    }

    @Override
    @XmlElement(name = "PortConfigurationParameters")
    public void setProperties(DSProperties properties) {
        this.properties = properties;
    }

    @Override
    public String toString() {
        // For example, type T and number 2 give "T: 2"; a fresh port prints ": -1".
        return _type + ": " + _number;
    }

}
