/*
 * Backs an import/export table of wizard variables in which each column is identified by its
 * header name, not its position. Reads and writes go through the variable's ImportVariable
 * properties by property name, and edits are followed by validate(), a conflict recount and
 * notifications to the table and to the selection listeners. When constants are hidden, the list
 * is filtered and each kept variable gets the shared ImportVetoableChangeListener. That listener
 * vetoes property changes that would duplicate a name or break the Index/SubIndex rules within the
 * current list. Export mode makes every cell read-only, and wizardMessage, when set, supplies
 * byte, bit and length values from a CAN message's mappings.
 */
package org.dorvavik.core.communication.variables.importexport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dorvavik.core.communication.dataImport.IImporExportFileHandler;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardCANMessage;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardVariable;
import org.dorvavik.core.communication.dataImport.wizard.interfaces.ITableSelectionListener;
import org.dorvavik.core.communication.mappingobjects.AbstractVariableMapping;
import org.dorvavik.core.communication.variables.handler.VariableHandler;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;

public class VariableImportTableModel extends AbstractImportTableModel<WizardVariable>
{
	/**
	 * When false, constants are dropped from the list and the veto listener is attached to the
	 * kept variables; when true, lengths come from the message mapping if a message is set.
	 */
	private boolean showConstants;
	private boolean showPredefined;
	/**
	 * Message whose variable mappings give StartByte, StartBit and, with showConstants, the
	 * length; while it is null those columns fall back to 0 or to the variable's own length.
	 */
	private WizardCANMessage wizardMessage;
	
	public VariableImportTableModel(VariableImportTyp type)
	{
		// Starts with an empty list, with constants hidden, in Import mode.
		this(new ArrayList<WizardVariable>(), type, false, IImporExportFileHandler.Mode.Import);
	}
	
	public VariableImportTableModel(ArrayList<WizardVariable> listOfVariables, VariableImportTyp type, boolean showConstants, IImporExportFileHandler.Mode mode)
	{
		super(listOfVariables, type, mode);
		this.showConstants = showConstants;
		this.showPredefined = showConstants;
		this.wizardMessage = null;
		
		// Created before the filter below so that one listener instance is attached to each kept
		// variable; setObjectList reuses the same instance.
		vetoableChangeListener = new ImportVetoableChangeListener();
		Iterator<WizardVariable> varIt = this.wizardObjectList.iterator(); 
		// With showConstants true the list is kept whole and no listener is attached here.
		if (!showConstants)
		{
			while(varIt.hasNext())
			{
				WizardVariable var = varIt.next();
				if(!var.canImportExport())
				{
					// Only constants that cannot be imported or exported are removed. A
					// non-importable non-constant stays and still gets the listener, as does every
					// importable variable, constant or not.
					if(var.isConstant())varIt.remove();
					else var.addVetoableChangeListener(vetoableChangeListener);
				}
				else var.addVetoableChangeListener(vetoableChangeListener);
			}
		}
	}

	public WizardCANMessage getWizardMessage()
	{
		return wizardMessage;
	}

	public void setWizardMessage(WizardCANMessage wizardMessage)
	{
		this.wizardMessage = wizardMessage;
	}

