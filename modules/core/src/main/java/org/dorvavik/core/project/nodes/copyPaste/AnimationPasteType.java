/*
 * Offers a pasted animation as a popup menu of trigger choices and attaches it to a node once one
 * is picked. createPopUpMenu builds up to two submenus, one for the referenced tree node and one
 * for its parent, each only when that node has animation support. createPopUpMenuForObject fills
 * each submenu with one item per supported trigger. Picking an item calls eventActionPerformed,
 * which adds the named animation's property templates to the chosen node under that trigger.
 */
package org.dorvavik.core.project.nodes.copyPaste;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.openide.nodes.Node;
import org.openide.windows.TopComponent;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.gui.animations.handler.impl.AnimationHandlerImpl;
import org.dorvavik.core.gui.animations.interfaces.IAnimationSupport;
import org.dorvavik.core.project.nodes.BaseNode;
import org.dorvavik.core.project.projektdata.Reference;

public class AnimationPasteType extends AbstractFilePasteType {

	/**
	 * Kept here as well as in the superclass so the menu can read the tree node being pasted onto.
	 */
	private final Reference reference;
	private final String animationName;

	public AnimationPasteType(Transferable transferable, Reference reference, String animationName, BaseNode<? extends ContainerObject> node) {
		super(transferable, reference, node);
		this.reference = reference;
		this.animationName = animationName;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		
	}
	
	@Override
	protected void createPopUpMenu(TopComponent tc, Point p) {
		
		JPopupMenu popup = new JPopupMenu();
		
		Node treeNode = reference.getTreeNode();
		// The parent is null when the reference has no tree node, so the parent check below then
		// fails.
		Node parentTreeNode = treeNode != null ? treeNode.getParentNode() : null;
		
		if (treeNode != null && AnimationHandlerImpl.getDefault().hasAnimationSupport(treeNode)) {
			
			JMenu menuItemThis = new JMenu(reference.getName() + " [" + reference.getID() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
			popup.add(menuItemThis);

			createPopUpMenuForObject(tc, p, reference, menuItemThis);
		}
		
		// The parent must also implement IAnimationSupport because its own reference labels the
		// submenu and receives the animation.
		if (parentTreeNode != null && AnimationHandlerImpl.getDefault().hasAnimationSupport(parentTreeNode)
				&& parentTreeNode instanceof IAnimationSupport) {
			IAnimationSupport nodeWithAnimationSupport = (IAnimationSupport) parentTreeNode;
			JMenu menuItemParent = new JMenu("Parent: " + nodeWithAnimationSupport.getReference().getName()+ " [" + nodeWithAnimationSupport.getReference().getID()+ "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			popup.add(menuItemParent);			
			
			createPopUpMenuForObject(tc, p, nodeWithAnimationSupport.getReference(), menuItemParent);
		}
		
		
		// The popup is shown even when neither submenu was added, so it can be empty.
		popup.show(tc, p.x, p.y);
	}
	
	/**
	 * The reference is final so each listener below captures the node that this submenu targets.
	 */
	private void createPopUpMenuForObject(TopComponent tc, Point p, final Reference reference, JMenu menu) {
		
		for( final String currentTrigger: AnimationHandlerImpl.getDefault().getSupportedTriggers()) {
			
			JMenuItem menuItem = new JMenuItem(currentTrigger);
			menuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					JMenuItem item = (JMenuItem)e.getSource();
					eventActionPerformed(reference, currentTrigger);
				}
			});
			
			menu.add(menuItem);
		}
	}
	
	private void eventActionPerformed(Reference reference, String triggerName) {
		// The tree node is looked up again when the item is clicked, not when the menu was built.
		AnimationHandlerImpl.getDefault().addAnimationForNode(reference.getTreeNode(), 
				AnimationHandlerImpl.getDefault().getAnimationsDmPropertyTemplates(animationName), triggerName);
	}
}
