/*
 * Menu action that opens the report dialog with no crash report attached, and only when the
 * previous report has been confirmed. Its enabled state follows the base action's state but is
 * forced off under any branding other than WE.
 */
package org.dorvavik.reporting;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.reporting.dialog.ReportDialog;

public class ReportAction extends ProjectBaseAction {

    public ReportAction(){
        super(true);
    }

    @Override
    public String getName() {
        return "Report an issue or give feedback";
    }

    @Override
    public void performAction() {
        super.performAction();
        ReportDialog reportDialog = ReportDialog.getDefault();

        // While an earlier report is still unconfirmed, the click does nothing, so a second dialog
        // is never opened over the first.
        if(reportDialog.isLastReportConfirmed()){
            reportDialog.showDialog(null);
        }

    }

    @Override
    protected void checkEnable() {

        boolean enable = super.isEnabled();

        // Branding is read on every check, so the action is disabled for any branding other than
        // WE.
        if(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName() != IBrandingModuleHandler.Branding.WE){
            enable = false;
        }

        setEnabled(enable);
    }

    @Override
    protected void activeProjectChanged(DmProjekt newProject) {
        super.activeProjectChanged(newProject);
    }
}
