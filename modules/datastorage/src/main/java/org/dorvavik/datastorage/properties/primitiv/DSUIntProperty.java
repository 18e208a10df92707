/*
 * Unsigned-int property of type "uint" whose text is read back as a Long, so values up to
 * 4294967295 fit.
 */
package org.dorvavik.datastorage.properties.primitiv;

public class DSUIntProperty extends DSPrimitiveBaseProperty {

    public DSUIntProperty() {
        super("uint");
    }

    public Long getUIntValue() {
        Long uintValue = (long) 0;
        // The text is parsed as-is, with no range check.
        uintValue = Long.valueOf(this._value);
        return uintValue;
    }
}
