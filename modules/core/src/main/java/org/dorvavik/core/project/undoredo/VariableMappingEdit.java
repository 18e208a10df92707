/*
 * Undoes and redoes a change to one named value of a single variable mapping inside a mapping
 * object. The mapping is not held; it is looked up again by its ID on each undo or redo. The
 * variable name is captured once at construction for the toString text, and the tooltip shows the
 * old and new values.
 */
package org.dorvavik.core.project.undoredo;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.mappingobjects.AbstractVariableMapping;

public class VariableMappingEdit extends AbstractDorvavikUndoEdit<AbstractVariableMapping> {
	private final int variableMappingID;
	private final Object oldValue;
	private final Object newValue;
	private final AbstractVariableMapping.VariableMappingValue valueName;
	private final String variableName;
	private final AbstractMappingObject mappingObject;

	public VariableMappingEdit(final AbstractMappingObject mappingObject, final int variableMappingID, final AbstractVariableMapping.VariableMappingValue valueName, final Object oldValue, final Object newValue) {
		// No target object is passed, so the mapping is reached only through the stored mapping
		// object and ID.
		super("Variable Mapping", null, null);
		
		this.mappingObject = mappingObject;
		this.variableMappingID = variableMappingID;
		
		final AbstractVariableMapping varMapping = mappingObject.getVarMappingByID(variableMappingID);
		// If no mapping has this ID when the edit is created, the name falls back to "No Name".
		this.variableName = (varMapping != null) ? varMapping.getVariableName() : "No Name";
		this.oldValue = oldValue;
		this.newValue = newValue;
		this.valueName = valueName;

		this.setGroupName("Mapping Object [" + mappingObject.getName() + "]");

		setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_Variable));
		
		initTooltip();
	}

	private void initTooltip(){
		// A null value appears as "No Value" in the tooltip.
		String oldStringValue = (oldValue != null) ? oldValue.toString() : "No Value";
		String newStringValue = (newValue != null) ? newValue.toString() : "No Value";
		setTooltip("<html><b>Old:</b> " + oldStringValue + "<br><b>New:</b> " + newStringValue);
	}
	
	@Override
	protected void undoAction() {
		final AbstractVariableMapping variableMapping = mappingObject.getVarMappingByID(variableMappingID);
		// If the mapping has been removed since the edit was made, it is skipped silently and undo
		// changes nothing.
		if(variableMapping != null){
			variableMapping.setValue(valueName, oldValue);
		}
	}

	@Override
	protected void redoAction() {
		final AbstractVariableMapping variableMapping = mappingObject.getVarMappingByID(variableMappingID);
		if(variableMapping != null){
			variableMapping.setValue(valueName, newValue);
		}
	}

	@Override
	public String toString() {
		String string = "";
		
		if(!getGroupName().isEmpty()){
			string = "[" + getGroupName() + "]: ";
		}
		
		// For a mapping object named Pump, this gives "[Mapping Object [Pump]]: Variable Mapping:
		// " followed by the variable name, " Property: ", the value name and the merge info.
		string += getName() + ": " + variableName + " Property: " + valueName;
		
		string += getMergeInfo();
		
		return string;
	}
}
