package org.dorvavik.core.communication.mappingobjects;

import java.util.ArrayList;
import java.util.HashMap;

import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.communication.variables.VariableSearchInfo;

/**
 * This interface must be realized by all classes that need to resolve and update {@link AbstractVariableMapping}'s.
 * 
 *
 */
public interface UpdateMappingListener {

	/**
	 * Update the passed mapping object with the values corressponding to the
	 * passed boolean value
	 * 
	 * @param mappingObject
	 *                the mapping object to update
	 * @param forcedMapping
	 *                true if a full mapping update cycle must be performed
	 */
	public void updateMapping(AbstractMappingObject mappingObject, boolean forcedMapping);

	/**
	 * @return all variables that are mapped to mapping objects in the listener
	 */
	public ArrayList<Variable> getAllMappedVariables();

	/**
	 * @return a map of all <b>loadable</b> variables and the according search
	 *         info
	 */
	public HashMap<Variable, VariableSearchInfo> getAllMappedVariablesGrouped();

	/**
	 * Check all registered mapping objects, e.g. check if all mappings can be resolved
	 */
	public void checkAllMappings();
}
