/*
 * Tree node that shows the communication handler. It builds its children from the handler,
 * registers itself with the handler as notify listener and as tree node, and takes its icon and
 * HTML name from the handler's warning and modified state. cleanUp drops the handler reference,
 * after which the node uses its no-handler fallbacks.
 */
package org.dorvavik.core.project.nodes;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.Action;

import org.netbeans.api.project.Project;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.CommunicationChildren;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;

/**
 * Node fuer den CommunicationManager im Tree.
 *
 */
public class CommunicationNode extends BaseNode<ContainerObject> {

	/** Referenz auf den CommunicationManager */
	private ICommunicationHandler mgr;

	/**
	 * Konstruktor
	 *
	 * @param mgr  Referenz auf den CommunicationManager
	 * @param proj	das Projekt
	 * @param isSearchNode  true === SearchView
	 */
	public CommunicationNode(ICommunicationHandler mgr, Project proj, boolean isSearchNode) {
		// The node has no container object of its own (null); children are CommunicationChildren
		// on the same handler and search flag, and the lookup is the project's.
		super(new CommunicationChildren(mgr, isSearchNode), proj.getLookup(), (ContainerObject) null, isSearchNode);

		setConstDisplayText("Communication");

		this.mgr = mgr;
		// A null handler is accepted: the node then gets no notifications and shows the default
		// icon and an empty name.
		if (this.mgr != null) {
			mgr.addNodeNotifyListener(this);
			mgr.setTreeNode(this);
		}
	}

	@Override
	public Action[] getActions(boolean popup) {
		final ArrayList<Action> actionList = new ArrayList<>();

		// we add our super's actions
		actionList.addAll(Arrays.asList(super.getActions(popup)));

		return actionList.toArray(new Action[actionList.size()]);
	}

	@Override
	public Image getIcon(int type) {
		// The default is the communications tree icon; any warning type other than None swaps it
		// for the attention icon.
		Image image = BrandingHandlerImpl.getDefault()
				.getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Communications);

		if (this.mgr != null) {
			if (this.mgr.getWarningType() != BaseObject.WarningType.None) {
				image = BrandingHandlerImpl.getDefault()
						.getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Attention);
			}
		}
		return image;
	}

	@Override
	public String getHtmlDisplayName() {

		// With no handler, whether null from the start or after cleanUp, the name is the empty
		// string.
		String htmlDisplayName = "";
		if (this.mgr != null) {
			htmlDisplayName = super.getHtmlDisplayName(this.getDisplayName(), true,
					this.mgr.getWarningType(), this.mgr.getModified());
		}

		return htmlDisplayName;
	}

	@Override
	public void cleanUp() {
		super.cleanUp();
		// Once this is null, getIcon and getHtmlDisplayName fall back to the default icon and the
		// empty name.
		this.mgr = null;
	}

	/**
	 * The cast relies on the CommunicationChildren passed to super in the constructor.
	 */
	@Override
	public void childrenChanged() {
		((CommunicationChildren) getChildren()).updateChildren();
	}

	@Override
	public void refreshProperties() {
		// nothing to do here
	}

}
