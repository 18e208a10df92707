/*
 * Forwards every property change it receives to its BaseNode as a "Z Order" change, passing the
 * event's old and new values unchanged, whichever property fired it.
 */
package org.dorvavik.core.project.nodes.listener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.dorvavik.core.project.nodes.BaseNode;

public class ZOrderListener implements PropertyChangeListener
{
	
	private final BaseNode<?> baseNode;
	
	public ZOrderListener(BaseNode<?> baseNode)
	{
		super();
		this.baseNode = baseNode;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		baseNode.fireZOrderChanged("Z Order", evt.getOldValue(), evt.getNewValue());
	}

}
