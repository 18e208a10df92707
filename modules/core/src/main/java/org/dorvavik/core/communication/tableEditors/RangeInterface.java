package org.dorvavik.core.communication.tableEditors;

/**
 * Table Editors must implement this interface to allow modification of their minimum
 * and maximum.
 */
public interface RangeInterface
{

    /**
     * Set the minimum integer allowed as the value.
     * 
     * @param min the minimum value.
     */

    void setMinimum(int min);


    /**
     * Set the maximum integer allowed as the value.
     * 
     * @param max the maximum value.
     */

    void setMaximum(int max);

}
