/*
 * Opens a page node in its editor component, building the component when none exists yet. The
 * constructor picks the label from the base object's type ID. actionPerformed runs a task under a
 * progress dialog, and that task posts the real work onto the event thread. There the component is
 * reused or created, stored back through setTC, opened, activated and given the project tree's
 * current selection.
 */
package org.dorvavik.core.project.nodes.actions;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import org.netbeans.api.progress.BaseProgressUtils;
import org.netbeans.api.progress.ProgressHandle;
import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;
import org.dorvavik.core.gui.sceneDesigner.PageScene;
import org.dorvavik.core.gui.sceneDesigner.PageTopComponent;
import org.dorvavik.core.project.DorvavikMiniViewPageTopComponent;
import org.dorvavik.core.project.DorvavikPageTopComponent;
import org.dorvavik.core.project.nodes.AbstractPageNode;
import org.dorvavik.core.project.nodes.LoadNotificationDlg;
import org.dorvavik.core.project.projektdata.DmAbstractPage;
import org.dorvavik.core.project.projektdata.DmMiniViewPage;
import org.dorvavik.core.project.projektdata.DmPage;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;
import org.dorvavik.utilities.ui.progress.ProgressUtils;

public abstract class BaseOpenAction extends BaseCloseAction {
	private final LoadNotificationDlg dg;
	private boolean threadDisposed = false;

	public BaseOpenAction(AbstractPageNode<? extends DmAbstractPage> baseNode) {
		super(baseNode);
		String actionName = "";
		int typeID = baseNode.getBaseObject().getTypeID();
		// Type 1 gives "Open Page", 2 gives "Open Alarm", and any other ID gives just "Open".
		switch (typeID) {
			case 1:
				actionName = "Open Page";
				break;
			case 2:
				actionName = "Open Alarm";
				break;
			default:
				actionName = "Open";
				break;
		}
		setName(actionName);

		dg = new LoadNotificationDlg(UIUtils.getRCPMainWindow(), true, actionName, actionName + "...");
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		Runnable openPageTask;
		String taskDescription = "Loading Page";

		openPageTask = () -> {

			// Create a progress handle
			ProgressHandle handle = ProgressUtils.createHandle(taskDescription, null);
			// Mark progress as started
			handle.start();

			// Creating the component, opening it and changing the selection are Swing work, so
			// they are posted to the event queue. The progress handle is finished there, after
			// that work.
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					PageTopComponent tc = getTC();
					if (tc == null) {
						// Only a DmPage or a DmMiniViewPage gets a component. For any other base
						// object tc stays null, null is passed to setTC and nothing opens.
						if(baseNode.getBaseObject() instanceof DmPage) {
							tc = new DorvavikPageTopComponent((DmPage) baseNode.getBaseObject());
						}else if(baseNode.getBaseObject() instanceof DmMiniViewPage) {
							tc = new DorvavikMiniViewPageTopComponent((DmMiniViewPage) baseNode.getBaseObject());
						}
						setTC(tc);
					}
					if (tc != null) {
						PageScene pageScene = tc.getPageScene();
						if (pageScene != null) {
							tc.getPageScene().validate();
							tc.open();
							tc.requestActive();
							tc.getPageScene().validate();

							// Activate the selected nodes in project tree also in the Scene Explorer Manager
							try {

								ExplorerManager em = UIUtils.getProjectTreeExplorerManager();
								if (em != null) {
									Node[] selectedNodesFromTree = em.getSelectedNodes();
									if (selectedNodesFromTree != null) {
										// Copies the project tree selection into the scene's
										// explorer manager so the same nodes are selected in the
										// scene. A veto from that manager is only logged.
										tc.getPageScene().getSceneExplorerManager().setSelectedNodes(selectedNodesFromTree);
									}
								}
							} catch (PropertyVetoException ex) {
								SystemUtils.printStackTrace(ex, true);
							}
						}
					}
					threadDisposed = true;

					// Mark the progress finished
					handle.finish();
				}
			});
		};

		BaseProgressUtils.showProgressDialogAndRun(openPageTask, taskDescription);
	}

	protected void openDialog() {
	}

	protected abstract void setTC(PageTopComponent tc);

}
