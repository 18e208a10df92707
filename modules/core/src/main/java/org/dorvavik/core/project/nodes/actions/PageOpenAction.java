package org.dorvavik.core.project.nodes.actions;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;

import javax.swing.Action;

import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.gui.sceneDesigner.PageScene;
import org.dorvavik.core.gui.sceneDesigner.PageTopComponent;
import org.dorvavik.core.project.DorvavikMiniViewPageTopComponent;
import org.dorvavik.core.project.DorvavikPageTopComponent;
import org.dorvavik.core.project.nodes.AbstractBaseNode;
import org.dorvavik.core.project.nodes.AbstractPageNode;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projektdata.DmAbstractPage;
import org.dorvavik.core.project.projektdata.DmMiniViewPage;
import org.dorvavik.core.project.projektdata.DmPage;
import org.dorvavik.core.project.workflow.WorkflowEdit;
import org.dorvavik.core.project.workflow.gui.AbstractWorkflowAction;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.thread.ThreadUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Open Action for the {@link DmPage} object.
 */
public class PageOpenAction extends AbstractWorkflowAction {

	/**
	 * Lazily created shared instance. Creation is not synchronized, and pageNode is state shared
	 * by every caller.
	 */
	private static PageOpenAction INSTANCE;
	private AbstractPageNode pageNode;

	/**
	 *
	 * @return PageOpenAction default instance
	 */
	public static PageOpenAction getDefault() {
		if (INSTANCE == null) {
			INSTANCE = new PageOpenAction();
		}

		return INSTANCE;
	}

	private PageOpenAction() {
		super("Open", WorkflowEdit.DorvavikComponent.TC_Project); //NOI18N

		String actionName = "Open"; //NOI18N

		putValue(Action.NAME, actionName);
		pageNode = null;
	}

	/**
	 * Helper method to set Page (TopComponent)
	 *
	 * @param pageNode AbstractPageNode
	 */
	public void setPageNode(AbstractPageNode pageNode) {
		// The node set here is used by the next openPage only. openPage clears it afterwards, so
		// it must be set again before each invocation.
		this.pageNode = pageNode;
	}

	/**
	 * Implementation see: AbstractWorkflowAction.
	 *
	 * @param ev ActionEvent
	 */
	@Override
	public void myAction(ActionEvent ev) {

		ThreadUtils.runInDispatchThread(new Runnable() {

			@Override
			public void run() {
				// With no preset node, every selected page node is opened in turn. Each one goes
				// through setPageNode so that openPage sees it; nodes of other kinds are skipped.
				if (pageNode == null) {
					// get the page nodes of the currently selected nodes
					ArrayList<AbstractBaseNode<ContainerObject>> nodeList = new ArrayList<>(ActiveProjectHandler.
							getDefault().getSelectedNodes());

					// open each page node in its own tc
					for (AbstractBaseNode<?> currentNode : nodeList) {
						if (currentNode instanceof AbstractPageNode) {
							AbstractPageNode abstractPageNode = (AbstractPageNode) currentNode;
							setPageNode(abstractPageNode);
							openPage();
						}
					}
				} else {
					openPage();
				}
			}
		}, false);
	}

	/**
	 * Page is opened in a new TC.
	 */
	private void openPage() {
		// pageNode is cleared at the end even when nothing was opened, so the next action falls
		// back to the current selection.
		if (pageNode != null) {
			DmAbstractPage dmAbstractPage = pageNode.
					getBaseObject();

			if (dmAbstractPage != null) {

				// check if tc exists for the given page
				PageTopComponent tc = dmAbstractPage.getTc();

				// An existing TopComponent for the page is reused. Otherwise one is created by
				// page type, and any other page type leaves tc null and opens nothing.
				if (tc == null) {
					if (pageNode.getBaseObject() instanceof DmPage dmPage) {
						tc = new DorvavikPageTopComponent(dmPage);
					} else if (pageNode.getBaseObject() instanceof DmMiniViewPage dmMiniViewPage) {
						tc = new DorvavikMiniViewPageTopComponent(
								dmMiniViewPage);
					}
				}

				if (tc != null) {
					// validate scene
					PageScene pageScene = tc.getPageScene();
					if (pageScene != null) {
						// The scene is validated both before and after open and requestActive.
						tc.getPageScene().validateSync();

						// open and request focus
						tc.open();
						tc.requestActive();
						tc.getPageScene().validateSync();

						// select the nodes selected in the project tree in the scene as well
						try {
							ExplorerManager em = UIUtils.
									getProjectTreeExplorerManager();

							if (em != null) {
								Node[] selectedNodesFromTree = em.
										getSelectedNodes();

								// The project tree selection is copied into the scene. A veto is
								// only printed, and the page stays open.
								if (selectedNodesFromTree != null) {
									tc.getPageScene().getSceneExplorerManager().
											setSelectedNodes(
													selectedNodesFromTree);
								}
							}
						} catch (PropertyVetoException ex) {
							SystemUtils.printStackTrace(ex, true);
						}
					}
				}
			}

			// reset the reference to the page node
			pageNode = null;
		}
	}
}
