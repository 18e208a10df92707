/*
 * Callbacks that tell a listener to refresh a node's properties, children or display name.
 */
package org.dorvavik.core.project.nodes.listener;

public interface NodeNotifyListener
{
	public void refreshProperties();
	public void childrenChanged();
	public void refreshDisplayName();
	
}
