/*
 * Integer property of type "int" that keeps its number as decimal text.
 */
package org.dorvavik.datastorage.properties.primitiv;

public class DSCANIDMaskProperty extends DSIntProperty {

    public DSCANIDMaskProperty() {
        this("int");
    }

    protected DSCANIDMaskProperty(String type) {
        super(type);
    }

    public DSCANIDMaskProperty(int value, String name) {
        this("int");
        this._name = name;
        // Concatenation turns the int into decimal text, for example 255 becomes "255".
        this._value = "" + value;
    }
}
