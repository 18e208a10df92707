package org.dorvavik.mappingvcm.gui;

/**
 * Listener for updating variables.
 */
public interface UpdateVariableListener {

	/**
	 * Provides a method for <code>Variable</code> update initiation.
	 */
	void updateVariables();
}
