/*
 * Opens the modal About dialog over the main window, giving it the main window's icon and
 * decorating it with the branding module's icon before it is shown.
 */
package org.dorvavik.core.gui.dialog;

import javax.swing.SwingUtilities;

import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.utilities.ui.UIUtils;

public final class AboutDlgAction extends ProjectBaseAction {

	public AboutDlgAction() {
		super( true );
	}

	@Override
	public String getName() {
		return NbBundle.getMessage( AboutDlgAction.class,
				"CTL_AboutDlgAction" );
	}

	@Override
	public void performAction() {
		AboutDlg aboutDialog = new AboutDlg(WindowManager.getDefault()
				.getMainWindow(), true);
		aboutDialog.setIconImage((WindowManager.getDefault().getMainWindow()
				.getIconImage()));

		UIUtils.decorateDialog(WindowManager.getDefault().getMainWindow(),
				aboutDialog, BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
		
		// Showing is deferred to the event queue, so performAction returns before the modal
		// setVisible call blocks until the dialog is closed.
		SwingUtilities.invokeLater(() -> {
			aboutDialog.setVisible( true );
        });
	}
}
