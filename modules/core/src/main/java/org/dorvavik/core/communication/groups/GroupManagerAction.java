/*
 * Menu action that opens the group dialog for the active project, and does nothing when no project
 * is active.
 */
package org.dorvavik.core.communication.groups;

import java.awt.event.ActionEvent;

import org.openide.util.NbBundle;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * This is the Group Manager action used to open the GroupDialog for the
 * active project.
 * 
 */
public final class GroupManagerAction extends ProjectBaseAction {
	
	public GroupManagerAction() {
		super(false);
	}
	
	@Override
	public String getName() {
		return NbBundle.getMessage(GroupManagerAction.class, "CTL_GroupManagerAction"); //$NON-NLS-1$
	}

    @Override
    public void actionPerformed(ActionEvent ev) {
        if (getActiveProject() != null) {
            // The dialog is parented to the main application window and gets the branding module's
            // icon before it is made visible.
            final GroupDialog groupDialog = 
                    new GroupDialog(UIUtils.getRCPMainWindow(), true, getActiveProject());
            UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), groupDialog,
                    BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
            groupDialog.setVisible(true);
        }
    }
	
}
