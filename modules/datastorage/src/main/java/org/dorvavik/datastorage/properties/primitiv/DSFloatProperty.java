/*
 * Holds a float as text under type "Float".
 */
package org.dorvavik.datastorage.properties.primitiv;

public class DSFloatProperty extends DSPrimitiveBaseProperty {

    public DSFloatProperty() {
        this("");
    }

    public DSFloatProperty(String name) {
        super(name, "Float");
    }
    
    /**
     * The arguments come as name first and value second, the reverse of most sibling classes.
     */
    public DSFloatProperty(String name, String value) {
        super(name, "Float");
        this._value = value;
    }

    public Float getFloatValue() {
        Float floatValue = 0f;
        // Float.valueOf throws NumberFormatException for text such as "abc", and the 0f start
        // value is always overwritten.
        floatValue = Float.valueOf(this._value);
        return floatValue;
    }
}
