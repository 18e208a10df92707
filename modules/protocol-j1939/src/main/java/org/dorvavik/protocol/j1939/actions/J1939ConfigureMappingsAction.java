/*
 * Menu action that opens the communication manager's mapping dialog for "J1939" on the active
 * project. Its display name comes from the J1939Protocol resource bundle and its icon path from
 * the branding handler, with a bundled image as fallback.
 */
package org.dorvavik.protocol.j1939.actions;

import org.openide.util.NbBundle;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.protocol.j1939.J1939Protocol;

public final class J1939ConfigureMappingsAction extends ProjectBaseAction {

    public J1939ConfigureMappingsAction() {
        super(false);
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(J1939Protocol.class, "CTL_J1939ConfigureMappingsAction");
    }

    @Override
    public void performAction() {
        // Opens the dialog only while the action reports itself enabled; otherwise the call does
        // nothing.
        if(isEnabled()) {
            getActiveProject().getCommManager().openMappingDialog("J1939", null);
        }
    }

    @Override
    protected String iconResource() {
        String iconResourcePath = BrandingHandlerImpl
                .getDefault()
                .getBrandingModuleHandler()
                .getImageResourcePath(IBrandingModuleHandler.ToolIcon.Menu_CAN_J1939);
        // An empty branding path selects the module's own icon instead.
        if(iconResourcePath.isEmpty()) {
            iconResourcePath = "org/dorvavik/protocol/j1939/resources/can_j1939_icon.png";
        }
        return iconResourcePath;
    }
}
