package org.dorvavik.core.project.projekt.projektProperties.GUI;

/**
 * Interface for setting the enable/disable state of widgets known to table
 * renderers.
 * 
 */
public interface StateInterface {

	/**
	 * True enables the widgets and false disables them.
	 */
	public void setState(boolean currentState);

}
