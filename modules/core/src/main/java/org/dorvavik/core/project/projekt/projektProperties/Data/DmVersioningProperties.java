/*
 * Binds the versioning section of a project's properties to its owning project, handing the
 * section name "Versioning" to the shared base class, with or without existing stored properties.
 */
package org.dorvavik.core.project.projekt.projektProperties.Data;

import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.properties.DSProperties;

public class DmVersioningProperties extends DmBaseProjectProperties
{
	// Constants
	//==========
	public static final String ENABLE_PROJECT_VERSIONING              = "Enable Project Versioning";


	// Constructors
	//=============
	public DmVersioningProperties(DmProjekt dmProjekt)
	{
		super(dmProjekt, "Versioning");
	}

	public DmVersioningProperties(DmProjekt dmProjekt, DSProperties objectProperties)
	{
		super(dmProjekt, objectProperties, "Versioning");
	}

}
