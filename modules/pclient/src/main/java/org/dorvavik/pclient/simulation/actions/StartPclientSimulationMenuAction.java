/*
 * Menu action that starts the PClient simulation through SimulationManager. It first runs the
 * project auto-save check on a new background thread, then hands the start and any failure message
 * to the event dispatch thread. Because of that order, the simulation is started only after
 * checkAutoSave has returned, and performAction itself returns at once.
 */
package org.dorvavik.pclient.simulation.actions;

import java.awt.EventQueue;

import javax.swing.JOptionPane;

import org.openide.windows.WindowManager;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.pclient.simulation.SimulationManager;

/**
 * Action to start PClientSimulation executable.
 */
public final class StartPclientSimulationMenuAction extends ProjectBaseAction {

    public StartPclientSimulationMenuAction() {
        super(false);
    }

    @Override
    public String getName() {
        return "Start PClient Simulation";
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

    @Override
    public void performAction() {
        // get Simulation Manager to create PClient simulation process
        Thread thread = new Thread(new Runnable() {
            // Runs on the new thread, so a slow auto-save check does not hold up the caller of
            // performAction.
            @Override
            public void run() {
                // check if document needs to be saved
                DmProjekt.checkAutoSave();

                // just in case, updates of the ui may only happen in the EDT
                EventQueue.invokeLater(new Runnable() {
                    // Queued only after checkAutoSave has finished, so the simulation starts from
                    // the state the check has left.
                    @Override
                    public void run() {
                        SimulationManager simMan = SimulationManager.getInstance();

                        // A null process means the manager did not start the simulation; the only
                        // reaction is the message below.
                        Process p = simMan.startPClientSimulation(true);
                        // check process has been created
                        if (p == null) {
                            // The information dialog has the main window as parent and offers only
                            // its default button.
                            JOptionPane.showOptionDialog(WindowManager.getDefault().getMainWindow(),
                                    "Simulation was not started!", 
                                    "Simulation not started!", JOptionPane.DEFAULT_OPTION,
                                    JOptionPane.INFORMATION_MESSAGE, null, null, null);
                        }
                    }
                });
            }
        });

        // Starting the thread returns at once; whether the simulation started is reported later on
        // the event thread.
        thread.start();
    }
}
