/*
 * Menu action that starts the PClient simulation. When run, it saves a modified active project on
 * a fresh background thread, then hands control to the dispatch thread to start the simulation
 * process through the shared SimulationManager. If no process comes back, it shows an information
 * dialog. The toolbar icon comes from the branding handler, with a bundled image as fallback.
 */
package org.dorvavik.pclient.simulation.actions;

import javax.swing.JOptionPane;

import org.openide.windows.WindowManager;
import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;
import org.dorvavik.core.versioning.VersionControlSystemFactory;
import org.dorvavik.pclient.simulation.SimulationManager;
import org.dorvavik.utilities.thread.ThreadUtils;

public final class StartPclientSimulationMenuAction extends ProjectBaseAction {

	public StartPclientSimulationMenuAction() {
		super(false);
	}

	public String getName() {
            return "Start PClient Simulation";
        }

	public void performAction() {
            // Save a modified project in the background, then start the simulation on the dispatch thread
            Thread thread = new Thread(new Runnable() {
                    public void run() {
                		// With no active project, or an unmodified one, the save step is skipped
                		// and the simulation still starts.
                		DmProjekt project = getActiveProject();
                		if (project != null && project.isModified()) {
                    		DorvavikPreferences.getBoolean("ProjectAutoSaveUpdater", true);
                    		// The version control preference picks the argument to saveProject:
                    		// true when commit-on-simulate is set, false otherwise.
                    		if (VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().getPreferences().isCommitOnSimulate()) {
                    			project.saveProject(true);
                    		} else {
                    			project.saveProject(false);
                    		}
                    	}
            			// This is scheduled only after any saveProject call above has returned, so
            			// the start follows the save.
            			ThreadUtils.runInDispatchThread(new Runnable() {
            				public void run() {
				                SimulationManager simMan = SimulationManager.getInstance();
								Process p = simMan.startPClientSimulation(true);
				                // A null process means the simulation was not started.
				                if (p == null) {
				                	WorkflowOptionPane.showOptionDialog( WindowManager.getDefault().getMainWindow(), "Simulation was not started!", "Simulation not started!", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null);
				                }
				            }
                        }, false);
                    }
                });
            thread.start();
        }

	@Override
	protected String iconResource() {
		String iconResourcePath = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageResourcePath(IBrandingModuleHandler.ToolIcon.PClient_Play);
		// An empty branding path falls back to the bundled play icon.
		if (iconResourcePath.isEmpty()){
			iconResourcePath = "org/dorvavik/pclient/simulation/resources/play.png";
		}
		return iconResourcePath;
	}
}
