/*
 * Integer property of type "int" that keeps its number as decimal text and parses it back on
 * request.
 */
package org.dorvavik.datastorage.properties.primitiv;

public class DSIntProperty extends DSPrimitiveBaseProperty {

    public DSIntProperty() {
        this("int");
    }

    protected DSIntProperty(String type) {
        super(type);
    }

    public DSIntProperty(int value, String name) {
        // The int becomes decimal text before it is passed on, so 42 becomes "42".
        this("" + value, name);
    }

    public DSIntProperty(String value, String name) {
        this("int");
        this._name = name;
        // Concatenation turns a null value into the text "null", which getIntValue cannot parse.
        this._value = "" + value;
    }

    public Integer getIntValue() {
        Integer intValue = -1;
        // Integer.valueOf throws NumberFormatException on non-decimal text, and the -1 start value
        // is always overwritten.
        intValue = Integer.valueOf(this._value);
        return intValue;
    }
}
