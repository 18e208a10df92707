/*
 * Registers the shared CANopen handler with the communication layer whenever this module is
 * restored.
 */
package org.dorvavik.protocol.canopen;

import org.openide.modules.ModuleInstall;
import org.dorvavik.core.communication.handler.impl.CommunicationHandlerImpl;
import org.dorvavik.protocol.canopen.handler.impl.CANOpenHandlerImpl;

public class Installer extends ModuleInstall {

    @Override
    public void restored() {
        CommunicationHandlerImpl.registerProtocolHandler(CANOpenHandlerImpl.getDefault());
    }
}
