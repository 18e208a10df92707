/*
 * Callback that receives a DmSearchObjects search result through update.
 */
package org.dorvavik.core.gui.findUsage.listView.listener;

import org.dorvavik.core.gui.variableView.DmSearchObjects;

public interface FindUsageChangeListener {

	public void update(DmSearchObjects result);
	
	
}
