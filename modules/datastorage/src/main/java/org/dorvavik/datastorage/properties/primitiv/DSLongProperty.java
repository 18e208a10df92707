/*
 * Holds a long as text under type "Long".
 */
package org.dorvavik.datastorage.properties.primitiv;

public class DSLongProperty extends DSPrimitiveBaseProperty {

    public DSLongProperty() {
        super("Long");
    }

    public DSLongProperty(long value, String name) {
        super(name, "Long");
        // The value goes through setValue, not a direct field write, so any override of it runs
        // during construction.
        this.setValue("" + value);
    }

    public Long getLongValue() {
        Long longValue = (long) -1;
        // Long.valueOf throws NumberFormatException on bad text.
        longValue = Long.valueOf(this._value);
        return longValue;
    }
}
