/*
 * List selection model that starts in multiple-interval mode, so several separate ranges can be
 * selected at once.
 */
package org.dorvavik.mappingvcm.data;

import javax.swing.DefaultListSelectionModel;

public class VCMTableSelectionModel extends DefaultListSelectionModel
{
	private static final long serialVersionUID = 1L;

	public VCMTableSelectionModel()
	{
		super();
		this.setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}
}
