/*
 * Abstract base for a search expression that exposes nested expressions of the same type, a list
 * of logic operators, and a validity flag with an error message.
 */
package org.dorvavik.core.gui.findUsage.variables;

import java.util.ArrayList;

public abstract class ISearchInterface {

	public enum SearchOpertation {
		Equal, Not_Equal, Less, Less_Than, Bigger, Bigger_Than, Unknown
	};
	
	public enum LogicOperator {
		And, Or, Unknown
	};

	public abstract boolean isIsValid();
	
	public abstract String getErrorMessage();
	
	public abstract ArrayList<ISearchInterface> getCommandList();

	public abstract ArrayList<LogicOperator> getOperator();
	
	/**
	 * Protected, so only subclasses can call parsing.
	 */
	protected abstract void parse();

}
