package org.dorvavik.mappingvcm.controller;

/**
 * Surrogate interface for the class containing toolview and properytview
 *
 */
public interface VCMUpdateMappingObjectListener {

	/**
	 * Called after the mapping object changed; ToolViewController only redraws its variable tree.
	 */
	public void vcmMappingObjectUpdated();
}
