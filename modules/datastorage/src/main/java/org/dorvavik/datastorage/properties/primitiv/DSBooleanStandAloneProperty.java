/*
 * Boolean property that also exposes its type as an XML attribute named Type, through accessors
 * that forward to the inherited type getter and setter.
 */
package org.dorvavik.datastorage.properties.primitiv;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlType(propOrder = "type")
public class DSBooleanStandAloneProperty extends DSBoolProperty {

    public DSBooleanStandAloneProperty() {
        // Every constructor chains to DSBoolProperty, so the type starts as "Boolean" and the name
        // is empty unless one is given.
        this(true);
    }

    public DSBooleanStandAloneProperty(boolean b, String name) {
        super(b, name);
    }

    public DSBooleanStandAloneProperty(boolean b) {
        this(b, "");
    }

    public String getBoolType() {
        return getType();
    }

    @XmlAttribute(name = "Type")
    public void setBoolType(String type) {
        setType(type);
    }
}
