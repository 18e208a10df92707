/*
 * Action that opens the data types dialog over the main application window, decorated with the
 * branding icon, but only while a project is active.
 */
package org.dorvavik.core.communication.datatypes;

import java.awt.event.ActionEvent;

import org.openide.util.NbBundle;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.utilities.ui.UIUtils;

public final class DataTypeAction extends ProjectBaseAction {

    public DataTypeAction() {
        super(false);
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(DataTypeAction.class, "CTL_DataTypeAction");
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // With no active project the action does nothing and shows no dialog.
        if (getActiveProject() != null) {
            DataTypesDialog dataTypeDialog = new DataTypesDialog(UIUtils.getRCPMainWindow(), true);
            UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), dataTypeDialog, BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
            dataTypeDialog.setVisible(true);
        }
    }
}
