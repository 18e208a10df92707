/*
 * Wraps a DSGraphItemsType list as a named property of type GraphItems, which JAXB binds to a
 * GraphItems child element.
 */
package org.dorvavik.datastorage.properties.complex.graphitem;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

public class DSGraphItemsProperty extends DSPropertyBase {

    private DSGraphItemsType graphItems;

    public DSGraphItemsProperty() {
        this("");
        _type = "GraphItems";
    }

    public DSGraphItemsProperty(String name) {
        this(name, "GraphItems");
    }

    public DSGraphItemsProperty(String name, String type) {
        super(name, type);
        graphItems = new DSGraphItemsType();
    }

    /**
     * Unlike the other constructors, this one creates no DSGraphItemsType, so getGraphItems
     * returns null until a setter assigns a value.
     */
    public DSGraphItemsProperty(DSPropertyBase other) {
        super(other);
    }

    public DSGraphItemsType getGraphItems() {
        return graphItems;
    }

    @XmlElement(name = "GraphItems")
    public void setGraphItems(DSGraphItemsType graphItems) {
        this.graphItems = graphItems;
    }

    @Override
    public void setValueObject(DSPropertyValue valueObject) {
        // A value that is neither a DSGraphItemsType nor null fails this cast with
        // ClassCastException.
        this.graphItems = (DSGraphItemsType) valueObject;
    }
}