	@Override
	public void setObjectList(List<WizardVariable> listOfObjects)
	{
		// Filters a copy, so the removals below do not touch the caller's list.
		List<WizardVariable> newVariableList = new ArrayList<WizardVariable>(listOfObjects);

		if (!showConstants)
		{
			Iterator<WizardVariable> varIt = newVariableList.iterator();
			while(varIt.hasNext())
			{
				WizardVariable var = varIt.next();
				// Unlike the constructor, this drops every constant and, in Import mode only,
				// every predefined variable, whether or not it can be imported.
				if(var.isConstant() || (var.isPredefined() && mode == IImporExportFileHandler.Mode.Import))varIt.remove(); 
				else {var.addVetoableChangeListener(vetoableChangeListener);}
			}
		}

		super.setObjectList(newVariableList);
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		boolean isEditable = true;
		WizardVariable var = getObject(rowIndex); 
		
		if(mode == IImporExportFileHandler.Mode.Export) isEditable = false;
		else
		{
			// Constants and variables that cannot be imported or exported are read-only in every
			// column, and a variable assigned to an existing one may only be renamed.
			if(!var.isConstant() && var.canImportExport())
			{
				if (var.isAssignedToExistingVariable())	isEditable = getColumnName(columnIndex).equals("Name");
				else
				{
					// Columns not named below keep the initial true. Example: for an integer
					// variable 'Minimum Value' is editable and 'Maximum Length(in bits)' is not;
					// for a non-integer variable it is the reverse.
					switch(getColumnName(columnIndex))
					{
					case "StartByte":
					case "StartBit":
						isEditable = false;
						break;
					case "Import":
					case "Export":
						// For a DBC mapping import the selection checkbox is locked.
						if(type == VariableImportTyp.Variable_Mapping_Import_DBC) isEditable = false;
						else isEditable = true;
						break;
					case "Maximum Length(in bits)":
						if (var.getCommunicationObject().isInteger()) isEditable = false;
						else isEditable = true;
						break;
					case "Minimum Value":
						if (!var.getCommunicationObject().isInteger()) isEditable = false;
						else isEditable = true;
						break;
					case "Maximum Value":
						if (!var.getCommunicationObject().isInteger()) isEditable = false;
						else isEditable = true;
						break;
					case "CAN Messages":
						isEditable = true;
						break;
					}
				}
			}
			else isEditable = false;
		}
		
		return isEditable;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		Class<?> classToReturn = Object.class;
		// Column types are chosen by header name, and any column not listed reports Object.
		switch (getColumnName(columnIndex))
		{
		case "Maximum Length(in bits)":
		case "Index":
		case "SubIndex":
			classToReturn = Integer.class;
			break;
		case "Minimum Value":
		case "Maximum Value":
		case "Default Value":
			classToReturn = Long.class;
			break;
		}
		
		return classToReturn;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Object value = null;
		WizardVariable variable = this.wizardObjectList.get(rowIndex);
		
		// A null entry in the list gives an empty string and a console message instead of a value.
		if(variable != null)
		{
			ImportVariable importVariable = variable.getCommunicationObject();
		    switch(getColumnName(columnIndex))
		    {
			case "Info":
				// True flags the row: the variable cannot be imported or exported, or it failed
				// validation.
				value = !variable.canImportExport() || !variable.isValid();
				break;
			case "Name":
				String constName = "";
				value = importVariable.getPropertyValueWrapper("Name") + constName;
				break;
			case "Owner":
				value = importVariable.getOwnerID();
				break;
			case "Group Name":
				value = importVariable.getGroupName();
				break;
			case "Maximum Length(in bits)":
				// With constants shown and a message set, the length is the mapped length found by
				// variable name, and it stays null if that name has no mapping.
				if(showConstants  && wizardMessage != null)
				{
					AbstractVariableMapping varMapping =wizardMessage.getCommunicationObject().getVariableMapping(variable.getName());
					if(varMapping != null) value = varMapping.getLength();
				}
				else
				{
					// Integer variables store bits directly and others store bytes, so a length of
					// 4 bytes is shown as 32 bits.
					if (importVariable.isInteger()) value = importVariable.getPropertyValueWrapper("Maximum Length(in bits)");
					else value = ((int) importVariable.getPropertyValueWrapper("Maximum Length(in bytes)")) * 8;
				}
				break;
			case "StartByte":
				value = 0;
				if (wizardMessage != null)
				{
					// The mapping for the byte position is found by row position, while the
					// mapping for the bit position below is found by variable name.
					AbstractVariableMapping varMapping =wizardMessage.getCommunicationObject().getVariableMapping(rowIndex);
					if(varMapping != null) value = varMapping.getBytePos(); 
				}
				break;
			case "StartBit":
				value = 0;
				if (wizardMessage != null)
				{
					AbstractVariableMapping varMapping = wizardMessage.getCommunicationObject().getVariableMapping(variable.getName());
					if(varMapping != null)value = varMapping.getBitPos(); 
				}
				break;
			case "Import":
			case "Export":
				value = variable.isSelected();
				break;
			case "Index":
				value = variable.getIndex();
				break;
			case "SubIndex":
				value = variable.getSubIndex();
				break;
			case "CAN Messages":
				// Shown as the list's toString text.
				value = variable.getMappingObjectList().toString();
				break;
			case "Description":
				value = importVariable.getPropertyValueWrapper("Description");
				break;
			case "Data Type":
				value = importVariable.getPropertyValueWrapper("Data Type");
				break;
			case "Access Type":
				value = importVariable.getPropertyValueWrapper("Access Type");
				break;
			case "Minimum Value":
				value = importVariable.getPropertyValueWrapper("Minimum Value");
				break;
			case "Maximum Value":
				value = importVariable.getPropertyValueWrapper("Maximum Value");
				break;
			case "Default Value":
				// The default is kept in one of two properties, chosen by whether the variable is
				// an integer.
				if(importVariable.isInteger()) value = importVariable.getPropertyValueWrapper("Default Integer Value");
				else value = importVariable.getPropertyValueWrapper("Default String Value");
				break;
			case "Initialize Value":
				value = importVariable.getPropertyValueWrapper("Initialize Value As Invalid");
				break;
			}
		}
		else
		{
			System.out.println("ERROR => Variable at position " + rowIndex + " does not exist!!!!");
			value = "";
		}
		
		// Null for any column name not handled above.
		return value;
	}
	
