/*
 * Callback that receives a variable mapping paired with one VCMSelectionState constant, which
 * names the selection case for that mapping; UNKNOWN_SELECTION_STATE is one of the available
 * constants.
 */
package org.dorvavik.mappingvcm.data;

import org.dorvavik.core.communication.mappingobjects.AbstractVariableMapping;

public interface VCMSelectionListener
{
	public static enum VCMSelectionState  
	{
		UNKNOWN_SELECTION_STATE, NO_SELECTION_NO_MAPPING, NO_SELECTION_FREE_SPACE, NO_SELECTION_NO_SPACE,
		FIRST_SELECTED_NO_SPACE, MIDDLE_SELECTED_NO_SPACE, LAST_SELECTED_NO_SPACE, FIRST_SELECTED_FREE_SPACE,
		MIDDLE_SELECTED_FREE_SPACE, LAST_SELECTED_FREE_SPACE, FRIST_AND_LAST_SELECTED_FREE_SPACE
	}

	public void setSelectedVarMapping(AbstractVariableMapping mapping, VCMSelectionState selection);
}
