/*
 * Validates ECUs, mapping objects and variables and collects one result object per checked element
 * in a separate list for each kind. It also keeps a table from integer error codes to user-facing
 * messages, which the constructor fills. Each validate method walks the supplied list and checks
 * each element against that whole list, so checks that compare an element with its siblings can
 * see them all. Nothing clears the result lists, so results from repeated calls pile up, and the
 * getters return the same live lists and map.
 */
package org.dorvavik.canio.validation;

import java.util.ArrayList;
import java.util.TreeMap;

import org.dorvavik.core.communication.ecu.AbstractECUObject;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.variables.Variable;

public class Validation {

	/**
	 * Results are kept in the order the input list was iterated, and every validateVariables call
	 * appends to them.
	 */
	private ArrayList<ValidatedObject<?>> listofValidatedVariables = new ArrayList<ValidatedObject<?>>();
	private ArrayList<ValidatedObject<?>> listofValidatedMappingObjects = new ArrayList<ValidatedObject<?>>();
	private ArrayList<ValidatedObject<? >> listofValidatedECUS = new ArrayList<ValidatedObject<?>>();
	private ArrayList<ValidatedObject<?>> listofValidatedVariableMappings;

	
	/**
	 * key: error code
	 * value: error code text infos for the user
	 */
	private TreeMap<Integer, String> errorCodeMap = new TreeMap<Integer, String>();

	/**
	 * The code table is filled before any validation runs, so getErrorCodeMap is populated as soon
	 * as an instance exists.
	 */
	public Validation() {
		initErrorCode();
	}

	public ArrayList<ValidatedObject<? >> getListofValidatedVariables() {
		return listofValidatedVariables;
	}
	public ArrayList<ValidatedObject<? >> getListofValidatedMappingObjects() {
		return listofValidatedMappingObjects;
	}
	public ArrayList<ValidatedObject<? >> getListofValidatedECUS() {
		return listofValidatedECUS;
	}
	public ArrayList<ValidatedObject<? >> getListofValidatedVariableMappings() {
		return listofValidatedVariableMappings;
	}

	public TreeMap<Integer, String> getErrorCodeMap() {
		return errorCodeMap;
	}

	/**
	 * The whole list is passed along with each element so that a variable can be compared with its
	 * siblings. An empty list adds nothing, and a null list throws NullPointerException when the
	 * loop starts.
	 */
	public void validateVariables(ArrayList<Variable> variableList) {

		for (Variable var : variableList) {

			ValidatedObject<Variable> valVar = validateVariable(var, variableList);
			this.listofValidatedVariables.add(valVar);

		}

	}

	/**
	 * ECUs follow the same pattern: one result is appended per element, in iteration order.
	 */
	public void validateECUS(ArrayList<AbstractECUObject> ecuList) {

		for (AbstractECUObject ecu : ecuList) {

			ValidatedObject<AbstractECUObject> valECU = validateECU(ecu, ecuList);
			this.listofValidatedECUS.add(valECU);

		}

	}

	/**
	 * Mapping objects follow the same pattern and append to listofValidatedMappingObjects.
	 */
	public void validateMappingObjects(ArrayList<AbstractMappingObject> moList) {

		for (AbstractMappingObject mo : moList) {

			ValidatedObject<AbstractMappingObject> valMO = validateMappingObject(mo, moList);
			this.listofValidatedMappingObjects.add(valMO);

		}

	}


	public boolean isVariableNameValid(String variableName, ArrayList<Variable> variables) {


		boolean isValid = false;



		return isValid;

	}

	public boolean isVariableIndexSubIndexValid( Variable variable,
			ArrayList<Variable> variables) {

		boolean isValid = false;




		return isValid;
	}


	//TODO: continue here
	private ValidatedObject<AbstractECUObject> validateECU(AbstractECUObject ecu, ArrayList<AbstractECUObject> ecuList) {
		
		ValidatedObject<AbstractECUObject> valECU = null;
		return valECU;
	}

	private ValidatedObject<AbstractMappingObject> validateMappingObject(AbstractMappingObject mo,
			ArrayList<AbstractMappingObject> moList) {

		ValidatedObject<AbstractMappingObject> valMO = null;
		
		return valMO;
	}

	private ValidatedObject<Variable> validateVariable(Variable variable, ArrayList<Variable> variableList) {

		ValidatedObject<Variable> validationResult = null;




		return validationResult;
	}

	/**
	 * Codes are grouped by magnitude: hundreds for mapping objects, single digits for variables
	 * and thousands for variable mappings. Zero is the only success code. Because the map is a
	 * TreeMap, iterating it yields ascending codes, so the negative entries come first, e.g.
	 * -2000, -1000, -300, -100, -1, 0, 1.
	 */
	private void initErrorCode() {


		getErrorCodeMap().put(0, "correct");

		//Mapping object errors
		getErrorCodeMap().put(-300, "mapping object has different mapped variables data type");
		getErrorCodeMap().put(-100, "COB ID not unique");
		getErrorCodeMap().put(100, "mapping object name is empty");
		getErrorCodeMap().put(200, "mapping object name is too long");
		getErrorCodeMap().put(300, "mapping object has illegal characters");
		getErrorCodeMap().put(400, "mapping object name is not unique");
		getErrorCodeMap().put(500, "mapping object has no variable");

		// Variable errors
		getErrorCodeMap().put(-1, "variable data type out of range");
		getErrorCodeMap().put(1, "variable is already existing");
		getErrorCodeMap().put(2, "index Subindex already existing");
		getErrorCodeMap().put(3, "conflict variable of type record and variable of type variable");
		getErrorCodeMap().put(4, "variable name has illegal characters");
		getErrorCodeMap().put(5, "variable name is too long");

		// VariableMapping

		getErrorCodeMap().put(-2000, "mapping object has a invalid length");
		getErrorCodeMap().put(-1000, "mapping object has duplicate variable");
		getErrorCodeMap().put(1000, "mapping object has no variable");
		getErrorCodeMap().put(2000, "index Subindex already existing");
		getErrorCodeMap().put(3000, "conflict variable of type record and variable of type variable");
		getErrorCodeMap().put(4000, "variable name has illegal characters");
		getErrorCodeMap().put(5000, "variable name is too long");

	}
}
