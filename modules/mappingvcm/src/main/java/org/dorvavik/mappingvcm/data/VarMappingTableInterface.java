/*
 * Row-based operations on a table of variable mappings: adding, removing, deleting and reading
 * single rows, replacing or clearing the whole list, and setting mapping properties such as
 * byte-based, source-or-target and length-based with a group name.
 */
package org.dorvavik.mappingvcm.data;

import java.util.ArrayList;

import org.dorvavik.core.communication.mappingobjects.AbstractVariableMapping;

public interface VarMappingTableInterface 
{
	public void addRow(AbstractVariableMapping mapping, int pos);

	public void setVariableMapping(ArrayList<AbstractVariableMapping> varMappings);

	public abstract boolean deleteMappingEntry(int row);

	public abstract void removeRow(int row);

	public AbstractVariableMapping removeSelectedRow(int row);

	public void add(int row, AbstractVariableMapping mapping);

	public void removeAllElements();

	public void setMappingProperties(boolean byteBased, boolean sourceElseTarget);

	public void setIsLengthBasedMapping(boolean lengthBased, String groupName);	
	public AbstractVariableMapping getSelectedRow(int row);
}