	/**
	 * Applies one checkbox value to several rows at once. Value must be a Boolean, since it is
	 * cast at the end whatever the column.
	 */
	public void setSelectedValueAt(Object value, int[] rowNumber, int columnIndex)
	{
		if(rowNumber != null)
		{
			ArrayList<WizardVariable> variablesToUpdate = new ArrayList<WizardVariable>();
			ArrayList<Integer> rowsToUpdate = new ArrayList<Integer>();
			for(int rowIndex: rowNumber)
			{
				WizardVariable variable = this.wizardObjectList.get(rowIndex);
				if(variable != null)
				{
				    switch(getColumnName(columnIndex))
				    {
					case "Import" :
					case "Export" :
						boolean selected = (boolean) value;
						// A row changes only if its state differs and it can be selected, that is,
						// it is importable and not assigned to an existing variable; other rows
						// are skipped without notice.
						if(selected != variable.isSelected() && variable.canImportExport()&& !variable.isAssignedToExistingVariable())
						{
							variable.setSelected(selected);
							variable.validate();
							this.fireTableRowsUpdated(rowIndex, rowIndex);
							variablesToUpdate.add(variable);
							rowsToUpdate.add(rowIndex);
						}
					default:
						break;
					}
				}
			}
			
			// The conflict count is recomputed once per changed row; with no changed rows it is
			// not recomputed, and listeners still receive an empty list.
			for(int rowIndex: rowsToUpdate)
			{
				updateConflictCount();
				fireTableCellUpdated(rowIndex, columnIndex);
			}
			fireSelectionChanged(variablesToUpdate, (boolean)value);
		}
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex)
	{
		WizardVariable variable = this.wizardObjectList.get(rowIndex);
		if(variable != null)
		{
			ImportVariable importVariable = variable.getCommunicationObject();
		    switch(getColumnName(columnIndex))
		    {
			case "Import" :
			case "Export" :
				boolean selected = (boolean) value;
				// Deselecting a variable assigned to an existing one is ignored, returning before
				// the conflict recount and the notifications at the end.
				if(!selected && variable.isAssignedToExistingVariable()) return;
				variable.setSelected(selected);
				variable.validate();
				// Listeners are notified here and again after the switch.
				this.fireSelectionChanged(variable, selected);
				this.fireTableRowsUpdated(rowIndex, rowIndex);
				break;
			case "Owner" :
				importVariable.setOwner((Integer)value);
				variable.validate();
				break;
			case "Name" :
				// Surrounding spaces are trimmed before the name is stored; a value that is not a
				// String throws ClassCastException.
				String tmpName = ((String) value).trim(); 

				importVariable.setPropertyValueWrapper("Name", tmpName);
				variable.validate();
				this.fireTableRowsUpdated(rowIndex, rowIndex);
				break;
			case "Group Name":
				String newName = ((String)value).trim();
				importVariable.setGroupName(newName);
				break;
			case "Maximum Length(in bits)":
				if (importVariable.isInteger()) importVariable.setPropertyValueWrapper("Maximum Length(in bits)", value);
				else
				{
					// Non-integer variables store bytes, so bits are divided by 8 with truncation:
					// 20 bits are stored as 2 bytes and read back as 16.
					int bitLength = ((int) value) / 8;
					importVariable.setPropertyValueWrapper("Maximum Length(in bytes)", bitLength);
				}
				break;
			case "Access Type" :
				importVariable.setPropertyValueWrapper("Access Type", value);
				break;
			case "Data Type":
				importVariable.setPropertyValueWrapper("Data Type", value);
				this.fireTableRowsUpdated(rowIndex, rowIndex);
				break;
			case "Default Value":
				if(importVariable.isInteger()) importVariable.setPropertyValueWrapper("Default Integer Value", value);
				else importVariable.setPropertyValueWrapper("Default String Value", value);
				break;
			case "Initialize Value":
				importVariable.setPropertyValueWrapper("Initialize Value As Invalid", value);
				break;
			case "Description" :
				importVariable.setPropertyValueWrapper("Description", value);
				break;
			case "Index" :
				importVariable.setPropertyValueWrapper("Index", value);
				variable.validate();
				// Index and SubIndex are validated as a pair, so the other column is refreshed
				// too.
				fireTableCellUpdated(rowIndex, this.getColumnIndex("SubIndex"));
				break;
			case "SubIndex" :
				// Any Number is narrowed to int, so a Long from the editor is accepted, whereas
				// Index passes the value through unchanged.
				importVariable.setPropertyValueWrapper("SubIndex", ((Number) value).intValue());
				variable.validate();
				fireTableCellUpdated(rowIndex, this.getColumnIndex("Index"));
				break;
			case "Minimum Value" :
				importVariable.setPropertyValueWrapper("Minimum Value", value);
				break;
			case "Maximum Value" :
				importVariable.setPropertyValueWrapper("Maximum Value", value);
				break;
			case "CAN Messages":
				value = variable.getMappingObjectList().toString();
				break;
			}
		    // Runs after every column, handled or not, so the conflict count and listeners follow
		    // each edit.
		    updateConflictCount();
			fireTableCellUpdated(rowIndex, columnIndex);
			this.fireSelectionChanged(variable, variable.isSelected());
		}
	}

	
	/**
	 * Wraps one variable for the list form; the flag sent is read from the variable, not taken
	 * from the selected argument.
	 */
	protected void fireSelectionChanged(WizardVariable variable, boolean selected)
	{
		ArrayList<WizardVariable> variableList = new ArrayList<WizardVariable>();
		variableList.add(variable);
		fireSelectionChanged(variableList, variable.isSelected());
	}

