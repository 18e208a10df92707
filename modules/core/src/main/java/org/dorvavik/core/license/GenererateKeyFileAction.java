/*
 * Menu action that generates a key file, but only after the license handler confirms that MAC
 * addresses can be read; otherwise it tells the user that the network is disabled or not
 * accessible. The dialog and the menu icon both come from the branding module, and the icon has a
 * bundled image as a fallback.
 */
package org.dorvavik.core.license;

import org.openide.util.NbBundle;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.license.handler.impl.LicenseHandlerImpl;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;
import org.dorvavik.utilities.ui.UIUtils;

public final class GenererateKeyFileAction extends ProjectBaseAction {

    public GenererateKeyFileAction() {
        super(true);
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(GenererateKeyFileAction.class, "CTL_GenererateKeyFile");
    }

    @Override
    public void performAction() {

        /* Check for Mac Address */
        if (LicenseHandlerImpl.getDefault().areMacAddressesAvailable()) {
            KeyFileDlg keyFileDlg = new KeyFileDlg(null, true);
            // The branding icon is applied before setVisible so the dialog already carries it when
            // it first appears.
            UIUtils.decorateDialog(null, keyFileDlg, BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
            keyFileDlg.setVisible(true);
        } else {
            WorkflowOptionPane.showMessageDialog(null, "Key File can not be generated.\nNetwork is disabled or the user does not have sufficient privileges to access it.");
        }
    }

    /**
     * An empty path from branding means no custom icon is configured, so the packaged image path
     * is used instead.
     */
    protected String iconResource() {
        String iconResourcePath = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageResourcePath(IBrandingModuleHandler.ToolIcon.Menu_Generate_Key_File);
        if (iconResourcePath.isEmpty()) {
            iconResourcePath = "org/dorvavik/core/license/generate_key_file.png";
        }

        return iconResourcePath;
    }
}
