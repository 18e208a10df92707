/*
 * Text property of type "String" with direct access to its raw value.
 */
package org.dorvavik.datastorage.properties.primitiv;

public class DSStringProperty extends DSPrimitiveBaseProperty {

    public DSStringProperty(String value, String name) {
        // this() runs first to set the type "String"; the value and name are assigned after it.
        this();
        this._value = value;
        this._name = name;
    }

    public DSStringProperty() {
        super("String");
    }

    public String getStringValue() {
        return _value;
    }
}
