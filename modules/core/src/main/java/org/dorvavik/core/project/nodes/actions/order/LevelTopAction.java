package org.dorvavik.core.project.nodes.actions.order;

import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.core.project.nodes.AbstractPageNode;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Brings the selected page object to the top by setting its z-order to -1, which moves it to
 * the end of the order.
 */
public class LevelTopAction extends ProjectBaseAction {

	public LevelTopAction() {
		super(true);
	}

	@Override
	public String getName() {
		return "Level Top";
	}

	@Override
	public void performAction() {
		ExplorerManager em = UIUtils.getProjectTreeExplorerManager();

		if (em == null) {
			return;
		}

		Node[] selectedNodes = em.getSelectedNodes();
		// Acts only when exactly one node is selected; no selection, or more than one, does
		// nothing.
		if (selectedNodes == null || selectedNodes.length != 1) {
			return;
		}

		for (Node node : selectedNodes) {
			// Selected nodes that are not page nodes are ignored.
			if (node instanceof AbstractPageNode) {
				AbstractPageNode pageNode = (AbstractPageNode) node;
				pageNode.getBaseObject().setZOrder(-1);
			}
		}

	}
}
