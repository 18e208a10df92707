/*
 * Presents a virtual keyboard as a page node in the project tree, with pages supplied by
 * PageChildren and a lookup exposing both the keyboard and its parent project. Outside search
 * results the node offers open, close and delete ahead of the inherited actions, and search nodes
 * offer none.
 */
package org.dorvavik.core.project.nodes;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.Action;

import org.openide.actions.DeleteAction;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.Lookups;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.nodes.actions.CloseAction;
import org.dorvavik.core.project.nodes.actions.OpenAction;
import org.dorvavik.core.project.nodes.children.PageChildren;
import org.dorvavik.core.project.projektdata.DmVirtualKeyboard;

public class VirtualKeyboardNode extends AbstractPageNode<DmVirtualKeyboard>
										implements Cloneable {
	
	public VirtualKeyboardNode(DmVirtualKeyboard dmVirtualKeyboard) {
		this(dmVirtualKeyboard, false);
	}
	
	public VirtualKeyboardNode(DmVirtualKeyboard dmVirtualKeyboard, boolean isSearchNode) {
		// The default children are a PageChildren on the same keyboard, given the same search
		// flag.
		this(dmVirtualKeyboard, new PageChildren(dmVirtualKeyboard, isSearchNode), isSearchNode);
	}
	
	public VirtualKeyboardNode(DmVirtualKeyboard dmVirtualKeyboard, Children children, boolean isSearchNode) {
		// The fixed lookup holds the keyboard and its parent project; getParentProject is called
		// here, so the keyboard must not be null.
		super(children, Lookups.fixed(new Object[] {dmVirtualKeyboard, dmVirtualKeyboard.getParentProject()}),
						dmVirtualKeyboard, isSearchNode);
	}
	
	@Override
	public Action[] getActions(boolean context) {
		ArrayList<Action> actionList = new ArrayList<Action>();
		if (!isSearchNode) {
			actionList.add(new OpenAction(this));
			actionList.add(new CloseAction(this));
			actionList.add(SystemAction.get(DeleteAction.class));
			actionList.addAll(Arrays.asList(super.getActions(context)));
		}
		
		return actionList.toArray(new Action[actionList.size()]);
	}
	
	@Override
	public DmVirtualKeyboard getObject() {
		// containerObject is the keyboard handed to the base class, typed here as
		// DmVirtualKeyboard.
		return containerObject;
	}
	
	@Override
	public Object getValue(String attributeName) {
		return super.getValue(attributeName);
	}
	
	@Override
	public void refreshProperties() {
	}
	
	@Override
	public Image getIcon(int type) {
		// The type argument is ignored; every caller gets the same virtual keyboard icon.
		return BrandingHandlerImpl.getDefault().getBrandingModuleHandler()
						.getImage(IBrandingModuleHandler.ToolIcon.Tree_Virtual_Keyboard);
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// The clone is built with the same search flag as this node.
		VirtualKeyboardNode vkbNode = new VirtualKeyboardNode(containerObject, isSearchNode);
		return vkbNode;
	}
	
	@Override
	public Node cloneNode() {
		return super.cloneNode();
	}
}
