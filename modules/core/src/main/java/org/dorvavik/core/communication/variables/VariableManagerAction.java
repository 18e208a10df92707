/*
 * Menu action that opens the variable manager dialog for the whole project. Its label comes from
 * the resource bundle and its icon from the branding handler, with a bundled image as fallback.
 */
package org.dorvavik.core.communication.variables;

import org.openide.util.NbBundle;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Open Variable Manager Action to open variable manager for all the variables
 *
 */
public class VariableManagerAction extends ProjectBaseAction {

    public VariableManagerAction() {
        super(false);
    }

    /*
     * (non-Javadoc)
     *
     * @see org.openide.util.actions.CallableSystemAction#getName()
     */
    public String getName() {
        return NbBundle.getMessage(VariableManagerAction.class,
                "CTL_VariableManager"); //$NON-NLS-1$
    }

    @Override
    protected String iconResource() {
        String iconPath = BrandingHandlerImpl.getDefault()
                .getBrandingModuleHandler().getImageResourcePath(
                        IBrandingModuleHandler.ToolIcon.Menu_Variable_Manager);

        // An empty path from the branding handler falls back to the icon packaged next to this
        // class.
        if (iconPath.isEmpty()) {
            return "org/dorvavik/core/communication/variables/variable_manager.png";
        }
        return iconPath;
    }

    @Override
    public void performAction() {
        // Null is passed where VariableNode passes its own variable; a null result means nothing
        // is shown.
        VariableManagerDlg variableManager = VariableManagerDlg
                .openVariableManager(UIUtils.getRCPMainWindow(), true, null);
        if (variableManager != null) {
            // The dialog is decorated against the main window with the branding icon before
            // setVisible, so it already has its owner and icon when it appears.
            UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), variableManager,
                    BrandingHandlerImpl.getDefault()
                            .getBrandingModuleHandler().getIcon());
            variableManager.setVisible(true);
        }
    }
}
