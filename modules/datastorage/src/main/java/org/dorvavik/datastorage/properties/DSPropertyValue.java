package org.dorvavik.datastorage.properties;

/**
 * @brief Marks a stored object that can be the value object of a property, see
 *        {@link DSPropertyBase#setValueObject(DSPropertyValue)}.
 */
public interface DSPropertyValue {

}