	@Override
	protected void fireSelectionChanged(ArrayList<WizardVariable> variables, boolean selected)
	{
		// Each listener gets the same list and flag.
		for (ITableSelectionListener listener : this.selectionListener)
		{
			listener.selectionVariableChanged(variables, selected);
		}
	}

	@Override
	public void updateConflictCount()
	{
		// Reset first so that repeated calls do not accumulate; conflicts of unselected variables
		// are not counted.
		countConflicts = 0;
		for (WizardVariable wizardVariable : wizardObjectList)
		{
			if(wizardVariable.isSelected())	countConflicts += wizardVariable.getConflictsCount();
		}
	}

	@Override
	public ArrayList<WizardVariable> getAllSelectedObjects()
	{
		ArrayList<WizardVariable> selectedVarList = new ArrayList<WizardVariable>();
		for(WizardVariable var : wizardObjectList)
		{
			// Variables assigned to an existing variable are left out even when selected.
			if (var.isSelected() && !var.isAssignedToExistingVariable())	selectedVarList.add(var);
		}
		
		return selectedVarList;
	}
	
	@Override
	public boolean isAllSelected(int[] rowArray)
	{
		boolean allSelected = true;
		// An unselected row makes the result false only if it could be selected, and the loop
		// stops at the first such row. An empty array gives true.
		for(int i = 0; i < rowArray.length; i++)
		{
			WizardVariable wizardObject = wizardObjectList.get(rowArray[i]);
			if(wizardObject.isSelected())
			{
				continue;
			}
			else
			{
				if(wizardObject.canImportExport() && !wizardObject.isAssignedToExistingVariable())
				{
					allSelected = false;
					break;
				}
			}
		}
		return allSelected;
	}
	
