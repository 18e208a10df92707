/*
 * Opens the process configuration dialog for the active project, parented on the main window and
 * decorated with the branding icon; with no active project the action does nothing.
 */
package org.dorvavik.core.communication.process;

import java.awt.event.ActionEvent;

import org.openide.util.NbBundle;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.utilities.ui.UIUtils;

public final class ProcessConfigAction extends ProjectBaseAction {

    public ProcessConfigAction() {
        super(false);
    }
    
    @Override
    public String getName() {
        return NbBundle.getMessage(ProcessConfigAction.class, "CTL_ProcessConfigAction");
    }
    
    @Override
    public void actionPerformed(ActionEvent ev) {
        if (getActiveProject() != null) {

            final ProcessConfigurationDlg processConfig = new ProcessConfigurationDlg(UIUtils.getRCPMainWindow(), true, getActiveProject());
            // Decoration happens before setVisible, so the dialog is already branded when it
            // appears.
            UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), processConfig, BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
            processConfig.setVisible(true);
        }
    }
}
