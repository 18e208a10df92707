/*
 * Action listener built around a project, whose actionPerformed does nothing when the action
 * fires.
 */
package org.dorvavik.core.communication.mappingobjects;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.dorvavik.core.project.projekt.DmProjekt;

public final class ConfigureMappingsFreestyleAction implements ActionListener
{

	private final DmProjekt project;

	public ConfigureMappingsFreestyleAction(DmProjekt context)
	{
		this.project = context;
	}

	@Override
	public void actionPerformed(ActionEvent ev)
	{
	}
}
