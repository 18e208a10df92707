/*
 * Callback the table model uses to refresh the table and to remove selected variables.
 */
package org.dorvavik.mappingvcm.data;

public interface VCMTableUpdater
{
	void updateTableFromVCMModel();

	void removeSelectedVariables();
}
