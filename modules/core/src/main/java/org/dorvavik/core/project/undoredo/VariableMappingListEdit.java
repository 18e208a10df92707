/*
 * Swaps a mapping object's whole variable mapping list between the list before a change and the
 * list after it. The mapping object is both this edit's target and the receiver of
 * setVariableMapping. The group name built from its name at construction becomes the bracketed
 * prefix in toString.
 */
package org.dorvavik.core.project.undoredo;

import java.util.ArrayList;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.mappingobjects.AbstractVariableMapping;

public class VariableMappingListEdit extends AbstractDorvavikUndoEdit<AbstractMappingObject> {
	private final ArrayList<AbstractVariableMapping> originalList;
	private final ArrayList<AbstractVariableMapping> newList;
	private final AbstractMappingObject mappingObject;

	public VariableMappingListEdit(final AbstractMappingObject mappingObject, final ArrayList<AbstractVariableMapping> originalList, final ArrayList<AbstractVariableMapping> newList) {
		super("Variable Mapping update", mappingObject, null);
		this.mappingObject = mappingObject;
		this.originalList = originalList;
		this.newList = newList;

		this.setGroupName("Mapping Object [" + mappingObject.getName() + "]");
		setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_Mapping_Rx));
	}

	@Override
	protected void undoAction() {
		// The whole stored list is passed, not a record of the differences, so undo does not
		// depend on which entries changed.
		mappingObject.setVariableMapping(originalList);
	}

	@Override
	protected void redoAction() {
		mappingObject.setVariableMapping(newList);
	}

	@Override
	public String toString() {
		String string = "";
		
		if(!this.getGroupName().isEmpty()){
			string = "[" + this.getGroupName() + "]: ";
		}
		
		// For a mapping object named Pump, this gives "[Mapping Object [Pump]]: Variable Mapping
		// update" followed by the merge info.
		string += getName();

		string += getMergeInfo();

		return string;
	}
}
