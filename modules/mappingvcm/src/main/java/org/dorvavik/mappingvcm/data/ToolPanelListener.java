package org.dorvavik.mappingvcm.data;

import org.dorvavik.core.communication.variables.Variable;

/**
 * The interface gets informed if the user clicks onto the add, remove, moveUp and moveDown
 * buttons of the VCMToolPanel.  
 * The listening class hast to determine the clicked button as well as to add (marked) variables
 * of the selections in the VariableList, if VCMToolPanelAction.ADD_ACTION has occurred.
 * 
 * 
 */
public interface ToolPanelListener 
{
	
	/**
	 * Actions triggered by the buttons of the tool panel.
	 */
	public enum VCMToolPanelAction { UNDEFINED_ACTION, ADD_ACTION, REMOVE_ACTION, MOVE_UP_ACTION, MOVE_DOWN_ACTION };

	
	/**
	 * Handle button acitons add, move up, move down and remove.
	 * 
	 * @param action 
	 */
	public void tooPanelActionOccured( VCMToolPanelAction action, Variable variable );
}
