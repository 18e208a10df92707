/*
 * Lowers the single selected page object in the project tree by one z-order level, stopping at 0.
 * It gets the project tree's explorer manager and does nothing without it or unless exactly one
 * node is selected. Only a node that is an AbstractPageNode is changed.
 */
package org.dorvavik.core.project.nodes.actions.order;

import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.core.project.nodes.AbstractPageNode;
import org.dorvavik.utilities.ui.UIUtils;

public class LevelDownAction extends ProjectBaseAction {

	public LevelDownAction() {
		super(true);
	}

	@Override
	public String getName() {
		return "LevelDown";
	}

	protected String iconResource() {
		return BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageResourcePath(
				IBrandingModuleHandler.ToolIcon.Menu_Save_All);
	}

	@Override
	protected void initialize() {
		super.initialize();
		putValue("noIconInMenu", Boolean.FALSE);
	}

	@Override
	public void performAction() {
		ExplorerManager em = UIUtils.getProjectTreeExplorerManager();

		if (em == null) {
			return;
		}

		Node[] selectedNodes = em.getSelectedNodes();
		if (selectedNodes == null || selectedNodes.length != 1) {
			return;
		}

		for (Node node : selectedNodes) {
			if (node instanceof AbstractPageNode) {
				AbstractPageNode pageNode = (AbstractPageNode) node;
				// Example: z-order 3 becomes 2; at 0 the result would be -1, so the check below
				// leaves the object unchanged.
				int zOrderToSet = pageNode.getBaseObject().getZOrder() - 1;
				if (zOrderToSet >= 0) {
					pageNode.getBaseObject().setZOrder(zOrderToSet);
				}
			}
		}
	}
}
