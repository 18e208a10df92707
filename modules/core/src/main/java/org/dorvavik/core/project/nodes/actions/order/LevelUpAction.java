/*
 * Raises the single selected page object in the project tree by one z-order level. Like the
 * level-down action, it needs the project tree's explorer manager and exactly one selected node,
 * and it only changes an AbstractPageNode.
 */
package org.dorvavik.core.project.nodes.actions.order;

import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.core.project.nodes.AbstractPageNode;
import org.dorvavik.utilities.ui.UIUtils;

public class LevelUpAction extends ProjectBaseAction {

	public LevelUpAction() {
		super(true);
	}

	@Override
	public String getName() {
		return "LevelUp";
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
		// A null array, no selection or several selected nodes end the action.
		if (selectedNodes == null || selectedNodes.length != 1) {
			return;
		}

		for (Node node : selectedNodes) {
			if (node instanceof AbstractPageNode) {
				AbstractPageNode pageNode = (AbstractPageNode) node;
				// There is no upper bound here: z-order 3 becomes 4 whatever the number of other
				// objects.
				int zOrderToSet = pageNode.getBaseObject().getZOrder() + 1;
				pageNode.getBaseObject().setZOrder(zOrderToSet);
			}
		}
	}
}
