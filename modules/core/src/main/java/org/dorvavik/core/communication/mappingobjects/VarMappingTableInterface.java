package org.dorvavik.core.communication.mappingobjects;

/**
 * This interface defines methods for an AWT component containing a list of
 * variable mappings
 *
 *
 */

public interface VarMappingTableInterface
{
    /**
     * Set the mapping object whos list of variable mappings will be displayed in
     * the AWT component
     *
     * @param mappingObject mapping object
     */
    public abstract void setMappingObject(AbstractMappingObject mappingObject);

    /**
     * Return the {@link AbstractVariableMapping} at the specified row number
     *
     * @param row the row
     * @return the {@link AbstractVariableMapping} at row
     */
    public abstract AbstractVariableMapping getSelectedVariableMapping(int row);

    /**
     * Add a {@link AbstractVariableMapping} to the displayed list of variable
     * mappings
     *
     * @param index       the row at which the {@link AbstractVariableMapping} will be
     *                    inserted
     * @param newVariable the {@link AbstractVariableMapping} to be added
     * @return true if the {@link AbstractVariableMapping} was successfully
     * added, false otherwise
     */
    public abstract boolean addVariableMapping(int index, AbstractVariableMapping newVariable);

    /**
     * Remove the {@link AbstractVariableMapping} at the specified row number
     *
     * @param row the row of the {@link AbstractVariableMapping} to remove
     * @return the removed {@link AbstractVariableMapping}
     */
    public abstract AbstractVariableMapping removeVariableMapping(int row);

}
