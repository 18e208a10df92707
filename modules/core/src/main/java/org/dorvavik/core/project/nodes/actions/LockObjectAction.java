/*
 * Builds a "Lock Position and Size" submenu for the selected project tree nodes and applies the
 * chosen lock state to the Reference objects behind them. getPopupPresenter decides which items to
 * show from the selection size and the references' current state. Each item calls back into
 * actionPerformed, which dispatches on the item's text. Locking clears both the movable and
 * resizable flags of a reference, and unlocking sets both. After each change the node's icon
 * change is fired so the tree shows the new state.
 */
package org.dorvavik.core.project.nodes.actions;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.util.actions.Presenter;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.project.nodes.BaseNode;
import org.dorvavik.core.project.nodes.CommonNode;
import org.dorvavik.core.project.nodes.PageNode;
import org.dorvavik.core.project.projektdata.DmPage;
import org.dorvavik.core.project.projektdata.Reference;

public class LockObjectAction extends AbstractAction implements Presenter.Popup {

	private static final String ACTION_NAME = "Lock Position and Size";
	/**
	 * These item texts double as the commands matched in actionPerformed, so changing a label here
	 * changes both sides together.
	 */
	private static final String LOCK_OBJECT = "Lock Object";
	private static final String UNLOCK_OBJECT = "Unlock Object";
	private static final String LOCK_SELECTED_OBJECTS = "Lock Selected Objects";
	private static final String UNLOCK_SELECTED_OBJECTS = "Unlock Selected Objects";
	private static final String LOCK_OBJECT_AND_CHILDREN = "Lock Object And Children";
	private static final String UNLOCK_OBJECT_AND_CHILDREN = "Unlock Object And Children";
	/**
	 * Selection fixed at construction and shared by the menu builder and the handler. The
	 * single-object items act on index 0 only.
	 */
	private final List<BaseNode<ContainerObject>> nodeList;

	public LockObjectAction(List<BaseNode<ContainerObject>> nodeList) {
		this.nodeList = nodeList;
		init();
	}

	private void init() {
		putValue(NAME, ACTION_NAME);
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		// Retrieve the menu that was clicked
		JMenuItem item = (JMenuItem) ev.getSource();
		// The clicked item's text, not an action command, selects the branch. Text that matches no
		// case does nothing.
		String menuClicked = item.getText();

		switch (menuClicked) {
			case LOCK_OBJECT:
			case UNLOCK_OBJECT:
				// Get the node
				BaseNode<? extends ContainerObject> baseNode = nodeList.get(0);
				// Single-object items are only offered for a one-node list, so only the first node
				// is touched. A node that is not a CommonNode, or has no reference, changes
				// nothing and fires no icon event.
				if (baseNode instanceof CommonNode) {
					CommonNode commonNode = (CommonNode) baseNode;

					// Retrieve the reference object of this node
					Reference reference = commonNode.getReference();

					if (reference != null) {
						switch (menuClicked) {
							case LOCK_OBJECT:
								reference.setMovable(false);
								reference.setResizable(false);
								break;
							case UNLOCK_OBJECT:
								reference.setMovable(true);
								reference.setResizable(true);
								break;
						}
						baseNode.fireBaseNodeIconChange();
					}
				}

				break;

			case LOCK_SELECTED_OBJECTS:
			case UNLOCK_SELECTED_OBJECTS:
				// Iterate through the node list and lock all the nodes
				for (BaseNode<? extends ContainerObject> currentBaseNode : nodeList) {
					// Nodes that are not CommonNodes, or that have no reference, are skipped
					// silently.
					if (currentBaseNode instanceof CommonNode) {
						CommonNode currentCommonNode = (CommonNode) currentBaseNode;

						// Retrieve the reference object of the current node
						Reference currentReference = currentCommonNode.getReference();

						// Change the current reference's Lock property
						if (currentReference != null) {
							switch (menuClicked) {
								case LOCK_SELECTED_OBJECTS:
									currentReference.setMovable(false);
									currentReference.setResizable(false);
									break;
								case UNLOCK_SELECTED_OBJECTS:
									currentReference.setMovable(true);
									currentReference.setResizable(true);
									break;
							}
							currentBaseNode.fireBaseNodeIconChange();
						}
					}
				}
				break;

			case LOCK_OBJECT_AND_CHILDREN:
			case UNLOCK_OBJECT_AND_CHILDREN:
				// Iterate through the node list and lock all the nodes and its children
				for (BaseNode<? extends ContainerObject> currentBaseNode : nodeList) {

					// Loop and lock its references of CommonNode
					if (currentBaseNode instanceof CommonNode) {
						CommonNode currentCommonNode = (CommonNode) currentBaseNode;

						// Get the reference object of the current commonNode
						Reference currentReference = currentCommonNode.getReference();
						if (currentReference != null) {
							// Change the current reference and its children's Lock property
							switch (menuClicked) {
								case LOCK_OBJECT_AND_CHILDREN:
									// For a CommonNode the two-argument setters are called with
									// true as the second argument, while page children below use
									// the one-argument setters.
									currentReference.setMovable(false, true);
									currentReference.setResizable(false, true);
									break;
								case UNLOCK_OBJECT_AND_CHILDREN:
									currentReference.setMovable(true, true);
									currentReference.setResizable(true, true);
									break;
							}
							currentBaseNode.fireBaseNodeIconChange();
						}
					}

					// If PageNode, loop and lock its references
					else if (currentBaseNode instanceof PageNode) {
						PageNode currentPageNode = (PageNode) currentBaseNode;
						DmPage dmPage = currentPageNode.getBaseObject();
						// For a PageNode every Reference among getAllChildObjects is changed, and
						// other child objects are left alone.
						for (ContainerObject currentObject : dmPage.getAllChildObjects()) {
							if (currentObject instanceof Reference) {
								Reference currentReference = (Reference) currentObject;

								// Change its Lock property
								switch (menuClicked) {
									case LOCK_OBJECT_AND_CHILDREN:
										currentReference.setMovable(false);
										currentReference.setResizable(false);
										break;
									case UNLOCK_OBJECT_AND_CHILDREN:
										currentReference.setMovable(true);
										currentReference.setResizable(true);
										break;
								}
								// Fired on the page node itself once per reference, e.g. a page
								// with three references fires three icon changes on that node.
								currentBaseNode.fireBaseNodeIconChange();
							}
						}
					}
				}
				break;
		}
	}