	/**
	 * Inner class so it can scan the enclosing model's current list; on a veto it shows an error
	 * through the variable and then throws PropertyVetoException to reject the change.
	 */
	class ImportVetoableChangeListener implements VetoableChangeListener
	{

		@Override
		public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException
		{
			// The event source must be a DmPropertyBase whose parent is an ImportVariable, or
			// these casts throw ClassCastException.
			DmPropertyBase property = (DmPropertyBase) evt.getSource();
			ImportVariable var = (ImportVariable) property.getParentObject(); 
			if(evt.getPropertyName().equals("Name"))
			{
				// Names are compared case-insensitively with every other variable, told apart by
				// identity of the communication object: renaming to 'speed' is vetoed if another
				// variable is named 'Speed'.
				String newName = ((String) evt.getNewValue()).toLowerCase();
				for(WizardVariable tmpVar : VariableImportTableModel.this.wizardObjectList)
				{
					if(tmpVar.getCommunicationObject() != var && tmpVar.getName().toLowerCase().equals(newName))
					{
						String message ="Variable Name '" + evt.getNewValue() +"' is not unique! Please choose an other name!";
						var.displayErrorMsg(message, "Error");
						throw new PropertyVetoException(message, evt); 
					}
				}
			}
			else if(evt.getPropertyName().equals("Index") || 
					evt.getPropertyName().equals("SubIndex"))
			{
				// Starts from the current pair and substitutes the changing part, so the checks
				// below see the pair as it would be after the change.
				int newIndex = var.getIndex();
				int newSubIndex = var.getSubIndex();
				if(evt.getPropertyName().equals("Index"))
				{
					// The new value must be an Integer for this cast.
					newIndex = (int) evt.getNewValue();
					// A SubIndex 0 entry must be alone at its Index, so moving it to an Index used
					// by any other variable is vetoed.
					if (newSubIndex == 0)
					{
						for(WizardVariable tmpVar : VariableImportTableModel.this.wizardObjectList)
						{
							if(tmpVar.getCommunicationObject() != var &&  tmpVar.getIndex() == newIndex)
							{
								String message ="Variable SubIndex '0' is not allowed for Records!";
								var.displayErrorMsg(message, "Error");
								throw new PropertyVetoException(message, evt); 
							}
						}
					}
					else
					{
						// Otherwise the target Index must not already hold another variable with
						// SubIndex 0.
						for(WizardVariable tmpVar : VariableImportTableModel.this.wizardObjectList)
						{
							if(tmpVar.getCommunicationObject() != var &&  tmpVar.getIndex() == newIndex && tmpVar.getSubIndex() == 0)
							{
								String message ="New Index is not allowed, because for this Index a SubIndex '0' variables is already defined!";
								var.displayErrorMsg(message, "Error");
								throw new PropertyVetoException(message, evt); 
							}
						}
					}
				}
				else if(evt.getPropertyName().equals("SubIndex"))
				{
					newSubIndex = (int) evt.getNewValue();
					// Setting SubIndex to 0 is vetoed if any other variable shares the Index.
					if (newSubIndex == 0)
					{
						for(WizardVariable tmpVar : VariableImportTableModel.this.wizardObjectList)
						{
							if(tmpVar.getCommunicationObject() != var &&  tmpVar.getIndex() == newIndex)
							{
								String message ="Variable SubIndex '0' is not allowed for Records!";
								var.displayErrorMsg(message, "Error");
								throw new PropertyVetoException(message, evt); 
							}
						}
					}
				}
				// Whichever part changed, the pair's combined key from VariableHandler must differ
				// from every other variable's key.
				int combinedKey = VariableHandler.calculateCombinedKey(newIndex, newSubIndex);
				for(WizardVariable tmpVar : VariableImportTableModel.this.wizardObjectList)
				{
					if(tmpVar.getCommunicationObject() != var && tmpVar.getCommunicationObject().getCombinedKey() == combinedKey)
					{
						String message ="Variable Index-SubIndex is not unique. Please chosse another Index.";
						var.displayErrorMsg(message, "Error");
						throw new PropertyVetoException(message, evt); 
					}
				}
			}
		}
		
	}
}
