/*
 * Groups a project's virtual keyboards under one tree node backed by a VKBPool, with children from
 * PoolChildren. On construction the node subscribes to the pool and registers itself as the pool's
 * base node. childrenChanged then rebuilds the children and the label, whose count is the pool
 * size, or the child page count for search nodes. clone moves the subscription to the new node,
 * and cleanUp drops the pool.
 */
package org.dorvavik.core.project.nodes;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.Action;

import org.openide.nodes.Node;
import org.openide.util.lookup.Lookups;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.nodes.actions.NewVKBAction;
import org.dorvavik.core.project.nodes.children.PoolChildren;
import org.dorvavik.core.project.pools.VKBPool;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;

public class VirtualKeyboardsNode extends BaseNode<AbstractSingularObject>
										implements Cloneable {
	
	/**
	 * Null after cleanUp; getDisplayName, getHtmlDisplayName and clone check for that.
	 */
	private VKBPool vkbPool;
	
	public VirtualKeyboardsNode(VKBPool vkbPool, boolean isSearchNode) {
		// The lookup calls getDmProjekt before the null check below, so the pool must not be null
		// when this constructor runs.
		super(new PoolChildren(vkbPool, isSearchNode), Lookups.fixed(new Object[] {
						vkbPool, vkbPool.getDmProjekt()}), null, isSearchNode);
		this.vkbPool = vkbPool;
		if(this.vkbPool != null) {
			this.vkbPool.addNodeNotifyListener(this);
			this.vkbPool.setBaseNode(this);
		}
	}
	
	@Override
	public String getName() {
		return "Virtual Keyboards";
	}
	
	private PoolChildren getPoolChildren() {
		return (PoolChildren) getChildren();
	}
	
	@Override
	public String getDisplayName() {
		// Stays -1 for a non-search node whose pool was cleared, giving the label Virtual
		// Keyboards (-1) after cleanUp.
		int vkbs = -1;
		if(isSearchNode) {
			vkbs = getPoolChildren().getPageCount();
		} else if(vkbPool != null) {
			vkbs = vkbPool.getSize();
		}
		return getName() + " (" + vkbs + ")";
	}
	
	@Override
	public String getHtmlDisplayName() {
		String htmlDisplayName = "";
		// Without a pool the HTML name is empty; otherwise the plain label is decorated using the
		// pool's warning type and modified flag.
		if(vkbPool != null) {
			htmlDisplayName = getHtmlDisplayName(getDisplayName(), true, vkbPool.getWarningType(),
							vkbPool.getModified());
		}
		return htmlDisplayName;
	}
	
	@Override
	public void childrenChanged() {
		// Children are updated before the name is refreshed, so a search node's count reflects the
		// new children.
		getPoolChildren().updateChildren();
		refreshDisplayName();
	}
	
	
	
	@Override
	public Node cloneNode() {
		return super.cloneNode();
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		VirtualKeyboardsNode clone = new VirtualKeyboardsNode(vkbPool, isSearchNode);
		if (vkbPool != null) {
			// the clone registered itself as listener; this node stops listening
			vkbPool.removeNodeNotifyListener(this);
		}
		return clone;
	}
	
	@Override
	public void refreshProperties() {
	}
	
	@Override
	public Action[] getActions(boolean context) {
		ArrayList<Action> actionList = new ArrayList<Action>();
		// Search nodes get no actions; others get the new-keyboard action ahead of the inherited
		// ones.
		if(!isSearchNode) {
			actionList.add(new NewVKBAction());
			actionList.addAll(Arrays.asList(super.getActions(context)));
		}
		return actionList.toArray(new Action[actionList.size()]);
	}
	
	@Override
	public Image getIcon(int type) {
		return BrandingHandlerImpl.getDefault().getBrandingModuleHandler()
						.getImage(IBrandingModuleHandler.ToolIcon.Tree_Virtual_Keyboards);
	}
	
	@Override
	public void cleanUp() {
		// Base clean-up runs first; nulling the pool afterwards makes the label count fall back to
		// -1 and the HTML name to empty.
		super.cleanUp();
		vkbPool = null;
	}
}
