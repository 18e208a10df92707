package org.dorvavik.core.communication.port;

import java.awt.event.ActionEvent;

import org.openide.util.NbBundle;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Opens the modal port configuration dialog for the active project. It does nothing when no
 * project is active.
 */
public final class PortConfigAction extends ProjectBaseAction {

    public PortConfigAction() {
        super(false);
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(PortConfigAction.class, "CTL_PortConfigAction");

    }

     @Override
    public void actionPerformed(ActionEvent ev) {
        if ((this.getActiveProject()) != null) {
            PortConfigDlg portConfig = new PortConfigDlg(UIUtils.getRCPMainWindow(), true, getActiveProject());
            UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), portConfig,
                    BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
            portConfig.setVisible(true);
        }

    }



}
