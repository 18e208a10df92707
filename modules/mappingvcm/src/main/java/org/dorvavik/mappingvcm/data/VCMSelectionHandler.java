/*
 * Lets listeners register to be told about variable mapping selections.
 */
package org.dorvavik.mappingvcm.data;

public interface VCMSelectionHandler 
{
	public void addSelectionListener(VCMSelectionListener listener);

}
