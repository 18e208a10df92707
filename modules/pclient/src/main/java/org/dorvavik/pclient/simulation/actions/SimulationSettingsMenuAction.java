/*
 * Menu action that opens the modal simulation settings dialog over the main window, but only while
 * SimulationManager has an active project. The toolbar and menu icon comes from the branding
 * handler, with a bundled image used when no branded path is set.
 */
package org.dorvavik.pclient.simulation.actions;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.pclient.simulation.SimulationManager;
import org.dorvavik.pclient.simulation.SimulationSettingsDialog;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Action to show simulation settings dialog.
 *
 */
public final class SimulationSettingsMenuAction extends ProjectBaseAction {

    public SimulationSettingsMenuAction() {
        super(false);
    }

    @Override
    public String getName() {
        return "Simulation Settings";
    }

    @Override
    protected String iconResource() {
        String iconResourcePath = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageResourcePath(IBrandingModuleHandler.ToolIcon.PClient_Preferences);

        // An empty path means the branding provides no image for this icon, so the bundled
        // preference image is used instead.
        if (iconResourcePath.isEmpty()) {
            iconResourcePath = "org/dorvavik/pclient/simulation/resources/preference.png";
        }

        return iconResourcePath;
    }

    @Override
    public void performAction() {
        // Without an active project the action does nothing and shows no message.
        if (SimulationManager.getInstance().getActiveProject() != null) {
            SimulationSettingsDialog dialog = new SimulationSettingsDialog(UIUtils.getRCPMainWindow(), true);
            UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), dialog, BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
            // Because the dialog is modal, this call blocks until the settings dialog is closed.
            dialog.setVisible(true);
        }
    }
}
