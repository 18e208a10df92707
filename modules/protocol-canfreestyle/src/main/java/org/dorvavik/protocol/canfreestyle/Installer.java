package org.dorvavik.protocol.canfreestyle;

import org.openide.modules.ModuleInstall;
import org.dorvavik.core.communication.handler.impl.CommunicationHandlerImpl;
import org.dorvavik.protocol.canfreestyle.handler.impl.CANFreestyleHandlerImpl;

public class Installer extends ModuleInstall {

    @Override
    public void restored() {
        // Runs when the module is restored. It registers the shared CANFreestyle handler with the
        // communication layer, as the CANopen and J1939 modules do for theirs.
        CommunicationHandlerImpl.registerProtocolHandler(CANFreestyleHandlerImpl.getDefault());
    }
}
