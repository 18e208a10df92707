/*
 * Gives mapping table models do-nothing defaults, so a subclass overrides only the operations it
 * needs. Each default returns null or false, or changes nothing.
 */
package org.dorvavik.mappingvcm.data;

import java.util.ArrayList;

import javax.swing.table.DefaultTableModel;

import org.dorvavik.core.communication.mappingobjects.AbstractVariableMapping;

/**
 * Abstract class that has to be implemented in order to create table models for mapping view.
 * 
 * 
 */
public abstract class AbstractMappingTableModel extends DefaultTableModel implements VarMappingTableInterface
{
	private static final long serialVersionUID = 1L;

	public void add( int index, AbstractVariableMapping abstractVarMapping ){}
	public AbstractVariableMapping getSelectedRow( int selectedRow ){return null;}
	public AbstractVariableMapping removeSelectedRow( int selectedRow ){return null;}
	/**
	 * removeRow and getValueAt override DefaultTableModel's own versions, so rows stored by the
	 * inherited model are neither removed nor read unless a subclass overrides these again.
	 */
	public void removeRow( int selectedRow ){}
	public Object getValueAt( int rowIndex, int columnIndex ){return null;}
	public void setIsLengthBasedMapping( boolean isLengthBasedMapping, String protocol ){}
	public void setMappingProperties( boolean hasMappingProperties, boolean _supportsVariableLength ){}
	public boolean deleteMappingEntry( int rowIndex ){return false;}
	public void setVariableMapping( ArrayList<AbstractVariableMapping> data ){}
	public void removeAllElements(){}
	public void addRow(AbstractVariableMapping abstractVarMapping, int endMappingPos){}

}
