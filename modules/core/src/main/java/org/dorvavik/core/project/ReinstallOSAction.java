/*
 * Menu action that opens the reinstall dialog with the BSP installer list from the install
 * handler, titled for reinstalling the OS. Its label is read from the project bundle.
 */
package org.dorvavik.core.project;

import java.awt.Frame;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.gui.install.ReinstallComponentDlg;
import org.dorvavik.core.install.handler.impl.InstallHandlerImpl;
import org.dorvavik.utilities.ui.UIUtils;

@SuppressWarnings("serial")
public class ReinstallOSAction extends ProjectBaseAction {

    private final ResourceBundle bundle = NbBundle.getBundle("org/dorvavik/core/project/Bundle");

    public ReinstallOSAction() {
        super(true);
    }

    @Override
    public String getName() {
        return bundle.getString("CTL_ReinstallOS");
    }

    @Override
    protected String iconResource() {
        String iconResourcePath = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageResourcePath(IBrandingModuleHandler.ToolIcon.Menu_Reinstall_Component);
        // An empty branding path falls back to the bundled reinstall icon, so the menu always gets
        // a path to load.
        if (iconResourcePath.isEmpty()) {
            iconResourcePath = "org/dorvavik/core/project/icons/reinstall_component.png";
        }

        return iconResourcePath;
    }

    @Override
    public void performAction() {
        // Creating and showing the dialog is deferred to the Swing event thread instead of running
        // inside the calling code.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                Frame mainWindow = WindowManager.getDefault().getMainWindow();
                // The dialog takes the main window as owner, then gets its title, installer list
                // and branding decoration before it is made visible.
                ReinstallComponentDlg dialog = new ReinstallComponentDlg(mainWindow, true);
                dialog.setTitle("Reinstall OS");
                dialog.setInstallerInfoList(InstallHandlerImpl.getDefault().getBSPInstallerInfoList());
                UIUtils.decorateDialog(mainWindow, dialog, BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
                dialog.setVisible(true);
            }
        });
    }
}
