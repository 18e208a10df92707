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

/**
 * Action that opens the CAN ID mask configuration dialog
 */
public final class CANIDMaskAction extends ProjectBaseAction {

    private CANIDmaskConfigDlg cANIDMaskConfig;

    /**
     * Constructor
     */
    public CANIDMaskAction() {
        super(false);
    }

    /**
     * The name of the action.
     *
     * @return
     */
    @Override
    public String getName() {
        return NbBundle.getMessage(CANFreeStyleProtocol.class, "CTL_CANIDMaskAction");
    }

    /**
     * Enables this action only if the active project uses at least one CAN Freestyle protocol instance.
     */
    @Override
    protected void checkEnable() {
        boolean enabled = false;
        DmProjekt project = getActiveProject();
        if (project != null) {
            ICommunicationHandler comHandler = project.getCommManager();
            // Enabled only when a project and its communication manager exist and at least one
            // "CANFreestyle" protocol instance is in use.
            if (comHandler != null && !comHandler.getAllUsedProtocolInstances("CANFreestyle").isEmpty()) {
                enabled = true;
            }
        }

        this.setEnabled(enabled);
    }

    /**
     * Opens the CAN ID mask configuration dialog if the action is enabled.
     */
    @Override
    public void performAction() {
        // This can be invoked while disabled, in which case it does nothing.
        if (this.isEnabled()) {
            // A new dialog is built on every invocation, unlike CANIDMaskEditor, which reuses one.
            this.cANIDMaskConfig = new CANIDmaskConfigDlg(UIUtils.getRCPMainWindow(), true);
            UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), this.cANIDMaskConfig, BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
            this.cANIDMaskConfig.setVisible(true);
        }
    }

    /**
     * Method from ProjectBaseAction
     *
     * @param newProject
     */
    @Override
    protected void activeProjectChanged(DmProjekt newProject) {
        super.activeProjectChanged(newProject);
        if (newProject != null) {

            try {
                // A project without a communication manager raises NullPointerException here. It
                // is logged so that switching projects still completes.
                getActiveProject().getCommManager().addProtocolChangeListener(this.protocolChangeListener);
            } catch (NullPointerException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
        }
    }
    /**
     * Re-checks the enabled state whenever a protocol is added or removed.
     */
    private final IProtocolChangeListener protocolChangeListener = new IProtocolChangeListener() {

        // Adding or removing any protocol can change whether a CAN Freestyle instance is in use,
        // so the enabled state is re-checked.
        public void protocolAdded(Protocol protocol) {
            CANIDMaskAction.this.checkEnable();
        }

        public void protocolRemoved(Protocol protocol) {
            CANIDMaskAction.this.checkEnable();
        }
    };
}
