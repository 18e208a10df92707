/*
 * Menu action that asks the active project's communication manager to check for an ECU defined for
 * CANopen, shown with a branded icon or a bundled fallback.
 */
package org.dorvavik.protocol.canopen.actions;

import org.openide.util.NbBundle;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.protocol.canopen.CANOpenProtocol;

public final class CANopenConfigureMappingsAction extends ProjectBaseAction {

    public CANopenConfigureMappingsAction() {
        super(false);
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(CANOpenProtocol.class, "CTL_CANopenConfigureMappingsAction");
    }

    @Override
    protected String iconResource() {
        String iconResourcePath = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageResourcePath(IBrandingModuleHandler.ToolIcon.Menu_CAN_Open);
        // An empty branding path means no branded icon exists, so the module's own icon is used.
        if (iconResourcePath.isEmpty()) {
            iconResourcePath = "org/dorvavik/protocol/canopen/resources/can_open_icon.png";
        }
        return iconResourcePath;
    }

    @Override
    public void performAction() {
        // Nothing happens while the action is disabled.
        if (isEnabled()) {
            getActiveProject().getCommManager().checkECUDefinedForProtocol("CANopen", null);
        }
    }
}
