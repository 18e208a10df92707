/*
 * Filters its own copy of a variable list by a search string, either as a number matched against
 * hex index and subindex text or as text matched against variable, owner and group names. The last
 * result is kept so that a search flagged as extended only scans those earlier matches, falling
 * back to the whole list when they are empty.
 */
package org.dorvavik.mappingvcm.data.toolview;

import java.util.ArrayList;

import org.dorvavik.core.communication.variables.Variable;

public class VariableSearch {

	private ArrayList<Variable> lastFilteredVariables;
	private ArrayList<Variable> variableList;
	private String searchString = "";

	public VariableSearch() {
		variableList = new ArrayList<Variable>();
		lastFilteredVariables = new ArrayList<Variable>();
	}

	/**
	 * Call State : sets new variable list
	 * 
	 * @param variableList
	 *            - should be set if variable List has changed for search
	 */
	public void setVariables(ArrayList<Variable> variableList) {
		// A null list is ignored; otherwise the list is copied and earlier matches are dropped.
		if (variableList != null) {
			this.variableList.clear();
			this.variableList = new ArrayList<Variable>(variableList);
			lastFilteredVariables = new ArrayList<Variable>();
		}
	}

	public ArrayList<Variable> setSearchString(String searchString, boolean searchDirectly, boolean searchStringExtended) {
		this.searchString = searchString;
		// The string is stored either way, but null is returned when searchDirectly is false.
		if (searchDirectly)
			return search(searchStringExtended);
		return null;
	}

	public String getSearchString() {
		return this.searchString;
	}

	/**
	 * Call State: searches the variables with the current search string
	 * 
	 * @return filteredVariables
	 */
	public ArrayList<Variable> search(boolean searchStringExtended) {
		ArrayList<Variable> filteredVariables = new ArrayList<Variable>();

		// An empty variable list gives an empty result and leaves lastFilteredVariables as it was.
		if (variableList != null && !variableList.isEmpty()) {
			boolean isNumber = true;
			int searchNumber = 0;
			try {
				// Integer.decode accepts decimal, 0x or # hex and leading-zero octal; a bare "0x"
				// is also taken as 0.
				searchNumber = Integer.decode(searchString);
			} catch (NumberFormatException exception) {
				isNumber = false;
				if (searchString.equalsIgnoreCase("0x")) {
					isNumber = true;
					searchNumber = 0;
				}
			}

			if (isNumber) { // search after index, subIndex or name
				String searchStringNumber = Integer.toString(searchNumber);
				// Hex input becomes lowercase hex text, e.g. "0x1A" gives "1a", while decimal
				// input keeps its decimal digits, e.g. "26", which are still matched against the
				// hex text of index and subindex.
				if (searchString.toLowerCase().startsWith("0x"))
					searchStringNumber = Integer.toHexString(searchNumber);
				filteredVariables = searchAfterNumber(searchStringNumber, searchStringExtended);

			} else {
				filteredVariables = searchAfterString(searchString.toLowerCase(), searchStringExtended);// search alternativ After variableName , ownerName or groupName
			}
			// The returned list is the same object kept for narrowing, so clearVariables also
			// empties a list the caller received.
			lastFilteredVariables = filteredVariables;
		}
		return filteredVariables;
	}

	private ArrayList<Variable> searchAfterNumber(String searchNumber, boolean searchStringExtended) {

		ArrayList<Variable> filteredVariables = new ArrayList<Variable>();
		ArrayList<Variable> variableListToSearch = null;

		if (searchStringExtended && lastFilteredVariables != null && !lastFilteredVariables.isEmpty()) {
			variableListToSearch = lastFilteredVariables;
		} else {
			variableListToSearch = variableList;
		}

		for (Variable var : variableListToSearch) {
			// The name is compared here without lowercasing, unlike in the text search.
			if (Integer.toHexString(var.getIndex()).toLowerCase().contains(searchNumber) || (Integer.toHexString(var.getSubIndex()).toLowerCase().contains(searchNumber))
					|| var.getName().contains(searchNumber)) {

				filteredVariables.add(var);
			}
		}

		return filteredVariables;
	}

	private ArrayList<Variable> searchAfterString(String searchString, boolean searchStringExtended) {

		ArrayList<Variable> filteredVariables = new ArrayList<Variable>();
		ArrayList<Variable> variableListToSearch = null;

		if (searchStringExtended && lastFilteredVariables != null && !lastFilteredVariables.isEmpty()) {
			variableListToSearch = lastFilteredVariables;
		} else {
			variableListToSearch = variableList;
		}

		for (Variable var : variableListToSearch) {
			if (var.getVariableName().toLowerCase().contains(searchString) || (var.getOwnerName().toLowerCase().contains(searchString))
					|| (var.getGroupName().toLowerCase().contains(searchString))) {
				filteredVariables.add(var);
			}
		}

		return filteredVariables;
	}

	public void clearVariables() {
		lastFilteredVariables.clear();
		variableList.clear();
	}
}
