/*
 * Mapping object with a type string and a list of variable mappings, each written as a VarMapped
 * element under VariableMappings.
 */
package org.dorvavik.datastorage.objects.communication;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.dorvavik.datastorage.objects.DSAbstractCommunicationObject;
import org.dorvavik.datastorage.properties.DSProperties;

@XmlType(propOrder = {
        "properties",
        "listOfEvents",
        "variableMappings"
})
public class DSMappingObject extends DSAbstractCommunicationObject {

    private String _type;
    private ArrayList<DSVariableMapping> variableMappings;

    public DSMappingObject() {
        super();
        _type = null;
        // Starting with an empty list means toString can show a count of 0 on a new object.
        variableMappings = new ArrayList<>();
    }

    public String getType() {
        return _type;
    }

    public ArrayList<DSVariableMapping> getVariableMappings() {
        return variableMappings;
    }

    @XmlAttribute(name = "Type")
    public void setType(String _type) {
        this._type = _type;
    }

    @XmlElement(name = "VariableMappings/VarMapped")
    public void setVariableMappings(ArrayList<DSVariableMapping> variableMappings) {
        this.variableMappings = variableMappings;
    }

    @Override
    public String toString() {
        // For example, name M1 with two mappings and type T gives "M1(2)  [T]"; an unset type
        // prints as null, and if setVariableMappings stored null, this line throws a
        // NullPointerException.
        return getName() +
                "(" + variableMappings.size() + ")  [" + _type + "]";
    }

    @Override
    public DSProperties getProperties() {
        return super.getProperties();
    }

    // These overrides only call the superclass, so the Properties element name can be declared on
    // this type.
    @Override
    @XmlElement(name = "Properties")
    public void setProperties(DSProperties properties) {
        super.setProperties(properties);
    }

}
