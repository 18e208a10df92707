/*
 * Declares setters for an integer minimum and maximum.
 */
package org.dorvavik.core.project.projekt.projektProperties.GUI;

public interface RangeInterface {

	
	public void setMinimum(int minimum);
	public void setMaximum(int maximum);
}
