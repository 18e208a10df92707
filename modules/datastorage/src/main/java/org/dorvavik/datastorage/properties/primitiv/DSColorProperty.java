/*
 * Text property of type "Color" that stores its value exactly as given, with no parsing or
 * checking.
 */
package org.dorvavik.datastorage.properties.primitiv;

public class DSColorProperty extends DSPrimitiveBaseProperty {

    /**
     * No-argument instances get an empty name.
     */
    public DSColorProperty() {
        super("Color");
    }

    public DSColorProperty(String value, String name) {
        super(name, "Color");
        this._value = value;
    }

    @Override
    public String getValue() {
        return this._value;
    }

}
