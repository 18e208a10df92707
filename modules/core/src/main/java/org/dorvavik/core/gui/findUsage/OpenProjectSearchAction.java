/*
 * Menu action that opens the search window; its icon path comes from the branding module's
 * search-results tool icon, and invoking it hands off to UIUtils.openSearchTopComponent.
 */
package org.dorvavik.core.gui.findUsage;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.utilities.ui.UIUtils;

public class OpenProjectSearchAction extends ProjectBaseAction
{
	public OpenProjectSearchAction()
	{
		super(true);
	}

	@Override
	public String getName()
	{
		return "Project Search...";
	}

	protected String iconResource()
	{
		return BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageResourcePath(IBrandingModuleHandler.ToolIcon.Search_SearchResults);
	}

	@Override
	protected void initialize()
	{
		super.initialize();
		// Setting the NetBeans "noIconInMenu" key to false lets the icon from iconResource also
		// appear beside the menu entry.
		putValue("noIconInMenu", Boolean.FALSE);
	}

	@Override
	public void performAction()
	{
		UIUtils.openSearchTopComponent();
	}
}
