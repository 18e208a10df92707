/*
 * Callback contract for passing a single on/off state to an implementer.
 */
package org.dorvavik.core.project.editor;

public interface StateInterface
{
	public void setState(boolean state);

}
