/*
 * Common base for single-value properties whose data is a string in the inherited value field. The
 * constructors pass a name and a type to DSPropertyBase, and the type-only form uses an empty
 * name.
 */
package org.dorvavik.datastorage.properties.primitiv;

import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

public class DSPrimitiveBaseProperty extends DSPropertyBase {

    public DSPrimitiveBaseProperty() {
    }

    public DSPrimitiveBaseProperty(String type) {
        this("", type);
    }

    public DSPrimitiveBaseProperty(String name, String type) {
        super(name, type);
    }

    @Override
    public void setValueObject(DSPropertyValue object) {
        // Primitive properties accept data only as text, so object values are rejected at run
        // time.
        throw new UnsupportedOperationException("For DSPrimitiveObjects this method is not supported! Use setValue(String) instead!");
    }
}