	@Override
	public JMenuItem getPopupPresenter() {
		// Worked case: one CommonNode whose reference is movable and is a container with two
		// children yields Lock Object plus Lock and Unlock Object And Children. Two selected nodes
		// of any kind yield only Lock and Unlock Selected Objects, because the children items are
		// decided only for a single node.
		boolean lockObject = false;
		boolean unlockObject = false;
		boolean lockSelectedObjects = false;
		boolean lockChildren = false;

		if (nodeList.size() > 0) {
			// Create a Lock object menu
			JMenu lockObjectMenu = new JMenu(ACTION_NAME);

			// Check if one node is selected in the Tree
			if (nodeList.size() == 1) {
				// Get the node
				BaseNode<? extends ContainerObject> baseNode = nodeList.get(0);
				if (baseNode instanceof CommonNode) {
					CommonNode commonNode = (CommonNode) baseNode;

					// Retrieve the reference object of this node
					Reference reference = commonNode.getReference();

					// Lock state is read from the movable flag alone: a movable reference offers
					// Lock Object, otherwise Unlock Object. The resizable flag is not consulted.
					if (reference != null) {
						// Set its Lock property
						if (reference.isMovable()) {
							lockObject = true;
						} else {
							unlockObject = true;
						}

						// Is the current referenceNode a container object with children
						if (reference.isContainerObject()) {
							// A container with no children gets no children items.
							if (reference.getChildObjects().size() > 0) {
								lockChildren = true;
							}
						}
					}
				} else if (baseNode instanceof PageNode) {
					PageNode pageNode = (PageNode) baseNode;
					// Iterate through node's all children for checking references
					DmPage dmPage = pageNode.getBaseObject();
					// A page offers the children items as soon as any of its child objects is a
					// Reference.
					for (ContainerObject currentObject : dmPage.getAllChildObjects()) {
						if (currentObject instanceof Reference) {
							lockChildren = true;
						}
					}
				}
			}
			// Multi selection
			else {
				// For several nodes both Lock and Unlock Selected Objects are offered without
				// reading any node's state.
				lockSelectedObjects = true;
			}

			// Add to the Lock menu
			if (lockObject) {
				JMenuItem lockObjectMenuItem = new JMenuItem();
				lockObjectMenuItem.addActionListener(this);
				lockObjectMenuItem.setText(LOCK_OBJECT);
				lockObjectMenu.add(lockObjectMenuItem);
			}

			if (unlockObject) {
				JMenuItem lockObjectMenuItem = new JMenuItem();
				lockObjectMenuItem.addActionListener(this);
				lockObjectMenuItem.setText(UNLOCK_OBJECT);
				lockObjectMenu.add(lockObjectMenuItem);
			}

			if (lockSelectedObjects) {
				JMenuItem lockAllObjectsMenuItem = new JMenuItem(LOCK_SELECTED_OBJECTS);
				lockAllObjectsMenuItem.addActionListener(this);
				JMenuItem unlockAllObjectsMenuItem = new JMenuItem(UNLOCK_SELECTED_OBJECTS);
				unlockAllObjectsMenuItem.addActionListener(this);
				lockObjectMenu.add(lockAllObjectsMenuItem);
				lockObjectMenu.add(unlockAllObjectsMenuItem);
			}

			if (lockChildren) {
				JMenuItem lockChildrenMenuItem = new JMenuItem(LOCK_OBJECT_AND_CHILDREN);
				lockChildrenMenuItem.addActionListener(this);
				JMenuItem unlockChildrenMenuItem = new JMenuItem(UNLOCK_OBJECT_AND_CHILDREN);
				unlockChildrenMenuItem.addActionListener(this);
				lockObjectMenu.add(lockChildrenMenuItem);
				lockObjectMenu.add(unlockChildrenMenuItem);
			}

			// The submenu icon comes from the branding module's Tree_Lock tool image.
			lockObjectMenu
					.setIcon(new ImageIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Lock)));
			return lockObjectMenu;
		}
		// Only an empty selection yields no menu. A single node whose flags all stayed false still
		// returns an empty submenu.
		return null;
	}
}
