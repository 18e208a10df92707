package org.dorvavik.core.communication.variableview;

import org.openide.util.lookup.InstanceContent;

/**
 * Make a class communicate as variable view
 */
public interface VariableCommunicationInterface {
	/**
	 * Return instance content with own variable view
	 */
	public InstanceContent getInstanceContent();
}
