/*
 * Opens the device updater dialog from a menu action. If the active project is an ISOBUS
 * application, an information message is shown instead. The dialog's title comes from the same
 * bundle key as the action name. The icon resource falls back to a packaged image when branding
 * supplies none. All of the work is queued to run later on the Swing event thread.
 */
package org.dorvavik.core.project;

import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.openide.util.NbBundle;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.gui.install.DeviceUpdaterDlg;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.utilities.ui.UIUtils;

public class CreateUpdateStickAction extends ProjectBaseAction
{

    private final ResourceBundle bundle;

    public CreateUpdateStickAction()
    {
        // With true, the action stays enabled with no active project, and the dialog also opens in
        // that case.
        super(true);
        bundle = NbBundle.getBundle("org/dorvavik/core/project/Bundle");
    }

    public String getName()
    {
        return bundle.getString("CTL_CreateUpdateStick");
    }

    @Override
    protected String iconResource()
    {
        String iconResourcePath = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageResourcePath(IBrandingModuleHandler.ToolIcon.Menu_Update_PClient_OS);
        // An empty branding path means there is no branded icon, so the packaged default path is
        // used.
        if (iconResourcePath.isEmpty()) {
            iconResourcePath = "org/dorvavik/core/project/icons/update_pclient_os.png";
        }
        return iconResourcePath;
    }

    @Override
    public void performAction()
    {

        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // Only the ISOBUS check clears this flag, so the dialog still opens when no
                // project is active.
                boolean showUpdateDialog = true;

                if (ActiveProjectHandler.getDefault().getActiveProject() != null) {
                    /*
                     * Currently Firmware update of ISOBUS application is not supported.
                     */
                    if (ActiveProjectHandler.getDefault().getActiveProject().isISOBusApp()) {
                        JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), "The application / operating system update of ISOBUS applications is currently not supported.", "Cannot be Updated", JOptionPane.INFORMATION_MESSAGE);
                        showUpdateDialog = false;
                    }
                }

                if (showUpdateDialog) {
                    DeviceUpdaterDlg dialog = new DeviceUpdaterDlg(UIUtils.getRCPMainWindow(), true);
                    dialog.setTitle(bundle.getString("CTL_CreateUpdateStick"));
                    // The dialog is decorated with the branding icon against the main window
                    // before it is made visible.
                    UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), dialog, BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());

                    dialog.setVisible(true);
                }
            }
        });
    }
}
