/*
 * Close action whose label follows the page type and whose target is the component held by the
 * page's base object.
 */
package org.dorvavik.core.project.nodes.actions;

import org.dorvavik.core.gui.sceneDesigner.PageTopComponent;
import org.dorvavik.core.project.nodes.AbstractPageNode;
import org.dorvavik.core.project.projektdata.DmAbstractPage;

public class CloseAction extends BaseCloseAction {

	public CloseAction(AbstractPageNode<? extends DmAbstractPage> pageNode) {
		super(pageNode);
		int typeID = baseNode.getBaseObject().getTypeID();
		String actionName = "";
		// Type 1 gives "Close Page", 301 gives "Close Miniview Page", 2 gives "Close Alarm", and
		// any other ID gives "Close".
		switch (typeID) {
			case 1:
				actionName = "Close Page";
				break;
			case 301:
				actionName = "Close Miniview Page";
				break;
			case 2:
				actionName = "Close Alarm";
				break;
			default:
				actionName = "Close";
				break;
		}
		setName(actionName);
	}

	@Override
	protected PageTopComponent getTC() {
		return baseNode.getBaseObject().getTc();
	}
}
