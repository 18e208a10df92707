/*
 * Menu action that asks SimulationManager to start the variable simulation and, when no process
 * comes back, tells the user through an information dialog. The whole call runs on the thread that
 * invokes performAction, without an auto-save check or a background thread.
 */
package org.dorvavik.pclient.simulation.actions;

import javax.swing.JOptionPane;

import org.openide.windows.WindowManager;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.pclient.simulation.SimulationManager;

/**
 * Action to start variable simulation.
 */
public final class StartVariableSimulationMenuAction extends ProjectBaseAction {

    public StartVariableSimulationMenuAction() {
        super(false);
    }

    @Override
    public String getName() {
        return "Start Variable Simulation";
    }

    @Override
    protected String iconResource() {
        String iconResourcePath = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageResourcePath(IBrandingModuleHandler.ToolIcon.PClient_Play);

        // An empty branded path falls back to the bundled play icon.
        if (iconResourcePath.isEmpty()) {
            iconResourcePath = "org/dorvavik/pclient/simulation/resources/play.png";
        }

        return iconResourcePath;
    }

    /**
     * The start call runs on the caller's thread, so performAction returns only after
     * SimulationManager has started the simulation or failed to.
     */
    @Override
    public void performAction() {
        // get Simulation Manager to create variable simulation process
        SimulationManager simMan = SimulationManager.getInstance();

        // start simulation
        Process p = simMan.startVariableSimulation(true);
        // check process has been created
        if (p == null) {
            // A null process from the manager is the only failure case shown to the user; the
            // dialog has the main window as parent and offers only its default button.
            JOptionPane.showOptionDialog(WindowManager.getDefault().getMainWindow(), "Simulation was not started!", "Simulation not started!", JOptionPane.DEFAULT_OPTION,
                    JOptionPane.INFORMATION_MESSAGE, null, null, null);
        }
    }
}
