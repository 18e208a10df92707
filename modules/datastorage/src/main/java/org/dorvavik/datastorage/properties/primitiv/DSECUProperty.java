/*
 * Integer property of type "int", built like DSIntProperty, that keeps its number as decimal text.
 */
package org.dorvavik.datastorage.properties.primitiv;

public class DSECUProperty extends DSIntProperty {

    public DSECUProperty() {
        this("int");
    }

    protected DSECUProperty(String type) {
        super(type);
    }

    public DSECUProperty(int value, String name) {
        this("int");
        this._name = name;
        // For example, value -3 is stored as "-3".
        this._value = "" + value;
    }
}
