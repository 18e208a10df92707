/*
 * Menu action that, when a project is open, asks that project's communication handler to check the
 * ECU definition for the "CANFreestyle" protocol. Its label comes from the resource bundle and its
 * icon from branding, with a bundled fallback.
 */
package org.dorvavik.protocol.canfreestyle.actions;

import java.awt.event.ActionEvent;

import org.openide.util.NbBundle;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.protocol.canfreestyle.CANFreeStyleProtocol;

public final class CANFreestyleConfigureMappingsAction extends ProjectBaseAction
{
    public CANFreestyleConfigureMappingsAction()
    {
        super(false);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // With no active project the action does nothing. The protocol string passed below is the
        // same literal that CANFreestyleHandlerImpl.getProtocolName returns.
        if (getActiveProject() != null)
        {
            ICommunicationHandler commManager = getActiveProject().getCommManager();
            commManager.checkECUDefinedForProtocol("CANFreestyle", null);            
        }
    }

    @Override
    public String getName()
    {
        return NbBundle.getMessage(CANFreeStyleProtocol.class, "CTL_CANFreestyleConfigureMappingsAction");
    }

    @Override
    protected String iconResource()
    {
        // Branding is asked first, so the bundled image is used only when branding returns an
        // empty path.
        String iconResourcePath = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageResourcePath(IBrandingModuleHandler.ToolIcon.Menu_CAN_Freestyle);
        if (iconResourcePath.isEmpty())
        {
            // fall back to the default icon
            iconResourcePath = "org/dorvavik/protocol/canopen/resources/can_freestyle_icon.png";
        }
        return iconResourcePath;
    }
}
