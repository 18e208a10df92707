package org.dorvavik.core.project.projektdata;

/**
 * This interface defines methods for getting/setting the property values of an object.
 *
 */
public interface PropertyChangeInterface {

    /**
     * Returns the value of the property with the given name
     *
     * @param name name of the property
     * @return the property value
     */
    public Object getPropertyValue(String name);

    /**
     * Sets the value of the property with the given name
     *
     * @param propertyName name of the value which is wanted to be replaced
     * @param newValue value that is to replace the previous value
     */
    public void setPropertyValue(String propertyName, Object newValue);
}
