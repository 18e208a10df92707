/*
 * Menu action that opens the modal CAN ID mask configuration dialog, enabled only while the active
 * project uses at least one CANFreestyle protocol instance. A listener placed on the active
 * project's communication handler re-runs the enable check whenever protocols are added or
 * removed.
 */
package org.dorvavik.protocol.canfreestyle;

import org.openide.util.NbBundle;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.listeners.IProtocolChangeListener;
import org.dorvavik.core.communication.protocols.Protocol;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

public final class CANIDMaskAction extends ProjectBaseAction {

    private CANIDmaskConfigDlg cANIDMaskConfig;
    /** The listener that is used to update the enable state of this action. */
    private final IProtocolChangeListener protocolChangeListener =
            new IProtocolChangeListener() {

                public void protocolAdded(Protocol protocol) {
                    CANIDMaskAction.this.checkEnable();
                }

                public void protocolRemoved(Protocol protocol) {
                    CANIDMaskAction.this.checkEnable();
                }
            };

    public CANIDMaskAction() {
        super(false);
    }

    public String getName() {
        return NbBundle.getMessage(CANFreeStyleProtocol.class, "CTL_CANIDMaskAction");
    }

    public void performAction() {
        // Re-checking the enabled state guards calls made while disabled; a new dialog is built on
        // each invocation.
        if (isEnabled()) {
            cANIDMaskConfig = new CANIDmaskConfigDlg(UIUtils.getRCPMainWindow(), true);
            UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), cANIDMaskConfig, BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
            cANIDMaskConfig.setVisible(true);
        }
    }

    protected void checkEnable() {

        boolean enabled = false;
        DmProjekt project = getActiveProject();
        if (project != null) {
            ICommunicationHandler comHandler = project.getCommManager();
            // Enabling needs a project, its communication handler and a non-empty list of
            // CANFreestyle instances; any of these missing leaves the action disabled.
            if (comHandler != null && !comHandler.getAllUsedProtocolInstances("CANFreestyle").isEmpty()) {
                enabled = true;
            }
        }
        setEnabled(enabled);
    }

    @Override
    protected void activeProjectChanged(DmProjekt newProject) {
        super.activeProjectChanged(newProject);
        if (newProject != null) {
            try {
                ICommunicationHandler commHandler = newProject.getCommManager();
                if (commHandler != null) {
                    // Registering on each new project's handler means later protocol changes in
                    // that project update the enabled state.
                    commHandler.addProtocolChangeListener(protocolChangeListener);
                }
            } catch (NullPointerException ex) {
                SystemUtils.printStackTrace(ex, true);
            }

        }
    }
}
