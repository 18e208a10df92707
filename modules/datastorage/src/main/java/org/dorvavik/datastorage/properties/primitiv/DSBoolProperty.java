/*
 * Stores a boolean as the text "true" or "false" under type "Boolean"; the no-argument form
 * defaults to true.
 */
package org.dorvavik.datastorage.properties.primitiv;

public class DSBoolProperty extends DSPrimitiveBaseProperty {

    public DSBoolProperty() {
        this(true);
    }

    public DSBoolProperty(boolean b) {
        super("", "Boolean");
        this._value = Boolean.toString(b);
    }

    public DSBoolProperty(boolean b, String name) {
        this(b);
        this._name = name;
    }

    public Boolean getBoolValue() {
        Boolean boolValue = false;
        // Boolean.valueOf ignores case and yields false for null or any other text, so this never
        // throws.
        boolValue = Boolean.valueOf(this._value);
        return boolValue;
    }
}
