/*
 * Supplies the simulation toolbar by returning the singleton SimulationToolbarPanel as its toolbar
 * presenter. Before returning it, the panel is registered with SimulationManager, so the manager
 * holds a reference to the same component that is shown in the toolbar.
 */
package org.dorvavik.pclient.simulation.actions;

import java.awt.Component;

import org.openide.util.actions.Presenter;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.pclient.simulation.SimulationManager;
import org.dorvavik.pclient.simulation.SimulationToolbarPanel;

/**
 * Implementing Presenter.Toolbar makes the platform place the component from getToolbarPresenter
 * in the toolbar instead of a plain button for this action.
 */
public final class StartSimulationToolbarAction extends ProjectBaseAction implements Presenter.Toolbar {

    public StartSimulationToolbarAction() {
        super(false);
    }

    @Override
    public String getName() {
        return "Simulation Toolbar";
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
     * Method as Presenter Toolbar
     */
    @Override
    public Component getToolbarPresenter() {
        SimulationManager simMan = SimulationManager.getInstance();
        SimulationToolbarPanel pan = SimulationToolbarPanel.getInstance();

        // Registration happens on each call; since both objects are singletons, the manager is
        // handed the same panel every time.
        simMan.setToolbarPanel(pan);

        // return panel as Presenter Toolbar
        return pan;
    }
}
