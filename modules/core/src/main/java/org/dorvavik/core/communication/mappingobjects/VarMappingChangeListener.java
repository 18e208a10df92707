package org.dorvavik.core.communication.mappingobjects;

/**
 * This interface defines methods to react on different variable mapping table
 * events
 *
 *
 */

public interface VarMappingChangeListener {
	/**
	 * This method is called to notificate that one of a {@link AbstractVariableMapping table's} property
	 * changed.
	 */
	public abstract void varMappingPropertyChanged();

}
