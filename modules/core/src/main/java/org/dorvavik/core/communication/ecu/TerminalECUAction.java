/*
 * Opens a terminal dialog for the active project: the dialog is created on the main window,
 * decorated with the branding icon, initialized and then shown.
 */
package org.dorvavik.core.communication.ecu;

import java.awt.event.ActionEvent;

import org.openide.util.NbBundle;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.utilities.ui.UIUtils;

public final class TerminalECUAction extends ProjectBaseAction {

    public TerminalECUAction() {
        super(false);
    }

    @Override
    public String getName() {
        // The display name is read from this class's resource bundle under the key
        // CTL_terminalECUAction.
        return NbBundle.getMessage(TerminalECUAction.class, "CTL_terminalECUAction");
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // Without an active project the action does nothing, so no dialog opens.
        if (getActiveProject() != null) {
            final TerminalDialog terminalECUDlg = new TerminalDialog(UIUtils.getRCPMainWindow(), true);
            UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), terminalECUDlg, BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());

            //Initialisiere Dialog
            terminalECUDlg.initializeDialog();
            terminalECUDlg.setVisible(true);
        }
    }
}
